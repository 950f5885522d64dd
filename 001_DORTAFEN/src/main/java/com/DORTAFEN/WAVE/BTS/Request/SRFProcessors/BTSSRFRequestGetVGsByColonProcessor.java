/*
 * Serves a request that runs getVGsByColon for a device on a Linux guest under a z/VM system.
 * process() checks the guest and system names, resolves the system through zVMsystemManager, reads
 * the guest's properties from the knowledgebase and wraps them with the system in a zVMuser. It
 * then connects through the inherited connectToLinuxGuest, runs the query with the deviceName
 * parameter, disconnects and logs the result to the COR at debug level. The query's return object
 * is stored under BTSMessageToSend in the work unit's common request data map. Earlier failures
 * each throw BTSExceptionSRFRequestProcessor.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems " +
           "5648-AE1 " +
           "(c) Copyright Acme Systems 2014.  " +
           "All Rights Reserved. " +
           "US Government Users Restricted Rights - Use, duplication or disclosure " +
           "restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestGetVGsByColonProcessor extends BTSSRFRequestProcessor {
	public BTSSRFRequestGetVGsByColonProcessor() {
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		//get all the parameters that might come in
		String sysName = (String) getRequest().getParameterValue("sysName");
		String guestName = (String) getRequest().getParameterValue("guestName");
		String authUser = (String) getRequest().getParameterValue("authUser");
		String authPass = (String) getRequest().getParameterValue("authPass");
		String authPrvKey = (String) getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String) getRequest().getParameterValue("authPrvKeyPass");
		String authRootPass = (String) getRequest().getParameterValue("authRootPass");
		// deviceName is not validated and goes to getVGsByColon as received, including null.
		String deviceName = (String) getRequest().getParameterValue("deviceName");

		//validate the guest and system names
		if ((guestName == null) || (guestName.length() == 0))
		{
			throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
		}
		if ((sysName == null) || (sysName.length() == 0))
		{
			throw new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");
		}
		
		// The system is resolved before the guest lookup, because the zVMuser built below needs
		// the system object.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
		{
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
		}
		
		//get guest details from knowledgebase
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = 
				ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// The knowledgebase RC and RS are reported in the message, and no connection is opened
		// when this lookup fails.
		if (!guestDetRet.isEndedOK())
		{
			throw new BTSExceptionSRFRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestName + ". " +
								"RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
		}
		// The property map and the system together make the guest object that connectToLinuxGuest
		// uses to reach the guest.
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
		
		//connect to guest
		try {
			// Failures inside connectToLinuxGuest arrive as BTSExceptionRequestProcessor and are
			// rethrown by the catch below as BTSExceptionSRFRequestProcessor.
			ConnectionTozVMGuest currWAVEConnection = connectToLinuxGuest(currGuest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
			if (!currWAVEConnection.isConnected())
			{
				throw new BTSExceptionSRFRequestProcessor("Failed to connect to z/VM guest");
			}
			//do the query and send it back
			if (currWAVEConnection != null && currWAVEConnection.isConnected())
			{
				
				//do the execution
				UnifiedExternalReturnObject<String> retQuery = currWAVEConnection.getVGsByColon(deviceName);
				
				//disconnect the guest
				currWAVEConnection.disconnect();
				
				// By now the guest is already disconnected, so the session is released on both
				// outcomes. Only the COR message text differs between the branches.
				if (retQuery.isEndedOK())
				{
					WAVECORManager.getInstance().updateSystemCOREntry(
							this.getClass().getName(), "", 
							"The VG data was queried successfully for guest " + guestName + ".", 
								WAVEDebug.DEBUG_LVL_DEBUG);
				}else
				{
					WAVECORManager.getInstance().updateSystemCOREntry(
							this.getClass().getName(), "", 
							"The VG data was not queried successfully for guest " + guestName + ".",  
							WAVEDebug.DEBUG_LVL_DEBUG);
				}
				
				// The stored object is the raw query result, so a failed query reaches the
				// requester as its RC/RS rather than as an exception.
				getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retQuery);
			}
			
		}
		catch (BTSExceptionRequestProcessor e)
		{
			// The new exception is built from the message alone.
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
	}
}
