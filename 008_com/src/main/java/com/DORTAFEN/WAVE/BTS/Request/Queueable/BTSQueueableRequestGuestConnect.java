/*
 * Holds one queued request to connect a guest to a virtual network through a VNS, keeping its nine
 * settings as named parameters in the base request. The first constructor stores them, and the
 * second rebuilds the request from a deserialized map. The naming methods and the object map read
 * the settings back. encodeRequest writes each one after the base fields with a helper matched to
 * its type. decodeRequest restores parameters from the RequestParameters children of the XML the
 * base class returns.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright ("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.") 
public class BTSQueueableRequestGuestConnect extends BTSQueueableRequest {
	
	public static final String PARM_TARGET_SYSTEM = "targetSystem";
	public static final String PARM_TARGET_NAME = "tragetName";
	public static final String PARM_VNSID = "vnsID";
	public static final String PARM_VN_TYPE = "vnType";
	public static final String PARM_VN_ID = "vnID";	
	public static final String PARM_NIC = "NIC";	
	public static final String PARM_CONNECT_TYPE = "connectType";
	public static final String PARM_IP_LIST = "IPlist";
	public static final String PARM_UPDATE_USER = "upadteUser";
				
	/**
	 * @param parentJob
	 */
	public BTSQueueableRequestGuestConnect(
			String targetSystem,
			String targetName,
			String vnsID,
			String vnType,
			String vnID,
			String targetNIC,
			String connType, 			
			List<String> IPs,
			boolean updateVM,
			BTSWorkunit parentJob) {
		super(BTSQueueableRequestGuestConnect.class.getName(), parentJob);
		putParameter(PARM_TARGET_SYSTEM, targetSystem);
		putParameter(PARM_TARGET_NAME, targetName);
		putParameter(PARM_VNSID, vnsID);
		putParameter(PARM_VN_TYPE, vnType);
		putParameter(PARM_VN_ID, vnID);
		putParameter(PARM_NIC, targetNIC);		
		putParameter(PARM_CONNECT_TYPE, connType);
		// The IP list and the boolean flag are the only values that are not strings, which is why
		// encodeRequest writes them with encodeList and encodeBoolean.
		putParameter(PARM_IP_LIST, IPs);
		putParameter(PARM_UPDATE_USER, updateVM);
	}	
	
	/**
	 * @param deserializedMap
	 * @param analyzed
	 * @param className
	 */
	public BTSQueueableRequestGuestConnect(HashMap<String, Object> deserializedMap, BTSWorkunit analyzed, String className) {
		// Adds nothing to the base constructor, so unlike the first constructor it stores no
		// parameters itself.
		super(deserializedMap, analyzed, className);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
		// Joins target name, system, VNS ID, network type and network ID in that order. Guest
		// LNX01 on system SYS1 shows up as LNX01 ( SYS1), and a null value prints as null.
		return "Connect z/VM Guest " + getParameterValue(PARM_TARGET_NAME) + " ( " + getParameterValue(PARM_TARGET_SYSTEM) + ") " + " to VNS "
				+ getParameterValue(PARM_VNSID) 
				+ " Through " + getParameterValue(PARM_VN_TYPE)
				+ " " + getParameterValue(PARM_VN_ID);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
		return "Connect z/VM Guest to Virtual Network through VNS";
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#setObjectIDtoTypeMap()
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		String sysName = (String) getParameterValue(PARM_TARGET_SYSTEM);
		String guestName = (String) getParameterValue(PARM_TARGET_NAME);
		
		// The key is the system and guest joined by a dot, so SYS1 and LNX01 give SYS1.LNX01,
		// which is mapped to the VM guest object type.
		objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);

	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		encodeString(currXML, PARM_TARGET_SYSTEM);		
		encodeString(currXML, PARM_TARGET_NAME);
		encodeString(currXML, PARM_VNSID);
		encodeString(currXML, PARM_VN_TYPE);
		encodeString(currXML, PARM_VN_ID);
		encodeString(currXML, PARM_NIC);		
		encodeString(currXML, PARM_CONNECT_TYPE);
		encodeList(currXML, PARM_IP_LIST);
		encodeBoolean(currXML, PARM_UPDATE_USER);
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
			// The loop runs until setNextChildinList returns null, storing each child's
			// ParameterValue under its ParameterName. If the base decode returned null, nothing is
			// read and null is returned.
			while (currXML.setNextChildinList() != null) 				
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
		}
		
		return currXML;
	}

	@Override
	public List<String> maskDataFields() {
		return null;
	}
}
