/*
 * Describes a request labelled as an IAN action on a personalization or report, carrying its name,
 * its creating user and an IAN value. The three-string constructor names the request after this
 * class and records those three values as parameters; the other two constructors add none.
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

public class BTSSRFRequestSQLPersonalizationIAN extends BTSSRFRequest
{
    public static final String PARM_PERSONALIZTION_NAME = "personaliztionName";
    /**
     * Creator key text "createdByUser" matches the lock request, not the
     * "personaliztionCreateUser" key of the delete and update requests.
     */
    public static final String PARM_PERSONALIZTION_CREATOR = "createdByUser";
    public static final String PARM_PERSONALIZTION_IAN = "personaliztionIAN";

    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLPersonalizationIAN(BTSWorkunit wu) {
        super (BTSSRFRequestSQLPersonalizationIAN.class.getName(), wu);
    }
   
    public BTSSRFRequestSQLPersonalizationIAN(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    public BTSSRFRequestSQLPersonalizationIAN(String name,
                                    String createUser,
                                    String IAN,
                                    BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLPersonalizationIAN.class.getName(), in_wu);
        
        putParameter(PARM_PERSONALIZTION_NAME, name);
        putParameter(PARM_PERSONALIZTION_CREATOR, createUser);
        // The IAN value goes in last, as given, under its own key; none of the three strings is
        // converted or checked here.
        putParameter(PARM_PERSONALIZTION_IAN, IAN);

    }
    @Override
    public void setObjectIDtoTypeMap() {

    }
    @Override
    public String getSimpleName() {
        return "IAN personaliztion/report";
    }
    

}
