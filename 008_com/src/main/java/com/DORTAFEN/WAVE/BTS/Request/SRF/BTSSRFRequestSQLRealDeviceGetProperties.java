/*
 * Builds a request that carries one device identifier under the key "realDeviceID" and gives a
 * display label. A caller can create it with only a workunit, with a parameter map and prefix, or
 * with the identifier and a parent workunit, and in that last case the identifier is stored as a
 * parameter.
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
public class BTSSRFRequestSQLRealDeviceGetProperties extends BTSSRFRequest
{
	/**
	 * The third constructor writes the identifier under this key.
	 */
	public static final String PARM_REAL_DEVICE_ID= "realDeviceID";
	
	public BTSSRFRequestSQLRealDeviceGetProperties(BTSWorkunit workunit)
	{
		// The request is named by class name only and carries no parameters yet.
		super(BTSSRFRequestSQLRealDeviceGetProperties.class.getName(),workunit);
	}

	public BTSSRFRequestSQLRealDeviceGetProperties(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The map, parent and prefix pass straight through to the base class.
		super(params,workunitParent,compPrefix);
	}
	
	public BTSSRFRequestSQLRealDeviceGetProperties(String realDeviceID, BTSWorkunit workunitParent)
	{
		super(BTSSRFRequestSQLRealDeviceGetProperties.class.getName(),workunitParent);
		// The value is stored after super returns, because the parameter store exists only then.
		putParameter(PARM_REAL_DEVICE_ID, realDeviceID);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get all properties for a Real Device";
	}

	/**
	 * The body is empty, so this request type adds no entries.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (all properties for a device)
	}

}//end of class
