/*
 * Serves a request for the CPU utilization of named users, taken from ESA Monitor data. The
 * sysName parameter only selects which system's API connection TVPAPIManager supplies, while the
 * users parameter is handed to the query unchanged. The list-of-strings result goes into the
 * workunit's common request data map under BTSMessageToSend instead of being returned.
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

@Copyright("Licensed Materials - Property of Sample Systems Ltd. 5648-AE1 " +
		   "(c) Copyright Sample Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted " +
		   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
		   "Sample Systems Ltd.")
public class BTSSRFRequestGetCPUUtilizationESAMONForUsersProcessor extends BTSSRFRequestProcessor{

	/**
	 * default constructor
	 */
	public BTSSRFRequestGetCPUUtilizationESAMONForUsersProcessor(){
		super();
	}
	
	/**
	 * Process
	 */
	
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// Get the parameters needed
		String sysName 	= (String) getRequest().getParameterValue("sysName");
		// users is not checked for null or empty here, and a parameter value that is not a String
		// would fail this cast with ClassCastException.
		String users 	= (String) getRequest().getParameterValue("users");
		// Get the system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unresolved sysName stops the request with "Could not get system " followed by the
		// name, before any API work.
		if (currSys == null){
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}
		
		// Now, get the connector to the API framework
		ConnectionTozVMAPI apiConn=null;
		try {
			apiConn=TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			// The lookup failure is rethrown as the processor's exception type, with only its
			// message carried over.
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		// API is here
		UnifiedExternalReturnObject<List<String>> retObj=apiConn.resourceUtilizationCPUQueryForAllByESAMON(getAuditToken(),getRequestor(),users);
		// Stored whatever the query's outcome, so failure is read from the return object itself.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

	
	
}
