/*
 * Runs WAVEEncryptionKeyRemoval as a child JVM under script and checks its output and its effect
 * on the WAVE tables. The tables are read through the mysql client in sql. Each test seeds rows,
 * runs the program with switches and removes its rows in a finally block. The erase test also
 * snapshots the five key parameters first and writes them back afterwards. setUpMessages wires the
 * message, parameter and WRS singletons to their SQL back ends before the in-process checks the
 * erase test makes.
 */
package com.DORTAFEN.WAVE.EncryptionKeyRemoval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFwrsSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEAuthorizationEngine;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the program as the README starts it, as root, on a console (script gives it a terminal),
 * against the WAVE database. The rows it adds are removed afterwards, and the erase test puts the
 * keys back, so values encrypted before stay readable for the other tests.
 */
public class WAVEEncryptionKeyRemovalTest {

	/**
	 * An SQL IN list of the five parameter rows that the erase test saves before its run and
	 * restores after it.
	 */
	private static final String KEY_ROWS = "('PARAM_CLIENT_AES','PARAM_WAVE_AES','PARAM_CHECK_AES','PARAM_AES_CDATE','PARAM_AES_CREATED_BY')";

	@BeforeClass
	public static void setUpMessages() {
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
		WRS.getInstance().setWRSsql(new SRFwrsSQLBTS());
	}

	private static String[] run(String... command) throws Exception {
		// Stdin comes from /dev/null and stderr is merged into stdout. The output is read to its
		// end before the 120 s wait starts.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue("timed out: " + out, p.waitFor(120, TimeUnit.SECONDS));
		return new String[] {Integer.toString(p.exitValue()), out};
	}

	private static String sql(String statements) throws Exception {
		// -N drops column headers, so a single-value query returns just the value, and multi-row
		// results stay newline separated. A nonzero mysql exit fails the test with the client's
		// output as the message.
		String[] r = run("mysql", "-h", "127.0.0.1", "-u", SecurityContext.getUserDBInternal(), "-p" + SecurityContext.getPassWAVEDB(), "-N", "WAVE", "-e", statements);
		assertEquals(r[1], "0", r[0]);
		return r[1].trim();
	}

