/*
 * Describes a request that gets one profile by directory ID and profile name. The two-value
 * constructor names the request after this class, then stores the ID as decimal text and the name
 * as given. The map constructor instead forwards a supplied map, work unit and process string.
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

public class BTSSRFRequestSQLProfileGetCommonByDirAndName extends BTSSRFRequest
{
    public static final String PARM_DIRECTORY_ID = "directoryID";
    /**
     * Same key text as PARM_PROFILE_NAME in the specific-profile request.
     */
    public static final String PARM_PROFILE_NAME = "profileName";
    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLProfileGetCommonByDirAndName(BTSWorkunit wu) {
        super (BTSSRFRequestSQLProfileGetCommonByDirAndName.class.getName(), wu);
    }
   
    public BTSSRFRequestSQLProfileGetCommonByDirAndName(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    public BTSSRFRequestSQLProfileGetCommonByDirAndName(Integer dirId,
                                    String profileName,
                                    BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLProfileGetCommonByDirAndName.class.getName(), in_wu);
        
        // dirId must not be null, because toString() is called on it; an ID of 7 with name "p"
        // gives "7" and "p" under the two keys.
        putParameter(PARM_DIRECTORY_ID, dirId.toString());
        putParameter(PARM_PROFILE_NAME, profileName);
    }
    @Override
    public void setObjectIDtoTypeMap() {

    }
    @Override
    public String getSimpleName() {
        return "get profile for directory and name";
    }
    

}
