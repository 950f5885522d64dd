/*
 * Captures what GUIBuildStringGen.main prints for each flag by swapping System.out for an
 * in-memory buffer, restores the old stream in a finally block, and compares the trimmed text with
 * the expected build strings.
 */
package com.DORTAFEN.WAVE.versionInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class GUIBuildStringGenTest {

	static String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			GUIBuildStringGen.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString().trim();
	}

	@Test
	public void buildStringsComeFromTheRevision() {
		assertEquals("Version 1.1.0 Build 433", run("-version"));
		assertEquals("1.1.0", run("-major"));
		assertEquals("Build-433", run("-build"));
		// The date part differs between builds, so only the prefix is checked.
		assertTrue(run("-date").startsWith("Build-433-Date-"));
		assertEquals("error entering paramtere", run("-x"));
	}
}
