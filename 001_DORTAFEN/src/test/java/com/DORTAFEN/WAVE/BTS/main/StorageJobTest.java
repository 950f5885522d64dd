/*
 * Exercises the server's DASD group, region, volume, device pool and real device jobs. Each test
 * builds a workunit through the static helpers of ZVMSystemJobsTest, adds one or more queueable
 * requests, and requires run to return 0. It then reads the database with queryOne to check the
 * row the job changed. Class setup clears what an earlier run left for SYSTEM, then starts the
 * server, logs in and defines the system. Teardown deletes the system, stops the server and
 * finally removes any TESTPOOL rows. The tests share the LNXFRE volume and device 0204, and each
 * puts them back in their starting state so the tests do not depend on the order JUnit picks.
 */
package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.POOL_PREFIX;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.USER;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.queryOne;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.run;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.workunit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupCreate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDRegionAssignToGroup;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeAttach;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeDetach;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeVaryOffline;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeVaryOnline;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolAssocSystem;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolChange;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolRemove;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestRealDeviceTransfer;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryDeviceStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DASD groups and regions, volumes, device pools and real devices as the desktop client's
 * DASD group, region assignment, volume, device pool and real device frames and actions submit it, against ZVMSYS1
 * defined and refreshed in the stand-in the way ZVMSystemJobsTest does.
 */
public class StorageJobTest {

	/**
	 * Runs once before all tests, and clears old rows before the server is started so the refresh
	 * inside defineSystem sees none of them.
	 */
	@BeforeClass
	public static void defineSystem() throws Exception {
		// a deleted system's devices stay in the knowledge base (its delete removes the system's row only), where
		// the next refresh of a system of that name finds them known and does not register them with the server
		BTSServerJobTestBase.sql("DELETE FROM zVM_Unique_ID_Table WHERE Unique_ID IN (SELECT Real_Device_Unique_ID FROM zVM_Real_Device_Table WHERE Real_Device_System_ID = ?)", SYSTEM);
		// Must come after the Unique_ID delete, whose subquery reads these rows; in the other
		// order the subquery would match nothing and the unique IDs would stay.
		BTSServerJobTestBase.sql("DELETE FROM zVM_Real_Device_Table WHERE Real_Device_System_ID = ?", SYSTEM);
		// Volumes of SYSTEM from an earlier run go too, so the LNXFRE lookups by VOLSER and
		// Sysname below match the rows this run's refresh stores.
		BTSServerJobTestBase.sql("DELETE FROM VM_DASD_Volume_Table WHERE Volume_Sysname = ?", SYSTEM);
		// Starts the server and logs in before the system is defined; the tests later use
		// ZVMSystemJobsTest.conn and its helpers on this session.
		ZVMSystemJobsTest.startServerAndLogIn();
		ZVMSystemJobsTest.defineSystem();
	}

	@AfterClass
	public static void deleteSystem() throws Exception {
		// The finally block runs the pool cleanup even when deleting the system or stopping the
		// server throws.
		try {
			ZVMSystemJobsTest.deleteSystemAndStopServer();
		} finally {
			// what a failed step left behind
			BTSServerJobTestBase.sql("DELETE FROM zVM_Device_Pool_Association_Table WHERE Device_Pool_ID = 'TESTPOOL'");
			BTSServerJobTestBase.sql("DELETE FROM zVM_Device_Pool_Table WHERE Device_Pool_ID = 'TESTPOOL'");
		}
	}

