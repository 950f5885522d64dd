/*
 * Reads the ConnIDS parameter, decodes it into a list of connection IDs and fetches the properties
 * of every listed connection in one call. The result object is stored under BTSMessageToSend in
 * the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPconnectionGetForListProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		
		// The parameter key is read exactly as ConnIDS. A null or empty decoded list raises an
		// exception without any database access.
		List<String> connIds = getRequest().decodeList((String) getRequest().getParameterValue("ConnIDS"));
		if(connIds==null||connIds.size()==0) 
			throw new BTSExceptionSRFRequestProcessor("No connections found.");
				
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = 
				ConnectionToSQLFCP.getInstance().getAllPropertiesForFCPConnectionList(connIds);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

		

	}
	
}
