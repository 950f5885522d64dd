/*
 * Fetches common properties of DASD regions for one directory. process reads "directoryID" and
 * throws when it is null or blank. It converts the value with WAVEconv.str2int and throws again
 * when the number is negative. Otherwise it stores the region SQL singleton's return object, a map
 * of maps, under "BTSMessageToSend" in the work unit's common request data map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLDASDRegionGetAllCommonDirectoryProcessor extends BTSSRFRequestProcessor {
    /**
     * Process
     * @throws BTSExceptionSRFRequestProcessor 
     */
    @Override
    protected void process() throws BTSExceptionSRFRequestProcessor {
        String dirID = (String)this.getRequest().getParameterValue("directoryID");
        
        if ((dirID == null) || (dirID.trim().length() == 0)) {
            throw new BTSExceptionSRFRequestProcessor("No directory ID found");
        } else {
            // The conversion runs only after the blank check, so str2int never receives null or a
            // whitespace-only string.
            Integer directory = WAVEconv.str2int(dirID);
            
            // Only a negative result is refused; zero and positive directory IDs go on to the
            // query.
            if (directory < 0) {
                throw new BTSExceptionSRFRequestProcessor("Invalid directory ID found");
            } else {
                UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObj = ConnectionToSQLDasdRegions.getInstance().getAllCommonPropertiesForDASDRegions(directory);
                // The return object is stored without a status check, so a failed query is
                // reported through it.
                this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);   
            }
        }
    }
}
