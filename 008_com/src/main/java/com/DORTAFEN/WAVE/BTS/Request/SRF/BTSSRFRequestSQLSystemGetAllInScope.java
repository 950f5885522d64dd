/*
 * Builds a request with no parameters of its own and gives a display label. It can be built by
 * class name from a workunit, or from a parameter map with a parent and prefix.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 " +
        "(c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLSystemGetAllInScope extends BTSSRFRequest
{
	
	public BTSSRFRequestSQLSystemGetAllInScope(BTSWorkunit workunit)
	{
		// The fully qualified class name identifies the request, and no parameters are set.
		super(BTSSRFRequestSQLSystemGetAllInScope.class.getName(),workunit);
	}

	public BTSSRFRequestSQLSystemGetAllInScope(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// Keys in the supplied map pass to the base class as they are.
		super(params,workunitParent,compPrefix);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get all z/VM systems in scope";
	}

	/**
	 * The body is empty, so calling it changes nothing.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (all systems in scope)
	}

}//end of class
