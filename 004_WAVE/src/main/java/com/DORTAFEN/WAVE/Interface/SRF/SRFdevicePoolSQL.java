/*
 * Declares device pool lookups that return rows as string-keyed maps, plus a query for the system
 * names tied to a pool.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public interface SRFdevicePoolSQL {

	public List<HashMap<String, Object>> loadAllDevicePool();
	/**
	 * A second load-all form with the same signature as the one above, limited by its name to
	 * pools in scope.
	 */
	public List<HashMap<String, Object>> loadAllDevicePoolInScope();
	public List<String> loadAllSystemNamesForDevicePool(String poolName);
	public HashMap<String, Object>  loadDevicePool(String id);
	public List<HashMap<String, Object>>  loadDevicePoolByIDs(List<String> id);
	
}
