package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.queryOne;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.run;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.workunit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestEDEVcreate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestEDEVdelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestEDEVupdate;
import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryFCP;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryFCPDisk;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;

/**
 * EDEV and FCP storage as the desktop client's EDEV frames submit it, against ZVMSYS1 defined and
 * refreshed in the stand-in the way ZVMSystemJobsTest does: the discover panel's and the add-path frame's queries
 * of the SCSI disk behind FCP device 5000, then an emulated device 5200 on that disk is created, gets a second path through FCP
 * device 5100 from the modify frame, and is deleted, in the stand-in's z/VM and in the knowledge base.
 */
public class EDEVAndFCPJobTest extends ZVMSystemJobTestBase {

	static final String WWPN = "500507630B0B4711";
	static final String LUN = "4011400000000000";
	static final String DISK_ID = "6005076303FFC4710000000000001100";
	static final String EDEV = SYSTEM + ".5200";

	/** An SRF request in its own work unit, as the EDEV path frames send it. */
	@SuppressWarnings("unchecked")
	private static UnifiedExternalReturnObject<Object> query(Function<BTSWorkunitSRF, BTSSRFRequest> request) {
		BTSWorkunitSRF wu = new BTSWorkunitSRF(ZVMSystemJobsTest.USER + "." + System.nanoTime(), "Query FCP");
		wu.addRequest(request.apply(wu));
		return (UnifiedExternalReturnObject<Object>) ZVMSystemJobsTest.conn.submitAndWait(wu);
	}

	private static UnifiedExternalReturnObject<Object> queryDisk(String fcp) {
		return query(wu -> new BTSSRFRequestQueryFCPDisk(SYSTEM, fcp, WWPN, LUN, wu));
	}

	private static String paths() throws Exception {
		return queryOne("SELECT COUNT(*) FROM FCP_Connection_Table WHERE FCP_EDEV_DASD_ID = ?", EDEV);
	}

	@Test
	public void createsChangesAndDeletesAnEDEV() throws Exception {
		// the discover panel lists the WWPN and LUN of each disk the free FCP device reaches
		UnifiedExternalReturnObject<Object> free = query(wu -> new BTSSRFRequestQueryFCP(SYSTEM, "5000", wu));
		assertTrue(free.getRC() + "/" + free.getRS(), free.isEndedOK());
		assertEquals(Arrays.asList("5000;" + WWPN + ";" + LUN + ";" + DISK_ID), free.getReturnData());

		// the add-path frame reads the path and the disk's unique ID as the fourth of five lines
		UnifiedExternalReturnObject<Object> disk = queryDisk("5000");
		assertTrue(disk.getRC() + "/" + disk.getRS(), disk.isEndedOK());
		List<?> lines = (List<?>) disk.getReturnData();
		assertEquals(5, lines.size());
		assertEquals("5000 " + WWPN + " " + LUN + " " + DISK_ID, lines.get(3));
		// an address that is no FCP device fails as the frame expects it
		assertNotEquals(0, queryDisk("0204").getRC());

		try {
			HashMap<String, Object> details = new HashMap<String, Object>();
			details.put("Volume_EDEV_Attributes", "SCSI");
			details.put("Volume_VOLSER", "");
			details.put("Volume_Size", 0);
			BTSWorkunit wu = workunit("Create EDEV");
			wu.addRequest(new BTSQueueableRequestEDEVcreate(SYSTEM, "5200", details, Arrays.asList("5000 " + WWPN + " " + LUN + " -1"), DISK_ID, wu));
			assertEquals(0, run(wu));
			assertEquals("5200", queryOne("SELECT Volume_Rdev FROM VM_DASD_Volume_Table WHERE Volume_ID = ?", EDEV));
			assertEquals("1", paths());

			// an address in use is refused by the create processor
			wu = workunit("Create EDEV");
			wu.addRequest(new BTSQueueableRequestEDEVcreate(SYSTEM, "0204", details, Arrays.asList("5000 " + WWPN + " " + LUN + " -1"), DISK_ID, wu));
			assertNotEquals(0, run(wu));

			wu = workunit("Modify EDEV");
			wu.addRequest(new BTSQueueableRequestEDEVupdate(SYSTEM, EDEV, "", Arrays.asList("5000 " + WWPN + " " + LUN + " -1", "5100 " + WWPN + " " + LUN + " -1"), wu));
			assertEquals(0, run(wu));
			assertEquals("2", paths());
		} finally {
			if (queryOne("SELECT Volume_ID FROM VM_DASD_Volume_Table WHERE Volume_ID = ?", EDEV) != null) {
				BTSWorkunit wu = workunit("Delete EDEV");
				wu.addRequest(new BTSQueueableRequestEDEVdelete(SYSTEM, EDEV, "", wu));
				assertEquals(0, run(wu));
			}
		}
		assertNull(queryOne("SELECT Volume_ID FROM VM_DASD_Volume_Table WHERE Volume_ID = ?", EDEV));
		assertEquals("0", paths());
		assertNull(queryOne("SELECT Real_Device_ID FROM zVM_Real_Device_Table WHERE Real_Device_ID = ?", EDEV));
	}
}
