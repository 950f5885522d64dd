/*
 * Carries the parameters of a request labelled "Create new z/VM Guest" that is built from an
 * existing guest's definition. It holds the system name, the new and original guest names, a guest
 * properties map, an AGCEntry ID, a guest password, a DASD group, a network map, a template flag,
 * a group name and a map stored under the "SCSI" key. encodeRequest writes these in a fixed order,
 * using the base helper that matches each value's type. decodeRequest stores RequestParameters
 * children back into the map. maskDataFields marks the password.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSQueueableRequestGuestDuplicateVMDefinition extends BTSQueueableRequest
{

	//Constants
	public static final int RC_ALLOCATION_FAILED = 20;
	public static final int RS_INSUFFICIENT_STORAGE = 8;
	

	//Parameter names
	public static final String PARM_SYSTEM_NAME = "sysName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_ORIG_GUEST_NAME = "origGuestName";
	public static final String PARM_GUEST_PROPERTIES_MAP = "guestPropertiesMap";
	public static final String PARM_AGC_ENTRY = "AGCEntry";
	public static final String PARM_GUEST_PASSWORD = "guestPassword";
	public static final String PARM_DASD_GROUP = "dasdGroup";
	public static final String PARM_DASD_GROUP_TYPE = "selectedDASDGroupType";
	public static final String PARM_DASD_SPACE = "dasdSpaceNeeded";
	public static final String PARM_NETWORK_MAP = "networkMap";
	public static final String PARM_USE_TEMPLATE = "useTemplate";
	public static final String PARM_GROUP_NAME_SEND = "groupNameSend";
	public static final String PARM_GUEST_DED_SCSI = "SCSI";

	//Constructor - Normal New Objects
	public BTSQueueableRequestGuestDuplicateVMDefinition(String sysName, String userName, String origGuestName, HashMap<String, Object> guestPropertiesMap, String AGCEntryId, String guestPassword, String dasdGroup, List<Vector<String>> networkMap, String useTemplate, String groupNameSend, HashMap<String, String> vdev2Rdev, BTSWorkunit workunit)
	{
		super(BTSQueueableRequestGuestDuplicateVMDefinition.class.getName(),workunit);
		this.putParameter(PARM_SYSTEM_NAME, sysName);
		// The userName argument becomes the guest name, which is the key that setObjectIDtoTypeMap
		// and the labels read.
		this.putParameter(PARM_GUEST_NAME, userName);
		this.putParameter(PARM_ORIG_GUEST_NAME, origGuestName);
		this.putParameter(PARM_GUEST_PROPERTIES_MAP, guestPropertiesMap);
		this.putParameter(PARM_AGC_ENTRY, AGCEntryId);
		this.putParameter(PARM_GUEST_PASSWORD, guestPassword);
		this.putParameter(PARM_DASD_GROUP, dasdGroup);
		this.putParameter(PARM_NETWORK_MAP, networkMap);
		this.putParameter(PARM_USE_TEMPLATE, useTemplate);
		this.putParameter(PARM_GROUP_NAME_SEND, groupNameSend);
		// vdev2Rdev, a map of strings, is stored under the "SCSI" key and is encoded with
		// encodeHashMap, the same way as the properties map.
		this.putParameter(PARM_GUEST_DED_SCSI, vdev2Rdev);
	}

	//Constructor - Serialized Objects
	public BTSQueueableRequestGuestDuplicateVMDefinition( HashMap<String, Object> hmEnc, BTSWorkunit workunit, String className )
	{
		// Sets no parameter itself and leaves rebuilding from hmEnc to the base constructor.
		super(hmEnc, workunit, className);
	}

	//Label methods
	@Override
	public String getSimpleName()
	{
		// Uses the new guest name, not the original one. Example: new guest LINUX02 on SYS1 gives
		// "Duplicate z/VM definition LINUX02 (SYS1)".
		return "Duplicate z/VM definition " + this.getParameterValue(PARM_GUEST_NAME) + " (" + this.getParameterValue(PARM_SYSTEM_NAME) + ")";
	}
	@Override
	public String getGenericName()
	{
		return "Create new z/VM Guest";
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public void setObjectIDtoTypeMap()
	{
		String sysName = (String)this.getParameterValue(PARM_SYSTEM_NAME);
		String guestName = (String)this.getParameterValue(PARM_GUEST_NAME);
		// Keyed by the new guest, for example "SYS1.LINUX02". The guest named by origGuestName
		// gets no entry.
		objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}
	
	
	public WAVExml encodeRequest( WAVExml currXML )
	{
		// Each key is written by the helper matching the type the constructor stores under it.
		// Strings use encodeString, and the properties map and the "SCSI" map use encodeHashMap.
		// The network map, a List of Vector<String>, uses encodeListVector. Changing the type
		// stored under a key means changing the helper used for it here.
		super.encodeRequest(currXML);
		encodeString(currXML, PARM_SYSTEM_NAME);
		encodeString(currXML, PARM_GUEST_NAME);
		encodeString(currXML, PARM_ORIG_GUEST_NAME);
		encodeHashMap(currXML, PARM_GUEST_PROPERTIES_MAP);
		encodeString(currXML, PARM_AGC_ENTRY);
		encodeString(currXML, PARM_GUEST_PASSWORD);
		encodeString(currXML, PARM_DASD_GROUP);
		encodeListVector(currXML, PARM_NETWORK_MAP);
		encodeString(currXML, PARM_USE_TEMPLATE);
		encodeString(currXML, PARM_GROUP_NAME_SEND);
		encodeHashMap(currXML, PARM_GUEST_DED_SCSI);
		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest()
	{
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null)
		{
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
			{
				// Every RequestParameters child is stored by its ParameterName and ParameterValue
				// attributes, and ParameterClass is not consulted in this loop.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	
	@Override
	public List<String> maskDataFields()
	{
		// Only the guest password is listed. The properties map, network map and all other
		// parameters are left unmasked.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_GUEST_PASSWORD);
		return maskList;
	}
	
}
