/*
 * Checks that the directory manager reported by a live z/VM system agrees with the one configured
 * for it. process resolves and locks in on the system the same way as the other queueable
 * processors, by reading tvpName, registering the ENQ name and refusing a locked system. It then
 * makes a single directoryManagerGetDetails call and compares the reply against the three
 * supported manager names. A failure at any step throws BTSExceptionRequestProcessor, and the
 * audit hooks return null.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestSystemVerifyDirectoryManagerProcessor extends
		BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor,
			BTSExceptionSRFRequestProcessor {
		
		// Get z/VM system
		String tvpName = (String) getRequest().getParameterValue("tvpName");
		
		if (tvpName == null || tvpName.length() == 0) {
			throw new BTSExceptionRequestProcessor("Invalid z/VM system name");
		}
		
		// Get the system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(tvpName);
		
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not obtain z/VM system");
		}
		
		// The ENQ name is registered before the lock check, in the same order as the configuration
		// processor.
		addExsistingVolatileENQ(currSys.getENQname());
		// End of get z/VM system
		
		updateProgress(10);
		
		if (currSys.isLocked()) {
			throw new BTSExceptionRequestProcessor("z/VM system is locked");
		}
		
		updateProgress(25);
		
        
        // Find the API manger that will provide API connections for this system
        ConnectionTozVMAPI apiConn = null;
        try {
        	// A missing connection surfaces as BTSExceptionRequestProcessor with the lookup's
        	// message.
        	apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException te) {
        	throw new BTSExceptionRequestProcessor(te.getMessage());
        }
     
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Querying Directory Manager...", WAVEDebug.DEBUG_LVL_INFORMATION);
        UnifiedExternalReturnObject<String> dirManRet = apiConn.directoryManagerGetDetails(getAuditToken(), getRequestor());
        // Progress moves to 70 right after the call returns, before its status is checked.
        updateProgress(70);
        
        if (!dirManRet.isEndedOK()) {
        	throw new BTSExceptionRequestProcessor("Failed to query directory manager. RC: " + dirManRet.getRC() + ", RS: " + dirManRet.getRS());
        }
        
        String directoryManager = dirManRet.getReturnData();
        
        // The check passes when at least one manager constant appears both in the reply,
        // upper-cased, and in the configured value, compared as stored without case change.
        // Example: a reply containing DIRECTORY_MANAGER_DIRMAINT, with a configuration that also
        // contains it, makes the first clause false, so the whole condition is false and no
        // exception is thrown. A reply naming one manager while another is configured fails all
        // three clauses.
        if ((!directoryManager.toUpperCase().contains(zVMsystem.DIRECTORY_MANAGER_DIRMAINT) || !currSys.getDirectoryManager().contains(zVMsystem.DIRECTORY_MANAGER_DIRMAINT)) &&
        		(!directoryManager.toUpperCase().contains(zVMsystem.DIRECTORY_MANAGER_VMSECURE) || !currSys.getDirectoryManager().contains(zVMsystem.DIRECTORY_MANAGER_VMSECURE)) &&
        		(!directoryManager.toUpperCase().contains(zVMsystem.DIRECTORY_MANAGER_VMDIRECT) || !currSys.getDirectoryManager().contains(zVMsystem.DIRECTORY_MANAGER_VMDIRECT))) {
        	throw new BTSExceptionRequestProcessor("Wrong directory manager configured. Directory manager retrieved from z/VM system is: " + directoryManager);
        }
        
        // The raw reply is logged, not the matched constant.
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Directory manager verified as: " + directoryManager, WAVEDebug.DEBUG_LVL_INFORMATION);
        updateProgress(100);
        
	}

	@Override
	protected String getSystemForAuditMessage() {
		return null;
	}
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
		return null;
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}

}
