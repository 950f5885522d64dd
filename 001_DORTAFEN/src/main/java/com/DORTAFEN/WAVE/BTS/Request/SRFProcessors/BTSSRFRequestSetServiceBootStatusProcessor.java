/*
 * Sets whether a named service starts at boot on one guest of a VM system. The guest and system
 * names are validated first, and the system is resolved by name. The guest's stored properties are
 * then read from the guests knowledge base to build a temporary guest object. The code connects to
 * the guest with the supplied credentials through the inherited connectToLinuxGuest and applies
 * the setting. The outcome is logged and the query's own result is published.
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

/***********************************************************************************************
 * This processor connects to a z/VM guest and sets the boot status of a service on it.
 ***********************************************************************************************/
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSetServiceBootStatusProcessor extends
		BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		// Get VM system name
		String sysName = (String) getRequest().getParameterValue("sysName");
		// Get VM guest name
		String guestName = (String) getRequest().getParameterValue("guestName");
		// Get WAVE guest authorization creds
		String authUser = (String) getRequest().getParameterValue("authUser");
		// Every credential variant is read, because the choice of which one to use is left to
		// connectToLinuxGuest.
		String authPass = (String) getRequest().getParameterValue("authPass");
		String authPrvKey = (String) getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String) getRequest().getParameterValue("authPrvKeyPass");
		String authRootPass = (String) getRequest().getParameterValue("authRootPass"); 
		// Get service attributes
		String serviceName = (String) getRequest().getParameterValue("serviceName");
		// The service name and the status are passed to the guest exactly as received, without
		// checks here.
		String serviceStatus = (String) getRequest().getParameterValue("serviceStatus");

		// The guest name is checked before the system name, so a request missing both reports the
		// guest error.
		if(	guestName == null || guestName.length() == 0){
			throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
		} 
		if ( sysName == null || sysName.length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");
		} 

		// Get system details
		zVMsystemManager refSysMgr = zVMsystemManager.getInstance();
		
		// An unknown system aborts the request before any knowledge base access.
		zVMsystem currSys = refSysMgr.getSystemByName(sysName);
		if(currSys == null){
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName +".");
		}

		
		
		// Get guest wave data
		ConnectionToSQLGuests refGuestKB = ConnectionToSQLGuests.getInstance();
		// Reads every stored property for this guest on this system. These properties are used to
		// build the guest object that the connection code needs.
		UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = refGuestKB.getAllSpecificPropertiesForUser(sysName, guestName);
		
		// A knowledge base failure is reported with its return code and reason, for example "RC:
		// 8, RS: 4".
		if(!guestDetRet.isEndedOK()){
			throw new BTSExceptionSRFRequestProcessor("Knowledgebase error retrieving information about z/VM guest "+guestName+". " +
					"RC: "+guestDetRet.getRC()+", RS: "+guestDetRet.getRS());
			
		}
		
		//create the temporary zVMuser object
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
		
		//authorize, connect, and send the queries.
		ConnectionTozVMGuest currWAVEConnection;
		try {
			currWAVEConnection = connectToLinuxGuest(currGuest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);

			// A connection that was returned but is not connected stops the request before the
			// setting is sent.
			if(!currWAVEConnection.isConnected()){
				throw new BTSExceptionSRFRequestProcessor("Failed to connect to z/VM guest");
			}
			//if connection established, queries sent successfully
			if(	currWAVEConnection != null && currWAVEConnection.isConnected()){
				UnifiedExternalReturnObject<Boolean> retQuery = currWAVEConnection.setServiceBootStatus(serviceName, serviceStatus);
				// The connection is closed right after the single setting call, before the result
				// is logged, and whatever that result was.
				currWAVEConnection.disconnect();
				// Success and failure are both logged at debug level and differ only in wording.
				if(retQuery.isEndedOK()){
					WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", 
							"The service " + serviceName +" has been set to " + serviceStatus+" for guest "+guestName+".", WAVEDebug.DEBUG_LVL_DEBUG);
				} else {
					WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", 
							"The service " + serviceName +" was not set to " + serviceStatus+" for guest "+guestName+".", WAVEDebug.DEBUG_LVL_DEBUG);
				}
				// The guest query's own return object is published, so its return code and reason
				// reach the client unchanged.
				getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retQuery );
			}
		} catch (BTSExceptionRequestProcessor e) {
			// Connection and request errors are rethrown as the processor's own exception type,
			// keeping their message.
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
	}



	
}
