/*
 * Drives WAVEPasswordReseter in a child JVM under script, with the answers written to its input
 * ahead of time. Results are checked through ConnectionToSQLWAVEUser and WaveUser. loadKeys wires
 * the messages and loads the keys first, because the tests encrypt a seed password and decrypt the
 * new one in this JVM. One test resets a Locked user's password. The others check that unknown
 * users and runs not made as root are refused, including a run whose $USER claims root.
 */
package com.DORTAFEN.WAVE.PasswordReseter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the older tool as the README starts it, as root, on a console (script gives it a
 * terminal; the answers are typed ahead on its input), against the WAVE database. The user a test
 * adds is deleted again.
 */
public class WAVEPasswordReseterTest {

	@BeforeClass
	public static void loadKeys() {
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		// Key loading must succeed before SecureStringDB can encrypt the seed password or WaveUser
		// can decrypt the new one.
		assertTrue(SecurityContext.getInstance().checkKeys());
	}

	static String[] runOnConsole(String unixUser, String input, String args) throws Exception {
		// Gives $USER the same value as the Unix user the child runs as.
		return runOnConsole(unixUser, unixUser, input, args);
	}

	/**
	 * Runs as the Unix user unixUser with $USER set to userVariable. A user other than root is taken
	 * on with setpriv, keeping only the right to read the class path.
	 */
	static String[] runOnConsole(String unixUser, String userVariable, String input, String args) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		// setpriv sets the real and effective uid, uses group nogroup, drops supplementary groups,
		// and raises dac_read_search as inheritable and ambient. The trailing space joins this
		// prefix to the java command, and root gets no prefix.
		String asUser = "root".equals(unixUser) ? "" : "setpriv --reuid=" + unixUser
				+ " --regid=nogroup --clear-groups --inh-caps=+dac_read_search --ambient-caps=+dac_read_search ";
		ProcessBuilder pb = new ProcessBuilder("script", "-qec", asUser + java + " -cp " + System.getProperty("java.class.path") + " "
				+ WAVEPasswordReseter.class.getName() + " " + args, "/dev/null").redirectErrorStream(true);
		// Set on script's environment and passed on to the child, so $USER can differ from the
		// real uid.
		pb.environment().put("USER", userVariable);
		Process p = pb.start();
		// All answers are written before any output is read, and closing the stream ends the
		// input. script hands the answers to the terminal as typed lines.
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue("timed out: " + out, p.waitFor(120, TimeUnit.SECONDS));
		return new String[] {Integer.toString(p.exitValue()), out};
	}

	@Test
	public void resetsTheUsersPasswordEncryptedAndActivatesTheUser() throws Exception {
		String oldPass = new SecureStringDB("OldPass11".getBytes()).getEncryptionStringAndIV();
		// Seeds p2user as Locked, with OldPass11 encrypted the way the tool expects to read it.
		assertTrue(ConnectionToSQLWAVEUser.getInstance().addWAVEuser("p2user", oldPass, "q", "a", "Locked", "", "P2 test", -1, false, null).getReturnData());
		try {
			// Answers: y to confirm, the new password twice, then the question and the answer. The
			// arguments are the host, then the user name.
			String[] r = runOnConsole("root", "y\nNewPass22\nNewPass22\nFirst pet?\nrex\n", "127.0.0.1 p2user");

			assertEquals(r[1], "0", r[0]);
			assertTrue(r[1], r[1].contains("User status was Locked changing to active."));
			assertTrue(r[1], r[1].contains("user Password."));
			WaveUser user = new WaveUser("p2user", false);
			assertEquals("Active", user.getStatus());
			assertEquals("NewPass22", user.getDecryptedPassword());
			assertEquals("First pet?", ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails("p2user").getReturnData().get("Question"));
			assertEquals("rex", ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails("p2user").getReturnData().get("Answer"));
		} finally {
			ConnectionToSQLWAVEUser.getInstance().delWAVEuser("p2user");
		}
	}

	@Test
	public void unknownUserAndNonRootAreRefused() throws Exception {
		String[] r = runOnConsole("root", "", "p2nosuchuser");
		// The tool reports a refusal only in its text; the exit status stays 0.
		assertEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("Error: Couldn't find user, Aborting!"));

		r = runOnConsole("nobody", "", "p2nosuchuser");
		assertEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("Program only runs using root credentials"));
	}

	@Test
	public void nonRootWhoseUserVariableSaysRootIsRefused() throws Exception {
		// The uid is nobody while $USER says root. The refusal shows the check does not rest on
		// $USER alone.
		String[] r = runOnConsole("nobody", "root", "", "p2nosuchuser");
		assertEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("Program only runs using root credentials"));
	}
}
