/*
 * Describes a queued request that asks for the guests of every system, carrying a guest filter and
 * an active flag as string parameters. Either constructor builds it, one from caller values and
 * one from a stored map, and both mark it global with notification level all. encodeRequest
 * appends the parameters as RequestParameters children after the base encoding, and decodeRequest
 * reads those children back into the parameter map, so both must use the same attribute names. No
 * object IDs are mapped and no fields are masked.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright ("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2015.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class BTSQueueableRequestGetAllGuests extends BTSQueueableRequest
{
	// Serves both as the parameter key and as the ParameterName written to XML, so changing it
	// leaves earlier encoded requests decoding under a key this class no longer reads.
	public static final String PARM_GUEST_FILTER		= "GuestFilter";
	public static final String PARM_IS_ACTIVE			= "Active";

	public BTSQueueableRequestGetAllGuests(String guestFilter, String isActive, BTSWorkunit workunit)
    {
		super(BTSQueueableRequestGetAllGuests.class.getName(), workunit);
		putParameter(PARM_GUEST_FILTER, guestFilter);
		putParameter(PARM_IS_ACTIVE, isActive);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
		setAsGlobal(true);
    }
	// Rebuilds a request from a map; the global flag and notification level are set again here so
	// the result matches what the first constructor produces.
	@SuppressWarnings("unchecked")
	public BTSQueueableRequestGetAllGuests(HashMap<String, Object> map, BTSWorkunit workunit, String className)
    {
		super(map, workunit, className);
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
    }
	
	public String getSimpleName() {return "Get all guests from all z/VM systems ";}
	
	public String getGenericName() {return "Get all guests from all z/VM systems ";}
	
	@Override
	public WAVExml encodeRequest(WAVExml xml)
	{
		super.encodeRequest(xml);

		// This first child has a class but no ParameterName or ParameterValue, yet decodeRequest
		// still visits it in its loop like the named ones.
		xml.addChild("RequestParameters");
		xml.addAttr("ParameterClass", String.class.getName());
		xml.setParent();

		xml.addChild("RequestParameters");
		xml.addAttr("ParameterName", PARM_GUEST_FILTER);
		xml.addAttr("ParameterClass", String.class.getName());
		// The cast holds for values set by the first constructor or restored by decodeRequest,
		// which are strings.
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

		// When the base returns null nothing is restored and the null goes back to the caller.
		if (currXML != null)
		{
			// Keys come from each child's ParameterName, not from the constants, so every child
			// found is put into the parameter map under whatever name it carries.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
		}

		return currXML;
	}
	
	public void setObjectIDtoTypeMap() {}
	
	public List<String> maskDataFields() {return null;}
}
