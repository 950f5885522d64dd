/*
 * Builds a global queueable request to check the service machines of one system, named by a single
 * SystemName parameter. Both constructors mark the request global and set its notification level
 * to NOTIFICATION_LEVEL_ALL. encodeRequest writes exactly one RequestParameters child for the
 * system name, and decodeRequest reads back one such child, so the two must change together if
 * parameters are added. setObjectIDtoTypeMap links the system name to the system object type.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestCheckServiceMachines extends BTSQueueableRequest {
	public static final String PARM_SYSTEM_NAME = "SystemName";

    /** Response values of the service machine check */
    public static final String SM_RESP_OK = "OK";
    public static final String SM_RESP_FAIL = "Failed";
    
    public BTSQueueableRequestCheckServiceMachines (String sysName,
                                                    BTSWorkunit workunit) {
		super(BTSQueueableRequestCheckServiceMachines.class.getName(), workunit);
		this.putParameter(PARM_SYSTEM_NAME, sysName);
		this.setAsGlobal(true);
        this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}

	public BTSQueueableRequestCheckServiceMachines(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super (map, workunit, className);
		// Repeated from the other constructor, so a request rebuilt from a map ends with the same
		// global flag and notification level.
		this.setAsGlobal(true);
        this.setNotificationLevel(NOTIFICATION_LEVEL_ALL);
	}
	
	@Override
	public String getSimpleName() {
        return ("Check Service Machines on z/VM System "+getParameterValue(PARM_SYSTEM_NAME));
	}

	@Override
	public String getGenericName() {
		return ("Check Service Machines on z/VM System");
	}

	@Override
	public WAVExml encodeRequest(WAVExml xml) {
		super.encodeRequest(xml);
		xml.addChild("RequestParameters");
		xml.addAttr("ParameterName", PARM_SYSTEM_NAME);
		xml.addAttr("ParameterClass", String.class.getName());
		xml.addAttr("ParameterValue", (String)getParameterValue(PARM_SYSTEM_NAME));
		xml.setParent();
		return xml;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {
			currXML.setChild("RequestParameters");
			// The value is stored under SystemName whatever ParameterName the child has, which
			// matches encodeRequest writing only that one parameter.
			this.putParameter(PARM_SYSTEM_NAME, currXML.getAttr("ParameterValue"));
		}
		return currXML;
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// Reuses the system name as the object ID, so "SYS1" maps to the system type.
		objectIDtoTypeMap.put((String)getParameterValue(PARM_SYSTEM_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

    @Override
    public List<String> maskDataFields() {
        return null;
    }
}
