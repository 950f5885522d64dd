/*
 * Finds the FCP connections linked to one DASD volume, given by the volumeID parameter. The list
 * of connection property maps is placed under BTSMessageToSend in the work unit's common request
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
public class BTSSRFRequestSQLFCPgetConnectionsToDASDVolumeProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {

		String volumeID = (String) getRequest().getParameterValue("volumeID");
		// A null, empty or blank ID raises an exception before any lookup.
		if(volumeID==null||volumeID.trim().length()==0) throw new BTSExceptionSRFRequestProcessor("No DASD volume name found");

		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLFCP.getInstance().getFCPConnectionsForEdevByEdevID(volumeID);
		// The returned object is stored without its return code being inspected, so a failed
		// lookup is published the same way as a successful one.
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

		

	}
	
}
