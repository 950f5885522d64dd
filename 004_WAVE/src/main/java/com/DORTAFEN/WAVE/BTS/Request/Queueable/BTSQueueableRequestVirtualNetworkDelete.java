/*
 * Models a queued request to delete an existing virtual network, identified by its type, ID, name,
 * directory ID and system name, plus the modifying user. The values are kept as string parameters,
 * which encodeRequest writes as RequestParameters elements and decodeRequest reads back.
 * getRequestENQs derives a lock name from the directory ID, using the same prefix as the add
 * requests. setObjectIDtoTypeMap maps the network's ID to type code 11.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Exampleco 5648-AE1 (c) Copyright Exampleco Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Exampleco Ltd.")
public class BTSQueueableRequestVirtualNetworkDelete extends BTSQueueableRequest
{
	/**
	 * These key values are stored in the encoded XML and matched on decode, so they must not
	 * change while encoded requests exist.
	 */
	public static final String PARM_EXISTING_VN_TYPE = "vnType";
	public static final String PARM_EXISTING_VN_ID = "vnID";
	public static final String PARM_EXISTING_VN_NAME = "vnName";
	public static final String PARM_EXISTING_VN_DIRECTORY_ID = "directoryID";
	public static final String PARM_EXISTING_VN_SYSTEM_NAME = "SystemName";
	public static final String PARM_NEW_VN_MODIFIER = "ModifyingUser";

	/**
	 * All arguments except the workunit are Strings, so the order of type, ID, name, directory ID
	 * and system name must be kept exactly.
	 */
	public BTSQueueableRequestVirtualNetworkDelete(String existingVNType, String existingVNID, String existingVNName, String existingVNDirecotryID, String existingVNSystemName, String modifierUserName, BTSWorkunit workunit) {
		super(BTSQueueableRequestVirtualNetworkDelete.class.getName(), workunit);
		this.putParameter(PARM_EXISTING_VN_TYPE, existingVNType);
		this.putParameter(PARM_EXISTING_VN_ID, existingVNID);
		this.putParameter(PARM_EXISTING_VN_NAME, existingVNName);
		this.putParameter(PARM_EXISTING_VN_DIRECTORY_ID, existingVNDirecotryID);
		this.putParameter(PARM_EXISTING_VN_SYSTEM_NAME, existingVNSystemName);
		this.putParameter(PARM_NEW_VN_MODIFIER, modifierUserName);
	}

	 public BTSQueueableRequestVirtualNetworkDelete(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
			super(map, workunit, className);
	}

	 @Override
	 public String getSimpleName() {
		 // For example, type "VSWITCH", name "NET1" and system "SYS1" give "Delete Virtual Network
		 // VSWITCH NET1 in z/VM System SYS1". Each unset value appears as "null".
		 return "Delete Virtual Network " + this.getParameterValue(PARM_EXISTING_VN_TYPE) + " " + this.getParameterValue(PARM_EXISTING_VN_NAME) + " in z/VM System " + this.getParameterValue(PARM_EXISTING_VN_SYSTEM_NAME);
	 }
	
	 @Override
	 public String getGenericName() {
		 return "Delete Virtual Network";
	 }
	 
	 @Override
	 public List<String> getRequestENQs() {
		 List<String> enqList = new ArrayList<String>();
		 // The lock name is the same one an add request produces for the same directory ID,
		 // because both build the name from the same prefix and that ID.
		 enqList.add("WAVE_NETWORK_UPDATE_ENQ_" + this.getParameterValue(BTSQueueableRequestVirtualNetworkDelete.PARM_EXISTING_VN_DIRECTORY_ID));
		 return enqList;
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
	   super.encodeRequest(currXML);
	   Iterator<String> parmI = this.getRequestParameters().keySet().iterator();
	   while (parmI.hasNext()) {
	       String tmpParmName = parmI.next();
	       currXML.addChild("RequestParameters");
	       currXML.addAttr("ParameterName", tmpParmName);
	       currXML.addAttr("ParameterClass", String.class.getName());
	       // The cast requires String values, matching the String recorded in ParameterClass.
	       currXML.addAttr("ParameterValue", (String) this.getParameterValue(tmpParmName));
	       currXML.setParent();
	   }
	   return currXML;
	}
	    
	@Override
	public WAVExml decodeRequest() {
	    WAVExml currXML = super.decodeRequest();
	    if (currXML != null) {
	      	// When the base decode returns null, no parameters are restored and null is returned.
	      	currXML.setChildrenList("RequestParameters");
	        while (currXML.setNextChildinList() != null) {
	          this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
	        }
	    }
	    return currXML;
	}
	    
	@Override
	public void setObjectIDtoTypeMap() {
		// Unlike the add requests, which use "*", this entry is keyed by the vnID parameter. The
		// ID must be set or decoded before this method is called.
		this.objectIDtoTypeMap.put((String) this.getParameterValue(PARM_EXISTING_VN_ID), (short) 11);
	}
	 
	@Override
	public List<String> maskDataFields() {
		// Returns null, so this request lists no fields to mask.
		return null;
	}
}
