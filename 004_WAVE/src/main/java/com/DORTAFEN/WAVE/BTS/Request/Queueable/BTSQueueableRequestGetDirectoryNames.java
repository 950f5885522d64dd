/*
 * Describes a queued request for directory names that carries a single verbose flag as a string
 * parameter. The caller-value constructor and the map constructor both make it global with
 * notification level all. encodeRequest adds the flag as a RequestParameters child after the base
 * encoding, and decodeRequest puts every such child back into the parameter map by name. It maps
 * no object IDs and masks no fields.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2014.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class BTSQueueableRequestGetDirectoryNames extends BTSQueueableRequest 
{
	public static final String PARM_IS_VERBOSE		= "Verbose";
	
	public BTSQueueableRequestGetDirectoryNames(String isVerbose, BTSWorkunit workunit)
    {
		super(BTSQueueableRequestGetDirectoryNames.class.getName(), workunit);
		putParameter(PARM_IS_VERBOSE, isVerbose);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
		setAsGlobal(true);
    }
	/**
	 * Map-based rebuild; the global flag and notification level are reapplied after the base
	 * constructor so both creation paths end in the same state.
	 */
	@SuppressWarnings("unchecked")
	public BTSQueueableRequestGetDirectoryNames(HashMap<String, Object> map, BTSWorkunit workunit, String className)
    {
		super(map, workunit, className);
		setAsGlobal(true);
		setNotificationLevel(NOTIFICATION_LEVEL_ALL);
    }
	
	public String getSimpleName() {return "Get Directory Names ";}
	
	public String getGenericName() {return "Get Directory Names ";}
	
	@Override
	public WAVExml encodeRequest(WAVExml xml)
	{
		super.encodeRequest(xml);

		// An extra child with only a class attribute precedes the named one, and decoding walks it
		// too.
		xml.addChild("RequestParameters");
		xml.addAttr("ParameterClass", String.class.getName());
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
		// The base decoding runs first; a null result skips parameter restoration and is returned
		// as is.
		WAVExml currXML = super.decodeRequest();

		if (currXML != null)
		{
			// Each RequestParameters child's name and value pair is written back with
			// putParameter, which lets encodeRequest and decodeRequest round-trip the verbose
			// flag.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
		}

		return currXML;
	}
	
	public void setObjectIDtoTypeMap() {}
	
	public List<String> maskDataFields() {return null;}
}
