/*
 * Declares the load operations for managed entities and the objects connected to them. Every row
 * comes back as a map of string keys to string values, and lookups exist for one id, a list of
 * ids, or everything.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public interface SRFManagedEntitySQL {

	public List<HashMap<String,String>> loadAllManagedEntity();
	public HashMap<String,String> loadManagedEntity(String id);
	/**
	 * Returns rows grouped under string keys, each key holding its own list of connected-object
	 * rows, rather than one flat list.
	 */
	public HashMap<String,List<HashMap<String,String>>> loadAllConnectedObjectsForManageEntities();
	public List<HashMap<String,String>> loadAllConnectedObjectsForManageEntity(String id);
	public List<String> loadAllManagedEntityIDsConnectedToObject(String object, String objectID);
	public List<HashMap<String,String>> loadManagedEntities(List<String> id);
	public HashMap<String,List<HashMap<String,String>>> loadAllConnectedObjectsForManageEntityList(List<String> id);
}
