/*
 * Builds the request that fetches all FCP connections, optionally limited by a system name. The
 * name constructor stores sysName under the key "TVPname", so any reader of the parameters must
 * look it up with PARM_TVP_NAME rather than a system-name key. The other constructors pass only
 * the workunit or forward a prebuilt parameter map and required class name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

//--- get all FCP connections
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPGetAllConnections extends BTSSRFRequest{
	public static final String PARM_TVP_NAME="TVPname";
	
	public BTSSRFRequestSQLFCPGetAllConnections(BTSWorkunit workunit) {
		super(BTSSRFRequestSQLFCPGetAllConnections.class.getName(), 
			 workunit);
	}
	
	public BTSSRFRequestSQLFCPGetAllConnections(HashMap<String,Object> RequestParameters, 
			BTSWorkunit workunit, 
			String RequiredClassName) {
		super(RequestParameters,
			  workunit, 
			  RequiredClassName);
	}
	
	public BTSSRFRequestSQLFCPGetAllConnections(String sysName, 
			BTSWorkunit workunit) {
		super(BTSSRFRequestSQLFCPGetAllConnections.class.getName(), 
			 workunit);
			putParameter(PARM_TVP_NAME,sysName);
	}
	
	@Override
	public void setObjectIDtoTypeMap(){
	}

	@Override
	public String getSimpleName() {
		return "get all FCP connections";
	}
}
