/*
 * Builds a request that carries a system name under the key "TVPname" and gives a display label.
 * The constructors store nothing, forward a prebuilt map with a prefix, or store the given system
 * name after the base object is built.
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
public class BTSSRFRequestSQLSystemGetProperties extends BTSSRFRequest
{
	/**
	 * This is the same text used by the other system-name requests, so callers fill it the same
	 * way.
	 */
	public static final String PARM_TVP_NAME= "TVPname";
	
	public BTSSRFRequestSQLSystemGetProperties(BTSWorkunit workunit)
	{
		// Only the class name and workunit are set; no system name is stored.
		super(BTSSRFRequestSQLSystemGetProperties.class.getName(),workunit);
	}

	public BTSSRFRequestSQLSystemGetProperties(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The map and prefix go to the base class unchanged.
		super(params,workunitParent,compPrefix);
	}

	public BTSSRFRequestSQLSystemGetProperties(String sysName, BTSWorkunit workunitParent)
	{
		super(BTSSRFRequestSQLSystemGetProperties.class.getName(),workunitParent);
		// The parameter store exists only after super returns; sysName is stored with no null
		// check.
		putParameter(PARM_TVP_NAME, sysName);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get all properties for z/VM System";
	}

	/**
	 * The body is empty, so this adds nothing for this request.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (properties of a system)
	}

}//end of class
