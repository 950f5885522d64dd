/*
 * Describes a queued request that disconnects a managed entity from a device pool. It stores the
 * entity ID, the entity name and the device pool ID as string parameters. A new request records
 * those values directly, and a rebuilt one is built by the base map constructor and then filled by
 * decodeRequest. encodeRequest adds the base data first, then one RequestParameters child per
 * parameter, and decodeRequest reads the same children back.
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
public class BTSQueueableRequestManagedEntityDisconnectDevicePool extends BTSQueueableRequest {
	
	public static final String PARM_MANAGED_ENTITY_ID = "EntityID";
	public static final String PARM_MANAGED_ENTITY_NAME = "entityName";
	/**
	 * The pool is identified only by its ID; no pool name is carried.
	 */
	public static final String PARM_DEVICE_POOL_ID = "DevicePoolID";
	
	public BTSQueueableRequestManagedEntityDisconnectDevicePool(String entityID, String entityName, String devicePoolID, BTSWorkunit workunit)
	{
		// Encode the base class and then our parameters
		super(BTSQueueableRequestManagedEntityDisconnectDevicePool.class.getName(), workunit);
		putParameter(PARM_MANAGED_ENTITY_ID, entityID);
		putParameter(PARM_MANAGED_ENTITY_NAME, entityName);		
		putParameter(PARM_DEVICE_POOL_ID, devicePoolID);
	}
	
	public BTSQueueableRequestManagedEntityDisconnectDevicePool(HashMap<String, Object> map, BTSWorkunit workunit, String className)
	{
		// Call the base constructor to decode the base class data
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName()
	{
		// Example: entity E1 and pool P7 give "Disconnect <short name> Managed Entity E1 from
		// Device Pool P7"; a null value prints as null.
		return "Disconnect " + GlobalProductName.productShortName + " Managed Entity " + getParameterValue(PARM_MANAGED_ENTITY_NAME) + " from Device Pool " + getParameterValue(PARM_DEVICE_POOL_ID);
	}

	@Override
	public String getGenericName()
	{
		return "Disconnect " + GlobalProductName.productShortName + " Managed Entity from Device Pool";
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML)
	{
		// Encode the base queueable request class
		super.encodeRequest(currXML);
		
		// Iterates the stored parameter names, fetching each value through getParameterValue.
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		while (parmI.hasNext())
		{
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			// Values must be Strings because of this cast; any other type raises
			// ClassCastException.
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName));
			// Returns to the parent so the following parameter is written as a sibling.
			currXML.setParent();
		}
		
		return currXML;
	}

	@Override
	public WAVExml decodeRequest()
	{
		// Decode the base queueable request class
		WAVExml currXML = super.decodeRequest();
		// When the base decode returns null, the method returns null without touching parameters.
		if (currXML != null)
		{
			// get the return list data
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
			{
				// Puts back whatever name/value pairs are present, including names beyond the
				// three this class defines.
				putParameter (currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	/**
	 * Leaves the object ID map untouched, so nothing is typed for this request.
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
