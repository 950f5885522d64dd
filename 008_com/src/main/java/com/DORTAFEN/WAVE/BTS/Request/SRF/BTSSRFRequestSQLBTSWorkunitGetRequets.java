/*
 * Builds the request to get the requestors of one BTS workunit, using the same workunitID key as
 * the get-by-ID request. The two requests differ only in the declaring class name given to the
 * superclass and in the readable label. The Integer constructor stores the ID object as is.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Handling request to get the requestors for a BTS workunit
 * within the BTS request handling process.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetRequets extends BTSSRFRequest {

	public static String PARM_WORKUNIT_ID = "workunitID";
	
	public BTSSRFRequestSQLBTSWorkunitGetRequets(BTSWorkunit con) {
		super(BTSSRFRequestSQLBTSWorkunitGetRequets.class.getName(), con);
	}

	public BTSSRFRequestSQLBTSWorkunitGetRequets(HashMap<String, Object> parameters,
			BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}
	
	public BTSSRFRequestSQLBTSWorkunitGetRequets(Integer workunitID, BTSWorkunit con) {
		super(BTSSRFRequestSQLBTSWorkunitGetRequets.class.getName(), con);
		// The value stays an Integer, so code reading workunitID back for this request gets the
		// same type as for the get-by-ID request.
		putParameter(PARM_WORKUNIT_ID, workunitID);
	}

	@Override
	public String getSimpleName() {
		return "get requestors for  workunit";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}
  

}
