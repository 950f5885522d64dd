/*
 * Builds the request to get an active change out request by ID, stored under the CORid key. The
 * String constructor stores the ID as passed. The other two constructors add no parameter.
 * getSimpleName gives the label "get active COR by ID".
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Handling request to get an active change out request (COR) by ID.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLCORGetActive extends BTSSRFRequest { 

	public static final String PARM_COR_ID = "CORid";
	
	public BTSSRFRequestSQLCORGetActive(BTSWorkunit con) {
		super(BTSSRFRequestSQLCORGetActive.class.getName(), con);
	}
 
	public BTSSRFRequestSQLCORGetActive(HashMap<String, Object> parameters, BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}
	
	public BTSSRFRequestSQLCORGetActive(String corID, BTSWorkunit con) {
		super(BTSSRFRequestSQLCORGetActive.class.getName(), con);
		// The ID is a String here, unlike the Integer IDs of the workunit requests, and it is
		// stored without a check for null or empty.
		putParameter(PARM_COR_ID, corID); 
	} 

	@Override
	public String getSimpleName() {
		return "get active COR by ID";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}

}
