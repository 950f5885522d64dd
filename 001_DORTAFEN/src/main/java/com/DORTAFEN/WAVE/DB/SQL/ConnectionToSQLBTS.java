/*
 * Data access for a batch scheduling store. One shared instance turns each call into a single SQL
 * statement with ? placeholders, fills a parameter list in the exact order the placeholders
 * appear, and hands both to the connectionToSQL instance. The statements cover schedule entries,
 * requests, workunits, COR entries and an active COR log. Requests link to workunits through
 * Request_Workunit_AutoKey, and COR entries link to requests through COR_Entry_Request_ID. Each
 * outcome is wrapped in a UnifiedExternalReturnObject that carries a return code (0 OK, 4 warning,
 * 8 error), a reason code and the data. Query methods copy rows into HashMaps keyed by column
 * name, then pass their ResultSet to closeResultSetStatementAndConnection. The singleton reference
 * is the only state kept in Java.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class is final and its constructor is private, so getInstance is the only way to get an
 * instance. Apart from the singleton reference, every method works only on locals and the
 * database.
 */
@Copyright("Licensed Materials - Property of Example Corp. All Rights Reserved.")
final public class ConnectionToSQLBTS {

	/**
	 * Reason codes go in the second argument of setReturnCode, one per statement kind. SELECT has
	 * the same value, 0, as GENERAL_RS_OK. A reason of 0 on its own therefore cannot tell a
	 * successful call from a failed select, so the return code must be read with it.
	 */
	protected final static int GENERAL_RS_SELECT = 0;
	/**
	 * Value 4 is also the value of GENERAL_RC_WARNING. The two belong to different arguments of
	 * setReturnCode, so swapping the arguments would still compile but would report the wrong
	 * meaning.
	 */
	protected final static int GENERAL_RS_INSERT = 4;
	protected final static int GENERAL_RS_UPDATE = 8;
	protected final static int GENERAL_RS_DELETE = 12;
	/**
	 * Success paths of updates, deletes and inserts of schedule and COR rows report this reason.
	 * Most selects report GENERAL_RS_SELECT instead, which has the same value.
	 */
	protected final static int GENERAL_RS_OK = 0;
	/**
	 * Return codes go in the first argument of setReturnCode and rise in severity in steps of 4.
	 * In most methods a warning means the statement ran but matched or changed no rows. An error
	 * means an exception was caught or the result could not be used.
	 */
	protected final static int GENERAL_RC_OK=0;
	protected final static int GENERAL_RC_WARNING=4;
	protected final static int GENERAL_RC_ERROR=8;
	
	//single instance
	private static volatile ConnectionToSQLBTS me;

	
	/**
	 * Instances can only be made through getInstance. Calling connectionToSQL.getInstance() here
	 * means the shared connection holder exists before any method of this class runs.
	 */
	private ConnectionToSQLBTS() {
		// make sure the shared SQL connection instance exists
		connectionToSQL.getInstance();
	}
	
