/*
 * Carries a system name in a request and serializes it to XML and back. The constructor records
 * the name as a parameter. encodeRequest emits a RequestParameters child for each map entry, each
 * with a name, a class name and a value, once the parent has written its part. decodeRequest
 * rebuilds the map from those children after the parent decodes.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class BTSSRFRequestGetCPUUtilizationforSystemByIndicate extends BTSSRFRequest {

	public static final String PARM_SYSTEM_NAME	 = "sysName";

	public BTSSRFRequestGetCPUUtilizationforSystemByIndicate(String sysName, BTSWorkunit workunit) {
		super(BTSSRFRequestGetCPUUtilizationforSystemByIndicate.class.getName(), workunit);

		// Stores the name without checking it; a null name would later fail in encodeRequest at
		// getClass().
		putParameter(PARM_SYSTEM_NAME, sysName);
	}

	public BTSSRFRequestGetCPUUtilizationforSystemByIndicate(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		return "Indicate System performance";
	}

	@Override
	public void setObjectIDtoTypeMap() {
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// Iterates the live key set and only reads from it, so the map is not changed while it is
		// being walked.
		Iterator<String> parmsI = getRequestParameters().keySet().iterator();
		while (parmsI.hasNext()) {
			String tmpParmName = parmsI.next();
			Object tmpParmValue = getParameterValue(tmpParmName);
			String tmpParmClassName = tmpParmValue.getClass().getName();

			// After addChild the cursor sits on the new element, so the attributes land on it;
			// setParent then returns the cursor for the next entry.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", tmpParmClassName);
			// Only String values pass this cast.
			currXML.addAttr("ParameterValue", (String)tmpParmValue);
			currXML.setParent();
		}
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		if (currXML != null) {
			// Set current position to the children.
			currXML.setChildrenList("RequestParameters");
			// Reads each RequestParameters child in turn until none are left.
			while (currXML.setNextChildinList() != null) {
				// get parameter name
				String parmName = currXML.getAttr("ParameterName");
				// get parameter value
				String parmValue = currXML.getAttr("ParameterValue");
				// Each value goes back into the map as a String.
				putParameter(parmName, parmValue);
			}
		}
		return currXML;
	}
}
