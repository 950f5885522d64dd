/*
 * Builds the request for FCP volumes matching a list of unique IDs. The list object itself is
 * stored as the parameter rather than a string, and encodeRequest adds it to the outgoing XML
 * through encodeList after the base class has written its part. The other constructors pass only
 * the workunit or forward a prebuilt parameter map and required class name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

//--- get FCP volumes for unique IDs
@Copyright ("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLFCPgetVolumesForUniqueID extends BTSSRFRequest{

	public static final String PARM_FCP_UNIQUE_ID="uniqueID";

	public BTSSRFRequestSQLFCPgetVolumesForUniqueID(BTSWorkunit workunit) {
		super(BTSSRFRequestSQLFCPgetVolumesForUniqueID.class.getName(), 
			 workunit);
	}
	
	public BTSSRFRequestSQLFCPgetVolumesForUniqueID(HashMap<String,Object> RequestParameters, 
			BTSWorkunit workunit, 
			String RequiredClassName) {
		super(RequestParameters,
			  workunit, 
			  RequiredClassName);
	}
	
	public BTSSRFRequestSQLFCPgetVolumesForUniqueID(List<String> uniqueID, 
			BTSWorkunit workunit) {
		super(BTSSRFRequestSQLFCPgetVolumesForUniqueID.class.getName(), 
			 workunit);
			putParameter(PARM_FCP_UNIQUE_ID,uniqueID);
	}
	
	@Override
	public void setObjectIDtoTypeMap(){
	}

	@Override
	public String getSimpleName() {
		return "get FCP connections ";
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML){
		// The base encoding runs first and the list is appended after it; the method returns the
		// same currXML it was given.
		super.encodeRequest(currXML);
		encodeList(currXML, PARM_FCP_UNIQUE_ID);
		return currXML;
	}
	
}
