/*
 * Handles a queued request that defines a new z/VM system from a decoded change map and then
 * connects it to the rest of the server. process validates the target name and map, refuses a name
 * already in the knowledgebase, inserts the system, and reads its stored properties back into a
 * fresh zVMsystem. That object is registered with the system manager and the API connection
 * manager, and client notifications are queued. It then calls addSystemScheduling to register
 * recurring update work and flags the matching managed entity as managed. tvpName, set at the
 * start of process, is shared with the audit getters, and both failure handlers queue a FAILED
 * system-added message.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVESystemAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSearchAPIUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateActiveUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateConnectableUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemResourceUtilization;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemStatus;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSQueueableRequestSystemCreateProcessor extends BTSRequestProcessor{
	/**
	 * Target system name read by process and returned by the audit getters; it stays null until
	 * process runs and holds the raw, possibly empty, parameter when the name check fails.
	 */
	private String tvpName = null;
	
	public BTSQueueableRequestSystemCreateProcessor() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		// The name is stored before any check so that audit messages for a rejected request still
		// carry whatever value was passed.
		tvpName = (String)getRequest().getParameterValue("targetSystem");
		String changeMapStr = (String)getRequest().getParameterValue("targetMap");
		if (tvpName == null || tvpName.length() == 0){
			throw new BTSExceptionRequestProcessor("Invalid z/VM system name");
		}
		// register the system update ENQ
		addExsistingVolatileENQ("SYSTEM_UPDATE_ENQ_"+tvpName);
		// This check comes after the ENQ registration, so a request with a valid name but a
		// missing map already has the system update ENQ registered when it fails.
		if (changeMapStr == null || changeMapStr.length() == 0){
			throw new BTSExceptionRequestProcessor("Invalid Change Map");
		}

		// decodeHashMap turns the serialized targetMap parameter into the property map the new
		// zVMsystem is built from; an empty result is rejected below, so no system is created
		// without properties.
		HashMap<String, Object> changeMap = getRequest().decodeHashMap(changeMapStr);

		if (changeMap.isEmpty()){
			throw new BTSExceptionRequestProcessor("No changes found in change map");
		}
		
		updateProgress(10);
		
		// make sure that a zVM system with that name does not exist
		if (ConnectionToSQLSystem.getInstance().checkIfzVMSystemExistByName(tvpName).getReturnData()){
			// Duplicate names are refused before anything is written, so the insert below only
			// adds a system whose name was not yet known; getReturnData is true when a match
			// exists.
			throw new BTSExceptionRequestProcessor("There is a z/VM system defined to "+GlobalProductName.productShortName+" with the same name.");
		}

		updateProgress(25);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Start creating z/VM system ...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// start building system object
		zVMsystem currSys = new zVMsystem(changeMap);
		
		// enterting system into knowledgebase
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating knowlegebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The object built from the request map is used only for this insert, together with the
		// requestor.
		UnifiedExternalReturnObject<Boolean> addRes = ConnectionToSQLSystem.getInstance().addZVMSystem(currSys, getRequestor());
		if (!addRes.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Failed to add z/VM system to the knowledgebase.");
		}
		
		// get new data from the knowledgebase
		HashMap<String, Object> tmpSysMap = zVMsystemManager.getInstance().getSystemSQL().loadSystemProperties(tvpName);
		// Stored properties are read back instead of reusing the request object, so the in-memory
		// system matches what the knowledgebase holds; a null map means the read failed even
		// though the insert reported success.
		if (tmpSysMap == null){
			throw new BTSExceptionRequestProcessor("Failed to retrieve data from knowledgebase for z/VM system.");
		}
		zVMsystem newSys = new zVMsystem(tmpSysMap);
		// The reloaded system is registered with the system manager first and then passed to the
		// API manager to set up its connection object.
		zVMsystemManager.getInstance().addSystemToList(newSys);
		TVPAPIManager.getInstance().updateTVPAPIConnectionObjectForSystem(newSys);
		
		// notify the client about the added system
		BTSMessagezVMObjectAdded msg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(),getClass().getName(),"zVMSystem", tvpName, true);
		// The client hears about the new zVMSystem object as soon as it exists, before the
		// scheduling and managed-entity steps, so this message goes out even if those steps later
		// report errors.
		BTSMasterService.getInstance().queueMessage(msg);
		updateProgress(50);
		// Collects failures from the managed-entity step without stopping it; the remaining steps
		// still run and the flag becomes an exception only at the end.
		boolean endWithError = false;
		
		// Adding scheduling for the zVM system
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Building scheduling for the new z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Scheduling runs once the system is stored and returns nothing, so nothing it does sets
		// endWithError.
		addSystemScheduling(tvpName);
				
		updateProgress(60);
		
		// Set the zVM entity in CORE to managed
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Setting managed entity as used...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Looks up the managed entity registered under type z/VM with the new system's name; when
		// the lookup fails the step is logged as an error and skipped instead of ending the
		// request.
		UnifiedExternalReturnObject<String> getEntityIDret = ConnectionToSQLManagedEntity.getInstance().getWAVEManagedEntityIDForTypeAndName("z/VM",tvpName);
		if (!getEntityIDret.isEndedOK()){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Error obtaining z/VM system managed ID.",WAVEDebug.DEBUG_LVL_ERROR);
			endWithError = true;
		}else{
			String entityID = getEntityIDret.getReturnData();
			// The cached entity is changed and a change message queued only after the
			// knowledgebase update succeeds, so the in-memory state follows the stored one.
			UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLManagedEntity.getInstance().markWAVEManagedEntityAsManaged(entityID, "Yes");
			if (updateRet.isEndedOK()){
				ManagedEntityManager.getInstance().getEntityByID(entityID).setManaged(true);
				BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),getClass().getName(),"ManagedEntity", entityID, false);
				BTSMasterService.getInstance().queueMessage(chgMsg);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "z/VM System marked as not managed.",WAVEDebug.DEBUG_LVL_INFORMATION);
			}else{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Error updating z/VM system as not managed in knowlagebase.",WAVEDebug.DEBUG_LVL_ERROR);
				endWithError = true;
			}
		}
		
		updateProgress(70);
		
		// The SUCCESS message is queued before endWithError is checked, so a request whose
		// managed-entity step failed still sends it and then throws.
		BTSMessageWAVESystemAdded chgMsg = new BTSMessageWAVESystemAdded(getRequest().getBTSWorkunit().getClient(), BTSMessageWAVESystemAdded.SUCCESS);
		BTSMasterService.getInstance().queueMessage(chgMsg);

		// report failure if any step ended with an error
		if (endWithError){
			// Thrown after every step has run, so by now the system, its manager entries and its
			// schedules already exist and are not removed.
			throw new BTSExceptionRequestProcessor("Action ended with errors.");
		}
		
		updateProgress(100);
	}
	
	@Override
	protected void handleBTSExceptionRequestProcessor() {
		// Queues a FAILED system-added message for the requesting client; handleException below
		// sends the identical message.
		BTSMessageWAVESystemAdded chgMsg = new BTSMessageWAVESystemAdded(getRequest().getBTSWorkunit().getClient(), BTSMessageWAVESystemAdded.FAILED);
		BTSMasterService.getInstance().queueMessage(chgMsg);
	}

	@Override
	protected void handleException() {
		BTSMessageWAVESystemAdded chgMsg = new BTSMessageWAVESystemAdded(getRequest().getBTSWorkunit().getClient(), BTSMessageWAVESystemAdded.FAILED);
		BTSMasterService.getInstance().queueMessage(chgMsg);
	}

	/**
	 * Builds five schedule entries for sysName, each naming a queueable request class to run with
	 * the parameter string SystemName=<sysName>, schedule type EVERY, initiator WAVEBTSScheduler
	 * and initial status SCHEDULE_INACTIVE. The first four use 20 as schedule parameter and the
	 * API user search uses 31. For a system called ABC every entry gets SystemName=ABC.
	 */
	protected void addSystemScheduling(String sysName){
		List<BTSScheduleEntry> entryList = new ArrayList<BTSScheduleEntry>();
		
		// update Active users
		HashMap<String, Object> tmpActUsersSchedMap = new HashMap<String, Object>();
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateActiveUsers.class.getName());
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName="+sysName);
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "20");
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_INACTIVE);
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");		
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpActUsersSchedMap));
		
		// update connectable users
		HashMap<String, Object> tmpConnUsersSchedMap = new HashMap<String, Object>();
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateConnectableUsers.class.getName());
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName="+sysName);
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "20");
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_INACTIVE);
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");		
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpConnUsersSchedMap));

		// update system resource utilization
		HashMap<String, Object> tmpSysResSchedMap = new HashMap<String, Object>();
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateSystemResourceUtilization.class.getName());
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName="+sysName);
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "20");
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_INACTIVE);
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");		
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpSysResSchedMap));
		
		// update system status
		HashMap<String, Object> tmpSysStatSchedMap = new HashMap<String, Object>();
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateSystemStatus.class.getName());
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName="+sysName);
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "20");
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_INACTIVE);
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");		
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpSysStatSchedMap));
		
		// search API connections
		HashMap<String, Object> tmpSearchAPIMap = new HashMap<String, Object>();
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestSearchAPIUsers.class.getName());
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName="+sysName);
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_XML", "");		
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "31");
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_INACTIVE);		
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_XML", "");		
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpSearchAPIMap));

		// Entries are handed to the scheduler service one at a time in the order built; if one
		// call throws, the entries before it stay registered and the rest are not added.
		Iterator<BTSScheduleEntry> entryI = entryList.iterator();
		while (entryI.hasNext()){
			BTSScheduleEntry tmpEntry = entryI.next();
			BTSMasterService.getInstance().getSchdulerService().addNewSchedulingEntry(tmpEntry);
		}
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getSystemForAuditMessage()
	 */
	@Override
	protected String getSystemForAuditMessage() {
		return tvpName;
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditSuccessCode()
	 */
	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0110I";
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditSuccessParms()
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// The single success parameter is the system name.
		return WAVEstr.convertStringsToLinkedList(new String[]{tvpName});
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditErrorCode()
	 */
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5110E";
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditErrorParms(java.lang.String)
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error audit parameters are the system name followed by the failure reason supplied by
		// the caller.
		return WAVEstr.convertStringsToLinkedList(new String[]{tvpName, reason});
	}

}
