/*
 * Serves report templates to the SRF report manager interface: all reports, one report by database
 * ID, and a check whether a name is taken. The list and single-report queries pass the arguments
 * true and null to the query layer, and like the other loaders they return null on a flagged
 * error.
 */
package com.DORTAFEN.WAVE.BTS.SRF.interfaces;

import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLReports;
import com.DORTAFEN.WAVE.Interface.SRF.SRFReportManagerSQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems "+
        "5648-AE1 (c) Copyright Acme Systems 2015.  All Rights Reserved."+
        " US Government Users Restricted Rights - Use, duplication"+
        " or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class SRFreportsSQLBTS implements SRFReportManagerSQL
{
	
	@Override
	public List<HashMap<String, Object>> loadAllReports()
	{
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLReports.getInstance().getAllReportsInScope(true, null);
		if(!retObj.isEndedError())
        {
           	return retObj.getReturnData();
        }
        return null;
	}

	@Override
	public HashMap<String, Object> loadReportTemplate(int reportID)
	{
		UnifiedExternalReturnObject<HashMap<String, Object>> retObj = ConnectionToSQLReports.getInstance().getReportByDBID(reportID, true, null);
		if(!retObj.isEndedError())
        {
           	return retObj.getReturnData();
        }
        return null;
	}

	@Override
	public boolean isReportExistByName(String name)
	{
		UnifiedExternalReturnObject<Boolean> retObj = ConnectionToSQLReports.getInstance().isReportExistsByName(name);
		if(!retObj.isEndedError())
        {
           	// The Boolean result is unboxed here, so the query must return non-null data whenever
           	// it reports no error.
           	return retObj.getReturnData();
        }
        // on lookup failure the report is treated as existing
        return true;
	}

}
