/*
 * Fetches the properties of a list of real devices on one named system. process decodes deviceList
 * into IDs, checks both inputs, and stores the return object of getAllPropertiesForRealDeviceList
 * under BTSMessageToSend.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * Getter for the properties of a list of Real Devices in one system
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class BTSSRFRequestSQLRealDeviceGetAllForListProcessor extends BTSSRFRequestProcessor{
    
    public BTSSRFRequestSQLRealDeviceGetAllForListProcessor() {
    }

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        // The list is decoded before sysName is read or anything is checked. The ID check runs
        // first, so a missing list is reported before a bad system name.
        List<String> deviceIDs = this.getRequest().decodeList((String) this.getRequest().getParameterValue("deviceList"));
        String sysName = (String) this.getRequest().getParameterValue("sysName");
        if(null == deviceIDs || 0 == deviceIDs.size())
        {
            throw new BTSExceptionSRFRequestProcessor("No ids found");
        }
        // This check does not trim, so a system name made only of spaces gets through.
        if(null == sysName || 0 == sysName.length())
        {
            throw new BTSExceptionSRFRequestProcessor("invalid system specified");
        }
        UnifiedExternalReturnObject<HashMap<String, List<HashMap<String, Object>>>> retObj = ConnectionToSQLDevices.getInstance().getAllPropertiesForRealDeviceList(sysName, deviceIDs);
        this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }
    
}
