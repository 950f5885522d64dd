/*
 * Builds the request to get all AGC entries, which carries no parameters of its own. One
 * constructor names this class as the declaring class. The other passes an existing parameter map
 * and a declaring class name straight to the superclass.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Handling request to get all available AGC entries within the BTS request
 * handling process.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLAGCGetAll extends BTSSRFRequest {

	public BTSSRFRequestSQLAGCGetAll(BTSWorkunit con) {
		super(BTSSRFRequestSQLAGCGetAll.class.getName(), con);
	}

	public BTSSRFRequestSQLAGCGetAll(HashMap<String,Object> parameters, BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}

	@Override
	public String getSimpleName() {
		return "get all AGC entries";
	}

	/**
	 * The body is empty, so calling this changes nothing in this request.
	 */
	@Override
	public void setObjectIDtoTypeMap() {

	}

}