	/**
	 * Walks a group through create, region assignment, update and delete, returning the LNXFRE
	 * region to LINPOOL on the way.
	 */
	@Test
	public void s10CreatesFillsUpdatesAndDeletesADASDGroup() throws Exception {
		BTSWorkunit wu = workunit("Create DASD Group");
		wu.addRequest(new BTSQueueableRequestDASDGroupCreate(SYSTEM, "TESTGRP", "stand-in group", "0100-01FF", USER, wu));
		// run returns the workunit's return code, and 0 is success here, as in every call below.
		assertEquals(0, run(wu));
		assertNotNull(queryOne("SELECT Group_ID FROM VM_DASD_Group_Common_Table WHERE Group_Name = ?", "TESTGRP"));

		// the region assignment frame: the free volume's region joins the group
		String volumeID = queryOne("SELECT Volume_ID FROM VM_DASD_Volume_Table WHERE Volume_VOLSER = 'LNXFRE' AND Volume_Sysname = ?", SYSTEM);
		wu = workunit("Assign DASD Region to Group");
		wu.addRequest(new BTSQueueableRequestDASDRegionAssignToGroup(SYSTEM, volumeID, "LNXFRE", "TESTGRP", new ArrayList<String>(), wu));
		assertEquals(0, run(wu));
		// Region_Group holds the group's name, not its ID, so the check compares with TESTGRP.
		assertEquals("TESTGRP", queryOne("SELECT Region_Group FROM VM_DASD_Region_Common_Table WHERE Region_Name = ?", "LNXFRE"));

		wu = workunit("Update DASD Group");
		// The update repeats the group's range and owner and changes only the description, which
		// is what the next check reads.
		wu.addRequest(new BTSQueueableRequestDASDGroupUpdate(SYSTEM, "TESTGRP", "renamed group", "0100-01FF", USER, wu));
		assertEquals(0, run(wu));
		assertEquals("renamed group", queryOne("SELECT Group_Description FROM VM_DASD_Group_Common_Table WHERE Group_Name = ?", "TESTGRP"));

		// the region goes back to its group before the group goes
		wu = workunit("Assign DASD Region to Group");
		// Assigning LNXFRE back to LINPOOL leaves it outside TESTGRP, which this test then
		// deletes, so the other tests find the region as they expect.
		wu.addRequest(new BTSQueueableRequestDASDRegionAssignToGroup(SYSTEM, volumeID, "LNXFRE", "LINPOOL", new ArrayList<String>(), wu));
		assertEquals(0, run(wu));
		wu = workunit("Delete DASD Group");
		wu.addRequest(new BTSQueueableRequestDASDGroupDelete(SYSTEM, "TESTGRP", USER, wu));
		assertEquals(0, run(wu));
		// queryOne returns null when no row matches, so assertNull proves the group row is gone.
		assertNull(queryOne("SELECT Group_ID FROM VM_DASD_Group_Common_Table WHERE Group_Name = ?", "TESTGRP"));
	}

	/**
	 * Adds a pool and associates it with SYSTEM, changes it, moves device 0204 into it and back,
	 * then removes it.
	 */
	@Test
	public void s10ChangesADevicePoolAndTransfersARealDevice() throws Exception {
		BTSWorkunit wu = workunit("Add Device Pool");
		wu.addRequest(new BTSQueueableRequestDevicePoolAdd("TESTPOOL", "DASD", "stand-in pool", "0200", wu));
		// nextStep puts the association in a later step than the add, so the pool it names has
		// been added by then.
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestDevicePoolAssocSystem("TESTPOOL", SYSTEM, wu));
		assertEquals(0, run(wu));
		assertEquals("0200", queryOne("SELECT Device_Pool_Default_VDEV FROM zVM_Device_Pool_Table WHERE Device_Pool_ID = ?", "TESTPOOL"));
		wu = workunit("Change Device Pool");
		// The change keeps the ID TESTPOOL and passes an empty default VDEV; only the description
		// is checked afterwards.
		wu.addRequest(new BTSQueueableRequestDevicePoolChange("TESTPOOL", "TESTPOOL", "DASD", "renamed pool", "", wu));
		assertEquals(0, run(wu));
		assertEquals("renamed pool", queryOne("SELECT Device_Pool_Description FROM zVM_Device_Pool_Table WHERE Device_Pool_ID = ?", "TESTPOOL"));

		// the real device action: the free DASD moves to the new pool and back to the system's pool
		String device = queryOne("SELECT Real_Device_ID FROM zVM_Real_Device_Table WHERE Real_Device_Address = '0204' AND Real_Device_System_ID = ?", SYSTEM);
		assertNotNull(device);
		// The device's pool is recorded on its zVM_Unique_ID_Table row, so its Unique_ID is kept
		// for the checks after each transfer.
		String unique = queryOne("SELECT Real_Device_Unique_ID FROM zVM_Real_Device_Table WHERE Real_Device_ID = ?", device);
		wu = workunit("Transfer Real Device");
		wu.addRequest(new BTSQueueableRequestRealDeviceTransfer(SYSTEM, device, "TESTPOOL", wu));
		assertEquals(0, run(wu));
		assertEquals("TESTPOOL", queryOne("SELECT Device_Pool_ID FROM zVM_Unique_ID_Table WHERE Unique_ID = ?", unique));

		// the transfer verifier refuses a pool that does not exist
		wu = workunit("Transfer Real Device");
		wu.addRequest(new BTSQueueableRequestRealDeviceTransfer(SYSTEM, device, "NOPOOL", wu));
		// A refused request fails at submission, so the nonzero RC comes from submitWorkunit's
		// acknowledgement and the device stays in TESTPOOL.
		assertNotEquals(0, ZVMSystemJobsTest.conn.submitWorkunit(wu).getRC());

