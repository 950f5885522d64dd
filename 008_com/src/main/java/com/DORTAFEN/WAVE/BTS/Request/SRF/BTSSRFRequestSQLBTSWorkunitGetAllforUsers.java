/*
 * Builds the request to get all BTS workunits for users, which carries no parameters of its own.
 * One constructor names this class as the declaring class. The other passes a given parameter map
 * and class name straight to the superclass.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Handling request to get all available BTS workunit entries for users.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetAllforUsers extends BTSSRFRequest {

	public BTSSRFRequestSQLBTSWorkunitGetAllforUsers(BTSWorkunit con) {
		super(BTSSRFRequestSQLBTSWorkunitGetAllforUsers.class.getName(), con);
	}

	/**
	 * Nothing is added or checked here, so the result depends entirely on the contents of the
	 * passed map.
	 */
	public BTSSRFRequestSQLBTSWorkunitGetAllforUsers(HashMap<String,Object> parameters,  BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}

	@Override
	public String getSimpleName() {
		return "get all BTS workunit for users";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}
  

}
