/*
 * Looks up the common properties of one prototype identified by a directory number and a prototype
 * name, and hands the result back through the work unit. process reads and checks both request
 * parameters first, throwing BTSExceptionSRFRequestProcessor on the first bad one, so nothing is
 * stored for a rejected request. The lookup result is stored whole, whether it failed or not,
 * under BTSMessageToSend in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

/**
 * Getter for the common information of one prototype, found by directory and name
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class BTSSRFRequestSQLPrototypeGetCommonByDirAndNameProcessor extends BTSSRFRequestProcessor{

    public BTSSRFRequestSQLPrototypeGetCommonByDirAndNameProcessor() {
    }

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String DirID = (String) this.getRequest().getParameterValue("directoryID");
        // Blank counts as missing: "  " trims to length 0 and is rejected just like null.
        if(null == DirID || 0 == DirID.trim().length())
        {
            throw new BTSExceptionSRFRequestProcessor("No directory ID found");
        }
        Integer directory =  WAVEconv.str2int(DirID);
        // Only negative numbers are rejected here; "0" passes as directory 0, while "-2" throws.
        if(0 > directory)
        {
            throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");
        }
        String protoName = (String) this.getRequest().getParameterValue("protoName");
        if(null == protoName || 0 == protoName.trim().length())
        {
            throw new BTSExceptionSRFRequestProcessor("No prototype name found");
        }
        //get the prototype data
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLPrototypes.getInstance().getAllCommonPropertiesForPrototype(directory, protoName);   
        this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }
    
}
