/*
 * Describes a lookup of one guest by directory ID and guest name. Both values are stored as string
 * parameters under directoryID and guestName. The two-value constructor sets both keys after the
 * base request is given this class's name. The work-unit-only form sets neither key. The map form
 * forwards a ready map and a caller-chosen type.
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
public class BTSSRFRequestSQLGuestGetCommonByDirAndName extends BTSSRFRequest {

    public static final String PARM_DIRECTORY_ID = "directoryID";
    public static final String PARM_GUEST_NAME = "guestName";

    /**
     * 
     * @param m
     * @param wu 
     * @param type  : concrete class for request
     */
    public BTSSRFRequestSQLGuestGetCommonByDirAndName(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        super(m, wu, type);
    }

    public BTSSRFRequestSQLGuestGetCommonByDirAndName(BTSWorkunit wu) {
        super(BTSSRFRequestSQLGuestGetCommonByDirAndName.class.getName(), wu);
    }

    /**
     * dirId must be non-null, because toString is called on it. For example, dirId 7 and name "g1"
     * give directoryID="7" and guestName="g1".
     */
    public BTSSRFRequestSQLGuestGetCommonByDirAndName(Integer dirId, String guestName, BTSWorkunit wu){
        super(BTSSRFRequestSQLGuestGetCommonByDirAndName.class.getName(), wu);
        this.putParameter(PARM_DIRECTORY_ID, dirId.toString());
         // The guest name goes in as given. Only the directory ID needs converting to text.
         this.putParameter(PARM_GUEST_NAME, guestName);
    }
    
    @Override
    public String getSimpleName() { return "get guest for directory and name"; }

    @Override
    public void setObjectIDtoTypeMap() {}
}
