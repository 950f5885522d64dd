/*
 * Describes a request for the guests of a directory. The directory can be narrowed to one ID,
 * stored as text under the directoryID key. Each constructor passes the work unit and a type name
 * to the base request. The parameterless form and the directory form use this class's own name as
 * that type.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSSRFRequestSQLGuestGetAllCommonDirectory extends BTSSRFRequest {
    public static final String PARM_DIRECTORY_ID = "directoryID";
	
	/**
	 * Passes a prepared parameter map and a caller-given type name to the base request as they
	 * are.
	 */
	public BTSSRFRequestSQLGuestGetAllCommonDirectory(HashMap<String, Object> m, BTSWorkunit wu, String tsClsName) {
		super(m, wu, tsClsName);
	}

    public BTSSRFRequestSQLGuestGetAllCommonDirectory(BTSWorkunit wu) {
        super(BTSSRFRequestSQLGuestGetAllCommonDirectory.class.getName(), wu);
    }

    /**
     * Get all guests for a specific directory
     * 
     * @param dirId
     * @param wu 
     */
    public BTSSRFRequestSQLGuestGetAllCommonDirectory(Integer dirId, BTSWorkunit wu){
        super(BTSSRFRequestSQLGuestGetAllCommonDirectory.class.getName(), wu);
        // The ID is stored as its decimal text, so 42 becomes "42". A null dirId throws
        // NullPointerException here.
        this.putParameter(PARM_DIRECTORY_ID, dirId.toString());
    }    

	@Override
	public String getSimpleName() { return "get all Guests for directory"; }

	@Override
	public void setObjectIDtoTypeMap() {}

}
