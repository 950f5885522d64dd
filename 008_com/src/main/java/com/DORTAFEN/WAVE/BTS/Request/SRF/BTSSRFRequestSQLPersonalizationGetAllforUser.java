/*
 * Describes a request that gets all personalization entries for one user. The user-name
 * constructor names the request after this class, then records the user under PARM_WAVE_USER_NAME.
 * The map constructor instead forwards an existing map, work unit and process string unchanged.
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

public class BTSSRFRequestSQLPersonalizationGetAllforUser extends BTSSRFRequest
{
    /**
     * Same key text as PARM_WAVE_USER_NAME in the personalization update request, so both carry
     * the user under "userName".
     */
    public static final String PARM_WAVE_USER_NAME = "userName";

    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLPersonalizationGetAllforUser(BTSWorkunit wu) {
        super (BTSSRFRequestSQLPersonalizationGetAllforUser.class.getName(), wu);
    }
   
    public BTSSRFRequestSQLPersonalizationGetAllforUser(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    public BTSSRFRequestSQLPersonalizationGetAllforUser(String waveUser,
                                    BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLPersonalizationGetAllforUser.class.getName(), in_wu);
        
        // Runs after super, as Java requires; the base part must exist before a parameter can be
        // added.
        putParameter(PARM_WAVE_USER_NAME, waveUser);
    }
    @Override
    public void setObjectIDtoTypeMap() {

    }
    @Override
    public String getSimpleName() {
        return "get all personaliztion for user";
    }
    

}
