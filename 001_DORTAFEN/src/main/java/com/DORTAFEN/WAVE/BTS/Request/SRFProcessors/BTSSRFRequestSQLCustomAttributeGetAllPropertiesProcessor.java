/*
 * Fetches one custom attribute by name. process reads "customAttributeName" and throws when it is
 * null or blank. Otherwise it stores the custom attribute SQL singleton's return object, holding a
 * single String-to-String map, under "BTSMessageToSend" in the work unit's common request data
 * map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCustomAttribute;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * This class is the processor for custom attribute get all properties by name
 */
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLCustomAttributeGetAllPropertiesProcessor extends BTSSRFRequestProcessor {
    /**
     * Process
     * @throws BTSExceptionSRFRequestProcessor 
     */
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String name = (String)this.getRequest().getParameterValue("customAttributeName");
        
        // An all-space name such as "  " is rejected here after trimming, but a non-blank name
        // reaches the lookup with any surrounding spaces intact.
        if ((name == null) || (name.trim().length() == 0)) {
            throw new BTSExceptionSRFRequestProcessor("No Custom attribute name found");
        } else {
            UnifiedExternalReturnObject<HashMap<String, String>> retObj = ConnectionToSQLCustomAttribute.getInstance().getCustomAttributeByName(name);
            // The return object is stored unchecked, so a name with no match is reported through
            // its status and data rather than by an exception here.
            this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
        }
    }
}
