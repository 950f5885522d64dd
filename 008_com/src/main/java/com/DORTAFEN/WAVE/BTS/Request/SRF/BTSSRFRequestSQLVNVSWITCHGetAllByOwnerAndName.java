package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Get all instances of VNVSWITCH by system and vswitch name and owner
 * 
 * Input parameters: 
 * - TVPname, string, name of the host
 * - VNname, string, object name of the vswitch
 * - VNowner, string, vswitch object owner
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName extends BTSSRFRequest
{
    /**
     * These key strings name the entries in the parameter map. A map given to the map constructor
     * must use the same keys, so changing a value here breaks requests built either way.
     */
    final public static String PARM_VN_NAME = "VNname";
    final public static String PARM_VN_OWNER = "VNowner";
    final public static String PARM_TVP_NAME = "TVPname";
    
    /**
     * Constructor
     * @param workunit  BTSWorkunit
     */
    public BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName(BTSWorkunit workunit)
    {
        // Passes this class's fully qualified name as the request name. This constructor stores no
        // parameters.
        super(BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName.class.getName(), workunit);
    }
    
    /**
     * Constructor from a parameter map
     * @param map       HashMap<String, Object>, request parameters
     * @param workunit  BTSWorkunit
     * @param name      String, class name
     */
    public BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName(HashMap<String, Object> map, BTSWorkunit workunit, String name)
    {
        // The name is passed through unchanged. Nothing here checks that it equals this class's
        // name.
        super(map, workunit, name);
    }
    
    
    /**
     * Constructor BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName
     * @param vSwitchName String; name of the vswitch
     * @param vSwitchOwner String; owner of the vswitch
     * @param hostName String; name of the host
     * @param workunit BTSWorkunit; parent workunit
     */
    public BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName(String vSwitchName, String vSwitchOwner, String hostName, BTSWorkunit workunit)
    {
        super(BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName.class.getName(), workunit);
        
        // Arguments arrive as name, owner, host, but the host name is stored first and goes under
        // TVPname, not under one of the VN keys.
        this.putParameter(BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName.PARM_TVP_NAME, hostName);
        this.putParameter(BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName.PARM_VN_NAME, vSwitchName);
        this.putParameter(BTSSRFRequestSQLVNVSWITCHGetAllByOwnerAndName.PARM_VN_OWNER, vSwitchOwner);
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
        return "get VSWITCH by name and owner";
    }
}
