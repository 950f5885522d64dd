/*
 * Returns the system rows from the system database with no parameters and no user filtering here,
 * and stores the list of row maps under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSSRFRequestSQLSystemGetAllProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLSystemGetAllProcessor() {
		super();
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// No user or parameter is passed, so nothing here narrows the rows to what the requestor
		// may see, unlike the in-scope processor.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLSystem.getInstance().getAllSystems();
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
