/*
 * Returns every directory record. process asks the SQL directory store for all directories and
 * stores its result, a list of property maps, unchanged under the BTSMessageToSend key of the work
 * unit's common request data map. No request parameters are read and no per-user filtering is
 * done.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDirectory;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("" +
        "Licensed Materials - Property of Examplesoft 5648-AE1 " +
        "(c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDirectoryGetAllProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        // Whatever the store returns, a failure included, is passed on as is.
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDirectory.getInstance().getAllDirectories();
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }

}
