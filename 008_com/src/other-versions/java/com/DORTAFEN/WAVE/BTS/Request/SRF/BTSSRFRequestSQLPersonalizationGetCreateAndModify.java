/*
 * Describes a request that gets creation and update data for a personalization or report, picked
 * out by name and creating user. The two-string constructor names the request after this class and
 * records both values; the map constructor forwards a supplied map, work unit and process string
 * unchanged.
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

public class BTSSRFRequestSQLPersonalizationGetCreateAndModify extends BTSSRFRequest
{
    public static final String PARM_PERSONALIZTION_NAME = "personaliztionName";
    /**
     * Uses the same key texts as the delete request, so both identify an entry by name and
     * "personaliztionCreateUser".
     */
    public static final String PARM_PERSONALIZTION_CREATE_USER = "personaliztionCreateUser";

    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLPersonalizationGetCreateAndModify(BTSWorkunit wu) {
        // Class.getName() gives the fully qualified class name, not the simple name, as the first
        // argument.
        super (BTSSRFRequestSQLPersonalizationGetCreateAndModify.class.getName(), wu);
    }
   
    public BTSSRFRequestSQLPersonalizationGetCreateAndModify(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    public BTSSRFRequestSQLPersonalizationGetCreateAndModify(String name,
                                    String createUser,
                                    BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLPersonalizationGetCreateAndModify.class.getName(), in_wu);
        
        putParameter(PARM_PERSONALIZTION_NAME, name);
        putParameter(PARM_PERSONALIZTION_CREATE_USER, createUser);
    }
    @Override
    public void setObjectIDtoTypeMap() {

    }
    @Override
    public String getSimpleName() {
        return "get create and aupdate for personaliztion/report";
    }
    

}
