package com.DORTAFEN.WAVE.TestApp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.Assume;
import org.junit.Test;

/**
 * The console tester against the z/VM stand-in (stubs/zvm, SMAPI on 127.0.0.1:44444, service machines
 * on 1952/1953, account MAINT of its seed): the SMAPI checks, a wrong password, and a
 * service-machine query. Skipped when the stand-in is not listening.
 */
public class TestAPIConsoleZVMTest {

	/**
	 * An account the local service accepts; the wrong-password test keeps the user and changes
	 * only the password.
	 */
	private static final String USER = "MAINT";
	private static final String PASSWORD = "maintpw";

	/**
	 * A one-second connect timeout keeps the probe short, and assumeNoException turns any connect
	 * failure into a skipped test.
	 */
	private static void assumeListening(int port) {
		Socket s = new Socket();
		try {
			s.connect(new InetSocketAddress("127.0.0.1", port), 1000);
			s.close();
		} catch (Exception e) {
			Assume.assumeNoException("z/VM stand-in not listening on " + port, e);
		}
	}

	/**
	 * System.out is restored in the finally block, so a main that throws does not leave later
	 * output redirected.
	 */
	private static String runMain(String... args) {
		PrintStream saved = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			TestAPIConsole.main(args);
		} finally {
			System.setOut(saved);
		}
		return buf.toString();
	}

	@Test
	public void smapiChecksPass() {
		assumeListening(44444);
		String out = runMain("-VMIP=127.0.0.1", "-VM=VM62", "-U=" + USER, "-P=" + PASSWORD, "-PORT=44444", "-DIR=DirMaint");
		assertTrue(out, out.contains("Logging in with user " + USER));
		assertTrue(out, out.contains("Performing API call..."));
		assertTrue(out, out.contains("API Connection Succeeded!"));
		assertTrue(out, out.contains("Elapsed Time: "));
	}

	@Test
	public void wrongPasswordIsReported() {
		assumeListening(44444);
		// Only the authentication error and the absence of any success text are checked.
		String out = runMain("-VMIP=127.0.0.1", "-VM=VM62", "-U=" + USER, "-P=wrongpw");
		assertTrue(out, out.contains("Authentication error, userid or password not valid"));
		assertFalse(out, out.contains("Succeeded"));
	}

	@Test
	public void serviceMachineQueryAnswers() {
		assumeListening(1952);
		// The service-machine path is chosen with -WSM, and -C names the command sent to the port
		// given by -SMPORT. The test passes only if data comes back and none of the three
		// service-machine error messages appear.
		String out = runMain("-VMIP=127.0.0.1", "-VM=VM62", "-U=" + USER, "-P=" + PASSWORD, "-WSM", "-C=GUEST_QUERY_ID", "-SMPORT=1952");
		assertTrue(out, out.contains("Service Machine returned the following data:"));
		assertFalse(out, out.contains("Error in WAVE Service Machines"));
		assertFalse(out, out.contains("WAVE Service machine failed"));
		assertFalse(out, out.contains("WAVE Service machine connection,"));
	}
}
