package com.DORTAFEN.WAVE.upgrader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPersonalization;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLReports;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the upgrader as its users do, in a process of its own (main ends in System.exit). Needs the
 * WAVE database and the database settings file the programs themselves read.
 */
public class RunUpgradeTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void setUpMessages() {
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
	}

	private int runUpgrade(String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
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
		ConnectionToSQLGeneral.getInstance().updateWAVEparameters("WAVEDB_Version", "1.2.0.40");
		try {
			File backupDir = new File(folder.getRoot(), "backup");
			int rc = runUpgrade("-DBUpgrade", "-backupDir=" + backupDir, "-LogFile=" + new File(folder.getRoot(), "upgrade.log"));

			assertEquals(0, rc);
			assertEquals("1.2.0.45", dbVersion());
			File[] backups = new File(backupDir, "Database").listFiles((dir, name) -> name.startsWith("backupSQLDump-") && name.endsWith(".wavedb"));
			assertEquals(1, backups.length);
			assertTrue(backups[0].length() > 0);
		} finally {
			ConnectionToSQLGeneral.getInstance().updateWAVEparameters("WAVEDB_Version", "1.2.0.45");
			conn = connectionToSQL.getInstance().getAvailableConnectionForTransaction();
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
		String name = "JUnit legacy report " + System.currentTimeMillis();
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

			for (HashMap<String, Object> report : ConnectionToSQLReports.getInstance().getAllReportsInScope(true, "junit").getReturnData())
				if (name.equals(report.get("ReportName")))
					templateId = (Integer) report.get("ID");
			assertNotNull("no report template made", templateId);
			HashMap<String, Object> template = ConnectionToSQLReports.getInstance().getReportByDBID(templateId, true, "junit").getReturnData();
			assertEquals("z/VM Guest Report", template.get("ReportType"));
			assertEquals(641, template.get("WindowWidth"));
			assertEquals(2, ((List<?>) template.get("ReportProperties")).size());
			for (HashMap<String, String> entry : ConnectionToSQLPersonalization.getInstance().getPersonalazationEntriesByType("Report").getReturnData())
				assertFalse(name.equals(entry.get("Personalization_Entry_Name")));
		} finally {
			ConnectionToSQLPersonalization.getInstance().deletePersonalizationEntryByName(name);
			if (templateId != null)
				ConnectionToSQLReports.getInstance().removeReportTemplate(templateId);
		}
	}

	@Test
	public void badFlagExitsWith8() throws Exception {
		assertEquals(8, runUpgrade("-noSuchFlag=1"));
		assertEquals(8, runUpgrade("-tmpDir="));
	}
}
