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
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Request processor to pause a logged on z/VM guest.
 */
@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestGuestPauseProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		
		// Get the parameters from the request.
		String sysName = (String) getRequest().getParameterValue("tvpName");
		String guestName = (String) getRequest().getParameterValue("guestName");
		
		// This ID is built before guestName is validated; it is the key used for the database
		// status update and the refresh message.
		String guestID = sysName + "." + guestName;
		
		if ((guestName == null) || (guestName.length() == 0)) throw new BTSExceptionRequestProcessor("Invalid guest name");
		
		// First off, get the zVM system object so that we can get the system's API connection.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		if (currSys == null) throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
		
		// Connection to the system API used for the duration of the processor.
		ConnectionTozVMAPI apiConn = null;
		
		//
		// Get an API connection from the TVP API connection manager
		//
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		// Lock the zVMuser object
		String enqName = "USER_UPDATE_ENQ_";
		// With a directory ID, the lock name uses the directory ID plus the guest name. Systems
		// that report the same directory ID therefore contend for the same lock for a given guest.
		if (currSys.getDirectoryID() == null) {
			enqName += guestID;
		} else {
			enqName += currSys.getDirectoryID() + "." + guestName;
		}
		// The ENQ is added before the status is read, so the checks below run after it is taken.
		addExsistingVolatileENQ(enqName);
		
		// Get the guest's status from the database
		HashMap<String, Object> currMap = populatePropertiesForGuest(sysName, guestName);
		zVMuser user = new zVMuser(currMap, currSys);
		// The checks run in a fixed order: locked, then already paused, then anything other than
		// Active. isActive() returns a status string. The constant is compared first, so a null
		// status falls into the inactive branch instead of throwing NullPointerException.
		if (user.isLocked()) throw new BTSExceptionRequestProcessor(String.format("Action aborted, z/VM guest: %s is locked", guestName));
		if ("Paused".equals(user.isActive())) throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest: " + guestName + " is " +
				"already paused");
		if (!"Active".equals(user.isActive())) throw new BTSExceptionRequestProcessor("Action aborted, z/VM guest: " + guestName + " is " +
				"inactive. Pause can be done on active guests only");
		
		updateProgress(25);		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Pausing z/VM guest " + guestName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<String> pauseRet = apiConn.guestPause(getAuditToken(), getRequestor(), guestName);
		
		// The database update and the GUI refresh happen only when the pause call ended OK.
		// A failed pause call aborts the request before progress reaches 100.
		if (pauseRet.isEndedOK()) {
			// Update the COR
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Guest paused.", WAVEDebug.DEBUG_LVL_DEBUG);
			
			// Update the status of the guest in the database
			UnifiedExternalReturnObject<Boolean> updateResp = ConnectionToSQLGuests.getInstance().updateStatusForUser(guestID, "Paused");
			// The refresh message is queued only after the database shows Paused, so the GUI never
			// reloads the old status.
			if (updateResp.isEndedOK()) {
				// Issue a BTSMessagezVMObjectChanged to kick the GUI to refresh the zVMUser page.
				BTSMessagezVMObjectChanged chg = new
						BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", guestID, false);
				BTSMasterService.getInstance().queueMessage(chg);
			}
		} else {
			throw new BTSExceptionRequestProcessor("Could not pause z/VM guest " + guestName);
		}
		
		updateProgress(100);
	}
	
	@Override
	protected String getSystemForAuditMessage() {
		// Read from the request parameter, not the looked-up system, so audit works even when the
		// lookup failed.
		return (String) getRequest().getParameterValue("tvpName");
	}
	
	@Override
	protected String getAuditSuccessCode() { return "HWVB0198I"; }
	
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}
	
	@Override
	protected String getAuditErrorCode() { return "HWVB5198E"; }
	
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = buildAuditParameters();
		// Error parameters are guest name, system name, then the reason.
		if (parmList != null) parmList.add(reason);
		return parmList;
	}
	
	/** Build the list of audit parameters */
	private LinkedList<String> buildAuditParameters() {
		// Order is guest name, then system name. The audit messages depend on this order.
		return WAVEstr.convertStringsToLinkedList(new String[]{
				(String) getRequest().getParameterValue("guestName"),
				(String) getRequest().getParameterValue("tvpName")
		});
	}
}
