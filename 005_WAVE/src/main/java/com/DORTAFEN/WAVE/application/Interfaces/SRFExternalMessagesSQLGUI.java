package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLExternalMessageGet;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLExternalMessageGetAll;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFExternalMessagesSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * Reads external resource messages through blocking SRF workunits. An error reply yields null,
 * never an exception.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class SRFExternalMessagesSQLGUI implements SRFExternalMessagesSQL {
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, String>> loadAllExternalResourceMessages() {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get All External Messages");

		// construct the req
		BTSSRFRequestSQLExternalMessageGetAll req = new BTSSRFRequestSQLExternalMessageGetAll(sqlWU);
		sqlWU.addRequest(req);

		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
			// Unchecked cast. Erasure means a reply of another shape only fails when an entry is
			// used.
			return (List<HashMap<String, String>>) retobj.getReturnData();
		}
		else
		{
			// failed
			//TODO raise exception here?
			return null;
		}
	}
	/**
	 * Looks up one message keyed by rc, rs, callID and className together. All four go to the
	 * request unchecked. Null means the workunit ended in error, so it cannot be told apart from
	 * an error by the return value alone.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public HashMap<String, Object> loadExternalMessageByReturnCode(int rc, int rs, String callID, String className) {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get External message");

		// construct the req
		BTSSRFRequestSQLExternalMessageGet req = new BTSSRFRequestSQLExternalMessageGet(rc, rs, callID, className, sqlWU);
		sqlWU.addRequest(req);

		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
			return (HashMap<String, Object>) retobj.getReturnData();
		}
		else
		{
			// failed
			//TODO raise exception here?
			return null;
		}
	}

}
