/*
 * Builds a request that carries a system name and a users string, and converts it to and from an
 * XML tree. The String constructor stores both values in the parameter map. encodeRequest lets the
 * parent write first, then appends one RequestParameters element for each map entry. decodeRequest
 * lets the parent parse first, then reads those elements back into the map. Both directions must
 * use the same element and attribute names.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class BTSSRFRequestGetCPUUtilizationESAMONForUsers extends BTSSRFRequest {

	/**
	 * Key for the system name; it is also written out as the ParameterName attribute.
	 */
	public static final String PARM_SYSTEM_NAME	 = "sysName";
	public static final String PARM_USERS		 = "users";

	public BTSSRFRequestGetCPUUtilizationESAMONForUsers(String sysName, String users, BTSWorkunit workunit) {
		super(BTSSRFRequestGetCPUUtilizationESAMONForUsers.class.getName(), workunit);

		putParameter(PARM_SYSTEM_NAME, sysName);
		putParameter(PARM_USERS, users);
	}

	public BTSSRFRequestGetCPUUtilizationESAMONForUsers(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		return "ESAMON System performance";
	}

	@Override
	public void setObjectIDtoTypeMap() {
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// Walks every key in the parameter map rather than a fixed list. Each value must be a
		// non-null String: getClass() throws on null, and the cast below throws ClassCastException
		// for any other type.
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();
		while (parmsI.hasNext()) {
			String tmpParmName = parmsI.next();
			Object tmpParmValue = getParameterValue(tmpParmName);
			String tmpParmClassName = tmpParmValue.getClass().getName();

			// Opens a child, sets its three attributes, then setParent steps back up, so the next
			// parameter becomes a sibling element instead of a nested one.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", tmpParmClassName);
			currXML.addAttr("ParameterValue", (String)tmpParmValue);
			currXML.setParent();
		}
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// If the parent decode returns null, no parameters are loaded and null is returned.
		if (currXML != null) {
			// Set current position to the children.
			currXML.setChildrenList("RequestParameters");
			// ParameterClass is never read here, so every restored value is a String.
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
