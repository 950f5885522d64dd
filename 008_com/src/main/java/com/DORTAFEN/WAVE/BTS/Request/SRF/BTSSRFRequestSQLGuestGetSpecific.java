/*
 * Describes a lookup of one guest by system name and guest name. These are stored as string
 * parameters under TVPname and guestName. The three-argument constructor sets both keys after the
 * base request receives this class's name. The work-unit-only form sets neither key. The map
 * constructor forwards a prepared map with a caller-supplied type.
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
public class BTSSRFRequestSQLGuestGetSpecific extends BTSSRFRequest {

	public static final String PARM_TVP_NAME = "TVPname";
    public static final String PARM_GUEST_NAME = "guestName";

    /**
     * 
     * @param m
     * @param wu 
     * @param type  : concrete class for request
     */
    public BTSSRFRequestSQLGuestGetSpecific(HashMap<String, Object> m, BTSWorkunit wu, String type) {
        super(m, wu, type);
    }

    public BTSSRFRequestSQLGuestGetSpecific(BTSWorkunit wu) {
        super(BTSSRFRequestSQLGuestGetSpecific.class.getName(), wu);
    }

    /**
     * Both names are stored unchanged, system first, then guest. For example, ("sysA", "g1") gives
     * TVPname="sysA" and guestName="g1".
     */
    public BTSSRFRequestSQLGuestGetSpecific(String sysName, String guestName, BTSWorkunit wu){
        super(BTSSRFRequestSQLGuestGetSpecific.class.getName(), wu);
        this.putParameter(PARM_TVP_NAME, sysName);
        this.putParameter(PARM_GUEST_NAME, guestName);
    }
    
    @Override
    public String getSimpleName() { return "get guest specific"; }

    @Override
    public void setObjectIDtoTypeMap() {}
}
