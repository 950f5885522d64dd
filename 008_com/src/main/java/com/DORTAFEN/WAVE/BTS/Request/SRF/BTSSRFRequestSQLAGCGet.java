/*
 * Builds the request to get a single AGC entry, identified by the agcID parameter. The Integer
 * constructor stores the ID in its string form, so 42 is kept as "42". The other two constructors
 * add no parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLAGCGet extends BTSSRFRequest {

	public static final String PARM_AGC_ID = "agcID";

	public BTSSRFRequestSQLAGCGet(BTSWorkunit con) {
		super(BTSSRFRequestSQLAGCGet.class.getName(), con);
	}

	public BTSSRFRequestSQLAGCGet(HashMap<String, Object> parameters,
			BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}

	public BTSSRFRequestSQLAGCGet(Integer agcID, BTSWorkunit con) {
		super(BTSSRFRequestSQLAGCGet.class.getName(), con);
		// A null agcID throws NullPointerException here from toString, before anything is stored.
		putParameter(PARM_AGC_ID, agcID.toString());
	}

	@Override
	public String getSimpleName() {
		return "get AGC entry";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}
}
