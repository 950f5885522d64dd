/*
 * Serves a request for the boot status of a named service on a Linux guest that runs under a z/VM
 * system. process() reads the system, guest, credential and service parameters from the request
 * and resolves the system through zVMsystemManager. It then loads the guest's stored properties
 * through ConnectionToSQLGuests, builds a zVMuser from them and opens a guest connection with the
 * inherited connectToLinuxGuest helper. The query result is logged to the COR at debug level and
 * stored under BTSMessageToSend in the work unit's common request data map. Each failure before
 * the query throws a BTSExceptionSRFRequestProcessor instead.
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
public class BTSSRFRequestGetServiceBootStatusProcessor extends BTSSRFRequestProcessor {
	public BTSSRFRequestGetServiceBootStatusProcessor() {
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		//get all the parameters that might come in
		String sysName = (String) getRequest().getParameterValue("sysName");
		// Only guestName and sysName are checked below. The credential parameters and serviceName
		// are passed on as they came, so a null value reaches connectToLinuxGuest or
		// getServiceBootStatus unchanged.
		String guestName = (String) getRequest().getParameterValue("guestName");
		String authUser = (String) getRequest().getParameterValue("authUser");
		String authPass = (String) getRequest().getParameterValue("authPass");
		String authPrvKey = (String) getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String) getRequest().getParameterValue("authPrvKeyPass");
		String authRootPass = (String) getRequest().getParameterValue("authRootPass");
		String serviceName = (String) getRequest().getParameterValue("serviceName");
		

		//validate the guest and system names
		if ((guestName == null) || (guestName.length() == 0))
		{
			throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
		}
		if ((sysName == null) || (sysName.length() == 0))
		{
			throw new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");
		}
		
		// The system must be known to zVMsystemManager, and a null lookup ends the request before
		// any knowledgebase or guest work is done.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null)
		{
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + " ...");
		}
		
		//get guest details from knowledgebase
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = 
				ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// The knowledgebase RC and RS are put into the exception text, so a lookup failure reads
		// differently from a connection failure.
		if (!guestDetRet.isEndedOK())
		{
			throw new BTSExceptionSRFRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestName + ". " +
								"RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
		}
		// The guest object joins the stored property map with the resolved system, and
		// connectToLinuxGuest works from this object.
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
		
		//connect to guest
		try {
			// connectToLinuxGuest reports failure with BTSExceptionRequestProcessor, which the
			// catch at the end turns into BTSExceptionSRFRequestProcessor.
			ConnectionTozVMGuest currWAVEConnection = connectToLinuxGuest(currGuest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
			if (!currWAVEConnection.isConnected())
			{
				throw new BTSExceptionSRFRequestProcessor("Failed to connect to z/VM guest");
			}
			//do the query and send it back
			if (currWAVEConnection != null && currWAVEConnection.isConnected())
			{
				
				//do the execution
				UnifiedExternalReturnObject<String> retQuery = currWAVEConnection.getServiceBootStatus(serviceName);
				
				//disconnect the guest
				currWAVEConnection.disconnect();
				
				// The guest is disconnected before the outcome is checked, so the session is
				// closed whether or not the query ended OK. The two branches differ only in the
				// COR message text.
				if (retQuery.isEndedOK())
				{
					WAVECORManager.getInstance().updateSystemCOREntry(
							this.getClass().getName(), "", 
							"Retrieved service " + serviceName + " status for guest " + guestName + ".",
								WAVEDebug.DEBUG_LVL_DEBUG);
				}else
				{
					WAVECORManager.getInstance().updateSystemCOREntry(
							this.getClass().getName(), "", 
							"Failed to retrieve service " + serviceName + " status for guest " + guestName + ".",
							WAVEDebug.DEBUG_LVL_DEBUG);
				}
				
				// The query's own return object is stored, including a failed RC/RS, so a failed
				// query is reported through the reply rather than thrown.
				getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retQuery);
			}
		}
		catch (BTSExceptionRequestProcessor e)
		{
			// Only the message text is carried into the new exception.
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
	}
}
