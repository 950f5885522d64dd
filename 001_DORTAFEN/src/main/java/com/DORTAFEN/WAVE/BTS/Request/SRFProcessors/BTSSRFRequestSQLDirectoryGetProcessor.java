/*
 * Returns the properties of one directory chosen by the directoryID request parameter. process
 * rejects a blank or negative ID and converts it to an integer. It then fetches the directory's
 * property map from the SQL directory store and stores that result under BTSMessageToSend in the
 * work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDirectory;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright("" +
        "Licensed Materials - Property of Examplesoft 5648-AE1 " +
        "(c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSSRFRequestSQLDirectoryGetProcessor extends BTSSRFRequestProcessor {

    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        //Extracting directoryID value from request
        String dirIDstr = (String) getRequest().getParameterValue("directoryID");
        //If it's empty there's no parseable object to process and we throw an exception
        if (dirIDstr == null || dirIDstr.trim().length() == 0)
            throw new BTSExceptionSRFRequestProcessor("No Directory ID found");

        // The store is queried with the converted number rewritten as text, not with the raw
        // parameter string.
        Integer dirID = WAVEconv.str2int(dirIDstr);
        // Any negative result, e.g. -5, throws before the database is touched.
        if (dirID < 0)
            throw new BTSExceptionSRFRequestProcessor("Invalid Directory ID found");

        //Retrieve object from DB
        UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLDirectory.getInstance().getAllPropertiesForDirectory("" + dirID);
        getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
    }

}
