package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * SRF DEQ Force
 * 
 * Input parameters:
 * - wrsResource: string
 */

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWRSDEQForce extends BTSSRFRequest
{
	/**
	 * Same resource key as the other WRS requests. Unlike BTSSRFRequestSQLWRSDEQ, this request
	 * carries no user name or user type.
	 */
	final public static String PARM_WRS_RESOURCE = "wrsResource";
	
	/**
	 * Constructor
	 * @param workunit BTSWorkunit
	 */
	public BTSSRFRequestSQLWRSDEQForce(BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLWRSDEQForce.class.getName(), workunit);
	}
	
	/**
	 * Constructor from a parameter map
	 * @param map HashMap<String, Object>, request parameters
	 * @param workunit BTSWorkunit
	 * @param name String, class name
	 */
	public BTSSRFRequestSQLWRSDEQForce(HashMap<String, Object> map, BTSWorkunit workunit, String name)
	{
		super(map, workunit, name);
	}
	
	/**
	 * Class Contructor
	 * 
	 * @param resource - String
	 * @param workunit - BTSWorkunit
	 */
	public BTSSRFRequestSQLWRSDEQForce(String resource, BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLWRSDEQForce.class.getName(), workunit);
		// Only the resource is stored, as given.
		this.putParameter(BTSSRFRequestSQLWRSDEQForce.PARM_WRS_RESOURCE, resource);
	}

	/** Implementation does nothing */
	public void setObjectIDtoTypeMap()
	{
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest#getSimpleName()
	 */
	public String getSimpleName()
	{
		// Fixed label for this request type. It includes no parameter values.
		return "WRS DEQ Force";
	}
}
