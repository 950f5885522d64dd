/*
 * Reports the status and average progress of a BTS workunit into the request log. process() takes
 * the WorkunitID request parameter and fetches the workunit's status and request-progress rows. It
 * stops with an exception when the ID is missing, the query fails or no rows come back. It then
 * writes the status lines from the first row, followed by the progress averaged over all rows. The
 * audit parameters carry the WorkunitID read straight from the request parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright ( "Licensed Materials - Property of Example Corp 5648-AE1 "  + 
 "(c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. " + 
 "US Government Users Restricted Rights - Use, duplication or " + 
 "disclosure restricted by GSA ADP Schedule Contract with Example Corp." ) 
public class BTSQueueableRequestBTSStatusBTSWorkunitProcessor extends
	BTSRequestProcessor {
		private static final String INVALID_WORKUNIT_ID = "Invalid workunit ID"; //$NON-NLS-1$
		private static final String WORKUNIT_ID_NOT_FOUND = "Workunit ID not found"; //$NON-NLS-1$

		
		@Override
		protected void process() throws BTSExceptionRequestProcessor 
		{
			HashMap<String, Object>		requestParameters = getRequest().getRequestParameters() ;
			String						workunitID = (String)requestParameters.get( "WorkunitID" ) ;
			// A missing or empty ID is rejected before any database call.
			if ( workunitID == null || workunitID.equals("") ) 
				throw new BTSExceptionRequestProcessor( INVALID_WORKUNIT_ID );
					
			UnifiedExternalReturnObject<List<HashMap<String, Object>>>	retObj = ConnectionToSQLBTS.getInstance().getWorkunitStatusAndRequestsProgress( workunitID ) ;
	        @SuppressWarnings("unchecked")
			List<HashMap<String, Object>> rows = retObj.getReturnData();
	        // The query result is checked before rows is used.
	        if ( retObj.isEndedOK() == false )
	           	throw new BTSExceptionRequestProcessor( retObj.getMessage().getShortMessage() );

	        // Guarantees at least one row, which writeWorkunitStatus relies on when it calls
	        // rows.get(0).
	        if ( rows == null || rows.size() == 0 )
	        	throw new BTSExceptionRequestProcessor( WORKUNIT_ID_NOT_FOUND );

	        writeWorkunitStatus(rows, workunitID);
	        writeProgressinfo(rows);
			
		}

		private void writeProgressinfo(
				List<HashMap<String, Object>> rows) {
	        
			Iterator<HashMap<String, Object>> requestsIt = rows.iterator();
			// Every row counts in the divisor, even rows whose progress is null or not positive.
			// With integer division, rows of 100, 50 and null give 150 / 3 = 50, and rows of 100
			// and 33 give 133 / 2 = 66.
			int nRequests = rows.size();
			int totalProgress = 0;
			if (nRequests > 0 ) 
			{
				while (requestsIt.hasNext()) 
				{
					HashMap<String, Object> requestData = requestsIt.next();
					Integer requestProgress = ((Integer)requestData.get("Request_Progress"));
					if (requestProgress != null && requestProgress.intValue() > 0) 
					{
						totalProgress += requestProgress.intValue();
					}
				}
				int workunitProgress = totalProgress / nRequests;
				WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(),
			            "Workunit Progress: " + workunitProgress + "%", WAVEDebug.DEBUG_LVL_ALWAYS);
			}
		}

		private void writeWorkunitStatus(
				List<HashMap<String, Object>> rows, String workunitID) {
			// Workunit-level fields are taken from the first row only.
			String workunitStatus = (String) rows.get(0).get("Workunit_Status"); //$NON-NLS-1$
		    String workunitName = (String) rows.get(0).get("Workunit_Name"); //$NON-NLS-1$
		    String finalRC = (String) rows.get(0).get("Workunit_Final_Return_Code"); //$NON-NLS-1$
		    
			// The status line is written only for a non-empty status; the line with the final
			// return code is written in every case.
			if ( workunitStatus != null && workunitStatus.equals("") == false ) 
			{
				String details = "BTS Workunit  \""+workunitName+"\" with ID "+workunitID+" is at status "+workunitStatus+"."; //$NON-NLS-1$

						    
				WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(),
														details, WAVEDebug.DEBUG_LVL_ALWAYS );
			}	        		
			String details = "BTS Workunit ID "+workunitID+" "+workunitName+" has ended. RC = " + finalRC; //$NON-NLS-1$
					
			WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(),
													details, WAVEDebug.DEBUG_LVL_ALWAYS );
		}


		
		@Override
		protected String getSystemForAuditMessage() {
			
			return ( "N/A" ) ;
			
		}

		@Override
		protected String getAuditSuccessCode() {
			
			return ( "HWVB0419I" ) ;
			
		}

		@Override
		protected LinkedList<String> getAuditSuccessParms() {
			
			return ( buildAuditParameters() ) ;
			
		}

		@Override
		protected String getAuditErrorCode() {
			
			return ( "HWVB5419E" ) ; //$NON-NLS-1$
			
		}

		@Override
		protected LinkedList<String> getAuditErrorParms(String reason) {
			
			// The error parameters are [WorkunitID, reason].
			LinkedList<String>		parmList = buildAuditParameters() ;
			if ( parmList != null )
				parmList.add( reason ) ;
			
			return ( parmList ) ;
			
		}
		
	    private LinkedList<String> buildAuditParameters () {
	    	
	    	
			// The ID is read again from the request rather than from a field, so it may be null or
			// empty if process() rejected it.
			HashMap<String, Object>		requestParameters = getRequest().getRequestParameters() ;

	    	return ( WAVEstr.convertStringsToLinkedList( new String[] { (String)requestParameters.get("WorkunitID") 
	    																}  ) ) ;
	    	
	    }

}
