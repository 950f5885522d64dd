/*
 * Exercises virtual network jobs: segments, guest LANs, VSWITCHes and guest connections on SYSTEM.
 * Most tests use the ZVMSystemJobsTest helpers on the administrator's connection, require return
 * code 0 from each run, and check the tables with queryOne. Two tests create their own user with
 * addUser, log it in with logIn, and expect a nonzero RC when that user submits. One test calls
 * zVMsystemManager directly after pointing it at SRFsystemSQLBTS. Each test deletes what it
 * created, with finally blocks where it creates users or inserts rows directly.
 */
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
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Client.BTSConnection;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestConnect;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestConnectToVNS;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestInitForWAVE;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSConnectToGuest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSConnectToVN;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSDisconnectFromGuest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSDisconnectFromVN;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSRemove;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkAddGuestLAN;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkAddVSwitch;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkRecreate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVirtualNetworkUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserPermissionAdd;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFsystemSQLBTS;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.Interface.SRF.SRFsystemSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEUserPermissionManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * Guest LANs, VSWITCHes, guest connections, and virtual network segments on the guest LANs the refresh
 * found, as the desktop client's virtual network and VNS frames and actions submit it, against ZVMSYS1 defined and refreshed in the stand-in the way
 * ZVMSystemJobsTest does.
 */
public class VirtualNetworksJobTest extends ZVMSystemJobTestBase {

	/**
	 * Segment name used by the first test for its add, connect, disconnect and remove.
	 */
	static final String VNS = "TESTVNS";

	@Test
	public void s9AddsConnectsAndRemovesASegment() throws Exception {
		BTSWorkunit wu = workunit("Add New Virtual Network Segment");
		wu.addRequest(new BTSQueueableRequestVNSAdd(VNS, "10.9.0.0", "255.255.255.0", "10.9.0.255", "10.9.0.1", "", "stand-in segment", true, USER, wu));
		assertEquals(0, run(wu));
		// The add does not return the new segment's ID, so it is read back by name for the later
		// requests.
		String vnsID = queryOne("SELECT VNS_ID FROM WAVE_Virtual_Network_Segment_Table WHERE VNS_Name = ?", VNS);
		assertNotNull(vnsID);

		// GLAN1 is a guest LAN the system refresh stored for SYSTEM.
		String lanID = queryOne("SELECT VN_ID FROM zVM_Guest_LAN_Table WHERE VN_Name = 'GLAN1' AND VN_System = ?", SYSTEM);
		assertNotNull(lanID);
		wu = workunit("Connect VNS to z/VM Virtual Network");
		wu.addRequest(new BTSQueueableRequestVNSConnectToVN(vnsID, VNS, "zVMLAN", lanID, "N/A", wu));
		assertEquals(0, run(wu));
		// The connection is stored as a relation row pairing the segment with the LAN's VN_ID
		// under type zVMLAN.
		assertEquals(lanID, queryOne("SELECT VN_ID FROM WAVE_Virtual_Network_Segment_Relation_Table WHERE VNS_ID = ? AND VN_Type = 'zVMLAN'", vnsID));

		// the connect verifier refuses a guest LAN that does not exist
		wu = workunit("Connect VNS to z/VM Virtual Network");
		// No guest LAN row has the ID -5, and the nonzero RC from the submission acknowledgement
		// shows the request was refused.
		wu.addRequest(new BTSQueueableRequestVNSConnectToVN(vnsID, VNS, "zVMLAN", "-5", "N/A", wu));
		UnifiedExternalReturnObject<VerificationResponse> ack = ZVMSystemJobsTest.conn.submitWorkunit(wu);
		assertNotEquals(0, ack.getRC());

		wu = workunit("Disconnect VNS from z/VM Virtual Network");
		wu.addRequest(new BTSQueueableRequestVNSDisconnectFromVN(vnsID, VNS, "zVMLAN", lanID, "N/A", wu));
		assertEquals(0, run(wu));
		// No relation row of any type may remain for the segment after the disconnect.
		assertNull(queryOne("SELECT VNS_ID FROM WAVE_Virtual_Network_Segment_Relation_Table WHERE VNS_ID = ?", vnsID));

		wu = workunit("Remove Virtual Network Segment");
		wu.addRequest(new BTSQueueableRequestVNSRemove(vnsID, VNS, wu));
		assertEquals(0, run(wu));
		assertNull(queryOne("SELECT VNS_ID FROM WAVE_Virtual_Network_Segment_Table WHERE VNS_ID = ?", vnsID));
	}

