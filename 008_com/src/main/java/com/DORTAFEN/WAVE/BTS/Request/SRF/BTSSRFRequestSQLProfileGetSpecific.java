/*
 * Describes a request that gets one named profile within one system. The two-string constructor
 * names the request after this class and stores the system name and profile name as parameters;
 * the other two constructors add none.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
        + "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or "
        + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSSRFRequestSQLProfileGetSpecific extends BTSSRFRequest
{
    /**
     * Key text matches PARM_TVP_NAME in the all-profiles request, so both carry the system name
     * under "TVPname".
     */
    public static final String PARM_TVP_NAME = "TVPname";
    public static final String PARM_PROFILE_NAME = "profileName";
    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLProfileGetSpecific(BTSWorkunit wu) {
        super (BTSSRFRequestSQLProfileGetSpecific.class.getName(), wu);
    }
   
    public BTSSRFRequestSQLProfileGetSpecific(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    public BTSSRFRequestSQLProfileGetSpecific(String sysName,
                                              String Profile,
                                    BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLProfileGetSpecific.class.getName(), in_wu);
        
        putParameter(PARM_TVP_NAME, sysName);
        // The profile name is stored as given, after the system name, using the same "profileName"
        // key as the directory-and-name request.
        putParameter(PARM_PROFILE_NAME, Profile);
    }
    @Override
    public void setObjectIDtoTypeMap() {

    }
    @Override
    public String getSimpleName() {
        return "get profile specific";
    }
    

}
