/*
 * Returns the full list of custom attributes. process reads no request parameters and never throws
 * itself; it asks the custom attribute SQL singleton for all entries and places the return object
 * under "BTSMessageToSend" in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCustomAttribute;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

/**
 * This class is the processor for custom attribute get all
 */
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLCustomAttributeGetAllProcessor extends BTSSRFRequestProcessor {
    /**
     * Process
     * @throws BTSExceptionSRFRequestProcessor 
     */
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
            UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj = ConnectionToSQLCustomAttribute.getInstance().getAllCustomAttributes();
            // As in the other processors, the return object is stored without looking at its
            // status, so a failed query is reported through it.
            this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }
}
