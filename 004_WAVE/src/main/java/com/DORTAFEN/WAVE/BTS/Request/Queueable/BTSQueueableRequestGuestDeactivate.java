/*
 * Describes a queued job that deactivates a z/VM guest, given its system, guest name and shutdown
 * parameters. encodeRequest writes exactly three RequestParameters children in a fixed order, each
 * tagged as a String. decodeRequest accepts whatever RequestParameters children the XML holds and
 * stores them by name. maskDataFields names no field.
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
public class BTSQueueableRequestGuestDeactivate  extends BTSQueueableRequest {

	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_SHUTDOWN_PARMS = "shutdownParms";
	

	/**
	 * New Request to logoff a z/VM guest  
	 */
  	public BTSQueueableRequestGuestDeactivate(String sysName, String guestName, String shutdownParms, BTSWorkunit workunit) { 
  		// This class's fully qualified name goes to the superclass, and the three arguments are
  		// stored under their keys without checks.
  		super( BTSQueueableRequestGuestDeactivate.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_SHUTDOWN_PARMS, shutdownParms);
	}

  	public BTSQueueableRequestGuestDeactivate(HashMap<String, Object > map, BTSWorkunit workunit, String className) {
  		// Passes the given map and class name to the superclass and adds nothing.
  		super( map, workunit, className); 
  	}

	
	/**
	 * Provides user/admin readable name   
	 */
	public String getSimpleName() {
		// Example: guest LNX01 on SYS1 gives Deactivate z/VM Guest LNX01 (SYS1).
		return "Deactivate z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) +")";
	}

	
	/**
	 * Provides user/admin readable name   
	 */
	public String getGenericName() {
		return "Deactivate z/VM Guest";
	}

	
	/** 
	 * Build an entry for objectIDtoTypeMap based guest and sysname parms
	 */
	public void setObjectIDtoTypeMap() {

		String sysName = (String) getParameterValue(PARM_TVP_NAME);
		String guestName = (String) getParameterValue(PARM_GUEST_NAME);
		// The key is system and guest joined by a dot, e.g. SYS1.LNX01, tagged as a VM guest.
		objectIDtoTypeMap.put(sysName +"."+guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}

	
	/**
	 *  Encode queueable request parameters to XML   
	 */
	public WAVExml encodeRequest(WAVExml currXML) {

		super.encodeRequest(currXML);

		// Only these three keys are written, so any other entry in the map is not encoded by this
		// method.
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_TVP_NAME);
		currXML.addAttr("ParameterClass", String.class.getName());
		// ParameterClass is always java.lang.String here, and the cast throws ClassCastException
		// if another type is stored under the key.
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
	 * Returns null with the map unchanged when the superclass yields no XML. Otherwise every
	 * RequestParameters child is put back by its ParameterName, including names outside the three
	 * written above.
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
 		// Returns null rather than an empty list, so no key is named for masking.
 		return null;
 	}

}
