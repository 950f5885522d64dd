/*
 * Changes a DASD group's description and vdev range in the knowledgebase and records an audit
 * entry for each field. process() checks the system and takes the shared per-group ENQ. It then
 * reads both current values, writes the new ones in a single SQL update, audits each field, logs,
 * and queues a change message. Every database step that fails throws BTSExceptionRequestProcessor,
 * which ends the request before the audit and notification. The audit helpers share
 * buildAuditParameters, which gives [group, directory]. writeAudit passes each field's previous
 * and new value to compareUpdatesAndWriteAudit.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Updates a DASD group
 */
@Copyright("Licensed Materials - Property of IBM "
		+ "5648-AE1 "
		+ "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDASDGroupUpdateProcessor extends BTSRequestProcessor{

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String sysName = (String)this.getRequest().getParameterValue("systemName");
		String dasdGroupName = (String)this.getRequest().getParameterValue("DASDGroupName");
		// The new description and vdev range are both cast to String and sent to the database as
		// they are, null included.
		String newGroupDesc = (String)this.getRequest().getParameterValue("DASDGroupDesc");
		String newGroupVdevRange = (String)this.getRequest().getParameterValue("DASDGroupVdevRange");

		// First - check system registration
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unregistered system ends the request before the ENQ, the reads and the update.
		if(currSys == null){			
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		}
		
		// The DASD group ENQ is based on the system's directory.
		// When the system has no directory ID, the ENQ is built with the system's name.
		String enqName = "DASD_GROUP_UPDATE_ENQ_";
		// The key matches the delete and remove-inconsistent processors. For example, directory D1
		// and group G1 give DASD_GROUP_UPDATE_ENQ_D1.G1, and SYS1 is used instead of D1 when there
		// is no directory.
		if(currSys.getDirectoryID() == null){
			enqName+=sysName + "." + dasdGroupName;
		}
		else{
			enqName+=currSys.getDirectoryID() + "." + dasdGroupName;
		}
		// Added before the reads, so the previous values read below and the update that follows
		// both happen under the ENQ.
		this.addExsistingVolatileENQ(enqName);
		
		// Update the group on the DB
		WAVECORManager.getInstance().updateCOREntryLog(
				this.getRequest(),
				this.getClass().getName(),
				"Updating DASD group " + dasdGroupName + "...",
				WAVEDebug.DEBUG_LVL_INFORMATION); 
		
		// The old values must be read before the update. Read afterwards, they would equal the new
		// ones and the audit would record no change. Each getter runs its own properties query, so
		// this makes two reads.
		String prevGroupDesc = this.getGroupDesc(currSys, dasdGroupName);
		String prevVdevRange = this.getGroupVdevRange(currSys, dasdGroupName);
		
		// Both fields are written in one call, along with the requestor. Only isEndedOK, RC and RS
		// of the result are used.
		UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLDasdGroups.getInstance().updateDASDGroupDetails(currSys.getDirectoryID(), dasdGroupName, newGroupDesc,newGroupVdevRange, this.getRequestor());
		if(!updateRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Failed to update DASD group " + dasdGroupName + " on z/VM system " + sysName + ". " + "RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS() );
		}
		
		// There is one audit call per field, each with its own map. For example, a previous
		// description "old" and a new one "new" give the map {Group_Description: [old, new]}.
		this.writeAudit(newGroupDesc, prevGroupDesc, dasdGroupName, currSys, "Group_Description");
		this.writeAudit(newGroupVdevRange, prevVdevRange, dasdGroupName, currSys, "vdev_range");

		// Notify the transaction source client about the change
		WAVECORManager.getInstance().updateCOREntryLog(
				this.getRequest(), 
				this.getClass().getName(), 
				"DASD group " + dasdGroupName + " updated successfully.",
				WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// The message is queued only after the update and both audits succeed. It is keyed by
		// system and group joined by a dot, such as SYS1.G1.
		BTSMessagezVMObjectChanged addMsg = new BTSMessagezVMObjectChanged(this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMDASDGroup", sysName + "." + dasdGroupName , false);
		BTSMasterService.getInstance().queueMessage(addMsg);
		this.updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		return this.getSystemName();
	}
	

	@Override
	protected String getAuditSuccessCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return this.buildAuditParameters();	
	}
	
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5161E";
	}


	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The list becomes [group, directory, "Group Description", reason]. The field name is
		// always that literal. A null list is returned unchanged.
		LinkedList<String> parmList = this.buildAuditParameters();
		String fieldName = "Group Description";
		if(parmList != null){
			parmList.add(fieldName);
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * Looks the system up again by name. The directory name is null when the system is not found
	 * or has no directory ID.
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
		if(currSys.getDirectoryID() == null){
			return null;
		}
		String dirName = zVMDirectoryManager.getInstance().getDirectoryByID(currSys.getDirectoryID()).getName();
		return dirName;
	}
	
	/**
	 * The msgCode, the [group, directory] parameters and the one-entry map go to the inherited
	 * compareUpdatesAndWriteAudit. The newValue, prevValue and fieldName arguments fill the map,
	 * and the currSys and dasdGroupName arguments are not read here.
	 */
	private void writeAudit(String newValue, String prevValue, String dasdGroupName, zVMsystem currSys, String fieldName) throws BTSExceptionRequestProcessor {
		
		String msgCode = "HWVB0161I";
		
		HashMap<String,Object[]> valueMap = new HashMap<String,Object[]>();
		// The map value holds the previous value first and the new value second.
		valueMap.put(fieldName, new Object[]{prevValue,newValue});
		
		this.compareUpdatesAndWriteAudit(msgCode, this.buildAuditParameters(), valueMap);
	}
	
	/**
	 * Throws if the properties query fails. Otherwise it returns the "Group_Description" entry, or
	 * null when that entry is absent or null.
	 */
	private String getGroupDesc(zVMsystem currSys, String dasdGroupName) throws BTSExceptionRequestProcessor{
		
		UnifiedExternalReturnObject<HashMap<String,Object>> updateRet = ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroup(currSys.getDirectoryID(), dasdGroupName);
		if(!updateRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Failed to obtain DASD group description for group " + dasdGroupName + " on z/VM system " + currSys.getName() + ". " + "RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS() );
		}
		HashMap<String,Object> groupData = updateRet.getReturnData();
		// This key is the same as the fieldName that process() gives writeAudit for the
		// description.
		Object groupDesc = groupData.get("Group_Description");
		String descVal = null;
		if(groupDesc != null){
			descVal = (String)groupDesc;
		}
		return descVal;
	}
	
	/**
	 * Runs the same properties query as getGroupDesc but reads the "vdev_range" entry, returning
	 * null when that entry is missing or null.
	 */
	private String getGroupVdevRange(zVMsystem currSys, String dasdGroupName) throws BTSExceptionRequestProcessor{
		
		UnifiedExternalReturnObject<HashMap<String,Object>> updateRet = ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroup(currSys.getDirectoryID(), dasdGroupName);
		if(!updateRet.isEndedOK()){
			throw new BTSExceptionRequestProcessor("Failed to obtain DASD group Vdev Range for group " + dasdGroupName + " on z/VM system " + currSys.getName() + ". " + "RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS() );
		}
		HashMap<String,Object> groupData = updateRet.getReturnData();
		Object groupVdevRange = groupData.get("vdev_range");
		String descVal = null;
		if(groupVdevRange != null){
			descVal = (String)groupVdevRange;
		}
		return descVal;
	}

}
