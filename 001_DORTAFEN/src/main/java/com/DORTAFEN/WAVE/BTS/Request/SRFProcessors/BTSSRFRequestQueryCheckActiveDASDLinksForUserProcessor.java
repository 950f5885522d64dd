/*
 * Runs a prototype definition query for one guest on a named z/VM system and hands the API's raw
 * result back through the work unit. process reads the system and guest name parameters, resolves
 * the system through zVMsystemManager, gets an API connection from TVPAPIManager, calls
 * prototypeDefinitionQuery, and stores the return object under "BTSMessageToSend" in the work
 * unit's common request data map. Bad input, an unknown system and a missing connection raise
 * BTSExceptionSRFRequestProcessor; a query that does not end OK is only logged and is still
 * returned.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

/**
 * Check if there are active DASD links to this user.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestQueryCheckActiveDASDLinksForUserProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("systemName");
		String guestName = (String) getRequest().getParameterValue("guestName");
		// Only the guest name is checked here; an unmatched or null system name is rejected below
		// when the lookup returns null.
		if ((guestName == null) || (guestName.length() == 0)) throw new BTSExceptionSRFRequestProcessor("Error receiving the group name parameter in the request.");
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + " ...");
		}
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Verifying that the DASD group doesn't exist in system...", WAVEDebug.DEBUG_LVL_DEBUG);
		
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch (BTSNoSuchElementException e) {
			// Only the message of the missing-connection error is kept, so callers see the same
			// exception type for lookup and connection failures.
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		UnifiedExternalReturnObject<List<String>> retObj = apiConn.prototypeDefinitionQuery(getAuditToken(), getRequestor() , guestName);
		// isEndedOK only chooses which debug message is written; the result object is stored below
		// either way, so the requester must inspect its return codes itself.
		if (!retObj.isEndedOK()) WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Error getting guest status.", WAVEDebug.DEBUG_LVL_DEBUG);
		else WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Query to z/VM system " + sysName + " finished successfully.", WAVEDebug.DEBUG_LVL_DEBUG);
	
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
