package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.queryOne;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.run;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.workunit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job S6 (guest definitions) as the desktop client's guest update frame submits it: the maximum
 * memory of the logged-off guest LINUX03 is changed in its z/VM directory entry (through the
 * directory manager of the stand-in) and in the knowledge base, then set back, against ZVMSYS1
 * defined and refreshed in the stand-in the way ZVMSystemJobsTest does.
 */
public class GuestDefinitionsJobTest {

	static final String GUEST = "LINUX03";

	@BeforeClass
	public static void defineSystem() throws Exception {
		ZVMSystemJobsTest.startServerAndLogIn();
		ZVMSystemJobsTest.defineSystem();
	}

	@AfterClass
	public static void deleteSystem() throws Exception {
		ZVMSystemJobsTest.deleteSystemAndStopServer();
	}

	/** The update frame's work unit: one GuestUpdate with the changed fields. */
	private static BTSWorkunit update(String guest, String field, Object value) {
		BTSWorkunit wu = workunit("Update z/VM Guest");
		HashMap<String, Object> changes = new HashMap<String, Object>();
		changes.put(field, value);
		wu.addRequest(new BTSQueueableRequestGuestUpdate(SYSTEM, guest, changes, null, wu));
		return wu;
	}

	private static String maxMemory() throws Exception {
		return queryOne("SELECT VM_User_Memory_Max FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ?", SYSTEM + "." + GUEST);
	}

	@Test
	public void s6UpdatesAGuestDefinition() throws Exception {
		String before = maxMemory();
		assertNotNull(before);
		int changed = Integer.parseInt(before) + 1024;
		assertEquals(0, run(update(GUEST, "VM_User_Memory_Max", changed)));
		assertEquals(String.valueOf(changed), maxMemory());

		// the update verifier refuses a guest the knowledge base does not hold
		assertNotEquals(0, ZVMSystemJobsTest.conn.submitWorkunit(update("NOSUCHVM", "VM_User_Memory_Max", changed)).getRC());

		assertEquals(0, run(update(GUEST, "VM_User_Memory_Max", Integer.parseInt(before))));
		assertEquals(before, maxMemory());
	}
}
