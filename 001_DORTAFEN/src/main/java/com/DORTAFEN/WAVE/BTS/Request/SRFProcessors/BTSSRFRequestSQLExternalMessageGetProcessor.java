/*
 * Looks up one external message by rc, rs, call ID and class name. process requires all four
 * request parameters, converts rc and rs to integers and asks the general SQL store for the
 * matching message map. It stores a new return object under BTSMessageToSend in the work unit's
 * common request data map, with code 0 and the map, or with code 8 and no data when nothing comes
 * back.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGeneral;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright("" +
        "Licensed Materials - Property of Examplesoft 5648-AE1 " +
        "(c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLExternalMessageGetProcessor extends BTSSRFRequestProcessor {

    @SuppressWarnings("unchecked")
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String rcStr = (String) getRequest().getParameterValue("rc");
        String rsStr = (String) getRequest().getParameterValue("rs");
        String callID = (String) getRequest().getParameterValue("callID");
        String className = (String) getRequest().getParameterValue("className");

        // Checks run in the order rc, rs, callID, className, so the first missing one decides the
        // exception text. Values are not trimmed here, so a value of only spaces passes.
        if (rcStr == null || rcStr.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("No Message RC");
        } else if (rsStr == null || rsStr.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("No Message RS");
        } else if (callID == null || callID.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("No Message call Id");
        } else if (className == null || className.length() == 0) {
            throw new BTSExceptionSRFRequestProcessor("No Message class Name");
        }
        // rc and rs are converted only after all four are present, and the converted values, not
        // the strings, go to the query.
        Integer rc = WAVEconv.str2int(rcStr);
        Integer rs = WAVEconv.str2int(rsStr);


        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = new UnifiedExternalReturnObject<HashMap<String, Object>>();
        HashMap<String, Object> retData = ConnectionToSQLGeneral.getInstance().getExternalMessageByReturnCode(rc, rs, callID, className);
        // A null map is the only failure signal; the reply then has code 8 and null data.
        if (retData == null) { //error case
            retObj.setReturnCode(8, 0);
            retObj.setReturnData(null);
        } else { //normal case
            retObj.setReturnCode(0, 0);
            retObj.setReturnData(retData);
        }
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }

}
