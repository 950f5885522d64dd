/*
 * Describes a request for all Linux repositories, so it defines no parameter keys of its own. The
 * work-unit constructor gives the base request this class's name. The map constructor passes a
 * prepared map and type through unchanged.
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
public class BTSSRFRequestSQLLinuxRepositoryGetAll extends BTSSRFRequest {

    /**
     * C'tor
     * 
     * @param m
     * @param wu
     * @param type  concrete class for request
     */
    public BTSSRFRequestSQLLinuxRepositoryGetAll(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        super(m, wu, type);
    }

    /**
     * C'tor
     * 
     * @param wu 
     */
    public BTSSRFRequestSQLLinuxRepositoryGetAll(BTSWorkunit wu) {
        // Passes no parameters. The request is identified only by this class's name and the work
        // unit.
        super(BTSSRFRequestSQLLinuxRepositoryGetAll.class.getName(), wu);
    }

    @Override
    public String getSimpleName() { return "get all Linux Repositories"; }

    @Override
    public void setObjectIDtoTypeMap() {}
}
