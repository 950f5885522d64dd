/*
 * Handles a queued request that assigns an account to a z/VM guest, or removes the guest's account
 * statements when no new account ID is given. process() reads the request parameters and loads the
 * guest's stored properties into the shared currGuest field. It then registers an ENQ and resolves
 * the old and new account descriptors, plus an optional AGC entry. It writes the change through
 * updateGuest and records an audit entry before queuing change messages. Last, it copies the
 * stored memory, CPU and account values to every other system that shares the guest's directory.
 * Progress is reported at 25, 40 (assign only), 70 and 100.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright(value = { "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems." })
public class BTSQueueableRequestGuestAccountAssignProcessor extends BTSQueueableRequestGuestProcessor {

	// ------------------------------------------------------------------------
	// Audit variables
	// ------------------------------------------------------------------------
	private String auditSuccessCode = "HWVB0192I";
	// Key of the audit value map in process() and the field name appended to the error audit
	// parameters.
	private String auditFieldName = "Account";
	// Set in process() from the stored property map; the propagation step later reads its fallback
	// values and DB ID.
	private zVMuser currGuest;
	// ------------------------------------------------------------------------

	public BTSQueueableRequestGuestAccountAssignProcessor() {

	}

	// Every validation failure throws before updateGuest runs, so a rejected request leaves the
	// stored guest record unchanged.
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		AGCEntry currAGC = null;
		String sysName = (String) getRequest().getParameterValue("tvpName");
		String guestName = (String) getRequest().getParameterValue("GuestName");
		String AGCentryStr = (String) getRequest().getParameterValue("agcEntryID");
		String newAccountIDStr = (String) getRequest().getParameterValue("newAccountID");
		// Used in messages and in the ENQ name; for system "S1" and guest "G1" this is "S1.G1".
		String guestID = sysName + "." + guestName;
		
		// Only the guest name is checked here; a bad system name is caught by the system lookup
		// below.
		if ((guestName == null) || (guestName.length() == 0))
			throw new BTSExceptionRequestProcessor("Invalid guest name");
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
		}
		
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		updateProgress(25);
		
		// An unsuccessful lookup and an empty property map are both reported as a guest that does
		// not exist.
		if (!currData.isEndedOK())
			throw new BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM system " + sysName);
		else if ((currData.getReturnData() != null) && (currData.getReturnData().size() == 0))
			throw new BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM system " + sysName);
		
		HashMap<String, Object> currMap = currData.getReturnData();
		currGuest = new zVMuser(currMap, currSys);
		
		// The ENQ is keyed on the directory ID when there is one, so requests from systems sharing
		// a directory use the same name for a guest. Directory "D1" and guest "G1" give
		// "USER_UPDATE_ENQ_D1.G1"; with no directory it becomes "USER_UPDATE_ENQ_S1.G1".
		String enqName = "USER_UPDATE_ENQ_";
		if (currSys.getDirectoryID() == null)
			enqName += guestID;
		else
			enqName += currSys.getDirectoryID() + "." + guestName;
		addExsistingVolatileENQ(enqName);

		// The current account is looked up from the stored guest's account ID, and "N/A" stays as
		// the audit's old value when no descriptor is found.
		ZVMAccountDescriptor oldAccount = ZVMAccountManager.getInstance().getAccountDescByID(currGuest.getUserAccount());
		String auditOldAccount = "N/A";
		if (oldAccount != null)
			auditOldAccount = oldAccount.getName();

		ZVMAccountDescriptor newAccount = null;
		String auditNewAccount = "N/A";

		// An AGC entry is looked up only when a non-empty entry ID was passed; otherwise currAGC
		// stays null and no group check runs.
		if ((AGCentryStr != null) && (AGCentryStr.length() > 0)) {
			currAGC = AGCManager.getInstance().getAGCEntryForID(WAVEconv.str2int(AGCentryStr));
		}

		HashMap<String, Object> changeMap = new HashMap<String, Object>();
		
		// A non-empty ID means assign; an unknown ID throws before anything is written. An empty
		// or missing ID takes the else branch, which puts a null account so the statements are
		// removed.
		if ((newAccountIDStr != null) && (newAccountIDStr.length() != 0)) {
			Integer newAccountID = WAVEconv.str2int(newAccountIDStr);
			newAccount = ZVMAccountManager.getInstance().getAccountDescByID(newAccountID);
			if (newAccount == null)
				throw new BTSExceptionRequestProcessor("Failed to locate account with ID " + newAccountIDStr);
			auditNewAccount = newAccount.getName();
			changeMap.put("VM_User_Acct", newAccount.getDBID());
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Assigning account " + newAccount.getName() + " to z/VM guest " + guestName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Activity only changes the log text here; this method issues no separate online
			// command.
			if (currGuest.isActive().equals("Active"))
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Guest is active in the z/VM system, the account change will also be performed online", WAVEDebug.DEBUG_LVL_INFORMATION);
			updateProgress(40);
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Removing account statements from guest...", WAVEDebug.DEBUG_LVL_INFORMATION);
			changeMap.put("VM_User_Acct", null);
		}
		
		updateProgress(70);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Updating with new account information...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// agcUpdateMap is filled only to read the group name for the check below; updateGuest
		// receives the AGC entry itself.
		HashMap<String, Object> agcUpdateMap = new HashMap<String, Object>();
		if (currAGC != null) {
			AGCManager.getInstance().populateGuestUpdateMap(agcUpdateMap, currAGC, 1);
			if (agcUpdateMap.containsKey("VM_User_Group_Name")) {
				String groupName = (String) agcUpdateMap.get("VM_User_Group_Name");
				// A group from the AGC entry must exist on every system of the guest's directory,
				// otherwise the request fails before the database update.
				if (!isUserGroupDefinedForAllSystemsInDirectory(currGuest.getDirectoryID(), groupName)){
					throw new BTSExceptionRequestProcessor("Process failed. Invalid Site Defined Group specified in matched AGC Entry. Group Name =  " + groupName + ". Group does not exist in all systems of the guest's directory.");
				}
			}
		}
		String updateDBRet = updateGuest(currGuest, changeMap, currAGC);

		// updateGuest returns "" on success and a fixed text when the map holds nothing relevant;
		// any other string is an error message and aborts the request.
		if ("".equals(updateDBRet)) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Database update complete.", WAVEDebug.DEBUG_LVL_INFORMATION);
		} else if ("No relevant update in change map".equals(updateDBRet)) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Nothing to update in the database.", WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			throw new BTSExceptionRequestProcessor("Failed to update account in database. " + updateDBRet);
		}

		// The same changeMap object was passed to updateGuest, and only a project key in it makes
		// the change messages carry a scope change.
		boolean changeScope = false;
		if (changeMap.containsKey("VM_User_Project"))
			changeScope = true;
		
		HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
		// One entry of old and new values; removing account "A1" records {"A1", "N/A"} under
		// "Account".
		valueMap.put(auditFieldName, new Object[]{auditOldAccount, auditNewAccount});
		compareUpdatesAndWriteAudit(auditSuccessCode, getAuditSuccessParms(), valueMap);		
		
		// The new account, the old account and the guest each get a change message; only the new
		// account's message uses changeScope.
		if (newAccount != null) {
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMAccount", newAccount.getID() + "", changeScope);
			BTSMasterService.getInstance().queueMessage(chgMsg);
		}
		
		if (oldAccount != null) {
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMAccount", oldAccount.getID() + "", false);
			BTSMasterService.getInstance().queueMessage(chgMsg);
		}
		
		BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", currSys.getName() + "." + guestName, false);
		BTSMasterService.getInstance().queueMessage(changeMsg);
		
		// Propagate the updated values to the other systems sharing the same directory
		if (changeMap.containsKey("VM_User_Memory_Initial") || changeMap.containsKey("VM_User_Memory_Max") 
				|| changeMap.containsKey("VM_User_Memory_Standby")
				|| changeMap.containsKey("VM_User_Memory_Reserved")
				|| changeMap.containsKey("VM_User_Num_CPU")
				|| changeMap.containsKey("VM_User_CPU_Type")
				|| changeMap.containsKey("VM_User_Max_CPUs") 
				|| changeMap.containsKey("VM_User_Acct")) {
			// VM_User_Acct is put by both branches above, so this test passes for every assign and
			// remove.
			List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(currSys.getDirectoryID());
			// Nothing needs copying unless more than one system shares the directory.
			if (sysList.size() > 1) {
				// The record is read again after the update so the copied values are those now
				// stored. Any null field falls back to the value currGuest held before the update.
				UnifiedExternalReturnObject<HashMap<String, Object>> targetDetailsRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(currSys.getName(), currGuest.getName());
				if (!targetDetailsRet.isEndedOK())
					throw new BTSExceptionRequestProcessor("Error while reading updated information from knowledgebase");
				HashMap<String, Object> targetDetails = targetDetailsRet.getReturnData();
				
				Integer initialMemory = (Integer) targetDetails.get("VM_User_Memory_Initial");
				if (initialMemory == null)
					initialMemory = currGuest.getMemoryInitial();
				
				Integer maxMemory = (Integer) targetDetails.get("VM_User_Memory_Max");
				if (maxMemory == null)
					maxMemory = currGuest.getMemoryMax();
				
				Integer standbyMemory = (Integer) targetDetails.get("VM_User_Memory_Standby");
				if (standbyMemory == null)
					standbyMemory = currGuest.getMemoryStandby();
				
				Integer reservedMemory = (Integer) targetDetails.get("VM_User_Memory_Reserved");
				if (reservedMemory == null)
					reservedMemory = currGuest.getMemoryReserved();
				
				Integer cpuCount = (Integer) targetDetails.get("VM_User_Num_CPU");
				if (cpuCount == null)
					cpuCount = currGuest.getCPUs();
				
				String cpuType = (String) targetDetails.get("VM_User_CPU_Type");
				if (cpuType == null)
					cpuType = currGuest.getCpuType();
				
				Integer maxCpus = (Integer) targetDetails.get("VM_User_Max_CPUs");
				if (maxCpus == null)
					maxCpus = currGuest.getMaxCpus();
 				
				// The account has no fallback, so a removed (null) account is copied as null to
				// the other systems.
				Integer acct = (Integer) targetDetails.get("VM_User_Acct");
				
				Iterator<zVMsystem> iSys = sysList.iterator();
				while (iSys.hasNext()) {
					zVMsystem tmpSys = iSys.next();
					// The system that was just updated is skipped. A failed copy is only logged,
					// and its change message is still queued.
					if (!tmpSys.equals(currSys)) {
						UnifiedExternalReturnObject<Boolean> updSys = ConnectionToSQLGuests.getInstance().updateSpeicifcVMInformation(currGuest.getDBID(), tmpSys.getName(), initialMemory, maxMemory, standbyMemory, reservedMemory, cpuCount, cpuType, maxCpus, acct);
						if (!updSys.isEndedOK())
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "z/VM guest " + currGuest + " at z/VM system " + tmpSys.getName() + " error while updating " + GlobalProductName.productShortName + " knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
						
						BTSMessagezVMObjectChanged updMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", tmpSys.getName() + "." + currGuest, changeScope);
						BTSMasterService.getInstance().queueMessage(updMsg);
					}
				}
			}
		}

		updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		// The audit system is the raw "tvpName" request parameter, the same value process() used
		// to find the system.
		return (String) getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		// process() passes auditSuccessCode directly to compareUpdatesAndWriteAudit, so this
		// override is not used on that path.
		return null;
	}
	
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5192E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters are guest, system, field name and reason, for example ["G1", "S1",
		// "Account", reason].
		LinkedList<String> parmList =  buildAuditParameters();
		if (parmList != null) {
			parmList.add(auditFieldName);
			parmList.add(reason);
		}
		return parmList;
	}
	
	private LinkedList<String> buildAuditParameters() {
		// Order is guest name first, then system name, and both come straight from the request
		// parameters.
		return WAVEstr.convertStringsToLinkedList(new String[] {(String) getRequest().getParameterValue("GuestName"), (String) getRequest().getParameterValue("tvpName") });
	}
	
}
