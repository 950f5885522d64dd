/*
 * Applies a queued request that changes properties of one z/VM guest. process() reads the system,
 * the guest name, an encoded change map and an optional AGC entry ID from the request, holds a
 * volatile ENQ on the guest and loads its current properties from the knowledgebase. It keeps only
 * the values that need updating, adds values derived from the AGC entry, writes an audit of old
 * and new values and applies the update through updateGuest. It then queues object-changed
 * messages and copies memory, CPU and account values to the guest's rows on other systems of the
 * same directory. The parmName field carries the parameter being handled from process() into the
 * error audit parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.objects.WAVEOSDistribution;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestGuestUpdateProcessor extends BTSQueueableRequestGuestProcessor {

	/**
	 * Passed straight to compareUpdatesAndWriteAudit in process(); getAuditSuccessCode returns
	 * null rather than this value.
	 */
	private String auditSuccessCode="HWVB0192I";
	/**
	 * Holds the key last reached by either loop in process(). getAuditErrorParms appends it, so a
	 * failure before the first loop reports an empty string and a later failure reports the key in
	 * progress or the last one handled.
	 */
	private String parmName = "";

	/**
	 * Runs in a fixed order: validate, lock, load, check the password, find the changes, audit,
	 * update, notify, propagate. Any check that throws before the audit step leaves the guest
	 * unchanged.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		AGCEntry currAGC = null;
		
		String targetSysName = (String)this.getRequest().getParameterValue("targetSystem");
		// The guest name is read under the key "tragetName", and buildAuditParameters reads the
		// same key, so the two reads must stay in step.
		String targetName = (String)this.getRequest().getParameterValue("tragetName");	
		String targetMapStr=(String)this.getRequest().getParameterValue("targetMap");
		String AGCentryStr=(String)this.getRequest().getParameterValue("targetAGCEntryID");
		
		// An empty or missing name fails before any lookup or lock is taken.
		if (targetName == null || targetName.length() == 0){
			throw new BTSExceptionRequestProcessor("Invalid guest name");
		}
				
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(targetSysName);
		if (currSys == null) throw new BTSExceptionRequestProcessor("Could not get z/VM System "+targetSysName);

		// queue guest for update - so cannot do any other operations on ID while update in progress
		String guestID = targetSysName+"."+targetName;
		String enqName="USER_UPDATE_ENQ_";
		// The lock name depends on whether the system has a directory ID. For system SYS1 and
		// guest LINUX01 with no directory it is USER_UPDATE_ENQ_SYS1.LINUX01. With directory DIR1
		// it is USER_UPDATE_ENQ_DIR1.LINUX01, so every system sharing that directory contends for
		// the same lock.
		if (currSys.getDirectoryID() == null){
			enqName=enqName+guestID;
		}
		else
		{
			enqName=enqName+currSys.getDirectoryID()+"."+targetName;
		}
		this.addExsistingVolatileENQ(enqName);		
		
		// Loads every stored property of the guest, which supplies the current values the change
		// map is compared with. On failure the error message carries the RC and RS.
		UnifiedExternalReturnObject<HashMap<String, Object>> userDetails=ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(targetSysName, targetName);
		if (!userDetails.isEndedOK()) throw new BTSExceptionRequestProcessor("Knowledgebase error while obtaining information for z/VM guest "+targetName+" in z/VM system "+targetSysName+". RC: "+userDetails.getRC()+", RS: "+userDetails.getRS());

		zVMuser currGuest = new zVMuser(userDetails.getReturnData(), currSys);

		// Locked guests and IDENTITY guests are rejected before the password check and before any
		// change is made.
		if (currGuest.isLocked()) throw new BTSExceptionRequestProcessor("Could not update z/VM guest "+targetName+": guest is locked.");
		if (currGuest.isIdentity()) throw new BTSExceptionRequestProcessor("Could not update z/VM guest "+targetName+": guest is an IDENTITY.");
		// Saved before the update so that, if the account changes, the old account also gets a
		// change message at the end.
		Integer oldAccountID=currGuest.getUserAccount();

		// The AGC entry is optional: a null or empty ID means none. An ID that the AGC manager
		// cannot resolve fails the request.
		if(AGCentryStr!=null && AGCentryStr.length() >0){
			currAGC = AGCManager.getInstance().getAGCEntryForID(WAVEconv.str2int(AGCentryStr));
			if (currAGC == null){
				throw new BTSExceptionRequestProcessor("Failed to locate AGC entry with ID "+AGCentryStr+" in AGC Manager");
			}
		}
		
		// decode the requested changes and take out the current password
		HashMap<String, Object> parmMap = this.getRequest().decodeHashMap(targetMapStr);				
		// The current password is removed from the map so it is never compared or applied as a
		// guest property.
		String currPassword = (parmMap.containsKey("VM_User_VM_Current_Pass") ? parmMap.remove("VM_User_VM_Current_Pass").toString() : null);
		
		WaveUser loggedInUser = new WaveUser(getRequestor());
		// Site level admin can change the password without supplying the current one
		boolean isSiteLevelAdmin = loggedInUser.isSiteLevelAdmin();
		// Verification runs only when the map carries a non-null new VM password and the requestor
		// is not a site-level admin.
		if (parmMap.get("VM_User_VM_Pass") != null && !isSiteLevelAdmin) { // Check if the update request also modifies the password.
			WAVEDebug.debugMsg(this.getClass().getName(),"before password change: checking current password.. ",WAVEDebug.DEBUG_LVL_ALWAYS);
			if (currPassword == null || currPassword.isEmpty()) {
				throw new BTSExceptionRequestProcessor("Current logon password is mandatory for a password change operation.");
			}
			SecureString currSecurePass = new SecureString(currPassword); 
			// Authenticates the guest against the z/VM system with the supplied password. Any
			// result that did not end OK is reported as an incorrect or expired password.
			UnifiedExternalReturnObject<Integer> ret = checkCurrentGuestPassword(currGuest.getName(), currSecurePass, currSys);
			
			WAVEDebug.debugMsg(this.getClass().getName(),"before password change: checking current password: answer from  authenticationCheck: "+ret.getResultSummaryAsString(),WAVEDebug.DEBUG_LVL_ALWAYS);
			if (!ret.isEndedOK()){
				throw new BTSExceptionRequestProcessor("The supplied current password for the z/VM User is incorrect or expired.");
			}
		}				

		this.updateProgress(10);

		WAVECORManager.getInstance().updateCOREntryLog(
				this.getRequest(), 
				this.getClass().getName(), 
				"Updating information for z/VM guest "+targetName+ " in z/VM system "+targetSysName+"...", 
				WAVEDebug.DEBUG_LVL_INFORMATION);
		
		boolean shouldUpdate=false;
		boolean isScopeChanged=false;

		// check if there's a change in the field and add it to the update list
		HashMap<String,Object> updateList = new HashMap<String, Object>();
		shouldUpdate=false;
		// Builds updateList from the requested entries. Each entry either goes in, which sets
		// shouldUpdate, or is skipped when the request is null and the guest already holds that
		// property as null.
		Iterator<Map.Entry<String, Object>> iAttr=parmMap.entrySet().iterator();
		while(iAttr.hasNext()){				
			Map.Entry<String,Object> map=iAttr.next();
			parmName=map.getKey();
			Object parmValue=map.getValue();
			
			// If the update parameter holds a new value and it is different than the current value for this parameter 
			if (parmValue != null && !parmValue.equals(currGuest.getProperty(parmName))){               
				updateList.put(parmName, parmValue);
				shouldUpdate=true;
				
				// If the update parameter does not hold a new value and the guest has this property
				// with no current value.
			} else if (currGuest.hasProperty(parmName) && currGuest.getProperty(parmName) == null){ 
				//do not put - ok as is
				
			} else {
				// Otherwise add the parameter to the update list.
				updateList.put(parmName, parmValue);
				shouldUpdate=true;
			}
		}

		// When nothing reached updateList, the request fails before AGC values are added and
		// before any audit or update.
		if (!shouldUpdate) throw new BTSExceptionRequestProcessor("No changes found for z/VM guest "+targetName+" at z/VM system "+targetSysName);

		// AGC values are added after change detection and with putAll. They are applied even when
		// they match the current values, and they replace requested values that use the same key.
		if (currAGC != null){ // if AGC specified - add AGC entry definitions to update list				
			HashMap<String, Object> agcUpdateMap = new HashMap<String, Object>();
			AGCManager.getInstance().populateGuestUpdateMap(agcUpdateMap, currAGC,1);
			if (agcUpdateMap.containsKey("VM_User_Group_Name")){
				String groupName=(String)agcUpdateMap.get("VM_User_Group_Name");
				// A group name taken from the AGC entry is checked against the guest's directory.
				// A false result stops the request before the audit and the update.
				if(!isUserGroupDefinedForAllSystemsInDirectory(currGuest.getDirectoryID(),groupName)){
					throw new BTSExceptionRequestProcessor("Process failed. Invalid Site Defined Group specified in matched AGC Entry. Group Name =  "+groupName+". Group does not exist in all systems of the guest's directory.");
				}
			}
			updateList.putAll(agcUpdateMap);	
		}

		this.updateProgress(25);
	
		// update audit message
		HashMap<String,Object[]> auditValueMap =new HashMap<String,Object[]>();
		HashMap<String,Vector<Object>> fullChangeMap =new HashMap<String,Vector<Object>>();
		
		// list of changes to be performed
		HashMap<String,Object> changes = new HashMap<String,Object>();
		
		iAttr=updateList.entrySet().iterator();
		while(iAttr.hasNext()){				
			Map.Entry<String,Object> map=iAttr.next();
			parmName = map.getKey();
			Object parmValue=map.getValue();

			// add property to the changes map
			changes.put(parmName, parmValue);	

			// For full messages - save the old value
			Vector<Object> valuesVector = new Vector<Object>();
			// get old value
			Object oldValue = null;
			// The old value comes from the guest's own property when it has one, otherwise from
			// its common property.
			if (currGuest.hasProperty(parmName)){
				oldValue = currGuest.getProperty(parmName);
			} else {
				oldValue = currGuest.getCommonProperty(parmName);
			}

			valuesVector.add(0, oldValue);
			valuesVector.add(1, parmValue);
				
			// for full change messages - old and new value
			fullChangeMap.put(parmName, valuesVector);
			
			// for the update audit message - mask passwords and resolve display values
			if ("VM_User_Root_Pass".equals(parmName) || "VM_User_VM_Pass".equals(parmName)){			
				// Only the local variables used for the audit entry below are replaced.
				parmValue = "XXXXXXXX";
				oldValue="XXXXXXX";
			} else if ("VM_User_Project".equals(parmName)){		
				// "No Project Assigned" is sent as null in the change message, while the changes
				// map keeps the string. Any project change sets the scope flag carried by the
				// change message.
				if ("No Project Assigned".equals(parmValue)){
					valuesVector.set(1, null);	
					fullChangeMap.put(parmName, valuesVector);
				}
				isScopeChanged=true;
			} else if ("VM_User_Distribution_ID".equals(parmName) && parmValue instanceof Integer){
				WAVEOSDistribution tmpDist = DistributionManager.getInstance().getDistObjForID((Integer)parmValue);
				if (tmpDist != null){
					parmValue = tmpDist.getName();
				}
				WAVEOSDistribution tmpOldDist = DistributionManager.getInstance().getDistObjForID((Integer)oldValue);
				if (tmpOldDist != null){
					oldValue = tmpOldDist.getName();
				}
			}

			String parmOutput=currGuest.getHumanReadableNameForPropertyName(parmName);
			// A null or empty value is audited as "No " plus the readable name. For a readable
			// name of Description it becomes "No Description".
			if (parmValue == null){
				parmValue="No "+parmOutput;
			} else if (parmValue instanceof String){
				if (((String)parmValue).length() == 0){
					parmValue = "No "+parmOutput;
				}
			}

			WAVECORManager.getInstance().updateCOREntryLog(
			 	this.getRequest(), 
				this.getClass().getName(), 
				"The \""+parmOutput+"\" property of the z/VM guest "+targetName+" in z/VM system "+targetSysName+" will be updated", 
			 	WAVEDebug.DEBUG_LVL_INFORMATION);

			// XML values are decoded into a map for the audit
			if ((parmValue.toString().length() > 0) && (parmValue.toString().startsWith("<?xml"))){
				WAVExml xml = new WAVExml();
				xml.waveXMLread(parmValue.toString());
				WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
				HashMap<String, String> retMap = new HashMap<String, String>(); 
				retMap.putAll(encoder.decodeXML(xml));
				
				auditValueMap.put(parmOutput, new Object[] {oldValue,retMap} );
			} else if ((oldValue instanceof Integer) && (((Integer)oldValue).intValue() == -1) 
				&& ("VM_User_Memory_Initial".equals(parmName) || "VM_User_Memory_Max".equals(parmName))) {
				auditValueMap.put(parmOutput, new Object[] {"N/A",parmValue} );
			}	else{
				auditValueMap.put(parmOutput, new Object[] {oldValue,parmValue} );
			}
		}

		// The audit is written before updateGuest runs, so it is recorded even when the update
		// then fails.
		this.compareUpdatesAndWriteAudit(
				auditSuccessCode,
				this.getAuditSuccessParms(), 
				auditValueMap);
		
		// Update the guest
		String retUpd = this.updateGuest(currGuest, changes, currAGC);
		
		// An empty string and "No relevant update in change map" both count as success. Any other
		// text fails the request with that text appended.
		if (!"".equals(retUpd) && !"No relevant update in change map".equals(retUpd)){
			throw new BTSExceptionRequestProcessor("Error while updating z/VM guest "+targetName+" in z/VM system "+targetSysName+". "+retUpd);
		} 
		
		// The message identifies the guest as system name plus guest name, even when the lock used
		// the directory ID.
		BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(
				this.getRequest().getBTSWorkunit().getClient(),
				this.getClass().getName(), 
				"zVMUser",
				guestID,
				isScopeChanged,
				fullChangeMap);
		
		// send the object changed message
		BTSMasterService.getInstance().queueMessage(changeMsg);
				
		// update the other systems of the directory if memory, CPU or account info was changed
		if ((changes.containsKey("VM_User_Memory_Initial")) ||
				(changes.containsKey("VM_User_Memory_Max")) ||
				(changes.containsKey("VM_User_Memory_Standby")) ||
				(changes.containsKey("VM_User_Memory_Reserved")) ||
				(changes.containsKey("VM_User_Num_CPU")) ||
				(changes.containsKey("VM_User_CPU_Type")) ||
				(changes.containsKey("VM_User_Max_CPUs")) ||
				(changes.containsKey("VM_User_Acct")) ){

			// Get all systems for guests directory
			List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(currSys.getDirectoryID());
			// Propagation happens only when the directory holds more than one system. The guest is
			// re-read so the other systems get the stored values. Each memory and CPU value that
			// comes back missing falls back to the in-memory guest.
			if (sysList.size()>1){
             	// re-read the updated guest from the knowledgebase
             	UnifiedExternalReturnObject<HashMap<String, Object>> targetDetailsRet= ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(currSys.getName(), currGuest.getName());
             	if (!targetDetailsRet.isEndedOK()) throw new BTSExceptionRequestProcessor("Error while reading updated information from knowledgebase");
             	HashMap<String, Object> targetDetails = targetDetailsRet.getReturnData();
             	
				Integer initialMemory = (Integer)targetDetails.get("VM_User_Memory_Initial");
				if (initialMemory == null) initialMemory =currGuest.getMemoryInitial();
				Integer maxMemory = (Integer)targetDetails.get("VM_User_Memory_Max");
				if (maxMemory == null) maxMemory =currGuest.getMemoryMax();
				Integer standbyMemory = (Integer)targetDetails.get("VM_User_Memory_Standby");
				if (standbyMemory == null) standbyMemory =currGuest.getMemoryStandby();
				Integer reservedMemory = (Integer)targetDetails.get("VM_User_Memory_Reserved");
				if (reservedMemory == null) reservedMemory =currGuest.getMemoryReserved();
				Integer cpuCount = (Integer)targetDetails.get("VM_User_Num_CPU");
				if (cpuCount == null) cpuCount =currGuest.getCPUs();
				String cpuType = (String)targetDetails.get("VM_User_CPU_Type");
				if (cpuType == null) cpuType =currGuest.getCpuType();
				Integer maxCpus = (Integer)targetDetails.get("VM_User_Max_CPUs");
				if (maxCpus == null) maxCpus =currGuest.getMaxCpus();
				Integer acct = (Integer)targetDetails.get("VM_User_Acct");
				
				// Update all systems to align with changes at the source system
				Iterator<zVMsystem> iSys=sysList.iterator();
				while (iSys.hasNext()){
					zVMsystem tmpSys= iSys.next();
					// The source system is skipped because it was already updated. A failed update
					// on another system is only logged, and its change message is still queued.
					if (!tmpSys.equals(currSys)){                                                 		
						UnifiedExternalReturnObject<Boolean> updSys=ConnectionToSQLGuests.getInstance().updateSpeicifcVMInformation(currGuest.getDBID(),tmpSys.getName(),initialMemory,maxMemory,standbyMemory,reservedMemory,cpuCount,cpuType,maxCpus,acct);						
						if (!updSys.isEndedOK()){
							WAVECORManager.getInstance().updateCOREntryLog(
									this.getRequest(), 
									this.getClass().getName(), 
			                        "z/VM guest "+targetName+" at z/VM system "+tmpSys.getName()+", error while updating "+GlobalProductName.productShortName+" knowledgebase", 
			                        WAVEDebug.DEBUG_LVL_INFORMATION);	
						}
						
						// send the object changed message
						BTSMessagezVMObjectChanged updMsg = new BTSMessagezVMObjectChanged(
								getRequest().getBTSWorkunit().getClient(),
								getClass().getName(), 
								"zVMUser",
								tmpSys.getName()+"."+targetName,
								isScopeChanged);
						BTSMasterService.getInstance().queueMessage(updMsg);
					}
				}
			}
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(
				this.getRequest(), 
				this.getClass().getName(), 
                "z/VM guest "+targetName+" at z/VM system "+targetSysName+" was updated successfully in the "+GlobalProductName.productShortName+" knowledgebase", 
                WAVEDebug.DEBUG_LVL_INFORMATION);	
		
		this.updateProgress(75);
				
		// An active guest is not restarted; the log only notes that it needs a recycle before the
		// changes take effect.
		if (currGuest.isActive().equals("Active")){
			WAVECORManager.getInstance().updateCOREntryLog(
					this.getRequest(), 
					this.getClass().getName(), 
	                "z/VM user "+currGuest.getName() +" should be recycled for changes update.", 
	                WAVEDebug.DEBUG_LVL_INFORMATION);		
		}
		
		// When the account changes, messages are queued for both the new and the old account. A
		// null ID on either side is skipped.
		if (changes.containsKey("VM_User_Acct")){
			Integer newAccountID=(Integer)changes.get("VM_User_Acct");
			if (newAccountID != null) {
				// inform that some account was updated
				BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(
						this.getRequest().getBTSWorkunit().getClient(),
						this.getClass().getName(), 
						"zVMAccount",
						newAccountID+"",
						false);												
				BTSMasterService.getInstance().queueMessage(chgMsg);	
			}			

			if (oldAccountID != null){
				BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(
						this.getRequest().getBTSWorkunit().getClient(),
						this.getClass().getName(), 
						"zVMAccount",
						oldAccountID+"",
						false);												
				BTSMasterService.getInstance().queueMessage(chgMsg);
			}			
		}
		
		this.updateProgress(100);
	}

	/**
	 * Returns the raw targetSystem request parameter, without checking that the system exists.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		// for error messages
		return (String)getRequest().getParameterValue("targetSystem");
	}

	@Override
	protected String getAuditSuccessCode() {
		// null as the success code is passed directly when writing the audit in process()
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// Returns the list [guest name, system name], for example [LINUX01, SYS1].
		return buildAuditParameters();
	}
	
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5192E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
    	// Extends the base list with parmName and the reason, for example [LINUX01, SYS1,
    	// VM_User_Memory_Max, reason text]. A null list is returned as it is.
    	LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null){
			parmList.add(this.parmName);		
			parmList.add(reason);	
		}
		return parmList;
	}
	
	private LinkedList<String> buildAuditParameters(){
		return WAVEstr.convertStringsToLinkedList(new String[] {
				(String)getRequest().getParameterValue("tragetName"), 
				(String)getRequest().getParameterValue("targetSystem")});		
	}
	
	/**
	 * Gets the TVPAPI connection for the system and runs authenticationCheck with this request's
	 * audit token and requestor. A missing connection becomes a request failure. The check's
	 * result is returned unchanged, and the caller tests isEndedOK.
	 */
	private UnifiedExternalReturnObject<Integer> checkCurrentGuestPassword(String username, SecureString password, zVMsystem currSys) throws BTSExceptionRequestProcessor {
		ConnectionTozVMAPI apiConn = null;
		
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor("TVPAPI connection failure: failed to perform authentication for user "+username);
		}
		
		UnifiedExternalReturnObject<Integer> authCheck = apiConn.authenticationCheck(
				this.getAuditToken(), 
				this.getRequestor(),
				username,
				password);
		
		return authCheck;
	}
}
