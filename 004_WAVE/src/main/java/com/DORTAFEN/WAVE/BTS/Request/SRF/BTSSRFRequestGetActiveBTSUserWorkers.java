/*
 * Defines a request with no parameters of its own, typed by this class's fully qualified name;
 * encoding and decoding are left entirely to the superclass since neither is overridden here.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestGetActiveBTSUserWorkers extends BTSSRFRequest {

	public BTSSRFRequestGetActiveBTSUserWorkers (
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestGetActiveBTSUserWorkers.class.getName(),workunit);

	}

	/**
	 * Passes a prebuilt request map and a caller-chosen type straight to the superclass.
	 */
	public BTSSRFRequestGetActiveBTSUserWorkers (
			HashMap<String,Object> requests,
			BTSWorkunit workunit,
			String requestType) {
		// call proper super constructor
		super(requests,workunit,requestType);
	}

	/**
	 * Registers no object IDs for this request.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		// no objects to process
	}

	/**
	 * Fixed display label.
	 */
	@Override
	public String getSimpleName() {
		return "Query Get Active BTS User Workers";
	}
}
