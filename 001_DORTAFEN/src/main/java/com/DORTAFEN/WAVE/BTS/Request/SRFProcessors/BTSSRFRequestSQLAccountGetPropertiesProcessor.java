/*
 * Returns the properties of one account. It reads the "accountID" parameter, rejects a missing or
 * blank value, converts it to an int and rejects negatives. It then stores the accounts
 * connection's property map for that account under "BTSMessageToSend" in the common request data
 * map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")

public class BTSSRFRequestSQLAccountGetPropertiesProcessor extends BTSSRFRequestProcessor {

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		
		// Get the account ID from the message
		String accountID = (String)getRequest().getParameterValue("accountID");
		// The trim applies only to this check. Whitespace-only input is rejected, while the
		// original string is what gets converted.
		if (accountID == null || accountID.trim().length() == 0) {
			throw new BTSExceptionSRFRequestProcessor("No Account ID found");
		}
		
		
		// Convert to proper ID
		int account = WAVEconv.str2int(accountID);
		// Action if negative
		if (account < 0) {
			// Negative converted IDs are rejected before the database is queried. Zero and
			// positive values go through to the lookup.
			throw new BTSExceptionSRFRequestProcessor("Invalid Account ID found");
		}
		
		// Query the SQL and get the results
		UnifiedExternalReturnObject<HashMap<String,Object>> retObj = ConnectionToSQLAccounts.getInstance().getAllPropertiesForAccount(account);
		
		// Give the resume status to send
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
