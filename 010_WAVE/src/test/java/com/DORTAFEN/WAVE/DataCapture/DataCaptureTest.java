/*
 * Tests the data capture against the live WAVE database. One test runs a capture into a temporary
 * folder and unpacks the single sendTo archive with tar. It then checks the system info, the
 * capture log and a planted log file, and decrypts the database dump to check which values are
 * masked. The other test starts this class's own main in a child JVM with a bad flag and checks
 * the usage text and exit status. Both tests use run, which returns the exit status and the merged
 * output as a two-element array.
 */
package com.DORTAFEN.WAVE.DataCapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.IWaveServerData;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * main first checks that the product's package is installed (rpm), which this machine lacks, so the
 * tests start with what main runs after that check. Needs the WAVE database.
 */
public class DataCaptureTest {

	/**
	 * JUnit gives each test a fresh root folder and deletes it afterwards, so the capture and
	 * unpacked folders of one test never meet another's.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** What main runs after its platform and package checks: build the capture, then check the arguments. */
	public static void main(String[] args) throws Exception {
		// dataToCapture and validateArgs are private statics, so they are reached by reflection.
		// The field is read after construction, in the order this class's main keeps.
		new DataCapture(args);
		Field dataToCapture = DataCapture.class.getDeclaredField("dataToCapture");
		dataToCapture.setAccessible(true);
		// The lookup needs the exact parameter types String[] and IWaveServerData[]; if the
		// signature changes, this throws NoSuchMethodException.
		Method validateArgs = DataCapture.class.getDeclaredMethod("validateArgs", String[].class, IWaveServerData[].class);
		validateArgs.setAccessible(true);
		// The null target works because validateArgs is static. The status the child JVM ends with
		// after this call is what badFlagPrintsUsageAndExits1 reads.
		validateArgs.invoke(null, args, dataToCapture.get(null));
	}

	/**
	 * Stderr is merged into stdout, and stdin comes from /dev/null, so any prompt reads end of
	 * input instead of waiting. The output is read to its end before waitFor, so the child cannot
	 * block on a full pipe.
	 */
	private static String[] run(File dir, String... command) throws Exception {
		Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue("timed out: " + out, p.waitFor(120, TimeUnit.SECONDS));
		return new String[] {Integer.toString(p.exitValue()), out};
	}

	@Test
	public void captureHoldsSystemInfoLogsAndAMaskedEncryptedDump() throws Exception {
		// A known log file is planted so the archive can be checked to carry it byte for byte. The
		// finally block deletes it even when an assertion fails.
		File log = new File("/var/log/WAVE/DataCaptureTest.log");
		Files.write(log.toPath(), "Test log line\n".getBytes());
		try {
			File dest = folder.newFolder("capture");

			new DataCapture(new String[] {"-dumpDB", dest.getPath()}).captureData();
			// The version is read back from the database so that both sys_info.txt and the dump
			// can be matched against the live value.
			String dbVersion = ConnectionToSQLGeneral.getInstance().getWAVEparameter("WAVEDB_Version").getReturnData();

			// Exactly one file named sendTo*.tar.gz is expected, so any second archive in dest
			// fails the test.
			File[] archives = dest.listFiles((d, name) -> name.startsWith("sendTo") && name.endsWith(".tar.gz"));
			assertEquals(1, archives.length);
			File unpacked = folder.newFolder("unpacked");
			assertEquals("0", run(unpacked, "tar", "-xzf", archives[0].getPath())[0]);
			String sysInfo = new String(Files.readAllBytes(new File(unpacked, "sys_info.txt").toPath()));
			assertTrue(sysInfo, sysInfo.contains("OS Version:"));
			assertTrue(sysInfo, sysInfo.contains("WAVE DB Version:"));
			assertTrue(sysInfo, sysInfo.contains(dbVersion));
			assertTrue(new File(unpacked, "dataCaptureLog.txt").isFile());
			assertEquals("Test log line\n", new String(Files.readAllBytes(new File(unpacked, log.getName()).toPath())));

			String dump;
			// The dump is stored encrypted and compressed. This stream undoes both, so the dump
			// can be searched as text.
			try (InputStream in = SecurityContext.getDecryptedAndDecompressedStream(new File(unpacked, "database.wavedb").getPath())) {
				dump = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			// User rows must carry the omitted1 style name, and no waveadmin may appear.
			assertTrue(dump, dump.contains("INSERT INTO `WAVE_User_Table` VALUES  ('omitted1',"));
			assertFalse(dump, dump.contains("'waveadmin'"));
			assertTrue(dump, dump.contains("('WAVEDB_Version','" + dbVersion + "')"));
			String clientKey = ConnectionToSQLGeneral.getInstance().getWAVEparameter("PARAM_CLIENT_AES").getReturnData();
			assertFalse(dump, dump.contains(clientKey));
			// (?s) lets .* cross newlines, so the parameter row may sit anywhere in the multi-line
			// dump. The key value itself must be replaced by omitted followed by digits.
			assertTrue(dump, dump.matches("(?s).*\\('PARAM_CLIENT_AES','omitted\\d+'\\).*"));
			assertFalse(dump, dump.contains("INSERT INTO `OS_Distribution_Table`"));
		} finally {
			log.delete();
		}
	}

	@Test
	public void badFlagPrintsUsageAndExits1() throws Exception {
		// The child runs on the same java.home and class path, so its exit status belongs to a
		// separate process and not to the test runner.
		String java = System.getProperty("java.home") + "/bin/java";
		String[] r = run(folder.getRoot(), java, "-cp", System.getProperty("java.class.path"), DataCaptureTest.class.getName(), "-dumpDB", "-bogus");

		assertEquals(r[1], "1", r[0]);
		assertTrue(r[1], r[1].contains("Invalid flag '-bogus'"));
		assertTrue(r[1], r[1].contains("Usage: /usr/wave/WAVEBackground/WAVEDataCapture"));
	}
}
