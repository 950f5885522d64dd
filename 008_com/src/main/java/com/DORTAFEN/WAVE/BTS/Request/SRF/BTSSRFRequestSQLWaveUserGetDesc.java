package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Get descriptor of WAVEUSER by name
 * 
 * Input parameters:
 * - userName, String, wave user name
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWaveUserGetDesc extends BTSSRFRequest
{
    /**
     * "userName" is also the key in BTSSRFRequestSQLWaveUserGetPermission. Both requests read the
     * user name from the same map entry.
     */
    final public static String PARM_WAVE_USER_NAME = "userName";
    
    /**
     * Constructor
     * @param workunit BTSWorkunit
     */
    public BTSSRFRequestSQLWaveUserGetDesc(BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLWaveUserGetDesc.class.getName(), workunit);
    }
    
    /**
     * Constructor from a parameter map
     * @param map HashMap<String, Object>, request parameters
     * @param workunit BTSWorkunit
     * @param name String, class name
     */
    public BTSSRFRequestSQLWaveUserGetDesc(HashMap<String, Object> map, BTSWorkunit workunit, String name)
    {
        super(map, workunit, name);
    }
    

    /**
     * @param wUserName - String, user name
     * @param workunit - BTSWorkunit
     */
    public BTSSRFRequestSQLWaveUserGetDesc(String wUserName, BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLWaveUserGetDesc.class.getName(), workunit);
        // The user name is stored as given, under the userName key.
        this.putParameter(BTSSRFRequestSQLWaveUserGetDesc.PARM_WAVE_USER_NAME, wUserName);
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
        return "get descriptor for waveuser";
    }
}
