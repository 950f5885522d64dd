/*
 * Fetches a filtered, sorted, paged set of log entries for the caller. process collects ten string
 * request parameters, forwards them to getLogEntries on the log database singleton, sets the
 * general-OK status on the result and publishes it under BTSMessageToSend in the work unit's
 * shared request data.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVElog;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryGetLogEntriesProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process()
			throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {

		// Each parameter is cast to String and passed on as is; no value is checked, trimmed or
		// defaulted here, so any handling of the range, sort and paging values is left to
		// getLogEntries.
		String systemFilter = (String) getRequest().getParameterValue("systemFilter");
		String userFilter = (String) getRequest().getParameterValue("userFilter");
		String typeFilter = (String) getRequest().getParameterValue("typeFilter");
		String fromFilter = (String) getRequest().getParameterValue("fromFilter");
		String toFilter = (String) getRequest().getParameterValue("toFilter");
		String sortOrder = (String) getRequest().getParameterValue("sortOrder");
		String greaterThan = (String) getRequest().getParameterValue("greaterThan");
		String smallerThan = (String) getRequest().getParameterValue("smallerThan");
		String limitStartRecord = (String) getRequest().getParameterValue("limitStartRecord");
		// The request key is read exactly as spelled here, so a client must send
		// limitRecordCoutner under that name.
		String limitRecordCoutner = (String) getRequest().getParameterValue("limitRecordCoutner");

        // The arguments are positional and must stay in this order to line up with the parameters
        // of getLogEntries.
        UnifiedExternalReturnObject<List<HashMap<String,String>>> retObj = ConnectionToSQLWAVElog
				.getInstance().getLogEntries(systemFilter, userFilter, typeFilter, fromFilter, toFilter, sortOrder,
						greaterThan, smallerThan, limitStartRecord, limitRecordCoutner);
		setRetrunObjectRCRSGeneralOK(retObj);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
