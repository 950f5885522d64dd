/*
 * Checks a request for a list of connection IDs in three steps. The decoded "ConnIDS" list must be
 * non-empty, the user must have started the work unit, and the stored system of each connection
 * must be in the user's scope. The database lookup runs only after the two checks on the request
 * itself pass.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFVerifiers;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLFCPconnectionGetForList;
import com.DORTAFEN.WAVE.BTS.Request.Verifiers.BTSRequestVerifier;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Fabrikam 5648-AE1 (c) Copyright Fabrikam 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Fabrikam.") 
public class BTSSRFRequestSQLFCPconnectionGetForListVerifier extends BTSRequestVerifier
{
	public BTSSRFRequestSQLFCPconnectionGetForListVerifier(BTSSRFRequestSQLFCPconnectionGetForList argrefRequest, WaveUser argloggedInUser)
	{
		super(argrefRequest, argloggedInUser);
	}

	@Override
	public boolean verifyRequest()
	{

		List<String> connIds = refRequest.decodeList((String) refRequest.getParameterValue("ConnIDS"));
		if (connIds == null || connIds.size() == 0)
			return false;
		
		if (!loggedInUser.getName().equals(refRequest.getBTSWorkunit().getInitiator()))
			return false;
		
		// every connection must lie on a system in the user's scope
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> conns = ConnectionToSQLFCP.getInstance().getAllPropertiesForFCPConnectionList(connIds);
		// A failed lookup or a null result rejects the request, while an empty result list skips
		// the loop untouched and returns true.
		if (!conns.isEndedOK() || conns.getReturnData() == null)
			return false;
		
		for (HashMap<String,Object> conn : conns.getReturnData())
		{
			// The system checked is each row's "FCP_Connection_Sysname" value, and the first row
			// outside the user's scope rejects the request.
			if (!loggedInUser.hasScopeEntryForSystem((String) conn.get("FCP_Connection_Sysname")))
				return false;
		}
		
		return true;
	}

}
