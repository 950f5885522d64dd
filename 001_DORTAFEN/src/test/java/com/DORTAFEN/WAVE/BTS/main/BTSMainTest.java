/*
 * Tests the server's login paths end to end over its socket. A BTSMain child process is started
 * from the test's own class path and listens on the configured port. Each test opens client
 * connections and asserts the login result codes, adding its users straight into the database and
 * deleting them in finally. Class setup loads the parameters to find the port, refuses to run if
 * something already listens there, and waits up to 40 seconds for the child to listen. Class
 * teardown stops the child, forcibly if it has not ended after 30 seconds.
 */
package com.DORTAFEN.WAVE.BTS.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Client.BTSConnection;
import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Messages.BTSAcknowledge;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAcknowledge;
import com.DORTAFEN.WAVE.BTS.Objects.HandshakeResult;
import com.DORTAFEN.WAVE.BTS.Request.Administrative.BTSAdministrativeRequestSendHeartBeat;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCORGetActive;
import com.DORTAFEN.WAVE.BTS.Request.SRFProcessors.BTSSRFRequestSQLCORGetActiveProcessor;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the server as its users do (BTSMain in its own JVM, against the WAVE database on 127.0.0.1,
 * README setup) and logs in through its socket with the client connection the CLI and the desktop
 * client use. The users a test makes are deleted again; the server is stopped at the end.
 */
public class BTSMainTest {

	/**
	 * Stored key parameters the server must have filled in at its start; the first test checks
	 * that none of them is empty.
	 */
	private static final String[] KEY_PARAMETERS = {"PARAM_CLIENT_AES", "PARAM_WAVE_AES", "PARAM_CHECK_AES", "SECURITY_WAVEUSER_PRVKEY",
			"SECURITY_WAVEUSER_PUBKEY", "PARM_SECURITY_BTS_LINUX_SERVER_PRIVATE_RSA_KEY", "PARM_SECURITY_BTS_LINUX_SERVER_PUBLIC_DSA_RSA_KEY"};

	/**
	 * The child server process and its port, shared by all tests in the class.
	 */
	private static Process server;
	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
		WAVEParametersManager.getInstance().loadParametersFromDB();
		// The port comes from the database parameters, so the clients and the child server agree
		// on it.
		port = WAVEParametersManager.getInstance().getParameterInt("BTS_PARM_ListeningPort");
		assertFalse("a server already listens on port " + port, isListening());

