package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved." +
				   " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
				   "Contract with IBM Corp.")
public class BTSQueueableRequestGuestActivate extends BTSQueueableRequest {

	/**
	 * These key strings are stored in the XML and used as map keys on decode, so they must stay
	 * unchanged.
	 */
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	
	/**
	 * Create Active Request
	 * @param sysName
	 * @param guestName
	 * @param workunit
	 */
	public BTSQueueableRequestGuestActivate(String sysName,String guestName,BTSWorkunit workunit) {
		super(BTSQueueableRequestGuestActivate.class.getName(), workunit);
		
		// setup the parameters
		
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_GUEST_NAME,guestName);
	}

	public BTSQueueableRequestGuestActivate(HashMap<String, Object> map,
			BTSWorkunit workunit, String className) {
		super(map, workunit, className);
		
	}
	
	public String getSimpleName() {
		return "Activate z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " (" +  getParameterValue(PARM_TVP_NAME) + ")" ; 
	}

	/**
	 *  Give a generic line for this request 
	 * 
	 * @return
	 */
	public String getGenericName() {
		return "Activate z/VM Guest"; 
	}

	/**
	 * Set the Object to Type Map for this type of object 
	 * the guest object is locked
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		String sysName = (String)getParameterValue(PARM_TVP_NAME);
		String guestName = (String)getParameterValue(PARM_GUEST_NAME);
		// The lock key is system and guest name joined by a dot, e.g. system "SYS1" and guest
		// "LINUX01" give "SYS1.LINUX01". The other guest requests shown here build it the same
		// way, so they key on the same guest.
		objectIDtoTypeMap.put(sysName + "." + guestName,(short) 8);
	}

	
	/**
	 * Encode the request.
	 * 
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		
		// save the parameters
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",PARM_TVP_NAME);
		currXML.addAttr("ParameterClass",String.class.getName());
		currXML.addAttr("ParameterValue",(String)getParameterValue(PARM_TVP_NAME));
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName",PARM_GUEST_NAME);
		currXML.addAttr("ParameterClass",String.class.getName());
		currXML.addAttr("ParameterValue",(String)getParameterValue(PARM_GUEST_NAME));
		currXML.setParent();
		
		return currXML;
	}

	/**
	 *  Decode the request from the XML 
	 * 
	 * @return
	 */
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		
		// pull out specific Data
		if (currXML != null){
			
			// pull out specifics
			currXML.setChildrenList("RequestParameters");
			// Parameters come back from their ParameterName and ParameterValue attributes in the
			// order they appear in the XML.
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
}
