/*
 * Keeps a table of per-resource claims (WAVE_WRS_Table) through the shared connectionToSQL
 * singleton: WRSENQ inserts a claim row, the WRSDEQ variants delete rows, and WRSCheck,
 * getWRSDataFor and getAllWRSEntries read them back. Every public method returns a
 * UnifiedExternalReturnObject whose return code is one of 0, 4 or 8 (OK, WARNING, ERROR) and whose
 * reason code names the kind of statement involved. Exceptions never escape; they are logged
 * through WAVEDebug and turned into an ERROR result with false or null data. Methods that run a
 * query close it through closeResultSetStatementAndConnection after the try block, so the close
 * runs on success and on a caught exception alike. The class is a lazily built singleton whose
 * construction first obtains the connectionToSQL instance.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public final class ConnectionToSQLWRS {
	
	/**
	 * Reason codes, passed as the second argument of setReturnCode, tell the caller which kind of
	 * statement produced a WARNING or ERROR.
	 */
	protected static final int GENERAL_RS_SELECT = 0;
	protected static final int GENERAL_RS_INSERT = 4;
	protected static final int GENERAL_RS_UPDATE = 8;
	protected static final int GENERAL_RS_DELETE = 12;
	
	/**
	 * Shares the value 0 with GENERAL_RS_SELECT, so callers must look at the return code, not the
	 * reason code alone, to tell success from a select warning.
	 */
	protected static final int GENERAL_RS_OK = 0;
	
	protected static final int GENERAL_RC_OK = 0;
	protected static final int GENERAL_RC_WARNING = 4;
	protected static final int GENERAL_RC_ERROR = 8;
	
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile ConnectionToSQLWRS me = null;
	
	private ConnectionToSQLWRS(){
		// Called only for its side effect of creating the SQL connection singleton; the returned
		// instance is discarded.
		connectionToSQL.getInstance();  // get the connection to SQL
	}
	
	/*
	 * Singleton pattern 
	 */
	public static ConnectionToSQLWRS getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (me == null) {
            synchronized (ConnectionToSQLWRS.class) {
                if (me == null) {
                    me = new ConnectionToSQLWRS();
                }
            }
        }
        return me;
    }

	/**
	 * Tries to claim a resource for a user and client type with the timestamp set by the
	 * database's NOW(); data is true only when a new row was inserted.
	 */
	public UnifiedExternalReturnObject<Boolean> WRSENQ(String resource, String WAVEuser,String clientType) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        ResultSet result = null;
		try {
			List<Object> insertParmList = new ArrayList<Object>();
			List<Object> selectParmList = new ArrayList<Object>();
			String insertSQL = "INSERT IGNORE INTO WAVE_WRS_Table (Resource,Locked_By,Time_Stamp,Locker_Client_Type)  VALUES(?,?,NOW(),?) ";
			
			insertParmList.add(resource);
			insertParmList.add(WAVEuser);
			insertParmList.add(clientType);
			
			String selectSQL = "SELECT * FROM WAVE_WRS_Table WHERE Resource = ?";
			selectParmList.add(resource);
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, insertParmList,true);
			// Returning here leaves nothing for the close at the end, since no result set has been
			// opened yet.
			if(InsertResult>0){
				//sucessfull insert
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
				return retObject;
			}else{
				// The insert added no row, so the existing entry for the resource is read to
				// decide between "already held" and a retry.
				result =connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selectParmList);
				// A null result set from the select leads to one more insert attempt; either
				// outcome keeps the OK code, and only the data says whether the claim succeeded.
				if(result == null){
					//no result set from the select, retry the insert
					InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, insertParmList,true);
					if(InsertResult>0){
						retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
						retObject.setReturnData(true);
					}else{
						retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
						retObject.setReturnData(false);
					}
				}else{
					// Any non-null result set counts as "held by someone"; its rows are not read,
					// so the caller gets WARNING with the INSERT reason and false.
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
					retObject.setReturnData(false);
				}
				
			}
			
			
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			retObject.setReturnData(false);
        }
		// result may still be null here when no select ran or the select returned none.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}//end WRSENQ
	
	/**
	 * Unlike the three-argument form, this uses a plain INSERT with extra WRS_Data and has no
	 * select fallback. A zero count gives OK with false; if the insert instead throws, the caller
	 * gets ERROR with the INSERT reason.
	 */
	public UnifiedExternalReturnObject<Boolean> WRSENQ(String resource, String WAVEuser, String data,String clientType) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		try {
			List<Object> insertParmList = new ArrayList<Object>();
			String insertSQL = "INSERT INTO WAVE_WRS_Table (Resource,Locked_By,WRS_Data,Time_Stamp,Locker_Client_Type) VALUES(?,?,?,NOW(), ?) ";
			
			insertParmList.add(resource);
			insertParmList.add(WAVEuser);
			insertParmList.add(data);
			insertParmList.add(clientType);
			
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, insertParmList,true);
			if(InsertResult>0){
				//sucessfull insert
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}else{
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(false);
			}
			
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			retObject.setReturnData(false);
        }
		return retObject;
	}
	
	/**
	 * Removes the claim only when resource, user and client type all match, and LIMIT 1 caps it at
	 * one row; no matching row gives WARNING with the DELETE reason.
	 */
	public UnifiedExternalReturnObject<Boolean> WRSDEQ(String resource,String WAVEuser,String clientType) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		try {
			List<Object> parmList = new ArrayList<Object>();
			String insertSQL = "DELETE FROM WAVE_WRS_Table WHERE Resource = ? && Locked_By = ? && Locker_Client_Type = ? LIMIT 1";
			
			parmList.add(resource);
			parmList.add(WAVEuser);
			parmList.add(clientType);
			
			int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList,true);
			if(deleteResult>0){
				//sucessfull delete
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}else{
				//the data was not deleted, probably it didn't existed
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
			
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(false);
        }
		return retObject;
	}
	/**
	 * deletes the entry for the resource regardless of its owner
	 * @param resource
	 * @return true if an entry was deleted, false otherwise
	 */
