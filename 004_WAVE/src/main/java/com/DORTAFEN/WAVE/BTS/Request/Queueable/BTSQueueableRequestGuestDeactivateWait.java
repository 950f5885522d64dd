/*
 * Describes a queued job that waits for a z/VM guest's deactivation. It records the same three
 * parameters as the deactivate request: system, guest name and shutdown parameters. The
 * constructor stores them, and getSimpleName and setObjectIDtoTypeMap read them. encodeRequest
 * writes those three as String-tagged RequestParameters children in a fixed order. decodeRequest
 * restores any RequestParameters children it finds by name, and maskDataFields names no field.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public class BTSQueueableRequestGuestDeactivateWait  extends BTSQueueableRequest {

	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_SHUTDOWN_PARMS = "shutdownParms";
	

	/**
	 * New Request to wait for a z/VM guest to be deactivated  
	 */
  	public BTSQueueableRequestGuestDeactivateWait(String sysName, String guestName, String shutdownParms, BTSWorkunit workunit) { 
  		// This class's fully qualified name goes to the superclass; the arguments are stored
  		// unchecked under their keys.
  		super( BTSQueueableRequestGuestDeactivateWait.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_SHUTDOWN_PARMS, shutdownParms);
	}

  	public BTSQueueableRequestGuestDeactivateWait(HashMap<String, Object > map, BTSWorkunit workunit, String className) {
  		// Hands the given map and class name to the superclass and stores nothing itself.
  		super( map, workunit, className); 
  	}

	
	/**
	 * Provides user/admin readable name   
	 */
	public String getSimpleName() {
		// The guest and system sit inside an outer pair of parentheses, e.g. Wait for z/VM Guest
		// Deactivation (LNX01 (SYS1)).
		return "Wait for z/VM Guest Deactivation (" + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) +")" + ")";
	}

	
	/**
	 * Provides user/admin readable name   
	 */
	public String getGenericName() {
		return "Wait for z/VM Guest Deactivation";
	}

	
	/** 
	 * Build an entry for objectIDtoTypeMap based guest and sysname parms
	 */
	public void setObjectIDtoTypeMap() {

		String sysName = (String) getParameterValue(PARM_TVP_NAME);
		String guestName = (String) getParameterValue(PARM_GUEST_NAME);
		// Builds the key from system and guest joined by a dot, e.g. SYS1.LNX01, mapped to the VM
		// guest type.
		objectIDtoTypeMap.put(sysName +"."+guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}

	
	/**
	 *  Encode queueable request parameters to XML   
	 */
	public WAVExml encodeRequest(WAVExml currXML) {

		super.encodeRequest(currXML);

		// Only these three keys are encoded, in this order, and any other map entry is skipped.
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_TVP_NAME);
		currXML.addAttr("ParameterClass", String.class.getName());
		// The String cast throws ClassCastException for another stored type; ParameterClass is
		// hard-coded to java.lang.String.
		currXML.addAttr("ParameterValue",(String) getParameterValue(PARM_TVP_NAME));
		currXML.setParent();

		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_GUEST_NAME);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue",(String) getParameterValue(PARM_GUEST_NAME));
		currXML.setParent();

		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_SHUTDOWN_PARMS);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue",(String) getParameterValue(PARM_SHUTDOWN_PARMS));
		currXML.setParent();
		
		return currXML;
	}


	/**
	 * With no XML from the superclass, null is returned and the map is unchanged. Otherwise each
	 * RequestParameters child's name and value are stored, and ParameterClass is not read.
	 */
	public WAVExml decodeRequest() {
		
		WAVExml currXML = super.decodeRequest();

		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");

			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
		
		return currXML;
	}


  	public List<String> maskDataFields() {
 		// Returns null instead of an empty list, so there are no keys to mask.
 		return null;
 	}

}
