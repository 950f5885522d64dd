/*
 * Builds the request to get internal BTS workunits filtered by name, and keeps the filter under
 * the workunitNameFilter key. Only the String constructor sets that key. A request built with the
 * other two constructors has a filter only if the passed map already holds one.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * Handling request to get the internal BTS workunit entries, filtered by name,
 * within the BTS request handling process.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetAllInternal extends BTSSRFRequest {

	public static String PARM_WORKUNIT_NAME_FILTER = "workunitNameFilter";
	
	public BTSSRFRequestSQLBTSWorkunitGetAllInternal(BTSWorkunit con) {
		super(BTSSRFRequestSQLBTSWorkunitGetAllInternal.class.getName(), con);
	}

	public BTSSRFRequestSQLBTSWorkunitGetAllInternal(HashMap<String, Object> parameters,
			BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}
	
	public BTSSRFRequestSQLBTSWorkunitGetAllInternal(String nameFilter, BTSWorkunit con) {
		super(BTSSRFRequestSQLBTSWorkunitGetAllInternal.class.getName(), con);
		// The filter is stored exactly as passed, with no trimming, pattern check or null check.
		putParameter(PARM_WORKUNIT_NAME_FILTER, nameFilter);
	}
	
	@Override
	public String getSimpleName() {
		return "get internal BTS workunit filtered by name";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}
  

}
