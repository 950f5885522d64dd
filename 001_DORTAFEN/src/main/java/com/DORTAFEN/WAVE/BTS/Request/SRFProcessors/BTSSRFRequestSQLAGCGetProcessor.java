/*
 * Returns the properties of one AGC entry. It reads the "agcID" parameter, rejects a missing,
 * empty or whitespace-only value, converts it to an integer and rejects negatives. It then stores
 * the AGC connection's column-to-value map for that ID under "BTSMessageToSend" in the common
 * request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAGC;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")

public class BTSSRFRequestSQLAGCGetProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// Get the AGC ID from the message
		String agcIDstr = (String)getRequest().getParameterValue("agcID");
		// The value is trimmed only for this check. A value such as "  " is rejected, but the
		// untrimmed string is what gets converted.
		if (agcIDstr == null || agcIDstr.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No AGC ID found");
		}
		
		// Convert to proper ID
		Integer agcID = WAVEconv.str2int(agcIDstr);
		// Action if negative
		if (agcID.intValue() < 0) {
			// Any negative result of the conversion stops here before the database is queried.
			// Zero and positive IDs are passed on.
			throw new BTSExceptionSRFRequestProcessor("Invalid Linux Repository ID found");
		}
		
		// Query the SQL and get the results
		UnifiedExternalReturnObject<HashMap<String,Object>> retObj = ConnectionToSQLAGC.getInstance().getAGCEntryPropertiesByID(agcID);
		
		// Give the resume status to send
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
