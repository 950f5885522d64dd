package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Get descriptor of WAVEUSERPROFILE by LDAP name
 * 
 * Input parameters:
 * - LDAPname, String, Wave user profile LDAP name
 */

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLWaveUserProfileGetDescByLDAP extends BTSSRFRequest
{
    /**
     * The key string is "LDAPname", with upper-case LDAP. Maps given to the map constructor must
     * match it exactly.
     */
    final public static String PARM_WAVE_USER_PROFILE_LDAP = "LDAPname";
    
    
    /**
     * Constructor
     * @param workunit BTSWorkunit
     */
    public BTSSRFRequestSQLWaveUserProfileGetDescByLDAP(BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLWaveUserProfileGetDescByLDAP.class.getName(), workunit);
    }
    
    /**
     * Constructor from a parameter map
     * @param map HashMap<String, Object>, request parameters
     * @param workunit BTSWorkunit
     * @param name String, class name
     */
    public BTSSRFRequestSQLWaveUserProfileGetDescByLDAP(HashMap<String, Object> map, BTSWorkunit workunit, String name)
    {
        super(map, workunit, name);
    }
    

    /**
     * Class Contructor
     * @param ldapName - String
     * @param workunit - BTSWorkunit
     */
    public BTSSRFRequestSQLWaveUserProfileGetDescByLDAP(String ldapName, BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLWaveUserProfileGetDescByLDAP.class.getName(), workunit);
        // The LDAP name is stored as given, under the LDAPname key.
        this.putParameter(BTSSRFRequestSQLWaveUserProfileGetDescByLDAP.PARM_WAVE_USER_PROFILE_LDAP, ldapName);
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
        // Fixed label for this request type. It does not include the LDAP name.
        return "get descriptor for waveuser profile by LDAP";
    }
}
