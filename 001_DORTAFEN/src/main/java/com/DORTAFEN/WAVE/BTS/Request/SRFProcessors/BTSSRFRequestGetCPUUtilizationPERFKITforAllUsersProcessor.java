/*
 * Serves a request for the CPU utilization of all users of one system, gathered through PerfKit.
 * process() resolves sysName to a zVMsystem, obtains its API connection from TVPAPIManager and
 * queries with the system's performance service machine name. The query yields a list of strings.
 * That result is stored in the workunit's common request data map under BTSMessageToSend rather
 * than returned.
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
 * Get CPU Utilization using PerfKit
 * for all users
 *
 */
@Copyright("Licensed Materials - Property of Sample Systems Ltd. 5648-AE1 " +
		   "(c) Copyright Sample Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted " +
		   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
		   "Sample Systems Ltd.")
public class BTSSRFRequestGetCPUUtilizationPERFKITforAllUsersProcessor extends BTSSRFRequestProcessor{

	/**
	 * Default constructor
	 */
	public BTSSRFRequestGetCPUUtilizationPERFKITforAllUsersProcessor(){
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
		// A name that matches no system ends the request; for example, sysName VM9 yields "Could
		// not get system VM9".
		if (currSys == null){
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}
		
		// Now, get the connector to the API framework
		ConnectionTozVMAPI apiConn=null;
		try {
			apiConn=TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			// Only the message of the lookup failure is carried into the processor's exception.
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		// API is here - hostname will come from the system properties
		UnifiedExternalReturnObject<List<String>> retObj=apiConn.resourceUtilizationCPUQueryForAllByPERFKIT(getAuditToken(),getRequestor(),currSys.getPerformanceServiceMachineName());
		// The list result is stored even when the query did not end OK; readers take its status
		// from the return object itself.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}	
}
