/*
 * Builds a request with no parameters of its own and gives a display label. It has only two
 * constructors: one names the request by its class name, and the other forwards a caller's map and
 * prefix.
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
public class BTSSRFRequestSQLSystemGetAllIPaddress extends BTSSRFRequest
{
	
	public BTSSRFRequestSQLSystemGetAllIPaddress(BTSWorkunit workunit)
	{
		// The class name and workunit reach the base class, and no key is put.
		super(BTSSRFRequestSQLSystemGetAllIPaddress.class.getName(),workunit);
	}

	public BTSSRFRequestSQLSystemGetAllIPaddress(HashMap<String, Object> params,
			BTSWorkunit workunitParent, String compPrefix)
	{
		// The caller's map is handed over unchanged, with no key checks.
		super(params,workunitParent,compPrefix);
	}
	
	@Override
	public String getSimpleName()
	{
		return "get all IP addresses for z/VM systems";
	}

	/**
	 * The body is empty, so this has no effect for this request type.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//no SRF calls on returned objects for this call (all systems)
	}
}//end of class
