/*
 * Builds a request for the projects in scope that has no parameters, passing its fully qualified
 * class name as the request identity; the class itself adds no parameter that narrows the scope.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

/*
 * This request will retrieve all projects in scope.
 * */
public class  BTSSRFRequestSQLProjectGetAllinScope extends BTSSRFRequest
{
	/*
	 * By default the request needs to be set when used
	 */
	public BTSSRFRequestSQLProjectGetAllinScope(BTSWorkunit currBTSWorkunit)
	{
		// No parameters are stored, so the workunit is the only input beyond the class name.
		super( BTSSRFRequestSQLProjectGetAllinScope.class.getName(), currBTSWorkunit);
	}

	public BTSSRFRequestSQLProjectGetAllinScope(HashMap<String,Object> source, BTSWorkunit currBTSWorkunit, String strSender)
	{
		super( source, currBTSWorkunit, strSender);
	}

	@Override
	public String getSimpleName() {
		return "get all projects in scope";
	}

	/**
	 * Empty body, so calling it has no effect for this request.
	 */
	@Override
	public void setObjectIDtoTypeMap()
		{	
		}

}
