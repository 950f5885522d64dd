/*
 * Builds the request that writes a general log message, carrying five text values: originator,
 * originating user, message code, type and message. The full constructor stores each value with
 * putParameter under the keys below. encodeRequest writes those same five keys after the
 * superclass has encoded its part. decodeRequest reads name/value pairs back from the decoded XML
 * into the parameters. The first two constructors add no parameters of their own.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryWriteGeneralMessage extends BTSSRFRequest {

	public static final String PARM_WL_ORIGINATOR = "originator";
	public static final String PARM_WL_ORIGUSER = "origuser";
	public static final String PARM_WL_MSGCODE = "msgcode";
	public static final String PARM_WL_TYPE = "type";
	public static final String PARM_WL_MESSAGE = "message";

	public BTSSRFRequestQueryWriteGeneralMessage(BTSWorkunit con) {
		super(BTSSRFRequestQueryWriteGeneralMessage.class.getName(), con);
	}

	public BTSSRFRequestQueryWriteGeneralMessage(
			HashMap<String, Object> parameters, BTSWorkunit con, String declaringClassName) {
		super(parameters, con, declaringClassName);
	}

	/**
	 * Each argument is stored under its own key with no null or empty check, so a missing argument
	 * still reaches putParameter.
	 */
	public BTSSRFRequestQueryWriteGeneralMessage(String originator, String origUser, String msgCode, String type, String finalMsg, BTSWorkunit con) {
		super(BTSSRFRequestQueryWriteGeneralMessage.class.getName(), con);

		putParameter(PARM_WL_ORIGINATOR, originator);
		putParameter(PARM_WL_ORIGUSER, origUser);
		putParameter(PARM_WL_MSGCODE, msgCode);
		putParameter(PARM_WL_TYPE, type);
		putParameter(PARM_WL_MESSAGE, finalMsg);

	}


	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// The superclass encodes first, so the five parameters follow whatever it has already put
		// in currXML. The same currXML object is returned.
		super.encodeRequest(currXML);

		encode(currXML, PARM_WL_ORIGINATOR);
		encode(currXML, PARM_WL_ORIGUSER);
		encode(currXML, PARM_WL_MSGCODE);
		encode(currXML, PARM_WL_TYPE);
		encode(currXML, PARM_WL_MESSAGE);

		return currXML;
	}


	@Override
	public WAVExml decodeRequest() {

		// If the superclass gives back null, the loop below is skipped and null is returned to the
		// caller.
		WAVExml currXML = super.decodeRequest();

		// restore the request parameters from the decoded XML
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			// Each child of the RequestParameters list gives one parameter: its ParameterName
			// attribute is the key and its ParameterValue attribute is the value.
			while (currXML.setNextChildinList() != null)
				putParameter(currXML.getAttr("ParameterName"),
						currXML.getAttr("ParameterValue"));

		}
			return (currXML);

	}


	@Override
	public String getSimpleName() {
		return "Query Write Log General Message";
	}

	@Override
	public void setObjectIDtoTypeMap() {

	}

}
