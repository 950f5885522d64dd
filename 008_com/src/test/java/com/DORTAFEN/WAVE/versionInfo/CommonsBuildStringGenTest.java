/*
 * Runs CommonsBuildStringGen.main with System.out captured and checks what it prints for single,
 * upper-case and combined flags.
 */
package com.DORTAFEN.WAVE.versionInfo;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class CommonsBuildStringGenTest {

	/**
	 * Restores the previous System.out in finally even if main throws, then returns the trimmed
	 * captured text.
	 */
	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			CommonsBuildStringGen.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString().trim();
	}

	@Test
	public void printsVersionAndRefusesOtherArguments() {
		assertEquals("Version 1.2.0", run("-VERSION"));
		assertEquals("5.0", run("-fixpack"));
		// Two flags together give the error text instead of either value.
		assertEquals("error entering parameter", run("-version", "-fixpack"));
	}
}
