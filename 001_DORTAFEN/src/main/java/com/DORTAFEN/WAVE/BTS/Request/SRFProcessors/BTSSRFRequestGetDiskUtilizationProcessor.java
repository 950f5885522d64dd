/*
 * Serves a request for a guest's disk utilization. After checking guestName and sysName, process()
 * resolves the system, reads the guest's properties from the knowledgebase through
 * ConnectionToSQLGuests and builds a zVMuser from them together with the system. It connects to
 * the guest via the inherited connectToLinuxGuest using the request's credentials and calls
 * getDiskUtilization with parmForCommand. It then disconnects, writes a debug-level COR entry and
 * leaves the string result under BTSMessageToSend in the workunit's common request data map.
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

/**
 * Get the disk utilization of a specific guest
 *
 */
@Copyright("Licensed Materials - Property of Sample Systems Ltd. 5648-AE1 " +
		   "(c) Copyright Sample Systems Ltd. 2014.  All Rights Reserved. US Government Users Restricted " +
		   "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
		   "Sample Systems Ltd.")
public class BTSSRFRequestGetDiskUtilizationProcessor extends BTSSRFRequestProcessor{

	public BTSSRFRequestGetDiskUtilizationProcessor() {
		super();
	}
	
	/**
	 * Process
	 * 
	 * sysName - name of system
	 * guestName = name of guest
	 */

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// Get the parameters needed
		String sysName			= (String) getRequest().getParameterValue("sysName");
		String guestName 		= (String) getRequest().getParameterValue("guestName");
		String authUser 		= (String) getRequest().getParameterValue("authUser");
		String authPass 		= (String) getRequest().getParameterValue("authPass");
		String authPrvKey 		= (String) getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass 	= (String) getRequest().getParameterValue("authPrvKeyPass");
		// None of the credential values is checked here; each goes to connectToLinuxGuest as read,
		// possibly null.
		String authRootPass 	= (String) getRequest().getParameterValue("authRootPass");

		// parmForCommand is passed to getDiskUtilization unchecked, so a null or empty value
		// reaches the guest connection as is.
		String parmForCommand	= (String) getRequest().getParameterValue("parmForCommand");
		// guestName is checked before sysName, so a request missing both names fails with the
		// guest name message.
		if (guestName == null || guestName.length() == 0){
			throw (new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request."));				
		}	
		if (sysName == null || sysName.length() == 0){
			throw (new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request."));				
		}	

		// Get the system based on its name from the VM Managers
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// For example, sysName VM9 with no matching system ends with "Error - could not find
		// system VM9 ...".
		if (currSys == null){
			throw (new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + " ..."));				
		}
		// Perform a query operation on the KB
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet=ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		// A failed knowledgebase lookup stops the request with the guest name and the lookup's RC
		// and RS appended to the message.
		if (!guestDetRet.isEndedOK()){
			throw (new BTSExceptionSRFRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestName + ". " + "RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS()));				
		}
		// Create a user object from the hashmap
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);	
		// Start a connection
		try {

			ConnectionTozVMGuest currWAVEConnection = connectToLinuxGuest(currGuest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
			// The request ends here when connectToLinuxGuest returns a connection that is not
			// connected, before any command runs.
			if (!currWAVEConnection.isConnected()) {
				throw (new BTSExceptionSRFRequestProcessor("Failed to connect to z/VM guest"));
			}
			// Perform the query
			if (currWAVEConnection != null && currWAVEConnection.isConnected()){
				// The connection is closed directly after this query and before logging, so it is
				// not kept beyond this one call.
				UnifiedExternalReturnObject<String> retQuery=currWAVEConnection.getDiskUtilization(parmForCommand);
				// Disconnect
				currWAVEConnection.disconnect();
				// Add a message to the COR
				if (retQuery.isEndedOK()){
					WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "The disk utilization was queried successfully for guest " + guestName + ".", WAVEDebug.DEBUG_LVL_DEBUG);
				} 
				else {
					// Success and failure both log at DEBUG_LVL_DEBUG with an empty second
					// argument; only the message text differs.
					WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "", "The  disk utilization was not queried successfully for guest " + guestName + ".", WAVEDebug.DEBUG_LVL_DEBUG);
				}
				// The result is stored whatever its status, so the return object itself carries
				// any failure.
				getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retQuery);
			}
		} catch (BTSExceptionRequestProcessor e) {
			// Any BTSExceptionRequestProcessor from inside the try block becomes the processor's
			// own exception, carrying only its message.
			throw (new BTSExceptionSRFRequestProcessor(e.getMessage()));
		}	
	}
}
