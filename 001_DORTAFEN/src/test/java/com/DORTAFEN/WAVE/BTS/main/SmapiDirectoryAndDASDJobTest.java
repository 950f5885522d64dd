package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.USER;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.queryOne;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.run;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.workunit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDRegionUnassignFromGroup;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeAssignToGroup;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeUndefineRegion;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestAccountAssign;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestAddDiskSpace;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestSetBootDevice;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemRecycleSMAPI;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryAvailableStorage;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryStorageObject;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Function;

import org.junit.Test;

/**
 * Guest definitions, storage and directory work that reach the SMAPI server of a z/VM 6.4 system, against ZVMSYS1 defined and refreshed in
 * the stand-in the way ZVMSystemJobsTest does: the guest update frame's CPU count, the add-storage panel's minidisk,
 * the account remove frame's account and the boot device panel's IPL device of LINUX02 as its directory entry shows
 * them; the autodetect panels' DASD space queries; the DASD frames' unassign, undefine and assign of volume LNXFRE
 * as the next DASD refresh shows them; and the recycle of the SMAPI server.
 */
public class SmapiDirectoryAndDASDJobTest extends ZVMSystemJobTestBase {

	static final String GUEST = "LINUX02";

	private static String directoryEntry() throws Exception {
		return queryOne("SELECT VM_User_Directory_Entry FROM VM_User_Common_Table WHERE VM_User_Name = ?", GUEST);
	}

	private static BTSWorkunit cpus(int count) {
		BTSWorkunit wu = workunit("Update z/VM Guest");
		HashMap<String, Object> changes = new HashMap<String, Object>();
		changes.put("VM_User_Num_CPU", count);
		wu.addRequest(new BTSQueueableRequestGuestUpdate(SYSTEM, GUEST, changes, null, wu));
		return wu;
	}

	@Test
	public void s6ChangesTheCPUCountOfAGuest() throws Exception {
		assertEquals(0, run(cpus(2)));
		assertTrue(directoryEntry(), directoryEntry().contains("CPU 01"));
		assertEquals(0, run(cpus(1)));
		assertFalse(directoryEntry(), directoryEntry().contains("CPU 01"));
		assertTrue(directoryEntry(), directoryEntry().contains("CPU 00"));
	}

	@Test
	public void s6AddsAMinidiskToAGuest() throws Exception {
		// the add-storage panel: 100 cylinders from LINPOOL as the refresh left it (no address range), at the address after
		// the guest's highest minidisk (another class may have given the group a range: it goes back to the refresh's default)
		BTSServerJobTestBase.sql("UPDATE VM_DASD_Group_Common_Table SET Group_vdev_range = DEFAULT WHERE Group_Name = ?", "LINPOOL");
		int highest = 0;
		for (java.util.regex.Matcher m = java.util.regex.Pattern.compile("MDISK ([0-9A-F]{4}) ").matcher(directoryEntry()); m.find();)
			highest = Math.max(highest, Integer.parseInt(m.group(1), 16));
		BTSWorkunit wu = workunit("Add Storage to z/VM Guest");
		wu.addRequest(new BTSQueueableRequestGuestAddDiskSpace(SYSTEM, GUEST, "CYLS", "100", "LINPOOL", "1", false, "", false, wu));
		assertEquals(0, run(wu));
		assertTrue(directoryEntry(), directoryEntry().matches("(?s).*MDISK " + String.format("%04X", highest + 1) + " 3390 \\d{4} 100 LX\\w+ MR.*"));
		// with the group's minidisk address range, as the DASD group update frame sets it: an address within it
		String description = queryOne("SELECT COALESCE(Group_Description, '') FROM VM_DASD_Group_Common_Table WHERE Group_Name = ?", "LINPOOL");
		wu = workunit("Update DASD Group");
		wu.addRequest(new BTSQueueableRequestDASDGroupUpdate(SYSTEM, "LINPOOL", description, "0200-02FF", USER, wu));
		assertEquals(0, run(wu));
		wu = workunit("Add Storage to z/VM Guest");
		wu.addRequest(new BTSQueueableRequestGuestAddDiskSpace(SYSTEM, GUEST, "CYLS", "100", "LINPOOL", "1", false, "", false, wu));
		assertEquals(0, run(wu));
		assertTrue(directoryEntry(), directoryEntry().matches("(?s).*MDISK 02[0-9A-F]{2} 3390 \\d{4} 100 LX\\w+ MR.*"));
	}

	@Test
	public void s6RemovesTheAccountOfAGuest() throws Exception {
		// the account remove frame: the guest's account (LNXACCT, the knowledge base's first) to none
		BTSWorkunit wu = workunit("Remove z/VM Account");
		wu.addRequest(new BTSQueueableRequestGuestAccountAssign(SYSTEM, GUEST, null, 1, null, wu));
		assertEquals(0, run(wu));
		assertFalse(directoryEntry(), directoryEntry().contains("ACCOUNT"));
	}

	private static BTSWorkunit boot(String vdev) {
		BTSWorkunit wu = workunit("Set Boot Device");
		wu.addRequest(new BTSQueueableRequestGuestSetBootDevice(SYSTEM, GUEST, vdev, null, null, wu));
		return wu;
	}

