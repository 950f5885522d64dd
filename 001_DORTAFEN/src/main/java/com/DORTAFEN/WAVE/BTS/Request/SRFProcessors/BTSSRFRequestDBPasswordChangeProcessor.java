package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")

public class BTSSRFRequestDBPasswordChangeProcessor extends BTSSRFRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor                                          
	{
		// Initialize the return code
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		
		// Change the password
		String retError;
		
		// Call the logic to reset the password
		retError = SecurityContext.changePassWaveDB();
		
		// An empty error string means the password was changed
		if(retError != null && retError.isEmpty())
		{
			// The password was changed successfully
			retObject.setReturnCodeNoMessage(0, 0);
			// Initialize the return data
			retObject.setReturnData("");
			
			// Write the "all went OK" audit message
			writeAuditMessage("HWVG0015I", new LinkedList<String>());
		}
		else
		{
			// The password wasn't changed successfully, return the errors to the client
			retObject.setReturnCodeNoMessage(8, 0);
			// Initialize the return data
			retObject.setReturnData(retError);
			
			// Write the "something went wrong" audit message
			writeAuditMessage("HWVG5015E", WAVEstr.convertStringsToLinkedList(new String[] {retError}));
		}
		
		// Return the data to the client 
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObject);
	}
	
	/**
	 * This method returns the system name used in the audit messages.
	 */
	@Override
	protected String getSystemForAuditMessage()
	{
		// No specific system applies to this request
		WAVEAuditManager.getInstance();
		return "N/A";
	}
}
