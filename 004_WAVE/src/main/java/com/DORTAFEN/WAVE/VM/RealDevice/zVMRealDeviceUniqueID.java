/*
 * Holds one device record read from a string map: its unique ID, device type and device pool ID.
 * The constructor reads the three values under the keys named by the constants, and only the pool
 * ID can be changed afterward.
 */
package com.DORTAFEN.WAVE.VM.RealDevice;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Class for helping to map the Real Device Unique ID to a More Human-Readable real device.
 */
@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class zVMRealDeviceUniqueID {

	/**
	 * These constants are the map keys that the constructor reads, so the map passed in must use
	 * exactly these names.
	 */
	public final static String DB_FIELD_UNIQUE_ID = "Unique_ID";
	public final static String DB_FIELD_DEVICE_TYPE = "Device_Type";
	public final static String DB_FIELD_DEVICE_POOL_ID = "Device_Pool_ID";
	
	private String deviceUniqueID;
	private String deviceType;
	private String devicePoolID;
	
	/**
	 * A key missing from the map leaves its field null, and a null map throws
	 * NullPointerException.
	 */
	public zVMRealDeviceUniqueID(HashMap<String, String> propertyMap) {
		this.deviceUniqueID = propertyMap.get(DB_FIELD_UNIQUE_ID);
		this.deviceType = propertyMap.get(DB_FIELD_DEVICE_TYPE);
		this.devicePoolID = propertyMap.get(DB_FIELD_DEVICE_POOL_ID);
	}
	
	public String getUniqueID() {
		return this.deviceUniqueID;
	}
	
	public String getDeviceType() {
		return this.deviceType;
	}
	
	public String getDevicePoolID() {
		return this.devicePoolID; 
	}
	
	/**
	 * The pool ID is the only field with a setter; the ID and type stay as read.
	 */
	public void setDevicePoolID(String newDevPoolID) {
		this.devicePoolID = newDevPoolID; 
	}
}
