/*
 * Turns an administrative notice that a profile has disconnected into a
 * BTSMessageWAVEUserProfileDisconnect. It tags the message with the client of the request's
 * workunit and passes it to BTSMasterService.queueMessage.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileDisconnect;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")
public class BTSAdministrativeRequestNotifyWAVEUserProfileDisconnectProcessor extends BTSAdministrativeRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String objectType; /*the OBJECTTYPE of the profile that disconnected*/
		String objectID;	/* ID of the object that disconnected */
		String connectID;	/*the WAVE connection ID*/
		// Each parameter is cast to String without a check. A null value passes through the cast
		// unchanged, while a value of another type throws ClassCastException before any message is
		// built.
		objectType = (String)getRequest().getParameterValue("ObjectType");
		objectID = (String) getRequest().getParameterValue("ObjectID");
		connectID = (String) getRequest().getParameterValue("connectID");
		// The workunit's client is carried as the message's origin. Nothing is returned or checked
		// after queuing.
		BTSMessageWAVEUserProfileDisconnect msg = new BTSMessageWAVEUserProfileDisconnect(getRequest().getBTSWorkunit().getClient(), objectType, objectID, connectID);
		BTSMasterService.getInstance().queueMessage(msg);
	}
}
