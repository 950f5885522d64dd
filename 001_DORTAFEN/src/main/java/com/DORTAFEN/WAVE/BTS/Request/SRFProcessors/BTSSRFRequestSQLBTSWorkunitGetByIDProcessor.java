/*
 * Fetches one workunit by the numeric database ID given in the request and stores the query's
 * return object, unchanged, under BTSMessageToSend in the calling workunit's common request data
 * map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetByID;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

/*****************************************************************
 * BTS request processor responsible for getting a workunit specified by its WAVE DB ID.
 *****************************************************************
 * @see BTSSRFRequestProcessor
 * @see ConnectionToSQLBTS
 *****************************************************************/
@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
		"(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetByIDProcessor extends BTSSRFRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor
	{
		String workunitIDstr = (String)getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetByID.PARM_WORKUNIT_ID);
		// A null, empty or whitespace-only ID throws before any conversion or query.
		if (workunitIDstr == null || workunitIDstr.trim().length() == 0)
			throw new BTSExceptionSRFRequestProcessor("No workunit ID found");
		Integer workunitID = WAVEconv.str2int(workunitIDstr);
		// Negative values are rejected, while zero is passed on to the query.
		if (workunitID < 0)
			throw new BTSExceptionSRFRequestProcessor("Invalid workunit ID found");
		
		// The return object is stored exactly as the query produced it, whether or not it ended
		// OK, with no per-user request filtering.
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = 
				ConnectionToSQLBTS.getInstance().getBTSworkunitByID(workunitID);
				
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", 
				retObj);
	}
}
