/*
 * Queries the system name stored for one virtual network connection ID. process reads "connID" and
 * throws when it is null or blank. Otherwise it asks the virtual network segment SQL singleton for
 * the name and stores the String-typed return object under "BTSMessageToSend" in the work unit's
 * common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class is the processor for connection get system name
 */
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLConnectionGetSystemProcessor extends BTSSRFRequestProcessor {
    /**
     * Process
     * @throws BTSExceptionSRFRequestProcessor 
     */
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String connID = (String)this.getRequest().getParameterValue("connID");
        
        // A whitespace-only ID such as "  " fails here after trimming, while a non-blank ID is
        // passed on untrimmed.
        if ((connID == null) || (connID.trim().length() == 0)) {
            throw new BTSExceptionSRFRequestProcessor("No connection found");
        } else {
            UnifiedExternalReturnObject<String> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getSystemNameForVirtualNetworkConnection(connID);
            // The return object is put in the map without examining its status, so a failed lookup
            // is reported through it.
            this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
        }
    }
}
