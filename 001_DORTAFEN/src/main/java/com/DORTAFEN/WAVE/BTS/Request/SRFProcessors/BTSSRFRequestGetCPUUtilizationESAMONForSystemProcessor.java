/*
 * Serves a request for system-wide CPU utilization taken from ESA Monitor data. process() resolves
 * the sysName parameter to a zVMsystem through zVMsystemManager and gets that system's API
 * connection from TVPAPIManager. It then queries that connection with the system's performance
 * service machine name. The single-string result is not returned; it is placed in the workunit's
 * common request data map under the key BTSMessageToSend.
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
 * Get the CPU utilization for the system - from ESA Monitor data
 *
 */
@Copyright("Licensed Materials - Property of Sample Systems Ltd. 5648-AE1 " +
		   "(c) Copyright Sample Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted " +
		   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
		   "Sample Systems Ltd.")
public class BTSSRFRequestGetCPUUtilizationESAMONForSystemProcessor extends BTSSRFRequestProcessor{

	/**
	 * Default constructor
	 */
	public BTSSRFRequestGetCPUUtilizationESAMONForSystemProcessor(){
		super();
	}
	
	/**
	 * Process
	 */
	
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// Get the parameters needed
		String sysName 	= (String) getRequest().getParameterValue("sysName");
		// Get the system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown name ends the request before any connection is sought; for example, sysName
		// VM9 with no such system gives "Could not get system VM9".
		if (currSys == null){
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}
		
		// Now, get the connector to the API framework
		ConnectionTozVMAPI apiConn=null;
		// A missing connection surfaces as BTSNoSuchElementException and is rethrown as the
		// processor's exception type, keeping only its message.
		try {
			apiConn=TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		// API is here
		UnifiedExternalReturnObject<String> retObj=apiConn.resourceUtilizationCPUQueryForSystemByESAMON(getAuditToken(),getRequestor(), currSys.getPerformanceServiceMachineName());
		// The return object is stored whether or not the API call ended OK, so its own status is
		// what tells the reader about a failure.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
