/*
 * Checks the database restore program end to end against a live WAVE database. run starts an
 * external process with no input and returns its exit code and merged output, sql sends statements
 * through the mysql client, and restoreOnConsole starts WaveDbRestore in a new JVM under script so
 * that it has a terminal. The first test dumps a table of its own, changes a row, restores the
 * dump and expects the old value back. The second test checks how a missing dump file is reported.
 */
package com.DORTAFEN.WAVE.utility.restore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the restore as the README starts it, as root, on a console (script gives it a terminal),
 * against the WAVE database. Uses a table of its own and drops it afterwards.
 */
public class WaveDbRestoreTest {

	/**
	 * The test creates and drops this table itself, so a dump of it holds no other WAVE table.
	 */
	private static final String TABLE = "Restore_Test";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Index 0 holds the exit code as text and index 1 the merged stdout and stderr. The output is
	 * read to end of stream before waitFor, so the child cannot block on a full pipe.
	 */
	private static String[] run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue("timed out: " + out, p.waitFor(120, TimeUnit.SECONDS));
		return new String[] {Integer.toString(p.exitValue()), out};
	}

	/**
	 * Fails the test when mysql exits non-zero, with the output as the message. -N drops column
	 * headers, so a one-value SELECT returns the value and a newline.
	 */
	private static String sql(String statements) throws Exception {
		String[] r = run("mysql", "-h", "127.0.0.1", "-u", SecurityContext.getUserDBInternal(), "-p" + SecurityContext.getPassWAVEDB(), "-N", "WAVE", "-e", statements);
		assertEquals(r[1], "0", r[0]);
		return r[1];
	}

	private static String[] restoreOnConsole(String file) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		// script -q suppresses its own banner, -e passes the child's exit code through and -c runs
		// the joined command string. The typescript goes to /dev/null.
		return run("script", "-qec", java + " -cp " + System.getProperty("java.class.path") + " " + WaveDbRestore.class.getName() + " " + file, "/dev/null");
	}

	@Test
	public void restoresAMysqldumpFile() throws Exception {
		sql("DROP TABLE IF EXISTS " + TABLE + "; CREATE TABLE " + TABLE + " (k varchar(20) PRIMARY KEY, v varchar(20)); INSERT INTO " + TABLE + " VALUES ('r1','before')");
		try {
			File dump = new File(folder.getRoot(), "wave-dump.sql");
			String[] dumped = run("mysqldump", "-h", "127.0.0.1", "-u", SecurityContext.getUserDBInternal(), "-p" + SecurityContext.getPassWAVEDB(), "-r", dump.getPath(), "WAVE", TABLE);
			assertEquals(dumped[1], "0", dumped[0]);
			// The row is changed after the dump, so reading 'before' later shows that the dump was
			// actually applied.
			sql("UPDATE " + TABLE + " SET v='after'");

			String[] restore = restoreOnConsole(dump.getPath());

			assertEquals(restore[1], "0", restore[0]);
			assertTrue(restore[1], restore[1].contains("Restoring WAVE database completed normally"));
			// The restore output must not echo the database password.
			assertFalse("password shown: " + restore[1], restore[1].contains(SecurityContext.getPassWAVEDB()));
			assertEquals("before", sql("SELECT v FROM " + TABLE + " WHERE k='r1'").trim());
		} finally {
			// Runs even when an assertion fails, so the table does not outlive the test.
			sql("DROP TABLE IF EXISTS " + TABLE);
		}
	}

	@Test
	public void missingFileIsReportedBeforeTheServicesAreTouched() throws Exception {
		String[] restore = restoreOnConsole("/nonexistent/wave-dump.sql");

		// A missing file still ends with exit code 0, so the check rests on the printed message.
		assertEquals(restore[1], "0", restore[0]);
		assertTrue(restore[1], restore[1].contains("DB backup file /nonexistent/wave-dump.sql either does not exist or can not be read"));
		// The absence of the services name in the output shows the file check ends the run before
		// the services step.
		assertFalse(restore[1], restore[1].contains("WAVEBackgroundServices"));
	}
}
