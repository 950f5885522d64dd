/*
 * Builds a request with no parameters of its own, only a class name or a passed-in map, and a
 * display label. There are two constructors, and neither declares or puts any key.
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
public class BTSSRFRequestSQLSystemGetAll extends BTSSRFRequest
{
	public BTSSRFRequestSQLSystemGetAll(BTSWorkunit workunit)
	{
		// The fully qualified class name and workunit are the only inputs, and no parameter is
		// stored.
		super(BTSSRFRequestSQLSystemGetAll.class.getName(),workunit);
	}

	public BTSSRFRequestSQLSystemGetAll(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// Any keys present in the caller's map reach the base class unchanged.
		super(params,workunitParent,compPrefix);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get all z/VM systems";
	}

	/**
	 * The body is empty, so nothing is registered.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (all z/VM systems)
	}
}//end of class
