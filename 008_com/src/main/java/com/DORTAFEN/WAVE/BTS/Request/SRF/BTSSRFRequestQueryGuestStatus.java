/*
 * Holds a guest-status query for a named guest on a named system, stored as systemName and
 * guestName. encodeRequest appends exactly those two keys after the base part. decodeRequest
 * copies each RequestParameters child back as a parameter once the base decode returns non-null
 * XML. Requests are made empty, from a parameter map with a class code, or from the two names.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGuestStatus extends BTSSRFRequest {

	public static final String PARM_TVP_NAME = "systemName";
	public static final String PARM_GUEST_NAME = "guestName";

	public  BTSSRFRequestQueryGuestStatus(BTSWorkunit workunit) {

		super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus.class.getName(), workunit);

	}

	public BTSSRFRequestQueryGuestStatus(HashMap<String,Object> hashParam, BTSWorkunit workunit, String classCode) {
		super(hashParam, workunit, classCode);
	}

	/**
	 * Example: ("SYS1", "G1") stores systemName=SYS1 and guestName=G1.
	 */
	public BTSSRFRequestQueryGuestStatus(String paramSysName, String paramGuestName, BTSWorkunit workunit) {
		super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus.class.getName(), workunit);

		putParameter(PARM_TVP_NAME, paramSysName);
		putParameter(PARM_GUEST_NAME, paramGuestName);

	}

	//	--------------- XML ENCODING and DECODING ----------------------------------------------------------------------------------------------------

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {

		super.encodeRequest(currXML);

		// Fixed order, system name before guest name; other stored keys are not written.
		encode(currXML, PARM_TVP_NAME);

		encode(currXML, PARM_GUEST_NAME);

		return currXML;

	}

	@Override
	public WAVExml decodeRequest() {

		WAVExml currXML = super.decodeRequest();

		// A null base result is returned untouched; otherwise every child, whatever its name,
		// becomes a parameter.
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
		return "Query User Status in z/VM System";
	}

}
