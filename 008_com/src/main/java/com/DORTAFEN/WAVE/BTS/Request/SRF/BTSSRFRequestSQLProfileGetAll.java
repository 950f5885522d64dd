/*
 * Describes a request that gets all profiles in one system. Its string constructor names the
 * request after this class and stores the system name under PARM_TVP_NAME; the map constructor
 * forwards a given map, work unit and process string unchanged.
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

public class BTSSRFRequestSQLProfileGetAll extends BTSSRFRequest
{
    /**
     * Key text "TVPname" is shared with the specific-profile request, which also stores the system
     * name under it.
     */
    public static final String PARM_TVP_NAME = "TVPname";

    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLProfileGetAll(BTSWorkunit wu) {
        super (BTSSRFRequestSQLProfileGetAll.class.getName(), wu);
    }
   
    public BTSSRFRequestSQLProfileGetAll(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    public BTSSRFRequestSQLProfileGetAll(String sysName,
                                    BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLProfileGetAll.class.getName(), in_wu);
        
        // The argument is called sysName but goes in under the TVPname key.
        putParameter(PARM_TVP_NAME, sysName);
    }
    @Override
    public void setObjectIDtoTypeMap() {

    }
    @Override
    public String getSimpleName() {
        return "get all profiles in system";
    }
    

}
