/*
 * Tests WAVEPasswordResetter in a child JVM under script, against the database and a running BTS
 * server. startServer loads parameters and keys and reads the listening port. If a server already
 * answers on that port, it is reused; otherwise BTSMain is started and polled for up to 40 s.
 * stopServer stops only a server that this class started. Each test seeds users with addUser, runs
 * -u or -e, checks the exit status, the output and the user table, then deletes its users.
 */
package com.DORTAFEN.WAVE.PasswordResetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.main.BTSMain;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the tool as the README starts it (root, on a console that script gives it, the answers typed
 * ahead on its input) against the WAVE database and a server started as its users start it (BTSMain
 * in its own JVM), since -u logs in to the server as the user first. Users a test adds are deleted
 * again, and the expire flags -e sets on other users are put back.
 */
public class WAVEPasswordResetterTest {

	private static final String MAIN_CLASS = "com.DORTAFEN.WAVE.PasswordResetter.WAVEPasswordResetter";

	/**
	 * Stays null when an already-listening server is reused, so stopServer leaves that server
	 * running.
	 */
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
		// The parameters must be loaded before getParameterInt can read the port.
		WAVEParametersManager.getInstance().loadParametersFromDB();
		assertTrue(SecurityContext.getInstance().checkKeys());
		int port = WAVEParametersManager.getInstance().getParameterInt("BTS_PARM_ListeningPort");
		if (isListening(port)) {
			return;
		}
		// The server runs from the parent of the module directory, and its output goes to a log
		// under target that the failure messages name.
		File root = new File(System.getProperty("user.dir")).getParentFile();
		File log = new File(System.getProperty("user.dir"), "target/WAVEPasswordResetterTest-server.log");
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), BTSMain.class.getName())
				.directory(root).redirectErrorStream(true).redirectOutput(log).start();
		// The deadline is 40000 ms from now. Each poll first fails if the server has exited, then
		// sleeps 200 ms.
		long end = System.currentTimeMillis() + 40000;
		while (!isListening(port)) {
			assertTrue("server ended, see " + log, server.isAlive());
			assertTrue("server did not listen within 40 s, see " + log, System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
	}

	@AfterClass
	public static void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			// After destroy, waits up to 30 s for the server to end.
			server.waitFor(30, TimeUnit.SECONDS);
		}
	}

	private static boolean isListening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static String[] runOnConsole(String input, String args) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		Process p = new ProcessBuilder("script", "-qec", java + " -cp " + System.getProperty("java.class.path") + " " + MAIN_CLASS + " " + args, "/dev/null")
				.redirectErrorStream(true).start();
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue("timed out: " + out, p.waitFor(120, TimeUnit.SECONDS));
		return new String[] {Integer.toString(p.exitValue()), out};
	}

	private static void addUser(String name, String password, String status) {
		// Encrypts the password as the tool stores it, then adds the user with question q, answer
		// a and the given status. The add must return true.
		String encrypted = new SecureStringDB(password.getBytes()).getEncryptionStringAndIV();
		assertTrue(ConnectionToSQLWAVEUser.getInstance().addWAVEuser(name, encrypted, "q", "a", status, "", "P1 test", -1, false, null).getReturnData());
	}

	@Test
	public void resetsTheUsersPasswordEncryptedAndActivatesTheUser() throws Exception {
		addUser("p1user", "OldPass11", "Active");
		try {
			// Answers: y twice, the new password twice, then the question and the answer.
			String[] r = runOnConsole("y\ny\nNewPass11\nNewPass11\nFirst pet?\nrex\n", "-u p1user");

			assertEquals(r[1], "0", r[0]);
			assertTrue(r[1], r[1].contains("user Password."));
			WaveUser user = new WaveUser("p1user", false);
			assertEquals("Active", user.getStatus());
			assertEquals("NewPass11", user.getDecryptedPassword());
			HashMap<String, Object> details = ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails("p1user").getReturnData();
			assertEquals("First pet?", details.get("Question"));
			assertEquals("rex", details.get("Answer"));
		} finally {
			ConnectionToSQLWAVEUser.getInstance().delWAVEuser("p1user");
		}
	}

	@Test
	public void expiresPasswordsShorterThanEight() throws Exception {
		// Starts empty, so the finally block finds nothing to restore if the run throws.
		String out = "";
		addUser("p1short", "short1", "Active");
		addUser("p1long", "LongEnough1", "Active");
		try {
			// The -e run takes no input. short1 has 6 characters and must be expired; LongEnough1
			// has 11 and must keep its flag.
			String[] r = runOnConsole("", "-e");
			out = r[1];

			assertEquals(r[1], "0", r[0]);
			assertTrue(r[1], r[1].contains("Changed password to expired for: p1short."));
			assertEquals(true, ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails("p1short").getReturnData().get("ResetPass"));
			assertEquals(false, ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails("p1long").getReturnData().get("ResetPass"));
		} finally {
			ConnectionToSQLWAVEUser.getInstance().delWAVEuser("p1short");
			ConnectionToSQLWAVEUser.getInstance().delWAVEuser("p1long");
			// Put back the flag on the other users the run expired.
			Matcher expired = Pattern.compile("Changed password to expired for: (.*)\\.\r?\n").matcher(out);
			try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1/WAVE", SecurityContext.getUserDBInternal(), SecurityContext.getPassWAVEDB());
					PreparedStatement st = c.prepareStatement("UPDATE WAVE_User_Table SET WAVE_User_Is_Change_Pass = 0 WHERE WAVE_User_Name = ?")) {
				while (expired.find()) {
					st.setString(1, expired.group(1));
					st.executeUpdate();
				}
			}
		}
	}

	@Test
	public void refusesBadUsageUnknownUserAndShortPassword() throws Exception {
		// Both no arguments and -u together with -e must end with exit status 1.
		assertEquals("1", runOnConsole("", "")[0]);
		assertEquals("1", runOnConsole("", "-u p1user -e")[0]);

		String[] r = runOnConsole("", "-u p1nosuchuser");
		assertEquals(r[1], "1", r[0]);
		assertTrue(r[1], r[1].contains("Error: Couldn't find user, Aborting!"));

		addUser("p1user", "OldPass11", "Active");
		try {
			// After two y answers, "short" is typed eight times. The tool stops after three failed
			// tries, and the stored password must still decrypt to OldPass11.
			r = runOnConsole("y\ny\nshort\nshort\nshort\nshort\nshort\nshort\nshort\nshort\n", "-u p1user");
			assertEquals(r[1], "1", r[0]);
			assertTrue(r[1], r[1].contains("Error: Exceeded maximum tries (3), aborting!"));
			assertEquals("OldPass11", new WaveUser("p1user", false).getDecryptedPassword());

			r = runOnConsole("n\n", "-u p1user");
			// Answering n to the first question must give exit status 7.
			assertEquals(r[1], "7", r[0]);
		} finally {
			ConnectionToSQLWAVEUser.getInstance().delWAVEuser("p1user");
		}
	}
}
