/*
 * Implements the account queries of SRFaccountSQL. Each method creates a one-request
 * BTSWorkunitSRF with a fresh client ID, submits it through the WAVEBTSConnectionManager
 * singleton, and returns the payload cast to the declared type. When isEndedError reports failure,
 * the method returns null instead, so callers must check for null before using a list or map.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLAccountGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLAccountGetProperties;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLAccountGetPropertiesForList;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFaccountSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class SRFaccountSQLGUI implements SRFaccountSQL {

	@Override
	public List<HashMap<String, Object>> loadAllAccounts() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Accounts");
		// This request has no query arguments; it is built from the work unit alone.
		BTSSRFRequestSQLAccountGetAll req = new BTSSRFRequestSQLAccountGetAll(sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override
	public HashMap<String, Object> loadAccountProperties(Integer accountID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get Account properties");
		BTSSRFRequestSQLAccountGetProperties req = new BTSSRFRequestSQLAccountGetProperties(accountID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			// A HashMap cast fails with ClassCastException if the payload is some other type,
			// while a null payload passes through unchanged.
			return (HashMap<String, Object>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override
	public List<HashMap<String, Object>> getPropertiesForAccountByList(List<String> accountIDs) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get Account properties for list");
		BTSSRFRequestSQLAccountGetPropertiesForList req = new BTSSRFRequestSQLAccountGetPropertiesForList(accountIDs, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			// The result is one list for the whole ID list, not a map keyed by ID.
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}
	}

}
