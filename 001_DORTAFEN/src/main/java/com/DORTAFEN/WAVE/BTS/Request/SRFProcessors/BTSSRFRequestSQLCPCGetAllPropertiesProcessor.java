/*
 * Fetches all properties of one CPC by name. The cpcName parameter must be non-null and not blank
 * after trimming, or a BTSExceptionSRFRequestProcessor is thrown. The property map from
 * ConnectionToSQLCPC comes back inside a return object, which is stored under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCPC;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestSQLCPCGetAllPropertiesProcessor extends BTSSRFRequestProcessor{

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		String cpcName = (String) getRequest().getParameterValue("cpcName");
		if (cpcName==null || cpcName.trim().length()==0){
			throw new BTSExceptionSRFRequestProcessor("No CPC name found");
		}
		@SuppressWarnings("unchecked")
		UnifiedExternalReturnObject<HashMap<String,Object>> retObj = ConnectionToSQLCPC.getInstance().getAllPropertiesForCPC(cpcName);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
