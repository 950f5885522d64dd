/*
 * Command-line maintenance tool, run as root from a terminal, that lists managed systems and
 * users, overwrites the stored client key parameter and can reset one user's password. main joins
 * the arguments into one space-separated string. The constructor validates that string, connects
 * to the database at a fixed address, wires SQL back ends into shared singletons and then runs
 * each requested action. The erase path stops the background services, rewrites the key parameter,
 * suspends each system it can and, when --u and --p are given, encrypts and stores that user's
 * password.
 */
package com.DORTAFEN.WAVE.EncryptionKeyRemoval;

import com.DORTAFEN.WAVE.BTS.Managers.WAVEUserProfileManager;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFExternalMessagesSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFlogSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFparametersSQLBTS;
import com.DORTAFEN.WAVE.BTS.SRF.interfaces.SRFwrsSQLBTS;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUserProfile;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVElog;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.upgrade.DB.DBUpgraders.utils.OutputRedirector;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public class WAVEEncryptionKeyRemoval {
	/**
	 * Database address used by the constructor; it is set into WAVEvariables before the first
	 * connection is opened.
	 */
	private static String DB_IP = "127.0.0.1";
	/**
	 * Order matters: checkInput treats indexes 3 to 5 (--u, --p, --h) as switches that take a
	 * value and skips the word after them. main also lowercases any argument that matches one of
	 * these entries.
	 */
	private static String[] INPUT_PARAMS1 = new String[] { "--listsystems", "--listusers", "--eraseallecryptedinfo", "--u", "--p", "--h" };

	/*
	 * Supported Parameters
	 * --listsystems
	 * --listusers
	 * --eraseallecryptedinfo
	 * --u username
	 * --p pass
	 * --h
	 */
	public WAVEEncryptionKeyRemoval(String in_DB_IP, String allArgs) {

		System.out.println("WAVE Encryption Key Removal 1.1.0");
		System.out.println("");

		// Validation runs before the console and root checks, so an unknown switch prints usage
		// and exits with status 1.
		if (checkInput(allArgs) != true) {
			System.out.println("Error: Unknown parameter use.");
			printUsage();
			System.exit(1);
		}

		if (System.console() == null) {
			System.err.println("Couldn't connect to console. please run from terminal");
			return;
		}

		if (!testSuperUser()) {
			return;
		}

		// set DB IP
		WAVEvariables.getInstance().setDBurl(DB_IP);

		// Opening the connection here lets a wrong address or missing grant end the run before any
		// other setup.
		try {
			connectionToSQL.getInstance();
		}
		catch (Exception e) {
			System.out.println("Error connecting to DB.");
			System.out.println("Please verify the provided IP is correct and you have the appropriate grants in the mysql for connection using this IP address");
			System.out.println("If the DB is local , try running without specifying an " + GlobalProductName.productShortName + " DB IP.");
			return;
		}

		// Each manager gets its SQL back end before use; the parameter back end must be set before
		// loadParametersFromDB on the next line, and logging is wired last.
		WRS.getInstance().setWRSsql(new SRFwrsSQLBTS());
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLBTS());
		WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLBTS());
		WAVEParametersManager.getInstance().loadParametersFromDB();
		WAVElog.setLogSQL(new SRFlogSQLBTS());

		SecurityContext.getInstance().checkKeys();

		// Switches are found by substring match on the joined string and run in this fixed order
		// whatever order they were typed in, so erase happens before the listings and they show
		// the state after it.
		if (allArgs.contains("--eraseallecryptedinfo")) {
			eraseAllEcriptedInfo(allArgs);
		}

		if (allArgs.contains("--listsystems")) {
			listSystems();
		}

		if (allArgs.contains("--listusers")) {
			listUsers();
		}

	}

	/**
	 * Returns true only if every space-separated word is a known switch or the value after --u,
	 * --p or --h. For "--listusers --u admin " split gives --listusers, --u, admin; --u matches
	 * index 3, so i skips over admin and the result is true. Null input counts as valid, and once
	 * one word fails the result stays false.
	 */
	private boolean checkInput(String allArgs) {
		boolean test = true;
		if (allArgs != null) {
			String[] parts = allArgs.split(" ");
			for (int i = 0; i < parts.length; i++) {
				boolean itest = false;
				for (int j = 0; j < INPUT_PARAMS1.length; j++) {
					if (parts[i].equals(INPUT_PARAMS1[j])) {
						itest = true;
						if (j == 3 || j == 4 || j == 5) {
							i++;
						}
					}
				}
				if (test) {
					test = itest;
				}
			}
		}
		return test;
	}

	/**
	 * Checks the console and root first, then joins the arguments. With no arguments it prints
	 * usage instead of running; unless the constructor has already exited, both paths print Done.
	 * and exit with status 0.
	 */
	public static void main(String[] args) {

		if (System.console() == null) {
			System.err.println("Couldn't connect to console. Please run from terminal");
			return;
		}

		if (!testSuperUser()) {
			return;
		}

		// Arguments are joined with single spaces. Known switches are lowercased, while user
		// names and passwords keep their case. The trailing space after the last argument gives its
		// value a closing space for the indexOf(" ") lookups below.
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (Arrays.asList(INPUT_PARAMS1).contains(arg.toLowerCase())) {
				arg = arg.toLowerCase();
			}
			result.append(arg);
			result.append(" ");
		}
		String mynewstring = result.toString();

		if (args.length > 0) {
			new WAVEEncryptionKeyRemoval(args[0], mynewstring);
		} else {
			printUsage();
		}

		System.out.print("Done.");

		System.exit(0);

	}

	/**
	 * Runs the destructive steps in order: stop services, reset the key parameter and check keys
	 * again, suspend systems, then optionally reset one password. Output of the service stop goes
	 * to a log file under /tmp.
	 */
	private void eraseAllEcriptedInfo(String allArgs) {

		int u = 0;

		System.out.println("Changing Encrypted info:");
		System.out.println("---------------");

		System.out.println("1) Stop BTS if running.");
		OutputRedirector redirector = new OutputRedirector("/bin/sh /etc/init.d/WAVEBackgroundServices stop", "/tmp/WAVEEncryptionKeyRemoval.log", true, false);
		redirector.redirectOutput("");

		System.out.println("2) Generating new Encryption keys");
		// The return data of the update is fetched but not used; checkKeys is called again once
		// the parameter has changed.
		ConnectionToSQLGeneral.getInstance().updateWAVEparameters("PARAM_CLIENT_AES", "xxx").getReturnData();
		SecurityContext.getInstance().checkKeys();

		System.out.println("3) Erasing old Encrypted data.");
		System.out.println("\t1) Suspending all Systems at SYSTEM table");
		// A null list skips suspension entirely.
		List<HashMap<String, Object>> sysLst = (List) ConnectionToSQLSystem.getInstance().getAllSystems().getReturnData();
		if (sysLst != null) {
			Iterator<HashMap<String, Object>> sysIt = sysLst.iterator();
			while (sysIt.hasNext()) {
				String sysName, sysIP, sysMaint, sysMaintPass, sysStatus;
				HashMap<String, Object> sysProps = sysIt.next();
				sysName = sysProps.get("VM_System_Name").toString().toUpperCase();
				// Systems whose status update fails are skipped and not printed, so the counter u
				// numbers only suspended systems. The status shown comes from the map updated
				// here, not from a fresh read.
				if (ConnectionToSQLSystem.getInstance().updatezVMSystemStatus(sysName, "suspend").isEndedOK()) {
					sysProps.put("VM_System_Status", "suspend");
				} else {
					continue;
				}
				sysMaint = (String) sysProps.get("VM_System_API_User");
				sysMaintPass = (String) sysProps.get("VM_System_MAINT_Pass");
				sysIP = sysProps.get("VM_System_IP").toString();
				sysStatus = sysProps.get("VM_System_Status").toString();
				System.out.println("\t\t" + ++u + ")\t" + sysName + "\t" + sysIP + "\t" + sysMaint + "\t" + sysMaintPass + "\t" + sysStatus);
			}
		}

		System.out.println("Changing data at USERS table");
		String UserPass, UserName;
		int afterFlag, spaceBefore;

		// Without --u no user is changed, and --p alone is ignored.
		if (allArgs.contains("--u")) {
			// UserName
			afterFlag = allArgs.lastIndexOf("--u") + 3;
			// The flag is followed by a space, so this first slice is usually empty and the
			// fallback reads the next word. For "--u admin --p pw ", "--u" is at 0 and afterFlag is 3;
			// the slice (3,3) is empty, so spaceBefore is 3 and the name is slice (4,9), "admin". The last
			// "--u" wins.
			UserName = allArgs.substring(afterFlag, allArgs.indexOf(" ", allArgs.lastIndexOf("--u") + 3));
			if (UserName.trim().equals("")) {
				spaceBefore = allArgs.lastIndexOf(" ", afterFlag);
				UserName = allArgs.substring(spaceBefore + 1, allArgs.indexOf(" ", spaceBefore + 1));
			}
			// Pass

			if (allArgs.contains("--p")) {
				// Same parsing as the user name: for "--u admin --p pw " the last "--p" is at 10
				// and afterFlag is 13. The first slice is empty, so the fallback reads from 14 to
				// the space at 16 and gives "pw".
				afterFlag = allArgs.lastIndexOf("--p") + 3;
				UserPass = allArgs.substring(afterFlag, allArgs.indexOf(" ", allArgs.lastIndexOf("--p") + 3));
				if (UserPass.trim().equals("")) {
					spaceBefore = allArgs.lastIndexOf(" ", afterFlag);
					UserPass = allArgs.substring(spaceBefore + 1, allArgs.indexOf(" ", spaceBefore + 1));
				}
				System.out.println("Setting the password of user: " + UserName + " to password: " + UserPass);
			} else {
				System.out.println("Error: No password was given");
				return;
			}

			// A name with no matching profile stops here, before anything in the users table
			// changes.
			WaveUserProfile currProf = WAVEUserProfileManager.getInstance().getProfileByName(UserName);
			if (currProf == null) {
				System.out.println("Error: User not found.");
				return;
			}

			// Only profiles with rule 11 are updated; any other profile gets a message and no
			// change.
			if (currProf.getRule() == 11) {
				UnifiedExternalReturnObject<HashMap<String, Object>> waveUserDetsRet = ConnectionToSQLWAVEUser.getInstance().getWAVEUserDetails(UserName);
				if (!waveUserDetsRet.isEndedOK()) {
					System.out.println("Error: User Details cannot be retrieved from DB.");
					return;
				}

				HashMap<String, Object> waveUserDets = waveUserDetsRet.getReturnData();
				String userStatus = (String) waveUserDets.get("Status");
				// The message is informational only; the update below writes Active whatever the
				// old status was.
				if (!"Active".equals(userStatus)) {
					System.out.println("User status was " + userStatus + " changing to active.");
				}
				// The new password is encrypted from its platform-default bytes through
				// SecureStringDB and stored with its IV. The existing description is passed back
				// unchanged.
				String encPassword = new SecureStringDB(UserPass.getBytes()).getEncryptionStringAndIV();
				String userDesc = (String) waveUserDets.get("Desc");
				ConnectionToSQLWAVEUser.getInstance().updateWAVEuser(UserName, encPassword, "", "", "Active", "", userDesc, -1, false, null, 0);
			} else {
				System.out.println("The given user is not an administrator");
			}
		}
	}

	// list DB Systems
	private static int listSystems() {

		// Prints one tab-separated row per system from the same query the erase step uses,
		// numbering from 1. When the list is null only the header is printed; the method always
		// returns 0.
		int u = 0;

		System.out.println("Wave System list:");
		System.out.println("-----------------");
		List<HashMap<String, Object>> sysLst = (List) ConnectionToSQLSystem.getInstance().getAllSystems().getReturnData();
		if (sysLst != null) {
			Iterator<HashMap<String, Object>> sysIt = sysLst.iterator();
			while (sysIt.hasNext()) {
				String sysName, sysIP, sysMaint, sysMaintPass, sysStatus;
				HashMap<String, Object> sysProps = sysIt.next();
				sysName = sysProps.get("VM_System_Name").toString().toUpperCase();
				sysMaint = (String) sysProps.get("VM_System_API_User");
				sysMaintPass = (String) sysProps.get("VM_System_MAINT_Pass");
				sysIP = sysProps.get("VM_System_IP").toString();
				sysStatus = sysProps.get("VM_System_Status").toString();
				System.out.println("" + ++u + ")\t" + sysName + "\t" + sysIP + "\t" + sysMaint + "\t" + sysMaintPass + "\t" + sysStatus);
			}
			System.out.println("---------------");
		}

		return 0;
	}

	/**
	 * Prints each user's name, stored password value, status and locker. A failed query is
	 * reported, but the return data is still read and any rows in it are printed.
	 */
	private static int listUsers() {

		int u = 0;

		System.out.println("Wave User list:");
		System.out.println("---------------");

		UnifiedExternalReturnObject<List<HashMap<String, Object>>> waveUserDetsRet = ConnectionToSQLWAVEUser.getInstance().getAllWAVEUserDetails();
		if (!waveUserDetsRet.isEndedOK()) {
			System.out.println("Error: Users Details cannot be retrieved from DB.");
		}

		List<HashMap<String, Object>> waveUserDetailsList = waveUserDetsRet.getReturnData();
		if (waveUserDetailsList != null) {
			Iterator<HashMap<String, Object>> userDetailsIt = waveUserDetailsList.iterator();

			while (userDetailsIt.hasNext()) {

				String userName, userStatus, userLocker, userPass;
				HashMap<String, Object> userDetails = userDetailsIt.next();

				userName = (String) userDetails.get("Name");
				userStatus = (String) userDetails.get("Status");
				userLocker = (String) userDetails.get("Locker");
				userPass = (String) userDetails.get("Pass");

				// The first row with a null name ends the listing early and skips the closing
				// line.
				if (userName == null)
					return 0;

				System.out.println("" + ++u + ")\t" + userName + "\t" + userPass + "\t" + userStatus + "\t" + userLocker);

			}
		}

		System.out.println("---------------");

		return 0;
	}

	/**
	 * Any OS whose name does not start with windows is treated as Linux and needs the exact,
	 * case-sensitive user root. On Windows the name must equal administrator, ignoring case. A
	 * missing user.name property fails the check.
	 */
	public static boolean testSuperUser() {

		boolean isLinux;
		boolean isWindows;
		String username;

		isLinux = false;
		isWindows = false;

		username = System.getProperty("user.name");
		if (username == null) {
			System.out.println("System architecture not supported.");
			return false;
		}
		if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
			isWindows = true;
		} else {
			isLinux = true;
		}

		if ((isLinux && (username.compareTo("root") == 0)) || (isWindows && (username.compareToIgnoreCase("administrator") == 0))) {
			return true;
		} else {
			System.out.println("Program only runs using root credentials");
			return false;
		}

	}

	/**
	 * Printed when checkInput rejects the arguments or when main gets no arguments.
	 */
	private static void printUsage() {

		System.out.println("");
		System.out.println("WAVE Encryption Key Removal");
		System.out.println("Creates new Encryption key and ERASE all encrypted data");
		System.out.println("This process is irreversible! Use with great care");
		System.out.println("");
		System.out.println("Usage:");
		System.out.println("WAVEEncryptionKeyRemoval");
		System.out.println("Switches:");
		System.out.println("--listsystems");
		System.out.println("--listusers");
		System.out.println("--eraseallecryptedinfo");
		System.out.println("--u username");
		System.out.println("--p password");
		System.out.println("");
		System.out.println("Usage example:");
		System.out.println("--listusers --listsystems --eraseallecryptedinfo --u user --p pass");

	}
}
