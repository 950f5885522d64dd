/*
 * Declares device pool queries: all pools, pools in scope, one pool by name, and the system names
 * linked to a pool.
 */
package com.DORTAFEN.WAVE.Interface.SRF;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public interface SRFdevicePoolSQL {
    List<HashMap<String, Object>> loadAllDevicePool();
    List<HashMap<String, Object>> loadAllDevicePoolInScope();
    /**
     * Returns bare String names rather than maps, so the result carries no other system details.
     */
    List<String> loadAllSystemNamesForDevicePool(String devicePoolName);
    HashMap<String, Object> loadDevicePool(String devicePoolName);
}
