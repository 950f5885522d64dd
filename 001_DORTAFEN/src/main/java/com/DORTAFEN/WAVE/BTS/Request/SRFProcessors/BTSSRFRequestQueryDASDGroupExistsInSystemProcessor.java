/*
 * Asks a named z/VM system whether a DASD group is defined and returns the integer-valued query
 * result. process validates the group name, resolves the system and its API connection, calls
 * DASDGroupDefinitionQuery with the trimmed group name, logs according to the outcome, and stores
 * the return object under "BTSMessageToSend" in the work unit's common request data map. The
 * result is returned unchanged whatever it says, so deciding whether the group exists is left to
 * the requester reading the return data.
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
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * Query if the DASD EQUIVALENCE GROUP exists or not in the specified z/VM system
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Systems Inc.")
public class BTSSRFRequestQueryDASDGroupExistsInSystemProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("systemName");
		String groupName = (String) getRequest().getParameterValue("DASDGroupName");
		// Emptiness is tested before trimming, so a name made only of spaces passes this check and
		// reaches the API as an empty string.
		if ((groupName == null) || (groupName.length() == 0)) throw new BTSExceptionSRFRequestProcessor("Error receiving the group name parameter in the request.");
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
		}
		
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Verifying that the DASD group " + groupName + " doesn't exist in system...", WAVEDebug.DEBUG_LVL_DEBUG);
		
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		}
		catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		UnifiedExternalReturnObject<Integer> retQuery = apiConn.DASDGroupDefinitionQuery(getAuditToken(), getRequestor() , groupName.trim());
		// Return data is read before isEndedOK is checked, so this line relies on the query
		// filling in return data on every outcome.
		int retdata = retQuery.getReturnData().intValue();
		// A successful call with return data zero is logged as the group already being defined;
		// any other value adds no message. For example, isEndedOK true with data 0 writes this
		// message and then the success message below.
		if (retQuery.isEndedOK() && retdata == WAVENumbersDC.ZERO.intValue() ) {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "DASD group already defined in system.", WAVEDebug.DEBUG_LVL_DEBUG);
		}
		// A query that did not end OK writes no message at all, but its return object is still
		// stored below.
		if (retQuery.isEndedOK()) WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Query to z/VM system " + sysName + " finished successfully.", WAVEDebug.DEBUG_LVL_DEBUG);
	
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retQuery);
		
	}

}
