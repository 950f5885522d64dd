/*
 * Builds the request that checks whether a guest exists on a system, carrying the system name
 * under "TVPname" and the guest name under "guestName". The two-name constructor stores both
 * strings in that order through putParameter; the other constructors pass only the workunit or
 * forward an existing parameter map and required class name. The map hook is empty.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

//--- get check if guest exists
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLGuestCheckIfExist extends BTSSRFRequest{
	public static final String PARM_TVP_NAME="TVPname";
	public static final String PARM_GUEST_NAME="guestName";

	public BTSSRFRequestSQLGuestCheckIfExist(BTSWorkunit workunit) {
		super(BTSSRFRequestSQLGuestCheckIfExist.class.getName(), 
			 workunit);
	}
	
	public BTSSRFRequestSQLGuestCheckIfExist(HashMap<String,Object> RequestParameters, 
			BTSWorkunit workunit, 
			String RequiredClassName) {
		super(RequestParameters,
			  workunit, 
			  RequiredClassName);
	}
	
	public BTSSRFRequestSQLGuestCheckIfExist(String sysName, String guestName, 
			BTSWorkunit workunit) {
		super(BTSSRFRequestSQLGuestCheckIfExist.class.getName(), 
			 workunit);
			// Both names are stored as given; neither is converted or checked.
			putParameter(PARM_TVP_NAME,sysName);
			putParameter(PARM_GUEST_NAME,guestName);
	}
	
	@Override
	public void setObjectIDtoTypeMap(){

	}

	@Override
	public String getSimpleName() {
		return "get check if guest exists";
	}
}
