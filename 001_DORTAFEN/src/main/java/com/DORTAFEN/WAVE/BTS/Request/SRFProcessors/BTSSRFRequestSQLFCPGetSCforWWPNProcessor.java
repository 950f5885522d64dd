/*
 * Looks up the storage controller for one WWPN. process reads the wwpn request parameter and
 * throws when it is null or whitespace only. Otherwise it stores the SQL FCP store's integer
 * result for that WWPN under BTSMessageToSend in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("" +
        "Licensed Materials - Property of Examplesoft 5648-AE1 " +
        "(c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLFCPGetSCforWWPNProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String wwpn = (String) getRequest().getParameterValue("wwpn");
		if (wwpn == null || wwpn.trim().length() == 0) 
			throw new BTSExceptionSRFRequestProcessor("No WWPN found");

		// The untrimmed value is passed to the store, and its result, a failure included, is
		// forwarded as is.
		UnifiedExternalReturnObject<Integer> retObj = ConnectionToSQLFCP.getInstance().getFCPstorageControllerForWWPN(wwpn);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
