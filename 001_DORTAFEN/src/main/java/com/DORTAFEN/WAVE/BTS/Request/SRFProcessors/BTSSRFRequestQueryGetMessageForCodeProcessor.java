/*
 * Looks up the message text stored for a message code: process reads the msgcode request
 * parameter, passes it to getMessageForCode on the log database singleton and puts the return
 * object into the work unit's shared request data under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVElog;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryGetMessageForCodeProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process()
			throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		String msgCode = (String) getRequest().getParameterValue("msgcode");
		// Unlike the log query processors that set a general-OK status, this return object is
		// stored exactly as the lookup produced it.
		UnifiedExternalReturnObject<String> knowledgeBaseLogMessage = ConnectionToSQLWAVElog
				.getInstance().getMessageForCode(msgCode);
		getRequest().getBTSWorkunit().getCommonRequestDataMap()
				.put("BTSMessageToSend", knowledgeBaseLogMessage);
	}

}
