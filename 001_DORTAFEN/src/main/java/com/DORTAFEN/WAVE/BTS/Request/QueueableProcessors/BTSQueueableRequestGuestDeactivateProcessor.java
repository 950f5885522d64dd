/*
 * Deactivates one z/VM guest as a queued request. It reads the system, guest and shutdown
 * parameters, resolves the system and its API connection, and adds a volatile ENQ on the guest. It
 * stops if the stored guest is locked or already inactive, or is already shutting down and IMMED
 * was not given. It then checks the live status through the API and sets the stored status to
 * Inactive when z/VM reports the guest down. Only then does it shut the guest down, mark it
 * Shutting Down and not connectable, release any interactive installation waiter and queue an
 * object-changed message.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

// BTS Queueable Request Processor - Manage the deactivation of guests asynchronously
@Copyright(value = "Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public class BTSQueueableRequestGuestDeactivateProcessor extends BTSRequestProcessor {

    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        // Parameters are read as Strings from the request; guestName is checked for null or empty,
        // while sysName is checked only through the system lookup below.
        String sysName = (String) getRequest().getParameterValue("tvpName");
        String guestName = (String) getRequest().getParameterValue("guestName");
        String shutdownParms = (String) getRequest().getParameterValue("shutdownParms");
        // guestID joins system and guest with a dot, so "SYS1" and "LNX1" give "SYS1.LNX1"; it
        // names the guest in error text and in the object-changed message.
        String guestID = sysName + "." + guestName;
        
        // ensure parms are valid
        if ((guestName == null) || (guestName.length() == 0)) { throw new BTSExceptionRequestProcessor("Invalid guest name"); }
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (null == currSys) { throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID); }
        
        // get connection to API service for the tvp
        ConnectionTozVMAPI apiConn = null;
        try {
            // A missing API connection fails the request, carrying the lookup's own message.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException ex) {
            throw new BTSExceptionRequestProcessor(ex.getMessage());
        }
        
        // Volatile ENQ
        String enqName = "USER_UPDATE_ENQ_";
        // The ENQ name is keyed by the directory when the system has one: guest "LNX1" on "SYS1"
        // gives "USER_UPDATE_ENQ_SYS1.LNX1" without a directory ID and "USER_UPDATE_ENQ_D1.LNX1"
        // with directory ID "D1".
        if (currSys.getDirectoryID() == null) enqName += guestID;
        else enqName += currSys.getDirectoryID() + "." + guestName;
        addExsistingVolatileENQ(enqName);

        // validate shutdown parms
        shutdownParms = shutdownParms.toUpperCase();
        // Case is folded first, so "immed" and "within 60" pass as "IMMED" and "WITHIN 60"; any
        // other value aborts the request.
        if (!shutdownParms.equals("IMMED") && !shutdownParms.startsWith("WITHIN")) {
            throw new BTSExceptionRequestProcessor("Invalid shutdown parameter \"" + shutdownParms + "\"");
        }
        
        // create zVM user object
        HashMap<String, Object> currMap = populatePropertiesForGuest(sysName, guestName);
		// The user object is built from stored properties, so the checks that follow use
		// knowledgebase state rather than live z/VM state.
		zVMuser user = new zVMuser(currMap, currSys);
        
        // check status in kb
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Validating the guest status...", WAVEDebug.DEBUG_LVL_INFORMATION);
		if (user.isLocked()) { throw new BTSExceptionRequestProcessor(String.format("Action aborted, z/VM guest: %s is locked", guestName)); }
    
		// This abort passes 4 as a second argument, as does the z/VM inactive check below; the
		// locked and shutting-down aborts do not.
		if (user.isActive().equals("Inactive")) { throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest:" + guestName + " is already inactive", 4); }
        // An IMMED request may still proceed for a guest that is already shutting down.
        if (user.isActive().equals("Shutting Down") && !shutdownParms.equals("IMMED")) { throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest:" + guestName + " is already shutting down"); }
                
        // check status of guest at tvp
        UnifiedExternalReturnObject<String> retObj = apiConn.guestStatusQuery(getAuditToken(), getRequestor(), guestName);
        // A failed query is logged here and aborts the request; only the return data of a
        // successful query is passed to isActiveVM below.
        if (!retObj.isEndedOK()) { WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Error getting guest status.", WAVEDebug.DEBUG_LVL_DEBUG); throw new BTSExceptionRequestProcessor("Failed to retrieve status for z/VM guest from z/VM system. RC: " + retObj.getRC() + ", RS: " + retObj.getRS()); }
        else WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Query to z/VM system " + sysName + " finished successfully." , WAVEDebug.DEBUG_LVL_DEBUG);
        // When z/VM reports the guest down, the stored status is set to Inactive before aborting,
        // so the knowledgebase matches z/VM.
        if (!user.isActiveVM(retObj.getReturnData())) {
            setUserStatus(user, "Inactive");
            throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest is already inactive in z/VM", 4);
        }
 
        // ensure guest has not already entered an inconsistent status with tvp
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Validating z/VM guest " + guestName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<String> guestActRet = apiConn.guestStatusQuery(getAuditToken(), getRequestor(), user.getName());
        if (!guestActRet.isEndedOK()) {
        	throw new BTSExceptionRequestProcessor("Failed to retrieve status for z/VM guest from z/VM system. RC: " + guestActRet.getRC() + ", RS: " + guestActRet.getRS());
 		}
 		String guestActStatusStr = guestActRet.getReturnData().toString().toUpperCase();
 		// The upper-cased reply counts as not active when it lacks both "NOT LOGGED ON" and
 		// "INVALID" but has a "-" with "SSI" somewhere after the first "-"; in that case the
 		// status is written straight to the database as Inactive.
 		if ((guestActStatusStr.indexOf("NOT LOGGED ON") == -1) && (guestActStatusStr.indexOf("INVALID") == -1) && (guestActStatusStr.indexOf("-") > -1) && (guestActStatusStr.substring(guestActStatusStr.indexOf("-")).indexOf("SSI") != -1)) {
 			ConnectionToSQLGuests.getInstance().updateStatusForUser(user.getID(), "Inactive"); 
 			throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest is not active in z/VM");
        }
        
        // we should now be ready to deactivate
        updateProgress(90);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Deactivating z/VM guest " + guestName + " in z/VM system " + sysName + " using shutdown <" + shutdownParms + ">...", WAVEDebug.DEBUG_LVL_INFORMATION);
        String[] msgParms = { guestName };
        // The shutdown parameter goes to the API upper-cased; on failure the first entry of the
        // returned list becomes the error text.
        UnifiedExternalReturnObject<List<String>> deactRet = apiConn.guestDeactivate(getAuditToken(), getRequestor(), guestName, shutdownParms);
        if (deactRet.isEndedOK()) {
        	// Shutting Down is one of the statuses setUserStatus writes to the database, so the
        	// stored guest shows this state once the shutdown call succeeds.
        	setUserStatus(user, "Shutting Down");
        	ConnectionToSQLGuests.getInstance().updateVMUserConnectable(user.getID(), false); 
        	updateProgress(90);
        	if (user.isInteractiveInstallationInProgress()) {
        		// The lock ID is the fixed prefix plus the guest name, and it must be the same ID
        		// the waiting side looks up in the repository.
        		String waitObjectStr = "LlNUX_INSTALLATION_INPROGRESS_" + user.getName();
        		WAVESyncLock waitObject = WAVESyncObjectRepository.getInstance().getSyncObjectForID(waitObjectStr);
        		// notifyAll requires holding the object's monitor, and released and releaser are
        		// set first so that woken waiters already see them.
        		synchronized (waitObject) {
        			waitObject.setReleased(true); 
        			waitObject.setReleaser("Guest was deactivated by " + GlobalProductName.productShortName + " User " + this.getRequest().getBTSWorkunit().getClient().getWAVEUserName());
            		waitObject.notifyAll();
				}
        		// The installation status is set to 5 for this guest; a failed update is only
        		// logged as a warning and does not fail the request.
        		UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance().updateGuestInstallationStatus(currSys.getDirectoryID(), user.getName(), 5, this.getRequest().getBTSWorkunit().getClient().getWAVEUserName());
        		if (!updRet.isEndedOK()) WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to update installation status.", WAVEDebug.DEBUG_LVL_WARNING);
        	}
        	// The change message is queued only after a successful deactivation and names the
        	// guest by guestID under the type "zVMUser".
        	BTSMessagezVMObjectChanged chg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMUser", guestID, false);
          	BTSMasterService.getInstance().queueMessage(chg);
        	updateProgress(100);
        } else {
            List<String> rcsRs = deactRet.getReturnData();
            String error = rcsRs.get(0);
            throw new BTSExceptionRequestProcessor("Error deactivating z/VM user " + guestName + ": " + error);
        }
    }
    
	// update a status for a zVM user
	private void setUserStatus(zVMuser currUser, String newStatus) {
		// The in-memory status changes whenever it differs, but it is written to the database only
		// for the eight listed statuses; Active to Inactive is written, while Inactive to Inactive
		// does nothing.
		String currActive = currUser.getStatus();
		if (!(currActive.equals(newStatus))) { 
			currUser.setStatus(newStatus);
			if (newStatus.equals("Clone Pending") || newStatus.equals("Cloning") || newStatus.equals("Clone Error") || newStatus.equals("Clone Source") || 
					newStatus.equals("Recycling") || newStatus.equals("Shutting Down")|| newStatus.equals("Inactive") || newStatus.equals("Starting Up")) {
				WAVEDebug.debugMsg(this.getClass().toString(), "Changing status for " + currUser.getName() + " to " + newStatus + ".", WAVEDebug.DEBUG_LVL_DEBUG);
				ConnectionToSQLGuests.getInstance().updateStatusForUser(currUser.getID(), newStatus);
			}
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		// The audit system is the raw tvpName parameter, not the resolved system object.
		return (String) getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0196I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5196E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error parameters are guest name, system name and then reason, as in [LNX1, SYS1,
		// reason]; a null list is returned unchanged.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}
	
	// build Audit parameters
	private LinkedList<String> buildAuditParameters() {
		// The guest name comes first and the system name second, in both the success and the error
		// parameter lists.
		return WAVEstr.convertStringsToLinkedList(new String[] { (String) getRequest().getParameterValue("guestName"), (String) getRequest().getParameterValue("tvpName") });
	}

}
