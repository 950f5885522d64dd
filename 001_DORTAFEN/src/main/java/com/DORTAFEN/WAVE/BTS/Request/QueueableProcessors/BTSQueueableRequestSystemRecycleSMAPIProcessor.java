/*
 * Handles a queued request that recycles the SMAPI API server of an existing z/VM system. process
 * resolves the named system and its API connection, registers the system's ENQ and refuses a
 * locked system. It then stops the server, waits, starts it, waits again and polls its status up
 * to numberOfTests times. Progress goes 10, 30, 50, then climbs by a fixed step per failed poll
 * before being set to 90 and 100. tvpName, set at the start of process, also feeds the audit
 * getters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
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
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

/**
 * This class handle a request to recycle the SMAPI service on the zVM system.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSQueueableRequestSystemRecycleSMAPIProcessor extends BTSRequestProcessor{

	/**
	 * Number of allowed test runs
	 */
	private int numberOfTests = 10;
	
	/**
	 * System name read by process and returned in every audit message; null until process runs.
	 */
	private String tvpName = null;
	
	public BTSQueueableRequestSystemRecycleSMAPIProcessor() {
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		tvpName = (String)getRequest().getParameterValue("tvpName");
		if (tvpName == null || tvpName.length() == 0){
			throw new BTSExceptionRequestProcessor("Invalid z/VM system name");
		}
		// find the z/VM system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(tvpName);
		if (currSys == null){
			throw new BTSExceptionRequestProcessor("Could not obtain z/VM system");
		}
		// get the API connection
		ConnectionTozVMAPI apiConn = null;
		try{
			// A missing connection surfaces as BTSNoSuchElementException and is turned into the
			// processor exception with the same message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}catch(BTSNoSuchElementException ex){
			throw new BTSExceptionRequestProcessor(ex.getMessage());
		}

		// The ENQ is registered only after the system and its connection are found, and before the
		// lock check, so a locked system fails with its ENQ already registered.
		addExsistingVolatileENQ(currSys.getENQname());
		// update progress
		updateProgress(10);
		if (currSys.isLocked()){
			throw new BTSExceptionRequestProcessor("z/VM system is locked");
		}
		
		// The catch at the end of this block takes every Exception, including the
		// BTSExceptionRequestProcessor thrown inside it, so any failure here reaches the caller
		// with the same generic message and the specific reasons survive only in the log entries.
		try{
			// issue stop command first
			// stop the API server			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Shutting down API server...", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<Integer> shutdownRes = apiConn.apiServerStop(getAuditToken(), getRequestor());
			if (!shutdownRes.isEndedOK()){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Error restarting API server, the z/VM system might be down.", WAVEDebug.DEBUG_LVL_ERROR);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Please restart the API server manually.", WAVEDebug.DEBUG_LVL_ERROR);
				throw new BTSExceptionRequestProcessor("Error stopping the API server");
			}else{
				// small delay between the stop and start commands
				try{
					// An interrupted sleep is ignored, so the pause may be shorter but the restart
					// goes on.
					Thread.sleep(1000);
				}catch(Exception ex){
					// Do nothing
				}
			}

			// update progress to 30%
			updateProgress(30);
			
			// restar the API server
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Restarting API server...", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<Boolean> startRes = apiConn.apiServerStart(getAuditToken(), getRequestor());
			if (!startRes.isEndedOK()){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Error activating API main server " + startRes.getMessage().getDetailedMessage(), WAVEDebug.DEBUG_LVL_ERROR);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Please restart the API server manually.", WAVEDebug.DEBUG_LVL_ERROR);
				throw new BTSExceptionRequestProcessor("Error restarting the API Server");
			}else{
				// small delay between start and status test commands
				try{
					Thread.sleep(2500);
				}catch(Exception ex){
					// do nothing
				}
			}
			
			// test the new connection
			updateProgress(50);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Testing the API server connection...", WAVEDebug.DEBUG_LVL_INFORMATION);
			boolean isAPIAvailable = false;
			// Integer share of the 40 points between 50 and 90 for each poll: with 10 tests each
			// failed poll adds 4, so ten failures move progress from 50 to 90; with more than 40
			// tests the step becomes 0.
			int progressInc = 40 / numberOfTests;
			// Polls from 1 to numberOfTests and stops at the first successful status check; each
			// failed poll waits 2000 ms, so ten failures add about 20 seconds of sleep.
			for (int i = 1; (i < numberOfTests+1) && !isAPIAvailable; i++){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Testing connection to API server ("+i+"/"+numberOfTests+")...", WAVEDebug.DEBUG_LVL_INFORMATION);
				UnifiedExternalReturnObject<Integer> testRes = apiConn.apiServerCheckStatus(getAuditToken(),getRequestor());
				if (testRes.isEndedOK()){
					isAPIAvailable = true;
					break;
				}
				// Unlike the earlier pauses this sleep is not guarded, so an interrupt jumps to
				// the outer catch and fails the request.
				Thread.sleep(2000);
				// Adds the step to the current progress instead of computing it from i, so the
				// result depends on what getProgress returns.
				updateProgress(getRequest().getProgress()+progressInc);
			}
			
			// update progress to 90% with additional message
			updateProgress(90);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Finished recycling SMAPI.", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Progress is set to 90 and the finish message logged whether or not a poll succeeded;
			// only then does an unavailable server fail the request.
			if (!isAPIAvailable){
				throw new BTSExceptionRequestProcessor("Error restarting API server, please restart manually.");
			}else{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "API server recycled successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			updateProgress(100);
		}catch(Exception ex){
			WAVEDebug.debugMsg(ex);
			throw new BTSExceptionRequestProcessor("Error restarting API server, please restart manually.");
		}
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getSystemForAuditMessage()
	 */
	@Override
	protected String getSystemForAuditMessage() {
		return tvpName;
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditSuccessCode()
	 */
	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0117I";
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditSuccessParms()
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return WAVEstr.convertStringsToLinkedList(new String[]{tvpName});
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditErrorCode()
	 */
	@Override
	protected String getAuditErrorCode() {
		return "HWVB5117E";
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditErrorParms(java.lang.String)
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error audit parameters are the system name and the reason passed in.
		return WAVEstr.convertStringsToLinkedList(new String[]{tvpName, reason});
	}

}
