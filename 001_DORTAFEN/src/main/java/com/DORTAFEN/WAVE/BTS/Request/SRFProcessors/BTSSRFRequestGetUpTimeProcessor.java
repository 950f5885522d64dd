/*
 * Serves a request for the up time of a Linux guest under a z/VM system. process() checks the
 * guest and system names, resolves the system through zVMsystemManager, reads the guest's
 * properties from the knowledgebase and wraps them with the system in a zVMuser. It then connects
 * through the inherited connectToLinuxGuest, runs getUptime, disconnects and logs the outcome to
 * the COR at debug level. The query's return object is stored under BTSMessageToSend in the work
 * unit's common request data map. Missing names, an unknown system, a knowledgebase error or a
 * failed connection each throw BTSExceptionSRFRequestProcessor.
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
public class BTSSRFRequestGetUpTimeProcessor extends BTSSRFRequestProcessor {
	public BTSSRFRequestGetUpTimeProcessor() {
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		//get all the parameters that might come in
		String sysName = (String) getRequest().getParameterValue("sysName");
		// The five credential values are not validated here and are handed straight to
		// connectToLinuxGuest.
		String guestName = (String) getRequest().getParameterValue("guestName");
		String authUser = (String) getRequest().getParameterValue("authUser");
		String authPass = (String) getRequest().getParameterValue("authPass");
		String authPrvKey = (String) getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String) getRequest().getParameterValue("authPrvKeyPass");
		String authRootPass = (String) getRequest().getParameterValue("authRootPass");

		//validate the guest and system names
		if ((guestName == null) || (guestName.length() == 0))
		{
			throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
		}
		if ((sysName == null) || (sysName.length() == 0))
		{
			throw new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");
		}
		
		// A name that zVMsystemManager does not know gives null, which stops the request before
		// the knowledgebase is queried.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
		{
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");
		}
		
		//get guest details from knowledgebase
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = 
				ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// A knowledgebase failure ends the request with its RC and RS in the message, and no guest
		// connection is attempted.
		if (!guestDetRet.isEndedOK())
		{
			throw new BTSExceptionSRFRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestName + ". " +
				"RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
		}
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
		
		//connect to guest
		try {
			// Any BTSExceptionRequestProcessor raised while connecting is caught below and
			// rethrown as BTSExceptionSRFRequestProcessor with the same message.
			ConnectionTozVMGuest currWAVEConnection = connectToLinuxGuest(currGuest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
			if (!currWAVEConnection.isConnected())
			{
				throw new BTSExceptionSRFRequestProcessor("Failed to connect to z/VM guest");
			}
			//do the query and send it back
			if (currWAVEConnection != null && currWAVEConnection.isConnected())
			{
				
				//do the execution
				UnifiedExternalReturnObject<String> retQuery = currWAVEConnection.getUptime();
				
				//disconnect the guest
				currWAVEConnection.disconnect();
				
				// The connection is already closed at this point whatever the result. Success and
				// failure only pick a different debug-level COR message for this class.
				if (retQuery.isEndedOK())
				{
					WAVECORManager.getInstance().updateSystemCOREntry(
							this.getClass().getName(), "", 
							"The up time was checked for guest " + guestName + ".",  
								WAVEDebug.DEBUG_LVL_DEBUG);
				}else
				{
					WAVECORManager.getInstance().updateSystemCOREntry(
							this.getClass().getName(), "", 
							"The up time failed to be checked for guest " + guestName + ".", 
							WAVEDebug.DEBUG_LVL_DEBUG);
				}
				
				// A failed up-time query still produces a reply, because its RC/RS travel inside
				// the stored return object.
				getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retQuery);
			}
			
		}
		catch (BTSExceptionRequestProcessor e)
		{
			// The rethrow keeps the message but builds a new exception around it.
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
	}

}
