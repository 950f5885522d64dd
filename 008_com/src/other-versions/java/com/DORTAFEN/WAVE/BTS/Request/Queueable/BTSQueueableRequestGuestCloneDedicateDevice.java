/*
 * Holds one queued request to dedicate a real device to a cloned guest at a virtual address. It
 * keeps the system, guest, real device and virtual address as four string parameters in the base
 * request. The display names and the object map entry are built from them. encodeRequest writes
 * all four with encodeString after the base fields, and decodeRequest restores parameters from the
 * RequestParameters children of the XML the base class returns.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.") 
public class BTSQueueableRequestGuestCloneDedicateDevice extends BTSQueueableRequest {
	
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_TARGET_RDEV = "targetRDEV";
	public static final String PARM_TARGET_VIRTUAL_ADDRESS = "targetVirtualAddress";
				
	/**
	 * @param targetSystem
	 * @param targetGuestName
	 * @param targetRDEV
	 * @param targetVDEV
	 * @param parentJob
	 */
	public BTSQueueableRequestGuestCloneDedicateDevice(String targetSystem, String targetGuestName, String targetRDEV, String targetVDEV, BTSWorkunit parentJob) {
		// targetSystem is stored under PARM_TVP_NAME and targetVDEV under
		// PARM_TARGET_VIRTUAL_ADDRESS, so later lookups must use those keys.
		super(BTSQueueableRequestGuestCloneDedicateDevice.class.getName(), parentJob);
		putParameter(PARM_TVP_NAME, targetSystem);
		putParameter(PARM_GUEST_NAME, targetGuestName);
		putParameter(PARM_TARGET_RDEV, targetRDEV);		
		putParameter(PARM_TARGET_VIRTUAL_ADDRESS, targetVDEV);		
	}	
	
	/**
	 * @param deserializedMap
	 * @param analyzed
	 * @param className
	 */
	public BTSQueueableRequestGuestCloneDedicateDevice(HashMap<String, Object> deserializedMap, BTSWorkunit analyzed, String className) {
		super(deserializedMap, analyzed, className);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
		// Real device, guest and system appear in that order, with the system in parentheses, for
		// example D100, then LNX03, then (SYS3).
		return "Dedicate Real Device " + getParameterValue(PARM_TARGET_RDEV) + " to cloned z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
		return "Dedicate z/VM Real Device to cloned z/VM Guest";
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#setObjectIDtoTypeMap()
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		String sysName = (String) getParameterValue(PARM_TVP_NAME);
		String guestName = (String) getParameterValue(PARM_GUEST_NAME);
		
		// The key joins system and guest with a dot, for example SYS3.LNX03, and is mapped to the
		// short value 8.
		objectIDtoTypeMap.put(sysName + "." + guestName, (short) 8);

	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// All four parameters are strings, so each one goes through encodeString.
		super.encodeRequest(currXML);
		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_GUEST_NAME);
		encodeString(currXML, PARM_TARGET_RDEV);
		encodeString(currXML, PARM_TARGET_VIRTUAL_ADDRESS);		
		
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
