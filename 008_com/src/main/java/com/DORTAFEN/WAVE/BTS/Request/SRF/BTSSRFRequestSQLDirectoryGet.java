/*
 * Builds the request for fetching one directory entry, which can carry the directory ID as a
 * string parameter. Besides the workunit-only constructor, one constructor hands an existing
 * parameter map and required class name to the base class unchanged. The map hook is overridden
 * with an empty body, and getSimpleName returns a fixed label.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

//--- get Directory entry
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLDirectoryGet extends BTSSRFRequest{

	public static final String PARM_DIRECOTRY_ID="directoryID";
	
	public BTSSRFRequestSQLDirectoryGet(BTSWorkunit workunit) {
		super(BTSSRFRequestSQLDirectoryGet.class.getName(), 
			 workunit);
	}
	
	public BTSSRFRequestSQLDirectoryGet(HashMap<String,Object> RequestParameters, 
			BTSWorkunit workunit, 
			String RequiredClassName) {
		super(RequestParameters,
			  workunit, 
			  RequiredClassName);
	}
	
	public BTSSRFRequestSQLDirectoryGet(Integer dirID, 
			BTSWorkunit workunit) {
		super(BTSSRFRequestSQLDirectoryGet.class.getName(), 
			 workunit);
		// dirID must not be null because toString is called on it; an ID of 42 is stored as "42".
		putParameter(PARM_DIRECOTRY_ID,dirID.toString());
			  
	}
	
	@Override
	public void setObjectIDtoTypeMap(){
	}

	@Override
	public String getSimpleName() {
		return "get Directory entry";
	}
	
}
