/*
 * Brings the stored model of one z/VM directory in line with the directory itself. process() first
 * resolves the directory and a usable system, then takes a write lock keyed by the directory name.
 * It reads the directory lines through the z/VM API, and the private parse helpers turn PROFILE,
 * USER/IDENTITY and SUBCONFIG entries into name-keyed maps of common and per-system properties. It
 * then loads the matching SQL rows and reconciles accounts, profiles, groups, guests and dedicated
 * device links, cleans service machine disk files, and queues batch change messages and audit
 * records. The guestsCpus and guestsMemory fields carry CPU and DEFINE STORAGE results from the
 * scan into the later profile-merge pass, so the whole scan must finish before that pass runs.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal.BTSInternalRequestGuestCreateNewProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUserGroup;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.RealDevice.zVMRealDeviceUniqueID;
import com.DORTAFEN.WAVE.VM.objects.ECpuType;
import com.DORTAFEN.WAVE.VM.objects.descriptors.GuestCurrentCpusDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMMemory;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/*
 * Queueable processor that updates z/VM guests.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
public class BTSQueueableRequestUpdateUsersProcessor extends BTSQueueableRequestGuestProcessor {

	/**
	 * Audit message IDs for guests, written in the final messaging step. The ADDED code is used
	 * for guests created in this run or given new per-system rows. The UPDATED code is used for
	 * property changes collected in auditUpdatedGuests. The DELETED code is used for guests newly
	 * marked inconsistent; those guests are flagged in the DB, not deleted from it.
	 */
	private String AUDIT_ADDED_GUEST_SUCCESS = "HWVB1002I";
	private String AUDIT_UPDATED_GUEST_SUCCESS = "HWVB1003I";
	private String AUDIT_DELETED_GUEST_SUCCESS = "HWVB1004I";
	
	/**
	 * Audit message IDs for profiles. The ADDED code covers both profiles created in this run and
	 * new per-system rows for existing profiles. The UPDATED code is used for each row in
	 * auditUpdatedProfiles. The DELETED code is used for profiles removed from the DB because the
	 * directory no longer has them.
	 */
	private String AUDIT_ADDED_PROFILE_SUCCESS = "HWVB1030I";
	private String AUDIT_UPDATED_PROFILE_SUCCESS = "HWVB1031I";
	private String AUDIT_DELETED_PROFILE_SUCCESS = "HWVB1032I";
	
	/**
	 * Audit message IDs for accounts. The ADDED code is written once per new account, using its DB
	 * ID as the object name. The UPDATED code is written once per audit row whose in-use value
	 * changed.
	 */
	private String AUDIT_ADDED_ACCOUNT_SUCCESS = "HWVB1035I";
	private String AUDIT_UPDATED_ACCOUNT_SUCCESS = "HWVB1036I";
	private String AUDIT_DELETED_ACCOUNT_SUCCESS = "HWVB1037I";
	
	private String AUDIT_ADDED_RDEV_SUCCESS = "HWVB1026I";
	private String AUDIT_UPDATED_RDEV_SUCCESS = "HWVB1027I";
	private String AUDIT_DELETED_RDEV_SUCCESS = "HWVB1028I";
	/**
	 * Written once per dedicated link added to or removed from the link table during the guest
	 * comparison, with the parameters built by buildAuditParasDedicatedDeivce.
	 */
	private String AUDIT_ADDED_DEDICATE_RDEV_SUCCESS = "HWVB1040I";
	private String AUDIT_DELETED_DEDICATE_RDEV_SUCCESS = "HWVB1041I";
	
	/**
	 * Names the same key as the literal "DEDICATE", under which each per-system map holds its
	 * dedicated device link list.
	 */
	private static final String DEDICATED_LINKS_PROPERTY = "DEDICATE";

	/**
	 * Match the literal keys "CPUS", "MAX_CPUS" and "MEMORY" that the profile scan stores in each
	 * profile's common map and that the profile-merge pass reads back.
	 */
	private static final String FIELD_CPU_IDS = "CPUS";
	private static final String FIELD_MAX_CPUS = "MAX_CPUS";
	private static final String FIELD_MEMORY = "MEMORY";
	
	// Cached CPUs and memory of each guest, per system
	private Map<String, HashMap<zVMsystem,LinkedHashMap<String,ECpuType>>> guestsCpus= new HashMap<String, HashMap<zVMsystem,LinkedHashMap<String,ECpuType>>>();
	/**
	 * Keyed by guest name, then by system. Only setMemoryToGuestsBySystem fills it, so an empty
	 * lookup means no DEFINE STORAGE memory has been applied to that guest on that system. That is
	 * the condition under which profile command memory may fill in. The map lives as long as this
	 * processor instance.
	 */
	private Map<String, HashMap<zVMsystem,zVMMemory>> guestsMemory = new HashMap<String,HashMap<zVMsystem,zVMMemory>>();

	/**
	 * Builds the shared text of the start and end messages from the DirectoryID and SystemName
	 * request parameters. With a known directory DIR1 and SystemName SYS1 it yields "Updating z/VM
	 * Guests for DIR1 (SYS1)". With no matching directory and ID -99 it yields "Updating z/VM
	 * Guests for z/VM System SYS1". Otherwise it reports the raw ID as unknown.
	 */
	private String getBaseStartEndMsg(){
		
		String baseMsg = "Updating z/VM Guests for ";
		
		// DirectoryID arrives as a string and is converted with str2int. Whether the lookup by
		// that ID finds a directory decides which of the three message forms is produced.
		Integer dirID = WAVEconv.str2int((String) getRequest().getRequestParameters().get("DirectoryID"));
		zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
		if (tmpDir != null)
		{
			baseMsg += tmpDir.getName();
			String sysName = (String) getRequest().getRequestParameters().get("SystemName");
			if (sysName != null)
				baseMsg += " (" + sysName + ")";
		}
		else if (dirID.intValue() == -99) 
		{
			String sysName = (String) getRequest().getRequestParameters().get("SystemName");
			baseMsg += "z/VM System " + sysName;
		}
		else
		{
			// This branch appends to the base text, which already ends with a space, so ID 7 gives
			// "Updating z/VM Guests for  Unknown directory (ID 7)".
			baseMsg += " Unknown directory (ID "+ dirID + ")";
		}	
		return baseMsg;
	}
	
	/**
	 * The starting and ending messages share getBaseStartEndMsg, so both name the same directory
	 * and system and differ only in the "Started " or "Done " prefix.
	 */
	@Override
	protected String getStartingMessage() {
		String startMsg = "Started " + getBaseStartEndMsg();
		return startMsg;
	}

	@Override
	protected String getEndingMessage() {
		String endMsg = "Done " + getBaseStartEndMsg();
		return endMsg;
	}

	
	


	
	/**
	 * Runs the refresh in fixed phases and reports progress along the way. The directory scan ends
	 * at 40, the DB load at 70, profiles at 75, groups at 80, guests at 85 to 90, real-device
	 * collection at 95 and disk cleanup at 97. Messages are queued last. Any exception thrown
	 * after the lock is taken still passes through the finally block that releases it.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor,
			BTSExceptionSRFRequestProcessor {
		// Directory ID for which VMUsers should be updated; -99 means it is taken from SystemName
		String specificSystemFromRequestParms = (String) getRequest().getRequestParameters().get("SystemName");
		// When SystemName is given and DirectoryID is -99, the directory is taken from that system
		// instead. If the named system is unknown, -99 stays in place and the negative-ID check
		// below rejects the request.
		Integer dirID = WAVEconv.str2int((String) getRequest().getRequestParameters().get("DirectoryID"));
		// If we have a specified system, the -99 by default means we should query the directory ID from this system
		if (specificSystemFromRequestParms != null && dirID == -99){
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(specificSystemFromRequestParms);
			if (tmpSys != null){
				dirID = tmpSys.getDirectoryID();
			}
		}
		// Null or negative IDs stop the request before any API connection, lock or DB read takes
		// place.
		if (dirID == null || dirID < 0) {
			throw new BTSExceptionRequestProcessor("Invalid directory ID " + dirID);
		}
		
		zVMDirectory currDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
		if (currDir == null) {
			throw new BTSExceptionRequestProcessor(
					"Error obtaining directory information for ID " + dirID);
		}
		// COR log entries in this method use either "workunit ID;request ID" or the class name or
		// request ID as their component key. Only the message level separates progress information
		// from per-line debug output.
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
				"Parameter: directory " + currDir.getName() + " (" + dirID + ") ...", WAVEDebug.DEBUG_LVL_INFORMATION);

		/*
		 * Step 1 - get system with which to connect to and target system list.
		 * Get all systems defined in the directory.
		 */
		List<zVMsystem> systemUpdateList = new ArrayList<zVMsystem>();
		// The systems returned for the directory decide which systems get per-system maps during
		// the scan, DB reads, per-system row creation and change messages. An empty result aborts
		// the request.
		systemUpdateList = zVMsystemManager.getInstance()
				.getAllSystemsForDirectory(dirID);
		if (systemUpdateList.size() == 0) {
			throw new BTSExceptionRequestProcessor(
					"No eligible z/VM systems could be found for the directory");
		}

		zVMsystem systemForAPIConnection = null;
		String sysStatus = "";
		// Without SystemName, the first system whose checkSystem result is empty becomes the API
		// connection. An empty status string is treated as usable, and a non-empty one is treated
		// as the reason the system is not usable.
		if (specificSystemFromRequestParms == null) {
			// No specified system - get the first found operational system
			Iterator<zVMsystem> sysIt = systemUpdateList.iterator();
			boolean found=false;
			while (sysIt.hasNext()) {
				zVMsystem tmpSys = sysIt.next();
				// Each system in the directory is checked in list order. This order decides which
				// usable system is chosen for the API connection.
				sysStatus = checkSystem(tmpSys, tmpSys.getName());
				if (sysStatus.length() == 0) {
					if (! found) {
						WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID()
									+ ";" + getRequest().getRequestID(),
							"Using z/VM System " + tmpSys.getName()
									+ " for directory retrieval",
							WAVEDebug.DEBUG_LVL_INFORMATION);
						systemForAPIConnection = tmpSys;
						// Do not break; the shutdown time is updated for every
						// eligible system in the directory
						found = true;
					}
					// updateSignaShutdowntime runs for every system that passes checkSystem, not
					// only the chosen one. Its failures are logged and do not stop the loop.
					updateSignaShutdowntime(tmpSys);
				}
			}
			// Reached only when no system in the list passed checkSystem.
			if (systemForAPIConnection==null) {
				throw new BTSExceptionRequestProcessor(
						"Could not find any valid systems for update");
			}
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(
					getRequest(),
					getRequest().getBTSWorkunit().getWorkunitBTSID() + ";"
							+ getRequest().getRequestID(),
					"Parameter: system " + specificSystemFromRequestParms + " ...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Specific system supplied by user
			systemForAPIConnection = zVMsystemManager.getInstance()
					.getSystemByName(specificSystemFromRequestParms);

			// The named system does not have to be in systemUpdateList; it only has to pass
			// checkSystem. A non-empty status becomes the exception message, and the system name
			// is given as the failing object.
			sysStatus = checkSystem(systemForAPIConnection,
					specificSystemFromRequestParms);
			if (sysStatus.length() > 0) {
				throw new BTSExceptionRequestProcessor(
						sysStatus,
						specificSystemFromRequestParms, "zVMSystem",
						specificSystemFromRequestParms);
			}
			// With an explicit system, only that system's shutdown time is refreshed.
			updateSignaShutdowntime(systemForAPIConnection);
		}
		WAVECORManager.getInstance().updateCOREntryLog(
				getRequest(),
				getRequest().getBTSWorkunit().getWorkunitBTSID() + ";"
						+ getRequest().getRequestID(),
				"z/VM systems included in this update are: "
						+ systemUpdateList.toString(), WAVEDebug.DEBUG_LVL_INFORMATION);

		// Here we will keep the list of group IDs in the directory obtained
		// from the DB
		List<String> groupsFromDBIDs = new ArrayList<String>();
		// /////////////////////////////////////////////////////////////////////////////////
		// BEGIN general info for the directory update
		// /////////////////////////////////////////////////////////////////////////////////
		// Here we will keep the list of group IDs in the directory obtained from the z/VM directory
		List<String> groupsFromVMIDs = new ArrayList<String>();
		// This map holds the names of all inconsistent users in the DB, name->inconsistency type
		HashMap<String, Integer> userInconsistFromDBMap = new HashMap<String, Integer>();
		// This list holds the names of all profiles that are marked as inconsistent in the DB for the scanned
		// directory
		List<String> profilesInconsistFromDBNames = new ArrayList<String>();
		// /////////////////////////////////////////////////////////////////////////////////
		// END general info for the directory update
		// /////////////////////////////////////////////////////////////////////////////////

		// /////////////////////////////////////////////////////////////////////////////////
		// BEGIN data maps for the update
		// /////////////////////////////////////////////////////////////////////////////////
		// For common guest data key is guest name, content is Data tag, data
		HashMap<String, HashMap<String, Object>> commonDataForGuestsFromVMMap = new HashMap<String, HashMap<String, Object>>();
		// Filled from ConnectionToSQLGuests and keyed by VM_User_Name, like its VM-side
		// counterpart. This lets the reconcile phase find a guest name on both sides.
		HashMap<String, HashMap<String, Object>> commonDataForGuestsFromDBMap = new HashMap<String, HashMap<String, Object>>();
		// For common data (VM_Profile) Key is profile name, content is Data tag, text data
		HashMap<String, HashMap<String, Object>> commonDataForProfilesFromVMMap = new HashMap<String, HashMap<String, Object>>();
		// Filled from ConnectionToSQLProfiles and keyed by VM_Profile_Name, matching the bare
		// profile names used as keys on the VM side.
		HashMap<String, HashMap<String, Object>> commonDataForProfilesFromDBMap = new HashMap<String, HashMap<String, Object>>();
		
		// For specific data (VM_User_System records) Key is guest name; second layer key is system; content is Data tag, data, per system
		HashMap<String, HashMap<zVMsystem, HashMap<String, Object>>> perSystemDataForGuestsFromVMMap = new HashMap<String, HashMap<zVMsystem, HashMap<String, Object>>>();
		// DB per-system guest maps are keyed by the guest name with the "SYSTEM." prefix stripped
		// from VM_User_ID, then by system object. A guest therefore matches its VM-side map on
		// both levels.
		HashMap<String, HashMap<zVMsystem, HashMap<String, Object>>> perSystemDataForGuestsFromDBMap = new HashMap<String, HashMap<zVMsystem, HashMap<String, Object>>>();

		// For specific data (VM_Profile_System records) Key is profile name; second layer key is system; content is Data tag, data, per system
		HashMap<String, HashMap<zVMsystem, HashMap<String, Object>>> perSystemDataForProfilesFromVMMap = new HashMap<String, HashMap<zVMsystem, HashMap<String, Object>>>();
		// Same two-level layout for profiles, with the name taken from VM_Profile_Full_Name after
		// stripping the system prefix.
		HashMap<String, HashMap<zVMsystem, HashMap<String, Object>>> perSystemDataForProfilesFromDBMap = new HashMap<String, HashMap<zVMsystem, HashMap<String, Object>>>();

		// This list holds all identity names
		List<String> identNameList = new ArrayList<String>();
		// This map holds all subconfig entries; content is name, list of raw lines from directory
		HashMap<String, List<String>> subconfigDirectoryMap = new HashMap<String, List<String>>();
		// The following map holds all profiles found in the DB, their names mapped to their DB IDs
		HashMap<String, String> profileNameToDBIDMap = new HashMap<String, String>();
		// The following map holds all guests found in the DB, their names mapped to their DB IDs
		HashMap<String, String> guestNameToDBIDMap = new HashMap<String, String>();
		// This list holds all profile names referenced by INCLUDE statements
		List<String> profileIncludeFromVMNames = new ArrayList<String>();

		// This map maps found guest names from VM to their referenced profile
		// (if such exists)
		HashMap<String, String> guestToProfileMap = new HashMap<String, String>();

		// This map holds a map of all well-known machines as known by
		// ConnectionToSQLGeneral
		// Key is system, content is a second map of guest name to its group
		HashMap<zVMsystem, HashMap<String, String>> knownGuestPerSystemMap = new HashMap<zVMsystem, HashMap<String, String>>();
		// This list holds the names of all accounts from VM
		List<String> accountNamesFoundInVM = new ArrayList<String>();
		// This map holds the name->counter of all accounts found in VM. This is
		// needed to determine whether an account can be freed.
		HashMap<String,Integer> accountFoundCounterMap = new HashMap<String,Integer>();
		// This list will hold all found account names in the DB
		List<String> accountNamesFoundInDB = new ArrayList<String>();
		// This maps a profile name to its account
		HashMap<String, String> profileToAccountMap = new HashMap<String, String>();

		// //////////////////////////////////////////////////////////////////////////////
		// END data maps for the update
		// /////////////////////////////////////////////////////////////////////////////
		// Create the API connection and get all z/VM guests from directory
		ConnectionTozVMAPI apiConn;
		// A missing API connection for the chosen system is turned into a request failure before
		// the lock is taken, so no unlock is needed on this path.
		try {
			apiConn = TVPAPIManager.getInstance()
					.getTVPAPIConnectionForSystem(systemForAPIConnection);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		// Progress is reported before waiting for the lock, so a request blocked on the lock stays
		// at 15.
		updateProgress(15);
		
		// The following code locks VIRTUAL_MACHINES_UPDATE_ENQ thus making sure no other process will execute in the same context
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getClass().getName(), "Waiting for lock on update Virtual Machines for system "+systemForAPIConnection.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The lock is keyed by the directory name, not the system name. Refreshes of one directory
		// run through different systems therefore share the same lock entry.
		WAVESyncLock virtMacLock = WAVESyncObjectRepository.getInstance()
				.getReadWriteSyncObjectForID("VIRTUAL_MACHINES_UPDATE_ENQ" + currDir.getName());
		// The repository entry must wrap a ReentrantReadWriteLock. Anything else stops the request
		// before locking, so the finally block below is never reached without the lock held.
		if (!(virtMacLock.getSyncData() instanceof ReentrantReadWriteLock)) {
			throw new BTSExceptionRequestProcessor(
					"Error - Wrong use of VIRTUAL_MACHINES_UPDATE_ENQ"
							+ currDir.getName() + " ENQ...");
		}
		((ReentrantReadWriteLock) virtMacLock.getSyncData()).writeLock().lock();
		// Everything from here to the end of reconciliation runs under the write lock. The finally
		// block releases it even when a BTSExceptionRequestProcessor leaves early.
		try {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getClass().getName(), "Got lock on update Virtual Machines for system "+systemForAPIConnection.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// /////////////////////////////////////////////////////////////////////////////////
			// BEGIN get guest information from the directory itself
			// /////////////////////////////////////////////////////////////////////////////////
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getClass().getName(), "Retrieving z/VM guest directory using z/VM system "
							+ systemForAPIConnection.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Each returned string is one directory statement. Entries are closed by a line
			// starting with CSL-WAVE-END-DIR-ENTRY-ID, which every entry scanner below treats as
			// its end marker.
			UnifiedExternalReturnObject<List<String>> userWithPassList = apiConn.directoryGetAllGuests(getAuditToken(), getRequestor());
			if (!userWithPassList.isEndedOK()) {
				throw new BTSExceptionRequestProcessor(
						"Error retrieving user directory from z/VM system. "
								+ systemForAPIConnection.getName()
								+ ". RC: "
								+ userWithPassList.getRC()
								+ ", RS: "
								+ userWithPassList.getRS() 
								+ " Reason: " + userWithPassList.getMessage().getShortMessage()
								, systemForAPIConnection.getName(), "zVMsystem_Object",
						systemForAPIConnection.getName());
			}

			// The raw line list is scanned once in order. All VM-side maps are built from it
			// before any DB data is read.
			List<String> directoryLinesList = userWithPassList.getReturnData();
			updateProgress(20);

			// Parse the directory list
			// This is the SYSAFFIN value from the directory
			String sysAffinValue = "";
			// The scan keeps one current line in 'line'. Each entry handler consumes lines up to
			// the end marker and leaves 'line' on that marker. The bottom of the outer loop then
			// advances to the next line.
			Iterator<String> lineIt = directoryLinesList.iterator();
			// Get the first line of the directory
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getClass().getName(), "Scanning z/VM guest directory...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// An empty line list skips the scan entirely and leads to the "no guests" failure
			// below.
			if (lineIt.hasNext()) {
				String line = lineIt.next();
				// Process the directory
				while (lineIt.hasNext() && line != null) {
					// Keyword matching accepts abbreviations. A first token matches when the full
					// keyword starts with it, and the startsWith guard sets the shortest accepted
					// form. For example, "PROF" and "PROFILE" both select the profile branch.
					String lineUP = line.toUpperCase();
					String lineUpFirstToken = lineUP.split(" ")[0];
					// The password word of USER/IDENTITY lines is masked in the log
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(),
							getRequest().getBTSWorkunit().getWorkunitBTSID()
									+ ";" + getRequest().getRequestID(),
							"Processing line: " + (lineUP.startsWith("U") || lineUP.startsWith("IDENT")
									? line.replaceFirst("^(\\S+\\s+\\S+\\s+)\\S+", "$1XXXXXXXX") : line) + "...", WAVEDebug.DEBUG_LVL_DEBUG);
					// A SYSAFFIN line before an entry is not an entry itself. It is kept in
					// sysAffinValue, upper-cased and newline-terminated, then prepended to the
					// next PROFILE or USER/IDENTITY entry text and cleared.
					if (lineUP.startsWith("SYS") && "SYSAFFIN".startsWith(lineUpFirstToken)) {
						/*
						 * This is a SYSAFF statement for the next command
						 * associated with this entry.
						 */
						String parts[] = line.split(" ");
						// A SYSAFFIN line needs at least a keyword and one more token. A bare
						// SYSAFFIN aborts the whole request while the lock is held.
						if (parts.length < 2) {
							throw new BTSExceptionRequestProcessor(
									"Error while parsing SYSAFFIN statement. Output: "
											+ lineUP);
						}
						// Only the latest SYSAFFIN before an entry is kept, so a second one
						// replaces the first.
						sysAffinValue = lineUP + "\n";
					} else if (lineUP.startsWith("P") && "PROFILE".startsWith(lineUpFirstToken)) {
						// Found a PROFILE
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(),
								getRequest().getBTSWorkunit().getWorkunitBTSID()
										+ ";" + getRequest().getRequestID(),
								"Found profile in line " + line, WAVEDebug.DEBUG_LVL_INFORMATION);
						// Start the directory entry with any preceding SYSAFFIN value
						StringBuffer dirEntry = new StringBuffer(sysAffinValue
								+ line);
						// Clearing here keeps the affinity line from being prepended to the
						// following entry as well.
						if (sysAffinValue.length() > 0) {
							sysAffinValue = "";
						}
						String userLine = line;
						// The profile name is the second word of the cleaned line, upper-cased. It
						// is the key for every profile map on the VM side.
						userLine = WAVEstr.clean(userLine);
						// Get the profile name
						String profName = WAVEstr.getWord(userLine, 2).toUpperCase();

						// Get the per-system data map for the profile
						HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForProfile = perSystemDataForProfilesFromVMMap
								.get(profName);
						if (masterPerSystemDataMapForProfile == null) {
							masterPerSystemDataMapForProfile = new HashMap<zVMsystem, HashMap<String, Object>>();
						}
						// Every profile gets a fresh per-system map for each directory system up
						// front, so the parse helpers can look up any relevant system directly. A
						// repeated PROFILE name replaces the maps written for the earlier
						// occurrence.
						Iterator<zVMsystem> sysI = systemUpdateList.iterator();
						// Populate the master per-system data map for the profile by going over all systems
						while (sysI.hasNext()) {
							zVMsystem tmpSys = sysI.next();
							HashMap<String, Object> tmpPerSystemDataMapForSystem = new HashMap<String, Object>();
							// VM_Profile_Full_Name uses the "SYSTEM.PROFILE" form. The DB load
							// strips the same prefix back off to match profiles by name.
							tmpPerSystemDataMapForSystem
									.put("VM_Profile_Full_Name",
											tmpSys.getName() + "."
													+ profName);
							tmpPerSystemDataMapForSystem.put(
									"VM_Profile_System_Name",
									tmpSys.getName());
							masterPerSystemDataMapForProfile.put(tmpSys,
									tmpPerSystemDataMapForSystem);
						}
						perSystemDataForProfilesFromVMMap.put(profName,
								masterPerSystemDataMapForProfile);

						// In this list will be held the systems which need to be populated with data from the current scanned statement
						List<zVMsystem> relevantSysListForEntity = new ArrayList<zVMsystem>();
						// Statements inside the entry apply to all directory systems until a
						// SYSAFFIN line within the entry narrows the list.
						relevantSysListForEntity.addAll(systemUpdateList);
						// Get the next line
						userLine = lineIt.next();
						// Prepare a message for COR logging in advance
						StringBuffer corMsg = new StringBuffer();
						// The component key for the per-line log entries is built once per profile
						// and reused for each line.
						StringBuffer compName = new StringBuffer();
						compName.append(getRequest().getBTSWorkunit().getWorkunitBTSID());
						compName.append(";"); 
						compName.append(getRequest().getRequestID());
						// This map will hold all common properties of the profile
						HashMap<String, Object> tmpCommonDataForProfileMap = new HashMap<String, Object>();
						tmpCommonDataForProfileMap.put("VM_Profile_Name", profName);
						// LinkedHashMap keeps CPU addresses in directory order.
						// validateAndSetDirectoryCPUs later trims from the end of that order, so
						// later definitions are dropped first.
						Map<String, ECpuType> cpus = new LinkedHashMap<String, ECpuType>();
						// -1 means no usable MACHINE statement. Only other values are stored as
						// MAX_CPUS.
						Integer maxCpus = -1;
						// Memory from a COMMAND DEFINE STORAGE statement of the profile
						zVMMemory commandMemory = null;
						// Read until the end of input or the end of the current entry
						while (userLine != null
								&& !userLine.startsWith("CSL-WAVE-END-DIR-ENTRY-ID")) {
							String profLineUP = userLine.toUpperCase();
							// Get the first token of the current line for quick processing
							String profLineUpFirstToken = profLineUP.split(" ")[0];
							corMsg.setLength(0);
							corMsg.append("Processing profile line: ");
							corMsg.append(userLine);
							corMsg.append("...");
							WAVECORManager.getInstance().updateCOREntryLog(
									getRequest(),
									compName.toString(),
									corMsg.toString(),
									WAVEDebug.DEBUG_LVL_INFORMATION);
							// Every line of the entry, including SYSAFFIN lines inside it, goes
							// into the stored entry text. That text is compared with the DB copy
							// to detect profile changes.
							dirEntry.append("\n");
							dirEntry.append(userLine);
							// Inside an entry, any line starting with "SYS" rebuilds the relevant
							// system list from the VM names it lists, or from all systems for "*".
							// Example: "SYSAFFIN SYSA SYSB" with directory systems whose VM names
							// are SYSA and SYSC keeps only the SYSA system.
							if (userLine.startsWith("SYS")) {
								// Re-populate the list of systems the following statements apply to
								relevantSysListForEntity.clear();
								// A new SYSAFF line from the directory
								String sysAffinParts[] = userLine.split(" ");
								// Names that match no directory system's VM name are ignored. An
								// affinity naming only unknown systems leaves the list empty, so
								// the following statements update no system.
								if (sysAffinParts[1].equals("*") == false) {
									// A list of 1 or more systems
									for (int i = 1; i < sysAffinParts.length; i++) {
										String tmpSysNameFromAffinityStatement = sysAffinParts[i];
										Iterator<zVMsystem> tmpSysI = systemUpdateList.iterator();
										while (tmpSysI.hasNext()) {
											zVMsystem tmpSys = tmpSysI.next();
											if (tmpSys.getSystemVMname().equals(tmpSysNameFromAffinityStatement)) {
												// The SYS affinity statement implies this system participates in the operation/data derived from this statement
												relevantSysListForEntity.add(tmpSys);
											}
										}
									}
								} else {
									// The machine is eligible on all known
									// systems
									relevantSysListForEntity
											.addAll(systemUpdateList);
								}
							} else if (profLineUP.startsWith("A") && "ACCOUNT".startsWith(profLineUpFirstToken)) {
								// parseACCT fills VM_User_Acct only where none is set yet, so the
								// first ACCOUNT statement per system wins. The returned name is
								// still recorded for account reconciliation.
								String accountName = parseACCT(profLineUP, relevantSysListForEntity, masterPerSystemDataMapForProfile);
								// Update the account name list
								int res = Collections.binarySearch(accountNamesFoundInVM, accountName);
								if (res < 0) {
									// If no occurrence of the account name was
									// found insert it at the site indicated by
									// the search
									accountNamesFoundInVM.add((res + 1) * -1,
											accountName);
									// The counter is created with 1 only when the name is first
									// inserted into the sorted list. Names already in the list
									// skip this block.
									Integer nFound = accountFoundCounterMap.get(accountName);
									if (nFound == null) {
										accountFoundCounterMap.put(accountName, Integer.valueOf(1));
									} else {
										nFound++;
									}
								}
								// Records the most recent ACCOUNT name seen for each profile.
								profileToAccountMap.put(profName, accountName);
							} else if (profLineUP.startsWith("CPU") && "CPU".startsWith(profLineUpFirstToken)) {
								// A CPU statement records its address token as given, typed
								// NONE_STMT. validateAndSetDirectoryCPUs never removes NONE_STMT
								// entries when trimming to the MACHINE maximum.
								cpus.put(profLineUP.split(" ")[1], ECpuType.NONE_STMT);
							} else if (profLineUP.startsWith("MACH") && "MACHINE".startsWith(profLineUpFirstToken)) {
								// parseMACHINE returns the third token only for three-token lines
								// and -1 otherwise. The result always replaces the previous value,
								// even when it is -1.
								maxCpus = parseMACHINE(profLineUP);
							} else if (profLineUP.startsWith("COMMAND")) {
								// COMMAND lines are acted on only for DEFINE (second token
								// starting with DEF) of CPU, or of storage (third token starting
								// with ST). Any other command is only kept in the entry text.
								String lineArr[] = profLineUP.split(" ");
								if (lineArr.length > 1 && lineArr[1].startsWith("DEF")) {
									if (lineArr.length > 2 && lineArr[2].equalsIgnoreCase("CPU")) {
										// For profiles, the DEFINE CPU result goes into the
										// profile's own cpus map rather than the per-guest cache.
										// A null result adds nothing. An address already set by a
										// CPU statement takes the DEFINE type, because putAll
										// overwrites it.
										Map<String, ECpuType> commandCpus = parseCommandDefineCPU(profName, profLineUP, relevantSysListForEntity);
										// Add to the CPUs already defined by CPU statements
										if(commandCpus != null) {
											cpus.putAll(commandCpus);
										}
									} else if (lineArr.length > 2 && lineArr[2].toUpperCase().startsWith("ST")) {
										// Each DEFINE STORAGE command replaces the memory from any
										// earlier one, even when its result is null. Only a
										// non-null final value is stored as MEMORY.
										commandMemory = parseCommandDefineStorage(profName, profLineUP); 
									}
								}
							} else if (profLineUP.startsWith("STORAGE")) {
								// Get the minimum memory size
								Integer memoryInitial = parseMINSTORAGE(profLineUP, relevantSysListForEntity, masterPerSystemDataMapForProfile);
								// For profiles, STORAGE and MAXSTORAGE are written both to the
								// relevant per-system maps, through the parse helpers, and to the
								// common map. The merge pass reads the common-map values as guest
								// defaults. The converted value is stored even when it is -1.
								tmpCommonDataForProfileMap.put("VM_Profile_Storage", memoryInitial);
							} else if (profLineUP.startsWith("MAXSTORAGE")) {
								Integer memoryMax = parseMAXSTORAGE(profLineUP, relevantSysListForEntity, masterPerSystemDataMapForProfile);
								tmpCommonDataForProfileMap.put("VM_Profile_Maxstorage", memoryMax);
							}
							// Stops without reading further when the directory is exhausted.
							// userLine then still holds the last processed line, which becomes
							// 'line', and the outer loop ends because hasNext is false.
							if (!lineIt.hasNext()) { 
								break;
							} else {
								userLine = lineIt.next();
							}
							profLineUP = userLine.toUpperCase();
						} // END while a profile is found
						// The stored entry text begins with any SYSAFFIN line that preceded the
						// PROFILE line, followed by every line of the entry.
						tmpCommonDataForProfileMap.put("VM_Profile_Directory_Entry", dirEntry.toString());

						// Update the CPU data all at once
						if (!cpus.isEmpty()) {
							tmpCommonDataForProfileMap.put("CPUS", cpus);
						}
						// Update the max CPU count from MACHINE statements
						if (maxCpus != -1) {
							tmpCommonDataForProfileMap.put("MAX_CPUS", maxCpus);
						}
						if (commandMemory != null) {
							tmpCommonDataForProfileMap.put("MEMORY", commandMemory);							
						}
						// Update the common data
						commonDataForProfilesFromVMMap.put(profName, tmpCommonDataForProfileMap);
						// Hands the end-marker line back to the outer scan, whose bottom step then
						// moves past it.
						line = userLine;
						if (line != null) {
							lineUP = line.toUpperCase();
						}
					} else if ((lineUP.startsWith("U") && "USER".startsWith(lineUpFirstToken))
							|| (lineUP.startsWith("IDENT") && "IDENTITY".indexOf(lineUpFirstToken) != -1)) {
						// Found a VM guest
						String entityType = "USER";
						// USER accepts any abbreviation starting with U. IDENTITY requires an
						// IDENT prefix and a first token contained in "IDENTITY". The entity type
						// decides whether BUILD-based eligibility and SUBCONFIG merging apply
						// later.
						if (lineUP.startsWith("IDENT") && "IDENTITY".indexOf(lineUpFirstToken) != -1) {
							entityType = "IDENT";
						}
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(),
								getRequest().getBTSWorkunit().getWorkunitBTSID()
										+ ";" + getRequest().getRequestID(),
								"Found " + entityType + " in line "
										+ line.replaceFirst("^(\\S+\\s+\\S+\\s+)\\S+", "$1XXXXXXXX"), WAVEDebug.DEBUG_LVL_INFORMATION);
						// The guest entry text starts with any preceding SYSAFFIN line and the
						// USER/IDENTITY line in its original case. The password word is included
						// in this text.
						String dirEntry = sysAffinValue + line;
						// Positional tokens of the USER line are: 1 name, 2 password, 3 initial
						// storage, 4 max storage, 5 privilege classes. The line needs at least
						// three tokens, and "*" or a missing later token leaves the default.
						String userParms[] = lineUP.split(" ");
						// User name
						String guestName = userParms[1]; // When multiple occurrences we will take the last one
						// Eligibility string
						String Eligibility = "";
						// Without a preceding SYSAFFIN the guest is eligible everywhere ("SYS
						// EXIST_AT *"). Otherwise the trimmed SYSAFFIN line itself becomes the
						// eligibility string for all systems.
						if (sysAffinValue.equals("")) {
							Eligibility = "SYS EXIST_AT *";
						} else {
							Eligibility = sysAffinValue.trim();
						}
						// VM password
						String VMPassword = userParms[2]; // Since guests may
															// appear more than
															// once, we take the
															// last password
						// Minimum mem
						int minMemInt = -1; // Will be set to -1 if not defined
						// -1 marks initial memory as not defined on the USER line. The
						// profile-merge pass fills it from a profile STORAGE value in that case.
						if (userParms.length > 3
								&& !userParms[3].equals("*")) {
							minMemInt = WAVEconv
									.getStorageInMB(userParms[3]);
						}
						// Max mem
						// Will be set to -1 if not defined and we get the
						// profile value (if there is one)
						int maxMemInt = -1;
						// Likewise, -1 lets the profile's MAXSTORAGE value apply later.
						if (userParms.length > 4
								&& !userParms[4].equals("*")) {
							maxMemInt = WAVEconv.getStorageInMB(userParms[4]);
						}
						// Authorization class
						String authClass = "";
						if (userParms.length > 5
								&& !userParms[5].equals("*")) {
							authClass = userParms[5];
						}

						// Until the end of the entry, the next lines in the directory hold
						// the statements of this guest.
						// Get the per-system map for the user
						HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest = perSystemDataForGuestsFromVMMap
								.get(guestName);
						// A guest name seen again gets new per-system maps that replace the
						// earlier ones, so the last occurrence in the directory wins.
						if (masterPerSystemDataMapForGuest == null) {
							masterPerSystemDataMapForGuest = new HashMap<zVMsystem, HashMap<String, Object>>();
						}
						// Populate the per-system user map
						Iterator<zVMsystem> sysI = systemUpdateList.iterator();
						// Populate the master per-system data map for the
						// guest; loop over all systems
						while (sysI.hasNext()) {
							zVMsystem tmpSys = sysI.next();
							// Each system gets a fresh default map: memory from the USER line,
							// zero disk space, CPU count 0, max CPUs -1, an empty profile ID and
							// an empty DEDICATE list. The parse helpers add to these defaults, and
							// the DB comparison sees them unchanged when no statement applies.
							HashMap<String, Object> tmpPerSystemDataMapForSystem = new HashMap<String, Object>();
							// VM_User_ID uses the "SYSTEM.GUEST" form, the same form whose prefix
							// is stripped when DB rows are loaded.
							tmpPerSystemDataMapForSystem.put("VM_User_ID",
									tmpSys.getName() + "." + guestName);
							tmpPerSystemDataMapForSystem.put(
									"VM_User_System_Name", tmpSys.getName());
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Eligability", Eligibility);
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Memory_Initial", minMemInt);
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Memory_Max", maxMemInt);
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Memory_Standby", 0);
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Memory_Reserved", 0);
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Authrization_Class", authClass);
							// Disk space must be stored as a Long. parseMDISK and parseDEDICATE
							// read it back through long and Long casts, and an Integer there would
							// fail the cast.
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Diskspace",
									0L);
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Inconsistancy",
									zVMuser.USER_INCONSIST_NO);
							tmpPerSystemDataMapForSystem.put(
									"VM_User_IsConnectable", false);
							tmpPerSystemDataMapForSystem.put(
									"VM_User_IsRouter", false);
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Router_File_Machine_Name", "");
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Router_File_Minidisk_Address", "");
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Router_File_Name", "");
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Num_CPU", 0);
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Max_CPUs", -1);
							tmpPerSystemDataMapForSystem.put(
									"VM_User_Profile_ID", "");
							// On the VM side this list holds RealDeviceDedicatedLink objects added
							// by parseDEDICATE. The DB side holds raw column maps under the same
							// key, which are converted before the two are compared.
							tmpPerSystemDataMapForSystem.put("DEDICATE",
									new ArrayList<HashMap<String, String>>());
							masterPerSystemDataMapForGuest.put(tmpSys,
									tmpPerSystemDataMapForSystem);
						}
						// Update the per-system-data for the guest
						perSystemDataForGuestsFromVMMap.put(guestName,
								masterPerSystemDataMapForGuest);
						// At the beginning all eligible systems will be
						// updated
						List<zVMsystem> relevantSysListForEntity = new ArrayList<zVMsystem>();
						// Statements apply to all directory systems until a SYSAFFIN line within
						// the entry narrows them.
						relevantSysListForEntity.addAll(systemUpdateList);
						// Reset the currently found affinity value
						sysAffinValue = "";
						// Here we will save the known systems and subconfigs
						// from IDENTITY
						HashMap<String, String> buildSysToID = new HashMap<String, String>();
						// Get the next line
						String userLine = line;
						// As for profiles, the line after USER/IDENTITY is read unconditionally.
						userLine = lineIt.next();
						// While we still have lines in the directory and we
						// have not reached the end of the current entry
						while (userLine != null
								&& !userLine
										.startsWith("CSL-WAVE-END-DIR-ENTRY-ID")) {
							WAVECORManager
									.getInstance()
									.updateCOREntryLog(
											getRequest(),
											getRequest().getBTSWorkunit()
													.getWorkunitBTSID()
													+ ";"
													+ getRequest()
															.getRequestID(),
											"Processing statement " + userLine, WAVEDebug.DEBUG_LVL_DEBUG);
							String userlineUP = userLine.toUpperCase();
							String userLineUpFirstToken = userlineUP.split(" ")[0];
							// Every line of the entry, including BUILD and SYSAFFIN lines, is
							// added to the stored entry text used for change detection.
							dirEntry = dirEntry + "\n" + userLine;
							// BUILD lines are read by position: token 2 is the system's VM name
							// and token 5 is the SUBCONFIG name. "BUILD ON SYSA USING SUBCONFIG
							// SC1" therefore maps the system with VM name SYSA, by its system
							// name, to SC1. A "*" system name maps the API connection system
							// instead.
							if (userlineUP.startsWith("BUILD")) {
								String parts[] = userLine.split(" ");
								String sysNameForBuild = parts[2];
								String subconfigNameForBuild = parts[5];
								// Get the system on which we create a subconfig
								Iterator<zVMsystem> tmpSysI = systemUpdateList
										.iterator();
								while (tmpSysI.hasNext()) {
									zVMsystem tmpSys = tmpSysI
											.next();
									if (tmpSys.getSystemVMname().equals(
											sysNameForBuild)) {
										buildSysToID.put(tmpSys.getName(),
												subconfigNameForBuild);
										break;
									} else if (sysNameForBuild.equals("*")) {
										// Wildcard - use the system of the API connection
										buildSysToID.put(
												systemForAPIConnection
														.getName(),
												subconfigNameForBuild);
									}
								}
							}
							// Unlike the profile scan, this splits the upper-cased line, so VM
							// names are compared in upper case. The rebuilt list applies to every
							// following statement of the entry.
							if (userlineUP.startsWith("SYS")) {
								// Re-populate the list of systems the following statements apply to
								relevantSysListForEntity.clear();
								// A new SYSAFF line from the directory
								String sysAffinParts[] = userlineUP.split(" ");
								if (sysAffinParts[1].equals("*") == false) {
									// A list of 1 or more systems
									for (int i = 1; i < sysAffinParts.length; i++) {
										String tmpSysNameFromAffinityStatement = sysAffinParts[i];
										Iterator<zVMsystem> tmpSysI = systemUpdateList
												.iterator();
										while (tmpSysI.hasNext()) {
											zVMsystem tmpSys = tmpSysI
													.next();
											if (tmpSys
													.getSystemVMname()
													.equals(tmpSysNameFromAffinityStatement)) {
												relevantSysListForEntity
														.add(tmpSys);
											}
										}
									}
								} else {
									// The machine is eligible on all known
									// systems
									relevantSysListForEntity
											.addAll(systemUpdateList);
								}
							}
							// Statements that set per-system data are routed to helpers that write
							// only into the maps of the systems in relevantSysListForEntity.
							if (userlineUP.startsWith("IN")
									&& "INCLUDE".startsWith(userLineUpFirstToken)) {
								// The profile ID is set to "SYSTEM.PROFILE" for each relevant
								// system. guestToProfileMap keeps the last INCLUDE name seen.
								String profName = parseINCLUDE(userlineUP,
										relevantSysListForEntity,
										masterPerSystemDataMapForGuest,
										profileIncludeFromVMNames);
								guestToProfileMap.put(guestName, profName);
							} else if (userlineUP.startsWith("M") && "MDISK".startsWith(userLineUpFirstToken)) {
								// Adds the minidisk's size in bytes to the disk space of each
								// relevant system.
								parseMDISK(userlineUP,
										relevantSysListForEntity,
										masterPerSystemDataMapForGuest);
							} else if (userlineUP.startsWith("D") && "DEDICATE".startsWith(userLineUpFirstToken)) {
								parseDEDICATE(guestName,
										userlineUP,
										relevantSysListForEntity,
										masterPerSystemDataMapForGuest);
							} else if (userlineUP.startsWith("CL") && "CLASS".indexOf(userLineUpFirstToken) > -1) {
								// CLASS matches through indexOf, so CL, CLA, CLAS and CLASS are
								// all accepted. The value overrides the class taken from the USER
								// line.
								parseCLASS(userlineUP,
										relevantSysListForEntity,
										masterPerSystemDataMapForGuest);
							} else if (userlineUP.startsWith("MAXSTORAGE")) {
								// A MAXSTORAGE line passes the "M" test above but fails the MDISK
								// prefix check, so it falls through to this branch.
								parseMAXSTORAGE(userlineUP, relevantSysListForEntity, masterPerSystemDataMapForGuest);
							} else if (userlineUP.startsWith("STORAGE")) {
								parseMINSTORAGE(userlineUP, relevantSysListForEntity, masterPerSystemDataMapForGuest);
							} else if (userlineUP.startsWith("A") && "ACCOUNT".startsWith(userLineUpFirstToken)) {
								// Same account handling as in profiles: the first ACCOUNT per
								// system wins, and the name is added once to the sorted VM account
								// list.
								String accountName = parseACCT(userlineUP,
										relevantSysListForEntity,
										masterPerSystemDataMapForGuest);
								// Update the account found map
								int res = Collections.binarySearch(
										accountNamesFoundInVM, accountName);
								if (res < 0) {
									accountNamesFoundInVM.add((res + 1) * -1,
											accountName);
									Integer nFound = accountFoundCounterMap.get(accountName);
									if (nFound == null) {
										accountFoundCounterMap.put(accountName, Integer.valueOf(1));
									} else {
										nFound++;
									}
								}
							} else if (userlineUP.startsWith("CPU") && "CPU".startsWith(userLineUpFirstToken)) {
								// CPU statements go into the guestsCpus cache for each relevant
								// system, not into the per-system map. The merge pass later
								// combines them with profile CPUs.
								parseCPU(userlineUP, guestName, relevantSysListForEntity, masterPerSystemDataMapForGuest);
							} else if (userlineUP.startsWith("MACH") && "MACHINE".startsWith(userLineUpFirstToken)) {
								// Sets VM_User_Max_CPUs on the relevant systems only when the
								// MACHINE line yields a count.
								parseMACHINEperSystem(userlineUP, guestName, relevantSysListForEntity, masterPerSystemDataMapForGuest);
							} else if (userlineUP.startsWith("COMMAND")) {
								// Handles only COMMAND DEFINE CPU and COMMAND DEFINE STORAGE. CPUs
								// go to the cache, and memory goes to both the per-system maps and
								// the cache.
								parseCOMMAND(guestName, userlineUP, relevantSysListForEntity, masterPerSystemDataMapForGuest);
							}
							// At the end of the input the loop stops, leaving userLine on the last
							// line so the outer scan ends too.
							if (!lineIt.hasNext()) {
								// This is the last line of the directory
								break;
							} else {
								userLine = lineIt.next();
							}
							userlineUP = userLine.toUpperCase();
						} // END While in the current user entry
						// Add the dir ID and dir entry to the generic map
						// entry
						HashMap<String, Object> tmpCommonDataForGuestMap = new HashMap<String, Object>();
						tmpCommonDataForGuestMap.put("VM_User_Name", guestName);
						// The clear-text password from the USER line is held here. The reconcile
						// phase compares it with the encrypted DB value.
						tmpCommonDataForGuestMap.put("VM_User_VM_Pass", VMPassword);
						tmpCommonDataForGuestMap.put("VM_User_Directory_Entry",dirEntry);
						tmpCommonDataForGuestMap.put("VM_User_Functionality", "N/A");
						tmpCommonDataForGuestMap.put("VM_User_Original_VM_User_ID", "");
						tmpCommonDataForGuestMap.put("VM_User_Inconsistancy", zVMuser.USER_INCONSIST_NO);
						tmpCommonDataForGuestMap.put("VM_User_Directory_ID",currDir.getDirectoryID());

						// Reset the relevant systems to all eligible systems
						relevantSysListForEntity.clear();
						relevantSysListForEntity.addAll(systemUpdateList);
						// If we have no BUILD statements eligability is "SYS EXIST_AT *"
						if (entityType.equals("IDENT")) {
							// Populate IDENT related fields
							// First, add the guest to the ident list which
							// handles this after profiles are handled
							identNameList.add(guestName);
							String eligibility = "";
							// IDENTITY eligibility comes from BUILD statements. Without any it is
							// "SYS EXIST_AT *"; otherwise it is "SYS LOGON_AT" followed by each
							// built system's VM name. Example: BUILD lines for systems with VM
							// names SYSA and SYSB give "SYS LOGON_AT SYSA SYSB", in HashMap order.
							// Names that resolve to no system, or to a system without a VM name,
							// are left out.
							if (buildSysToID.size() == 0) {
								eligibility = "SYS EXIST_AT *";
							} else {
								StringBuffer eligablityBuf = new StringBuffer(
										"SYS LOGON_AT");
								Iterator<String> it = buildSysToID.keySet()
										.iterator();
								while (it.hasNext()) {
									String tmpSysName = it.next();
									zVMsystem tmpSys = zVMsystemManager
											.getInstance().getSystemByName(
													tmpSysName);
									if (tmpSys == null) {
										continue;
									}
									String tmpSysVNName = tmpSys
											.getSystemVMname();
									if (tmpSysVNName == null) {
										continue;
									}
									eligablityBuf.append(" ");
									eligablityBuf.append(tmpSysVNName);
								}
								eligibility = eligablityBuf.toString();
							}

							// Get all systems relevant to the current guest
							// and add logon eligability to all of them
							Iterator<zVMsystem> relevantSysI = relevantSysListForEntity
									.iterator();
							while (relevantSysI.hasNext()) {
								zVMsystem tmpRelevantSys = relevantSysI.next();
								// Get the per system data map for this system
								HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest
										.get(tmpRelevantSys);
								// This replaces the eligibility stored from the USER line for
								// every directory system.
								tmpPerSystemMap.put("VM_User_Eligability",
										eligibility);
							}
							// Stored so the SUBCONFIG pass after the scan knows which SUBCONFIG
							// applies to which system.
							tmpCommonDataForGuestMap.put(
									"USER_SUBCONFIGS", buildSysToID);

						}
						// Update the common data
						tmpCommonDataForGuestMap.put(
								"VM_User_Functionality", "N/A");
						tmpCommonDataForGuestMap.put(
								"VM_User_Original_VM_User_ID", "");
						tmpCommonDataForGuestMap.put(
								"VM_User_Inconsistancy",
								zVMuser.USER_INCONSIST_NO);
						tmpCommonDataForGuestMap.put(
								"VM_User_Directory_ID",
								currDir.getDirectoryID());
						// A later entry with the same name replaces this common map.
						commonDataForGuestsFromVMMap.put(guestName,
								tmpCommonDataForGuestMap);
						// Hands the end-marker line back to the outer scan, so scanning continues
						// after the identity.
						line = userLine; // Make sure we continue after an
											// identity if found
						if (line != null) {
							lineUP = line.toUpperCase();
						}
					} else if (lineUP.startsWith("SUBCONFIG")) {
						// Found SUBCONFIG
						String subConfigID = line.split(" ")[1];
						List<String> dirEntryList = new ArrayList<String>();
						dirEntryList.add(line);
						String userLine = line;
						userLine = lineIt.next();
						while (userLine != null && !userLine.startsWith("CSL-WAVE-END-DIR-ENTRY-ID")) {
							WAVECORManager.getInstance().updateCOREntryLog(
									getRequest(),
									getRequest().getBTSWorkunit()
											.getWorkunitBTSID()
											+ ";"
											+ getRequest().getRequestID(),
									"Processing SUBCONFIG line: " + userLine
											+ "...", WAVEDebug.DEBUG_LVL_DEBUG);
							dirEntryList.add(userLine);
							if (!lineIt.hasNext()) {
								break;
							} else {
								userLine = lineIt.next();
							}
						}
						line = userLine;
						if(line != null) {
							lineUP = line.toUpperCase();
						}
						// A repeated SUBCONFIG name replaces the earlier stored lines.
						subconfigDirectoryMap.put(subConfigID, dirEntryList);
					}
					// Advances past the current line, which is either a non-entry line or the end
					// marker left by a handler.
					if (lineIt.hasNext()) {
						line = lineIt.next();
						if (line != null) {
							lineUP = line.toUpperCase();
						}
					}
				}
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getRequest().getRequestID(),
					"Done scanning z/VM guest directory", WAVEDebug.DEBUG_LVL_INFORMATION);
			updateProgress(40);

			// A directory that yields no USER or IDENTITY entries aborts here. The finally block
			// still releases the lock.
			if (commonDataForGuestsFromVMMap.size() == 0) {
				throw new BTSExceptionRequestProcessor(
						"Could not find any guests through z/VM system API");
			}

			// At this point we already have all user entries found in VM
			// We still need to handle subconfigs if found - we'll handle them
			// all at once
			if (identNameList.size() > 0) {
				// Runs after the full scan because a SUBCONFIG entry may appear before or after
				// the IDENTITY that builds it.
				WAVECORManager
						.getInstance()
						.updateCOREntryLog(
								getRequest(),
								getRequest().getRequestID(),
								"Handling z/VM guest SUBCONFIG statements... ",
								WAVEDebug.DEBUG_LVL_INFORMATION);
				Iterator<String> identIt = identNameList.iterator();
				// Any exception in this block is printed and swallowed. The refresh continues with
				// whatever SUBCONFIG data was merged up to that point.
				try {
					while (identIt.hasNext()) {
						String identID = identIt.next();
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(),
								getRequest().getRequestID(),
								"Handling all subconfigs for IDENT " + identID
										+ "...", WAVEDebug.DEBUG_LVL_INFORMATION);
						// Get the ident from the common map
						HashMap<String, Object> tmpCommonDataMapForIdent = commonDataForGuestsFromVMMap
								.get(identID);
						// Get the per system map for the identity
						HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForIdent = perSystemDataForGuestsFromVMMap
								.get(identID);
						// This is a map with key system name to the subconfig
						// to handle
						@SuppressWarnings("unchecked")
						HashMap<String, String> subConfigMap = (HashMap<String, String>) (new UnCheckedObjectCaster()
								.cast(tmpCommonDataMapForIdent
										.get("USER_SUBCONFIGS")));
						// If there is one, handle it
						if (subConfigMap != null && subConfigMap.size() > 0) {
							// Loop over all sub conf entries defined for the
							// identity
							Iterator<Entry<String, String>> subConfI = subConfigMap
									.entrySet().iterator();
							while (subConfI.hasNext()) {
								Entry<String, String> tmpEntry = subConfI
										.next();
								String tmpSysName = tmpEntry.getKey();
								String tmpSubConfigName = tmpEntry.getValue();
								WAVECORManager.getInstance().updateCOREntryLog(
										getRequest(),
										getRequest().getRequestID(),
										"Handling SUBCONFIG " + tmpSubConfigName
												+ " configured for z/VM system "
												+ tmpSysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
								// Get the system object corresponding to each
								// system with a
								// SUBCONFIG statement
								// under the identity
								zVMsystem tmpSysObj = zVMsystemManager
										.getInstance().getSystemByName(
												tmpSysName);
								if (tmpSysObj != null) {
									// Get all lines obtained from the directory
									// for the
									// currently handled SUBCONFIG
									List<zVMsystem> relevantSystemList = new ArrayList<>();
									// Each SUBCONFIG applies only to the system named in its BUILD
									// statement, so the parse helpers receive a single-system
									// list.
									relevantSystemList.add(tmpSysObj);
									List<String> subConfigDirectoryEntryList = subconfigDirectoryMap
											.get(tmpSubConfigName);
									// Handle the current SUBCONFIG as if it is
									// an independent
									// line in the directory, and append the
									// directory info
									// to the identity dir entry
									StringBuffer subConfDirBuf = new StringBuffer(
											100);
									// A SUBCONFIG that was named by BUILD but not found in the
									// directory merges no statements. A line break is still
									// appended to the identity text below.
									if (subConfigDirectoryEntryList != null) {
										Iterator<String> subConfDirI = subConfigDirectoryEntryList
												.iterator();
										while (subConfDirI.hasNext()) {
											String tmpDirLine = subConfDirI
													.next();
											String tmpDirLineUP = tmpDirLine.toUpperCase();
											// The dispatch mirrors the guest scan without ACCOUNT,
											// MACHINE or SYSAFFIN handling. Every statement here
											// applies only to the built system.
											String tmpDirLineUPFirstToken = tmpDirLineUP.split(" ")[0];
											subConfDirBuf.append(tmpDirLine);
											subConfDirBuf.append("\n");
											// The helpers receive the upper-cased line, while the
											// stored text keeps the original case.
											tmpDirLine = tmpDirLine
													.toUpperCase();
											if (tmpDirLineUP.startsWith("IN") && "INCLUDE".startsWith(tmpDirLineUPFirstToken)) {
												parseINCLUDE(
														tmpDirLine,
														relevantSystemList,
														masterPerSystemDataMapForIdent,
														profileIncludeFromVMNames);
											} else if (tmpDirLineUP.startsWith("M") && "MDISK".startsWith(tmpDirLineUPFirstToken)) {
												parseMDISK(
														tmpDirLine,
														relevantSystemList,
														masterPerSystemDataMapForIdent);
											} else if (tmpDirLineUP.startsWith("D") && "DEDICATE".startsWith(tmpDirLineUPFirstToken)) {
												parseDEDICATE(
														identID,
														tmpDirLine,
														relevantSystemList,
														masterPerSystemDataMapForIdent);
											} else if (tmpDirLineUP.startsWith("CL") && "CLASS".startsWith(tmpDirLineUPFirstToken)) {
												parseCLASS(tmpDirLine,
														relevantSystemList,
														masterPerSystemDataMapForIdent);
											} else if (tmpDirLineUP.startsWith("MAXSTORAGE")) {
												parseMAXSTORAGE(tmpDirLine, relevantSystemList, masterPerSystemDataMapForIdent);
											} else if (tmpDirLineUP.startsWith("STORAGE")) {
												parseMINSTORAGE(tmpDirLine, relevantSystemList, masterPerSystemDataMapForIdent);
											} else if (tmpDirLineUP.startsWith("CPU") && "CPU".startsWith(tmpDirLineUPFirstToken)) {
												parseCPU(tmpDirLine, identID, relevantSystemList, masterPerSystemDataMapForIdent);
											} else if (tmpDirLine.startsWith("COMMAND")) {
												parseCOMMAND(identID, tmpDirLine, relevantSystemList, masterPerSystemDataMapForIdent);
											}
										}
									}
									// SUBCONFIG text is appended to the identity's stored entry,
									// so the DB comparison detects changes made in either the
									// identity or its SUBCONFIG.
									String currDirectoryForIdent = (String) tmpCommonDataMapForIdent
											.get("VM_User_Directory_Entry");
									currDirectoryForIdent = currDirectoryForIdent
											+ "\n"
											+ subConfDirBuf.toString().trim();
									tmpCommonDataMapForIdent.put(
											"VM_User_Directory_Entry",
											currDirectoryForIdent);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}

			/*
			 * Scan the per profile data and take account, CPU and memory values from profiles for
			 * users which have no explicit definition
			 */
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Searching for ACCOUNT and CPU statements within profiles...", WAVEDebug.DEBUG_LVL_INFORMATION);			
			// Iterate thru all guests
			Iterator<Entry<String, HashMap<zVMsystem, HashMap<String, Object>>>> vmGuestI = perSystemDataForGuestsFromVMMap.entrySet().iterator();
			// For each guest and system, values the guest did not set are filled from the included
			// profile. The CPUs are then finalized from the cached per-guest CPU map.
			while (vmGuestI.hasNext()) {
				Entry<String, HashMap<zVMsystem, HashMap<String, Object>>> tmpEnt = vmGuestI.next();
				HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest = tmpEnt.getValue();
				String guestName = tmpEnt.getKey();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
						"Handling z/VM Guest " + guestName + "...", WAVEDebug.DEBUG_LVL_DEBUG);			
				Iterator<Entry<zVMsystem, HashMap<String, Object>>> guestPerSysI = masterPerSystemDataMapForGuest.entrySet().iterator();
				while (guestPerSysI.hasNext()) {
					Entry<zVMsystem, HashMap<String, Object>> tmpGuestPerSysEnt = guestPerSysI.next();
					HashMap<String, Object> tmpGuestPerSysData = tmpGuestPerSysEnt.getValue();
					zVMsystem currSys = tmpGuestPerSysEnt.getKey();
					Map<String, ECpuType> profileCpuIds = null;
					Integer profileMaxCpus = -1;
					zVMMemory profileCmdMemory = null;
					Integer profileMaxMemory = null;
					Integer profileStorageStmtVal = null;
					String profID = (String) tmpGuestPerSysData.get("VM_User_Profile_ID");
					if (profID != null && profID.length() > 0 ) {
						// The profile name is the part after the first dot of "SYSTEM.PROFILE".
						String profName = profID.substring(profID.indexOf('.') + 1);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
								"z/VM Guest " + tmpEnt.getKey() + " is using profile " + profName, WAVEDebug.DEBUG_LVL_DEBUG);					
						String guestAccount = (String) tmpGuestPerSysData.get("VM_User_Acct");
						// The profile's account is used only when the guest has none on this
						// system. It is read from the profile's map for this same system, so a
						// profile ACCOUNT under a SYSAFFIN for another system does not apply here.
						if (guestAccount == null) {
							HashMap<zVMsystem, HashMap<String,Object>> masterPerSystemForProfile = perSystemDataForProfilesFromVMMap.get(profName);
							HashMap<String,Object> perSystemForProfileForCurrentSystem = masterPerSystemForProfile.get(tmpGuestPerSysEnt.getKey());
							if(perSystemForProfileForCurrentSystem != null) {
								String profAccount = (String)perSystemForProfileForCurrentSystem.get("VM_User_Acct");
								if (profAccount != null) {
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
											"Assigning ACCOUNT " + profAccount + " to z/VM guest " + tmpEnt.getKey() + " based on profile " + profName, WAVEDebug.DEBUG_LVL_DEBUG);					
									tmpGuestPerSysData.put("VM_User_Acct", profAccount);
								}
							}
						}

						// CPUs, max CPUs, command memory and storage sizes come from the profile's
						// common map. Unlike ACCOUNT, they therefore ignore any SYSAFFIN inside
						// the profile.
						profileCpuIds = (LinkedHashMap<String, ECpuType>)commonDataForProfilesFromVMMap.get(profName).get("CPUS");
						profileMaxCpus = (Integer)commonDataForProfilesFromVMMap.get(profName).get("MAX_CPUS");
						profileCmdMemory = (zVMMemory)commonDataForProfilesFromVMMap.get(profName).get("MEMORY");
						profileMaxMemory = (Integer)commonDataForProfilesFromVMMap.get(profName).get("VM_Profile_Maxstorage");
						profileStorageStmtVal = (Integer)commonDataForProfilesFromVMMap.get(profName).get("VM_Profile_Storage");
					}
					/////////
					// Get max CPU count from profile
					Integer userMaxCpus = (Integer)tmpGuestPerSysData.get("VM_User_Max_CPUs"); 
					// A guest MACHINE value of 1 or more wins. Otherwise a profile MAX_CPUS other
					// than -1 is used. Example: a guest without MACHINE (-1) including a profile
					// with "MACHINE ESA 4" gets 4.
					if (userMaxCpus == null || userMaxCpus < 1) { // If no user max CPUs were found in the directory, 
						if (profileMaxCpus != null && profileMaxCpus != -1) {
							tmpGuestPerSysData.put("VM_User_Max_CPUs", profileMaxCpus);
						}
					}

					// Get user CPUs
					Map<String, ECpuType> userCpuIds = getGuestCpusPerSystem(guestName, currSys);
				
					// Create a union list of user and profile CPU definitions
					LinkedHashMap<String,ECpuType> unionCPUs = new LinkedHashMap<String,ECpuType>();
					// Profiles without CPU or DEFINE CPU statements leave profileCpuIds null, so
					// only guest CPUs are counted.
					if(profileCpuIds != null) {
						unionCPUs.putAll(profileCpuIds);
					}
					if(userCpuIds != null) {
						unionCPUs.putAll(userCpuIds);
					}
					
					// Validate and set the CPUs
					validateAndSetDirectoryCPUs(unionCPUs, tmpGuestPerSysData, guestName, currSys);
					
					// Get max mem size from profile
					Integer userMaxMemory = (Integer)tmpGuestPerSysData.get("VM_User_Memory_Max");
					// -1 is the "not defined" marker from the USER line. Only in that case does
					// the profile's MAXSTORAGE apply.
					if (userMaxMemory == null || userMaxMemory == -1) {
						if(profileMaxMemory != null) {
							tmpGuestPerSysData.put("VM_User_Memory_Max", profileMaxMemory);
						}
					}

					// Get initial mem size from profile
					Integer userInitialMemory = (Integer)tmpGuestPerSysData.get("VM_User_Memory_Initial");
					// Same rule for initial memory and the profile's STORAGE value.
					if (userInitialMemory == null || userInitialMemory == -1) {
						if (profileStorageStmtVal != null) {
							tmpGuestPerSysData.put("VM_User_Memory_Initial", profileStorageStmtVal);
						}
					}
					// For DEFINE STORAGE statement in profile, use its value if the user has no memory definition
					zVMMemory userMemory = getGuestMemoryPerSystem(guestName, currSys);
					// The memory cache is filled only by DEFINE STORAGE commands. A guest with its
					// own parsed DEFINE STORAGE keeps it. Otherwise the profile's command memory
					// is written to this one system and cached, overwriting the initial memory
					// chosen just above.
					if (userMemory == null && profileCmdMemory != null) {
						List<zVMsystem> currSysList = new ArrayList<>();
						currSysList.add(currSys);
						setMemoryToGuestsBySystem(guestName, profileCmdMemory.getOnlineMemory(), 
								profileCmdMemory.getStandbyMemory(), profileCmdMemory.getReservedMemory(), currSysList, masterPerSystemDataMapForGuest);
					}
					/////////
				}
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Done searching for ACCOUNT and CPU statements within profiles", WAVEDebug.DEBUG_LVL_INFORMATION);			
			// /////////////////////////////////////////////////////////////////////////////////
			// END get guest information from the directory itself
			// /////////////////////////////////////////////////////////////////////////////////

			// /////////////////////////////////////////////////////////////////////////////////
			// BEGIN Get system-specific well known machine data from the DB
			// /////////////////////////////////////////////////////////////////////////////////
			Iterator<zVMsystem> sysI = systemUpdateList.iterator();
			// For each system, known machine names decide the group of each VM guest, and the
			// resulting "SYSTEM.GROUP" IDs are collected for group creation.
			while (sysI.hasNext()) {
				zVMsystem tmpSys = sysI.next();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
						"Retrieving well known z/VM Guests from " + GlobalProductName.productShortName + " database for z/VM system "
								+ tmpSys.getName() + ", Version: " + tmpSys.getProperty("VM_System_Version") + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// The tag set is selected by the system's VM_System_Version property.
				// getReturnData is used without checking the call status, and a null map aborts
				// the request.
				@SuppressWarnings("unchecked")
				HashMap<String, String> knownUsersMap = ConnectionToSQLGeneral.getInstance().
						getKnownMachineTags((String)tmpSys.getProperty("VM_System_Version")).getReturnData();
				if (knownUsersMap == null) {
					throw new BTSExceptionRequestProcessor(
							"Error - Could not get known machines information for z/VM system "
									+ tmpSys.getName() + " from DB",
							tmpSys.getName(), "zVMSystem", tmpSys.getName());
				}
				knownGuestPerSystemMap.put(tmpSys, knownUsersMap);
				// Set system-specific target IDs
				knownUsersMap.put(tmpSys.getShortServiceMachineName(), "WAVE-INTERNAL");
				// The system's three service machine names are added to the returned map under
				// WAVE-INTERNAL, so they are grouped like known machines.
				knownUsersMap.put(tmpSys.getLongServiceMachineName(), "WAVE-INTERNAL");
				knownUsersMap.put(tmpSys.getCSCServiceMachineName(), "WAVE-INTERNAL");

				// Update the per system data map for all VM guests found
				Iterator<String> perSysI = perSystemDataForGuestsFromVMMap
						.keySet().iterator();
				while (perSysI.hasNext()) {
					String tmpGuestName = perSysI.next();
					// Guests not in the known map fall into USER-LOCAL. Names with the VMX$ prefix
					// get a fixed group string regardless of the map.
					String tmpGroup = knownUsersMap.get(tmpGuestName);
					if (tmpGroup == null) {
						tmpGroup = "USER-LOCAL";
					}
					// VMSecure indicator
					if (tmpGuestName.startsWith("VMX$")) {
						// This override comes after the known-map lookup, so it also replaces a
						// known-machine group for such names.
						tmpGroup = "CA-VMSecure";
					}
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(),
							getRequest().getRequestID(),
							"User VM " + tmpGroup + " " + tmpGuestName,
							WAVEDebug.DEBUG_LVL_DEBUG);
					// The group name and its "SYSTEM.GROUP" ID are stored in the guest's map for
					// this system.
					HashMap<String, Object> tmpPerSystemDataMap = perSystemDataForGuestsFromVMMap.get(
									tmpGuestName).get(tmpSys);
					if (tmpPerSystemDataMap != null) {
						tmpPerSystemDataMap.put("VM_User_Group_Name", tmpGroup);
						tmpPerSystemDataMap.put("VM_User_Group_ID", tmpSys.getName() + "." + tmpGroup);
					}
					// Also add this group to the list of known groups to be
					// created later
					String groupID = tmpSys.getName() + "." + tmpGroup;
					// groupsFromVMIDs stays sorted by the same insertion-point rule as the account
					// list: -(index) - 1 from a miss gives back the index. Example: -3 gives index
					// 2.
					int groupIndexInlist = Collections.binarySearch(
							groupsFromVMIDs, groupID);
					if (groupIndexInlist < 0) {
						groupsFromVMIDs.add((groupIndexInlist * -1) - 1,
								groupID);
					}
				}
			}
			// /////////////////////////////////////////////////////////////////////////////////
			// END Get system-specific well known machine data from the DB
			// /////////////////////////////////////////////////////////////////////////////////

			updateProgress(45);
			// The count covers distinct guest names, since repeated entries replace earlier ones.
			WAVECORManager.getInstance().updateCOREntryLog(
					getRequest(),
					getRequest().getRequestID(),
					"Got " + commonDataForGuestsFromVMMap.size()
							+ " users from directory", WAVEDebug.DEBUG_LVL_DEBUG);
			updateProgress(50);

			// Get all account names from the DB
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(getRequest(),
							getRequest().getRequestID(),
							"Retrieving existing ACCOUNT names from knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Account names already in the DB drive the later decision between updating an in-use
			// count and inserting a new account.
			UnifiedExternalReturnObject<List<String>> accountFromDBRet = ConnectionToSQLAccounts
					.getInstance().getAllAccountNames();
			// A failed account query is tolerated: accountNamesFoundInDB stays empty and every VM
			// account is then treated as new. The later binarySearch over this list relies on the
			// names arriving in sorted order.
			if (!accountFromDBRet.isEndedError()) {
				List<String> accountsFromDB = accountFromDBRet.getReturnData();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getRequestID(),
						"Got " + accountsFromDB.size() + " accounts from DB",
						WAVEDebug.DEBUG_LVL_INFORMATION);
				// The DB account list is searched with binarySearch later, so its order matters.
				accountNamesFoundInDB.addAll(accountsFromDB);
			}
			// /////////////////////////////////////////////////////////////////////////////////
			// Profiles common data BEGIN
			// /////////////////////////////////////////////////////////////////////////////////
			// Retrieve all profiles defined in the DB for the ENTIRE directory and aggregate their common data
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Retrieving common data for z/VM profiles from " + GlobalProductName.productShortName + " knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Profile rows are read for the whole directory. Only an error result aborts; other
			// non-OK results continue with whatever data was returned.
			UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> profCommonDBRet = 
					ConnectionToSQLProfiles.getInstance().getAllCommonPropertiesForProfiles(dirID);
			if (profCommonDBRet.isEndedError()) {
				throw new BTSExceptionRequestProcessor(
						"Error obtaining common data for profiles from DB. RC: "
								+ profCommonDBRet.getRC() + ",RS: "
								+ profCommonDBRet.getRS());
			}
			// This list will be used for comparison
			HashMap<String, HashMap<String, Object>> profileDBlist = profCommonDBRet
					.getReturnData();
			// With no DB profiles, every directory profile is created in the profile phase.
			if (profileDBlist != null && profileDBlist.size() > 0) {
				Iterator<Entry<String, HashMap<String, Object>>> iProfDB = profileDBlist.entrySet().iterator();
				while (iProfDB.hasNext()) {
					Entry<String, HashMap<String, Object>> currEnt = iProfDB.next();
					String tmpProfDBID = currEnt.getKey();
					HashMap<String, Object> tmpProfPropMap = currEnt.getValue();
					String tmpProfName = (String) tmpProfPropMap.get("VM_Profile_Name");
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
							"Profile DB " + tmpProfName, WAVEDebug.DEBUG_LVL_DEBUG);
					commonDataForProfilesFromDBMap.put(tmpProfName, tmpProfPropMap);
					profileNameToDBIDMap.put(tmpProfName, tmpProfDBID);
					// Only the NOTEXIST value is collected. Such profiles are flagged consistent
					// again if the directory still has them.
					if (zVMprofile.PROFILE_INCONSIST_NOTEXIST.intValue()
							== ((Integer) tmpProfPropMap.get("VM_Profile_Inconsistancy")).intValue()) {
						profilesInconsistFromDBNames.add(tmpProfName);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
								"Profile DB " + tmpProfName + " is inconsistent ", WAVEDebug.DEBUG_LVL_DEBUG);
					}
				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
						GlobalProductName.productShortName + " could not find any z/VM profiles in the DB for directory ", WAVEDebug.DEBUG_LVL_WARNING);
			}

			// /////////////////////////////////////////////////////////////////////////////////
			// Profiles common data END
			// /////////////////////////////////////////////////////////////////////////////////

			// /////////////////////////////////////////////////////////////////////////////////
			// VM_User.s basic data BEGIN
			// /////////////////////////////////////////////////////////////////////////////////
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Retrieving common data for z/VM guests from " + GlobalProductName.productShortName + " knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Retrieve all guest common data defined in the DB for the ENTIRE
			// directory and aggregate its common data
			UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> guestCommonDBRet = ConnectionToSQLGuests
					.getInstance().getAllCommonPropertiesForUsers(dirID);
			// Guest rows are read for the whole directory with the same error-only abort rule as
			// profiles.
			if (guestCommonDBRet.isEndedError()) {
				throw new BTSExceptionRequestProcessor(
						"Error obtaining common data for guests from DB. RC: "
								+ guestCommonDBRet.getRC() + ",RS: "
								+ guestCommonDBRet.getRS());
			}
			// This list will be used for comparison
			HashMap<String, HashMap<String, Object>> commonDataMap = guestCommonDBRet
					.getReturnData();
			// Fills the DB-side common map and the name-to-row-ID map used for later per-system
			// inserts.
			if (commonDataMap != null && commonDataMap.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
						"got " + commonDataMap.size() + " guests from database", WAVEDebug.DEBUG_LVL_DEBUG);
				Iterator<Entry<String, HashMap<String, Object>>> guestDBI = commonDataMap.entrySet().iterator();
				while (guestDBI.hasNext()) {
					Entry<String, HashMap<String, Object>> currEnt = guestDBI.next();
					String tmpGuestDBID = currEnt.getKey();
					HashMap<String, Object> tmpGuestPropMap = currEnt.getValue();
					String tmpGuestName = (String) tmpGuestPropMap.get("VM_User_Name");
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
							"Guest DB " + tmpGuestName, WAVEDebug.DEBUG_LVL_DEBUG);
					commonDataForGuestsFromDBMap.put(tmpGuestName, tmpGuestPropMap);
					guestNameToDBIDMap.put(tmpGuestName, tmpGuestDBID);
					int guestInconsistency = ((Integer) tmpGuestPropMap.get("VM_User_Inconsistancy")).intValue();
					// Only NOTEXIST guests are recorded. They are left alone if still missing and
					// recreated if they reappear in the directory.
					if (zVMuser.USER_INCONSIST_NOTEXIST.intValue() == guestInconsistency) {
						userInconsistFromDBMap.put(tmpGuestName, guestInconsistency);
						WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getRequest().getRequestID(),
								"Guest DB " + tmpGuestName + " is inconsistent ", WAVEDebug.DEBUG_LVL_DEBUG);					
					}
				}
			} else {
				String warningMessage = GlobalProductName.productShortName + " could not find any z/VM users in DB for z/VM directory ";
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage, WAVEDebug.DEBUG_LVL_WARNING);
			}

			// /////////////////////////////////////////////////////////////////////////////////
			// VM_User.s basic data END
			// /////////////////////////////////////////////////////////////////////////////////
			updateProgress(55);
			
			// For each system we retrieve its per-system data from the DB
			Iterator<zVMsystem> perSystemI = systemUpdateList.iterator();
			// Per-system rows are read system by system, because the SQL calls for them take a
			// system name.
			while (perSystemI.hasNext()) {
				zVMsystem tmpSys = perSystemI.next();
				WAVECORManager
						.getInstance()
						.updateCOREntryLog(getRequest(),
								getRequest().getRequestID(),
								"Retrieving per-system data from " + GlobalProductName.productShortName + " database for z/VM system "
										+ tmpSys.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

				// /////////////////////////////////////////////////////////////////////////////////
				// Profiles per system BEGIN
				// /////////////////////////////////////////////////////////////////////////////////
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
						"Retrieving per-system z/VM profile data...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// These per-system reads use isEndedOK, so any non-OK result aborts, while the
				// common-data reads above abort only on an error result.
				UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> profPerSysRet = 
						ConnectionToSQLProfiles.getInstance().getAllSpecificPropertiesForProfiles(tmpSys.getName());
				if (!profPerSysRet.isEndedOK()) {
					throw new BTSExceptionRequestProcessor(
							"Error obtaining per-system profile list from DB for system "
									+ tmpSys.getName() + ". RC: "
									+ profPerSysRet.getRC() + ", RS: "
									+ profPerSysRet.getRS());
				}
				Iterator<Entry<String, HashMap<String, Object>>> profI = profPerSysRet
						.getReturnData().entrySet().iterator();
				while (profI.hasNext()) {
					Entry<String, HashMap<String, Object>> tmpEnt = profI.next();
					HashMap<String, Object> profPerSystemProperties = tmpEnt.getValue();
					// VM_Profile_Full_Name has the form "SYSTEM.PROFILE". Stripping through the
					// first dot gives the key shared with the VM side.
					String profName = (String)profPerSystemProperties.get("VM_Profile_Full_Name");
					// Get rid of SYSNAME.
					profName = profName.substring(profName.indexOf('.') + 1);
					HashMap<zVMsystem, HashMap<String, Object>> perSystemPropMap = perSystemDataForProfilesFromDBMap
							.get(profName);
					if (perSystemPropMap == null) {
						perSystemPropMap = new HashMap<zVMsystem, HashMap<String, Object>>();
					}
					perSystemPropMap.put(tmpSys, profPerSystemProperties);
					perSystemDataForProfilesFromDBMap.put(profName, perSystemPropMap);
				}
				// /////////////////////////////////////////////////////////////////////////////////
				// Profiles per system END
				// /////////////////////////////////////////////////////////////////////////////////

				// /////////////////////////////////////////////////////////////////////////////////
				// VM_User.s  per system data BEGIN
				// /////////////////////////////////////////////////////////////////////////////////
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
						"Retrieving per-system z/VM guest data...", WAVEDebug.DEBUG_LVL_INFORMATION);
				UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> guestPerSysRet = 
						ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUsers(tmpSys.getName());
				if (!guestPerSysRet.isEndedOK()) {
					throw new BTSExceptionRequestProcessor(
							"Error obtaining per-system guest list from DB for system "
									+ tmpSys.getName() + ". RC: "
									+ guestPerSysRet.getRC() + ", RS: "
									+ guestPerSysRet.getRS());
				}
				Iterator<Entry<String, HashMap<String, Object>>> guestI = guestPerSysRet
						.getReturnData().entrySet().iterator();
				while (guestI.hasNext()) {
					Entry<String, HashMap<String, Object>> tmpEnt = guestI
							.next();
					HashMap<String, Object> guestPerSystemProperties = tmpEnt.getValue();
					String guestName = (String) guestPerSystemProperties.get("VM_User_ID");
					// Get rid of SYSNAME.
					guestName = guestName.substring(guestName.indexOf('.') + 1);
					HashMap<zVMsystem, HashMap<String, Object>> perSystemPropMap = perSystemDataForGuestsFromDBMap
							.get(guestName);
					if (perSystemPropMap == null) {
						perSystemPropMap = new HashMap<zVMsystem, HashMap<String, Object>>();
					}
					perSystemPropMap.put(tmpSys, guestPerSystemProperties);
					perSystemDataForGuestsFromDBMap.put(guestName, perSystemPropMap);
				}
				// /////////////////////////////////////////////////////////////////////////////////
				// VM_User.s  per system data END
				// /////////////////////////////////////////////////////////////////////////////////

				// /////////////////////////////////////////////////////////////////////////////////
				// User SDGs BEGIN
				// /////////////////////////////////////////////////////////////////////////////////
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getRequest().getRequestID(),
						"Retrieving z/VM guest groups...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Groups already in the DB are gathered across all systems into one list of
				// upper-cased "SYSTEM.GROUP" IDs.
				UnifiedExternalReturnObject<List<HashMap<String, Object>>> GroupDBRet = ConnectionToSQLUserGroup
						.getInstance().getAllUserGroups(tmpSys.getName());
				if (!GroupDBRet.isEndedOK()) {
					throw new BTSExceptionRequestProcessor(
							"Error obtaining SDG List from DB for system "
									+ tmpSys.getName() + ". RC: "
									+ GroupDBRet.getRC() + ",RS: "
									+ GroupDBRet.getRS());
				}
				List<HashMap<String, Object>> groupList = GroupDBRet.getReturnData();
				// A null group list is skipped without a warning, while an empty one logs a
				// warning.
				if (groupList != null) {
					if (groupList.size() == 0) {
						String warningMessage = GlobalProductName.productShortName + 
								" could not find any z/VM user Site Defined Groups in DB for z/VM system " + tmpSys.getName();
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
								warningMessage, WAVEDebug.DEBUG_LVL_WARNING);
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
								"got " + groupList.size() + " user groups from database", WAVEDebug.DEBUG_LVL_DEBUG);
					}

					// This group list will be used for comparison
					Iterator<HashMap<String, Object>> groupI = groupList.iterator();
					while (groupI.hasNext()) {
						HashMap<String, Object> tmpGr = groupI.next();
						// DB group IDs are trimmed and upper-cased. VM IDs are upper-cased when
						// compared later, so case differences do not cause duplicate inserts.
						String tmpGroupID = ((String)tmpGr.get("VM_User_Group_ID")).trim().toUpperCase();
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
								"Group DB " + tmpGroupID, WAVEDebug.DEBUG_LVL_DEBUG);
						if (!groupsFromDBIDs.contains(tmpGroupID)) {
							groupsFromDBIDs.add(tmpGroupID);
						}
					}
				}
				// /////////////////////////////////////////////////////////////////////////////////
				// User SDGs END
				// /////////////////////////////////////////////////////////////////////////////////

				// /////////////////////////////////////////////////////////////////////////////////
				// Dedicated real devices BEGIN
				// /////////////////////////////////////////////////////////////////////////////////
				// Get all directory dedicated links of type zVMUser for the current system
				WAVECORManager.getInstance()
						.updateCOREntryLog(getRequest(),
								getRequest().getRequestID(),
								"Retrieving dedicated links...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Only links of owner type zVMUser in the Directory context are loaded. These are
				// the links the directory comparison may add or remove.
				UnifiedExternalReturnObject<List<HashMap<String, String>>> dedFromDBRet = ConnectionToSQLDevices
						.getInstance()
						.getAllDedicatedLinksByObjectTypeAndSystem("zVMUser",
								tmpSys.getName(), "Directory");
				if (!dedFromDBRet.isEndedOK()) {
					throw new BTSExceptionRequestProcessor(
							"Error - Could not get dedicated links for z/VM system "
									+ tmpSys.getName() + " from DB",
							tmpSys.getName(), "zVMSystem", tmpSys.getName());
				}
				Iterator<HashMap<String, String>> dedI = dedFromDBRet
						.getReturnData().iterator();
				while (dedI.hasNext()) {
					HashMap<String, String> tmpDedEntry = dedI.next();
					// Get the specific per system data map for the guest
					String tmpGuestID = tmpDedEntry
							.get("Real_Device_Dedicate_Object_ID");
					// Get rid of SYSNAME. (the user id is the real device
					// dedicate owner object ID)
					String tmpGuestName = tmpGuestID.substring(tmpGuestID
							.indexOf('.') + 1);
					HashMap<zVMsystem, HashMap<String, Object>> tmpGuestInfo = perSystemDataForGuestsFromDBMap
							.get(tmpGuestName);
					// A link whose owner guest has no DB per-system data at all is an orphan. It
					// is logged as an error, counted, removed from the link table, and on success
					// a change message for its device type is queued.
					if (tmpGuestInfo == null) {
						// We have found an entry in the dedicated devices for
						// which
						// we have no guest entry
						WAVECORManager
								.getInstance()
								.updateCOREntryLog(
										getRequest(),
										getRequest().getRequestID(),
										"Error - Found links which relate to guest "
												+ tmpGuestName
												+ ". Could not find guest removing entry from DB.",
										WAVEDebug.DEBUG_LVL_ERROR);
						// The request's error count is raised for each orphan, whether or not its
						// removal succeeds.
						getRequest().setErrorCount(
								getRequest().getErrorCount() + 1);
						// We will remove this entry
						if (!ConnectionToSQLDevices.getInstance()
								.removeDedicatedRealDeviceFromLinkTable(
										tmpDedEntry
												.get("Real_Device_Unique_ID"),
										tmpDedEntry
												.get("Real_Device_Dedicate_Object_Type"),
										tmpDedEntry
												.get("Real_Device_Dedicate_Object_ID"),
										tmpDedEntry
												.get("Real_Device_Dedicate_Context"))
								.isEndedOK()) {
							WAVECORManager
									.getInstance()
									.updateCOREntryLog(
											getRequest(),
											getRequest().getRequestID(),
											"Error - Failed to remove dedicated link entry for guest.",
											WAVEDebug.DEBUG_LVL_ERROR);
						} else {
							BTSMessagezVMObjectChanged chgRealDevice = new BTSMessagezVMObjectChanged(
									getRequest().getCurrWorkunit().getClient(),
									getClass().getName(), "zVMRealDevice",
									tmpDedEntry.get("Real_Device_Type"), false);
							BTSMasterService.getInstance().queueMessage(
									chgRealDevice);
						}
						continue;
					}
					// Get the specific associated guest data for the currently
					// handled system
					HashMap<String, Object> perSystemDataForGuest = tmpGuestInfo
							.get(tmpSys);
					// A guest with DB data but none for this system only logs and counts an error;
					// the link stays in the table.
					if (perSystemDataForGuest == null) {
						WAVECORManager
								.getInstance()
								.updateCOREntryLog(
										getRequest(),
										getRequest().getRequestID(),
										"Error - could not find per system data for links of guest "
												+ tmpGuestName + "...", WAVEDebug.DEBUG_LVL_ERROR);
						getRequest().setErrorCount(
								getRequest().getErrorCount() + 1);
					} else {
						// DB links are appended as raw column maps. The guest comparison converts
						// them to RealDeviceDedicatedLink objects before comparing.
						@SuppressWarnings("unchecked")
						List<HashMap<String, String>> dedicateListForGuest = (List<HashMap<String, String>>) (new UnCheckedObjectCaster()
								.cast(perSystemDataForGuest.get("DEDICATE")));
						if (dedicateListForGuest == null) {
							dedicateListForGuest = new ArrayList<HashMap<String, String>>();
						}
						// Put back in case a new list was created for a map that had no DEDICATE
						// entry.
						dedicateListForGuest.add(tmpDedEntry);
						// Update the per system data for the guest for the
						// currently handled system
						perSystemDataForGuest.put("DEDICATE",
								dedicateListForGuest);
					}
				}
			}
			// We finished aggregating system-specific lists from DB, now we can begin the comparison step

			updateProgress(70);

			// These will hold the IDs of all profiles and guests added or updated during update/refresh
			ArrayList<String> addedProfilesList = new ArrayList<String>();
			// Additions are tracked both as whole-object name lists, announced for each system,
			// and as per-system maps keyed by system name, announced only for that system.
			HashMap<String,List<String>> addedPerSystemProfileMap = new HashMap<String,List<String>>();
			ArrayList<String> addedGuestsList = new ArrayList<String>();
			HashMap<String,List<String>> addedPerSystemGuestsMap = new HashMap<String,List<String>>();
			ArrayList<String> addedGroupsNamesList = new ArrayList<String>();
			ArrayList<String> addedAccountIDList = new ArrayList<String>();

			ArrayList<String> updatedProfilesList = new ArrayList<String>();
			ArrayList<String> deletedProfilesList = new ArrayList<String>();
			ArrayList<String> updatedGuestsList = new ArrayList<String>();
			HashMap<String,List<String>> updatedPerSystemGuestMap = new HashMap<String,List<String>>();
			ArrayList<String> inconsistGuestsList = new ArrayList<String>();
			HashMap<String,List<String>> updatedRDevicesNameMap = new HashMap<String,List<String>>();
			ArrayList<String> updatedDevicePoolsList = new ArrayList<String>();
			ArrayList<String> updatedAccountIDList = new ArrayList<String>();
			
			// Each audit row is {object name, property, old value, new value}. Each row becomes a
			// one-entry value map when the audit records are written.
			List<String[]> auditUpdatedGuests = new ArrayList<String[]>();
			List<String[]> auditUpdatedAccounts = new ArrayList<String[]>();
			List<String[]> auditUpdatedProfiles = new ArrayList<String[]>();

			/***********************************************************
			 * Account handling BEGIN
			 **********************************************************/
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Updating z/VM account names...", WAVEDebug.DEBUG_LVL_INFORMATION);			
			// Do all account handling first
			Iterator<String> accountI = accountNamesFoundInDB.iterator();
			// First go over all accounts in the DB
			while (accountI.hasNext()) {
				// Only accounts that ZVMAccountManager knows are reconciled; unknown names are
				// skipped.
				String tmpAccountName = accountI.next();
				// For a known account, the in-use count for this directory is set to 0 when the VM
				// directory no longer names it. Otherwise it is set to the count gathered during
				// the scan. The boolean result of setInUse decides whether the DB row and the
				// manager are updated.
				ZVMAccountDescriptor tmpDesc = ZVMAccountManager.getInstance()
						.getAccountDescByName(tmpAccountName);
				if (tmpDesc != null) {
					boolean isAccountInUseInDirectory = tmpDesc.isUsedInDirectory(dirID);
					// binarySearch works here because accountNamesFoundInVM was kept sorted during
					// the scan.
					boolean isAccountNotInUseInVM = Collections.binarySearch(accountNamesFoundInVM, tmpAccountName) < 0;
					boolean wasAccountUpdated = false;
					if (isAccountNotInUseInVM) {
						// The account is not found in the VM directory
						if (isAccountInUseInDirectory) {
							// Only accounts currently marked in use for this directory are reset,
							// so accounts already idle here cause no write.
							wasAccountUpdated = tmpDesc.setInUse(dirID, 0);
						}
					} else {
						// The account is found in the VM directory. Set the number of entities using it
						wasAccountUpdated = tmpDesc.setInUse(dirID, accountFoundCounterMap.get(tmpDesc.getName()));
					}
					// Accounts whose in-use value did not change get no DB write, message or audit
					// row.
					if (wasAccountUpdated) {
						// The audit row records the "In Use" property with the fixed values "No"
						// and "Yes".
						auditUpdatedAccounts.add(new String[] {tmpAccountName, "In Use", "No", "Yes"});

						// The DB stores the manager's string of directories using the account.
						// After a successful write the manager is told through a change descriptor
						// of type U, and the ID is queued for the change message.
						String newInUseValue = tmpDesc.getUsingDirectoriesStr();
						UnifiedExternalReturnObject<Integer> updateAccountInUseRet = ConnectionToSQLAccounts
								.getInstance().updateAccountInUseByID(
										WAVEconv.str2int(tmpDesc.getID()),
										newInUseValue, getRequestor());
						if (updateAccountInUseRet.isEndedOK()) {
							HashMap<String, String> changeMap = new HashMap<String, String>();
							changeMap.put("ID", tmpDesc.getID());
							changeMap.put("TYPE", "zVMAccount");
							changeMap.put("CHANGE_TYPE", "U");
							changeMap.put("MANAGER", "VMAccount");
							WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(
									changeMap);
							ZVMAccountManager.getInstance().updateObject(cd);
							updatedAccountIDList.add(tmpDesc.getID());
						}
					}
				}
			}

			// Now go over all accounts found in VM but not found in the DB and add them
			accountI = accountNamesFoundInVM.iterator();
			while (accountI.hasNext()) {
				String tmpAccountName = accountI.next();
				// A new account is one found in the sorted VM list but not in the DB list. It is
				// inserted for this directory with a generated description and creator WAVEinit,
				// and the returned ID is announced with an A change descriptor.
				if (Collections.binarySearch(accountNamesFoundInDB, tmpAccountName) < 0) {
					UnifiedExternalReturnObject<Integer> addAccountRet = ConnectionToSQLAccounts
							.getInstance().insertNewAccount(
									tmpAccountName,
									"Auto discovered z/VM account "
											+ tmpAccountName, ""
											+ currDir.getDirectoryID(), "WAVEinit");
					if (addAccountRet.isEndedOK()) {
						String newAccountID = addAccountRet.getReturnData()
								.toString();
						HashMap<String, String> changeMap = new HashMap<String, String>();
						changeMap.put("ID", newAccountID);
						changeMap.put("TYPE", "zVMAccount");
						changeMap.put("CHANGE_TYPE", "A");
						changeMap.put("MANAGER", "VMAccount");
						WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(
								changeMap);
						ZVMAccountManager.getInstance().updateObject(cd);
						addedAccountIDList.add(newAccountID);
					}
				}
			}
			
			// Log the account update summary
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Done updating account names. " + addedAccountIDList.size() + " accounts added, " + updatedAccountIDList.size() + " accounts updated.", WAVEDebug.DEBUG_LVL_INFORMATION);			
			
			/***********************************************************
			 * Account handling END
			 ***********************************************************/
			
			/***********************************************************
			 * Profiles update BEGIN
			 **********************************************************/
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Updating z/VM guest profiles...", WAVEDebug.DEBUG_LVL_INFORMATION);			
			// First compare all found profiles to the DB by going over all profiles from the DB
			Iterator<Entry<String, HashMap<String, Object>>> profDBI = commonDataForProfilesFromDBMap.entrySet().iterator();
			// DB profiles missing from the directory are deleted. Profiles still present lose a
			// NOTEXIST flag and get their stored entry text rewritten when it differs.
			while (profDBI.hasNext()) {
				Entry<String, HashMap<String, Object>> tmpProfEnt = profDBI.next();
				String tmpProfName = tmpProfEnt.getKey();
				String tmpProfDBID = profileNameToDBIDMap.get(tmpProfName);
				// Profile deletion failures are only logged, and the profile is not listed as
				// deleted.
				if (commonDataForProfilesFromVMMap.get(tmpProfName) == null) {
					// The profile exists in the DB but not in the VM directory - remove it
					UnifiedExternalReturnObject<Boolean> deleteInconsistRet = ConnectionToSQLProfiles.getInstance().
							deleteZVMprofile(tmpProfDBID);
					if (deleteInconsistRet.isEndedOK()) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
								"removed inconsistent profile " + tmpProfName + " from knowledgebase " , WAVEDebug.DEBUG_LVL_INFORMATION);
						deletedProfilesList.add(tmpProfName);
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
								"error removing inconsistent profile " + tmpProfName + " from knowledgebase  " + 
								"RC: " + deleteInconsistRet.getRC() + ", RS: " + deleteInconsistRet.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
					}
				} else {
					// A profile flagged NOTEXIST that is still in the directory is set back to
					// PROFILE_INCONSIST_NO and audited as an "Inconsistent" change.
					if (profilesInconsistFromDBNames.contains(tmpProfName)) {
						// The profile exists in the VM directory, so it is no longer inconsistent
						UnifiedExternalReturnObject<Boolean> updateInconsistRet = ConnectionToSQLProfiles.getInstance()
								.updatezVMprofileInconsist(tmpProfDBID, zVMprofile.PROFILE_INCONSIST_NO);
						if (updateInconsistRet.isEndedOK()) {
							WAVECORManager
									.getInstance()
									.updateCOREntryLog(
											getRequest(),
											getRequest().getRequestID(),
											"Profile " + tmpProfName
													+ " is no longer inconsistent",
											WAVEDebug.DEBUG_LVL_DEBUG);
							updatedProfilesList.add(tmpProfName);
							auditUpdatedProfiles.add(new String[] {tmpProfName, "Inconsistent", "No", "Yes"});
						} else {
							WAVECORManager
									.getInstance()
									.updateCOREntryLog(
											getRequest(),
											getRequest().getRequestID(),
											"Error while updating profile "
													+ tmpProfName
													+ " as no longer inconsistent. "
													+ "RC: "
													+ updateInconsistRet
															.getRC()
													+ ", RS: "
													+ updateInconsistRet
															.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
						}
					}
					// Check for directory update
					HashMap<String, Object> vmProps = commonDataForProfilesFromVMMap.get(tmpProfName);
					HashMap<String, Object> dbProps = commonDataForProfilesFromDBMap.get(tmpProfName);
					String directoryFromVM = (String)vmProps.get("VM_Profile_Directory_Entry");
					String directoryFromDB = (String)dbProps.get("VM_Profile_Directory_Entry");
					// The full entry text is compared, including SYSAFFIN prefixes, so any
					// statement change triggers a rewrite. The audit row keeps the first 50
					// characters of each side; a 120-character entry appears as its first 50
					// characters plus "...".
					if (!directoryFromVM.equals(directoryFromDB)) {
						UnifiedExternalReturnObject<Boolean> updateDirRet = ConnectionToSQLProfiles.getInstance()
								.updatezVMprofileDirectoryEntry(tmpProfDBID, directoryFromVM);
						if (updateDirRet.isEndedOK()) {
							WAVECORManager
									.getInstance()
									.updateCOREntryLog(
											getRequest(),
											getClass().getName(),
											"Profile " + tmpProfName
													+ " updated.",
											WAVEDebug.DEBUG_LVL_DEBUG);
							updatedProfilesList.add(tmpProfName);
							auditUpdatedProfiles.add(new String[] {tmpProfName, "Directory", 
									directoryFromDB.substring(0, Math.min(50, directoryFromDB.length())) + "...",
									directoryFromVM.substring(0, Math.min(50, directoryFromVM.length())) + "..."
							});
						} else {
							WAVECORManager
									.getInstance()
									.updateCOREntryLog(
											getRequest(),
											getClass().getName(),
											"Error while updating profile "
													+ tmpProfName
													+ ". "
													+ "RC: "
													+ updateDirRet
															.getRC()
													+ ", RS: "
													+ updateDirRet
															.getRS(),
											WAVEDebug.DEBUG_LVL_ERROR);
						}
					}
				}
			}

			// Now Iterate thru the profiles found in the VM directory and create all missing ones
			Iterator<Entry<String, HashMap<String, Object>>> profVMI = commonDataForProfilesFromVMMap.entrySet().iterator();
			// Directory profiles missing from the DB are created. Existing ones get per-system
			// rows for any directory system that lacks one.
			while (profVMI.hasNext()) {
				Entry<String, HashMap<String, Object>> tmpProfEnt = profVMI.next();
				String tmpProfName = tmpProfEnt.getKey();
				HashMap<String, Object> tmpProfCommonData = tmpProfEnt.getValue();
				// A profile is created with its entry text and directory ID only. Its per-system
				// rows are not added in this branch.
				if (commonDataForProfilesFromDBMap.get(tmpProfName) == null) {
					// Create the profile
					UnifiedExternalReturnObject<Integer> addProf = ConnectionToSQLProfiles.getInstance().addZVMprofile(tmpProfName, 
							(String)tmpProfCommonData.get("VM_Profile_Directory_Entry"), dirID, false, getRequestor());
					if (addProf.isEndedOK()) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
								"Profile " + tmpProfName + " added ", WAVEDebug.DEBUG_LVL_INFORMATION);
						addedProfilesList.add(tmpProfName);
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
								"Error while adding profile " + tmpProfName + ". " +
								"RC: " + addProf.getRC() + ", RS: " + addProf.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
					}
				} else {
					// Add per-system records for the profile where needed
					HashMap<zVMsystem, HashMap<String, Object>> perSystemMapForProfile = perSystemDataForProfilesFromDBMap.get(tmpProfName);
					if (perSystemMapForProfile == null) {
						perSystemMapForProfile = new HashMap<zVMsystem, HashMap<String,Object>>();
					}
					Iterator<zVMsystem> updateSysI = systemUpdateList.iterator();
					while (updateSysI.hasNext()) {
						zVMsystem tmpSys = updateSysI.next();
						// Per-system rows are added for each directory system without one, using
						// "SYSTEM.PROFILE" as the full name, and are recorded per system for the
						// added-profile messages.
						if (perSystemMapForProfile.get(tmpSys) == null ) {
							String tmpProfDBID = profileNameToDBIDMap.get(tmpProfName);
							String sysName = tmpSys.getName();
							UnifiedExternalReturnObject<Integer> addSpecificRet = ConnectionToSQLProfiles.
									getInstance().addSpecificPropertiesForProfile(tmpProfDBID, 
											sysName + "." + tmpProfName, sysName);
							if (addSpecificRet.isEndedOK()) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
										"Specific data for profile " + tmpProfName + " added to z/VM system " + tmpSys.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
								if (! addedProfilesList.contains(tmpProfName)) {
									List<String> perSysList = addedPerSystemProfileMap.get(sysName);
									if (perSysList == null) {
										perSysList = new ArrayList<String>();
										addedPerSystemProfileMap.put(sysName, perSysList);
									}
									perSysList.add(tmpProfName);
								}
							} else {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
										"Error while adding specific data for profile " + tmpProfName + " to z/VM system " + tmpSys.getName() + ". " +
												"RC: " + addSpecificRet.getRC() + ", RS: " + addSpecificRet.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
									
							}
							
						}
					}
				}
			}
			/***********************************************************
			 * Profiles update END
			 **********************************************************/
			
			updateProgress(75);

			// ////////////////////////////////////////////////////////////////////////////////
			// Now for the SDGs
			// ////////////////////////////////////////////////////////////////////////////////
			/** ********************************************************
			 * SDG update BEGIN
			 ********************************************************* */
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(getRequest(),
							getRequest().getRequestID(),
							"Updating z/VM guest groups...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// For each system we add USER-LOCAL to the known groups (if not already added)
			perSystemI = systemUpdateList.iterator();
			// Each system's USER-LOCAL group is ensured, even when no guest fell into it.
			while (perSystemI.hasNext()) {
				zVMsystem tmpSys = perSystemI.next();
				if (!groupsFromVMIDs.contains(tmpSys.getName() + "."
						+ "USER-LOCAL")) {
					groupsFromVMIDs.add(tmpSys.getName() + "."
							+ "USER-LOCAL");
				}
			}
			// Collect the groups found in VM that are not in the DB
			List<String> newGroupIDList = new ArrayList<String>();
			Iterator<String> groupVMi = groupsFromVMIDs.iterator();
			// A VM group ID is new when its upper-cased form is not among the DB IDs. Names in
			// addedGroupsNamesList are the part after the first dot, so USER-LOCAL added for two
			// systems appears twice.
			while (groupVMi.hasNext()) {
				String tmpGroupID = groupVMi.next();
				// newGroupIDList also guards against adding the same ID twice in one insert.
				if (!groupsFromDBIDs.contains(tmpGroupID.toUpperCase())
						&& !newGroupIDList.contains(tmpGroupID)) {
					// Add the group IF not found in the DB AND ALSO it is not awaiting insertion
					newGroupIDList.add(tmpGroupID);
					String groupName = tmpGroupID.substring(tmpGroupID
							.indexOf('.') + 1);
					addedGroupsNamesList.add(groupName);
				}
			}
			// All new groups are inserted in a single call.
			if (newGroupIDList.size() > 0) {
				UnifiedExternalReturnObject<Integer> addGroupRet = ConnectionToSQLUserGroup
						.getInstance().insertGroupOfGroups(newGroupIDList);
				if (!addGroupRet.isEndedOK()) {
					// On failure the name list is cleared, so no added-group messages are sent for
					// the failed insert.
					addedGroupsNamesList.clear();
					WAVECORManager
							.getInstance()
							.updateCOREntryLog(
									getRequest(),
									getRequest().getRequestID(),
									"Error adding SDGs "
											+ newGroupIDList.toString() + ". "
											+ "RC: " + addGroupRet.getRC()
											+ ", RS: " + addGroupRet.getRS(),
									WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
			/** ********************************************************
			 * SDG update END
			 ********************************************************* */

			updateProgress(80);
			// /////////////////////////////////////////////////////////////////////////////////
			// Part - users BEGIN
			// /////////////////////////////////////////////////////////////////////////////////
			// Now update the DB information according to the found information from VM
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Updating z/VM guests in " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Collects guests to create, both those never in the DB and NOTEXIST guests deleted
			// below for recreation.
			List<String> newUsersList = new ArrayList<String>();
			// Update the user inconsistancy - ONLY for guests which exist in the DB but do not exist in the directory
			Iterator<Entry<String, HashMap<String, Object>>> userDBI = commonDataForGuestsFromDBMap
					.entrySet().iterator();
			// Guests in the DB but absent from the directory are marked NOTEXIST only when not
			// already flagged, so guests that were already inconsistent are not announced again.
			while (userDBI.hasNext()) {
				Entry<String, HashMap<String, Object>> tmpEnt = userDBI.next();
				String tmpGuestName = tmpEnt.getKey();
				// Do nothing for users which already exist in the DB AND the directory
				if ((commonDataForGuestsFromVMMap.get(tmpGuestName) == null)
						&& (userInconsistFromDBMap.get(tmpGuestName) == null)) {
					// If the guest has an entry in the DB but is not found in
					// the directory AND is NOT marked as previously inconsistent,
					// mark
					// it as inconsistent and do nothing else
					UnifiedExternalReturnObject<Boolean> inconsistRet = ConnectionToSQLGuests
							.getInstance().updateInconsistForUser(
									dirID,
									tmpGuestName,
									zVMuser.USER_INCONSIST_NOTEXIST);
					if (inconsistRet.isEndedOK()) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
								"z/VM Guest " + tmpGuestName + " was marked as inconsistent", WAVEDebug.DEBUG_LVL_INFORMATION);							
						inconsistGuestsList.add(tmpGuestName);
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
								"Error updating guest " + tmpGuestName + " to inconsistent. " +
								"RC: " + inconsistRet.getRC() + ", RS: " + inconsistRet.getRS(), WAVEDebug.DEBUG_LVL_ERROR);

					}
				}
			}

			// Save all devices affected by dedicated links - we will need to
			// update the entire pool for each of them
			List<String> uniqueDevicesChangedList = new ArrayList<String>();
			// Holds FCP connection IDs deleted alongside removed dedicated links, for the removal
			// messages at the end.
			List<Integer> fcpDevicesChangedList = new ArrayList<Integer>();
			// Iterate thru all users found in VM
			Iterator<Entry<String, HashMap<String, Object>>> userVMI = commonDataForGuestsFromVMMap
					.entrySet().iterator();
			while (userVMI.hasNext()) {
				Entry<String, HashMap<String, Object>> tmpEnt = userVMI.next();
				String tmpGuestName = tmpEnt.getKey();
				HashMap<String, Object> tmpCommonDataForGuestFromVM = tmpEnt
						.getValue();
				// Guests absent from the DB are only queued here and are created after the update
				// pass.
				if (commonDataForGuestsFromDBMap.get(tmpGuestName) == null) {
					// Add this guest to the list of new guests in the DB
					newUsersList.add(tmpGuestName);
				} else {
					// The guest is already in the DB check whether it is marked
					// as inconsistent
					Integer guestInconsistency = userInconsistFromDBMap
							.get(tmpGuestName);
					// A NOTEXIST guest that reappears in the directory is deleted from the DB and
					// re-added as new, so it gets fresh rows instead of an update. If the delete
					// fails it is skipped for this run.
					if (guestInconsistency != null) {
						// The guest is currently marked as inconsistent in the
						// DB
						if (guestInconsistency.intValue() == zVMuser.USER_INCONSIST_NOTEXIST
								.intValue()) {
							// If the guest is in the inconsistent list with
							// NOTEXIST status
							// - we will reset that and create it with the new
							// information found from the directory.
							WAVECORManager
									.getInstance()
									.updateCOREntryLog(
											getRequest(),
											getRequest().getRequestID(),
											"Guest "
													+ tmpGuestName
													+ " is currently marked as inconsistent, but exists in the z/VM Directory; it will be recreated.",
											WAVEDebug.DEBUG_LVL_INFORMATION);
							// Remove the guest from the guest table
							UnifiedExternalReturnObject<Boolean> delGuestRet = ConnectionToSQLGuests
									.getInstance().deleteZVMuser(tmpGuestName,
											dirID);
							// The continue below skips the comparison for flagged guests whether
							// the delete worked or not.
							if (!delGuestRet.isEndedOK()) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
										"Error resetting inconsistency for guest: " + tmpGuestName + ".  " +
										"RC: " + delGuestRet.getRC() + ", RS: " + delGuestRet.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
							} else {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
										"Guest " + tmpGuestName + " deleted from the " + GlobalProductName.productShortName + " knowledgebase", WAVEDebug.DEBUG_LVL_INFORMATION);
								// Add the guest to the list of new users
								newUsersList.add(tmpGuestName);
							}
						}
						continue;
					} else {
						// Non deleted guests were found in the DB
						// We must go over everything and update guests
						HashMap<String, Object> tmpCommonDataForGuestFromDB = commonDataForGuestsFromDBMap
								.get(tmpGuestName);
						// ///////////////////////////////////////////////////////
						// Gather data for common object update BEGIN
						// ///////////////////////////////////////////////////////
						// Check for password change and directory change - the
						// only two common properties we update - the DB password
						// is in its crypted form
						String guestPassFromVM = (String) tmpCommonDataForGuestFromVM
								.get("VM_User_VM_Pass");
						String guestPassFromDB = (String) tmpCommonDataForGuestFromDB
								.get("VM_User_VM_Pass");
						SecureStringDB secureGuestPassFromDB = null;
						// An empty or missing DB password is compared as an empty secure string.
						// equalsToClearText compares the stored form with the clear-text VM
						// password converted to chars.
						if (guestPassFromDB == null || guestPassFromDB.length() == 0) {
							secureGuestPassFromDB = new SecureStringDB("".getBytes());
						} else {
							secureGuestPassFromDB = new SecureStringDB(guestPassFromDB);
						}
						String guestDirFromVM = (String) tmpCommonDataForGuestFromVM
								.get("VM_User_Directory_Entry");
						String guestDirFromDB = (String) tmpCommonDataForGuestFromDB
								.get("VM_User_Directory_Entry");
						if (guestDirFromDB == null) {
							guestDirFromDB = "";
						}
						boolean shouldUpdateCommon = false;
						// If the password is different we update its value
						if (! secureGuestPassFromDB.equalsToClearText(WAVEstr.byteArr2CharArr(guestPassFromVM.getBytes()))) {
							WAVECORManager
									.getInstance()
									.updateCOREntryLog(
											getRequest(),
											getRequest().getRequestID(),
											"VM password changed for guest "
													+ tmpGuestName, WAVEDebug.DEBUG_LVL_DEBUG);
							shouldUpdateCommon = true;
							// Password audit rows carry only a fixed mask, never either password.
							auditUpdatedGuests.add(new String[] {tmpGuestName, "Password", "XXXXXXXX", "XXXXXXXX"});
						}

						// If the directory entry is different we update its
						// value
						if (!guestDirFromDB.equals(guestDirFromVM)) {
							// Directory text changes are audited with the USER/IDENTITY password
							// replaced by maskDirectoryPassword, then cut to 50 characters.
							WAVECORManager
									.getInstance()
									.updateCOREntryLog(
											getRequest(),
											getRequest().getRequestID(),
											"VM directory entry changed for guest "
													+ tmpGuestName, WAVEDebug.DEBUG_LVL_DEBUG);
							shouldUpdateCommon = true;
							// Masking happens before truncation, so the password word cannot
							// appear in the first 50 characters.
							String maskedDirFromDB = maskDirectoryPassword(guestDirFromDB);
							String maskedDirFromVM = maskDirectoryPassword(guestDirFromVM);
							auditUpdatedGuests.add(new String[] {tmpGuestName, "VM Directory", 
									maskedDirFromDB.substring(0, Math.min(50, maskedDirFromDB.length())) + "...", 
									maskedDirFromVM.substring(0, Math.min(50, maskedDirFromVM.length())) + "..."});
						}
						String tmpGuestDBID = guestNameToDBIDMap
								.get(tmpGuestName);
						// Common changes only mark the guest as updated. The actual write happens
						// in the later update pass, which sends the merged common and per-system
						// maps.
						if (shouldUpdateCommon) {
							if (!updatedGuestsList.contains(tmpGuestName)) {
								updatedGuestsList.add(tmpGuestName);
							}
						}
						// ///////////////////////////////////////////////////////
						// Gather data for common object update END
						// ///////////////////////////////////////////////////////

						// ///////////////////////////////////////////////////////
						// Gather data for specific object update BEGIN
						// ///////////////////////////////////////////////////////
						// First, get the DB map. If this is a guest which
						// already exists in the DB - we have per system data
						// records
						// for it
						HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataForGuestFromDB = perSystemDataForGuestsFromDBMap
								.get(tmpGuestName);
						// A guest without any DB per-system rows gets one created for every
						// directory system below.
						if (masterPerSystemDataForGuestFromDB == null) {
							masterPerSystemDataForGuestFromDB = new HashMap<zVMsystem, HashMap<String, Object>>();
						}
						// Get the per-system VM data map
						HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataForGuestFromVM = perSystemDataForGuestsFromVMMap
								.get(tmpGuestName);

						// Iterate thru all ELIGIBLE systems - if the per
						// system data is null - create the DB record for the guest
						Iterator<zVMsystem> updateSysI = systemUpdateList
								.iterator();
						// For each directory system, a missing DB row is created from the VM map,
						// and an existing one is compared property by property.
						while (updateSysI.hasNext()) {
							zVMsystem tmpSys = updateSysI.next();
							HashMap<String, Object> tmpPerSystemForSystem = masterPerSystemDataForGuestFromDB
									.get(tmpSys);
							// If the per-system data is not found in the DB for
							// the current guest/system - we add the record
							if (tmpPerSystemForSystem == null) {
								// Get the VM data for the specific system and
								// update its status
								HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataForGuestFromVM
										.get(tmpSys);
								// New per-system rows start Inactive, not connectable and without
								// router settings. The group ID is rebuilt from the group name set
								// in the known-machine pass.
								tmpPerSystemMap
										.put("VM_User_Status", "Inactive");
								// Update the group ID from the group name
								tmpPerSystemMap.put(
										"VM_User_Group_ID",
										tmpSys.getName() + "."
												+ tmpPerSystemMap
														.get("VM_User_Group_Name"));
								tmpPerSystemMap.put(
										"VM_User_System_Name",
										tmpSys.getName());
								tmpPerSystemMap.put(
										"VM_User_IsConnectable",
										Boolean.FALSE);
								tmpPerSystemMap
										.put("VM_User_IsRouter", Boolean.FALSE);
								tmpPerSystemMap.put(
										"VM_User_Router_File_Machine_Name", "");
								tmpPerSystemMap.put(
										"VM_User_Router_File_Minidisk_Address",
										"");
								tmpPerSystemMap.put(
										"VM_User_Router_File_Name",
										"");

								// Must convert the account to be the account ID
								// we put here
								String accountName = (String) tmpPerSystemMap
										.get("VM_User_Acct");
								// The DB stores the account as an ID, so the name from the
								// directory is resolved through ZVMAccountManager. An unknown name
								// is passed as null.
								Integer accountID = null;
								if (accountName != null) {
									ZVMAccountDescriptor tmpDesc = ZVMAccountManager
											.getInstance()
											.getAccountDescByName(accountName);
									if (tmpDesc != null) {
										accountID = WAVEconv
												.str2int(tmpDesc.getID());
									}
								}
								// The insert API takes a list of per-system maps; here it carries
								// a single system.
								List<HashMap<String, Object>> perSystemDataList = new ArrayList<HashMap<String, Object>>();
								perSystemDataList.add(tmpPerSystemMap);
								UnifiedExternalReturnObject<Boolean> createPerSystemRet = ConnectionToSQLGuests
										.getInstance().addPerSystemDataForGuest(
												WAVEconv.str2int(tmpGuestDBID),
												perSystemDataList, accountID,
												"WAVE Daemon Updater");
								// Only successful inserts are recorded for the per-system added
								// messages; failures are only logged.
								if (createPerSystemRet.isEndedOK()) {
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
											"Per-system data for z/VM guest " + tmpGuestName + " created for z/VM System " + tmpSys.getName() + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
									if (! newUsersList.contains(tmpGuestName)) {
										List<String> guestNames = addedPerSystemGuestsMap.get(tmpSys.getName());
										if (guestNames == null) { 
											guestNames = new ArrayList<String>();
											addedPerSystemGuestsMap.put(tmpSys.getName(), guestNames);
										}
										guestNames.add(tmpGuestName);
									}
								} else {
									WAVECORManager.getInstance().updateCOREntryLog(
												getRequest(),
												getRequest().getRequestID(),
												"Error adding per-system data for guest: "
														+ tmpGuestName
														+ " in z/VM System "
														+ tmpSys.getName()
														+ ".  "
														+ "RC: "
														+ createPerSystemRet
																.getRC()
														+ ", RS: "
														+ createPerSystemRet
																.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
								}
							} else {
								// We have a system specific data in VM and in
								// the DB for the current system of the currently
								// scanned guest.
								// So this is the regular update case we update
								// properties for EACH PROPERTY
								// separately

								HashMap<String, Object> perSystemDataForSystemDB = masterPerSystemDataForGuestFromDB
										.get(tmpSys);
								// Old values come from the DB row and new ones from the VM map. A
								// null DB value marks initial, standby or reserved memory, CPU
								// type or max CPUs as changed without an audit row. For max
								// memory, disk space, profile, eligibility and account, the null
								// old value is recorded in the audit row.
								HashMap<String, Object> perSystemDataForSystemVM = masterPerSystemDataForGuestFromVM
										.get(tmpSys);
								// Retrieve old values from the DB
								// Memory min/max/standby/reserved; CPU
								// count/type/max
								// diskspace, profile, eligability, group, account
								Integer oldInitMem = ((Integer) perSystemDataForSystemDB
										.get("VM_User_Memory_Initial"));
								Integer oldHighMem = ((Integer) perSystemDataForSystemDB
										.get("VM_User_Memory_Max"));
								Integer oldStandbyMem = ((Integer) perSystemDataForSystemDB
										.get("VM_User_Memory_Standby"));
								Integer oldReservedMem = ((Integer) perSystemDataForSystemDB
										.get("VM_User_Memory_Reserved"));
								Integer oldCPUCount = ((Integer) perSystemDataForSystemDB
										.get("VM_User_Num_CPU"));
								String oldCpuType = ((String) perSystemDataForSystemDB
										.get("VM_User_CPU_Type"));
								Integer oldMaxCpu = ((Integer) perSystemDataForSystemDB
										.get("VM_User_Max_CPUs"));

								Long oldDiskspace = ((Long) perSystemDataForSystemDB
										.get("VM_User_Diskspace"));
								String oldProfile = (String) perSystemDataForSystemDB
										.get("VM_User_Profile_ID");
								String oldEligability = (String) perSystemDataForSystemDB
										.get("VM_User_Eligability");
								String oldGroup = (String) perSystemDataForSystemDB
										.get("VM_User_Group_Name");
								// The account - keep both name and ID (the ID
								// is used for update in DB)
								Integer oldAccountID = ((Integer) perSystemDataForSystemDB
										.get("VM_User_Acct"));
								// The DB holds the account ID, so it is mapped back to a name and
								// both sides are compared as names.
								String oldAccountName = null;
								if (oldAccountID != null) {
									ZVMAccountDescriptor tmpDesc = ZVMAccountManager
											.getInstance()
											.getAccountDescByID(oldAccountID);
									if (tmpDesc != null) {
										oldAccountName = tmpDesc.getName();
									}
								}
								// Retrieve new values from VM
								Integer newInitMem = (Integer) perSystemDataForSystemVM
										.get("VM_User_Memory_Initial");
								Integer newHighMem = (Integer) perSystemDataForSystemVM
										.get("VM_User_Memory_Max");
								Integer newStandbyMem = (Integer) perSystemDataForSystemVM
										.get("VM_User_Memory_Standby");
								Integer newReservedMem = (Integer) perSystemDataForSystemVM
										.get("VM_User_Memory_Reserved");
								Integer newCPUCount = (Integer) perSystemDataForSystemVM
										.get("VM_User_Num_CPU");
								String newCpuType = (String) perSystemDataForSystemVM
										.get("VM_User_CPU_Type");
								Integer newMaxCpu = (Integer) perSystemDataForSystemVM
										.get("VM_User_Max_CPUs");

								Long newDiskspace = (Long) perSystemDataForSystemVM
										.get("VM_User_Diskspace");
								String newProfile = (String) perSystemDataForSystemVM
										.get("VM_User_Profile_ID");
								String newEligability = (String) perSystemDataForSystemVM
										.get("VM_User_Eligability");
								String newAccountName = (String) perSystemDataForSystemVM
										.get("VM_User_Acct");
								// Check for differences between VM and DB data for this system
								boolean shouldUpdateSpecific = false;
								// Compare all properties
								// VM_User_Memory_Initial
								if (newInitMem != null) {
									// A null VM value never triggers an update for memory, CPU
									// type, max CPUs or disk space, so a property missing from the
									// VM map keeps its DB value.
									if (oldInitMem == null) {
										shouldUpdateSpecific = true;
									} else if (!newInitMem.equals(oldInitMem)) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Initial Memory", oldInitMem.toString(), newInitMem.toString()});
									}
								}
								// VM_User_Memory_Max
								if (newHighMem != null) {
									if (oldHighMem == null) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Memory Max", String.valueOf(oldHighMem), newHighMem.toString()});
									} else if (!newHighMem.equals(oldHighMem)) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Max Storage", oldHighMem.toString(), newHighMem.toString()});
									}
								}
								// Standby memory
								if (newStandbyMem != null) {
									if (oldStandbyMem == null) {
										shouldUpdateSpecific = true;
									} else if (!newStandbyMem
											.equals(oldStandbyMem)) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Standby Memory", oldStandbyMem.toString(), newStandbyMem.toString()});
									}
								}
								// Reserved memory
								if (newReservedMem != null) {
									if (oldReservedMem == null) {
										shouldUpdateSpecific = true;
									} else if (!newReservedMem
											.equals(oldReservedMem)) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Reserved Memory", oldReservedMem.toString(), newReservedMem.toString()});
									}
								}
								// VM_User_Num_CPU
								if (!newCPUCount.equals(oldCPUCount)) {
									// The CPU count is compared without a null guard on the VM
									// side. The CPU pass stores VM_User_Num_CPU for each guest and
									// system, using 0 when no CPUs remain.
									shouldUpdateSpecific = true;
									auditUpdatedGuests.add(new String[] {tmpGuestName, "CPU count", oldCPUCount.toString(), newCPUCount.toString()});
								}
								// VM_User_CPU_Type
								if (newCpuType != null) {
									if (oldCpuType == null) {
										shouldUpdateSpecific = true;
									} else if (!newCpuType.equals(oldCpuType)) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "CPU Type", oldCpuType.toString(), newCpuType.toString()});
									}
								}

								// VM_User_Max_CPUs
								if (newMaxCpu != null) {
									if (oldMaxCpu == null) {
										shouldUpdateSpecific = true;
									} else if (!newMaxCpu.equals(oldMaxCpu)) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Max CPUs", oldMaxCpu.toString(), newMaxCpu.toString()});
									}
								}

								// VM_User_Diskspace
								if (newDiskspace != null) {
									// Disk space is the byte total built by parseMDISK and
									// parseDEDICATE. A change here also lists the guest directly
									// as updated.
									if (oldDiskspace == null) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Disk Space", String.valueOf(oldDiskspace), newDiskspace.toString()});
									} else if(!newDiskspace.equals(oldDiskspace)) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Disk Space", oldDiskspace.toString(), newDiskspace.toString()});
										if (!updatedGuestsList.contains(tmpGuestName)) {
											updatedGuestsList.add(tmpGuestName);
										}
									}
								}


								// VM_User_Profile_ID
								if (newProfile != null) {
									// The VM side defaults to an empty profile ID, so a removed
									// INCLUDE shows up as a difference between "" and the stored
									// ID.
									if (oldProfile == null
											|| !(newProfile.equals(oldProfile))) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Profile", oldProfile, newProfile});
									}
								} else {
									// The profile is not defined, but was
									// assigned in a previous run
									if (oldProfile != null
											&& oldProfile.length() != 0) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Profile", oldProfile, newProfile});
									}
								}
								// VM_User_Eligibility
								if (newEligability != null) {
									// Eligibility on the VM side comes from the USER line's
									// SYSAFFIN or from IDENTITY BUILD statements.
									if (oldEligability == null
											|| !(newEligability
													.equals(oldEligability))) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Eligibility", oldEligability, newEligability});
									}
								} else {
									// New eligibility is null
									if (oldEligability != null) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Eligibility", oldEligability, newEligability});
									}
								}
								// VM_User_Acct
								if (newAccountName != null) {
									// Names are compared, not IDs. A guest whose account is no
									// longer set in the directory is updated when the DB still had
									// one.
									if (oldAccountName == null
											|| !(newAccountName
													.equals(oldAccountName))) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Account", oldAccountName, newAccountName});
									}
								} else {
									// The account is not defined, but used to
									// be defined
									if (oldAccountName != null) {
										shouldUpdateSpecific = true;
										auditUpdatedGuests.add(new String[] {tmpGuestName, "Account", oldAccountName, newAccountName});
									}
								}

								// VM_User_Group_Name
								// Get the group name of well known machines for the system
								HashMap<String, String> knownUsersMap = knownGuestPerSystemMap
										.get(tmpSys);
								// Group changes are written right away through updateGroupForUser,
								// and only for guests in this system's known-machine map. Other
								// guests keep their DB group in this step.
								String newGroup = knownUsersMap
										.get(tmpGuestName);
								if (newGroup != null) {
									// A well known machine name was found in
									// the
									// list
									if (!newGroup.equals(oldGroup)) {
										// Update the group in the DB if it differs
										UnifiedExternalReturnObject<Boolean> useGroupRet = ConnectionToSQLGuests
												.getInstance()
												.updateGroupForUser(
														tmpSys.getName(),
														tmpGuestName, newGroup);
										// A failed group write is neither audited nor counted as a
										// change.
										if (useGroupRet.isEndedOK()) {
											WAVECORManager
													.getInstance()
													.updateCOREntryLog(
															getRequest(),
															getClass()
																	.getName(),
															"z/VM user "
																	+ tmpGuestName
																	+ "'s group updated",
															WAVEDebug.DEBUG_LVL_DEBUG);
											auditUpdatedGuests.add(new String[] {tmpGuestName, "Group", oldGroup, newGroup});
											shouldUpdateSpecific = true;
										}
									}
								}
								// Changed guests are recorded both in the overall list and under
								// this system's name, for the two kinds of change messages.
								if (shouldUpdateSpecific) {
									if (!updatedGuestsList.contains(tmpGuestName)) {
										updatedGuestsList.add(tmpGuestName);
									}
									String sysName = tmpSys.getName();
									List<String> guestList = updatedPerSystemGuestMap.get(sysName);
									if (guestList == null) {
										guestList = new ArrayList<String>();
										updatedPerSystemGuestMap.put(sysName, guestList);
									}
									guestList.add(tmpGuestName);
								} else {
									WAVECORManager.getInstance().updateCOREntryLog(
											getRequest(),
											getClass().getName(),
											"Per-system data forcs z/VM guest "
													+ tmpGuestName
													+ " not changed for z/VM system "
													+ tmpSys.getName(), WAVEDebug.DEBUG_LVL_DEBUG);
								}
								// Compare the dedicated devices in VM and in the DB
								@SuppressWarnings("unchecked")
								List<RealDeviceDedicatedLink> newLinkList = (List<RealDeviceDedicatedLink>) (new UnCheckedObjectCaster()
										.cast(perSystemDataForSystemVM
												.get("DEDICATE")));
								// Links are compared with List.contains, which relies on
								// RealDeviceDedicatedLink equality. A DB link missing from the VM
								// list is removed, and a VM link missing from the DB list is
								// added.
								if (newLinkList == null) {
									WAVECORManager.getInstance().updateCOREntryLog(
											getRequest(),
											getClass().getName(),
											"z/VM User " + tmpGuestName
													+ " does not have any dedicated devices in the directory", WAVEDebug.DEBUG_LVL_DEBUG);
									// continue skips only the link comparison for this system; the
									// property comparison has already been recorded.
									continue;
								}
								// DB links are raw column maps here and are converted below.
								@SuppressWarnings("unchecked")
								List<HashMap<String, String>> currLinkListDB = (List<HashMap<String, String>>) (new UnCheckedObjectCaster()
										.cast(perSystemDataForSystemDB
												.get("DEDICATE")));
								if (currLinkListDB == null) {
									currLinkListDB = new ArrayList<HashMap<String, String>>();
								}
								// Each DB row becomes a link from its unique ID, owner type, owner
								// ID, Real_Device_Type and context, matching the argument order
								// parseDEDICATE uses.
								List<RealDeviceDedicatedLink> currLinkList = new ArrayList<RealDeviceDedicatedLink>();
								// Convert the devices from DB to objects
								Iterator<HashMap<String, String>> currLinkDBI = currLinkListDB.iterator();
								while (currLinkDBI.hasNext()) {
									HashMap<String, String> tmpMap = currLinkDBI.next();
									RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(
											tmpMap.get("Real_Device_Unique_ID"),
											tmpMap.get("Real_Device_Dedicate_Object_Type"),
											tmpMap.get("Real_Device_Dedicate_Object_ID"),
											tmpMap.get("Real_Device_Type"), tmpMap
													.get("Real_Device_Dedicate_Context"));
									currLinkList.add(newLink);
								}

								// Removed links are those that exist in currLinkList but do not exist in newLinkList.
								// Added links are those that exist in newLinkList but do not exist in currLinkList.
								List<RealDeviceDedicatedLink> linksToRemoveList = new ArrayList<RealDeviceDedicatedLink>();
								// Both lists are worked out before any DB write, so removals and
								// additions do not affect each other's comparison.
								List<RealDeviceDedicatedLink> linksToAddList = new ArrayList<RealDeviceDedicatedLink>();
								// Search for removed links
								Iterator<RealDeviceDedicatedLink> currLinkI = currLinkList.iterator(); 
								while (currLinkI.hasNext()) {
									RealDeviceDedicatedLink tmpLink = currLinkI.next();
									if (! newLinkList.contains(tmpLink)) {
										linksToRemoveList.add(tmpLink);
									}
								}
								// Search for added links
								Iterator<RealDeviceDedicatedLink> newLinkI = newLinkList.iterator(); 
								while (newLinkI.hasNext()) {
									RealDeviceDedicatedLink tmpLink = newLinkI.next();
									if (! currLinkList.contains(tmpLink)) {
										linksToAddList.add(tmpLink);
									}
								}
								
								// Remove removed links
								if (linksToRemoveList.size() > 0) {
									Iterator<RealDeviceDedicatedLink> removeLinkI = linksToRemoveList.iterator();
									while (removeLinkI.hasNext()) {
										RealDeviceDedicatedLink tmpLink = removeLinkI.next();
										// Removal always names the Directory context, the only
										// context loaded for this comparison.
										UnifiedExternalReturnObject<Integer> removeRet = ConnectionToSQLDevices.getInstance().
												removeDedicatedRealDeviceFromLinkTable(
												tmpLink.getRealDeviceUniqueAddress(), 
												tmpLink.getRealDeviceOwnerType(), 
												tmpLink.getRealDeviceOwnerID(), 
												"Directory");
										if (removeRet.isEndedOK()) {
											uniqueDevicesChangedList.add(tmpLink.getRealDeviceUniqueAddress());
											writeAuditMessage(AUDIT_DELETED_DEDICATE_RDEV_SUCCESS,
													buildAuditParasDedicatedDeivce(tmpLink.getRealDeviceOwnerType(), 
															tmpLink.getRealDeviceDeviceID(), tmpLink.getRealDeviceOwnerID()));
											// Check if it is an FCP device. If yes remove its
											// FCP connections for the device address and owner
											UnifiedExternalReturnObject<HashMap<String, String>> retDevType = 
													ConnectionToSQLDevices.getInstance().getUniqueIDPropertiesForUniqueID(
															tmpLink.getRealDeviceUniqueAddress());
											if (retDevType.isEndedOK()) {
												HashMap<String, String> devRtpe = retDevType.getReturnData();
												if ("FCP".equals(devRtpe.get("Device_Type"))) {
													// For FCP devices, the address is the part after the
													// last dot of the unique ID. Prefixing '.' makes
													// lastIndexOf work when the ID has no dot. Example:
													// "ABC.1F00" gives "1F00", and "1F00" alone also
													// gives "1F00".
													String deviceAddress = '.' + tmpLink.getRealDeviceUniqueAddress();
													deviceAddress = deviceAddress.substring(deviceAddress.lastIndexOf('.') + 1);
													
													// Remove all known FCP connections for the removed dedicate entry
													UnifiedExternalReturnObject<List<Integer>> fcpConnIDRet = 
															ConnectionToSQLFCP.getInstance().getFCPconnectionIDs(
																	tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(), deviceAddress);
													// Every FCP connection for the owner and address is
													// deleted, and the deleted IDs are kept for removal
													// messages and manager updates.
													if (fcpConnIDRet.isEndedOK()) {
														Iterator<Integer> IfcpConn = fcpConnIDRet.getReturnData().iterator();
														while(IfcpConn.hasNext()) {
															Integer fcpConn = IfcpConn.next();
															UnifiedExternalReturnObject<Integer> delRet = ConnectionToSQLFCP.getInstance().
																	deleteFCPconnection(fcpConn);
															if (delRet.isEndedOK()) {
																fcpDevicesChangedList.add(fcpConn);
															}
														}
													}
												}									
											}
										}
									}
								}
								// Add the added links
								if (linksToAddList.size() > 0) {
									Iterator<RealDeviceDedicatedLink> addLinkI = linksToAddList.iterator();
									while (addLinkI.hasNext()) {
										RealDeviceDedicatedLink tmpLink = addLinkI.next();
										// Added links keep their device ID and context, and each
										// unique ID is recorded so its pool and per-system devices
										// are refreshed later.
										UnifiedExternalReturnObject<Integer> addRet = 
												ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(
														tmpLink.getRealDeviceUniqueAddress(), 
														tmpLink.getRealDeviceOwnerType(), 
														tmpLink.getRealDeviceOwnerID(), 
														tmpLink.getRealDeviceDeviceID(), 
														tmpLink.getRealDeviceDedicateContext());
										if (addRet.isEndedOK()) {
											uniqueDevicesChangedList.add(tmpLink.getRealDeviceUniqueAddress());
											writeAuditMessage(AUDIT_ADDED_DEDICATE_RDEV_SUCCESS,
													buildAuditParasDedicatedDeivce(tmpLink.getRealDeviceOwnerType(), 
															tmpLink.getRealDeviceDeviceID(), tmpLink.getRealDeviceOwnerID()));
										}
									}
								}
							}
						} // END iterate thru all systems
						// ///////////////////////////////////////////////////////
						// Gather data for specific object update END
						// ///////////////////////////////////////////////////////
					}
				}
			} // END regular user update - Inconsistent rows set and rows
				// updated

			updateProgress(85);
			// Only a summary is logged here; the messages for these guests go out at the end.
			if (inconsistGuestsList.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(),getRequest().getRequestID(),
						"USER update, " + inconsistGuestsList.size()
								+ " inconsistent rows", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			// Each updated guest is written once per system, using the system's VM map overlaid by
			// the common map, so common keys win on conflict. The whole map is sent, not only the
			// changed fields.
			if (updatedGuestsList.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(),getRequest().getRequestID(),
						"USER update, updated  " + updatedGuestsList.size()
								+ " rows", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Updated guests come from both common changes and per-system changes, each name
				// listed once.
				Iterator<String> iupdateUser = updatedGuestsList.iterator();
				while (iupdateUser.hasNext()) {
					String updateUser = iupdateUser.next();
					HashMap<String, Object> commonMap = commonDataForGuestsFromVMMap.get(updateUser);
					HashMap<zVMsystem, HashMap<String, Object>> specificMapList = perSystemDataForGuestsFromVMMap.get(updateUser);
					if (commonMap != null && !commonMap.isEmpty() && specificMapList != null && !specificMapList.isEmpty()) {
						Iterator<Entry<zVMsystem, HashMap<String, Object>>> iSys = specificMapList.entrySet().iterator();
						while (iSys.hasNext()){
							AGCEntry currAGCentry = null;
							Entry<zVMsystem, HashMap<String, Object>> sysEntry = iSys.next();
							zVMsystem currSys = sysEntry.getKey();
							HashMap<String, Object> specificMap = sysEntry.getValue();
							HashMap<String, Object> changes = new HashMap<String, Object>();
							changes.putAll(specificMap);
							changes.putAll(commonMap);
							// The account name is converted to its DB ID through getDBID. A
							// missing key or an unknown name is sent as null.
							if (changes.containsKey("VM_User_Acct")) {
								Integer newAccountID = null;
								String newAccountName = (String)changes.get("VM_User_Acct");
								if (newAccountName != null) {
									ZVMAccountDescriptor tmpDesc = ZVMAccountManager
											.getInstance().getAccountDescByName(newAccountName);
									if (tmpDesc != null) {
										newAccountID = tmpDesc.getDBID();
									}
								}
								changes.put("VM_User_Acct", newAccountID);
							} else {
								changes.put("VM_User_Acct", null);
							}
							// Must check if this change affects AGC module
							if (AGCManager.getInstance().isChangeAffectAGC(changes.keySet())) {
								// If a change affects AGC module then retrieve relevant AGC Entries
								List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);
								// Exactly one AGC entry is expected
								if (AGClist.size() != 1){
									// The AGC status stored in the common map is 0 for exactly one
									// matching entry, 1 for none and 3 for several.
									if (AGClist.isEmpty()) {
										// No AGC entry found
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
												"No AGC entry found for " + updateUser + ". ", WAVEDebug.DEBUG_LVL_INFORMATION);
										commonMap.put("Guest_AGC_Status", 1);
									} else {
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
												"Multiple AGC entries found for " + updateUser + ". ", WAVEDebug.DEBUG_LVL_INFORMATION);
										commonMap.put("Guest_AGC_Status", 3);										
									}
								} else {
									currAGCentry = AGClist.get(0);
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
											"AGC entry " + currAGCentry.getName() + " will be used for " + updateUser + ". ", WAVEDebug.DEBUG_LVL_INFORMATION);
									commonMap.put("Guest_AGC_Status", 0);
								}
							}	
							// Only a single matching AGC entry is used to populate the change map.
							if (currAGCentry != null) {
								AGCManager.getInstance().populateGuestUpdateMap(changes, currAGCentry, 1);
							}
							// Defaults for the updating user and timestamp are added only when the
							// maps do not already carry them; "NOW()" is stored as a string.
							if (! changes.containsKey("VM_User_Update_User")) {
								changes.put("VM_User_Update_User","WAVEinit");
							}
							if (! changes.containsKey("VM_User_Update_TimeStamp")) {
								changes.put("VM_User_Update_TimeStamp","NOW()");
							}
							// Must convert distro short name to its ID for DB entry
							if (changes.containsKey("VM_User_Distribution_ID")){
								// A distribution short name is replaced by its ID. Values that are
								// not strings, or have no ID, stay as they are.
								Object currOS = changes.get("VM_User_Distribution_ID");
								if (currOS instanceof java.lang.String) {
									String distID = DistributionManager.getInstance().
											getDistributionIDForShortName((String)currOS);
									if (distID != null) {
										changes.put("VM_User_Distribution_ID", distID);
									}
								}
							}
						    // Set the correct group for User - the name found in VM is NOT always the correct one
							if (changes.containsKey("VM_User_Group_Name")){
								// USER-LOCAL from the scan is only a fallback. For guests not in
								// this system's known map, the group stored in the DB for this
								// system is kept.
								String guestGrpName = (String)changes.get("VM_User_Group_Name");
								if ("USER-LOCAL".equalsIgnoreCase(guestGrpName)){
									// If the guest is not a well known machine, keep the group name stored in the DB
									HashMap<String, String> knownUsersMap = knownGuestPerSystemMap.get(currSys);
									if (knownUsersMap.get(updateUser) == null ){ 
										HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataForGuestFromDB = perSystemDataForGuestsFromDBMap.get(updateUser);
										if (masterPerSystemDataForGuestFromDB != null) {
											HashMap<String, Object> perSystemDataForSystemDB = masterPerSystemDataForGuestFromDB.get(currSys);
											if (perSystemDataForSystemDB != null) {
												String guestOrigGrpName = (String) perSystemDataForSystemDB.get("VM_User_Group_Name");
												if (guestOrigGrpName != null) {
													changes.put("VM_User_Group_Name", guestOrigGrpName);
												}
											}
										}
									}
								}
							}
							// The row is addressed as system name plus "." plus guest name. Write
							// failures are only logged, at information level.
							String fullName = currSys.getSystem().getName() + "." + updateUser;
							UnifiedExternalReturnObject<Integer> dbUpdate = ConnectionToSQLGuests.getInstance().updateChangesForGuest(fullName, changes);
							if (!dbUpdate.isEndedOK()){
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
										"Error updating z/VM guest " + updateUser + ". ", WAVEDebug.DEBUG_LVL_INFORMATION);
									
							}
						}
					}
				}
			}
			
			// Counts per-system profile rows added across all systems, for the log summary only.
			if (addedPerSystemProfileMap.size() > 0) {
				int addCnt = 0;
				for (Entry<String,List<String>> entry : addedPerSystemProfileMap.entrySet()) {
					addCnt += entry.getValue().size();
				}
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
						"USER update, added " + addCnt + " new profile per-system rows", WAVEDebug.DEBUG_LVL_INFORMATION);
			}

			if (addedPerSystemGuestsMap.size() > 0) {
				int addCnt = 0;
				for (Entry<String,List<String>> entry : addedPerSystemGuestsMap.entrySet()) {
					addCnt += entry.getValue().size();
				}
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
						"USER update, added " + addCnt + " new guest per-system rows", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			
			
			
			// Each new guest is created by running the internal create processor on this same
			// request. Inputs are passed as temporary request parameters, the result is read from
			// the workunit's common data map, and the parameters are removed afterwards.
			if (newUsersList.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getRequest().getRequestID(),
						"Adding new z/VM guests to " + GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Add all users from newUsersList
				Iterator<String> iNewUser = newUsersList.iterator();
				while (iNewUser.hasNext()) {
					AGCEntry currAGCentry = null;
					String newUser = iNewUser.next();
					HashMap<String, Object> commonMap = commonDataForGuestsFromVMMap.get(newUser);
					HashMap<zVMsystem, HashMap<String, Object>> specificMapList = perSystemDataForGuestsFromVMMap.get(newUser);
					if (commonMap != null && !commonMap.isEmpty() && specificMapList != null && !specificMapList.isEmpty()){
						// The per-system maps follow the HashMap value order. Their account names
						// are converted to DB IDs in place before creation.
						List<HashMap<String, Object>> perSystemMaps = new ArrayList<HashMap<String,Object>>(specificMapList.values());
						// Must convert the account name from VM directory to the account ID we place in every DB entry
						for (HashMap<String, Object> perSystemMap : perSystemMaps) {
							if (perSystemMap.containsKey("VM_User_Acct")) {
								Integer newAccountID = null;
								String newAccountName = (String)perSystemMap.get("VM_User_Acct");
								if (newAccountName != null) {
									ZVMAccountDescriptor tmpDesc = ZVMAccountManager
											.getInstance().getAccountDescByName(newAccountName);
									if (tmpDesc != null) {
										newAccountID = tmpDesc.getDBID();
									}
								}
								perSystemMap.put("VM_User_Acct", newAccountID);
							} else {
								perSystemMap.put("VM_User_Acct", null);
							}							
						}
						// Known-machine status is judged only from the API connection system's
						// known map.
						boolean isKnownIBMMAchineORSM = true;
						// Only guests not known there go through the AGC lookup. The lookup uses
						// the first per-system map merged with the common data.
						if (knownGuestPerSystemMap.get(systemForAPIConnection).get(newUser) == null){
							isKnownIBMMAchineORSM = false;
							HashMap<String, Object> changes = new HashMap<String, Object>();
							changes.putAll(perSystemMaps.get(0));
							changes.putAll(commonMap);
							// Must check if this change affects AGC module
							if (AGCManager.getInstance().isChangeAffectAGC(commonMap, perSystemMaps)){
								// If a change affects AGC module then retrieve relevant AGC Entries
								List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);
								// Exactly one AGC entry is expected
								if (AGClist.size() != 1){
									if (AGClist.isEmpty()) {
										// No AGC entry found
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
												"No AGC entry found for " + newUser + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
										commonMap.put("Guest_AGC_Status", 1);
									} else {
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
												"Multiple AGC entries found for " + newUser + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
										commonMap.put("Guest_AGC_Status", 3);										
									}
								} else {
									currAGCentry = AGClist.get(0);
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
											"AGC entry " + currAGCentry.getName() + " will be used for " + newUser + "... ", WAVEDebug.DEBUG_LVL_INFORMATION);
									commonMap.put("Guest_AGC_Status", 0);
								}
							} 
						}
						
						// Run the internal create guest processor on the current request
						BTSInternalRequestGuestCreateNewProcessor createProcessor = new BTSInternalRequestGuestCreateNewProcessor();
						// The sub-processor shares this request, so the parameters set below are
						// visible to it and must be removed afterwards.
						createProcessor.setRequest(getRequest());
						 HashMap<String, Object> requestParms = new HashMap<String, Object>(getRequest().getRequestParameters());
						 boolean result;
						 getRequest().putParameter("CreateTVP", systemForAPIConnection);
						 getRequest().putParameter("CreateCommonMap", commonMap);
						 getRequest().putParameter("CreatespecificListMap", perSystemMaps);
						 getRequest().putParameter("CreateAGCentry", currAGCentry);
						 getRequest().putParameter("CreateAddGuest", false);
						 getRequest().putParameter("CreateKnownIBM", isKnownIBMMAchineORSM);
						 // startAt and endAt are 85 and 90 while the sub-processor runs, then set
						 // to 0 and 100, and finally to null.
						 getRequest().putParameter("startAt", 85);
						 getRequest().putParameter("endAt", 90);
						 createProcessor.runInternalProcessor();
						 getRequest().putParameter("startAt", 0);
						 getRequest().putParameter("endAt", 100);
						 // The sub-processor must store a Boolean under
						 // CreateResultInternalCreateUser. The cast unboxes it, so a missing value
						 // throws.
						 result =  (boolean)getRequest().getBTSWorkunit().getCommonRequestDataMap().get("CreateResultInternalCreateUser");
						 getRequest().putParameter("startAt", null);
						 getRequest().putParameter("endAt", null);
						 getRequest().removeParameter("CreateTVP");
						 getRequest().removeParameter("CreateCommonMap");
						 getRequest().removeParameter("CreatespecificListMap");
						 getRequest().removeParameter("CreateAGCentry");
						 getRequest().removeParameter("CreateAddGuest");
						 getRequest().removeParameter("CreateKnownIBM");
						// Only successful creations are announced and audited at the end.
						if (result) {
							addedGuestsList.add(newUser);
						} else {
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
									"Error adding new z/VM guest " + newUser + ". ", WAVEDebug.DEBUG_LVL_INFORMATION);
						}
					}
				}
			}
			
			updateProgress(90);
			// If we need to update a real device, we must update the entire pool. for that obtain the pool ID of that
			// unique address
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getClass().getName(),
					"Scanning unique IDs for real devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Each changed unique device ID is expanded into its "SYSTEM.RDEV" device IDs, grouped
			// by system name, and its pool is collected. The messages can then cover each system's
			// device and the whole pool.
			int updatedDevs = 0;
			Iterator<String> uniqueDeviceI = uniqueDevicesChangedList.iterator();
			while (uniqueDeviceI.hasNext()) {
				String tmpUniqueID = uniqueDeviceI.next();
				// Get per-system IDs for the unique address
				UnifiedExternalReturnObject<List<String>> deviceIDRet = ConnectionToSQLDevices.getInstance().
						getAllRealDeviceIDsForUniqueID(tmpUniqueID);
				if (!deviceIDRet.isEndedOK()) {
					continue;
				}
				// A unique ID whose lookup fails is skipped, with no devices and no pool.
				List<String> deviceIDList = deviceIDRet.getReturnData();
				// Go over all IDs and add data to custom map
				Iterator<String> deviceIDI = deviceIDList.iterator();
				while (deviceIDI.hasNext()) {
					String tmpDeviceID = deviceIDI.next();
					// Splits at the first dot, so "SYS1.0A00" gives system "SYS1" and device
					// "0A00".
					int dotIdx = tmpDeviceID.indexOf(".");
					String sysName = tmpDeviceID.substring(0, dotIdx);
					String rdevName = tmpDeviceID.substring(dotIdx + 1);
					// Get updated rdev list map entry for that system
					List<String> devList = updatedRDevicesNameMap.get(sysName);
					if (devList == null) {
						devList = new ArrayList<String>();
						updatedRDevicesNameMap.put(sysName, devList);
					}
					devList.add(rdevName);
					updatedRDevicesNameMap.put(sysName, devList);
					updatedDevs++;
				}
				// Get the pool for the same ID
				UnifiedExternalReturnObject<String> devPoolRet = ConnectionToSQLDevices.getInstance().
						getDevicePoolForUniqueID(tmpUniqueID);
				// Pool IDs are collected for one batch pool message.
				if (devPoolRet.isEndedOK()) {
					String devPoolID = devPoolRet.getReturnData();
					updatedDevicePoolsList.add(devPoolID);
				}
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getClass().getName(), "Done scanning unique IDs for real devices, found "
							+ updatedDevs + " devices to update", WAVEDebug.DEBUG_LVL_INFORMATION);
			updateProgress(95);

			// Clean stored objects
			Iterator<zVMsystem> clearSysI = systemUpdateList.iterator();
			// Service machine disks are cleaned per directory system, but only for systems whose
			// status is exactly "Active".
			while (clearSysI.hasNext()) {
				zVMsystem tmpSys = clearSysI.next();
				// All CMS calls below go through apiConn, the API connection system, while the DB
				// lookups use the looped system's name.
				if (tmpSys.getStatus().equals("Active")) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
							getClass().getName(), "Cleaning " + GlobalProductName.productShortName + " service machine disks...", WAVEDebug.DEBUG_LVL_INFORMATION);
					// Clean stored objects on disk 0399
					List<String> machineList = new ArrayList<String>();
					// Accesses disk 0399 as file mode L. A failed access aborts the request, while
					// a false result just leaves the machine list empty.
					UnifiedExternalReturnObject<Boolean> accessRet = apiConn
							.cmsAccessCommandShort(getAuditToken(), getRequestor(), "0399", 'L');
					if (accessRet.isEndedOK()) {
						boolean resp = accessRet.getReturnData();
						if (resp) {
							// Lists all files of type WAVE on mode L. The first word of each
							// returned line is taken as a machine name.
							UnifiedExternalReturnObject<List<String>> listFileRet = apiConn
									.cmsListFileCommand(getAuditToken(), getRequestor(), "*", "WAVE",
											"L");
							if (listFileRet.isEndedOK()) {
								List<String> commandRes = listFileRet
										.getReturnData();
								Iterator<String> itrCMDRes = commandRes
										.iterator();
								while (itrCMDRes.hasNext()) {
									String line = itrCMDRes.next();
									machineList.add(line.substring(0,
											line.indexOf(" ")).trim());
								}
							} else {
								// A DMSLST002E error is not a failure
								List<String> commandRes = listFileRet
										.getReturnData();
								// A failed listing whose first line starts with DMSLST002E is
								// treated as finding no files. Any other failure aborts the
								// request.
								if (commandRes != null
										&& commandRes.get(0).startsWith(
												"DMSLST002E")) {

								} else {
									throw new BTSExceptionRequestProcessor(
											"Failed to list files on data disk 0399 for service machines. RC: "
													+ listFileRet.getRC()
													+ ", RS: "
													+ listFileRet.getRS());
								}
							}
						}
						// An empty machine list is only logged.
						if (machineList.size() == 0) {
							WAVECORManager.getInstance()
									.updateCOREntryLog(
											getRequest(),
											getClass().getName(),
											"No eligible files were found for cleaning", WAVEDebug.DEBUG_LVL_INFORMATION);
						} else {
							List<String> connectList = ConnectionToSQLGuests
									.getInstance()
									.getAllzVMuserInitialedConnected(
											tmpSys.getName()).getReturnData();
							List<String> allUserstList = ConnectionToSQLGuests
									.getInstance().getAllzVMuserID(
											tmpSys.getName()).getReturnData();

							// A file is removed when its machine is in the connected list, or when
							// it is not a known guest of this system. Both checks use the
							// "SYSTEM.NAME" form.
							if ((machineList != null) && (connectList != null)
									&& (allUserstList != null)) {
								List<String> removeMachineList = new ArrayList<String>();
								Iterator<String> iCurrMac = machineList
										.iterator();
								while (iCurrMac.hasNext()) {
									String currMac = iCurrMac.next().trim();
									// The looped system's name is used even though the files were
									// listed through the API connection system.
									String currMacID = tmpSys.getName() + "."
											+ currMac;
									if (connectList.contains(currMacID)) {
										removeMachineList.add(currMac);
										WAVECORManager
												.getInstance()
												.updateCOREntryLog(
														getRequest(),
														getClass().getName(),
														"z/VM user " + currMac
																+ " added to remove list", WAVEDebug.DEBUG_LVL_DEBUG);
									} else if (!allUserstList
											.contains(currMacID)) {
										removeMachineList.add(currMac);
										WAVECORManager
												.getInstance()
												.updateCOREntryLog(
														getRequest(),
														getClass().getName(),
														"z/VM user "
																+ currMac
																+ " added to remove list does not exist",
														WAVEDebug.DEBUG_LVL_DEBUG);
									}
								}
								if (removeMachineList.size() > 0) {
									// All selected files are removed in one call for the system's
									// directory. The boolean result only chooses the log text.
									if (removeInfoForNewClone(
											removeMachineList,
											tmpSys.getDirectoryID())) {
										WAVECORManager
												.getInstance()
												.updateCOREntryLog(
														getRequest(),
														getClass().getName(),
														"Removed the following files "
																+ WAVEstr
																		.listStringToStringNoChainStart(
																				removeMachineList,
																				","),
														WAVEDebug.DEBUG_LVL_INFORMATION);

									} else {
										WAVECORManager
												.getInstance()
												.updateCOREntryLog(
														getRequest(),
														getClass().getName(),
														"At least one of the following files failed to be removed: "
																+ WAVEstr
																		.listStringToStringNoChainStart(
																				removeMachineList,
																				","),
														WAVEDebug.DEBUG_LVL_ERROR);
									}
								}
							}
						}
					} else {
						// A failed access of disk 0399 aborts the whole request, after all DB
						// changes have already been made.
						throw new BTSExceptionRequestProcessor(
								"Failed to access data disk 0399 for service machines. RC: "
										+ accessRet.getRC() + ", RS: "
										+ accessRet.getRS());
					}
				}
			}

			updateProgress(97);

			// The DB has been updated - now generate messages for all changed
			// objects
			String className = this.getClass().getName();
			BTSClient client = getRequest().getBTSWorkunit().getClient();
			// Account messages carry no system name. Their audit records name each new account by
			// its DB ID and use the SystemName parameter, or "N/A", as the system.
			if (addedAccountIDList.size() > 0) {
				// Send here a group operation message only
				BTSMessagezVMBatchObjectAdded addMsg = new BTSMessagezVMBatchObjectAdded(client, className,
						"zVMAccount", "", addedAccountIDList);
				addMsg.setNotificationLevel(2);
				BTSMasterService.getInstance().queueMessage(addMsg);
				// One audit record is written per new account ID.
				for (String account : addedAccountIDList) {
					writeAuditMessage(AUDIT_ADDED_ACCOUNT_SUCCESS, buildAuditParameters(account));					
				}
			}
			if (addedProfilesList.size() > 0) {
				// Profiles created in this run are announced for each directory system, with one
				// audit record per profile and system.
				for (zVMsystem sysForMessages : systemUpdateList) {
					BTSMessagezVMBatchObjectAdded addMsg = new BTSMessagezVMBatchObjectAdded(client,
							className, "zVMProfile", sysForMessages.getName(), addedProfilesList);
					addMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(addMsg);
					for (String profile : addedProfilesList) {
						writeAuditMessage(AUDIT_ADDED_PROFILE_SUCCESS, buildAuditParameters(profile, sysForMessages.getName()));					
					}
				}
			}
			// Per-system profile rows added in this run are announced only for the system that
			// received them.
			if (addedPerSystemProfileMap.size() > 0) {
				for (Entry<String, List<String>> entry : addedPerSystemProfileMap.entrySet()) {
					String sysName = entry.getKey();
					List<String> perSystemProfileNames = entry.getValue();
					BTSMessagezVMBatchObjectAdded addMsg = new BTSMessagezVMBatchObjectAdded(client,className,
							"zVMProfile", sysName, perSystemProfileNames);
					addMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(addMsg);
					for (String profileName : perSystemProfileNames) {
						writeAuditMessage(AUDIT_ADDED_PROFILE_SUCCESS, buildAuditParameters(profileName, sysName));						
					}
				}
			}
			// Group names, not IDs, are announced for every directory system, including duplicates
			// from several systems.
			if (addedGroupsNamesList.size() > 0) {
				for (zVMsystem sysForMessages : systemUpdateList) {
					BTSMessagezVMBatchObjectAdded addMsg = new BTSMessagezVMBatchObjectAdded(client,
							className, "zVMUserGroup", sysForMessages.getName(), addedGroupsNamesList);
					addMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(addMsg);
				}
			}
			// New guests are announced for each directory system, with one audit record per guest
			// and system.
			if (addedGuestsList.size() > 0) {
				for (zVMsystem sysForMessages : systemUpdateList) {
					BTSMessagezVMBatchObjectAdded addMsg = new BTSMessagezVMBatchObjectAdded(client,
							className, "zVMUser", sysForMessages.getName(), addedGuestsList);
					addMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(addMsg);
					for (String guest : addedGuestsList) {
						writeAuditMessage(AUDIT_ADDED_GUEST_SUCCESS, buildAuditParameters(guest, sysForMessages.getName()));						
					}
				}
			}
			// New per-system guest rows are announced only for their own system.
			if (addedPerSystemGuestsMap.size() > 0) {
				for (Entry<String, List<String>> entry : addedPerSystemGuestsMap.entrySet()) {
					BTSMessagezVMBatchObjectAdded addMsg = new BTSMessagezVMBatchObjectAdded(client,
							className, "zVMUser", entry.getKey(), entry.getValue());
					addMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(addMsg);					
					for (String guest : entry.getValue()) {
						writeAuditMessage(AUDIT_ADDED_GUEST_SUCCESS, buildAuditParameters(guest, entry.getKey()));						
					}
				}
			}

			// Changed account IDs go out in one message without a system name.
			if (updatedAccountIDList.size() > 0) {
				BTSMessagezVMBatchObjectChanged chgMsg = new BTSMessagezVMBatchObjectChanged(client, className,
						"zVMAccount", updatedAccountIDList);
				chgMsg.setNotificationLevel(2);
				BTSMasterService.getInstance().queueMessage(chgMsg);
				// Each audit row becomes a one-entry value map of property to {old, new} for
				// compareUpdatesAndWriteAudit.
				for (String[] params : auditUpdatedAccounts) {
					HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
					valueMap.put(params[1], new Object[] {params[2], params[3] });
					compareUpdatesAndWriteAudit(AUDIT_UPDATED_ACCOUNT_SUCCESS, buildAuditParameters(params[0]), valueMap);
				}
			}

			// Changed profile names are announced per directory system.
			if (updatedProfilesList.size() > 0) {
				for (zVMsystem sysForMessages : systemUpdateList) {
					BTSMessagezVMBatchObjectChanged chgMsg = new BTSMessagezVMBatchObjectChanged(client, className,
							"zVMProfile", sysForMessages.getName(), updatedProfilesList);
					chgMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(chgMsg);
					// The full profile audit list is replayed for each system, so each profile
					// change yields one audit call per system.
					for (String[] params : auditUpdatedProfiles) {
						HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
						valueMap.put(params[1], new Object[] {params[2], params[3] });
						compareUpdatesAndWriteAudit(AUDIT_UPDATED_PROFILE_SUCCESS, buildAuditParameters(params[0], sysForMessages.getName()), valueMap);
					}
				}
			}
			// Deleted profiles are announced as removed for every directory system.
			if (deletedProfilesList.size() > 0) {
				for (zVMsystem sysForMessages : systemUpdateList) {
					BTSMessagezVMBatchObjectRemoved remMsg = new BTSMessagezVMBatchObjectRemoved(client, className,
							"zVMProfile", sysForMessages.getName(), deletedProfilesList);
					remMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(remMsg);
					for (String profile : deletedProfilesList) {
						writeAuditMessage(AUDIT_DELETED_PROFILE_SUCCESS, buildAuditParameters(profile, sysForMessages.getName()));
					}
				}
			}

			// Guests newly marked inconsistent are announced as changed and audited with the
			// DELETED guest code for each system.
			if (inconsistGuestsList.size() > 0) {
				for (zVMsystem sysForMessages : systemUpdateList) {
					BTSMessagezVMBatchObjectChanged chgMsg = new BTSMessagezVMBatchObjectChanged(client, className,
							"zVMUser", sysForMessages.getName(), inconsistGuestsList);
					chgMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(chgMsg);
					for (String guest : inconsistGuestsList) {
						writeAuditMessage(AUDIT_DELETED_GUEST_SUCCESS, buildAuditParameters(guest, sysForMessages.getName()));						
					}
				}
			}

			// Updated guests are announced for every directory system, and the full guest audit
			// list is replayed for each one.
			if (updatedGuestsList.size() > 0) {
				for (zVMsystem sysForMessages : systemUpdateList) {
					BTSMessagezVMBatchObjectChanged chgMsg = new BTSMessagezVMBatchObjectChanged(client, className,
							"zVMUser", sysForMessages.getName(), updatedGuestsList);
					chgMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(chgMsg);
					for (String[] params : auditUpdatedGuests) {
						HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
						valueMap.put(params[1], new Object[] {params[2], params[3] });
						compareUpdatesAndWriteAudit(AUDIT_UPDATED_GUEST_SUCCESS, buildAuditParameters(params[0], sysForMessages.getName()), valueMap);
					}
				}
			}
			// Per-system guest changes get their own messages, and the full guest audit list is
			// replayed again for each such system. A changed guest can therefore be audited from
			// both loops.
			if (updatedPerSystemGuestMap.size() > 0) {
				for (Entry<String, List<String>> entry : updatedPerSystemGuestMap.entrySet()) {
					BTSMessagezVMBatchObjectChanged chgMsg = new BTSMessagezVMBatchObjectChanged(client, className,
							"zVMUser", entry.getKey(), entry.getValue());
					chgMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(chgMsg);					
					// Every row of auditUpdatedGuests is written for this system, not only the
					// rows of guests in this system's list.
					for (String[] params : auditUpdatedGuests) {
						HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
						valueMap.put(params[1], new Object[] {params[2], params[3] });
						compareUpdatesAndWriteAudit(AUDIT_UPDATED_GUEST_SUCCESS, buildAuditParameters(params[0], entry.getKey()), valueMap);
					}
				}
			}			
			// Each system's device list is first passed to RealDeviceManager as a batch update
			// (BU) descriptor, then announced as changed.
			if (updatedRDevicesNameMap.size() > 0) {
				for (Entry<String, List<String>> entry : updatedRDevicesNameMap.entrySet()) {
					// Update all real devices			
					WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor();
					// The descriptor names the devices and carries the system name as the "System"
					// property.
					desc.setChangeType("BU");
					desc.setObjectNames(entry.getValue());
					desc.setObjectProperty("System", entry.getKey());
					desc.setObjectType("zVMRealDevice");
					RealDeviceManager.getInstance().updateObject(desc);
					BTSMessagezVMBatchObjectChanged chgMsg = new BTSMessagezVMBatchObjectChanged(client, className,
							"zVMRealDevice", entry.getKey(), entry.getValue());
					chgMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(chgMsg);
				}
			}
			// Pool changes go out as one message without a system name.
			if (updatedDevicePoolsList.size() > 0) {
				// Send here a group operation message only
				BTSMessagezVMBatchObjectChanged chgMsg = new BTSMessagezVMBatchObjectChanged(client, className,
						"zVMDevicePool", "", updatedDevicePoolsList);
				chgMsg.setNotificationLevel(2);
				BTSMasterService.getInstance().queueMessage(chgMsg);
			}
			// Each deleted FCP connection is announced as removed and passed to
			// FCPconnectionManager with a D descriptor.
			if (fcpDevicesChangedList.size() > 0) {
				Iterator<Integer> iFCPconn = fcpDevicesChangedList.iterator();
				while (iFCPconn.hasNext()) {
					Integer tmpConnID = iFCPconn.next();
					BTSMessagezVMObjectRemoved remFCPmsg = new BTSMessagezVMObjectRemoved(
							getRequest().getBTSWorkunit().getClient(),
							getClass().getName(), "zVMFCPConnection", ""
									+ tmpConnID, true);
					BTSMasterService.getInstance().queueMessage(remFCPmsg);

					// Trigger free device updates in FCPconnection manager
					WAVEObjectChangeDescriptor desc = new WAVEObjectChangeDescriptor();
					desc.setChangeType("D");
					desc.setObjectID("" + tmpConnID);
					desc.setObjectType("zVMFCPConnection");
					FCPconnectionManager.getInstance().updateObject(desc);
				}
			}

		} finally {
			((ReentrantReadWriteLock) virtMacLock.getSyncData()).writeLock().unlock();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getClass().getName(), "Removed lock on update Virtual Machines "+systemForAPIConnection.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		// Progress 100 is reported only after the lock is released, and only when no exception
		// escaped.
		updateProgress(100);
	}

	/**
	 * Returns the live cached map, creating empty maps at both levels when missing. Callers add
	 * CPUs straight into the cache, and the merge pass always gets a non-null map.
	 */
	private LinkedHashMap<String,ECpuType> getGuestCpusPerSystem(String guestName, zVMsystem sys) {
		HashMap<zVMsystem, LinkedHashMap<String,ECpuType>> guestSystemCpusData = this.guestsCpus.get(guestName);
		if (guestSystemCpusData == null) {
			guestSystemCpusData = new HashMap<zVMsystem, LinkedHashMap<String,ECpuType>>();
			this.guestsCpus.put(guestName, guestSystemCpusData);
		}
		LinkedHashMap<String,ECpuType> cpus = guestSystemCpusData.get(sys);
		if (cpus == null) {
			cpus = new LinkedHashMap<String, ECpuType>();
			guestSystemCpusData.put(sys, cpus);
		}
		return cpus;
	}

	/**
	 * Creates the guest-level map when missing but never a system entry. A null result means no
	 * DEFINE STORAGE memory is cached for that guest and system.
	 */
	private zVMMemory getGuestMemoryPerSystem(String guestName, zVMsystem sys) {
		HashMap<zVMsystem, zVMMemory> guestSystemMemoryData = this.guestsMemory.get(guestName);
		if (guestSystemMemoryData == null) {
			guestSystemMemoryData = new HashMap<zVMsystem, zVMMemory>();
			this.guestsMemory.put(guestName, guestSystemMemoryData);
		}
		return guestSystemMemoryData.get(sys);
	}

	/**
	 * Records the memory applied by a DEFINE STORAGE command, so the merge pass keeps it instead
	 * of using profile memory.
	 */
	private void setGuestMemoryPerSystem(String guestName, zVMsystem sys, zVMMemory memory) {
		HashMap<zVMsystem, zVMMemory> guestSystemMemoryData = this.guestsMemory.get(guestName);
		if (guestSystemMemoryData == null) {
			guestSystemMemoryData = new HashMap<zVMsystem, zVMMemory>();
			this.guestsMemory.put(guestName, guestSystemMemoryData);
		}
		guestSystemMemoryData.put(sys, memory);
	}

	/**
	 * Trims the combined CPU map to the maximum and stores the count and type in the per-system
	 * map. Only non-NONE_STMT CPUs are dropped, starting with the last added. Example: max 2 with
	 * CPU 00 and 01 as statements plus DEFINE CPU 02 and 03 removes 03, then 02, leaving 2.
	 * Statement CPUs are never removed, so the count may stay above the maximum.
	 */
	private void validateAndSetDirectoryCPUs(LinkedHashMap<String, ECpuType> cpus, HashMap<String, Object> tmpGuestPerSysData, String guestName, zVMsystem sys) {
		if (cpus != null && !cpus.isEmpty()) {
			int maxCpus = (int)tmpGuestPerSysData.get("VM_User_Max_CPUs");
			// A stored maximum below 1, including the unset -1, is read as 64. The value must be
			// present and an Integer, or the unboxing cast throws.
			if (maxCpus < 1) {
				maxCpus = 64;
			}
			// A map already within the maximum skips trimming.
			if (cpus.size() > maxCpus) {
				// Drop CPUs defined by DEFINE CPU, last defined first, until the count fits
				List<String> reverseOrderedKeys = new ArrayList<>(cpus.keySet());
				Collections.reverse(reverseOrderedKeys);
				for (String cpu : reverseOrderedKeys) {
					// The loop stops once the count fits, or, while still too many, once no
					// NONE_COMMAND, CP or IFL CPU is left. Other remaining types do not keep it
					// going on their own.
					if (!(cpus.size() > maxCpus) || (!(cpus.size() <= maxCpus) && !cpus.containsValue(ECpuType.NONE_COMMAND) && !cpus.containsValue(ECpuType.CP) && !cpus.containsValue(ECpuType.IFL))) break;
					// NONE_STMT entries come from CPU statements and are kept; DEFINE CPU entries
					// of any type may be removed.
					if (cpus.get(cpu) != ECpuType.NONE_STMT) {
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"There are more CPUs than allowed for guest " + guestName + " and system " + sys.getName() + ". MACHINE = " + maxCpus + ". Ignoring CPU " + cpu + " which is defined using the DEFINE CPU command.",WAVEDebug.DEBUG_LVL_DEBUG);
						cpus.remove(cpu);
					}
				}
			}
			// Trimming can only remove DEFINE CPU entries, so the map may become empty when every
			// CPU came from DEFINE CPU.
			if (cpus != null && !cpus.isEmpty()) {
				tmpGuestPerSysData.put("VM_User_Num_CPU", cpus.size());
				// Having both CP and IFL is logged as an error. The count is already stored, but
				// VM_User_CPU_Type is not set, so it keeps any earlier value, which is absent on a
				// map fresh from the scan.
				if (cpus.containsValue(ECpuType.CP) && cpus.containsValue(ECpuType.IFL)) {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Found an invalid configuration of CPU type for guest " + guestName + " on system " + sys + ". The directory cannot have both CP and IFL type CPUs at the same time.",WAVEDebug.DEBUG_LVL_ERROR);
					return;
				} else {
					// The guest type is worked out from all CPU types by zVMuser.getGuestCpuType
					// and stored by enum name.
					ECpuType type = zVMuser.getGuestCpuType(cpus.values());
					tmpGuestPerSysData.put("VM_User_CPU_Type", type.name());
				}
			} else {
				handleNoCpus(cpus, tmpGuestPerSysData);
			}
		} else {
			handleNoCpus(cpus, tmpGuestPerSysData);
		}
	}

	/**
	 * With no CPUs, the count is 0 and the type is the NONE_STMT name, so the DB comparison always
	 * finds both keys.
	 */
	private void handleNoCpus(LinkedHashMap<String, ECpuType> cpus, HashMap<String, Object> tmpGuestPerSysData) {
		tmpGuestPerSysData.put("VM_User_Num_CPU", 0);
		tmpGuestPerSysData.put("VM_User_CPU_Type", ECpuType.NONE_STMT.name());
	}

	/**
	 * Returns the directory text with the password word of its USER or IDENTITY line masked.
	 */
	private String maskDirectoryPassword(String dirText) {
		// (?im) makes the match case-insensitive and line-based. The first line anywhere in the
		// text that starts with a U or IDENT word has its third word replaced. Example: "SYSAFFIN
		// SYSA\nUSER LINUX01 PW1 1G 2G G" becomes "SYSAFFIN SYSA\nUSER LINUX01 XXXXXXXX 1G 2G G".
		return dirText.replaceFirst("(?im)^((?:U\\S*|IDENT\\S*)[ \\t]+\\S+[ \\t]+)\\S+", "$1XXXXXXXX");
	}

	/**
	 * Queries the system's signal shutdown time through its own API connection. When it differs
	 * from the cached value, it is written to the DB, set on the system object and announced.
	 * Connection and query failures are only logged as warnings.
	 */
	private void updateSignaShutdowntime(zVMsystem tmpSys) {
		ConnectionTozVMAPI tmpApiConn;
		try {
			tmpApiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(tmpSys);
			UnifiedExternalReturnObject<Integer> signalShutdowntimeQuery = tmpApiConn.signalShutdowntimeQuery(this.getAuditToken(), this.getRequestor());
			if (signalShutdowntimeQuery != null && signalShutdowntimeQuery.isEndedOK()) {
				Integer currTime = signalShutdowntimeQuery.getReturnData();
				// A returned 0 is treated as 32767 before the range check and comparison. Example:
				// 0 is stored as 32767, 300 is compared as is, and 40000 is rejected.
				if (currTime == 0) {
					currTime = 32767;
				}
				// Values outside 0 to 32767 are logged as errors and neither stored nor announced.
				if (currTime < 0 || currTime > 32767) {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), 
										   "Unexpected signal shutdowntime (" + currTime + ") for z/VM System " + tmpSys.getName(), 
										   WAVEDebug.DEBUG_LVL_ERROR);
					return;
				}
				// Both values are boxed, so equals is used; a null cached value counts as
				// different.
				if (!currTime.equals(tmpSys.getSignalShutdowntime())) {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), 
										   "Setting signal shutdowntime (" + currTime + ") in DB for z/VM System " + tmpSys.getName(), 
										   WAVEDebug.DEBUG_LVL_INFORMATION);
					// The in-memory system object is updated only after the DB write succeeds, so
					// the two stay in step.
					UnifiedExternalReturnObject<Boolean> updateSystemSignalShutdowntime = ConnectionToSQLSystem.getInstance().updateSystemSignalShutdowntime(tmpSys.getName(), currTime);
					if (updateSystemSignalShutdowntime.isEndedOK()) {
						tmpSys.setSignalShutdowntime(currTime);
						BTSMessagezVMObjectChanged changeMsg = 
								new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMSystem", tmpSys.getName(), false);
						BTSMasterService.getInstance().queueMessage(changeMsg);
					}
					else {
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), 
											   "Unable to update signal shutdowntime for z/VM System " + tmpSys.getName() + " in the DB", 
											   WAVEDebug.DEBUG_LVL_ERROR);							
					}
				}
				else {
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), 
										   "Signal shutdowntime (" + currTime + ") did not change for z/VM System " + tmpSys.getName(), 
										   WAVEDebug.DEBUG_LVL_DEBUG);												
				}
			}
			else {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), 
									   "Failed to query signal shutdowntime for z/VM System " + tmpSys.getName(), 
									   WAVEDebug.DEBUG_LVL_WARNING);								
			}
		} catch (BTSNoSuchElementException e) {
			// A missing connection for this system is only a warning, so one system without a
			// connection does not stop the directory refresh.
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), 
								   "Unable to get TVPAPI connection for z/VM System " + tmpSys.getName() + " for signal shutdowntime retrieval", 
								   WAVEDebug.DEBUG_LVL_WARNING);				
		}
	}

	/**
	 * Sets VM_User_Profile_ID to "SYSTEM.PROFILE" for each relevant system, so the merge pass can
	 * find the profile's data for that same system. The profile name, the second token, is added
	 * once to the shared list, and only when at least one system is relevant.
	 */
	private String parseINCLUDE(String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem,HashMap<String, Object>> masterPerSystemDataMapForGuest, List<String> profilesFromIncludeList) {
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Found INCLUDE in line "+line,WAVEDebug.DEBUG_LVL_DEBUG);
		String[] includeParms = line.split(" ");
		String profName = includeParms[1];
		Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
		while(relevantSysI.hasNext()) {
			zVMsystem tmpRelevantSys = relevantSysI.next();
			HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
			// The profile ID is written per system, so an INCLUDE under a SYSAFFIN binds the
			// profile only on those systems.
			tmpPerSystemMap.put("VM_User_Profile_ID", tmpRelevantSys.getName() + "." + profName);
			if (!profilesFromIncludeList.contains(profName)) {
				profilesFromIncludeList.add(profName);
			}
		}
		return profName;
	}

	/**
	 * Stores the size from the second token on the relevant systems only when it converts to 0 or
	 * more. The converted value, possibly -1, is returned either way, and profiles store it as
	 * given.
	 */
	private int parseMINSTORAGE(String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem,HashMap<String, Object>> masterPerSystemDataMapForGuest) {
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Found STORAGE in line "+line,WAVEDebug.DEBUG_LVL_DEBUG);
		// The size token is converted by WAVEconv.getStorageInMB.
		int minMemInt = WAVEconv.getStorageInMB(line.split(" ")[1]);
		if (minMemInt > -1) {
			Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
			while(relevantSysI.hasNext()) {
				zVMsystem tmpRelevantSys = relevantSysI.next();
				HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
				tmpPerSystemMap.put("VM_User_Memory_Initial", minMemInt);
			}
		}
		return minMemInt;
	}

	/**
	 * Same rule as parseMINSTORAGE, for the VM_User_Memory_Max key.
	 */
	private int parseMAXSTORAGE(String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem,HashMap<String, Object>> masterPerSystemDataMapForGuest) {
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Found MAXSTORAGE in line "+line,WAVEDebug.DEBUG_LVL_DEBUG);
		int maxMemInt = WAVEconv.getStorageInMB(line.split(" ")[1]);
		if (maxMemInt > -1) {
			Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
			while(relevantSysI.hasNext()) {
				zVMsystem tmpRelevantSys = relevantSysI.next();
				HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
				tmpPerSystemMap.put("VM_User_Memory_Max", maxMemInt);
			}
		}
		return maxMemInt;
	}

	/**
	 * Stores the second token as the class on each relevant system, overriding the class taken
	 * from the USER line.
	 */
	private void parseCLASS(String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem,HashMap<String, Object>> masterPerSystemDataMapForGuest) {
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Found CLASS in line "+line,WAVEDebug.DEBUG_LVL_DEBUG);
		String newClass = line.split(" ")[1];
		Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
		while(relevantSysI.hasNext()) {
			zVMsystem tmpRelevantSys = relevantSysI.next();
			HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
			tmpPerSystemMap.put("VM_User_Authrization_Class", newClass);
		}
	}

	/**
	 * Adds an MDISK's size in bytes to the disk space of each relevant system. Token 3 decides the
	 * form: DEVNO looks up the real device in token 4 in the DASD table, and V-DISK and T-DISK are
	 * only logged. Otherwise token 4 is either END, meaning from the start in token 3 to the size
	 * of the volume in token 5, or a unit count.
	 */
	private void parseMDISK(String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem,HashMap<String, Object>> masterPerSystemDataMapForGuest) {
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Found MDISK in line "+line,WAVEDebug.DEBUG_LVL_DEBUG);
		String[] mdiskParms = line.split(" ");
		// A DEVNO MDISK needs the device address in token 4; shorter lines are logged as errors.
		if (mdiskParms[3].equals("DEVNO")) {
			if (mdiskParms.length >= 5) {
				String rdev = mdiskParms[4];
				Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
				while(relevantSysI.hasNext()) {
					zVMsystem tmpRelevantSys = relevantSysI.next();
					UnifiedExternalReturnObject<Integer> volumeSizeRet = ConnectionToSQLDasdVolumes.getInstance().getDASDVolumeSizeByRealDevice(tmpRelevantSys.getName(), rdev);
					UnifiedExternalReturnObject<String> volDevTypeRet = ConnectionToSQLDasdVolumes.getInstance().getDASDVolumeDevTypeByRealDevice(tmpRelevantSys.getName(), rdev);
					if (volumeSizeRet.isEndedOK() && volDevTypeRet.isEndedOK()) {
						int volumeSize = volumeSizeRet.getReturnData();
						String volumeDevType = volDevTypeRet.getReturnData();
						HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
						long currDiskSpace = (long)tmpPerSystemMap.get("VM_User_Diskspace");
						long byteCount = ((long)volumeSize);
						// Device types starting with "9336" count 512 bytes per unit. All others
						// count 727 × 1024 = 744,448 bytes per unit.
						if (volumeDevType.startsWith("9336")) {
							byteCount *= 512L;
						} else {
							byteCount *= 727L * 1024L;
						}
						currDiskSpace += byteCount;
						tmpPerSystemMap.put("VM_User_Diskspace", currDiskSpace);
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Error retrieving matching DASD for DEVNO MDISK statement in user directory. The size of this MDISK will not be added to the total disk size for this z/VM Guest."
	+"Line is: "+line,WAVEDebug.DEBUG_LVL_WARNING);
					}
				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Error parsing DEVNO MDISK statement in user directory. The size of this MDISK will not be added to the total disk size for this z/VM Guest."
	+"Line is: "+line,WAVEDebug.DEBUG_LVL_ERROR);
			}
			
		}
		else if (mdiskParms[3].equals("V-DISK") || mdiskParms[3].equals("T-DISK")) {
			// Virtual and temporary disks add nothing to the disk space.
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Found a "+mdiskParms[3]+" MDISK statement in user directory. The size of this MDISK will not be added to the total disk size for this z/VM Guest.",WAVEDebug.DEBUG_LVL_WARNING);
		}
		else {
			// For END, the unit count is the volume size from the DB minus the start unit.
			// Example: start 1 on a volume of size 3339 gives 3338 × 744,448 = 2,484,967,424 bytes
			// for a non-9336 type.
			if (mdiskParms[4].equals("END")) {
				String dasdVolser = mdiskParms[5];
				int startUnit = WAVEconv.str2int(mdiskParms[3]);
				Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
				while(relevantSysI.hasNext()) {
					zVMsystem tmpRelevantSys = relevantSysI.next();
					UnifiedExternalReturnObject<Integer> volSizeRet = ConnectionToSQLDasdVolumes.getInstance().getDASDVolumeSize(tmpRelevantSys.getName(), dasdVolser);
					if (volSizeRet.isEndedOK()) {
						int endUnit = volSizeRet.getReturnData();
						String volumeDevType = mdiskParms[2];
						// The start must be 0 or more and below a positive volume size. Otherwise
						// nothing is added and a warning is logged.
						if (startUnit >= 0 && endUnit > 0 && endUnit > startUnit) {
							HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
							long currDiskSpace = (long)tmpPerSystemMap.get("VM_User_Diskspace");
	                                                long byteCount = ((long)(endUnit - startUnit));
	                                                if (volumeDevType.startsWith("9336")) {
	                                                        byteCount *= 512L;
	                                                } else {
	                                                        byteCount *= 727L * 1024L;
	                                                }
	                                                currDiskSpace += byteCount;
	                                                tmpPerSystemMap.put("VM_User_Diskspace", currDiskSpace);
						}
						else {
							WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Error while calculating the size of MDISK statement in user directory. The size of this MDISK will not be added to the total disk size for this z/VM Guest."
	+"Line is: "+line,WAVEDebug.DEBUG_LVL_WARNING);						
						}
					}
					else {
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + this.getRequest().getRequestID(), "Error retrieving matching DASD for MDISK statement in user directory. The size of this MDISK will not be added to the total disk size for this z/VM Guest."
	+"Line is: "+line,WAVEDebug.DEBUG_LVL_WARNING);
					}
				}
			}
			else {
				// The size token is read as a unit count. Example: "MDISK 0191 3390 1 10 VOL001"
				// adds 10 × 744,448 = 7,444,480 bytes, and a 9336 type with 1000 units adds
				// 512,000 bytes.
				int minidiskSize = Integer.parseInt(mdiskParms[4]);
				Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
				while(relevantSysI.hasNext()) {
					zVMsystem tmpRelevantSys = relevantSysI.next();
					String volumeDevType = mdiskParms[2];
					HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
					long currDiskSpace = (long)tmpPerSystemMap.get("VM_User_Diskspace");
					long byteCount = ((long)minidiskSize);
                                        if (volumeDevType.startsWith("9336")) {
                                                byteCount *= 512L;
                                        } else {
                                                byteCount *= 727L * 1024L;
                                        }
					currDiskSpace += byteCount;
					tmpPerSystemMap.put("VM_User_Diskspace", currDiskSpace);
				}
			}
		}		
	}

  /**
   * For each relevant system, resolves "SYSTEM.ADDR" to a unique device ID and appends a
   * Directory-context link owned by "SYSTEM.GUEST". For DASD devices the volume size is also added
   * to disk space. A device unknown on one system is logged and skipped only for that system.
   */
  private void parseDEDICATE(String guestName, String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found DEDICATED DEVICE in line " + line, WAVEDebug.DEBUG_LVL_DEBUG);
    String[] dedParms = line.split(" ");
    // The real address is token 2 passed through WAVEstr.left with length 4; token 1 is the
    // guest's virtual address.
    String realDeviceAddress = WAVEstr.left(dedParms[2], 4);
    Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
    while (relevantSysI.hasNext()) {
      zVMsystem tmpRelevantSystem = relevantSysI.next();
      UnifiedExternalReturnObject<String> dedDeviceUniqueIDRet = ConnectionToSQLDevices.getInstance().getUniqueIDForRealDeviceID(tmpRelevantSystem.getName() + "." + realDeviceAddress);
      if (!dedDeviceUniqueIDRet.isEndedOK()) {
        waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), GlobalProductName.productShortName + " could not find information about dedicated device " + realDeviceAddress + " for z/VM user in z/VM system " + tmpRelevantSystem.getName(), WAVEDebug.DEBUG_LVL_WARNING);
      } else {
        String dedDeviceUniqueID = dedDeviceUniqueIDRet.getReturnData();
        HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSystem);
        // The VM-side DEDICATE list was created empty for every system during the scan, so it is
        // present here.
        List<RealDeviceDedicatedLink> dedicateLinkList = (List<RealDeviceDedicatedLink>) new UnCheckedObjectCaster().cast(tmpPerSystemMap.get("DEDICATE"));
        RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(dedDeviceUniqueID, "zVMUser", tmpRelevantSystem.getName() + "." + guestName, tmpRelevantSystem.getName() + "." + realDeviceAddress, "Directory");
        dedicateLinkList.add(newLink);
        UnifiedExternalReturnObject<HashMap<String, String>> uniqueIDInfoRet = ConnectionToSQLDevices.getInstance().getUniqueIDPropertiesForUniqueID(dedDeviceUniqueID);
        if (uniqueIDInfoRet.isEndedOK()) {
          zVMRealDeviceUniqueID uniqueIDInfo = new zVMRealDeviceUniqueID(uniqueIDInfoRet.getReturnData());
          // Only DASD devices add disk space; other device types only get a link.
          if (uniqueIDInfo.getDeviceType().equals("DASD")) {
            UnifiedExternalReturnObject<Integer> volumeCYLsRet = ConnectionToSQLDasdVolumes.getInstance().getDASDVolumeSizeByRealDevice(tmpRelevantSystem.getName(), realDeviceAddress);
            if (volumeCYLsRet.isEndedOK()) {
              long dedCyls = volumeCYLsRet.getReturnData();
              // Dedicated DASD always uses the 727 × 1024 factor, without the 9336 distinction
              // used for minidisks.
              long dedSizeInBytes = dedCyls * 727 * 1024;
              long currDiskSpace = (Long) tmpPerSystemMap.get("VM_User_Diskspace");
              currDiskSpace += dedSizeInBytes;
              tmpPerSystemMap.put("VM_User_Diskspace", currDiskSpace);
            } else {
              waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Could not get DASD volume size at address " + realDeviceAddress + ". Disk space calculation for z/VM User " + guestName + " is inaccurate. z/VM system: " + tmpRelevantSystem.getName(), WAVEDebug.DEBUG_LVL_WARNING);
            }
          }
        } else {
          waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Could not get device type for unique ID " + dedDeviceUniqueID, WAVEDebug.DEBUG_LVL_WARNING);
        }
      }
    }
  }

  /**
   * Only COMMAND lines whose second token starts with DEF are handled; other commands are ignored.
   */
  private void parseCOMMAND(String guestName, String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found COMMAND in line " + line, WAVEDebug.DEBUG_LVL_DEBUG);

    String[] lineArr = line.split(" ");
    if (lineArr.length > 1 && lineArr[1].startsWith("DEF")) {
      parseCommandDefine(guestName, line, relevantSystemList, masterPerSystemDataMapForGuest);
    }
  }

  /**
   * DEFINE CPU adds the parsed CPUs to the per-guest cache for each relevant system. DEFINE with a
   * third token starting with ST applies memory to the per-system maps and the memory cache.
   */
  private void parseCommandDefine(String guestName, String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found COMMAND DEFINE in line " + line, WAVEDebug.DEBUG_LVL_DEBUG);

    String[] lineArr = line.split(" ");
    // The third token is compared without regard to case, so the same dispatch works for
    // upper-cased and original lines.
    if (lineArr.length > 2 && lineArr[2].equalsIgnoreCase("CPU")) {
      Map<String, ECpuType> cpus = parseCommandDefineCPU(guestName, line, relevantSystemList);
      if (cpus != null) {
        addNewCpusToCurrMapping(cpus, line, guestName, relevantSystemList, masterPerSystemDataMapForGuest);
      }
    } else if (lineArr.length > 2 && lineArr[2].toUpperCase().startsWith("ST")) {
      // A null memory result leaves the storage values from STORAGE or the USER line in place.
      zVMMemory memory = parseCommandDefineStorage(guestName, line);
      if (memory != null) {
        setMemoryToGuestsBySystem(guestName, memory.getOnlineMemory(), memory.getStandbyMemory(), memory.getReservedMemory(), relevantSystemList, masterPerSystemDataMapForGuest);
      }
    }
  }

  /**
   * Returns addresses mapped to their CPU type, or null for fewer than four tokens, an unknown
   * TYPE or an AS CPU clause. Without TYPE, every CPU is NONE_COMMAND. Example: "COMMAND DEFINE
   * CPU 01 02 TYPE IFL" reads tokens 3 to 4 and gives {01: IFL, 02: IFL}.
   */
  private Map<String, ECpuType> parseCommandDefineCPU(String guestName, String line, List<zVMsystem> relevantSystemList) {
    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found COMMAND DEFINE CPU in line " + line, WAVEDebug.DEBUG_LVL_DEBUG);

    ECpuType type = ECpuType.NONE_COMMAND;
    String[] lineArr = line.split(" ");

    // line syntax check. need to make sure using the right tokenization in the command, so we trap irregularities
    // DEFINE CPU addr [addr1 addr2 ..]                                 (minimum 4)
    // DEFINE CPU addr-range1 [addr-range2 ...]                         (minimum 4)
    // DEFINE CPU addr [addr1 addr2 ...] TYPE {CP|ZIP|IFL|ICF|UFD|IFA}  (minimum 6)
    // DEFINE CPU addr [addr1 addr2 ...] TYPE =
    // DEFINE CPU addr AS CPU new-addr                                  (minimum 6)
    // DEFINE CPU addr-range AS CPU new-addr-range
    // "Notice:
    // New-addr-range cannot overlap addr-range".

    if (lineArr.length < 4) {
      waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found an invalid DEFINE CPU command in the user directory of guest " + guestName + ", systems: " + relevantSystemList + ": " + line, WAVEDebug.DEBUG_LVL_DEBUG);
      return null;
    }

    // TYPE must be the second-to-last token, and its value must match an ECpuType constant name
    // exactly.
    if (lineArr[lineArr.length - 2].equalsIgnoreCase("TYPE")) {
      try {
        type = ECpuType.valueOf(lineArr[lineArr.length - 1]);
      }
      catch (IllegalArgumentException e) {
        waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found an invalid CPU type in the user directory of guest " + guestName + ", systems: " + relevantSystemList + ": " + line, WAVEDebug.DEBUG_LVL_DEBUG);
        return null;
      }
    }

    // The AS CPU check is on the raw line, so any line containing that phrase is rejected.
    if (line.contains("AS CPU")) {
      waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Not supporting a permutation of COMMAND DEFINE CPU with address changing (AS CPU). Guest: " + guestName + ", systems: " + relevantSystemList + ": " + line, WAVEDebug.DEBUG_LVL_DEBUG);
      return null;
    }

    Map<String, ECpuType> cpus = new LinkedHashMap<>();
    // A range in token 3 expands to every address from start to end, using Integer.toHexString for
    // the keys; only token 3 is read. Example: "0-3" gives "0", "1", "2" and "3". Listed addresses
    // go through GuestCurrentCpusDescriptor.cleanCpuId instead.
    if (lineArr[3].contains("-")) {
      String[] range = lineArr[3].split("-");
      if (isCpuAddressValid(range[0], line, guestName, relevantSystemList) && isCpuAddressValid(range[1], line, guestName, relevantSystemList)) {
        for (int i = WAVEconv.hex2int(range[0]); i <= WAVEconv.hex2int(range[1]); i++) {
          cpus.put(Integer.toHexString(i), type);
        }
      }
    } else {
      int startIdx = 3;
      int endIdx = lineArr.length - 1;
      // With TYPE present, the last two tokens are excluded from the address list.
      if (type != ECpuType.NONE_COMMAND) {
        endIdx = lineArr.length - 3;
      }

      for (int i = startIdx; i <= endIdx; i++) {
        if (isCpuAddressValid(lineArr[i], line, guestName, relevantSystemList)) {
          cpus.put(GuestCurrentCpusDescriptor.cleanCpuId(lineArr[i]), type);
        }
      }
    }

    return cpus;
  }

  /**
   * For each relevant system, adds the new addresses to the cached CPU map. At the first address
   * already present, the rest of the line is skipped for that system, but addresses added before
   * it remain.
   */
  private void addNewCpusToCurrMapping(Map<String, ECpuType> newCpus, String line, String guestName, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    for (zVMsystem sys : relevantSystemList) {
      Map<String, ECpuType> currCpus = getGuestCpusPerSystem(guestName, sys);

      for (String cpuId : newCpus.keySet()) {
        // This duplicate check applies only to DEFINE CPU. CPU statements overwrite existing
        // addresses instead.
        if (currCpus.containsKey(cpuId)) {
          WAVECORManager waveCOR = WAVECORManager.getInstance();
          waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "CPU with address " + cpuId + " already exists for guest: " + guestName + ", system: " + sys.getName() + ". Ignoring line: " + line, WAVEDebug.DEBUG_LVL_DEBUG);
          break;
        }

        validateAndAddCpuToMap(currCpus, cpuId, newCpus.get(cpuId), line, guestName, relevantSystemList);
      }
    }
  }

  /**
   * Validates the address again, then stores it under its cleaned form with the given type.
   */
  private void validateAndAddCpuToMap(Map<String, ECpuType> currCPUIds, String cpu, ECpuType type, String line, String guestName, List<zVMsystem> relevantSystemList /*last three parms only for error log*/) {
    if (isCpuAddressValid(cpu, line, guestName, relevantSystemList)) {
      currCPUIds.put(GuestCurrentCpusDescriptor.cleanCpuId(cpu), type);
    }
  }

  /**
   * Valid addresses convert to 0 to 63, hex 0 to 3F. Anything outside that range is rejected and
   * logged.
   */
  private boolean isCpuAddressValid(String cpu, String line, String guestName, List<zVMsystem> relevantSystemList /*last three parms only for error log*/) {
    boolean isValid = true;
    int id = WAVEconv.hex2int(cpu);
    if (id < 0 || id > 63) {
      WAVECORManager waveCOR = WAVECORManager.getInstance();
      waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
          "Found an invalid CPU address in the user directory of guest " + guestName + ", systems: " + relevantSystemList + ": " + line + " The CPU ID is not in the range of [0,63].", WAVEDebug.DEBUG_LVL_DEBUG);
      isValid = false;
    }

    // A converted value of -1 is logged a second time with a general message; it is already
    // outside the range above.
    if (id == -1) {
      WAVECORManager waveCOR = WAVECORManager.getInstance();
      waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(),
          "Found an invalid CPU address in the user directory of guest " + guestName + ", systems: " + relevantSystemList + ": " + line, WAVEDebug.DEBUG_LVL_DEBUG);
      isValid = false;
    }

    return isValid;
  }

  /**
   * A CPU statement adds token 1 as a NONE_STMT CPU to each relevant system's cache.
   */
  private void parseCPU(String line, String guestName, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found CPU in line " + line, WAVEDebug.DEBUG_LVL_DEBUG);

    for (zVMsystem tmpRelevantSystem : relevantSystemList) {
      Map<String, ECpuType> currCPUIds = getGuestCpusPerSystem(guestName, tmpRelevantSystem);
      // An existing address is overwritten with NONE_STMT, which protects it from trimming.
      validateAndAddCpuToMap(currCPUIds, line.split(" ")[1], ECpuType.NONE_STMT, line, guestName, relevantSystemList);
    }
  }

  /**
   * Stores the MACHINE count on each relevant system only when parseMACHINE returns something
   * other than -1.
   */
  private void parseMACHINEperSystem(String line, String guestName, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    Integer maxCpus = parseMACHINE(line);
    if (maxCpus != -1) {
      for (zVMsystem tmpRelevantSys : relevantSystemList) {
        HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
        tmpPerSystemMap.put("VM_User_Max_CPUs", maxCpus);
      }
    }
  }

  /**
   * Reads "MACHINE mode count". Exactly three tokens are required, so "MACHINE ESA 8" gives 8 and
   * "MACHINE ESA" gives -1.
   */
  private Integer parseMACHINE(String line) {

    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found MACHINE in line " + line, WAVEDebug.DEBUG_LVL_DEBUG);
    Integer maxCpus = -1;
    String[] lineArr = line.split(" ");
    // A third token that is not a number makes Integer.valueOf throw.
    if (lineArr.length == 3) {
      maxCpus = Integer.valueOf(lineArr[2]);
    }

    return maxCpus;
  }

  /**
   * Writes initial, standby and reserved memory to each relevant system and caches the same values
   * as a zVMMemory.
   */
  private void setMemoryToGuestsBySystem(String guestName, int initialSize, int standbySize, int reservedSize, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    for (zVMsystem tmpRelevantSystem : relevantSystemList) {
      HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSystem);
      tmpPerSystemMap.put("VM_User_Memory_Initial", initialSize);
      tmpPerSystemMap.put("VM_User_Memory_Standby", standbySize);
      tmpPerSystemMap.put("VM_User_Memory_Reserved", reservedSize);
      // Caching marks the guest as having its own command memory on this system, which stops the
      // profile pass from replacing it.
      setGuestMemoryPerSystem(guestName, tmpRelevantSystem, new zVMMemory(initialSize, standbySize, reservedSize));
    }
  }

  /**
   * Returns token 1 as the account name and stores it only on relevant systems that have no
   * account yet, so the first ACCOUNT per system wins.
   */
  private String parseACCT(String line, List<zVMsystem> relevantSystemList, HashMap<zVMsystem, HashMap<String, Object>> masterPerSystemDataMapForGuest) {
    WAVECORManager waveCOR = WAVECORManager.getInstance();
    waveCOR.updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Found account in line " + line, WAVEDebug.DEBUG_LVL_DEBUG);
    String newAcct = line.split(" ")[1];
    Iterator<zVMsystem> relevantSysI = relevantSystemList.iterator();
    while (relevantSysI.hasNext()) {
      zVMsystem tmpRelevantSys = relevantSysI.next();
      HashMap<String, Object> tmpPerSystemMap = masterPerSystemDataMapForGuest.get(tmpRelevantSys);
      String oldAcct = (String) tmpPerSystemMap.get("VM_User_Acct");
      // An empty stored account counts as unset, so a later statement can fill it.
      if ((oldAcct == null) || (oldAcct.length() == 0)) {
        tmpPerSystemMap.put("VM_User_Acct", newAcct);
      }
    }
    return newAcct;
  }

  /**
   * Audit records use the SystemName request parameter, or "N/A" when it is absent, for example
   * when the API system was picked automatically.
   */
  @Override
  protected String getSystemForAuditMessage() {
    String sys = (String) getRequest().getParameterValue("SystemName");
    if (sys == null) {
      return "N/A";
    } else {
      return sys;
    }
  }

  /**
   * The four generic audit hooks return null. This class writes its audit records itself through
   * writeAuditMessage and compareUpdatesAndWriteAudit.
   */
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

  /**
   * Pairs an object name with the request's system name, or "N/A".
   */
  private LinkedList<String> buildAuditParameters(String objName) {
    return WAVEstr.convertStringsToLinkedList(new String[]{objName, getSystemForAuditMessage()});
  }

  /**
   * Pairs an object name with an explicit system name, used when one change is audited once per
   * directory system.
   */
  private LinkedList<String> buildAuditParameters(String objName, String objSystem) {
    return WAVEstr.convertStringsToLinkedList(new String[]{objName, objSystem});
  }

  /**
   * Parameters for dedicated-link audits: owner type, device ID, the literal "guest", owner ID,
   * and the request's system name or "N/A".
   */
  private LinkedList<String> buildAuditParasDedicatedDeivce(String devType, String devName, String guest) {
    return WAVEstr.convertStringsToLinkedList(new String[]{devType, devName, "guest", guest, getSystemForAuditMessage()});
  }
}
