/*
 * Adapts device pool queries of the ConnectionToSQLDevices singleton to the SRFdevicePoolSQL
 * interface. Every method takes a UnifiedExternalReturnObject from the singleton and gives null
 * when isEndedError reports a failure, or the payload otherwise. loadDevicePoolByIDs goes further.
 * After fetching properties for a list of pools, it calls loadAllSystemNamesForDevicePool once for
 * each pool and stores each result under the SYSTEM_LISTS key of that pool's map.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.Interface.SRF.SRFdevicePoolSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * interface functions for device pool.
 *
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class SRFDevicePoolSQLBTS implements SRFdevicePoolSQL {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.DORTAFEN.WAVE.Interface.SRF.SRFdevicePoolSQL#loadAllDevicePool()
     */
    @Override
    public List<HashMap<String, Object>> loadAllDevicePool() {

        // Unlike the scoped variant below, this query is given no requesting user.
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices
                .getInstance().getAllDevicePools();
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.DORTAFEN.WAVE.Interface.SRF.SRFdevicePoolSQL#loadAllDevicePoolInScope()
     */
    @Override
    public List<HashMap<String, Object>> loadAllDevicePoolInScope() {
        // The scope query needs a requesting user, so a WaveUser named WAVEinit is built on each
        // call instead of being taken from a request.
        WaveUser requestor = new WaveUser("WAVEinit");
        // Permissions are set up before the user is passed on, because the scope query receives
        // this user object as it is.
        requestor.initPermissions();
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices
                .getInstance().getAllDevicePoolsInScope(requestor);
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.Interface.SRF.SRFdevicePoolSQL#
     * loadAllSystemNamesForDevicePool(java.lang.String)
     */
    @Override
    public List<String> loadAllSystemNamesForDevicePool(String devicePoolID) {

        // Returns the names of the systems in the pool with the given ID; loadDevicePoolByIDs
        // reuses this method once per pool.
        UnifiedExternalReturnObject<List<String>> retObj = ConnectionToSQLDevices
                .getInstance().getAllSystemNamesForDevicePool(devicePoolID);
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.Interface.SRF.SRFdevicePoolSQL#loadDevicePool
     * (java.lang.String)
     */
    @Override
    public HashMap<String, Object> loadDevicePool(String devicePoolID) {

        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLDevices
                .getInstance().getAllPropertiesForDevicePool(devicePoolID);
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.Interface.SRF.SRFdevicePoolSQL#loadDevicePoolByIDs
     * (java.util.List)
     */
    @Override
    public List<HashMap<String, Object>> loadDevicePoolByIDs(
            List<String> devicePoolIDs) {
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices
                .getInstance().getAllPropertiesForDevicePoolList(devicePoolIDs);
        // On error no pool gets SYSTEM_LISTS and null is returned at once.
        if (retObj.isEndedError()) {
            return null;
        } else {
            // for each device pool
            for (HashMap<String, Object> devPoolProps : retObj.getReturnData()) {
                // get device id.
                String devpoolID = (String) devPoolProps.get("Device_Pool_ID");
                // for each device pool load all system names in pool
                List<String> sysList = loadAllSystemNamesForDevicePool(devpoolID);
                // If the system name lookup fails for one pool, only that pool lacks SYSTEM_LISTS.
                // For pools A and B where B's lookup fails, only A's map gains the key.
                if (sysList != null) {
                    // put it as a HASH value.
                    devPoolProps.put("SYSTEM_LISTS", sysList);
                }
            }
            // getReturnData is read again for the result; the SYSTEM_LISTS entries were put into
            // the maps it yielded during the loop.
            return retObj.getReturnData();
        }
    }

}