		// The child runs in the parent of the test's working directory, with stdout and stderr
		// merged into a log file under target that the failure messages point to.
		File root = new File(System.getProperty("user.dir")).getParentFile();
		File log = new File(System.getProperty("user.dir"), "target/BTSMainTest-server.log");
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), BTSMain.class.getName())
				.directory(root).redirectErrorStream(true).redirectOutput(log).start();
		// Polls every 200 ms. The loop fails at once if the child exits, reporting its exit code,
		// and fails after 40 seconds otherwise.
		long end = System.currentTimeMillis() + 40000;
		while (!isListening()) {
			assertTrue("server ended with " + (server.isAlive() ? 0 : server.exitValue()) + ", see " + log, server.isAlive());
			assertTrue("server did not listen within 40 s, see " + log, System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
		// Runs the key check in this JVM too, after the server has stored its keys.
		SecurityContext.getInstance().checkKeys();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			if (!server.waitFor(30, TimeUnit.SECONDS))
				server.destroyForcibly().waitFor();
		}
	}

	/**
	 * The port counts as listening when a connect succeeds within 500 ms; any failure reads as not
	 * listening.
	 */
	private static boolean isListening() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A client connection as WAVECLI and the desktop client open it. */
	private static BTSConnection connect(String user, String password, String type, String version, boolean force) {
		BTSClient client = new BTSClient();
		client.setType(type);
		client.setConnectedFromIP("127.0.0.1");
		client.setWAVEUserName(user);
		client.setWAVEUserPassword(password, false);
		client.setVersion(version);
		client.setForceLogin(force);
		BTSConnection conn = new BTSConnection(client);
		// Only the socket is opened here, and each test logs in itself with initConnection. That
		// lets it read the login info or pass the reset question and answer first.
		assertTrue(conn.connect(port));
		return conn;
	}

	/** Logs in on a new connection and, when let in, logs off again. */
	private static int logIn(String user, String password) {
		BTSConnection conn = connect(user, password, "CLI", CommonsBuildStringGen.getMajorVersion(), false);
		int rc = conn.initConnection().getLoginResult();
		// The result code is returned whether or not the login was let in, so callers can assert
		// refusals such as 32.
		if (rc == 0)
			conn.disconnect();
		return rc;
	}

	/** A database user, as the user-create request stores it. */
	private static void addUser(String user, String password, boolean mustChangePassword) {
		// The password is stored encrypted together with its IV, as SecureStringDB gives it,
		// beside the question and answer the password-reset test uses.
		String encrypted = new SecureStringDB(password.getBytes()).getEncryptionStringAndIV();
		// With mustChangePassword set, the next login gives 4, as the expired-password test shows.
		assertTrue(ConnectionToSQLWAVEUser.getInstance().addWAVEuser(user, encrypted, "Pet?", "Rex", "Active", "", "", -1, mustChangePassword, "WAVEinit").getReturnData());
	}

	/** Deletes the user rows a test made, with the first user's profile and permissions. */
	private static void deleteUser(String user) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1/WAVE", SecurityContext.getUserDBInternal(), SecurityContext.getPassWAVEDB())) {
			// Permissions are deleted first because they are found through the profile row deleted
			// after them. Deleting rows that do not exist is harmless, so the same list serves
			// users with or without a profile.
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

	@SuppressWarnings("unchecked")
	private static List<String> systemLog(String corID) throws Exception {
		// An internal client reads the COR rows by running the SRF processor in this JVM rather
		// than through the socket.
		BTSClient internal = new BTSClient("WAVEinit", "", false, "127.0.0.1", "", "GUI");
		BTSSRFRequestSQLCORGetActive request = new BTSSRFRequestSQLCORGetActive(corID, new BTSWorkunitSRF(internal, "get active COR"));
		BTSSRFRequestSQLCORGetActiveProcessor processor = new BTSSRFRequestSQLCORGetActiveProcessor();
		processor.setRequest(request);
		processor.runInternalProcessor();
		// The processor leaves its return object under BTSMessageToSend in the workunit's common
		// request data map.
		UnifiedExternalReturnObject<?> ret = (UnifiedExternalReturnObject<?>) request.getBTSWorkunit().getCommonRequestDataMap().get("BTSMessageToSend");
		List<String> lines = new ArrayList<String>();
		for (HashMap<String, Object> row : (List<HashMap<String, Object>>) ret.getReturnData())
			lines.add((String) row.get("COR_Entry_Contents"));
		return lines;
	}

	@Test
	public void serverStartsAndLogsInThroughItsSocket() throws Exception {
		// parameters and keys as the server checked or generated them at its start
		WAVEParametersManager.getInstance().loadParametersFromDB();
		for (String key : KEY_PARAMETERS)
			assertFalse(key, WAVEParametersManager.getInstance().getParameter(key).isEmpty());
		// Names are made unique per run from the clock, kept to five digits.
		String user = "first" + System.currentTimeMillis() % 100000;
		try {
			BTSConnection conn = connect(user, "Secret-1", "CLI", CommonsBuildStringGen.getMajorVersion(), false);
			// A login info ending in ";true" means this login creates the first user; otherwise
			// the user is added first so the same login still succeeds.
			boolean firstLogin = conn.getLoginInfo().endsWith(";true");
			if (!firstLogin)
				addUser(user, "Secret-1", false);
			// The question and answer go with the login. On a first login they are the ones the
			// new user gets, and otherwise they match those addUser stores.
			HandshakeResult result = conn.initConnection("Pet?", "Rex");
			// The confirmation string is the assertion message, so a failed login shows what the
			// server sent.
			assertEquals(result.getConfirmation(), 0, result.getLoginResult());
			assertEquals(user, result.getUserDesc().getName());
			// The third ';'-separated field of the confirmation carries the system COR ID after
			// the ACTIVE_SYSTEM_COR_ID_KEY prefix, which is cut off.
			String corID = result.getConfirmation().split(";")[2].substring(BTSConnection.ACTIVE_SYSTEM_COR_ID_KEY.length());
			// The server's start-up lines in that COR show that the scheduler and the
			// attention-required service came up and that it reached its wait for clients.
			List<String> log = systemLog(corID);
			assertTrue(log.contains("Initializing BTS Scheduler..."));
			assertTrue(log.contains("Initializing Attention Required Service..."));
			assertTrue(log.contains("Waiting for client connections"));
			conn.disconnect();

			// now a user of the database
			assertEquals(0, logIn(user, "Secret-1"));
			assertEquals(32, logIn(user, "Secret-2"));
		} finally {
			deleteUser(user);
		}
	}

	@Test
	public void unknownUserAndWrongClientVersionAreRefused() throws Exception {
		String user = "version" + System.currentTimeMillis() % 100000;
		addUser(user, "Secret-1", false);
		try {
			// An unknown user name gives 16.
			assertEquals(16, logIn(user + "x", "Secret-1"));
			BTSConnection conn = connect(user, "Secret-1", "CLI", "0.9.9", false);
			// An old client version gets 262144, and the connection is closed afterwards.
			assertEquals(262144, conn.initConnection().getLoginResult());
			assertFalse(conn.isConnected());
		} finally {
			deleteUser(user);
		}
	}

	@Test
	public void forgottenPasswordIsResetWithTheRightAnswer() throws Exception {
		String user = "forgot" + System.currentTimeMillis() % 100000;
		addUser(user, "Secret-1", false);
		try {
			// No password is needed to ask for the reset question; the reply holds the question
			// and the user state joined by ';'.
			BTSConnection conn = connect(user, "", "GUI", CommonsBuildStringGen.getMajorVersion(), false);
			assertEquals("Pet?;Active", conn.getQuestionForWAVEPasswordReset(user));
			// A wrong answer gives 32 and leaves the password unchanged, so the right answer
			// afterwards succeeds and the old password then fails.
			assertEquals(32, conn.updatePassword(user, "Pet?", "Tom", "Secret-2"));
			assertEquals(0, conn.updatePassword(user, "Pet?", "Rex", "Secret-2"));
			assertEquals(32, logIn(user, "Secret-1"));
			assertEquals(0, logIn(user, "Secret-2"));
		} finally {
			deleteUser(user);
		}
	}

	@Test
	public void expiredPasswordIsReplacedAtLogIn() throws Exception {
		String user = "expired" + System.currentTimeMillis() % 100000;
		addUser(user, "Secret-1", true);
		try {
			BTSConnection conn = connect(user, "Secret-1", "GUI", CommonsBuildStringGen.getMajorVersion(), false);
			// A user flagged to change its password gets 4 at login, and the same connection can
			// then set a new password without giving the old one.
			assertEquals(4, conn.initConnection().getLoginResult());
			assertEquals(0, conn.resetPasswordDuringInit(user, "Secret-2"));
			assertEquals(0, logIn(user, "Secret-2"));
		} finally {
			deleteUser(user);
		}
	}

	@Test
	public void heartbeatKeepsTheClientAndASecondLogInEndsTheFirstOnlyWhenForced() throws Exception {
		String user = "beat" + System.currentTimeMillis() % 100000;
		addUser(user, "Secret-1", false);
		try {
			BTSConnection first = connect(user, "Secret-1", "GUI", CommonsBuildStringGen.getMajorVersion(), false);
			assertEquals(0, first.initConnection().getLoginResult());
			// acknowledgements release the submitter, as the clients' own listeners do
			first.addBTSOutputListener(BTSAcknowledge.class, new BTSOutputListener() {
				@Override
				public void printOutput(BTSMessageDescriptor output) {
					BTSMessageDescriptorAcknowledge ack = (BTSMessageDescriptorAcknowledge) output;
					// The lock is the one the submit registered under the workunit's client ID,
					// and its sync data becomes the submit's return, with the verification code as
					// RC.
					WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(ack.getClientID());
					synchronized (lock) {
						UnifiedExternalReturnObject<VerificationResponse> ret = new UnifiedExternalReturnObject<VerificationResponse>();
						ret.setReturnCodeNoMessage(ack.getVerificationResponse().getVerificationResponseRC().getVerificationRC(), 0);
						ret.setReturnData(ack.getVerificationResponse());
						// Released state and data are set under the lock before notifyAll, so the
						// waiting submitter sees both when it wakes.
						lock.setReleased(true);
						lock.setSyncData(ret);
						lock.notifyAll();
					}
				}
			});
			// The client ID follows the clients' form of user name, dot and counter.
			BTSWorkunit workunit = new BTSWorkunit(user + ".0", "Client HeartBeat");
			workunit.addRequest(new BTSAdministrativeRequestSendHeartBeat(workunit));
			workunit.setWorkunitTypeAdministrator();
			UnifiedExternalReturnObject<VerificationResponse> ack = first.submitWorkunit(workunit);
			// The heartbeat must be acknowledged with RC 0 and a workunit ID, and the connection
			// must stay up.
			assertEquals(0, ack.getRC());
			assertNotNull(ack.getReturnData().getWorkunitID());
			assertTrue(first.isConnected());

			BTSConnection second = connect(user, "Secret-1", "GUI", CommonsBuildStringGen.getMajorVersion(), false);
			// A second, unforced login of the same user gives 32768 and leaves the first
			// connection up.
			assertEquals(32768, second.initConnection().getLoginResult());
			assertTrue(first.isConnected());

			BTSConnection forced = connect(user, "Secret-1", "GUI", CommonsBuildStringGen.getMajorVersion(), true);
			assertEquals(0, forced.initConnection().getLoginResult());
			// A forced login ends the first connection without waiting, so its state is polled for
			// up to 10 seconds.
			long end = System.currentTimeMillis() + 10000;
			while (first.isConnected() && System.currentTimeMillis() < end)
				Thread.sleep(100);
			assertFalse(first.isConnected());
			assertTrue(forced.isConnected());
			forced.disconnect();
		} finally {
			deleteUser(user);
		}
	}
}
