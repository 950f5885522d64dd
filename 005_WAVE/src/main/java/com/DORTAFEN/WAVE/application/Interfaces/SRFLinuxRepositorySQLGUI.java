package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLLinuxRepositoryGet;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLLinuxRepositoryGetAll;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFLinuxRepositorySQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * Loads Linux repository records through one blocking SRF workunit per call. Null is returned when
 * the workunit ends in error.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class SRFLinuxRepositorySQLGUI implements SRFLinuxRepositorySQL {

	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> loadAllLinuxRepository() {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get all Linux Repositories");

		// construct the req
		BTSSRFRequestSQLLinuxRepositoryGetAll req = new BTSSRFRequestSQLLinuxRepositoryGetAll(sqlWU);
		sqlWU.addRequest(req);

		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
			// Unchecked cast. Under erasure a wrong reply shape surfaces only when the list is
			// read.
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		}
		else
		{
			// failed
			//TODO raise exception here?
			return null;
		}
	}
	/**
	 * LinuxRepID is a boxed Integer passed to the request as is, so a null ID is not rejected
	 * here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public HashMap<String, Object> loadLinuxRepository(Integer LinuxRepID) {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get Linux Repository");

		// construct the req
		BTSSRFRequestSQLLinuxRepositoryGet req = new BTSSRFRequestSQLLinuxRepositoryGet(LinuxRepID, sqlWU);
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
