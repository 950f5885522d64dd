package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Request that asks whether a report template with the given name exists. It has no workunit-only
 * constructor.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLReportTemplateIsExists extends BTSSRFRequest
{
	public static final String	PARM_REPORT_NAME		   = "reportName";

	public BTSSRFRequestSQLReportTemplateIsExists(String reportName, BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLReportTemplateIsExists.class.getName(), workunit);
		// The name is stored as given, and this class does not check whether it is empty.
		putParameter(PARM_REPORT_NAME, reportName);
	}
	
	/**
	 * @param parms - A Hash Map of parameters for this request
	 * @param workunit - The work unit within which this request is dispatched
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLReportTemplateIsExists(HashMap<String, Object> parms, BTSWorkunit workunit, String className)
	{
		super(parms, workunit, className);
	}

	@Override
	public String getSimpleName()
	{
		return "is report exists";
	}

	// Left empty because this request maps no object IDs to types.
	@Override
	public void setObjectIDtoTypeMap()
	{
	}

}
