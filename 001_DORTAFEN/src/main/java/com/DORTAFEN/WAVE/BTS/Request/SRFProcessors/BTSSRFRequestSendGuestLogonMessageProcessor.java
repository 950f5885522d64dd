/*
 * Sends a fixed session-activated message to one named guest on a named VM system. The system is
 * looked up by name, an API connection for it is obtained, and the message goes out through that
 * connection. The Boolean result of the send is then published as the request's reply.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSendGuestLogonMessageProcessor extends
		BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("systemName");
		String guestName = (String) getRequest()
				.getParameterValue("guestName");
		// An unknown system name ends the request with an exception before any connection is
		// attempted.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys==null){
			throw new BTSExceptionSRFRequestProcessor("Could not get system " + sysName);
		}
		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing connection for the system is rethrown as the processor's own exception
			// type, keeping the original message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionSRFRequestProcessor(e.getMessage());
		}
		// The send's own status is not inspected here; only its Boolean data is passed on.
		UnifiedExternalReturnObject<Boolean> ret3270Msg = apiConn.guestSMSGSend(getAuditToken(), 
				getRequestor(), guestName, " WAVE-3270 Session Activated successfully");
		Boolean retStr = ret3270Msg.getReturnData();
		UnifiedExternalReturnObject<Boolean> retObj = new UnifiedExternalReturnObject<Boolean>();
		// The reply always carries return code 0 with reason 999, whatever the send did. The
		// client has to read the Boolean data to learn the outcome.
		retObj.setReturnCode(0,999);
		retObj.setReturnData(retStr);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj );
	}

}
