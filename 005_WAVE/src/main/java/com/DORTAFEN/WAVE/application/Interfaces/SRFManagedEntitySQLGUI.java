package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLManagedEntitiesGetAllConnectedObjects;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLManagedEntityGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLManagedEntityGetAllConnectedObjects;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLManagedEntityGetAllConnectedToObject;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLManagedEntityGetAllProperties;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLManagedEntityGetAllPropertiesForList;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFManagedEntitySQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * Managed entity queries, each sent as a single request in its own SRF workunit and awaited with
 * submitAndWait. A workunit that ends in error gives null, so every result needs a null check.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class SRFManagedEntitySQLGUI implements SRFManagedEntitySQL {

	/**
	 * Returns one string map per managed entity, or null on error.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, String>> loadAllManagedEntity() {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get all Managed Entities");

		// construct the req
		BTSSRFRequestSQLManagedEntityGetAll req = new BTSSRFRequestSQLManagedEntityGetAll(sqlWU);
		sqlWU.addRequest(req);

		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
			// Unchecked cast. Generics are erased, so a reply of another shape only fails when an
			// element is read.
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
	 * Properties of one entity looked up by name. The name is not checked here.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public HashMap<String, String> loadManagedEntity(String name) {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get all properties for a managed entity");

		// construct the req
		BTSSRFRequestSQLManagedEntityGetAllProperties req = new BTSSRFRequestSQLManagedEntityGetAllProperties(name, sqlWU);
		sqlWU.addRequest(req);

		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
			return (HashMap<String, String>) retobj.getReturnData();
		}
		else
		{
			// failed
			//TODO raise exception here?
			return null;
		}
	}

	/**
	 * Batched form of loadManagedEntity. All names go in one request, so one round trip serves the
	 * whole list. A null or empty list is passed on unchanged.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, String>> loadManagedEntities(List<String> entityNames) {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get all properties for a managed entities");

		// construct the req
		BTSSRFRequestSQLManagedEntityGetAllPropertiesForList req = new BTSSRFRequestSQLManagedEntityGetAllPropertiesForList(entityNames, sqlWU);
		sqlWU.addRequest(req);

		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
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
	 * Objects connected to one managed entity, identified by id.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<HashMap<String, String>> loadAllConnectedObjectsForManageEntity(String id) {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get Object connected to Manage entity");

		// construct the req
		BTSSRFRequestSQLManagedEntityGetAllConnectedObjects req = new BTSSRFRequestSQLManagedEntityGetAllConnectedObjects(id, sqlWU);
		sqlWU.addRequest(req);

		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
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
	 * Batched form of loadAllConnectedObjectsForManageEntity. All IDs go in one request, and the
	 * reply is a map of lists rather than one list per call.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public HashMap<String, List<HashMap<String, String>>> loadAllConnectedObjectsForManageEntityList(List<String> entityIds) {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get Object connected to Manage entities");

		// construct the req
		BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList req = new BTSSRFRequestSQLManagedEntityGetAllConnectedObjectsForList(entityIds, sqlWU);
		sqlWU.addRequest(req);

		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);

		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
			// Unchecked cast of a nested generic type. A mismatch at either level shows up only
			// when the inner lists or maps are read.
			return (HashMap<String, List<HashMap<String, String>>>) retobj.getReturnData();
		}
		else
		{
			// failed
			//TODO raise exception here?
			return null;
		}
	}

	/**
	 * The reverse direction: IDs of managed entities connected to the object given by vnType and
	 * vnID. Its workunit description is the same as loadAllConnectedObjectsForManageEntity's, so
	 * the description alone does not tell the two apart.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> loadAllManagedEntityIDsConnectedToObject(String vnType, String vnID) {
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get Object connected to Manage entity");

		// construct the req
		BTSSRFRequestSQLManagedEntityGetAllConnectedToObject req = new BTSSRFRequestSQLManagedEntityGetAllConnectedToObject(vnType, vnID, sqlWU);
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
	 * Load all objects connected to Managed Entities
	 * @return HashMap meID to Object information.
	 * If the query fails, null is returned
	 */
	@SuppressWarnings("unchecked")
	@Override
	public HashMap<String, List<HashMap<String, String>>> loadAllConnectedObjectsForManageEntities()
	{
		// construct the sqlWU
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(	WAVEBTSConnectionManager.getInstance().getNewClientID(),
													"get objects connected to manage entities");
		
		// construct the req
		BTSSRFRequestSQLManagedEntitiesGetAllConnectedObjects req = new BTSSRFRequestSQLManagedEntitiesGetAllConnectedObjects(sqlWU);
		sqlWU.addRequest(req);
		
		// submit the workunit, wait for the reply, getreturn object
		@SuppressWarnings("rawtypes")
		UnifiedExternalReturnObject retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
				
		// process the return object and assemble data model
		if(!retobj.isEndedError())
		{
			// Unchecked cast, as in the list version. No IDs are sent, so the request alone
			// decides which entities are covered.
			return (HashMap<String, List<HashMap<String, String>>>) retobj.getReturnData();
		}
		else
		{
			// failed
			//TODO raise exception here?
			return null;
		}
	}

}
