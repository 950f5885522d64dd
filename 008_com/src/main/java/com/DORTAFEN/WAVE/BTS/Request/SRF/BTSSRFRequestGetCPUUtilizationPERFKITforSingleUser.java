/*
 * Carries a system name and a guest name for a single-user query and moves them between the
 * parameter map and an XML tree. The constructor stores both names. encodeRequest adds one
 * RequestParameters element per map entry after the parent's output. decodeRequest, after the
 * parent parses, walks those elements and puts each name and value back into the map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser extends BTSSRFRequest {

	public static final String PARM_SYSTEM_NAME	 = "sysName";
	/**
	 * Key for the guest name, stored next to sysName.
	 */
	public static final String PARM_GUEST_NAME	 = "guestName";

	/**
	 * Neither name is checked here, but encodeRequest later needs each one to be a non-null
	 * String.
	 */
	public BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser(String sysName, String guestName, BTSWorkunit workunit) {
		super(BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser.class.getName(), workunit);

		putParameter(PARM_SYSTEM_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
	}

	public BTSSRFRequestGetCPUUtilizationPERFKITforSingleUser(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		return "Perfkit specific users performance";
	}

	@Override
	public void setObjectIDtoTypeMap() {
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// Elements follow the key order of the returned map; decodeRequest matches them by
		// ParameterName, so their position does not matter.
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();
		while (parmsI.hasNext()) {
			String tmpParmName = parmsI.next();
			Object tmpParmValue = getParameterValue(tmpParmName);
			String tmpParmClassName = tmpParmValue.getClass().getName();

			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", tmpParmClassName);
			// Any non-String value fails this cast with ClassCastException.
			currXML.addAttr("ParameterValue", (String)tmpParmValue);
			currXML.setParent();
		}
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// A null result from the parent means there is nothing to read, and null is returned.
		if (currXML != null) {
			// Set current position to the children.
			currXML.setChildrenList("RequestParameters");
			// setNextChildinList returns null after the last RequestParameters child, which ends
			// the loop.
			while (currXML.setNextChildinList() != null) {
				// get parameter name
				String parmName = currXML.getAttr("ParameterName");
				// get parameter value
				String parmValue = currXML.getAttr("ParameterValue");
				putParameter(parmName, parmValue);
			}
		}
		return currXML;
	}
}
