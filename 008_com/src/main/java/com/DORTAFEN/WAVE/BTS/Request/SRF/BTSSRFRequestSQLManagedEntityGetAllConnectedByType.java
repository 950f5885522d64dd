/*
 * Describes a request for managed entities connected to objects of one type. The type is carried
 * as a string parameter under objType. The type constructor gives the base request this class's
 * name and the work unit, then stores the type. The work-unit-only form stores no type. The map
 * constructor forwards a ready map and a caller-chosen type unchanged.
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
public class BTSSRFRequestSQLManagedEntityGetAllConnectedByType extends BTSSRFRequest {

    public static final String PARM_OBJ_TYPE = "objType";

    /**
     * 
     * @param m
     * @param wu 
     * @param type  : concrete class for request
     */
    public BTSSRFRequestSQLManagedEntityGetAllConnectedByType(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        super(m, wu, type);
    }

    public BTSSRFRequestSQLManagedEntityGetAllConnectedByType(BTSWorkunit wu) {
        super(BTSSRFRequestSQLManagedEntityGetAllConnectedByType.class.getName(), wu);
    }

    /**
     * objType is stored as given, with no check against a set of allowed type names here.
     */
    public BTSSRFRequestSQLManagedEntityGetAllConnectedByType(String objType, BTSWorkunit wu){
        super(BTSSRFRequestSQLManagedEntityGetAllConnectedByType.class.getName(), wu);
        this.putParameter(PARM_OBJ_TYPE, objType);
    }    

    @Override
    public String getSimpleName() { return "Get all managed entities connected to Objects by type"; }

    @Override
    public void setObjectIDtoTypeMap() {}
}
