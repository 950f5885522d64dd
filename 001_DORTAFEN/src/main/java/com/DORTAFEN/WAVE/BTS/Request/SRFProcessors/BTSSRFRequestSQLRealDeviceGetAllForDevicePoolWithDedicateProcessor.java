/*
 * Returns the real devices of one or more device pools together with their dedicated links, using
 * the same validation and user lookup as the plain device-pool getter. process rejects a blank
 * devicePoolID, decodes it into a pool ID list, and finds the client's request handler and current
 * WaveUser. It then passes the user's system-name list and the pool IDs to
 * getAllRealDevicesForDevicePoolWithDedLinks.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Threads.BTSClientRequestHandler;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * A generic getter for a Real Device: Entry point will return all real devices connected to one device pool, including the dedicated links.
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class BTSSRFRequestSQLRealDeviceGetAllForDevicePoolWithDedicateProcessor extends BTSSRFRequestProcessor{

    public BTSSRFRequestSQLRealDeviceGetAllForDevicePoolWithDedicateProcessor() {
    }

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String deviceIDStr = (String) this.getRequest().getParameterValue("devicePoolID");
        if(null == deviceIDStr || 0 == deviceIDStr.trim().length())
        {
            throw new BTSExceptionSRFRequestProcessor("No device pool found");
        }
        List<String> deviceIDlist = this.getRequest().decodeList(deviceIDStr);
        // Rejects a value that passes the blank check but decodes to a null or empty list.
        if(null == deviceIDlist || deviceIDlist.isEmpty())
        {
            throw new BTSExceptionSRFRequestProcessor("No device pool list found");
        }
        BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(this.getRequest().getBTSWorkunit().getClient());
        // With no handler or no current user, the request ends quietly: no exception is thrown and
        // no BTSMessageToSend entry is stored.
        if(null != handler)
        {
            WaveUser tmpUser = handler.getCurrWAVEUser();
            if(null != tmpUser)
            {
                List<String> sysList = tmpUser.getSystemNameForType();
                // Only the query method differs from the plain pool getter; the result is stored
                // as returned, whether it failed or not.
                UnifiedExternalReturnObject<List<HashMap<String,Object>>> dedDevices = ConnectionToSQLDevices.getInstance().getAllRealDevicesForDevicePoolWithDedLinks(sysList, deviceIDlist);
                this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", dedDevices);
            }
        }
    }
    
}
