/*
 * Describes a lookup of one guest by system name and numeric guest ID. Both are stored as string
 * parameters under TVPname and guestID. The three-argument constructor sets both keys after the
 * base request receives this class's name. The work-unit-only form sets neither key. The map
 * constructor forwards an existing map and type unchanged.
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
public class BTSSRFRequestSQLGuestGetSpecificByID extends BTSSRFRequest {

	public static final String PARM_TVP_NAME = "TVPname";
    public static final String PARM_GUEST_ID = "guestID";

    /**
     * 
     * @param m
     * @param wu 
     * @param type  : concrete class for request
     */
    public BTSSRFRequestSQLGuestGetSpecificByID(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        super(m, wu, type);
    }

    public BTSSRFRequestSQLGuestGetSpecificByID(BTSWorkunit wu) {
        super(BTSSRFRequestSQLGuestGetSpecificByID.class.getName(), wu);
    }

    public BTSSRFRequestSQLGuestGetSpecificByID(String sysName, Integer guestID, BTSWorkunit wu) {
        super(BTSSRFRequestSQLGuestGetSpecificByID.class.getName(), wu);
        this.putParameter(PARM_TVP_NAME, sysName);
        // The guest ID becomes its decimal text, so 15 is stored as "15". A null guestID throws
        // NullPointerException after TVPname has already been set.
        this.putParameter(PARM_GUEST_ID, guestID.toString());
    }

    @Override
    public String getSimpleName() { return "get guest specific"; }

    @Override
    public void setObjectIDtoTypeMap() {}
}
