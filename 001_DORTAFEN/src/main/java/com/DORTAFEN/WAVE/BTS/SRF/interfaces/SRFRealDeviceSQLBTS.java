/*
 * Adapts real device queries of the ConnectionToSQLDevices singleton to the SRFRealDeviceSQL
 * interface. Each of the six methods forwards its arguments, returns null when the
 * UnifiedExternalReturnObject reports isEndedError, and otherwise returns the payload. Results are
 * lists or maps of property maps. Five methods use Object values, and only the dedicated-in-system
 * query uses String values.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.Interface.SRF.SRFRealDeviceSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * functions interface to real devices.
 *
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class SRFRealDeviceSQLBTS implements SRFRealDeviceSQL {

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.Interface.SRF.SRFRealDeviceSQL#
     * loadAllRealDevicesForGuest(java.lang.String)
     */
    @Override
    public List<HashMap<String, Object>> loadAllRealDevicesForGuest(
            String guestID) {

        // The guest ID is passed unchanged to getAllRealDevicesForzVMUser.
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices
                .getInstance().getAllRealDevicesForzVMUser(guestID);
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
     * com.DORTAFEN.WAVE.Interface.SRF.SRFRealDeviceSQL#loadAllRealDevicesForDevicePools
     * (java.util.List)
     */
    @Override
    public List<HashMap<String, Object>> loadAllRealDevicesForDevicePools(
            List<String> devicePoolIDs) {

        // The whole list of pool IDs goes to one call, even though the singleton method's name is
        // singular.
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices
                .getInstance().getAllRealDevicesForDevicePool(devicePoolIDs);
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
     * com.DORTAFEN.WAVE.Interface.SRF.SRFRealDeviceSQL#loadAllRealDevicesForDevicePoolsWithDedLinks
     * (java.util.List)
     */
    @Override
    public List<HashMap<String, Object>> loadAllRealDevicesForDevicePoolsWithDedLinks(
            List<String> devicePoolIDs) {

        // Takes the same pool list as above but goes through the WithDedLinks query of the
        // singleton, a separate call with its own result.
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices
                .getInstance()
                .getAllRealDevicesForDevicePoolWithDedLinks(devicePoolIDs);
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.Interface.SRF.SRFRealDeviceSQL#
     * loadAllRealDeviceDedicatedInSystem(java.lang.String)
     */
    @Override
    public List<HashMap<String, String>> loadAllRealDeviceDedicatedInSystem(
            String sysName) {

        // Keyed by system name, and each map holds only String values, unlike the other results in
        // this class.
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLDevices
                .getInstance().getAllRealDevicesDedicatedInSystem(sysName);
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
     * com.DORTAFEN.WAVE.Interface.SRF.SRFRealDeviceSQL#loadRealDevice(java.lang.
     * String)
     */
    @Override
    public List<HashMap<String, Object>> loadRealDevice(String realDeviceID) {

        // Although one device ID is given, the result is a list of property maps, so a device may
        // yield several maps or none.
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices
                .getInstance().getAllPropertiesForRealDevice(realDeviceID);
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.DORTAFEN.WAVE.Interface.SRF.SRFRealDeviceSQL#
     * loadRealDevicePropertiesForList(java.lang.String, java.util.List)
     */
    @Override
    public HashMap<String, List<HashMap<String, Object>>> loadRealDevicePropertiesForList(
            String sysName, List<String> objectIDs) {

        // The system name and the object ID list go to one call together; the result maps a string
        // key to a list of property maps.
        UnifiedExternalReturnObject<HashMap<String, List<HashMap<String, Object>>>> retObj = ConnectionToSQLDevices
                .getInstance().getAllPropertiesForRealDeviceList(sysName,
                        objectIDs);
        // On error the whole result is replaced by null, and no part of the payload is returned.
        if (retObj.isEndedError()) {
            return null;
        } else {
            return retObj.getReturnData();
        }

    }

}
