/*
 * Builds a request that carries one system name under the key "TVPname" and labels itself for
 * display. It has the same three constructor paths as the other requests in this package: a
 * workunit alone, a prebuilt parameter map, or a name plus a parent workunit.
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
public class BTSSRFRequestSQLRealDeviceGetAllForSystem extends BTSSRFRequest
{
	/**
	 * Four other requests shown here use the same key text, so one parameter name works for all of
	 * them.
	 */
	public static final String PARM_TVP_NAME= "TVPname";
		
	public BTSSRFRequestSQLRealDeviceGetAllForSystem(BTSWorkunit workunit)
	{
		// Only the class name and workunit reach the base class; no parameter is stored.
		super(BTSSRFRequestSQLRealDeviceGetAllForSystem.class.getName(),workunit);
	}

	public BTSSRFRequestSQLRealDeviceGetAllForSystem(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The map and prefix pass through unchanged, and the class name is not supplied.
		super(params,workunitParent,compPrefix);
	}
	
	public BTSSRFRequestSQLRealDeviceGetAllForSystem(String tvpName, BTSWorkunit workunitParent)
	{
		super(BTSSRFRequestSQLRealDeviceGetAllForSystem.class.getName(),workunitParent);
		// This runs after super has built the base object; tvpName is stored as given.
		putParameter(PARM_TVP_NAME, tvpName);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get all Real Devices for system";
	}

	/**
	 * The body is empty, so this request registers nothing.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (all devices for system)
	}

}//end of class
