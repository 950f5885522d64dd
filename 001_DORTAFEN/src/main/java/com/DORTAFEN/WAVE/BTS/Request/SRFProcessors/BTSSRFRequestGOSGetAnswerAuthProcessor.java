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

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")

public class BTSSRFRequestGOSGetAnswerAuthProcessor extends BTSSRFRequestProcessor
{
	/**
	 * This method is used to retrieve the DASD UID from the guest.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor                                          
	{
		// Retrieve the parameters from the request
		String sysName = (String)getRequest().getParameterValue("sysName");
		String guestName = (String)getRequest().getParameterValue("guestName");
		String authUser = (String)getRequest().getParameterValue("authUser");
		String authPass = (String)getRequest().getParameterValue("authPass");
		String authPrvKey = (String)getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String)getRequest().getParameterValue("authPrvKeyPass");
		String authRootPass = (String)getRequest().getParameterValue("authRootPass");
		String serviceName = (String)getRequest().getParameterValue("command");
		
		// Check the guest name
		if(guestName == null || guestName.length() == 0)
		{
			throw new BTSExceptionSRFRequestProcessor("Error receiving the guest name parameter in the request.");
		}
		
		// Check the system name
		if(sysName == null || sysName.length() == 0)
		{
			throw new BTSExceptionSRFRequestProcessor("Error receiving the system name parameter in the request.");
		}

		// Retrieve the system object
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		// Check the system
		if(currSys == null)
		{
			throw new BTSExceptionSRFRequestProcessor("Error - could not find system " + sysName + ".");		
		}
	
		// Retrieve the guest details from the database
		UnifiedExternalReturnObject<HashMap<String,Object>> guestDetRet = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
	
		// Check the return from the database
		if(guestDetRet.isEndedOK() == false)
		{
			throw new BTSExceptionSRFRequestProcessor("Knowledgebase error retrieving information about z/VM guest " + guestName + ". " + 
											          "RC: " + guestDetRet.getRC() + ", RS: " + guestDetRet.getRS());
		}
	
		// Create the guest object
		zVMuser currGuest = new zVMuser(guestDetRet.getReturnData(), currSys);
	
		
		
		try
		{
			// Create the communication channel with the guest
			ConnectionTozVMGuest currWAVEConnection = connectToLinuxGuest(currGuest, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
		
			// Check if the connection was OK
			if(currWAVEConnection.isConnected() == false)
			{
				throw new BTSExceptionSRFRequestProcessor("Failed to connect to z/VM guest");
			}
			
			// Check if we have a valid connection
			if(currWAVEConnection != null && currWAVEConnection.isConnected())
			{
				// get the UID
				UnifiedExternalReturnObject<String> retQuery = currWAVEConnection.getDASDuid();
			
				// Disconnect the session
				currWAVEConnection.disconnect();
				
				// Check if the query went OK
				if(retQuery.isEndedOK() == true)
				{
					// Generate the COR entry
		    		WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), 
		    		                                                  "", 
		    		                                                  "Retrieved service " + serviceName + " status for guest " + guestName + ".", 
		    		                                                  WAVEDebug.DEBUG_LVL_DEBUG);
				}
				else
				{
					// Generate the COR entry
		    		WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), 
		    		                                                  "", 
		    		                                                  "Failed to retrieve service " + serviceName + " status for guest " + guestName + ".", 
		    		                                                  WAVEDebug.DEBUG_LVL_DEBUG);				   
				}
				
				
					
				// Put the results in the request
				getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retQuery);			
			}				
		}
		catch(BTSExceptionRequestProcessor e)
		{
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());		
		}

		
	}
}
