package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetFSTab;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job S7 (Linux guest work over SSH) as the desktop client's storage frame requests it: the server
 * logs on to the Linux of the active guest LINUX01 over SSH (the stand-in's guests answer on 10022,
 * which ZVMSystemJobsTest sets as SSH_PORT) and reads the mount points of its /etc/fstab, against
 * ZVMSYS1 defined and refreshed in the stand-in the way ZVMSystemJobsTest does.
 */
public class LinuxGuestJobTest {

	@BeforeClass
	public static void defineSystem() throws Exception {
		ZVMSystemJobsTest.startServerAndLogIn();
		ZVMSystemJobsTest.defineSystem();
	}

	@AfterClass
	public static void deleteSystem() throws Exception {
		ZVMSystemJobsTest.deleteSystemAndStopServer();
	}

	@SuppressWarnings("unchecked")
	private static UnifiedExternalReturnObject<Object> fstab(String guest, String password) {
		BTSWorkunitSRF wu = new BTSWorkunitSRF(ZVMSystemJobsTest.USER + "." + System.nanoTime(), "Get /etc/fstab file content");
		wu.addRequest(new BTSSRFRequestGetFSTab(SYSTEM, guest, "root", password, "", "", "", wu));
		return (UnifiedExternalReturnObject<Object>) ZVMSystemJobsTest.conn.submitAndWait(wu);
	}

	@Test
	public void s7ReadsTheFileSystemsOfALinuxGuest() throws Exception {
		UnifiedExternalReturnObject<Object> ret = fstab("LINUX01", "lnxpw01");
		assertTrue(ret.getRC() + "/" + ret.getRS() + " " + ret.getReturnData(), ret.isEndedOK());
		assertEquals(Arrays.asList("/", "swap"), ret.getReturnData());

		// a wrong Linux password gets no connection, so no file systems
		assertTrue(fstab("LINUX01", "wrong").isEndedError());
	}
}
