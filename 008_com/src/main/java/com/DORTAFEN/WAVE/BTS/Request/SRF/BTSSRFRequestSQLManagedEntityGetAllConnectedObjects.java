/*
 * Describes a request for the objects connected to one managed entity. The entity ID is held as a
 * string parameter under managedEntityID. The ID constructor gives the base request this class's
 * name and the work unit, then stores the ID. The work-unit-only form stores none. The map
 * constructor forwards an existing map with a caller-supplied type.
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
public class BTSSRFRequestSQLManagedEntityGetAllConnectedObjects extends BTSSRFRequest {

    public static final String PARM_MANAGED_ENTITY_ID = "managedEntityID";

    /**
     * 
     * @param m
     * @param wu 
     * @param type  : concrete class for request
     */
    public BTSSRFRequestSQLManagedEntityGetAllConnectedObjects(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        super(m, wu, type);
    }

    public BTSSRFRequestSQLManagedEntityGetAllConnectedObjects(BTSWorkunit wu) {
        super(BTSSRFRequestSQLManagedEntityGetAllConnectedObjects.class.getName(), wu);
    }

    /**
     * The ID is already a String, so it is stored without conversion. This differs from the
     * Integer IDs in the other requests, which are converted with toString.
     */
    public BTSSRFRequestSQLManagedEntityGetAllConnectedObjects(String managedEntityID, BTSWorkunit wu){
        super(BTSSRFRequestSQLManagedEntityGetAllConnectedObjects.class.getName(), wu);
        this.putParameter(PARM_MANAGED_ENTITY_ID, managedEntityID );
    }    

    @Override
    public String getSimpleName() { return "get all Object connected to managed entity"; }

    @Override
    public void setObjectIDtoTypeMap() {}
}
