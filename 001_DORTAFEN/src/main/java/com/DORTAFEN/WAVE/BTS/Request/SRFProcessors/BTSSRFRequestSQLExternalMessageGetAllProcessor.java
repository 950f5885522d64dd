/*
 * Returns all external resource messages from the general SQL store as a list of string maps.
 * process wraps the list in a new return object with code 0, or with code 8 and no data when the
 * store returns null. It stores that object under BTSMessageToSend in the work unit's common
 * request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("" +
        "Licensed Materials - Property of Examplesoft 5648-AE1 " +
        "(c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLExternalMessageGetAllProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj= new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		List<HashMap<String, String>> retData = ConnectionToSQLGeneral.getInstance().getAllExternalResourceMessages();
		// Only null counts as failure; an empty list is still a success with code 0.
		if (retData == null) { //error case
			retObj.setReturnCodeNoMessage(8, 0);
			retObj.setReturnData(null);
		} else { //normal case
			retObj.setReturnCodeNoMessage(0, 0);
			retObj.setReturnData(retData);
		}
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
