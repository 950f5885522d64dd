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
 * BTSQueueableRequestAccountAdd
 *
 * This class represents the request for adding an account.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "+
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "+
 		"with IBM Corp.")
public class BTSQueueableRequestAccountAdd extends BTSQueueableRequest
{
	// Parameter names
	public static final String PARM_ACCOUNT_NAME 			= "accountName";   	
	/**
	 * These strings are the keys written as ParameterName in the XML and read back by
	 * decodeRequest. Changing a value leaves already-stored requests with keys that getSimpleName
	 * no longer finds.
	 */
	public static final String PARM_ACCOUNT_DESCRIPTION		= "accountDesc";
	
	/**
	 * Constructor
	 * @param newAccountName
	 *      name of the new account
	 * @param newAccountDesc
	 *      description of the new account
	 * @param workunit
	 */
	public BTSQueueableRequestAccountAdd(String newAccountName, String newAccountDesc, BTSWorkunit workunit)
	{
		// The request is identified by this class's fully qualified name, so renaming or moving
		// the class changes that identifier.
		super(BTSQueueableRequestAccountAdd.class.getName(), workunit);
		
		this.putParameter(PARM_ACCOUNT_NAME,newAccountName);
		this.putParameter(PARM_ACCOUNT_DESCRIPTION,newAccountDesc);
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
	public BTSQueueableRequestAccountAdd(HashMap<String,Object> currElemMap, BTSWorkunit workunit, String requestClass)
	{
		super(currElemMap, workunit, requestClass);
	}
	
	/**
	 * Gets a (short) name descriptive of this request for use in the 
	 * "attached to" string.   
	 */ 
	public String getSimpleName()
	{
		// With no stored name the cast still succeeds on null, and the result reads "Add z/VM
		// Account null". A name of ACCT1 gives "Add z/VM Account ACCT1".
		String parmName = (String)this.getParameterValue(PARM_ACCOUNT_NAME);

		return "Add z/VM Account "+parmName;
	}

	/**
	 * For requests - get generic alternative to getSimpleName" that can be used when our details
	 * are no longer known.
	 */
	public String getGenericName()
	{
		return "Add New z/VM Account";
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
			// The constructor and decodeRequest store only Strings, so this cast holds. A value of
			// any other type under a parameter would throw ClassCastException here.
			parmValue = (String)tmpEntry.getValue();
			
			// Place RequestParameters Elements between the RequestParameter
			tmpXML.addChild("RequestParameters");
			tmpXML.addAttr("ParameterName", parmName);
			tmpXML.addAttr("ParameterClass", String.class.getName());
			tmpXML.addAttr("ParameterValue", parmValue);
			
			// Without returning to the parent, the next RequestParameters element would nest
			// inside this one instead of becoming its sibling.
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
		
		// A null from the base decode means nothing is parsed here and null goes back to the
		// caller.
		if (tmpXML != null)
		{
			// Supply input parameters to the request.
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
	 * Sets up the type of objects being set
	 */
  	public void setObjectIDtoTypeMap()
 	{
 		// No objects to set
 	}

	@Override
	public List<String> maskDataFields() {
		// Null means no fields are masked when the request is serialized for the audit trail.
		return null;
	}
}
