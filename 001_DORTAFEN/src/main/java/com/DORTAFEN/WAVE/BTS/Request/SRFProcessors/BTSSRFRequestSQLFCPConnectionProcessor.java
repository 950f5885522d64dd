/*
 * Returns all properties of one FCP connection. process takes the FCPconnID request parameter and
 * throws when it is null or whitespace only. Otherwise it stores the SQL FCP store's property-map
 * result for that ID under BTSMessageToSend in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("" +
        "Licensed Materials - Property of Examplesoft 5648-AE1 " +
        "(c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLFCPConnectionProcessor extends BTSSRFRequestProcessor {

	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String fcpConn = (String) getRequest().getParameterValue("FCPconnID");
		if (fcpConn == null || fcpConn.trim().length() == 0) 
			throw new BTSExceptionSRFRequestProcessor("No FCP connection found");

		// The raw, untrimmed parameter is passed to the store, and its result is forwarded
		// unchanged, a failure included.
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLFCP.getInstance().getAllPropertiesForFCPConnection(fcpConn);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
