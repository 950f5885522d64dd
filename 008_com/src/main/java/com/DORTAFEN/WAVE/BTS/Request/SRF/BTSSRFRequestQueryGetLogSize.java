/*
 * Represents a log-size query that carries no parameters of its own. Encoding adds nothing beyond
 * what the base request writes, while decoding still copies any RequestParameters children found
 * in the XML into the parameter set. It is created either empty for a work unit or from an
 * existing parameter map with an explicit class code.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGetLogSize extends BTSSRFRequest {

	public  BTSSRFRequestQueryGetLogSize(BTSWorkunit workunit) {

		super(BTSSRFRequestQueryGetLogSize.class.getName(), workunit);

	}

	public BTSSRFRequestQueryGetLogSize(HashMap<String,Object> hashParam, BTSWorkunit workunit, String classCode) {
		super(hashParam, workunit, classCode);
	}

	//	--------------- XML ENCODING and DECODING ----------------------------------------------------------------------------------------------------

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {

		// Only the base part is written; the caller's currXML is returned rather than the result
		// of super.
		super.encodeRequest(currXML);
		return currXML;

	}

	@Override
	public WAVExml decodeRequest() {

		WAVExml currXML = super.decodeRequest();

		// When the base decode yields null nothing is read and null is returned; otherwise each
		// child's ParameterName and ParameterValue pair becomes one parameter.
		if (currXML != null) {

			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {

				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));

			}

		}
		return currXML;
	}

	//	--------------- Miscellaneous methods ------------------------------
	@Override
	public void setObjectIDtoTypeMap() {

	}

	@Override
	public String getSimpleName() {
		return "Query Get Log Size";
	}

}
