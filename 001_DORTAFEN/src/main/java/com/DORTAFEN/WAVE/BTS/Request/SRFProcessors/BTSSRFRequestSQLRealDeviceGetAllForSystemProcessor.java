/*
 * Returns every real device dedicated in one system, named by the TVPname request parameter. After
 * a null-or-blank check, it calls getAllRealDevicesDedicatedInSystem and stores the return object,
 * which holds a list of string-to-string maps, under BTSMessageToSend.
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
 * A generic getter for a Real Device: Entry point will return all real devices dedicated in one system
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class BTSSRFRequestSQLRealDeviceGetAllForSystemProcessor extends BTSSRFRequestProcessor{

    public BTSSRFRequestSQLRealDeviceGetAllForSystemProcessor() {
    }

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String sysName = (String) this.getRequest().getParameterValue("TVPname");
        // Whitespace-only names are rejected here, unlike the untrimmed sysName checks in the list
        // getters.
        if(null == sysName || 0 == sysName.trim().length())
        {
            throw new BTSExceptionSRFRequestProcessor("No system name found");
        }
    
        //get the list with all real devices dedicated in the system
        UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLDevices.getInstance().getAllRealDevicesDedicatedInSystem(sysName);   
        // The result goes into the work unit's common request data map unexamined, so a failed
        // query is stored just like a successful one.
        this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
        
    }
    
}