	/**
	 * Lazy double-checked locking. The first read takes no lock, so later calls stay lock-free.
	 * The second check, inside the class lock, stops two threads that both saw null from each
	 * building an instance. The volatile field makes the fully built object visible to threads
	 * that never take the lock.
	 */
	public static ConnectionToSQLBTS getInstance(){
		if(me == null){	// First check without locking
			synchronized(ConnectionToSQLBTS.class) {
				if(me == null){	// Second check with locking
					me = new ConnectionToSQLBTS();
				}
			}
		}

		return me;
	}
	
	
	/**
	 * Reads every row of the schedule table, unfiltered and in whatever order the database returns
	 * them. Each row becomes a map keyed by the eight selected column names. The request status is
	 * read with getInt and the other seven columns as strings. A null ResultSet gives an empty
	 * list with OK. An exception is logged through WAVEDebug and gives ERROR with the SELECT
	 * reason and null data.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getBTSSchedule(){
		
		 UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		 
		// The column order here fixes the positional indexes in the get calls below, so adding or
		// moving a column means renumbering every get. The last-run column is queried under the
		// spelling BTS_Schefule_Entry_LastRun, and that same spelling is used as its map key.
		String selectSQL = "SELECT BTS_Schedule_Entry_Workunit_Schedule_Type, BTS_Schedule_Entry_Workunit_Schedule_Parms, BTS_Schedule_Entry_Workunit_Request, BTS_Schedule_Entry_Workunit_Parameters, BTS_Schedule_Entry_Workunit_XML, BTS_Schedule_Entry_Workunit_Initiator, BTS_Schedule_Entry_Request_Status, BTS_Schefule_Entry_LastRun FROM BTS_Schedule_Table";
		List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
		ResultSet result = null;
		try	{
			// The statement has no placeholders, so an empty parameter list is passed.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());
			if (result != null){
				while (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					
					// The capacity is the column count plus one and the load factor is 1. With
					// eight columns, all eight puts fit without a resize.
					HashMap<String,Object> tmpMap = new HashMap<String, Object>(columnsNumber + 1, 1);
					tmpMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("BTS_Schedule_Entry_Workunit_Request", connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("BTS_Schedule_Entry_Workunit_Parameters", connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("BTS_Schedule_Entry_Workunit_XML", connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("BTS_Schedule_Entry_Workunit_Initiator", connectionToSQL.getStringIntern(result.getString(6)));
					// getInt returns 0 for SQL NULL, so a missing status arrives as 0. The string
					// columns arrive as null instead.
					tmpMap.put("BTS_Schedule_Entry_Request_Status", result.getInt(7));
					tmpMap.put("BTS_Schefule_Entry_LastRun", connectionToSQL.getStringIntern(result.getString(8)));
					retList.add(tmpMap);
				}

			}
			retObject.setReturnData(retList);
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}

		// This runs after the try/catch, so it is reached both on success and after a caught
		// exception. If the query itself threw, result is still null at this point.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	

	/**
	 * Deletes schedule rows that match all four key columns. Null request class, parameters or XML
	 * become empty strings first, the same defaulting addSchedulingEntry applies on insert. An
	 * entry stored from null arguments can therefore be found again with null arguments. schedType
	 * is bound as given. Zero deleted rows gives WARNING with false.
	 */
	public UnifiedExternalReturnObject<Boolean> removeBTSScheduleEntry(String requestClass, String parameters, String XML, String schedType ){
		
		if(requestClass==null){requestClass = "";}
		if(parameters==null){parameters = "";}
		if(XML==null){XML = "";}

		
		// && is MySQL's spelling of AND. Each key column is compared with =, so all four values
		// must match exactly, whitespace and case rules of the column included.
		String deleteSQL = "DELETE FROM BTS_Schedule_Table WHERE BTS_Schedule_Entry_Workunit_Request=? && BTS_Schedule_Entry_Workunit_Parameters=? && BTS_Schedule_Entry_Workunit_XML=? && BTS_Schedule_Entry_Workunit_Schedule_Type=?; ";
		List<Object> parmList = new ArrayList<Object>();
		
		parmList.add(requestClass);
		parmList.add(parameters);
		parmList.add(XML);
		parmList.add(schedType);
		
		UnifiedExternalReturnObject<Boolean> retObject =  new UnifiedExternalReturnObject<Boolean>();

		try
		{
			// The returned int is treated as the affected-row count: above zero means at least one
			// entry was removed.
			int result = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			if (result > 0){
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		}

		return retObject;
	
	
	}
	
	
	
	
	/**
	 * Rewrites the schedule parameters and status of entries found by the same four-column key
	 * that removeBTSScheduleEntry uses. The key strings default from null to empty, and the two
	 * new values are bound as given. The result is true only when at least one row changed.
	 */
	public UnifiedExternalReturnObject<Boolean> updateBTSScheduleEntry(String entryClassName, String entryParameters, String entryXML, String entryScheduleType, String newScheduleParms, boolean newEntryStatus){
	
		if(entryClassName==null){entryClassName = "";}
		if(entryParameters==null){entryParameters = "";}
		if(entryXML==null){entryXML = "";}
	

   
	    List<Object> parmList = new ArrayList<Object>();
	    // The two SET values come first and the four WHERE values after, matching the placeholder
	    // order in updateSQL. Reordering either the list or the SQL would write key values into
	    // data columns and match on the wrong fields.
	    parmList.add(newScheduleParms);
	    // The boolean goes into BTS_Schedule_Entry_Request_Status, the column getBTSSchedule reads
	    // back with getInt.
	    parmList.add(newEntryStatus);
	    
	    parmList.add(entryClassName);
	    parmList.add(entryParameters);
	    parmList.add(entryXML);
	    parmList.add(entryScheduleType);
	    
	    
	    String updateSQL = "UPDATE BTS_Schedule_Table SET BTS_Schedule_Entry_Workunit_Schedule_Parms = ?,BTS_Schedule_Entry_Request_Status = ? WHERE BTS_Schedule_Entry_Workunit_Request = ? && BTS_Schedule_Entry_Workunit_Parameters = ? && BTS_Schedule_Entry_Workunit_XML = ? && BTS_Schedule_Entry_Workunit_Schedule_Type = ?";

	    UnifiedExternalReturnObject<Boolean> retObject =  new UnifiedExternalReturnObject<Boolean>();

		try{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0){
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
		
	}
	
	
	
	
	/**
	 * Sets the last-run column of matching schedule entries to NOW(), so the time comes from the
	 * database clock, not from this JVM. The key and the null defaulting are the same as in the
	 * other schedule methods. No matching row gives WARNING with false.
	 */
	public UnifiedExternalReturnObject<Boolean> updateBTSScheduleEntryLastRun(String entryClassName, String entryParameters, String entryXML, String entryScheduleType){
		
		if(entryClassName==null){entryClassName = "";}
		if(entryParameters==null){entryParameters = "";}
		if(entryXML==null){entryXML = "";}
	
		
	    // Only the four key values are bound, because the SET value is the SQL function NOW(),
	    // written into the statement text.
	    List<Object> parmList = new ArrayList<Object>();
	    parmList.add(entryClassName);
	    parmList.add(entryParameters);
	    parmList.add(entryXML);
	    parmList.add(entryScheduleType);
	    String updateSQL = "UPDATE BTS_Schedule_Table SET BTS_Schefule_Entry_LastRun = NOW() WHERE BTS_Schedule_Entry_Workunit_Request = ? && BTS_Schedule_Entry_Workunit_Parameters = ? && BTS_Schedule_Entry_Workunit_XML = ? && BTS_Schedule_Entry_Workunit_Schedule_Type = ?"; 
		UnifiedExternalReturnObject<Boolean> retObject =  new UnifiedExternalReturnObject<Boolean>();
		
		try{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0){
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	
	}
	
	
	
	
	
	
	/**
	 * Inserts one request row and returns the first element of the list that
	 * executeGeneralUpdateAutoIncrement gives back. The trailing false is passed to that call
	 * unchanged. A null name is stored as an empty string; the other strings are bound as given.
	 * Any exception gives data -1 with ERROR and the INSERT reason.
	 */
	public UnifiedExternalReturnObject<Integer> addBTSrequest(String ID, String className, String type, String parameters, String wuID, String status, int finalRC, int stepNum, int progress, String name, int wuKEY){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		try{
			String insert1SQL = "INSERT INTO BTS_Request_Table(Request_ID, Request_Class, Request_Type, Request_Parameters, Request_Workunit_ID, Request_Status, Request_Final_RC, Request_Step_Num, Request_Progress, Request_Name, Request_Workunit_AutoKey) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
			if (name == null)
			{
				name = "";
			}
			List<Object> insert1ParmList = new ArrayList<Object>();
			// The eleven values follow the column order of the INSERT list. wuKEY fills
			// Request_Workunit_AutoKey, the column that getBTSrequestForWorkunit filters on.
			insert1ParmList.add(ID);
			insert1ParmList.add(className);
			insert1ParmList.add(type);
			insert1ParmList.add(parameters);
			insert1ParmList.add(wuID);
			insert1ParmList.add(status);
			insert1ParmList.add(finalRC);
			insert1ParmList.add(stepNum);
			insert1ParmList.add(progress);
			insert1ParmList.add(name);
			insert1ParmList.add(wuKEY);
	
			List<Integer> insertRes =  connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insert1SQL, insert1ParmList, false);
			if (insertRes.size()>=0 ){
				// If the returned list is empty, get(0) throws, and the catch below then reports
				// -1 with ERROR.
				retObject.setReturnData(insertRes.get(0));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_INSERT);
			}
			else {
				retObject.setReturnData(-1);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
		}

		return retObject;
	}

	/**
	 * Deletes one request by its auto key. Zero rows deleted gives WARNING with false and an
	 * exception gives ERROR with false, both with the DELETE reason.
	 */
	public UnifiedExternalReturnObject<Boolean> deleteBTSrequest(int aKey){		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			
		String deleteSQL = "DELETE FROM BTS_Request_Table  WHERE Request_AutoKEY = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(aKey);
		

		int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
		if (deleteResult > 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else {
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		}

		return retObject;
	}
	
	/**
	 * Sets the status of one request by its auto key. There is no try block here, so a runtime
	 * exception from executeGeneralUpdate reaches the caller instead of becoming an ERROR result.
	 */
	public UnifiedExternalReturnObject<Boolean> updateBTSrequestStatus(int reqKEY, String status){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String updateSQL = "UPDATE BTS_Request_Table SET Request_Status = ?  WHERE Request_AutoKEY = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(status);
		parmList.add(reqKEY);
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if (res > 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	/**
	 * Moves every request in oldStatus to newStatus in one statement and returns how many rows
	 * changed. When nothing matched, the data is -1, not 0, with WARNING, so callers should test
	 * the return code rather than compare the count with zero.
	 */
	public UnifiedExternalReturnObject<Integer> updateBTSrequestAllStatus(String newStatus, String oldStatus){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE BTS_Request_Table SET Request_Status = ?  WHERE Request_Status = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newStatus);
		parmList.add(oldStatus);
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if (res > 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData( res);
		}
		else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData( -1);
		}
		return retObject;
	}

	/**
	 * Works like updateBTSrequestAllStatus but also overwrites the final return code of every
	 * matched request with newRC. For example, three requests in oldStatus give data 3 with OK,
	 * and none give -1 with WARNING. The parameter order follows the placeholders: status, code,
	 * then the old status for WHERE.
	 */
	public UnifiedExternalReturnObject<Integer> updateBTSrequestAllStatusAndRC(String newStatus, String oldStatus, int newRC){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE BTS_Request_Table SET Request_Status = ?, Request_Final_RC = ? WHERE Request_Status = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newStatus);
		parmList.add(newRC);
		parmList.add(oldStatus);
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if (res > 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData( res);
		}
		else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData( -1);
		}
		return retObject;
	}

	/**
	 * Stores a progress value for one request. The int is written as given, with no range check in
	 * this method, and there is no try block, so runtime exceptions propagate.
	 */
	public UnifiedExternalReturnObject<Boolean> updateBTSrequestProgress(int reqKEY, int progress){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String updateSQL = "UPDATE BTS_Request_Table SET Request_Progress = ?  WHERE Request_AutoKEY = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(progress);
		parmList.add(reqKEY);
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if (res > 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	
	/**
	 * Writes the status, final return code and progress of one request in a single UPDATE. The
	 * parameters follow SET order, then the key. Zero rows changed gives WARNING with false.
	 */
	public UnifiedExternalReturnObject<Boolean> updateBTSrequestEnded(int reqKEY, String status, int finalRC, int progress){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String updateSQL = "UPDATE BTS_Request_Table SET Request_Status = ?,  Request_Final_RC = ?,  Request_Progress = ?   WHERE Request_AutoKEY = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(status);
		parmList.add(finalRC);
		parmList.add(progress);
		parmList.add(reqKEY);
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if (res > 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * Lists every request whose Request_Workunit_AutoKey equals wuKey, one map per row keyed by
	 * column name. The auto key comes back under the key Request_AutoKey. The integer columns use
	 * getInt, so SQL NULL there reads as 0. A null ResultSet gives WARNING and an exception gives
	 * ERROR; in both cases no data is set.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getBTSrequestForWorkunit(int wuKey){
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result=null;
		try{
			String selectSQL = "select Request_ID, Request_Class, Request_Type, Request_Parameters, Request_Workunit_ID, Request_Status, Request_Final_RC, Request_Step_Num, Request_Progress, Request_Name, Request_AutoKEY FROM BTS_Request_Table WHERE Request_Workunit_AutoKey = ? ";
			List<Object> selectParmList = new ArrayList<Object>();
			selectParmList.add(wuKey);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,selectParmList);
			List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
			if (result != null){
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// The map is sized from the column count (eleven) with load factor 1, so all
					// eleven puts fit without a resize.
					HashMap<String,Object> map = new HashMap<String, Object>(columnsNumber+1,1);
					map.put("Request_ID",  connectionToSQL.getStringIntern(result.getString(1)));
					map.put("Request_Class",  connectionToSQL.getStringIntern(result.getString(2)));
					map.put("Request_Type",  connectionToSQL.getStringIntern(result.getString(3)));
					map.put("Request_Parameters",  connectionToSQL.getStringIntern(result.getString(4)));
					map.put("Request_Workunit_ID",  connectionToSQL.getStringIntern(result.getString(5)));
					map.put("Request_Status",  connectionToSQL.getStringIntern(result.getString(6)));
					map.put("Request_Final_RC", result.getInt(7));
					map.put("Request_Step_Num", result.getInt(8));
					map.put("Request_Progress", result.getInt(9));
					map.put("Request_Name",  connectionToSQL.getStringIntern(result.getString(10)));
					map.put("Request_AutoKey",  result.getInt(11));
					retBuf.add(map);
				}
				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
			}
			else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
			}
		}
		catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Uses the same query, row mapping and result codes as the int overload. The string argument
	 * is bound to the same Request_Workunit_AutoKey placeholder.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getBTSrequestForWorkunit(String btsID){
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result=null;
		try{
			String selectSQL = "select Request_ID, Request_Class, Request_Type, Request_Parameters, Request_Workunit_ID, Request_Status, Request_Final_RC, Request_Step_Num, Request_Progress, Request_Name, Request_AutoKEY FROM BTS_Request_Table WHERE Request_Workunit_AutoKey = ? ";
			List<Object> selectParmList = new ArrayList<Object>();
			selectParmList.add(btsID);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,selectParmList);
			List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
			if (result != null){
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> map = new HashMap<String, Object>(columnsNumber+1,1);
					map.put("Request_ID",  connectionToSQL.getStringIntern(result.getString(1)));
					map.put("Request_Class",  connectionToSQL.getStringIntern(result.getString(2)));
					map.put("Request_Type",  connectionToSQL.getStringIntern(result.getString(3)));
					map.put("Request_Parameters",  connectionToSQL.getStringIntern(result.getString(4)));
					map.put("Request_Workunit_ID",  connectionToSQL.getStringIntern(result.getString(5)));
					map.put("Request_Status",  connectionToSQL.getStringIntern(result.getString(6)));
					map.put("Request_Final_RC", result.getInt(7));
					map.put("Request_Step_Num", result.getInt(8));
					map.put("Request_Progress", result.getInt(9));
					map.put("Request_Name",  connectionToSQL.getStringIntern(result.getString(10)));
					map.put("Request_AutoKey",  result.getInt(11));
					retBuf.add(map);
				}
				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
			}
			else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
			}
		}
		catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}


