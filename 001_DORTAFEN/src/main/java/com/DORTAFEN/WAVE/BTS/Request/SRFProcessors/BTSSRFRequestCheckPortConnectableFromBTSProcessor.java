package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")

public class BTSSRFRequestCheckPortConnectableFromBTSProcessor extends BTSSRFRequestProcessor
{
	/**
	 * This method is used to check if the server can be reached on the port specified by the client
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor                                          
	{
		// Retrieve the parameters from the request
		String ipAddress = (String)getRequest().getParameterValue("ipAddress");
		String port = (String)getRequest().getParameterValue("port");
		
		// Check the IP address
		if(ipAddress == null || ipAddress.length() == 0)
		{
			throw new BTSExceptionSRFRequestProcessor("Invalid IP address specified");
		}
		
		// Check the port
		if(port == null || port.length() == 0)
		{
			throw new BTSExceptionSRFRequestProcessor("Invalid port specified");
		}
		
		// Perform the query
		boolean isListening = Network.isListeningOnPort(ipAddress, WAVEconv.str2int(port), 2000);
		
		// Write the data in the return object the client requires
		UnifiedExternalReturnObject<Boolean> retQuery = new UnifiedExternalReturnObject<Boolean>();			
		retQuery.setReturnData(isListening);
		retQuery.setReturnCode(0, 0);				
					
		// Put the results in the request
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retQuery);			
	}
}
