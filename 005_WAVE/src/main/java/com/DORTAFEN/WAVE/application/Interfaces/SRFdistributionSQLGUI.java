/*
 * Implements SRFdistributionSQL with one query. It sends a single request in a new BTSWorkunitSRF
 * through the connection manager singleton and returns the payload cast to a map of maps, or null
 * if the submission ended in error.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDistributionGetMaps;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFdistributionSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class SRFdistributionSQLGUI implements SRFdistributionSQL {

	@Override
	public HashMap<String, HashMap<String, String>> loadDistributionsMaps() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All distribution Maps");
		BTSSRFRequestSQLDistributionGetMaps req = new BTSSRFRequestSQLDistributionGetMaps(sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			// Only the outer HashMap type is checked at runtime; the inner map types are not, so a
			// mismatch appears only when a caller reads an entry.
			return (HashMap<String, HashMap<String, String>>) retobj.getReturnData();
		} else {
			return null;
		}

	}

}
