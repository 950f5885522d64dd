/*
 * Looks up the active COR entry for an ID taken from the CORid parameter. A null or blank ID
 * throws BTSExceptionSRFRequestProcessor. Otherwise the return object from
 * ConnectionToSQLBTS.getActiveCORentry is stored unchanged under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLCORGetActiveProcessor extends BTSSRFRequestProcessor{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String corID = (String) getRequest().getParameterValue("CORid");
		// Whitespace-only IDs fail here as well, since the value is trimmed before its length is
		// measured.
		if (corID==null || corID.trim().length()==0){
			throw new BTSExceptionSRFRequestProcessor("No COR ID found");
		}
		@SuppressWarnings("unchecked")
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = ConnectionToSQLBTS.getInstance().getActiveCORentry(corID);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
