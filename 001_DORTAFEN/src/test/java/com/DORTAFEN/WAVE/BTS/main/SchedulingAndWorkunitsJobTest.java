/*
 * Checks the workunit life cycle against a server that is started once for the class, with its
 * login user shared by every test. The main test submits a workunit scheduled three seconds ahead
 * and confirms it is stored as an AT schedule entry and has not yet run. It then polls until a
 * workunit of that name is done and its attribute exists, reads its final RC and deletes it by its
 * auto key. Other tests cover an unknown workunit's final RC, the VM sampler reporting to a
 * registered listener, a two-request workunit surviving its XML encoding, and a clean request
 * refused at verification.
 */
package com.DORTAFEN.WAVE.BTS.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Managers.VMWorkunitManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCleanWorkunit;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDeleteBTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestListActivate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestListActivateWait;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetFinalRC;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.utils.VMWorkunitListener;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.ibm.wave.verification.VerificationResponse;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A workunit scheduled for a later time is stored as a schedule entry, the scheduler runs it
 * at its time, and the workunit it ran is then read (final RC) and deleted as the desktop client's
 * workunit monitor does.
 */
public class SchedulingAndWorkunitsJobTest extends BTSServerJobTestBase {

	@BeforeClass
	public static void start() throws Exception {
		startServerAndLogIn();
	}

	@Test
	public void scheduledWorkunitRunsAndIsManaged() throws Exception {
		// The remainder keeps at most five digits, e.g. 1700000012345 gives "SCH12345". This name
		// is also the attribute name that the finally block deletes.
		String name = "SCH" + System.currentTimeMillis() % 100000;
		String workunitName = "Scheduled " + name;
		try {
			BTSWorkunit scheduled = workunit(workunitName, w -> new BTSQueueableRequestCustomAttributeAdd(name, "scheduled", "a", "a,b", w));
			// The time is formatted in this JVM's default time zone, three seconds from now.
			String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3000));
			scheduled.setSchedType("AT");
			scheduled.setSchedParm(at);
			VerificationResponse response = submit(scheduled);
			assertEquals(errors(response), 0, response.getVerificationResponseRC().getVerificationRC());
			// The list's toString equals "[AT]" only if this user has exactly one schedule entry
			// and its type is AT.
			assertEquals("[AT]", query("SELECT BTS_Schedule_Entry_Workunit_Schedule_Type FROM BTS_Schedule_Table WHERE BTS_Schedule_Entry_Workunit_Initiator = ?", user).toString());
			// Right after submit the attribute must be absent, which shows the request waits for
			// its time. This holds only if the check runs within the three seconds.
			assertTrue("runs only at its time", query("SELECT Attribute_Name FROM WAVE_Custom_Attribute_Table WHERE Attribute_Name = ?", name).isEmpty());

			// the scheduler runs it at its time
			long end = System.currentTimeMillis() + 20000;
			List<String> ids;
			// The assignment inside the condition keeps the last result, so ids holds the done
			// workunit's ID once the loop exits. The loop gives up after 20 s and checks every 300
			// ms.
			while ((ids = query("SELECT Workunit_ID FROM BTS_Workunit_Table WHERE Workunit_Name = ? AND Workunit_Status = ?", workunitName, BTSWorkunit.STATUS_DONE)).isEmpty()) {
				assertTrue("the scheduled workunit did not run", System.currentTimeMillis() < end);
				Thread.sleep(300);
			}
			assertEquals("[" + name + "]", query("SELECT Attribute_Name FROM WAVE_Custom_Attribute_Table WHERE Attribute_Name = ?", name).toString());