	private static String[] runOnConsole(String args) throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		// script -q stays quiet, -e returns the child's exit status and -c runs the command line.
		// Its log goes to /dev/null, so only the terminal output reaches the pipe. args is
		// appended to one shell command line, so the switches are separated by spaces.
		return run("script", "-qec", java + " -cp " + System.getProperty("java.class.path") + " " + WAVEEncryptionKeyRemoval.class.getName() + " " + args, "/dev/null");
	}

	private static void addSystem(String name) throws Exception {
		// The name is placed inside SQL quotes as is, so it must not contain a quote. The row is
		// seeded as Active so the erase test can see it suspended.
		sql("INSERT INTO VM_System_Table (VM_System_Name, VM_System_IP, VM_System_API_User, VM_System_MAINT_Pass, VM_System_Status) VALUES ('" + name + "', '10.0.0.11', 'MAINT', 'ENCRYPTEDMAINT', 'Active')");
	}

	@Test
	public void listsPrintTheSystemsAndUsers() throws Exception {
		addSystem("LISTSYS");
		try {
			// Both list switches go into one run.
			String[] r = runOnConsole("--listsystems --listusers");

			assertEquals(r[1], "0", r[0]);
			assertTrue(r[1], r[1].contains("LISTSYS\t10.0.0.11\tMAINT\tENCRYPTEDMAINT\tActive"));
			// Matches a number and ")", then a tab, waveadmin, one tab-free field, and Active
			// between tabs.
			assertTrue(r[1], r[1].matches("(?s).*\\d+\\)\twaveadmin\t[^\t]*\tActive\t.*"));
			// endsWith means nothing may follow "Done." in the captured output.
			assertTrue(r[1], r[1].endsWith("Done."));
		} finally {
			sql("DELETE FROM VM_System_Table WHERE VM_System_Name = 'LISTSYS'");
		}
	}

	@Test
	public void eraseMakesNewKeysSuspendsSystemsAndResetsTheAdministrator() throws Exception {
		// Each result line is Parameter_Name=Parameter_Value. The finally block splits these lines
		// to restore the rows.
		String keysBefore = sql("SELECT CONCAT(Parameter_Name, '=', Parameter_Value) FROM WAVE_Parameter_Table WHERE Parameter_Name IN " + KEY_ROWS);
		addSystem("ERASESYS");
		// keyadmin starts Suspended with an old password value, so the run must both activate it
		// and set the new password.
		sql("INSERT INTO WAVE_User_Table (WAVE_User_Name, WAVE_User_Password, WAVE_User_Status, WAVE_User_Description) VALUES ('keyadmin', 'oldvalue', 'Suspend', 'Erase test')");
		sql("INSERT INTO WAVE_User_Profile_Table (WAVE_User_Profile_ID, WAVE_User_Profile_Name, WAVE_User_Profile_Type, WAVE_User_Profile_Rule) VALUES (9011, 'keyadmin', 1, 11)");
		try {
			String clientKeyBefore = sql("SELECT Parameter_Value FROM WAVE_Parameter_Table WHERE Parameter_Name = 'PARAM_CLIENT_AES'");

			String[] r = runOnConsole("--eraseallecryptedinfo --u keyadmin --p NewPass8");

			assertEquals(r[1], "0", r[0]);
			String clientKey = sql("SELECT Parameter_Value FROM WAVE_Parameter_Table WHERE Parameter_Name = 'PARAM_CLIENT_AES'");
			// The new client key must be exactly 32 lowercase hex digits and must differ from the
			// key read before the run.
			assertTrue(clientKey, clientKey.matches("[0-9a-f]{32}"));
			assertNotEquals(clientKeyBefore, clientKey);
			// The seeded Active system must now read the lower-case status suspend.
			assertEquals("suspend", sql("SELECT VM_System_Status FROM VM_System_Table WHERE VM_System_Name = 'ERASESYS'"));
			// The stored keys are valid: loading them changes nothing, and under them, as the restarted
			// server loads them, the user logs in through the CLI with the password as printed
			// (arguments reach the program in lower case).
			assertTrue(SecurityContext.getInstance().checkKeys());
			// Read again after checkKeys, to prove that loading the keys did not rewrite them.
			assertEquals(clientKey, sql("SELECT Parameter_Value FROM WAVE_Parameter_Table WHERE Parameter_Name = 'PARAM_CLIENT_AES'"));
			assertEquals("Active", sql("SELECT WAVE_User_Status FROM WAVE_User_Table WHERE WAVE_User_Name = 'keyadmin'"));
			assertTrue(r[1], r[1].contains("Setting the password of user: keyadmin to password: NewPass8"));
			// loginDBAuth must return 0 for the CLI login with the printed password.
			assertEquals(0, new WAVEAuthorizationEngine().loginDBAuth("keyadmin", "CLI", "NewPass8", false, "127.0.0.1", "127.0.0.1"));
		} finally {
			// Also removes the WRS row that the CLI login leaves, named LOGIN_ENQ_FOR_CLI followed
			// by the user name.
			sql("DELETE FROM VM_System_Table WHERE VM_System_Name = 'ERASESYS'; DELETE FROM WAVE_User_Table WHERE WAVE_User_Name = 'keyadmin'; DELETE FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_ID = 9011; DELETE FROM WAVE_WRS_Table WHERE Resource = 'LOGIN_ENQ_FOR_CLIkeyadmin'");
			for (String row : keysBefore.split("\n")) {
				// A limit of 2 splits only at the first '=', so any '=' inside a key value stays
				// in the value.
				String[] nameValue = row.split("=", 2);
				sql("UPDATE WAVE_Parameter_Table SET Parameter_Value = '" + nameValue[1] + "' WHERE Parameter_Name = '" + nameValue[0] + "'");
			}
		}
	}

	@Test
	public void unknownSwitchPrintsUsageAndExits1() throws Exception {
		// One unknown switch next to a valid one is enough for exit status 1, the error text and
		// the usage.
		String[] r = runOnConsole("--listsystems --bogus");

		assertEquals(r[1], "1", r[0]);
		assertTrue(r[1], r[1].contains("Error: Unknown parameter use."));
		assertTrue(r[1], r[1].contains("Usage:"));
	}
}
