/*
 * Implements the AGC queries of SRFagcSQL by sending one request per BTSWorkunitSRF through the
 * connection manager singleton. Each method returns the cast payload on success and null when
 * isEndedError is true.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLAGCGet;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLAGCGetAll;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFagcSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class SRFagcSQLGUI implements SRFagcSQL {

	@Override
	public List<HashMap<String, Object>> loadAllAGC() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All AGC entries");
		// Fetching every entry needs no argument, so the request takes only the work unit.
		BTSSRFRequestSQLAGCGetAll req = new BTSSRFRequestSQLAGCGetAll(sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}

	}

	@Override
	public HashMap<String, Object> loadAGC(Integer agcID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get AGC entry");
		BTSSRFRequestSQLAGCGet req = new BTSSRFRequestSQLAGCGet(agcID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			// A null payload passes this cast, so a null return does not always mean the
			// submission ended in error.
			return (HashMap<String, Object>) retobj.getReturnData();
		} else {
			return null;
		}
	}

}
