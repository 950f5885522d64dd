/*
 * Fetches the virtual network connections recorded for one VNS ID. process reads the "VNSid"
 * parameter and throws when it is null or blank. Otherwise it queries the virtual network segment
 * SQL singleton by that ID and puts the result under "BTSMessageToSend" in the work unit's common
 * request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * This class is the processor for connection get all for VNS
 */
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLConnectionGetAllForVNSProcessor extends BTSSRFRequestProcessor {
    /**
     * Process
     * @throws BTSExceptionSRFRequestProcessor 
     */
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String vnsID = (String)this.getRequest().getParameterValue("VNSid");
        
        // A whitespace-only ID such as " " fails here after trimming, while a non-blank ID is
        // passed on untrimmed.
        if ((vnsID == null) || (vnsID.trim().length() == 0)) {
            throw new BTSExceptionSRFRequestProcessor("No VNS found");
        } else {
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsByVNSID(vnsID);
            // The result is stored as returned, with no status check, so query failures reach the
            // reader of the map inside the return object.
            this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
        }
    }
}
