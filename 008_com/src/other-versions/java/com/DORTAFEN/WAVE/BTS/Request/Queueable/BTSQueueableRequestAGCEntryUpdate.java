package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This request is invoked to update the details of an AGC entry.
 * <p>Parameter Name:    agcEntryID
 * <br>Parameter Class:   java.lang.Integer
 * <br>Parameter Description: This parameter specifies the AGC ID.
 * <p>Parameter Name:    agcValue
 * <br>Parameter Class:   java.lang.String
 * <br>Parameter Description: This parameter specifies the AGC value.
 * <p>Parameter Name:    agcShortDesc
 * <br>Parameter Class:   java.lang.String
 * <br>Parameter Description: This parameter specifies the AGC Short Description
 * <p>Parameter Name:    agcLongDesc
 * <br>Parameter Class:   java.lang.String
 * <br>Parameter Description: This parameter specifies the AGC Long Description
 * <p>Parameter Name:    agcEntryStatus
 * <br>Parameter Class:   java.lang.Integer
 * <br>Parameter Description: This parameter specifies the AGC Entry Status 
 * <p>Parameter Name:    agcMetadataXML
 * <br>Parameter Class:   java.lang.String
 * <br>Parameter Description: This parameter specifies the XML document used to store the metadata 
 * associated with the AGC Entry 
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestAGCEntryUpdate extends BTSQueueableRequest 
{
	/**
	 * Here the entry ID has its own key, "agcEntryID", unlike the delete request, which stores the
	 * ID under "agcValue".
	 */
	public static final String PARM_AGC_ENTRY_ID = "agcEntryID";
	public static final String PARM_AGC_ENTRY_VALUE = "agcValue";
	public static final String PARM_AGC_ENTRY_SHORT_DESC = "agcShortDesc";
	public static final String PARM_AGC_ENTRY_LONG_DESC = "agcLongDesc";
	public static final String PARM_AGC_ENTRY_STATUS = "agcEntryStatus";
	public static final String PARM_AGC_ENTRY_METADATA_XML = "agcMetadataXML";
	
	/**
	 * agcEntryID and agcEntryStatus are stored as Integers. After decodeRequest they are Strings,
	 * so readers should not cast them to Integer.
	 */
	public BTSQueueableRequestAGCEntryUpdate (Integer agcEntryID, String agcValue, String agcShortDesc, String agcLongDesc, Integer agcEntryStatus, String agcXMLDefinition, BTSWorkunit parentWorkunit)
	{
		super(BTSQueueableRequestAGCEntryUpdate.class.getName(), parentWorkunit);
		this.putParameter(PARM_AGC_ENTRY_ID, agcEntryID);
		this.putParameter(PARM_AGC_ENTRY_VALUE, agcValue);
		this.putParameter(PARM_AGC_ENTRY_SHORT_DESC, agcShortDesc);
		this.putParameter(PARM_AGC_ENTRY_LONG_DESC, agcLongDesc);
		this.putParameter(PARM_AGC_ENTRY_STATUS, agcEntryStatus);
		this.putParameter(PARM_AGC_ENTRY_METADATA_XML, agcXMLDefinition);
	}
	
	public BTSQueueableRequestAGCEntryUpdate (HashMap<String, Object> reqParms, BTSWorkunit parentWorkunit, String requestClassName)
	{
		super(reqParms, parentWorkunit, requestClassName);
	}
	
	
	@Override
	public String getSimpleName() 
	{
		// A missing short description is concatenated as "null".
		return "Update AGC Entry " + (String) this.getParameterValue(PARM_AGC_ENTRY_SHORT_DESC);
	}

	@Override
	public String getGenericName() 
	{
		return "Update AGC Entry";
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
			// toString() covers the Integer parameters; any null parameter throws
			// NullPointerException here.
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
				// A repeated ParameterName keeps the last value read.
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
