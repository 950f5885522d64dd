/*
 * Fetches every FCP connection recorded for the system named in the TVPname parameter. The list of
 * per-connection property maps is stored under BTSMessageToSend in the work unit's common request
 * data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPconnectionGetAllProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		String sysName = (String) getRequest().getParameterValue("TVPname");
		// A missing or blank name fails here with an exception instead of reaching the query; a
		// name with surrounding spaces passes the check and is sent as is.
		if(sysName==null||sysName.trim().length()==0) throw new BTSExceptionSRFRequestProcessor("No z/VM system name found.");

		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLFCP.getInstance().getAllFCPConnectionsForSystem(sysName);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

		

	}
	
}
