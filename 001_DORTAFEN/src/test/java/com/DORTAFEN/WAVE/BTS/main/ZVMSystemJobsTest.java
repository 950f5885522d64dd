/*
 * Runs z/VM system jobs end to end against a server started as a separate JVM. Class setup starts
 * that server, creates a user and logs in, then adds listeners that wake the waiting submitter
 * when its acknowledgement or SRF data arrives. Each test submits work units over the shared
 * static connection and polls for each unit's final return code. defineSystem defines and
 * auto-detects the system at most once per JVM, and ZVMSystemJobTestBase reuses the same setup and
 * teardown. Teardown removes what the tests made through the server's own requests, stops the
 * server, and restores SSH_PORT.
 */
package com.DORTAFEN.WAVE.BTS.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Client.BTSConnection;
import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Messages.BTSAcknowledge;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageEmptySRFRelease;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageSRFReturnData;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAcknowledge;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCPCAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCPCDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolAssocSystem;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolRemove;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDirectoryAssignzVMSystem;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestActivate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDeactivate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestPause;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestRelocate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestResume;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestSendMessage;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityRemove;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemAutodetectActivateSchedule;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemAutodetectFinalRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemCreate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemUpdateTVPAPICreds;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemVerifyConfiguration;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemVerifyDirectoryManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateActiveUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateNetwork;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemResourceUtilization;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdatePrototypes;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditGetLogEntries;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryzVMSystemShutdownTime;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetFinalRC;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEAuditLogEntry;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.versionInfo.CommonsBuildStringGen;
import com.ibm.wave.verification.VerificationResponse;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Defining a CPC and a z/VM system, auto-detecting it, refreshing its guests, DASD, networks and
 * prototypes, and the guest life cycle (activate, pause, resume, deactivate, message, relocate), as the desktop client runs them: a logged-in client submits
 * the same work units its frames build, the server verifies and processes them against the z/VM
 * stand-in (assumed running on its default ports, as .ci/run starts it), and the results are read
 * from the database, from the stand-in and from the return codes the client gets. The system, its
 * CPC and managed entity are deleted at the end through the server's own delete requests.
 */
public class ZVMSystemJobsTest {

	/**
	 * Used as the system name, the managed entity name and the prefix of guest full names, as in
	 * ZVMSYS1.LINUX02.
	 */
	static final String SYSTEM = "ZVMSYS1";
	static final String CPC = "TESTCPC";
	static final String USER = "zvmadmin";
	/**
	 * Each pool ID is this prefix plus a type from POOL_TYPES, for example SYSPOOLDASD; teardown
	 * builds the same IDs to find the pools.
	 */
	static final String POOL_PREFIX = "SYSPOOL";
	static final String[] POOL_TYPES = {"DASD", "OSA", "HIPER", "FCP"};

	/**
	 * The server process this class starts; teardown's finally block stops it even if login or a
	 * test failed.
	 */
	static Process server;
	private static int port;
	static BTSConnection conn;
	/**
	 * One shared counter feeds the client IDs of every work unit and SRF unit, so no two units in
	 * a run get the same ID.
	 */
	private static int clientIDs;
	/**
	 * systemDefined is set once the system row is created. defineAttempted is set before any
	 * request, so together they show whether an earlier definition broke off.
	 */
	private static boolean systemDefined;
	private static boolean defineAttempted;

