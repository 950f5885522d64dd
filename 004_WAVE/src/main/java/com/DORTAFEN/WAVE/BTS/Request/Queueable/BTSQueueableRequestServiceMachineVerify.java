/*
 * Describes a queued request to verify the service machines of one system, and stores only the
 * system name. The parameters are written after the base class's encoding as RequestParameters
 * children marked as String, and they are read back from those children on decode. Both display
 * names are fixed text, and no fields are listed for masking.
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

/**
 * 
 * Verify the Directory Manager Service Machine task
 * 
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class BTSQueueableRequestServiceMachineVerify extends BTSQueueableRequest {
	public static final String	PARM_TVP_NAME		= "tvpName";


	/**
	 * systemName is kept under the tvpName key, which is the request's only parameter.
	 */
	public BTSQueueableRequestServiceMachineVerify(String systemName, BTSWorkunit workunit) {
		super(BTSQueueableRequestServiceMachineVerify.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, systemName);
	}
	public BTSQueueableRequestServiceMachineVerify(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}
	
	@Override
	public String getSimpleName() {
		// Same fixed text as getGenericName; the stored system name is not included.
		return "Verify Service Machines";
	}
	@Override
	public String getGenericName() {
		return "Verify Service Machines";
	}
	@Override
	public void setObjectIDtoTypeMap() {
		// Nothing to map
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);

		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		while (entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			// toString gives the text form of each value, and ParameterClass is written as String
			// for every entry.
			String parmValue = tmpEntry.getValue().toString();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			// Steps back to the parent so that the following entry is a sibling.
			currXML.setParent();
		}

		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// If the base class returns null, no parameters are read and null is returned.
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}

		return currXML;
	}
	@Override
	public List<String> maskDataFields(){
		// No mask fields
		return null;
	}
}
