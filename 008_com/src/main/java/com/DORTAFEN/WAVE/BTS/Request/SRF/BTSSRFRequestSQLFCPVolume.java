/*
 * Builds the request for FCP volume data, optionally keyed by one volume ID stored as a string
 * under "fcpVolumeID". With the workunit-only constructor no ID is set; the map constructor
 * forwards an existing parameter map and required class name to the base class unchanged. The map
 * hook is empty and getSimpleName returns a fixed label.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

//--- get all FCP volume
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPVolume extends BTSSRFRequest{

	public static final String PARM_FCP_VOLUME_ID="fcpVolumeID";
	
	public BTSSRFRequestSQLFCPVolume(BTSWorkunit workunit) {
		super(BTSSRFRequestSQLFCPVolume.class.getName(), 
			 workunit);
	}
	
	public BTSSRFRequestSQLFCPVolume(HashMap<String,Object> RequestParameters, 
			BTSWorkunit workunit, 
			String RequiredClassName) {
		super(RequestParameters,
			  workunit, 
			  RequiredClassName);
	}	
	
	public BTSSRFRequestSQLFCPVolume(String volID,
			BTSWorkunit workunit) {
		super(BTSSRFRequestSQLFCPVolume.class.getName(), 
			 workunit);
			putParameter(PARM_FCP_VOLUME_ID,volID);
	}
	
	@Override
	public void setObjectIDtoTypeMap(){
	}

	@Override
	public String getSimpleName() {
		return "get all FCP volume";
	}
	
}
