/*
 * Implements the directory queries of SRFdirectorySQL. Each lookup builds a one-request
 * BTSWorkunitSRF, submits it through the WAVEBTSConnectionManager singleton, and returns the cast
 * payload, or null if isEndedError is true. The overload that takes a JDBC Connection delegates to
 * the single-argument lookup, so both read through the same work-unit path.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDirectoryGet;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDirectoryGetAll;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFdirectorySQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class SRFdirectorySQLGUI implements SRFdirectorySQL {

	@Override
	public List<HashMap<String, Object>> loadAllDirectory() {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Directories");
		BTSSRFRequestSQLDirectoryGetAll req = new BTSSRFRequestSQLDirectoryGetAll(sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			// At runtime the cast checks only the List type; the element map types are not
			// checked.
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override
	public HashMap<String, Object> loadDirectory(Integer dirID) {
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get Directory entry");
		BTSSRFRequestSQLDirectoryGet req = new BTSSRFRequestSQLDirectoryGet(dirID, sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (!retobj.isEndedError()) {
			return (HashMap<String, Object>) retobj.getReturnData();
		} else {
			return null;
		}
	}

	@Override
	public HashMap<String, Object> loadDirectory(Integer dirID, Connection transactionConn) {
		return loadDirectory(dirID);

	}

}
