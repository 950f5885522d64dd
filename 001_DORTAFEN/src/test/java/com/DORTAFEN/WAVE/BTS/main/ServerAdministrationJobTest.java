package com.DORTAFEN.WAVE.BTS.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.DORTAFEN.WAVE.BTS.Client.BTSConnection;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAESRegenerateKeys;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateWAVESRVStatus;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUserScriptSave;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUserScriptUpdate;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEParameterUpdate;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestDBPasswordChange;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLScriptsGetAllForUser;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSDEQOwner;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLWRSENQ;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestWAVESERVLoadScriptFromServer;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWRS;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.ibm.wave.verification.VerificationResponse;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Server administration as the desktop client's parameters frame and administration menu run
 * it: a parameter changed and changed back, the AES keys regenerated (log-ins and stored secrets
 * go on working), the user scripts listed, and the password of the database account changed by
 * the server, which writes the new one to the settings file; and over the server's own SSH (the
 * README's WAVESRV account): a user script saved, updated and loaded as the script frames do, and
 * the WAVESRV status updated.
 */
public class ServerAdministrationJobTest extends BTSServerJobTestBase {

	private static final String PARAMETER = "WAVE_AUDIT_DUMP_INTERVAL";

	@BeforeClass
	public static void start() throws Exception {
		startServerAndLogIn();
	}

	private static String parameter(String name) throws Exception {
		return query("SELECT Parameter_Value FROM WAVE_Parameter_Table WHERE Parameter_Name = ?", name).get(0);
	}

	private static void updateParameter(String value) throws Exception {
		HashMap<String, String> changes = new HashMap<String, String>();
		changes.put(PARAMETER, value);
		runOK(workunit("Update Parameters", w -> new BTSQueueableRequestWAVEParameterUpdate(changes, "", w)));
		assertEquals(value, parameter(PARAMETER));
	}

	private static String dbSettingsPassword() throws Exception {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(System.getProperty(SecurityContext.DB_SETTINGS_FILE_PROPERTY, SecurityContext.DEFAULT_DB_SETTINGS_FILE))) {
			settings.load(in);
		}
		return settings.getProperty("db.internal.password");
	}

	@Test
	public void parametersKeysScriptsAndDatabasePassword() throws Exception {
		// a parameter changed and changed back
		String before = parameter(PARAMETER);
		try {
			updateParameter(String.valueOf(Integer.parseInt(before) + 1));
		} finally {
			updateParameter(before);
		}

		// the AES keys regenerated: a new client key, and a log-in still reads the stored password
		String other = "other" + System.currentTimeMillis() % 100000;
		assertTrue(ConnectionToSQLWAVEUser.getInstance().addWAVEuser(other, new SecureStringDB("Secret-2".getBytes()).getEncryptionStringAndIV(), "Pet?", "Rex", "Active", "", "", -1, false, "WAVEinit").getReturnData());
		try {
			String clientKey = parameter("PARAM_CLIENT_AES");
			runOK(workunit("Regenerate AES Keys", w -> new BTSQueueableRequestAESRegenerateKeys(w)));
			assertNotEquals(clientKey, parameter("PARAM_CLIENT_AES"));
			assertTrue(SecurityContext.getInstance().checkKeys());
			BTSConnection again = connect(other, "Secret-2");
			again.disconnect();
		} finally {
			sql("DELETE FROM WAVE_User_Table WHERE WAVE_User_Name = ?", other);
		}

		// the user scripts of the user
		srfOK(w -> new BTSSRFRequestSQLScriptsGetAllForUser(user, w));

		// the database password: changed by the server, which stores the new one in the settings file
		String oldPassword = SecurityContext.getPassWAVEDB();
		assertEquals("", srfOK(w -> new BTSSRFRequestDBPasswordChange(w)));
		String newPassword = dbSettingsPassword();
		assertNotEquals(oldPassword, newPassword);
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1/WAVE", SecurityContext.getUserDBInternal(), newPassword)) {
			assertTrue(c.isValid(5));
		}
		// this JVM's own knowledge-base connection follows with the same flow, so the account,
		// the settings file and this JVM agree again
		assertTrue(connectionToSQL.getInstance().reconnectToDB(newPassword));
		assertEquals("", SecurityContext.changePassWaveDB());
		assertEquals(SecurityContext.getPassWAVEDB(), dbSettingsPassword());
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1/WAVE", SecurityContext.getUserDBInternal(), SecurityContext.getPassWAVEDB())) {
			assertTrue(c.isValid(5));
		}
	}

	@Test
	public void theOwnersLocksWithoutDataAreReleased() throws Exception {
		String enq = "NODATA_ENQ_" + user;
		try {
			assertTrue(ConnectionToSQLWRS.getInstance().WRSENQ(enq, user, "GUI").getReturnData());
			assertEquals(true, srfOK(w -> new BTSSRFRequestSQLWRSDEQOwner(user, "GUI", w)));
			assertTrue(query("SELECT Resource FROM WAVE_WRS_Table WHERE Resource = ?", enq).isEmpty());
		} finally {
			sql("DELETE FROM WAVE_WRS_Table WHERE Resource = ?", enq);
		}
	}

	@Test
	public void userScriptsAndStatusOverTheServersOwnSSH() throws Exception {
		String file = user + ".testscript";
		String enq = "SCRIPT_EDIT_ENQ_" + file;
		Path onDisk = Path.of("/usr/wave/scripts", file);
		try {
			// saved as the create frame saves it, under the ENQ it took: on the WAVE server's disk
			assertEquals(true, srfOK(w -> new BTSSRFRequestSQLWRSENQ(enq, "", user, "GUI", w)));
			runOK(workunit("Save User Script", w -> new BTSQueueableRequestUserScriptSave(enq, file, "Test script", "Tests", false, "#!/bin/sh\r\necho one\r\n", w)));
			assertEquals("#!/bin/sh\necho one\n", Files.readString(onDisk));

			// updated as the edit frame updates it, and loaded back as the frames load it
			assertEquals(true, srfOK(w -> new BTSSRFRequestSQLWRSENQ(enq, "", user, "GUI", w)));
			runOK(workunit("Update User Script", w -> new BTSQueueableRequestUserScriptUpdate(enq, file, "Test script", "Tests", false, "#!/bin/sh\necho two\n", w)));
			assertEquals("#!/bin/sh\necho two\n", Files.readString(onDisk));
			assertEquals("#!/bin/sh\necho two\n", ((String) srfOK(w -> new BTSSRFRequestWAVESERVLoadScriptFromServer(file, w))).replace("\r", ""));
		} finally {
			sql("DELETE FROM WAVE_User_Script_Table WHERE User_Script_File_Name = ?", file);
			Files.deleteIfExists(onDisk);
		}

		// the WAVESRV status: its file systems' utilization
		runOK(workunit("Update WAVESRV Status", w -> new BTSQueueableRequestUpdateWAVESRVStatus(w)));
	}

	@Test
	public void parameterUpdateWithNothingToChangeIsRefused() throws Exception {
		VerificationResponse response = submit(workunit("Update Parameters", w -> new BTSQueueableRequestWAVEParameterUpdate(new HashMap<String, String>(), "", w)));
		assertFalse(0 == response.getVerificationResponseRC().getVerificationRC());
	}
}
