/*
 * Describes a request to fetch one Linux repository by its numeric ID. The ID is stored as text
 * under the linuxRepID key. The ID constructor gives the base request this class's name and the
 * work unit, then adds the parameter. The work-unit-only form adds no ID. The map constructor
 * forwards an existing map with a caller-supplied type.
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
public class BTSSRFRequestSQLLinuxRepositoryGet extends BTSSRFRequest {

    public static final String PARM_LINUX_REPOSITORY_ID = "linuxRepID";

    /**
     * 
     * @param m
     * @param wu
     * @param type  : concrete class for request
     */
    public BTSSRFRequestSQLLinuxRepositoryGet(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        super(m, wu, type);
    }

    public BTSSRFRequestSQLLinuxRepositoryGet(BTSWorkunit wu) {
        super(BTSSRFRequestSQLLinuxRepositoryGet.class.getName(), wu);
    }

    /**
     * C'tor.
     * 
     * @param linuxRepID LinuxRepID to retrieve
     * @param wu 
     */
    public BTSSRFRequestSQLLinuxRepositoryGet(Integer linuxRepID, BTSWorkunit wu) {
        super(BTSSRFRequestSQLLinuxRepositoryGet.class.getName(), wu);
        // linuxRepID must be non-null, since toString is called on it. An ID of 12 is stored as
        // "12".
        this.putParameter(PARM_LINUX_REPOSITORY_ID, linuxRepID.toString());
    }

    @Override
    public String getSimpleName() { return "get Linux Repository"; }

    @Override
    public void setObjectIDtoTypeMap() {}
}
