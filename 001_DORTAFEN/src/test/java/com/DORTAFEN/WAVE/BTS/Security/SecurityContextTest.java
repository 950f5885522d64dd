/*
 * Exercises SecurityContext against the WAVE database in three areas. It checks how the stored AES
 * keys are generated and reused, that a hex encryption round-trips, and the compressed, encrypted
 * backup file with its header. The key rows are read and written through ConnectionToSQLGeneral,
 * so the key test saves and restores them around its checks. The message manager is set once
 * before any test.
 */
package com.DORTAFEN.WAVE.BTS.Security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.DB.Backup.WaveDbBackuper;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs the WAVE database and the database settings file that the programs themselves need.
 */
public class SecurityContextTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void setUpMessages() {
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
	}

	private static String parameter(String name) {
		return ConnectionToSQLGeneral.getInstance().getWAVEparameter(name).getReturnData();
	}

	@Test
	public void keysAreGeneratedOnAFreshDatabaseAndAcceptedOnTheNextStart() {
		// the keys the server encrypted its stored values with are put back at the end
		String[] names = {"PARAM_CLIENT_AES", "PARAM_WAVE_AES", "PARAM_CHECK_AES"};
		// The current values are saved first so the finally block can restore them even when an
		// assertion in freshKeys fails, leaving the server's stored values usable with their keys.
		String[] kept = new String[names.length];
		for (int i = 0; i < names.length; i++)
			kept[i] = parameter(names[i]);
		try {
			freshKeys(names);
		} finally {
			for (int i = 0; i < names.length; i++)
				ConnectionToSQLGeneral.getInstance().updateWAVEparameters(names[i], kept[i]);
		}
	}

	private void freshKeys(String[] names) {
		// Empty values make the next checkKeys find no keys and generate them.
		for (String name : names)
			ConnectionToSQLGeneral.getInstance().updateWAVEparameters(name, "");

		assertTrue(SecurityContext.getInstance().checkKeys());
		String clientKey = parameter("PARAM_CLIENT_AES");
		String waveKey = parameter("PARAM_WAVE_AES");
		String check = parameter("PARAM_CHECK_AES");
		// Each generated key is expected to be 32 characters long.
		assertEquals(32, clientKey.length());
		assertEquals(32, waveKey.length());
		assertFalse(check.isEmpty());

		// A second check on keys that are present must leave all three values unchanged.
		assertTrue(SecurityContext.getInstance().checkKeys());
		assertEquals(clientKey, parameter("PARAM_CLIENT_AES"));
		assertEquals(waveKey, parameter("PARAM_WAVE_AES"));
		assertEquals(check, parameter("PARAM_CHECK_AES"));

		// A three-character client key is not kept: the next check replaces it, while the WAVE key
		// stays as it was.
		ConnectionToSQLGeneral.getInstance().updateWAVEparameters("PARAM_CLIENT_AES", "xxx");
		assertTrue(SecurityContext.getInstance().checkKeys());
		assertNotEquals("xxx", parameter("PARAM_CLIENT_AES"));
		assertEquals(waveKey, parameter("PARAM_WAVE_AES"));
	}

	@Test
	public void encryptedHexValueDecryptsBack() {
		String nfsTable = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><WAVE><NFSServer ServerName=\"nfs1\"/></WAVE>";
		String encrypted = SecurityContext.getInstance().waveClEncrypt2HEX(nfsTable);
		// The plain text must not show through in the hex output.
		assertFalse(encrypted.contains("NFSServer"));
		assertEquals(nfsTable, SecurityContext.getInstance().waveClDecryptFromHEX(encrypted));
	}

	@Test
	public void backupReadsBack() throws Exception {
		// Header lines go ahead of the dump: a comment line, the version line, another comment
		// line and the USE statement.
		List<String> header = Arrays.asList("--", "-- WAVE DB Version: 1.2.0.45", "--", "USE WAVE;");
		byte[] dump = "INSERT INTO `WAVE_Parameter_Table` VALUES ('WAVEDB_Version','1.2.0.45');\n".getBytes();
		File dir = folder.getRoot();

		// The file name is passed with a leading slash and joined to the directory path.
		SecurityContext.compressAndEncrypt(header, new ByteArrayInputStream(dump), dir.getPath(), "/backupSQLDump.wavedb");
		byte[] backup = Files.readAllBytes(new File(dir, "backupSQLDump.wavedb").toPath());
		// ISO-8859-1 maps every byte to one char, so the search cannot fail on decoding.
		assertFalse(new String(backup, "ISO-8859-1").contains("WAVEDB_Version"));
		// For the same header and input, compressAndCount must give exactly the size of the
		// written file; it gets a new stream because the first one was consumed.
		assertEquals(backup.length, SecurityContext.compressAndCount(header, new ByteArrayInputStream(dump)));

		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				SecurityContext.getDecryptedAndDecompressedStream(dir.getPath() + "/backupSQLDump.wavedb")))) {
			// The version reader is expected to consume the first comment line and the version
			// line, leaving the reader at the third header line.
			assertEquals("1.2.0.45", WaveDbBackuper.getDbVersionFromBackup(reader));
			assertEquals("--", reader.readLine());
			assertEquals("USE WAVE;", reader.readLine());
			// trim drops the dump's trailing newline, which readLine also strips.
			assertEquals(new String(dump).trim(), reader.readLine());
		}
	}
}
