/*
 * Describes a request for the managed entities connected to one object. The object is named by a
 * type and an ID, stored as string parameters under vnType and vnID. The three-argument
 * constructor sets both keys after the base request receives this class's name. The work-unit-only
 * form sets neither key. The map constructor forwards a prepared map and type unchanged.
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
public class BTSSRFRequestSQLManagedEntityGetAllConnectedToObject extends BTSSRFRequest {


    public static final String PARM_VN_TYPE = "vnType";
    public static final String PARM_VN_ID = "vnID";

    /**
     * 
     * @param m
     * @param wu 
     * @param type  : concrete class for request
     */
    public BTSSRFRequestSQLManagedEntityGetAllConnectedToObject(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        super(m, wu, type);
    }

    public BTSSRFRequestSQLManagedEntityGetAllConnectedToObject(BTSWorkunit wu) {
        super(BTSSRFRequestSQLManagedEntityGetAllConnectedToObject.class.getName(), wu);
    }

    /**
     * Both values are strings stored as given, type first, then ID. For example, ("disk", "9")
     * gives vnType="disk" and vnID="9".
     */
    public BTSSRFRequestSQLManagedEntityGetAllConnectedToObject(String vnType, String vnID, BTSWorkunit wu){
        super(BTSSRFRequestSQLManagedEntityGetAllConnectedToObject.class.getName(), wu);
        this.putParameter(PARM_VN_TYPE, vnType );
        this.putParameter(PARM_VN_ID, vnID);
    }    

    @Override
    public String getSimpleName() { return "get all managed entity connected to Object"; }

    @Override
    public void setObjectIDtoTypeMap() {}


}
