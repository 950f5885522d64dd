/*
 * Builds the request for FCP connections, optionally keyed by one FCP connection ID. The ID
 * constructor stores the string under PARM_FCP_CONNECTION_ID; the workunit-only constructor leaves
 * it unset, and the map constructor forwards an existing parameter map and required class name to
 * the base class. The map hook is empty.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

//--- get FCP connections
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPConnection extends BTSSRFRequest{

	public static final String PARM_FCP_CONNECTION_ID="FCPconnID";

	public BTSSRFRequestSQLFCPConnection(BTSWorkunit workunit) {
		super(BTSSRFRequestSQLFCPConnection.class.getName(), 
			 workunit);
	}
	
	public BTSSRFRequestSQLFCPConnection(HashMap<String,Object> RequestParameters, 
			BTSWorkunit workunit, 
			String RequiredClassName) {
		super(RequestParameters,
			  workunit, 
			  RequiredClassName);
	}
	
	public BTSSRFRequestSQLFCPConnection(String FCPconnID, 
			BTSWorkunit workunit) {
		super(BTSSRFRequestSQLFCPConnection.class.getName(), 
			 workunit);
			// The ID is stored exactly as given, with no conversion or check.
			putParameter(PARM_FCP_CONNECTION_ID,FCPconnID);
	}
	
	@Override
	public void setObjectIDtoTypeMap(){

	}

	@Override
	public String getSimpleName() {
		return "get FCP connections ";
	}
	
}
