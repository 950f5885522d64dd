/*
 * Deletes a DASD group from a registered z/VM system through the system's API connection, then
 * removes its knowledgebase record and tells clients it is gone. process() checks the system,
 * takes a per-group ENQ, calls the API delete, then the SQL removal, and only then queues the
 * removal message. Any failed step throws BTSExceptionRequestProcessor and stops the later steps.
 * The audit overrides share buildAuditParameters, which gives the group name and directory name,
 * and the error variant adds the failure reason.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

/**
 * Deletes a DASD group
 */
@Copyright("Licensed Materials - Property of IBM "
		+ "5648-AE1 "
		+ "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDGroupDeleteProcessor extends BTSRequestProcessor{

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// Both values are cast straight to String. The audit helpers below read the same
		// "systemName" and "DASDGroupName" keys again.
		String sysName = (String)this.getRequest().getParameterValue("systemName");
		String dasdGroupName = (String)this.getRequest().getParameterValue("DASDGroupName");

		// First - check system registration
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unregistered system name ends the request before any ENQ is taken or any API
		// connection is sought.
		if(currSys == null){			
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		}
		
		ConnectionTozVMAPI apiConn = null;
		// Only BTSNoSuchElementException is caught here. Its message is rethrown as the processor
		// exception type that process() declares.
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		// The DASD group ENQ is based on the system's directory.
		// When the system has no directory ID, the ENQ is built with the system's name.
		String enqName = "DASD_GROUP_UPDATE_ENQ_";
		// The key includes the directory ID when there is one. For example, directory ID D1 and
		// group G1 give DASD_GROUP_UPDATE_ENQ_D1.G1. With no directory, system SYS1 gives
		// DASD_GROUP_UPDATE_ENQ_SYS1.G1.
		if(currSys.getDirectoryID() == null){
			enqName+=sysName + "." + dasdGroupName;
		}
		else{
			enqName+=currSys.getDirectoryID() + "." + dasdGroupName;
		}
		// The ENQ is added before any change, so both the API delete and the knowledgebase removal
		// run under it. The update and remove-inconsistent processors build the same name, so all
		// three share one key per group.
		this.addExsistingVolatileENQ(enqName);
		
		// Delete the group through the API
		WAVECORManager.getInstance().updateCOREntryLog(
				this.getRequest(),
				this.getClass().getName(),
				"Deleting DASD group " + dasdGroupName + "...",
				WAVEDebug.DEBUG_LVL_INFORMATION); 
		
		// Only isEndedOK and the detailed message of the result are used. The Integer payload is
		// not read.
		UnifiedExternalReturnObject<Integer> delAPIRet = apiConn.DASDGroupDelete(this.getAuditToken(), this.getRequestor(), dasdGroupName);
		
		if(!delAPIRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Failed to delete DASD group " + dasdGroupName + " from z/VM system " + sysName + ". " + delAPIRet.getMessage().getDetailedMessage());
		}
		else{
			WAVECORManager.getInstance().updateCOREntryLog(
					this.getRequest(), 
					this.getClass().getName(), 
					"DASD group " + dasdGroupName + " deleted successfully.",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		// Progress moves to 50 once the group is gone from the z/VM system, before the
		// knowledgebase step begins.
		this.updateProgress(50);
		
		// Remove the group from the knowledgebase
		WAVECORManager.getInstance().updateCOREntryLog(
				this.getRequest(),
				this.getClass().getName(),
				"Deleting DASD group from the knowledgebase...",
				WAVEDebug.DEBUG_LVL_INFORMATION); 
		
		// The directory ID is passed as is, null included. A failure here throws after the API
		// delete has already completed, and nothing in this method recreates the group.
		UnifiedExternalReturnObject<Boolean> delDBRet = ConnectionToSQLDasdGroups.getInstance().removeDASDGroup(currSys.getDirectoryID(), dasdGroupName);
		if(!delDBRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Failed to delete DASD group " + dasdGroupName + " from knowledgebase. " + "RC: " + delDBRet.getRC() + ", RS: " + delDBRet.getRS());
		}
		else{
			WAVECORManager.getInstance().updateCOREntryLog(
					this.getRequest(), 
					this.getClass().getName(), 
					"DASD group " + dasdGroupName + " deleted from the knowledgebase successfully.",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		
		// Notify clients about the change
		BTSMessagezVMObjectRemoved remMsg = new BTSMessagezVMObjectRemoved(this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMDASDGroup", sysName + "." + dasdGroupName , false);
		// The message is queued only after both deletions succeed. It is keyed by system and group
		// joined with a dot, so SYS1 and G1 give SYS1.G1.
		BTSMasterService.getInstance().queueMessage(remMsg);
		this.updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		// The system name comes from the request parameter rather than a lookup, so audits still
		// have it when the system is not registered.
		return this.getSystemName();
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0162I";
	}


	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();
	}

	
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5162E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The reason goes after the group and directory names, giving [group, directory, reason].
		// A null list is returned unchanged.
		LinkedList<String> parmList = this.buildAuditParameters();
		if(parmList != null){
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * Looks the system up again by name. The directory name stays null when the system is not
	 * registered or has no directory ID.
	 */
	private LinkedList<String> buildAuditParameters(){
		String groupName = (String)this.getRequest().getParameterValue("DASDGroupName");
		String dirName = null;
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(this.getSystemName());
		if(currSys != null){
			dirName = this.getDirectoryName(currSys);
		}
		LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[]{groupName,dirName});
		return parms;
	}
	
	private String getSystemName(){
		String sysName = (String)this.getRequest().getParameterValue("systemName");
		return sysName;
	}
	
	private String getDirectoryName(zVMsystem currSys){
		// A system without a directory ID yields null, and no directory lookup is made.
		if(currSys.getDirectoryID() == null){
			return null;
		}
		String dirName = zVMDirectoryManager.getInstance().getDirectoryByID(currSys.getDirectoryID()).getName();
		return dirName;
	}

}