		wu = workunit("Transfer Real Device");
		// POOL_PREFIX followed by DASD names the system's own DASD pool; moving the device back
		// empties TESTPOOL before it is removed.
		wu.addRequest(new BTSQueueableRequestRealDeviceTransfer(SYSTEM, device, POOL_PREFIX + "DASD", wu));
		assertEquals(0, run(wu));
		wu = workunit("Remove Device Pool");
		wu.addRequest(new BTSQueueableRequestDevicePoolRemove("TESTPOOL", wu));
		assertEquals(0, run(wu));
		// With no row left, the class teardown's TESTPOOL deletes match nothing.
		assertNull(queryOne("SELECT Device_Pool_ID FROM zVM_Device_Pool_Table WHERE Device_Pool_ID = ?", "TESTPOOL"));
	}

	/**
	 * Varies LNXFRE offline and back online, so it ends in the state it started in.
	 */
	@Test
	public void s10VariesAVolumeOfflineAndOnline() throws Exception {
		String volumeID = queryOne("SELECT Volume_ID FROM VM_DASD_Volume_Table WHERE Volume_VOLSER = 'LNXFRE' AND Volume_Sysname = ?", SYSTEM);
		BTSWorkunit wu = workunit("Vary DASD Volume Offline");
		wu.addRequest(new BTSQueueableRequestDASDVolumeVaryOffline(SYSTEM, volumeID, "LNXFRE", wu));
		assertEquals(0, run(wu));
		// Volume_Online is read as a string, "0" for offline and "1" for online.
		assertEquals("0", queryOne("SELECT Volume_Online FROM VM_DASD_Volume_Table WHERE Volume_ID = ?", volumeID));
		wu = workunit("Vary DASD Volume Online");
		wu.addRequest(new BTSQueueableRequestDASDVolumeVaryOnline(SYSTEM, volumeID, "LNXFRE", wu));
		assertEquals(0, run(wu));
		assertEquals("1", queryOne("SELECT Volume_Online FROM VM_DASD_Volume_Table WHERE Volume_ID = ?", volumeID));
	}

	/**
	 * Attaches LNXFRE to SYSTEM, confirms it through the device status query, then detaches it.
	 */
	@Test
	public void s10AttachesAVolumeToTheSystemAndDetachesIt() throws Exception {
		String volumeID = queryOne("SELECT Volume_ID FROM VM_DASD_Volume_Table WHERE Volume_VOLSER = 'LNXFRE' AND Volume_Sysname = ?", SYSTEM);
		BTSWorkunit wu = workunit("Attach DASD Volume");
		wu.addRequest(new BTSQueueableRequestDASDVolumeAttach(SYSTEM, volumeID, "LNXFRE", "SYSTEM", wu));
		assertEquals(0, run(wu));
		// Only a status other than Free is required after the attach; the detach below must bring
		// back exactly Free.
		assertNotEquals("Free", queryOne("SELECT Volume_Status FROM VM_DASD_Volume_Table WHERE Volume_ID = ?", volumeID));
		// the device status query of the client's frames: the volume's device is attached to the system
		BTSWorkunitSRF srf = new BTSWorkunitSRF(USER + "." + System.nanoTime(), "Query device status");
		srf.addRequest(new BTSSRFRequestQueryDeviceStatus(SYSTEM, Arrays.asList("0204"), srf));
		@SuppressWarnings("unchecked")
		UnifiedExternalReturnObject<Object> ret = (UnifiedExternalReturnObject<Object>) ZVMSystemJobsTest.conn.submitAndWait(srf);
		// On failure the message shows RC and RS joined by a slash.
		assertTrue(ret.getRC() + "/" + ret.getRS(), ret.isEndedOK());
		// The return data maps each queried device address to what it is attached to; device 0204
		// must map to SYSTEM.
		assertEquals("SYSTEM", ((Map<?, ?>) ret.getReturnData()).get("0204"));

		wu = workunit("Detach DASD Volume");
		wu.addRequest(new BTSQueueableRequestDASDVolumeDetach(SYSTEM, volumeID, "LNXFRE", "SYSTEM", wu));
		// After the detach the volume's status is Free again, as the other tests expect.
		assertEquals(0, run(wu));
		assertEquals("Free", queryOne("SELECT Volume_Status FROM VM_DASD_Volume_Table WHERE Volume_ID = ?", volumeID));
	}
}
