/*
 * Loads all parameters as a String-to-String map by wrapping one BTSSRFRequestSQLParametersGetAll
 * in a new BTSWorkunitSRF and running it through the WAVEBTSConnectionManager singleton. It
 * returns the cast map, or null when the result ends in error.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLParametersGetAll;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFparametersSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class SRFparametersSQLGUI implements SRFparametersSQL {

    /**
     * Loads all parameters.
     */
    @Override
    public HashMap<String, String> loadAllParameters(){
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All parameters");
        BTSSRFRequestSQLParametersGetAll req = new BTSSRFRequestSQLParametersGetAll(sqlWU);
        // The request must be added before submitAndWait so that the submitted work unit carries
        // it.
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            // The cast checks only the HashMap type; keys and values are seen as Strings only when
            // they are read.
            return (HashMap<String, String>) retobj.getReturnData();
        }
        return null;
    }


}
