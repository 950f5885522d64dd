/*
 * Lists the virtual network details of a named z/VM system. It resolves the system, gets its API
 * connection and calls vmSystemVirtualNetworkQuery with "DETAILS". The query's return object is
 * stored as is under BTSMessageToSend in the work unit's common data map, so a failed query
 * reaches the caller with its own return code.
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

/**
 * @description Processor for LAN listing query requests
 */

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")
public class BTSSRFRequestQueryLanProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {


		String sysName = (String) this.getRequest().getParameterValue("systemName");


		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);


		// An unknown system name ends the request before any connection is requested.
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor("Error - could not find z/VM system " + sysName + ".");
		}


		ConnectionTozVMAPI apiConn = null;
		// Get API connection
		try {
			// A connection lookup failure is rethrown with the lookup's message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}


		UnifiedExternalReturnObject<List<String>> retObj = null; 


		// The list of lines is forwarded without parsing or checking its return code.
		retObj = apiConn.vmSystemVirtualNetworkQuery(this.getAuditToken(), this.getRequestor(), "DETAILS");

		// Request has been processed
		// Set outcome for request processing and return it

		this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
