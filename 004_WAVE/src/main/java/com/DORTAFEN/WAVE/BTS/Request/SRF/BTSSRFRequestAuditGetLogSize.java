/*
 * Defines a request with no parameters of its own: its constructors only set the type and work
 * unit, and encoding writes just the base request data. Decoding still copies any
 * RequestParameters children found in the document into the parameter map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class BTSSRFRequestAuditGetLogSize extends BTSSRFRequest{
		
	public BTSSRFRequestAuditGetLogSize(BTSWorkunit workunit) {
		super(BTSSRFRequestAuditGetLogSize.class.getName(), workunit);
	}

	public BTSSRFRequestAuditGetLogSize(HashMap<String, Object> properties, BTSWorkunit workunit, String requestType) {
		super(properties, workunit, requestType);
	}
	
	@Override 
	public void setObjectIDtoTypeMap() {
		
	}
	
	@Override 
	public String getSimpleName() {
		return "Query Get Log Size";
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// Only the base request data is encoded; nothing else is added before currXML is returned.
		super.encodeRequest(currXML);
	
		
		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest() {
		// A null document from the base decode skips the loop below and is returned unchanged.
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			// Parameters found in the document are still restored by name, even though
			// encodeRequest writes none of its own.
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
}
