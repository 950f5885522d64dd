/*
 * Describes a request for a guest's status, keyed by directory ID and guest name. Both are held as
 * string parameters under directoryID and guestName. The two-value constructor sets them after the
 * base request receives this class's name and the work unit. The work-unit-only form sets neither
 * key. The map form forwards a prepared map and a caller-given type.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * retrieve guest status from sql database
 */

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLGuestGetStatusByDirAndName extends BTSSRFRequest {

    public static final String PARM_DIRECTORY_ID = "directoryID";
    public static final String PARM_GUEST_NAME = "guestName";

    /**
     * 
     * @param m
     * @param wu 
     * @param type  : concrete class for request
     */
    public BTSSRFRequestSQLGuestGetStatusByDirAndName(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        super(m, wu, type);
    }

    public BTSSRFRequestSQLGuestGetStatusByDirAndName(BTSWorkunit wu) {
        super(BTSSRFRequestSQLGuestGetStatusByDirAndName.class.getName(), wu);
    }

    public BTSSRFRequestSQLGuestGetStatusByDirAndName(Integer dirId, String guestName, BTSWorkunit wu){
        super(BTSSRFRequestSQLGuestGetStatusByDirAndName.class.getName(), wu);
        // The directory ID is converted with toString, so it must be non-null. An ID of 3 is
        // stored as "3", and the name follows unchanged.
        this.putParameter(PARM_DIRECTORY_ID, dirId.toString());
         this.putParameter(PARM_GUEST_NAME, guestName);
    }
    
    @Override
    public String getSimpleName() { return "get guest status"; }

    @Override
    public void setObjectIDtoTypeMap() {}
}
