/*
 * Describes a request that deletes a personalization or report, picked out by its name and
 * creating user. The two-string constructor names the request after this class and stores both
 * values as parameters; the map constructor forwards a supplied map, work unit and process string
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

public class BTSSRFRequestSQLPersonalizationDel extends BTSSRFRequest
{
    public static final String PARM_PERSONALIZTION_NAME = "personaliztionName";
    /**
     * Creator key text matches the update and create-and-modify requests, not the "createdByUser"
     * key of the lock and IAN requests.
     */
    public static final String PARM_PERSONALIZTION_CREATE_USER = "personaliztionCreateUser";


    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLPersonalizationDel(BTSWorkunit wu) {
        super (BTSSRFRequestSQLPersonalizationDel.class.getName(), wu);
    }
   
    public BTSSRFRequestSQLPersonalizationDel(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    public BTSSRFRequestSQLPersonalizationDel(String name,
                                    String createUser,
                                    BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLPersonalizationDel.class.getName(), in_wu);
        
        // Both values are stored as given, name first, then creator.
        putParameter(PARM_PERSONALIZTION_NAME, name);
        putParameter(PARM_PERSONALIZTION_CREATE_USER, createUser);
    }
    @Override
    public void setObjectIDtoTypeMap() {

    }
    @Override
    public String getSimpleName() {
        return "delete personaliztion/report";
    }
    

}
