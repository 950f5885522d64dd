/*
 * Fetches the request rows that belong to one workunit. The workunit ID arrives as a string. It is
 * checked for presence, converted with WAVEconv.str2int and checked for sign before
 * ConnectionToSQLBTS is queried. The raw return object is then stored under BTSMessageToSend
 * without further checks.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLBTSWorkunitGetRequets;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetRequetsProcessor extends BTSSRFRequestProcessor{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		String workunitIDstr = (String) getRequest().getParameterValue(BTSSRFRequestSQLBTSWorkunitGetRequets.PARM_WORKUNIT_ID);
		// Null, empty and whitespace-only IDs are refused before conversion; for example, "  "
		// trims to length 0.
		if (workunitIDstr==null || workunitIDstr.trim().length()==0){
			throw new BTSExceptionSRFRequestProcessor("No workunit ID found");
		}
		
		Integer workunitID = WAVEconv.str2int(workunitIDstr);
		// A negative converted value is refused, while zero is accepted and passed on to the
		// query.
		if (workunitID<0){
			throw new BTSExceptionSRFRequestProcessor("Invalid workunit ID found");
		}

		@SuppressWarnings("unchecked")
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLBTS.getInstance().getBTSrequestForWorkunit(workunitID);

		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