	@Test
	public void s9CreatesConnectsUpdatesAndDeletesAGuestLAN() throws Exception {
		// The system's directory value is read from VM_System_Table and passed to every create,
		// update and delete of a network below.
		String dirID = queryOne("SELECT VM_System_Directory FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM);
		// the guest LAN frame: a temporary, unrestricted IP-layer QDIO LAN without a router
		BTSWorkunit wu = workunit("Create z/VM Virtual Network");
		wu.addRequest(new BTSQueueableRequestVirtualNetworkAddGuestLAN("TESTLAN", dirID, SYSTEM, "stand-in guest LAN", "SYSTEM", "QDIO", "Temporary", USER,
				"", "", "", "", "", "0800", "3", "1", wu));
		assertEquals(0, run(wu));
		String lanID = queryOne("SELECT VN_ID FROM zVM_Guest_LAN_Table WHERE VN_Name = 'TESTLAN' AND VN_System = ?", SYSTEM);
		assertNotNull(lanID);
		// Creating the LAN also related a segment to it; the test keeps that segment's ID to use
		// for the connection and to check the delete.
		String vnsID = queryOne("SELECT VNS_ID FROM WAVE_Virtual_Network_Segment_Relation_Table WHERE VN_ID = ? AND VN_Type = 'zVMLAN'", lanID);
		assertNotNull("the LAN's unknown-IP segment", vnsID);

		// the VNS connect frame: LINUX03 gets a NIC on the LAN
		wu = workunit("Connect to Virtual Network Segment");
		// The guest is passed by name, but its connection row stores it as SYSTEM followed by a
		// dot and the guest name, as the query below uses.
		wu.addRequest(new BTSQueueableRequestGuestConnectToVNS(SYSTEM, "LINUX03", "Unknown IP", vnsID, lanID, "TESTLAN", "zVMLAN", "UNKNOWN", "10.9.0.3", wu));
		assertEquals(0, run(wu));
		// lanID is appended to the SQL text rather than bound, while the guest ID is bound.
		assertNotNull(queryOne("SELECT Connection_VN_ID FROM zVM_Virtual_Network_Connection_Table WHERE Connection_Guest_ID = ? AND Connection_VN_Type = 'zVMLAN' AND Connection_VN_ID = " + lanID, SYSTEM + ".LINUX03"));

		wu = workunit("Update z/VM Virtual Network");
		// The update passes the same name, directory and default NIC and changes only the
		// description that is checked next.
		wu.addRequest(new BTSQueueableRequestVirtualNetworkUpdate("zVMLAN", lanID, "TESTLAN", dirID, SYSTEM, "0800", "renamed guest LAN", USER, "3", "1", wu));
		assertEquals(0, run(wu));
		assertEquals("renamed guest LAN", queryOne("SELECT VN_Description FROM zVM_Guest_LAN_Table WHERE VN_ID = ?", lanID));

		wu = workunit("Delete z/VM Virtual Network");
		wu.addRequest(new BTSQueueableRequestVirtualNetworkDelete("zVMLAN", lanID, "TESTLAN", dirID, SYSTEM, USER, wu));
		assertEquals(0, run(wu));
		assertNull(queryOne("SELECT VN_ID FROM zVM_Guest_LAN_Table WHERE VN_ID = ?", lanID));
		// Deleting the LAN also deleted the segment that its creation added.
		assertNull(queryOne("SELECT VNS_ID FROM WAVE_Virtual_Network_Segment_Table WHERE VNS_ID = ?", vnsID));
		// (the desktop client disconnects guests first, over SSH for Linux guests; the delete leaves LINUX03's connection row)
		BTSServerJobTestBase.sql("DELETE FROM zVM_Virtual_Network_Connection_Table WHERE Connection_VN_Type = 'zVMLAN' AND Connection_VN_ID = ?", lanID);
	}

	@Test
	public void s9CreatesAndDeletesAVSwitch() throws Exception {
		String dirID = queryOne("SELECT VM_System_Directory FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM);
		// the VSWITCH frame: a persistent, VLAN-unaware IP-layer switch without real devices yet
		BTSWorkunit wu = workunit("Create z/VM Virtual Network");
		// No real devices are passed, so creating the switch needs nothing but the system.
		wu.addRequest(new BTSQueueableRequestVirtualNetworkAddVSwitch("TESTVSW", dirID, SYSTEM, "stand-in VSWITCH", USER, "NO", "", "", "Persistent", "0900", "3", wu));
		assertEquals(0, run(wu));
		String vswID = queryOne("SELECT VN_ID FROM zVM_VSwitch_Table WHERE VN_Name = 'TESTVSW' AND VN_System = ?", SYSTEM);
		assertNotNull(vswID);

		wu = workunit("Delete z/VM Virtual Network");
		wu.addRequest(new BTSQueueableRequestVirtualNetworkDelete("zVMVSwitch", vswID, "TESTVSW", dirID, SYSTEM, USER, wu));
		assertEquals(0, run(wu));
		// The VSWITCH row is looked up by its ID, which the create's name lookup returned.
		assertNull(queryOne("SELECT VN_ID FROM zVM_VSwitch_Table WHERE VN_ID = ?", vswID));
	}

	@Test
	public void s9RefusesAGuestConnectToAUserWithoutNetworkRights() throws Exception {
		// a VSWITCH with its segment, and a user without a role or scope
		String dirID = queryOne("SELECT VM_System_Directory FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM);
		BTSWorkunit wu = workunit("Create z/VM Virtual Network");
		// The switch is created with the administrator's connection before the plain user exists.
		wu.addRequest(new BTSQueueableRequestVirtualNetworkAddVSwitch("CONNVSW", dirID, SYSTEM, "stand-in VSWITCH", USER, "NO", "", "", "Persistent", "0900", "3", wu));
		assertEquals(0, run(wu));
		String vswID = queryOne("SELECT VN_ID FROM zVM_VSwitch_Table WHERE VN_Name = 'CONNVSW' AND VN_System = ?", SYSTEM);
		// Creating the VSWITCH also related a segment to it, under type zVMVSwitch.
		String vnsID = queryOne("SELECT VNS_ID FROM WAVE_Virtual_Network_Segment_Relation_Table WHERE VN_ID = ? AND VN_Type = 'zVMVSwitch'", vswID);
		String plain = "plain" + System.currentTimeMillis() % 100000;
		try {
			// Rule 0 means addUser creates no profile, so the user has neither a role nor a scope.
			addUser(plain, 0);
			BTSConnection plainConn = logIn(plain);
			// This workunit is built by hand with an ID based on the plain user's name, because it
			// is submitted on that user's own connection.
			BTSWorkunit refused = new BTSWorkunit(plain + ".0", "Connect z/VM Guest");
			refused.addRequest(new BTSQueueableRequestGuestConnect(SYSTEM, "LINUX03", vnsID, "zVMVSwitch", vswID, "0700", "ACCESS", new ArrayList<String>(), false, refused));
			// The refusal shows as a nonzero RC from submission, so no connection row is written
			// for this attempt.
			assertNotEquals(0, plainConn.submitWorkunit(refused).getRC());
			// The plain user's session is closed before the administrator submits the same
			// connect.
			plainConn.disconnect();

			// the administrator's connect is stored as a connection to the VSWITCH
			wu = workunit("Connect z/VM Guest");
			wu.addRequest(new BTSQueueableRequestGuestConnect(SYSTEM, "LINUX03", vnsID, "zVMVSwitch", vswID, "0700", "ACCESS", new ArrayList<String>(), false, wu));
			assertEquals(0, run(wu));
			assertEquals("zVMVSwitch", queryOne("SELECT Connection_VN_Type FROM zVM_Virtual_Network_Connection_Table WHERE Connection_VN_ID = ?", vswID));
		} finally {
			// Connection rows go first, then the user, then the switch, so nothing is left that
			// names the deleted VSWITCH.
			BTSServerJobTestBase.sql("DELETE FROM zVM_Virtual_Network_Connection_Table WHERE Connection_VN_ID = ?", vswID);
			ZVMSystemJobsTest.deleteUser(plain);
			wu = workunit("Delete z/VM Virtual Network");
			wu.addRequest(new BTSQueueableRequestVirtualNetworkDelete("zVMVSwitch", vswID, "CONNVSW", dirID, SYSTEM, USER, wu));
			assertEquals(0, run(wu));
		}
	}

	@Test
	public void s9RefusesToRecreateAGuestLANOfASystemOutsideTheScope() throws Exception {
		// a guest LAN stored for another system, and a network administrator scoped to ZVMSYS1 only
		BTSServerJobTestBase.sql("INSERT INTO zVM_Guest_LAN_Table (VN_Name, VN_System, VN_Owner, VN_Protocol, VN_Lifespan) VALUES ('OTHERLAN', 'OTHERSYS', 'NOGUEST', 'QDIO', 'Temporary')");
		String lanID = queryOne("SELECT VN_ID FROM zVM_Guest_LAN_Table WHERE VN_Name = 'OTHERLAN' AND VN_System = ?", "OTHERSYS");
		String admin = "netadm" + System.currentTimeMillis() % 100000;
		try {
			// With a nonzero rule, addUser also creates a profile named after the user, which the
			// next lookup finds.
			addUser(admin, WaveUserDescriptor.NETWORK_ADMIN_MASK);
			HashMap<String, String> actions = new HashMap<String, String>();
			for (String action : WAVEUserPermissionManager.getInstance().getSystemPermissionEntries())
				actions.put(action, "yes");
			int profileID = Integer.parseInt(queryOne("SELECT WAVE_User_Profile_ID FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ?", admin));
			BTSWorkunit wu = workunit("Add Permission");
			// All system permission entries are granted on SYSTEM only, so the new user's scope
			// covers SYSTEM but not OTHERSYS.
			wu.addRequest(new BTSQueueableRequestWAVEUserPermissionAdd(profileID, SYSTEM, "System", SYSTEM, actions, wu));
			assertEquals(0, run(wu));

			// its recreate names ZVMSYS1, the system in its scope
			BTSConnection adminConn = logIn(admin);
			BTSWorkunit recreate = new BTSWorkunit(admin + ".0", "Recreate z/VM Virtual Network");
			// The request names SYSTEM, which is in scope, but the LAN's ID belongs to OTHERSYS,
			// and the test still expects a nonzero RC.
			recreate.addRequest(new BTSQueueableRequestVirtualNetworkRecreate("zVMLAN", lanID, "OTHERLAN", "", SYSTEM, recreate));
			assertNotEquals(0, adminConn.submitWorkunit(recreate).getRC());
			// The session is closed in the try block; the finally block deletes the user and the
			// inserted LAN whether or not the asserts pass.
			adminConn.disconnect();
		} finally {
			ZVMSystemJobsTest.deleteUser(admin);
			BTSServerJobTestBase.sql("DELETE FROM zVM_Guest_LAN_Table WHERE VN_ID = ?", lanID);
		}
	}

	@Test
	public void s9FindsAGuestLANByItsDefaultNIC() throws Exception {
		// a guest LAN with default NIC 0B00, looked up as the virtual network frame checks a NIC
		BTSServerJobTestBase.sql("INSERT INTO zVM_Guest_LAN_Table (VN_Name, VN_System, VN_Owner, VN_Protocol, VN_Lifespan, VN_Default_NIC) VALUES ('NICGLAN', 'NICSYS', 'SYSTEM', 'QDIO', 'Temporary', '0B00')");
		// zVMsystemManager is a singleton, so its current SQL interface is saved, swapped for
		// SRFsystemSQLBTS for the lookup, and restored in the finally block for the rest of the
		// tests.
		SRFsystemSQL systemSQL = zVMsystemManager.getInstance().getSystemSQL();
		zVMsystemManager.getInstance().setSystemSQL(new SRFsystemSQLBTS());
		try {
			// Looks up every guest LAN of NICSYS whose default NIC is 0B00; exactly one row,
			// NICGLAN, must match.
			List<HashMap<String, String>> lans = zVMsystemManager.getInstance().getVNGLANallbyNIC("0B00", "NICSYS");
			assertEquals(lans.toString(), 1, lans.size());
			assertEquals("NICGLAN", lans.get(0).get("VN_Name"));
		} finally {
			zVMsystemManager.getInstance().setSystemSQL(systemSQL);
			BTSServerJobTestBase.sql("DELETE FROM zVM_Guest_LAN_Table WHERE VN_System = 'NICSYS'");
		}
	}

	/** Adds a user with the password Secret-1 and, if the rule is not 0, a profile of that rule without permissions. */
	private static void addUser(String name, int rule) throws Exception {
		// The user is written straight to the database with its password encrypted by
		// SecureStringDB; the call's return data must be true.
		assertTrue(ConnectionToSQLWAVEUser.getInstance().addWAVEuser(name, new SecureStringDB("Secret-1".getBytes()).getEncryptionStringAndIV(), "Pet?", "Rex", "Active", "", "", -1, false, "WAVEinit").getReturnData());
		if (rule != 0)
			assertTrue(WAVEUserProfileManager.getInstance().addWaveUserProfile(name, "", 1, rule, name) >= 0);
	}

	/** Logs a user in as the desktop client does. */
	private static BTSConnection logIn(String name) {
		// connect uses the static port, so it is set from the server's listening port parameter
		// before each login.
		BTSServerJobTestBase.port = WAVEParametersManager.getInstance().getParameterInt("BTS_PARM_ListeningPort");
		// The password matches the one addUser stores.
		return BTSServerJobTestBase.connect(name, "Secret-1");
	}

	@Test
	public void s9ConnectsAndDisconnectsALinuxGuest() throws Exception {
		// LINUX01 runs SLES 12, is connectable and inited for WAVE
		LinuxGuestJobTest.linuxGuest();
		// The guest is set up for WAVE with its root credentials before any request touches its
		// Linux.
		BTSWorkunit wu = workunit("Init for WAVE");
		wu.addRequest(new BTSQueueableRequestGuestInitForWAVE(SYSTEM, "LINUX01", "root", "lnxpw01", "", "", "", wu));
		assertEquals(0, run(wu));

		// a guest LAN with its segment
		String dirID = queryOne("SELECT VM_System_Directory FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM);
		wu = workunit("Create z/VM Virtual Network");
		wu.addRequest(new BTSQueueableRequestVirtualNetworkAddGuestLAN("NICLAN", dirID, SYSTEM, "stand-in guest LAN", "SYSTEM", "QDIO", "Temporary", USER,
				"", "", "", "", "", "0800", "3", "1", wu));
		assertEquals(0, run(wu));
		// The LAN's ID is read back by name and system for the segment connection and the delete.
		String lanID = queryOne("SELECT VN_ID FROM zVM_Guest_LAN_Table WHERE VN_Name = 'NICLAN' AND VN_System = ?", SYSTEM);
		wu = workunit("Add New Virtual Network Segment");
		wu.addRequest(new BTSQueueableRequestVNSAdd("NICVNS", "10.9.1.0", "255.255.255.0", "10.9.1.255", "10.9.1.1", "", "stand-in segment", true, USER, wu));
		assertEquals(0, run(wu));
		String vnsID = queryOne("SELECT VNS_ID FROM WAVE_Virtual_Network_Segment_Table WHERE VNS_Name = ?", "NICVNS");
		wu = workunit("Connect VNS to z/VM Virtual Network");
		// The segment is connected to the LAN before any guest is connected, so the guest
		// connection can refer to both.
		wu.addRequest(new BTSQueueableRequestVNSConnectToVN(vnsID, "NICVNS", "zVMLAN", lanID, "N/A", wu));
		assertEquals(0, run(wu));

		// the VNS connect frame: LINUX01's Linux gets an interface on the LAN with the segment's address
		wu = workunit("Connect to Virtual Network Segment");
		wu.addRequest(new BTSQueueableRequestVNSConnectToGuest(SYSTEM, "LINUX01", "NICVNS", vnsID, "root", "lnxpw01", "", "", "", lanID, "NICLAN", "zVMLAN", "ACCESS",
				"10.9.1.5", wu));
		assertEquals(0, run(wu));
		assertTrue(LinuxGuestJobTest.onGuest("ip -o -4 addr show"), LinuxGuestJobTest.onGuest("ip -o -4 addr show").matches("(?s).* eth\\d+ +inet 10\\.9\\.1\\.5/24 .*"));

		// the VNS disconnect frame takes it away again
		String connID = queryOne("SELECT Connection_ID FROM zVM_Virtual_Network_Connection_Table WHERE Connection_Guest_ID = ? AND Connection_IP_Address = '10.9.1.5'",
				SYSTEM + ".LINUX01");
		wu = workunit("Disconnect from Virtual Network Segment");
		wu.addRequest(new BTSQueueableRequestVNSDisconnectFromGuest(SYSTEM, "LINUX01", "NICVNS", vnsID, connID, "root", "lnxpw01", "", "", "", false, "", wu));
		assertEquals(0, run(wu));
		// After the disconnect, the address must be gone from every interface of the guest.
		assertTrue(LinuxGuestJobTest.onGuest("ip -o -4 addr show"), !LinuxGuestJobTest.onGuest("ip -o -4 addr show").contains("10.9.1.5"));

		wu = workunit("Delete z/VM Virtual Network");
		// The LAN is deleted first, then the segment that was connected to it is removed.
		wu.addRequest(new BTSQueueableRequestVirtualNetworkDelete("zVMLAN", lanID, "NICLAN", dirID, SYSTEM, USER, wu));
		assertEquals(0, run(wu));
		wu = workunit("Remove Virtual Network Segment");
		wu.addRequest(new BTSQueueableRequestVNSRemove(vnsID, "NICVNS", wu));
		assertEquals(0, run(wu));
	}
}
