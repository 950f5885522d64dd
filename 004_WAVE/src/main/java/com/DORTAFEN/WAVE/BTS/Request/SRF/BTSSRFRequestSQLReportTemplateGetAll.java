package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Request for all report templates. It defines no parameter keys, so the workunit-only constructor
 * sets nothing.
 */
@Copyright ( "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo." )
public class BTSSRFRequestSQLReportTemplateGetAll extends BTSSRFRequest{
	public BTSSRFRequestSQLReportTemplateGetAll(BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLReportTemplateGetAll.class.getName(), workunit);
	}
	
	/**
	 * @param parms - A Hash Map of parameters for this request
	 * @param workunit - The work unit within which this request is dispatched
	 * @param className - The name of the request class
	 */
	public BTSSRFRequestSQLReportTemplateGetAll(HashMap<String , Object> parms, BTSWorkunit workunit, String className)
	{
		super(parms, workunit, className);
	}

	@Override
	public String getSimpleName()
	{
		return "get all Reports";
	}

	// Left empty because this request maps no object IDs to types.
	@Override
	public void setObjectIDtoTypeMap()
	{
	}

}
