/*
 * Fetches the common properties for several prototypes in one directory with a single lookup.
 * process decodes the names parameter into a list, validates the directory ID and then the list,
 * passes both to getAllCommonPropertiesForPrototypeList, and stores the returned object under
 * BTSMessageToSend in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;
import java.util.List;

/**
 * Getter for a list of prototypes common information
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class BTSSRFRequestSQLPrototypeGetCommonForListProcessor extends BTSSRFRequestProcessor{

    public BTSSRFRequestSQLPrototypeGetCommonForListProcessor() {
    }

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String DirID = (String) this.getRequest().getParameterValue("directoryID");
        // The names are decoded before any check, so decoding runs even when the directory ID
        // turns out to be missing.
        List<String> objectNames = this.getRequest().decodeList((String) this.getRequest().getParameterValue("names"));
        if(null == DirID || 0 == DirID.trim().length())
        {
            throw new BTSExceptionSRFRequestProcessor("No directory ID found");
        }
        Integer directory =  WAVEconv.str2int(DirID);
        // Zero and positive directory numbers pass; a negative one throws.
        if(0 > directory)
        {
            throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");
        }
        // A null or empty decoded list is rejected, so the lookup always receives at least one
        // name.
        if(null == objectNames || objectNames.isEmpty())
        {
            throw new BTSExceptionSRFRequestProcessor("no dasd groups found");
        }
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLPrototypes.getInstance().getAllCommonPropertiesForPrototypeList(directory, objectNames);   
        this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }
    
}
