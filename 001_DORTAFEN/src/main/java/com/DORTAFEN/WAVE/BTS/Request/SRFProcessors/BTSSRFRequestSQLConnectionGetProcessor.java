/*
 * Fetches all properties of a single virtual network connection. process reads the "connID"
 * parameter and throws when it is null or blank. It stores the query's return object, which
 * carries one property map rather than a list, under "BTSMessageToSend" in the work unit's common
 * request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * This class is the processor for connection get
 */
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLConnectionGetProcessor extends BTSSRFRequestProcessor {
    /**
     * Process
     * @throws BTSExceptionSRFRequestProcessor 
     */
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String connID = (String)this.getRequest().getParameterValue("connID");
        
        // Trimming means an ID such as "  " is treated as missing, while a non-blank ID is passed
        // on with its spaces.
        if ((connID == null) || (connID.trim().length() == 0)) {
            throw new BTSExceptionSRFRequestProcessor("No connection found");
        } else {
            // The return object holds a single HashMap, unlike the list-based processors, so the
            // reader of "BTSMessageToSend" gets one map for this request.
            UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVirtualNetworkConnectionByID(connID);
            this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
        }
    }
}
