/*
 * Answers whether a user script with a given name exists. process rejects a missing or blank
 * scriptName before any database call, then stores the Boolean result from the user-script
 * database singleton under BTSMessageToSend in the work unit's shared request data.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUserScript;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLScriptCheckIfExistProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process()
			throws BTSExceptionRequestProcessor {
		String scriptName = (String) getRequest().getParameterValue("scriptName");

		// Null, empty or whitespace-only names fail here; for example "  " trims to length 0 and
		// throws "No script name found". The untrimmed name is what gets passed on below.
		if (scriptName == null || scriptName.trim().length() == 0)
			throw new BTSExceptionRequestProcessor("No script name found");
        UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLWAVEUserScript.getInstance().isScriptExistByName(scriptName);
		getRequest().getBTSWorkunit().getCommonRequestDataMap()
				.put("BTSMessageToSend",retObj);
	}

}
