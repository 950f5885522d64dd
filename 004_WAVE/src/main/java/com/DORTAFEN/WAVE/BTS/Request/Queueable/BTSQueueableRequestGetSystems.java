/*
 * Describes a queued request that lists systems, carrying a system filter and a verbose flag as
 * string parameters. Both constructors mark the request global with notification level all.
 * encodeRequest appends the parameters as RequestParameters children after the base encoding, and
 * decodeRequest puts each child's name and value back into the parameter map. No object IDs are
 * mapped and no fields are masked.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2015.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class BTSQueueableRequestGetSystems extends BTSQueueableRequest 
{
	public static final String PARM_IS_VERBOSE		= "Verbose";
    	/**
    	 * The filter travels under the name "Filter", not "SystemFilter", so other code reading
    	 * the parameter map must use this constant.
    	 */
    	public static final String PARM_SYSTEM_FILTER	= "Filter";
	
	public BTSQueueableRequestGetSystems(String systemFilter, String isVerbose, BTSWorkunit workunit)
    {
		super(BTSQueueableRequestGetSystems.class.getName(), workunit);
		putParameter(PARM_SYSTEM_FILTER, systemFilter);
		putParameter(PARM_IS_VERBOSE, isVerbose);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
		setAsGlobal(true);
    }
	/**
	 * Rebuild path; global and notification settings are reapplied after the base constructor
	 * restores from the map.
	 */
	@SuppressWarnings("unchecked")
	public BTSQueueableRequestGetSystems(HashMap<String, Object> map, BTSWorkunit workunit, String className)
    {
		super(map, workunit, className);
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
    }
	
    	public String getSimpleName() {return "Get z/VM Systems ";}
	
	public String getGenericName() {return "Get z/VM Systems ";}
	
	@Override
	public WAVExml encodeRequest(WAVExml xml)
	{
		super.encodeRequest(xml);

		// This leading child has only a class attribute; the two named children that follow are
		// what decodeRequest restores by name.
		xml.addChild("RequestParameters");
		xml.addAttr("ParameterClass", String.class.getName());
		xml.setParent();
		
	        xml.addChild("RequestParameters");
		xml.addAttr("ParameterName", PARM_SYSTEM_FILTER);
		xml.addAttr("ParameterClass", String.class.getName());
		xml.addAttr("ParameterValue", (String) getParameterValue(PARM_SYSTEM_FILTER));
		xml.setParent();
		
		xml.addChild("RequestParameters");
		xml.addAttr("ParameterName", PARM_IS_VERBOSE);
		xml.addAttr("ParameterClass", String.class.getName());
		xml.addAttr("ParameterValue", (String) getParameterValue(PARM_IS_VERBOSE));
		xml.setParent();

		return xml;
	}

	@Override
	public WAVExml decodeRequest()
	{
		// Base decoding comes first so its result is available; parameters are restored only when
		// it is not null.
		WAVExml currXML = super.decodeRequest();

		if (currXML != null)
		{
			currXML.setChildrenList("RequestParameters");
			// Walks the selected children one at a time until setNextChildinList returns null,
			// copying each name and value pair into the parameters.
			while (currXML.setNextChildinList() != null)
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
		}

		return currXML;
	}
	
	public void setObjectIDtoTypeMap() {}
	
	public List<String> maskDataFields() {return null;}
}
