package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * SRF WRS getAll
 * 
 * Input parameters:
 * - none
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWRSGetAll extends BTSSRFRequest
{
    /**
     * Constructor
     * @param workunit BTSWorkunit
     */
    public BTSSRFRequestSQLWRSGetAll(BTSWorkunit workunit)
    {
        // This request defines no parameter keys, so this constructor and the map constructor are
        // the only ways to build it.
        super(BTSSRFRequestSQLWRSGetAll.class.getName(), workunit);
    }
    
    /**
     * Constructor from a parameter map
     * @param map HashMap<String, Object>, request parameters
     * @param workunit BTSWorkunit
     * @param name String, class name
     */
    public BTSSRFRequestSQLWRSGetAll(HashMap<String, Object> map, BTSWorkunit workunit, String name)
    {
        // The map and name are passed through unchanged, whatever keys the map holds.
        super(map, workunit, name);
    }
    
	
	/*
	 * (non-Javadoc)
	 *
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest#getSimpleName()
	 */
	public String getSimpleName()
	{
		// Fixed label for this request type. It includes no parameter values.
		return "WRS Get All";
	}
	
	/** Implementation does nothing */
    public void setObjectIDtoTypeMap()
	{
	}
}
