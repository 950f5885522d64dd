/*
 * Runs the upgrader's command-line modes end to end against the WAVE database. Each run starts a
 * new JVM in a temporary folder and checks its exit code, then inspects the database or the z/VM
 * system for the effect. The database upgrade is tested by lowering the stored version, and the
 * version and users' what's-new flags are restored afterwards. Migration is tested by adding a
 * legacy report entry and looking for the template made from it. The service-machine upgrade runs
 * on a scripted terminal that answers the prompts, then checks upload times over FTP and probes
 * the machines' states.
 */
package com.DORTAFEN.WAVE.upgrader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFsystemSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPersonalization;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLReports;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPIFactory;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTPClient;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the upgrader as its users do, in a process of its own (main ends in System.exit). Needs the
 * WAVE database and the database settings file the programs themselves read.
 */
public class RunUpgradeTest {

	/**
	 * Each test gets a new folder, which is the child's working directory and holds its
	 * console.txt, backups and log.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void setUpMessages() {
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
	}

	/**
	 * Builds java -cp with this JVM's class path, adds the settings property if present, then
	 * RunUpgrade and the arguments. Output and errors are merged into console.txt, and the exit
	 * value is returned. A child still running after five minutes fails the test.
	 */
	private int runUpgrade(String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		// The property is passed on only when this JVM has it, so the child reads the same
		// database settings.
		if (System.getProperty(SecurityContext.DB_SETTINGS_FILE_PROPERTY) != null)
			command.add("-D" + SecurityContext.DB_SETTINGS_FILE_PROPERTY + "=" + System.getProperty(SecurityContext.DB_SETTINGS_FILE_PROPERTY));
		command.add(RunUpgrade.class.getName());
		for (String arg : args)
			command.add(arg);
		Process p = new ProcessBuilder(command).directory(folder.getRoot()).redirectErrorStream(true)
				.redirectOutput(new File(folder.getRoot(), "console.txt")).start();
		assertTrue("the upgrader did not end", p.waitFor(5, TimeUnit.MINUTES));
		return p.exitValue();
	}

	private static String dbVersion() {
		return ConnectionToSQLGeneral.getInstance().getWAVEparameter("WAVEDB_Version").getReturnData();
	}

	@Test
	public void dbUpgradeBacksUpAndBringsVersion40To45() throws Exception {
		assertEquals("1.2.0.45", dbVersion());
		// the what's new steps set every user's flag: keep them to put back
		Map<String, Object> whatsNew = new LinkedHashMap<String, Object>();
		Connection conn = connectionToSQL.getInstance().getAvailableConnectionForTransaction();
		try (ResultSet rs = conn.createStatement().executeQuery("SELECT WAVE_User_Name, WAVE_User_Show_whats_New FROM WAVE_User_Table")) {
			while (rs.next())
				whatsNew.put(rs.getString(1), rs.getObject(2));
		} finally {
			conn.close();
		}
		// Lowering the stored version to 40 leads the upgrader to run its steps up to 45. The
		// finally block sets 45 back whatever the run does.
		ConnectionToSQLGeneral.getInstance().updateWAVEparameters("WAVEDB_Version", "1.2.0.40");
		try {
			File backupDir = new File(folder.getRoot(), "backup");
			int rc = runUpgrade("-DBUpgrade", "-backupDir=" + backupDir, "-LogFile=" + new File(folder.getRoot(), "upgrade.log"));

			assertEquals(0, rc);
			assertEquals("1.2.0.45", dbVersion());
			// Exactly one non-empty dump named backupSQLDump-*.wavedb must appear under the backup
			// folder's Database directory.
			File[] backups = new File(backupDir, "Database").listFiles((dir, name) -> name.startsWith("backupSQLDump-") && name.endsWith(".wavedb"));
			assertEquals(1, backups.length);
			assertTrue(backups[0].length() > 0);
		} finally {
			ConnectionToSQLGeneral.getInstance().updateWAVEparameters("WAVEDB_Version", "1.2.0.45");
			conn = connectionToSQL.getInstance().getAvailableConnectionForTransaction();
			// Writes each saved flag back by user name, then commits once after all the updates.
			try (PreparedStatement ps = conn.prepareStatement("UPDATE WAVE_User_Table SET WAVE_User_Show_whats_New = ? WHERE WAVE_User_Name = ?")) {
				for (Map.Entry<String, Object> user : whatsNew.entrySet()) {
					ps.setObject(1, user.getValue());
					ps.setString(2, user.getKey());
					ps.executeUpdate();
				}
				conn.commit();
			} finally {
				conn.close();
			}
		}
	}

