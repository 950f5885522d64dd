/*
 * Describes one request kind that asks for all properties of one managed entity. Each constructor
 * forwards to the base request. The work-unit forms pass this class's fully qualified name, so the
 * request carries its own type, and the entity-name form then records the name under
 * PARM_MANAGED_ENTITY_NAME.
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

public class BTSSRFRequestSQLManagedEntityGetAllProperties extends BTSSRFRequest
{
    public static final String PARM_MANAGED_ENTITY_NAME = "managedEntityName";

    /**
     * constructor for BTSSRFRequest
     * @param wu
     */
    public BTSSRFRequestSQLManagedEntityGetAllProperties(BTSWorkunit wu) {
        super (BTSSRFRequestSQLManagedEntityGetAllProperties.class.getName(), wu);
    }
   
    /**
     * Takes a ready parameter map, work unit and process string and passes them on unchanged; it
     * supplies no class name and adds no parameter.
     */
    public BTSSRFRequestSQLManagedEntityGetAllProperties(HashMap<String, Object> in_value,
                                    BTSWorkunit in_wu,
                                    String in_process) {
        super(in_value, in_wu, in_process);    

    }

    public BTSSRFRequestSQLManagedEntityGetAllProperties(String managedEntityName,
                                    BTSWorkunit in_wu) {
        super (BTSSRFRequestSQLManagedEntityGetAllProperties.class.getName(), in_wu);
        putParameter(PARM_MANAGED_ENTITY_NAME, managedEntityName);
        
    }
    /**
     * Empty override, so a call on this request has no effect.
     */
    @Override
    public void setObjectIDtoTypeMap() {

    }
    @Override
    public String getSimpleName() {
        return "get all properties for a managed entity";
    }
    

}
