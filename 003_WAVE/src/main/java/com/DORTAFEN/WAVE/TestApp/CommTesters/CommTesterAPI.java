/*
 * Runs a staged connection check against a management API, reporting each stage as a text line to
 * registered notifiers. The constructor pulls typed values out of the parameter map.
 * testConnection then connects, checks the login, compares the directory manager the system
 * reports with the one selected, and finally queries one image's details. Any failure reports a
 * message and stops the sequence. Every path returns null, so callers learn the outcome only
 * through the notifications.
 */
package com.DORTAFEN.WAVE.TestApp.CommTesters;

import com.DORTAFEN.WAVE.TestApp.SMAPI.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class tests the API connection to z/VM.
 */

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class CommTesterAPI extends AbstractCommTester 
{
	String VMIPAddress;
	String APIVersion;
	String APIUserName;
	String APIUserPass;
	String APIPort;
	String APIDirectoryManager;
	Integer SMPort;
	
	boolean isUsingTLSEnc;
	
	public CommTesterAPI(HashMap<String, Object> parmMap) 
	{
		super();
		VMIPAddress = (String)parmMap.get(AbstractCommTester.PARM_VM_IP_ADDRESS);
		APIVersion = (String)parmMap.get(AbstractCommTester.PARM_API_VERSION);
		APIUserName = (String)parmMap.get(AbstractCommTester.PARM_API_USER_NAME);
		APIUserPass = (String)parmMap.get(AbstractCommTester.PARM_API_USER_PASS);
		APIPort = (String)parmMap.get(AbstractCommTester.PARM_API_PORT);
		APIDirectoryManager = (String)parmMap.get(AbstractCommTester.PARM_API_DIRECTORY_MANAGER);
		SMPort 		 	= (Integer)parmMap.get(AbstractCommTester.PARM_SM_PORT);
		
		isUsingTLSEnc 	=(Boolean)parmMap.get(AbstractCommTester.PARM_API_IS_USE_TLS);
		
		
		// A port missing from the map falls back to 1952.
		if (SMPort== null)
			SMPort=1952;
	}

	@Override
	public List<String> testConnection() 
	{
		// The port string is parsed below, so a non-numeric APIPort throws NumberFormatException
		// before any notification is sent.
		ConnectionTozVMAPI  		apiConn;
		// Make an API connection
		apiConn = new ConnectionTozVMAPI(
				"Test_System",
				VMIPAddress, 
				Integer.parseInt(APIPort),
				APIUserName,
				APIUserPass,
				VMIPAddress, 
				SMPort,
				APIDirectoryManager,
				isUsingTLSEnc);
		
		
		fireStatusChanged("Connecting to API server...");
		
		Integer status;
		//Test the API connection
		status= apiConn.testAPIcheckStatus();
		
		// Zero means the connection check succeeded. Status 7 is reported as the TLS cipher error
		// text, and any other value gets the generic unreachable-system message.
		if (status== 0)
		{
			//Connection was successful. Continue to check user name/pass
			fireStatusChanged( "Logging in with user "+APIUserName+"...");
			
			String authCheckRet = apiConn.testAPIAuthenticationCheck();
			
			// A non-null result is itself the error text, so it is passed straight to the
			// notifiers.
			if (authCheckRet!=null)
			{
				//Error - report the returned message
				fireStatusChanged(authCheckRet);
				
				return null;
			}
			
			
			fireStatusChanged( "Testing Directory manager...");
			//Check the directory manager retrieved from z/VM vs. the
			//selected Directory manager
			String dirManAns = apiConn.testAPIqueryDirectoryManagerLevelDM();
			
			String dirMan="";
			
			if(dirManAns==null)
			{
				fireStatusChanged("Error retrieving Directory Manager details.");
				return null;
			}
			
			// The reply is matched by substring in this order, so a reply containing several names
			// maps to the first one found. An unmatched reply is shown as-is and ends the test.
			if (dirManAns.indexOf("DirMaint")!=-1)
				dirMan= zVMsystem.DIRECTORY_MANAGER_DIRMAINT;
			else if (dirManAns.indexOf("VM:Secure")!=-1)
				dirMan= zVMsystem.DIRECTORY_MANAGER_VMSECURE;
			else if (dirManAns.indexOf("VM:Director")!=-1)
				dirMan= zVMsystem.DIRECTORY_MANAGER_VMDIRECT;
			else
			{
				fireStatusChanged(dirManAns);
				return null;
			}
			
			// For example, a reply containing "VM:Secure" yields DIRECTORY_MANAGER_VMSECURE, which
			// must equal the APIDirectoryManager parameter or the test stops here.
			if (!dirMan.equals(APIDirectoryManager))
			{
				fireStatusChanged("Error - Wrong directory manager selected.");
				return null;
			}
			
			List<String> retBuf;
				
			fireStatusChanged("Performing API call...");
			retBuf=apiConn.testAPIqueryImageDetails("MAINT");
				
			// A null result still falls through to the disconnect message below rather than
			// returning early.
			if (retBuf==null)
			{
				fireStatusChanged("API Could not retrieve the information from VM(query details MAINT)");
				
			} else
			{
				Iterator<String> lineI = retBuf.iterator();
				
				while (lineI.hasNext())
				{
					String currLine = lineI.next();
					fireStatusChanged(currLine);
				}
				
				fireStatusChanged("");
				fireStatusChanged("***************************************");
				fireStatusChanged("      API Connection Succeeded!        ");
				fireStatusChanged("***************************************");
			}
			
		}
		else
			//Error
		{
			if (status==7)
			{
				fireStatusChanged(ConnectionTozVMAPI.TLSCipherError.toString());
				
			}else{
				fireStatusChanged(" Could not connect to the z/VM system.");
				fireStatusChanged(" ");
				fireStatusChanged(" It could be one of the following reasons:");
				fireStatusChanged(" 1. Invalid  z/VM system IP or port");
				fireStatusChanged(" 2. SMAPI is not active in z/VM    ");
				fireStatusChanged(" ");
			}
		}

		fireStatusChanged("Disconnecting from API server...");
		
		return null;
	}

}
