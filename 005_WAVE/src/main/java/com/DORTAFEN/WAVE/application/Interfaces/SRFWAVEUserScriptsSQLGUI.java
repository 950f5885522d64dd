/*
 * Implements the user-script queries of SRFWAVEUserScriptsSQL. Each method wraps one request in a
 * new BTSWorkunitSRF, submits it through the connection manager singleton, and returns the cast
 * result on success or null when the submission ended in error.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLScriptCheckIfExist;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLScriptsGetAllForUser;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFWAVEUserScriptsSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class SRFWAVEUserScriptsSQLGUI implements SRFWAVEUserScriptsSQL {

	@Override
	public List<HashMap<String, Object>> loadAllScriptsForUser(String WAVEuserName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Scripts for WAVE user ");
		// The user name is passed as given and goes into the request together with the owning work
		// unit.
		BTSSRFRequestSQLScriptsGetAllForUser req = new BTSSRFRequestSQLScriptsGetAllForUser(WAVEuserName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}

	}

	@Override
	public Boolean isScriptExist(String scriptName) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "check if script exists");
		BTSSRFRequestSQLScriptCheckIfExist req = new BTSSRFRequestSQLScriptCheckIfExist(scriptName, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			// If the payload is not a Boolean, this cast throws ClassCastException.
			return (Boolean) retobj.getReturnData();
		} else {
			return null;
		}
	}

}
