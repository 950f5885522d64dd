package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestAddDiskSpace;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewFS;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewLV;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewPartCKD;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewPartFCP;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestCreateNewVG;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestResizeFS;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetDiskUtilization;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetFSTab;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetLVsByColon;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetVGsByColon;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A Linux guest's storage as the desktop client's manage-storage frame submits it, against ZVMSYS1
 * defined and refreshed in the stand-in the way ZVMSystemJobsTest does, logged in as root to LINUX01's Linux (SLES 12):
 * a 3390 minidisk from group LINPOOL added, linked, brought online and partitioned (the add-devices panel); a
 * new file system on a volume group and logical volume over another such minidisk, mounted and put in
 * /etc/fstab, which the storage frame's queries then list; that file system extended by a third one; the seed's
 * SCSI disk added through FCP device 5000 (the FCP path panel's partition request, which attaches the device).
 */
public class LinuxStorageJobTest {

	private static final String[] AUTH = { "root", "lnxpw01", "", "", "" };

	/** A storage frame query in its own work unit; its answer. */
	@SuppressWarnings("unchecked")
	private static String query(Function<BTSWorkunitSRF, BTSSRFRequest> request) {
		BTSWorkunitSRF wu = new BTSWorkunitSRF(ZVMSystemJobsTest.USER + "." + System.nanoTime(), "Manage storage");
		wu.addRequest(request.apply(wu));
		UnifiedExternalReturnObject<Object> ret = (UnifiedExternalReturnObject<Object>) ZVMSystemJobsTest.conn.submitAndWait(wu);
		assertTrue(ret.getRC() + "/" + ret.getRS(), ret.isEndedOK());
		return String.valueOf(ret.getReturnData());
	}

	@BeforeClass
	public static void defineSystem() throws Exception {
		// a deleted system's devices stay in the knowledge base, where the next refresh finds them known and does not
		// register them with the server (the FCP device's job looks it up there)
		BTSServerJobTestBase.sql("DELETE FROM zVM_Unique_ID_Table WHERE Unique_ID IN (SELECT Real_Device_Unique_ID FROM zVM_Real_Device_Table WHERE Real_Device_System_ID = ?)", SYSTEM);
		BTSServerJobTestBase.sql("DELETE FROM zVM_Real_Device_Table WHERE Real_Device_System_ID = ?", SYSTEM);
		ZVMSystemJobsTest.startServerAndLogIn();
		ZVMSystemJobsTest.defineSystem();
		// the group's minidisk address range, as the DASD group update frame sets it (the refresh leaves it empty)
		String description = ZVMSystemJobsTest.queryOne("SELECT COALESCE(Group_Description, '') FROM VM_DASD_Group_Common_Table WHERE Group_Name = ?", "LINPOOL");
		BTSWorkunit wu = ZVMSystemJobsTest.workunit("Update DASD Group");
		wu.addRequest(new BTSQueueableRequestDASDGroupUpdate(SYSTEM, "LINPOOL", description, "0200-02FF", ZVMSystemJobsTest.USER, wu));
		assertEquals(0, ZVMSystemJobsTest.run(wu));
		LinuxGuestJobTest.linuxGuest();
	}

	@AfterClass
	public static void deleteSystem() throws Exception {
		ZVMSystemJobsTest.deleteSystemAndStopServer();
	}

	/** The add-devices panel's requests: 100 cylinders from LINPOOL, then their partition, each in its step. */
	private static void addDisk(BTSWorkunit wu) {
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestGuestAddDiskSpace(SYSTEM, "LINUX01", "CYLS", "100", "LINPOOL", "1", false, "", false, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestGuestCreateNewPartCKD(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "", wu));
	}

	/** The lines of the guest's /proc/dasd/devices. */
	private static List<String> dasd() throws Exception {
		return Arrays.asList(LinuxGuestJobTest.onGuest("cat /proc/dasd/devices").split("\n"));
	}

	/** Sets the DASD that are not in the list offline again, on the guest. */
	private static void offline(List<String> before) throws Exception {
		for (String line : dasd())
			if (!before.contains(line))
				LinuxGuestJobTest.onGuest("chccwdev -d " + line.trim().split("\\s+")[0]);
	}

	/** The current extents of the logical volume, as the storage frame's lvdisplay -c lists them (eighth field). */
	private static int extents(String lv) {
		for (String line : query(q -> new BTSSRFRequestGetLVsByColon(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "", q)).split("\n"))
			if (line.trim().startsWith(lv + ":"))
				return Integer.parseInt(line.trim().split(":")[7]);
		throw new AssertionError(lv + " is not listed");
	}

	/** The size (1K blocks) of the file system mounted on the mount point, as the storage frame's df shows it. */
	private static long size(String mountPoint) {
		String df = query(wu -> new BTSSRFRequestGetDiskUtilization(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "-aTl", wu));
		for (String line : df.split("\n"))
			if (line.trim().endsWith(" " + mountPoint))
				return Long.parseLong(line.trim().split("\\s+")[2]);
		throw new AssertionError(mountPoint + " is not mounted: " + df);
	}

	@Test
	public void addsADasdDiskToALinuxGuest() throws Exception {
		List<String> before = dasd();
		try {
			BTSWorkunit wu = ZVMSystemJobsTest.workunit("Add storage");
			addDisk(wu);
			assertEquals(0, ZVMSystemJobsTest.run(wu));
			// the new minidisk is online in the guest's Linux
			List<String> after = new java.util.ArrayList<String>(dasd());
			after.removeAll(before);
			assertEquals(1, after.size());
			assertTrue(after.get(0), after.get(0).matches(" 0\\.0\\.02[0-9a-f]{2} \\(ECKD\\) .* is dasd[a-z]+ .*"));
		} finally {
			offline(before);
		}
	}

	@Test
	public void createsAndExtendsAFileSystemOnLogicalVolume() throws Exception {
		List<String> before = dasd();
		try {
			BTSWorkunit wu = ZVMSystemJobsTest.workunit("Create new file system");
			addDisk(wu);
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestCreateNewVG(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "", "", "testvg", wu));
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestCreateNewLV(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "testvg", "testlv", "", wu));
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestCreateNewFS(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "", "", "ext4", "True", "/testdata", "True", wu));
			assertEquals(0, ZVMSystemJobsTest.run(wu));
			// the storage frame's queries list the volume group, the logical volume, the mounted file system and its fstab line
			assertTrue(query(q -> new BTSSRFRequestGetVGsByColon(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "", q)).contains("testvg:"));
			int extents = extents("/dev/testvg/testlv");
			long created = size("/testdata");
			assertTrue(query(q -> new BTSSRFRequestGetFSTab(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], q)).contains("/testdata"));

			// the extend frame: one more minidisk joins the volume group, the logical volume and its file system grow
			wu = ZVMSystemJobsTest.workunit("Extend file system");
			addDisk(wu);
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestCreateNewVG(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "", "", "testvg", wu));
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestCreateNewLV(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "testvg", "testlv", "20", wu));
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestResizeFS(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "/testdata", "testvg", "testlv", "ext4", wu));
			assertEquals(0, ZVMSystemJobsTest.run(wu));
			// 20 MB more in the volume group's 4 MB extents
			assertEquals(extents + 5, extents("/dev/testvg/testlv"));
			assertTrue(size("/testdata") > created);

			// a new logical volume with a size gets that size: 8 MB in 4 MB extents
			wu = ZVMSystemJobsTest.workunit("Create new logical volume");
			wu.addRequest(new BTSQueueableRequestGuestCreateNewLV(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "testvg", "sizedlv", "8", wu));
			assertEquals(0, ZVMSystemJobsTest.run(wu));
			assertEquals(2, extents("/dev/testvg/sizedlv"));
		} finally {
			LinuxGuestJobTest.onGuest("umount /testdata; cp /etc/fstab.WAVE /etc/fstab");
			offline(before);
		}
	}

	@Test
	public void addsTheScsiDiskOfAnFcpDeviceToALinuxGuest() throws Exception {
		String owner = "%LINUX01%";
		try {
			BTSWorkunit wu = ZVMSystemJobsTest.workunit("Add FCP storage");
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestGuestCreateNewPartFCP(SYSTEM, "LINUX01", AUTH[0], AUTH[1], AUTH[2], AUTH[3], AUTH[4], "5000", "5000",
					"0x" + EDEVAndFCPJobTest.WWPN.toLowerCase(), "0x" + EDEVAndFCPJobTest.LUN, wu));
			assertEquals(0, ZVMSystemJobsTest.run(wu));
			// the guest's Linux lists the LUN on the FCP device, and the knowledge base keeps the guest's new FCP connection
			assertTrue(LinuxGuestJobTest.onGuest("lszfcp -D").contains("0.0.5000/0x" + EDEVAndFCPJobTest.WWPN.toLowerCase() + "/0x" + EDEVAndFCPJobTest.LUN + " "));
			assertEquals(EDEVAndFCPJobTest.DISK_ID, ZVMSystemJobsTest.queryOne("SELECT FCP_Connection_UniqueDiskID FROM FCP_Connection_Table WHERE FCP_Connection_Owner_ID LIKE ?", owner));
		} finally {
			LinuxGuestJobTest.onGuest("vmcp DETACH 5000");
			BTSServerJobTestBase.sql("DELETE FROM FCP_Connection_Table WHERE FCP_Connection_Owner_ID LIKE ?", owner);
			BTSServerJobTestBase.sql("DELETE FROM FCP_Disk_Table WHERE FCP_Disk_DiskUniqueID = ? AND FCP_Disk_StorageController_ID = 0", EDEVAndFCPJobTest.DISK_ID);
		}
	}
}
