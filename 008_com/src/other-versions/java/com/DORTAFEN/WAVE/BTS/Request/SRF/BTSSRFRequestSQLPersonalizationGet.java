/*
 * Describes a request that gets one personalization or report for a user by its ID. The two-string
 * constructor names the request after this class and stores the user and the ID as parameters. The
 * other constructors add none, and one of them forwards a supplied map, work unit and process
 * string.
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

public class BTSSRFRequestSQLPersonalizationGet extends BTSSRFRequest
{
    public static final String PARM_WAVE_USER_NAME = "userName";
    /**
     * The ID is taken and stored as a String, so no number conversion happens here, unlike the
     * directory ID requests.
     */
    public static final String PARM_PERSONALIZTION_ID = "personaliztionID";

    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLPersonalizationGet(BTSWorkunit wu) {
        super (BTSSRFRequestSQLPersonalizationGet.class.getName(), wu);
    }
   
    public BTSSRFRequestSQLPersonalizationGet(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);

    }

    public BTSSRFRequestSQLPersonalizationGet(String waveUser,
                                    String ID,
                                    BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLPersonalizationGet.class.getName(), in_wu);
        
        // User key text is "userName", the same as in the get-all and update personalization
        // requests.
        putParameter(PARM_WAVE_USER_NAME, waveUser);
        putParameter(PARM_PERSONALIZTION_ID, ID);
    }
    @Override
    public void setObjectIDtoTypeMap() {

    }
    
    @Override
    public String getSimpleName() {
        return "get personaliztion/report";
    }
    

}
