/*
 * Builds the request to get all Account entries, with no parameters of its own. The one-argument
 * constructor names this class as the declaring class. The three-argument constructor hands a
 * ready parameter map and a caller-supplied class name to the superclass unchanged.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Handling request to get all available Account entries within the BTS request
 * handling process.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLAccountGetAll extends BTSSRFRequest {

	public BTSSRFRequestSQLAccountGetAll(BTSWorkunit con) {
		super(BTSSRFRequestSQLAccountGetAll.class.getName(), con);
	}

	/**
	 * No keys are checked or added here, so the request holds exactly what the given map holds.
	 */
	public BTSSRFRequestSQLAccountGetAll(HashMap<String,Object> parameters,  BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}


	@Override
	public String getSimpleName() {
		return "get all Accounts";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}
  


}
