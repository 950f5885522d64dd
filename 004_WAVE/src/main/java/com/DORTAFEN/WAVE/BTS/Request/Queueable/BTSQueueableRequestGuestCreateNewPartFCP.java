/*
 * Describes a queued job that adds an FCP partition to a z/VM guest. The target system, guest,
 * login credentials, FCP real and virtual device, WWPN and LUN are kept as named entries in the
 * inherited parameter map. The first constructor fills that map, and getSimpleName and
 * setObjectIDtoTypeMap read from it. encodeRequest writes every map entry out as a
 * RequestParameters child after the base fields, and decodeRequest reads those children back into
 * the map by name. maskDataFields lists four of the credential keys.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright(value="Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014.  All Rights Reserved.")
public class BTSQueueableRequestGuestCreateNewPartFCP  extends BTSQueueableRequest {

  	/**
  	 * Each key is used both as the map key for putParameter and as the ParameterName attribute in
  	 * the XML, so a changed key no longer matches XML encoded under the old spelling.
  	 */
  	public static final String PARM_TVP_NAME = "tvpName";
  	public static final String PARM_GUEST_NAME = "guestName";
  	public static final String PARM_AUTH_USER_NAME = "authUser";
  	public static final String PARM_AUTH_USER_PASS = "authPass";
  	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
  	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS = "authRootPass";
  	public static final String PARM_FCP_RDEV ="fCPRDEV";
  	public static final String PARM_FCP_VDEV ="fCPVDEV";
  	public static final String PARM_NEW_WWPN = "newWWPN";
  	public static final String PARM_NEW_LUN = "newLUN";
  	public static final String PARM_NEW_PVS = "newPVS";
  	

	/**
	 * New Request add FCP partition   
	 */
  	public BTSQueueableRequestGuestCreateNewPartFCP(String sysName, String guestName, String authUser, String authPass, String authPrvKey, String authPrvKeyPass, String authRootPass, String newFCPRealDevice, String newFCPVirtDevice, String newWWPN, String newLUN, BTSWorkunit workunit) { 
  		// The superclass receives this class's fully qualified name; each argument is then stored
  		// under its key with no null or format check here.
  		super( BTSQueueableRequestGuestCreateNewPartFCP.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_AUTH_USER_NAME, authUser);
		putParameter(PARM_AUTH_USER_PASS, authPass);
		putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);
		putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
		putParameter(PARM_FCP_RDEV, newFCPRealDevice);
		putParameter(PARM_FCP_VDEV, newFCPVirtDevice);
		putParameter(PARM_NEW_WWPN, newWWPN);
		putParameter(PARM_NEW_LUN, newLUN);
	}

  	public BTSQueueableRequestGuestCreateNewPartFCP( HashMap<String, Object > map, BTSWorkunit workunit, String className ) {
  		// Passes an existing parameter map and class name straight to the superclass and stores
  		// nothing itself, unlike the other constructor.
  		super( map, workunit, className); 
  	}

	
	/**
	 * Provides user/admin readable name   
	 */
	public String getSimpleName() {
		// Example: guest LNX01 on system SYS1 gives Create New FCP Partition for z/VM Guest LNX01
		// (SYS1).
		return "Create New FCP Partition for z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) +")";
	}

	/**
	 * Provides user/admin readable name   
	 */
	public String getGenericName() {
		return "Create new FCP Partition";
	}


	/** 
	 * Build an entry for objectIDtoTypeMap based guest and sysname parms
	 */
	public void setObjectIDtoTypeMap() {

		// Both values are cast to String, so any other type stored under either key throws
		// ClassCastException.
		String sysName = (String) getParameterValue(PARM_TVP_NAME);
		String guestName = (String) getParameterValue(PARM_GUEST_NAME);
		// The key joins system and guest with a dot, so SYS1 and LNX01 give SYS1.LNX01, tagged as
		// a VM guest object; a null name shows up as the text null in the key.
		objectIDtoTypeMap.put(sysName +"."+guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}

	
	/**
	 *  Encode queueable request parameters to XML   
	 */
	public WAVExml encodeRequest(WAVExml currXML) {

		super.encodeRequest(currXML);

		// Walks every entry of the parameter map in the map's iteration order and emits one
		// RequestParameters child per entry.
		for (Iterator<Map.Entry<String,Object>> entI = getRequestParameters().entrySet().iterator(); entI.hasNext(); ) {
			Map.Entry<String, Object> tmpEnt = entI.next();
			String parmName = tmpEnt.getKey();
			Object parmValue = tmpEnt.getValue();

			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName",parmName);
			// Every stored value must be non-null, since getClass and toString are called on it;
			// the recorded class name is not read back by decodeRequest.
			currXML.addAttr("ParameterClass",parmValue.getClass().getName());
			currXML.addAttr("ParameterValue",parmValue.toString());
			// Each child is closed with setParent before the next addChild, so the parameter
			// children are added one after another at the same level.
			currXML.setParent();
		}
		
		return currXML;
	}


	/**
	 * Returns null and leaves the map untouched when the superclass yields no XML; otherwise each
	 * RequestParameters child is stored by its ParameterName. ParameterClass is ignored, so values
	 * come back as whatever getAttr returns, not as their original type.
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


  	/**
  	 * Only these four keys are listed; the system, guest, user name, device, WWPN and LUN keys are
  	 * not.
  	 */
  	public List<String> maskDataFields() {
  	  	
 		List<String> maskList = new ArrayList<String>();
 		maskList.add(PARM_AUTH_PRVKEY_PASS);
 		maskList.add(PARM_AUTH_ROOT_PASS);
 		maskList.add(PARM_AUTH_USER_PASS);
 		maskList.add(PARM_AUTH_USER_PRVKEY);
 		return maskList;
 	}

}