	@Test
	public void s6SetsTheBootDeviceOfAGuest() throws Exception {
		assertEquals(0, run(boot("CMS")));
		assertTrue(directoryEntry(), directoryEntry().contains("IPL CMS") && !directoryEntry().contains("IPL 0100"));
		assertEquals(0, run(boot("0100")));
		assertTrue(directoryEntry(), directoryEntry().contains("IPL 0100") && !directoryEntry().contains("IPL CMS"));
	}

	/** An SRF request in its own work unit, as the autodetect panels send it. */
	@SuppressWarnings("unchecked")
	private static UnifiedExternalReturnObject<Object> query(Function<BTSWorkunitSRF, BTSSRFRequest> request) {
		BTSWorkunitSRF wu = new BTSWorkunitSRF(USER + "." + System.nanoTime(), "Query Storage");
		wu.addRequest(request.apply(wu));
		return (UnifiedExternalReturnObject<Object>) ZVMSystemJobsTest.conn.submitAndWait(wu);
	}

	@Test
	public void s4QueriesTheDASDSpaceOfTheAutodetectPanels() throws Exception {
		// each volume of the directory manager's regions is known; a CP-owned volume with no region is not
		for (String volume : new String[] {"LX0200", "LX0201", "LNXFRE"})
			assertTrue(volume, query(wu -> new BTSSRFRequestQueryStorageObject(SYSTEM, "VOLUME", volume, wu)).isEndedOK());
		assertFalse(query(wu -> new BTSSRFRequestQueryStorageObject(SYSTEM, "VOLUME", "VMRES", wu)).isEndedOK());
		// the group exists (data 0), a region's size is its fifth word
		assertEquals(0, query(wu -> new BTSSRFRequestQueryStorageObject(SYSTEM, "GROUP", "LINPOOL", wu)).getReturnData());
		assertEquals(10016, query(wu -> new BTSSRFRequestQueryStorageObject(SYSTEM, "REGION", "LNXFRE", wu)).getReturnData());
		// the service machines panel: 200 cylinders free in the group, at a start cylinder
		UnifiedExternalReturnObject<Object> free = query(wu -> new BTSSRFRequestQueryAvailableStorage(SYSTEM, "GROUP", "LINPOOL", "200", wu));
		assertTrue(free.getRC() + "/" + free.getRS(), free.isEndedOK() && (Integer) free.getReturnData() > 0);
	}

	/** Runs the DASD refresh and returns the group of the region as the knowledge base then holds it. */
	private static String groupAfterRefresh(String region) throws Exception {
		BTSWorkunit wu = workunit("Update DASD");
		wu.addRequest(new BTSQueueableRequestUpdateDASD(-99, SYSTEM, wu));
		assertEquals(0, run(wu));
		return queryOne("SELECT COALESCE(Region_Group, '') FROM VM_DASD_Region_Common_Table WHERE Region_Name = ?", region);
	}

	@Test
	public void s10UnassignsUndefinesAndAssignsARegion() throws Exception {
		String volumeID = queryOne("SELECT Volume_ID FROM VM_DASD_Volume_Table WHERE Volume_VOLSER = 'LNXFRE' AND Volume_Sysname = ?", SYSTEM);
		BTSWorkunit wu = workunit("Unassign DASD Region from Group");
		wu.addRequest(new BTSQueueableRequestDASDRegionUnassignFromGroup(SYSTEM, volumeID, "LNXFRE", new ArrayList<String>(), wu));
		assertEquals(0, run(wu));
		assertEquals("", groupAfterRefresh("LNXFRE"));

		wu = workunit("Undefine DASD Region");
		wu.addRequest(new BTSQueueableRequestDASDVolumeUndefineRegion(SYSTEM, volumeID, wu));
		assertEquals(0, run(wu));
		assertNull(groupAfterRefresh("LNXFRE"));

		// the knowledge base keeps the undefined region's per-system row (nothing deletes it), where the assign's new
		// region would go; the assign processor takes the volume's size from the knowledge base, where the refresh
		// left the directory manager's size of a volume with no region as -1: the size CP gives it
		BTSServerJobTestBase.sql("DELETE FROM VM_DASD_Region_Specific_Table WHERE Region_Full_Name = ?", SYSTEM + ".LNXFRE");
		BTSServerJobTestBase.sql("UPDATE VM_DASD_Volume_Table SET Volume_Size = Volume_VM_Size WHERE Volume_ID = ?", volumeID);
		// the assign frame: the whole volume becomes a region of the group again
		wu = workunit("Assign DASD Volume to Group");
		wu.addRequest(new BTSQueueableRequestDASDVolumeAssignToGroup(SYSTEM, volumeID, "3390-09", "LINPOOL", USER, wu));
		assertEquals(0, run(wu));
		assertEquals("LINPOOL", groupAfterRefresh("LNXFRE"));
	}

	@Test
	public void s4RecyclesTheSMAPIServer() throws Exception {
		BTSWorkunit wu = workunit("Recycle SMAPI");
		wu.addRequest(new BTSQueueableRequestSystemRecycleSMAPI(SYSTEM, wu));
		assertEquals(0, run(wu));
	}
}
