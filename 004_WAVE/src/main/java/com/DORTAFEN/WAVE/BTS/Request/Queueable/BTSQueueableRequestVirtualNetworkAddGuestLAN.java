/*
 * Models a queued request to create a guest LAN virtual network. The request holds the network's
 * name, directory ID, system, owner, protocol, lifespan, creator, router details, default NIC,
 * layer and restriction, all as string parameters. encodeRequest writes each parameter as a
 * RequestParameters element and decodeRequest restores them, so both methods must use the same
 * attribute names. getRequestENQs derives one lock name from the directory ID.
 * setObjectIDtoTypeMap registers type code 11 under the literal key "*" instead of an object ID.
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
public class BTSQueueableRequestVirtualNetworkAddGuestLAN extends BTSQueueableRequest
{
	/**
	 * These values become ParameterName attributes in the encoded XML and are matched literally on
	 * decode. Changing one breaks requests that were already encoded, and reusing a value for two
	 * constants would make them overwrite each other.
	 */
	public static final String PARM_NEW_VN_NAME = "vnName";
	public static final String PARM_NEW_VN_DIRECTORY_ID = "directoryID";
	public static final String PARM_NEW_VN_SYSTEM_NAME = "SystemName";
	public static final String PARM_NEW_VN_DESCRIPTION = "Desciption";
	public static final String PARM_NEW_VN_CREATOR = "ModifyingUser";
	public static final String PARM_NEW_VN_ROUTER_MACHINE_NAME = "RouterName";
	public static final String PARM_NEW_VN_VNS_ID_FOR_ROUTING = "VNSIDForRouting";
	public static final String PARM_NEW_VN_ROUTER_PROFILE_FILENAME = "RouterProfileFilename";
	public static final String PARM_NEW_VN_ROUTER_PROFILE_MINIDISK_ADDRESS = "RouterProfileMinidiskAddress";
	public static final String PARM_NEW_VN_ROUTER_PROFILE_MACHINE_NAME_HOLDING_PROFILE = "RouterProfileMachineNameHoldingProfile";
	public static final String PARM_NEW_VN_OWNER = "ownerName";
	public static final String PARM_NEW_VN_PROTOCOL = "protocolName";
	public static final String PARM_NEW_VN_LIFESPAN = "vnLifespan";
	public static final String PARM_NEW_VN_DEFAULT_NIC = "vnDefaultNIC";
	public static final String PARM_NEW_VN_LAYER = "vnLayer";
	public static final String PARM_NEW_VN_RESTRICTED = "vnResctricted";
	
	/**
	 * Every argument except the workunit is a String, so a positional swap still compiles. The
	 * argument order also differs from the put order below: creatorUserName follows newVNlifespan,
	 * and routerProfileMachienNameHoldingProfile comes before routerProfileMinidiskAddress.
	 */
	public BTSQueueableRequestVirtualNetworkAddGuestLAN(String newVNName, String newDirectoryID, String newVNSystemName, String newVNDescription,
			                                           String newVNOwner, String newVNProtocol, String newVNlifespan, String creatorUserName, String routerMachineName, String vnsIDForRouting,
			                                           String routerProfileFileName, String routerProfileMachienNameHoldingProfile, String routerProfileMinidiskAddress,
			                                           String defaultNIC, String layer, String restricted, BTSWorkunit workunit) {
		super(BTSQueueableRequestVirtualNetworkAddGuestLAN.class.getName(), workunit);
	    this.putParameter(PARM_NEW_VN_NAME, newVNName);
	    this.putParameter(PARM_NEW_VN_DIRECTORY_ID, newDirectoryID);
	    this.putParameter(PARM_NEW_VN_SYSTEM_NAME, newVNSystemName);
	    this.putParameter(PARM_NEW_VN_DESCRIPTION, newVNDescription);
	    this.putParameter(PARM_NEW_VN_OWNER, newVNOwner);
	    this.putParameter(PARM_NEW_VN_PROTOCOL, newVNProtocol);
	    this.putParameter(PARM_NEW_VN_LIFESPAN, newVNlifespan);
	    // The creator's user name is stored under the key "ModifyingUser".
	    this.putParameter(PARM_NEW_VN_CREATOR, creatorUserName);
	    this.putParameter(PARM_NEW_VN_ROUTER_MACHINE_NAME, routerMachineName);
	    this.putParameter(PARM_NEW_VN_VNS_ID_FOR_ROUTING, vnsIDForRouting);
	    this.putParameter(PARM_NEW_VN_ROUTER_PROFILE_FILENAME, routerProfileFileName);
	    this.putParameter(PARM_NEW_VN_ROUTER_PROFILE_MACHINE_NAME_HOLDING_PROFILE, routerProfileMachienNameHoldingProfile);
	    this.putParameter(PARM_NEW_VN_ROUTER_PROFILE_MINIDISK_ADDRESS, routerProfileMinidiskAddress);
	    this.putParameter(PARM_NEW_VN_DEFAULT_NIC, defaultNIC);
	    this.putParameter(PARM_NEW_VN_LAYER, layer);
	    this.putParameter(PARM_NEW_VN_RESTRICTED, restricted);
	}
	
	 /**
	  * Rebuilds the request from an existing parameter map. The base class receives the className,
	  * so it is not recomputed here.
	  */
	 public BTSQueueableRequestVirtualNetworkAddGuestLAN(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
			super(map, workunit, className);
	}

	 @Override
	 public String getSimpleName() {
		 // For example, vnName "LAN1" gives "Add New Virtual Network (Guest LAN) LAN1". An unset
		 // name shows as "null".
		 return "Add New Virtual Network (Guest LAN) " + this.getParameterValue(PARM_NEW_VN_NAME);
	 }
	
	 @Override
	 public String getGenericName() {
		 return "Add New Virtual Network (Guest LAN)";
	 }
	    
	 @Override
	 public List<String> getRequestENQs() {
		 List<String> enqList = new ArrayList<String>();
		 // The lock name is the prefix plus the directory ID. For example, directoryID "D1" gives
		 // "WAVE_NETWORK_UPDATE_ENQ_D1", and an unset ID gives "..._null". Any request built the
		 // same way for the same directory ID produces an identical name.
		 enqList.add("WAVE_NETWORK_UPDATE_ENQ_" + this.getParameterValue(BTSQueueableRequestVirtualNetworkAddGuestLAN.PARM_NEW_VN_DIRECTORY_ID));
		 return enqList;
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
	   // The base class encodes its own content first, and the parameters are then appended as
	   // child elements.
	   super.encodeRequest(currXML);
	   Iterator<String> parmI = this.getRequestParameters().keySet().iterator();
	   while (parmI.hasNext()) {
	       String tmpParmName = parmI.next();
	       currXML.addChild("RequestParameters");
	       currXML.addAttr("ParameterName", tmpParmName);
	       currXML.addAttr("ParameterClass", String.class.getName());
	       // The cast needs every stored value to be a String. The constructor stores only String
	       // arguments, which matches the fixed ParameterClass.
	       currXML.addAttr("ParameterValue", (String) this.getParameterValue(tmpParmName));
	       // Moving back to the parent after each element keeps every RequestParameters element a
	       // sibling of the others.
	       currXML.setParent();
	   }
	   return currXML;
	}
	    
	@Override
	public WAVExml decodeRequest() {
	    WAVExml currXML = super.decodeRequest();
	    if (currXML != null) {
	      	// Decoding is skipped when the base decode yields null, and null is then returned.
	      	// Otherwise each element's name and value are put back as a parameter.
	      	currXML.setChildrenList("RequestParameters");
	        while (currXML.setNextChildinList() != null) {
	          this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
	        }
	    }
	    return currXML;
	}
	    
	@Override
	public void setObjectIDtoTypeMap() {
		// The key is the literal "*" rather than any parameter value, so this entry does not
		// depend on which parameters are set.
		this.objectIDtoTypeMap.put("*", (short) 11);
	}
	 
	@Override
	public List<String> maskDataFields() {
		// Returns null, so this request provides no list of fields to mask.
		return null;
	}
}
