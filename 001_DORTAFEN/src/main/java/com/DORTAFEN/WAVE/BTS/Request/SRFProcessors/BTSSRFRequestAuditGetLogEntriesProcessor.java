/*
 * Fetches a filtered, paged list of audit log entries and publishes the query's return object
 * under the workunit's "BTSMessageToSend" entry. When requestors filter on their own user ID and
 * that user lacks inclusive SLA scope, the from-filter is first moved so that the query cannot
 * reach back before the user's create time stamp. All other filters go to the query as received.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRFProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEAudit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEAuditLogEntry;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.sql.Timestamp;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestAuditGetLogEntriesProcessor extends BTSSRFRequestProcessor
{

	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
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
	    String limitStartRecord		= (String)getRequest().getParameterValue("limitStartRecord");
	    String limitRecordCoutner		= (String)getRequest().getParameterValue("limitRecordCoutner");	    
	    
	  //  User must reset filter, prevent to get the data from outside of his provision time.
	    if(getRequestor().equals(userFilter))
	    {
	       WaveUser user =new WaveUser(getRequestor());
		   boolean inclusiveScope =user.isSLAWithInclusiveScope();
		   if(!inclusiveScope)
		   {
		      // idx is where the time "00:00:00" begins, or -1 when fromFilter is null or holds no
		      // such time.
		      int idx = fromFilter == null ? -1 : fromFilter.lastIndexOf("00:00:00");
		      // Timestamp.valueOf needs the create time stamp in yyyy-mm-dd hh:mm:ss[.f] form and
		      // throws IllegalArgumentException otherwise.
		      Timestamp tCreate = Timestamp.valueOf(user.getCreateTimeStamp());
		      if(idx > -1)
		      {
			     // The text before idx, trimmed, gets a midnight time and is compared with the
			     // create time; fromFilter is replaced only if the user was created later, so a
			     // from-date after creation is kept.
			     Timestamp tFrom = Timestamp.valueOf(fromFilter.substring(0,idx).trim() + " 00:00:00");
			     if(tCreate.after(tFrom))
			        fromFilter =user.getCreateTimeStamp() + " 00:00:00";
		      }
		      else
		      {
		    	  // A from-filter with some other time, such as one ending "12:30:00", or none at
		    	  // all, is replaced without any comparison.
		    	  fromFilter =user.getCreateTimeStamp() + " 00:00:00";
		      }
		   }
	    } 
		// The two flags go through WAVEconv.str2boolean, and the last two arguments carry the
		// paging start record and count as strings.
		UnifiedExternalReturnObject<List < WAVEAuditLogEntry > > retObj = ConnectionToSQLWAVEAudit.getInstance().getAuditEntries(systemFilter, userFilter, typeFilter,
			    tokenFilter, 
			    WAVEconv.str2boolean(showApiMsgs), 
			    WAVEconv.str2boolean(ShowSchedulerMsgs), 
			    fromFilter, 
			    toFilter, 
			    sortOrder,
			    greaterThan,
			    smallerThan,
			    limitStartRecord,limitRecordCoutner
			    );
		this.setRetrunObjectRCRSGeneralOK(retObj);
		getRequest().getBTSWorkunit().getCommonRequestDataMap().put("BTSMessageToSend", retObj);
	}

}
