/*
 * Declares queries for real devices, looked up by guest name, by device pool ids, by system id, or
 * singly by device id.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public interface SRFRealDeviceSQL {


	List<HashMap<String, Object>> loadAllRealDevicesForGuest(String guestName);
	List<HashMap<String, Object>> loadAllRealDevicesForDevicePools(List<String> ids);
	/**
	 * Unlike the other lookups here, these rows carry String values rather than Object.
	 */
	List<HashMap<String,String>> loadAllRealDeviceDedicatedInSystem(String system_id);
	
	public List<HashMap<String, Object>>  loadAllRealDevicesForDevicePoolsWithDedLinks(	List<String> ids);
	public List<HashMap<String, Object>>  loadRealDevice(String realDeviceId);
	/**
	 * Takes a string alongside the list, and returns the rows grouped under string keys.
	 */
	public HashMap<String, List<HashMap<String, Object>> >  loadRealDevicePropertiesForList(String whereIn, List<String> list);
	
}
