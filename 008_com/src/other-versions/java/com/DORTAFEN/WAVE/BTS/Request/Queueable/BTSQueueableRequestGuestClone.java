/*
 * Builds a queueable request to clone a z/VM guest from a source system and guest onto a target
 * system and guest name, carrying strings and HashMaps (dedicated devices, connection maps, guest
 * properties) as parameters. The main constructor stores them but leaves out any of the three
 * connection maps that is empty. encodeRequest writes strings with encodeString and maps with
 * encodeHashMap, skipping any connection map whose value is null. decodeRequest reads the
 * RequestParameters children back through putParameter, and setObjectIDtoTypeMap registers only
 * the target guest, keyed as target system and guest name joined by a dot.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved." +
				   " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
				   "Contract with IBM Corp.")
public class BTSQueueableRequestGuestClone extends BTSQueueableRequest {



	
	/**
	 * decodeRequest stores each value under the ParameterName read from the XML, so these key
	 * strings are how a decoded request finds its values again; keep them unchanged.
	 */
	public static final String PARM_ORIG_SYSTEM = "origSystem";
	public static final String PARM_ORIG_GUEST_NAME = "origGuestName";
	public static final String PARM_TARGET_SYSTEM = "targetSystem";
	public static final String PARM_TARGET_GUEST_NAME = "tragetGuestName";
	public static final String PARM_TARGET_DED_DEVICE_MAP = "dedicatedDeviceMap";
	public static final String PARM_DEFAULT_GW_CONN_MAP = "defaultGWConnMap";
	public static final String PARM_OTHER_CONN_MAP1 = "OtherConnMap1";
	public static final String PARM_OTHER_CONN_MAP2 = "OtherConnMap2";
	public static final String PARM_TARGET_DASD_GROUP_TYPE = "targetDASDGroupType";
	public static final String PARM_TARGET_DASD_GROUP_ID = "targetDASDGroupID";
	public static final String PARM_TARGET_SAME_DEDICATE = "tragetSameDedicate";
	public static final String PARM_GUEST_PROPERTIES_MAP = "guestProps";
	public static final String PARM_GUEST_DEFENITIONS = "guestDefs";
	public static final String PARM_NETWORK_MAP = "networkMap";
	public static final String PARM_AGC_ENTRY = "agcEntry";
	public static final String PARM_GUEST_PASSWORD = "guestPass";
	public static final String PARM_TARGET_GUEST_DOMAIN = "targetGuestDomain";
	public static final String PARM_SCRIPT_FILENAME = "scriptName";
	public static final String PARM_SYNC_LATCH_ID = "syncLatchID";
	
	public static final String PARM_CONN_VN_TYPE = "connVNType"; 
	public static final String PARM_CONN_VN_ID = "connVNID";
	public static final String PARM_CONN_VN_OBJECT = "connVNObject";
	public static final String PARM_CONN_VNS_ID = "connVNSID";
	public static final String PARM_CONN_PORT_TYPE = "connPortType";
	public static final String PARM_CONN_NIC = "connNIC";
	public static final String PARM_CONN_IP_ADDRESSES = "connIPAddresses"; 
	public static final String PARM_REGENERATE_SSH_NAME = "regenerateSSH";
	
	/**
	 * Constructor
	 * 
	 * @param origSystem
	 * @param origGuestName
	 * @param targetSystem
	 * @param targetGuestName
	 * @param guestDBProperties 
	 * @param conDedicatedDeviceMap 
	 * @param defaultGWConnMap 
	 * @param otherConnMap1
	 * @param otherConnMap2 
	 * @param targetDASDGroupID
	 * @param sameDedicate
	 * @param syncLatchID 
	 * @param passowrd
	 * @param AGCEntry
	 * @param newDomain
	 * @param scriptFileName
	 * @param regenerateSSH
	 * @param workunit
	 */
	public BTSQueueableRequestGuestClone(String origSystem, String origGuestName, String targetSystem, 
			String targetGuestName, HashMap<String, Object> guestDBProperties, HashMap<String, String> conDedicatedDeviceMap,
			HashMap<String, String> defaultGWConnMap, HashMap<String, String> otherConnMap1, HashMap<String, String> otherConnMap2,
			String targetDASDGroupID,
			String sameDedicate, String syncLatchID, String passowrd, String AGCEntry, String newDomain, 
			String scriptFileName, String regenerateSSH, BTSWorkunit workunit) {
		
		super(BTSQueueableRequestGuestClone.class.getName(),workunit);

		// setup the parameters
		putParameter(PARM_ORIG_SYSTEM,origSystem);
		putParameter(PARM_ORIG_GUEST_NAME,origGuestName);
		putParameter(PARM_TARGET_SYSTEM,targetSystem);
		putParameter(PARM_TARGET_GUEST_NAME,targetGuestName);
		// The dedicated device map, and the guest properties map below, are stored even when
		// empty, and encodeRequest always encodes both.
		putParameter(PARM_TARGET_DED_DEVICE_MAP,conDedicatedDeviceMap);
		// Connection maps are stored only when they hold entries, and each must be non-null
		// because size() is called on it; an empty otherConnMap1, for example, leaves
		// PARM_OTHER_CONN_MAP1 unset, while a one-entry map is stored.
		if (defaultGWConnMap.size() > 0){
			putParameter(PARM_DEFAULT_GW_CONN_MAP,defaultGWConnMap);
		}
		if (otherConnMap1.size() > 0 ){
			putParameter(PARM_OTHER_CONN_MAP1, otherConnMap1);
		}
		if (otherConnMap2.size() > 0 ){
			putParameter(PARM_OTHER_CONN_MAP2, otherConnMap2);
		}
		putParameter(PARM_TARGET_DASD_GROUP_ID,targetDASDGroupID);
		putParameter(PARM_GUEST_PROPERTIES_MAP,guestDBProperties);
		putParameter(PARM_TARGET_SAME_DEDICATE,sameDedicate);
		putParameter(PARM_SYNC_LATCH_ID,syncLatchID);
		putParameter(PARM_GUEST_PASSWORD,passowrd);
		putParameter(PARM_AGC_ENTRY,AGCEntry);
		putParameter(PARM_TARGET_GUEST_DOMAIN, newDomain);
		putParameter(PARM_SCRIPT_FILENAME, scriptFileName);
		putParameter(PARM_REGENERATE_SSH_NAME, regenerateSSH);
	}

	/**
	 * Alternate Constructor
	 * 
	 * @param map
	 * @param workunit
	 * @param className
	 */
	public BTSQueueableRequestGuestClone(HashMap<String, Object> map,
			BTSWorkunit workunit, String className) {
		super(map,workunit, className);
	}
	
	public String getSimpleName() {
		// For target NEWG on VM2 cloned from OLDG on VM1 this gives "Clone z/VM Guest NEWG (VM2)
		// from OLDG (VM1) ", ending in a space.
		return "Clone z/VM Guest " + getParameterValue(PARM_TARGET_GUEST_NAME) + " (" +
				getParameterValue(PARM_TARGET_SYSTEM) + ") " + "from " + 
				getParameterValue(PARM_ORIG_GUEST_NAME) + " (" +  
				getParameterValue(PARM_ORIG_SYSTEM) + ") " ; 
	}

	/**
	 *  Give a generic name for this request 
	 * 
	 * @return
	 */
	public String getGenericName() {
		return "Clone z/VM Guest"; 
	}
	
	
	/**
	 * Encode the request.
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		
		// Parameters are written in a fixed order: the four names, the device map, any stored
		// connection maps, then the remaining strings and the properties map.
		encodeString(currXML, PARM_ORIG_SYSTEM);
		encodeString(currXML, PARM_ORIG_GUEST_NAME);
		encodeString(currXML, PARM_TARGET_SYSTEM);
		encodeString(currXML, PARM_TARGET_GUEST_NAME);
		encodeHashMap(currXML, PARM_TARGET_DED_DEVICE_MAP);
		// These null checks pair with the constructor, which leaves a connection map unset when it
		// was empty, so that case adds no child for it.
		if(getParameterValue(PARM_DEFAULT_GW_CONN_MAP) != null)
			encodeHashMap(currXML, PARM_DEFAULT_GW_CONN_MAP);
		if(getParameterValue(PARM_OTHER_CONN_MAP1) != null)
			encodeHashMap(currXML, PARM_OTHER_CONN_MAP1);
		if(getParameterValue(PARM_OTHER_CONN_MAP2) != null)
			encodeHashMap(currXML, PARM_OTHER_CONN_MAP2);
		encodeString(currXML, PARM_TARGET_DASD_GROUP_ID);
		encodeHashMap(currXML, PARM_GUEST_PROPERTIES_MAP);
		encodeString(currXML, PARM_TARGET_SAME_DEDICATE);
		encodeString(currXML, PARM_SYNC_LATCH_ID);
		encodeString(currXML, PARM_GUEST_PASSWORD);
		encodeString(currXML, PARM_AGC_ENTRY);
		encodeString(currXML, PARM_TARGET_GUEST_DOMAIN);
		encodeString(currXML, PARM_SCRIPT_FILENAME);
		encodeString(currXML, PARM_REGENERATE_SSH_NAME);
		
		return currXML;
	}
	
	
	/**
	 *  Decode the request from the XML 
	 * 
	 * @return
	 */
	@Override
	public WAVExml decodeRequest() {
		// A null result from the superclass leaves the parameters as they were and is returned as
		// is.
		WAVExml currXML = super.decodeRequest();
		
		// pull out specific Data
		if (currXML != null){
			
			// pull out specifics
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// Each child's ParameterValue attribute is stored as the String getAttr returns,
				// under the ParameterName read from the XML.
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}

 
		}
		
		return currXML;
	}
	
	


	/**
	 * Set the Object to Type Map for this type of object 
	 * the target guest object is locked
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		// we need to lock the new guest
		String sysName = (String)getParameterValue(PARM_TARGET_SYSTEM);
		// Only the target is registered, keyed as target system, a dot, then target guest name;
		// target VM2 and guest NEWG give "VM2.NEWG" with type code 8, and the source guest gets no
		// entry here.
		String guestName = (String)getParameterValue(PARM_TARGET_GUEST_NAME);
		objectIDtoTypeMap.put(sysName + "." + guestName,(short) 8);
	}
	
}
