/*
 * Reports the size of the log: process asks getLogSize on the log database singleton for it, sets
 * the general-OK status on the returned object and publishes it under BTSMessageToSend in the work
 * unit's shared request data. No request parameters are read.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVElog;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryGetLogSizeProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process()
			throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {

        UnifiedExternalReturnObject<Integer> retObj = ConnectionToSQLWAVElog
				.getInstance().getLogSize();
		// The status is set on the same object that is stored on the next line, so the published
		// reply carries it.
		setRetrunObjectRCRSGeneralOK(retObj);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