	@BeforeClass
	public static void startServerAndLogIn() throws Exception {
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
		WAVEParametersManager.getInstance().loadParametersFromDB();
		port = WAVEParametersManager.getInstance().getParameterInt("BTS_PARM_ListeningPort");
		// Guards against talking to a server left over from another run instead of the one started
		// below.
		assertFalse("a server already listens on port " + port, isListening("127.0.0.1", port));
		// The system defined later has its API port set to 44444, so the jobs can only work if
		// something already listens there.
		assertTrue("the z/VM stand-in does not listen on 127.0.0.1:44444", isListening("127.0.0.1", 44444));
		// the stand-in's guests answer SSH on 10022; the server reads SSH_PORT when it starts
		assertTrue(ConnectionToSQLGeneral.getInstance().updateWAVEparameters("SSH_PORT", "10022").getReturnData());
		// Clears rows a crashed earlier run may have left, so the user and profile can be added
		// again below.
		deleteUser(USER);

		// The server runs from the parent of the test's working directory, with the test's own JVM
		// and class path.
		File root = new File(System.getProperty("user.dir")).getParentFile();
		File log = new File(System.getProperty("user.dir"), "target/ZVMSystemJobsTest-server.log");
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				BTSMain.class.getName()).directory(root).redirectErrorStream(true).redirectOutput(log).start();
		// Polls every 200 ms for up to 40 s, and fails at once if the process has already exited
		// rather than waiting out the timeout.
		long end = System.currentTimeMillis() + 40000;
		while (!isListening("127.0.0.1", port)) {
			assertTrue("server ended, see " + log, server.isAlive());
			assertTrue("server did not listen within 40 s, see " + log, System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
		SecurityContext.getInstance().checkKeys();

		// a user with the first user's profile and permissions, as the first log-in makes it
		String encrypted = new SecureStringDB("Secret-1".getBytes()).getEncryptionStringAndIV();
		assertTrue(ConnectionToSQLWAVEUser.getInstance().addWAVEuser(USER, encrypted, "Pet?", "Rex", "Active", "", "", -1, false, "WAVEinit").getReturnData());
		assertTrue(WAVEUserProfileManager.getInstance().addWaveUserProfile(USER, "", 1, 11, USER) >= 0);
		WaveUser waveUser = new WaveUser(USER);
		waveUser.initPermissions();
		assertTrue(waveUser.addFirstUserDefaultPermissions());

		BTSClient client = new BTSClient();
		client.setType("GUI");
		client.setConnectedFromIP("127.0.0.1");
		client.setWAVEUserName(USER);
		client.setWAVEUserPassword("Secret-1", false);
		client.setVersion(CommonsBuildStringGen.getMajorVersion());
		conn = new BTSConnection(client);
		assertTrue(conn.connect(port));
		// A login result of 0 is required before any listener is added or any work unit is
		// submitted.
		assertEquals(0, conn.initConnection().getLoginResult());
		// the client's own listeners: acknowledgements and SRF data release the submitter
		conn.addBTSOutputListener(BTSAcknowledge.class, new BTSOutputListener() {
			@Override
			public void printOutput(BTSMessageDescriptor output) {
				BTSMessageDescriptorAcknowledge ack = (BTSMessageDescriptorAcknowledge) output;
				UnifiedExternalReturnObject<VerificationResponse> ret = new UnifiedExternalReturnObject<VerificationResponse>();
				ret.setReturnCodeNoMessage(ack.getVerificationResponse().getVerificationResponseRC().getVerificationRC(), 0);
				ret.setReturnData(ack.getVerificationResponse());
				// The lock is found through the acknowledgement's client ID, which is the ID that
				// workunit() gave the submitted unit.
				release(ack.getClientID(), ret);
			}
		});
		BTSOutputListener srfData = new BTSOutputListener() {
			@Override
			public void printOutput(BTSMessageDescriptor output) {
				// release() looks up the lock by work unit ID, so this waits in 20 ms steps until
				// the submitter has registered one; if interrupted, it returns without releasing.
				while (!WAVESyncObjectRepository.getInstance().doesSyncObjectForIDExist(output.getBTSWUID())) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						return;
					}
				}
				release(output.getBTSWUID(), output.getReturnData());
			}
		};
		// One listener serves both message types, and an empty release hands on whatever return
		// data its message carries.
		conn.addBTSOutputListener(BTSMessageSRFReturnData.class, srfData);
		conn.addBTSOutputListener(BTSMessageEmptySRFRelease.class, srfData);
	}

	/**
	 * The flag and the data are set before notifyAll, inside the lock's monitor, so a woken waiter
	 * sees both.
	 */
	private static void release(String id, Object data) {
		WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(id);
		synchronized (lock) {
			lock.setReleased(true);
			lock.setSyncData(data);
			lock.notifyAll();
		}
	}

	@AfterClass
	public static void deleteSystemAndStopServer() throws Exception {
		try {
			// Nothing was logged in, so nothing can be deleted through the server; the finally
			// block still stops the server and removes the user.
			if (conn != null && conn.isConnected()) {
				// every step runs, so that a failed one leaves no other rows behind; the RCs are checked last
				List<String> rcs = new ArrayList<String>();
				// Each removal runs only if its row still exists, so teardown also works after a
				// partial definition. The CPC is deleted last, after the system that names it in
				// VM_CPC_ID.
				if (queryOne("SELECT VM_System_Name FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM) != null) {
					// a system is removed only while suspended, as the system frames offer it
					HashMap<String, Object> suspend = new HashMap<String, Object>();
					suspend.put("VM_System_Status", "Suspend");
					BTSWorkunit wu = workunit("Update z/VM system");
					wu.addRequest(new BTSQueueableRequestSystemUpdate(SYSTEM, suspend, wu));
					rcs.add("system suspend " + run(wu));
					wu = workunit("Delete z/VM system");
					wu.addRequest(new BTSQueueableRequestSystemDelete(SYSTEM, wu));
					rcs.add("system delete " + run(wu));
				}
				// Every managed entity row with the system's name is removed, so a duplicate row
				// from a repeated add is cleared too.
				for (String entityID : queryAll("SELECT Entity_ID FROM WAVE_Managed_Entity_Table WHERE Entity_Name = ?", SYSTEM)) {
					BTSWorkunit wu = workunit("Remove managed entity");
					wu.addRequest(new BTSQueueableRequestManagedEntityRemove(entityID, SYSTEM, wu));
					rcs.add("entity remove " + run(wu));
				}
				for (String type : POOL_TYPES) {
					if (queryOne("SELECT Device_Pool_ID FROM zVM_Device_Pool_Table WHERE Device_Pool_ID = ?", POOL_PREFIX + type) != null) {
						BTSWorkunit wu = workunit("Remove device pool");
						wu.addRequest(new BTSQueueableRequestDevicePoolRemove(POOL_PREFIX + type, wu));
						rcs.add("pool remove " + run(wu));
					}
				}
				if (queryOne("SELECT VM_CPC_ID FROM VM_CPC_Table WHERE VM_CPC_ID = ?", CPC) != null) {
					BTSWorkunit wu = workunit("Delete CPC");
					wu.addRequest(new BTSQueueableRequestCPCDelete(CPC, wu));
					rcs.add("CPC delete " + run(wu));
				}
				// Checks that the system row is gone before checking the RCs, so a silent failure
				// of the delete is reported even if every RC was 0.
				assertEquals(null, queryOne("SELECT VM_System_Name FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM));
				// Each entry has the form "step rc", so "system delete 0" passes while "system
				// delete 10" does not, since its last two characters are "10". The whole list
				// appears in the failure message.
				for (String rc : rcs)
					assertTrue(rcs.toString(), rc.endsWith(" 0"));
				conn.disconnect();
			}
		} finally {
			if (server != null) {
				server.destroy();
				// Waits up to 30 s for a normal exit after destroy, then kills the process and
				// waits for it to end.
				if (!server.waitFor(30, TimeUnit.SECONDS))
					server.destroyForcibly().waitFor();
			}
			// Restores the default SSH port that setup changed to 10022, so later runs and other
			// tests read the usual value.
			ConnectionToSQLGeneral.getInstance().updateWAVEparameters("SSH_PORT", "22");
			deleteUser(USER);
		}
	}

	/**
	 * Any connect failure, including the 500 ms timeout, counts as not listening.
	 */
	private static boolean isListening(String host, int p) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(host, p), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Each call opens a new JDBC connection to the local WAVE database with the internal account;
	 * callers close it through try-with-resources.
	 */
	private static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1/WAVE", SecurityContext.getUserDBInternal(), SecurityContext.getPassWAVEDB());
	}

	/**
	 * Returns the first column of the first row, or null when there are no rows. Teardown uses
	 * that null as "already gone".
	 */
	static String queryOne(String sql, String parm) throws Exception {
		try (Connection c = db(); PreparedStatement st = c.prepareStatement(sql)) {
			st.setString(1, parm);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/**
	 * Binds the same value to every placeholder, so the UNION query over guest LANs and VSwitches,
	 * which has two, needs only one argument.
	 */
	static List<String> queryAll(String sql, String parm) throws Exception {
		List<String> out = new ArrayList<String>();
		try (Connection c = db(); PreparedStatement st = c.prepareStatement(sql)) {
			for (int i = 1; i <= st.getParameterMetaData().getParameterCount(); i++)
				st.setString(i, parm);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next())
					out.add(rs.getString(1));
			}
		}
		return out;
	}

	/** Deletes the first user's rows (user, profile, permissions) the test logs in with. */
	static void deleteUser(String user) throws Exception {
		try (Connection c = db()) {
			for (String sql : new String[] {
					"DELETE FROM WAVE_User_Permission_Table WHERE WAVE_User_Permission_Profile_ID IN (SELECT WAVE_User_Profile_ID FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ?)",
					"DELETE FROM WAVE_User_Profile_User_Table WHERE WAVE_User_Profile_User_Name = ?",
					"DELETE FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ?",
					"DELETE FROM WAVE_User_Table WHERE WAVE_User_Name = ?"}) {
				try (PreparedStatement st = c.prepareStatement(sql)) {
					st.setString(1, user);
					st.executeUpdate();
				}
			}
		}
	}

	/**
	 * IDs run zvmadmin.0, zvmadmin.1, and so on, from the same counter that run() and the SRF
	 * queries use.
	 */
	static BTSWorkunit workunit(String name) {
		return new BTSWorkunit(USER + "." + (clientIDs++), name);
	}

	/** Submits a work unit, checks that it is verified, and waits for its final return code (up to 120 s,
	 * more than the longest job's own waits: the installation's status polls, port, program and console). */
	static int run(BTSWorkunit wu) throws Exception {
		UnifiedExternalReturnObject<VerificationResponse> ack = conn.submitWorkunit(wu);
		assertEquals("verification of " + wu.getName(), 0, ack.getRC());
		// This is the server's work unit ID, which the final-RC query uses; it differs from the
		// client ID made by workunit().
		String id = ack.getReturnData().getWorkunitID();
		assertNotNull(id);
		long end = System.currentTimeMillis() + 120000;
		while (true) {
			BTSWorkunitSRF srf = new BTSWorkunitSRF(USER + "." + (clientIDs++), "issue SQL");
			srf.addRequest(new BTSSRFRequestSQLBTSWorkunitGetFinalRC(id, srf));
			@SuppressWarnings("unchecked")
			UnifiedExternalReturnObject<Object> ret = (UnifiedExternalReturnObject<Object>) conn.submitAndWait(srf);
			Integer rc = ret.isEndedOK() ? (Integer) ret.getReturnData() : null;
			if (rc != null && rc.intValue() != -1)
				return rc;
			if (System.currentTimeMillis() > end)
				fail(wu.getName() + " did not end within 120 s: " + queryAll("SELECT CONCAT_WS(' ', Request_Name, Request_Status, Request_Progress) FROM BTS_Request_Table WHERE Request_Workunit_ID = ? ORDER BY Request_Step_Num", id));
			Thread.sleep(250);
		}
	}

	/** The system's definition and auto-detection, as the CPC, system and auto-detect frames submit them (the wizard's
	 * choices: new device pools, no service-machine actions, no dummy region, no AUTOLOG machine). */
	static void defineSystem() throws Exception {
		// Once a definition has broken off, every later test fails here at once instead of
		// defining the system again on top of the rows already made.
		assertFalse("the system's definition failed before", defineAttempted && !systemDefined);
		if (systemDefined)
			return;
		defineAttempted = true;
		// The managed entity and the CPC are added before the system, whose map names the CPC in
		// VM_CPC_ID.
		BTSWorkunit wu = workunit("Add New Managed Entity");
		wu.addRequest(new BTSQueueableRequestManagedEntityAdd(SYSTEM, "z/VM", "stand-in system", wu));
		assertEquals(0, run(wu));
		wu = workunit("Add new CPC");
		wu.addRequest(new BTSQueueableRequestCPCAdd(CPC, "2964 z13", "0ABC1D", "stand-in CPC", wu));
		assertEquals(0, run(wu));

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("VM_System_Name", SYSTEM);
		map.put("VM_system_Description", "z/VM stand-in");
		map.put("VM_System_HOSTNAME", "localhost");
		map.put("VM_System_IP", "127.0.0.1");
		map.put("VM_System_IPv6", "");
		// The system starts out suspended; the auto-detect unit below sets it to Autodetect and,
		// near its end, to Active, which the s4 test then checks.
		map.put("VM_System_Status", "Suspend");
		map.put("VM_System_Type", zVMsystem.TYPE_TEST);
		map.put("VM_System_Version", "VM64");
		map.put("VM_System_Service_Level", 1701);
		map.put("VM_CPC_ID", CPC);
		map.put("VM_System_CPU_no", 4);
		map.put("VM_System_CPU_Serial", "0ABC1D");
		map.put("VM_System_Machine_ID", 0);
		map.put("VM_System_CLC_Server_IP_Address", "127.0.0.1");
		map.put("VM_System_CLC_Server_Port", "1952");
		map.put("VM_System_API_Port", "44444");
		map.put("VM_System_DASD_Dummy_Region_Name", "");
		map.put("VM_System_DASD_Dummy_Region_VOLID", "");
		map.put("VM_System_DIRMAINT_Read_Pass", zVMsystem.DIRECTORY_MANAGER_DIRMAINT);
		map.put("VM_System_Arch", "64");
		map.put("VM_System_Locker", "");
		map.put("VM_System_Ian", "");
		map.put("VM_System_IPL_Time", "");
		map.put("VM_System_AUTOLOG_Name", "");
		map.put("VM_System_AUTOLOG_Pass", "");
		map.put("VM_System_Short_Service_Machine", "WAVEWRKS");
		map.put("VM_System_Long_Service_Machine", "WAVEWRKL");
		map.put("VM_System_CSC_Service_Machine", "WAVEWRKC");
		map.put("VM_System_Performance_Machine", "");
		map.put("VM_System_Service_Machine_Logonby_Access", false);
		map.put("VM_System_NFS_Server_Name", "WAVESERV");
		map.put("VM_System_3270_Port", "23");
		map.put("VM_System_3270_Tunnel", "0");
		map.put("isTLSEnc", false);
		map.put("VM_System_VM_Name", "");
		// The new pool keys are left null here and filled by the auto-detect unit once its pools
		// exist.
		map.put("VM_System_Dir_ID", null);
		map.put("VM_System_New_Dev_Pool_DASD", null);
		map.put("VM_System_New_Dev_Pool_OSA", null);
		map.put("VM_System_New_Dev_Pool_HIPER", null);
		map.put("VM_System_New_Dev_Pool_FCP", null);
		map.put("VM_System_EDEV_Range_Low", "");
		map.put("VM_System_EDEV_Range_High", "");
		wu = workunit("Create new z/VM system");
		wu.addRequest(new BTSQueueableRequestSystemCreate(SYSTEM, map, wu));
		assertEquals(0, run(wu));
		// From here on, later calls return early even if the auto-detect below fails.
		systemDefined = true;

		// the auto-detect wizard's work unit
		wu = workunit("Auto-detect z/VM System");
		wu.setContinueOnFaliure(false);
		HashMap<String, Object> status = new HashMap<String, Object>();
		status.put("VM_System_Status", "Autodetect");
		wu.addRequest(new BTSQueueableRequestSystemUpdate(SYSTEM, status, wu));
		// Each nextStep after a request puts the next request into its own step, keeping the
		// wizard's order: the credentials come before verification, and the refreshes come before
		// the status is set to Active.
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestSystemUpdateTVPAPICreds(SYSTEM, "WAVEADM", "wavepw1", wu));
		wu.nextStep();
		HashMap<String, Object> pools = new HashMap<String, Object>();
		// For each type, the pool is created, then associated with the system, and then stored
		// under the matching key. For example, DASD gives SYSPOOLDASD under
		// VM_System_New_Dev_Pool_DASD.
		for (String type : POOL_TYPES) {
			wu.addRequest(new BTSQueueableRequestDevicePoolAdd(POOL_PREFIX + type, type, "New Device Pool for " + type + " devices for z/VM System " + SYSTEM, "", wu));
			wu.nextStep();
			wu.addRequest(new BTSQueueableRequestDevicePoolAssocSystem(POOL_PREFIX + type, SYSTEM, wu));
			wu.nextStep();
			pools.put("VM_System_New_Dev_Pool_" + type, POOL_PREFIX + type);
		}
		wu.addRequest(new BTSQueueableRequestSystemUpdate(SYSTEM, pools, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestSystemVerifyDirectoryManager(SYSTEM, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestSystemVerifyConfiguration(SYSTEM, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestDirectoryAssignzVMSystem(SYSTEM, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestUpdateUsers("-99", SYSTEM, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestUpdateNetwork("-99", SYSTEM, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestUpdatePrototypes("-99", SYSTEM, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestUpdateDASD(-99, SYSTEM, wu));
		wu.nextStep();
		HashMap<String, Object> active = new HashMap<String, Object>();
		active.put("VM_System_Status", "Active");
		wu.addRequest(new BTSQueueableRequestSystemUpdate(SYSTEM, active, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestSystemAutodetectActivateSchedule(SYSTEM, wu));
		wu.nextStep();
		// Added with addFinalRequest after the last step, rather than as one more ordinary step.
		wu.addFinalRequest(new BTSQueueableRequestSystemAutodetectFinalRequest(SYSTEM, wu));
		assertEquals(0, run(wu));
		// the schedule it activates runs its first guest and network refresh at the next full minute; the jobs start after
		// it, for one landing amid a job records what the job has half made (a connect's NICDEF before its connection row)
		String refreshed = "SELECT COUNT(*) FROM BTS_Workunit_Table WHERE Workunit_Initiator = 'WAVEBTSScheduler' AND Workunit_End_Time IS NOT NULL"
				+ " AND Workunit_Name IN ('BTSQueueableRequestUpdateUsers', 'BTSQueueableRequestUpdateNetwork') AND Workunit_Start_Time >"
				+ " (SELECT MAX(Workunit_Start_Time) FROM BTS_Workunit_Table WHERE Workunit_Name = 'Auto-detect z/VM System')";
		// Waits at most 90 s, in 1 s steps, until two scheduler units of the listed refresh types
		// have ended. It does not fail if they have not, so the tests then go on regardless. The
		// count is read from the first value returned.
		for (int i = 0; i < 90 && Integer.parseInt(BTSServerJobTestBase.query(refreshed).get(0)) < 2; i++)
			Thread.sleep(1000);
	}

	@Test
	public void s4DefinesAutodetectsAndRefreshesASystem() throws Exception {
		defineSystem();
		assertEquals("Active", queryOne("SELECT VM_System_Status FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM));
		assertEquals(CPC, queryOne("SELECT VM_CPC_ID FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM));
		List<String> guests = queryAll("SELECT c.VM_User_Name FROM VM_User_Common_Table c JOIN VM_User_Specific_Table s ON c.VM_User_ID = s.VM_User_ID WHERE s.VM_User_System_Name = ?", SYSTEM);
		assertTrue(guests.toString(), guests.containsAll(java.util.Arrays.asList("TCPIP", "LINUX01", "LINUX02", "LINUX03")));
		List<String> volumes = queryAll("SELECT Volume_VOLSER FROM VM_DASD_Volume_Table WHERE Volume_Sysname = ?", SYSTEM);
		assertTrue(volumes.toString(), volumes.containsAll(java.util.Arrays.asList("LX0200", "LX0201", "LNXFRE")));
		// Both placeholders are bound to SYSTEM by queryAll, so the list holds guest LAN and
		// VSwitch names together.
		List<String> networks = queryAll("SELECT VN_Name FROM zVM_Guest_LAN_Table WHERE VN_System = ? UNION SELECT VN_Name FROM zVM_VSwitch_Table WHERE VN_System = ?", SYSTEM);
		assertTrue(networks.toString(), networks.containsAll(java.util.Arrays.asList("GLAN1", "VSW1")));
		List<String> prototypes = queryAll("SELECT c.VM_User_Prototype_Name FROM VM_Prototype_Common_Table c JOIN VM_Prototype_Specific_Table s ON c.VM_User_Prototype_Id = s.VM_User_Prototype_Id WHERE s.VM_User_Prototype_System_Name = ?", SYSTEM);
		assertTrue(prototypes.toString(), prototypes.contains("LINUX"));
	}

	/** The guest's status after the server's own active-guest refresh has read the stand-in's z/VM. */
	static String guestStatus(String guest) throws Exception {
		BTSWorkunit wu = workunit("Update active users");
		wu.addRequest(new BTSQueueableRequestUpdateActiveUsers(SYSTEM, wu));
		assertEquals(0, run(wu));
		return queryOne("SELECT VM_User_Status FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ?", SYSTEM + "." + guest);
	}

	/** Runs one life-cycle request on a guest and returns its work unit's final RC. */
	private static int guestAction(String name, java.util.function.Function<BTSWorkunit, com.DORTAFEN.WAVE.BTS.Request.BTSRequest> request) throws Exception {
		BTSWorkunit wu = workunit(name);
		wu.addRequest(request.apply(wu));
		return run(wu);
	}

	@Test
	public void s5RunsAGuestThroughItsLifeCycle() throws Exception {
		defineSystem();
		// The same guest goes through every step, so each assertion depends on the state that the
		// step before it left.
		String guest = "LINUX02";
		assertEquals(0, guestAction("Activate", wu -> new BTSQueueableRequestGuestActivate(SYSTEM, guest, wu)));
		// the activation's audit row, as View Audit Log lists the newest rows with its default filter
		BTSWorkunitSRF srf = new BTSWorkunitSRF(USER + "." + (clientIDs++), "Query Request Log Entries");
		srf.addRequest(new BTSSRFRequestAuditGetLogEntries("%", "%", "", "%", false, false, "", "", "DESC", ">=", "<=", "0", "100", srf));
		@SuppressWarnings("unchecked")
		List<WAVEAuditLogEntry> log = (List<WAVEAuditLogEntry>) ((UnifiedExternalReturnObject<Object>) conn.submitAndWait(srf)).getReturnData();
		assertNotNull("View Audit Log read no rows", log);
		// The entry must match on all three of message code, user and exact text, so a row from
		// another user or another guest does not count.
		assertTrue(log.stream().anyMatch(e -> "HWVB0195I".equals(e.getMsgCode()) && USER.equals(e.getWaveUser())
				&& ("Guest " + guest + " on system " + SYSTEM + " activated").equals(e.getMsgText())));
		assertEquals("Active", guestStatus(guest));
		assertEquals(0, guestAction("Pause", wu -> new BTSQueueableRequestGuestPause(SYSTEM, guest, wu)));
		assertEquals(0, guestAction("Resume", wu -> new BTSQueueableRequestGuestResume(SYSTEM, guest, wu)));
		// shown paused while z/VM has it running, the resume that z/VM refuses fails
		BTSServerJobTestBase.sql("UPDATE VM_User_Specific_Table SET VM_User_Status = 'Paused' WHERE VM_User_Full_Name = ?", SYSTEM + "." + guest);
		assertTrue(guestAction("Resume", wu -> new BTSQueueableRequestGuestResume(SYSTEM, guest, wu)) != 0);
		// (recycle, which waits a fixed 30 s for the shutdown, runs through the same processor in 009's WAVECLITest)
		assertEquals(0, guestAction("Deactivate", wu -> new BTSQueueableRequestGuestDeactivate(SYSTEM, guest, "IMMED", wu)));
		// Checked through a new refresh, not the request's RC alone, so the database has to show
		// the state the server reads back.
		assertEquals("Inactive", guestStatus(guest));
	}

	@Test
	public void s5SendsAMessageToAGuestAndIsRefusedARelocation() throws Exception {
		defineSystem();
		// a message to the consoles of LINUX01's Linux, as the multiple-task message frame sends it
		assertEquals(0, guestAction("Send message", wu -> new BTSQueueableRequestGuestSendMessage(SYSTEM, "LINUX01", "root", "lnxpw01", "", "", "",
				"maintenance at 22:00\nplease log off", USER, wu)));
		// The text is checked with its embedded newline and a trailing newline, prefixed by the
		// sending user's name.
		assertTrue(LinuxGuestJobTest.onGuest("cat /dev/console").contains("Message from " + USER + ": maintenance at 22:00\nplease log off\n"));
		// Same message with a wrong password: the work unit must end with a non-zero RC.
		assertTrue(guestAction("Send message", wu -> new BTSQueueableRequestGuestSendMessage(SYSTEM, "LINUX01", "root", "wrong", "", "", "", "hello", USER, wu)) != 0);
		// the stand-in is one z/VM system, no SSI member: CP refuses to move the guest, which stays where it is
		assertTrue(guestAction("Relocate", wu -> new BTSQueueableRequestGuestRelocate(SYSTEM, "LINUX01", SYSTEM, "MOVE", "", "NO", null, null, wu)) != 0);
		// Read directly from the table without a refresh, so this is the state the failed
		// relocation left in the database.
		assertEquals("Active", queryOne("SELECT VM_User_Status FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ?", SYSTEM + ".LINUX01"));
	}

	@Test
	public void s4StoresTheSystemsResourceUtilization() throws Exception {
		defineSystem();
		String row = "SELECT CONCAT_WS(' ', VM_Performance_CPU, VM_Performance_Page, VM_Performance_Spool, VM_Performance_Storage_Real) FROM VM_Performance_Table WHERE VM_Performance_System_Name = ?";
		// The three counters are set to -1 first, so the values asserted below must have been
		// written by this refresh.
		BTSServerJobTestBase.sql("UPDATE VM_Performance_Table SET VM_Performance_CPU = -1, VM_Performance_Page = -1, VM_Performance_Spool = -1 WHERE VM_Performance_System_Name = ?", SYSTEM);
		BTSWorkunit wu = workunit("Update System Resource Utilization");
		wu.addRequest(new BTSQueueableRequestUpdateSystemResourceUtilization(SYSTEM, wu));
		assertEquals(0, run(wu));
		// the stand-in's CPUs (12, 9, 7 and 4 % busy), page volume (20 % in use), spool volume (30 %) and 16G of real storage
		assertEquals("8 20 30 16384", queryOne(row, SYSTEM));
	}

	@Test
	public void s4QueriesTheSystemsShutdownTime() throws Exception {
		defineSystem();
		// as the system shutdown frame checks the interval it is given
		BTSWorkunitSRF srf = new BTSWorkunitSRF(USER + "." + (clientIDs++), "Query zVM System Shutdown Time");
		srf.addRequest(new BTSSRFRequestQueryzVMSystemShutdownTime(SYSTEM, srf));
		@SuppressWarnings("unchecked")
		UnifiedExternalReturnObject<Object> ret = (UnifiedExternalReturnObject<Object>) conn.submitAndWait(srf);
		// On failure the message shows RC/RS, because the return data alone would not say why the
		// query failed.
		assertTrue(ret.getRC() + "/" + ret.getRS(), ret.isEndedOK());
		// the stand-in's seed: system.shutdowntime=300
		assertEquals("300", ret.getReturnData().toString());
	}
}
