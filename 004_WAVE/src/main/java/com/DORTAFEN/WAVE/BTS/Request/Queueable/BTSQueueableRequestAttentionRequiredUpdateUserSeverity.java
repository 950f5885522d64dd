package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * This class is responsible for queueuing a request to update the manual severity of the attention 
 * required entry provided to the request.
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "+
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "+
 		"with IBM Corp.")
public class BTSQueueableRequestAttentionRequiredUpdateUserSeverity extends BTSQueueableRequest
{
	/** The parm names and separator used by this request **/
	public  static final String  PARM_ATT_USER_SEV       = "ATTREQLST";
	/**
	 * ATTREQLST here holds a single severity String, not a list as in the other attention-required
	 * requests. The other three keys name the object the severity applies to.
	 */
	public  static final String  PARM_ATT_USER_OBJ_TYPE  = "ATTREQT";
 	public  static final String  PARM_ATT_USER_OBJ_NAME  = "ATTREQN";
 	public  static final String  PARM_ATT_USER_OBJ_SYS   = "ATTREQS";
	public  static final String  ENTRY_SEP               = "###";
	
	/**
	 * Constructor
	 * @param  userSeverity
	 * 		   new severity value
	 * @param  objectType
	 * 			   object type
	 * @param  objectName
	 * 		   object name
	 * @param  objectSys
	 * 		   object system
	 * @param  workunit;
	 * 		   workunit of queueable requests this request is associated with
	 */
	public BTSQueueableRequestAttentionRequiredUpdateUserSeverity(String userSeverity, 
										   String objectType, String objectName, String objectSys,
			                               BTSWorkunit workunit)
	{
		super(BTSQueueableRequestAttentionRequiredUpdateUserSeverity.class.getName(), workunit);
		
		// The four values are stored as separate String parameters rather than one joined entry,
		// so no separator is involved.
		this.putParameter(PARM_ATT_USER_SEV,      userSeverity);
		this.putParameter(PARM_ATT_USER_OBJ_TYPE, objectType);
		this.putParameter(PARM_ATT_USER_OBJ_NAME, objectName);
		this.putParameter(PARM_ATT_USER_OBJ_SYS,  objectSys);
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
	public BTSQueueableRequestAttentionRequiredUpdateUserSeverity(HashMap<String, Object> currElemMap, BTSWorkunit workunit, String requestClass)
	{
		super(currElemMap, workunit, requestClass);
	}
	
	/**
	 * Gets a (short) name descriptive of this request for use in the 
	 * "attached to" string.
	 */ 
	public String getSimpleName()
	{
		// The text does not depend on the parameters, so it is also used as the generic name.
		return "Update attention required entry user severity";
	}

	/**
	 * For requests - get generic alternative to getSimpleName" that can be used when our details
	 * are no longer known.
	 */
	public String getGenericName()
	{
		return "Update attention required entry user severity";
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
		
		// Now encode each parameter
		this.encodeString(currXML, PARM_ATT_USER_SEV);
		// Exactly these four parameters are written, in this order. A parameter added in the
		// constructor but not listed here is not written.
		this.encodeString(currXML, PARM_ATT_USER_OBJ_TYPE);
		this.encodeString(currXML, PARM_ATT_USER_OBJ_NAME);
		this.encodeString(currXML, PARM_ATT_USER_OBJ_SYS);
		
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
			// Each child restores one of the four name/value pairs written by encodeRequest.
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