	/**
	 * Looks up a workunit's final return code by its Workunit_ID string and uses only the first
	 * row. A missing row, a null ResultSet and an exception all give null data with ERROR and
	 * reason 4. The exception is not passed to WAVEDebug here, so nothing is logged.
	 */
	public UnifiedExternalReturnObject<Integer> getFinalRCForWorkunit(String btsWorkunitID){
		UnifiedExternalReturnObject<Integer> retObj = new UnifiedExternalReturnObject<Integer>();
		String selectSQL = "SELECT Workunit_Final_Return_Code FROM BTS_Workunit_Table WHERE Workunit_ID = ?";
		List<Object> selectParmList = new ArrayList<Object>();
		selectParmList.add(btsWorkunitID);
		ResultSet result = null;

		try
		{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selectParmList);
			if (result!=null){
				if (result.next()){
					// getInt reads SQL NULL as 0, so a workunit with no stored code looks the same
					// as one that ended with 0.
					int finalRC = result.getInt(1);
					retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
					retObj.setReturnData(finalRC);
				}
				else{
					retObj.setReturnData(null);
					retObj.setReturnCode(GENERAL_RC_ERROR, 4);
				}
			}
			else{
				retObj.setReturnData(null);
				retObj.setReturnCode(GENERAL_RC_ERROR, 4);
			}
		}
		catch (Exception e){
			retObj.setReturnData(null);
			retObj.setReturnCode(GENERAL_RC_ERROR, 4);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObj;
	}





	/**
	 * Returns one map per row of a workunit LEFT JOINed with its requests. Each map holds the
	 * workunit's status, name and final return code, plus that request's progress. A workunit with
	 * three requests gives three maps that repeat the workunit fields. One with no requests still
	 * gives a single map, and getInt turns its missing progress into 0.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getWorkunitStatusAndRequestsProgress(String btsWorkunitID){

		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		// These table-name prefixes end with a dot and are joined to column names below to qualify
		// them in the joined query.
		final String workunitTable = "BTS_Workunit_Table.";
		final String requestTable = "BTS_Request_Table.";
		// The built text reads SELECT BTS_Workunit_Table.Workunit_Status,
		// BTS_Request_Table.Request_Progress, … FROM BTS_Workunit_Table LEFT JOIN
		// BTS_Request_Table ON Workunit_ID = Request_Workunit_ID WHERE Workunit_ID = ?. This join
		// matches requests by the string workunit ID, not by the auto key.
		String selectSQL = "SELECT " + workunitTable + "Workunit_Status" +", "+ requestTable + "Request_Progress" + "," + workunitTable + "Workunit_Name" + "," + workunitTable + "Workunit_Final_Return_Code" + " " +
						   "FROM " + "BTS_Workunit_Table" + " " + "LEFT JOIN " + "BTS_Request_Table" + " " +
						   "ON " + workunitTable + "Workunit_ID" + " = " + requestTable + "Request_Workunit_ID" + " " +
						   "WHERE " + "Workunit_ID" + " = ?";

		List<Object> selectParmList = new ArrayList<Object>();
		selectParmList.add(btsWorkunitID);
		ResultSet result = null;

		List<HashMap<String, Object>> listOfResultFields;
		try
		{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selectParmList);
			if (result!=null){
				listOfResultFields = new ArrayList<HashMap<String, Object>>();
				while (result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> resultFields = new HashMap<String, Object>(columnsNumber+1, 1.0f);
					resultFields.put("Workunit_Status", connectionToSQL.getStringIntern(result.getString(1)));
					resultFields.put("Request_Progress", result.getInt(2));
					resultFields.put("Workunit_Name", connectionToSQL.getStringIntern(result.getString(3)));
					// This column is read with getString, so the final return code arrives here as
					// text, while getAllBTSworkunit reads the same column with getInt.
					resultFields.put("Workunit_Final_Return_Code", connectionToSQL.getStringIntern(result.getString(4)));
					listOfResultFields.add(resultFields);
				}
				retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObj.setReturnData(listOfResultFields);
			}
			else{
				// Here a null ResultSet counts as an error with null data, not as a warning with
				// an empty list as in getAllBTSworkunit.
				retObj.setReturnData(null);
				retObj.setReturnCode(GENERAL_RC_ERROR, 4);
			}
		}
		catch (Exception e){
			retObj.setReturnData(null);
			retObj.setReturnCode(GENERAL_RC_ERROR, 4);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObj;

	}







	
	/**
	 * Reads every workunit with all eleven columns, one map per row. The auto key comes back under
	 * Workunit_AUTOKEY in capitals, which differs from the column's spelling. A null ResultSet
	 * gives WARNING with an empty list. An exception gives null data with ERROR and reason 4.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllBTSworkunit(){
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		String selectSQL = "Select Workunit_ID, Workunit_Name, Workunit_Group_ID, Workunit_Start_Time, Workunit_End_Time, Workunit_Initiator, Workunit_Status, Workunit_Final_Return_Code, Workunit_Flow_Text, Workunit_COR_Keep_Days, Workunit_AutoKEY  FROM BTS_Workunit_Table";
		List<Object> selectParmList = new ArrayList<Object>();
		ResultSet result = null;
		try	{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selectParmList);
			List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
			if(result!=null){
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> workunit = new HashMap<String, Object>(columnsNumber+1,1);
					workunit.put("Workunit_ID", connectionToSQL.getStringIntern(result.getString(1)));
					workunit.put("Workunit_Name", connectionToSQL.getStringIntern(result.getString(2)));
					workunit.put("Workunit_Group_ID", connectionToSQL.getStringIntern(result.getString(3)));
					workunit.put("Workunit_Start_Time", connectionToSQL.getStringIntern(result.getString(4)));
					workunit.put("Workunit_End_Time", connectionToSQL.getStringIntern(result.getString(5)));
					workunit.put("Workunit_Initiator", connectionToSQL.getStringIntern(result.getString(6)));
					workunit.put("Workunit_Status", connectionToSQL.getStringIntern(result.getString(7)));
					// The integer columns (final return code, keep days and auto key) use getInt,
					// so SQL NULL reads as 0. The time columns stay strings in whatever form the
					// driver produces.
					workunit.put("Workunit_Final_Return_Code", result.getInt(8));
					workunit.put("Workunit_Flow_Text", connectionToSQL.getStringIntern(result.getString(9)));
					workunit.put("Workunit_COR_Keep_Days", result.getInt(10));
					workunit.put("Workunit_AUTOKEY", result.getInt(11));
					retList.add(workunit);


				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, 4);

		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	
	/**
	 * Reads only the name, start time and end time of every workunit, all as strings. The result
	 * codes are the same as in getAllBTSworkunit: a null ResultSet gives WARNING with an empty
	 * list, and an exception gives null data with ERROR.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getBTSworkunitStatistics(){
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		String selectSQL = "Select Workunit_Name, Workunit_Start_Time, Workunit_End_Time  FROM BTS_Workunit_Table";
		List<Object> selectParmList = new ArrayList<Object>();
		ResultSet result = null;
		try	{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selectParmList);
			List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
			if(result!=null){
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> workunit = new HashMap<String, Object>(columnsNumber+1,1);
					workunit.put("Workunit_Name", connectionToSQL.getStringIntern(result.getString(1)));
					workunit.put("Workunit_Start_Time", connectionToSQL.getStringIntern(result.getString(2)));
					workunit.put("Workunit_End_Time", connectionToSQL.getStringIntern(result.getString(3)));
					retList.add(workunit);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, 4);

		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	
	
	/**
	 * Uses the same columns and mapping as getAllBTSworkunit but keeps only workunits whose
	 * initiator differs from the fixed scheduler name. In SQL, != is never true against NULL, so
	 * rows with a NULL initiator are left out as well.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllUserBTSworkunit(){
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		String internalUserName = "WAVEBTSScheduler";
		
		String selectSQL = "Select Workunit_ID, Workunit_Name, Workunit_Group_ID, Workunit_Start_Time, Workunit_End_Time, Workunit_Initiator, Workunit_Status, Workunit_Final_Return_Code, Workunit_Flow_Text, Workunit_COR_Keep_Days, Workunit_AutoKEY  FROM BTS_Workunit_Table WHERE Workunit_Initiator != ?";
		List<Object> selectParmList = new ArrayList<Object>();
		selectParmList.add(internalUserName);
		ResultSet result = null;
		
		try	{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selectParmList);
			List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
			if(result!=null){
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> workunit = new HashMap<String, Object>(columnsNumber+1,1);
					workunit.put("Workunit_ID", connectionToSQL.getStringIntern(result.getString(1)));
					workunit.put("Workunit_Name", connectionToSQL.getStringIntern(result.getString(2)));
					workunit.put("Workunit_Group_ID", connectionToSQL.getStringIntern(result.getString(3)));
					workunit.put("Workunit_Start_Time", connectionToSQL.getStringIntern(result.getString(4)));
					workunit.put("Workunit_End_Time", connectionToSQL.getStringIntern(result.getString(5)));
					workunit.put("Workunit_Initiator", connectionToSQL.getStringIntern(result.getString(6)));
					workunit.put("Workunit_Status", connectionToSQL.getStringIntern(result.getString(7)));
					workunit.put("Workunit_Final_Return_Code", result.getInt(8));
					workunit.put("Workunit_Flow_Text", connectionToSQL.getStringIntern(result.getString(9)));
					workunit.put("Workunit_COR_Keep_Days", result.getInt(10));
					workunit.put("Workunit_AUTOKEY", result.getInt(11));
					retList.add(workunit);


				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, 4);

		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getInternalBTSworkunits(String workunitNameFilterString) {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		String internalUserName = "WAVEBTSScheduler";
		
		// Keeps only workunits started under the scheduler name, with exactly the requested name
		// and a status of Done, Error or Terminated, newest end time first. The parameters are the
		// initiator, the name, then the three status values for IN (?,?,?).
		String selectSQL = "Select Workunit_ID, Workunit_Name, Workunit_Group_ID, Workunit_Start_Time, Workunit_End_Time, Workunit_Initiator, Workunit_Status, Workunit_Final_Return_Code, Workunit_Flow_Text, Workunit_COR_Keep_Days, Workunit_AutoKEY  FROM BTS_Workunit_Table WHERE Workunit_Initiator = ? && Workunit_Name = ? && Workunit_Status IN (?,?,?) ORDER BY Workunit_End_Time DESC";
		List<Object> selectParmList = new ArrayList<Object>();
		selectParmList.add(internalUserName);
		selectParmList.add(workunitNameFilterString);
		selectParmList.add("Done");
		selectParmList.add("Error");
		selectParmList.add("Terminated");
		ResultSet result = null;
		
		try	{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selectParmList);
			List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
			if(result!=null){
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> workunit = new HashMap<String, Object>(columnsNumber+1,1);
					workunit.put("Workunit_ID", connectionToSQL.getStringIntern(result.getString(1)));
					workunit.put("Workunit_Name", connectionToSQL.getStringIntern(result.getString(2)));
					workunit.put("Workunit_Group_ID", connectionToSQL.getStringIntern(result.getString(3)));
					workunit.put("Workunit_Start_Time", connectionToSQL.getStringIntern(result.getString(4)));
					workunit.put("Workunit_End_Time", connectionToSQL.getStringIntern(result.getString(5)));
					workunit.put("Workunit_Initiator", connectionToSQL.getStringIntern(result.getString(6)));
					workunit.put("Workunit_Status", connectionToSQL.getStringIntern(result.getString(7)));
					workunit.put("Workunit_Final_Return_Code", result.getInt(8));
					workunit.put("Workunit_Flow_Text", connectionToSQL.getStringIntern(result.getString(9)));
					workunit.put("Workunit_COR_Keep_Days", result.getInt(10));
					workunit.put("Workunit_AUTOKEY", result.getInt(11));
					retList.add(workunit);


				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, 4);

		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	
	/**
	 * Fetches the single workunit with the given auto key. A match gives OK with the eleven-field
	 * map. No match gives WARNING with an empty map rather than null, so callers must check the
	 * code or the map size, not test for null.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getBTSworkunitByID(int workunitAK){
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
		
		String selectSQL = "Select Workunit_ID, Workunit_Name, Workunit_Group_ID, Workunit_Start_Time, Workunit_End_Time, Workunit_Initiator, Workunit_Status, Workunit_Final_Return_Code, Workunit_Flow_Text, Workunit_COR_Keep_Days, Workunit_AutoKEY  FROM BTS_Workunit_Table WHERE Workunit_AutoKEY = ?;";
		List<Object> selectParmList = new ArrayList<Object>();
		selectParmList.add(workunitAK);
		ResultSet result = null;
		
		try	{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selectParmList);
			ResultSetMetaData rsmd = result.getMetaData();
			int columnsNumber = rsmd.getColumnCount();
			// The map is created before the row check, so the no-match branch can return it empty.
			HashMap<String,Object> workunit = new HashMap<String, Object>(columnsNumber+1,1);
			if(result!=null&&result.next()){
				workunit.put("Workunit_ID", connectionToSQL.getStringIntern(result.getString(1)));
				workunit.put("Workunit_Name", connectionToSQL.getStringIntern(result.getString(2)));
				workunit.put("Workunit_Group_ID", connectionToSQL.getStringIntern(result.getString(3)));
				workunit.put("Workunit_Start_Time", connectionToSQL.getStringIntern(result.getString(4)));
				workunit.put("Workunit_End_Time", connectionToSQL.getStringIntern(result.getString(5)));
				workunit.put("Workunit_Initiator", connectionToSQL.getStringIntern(result.getString(6)));
				workunit.put("Workunit_Status", connectionToSQL.getStringIntern(result.getString(7)));
				workunit.put("Workunit_Final_Return_Code", result.getInt(8));
				workunit.put("Workunit_Flow_Text", connectionToSQL.getStringIntern(result.getString(9)));
				workunit.put("Workunit_COR_Keep_Days", result.getInt(10));
				workunit.put("Workunit_AUTOKEY", result.getInt(11));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(workunit);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(workunit);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, 4);

		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Inserts a new workunit and returns the first element of the list from
	 * executeGeneralUpdateAutoIncrement. If that list is empty or an exception occurs, it returns
	 * -1 with ERROR. Null name, group ID and flow text are stored as empty strings; ID, initiator,
	 * status and startTime are bound as given.
	 */
	public UnifiedExternalReturnObject<Integer> addBTSworkunit(String ID, String name, String groupID, String Initiator, String status, String startTime, int finalRC, String flowText, int CORsaveDays){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		try
		{
			String insert1SQL = "INSERT INTO BTS_Workunit_Table(Workunit_ID, Workunit_Name, Workunit_Group_ID, Workunit_Start_Time, Workunit_End_Time, Workunit_Initiator, Workunit_Status, Workunit_Final_Return_Code, Workunit_Flow_Text, Workunit_COR_Keep_Days) VALUES (?,?,?,?,?,?,?,?,?,?)";
			if (name == null){
				name = "";
			}
			if(groupID==null){
				groupID = "";
			}
			if(flowText==null){
				flowText = "";
			}

			List<Object> insert1ParmList = new ArrayList<Object>();
			insert1ParmList.add(ID);
			insert1ParmList.add(name);
			insert1ParmList.add(groupID);
			// startTime is bound twice, filling both Workunit_Start_Time and Workunit_End_Time. A
			// new workunit therefore has equal start and end times until updateBTSworkunitEnded
			// writes the real end. The clean methods measure age from the end time, so such a row
			// ages from its start.
			insert1ParmList.add(startTime);
			insert1ParmList.add(startTime);
			insert1ParmList.add(Initiator);
			insert1ParmList.add(status);
			insert1ParmList.add(finalRC);
			insert1ParmList.add(flowText);
			insert1ParmList.add(CORsaveDays);
			List<Integer> insertRes =  connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insert1SQL, insert1ParmList, false);
			if (insertRes.size() > 0 ){
				retObject.setReturnData(insertRes.get(0));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_INSERT);
			}
			else {
				retObject.setReturnData(-1);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
		}

