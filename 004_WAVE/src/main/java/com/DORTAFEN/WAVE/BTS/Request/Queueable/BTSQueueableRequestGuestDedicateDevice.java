/*
 * Describes a queued job that dedicates a real device to a z/VM guest, holding system, guest, real
 * device and virtual address in the inherited parameter map. encodeRequest delegates each of the
 * four keys to the inherited encodeString helper. decodeRequest restores every RequestParameters
 * child by name, and maskDataFields names no field.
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
public class BTSQueueableRequestGuestDedicateDevice  extends BTSQueueableRequest {

	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_TARGET_RDEV = "targetRDEV";
	public static final String PARM_TARGET_VIRTUAL_ADDRESS = "targetVirtualAddress";
	

	/**
	 * New Request to dedicate a real device to a z/VM guest
	 */
  	public BTSQueueableRequestGuestDedicateDevice( String targetSystem
  											     , String targetGuestName
  											     , String targetRDEV
  											     , String targetVDEV
  											     , BTSWorkunit workunit) {

  		// This class's fully qualified name goes to the superclass before the parameters are
  		// stored.
  		super( BTSQueueableRequestGuestDedicateDevice.class.getName(), workunit);
		// The argument names differ from the keys: targetSystem is stored as tvpName and
		// targetVDEV as targetVirtualAddress.
		putParameter(PARM_TVP_NAME, targetSystem);
		putParameter(PARM_GUEST_NAME, targetGuestName);
		putParameter(PARM_TARGET_RDEV, targetRDEV);
		putParameter(PARM_TARGET_VIRTUAL_ADDRESS, targetVDEV);
		

	}

  	public BTSQueueableRequestGuestDedicateDevice(HashMap<String, Object > map, BTSWorkunit workunit, String className) {
  		// Passes the map and class name to the superclass without adding parameters.
  		super( map, workunit, className); 
  	}

	
	/**
	 * Provides user/admin readable name   
	 */
	public String getSimpleName() {
		// Example: real device 0100 for guest LNX01 on SYS1 gives Dedicate Real Device 0100 to
		// z/VM Guest LNX01 (SYS1).
		return "Dedicate Real Device " + getParameterValue(PARM_TARGET_RDEV) + " to z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) +")" ;

	}

	
	/**
	 * Provides user/admin readable name   
	 */
	public String getGenericName() {
		return "Dedicate z/VM Real Device to z/VM Guest";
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

		// The four calls cover every key the constructor stores; a key added to the constructor
		// needs a matching call here to be written by this method.
		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_GUEST_NAME);
		encodeString(currXML, PARM_TARGET_RDEV);
		encodeString(currXML, PARM_TARGET_VIRTUAL_ADDRESS);

		return currXML;
	}


	/**
	 * Returns null with the map unchanged if the superclass gives no XML; otherwise each
	 * RequestParameters child is put back by name, and ParameterClass is ignored.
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
