/*
 * Lists the FCP connections owned by one system, named by the TVPname request parameter. A null or
 * whitespace-only name throws. Otherwise the SQL FCP store's list of connection property maps is
 * stored under BTSMessageToSend in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("" +
        "Licensed Materials - Property of Examplesoft 5648-AE1 " +
        "(c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLFCPGetAllConnectionsProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// The parameter is used as the owner system name; the exception text calls it a z/VM
		// system name.
		String sysName = (String) getRequest().getParameterValue("TVPname");
		if (sysName == null || sysName.trim().length() == 0) 
			throw new BTSExceptionSRFRequestProcessor("No z/VM system name found");

		// No user scope filtering is applied, unlike the device pool processors; the store's
		// result is passed on unchanged.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLFCP.getInstance().getAllFCPConnectionsForOwnerSystem(sysName);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