		return retObject;
	}

	
	/**
	 * Deletes one workunit by its auto key. This statement touches only BTS_Workunit_Table;
	 * request rows that point at the workunit are not removed here.
	 */
	public UnifiedExternalReturnObject<Boolean> deleteBTSworkunit(int wuID){		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			
		String deleteSQL = "DELETE FROM BTS_Workunit_Table  WHERE Workunit_AutoKEY = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(wuID);

		int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
		if (deleteResult > 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else {
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	
	/**
	 * Runs the same delete with the same result codes as the int overload, binding the string to
	 * the Workunit_AutoKEY placeholder.
	 */
	public UnifiedExternalReturnObject<Boolean> deleteBTSworkunit(String btsWorkunitID){		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			
			String deleteSQL = "DELETE FROM BTS_Workunit_Table  WHERE Workunit_AutoKEY = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(btsWorkunitID);
			int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			if (deleteResult > 0)
			{
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	
	/**
	 * Deletes workunits whose end time is more than the given number of days ago, optionally
	 * narrowed by status and always split by initiator. internalWorkunits true limits it to the
	 * scheduler's own workunits; false limits it to all others. For example, days 30, endedOKonly
	 * 1 and internal true give DateDiff(Now(),Workunit_End_Time) > 30 && Workunit_Status = 'Done'
	 * && Workunit_Initiator = 'WAVEBTSScheduler'. Any endedOKonly other than 1 or 2 adds no status
	 * condition.
	 */
	public UnifiedExternalReturnObject<Integer> cleanBTSworkunits(int days, int endedOKonly, boolean internalWorkunits) { //0=ALL ENDED 1=ENDED OK , 2=Terminated/Error
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> ();
		try
		{
			// DATEDIFF counts whole calendar days and ignores the time of day. Because the test is
			// >, a row exactly days old is kept.
			String whereClause = "DateDiff(Now(),Workunit_End_Time) > " + days;
			if (endedOKonly==1){
				whereClause += " && Workunit_Status = 'Done'";
			}
			else if (endedOKonly == 2){
				whereClause += " &&  (Workunit_Status = 'Error' || Workunit_Status = 'Terminated')";
			}
			if (internalWorkunits)
				whereClause += " && Workunit_Initiator = 'WAVEBTSScheduler'";
			else
				whereClause += " && Workunit_Initiator != 'WAVEBTSScheduler'";

			String deleteSQL = "DELETE FROM BTS_Workunit_Table WHERE " +whereClause;
			List<Object> parmList = new ArrayList<Object>();
			// The statement has no placeholders, so the list passed is empty.
			int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			if (deleteResult > 0){
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(deleteResult);
			}
			else if (deleteResult == 0){
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(0);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
				retObject.setReturnData(-1);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(-1);
		}

		return retObject;

	}


	/**
	 * Chooses a cleanup strategy for workunits tied to a request class and parameters. cleanAlgo 0
	 * deletes by age, using deleteParm as the number of days. cleanAlgo 1 deletes a fixed number
	 * of the oldest matches, using deleteParm as the count. Any other value returns ERROR with -1
	 * without touching the database.
	 */
	public UnifiedExternalReturnObject<Integer> cleanSpecificBTSrequest(String requestType, String requestParm, int cleanAlgo, long deleteParm, int endedOKonly, boolean internalWorkunits){
		if (cleanAlgo ==0) {
			// The int cast narrows deleteParm, so only its low 32 bits reach the age-based path.
			// The count path takes the long unchanged.
			return getInstance().cleanSpecificBTSworkunitsByDays(requestType, requestParm, (int)deleteParm, endedOKonly, internalWorkunits);
		}
		else if (cleanAlgo == 1) {
			return  getInstance().cleanSpecificBTSworkunitsByCount(requestType, requestParm, deleteParm, endedOKonly, internalWorkunits);			
		}
		else {
			UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> ();
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(-1);
			return retObject;
		}
	}






	/**
	 * Works like cleanBTSworkunits but binds every value, and adds a subquery so only workunits
	 * that own a request with the given class and parameters are removed. The parameters are added
	 * in the order the clause grows: days, initiator, status values, request class, request
	 * parameters. A null requestParm throws at length(), and the catch turns that into ERROR with
	 * -1.
	 */
	public UnifiedExternalReturnObject<Integer> cleanSpecificBTSworkunitsByDays(String requestType, String requestParm, int days, int endedOKonly, boolean internalWorkunits) { //0=ALL ENDED 1=ENDED OK , 2=Terminated/Error
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> ();
		try
		{
			List<Object> parmList = new ArrayList<Object>();
			String whereClause = "DateDiff(Now(),Workunit_End_Time) > ?";
			parmList.add(days);
			// The scheduler name is added before the comparison is chosen, because both the = and
			// != forms take this one value at the same position.
			parmList.add("WAVEBTSScheduler");
			if (internalWorkunits){ whereClause += " && Workunit_Initiator = ?"; }
			else { whereClause += " && Workunit_Initiator != ?"; }

			if (endedOKonly == 1){
				whereClause += " && Workunit_Status = ?";
				parmList.add("Done");
			}
			else if (endedOKonly == 2){
				whereClause += " &&  (Workunit_Status = ? || Workunit_Status = ?)";
				parmList.add("Error");
				parmList.add("Terminated");
			}
			whereClause += " && Workunit_AutoKEY IN ( SELECT Request_Workunit_AutoKey FROM BTS_Request_Table WHERE Request_Class = ? && Request_Parameters = ?)";
			parmList.add(requestType);
			// stored request parameters start with a newline
			if (requestParm.length()>0){ requestParm = "\n"+requestParm; }
			// For example, requestParm abc is matched as a newline followed by abc. An empty
			// requestParm stays empty and matches only stored parameters that are themselves
			// empty.
			parmList.add(requestParm);
			String deleteSQL = "DELETE FROM BTS_Workunit_Table WHERE " +whereClause;

			// A positive count gives OK with that count, zero gives WARNING with 0, and a negative
			// count gives ERROR with -1.
			int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			if (deleteResult > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(deleteResult);
			}
			else if (deleteResult ==0) 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(0);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
				retObject.setReturnData(-1);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(-1);
		}

		return retObject;

	}









	/**
	 * Deletes at most amountToDelete workunits, oldest end time first. Each must own a request
	 * with the given class and parameters and pass the initiator and status filters. For example,
	 * amountToDelete 5 with ten matches removes the five with the earliest Workunit_End_Time.
	 * MySQL accepts ORDER BY and LIMIT only in single-table DELETEs, and this is one.
	 */
	public UnifiedExternalReturnObject<Integer> cleanSpecificBTSworkunitsByCount(String requestType, String requestParm, long amountToDelete, int endedOKonly, boolean internalWorkunits)  //0=ALL ENDED 1=ENDED OK , 2=Terminated/Error
	{

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> ();
		try
		{
			String whereClause = "";
			
			
			
			List<Object> selectParmList = new ArrayList<Object>();
			// The subquery's placeholders come first in the SQL text, so the request class and
			// parameters are added to the list before the initiator and status values, even though
			// whereClause is written afterwards.
			selectParmList.add(requestType);
			
			// stored request parameters start with a newline
			if (requestParm.length()>0){ requestParm = "\n"+requestParm; }
			selectParmList.add(requestParm);
			if (internalWorkunits)
			{
				whereClause += "Workunit_Initiator = ?";
				selectParmList.add("WAVEBTSScheduler");
			}
			else
			{
				whereClause += "Workunit_Initiator != ?";
				selectParmList.add("WAVEBTSScheduler");
			}
			if (endedOKonly==1)
			{
				whereClause += " && Workunit_Status = ?";
				selectParmList.add("Done");
			}
			else if (endedOKonly == 2)
			{
				whereClause += " &&  (Workunit_Status = ? || Workunit_Status = ?)";

				selectParmList.add("Error");
				selectParmList.add("Terminated");
			}
			// amountToDelete is appended as text after LIMIT, while every other filter value is
			// bound through a placeholder.
			String deleteSQL = "DELETE " +
											"FROM BTS_Workunit_Table " +
											"WHERE Workunit_AutoKEY IN " +
											   "(SELECT Request_Workunit_AutoKey " +
											   	   	   	   	   "FROM BTS_Request_Table " +
											   	   	   	   	   "WHERE Request_Class = ? " +
											   	   	   	   	   "&& Request_Parameters = ?) " +
												  "&& " + whereClause + " " +
											"ORDER BY Workunit_End_Time ASC " + " LIMIT "+amountToDelete;

			int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, selectParmList);
			if (deleteResult > 0)
			{
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(deleteResult);
			}
			else if (deleteResult == 0)
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(0);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
				retObject.setReturnData(-1);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(-1);
		}

		return retObject;
	}






	
	/**
	 * Removes COR entries whose request ID no longer appears in BTS_Request_Table, keeping any
	 * entry whose request ID starts with SYSCOR. It returns how many entries were removed, 0 with
	 * WARNING when none were, or -1 with ERROR on failure.
	 */
	public UnifiedExternalReturnObject<Integer> cleanOrphanCORs() { 


		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> ();
		try
		{
			// NOT IN finds no match if the subquery returns any NULL Request_ID, so in that case
			// this statement removes nothing. The SYSCOR prefix is written into the SQL, not
			// bound.
			String deleteSQL = "DELETE FROM COR_Entry_Table WHERE COR_Entry_Request_ID NOT IN " +
																   "(SELECT Request_ID FROM BTS_Request_Table ) " +
																   "&& COR_Entry_Request_ID " +
																   "NOT LIKE  'SYSCOR%'";
			List<Object> parmList = new ArrayList<Object>();
			int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);

			if (deleteResult > 0) //Some requests deleted
			{
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(deleteResult);
			}
			else if (deleteResult ==0) //Nothing to delete
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(0);
			}
			else //Error
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
				retObject.setReturnData(-1);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(-1);
		}

		return retObject;

	}









	

	/**
	 * Sets one workunit's status by its auto key. There is no try block, so a runtime exception
	 * from executeGeneralUpdate reaches the caller.
	 */
	public UnifiedExternalReturnObject<Boolean> updateBTSworkunitStatus(int aKey, String status){		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String updateSQL = "UPDATE BTS_Workunit_Table SET Workunit_Status = ?  WHERE Workunit_AutoKEY = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(status);
		parmList.add(aKey);
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if (res > 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * Bulk reset: every workunit still Active, Pending or Scheduled becomes Terminated. It returns
	 * the number changed, or -1 with WARNING when none were in those states. The first list value
	 * fills the SET placeholder and the next three fill the IN list, so Terminated must stay
	 * first.
	 */
	public UnifiedExternalReturnObject<Integer> updateBTSworkunitStatus(){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE BTS_Workunit_Table SET Workunit_Status = ?  WHERE Workunit_Status IN ( ? , ? , ? )";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add("Terminated");
		parmList.add("Active");
		parmList.add("Pending");
		parmList.add("Scheduled");
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if (res > 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(res);
		}
		else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(-1);
		}
		return retObject;
	}

	
	
	/**
	 * Replaces the flow text of one workunit; null is stored as an empty string. No matching key
	 * gives WARNING with false.
	 */
	public UnifiedExternalReturnObject<Boolean> updateBTSworkunitTextFlow(int aKey, String textFlow){		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String updateSQL = "UPDATE BTS_Workunit_Table SET Workunit_Flow_Text = ?  WHERE Workunit_AutoKEY = ?";
		if(textFlow==null){
			textFlow = "";
		}
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(textFlow);
		parmList.add(aKey);
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if (res > 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * Marks one workunit finished by writing its end time, status, final return code and flow text
	 * in one statement. A null textFlow is stored as ENDED rather than as empty, unlike in
	 * updateBTSworkunitTextFlow. endTime is a string bound as given, so it must be in a form the
	 * database accepts for that column.
	 */
	public UnifiedExternalReturnObject<Boolean> updateBTSworkunitEnded(int aKey, String status, String endTime, int maxRC, String textFlow){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String updateSQL = "UPDATE BTS_Workunit_Table SET Workunit_End_Time = ?,  Workunit_Status = ?,  Workunit_Final_Return_Code = ?,  Workunit_Flow_Text = ?  WHERE Workunit_AutoKEY = ?";
		if(textFlow==null){
			textFlow = "ENDED";
		}
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(endTime);
		parmList.add(status);
		parmList.add(maxRC);
		parmList.add(textFlow);
		parmList.add(aKey);
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if (res > 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * Pages through the scheduler's workunits of one name, joined with their requests, filtered by
	 * request parameters, start-time range and status letters, newest start first. Both helpers
	 * append to the same parmList in the order their fragments are joined, so the parameter filter
	 * must come before the status filter. The helpers run before the try, so a null date stamp
	 * throws to the caller. Inside the try only SQLException is caught.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, HashMap<String, Object>>>> getFilteredInternalWorkunitsWithRequest(String workunitNameFilter, String requestParam, String startDateTimeStamp, String endDateTimeStamp, String endStatusFilter, String rowLimit){
		String selectSQL = "Select t1.Workunit_ID, t1.Workunit_Name, t1.Workunit_Group_ID, t1.Workunit_Start_Time, " +
				                    "t1.Workunit_End_Time, t1.Workunit_Initiator, t1.Workunit_Status, t1.Workunit_Final_Return_Code, " +
				                    "t1.Workunit_Flow_Text, t1.Workunit_COR_Keep_Days, t1.Workunit_AutoKEY, " +
				                    "t2.Request_ID, t2.Request_Class, t2.Request_Type, t2.Request_Parameters, " +
				                    "t2.Request_Workunit_ID, t2.Request_Status, t2.Request_Final_RC, t2.Request_Step_Num, " +
				                    "t2.Request_Progress, t2.Request_Name, t2.Request_AutoKEY  " +
						    "FROM (BTS_Workunit_Table as t1 join BTS_Request_Table as t2  " +
						    "on t1.Workunit_AutoKEY = t2.Request_Workunit_AutoKey ) " +
						 " WHERE ";
		String whereClause = "";

		List<Object> parmList = new ArrayList<Object>();

		whereClause += whereClauseWorkUnitParamFilter(parmList, workunitNameFilter, requestParam,startDateTimeStamp, endDateTimeStamp);	


		whereClause += whereClauseWorkUnitStatusFilter(parmList, endStatusFilter, "t1.");

		// The start time alone can tie, so the auto key breaks ties and keeps the order between
		// pages the same from call to call.
		whereClause += " ORDER BY t1.Workunit_Start_Time DESC  , t1.Workunit_AutoKEY DESC ";
		// only a plain row count (optionally with offset) may go into the LIMIT clause
		if (rowLimit == null || !rowLimit.trim().matches("\\d+(\\s*,\\s*\\d+)?")){
			// For example, 20 and 40, 20 match the pattern and are used after trimming. 20 OFFSET
			// 5, a negative number and null do not match, become 0, and the query then returns no
			// rows.
			rowLimit = "0";
		}
		whereClause += " LIMIT "+rowLimit.trim()+";";


		selectSQL += whereClause;

		UnifiedExternalReturnObject<List<HashMap<String, HashMap<String, Object>>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, HashMap<String, Object>>>>();
		
		ResultSet result = null;
		try	{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			List<HashMap<String, HashMap<String, Object>>> retList = new ArrayList<HashMap<String, HashMap<String, Object>>>();
			if(result!=null){
				while (result.next()){
					 ResultSetMetaData rsmd = result.getMetaData();
					 int columnsNumber = rsmd.getColumnCount();
					 // Both inner maps are sized from the full 22-column count, although each
					 // holds eleven entries.
					 HashMap<String, Object> workunitProp = new HashMap<String, Object>(columnsNumber + 1, 1);
					 
					 workunitProp.put("Workunit_ID",         connectionToSQL.getStringIntern(result.getString(1)));
					 workunitProp.put("Workunit_Name",       connectionToSQL.getStringIntern(result.getString(2)));
					 workunitProp.put("Workunit_Group_ID",   connectionToSQL.getStringIntern(result.getString(3)));
					 workunitProp.put("Workunit_Start_Time", connectionToSQL.getStringIntern(result.getString(4)));
					 workunitProp.put("Workunit_End_Time",   connectionToSQL.getStringIntern(result.getString(5)));
					 workunitProp.put("Workunit_Initiator",  connectionToSQL.getStringIntern(result.getString(6)));
					 workunitProp.put("Workunit_Status",     connectionToSQL.getStringIntern(result.getString(7)));
					 workunitProp.put("Workunit_Final_Return_Code", result.getInt(8));
					 workunitProp.put("Workunit_Flow_Text",  connectionToSQL.getStringIntern(result.getString(9)));
					 workunitProp.put("Workunit_COR_Keep_Days", result.getInt(10));
					 workunitProp.put("Workunit_AUTOKEY",    result.getInt(11));

					 HashMap<String, Object> requestsProps = new HashMap<String, Object>(columnsNumber + 1, 1);
					 requestsProps.put("Request_ID", connectionToSQL.getStringIntern(result.getString(12)));
					 requestsProps.put("Request_Class", connectionToSQL.getStringIntern(result.getString(13)));
					 requestsProps.put("Request_Type", connectionToSQL.getStringIntern(result.getString(14)));
					 requestsProps.put("Request_Parameters", connectionToSQL.getStringIntern(result.getString(15)));
					 requestsProps.put("Request_Workunit_ID", connectionToSQL.getStringIntern(result.getString(16)));
					 requestsProps.put("Request_Status", connectionToSQL.getStringIntern(result.getString(17)));
					 requestsProps.put("Request_Final_RC", result.getInt(18));
					 requestsProps.put("Request_Step_Num", result.getInt(19));
					 requestsProps.put("Request_Progress", result.getInt(20));
					 requestsProps.put("Request_Name", connectionToSQL.getStringIntern(result.getString(21)));
					 requestsProps.put("Request_AutoKey", result.getInt(22));
					 
					 // Each row becomes a two-entry map keyed by table name. A workunit with
					 // several matching requests therefore appears once per request, each time
					 // with the same workunit fields.
					 HashMap<String,HashMap<String,Object>> workunitRet= new HashMap<String, HashMap<String,Object>>();
					 workunitRet.put("BTS_Workunit_Table", workunitProp);
					 workunitRet.put("BTS_Request_Table", requestsProps);
					 retList.add(workunitRet);

				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
			else{
				// A null ResultSet is reported as ERROR, still with an empty list as data.
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		}
		catch(SQLException e){
			WAVEDebug.debugMsg(e);
			// On failure the data is an empty list rather than null, so callers can iterate over
			// it without a null check.
			retObject.setReturnData(new ArrayList<HashMap<String, HashMap<String, Object>>>());
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}





	/**
	 * Counts the rows the same joined filter returns, without ORDER BY or LIMIT, giving the total
	 * across all pages. The join yields one row per request, so a workunit with two matching
	 * requests is counted twice, matching what the paged method lists.
	 */
	public UnifiedExternalReturnObject<Integer> getFilteredInternalWorkunitsCount(String workunitNameFilter, String requestParam, String startDateTimeStamp, String endDateTimeStamp, String endStatusFilter){




		String selectSQL = "Select count(*)  " +
						    "FROM (BTS_Workunit_Table as t1 join BTS_Request_Table as t2  " +
						    "on t1.Workunit_AutoKEY = t2.Request_Workunit_AutoKey ) " +
						    " WHERE ";
		String whereClause = "";

		List<Object> parmList = new ArrayList<Object>();

		// This uses the same helpers in the same order as the paged query, so the placeholders and
		// parameters line up the same way in both.
		whereClause += whereClauseWorkUnitParamFilter(parmList, workunitNameFilter, requestParam,startDateTimeStamp, endDateTimeStamp);	

		whereClause += whereClauseWorkUnitStatusFilter(parmList, endStatusFilter, "t1.");

		selectSQL += whereClause;

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		ResultSet result = null;
		try	{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// When the query runs, count(*) always yields one row, so the else branch covers only
			// a null ResultSet.
			if(result!=null&&result.next()){
				int countWorkUnit =  result.getInt(1);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(countWorkUnit);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(-1);
			}
		}
		 catch(SQLException e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}



	/**
	 * Adds the fixed filter on initiator, workunit name and request parameters, then optional
	 * start-time bounds, to parmList, and returns the matching SQL fragment. An empty string means
	 * no bound, and a null stamp throws at equals. A stamp without a time part is passed through
	 * unchanged, so CAST reads a bare day as midnight for both bounds. An end bound on that day
	 * then leaves out later times that same day.
	 */
	private String whereClauseWorkUnitParamFilter(List<Object> parmList, String workunitNameFilter, String requestParam, String startDateTimeStamp, String endDateTimeStamp){


		String whereClause = "";

			parmList.add("WAVEBTSScheduler");
			parmList.add(workunitNameFilter);
			parmList.add("\n");             // newline is stripped from stored parameters before comparing
			parmList.add(requestParam);
			whereClause += "t1.Workunit_Initiator = ? ";
			whereClause += "and t1.Workunit_Name = ? ";
			// For example, a stored value of a newline followed by abc compares equal to
			// requestParam abc. A requestParam that itself contains a newline can never match,
			// because every newline is gone from the stored side.
			whereClause += "and replace(t2.Request_Parameters, ?,'')  = ? ";
			if (!startDateTimeStamp.equals("")){
				// The fixed conditions above mean whereClause is never empty here, so each date
				// bound is always joined with &&.
				if (whereClause.length()>0){ whereClause += " && ";}
				whereClause += "t1.Workunit_Start_Time >= CAST(? AS DATETIME) ";
				parmList.add(startDateTimeStamp);
			}
			if (!endDateTimeStamp.equals("")){
				if (whereClause.length()>0){ whereClause += " && ";}
				whereClause += "t1.Workunit_Start_Time <= CAST(? AS DATETIME) ";
				parmList.add(endDateTimeStamp);
			}
		return whereClause;
	}





	/**
	 * Turns a string of status letters into exclusions. Each of the six statuses whose letter is
	 * absent adds one != term and adds its value to parmList, in the fixed order Done, Error,
	 * Active, Pending, Terminated, Scheduled. tableAlias prefixes the column: t1. for the joined
	 * queries, empty for the single-table one. Matching is case-sensitive and other characters are
	 * ignored, so a lower-case d counts as D missing.
	 */
	private String whereClauseWorkUnitStatusFilter(List<Object> parmList, String endStatusFilter, String tableAlias)
	{
		String whereClause = "";
		// status letters: D=Done, E=Error, A=Active, P=Pending, T=Terminated, S=Scheduled
		// statuses whose letter is missing are excluded
		
		if (endStatusFilter != null &&  endStatusFilter.length()>0){

			// Example: "DE" leaves A, P, T and S missing, giving four "t1.Workunit_Status != ?"
			// terms joined by " && ", with Active, Pending, Terminated and Scheduled added to
			// parmList. With all six letters nothing at all is added. The leading " && " relies
			// on the caller's clause already holding a condition.
			if (endStatusFilter.indexOf("D")==-1 || endStatusFilter.indexOf("E")==-1 || endStatusFilter.indexOf("A")==-1 || endStatusFilter.indexOf("P")==-1 || endStatusFilter.indexOf("T")==-1 || endStatusFilter.indexOf("S")==-1){
				whereClause += " && ";
			}
			// Records whether a term has already been written, so && goes only between terms and
			// never straight after the leading connector.
			boolean added = false;

			if (endStatusFilter.indexOf("D")==-1){

				parmList.add("Done");
				whereClause += tableAlias +"Workunit_Status"+" != ? ";
				added = true;
			}
			if (endStatusFilter.indexOf("E")==-1){
				if (added){ whereClause += " && "; }

				parmList.add("Error");
				whereClause += tableAlias +"Workunit_Status"+" != ? ";
				added = true;
			}
			if (endStatusFilter.indexOf("A")==-1){
				if (added){ whereClause += " && "; }

				parmList.add("Active");
				whereClause += tableAlias +"Workunit_Status"+" != ? ";
				added = true;
			}
			if (endStatusFilter.indexOf("P")==-1){
				if (added){ whereClause += " && "; }

				parmList.add("Pending");
				whereClause += tableAlias +"Workunit_Status"+" != ? ";
				added = true;
			}
			if (endStatusFilter.indexOf("T")==-1){
				if (added){ whereClause += " && "; }

				parmList.add("Terminated");
				whereClause += tableAlias +"Workunit_Status"+" != ? ";
				added = true;
			}
			if (endStatusFilter.indexOf("S")==-1){
				if (added){ whereClause += " && "; }

				parmList.add("Scheduled");
				whereClause += tableAlias +"Workunit_Status"+" != ? ";
				added = true;
			}
		}
		
		return whereClause;
	}

	
	/**
	 * Lists the scheduler's workunits started within an optional range that pass the status-letter
	 * filter. It uses the same eleven-column mapping as getAllBTSworkunit, with no ordering and no
	 * limit. Empty stamps mean no bound, and null stamps throw before the try. An exception gives
	 * an empty list with ERROR, and a null ResultSet gives an empty list with WARNING.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getFilteredInternalWorkunits(String startDateTimeStamp, String endDateTimeStamp, String endStatusFilter){
		String internalUserName = "WAVEBTSScheduler";
		String selectSQL = "Select Workunit_ID, Workunit_Name, Workunit_Group_ID, Workunit_Start_Time, Workunit_End_Time, Workunit_Initiator, Workunit_Status, Workunit_Final_Return_Code, Workunit_Flow_Text, Workunit_COR_Keep_Days, Workunit_AutoKEY  FROM BTS_Workunit_Table WHERE ";
		String whereClause = "";
		
		
		
		List<Object> parmList = new ArrayList<Object>();
		
		
		parmList.add(internalUserName);
		whereClause += "Workunit_Initiator = ? ";

		if (!startDateTimeStamp.equals("")){
			if (whereClause.length()>0){
				whereClause += " && ";
			}
			// Only the presence of a space is checked, so a stamp that has a time part in any
			// format is passed through untouched and is left to CAST to parse.
			whereClause += "Workunit_Start_Time >= CAST(? AS DATETIME) ";
			String finalFromFilter = startDateTimeStamp;
			if (startDateTimeStamp.trim().indexOf(" ")==-1){ //only date without time: start from the beginning of that day
				finalFromFilter = startDateTimeStamp +" 00:00:00";
			}
			parmList.add(finalFromFilter);
		}
		if (!endDateTimeStamp.equals("")){
			if (whereClause.length()>0){
				whereClause += " && ";
			}
			whereClause += "Workunit_Start_Time <= CAST(? AS DATETIME) ";
			String finalToFilter = endDateTimeStamp;
			if (endDateTimeStamp.trim().indexOf(" ")==-1){ //only date without time: include the whole day
				finalToFilter = endDateTimeStamp +" 23:59:59";
			}
			parmList.add(finalToFilter);
		}
		// The alias is empty because this query uses a single unaliased table. The helper's
		// leading && joins onto the initiator condition, which is always present.
		whereClause += whereClauseWorkUnitStatusFilter(parmList, endStatusFilter, "");
		selectSQL += whereClause;




		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result = null;
		try	{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
			if(result!=null){
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> workunit = new HashMap<String, Object>(columnsNumber+1,1);
					workunit.put("Workunit_ID", connectionToSQL.getStringIntern(result.getString(1)));
					workunit.put("Workunit_Name", connectionToSQL.getStringIntern(result.getString(2)));
					workunit.put("Workunit_Group_ID", connectionToSQL.getStringIntern(result.getString(3)));
					workunit.put("Workunit_Start_Time", connectionToSQL.getStringIntern(result.getString(4)));
					workunit.put("Workunit_End_Time", connectionToSQL.getStringIntern(result.getString(5)));
					workunit.put("Workunit_Initiator", connectionToSQL.getStringIntern(result.getString(6)));
					workunit.put("Workunit_Status", connectionToSQL.getStringIntern(result.getString(7)));
					workunit.put("Workunit_Final_Return_Code", result.getInt(8));
					workunit.put("Workunit_Flow_Text", connectionToSQL.getStringIntern(result.getString(9)));
					workunit.put("Workunit_COR_Keep_Days", result.getInt(10));
					workunit.put("Workunit_AUTOKEY", result.getInt(11));
					retList.add(workunit);


				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(new ArrayList<HashMap<String, Object>>());
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);

		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Inserts a COR entry with no column list, so the five values must follow the table's own
	 * column order. That order is ID, request ID, contents, status, type, the same positions
	 * getCORentry reads back.
	 */
	public UnifiedExternalReturnObject<Boolean> addCOREntry(String CORid, String requestID, String contecnt, String status, String type)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String insertSQL = "INSERT INTO COR_Entry_Table VALUES (?,?,?,?,?)";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(CORid);
			parmList.add(requestID);
			parmList.add(contecnt);
			parmList.add(status);
			parmList.add(type);
			int result= connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
			if(result>0)
			{
				// The literal reasons 0 and 4 here have the values of GENERAL_RS_OK and
				// GENERAL_RS_INSERT.
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(true);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, 4);
				retObject.setReturnData(false);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 4);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	/**
	 * Extends an entry's contents inside the database in one UPDATE, without reading them into
	 * Java first. A missing ID gives WARNING with false, and an exception gives ERROR with false.
	 * The status column is left untouched.
	 */
	public UnifiedExternalReturnObject<Boolean> updateCOREntry(String CORid, String data)
	{
		UnifiedExternalReturnObject<Boolean> retObject= new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// append data to the stored contents, dropping the closing </WAVE> tag first
			final String subQuerySQL = "(SELECT (CONCAT(REPLACE(COR_Entry_Contents,'</WAVE>',''),?)) "
									 + "FROM "
										  + "(SELECT COR_Entry_Contents "
										  + "FROM COR_Entry_Table "
										  + "WHERE COREntry_ID = ? "
										  + "LIMIT 1) "
									  + "AS SUBQ)";
																
			// The inner SELECT is wrapped in a derived table aliased SUBQ because MySQL rejects an
			// UPDATE whose subquery reads the target table directly; the derived table is
			// materialized first. For example, contents <WAVE><a/></WAVE> with data <b/></WAVE>
			// become <WAVE><a/><b/></WAVE>. REPLACE removes every occurrence of the closing tag,
			// not just the last one.
			final String updateSQL = "UPDATE COR_Entry_Table SET COR_Entry_Contents = "+
					subQuerySQL+" WHERE "+"COREntry_ID"+" = ?";
			
			List<Object> parmList = new ArrayList<Object>();
			// The order follows the placeholders as they appear: data for CONCAT, the ID inside
			// the subquery, then the ID in the outer WHERE. That is why CORid is added twice.
			parmList.add(data);
			parmList.add(CORid);
			parmList.add(CORid);
			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (result>0){
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}
			else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
		}
		return retObject;
	}
		
	/**
	 * Overwrites an entry's contents and status outright, whereas updateCOREntry appends to the
	 * contents and leaves the status alone.
	 */
	@Deprecated
	public UnifiedExternalReturnObject<Boolean> updateCOREntryOld(String CORid, String contecnt, String status)
	{
		UnifiedExternalReturnObject<Boolean> retObject= new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String updateSQL = "UPDATE COR_Entry_Table SET COR_Entry_Contents = ?,COR_Entry_Status = ? WHERE COREntry_ID = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(contecnt);
			parmList.add(status);
			parmList.add(CORid);
			int result= connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(result>0)
			{
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}
			else
			{
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
		}
		return retObject;
	}
	/**
	 * Deletes one COR entry by its ID. The literal reason 12 has the value of GENERAL_RS_DELETE.
	 */
	public UnifiedExternalReturnObject<Boolean> deleteCORentry(String CORid)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String deleteSQL = "DELETE FROM COR_Entry_Table WHERE COREntry_ID  = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(CORid);
			int result = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			if (result>0)
			{
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(true);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, 12);
				retObject.setReturnData(false);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 12);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	/**
	 * Deletes every COR entry tied to one request ID. true means at least one entry was removed,
	 * and false with WARNING means none matched.
	 */
	public UnifiedExternalReturnObject<Boolean> deleteCORentryForRequest(String reqID)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String deleteSQL = "DELETE FROM COR_Entry_Table WHERE COR_Entry_Request_ID  = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(reqID);
			int result = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			if (result>0)
			{
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(true);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, 12);
				retObject.setReturnData(false);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 12);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * Changes only the status of one COR entry. The literal reason 8 has the value of
	 * GENERAL_RS_UPDATE.
	 */
	public UnifiedExternalReturnObject<Boolean> updateCOREntryStatus(String CORId, String status)
	{
		UnifiedExternalReturnObject<Boolean> retObject= new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String updateSQL = "UPDATE COR_Entry_Table SET COR_Entry_Status = ? WHERE COREntry_ID = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(status);
			parmList.add(CORId);
			int result= connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(result>0)
			{
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}
			else
			{
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
		}
		return retObject;
	}


	/**
	 * Returns the stored contents' length in characters, not bytes, since CHAR_LENGTH counts
	 * characters. No matching entry gives null with WARNING. NULL contents make CHAR_LENGTH return
	 * NULL, which getLong reads as 0.
	 */
	public UnifiedExternalReturnObject<Long> getCORentrySyringLen(String CORentryID)
	{
		UnifiedExternalReturnObject<Long> retObject = new UnifiedExternalReturnObject<Long>();
		ResultSet result = null;
		try
		{
			String selectSQL = "SELECT CHAR_LENGTH(COR_Entry_Contents) FROM COR_Entry_Table WHERE COREntry_ID = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(CORentryID);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result !=null && result.next())
			{
				retObject.setReturnData(result.getLong(1));
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}
			else{
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	
	/**
	 * count(*) yields one row, so a query that runs always sets true or false with OK. A null
	 * ResultSet leads to no code or data being set in this method.
	 */
	public UnifiedExternalReturnObject<Boolean> isCORentryExists(String CORentryID){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		ResultSet result = null;
		try{
			String selectSQL = "SELECT count(*) FROM COR_Entry_Table WHERE COREntry_ID = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(CORentryID);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result !=null && result.next()){
				if (result.getInt(1) > 0){
					retObject.setReturnData(true);
					retObject.setReturnCode(GENERAL_RC_OK, 0);
				}
				else {
					retObject.setReturnData(false);
					retObject.setReturnCode(GENERAL_RC_OK, 0);
				}
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	
	/**
	 * Reports true when at least one COR entry has the given ID, judging by the row count alone. A
	 * missing row is answered as false with OK, and an exception gives null with ERROR.
	 */
	public UnifiedExternalReturnObject<Boolean> isCoreEntryReady(String CORentryID){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		ResultSet result = null;
		try{
			String selectSQL = "SELECT COUNT(*) FROM COR_Entry_Table WHERE COREntry_ID = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(CORentryID);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null && result.next()){
				retObject.setReturnData(result.getLong(1)>0);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}
			else{
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}
		}
		catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
		
	}

	public UnifiedExternalReturnObject<HashMap<String, String>> getCORentry(String CORentryID)
	{
		UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();
		ResultSet result = null;
		try
		{
			String selectSQL = "SELECT * FROM COR_Entry_Table WHERE COREntry_ID = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(CORentryID);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result !=null && result.next())
			{
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				// SELECT * is mapped by position, so the keys assume the table's column order. The
				// second key is spelled with a space, COR_Entry_Request ID, and callers must use
				// exactly that key.
				HashMap<String,String> map = new HashMap<String, String>(columnsNumber+1,1);
				map.put("COREntry_ID", connectionToSQL.getStringIntern(result.getString(1)));
				map.put("COR_Entry_Request ID", connectionToSQL.getStringIntern(result.getString(2)));
				map.put("COR_Entry_Contents",  connectionToSQL.getStringIntern(result.getString(3)));
				map.put("COR_Entry_Status",  connectionToSQL.getStringIntern(result.getString(4)));
				map.put("COR_Entry_Type",  connectionToSQL.getStringIntern(result.getString(5)));
			
				retObject.setReturnData(map);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}
			else{
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	
	
	/**
	 * Adds one line to the active COR log, stamped with the database's current time formatted to
	 * whole seconds. A null contents is stored as empty. The values follow the table's column
	 * order (ID, request ID, timestamp, debug level, contents), which is the order
	 * getActiveCORentry reads them in.
	 */
	public UnifiedExternalReturnObject<Boolean> updateActiveCOREntry(String CORid, String requestID, int debuglevel, String contents)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String insertSQL = "INSERT INTO COR_Entry_Log_Active_Table VALUES (?,?,DATE_FORMAT(NOW(),'%Y-%m-%d %H:%i:%S'),?,?)";
			if (contents == null){contents="";}
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(CORid);
			parmList.add(requestID);
			parmList.add(debuglevel);
			parmList.add(contents);
			int result= connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
			if(result>0)
			{
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(true);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, 4);
				retObject.setReturnData(false);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 4);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * Removes the log lines of one entry stamped at or before LastDate. The string is compared
	 * with the timestamp column by the database, so it must use a comparable format, such as the
	 * one updateActiveCOREntry writes.
	 */
	public UnifiedExternalReturnObject<Boolean> deleteActiveCOREntry(String CORid, String LastDate)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String deleteSQL = "DELETE FROM COR_Entry_Log_Active_Table WHERE COREntry_ID  = ? && COR_Entry_TimeStamp<= ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(CORid);
			parmList.add(LastDate);
			int result = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			if (result>0)
			{
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(true);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, 12);
				retObject.setReturnData(false);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 12);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	
	/**
	 * Returns the log lines of one entry oldest first, one map per line, capped at 11000 rows per
	 * call. The timestamp has whole-second precision, so lines written in the same second may come
	 * back in any order among themselves.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getActiveCORentry(String CORentryID)
	{
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result = null;
		try
		{
			String selectSQL = "SELECT * FROM COR_Entry_Log_Active_Table WHERE COREntry_ID = ?  ORDER BY COR_Entry_TimeStamp ASC  LIMIT 11000;";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(CORentryID);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result !=null)
			{
				List<HashMap<String, Object>> outList = new ArrayList<HashMap<String, Object>>();
				
				while (result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> map = new HashMap<String, Object>(columnsNumber+1,1);
					map.put("COREntry_ID", connectionToSQL.getStringIntern(result.getString(1)));
					map.put("COR_Entry_RequestID", connectionToSQL.getStringIntern(result.getString(2)));
					map.put("COR_Entry_TimeStamp",  connectionToSQL.getStringIntern(result.getString(3)));
					map.put("COR_Entry_DebugLevel", result.getInt(4));
					map.put("COR_Entry_Contents",  connectionToSQL.getStringIntern(result.getString(5)));
					outList.add(map);
				}

				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(outList);
			}
			else{
				// A null ResultSet gives ERROR with no data set, the same as an exception.
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Collects the distinct entry IDs that currently have lines in the active log, in whatever
	 * order the database returns them.
	 */
	public UnifiedExternalReturnObject<List<String>> getListActiveCORentryID()
	
	{
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		ResultSet result = null;
		try
		{
			String selectSQL = "SELECT DISTINCT COREntry_ID FROM COR_Entry_Log_Active_Table";
			List<Object> parmList = new ArrayList<Object>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result !=null)
			{
				List<String> outList = new ArrayList<String>();
				while (result.next()){
					outList.add(connectionToSQL.getStringIntern(result.getString(1)));
				}

				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(outList);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	
	/**
	 * Returns the IDs of COR_Entry_Table entries that start with SYSCOR, the same prefix
	 * cleanOrphanCORs spares. The LIKE pattern is written into the SQL, so the parameter list is
	 * empty.
	 */
	public UnifiedExternalReturnObject<List<String>> getListClosedSystemCORentryID()
	
	{
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		ResultSet result = null;
		try
		{
			String selectSQL = "SELECT COREntry_ID FROM COR_Entry_Table WHERE COREntry_ID LIKE 'SYSCOR%';";
			List<Object> parmList = new ArrayList<Object>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result !=null)
			{
				List<String> outList = new ArrayList<String>();
				while (result.next()){
					outList.add(connectionToSQL.getStringIntern(result.getString(1)));
				}

				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(outList);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	
	
	
	/**
	 * Convenience form that passes null as the connection to the full overload.
	 */
	public UnifiedExternalReturnObject<Boolean> addSchedulingEntry(String requestClass, String parameters, String XML, String schedType, String schedParms, String initiator, Boolean schedStatus){
		return addSchedulingEntry(requestClass, parameters, XML, schedType, schedParms, initiator, schedStatus, null);
	}
	
	
	/**
	 * Inserts a schedule entry with no column list. The values follow the order getBTSSchedule
	 * selects: schedule type, schedule parameters, request class, request parameters, XML,
	 * initiator, status, and a last-run value of null. Null class, parameters and XML become empty
	 * strings, the same defaulting the remove and update methods apply to their keys.
	 * transactionConn is passed to executeGeneralUpdate unchanged.
	 */
	public UnifiedExternalReturnObject<Boolean> addSchedulingEntry(String requestClass, String parameters, String XML, String schedType, String schedParms, String initiator, Boolean schedStatus, Connection transactionConn){
 
	    if(requestClass==null){requestClass = "";}
		if(parameters==null){parameters = "";}
		if(XML==null){XML = "";}

		
		String insertSQL = "INSERT INTO BTS_Schedule_Table VALUES (?,?,?,?,?,?,?,?)";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(schedType);
		parmList.add(schedParms);
		parmList.add(requestClass);
		parmList.add(parameters);
		parmList.add(XML);
		parmList.add(initiator);
		parmList.add(schedStatus);
		// The last-run column starts as null; updateBTSScheduleEntryLastRun later sets it with
		// NOW().
		parmList.add(null);
		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

	
		try
		{
			int result = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList, transactionConn);
			if (result>0)
			{
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(true);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, 4);
				retObject.setReturnData(false);
			}
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 4);
			retObject.setReturnData(false);
		}
		return retObject;
	}
}
