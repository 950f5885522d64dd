/*
 * Turns a report-removed notification request into a message: it reads the object type and ID from
 * the request parameters and queues a message carrying them, together with the client of the
 * request's workunit, on the master service singleton.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageReportRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSAdministrativeRequestNotifyReportRemovedProcessor extends BTSAdministrativeRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// The values come back untyped and are cast, so a non-String parameter throws
		// ClassCastException here, before any message is built.
		String objectType = (String) getRequest().getParameterValue("ObjectType");
		String objectID = (String) getRequest().getParameterValue("ObjectID");
		BTSMessageReportRemoved msg = new BTSMessageReportRemoved(getRequest().getBTSWorkunit().getClient(), objectType, objectID);
		// No result is reported back; the request's only effect is this queued message.
		BTSMasterService.getInstance().queueMessage(msg);
		return;
	}
}
