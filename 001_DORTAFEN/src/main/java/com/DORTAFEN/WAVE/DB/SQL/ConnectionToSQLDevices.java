/*
 * Data access for real devices, the unique-ID records they point to, dedicate links and device
 * pools, spread over five tables: real devices, unique IDs, dedicate links, device pools and
 * pool-to-system associations. Each method puts its arguments into a positional parameter list in
 * placeholder order and runs the statement through the shared connectionToSQL instance. It wraps
 * the outcome in a UnifiedExternalReturnObject carrying GENERAL_RC_OK, GENERAL_RC_WARNING or
 * GENERAL_RC_ERROR. Readers copy each row by column position into a HashMap keyed by column name,
 * then pass the ResultSet to closeResultSetStatementAndConnection once the try ends. A real device
 * reaches its type and pool only through its unique-ID row, and a dedicate link's fourth column
 * holds the device ID, which several joins and deletes depend on.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
@SuppressWarnings({"STVFM","OCMU"})
public final class ConnectionToSQLDevices {
	
	// Reason codes, passed as the second argument of setReturnCode beside a return code. In the
	// methods here, insertRealDevice marks its results with GENERAL_RS_INSERT and a failed
	// removeRealDevice uses GENERAL_RS_DELETE. Every other result carries GENERAL_RS_OK.
	protected static final int GENERAL_RS_SELECT = 0x0000;
	protected static final int GENERAL_RS_INSERT = 0x0004;
	protected static final int GENERAL_RS_UPDATE = 0x0008;
	protected static final int GENERAL_RS_DELETE = 0x000C;
	
	// Return codes as used throughout: OK for found or done, WARNING for nothing found or nothing
	// changed, ERROR for an exception or an unusable result. Callers read them back with
	// isEndedOK, isEndedWarning and isEndedError, as addDedicatedRealDeviceToLinkTable and
	// insertRealDevice do on nested results.
	protected static final int GENERAL_RS_OK 			= 0;
	protected static final int GENERAL_RC_OK 			= 0;
	protected static final int GENERAL_RC_WARNING 		= 4;
	protected static final int GENERAL_RC_ERROR 		= 8;
	
	// Lazily created singleton. volatile is what lets the double-checked locking in getInstance
	// publish a fully constructed object to other threads.
	private static volatile ConnectionToSQLDevices me;
	
	// Private so instances come only from getInstance. The call obtains the shared connectionToSQL
	// instance once at construction and discards the returned reference; every method asks for it
	// again when needed.
	private ConnectionToSQLDevices() {
		connectionToSQL.getInstance();
	}
	
	// Double-checked locking. The unsynchronized first test avoids taking the class lock once the
	// instance exists. The second test inside the lock stops two threads that both saw null from
	// each building an instance.
	public static ConnectionToSQLDevices getInstance() {
		if (me==null) {
			synchronized(ConnectionToSQLDevices.class) {
				if (me==null) {
					me = new ConnectionToSQLDevices();
				}
			}
		}
		return me;
	}
	
	// Returns every row for one real device ID, joined to its unique-ID row for type and pool and
	// to any dedicate links on the same unique ID. Both joins are LEFT JOINs, so a device without
	// links still yields one map whose last three keys are null. A device with two links yields
	// two maps.
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllPropertiesForRealDevice(String realDeviceID){
		
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObj = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		
		// t1.* puts the real-device table's own columns first, so positions 1 to 14 below follow
		// that table's physical column order. Adding or reordering columns there would shift every
		// later index, including the joined ones at 15 to 19.
		String selectSQL = "SELECT t1.*,t2.Device_Type,t2.Device_Pool_ID,t3.Real_Device_Dedicate_Object_Type,t3.Real_Device_Dedicate_Object_ID,t3.Real_Device_Dedicate_Context " + 
				"FROM (zVM_Real_Device_Table as t1 LEFT JOIN zVM_Unique_ID_Table as t2 " + 
				"ON t1.Real_Device_Unique_ID = t2.Unique_ID) " + 
				"LEFT JOIN zVM_Real_Device_Dedicate_Link_Table as t3 " + 
				"ON t1.Real_Device_Unique_ID = t3.Real_Device_Unique_ID " +
				"WHERE t1.Real_Device_ID = ?";
		
		// The parameter list is positional: element n binds the nth question mark in the SQL text.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(realDeviceID);
		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			List<HashMap<String,Object>> outList = new ArrayList<HashMap<String,Object>>();
			if (result!=null) {
				while (result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// Capacity columnsNumber+1 with load factor 1.0 avoids rehashing. For 19
					// columns, HashMap rounds 20 up to a table of 32 with a resize threshold of
					// 32, so the 19 puts never grow the table.
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,(float)1.0);

					tmpMap.put("Real_Device_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Real_Device_Address",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Real_Device_System_ID",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Real_Device_Online_Status",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Real_Device_Share_Status",connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("Real_Device_Locker",connectionToSQL.getStringIntern(result.getString(6)));
					tmpMap.put("Real_Device_IAN",connectionToSQL.getStringIntern(result.getString(7)));
					tmpMap.put("Real_Device_Creator",connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("Real_Device_Timestamp",connectionToSQL.getStringIntern(result.getString(9)));
					tmpMap.put("Real_Device_Modifier",connectionToSQL.getStringIntern(result.getString(10)));
					tmpMap.put("Real_Device_Modified_Timestamp",connectionToSQL.getStringIntern(result.getString(11)));
					tmpMap.put("Real_Device_Unique_ID", connectionToSQL.getStringIntern(result.getString(12)));
					tmpMap.put("Real_Device_Details",connectionToSQL.getStringIntern(result.getString(13)));
					tmpMap.put("Real_Device_Chpid",connectionToSQL.getStringIntern(result.getString(14)));
					tmpMap.put("Device_Type",connectionToSQL.getStringIntern(result.getString(15)));
					tmpMap.put("Device_Pool_ID",connectionToSQL.getStringIntern(result.getString(16)));
					tmpMap.put("Real_Device_Dedicate_Object_Type",connectionToSQL.getStringIntern(result.getString(17)));
					tmpMap.put("Real_Device_Dedicate_Object_ID",connectionToSQL.getStringIntern(result.getString(18)));
					tmpMap.put("Real_Device_Dedicate_Context",connectionToSQL.getStringIntern(result.getString(19)));
					
					
					outList.add(tmpMap);
				}
				// Zero matching rows is a warning with an empty list, not an error, so callers can
				// tell an unknown device ID apart from a failed query.
				if (outList.size() > 0) {
					retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				} else {
					retObj.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				}
			} else {
				// A null ResultSet is also a warning, and outList is still set as data below, so
				// callers get an empty list rather than null.
				retObj.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);	
			}
			retObj.setReturnData(outList);
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObj.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		// Placed after the try so the ResultSet is handed back on both the normal and the
		// exception path. If the query itself threw, result is still null and null is what gets
		// passed.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		
		return retObj;
	}
	
	// Fetches the same 19 columns as getAllPropertiesForRealDevice for many addresses on one
	// system in a single query, then groups the rows by device ID. The entries of the realDeviceID
	// list are compared with Real_Device_Address, not with Real_Device_ID.
	public UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,Object>>>> getAllPropertiesForRealDeviceList(String sysName,List<String> realDeviceID){
		UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,Object>>>> retObj = new UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,Object>>>>();
		
		// An explicit column list, so the ++i positions below follow this SELECT and not the
		// table's physical layout. The text ends with an open IN ( that the loop below completes.
		StringBuffer selectSQL = new StringBuffer("SELECT t1.Real_Device_ID,t1.Real_Device_Address,t1.Real_Device_System_ID," + 
				"t1.Real_Device_Online_Status,t1.Real_Device_Share_Status,t1.Real_Device_Locker,t1.Real_Device_IAN,t1.Real_Device_Creator,t1.Real_Device_Timestamp,t1.Real_Device_Modifier," + 
				"t1.Real_Device_Modified_Timestamp,t1.Real_Device_Unique_ID,t1.Real_Device_Details,t1.Real_Device_Chpid,t2.Device_Type,t2.Device_Pool_ID," + 
				"t3.Real_Device_Dedicate_Object_Type,t3.Real_Device_Dedicate_Object_ID,t3.Real_Device_Dedicate_Context " + 
				" FROM (zVM_Real_Device_Table as t1 LEFT JOIN zVM_Unique_ID_Table as t2 " + 
				"ON t1.Real_Device_Unique_ID = t2.Unique_ID) " + 
				"LEFT JOIN zVM_Real_Device_Dedicate_Link_Table as t3 " + 
				"ON t1.Real_Device_Unique_ID = t3.Real_Device_Unique_ID  " + 
				"WHERE  t1.Real_Device_System_ID = ? && t1.Real_Device_Address IN (");	
		
		List<Object> parmList = new ArrayList<Object>();
		// sysName binds the first placeholder. The address placeholders are appended after it, so
		// the parameter order matches the order in the text.
		parmList.add(sysName);
		
		ResultSet result = null;
		try {
			// One question mark per address, with commas between them. Addresses [0100, 0101] give
			// IN (?,?) and parameters [sysName, 0100, 0101]. With a null or empty list no query
			// runs, result stays null, and the method ends with a warning and an empty map.
			if (realDeviceID!=null && !realDeviceID.isEmpty()) {
				Iterator<String> realDeviceIDIt = realDeviceID.iterator();
				while (realDeviceIDIt.hasNext()) {
					selectSQL.append("?");
					parmList.add(realDeviceIDIt.next());
					if (realDeviceIDIt.hasNext()) {
						selectSQL.append(",");
					}
				}
				selectSQL.append(")");
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}
			HashMap<String,List<HashMap<String,Object>>> outMap = new HashMap<String,List<HashMap<String,Object>>>();
			if (result!=null) {
				while (result.next()){
					int i=0;
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,(float)1.0);
					
					// The device ID is kept in tmpID because it is also the grouping key for
					// outMap below.
					String tmpID = connectionToSQL.getStringIntern(result.getString(++i));
					tmpMap.put("Real_Device_ID", tmpID);
					tmpMap.put("Real_Device_Address",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_System_ID",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Online_Status",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Share_Status",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Locker",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_IAN",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Creator",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Timestamp",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Modifier",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Modified_Timestamp",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Unique_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Details",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Chpid",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Device_Type",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Device_Pool_ID",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Dedicate_Object_Type",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Dedicate_Object_ID",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Real_Device_Dedicate_Context",connectionToSQL.getStringIntern(result.getString(++i)));
					// A device with several dedicate links comes back as one row per link, so each
					// map entry holds a list. A device with no link gets a single-element list
					// whose link keys are null.
					List<HashMap<String, Object>> realDevPropList = outMap.get(tmpID);
					if (realDevPropList==null) {
						realDevPropList = new ArrayList<HashMap<String,Object>>();
						outMap.put(tmpID, realDevPropList);
					}
					realDevPropList.add(tmpMap);
				}
				if (outMap.size() > 0) {
					retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				} else {
					retObj.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				}
			} else {
				retObj.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);	
			}
			// Data is set on both the OK and the warning path, so callers receive an empty map
			// rather than null when nothing matched.
			retObj.setReturnData(outMap);
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObj.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		return retObj;
	}
	
	// Maps dedicate object IDs on one system to the set of values in the link table's fourth
	// column, for links of one object type and context. Links are picked by unique-ID prefix:
	// systemName SYSA becomes the LIKE pattern SYSA.% and matches SYSA.0100. A percent sign or
	// underscore inside systemName also acts as a wildcard.
	public UnifiedExternalReturnObject<HashMap<String,HashSet<String>>> getOwnerAndTypeForAllDedicatedLinksByObjectTypeAndSystem(String objectType,String systemName,String dedicateContext){
		UnifiedExternalReturnObject<HashMap<String,HashSet<String>>> retObject = new UnifiedExternalReturnObject<HashMap<String,HashSet<String>>>();
		HashMap<String,HashSet<String>> retDedMap = new HashMap<String,HashSet<String>>();
		
		String selectSQL = "SELECT Real_Device_Dedicate_Object_ID , Real_Device_Type FROM zVM_Real_Device_Dedicate_Link_Table WHERE Real_Device_Dedicate_Object_Type = ? && Real_Device_Unique_ID LIKE ? && Real_Device_Dedicate_Context = ? ";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(objectType);
		parmList.add(systemName +".%");
		parmList.add(dedicateContext);
		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);			
			if (result!=null) {
				while (result.next()){	
					// Column 1 is Real_Device_Dedicate_Object_ID and keys the map. Column 2 is
					// Real_Device_Type and goes into that key's set, so a repeated pair is stored
					// once.
					String dedicateObjectType = connectionToSQL.getStringIntern(result.getString(1));
					String deviceType = connectionToSQL.getStringIntern(result.getString(2));
					if (retDedMap.containsKey(dedicateObjectType)) {
						HashSet<String> realDeviceTypeSet = retDedMap.get(dedicateObjectType);
						realDeviceTypeSet.add(deviceType);
					} else {
						HashSet<String> realDeviceTypeSet = new HashSet<String>();
						realDeviceTypeSet.add(deviceType);
						retDedMap.put(dedicateObjectType, realDeviceTypeSet);
					}
				}
				// Zero rows still ends OK with an empty map. In this method only a null ResultSet
				// counts as an error, where most sibling readers return a warning.
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retDedMap);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			}

		} catch (SQLException e) {
			// Only SQLException reaches this handler. An unchecked exception propagates to the
			// caller and skips the close call after the try.
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		return retObject;
	}

	
	
	// Lists links for one owner (object type and ID) in one context, each joined to its unique-ID
	// row for Device_Type. The comma join with t1.Real_Device_Unique_ID = t2.Unique_ID drops links
	// whose unique ID has no row in the unique-ID table.
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getAllDedicatedLinksByObjectTypeAndID(String objectType,String objectID,String dedicateContext){
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		String selectSQL = "SELECT t1.*,t2.Device_Type FROM zVM_Real_Device_Dedicate_Link_Table as t1, zVM_Unique_ID_Table as t2 WHERE Real_Device_Dedicate_Object_Type = ? && Real_Device_Dedicate_Object_ID = ? && Real_Device_Dedicate_Context = ? && t1.Real_Device_Unique_ID = t2.Unique_ID";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(objectType);
		parmList.add(objectID);
		parmList.add(dedicateContext);
		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				List<HashMap<String,String>> outList = new ArrayList<HashMap<String,String>>();				
				while (result.next()){
					
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber+1,(float)1.0);

					// Columns 1 to 5 come from t1.* and so follow the link table's physical order:
					// unique ID, object type, object ID, the Real_Device_Type column, context.
					// Column 6 is the joined Device_Type.
					tmpMap.put("Real_Device_Unique_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Real_Device_Dedicate_Object_Type",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Real_Device_Dedicate_Object_ID",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Real_Device_Type",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Real_Device_Dedicate_Context",connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("Device_Type",connectionToSQL.getStringIntern(result.getString(6)));
					
					outList.add(tmpMap);
				}
				// An empty list still ends OK here. Only a null ResultSet gives a warning.
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		return retObject;
	}	
	
	// Same five-column row shape as the other link readers, filtered by object type and context.
	// The owner ID is matched by prefix: systemName SYSA gives the pattern SYSA.%, so only owner
	// IDs beginning with SYSA and a dot match.
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getAllDedicatedLinksByObjectTypeAndSystem(String objectType,String systemName,String dedicateContext){
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		String selectSQL = "SELECT * FROM zVM_Real_Device_Dedicate_Link_Table WHERE Real_Device_Dedicate_Object_Type = ? && Real_Device_Dedicate_Object_ID LIKE ? && Real_Device_Dedicate_Context = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(objectType);
		parmList.add(systemName +".%");
		parmList.add(dedicateContext);
		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				List<HashMap<String,String>> outList = new ArrayList<HashMap<String,String>>();				
				while (result.next()){
					
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber+1,(float)1.0);

					tmpMap.put("Real_Device_Unique_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Real_Device_Dedicate_Object_Type",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Real_Device_Dedicate_Object_ID",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Real_Device_Type",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Real_Device_Dedicate_Context",connectionToSQL.getStringIntern(result.getString(5)));
					
					outList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		return retObject;
	}

	// Links for one unique ID in one context. Because of SELECT *, the five positional reads
	// assume the link table keeps its physical column order.
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getAllDedicatedLinksByUniqueIDAndContext(String uniqueDeviceID,String dedicateContext){
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		
		String selectSQL = "SELECT * FROM zVM_Real_Device_Dedicate_Link_Table WHERE Real_Device_Unique_ID = ?&& Real_Device_Dedicate_Context = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(uniqueDeviceID);
		parmList.add(dedicateContext);
				
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				List<HashMap<String,String>> outList = new ArrayList<HashMap<String,String>>();				
				while (result.next()){
					
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber+1,(float)1.0);

					tmpMap.put("Real_Device_Unique_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Real_Device_Dedicate_Object_Type",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Real_Device_Dedicate_Object_ID",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Real_Device_Type",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Real_Device_Dedicate_Context",connectionToSQL.getStringIntern(result.getString(5)));
					
					outList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		return retObject;
	}
	
	// All links for one unique ID across every context and owner. An empty list ends OK; a null
	// ResultSet gives a warning.
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getAllDedicatedLinksByUniqueID(String uniqueDeviceID){
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		
		String selectSQL = "SELECT * FROM zVM_Real_Device_Dedicate_Link_Table WHERE Real_Device_Unique_ID = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(uniqueDeviceID);
				
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				List<HashMap<String,String>> outList = new ArrayList<HashMap<String,String>>();				
				while (result.next()){
					
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber+1,(float)1.0);

					tmpMap.put("Real_Device_Unique_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Real_Device_Dedicate_Object_Type",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Real_Device_Dedicate_Object_ID",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Real_Device_Type",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Real_Device_Dedicate_Context",connectionToSQL.getStringIntern(result.getString(5)));
					
					
					outList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		return retObject;
	}
	
	
	// Links that match one unique ID and one owner. The parameter list follows the SQL placeholder
	// order (unique ID, owner type, owner ID), not the argument order.
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getAllDedicatedLinksByByObjectOwnerndUniqueID(String ownerType,String ownerID,String uniqueDeviceID){
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		
		String selectSQL = "SELECT * FROM zVM_Real_Device_Dedicate_Link_Table WHERE Real_Device_Unique_ID = ? && Real_Device_Dedicate_Object_Type = ? && Real_Device_Dedicate_Object_ID = ? ";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(uniqueDeviceID);
		parmList.add(ownerType);
		parmList.add(ownerID);
				
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				List<HashMap<String,String>> outList = new ArrayList<HashMap<String,String>>();				
				while (result.next()){
					
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber+1,(float)1.0);

					tmpMap.put("Real_Device_Unique_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Real_Device_Dedicate_Object_Type",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Real_Device_Dedicate_Object_ID",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Real_Device_Type",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Real_Device_Dedicate_Context",connectionToSQL.getStringIntern(result.getString(5)));
					
					
					outList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		return retObject;
	}
		
	// Devices of one type on one system. The comma join with Device_Type = ? leaves out devices
	// that have no unique-ID row. Only the 14 real-device columns are copied into the map; the
	// joined Device_Type at position 15 is selected but not stored.
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getAllRealDevicesForType(String sysName,String deviceType){
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		String selectSQL = "SELECT t1.*,t2.Device_Type FROM zVM_Real_Device_Table AS t1,zVM_Unique_ID_Table AS t2 WHERE t1.Real_Device_System_ID = ? && t1.Real_Device_Unique_ID = t2.Unique_ID && t2.Device_Type = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(sysName);
		parmList.add(deviceType);
		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				List<HashMap<String,String>> outList = new ArrayList<HashMap<String,String>>();				
				while (result.next()){
					
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber+1,(float)1.0);

					tmpMap.put("Real_Device_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Real_Device_Address",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Real_Device_System_ID",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Real_Device_Online_Status",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Real_Device_Share_Status",connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("Real_Device_Locker",connectionToSQL.getStringIntern(result.getString(6)));
					tmpMap.put("Real_Device_IAN",connectionToSQL.getStringIntern(result.getString(7)));
					tmpMap.put("Real_Device_Creator",connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("Real_Device_Timestamp",connectionToSQL.getStringIntern(result.getString(9)));
					tmpMap.put("Real_Device_Modifier",connectionToSQL.getStringIntern(result.getString(10)));
					tmpMap.put("Real_Device_Modified_Timestamp",connectionToSQL.getStringIntern(result.getString(11)));
					tmpMap.put("Real_Device_Unique_ID", connectionToSQL.getStringIntern(result.getString(12)));
					tmpMap.put("Real_Device_Details",connectionToSQL.getStringIntern(result.getString(13)));
					tmpMap.put("Real_Device_Chpid",connectionToSQL.getStringIntern(result.getString(14)));
									
					outList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		return retObject;
	}
			
	// Adds one dedicate link only after checking that some real-device row uses the unique ID. The
	// data is the inserted row count; it is 0 with a warning when no device carries that unique
	// ID, and -1 when the check or the insert fails.
	public UnifiedExternalReturnObject<Integer> addDedicatedRealDeviceToLinkTable(String realDeviceUniqueID,String newOwnerType,String newOwnerID,String realDeviceID,String dedicateContext){
		
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		
		// Before adding a new link, first make sure a real device exists for the unique ID that was specified
		UnifiedExternalReturnObject<String> checkDevice = getRealDeviceIDsForUniqueID(realDeviceUniqueID);
		// An error from the lookup also stops the insert, so a check that could not run never
		// leads to a new link.
		if (checkDevice.isEndedError()) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(-1);
			return retObject;
		}
		if (checkDevice.isEndedWarning()) {
			// No real device uses this unique ID - nothing is linked
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			retObject.setReturnData(0);
			return retObject;
		}
		
		// Create the insert query to be used
		String insertSQL = "INSERT INTO zVM_Real_Device_Dedicate_Link_Table VALUES (?,?,?,?,?)";
		
		// Map the parameters to the query
		List<Object> parmList = new ArrayList<Object>();
		// Positional VALUES, so this order must match the link table's physical columns: unique
		// ID, object type, object ID, then realDeviceID, then context. realDeviceID lands in the
		// fourth column, which the readers label Real_Device_Type. Joins elsewhere compare
		// t1.Real_Device_ID with that column.
		parmList.add(realDeviceUniqueID);
		parmList.add(newOwnerType);
		parmList.add(newOwnerID);
		parmList.add(realDeviceID);
		parmList.add(dedicateContext);
		
		try {
			// Only the statement text is logged, not the bound values.
			WAVEDebug.debugMsg("SQL","Real Device dedicate link update SQL is: " +insertSQL ,WAVEDebug.DEBUG_LVL_RESULT);
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);						
			// Zero affected rows gives a warning. If the database rejects the row, the exception
			// is caught below and reported as an error with -1.
			if (InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
			retObject.setReturnData(InsertResult);
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(-1);
		}
		
		return retObject;		
	}
	
	

	// Reads one unique-ID row by position: ID, Device_Type, Device_Pool_ID. No match sets null
	// data with a warning. A null ResultSet also warns but leaves the data unset.
	public UnifiedExternalReturnObject<HashMap<String,String>> getUniqueIDPropertiesForUniqueID(String uniqueID){
		UnifiedExternalReturnObject<HashMap<String,String>> retObject = new UnifiedExternalReturnObject<HashMap<String,String>>();	
		String selectSQL = "SELECT  *  FROM zVM_Unique_ID_Table WHERE Unique_ID = ? ";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(uniqueID);		
		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				if (result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber+1,(float)1.0);

					tmpMap.put("Unique_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Device_Type",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Device_Pool_ID",connectionToSQL.getStringIntern(result.getString(3)));
					retObject.setReturnData(tmpMap);					
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);					
				} else {
					retObject.setReturnData(null);
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				}
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}			
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);	
		return retObject;
	}
	
	// Returns the unique ID of one real device. No match gives null data and a warning.
	public UnifiedExternalReturnObject<String> getUniqueIDForRealDeviceID(String realDeviceID){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();	
		String selectSQL = "SELECT Real_Device_Unique_ID FROM zVM_Real_Device_Table WHERE Real_Device_ID = ? ";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(realDeviceID);		
		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {				
				if (result.next()){
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);					
				} else {
					retObject.setReturnData(null);
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				}
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}			
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);	
		return retObject;
	}
	
	// Returns one device ID that uses the unique ID, taken from the first row only. When several
	// devices share the unique ID, whichever row the database returns first is used.
	// addDedicatedRealDeviceToLinkTable relies on the OK or warning outcome as an existence test.
	public UnifiedExternalReturnObject<String> getRealDeviceIDsForUniqueID(String uniqueID){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		
		String selectSQL = "SELECT Real_Device_ID FROM zVM_Real_Device_Table "
							 + " WHERE Real_Device_Unique_ID = ? ";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(uniqueID);		
		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// A null ResultSet and an empty one are handled the same way: a warning with an empty
			// string as data.
			if (result!=null && result.next()){				
				retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);					
			} else {
				retObject.setReturnData("");
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}			
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);	
		return retObject;
	}
	
	
	
	// Deletes links that match all four values exactly. The data is the deleted row count, and
	// zero deletions gives a warning.
	public UnifiedExternalReturnObject<Integer> removeDedicatedRealDeviceFromLinkTable(String realDeviceUniqueID,String newOwnerType,String newOwnerID,String dedicateContext){
		
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		// Create the delete query to be used
		String insertSQL = "DELETE FROM zVM_Real_Device_Dedicate_Link_Table WHERE Real_Device_Unique_ID = ?&& Real_Device_Dedicate_Object_Type = ?&& Real_Device_Dedicate_Object_ID = ?&& Real_Device_Dedicate_Context = ?";
		
		// Map the parameters to the query
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(realDeviceUniqueID);
		parmList.add(newOwnerType);
		parmList.add(newOwnerID);
		parmList.add(dedicateContext);
		
		try {
			WAVEDebug.debugMsg("SQL","Real Device dedicate link update SQL is: " +insertSQL ,WAVEDebug.DEBUG_LVL_RESULT);
			retObject = new UnifiedExternalReturnObject<Integer>();
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);						
			if (InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
			retObject.setReturnData(InsertResult);
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		
		return retObject;		
	}
	// Deletes every link whose fourth column equals realDeviceLinkType, across all owners and
	// contexts.
	public UnifiedExternalReturnObject<Integer> removeDedicatedRealDeviceFromLinkTable(String realDeviceLinkType){
		
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		// Create the delete query to be used
		String insertSQL = "DELETE FROM zVM_Real_Device_Dedicate_Link_Table WHERE Real_Device_Type = ?";
		
		// Map the parameters to the query
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(realDeviceLinkType);
		
		
		try {
			WAVEDebug.debugMsg("SQL","Real Device dedicate link update SQL is: " +insertSQL ,WAVEDebug.DEBUG_LVL_RESULT);
			retObject = new UnifiedExternalReturnObject<Integer>();
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);						
			// Deleting nothing still ends OK here because >= 0 is accepted. Only a negative count
			// from executeGeneralUpdate gives a warning.
			if (InsertResult >= 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
			retObject.setReturnData(InsertResult);
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		
		return retObject;		
	}

	// Deletes one real-device row by device ID. Returns true when a row was removed and false with
	// a warning when none matched. The unique-ID row and any links are left in place.
	public UnifiedExternalReturnObject<Boolean> removeRealDevice(String realDeviceID) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		String deleteSQL = "DELETE FROM zVM_Real_Device_Table WHERE Real_Device_ID = ?";
		
		// Map the parameters to the query
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(realDeviceID);
				
		try {
			
			int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);						
			if (deleteResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK , GENERAL_RS_OK );
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING , GENERAL_RS_OK);
				retObject.setReturnData(false);
			}
			
		} catch(Exception e){
			WAVEDebug.debugMsg(e);
			// Only the failure path uses the delete reason code, and it leaves the Boolean data
			// unset.
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
		}		
		return retObject;
	}
	
	// Overwrites online status, share status, details, chpid and modifier of one device, and
	// stamps the modified time with NOW(). A null share status becomes NOTSHARED and null details
	// or chpid become empty strings, the same defaults the bulk inserts use. Online status and
	// requestor are bound as given.
	public UnifiedExternalReturnObject<Integer> updateRealDevice(String realDeviceID,String newOnlineStatus,String newShareStatus,String newDetails,String newChpid,String requestor){

		// Create the update query to be used
		String updateSQL ="UPDATE zVM_Real_Device_Table SET Real_Device_Online_Status = ?,Real_Device_Share_Status = ?,Real_Device_Details = ?,Real_Device_Chpid = ?,Real_Device_Modifier = ?,Real_Device_Modified_Timestamp = NOW() " 
						+ " WHERE Real_Device_ID = ?";
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		// Map the parameters to the query
		List<Object> parmList = new ArrayList<Object>();
		// Parameters follow the SET order, with realDeviceID last for the WHERE clause.
		parmList.add(newOnlineStatus);
		if (newShareStatus==null) {
			newShareStatus="NOTSHARED";
		}
		parmList.add(newShareStatus);
		if (newDetails==null) {
			newDetails = "";
		}
		parmList.add(newDetails);
		if (newChpid==null) {
			newChpid = "";
		}
		parmList.add(newChpid);		
		parmList.add(requestor);
		parmList.add(realDeviceID);
		
		try {
			WAVEDebug.debugMsg("SQL","Real Device update SQL is: " +updateSQL ,WAVEDebug.DEBUG_LVL_RESULT);
			retObject = new UnifiedExternalReturnObject<Integer>();
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);						
			if (InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
			retObject.setReturnData(InsertResult);
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}		
		return retObject;
	}
	
	// Creates a unique-ID row and then a real-device row for one address. deviceID is sysName, a
	// dot and the address, so SYSA and 0100 give SYSA.0100.
	public UnifiedExternalReturnObject<Integer> insertRealDevice(String uniqueID,String deviceAddress,String sysName,String deviceType,String deviceOnlineStatus,String deviceShareStatus,String deviceDetails,String deviceChpid,String newDevicePoolID,String requestor){
		
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		String deviceID = sysName + "." + deviceAddress;
		
		// A null or empty uniqueID falls back to the device ID, so the device then owns a
		// unique-ID row named after itself.
		if (uniqueID==null || uniqueID.length()==0) {
			uniqueID = deviceID;
		}
		
		// With INSERT IGNORE, an existing unique ID passes without an error, so several devices
		// can share one unique-ID row. A result of 0 still counts as OK below because only a
		// negative count is treated as an error.
		String insertUniqueSQL = "INSERT IGNORE INTO zVM_Unique_ID_Table (Unique_ID,Device_Type,Device_Pool_ID) "
				+ " VALUES "
				+ " (?,?,?)";		
		
		List<Object> parmUniqueMap = new ArrayList<Object>();
		parmUniqueMap.add(uniqueID);
		parmUniqueMap.add(deviceType);
		parmUniqueMap.add(newDevicePoolID);
		
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(insertUniqueSQL, parmUniqueMap, true);
			if (res < 0) {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			} else {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_INSERT);
			}
			retObject.setReturnData(res);			
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			retObject.setReturnData(null);			
		}
		
		// The device row is inserted only after the unique-ID step ended OK, so a device is never
		// written after its unique-ID insert failed.
		if (!retObject.isEndedOK()) {
			return retObject;
		}
		// Named columns, so the parameter order below follows this list rather than the table
		// layout. Locker and IAN are not listed, and both timestamps come from NOW().
		String insertSQLRDEV = "INSERT IGNORE INTO zVM_Real_Device_Table (Real_Device_ID,Real_Device_Address,Real_Device_System_ID,Real_Device_Online_Status,Real_Device_Share_Status,Real_Device_Details,Real_Device_Chpid,Real_Device_Unique_ID,Real_Device_Creator,Real_Device_Timestamp,Real_Device_Modifier,Real_Device_Modified_Timestamp)"
				+ " VALUES "
				+ " (?,?,?,?,?,?,?,?,?,NOW(),?, NOW())";
				
		
		List<Object> parmRDEVMap = new ArrayList<Object>();
		parmRDEVMap.add(deviceID);
		parmRDEVMap.add(deviceAddress);
		parmRDEVMap.add(sysName);
		parmRDEVMap.add(deviceOnlineStatus);
		parmRDEVMap.add(deviceShareStatus);
		parmRDEVMap.add(deviceDetails);
		parmRDEVMap.add(deviceChpid);		
		parmRDEVMap.add(uniqueID);
		// requestor fills both the creator and the modifier column.
		parmRDEVMap.add(requestor);
		parmRDEVMap.add(requestor);		

		try {
			// The returned data becomes this second statement's count, replacing the unique-ID
			// step's count set above.
			int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQLRDEV, parmRDEVMap, true);
			if (res < 0) {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			} else {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_INSERT);
			}
			retObject.setReturnData(res);
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			retObject.setReturnData(null);
		}
		
		return retObject;		
	}
	
	// If the unique ID, share status, details or chpid of an address is missing, a default value is inserted.
	// Rows are sent to the database in batches of MAX_FOR_INSERT.
	public UnifiedExternalReturnObject<Integer> insertGroupOfRealDevices(List<String> deviceAddressList,HashMap<String,String> deviceAddressToUniqueIDMap,HashMap<String,String> deviceAddressToOnlineMap,HashMap<String,String> deviceAddressToShareMap,HashMap<String,String> deviceAddressToDetailsMap,HashMap<String,String> deviceAddressToChpidMap,String systemName,String deviceType,String newDevicePoolID){

		// Works in two phases over deviceAddressList. First come multi-row INSERT IGNORE
		// statements into the unique-ID table, then into the real-device table. Each phase is
		// flushed every MAX_FOR_INSERT rows and once more for the remainder, so 9000 addresses
		// give batches of 4000, 4000 and 1000 in each phase.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		// Pre-sizes the StringBuffers. A device row's value group plus its comma is 34 characters,
		// so a full batch of 4000 rows needs about 136,000 characters plus the header.
		final int capacity = 1000000;
		// A full unique-ID batch binds 4000 × 3 = 12,000 parameters, and a full device batch binds
		// 4000 × 10 = 40,000.
		final int MAX_FOR_INSERT = 4000;
		int num_inserted = 0;
		
		StringBuffer insertUniqueSQL= new StringBuffer(capacity);
		String insertUniqueSQLHeader = "INSERT IGNORE INTO zVM_Unique_ID_Table VALUES ";
		final String insertUniqueIDValues = "(?,?,?)";
		insertUniqueSQL.append(insertUniqueSQLHeader);
		
		List<Object> parmMap = new ArrayList<Object>();		
		// moreThanOneLine controls the comma between value groups. The first group after the
		// header gets none; every later one is preceded by a comma.
		boolean moreThanOneLine = false;
		
		Iterator<String> sourceI = deviceAddressList.iterator();
		int uniqueCnt=0;
		while(sourceI.hasNext()) {
			String tmpRealAddress = sourceI.next();
			String tmpUniqueID = deviceAddressToUniqueIDMap.get(tmpRealAddress);
			// Without a mapped unique ID, the device falls back to systemName.address, the same
			// value phase two computes, so both tables agree on the key.
			if (tmpUniqueID==null) {
				tmpUniqueID = systemName + "."+tmpRealAddress;
			}
			String tmpDeviceType = deviceType;
			String tmpDevicePoolID = newDevicePoolID;
			if (moreThanOneLine) {
				insertUniqueSQL.append(",");
			}
			moreThanOneLine=true;
			insertUniqueSQL.append(insertUniqueIDValues);			
			parmMap.add(tmpUniqueID);
			parmMap.add(tmpDeviceType);
			parmMap.add(tmpDevicePoolID);
			
			uniqueCnt++;
			// On a full batch, the batch is sent, its count is added to num_inserted, and the
			// text, parameters and counters are reset for the next batch.
			if (uniqueCnt == MAX_FOR_INSERT) {
				int InsertResult;
				try {
					WAVEDebug.debugMsg("SQL","Real Device Unique ID insert SQL is: " +insertUniqueSQL ,WAVEDebug.DEBUG_LVL_RESULT);
					InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertUniqueSQL.toString(), parmMap);
					// With INSERT IGNORE, a batch whose unique IDs all exist already affects 0
					// rows. That ends the method here with a warning and -1 before any device row
					// is written, the same as any other non-positive count.
					if (InsertResult <= 0) {
						retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
						retObject.setReturnData(-1);
						return retObject;
					}
				} catch (Exception e){
					WAVEDebug.debugMsg(e);
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
					return retObject;
				}
				num_inserted += InsertResult;
				moreThanOneLine=false;
				insertUniqueSQL.delete(0,insertUniqueSQL.length());
				insertUniqueSQL.append(insertUniqueSQLHeader);
				parmMap.clear();
				uniqueCnt=0;
			}
		}
		// Remainder batch of 1 to 3999 rows. A non-positive count gives a warning but, unlike the
		// full-batch case, does not return, so phase two still runs. With an empty address list
		// nothing is sent and the data is 0, with no return code set here.
		if (uniqueCnt>0) {
			try {
				WAVEDebug.debugMsg("SQL","Real Device Unique ID insert SQL is: " +insertUniqueSQL ,WAVEDebug.DEBUG_LVL_RESULT);
				int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertUniqueSQL.toString(), parmMap);
				if (InsertResult > 0) {
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(InsertResult+num_inserted);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
					retObject.setReturnData(-1);
				}
			} catch (Exception e){
				WAVEDebug.debugMsg(e);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			}
		} else {
			retObject.setReturnData(num_inserted);
		}
		int InsertResult;
		// Phase two runs unless phase one ended in an error; a warning from the remainder batch
		// does not stop it.
		if (!retObject.isEndedError()) {
			StringBuffer insertSQL= new StringBuffer(capacity);
			String insertSQLHeader = "INSERT IGNORE INTO zVM_Real_Device_Table (Real_Device_ID,Real_Device_Address,Real_Device_System_ID,Real_Device_Online_Status,Real_Device_Share_Status,Real_Device_Details,Real_Device_Chpid,Real_Device_Creator,Real_Device_Timestamp,Real_Device_Modifier,Real_Device_Modified_Timestamp,Real_Device_Unique_ID) "
				+ "VALUES ";
			insertSQL.append(insertSQLHeader);

			// The parameter list is shared between the phases, so any phase-one values are cleared
			// first.
			parmMap.clear();
			
			sourceI = deviceAddressList.iterator();

			moreThanOneLine = false;
			int realDevCnt=0;
			while(sourceI.hasNext()) {
				String tmpAddress = sourceI.next();
				// The device ID is systemName.address, so SYSA and 0100 give SYSA.0100. A missing
				// share status becomes NOTSHARED and missing details or chpid become empty
				// strings. A missing online status stays null.
				String tmpDeviceID = systemName + "."+tmpAddress;
				String tmpDeviceAddress = tmpAddress;
				String tmpDeviceSystemID = systemName;
				String tmpDeviceOnlineStatus = deviceAddressToOnlineMap.get(tmpAddress);
				String tmpDeviceShareStatus = deviceAddressToShareMap.get(tmpAddress);
				if (tmpDeviceShareStatus==null) {
					tmpDeviceShareStatus = "NOTSHARED";
				}
				String tmpDeviceDetails = deviceAddressToDetailsMap.get(tmpAddress);
				if (tmpDeviceDetails==null) {
					tmpDeviceDetails = "";
				}
				String tmpDeviceChpid = deviceAddressToChpidMap.get(tmpAddress);
				if (tmpDeviceChpid==null) {
					tmpDeviceChpid = "";
				}
				String tmpDeviceUniqueID = deviceAddressToUniqueIDMap.get(tmpAddress);
				if (tmpDeviceUniqueID==null) {
					tmpDeviceUniqueID = systemName + "." + tmpAddress;
				}
				if (moreThanOneLine) {
					insertSQL.append(",");
				}
				moreThanOneLine = true;				
				realDevCnt++;
				// Ten bound values per row, in the column list's order. Creator and modifier get
				// the same fixed string, and both timestamps are NOW() in the text, so twelve
				// columns take ten placeholders.
				parmMap.add(tmpDeviceID);
				parmMap.add(tmpDeviceAddress);
				parmMap.add(tmpDeviceSystemID);
				parmMap.add(tmpDeviceOnlineStatus);
				parmMap.add(tmpDeviceShareStatus);
				parmMap.add(tmpDeviceDetails);
				parmMap.add(tmpDeviceChpid);
				parmMap.add("WAVE Daemon Updater");
				parmMap.add("WAVE Daemon Updater");
				parmMap.add(tmpDeviceUniqueID);
				insertSQL.append("(?,?,?,?,?,?,?,?,NOW(),?,NOW(),?)");
				if (realDevCnt == MAX_FOR_INSERT) {
					// A trailing semicolon is added to full batches just before they are sent.
					insertSQL.append(";");
					try {
						WAVEDebug.debugMsg("SQL","Real Device insert SQL is: " +insertSQL ,WAVEDebug.DEBUG_LVL_RESULT);
						InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL.toString(), parmMap);
						if (InsertResult <= 0) {
							retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
							retObject.setReturnData(InsertResult);
							return retObject;
						}
					} catch (Exception e){
						WAVEDebug.debugMsg(e);
						retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
						return retObject;
					}
					num_inserted = InsertResult;
					parmMap.clear();
					realDevCnt=0;
					moreThanOneLine=false;
					insertSQL.delete(0,insertSQL.length());
					insertSQL.append(insertSQLHeader);
				}
			}
			if (realDevCnt>0) {
				try {
					WAVEDebug.debugMsg("SQL","Real Device insert SQL is: " +insertSQL ,WAVEDebug.DEBUG_LVL_RESULT);
					// The remainder batch reports through a fresh return object, so the final code
					// is this batch's outcome. Its data is this batch's count plus num_inserted.
					retObject = new UnifiedExternalReturnObject<Integer>();
					InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL.toString(), parmMap);
					if (InsertResult > 0) {
						retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
						retObject.setReturnData(InsertResult+num_inserted);
					} else {
						retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
						retObject.setReturnData(-1);
					}
				} catch (Exception e){
					WAVEDebug.debugMsg(e);
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				}
			}
		}	
		return retObject;		
	}

	// Inserts devices whose properties are taken from a details map keyed by device address.
	public UnifiedExternalReturnObject<Integer> insertGroupOfRealDevices(List<String> deviceAddressList,HashMap<String,HashMap<String,String>> deviceDetailsMap,String systemName,String deviceType,String newDevicePoolID){
		// Same two-phase batching as the overload above, but every value comes from
		// deviceDetailsMap.get(address), under keys such as Real_Device_Unique_ID and
		// Real_Device_ID. Every listed address needs an entry: a missing one makes deviceMap null,
		// and the next get throws outside any try.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		final int capacity = 1000000;
		final int MAX_FOR_INSERT = 4000;
		List<Object> parmList = new ArrayList<Object>();			
		int num_inserted = 0;
		StringBuffer insertUniqueSQL= new StringBuffer(capacity);
		String insertUniqueSQLHeader = "INSERT IGNORE INTO zVM_Unique_ID_Table VALUES ";
		final String insertUniqueIDValues = "(?,?,?)";
		// Here the header already carries the first value group, so each later row appends a comma
		// and another group. After a flush, the header and its first group are restored together.
		insertUniqueSQL.append(insertUniqueSQLHeader+insertUniqueIDValues);		
		boolean moreThanOneLine = false;
		
		Iterator<String> sourceI = deviceAddressList.iterator();
		int uniqueCnt=0;
		while(sourceI.hasNext()) {
			String tmpRealAddress = sourceI.next();
			HashMap<String, String> deviceMap = deviceDetailsMap.get(tmpRealAddress);
			// The unique ID is used as stored, with no systemName.address fallback. Phase two
			// reads the same key, so both tables get the same value.
			String tmpUniqueID = deviceMap.get("Real_Device_Unique_ID");
			String tmpDeviceType = deviceType;
			String tmpDevicePoolID = newDevicePoolID;
			if (moreThanOneLine) {
				insertUniqueSQL.append(",");
				insertUniqueSQL.append(insertUniqueIDValues);
			}
			moreThanOneLine=true;
			uniqueCnt++;
			// This row's three values go to addElementsToParamatersList in placeholder order,
			// together with the shared parameter list.
			connectionToSQL.getInstance().addElementsToParamatersList(parmList,tmpUniqueID,tmpDeviceType,tmpDevicePoolID);
			if (uniqueCnt == MAX_FOR_INSERT) {
				int InsertResult;
				try {
					WAVEDebug.debugMsg("SQL","Real Device Unique ID insert SQL is: " +insertUniqueSQL ,WAVEDebug.DEBUG_LVL_RESULT);
					InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertUniqueSQL.toString(), parmList);
					if (InsertResult <= 0) {
						retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
						retObject.setReturnData(-1);
						return retObject;
					}
				} catch (Exception e){
					WAVEDebug.debugMsg(e);
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
					return retObject;
				}
				num_inserted += InsertResult;
				moreThanOneLine = false;
				insertUniqueSQL.delete(0,insertUniqueSQL.length());
				insertUniqueSQL.append(insertUniqueSQLHeader+insertUniqueIDValues);				
				uniqueCnt = 0;
				parmList.clear();
			}
		}
		// Remainder unique-ID batch. As in the other overload, a non-positive count gives a
		// warning, but phase two still runs.
		if (uniqueCnt>0) {
			try {				
				WAVEDebug.debugMsg("SQL","Real Device Unique ID insert SQL is: " +insertUniqueSQL ,WAVEDebug.DEBUG_LVL_RESULT);
				int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertUniqueSQL.toString(), parmList);
				if (InsertResult > 0) {
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(InsertResult+num_inserted);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
					retObject.setReturnData(-1);
				}
			} catch (Exception e){
				WAVEDebug.debugMsg(e);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);				
			}
		} else {
			retObject.setReturnData(num_inserted);
		}
		int InsertResult;
		// Phase two is skipped only after a phase-one error.
		if (!retObject.isEndedError()) {
			// The shared parameter list is cleared of phase-one values before device rows are
			// added.
			parmList.clear();			
			final StringBuffer insertSQL= new StringBuffer();
			final String mainSQLStatement="INSERT IGNORE INTO zVM_Real_Device_Table (Real_Device_ID,Real_Device_Address,Real_Device_System_ID,Real_Device_Online_Status,Real_Device_Share_Status,Real_Device_Details,Real_Device_Chpid,Real_Device_Creator,Real_Device_Timestamp,Real_Device_Modifier,Real_Device_Modified_Timestamp,Real_Device_Unique_ID) " + 
					"VALUES (?,?,?,?,?,?,?,?,NOW(),?,NOW(),?) ";
			final String inputValues = "(?,?,?,?,?,?,?,?,NOW(),?,NOW(),?)";
			insertSQL.append(mainSQLStatement);
			
			sourceI = deviceAddressList.iterator();
			moreThanOneLine = false;
			int realDevCnt=0;
			while(sourceI.hasNext()) {
				String tmpAddress = sourceI.next();
				HashMap<String,String> deviceMap = deviceDetailsMap.get(tmpAddress);
				// The device ID comes from the map, not built from systemName and the address.
				String tmpDeviceID = deviceMap.get("Real_Device_ID");
				String tmpDeviceAddress = tmpAddress;
				String tmpDeviceSystemID = systemName;
				String tmpDeviceOnlineStatus = deviceMap.get("Real_Device_Online_Status");
				String tmpDeviceShareStatus = deviceMap.get("Real_Device_Share_Status");
				if (tmpDeviceShareStatus==null) {
					tmpDeviceShareStatus = "NOTSHARED";
				}
				String tmpDeviceDetails = deviceMap.get("Real_Device_Details");
				if (tmpDeviceDetails==null) {
					tmpDeviceDetails = "";
				}
				String tmpDeviceChpid = deviceMap.get("Real_Device_Chpid");
				if (tmpDeviceChpid==null) {
					tmpDeviceChpid = "";
				}
				String tmpDeviceUniqueID = deviceMap.get("Real_Device_Unique_ID");
				// The first device row uses the value group already in mainSQLStatement. Later
				// rows append a comma and another group.
				if (moreThanOneLine) {
					insertSQL.append(",");
					insertSQL.append(inputValues);
				}
				moreThanOneLine = true;				
				realDevCnt++;				
				connectionToSQL.getInstance().addElementsToParamatersList(parmList,tmpDeviceID,tmpDeviceAddress,tmpDeviceSystemID,tmpDeviceOnlineStatus,tmpDeviceShareStatus,tmpDeviceDetails,tmpDeviceChpid,"WAVE Daemon Updater","WAVE Daemon Updater",tmpDeviceUniqueID);

				// A full batch of 4000 rows, binding 40,000 values, is sent at once.
				if (realDevCnt == MAX_FOR_INSERT) {
					try {
						WAVEDebug.debugMsg("SQL","Real Device insert SQL is: " +insertSQL ,WAVEDebug.DEBUG_LVL_RESULT);
						InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL.toString(), parmList);
						// A non-positive count ends the method with a warning and that count as
						// data.
						if (InsertResult <= 0) {
							retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
							retObject.setReturnData(InsertResult);
							return retObject;
						}
					} catch (Exception e){
						WAVEDebug.debugMsg(e);
						retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
						return retObject;
					}
					// Full device batches add their counts into num_inserted, and the remainder
					// result adds its own count to that total.
					num_inserted += InsertResult;
					realDevCnt=0;
					moreThanOneLine=false;
					parmList.clear();
					insertSQL.delete(0,insertSQL.length());
					insertSQL.append(mainSQLStatement);			
				}
			}
			if (realDevCnt>0) {
				try {
					WAVEDebug.debugMsg("SQL","Real Device insert SQL is: " +insertSQL ,WAVEDebug.DEBUG_LVL_RESULT);
					// A fresh return object holds the remainder result, so the final code reflects
					// this last batch.
					retObject = new UnifiedExternalReturnObject<Integer>();
					InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL.toString(), parmList);
					if (InsertResult > 0) {
						retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
						retObject.setReturnData(InsertResult+num_inserted);
					} else {
						retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
						retObject.setReturnData(-1);
					}
				} catch (Exception e){
					WAVEDebug.debugMsg(e);
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				}
			}
		}	
		return retObject;		
		
	}

	
	// Reads one pool row by position in the pool table's physical column order (ten columns). A
	// null ResultSet gives a warning with null data.
	public UnifiedExternalReturnObject<HashMap<String,Object>> getAllPropertiesForDevicePool(String devicePoolID){
		UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>>();		
		
		String selectSQL = "SELECT * FROM zVM_Device_Pool_Table WHERE Device_Pool_ID = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(devicePoolID);
		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {				
				
				if (result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> devPoolMap = new HashMap<String,Object>(columnsNumber+1,(float)1.0);
					devPoolMap.put("Device_Pool_ID", connectionToSQL.getStringIntern(result.getString(1)));
					devPoolMap.put("Device_Pool_Type",connectionToSQL.getStringIntern(result.getString(2)));
					devPoolMap.put("Device_Pool_Description",connectionToSQL.getStringIntern(result.getString(3)));
					devPoolMap.put("Device_Pool_Locker",connectionToSQL.getStringIntern(result.getString(4)));
					devPoolMap.put("Device_Pool_IAN",connectionToSQL.getStringIntern(result.getString(5)));
					devPoolMap.put("Device_Pool_Default_VDEV",connectionToSQL.getStringIntern(result.getString(6)));
					devPoolMap.put("Device_Pool_Creator",connectionToSQL.getStringIntern(result.getString(7)));
					devPoolMap.put("Device_Pool_Create_Timestamp",connectionToSQL.getStringIntern(result.getString(8)));
					devPoolMap.put("Device_Pool_Modifier",connectionToSQL.getStringIntern(result.getString(9)));
					devPoolMap.put("Device_Pool_Modified_Timestamp",connectionToSQL.getStringIntern(result.getString(10)));				
					retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
					retObject.setReturnData(devPoolMap);
				}				
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	// Looks up several pools in one query, with an IN list of one question mark per ID: [P1, P2]
	// gives IN (?,?). An empty match ends OK with an empty list.
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllPropertiesForDevicePoolList(List<String> devicePoolIDs){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		
		// Named columns keep the ++i positions tied to this SELECT rather than to the table
		// layout.
		StringBuffer selectSQL = new StringBuffer("SELECT Device_Pool_ID,Device_Pool_Type,Device_Pool_Description,Device_Pool_Locker,Device_Pool_IAN,Device_Pool_Default_VDEV,Device_Pool_Creator,Device_Pool_Create_Timestamp,Device_Pool_Modifier,Device_Pool_Modified_Timestamp "
				+ " FROM zVM_Device_Pool_Table "
				+ " WHERE Device_Pool_ID IN (");
		
		List<Object> parmList = new ArrayList<Object>();
		
		ResultSet result = null;
		try {
			if (devicePoolIDs!=null && !devicePoolIDs.isEmpty()) {
				Iterator<String> It = devicePoolIDs.iterator();
				while (It.hasNext()) {
					String devPoolID = It.next();
					selectSQL.append("?");
					if (It.hasNext()) {
						selectSQL.append(",");	
					}
					parmList.add(devPoolID);					
				}
				selectSQL.append(")");				
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}

			// result is null when no IDs were given or when executeGeneralQueryNoCache returned
			// null. Both cases give a warning with null data.
			if (result!=null) {
				List<HashMap<String,Object>> devPoolList = new ArrayList<HashMap<String,Object>>();
				while (result.next()){
					
					int i=0;
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
							
					HashMap<String,Object> devPoolMap = new HashMap<String,Object>(columnsNumber+1,(float)1.0);
					
					devPoolMap.put("Device_Pool_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					devPoolMap.put("Device_Pool_Type",connectionToSQL.getStringIntern(result.getString(++i)));
					devPoolMap.put("Device_Pool_Description",connectionToSQL.getStringIntern(result.getString(++i)));
					devPoolMap.put("Device_Pool_Locker",connectionToSQL.getStringIntern(result.getString(++i)));
					devPoolMap.put("Device_Pool_IAN",connectionToSQL.getStringIntern(result.getString(++i)));
					devPoolMap.put("Device_Pool_Default_VDEV",connectionToSQL.getStringIntern(result.getString(++i)));
					devPoolMap.put("Device_Pool_Creator",connectionToSQL.getStringIntern(result.getString(++i)));
					devPoolMap.put("Device_Pool_Create_Timestamp",connectionToSQL.getStringIntern(result.getString(++i)));
					devPoolMap.put("Device_Pool_Modifier",connectionToSQL.getStringIntern(result.getString(++i)));
					devPoolMap.put("Device_Pool_Modified_Timestamp",connectionToSQL.getStringIntern(result.getString(++i)));
					
					devPoolList.add(devPoolMap);					
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(devPoolList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}	
	
	// Links a pool to a system by inserting a two-column association row, pool ID first and system
	// ID second. disAssociateSystemFromDevicePool and getAllSystemNamesForDevicePool rely on that
	// order.
	public UnifiedExternalReturnObject<Boolean> associateSystemWithDevicePool(String devPoolID, String systemID) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		String insertSQL = "INSERT INTO zVM_Device_Pool_Association_Table VALUES (?,?)";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(devPoolID);
		parmList.add(systemID);
						
		try {
			// A plain INSERT. If the database rejects the pair, the exception is caught and
			// reported as an error with no data.
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);						
			if (InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(false);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		
		return retObject;
	}
	
	

	// Removes one association pair. Returns false with a warning when no such pair existed.
	public UnifiedExternalReturnObject<Boolean> disAssociateSystemFromDevicePool(String devPoolID, String systemID) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		String insertSQL = "DELETE FROM zVM_Device_Pool_Association_Table WHERE Device_Pool_ID = ? && System_ID = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(devPoolID);
		parmList.add(systemID);
		
		try {			
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);						
			if (InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(false);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}

		return retObject;
	}

	
	// Replaces the pool's IAN text and records the modifier and time. The data, the updated row
	// count, is set before the code, so it is present on both the OK and the warning path.
	public UnifiedExternalReturnObject<Integer> updateIANForDevicePool(String devPoolID, String newIANContents, String updateUser) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		String updateSQL = "UPDATE zVM_Device_Pool_Table "
				+ " SET Device_Pool_IAN =?, Device_Pool_Modifier =?, Device_Pool_Modified_Timestamp = NOW() "
				+ " WHERE Device_Pool_ID = ?";
			
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newIANContents);
		parmList.add(updateUser);
		parmList.add(devPoolID);
		try {						
			int updateRes = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);			
			retObject.setReturnData(updateRes);
			if (updateRes > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);				
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}		
		return retObject;
	}
	

	
	// Changes only the default VDEV. Modifier and modified timestamp are left as they are, unlike
	// updateIANForDevicePool.
	public UnifiedExternalReturnObject<Integer> updateDefaultVDEVForDevicePool(String devPoolID, String newVDEV) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		String updateSQL =  "UPDATE zVM_Device_Pool_Table "
				+ "SET Device_Pool_Default_VDEV = ? "
				+ "WHERE Device_Pool_ID = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newVDEV);
		parmList.add(devPoolID);
		
		try {						
			int updateRes = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			retObject.setReturnData(updateRes);
			if (updateRes > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);				
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}		
		return retObject;
	}
	
	// Returns the pool of one unique ID. Real devices reach their pool only through the unique-ID
	// row, so this is also the pool of every device using that unique ID.
	public UnifiedExternalReturnObject<String> getDevicePoolForUniqueID(String uniqueID) {
		UnifiedExternalReturnObject<String> retObj = new UnifiedExternalReturnObject<String>();
		String selectSQL = "SELECT Device_Pool_ID FROM zVM_Unique_ID_Table WHERE Unique_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(uniqueID);
		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null){
				if (result.next()){
					retObj.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObj.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));					
				} else {
					retObj.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
					retObj.setReturnData(null);
				}
			} else {
				retObj.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObj.setReturnData(null);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObj.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObj.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObj;
	}
	

	// Lists the pools a user may see. A user for whom isBTSUser is true gets every pool, with no
	// WHERE clause. Other users get the pools with no association row if they are site-level
	// admins, plus the pools named by their DevicePool scope, where a scope of exactly one * entry
	// stands for every associated pool. The chosen IDs become a chain of LIKE tests.
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllDevicePoolsInScope(WaveUser user){
		
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result = null;
		ResultSet assocResult = null;
		ResultSet poolsResult = null;
		try{

			StringBuffer selectSQL = new StringBuffer();
			selectSQL.append("SELECT * FROM ");
			selectSQL.append("zVM_Device_Pool_Table");
			List<Object> parmList = new ArrayList<Object>();
			
			if (user.isBTSUser()==false){
				
				String selectAssociationsSQL =  "SELECT * FROM " + "zVM_Device_Pool_Association_Table";
												
				// All association rows are read first, then every pool ID, so the pools can be
				// split into associated and non-associated ones.
				assocResult = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectAssociationsSQL, new ArrayList<Object>());

				String selectPoolsSQL =  "SELECT Device_Pool_ID FROM " + "zVM_Device_Pool_Table";
				
				poolsResult = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectPoolsSQL, new ArrayList<Object>());
				
				ArrayList<String> nonAssociatedDevPools = new ArrayList<String>();
				
				// Both lookups must have returned a ResultSet. A null one throws here, and the
				// catch reports an error.
				while (poolsResult.next()) {
					String devPoolID = connectionToSQL.getStringIntern(poolsResult.getString(1));
					nonAssociatedDevPools.add(devPoolID);
				}
				
				List<String> assocDevPoolLst = new ArrayList<String>();
				// A pool associated with several systems appears in several rows; the contains
				// check handles each pool once. remove receives a String, so remove(Object) is
				// chosen and drops that ID from the non-associated list rather than removing by
				// index.
				while (assocResult.next()){
					String devPoolID = connectionToSQL.getStringIntern(assocResult.getString(1));
					if (!assocDevPoolLst.contains(devPoolID)) {
						assocDevPoolLst.add(devPoolID);
						nonAssociatedDevPools.remove(devPoolID);
					}
				}
				
				// A set, so an ID that is both non-associated and named in the scope is tested
				// only once.
				HashSet<String> finalIDs = new HashSet<String>();
				
				if (user.isSiteLevelAdmin()) {
					finalIDs.addAll(nonAssociatedDevPools);
				}
						
				List<String> effectivePermissionsList = user.getEffectiveScopeObjectNamesForType("DevicePool");
				// Only a scope list of exactly one * entry means all associated pools. Any other
				// list, including one that mixes * with names, is used entry by entry, with
				// wildcards handled by the LIKE tests below.
				if (effectivePermissionsList.size()==1 && effectivePermissionsList.get(0).equals("*")) {
					finalIDs.addAll(assocDevPoolLst);
				} else {				
					Iterator<String> devPoolNameIt = effectivePermissionsList.iterator();			
					while (devPoolNameIt.hasNext()) {
						String devPoolID = devPoolNameIt.next();
						finalIDs.add(devPoolID);
					}
				}
				
				// With nothing in scope, an OK empty list is returned at once. All three
				// ResultSets are closed here because this return bypasses the cleanup at the end.
				if (finalIDs.size()==0){
					retObject.setReturnData(new ArrayList<HashMap<String,Object>>());
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					connectionToSQL.getInstance().closeResultSetStatementAndConnection(assocResult);
					connectionToSQL.getInstance().closeResultSetStatementAndConnection(poolsResult);
					connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
					return retObject;
				}
				
				StringBuffer whereClause = new StringBuffer("");
				
				// Each ID becomes one LIKE test, joined by ||. [POOL*, X] gives Device_Pool_ID
				// LIKE ? || Device_Pool_ID LIKE ? with parameters POOL% and X. HashSet order
				// decides the order of the tests, which does not change the result.
				Iterator<String> itIds = finalIDs.iterator();
				boolean added = false;
				while (itIds.hasNext()){					
					
					if (added){
						whereClause.append(" || ");
					}
					whereClause.append("Device_Pool_ID LIKE ?");
					// Each * in a scope entry becomes the SQL wildcard %, so POOL* matches every
					// pool ID starting with POOL.
					parmList.add(itIds.next().replace('*', '%'));
					
					added=true;
				}
				
				selectSQL.append(" WHERE ");
				selectSQL.append(whereClause);
			
			}
			
			List<HashMap<String,Object>> devPoolList = new ArrayList<HashMap<String,Object>>();
			
			// For users with isBTSUser true, parmList is still empty and the query has no WHERE
			// clause.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			if (result!=null) {
				
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					
					HashMap<String,Object> devPoolMap = new HashMap<String,Object>(columnsNumber+1,(float)1.0);					
					devPoolMap.put("Device_Pool_ID", connectionToSQL.getStringIntern(result.getString(1)));
					devPoolMap.put("Device_Pool_Type",connectionToSQL.getStringIntern(result.getString(2)));
					devPoolMap.put("Device_Pool_Description",connectionToSQL.getStringIntern(result.getString(3)));
					devPoolMap.put("Device_Pool_Locker",connectionToSQL.getStringIntern(result.getString(4)));
					devPoolMap.put("Device_Pool_IAN",connectionToSQL.getStringIntern(result.getString(5)));
					devPoolMap.put("Device_Pool_Default_VDEV",connectionToSQL.getStringIntern(result.getString(6)));
					devPoolMap.put("Device_Pool_Creator",connectionToSQL.getStringIntern(result.getString(7)));
					devPoolMap.put("Device_Pool_Create_Timestamp",connectionToSQL.getStringIntern(result.getString(8)));
					devPoolMap.put("Device_Pool_Modifier",connectionToSQL.getStringIntern(result.getString(9)));
					devPoolMap.put("Device_Pool_Modified_Timestamp",connectionToSQL.getStringIntern(result.getString(10)));
					
					devPoolList.add(devPoolMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(devPoolList);			
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}		
		// All three ResultSets are handed back on both the normal and the exception path; any that
		// was never opened is passed as null.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(assocResult);
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(poolsResult);
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;	
	}

	// Get all device pools, regardless of the user's scope
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllDevicePools(){
		// Same row mapping as getAllDevicePoolsInScope, without any filter.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result = null;

		StringBuffer selectSQL = new StringBuffer();
		try{
			selectSQL.append("SELECT * FROM ");
			selectSQL.append("zVM_Device_Pool_Table");
			List<Object> parmList = new ArrayList<Object>();
			List<HashMap<String,Object>> devPoolList = new ArrayList<HashMap<String,Object>>();
			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			if (result!=null) {
				while(result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> devPoolMap = new HashMap<String,Object>(columnsNumber+1,(float)1.0);
					devPoolMap.put("Device_Pool_ID", connectionToSQL.getStringIntern(result.getString(1)));
					devPoolMap.put("Device_Pool_Type",connectionToSQL.getStringIntern(result.getString(2)));
					devPoolMap.put("Device_Pool_Description",connectionToSQL.getStringIntern(result.getString(3)));
					devPoolMap.put("Device_Pool_Locker",connectionToSQL.getStringIntern(result.getString(4)));
					devPoolMap.put("Device_Pool_IAN",connectionToSQL.getStringIntern(result.getString(5)));
					devPoolMap.put("Device_Pool_Default_VDEV",connectionToSQL.getStringIntern(result.getString(6)));
					devPoolMap.put("Device_Pool_Creator",connectionToSQL.getStringIntern(result.getString(7)));
					devPoolMap.put("Device_Pool_Create_Timestamp",connectionToSQL.getStringIntern(result.getString(8)));
					devPoolMap.put("Device_Pool_Modifier",connectionToSQL.getStringIntern(result.getString(9)));
					devPoolMap.put("Device_Pool_Modified_Timestamp",connectionToSQL.getStringIntern(result.getString(10)));
	
					devPoolList.add(devPoolMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(devPoolList);			
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;	
	}

	
	// All device IDs that share a unique ID; getRealDeviceIDsForUniqueID keeps only the first. An
	// empty match ends OK with an empty list.
	public UnifiedExternalReturnObject<List<String>> getAllRealDeviceIDsForUniqueID(String uniqueID){		
		
		String selectSQL = "SELECT Real_Device_ID FROM zVM_Real_Device_Table WHERE Real_Device_Unique_ID = ?";
		
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		List<String> outList = new ArrayList<String>();
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(uniqueID);
			
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {								
				while(result.next()){				
					outList.add(connectionToSQL.getStringIntern(result.getString(1)));					
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		return retObject;
	}
	
	// Deletes only the unique-ID row. Devices and links that refer to it are left as they are. The
	// data is the deleted count, and zero gives a warning.
	public UnifiedExternalReturnObject<Integer> removeUniqueID(String uniqueID) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		String insertSQL = "DELETE FROM zVM_Unique_ID_Table WHERE Unique_ID = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(uniqueID);
		try {
			
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
			retObject.setReturnData(InsertResult);
			if (InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		
		
		return retObject;
	}
	
	
	// Unique IDs that no real device uses. The LEFT OUTER JOIN keeps every unique-ID row, and
	// Real_Device_ID IS NULL keeps only those that found no matching device.
	public UnifiedExternalReturnObject<List<String>> getallUnusedUniqueIDs(){
		
		String selectSQL = "SELECT t1.Unique_ID FROM zVM_Unique_ID_Table t1 left outer join zVM_Real_Device_Table t2 on t1.Unique_ID = t2.Real_Device_Unique_ID WHERE t2.Real_Device_ID is null";
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		List<String> outList = new ArrayList<String>();
		List<Object> parmList = new ArrayList<Object>();	
		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				while (result.next()){				
					outList.add(connectionToSQL.getStringIntern(result.getString(1)));
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		return retObject;
	}

	
	// Deletes every link whose fourth column, which holds the device ID, starts with sysName.
	// LOCATE returns the 1-based position of the first match, so = 1 is a prefix test: SYSA
	// matches SYSA.0100. On failure the data is -1.
	public UnifiedExternalReturnObject<Integer> removeAllDedicatedsLinksForSystem(String sysName){

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		String deleteSQL = "DELETE FROM zVM_Real_Device_Dedicate_Link_Table WHERE LOCATE(?,Real_Device_Type) = 1";
		
		// Map the parameters to the query
		List<Object> parmList = new ArrayList<Object>();		
		parmList.add(sysName);
		
		try {
			int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
			retObject.setReturnData(deleteResult);
			if (deleteResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK , GENERAL_RS_OK );
			} else {				
				retObject.setReturnCode(GENERAL_RC_WARNING , GENERAL_RS_OK);								
			}
		} catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}		
		return retObject;
	}
	
	
	// Distinct unique IDs used by the devices of one system. The WHERE on a t2 column discards
	// unmatched rows, so the outer join behaves like an inner join. DISTINCT removes repeats when
	// several devices share a unique ID. A null ResultSet ends with a warning and an empty list.
	public UnifiedExternalReturnObject<List<String>> getallUniqueIDsForSystem(String sysName){
		String selectSQL = "SELECT DISTINCT t2.Real_Device_Unique_ID FROM zVM_Unique_ID_Table t1 left outer join zVM_Real_Device_Table t2 on t1.Unique_ID = t2.Real_Device_Unique_ID WHERE t2.Real_Device_System_ID = ?";
		
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		List<String> outList = new ArrayList<String>();
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(sysName);
			
		ResultSet result = null;
		try {
			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				while (result.next()){				
					outList.add(connectionToSQL.getStringIntern(result.getString(1)));
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			}
			
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		return retObject;
	}

	
	// Links whose fourth column starts with sysName followed by a dot, through LIKE SYSA.%, which
	// matches SYSA.0100.
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getAllRealDevicesDedicatedInSystem(String sysName){
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		String selectSQL = "SELECT * FROM zVM_Real_Device_Dedicate_Link_Table WHERE Real_Device_Type LIKE ? ";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(sysName +".%");		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				List<HashMap<String,String>> outList = new ArrayList<HashMap<String,String>>();				
				while (result.next()){	
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber+1,(float)1.0);
					
					tmpMap.put("Real_Device_Unique_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Real_Device_Dedicate_Object_Type",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Real_Device_Dedicate_Object_ID",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Real_Device_Type",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Real_Device_Dedicate_Context",connectionToSQL.getStringIntern(result.getString(5)));
										
					outList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);				
		return retObject;
	}
	
	
	
	
	// Real devices dedicated to one user. Links are joined on t1.Real_Device_ID =
	// t3.Real_Device_Type, the column where addDedicatedRealDeviceToLinkTable stores the device
	// ID. The WHERE on t3 drops devices with no matching link. The object type is a fixed literal,
	// and rows use the same 19-column shape as getAllPropertiesForRealDevice.
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllRealDevicesForzVMUser(String userID){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		String selectSQL = "SELECT t1.*,t2.Device_Type,t2.Device_Pool_ID,t3.Real_Device_Dedicate_Object_Type,t3.Real_Device_Dedicate_Object_ID,t3.Real_Device_Dedicate_Context " + 
				"FROM (zVM_Real_Device_Table as t1 LEFT JOIN zVM_Unique_ID_Table as t2 " + 
				"ON t1.Real_Device_Unique_ID = t2.Unique_ID) " + 
				"LEFT JOIN zVM_Real_Device_Dedicate_Link_Table as t3 " + 
				"ON t1.Real_Device_ID = t3.Real_Device_Type " +
				"WHERE t3.Real_Device_Dedicate_Object_Type = ? && t3.Real_Device_Dedicate_Object_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add("zVMUser");
		parmList.add(userID);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				List<HashMap<String,Object>> outList = new ArrayList<HashMap<String,Object>>();				
				while (result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,(float)1.0);				
					tmpMap.put("Real_Device_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Real_Device_Address",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Real_Device_System_ID",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Real_Device_Online_Status",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Real_Device_Share_Status",connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("Real_Device_Locker",connectionToSQL.getStringIntern(result.getString(6)));
					tmpMap.put("Real_Device_IAN",connectionToSQL.getStringIntern(result.getString(7)));
					tmpMap.put("Real_Device_Creator",connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("Real_Device_Timestamp",connectionToSQL.getStringIntern(result.getString(9)));
					tmpMap.put("Real_Device_Modifier",connectionToSQL.getStringIntern(result.getString(10)));
					tmpMap.put("Real_Device_Modified_Timestamp",connectionToSQL.getStringIntern(result.getString(11)));
					tmpMap.put("Real_Device_Unique_ID", connectionToSQL.getStringIntern(result.getString(12)));
					tmpMap.put("Real_Device_Details",connectionToSQL.getStringIntern(result.getString(13)));
					tmpMap.put("Real_Device_Chpid",connectionToSQL.getStringIntern(result.getString(14)));
					tmpMap.put("Device_Type",connectionToSQL.getStringIntern(result.getString(15)));
					tmpMap.put("Device_Pool_ID",connectionToSQL.getStringIntern(result.getString(16)));
					tmpMap.put("Real_Device_Dedicate_Object_Type",connectionToSQL.getStringIntern(result.getString(17)));
					tmpMap.put("Real_Device_Dedicate_Object_ID",connectionToSQL.getStringIntern(result.getString(18)));
					tmpMap.put("Real_Device_Dedicate_Context",connectionToSQL.getStringIntern(result.getString(19)));
										
					outList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);	
		return retObject;
	}
	
	// Overload without a system filter. It passes null, so the other overload leaves out the
	// system condition.
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllRealDevicesForDevicePool(List<String> deviceIDlist){
		return getAllRealDevicesForDevicePool(null,deviceIDlist);
	}	
	
	// Real devices whose unique-ID row places them in one of the listed pools, optionally limited
	// to some systems; deviceIDlist holds pool IDs. An empty list returns an empty list with a
	// warning. A null list throws, because it is used before any try.
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllRealDevicesForDevicePool(List<String> sysList,List<String> deviceIDlist){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		
		if (deviceIDlist.isEmpty()) {
			retObject.setReturnData(new ArrayList<HashMap<String,Object>>());
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			return retObject;			
		}
		
		List<Object> parmList = new ArrayList<Object>();
		// Pre-sized for one question mark and one comma per ID.
		StringBuffer inClause = new StringBuffer(deviceIDlist.size()*2);
		Iterator<String> deviceI = deviceIDlist.iterator();
		// Pool IDs go into parmList first, in the same order as their placeholders in the IN list.
		while (deviceI.hasNext()) {
			String tmpPoolID = deviceI.next();
			parmList.add(tmpPoolID);
			inClause.append("?");
			if (deviceI.hasNext()) {
				inClause.append(",");
			}
		}
		StringBuffer sysClause = new StringBuffer();
		List<String> parmSysList = new ArrayList<String>();
		
		// A * anywhere in sysList replaces the system list with the single pattern %, discarding
		// names seen before it and skipping the rest, so [A, *, B] becomes [%]. Otherwise [A, B]
		// gives in (?,?).
		if (sysList!=null) {
			Iterator<String> sysI = sysList.iterator();
			while (sysI.hasNext()) {
				String sys = sysI.next();
				if (sys.equals("*")) {
					parmSysList.clear();
					parmSysList.add("%");
					break;
				}
				parmSysList.add(sys);
			}
			Iterator<String> parmSysI = parmSysList.iterator();
			while (parmSysI.hasNext()) {
				parmSysI.next();
				sysClause.append("?");
				if (parmSysI.hasNext()) {
					sysClause.append(",");
				}
			}
		}
		// The WHERE on t2.Device_Pool_ID discards devices that have no unique-ID row, so the LEFT
		// JOIN behaves like an inner join here.
		String selectSQL = "SELECT t1.*,t2.Device_Type,t2.Device_Pool_ID "
				+ "FROM zVM_Real_Device_Table as t1 LEFT JOIN zVM_Unique_ID_Table as t2 "
				+ "ON t1.Real_Device_Unique_ID = t2.Unique_ID "
				+ "WHERE t2.Device_Pool_ID in (" + inClause + ")";
		// The % case uses like ?, which matches any non-null system ID. The system parameters are
		// appended after the pool IDs, matching their order in the SQL text.
		if (sysList!=null) {
			String selectSQLclause="";
			if (parmSysList.size()==1 && parmSysList.get(0).equals("%")) {
				selectSQLclause=   " and  t1.Real_Device_System_ID like ?";
			} else {
				selectSQLclause=   " and  t1.Real_Device_System_ID in (" + sysClause + ")";
			}
			selectSQL+=selectSQLclause;
			parmList.addAll(parmSysList);
		}
		
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				List<HashMap<String,Object>> outList = new ArrayList<HashMap<String,Object>>();				
				while (result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,(float)1.0);				
					tmpMap.put("Real_Device_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Real_Device_Address",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Real_Device_System_ID",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Real_Device_Online_Status",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Real_Device_Share_Status",connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("Real_Device_Locker",connectionToSQL.getStringIntern(result.getString(6)));
					tmpMap.put("Real_Device_IAN",connectionToSQL.getStringIntern(result.getString(7)));
					tmpMap.put("Real_Device_Creator",connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("Real_Device_Timestamp",connectionToSQL.getStringIntern(result.getString(9)));
					tmpMap.put("Real_Device_Modifier",connectionToSQL.getStringIntern(result.getString(10)));
					tmpMap.put("Real_Device_Modified_Timestamp",connectionToSQL.getStringIntern(result.getString(11)));
					tmpMap.put("Real_Device_Unique_ID", connectionToSQL.getStringIntern(result.getString(12)));
					tmpMap.put("Real_Device_Details",connectionToSQL.getStringIntern(result.getString(13)));
					tmpMap.put("Real_Device_Chpid",connectionToSQL.getStringIntern(result.getString(14)));
					tmpMap.put("Device_Type",connectionToSQL.getStringIntern(result.getString(15)));
					tmpMap.put("Device_Pool_ID",connectionToSQL.getStringIntern(result.getString(16)));
										
					outList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);	
		return retObject;
	}	
	
	
	// Overload without a system filter, passing null for the system list.
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllRealDevicesForDevicePoolWithDedLinks(List<String> devicePoolIDs){
		return getAllRealDevicesForDevicePoolWithDedLinks(null,devicePoolIDs);
	}
	
	// Works like getAllRealDevicesForDevicePool, but joins in each device's dedicate links. The
	// extra condition t1.Real_Device_ID = t3.Real_Device_Type keeps only devices that have a link
	// whose fourth column holds their own ID, so undedicated devices are not returned.
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllRealDevicesForDevicePoolWithDedLinks(List<String> sysList,List<String> devicePoolIDs){
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();
		
		// Same empty-list early return and same non-null precondition as
		// getAllRealDevicesForDevicePool.
		if (devicePoolIDs.isEmpty()) {
			retObject.setReturnData(new ArrayList<HashMap<String,Object>>());
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			return retObject;			
		}
		
		List<Object> parmList = new ArrayList<Object>();
		StringBuffer inClause = new StringBuffer(devicePoolIDs.size()*2);
		Iterator<String> deviceI = devicePoolIDs.iterator();
		while (deviceI.hasNext()) {
			String tmpPoolID = deviceI.next();
			parmList.add(tmpPoolID);
			inClause.append("?");
			if (deviceI.hasNext()) {
				inClause.append(",");
			}
		}
		
		StringBuffer sysClause = new StringBuffer();
		List<String> parmSysList = new ArrayList<String>();

		// System filtering works as in getAllRealDevicesForDevicePool: a * collapses the list to a
		// single %, otherwise there is one question mark per system.
		if (sysList!=null) {
			Iterator<String> sysI = sysList.iterator();
			while (sysI.hasNext()) {
				String sys = sysI.next();
				if (sys.equals("*")) {
					parmSysList.clear();
					parmSysList.add("%");
					break;
				}
				parmSysList.add(sys);
			}
			
		
			Iterator<String> parmSysI = parmSysList.iterator();
			while (parmSysI.hasNext()) {
				parmSysI.next();
				sysClause.append("?");
				if (parmSysI.hasNext()) {
					sysClause.append(",");
				}
			}
		}
		
		// Conditions on t2 and t3 columns in the WHERE discard rows that either LEFT JOIN left
		// unmatched.
		String selectSQL = "SELECT t1.*,t2.Device_Type,t2.Device_Pool_ID,t3.Real_Device_Dedicate_Object_Type,t3.Real_Device_Dedicate_Object_ID,t3.Real_Device_Dedicate_Context "
				+ "FROM (zVM_Real_Device_Table as t1 LEFT JOIN zVM_Unique_ID_Table as t2 "
				+ "ON t1.Real_Device_Unique_ID = t2.Unique_ID) " 
				+ "LEFT JOIN zVM_Real_Device_Dedicate_Link_Table as t3 "
				+ "ON t1.Real_Device_Unique_ID = t3.Real_Device_Unique_ID " 
				+ "WHERE t2.Device_Pool_ID IN ("+inClause+") "
				+ " && "
				+ "t1."+ "Real_Device_ID" +" = t3.Real_Device_Type";
		if (sysList!=null) {
			String selectSQLclause="";
			if (parmSysList.size()==1 && parmSysList.get(0).equals("%")) {
				selectSQLclause=   " and  t1.Real_Device_System_ID like ?";
			} else {
				selectSQLclause=   " and  t1.Real_Device_System_ID in (" + sysClause + ")";
			}
			selectSQL+=selectSQLclause;
			parmList.addAll(parmSysList);
		}		

		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null) {
				List<HashMap<String,Object>> outList = new ArrayList<HashMap<String,Object>>();				
				while (result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,(float)1.0);				
					tmpMap.put("Real_Device_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Real_Device_Address",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Real_Device_System_ID",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Real_Device_Online_Status",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Real_Device_Share_Status",connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("Real_Device_Locker",connectionToSQL.getStringIntern(result.getString(6)));
					tmpMap.put("Real_Device_IAN",connectionToSQL.getStringIntern(result.getString(7)));
					tmpMap.put("Real_Device_Creator",connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("Real_Device_Timestamp",connectionToSQL.getStringIntern(result.getString(9)));
					tmpMap.put("Real_Device_Modifier",connectionToSQL.getStringIntern(result.getString(10)));
					tmpMap.put("Real_Device_Modified_Timestamp",connectionToSQL.getStringIntern(result.getString(11)));
					tmpMap.put("Real_Device_Unique_ID", connectionToSQL.getStringIntern(result.getString(12)));
					tmpMap.put("Real_Device_Details",connectionToSQL.getStringIntern(result.getString(13)));
					tmpMap.put("Real_Device_Chpid",connectionToSQL.getStringIntern(result.getString(14)));
					tmpMap.put("Device_Type",connectionToSQL.getStringIntern(result.getString(15)));
					tmpMap.put("Device_Pool_ID",connectionToSQL.getStringIntern(result.getString(16)));
					tmpMap.put("Real_Device_Dedicate_Object_Type",connectionToSQL.getStringIntern(result.getString(17)));
					tmpMap.put("Real_Device_Dedicate_Object_ID",connectionToSQL.getStringIntern(result.getString(18)));
					tmpMap.put("Real_Device_Dedicate_Context",connectionToSQL.getStringIntern(result.getString(19)));					
					
					outList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(outList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);

		}		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		
		return retObject;
	}
		
		
	// Moves a unique ID to another pool. The pool is stored on the unique-ID row, so every real
	// device sharing that unique ID moves with it.
	public UnifiedExternalReturnObject<Integer> transferRealDeviceToDevicePool(String uniqueID,String newDevicePool) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		String updateSQL = "UPDATE zVM_Unique_ID_Table SET Device_Pool_ID = ? WHERE Unique_ID = ?";
			
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newDevicePool);
		parmList.add(uniqueID);
		try {
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
			retObject.setReturnData(InsertResult);
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		
		return retObject;
	}
	
	
	// System names of one pool, read from column 2 of its association rows.
	public UnifiedExternalReturnObject<List<String>> getAllSystemNamesForDevicePool(String devicePoolID){
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		ResultSet result = null;
		try{

			List<String> sysList = new ArrayList<String>();

			String selectSQL = "SELECT * FROM zVM_Device_Pool_Association_Table WHERE Device_Pool_ID = ?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(devicePoolID);
										
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);			
				
			if (result!=null){

				while(result.next()){
							
					sysList.add(connectionToSQL.getStringIntern(result.getString(2)));

				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(sysList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);				
		return retObject;
	}


	// Groups every association row by pool ID into a list of system names. A pool without
	// associations gets no key.
	public UnifiedExternalReturnObject<HashMap<String,List<String>>> getAllSystemNamesForAllDevicePool(){
		UnifiedExternalReturnObject<HashMap<String,List<String>>> retObject = new UnifiedExternalReturnObject<HashMap<String,List<String>>>();
		ResultSet result = null;
		try{
			String selectSQL = "SELECT * FROM zVM_Device_Pool_Association_Table";
			List<Object> parmList = new ArrayList<Object>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null){				
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();					
					HashMap<String,List<String>> connList = new HashMap<String,List<String>>(columnsNumber+1,(float)1.0);
					while(result.next()){
						String poolID = connectionToSQL.getStringIntern(result.getString(1));
						String sysName = connectionToSQL.getStringIntern(result.getString(2));
						
						// A list is created the first time a pool ID is seen. The put below runs
						// on every row and stores the same list reference again.
						List<String> sysList = connList.get(poolID);
						if (sysList==null){
							sysList  = new ArrayList<String>();
						}
						sysList.add(sysName);
						connList.put(poolID, sysList);
					}
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(connList);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);				
		return retObject;
	}
	
	
	// Existence check. A found pool yields OK with its ID and type; a missing one yields OK with
	// an empty map, so callers decide by whether the map is empty, not by the code.
	public UnifiedExternalReturnObject<HashMap<String,Object>> doesDevicePoolExistByID(String devPoolID){
		UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>>();
		String selectSQL = "SELECT Device_Pool_ID,Device_Pool_Type FROM zVM_Device_Pool_Table WHERE Device_Pool_ID = ?";
				
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(devPoolID);

		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);	
			if (result!=null) {
				if (result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,(float)1.0);
					tmpMap.put("Device_Pool_ID", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Device_Pool_Type",connectionToSQL.getStringIntern(result.getString(2)));					
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(tmpMap);
				} else {
					// Not found is still OK; the returned map, created with capacity 1, is empty.
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(new HashMap<String, Object>(1));
				}
			} else {
				// A null ResultSet is an error here, not a warning as in most readers.
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	
	// Changes a pool's description, default VDEV and modified timestamp. The modifier column is
	// not set here.
	public UnifiedExternalReturnObject<Boolean> updateDevicePool(String currDevPoolName,String newDevPoolDesc,String newDevPoolDefaultVDEV) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();		
		
		String updateSQL = "UPDATE zVM_Device_Pool_Table SET Device_Pool_Description = ?,Device_Pool_Default_VDEV = ?,Device_Pool_Modified_Timestamp = NOW() WHERE Device_Pool_ID = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newDevPoolDesc);
		parmList.add(newDevPoolDefaultVDEV);
		parmList.add(currDevPoolName);
		try {			
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);						
			if (InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(false);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}

		return retObject;
	}
	
	// Deletes the pool row only. Association rows and unique-ID rows that name the pool are not
	// touched here.
	public UnifiedExternalReturnObject<Boolean> removeDevicePool(String currDevPoolName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();		
		
		String updateSQL = "DELETE FROM zVM_Device_Pool_Table WHERE Device_Pool_ID = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(currDevPoolName);
		try {			
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);						
			if (InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(false);
			}
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}

		return retObject;
	}

	
	// Creates a pool with positional VALUES, so the order must follow the pool table's physical
	// columns. The readers list those as ID, type, description, locker, IAN, default VDEV,
	// creator, create time, modifier and modified time.
	public UnifiedExternalReturnObject<Integer> addNewDevicePool(String devicePoolName,String devicePoolType,String devicePoolDesc,String devicePoolDefaultVDEV,String requestor){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		String insertSQL = "INSERT INTO zVM_Device_Pool_Table VALUES (?,?,?,?,?,?,?,NOW(),?,NOW())";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(devicePoolName);
		parmList.add(devicePoolType);
		parmList.add(devicePoolDesc);
		// Locker and IAN start as null. Only eight values are bound because the two timestamps
		// come from NOW().
		parmList.add(null);
		parmList.add(null);
		parmList.add(devicePoolDefaultVDEV);
		// requestor fills both the creator and the modifier column.
		parmList.add(requestor);
		parmList.add(requestor);
		
		try {
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);						
			if (InsertResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
			retObject.setReturnData(InsertResult);
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		
		return retObject;
	}	
	
}
