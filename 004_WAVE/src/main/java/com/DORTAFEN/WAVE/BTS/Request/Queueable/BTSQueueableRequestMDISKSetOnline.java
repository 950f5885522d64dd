/*
 * Describes a queued request that sets minidisks online for a guest on a system. It holds the
 * system name, the original user name and a merged VDEV list as string parameters. New requests
 * store those three values, while rebuilt ones start from a map through the base class and get
 * their parameters back in decodeRequest. encodeRequest hands each parameter to the inherited
 * encodeString helper, but decodeRequest reads RequestParameters children, so the helper's output
 * and this reader must agree. setObjectIDtoTypeMap ties the system and the guest to their object
 * types.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014.  All Rights Reserved. Restricted Rights - Use, duplication or disclosure restricted by contract with Example Corp.")
public class BTSQueueableRequestMDISKSetOnline extends BTSQueueableRequest {

	public static final String PARM_SYSTEM_NAME = "SystemName";
	public static final String PARM_ORIG_USER_NAME = "OrigUserName";
	public static final String PARM_VDEV_LIST = "VDEV_List";

	public static final String LAST_WORKUNIT_YES = "Yes";
	public static final String LAST_WORKUNIT_NO = "No";
	
	public BTSQueueableRequestMDISKSetOnline(String sysName, String origUserName, String mergedDiskList, BTSWorkunit workunit)
	{
		super(BTSQueueableRequestMDISKSetOnline.class.getName(), workunit);
		putParameter(PARM_SYSTEM_NAME, sysName);
		putParameter(PARM_ORIG_USER_NAME, origUserName);
		putParameter(PARM_VDEV_LIST, mergedDiskList);
	}
	
	public BTSQueueableRequestMDISKSetOnline(HashMap<String, Object> map, BTSWorkunit workunit, String className)
	{
		super(map, workunit, className);
	}
	
	@Override
	public String getSimpleName() {
		// Example: user LINUX01 on SYS1 gives "Setting disks online,   MDISK from LINUX01 (SYS1)
		// ". A null value is printed as the text null.
		return "Setting disks online,   MDISK from " + getParameterValue(PARM_ORIG_USER_NAME) + " (" + getParameterValue(PARM_SYSTEM_NAME) + ") ";
	}
	@Override
	public String getGenericName() {
		return "Clone Minidisk";
	}
	@Override
	public WAVExml encodeRequest(WAVExml xml) {
		super.encodeRequest(xml);
		// The three parameters are written one call per name. A new parameter needs its own call
		// here, or it is left out of the XML.
		encodeString(xml,PARM_SYSTEM_NAME);
		encodeString(xml,PARM_ORIG_USER_NAME);
		encodeString(xml,PARM_VDEV_LIST);
		return xml;
	}
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();		
		if (currXML != null)
		{
			// get the return list
			currXML.setChildrenList("RequestParameters");
			// Every RequestParameters child is restored, so any name in the XML is accepted, not
			// just the three known ones.
			while (currXML.setNextChildinList() != null)
			{
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
	@Override
	public void setObjectIDtoTypeMap() {
		// register the system and the original guest under their object types
		String sysName = (String)getParameterValue(PARM_SYSTEM_NAME);
		String origGuestName = (String)getParameterValue(PARM_ORIG_USER_NAME);
		// The system is keyed by its name alone, and the guest key joins system and guest with a
		// dot. For example, SYS1 and LINUX01 give "SYS1.LINUX01", so guests with the same name on
		// different systems get different keys.
		objectIDtoTypeMap.put(sysName, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		objectIDtoTypeMap.put(sysName+"."+origGuestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}
	@Override
	public List<String> maskDataFields() {
		// No fields are listed for masking, and callers receive null rather than a list.
		return null;
	}

}
