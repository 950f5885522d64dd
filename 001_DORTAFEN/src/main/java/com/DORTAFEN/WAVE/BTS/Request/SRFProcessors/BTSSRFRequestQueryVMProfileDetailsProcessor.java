/*
 * Fetches a VM profile definition. It reads the "sysName" and "profileName" parameters, finds the
 * system and its API connection, and runs the profile definition query with this processor's audit
 * token and requestor. The list-of-strings result is stored as returned under "BTSMessageToSend"
 * in the common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")

public class BTSSRFRequestQueryVMProfileDetailsProcessor extends BTSSRFRequestProcessor {

	/**
	 * The profile name is not checked for null or empty. Only an unknown system or a missing
	 * connection raises a processor exception.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// Get query parameters
		String sysName = (String)getRequest().getParameterValue("sysName");
		String profileName = (String)getRequest().getParameterValue("profileName");
		
		// Get system from system manager
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}
		
		// Get connection to system
		ConnectionTozVMAPI apiConn = null;
		try {
			// The connection lookup's missing-element exception is rethrown as the processor
			// exception with the same message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		
		// Execute the query 
		UnifiedExternalReturnObject<List<String>> retObj = 
				apiConn.profileDefinitionQuery(this.getAuditToken(), this.getRequestor(), profileName);
		
		// Give the resume status to send
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
