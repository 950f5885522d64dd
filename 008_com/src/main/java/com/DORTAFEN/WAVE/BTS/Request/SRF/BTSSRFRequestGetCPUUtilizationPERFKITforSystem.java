/*
 * Wraps a system name in a request that can be written to and read from XML. The constructor puts
 * the name in the parameter map. encodeRequest writes one RequestParameters child for each map
 * entry after the parent encodes. decodeRequest restores entries from those children after the
 * parent decodes, so a round trip returns the values as Strings.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class BTSSRFRequestGetCPUUtilizationPERFKITforSystem extends BTSSRFRequest {

	public static final String PARM_SYSTEM_NAME	 = "sysName";

	/**
	 * The request's only parameter is stored under sysName.
	 */
	public BTSSRFRequestGetCPUUtilizationPERFKITforSystem(String sysName, BTSWorkunit workunit) {
		super(BTSSRFRequestGetCPUUtilizationPERFKITforSystem.class.getName(), workunit);

		putParameter(PARM_SYSTEM_NAME, sysName);
	}

	public BTSSRFRequestGetCPUUtilizationPERFKITforSystem(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		return "Perfkit System performance";
	}

	@Override
	public void setObjectIDtoTypeMap() {
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// Each entry produces one child element; with only sysName in the map, one element is
		// written.
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();
		while (parmsI.hasNext()) {
			String tmpParmName = parmsI.next();
			Object tmpParmValue = getParameterValue(tmpParmName);
			// Throws NullPointerException if a stored value is null, before any element is added
			// for it.
			String tmpParmClassName = tmpParmValue.getClass().getName();

			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", tmpParmClassName);
			// Values must be Strings for this cast to succeed.
			currXML.addAttr("ParameterValue", (String)tmpParmValue);
			currXML.setParent();
		}
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// Parameter loading is skipped when the parent decode yields null.
		if (currXML != null) {
			// Set current position to the children.
			currXML.setChildrenList("RequestParameters");
			// The loop reads only ParameterName and ParameterValue, so the ParameterClass written
			// by encodeRequest is ignored.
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
