/*
 * Builds a BTSMessageWAVEUserProfileRemoved from the ObjectType and ObjectID request parameters
 * and the workunit's client, then queues it on the master service singleton.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")
public class BTSAdministrativeRequestNotifyWAVEUserProfileRemovedProcessor extends BTSAdministrativeRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String objectType;  /*the OBJECTTYPE of the profile that was removed */
		String objectID;		/* ID of the object that was removed */
		// Unlike the disconnect notice, no connection ID is read. Both values are cast to String,
		// so null passes unchanged and a non-String value throws ClassCastException.
		objectType = (String) getRequest().getParameterValue("ObjectType");
		objectID = (String) getRequest().getParameterValue("ObjectID");
		BTSMessageWAVEUserProfileRemoved msg = new BTSMessageWAVEUserProfileRemoved(getRequest().getBTSWorkunit().getClient(), objectType, objectID);
		// Queuing is this processor's only effect, and the result of queueMessage is not examined.
		BTSMasterService.getInstance().queueMessage(msg);
	}
}
