/*
 * Represents a request that holds only a system name and serializes it to XML and back. The
 * sysName constructor fills the parameter map. encodeRequest appends one RequestParameters element
 * per map entry after the parent's own output. decodeRequest refills the map from those elements
 * once the parent has parsed the tree.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class BTSSRFRequestGetCPUUtilizationPERFKITforAllUsers extends BTSSRFRequest {

	public static final String PARM_SYSTEM_NAME	 = "sysName";

	public BTSSRFRequestGetCPUUtilizationPERFKITforAllUsers(String sysName, BTSWorkunit workunit) {
		super(BTSSRFRequestGetCPUUtilizationPERFKITforAllUsers.class.getName(), workunit);

		putParameter(PARM_SYSTEM_NAME, sysName);
	}

	/**
	 * Adds no parameter of its own; whatever the request holds comes from the map passed to the
	 * parent.
	 */
	public BTSSRFRequestGetCPUUtilizationPERFKITforAllUsers(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		return "Perfkit All users performance";
	}

	@Override
	public void setObjectIDtoTypeMap() {
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// If the map holds only sysName, exactly one element is written: ParameterName sysName,
		// ParameterClass java.lang.String, and ParameterValue the system name.
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();
		while (parmsI.hasNext()) {
			String tmpParmName = parmsI.next();
			Object tmpParmValue = getParameterValue(tmpParmName);
			String tmpParmClassName = tmpParmValue.getClass().getName();

			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", tmpParmClassName);
			// The cast needs a String value, or it throws ClassCastException; a null value has
			// already failed at getClass().
			currXML.addAttr("ParameterValue", (String)tmpParmValue);
			currXML.setParent();
		}
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// A null tree from the parent skips the loop and is passed back unchanged.
		if (currXML != null) {
			// Set current position to the children.
			currXML.setChildrenList("RequestParameters");
			// Runs once per RequestParameters child; each value is stored as the attribute string,
			// whatever class was recorded when it was encoded.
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
