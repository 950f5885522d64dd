package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * BTSQueueableRequestAuditTruncateLog represents the request to truncate the audit log.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. "+
 		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract "+
 		"with IBM Corp.")
public class BTSQueueableRequestAuditTruncateLog extends BTSQueueableRequest
{
	/**
	 * Constructor for creating this Queueable Request within the typical BTSWorkunit context.
	 * @param workunit
	 */
	public BTSQueueableRequestAuditTruncateLog(BTSWorkunit workunit)
	{
		// No parameters are stored, so the request carries only what the base class records.
		super(BTSQueueableRequestAuditTruncateLog.class.getName(), workunit);
	}
	
	/**
	 * Constructor for reading this Queueable Request from persistent storage.
	 * @param currElemMap
	 * @param workunit
	 * @param requestClass
	 */
	public BTSQueueableRequestAuditTruncateLog(HashMap<String, Object> currElemMap, BTSWorkunit workunit, String requestClass)
	{
		super(currElemMap, workunit, requestClass);
	}
	
	/**
	 * Encode the contents of this Queueable Request to the persistent storage that
	 * is passed in.
	 */
	public WAVExml encodeRequest(WAVExml currXML)
	{
		// Basic postings.
		super.encodeRequest(currXML);
		
		// Nothing beyond the base attributes is written, since this request has no parameters.
		return currXML;
	}
    
    /**
	 * Decode the contents of this Queueable Request from persistent storage.
	 */
    public WAVExml decodeRequest()
	{
		WAVExml tmpXML;
		
		// Basic postings
		tmpXML = super.decodeRequest();
		
		if (tmpXML != null)
		{
			// Attribute values - related to input parameters.
			tmpXML.setChildrenList("RequestParameters");
			// The loop still restores any RequestParameters children that are present, even though
			// encodeRequest writes none.
			while (tmpXML.setNextChildinList()!=null)
			{
				// Put Parameters into in list
				putParameter(tmpXML.getAttr("ParameterName"), tmpXML.getAttr("ParameterValue"));
			}
		}
		return tmpXML;		
	}

	/**
	 * Gets a (short) name descriptive of this request for use in the 
	 * "attached to" string.
	 */ 
	public String getSimpleName()
	{
		return "Truncate Audit Log";
	}

	/**
	 * For requests - get generic alternative to getSimpleName" that can be used when our details
	 * are no longer known.
	 */
	public String getGenericName()
	{
		// There are no details that could become unknown, so the generic name is the simple name.
		return this.getSimpleName();
	}

	/**
	 * Sets up the type of objects being set.  In this case, none. This is a no-op.
	 */
	public void setObjectIDtoTypeMap()
	{
		// No action.
	}

	/**
	 * Fields to mask when the audit trail serializes the request object.
	 * "null" means do not mask any fields.
	 */
	public List<String> maskDataFields() {
		// Null means no fields are masked when the audit trail serializes this request.
		return null;
	}
}
