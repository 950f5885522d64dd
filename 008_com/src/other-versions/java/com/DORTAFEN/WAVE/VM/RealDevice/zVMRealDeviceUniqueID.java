/*
 * Holds a device's unique ID, type and pool ID in a string map keyed by the DB_FIELD constants.
 * The constructor copies only those three keys from the given map, so other entries are dropped
 * and missing ones are stored as null; only the pool ID can change afterwards.
 */
package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Examplesoft Ltd. (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. Use, duplication or disclosure restricted by contract with Examplesoft Ltd.")
public class zVMRealDeviceUniqueID {

	public static final String DB_FIELD_UNIQUE_ID = "Unique_ID";
	public static final String DB_FIELD_DEVICE_TYPE = "Device_Type";
	public static final String DB_FIELD_DEVICE_POOL_ID = "Device_Pool_ID";

	HashMap<String, String> propertyMap;

	{
		// The instance initializer runs before the constructor body, so the map exists when the
		// constructor fills it.
		propertyMap = new HashMap<String, String>();
	}

	public zVMRealDeviceUniqueID(HashMap<String, String> propertyMap) {
		this.propertyMap.put(DB_FIELD_UNIQUE_ID,
				propertyMap.get(DB_FIELD_UNIQUE_ID));

		this.propertyMap.put(DB_FIELD_DEVICE_TYPE,
				propertyMap.get(DB_FIELD_DEVICE_TYPE));
		this.propertyMap.put(DB_FIELD_DEVICE_POOL_ID,
				propertyMap.get(DB_FIELD_DEVICE_POOL_ID));

	}

	public String getUniqueID() {
		return propertyMap.get(DB_FIELD_UNIQUE_ID);
	}

	public String getDeviceType() {
		return propertyMap.get(DB_FIELD_DEVICE_TYPE);
	}

	public String getDevicePoolID() {
		return propertyMap.get(DB_FIELD_DEVICE_POOL_ID);
	}

	public void setDevicePoolID(String devPoolID) {
		propertyMap.put(DB_FIELD_DEVICE_POOL_ID, devPoolID);
	}

}
