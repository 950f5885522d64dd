/*
 * Builds a request that carries a system name under the key "TVPname" and gives a display label.
 * Like its neighbours, it can be built from a workunit alone, from a parameter map with a prefix,
 * or from a system name and a parent workunit, and in that last case the name is stored.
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
public class BTSSRFRequestSQLSystemGetUtilization extends BTSSRFRequest
{
	/**
	 * The key text matches the system-name key in the other requests here.
	 */
	public static final String PARM_TVP_NAME= "TVPname";
	
	public BTSSRFRequestSQLSystemGetUtilization(BTSWorkunit workunit)
	{
		// The request is named by the fully qualified class name, and no parameter is set.
		super(BTSSRFRequestSQLSystemGetUtilization.class.getName(),workunit);
	}

	public BTSSRFRequestSQLSystemGetUtilization(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The caller's map reaches the base class unchanged.
		super(params,workunitParent,compPrefix);
	}
	
	public BTSSRFRequestSQLSystemGetUtilization(String sysName, BTSWorkunit workunitParent)
	{
		super(BTSSRFRequestSQLSystemGetUtilization.class.getName(),workunitParent);
		
		// This runs after super, since the store belongs to the base object; the name is not
		// validated.
		putParameter(PARM_TVP_NAME, sysName);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get utilization for z/VM System";
	}

	/**
	 * The body is empty, so calling it has no effect.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (utilization of a system)
	}

}//end of class
