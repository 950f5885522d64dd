package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * SRF WRS Check
 * 
 * Input parameters:
 * - wrsResource: string
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWRSCheck extends BTSSRFRequest
{
    /**
     * "wrsResource" is the same key string used by the DEQ, DEQ Force and ENQ requests, so every
     * WRS request that takes a resource stores it under one name.
     */
    final public static String PARM_WRS_RESOURCE = "wrsResource";
    
    /**
     * Constructor
     * @param workunit BTSWorkunit
     */
    public BTSSRFRequestSQLWRSCheck(BTSWorkunit workunit)
    {
        // Passes this class's fully qualified name as the request name. No resource is stored.
        super(BTSSRFRequestSQLWRSCheck.class.getName(), workunit);
    }
    
    /**
     * Constructor from a parameter map
     * @param map HashMap<String, Object>, request parameters
     * @param workunit BTSWorkunit
     * @param name String, class name
     */
    public BTSSRFRequestSQLWRSCheck(HashMap<String, Object> map, BTSWorkunit workunit, String name)
    {
        super(map, workunit, name);
    }
    
	/**
	 * Class Contructor
	 * 
	 * @param resource - String
	 * @param workunit - BTSWorkunit
	 */
    public BTSSRFRequestSQLWRSCheck(String resource, BTSWorkunit workunit)
	{
        super(BTSSRFRequestSQLWRSCheck.class.getName(), workunit);
        // The resource string is passed to putParameter exactly as given.
        this.putParameter(BTSSRFRequestSQLWRSCheck.PARM_WRS_RESOURCE, resource);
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
		return "WRS Check";
	}
}
