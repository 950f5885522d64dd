/*
 * Handles the administrative request that registers a connected user's client with a COR entry
 * through WAVECORManager. The request ID, user name and user type come from the request
 * parameters, and the client is found by that name and type in BTSMasterService.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright ("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 "
+ "(c) Copyright Examplesoft Inc. 2014. "
+ " All Rights Reserved. US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
+ "Contract with Examplesoft Inc.")

public class BTSAdministrativeRequestCORRegisterUserProcessor extends BTSAdministrativeRequestProcessor{

	@Override
	protected void process() throws BTSExceptionRequestProcessor{
		// Each parameter is cast to String, so a value of any other type fails with a
		// ClassCastException.
		String requestID = (String)this.getRequest().getParameterValue("requestID");
		String username = (String)this.getRequest().getParameterValue("PARM_USERNAME");
		String userType = (String)this.getRequest().getParameterValue("PARM_USERTYPE");
		
		//find BTSClient object for corresponding user_id
		BTSClient userClient = BTSMasterService.getInstance().getBTSClientForUserAndType(username, userType);
		// If no client matches that user and type, the request ends with nothing registered and no
		// error thrown.
		if (userClient != null){
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", 
					"Registering user " + username + " for COR entry requestID " + requestID, WAVEDebug.DEBUG_LVL_DEBUG);
			WAVECORManager.getInstance().registerUserForCOR(requestID, userClient);
		}
	}
	
}
