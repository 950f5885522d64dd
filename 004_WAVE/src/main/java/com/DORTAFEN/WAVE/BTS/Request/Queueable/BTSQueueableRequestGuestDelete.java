/*
 * Describes a queued job that deletes a z/VM guest, given its system, guest name and a cleanDisk
 * flag. The constructor stores these in the inherited parameter map, and encodeRequest writes them
 * through the inherited encodeString and encodeBoolean helpers. decodeRequest restores
 * RequestParameters children by name, and maskDataFields names no field.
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
public class BTSQueueableRequestGuestDelete   extends BTSQueueableRequest {

	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_CLEAN_DISK = "cleanDisk";
	


	/**
	 * New Request to delete a guest
	 */
  	public BTSQueueableRequestGuestDelete(String tvpName, String guestName, boolean cleanDisk, BTSWorkunit workunit) {

  		// This class's fully qualified name goes to the superclass first.
  		super( BTSQueueableRequestGuestDelete.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, tvpName);
		putParameter(PARM_GUEST_NAME, guestName);
		// cleanDisk is a primitive boolean, so it is stored boxed as a Boolean, unlike the String
		// values of the other keys.
		putParameter(PARM_CLEAN_DISK, cleanDisk);
	}

  	public BTSQueueableRequestGuestDelete(HashMap<String, Object > map, BTSWorkunit workunit, String className) {
  		super( map, workunit, className); 
  	}

	
	/**
	 * Provides user/admin readable name   
	 */
	public String getSimpleName() {
		// Example: guest LNX01 on SYS1 gives Delete z/VM Guest LNX01 (SYS1).
		return "Delete z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) +")";

	}

	
	/**
	 * Provides user/admin readable name   
	 */
	public String getGenericName() {
		return "Delete z/VM Guest";
	}

	
	/** 
	 * Build an entry for objectIDtoTypeMap based guest and sysname parms
	 */
	public void setObjectIDtoTypeMap() {

		String sysName = (String) getParameterValue(PARM_TVP_NAME);
		String guestName = (String) getParameterValue(PARM_GUEST_NAME);
		// The key is system and guest joined by a dot, e.g. SYS1.LNX01, mapped to the VM guest
		// type.
		objectIDtoTypeMap.put(sysName +"."+guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}

	
	/**
	 *  Encode queueable request parameters to XML   
	 */
	public WAVExml encodeRequest(WAVExml currXML) {

		super.encodeRequest(currXML);

		encodeString(currXML, PARM_TVP_NAME);
		encodeString(currXML, PARM_GUEST_NAME);
		// The flag goes through encodeBoolean rather than encodeString. decodeRequest does no
		// conversion, so after a decode cleanDisk holds whatever getAttr returned, not necessarily
		// a Boolean.
		encodeBoolean(currXML, PARM_CLEAN_DISK);

		return currXML;

	}
	
		
	/**
	 * With no XML from the superclass, null is returned and the map is unchanged. Otherwise each
	 * RequestParameters child is stored by name.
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
