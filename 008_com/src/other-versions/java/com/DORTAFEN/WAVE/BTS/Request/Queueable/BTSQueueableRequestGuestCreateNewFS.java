/*
 * Holds one queued request to create a filesystem for a guest, keeping thirteen string parameters
 * in the base request. These cover the system, guest, login credentials, device, device type,
 * filesystem type and mount choices. Display names and the object map entry come from the system,
 * guest and filesystem type. encodeRequest writes every stored parameter as a RequestParameters
 * child with its name, runtime class and text, and decodeRequest reads those same children and
 * attributes back.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Copyright ("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.") 
public class BTSQueueableRequestGuestCreateNewFS extends BTSQueueableRequest {
	
	// These are possible deviceType values. The constructor stores whatever string it receives
	// without checking it against them.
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
	public static final String PARM_LINUX_DEV = "LinuxDev";
	public static final String PARM_DEVICE_TYPE = "DeviceType";
	public static final String PARM_FS_TYPE = "FSType";
	// ShouldMount and ShouldChangeFSTab are strings, not booleans, and are encoded as text like
	// every other value.
	public static final String PARM_SHOULD_MOUNT = "ShouldMount";
	public static final String PARM_MOUNT_POINT = "MountPoint";
	public static final String PARM_SHOULD_CHG_FSTAB = "ShouldChangeFSTab";	
			
	/**
	 * @param sysName
	 * @param guestName
	 * @param authUser
	 * @param authPass
	 * @param authPrvKey
	 * @param authPrvKeyPass
	 * @param authRootPass
	 * @param linuxDev
	 * @param deviceType
	 * @param fsType
	 * @param shouldMount
	 * @param mountPoint
	 * @param shouldModifyFSTab
	 * @param parentJob
	 */
	public BTSQueueableRequestGuestCreateNewFS(String sysName, String guestName, String authUser, String authPass, String authPrvKey, String authPrvKeyPass, String authRootPass, String linuxDev, String deviceType, String fsType, String shouldMount, String mountPoint, String shouldModifyFSTab, BTSWorkunit parentJob) {
		super(BTSQueueableRequestGuestCreateNewFS.class.getName(), parentJob);
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_AUTH_USER_NAME, authUser);		
		putParameter(PARM_AUTH_USER_PASS, authPass);		
		putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);		
		putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);		
		putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
		putParameter(PARM_LINUX_DEV, linuxDev);
		putParameter(PARM_DEVICE_TYPE, deviceType);
		putParameter(PARM_FS_TYPE, fsType);
		putParameter(PARM_SHOULD_MOUNT, shouldMount);
		putParameter(PARM_MOUNT_POINT, mountPoint);
		putParameter(PARM_SHOULD_CHG_FSTAB, shouldModifyFSTab);
	}	
	
	/**
	 * @param deserializedMap
	 * @param analyzed
	 * @param className
	 */
	public BTSQueueableRequestGuestCreateNewFS(HashMap<String, Object> deserializedMap, BTSWorkunit analyzed, String className) {
		super(deserializedMap, analyzed, className);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getSimpleName()
	 */
	@Override
	public String getSimpleName() {
		// Filesystem type, guest and system appear in that order: ext4, LNX05 and SYS5 produce a
		// name with ext4 after Create New and ending in LNX05 (SYS5).
		return "Create New " + getParameterValue(PARM_FS_TYPE) + " Filesystem for z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")";
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#getGenericName()
	 */
	@Override
	public String getGenericName() {
		return "Create New Filsystem";
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#setObjectIDtoTypeMap()
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		String sysName = (String) getParameterValue(PARM_TVP_NAME);
		String guestName = (String) getParameterValue(PARM_GUEST_NAME);
		
		// The key joins system and guest with a dot, for example SYS5.LNX05, and is mapped to the
		// short value 8.
		objectIDtoTypeMap.put(sysName + "." + guestName, (short) 8);

	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest#encodeRequest(com.DORTAFEN.WAVE.utils.WAVExml)
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// Encode All Params in Default Way
		for (Iterator<Map.Entry<String, Object>> entI = getRequestParameters().entrySet().iterator(); entI.hasNext();) {
			Map.Entry<String, Object> tmpEnt = entI.next();
			
			String parmName = tmpEnt.getKey();
			Object parmValue = tmpEnt.getValue();
			
			// Each parameter gets its own RequestParameters child. Calling setParent after its
			// attributes returns to the parent node, so the next child is added beside this one
			// rather than inside it.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			// getClass and toString are called on the value directly, so every stored value must
			// be non-null when encoding. ParameterClass is written, but decodeRequest here never
			// reads it.
			currXML.addAttr("ParameterClass", parmValue.getClass().getName());
			currXML.addAttr("ParameterValue", parmValue.toString());
			currXML.setParent();
		}
		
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
			// Reads the RequestParameters children that encodeRequest writes until
			// setNextChildinList returns null, storing each ParameterValue under its
			// ParameterName. A null base result is returned unread.
			while (currXML.setNextChildinList() != null) 				
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
		}
		
		return currXML;
	}		
}
