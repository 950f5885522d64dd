package com.DORTAFEN.WAVE.TestApp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The console tester's argument handling: arguments are echoed upper-cased with the password
 * masked, and -HELP or a bad argument prints the usage instead of running a test. main returns
 * normally (exit code 0) in every case.
 */
public class TestAPIConsoleTest {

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
	public void helpPrintsUsageAndRunsNothing() {
		String out = runMain("-VERSION", "-HELP");
		assertTrue(out, out.startsWith("-VERSION\n-HELP\n"));
		assertTrue(out, out.contains("Test API Version "));
		assertTrue(out, out.contains("Usage:"));
		assertTrue(out, out.contains("VM version. Accepts VM54, VM61, VM62, VM63 and VM64."));
		assertFalse(out, out.contains("Connecting to API server"));
	}

	@Test
	public void badArgumentIsReportedAndPasswordMasked() {
		String out = runMain("-VMIP=10.1.1.1", "-VM=VM99", "-U=maint", "-P=Secret1");
		assertTrue(out, out.contains("-U=MAINT\n"));
		assertTrue(out, out.contains("-P=****\n"));
		assertFalse(out, out.toUpperCase().contains("SECRET1"));
		assertTrue(out, out.contains("Error: invalid VM version, accepts VM54, VM61, VM62, VM63 and VM64. current argument = -VM=VM99"));
		assertTrue(out, out.contains("Usage:"));
		assertFalse(out, out.contains("Connecting to API server"));
	}

	@Test
	public void badIPAddressIsReported() {
		String out = runMain("-VMIP=10.1.1", "-VM=VM62");
		assertTrue(out, out.contains("Error: invalid VM IP"));
		assertTrue(out, out.contains("Usage:"));
	}
}
