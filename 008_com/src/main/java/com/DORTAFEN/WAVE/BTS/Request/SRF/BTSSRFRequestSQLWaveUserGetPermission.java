package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Get permissions of a WAVEUSER
 * 
 * Input parameters:
 * - userName, String
 */

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWaveUserGetPermission extends BTSSRFRequest
{
    /**
     * Same key string as BTSSRFRequestSQLWaveUserGetDesc. A map built for one of these requests
     * carries the user name under the key the other one uses.
     */
    final public static String PARM_WAVE_USER_NAME = "userName";
    
    /**
     * Constructor
     * @param workunit BTSWorkunit
     */
    public BTSSRFRequestSQLWaveUserGetPermission(BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLWaveUserGetPermission.class.getName(), workunit);
    }
    
    /**
     * Constructor from a parameter map
     * @param map HashMap<String, Object>, request parameters
     * @param workunit BTSWorkunit
     * @param name String, class name
     */
    public BTSSRFRequestSQLWaveUserGetPermission(HashMap<String, Object> map, BTSWorkunit workunit, String name)
    {
        super(map, workunit, name);
    }
    
    /**
     * Constructor BTSSRFRequestSQLWaveUserGetPermission
     * @param wUserName String, wave user name
     * @param workunit BTSWorkunit
     */
    public BTSSRFRequestSQLWaveUserGetPermission(String wUserName, BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLWaveUserGetPermission.class.getName(), workunit);
        // The user name is stored as given. A null passes straight to putParameter.
        this.putParameter(BTSSRFRequestSQLWaveUserGetPermission.PARM_WAVE_USER_NAME, wUserName);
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
        // Fixed label for this request type. It does not include the user name.
        return "get permissions for waveuser";
    }
}
