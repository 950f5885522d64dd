/*
 * Loads project lists through the WAVEBTSConnectionManager singleton. Each of the two methods
 * draws a new client ID, wraps a single request in a BTSWorkunitSRF, submits it with submitAndWait
 * and casts the data to a List of String maps. The class keeps no state, so the two calls are
 * independent. Both return null when the work unit ends in error.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProjectGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProjectGetAllinScope;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFprojectSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class SRFprojectSQLGUI implements SRFprojectSQL {

    /**
     *Loads all projects.
     */
    @Override
    public List<HashMap<String, String>> loadAllProjects(){
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All projects");
        BTSSRFRequestSQLProjectGetAll req = new BTSSRFRequestSQLProjectGetAll(sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            return (List<HashMap<String, String>>) retobj.getReturnData();
        }
        return null;
    }

    /**
     * Same sequence as loadAllProjects; only the request type differs,
     * BTSSRFRequestSQLProjectGetAllinScope instead of BTSSRFRequestSQLProjectGetAll.
     */
    @Override
    public List<HashMap<String, String>> loadAllProjectsInScope(){
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All projects in scope");
        BTSSRFRequestSQLProjectGetAllinScope req = new BTSSRFRequestSQLProjectGetAllinScope(sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        // A null return cannot be told apart from successful null data, because both reach the
        // caller as null.
        if (!retobj.isEndedError()) {
            return (List<HashMap<String, String>>) retobj.getReturnData();
        }
        return null;
    }
}
