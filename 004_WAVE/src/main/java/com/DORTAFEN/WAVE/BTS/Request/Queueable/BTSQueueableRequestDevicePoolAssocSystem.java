/*
 * Builds a queueable request that associates an existing device pool with a z/VM system, holding
 * the pool ID and the system ID as parameters. It is created from the two IDs or rebuilt from a
 * stored map. encodeRequest writes the two values as separate RequestParameters children after the
 * base fields, and decodeRequest restores them as Strings. setObjectIDtoTypeMap tags both IDs, so
 * the change touches a pool object and a system object.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

//Associate Device Pool with a Specific System

@Copyright ("Licensed Materials - Property of Examplesoft "+
"5648-AE1 "+
"(c) Copyright Examplesoft 2014.  All Rights Reserved. "+
"US Government Users Restricted Rights - Use, duplication or disclosure "+
"restricted by GSA ADP Schedule Contract with Examplesoft.")

public class BTSQueueableRequestDevicePoolAssocSystem extends BTSQueueableRequest {
	
// These two keys name the parameters in storage and in the XML and are used to read both IDs back
// after decoding.
public final static String PARM_DEVICE_POOL_ID = "DevPoolID";
public final static String PARM_NEW_SYSTEM_ID = "systemID";
	
	// The two IDs are stored unchecked; encodeRequest later casts each one to String.
	public BTSQueueableRequestDevicePoolAssocSystem(String devPoolID, String systemID, BTSWorkunit workunit) {
		super(BTSQueueableRequestDevicePoolAssocSystem.class.getName(), workunit);
		putParameter(PARM_DEVICE_POOL_ID, devPoolID);
		putParameter(PARM_NEW_SYSTEM_ID, systemID);
	}
	
	public BTSQueueableRequestDevicePoolAssocSystem(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		// The label shows the pool ID and system ID as stored, and a missing one prints as "null".
		return "Associate Device Pool "+ getParameterValue(PARM_DEVICE_POOL_ID) + " with z/VM System " + getParameterValue(PARM_NEW_SYSTEM_ID);
	}
	
	@Override
	public String getGenericName() {
		return "Associate Device Pool with z/VM System";
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		
		super.encodeRequest(currXML);
		
		//Encode the Device Pool ID into the XML
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_DEVICE_POOL_ID);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_DEVICE_POOL_ID));
		currXML.setParent();	
		
		//Encode the System ID into the XML
				currXML.addChild("RequestParameters");
				currXML.addAttr("ParameterName", PARM_NEW_SYSTEM_ID);
				currXML.addAttr("ParameterClass", String.class.getName());
				currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_NEW_SYSTEM_ID));
				currXML.setParent();	
		return currXML;
	}

	
	@Override
	public WAVExml decodeRequest () {
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// Both IDs come back as Strings under their own names, whatever order the children
				// appear in.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// Both IDs are keys in one map, so equal values collide. For example, if the pool ID and
		// system ID were both SYS1, the second put would overwrite the first and SYS1 would be
		// tagged only as a system.
		objectIDtoTypeMap.put((String) getParameterValue(PARM_DEVICE_POOL_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		objectIDtoTypeMap.put((String) getParameterValue(PARM_NEW_SYSTEM_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	public List<String> maskDataFields() {
		return null;
	}

}
