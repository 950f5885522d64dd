/*
 * Builds a queueable request that creates a device pool from its ID, type, description and default
 * virtual device. The four values are held as parameters, set by the first constructor or restored
 * from a stored map. encodeRequest writes each one as its own RequestParameters child in a fixed
 * order, and decodeRequest restores every child as a String parameter. setObjectIDtoTypeMap tags
 * the new pool ID as a device pool object.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

//Create new Device Pool

@Copyright ("Licensed Materials - Property of Examplesoft "+
"5648-AE1 "+
"(c) Copyright Examplesoft 2014.  All Rights Reserved. "+
"US Government Users Restricted Rights - Use, duplication or disclosure "+
"restricted by GSA ADP Schedule Contract with Examplesoft.")

public class BTSQueueableRequestDevicePoolAdd extends BTSQueueableRequest {
	
	// The four keys double as ParameterName attributes in the XML, so decoding finds each value
	// only if its key is unchanged.
	public final static String PARM_NEW_DEVICE_POOL_ID = "DevPoolID";
	public final static String PARM_NEW_DEVICE_POOL_TYPE = "DevPoolType";
	public final static String PARM_NEW_DEVICE_POOL_DESC = "DevPoolDesc";
	public final static String PARM_NEW_DEVICE_POOL_VDEV = "DevPoolDefaultVDEV";
	
	// The values are stored as given; each must be a String or null, since encodeRequest casts
	// them to String.
	public BTSQueueableRequestDevicePoolAdd(String newDevPoolID, String newDevPoolType, String newDevPoolDesc, String newDevPoolDefaultVirtualDevice, BTSWorkunit workunit) {
		super(BTSQueueableRequestDevicePoolAdd.class.getName(), workunit);
		putParameter(PARM_NEW_DEVICE_POOL_ID, newDevPoolID);
		putParameter(PARM_NEW_DEVICE_POOL_TYPE, newDevPoolType);
		putParameter(PARM_NEW_DEVICE_POOL_DESC, newDevPoolDesc);	
		putParameter(PARM_NEW_DEVICE_POOL_VDEV, newDevPoolDefaultVirtualDevice);	

	}
	
	public BTSQueueableRequestDevicePoolAdd(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		// Only the pool ID appears in the label; the type, description and device are left out.
		return "Add New Device Pool "+ getParameterValue(PARM_NEW_DEVICE_POOL_ID);
	}
	
	@Override
	public String getGenericName() {
		return "Add New Device Pool";
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		
		super.encodeRequest(currXML);
		
		//Encode the Device Pool parameters into the XML
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_NEW_DEVICE_POOL_ID);
		currXML.addAttr("ParameterClass", String.class.getName());
		// If a stored value is not a String, this cast throws ClassCastException.
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_NEW_DEVICE_POOL_ID));
		currXML.setParent();	
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_NEW_DEVICE_POOL_TYPE);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_NEW_DEVICE_POOL_TYPE));
		currXML.setParent();	
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_NEW_DEVICE_POOL_DESC);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_NEW_DEVICE_POOL_DESC));
		currXML.setParent();	
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_NEW_DEVICE_POOL_VDEV);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_NEW_DEVICE_POOL_VDEV));
		currXML.setParent();
		
		return currXML;
	}

	
	@Override
	public WAVExml decodeRequest () {
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// The decoding loop does not depend on the encoding order; each child is stored by
				// its own ParameterName.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// For example, with a pool ID of POOL1 this adds the entry POOL1 with the device pool
		// object type; the other three parameters are not tracked.
		objectIDtoTypeMap.put((String) getParameterValue(PARM_NEW_DEVICE_POOL_ID), WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
	}

	@Override
	public List<String> maskDataFields() {
		return null;
	}
}
