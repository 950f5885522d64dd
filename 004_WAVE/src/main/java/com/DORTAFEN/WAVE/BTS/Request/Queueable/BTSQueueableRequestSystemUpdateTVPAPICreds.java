package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(value = { "Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software." })
public class BTSQueueableRequestSystemUpdateTVPAPICreds extends BTSQueueableRequest {

	// These key strings are written as ParameterName by encodeRequest and matched on decode.
	// Changing one means XML written earlier decodes under the old key.
	public static final String PARM_SYSETM_NAME = "SysName";
	public static final String PARM_NEW_TVPAPI_USER_NAME = "newTVPAPIUserName";
	public static final String PARM_NEW_TVPAPI_USER_PASS = "newTVPAPIUserPass";

	/*
	 * Queable request constructor the first step to create instance of this
	 * class
	 */
	public BTSQueueableRequestSystemUpdateTVPAPICreds(String sysName, String newTVPAPIUserName, String newTVPAPIUserPass, BTSWorkunit workunit) {
		super(BTSQueueableRequestSystemUpdateTVPAPICreds.class.getName(), workunit); // Call
																						// parent
																						// super
																						// class

		putParameter(PARM_SYSETM_NAME, sysName);
		putParameter(PARM_NEW_TVPAPI_USER_NAME, newTVPAPIUserName);
		putParameter(PARM_NEW_TVPAPI_USER_PASS, newTVPAPIUserPass);

	}

	// This constructor adds no parameters itself; decodeRequest fills them back in from the XML.
	public BTSQueueableRequestSystemUpdateTVPAPICreds(HashMap<String, Object> dataObjects, BTSWorkunit workunit, String requestID) {
		super(dataObjects, workunit, requestID); // Initialize the super class
	}

	/*
	 * This is the simple name of Queable request
	 */
	@Override
	public String getSimpleName() {
		return "Update TVP-API Credentials for z/VM System " + getParameterValue(PARM_SYSETM_NAME);
	}
	
	/*
	 * This is the generic name of Queable request
	 */
	@Override
	public String getGenericName() {
		return "Update TVP-API Credentials for z/VM System";
	}

	/*
	 * Save and encode the instance values of this queable request into the xml
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);

		// Each parameter gets its own RequestParameters child tagged as a String. The cast below
		// assumes every stored value really is a String.
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		while (parmI.hasNext()) {
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");

			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", (String) getParameterValue(tmpParmName));

			// Returning to the parent keeps the next RequestParameters child a sibling instead of
			// nesting it under this one.
			currXML.setParent();
		}
		return currXML;
	}

	/*
	 * Decode the xml object to instance variables, it is the reverse process of
	 * encodeRequest().
	 */
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {
			// Every RequestParameters child is read back by its own ParameterName, so key order
			// does not matter. A child that is absent leaves that parameter unset.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public void setObjectIDtoTypeMap() {
		short objectType = WAVEObjectChangeDescriptor.convertBTSObjectTypeToCDObjectType("zVMSystem");
		// The system name is the object ID, mapped to the change-descriptor type converted from
		// "zVMSystem".
		objectIDtoTypeMap.put((String) getParameterValue(PARM_SYSETM_NAME), objectType);
	}

	/*
	 * Mark the password as a masked data field
	 */
	@Override
	public List<String> maskDataFields() {
		// Only the password is masked; the new user name stays visible.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_NEW_TVPAPI_USER_PASS);
		return maskList;
	}

}
