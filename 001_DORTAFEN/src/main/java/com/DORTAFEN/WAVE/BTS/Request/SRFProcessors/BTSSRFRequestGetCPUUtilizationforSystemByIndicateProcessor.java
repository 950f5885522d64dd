/*
 * Serves a request for system-wide CPU utilization taken from INDICATE data. process() resolves
 * sysName to a zVMsystem only to pick that system's API connection from TVPAPIManager. The query
 * itself receives just the audit token and the requestor. The string result is placed in the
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

/**
 * Get the CPU utilization for the system - from INDICATE data
 *
 */
@Copyright("Licensed Materials - Property of Sample Systems Ltd. 5648-AE1 " +
		   "(c) Copyright Sample Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted " +
		   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
		   "Sample Systems Ltd.")
public class BTSSRFRequestGetCPUUtilizationforSystemByIndicateProcessor extends BTSSRFRequestProcessor{

	/**
	 * Default constructor
	 */
	public BTSSRFRequestGetCPUUtilizationforSystemByIndicateProcessor(){
		super();
	}
	
	/**
	 * Process
	 * sysName - name of system
	 */
	
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// Get the parameters needed
		String sysName 	= (String) getRequest().getParameterValue("sysName");
		// Get the system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unresolved name such as VM9 ends the request with "Could not get system VM9" before
		// any connection is sought.
		if (currSys == null){
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}
		
		// Now, get the connector to the API framework
		ConnectionTozVMAPI apiConn=null;
		try {
			apiConn=TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			// Only the message of the BTSNoSuchElementException survives the conversion.
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		// API is here 
		UnifiedExternalReturnObject<String> retObj=apiConn.resourceUtilizationCPUQueryForSystemByINDICATE(getAuditToken(),getRequestor());
		// The return object is stored whether the query succeeded or not.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
