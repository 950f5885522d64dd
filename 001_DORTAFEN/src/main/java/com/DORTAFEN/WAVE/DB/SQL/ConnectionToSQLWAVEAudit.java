/*
 * Reads and writes the audit tables through the shared connectionToSQL helper: message templates,
 * log entries, counts and group lists, plus an archive-and-purge of old log rows. Each public
 * method builds SQL with ? placeholders, passes the values in a List whose order must match the
 * placeholders, reads the ResultSet, and wraps the result in a UnifiedExternalReturnObject. That
 * object carries a return code (0 ok, 4 warning, 8 error), a reason code naming the failing
 * statement kind, and the data. The filtered listing and the filtered count share one WHERE
 * builder, so both apply the same filters. Instances come from a lazily created singleton.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEAuditLogEntry;
import com.DORTAFEN.WAVE.logging.WAVEAuditMessageTemplate;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

@Copyright ("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.") 
final public class ConnectionToSQLWAVEAudit {

	
	// constants needed for consolidated results
	protected static final int GENERAL_RS_SELECT	= 0 ;
	// Reason codes step by 4 per statement kind, so insert and delete failures can be told apart
	// from a plain select result.
	protected static final int GENERAL_RS_INSERT	= 4 ;
	protected static final int GENERAL_RS_UPDATE	= 8 ; 
	protected static final int GENERAL_RS_DELETE	= 12 ;
			
	protected static final int GENERAL_RS_OK		= 0 ; 
	
	// Return-code severity ladder used by every method here: 0 means data was read, 4 means the
	// query ran but gave nothing usable, 8 means an exception or a hard failure.
	protected static final int GENERAL_RC_OK		= 0 ; 
	protected static final int GENERAL_RC_WARNING	= 4 ; 
	protected static final int GENERAL_RC_ERROR		= 8 ;

	private static volatile ConnectionToSQLWAVEAudit me = null;
	
	// Calls connectionToSQL.getInstance() once and discards the result, so whatever setup that
	// call performs happens before this object serves its first query.
	private ConnectionToSQLWAVEAudit(){
		connectionToSQL.getInstance();
	}
	
	// Double-checked locking: the unsynchronized null test keeps the common path lock-free, and
	// the second test inside the class lock stops two threads from both constructing. The volatile
	// field makes the fully built instance visible to other threads.
	public static ConnectionToSQLWAVEAudit getInstance(){
		if (me == null) {
			synchronized (ConnectionToSQLWAVEAudit.class) {
				if(me == null) {
					me = new ConnectionToSQLWAVEAudit(); 
				}
			}
		}
		return me; 
	}
	
	
	
	
	// Loads every template whose code starts with HWV into a map keyed by message code. Example:
	// rows HWV001 and HWV002 give a two-entry map with return code 0.
	public UnifiedExternalReturnObject<HashMap<String,WAVEAuditMessageTemplate>> loadAllWAVEauditMessages() {
		
		UnifiedExternalReturnObject<HashMap<String,WAVEAuditMessageTemplate>> retObject = new UnifiedExternalReturnObject<HashMap<String,WAVEAuditMessageTemplate>> () ;
		ResultSet result = null;  
		// base select
		try {
			// prepare the common statement part
			String selectSQL = "SELECT WAVE_Message_Code,"
					+ "WAVE_Message_Text,"
					+ "WAVE_Message_Description,"
					+ "WAVE_Message_Group "
					+ " FROM WAVE_Audit_Messages_Templates "
					+ " WHERE WAVE_Message_Code like 'HWV%'";
			
			// execute query
			WAVEDebug.debugMsg("SQL", "Dumping log:" + selectSQL, WAVEDebug.DEBUG_LVL_DEBUG);
			// An empty parameter list is passed because the LIKE pattern is a literal in the SQL
			// text.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,new ArrayList<Object>());
			
			// prepare temp list to return
			HashMap<String, WAVEAuditMessageTemplate> retMessages = new HashMap<String,WAVEAuditMessageTemplate>() ;
			
			// read result set records		
			if(result != null) {
				while (result.next()) {
					// The code string is read once and reused as both the map key and the
					// template's code, so the key always equals the stored code.
					String msgCode = connectionToSQL.getStringIntern(result.getString("WAVE_Message_Code"));
					WAVEAuditMessageTemplate newMsg = new WAVEAuditMessageTemplate(msgCode,
							connectionToSQL.getStringIntern(result.getString("WAVE_Message_Text")),
							connectionToSQL.getStringIntern(result.getString("WAVE_Message_Description")),
							connectionToSQL.getStringIntern(result.getString("WAVE_Message_Group")));             
					// A repeated code would overwrite the earlier entry, so the map holds at most
					// one template per code.
					retMessages.put(msgCode,newMsg) ;
				}
				// results loaded 
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retMessages);
			} else {
				// nothing retrieved
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(retMessages);
			} 

		} catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null); 
		}
		// Closing happens after the try block, so it runs both after a normal read and after a
		// caught exception.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return(retObject) ;
				
	}
	
	
	
	// Fetches one template by exact code match; only the first row is read if several match.
	public UnifiedExternalReturnObject<WAVEAuditMessageTemplate> getWAVEauditMessageForCode(String msgCode) {
		String selectSQL = "SELECT WAVE_Message_Code," 
							+ "WAVE_Message_Text," 
							+ "WAVE_Message_Description," 
							+ "WAVE_Message_Group "
							+ " FROM WAVE_Audit_Messages_Templates "
							+ " WHERE WAVE_Message_Code = ?" ;

		UnifiedExternalReturnObject<WAVEAuditMessageTemplate> retObject = new UnifiedExternalReturnObject<WAVEAuditMessageTemplate> () ;
		ResultSet result = null; 
		try {

			// prepare parameters for execution
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(msgCode);

			// execute SELECT and store returned ResultSet
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			// read result set
			if (result != null && result.next()) {
				// The msgCode argument is stored as the template code instead of the column value;
				// the = match makes the two equal.
				WAVEAuditMessageTemplate newMsg = new WAVEAuditMessageTemplate(msgCode,								
								connectionToSQL.getStringIntern(result.getString("WAVE_Message_Text")),
								connectionToSQL.getStringIntern(result.getString("WAVE_Message_Description")),
								connectionToSQL.getStringIntern(result.getString("WAVE_Message_Group")));
							 
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(newMsg);
			} else {
				// nothing retrieved
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				// No matching row and no ResultSet are both reported as warning with null data, so
				// callers cannot tell these two cases apart.
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			// return all null and error
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return (retObject);
	}
	

	
	// Reads the whole log table, unfiltered and oldest first, into a list. Unlike the filtered
	// query, a missing ResultSet here yields null data.
	public UnifiedExternalReturnObject<List<WAVEAuditLogEntry>>readAuditLog() {
		
		UnifiedExternalReturnObject<List<WAVEAuditLogEntry>> retObject = new UnifiedExternalReturnObject< List<WAVEAuditLogEntry>> () ;
		ResultSet result = null; 
		// base select
		try {
			// prepare the common statement part
			String selectSQL="SELECT zVMsystem," + "WAVEuser," +
					"messageCode," + "Severity,Msg," + "TimeStamp," + "Token " +
					" FROM WAVE_Audit_LOG" + 
					" ORDER BY TimeStamp" ;
			
			// execute query
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());
			
			// prepare temp list to return
			List<WAVEAuditLogEntry> messageList = new ArrayList<WAVEAuditLogEntry>();
			
			// read result set records		
			if (result != null) {
				while(result.next()) {
					WAVEAuditLogEntry entry = new WAVEAuditLogEntry(connectionToSQL.getStringIntern(result.getString("zVMsystem")),
								connectionToSQL.getStringIntern(result.getString("WAVEuser")), 
								connectionToSQL.getStringIntern(result.getString("messageCode")), 
								connectionToSQL.getStringIntern(result.getString("Severity")), 
								connectionToSQL.getStringIntern(result.getString("Msg")), 
								result.getLong("TimeStamp"),
								connectionToSQL.getStringIntern(result.getString("Token"))) ;
					messageList.add(entry);
				}
				// results loaded 
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(messageList);
			} else {
				// nothing retrieved
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(null); 
			}
		} catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return(retObject) ;

	}

	
	// Returns one page of log entries matching the filters. The WHERE clause and its parameter
	// list come from getAuditWhereStatementForquery, then the ORDER BY and an optional LIMIT are
	// appended as text. Empty strings mean the filter is off. The filter strings and both limit
	// strings must be non-null, because the code calls length() or equals() on them.
	public UnifiedExternalReturnObject<List<WAVEAuditLogEntry>> getAuditEntries(String sysFilter,
																				String userFilter,
																				String typeFilter,
																				String tokenFilter, 
																				boolean showAPImsgs,
																				boolean showSchedulermsgs,
																				String fromFilter,
																				String toFilter,
																			    String logSortOrder,
																			    String greaterThan,
																			    String smallerThan,
																			    String limitStartRecord ,
																			    String limitRecordCounter) {
	
		UnifiedExternalReturnObject<List<WAVEAuditLogEntry>> retObject = new UnifiedExternalReturnObject<List<WAVEAuditLogEntry>> () ;
		
		ResultSet result = null; 
		// base select
		try {
			
			// Any value other than exactly DESC, including null, sorts ascending, so only the two
			// fixed keywords ever reach the SQL text.
			String sortOrder = "ASC" ;
			if (("DESC").equals(logSortOrder)) {
				sortOrder = "DESC" ;
			}
			
			// Entries are collected here before the query runs, so both the ok path and the
			// no-ResultSet path return a list; only an exception gives null.
			List<WAVEAuditLogEntry> retSet = new ArrayList<WAVEAuditLogEntry>() ;
			
			// prepare list of parameters to inject to the where 
			List<Object> parmList = new ArrayList<Object>(); 
			
			// prepare the common statement part
			String selectSQL="SELECT zVMsystem,WAVEuser,messageCode,Severity,Msg,TimeStamp,Token  FROM WAVE_Audit_LOG" ;
			
			// if user/message/system filter exists, added to the select statement
			
			selectSQL += getAuditWhereStatementForquery(sysFilter,
													    userFilter,
													    typeFilter,
													    tokenFilter, 
													    showAPImsgs,
													    showSchedulermsgs,
													    fromFilter,
													    toFilter,
													    logSortOrder,
													    greaterThan,
													    smallerThan,
													    parmList) ;
			
			// add the ordering
			selectSQL = selectSQL + "ORDER BY TimeStamp " + sortOrder + " " ; 
			
			
			// add the limit statement if set
			if ((!limitStartRecord.equals("")) || (!limitRecordCounter.equals(""))){
				// The limit pieces are numbers inserted into the text, not placeholders. Example:
				// start "20" and counter "10" give "LIMIT 20,10"; counter "10" alone gives "LIMIT
				// 10"; start "20" alone gives "LIMIT 20"; both empty adds no LIMIT.
				selectSQL = selectSQL + "LIMIT ";
			}
			if (!limitStartRecord.equals("")){
				// limitValue turns non-numeric input into a NumberFormatException, which the catch
				// below reports as return code 8 with null data.
				selectSQL = selectSQL + limitValue(limitStartRecord) ;
			}
			if(!limitRecordCounter.equals("")){
				if ((!limitStartRecord.equals(""))){
					selectSQL = selectSQL + "," ;
				}
				selectSQL = selectSQL + limitValue(limitRecordCounter) ;
			}
			// The statement now ends after the ORDER BY or LIMIT. Example with no filters set and
			// scheduler messages hidden: " WHERE (WAVEuser LIKE '%' && WAVEuser != ?) && 1=1 ORDER
			// BY TimeStamp ASC ;".
			selectSQL = selectSQL + ";" ;
					
			// execute query			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
						
			// read result set records			
			if (result != null) {	
				while(result.next()){
					// Each row's string columns pass through getStringIntern. The TimeStamp column
					// is read as a long millisecond value.
					retSet.add(new WAVEAuditLogEntry(connectionToSQL.getStringIntern(result.getString("zVMsystem")),
																connectionToSQL.getStringIntern(result.getString("WAVEuser")), 
																connectionToSQL.getStringIntern(result.getString("messageCode")), 
																connectionToSQL.getStringIntern(result.getString("Severity")), 
																connectionToSQL.getStringIntern(result.getString("Msg")), 
																result.getLong("TimeStamp"),
																connectionToSQL.getStringIntern(result.getString("Token")))) ;  			
				}
				// results loaded 
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retSet) ;
			} else {
				// nothing retrieved
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(retSet);
			}
	
		}catch(Exception e){			
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject ; 
		
	}

	
	
	// Counts the rows the same filters would select, so a caller can size pages for
	// getAuditEntries. The sort order is worked out but never used in the count SQL.
	public  UnifiedExternalReturnObject<Integer> getAuditEntriesSize(String sysFilter,
																	 String userFilter,
																	 String typeFilter,
																	 String tokenFilter, 
																	 boolean showAPImsgs,
																	 boolean showSchedulermsgs,
																	 String fromFilter,
																	 String toFilter,
																	 String logSortOrder,
																	 String greaterThan,
																	 String smallerThan) {
		
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> () ;
		ResultSet result = null; 
		try {
			
			String sortOrder = "ASC" ;
			if (("DESC").equals(logSortOrder)) {
				sortOrder = "DESC" ;
			}
			
			// prepare list of parameters to inject to the where 
			List<Object> parmList = new ArrayList<Object>(); 
			
			// prepare the common part of SQL statement
			String selectSQL= "SELECT count(*) FROM WAVE_Audit_LOG" ;
			
			// if user/message/system filter exists, added to the select statement

			selectSQL += getAuditWhereStatementForquery(sysFilter,
														userFilter,
														typeFilter,
														tokenFilter,
														showAPImsgs,
														showSchedulermsgs,
														fromFilter,
														toFilter,
														logSortOrder,
														greaterThan,
														smallerThan,
														parmList) ;			
			// No ORDER BY or LIMIT is added, because the count covers every matching row, not one
			// page.
			selectSQL = selectSQL + ";";				
			
			// execute query			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
						
			// read result set records			
			if (result != null && result.next()) {		
				// results loaded 
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				// count(*) always yields a single row, so the first column of the first row is the
				// total.
				retObject.setReturnData(result.getInt(1)) ;
				
			}else{
				// nothing retrieved
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				// -1 marks "no count available" on both the warning and the error path, which
				// keeps it distinct from a real count of 0.
				retObject.setReturnData(-1); 
			}
		
		}catch(Exception e){		
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(-1) ;

		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject ; 
	}
	
	
	
	// Builds the WHERE clause shared by the listing and the count, adding each bound value to
	// parmList in the same order its ? appears in the text. Conditions are joined with MySQL's &&.
	// Each optional clause either ends with "&& " or is followed by a clause that always appears,
	// so the text never ends with a dangling &&. The result ends with a space, so callers can
	// append ORDER BY or a semicolon directly.
	private String getAuditWhereStatementForquery (String sysFilter,
													String userFilter,
													String typeFilter,
													String tokenFilter, 
													boolean showAPImsgs,
													boolean showSchedulermsgs,
													String fromFilter,
													String toFilter,
													String logSortOrder,
													String greaterThan,
													String smallerThan,
													List<Object> parmList ){
		
		String selectSQL = " WHERE ";
		
		// The date filters are optional and come first, each ending in && so the mandatory user
		// clause can follow.
		if(fromFilter.length() > 0){
			// The date string is cast to DATETIME and turned into epoch seconds, then multiplied
			// by 1000 to compare with the millisecond TimeStamp column. The operator comes from
			// greaterThan and must pass the comparisonOperator whitelist, or an
			// IllegalArgumentException ends the query.
			selectSQL = selectSQL +"TimeStamp "+ comparisonOperator(greaterThan)+" UNIX_TIMESTAMP(CAST(? AS DATETIME))*1000 && ";
			parmList.add(fromFilter) ;
		}

		if(toFilter.length() > 0){

			selectSQL = selectSQL +"TimeStamp "+ comparisonOperator(smallerThan)+" UNIX_TIMESTAMP(CAST(? AS DATETIME))*1000 && ";
			parmList.add(toFilter) ;
		}
		
		// always add the user part as WHERE, so we don't need to deal with the selec of ANDs and ORs
		if (userFilter.length() > 0){
			// The user clause is always present and opens a parenthesis that the scheduler branch
			// closes, so it has to come before that branch.
			selectSQL = selectSQL +"(WAVEuser LIKE ? ";
			parmList.add(userFilter); 	
		} else {
			// With no user filter, LIKE '%' matches every non-null user while keeping the same
			// parenthesised shape.
			selectSQL = selectSQL +"(WAVEuser LIKE '%' "; 
		}
		
		if (!showSchedulermsgs) {
			// Hiding scheduler messages narrows the user match. Example: user "admin%" gives
			// (WAVEuser LIKE ? && WAVEuser != ?) with parameters admin% and WAVEBTSScheduler.
			selectSQL = selectSQL +"&& WAVEuser != ?) && ";
			parmList.add("WAVEBTSScheduler");
		} else {
			// Showing scheduler messages widens the match with OR, so scheduler rows appear even
			// when they fail the user pattern. Example: (WAVEuser LIKE ? || WAVEuser LIKE ?) with
			// admin% and WAVEBTSScheduler.
			selectSQL = selectSQL + "|| WAVEuser LIKE ?) && ";
			parmList.add("WAVEBTSScheduler");
		}
		if (!showAPImsgs) {
			String internalMsgCodes = ""; 
			// Internal codes come from WAVEAuditManager. One placeholder is added per code, so the
			// NOT IN list grows with the code list and keeps the parameter count equal to the
			// number of ? marks.
			List<String> codes = WAVEAuditManager.getInstance().getInternalMessageCodes() ;
			if (codes.isEmpty()) {
				// An empty list would produce "NOT IN ()", so it is rejected here. The exception
				// reaches the callers' catch and is reported as return code 8.
				throw new RuntimeException("The list of internal message codes is empty.");
			}
			for (String code : codes) {
				internalMsgCodes += "?," ;	
				parmList.add(code);
			}
			
			// Example: three codes give "?,?,?," before trimming and "?,?,?" after.
			internalMsgCodes = internalMsgCodes.substring(0,internalMsgCodes.length()-1); //remove the last comma
			selectSQL = selectSQL + "messageCode NOT IN ("+internalMsgCodes+") && ";
		}
		
		// if system name filter enabled
		if (sysFilter.length() > 0) {
			selectSQL += "zVMsystem LIKE ? && ";
			parmList.add(sysFilter) ;
		}
		// if token filter enabled
		if(tokenFilter.length()>0){
			// The token filter or 1=1 always closes the && chain left by the earlier clauses, so
			// the statement stays valid when every optional filter is empty.
			selectSQL += "Token LIKE ? ";
			parmList.add(tokenFilter);
		} else {
			selectSQL += "1=1 ";
		}
		// if type filter enabled
		if(typeFilter.length()>0){
			// The parameter is added before the text, but since this is the last clause its ? is
			// still last, matching the list order. REGEXP treats typeFilter as a regular
			// expression, so a value such as E|W matches either severity.
			parmList.add(typeFilter);
			selectSQL += "&& Severity REGEXP ? ";
		}
		return selectSQL;
	}
	
	// Accepts only the seven listed comparison operators after trimming and returns the trimmed
	// form. Example: " >= " becomes ">=", while "LIKE" throws IllegalArgumentException. This lets
	// the operator be spliced into the SQL text, where placeholders cannot stand for an operator.
	private static String comparisonOperator(String operator) {
		String op = operator.trim();
		if (op.equals("<") || op.equals("<=") || op.equals(">") || op.equals(">=")
				|| op.equals("=") || op.equals("<>") || op.equals("!=")) {
			return op;
		}
		throw new IllegalArgumentException("Unsupported comparison operator: " + operator);
	}
	
	// Parsing the value as a long and printing it back puts only a plain decimal number into the
	// LIMIT text. Example: " 007 " becomes "7".
	private static String limitValue(String value) {
		return Long.toString(Long.parseLong(value.trim()));
	}
	
	
	
	// Counts every log row with no filter. Like the filtered count, it uses -1 for the warning and
	// error results.
	public UnifiedExternalReturnObject<Integer> getAuditSize() {

		String selectSQL = "SELECT COUNT(*)  FROM WAVE_Audit_LOG" ;
		
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> () ;
		ResultSet result = null; 
		try {

			// execute SELECT and store returned ResultSet
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());
			
			// read result set
			if (result.next()){
				
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(result.getInt(1)) ;
		
			} else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(-1); 
			}
	
		} catch (Exception e){
			WAVEDebug.debugMsg(e);

			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(-1);

		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return (retObject);
	}

	
	
	// Inserts one log row stamped with the current time in milliseconds, then reads the row back
	// so the caller gets the stored entry. The reason code is GENERAL_RS_INSERT on both failure
	// paths, marking the insert as the failing step.
	public UnifiedExternalReturnObject<WAVEAuditLogEntry> writeAuditMessage(String zVMname, 
																			String WAVEuser, 
																			String code,
																			String msgType, 
																			String message,
																			String token) {
		
		UnifiedExternalReturnObject<WAVEAuditLogEntry> retObject = new UnifiedExternalReturnObject<WAVEAuditLogEntry> () ; 
		
		try {
			// prepare list of parameters to inject to the where 
			List<Object> parmList = new ArrayList<Object>(); 
			
			String insertSQL = "INSERT INTO WAVE_Audit_LOG"
					+ "(zVMsystem," + "WAVEuser," + "messageCode,"
					+ "Severity,Msg," + "TimeStamp," + "Token) " + " VALUES"
					+ "( ?,?,?,?,?,?,?) ";

			parmList.add(zVMname);
			parmList.add(WAVEuser);
			parmList.add(code);
			parmList.add(msgType);
			parmList.add(message);
			// The timestamp is taken here in Java, not by the database, so it uses the same
			// millisecond scale that the date filters and the dump compare against.
			parmList.add(getCurrentTimeStamp());// current system time is taken
												// automatically
			parmList.add(token);

			// process the query
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);

			//check the result
			if (InsertResult > 0) {
				// inserted successfully -- return the last inserted row.
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				// getLastMessage can return null, so a successful insert may still carry null data
				// with return code 0.
				retObject.setReturnData(getLastMessage(zVMname, WAVEuser, code,
						token));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			retObject.setReturnData(null);
		}
		return retObject;
		
	}
	
	// Finds the newest row matching system, user, code and token by sorting on TimeStamp
	// descending and taking one. It returns null when nothing matches or an exception is caught,
	// so the caller always gets a value and never an exception.
	private WAVEAuditLogEntry getLastMessage(String zVMname, String WAVEuser,
			String code, String token) {
		WAVEAuditLogEntry lastMessage = null;
		ResultSet result = null;
		try {
			// prepare list of parameters to inject to the where
			List<Object> parmList = new ArrayList<Object>();

			String selectSQL = "SELECT " + "zVMsystem," + "WAVEuser,"
					+ "messageCode," + "Severity,Msg," + "TimeStamp,"
					+ "Token " + " FROM WAVE_Audit_LOG "
					+ " WHERE zVMsystem = ? && " + "WAVEuser = ? && "
					+ "messageCode = ? && " + "Token = ? "
					+ " ORDER BY TimeStamp DESC " + " LIMIT 1";
			parmList.add(zVMname);
			parmList.add(WAVEuser);
			parmList.add(code);
			parmList.add(token);

			// execute query
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			// read result set records
			if (result != null && result.next()) {
				lastMessage = new WAVEAuditLogEntry(connectionToSQL.getStringIntern(result
								.getString("zVMsystem")), connectionToSQL.getStringIntern(result
								.getString("WAVEuser")), connectionToSQL.getStringIntern(result
								.getString("messageCode")), connectionToSQL.getStringIntern(result
								.getString("Severity")), connectionToSQL.getStringIntern(result
								.getString("Msg")), result.getLong("TimeStamp"),
								connectionToSQL.getStringIntern(result.getString("Token")));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return lastMessage;
	}

	
	

	// Returns the template codes whose group is in the given list, using one placeholder per
	// group. The check for an empty list runs before the try, so its RuntimeException reaches the
	// caller instead of becoming return code 8. A null list also throws there.
	public UnifiedExternalReturnObject<List<String>>  getAllInternalMessageCodes(List<String> groups) {
		UnifiedExternalReturnObject<List<String>>  retObject = new UnifiedExternalReturnObject<List<String>> () ; 
		
		if (groups.isEmpty()) {
			throw new RuntimeException("The list of internal message codes is empty.");
		}
		String groupsForSql = "";
		List<Object> groupParms = new ArrayList<Object>();
		for (String group : groups) {
			groupsForSql += "?," ;	
			groupParms.add(group);
		}
		
		// Trims the trailing comma. Example: groups A and B give "?,?," and then "?,?".
		groupsForSql = groupsForSql.substring(0,groupsForSql.length()-1); //remove the last comma

		ResultSet result = null;
		// base select
		try {
			// prepare the common statement part
			String selectSQL="SELECT WAVE_Message_Code FROM WAVE_Audit_Messages_Templates where WAVE_Message_Group in ("+groupsForSql+");"; 
			
			// execute query
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,groupParms);
			
			// prepare temp list to return
			List<String> codes = new ArrayList<String>() ;
			
			// read result set records		
			if(result != null) {
				// Codes come back in database order, with one entry per template row.
				while (result.next()) {
					codes.add(connectionToSQL.getStringIntern(result.getString("WAVE_Message_Code")));
				}
				// results loaded 
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(codes);
			} else {
				// nothing retrieved
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(codes);
			} 

		} catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null); 
		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		
		
		return retObject;
	}

	// Lists the distinct template groups. GROUP BY collapses repeated group names, so each group
	// appears once.
	public UnifiedExternalReturnObject<List<String>>  getAllAuditGroups() {
		UnifiedExternalReturnObject<List<String>>  retObject = new UnifiedExternalReturnObject<List<String>> () ; 
		
		ResultSet result = null; 
		// base select
		try {
			// prepare the common statement part
			String selectSQL = "SELECT WAVE_Message_Group FROM WAVE_Audit_Messages_Templates GROUP BY WAVE_Message_Group";
			
			// execute query
			WAVEDebug.debugMsg("SQL", "Dumping log:" + selectSQL, WAVEDebug.DEBUG_LVL_DEBUG);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,new ArrayList<Object>()); 
			
			// prepare temp list to return
			List<String> groups = new ArrayList<String>() ;
			
			// read result set records		
			if(result != null) {
				while (result.next()) {
					groups.add(connectionToSQL.getStringIntern(result.getString("WAVE_Message_Group")));
				}
				// results loaded 
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(groups);
			} else {
				// nothing retrieved
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(groups);
			} 

		} catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null); 
		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		
		
		return retObject;
	}
	
	
	// Uses the WAVE_AUDIT_DUMP_INTERVAL parameter, converted with WAVEconv.str2int, as the number
	// of days to keep, then delegates to the full method.
	public UnifiedExternalReturnObject<Integer> dumpWAVEAudit(String fileName, boolean shouldEmpty) {
		return dumpWAVEAudit(WAVEconv.str2int(WAVEParametersManager.getInstance()
				.getParameter("WAVE_AUDIT_DUMP_INTERVAL")), fileName, shouldEmpty);
	}
	

	// Archives log rows at least keepDays old to fileName and optionally deletes them. It runs
	// three statements in order: a count, a SELECT INTO OUTFILE and, when shouldEmpty is set, a
	// DELETE. All three share one cutoff value. The data is -1 on failure, 0 when nothing is
	// deleted, and the matching count once a delete runs.
	public UnifiedExternalReturnObject<Integer> dumpWAVEAudit(int keepDays, String fileName, boolean shouldEmpty) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		// A negative day count is rejected before any SQL runs. Zero is accepted and makes the
		// cutoff the current moment.
		if (keepDays < 0) {
			retObject.setReturnCode(ConnectionToSQLWAVEAudit.GENERAL_RC_ERROR, ConnectionToSQLWAVEAudit.GENERAL_RS_OK);
			retObject.setReturnData(-1);
			return retObject;
		}
		
		ResultSet result = null;
		// One shared table-and-condition fragment keeps the count, export and delete aimed at the
		// same rows.
		String tmpSelect = "WAVE_Audit_LOG WHERE TimeStamp <=  ?";
		String querySQLCount = "SELECT COUNT(*) FROM " + tmpSelect;
		// The exported time column pairs FROM_UNIXTIME on whole seconds with characters 11 to 13
		// of the millisecond value as the fraction. Example: 1000000000123 yields the formatted
		// seconds plus ".123". INTO OUTFILE ? binds the target file name as a parameter.
		String populateSQL = "SELECT " + "zVMsystem," 
								+ "WAVEuser,"
								+ "messageCode," 
								+ "Severity,"
								+ "Msg," 
								+ "CONCAT(FROM_UNIXTIME(TimeStamp/1000, '%Y-%m-%d %H:%i:%s'),'.',"
								+ "CONVERT(SUBSTR(TimeStamp,11,3) USING UTF8))," 
								+ "Token " 
								+ "FROM " + tmpSelect + " INTO OUTFILE ?";
		String deleteSQL = "DELETE FROM " + tmpSelect;
		// The time is read once, so the cutoff stays the same across all three statements even if
		// they run slowly.
		long currTime = getCurrentTimeStamp();

		// The cast to long comes before the multiplication, so the product cannot overflow int.
		// Example: 30 days gives 30 * 86,400,000 = 2,592,000,000, which is larger than the int
		// maximum.
		long keepMiliSeconds = (long) keepDays * 1000 * 60 * 60 * 24; 

		try {
			// we should first get the number of records to delete
			List<Object> parmList = new ArrayList<Object>();
			// Cutoff = now minus the keep period. Rows with TimeStamp at or below it are selected.
			parmList.add((currTime - keepMiliSeconds));

			// execute the query
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(querySQLCount, parmList);
			
			if (result == null) {
				retObject.setReturnCode(ConnectionToSQLWAVEAudit.GENERAL_RC_ERROR, ConnectionToSQLWAVEAudit.GENERAL_RS_OK);
				retObject.setReturnData(-1);
				return retObject;
			}
			
			int matchingRecords = 0;
			// we know that in an output of count, the first column contains the
			// number of records
			if (result.next()) {
				// count(*) returns one row whose first column holds the total. If no row comes
				// back, the count stays 0 and nothing is exported.
				int columnIndexForCountOutput = 1;
				// get the count output
				matchingRecords = result.getInt(columnIndexForCountOutput);
			}

			// close current connection before running the next statement
			connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

			// if we have records to delete: dump them and remove
			if (matchingRecords > 0) {
				// dump records to file
				parmList.clear();
				// The list is cleared and refilled because the export takes two parameters in
				// order, the cutoff and then the file name.
				parmList.add((currTime - keepMiliSeconds));
				parmList.add(fileName);

				result = connectionToSQL.getInstance()
						.executeGeneralQueryNoCache(populateSQL, parmList);
				// A failed export returns before the delete, so rows are never removed unless they
				// were first written out.
				if (result == null) {
					retObject.setReturnCode(ConnectionToSQLWAVEAudit.GENERAL_RC_WARNING, ConnectionToSQLWAVEAudit.GENERAL_RS_OK);
					retObject.setReturnData(-1);
					return retObject;
				}
				// Without shouldEmpty, a successful export is reported as ok with data 0, since
				// nothing was deleted.
				retObject.setReturnCode(ConnectionToSQLWAVEAudit.GENERAL_RC_OK, ConnectionToSQLWAVEAudit.GENERAL_RS_OK);
				retObject.setReturnData(0);
				
				
				if(shouldEmpty) {
					// now we can remove previous results (older than given days)
					parmList.clear();
					parmList.add((currTime - keepMiliSeconds));
					int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
					// Any deleted row counts as success. The data is the count taken before the
					// export, not the delete's own row count.
					if (res > 0) {
						retObject.setReturnCode(ConnectionToSQLWAVEAudit.GENERAL_RC_OK, ConnectionToSQLWAVEAudit.GENERAL_RS_OK);
						retObject.setReturnData(matchingRecords);
					} else {
						// If the delete removes nothing after a successful export, the result is
						// an error with reason GENERAL_RS_DELETE, but the count is still returned.
						retObject.setReturnCode(ConnectionToSQLWAVEAudit.GENERAL_RC_ERROR, ConnectionToSQLWAVEAudit.GENERAL_RS_DELETE);
						retObject.setReturnData(matchingRecords);
					}
				}
			} else {
				// No rows older than the cutoff is a warning with 0, and no file is written.
				retObject.setReturnCode(ConnectionToSQLWAVEAudit.GENERAL_RC_WARNING, ConnectionToSQLWAVEAudit.GENERAL_RS_OK);
				retObject.setReturnData(0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			// Every caught exception is tagged as a delete-stage error, whichever of the three
			// statements threw it.
			retObject.setReturnCode(ConnectionToSQLWAVEAudit.GENERAL_RC_ERROR, ConnectionToSQLWAVEAudit.GENERAL_RS_DELETE);
			retObject.setReturnData(-1);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	// Current time in epoch milliseconds, the unit used for every TimeStamp value stored or
	// compared in this class.
	private long getCurrentTimeStamp(){
		return Calendar.getInstance().getTimeInMillis(); 
	}
}
