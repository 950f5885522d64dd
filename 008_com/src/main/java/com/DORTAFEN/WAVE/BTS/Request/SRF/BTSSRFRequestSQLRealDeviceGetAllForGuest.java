/*
 * Builds a request that carries one guest identifier to the base request class and labels itself
 * for display. Three constructors cover three cases: a workunit alone, a parameter map with a
 * parent and prefix, or an identifier with a parent workunit.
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
public class BTSSRFRequestSQLRealDeviceGetAllForGuest extends BTSSRFRequest
{
	/**
	 * The third constructor stores the guest identifier under this key, so code that reads the
	 * parameters back must use the same text.
	 */
	public static final String PARM_GUEST_ID= "guestID";
	
	public BTSSRFRequestSQLRealDeviceGetAllForGuest(BTSWorkunit workunit)
	{
		// The request is named by the fully qualified class name,
		// com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLRealDeviceGetAllForGuest, and no
		// parameter is set.
		super(BTSSRFRequestSQLRealDeviceGetAllForGuest.class.getName(),workunit);
	}

	public BTSSRFRequestSQLRealDeviceGetAllForGuest(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The map, parent and prefix go straight to the base class; no class name is passed and no
		// key is checked here.
		super(params,workunitParent,compPrefix);
	}
	
	public BTSSRFRequestSQLRealDeviceGetAllForGuest(String provisioningUserID, BTSWorkunit workunitParent)
	{
		super(BTSSRFRequestSQLRealDeviceGetAllForGuest.class.getName(),workunitParent);
		// This must come after super, because the parameter store belongs to the base object; the
		// value is passed with no null or empty check.
		putParameter(PARM_GUEST_ID, provisioningUserID);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get all Real Devices for guest";
	}

	/**
	 * The body is empty, so calling this does nothing for this request type.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (all devices for guest)
	}

}//end of class
