/*
 * Checks the three service machines of one named z/VM system by asking each for its version on its
 * own port, then records and reports the outcome. process() looks up the system, rejects one that
 * is missing, unreachable or shutting down, and gets a single API connection that every check
 * shares. It probes the short, long and CSC ports in that order: for each it queues a client
 * message, calls serviceMachineVersion and logs OK or Failed. The CSC probe is skipped with a
 * warning while a CSC process is in progress. The three results are then stored as properties on
 * the system object and sent to the client in one response message.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEServiceMachinesCheckResponse;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;

@Deprecated
@Copyright(
		value = "Licensed Materials - Property of IBM " +
				"5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " + 			 
				"US Government Users Restricted Rights - Use, duplication or disclosure " +
				"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestCheckServiceMachinesProcessor extends BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// The system name comes from the "SystemName" request parameter, which the starting and
		// ending messages also read.
		String sysName = (String)getRequest().getRequestParameters().get("SystemName");
		//Try to find the matching system
		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// A name with no matching system fails the request before any API connection is requested.
		if (null==sys)
			throw new BTSExceptionRequestProcessor("z/VM system " + sysName + " could not be found",sysName,"zVMSystem",sysName);
		//If the system is not reachable or shutting down, the request must fail.
		if ((sys.getStatus().equals("Not Reachable")) || (sys.getStatus().equals("Shutting Down"))) {
			throw new BTSExceptionRequestProcessor("z/VM system " + sysName + " is not reachable or shutting down",sysName,"zVMSystem",sysName);
		}
		// Every result starts as "OK" and is overwritten by each check that runs. When the CSC
		// check is skipped, CSCSMResp keeps this "OK", and that value is stored and reported.
		String shortSMResp = "OK", longSMResp = "OK";
		String CSCSMResp = "OK";
		ConnectionTozVMAPI apiConn = null;
		try {
			// When no connection exists for the system, the request fails with the lookup's
			// message only.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor (e.getMessage());
		}
		//Send checking short service machine message
		BTSClientMessage shortMsg = new BTSClientMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),"Checking short service machine using port " + sys.getServicMachineServerPortShort() + " on z/VM system " + sysName + " at IP address " + sys.getServiceMachineServerIPAddress());
		// The progress message is queued before the call, so the client learns which port and
		// address is being probed while the call runs.
		BTSMasterService.getInstance().queueMessage(shortMsg);
		//Try calling the short service machine
		UnifiedExternalReturnObject<String> retShort = apiConn.serviceMachineVersion(getAuditToken(), getRequestor(), sys.getServicMachineServerPortShort());
		// A failed probe does not stop the request: the status becomes "Failed" and the next check
		// still runs, so one request reports on every machine it probed.
		if (retShort.isEndedOK()){
			shortSMResp="OK";
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking Short Service machine at "+sysName+", OK ", WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			shortSMResp="Failed";
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking Short Service machine at "+sysName+" Failed ", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		//Send checking long service machine message
		BTSClientMessage longMsg = new BTSClientMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),"Checking long service machine using port " + sys.getServicMachineServerPortLong() + " on z/VM system " + sysName + " at IP address " + sys.getServiceMachineServerIPAddress());
		BTSMasterService.getInstance().queueMessage(longMsg);
		//Try calling the long service machine
		UnifiedExternalReturnObject<String> retLong = apiConn.serviceMachineVersion(getAuditToken(), getRequestor(), sys.getServicMachineServerPortLong());
		if (retLong.isEndedOK()){
			longSMResp="OK";
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking Long Service machine at "+sysName+", OK ", WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			longSMResp="Failed";
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking Long Service machine at "+sysName+" Failed ", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		//Send checking CSC service machine only if a CSC request is not in progress
		if (!BTSMasterService.getInstance().isCSCInProgress()){
			BTSClientMessage CSCMsg = new BTSClientMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),"Checking CSC service machine using port " + sys.getServicMachineServerPortCSC() + " on z/VM system " + sysName + " at IP address " + sys.getServiceMachineServerIPAddress());
			BTSMasterService.getInstance().queueMessage(CSCMsg);
			//Try calling the CSC service machine
			UnifiedExternalReturnObject<String> retCSC = apiConn.serviceMachineVersion(getAuditToken(), getRequestor(), sys.getServicMachineServerPortCSC());
			if (retCSC.isEndedOK()){
				CSCSMResp="OK";
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking CSC Service machine at "+sysName+", OK ", WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				CSCSMResp="Failed";
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking CSC Service machine at "+sysName+" Failed ", WAVEDebug.DEBUG_LVL_INFORMATION);
			}			
		} else {
			//Issue warning message
			BTSClientWarningMessage CSCMsg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),"Not checking CSC service machine on z/VM system " + sysName + " due to an existing CSC process in progress.",sysName, sysName, "zVMSystem");			
			BTSMasterService.getInstance().queueMessage(CSCMsg);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Not checking CSC service machine at "+sysName+" due to an existing CSC process in progress.", WAVEDebug.DEBUG_LVL_WARNING);
		}
		//Update the status on the zVM system object
		sys.setProperty("ShortSMStatus", shortSMResp);
		sys.setProperty("LongSMStatus", longSMResp);
		sys.setProperty("CSCSMStatus", CSCSMResp);
		sys.populateErrors();
		
		//Send the response message with the new status
		BTSMessageWAVEServiceMachinesCheckResponse respMsg = new BTSMessageWAVEServiceMachinesCheckResponse(getRequest().getBTSWorkunit().getClient(),sysName,shortSMResp, longSMResp,CSCSMResp,(String)sys.getProperty("SMAPISMStatus"));
		// The response carries the same three strings that were stored on the system object, and
		// the SMAPI status last set on it.
		BTSMasterService.getInstance().queueMessage(respMsg);
	}

	@Override
	protected String getStartingMessage() {
		String sysName = (String)getRequest().getRequestParameters().get("SystemName");
		return "Started Service Machine check for " + sysName;
	}

	@Override
	protected String getEndingMessage() {		
		String sysName = (String)getRequest().getRequestParameters().get("SystemName");
		return "Done Service Machine check for " + sysName;
	}

	/**
	 * This check supplies null for the audit system, code and parameters in all five audit hooks.
	 */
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
