package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * SRF Request to change BTS DB password
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestDBPasswordChange extends BTSSRFRequest {
	
	/**
	 * Carries no parameters. Only the request type set by the super constructor identifies this
	 * request.
	 */
	public BTSSRFRequestDBPasswordChange (
			BTSWorkunit workunit) {
		// call proper super constructor
		super(BTSSRFRequestDBPasswordChange.class.getName(),workunit);
	}
	
	public BTSSRFRequestDBPasswordChange (
			HashMap<String,Object> requests,
			BTSWorkunit workunit,
			String requestType) {
		// call proper super constructor
		super(requests,workunit,requestType);
	}
	
	@Override
	public void setObjectIDtoTypeMap() {
		// no objects to process
	}

	@Override
	public String getSimpleName() {
		return "request password change for DB";
	}
	
	// encode the request
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// always encode the super
		super.encodeRequest(currXML);
		// Nothing beyond the super's data is written, since this request adds no parameters.
		return(currXML);
	}
	
	// decode the request
	@Override
	public WAVExml decodeRequest(){
		// always decode the super
		WAVExml currXML = super.decodeRequest();
		// A null from the super leaves the parameter map unchanged. Otherwise any parameter
		// children still present in the XML are restored, even though encode writes none.
		if (currXML != null) {
			currXML.setChildrenList(XMLTag_RequestParameters);
			while (currXML.setNextChildinList() != null) {
				putParameter(
						currXML.getAttr(XMLTag_ParameterName),
						currXML.getAttr(XMLTag_ParameterValue));
			}
		}
		// return the currentXML for further processing
		return(currXML);
	}
}
