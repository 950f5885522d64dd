/*
 * Unassigns a DASD region from its DASD group on a z/VM system. It reads the region's group and
 * volumes from the knowledgebase and refuses to go on if the group is inconsistent or locked. It
 * then lists all groups through the system's API connection and, when this region is the group's
 * last one, adds the system's dummy region first. After that it removes the region through the
 * API, writes the region back to the knowledgebase with an empty group, resets each volume's
 * status and queues change messages. The two fields are filled in by process() and read later by
 * buildAuditParameters, so the audit output shows whatever values process() had reached.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *	Unassign a DASD region from a group
 *
 * get current region info
 * enqueue the region
 * determine if the group has more regions
 * if only one, assign dummy
 * remove from group
 * update knowledgebase
 * update DASD volume statuses
 */
@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestDASDRegionUnassignFromGroupProcessor
			extends BTSRequestProcessor {

	/**
	 * Group the region belongs to, as read from the knowledgebase. It remains empty if process()
	 * fails before that read, and it goes into both success and error audit parameters.
	 */
	private	String	DASDGroupName;
	/**
	 * Name recorded for auditing. It starts as the region name and is replaced by the volume
	 * serial when the volume lookup returns data.
	 */
	private	String	volName;
	{
		// Starting from empty strings means audit parameters built before process() assigns these
		// fields hold "" rather than null.
		DASDGroupName = "";
		volName = "";
	}
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		/*
		 * 	Get request parameters
		 */
		String			sysName = (String)getRequest().getParameterValue("systemName");
		// The volume ID is used only to look up the volume serial for the audit record; the region
		// itself is found by name.
		String			dasdVolID = (String)getRequest().getParameterValue("DASDVolumeID");
		String			dasdRegionName = (String)getRequest().getParameterValue("DASDRegionName");
		// A newline-separated list of enqueue names, which is split and registered as volatile
		// ENQs before any work starts.
		String			enqListStr = (String)getRequest().getParameterValue("enqList");
		
		addExsistingVolatileENQ(WAVEstr.stringToListString(enqListStr, "\n"));

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
													getClass().getName(), 
													"Starting to unassign DASD region "+
													dasdRegionName+"...",
													WAVEDebug.DEBUG_LVL_INFORMATION);

		// The region name is the default audit name, so an error audit still names something if
		// the volume lookup below finds nothing.
		volName = dasdRegionName;
		/*
		 * Determine system
		 */
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown system name ends the request before any knowledgebase or API access.
		if (currSys == null)
			throw new BTSExceptionRequestProcessor("Could not get system "+sysName);
	
		/*
		 * Get current DASD region info from the knowledgebase
		 */
		UnifiedExternalReturnObject<HashMap<String,Object>> dasdRegionDetRet = ConnectionToSQLDasdRegions.getInstance().
																		getAllCommonPropertiesForRegion(currSys.getDirectoryID(),
																						 				dasdRegionName);
		// Every later step depends on this region data (group, volume IDs, cylinder values), so a
		// failed read stops here.
		if (!dasdRegionDetRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to retrieve information from "+
												   "knowledgebase for DASD region " +
												   dasdRegionName+". RC: "+dasdRegionDetRet.getRC()+
												   ", RS: "+dasdRegionDetRet.getRS());
		// The group is read straight from the region record. A null or empty value means the
		// region is unassigned, and "*MULTI*" marks a region shared by several groups.
		DASDGroupName = (String)dasdRegionDetRet.getReturnData().get("Region_Group");
		// The volume ID list is joined with ";" only for the log message below; the list itself is
		// read again later for the updates.
		@SuppressWarnings("unchecked")
		String currDASDVolumes =  WAVEstr.listStringToStringNoChainStart((List<String>)dasdRegionDetRet.getReturnData().
																					get("Region_Vol_ID"),
																					";");
		// An unassigned region is logged and then thrown as an error, so the request ends as
		// failed rather than as a no-op.
		if (DASDGroupName == null || DASDGroupName.isEmpty()){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
					getClass().getName(), 
					"DASD region "+
					dasdRegionName+" doesn't belong to any group. Exiting.",
					WAVEDebug.DEBUG_LVL_INFORMATION);
			
			throw new BTSExceptionRequestProcessor("DASD region "+
												   dasdRegionName+" doesn't belong to any group. Exiting.");
		}
		if (DASDGroupName.equals("*MULTI*"))
			throw new BTSExceptionRequestProcessor("Cannot unassign a region which is used by multiple DASD groups");
		
		
		/*
		 * 	Get current DASD group information
		 */
		
		HashMap<String, Object> groupData = ConnectionToSQLDasdGroups.getInstance().
																getAllCommonPropertiesForDASDGroup(currSys.getDirectoryID(), 
																										DASDGroupName).
																getReturnData();
		
		// Only the return data is checked here, not the call's end status; a null map is the
		// failure signal.
		if (groupData == null)
			throw new BTSExceptionRequestProcessor("Could not get DASD group "+DASDGroupName);
		Boolean isInconsist = (Boolean) groupData.get("Group_Inconsist");
		String groupLocker = (String)groupData.get("Group_Locker");
		if (isInconsist)
			throw new BTSExceptionRequestProcessor("DASD group "+DASDGroupName+" is inconsistent");
		
		// Any non-blank locker value counts as a lock, while whitespace alone does not.
		if (groupLocker != null && groupLocker.trim().length()>0)
			throw new BTSExceptionRequestProcessor("DASD group "+DASDGroupName+" is locked");
		
		/*
		 * Get the API connection for the system
		 */
		ConnectionTozVMAPI	apiConn = null;
		// A missing API connection is rethrown as a request processor exception with the same
		// message, so the caller sees one exception type.
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		/*
		 * Lock
		 */
		
		String enqName = "DASD_VOLUME_UPDATE_ENQ_"+sysName+"."+dasdRegionName;
		// The ENQ name joins the system and region names; for example, system SYS1 and region REG1
		// give DASD_VOLUME_UPDATE_ENQ_SYS1.REG1.
		addExsistingVolatileENQ(enqName);
		
		/*
		 * Get directory ID
		 */
		
		Integer directoryID = currSys.getDirectoryID();
	
		/*
		 * Get the volume serial for auditing
		 */
		
		HashMap<String, Object> volParms = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(dasdVolID).getReturnData();
		// The audit name is replaced only when volume data came back; otherwise it stays the
		// region name.
		if (volParms != null && !volParms.isEmpty()){
			volName  = (String) volParms.get("Volume_VOLSER");
		}
		// Progress advances in fixed steps (20, 40, 50, 60, 70, 80, 90, 100) as the phases finish.
		updateProgress(20);
	
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
													getClass().getName(), 
													"DASD region "+
													dasdRegionName+" currently assigned to "+
													"DASD group "+
													DASDGroupName+
													" and defined on DASD volumes "+
													currDASDVolumes,
													WAVEDebug.DEBUG_LVL_INFORMATION);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
													getClass().getName(), 
													"Locating other DASD volumes "+
													"assigned to DASD group "+
													DASDGroupName+"...",
													WAVEDebug.DEBUG_LVL_INFORMATION);
		
		@SuppressWarnings("unchecked")
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> groupListRet = apiConn.directoryManagerDASDGroupGetAll(getAuditToken(), getRequestor());
		updateProgress(40);
		// Only an error result stops here; unlike the knowledgebase checks, this does not require
		// isEndedOK().
		if (groupListRet.isEndedError())
			throw new BTSExceptionRequestProcessor("Failed to locate DASD volumes for DASD group. RC: "+
												   groupListRet.getRC()+", RS: "+
												   groupListRet.getRS());
		boolean foundGroup = false;
		List<HashMap<String, Object>> groupList = groupListRet.getReturnData();
		Iterator<HashMap<String, Object>> groupI = groupList.iterator();
		// The loop stops at the first group whose name matches, so later entries with the same
		// name are never examined.
		while (groupI.hasNext() && !foundGroup){
			HashMap<String, Object> tmpGroupMap = groupI.next();
			String groupName = (String) tmpGroupMap.get("GROUP_NAME");
			if (groupName.equals(DASDGroupName)){
				foundGroup = true;
				Object regionList = tmpGroupMap.get("GROUP_REGION_NAMES");
				if (regionList == null)
					throw new BTSExceptionRequestProcessor("Error - no DASD region list exists for DASD group.");
				@SuppressWarnings("unchecked")
				List<String> regionInGroupList = (List<String>) new UnCheckedObjectCaster().cast(regionList);
				// The list must have at least two entries because its first entry is dropped
				// before counting. For example, a list of size 2 leaves one entry, which sends the
				// code down the dummy-region path.
				if (regionInGroupList.size()<2)
					throw new BTSExceptionRequestProcessor("Failed to obtain DASD regions in DASD group.");
				regionInGroupList.remove(0);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
															getClass().getName(), 
															regionInGroupList.size()+" DASD volume"+
															(regionInGroupList.size() == 1 ? " is " : "s are ")+
															"assigned to DASD group "+
															DASDGroupName,
															WAVEDebug.DEBUG_LVL_INFORMATION);
				
				
				// When one region remains (the one being removed), a dummy region is added first
				// so the group still has a region after removal.
				if (regionInGroupList.size() == 1){
					/*
					 * 	This is the last region, so a dummy must be
					 * 	assigned before this region can be removed
					 */
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
																getClass().getName(), 
																"DASD volume "+
																regionInGroupList.get(0)+
																" is the last DASD volume "+
																"assigned to DASD group "+
																DASDGroupName+". Adding Dummy "+
																"region...",
																WAVEDebug.DEBUG_LVL_INFORMATION);
					
					UnifiedExternalReturnObject<Integer> addDummyRet = 
										apiConn.DASDGroupAddRegion(getAuditToken(), 
																	getRequestor(), 
																	currSys.getDASDummyRegionName(), 
																	DASDGroupName);
					updateProgress(50);
					if (addDummyRet.isEndedError()){
						// This RC/RS pair is treated as success with a warning; any other error
						// result stops the request before the region is removed.
						if (addDummyRet.getRC() == 420 && addDummyRet.getRS() == 4){
							// region already exists
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
																getClass().getName(), 
																"Dummy region already exists in DASD Group ...",
																WAVEDebug.DEBUG_LVL_WARNING);
						} else {
							throw new BTSExceptionRequestProcessor("Failed assign Dummy DASD "+
									   "region to DASD group. RC: "+addDummyRet.getRC()+
									   ", RS: "+addDummyRet.getRS());
						}
					}
					else{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
															getClass().getName(), 
															"Dummy DASD region added successfully.",
															WAVEDebug.DEBUG_LVL_INFORMATION);
					}
				}
			}	
		}
		// This covers a group that exists in the knowledgebase but not in the API's group list.
		if (!foundGroup)
			throw new BTSExceptionRequestProcessor("Failed to obtain DASD group information");
		
		updateProgress(60);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
				getClass().getName(), 
				"Unassigning DASD region "+
				dasdRegionName+" from DASD group "+
				DASDGroupName+"...",
				WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The removal call is given only the region name, not the group.
		UnifiedExternalReturnObject<Integer> unassginAPIRet = 
											apiConn.DASDGroupRemoveRegion(getAuditToken(), 
																			getRequestor(), 
																			dasdRegionName);
		// A failure here happens after the dummy region may already have been added; that addition
		// is not undone.
		if (!unassginAPIRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("API error while unassigning DASD region "+
												   dasdRegionName+"from DASD group."+DASDGroupName+
												   " RC: "+unassginAPIRet.getRC()+", RS: "+unassginAPIRet.getRS());
			
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
				getClass().getName(), 
				"DASD region "+
				dasdRegionName+" unassigned successfully "+
				"from DASD group "+
				DASDGroupName+".",
				WAVEDebug.DEBUG_LVL_INFORMATION);
		
		updateProgress(70);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
				getClass().getName(), 
				"Updating DASD region "+dasdRegionName+" in the knowledgebase...",
				WAVEDebug.DEBUG_LVL_INFORMATION);
		
		
		
		/*
		 * 	Update DASD region information in the knowledgebase
		 */
		@SuppressWarnings("unchecked")
		List<String> dasdVolumesForRegion = (List<String>)dasdRegionDetRet.getReturnData().
																		get("Region_Vol_ID");
		
		// The cylinder and size values are written back unchanged from the earlier read; only the
		// group changes, to the empty string passed below.
		Integer startCyl = (Integer) dasdRegionDetRet.getReturnData().get("Region_Start_Cyl");
		Integer size = (Integer) dasdRegionDetRet.getReturnData().get("Region_Size");
		Integer free = (Integer) dasdRegionDetRet.getReturnData().get("Region_Free_Cyl");
		Integer maxFree = (Integer) dasdRegionDetRet.getReturnData().get("Region_Max_Free");
		UnifiedExternalReturnObject<Boolean> updateRegDBRet = 
										ConnectionToSQLDasdRegions.getInstance().
										updateDASDRegionDetails(dasdRegionName, 
																dasdVolumesForRegion, 
																"", 
																startCyl, 
																size, 
																free, 
																maxFree, 
																false, 
																directoryID, 
																getRequestor());
		
		// The region was already removed through the API at this point, so a failure leaves the
		// knowledgebase out of step with the system.
		if (!updateRegDBRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to update DASD region "+
												   dasdRegionName+"in knowledgebase. "+
												   "RC: "+
												   updateRegDBRet.getRC()+
												   ", RS: "+
												   updateRegDBRet.getRS());
			
		updateProgress(80);
		// Update statuses for DASD volumes
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
													getClass().getName(), 
													"Updating statuses for DASD volumes...",
													WAVEDebug.DEBUG_LVL_INFORMATION);

		// This is the same Region_Vol_ID list read at the start, read again for the status loop.
		@SuppressWarnings("unchecked")
		List<String> dasdIDForRegionList = (List<String>)dasdRegionDetRet.getReturnData().
				get("Region_Vol_ID");
		List<String> dasdIDList = new ArrayList<String>();

		// Empty volume IDs are skipped, so they get neither a status update nor a change message.
		for (String tmpDASDVolID: dasdIDForRegionList){
			if (tmpDASDVolID.length()>0){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
															getClass().getName(), 
															"Updating status for DASD volume "+
															tmpDASDVolID+"...",
															WAVEDebug.DEBUG_LVL_INFORMATION);
				String newStatus =  "Defined";
				
				// Systems for which isVMSECUREorVMDIRECT() is true get "Enabled" instead of
				// "Defined".
				if (currSys.isVMSECUREorVMDIRECT())
					newStatus = "Enabled";
				
				UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeStatusByID(tmpDASDVolID, 
																											   newStatus,
																											   getRequestor());
				// A failed update stops the loop, and volumes updated before it keep their new
				// status.
				if (!updateRet.isEndedOK())
					throw new BTSExceptionRequestProcessor("Error updating status for DASD volume "+
														   tmpDASDVolID+" RC: "+updateRet.getRC()+
														   ", RS: "+updateRet.getRS());
				// Only volumes whose status was updated go into the batch change message.
				dasdIDList.add(tmpDASDVolID);
			}
		}		
		
		updateProgress(90);
	
		// queue messages
		BTSMessagezVMObjectChanged regChgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
																getClass().getName(), 
																"zVMDASDRegion", 
																currSys.getName()+"."+dasdRegionName, 
																true);
		
		// The messages are queued only after all knowledgebase updates succeed. Region and group
		// are identified as system name, dot, object name.
		BTSMasterService.getInstance().queueMessage(regChgMsg);
		
		// queue message for all updated DASD volumes
		BTSMessagezVMBatchObjectChanged volChgMsg = new  BTSMessagezVMBatchObjectChanged(getRequest().getBTSWorkunit().getClient(),
																									getClass().getName(), 
																									"zVMDASDVolume", 
																									dasdIDList);
		
		BTSMasterService.getInstance().queueMessage(volChgMsg);
		
		// queue message for DASD group
		BTSMessagezVMObjectChanged grpChgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
													getClass().getName(), 
													"zVMDASDGroup", 
													currSys.getName()+"."+DASDGroupName, 
													false);
		BTSMasterService.getInstance().queueMessage(grpChgMsg);
		
		updateProgress(100);
	
	}

	@Override
	protected String getSystemForAuditMessage() {
		// The audit system name comes from the request parameter, so it is available even if the
		// system lookup in process() failed.
		return (String) getRequest().getParameterValue("systemName");
    }

	
	 @Override
	 protected String getAuditSuccessCode(){
		 return "HWVB0168I";
	 }
	 
	 @Override
	protected LinkedList<String> getAuditSuccessParms(){

		 // Success audit parameters are group, volume name and directory name, in that order.
		 return buildAuditParameters();

	}
	 

	 @Override
	protected String getAuditErrorCode(){
		 return "HWVB5168E";
	 }
	 
	 
 
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error parameters are the same three values with the failure reason added at the end.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
			parmList.add(reason);
		return parmList;
	}




	private LinkedList<String> buildAuditParameters() {
		String			sysName = (String) getRequest().getParameterValue("systemName");
		// The system is looked up again here because audit methods can run after process() threw
		// before finishing.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		String dirName = null;
		// The directory name stays null when the system name is unknown, and it is then passed as
		// the third parameter.
		if (currSys != null)
			dirName = zVMDirectoryManager.getInstance().getDirectoryByID(currSys.getDirectoryID()).getName();
		return WAVEstr.convertStringsToLinkedList(new String[]{DASDGroupName, volName, dirName});

	}
	
}
