/*
 * Fetches the full details of one prototype by its ID and leaves them in the work unit for the
 * reply. The ID is checked only for being null or blank; its format is left to
 * getDetailsForPrototype, whose return object is stored under BTSMessageToSend whether it ended OK
 * or not.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * A generic getter for a prototype.
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class BTSSRFRequestSQLPrototypeGetProcessor extends BTSSRFRequestProcessor{
    

    public BTSSRFRequestSQLPrototypeGetProcessor() {
    }

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String protoID = (String) this.getRequest().getParameterValue("prototypeID");
        // Whitespace-only IDs are treated as absent, so " " throws instead of reaching the
        // database.
        if(null == protoID || 0 == protoID.trim().length())
        {
            throw new BTSExceptionSRFRequestProcessor("No Prototype found");
        }
        //get the prototype data
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLPrototypes.getInstance().getDetailsForPrototype(protoID);   
        this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }
}
