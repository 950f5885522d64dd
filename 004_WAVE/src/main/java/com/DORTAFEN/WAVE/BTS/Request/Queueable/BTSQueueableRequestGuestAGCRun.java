/*
 * Describes a queued request that runs AGC for one guest on one system. The first constructor
 * stores the system, guest, include-first flag and a notifications flag fixed at "true"; unlike
 * the listing requests it sets neither the global flag nor a notification level. encodeRequest
 * writes the four values as named RequestParameters children and decodeRequest restores them by
 * name. setObjectIDtoTypeMap keys the guest object as system dot guest, and getSimpleName builds
 * its label from the same two parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2014, 2016.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class BTSQueueableRequestGuestAGCRun extends BTSQueueableRequest 
{
	public static final String PARM_TVP_NAME				= "tvpName";
	public static final String PARM_GUEST_NAME				= "guestName";
	public static final String PARM_SHOULD_INCLUDE_FIRST	= "shouldIncludeFirst";
	/**
	 * Key for the notifications flag; the caller-value constructor always sets it to "true", so it
	 * only differs when a decoded or mapped request carries another value.
	 */
	public static final String PARM_SEND_BTS_NOTIFICAITONS	= "sendBTSNotifications";

	public BTSQueueableRequestGuestAGCRun(String sysName, String guestName, String includeFirstDiscovery, BTSWorkunit workunit)
    {
		super(BTSQueueableRequestGuestAGCRun.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_SHOULD_INCLUDE_FIRST, includeFirstDiscovery);
		// Stored as the text "true" like the other parameters, because encodeRequest casts every
		// value to String.
		putParameter(PARM_SEND_BTS_NOTIFICAITONS, Boolean.TRUE.toString());
    }
	/**
	 * Takes all its state from the map through the base constructor and adds no defaults, so the
	 * notifications flag is whatever the map held.
	 */
	@SuppressWarnings("unchecked")
	public BTSQueueableRequestGuestAGCRun(HashMap<String, Object> map, BTSWorkunit workunit, String className)
    {
		super(map, workunit, className);
    }
	
	@Override
	public String getSimpleName() {return "Run AGC for z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")";}
	
	@Override
	public String getGenericName() {return "Run AGC for z/VM Guest";}
	
	@Override
	public void setObjectIDtoTypeMap() 
	{
		String sysName = (String) getParameterValue(PARM_TVP_NAME);
		String guestName = (String) getParameterValue(PARM_GUEST_NAME);
		
		// The ID joins the two names with a dot, so SYS1 and GUESTA give "SYS1.GUESTA", typed as a
		// VM guest; a missing value appears as null in the key.
		objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) 
	{
		super.encodeRequest(currXML);
		
		// Each parameter becomes its own child holding name, class and value, and setParent
		// returns to the enclosing element before the next child is added.
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_TVP_NAME);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_TVP_NAME));
		currXML.setParent();

		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_GUEST_NAME);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_GUEST_NAME));
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_SHOULD_INCLUDE_FIRST);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_SHOULD_INCLUDE_FIRST));
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_SEND_BTS_NOTIFICAITONS);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_SEND_BTS_NOTIFICAITONS));
		currXML.setParent();
		
		return currXML;
	}

	@Override
	public WAVExml decodeRequest()
	{
		WAVExml currXML = super.decodeRequest();
		
		if (currXML != null)
		{
			currXML.setChildrenList("RequestParameters");
            // Any child name is accepted, so the four known keys are restored along with anything
            // else written under RequestParameters.
            while (currXML.setNextChildinList() != null)
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
		}
		
		return currXML;
	}
	
	@Override
	public List<String> maskDataFields() {return null;}
}
