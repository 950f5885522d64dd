/*
 * Queueable request for an AGC run across all z/VM guests, built with no parameters of its own.
 * Besides the usual XML round trip of its parameter map, it appends the fixed ENQ name
 * AGC_GLOBAL_RUN_ENQ to the list the base class reports.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This is a class that triggers a global AGC run on all z/VM Guests
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestAGCGlobalRunAGC extends BTSQueueableRequest 
{
	public BTSQueueableRequestAGCGlobalRunAGC (BTSWorkunit parentWorkunit)
	{
		super(BTSQueueableRequestAGCGlobalRunAGC.class.getName(), parentWorkunit);
	}
	
	public BTSQueueableRequestAGCGlobalRunAGC (HashMap<String, Object> reqParms, BTSWorkunit parentWorkunit, String requestClassName)
	{
		super(reqParms, parentWorkunit, requestClassName);
	}

	/**
	 * No object IDs are mapped for this request, so the override does nothing.
	 */
	@Override
	public void setObjectIDtoTypeMap() 
	{
		
	}
	
	@Override
	public String getSimpleName() 
	{
		return "Run AGC on all z/VM Guests";
	}
	
	@Override
	public String getGenericName() 
	{
		return "Run AGC on all z/VM Guests";
	}
	
	@Override
	public List<String> getRequestENQs()
	{
		// The base list may be null, in which case a new list is made; otherwise the name is added
		// to the returned list, so a base list with one ENQ comes back with two.
		List<String> currENQs = super.getRequestENQs();
		if (currENQs == null)
			currENQs = new ArrayList<String> ();
		currENQs.add("AGC_GLOBAL_RUN_ENQ");
		return currENQs;
	}	
	@Override
	public WAVExml encodeRequest(WAVExml rootElement) 	
	{
		super.encodeRequest(rootElement);
		Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
		while (entryI.hasNext())
		{
			Map.Entry<String, Object> tmpEntry =  entryI.next();
			String parmName = tmpEntry.getKey();
			// toString lets non-String values such as an Integer be written, yet every entry is
			// still labeled java.lang.String.
			String parmValue = tmpEntry.getValue().toString();
			
			rootElement.addChild("RequestParameters");
			
			rootElement.addAttr("ParameterName", parmName);
			rootElement.addAttr("ParameterClass", String.class.getName());
			rootElement.addAttr("ParameterValue", parmValue);
			
			rootElement.setParent();
			
		}
		
		return rootElement;
	}
	@Override
	public WAVExml decodeRequest()
	{
		// Parameters are read only when the base decode yields XML, and each ParameterValue text
		// goes into the map as a String.
		WAVExml currXML = super.decodeRequest();
		if (currXML != null)
		{
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
			{
				this.putParameter (currXML.getAttr("ParameterName"),
								   currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

}
