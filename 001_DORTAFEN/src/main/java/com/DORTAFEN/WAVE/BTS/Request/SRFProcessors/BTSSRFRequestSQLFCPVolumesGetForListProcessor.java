/*
 * Decodes the volIDs parameter into a list of volume IDs and fetches the property maps for all of
 * them in one database call. The result object is stored under BTSMessageToSend in the work unit's
 * common request data map.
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
public class BTSSRFRequestSQLFCPVolumesGetForListProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		
		// The raw parameter is cast to String before it is decoded. A null or empty decoded list
		// stops the request with an exception, so the lookup never runs with zero IDs.
		List<String> connIds = getRequest().decodeList((String) getRequest().getParameterValue("volIDs"));
		if(connIds==null||connIds.size()==0) 
			throw new BTSExceptionSRFRequestProcessor("No volumes found.");
		
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = 
				ConnectionToSQLFCP.getInstance().getAllPropertiesForFCPVolumeList(connIds);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

		

	}
	
}
