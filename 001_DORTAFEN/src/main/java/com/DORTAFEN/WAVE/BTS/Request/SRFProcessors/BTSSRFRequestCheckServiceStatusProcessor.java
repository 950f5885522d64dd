/*
 * Checks the status of a named service on a remote server for a client request. The request's IP,
 * credentials and service name open a ConnectionToAbstractServer, with password login when the
 * private key is empty and key login otherwise. The status result is placed unchanged into the
 * work unit's common data map under "BTSMessageToSend" for the reply.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.connection.ConnectionToAbstractServer;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")

public class BTSSRFRequestCheckServiceStatusProcessor extends BTSSRFRequestProcessor
{

	/**
	 * This method is used to check the status of a service on a server
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor                                          
	{
		// Retrieve the parameters from the request
		String serverIP = (String)getRequest().getParameterValue("serverIP");
		String authUserName = (String)getRequest().getParameterValue("authUser");
		String authUserPass = (String)getRequest().getParameterValue("authPass");
		String authKey = (String)getRequest().getParameterValue("authPrvKey");
		String authKeyPass = (String)getRequest().getParameterValue("authPrvKeyPass");
		String serviceName = (String)getRequest().getParameterValue("service");
		
		// Declared outside the try so it can be sent after the connection block. The catch always
		// throws, so retObj is assigned whenever the code after the try is reached.
		UnifiedExternalReturnObject<String> retObj;
		try
		{
			// Use password authentication when no private key was given
			ConnectionToAbstractServer connNfs;
			// Only an empty key string picks the password constructor; any other key value selects
			// key authentication with its passphrase.
			if(authKey.equals("")){
				connNfs = new ConnectionToAbstractServer(getRequestor(),
						 			 					 getAuditToken(),
						 			 					 serverIP,
						 			 					 authUserName,
						 			 					 authUserPass);
			} else{
				connNfs = new ConnectionToAbstractServer(getRequestor(),
		 			 					 				 getAuditToken(),
		 			 					 				 serverIP,
		 			 					 				 authUserName,
		 			 					 				 authKey,
		 			 					 				 authKeyPass);
			}
			
			
			retObj = connNfs.checkServiceStatus(serviceName);
			connNfs.disconnect();
		}
		catch(WAVEConnectionException e)
		{
			// The connection exception's own message is not passed on, so the client sees only
			// this fixed text.
			throw new BTSExceptionSRFRequestProcessor("unable to connect to server");
		}

		// put the returned data in the request
		getRequest().getBTSWorkunit().getCommonRequestDataMap()
											 .put("BTSMessageToSend", retObj);
	}

}
