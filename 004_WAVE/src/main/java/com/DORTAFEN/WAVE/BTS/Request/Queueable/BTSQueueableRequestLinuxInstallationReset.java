/*
 * Describes a queued job that resets a Linux guest's installation status, holding only the target
 * guest name and a hypervisor ID as string parameters. Encoding writes each parameter as a
 * RequestParameters XML child and decoding reads them back. The name methods return fixed text, no
 * object is registered and no field is masked.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs")
public class BTSQueueableRequestLinuxInstallationReset extends BTSQueueableRequest {
	
	// parameters of the Request
	public static final String PARM_TVP_ID="tvpID";
	public static final String PARM_TARGET_GUEST_NAME = "targetGuestName";

	/**
	 * The hypervisorID argument is stored under the tvpID key, and the guest name comes first in
	 * the argument list.
	 */
	public BTSQueueableRequestLinuxInstallationReset( String targetGuestName, String hypervisorID, BTSWorkunit workunit) {
		super(BTSQueueableRequestLinuxInstallationReset.class.getName(), workunit);
		putParameter( PARM_TARGET_GUEST_NAME, targetGuestName);
		putParameter( PARM_TVP_ID, hypervisorID);
	}

	// Constructor from Map
	public BTSQueueableRequestLinuxInstallationReset(HashMap<String, Object> map, BTSWorkunit workunit, String className ) {
		super(map, workunit, className);
	}

	public String getSimpleName() {
		String baseString = "Reset Linux Installation Status";
		return baseString;
	}
	
	public String getGenericName() {
		String baseString = "Reset Linux Installation Status";
		return baseString;
	}

	@SuppressWarnings("hiding")
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// Walks entries so key and value come from one step; the cast assumes every stored value
		// is a String, otherwise ClassCastException.
		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		while(entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
				String parmName = tmpEntry.getKey();
				String parmValue = (String) tmpEntry.getValue();
			currXML.addChild("RequestParameters");
				currXML.addAttr("ParameterName", parmName);
				currXML.addAttr("ParameterClass", String.class.getName());
				currXML.addAttr("ParameterValue", parmValue);
			currXML.setParent();
		}
		return currXML;
	}

	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		// When the superclass decode yields null, no parameters are read and null is returned.
		if (currXML !=null) {
			currXML.setChildrenList("RequestParameters");
			// Each RequestParameters child adds one parameter from its ParameterName and
			// ParameterValue attributes; its ParameterClass is ignored.
			while (currXML.setNextChildinList()!=null) {
				this.putParameter(currXML.getAttr("ParameterName"), 
						currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	/**
	 * No object IDs are registered, so this job maps to no guest or system entries.
	 */
	public void setObjectIDtoTypeMap() {
		// Nothing to do.
	}

	/**
	 * Returns null rather than a list, so callers must handle null as meaning no masked fields.
	 */
	public List<String> maskDataFields() {
		return null;
	}
}
