/*
 * Creates a DASD group on one hypervisor system and records it in the knowledgebase. process()
 * resolves the system and its API connection, then creates the group through the API against the
 * system's dummy region. That region name becomes "-1" for VMSECURE or VMDIRECT systems. It then
 * stores one set of common properties plus one per-system row for every system that shares the
 * directory. After that it adds the region-group relationship and queues messages saying the
 * region changed and the group was added. Audit parameters are the group name and directory name,
 * with the reason appended for errors.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Processor class responsible for creating new DASD groups
 */

@Copyright("Licensed Materials - Property of ExampleCo "
		+ "5648-AE1 (c) Copyright ExampleCo Corp. 2014, 2016.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - "
		+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
		+ "Contract with ExampleCo Corp.")
public class BTSQueueableRequestDASDGroupCreateProcessor extends
		BTSRequestProcessor {


	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		String sysName = getSystemName();
		String newGroupName = (String)getRequest().getParameterValue("DASDGroupName");
		String newGroupDesc = (String)getRequest().getParameterValue("DASDGroupDesc");
		String newGroupVdevRange = (String)getRequest().getParameterValue("DASDGroupVdevRange");
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown system name fails the request before any API or database work is done.
		if (currSys == null)
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName );
		
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			// A missing API connection is rethrown as a processor exception with the same message.
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		//Create the new DASD group within the hypervisor
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Creating new DASD group " + newGroupName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		//Use one of the dummy Regions.
		String dummyRegionName = currSys.getDASDummyRegionName();
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Using dummy region " + dummyRegionName + " to create DASD group " + newGroupName, WAVEDebug.DEBUG_LVL_DEBUG);
        // This override comes after the debug log line, so the log shows the configured dummy
        // region name. The API call, the relationship row and the region change message all use
        // "-1".
        if (currSys.isVMSECUREorVMDIRECT()) {
            // VMSECURE and VMDIRECT systems get the null region index
            dummyRegionName = "-1";
        }
		UnifiedExternalReturnObject<Integer> createRet = apiConn.DASDGroupAdd(getAuditToken(), getRequestor(), newGroupName, dummyRegionName);
		// An API failure stops the request before anything is written to the knowledgebase.
		if (!createRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to create new DASD group " + newGroupName + " on z/VM system " + sysName + ". " +
					"RC: " + createRet.getRC() + ", RS: " + createRet.getRS());

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "DASD group " + newGroupName + " created successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Progress reaches 50 once the hypervisor side is done, and 100 after the knowledgebase
		// writes and messages.
		updateProgress(50);
		//Add the new DASD group to the knowledgebase
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Adding new DASD group to the knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		//Set general properties for DASD group
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Building common properties for DASD group...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// These properties are shared by every system in the directory. The group starts out
		// consistent, with no locker and a warning field of 0, and the requestor recorded as both
		// creator and updater.
		HashMap<String, Object> newComonProperties = new HashMap<String, Object>();
		newComonProperties.put("Group_Name", newGroupName);
		newComonProperties.put("Group_Description", newGroupDesc);
		newComonProperties.put("Group_Inconsist", Boolean.FALSE);
		newComonProperties.put("Group_Created_User", getRequestor());
		newComonProperties.put("Group_Update_User", getRequestor());
		newComonProperties.put("Group_Locker", "");
		newComonProperties.put("Group_Ian", "");
		newComonProperties.put("Group_Warning_Field", 0);
		newComonProperties.put("Group_Directory", currSys.getDirectoryID());
		newComonProperties.put("vdev_range", newGroupVdevRange);

		List<HashMap<String, Object>> perSystemProperties = new ArrayList<HashMap<String, Object>>();
		//Set specific properties for this DASD group for each system in the directory
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(currSys.getDirectoryID());
		Iterator<zVMsystem> sysI = sysList.iterator();
		while (sysI.hasNext()) {
			zVMsystem tmpSys = sysI.next();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Building specific properties for DASD group in z/VM system " + tmpSys.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			HashMap<String, Object> specificMap = new HashMap<String, Object>();
			// Per-system IDs take the form system.group; for example system SYS2 and group G1 give
			// "SYS2.G1".
			specificMap.put("Group_ID", tmpSys.getName() + "." + newGroupName);
			specificMap.put("Group_System", tmpSys.getName());
			// The group is marked eligible on every system in the directory.
			specificMap.put("Group_Eligability", Boolean.TRUE);
			perSystemProperties.add(specificMap);
		}

		//Now add the DASD group to the knowledgebase
		UnifiedExternalReturnObject<Boolean> addToDBRet = ConnectionToSQLDasdGroups.getInstance().addDASDGroup(newComonProperties, perSystemProperties);
		if (!addToDBRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to add new DASD group " + newGroupName + " to knowledgebase. " +
					"RC: " + addToDBRet.getRC() + ", RS: " + addToDBRet.getRS());
		
		//Now add the Region Group Relationship
		UnifiedExternalReturnObject<Boolean> addToDBGroupRelation = ConnectionToSQLDasdRegions.getInstance().addDasdRegionGroupRelation(currSys.getDirectoryID(), dummyRegionName, newGroupName, getRequestor());
		if(!addToDBGroupRelation.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to add Region-Group relationship between " + dummyRegionName + " and " + newGroupName + "RC: " + addToDBGroupRelation.getRC() + ", RS: " + addToDBGroupRelation.getRS());

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "DASD group " + newGroupName + " added to the knowledgebase successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		//Flag a change to the system's dummy Region.
		BTSMessagezVMObjectChanged regChgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMDASDRegion",  currSys.getName() + "." + dummyRegionName, true);
		BTSMasterService.getInstance().queueMessage(regChgMsg);

		//Flag for the addition of a new DASD group.
		BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMDASDGroup", sysName + "." + newGroupName, true);
		BTSMasterService.getInstance().queueMessage(addMsg);
		updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		return getSystemName();
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0160I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5160E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			// Error parameters are the group name, the directory name and then the reason.
			parmList.add(reason);
		}

		return parmList;
	}

	/**
	 * Builds list of parameters for audit log entries.
	 * @return list of parameters
	 */
	private LinkedList<String> buildAuditParameters() {
		String groupName = (String) getRequest().getParameterValue("DASDGroupName");

		String dirName = null;
		// When the system cannot be found, the directory name is null but the list is still built.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(getSystemName());
		if (currSys != null) {
			dirName = getDirectoryName(currSys);
		}

		return WAVEstr.convertStringsToLinkedList(new String[] { groupName, dirName });
	}
	
	private String getSystemName() {
		String sysName = (String)getRequest().getParameterValue("systemName");
		return sysName;
	}
	
	private String getDirectoryName(zVMsystem currSys) {
		// The directory lookup result is dereferenced directly, so this relies on the system's
		// directory ID being known to zVMDirectoryManager.
		String dirName = zVMDirectoryManager.getInstance().getDirectoryByID(currSys.getDirectoryID()).getName();
		return dirName;
	}
}
