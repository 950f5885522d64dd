package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.Interface.SRF.SRFRealDeviceSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * Each loader passes the connection's data through on success and returns null otherwise. Callers
 * must null-check before iterating or indexing the list.
 */
@Copyright("Licensed Materials - Property of Example Vendor "+
"5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights "+
"Reserved. US Government Users Restricted Rights - "+
"Use, duplication or disclosure restricted by GSA "+
"ADP Schedule Contract with Example Vendor Inc.")
public class SRFRealDeviceQLBTS implements SRFRealDeviceSQL
{

    @Override
    public List<HashMap<String, Object>> loadAllRealDevicesForGuest(String guestID)
    {
        //We will return here NULL in case of an error.

        //Bring all real devices for this zVM user
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices.getInstance().getAllRealDevicesForzVMUser(guestID);
        
        // Any outcome not flagged as an error counts as success here. So data is returned even
        // when the status is not a plain OK, unlike the log queries.
        if(!retObj.isEndedError())
        {
            return retObj.getReturnData();
        }
        
        return null;
    }

    @Override
    public List<HashMap<String, Object>> loadAllRealDevicesForDevicePools(List<String> devicePoolIDs)
    {
        //We will return here NULL in case of an error.

        //Bring all real devices for these device pools from SQL DB
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices.getInstance().getAllRealDevicesForDevicePool(devicePoolIDs);
        
        if(!retObj.isEndedError())
        {
            return retObj.getReturnData();
        }
        
        return null;
    }

    @Override
    public List<HashMap<String, Object>> loadAllRealDevicesForDevicePoolsWithDedLinks(List<String> devicePoolIDs)
    {
        //We will return here NULL in case of an error.

        //Bring all real devices for these device pools from SQL DB
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices.getInstance().getAllRealDevicesForDevicePoolWithDedLinks(devicePoolIDs);
        
        // Same rule as the plain pool loader: any non-error status hands back whatever data the
        // connection produced.
        if(!retObj.isEndedError())
        {
            return retObj.getReturnData();
        }
        
        return null;
    }

    /**
     * Rows from this loader are String-to-String maps, while the other loaders return
     * String-to-Object maps.
     */
    @Override
    public List<HashMap<String, String>> loadAllRealDeviceDedicatedInSystem(String sysName)
    {
        //We will return here NULL in case of an error.
        
        //Bring all real devices dedicated in this system
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLDevices.getInstance().getAllRealDevicesDedicatedInSystem(sysName);
        
        // The else branch behaves the same as the trailing return null in the other loaders.
        if(!retObj.isEndedError())
        {
            return retObj.getReturnData();
        }
        else
        {
            return null;
        }
    }

    @Override
    public List<HashMap<String, Object>> loadRealDevice(String realDeviceID)
    {
        //We will return here NULL in case of an error.

        //Bring all real device details
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices.getInstance().getAllPropertiesForRealDevice(realDeviceID);
        
        if(!retObj.isEndedError())
        {
            return retObj.getReturnData();
        }
        
        return null;
    }
}
