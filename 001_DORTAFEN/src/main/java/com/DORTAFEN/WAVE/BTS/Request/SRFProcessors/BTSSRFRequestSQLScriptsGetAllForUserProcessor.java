/*
 * Returns the stored user scripts belonging to one named user: the WAVEuserName parameter is
 * validated and passed to the user-script database singleton. The list of row maps is stored under
 * BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSSRFRequestSQLScriptsGetAllForUserProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLScriptsGetAllForUserProcessor() {
		super();
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String WAVEuserName = (String)getRequest().getParameterValue("WAVEuserName");
		// The user name comes from a request parameter, not from the requestor, so the caller
		// names whose scripts to list. Blank or missing names throw before the query.
		if (WAVEuserName == null || WAVEuserName.trim().length() == 0)
			throw(new BTSExceptionSRFRequestProcessor("No WAVE user name found"));
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLWAVEUserScript.getInstance().getAllUserScriptsForUser(WAVEuserName);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
