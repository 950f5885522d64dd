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
 * BTSQueueableRequestAccountUpdate
 *
 * This class represents the request for updating an account.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "+
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "+
 		"with IBM Corp.")
public class BTSQueueableRequestAccountUpdate extends BTSQueueableRequest
{
	// Parameter names
	public static final String PARM_ACCOUNT_ID 			 = "accountID";
	public static final String PARM_ACCOUNT_NAME    	 = "accountName";
	/**
	 * All three keys are written and read as ParameterName attributes. Changing a value orphans
	 * the matching parameter in already-stored requests.
	 */
	public static final String PARM_ACCOUNT_DESC         = "accountDesc";

	/**
	 * Constructor
	 * @param accountID
	 *      ID of the account to update
	 * @param accountName
	 *      new account name
	 * @param accountDesc
	 *      new account description
	 * @param workunit
	 */
	public BTSQueueableRequestAccountUpdate (String accountID, String accountName, String accountDesc, BTSWorkunit workunit)
	{
		// Make the new queueable entry
		super(BTSQueueableRequestAccountUpdate.class.getName(), workunit);
		
		this.putParameter(PARM_ACCOUNT_ID,accountID);
		this.putParameter(PARM_ACCOUNT_NAME,accountName);
		this.putParameter(PARM_ACCOUNT_DESC,accountDesc);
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
	public BTSQueueableRequestAccountUpdate(HashMap<String,Object> currElemMap, BTSWorkunit workunit, String requestClass)
	{
		super(currElemMap, workunit, requestClass);
	}
	
	/**
	 * Gets a (short) name descriptive of this request for use in the 
	 * "attached to" string.
	 */ 
	public String getSimpleName()
	{
		// Shows the new name, not the ID. With name PAYROLL this reads "Update z/VM Account
		// PAYROLL", and with no name stored it reads "Update z/VM Account null".
		return "Update z/VM Account " + this.getParameterValue(PARM_ACCOUNT_NAME);
	}

	/**
	 * For requests - get generic alternative to getSimpleName" that can be used when our details
	 * are no longer known.
	 */
	public String getGenericName()
	{
		return "Update z/VM Account";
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
			// ID, name and description are all Strings, so the cast holds. Storing another type
			// under any parameter would throw ClassCastException here.
			parmValue = (String)tmpEntry.getValue();
			
			// Place RequestParameters Elements between the RequestParameter
			tmpXML.addChild("RequestParameters");
			tmpXML.addAttr("ParameterName", parmName);
			// ParameterClass is fixed to java.lang.String for every entry, whatever the value.
			tmpXML.addAttr("ParameterClass", String.class.getName());
			tmpXML.addAttr("ParameterValue", parmValue);
			
			// Without this step the next RequestParameters element would nest inside the previous
			// one.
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
		
		// When the base decode returns null, nothing is restored and null is returned.
		if (tmpXML != null)
		{
			// Related to input parameters.
			tmpXML.setChildrenList("RequestParameters");
			// One name/value pair is restored per RequestParameters child.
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
