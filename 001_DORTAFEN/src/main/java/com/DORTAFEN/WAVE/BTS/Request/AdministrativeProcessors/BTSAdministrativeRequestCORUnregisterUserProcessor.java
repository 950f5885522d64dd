/*
 * Handles the administrative request that removes a connected user's client from a COR entry
 * through WAVECORManager, the reverse of the register processor. The request ID, user name and
 * user type come from the request parameters, and the client is found by that name and type in
 * BTSMasterService.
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

public class BTSAdministrativeRequestCORUnregisterUserProcessor extends BTSAdministrativeRequestProcessor{

	@Override
	protected void process() throws BTSExceptionRequestProcessor{
		// requestID is only passed on to the log and to the COR manager; it is not checked here.
		String requestID = (String)this.getRequest().getParameterValue("requestID");
		
		String username = (String)this.getRequest().getParameterValue("PARM_USERNAME");
		String userType = (String)this.getRequest().getParameterValue("PARM_USERTYPE");
		
		//find BTSClient object for corresponding user_id
		BTSClient userClient = BTSMasterService.getInstance().getBTSClientForUserAndType(username, userType);
		// When no client matches, nothing is unregistered and no error is raised, so process
		// returns normally.
		if (userClient != null){
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", 
					"Unregistering user " + username + " for COR entry requestID " + requestID, WAVEDebug.DEBUG_LVL_DEBUG);
			WAVECORManager.getInstance().unregisterUserFromCOR(requestID, userClient);
		}
	}
	
}
