package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of Examplesoft 5648-AE1 "+
		"(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract " +
		"with Examplesoft Ltd."
)
/**
 * Class for managing device pool requests for inclusion into, and processing by, the Worker component of the BTS
 * framework.
 */
public class BTSQueueableRequestDevicePoolDisassocSystem extends BTSQueueableRequest {

	/**
	 * These values are the serialized parameter names. DevPoolID is the same name the remove
	 * request uses for its pool, and systemID is lower case.
	 */
	public static final String PARM_DEVICE_POOL_ID = "DevPoolID";
	public static final String PARM_NEW_SYSTEM_ID = "systemID";
	
	/**
	 * Constructor for when a Worker is creating new requests for inclusion in a Workunit
	 *  @param  currDevPoolID  Device Pool name
	 *  @param  systemID       System ID.
	 *  @param  workunit the parent Workunit this request belongs to
	 */
	public BTSQueueableRequestDevicePoolDisassocSystem(String currDevPoolID, String systemID, BTSWorkunit workunit) {
		super(BTSQueueableRequestDevicePoolDisassocSystem.class.getName(), workunit);
		putParameter(PARM_DEVICE_POOL_ID, currDevPoolID);
		putParameter(PARM_NEW_SYSTEM_ID, systemID);
	}
	
	/**
	 * Constructor that restores a request from a parameter map
	 * @param m
	 * @param workunit
	 */
	public BTSQueueableRequestDevicePoolDisassocSystem(HashMap<String, Object> m, BTSWorkunit workunit, String className) {
		super(m, workunit, className);
	}

	public String getSimpleName() {
		// Both stored values appear in the display name, and a missing one shows as null.
		return "Disassociate Device Pool " + getParameterValue(PARM_DEVICE_POOL_ID) + " from z/VM System " + getParameterValue(PARM_NEW_SYSTEM_ID);
	}

	public String getGenericName() {
		return "Disassociate Device Pool from z/VM System";
	}

	/**
	 * Writes one RequestParameters child per key after the base class output. Each block is closed
	 * with setParent before the next one starts.
	 */
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",  PARM_DEVICE_POOL_ID);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_DEVICE_POOL_ID));
		currXML.setParent();
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",  PARM_NEW_SYSTEM_ID);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_NEW_SYSTEM_ID));
		currXML.setParent();
		return currXML;
	}
	/**
	 * Convenience method to parse/deserialize the serialized XML representing this specific request that the xml property
	 * contains back into a local instance of the object
	 */
	public WAVExml decodeRequest() {
		// If the base class yields null, nothing is restored. Otherwise each child is stored under
		// the ParameterName it carries.
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while(currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
	
	/**
	 * Add the following ManagedEntityIDs involved with the processing of this request to the IDs =&gt; Types map
	 */
	public void setObjectIDtoTypeMap() {
		// The pool is registered under type code 5 and the system under type code 1, the same
		// codes other requests use for pool IDs and system names.
		objectIDtoTypeMap.put((String) getParameterValue(PARM_DEVICE_POOL_ID),		WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		objectIDtoTypeMap.put((String) getParameterValue(PARM_NEW_SYSTEM_ID),	        WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	public List<String> maskDataFields() {
		return null;
	}
}
