/*
 * Counts the audit log entries that match a set of filters and publishes the query's return object
 * under the workunit's "BTSMessageToSend" entry. It reads the same filters as the entry-list
 * processor but no paging values. Unlike that processor, it passes fromFilter exactly as received,
 * with no create-time adjustment for a requestor's own entries.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEAudit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestAuditGetLogEntriesSizeProcessor extends BTSSRFRequestProcessor
/**
 * This function gets the entries size based on the filter criteria
 */
{

	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
	    // Each parameter is cast straight to String, and any that is absent stays null and is
	    // handed to the query as null.
	    String systemFilter		= (String)getRequest().getParameterValue("systemFilter");
	    String userFilter		= (String)getRequest().getParameterValue("userFilter");	    
	    String typeFilter		= (String)getRequest().getParameterValue("typeFilter");	    
	    String tokenFilter		= (String)getRequest().getParameterValue("tokenFilter");	    
	    String showApiMsgs		= (String)getRequest().getParameterValue("showApiMsgs");	    
			String ShowSchedulerMsgs = (String)getRequest().getParameterValue("showSchedulerMsgs");	    
	    String fromFilter		= (String)getRequest().getParameterValue("fromFilter");	    
	    String toFilter			= (String)getRequest().getParameterValue("toFilter");	    
	    String sortOrder		= (String)getRequest().getParameterValue("sortOrder");
	    String greaterThan		= (String)getRequest().getParameterValue("greaterThan");	    
	    String smallerThan		= (String)getRequest().getParameterValue("smallerThan");
		
	    
		// The sort order and the greater-than and smaller-than bounds are forwarded as well, next
		// to the two flags converted by WAVEconv.str2boolean.
		UnifiedExternalReturnObject<Integer> retObj = ConnectionToSQLWAVEAudit.getInstance().getAuditEntriesSize(systemFilter, userFilter, typeFilter,
			    tokenFilter, 
			    WAVEconv.str2boolean(showApiMsgs), 
			    WAVEconv.str2boolean(ShowSchedulerMsgs), 
			    fromFilter, 
			    toFilter, 
			    sortOrder,
			    greaterThan,
			    smallerThan);
		// The base-class helper is applied to whatever object the query returned, and only then is
		// it stored for sending.
		setRetrunObjectRCRSGeneralOK(retObj);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj); 
	}

}
