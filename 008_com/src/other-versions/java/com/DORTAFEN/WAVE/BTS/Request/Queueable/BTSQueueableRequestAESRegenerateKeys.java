/*
 * Queueable request that takes no parameters of its own and reports fixed names for AES key
 * regeneration. It is built either from a workunit alone or by BTSRequestFactory through its map
 * constructor. encodeRequest writes each parameter of the map it was given as one
 * RequestParameters element, and decodeRequest reads those elements back into the map.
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
 * This request is designed to regenerate the AES encryption keys
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestAESRegenerateKeys extends BTSQueueableRequest 
{
	public BTSQueueableRequestAESRegenerateKeys (BTSWorkunit parentWorkunit)
	{
		super(BTSQueueableRequestAESRegenerateKeys.class.getName(), parentWorkunit);
	}
	
	/**
	 * The signature must stay (HashMap, BTSWorkunit, String), because BTSRequestFactory looks up
	 * exactly this constructor; without it every factory path throws
	 * BTSExceptionRequestNotSupported.
	 */
	public BTSQueueableRequestAESRegenerateKeys (HashMap<String, Object> reqParms, BTSWorkunit parentWorkunit, String requestClassName)
	{
		super(reqParms, parentWorkunit, requestClassName);
	}

	@Override
	public void setObjectIDtoTypeMap() 
	{
		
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
			// Every parameter value must be a String here, since any other type makes this cast
			// throw ClassCastException.
			String parmValue = (String) tmpEntry.getValue();
			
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
		WAVExml currXML = super.decodeRequest();
		if (currXML != null)
		{
			currXML.setChildrenList("RequestParameters");
			// Values come back as the ParameterValue attribute text, and the written
			// ParameterClass is not read.
			while (currXML.setNextChildinList() != null)
			{
				this.putParameter (currXML.getAttr("ParameterName"),
								   currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
	@Override
	public String getGenericName() 
	{
		return "Regenerate AES Encryption keys";
	}

	@Override
	public String getSimpleName() 
	{
		return "Regenerate AES Encryption keys";
	}

}
