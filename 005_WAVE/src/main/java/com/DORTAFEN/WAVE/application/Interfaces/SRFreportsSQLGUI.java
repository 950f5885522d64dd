/*
 * Reads report templates and checks report names through the WAVEBTSConnectionManager singleton.
 * Each method builds a BTSWorkunitSRF with a new client ID, adds one report-template request,
 * calls submitAndWait and casts the returned data. The two load methods return null when the
 * result ends in error, while isReportExistByName returns true in that case.
 */
package com.DORTAFEN.WAVE.application.Interfaces;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLReportTemplateGetAll;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLReportTemplateGetByID;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLReportTemplateIsExists;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.SRF.SRFReportManagerSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class SRFreportsSQLGUI implements SRFReportManagerSQL {

    /**
     * Returns the report template rows as a List of maps; only the List type is checked by the
     * cast.
     */
    @Override
    public List<HashMap<String, Object>> loadAllReports(){
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Reports For User");
        BTSSRFRequestSQLReportTemplateGetAll req = new BTSSRFRequestSQLReportTemplateGetAll(sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            return (List<HashMap<String, Object>>) retobj.getReturnData();
        }
        return null;
    }

    /**
     * 2.	Name: loadReportTemplate()
     * 3.	Input parameter: int
     * 4.	Return Value: java.util.HashMap<String, Object>
     * 5.	Description: Method loadReportTemplate should return information about report specified by ID.
     */
    @Override
    public HashMap<String, Object> loadReportTemplate(int reportID){
        // The int reportID is passed to the request as is, and the request runs in its own work
        // unit.
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "get All Reports For User");
        BTSSRFRequestSQLReportTemplateGetByID req = new BTSSRFRequestSQLReportTemplateGetByID(reportID, sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            // Yields null either when the data is null or when no match comes back as null, just
            // as on error.
            return (HashMap<String, Object>) retobj.getReturnData();
        }
        return null;
    }



    /**
     * 2.	Name: isReportExistByName()
     * 3.	Input parameter: String
     * 4.	Return Value: boolean
     * 5.	Description: Method isReportExistByName should return true if report with name specified is already exist
     */


    @Override
    public boolean isReportExistByName(String name){
        // A true result on this path can come either from the request finding the name or from the
        // work unit failing, so true alone does not prove that a report exists.
        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Check if report exists");
        BTSSRFRequestSQLReportTemplateIsExists req = new BTSSRFRequestSQLReportTemplateIsExists(name, sqlWU);
        sqlWU.addRequest(req);

        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
        if (!retobj.isEndedError()) {
            // Casting Object to boolean unboxes through Boolean, so the data must be a non-null
            // Boolean for this line to succeed.
            return (boolean) retobj.getReturnData();
        }
        // on error the report is treated as existing
        return true;
    }




}
