/*
 * Changes four terminal settings for one guest through a VM system's API connection: TERM
 * TIMESTAMP, TERM HOLD, TERM MORE and SET RUN. Each setting is sent with its own API call, and a
 * failure is recorded without stopping the remaining calls. The reply either confirms full success
 * or lists the settings that failed, with a matching return code.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSetTerminalForCLC;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

/***********************************************************************************************
 * Updates settings for the command line client. Settings include Set Run, Term Timestamp, Term Hold, and Term More
 ***********************************************************************************************/
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSetTerminalForCLCProcessor extends
		BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor,
			BTSExceptionSRFRequestProcessor {
		String sysName,	guestName, moreState1, moreState2, setRunValue, timestampValue, holdValue;
		zVMsystem currSys;
		BTSSRFRequestSetTerminalForCLC refRequest;

		// The cast requires that this processor is only paired with BTSSRFRequestSetTerminalForCLC
		// requests.
		refRequest = (BTSSRFRequestSetTerminalForCLC) getRequest();
		
		sysName = (String) refRequest.getParameterValue("systemName");
		guestName = (String) refRequest.getParameterValue("guestName");
		// TERM MORE takes two values, which are forwarded together in a single call.
		moreState1 = (String) refRequest.getParameterValue("moreState1");
		moreState2 = (String) refRequest.getParameterValue("moreState2");
		setRunValue = (String) refRequest.getParameterValue("setRunValue");
		timestampValue = (String) refRequest.getParameterValue("timestampValue");
		holdValue = (String) refRequest.getParameterValue("holdValue");
		currSys = zVMsystemManager.getInstance().getSystemByName(sysName);

		// Collects the display name of every setting whose API call did not end OK, in call order.
		ArrayList<String> parametersThatFailedToBeSet = new ArrayList<String>();
		
		WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", 
				"Changing terminal parameters for CLC...", WAVEDebug.DEBUG_LVL_DEBUG);
		
		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing connection is rethrown as the processor's own exception type, keeping the
			// original message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		
		// A null connection is also rejected, so every call below has a live connection object.
		if (apiConn == null) {
			throw new BTSExceptionSRFRequestProcessor("Cannot get API connection for system: " + currSys.getName());
		}
		
		// The calls are independent, so one rejected setting does not prevent the others from
		// being tried.
		if (!apiConn.guestTermTimestamp(getAuditToken(), getRequestor(), guestName, timestampValue).isEndedOK()) 
			parametersThatFailedToBeSet.add("TERM TIMESTAMP");
		if (!apiConn.guestTermHold(getAuditToken(), getRequestor(), guestName, holdValue).isEndedOK()) 
			parametersThatFailedToBeSet.add("TERM HOLD");
		if (!apiConn.guestTermMore(getAuditToken(), getRequestor(), guestName, moreState1, moreState2).isEndedOK()) 
			parametersThatFailedToBeSet.add("TERM MORE");
		
		if (!apiConn.guestSetRun(getAuditToken(), getRequestor(), guestName, setRunValue).isEndedOK()) 
			parametersThatFailedToBeSet.add("SET RUN");
		
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();
		// An empty failure list means all four calls ended OK, and the reply carries return code
		// 0, reason 0 and a confirmation text.
		if (parametersThatFailedToBeSet.isEmpty()) {
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", 
					"Successfully set parameters for CLC", WAVEDebug.DEBUG_LVL_DEBUG);
			
			retObj.setReturnCode(0, 0);
			retObj.setReturnData("Successfully set parameters for CLC");
		} else {
			String parametersNotSet = "";
			// Failed names are joined with ", ". For example, a failure list of TERM HOLD and SET
			// RUN builds "TERM HOLD, SET RUN, ".
			for (String parameter : parametersThatFailedToBeSet) {
				parametersNotSet += parameter + ", ";
			}
			// Removes the trailing ", ", which yields "TERM HOLD, SET RUN". This is only reached
			// when at least one name was added, so the substring never goes negative.
			parametersNotSet = parametersNotSet.substring(0, parametersNotSet.length() - 2);
			
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", 
					"Could not set the following parameters: " + parametersNotSet,
					WAVEDebug.DEBUG_LVL_ERROR);
			
			// Partial failure is returned as return code 8 with reason 999, and the list of unset
			// settings is the reply data.
			retObj.setReturnCode(8, 999);
			retObj.setReturnData(parametersNotSet);
		}
		
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
	
}
