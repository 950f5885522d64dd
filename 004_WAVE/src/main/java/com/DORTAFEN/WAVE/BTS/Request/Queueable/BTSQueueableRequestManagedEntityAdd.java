/*
 * Describes a queued request that adds a managed entity, carrying its name, type and description
 * as string parameters. The first constructor records those values. The map constructor defers to
 * the base class, and decodeRequest then restores parameters from RequestParameters children.
 * encodeRequest walks the parameter names and writes each one with its value, tagging every value
 * as a String. Both display names include the product's short name.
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
public class BTSQueueableRequestManagedEntityAdd extends BTSQueueableRequest
{
	public static final String PARM_NEW_MANAGED_ENTITY_NAME = "EntityName";
	public static final String PARM_NEW_MANAGED_ENTITY_TYPE = "EntityType";
	public static final String PARM_NEW_MANAGED_ENTITY_DESC = "EntityDesc"; 
	
	public BTSQueueableRequestManagedEntityAdd(String newEntityName, String newEntityType, String newEntityDesc, BTSWorkunit workunit)
	{
		// Encode the base class and then our parameters
		super(BTSQueueableRequestManagedEntityAdd.class.getName(), workunit);
		putParameter(PARM_NEW_MANAGED_ENTITY_NAME, newEntityName);
		putParameter(PARM_NEW_MANAGED_ENTITY_TYPE, newEntityType);
		putParameter(PARM_NEW_MANAGED_ENTITY_DESC, newEntityDesc);
	}
	
	
	public BTSQueueableRequestManagedEntityAdd(HashMap<String, Object> map, BTSWorkunit workunit, String className)
	{
		// Call the base constructor to decode the base class data
		super(map, workunit, className);
	}

	
	@Override
	public String getSimpleName()
	{
		// Example: name E1 and type LINUX give "Add New <short name> Managed Entity E1 (LINUX)"; a
		// null name or type prints as null.
		return "Add New " + GlobalProductName.productShortName + " Managed Entity " + getParameterValue(PARM_NEW_MANAGED_ENTITY_NAME) + " (" + getParameterValue(PARM_NEW_MANAGED_ENTITY_TYPE) + ")";
	}

	
	@Override
	public String getGenericName()
	{
		return "Add New " + GlobalProductName.productShortName + " Managed Entity";
	}
	
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML)
	{
		// Encode the base queueable request class
		super.encodeRequest(currXML);
		
		// Walks the parameter names and fetches each value again through getParameterValue, rather
		// than taking it from a map entry.
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		while (parmI.hasNext())
		{
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			// The cast requires every stored value to be a String; any other type throws
			// ClassCastException.
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName));
			// Returns to the parent so the next parameter becomes a sibling element instead of a
			// nested one.
			currXML.setParent();
		}
		
		return currXML;
	}
	
	
	@Override
	public WAVExml decodeRequest()
	{
		// Decode the base queueable request class
		WAVExml currXML = super.decodeRequest();
		// A null base result skips the restore loop and is returned unchanged.
		if (currXML != null)
		{
			// get the return list data
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
			{
				// Name and value come back as strings. The ParameterClass attribute written during
				// encoding is not consulted.
				putParameter (currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	
	/**
	 * Registers nothing, so the new entity's name is not mapped to any object type.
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
