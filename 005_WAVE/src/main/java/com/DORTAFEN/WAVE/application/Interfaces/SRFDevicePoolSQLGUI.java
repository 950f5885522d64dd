package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDevicePoolGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDevicePoolGetAllInScope;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDevicePoolGetProperties;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDevicePoolGetPropertiesForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLDevicePoolGetSystems;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFdevicePoolSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * Every method here follows the same pattern. It takes a fresh client ID from the connection
 * manager, adds exactly one request to a new workunit, then blocks in submitAndWait. Error replies
 * become null, and callers must test for that before use.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class SRFDevicePoolSQLGUI implements SRFdevicePoolSQL {

	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> loadAllDevicePool() {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get All Device Pool");

		// construct the req
		BTSSRFRequestSQLDevicePoolGetAll req = new BTSSRFRequestSQLDevicePoolGetAll(sqlWU);
		sqlWU.addRequest(req);

		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
			// Unchecked cast. Because generics are erased, a reply that is not a list of maps
			// fails only when its elements are read, not here.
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
	 * Same flow as loadAllDevicePool. Nothing in this method narrows the scope; that is left to
	 * BTSSRFRequestSQLDevicePoolGetAllInScope.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> loadAllDevicePoolInScope() {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get All Device Pools in scope");

		// construct the req
		BTSSRFRequestSQLDevicePoolGetAllInScope req = new BTSSRFRequestSQLDevicePoolGetAllInScope(sqlWU);
		sqlWU.addRequest(req);

		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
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
	 * Returns the system names of one device pool. devicePoolID is passed through unchanged, with
	 * no null or empty check here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> loadAllSystemNamesForDevicePool(String devicePoolID) {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get system names for Device Pool");

		// construct the req
		BTSSRFRequestSQLDevicePoolGetSystems req = new BTSSRFRequestSQLDevicePoolGetSystems(devicePoolID, sqlWU);
		sqlWU.addRequest(req);
		
		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
			return (List<String>) retobj.getReturnData();
		}
		else
		{
			// failed
			//TODO raise exception here?
			return null;
		}

	}
	/**
	 * Properties of one pool as a single map, or null on error.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public HashMap<String, Object> loadDevicePool(String devicePoolID) {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get all properties for Device Pool");

		// construct the req
		BTSSRFRequestSQLDevicePoolGetProperties req = new BTSSRFRequestSQLDevicePoolGetProperties(devicePoolID, sqlWU);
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
	/**
	 * One workunit carries the whole ID list, so every pool is fetched in a single round trip. A
	 * null or empty list is handed to the request as is.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, Object>> loadDevicePoolByIDs(List<String> devicePoolIDs) {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get all properties for Device Pool in list");

		// construct the req
		BTSSRFRequestSQLDevicePoolGetPropertiesForList req = new BTSSRFRequestSQLDevicePoolGetPropertiesForList(devicePoolIDs, sqlWU);
		sqlWU.addRequest(req);
		
		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
			return (List<HashMap<String, Object>>) retobj.getReturnData();
		}
		else
		{
			// failed
			//TODO raise exception here?
			return null;
		}

	}

}
