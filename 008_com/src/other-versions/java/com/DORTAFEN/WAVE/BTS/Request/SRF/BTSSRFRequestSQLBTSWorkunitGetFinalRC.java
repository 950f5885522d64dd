/*
 * Builds the request to get the final RC of one BTS workunit, keyed by btsWorkunitID as a String.
 * The String constructor stores the ID. encodeRequest writes that single key after the superclass
 * has encoded its part. decodeRequest restores every name/value pair found under
 * RequestParameters, not just the ID.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * Handling request to get the final RC for a single BTS workunit entry by ID
 * within the BTS request handling process.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestSQLBTSWorkunitGetFinalRC extends BTSSRFRequest {

	public static final String PARM_BTS_WORKUNIT_ID = "btsWorkunitID";
  
	public BTSSRFRequestSQLBTSWorkunitGetFinalRC(BTSWorkunit con) {
		super(BTSSRFRequestSQLBTSWorkunitGetFinalRC.class.getName(), con);
	}

	public BTSSRFRequestSQLBTSWorkunitGetFinalRC(HashMap<String, Object> parameters,
			BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}

	public BTSSRFRequestSQLBTSWorkunitGetFinalRC(String btsWorkunitID, BTSWorkunit con) {
		super(BTSSRFRequestSQLBTSWorkunitGetFinalRC.class.getName(), con);
		// The call goes through super, so any putParameter override in a subclass is bypassed. The
		// ID is stored as a String exactly as given.
		super.putParameter(PARM_BTS_WORKUNIT_ID, btsWorkunitID);
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// The superclass must encode first so that the ID comes after its content. The same
		// currXML object is returned to the caller.
		super.encodeRequest(currXML);

		encode(currXML, PARM_BTS_WORKUNIT_ID);
	
		return currXML;
	}


	@Override
	public WAVExml decodeRequest() {

		// If the superclass returns null, no parameters are restored and null is passed back to
		// the caller.
		WAVExml currXML = super.decodeRequest(); 
 
		// restore the request parameters from the decoded XML
		if (currXML != null){
			currXML.setChildrenList("RequestParameters");
			// Each child of the RequestParameters list becomes one putParameter call, built from
			// its ParameterName and ParameterValue attributes. So a decoded message with three
			// children restores three parameters.
			while (currXML.setNextChildinList() != null)
				putParameter(currXML.getAttr("ParameterName"),
						currXML.getAttr("ParameterValue"));

		}
			return (currXML);

	}
	
	@Override
	public String getSimpleName() {
		return "get final RC for BTS workunit";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}
  

}
