/*
 * Defines a DASD region over a volume on a z/VM system through the system's API connection, then
 * records the region in the knowledgebase. process reads the request parameters and fills missing
 * ones from the volume's stored properties. It checks system and volume state, sends the region
 * definition, refreshes the directory manager and queries the new region's free space. It then
 * finds the volume's ID on each system that shares the directory, stores the region with one row
 * per system, marks those volume records as Defined, and queues added and changed messages. Each
 * failure throws BTSExceptionRequestProcessor, and progress is reported at fixed steps from 10 to
 * 100.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 " +
		"(c) Copyright Example Vendor 2014,2015,2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSQueueableRequestDASDVolumeDefineRegionProcessor extends BTSRequestProcessor {

	/**
	 * Region start offsets. process subtracts the chosen one from the size before defining the
	 * region, so a region on a non-EDEV volume starts at 1 and is one unit smaller than the
	 * requested size.
	 */
	public static int REGION_START_CKD = 1;
	/**
	 * Start offset used when the volume is an EDEV.
	 */
	public static int REGION_START_FBA = 32;

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// get request parameters
		String sysName = (String) getRequest().getParameterValue("systemName"); 
		// The volume's knowledgebase ID. It is required, and the system name is also needed to
		// resolve the target system.
		String dasdVolID = (String) getRequest().getParameterValue("DASDVolumeID"); 
		String volSer = (String) getRequest().getParameterValue("dasdVolumeSer");
		// When blank, the region name defaults to the volume name further down. When given, it is
		// trimmed.
		String newRegionName = (String) getRequest().getParameterValue("newDASDRegionName"); 
		String dasdVolumeDeviceType = (String) getRequest().getParameterValue("DASDVolumeDevType");
		// Kept as a string so that a missing value can be told apart from a given one. A missing
		// value makes the volume's full size in units the requested size.
		String dasdRegionRequestedSize = (String) getRequest().getParameterValue("DASDRegionRequestedSize"); 
		String dasdVolumeRdev = (String)getRequest().getParameterValue("dasdVolumerdev"); 
		
		// Get target zVMSystem
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown system name stops processing before any lookup of the volume.
		if (currSys == null) throw new BTSExceptionRequestProcessor("Could not get system " + sysName);

		// get DASD volume parameter
		if (dasdVolID == null || dasdVolID.trim().length() == 0) throw new BTSExceptionRequestProcessor("Could not get DASD volume ID parameter " + dasdVolID);
		
		// Retrieve all DASD volume details
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Retrieving details for DASD volume from knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// A failed lookup stops processing. A successful one yields the property map that the
		// DASDVolume is built from, together with the target system.
		UnifiedExternalReturnObject<HashMap<String,Object>> dasdVol = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(dasdVolID);
		if (dasdVol.isEndedOK() == false) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve information from knowledgebase for DASD Volume " + dasdVolID + ". RC: " + dasdVol.getRC() + ", RS: " + dasdVol.getRS());
		}
		HashMap<String,Object> volMap = dasdVol.getReturnData();
		DASDVolume volume = new DASDVolume(volMap, currSys);
		// Registers the volume's ENQ name with the base processor before any state checks run.
		addExsistingVolatileENQ(volume.getENQname());
		
		// DASD Volume ID get data from vol if not provided
		if (volSer == null || volSer.trim().length() == 0){
			// The volser is trimmed or defaulted here, but later steps pass volume.getName() to
			// the API rather than this value.
			volSer = volume.getName();
		}else{
			volSer = volSer.trim();
		}
		
		if (newRegionName == null || newRegionName.trim().length() == 0){
			newRegionName = volume.getName();
		}else{
			newRegionName = newRegionName.trim();
		}
		
		// Get device type
		String tmpDevType = null;
		// On a DIRMAINT system the directory chooses the device type from the volume size and an
		// FBA flag. The flag is set for an EDEV or for a VM device type beginning with 9336. Other
		// systems use 3390 for non-EDEV volumes and 9336 for EDEV volumes.
		if (currSys.isDIRMAINT() == true) {
			zVMDirectory currDir = zVMDirectoryManager.getInstance().getDirectoryByID(currSys.getDirectoryID());
			if (currDir == null) throw new BTSExceptionRequestProcessor("Could not get Direcotry for z/VM system " + currSys.getName());
			String deviceType = volume.getVolumeVMDevType();
			// A null device type is replaced with an empty string so that the startsWith test
			// cannot fail on null.
			if(deviceType==null){
				deviceType="";
			}
			tmpDevType = currDir.getDevType(volume.getVolumeVMSizeInUnits(), volume.isEDEV() || deviceType.startsWith("9336"));
		} else {
			if (volume.isEDEV() == false) tmpDevType = "3390";
			else tmpDevType = "9336";
		}
		
		// Define Device Type
		if( tmpDevType != null && tmpDevType.length() > 0){
			dasdVolumeDeviceType = tmpDevType;
		}
		
		// Check we have a device type
		if (dasdVolumeDeviceType == null || dasdVolumeDeviceType.trim().length() == 0) throw new BTSExceptionRequestProcessor("Could not get DASD volume device Type " + dasdVolumeDeviceType);
		dasdVolumeDeviceType = dasdVolumeDeviceType.trim();
		
		// Define Size parameter
		int dasdVolumeSize = WAVEconv.str2int(dasdRegionRequestedSize);
		if (dasdRegionRequestedSize == null || dasdRegionRequestedSize.length() < 1) {
			dasdVolumeSize = volume.getVolumeVMSizeInUnits();
		}
		
		// Define RDEV parameter
		if(dasdVolumeRdev == null || dasdVolumeRdev.trim().length() == 0){
			// A blank rdev falls back to the volume's real device address. It is used later to
			// build the volume ID on each system.
			dasdVolumeRdev = volume.getVolumeRealDeviceAddress();
		}
		
		updateProgress(10);
		
		// Check valid status of the system
		String sysStatus = checkSystem(currSys, sysName);
		// checkSystem returns an empty string when the system is usable. Any other text becomes
		// the exception message.
		if (sysStatus.length() > 0) throw new BTSExceptionRequestProcessor(sysStatus);
		
		if (currSys.isLocked() == true) throw new BTSExceptionRequestProcessor("z/VM system " + currSys.getName() + " is locked.");

		// The volume must be unlocked, consistent, online, formatted and in status "Enabled"
		// before a region may be defined on it. The checks run in this order and the first one
		// that fails gives the message.
		if (volume.isLocked() == true) throw new BTSExceptionRequestProcessor("DASD volume " + volume.getName() + " in z/VM system " + sysName + " is locked");
		if (volume.isInconsistant() == true) throw new BTSExceptionRequestProcessor("DASD volume " + volume.getName() + " in z/VM system " + sysName + " is inconsistent");
		if (volume.isVolumeOnline() == false) throw new BTSExceptionRequestProcessor("DASD volume " + volume.getName() + " in z/VM system " + sysName + " is not online");
		if (volume.getVolumeStatus().equals("Enabled") == false) throw new BTSExceptionRequestProcessor("DASD volume " + volume.getName() + " in z/VM system " + sysName + "  is not marked as free");
		if (volume.isVolumeFormatted() == false) throw new BTSExceptionRequestProcessor("DASD volume " + volume.getName() + " in z/VM system " + sysName + " is not formatted");
		
		updateProgress(20);
		
		// Get API Job Connection
		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing API connection is rethrown as a processor exception with the same message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		updateProgress(30);
		
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Using name: " + newRegionName + ", device type: " + dasdVolumeDeviceType + ", size: " + dasdVolumeSize + " for region definition.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Define region size and start position
		int start;
		// EDEV volumes start at REGION_START_FBA and others at REGION_START_CKD. The start is then
		// subtracted from the size. For example, a requested size of 1000 gives start 1 and size
		// 999 on a CKD volume, or start 32 and size 968 on an EDEV.
		if (volume.isEDEV() == true) {
			start = REGION_START_FBA;
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Device is an EDEV, starting region will be " + start, WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			start = REGION_START_CKD;
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "The region for this volume will start at " + start, WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		// Set actual region size accounting for overhead
		dasdVolumeSize -= start;
		
		// Define new DASD Region on z/VM system 
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Defining DASD region...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<String> defRegAPIRet = apiConn.DASDVolumeAddRegion(getAuditToken(), getRequestor(), newRegionName, volume.getName(), dasdVolumeDeviceType, dasdVolumeSize, start);
		
		// Verify Region Def
		if (defRegAPIRet.isEndedOK() == true) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Command to define new DASD region was successfully sent to the directory manager.", WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			String returnMsg = defRegAPIRet.getReturnData(); 
			// A failed call whose return data contains " MSG=3551 " is treated as the region
			// already existing, and processing continues. Any other failure, including null return
			// data, throws with the short message.
			if (returnMsg == null || returnMsg.indexOf(" MSG=3551 ") == -1) {
				throw new BTSExceptionRequestProcessor("API error while defining DASD region on DASD volume." + defRegAPIRet.getMessage().getShortMessage());
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Region with the specified name already exists on the specified DASD volume.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		}
		
		updateProgress(50);
		
		// Reload dir manager
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Refreshing directory manager...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The directory manager is refreshed before the free-space query. A failed refresh throws
		// with the RC, the RS and the command output.
		UnifiedExternalReturnObject<String> refDirManRet = apiConn.directoryManagerRLDEXTN(getAuditToken(), getRequestor());
		if (refDirManRet.isEndedOK() == false) {
			throw new BTSExceptionRequestProcessor("Failed to refresh directory manager. RC: " + refDirManRet.getRC() + ", RS: " + refDirManRet.getRS() + ", output: " + refDirManRet.getReturnData());
		}
		
		updateProgress(70);
		
		// Query new region free size
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Verifying new DASD region, Retrieving free space on new DASD region...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> queryNewRegFreeRet = apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(), "FREE", "REGION", newRegionName);
		if (queryNewRegFreeRet.isEndedOK() == false) {
			// RC 420 with RS 8 is reported as the region not existing. Other failures report their
			// RC and RS.
			if(queryNewRegFreeRet.getRC() == 420 && queryNewRegFreeRet.getRS() == 8){
				throw new BTSExceptionRequestProcessor("DASD region does not exist. ");
			}else{
				throw new BTSExceptionRequestProcessor("Failed to retrieve free space on new DASD region. RC: " + queryNewRegFreeRet.getRC() + ", RS: " + queryNewRegFreeRet.getRS());
			}
		}
		// The free-space entries are summed and the largest one is tracked. Only positive
		// REGION_SIZE values count, so entries of 100, 0 and 250 give a total of 350 and a maximum
		// of 250. An empty or null list leaves both values at 0.
		int maxFreeCyl = 0;
		int totalFreeCyl = 0;
		List<HashMap<String,Object>> regionFree = queryNewRegFreeRet.getReturnData();
		if ( regionFree != null) {
			//TODO check if rdev is included in this group..
			for (Iterator<HashMap<String,Object>> iFree = regionFree.iterator(); iFree.hasNext();) {
				HashMap<String, Object> currRegion = iFree.next();
				int currFreeCyl = WAVEconv.str2int((String)currRegion.get("REGION_SIZE"));
				if (currFreeCyl > 0) totalFreeCyl += currFreeCyl;
				if (currFreeCyl > maxFreeCyl) maxFreeCyl = currFreeCyl;
			}
		}
		
		updateProgress(75);

		
		// Get directory systems
		Integer directoryID = currSys.getDirectoryID();
		// Every system sharing the directory may see the volume, so the knowledgebase is updated
		// for each of them.
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
		
		// Get DASD Volume ID for each system that may see the volume
	    List<String> dasdIDList = new ArrayList<String>();
	    for (Iterator<zVMsystem> sysI = sysList.iterator(); sysI.hasNext();) {
			zVMsystem tmpSys = sysI.next();
			
			String sysDasdVolID = "";
			// With an rdev and a system name, the per-system volume ID is "<system>.<rdev>", for
			// example SYSA with rdev 0200 gives "SYSA.0200". Otherwise the original volume ID is
			// looked up for every system.
			if(dasdVolumeRdev != null && dasdVolumeRdev.trim().length() != 0 && tmpSys.getName() != null && tmpSys.getName().length() != 0){
				sysDasdVolID = tmpSys.getName()+"."+ dasdVolumeRdev;
			}else{
				sysDasdVolID = dasdVolID;
			}
			UnifiedExternalReturnObject<HashMap<String,Object>> dasdPerSysRet = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(sysDasdVolID);
			if (dasdPerSysRet.isEndedOK() == false) {
				throw new BTSExceptionRequestProcessor("Failed to retrieve information for DASD volume " + dasdVolID + " in z/VM system " + tmpSys.getName() + ". RC: " + dasdPerSysRet.getRC() + ", RS: " + dasdPerSysRet.getRS());
			}
			//If the volume is attached to the system it will be return else put empty
			if (dasdPerSysRet.getReturnData().size() > 0) {
				String tmpDASDID = (String) dasdPerSysRet.getReturnData().get("Volume_ID");
				dasdIDList.add(tmpDASDID);
			}
		}
		
	    // Define new DASD region
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Adding new DASD region to knowledgbase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		List<HashMap<String,Object>> perSystemLst = new ArrayList<HashMap<String,Object>>();
		
		// Properties shared by every system's row. Region_Size holds the size after the start
		// offset was subtracted, and the free values come from the query above.
		HashMap<String,Object> commonDataMap = new HashMap<String,Object>(); 
		commonDataMap.put("Region_Name", newRegionName);
		// The list of volume IDs found on the systems is stored as the region's volume reference.
		commonDataMap.put("Region_Vol_ID", dasdIDList);
		commonDataMap.put("Region_Size", Integer.valueOf(dasdVolumeSize));
		commonDataMap.put("Region_Start_Cyl", Integer.valueOf(1));
		commonDataMap.put("Region_Free_Cyl", Integer.valueOf(totalFreeCyl));
		commonDataMap.put("Region_Max_Free", Integer.valueOf(maxFreeCyl));
		commonDataMap.put("Region_Inconsist", Boolean.FALSE);
		commonDataMap.put("Region_Group", "");
		commonDataMap.put("Region_Created_User", getRequest().getBTSWorkunit().getClient().getWAVEUserName());
		commonDataMap.put("Region_Update_User", getRequest().getBTSWorkunit().getClient().getWAVEUserName());
		commonDataMap.put("Region_Directory_ID", directoryID);

		// One row per system in the directory, named "<system>.<region>". A row is added even when
		// the volume was not found on that system.
		for (Iterator<zVMsystem> sysI = sysList.iterator(); sysI.hasNext();) {
			HashMap<String,Object> perSysMap = new HashMap<String,Object>();
			zVMsystem tmpSys = sysI.next();
			perSysMap.put("Region_Full_NAme", tmpSys.getName() + "." + newRegionName);
			perSysMap.put("Region_System", tmpSys.getName());				
			perSystemLst.add(perSysMap);
		}
		
		

		// The shared map and the per-system rows are written together in one call, and a failure
		// stops processing before any volume status changes.
		UnifiedExternalReturnObject<Boolean> defNewRegDBRet = ConnectionToSQLDasdRegions.getInstance().addDASDRegion(commonDataMap, perSystemLst);
		if (defNewRegDBRet.isEndedOK() == false) {
			throw new BTSExceptionRequestProcessor("Failed to add new DASD region to knowledgebase. RC: " + defNewRegDBRet.getRC() + ", RS: " + defNewRegDBRet.getRS());
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "New DASD region successfully added to the knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		updateProgress(90);
		
		// Mark DASD volume as defined on the target system
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating DASD volume status...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Each volume ID found on a system gets status "Defined", the chosen device type and the
		// reduced region size. The first failure stops the loop, and volumes already updated keep
		// their new status.
		for (Iterator<String> dasdVolI = dasdIDList.iterator(); dasdVolI.hasNext();) {
			String tmpDASDVolID = dasdVolI.next();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating status and model for DASD volume with ID " + tmpDASDVolID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeDirectoryManagerDevice(tmpDASDVolID, "Defined", dasdVolumeDeviceType, dasdVolumeSize, getRequestor());
			if (updateRet.isEndedOK() == false) {
				throw new BTSExceptionRequestProcessor("Failed to update device type for DASD volume with ID " + tmpDASDVolID + ". RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "DASD volume with ID " + tmpDASDVolID + " updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
			
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "DASD volume status updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
	
		updateProgress(95);
		
		// All done, raise message and be done
		BTSMessagezVMObjectAdded regAddMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMDASDRegion", currSys.getName() + "." + newRegionName,true);
		BTSMasterService.getInstance().queueMessage(regAddMsg);  
		BTSMessagezVMBatchObjectChanged volChgMsg = new BTSMessagezVMBatchObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMDASDVolume", dasdIDList);
		BTSMasterService.getInstance().queueMessage(volChgMsg);

		updateProgress(100);

	}
	@Override
	protected String getSystemForAuditMessage() {
		// The audit system is the raw request parameter, so it is still available when process
		// failed before resolving the system.
		return (String) getRequest().getParameterValue("systemName");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0179I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5179E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error reason is appended after the region name, volser and system name, but only
		// when the list was built.
		LinkedList<String> parmList= buildAuditParameters();
		
		if(parmList != null){
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * Builds the audit values from the request parameters alone, in the order region name, volser,
	 * system name. These values can differ from the defaults process applies later.
	 */
	private LinkedList<String> buildAuditParameters(){
		
		// get request parameters
		String sysName = (String) getRequest().getParameterValue("systemName"); 
		String volSer = (String) getRequest().getParameterValue("dasdVolumeSer"); 
		String newRegionName = (String) getRequest().getParameterValue("newDASDRegionName"); 
		String dasdVolumeID = (String) getRequest().getParameterValue("DASDVolumeID"); 
		
		if (volSer == null || volSer.trim().length() == 0){
			// Any lookup failure is ignored, which leaves volSer null or blank in the audit values
			// rather than failing the audit itself.
			try {
				volSer = getVolumeName(dasdVolumeID);
			} catch (Exception e) {
				
			}
		}else{
			volSer = volSer.trim();
		}
		
		return WAVEstr.convertStringsToLinkedList(newRegionName,volSer,sysName);
	}

	/**
	 * Reads the volume's Volume_VOLSER property from the knowledgebase. It throws when the lookup
	 * fails, and returns null when that property is absent from the map.
	 */
	private String getVolumeName(String dasdVolumeID) throws BTSExceptionRequestProcessor{
		 HashMap<String, Object> dasdVolumeDets;
		
			UnifiedExternalReturnObject<HashMap<String,Object>> dasdVolumeDetRet = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(dasdVolumeID);
			if (dasdVolumeDetRet.isEndedOK() == false) {
				throw new BTSExceptionRequestProcessor("Failed to retrieve information from knowledgebase for DASD volume " + dasdVolumeID + ". RC: " + dasdVolumeDetRet.getRC() + ", RS: " + dasdVolumeDetRet.getRS());
			}
			dasdVolumeDets = dasdVolumeDetRet.getReturnData();
	
		return (String) dasdVolumeDets.get("Volume_VOLSER");
	}

}
