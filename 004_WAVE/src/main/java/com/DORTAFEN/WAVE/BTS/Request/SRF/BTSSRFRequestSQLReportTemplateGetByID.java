package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Request for one report template by its ID. There is no workunit-only constructor, so every
 * instance built directly carries an ID.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLReportTemplateGetByID extends BTSSRFRequest{
	public static final String	PARM_REPORT_ID				= "reportID";

	public BTSSRFRequestSQLReportTemplateGetByID(int reportID, BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLReportTemplateGetByID.class.getName(), workunit);
		// reportID is passed as an int, not turned into text as the other requests here do with
		// their numbers.
		putParameter(PARM_REPORT_ID, reportID);
	}
	
	/**
	 * @param parms - A Hash Map of parameters for this request
	 * @param workunit - The work unit within which this request is dispatched
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLReportTemplateGetByID(HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		super(parms, workunit, className);
	}

	@Override
	public String getSimpleName()
	{
		return "get report By ID";
	}

	// Left empty because this request maps no object IDs to types.
	@Override
	public void setObjectIDtoTypeMap()
	{
	}

}
