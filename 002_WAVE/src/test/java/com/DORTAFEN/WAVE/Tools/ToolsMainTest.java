/*
 * Runs the command-line tools in a child JVM and checks each command's exit code and combined
 * output. The database-backed threshold is read, changed and read back, and the old value is
 * written again in a finally block. The optimize test records the background services' status
 * first and afterwards expects it to be running or stopped just as before. It then finds a log
 * file written during the run that names the optimized tables.
 */
package com.DORTAFEN.WAVE.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Runs WAVETools as the README starts it (ToolsMain ends with System.exit), as root against the
 * loaded WAVE database.
 */
public class ToolsMainTest
{
	private static final String BTS_SCRIPT = "/etc/init.d/WAVEBackgroundServices";

	/**
	 * Exit code and the child's stdout and stderr together, filled in by tools.
	 */
	private static class Run
	{
		int rc;
		String out;
	}

	/**
	 * A separate JVM with the same java.home and classpath is used because ToolsMain ends with
	 * System.exit, which would otherwise end the test JVM itself.
	 */
	private static Run tools(String... args) throws Exception
	{
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				ToolsMain.class.getName()));
		cmd.addAll(Arrays.asList(args));
		// Stderr is merged into stdout, so a single stream holds all output and assertion messages
		// show error text too.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		Run r = new Run();
		// The output is read to end-of-stream before waitFor, so the child cannot block on a full
		// pipe while the test waits for it to exit.
		r.out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		r.rc = p.waitFor();
		return r;
	}

	/**
	 * Expects exit code 0 and returns the digits of the first "threshold=<n>[usec]" in the output,
	 * so "threshold=250[usec]" gives "250".
	 */
	private static String readThreshold() throws Exception
	{
		Run r = tools("get_vcpu_usage_threshold");
		assertEquals(r.out, 0, r.rc);
		Matcher m = Pattern.compile("threshold=(\\d+)\\[usec\\]").matcher(r.out);
		assertTrue(r.out, m.find());
		return m.group(1);
	}

	/**
	 * Only the init script's exit code is used; callers treat 0 as running and any other code as
	 * not running.
	 */
	private static int btsStatus() throws Exception
	{
		return new ProcessBuilder(BTS_SCRIPT, "status").start().waitFor();
	}

	/** Needs the service script (CI installs it); the BTS is left as it was found. */
	@Test
	public void dboptimizeOptimizesTheInnoDBTablesAndRestoresTheBTS() throws Exception
	{
		assumeTrue("service script not installed", new File(BTS_SCRIPT).exists());
		// One second is taken off the start time, so a log whose modification time is rounded down
		// to whole seconds still counts as written during the run.
		long start = System.currentTimeMillis() - 1000;
		int statusBefore = btsStatus();

		Run r = tools("dboptimize");
		assertEquals(r.out, 0, r.rc);
		assertTrue(r.out, r.out.contains("Optimizing all tables"));
		// Only running versus not running is compared, so two different nonzero status codes count
		// as the same state.
		assertEquals(statusBefore == 0, btsStatus() == 0);
		assertTrue("no log in /var/log/WAVE lists the optimized tables", optimizeLogged(start));
	}

	/**
	 * Returns true at the first WaveToolLog- file modified at or after since that holds both an
	 * OPTIMIZE TABLE statement and the parameter table's name.
	 */
	private static boolean optimizeLogged(long since) throws IOException
	{
		File[] logs = new File("/var/log/WAVE").listFiles((d, n) -> n.startsWith("WaveToolLog-"));
		for (File log : logs)
		{
			if (log.lastModified() >= since)
			{
				String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
				if (text.contains("OPTIMIZE TABLE ") && text.contains("WAVE_Parameter_Table"))
				{
					return true;
				}
			}
		}
		return false;
	}

	/** Set the threshold, read it back, put the old value back. */
	@Test
	public void setThresholdIsReadBack() throws Exception
	{
		String old = readThreshold();
		// The new value always differs from the current one, so the read-back proves the write:
		// "100" leads to "250", and any other value leads to "100".
		String value = "100".equals(old) ? "250" : "100";
		try
		{
			Run r = tools("set_vcpu_usage_threshold", value);
			assertEquals(r.out, 0, r.rc);
			assertEquals(value, readThreshold());
		}
		finally
		{
			// The finally block writes the old value back even when an assertion above has failed.
			assertEquals(0, tools("set_vcpu_usage_threshold", old).rc);
		}
	}

	/** General help and the help of one command. */
	@Test
	public void helpPrintsTheCommands() throws Exception
	{
		Run r = tools("help");
		assertEquals(r.out, 0, r.rc);
		assertTrue(r.out, r.out.contains("set_vcpu_usage_threshold - Set virtual CPU usage threshold"));

		r = tools("help", "dboptimize");
		assertEquals(r.out, 0, r.rc);
		assertTrue(r.out, r.out.contains("dboptimize [InnoDB_Table_Name]"));
	}

	@Test
	public void badValueAndUnknownCommandEndWithSyntaxError() throws Exception
	{
		String old = readThreshold();
		// A negative value must end with exit code 1, and the stored threshold must stay as it
		// was.
		assertEquals(1, tools("set_vcpu_usage_threshold", "-5").rc);
		assertEquals(old, readThreshold());

		Run r = tools("no_such_command");
		assertEquals(r.out, 1, r.rc);
		assertTrue(r.out, r.out.contains("Command not recognized"));
	}
}
