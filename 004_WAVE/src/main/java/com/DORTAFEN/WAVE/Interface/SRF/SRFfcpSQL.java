/*
 * Declares FCP lookups for connections and volumes, and for the mapping between WWPN and SC
 * identifiers. Single and list forms exist for callers with several names at once.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public interface SRFfcpSQL {
	
	public List<HashMap<String, Object>> loadALLFCPConnection(String systemName);
	/**
	 * Returns the whole mapping in one map, from String keys to Integer values.
	 */
	public HashMap<String, Integer> loadAllFCPSCforWWPN();
	public List<HashMap<String, Object>> loadFCPVolumesForUniqueIDs( List<String> uniquieIDs);
	
	public HashMap<String, Object> loadFCPConnectionProperties(String connectionName);
	public HashMap<String, Object> loadFCPVolumeProperties(String connectionName); 
	/**
	 * Goes from one SC id to its WWPN strings, while the method below goes the other way and
	 * returns a single Integer for one WWPN.
	 */
	public List<String> loadFCPWWPNforSC(String scID);
	public Integer loadFCPSCforWWPN(String wwpnID);
	public List<HashMap<String, Object>> loadALLFCPConnectionForList(List<String> connections);
	public List<HashMap<String, Object>> loadFCPVolumePropertiesForList(List<String> connections);


}
