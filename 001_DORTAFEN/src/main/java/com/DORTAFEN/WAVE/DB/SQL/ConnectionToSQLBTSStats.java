/*
 * Reads and writes per-request run statistics in BTS_Request_Statistics_Table, and totals the
 * outcomes of requests whose workunits were started by "WAVEBTSScheduler", through one lazily
 * built shared instance. Every method borrows the shared connectionToSQL instance for server time,
 * parameterised SQL and result-set cleanup. Each wraps its outcome in a
 * UnifiedExternalReturnObject whose data is null or false, and whose first code is
 * GENERAL_RC_ERROR, on failure; exceptions raised inside each try block are logged through
 * WAVEDebug rather than thrown. Statistics rows travel as maps under "RequestStat..." keys, built
 * the same way by the row reader and by the insert, so a freshly added entry can sit beside loaded
 * ones. Workunit totals come in a row-by-row counting form and a GROUP BY form with matching
 * result shapes.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public final class ConnectionToSQLBTSStats {
	/**
	 * Statement-kind codes spaced four apart: SELECT 0, INSERT 4, UPDATE 8, DELETE 12.
	 */
	protected static final int GENERAL_RS_SELECT = 0;
	protected static final int GENERAL_RS_INSERT = GENERAL_RS_SELECT + 4;
	protected static final int GENERAL_RS_UPDATE = GENERAL_RS_INSERT + 4;
	protected static final int GENERAL_RS_DELETE = GENERAL_RS_UPDATE + 4;
	/**
	 * GENERAL_RS_OK is the value an update's returned count must exceed to count as success; the
	 * RC values are the codes handed to setReturnCode.
	 */
	protected static final int GENERAL_RS_OK = 0;
	protected static final int GENERAL_RC_OK = 0;
	protected static final int GENERAL_RC_WARNING = 4;
	protected static final int GENERAL_RC_ERROR = 8;
	
	/**
	 * Marked volatile so the double-checked test in getInstance sees a fully built instance
	 * published by another thread.
	 */
	private static volatile ConnectionToSQLBTSStats me;
	
	private ConnectionToSQLBTSStats() {
		//We want to ensure that our connectionToSQL is ready to go, so instantiate it immediately
		connectionToSQL.getInstance();
	} // ConnectionToSQLBTSStats
	
	/**
	 * Double-checked locking: the unlocked null test keeps later calls cheap, and the second test
	 * inside the class lock stops two threads that both saw null from each building an instance.
	 */
	public static ConnectionToSQLBTSStats getInstance() {
		if (me == null) {
			synchronized (ConnectionToSQLBTSStats.class) {
				if (me == null) {
					me = new ConnectionToSQLBTSStats();
				}
			}
		}
		return me;
	}
	

	// BTS_Request_Statistics_Table,
	public UnifiedExternalReturnObject<String> updateBTSStatisticsEntry(long statID, long newErrCount, long newRunCount, boolean tempIgnoreStatus) {
		// Writes new counters for one statistics row and returns the server time string stored as
		// the run time, or null on failure. When newErrCount is above zero, the error counter,
		// last-error time and temporary-ignore flag are written too. With zero or fewer errors
		// only Run_Count and Last_Run change, so tempIgnoreStatus is not applied and the stored
		// error values stay as they were.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		try {
			String selectSQL;
			List<Object> parmList = new ArrayList<Object>();
			// Fetched once so Last_Run and Last_Error get the same value and the caller receives
			// exactly what was stored.
			String time = connectionToSQL.getInstance().getServerTime("NOW").getReturnData();
			
			if (newErrCount > 0) {
				// Run_Count,Error_Count,Last_Run,Last_Error,
				selectSQL = "UPDATE BTS_Request_Statistics_Table SET Run_Count=?,Error_Count=?,Last_Run=?,Last_Error=?,Temporary_Ignore=?  WHERE Entry_ID=?";
				// Parameter order must match the placeholders: run count, error count, time twice,
				// ignore flag, then the Entry_ID for the WHERE clause.
				parmList.add(newRunCount);
				parmList.add(newErrCount);
				parmList.add(time);
				parmList.add(time);
				parmList.add(tempIgnoreStatus);
				parmList.add(statID);
			} // if (newErrCount>0)
			else {
				// Run_Count,Last_Run,
				selectSQL = "UPDATE BTS_Request_Statistics_Table SET Run_Count=?,Last_Run=?  WHERE Entry_ID=?";
				// Three parameters for the shorter statement, e.g. newRunCount 5 binds 5, then the
				// time, then statID.
				parmList.add(newRunCount);
				parmList.add(time);
				parmList.add(statID);
			} // else if (newErrCount>0)

			int result = connectionToSQL.getInstance().executeGeneralUpdate(selectSQL, parmList);
			
			// A return of 0 or less from executeGeneralUpdate is reported as an error with null
			// data.
			if (result > GENERAL_RS_OK) {
				retObject.setReturnData(time);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_OK);
			} // if (result>GENERAL_RS_OK)
			else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			} // else if (result>GENERAL_RS_OK)
		} // try
		catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
		} // catch (Exception e)
		return retObject;
	} // updateBTSStatisticsEntry
	
	/**
	 * Loads every statistics row into a list of maps, one map per row keyed RequestStatID through
	 * RequestStatTempIgnore. An empty table gives an empty list with an OK code, while a null
	 * result set gives null data and an error code.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllPropertiesForBTSStatistics() {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result = null;
		try {
			// Entry_ID,Request_Initiator,Request_Type,Request_Parameters,Run_Count,Error_Count,Last_Run,Last_Error,Last_Reset,Permanent_Ignore,Temporary_Ignore
			String selectSQL = "SELECT Entry_ID,Request_Initiator,Request_Type,Request_Parameters,Run_Count,Error_Count,Last_Run,Last_Error,Last_Reset,Permanent_Ignore,Temporary_Ignore  FROM BTS_Request_Statistics_Table";
			List<Object> parmList = new ArrayList<Object>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				List<HashMap<String, Object>> retLst = new ArrayList<HashMap<String, Object>>();
				while (result.next()) {
					int i = 0;

					// Metadata only sizes the map; the values below are read by position, not by
					// column name.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();

					// A capacity one above the column count, with load factor 1, lets the eleven
					// entries go in without the map resizing.
					HashMap<String, Object> statMap = new HashMap<String, Object>(columnsNumber + 1, 1);

					// RequestStatID,RequestStatInit,RequestStatType,RequestStatParms,RequestStatRunCount,RequestStatErrCount,
					i++;
					statMap.put("RequestStatID", result.getLong(i));
					i++;
					statMap.put("RequestStatInit", (connectionToSQL.getStringIntern(result.getString(i))));
					i++;
					statMap.put("RequestStatType", (connectionToSQL.getStringIntern(result.getString(i))));
					i++;
					statMap.put("RequestStatParms", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					statMap.put("RequestStatRunCount", result.getLong(i));
					i++;
					statMap.put("RequestStatErrCount", result.getLong(i));

					// RequestStatLastRun,RequestStatLastErr,RequestStatLastReset,RequestStatPermIgnore,RequestStatTempIgnore
					i++;
					statMap.put("RequestStatLastRun", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					statMap.put("RequestStatLastErr", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					statMap.put("RequestStatLastReset", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					// Both ignore flags are read as booleans, matching the Boolean values the
					// insert path puts in its map.
					statMap.put("RequestStatPermIgnore", result.getBoolean(i));
					i++;
					statMap.put("RequestStatTempIgnore", result.getBoolean(i));
					retLst.add(statMap);
				} // while (result.next()) {

				retObject.setReturnData(retLst);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_OK);
			} // if (result != null) {}
			else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			} // if (result != null) {}else {}
		} // try {}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);

			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
		} // catch (Exception e) {}
		// Runs after both success and failure, so the result set, its statement and its connection
		// are handed back on every path that leaves the try block.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	} // getAllPropertiesForBTSStatistics
	
	/**
	 * Convenience overload that passes a null transaction connection.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> addNewStatisticsForRequestAndParameters(String reqType, String reqParms) {
		return addNewStatisticsForRequestAndParameters(reqType, reqParms, null);
	} // addNewStatisticsForRequestAndParameters
	
	/**
	 * Inserts a new statistics row for scheduler-initiated requests and returns a map shaped like
	 * those from getAllPropertiesForBTSStatistics, so callers can hold it without reloading. A
	 * null reqParms throws inside the try and comes back as null data with an error code.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> addNewStatisticsForRequestAndParameters(String reqType, String reqParms, Connection transactionConn) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
		List<Integer> result = null;
		try {
			// Request_Initiator,Request_Type,Request_Parameters,Last_Reset
			String updateSQL = "INSERT INTO BTS_Request_Statistics_Table (Request_Initiator,Request_Type,Request_Parameters,Last_Reset) VALUES (?,?,?,?)";
			
			// Server time is stored as Last_Reset and copied into the returned map under
			// RequestStatLastReset.
			String time = connectionToSQL.getInstance().getServerTime("NOW").getReturnData();
			
			List<Object> parmList = new ArrayList<Object>();
			parmList.add("WAVEBTSScheduler");
			parmList.add(reqType);
			// Trimmed here and again in the map so stored and returned parameters agree, e.g. "
			// a=1 " becomes "a=1".
			parmList.add(reqParms.trim());			
			parmList.add(time);
			// The call returns the generated keys, and the first one becomes the new Entry_ID;
			// transactionConn is passed through unchanged.
			result = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(updateSQL, parmList, false, transactionConn);
			
			// A null or empty key list is treated as a failed insert.
			if ((result != null) && (result.size() > 0)) {
				HashMap<String, Object> statMap = new HashMap<String, Object>(12, 1);
				// The Integer key is widened to a Long so RequestStatID has the same type as ids
				// read with getLong in the row reader.
				statMap.put("RequestStatID", new Long(result.get(0)));
				statMap.put("RequestStatInit", "WAVEBTSScheduler");
				statMap.put("RequestStatType", reqType);
				statMap.put("RequestStatParms", reqParms.trim());
				// Counters start at zero, and never-run times use the same all-zero timestamp that
				// resetStatsByBTSStatisticsID writes.
				statMap.put("RequestStatRunCount", new Long(0));
				statMap.put("RequestStatErrCount", new Long(0));
				statMap.put("RequestStatLastRun", "0000-00-00 00:00:00");
				statMap.put("RequestStatLastErr", "0000-00-00 00:00:00");
				statMap.put("RequestStatLastReset",  time);
				statMap.put("RequestStatPermIgnore", new Boolean(false));
				statMap.put("RequestStatTempIgnore", new Boolean(false));
				retObject.setReturnData(statMap);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_OK);
			} // if ((result != null) && (result.size() > 0)) {
			else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			} // else {} if ((result != null) && (result.size() > 0)) {
		} // try {
		catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
		} // catch (Exception e) {
		return retObject;
	} // addNewStatisticsForRequestAndParameters
	
	/**
	 * Clears one row's counters, times and both ignore flags, stamps Last_Reset with the current
	 * server time, and returns that time on success.
	 */
	public UnifiedExternalReturnObject<String> resetStatsByBTSStatisticsID(long statID) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		// This call sits outside the try, so an exception from it reaches the caller rather than
		// becoming an error return.
		String time = connectionToSQL.getInstance().getServerTime("NOW").getReturnData();
		try {
			// Run_Count,Error_Count,Last_Run,Last_Error,Last_Reset,Temporary_Ignore,Permanent_Ignore
			String selectSQL = "UPDATE BTS_Request_Statistics_Table SET Run_Count=?,Error_Count=?,Last_Run=?,Last_Error=?,Last_Reset=?,Temporary_Ignore=?,Permanent_Ignore=? WHERE Entry_ID=?";
			List<Object> parmList = new ArrayList<Object>();
			// Eight parameters: zero run and error counts, zero timestamps for last run and last
			// error, the reset time, both ignore flags as 0, then the Entry_ID.
			parmList.add(0);
			parmList.add(0);
			parmList.add("0000-00-00 00:00:00");
			parmList.add("0000-00-00 00:00:00");
			parmList.add(time);
			parmList.add(0);
			parmList.add(0);
			parmList.add(statID);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(selectSQL, parmList);
			if (result > GENERAL_RS_OK) {
				retObject.setReturnData(time);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_OK);
			} // if (result > GENERAL_RS_OK)
			else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			} // else if (result > GENERAL_RS_OK)
		} // try {}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
		} // catch (Exception e) {}
		return retObject;
	} // resetStatsByBTSStatisticsID
	
	/**
	 * Sets only Temporary_Ignore; the Boolean data mirrors the code, true on success and false on
	 * failure or exception.
	 */
	public UnifiedExternalReturnObject<Boolean> setTempIgnored(long statID, boolean isTempIgnored) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			// Temporary_Ignore
			String selectSQL = "UPDATE BTS_Request_Statistics_Table SET Temporary_Ignore=?  WHERE Entry_ID=?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(isTempIgnored);
			parmList.add(statID);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(selectSQL, parmList);
			if (result > GENERAL_RS_OK) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_OK);
			} // if (result > GENERAL_RS_OK)
			else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			} // else if (result > GENERAL_RS_OK)
		} // try {}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
		} // catch (Exception e) {}
		return retObject;
	} // setTempIgnored
	
	/**
	 * Setting the permanent flag also writes false to the temporary one, so calls with either true
	 * or false leave Temporary_Ignore false.
	 */
	public UnifiedExternalReturnObject<Boolean> setPermanentIgnored(long statID, boolean isPermIgnored) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			String selectSQL = "UPDATE BTS_Request_Statistics_Table SET Permanent_Ignore=?,Temporary_Ignore=?  WHERE Entry_ID=?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(isPermIgnored);
			parmList.add(false);
			parmList.add(statID);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(selectSQL, parmList);
			if (result > GENERAL_RS_OK) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_OK);
			} // if (result > GENERAL_RS_OK)
			else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			} // else if (result > GENERAL_RS_OK)
		} // try {}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
		} // catch (Exception e) {}
		return retObject;
	} // setPermanentIgnored
	
	/**
	 * Returns every Entry_ID in ascending order; an empty table yields an empty list with an OK
	 * code.
	 */
	public UnifiedExternalReturnObject<List<Long>> getAllBTSStatisticsIds() {
		UnifiedExternalReturnObject<List<Long>> retObject = new UnifiedExternalReturnObject<List<Long>>();
		ResultSet result = null;
		try {
			String selectSQL = "SELECT Entry_ID  FROM BTS_Request_Statistics_Table ORDER BY Entry_ID";
			List<Object> parmList = new ArrayList<Object>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				List<Long> retLst = new ArrayList<Long>();
				while (result.next()) {
					int i = 0;

					// Entry_ID
					i++;
					retLst.add(result.getLong(i));
				} // while (result.next()) {

				retObject.setReturnData(retLst);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_OK);
			} // if (result != null) {}
			else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			} // if (result != null) {}else {}
		} // try {}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);

			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
		} // catch (Exception e) {}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	} // getAllBTSStatisticsIds


	
	/**
	 * Counts finished requests of one class and parameter string among workunits initiated by
	 * "WAVEBTSScheduler", returning RequestStatTotDBRun and RequestStatTotDBErr as Long values.
	 * Every joined row adds one run and any nonzero Request_Final_RC adds one error, so final
	 * codes 0, 4, 0 give runs 3 and errors 1. No matching rows gives 0 and 0.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getInternalBTSWorkunitEndStatusMap(String requestName, String requestParams) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
		ResultSet result = null;
		try {
			String selectSQL = "SELECT t1.Request_Final_RC FROM BTS_Request_Table as t1, BTS_Workunit_Table as t2 " 
					 		+" WHERE t1.Request_Class = ? && t1.Request_Parameters = ? && t2.Workunit_Initiator = ? && t1.Request_Workunit_AutoKey = t2.Workunit_AutoKEY" + " ORDER BY t1.Request_Class";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(requestName);
			// A nonempty parameter string is matched with a leading newline, e.g. "a=1" is bound
			// as "\na=1". An empty string is bound unchanged, and a null one throws and comes back
			// as an error.
			if (requestParams.length() > 0) {
				requestParams = "\n" + requestParams;
			}
			parmList.add(requestParams);
			parmList.add("WAVEBTSScheduler");
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				// Capacity 3 with load factor 1 holds the two totals.
				HashMap<String, Object> retMap = new HashMap<String, Object>(3, 1);

				long currCount = 0;
				long currErrCount = 0;

				while (result.next()) {

					// Request_Final_RC
                    Integer currReqRC = result.getInt(1);
                    currCount++;
                    if(currReqRC!=0){
                        currErrCount ++;
                    }
				} // while (result.next()) {

				//Record in the map the totals we got from the completed Workunits for these input parameters.
				retMap.put("RequestStatTotDBRun", currCount);
				retMap.put("RequestStatTotDBErr", currErrCount);
				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_OK);
			} // if (result != null) {}
			else {
				// Failure paths here pass GENERAL_RC_ERROR as the first code and GENERAL_RC_OK as
				// the second.
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_OK);
			} // if (result != null) {}else {}
		} // try {}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_OK);
		} // catch (Exception e) {}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	} // getInternalBTSWorkunitEndStatusMap
	
    //This function counts the Initiator == "WAVEBTSScheduler" Requests with the given name and parameters, giving how many times
    // they were processed, and how many times they were returned in error.
    public UnifiedExternalReturnObject<HashMap<String, Object>> getInternalBTSWorkunitEndStatusMapUsingGroupBY(String requestName, String requestParams) {
        // Produces the same two map keys as getInternalBTSWorkunitEndStatusMap, but the database
        // does the counting.
        UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();

        ResultSet result = null;
        try {
			// The six leading placeholders are bound as 0,1,0 and 0,1,0. The first sum adds 1 for
			// each row with Request_Final_RC at least 0, and the second adds 1 for each row above
			// 0, so codes 0, 4, 0 give 3 and 1.
			String selectSQL = "SELECT sum(if(Request_Final_RC >= ?,?,?)),sum(if(Request_Final_RC > ?,?,?))" + 
					 "  FROM BTS_Request_Table as t1, BTS_Workunit_Table as t2 " 
					 		+" WHERE t1.Request_Class = ? && t1.Request_Parameters = ? && t2.Workunit_Initiator = ? && t1.Request_Workunit_AutoKey = t2.Workunit_AutoKEY" + " GROUP BY t1.Request_Class, t1.Request_Parameters";
			List<Object> parmList = new ArrayList<Object>();
			// Binding order follows the placeholders: the two if() triples, then class, parameters
			// and initiator.
			parmList.add(0);
			parmList.add(1);
			parmList.add(0);
			parmList.add(0);
			parmList.add(1);
			parmList.add(0);
			parmList.add(requestName);
			// Same newline prefix as the row-counting variant, so both query identical
			// Request_Parameters values.
			if (requestParams.length() > 0) {
				requestParams = "\n" + requestParams;
			}
			parmList.add(requestParams);
			parmList.add("WAVEBTSScheduler");
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            if (result != null) {

				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();

				long totalCount=0, errorCount=0;
				HashMap<String, Object> retMap = new HashMap<String, Object>(columnsNumber + 1, 1);
                  // With class and parameters fixed, the GROUP BY yields at most one row, so only
                  // the first is read.
                  if (result.next()) {
					int i = 0;
					totalCount = result.getLong(++i);
					errorCount = result.getLong(++i);
					//Record in the map the totals we got from the completed Workunits for these input parameters.
					retMap.put("RequestStatTotDBRun", totalCount);
					retMap.put("RequestStatTotDBErr", errorCount);
					retObject.setReturnData(retMap);
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_OK);
                  } else {
					// No completed requests found: record zero totals.
					retMap.put("RequestStatTotDBRun", 0L);
					retMap.put("RequestStatTotDBErr", 0L);
					retObject.setReturnData(retMap);
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_OK);
				  }
            } // if (result != null) {}
            else {
                retObject.setReturnData(null);
                retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_OK);
            } // if (result != null) {}else {}
        } // try {}
        catch (Exception e) {
            WAVEDebug.debugMsg(e);

            retObject.setReturnData(null);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_OK);
        } // catch (Exception e) {}
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    } // getInternalBTSWorkunitEndStatusMapUsingGroupBY




	// This function will get all Initiator == "WAVEBTSScheduler" Requests, and create a collated map of how many times
	// they were processed, and how many times they were returned in error.
	public UnifiedExternalReturnObject<HashMap<String, String>> getAllInternalBTSWorkunitEndStatusMap() {
		// Collects totals for every class and parameter pair initiated by "WAVEBTSScheduler" into
		// a map from "class;parameters", each part trimmed, to "runs;errors" strings.
		UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();

		ResultSet result = null;
		try {
			// Sorting by class then parameters places rows of one pair next to each other, which
			// the running totals below rely on.
			String selectSQL = "SELECT t1.Request_Class,t1.Request_Parameters,t1.Request_Final_RC FROM BTS_Request_Table as t1, BTS_Workunit_Table as t2 "
					+ " WHERE t2.Workunit_Initiator = ? && t1.Request_Workunit_AutoKey = t2.Workunit_AutoKEY" + " ORDER BY t1.Request_Class, t1.Request_Parameters";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add("WAVEBTSScheduler");
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				HashMap<String, String> retMap = new HashMap<String, String>(3, 1);

				String newKey;
				// currKey stays null until the first row, so nothing is flushed before any totals
				// exist.
				String currKey = null;

				long currCount = 0;
				long currErrCount = 0;

				while (result.next()) {

					// Request_Class,Request_Parameters,Request_Final_RC
                    String currReqName= connectionToSQL.getStringIntern(result.getString(1));
                    String currReqParms=connectionToSQL.getStringIntern(result.getString(2));
                    Integer currReqRC = result.getInt(3);
                    // Trimming drops a leading newline from stored parameters, so keys carry the
                    // bare parameter text.
                    newKey = currReqName.trim() + ";" + currReqParms.trim();
                    // On a key change the finished pair's totals are stored and the counters
                    // restart; e.g. rows (A,p,0), (A,p,8), (B,q,0) store "A;p" as "2;1" when B
                    // arrives.
                    if (!newKey.equals(currKey)) {
                        //Record in the map the totals we got from the completed Workunits for these input parameters.
                    	if (currKey != null) {
                    		retMap.put(currKey, currCount+";"+currErrCount);
                    	}
                    	currKey=newKey;
                    	currCount=0;
                    	currErrCount =0;
                    }
                    currCount++;
                    if(currReqRC!=0){
                        currErrCount ++;
                    }				
				} // while (result.next()) {

				// The last pair has no following key change, so it is flushed here; an empty
				// result leaves the map empty.
				if (currKey != null) {
					retMap.put(currKey, currCount+";"+currErrCount);
				}
				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_OK);
			} // if (result != null) {}
			else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_OK);
			} // if (result != null) {}else {}
		} // try {}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);

			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_OK);
		} // catch (Exception e) {}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	} // getAllInternalBTSWorkunitEndStatusMap

	
	/**
	 * Builds the same "class;parameters" to "runs;errors" map as
	 * getAllInternalBTSWorkunitEndStatusMap, with the database summing per group instead of a loop
	 * tracking key changes, so row order does not matter.
	 */
	public UnifiedExternalReturnObject<HashMap<String, String>> getAllInternalBTSWorkunitEndStatusMapUsingGroupBY() {
		UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();

		ResultSet result = null;
		try {
			// Uses the same 0,1,0 bindings as the single-pair variant: runs count rows with
			// Request_Final_RC at least 0, errors count rows above 0.
			String selectSQL = "SELECT t1.Request_Class,t1.Request_Parameters,sum(if(Request_Final_RC >= ?,?,?)),sum(if(Request_Final_RC > ?,?,?))" + 
					 "  FROM BTS_Request_Table as t1, BTS_Workunit_Table as t2 " 
					 		+" WHERE t2.Workunit_Initiator = ? && t1.Request_Workunit_AutoKey = t2.Workunit_AutoKEY" + " GROUP BY t1.Request_Class, t1.Request_Parameters";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(0);
			parmList.add(1);
			parmList.add(0);
			parmList.add(0);
			parmList.add(1);
			parmList.add(0);
			parmList.add("WAVEBTSScheduler");
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {

				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();

				// Sized from the column count, not the number of groups; the map grows as more
				// groups are put.
				HashMap<String, String> retMap = new HashMap<String, String>(columnsNumber + 1, 1);

				while (result.next()) {
					int i = 0;
					String currReqName= connectionToSQL.getStringIntern(result.getString(++i));
					String currReqParms=connectionToSQL.getStringIntern(result.getString(++i));
					long totalCount = result.getLong(++i);
					long errorCount = result.getLong(++i);
					// Key built exactly as in the row-counting variant, e.g. class "A" with
					// parameters "\np" gives "A;p", mapped to a value such as "2;1".
					String newKey = currReqName.trim() + ";" + currReqParms.trim();
					retMap.put(newKey, totalCount+";"+errorCount);
				} // while (result.next()) {

				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_OK);
			} // if (result != null) {}
			else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_OK);
			} // if (result != null) {}else {}
		} // try {}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);

			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_OK);
		} // catch (Exception e) {}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	} // getAllInternalBTSWorkunitEndStatusMapUsingGroupBY

} // ConnectionToSQLBTSStats
