/*
 * Looks up every virtual network connection for one guest. process reads the "TVPname" parameter
 * and rejects it when it is null or blank. Otherwise it queries the virtual network segment SQL
 * singleton and leaves the return object under "BTSMessageToSend" in the work unit's common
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
 * This class is the processor for connection get all for guest
 */
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLConnectionGetAllForGuestProcessor extends BTSSRFRequestProcessor {
    /**
     * Process
     * @throws BTSExceptionSRFRequestProcessor 
     */
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String guestName = (String)this.getRequest().getParameterValue("TVPname");
        
        // Trimming makes an all-space name such as "  " count as missing, so it fails here instead
        // of reaching the query.
        if ((guestName == null) || (guestName.trim().length() == 0)) {
            throw new BTSExceptionSRFRequestProcessor("No guest  name found");
        } else {
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsForGuest(guestName);
            // The return object is stored without checking its status, so a failed query is passed
            // on inside it rather than thrown.
            this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
        }
    }
}
