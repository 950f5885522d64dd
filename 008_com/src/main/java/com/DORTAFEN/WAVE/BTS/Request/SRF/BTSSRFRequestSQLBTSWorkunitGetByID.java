/*
 * Builds the request to get a single BTS workunit by ID, stored under the workunitID key. The
 * Integer constructor stores the ID object itself. The other two constructors add no parameter, so
 * the ID must already be in the passed map for them.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Handling request to get a single BTS workunit entry by ID
 * within the BTS request handling process.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetByID extends BTSSRFRequest {

	public static String PARM_WORKUNIT_ID = "workunitID";
	
	public BTSSRFRequestSQLBTSWorkunitGetByID(BTSWorkunit con) {
		super(BTSSRFRequestSQLBTSWorkunitGetByID.class.getName(), con);
	}

	public BTSSRFRequestSQLBTSWorkunitGetByID(HashMap<String, Object> parameters,
			BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}
	
	public BTSSRFRequestSQLBTSWorkunitGetByID(Integer workunitID, BTSWorkunit con) {
		super(BTSSRFRequestSQLBTSWorkunitGetByID.class.getName(), con);
		// The ID is stored as an Integer, not as a string, and a null value is passed on without a
		// check.
		putParameter(PARM_WORKUNIT_ID, workunitID);
	}

	@Override
	public String getSimpleName() {
		return "get BTS workunit";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}
  

}
