/*
 * Looks up all stored properties of one FCP volume, named by the fcpVolumeID request parameter,
 * and puts the lookup result into the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPVolumeProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		String FCPvolId = (String) getRequest().getParameterValue("fcpVolumeID");
		// A null, empty or whitespace-only ID such as "  " is rejected before any database call;
		// any other ID is passed on untrimmed.
		if(FCPvolId==null||FCPvolId.trim().length()==0) throw new BTSExceptionSRFRequestProcessor("No FCP Volume found");

		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLFCP.getInstance().getAllPropertiesForFCPVolume(FCPvolId);
		// The whole return object, including its return code, is stored under BTSMessageToSend;
		// process itself returns nothing.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

		
	}
	
}
