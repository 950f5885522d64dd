package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * BTSQueueableRequestAccountDelete
 *
 * This class represents the request for deleting an account.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "+
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "+
 		"with IBM Corp.")
public class BTSQueueableRequestAccountDelete extends BTSQueueableRequest
{
	// Parameter names
	public static final String PARM_ACCOUNT_ID 		  = "accountID";   	
	/**
	 * These values must match the ParameterName attributes in stored XML. decodeRequest restores
	 * parameters under whatever names it reads, and getSimpleName looks up PARM_ACCOUNT_NAME by
	 * this value.
	 */
	public static final String PARM_ACCOUNT_NAME	  = "accountName";
	
	/**
	 * Constructor
	 * @param accountID
	 *      ID of the account to delete
	 * @param accountName
	 *      name of the account to delete
	 * @param workunit
	 */
	public BTSQueueableRequestAccountDelete(String accountID, String accountName, BTSWorkunit workunit)
	{
		// Make the new queueable entry
		super(BTSQueueableRequestAccountDelete.class.getName(), workunit);
		
		// getSimpleName reads only the name. The ID is stored but never shown in it.
		this.putParameter(PARM_ACCOUNT_ID,accountID);
		this.putParameter(PARM_ACCOUNT_NAME, accountName);
	}
	
 	/**
 	 * Used to Deserialize the Request in the BTSQueueableRequest class
 	 * @param  currElemMap
 	 *		   HashMap containing the parameters values
 	 * @param workunit
 	 *         workunit this request is part of
 	 * @param requestClass 
 	 * 		   Request subclass 
 	 */
	public BTSQueueableRequestAccountDelete(HashMap<String,Object> currElemMap, BTSWorkunit workunit, String requestClass)
	{
		super(currElemMap, workunit, requestClass);
	}
	
	/**
	 * Gets a (short) name descriptive of this request for use in the 
	 * "attached to" string.
	 */ 
	public String getSimpleName()
	{
		// A missing name appears as the text null, for example "Delete z/VM Account null". A name
		// of ACCT1 gives "Delete z/VM Account ACCT1".
		return "Delete z/VM Account " + this.getParameterValue(PARM_ACCOUNT_NAME);
	}

	/**
	 * For requests - get generic alternative to getSimpleName" that can be used when our details
	 * are no longer known. 
	 */
	public String getGenericName()
	{
		return "Delete z/VM Account";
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
		
		WAVExml tmpXML = currXML;
		String parmName, parmValue;
		Map.Entry<String,Object> tmpEntry;

		Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
		while (entryI.hasNext()) 
		{
			tmpEntry  = entryI.next();
			parmName  = tmpEntry.getKey();
			// Both values this class stores are Strings, so the cast holds. Storing another type
			// under either parameter would throw ClassCastException here.
			parmValue = (String)tmpEntry.getValue();
			
			// Place RequestParameters Elements between the RequestParameter
			tmpXML.addChild("RequestParameters");
			tmpXML.addAttr("ParameterName", parmName);
			tmpXML.addAttr("ParameterClass", String.class.getName());
			tmpXML.addAttr("ParameterValue", parmValue);
			
			// Returning to the request element keeps each RequestParameters element a sibling
			// rather than nesting each inside the one before.
			tmpXML.setParent(); // Go back up one level from RequestParameters
		}
		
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
		
		// If the base decode yields null, no parameters are restored and null is returned.
		if (tmpXML != null)
		{
			// Attribute values - related to input parameters.
			tmpXML.setChildrenList("RequestParameters");
			// Each RequestParameters child restores one name/value pair, as written by
			// encodeRequest.
			while (tmpXML.setNextChildinList()!=null)
			{
				// Put Parameters into in list
				putParameter(tmpXML.getAttr("ParameterName"), tmpXML.getAttr("ParameterValue"));
			}
		}
		return tmpXML;		
	}

 	/**
	 * Sets up the type of objects being set
	 */
  	public void setObjectIDtoTypeMap()
 	{
 		// No object types
 	}
  	
  	/**
	 * Fields to mask when the audit trail serializes the request object.
	 * "null" means do not mask any fields.
	 */
	public List<String> maskDataFields() {
		return null;
	}
}
