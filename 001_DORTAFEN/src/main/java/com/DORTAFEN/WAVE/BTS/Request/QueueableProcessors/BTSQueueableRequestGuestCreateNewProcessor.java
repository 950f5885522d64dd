/*
 * Creates a new z/VM guest from a queued request. It reads the guest properties and checks the
 * CPU, memory and VLAN settings, then builds the directory statements and submits them through the
 * system's API connection. Once the create call returns code 0, it stores the guest in the
 * database through an internal processor and sets the password. It then adds minidisks, dedicated
 * devices and network connections through other processors that share this request's parameter
 * map. Finally it reads the directory back and saves it. process sets the fields currSystem,
 * guestName, apiConn and the two DB property collections, and the private helpers read them, so
 * the helpers work only after process has assigned them.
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
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal.BTSInternalRequestGuestCreateNewProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.ECpuType;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.constant.WaveUserDirectoryDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestGuestCreateNewProcessor extends BTSQueueableRequestGuestProcessor {
	
	/**
	 * Message used when a guest LAN or VSwitch record can't be loaded, both in the connection loop
	 * of process and in getAllDefaultNics.
	 */
	private static final String  ERROR_NETWORK_SIGMENT = "Error - could not get the network segment ID from the database";
	
	/**
	 * Resolved from sysName at the start of process; perSystemAdd and getAllDefaultNics read it,
	 * so they rely on process having set it first.
	 */
	private zVMsystem currSystem = null;
	

	/**
	 * Set from the request in process and reused by perSystemAdd to build the per-system IDs such
	 * as "SYSA.LNX1".
	 */
	private String guestName;

	/**
	 * Assigned in process just before guestCreate; generateNewDiskList queries free extents
	 * through it, so it must run after this assignment.
	 */
	private ConnectionTozVMAPI apiConn = null;

	/**
	 * Runs the whole creation in a fixed order: validate, lock, create, then the DB add, password,
	 * disks, dedicated devices and networks. Progress runs 15, 30, 40, 50, 60–80 for devices,
	 * 80–90 for networks, then 90 and 100. Any thrown BTSExceptionRequestProcessor ends the
	 * request at that step, and steps already done are not undone here.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("sysName");
		guestName = (String) getRequest().getParameterValue("guestName");
		HashMap<String, Object> guestPropertiesMap = null;
		String guestPropertiesStr = (String) getRequest().getParameterValue("guestPropertiesMap");
		String AGCEntryStr = (String) getRequest().getParameterValue("AGCEntry");
		String guestPassword = (String) getRequest().getParameterValue("guestPassword");
		
		// The system must be resolved before the ENQ below, because the ENQ name is built from its
		// directory ID plus the guest name.
		currSystem = zVMsystemManager.getInstance().getSystemByName(sysName);		
		if (currSystem == null){
			throw new BTSExceptionRequestProcessor("Could not get system for guest "+guestName);
		}
		
		// Add ENQs
		addExsistingVolatileENQ("USER_UPDATE_ENQ_" + currSystem.getDirectoryID().toString()+"."+guestName); // Static ENQ for directory update
		
		// The properties arrive as one encoded string; a missing string or an empty decoded map is
		// rejected just below, before anything is created.
		if (guestPropertiesStr != null){
			guestPropertiesMap = getRequest().decodeHashMap(guestPropertiesStr); 
		}		
		
		if ((guestPropertiesMap == null) || (guestPropertiesMap.isEmpty())) {
			throw new BTSExceptionRequestProcessor("No properties were given to the new guest " );
		}
		
		// Building new guest directory
		String newNumCPUs = (String) guestPropertiesMap.get("VM_User_Num_CPU");
		String maxCPUsStr = (String) guestPropertiesMap.get("VM_User_Max_CPUs");
		String cpuTypeStr =  (String) guestPropertiesMap.get("VM_User_CPU_Type");
		
		// These counts come from the properties map; getCPUsByType later treats an initial count
		// of -1 as absent and falls back to the configured default.
		int CPUs = WAVEconv.str2int(newNumCPUs);
		int maxCPUs = WAVEconv.str2int(maxCPUsStr);		
		int thresholdMaxCpus = WAVEParametersManager.getInstance().getParameterInt("zVMuser_Threshold_Maximum_CPUs");
		
		validateNumCpus(maxCPUs, CPUs, thresholdMaxCpus); // this will throw exception if there is a configuration problem
		
		String newinitialMemoryStr = (String) guestPropertiesMap.get("VM_User_Memory_Initial");
		String newMaxMemoryStr = (String) guestPropertiesMap.get("VM_User_Memory_Max");
		String newStandbyMemoryStr = (String) guestPropertiesMap.get("VM_User_Memory_Standby");
		String newReservedMemoryStr = (String) guestPropertiesMap.get("VM_User_Memory_Reserved");

		// Turns the count and type into CPU directory lines, e.g. two IFL CPUs give a SET VCONFIG
		// MODE LINUX command plus two DEFINE CPU ... TYPE IFL commands.
		List<String> cpuDefinition = getCPUsByType(newNumCPUs, cpuTypeStr);
		String cpuDefenitionsStr = WAVEstr.listStringToString(cpuDefinition, "\n");
		
		// The USER statement comes first in the entry; the trailing newline keeps the statements
		// added below on separate lines when the text is split into a list.
		String guestDefenitionsStr = buildUserDirectoryStatement("USER ", guestName, (String) getRequest().getParameterValue("guestPassword"),
												newinitialMemoryStr, newMaxMemoryStr, "G")+ "\n";
		
		int newInitialMemory = WAVEconv.str2int(newinitialMemoryStr);
		int newMaxMemory = WAVEconv.str2int(newMaxMemoryStr);
		int newStandbyMemory = WAVEconv.str2int(newStandbyMemoryStr);
		int newReservedMemory = WAVEconv.str2int(newReservedMemoryStr);
		
		// Runs after the USER statement is built but before any storage command is added, so
		// memory sizes that fail the check never reach z/VM.
		checkMemorySizes(newInitialMemory, newStandbyMemory, newReservedMemory, newMaxMemory); // this throws an excpetion if there is a problem
		
		// A DEFINE STORAGE command is needed only when standby or reserved memory is requested;
		// with both at 0 the USER statement's sizes are enough.
		if (newStandbyMemory > 0 || newReservedMemory > 0) {
			
			String cmd = "COMMAND " + getNewCommandDefineStorage(WAVEconv.str2int(newinitialMemoryStr), newStandbyMemory, newReservedMemory);
			guestDefenitionsStr += cmd + "\n";
		}
						
		guestDefenitionsStr += cpuDefenitionsStr + "\n";		
		// A MACHINE ESA statement with the CPU limit is written only for a positive maximum; 0 or
		// less leaves it out.
		if (maxCPUs > 0) {
			guestDefenitionsStr += buildMachineDirectoryStatement("ESA", maxCPUs);
		}
		
		// decodeList splits the newline-joined statements into list entries, to which the fixed
		// directory rows and AGC values are added below.
		List<String> guestDefenitionsList = new ArrayList<String>();
		if (guestDefenitionsStr != null){
			guestDefenitionsList = getRequest().decodeList(guestDefenitionsStr);
		}
		
		// These three values drive the minidisk step: dasdSpaceNeeded and dasdGroupType are later
		// parsed with Integer.parseInt, so they must be decimal strings.
		String dasdGroupId = (String) getRequest().getParameterValue("dasdGroup");
		String dasdGroupType = (String) getRequest().getParameterValue("selectedDASDGroupType");
		String dasdSpaceNeeded = (String) getRequest().getParameterValue("dasdSpaceNeeded");

		String networkMapStr = (String) getRequest().getParameterValue("networkMap");
		List<Vector<String>> networkMap = null;
		// Each decoded row holds three fields: segment ID, virtual network ID, and network type
		// ("zVMVSwitch" or "zVMLAN").
		if ((networkMapStr != null) && (networkMapStr.length() > 0)) {			
			networkMap = getRequest().decodeListVector(networkMapStr, 3);
			
		}
		// This pass runs before guestCreate, so a forbidden connection is refused before any guest
		// exists. Only VSwitch rows are checked here; guest LAN rows are handled later in the
		// connection loop.
		if (networkMap != null){
			Iterator<Vector<String>> networkConIditr = networkMap.iterator();
			while (networkConIditr.hasNext()) {
				Vector<String> networkCon = networkConIditr.next();

				String networkSeg = networkCon.get(0);
				WAVEVirtualNetworkSegment tmpSegment = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(networkSeg);				
				String networkVNId = networkCon.get(1);
				if ("zVMVSwitch".equals(networkCon.get(2))) { // vs
					UnifiedExternalReturnObject<HashMap<String, Object>> retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(networkVNId);
					if (!retVN.isEndedOK()) {
						throw new BTSExceptionRequestProcessor("Error - could not get the virtual network from the database");
					}
					
						zVMVirtualNetworkVSwitch tmpNetwork = new zVMVirtualNetworkVSwitch(retVN.getReturnData(),currSystem);
					// connecting to the native VLAN ID of a VLAN aware VSwitch is not allowed
					if(tmpNetwork.isVLANAware()){
						String segmentVlanID = WAVEstr.left(tmpSegment.getVirtualNetworkSegmentVLANID());
						String vswitchNativeVlan = tmpNetwork.getNativeVLAN();
						
						if (vswitchNativeVlan != null && vswitchNativeVlan.equals(segmentVlanID) ){
							throw new BTSExceptionRequestProcessor("Connecting to the native VLAN ID is not allowed (VNS: "+ tmpSegment.getName() + ")");
						}
					}
				}
			}			
		}

		HashMap<String, Object> dedicatedStorageMap = null;
		String dedicateStorageMapStr = (String) getRequest().getParameterValue("dedList");
		// Keys are virtual addresses and values are real device numbers, as the dedication loop
		// later reads them. Each real device is locked through its ENQ name, looked up by
		// "system.rdev".
		if ((dedicateStorageMapStr != null) && (dedicateStorageMapStr.length() > 0)) {			
			dedicatedStorageMap = getRequest().decodeHashMap(dedicateStorageMapStr);
			
			Iterator<String> dedItr = dedicatedStorageMap.keySet().iterator();
			while(dedItr.hasNext()){
				String rdev = (String) dedicatedStorageMap.get(dedItr.next());								
				addExsistingVolatileENQ(RealDeviceManager.getInstance().getRealDeviceByID(currSystem.getName()+"."+rdev).getENQname());
			}			
		}

		// Adds the fixed rows from WaveUserDirectoryDC after the generated statements, so they end
		// up at the end of the entry.
		for (String rowInUserDirectory : WaveUserDirectoryDC.WAVE_USER_DIRECTORY_NEW_GUEST) {
			guestDefenitionsList.add(rowInUserDirectory);
		}

		AGCEntry currEntry = null;
		// AGC values are applied only when the parameter is on and an entry ID was sent that is
		// not the literal "null"; the ID must be numeric for Integer.valueOf.
		if (WAVEParametersManager.getInstance().getParameterBoolean("PARM_USE_AGC") && (AGCEntryStr != null) && !"null".equals(AGCEntryStr)) {
			currEntry = AGCManager.getInstance().getAGCEntryForID(Integer.valueOf(AGCEntryStr));
			AGCManager.getInstance().setAGCValueForGuestDirectoryEntry(guestDefenitionsList, "", currEntry, guestPropertiesMap);
		}

		// The API connection for the system is looked up here; a missing connection is rethrown
		// with its message as a request error.
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSystem);
		} catch (BTSNoSuchElementException e1) {
			throw new BTSExceptionRequestProcessor(e1.getMessage());
		}
		
		// The two DB property holders are recreated here, so splitDefenitions and perSystemAdd
		// fill fresh collections for this request.
		List<String> newDefinitionWithoutBlank = new ArrayList<String>();			
		Iterator<String> itrCopy = guestDefenitionsList.iterator();
		generelGuestDBProperties = new HashMap<String, Object>();
		perSystemGuestDBPropertiesList = new ArrayList<HashMap<String,Object>>();
		// The joined text keeps blank lines and is stored as VM_User_Directory_Entry, while the
		// list sent to guestCreate has its empty lines dropped.
		String strDefinition = WAVEstr.listStringToString(guestDefenitionsList, "\n");
		while (itrCopy.hasNext()) {
			String tmpMove = itrCopy.next();
			if (tmpMove.length() == 0) { // remove empty lines
				continue;
			}
			newDefinitionWithoutBlank.add(tmpMove);
		}
		
		// Put before splitDefenitions so the directory text is copied into the general DB
		// properties.
		guestPropertiesMap.put("VM_User_Directory_Entry",strDefinition);
		

		// The create call returns a map with "Return Code" and "Reason Code".
		HashMap<String, Integer> creResp = apiConn.guestCreate(getAuditToken(), getRequestor(), guestName, "",
				"", newDefinitionWithoutBlank).getReturnData();
		// A null response skips everything and reaches the "Reason unknown" exception at the end
		// of process.
		if (creResp != null) {
			if ((creResp.get("Return Code")) > 0) {
				int creRC = creResp.get("Return Code");
				int creRS = creResp.get("Reason Code");
				String returnError = "Error creating new z/VM user (RC: " + creRC + ",RS: " + creRS + "). ";
				// RC 400 and 444 get a specific explanation; any other positive RC gets a generic
				// pointer to the SMAPI documentation.
				if (creRC == 400) {
					returnError += "Requested z/VM user already exists in the z/VM system, or the prototype has been deleted.";
				} else if (creRC == 444) {
					returnError += "Requested password is invalid according to password policy.";
				} else {
					returnError += "For a description of these codes, see the Systems Management Application Programming book relevant to your version of z/VM.";
				}
				throw new BTSExceptionRequestProcessor("SMAPI Error Creating z/VM Guest " + guestName + " in z/VM System " + sysName + ",Error - " + returnError);			
			}
			if ((creResp.get("Return Code")) == 0) {
				// Split the guest properties into the general and the per-system maps for the internal processor
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Adding new z/VM user to database...",
						WAVEDebug.DEBUG_LVL_INFORMATION);

				// Splits the guest properties into the general map and one per-system map for each
				// system sharing the directory; both are handed to the internal processor.
				splitDefenitions(guestPropertiesMap);
				perSystemAdd(guestPropertiesMap);
				
				
				// The internal processor takes its inputs from request parameters, so every
				// Create* parameter must be set before runInternalProcessor is called.
				BTSInternalRequestGuestCreateNewProcessor createProcessor = new BTSInternalRequestGuestCreateNewProcessor();
				createProcessor.setRequest(getRequest());
				getRequest().putParameter("CreateTVP", currSystem);
				getRequest().putParameter("CreateCommonMap", generelGuestDBProperties);
				getRequest().putParameter("CreatespecificListMap", perSystemGuestDBPropertiesList);
				getRequest().putParameter("CreateAGCentry", currEntry);
				getRequest().putParameter("CreateAddGuest", Boolean.TRUE);
				getRequest().putParameter("CreateKnownIBM", Boolean.FALSE);

				updateProgress(15);
				createProcessor.runInternalProcessor();
				updateProgress(30);
				
				// The internal processor reports its outcome through the work unit's common data
				// map rather than a return value.
				Boolean result = (Boolean)getRequest().getBTSWorkunit().getCommonRequestDataMap().get("CreateResultInternalCreateUser");
				if (result == false) {
					throw new BTSExceptionRequestProcessor("Error - could not add user to DB");
				}
				
				// The added notice is queued only after the DB insert succeeded; a changed notice
				// follows once the final directory is stored.
				BTSMessagezVMObjectAdded addedMsg = new BTSMessagezVMObjectAdded(this.getRequest().getBTSWorkunit().getClient(),
						this.getClass().getName(), "zVMUser", sysName+"."+guestName, true);
				BTSMasterService.getInstance().queueMessage(addedMsg);
				
				updateProgress(40);

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Setting new password for z/VM user...",
						WAVEDebug.DEBUG_LVL_INFORMATION);
				// Both the target and the authorizing ID are the upper-cased guest name. A failed
				// password set is only logged, so creation continues.
				UnifiedExternalReturnObject<String> passSetRet = apiConn.guestPasswordSet(getAuditToken(), getRequestor(), guestName.toUpperCase(),
						guestName.toUpperCase().toCharArray(), guestPassword.toCharArray());
				if (!passSetRet.isEndedOK()) { 
					WAVECORManager.getInstance()
							.updateCOREntryLog(getRequest(), this.getClass().getName(), "Warning - Unable to set VM password. RC: " + passSetRet.getRC() + ", RS: " + passSetRet.getRS(), WAVEDebug.DEBUG_LVL_INFORMATION);

				}
				String retPass = passSetRet.getReturnData();
				// Any non-empty returned text, or none at all, is also logged as a failure to set
				// the password.
				if ((retPass == null) || (retPass.length() > 0)) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Warning - Unable to set VM password.", WAVEDebug.DEBUG_LVL_INFORMATION);			
				}
				
				
				updateProgress(50);
			
			
				// Minidisks are added only when a positive amount of space was requested.
				if (Integer.parseInt(dasdSpaceNeeded) > 0) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Adding minidisks... ", WAVEDebug.DEBUG_LVL_INFORMATION);

					NewDiskMapForGuest newDiskMapObj = generateNewDiskList(dasdGroupId, Integer.parseInt(dasdGroupType), Integer.parseInt(dasdSpaceNeeded), networkMap);
					if (newDiskMapObj.getRC() > 0) {
						// RC 20 is the value generateNewDiskList returns when the free extents
						// can't cover the request; other RCs come from the storage volume query
						// itself.
						if (newDiskMapObj.getRC() == 20) {
							throw new BTSExceptionRequestProcessor("Insufficient storage in DASD group to satisfy request");
						} else {
							throw new BTSExceptionRequestProcessor("API error querying DASD group. RC: " + newDiskMapObj.getRC() + ", RS: " + newDiskMapObj.getRS());
						}
					}
					String unitTypeForProcessor = "CYLS";
					// Group type 2 is allocated in FBA blocks; every other type is allocated in
					// cylinders.
					if (Integer.parseInt(dasdGroupType) == 2) {
						unitTypeForProcessor = "FBA Blocks";
					}

					// Sub-processors read startAt/endAt as their share of the progress bar;
					// resetting them to null afterwards keeps later processors from inheriting the
					// range.
					getRequest().putParameter("startAt", 50); // progress range for the internal processors
					getRequest().putParameter("endAt", 60);
					
					Iterator<Map.Entry<String, Integer>> newDiskI = newDiskMapObj.getNewDiskMap().entrySet().iterator();
					while (newDiskI.hasNext()) {
						Map.Entry<String, Integer> tmpNewDiskEnt = newDiskI.next();
						String minidisk = tmpNewDiskEnt.getKey();
						int newSize = tmpNewDiskEnt.getValue();

						// Each planned minidisk is added by a separate processor run that reads
						// its inputs from the shared request, so the parameters are rewritten
						// before every run.
						BTSQueueableRequestGuestAddDiskSpaceProcessor addDASDProcessor = new BTSQueueableRequestGuestAddDiskSpaceProcessor();
						addDASDProcessor.setRequest(getRequest());

						getRequest().putParameter("tvpName", currSystem.getName());
						getRequest().putParameter("guestName", guestName);
						getRequest().putParameter("unitType", unitTypeForProcessor);
						getRequest().putParameter("unitAmount", Integer.toString(newSize));
						getRequest().putParameter("storageGroup", dasdGroupId);
						getRequest().putParameter("formatting", "1");
						getRequest().putParameter("useSMmdiskPW", "False");
						getRequest().putParameter("startingMDAddress", minidisk);
						getRequest().putParameter("specificAllocation", "False");

						addDASDProcessor.runInternalProcessor();
					}

					getRequest().putParameter("startAt", null);
					getRequest().putParameter("endAt", null);
				}

				if (dedicatedStorageMap != null) {
				/*
				 * numOfRuns increases by 1 every iteration, so each device gets its own progress range.
				 * e.g iteration 1 - 60-62
				 * iteration 2 - 62-64 etc..
				 */
					int progressStat, numOfRuns = 1;

					// The 60–80 band is split evenly, e.g. 5 devices give 20/5 = 4, so the ranges
					// are 60–64, 64–68 and so on up to 80. With 3 devices the step is 6 (integer
					// division), ending at 78.
					if (dedicatedStorageMap.size() > 20) /* the range we have is 60-80, 20 percentages. */{
						progressStat = dedicatedStorageMap.size() / 20;
					}
					else {
						progressStat = 20 / dedicatedStorageMap.size();
					}
					
					getRequest().putParameter("startAt", 60);
					getRequest().putParameter("endAt", 60 + progressStat);
					
					Iterator<String> dedicatedStorageMapItr = dedicatedStorageMap.keySet().iterator();
					while (dedicatedStorageMapItr.hasNext()) {
						String vdev = dedicatedStorageMapItr.next();
						String rdev = (String) dedicatedStorageMap.get(vdev);
						
						// Each dedication runs as its own processor on the shared request, using
						// the range set before the run; the range advances only after the run
						// finishes.
						BTSQueueableRequestGuestDedicateDeviceProcessor addDedicatedProcessor = new BTSQueueableRequestGuestDedicateDeviceProcessor();
						addDedicatedProcessor.setRequest(getRequest());

						getRequest().putParameter("tvpName", currSystem.getName());
						getRequest().putParameter("guestName", guestName);
						getRequest().putParameter("targetRDEV", rdev);
						getRequest().putParameter("targetVirtualAddress", vdev);						
						addDedicatedProcessor.runInternalProcessor();

						getRequest().putParameter("startAt", 60 + (progressStat * numOfRuns));
						// The pre-increment moves numOfRuns to the next device, e.g. after the
						// first of 5 devices the next range is 64 to 68.
						getRequest().putParameter("endAt", 60 + (progressStat * (++numOfRuns)));
					}
					getRequest().putParameter("startAt", null);
					getRequest().putParameter("endAt", null);
				}

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Adding network connections...", WAVEDebug.DEBUG_LVL_INFORMATION);

				updateProgress(80);
				if (networkMap != null) {
					int progressStat, numOfRuns = 1;
					// Same scheme as the devices over 80–90, e.g. 2 connections give a step of 5,
					// so the ranges are 80–85 and 85–90.
					if (networkMap.size() > 10){
						progressStat = networkMap.size() / 10;
					}
					else {
						progressStat = 10 /networkMap.size();
					}
					
					getRequest().putParameter("startAt", 80);
					getRequest().putParameter("endAt", 80 + progressStat);
					
					Iterator<Vector<String>> networkConIditr = networkMap.iterator();
					while (networkConIditr.hasNext()) {
						Vector<String> networkCon = networkConIditr.next();

						String networkSeg = networkCon.get(0);
						String networkVNId = networkCon.get(1);
						UnifiedExternalReturnObject<HashMap<String, Object>> retVN;
						// "zVMLAN" rows are loaded as guest LANs; every other type is loaded as a
						// VSwitch.
						if ("zVMLAN".equals(networkCon.get(2))) { // Guest Lan
							retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(networkVNId);
						} else {
							retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(networkVNId);
						}
						if (!retVN.isEndedOK()) {
							throw new BTSExceptionRequestProcessor(ERROR_NETWORK_SIGMENT);
						}
							zVMVirtualNetwork tmpNetwork;
						if ("zVMLAN".equals(networkCon.get(2))) { // guest lan
								tmpNetwork = new zVMVirtualNetworkGuestLAN(retVN.getReturnData(), currSystem);
						} else { // vswitch
								tmpNetwork = new zVMVirtualNetworkVSwitch(retVN.getReturnData(), currSystem);
						}
												
						// The connect processor takes the network ID and type from the loaded
						// network object. Credentials are passed empty, the port type as "N/A" and
						// the IP as "UNKNOWN".
						BTSQueueableRequestVNSConnectToGuestProcessor connectVNSToGuesTProcessor = new BTSQueueableRequestVNSConnectToGuestProcessor();
						connectVNSToGuesTProcessor.setRequest(getRequest());

						getRequest().putParameter("tvpName", currSystem.getName());
						getRequest().putParameter("guestName", guestName);
						getRequest().putParameter("VNSid",networkSeg);
						getRequest().putParameter("VNSname", "");
						getRequest().putParameter("authUser", "");
						getRequest().putParameter("authPass", "");
						getRequest().putParameter("authPrvKey", "");
						getRequest().putParameter("authPrvKeyPass", "");
						getRequest().putParameter("authRootPass", "");
						getRequest().putParameter("vnId", tmpNetwork.getID());
						getRequest().putParameter("vnName", "");
						getRequest().putParameter("vnType",tmpNetwork.getTypeForBTSRequets());
						getRequest().putParameter("connPortType", "N/A");
						getRequest().putParameter("selectedIP", "UNKNOWN");
						
						connectVNSToGuesTProcessor.runInternalProcessor();
						
						getRequest().putParameter("startAt", 80+(progressStat * numOfRuns));
						getRequest().putParameter("endAt", 80 + (progressStat * (++numOfRuns)));
					}	
					getRequest().putParameter("startAt", null);
					getRequest().putParameter("endAt", null);
				}
			}
			updateProgress(90);

			// Reads the directory back from z/VM so the database stores what z/VM actually holds
			// rather than the submitted text.
			UnifiedExternalReturnObject<List<String>> guestDirVerifyRet = apiConn.guestDefinitionQuery(this.getAuditToken(), this.getRequestor(), guestName);
			if (!guestDirVerifyRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Failed to retrieve guest directory from z/VM System. RC: " + guestDirVerifyRet.getRC() + ", RS: " + guestDirVerifyRet.getRS());
			}

			List<String> definitionWithblanks = guestDirVerifyRet.getReturnData();
			// The list used for guestCreate is reused to hold the queried lines after each is
			// passed through WAVEstr.clean.
			newDefinitionWithoutBlank.clear(); //reset the def array
			Iterator<String> defItr = definitionWithblanks.iterator();
			while (defItr.hasNext()) {
				String tmpLine = defItr.next();
				newDefinitionWithoutBlank.add(WAVEstr.clean(tmpLine));
			}

			UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLGuests.getInstance().updatezVMUserDirectoryEntry(currSystem.getDirectoryID(),
					guestName, WAVEstr.listStringToString(newDefinitionWithoutBlank, "\n"));

			// A failed DB update is only logged with a hint to run a user update; the request
			// still completes.
			if (!retObj.isEndedOK()) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
						"Could not update the database with final guest directory - Please run user update.", WAVEDebug.DEBUG_LVL_INFORMATION);}

			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),
					this.getClass().getName(), "zVMUser", sysName+"."+guestName, true);
			
			BTSMasterService.getInstance().queueMessage(chgMsg);
			updateProgress(100);
			return;
		}
		// Reached when guestCreate returned no response map.
		throw new BTSExceptionRequestProcessor("Error - Could not create z/VM guest " + guestName + " in z/VM system " + sysName + ",Reason unknown ");
	}

	/**
	 * Builds one directory line per CPU. IFL guests get a SET VCONFIG MODE LINUX command before
	 * CPU 0, then DEFINE CPU ... TYPE IFL lines; other types get plain CPU lines. Each ID comes
	 * from the index in hex, e.g. index 10 gives "a" before WAVEstr.left is applied.
	 */
	private List<String> getCPUsByType(String cpuCountStr, String cpuTypeStr) throws BTSExceptionRequestProcessor {
		List<String> cpus = new ArrayList<String>();
		ECpuType type;
		try {
			// Enum.valueOf throws IllegalArgumentException for a name that isn't an ECpuType
			// constant; that is rethrown as a request error.
			type = ECpuType.valueOf(cpuTypeStr);
		} catch (IllegalArgumentException e) {
			throw new BTSExceptionRequestProcessor("Error: CPU type "+cpuTypeStr+" does not exist.");
		}

	
			int cpuCount = WAVEconv.str2int(cpuCountStr);
		// A -1 count is replaced by the zVMuser_Default_Initial_CPUs parameter.
		if (cpuCount==-1){
			cpuCount = WAVEParametersManager.getInstance().getParameterInt("zVMuser_Default_Initial_CPUs");
		}

		int i;
		for (i = 0; i < cpuCount; i++) {
			String id = WAVEstr.left(Integer.toHexString(i).toString(), 2);
			
		if (ECpuType.IFL.equals(type)) {
			if (i == 0) cpus.add("COMMAND SET VCONFIG MODE LINUX");
				cpus.add("COMMAND DEFINE CPU " + WAVEstr.left(id, 2) + " TYPE IFL");
		} else {
				cpus.add("CPU " + WAVEstr.left(id,2));
			}
		}

		return cpus;
	}


	/**
	 * Collects each requested connection's default NIC address, parsed from hex (e.g. "600" gives
	 * 1536), so generateNewDiskList can keep minidisks off those addresses. A null map gives an
	 * empty list.
	 */
	private ArrayList<Integer> getAllDefaultNics(List<Vector<String>> networkMap) throws BTSExceptionRequestProcessor {
		ArrayList<Integer> defaultNics =new ArrayList<Integer>();
		if(networkMap == null){
			return defaultNics;
		}
		Iterator<Vector<String>> networkConIditr = networkMap.iterator();
		while (networkConIditr.hasNext()) {
			Vector<String> networkCon = networkConIditr.next();

			
			String networkVNId = networkCon.get(1);
			UnifiedExternalReturnObject<HashMap<String, Object>> retVN;
			if ("zVMLAN".equals(networkCon.get(2))) { // Guest Lan
				retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(networkVNId);
			} else {
				retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(networkVNId);
			}
			// A missing network record stops the whole request, even though this is only used for
			// address planning.
			if (!retVN.isEndedOK()) {
				throw new BTSExceptionRequestProcessor(ERROR_NETWORK_SIGMENT);
			}
			
				HashMap<String, Object> returnData = retVN.getReturnData();
			zVMVirtualNetwork tmpNetwork;
			if ("zVMLAN".equals(networkCon.get(2))) { // guest lan
						tmpNetwork = new zVMVirtualNetworkGuestLAN(returnData,currSystem);
			} else {
						tmpNetwork = new zVMVirtualNetworkVSwitch(returnData,currSystem);
			}
			String virtualNetworkDefaultNIC = tmpNetwork.getVirtualNetworkDefaultNIC();
			int defaultNicInt = Integer.parseInt(virtualNetworkDefaultNIC,16);
			defaultNics.add(defaultNicInt);
		}
		return defaultNics;
	}

	/**
	 * Filled in process just before the DB insert and handed to the internal create processor as
	 * request parameters.
	 */
	private HashMap<String,Object> generelGuestDBProperties = null;
	private List<HashMap<String,Object>> perSystemGuestDBPropertiesList = null;
	
	
	/**
	 * Copies only a fixed set of general keys from the guest properties into
	 * generelGuestDBProperties; all other keys are ignored here, and perSystemAdd reads its keys
	 * directly.
	 */
	private void splitDefenitions(HashMap<String, Object> guestPropertiesMap) {
				Iterator<String> propertiesMapItr = guestPropertiesMap.keySet().iterator();
		String key = null;
				while (propertiesMapItr.hasNext()) {
					key = propertiesMapItr.next();

			// these are the general properties
			if ("VM_User_Name".equals(key)) {
						generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
						continue;
			}
			
			if ("VM_User_Inconsistancy".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_Project".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_Functionality".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			if ("VM_User_Description".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_Distribution_ID".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_HasZIPL".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_HasHCP".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}

			if ("VM_User_Root_Pass".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_VM_Pass".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_Hostname".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_Locker".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_Ian".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_IsInitedForWAVE".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_Directory_Entry".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_Default_VM_System".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			
			if ("VM_User_Original_VM_User_ID".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}
			if ("VM_User_Directory_ID".equals(key)) {
				generelGuestDBProperties.put(key, guestPropertiesMap.get(key));
				continue;
			}											
		}
	}
	
	
	/**
	 * Adds one row to perSystemGuestDBPropertiesList for each system that shares currSystem's
	 * directory. E.g. system "SYSA" with guest "LNX1" gets ID "SYSA.LNX1", status Inactive and
	 * class G. The group is "SYSA.USER-LOCAL" unless groupNameSend is found among SYSA's user
	 * groups.
	 */
	private void perSystemAdd(HashMap<String, Object> guestPropertiesMap) {		
		String groupNameSend = (String) getRequest().getParameterValue("groupNameSend");																			
		Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(currSystem.getDirectoryID()).iterator();
		while (sysIt.hasNext()) {
			zVMsystem tmpSys = sysIt.next();
			HashMap<String,Object> perSysMap = new HashMap<String,Object>();
			perSysMap.put("VM_User_ID", tmpSys.getName()+"."+guestName);
			perSysMap.put("VM_User_System_Name",tmpSys.getName());
			perSysMap.put("VM_User_Status","Inactive");
			perSysMap.put("VM_User_Authrization_Class","G");
			String groupName = "USER-LOCAL";
			// The group is checked per system, so the same requested group may be used on one
			// system and fall back to USER-LOCAL on another.
			if(isGroupNameSendInDB(tmpSys,groupNameSend )){
				groupName = groupNameSend;
			}
			perSysMap.put("VM_User_Group_ID",tmpSys.getName()+"."+groupName);
			perSysMap.put("VM_User_Group_Name",groupName);
			
			perSysMap.put("VM_User_Eligability", guestPropertiesMap.get("VM_User_Eligability"));			
			perSysMap.put("VM_User_Memory_Initial", guestPropertiesMap.get("VM_User_Memory_Initial"));
			perSysMap.put("VM_User_Memory_Max", guestPropertiesMap.get("VM_User_Memory_Max"));
			perSysMap.put("VM_User_Memory_Standby", guestPropertiesMap.get("VM_User_Memory_Standby"));
			perSysMap.put("VM_User_Memory_Reserved", guestPropertiesMap.get("VM_User_Memory_Reserved"));			
			perSysMap.put("VM_User_Num_CPU", guestPropertiesMap.get("VM_User_Num_CPU"));
			perSysMap.put("VM_User_Max_CPUs", guestPropertiesMap.get("VM_User_Max_CPUs"));
			perSysMap.put("VM_User_CPU_Type", guestPropertiesMap.get("VM_User_CPU_Type"));			
			perSysMap.put("VM_User_Diskspace", guestPropertiesMap.get("VM_User_Diskspace"));			
			perSysMap.put("VM_User_Profile_ID", guestPropertiesMap.get("VM_User_Profile_ID"));
			perSysMap.put("VM_User_IsConnectable", Boolean.FALSE);
			perSysMap.put("VM_User_Inital_Connected", null);
			perSysMap.put("VM_User_IsRouter", 0);
			perSysMap.put("VM_User_Router_File_Machine_Name","");
			perSysMap.put("VM_User_Router_File_Minidisk_Address","");
			perSysMap.put("VM_User_Router_File_Name","");
			
			perSystemGuestDBPropertiesList.add(perSysMap);
		}			
	}
	
	/**
	 * Decodes newline-separated lines of the form "name;type;value". Only the first two semicolons
	 * split a line, so the value may contain more of them. E.g.
	 * "VM_User_IsRouter;java.lang.Integer;0" gives Integer 0, and a value of "nullValue" gives
	 * null whatever the type.
	 */
	public HashMap<String, Object> decodeHashMap(String mapString){
		HashMap<String, Object> retHashMap = new HashMap<String, Object>();
		
		if ((mapString != null) && (mapString.length() != 0)) {
			String hashDef[] = mapString.split("\n");
			
			int dbCnt = 0;
			for (dbCnt = 0; dbCnt < hashDef.length; dbCnt++) {
				String hashData = hashDef[dbCnt];
				// A line with fewer than two semicolons makes indexOf return -1, and the substring
				// call then throws StringIndexOutOfBoundsException.
				String hashParm = hashData.substring(0, hashData.indexOf(";"));
				hashData = hashData.substring(hashData.indexOf(";") + 1);
				String hashType = hashData.substring(0, hashData.indexOf(";"));
				hashData = hashData.substring(hashData.indexOf(";") + 1);
				String hashVal = hashData;
				
				if (hashVal.equals("nullValue")) {
					retHashMap.put(hashParm, null);
				} else if (hashType.equals(Integer.class.getName())) {
					retHashMap.put(hashParm, Integer.parseInt(hashVal));
				} else if (hashType.equals(Boolean.class.getName())) {
					retHashMap.put(hashParm, Boolean.parseBoolean(hashVal));
				} else {
					retHashMap.put(hashParm, hashVal);
				}
			}
			return retHashMap;
		}
		return retHashMap;
	}

	/**
	 * Splits the requested units over the free extents of the DASD group, skipping default NIC addresses.
	 * 
	 * @param requestedDeviceType 2=FBA
	 */
	private NewDiskMapForGuest generateNewDiskList(String selectedDASDGroup, int requestedDeviceType, int noOfRequestedUnits, List<Vector<String>> networkMap) throws BTSExceptionRequestProcessor {
			// Queries the free extents of the chosen DASD group through the API connection, so
			// apiConn must already be set.
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> freeExtRet = apiConn.vmSystemStorageVolumeQuery(getAuditToken(),
			getRequestor(), "FREE", "GROUP", selectedDASDGroup);
	
		// On a failed query the call's own RC/RS are returned with an empty disk map.
		if (freeExtRet.isEndedOK() && (freeExtRet.getReturnData() != null)) {
			// Type 2 selects 9336 (FBA) extents and every other type selects 3390; extents whose
			// REGION_DEV_TYPE doesn't start with that prefix are skipped.
			String requestedDeviceTypeStr = "3390";
			if (requestedDeviceType == 2) {
				requestedDeviceTypeStr = "9336";
			}
	
			List<Integer> freeExtList = new ArrayList<Integer>();
	
			Iterator<HashMap<String, Object>> extI = freeExtRet.getReturnData().iterator();
			while (extI.hasNext()) {
				HashMap<String, Object> tmpFreeExtEnt = extI.next();
				String freeExt = (String) tmpFreeExtEnt.get("REGION_SIZE");

				String regionDevType = (String) tmpFreeExtEnt.get("REGION_DEV_TYPE");
				if (!regionDevType.startsWith(requestedDeviceTypeStr)) {
					continue;
				}
				int freeExtInt = Integer.parseInt(freeExt);
				freeExtList.add(freeExtInt);
			}
	
			// Sorting ascending and then reversing puts the largest extents first, so the request
			// is covered with as few minidisks as possible.
			Collections.sort(freeExtList); // Desc Order
			Collections.reverse(freeExtList);
	
			int lastDisk = WAVEconv.hex2int("192"); // first minidisk address
	
			HashMap<String, Integer> newDiskMap = new HashMap<String, Integer>();
	
			int tmpUsedExtentsCounter = noOfRequestedUnits;
	
			Iterator<Integer> freeExtI = freeExtList.iterator();
	
			ArrayList<Integer> allDefaultNics = getAllDefaultNics(networkMap);
	
			// Example: 1000 units with free extents 600, 300 and 200. Address 192 gets 600,
			// leaving 400; 193 gets 300, leaving 100; 194 gets 100 and the loop stops. If a
			// default NIC sits at 193, the disks go to 192, 194 and 195.
			while (freeExtI.hasNext() && (tmpUsedExtentsCounter > 0)) {
				int tmpFreeExtSize = freeExtI.next();
				while (allDefaultNics.contains(lastDisk)) { // make sure the default nic is not a minidisk
					lastDisk++;
				}
				// Addresses come from Integer.toHexString, so they are lower-case hex without
				// leading zeros.
				String newMDiskAddr = Integer.toHexString(lastDisk);

				if (tmpFreeExtSize >= tmpUsedExtentsCounter) { // All extent fit to this file!!!
					WAVEDebug.debugMsg(getClass().getName(), "New minidisk will be created at address " + newMDiskAddr + " with a size of " + tmpUsedExtentsCounter + (requestedDeviceTypeStr.equals("3390") ? " cylinders." : " blocks."),
							WAVEDebug.DEBUG_LVL_DEBUG);
					newDiskMap.put(newMDiskAddr, tmpUsedExtentsCounter);
					tmpUsedExtentsCounter = 0;
				} else { // File is full
					WAVEDebug.debugMsg(getClass().getName(), "New minidisk will be created at address " + newMDiskAddr + " with a size of " + tmpFreeExtSize + (requestedDeviceTypeStr.equals("3390") ? " cylinders." : " blocks."),
							WAVEDebug.DEBUG_LVL_DEBUG);
					tmpUsedExtentsCounter = tmpUsedExtentsCounter - tmpFreeExtSize;
					newDiskMap.put(newMDiskAddr, tmpFreeExtSize);
				}
				lastDisk++;
			}
	
			// Units left over after the last extent mean the group is too small; process reports
			// RC 20 as insufficient storage.
			if (tmpUsedExtentsCounter > 0) {
				return new NewDiskMapForGuest(20, 8, null); // RC=20,RS=8 insufficient space to allocate minidisk
			}
			return new NewDiskMapForGuest(0, 0, newDiskMap);
		} 
			return new NewDiskMapForGuest(freeExtRet.getRC(), freeExtRet.getRS(), null);
	}
	
	/**
	 * Returns true when any field value of any user group on the system equals groupNameSend,
	 * since containsValue checks every value of each group map.
	 */
	private boolean isGroupNameSendInDB(zVMsystem tmpSys, String groupNameSend) {
		List<HashMap<String,Object>> listOfUserGroupsInSys = zVMsystemManager.getInstance().getAllUserGroups(tmpSys.getName()); // get all the user groups in the system
		Iterator<HashMap<String, Object>> userGroupsInSysIter = listOfUserGroupsInSys.iterator();
		while (userGroupsInSysIter.hasNext()) { // check if groupNameSend is one of the user groups in the system
			HashMap<String, Object> userGroupHM = userGroupsInSysIter.next();
			if (userGroupHM.containsValue(groupNameSend))
				return true;
		}
		return false;
	}
	

	/**
	 * Carries an RC/RS pair and a minidisk-address-to-size map. The constructor copies the given
	 * entries into its own map, and a null map leaves it empty, so getNewDiskMap never returns
	 * null.
	 */
	static class NewDiskMapForGuest {
		int rc;
		int rs;
		HashMap<String, Integer> diskMap = new HashMap<String, Integer>();

		public NewDiskMapForGuest(int rc, int rs, HashMap<String, Integer> newDiskMap) {
			this.rc = rc;
			this.rs = rs;
			if (newDiskMap != null) {
				diskMap.putAll(newDiskMap);
			}
		}

		public int getRC() {
			return rc;
		}

		public int getRS() {
			return rs;
		}

		public HashMap<String, Integer> getNewDiskMap() {
			return diskMap;
		}
	}
	
	
	/**
	 * The audit system is taken from the sysName parameter; the sub-processors set tvpName
	 * instead.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		return (String)getRequest().getParameterValue("sysName");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0190I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5190E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = buildAuditParameters();
		if(parmList != null){
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * The order is guest name, then system name; the sub-processors rewrite guestName with the
	 * same value, so it is still correct when the audit runs.
	 */
	private LinkedList<String> buildAuditParameters() {
		return WAVEstr.convertStringsToLinkedList(new String[]{(String)getRequest().getParameterValue("guestName"), (String)getRequest().getParameterValue("sysName")});
	}
}
