/*
 * Lists all real devices attached to one guest, given as the guestID request parameter. The ID is
 * only checked for null or blank, then passed to getAllRealDevicesForzVMUser, and the returned
 * object is stored under BTSMessageToSend for the work unit.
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
 * A generic getter for a Real Device: Entry point will return all real devices connected to one guest.
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class BTSSRFRequestSQLRealDeviceGetAllForGuestProcessor extends BTSSRFRequestProcessor{

    public BTSSRFRequestSQLRealDeviceGetAllForGuestProcessor() {
    }

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String guestID = (String) this.getRequest().getParameterValue("guestID");
        // Trimming makes "   " count as missing, so such a request throws before any database
        // call.
        if(null == guestID || 0 == guestID.trim().length())
        {
            throw new BTSExceptionSRFRequestProcessor("No guest found");
        }
        //get the list with all real devices of the guest
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices.getInstance().getAllRealDevicesForzVMUser(guestID);   
        // Failed lookups are stored too; nothing here inspects isEndedOK.
        this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }
    
}