public UnifiedExternalReturnObject<Boolean> WRSDEQForce(String resource) {
		
		// Deletes every row for the resource with no owner check and no row limit; any positive
		// count is success.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
		List<Object> parmList = new ArrayList<>();
		try {
			String insertSQL = "DELETE FROM WAVE_WRS_Table WHERE Resource = ?";
			
			parmList.add(resource);
			
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList,true);
			if(InsertResult>0){
				//sucessfull delete
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}else{
				//the data was not deleted, probably it didn't existed
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
			
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(false);
        }
		return retObject;
	}

	/**
	 * Releases everything an owner holds for one client type, except rows carrying the kept
	 * WRS_Data value, the two single-user-mode resources and resources matching the login pattern.
	 */
	public UnifiedExternalReturnObject<Boolean> WRSDEQowner(String owner, String clientType) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		List<Object> parmList = new ArrayList<Object>();
		try {
			// A row whose WRS_Data is NULL (the three-argument WRSENQ) is removed as well.
			String insertSQL = "DELETE FROM WAVE_WRS_Table WHERE Locked_By = ? && Locker_Client_Type = ? && (WRS_Data IS NULL || WRS_Data != ?) && Resource != ? && Resource != ? && NOT Resource like ?";
			
			// Values bind in placeholder order: owner, client type, kept WRS_Data value, two kept
			// resource names, LIKE pattern.
			parmList.add(owner);
			parmList.add(clientType);
			// The IS NULL test is needed because in SQL a comparison of NULL with != is not true,
			// so without it NULL-data rows would survive.
			parmList.add("BTSrequest ENQ");
			parmList.add("WAVE_SINGLE_USER_MODE_START");
			parmList.add("WAVE_SINGLE_USER_MODE");
			// In LIKE, % matches any run of characters and each _ matches any single character. So
			// the pattern also covers resources such as LOGIN_ENQ_FOR_X, and the underscores do
			// not require literal underscores.
			parmList.add("LOGIN_ENQ_FOR_%");
			
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList,true);
			// Zero deleted rows still counts as success, since the owner may hold nothing; false
			// comes only from a negative count or an exception.
			if(InsertResult >=0){
				//sucessfull delete
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}else{
				//the data was not deleted, probably it didn't existed
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
			
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(false);
        }
		return retObject;
	}
		
	/*
	 * This function returns the user that ENQ'd a specific resource
	 * if the return string is null then there was a DB-exception 
	 * execution was not completed correctly.
	 */
	public UnifiedExternalReturnObject<String> WRSCheck(String resource) {
		// The data is "locker clientType timestamp" joined by single spaces, an empty string when
		// no row exists, and null with WARNING when the query gave no result set.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
        ResultSet result = null;
		try {
			List<Object> parmList = new ArrayList<Object>();
			
			String selectSQL = "SELECT Locked_By,Locker_Client_Type,Time_Stamp FROM WAVE_WRS_Table WHERE Resource = ?";
			parmList.add(resource);
			result =connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			
			if(result!=null){
				// Only the first row is read; further rows for the same resource are ignored.
				if(result.next()){
					
					String retBuf = connectionToSQL.getStringIntern(result.getString(1))+ " "+ 
									connectionToSQL.getStringIntern(result.getString(2)) +" " + 
									connectionToSQL.getStringIntern(result.getString(3));
					
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(retBuf);
				}else{
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData("");	
				}
			}else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
        }
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * get WRSData from the related table
	 * @param ENQName
	 * @return null if there is no data for the ENQ name or the query failed
	 */
	public UnifiedExternalReturnObject<String> getWRSDataFor(String ENQName) {
		// A missing row and a failed query both give WARNING with the SELECT reason and null data;
		// only an exception gives ERROR.
		List<Object> parmList = new ArrayList<Object>();
		String selectSQL = "SELECT WRS_Data FROM WAVE_WRS_Table WHERE Resource = ?";
		parmList.add(ENQName);
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
        ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result!=null){
				if(result.next()){
					String retBuf = connectionToSQL.getStringIntern(result.getString(1));
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(retBuf);
				}else{//no data for the entered ENQ name
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
					retObject.setReturnData(null);
				}
				
			}else{//execution failed
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
        }
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * return all data in the WRS table
	 * @return null if the query failed
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getAllWRSEntries() {
		// Builds one map per row with fixed keys. An empty table yields OK with an empty list,
		// while a failed query yields null data.
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
        ResultSet result = null;
		try{
			List<HashMap<String,String>> retBuf = new ArrayList<HashMap<String, String>>();
			// Columns are read by position 1 to 5 from SELECT *, so the keys assume the table's
			// column order is resource, locker, data, timestamp, client type.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache("SELECT * FROM WAVE_WRS_Table", new ArrayList<Object>());
			if(result!=null){
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					
					int columnsNumber = rsmd.getColumnCount();
					// With 5 columns the capacity 6 rounds up to 8; with load factor 1.0 the
					// threshold is 8, so the five puts never trigger a resize.
					HashMap<String,String> tmpMap = new HashMap<String, String>((columnsNumber+1),1.0f);
					tmpMap.put("ENQCode", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("LockedBy", connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("WRS_Data", connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("TimeStamp", connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("LockerType", connectionToSQL.getStringIntern(result.getString(5)));
					retBuf.add(tmpMap);
				}
				
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retBuf);
				
			}else{//execution failed
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
        }
		// Runs after success, failure and a caught exception alike, releasing the query even when
		// the row loop threw part way through.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}


}
