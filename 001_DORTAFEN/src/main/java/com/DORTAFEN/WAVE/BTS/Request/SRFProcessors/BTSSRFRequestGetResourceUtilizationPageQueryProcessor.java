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

/**
 * Queries the TVP API for z/VM system resource utilization over the PAGE sample.
 * 
 */
@Copyright("" +
		"Licensed Materials - Property of Northwind Corp. 5648-AE1 (c) Copyright Northwind Corp. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication" +
		" or disclosure restricted by GSA ADP Schedule Contract with Northwind Corp.")
public class BTSSRFRequestGetResourceUtilizationPageQueryProcessor
extends BTSSRFRequestProcessor {

	/**
	 * Method which queries the TVP API for the z/VM system resource utilization 
	 * over the PAGE sample.
	 * 
	 * @throws BTSExceptionSRFRequestProcessor
	 *             Thrown if the system or its TVP API connection cannot be found
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String)getRequest().getParameterValue("sysName");
		// Use a standard TVP connection for this request
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown system name ends the request before any TVP connection is looked up.
		if (currSys == null) {
			throw new BTSExceptionSRFRequestProcessor
			("Could not get system " + sysName);
		}
		ConnectionTozVMAPI apiConn = null;
		try {
			// If no TVP connection is found for the system, BTSNoSuchElementException is thrown.
			// It is rewrapped with its message only.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		// The audit token and requestor of this request are forwarded with the query. The result
		// is stored whatever its outcome, with no success check or COR log entry here, so its
		// status travels only inside the return object.
		UnifiedExternalReturnObject<String> retObj =
				apiConn.resourceUtilizationPageQuery(getAuditToken(), getRequestor());
		getRequest().getBTSWorkunit().getCommonRequestDataMap().
				put("BTSMessageToSend", retObj);		
	}

}
