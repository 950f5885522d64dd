package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright(value = { "Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software." })
public class BTSQueueableRequestSystemVerifyConfiguration extends BTSQueueableRequest {

	// Holds the system passed to the constructor. The same key string is used by the verify
	// directory manager request.
	public static final String PARM_TVP_NAME = "tvpName";

	/*
	 * Queable request constructor the first step to create instance of this
	 * class
	 */
	public BTSQueueableRequestSystemVerifyConfiguration(String sys, BTSWorkunit workunit) {
		super(BTSQueueableRequestSystemVerifyConfiguration.class.getName(), workunit); // Call
																						// parent
																						// super
																						// class

		putParameter(PARM_TVP_NAME, sys);

	}

	// This constructor adds no parameters itself; decodeRequest fills them back in from the XML.
	public BTSQueueableRequestSystemVerifyConfiguration(HashMap<String, Object> dataObjects, BTSWorkunit workunit,
			String requestID) {
		super(dataObjects, workunit, requestID); // Initialize the super class
	}

	/*
	 * This is the simple name of Queable request
	 */
	@Override
	public String getSimpleName() {
		return "Verify Configuration for z/VM system " + (String) getParameterValue(PARM_TVP_NAME);
	}

	/*
	 * This is the generic name of Queable request
	 */
	@Override
	public String getGenericName() {
		return "Verify Configuration for z/VM system";
	}

	/*
	 * Save and encode the instance values of this queable request into the xml
	 */
	@Override
	public WAVExml encodeRequest(WAVExml xml) {
		super.encodeRequest(xml);

		// Only the tvpName parameter is written here.
		encode(xml, PARM_TVP_NAME);

		return xml;
	}

	/*
	 * Decode the xml object to instance variables, it is the reverse process of
	 * encodeRequest().
	 */
	@Override
	public WAVExml decodeRequest() {
		WAVExml xml = super.decodeRequest(); // Decode the parameters of the
												// super class
		if (xml != null) {
			// Every RequestParameters child is read back by name, not only tvpName. Any extra
			// child present in the XML becomes a parameter too.
			xml.setChildrenList("RequestParameters");
			while (xml.setNextChildinList() != null) {
				putParameter(xml.getAttr("ParameterName"), xml.getAttr("ParameterValue"));
			}
		}
		return xml;
	}

	/*
	 * No object ID to type mapping is needed for this request.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
	}

	/*
	 * Set 1 or multiple data fields as masked text
	 */
	@Override
	public List<String> maskDataFields() {
		// null, not an empty list, means nothing is masked, so callers must check for null before
		// iterating.
		return null; // No data fields need to be blacked-out
	}
}
