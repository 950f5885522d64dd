/*
 * Drives the attention-required requests through a running server as the desktop client submits
 * them, checking the user severity column in the database after each step. One test plants a row
 * with SQL, then raises its severity, toggles ignore, resets ignore and resets severity, and
 * removes the row again in finally. The other test checks that a non-numeric severity is turned
 * down at verification. Server start and log-in come from the base class, once per class.
 */
package com.DORTAFEN.WAVE.BTS.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAttentionRequiredResetIgnore;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAttentionRequiredResetUserSeverity;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAttentionRequiredToggleIgnore;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAttentionRequiredUpdateUserSeverity;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLAttentionRequiredGetAllObjects;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The attention-required list as the desktop client works it: listed, its user severity
 * changed, ignored and reset. The entry stands for a guest the attention-required service flagged
 * (the service flags z/VM objects of defined systems).
 */
public class AttentionRequiredJobTest extends BTSServerJobTestBase {

	private static final String GUEST = "ATTNGST";
	private static final String SYSTEM = "ATTNSYS";

	@BeforeClass
	public static void start() throws Exception {
		startServerAndLogIn();
	}

	/**
	 * Gives the severity column as the list's string form, so one row holding 3 reads "[3]"; the
	 * assertions rely on exactly one matching row.
	 */
	private static String userSeverity() throws Exception {
		return query("SELECT WAVE_Attention_Required_User_Severity FROM WAVE_Attention_Required_Table WHERE WAVE_Attention_Required_Object_Name = ? AND WAVE_Attention_Required_Object_System = ?", GUEST, SYSTEM).toString();
	}

	/** The entry as the client holds it after listing (its values only: this client loads no z/VM objects to link it to). */
	@SuppressWarnings("unchecked")
	private static List<WAVEAttentionRequiredEntry> listed() {
		// Lists all entries through an SRF request and copies the planted guest's columns into a
		// new entry by property name; an empty list means the guest was not found.
		for (HashMap<String, String> row : (List<HashMap<String, String>>) srfOK(w -> new BTSSRFRequestSQLAttentionRequiredGetAllObjects(w)))
			if (GUEST.equals(row.get("WAVE_Attention_Required_Object_Name"))) {
				WAVEAttentionRequiredEntry entry = new WAVEAttentionRequiredEntry();
				for (String key : row.keySet())
					entry.setPropertyValue(key, row.get(key));
				return Collections.singletonList(entry);
			}
		return Collections.emptyList();
	}

	@Test
	public void attentionRequiredListIsWorked() throws Exception {
		// Any row left by an earlier run is removed first, so the insert below cannot duplicate
		// it.
		sql("DELETE FROM WAVE_Attention_Required_Table WHERE WAVE_Attention_Required_Object_Name = ?", GUEST);
		// Both severity values start at 2, the value the final reset must bring the user severity
		// back to.
		sql("INSERT INTO WAVE_Attention_Required_Table VALUES ('zVMUser', ?, ?, 'Guest is not reachable', '2', '2')", GUEST, SYSTEM);
		try {
			assertEquals(1, listed().size());
			runOK(workunit("Update Severity", w -> new BTSQueueableRequestAttentionRequiredUpdateUserSeverity("3", "zVMUser", GUEST, SYSTEM, w)));
			assertEquals("[3]", userSeverity());
			List<WAVEAttentionRequiredEntry> entries = listed();
			// The entries are listed again before each step, so each request gets the row as it
			// stands then.
			runOK(workunit("Ignore", w -> new BTSQueueableRequestAttentionRequiredToggleIgnore(entries, w)));
			// Ignoring is expected to negate the user severity, 3 to -3, and resetting ignore to
			// turn it back to 3.
			assertEquals("[-3]", userSeverity());
			List<WAVEAttentionRequiredEntry> ignored = listed();
			runOK(workunit("Reset Ignore", w -> new BTSQueueableRequestAttentionRequiredResetIgnore(ignored, w)));
			assertEquals("[3]", userSeverity());
			List<WAVEAttentionRequiredEntry> raised = listed();
			runOK(workunit("Reset Severity", w -> new BTSQueueableRequestAttentionRequiredResetUserSeverity(raised, w)));
			assertEquals("[2]", userSeverity());
		} finally {
			sql("DELETE FROM WAVE_Attention_Required_Table WHERE WAVE_Attention_Required_Object_Name = ?", GUEST);
		}
	}

	@Test
	public void severityThatIsNoNumberIsRefused() throws Exception {
		// submit returns the acknowledgement without waiting for the workunit to end, so a refusal
		// shows up in its verification code.
		VerificationResponse response = submit(workunit("Update Severity", w -> new BTSQueueableRequestAttentionRequiredUpdateUserSeverity("high", "zVMUser", GUEST, SYSTEM, w)));
		assertNotNull(response);
		// Any non-zero verification code counts as refused.
		assertFalse(0 == response.getVerificationResponseRC().getVerificationRC());
	}
}
