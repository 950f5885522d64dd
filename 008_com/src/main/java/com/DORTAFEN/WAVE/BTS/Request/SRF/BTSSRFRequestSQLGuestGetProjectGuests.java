/*
 * Describes a request for the guests that belong to a named project. The project name is carried
 * as a string parameter under projectName. The name constructor first gives the base request this
 * class's name and the work unit, then stores the name. The work-unit-only form stores no name.
 * The map constructor forwards a ready map and type as given.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * retrieve the guests of a project from sql database
 */

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLGuestGetProjectGuests extends BTSSRFRequest {

    public static final String PARM_PROJECT_NAME = "projectName";

    /**
     * 
     * @param m
     * @param wu 
     * @param type  : concrete class for request
     */
    public BTSSRFRequestSQLGuestGetProjectGuests(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        super(m, wu, type);
    }

    public BTSSRFRequestSQLGuestGetProjectGuests(BTSWorkunit wu) {
        super(BTSSRFRequestSQLGuestGetProjectGuests.class.getName(), wu);
    }

    /**
     * projName is stored without conversion or checks. A null name is passed on to putParameter as
     * it is.
     */
    public BTSSRFRequestSQLGuestGetProjectGuests(String projName, BTSWorkunit wu){
        super(BTSSRFRequestSQLGuestGetProjectGuests.class.getName(), wu);
        this.putParameter(PARM_PROJECT_NAME, projName);
    }
    
    @Override
    public String getSimpleName() { return "get guests for project"; }

    @Override
    public void setObjectIDtoTypeMap() {}
}
