/*
 * Builds a request that carries one device unique identifier under the key "deviceUniqueID" and
 * gives a display label. The constructors either leave the parameters empty, take a ready
 * parameter map with a prefix, or store the supplied identifier after the base object is built.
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
public class BTSSRFRequestSQLRealDeviceGetAllForUniqueID extends BTSSRFRequest
{
	/**
	 * The constant's name repeats "ID", but callers must use it exactly as written, and its value
	 * is the text "deviceUniqueID".
	 */
	public static final String PARM_DEVICE_UNIQUE_ID_ID= "deviceUniqueID";
	
	public BTSSRFRequestSQLRealDeviceGetAllForUniqueID(BTSWorkunit workunit)
	{
		// The fully qualified class name identifies the request type; no parameters are put.
		super(BTSSRFRequestSQLRealDeviceGetAllForUniqueID.class.getName(),workunit);
	}

	public BTSSRFRequestSQLRealDeviceGetAllForUniqueID(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The caller's map is handed to the base class as is, with no key validation here.
		super(params,workunitParent,compPrefix);
	}
	
	public BTSSRFRequestSQLRealDeviceGetAllForUniqueID(String uniqueID, BTSWorkunit workunitParent)
	{
		super(BTSSRFRequestSQLRealDeviceGetAllForUniqueID.class.getName(),workunitParent);
		// The identifier is stored unchanged after super completes; no null check is made.
		putParameter(PARM_DEVICE_UNIQUE_ID_ID, uniqueID);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get all Real Devices for unique ID";
	}

	/**
	 * The body is empty, so calling it has no effect for this request.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (all devices for unique ID)
	}

}//end of class
