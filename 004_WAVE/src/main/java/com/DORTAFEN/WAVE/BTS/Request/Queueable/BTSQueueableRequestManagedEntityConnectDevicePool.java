/*
 * Describes a queued request that connects a managed entity to a device pool. It carries the
 * entity ID, the entity name and the device pool ID as string parameters. New requests record the
 * three values, and rebuilt ones come from the base map constructor followed by decodeRequest.
 * encodeRequest writes each parameter as a RequestParameters child with name, class and value
 * attributes, and decodeRequest puts those name/value pairs back. No object IDs are registered and
 * no fields are masked.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014.  All Rights Reserved. Restricted Rights - Use, duplication or disclosure restricted by contract with Example Corp.")
public class BTSQueueableRequestManagedEntityConnectDevicePool extends BTSQueueableRequest
{
	/**
	 * Parameter keys are case-sensitive strings, so callers should read and write through these
	 * constants rather than typed literals.
	 */
	public static final String PARM_MANAGED_ENTITY_ID = "EntityID";
	public static final String PARM_MANAGED_ENTITY_NAME = "entityName";
	public static final String PARM_DEVICE_POOL_ID = "DevicePoolID";
	
	public BTSQueueableRequestManagedEntityConnectDevicePool(String entityID, String entityName, String devicePoolID, BTSWorkunit workunit)
	{
		// Encode the base class and then our parameters
		super(BTSQueueableRequestManagedEntityConnectDevicePool.class.getName(), workunit);
		putParameter(PARM_MANAGED_ENTITY_ID, entityID);
		putParameter(PARM_MANAGED_ENTITY_NAME, entityName);
		putParameter(PARM_DEVICE_POOL_ID, devicePoolID);
	}
	
	
	public BTSQueueableRequestManagedEntityConnectDevicePool(HashMap<String, Object> map, BTSWorkunit workunit, String className)
	{
		// Call the base constructor to decode the base class data
		super(map, workunit, className);
	}

	
	@Override
	public String getSimpleName()
	{
		// The label uses the entity's name but only the pool's ID. For example, entity E1 and pool
		// P7 give "Connect <short name> Managed Entity E1 to Device Pool P7".
		return "Connect " + GlobalProductName.productShortName + " Managed Entity " + getParameterValue(PARM_MANAGED_ENTITY_NAME) + " to Device Pool " + getParameterValue(PARM_DEVICE_POOL_ID);
	}

	
	@Override
	public String getGenericName()
	{
		return "Connect " + GlobalProductName.productShortName + " Managed Entity to Device Pool";
	}
	
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML)
	{
		// Encode the base queueable request class
		super.encodeRequest(currXML);
		
		// Parameters are written in the key set's iteration order, and decodeRequest does not
		// depend on that order.
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		while (parmI.hasNext())
		{
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			// Casting to String means a parameter of any other type fails here with
			// ClassCastException.
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName));
			// Moves back up so the next RequestParameters element is added beside this one, not
			// inside it.
			currXML.setParent();
		}
		
		return currXML;
	}
	
	
	@Override
	public WAVExml decodeRequest()
	{
		// Decode the base queueable request class
		WAVExml currXML = super.decodeRequest();
		// Nothing is restored when the base decode yields null, and that null is returned.
		if (currXML != null)
		{
			// get the return list data
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
			{
				// Each element found is put back by name, so duplicate names in the XML leave the
				// last value read.
				putParameter (currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	
	/**
	 * No object IDs are mapped for this request.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
	}


	@Override
	public List<String> maskDataFields()
	{
		// there are no secure fields
		return null;
	}
}
