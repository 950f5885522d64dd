/*
 * Holds one queued request to create a guest on a target system, keeping an origin system and
 * guest, a password, definitions, two disk flags and two maps as named parameters in the base
 * request. The first constructor stores them, and the second rebuilds the request from a
 * deserialized map. Display names and the object map use the target system and name. encodeRequest
 * writes each parameter with the encoder for its type, decodeRequest restores parameters from
 * RequestParameters children, and maskDataFields names the password key.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright ("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.") 
public class BTSQueueableRequestGuestCreate extends BTSQueueableRequest {
	
	public static final String PARM_ORIG_SYSTEM = "origSystem";
	public static final String PARM_ORIG_NAME = "origName";
	// These two keys use the same literals, targetSystem and tragetName, as the connect request
	// class does.
	public static final String PARM_TARGET_SYSTEM = "targetSystem";
	public static final String PARM_TARGET_NAME = "tragetName";
	public static final String PARM_TARGET_PASSWORD = "tragetPassword";
	public static final String PARM_TARGET_DEFINITIONS = "tragetDefinitions";
	public static final String PARM_TARGET_FORMAT_DISK = "tragetFormatDisk";
	public static final String PARM_TARGET_SAME_DEDICATE = "tragetSameDedicate";
	public static final String PARM_TARGET_DB_DEFINITIONS = "tragetDBDefinitions";
	public static final String PARM_TARGET_NETWORK = "tragetNetwork";
	
	/**
	 * @param origSystem
	 * @param origName
	 * @param targetSystem
	 * @param targetName
	 * @param targetPassword
	 * @param targetDBdefinitions
	 * @param userDefinitions
	 * @param targetNetwork
	 * @param formatDisk
	 * @param sameDedicate
	 * @param parentJob
	 */
	public BTSQueueableRequestGuestCreate(String origSystem, 
										  String origName, 
										  String targetSystem, 
										  String targetName, 
										  String targetPassword, 
										  HashMap<String, Object> targetDBdefinitions, 
										  List<String> userDefinitions,
										  HashMap<String, String> targetNetwork,
										  boolean formatDisk,	
										  boolean sameDedicate,	
										  BTSWorkunit parentJob) {
		super(BTSQueueableRequestGuestCreate.class.getName(), parentJob);
		putParameter(PARM_ORIG_SYSTEM, origSystem);
		putParameter(PARM_ORIG_SYSTEM, origSystem);
		putParameter(PARM_ORIG_NAME, origName);
		putParameter(PARM_TARGET_SYSTEM, targetSystem);
		putParameter(PARM_TARGET_NAME, targetName);
		putParameter(PARM_TARGET_PASSWORD, targetPassword);
		// userDefinitions goes under PARM_TARGET_DEFINITIONS and targetDBdefinitions under
		// PARM_TARGET_DB_DEFINITIONS. They are stored in a different order from the arguments, so
		// match values by key rather than by position.
		putParameter(PARM_TARGET_DEFINITIONS, userDefinitions);
		// The two booleans are later written with encodeBoolean and the two maps with
		// encodeHashMap.
		putParameter(PARM_TARGET_FORMAT_DISK, formatDisk);
		putParameter(PARM_TARGET_SAME_DEDICATE, sameDedicate);
		putParameter(PARM_TARGET_DB_DEFINITIONS, targetDBdefinitions);
		putParameter(PARM_TARGET_NETWORK, targetNetwork);		
	}	
	
	/**
	 * @param deserializedMap
	 * @param analyzed
	 * @param className
	 */
	public BTSQueueableRequestGuestCreate(HashMap<String, Object> deserializedMap, BTSWorkunit analyzed, String className) {
		super(deserializedMap, analyzed, className);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
		// Target name comes first, then the target system in parentheses: guest LNX02 on system
		// SYS2 yields a name ending in LNX02 (SYS2).
		return "Create New z/VM Guest " + getParameterValue(PARM_TARGET_NAME) + " (" + getParameterValue(PARM_TARGET_SYSTEM) + ")";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
		return "Create new z/VM Guest";
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#setObjectIDtoTypeMap()
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		String sysName = (String) getParameterValue(PARM_TARGET_SYSTEM);
		String guestName = (String) getParameterValue(PARM_TARGET_NAME);
		
		// System and guest joined by a dot, for example SYS2.LNX02, are mapped to the VM guest
		// object type. A null part becomes the text null in the key.
		objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);

	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// Base fields go first. Then come the origin pair, target pair and password as strings,
		// followed by the definitions list, both flags and both maps, each through the encoder for
		// its type. The password is encoded like any other string.
		super.encodeRequest(currXML);
		encodeString(currXML, PARM_ORIG_SYSTEM);
		encodeString(currXML, PARM_ORIG_NAME);
		encodeString(currXML, PARM_TARGET_SYSTEM);
		encodeString(currXML, PARM_TARGET_NAME);
		encodeString(currXML, PARM_TARGET_PASSWORD);
		encodeList(currXML, PARM_TARGET_DEFINITIONS);
		encodeBoolean(currXML, PARM_TARGET_FORMAT_DISK);
		encodeBoolean(currXML, PARM_TARGET_SAME_DEDICATE);
		encodeHashMap(currXML, PARM_TARGET_DB_DEFINITIONS);
		encodeHashMap(currXML, PARM_TARGET_NETWORK);
		
		return currXML;	
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#decodeRequest()
	 */
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		
		if (currXML != null) {
			
			/* *************************************************************************
			 * Adding the Request Parameters
			 * *************************************************************************
			 */
			currXML.setChildrenList("RequestParameters");
			// Reads children until setNextChildinList returns null, storing each ParameterValue
			// under its ParameterName. A null base result skips this step and is returned as is.
			while (currXML.setNextChildinList() != null) 				
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
		}
		
		return currXML;
	}

	@Override
	public List<String> maskDataFields() {
		// The target guest password is masked.
		List<String> maskList = new ArrayList<String>();
		// A fresh list is built on each call and holds exactly this one key.
		maskList.add(PARM_TARGET_PASSWORD);
		return maskList;
	}
}
