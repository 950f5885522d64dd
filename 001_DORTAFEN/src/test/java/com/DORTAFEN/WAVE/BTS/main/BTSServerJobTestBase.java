package com.DORTAFEN.WAVE.BTS.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Client.BTSConnection;
import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Messages.BTSAcknowledge;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitEnded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageSRFReturnData;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorAcknowledge;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorBTSWorkunitEnded;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptorSRFReturnData;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitRestrictor;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.versionInfo.CommonsBuildStringGen;
import com.ibm.wave.verification.VerificationResponse;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;

/**
 * The server as its users run it (BTSMain in its own JVM against the WAVE database, README setup),
 * and one logged-in client (the commons BTSConnection with the listeners the CLI registers:
 * acknowledgements, SRF return data, ended workunits). Each job test class starts the server once;
 * the user it logs in with gets the first user's profile and permissions and is deleted at the end.
 */
public abstract class BTSServerJobTestBase {

	protected static Process server;
	protected static int port;
	protected static BTSConnection conn;
	protected static String user;
	private static int idCounter = 0;
	private static final ConcurrentHashMap<String, BTSWorkunitRestrictor> ended = new ConcurrentHashMap<String, BTSWorkunitRestrictor>();

	/** Starts the server and logs in; each job test class calls it from its own @BeforeClass, after any rows the server must load. */
	protected static void startServerAndLogIn() throws Exception {
		initDB();
		port = WAVEParametersManager.getInstance().getParameterInt("BTS_PARM_ListeningPort");
		assertFalse("a server already listens on port " + port, isListening());

		// a user with the first user's profile and permissions, as the first log-in makes it (before the
		// server starts, which loads the profiles once)
		user = "jobs" + System.currentTimeMillis() % 100000;
		String encrypted = new SecureStringDB("Secret-1".getBytes()).getEncryptionStringAndIV();
		assertTrue(ConnectionToSQLWAVEUser.getInstance().addWAVEuser(user, encrypted, "Pet?", "Rex", "Active", "", "", -1, false, "WAVEinit").getReturnData());
		assertTrue(WAVEUserProfileManager.getInstance().addWaveUserProfile(user, "", 1, 11, user) >= 0);
		WaveUser waveUser = new WaveUser(user);
		waveUser.initPermissions();
		assertTrue(waveUser.addFirstUserDefaultPermissions());

		File root = new File(System.getProperty("user.dir")).getParentFile();
		File log = new File(System.getProperty("user.dir"), "target/" + BTSServerJobTestBase.class.getSimpleName() + "-server.log");
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), BTSMain.class.getName())
				.directory(root).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log)).start();
		long end = System.currentTimeMillis() + 40000;
		while (!isListening()) {
			assertTrue("server ended with " + (server.isAlive() ? 0 : server.exitValue()) + ", see " + log, server.isAlive());
			assertTrue("server did not listen within 40 s, see " + log, System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
		SecurityContext.getInstance().checkKeys();

		conn = connect(user, "Secret-1");
	}

	protected static void initDB() {
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
		WAVEParametersManager.getInstance().loadParametersFromDB();
	}

	private static final BTSOutputListener listener = new BTSOutputListener() {
		@Override
		public void printOutput(BTSMessageDescriptor output) {
			if (output instanceof BTSMessageDescriptorAcknowledge) {
				// as the clients' acknowledgement handlers release the submitter
				BTSMessageDescriptorAcknowledge ack = (BTSMessageDescriptorAcknowledge) output;
				WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(ack.getClientID());
				synchronized (lock) {
					UnifiedExternalReturnObject<VerificationResponse> ret = new UnifiedExternalReturnObject<VerificationResponse>();
					ret.setReturnCodeNoMessage(ack.getVerificationResponse().getVerificationResponseRC().getVerificationRC(), 0);
					ret.setReturnData(ack.getVerificationResponse());
					lock.setReleased(true);
					lock.setSyncData(ret);
					lock.notifyAll();
				}
			} else if (output instanceof BTSMessageDescriptorSRFReturnData) {
				// as the CLI's SRF return data handler releases the waiter
				BTSMessageDescriptorSRFReturnData data = (BTSMessageDescriptorSRFReturnData) output;
				while (!WAVESyncObjectRepository.getInstance().doesSyncObjectForIDExist(data.getBTSWUID())) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						return;
					}
				}
				WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(data.getBTSWUID());
				synchronized (lock) {
					lock.setSyncData(data.getReturnData());
					lock.setReleased(true);
					lock.notifyAll();
				}
			} else if (output instanceof BTSMessageDescriptorBTSWorkunitEnded) {
				BTSWorkunitRestrictor restrictor = ((BTSMessageDescriptorBTSWorkunitEnded) output).getWorkunitRestrictor();
				synchronized (ended) {
					ended.put(restrictor.getWorkunitID(), restrictor);
					ended.notifyAll();
				}
			}
		}
	};

	/** Logs in on a new connection as the desktop client does, with the listeners that release its submits. */
	protected static BTSConnection connect(String name, String password) {
		BTSClient client = new BTSClient();
		client.setType("GUI");
		client.setConnectedFromIP("127.0.0.1");
		client.setWAVEUserName(name);
		client.setWAVEUserPassword(password, false);
		client.setVersion(CommonsBuildStringGen.getMajorVersion());
		client.setForceLogin(false);
		BTSConnection connection = new BTSConnection(client);
		assertTrue(connection.connect(port));
		assertEquals(0, connection.initConnection().getLoginResult());
		connection.addBTSOutputListener(BTSAcknowledge.class, listener);
		connection.addBTSOutputListener(BTSMessageSRFReturnData.class, listener);
		connection.addBTSOutputListener(BTSMessageBTSWorkunitEnded.class, listener);
		return connection;
	}

	@AfterClass
	public static void logOffAndStopServer() throws Exception {
		try {
			if (conn != null && conn.isConnected())
				conn.disconnect();
			if (user != null)
				sql("DELETE FROM WAVE_User_Permission_Table WHERE WAVE_User_Permission_Profile_ID IN (SELECT WAVE_User_Profile_ID FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ?)", user);
			if (user != null) {
				sql("DELETE FROM WAVE_User_Profile_User_Table WHERE WAVE_User_Profile_User_Name = ?", user);
				sql("DELETE FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ?", user);
				sql("DELETE FROM WAVE_User_Table WHERE WAVE_User_Name = ?", user);
			}
		} finally {
			if (server != null) {
				server.destroy();
				if (!server.waitFor(30, TimeUnit.SECONDS))
					server.destroyForcibly().waitFor();
				server = null;
			}
		}
	}

	private static boolean isListening() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The TCP connections a process holds open to a port (its SSH sessions there), as /proc shows them. */
	static int openConnections(Process process, int toPort) throws Exception {
		List<String> sockets = new ArrayList<String>();
		for (File fd : new File("/proc/" + process.pid() + "/fd").listFiles()) {
			try {
				sockets.add(Files.readSymbolicLink(fd.toPath()).toString());
			} catch (IOException e) {
				// closed meanwhile
			}
		}
		int count = 0;
		for (String table : new String[] { "/proc/net/tcp", "/proc/net/tcp6" })
			for (String line : Files.readAllLines(new File(table).toPath())) {
				String[] f = line.trim().split("\\s+");
				if (f[2].endsWith(String.format(":%04X", toPort)) && f[3].equals("01") && sockets.contains("socket:[" + f[9] + "]"))
					count++;
			}
		return count;
	}

	private static final List<BTSMessageDescriptor> messages = new ArrayList<BTSMessageDescriptor>();

	/** Collects the messages of a class the server pushes to this client, as the clients' listeners do. */
	protected static void listen(Class<? extends BTSMessage> msgClass) {
		conn.addBTSOutputListener(msgClass, new BTSOutputListener() {
			@Override
			public void printOutput(BTSMessageDescriptor output) {
				synchronized (messages) {
					messages.add(output);
					messages.notifyAll();
				}
			}
		});
	}

	/** Waits for a pushed message of the descriptor class and takes it from the collected ones. */
	protected static <T extends BTSMessageDescriptor> T waitForMessage(Class<T> descriptorClass) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		synchronized (messages) {
			while (true) {
				for (BTSMessageDescriptor message : messages)
					if (descriptorClass.isInstance(message)) {
						messages.remove(message);
						return descriptorClass.cast(message);
					}
				assertTrue("no " + descriptorClass.getSimpleName() + " within 15 s", System.currentTimeMillis() < end);
				messages.wait(500);
			}
		}
	}

	/** A client ID as the clients make them: the user name and a counter. */
	protected static String newClientID() {
		return user + "." + (idCounter++);
	}

	/** A workunit with the given requests, built as the desktop client builds it. */
	protected interface RequestMaker {
		BTSRequest make(BTSWorkunit workunit);
	}

	protected static BTSWorkunit workunit(String name, RequestMaker... makers) {
		BTSWorkunit workunit = new BTSWorkunit(newClientID(), name);
		for (RequestMaker maker : makers)
			workunit.addRequest(maker.make(workunit));
		return workunit;
	}

	/** Submits a workunit and returns the verification response of its acknowledgement. */
	protected static VerificationResponse submit(BTSWorkunit workunit) {
		UnifiedExternalReturnObject<VerificationResponse> ack = conn.submitWorkunit(workunit);
		assertNotNull(ack.getReturnData());
		return ack.getReturnData();
	}

	/** Submits an administrative request as the desktop client's monitor does; returns the accepted acknowledgement. */
	protected static VerificationResponse admin(String name, RequestMaker maker) {
		BTSWorkunit workunit = workunit(name, maker);
		workunit.setWorkunitTypeAdministrator();
		VerificationResponse response = submit(workunit);
		assertEquals(errors(response), 0, response.getVerificationResponseRC().getVerificationRC());
		return response;
	}

	/** Submits a workunit the verifiers accept and waits for its end; returns how it ended. */
	protected static BTSWorkunitRestrictor run(BTSWorkunit workunit) throws InterruptedException {
		VerificationResponse response = submit(workunit);
		assertEquals(errors(response), 0, response.getVerificationResponseRC().getVerificationRC());
		assertNotNull(response.getWorkunitID());
		return waitForEnd(response.getWorkunitID());
	}

	/** Submits a workunit, waits for its end and asserts that it ended as done. */
	protected static BTSWorkunitRestrictor runOK(BTSWorkunit workunit) throws InterruptedException {
		BTSWorkunitRestrictor restrictor = run(workunit);
		assertEquals(workunit.getAllRequests().get(0).getClassName() + " " + restrictor.getWorkunitID(), BTSWorkunit.STATUS_DONE, restrictor.getWorkunitStatus());
		return restrictor;
	}

	protected static BTSWorkunitRestrictor waitForEnd(String workunitID) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		synchronized (ended) {
			while (!ended.containsKey(workunitID)) {
				assertTrue("workunit " + workunitID + " did not end within 30 s", System.currentTimeMillis() < end);
				ended.wait(500);
			}
			return ended.remove(workunitID);
		}
	}

	protected static String errors(VerificationResponse response) {
		StringBuilder text = new StringBuilder(String.valueOf(response.getVerificationResponseRC().getUserMessage()));
		for (VerificationResponse.ErrorItem item : response.getErrorList())
			text.append("; ").append(item.getField()).append(": ").append(item.getMessage());
		return text.toString();
	}

	/** An SRF request, built as the desktop client builds it for its SRF workunit. */
	protected interface SRFMaker {
		BTSSRFRequest make(BTSWorkunitSRF workunit);
	}

	/** Sends an SRF request in its own workunit, as the clients do, and returns what the server sent back. */
	@SuppressWarnings("unchecked")
	protected static UnifiedExternalReturnObject<Object> srf(SRFMaker maker) {
		BTSWorkunitSRF workunit = new BTSWorkunitSRF(newClientID(), "issue SQL");
		workunit.addRequest(maker.make(workunit));
		return (UnifiedExternalReturnObject<Object>) conn.submitAndWait(workunit);
	}

	/** Sends an SRF request and asserts that it did not end in error, as the clients read it; returns its data. */
	protected static Object srfOK(SRFMaker maker) {
		UnifiedExternalReturnObject<Object> ret = srf(maker);
		assertFalse(ret.getRC() + "/" + ret.getRS() + " " + ret.getReturnData(), ret.isEndedError());
		return ret.getReturnData();
	}

	/** One statement on the WAVE database, with parameters; returns the update count. */
	protected static int sql(String statement, Object... values) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1/WAVE", SecurityContext.getUserDBInternal(), SecurityContext.getPassWAVEDB());
				PreparedStatement st = c.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++)
				st.setObject(i + 1, values[i]);
			return st.executeUpdate();
		}
	}

	/** The first column of the rows a query gives, as strings. */
	protected static List<String> query(String statement, Object... values) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1/WAVE", SecurityContext.getUserDBInternal(), SecurityContext.getPassWAVEDB());
				PreparedStatement st = c.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++)
				st.setObject(i + 1, values[i]);
			try (ResultSet rs = st.executeQuery()) {
				while (rs.next())
					rows.add(rs.getString(1));
			}
		}
		return rows;
	}
}
