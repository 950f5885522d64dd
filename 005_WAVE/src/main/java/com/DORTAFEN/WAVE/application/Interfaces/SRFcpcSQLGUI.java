/*
 * Implements the CPC queries of SRFcpcSQL. Each method wraps one request in a new BTSWorkunitSRF
 * with its own client ID, submits it through the WAVEBTSConnectionManager singleton, and returns
 * the payload cast to the interface type, or null when the submission ended in error.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCPCGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLCPCGetAllProperties;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFcpcSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class SRFcpcSQLGUI implements SRFcpcSQL {

	@Override
	public List<HashMap<String, Object>> loadAllCPCs() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All CPCs");
		// The request has no filter argument; only the work unit is passed.
		BTSSRFRequestSQLCPCGetAll req = new BTSSRFRequestSQLCPCGetAll(sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}

	}

	@Override
	public HashMap<String, Object> loadCPCproperties(String CPCname) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get CPC properties");
		BTSSRFRequestSQLCPCGetAllProperties req = new BTSSRFRequestSQLCPCGetAllProperties(CPCname,sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			// The result is a single properties map; a payload of another type raises
			// ClassCastException here.
			return (HashMap<String, Object>) retobj.getReturnData();
		} else {
			return null;
		}

	}

}
