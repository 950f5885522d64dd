/*
 * Fetches properties for several virtual network connections at once. process decodes the
 * "connIDs" parameter into a list of IDs and throws when that list is null or empty. Otherwise it
 * passes the whole list to the virtual network segment SQL singleton in one call and puts the
 * result under "BTSMessageToSend" in the work unit's common request data map.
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
 * This class is the processor for connection get for a list of connection IDs
 */
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLConnectionGetForListProcessor extends BTSSRFRequestProcessor {
    /**
     * Process
     * @throws BTSExceptionSRFRequestProcessor 
     */
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        List<String> connIDs = this.getRequest().decodeList((String)this.getRequest().getParameterValue("connIDs"));
        
        // Only a null or empty list is rejected; unlike the single-ID processors, individual
        // entries are not tested for blank strings.
        if ((connIDs != null) && (connIDs.size() != 0)) {
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVirtualNetworkConnectionByIDs(connIDs);
            this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
        } else {
            throw new BTSExceptionSRFRequestProcessor("No connection found");
        }
    }
}
