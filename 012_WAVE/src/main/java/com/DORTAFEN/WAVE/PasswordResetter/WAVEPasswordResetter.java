/*
 * Command-line tool, run as root from a terminal, that works in one of two modes: it resets one
 * database user's password and security question, or it marks as expired the stored passwords that
 * are shorter than eight characters. main checks the root account, parses flags into static
 * fields, opens an append-only log file and then builds the resetter, whose constructor runs the
 * chosen mode from start to finish. Every message goes both to the console and to the log through
 * writeToLog. Each path ends in closeConnectionsAndExit, which flushes the log, closes the DB and
 * BTS connections and ends the process with the mode's return code.
 */
package com.DORTAFEN.WAVE.PasswordResetter;

import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Objects.HandshakeResult;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV.ConnectionToWAVESRV;
import com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV.ConnectionToWAVESRVFactory;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.io.BufferedWriter;
import java.io.Console;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * All work happens in static state set by main and read by the constructor, so the class is meant
 * to be created once per process, after main has parsed the flags and opened the log.
 */
@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEPasswordResetter {
	
	// General constants
	private static final String LOG_FILE_NAME = "/var/log/WAVE/passwordResetter.log";
	/**
	 * Mode string passed to the chmod request in createAndSetFileMode, so the log file is readable
	 * and writable only by its owner.
	 */
	private static final String LOG_FILE_MOD = "600";
	/**
	 * Bound on how often the new password may be re-entered before the tool aborts.
	 */
	private static final int MAX_TRIES = 3;
	
	// Flags
	private static final String FLAG_DB_IP_ADDRESS = "-a";
	/**
	 * Takes no value and selects expiry mode; exactly one of this flag and the username flag must
	 * be given.
	 */
	private static final String FLAG_EXPIRE_INVALID_PASSWORDS = "-e";
	/**
	 * Takes the user name as the next argument and selects reset mode.
	 */
	private static final String FLAG_USERNAME = "-u";

	// Return codes
	private static final int RC_OK = 0;
	/**
	 * Return codes reach the shell through System.exit in closeConnectionsAndExit; main uses 16
	 * separately when no server connection can be made.
	 */
	private static final int RC_ERROR_INVALID_INPUT = 1;
	private static final int RC_ERROR_DB_CONNECT = 2;
	private static final int RC_ERROR_BTS_CONNECT = 3;
	private static final int RC_ERROR_SQL_QUERY = 4;
	private static final int RC_ERROR_LOG_FILE = 5;
	private static final int RC_ERROR_SECURITY_CONTEXT = 6;
	private static final int RC_ERROR_USER_ABORTED = 7;
	private static final int RC_ERROR_GENERAL = 8;
	
	// Globals variables
	private static Console con;
	private static String DB_IP = "";
	private static boolean DB_IP_changed = false;
	private static String user = "";
	/**
	 * Opened by setupLogFile; writeToLog dereferences it, so nothing may log before main has
	 * called setupLogFile.
	 */
	private static BufferedWriter logFileWriter;
	private static boolean resetUserPassword = false;
	private static boolean expireInvalidPasswords = false;
	/**
	 * Holds the code of the chosen operation until it is passed to closeConnectionsAndExit.
	 */
	private int returnCode = 0;
	/**
	 * Set in main and later used for the root check and for the chmod of the log file.
	 */
	private static ConnectionToWAVESRV conn;
	
	// Constructor
	public WAVEPasswordResetter(){
		// Check if reset user password 
		if (resetUserPassword){
			// Reset mode: validate input, connect, confirm the user exists and is a DB user, get
			// two confirmations, read the new credentials and then write them; every failed check
			// ends the process at once.
			con.format("WAVE Password Resetter\n");
			con.format("Checking input...\n");
			writeToLog("WAVE Password Resetter\n");
			writeToLog("Checking input...\n");

			// Check user name is valid
			if(user.trim().length() == 0){
				con.format("Invalid user name.\n");
				writeToLog("Invalid user name.\n");
				closeConnectionsAndExit(RC_ERROR_INVALID_INPUT);
			}

			// Check DB_IP is valid
			if (!Network.isHost(DB_IP)){
				con.format("Invalid %s DB IP.\n", GlobalProductName.productShortName);
				writeToLog("Invalid " + GlobalProductName.productShortName + " DB IP.\n");
				closeConnectionsAndExit(RC_ERROR_INVALID_INPUT);
			}

			con.format("Connecting to DB...\n");
			writeToLog("Connecting to DB...\n");

			// Establish connection to DB
			Integer port = WAVEvariables.getInstance().getBTSport();
			// BTS and DB URLs both point at DB_IP before either connection manager is used; the
			// port is taken from the existing settings.
			WAVEvariables.getInstance().setBTSurl(DB_IP);
			WAVEvariables.getInstance().setDBurl(DB_IP);
			WAVEBTSConnectionManager.getInstance().connect(port);
			try {
				// Only a failure to connect is of interest here; the returned instance is later
				// fetched again where it is needed.
				connectionToSQL.getInstance();
			} catch (Exception e) {
				con.format("Error connecting to DB.\n");
				con.format("Please verify the provided IP is correct and you have the appropriate grants in the mysql for connection using this IP address.\n");
				con.format("If the DB is local, try running without specifying a %s DB IP.\n", GlobalProductName.productShortName);
				writeToLog("Error connecting to DB.\n");
				writeToLog("Please verify the provided IP is correct and you have the appropriate grants in the mysql for connection using this IP address.\n");
				writeToLog("If the DB is local, try running without specifying a " + GlobalProductName.productShortName + " DB IP.\n");
				closeConnectionsAndExit(RC_ERROR_DB_CONNECT);
			}


			// The SQL sources must be set before loadParametersFromDB runs, because the load reads
			// through them.
			ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
			WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
			WAVEParametersManager.getInstance().loadParametersFromDB();

			// Load encryption key from DB
			SecurityContext.getInstance().checkKeys();

			WaveUser inputUser = new WaveUser(user);

			//Check if user exist, if not, printout error and close.
			if (ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails(user).getReturnData() == null){
				con.format("Error: Couldn't find user, Aborting!\n");
				writeToLog("Error: Couldn't find user, Aborting!\n");
				auditWriteErrorMessage(user, "Couldn't find user.");
				closeConnectionsAndExit(RC_ERROR_INVALID_INPUT);
			}

			// Check user type
			if (inputUser.isActiveDirectoryUser()) {
				con.format("Error: User is an LDAP user. Password resetter supports only DB users!\n");
				writeToLog("Error: User is an LDAP user. Password resetter supports only DB users!\n");
				auditWriteErrorMessage(user, "User is an LDAP user. Password resetter supports only DB users.");
				closeConnectionsAndExit(RC_ERROR_INVALID_INPUT);
			}

			String answer = con.readLine("Warning: This utility will automatically logoff Wave user %1$s if already logged in. Are you sure you want to continue? (Enter yes to force logoff %1$s) ", user);
			writeToLog("Warning: This utility will automatically logoff Wave user " + user + " if already logged in. Are you sure you want to continue? (Enter yes to force logoff " + user + ") ");
			writeToLog(">>> " + answer);
			// Only y, ye or yes in any case continue; an empty line or any other text aborts with
			// RC 7.
			if (!answer.equalsIgnoreCase("yes") && !answer.equalsIgnoreCase("ye") && !answer.equalsIgnoreCase("y")){
				con.format("Aborting.\n");
				writeToLog("Aborting.\n");
				closeConnectionsAndExit(RC_ERROR_USER_ABORTED);
			}
			
			// Users in Suspend or ASuspend status skip the BTS login; for all others, logging in
			// as the user with the stored password must return result 0, or the tool exits with RC
			// 3.
			if (!"Suspend".equals(inputUser.getStatus()) && !"ASuspend".equals(inputUser.getStatus())) {
				// Log in to BTS as the user
				HandshakeResult res = WAVEBTSConnectionManager.getInstance().initConnection(true, user,
						inputUser.getDecryptedPassword(), null, null); 
				int loginRes = res.getLoginResult();

				boolean loginOK = (loginRes == 0);

				if (!loginOK) {
					con.format("\nUnable to connect to BTS with " + user + ". Return Code: " + loginRes);
					writeToLog("\nUnable to connect to BTS with " + user + ". Return Code: " + loginRes);
					closeConnectionsAndExit(RC_ERROR_BTS_CONNECT);
				}
				
			}

			answer = con.readLine("Are you sure you want to reset password for WAVE user %s? (Enter yes to continue) ",
					user);
			writeToLog("Are you sure you want to reset password for WAVE user " + user + "? (Enter yes to continue) ");
			writeToLog(">>> " + answer);
			if (!answer.equalsIgnoreCase("yes") && !answer.equalsIgnoreCase("ye") && !answer.equalsIgnoreCase("y")){
				con.format("Aborting.\n");
				writeToLog("Aborting.\n");
				closeConnectionsAndExit(RC_ERROR_USER_ABORTED);
			}

			char[] password;
			char[] passwordVer;
			boolean isFirst = true;
			int failCounter = 1;
			// Prompt for password and password verification.
			do{
				if (!isFirst){
					con.format("Password verification failed. Password must be 8-32 characters.\n");
					writeToLog("Password verification failed. Password must be 8-32 characters.\n");
					if (failCounter > MAX_TRIES){
						con.format("Error: Exceeded maximum tries (%d), aborting!\n", MAX_TRIES);
						writeToLog("Error: Exceeded maximum tries (3), aborting!\n");
						closeConnectionsAndExit(RC_ERROR_INVALID_INPUT);
					}
					failCounter++;
				}
				isFirst = false;
				password = con.readPassword("Enter new password for user %s: ", user);
				writeToLog("Enter new password for user " + user + ": ");
				passwordVer = con.readPassword("Verify password: ");
				writeToLog("Verify password: ");
			}
			while (!isCharArrayEqual(password, passwordVer) || (password.length < 8) || (password.length > 32));

			String question = "";
			isFirst = true;
			// Prompt for question and answer
			do{
				if (!isFirst){
					con.format("Question must contain alphanumeric characters.\n");
					writeToLog("Question must contain alphanumeric characters.\n");
				}
				question = con.readLine("Enter security question: ").trim();
				writeToLog("Enter security question: ");
				isFirst = false;
			} while (question.length() == 0);

			String q_answer = "";
			isFirst = true;
			do{
				if (!isFirst){
					con.format("Answer must contain alphanumeric characters.\n");
					writeToLog("Answer must contain alphanumeric characters.\n");
				}
				// The answer is read without echo, like the password, and is trimmed before the
				// empty check.
				q_answer = new String(con.readPassword("Enter answer for security question: ")).trim();
				writeToLog("Enter answer for security question: ");
				isFirst = false;
			} while (q_answer.length() == 0);

			try {		
				// Any exception from the reset becomes RC 8, and its message is shown and logged.
				returnCode = resetPassword(user, new String(password), question, q_answer);
			} catch (Exception e) {
				con.format("Error resetting password.\n");
				con.format("\n");
				con.format("Exception message: " + e.getMessage() + "\n");
				writeToLog("Error resetting password.\n");
				writeToLog("Exception message: " + e.getMessage() + "\n");
				returnCode = RC_ERROR_GENERAL;
			}
			closeConnectionsAndExit(returnCode);
		}
		
		// use -e to only expire users whose passwords do not comply with rules
		else if (expireInvalidPasswords){
			con.format("WAVE Password Resetter\n");
			
			writeToLog("WAVE Password Resetter\n");

			// Check DB_IP is valid
			if (!Network.isHost(DB_IP)){
				con.format("Invalid %s DB IP.\n", GlobalProductName.productShortName);
				writeToLog("Invalid " + GlobalProductName.productShortName + " DB IP.\n");
				con.format("\n");
				closeConnectionsAndExit(RC_ERROR_INVALID_INPUT);
			}

			con.format("Connecting to DB...\n");
			writeToLog("Connecting to DB...\n");

			// Establish connection to DB
			WAVEvariables.getInstance().setDBurl(DB_IP);
			try {
				connectionToSQL.getInstance();
			} catch (Exception e) {
				con.format("Error connecting to DB.\n");
				con.format("Please verify the provided IP is correct and you have the appropriate grants in the mysql for connection using this IP address.\n");
				con.format("If the DB is local, try running without specifying a %s DB IP.\n", GlobalProductName.productShortName);
				writeToLog("Error connecting to DB.\n");
				writeToLog("Please verify the provided IP is correct and you have the appropriate grants in the mysql for connection using this IP address.\n");
				writeToLog("If the DB is local, try running without specifying a " + GlobalProductName.productShortName + " DB IP.\n");
				closeConnectionsAndExit(RC_ERROR_DB_CONNECT);
			}

			ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS()); 
			WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
			WAVEParametersManager.getInstance().loadParametersFromDB();

			// Load encryption key from DB
			SecurityContext.getInstance().checkKeys();
			
			try {
				con.format("Expiring invalid passwords...\n");
				con.format("\n");
				writeToLog("Expiring invalid passwords...\n");
				// This catch also covers runtime failures in the scan, such as a null flag value
				// failing to unbox, and turns them into RC 8.
				returnCode = expireInvalidPasswords();
			} catch (Exception e) {
				con.format("Error expiring invalid passwords.\n");
				con.format("\n");
				writeToLog("Error expiring invalid passwords.\n");
				returnCode = RC_ERROR_GENERAL;
			}
			
			closeConnectionsAndExit(returnCode);
		}
		else
		{
			printusage();
			closeConnectionsAndExit(RC_ERROR_INVALID_INPUT);
		}
	}

	/**
	 * Returns RC 4 if the user lookup or update fails, RC 6 if the keys don't load, and RC 0 after a
	 * successful update and audit.
	 */
	private int resetPassword(String user, String strPass, String question, String answer){	
		// Get users info
		UnifiedExternalReturnObject<HashMap<String, Object>> waveUserDetRet = ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails(user);

		// The lookup is repeated here because the constructor only checked for null data, while
		// this check also needs the call to have ended OK.
		if(!waveUserDetRet.isEndedOK()){
			con.format("Error: Failed to get user details from knowledgebase.\n");
			writeToLog("Error: Failed to get user details from knowledgebase.\n");
			return RC_ERROR_SQL_QUERY;
		}

		// Built from the fetched row, so its status and description are the stored values.
		WaveUser waveUser = new WaveUser(waveUserDetRet.getReturnData());

		// Check if user status was active, if not write message
		if (!waveUser.getStatus().equals("Active")){
			con.format("User status was %s changing to active.\n", waveUser.getStatus());
			writeToLog("User status was " + waveUser.getStatus() + " changing to active.\n");
		}

		// Load encryption key from DB
		if(SecurityContext.getInstance().checkKeys()){

			String encryptedPass = null;
			if (strPass != null) {
				// The plain password is encrypted together with its IV into one string before it
				// is stored; a null password is passed on as null.
				encryptedPass = new SecureStringDB(strPass.getBytes()).getEncryptionStringAndIV();
			}

			// Update new pass
			UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLWAVEUser.getInstance().updateWAVEuser(
					user,
					encryptedPass, 
					question, 
					answer, 
					"Active", // Activate user just in case 
					"",
					waveUser.getDescription(), 
					-1,
					false, 
					null, 
					0);

			if (!updateRet.isEndedOK()) {
				auditWriteErrorMessage(user, "Failed to update knowladgebase");
				con.format("Error: Failed to update %s user Password.\n", GlobalProductName.productShortName);
				writeToLog("Error: Failed to update " + GlobalProductName.productShortName + " user Password.\n");
				return RC_ERROR_SQL_QUERY;
			}

			// Uses the same success audit id as auditWriteSuccessMessage, with the user name as
			// its only argument.
			WAVEAuditManager.getInstance().writeAuditMessage("N/A", "N/A", "N/A", "HWVP0001I", WAVEstr.convertStringsToLinkedList(new String[] {user}), false);
			con.format("Updated %s user Password.\n", GlobalProductName.productShortName);
			writeToLog("Updated " + GlobalProductName.productShortName + " user Password.\n");
		}
		else{
			WAVEAuditManager.getInstance().writeAuditMessage("N/A", "N/A", "N/A", "HWVP5001E", 
					WAVEstr.convertStringsToLinkedList(new String[] {user ,"Failed to update knowladgebase"}), false);
			con.format("Problem Loading %s Encryption keys.\n", GlobalProductName.productShortName);
			writeToLog("Problem Loading " + GlobalProductName.productShortName + " Encryption keys.\n");
			return RC_ERROR_SECURITY_CONTEXT;
		}

		return RC_OK;
	}
	
	/**
	 * Returns RC 4 if the user list cannot be read or an update fails, RC 6 if the keys do not
	 * load, and RC 0 otherwise. It stops at the first failed update, so users already expired stay
	 * expired.
	 */
	private int expireInvalidPasswords(){		
		boolean noPasswordsExpired = true;
		// Get users info
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> waveUserDetRet = ConnectionToSQLWAVEUser.getInstance().getAllWaveUsersDetails();

		if(!waveUserDetRet.isEndedOK()){
			con.format("Error: Failed to get user details from knowledgebase.\n");
			writeToLog("Error: Failed to get user details from knowledgebase.\n");
			return RC_ERROR_SQL_QUERY;
		}

		List<HashMap<String, Object>> allUserDetails = waveUserDetRet.getReturnData();
		
		// Load encryption key from DB
		if(SecurityContext.getInstance().checkKeys()){
			
			if (allUserDetails == null){
				con.format("Error: Failed to get user details from knowledgebase.  User details were null.\n");
				writeToLog("Error: Failed to get user details from knowledgebase.  User details were null.\n");
				return RC_ERROR_SQL_QUERY;				
			}
			
			Iterator<HashMap<String, Object>> userIterator = allUserDetails.iterator();

			while(userIterator.hasNext()){
				HashMap<String, Object> currentUserDetails = userIterator.next();
				// Only the name is used to build the WaveUser; the password and the other fields
				// are read straight from the row map.
				WaveUser currentUser = new WaveUser((String) currentUserDetails.get("Name"));

				// don't expire internal users or LDAP users
				if (!isInternalUser(currentUser.getName()) && !currentUser.isActiveDirectoryUser()) {
					String encryptedPass = (String) currentUserDetails.get("Pass");
					
					int passLength = 99; // arbitrary 2-digit number to fail test for empty password
					// Only a well-formed encrypted value is decrypted to measure its length;
					// anything else keeps 99 and is skipped.
					if( SecureString.validateEncryptedStringAndIV(encryptedPass) ){
						passLength = new SecureStringDB(encryptedPass).getStringLength();
					}
					
					// A user is expired only if the password is under eight characters and the
					// flag is not already set. For example, a 6-character password with ResetPass
					// false is updated, a 12-character one is skipped, and a 6-character one with
					// ResetPass true is skipped.
					if ((passLength < 8) && ((Boolean) currentUserDetails.get("ResetPass") == false)) {
						// Writes back the stored values unchanged, apart from passing true in the
						// position where resetPassword passes false.
						UnifiedExternalReturnObject<Boolean> expiredPassword = ConnectionToSQLWAVEUser.getInstance().updateWAVEuser((String) currentUserDetails.get("Name"), (String) currentUserDetails.get("Pass"), 
								(String) currentUserDetails.get("Question"), 
								(String) currentUserDetails.get("Answer"), 
								(String) currentUserDetails.get("Status"), 
								null, 
								(String) currentUserDetails.get("Desc"),
								-1,
								true, 
								(String) currentUserDetails.get("UpdateUser"), 
								(Integer) currentUserDetails.get("FailCount"));
						if (expiredPassword.getReturnData()) {
							auditWriteSuccessMessage((String) currentUserDetails.get("Name"));
							con.format("Changed password to expired for: %s.\n", (String) currentUserDetails.get("Name"));
							writeToLog("Changed password to expired for: " + (String) currentUserDetails.get("Name") + ".\n");
							noPasswordsExpired = false;
						} else {
							auditWriteErrorMessage((String) currentUserDetails.get("Name"), "Failed to update knowladge base");
							con.format("Error: Failed to expire password for: %s.\n", (String) currentUserDetails.get("Name"));
							writeToLog("Error: Failed to expire password for: " + (String) currentUserDetails.get("Name") + ".\n");
							return RC_ERROR_SQL_QUERY;
						}
					}
				}
			}
			
			// noPasswordsExpired is cleared only after a successful update, so it picks the
			// summary line.
			if (noPasswordsExpired){
				con.format("No user passwords required updates.\n");
				writeToLog("No user passwords required updates.\n");
			} else {
				con.format("All applicable users have been updated.\n");
				writeToLog("All applicable users have been updated.\n");
			}
		}
		else{
			con.format("Problem Loading %s Encryption keys.\n", GlobalProductName.productShortName);
			writeToLog("Problem Loading " + GlobalProductName.productShortName + " Encryption keys.\n");
			return RC_ERROR_SECURITY_CONTEXT;
		}

		return RC_OK;
	}
	
	/**
	 * Delegates to the descriptor manager, which holds the list of internal accounts.
	 */
	private boolean isInternalUser(String userName){
		if(WAVEUserDescriptorManager.getInstance().isInternalUser(userName)){
			return true;
		}
		return false;
	}
	
	/**
	 * A null from readPassword, which happens when the console input has ended, counts as a
	 * mismatch and not as an error.
	 */
	private boolean isCharArrayEqual(char[] password, char[] passwordVer) {
		if (password == null || passwordVer == null) {
			return false;
		}
		
		return Arrays.equals(password, passwordVer);
	}

	/**
	 * Order matters: default messages, server connection, root check, console, flag parsing and
	 * the log file must all be ready before the constructor runs its mode.
	 */
	public static void main(String[] args) {
		// Do not load messages from DB, so that default messages are used.
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		ExternalResourcesMessageManager.setShouldLoadMessages(false);
		
		new ConnectionToWAVESRVFactory();
		// conn is needed both for the root check and for the chmod of the log file, so without it
		// the tool exits with 16 at once.
		conn = ConnectionToWAVESRVFactory.getInstance().getConnectionInstanceToWAVESRVorGeneric("N/A", null);
		if (conn == null) {
			String message = "Failed to connect to WAVESRV";
			System.err.println(message);
			System.exit(16);
		}
		
		if (!testRootUser()) {
			System.exit(RC_ERROR_GENERAL);
		}
		
		WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
		
		try{
			setupConsole();
			for (int i = 0; i< args.length; i++){
				if (args[i].equals(FLAG_DB_IP_ADDRESS)){
					// A flag that needs a value but is the last argument prints the usage text and
					// exits with RC 1.
					if (i + 1 >= args.length){
						printusage();
						System.exit(RC_ERROR_INVALID_INPUT);
					}
					DB_IP = args[i+1];
					i++;
					DB_IP_changed = true;
				}
				else if (args[i].equals(FLAG_USERNAME)){
					if (i + 1 >= args.length){
						printusage();
						System.exit(RC_ERROR_INVALID_INPUT);
					}
					user = args[i+1];
					i++;
					resetUserPassword = true;
				}
				else if (args[i].equals(FLAG_EXPIRE_INVALID_PASSWORDS)){
					expireInvalidPasswords = true;
				}
				else{
					printusage();
					System.exit(RC_ERROR_INVALID_INPUT);
				}
			}

			// Don't allow resetting user password and expiring invalid passwords
			// at the same time
			if (resetUserPassword == expireInvalidPasswords){
				printusage();
				System.exit(RC_ERROR_INVALID_INPUT);
			}
			
			if (!DB_IP_changed){
				DB_IP = "127.0.0.1";
			}

			// Must run before the constructor, because every step there logs through
			// logFileWriter.
			setupLogFile();

			new WAVEPasswordResetter();

			// Fallback exit if construction returns normally.
			closeConnectionsAndExit(RC_ERROR_GENERAL);
		} catch(Exception e){
			con.format("Error: Exception caught. Failed to complete operation. \n");
			writeToLog("Error: Exception caught. Failed to complete operation. \n");
			closeConnectionsAndExit(RC_ERROR_GENERAL);
		}
	}		
	
	/**
	 * System.console() is null when there is no interactive terminal, for example when input is
	 * piped, and the tool then exits with RC 8.
	 */
	private static void setupConsole() {
		if (con == null) {
			con = System.console();
		}
		
		if (con == null) {
			System.err.println("Couldn't connect to console. Please run from terminal.");
			System.err.flush();
			System.exit(RC_ERROR_GENERAL);
		}
	}

	/**
	 * Asks the server connection whether the effective UID is 0; a failed query and a non-root
	 * answer both stop main with RC 8, with different messages.
	 */
	private static boolean testRootUser() {
		UnifiedExternalReturnObject<Boolean> retData = conn.isUserUID0();
		if (!retData.isEndedOK()) {
			System.err.println("Program requires root credentials.  Error running id -u command to determine EUID.\n");
			return false;
		} else if (!retData.getReturnData().booleanValue()) {
			System.err.println("Program requires root credentials.");
			return false;
		}

		return true;
	}

	/**
	 * The file is created and given mode 600 before it is opened. It is opened in append mode, so
	 * earlier runs are kept and each run starts with a timestamped INITIALIZING line.
	 */
	private static void setupLogFile() {
		// Create log file and set mod to 600
		try {
			if (!createAndSetFileMode(LOG_FILE_NAME)) {
				con.format("Failed to create log file.\n");
				System.exit(RC_ERROR_LOG_FILE);
			}
			
			File logFile = new File(LOG_FILE_NAME);
			logFileWriter = new BufferedWriter(new FileWriter(logFile, true));
			
			DateFormat timestamp = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			Date date = new Date();
			writeToLog(timestamp.format(date) + " -- INITIALIZING\n");
		} catch (IOException e) {
			con.format("Failed to create log file.\n");
			System.exit(RC_ERROR_LOG_FILE);
		}
	}
	
	/**
	 * Written only to the console, so it can be called before the log file exists.
	 */
	private static void printusage(){
		con.format("WAVE Password Resetter\n");
		con.format("Resets the password of a DB wave user\n");
		con.format("\n");
		con.format("Usage:\n");
		con.format("To reset a user's password:\n");
		con.format("\t" + "WAVEPasswordResetter [" + FLAG_USERNAME + " userName]" + "\n");
		con.format("To expire all users whose passwords do not comply with the password rules:\n");
		con.format("\t" + "WAVEPasswordResetter [" + FLAG_EXPIRE_INVALID_PASSWORDS + "]" + "\n");
		con.format("\n");
	}
	
	/**
	 * Writes go to a buffer and reach the file when closeConnectionsAndExit closes the writer; a
	 * write error ends the process with RC 5.
	 */
	private static void writeToLog(String lineToPrint) {
		try {
			logFileWriter.write(lineToPrint);
		} catch (IOException e) {
			con.format("Failed to write to log file.\n");
			closeConnectionsAndExit(RC_ERROR_LOG_FILE);
		}
	}

	/**
	 * It closes the log first, then the DB, then BTS, and then exits. If any step throws, for
	 * example disconnecting a BTS link that expiry mode never opened, the catch still exits with
	 * the same code.
	 */
	private static void closeConnectionsAndExit(int returnCode) {
		try {
			con.format("Exiting...\n");
			
			writeToLog("\n");
			writeToLog("Exiting with RC=" + returnCode + "...\n");
			
			logFileWriter.close();

			// close connection before exit
			connectionToSQL.getInstance().closeConnectionToDB();
			WAVEBTSConnectionManager.getInstance().disconnect();

			System.exit(returnCode);
		} catch (Exception e) {
			System.exit(returnCode);
		}
	}
	
	/**
	 * Audit record for a successful change of one user, with placeholder values in the first three
	 * fields.
	 */
	private static void auditWriteSuccessMessage(String user){
		WAVEAuditManager.getInstance().writeAuditMessage(
				"N/A", 
				"N/A", 
				"N/A", 
				"HWVP0001I", 
				WAVEstr.convertStringsToLinkedList(new String[] {user}), 
				false);
		
	}
	
	/**
	 * Audit record for a failure, with the user name followed by the reason text as message
	 * arguments.
	 */
	private static void auditWriteErrorMessage(String user, String reason){
		WAVEAuditManager.getInstance().writeAuditMessage(
				"N/A", 
				"N/A", 
				"N/A", 
				"HWVP5001E", 
				WAVEstr.convertStringsToLinkedList(new String[] {user, reason}), 
				false);
		
	}
	
	/**
	 * Returns false for a null name, when the file cannot be created, when the chmod request
	 * cannot be issued, or when the server reports that it failed; an existing file is not
	 * recreated but still gets its mode set.
	 */
	private static boolean createAndSetFileMode(String logFileName) {
		if (logFileName == null) {
			return false;
		}
		
		File logFile = new File(logFileName);
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		UnifiedExternalReturnObject<Boolean> retData = conn.changeFileMod(logFileName, LOG_FILE_MOD);
		if (!retData.isEndedOK()) {
			String message = "Failed to issue chmod command.";
			con.format(message + "\n");
			WAVEDebug.debugMsg("WAVE Password Resetter", message, WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		else if (!retData.getReturnData().booleanValue()) {
			String message = "Failed to set file mod for log file.";
			con.format(message + "\n");
			WAVEDebug.debugMsg("WAVE Password Resetter", message, WAVEDebug.DEBUG_LVL_ALWAYS);
			return false;
		}
		
		return true;
	}
}
