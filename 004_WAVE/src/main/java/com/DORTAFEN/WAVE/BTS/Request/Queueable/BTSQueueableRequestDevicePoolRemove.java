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
public class BTSQueueableRequestDevicePoolRemove extends BTSQueueableRequest {
	
	/**
	 * Although named NEW, this key holds the pool being removed. Its value DevPoolID is what gets
	 * written to and read from the XML.
	 */
	public static final String PARM_NEW_DEVICE_POOL_ID = "DevPoolID";
	
	/**
	 * Constructor for when a Worker is creating new requests for inclusion in a Workunit
	 *  @param  newDevPoolID    New Device Pool Id or Name
	 *  @param  workunit the parent Workunit this request belongs to
	 */
	public BTSQueueableRequestDevicePoolRemove(String newDevPoolID, BTSWorkunit workunit) {
		// The single argument is the only parameter this request carries.
		super(BTSQueueableRequestDevicePoolRemove.class.getName(), workunit);
		putParameter(PARM_NEW_DEVICE_POOL_ID,  newDevPoolID);
	}
	
	/**
	 * Constructor that restores a request from a parameter map
	 * @param m
	 * @param workunit
	 */
	public BTSQueueableRequestDevicePoolRemove(HashMap<String, Object> m, BTSWorkunit workunit, String className) {
		super(m, workunit, className);
	}

	public String getSimpleName() {
		return "Remove Device Pool " + getParameterValue(PARM_NEW_DEVICE_POOL_ID);
	}

	public String getGenericName() {
		return "Remove Device Pool";
	}

	/**
	 * Writes the single DevPoolID entry after the base class output. The value must be a String or
	 * the cast throws.
	 */
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",  PARM_NEW_DEVICE_POOL_ID);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_NEW_DEVICE_POOL_ID));
		currXML.setParent();
		return currXML;
	}
	/**
	 * Convenience method to parse/deserialize the serialized XML representing this specific request that the xml property
	 * contains back into a local instance of the object
	 */
	public WAVExml decodeRequest() {
		// Restores every RequestParameters child by name, so the DevPoolID entry written by
		// encodeRequest comes back under the same key.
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
		// The removed pool is registered with type code 5, as in the other device pool requests.
		objectIDtoTypeMap.put((String) getParameterValue(PARM_NEW_DEVICE_POOL_ID),	WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
	}

	public List<String> maskDataFields() {
		return null;
	}
}
