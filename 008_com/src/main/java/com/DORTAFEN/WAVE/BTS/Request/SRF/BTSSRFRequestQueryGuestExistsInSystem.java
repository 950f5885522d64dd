/*
 * Builds a request asking whether a guest exists on a system, keyed by systemName and guestName.
 * Unlike the classes that encode fixed keys, encodeRequest here walks every stored parameter and
 * writes one RequestParameters child per entry. Each child carries the parameter name, the value's
 * class name and the value. decodeRequest reads those children back using only the name and value
 * attributes, so the class attribute plays no part in decoding.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGuestExistsInSystem extends BTSSRFRequest {

	public static final String PARM_TVP_NAME   = "systemName";
	public static final String PARM_GUEST_NAME = "guestName";


	public  BTSSRFRequestQueryGuestExistsInSystem(BTSWorkunit workunit) {

		super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestExistsInSystem.class.getName(), workunit);

	}

	public BTSSRFRequestQueryGuestExistsInSystem(HashMap<String,Object> hashParam, BTSWorkunit workunit, String classCode) {
		super(hashParam, workunit, classCode);
	}

	public BTSSRFRequestQueryGuestExistsInSystem(String paramSysName, String paramGuestName, BTSWorkunit workunit) {
		super(com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestExistsInSystem.class.getName(), workunit);

		putParameter(PARM_TVP_NAME, paramSysName);
		putParameter(PARM_GUEST_NAME, paramGuestName);

	}

	//	--------------- XML ENCODING and DECODING ----------------------------------------------------------------------------------------------------

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {

		super.encodeRequest(currXML);

		// Iterates over all stored keys in the parameter map's key-set order, so parameters added
		// beyond the two constants are written too.
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();
		while (parmsI.hasNext()) {

			String tmpParmName = parmsI.next();
			// Each value must be a non-null String here: its class name is read, and it is cast to
			// String for the value attribute.
			Object tmpParmValue = getParameterValue(tmpParmName);
			String tmpParmClassName = tmpParmValue.getClass().getName();
			// One child per parameter; for example systemName=SYS1 gives ParameterName systemName,
			// ParameterClass java.lang.String and ParameterValue SYS1. setParent closes the child
			// before the next entry is added.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", tmpParmClassName);
			currXML.addAttr("ParameterValue", (String) tmpParmValue);
			currXML.setParent();

		}

		return currXML;

	}

	@Override
	public WAVExml decodeRequest() {

		WAVExml currXML = super.decodeRequest();

		// Null from the base decode skips all reading and is returned as is.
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
		return "Query if Guest Exists in z/VM System";
	}

}
