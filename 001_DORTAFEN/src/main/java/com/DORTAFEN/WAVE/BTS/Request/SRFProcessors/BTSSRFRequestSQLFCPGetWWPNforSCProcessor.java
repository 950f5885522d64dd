/*
 * Lists the WWPNs for one storage controller. process reads the storageController request
 * parameter and throws when it is null or whitespace only. Otherwise it stores the SQL FCP store's
 * list of WWPN strings for that ID under BTSMessageToSend in the work unit's common request data
 * map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

@Copyright("" +
        "Licensed Materials - Property of Examplesoft 5648-AE1 " +
        "(c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLFCPGetWWPNforSCProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String scID = (String) getRequest().getParameterValue("storageController");
		if (scID == null || scID.trim().length() == 0) 
			throw new BTSExceptionSRFRequestProcessor("No Storage Controller found");

		// The controller ID is passed as an untrimmed string, though the reverse lookup yields it
		// as an integer; the result is forwarded unchanged.
		UnifiedExternalReturnObject<List<String>> retObj = ConnectionToSQLFCP.getInstance().getallFCPWWPNsForSC(scID);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
