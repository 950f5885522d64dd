package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * retrieve all entities from sql database
 */

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLGuestGetAll extends BTSSRFRequest {
    //parameter only used to get guests connected to a specific environment    
    public static final String PARM_TVP_NAME = "TVPname";

    /**
     * 
     * @param m
     * @param wu 
     * @param type  : concrete class for request
     */
    public BTSSRFRequestSQLGuestGetAll(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        // Passes the caller's map and type name straight to the superclass; this class puts no
        // parameters of its own here.
        super(m, wu, type);
    }

    /**
     * Sets no TVPname parameter, so the request carries only what the superclass sets up.
     */
    public BTSSRFRequestSQLGuestGetAll(BTSWorkunit wu) {
        super(BTSSRFRequestSQLGuestGetAll.class.getName(), wu);
    }

    public BTSSRFRequestSQLGuestGetAll(String sysName, BTSWorkunit wu){
        super(BTSSRFRequestSQLGuestGetAll.class.getName(), wu);
        // The system name is stored unchanged under TVPname. This is the only constructor in this
        // class that sets it.
        this.putParameter(PARM_TVP_NAME, sysName);
    }    

    @Override
    public String getSimpleName() { return "get all guests in system"; }

    @Override
    public void setObjectIDtoTypeMap() {}
}
