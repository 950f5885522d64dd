/*
 * Tests the WAVECLI program as a separate JVM against a BTS server that this class starts itself.
 * Setup loads messages and parameters from the database, starts BTSMain and polls its port, and
 * creates a WAVE user with first-user permissions directly in the tables. It then logs in through
 * a BTSConnection and submits work units that add a managed entity, a CPC and a z/VM system and
 * auto-detect it. Two output listeners pass acknowledgements and SRF results to the WAVESyncLock
 * registered under the matching ID, and run polls each work unit's final RC. The tests call cli or
 * cliAs and check exit codes and output. Cleanup removes the system, entity and CPC through work
 * units, stops the server and deletes the user.
 */
package com.DORTAFEN.WAVE.CLI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Client.BTSConnection;
import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSAcknowledge;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageSRFReturnData;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAcknowledge;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCPCAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCPCDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDirectoryAssignzVMSystem;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityAdd;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestManagedEntityRemove;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemCreate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemUpdateTVPAPICreds;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemVerifyConfiguration;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetFinalRC;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.versionInfo.CommonsBuildStringGen;
import com.ibm.wave.verification.VerificationResponse;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * WAVECLI run as its users run it (the README's command, as a program of its own)
 * against the server started as the README starts it, with the z/VM stand-in running (as .ci/run
 * starts it). The test's user and the stand-in's system are prepared through the server's own
 * requests and removed the same way at the end.
 */
public class WAVECLITest {

	/**
	 * Setup fails if a system of this name already exists in VM_System_Table, and cleanup deletes
	 * it.
	 */
	private static final String SYSTEM = "ZVMSYS1";
	/**
	 * The CPC the system is attached to. Cleanup deletes it only if it is still in VM_CPC_Table.
	 */
	private static final String CPC = "CLICPC";
	/**
	 * Used by the BTSConnection and by every cliAs call. deleteUser removes it before setup and
	 * again after the class.
	 */
	private static final String USER = "cliadmin";
	private static final String PASSWORD = "Secret-1";

	/**
	 * Parent of the working directory. Module class paths and the server's working directory are
	 * resolved from it.
	 */
	private static File root;
	private static Process server;
	private static int port;
	private static BTSConnection conn;
	/**
	 * Appended to the user name to give each work unit a distinct client ID, for example
	 * cliadmin.0 and then cliadmin.1. workunit and the SRF polling in run share it.
	 */
	private static int clientIDs;

	/**
	 * Puts the module's target/classes first, followed by the trimmed contents of its
	 * target/classpath.txt. Both must exist under root, for example for 001_DORTAFEN (the server)
	 * and 009_WAVE (the CLI).
	 */
	private static String classPath(String module) throws Exception {
		return new File(root, module + "/target/classes") + File.pathSeparator
				+ new String(Files.readAllBytes(new File(root, module + "/target/classpath.txt").toPath()), StandardCharsets.UTF_8).trim();
	}

	/**
	 * Uses a 500 ms connect timeout. Any failure, whether refused or timed out, counts as not
	 * listening.
	 */
	private static boolean isListening(int p) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", p), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Opens a new JDBC connection as the internal database user on every call. The caller must
	 * close it.
	 */
	private static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:mariadb://127.0.0.1/WAVE", SecurityContext.getUserDBInternal(), SecurityContext.getPassWAVEDB());
	}

	/**
	 * Returns the first column of the first row, or null when no row matches, which callers read
	 * as "does not exist".
	 */
	private static String queryOne(String sql, String parm) throws Exception {
		try (Connection c = db(); PreparedStatement st = c.prepareStatement(sql)) {
			st.setString(1, parm);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/**
	 * Deletes dependent rows first: the profile's permissions, the profile membership, the
	 * profile, then the user. Matching no rows is not an error, so this works both before setup
	 * and in cleanup.
	 */
	private static void deleteUser() throws Exception {
		try (Connection c = db()) {
			for (String sql : new String[] {
					"DELETE FROM WAVE_User_Permission_Table WHERE WAVE_User_Permission_Profile_ID IN (SELECT WAVE_User_Profile_ID FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ?)",
					"DELETE FROM WAVE_User_Profile_User_Table WHERE WAVE_User_Profile_User_Name = ?",
					"DELETE FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ?",
					"DELETE FROM WAVE_User_Table WHERE WAVE_User_Name = ?"}) {
				try (PreparedStatement st = c.prepareStatement(sql)) {
					st.setString(1, USER);
					st.executeUpdate();
				}
			}
		}
	}

	/** Submits a work unit as the desktop client does and waits for its final return code. */
	private static int run(BTSWorkunit wu) throws Exception {
		// A non-zero verification RC means the server refused the work unit. Otherwise the
		// acknowledgement carries the work unit ID used for polling.
		UnifiedExternalReturnObject<VerificationResponse> ack = conn.submitWorkunit(wu);
		assertEquals("verification of " + wu.getName(), 0, ack.getRC());
		String id = ack.getReturnData().getWorkunitID();
		// Each poll below submits a new SRF work unit with its own client ID, until this 45 s
		// deadline passes.
		long end = System.currentTimeMillis() + 45000;
		while (true) {
			BTSWorkunitSRF srf = new BTSWorkunitSRF(USER + "." + (clientIDs++), "issue SQL");
			srf.addRequest(new BTSSRFRequestSQLBTSWorkunitGetFinalRC(id, srf));
			@SuppressWarnings("unchecked")
			UnifiedExternalReturnObject<Object> ret = (UnifiedExternalReturnObject<Object>) conn.submitAndWait(srf);
			// Only an OK reply is read as an RC. A non-OK reply or a value of -1 keeps polling
			// every 250 ms.
			Integer rc = ret.isEndedOK() ? (Integer) ret.getReturnData() : null;
			if (rc != null && rc.intValue() != -1)
				return rc;
			assertTrue(wu.getName() + " did not end within 45 s", System.currentTimeMillis() < end);
			Thread.sleep(250);
		}
	}

	private static BTSWorkunit workunit(String name) {
		return new BTSWorkunit(USER + "." + (clientIDs++), name);
	}

	@BeforeClass
	public static void startServerAndDefineSystem() throws Exception {
		root = new File(System.getProperty("user.dir")).getParentFile();
		// Messages and parameters must be wired to their SQL sources before any parameter, such as
		// the listening port, can be read.
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
		WAVEParametersManager.getInstance().loadParametersFromDB();
		port = WAVEParametersManager.getInstance().getParameterInt("BTS_PARM_ListeningPort");
		// Fails early if the port is taken, so the tests cannot reach a server this class did not
		// start.
		assertFalse("a server already listens on port " + port, isListening(port));
		// The z/VM API endpoint must already be up, because the system defined below sets its API
		// port to 44444.
		assertTrue("the z/VM stand-in does not listen on 127.0.0.1:44444", isListening(44444));
		// The create work unit below needs the name to be free.
		assertEquals("the stand-in's system is defined already", null, queryOne("SELECT VM_System_Name FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM));

		// the server, with the README's command
		File log = new File(System.getProperty("user.dir"), "target/WAVECLITest-server.log");
		// Server output goes to a log under target so that a failed start can be inspected.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath("001_DORTAFEN"), "com.DORTAFEN.WAVE.BTS.main.BTSMain")
				.directory(root).redirectErrorStream(true).redirectOutput(log).start();
		long end = System.currentTimeMillis() + 40000;
		// Polls every 200 ms. It fails at once if the process has ended, and after 40 s otherwise.
		while (!isListening(port)) {
			assertTrue("server ended, see " + log, server.isAlive());
			assertTrue("server did not listen within 40 s, see " + log, System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
		SecurityContext.getInstance().checkKeys();

		// a user with the first user's profile and permissions, as the first log-in makes it
		deleteUser();
		// The password is stored in the encrypted form that SecureStringDB produces.
		String encrypted = new SecureStringDB(PASSWORD.getBytes()).getEncryptionStringAndIV();
		assertTrue(ConnectionToSQLWAVEUser.getInstance().addWAVEuser(USER, encrypted, "Pet?", "Rex", "Active", "", "", -1, false, "WAVEinit").getReturnData());
		// Any result of 0 or more counts as success; a negative result fails setup.
		assertTrue(WAVEUserProfileManager.getInstance().addWaveUserProfile(USER, "", 1, 11, USER) >= 0);
		WaveUser waveUser = new WaveUser(USER);
		// Permissions are initialised before the first user's default permissions are added to
		// them.
		waveUser.initPermissions();
		assertTrue(waveUser.addFirstUserDefaultPermissions());

		// the stand-in's system, defined through the server as the desktop client defines it
		BTSClient client = new BTSClient();
		client.setType("GUI");
		client.setConnectedFromIP("127.0.0.1");
		client.setWAVEUserName(USER);
		client.setWAVEUserPassword(PASSWORD, false);
		client.setVersion(CommonsBuildStringGen.getMajorVersion());
		conn = new BTSConnection(client);
		assertTrue(conn.connect(port));
		// A login result of 0 is required before any work unit is submitted.
		assertEquals(0, conn.initConnection().getLoginResult());
		// For each acknowledgement, builds a return object whose status comes only from the
		// verification RC (0 is OK, 1 to 3 is a warning, anything else an error). It releases the
		// lock under the acknowledgement's client ID with that object.
		conn.addBTSOutputListener(BTSAcknowledge.class, new BTSOutputListener() {
			@Override
			public void printOutput(BTSMessageDescriptor output) {
				BTSMessageDescriptorAcknowledge ack = (BTSMessageDescriptorAcknowledge) output;
				UnifiedExternalReturnObject<VerificationResponse> ret = new UnifiedExternalReturnObject<VerificationResponse>();
				ret.setReturnCodeNoMessage(ack.getVerificationResponse().getVerificationResponseRC().getVerificationRC(), 0);
				ret.setReturnData(ack.getVerificationResponse());
				release(ack.getClientID(), ret);
			}
		});
		conn.addBTSOutputListener(BTSMessageSRFReturnData.class, new BTSOutputListener() {
			@Override
			public void printOutput(BTSMessageDescriptor output) {
				// An SRF result can arrive before a lock exists for its ID, so this waits in 20 ms
				// steps. If interrupted it returns and the result is dropped.
				while (!WAVESyncObjectRepository.getInstance().doesSyncObjectForIDExist(output.getBTSWUID())) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						return;
					}
				}
				release(output.getBTSWUID(), output.getReturnData());
			}
		});

		// Three work units run in order: the managed entity, then the CPC, then the system whose
		// map names the CPC.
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
		// The system starts in Suspend. The auto-detect work unit moves it to Autodetect and ends
		// by setting it Active.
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
		// Points the system's API at the endpoint checked on port 44444 at startup.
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
		map.put("VM_System_EDEV_Range_Low", "");
		map.put("VM_System_EDEV_Range_High", "");
		wu = workunit("Create new z/VM system");
		wu.addRequest(new BTSQueueableRequestSystemCreate(SYSTEM, map, wu));
		assertEquals(0, run(wu));
		// the parts of the auto-detect the CLI's commands read: credentials, configuration, directory, guests
		wu = workunit("Auto-detect z/VM System");
		wu.setContinueOnFaliure(false);
		HashMap<String, Object> autodetect = new HashMap<String, Object>();
		autodetect.put("VM_System_Status", "Autodetect");
		wu.addRequest(new BTSQueueableRequestSystemUpdate(SYSTEM, autodetect, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestSystemUpdateTVPAPICreds(SYSTEM, "WAVEADM", "wavepw1", wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestSystemVerifyConfiguration(SYSTEM, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestDirectoryAssignzVMSystem(SYSTEM, wu));
		wu.nextStep();
		wu.addRequest(new BTSQueueableRequestUpdateUsers("-99", SYSTEM, wu));
		wu.nextStep();
		HashMap<String, Object> active = new HashMap<String, Object>();
		active.put("VM_System_Status", "Active");
		wu.addRequest(new BTSQueueableRequestSystemUpdate(SYSTEM, active, wu));
		assertEquals(0, run(wu));
	}

	/**
	 * Marks the lock released, stores the data and wakes every waiter, all inside the lock's
	 * monitor, so a waiter sees both values together. An ID with no registered lock makes the
	 * synchronized statement throw NullPointerException.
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
			// Work units run only if setup reached a live connection; the finally block runs in
			// every case.
			if (conn != null && conn.isConnected()) {
				List<String> rcs = new ArrayList<String>();
				// Suspends the system before deleting it. Each RC is recorded instead of asserted,
				// so later cleanup steps still run.
				if (queryOne("SELECT VM_System_Name FROM VM_System_Table WHERE VM_System_Name = ?", SYSTEM) != null) {
					HashMap<String, Object> suspend = new HashMap<String, Object>();
					suspend.put("VM_System_Status", "Suspend");
					BTSWorkunit wu = workunit("Update z/VM system");
					wu.addRequest(new BTSQueueableRequestSystemUpdate(SYSTEM, suspend, wu));
					rcs.add("suspend " + run(wu));
					wu = workunit("Delete z/VM system");
					wu.addRequest(new BTSQueueableRequestSystemDelete(SYSTEM, wu));
					rcs.add("system delete " + run(wu));
				}
				String entityID;
				// Removes entities named after the system one at a time. The limit of 10 recorded
				// RCs ends the loop if a row keeps coming back.
				while ((entityID = queryOne("SELECT Entity_ID FROM WAVE_Managed_Entity_Table WHERE Entity_Name = ?", SYSTEM)) != null && rcs.size() < 10) {
					BTSWorkunit wu = workunit("Remove managed entity");
					wu.addRequest(new BTSQueueableRequestManagedEntityRemove(entityID, SYSTEM, wu));
					rcs.add("entity remove " + run(wu));
				}
				if (queryOne("SELECT VM_CPC_ID FROM VM_CPC_Table WHERE VM_CPC_ID = ?", CPC) != null) {
					BTSWorkunit wu = workunit("Delete CPC");
					wu.addRequest(new BTSQueueableRequestCPCDelete(CPC, wu));
					rcs.add("CPC delete " + run(wu));
				}
				// Disconnects before checking, then requires every recorded entry to end in " 0",
				// for example "suspend 0".
				conn.disconnect();
				for (String rc : rcs)
					assertTrue(rcs.toString(), rc.endsWith(" 0"));
			}
		} finally {
			// Runs even after a failed check. It asks the server to stop, waits 30 s, then kills
			// it forcibly; the user is deleted last.
			if (server != null) {
				server.destroy();
				if (!server.waitFor(30, TimeUnit.SECONDS))
					server.destroyForcibly().waitFor();
			}
			deleteUser();
		}
	}

	/** The exit code and output of WAVECLI run with the README's command. */
	private static class Result {
		/**
		 * Exit code of the WAVECLI process.
		 */
		int rc;
		/**
		 * Merged stdout and stderr of the process.
		 */
		String out;
	}

	/**
	 * Starts WAVECLI from root with the 009_WAVE class path and reads input from /dev/null, so a
	 * prompt sees end of file. Output goes to a temporary file instead of a pipe, so waitFor
	 * cannot block on a full buffer; the file is read and then deleted.
	 */
	private static Result cli(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", classPath("009_WAVE"),
				"com.DORTAFEN.WAVE.CLI.WAVECLI"));
		cmd.addAll(Arrays.asList(args));
		File out = File.createTempFile("wavecli", ".out");
		Process p = new ProcessBuilder(cmd).directory(root).redirectErrorStream(true).redirectOutput(out)
				.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
		assertTrue("WAVECLI did not end within 120 s", p.waitFor(120, TimeUnit.SECONDS));
		Result r = new Result();
		r.rc = p.exitValue();
		r.out = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		out.delete();
		return r;
	}

	/**
	 * Puts the login and server options in front of the command, so each call is a fresh CLI
	 * session as the test user against the test server.
	 */
	private static Result cliAs(String... command) throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList("-u", USER, "-p", PASSWORD, "-bts", "127.0.0.1", "-port", Integer.toString(port)));
		args.addAll(Arrays.asList(command));
		return cli(args.toArray(new String[0]));
	}

	@Test
	public void c7HelpListsTheCommands() throws Exception {
		// Help is printed without any login options and exits with 0.
		Result r = cli("?");
		assertEquals(r.out, 0, r.rc);
		for (String syntax : new String[] {"display <guests", "details Guest_Name", "status workunit-ID", "activate Guest_Name", "deactivate Guest_Name",
				"recycle ", "pause Guest_Name", "resume ", "signalActivationDone guestID", "signalNetworkDone systemName GuestName networkChange"})
			assertTrue(syntax + " in " + r.out, r.out.contains(syntax));
	}

	@Test
	public void c1DisplaysSystemsGuestsLparsAndDirectories() throws Exception {
		Result r = cliAs("display", "systems");
		assertEquals(r.out, 0, r.rc);
		assertTrue(r.out, r.out.contains(SYSTEM));
		// COR entries are listed by default; the -noCOR run below must not show them.
		assertTrue(r.out, r.out.contains("COR Entry Start"));
		// -tvp selects the system. The filter LINUX0.* must keep LINUX01 to LINUX03 and leave out
		// TCPIP.
		r = cliAs("-tvp", SYSTEM, "-noCOR", "display", "guests", "LINUX0.*");
		assertEquals(r.out, 0, r.rc);
		assertFalse(r.out, r.out.contains("COR Entry Start"));
		r = cliAs("-tvp", SYSTEM, "display", "guests", "LINUX0.*");
		assertTrue(r.out, r.out.contains("LINUX01") && r.out.contains("LINUX02") && r.out.contains("LINUX03"));
		assertFalse(r.out, r.out.contains("TCPIP"));
		r = cliAs("display", "lpars");
		assertEquals(r.out, 0, r.rc);
		r = cliAs("display", "directories");
		assertEquals(r.out, 0, r.rc);
		assertTrue(r.out, r.out.contains("New directory for " + SYSTEM));
	}

	@Test
	public void c2c3c4c5DetailsLifeCycleStatusAndSignalsFromACommandFile() throws Exception {
		Result r = cliAs("-tvp", SYSTEM, "details", "LINUX01");
		assertEquals(r.out, 0, r.rc);
		assertTrue(r.out, r.out.contains("LINUX01"));

		// LINUX03 is logged off in the stand-in; activate it (the CLI's default, with the guest's IAN
		// looked up) and deactivate it again
		r = cliAs("-tvp", SYSTEM, "activate", "LINUX03");
		assertEquals(r.out, 0, r.rc);
		// Takes the work unit ID from the "BTS workunit completed:" line, up to the first
		// whitespace, and then passes it to status.
		Matcher m = Pattern.compile("BTS workunit completed: (\\S+)").matcher(r.out);
		assertTrue(r.out, m.find());
		String workunitID = m.group(1);

		// the activation's work unit
		r = cliAs("status", workunitID);
		assertEquals(r.out, 0, r.rc);
		assertTrue(r.out, r.out.contains(workunitID));

		// activate leaves the guest Starting Up; pause and recycle need Active, which the server's
		// scheduled guest refresh (every 20 s) sets once z/VM lists the guest as logged on
		long end = System.currentTimeMillis() + 45000;
		// Reads the status from the database every 250 ms for up to 45 s. The full name is the
		// system and the guest joined by a dot, for example ZVMSYS1.LINUX03.
		while (!"Active".equals(queryOne("SELECT VM_User_Status FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ?", SYSTEM + ".LINUX03"))) {
			assertTrue("LINUX03 did not become Active within 45 s", System.currentTimeMillis() < end);
			Thread.sleep(250);
		}

		// a command file with the rest of the life cycle and the signals
		File commands = File.createTempFile("wavecli", ".cmd");
		// the guest signals its activation while it runs, and its network going down before it stops
		Files.write(commands.toPath(), Arrays.asList("pause LINUX03", "resume LINUX03", "recycle LINUX03 IMMED", "signalactivationdone " + SYSTEM + ".LINUX03",
				"signalnetworkdone " + SYSTEM + " LINUX03 down", "deactivate LINUX03 IMMED"), StandardCharsets.UTF_8);
		// -f runs every command from the file in one invocation; the file is deleted right after.
		r = cliAs("-tvp", SYSTEM, "-ignoreIAN", "-f", commands.getPath());
		commands.delete();
		assertEquals(r.out, 0, r.rc);
		// The name is quoted so its spaces match literally, and [^\n]* keeps " RC: 0" on the same
		// line as the operation.
		for (String name : new String[] {"Pause", "Resume", "Recycle", "Deactivate", "Signal Activation Done", "Signal Network Done"})
			assertTrue(name + " in " + r.out, Pattern.compile(Pattern.quote(name) + "[^\\n]* RC: 0").matcher(r.out).find());
	}

	/** The server listens in plain (USE_BTS_GUI_TLS_ENC 0); a client whose parameters ask for TLS does not connect to it in plain. */
	@Test
	public void aClientAskingForTLSDoesNotFallBackToPlain() throws Exception {
		// Saves the shared parameter and restores it in finally, so cleanup and later tests in
		// this JVM see the original value.
		String tls = WAVEParametersManager.getInstance().getParameter("USE_BTS_GUI_TLS_ENC");
		BTSClient client = new BTSClient();
		client.setConnectedFromIP("127.0.0.1");
		BTSConnection tlsConn = new BTSConnection(client);
		WAVEParametersManager.getInstance().setParameter("USE_BTS_GUI_TLS_ENC", "1");
		try {
			// The client asks for TLS while the server listens in plain, so connect must return
			// false.
			assertFalse(tlsConn.connect(port));
		} finally {
			WAVEParametersManager.getInstance().setParameter("USE_BTS_GUI_TLS_ENC", tls);
		}
	}

	@Test
	public void wrongPasswordAndUnknownCommandEndWithTheirExitCodes() throws Exception {
		// A wrong password must give exit code 20 and the login error text.
		Result r = cli("-u", USER, "-p", "Wrong-1", "-bts", "127.0.0.1", "-port", Integer.toString(port), "display", "systems");
		assertEquals(r.out, 20, r.rc);
		assertTrue(r.out, r.out.contains("Username/Password incorrect"));
		// An unknown command also gives exit code 20.
		r = cliAs("frobnicate", "x");
		assertEquals(r.out, 20, r.rc);
		assertTrue(r.out, r.out.contains("Unknown command \"frobnicate\""));
		// Leaving out the user name and the port gives exit code 8.
		r = cli("-p", PASSWORD, "-bts", "127.0.0.1", "display", "systems");
		assertEquals(r.out, 8, r.rc);
	}
}
