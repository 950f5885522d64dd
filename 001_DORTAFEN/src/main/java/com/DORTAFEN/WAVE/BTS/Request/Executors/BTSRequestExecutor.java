/*
 * Base for request executors: it holds one request, set at construction, and leaves how that
 * request is executed to each subclass's processRequest.
 */
package com.DORTAFEN.WAVE.BTS.Request.Executors;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright (value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public abstract class BTSRequestExecutor {
	
	// Package-private, so executors in this package read it directly; only the constructor assigns
	// it.
	BTSRequest request;

	public BTSRequestExecutor(BTSRequest request) {
		this.request = request;
	}

	/**
	 * Executes the request held by this executor.
	 */
	public abstract void processRequest();

	// Returns the same reference that was given to the constructor.
	public BTSRequest getBTSRequest() {
		return request;
	}	
	

}
