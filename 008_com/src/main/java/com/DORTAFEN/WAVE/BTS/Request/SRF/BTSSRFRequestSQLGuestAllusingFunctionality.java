/*
 * Builds the request that fetches every guest using a given functionality, passed as a string and
 * stored under "functionality". The workunit-only constructor leaves that parameter unset, and the
 * map constructor hands an existing parameter map and required class name to the base class
 * unchanged. The map hook is overridden with an empty body and getSimpleName returns a fixed
 * label.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

//--- get all guest using functionality
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLGuestAllusingFunctionality extends BTSSRFRequest{

	public static final String PARM_FUNCTIONALITY= "functionality";

	public BTSSRFRequestSQLGuestAllusingFunctionality(BTSWorkunit workunit) {
		super(BTSSRFRequestSQLGuestAllusingFunctionality.class.getName(), 
			 workunit);
	}
	
	public BTSSRFRequestSQLGuestAllusingFunctionality(HashMap<String,Object> RequestParameters, 
			BTSWorkunit workunit, 
			String RequiredClassName) {
		super(RequestParameters,
			  workunit, 
			  RequiredClassName);
	}
	
	public BTSSRFRequestSQLGuestAllusingFunctionality(String functionailty, 
			BTSWorkunit workunit) {
		super(BTSSRFRequestSQLGuestAllusingFunctionality.class.getName(), 
			 workunit);
			// The value is stored exactly as passed, with no check.
			putParameter(PARM_FUNCTIONALITY,functionailty);
	}
	
	@Override
	public void setObjectIDtoTypeMap(){

	}

	@Override
	public String getSimpleName() {
		return "get all guest using functionality";
	}
}
