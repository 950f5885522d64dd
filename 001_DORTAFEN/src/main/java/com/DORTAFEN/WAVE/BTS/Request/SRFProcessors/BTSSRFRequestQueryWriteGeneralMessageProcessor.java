/*
 * Writes one general message to the log database and replies with an empty success. process reads
 * originator, origuser, msgcode, type and message from the request, passes them in that order to
 * writeGeneralMessage, then builds a fresh return object with null data and general-OK status and
 * publishes it under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVElog;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryWriteGeneralMessageProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process()
			throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		String originator = (String) getRequest().getParameterValue("originator");
		String origUser = (String) getRequest().getParameterValue("origuser");
		String msgCode = (String) getRequest().getParameterValue("msgcode");
		String type = (String) getRequest().getParameterValue("type");
		String message = (String) getRequest().getParameterValue("message");
		// Nothing from this call is used below; if it throws, no reply is built or stored.
		ConnectionToSQLWAVElog.getInstance().writeGeneralMessage(originator,
				origUser,
				msgCode,
				type,
				message);
        // A new object is created here instead of one from the database layer, so its status comes
        // only from the general-OK call below.
        UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>(); 
        retObj.setReturnData(null);
		setRetrunObjectRCRSGeneralOK(retObj);
		getRequest().getBTSWorkunit().getCommonRequestDataMap()
				.put("BTSMessageToSend",retObj);
	}

}
