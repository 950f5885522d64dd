/*
 * Reads and writes rows of AGC_Entry_Table through the shared connectionToSQL instance. Every
 * outcome is wrapped in a UnifiedExternalReturnObject that holds a return code (OK 0, WARNING 4,
 * ERROR 8), a reason code and data. getInstance hands out one lazily created instance. The two
 * SELECT methods build their row maps with readEntry, whose column order must match
 * SELECT_COLUMNS, and pass the result set to closeResultSetStatementAndConnection after their try
 * block. Insert returns the generated ID, while delete and the updates count affected rows, so an
 * unknown ID gives WARNING rather than ERROR.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Knowledgebase access for AGC_Entry_Table. Rows are returned as maps keyed by the
 * AGCEntry.PROPERTY_AGC_ENTRY_* names, ID and status as Integer, the rest as String.
 */
@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class ConnectionToSQLAGC {

	/**
	 * Reason codes passed as the second argument of setReturnCode, one per kind of statement.
	 * SELECT shares 0 with OK, and insert, update and delete failures use 4, 8 and 12.
	 */
	protected static final int GENERAL_RS_OK=0;
	protected static final int GENERAL_RS_SELECT=0;
	protected static final int GENERAL_RS_INSERT=4;
	protected static final int GENERAL_RS_UPDATE=8;
	protected static final int GENERAL_RS_DELETE=12;

	protected static final int GENERAL_RC_OK=0;
	protected static final int GENERAL_RC_WARNING=4;
	protected static final int GENERAL_RC_ERROR=8;

	/**
	 * Columns in the order readEntry reads them.
	 */
	private static final String SELECT_COLUMNS="SELECT AGC_Entry_ID,AGC_Entry_Value,AGC_Entry_Short_Description,AGC_Entry_Long_Description,AGC_Entry_XML,AGC_Entry_Status,AGC_Entry_IAN,AGC_Entry_Locker,AGC_Entry_Create_User,AGC_Entry_Create_TimeStamp,AGC_Entry_Update_User,AGC_Entry_Update_TimeStamp FROM AGC_Entry_Table";

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object to
	 * threads that never take the lock.
	 */
	private static volatile ConnectionToSQLAGC me=null;

	private ConnectionToSQLAGC(){
		// Only asks connectionToSQL for its instance; the result is not kept, and every method
		// fetches it again.
		connectionToSQL.getInstance();
	}

	public static ConnectionToSQLAGC getInstance(){
		// The unsynchronized check keeps later calls free of the lock. The second check inside the
		// lock stops two threads that both passed the first check from both constructing an
		// instance.
		if(me==null)
			synchronized(ConnectionToSQLAGC.class){
				if(me==null)
					me=new ConnectionToSQLAGC();
			}
		return me;
	}

	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllAGCEntriesFromDB(){
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject=new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		List<HashMap<String, Object>> retList=new ArrayList<HashMap<String, Object>>();
		ResultSet result=null;
		try {
			// The statement has no placeholders, so the parameter list is empty.
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(SELECT_COLUMNS,new ArrayList<Object>());
			if(result!=null){
				// Builds one map per row, in result order; an empty table gives OK with an empty
				// list.
				while (result.next())
					retList.add(readEntry(result));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
			}else{
				// A null result set is WARNING, but the empty list set below is still returned as
				// data.
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
			}
			retObject.setReturnData(retList);
		} catch (SQLException e) {
			WAVEDebug.debugMsg(e);
			// Rows read before the SQLException are dropped and the data becomes null.
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		// Runs after the try on both the normal and the SQLException path, including when result
		// is still null.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * An unknown ID gives WARNING with null data.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAGCEntryPropertiesByID(Integer agcEntryID){
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject=new UnifiedExternalReturnObject<HashMap<String, Object>>();
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(agcEntryID);
		ResultSet result=null;
		try {
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(SELECT_COLUMNS+" WHERE AGC_Entry_ID = ?",parmList);
			// next() moves onto the first row; if several rows matched, only that one is read.
			if(result!=null && result.next()){
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(readEntry(result));
			}else{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		} catch (SQLException e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * @return the new AGC_Entry_ID, or -1
	 */
	public UnifiedExternalReturnObject<Integer> insertAGCEntry(String agcValue,String shortDesc,String longDesc,Integer status,String metaDataXML,String creator){
		UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<Integer>();
		// NOW() stamps both the create and the update time, and the creator is written as update
		// user too.
		String insertSQL="INSERT INTO AGC_Entry_Table (AGC_Entry_Value,AGC_Entry_Short_Description,AGC_Entry_Long_Description,AGC_Entry_XML,AGC_Entry_Status,AGC_Entry_Create_User,AGC_Entry_Create_TimeStamp,AGC_Entry_Update_User,AGC_Entry_Update_TimeStamp) VALUES (?,?,?,?,?,?,NOW(),?,NOW())";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(agcValue);
		parmList.add(shortDesc);
		parmList.add(longDesc);
		// Parameters follow the column order of the statement, so metaDataXML goes before status,
		// although the method takes them the other way round.
		parmList.add(metaDataXML);
		parmList.add(status);
		parmList.add(creator);
		parmList.add(creator);
		try {
			// The first generated key is taken as the new ID; a null or empty list is ERROR with
			// -1.
			List<Integer> insertRes=connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL,parmList,true);
			if(insertRes!=null && insertRes.size()>0){
				retObject.setReturnData(insertRes.get(0));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			}else{
				retObject.setReturnData(-1);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			}
		} catch (Exception e) {
			// Any exception, not only SQLException, ends as ERROR with -1 as data.
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
		}
		return retObject;
	}

	public UnifiedExternalReturnObject<Integer> removeAGCEntry(Integer agcEntryID){
		UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<Integer>();
		String deleteSQL="DELETE FROM AGC_Entry_Table WHERE AGC_Entry_ID = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(agcEntryID);
		// The data is the number of deleted rows. Zero rows, as for an unknown ID, or a null count
		// gives WARNING with -1.
		Integer res=connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
		if(res!=null && res> 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(res);
		}else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
			retObject.setReturnData(-1);
		}
		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateAGCEntry(Integer agcEntryID,String agcValue,String shortDesc,String longDesc,Integer status,String metaDataXML,String modifyUser){
		// Rewrites the editable columns and the update stamp; IAN, locker and the create columns
		// are left as they are.
		String updateSQL="UPDATE AGC_Entry_Table SET AGC_Entry_Value = ?,AGC_Entry_Short_Description = ?,AGC_Entry_Long_Description = ?,AGC_Entry_XML = ?,AGC_Entry_Status = ?,AGC_Entry_Update_User = ?,AGC_Entry_Update_TimeStamp = NOW() WHERE AGC_Entry_ID = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(agcValue);
		parmList.add(shortDesc);
		parmList.add(longDesc);
		parmList.add(metaDataXML);
		parmList.add(status);
		parmList.add(modifyUser);
		parmList.add(agcEntryID);
		return executeBooleanUpdate(updateSQL, parmList);
	}

	public UnifiedExternalReturnObject<Boolean> updateAGCEntryIAN(Integer agcEntryID,String ian,String modifyUser){
		String updateSQL="UPDATE AGC_Entry_Table SET AGC_Entry_IAN = ?,AGC_Entry_Update_User = ?,AGC_Entry_Update_TimeStamp = NOW() WHERE AGC_Entry_ID = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(ian);
		parmList.add(modifyUser);
		parmList.add(agcEntryID);
		return executeBooleanUpdate(updateSQL, parmList);
	}

	public UnifiedExternalReturnObject<Integer> updateAGCEntryLocker(Integer agcEntryID,String locker,String modifyUser){
		String updateSQL="UPDATE AGC_Entry_Table SET AGC_Entry_Locker = ?,AGC_Entry_Update_User = ?,AGC_Entry_Update_TimeStamp = NOW() WHERE AGC_Entry_ID = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(locker);
		parmList.add(modifyUser);
		parmList.add(agcEntryID);
		UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<Integer>();
		// The data is the affected-row count itself, so zero rows gives WARNING with data 0.
		int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if(res> 0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
		}else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
		}
		retObject.setReturnData(res);
		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateAGCEntryStatus(Integer agcEntryID,Integer status,String modifyUser){
		String updateSQL="UPDATE AGC_Entry_Table SET AGC_Entry_Status = ?,AGC_Entry_Update_User = ?,AGC_Entry_Update_TimeStamp = NOW() WHERE AGC_Entry_ID = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(status);
		parmList.add(modifyUser);
		parmList.add(agcEntryID);
		return executeBooleanUpdate(updateSQL, parmList);
	}

	private UnifiedExternalReturnObject<Boolean> executeBooleanUpdate(String updateSQL,List<Object> parmList){
		UnifiedExternalReturnObject<Boolean> retObject=new UnifiedExternalReturnObject<Boolean>();
		int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		// true only when at least one row changed; an unknown ID gives WARNING and false.
		if(res>0){
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}else{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	private HashMap<String, Object> readEntry(ResultSet result) throws SQLException{
		// Initial capacity 13 with load factor 1 holds the 12 entries without a resize.
		HashMap<String, Object> entry=new HashMap<String, Object>(13, 1);
		// i is pre-incremented, so the reads walk columns 1 to 12 in SELECT_COLUMNS order.
		// Changing one list without the other shifts every value into the wrong key.
		int i=0;
		entry.put(AGCEntry.PROPERTY_AGC_ENTRY_ID,result.getInt(++i));
		// Value, short description, locker and the two user columns go through
		// connectionToSQL.getStringIntern; the long description, XML, IAN and timestamps do not.
		entry.put(AGCEntry.PROPERTY_AGC_ENTRY_VALUE,connectionToSQL.getStringIntern(result.getString(++i)));
		entry.put(AGCEntry.PROPERTY_AGC_ENTRY_SHORT_DESC,connectionToSQL.getStringIntern(result.getString(++i)));
		entry.put(AGCEntry.PROPERTY_AGC_ENTRY_LONG_DESC,result.getString(++i));
		entry.put(AGCEntry.PROPERTY_AGC_ENTRY_META_XML,result.getString(++i));
		// getInt returns 0 for an SQL NULL, so a NULL ID or status reads as 0.
		entry.put(AGCEntry.PROPERTY_AGC_ENTRY_STATUS,result.getInt(++i));
		entry.put(AGCEntry.PROPERTY_AGC_ENTRY_IAN,result.getString(++i));
		entry.put(AGCEntry.PROPERTY_AGC_ENTRY_LOCKER,connectionToSQL.getStringIntern(result.getString(++i)));
		entry.put(AGCEntry.PROPERTY_AGC_ENTRY_CREATE_USER,connectionToSQL.getStringIntern(result.getString(++i)));
		// Timestamps are read with getString, so they reach the map as text.
		entry.put(AGCEntry.PROPERTY_AGC_ENTRY_CREATE_TIMESTAMP,result.getString(++i));
		entry.put(AGCEntry.PROPERTY_AGC_ENTRY_UPDATE_USER,connectionToSQL.getStringIntern(result.getString(++i)));
		entry.put(AGCEntry.PROPERTY_AGC_ENTRY_UPDATE_TIMESTAMP,result.getString(++i));
		return entry;
	}
}
