package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * SRF WRS data for an enq name
 * 
 * Input parameters:
 * - enqName: string
 */

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWRSDataFor extends BTSSRFRequest
{
	/**
	 * The key is "enqName", not one of the wrs-prefixed keys used by the other WRS requests. Maps
	 * given to the map constructor must use this exact string.
	 */
	final public static String PARM_WRS_ENQ_NAME = "enqName";
	
	/**
	 * Constructor
	 * @param workunit BTSWorkunit
	 */
	public BTSSRFRequestSQLWRSDataFor(BTSWorkunit workunit)
	{
		super(BTSSRFRequestSQLWRSDataFor.class.getName(), workunit);
	}
	
	/**
	 * Constructor from a parameter map
	 * @param map HashMap<String, Object>, request parameters
	 * @param workunit BTSWorkunit
	 * @param name String, class name
	 */
	public BTSSRFRequestSQLWRSDataFor(HashMap<String, Object> map, BTSWorkunit workunit, String name)
	{
		super(map, workunit, name);
	}
	
	
	/**
	 * Class Contructor
	 * 
	 * @param engName - String
	 * @param workunit - BTSWorkunit
	 */
    public BTSSRFRequestSQLWRSDataFor(String engName, BTSWorkunit workunit)
	{
        super(BTSSRFRequestSQLWRSDataFor.class.getName(), workunit);
		// The engName argument is stored under the enqName key as given.
		this.putParameter(BTSSRFRequestSQLWRSDataFor.PARM_WRS_ENQ_NAME, engName);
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
        return "WRSDataFor";
	}
}
