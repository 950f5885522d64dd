package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Get descriptor of WAVEUSERPROFILE by Id
 * 
 * Input parameters:
 * - profID, Wave user profile Id as string
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWaveUserProfileGetDesc extends BTSSRFRequest
{
    /**
     * The profile ID is kept under this key as a string, not as a number. Maps given to the map
     * constructor should follow that form.
     */
    final public static String PARM_WAVE_USER_PROFILE_ID = "profID";
    
    /**
     * Constructor
     * @param workunit BTSWorkunit
     */
    public BTSSRFRequestSQLWaveUserProfileGetDesc(BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLWaveUserProfileGetDesc.class.getName(), workunit);
    }
    
    /**
     * Constructor from a parameter map
     * @param map HashMap<String, Object>, request parameters
     * @param workunit BTSWorkunit
     * @param name String, class name
     */
    public BTSSRFRequestSQLWaveUserProfileGetDesc(HashMap<String, Object> map, BTSWorkunit workunit, String name)
    {
        super(map, workunit, name);
    }
    

    /**
     * Class Contructor
     * @param wUserProfileID Integer
     * @param workunit BTSWorkunit
     */
    public BTSSRFRequestSQLWaveUserProfileGetDesc(Integer wUserProfileID, BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLWaveUserProfileGetDesc.class.getName(), workunit);
        // The Integer becomes its decimal string, e.g. 42 is stored as "42". A null wUserProfileID
        // throws NullPointerException here before anything is stored.
        this.putParameter(BTSSRFRequestSQLWaveUserProfileGetDesc.PARM_WAVE_USER_PROFILE_ID, wUserProfileID.toString());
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
        return "get descriptor for waveuser profile";
    }
}
