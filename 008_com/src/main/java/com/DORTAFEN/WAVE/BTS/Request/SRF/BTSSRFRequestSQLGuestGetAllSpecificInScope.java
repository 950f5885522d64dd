/*
 * Describes a request to load the guests of one system. The system name is stored under the
 * TVPname key. The typed constructors give the base request this class's name and the work unit.
 * The map constructor forwards a prepared map with a caller-supplied type.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * retrieve all entities from sql database
 */

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLGuestGetAllSpecificInScope extends BTSSRFRequest {
    //parameter only used to get guests connected to a specific environment    
    public static final String PARM_TVP_NAME = "TVPname";

    /**
     * 
     * @param m
     * @param wu 
     * @param type  : concrete class for request
     */
    public BTSSRFRequestSQLGuestGetAllSpecificInScope(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        super(m, wu, type);
    }

    public BTSSRFRequestSQLGuestGetAllSpecificInScope(BTSWorkunit wu) {
        super(BTSSRFRequestSQLGuestGetAllSpecificInScope.class.getName(), wu);
    }

    /**
     * Gives the base request this class's name first and only then adds TVPname. The
     * work-unit-only constructor leaves TVPname unset.
     */
    public BTSSRFRequestSQLGuestGetAllSpecificInScope(String sysName, BTSWorkunit wu){
        super(BTSSRFRequestSQLGuestGetAllSpecificInScope.class.getName(), wu);
        // sysName is stored unchanged, with no trimming or null check here.
        this.putParameter(PARM_TVP_NAME, sysName);
    }    

    @Override
    public String getSimpleName() { return "load all guests specific for a system"; }

    @Override
    public void setObjectIDtoTypeMap() {}
}
