/*
 * Describes a queued request that connects a managed entity to a VNS. Its string parameters are
 * the entity ID and name and the VNS ID and name. The first constructor stores all four values.
 * The map constructor relies on the base class, after which decodeRequest reads the
 * RequestParameters children. encodeRequest emits one such child per parameter, so the encoder and
 * decoder must stay in step on the element and attribute names.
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
public class BTSQueueableRequestManagedEntityConnectVNS extends BTSQueueableRequest
{
	public static final String PARM_MANAGED_ENTITY_ID = "EntityID";
	public static final String PARM_MANAGED_ENTITY_NAME = "entityName";
	public static final String PARM_VNS_ID = "vnsID";
	/**
	 * Both the VNS ID and the VNS name are stored; only the name appears in the display label.
	 */
	public static final String PARM_VNS_NAME = "vnsName";
	
	public BTSQueueableRequestManagedEntityConnectVNS(String entityID, String entityName, String vnsID, String vnsName, BTSWorkunit workunit)
	{
		// Encode the base class and then our parameters
		super(BTSQueueableRequestManagedEntityConnectVNS.class.getName(), workunit);
		putParameter(PARM_MANAGED_ENTITY_ID, entityID);
		putParameter(PARM_MANAGED_ENTITY_NAME, entityName);
		
		putParameter(PARM_VNS_ID, vnsID);
		putParameter(PARM_VNS_NAME, vnsName);
	}
	
	
	public BTSQueueableRequestManagedEntityConnectVNS(HashMap<String, Object> map, BTSWorkunit workunit, String className)
	{
		// Call the base constructor to decode the base class data
		super(map, workunit, className);
	}

	
	@Override
	public String getSimpleName()
	{
		// Example: entity E1 and VNS NET1 give "Connect <short name> Managed Entity E1 to VNS
		// NET1"; the entity and VNS IDs are not shown.
		return "Connect " + GlobalProductName.productShortName + " Managed Entity " + getParameterValue(PARM_MANAGED_ENTITY_NAME) + " to VNS " + getParameterValue(PARM_VNS_NAME);
	}

	
	@Override
	public String getGenericName()
	{
		return "Connect " + GlobalProductName.productShortName + " Managed Entity to VNS";
	}
	
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML)
	{
		// Encode the base queueable request class
		super.encodeRequest(currXML);
		
		// Each parameter name is visited once, and its value is looked up again by name for the
		// value attribute.
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		while (parmI.hasNext())
		{
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			// The String cast throws ClassCastException if a non-String value was stored under
			// this name.
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName));
			// Steps out of the child so each parameter becomes its own sibling element.
			currXML.setParent();
		}
		
		return currXML;
	}
	
	
	@Override
	public WAVExml decodeRequest()
	{
		// Decode the base queueable request class
		WAVExml currXML = super.decodeRequest();
		// Guarding against a null base result avoids calling setChildrenList on nothing.
		if (currXML != null)
		{
			// get the return list data
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
			{
				// Restores each name/value pair. An element that has no ParameterName attribute
				// still leads to a putParameter call with whatever getAttr returns.
				putParameter (currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	
	/**
	 * No object IDs are mapped, so no entity or VNS is tied to an object type here.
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
