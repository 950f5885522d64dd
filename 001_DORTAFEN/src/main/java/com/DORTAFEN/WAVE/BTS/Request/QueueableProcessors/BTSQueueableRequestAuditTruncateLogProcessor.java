/*
 * Deletes Audit records older than the retention period and dumps them to a file, then records
 * that file's md5. process() reads the day count from the WAVE_AUDIT_DUMP_INTERVAL parameter and
 * builds a /tmp file name from the server's Julian time. It passes both to dumpWAVEAudit, logs how
 * many records were removed, and then asks the WAVESRV server over SSH for the file's md5.
 * keepDays and fileName are fields so that the audit callbacks can report them after process() has
 * run or failed. Progress moves through 10, 60 and 100.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.connection.ConnectionToWAVESRVSSH;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLWAVEAudit;
import com.DORTAFEN.WAVE.DB.SQL.connectionToSQL;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

@Copyright ( "Licensed Materials - Property of Example Corp 5648-AE1 "  + 
 "(c) Copyright Example Corp. 2015.  All Rights Reserved. " + 
 "US Government Users Restricted Rights - Use, duplication or " + 
 "disclosure restricted by GSA ADP Schedule Contract with Example Corp." ) 
public class BTSQueueableRequestAuditTruncateLogProcessor extends
	BTSRequestProcessor {

	@Override
	protected	String	getStartingMessage () {
		
		return ( "Started cleaning old Audit records" ) ;
		
	}
	
	@Override
	protected	String	getEndingMessage () {
		
		return ( "Done cleaning old Audit records" ) ;

	}

	
	// Starts at -1 so that buildAuditParameters reports "unknown" when process() fails before the
	// parameter is read, or when the parameter is negative.
	int		keepDays = -1 ;
	// Stays empty until process() builds the path; buildAuditParameters reports an empty name as
	// "unknown".
	private String fileName = "" ; 
	// Set only when the SSH md5 lookup returns; it is used only in the log line below.
	private String filemd5 =""; 
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		
		keepDays = WAVEconv.str2int ( WAVEParametersManager.getInstance().getParameter("WAVE_AUDIT_DUMP_INTERVAL")) ;
		// A negative day count stops the request before any record is touched.
		if ( keepDays < 0 ) 
			throw new BTSExceptionRequestProcessor ( "Can not obtain Audit keep days. Parameter value is " + 
					WAVEParametersManager.getInstance().getParameter("WAVE_AUDIT_DUMP_INTERVAL")) ;
		
		String daysOut ;
		// Chooses singular or plural for the log line, e.g. 1 gives "older than 1 Day" and 30
		// gives "older than 30 Days".
		if ( keepDays == 1 )
			daysOut = "Day";
		else 
			daysOut = "Days";
		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(),
				"Cleaning Audit from knowledgebase older than " + keepDays +  " " + daysOut + " ...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Server time in JULIAN format, used to make the output file name unique
		String currTime = connectionToSQL.getInstance().getServerTime("JULIAN").getReturnData(); //$NON-NLS-1$
	    // Gives a path of the form /tmp/<packageName>-Log.<currTime>, so runs at different server
	    // times write different files.
	    fileName = "/tmp/" + GlobalProductName.packageName + "-Log." + currTime + "";
		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(),
				"Output file is " + fileName + " ...", WAVEDebug.DEBUG_LVL_INFORMATION);


		updateProgress( 10 );

		// The return data is the number of removed records, which is read below once the call has
		// not ended in error.
		UnifiedExternalReturnObject<Integer> ret = ConnectionToSQLWAVEAudit.getInstance().dumpWAVEAudit( keepDays, fileName, true ); 
		
		// Throwing here skips the md5 step and sends the request down the audit error path with
		// this reason.
		if ( ret.isEndedError() )
			throw new BTSExceptionRequestProcessor(	"Failed to truncate old audit log messages " );
				
		int removedRecords = ret.getReturnData();
		// Zero gives "No records removed..." and 42 gives "42 records removed...".
		String msg = (removedRecords == 0) ? "No" : String.valueOf(removedRecords); 
		msg = msg  + " records removed...";
		// The same message goes to the system COR entry under the request name and to this
		// request's own log.
		WAVECORManager.getInstance().updateSystemCOREntry(this.getRequest().getRequestName(), this.getClass().getName(), msg ,  WAVEDebug.DEBUG_LVL_INFORMATION);
		
		WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(),
				msg, WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress( 60 );

		// get md5 for the file;
		ConnectionToWAVESRVSSH client = null;
        // md5 failures are only logged and not rethrown, so once the dump has succeeded the
        // request still completes.
        try 
        {
            client = new ConnectionToWAVESRVSSH(this.getRequestor(),this.getAuditToken());
            this.filemd5 = client.getMd5ForFile(fileName, true).getReturnData();

            
	        WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(),
					"Output file md5 is " + this.filemd5, WAVEDebug.DEBUG_LVL_INFORMATION);
        	

        }
        catch ( WAVEConnectionException e )
        {
			// Failed to authenticate.  
        	
			WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(),
											"Failed to authenticate with WAVESRV server, Could not calculate md5 for output file", 
											WAVEDebug.DEBUG_LVL_ERROR  );

        }
		
		catch ( Exception e )
		{
			
			WAVECORManager.getInstance().updateCOREntryLog( getRequest(), getClass().getName(),
					"Failed to calculate md5 for output file", WAVEDebug.DEBUG_LVL_WARNING );

		}

		finally {

        	// The disconnect happens whenever the client was constructed, including when
        	// getMd5ForFile throws.
        	if (     client != null ) client.disconnect();

		}


		// Update progress to 100 to let requester know that we are done.
		updateProgress( 100 );


	}

	
	@Override
	protected String getSystemForAuditMessage() {
		
		return ( "N/A" ) ;
		
	}

	@Override
	protected String getAuditSuccessCode() {
		
		return ( "HWVB0407I" ) ;
		
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		
		return ( buildAuditParameters() ) ;
		
	}

	@Override
	protected String getAuditErrorCode() {
		
		return ( "HWVB5407E" ) ;
		
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		
		// The error parameters are the success parameters followed by the reason, e.g. ["30",
		// "/tmp/...", reason].
		LinkedList<String>		parmList = buildAuditParameters() ;
		if ( parmList != null )
			parmList.add( reason ) ;
		
		return ( parmList ) ;
		
	}
	
    private LinkedList<String> buildAuditParameters () {
    	
		String keepDaysParm = "unknown";
		if ( keepDays >= 0 )
			keepDaysParm = "" + keepDays;
		String fileNameParms = "unknown" ;
		if ( fileName != null && fileName.length() > 0 )
			fileNameParms = fileName ;
		return ( WAVEstr.convertStringsToLinkedList( new String[] { keepDaysParm, fileNameParms } ) ) ;
    	
    }

}
