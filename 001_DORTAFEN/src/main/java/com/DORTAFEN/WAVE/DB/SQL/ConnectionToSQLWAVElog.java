/*
 * Reads, writes, exports and prunes rows of the WAVE_LOG table, and looks up message texts in
 * WAVE_Messages, through connectionToSQL.getInstance(). Each public method builds SQL text and an
 * ordered parameter list. It runs them and wraps the outcome in a UnifiedExternalReturnObject. The
 * first return code ORs an operation constant with a severity constant. Methods that read a
 * ResultSet pass it to closeResultSetStatementAndConnection at their end. Exceptions thrown inside
 * each method's try block are logged through WAVEDebug and become an error code plus a sentinel
 * value such as -1, false or null.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.") 
public final class ConnectionToSQLWAVElog {
	
    /**
     * Operation and severity codes are multiples of 4 (0, 4, 8, 12) and are ORed into the first
     * setReturnCode argument; for example SELECT | ERROR gives 0 | 8 = 8.
     */
    protected static final int GENERAL_RS_SELECT = (0 << 2);
    protected static final int GENERAL_RS_INSERT = (1 << 2);
    protected static final int GENERAL_RS_UPDATE = (2 << 2);
    protected static final int GENERAL_RS_DELETE = (3 << 2);
    protected static final int GENERAL_RS_OK = (0 << 2);
    protected static final int GENERAL_RC_OK = 0;
    protected static final int GENERAL_RC_WARNING = (1 << 2);
    protected static final int GENERAL_RC_ERROR = (2 << 2);
    
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ConnectionToSQLWAVElog me;
    
	private ConnectionToSQLWAVElog() {
		// The returned connectionToSQL instance is discarded here; every method fetches it again
		// when it needs it.
		connectionToSQL.getInstance();
	}
	
	// singleton implementation
	public static ConnectionToSQLWAVElog getInstance() {	
		// Double-checked locking: the unsynchronized test skips the lock once the instance exists,
		// and the second test inside the lock stops two racing threads from both constructing one.
		if (me == null) {
	        synchronized(ConnectionToSQLWAVElog.class) {
	            if (me == null) {
	            	me = new ConnectionToSQLWAVElog();
	            }
	        }
		} // end if
		return me;
	}
	
	/**
	 * Exports rows at least WAVE_LOG_DUMP_INTERVAL days older than the database server's current
	 * time into fileName, optionally deletes them, and returns the exported count, 0 or -1. With
	 * an interval of 30, a row stamped 31 days before the server time is counted, exported and,
	 * when shouldEmpty is true, deleted.
	 */
	public UnifiedExternalReturnObject<Integer> dumpWAVELog(String fileName, boolean shouldEmpty){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		ResultSet result = null;
		String querySQL = "SELECT * FROM WAVE_LOG where `timestamp`<=  SUBDATE(?,INTERVAL ? day)";
		String populateSQL = "SELECT * FROM WAVE_LOG where `timestamp`<=  SUBDATE(?,INTERVAL ? day) INTO OUTFILE ?";
		String deleteSQL = "DELETE FROM WAVE_LOG where `timestamp`<=  SUBDATE(?,INTERVAL ? day)";
		// The server's clock, not the JVM's, anchors the cutoff, and the same string is reused for
		// all three statements so they select the same rows.
		String time = connectionToSQL.getInstance().getServerTime("NOW").getReturnData();
		// Without a server time there is no cutoff, so the method stops before touching the table.
		if (time == null || time.length() == 0){
			retObject.setReturnCode(GENERAL_RS_UPDATE | GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(-1);
			return retObject;
		}
		try {
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(time);
			parmList.add(WAVEParametersManager.getInstance().getParameter("WAVE_LOG_DUMP_INTERVAL"));
			// The parameter list order (time, interval) must match the two placeholders in
			// querySQL.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(querySQL, parmList);
			if (result == null){
				retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(-1);
				return retObject;
			}
			int matchingRecords = 0;
			// Counts rows by walking the cursor, so the export and delete run only when something
			// matches.
			while (result.next()){ matchingRecords ++; }
			// Closed here because result is reassigned below; the final close at the end only sees
			// the latest ResultSet.
			connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
			if (matchingRecords > 0){
				// Appending fileName turns the list into (time, interval, fileName), matching the
				// three placeholders of populateSQL.
				parmList.add(fileName);
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(populateSQL, parmList);
				if (result == null){
					retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_WARNING, GENERAL_RS_OK);
					retObject.setReturnData(-1);
					return retObject;
				}
				// When shouldEmpty is false the method ends with data 0 rather than the exported
				// count.
				retObject.setReturnCode(GENERAL_RS_OK | GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(0);
				if (shouldEmpty){
					// Rebuilt without fileName because deleteSQL has only two placeholders;
					// interval is read again from the parameter manager.
					parmList.clear();
					parmList.add(time);
					parmList.add(WAVEParametersManager.getInstance().getParameter("WAVE_LOG_DUMP_INTERVAL"));
					int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
					// The data is matchingRecords either way; only the return code shows whether
					// any rows were deleted.
					if (res > 0){
						retObject.setReturnCode(GENERAL_RS_OK | GENERAL_RC_OK, GENERAL_RS_OK);
						retObject.setReturnData(matchingRecords);
					}
					else{
						retObject.setReturnCode(GENERAL_RS_UPDATE | GENERAL_RC_ERROR, GENERAL_RS_DELETE);
						retObject.setReturnData(matchingRecords);
					}
				}
			}
			else{
				// No matching rows: a warning with second code 1 and data 0, and no file is
				// written.
				retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_WARNING, 1);
				retObject.setReturnData(0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_UPDATE | GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(-1);
		}
		// Closes the ResultSet from the last query run; it may be null after an exception.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	
	/**
	 * Builds a filtered, sorted, optionally limited query over WAVE_LOG and returns one map per
	 * row. Keys are TimeStamp, User, System, Code, Type and Message. All string filters must be
	 * non-null; a null reaches equals or length and lands in the catch as an error.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getLogEntries(String sysFilter, String userFilter,
			String typeFilter, String fromFilter, String toFilter, String logSortOrder, String greaterThan,
			String smallerThan, String limitStartRecord, String limitRecordCounter) {
		
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		ResultSet result = null;
		try {
     
			String sortOrder = "ASC";
			
			// Any value other than exactly "DESC" sorts ascending.
			if ("DESC".equals(logSortOrder)) {
				sortOrder = "DESC";
			}
			
			List<HashMap<String, String>> retSet = new ArrayList<HashMap<String, String>>();
			List<Object> parmList = new ArrayList<Object>();

			String selectSQL = "SELECT TimeStamp,WAVEuser,zVMsystem,messageCode,Msg_Type,Msg FROM WAVE_LOG WHERE ";

			/* Because the dates need to be cast as date/time, they are handled apart from the regular string parameters. */
			
			if (!fromFilter.equals("")) {
				// The operator is spliced into the SQL text, so it goes through
				// comparisonOperator; an unsupported one throws and the method returns an error.
				// Each date clause ends with "&&" because the LIKE clause below always follows.
				selectSQL = selectSQL + "TimeStamp "+comparisonOperator(greaterThan)+" CAST(? AS DATETIME) && ";
				/* Dates can be just yyyy-mm-dd, in that case add the start of the day as time */
				String finalFromFilter = fromFilter;
				// A value with no space is treated as date-only; the from bound gets " 00:00:00"
				// so the whole day is included.
				if (fromFilter.trim().indexOf(" ") == -1) {
					finalFromFilter = fromFilter + " 00:00:00";
				}
				parmList.add(finalFromFilter);
			}

			if(!toFilter.equals("")) {
				selectSQL = selectSQL + "TimeStamp "+comparisonOperator(smallerThan)+" CAST(? AS DATETIME) && ";				
				String finalToFilter = toFilter;
				if (toFilter.trim().indexOf(" ") == -1) {
					// A date-only upper bound gets " 23:59:59" so rows from anywhere in that day
					// are included.
					finalToFilter = toFilter + " 23:59:59";
				}
				parmList.add(finalToFilter);
			}
			
			// Parameters are added in the order their placeholders appear: from, to, user, system,
			// then type. The user and system filters go to LIKE unchanged, so any wildcards must
			// come from the caller.
			parmList.add(userFilter);
			parmList.add(sysFilter);
			if(typeFilter.length() > 0)
				parmList.add(typeFilter);
			
			selectSQL = selectSQL + "WAVEuser LIKE ? && zVMsystem LIKE ? " ;
			if (typeFilter.length() > 0){
				// The type filter is a regular expression for REGEXP, and the clause exists only
				// when the filter is non-empty, matching the conditional add above.
				selectSQL = selectSQL + "&& Msg_Type REGEXP ? ";
			}				
			selectSQL = selectSQL+"ORDER BY TimeStamp "+sortOrder+" ";

			// Both set: "LIMIT start,count". Only one set: "LIMIT n", which MySQL reads as a row
			// count. Parsing with Long.parseLong keeps anything but a number out of the SQL; bad
			// input throws and yields an error.
			if (!limitStartRecord.equals("") || !limitRecordCounter.equals("")) {
				selectSQL = selectSQL + "LIMIT ";
			}

			if (!limitStartRecord.equals("")) {
				selectSQL = selectSQL + Long.parseLong(limitStartRecord.trim());
			}

			if (!limitRecordCounter.equals("")) {
				if (!limitStartRecord.equals("")) {
					selectSQL = selectSQL + ",";
				}
				selectSQL = selectSQL + Long.parseLong(limitRecordCounter.trim());
			}

			selectSQL = selectSQL + ";";
						
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			
			// A null result is reported as a warning with null data, not as an empty list.
			if(result != null) {
				while (result.next()) {			
					HashMap<String, String> tmpMap = new HashMap<String, String>();
					// Columns are read by position, matching the order of the SELECT list above.
					tmpMap.put("TimeStamp", result.getString(1));
					tmpMap.put("User", result.getString(2));
					tmpMap.put("System", result.getString(3));
					tmpMap.put("Code", result.getString(4));
					tmpMap.put("Type", result.getString(5));
					tmpMap.put("Message", result.getString(6));
					retSet.add(tmpMap);
				}
				
				retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retSet);
			    
			} else {
				retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}			
			
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}

			
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);	
		return retObject;
	}


	/**
	 * Whitelists the seven comparison operators that may be pasted into SQL text, after trimming
	 * surrounding blanks. Null becomes "" and is rejected. Anything else throws
	 * IllegalArgumentException.
	 */
	private static String comparisonOperator(String op) {
		String trimmed = (op == null) ? "" : op.trim();
		if (trimmed.equals("<") || trimmed.equals("<=") || trimmed.equals(">") || trimmed.equals(">=")
				|| trimmed.equals("=") || trimmed.equals("<>") || trimmed.equals("!=")) {
			return trimmed;
		}
		throw new IllegalArgumentException("Unsupported comparison operator: " + op);
	}


	/**
	 * Returns the total row count of WAVE_LOG, or -1 with a warning or error code when no count is
	 * read.
	 */
	public UnifiedExternalReturnObject<Integer> getLogSize() {
		String selectSQL = "SELECT COUNT(*) from WAVE_LOG";
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());
			// Unlike the other readers, result is not checked for null, so a null result ends in
			// the catch as an error.
			if(result.next()) {
				retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(result.getInt(1));
			} else {
				retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(-1);
			}						
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(-1);		
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
		
	}


	/**
	 * Writes rows more than interval whole days old into a file named "wavelog-" followed by now.
	 * It returns true only when the query result has a row to advance to.
	 */
	public UnifiedExternalReturnObject<Boolean> WAVELogDump(int interval, int now) {
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(interval);
		parmList.add("wavelog-"+now);
		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		ResultSet result = null;
		
		try {
			/*
			 * The output file name is given as the last parameter.
			 */
			String selectSQL = "SELECT * FROM WAVE_LOG  WHERE TO_DAYS(TimeStamp) < TO_DAYS(NOW())- ? INTO OUTFILE ?";
			WAVEDebug.debugMsg("SQL", "Dumping log:" + selectSQL, WAVEDebug.DEBUG_LVL_DEBUG);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null && result.next()) {
				retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);			
			} else {
				retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(false);									
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(false);									
		}
				
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);								
		return retObject;
	}


	/**
	 * Deletes rows by the same day-based cutoff as WAVELogDump and getCountForOldLogMessages.
	 * Returns true when at least one row went.
	 */
	public UnifiedExternalReturnObject<Boolean> WAVELogDelete(int interval) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {	
			List<Object> parmList = new ArrayList<Object>();

			/*	
			 *  interval is an int, so it can be concatenated into the statement directly.
			 */
			
			String deleteSQL = "DELETE QUICK FROM WAVE_LOG WHERE TO_DAYS(TimeStamp) < TO_DAYS(NOW())- "+interval;
			// No ResultSet is opened here, so nothing is closed afterwards.
			int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			if (res > 0){
				retObject.setReturnCode(GENERAL_RS_OK | GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else{
				// Zero deleted rows is a warning with false, not an error.
				retObject.setReturnCode(GENERAL_RS_OK | GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(false);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_OK | GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(false);		
		}
		return retObject;
	}

	/**
	 * Drops both WAVE_LOG indexes; row counts from the updates are ignored. An exception on the
	 * first drop skips the second.
	 */
	public UnifiedExternalReturnObject<Boolean> WAVELogDeleteIndex() {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {	
			List<Object> parmList = new ArrayList<Object>();
			String dropWAVEuserIndexSQL = "DROP INDEX WAVEuser ON WAVE_LOG";
			String dropTimeStampIndexSQL = "DROP INDEX TimeStamp ON WAVE_LOG";
			connectionToSQL.getInstance().executeGeneralUpdate(dropWAVEuserIndexSQL, parmList);
			connectionToSQL.getInstance().executeGeneralUpdate(dropTimeStampIndexSQL, parmList);
			retObject.setReturnCode(GENERAL_RS_OK | GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_OK | GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	/**
	 * Recreates the indexes that WAVELogDeleteIndex drops, under the same names. An exception on
	 * the first create skips the second.
	 */
	public UnifiedExternalReturnObject<Boolean> WAVELogCreateIndex() {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {	
			List<Object> parmList = new ArrayList<Object>();
			String createWAVEuserIndexSQL = "CREATE INDEX WAVEuser ON WAVE_LOG(WAVEuser)";
			String createTimeStampIndexSQL = "CREATE INDEX TimeStamp ON WAVE_LOG(TimeStamp)";
			connectionToSQL.getInstance().executeGeneralUpdate(createWAVEuserIndexSQL, parmList);
			connectionToSQL.getInstance().executeGeneralUpdate(createTimeStampIndexSQL, parmList);
			retObject.setReturnCode(GENERAL_RS_OK | GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_OK | GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	/**
	 * Counts rows that WAVELogDelete with the same interval would remove. Returns -1 when no count
	 * could be read, so callers can tell it apart from a real 0.
	 */
	public UnifiedExternalReturnObject<Integer> getCountForOldLogMessages(int interval) {
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(interval);
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		ResultSet result = null;
		try {
			String selectSQL = "SELECT COUNT(*) FROM WAVE_LOG WHERE TO_DAYS(TimeStamp) < TO_DAYS(NOW())- ?";
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null && result.next()) {
				retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(result.getInt(1));
			}
			else{
				retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(-1);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(-1);			
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Inserts one log row with the timestamp taken from the database server's NOW(), not from the
	 * caller. Returns true when the insert reports a changed row.
	 */
	public UnifiedExternalReturnObject<Boolean> writeGeneralMessage(String zVMname, String WAVEuser, 
										String code, String msgType, String message) {
	
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		try {

			List<Object> parmList = new ArrayList<Object>();
			String insertSQL = "INSERT INTO WAVE_LOG(zVMsystem,WAVEuser,messageCode,Msg_Type,Msg,TimeStamp) " +
								" VALUES(?,?,?,?,?,NOW()) ";
			
			// Added in the same order as the column list: system, user, code, type, message.
			parmList.add(zVMname);
			parmList.add(WAVEuser);
			parmList.add(code);
			parmList.add(msgType);
			parmList.add(message);
			
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);

			if (InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RS_OK | GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {			
				// Zero affected rows is reported as a warning with false.
				retObject.setReturnCode(GENERAL_RS_INSERT | GENERAL_RC_WARNING, GENERAL_RS_INSERT);
				retObject.setReturnData(false);
			}

		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_OK | GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			retObject.setReturnData(false);
		}
				
		
		return retObject;
	
	}

	/**
	 * Returns every WAVE_LOG row, oldest first, as one formatted string each, all held in memory
	 * at once.
	 */
	public UnifiedExternalReturnObject<List<String>> readLog() {
		
	   UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
	   ResultSet result = null;
	   
	     try {
	    	   
	    	       String selectSQL = "SELECT * FROM WAVE_LOG " +
					                    "ORDER BY TimeStamp";				           
	    	       result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());
				   List<String> userList = new ArrayList<String>();
								  				
					if (result != null) {
					while (result.next()) {
					// Built from columns 5, 1 and 2, then column 3 in angle brackets, then column
					// 4, each followed by a space. The line therefore ends with a trailing space.
					userList.add(result.getString(5)+" "+result.getString(1)+" "+result.getString(2)+" "+"<"+result.getString(3)+"> "+result.getString(4)+" ");
					  }
					  retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_OK, GENERAL_RS_OK);
                      retObject.setReturnData(userList);
					}
                    else {
					 retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_WARNING, GENERAL_RS_OK);
					 retObject.setReturnData(null);
			             }
		 
	                 }
	    	  catch (Exception e) {
	    	      WAVEDebug.debugMsg(e);
		          retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_ERROR, GENERAL_RS_OK);
		          retObject.setReturnData(null);
		         }
	     
	      connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
	   
	   return retObject;
   }
    
	
/**
 * Returns the message text for a code from the first matching row. Null data comes with a warning
 * when nothing matches and with an error on exception.
 */
public UnifiedExternalReturnObject<String> getMessageForCode(String msgCode) {
		
		String selectSQL = "SELECT WAVE_Message_Text FROM WAVE_Messages WHERE WAVE_Message_Code = ? ;";
		
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		ResultSet result = null;
		try {
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(msgCode);
			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null && result.next()) {
				String retBuf = result.getString(1);
				retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retBuf);
			} else {
				retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}						
			
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}

			
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
		
	}

/**
 * Returns the first matching row's description for a message code. It follows getMessageForCode's
 * return conventions but reads the description column.
 */
public UnifiedExternalReturnObject<String> getDescriptionForCode(String msgCode) {
	
	List<Object> parmList = new ArrayList<Object>();
	String selectSQL = "SELECT WAVE_Message_Description FROM WAVE_Messages WHERE WAVE_Message_Code = ?";
	parmList.add(msgCode);
	
	
	UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
	ResultSet result = null;
	try {		
		result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
		if(result != null && result.next()) {
			String retBuf = result.getString(1); 
			retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(retBuf);
		} else {
			retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_WARNING, GENERAL_RS_OK);
			retObject.setReturnData(null);	
		}
	} catch (Exception e) {
		WAVEDebug.debugMsg(e);
		retObject.setReturnCode(GENERAL_RS_SELECT | GENERAL_RC_ERROR, GENERAL_RS_OK);
		retObject.setReturnData(null);			
	}
	

	connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
	return retObject;
	
}

	
}
