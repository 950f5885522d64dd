/*
 * Queueable request that describes deleting one AGC entry, identified by its entry ID and short
 * description. The typed constructor stores both as parameters, and the map constructor serves
 * BTSRequestFactory. encodeRequest and decodeRequest move the parameter map to and from
 * RequestParameters elements in the request XML.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This request is invoked to delete an AGC entry.
 * <p>Parameter Name:    agcValue
 * <br>Parameter Class:   java.lang.String
 * <br>Parameter Description: This parameter specifies the AGC entry ID to be deleted.
 * <p>Parameter Name:    agcShortDesc
 * <br>Parameter Class:   java.lang.String
 * <br>Parameter Description: This parameter specifies the AGC entry Short Description. 
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestAGCEntryDelete extends BTSQueueableRequest 
{
	/**
	 * The ID is stored under the key "agcValue", so XML or schedule parameters must use that name
	 * for it.
	 */
	public static final String PARM_AGC_ENTRY_ID = "agcValue";
	public static final String PARM_AGC_ENTRY_SHORT_DESC = "agcShortDesc";
	
	public BTSQueueableRequestAGCEntryDelete (Integer agcEntryId, String agcShortDesc, BTSWorkunit parentWorkunit)
	{
		super(BTSQueueableRequestAGCEntryDelete.class.getName(), parentWorkunit);
		// Concatenating with "" turns the Integer into text, so 42 becomes "42" and null becomes
		// "null", which keeps the String cast in encodeRequest valid.
		this.putParameter(PARM_AGC_ENTRY_ID, "" + agcEntryId);
		this.putParameter(PARM_AGC_ENTRY_SHORT_DESC, agcShortDesc);
	}
	
	public BTSQueueableRequestAGCEntryDelete (HashMap<String, Object> reqParms, BTSWorkunit parentWorkunit, String requestClassName)
	{
		super(reqParms, parentWorkunit, requestClassName);
	}
	
	
	@Override
	public String getSimpleName() 
	{
		// With no short description stored, the name reads "Delete AGC Entry null".
		return "Delete AGC Entry " + (String) this.getParameterValue(PARM_AGC_ENTRY_SHORT_DESC);
	}

	@Override
	public String getGenericName() 
	{
		return "Delete AGC Entry";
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
			String parmValue = (String) tmpEntry.getValue();
			
			rootElement.addChild("RequestParameters");
			
			rootElement.addAttr("ParameterName", parmName);
			rootElement.addAttr("ParameterClass", String.class.getName());
			rootElement.addAttr("ParameterValue", parmValue);
			
			// Moving back up after the attributes puts each parameter in its own sibling
			// RequestParameters element under rootElement.
			rootElement.setParent();
			
		}
		
		return rootElement;
	}
	@Override
	public WAVExml decodeRequest()
	{
		WAVExml currXML = super.decodeRequest();
		// When super.decodeRequest returns null, no parameters are read and the map is left as it
		// was.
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
	
	@Override
	public void setObjectIDtoTypeMap() 
	{
				
	}
}
