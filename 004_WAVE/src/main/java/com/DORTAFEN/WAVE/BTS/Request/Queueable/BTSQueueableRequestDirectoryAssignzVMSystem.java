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
 * <p>
 * Class for managing z/VM system requests for inclusion into, and processing by, the Worker component of the BTS
 * framework.
 * </p>
 * <p>
 * This class class exists to add some specific service characteristics (setting it as a 'global' workunit) to the
 * ones defined at the BTSQueueableRequest level.
 * </p>
 * 
 */
public class BTSQueueableRequestDirectoryAssignzVMSystem extends BTSQueueableRequest {

	public static final String PARM_SYSTEM_NAME = "SystemName";
	
	/**
	 * Constructor for when a Worker is creating new requests for inclusion in a Workunit.
	 * 
	 * @param  sysName   System name to assign to global zVM Directory Manager
	 * @param  workunit  the parent Workunit this request belongs to
	 */
	public BTSQueueableRequestDirectoryAssignzVMSystem(String sysName, BTSWorkunit workunit) {
		// Global marking and notification level 2 are set in both constructors. A request restored
		// from a map therefore carries the same settings as a newly built one.
		super(BTSQueueableRequestDirectoryAssignzVMSystem.class.getName(), workunit);
		putParameter(PARM_SYSTEM_NAME, sysName);
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}
	
	/**
	 * Constructor that restores a request from a parameter map
	 * 
	 * @param m
	 * @param workunit
	 * @param className the name of the BTSQueueableRequest-extended that the request will carry
	 */
	public BTSQueueableRequestDirectoryAssignzVMSystem(HashMap<String, Object> m, BTSWorkunit workunit, String className) {
		// These two settings are not read from the map, so this constructor must set them again.
		super(m, workunit, className);
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}
	
	public String getSimpleName() {
		return "Assign z/VM Directory to z/VM System " + getParameterValue(PARM_SYSTEM_NAME);
	}

	public String getGenericName() {
		return "Assign z/VM Directory to z/VM System";
	}
	
	/**
	 * Writes exactly one RequestParameters child; decodeRequest relies on there being only one.
	 */
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",  PARM_SYSTEM_NAME);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_SYSTEM_NAME));
		currXML.setParent();
		return currXML;
	}
	/**
	 * Convenience method to parse/deserialize the serialized XML representing this specific request that the xml property
	 * contains back into a local instance of the object
	 */
	public WAVExml decodeRequest() {
		// Unlike the other requests, this reads a single RequestParameters child and stores its
		// value under SystemName whatever ParameterName it carries. Adding a second parameter to
		// encodeRequest would need a loop over the children list here.
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {
			currXML.setChild("RequestParameters");
			putParameter(PARM_SYSTEM_NAME, currXML.getAttr("ParameterValue"));
		}
		return currXML;
	}
	
	/**
	 * Add the following ManagedEntityIDs involved with the processing of this request to the IDs =&gt; Types map
	 */
	public void setObjectIDtoTypeMap() {
		objectIDtoTypeMap.put((String) getParameterValue(PARM_SYSTEM_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	public List<String> maskDataFields() {
		return null;
	}
}
