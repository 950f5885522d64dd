package com.DORTAFEN.WAVE.BTS.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestCORRegisterUser;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestCORSystemRotate;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestCORUnregisterUser;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAuditTruncateLog;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDeleteCOREntry;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditGetLogEntriesSize;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditGetLogSize;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditWriteMessage;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCORGetClosed;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestWAVESERVGetTruncateLog;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.ibm.wave.verification.VerificationResponse;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The COR log of a request the client ran (read closed as the workunit details panel reads
 * it, a client registered for its live lines), the system COR rotated, and the audit log written,
 * counted and truncated as the desktop client's audit view does (the rows beyond the keep days
 * dumped to a file, whose md5 the server writes beside it over its own SSH).
 */
public class CORAndAuditJobTest extends BTSServerJobTestBase {

	@BeforeClass
	public static void start() throws Exception {
		startServerAndLogIn();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void corLogsAndAudit() throws Exception {
		String name = "AUD" + System.currentTimeMillis() % 100000;
		try {
			// a request's COR log, live and closed
			BTSWorkunit added = workunit("Add Attribute", w -> new BTSQueueableRequestCustomAttributeAdd(name, "comment", "a", "a,b", w));
			String requestID = added.getAllRequests().get(0).getRequestID();
			BTSWorkunitRestrictor ended = runOK(added);
			String corID = ended.getRequestDescriptor(0).getCorID("Log");
			assertNotNull(corID);
			HashMap<String, String> cor = (HashMap<String, String>) srfOK(w -> new BTSSRFRequestSQLCORGetClosed(corID, Runtime.getRuntime().maxMemory(), Runtime.getRuntime().freeMemory() + Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory(), w));
			assertTrue(String.valueOf(cor), String.valueOf(cor).contains(name));
			admin("Register COR", w -> new BTSAdministrativeRequestCORRegisterUser(requestID, user, "GUI", w));
			admin("Unregister COR", w -> new BTSAdministrativeRequestCORUnregisterUser(requestID, user, "GUI", w));

			// the system COR rotated: the new system entry tells by whom
			admin("Rotate System COR", w -> new BTSAdministrativeRequestCORSystemRotate(w));
			long end = System.currentTimeMillis() + 10000;
			while (query("SELECT COREntry_ID FROM COR_Entry_Log_Active_Table WHERE COR_Entry_Contents LIKE ?", "%rotated by " + user + "%").isEmpty()) {
				assertTrue("the system COR was not rotated", System.currentTimeMillis() < end);
				Thread.sleep(200);
			}

			// the audit log: written, counted, truncated
			int size = (Integer) srfOK(w -> new BTSSRFRequestAuditGetLogSize(w));
			int userRows = query("SELECT messageCode FROM WAVE_Audit_LOG WHERE WAVEuser = ?", user).size();
			srfOK(w -> new BTSSRFRequestAuditWriteMessage("N/A", user, "HWVB0271I", new LinkedList<String>(java.util.Arrays.asList(user)), w));
			assertEquals(userRows + 1, query("SELECT messageCode FROM WAVE_Audit_LOG WHERE WAVEuser = ?", user).size());
			assertTrue((Integer) srfOK(w -> new BTSSRFRequestAuditGetLogSize(w)) > size);
			// counted as the audit view counts it with no user and no token filter
			assertTrue((Integer) srfOK(w -> new BTSSRFRequestAuditGetLogEntriesSize("", "", "", "", true, true, "", "", "DESC", ">=", "<=", w)) > userRows);
			int before = query("SELECT messageCode FROM WAVE_Audit_LOG WHERE WAVEuser = ?", user).size();
			sql("INSERT INTO WAVE_Audit_LOG VALUES ('N/A', ?, 'HWVB0271I', 'I', ?, 1000, '')", user, user);
			BTSWorkunitRestrictor truncated = runOK(workunit("Truncate Audit", w -> new BTSQueueableRequestAuditTruncateLog(w)));
			assertTrue("rows newer than the keep days stay", query("SELECT messageCode FROM WAVE_Audit_LOG WHERE WAVEuser = ?", user).size() >= before);
			assertTrue("rows beyond the keep days go", query("SELECT messageCode FROM WAVE_Audit_LOG WHERE WAVEuser = ? AND TimeStamp = 1000", user).isEmpty());
			String log = String.valueOf(srfOK(w -> new BTSSRFRequestSQLCORGetClosed(truncated.getRequestDescriptor(0).getCorID("Log"), Runtime.getRuntime().maxMemory(), Runtime.getRuntime().freeMemory() + Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory(), w)));
			Matcher dump = Pattern.compile("Output file is (\\S+) ").matcher(log);
			assertTrue(log, dump.find());
			try {
				String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Path.of(dump.group(1))))));
				assertTrue(log, log.contains("Output file md5 is " + md5));
				assertEquals(md5, Files.readString(Path.of(dump.group(1) + ".md5")).trim());
			} finally {
				Files.deleteIfExists(Path.of(dump.group(1)));
				Files.deleteIfExists(Path.of(dump.group(1) + ".md5"));
			}

			runOK(workunit("Delete Attribute", w -> new BTSQueueableRequestCustomAttributeDelete(name, w)));
		} finally {
			sql("DELETE FROM WAVE_Custom_Attribute_Table WHERE Attribute_Name = ?", name);
		}
	}

	/** The log view's Empty Log: the old rows dumped, the dump's md5 taken over the server's SSH, which it closes again. */
	@Test
	public void emptyingTheLogClosesItsSSHSession() throws Exception {
		sql("INSERT INTO WAVE_LOG VALUES ('2000-01-01 00:00:00', ?, 'N/A', 'HWVB0271I', 'I', 'old')", user);
		int sessions = openConnections(server, 22);
		String[] dump = (String[]) srfOK(w -> new BTSSRFRequestWAVESERVGetTruncateLog(w));
		try {
			assertEquals(32, dump[1].length());
			assertEquals(sessions, openConnections(server, 22));
		} finally {
			Files.deleteIfExists(Path.of(dump[0]));
			Files.deleteIfExists(Path.of(dump[0] + ".md5"));
		}
	}

	/** Deleting a COR entry by itself is a retired request: its verifier refuses it (a workunit's delete removes its entries). */
	@Test
	public void deletingACOREntryAloneIsRefused() throws Exception {
		VerificationResponse response = submit(workunit("Delete COR", w -> new BTSQueueableRequestDeleteCOREntry("1", "Log", w)));
		assertFalse(0 == response.getVerificationResponseRC().getVerificationRC());
	}

}
