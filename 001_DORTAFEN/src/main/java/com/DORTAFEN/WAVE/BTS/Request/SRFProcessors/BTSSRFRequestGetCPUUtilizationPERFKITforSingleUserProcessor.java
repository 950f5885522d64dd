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
 * for a single specific user
 *
 */
@Copyright("Licensed Materials - Property of Sample Systems Ltd. 5648-AE1 " +
		   "(c) Copyright Sample Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted " +
		   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
		   "Sample Systems Ltd.")
public class BTSSRFRequestGetCPUUtilizationPERFKITforSingleUserProcessor extends BTSSRFRequestProcessor{

	/**
	 * Default constructor
	 */
	public BTSSRFRequestGetCPUUtilizationPERFKITforSingleUserProcessor(){
		super();
	}
	
	/**
	 * Process
	 * sysName - name of system
	 * guestName - name of guest
	 */
	
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// Get the parameters needed
		String sysName 	= (String) getRequest().getParameterValue("sysName");
		// guestName is not checked for null or empty. It is passed to the PERFKIT guest query as
		// read, after the system's performance service machine name.
		String guestName =(String) getRequest().getParameterValue("guestName");
		// Get the system
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// An unknown system name ends the request before the API connection is looked up or the
		// guest name is used.
		if (currSys == null){
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}
		
		// Now, get the connector to the API framework
		ConnectionTozVMAPI apiConn=null;
		// A missing API connection raises BTSNoSuchElementException. It is rethrown as the
		// declared exception type with only its message.
		try {
			apiConn=TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		// API is here - hostname will come from the system properties
		UnifiedExternalReturnObject<List<String>> retObj=apiConn.resourceUtilizationCPUQueryForGuestByPERFKIT(getAuditToken(),getRequestor(),currSys.getPerformanceServiceMachineName(),guestName);
		// The guest result is stored under "BTSMessageToSend" whatever its outcome, because
		// nothing here checks whether it ended OK.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

	
}
