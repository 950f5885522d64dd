/*
 * Carries one workunit ID as a queueable request for a workunit's status. The constructor stores
 * the ID as a parameter. encodeRequest writes it as one RequestParameters child after the base
 * content, and decodeRequest reads every RequestParameters child back into the parameter map, so
 * an encoded request decodes to the same ID.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestBTSStatusBTSWorkunit extends
		BTSQueueableRequest {
	/**
	 * Used both as the key in the parameter map and as the ParameterName attribute in the XML.
	 */
	public static final String PARM_WORKUNIT_ID = "WorkunitID";

	public BTSQueueableRequestBTSStatusBTSWorkunit(String workunitID,
			BTSWorkunit workunit) {
		super(BTSQueueableRequestBTSStatusBTSWorkunit.class.getName(), workunit);
		this.putParameter(PARM_WORKUNIT_ID, workunitID);
	}

	public BTSQueueableRequestBTSStatusBTSWorkunit(
			HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		return ("Query Workunit Status");
	}

	@Override
	public String getGenericName() {
		return (getSimpleName());
	}

	@Override
	public void setObjectIDtoTypeMap() {
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_WORKUNIT_ID);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue",
				(String) getParameterValue(PARM_WORKUNIT_ID));
		// setParent follows the attributes so the XML cursor leaves the new child before the XML
		// is returned to the caller.
		currXML.setParent();
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		// The base decode can return null; then nothing is read and null is passed on.
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"),
						currXML.getAttr("ParameterValue"));
			}

		}
		return currXML;
	}
	
    @Override
    public List<String> maskDataFields() {
        return null;
    }
}
