package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * SRF getAll Waveuser Permissions
 * 
 * Input parameters:
 * - queryType - String, "User" or "Profile"
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWaveUserPermissionsGetAll extends BTSSRFRequest
{
    /**
     * A single key selects between user and profile permissions. Its expected values are the two
     * constants that follow.
     */
    final public static String PARM_QUERY_TYPE = "queryType";
	/**
	 * Values are case-sensitive strings: "User" and "Profile", not "user" or "USER".
	 */
	final public static String QUERY_TYPE_USER = "User";
	final public static String QUERY_TYPE_PROFILE = "Profile";
    
    /**
     * Constructor
     * @param workunit BTSWorkunit
     */
    public BTSSRFRequestSQLWaveUserPermissionsGetAll(BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLWaveUserPermissionsGetAll.class.getName(), workunit);
    }

    /**
     * Constructor from a parameter map
     * @param map HashMap<String, Object>, request parameters
     * @param workunit BTSWorkunit
     * @param name String, class name
     */
    public BTSSRFRequestSQLWaveUserPermissionsGetAll(HashMap<String, Object> map, BTSWorkunit workunit, String name)
    {
        super(map, workunit, name);
    }
    
	/**
     * Constructor BTSSRFRequestSQLWaveUserPermissionsGetAll
     * @param queryType String
     * @param workunit BTSWorkunit
	 */
    public BTSSRFRequestSQLWaveUserPermissionsGetAll(String queryType, BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLWaveUserPermissionsGetAll.class.getName(), workunit);
        // The queryType is stored as given. This constructor does not compare it with
        // QUERY_TYPE_USER or QUERY_TYPE_PROFILE.
        this.putParameter(BTSSRFRequestSQLWaveUserPermissionsGetAll.PARM_QUERY_TYPE, queryType);
    }

    /** Implementation does nothing */
    public void setObjectIDtoTypeMap()
    {
    }
    
    /**
     * @see com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest#getSimpleName()
     */
    public String getSimpleName()
    {
		return "Get all permissions for users";
    }
}
