/*
 * Sets or clears the project of one z/VM guest from a queued request. It reads the request
 * parameters, resolves the system, registers an enqueue name for the guest and loads the guest's
 * stored properties. It then builds two change maps: the one holding only the new value is written
 * through GuestUpdater.updateGuest, and the one holding the old and new values travels in a change
 * message that is queued only after that update succeeds. Progress is reported at 25, 30 and 100.
 * The audit overrides give the system name, an error code and the error parameters, and return
 * null for success.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.Utils.GuestUpdater;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.logging.WAVElog;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class BTSQueueableRequestGuestProjectAssignProcessor extends BTSRequestProcessor {	

	
	/** 
	 * Assigns the guest to the new project, or removes its project if none is given.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		AGCEntry currAGC = null;
		
		String sysName = (String) this.getRequest().getParameterValue("tvpName");
		String guestName = (String) this.getRequest().getParameterValue("GuestName");
		String AGCentryStr = (String) this.getRequest().getParameterValue("agcEntryID");
		String currProject = (String) this.getRequest().getParameterValue("currProjectName");
		String newProject = (String) this.getRequest().getParameterValue("newProjectName");
		
		// Joins system and guest with a dot. For example, "SYS1" and "LINUX01" give
		// "SYS1.LINUX01", which is used in messages and, when the system has no directory ID, in
		// the enqueue name.
		String guestID = sysName + "." + guestName;
		
		if (guestName == null || guestName.length() == 0){
			throw new BTSExceptionRequestProcessor("Invalid guest name");
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null){
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
		}
		
		// The enqueue name is keyed by directory ID when the system has one. Directory "DIR1"
		// gives "USER_UPDATE_ENQ_DIR1.LINUX01"; with no directory ID the name is
		// "USER_UPDATE_ENQ_SYS1.LINUX01".
		String enqName = "USER_UPDATE_ENQ_";
		if (currSys.getDirectoryID() == null){
			enqName += guestID;
		} else {
			enqName += currSys.getDirectoryID() + "." + guestName;
		}
		
		// Registered before the guest is read or updated, so the lookup and the update below both
		// run after it.
		this.addExsistingVolatileENQ(enqName);	
		
		//let's make sure that the user already exists, through a query for the specific userID.
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		updateProgress(25);
		// A failed query and an empty property map are both reported as a missing guest; throwing
		// here stops the request before any change is made or announced.
		if (!currData.isEndedOK()){ //the guest lookup failed - this is an exception
			throw new BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM system " + sysName);
		} else if(currData.getReturnData() != null && currData.getReturnData().size() == 0){
			throw new BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM system " + sysName);
		}
		
		HashMap<String, Object> currMap = currData.getReturnData();
		// Built from the stored properties and the resolved system; this object is what
		// GuestUpdater.updateGuest changes.
		zVMuser currGuest = new zVMuser(currMap, currSys);
		
		// The AGC entry is optional: it stays null when the parameter is absent or empty, and
		// otherwise the ID string is converted to an int for the lookup.
		if (AGCentryStr != null && AGCentryStr.length() > 0){
			currAGC = AGCManager.getInstance().getAGCEntryForID(WAVEconv.str2int(AGCentryStr));
		}
		// fullChangeMap maps a field name to a two-element vector of old and new value for the
		// change message, while changeMap holds only the new value for the updater.
		HashMap<String, Vector<Object>> fullChangeMap = new HashMap<String, Vector<Object>>();
		HashMap<String, Object> changeMap = new HashMap<String, Object>();
		
		//null project is possible
		if (currProject == null){
			currProject = "";
		}
		
		if (newProject == null){
			newProject = "";
		}
		
		String currMsg = "";
		
		if (currProject.length() == 0){
			currMsg += " No current project";
		} else {
			currMsg += " Current project is " + currProject;
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "z/VM guest " + guestName + "." + currMsg + "...",  WAVEDebug.DEBUG_LVL_INFORMATION);

		
		//update project
		if (newProject.length() == 0 || newProject.compareTo("No Project Assigned") == 0){
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Removing project statements from guest...",  WAVEDebug.DEBUG_LVL_INFORMATION);
			changeMap.put("VM_User_Project", null);
			Vector<Object> values = new Vector<Object>(2);
			values.add(0, currProject);
			values.add(1, null);
			fullChangeMap.put("VM_User_Project", values);
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Update project to " + newProject + "...",  WAVEDebug.DEBUG_LVL_INFORMATION);
			changeMap.put("VM_User_Project", newProject);
			Vector<Object> values = new Vector<Object>(2);
			values.add(0, currProject);
			values.add(1, newProject);
			fullChangeMap.put("VM_User_Project", values);
		}
		
		updateProgress(30);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Updating knowledgebase with new project information...",  WAVEDebug.DEBUG_LVL_INFORMATION);
		// An empty return string means success; any other text is treated as a return code and
		// aborts before the log message and the change notification.
		String retUpdate = GuestUpdater.updateGuest(currGuest, changeMap, currAGC, false, this.getRequestor(), this.getAuditToken());
		
		if (retUpdate.length() > 0){
			throw new BTSExceptionRequestProcessor("Failed to update project in knowledgebase. RC: " + retUpdate);
		}
		
		String[] msgParms = { currGuest.getName(), newProject};
		// Logged with the guest name and the new project text; on a removal that text is "" or "No
		// Project Assigned", not null.
		WAVElog.writeMessageToLog(currGuest.getSystem().getName(), "I", "WAVUSR016I", msgParms);

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Knowledgebase update complete.",  WAVEDebug.DEBUG_LVL_INFORMATION);
		
		
		// The message carries the request's client, the object type "zVMUser", the key
		// system.guest and the old/new pairs, so listeners see both values of the project.
		BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMUser", currSys.getName() + "." + guestName, true, fullChangeMap);
		BTSMasterService.getInstance().queueMessage(changeMsg);
		
		updateProgress(100);
		
		return;
	}

	/**
	 * As for the account assignment, a failure is audited with the guest name, the system name, the field "Project" and the reason.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		// The audit system is the raw tvpName parameter, the same name used to resolve the system
		// in process().
		return (String) getRequest().getParameterValue("tvpName");
	}

	/**
	 * Both success overrides return null, so this processor supplies no success code or
	 * parameters.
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
		return "HWVB5192E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The parameters are in the fixed order guest name, system name, the literal "Project" and
		// the reason. They are taken straight from the request, so a missing parameter appears as
		// null.
		return WAVEstr.convertStringsToLinkedList(new String[] {(String) getRequest().getParameterValue("GuestName"), (String) getRequest().getParameterValue("tvpName"), "Project", reason});
	}
}
