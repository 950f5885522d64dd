/*
 * Fetches all properties of a virtual network connection identified by a guest together with a
 * virtual network type and ID. process reads three parameters and checks them in the order
 * guestID, vnType, vnID, throwing on the first one that is null or blank. Otherwise it passes all
 * three to the virtual network segment SQL singleton and stores the result under
 * "BTSMessageToSend".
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
 * This class is the processor for connection get
 */
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLConnectionGetByGuestAndVNProcessor extends BTSSRFRequestProcessor {
    /**
     * Process
     * @throws BTSExceptionSRFRequestProcessor 
     */
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String guestID = (String)this.getRequest().getParameterValue("guestID");
        String vnType  = (String)this.getRequest().getParameterValue("vnType");
        String vnID    = (String)this.getRequest().getParameterValue("vnID");
        
        // Because the checks run in a fixed order, a request missing both guestID and vnID reports
        // only "No guest found".
        if ((guestID == null) || (guestID.trim().length() == 0)) {
            throw new BTSExceptionSRFRequestProcessor("No guest found");
        } else if ((vnType == null) || (vnType.trim().length() == 0)) {
            throw new BTSExceptionSRFRequestProcessor("No VN Type ID found");
        } else if ((vnID == null) || (vnID.trim().length() == 0)) {
            throw new BTSExceptionSRFRequestProcessor("No VN ID found");
        } else {
            // All three values go to the query untrimmed, since trimming above only tests for
            // blank input.
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVirtualNetworkConnectionByGuestAndVN(guestID, vnType, vnID);
            // The list-typed return object is stored unchecked, so a failed lookup travels inside
            // it.
            this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
        }
    }
}
