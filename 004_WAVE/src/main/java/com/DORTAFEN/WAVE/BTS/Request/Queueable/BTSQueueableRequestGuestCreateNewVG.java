/*
 * Describes a queued job that creates or extends an LVM volume group on a z/VM guest. System,
 * guest, credentials, Linux device list, device type and volume group name are kept in the
 * inherited parameter map. The constructor fills the map, and getSimpleName and
 * setObjectIDtoTypeMap read from it. encodeRequest and decodeRequest move every entry to and from
 * RequestParameters XML children. maskDataFields lists four of the credential keys.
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
public class BTSQueueableRequestGuestCreateNewVG  extends BTSQueueableRequest {

	public static final String DEVICE_TYPE_SCSI = "SCSI";
	public static final String DEVICE_TYPE_DASD = "DASD";
	public static final String DEVICE_TYPE_LVM = "LVM";
	
  	public static final String PARM_TVP_NAME = "tvpName";
  	public static final String PARM_GUEST_NAME = "guestName";
  	public static final String PARM_AUTH_USER_NAME = "authUser";
  	public static final String PARM_AUTH_USER_PASS = "authPass";
  	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
  	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
  	public static final String PARM_AUTH_ROOT_PASS = "authRootPass";

	/**
	 * New Request to create or extend an LVM volume group   
	 */
  	public BTSQueueableRequestGuestCreateNewVG(String sysName, String guestName, String authUser, String authPass, String authPrvKey, String authPrvKeyPass, String authRootPass, String linuxDevList, String deviceType, String vgName, BTSWorkunit workunit) { 
  		// This class's fully qualified name goes to the superclass; each argument is then stored
  		// under its key without checks.
  		super( BTSQueueableRequestGuestCreateNewVG.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_AUTH_USER_NAME, authUser);
		putParameter(PARM_AUTH_USER_PASS, authPass);
		putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);
		putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
		// These three keys are plain literals with no constant. getSimpleName reads VGName by the
		// same spelling, so the two must stay in step.
		putParameter("LinuxDevList", linuxDevList);
		putParameter("DeviceType", deviceType);
		putParameter("VGName", vgName);
	}

  	public BTSQueueableRequestGuestCreateNewVG(HashMap<String, Object > map, BTSWorkunit workunit, String className) {
  		// Hands an existing parameter map and class name to the superclass and adds no parameters.
  		super( map, workunit, className); 
  	}

	
	/**
	 * Provides user/admin readable name   
	 */
	public String getSimpleName() {
		// Example: volume group datavg for guest LNX01 on SYS1 gives Create or Extend LVM Volume
		// Group datavg for z/VM Guest LNX01 (SYS1).
		return "Create or Extend LVM Volume Group " + getParameterValue("VGName") + " for z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) +")";
	}

	/**
	 * Provides user/admin readable name   
	 */
	public String getGenericName() {
		return "Create or Extend LVM Volume Group";
	}


	/** 
	 * Build an entry for objectIDtoTypeMap based guest and sysname parms
	 */
	public void setObjectIDtoTypeMap() {

		// The casts throw ClassCastException if a non-String is stored under either key.
		String sysName = (String) getParameterValue(PARM_TVP_NAME);
		String guestName = (String) getParameterValue(PARM_GUEST_NAME);
		// The key is system and guest joined by a dot, e.g. SYS1.LNX01, mapped to the VM guest
		// object type.
		objectIDtoTypeMap.put(sysName +"."+guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}

	
	/**
	 *  Encode queueable request parameters to XML   
	 */
	public WAVExml encodeRequest(WAVExml currXML) {

		super.encodeRequest(currXML);

		// Every map entry is written, including the three literal-key entries, in the map's
		// iteration order.
		for (Iterator<Map.Entry<String,Object>> entI = getRequestParameters().entrySet().iterator(); entI.hasNext(); ) {
			Map.Entry<String, Object> tmpEnt = entI.next();
			String parmName = tmpEnt.getKey();
			Object parmValue = tmpEnt.getValue();

			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName",parmName);
			// Values must be non-null, because getClass and toString are called on each one.
			currXML.addAttr("ParameterClass",parmValue.getClass().getName());
			currXML.addAttr("ParameterValue",parmValue.toString());
			currXML.setParent();
		}
		
		return currXML;
	}


	/**
	 * Returns null without touching the map when the superclass has no XML. Otherwise each
	 * RequestParameters child is stored by name, and its ParameterClass is ignored.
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
  	 * The device list, device type, volume group name, system, guest and user name keys are not
  	 * listed.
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
