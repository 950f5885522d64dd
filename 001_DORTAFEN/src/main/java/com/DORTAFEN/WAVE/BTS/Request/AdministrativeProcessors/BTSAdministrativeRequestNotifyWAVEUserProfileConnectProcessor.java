/*
 * Turns a request into a user-profile connect message for the requesting client. The ObjectType,
 * ObjectID and connectID parameters are read, passed as read into a message for the client of the
 * request's workunit, and the message is queued with the master service for delivery.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileConnect;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSAdministrativeRequestNotifyWAVEUserProfileConnectProcessor extends
		BTSAdministrativeRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		
		String objectType = (String) this.getRequest().getParameterValue("ObjectType");
		String objectID = (String) this.getRequest().getParameterValue("ObjectID");
		// This key starts with a lowercase letter, unlike the other two, so a sender must use
		// exactly "connectID".
		String connectID = (String) this.getRequest().getParameterValue("connectID");
			
		BTSMessageWAVEUserProfileConnect msg = new BTSMessageWAVEUserProfileConnect(this.getRequest().getBTSWorkunit().getClient(), objectType, objectID, connectID);
		BTSMasterService.getInstance().queueMessage(msg);
	}
}
