/*
 * Describes a request that saves a personalization or report for a user. The six-argument
 * constructor names the request after this class and records five parameters: user, name, content,
 * creating user and a global flag turned into text. The other two constructors add no parameters;
 * one names the request by class, the other forwards a caller's map, work unit and process string.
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

public class BTSSRFRequestSQLPersonalizationUpdate extends BTSSRFRequest
{
   
    public static final String PARM_WAVE_USER_NAME = "userName";
    public static final String PARM_PERSONALIZTION_NAME = "personaliztionName";
    public static final String PARM_PERSONALIZTION_CONTENT = "personaliztionContent";
    /**
     * This creator key differs from the "createdByUser" key in the lock request, so code reading a
     * creator must use this constant for this request.
     */
    public static final String PARM_PERSONALIZTION_CREATE_USER = "personaliztionCreateUser";
    public static final String PARM_PERSONALIZTION_ISGLOBAL = "personaliztionIsGlobal";

    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLPersonalizationUpdate(BTSWorkunit wu) {
        super (BTSSRFRequestSQLPersonalizationUpdate.class.getName(), wu);
    }
   
    public BTSSRFRequestSQLPersonalizationUpdate(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    public BTSSRFRequestSQLPersonalizationUpdate(String waveUser,
                                    String name,
                                    String content,
                                    String createUser,
                                    Boolean isGlobal,
                                    BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLPersonalizationUpdate.class.getName(), in_wu);
        
        putParameter(PARM_WAVE_USER_NAME, waveUser);
        putParameter(PARM_PERSONALIZTION_NAME, name);
        putParameter(PARM_PERSONALIZTION_CONTENT, content);
        putParameter(PARM_PERSONALIZTION_CREATE_USER, createUser);
        // isGlobal must not be null, because toString() on a null Boolean throws
        // NullPointerException; Boolean.TRUE becomes the text "true".
        putParameter(PARM_PERSONALIZTION_ISGLOBAL, isGlobal.toString());

    }
    @Override
    public void setObjectIDtoTypeMap() {

    }
    @Override
    public String getSimpleName() {
        return "add personaliztion/report";
    }
    
}
