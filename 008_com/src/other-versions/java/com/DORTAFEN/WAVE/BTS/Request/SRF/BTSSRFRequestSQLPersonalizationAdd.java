/*
 * Describes a request that adds a personalization or report of a given type for a user. The
 * six-argument constructor names the request after this class and records user, type, name,
 * content and a global flag as five parameters, with the flag turned into text. Unlike the update
 * request it carries a type and no creating user. The other constructors add no parameters.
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

public class BTSSRFRequestSQLPersonalizationAdd extends BTSSRFRequest
{
    public static final String PARM_WAVE_USER_NAME = "userName";
    /**
     * Among the personalization requests here, only this one has a type key.
     */
    public static final String PARM_PERSONALIZTION_TYPE = "personaliztionType";
    public static final String PARM_PERSONALIZTION_NAME = "personaliztionName";
    public static final String PARM_PERSONALIZTION_CONTENT = "personaliztionContent";
    public static final String PARM_PERSONALIZTION_ISGLOBAL = "personaliztionIsGlobal";

    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLPersonalizationAdd(BTSWorkunit wu) {
        super (BTSSRFRequestSQLPersonalizationAdd.class.getName(), wu);
    }
   
    public BTSSRFRequestSQLPersonalizationAdd(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    public BTSSRFRequestSQLPersonalizationAdd(String waveUser,
                                    String Type,
                                    String name,
                                    String content,
                                    Boolean isGlobal,
                                    BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLPersonalizationAdd.class.getName(), in_wu);
        
        putParameter(PARM_WAVE_USER_NAME, waveUser);
        putParameter(PARM_PERSONALIZTION_TYPE, Type);
        putParameter(PARM_PERSONALIZTION_NAME, name);
        putParameter(PARM_PERSONALIZTION_CONTENT, content);
        // A null isGlobal throws NullPointerException from toString(); Boolean.FALSE is stored as
        // "false".
        putParameter(PARM_PERSONALIZTION_ISGLOBAL, isGlobal.toString());

    }

    /**
     * Returns the same label as the update request, so the label alone does not tell the two
     * apart.
     */
    @Override
    public String getSimpleName() {
        return "add personaliztion/report";
    }
    @Override
    public void setObjectIDtoTypeMap() {

    }

}
