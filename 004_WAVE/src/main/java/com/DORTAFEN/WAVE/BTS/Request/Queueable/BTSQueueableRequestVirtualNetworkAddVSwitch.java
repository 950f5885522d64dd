/*
 * Models a queued request to create a VSwitch virtual network. The request stores the network's
 * name, directory ID, system, description, creator, VLAN awareness, default VLAN, starting device,
 * lifespan, default NIC and layer as string parameters. encodeRequest and decodeRequest carry
 * those parameters through RequestParameters XML elements and must stay symmetric. getRequestENQs
 * builds a lock name from the directory ID, and setObjectIDtoTypeMap registers type code 11 under
 * "*".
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
public class BTSQueueableRequestVirtualNetworkAddVSwitch extends BTSQueueableRequest
{
	/**
	 * These key values are written into and read from the ParameterName attribute, so renaming a
	 * value breaks requests that were already encoded.
	 */
	public static final String PARM_NEW_VN_NAME = "vnName";
	public static final String PARM_NEW_VN_DIRECTORY_ID = "directoryID";
	public static final String PARM_NEW_VN_SYSTEM_NAME = "SystemName";
	public static final String PARM_NEW_VN_DESCRIPTION = "Desciption";
	public static final String PARM_NEW_VN_CREATOR = "ModifyingUser";
	public static final String PARM_NEW_VN_VLAN_AWARE = "vnVLANAware";
	public static final String PARM_NEW_VN_DEFAULT_VLAN = "vnDefaultVLAN";
	public static final String PARM_NEW_VN_STARTING_DEVICE = "vnStartingDevice";
	public static final String PARM_NEW_VN_LIFESPAN = "vnLifespan";
	public static final String PARM_NEW_VN_DEFAULT_NIC = "vnDefaultNIC";
	public static final String PARM_NEW_VN_LAYER = "vnLayer";

	/**
	 * VLAN awareness, the default VLAN ID and the starting device arrive as Strings and are stored
	 * unchanged. Because every argument except the workunit is a String, a positional mix-up still
	 * compiles.
	 */
	public BTSQueueableRequestVirtualNetworkAddVSwitch(String newVNName, String newDriectoryID, String newVNSystemName, String newVNDescription,
			                                           String creatorUserName, String vlanAware, String defaultVLANID, String startingDeviceAddress, 
			                                           String newVNlifespan, String newVNDefaultNIC, String vnLayer, BTSWorkunit workunit) {
		super(BTSQueueableRequestVirtualNetworkAddVSwitch.class.getName(), workunit);
	    this.putParameter(PARM_NEW_VN_NAME, newVNName);
	    this.putParameter(PARM_NEW_VN_DIRECTORY_ID, newDriectoryID);
	    this.putParameter(PARM_NEW_VN_SYSTEM_NAME, newVNSystemName);
	    this.putParameter(PARM_NEW_VN_DESCRIPTION, newVNDescription);
	    this.putParameter(PARM_NEW_VN_CREATOR, creatorUserName);
	    this.putParameter(PARM_NEW_VN_VLAN_AWARE, vlanAware);
	    this.putParameter(PARM_NEW_VN_DEFAULT_VLAN, defaultVLANID);
	    this.putParameter(PARM_NEW_VN_STARTING_DEVICE, startingDeviceAddress);
	    this.putParameter(PARM_NEW_VN_LIFESPAN, newVNlifespan);
	    this.putParameter(PARM_NEW_VN_DEFAULT_NIC, newVNDefaultNIC);
	    this.putParameter(PARM_NEW_VN_LAYER, vnLayer);
	}

	 public BTSQueueableRequestVirtualNetworkAddVSwitch(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
			super(map, workunit, className);
	}

	 @Override
	 public String getSimpleName() {
		 // For example, vnName "VSW1" gives "Add New Virtual Network (VSwitch) VSW1".
		 return "Add New Virtual Network (VSwitch) " + this.getParameterValue(PARM_NEW_VN_NAME);
	 }
	
	 @Override
	 public String getGenericName() {
		 return "Add New Virtual Network (VSwitch)";
	 }
	 
	 @Override
	 public List<String> getRequestENQs() {
		 List<String> enqList = new ArrayList<String>();
		 // The name is built the same way as in the guest LAN add and the network delete requests.
		 // For example, directory ID "D1" yields "WAVE_NETWORK_UPDATE_ENQ_D1" in all three.
		 enqList.add("WAVE_NETWORK_UPDATE_ENQ_" + this.getParameterValue(BTSQueueableRequestVirtualNetworkAddVSwitch.PARM_NEW_VN_DIRECTORY_ID));
		 return enqList;
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
	   // The base class encodes its content before the parameter elements are appended.
	   super.encodeRequest(currXML);
	   Iterator<String> parmI = this.getRequestParameters().keySet().iterator();
	   while (parmI.hasNext()) {
	       String tmpParmName = parmI.next();
	       currXML.addChild("RequestParameters");
	       currXML.addAttr("ParameterName", tmpParmName);
	       currXML.addAttr("ParameterClass", String.class.getName());
	       // Every value must be a String for this cast to succeed, and ParameterClass always
	       // records String.
	       currXML.addAttr("ParameterValue", (String) this.getParameterValue(tmpParmName));
	       currXML.setParent();
	   }
	   return currXML;
	}
	    
	@Override
	public WAVExml decodeRequest() {
	    WAVExml currXML = super.decodeRequest();
	    if (currXML != null) {
	      	// Nothing is read when the base decode returns null. Otherwise each RequestParameters
	      	// element restores one name and value pair.
	      	currXML.setChildrenList("RequestParameters");
	        while (currXML.setNextChildinList() != null) {
	          this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
	        }
	    }
	    return currXML;
	}
	    
	@Override
	public void setObjectIDtoTypeMap() {
		// This uses the same "*" key and type code 11 as the guest LAN add request, independent of
		// any parameter.
		this.objectIDtoTypeMap.put("*", (short) 11);
	}
	 
	@Override
	public List<String> maskDataFields() {
		// Returns null, so no fields to mask are listed.
		return null;
	}
}
