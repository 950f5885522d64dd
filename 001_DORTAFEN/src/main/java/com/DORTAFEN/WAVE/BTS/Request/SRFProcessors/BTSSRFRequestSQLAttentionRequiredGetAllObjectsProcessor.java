/*
 * Returns every attention-required object from the database. The singleton connection supplies a
 * list of string-to-string maps, and that result is stored as returned under "BTSMessageToSend" in
 * the common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAttentionRequired;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")

public class BTSSRFRequestSQLAttentionRequiredGetAllObjectsProcessor extends BTSSRFRequestProcessor {

	/**
	 * Needs no request parameters. Success or failure of the lookup is carried only in the return
	 * object's codes, since nothing here throws.
	 */
	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// Query the SQL and get the results
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObj = 
				ConnectionToSQLAttentionRequired.getInstance().getAllAttentionRequiredObjects();
		
		// Give the resume status to send
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
