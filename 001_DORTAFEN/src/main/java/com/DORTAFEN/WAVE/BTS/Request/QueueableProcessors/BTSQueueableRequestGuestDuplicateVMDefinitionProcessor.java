/*
 * Creates a new z/VM guest by copying the directory entry of an existing guest and then
 * registering, configuring and verifying the copy. process reads the request parameters and checks
 * them. It queries the source guest's directory through the system's API connection and rewrites
 * each line into a new entry: the USER statement is rebuilt, some statements are dropped, and
 * MDISK lines are recast for the directory manager in use. It then adds storage, CPU and MACHINE
 * statements, creates the guest and records it in the database through an internal create
 * processor. Next it sets the password and runs dedicate-device and network-connect processors,
 * which all read their inputs from the same shared request parameter map. The fields currSystem,
 * newGuestName and the two database property holders are filled in process and read by
 * splitDefenitions and perSystemAdd, so those helpers only work after process has set them.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal.BTSInternalRequestGuestCreateNewProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLProfiles;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMMemory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestGuestDuplicateVMDefinitionProcessor
		extends BTSQueueableRequestGuestProcessor
{
	/**
	 * System resolved from the "sysName" parameter at the start of process; perSystemAdd later
	 * uses its directory ID to find every system sharing that directory.
	 */
	private zVMsystem									currSystem;

	/**
	 * One property map per system sharing the directory, filled by perSystemAdd and handed to the
	 * internal create processor as "CreatespecificListMap"; null until process allocates it just
	 * before the database step.
	 */
	private List<HashMap<String, Object>>				perSystemGuestDBPropertiesList	= null;
	/**
	 * System-independent guest properties copied out by splitDefenitions and handed to the
	 * internal create processor as "CreateCommonMap".
	 */
	private HashMap<String, Object>						generelGuestDBProperties		= null;

	/**
	 * Name of the guest being created, taken from the "guestName" parameter; it goes into the USER
	 * statement and into per-system IDs of the form SYSTEM.GUEST.
	 */
	private String										newGuestName;

	/**
	 * Holds two integers and a copied map from disk key to integer; the constructor takes a copy,
	 * so later changes to the caller's map do not reach this object.
	 */
	static class NewDiskMapForGuest
	{
		int								rc;
		int								rs;
		/**
		 * Never null: a null map passed to the constructor just leaves it empty.
		 */
		HashMap<String, Integer>		diskMap	= new HashMap<String, Integer>();

		public NewDiskMapForGuest(int rc, int rs, HashMap<String, Integer> newDiskMap)
		{
			this.rc = rc;
			this.rs = rs;

			if (newDiskMap != null)
				diskMap.putAll(newDiskMap);
		}

		public int getRC()
		{
			return rc;
		}

		public int getRS()
		{
			return rs;
		}

		/**
		 * Returns the internal map itself, so changes made by the caller are visible through this
		 * object.
		 */
		public HashMap<String, Integer> getNewDiskMap()
		{
			return diskMap;
		}
	}

	/**
	 * Runs the whole duplication in a fixed order. All validation failures throw before
	 * guestCreate is called. After creation, a failed database add or directory lookup still
	 * throws, but a failed password set or final directory save is only logged. Progress windows
	 * are set through "startAt"/"endAt": 20–40 for the database add, 40–50 for dedicates and 70–90
	 * for each network connection, ending at 100.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
		String sysName = (String) getRequest().getParameterValue("sysName");
		newGuestName = (String) getRequest().getParameterValue("guestName");
		String guestPropertiesStr = (String) getRequest().getParameterValue("guestPropertiesMap");
		String AGCEntryStr = (String) getRequest().getParameterValue("AGCEntry");
		String guestPassword = (String) getRequest().getParameterValue("guestPassword");
		String origGuestName = (String) getRequest().getParameterValue("origGuestName");
		String dasdGroupId = (String) getRequest().getParameterValue("dasdGroup");

		// Encoded map of virtual address to real device address; devices listed here are dedicated
		// to the new guest once it exists.
		String dedicateStorageMapStr = (String) getRequest().getParameterValue("SCSI");

		// Encoded list of three-element entries: segment ID, virtual network ID and network type.
		String networkMapStr = (String) getRequest().getParameterValue("networkMap");

		// get the system
		currSystem = zVMsystemManager.getInstance().getSystemByName(sysName);

		// Fails before any ENQ is taken or any API call is made when the named system is unknown.
		if (currSystem == null)
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + newGuestName);

		// add the current enq to the requestor own enq list
		addExsistingVolatileENQ("USER_UPDATE_ENQ_"
				+ currSystem.getDirectoryID().toString() + "." + newGuestName);

		HashMap<String, Object> guestPropertiesMap = null;
		if(guestPropertiesStr != null){
			guestPropertiesMap = getRequest().decodeHashMap(guestPropertiesStr);
		}

		// A missing or empty properties map aborts; later steps write "VM_User_Directory_Entry"
		// into this map, so it must exist.
		if(guestPropertiesMap == null || guestPropertiesMap.isEmpty())
			throw new BTSExceptionRequestProcessor("No properties were given to the new guest ");

		// These values are strings and are converted with WAVEconv.str2int below; the same keys
		// are also copied into every per-system database map.
		String newNumCpusStr = (String) guestPropertiesMap.get("VM_User_Num_CPU");
		String maxNumCpusStr = (String) guestPropertiesMap.get("VM_User_Max_CPUs");
		String initialMemoryStr = (String) guestPropertiesMap.get("VM_User_Memory_Initial");
		String maxMemoryStr = (String) guestPropertiesMap.get("VM_User_Memory_Max");
		String standbyMemoryStr = (String) guestPropertiesMap.get("VM_User_Memory_Standby");
		String reservedMemoryStr = (String) guestPropertiesMap.get("VM_User_Memory_Reserved");

		HashMap<String, Object> dedicatedStorageMap = null;
		if (dedicateStorageMapStr != null && dedicateStorageMapStr.length() > 0)
		{
			// a map - of Vaddress to Raddress
			dedicatedStorageMap = getRequest().decodeHashMap(dedicateStorageMapStr);

			// For each real device in the map, looked up as SYSTEM.RDEV, its ENQ name is added to
			// the requestor's volatile ENQ list before any change is made.
			Iterator<String> dedItr = dedicatedStorageMap.keySet().iterator();
			while (dedItr.hasNext())
			{
				String rdev = (String) dedicatedStorageMap.get(dedItr.next());
				addExsistingVolatileENQ(RealDeviceManager.getInstance().getRealDeviceByID(
						currSystem.getName() + "." + rdev).getENQname());
			}
		}
		
		
		List<Vector<String>> networkMap = null;
		// check network for vlan id
		if (networkMapStr != null && networkMapStr.length() > 0)
		{
			// a list of segment id, VN id and VN type
			networkMap = getRequest().decodeListVector(networkMapStr, 3);
		}

		// This first pass only checks the entries; connections are made after the guest exists.
		// Only VSwitch entries are checked, and guest LAN entries pass through untouched.
		if (networkMap != null)
		{
			Iterator<Vector<String>> networkConIditr = networkMap.iterator();
			while (networkConIditr.hasNext())
			{
				Vector<String> networkCon = networkConIditr.next();

				String networkSeg = networkCon.get(0);
				WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager
						.getInstance().getSegmentByID(networkSeg);

				String networkVNId = networkCon.get(1);

				UnifiedExternalReturnObject<HashMap<String, Object>> retVN;

				if ("zVMVSwitch".equals(networkCon.get(2)) == true)
				{
					retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(networkVNId);

					if (retVN.isEndedOK() == false)
						throw new BTSExceptionRequestProcessor(
								"Error - could not get the virtual network from the database");

					zVMVirtualNetworkVSwitch tmpNetwork = new zVMVirtualNetworkVSwitch(
							retVN.getReturnData(), currSystem);

					// check for vlanID
					if (tmpNetwork.isVLANAware() == true)
					{
						// The segment's VLAN ID goes through WAVEstr.left before it is compared as
						// a string with the VSwitch native VLAN.
						String segmentVlanID = WAVEstr.left(tmpSegment
								.getVirtualNetworkSegmentVLANID());

						String vswitchNativeVlan = tmpNetwork.getNativeVLAN();

						// When the VSwitch is VLAN aware, a segment whose VLAN equals the native
						// VLAN (for example both "1") rejects the whole request.
						if (vswitchNativeVlan != null && vswitchNativeVlan.equals(segmentVlanID))
						{
							throw new BTSExceptionRequestProcessor(
									"Connecting to the native VLAN ID is not allowed (VNS: "
											+ tmpSegment.getName() + ")");
						}
					}

				}
			}
		}

		AGCEntry currAgcEntry = null;

		// An AGC entry is looked up only when the PARM_USE_AGC parameter is true and the entry
		// string is present and not the literal "null"; a non-numeric string makes Integer.valueOf
		// throw.
		if (WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC") == true
				&& AGCEntryStr != null
				&& AGCEntryStr.equals("null") == false)
		{
			currAgcEntry = AGCManager.getInstance().getAGCEntryForID(Integer.valueOf(AGCEntryStr));
		}

		ConnectionTozVMAPI apiConn;
		try
		{
			// A system with no API connection becomes a processor exception carrying the same
			// message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSystem);
		}
		catch (BTSNoSuchElementException e)
		{
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		// gets richer definition - with LINK or other.
		UnifiedExternalReturnObject<List<String>> retOrigUser = apiConn
				.guestDefinitionQuery(getAuditToken(), getRequestor(), origGuestName);

		// The source guest's full definition is required; without it there is nothing to copy.
		if (retOrigUser.isEndedOK() == false)
			throw new BTSExceptionRequestProcessor(
					"Error - could not retrieve the directory entry for the source guest.");

		List<String> origUserDetails = retOrigUser.getReturnData();

		// Both CPU counts are checked by validateNumCpus before any directory rewriting begins.
		int maxCpus = WAVEconv.str2int(maxNumCpusStr);
		int newNumCpus = WAVEconv.str2int(newNumCpusStr);

		validateNumCpus(maxCpus, newNumCpus);

		// now - build the new guest directory.
		// these holds the contents of the new guest directory entry
		List<String> newDetails = new ArrayList<String>();

		// original USER line
		String[] originalUserStmt = null;

		// original INCLUDE line
		String includeStmt = null;

		// java style profile name
		String profileName = null;

		// Rewrites each source line into newDetails. Statements that must be rebuilt later (USER,
		// INCLUDE, MACHINE) are captured in variables instead of being copied.
		Iterator<String> iDef = origUserDetails.iterator();
		String tmpDef = null;
		String[] defs = null;

		// DVHOPT and NICDEF lines of the existing guest are removed.
		boolean isFirstMDISK = true;

		while (iDef.hasNext())
		{
			// Each line is trimmed, cleaned and uppercased before being split on single spaces, so
			// every copied line ends up in upper case.
			tmpDef = iDef.next().trim();

			// clean bad whitespace
			tmpDef = WAVEstr.clean(tmpDef);

			tmpDef = tmpDef.toUpperCase();
			// An empty line splits to a single empty token, so defs[0] can be read safely before
			// the length check skips it.
			defs = tmpDef.split(" ");

			// length 0 - empty string - skip
			if (tmpDef.length() == 0)
				continue;

			// Accepts any abbreviation of USER ("U", "US", "USE", "USER"); the tokens are kept so
			// the USER statement can be rebuilt for the new name and inserted at the top.
			if (defs[0].startsWith("U") && "USER".startsWith(defs[0]))
			{
				originalUserStmt = defs;
				continue;
			}
			else if (defs[0].equals("NICDEF"))
			{
				continue;
			}
			else if (defs[0].startsWith("DED") && "DEDICATE".startsWith(defs[0]))
			{
				String tmpRdev = defs[2];
				RealDevice tmpRealDevice = RealDeviceManager.getInstance().getRealDeviceByID(
						sysName + "." + tmpRdev);

				if (tmpRealDevice != null
						&& tmpRealDevice.getUniqueIDInfo().getDeviceType().equals("FCP") == false)
				{
					newDetails.add(tmpDef);
					continue;
				}
				else if (tmpRealDevice == null)
				{
					newDetails.add(tmpDef);
					continue;
				}

				// dedicated FCP devices are not copied
				continue;
			}
			else if (defs[0].startsWith("M") && "MDISK".startsWith(defs[0]))
			{
				// VDISK and TDISK should be kept
				if (tmpDef.indexOf("V-DISK") != -1)
				{
					newDetails.add(tmpDef);
					continue;
				}
				else if (tmpDef.indexOf("T-DISK") != -1)
				{
					newDetails.add(tmpDef);
					continue;
				}


				// the disk reaches the END of the volume - calculate its real size
				if (defs[4].equals("END"))
				{
					// we just need to update the size - to create a new disk
					if (currSystem.isDASDDataReady() == false)
					{
						WAVECORManager.getInstance()
								.updateCOREntryLog(getRequest(), getClass().toString(),
										"Initializing DASD for " + sysName, WAVEDebug.DEBUG_LVL_DEBUG);
						currSystem.initDASD();
					}
					// calculate the size of the disk

					int startCyl = WAVEconv.str2int(defs[3]);
					DASDVolume tmpDASD = currSystem.getDASDVolumeByName(defs[5]);

					int endCyl = tmpDASD.getVolumeSizeInUnits();
					int mdiskSize = endCyl - startCyl;

					defs[4] = Integer.toString(mdiskSize);
				}


				// For DIRMAINT the line becomes an automatic-allocation request from the chosen
				// group. "MDISK 0191 3390 1 10 VOL1 MR" becomes "AMD 0191 3390 AUTOG 10 GROUP MR".
				// An FB-512 disk gets "X" in the type slot and "GBLK512" in place of AUTOG.
				if (currSystem.isDIRMAINT())
				{
					defs[0] = "AMD";
					defs[3] = "AUTOG";
					defs[5] = dasdGroupId;

					// With more than seven tokens, " PW " is appended to the mode token, so the
					// next token follows it as a password value after the rebuild.
					if (defs.length > 7)
						defs[6] = defs[6] + " PW ";

					// change if FB disk
					if (defs[2].startsWith("FB-"))
					{
						String blksize = defs[2].substring("FB-".length());
						defs[2] = "X";
						defs[3] = "GBLK" + blksize;
					}

					newDetails.add(reBuild(" ", defs));
					continue;
				}
				else if (currSystem.isVMSECUREorVMDIRECT())
				{
					if (isFirstMDISK)
					{
						isFirstMDISK = false;
						newDetails.add("MDOPT SUBPOOL " + dasdGroupId);
					}

					defs[3] = "*";
					defs[5] = "*";
					newDetails.add(reBuild(" ", defs));
				}



				continue;
			}

			else if ((tmpDef.startsWith("*DVHOPT")) || defs[0].equals("CPU"))
			{
				continue;
			}
			// Command DEFINE CPU
			// Command DEFINE STORAGE
			else if (defs[0].startsWith("COMMAND") && defs.length > 3)
			{
				if (defs[1].startsWith("DEF") && "DEFINE".startsWith(defs[1]))
				{
					if (defs[2].startsWith("CPU")
							|| (defs[2].startsWith("ST") && "STORAGE".startsWith(defs[2])))
						continue;

				}

				newDetails.add(tmpDef);
				continue;
			}

			else if (defs[0].startsWith("IN") && "INCLUDE".startsWith(defs[0]))
			{
				includeStmt = tmpDef;
				profileName = defs[1];
				continue;
			}
			else if (defs[0].startsWith("MACH") && "MACHINE".startsWith(defs[0]))
			{
				maxCpusDirectoryStmt = buildMachineDirectoryStatement(defs[1], maxCpus);
				continue;
			}

			// other lines are kept.
			newDetails.add(tmpDef);
		}

		int initialMemory = WAVEconv.str2int(initialMemoryStr);
		int standbyMemory = WAVEconv.str2int(standbyMemoryStr);
		int reservedMemory = WAVEconv.str2int(reservedMemoryStr);

		// add a new statement to the beginning of the directory
		List<String> profileDirectory = getDirectoryByGuestName(profileName, apiConn);

		// Index 0 puts the rebuilt USER statement, carrying the new name, password and memory
		// sizes, ahead of every copied line.
		newDetails.add(0, buildUserDirectoryStatement(originalUserStmt, profileDirectory,
				newGuestName, guestPassword, initialMemoryStr, maxMemoryStr, standbyMemory,
				reservedMemory));

		// keep the include statement - if there was one
		if (includeStmt != null)
			newDetails.add(1, includeStmt);
		
		// create a new memory command definition - this is done only once.
		// if the directory does not have one, or the memory definition differs from what
		// is on the current profile - we need to change it.

		boolean isCommandDefineCpuExists;

		// The profile's own storage definition, or null when the profile has none; it decides
		// whether a storage COMMAND is needed.
		zVMMemory profileMemory = getProfileCommandDefineStorage(profileName, apiConn);

		// With no profile storage command, a new COMMAND DEFINE STORAGE is added only when standby
		// or reserved memory is positive; with both zero, nothing is added.
		if ((standbyMemory > 0) || (reservedMemory > 0))
		{
			if (profileMemory == null)
			{
				String cmd = "COMMAND "
						+ getNewCommandDefineStorage(initialMemory, standbyMemory, reservedMemory);

				// The anonymous ArrayList initializer wraps the single command; cmd can be
				// captured because it is never reassigned.
				addListToListUsingIndex(newDetails, new ArrayList<String>()
				{
					{
						add(cmd);
					}
				}, 2);
			}
		}

		// With a profile storage command present, a new command is added only if initial, standby
		// or reserved memory differs from the profile's values. For example, initial 2048 against
		// a profile's 1024 adds one.
		if (profileMemory != null)
		{
			if (initialMemory != profileMemory.getOnlineMemory()
					|| standbyMemory != profileMemory.getStandbyMemory()
					|| reservedMemory != profileMemory.getReservedMemory())
			{
				String cmd = "COMMAND "
						+ getNewCommandDefineStorage(initialMemory, standbyMemory, reservedMemory);

				addListToListUsingIndex(newDetails, new ArrayList<String>()
				{
					{
						add(cmd);
					}
				}, 2);
			}
		}

		// change the number of cpus

		isCommandDefineCpuExists = parseDirectoryCpus(origUserDetails, userCpus_stmt, userCpus_cmd);

		VMProfileManager.getInstance().getAllProfiles(sysName);

		// A COMMAND DEFINE CPU counts as present when it is in either the source guest's directory
		// or the profile's directory.
		boolean isCommandDefineCpuExistsProfile = getDirectoryCpus(profileName, profileCpus_stmt,
				profileCpus_cmd, apiConn);

		isCommandDefineCpuExists = (isCommandDefineCpuExists) ? true
				: isCommandDefineCpuExistsProfile;

		// Applies the requested CPU count using that combined flag and the source guest's name;
		// the result is later written out by setCpusToDirectory.
		changeNumCpus(newNumCpus, origGuestName, isCommandDefineCpuExists, false, apiConn);

		String newStmt = getNewMachineStmt(maxCpusDirectoryStmt, maxCpus, newGuestName);

		// A null result means no MACHINE statement is added; otherwise it is inserted at index 2,
		// next to USER and INCLUDE.
		if (newStmt != null)
		{
			List<String> newStmtList = new ArrayList<String>();
			newStmtList.add(newStmt);
			addListToListUsingIndex(newDetails, newStmtList, 2);
		}

		setCpusToDirectory(newDetails);

		// AGC values are applied to the finished directory. The profile's stored directory entry
		// is read from the database only when an INCLUDE named a profile, and an empty string is
		// used otherwise.
		if (currAgcEntry != null)
		{
			// do not get the profile if there was none - to begin with
			String profDirEntry = "";

			if (profileName != null)
			{
				UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLProfiles
						.getInstance().getProfileByID(sysName, profileName);

				if (retObj.isEndedOK() == false)
					throw new BTSExceptionRequestProcessor("Error Loading Data for profile "
							+ profileName);

				profDirEntry = (String) retObj.getReturnData().get("VM_Profile_Directory_Entry");
			}

			AGCManager.getInstance().setAGCValueForGuestDirectoryEntry(newDetails, profDirEntry,
					currAgcEntry, guestPropertiesMap);
		}

		// The reply map carries "Return Code" and "Reason Code", which decide below whether the
		// request continues.
		HashMap<String, Integer> creResp = apiConn.guestCreate(
				getAuditToken(), getRequestor(), newGuestName, "", "", newDetails).getReturnData();

		// The entry saved in the properties map has passwords masked and lines joined with
		// newlines; a leading newline is stripped so the text starts at USER.
		String strDefinition = WAVEstr.listStringToString(
				WAVEconv.maskPasswordsInGuestDirectory(newDetails), "\n");

		// save some memory...
		newDetails.clear();

		if (strDefinition.startsWith("\n")){
			strDefinition = strDefinition.substring(1);
		}
		guestPropertiesMap.put("VM_User_Directory_Entry", strDefinition);

		// Positive codes throw with extra text for 400 and 444; any other nonzero (negative) code
		// throws with an unknown reason; only zero continues.
		if (creResp.get("Return Code") > 0)
		{
			int creRC = creResp.get("Return Code");
			int creRS = creResp.get("Reason Code");
			String returnError = "Error Creating new z/VM User (RC: " + creRC + ",RS: " + creRS
					+ "). ";

			if (creRC == 400)
				returnError += "Requested z/VM user already exists in the z/VM system, or the "
						+ "prototype has been deleted.";
			else if (creRC == 444)
				returnError += "Requested password is invalid according to password policy.";
			else
				returnError += "For a description of these codes, see the Systems Management Application Programming book relevant to your version of z/VM";

			throw new BTSExceptionRequestProcessor("SMAPI error creating z/VM guest " + newGuestName
					+ " in z/VM system " + sysName + "," + "Error - " + returnError);
		}
		else if (creResp.get("Return Code") != 0)
		{
			throw new BTSExceptionRequestProcessor("Error - could not create z/VM guest " + newGuestName + " in z/VM system "
					+ sysName + ", Reason unknown ");
		}

		WAVECORManager.getInstance()
				.updateCOREntryLog(getRequest(), getClass().getName(), "Adding new z/VM user to database...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// add it to the DB

		perSystemGuestDBPropertiesList = new ArrayList<HashMap<String, Object>>(); // <System,
																					// map>
		generelGuestDBProperties = new HashMap<String, Object>();

		splitDefenitions(guestPropertiesMap);
		perSystemAdd(guestPropertiesMap);

		// The internal processor shares this request, so its inputs go in as request parameters
		// and its result comes back through the work unit's common data map.
		BTSInternalRequestGuestCreateNewProcessor createProcessor = new BTSInternalRequestGuestCreateNewProcessor();
		createProcessor.setRequest(getRequest());

		getRequest().putParameter("CreateTVP", currSystem);
		getRequest().putParameter("CreateCommonMap", generelGuestDBProperties);
		getRequest().putParameter("CreatespecificListMap", perSystemGuestDBPropertiesList);
		getRequest().putParameter("CreateAGCentry", currAgcEntry); // send the AGC entry in case it
																	// was selected.

		// add to DB
		getRequest().putParameter("CreateAddGuest", Boolean.TRUE);
		getRequest().putParameter("CreateKnownIBM", Boolean.FALSE);

		getRequest().putParameter("startAt", 20);
		getRequest().putParameter("endAt", 40);

		createProcessor.runInternalProcessor();

		Boolean result = (Boolean) getRequest().getBTSWorkunit().getCommonRequestDataMap()
				.get("CreateResultInternalCreateUser");

		// At this point the guest already exists in z/VM; only the database record failed.
		if (result == false)
			throw new BTSExceptionRequestProcessor("Error - could not add user to database");

		getRequest().putParameter("startAt", null);
		getRequest().putParameter("endAt", null);

		// Announces the new user as SYSTEM.GUEST to clients once the database add has succeeded.
		BTSMessagezVMObjectAdded addedMsg = new BTSMessagezVMObjectAdded(getRequest()
				.getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", sysName + "."
				+ newGuestName, true);
		BTSMasterService.getInstance().queueMessage(addedMsg);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getClass().getName(), "Setting new password for z/VM user...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// The uppercased guest name is passed both as target and as character data, along with the
		// password characters. Failure here is only logged, and the request goes on.
		UnifiedExternalReturnObject<String> passSetRet = apiConn.guestPasswordSet(getAuditToken(),
				getRequestor(), newGuestName.toUpperCase(), newGuestName.toUpperCase()
						.toCharArray(), guestPassword.toCharArray());

		if (passSetRet.isEndedOK() == false)
		{
			int rc = passSetRet.getRC();
			int rs = passSetRet.getRS();

			// RC 444, or DIRMAINT returning RC 596 with reason 3645, is reported as a
			// password-policy rejection.
			if ((rc == 444)
					|| ((zVMsystem.DIRECTORY_MANAGER_DIRMAINT.equals(currSystem
							.getDirectoryManager())) && ((rc == 596) && (rs == 3645))))
			{
				WAVECORManager
						.getInstance()
						.updateCOREntryLog(
								getRequest(),
								getClass().getName(),
								"Warning - Unable to set VM password. Requested password is invalid according to password policy.",
								WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			else
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Warning - Unable to set VM password. RC: " + passSetRet.getRC() + ", RS: " + passSetRet.getRS(), WAVEDebug.DEBUG_LVL_INFORMATION);

				// Other 596 replies carry a directory manager message code in the reason code; the
				// log text depends on which manager is in use.
				if (rc == 596)
				{
					if (zVMsystem.DIRECTORY_MANAGER_DIRMAINT.equals(currSystem.getDirectoryManager()))
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "General error returned from directory manager. Check Directory Maintainance for z/VM for meaning of message code " + rs, WAVEDebug.DEBUG_LVL_ERROR);
					else
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "General error returned from directory manager. Check your directory manager provider documentation for meaning of message code " + rs, WAVEDebug.DEBUG_LVL_ERROR);
				}
				else
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "For a description of these codes, see the Systems Management Application Programming book relevant to your version of z/VM", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		}

		updateProgress(40);

		
		// Ten percent of progress is split evenly among the devices. With 3 devices, progressStat
		// = 3 and the windows are 40–43, 43–46 and 46–49. Each device overwrites the shared
		// tvpName, guestName, targetRDEV and targetVirtualAddress parameters before its dedicate
		// processor runs.
		if (dedicatedStorageMap != null)
		{
			int progressStat = 10 / dedicatedStorageMap.size();
			getRequest().putParameter("startAt", 40);
			getRequest().putParameter("endAt", 40 + progressStat);

			Iterator<String> dedicatedStorageMapItr = dedicatedStorageMap.keySet().iterator();
			String vdev;
			String rdev;
			int numOfRuns = 1;
			while (dedicatedStorageMapItr.hasNext())
			{
				vdev = dedicatedStorageMapItr.next();
				rdev = (String) dedicatedStorageMap.get(vdev);

				BTSQueueableRequestGuestDedicateDeviceProcessor addDedicatedProcessor;
				addDedicatedProcessor = new BTSQueueableRequestGuestDedicateDeviceProcessor();
				addDedicatedProcessor.setRequest(getRequest());

				getRequest().putParameter("tvpName", currSystem.getName());
				getRequest().putParameter("guestName", newGuestName);
				getRequest().putParameter("targetRDEV", rdev);
				getRequest().putParameter("targetVirtualAddress", vdev);

				addDedicatedProcessor.runInternalProcessor();

				getRequest().putParameter("startAt", 40 + (progressStat * numOfRuns));
				numOfRuns++;
				getRequest().putParameter("endAt", 40 + (progressStat * numOfRuns));
			}

			getRequest().putParameter("startAt", null);
			getRequest().putParameter("endAt", null);
		}

		WAVECORManager
				.getInstance()
				.updateCOREntryLog(getRequest(), getClass().getName(), "Adding network connections...",
						WAVEDebug.DEBUG_LVL_INFORMATION);

		// get the network connections
		if (networkMap != null)
		{
			// Second pass over the same entries, now connecting each segment to the new guest.
			// "zVMLAN" maps to a guest LAN and any other type to a VSwitch. Credentials are blank,
			// the port type is "N/A" and the IP is "UNKNOWN".
			Iterator<Vector<String>> networkConIditr = networkMap.iterator();
			while (networkConIditr.hasNext())
			{
				Vector<String> networkCon = networkConIditr.next();

				String networkSeg = networkCon.get(0);

				String networkVNId = networkCon.get(1);

				UnifiedExternalReturnObject<HashMap<String, Object>> retVN;

				if ("zVMLAN".equals(networkCon.get(2)) == true)
				{
					retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(networkVNId);
				}
				else
				{
					retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(networkVNId);
				}

				if (retVN.isEndedOK() == false)
					throw new BTSExceptionRequestProcessor(
							"Error - could not get the network segment ID from the database");

				zVMVirtualNetwork tmpNetwork;

				if ("zVMLAN".equals(networkCon.get(2)) == true)
					tmpNetwork = new zVMVirtualNetworkGuestLAN(retVN.getReturnData(), currSystem);
				else
					tmpNetwork = new zVMVirtualNetworkVSwitch(retVN.getReturnData(), currSystem);

				BTSQueueableRequestVNSConnectToGuestProcessor connectVNSToGuesTProcessor;

				connectVNSToGuesTProcessor = new BTSQueueableRequestVNSConnectToGuestProcessor();
				connectVNSToGuesTProcessor.setRequest(getRequest());

				getRequest().putParameter("tvpName", currSystem.getName());
				getRequest().putParameter("guestName", newGuestName);
				getRequest().putParameter("VNSid", networkSeg);
				getRequest().putParameter("VNSname", "");

				getRequest().putParameter("authUser", "");
				getRequest().putParameter("authPass", "");
				getRequest().putParameter("authPrvKey", "");
				getRequest().putParameter("authPrvKeyPass", "");
				getRequest().putParameter("authRootPass", "");
				getRequest().putParameter("vnId", tmpNetwork.getID());
				getRequest().putParameter("vnName", "");
				getRequest().putParameter("vnType", tmpNetwork.getTypeForBTSRequets());
				getRequest().putParameter("connPortType", "N/A");
				getRequest().putParameter("selectedIP", "UNKNOWN");

				// Every connection reuses the same 70–90 progress window, and the window is
				// cleared again after each run.
				getRequest().putParameter("startAt", 70);
				getRequest().putParameter("endAt", 90);

				connectVNSToGuesTProcessor.runInternalProcessor();

				getRequest().putParameter("startAt", null);
				getRequest().putParameter("endAt", null);
			}
		}

		// The directory is re-queried from z/VM so the database stores what was actually created
		// rather than the request's version.
		UnifiedExternalReturnObject<List<String>> guestDirVerifyRet = apiConn
				.guestDefinitionQuery(getAuditToken(), getRequestor(), newGuestName);

		if (guestDirVerifyRet.isEndedOK() == false)
		{
			throw new BTSExceptionRequestProcessor(
					"Failed to retrieve guest directory from z/VM system. RC: "
							+ guestDirVerifyRet.getRC() + ", RS: " + guestDirVerifyRet.getRS());
		}

		List<String> definitionWithblanks = guestDirVerifyRet.getReturnData();

		definitionWithblanks = WAVEconv.maskPasswordsInGuestDirectory(definitionWithblanks);

		// free some memory
		guestDirVerifyRet.getReturnData().clear();

		// remove extra blanks - in case some were left for reasons

		newDetails.clear();

		// newDetails is reused for the cleaned copy of the verified lines.
		Iterator<String> defItr = definitionWithblanks.iterator();

		String tmpLine = null;
		while (defItr.hasNext())
		{
			tmpLine = defItr.next();

			// clean bad whitespace
			newDetails.add(WAVEstr.clean(tmpLine));

		}

		UnifiedExternalReturnObject<Boolean> retObj;

		// add the directory entry
		retObj = ConnectionToSQLGuests.getInstance().updatezVMUserDirectoryEntry(
				currSystem.getDirectoryID(), newGuestName, WAVEstr.listStringToString(newDetails, "\n"));

		// A failed save does not fail the request, because the guest is fully created; the log
		// asks for a user update instead.
		if (retObj.isEndedOK() == false)
			WAVECORManager.getInstance()
					.updateCOREntryLog(getRequest(), getClass().getName(), "Could not update the database with final guest directory - Please run user update.", WAVEDebug.DEBUG_LVL_INFORMATION);

		// A changed-object message follows the earlier added message so clients pick up the final
		// directory entry.
		BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest()
				.getBTSWorkunit().getClient(), getClass()
				.getName(), "zVMUser", sysName + "." + newGuestName, true);
		BTSMasterService.getInstance().queueMessage(chgMsg);

		// finished with success
		updateProgress(100);
	}

	/**
	 * Joins tokens with the separator taken literally, not as a pattern: ["AMD","0191","3390"]
	 * with " " gives "AMD 0191 3390". Tokens that already carry spaces, such as "MR PW ", keep
	 * them.
	 */
	private String reBuild(String regex, String[] inDef)
	{
		StringBuffer output = new StringBuffer(inDef[0]);

		for (int i = 1; i < inDef.length; i++)
		{
			output.append(regex + inDef[i]);
		}

		return output.toString();
	}

	/**
	 * Copies only the listed keys, including the directory entry added just before, into the
	 * common database properties. Keys that are absent are skipped, present keys with null values
	 * are copied as null, and unlisted keys are ignored.
	 */
	private void splitDefenitions(HashMap<String, Object> guestPropertiesMap)
	{
		Iterator<String> propertiesMapItr = guestPropertiesMap.keySet().iterator();
		String key = null;

		while (propertiesMapItr.hasNext())
		{
			key = propertiesMapItr.next();

			if ("VM_User_Name".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Inconsistancy".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Project".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Functionality".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Description".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Distribution_ID".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_HasZIPL".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_HasHCP".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Root_Pass".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_VM_Pass".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Hostname".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Locker".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Ian".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_IsInitedForWAVE".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Directory_Entry".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Default_VM_System".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Original_VM_User_ID".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
			else if ("VM_User_Directory_ID".equals(key))
			{
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
			}
		}

	}

	/**
	 * Builds one database map per system sharing currSystem's directory, with ID SYSTEM.GUEST,
	 * status Inactive and class G. Sizing, CPU, disk, profile, eligibility and account values come
	 * from the request properties, and connection and router fields get fixed defaults.
	 */
	private void perSystemAdd(HashMap<String, Object> guestPropertiesMap)
	{
		String groupNameSend = (String) getRequest().getParameterValue("groupNameSend"); // requested
																							// group
																							// name

		String groupName = "USER-LOCAL";

		Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance()
				.getAllSystemsForDirectory(currSystem.getDirectoryID()).iterator();

		while (sysIt.hasNext())
		{
			zVMsystem tmpSys = sysIt.next();

			HashMap<String, Object> perSysMap = new HashMap<String, Object>();

			perSysMap.put("VM_User_ID", tmpSys.getName() + "." + newGuestName);
			perSysMap.put("VM_User_System_Name", tmpSys.getName());
			perSysMap.put("VM_User_Status", "Inactive");
			perSysMap.put("VM_User_Authrization_Class", "G");

			// The group defaults to "USER-LOCAL" and switches to the requested group when a system
			// has one by that name. groupName is not reset per system, so a group found on an
			// earlier system also applies to later ones.
			zVMuserGroup currGroup = tmpSys.getUserGroupsByName(groupNameSend);

			if (currGroup != null)
				groupName = currGroup.getName();

			perSysMap.put("VM_User_Group_ID", tmpSys.getName() + "." + groupName);
			perSysMap.put("VM_User_Group_Name", groupName);

			perSysMap.put("VM_User_Eligability", guestPropertiesMap.get("VM_User_Eligability"));
			perSysMap.put("VM_User_Memory_Initial", guestPropertiesMap.get("VM_User_Memory_Initial"));
			perSysMap.put("VM_User_Memory_Max", guestPropertiesMap.get("VM_User_Memory_Max"));
			perSysMap.put("VM_User_Memory_Standby", guestPropertiesMap.get("VM_User_Memory_Standby"));
			perSysMap.put("VM_User_Memory_Reserved", guestPropertiesMap.get("VM_User_Memory_Reserved"));
			perSysMap.put("VM_User_Num_CPU", guestPropertiesMap.get("VM_User_Num_CPU"));
			perSysMap.put("VM_User_Max_CPUs", guestPropertiesMap.get("VM_User_Max_CPUs"));
			perSysMap.put("VM_User_Diskspace", guestPropertiesMap.get("VM_User_Diskspace"));
			perSysMap.put("VM_User_Profile_ID", guestPropertiesMap.get("VM_User_Profile_ID"));

			perSysMap.put("VM_User_IsConnectable", Boolean.FALSE);
			perSysMap.put("VM_User_Inital_Connected", null);
			perSysMap.put("VM_User_IsRouter", 0);
			perSysMap.put("VM_User_Router_File_Machine_Name", "");
			perSysMap.put("VM_User_Router_File_Minidisk_Address", "");
			perSysMap.put("VM_User_Router_File_Name", "");

			perSysMap.put("VM_User_Acct", guestPropertiesMap.get("VM_User_Acct"));

			perSystemGuestDBPropertiesList.add(perSysMap);
		}
	}

	/**
	 * Each newline-separated line has the form name;type;value, and only the first two semicolons
	 * split it, so values may contain semicolons. "VM_User_Num_CPU;java.lang.Integer;2" gives
	 * Integer 2, and "nullValue" gives null. A line with no semicolon makes substring throw.
	 */
	public HashMap<String, Object> decodeHashMap(String mapString)
	{
		HashMap<String, Object> retHashMap = new HashMap<String, Object>();
		String hashParm;
		String hashData;
		String hashType;
		String hashVal;
		String[] hashDef;

		if (mapString == null || mapString.length() == 0)
			return retHashMap;

		hashDef = mapString.split("\n");

		for (int dbCnt = 0; dbCnt < hashDef.length; dbCnt++)
		{
			hashData = hashDef[dbCnt];

			hashParm = hashData.substring(0, hashData.indexOf(";"));
			hashData = hashData.substring(hashData.indexOf(";") + 1);

			hashType = hashData.substring(0, hashData.indexOf(";"));
			hashData = hashData.substring(hashData.indexOf(";") + 1);

			hashVal = hashData;

			if (hashVal.equals("nullValue"))
				retHashMap.put(hashParm, null);
			else if (hashType.equals(Integer.class.getName()))
				retHashMap.put(hashParm, Integer.parseInt(hashVal));
			else if (hashType.equals(Boolean.class.getName()))
				retHashMap.put(hashParm, Boolean.parseBoolean(hashVal));
			else
				retHashMap.put(hashParm, hashVal);

		}

		return retHashMap;
	}

	/**
	 * Audit messages name the system from the request's "sysName" parameter.
	 */
	@Override
	protected String getSystemForAuditMessage()
	{
		return (String) getRequest().getParameterValue("sysName");
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return "HWVB0203I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5203E";
	}

	/**
	 * Error parameters are the success parameters with the failure reason appended at the end.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
			parmList.add(reason);
	
		return parmList;
	}

	/**
	 * Audit parameters are always in the order source guest, new guest, system.
	 */
	private LinkedList<String> buildAuditParameters()
	{
		return WAVEstr.convertStringsToLinkedList(new String[] {
				(String) getRequest().getParameterValue("origGuestName"),
				(String) getRequest().getParameterValue("guestName"),
				(String) getRequest().getParameterValue("sysName")});
	}
}
