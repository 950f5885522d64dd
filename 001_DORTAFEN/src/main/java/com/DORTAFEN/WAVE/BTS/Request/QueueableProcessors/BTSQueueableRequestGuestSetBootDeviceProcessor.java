/*
 * Sets or clears the IPL boot device of a z/VM guest through the z/VM API, then refreshes that
 * guest's directory entry in the knowledgebase. process validates the names, resolves the system
 * and the stored guest record, takes a volatile ENQ on the user and obtains the API connection. It
 * then follows one of four paths: no device, CMS, a SCSI device (VDEV with WWPN and LUN), or a
 * plain virtual address. Afterwards it reads back the directory definition, stores it with the
 * requestor, and queues a zVMUser change message. The request values are kept in fields so the
 * audit methods can read them after process has run.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.VMProfileManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * BTS processor to set the boot device of a z/VM guest
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class BTSQueueableRequestGuestSetBootDeviceProcessor extends BTSRequestProcessor {

	/**
	 * These fields stay null until process assigns them; the audit builders substitute "unknown"
	 * or "NONE" when they are missing.
	 */
	String sysName;
	String guestName;
	String VDEV;
	String WWPN;
	String LUN;

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		sysName = (String) this.getRequest().getParameterValue("tvpName");
		guestName = (String)this.getRequest().getParameterValue("GuestName");
		VDEV = (String)this.getRequest().getParameterValue("VDEV");
		WWPN = (String)this.getRequest().getParameterValue("WWPN");
		LUN = (String)this.getRequest().getParameterValue("LUN");

		//Check for valid system name
		if(sysName == null || sysName.length() == 0){
			throw new BTSExceptionRequestProcessor("Invalid z/VM system name"); 
		}

		String guestID = sysName + "." + guestName;

		// Check for valid guest
		if(guestName == null || guestName.length() == 0){
			throw new BTSExceptionRequestProcessor("Invalid guest name"); 
		}
		
		// check if system exists
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null){
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
		}

		//Load profiles for the system
		VMProfileManager.getInstance().getAllProfiles(currSys.getName());

		//Check if exists, and get details
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName,guestName);

		updateProgress(20);

		// A failed query, a null map and an empty map are all reported as "does not exist".
		if(!currData.isEndedOK() || currData.getReturnData() == null || currData.getReturnData().size() == 0){
			throw new BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM system " + sysName);
		}

		HashMap<String, Object> currMap = currData.getReturnData();
		zVMuser currGuest = new zVMuser(currMap, currSys);

		//Form the enq name for user
		String enqName = "USER_UPDATE_ENQ_";
		// Without a directory ID the lock name uses the system name, for example
		// USER_UPDATE_ENQ_SYS1.LINUX01. With a directory ID "DIR1" it becomes
		// USER_UPDATE_ENQ_DIR1.LINUX01, so systems that report the same directory ID share one
		// name per guest.
		if(currSys.getDirectoryID() == null){
			enqName += guestID;
		}
		else{
			enqName += currSys.getDirectoryID() + "." + guestName;
		}

		//Set enq
		this.addExsistingVolatileENQ(enqName);

		ConnectionTozVMAPI api = null;
		
		try {
			// A missing API connection is rethrown as a processor exception with the same message.
			api = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currGuest.getSystem());
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		updateProgress(20);

		// Set boot device
		boolean hasLOADDEV = guestHasLOADDEV(currGuest);
		UnifiedExternalReturnObject<Boolean> ret;
		// An empty or null VDEV means the boot device is cleared: any LOADDEV is deleted first,
		// then the IPL statement is removed.
		if (VDEV == null || VDEV.length() == 0) {
			// No device specified. Delete boot device
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Set Boot device to none for z/VM guest " + guestName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			if (hasLOADDEV) {
				// Passing "DELETE" for both the LUN and the port name requests removal of the
				// LOADDEV. Argument order is LUN, then WWPN, as in the SCSI branch.
				ret = api.guestSetLOADDEV(this.getAuditToken(), this.getRequestor(), guestName, "DELETE", "DELETE");
				if (!ret.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("Failed to delete LOADDEV. RC: " + ret.getRC() + " RS: " + ret.getRS());
				}
			}
			updateProgress(50);
			ret = api.guestDeleteIPL(this.getAuditToken(), this.getRequestor(), guestName);
			if (!ret.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Failed to delete boot device. RC: " + ret.getRC() + " RS: " + ret.getRS());
			}
		} else {
			// The match is case-sensitive, so "cms" falls through to the virtual-address branch.
			if (VDEV.equals("CMS")) {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Set Boot device to CMS for z/VM guest " + guestName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				if (hasLOADDEV) {
					ret = api.guestSetLOADDEV(this.getAuditToken(), this.getRequestor(), guestName, "DELETE", "DELETE");
					if (!ret.isEndedOK()) {
						throw new BTSExceptionRequestProcessor("Failed to delete LOADDEV. RC: " + ret.getRC() + " RS: " + ret.getRS());
					}
				}
				updateProgress(50);
				ret = api.guestSetIPL(this.getAuditToken(), this.getRequestor(), guestName, "CMS");
				if (!ret.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("Failed to set boot device. RC: " + ret.getRC() + " RS: " + ret.getRS());
				}
			} else if ((WWPN != null && WWPN.length() != 0) || (LUN != null && LUN.length() != 0)) {
				// SCSI device specified
				if (WWPN == null || WWPN.length() == 0 || LUN == null || LUN.length() == 0) {
					// Either WWPN or LUN alone is rejected before any API call. For example WWPN
					// "W1" with an empty LUN fails here and the guest is left unchanged.
					throw new BTSExceptionRequestProcessor("Set boot device failed. Bad parameters: " + VDEV + ", " + WWPN + ", " + LUN);
				}
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Set Boot device to SCSI " + VDEV + " WWPN " + WWPN + " LUN " + LUN + " for z/VM guest " + guestName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// For SCSI, the LOADDEV is written before the IPL statement that points at VDEV.
				ret = api.guestSetLOADDEV(this.getAuditToken(), this.getRequestor(), guestName, LUN, WWPN);
				if (!ret.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("Failed to set LOADDEV. RC: " + ret.getRC() + " RS: " + ret.getRS());
				}
				updateProgress(50);
				ret = api.guestSetIPL(this.getAuditToken(), this.getRequestor(), guestName, VDEV);
				if (!ret.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("Failed to set boot device. RC: " + ret.getRC() + " RS: " + ret.getRS());
				}
			} else {
				// Device given by virtual address
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Set Boot device to virtual address " + VDEV + " for z/VM guest " + guestName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Here any existing LOADDEV is removed, so a guest moved from SCSI to a plain
				// address keeps no old WWPN/LUN.
				if (hasLOADDEV) {
					ret = api.guestSetLOADDEV(this.getAuditToken(), this.getRequestor(), guestName, "DELETE", "DELETE");
					if (!ret.isEndedOK()) {
						throw new BTSExceptionRequestProcessor("Failed to delete LOADDEV. RC: " + ret.getRC() + " RS: " + ret.getRS());
					}
				}
				updateProgress(50);
				ret = api.guestSetIPL(this.getAuditToken(), this.getRequestor(), guestName, VDEV);
				if (!ret.isEndedOK()) {
					throw new BTSExceptionRequestProcessor("Failed to set boot device. RC: " + ret.getRC() + " RS: " + ret.getRS());
				}
			}
		}

		updateProgress(80);

		// Retrieve and update user directory in knowledge base
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Updating knowledgebase ...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The full directory definition is fetched after the change so the knowledgebase stores
		// what the API now reports. An empty or null result counts as a failure.
		UnifiedExternalReturnObject<List<String>> guestDirRet = api.guestDefinitionQuery(this.getAuditToken(), this.getRequestor(), currGuest.getName());
		List<String> dirList = guestDirRet.getReturnData();
		if (!guestDirRet.isEndedOK() || dirList == null || dirList.size() == 0) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve user directory. RC: " + guestDirRet.getRC() + " RS: " + guestDirRet.getRS());
		}
		String directory = "";
		// Lines are joined, each followed by "\n"; for example ["USER X", "IPL 100"] becomes "USER
		// X\nIPL 100\n".
		for (String line : dirList) {
			directory = directory + line + "\n";
		}
		//Update knowledgebase
		HashMap<String, Object> changes = new HashMap<String, Object>();				
		changes.put("VM_User_Directory_Entry", directory);
		changes.put("VM_User_Update_User", this.getRequestor());
		changes.put("VM_User_Update_TimeStamp", "NOW()");
		// The update is keyed by the "system.guest" ID, not by the directory ID used in the ENQ
		// name.
		UnifiedExternalReturnObject<Integer> dbUpdate = ConnectionToSQLGuests.getInstance().updateChangesForGuest(guestID, changes);
		if (!dbUpdate.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to update knowledgebase RC: " + dbUpdate.getRC() + " RS: " + dbUpdate.getRS());
		}

		updateProgress(90);

		//Send off message to VM change queue containing new data
		BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMUser", guestID , false);
		BTSMasterService.getInstance().queueMessage(changeMsg);

		updateProgress(100);
	}
	
	/**
	 * Returns true only when both the LUN and the port name in the stored record are non-empty.
	 */
	private boolean guestHasLOADDEV(zVMuser currGuest) {
		String lun = currGuest.getLOADDEVlun();
		String wwpn = currGuest.getLOADDEVportname();
		if (wwpn == null || wwpn.length() == 0 || lun == null || lun.length() == 0) {
			return false;
		}
		return true;
	}

	// audit parameters
	
	@Override
	protected String getSystemForAuditMessage() {
		// Returns "unknown" when auditing happens before process has set the system name.
		if(sysName != null){
			return sysName;
		}else{
			return "unknown";
		}
	}
	
	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0222I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameter();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5222E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parms = buildAuditParameter();
		if (parms != null) {
			parms.add(reason);
		}
		return parms;
	}

	private LinkedList<String> buildAuditParameter() {
		// Example: VDEV empty and WWPN null give ["NONE", "", guest, system]. VDEV "0200" with
		// WWPN "W1" and LUN "L1" gives ["0200", "WWPN W1 LUN L1", guest, system]. A LUN is listed
		// only when a WWPN is present.
		String auditVdev = "NONE";
		if (VDEV != null && VDEV.length() > 0) {
			auditVdev = VDEV;
		}
		String auditWWPN = "";
		if (WWPN != null && WWPN.length() > 0) {
			auditWWPN = auditWWPN + "WWPN " + WWPN;
			if (LUN != null && LUN.length() > 0) {
				auditWWPN = auditWWPN + " LUN " + LUN;
			}
		}
		String gName = "unknown";
		if (guestName != null) {
			gName = guestName;
		}
		return WAVEstr.convertStringsToLinkedList(new String[] { auditVdev, auditWWPN, gName, getSystemForAuditMessage() });
	}
}
