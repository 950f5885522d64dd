/*
 * Counts the internal workunits that match five string filters read from the request: name,
 * request parameters, start and end timestamps, and status. Unlike the list query in the filtered
 * processor, it takes no row limit. ConnectionToSQLBTS returns the count in a return object, which
 * is given the general OK code and stored in the workunit's common data map under
 * BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSizeProcessor extends BTSSRFRequestProcessor{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// No null or blank check is made on any filter; each value is passed to the query exactly
		// as read.
		String workunitNameFilter = (String) getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize.PARM_WORKUNIT_NAME_FILTER);
		String requestParam = (String) getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize.PARM_REQUEST_PARAMATERES);
		String startDatetime = (String) getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize.PARM_WORKUNIT_START_TIMESTAMP);
		String endDatetime = (String) getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize.PARM_WORKUNIT_END_TIMESTAMP);
		String workUnitStatus = (String) getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetInternalFilteredSize.PARM_WORKUNIT_STATUS);


		
		@SuppressWarnings("unchecked")
		UnifiedExternalReturnObject<Integer> retObj = 
				ConnectionToSQLBTS.getInstance().getFilteredInternalWorkunitsCount(workunitNameFilter, requestParam,
						startDatetime, endDatetime, workUnitStatus);
		// Called without first checking isEndedOK(), unlike the list processor, which picks its OK
		// or error code from that check itself.
		setRetrunObjectRCRSGeneralOK(retObj);
		
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
