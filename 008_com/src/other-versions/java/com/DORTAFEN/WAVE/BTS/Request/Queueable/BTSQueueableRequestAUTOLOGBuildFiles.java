package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This request is invoked to build the AUTOLOG files for a given TVP.
 * <p>Parameter Name:    tvpName
 * <br>Parameter Class:   java.lang.String
 * <br>Parameter Description: This parameter specifies the TVP Name for which the AUTOLOG files are being generated.
 * <p>Parameter Name:    guestName
 * <br>Parameter Class:   java.lang.String
 * <br>Parameter Description: This parameter specifies the AUTOLOG Guest Name for which the AUTOLOG files are being generated.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestAUTOLOGBuildFiles extends BTSQueueableRequest 
{
	/**
	 * "tvpName" holds the value passed as systemName.
	 */
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_AUTOLOG_GUEST_NAME = "guestName";
	
	/**
	 * Both names are stored unchanged; a null name is accepted here but throws in encodeRequest.
	 */
	public BTSQueueableRequestAUTOLOGBuildFiles (String systemName, String guestName, BTSWorkunit parentWorkunit)
	{
		super(BTSQueueableRequestAUTOLOGBuildFiles.class.getName(), parentWorkunit);
		this.putParameter(PARM_TVP_NAME, systemName);
		this.putParameter(PARM_AUTOLOG_GUEST_NAME, guestName);
	}
	
	public BTSQueueableRequestAUTOLOGBuildFiles (HashMap<String, Object> reqParms, BTSWorkunit parentWorkunit, String requestClassName)
	{
		super(reqParms, parentWorkunit, requestClassName);
	}
	
	@Override
	public String getSimpleName() 
	{
		// The name does not include the system or guest name, so queued instances share the same
		// display text.
		return "Build AUTOLOG files for z/VM System";
	}

	@Override
	public String getGenericName() 
	{
		return "Build AUTOLOG files for z/VM System";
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
			// toString() on a null parameter throws NullPointerException.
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
		WAVExml currXML = super.decodeRequest();
		if (currXML != null)
		{
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
			{
				// Both names come back as Strings under the same keys they were encoded with.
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
