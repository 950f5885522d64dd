/*
 * Describes a request for the project of a named guest. The name is carried as a string parameter
 * under the guestName key. The typed constructors give the base request this class's name and the
 * work unit. The name constructor then adds the parameter. The map constructor forwards an
 * existing map with a caller-supplied type. No object-ID mappings are registered.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * retrieve specific entity from sql database
 */

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLGuestGetProject extends BTSSRFRequest {

    public static final String PARM_GUEST_NAME = "guestName";

    /**
     * 
     * @param m
     * @param wu 
     * @param type  : concrete class for request
     */
    public BTSSRFRequestSQLGuestGetProject(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        super(m, wu, type);
    }

    public BTSSRFRequestSQLGuestGetProject(BTSWorkunit wu) {
        super(BTSSRFRequestSQLGuestGetProject.class.getName(), wu);
    }

    /**
     * Sets only guestName, unchanged. The work-unit-only constructor leaves it unset, so that
     * request carries no name.
     */
    public BTSSRFRequestSQLGuestGetProject(String guestName, BTSWorkunit wu){
        super(BTSSRFRequestSQLGuestGetProject.class.getName(), wu);
        this.putParameter(PARM_GUEST_NAME, guestName);
    }
    
    @Override
    public String getSimpleName() { return "get guest project"; }

    @Override
    public void setObjectIDtoTypeMap() {}
}
