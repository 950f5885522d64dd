/*
 * Holds one queued request to create a new guest on a system, keeping its settings as named
 * parameters in the base request. These settings are a property map, an AGC entry, definitions, a
 * password, a disk group with its type and space, a network map and template choices. The first
 * constructor stores twelve of them, and the second rebuilds the request from a deserialized map.
 * Display names and the object map entry use the system and guest names. encodeRequest writes the
 * twelve stored keys with encoders matched to their types, and decodeRequest restores parameters
 * from RequestParameters children.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

@Copyright ("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.") 
public class BTSQueueableRequestGuestCreateNew extends BTSQueueableRequest {
			
	public static final int RC_ALLOCATION_FAILED = 20;
	public static final int RS_INSUFFICIENT_STORAGE = 8;
	
	public static final String PARM_SYSTEM_NAME = "sysName";
	public static final String PARM_GUEST_NAME = "guestName";	
	public static final String PARM_GUEST_PROPERTIES_MAP = "guestPropertiesMap";
	public static final String PARM_AGC_ENTRY = "AGCEntry";
	public static final String PARM_GUEST_DEFENITIONS = "guestDefenitions";
	public static final String PARM_GUEST_PASSWORD = "guestPassword";
	public static final String PARM_DASD_GROUP = "dasdGroup";
	public static final String PARM_DASD_GROUP_TYPE = "selectedDASDGroupType";
	public static final String PARM_DASD_SPACE = "dasdSpaceNeeded";
	public static final String PARM_NETWORK_MAP = "networkMap";
	public static final String PARM_USE_TEMPLATE = "useTemplate";
	public static final String PARM_GROUP_NAME_SEND = "groupNameSend";
	public static final String PARM_GUEST_MIN_MEM = "minMEM";
	public static final String PARM_GUEST_MAX_MEM = "maxMEM";
			

	
	/**
	 * @param sysName
	 * @param userName
	 * @param guestPropertiesMap 
	 * @param guestDefenitions
	 * @param guestPassword
	 * @param dasdGroup
	 * @param selectedDASDGroupType
	 * @param dasdSpaceNeeded
	 * @param networkMap
	 * @param useTemplate
	 * @param groupNameSend
	 * @param workunit
	 */
	public BTSQueueableRequestGuestCreateNew(
			String sysName, 
			String userName, 
			HashMap<String, Object> guestPropertiesMap, 
			String AGCEntryId, 
			List<String> guestDefenitions,
			String guestPassword,
			String dasdGroup,
			String selectedDASDGroupType,
			String dasdSpaceNeeded,
			List<Vector<String>> networkMap, 
			String useTemplate, 
			String groupNameSend,
			BTSWorkunit workunit) {
		
		// userName is stored under PARM_GUEST_NAME and AGCEntryId under PARM_AGC_ENTRY, so reads
		// must use those keys, not the argument names.
		super(BTSQueueableRequestGuestCreateNew.class.getName(), workunit);
		putParameter(PARM_SYSTEM_NAME, sysName);
		putParameter(PARM_GUEST_NAME, userName);
		// Three values are not strings: the property map, the definitions list and the network
		// map, which is a list of string vectors. encodeRequest writes them with encodeHashMap,
		// encodeList and encodeListVector in turn.
		putParameter(PARM_GUEST_PROPERTIES_MAP, guestPropertiesMap);
		putParameter(PARM_AGC_ENTRY, AGCEntryId);
		putParameter(PARM_GUEST_DEFENITIONS, guestDefenitions);
		putParameter(PARM_GUEST_PASSWORD, guestPassword);
		putParameter(PARM_DASD_GROUP, dasdGroup);
		putParameter(PARM_DASD_GROUP_TYPE, selectedDASDGroupType);
		// The disk space arrives as a String, is stored as one and is encoded with encodeString.
		putParameter(PARM_DASD_SPACE, dasdSpaceNeeded);
		putParameter(PARM_NETWORK_MAP, networkMap);
		putParameter(PARM_USE_TEMPLATE, useTemplate);
		putParameter(PARM_GROUP_NAME_SEND, groupNameSend);


	
	}
	
	/**
	 * @param deserializedMap
	 * @param analyzed
	 * @param className
	 */
	public BTSQueueableRequestGuestCreateNew(HashMap<String, Object> deserializedMap, BTSWorkunit analyzed, String className) {
		super(deserializedMap, analyzed, className);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
		// Guest name comes first, then the system in parentheses: guest LNX04 on SYS4 ends the
		// name with LNX04 (SYS4).
		return "Create New z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_SYSTEM_NAME) + ")";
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
		String sysName = (String) getParameterValue(PARM_SYSTEM_NAME);
		String guestName = (String) getParameterValue(PARM_GUEST_NAME);
		
		// The key joins system and guest with a dot, for example SYS4.LNX04, and is mapped to the
		// short value 8.
		objectIDtoTypeMap.put(sysName + "." + guestName, (short) 8);

	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// Base fields go first, then the twelve keys in constructor order. Beyond what
		// super.encodeRequest writes, this override adds only the keys it names, so a new
		// constructor parameter also needs its own encode call here.
		super.encodeRequest(currXML);
		encodeString(currXML, PARM_SYSTEM_NAME);
		encodeString(currXML, PARM_GUEST_NAME);
		encodeHashMap(currXML, PARM_GUEST_PROPERTIES_MAP);
		encodeString(currXML, PARM_AGC_ENTRY);
		encodeList(currXML, PARM_GUEST_DEFENITIONS);
		encodeString(currXML, PARM_GUEST_PASSWORD);
		encodeString(currXML, PARM_DASD_GROUP);
		encodeString(currXML, PARM_DASD_GROUP_TYPE);
		encodeString(currXML, PARM_DASD_SPACE);
		encodeListVector(currXML, PARM_NETWORK_MAP);
		encodeString(currXML, PARM_USE_TEMPLATE);
		encodeString(currXML, PARM_GROUP_NAME_SEND);
		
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
			// Stops when setNextChildinList returns null, storing each child's ParameterValue
			// under its ParameterName. A null base result is returned without reading.
			while (currXML.setNextChildinList() != null) 				
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
		}
		
		return currXML;
	}		
}
