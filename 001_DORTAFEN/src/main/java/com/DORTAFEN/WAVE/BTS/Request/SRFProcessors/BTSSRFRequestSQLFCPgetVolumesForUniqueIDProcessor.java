/*
 * Turns the uniqueID parameter into a list of unique IDs and fetches all FCP volumes for those
 * IDs. The result object is stored under BTSMessageToSend in the work unit's common request data
 * map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPgetVolumesForUniqueIDProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {

            // Validation runs in two stages: the raw string must be non-blank, and the decoded
            // list must be non-null and non-empty. A non-blank string that decodes to nothing is
            // therefore still rejected, with its own message.
            String uniqueIDStr = (String) getRequest().getParameterValue("uniqueID");
            if (uniqueIDStr == null || uniqueIDStr.trim().length() == 0)
                throw new BTSExceptionSRFRequestProcessor("No unique ID found");
            List<String> uniqueIDList = getRequest().decodeList(uniqueIDStr);
            if (uniqueIDList == null || uniqueIDList.isEmpty())
                throw new BTSExceptionSRFRequestProcessor("No unique ID list found");

            // One call covers the whole list, and its return object is published unchanged.
            UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj =
                    ConnectionToSQLFCP.getInstance().getAllFCPVolumesForUniqueIDs(uniqueIDList);
            getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);

    }

    
}
