/*
 * Builds the request for the FCP SC entries of one WWPN, held as a string parameter under "wwpn".
 * The WWPN constructor stores the value as given; the workunit-only constructor leaves it unset;
 * the map constructor forwards an existing parameter map and required class name to the base
 * class. The map hook is empty and the label fixed.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

//--- get all FCP connections
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPGetSCforWWPN extends BTSSRFRequest{
	public static final String PARM_WWPN="wwpn";

	public BTSSRFRequestSQLFCPGetSCforWWPN(
			BTSWorkunit workunit) {
		super(BTSSRFRequestSQLFCPGetSCforWWPN.class.getName(), 
			 workunit);
	}
	public BTSSRFRequestSQLFCPGetSCforWWPN(HashMap<String,Object> RequestParameters, 
			BTSWorkunit workunit, 
			String RequiredClassName) {
		super(RequestParameters,
			  workunit, 
			  RequiredClassName);
	}
	public BTSSRFRequestSQLFCPGetSCforWWPN(String wwpn,
			BTSWorkunit workunit) {
		super(BTSSRFRequestSQLFCPGetSCforWWPN.class.getName(), 
			 workunit);
			putParameter(PARM_WWPN,wwpn);
	}
	
	@Override
	public void setObjectIDtoTypeMap(){
	}

	@Override
	public String getSimpleName() {
		return "get all FCP connections";
	}
}
