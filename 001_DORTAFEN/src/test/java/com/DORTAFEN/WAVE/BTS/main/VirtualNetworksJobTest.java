package com.DORTAFEN.WAVE.BTS.main;

import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.SYSTEM;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.USER;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.queryOne;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.run;
import static com.DORTAFEN.WAVE.BTS.main.ZVMSystemJobsTest.workunit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSConnectToVN;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSDisconnectFromVN;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSRemove;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.ibm.wave.verification.VerificationResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job S9 (virtual network segments on the guest LANs the refresh found) as the desktop client's VNS
 * frame and actions submit it, against ZVMSYS1 defined and refreshed in the stand-in the way
 * ZVMSystemJobsTest does.
 */
public class VirtualNetworksJobTest {

	static final String VNS = "S9VNS";

	@BeforeClass
	public static void defineSystem() throws Exception {
		ZVMSystemJobsTest.startServerAndLogIn();
		ZVMSystemJobsTest.defineSystem();
	}

	@AfterClass
	public static void deleteSystem() throws Exception {
		ZVMSystemJobsTest.deleteSystemAndStopServer();
	}

	@Test
	public void s9AddsConnectsAndRemovesASegment() throws Exception {
		BTSWorkunit wu = workunit("Add New Virtual Network Segment");
		wu.addRequest(new BTSQueueableRequestVNSAdd(VNS, "10.9.0.0", "255.255.255.0", "10.9.0.255", "10.9.0.1", "", "stand-in segment", true, USER, wu));
		assertEquals(0, run(wu));
		String vnsID = queryOne("SELECT VNS_ID FROM WAVE_Virtual_Network_Segment_Table WHERE VNS_Name = ?", VNS);
		assertNotNull(vnsID);

		String lanID = queryOne("SELECT VN_ID FROM zVM_Guest_LAN_Table WHERE VN_Name = 'GLAN1' AND VN_System = ?", SYSTEM);
		assertNotNull(lanID);
		wu = workunit("Connect VNS to z/VM Virtual Network");
		wu.addRequest(new BTSQueueableRequestVNSConnectToVN(vnsID, VNS, "zVMLAN", lanID, "N/A", wu));
		assertEquals(0, run(wu));
		assertEquals(lanID, queryOne("SELECT VN_ID FROM WAVE_Virtual_Network_Segment_Relation_Table WHERE VNS_ID = ? AND VN_Type = 'zVMLAN'", vnsID));

		// the connect verifier refuses a guest LAN that does not exist
		wu = workunit("Connect VNS to z/VM Virtual Network");
		wu.addRequest(new BTSQueueableRequestVNSConnectToVN(vnsID, VNS, "zVMLAN", "-5", "N/A", wu));
		UnifiedExternalReturnObject<VerificationResponse> ack = ZVMSystemJobsTest.conn.submitWorkunit(wu);
		assertNotEquals(0, ack.getRC());

		wu = workunit("Disconnect VNS from z/VM Virtual Network");
		wu.addRequest(new BTSQueueableRequestVNSDisconnectFromVN(vnsID, VNS, "zVMLAN", lanID, "N/A", wu));
		assertEquals(0, run(wu));
		assertNull(queryOne("SELECT VNS_ID FROM WAVE_Virtual_Network_Segment_Relation_Table WHERE VNS_ID = ?", vnsID));

		wu = workunit("Remove Virtual Network Segment");
		wu.addRequest(new BTSQueueableRequestVNSRemove(vnsID, VNS, wu));
		assertEquals(0, run(wu));
		assertNull(queryOne("SELECT VNS_ID FROM WAVE_Virtual_Network_Segment_Table WHERE VNS_ID = ?", vnsID));
	}
}
