/*
 * Represents a queued request to update the connectable z/VM guests of a single z/VM system, with
 * the system name as its one parameter. Both constructors make it global and set notification
 * level all: the one taking a name and the one restoring from stored data objects and a request
 * ID. encodeRequest appends one RequestParameters child holding the name after the base encoding.
 * decodeRequest reads it back after the base decoding, and setObjectIDtoTypeMap maps the name to
 * the system object type.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright(value = {
		"Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software." })
public class BTSQueueableRequestUpdateConnectableUsers extends BTSQueueableRequest {

	public static final String PARM_SYSTEM_NAME = "SystemName";

	public BTSQueueableRequestUpdateConnectableUsers(String systemName, BTSWorkunit workunit) {
		super(BTSQueueableRequestUpdateConnectableUsers.class.getName(), workunit);

		putParameter(PARM_SYSTEM_NAME, systemName);

		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
		setAsGlobal(true);
	}

	public BTSQueueableRequestUpdateConnectableUsers(HashMap<String, Object> dataObjects, BTSWorkunit workunit,
			String requestID) {
		super(dataObjects, workunit, requestID);
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}

	@Override
	public String getSimpleName() {
		return "Update Connecteable z/VM Guests for z/VM System " + getParameterValue(PARM_SYSTEM_NAME);
	}

	@Override
	public String getGenericName() {
		return "Update Connecteable z/VM Guests for z/VM System";
	}

	@Override
	public WAVExml encodeRequest(WAVExml xml) {
		super.encodeRequest(xml);

		// This child is written after super.encodeRequest and closed by setParent. That matches
		// the order decodeRequest reads: base fields first, then this child.
		xml.addChild("RequestParameters");

		xml.addAttr("ParameterName", PARM_SYSTEM_NAME);
		xml.addAttr("ParameterClass", String.class.getName());
		xml.addAttr("ParameterValue", (String) getParameterValue(PARM_SYSTEM_NAME));

		xml.setParent();

		return xml;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml xml = super.decodeRequest(); // Decode the parameters of the
												// super class
		if (xml != null) {
			xml.setChild("RequestParameters");

			// The ParameterName attribute is ignored, so whatever single child is read is taken as
			// the system name.
			putParameter(PARM_SYSTEM_NAME, xml.getAttr("ParameterValue"));
		}
		return xml;
	}

	@Override
	public void setObjectIDtoTypeMap() {
		objectIDtoTypeMap.put((String) getParameterValue(PARM_SYSTEM_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	/*
	 * Set 1 or multiple data fields as masked text
	 */
	@Override
	public List<String> maskDataFields() {
		return null; // No data fields need to be blacked-out
	}

}
