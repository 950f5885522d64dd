package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class is responsible for the queueing request to reset the ignore status of all attention required
 * entries provided to the request.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "+
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "+
 		"with IBM Corp.")
public class BTSQueueableRequestAttentionRequiredResetIgnore extends BTSQueueableRequest
{
	/** The parm name and the separator between the fields of each entry **/
	public static final String PARM_ATT_REQ_IDS = "ATTREQLST";
	/**
	 * Each entry becomes type###name###system###userSeverity. The fields are positional, so their
	 * order in the constructor defines the format.
	 */
	public static final String ENTRY_SEP = "###";
	
	/**
	 * Constructor
	 * @param  entries
	 * 		   the list of entries to update 
	 * @param  workunit;
	 * 		   workunit of queueable requests this request is associated with
	 */
	public BTSQueueableRequestAttentionRequiredResetIgnore(List<WAVEAttentionRequiredEntry> entries, BTSWorkunit workunit)
	{
		super(BTSQueueableRequestAttentionRequiredResetIgnore.class.getName(), workunit);
		
		List<String> descList = new ArrayList<String>();
		
		// A null list throws NullPointerException here. An empty list stores an empty list
		// parameter.
		Iterator<WAVEAttentionRequiredEntry> entriesIt = entries.iterator();
		while(entriesIt.hasNext())
		{
			WAVEAttentionRequiredEntry entry = entriesIt.next();
			
			// Type VM, name LINUX01, system SYS1 and user severity 2 give
			// "VM###LINUX01###SYS1###2". A null property value appears as the text null.
			String desc = entry.getPropertyValue("WAVE_Attention_Required_Object_Type") + ENTRY_SEP +
						  entry.getPropertyValue("WAVE_Attention_Required_Object_Name") + ENTRY_SEP +
						  entry.getPropertyValue("WAVE_Attention_Required_Object_System")  + ENTRY_SEP +
						  entry.getPropertyValue("WAVE_Attention_Required_User_Severity");
			descList.add(desc);
		}
		
		// The parameter holds a List of Strings rather than a single String, so encodeRequest
		// writes it with encodeList.
		this.putParameter(PARM_ATT_REQ_IDS, descList);
	}
	
 	/**
 	 * Used to Deserialize the Request in the BTSQueueableRequest class
	 * @param  currElemMap
 	 *		   HashMap containing the parameters values
 	 * @param workunit
 	 *         workunit this request is part of
 	 * @param requestClass 
 	 *		   Request subclass 
 	 */
	public BTSQueueableRequestAttentionRequiredResetIgnore(HashMap<String, Object> currElemMap, BTSWorkunit workunit, String requestClass)
	{
		super(currElemMap, workunit, requestClass);
	}
	
	/**
	 * Gets a (short) name descriptive of this request for use in the 
	 * "attached to" string.
	 */ 
	public String getSimpleName()
	{
		// The text does not depend on the entries, so it is also used as the generic name.
		return "Reset Ignore Status for attention required entries ";
	}

	/**
	 * For requests - get generic alternative to getSimpleName" that can be used when our details
	 * are no longer known.
	 */
	public String getGenericName()
	{
		return "Reset Ignore Status for attention required entries ";
	}

	/**
	 * Sets up the objects being set.
	 */
  	public void setObjectIDtoTypeMap()
 	{
 		// No object types
 	}
  	
	/**
	 * Generates the XML representation of the request and attaches it to the XML document conducted 
	 * from the BTSQueueable class.
	 *  
	 * @param currXML
	 *          currently open XML document
	 * @return WAVExml
	 *          XML document now containing the attributes of this request
	 */
	public WAVExml encodeRequest(WAVExml currXML)
	{
		// Request Attributes
		super.encodeRequest(currXML);
		
		// Now encode the list of entries
		this.encodeList(currXML, PARM_ATT_REQ_IDS);
		
		return currXML;
	}
	
 	/**
	 * Uses the information from the XML document to retrieve the attributes
	 * of this particular request, and sets them appropriately.
	 * 
	 * @return WAVExml
	 *          passes the current XML document but now reflects the parsing due
	 *          to the currElem being updated to reflect and parse through the 
	 *          XML representation of this request.
	 */
     public WAVExml decodeRequest()
	{
		WAVExml tmpXML;
		
		// Basic postings
		tmpXML = super.decodeRequest();
		
		// If the base decode returns null, no parameters are restored and null is returned.
		if (tmpXML != null)
		{
			// Attribute values - related to input parameters.
			tmpXML.setChildrenList("RequestParameters");
			while (tmpXML.setNextChildinList()!=null)
			{
				// Put Parameters into in list
				putParameter(tmpXML.getAttr("ParameterName"), tmpXML.getAttr("ParameterValue"));
			}
		}
		return tmpXML;		
	}

  	/**
	 * Fields to mask when the audit trail serializes the request object.
	 * "null" means do not mask any fields.
	 */
	public List<String> maskDataFields() {
		return null;
	}
}
