/*
 * Describes a queued request for the guests of one named system, filtered by a guest filter and an
 * active flag. Constructors either take the three strings or rebuild from a map, and both make the
 * request global with notification level all. encodeRequest writes exactly three named
 * RequestParameters children, decodeRequest restores them by name, and setObjectIDtoTypeMap
 * registers the system name so the request is tied to that system object.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2015.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
@SuppressWarnings("unchecked")
public class BTSQueueableRequestGetGuests extends BTSQueueableRequest
{
	/**
	 * Also read by getSimpleName and setObjectIDtoTypeMap, so it must be set before either is
	 * called.
	 */
	public static final String PARM_SYSTEM_NAME 		= "SystemName";
	public static final String PARM_GUEST_FILTER		= "GuestFilter";
	public static final String PARM_IS_ACTIVE		    = "Active";

	public BTSQueueableRequestGetGuests(String sysName, String guestFilter, String isActive, BTSWorkunit workunit)
    {
		super(BTSQueueableRequestGetGuests.class.getName(), workunit);
		putParameter(PARM_SYSTEM_NAME, sysName);
		putParameter(PARM_GUEST_FILTER, guestFilter);
		putParameter(PARM_IS_ACTIVE, isActive);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
		setAsGlobal(true);
    }
	/**
	 * The map constructor sets no parameters itself; the system name is only present once the base
	 * or decodeRequest fills it.
	 */
	public BTSQueueableRequestGetGuests(HashMap<String, Object> map, BTSWorkunit workunit, String className)
    {
		super(map, workunit, className);
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
    }
	
	/**
	 * With system SYS1 this yields "Get z/VM Guests for z/VM System SYS1"; a missing value is
	 * concatenated as the text null.
	 */
	public String getSimpleName() {return "Get z/VM Guests for z/VM System " + getParameterValue(PARM_SYSTEM_NAME);}
	
	public String getGenericName() {return "Get z/VM Guests for z/VM System";}
	
	@Override
	public WAVExml encodeRequest(WAVExml xml)
	{
		super.encodeRequest(xml);
		
		// Children are written in system, filter, active order, but decoding relies on the
		// ParameterName attribute and not on position.
		xml.addChild("RequestParameters");
		xml.addAttr("ParameterName", PARM_SYSTEM_NAME);
		xml.addAttr("ParameterClass", String.class.getName());
		xml.addAttr("ParameterValue", (String) getParameterValue(PARM_SYSTEM_NAME));
		xml.setParent();

		xml.addChild("RequestParameters");
		xml.addAttr("ParameterName", PARM_GUEST_FILTER);
		xml.addAttr("ParameterClass", String.class.getName());
		xml.addAttr("ParameterValue", (String) getParameterValue(PARM_GUEST_FILTER));
		xml.setParent();
		
		xml.addChild("RequestParameters");
		xml.addAttr("ParameterName", PARM_IS_ACTIVE);
		xml.addAttr("ParameterClass", String.class.getName());
		xml.addAttr("ParameterValue", (String) getParameterValue(PARM_IS_ACTIVE));
		xml.setParent();
		
		return xml;
	}

	@Override
	public WAVExml decodeRequest()
	{
		WAVExml currXML = super.decodeRequest();
		
		if (currXML != null)
		{
			// Each child found under RequestParameters goes into the parameter map under its own
			// name, replacing any value already held for that key.
			currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null)
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
		}
		
		return currXML;
	}
	
	public void setObjectIDtoTypeMap() 
	{
		// The system name alone is the object ID, recorded with the system object type; with SYS1
		// the map gains SYS1 mapped to OBJECT_TYPE_SYSTEM.
		objectIDtoTypeMap.put((String) getParameterValue(PARM_SYSTEM_NAME), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}
	
	public List<String> maskDataFields() {return null;}
}
