/*
 * Describes a queued request to deactivate one service machine on a named system, and holds the
 * system and machine names as two String parameters. The parameters are written into the request
 * XML as RequestParameters children, each tagged as a String, after the base class has encoded its
 * part, and decodeRequest reads them back into the parameter map. maskDataFields returns null, so
 * no parameter is listed for masking.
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
 * Deactivate a Directory Manager Service Machine task
 * 
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class BTSQueueableRequestServiceMachineDeactivate extends BTSQueueableRequest {
	public static final String	PARM_TVP_NAME	 = "tvpName";
	public static final String	PARM_SM_NAME	 = "smName";


	/**
	 * systemName is stored under the tvpName key.
	 */
	public BTSQueueableRequestServiceMachineDeactivate(String systemName, String smName, BTSWorkunit workunit) {
		super(BTSQueueableRequestServiceMachineDeactivate.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, systemName);
		putParameter(PARM_SM_NAME, smName);
	}
	public BTSQueueableRequestServiceMachineDeactivate(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		// Falls back to the bare label when no machine name is stored; otherwise the name is
		// appended, e.g. "SM1" gives "Deactivate Service Machine SM1".
		String smName = (String) getParameterValue(PARM_SM_NAME);
		if (smName != null) {
			return "Deactivate Service Machine " + smName;
		} else {
			return "Deactivate Service Machine";
		}
	}
	@Override
	public String getGenericName() {
		return "Deactivate Service Machine";
	}
	@Override
	public void setObjectIDtoTypeMap() {
		// Nothing to map
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// Base encoding comes first, so the parameter children are added after it.
		super.encodeRequest(currXML);

		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		while (entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			String parmValue = tmpEntry.getValue().toString();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			// Returns to the parent node, so each parameter is added as a sibling of the previous
			// one.
			currXML.setParent();
		}

		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// When the base class yields no XML, null is returned and the map is left as it was.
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
		// No sensitive data to be masked.  Return null.
		return null;
	}

}
