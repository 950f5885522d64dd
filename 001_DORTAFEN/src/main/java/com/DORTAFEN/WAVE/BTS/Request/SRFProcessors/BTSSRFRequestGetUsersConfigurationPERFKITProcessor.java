/*
 * Fetches the guest configuration report from the performance service machine of a z/VM system.
 * process() turns the shouldGetVM62Reoprt parameter into a boolean, resolves the system and asks
 * TVPAPIManager for that system's API connection. It calls
 * resourceUtilizationGuestConfigurationQuery with the request's audit token and requestor, the
 * system's performance service machine name and its VM version. The resulting list of strings is
 * passed through setRetrunObjectRCRSGeneralOK and stored under BTSMessageToSend.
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

@Copyright("Licensed Materials - Property of Acme Systems " +
           "5648-AE1 " +
           "(c) Copyright Acme Systems 2014, 2016.  " +
           "All Rights Reserved. " +
           "US Government Users Restricted Rights - Use, duplication or disclosure " +
           "restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestGetUsersConfigurationPERFKITProcessor extends
		BTSSRFRequestProcessor {
	public BTSSRFRequestGetUsersConfigurationPERFKITProcessor() {
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		//get all the parameters that might come in
		String sysName = (String) getRequest().getParameterValue("sysName");
		String shouldGetVM62ReoprtStr = (String) getRequest().getParameterValue("shouldGetVM62Reoprt");
		
		boolean shouldGetVM62Reoprt;
		// Only the exact string True sets the flag. true, TRUE, a missing parameter (null) or any
		// other value gives false, and calling equals on the literal avoids dereferencing null.
		if ("True".equals(shouldGetVM62ReoprtStr))
		{
			shouldGetVM62Reoprt = true;
		}else
		{
			shouldGetVM62Reoprt = false;
		}
		
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
		{
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}
		
		//get TVP-API connection for system
		ConnectionTozVMAPI apiConn = null;
		try {
			// A system with no registered API connection raises BTSNoSuchElementException, which
			// is rethrown here carrying only its message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		
		UnifiedExternalReturnObject<List<String>> retObj = 
				apiConn.resourceUtilizationGuestConfigurationQuery(
						this.getAuditToken(), this.getRequestor(), 
						currSys.getPerformanceServiceMachineName(), 
						currSys.getVMversion(), shouldGetVM62Reoprt);
		
		// The return object is adjusted before it is stored, so the reply carries whatever RC/RS
		// this helper leaves on it.
		setRetrunObjectRCRSGeneralOK(retObj);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);	
	}
}
