/*
 * Answers a request for the systems a device pool belongs to, trimmed to those the calling user
 * may see. It validates devicePoolID and asks the SQL devices store for the pool's system names.
 * It keeps each name for which the client's current user has a best-fit DevicePool scope entry. A
 * new return object holding that list is stored under BTSMessageToSend in the work unit's common
 * request data map.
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

import java.util.ArrayList;
import java.util.List;

@Copyright("" +
        "Licensed Materials - Property of Examplesoft 5648-AE1 " +
        "(c) Copyright Examplesoft Inc. 2014, 2016.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDevicePoolGetSystemsProcessor extends BTSSRFRequestProcessor {

    @SuppressWarnings("unchecked")
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String devicePoolID = (String) getRequest().getParameterValue("devicePoolID");
        if (devicePoolID == null || devicePoolID.trim().length() == 0)
            throw new BTSExceptionSRFRequestProcessor("No device pool found");

        UnifiedExternalReturnObject<List<String>> sysRet = new UnifiedExternalReturnObject<List<String>>();
        List<String> systemInScope = new ArrayList<String>();
        UnifiedExternalReturnObject<List<String>> sysListRetDB = ConnectionToSQLDevices.getInstance().getAllSystemNamesForDevicePool(devicePoolID);
        // A failed or empty store result, or a missing handler or user, leaves the list empty, so
        // the reply then carries an empty list rather than an error. sysRet gets only the list,
        // none of the store result's status.
        if (sysListRetDB.isEndedOK() && sysListRetDB.getReturnData() != null) {
            List<String> sysList = sysListRetDB.getReturnData();

            BTSClientRequestHandler handler = BTSMasterService.getInstance().getBTSRequestHandler(getRequest().getBTSWorkunit().getClient());
            if (handler != null) {
                WaveUser tmpUser = handler.getCurrWAVEUser();
                if (tmpUser != null) {
                    // Order follows the store's list; e.g. systems [A, B, C] where only B has a
                    // scope entry give [B].
                    for (String sys : sysList) {
                        if (tmpUser.getBestFitScopeEntryForObject(sys, "DevicePool", devicePoolID) != null) {
                            systemInScope.add(sys);
                        }
                    }
                }
            }
        }

        sysRet.setReturnData(systemInScope);
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", sysRet);

    }

}
