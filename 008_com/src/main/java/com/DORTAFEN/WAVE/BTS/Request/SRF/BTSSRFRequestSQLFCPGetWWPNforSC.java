/*
 * Builds the request for all WWPN of a given SC, passed as the string sc and stored under
 * PARM_STORAGE_CONTROLLER. The other two constructors either give only the workunit, leaving that
 * parameter unset, or forward an existing parameter map and required class name to the base class.
 * The map hook is overridden with an empty body.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

//--- get all WWPN for SC
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPGetWWPNforSC extends BTSSRFRequest{
	
	public static final String PARM_STORAGE_CONTROLLER="storageController";
	
	public BTSSRFRequestSQLFCPGetWWPNforSC(BTSWorkunit workunit) {
		super(BTSSRFRequestSQLFCPGetWWPNforSC.class.getName(), 
			 workunit);
	}
	
	public BTSSRFRequestSQLFCPGetWWPNforSC(HashMap<String,Object> RequestParameters, 
			BTSWorkunit workunit, 
			String RequiredClassName) {
		super(RequestParameters,
			  workunit, 
			  RequiredClassName);
	}
	
	public BTSSRFRequestSQLFCPGetWWPNforSC(String sc,
			BTSWorkunit workunit) {
		super(BTSSRFRequestSQLFCPGetWWPNforSC.class.getName(), 
			 workunit);
			putParameter(PARM_STORAGE_CONTROLLER,sc);
	}
	
	@Override
	public void setObjectIDtoTypeMap(){

	}

	@Override
	public String getSimpleName() {
		return "get all WWPN for SC";
	}

}
