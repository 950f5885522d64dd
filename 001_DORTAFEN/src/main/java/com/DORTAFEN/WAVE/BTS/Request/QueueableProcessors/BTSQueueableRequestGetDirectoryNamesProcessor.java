package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// This class gets a list of all directories to which a user has access.
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class BTSQueueableRequestGetDirectoryNamesProcessor extends
		BTSRequestProcessor {

	@Override
	// this method gets the starting message
	protected String getStartingMessage() {
		return "Started getting Directory Names.";
	} 

	@Override
	// this method gets the ending message
	protected String getEndingMessage() {
		return "Done getting Directory Names.";
	}

	@Override
	// this method writes the directories in scope in CSV format
	protected void process() throws BTSExceptionRequestProcessor {
		// this object is created so that we can check elements in user scope
		WaveUser loggedInUser = new WaveUser(getRequestor());
		// this array list gathers the IDs of directories used by systems
		// that are in user scope
		ArrayList<String> directoriesInScope = new ArrayList<String>();
		// this hash map is to keep track of systems that are in a given
		// directory, the key being the ID of the directory
		HashMap<String, ArrayList<String>> directoryToSystemMap = new HashMap<>();

		// print to client console what the CSV file is going to contain
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getClass().getName(),",Name,VM_Systems_Using_This_Directory" , WAVEDebug.DEBUG_LVL_ALWAYS);

		// a directory is listed only if the user has at least one of the
		// systems using it in scope

		List<HashMap<String, Object>> systems = zVMsystemManager.getInstance()
				.getAllsystem();
		// Every system is visited, and systems outside the user's scope are filtered out below.
		Iterator<HashMap<String, Object>> sysI = systems.iterator();
		while (sysI.hasNext()) {
			// get systems, filter the systems (the systems have to be in user
			// scope) and gather their directoryID's

			HashMap<String, Object> system = sysI.next();
			String systemName = system.get("VM_System_Name").toString();

			// The system name is passed as both scope arguments for a "System" entry.
			if (loggedInUser.hasScopeEntry("System", systemName, systemName)
					&& system.get("VM_System_Dir_ID") != null) {
				// if the user has this in scope
				if (!directoryToSystemMap.containsKey(system.get(
						"VM_System_Dir_ID").toString())) {
					// create an array list
					ArrayList<String> systemList = new ArrayList<String>();
					// add the system to the systemList array list
					systemList.add(systemName);
					// map the directory to the systems it includes
					directoryToSystemMap.put(system
							.get("VM_System_Dir_ID").toString(), systemList);
				}
				else {
					// else get the systems that already exist in the array list
					// and add the system name to that array list
					ArrayList<String> currentSystemList = directoryToSystemMap
							.get(system.get("VM_System_Dir_ID").toString());
					// add the system to the current list
					currentSystemList.add(systemName);
					// store the updated list for this directory ID
					directoryToSystemMap.put(system
							.get("VM_System_Dir_ID").toString(),
							currentSystemList);
				}

				if (system.get("VM_System_Dir_ID").toString() != null) {
					// add it to the directories that are in scope to the user,
					// only if it isn't null
					directoriesInScope.add(system.get("VM_System_Dir_ID").toString());
				}
			}

			// Doesn't do anything with systems that a user doesn't have in
			// scope
		}

		// get all directories
		Collection<zVMDirectory> dirs = zVMDirectoryManager.getInstance()
				.getAllDirectories();
		// Every directory is visited, but only those used by at least one in-scope system are
		// printed below.
		Iterator<zVMDirectory> dirI = dirs.iterator();

		while (dirI.hasNext()) {
			// for each directory
			zVMDirectory dir = dirI.next();
			// gather the systems that use this directory
			ArrayList<String> systemsInDir = new ArrayList<String>();
			// The numeric directory ID is turned into a string so it matches the keys built from
			// VM_System_Dir_ID. For example, ID 12 becomes "12".
			systemsInDir = directoryToSystemMap.get(dir.getDirectoryID() + "");
			// String that will get desired output when printed in CSV-esque
			// format
			String systemsString = "";

			if (systemsInDir != null && !systemsInDir.isEmpty()) {
				// if this array list isn't null or empty
				// add the system name to the systemsString and a comma till the
				// end of the array list should be reached
				for (int i = 0; i < systemsInDir.size(); i++) {
					// For example, ["SYS1", "SYS2"] gives "SYS1,SYS2". A single system gives no
					// comma.
					if (i == (systemsInDir.size()) - 1) {
						// if at the end of the list do not print a comma at the
						// end else print a comma at the end
						systemsString = systemsString + systemsInDir.get(i);
					}
					else {
						systemsString = systemsString + systemsInDir.get(i)
								+ ",";
					}
				}
			}

			// print to CSV format only if the user has this directory in scope
			if (directoriesInScope.contains(dir.getDirectoryID() + "")) {
				// The leading comma lines this row up with the header written first. Quoting keeps
				// the comma-separated system names in one column, for example ,"DIR1","SYS1,SYS2".
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getClass().getName(),
						",\"" + dir.getName() + "\",\"" + systemsString + "\"", WAVEDebug.DEBUG_LVL_ALWAYS);
			}
		}

		// note that only the systems the user has in scope are listed for
		// a directory

	}

	// These methods override the auditing hooks; this request supplies no
	// audit data.
	@Override
	protected String getSystemForAuditMessage() {
		return null;
	}

	@Override
	protected String getAuditSuccessCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}

	@Override
	protected String getAuditErrorCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}

}
