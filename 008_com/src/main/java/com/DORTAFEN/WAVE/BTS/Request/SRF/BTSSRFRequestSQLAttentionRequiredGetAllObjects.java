/*
 * Builds the request to get all objects that require attention, with no parameters of its own. Its
 * two constructors either name this class as the declaring class or pass a given map and class
 * name through. getSimpleName supplies its readable label.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Handling request to get all available attention required objects
 * within the BTS request handling process.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLAttentionRequiredGetAllObjects extends BTSSRFRequest {

	public BTSSRFRequestSQLAttentionRequiredGetAllObjects(BTSWorkunit con) {
		super(BTSSRFRequestSQLAttentionRequiredGetAllObjects.class.getName(), con);
	}

	/**
	 * The declaring class name comes from the caller here instead of from this class, and the map
	 * is passed on as is.
	 */
	public BTSSRFRequestSQLAttentionRequiredGetAllObjects(HashMap<String,Object> parameters,  BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}


	@Override
	public String getSimpleName() {
		return "get all attention required objects";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}
  


}
