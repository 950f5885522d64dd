/*
 * Returns the full mapping from LDAP group names to WAVE user profile IDs by passing the SQL
 * layer's result straight through as the reply under "BTSMessageToSend".
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Gets the map of LDAP groups to wave user profile IDs.
 */
@Copyright(value="Licensed Materials - Property of Examplecorp 5648-AE1 (c) Copyright Examplecorp Corp. 2014.  "
+ "All Rights Reserved. US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp Corp.")
public class BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMapProcessor extends BTSSRFRequestProcessor {

	public BTSSRFRequestSQLWaveUserProfileGetLDAPtoProfileMapProcessor(){
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor, BTSExceptionSRFRequestProcessor {
		// No status check or conversion happens here, so the database call's own return code and
		// data, including any failure it reports, go into the reply unchanged.
		UnifiedExternalReturnObject<HashMap<String, Integer> > retObj = ConnectionToSQLWAVEUser.getInstance().getzAllWAVEUserProfileForLDAP();
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}
}
