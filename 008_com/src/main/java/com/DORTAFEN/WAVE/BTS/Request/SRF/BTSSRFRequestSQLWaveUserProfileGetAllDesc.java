package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Get descriptors for all instances of WAVEUSERPROFILE
 * 
 * Input parameters:
 * - none
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWaveUserProfileGetAllDesc extends BTSSRFRequest
{
    /**
     * Constructor
     * @param workunit BTSWorkunit
     */
    public BTSSRFRequestSQLWaveUserProfileGetAllDesc(BTSWorkunit workunit)
    {
        // No parameter keys are defined for this request. Only the class name and workunit are
        // set.
        super(BTSSRFRequestSQLWaveUserProfileGetAllDesc.class.getName(), workunit);
    }
    
    /**
     * Constructor from a parameter map
     * @param map HashMap<String, Object>, request parameters
     * @param workunit BTSWorkunit
     * @param name String, class name
     */
    public BTSSRFRequestSQLWaveUserProfileGetAllDesc(HashMap<String, Object> map, BTSWorkunit workunit, String name)
    {
        super(map, workunit, name);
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
        // Fixed label for this request type. It includes no parameter values.
        return "get descriptor for all waveuser profiles";
    }
}
