/*
 * Declares real device queries by guest, by lists of device pools, by system and by device, mostly
 * returning Object-valued maps.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFRealDeviceSQL {
    List<HashMap<String, Object>> loadAllRealDevicesForGuest(String guestName);
    /**
     * Takes a List of pool names, so several pools are queried in one call; the WithDedLinks
     * variant below has the same parameter shape.
     */
    List<HashMap<String, Object>> loadAllRealDevicesForDevicePools(List<String> devicePoolName);
    List<HashMap<String, Object>> loadAllRealDevicesForDevicePoolsWithDedLinks(List<String> devicePoolName);
    List<HashMap<String, String>> loadAllRealDeviceDedicatedInSystem(String systemName);
    /**
     * Although it is given a single device, the result is a List of maps, so more than one record
     * can come back.
     */
    List<HashMap<String, Object>> loadRealDevice(String device);
}
