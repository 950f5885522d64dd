/*
 * Keeps the last known status of each system, keyed by system ID, and switches that system's
 * scheduler entries on or off when its status changes. The constructor fills the status map from
 * the system manager and then registers the listener with the master service. printOutput splits
 * each message on semicolons. For a zVMSystem change message, it compares the current status with
 * the cached one. If they differ, it calls changeScheduleEntryStatusForSystem. That method builds
 * five entries and asks the master service's scheduler to toggle each one. For a removal message,
 * it drops the system from the cache.
 */
package com.DORTAFEN.WAVE.BTS.Services;

import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.MessagesDescriptors.BTSMessageDescriptor;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSearchAPIUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateActiveUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateConnectableUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemResourceUtilization;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemStatus;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Output Listener for WAVE scheduler messages.
 * This listener enables scheduling entries based on current systems status.
 *
 */
@Copyright(
        "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2015, 2016. "
        + " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
class BTSSchedulerOutputListener extends BTSOutputListener {

	/**
	 * Counter behind getNextID; it is never reset except by the wrap at Integer.MAX_VALUE.
	 */
	int currClientworkunitID = 0;
	
	/**
	 * Maps system ID to last seen status string, so a change message that repeats the cached
	 * status triggers nothing.
	 */
	HashMap<String, String> systemStatusMap = new HashMap<String, String>();
	
	public BTSSchedulerOutputListener(){
		
		Collection<zVMsystem> sysList = zVMsystemManager.getInstance().getSystemsList();
		for(Iterator<zVMsystem> iSYS=sysList.iterator();iSYS.hasNext();){
			zVMsystem currSys = iSYS.next();
			// Seeding with current statuses means an early change message reporting the same
			// status, for example "Active", causes no toggling.
			systemStatusMap.put(currSys.getID(), currSys.getStatus());
		}
		
		// Registering after the map is filled means every message handled by this listener
		// compares against the seeded statuses.
		BTSMasterService.getInstance().setServiceHandler("WAVEBTSScheduler", this);
	}


	@Override
	public void printOutput(BTSMessageDescriptor messageBTSDesc) {
		String message = messageBTSDesc.getMessageOldFormat();
		// Field positions depend on the message class: change messages carry object type and ID at
		// indexes 3 and 4, removal messages at 1 and 2.
		String[] msgParts = message.split(";");
		String msgClass = msgParts[0];
		//check for system changes
		if(msgClass.equals(BTSMessagezVMObjectChanged.class.getName())){
			String objectType = msgParts[3];
			String objectID = msgParts[4];
			if(objectType.equals("zVMSystem")){
				// The object field is used here as a system name, while the cache below is keyed
				// by the system's ID.
				zVMsystem currSystem = zVMsystemManager.getInstance().getSystemByName(objectID);
				String systemStatus = systemStatusMap.get(currSystem.getID());
				// A system missing from the cache gets an empty status, so any real status counts
				// as a change; a new system reported as "Active" has its entries reactivated.
				if(systemStatus==null){
					systemStatus="";
					systemStatusMap.put(currSystem.getID(), systemStatus);
				}
				if(!currSystem.getStatus().equals(systemStatus)){
					systemStatus = currSystem.getStatus();
					systemStatusMap.put(currSystem.getID(), systemStatus);
					// "Not Reachable" and "Shutting Down" must match exactly, while any status
					// beginning with "Suspend" takes the second branch. Other statuses only update
					// the cache and toggle nothing.
					if(systemStatus.equals("Not Reachable") || systemStatus.equals("Shutting Down")){
						//we deactivate the scheduling entries concerning this system, except the system status update.
						changeScheduleEntryStatusForSystem(currSystem.getName(), false, true);
					}
					else if(systemStatus.startsWith("Suspend")){
						//a suspended system gets all its scheduling entries deactivated, the system status update included.
						changeScheduleEntryStatusForSystem(currSystem.getName(), false, false);
					}
					else if(systemStatus.equals("Active")){
						//since the system is back up, we need to re-activate
						changeScheduleEntryStatusForSystem(currSystem.getName(), true, true);
					}
				}
			}
		}
		//Checks for systems removals
		else if(msgClass.equals(BTSMessagezVMObjectRemoved.class.getName())){
			String objectType = msgParts[1];
			String objectID = msgParts[2];
			if(objectType.equals("zVMSystem")){
				// The key removed is the message's object field as given, so a later change
				// message for a system no longer cached starts again from the empty status.
				systemStatusMap.remove(objectID);
			}
		}
	}
	
	/**
	 * Each call increments and returns the counter, so the first call returns 1. After
	 * Integer.MAX_VALUE it returns 0 instead of overflowing to a negative value.
	 */
	protected int getNextID(){
		if(currClientworkunitID==Integer.MAX_VALUE){
			currClientworkunitID = 0;
		}else{
			currClientworkunitID++;
		}

		return currClientworkunitID;
	}
	
	
	/**
	 * Toggles the scheduling entries of the given system to the values supplied
	 * @param sysName the name of the system to change scheduling entries for
	 * @param newStatus true if the entries should be activated, false otherwise.
	 * @param newStatusForSysStatus true if the system status update entry should be activated, false otherwise.
	 */
	private void changeScheduleEntryStatusForSystem(String sysName, boolean newStatus, boolean newStatusForSysStatus){
		// Flags are stored as 1 or 0 under the request status key of each entry map.
		Integer newStatusInt = newStatus ? 1 : 0;
		Integer newStatusForSysStatusCheckInt = newStatusForSysStatus ? 1 : 0;
		List<BTSScheduleEntry> entryList = new ArrayList<BTSScheduleEntry>();
		// Each of the five maps describes one entry with the same shape: request class,
		// "SystemName=" plus the system name, type EVERY, empty schedule parameters, empty XML and
		// this listener's initiator key. Only the request class and status differ.
		HashMap<String, Object> tmpActUsersSchedMap = new HashMap<String, Object>();
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateActiveUsers.class.getName());
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + sysName);
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Request_Status", newStatusInt);
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpActUsersSchedMap));
		HashMap<String, Object> tmpConnUsersSchedMap = new HashMap<String, Object>();
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateConnectableUsers.class.getName());
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + sysName);
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Request_Status", newStatusInt);
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpConnUsersSchedMap));
		HashMap<String, Object> tmpSysResSchedMap = new HashMap<String, Object>();
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateSystemResourceUtilization.class.getName());
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + sysName);
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Request_Status", newStatusInt);
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpSysResSchedMap));
		HashMap<String, Object> tmpSysStatSchedMap = new HashMap<String, Object>();
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateSystemStatus.class.getName());
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + sysName);
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
		// Only the system status update entry takes the second flag, so it can stay active while
		// the other four are switched off.
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Request_Status", newStatusForSysStatusCheckInt);
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpSysStatSchedMap));
		HashMap<String, Object> tmpSearchAPIMap = new HashMap<String, Object>();
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestSearchAPIUsers.class.getName());
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + sysName);
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Request_Status", newStatusInt);
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_XML", "");
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpSearchAPIMap));
		// The boolean sent to the scheduler is recomputed per entry so that it matches the integer
		// placed in that entry's map.
		for(Iterator<BTSScheduleEntry> entryI=entryList.iterator();entryI.hasNext();){
			BTSScheduleEntry tmpEntry = entryI.next();
			boolean status = newStatus;
			// Both class names are trimmed before comparing, so surrounding whitespace in the
			// stored request class does not prevent the override.
			if(tmpEntry.getEntryRequestClass().trim().equals(BTSQueueableRequestUpdateSystemStatus.class.getName().trim())){
				status = newStatusForSysStatus;
			}
			// The scheduler identifies the entry by request class, parameters, schedule type and
			// schedule parameters, all trimmed. A false return means the toggle did not succeed.
			if(BTSMasterService.getInstance().getSchdulerService().toggleEntryStatus(tmpEntry.getEntryRequestClass().trim(), tmpEntry.getEntryRequestParameters().trim(), tmpEntry.getEntryScheduleType().trim(), tmpEntry.getEntryScheduleParms().trim(), status)){
				String newStatusStr;
				// The wording comes from the entry built from the map, not from the local status
				// variable.
				if(tmpEntry.getEntryStatus()){
					newStatusStr = "activated";
				}
				else{
					newStatusStr = "deactivated";
				}
				BTSClientWarningMessage chngMsg = new BTSClientWarningMessage(null, null, "Scheduler entry " + tmpEntry.getEntryRequestClass() + " was " + newStatusStr + " successfully", "", "", "");
				// Each successful toggle queues its own client message at notification level 2.
				chngMsg.setNotificationLevel(2);
				BTSMasterService.getInstance().queueMessage(chngMsg);
			}
			else{
				// A failure is only logged, and the loop goes on with the remaining entries, so
				// some entries may change while others do not.
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "","There was an error activating/deactivating the requested scheduling entry.", WAVEDebug.DEBUG_LVL_ERROR);
			}
		}
	}
}