	@Test
	public void migrationTurnsLegacyReportIntoTemplate() throws Exception {
		// The millisecond suffix sets this run's entry apart from earlier ones, and the finally
		// block deletes by this name.
		String name = "JUnit legacy report " + System.currentTimeMillis();
		// A report in the legacy XML form: type z/VM User Report, width 640.6 and three columns.
		String legacy = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><WAVE ReportType=\"z/VM User Report\" Description=\"old\""
				+ " WindowHeight=\"400\" WindowWidth=\"640.6\" isGlobal=\"true\" SortedColumn=\"1\"><ColumnNames>"
				+ "<Column ColumnName=\"Name\" ColumnPosition=\"0\" ColumnWidth=\"100\"/>"
				+ "<Column ColumnName=\"HCP\" ColumnPosition=\"1\" ColumnWidth=\"50\"/>"
				+ "<Column ColumnName=\"CPUs\" ColumnPosition=\"2\" ColumnWidth=\"60\"/></ColumnNames></WAVE>";
		assertTrue(ConnectionToSQLPersonalization.getInstance().addNewPersonalizationEntry("junit", "Report", name, legacy, true).isEndedOK());
		Integer templateId = null;
		try {
			int rc = runUpgrade("-migration", "-backupDir=" + new File(folder.getRoot(), "backup"), "-LogFile=" + new File(folder.getRoot(), "upgrade.log"));
			assertEquals(0, rc);

			// Looks for the template by report name among those in scope for junit; if several
			// match, the last one wins.
			for (HashMap<String, Object> report : ConnectionToSQLReports.getInstance().getAllReportsInScope(true, "junit").getReturnData())
				if (name.equals(report.get("ReportName")))
					templateId = (Integer) report.get("ID");
			assertNotNull("no report template made", templateId);
			HashMap<String, Object> template = ConnectionToSQLReports.getInstance().getReportByDBID(templateId, true, "junit").getReturnData();
			// The migration must change the type to z/VM Guest Report, turn width 640.6 into 641
			// and keep two report properties.
			assertEquals("z/VM Guest Report", template.get("ReportType"));
			assertEquals(641, template.get("WindowWidth"));
			assertEquals(2, ((List<?>) template.get("ReportProperties")).size());
			// The legacy entry must no longer be in the Report personalization entries.
			for (HashMap<String, String> entry : ConnectionToSQLPersonalization.getInstance().getPersonalazationEntriesByType("Report").getReturnData())
				assertFalse(name.equals(entry.get("Personalization_Entry_Name")));
		} finally {
			// The legacy entry is deleted whether or not the migration removed it; the template is
			// removed only if one was found.
			ConnectionToSQLPersonalization.getInstance().deletePersonalizationEntryByName(name);
			if (templateId != null)
				ConnectionToSQLReports.getInstance().removeReportTemplate(templateId);
		}
	}

	@Test
	public void badFlagExitsWith8() throws Exception {
		// An unknown flag and an empty -tmpDir value must both end with exit code 8.
		assertEquals(8, runUpgrade("-noSuchFlag=1"));
		assertEquals(8, runUpgrade("-tmpDir="));
	}

	/**
	 * Used only by the service-machine test; its row is deleted before it is added and again at
	 * the end.
	 */
	private static final String SM_SYSTEM = "JUNITU3";
	/** the stand-in's service machines (short, long, CSC) */
	private static final String[] SERVICE_MACHINES = { "WAVEWRKS", "WAVEWRKL", "WAVEWRKC" };