			// the workunit it ran: its final return code, then deleted
			String workunitID = ids.get(0);
			// The final RC request is given the workunit ID, while the delete below is given the
			// auto key read from the same row.
			assertEquals(0, srfOK(w -> new BTSSRFRequestSQLBTSWorkunitGetFinalRC(workunitID, w)));
			String autoKey = query("SELECT Workunit_AutoKEY FROM BTS_Workunit_Table WHERE Workunit_ID = ?", workunitID).get(0);
			assertNotNull(runOK(workunit("Delete Workunit", w -> new BTSQueueableRequestDeleteBTSWorkunit(autoKey, w))));
			assertTrue(query("SELECT Workunit_ID FROM BTS_Workunit_Table WHERE Workunit_ID = ?", workunitID).isEmpty());
		} finally {
			// These rows are removed even when an assertion fails. The workunit row itself is
			// removed only by the delete request above.
			sql("DELETE FROM BTS_Schedule_Table WHERE BTS_Schedule_Entry_Workunit_Initiator = ?", user);
			sql("DELETE FROM WAVE_Custom_Attribute_Table WHERE Attribute_Name = ?", name);
		}
	}

	@Test
	public void theFinalRCOfAnUnknownWorkunitIsAnError() throws Exception {
		// For an ID with no row, the request ends in error instead of returning a code.
		assertTrue(srf(w -> new BTSSRFRequestSQLBTSWorkunitGetFinalRC("NOSUCHWORKUNIT", w)).isEndedError());
	}

	@Test
	public void aZVMWorkunitWithAnIDBeyondTheIntRangeIsSampled() throws Exception {
		// a directory manager workunit on a system this JVM has no API connection for: the sampler reports that
		HashMap<String, Object> system = new HashMap<String, Object>();
		system.put("VM_System_Name", "SAMPLESYS");
		List<String> statuses = new CopyOnWriteArrayList<String>();
		// The ID 12345678901 is larger than Integer.MAX_VALUE (2147483647), so it cannot be held
		// as an int. Only the system name is set in the system's map.
		VMWorkunitListener listener = new VMWorkunitListener(new zVMsystem(system), "12345678901") {
			@Override
			public void fireWorkunitStatusChange(String status) {
				// A copy-on-write list lets the sampler's thread add statuses while this thread
				// polls isEmpty.
				statuses.add(status);
			}
		};
		// The manager is a singleton, so the finally block unregisters the listener to keep it
		// from outliving this test.
		VMWorkunitManager.getInstance().registerListener(listener);
		try {
			long end = System.currentTimeMillis() + 10000;
			// Any reported status passes and its value is not checked. The wait is at most 10 s,
			// checked every 100 ms.
			while (statuses.isEmpty()) {
				assertTrue("the sampler reported nothing", System.currentTimeMillis() < end);
				Thread.sleep(100);
			}
		} finally {
			VMWorkunitManager.getInstance().unregisterListener(listener);
		}
	}

	@Test
	@SuppressWarnings("deprecation")
	public void aGuestListActivationWaitKeepsItsParametersThroughTheWorkunitXML() throws Exception {
		// encoded as the client sends a workunit, rebuilt as the server's request handler does
		// (the activation and its wait in one step)
		BTSWorkunit sent = workunit("Activate z/VM Guest List",
				w -> new BTSQueueableRequestGuestListActivate(Arrays.asList("SYS1.LINUX01"), "2", w),
				w -> new BTSQueueableRequestGuestListActivateWait(Arrays.asList("SYS1.LINUX01"), "2", "30", true, false, w));
		WAVExml xml = new WAVExml();
		// The XML must be read before the workunit is rebuilt from it and its requests
		// constructed.
		xml.waveXMLread(sent.getEncodedWorkunit());
		BTSWorkunit received = new BTSWorkunit(xml, sent.getName());
		received.constructWorkunit();
		assertEquals(2, received.getAllRequests().size());
		// The wait is the second request, at index 1. Its boolean true comes back as the string
		// "YES".
		assertEquals("30", received.getAllRequests().get(1).getParameterValue(BTSQueueableRequestGuestListActivateWait.PARM_WAIT_SECONDS));
		assertEquals("YES", received.getAllRequests().get(1).getParameterValue(BTSQueueableRequestGuestListActivateWait.PARM_THROW_EXCEPTION_ON_TIMEOUT));
	}

	@Test
	public void cleaningForANegativeStatisticIsRefused() throws Exception {
		// The second argument is -5. A nonzero verification RC means the server refused the
		// workunit at submit time, before it ran.
		VerificationResponse response = submit(workunit("Clean Workunits", w -> new BTSQueueableRequestCleanWorkunit(BTSQueueableRequestCustomAttributeAdd.class.getName(), -5, 0, 1, 0, w)));
		assertFalse(0 == response.getVerificationResponseRC().getVerificationRC());
	}
}
