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
public class BTSQueueableRequestDevicePoolChange extends BTSQueueableRequest {
	
	/**
	 * These strings are written as ParameterName in the XML and read back by decodeRequest, so
	 * renaming one leaves requests already serialized under the old name restoring under a key no
	 * getter reads.
	 */
	public static final String PARM_CURR_DEVICE_POOL_ID = "CurrDevPoolID";
	public static final String PARM_NEW_DEVICE_POOL_ID = "NewDevPoolID";
	public static final String PARM_NEW_DEVICE_POOL_TYPE = "DevPoolType";
	public static final String PARM_NEW_DEVICE_POOL_DESC = "DevPoolDesc";
	public static final String PARM_NEW_DEVICE_POOL_VDEV = "DevPoolVDEV";
	
	/**
	 * Constructor for when a Worker is creating new requests for inclusion in a Workunit
	 *  @param  currDevPoolID   Current Device Pool Id.
	 *  @param  newDevPoolID    New Device Pool Id or Name
	 *  @param  newDevPoolType  New Device Pool Type
	 *  @param  newDevPoolDesc  New Device Pool Description
	 *  @param  newDevPoolDefaultVirtualDevice  New Device Pool Default Virtual Device.
	 *  @param  workunit the parent Workunit this request belongs to
	 */
	public BTSQueueableRequestDevicePoolChange(String currDevPoolID, String newDevPoolID, String newDevPoolType, String newDevPoolDesc, String newDevPoolDefaultVirtualDevice, BTSWorkunit workunit) {
		// The request is registered under this class's fully qualified name, the same kind of
		// value the restoring constructor receives as className.
		super(BTSQueueableRequestDevicePoolChange.class.getName(), workunit);
		// Each argument is stored under its constant; encodeRequest writes exactly these five
		// keys.
		putParameter(PARM_CURR_DEVICE_POOL_ID, currDevPoolID);
		putParameter(PARM_NEW_DEVICE_POOL_ID,  newDevPoolID);
		putParameter(PARM_NEW_DEVICE_POOL_TYPE, newDevPoolType);
		putParameter(PARM_NEW_DEVICE_POOL_DESC, newDevPoolDesc);
		putParameter(PARM_NEW_DEVICE_POOL_VDEV, newDevPoolDefaultVirtualDevice);
	}
	
	/**
	 * Constructor that restores a request from a parameter map
	 * @param m
	 * @param workunit
	 */
	public BTSQueueableRequestDevicePoolChange(HashMap<String, Object> m, BTSWorkunit workunit, String className) {
		super(m, workunit, className);
	}

	/**
	 * String concatenation shows a missing current pool ID as the text null.
	 */
	public String getSimpleName() {
		return "Update Device Pool " + getParameterValue(PARM_CURR_DEVICE_POOL_ID);
	}

	public String getGenericName() {
		return "Update Device Pool";
	}

	/**
	 * The base class writes its part first. Then each parameter becomes one RequestParameters
	 * child, and each block ends with setParent so all five stay siblings in the list that
	 * decodeRequest walks.
	 */
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",  PARM_CURR_DEVICE_POOL_ID);
		currXML.addAttr("ParameterClass", String.class.getName());
		// Each value is cast to String and tagged as java.lang.String. A parameter holding any
		// other type fails here with ClassCastException.
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_CURR_DEVICE_POOL_ID));
		currXML.setParent();
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",  PARM_NEW_DEVICE_POOL_ID);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_NEW_DEVICE_POOL_ID));
		currXML.setParent();
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",  PARM_NEW_DEVICE_POOL_TYPE);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_NEW_DEVICE_POOL_TYPE));
		currXML.setParent();
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",  PARM_NEW_DEVICE_POOL_DESC);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_NEW_DEVICE_POOL_DESC));
		currXML.setParent();
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",  PARM_NEW_DEVICE_POOL_VDEV);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_NEW_DEVICE_POOL_VDEV));
		currXML.setParent();
		return currXML;
	}
	/**
	 * Convenience method to parse/deserialize the serialized XML representing this specific request that the xml property
	 * contains back into a local instance of the object
	 */
	public WAVExml decodeRequest() {
		// If the base class returns null, no parameters are restored and null is passed on.
		// Otherwise every RequestParameters child is stored by its own name, so values come back
		// as strings.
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
		// Both the current and the new pool ID are registered with type code 5.
		objectIDtoTypeMap.put((String) getParameterValue(PARM_CURR_DEVICE_POOL_ID),	WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		objectIDtoTypeMap.put((String) getParameterValue(PARM_NEW_DEVICE_POOL_ID),	WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
	}

	/**
	 * Returns null rather than an empty list; this request names no fields to mask.
	 */
	public List<String> maskDataFields() {
		return null;
	}
}