	/**
	 * Returns true when a local TCP connect succeeds within 500 ms; any IOException, a timeout
	 * included, counts as not listening.
	 */
	private static boolean isListening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** A file the upload sends, made in its plainest form when the install has none. */
	private static File sourceFile(String dir, String name) throws IOException {
		// A missing file is written with a one-line comment body, and its parent folders are made
		// first; an existing file is left as it is.
		File f = new File("/usr/wave/install/" + dir, name);
		if (!f.exists()) {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), "/* */\n".getBytes(StandardCharsets.US_ASCII));
		}
		return f;
	}

	/** The system as the server's system-add path stores it: the stand-in, its service machines, LOGONBY on. */
	private static HashMap<String, Object> systemRow() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("VM_System_Name", SM_SYSTEM);
		map.put("VM_system_Description", "z/VM stand-in");
		map.put("VM_System_HOSTNAME", "localhost");
		map.put("VM_System_IP", "127.0.0.1");
		map.put("VM_System_IPv6", "");
		map.put("VM_System_Status", "Active");
		map.put("VM_System_Type", zVMsystem.TYPE_TEST);
		map.put("VM_System_Version", "VM64");
		map.put("VM_System_Service_Level", 1701);
		map.put("VM_CPC_ID", "");
		map.put("VM_System_CPU_no", 4);
		map.put("VM_System_CPU_Serial", "0ABC1D");
		map.put("VM_System_Machine_ID", 0);
		map.put("VM_System_CLC_Server_IP_Address", "127.0.0.1");
		map.put("VM_System_CLC_Server_Port", "1952");
		map.put("VM_System_API_Port", "44444");
		map.put("VM_System_DASD_Dummy_Region_Name", "");
		map.put("VM_System_DASD_Dummy_Region_VOLID", "");
		map.put("VM_System_DIRMAINT_Read_Pass", zVMsystem.DIRECTORY_MANAGER_DIRMAINT);
		map.put("VM_System_Arch", "64");
		map.put("VM_System_Locker", "");
		map.put("VM_System_Ian", "");
		map.put("VM_System_IPL_Time", "");
		map.put("VM_System_AUTOLOG_Name", "");
		map.put("VM_System_AUTOLOG_Pass", "");
		map.put("VM_System_Short_Service_Machine", SERVICE_MACHINES[0]);
		map.put("VM_System_Long_Service_Machine", SERVICE_MACHINES[1]);
		map.put("VM_System_CSC_Service_Machine", SERVICE_MACHINES[2]);
		map.put("VM_System_Performance_Machine", "");
		map.put("VM_System_Service_Machine_Logonby_Access", true);
		map.put("VM_System_NFS_Server_Name", "");
		map.put("VM_System_3270_Port", "23");
		map.put("VM_System_3270_Tunnel", "0");
		map.put("isTLSEnc", false);
		map.put("VM_System_VM_Name", "");
		map.put("VM_System_Dir_ID", null);
		map.put("VM_System_EDEV_Range_Low", "");
		map.put("VM_System_EDEV_Range_High", "");
		return map;
	}

	/**
	 * Runs the upgrader on a terminal of its own (it reads the passwords from the console), answering
	 * its prompts: yes for the test's system, no for any other, "multi" for the minidisk passwords,
	 * no to a retry. Returns the exit code; the terminal's text is in console.txt.
	 */
	private int runUpgradeOnConsole(String... args) throws Exception {
		// Each word is single-quoted for the shell that script starts, and an embedded quote
		// becomes '\'', so it's is written as 'it'\''s'.
		StringBuilder command = new StringBuilder();
		List<String> words = new ArrayList<String>();
		words.add(System.getProperty("java.home") + "/bin/java");
		words.add("-cp");
		words.add(System.getProperty("java.class.path"));
		if (System.getProperty(SecurityContext.DB_SETTINGS_FILE_PROPERTY) != null)
			words.add("-D" + SecurityContext.DB_SETTINGS_FILE_PROPERTY + "=" + System.getProperty(SecurityContext.DB_SETTINGS_FILE_PROPERTY));
		words.add(RunUpgrade.class.getName());
		for (String arg : args)
			words.add(arg);
		for (String word : words)
			command.append(" '").append(word.replace("'", "'\\''")).append("'");
		// script -qec runs the command on a pseudo-terminal and sends its typescript to /dev/null,
		// so the upgrader's console reads work; the terminal text comes back on the process's
		// output stream.
		Process p = new ProcessBuilder("script", "-qec", command.toString().trim(), "/dev/null").directory(folder.getRoot())
				.redirectErrorStream(true).start();
		StringBuffer out = new StringBuffer();
		// A separate thread copies the terminal output one character at a time into a
		// StringBuffer, which the loop below reads while the thread is still appending.
		Thread reader = new Thread(() -> {
			try (Reader r = new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)) {
				for (int c = r.read(); c >= 0; c = r.read())
					out.append((char) c);
			} catch (IOException e) {
				// the terminal closed
			}
		});
		reader.start();
		Writer in = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8);
		String ask = "Would you like to update Service Machines at z/VM ";
		int from = 0;
		// The prompt loop gives up after 50 seconds; the check after it allows one more second for
		// the process to end.
		long end = System.currentTimeMillis() + 50000;
		try {
			while (p.isAlive() && System.currentTimeMillis() < end) {
				String text = out.toString();
				// Each pass searches from offset from for all three prompts and answers the
				// earliest one. For example, with a password prompt at 120 and a system prompt at
				// 300, next is 120 and multi is sent.
				int system = text.indexOf(ask, from);
				int password = text.indexOf("Password: ", from);
				int retry = text.indexOf("would you like to retry", from);
				int next = Integer.MAX_VALUE;
				for (int at : new int[] { system, password, retry })
					if (at >= 0 && at < next)
						next = at;
				// A system prompt is answered only once its line has ended, so the name is
				// complete. The name runs from just after the prompt text to the next space, and
				// from moves to the line end so the same prompt is not answered twice.
				if (next == system && text.indexOf('\n', system) > 0) {
					String name = text.substring(system + ask.length(), text.indexOf(' ', system + ask.length()));
					in.write(SM_SYSTEM.equals(name) ? "y\n" : "n\n");
					from = text.indexOf('\n', system);
				} else if (next == password) {
					in.write("multi\n");
					// Moving one past the match keeps an answered prompt from matching again.
					from = password + 1;
				} else if (next == retry) {
					in.write("n\n");
					from = retry + 1;
				} else {
					// No new prompt yet: wait and scan again without writing anything.
					Thread.sleep(100);
					continue;
				}
				in.flush();
			}
			// Whether the loop ended on timeout or on exit, the process must be gone within a
			// second; the message carries the terminal text so far.
			assertTrue("the upgrader did not end: " + out, p.waitFor(1, TimeUnit.SECONDS));
			reader.join(5000);
			return p.exitValue();
		} finally {
			// The finally block kills the terminal process and writes the captured text to
			// console.txt, which the caller uses in its failure message.
			p.destroyForcibly();
			Files.write(new File(folder.getRoot(), "console.txt").toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The time a file on the stand-in's minidisks was last written (FTP MDTM, UTC). */
	private static long uploaded(FTPClient ftp, String path) throws Exception {
		// The reply starts with 14 digits in yyyyMMddHHmmss form, read as UTC; anything after the
		// 14th character is dropped before parsing into epoch milliseconds.
		String stamp = ftp.getModificationTime(path);
		assertNotNull("not on the stand-in: " + path, stamp);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(stamp.trim().substring(0, 14)).getTime();
	}

	@Test
	public void smUpgradeUploadsToStandInAndRecyclesServiceMachines() throws Exception {
		assertTrue("the z/VM stand-in does not listen on 127.0.0.1:44444", isListening(44444));
		assertTrue("the z/VM stand-in's FTP does not listen on 127.0.0.1:21 (start it with -Dzvm.ftp.port=21)", isListening(21));
		sourceFile("WAVECLC", "PROFILE.EXEC");
		sourceFile("WAVEdisk", "WAVEAUTR.EXEC");
		SecurityContext.getInstance().checkKeys();
		ConnectionToSQLSystem systems = ConnectionToSQLSystem.getInstance();
		// An earlier run's row is removed first, so the add does not meet an existing system.
		systems.deleteZVMSystem(SM_SYSTEM);
		assertTrue(systems.addZVMSystem(new zVMsystem(systemRow()), "junit").isEndedOK());
		ConnectionTozVMAPI api = ConnectionTozVMAPIFactory.getAPIConnectionToSystem("VM64", SM_SYSTEM, "127.0.0.1", "WAVEADM",
				new SecureStringDB("wavepw1".toCharArray()), 44444, "127.0.0.1", 1952, zVMsystem.DIRECTORY_MANAGER_DIRMAINT, false);
		// Records whether each machine was already running, so the finally block can put each
		// back; a machine never reached stays false and is stopped.
		boolean[] wasUp = new boolean[SERVICE_MACHINES.length];
		try {
			assertEquals(0, systems.updateTVPAPICredentialsForSystem(SM_SYSTEM, "WAVEADM", new SecureStringDB("wavepw1".toCharArray()), "junit").getRC());
			// the API calls find their system through the system manager, as in the upgrader
			WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
			WAVEParametersManager.getInstance().loadParametersFromDB();
			zVMsystemManager.getInstance().setSystemSQL(new SRFsystemSQLBTS());
			zVMsystemManager.getInstance().reloadAllZVMSystems();
			// the service machines run before the upgrade, as on a system WAVE manages (200/8: already up)
			for (int i = 0; i < SERVICE_MACHINES.length; i++) {
				UnifiedExternalReturnObject<Integer> up = api.guestActivateWithAPI("N/A", "N/A", SERVICE_MACHINES[i]);
				assertTrue(SERVICE_MACHINES[i] + " RC " + up.getRC() + " RS " + up.getRS(), up.isEndedOK() || (up.getRC() == 200 && up.getRS() == 8));
				// A failed activate here can only be 200/8, already running, so wasUp is the
				// opposite of success.
				wasUp[i] = !up.isEndedOK();
			}
			// The start time is cut to whole seconds, so 1234567 ms becomes 1234000, matching the
			// whole-second FTP stamps; a file uploaded in that same second still counts as later
			// than start.
			long start = System.currentTimeMillis() / 1000 * 1000;

			int rc = runUpgradeOnConsole("-SMUpgrade", "-backupDir=" + new File(folder.getRoot(), "backup"),
					"-LogFile=" + new File(folder.getRoot(), "upgrade.log"));
			// The console text is the failure message, so a nonzero exit shows what the upgrader
			// printed.
			assertEquals(new String(Files.readAllBytes(new File(folder.getRoot(), "console.txt").toPath()), StandardCharsets.UTF_8), 0, rc);

			// the files are on the short service machine's 191 and 399 minidisks, written now
			FTPClient ftp = new FTPClient();
			ftp.connect("127.0.0.1");
			try {
				// Logs in as the short machine by way of WAVEADM and requires that no file's
				// modification time is before start.
				assertTrue(ftp.login(SERVICE_MACHINES[0] + ".BY.WAVEADM", "wavepw1"));
				assertTrue(uploaded(ftp, SERVICE_MACHINES[0] + ".191/PROFILE.EXEC") >= start);
				assertTrue(uploaded(ftp, SERVICE_MACHINES[0] + ".191/UAF.WAVEPARM") >= start);
				assertTrue(uploaded(ftp, SERVICE_MACHINES[0] + ".399/WAVEAUTR.EXEC") >= start);
			} finally {
				ftp.disconnect();
			}
			assertFalse("the UAF file is left in the install folder", new File("/usr/wave/install/WAVECLC/UAF.WAVEPARM").exists());
			// recycled: the short service machine is up again, the long and CSC ones are down (200/12)
			assertTrue(api.guestDeactivateUsingAPI("N/A", "N/A", SERVICE_MACHINES[0], "IMMED").isEndedOK());
			for (int i = 1; i < SERVICE_MACHINES.length; i++) {
				UnifiedExternalReturnObject<Integer> down = api.guestDeactivateUsingAPI("N/A", "N/A", SERVICE_MACHINES[i], "IMMED");
				assertEquals(200, down.getRC());
				assertEquals(12, down.getRS());
			}
		} finally {
			// Restarts the machines that were running before the test and stops the rest, then
			// deletes the system row.
			for (int i = 0; i < SERVICE_MACHINES.length; i++) {
				if (wasUp[i])
					api.guestActivateWithAPI("N/A", "N/A", SERVICE_MACHINES[i]);
				else
					api.guestDeactivateUsingAPI("N/A", "N/A", SERVICE_MACHINES[i], "IMMED");
			}
			systems.deleteZVMSystem(SM_SYSTEM);
		}
	}
}
