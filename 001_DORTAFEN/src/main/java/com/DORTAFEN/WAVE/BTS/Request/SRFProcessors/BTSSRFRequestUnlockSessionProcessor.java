/*
 * Checks the password of the user who is already logged in on this client's session and replies
 * whether the session may be unlocked. The request handler for the client supplies both the
 * authorization engine and the current user. Authentication goes through either the directory or
 * the database path, depending on the user's type.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEAuthorizationEngine;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestUnlockSessionProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		/* Parse info from request */
		String userName 		= (String)getRequest().getParameterValue("user");
		// The origin address, host name and client type are forwarded unchanged to the
		// authorization engine along with the password.
		String password 		= (String)getRequest().getParameterValue("pass");
		String originIP			= (String)getRequest().getParameterValue("originIP");
		String originHostname	= (String)getRequest().getParameterValue("originHostname");
		String clientType 		= (String)getRequest().getParameterValue("clientType");

		
		// Starts at -1, so the reply is false whenever no authentication call is made.
		int authRet = -1;
		
					

		//get the worker thread for this request, get the client thread
		BTSClientRequestHandler reqHandler = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient());
		WAVEAuthorizationEngine authEngine = reqHandler.getAuthChecker();
		WaveUser loggedInUser = reqHandler.getCurrWAVEUser(); 
		
		// A name that differs from the logged-in user skips authentication entirely. Case is
		// ignored, and a null name never matches.
		if(loggedInUser.getName().equalsIgnoreCase(userName)){
			
			// Directory users and database users go through separate unlock checks. Both are given
			// the logged-in user's stored name rather than the name sent in the request.
			if(loggedInUser.isActiveDirectoryUser()){
				authRet = authEngine.unlockSessionADAuth(loggedInUser.getName(), clientType, password, originIP, originHostname);
			} else {
				authRet = authEngine.unlockSessionDBAuth(loggedInUser.getName(), clientType, password, originIP, originHostname);
			}
		}	
		UnifiedExternalReturnObject<Object> retObj = new UnifiedExternalReturnObject<Object>();
		// The reply data is true only when the engine returned 0. The return code is always 0 with
		// reason 0, so the client must read the Boolean to know whether the unlock succeeded.
		retObj.setReturnData(authRet == 0);
		retObj.setReturnCode(0, 0);
		//if ok return object with data  
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj );
	}



}
