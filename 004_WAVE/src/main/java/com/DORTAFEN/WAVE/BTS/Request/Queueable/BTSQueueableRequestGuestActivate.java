/*
 * Describes a queued request that activates one guest on one system, carrying the system and guest
 * names as string parameters. The constructors either take the two names or rebuild from a map,
 * and neither sets the global flag or a notification level. encodeRequest writes both names as
 * RequestParameters children after the base encoding, and decodeRequest restores them by name.
 * setObjectIDtoTypeMap and getSimpleName both build on the two names, so they need the parameters
 * to be set first.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright ("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2014.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class BTSQueueableRequestGuestActivate extends BTSQueueableRequest 
{
	public static final String PARM_TVP_NAME			= "tvpName";
	public static final String PARM_GUEST_NAME			= "guestName";
	
	@SuppressWarnings("unchecked")
	public BTSQueueableRequestGuestActivate(String sysName, String guestName, BTSWorkunit workunit)
    {
		super(BTSQueueableRequestGuestActivate.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
    }
	// Map-based rebuild; all parameters come from the base constructor, and none are defaulted
	// here.
	@SuppressWarnings("unchecked")
	public BTSQueueableRequestGuestActivate(HashMap<String, Object> map, BTSWorkunit workunit, String className)
    {
		super(map, workunit, className);
    }

	// With guest G1 on SYS1 the label reads "Activate z/VM Guest G1 (SYS1)".
	public String getSimpleName() {return "Activate z/VM Guest " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")";}

	public String getGenericName() {return "Activate z/VM Guest";}

	@Override
	public void setObjectIDtoTypeMap() 
	{
		String sysName = (String) getParameterValue(PARM_TVP_NAME);
		String guestName = (String) getParameterValue(PARM_GUEST_NAME);
		
		// The guest object ID is system, dot, guest, for example "SYS1.G1", recorded as a VM
		// guest.
		objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) 
	{
		super.encodeRequest(currXML);
		
		// The system child comes before the guest child, each closed with setParent so the next
		// child is added under the same parent.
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
		
		return currXML;
	}

	@Override
	public WAVExml decodeRequest()
	{
		// A null base result skips restoration and is returned unchanged.
		WAVExml currXML = super.decodeRequest();
		
		if (currXML != null)
		{
			currXML.setChildrenList("RequestParameters");
            // Each child's ParameterName and ParameterValue go back into the parameter map, which
            // lets the object ID and label be rebuilt after decoding.
            while (currXML.setNextChildinList() != null)
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
		}
		
		return currXML;
	}

	@Override
	public List<String> maskDataFields() {return null;}
}
