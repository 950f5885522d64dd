/*
 * Describes a request that fetches parameters and carries no parameters of its own. One
 * constructor names the request after this class and takes a work unit; the other forwards a map,
 * work unit and process string supplied by the caller.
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

public class BTSSRFRequestSQLParametersGetAll extends BTSSRFRequest
{

    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLParametersGetAll(BTSWorkunit wu) {
        // Passes the fully qualified class name from Class.getName(), so the base class receives
        // this type's name.
        super(BTSSRFRequestSQLParametersGetAll.class.getName(), wu);
    }

    public BTSSRFRequestSQLParametersGetAll(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    @Override
    public void setObjectIDtoTypeMap() {

    }
    
    @Override
    public String getSimpleName() {
        return "get parameters ";
    }
    

}
