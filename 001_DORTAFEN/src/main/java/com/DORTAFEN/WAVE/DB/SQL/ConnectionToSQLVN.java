/*
 * Reads and writes rows of two virtual network tables, zVM_Guest_LAN_Table and zVM_VSwitch_Table,
 * through the shared connectionToSQL helper, and wraps each outcome in a
 * UnifiedExternalReturnObject that carries a return code, a reason code and data. Each method puts
 * its values in a parameter list whose order must match the ? placeholders. Reads call
 * executeGeneralQueryNoCache, copy rows into HashMaps keyed by column name, then call
 * closeResultSetStatementAndConnection. Writes call executeGeneralUpdate, or
 * executeGeneralUpdateAutoIncrement for inserts. The only shared state is the lazily created
 * singleton instance.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkDescriptor;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public final class ConnectionToSQLVN{
	
	/**
	 * Represents a SELECT operation.
	 */
	protected static final int GENERAL_RS_SELECT = 0;

	/**
	 * Represents an INSERT operation.
	 */
	protected static final int GENERAL_RS_INSERT = 4;

	/**
	 * Represents an UPDATE operation.
	 */
	protected static final int GENERAL_RS_UPDATE = 8;

	/**
	 * Represents a DELETE operation.
	 */
	protected static final int GENERAL_RS_DELETE = 12;

	/**
	 * Represents a successful return code from a SQL result set.
	 */
	protected static final int GENERAL_RS_OK = 0;

	/**
	 * Represents a successful return code from a general statement executed via
	 * connectionToSQL.
	 */
	protected static final int GENERAL_RC_OK = 0;

	/**
	 * Represents a warning return code from a general statement executed via
	 * connectionToSQL.
	 */
	protected static final int GENERAL_RC_WARNING = 4;

	/**
	 * Represents an error return code from a general statement executed via
	 * connectionToSQL.
	 */
	protected static final int GENERAL_RC_ERROR = 8;
	
	/**
	 * Holds the single instance. It is volatile so the double-checked lock in getInstance never
	 * lets another thread see a reference to a half-built object.
	 */
	private static volatile ConnectionToSQLVN me;
	/**
	 * Calls connectionToSQL.getInstance() and discards the result, so that singleton has been
	 * requested before any query method here uses it.
	 */
	private ConnectionToSQLVN(){
		connectionToSQL.getInstance();
	}
	
	/**
	 * Gets the instance of the ConnectionToSQLVN class
	 * 
	 * @return the instance of the ConnectionToSQLVN class
	 */
	public static ConnectionToSQLVN getInstance() {
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from each building an instance.
		if (me == null) {
			synchronized (ConnectionToSQLVN.class) {
				if (me == null) {
					me = new ConnectionToSQLVN();
				}
			}
		}
		return me;
	}
	
	/**
	 * Any vnType other than exactly "zVMVSwitch" reads the guest LAN table. The equals call sits
	 * outside the try, so a null vnType throws NullPointerException to the caller instead of
	 * returning an error code. The reason code is GENERAL_RS_OK (0) on every path, so only the
	 * return code tells success from failure.
	 */
	public UnifiedExternalReturnObject<String> getVirtualNetworkNameForID(String vnType,String vnID){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String table = "zVM_Guest_LAN_Table";
		if(vnType.equals("zVMVSwitch")){
			table="zVM_VSwitch_Table";
		}
		// Only one of two fixed table names is joined into the SQL text, while the caller's vnID
		// is bound as the single placeholder value.
		String selectSQL = "SELECT VN_Name FROM "+table+" WHERE VN_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(vnID);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,
					parmList);
			if (result != null) {
				// Only the first matching row is read. Any further rows with the same VN_ID are
				// ignored.
				if (result.next()) {
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					// String columns pass through connectionToSQL.getStringIntern, as every string
					// column does in this class.
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));		
				}else{
					// No row for the ID counts as an error, with null data.
					// getVirtualNetworkPropetiesForName treats the same case as OK.
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
					retObject.setReturnData(null);
				}
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			// The exception is handed to WAVEDebug before the error code is set. It is not
			// rethrown.
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// This sits after the try/catch, so it runs on every path. If the query threw or returned
		// null, result is still null when passed here.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Same lookup and table choice as getVirtualNetworkNameForID, but returns VN_System. A null
	 * virtualNetworkType throws NullPointerException before the try.
	 */
	public UnifiedExternalReturnObject<String> getSystemNameForVirtualNetwork(String virtualNetworkType,String virtualNetworkID){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String table = "zVM_Guest_LAN_Table";
		if(virtualNetworkType.equals("zVMVSwitch")){
			table="zVM_VSwitch_Table";
		}
		String selectSQL = "SELECT VN_System FROM "+table+" WHERE VN_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(virtualNetworkID);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,
					parmList);
			if (result != null) {
				if (result.next()) {
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));		
				}else{
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
					retObject.setReturnData(null);
				}
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// Runs after both the success and failure branches, with result null if no result set was
		// obtained.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Deletes every row with the given VN_ID and returns the affected row count as data. The count
	 * is 0 when nothing matched, and null after an exception. The reason code is GENERAL_RC_ERROR
	 * (8) on every path, success included.
	 */
	public UnifiedExternalReturnObject<Integer> deleteVirtualNetwork(String vnType, String vnID){
		UnifiedExternalReturnObject<Integer> retObejct = new UnifiedExternalReturnObject<Integer>();
		String tableName = "zVM_Guest_LAN_Table";
		// The constant is compared first, so a null vnType selects the guest LAN table instead of
		// throwing.
		if("zVMVSwitch".equals(vnType)){
			tableName = "zVM_VSwitch_Table";
		}
		
		String updateSQL = "DELETE FROM " + tableName + " WHERE VN_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(vnID);
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// Success means at least one row was deleted. For example, a count of 1 gives return
			// code 0, and a count of 0 gives return code 8 with data 0.
			if (res > 0) {
				retObejct.setReturnCode(GENERAL_RC_OK, GENERAL_RC_ERROR);
			} else {
				retObejct.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			}
			retObejct.setReturnData(res);
		} catch (Exception e) {
			// Unlike most methods here, this catch does not pass the exception to WAVEDebug.
			retObejct.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			retObejct.setReturnData(null);
		}
		return retObejct;
	}
	
	/**
	 * Replaces VN_Ian and records the requestor as VN_Modifier. It is the only update in this
	 * class that also stamps VN_Modified_TimeStamp with NOW(). A null objectType selects the guest
	 * LAN table.
	 */
	public UnifiedExternalReturnObject<Integer> updateIANForVirtualNetwork(String objectType, String objectID, String newIANContents,String requestor){
		UnifiedExternalReturnObject<Integer> retObejct = new UnifiedExternalReturnObject<Integer>();
		String tableName = "zVM_Guest_LAN_Table";
		if("zVMVSwitch".equals(objectType)){
			tableName = "zVM_VSwitch_Table";
		}
		
		String updateSQL = "UPDATE " + tableName + " SET "
				+ "VN_Ian = ?,VN_Modifier = ?,"
				+ "VN_Modified_TimeStamp = NOW()  WHERE "
				+ "VN_ID = ?";
		// The values are added in placeholder order: new contents for VN_Ian, requestor for
		// VN_Modifier, then objectID for the WHERE clause.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newIANContents);
		parmList.add(requestor);
		parmList.add(objectID);
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// A row count above zero is success. Zero, meaning no row has that VN_ID, returns the
			// error code with data 0.
			if (res > 0) {
				retObejct.setReturnCode(GENERAL_RC_OK, GENERAL_RC_ERROR);
			} else {
				retObejct.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			}
			retObejct.setReturnData(res);
		} catch (Exception e) {
			retObejct.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			retObejct.setReturnData(null);
		}
		return retObejct;
	}
	
	/**
	 * Returns one map per guest LAN row whose VN_System equals sysName. A system with no rows
	 * gives return code OK with an empty list, and only a null result set or an exception gives an
	 * error with null data.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllGuestLANsFromDB(String sysName) {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();

		String selectSQL = "SELECT * FROM zVM_Guest_LAN_Table WHERE VN_System = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(sysName);
		ResultSet result = null;
		try {
			// The list is created inside the try, so an exception part way through discards rows
			// already read.
			List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,
					parmList);
			if (result != null) {
				while (result.next()) {
					// Metadata is read again for each row, but only to size the map. Values are
					// read by fixed column position, not by name.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// The capacity is the column count plus one, with load factor 1.0. For
					// example, 18 columns give a requested capacity of 19, which HashMap rounds up
					// to 32 buckets, so the 18 puts never trigger a resize.
					HashMap<String, Object> tmpMap = new HashMap<String, Object>(columnsNumber+1,1.0f);
					// Positions 1 to 18 are assumed to match the SELECT * column order of
					// zVM_Guest_LAN_Table. A change in column order or count changes which value
					// lands under which key.
					tmpMap.put("VN_ID",
							connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("VN_Name",
							connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("VN_System",
							connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("VN_Owner",
							connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("VN_Protocol",
							connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("VN_Lifespan",
							connectionToSQL.getStringIntern(result.getString(6)));
					// VN_Inconsist is the only integer column, read with getInt, so an SQL NULL
					// comes back as 0 by JDBC rules.
					tmpMap.put("VN_Inconsist",
							result.getInt(7));
					tmpMap.put("VN_Description",
							connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("VN_Creator",
							connectionToSQL.getStringIntern(result.getString(9)));
					tmpMap.put("VN_Create_TimeStamp",
							connectionToSQL.getStringIntern(result.getString(10)));
					tmpMap.put("VN_Modifier",
							connectionToSQL.getStringIntern(result.getString(11)));
					tmpMap.put("VN_Modified_TimeStamp",
							connectionToSQL.getStringIntern(result.getString(12)));
					tmpMap.put("VN_Locker",
							connectionToSQL.getStringIntern(result.getString(13)));
					tmpMap.put("VN_Ian",
							connectionToSQL.getStringIntern(result.getString(14)));
					tmpMap.put("Guest_Lan_Routed_By",
							connectionToSQL.getStringIntern(result.getString(15)));
					tmpMap.put("VN_Default_NIC",
							connectionToSQL.getStringIntern(result.getString(16)));
					tmpMap.put("VN_Layer",
							connectionToSQL.getStringIntern(result.getString(17)));
					// The key keeps the column's spelling "VN_Restriected", so callers must look
					// it up with that exact string.
					tmpMap.put("VN_Restriected",
							connectionToSQL.getStringIntern(result.getString(18)));
					retList.add(tmpMap);
				}
				// Reached only after the loop ends normally, so OK means every row was read.
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retList);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
			
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Returns all 18 columns of the guest LAN with this VN_ID, keyed the same way as
	 * getAllGuestLANsFromDB.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllPropertiesForGuestLAN(String guestLANID){
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();

		String selectSQL = "SELECT * FROM zVM_Guest_LAN_Table WHERE VN_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(guestLANID);
		ResultSet result = null;
		try {			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,
					parmList);
			if (result != null) {
				// When no row matches, neither a code nor data is set, so the caller gets the
				// object as its constructor left it. Only a null result set or an exception sets
				// an error here.
				if (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> tmpMap = new HashMap<String, Object>(columnsNumber+1,1.0f);
					tmpMap.put("VN_ID",
							connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("VN_Name",
							connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("VN_System",
							connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("VN_Owner",
							connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("VN_Protocol",
							connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("VN_Lifespan",
							connectionToSQL.getStringIntern(result.getString(6)));
					tmpMap.put("VN_Inconsist",
							result.getInt(7));
					tmpMap.put("VN_Description",
							connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("VN_Creator",
							connectionToSQL.getStringIntern(result.getString(9)));
					tmpMap.put("VN_Create_TimeStamp",
							connectionToSQL.getStringIntern(result.getString(10)));
					tmpMap.put("VN_Modifier",
							connectionToSQL.getStringIntern(result.getString(11)));
					tmpMap.put("VN_Modified_TimeStamp",
							connectionToSQL.getStringIntern(result.getString(12)));
					tmpMap.put("VN_Locker",
							connectionToSQL.getStringIntern(result.getString(13)));
					tmpMap.put("VN_Ian",
							connectionToSQL.getStringIntern(result.getString(14)));
					tmpMap.put("Guest_Lan_Routed_By",
							connectionToSQL.getStringIntern(result.getString(15)));
					tmpMap.put("VN_Default_NIC",
							connectionToSQL.getStringIntern(result.getString(16)));
					tmpMap.put("VN_Layer",
							connectionToSQL.getStringIntern(result.getString(17)));
					tmpMap.put("VN_Restriected",
							connectionToSQL.getStringIntern(result.getString(18)));
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(tmpMap);
				}				
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
			
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// Runs whether or not a row was found, and with null if the query failed.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Inserts a guest LAN with 12 bound values plus NOW() for VN_Create_TimeStamp. VN_ID is not
	 * supplied, and the generated key comes back from executeGeneralUpdateAutoIncrement.
	 * VN_Inconsist, VN_Locker and VN_Ian are not in the column list. The reason code is
	 * GENERAL_RC_WARNING (4) on every path.
	 */
	public UnifiedExternalReturnObject<Integer> addNewGuestLAN(VirtualNetworkDescriptor desc,String sysName,String creator) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		String insertSQL = "INSERT INTO zVM_Guest_LAN_Table ("
				+ "VN_Name,"
				+ "VN_System,"
				+ "VN_Owner,"
				+ "VN_Protocol,"
				+ "VN_Lifespan,"
				+ "VN_Description,"
				+ "Guest_Lan_Routed_By,"
				+ "VN_Creator,"
				+ "VN_Create_TimeStamp,"
				+ "VN_Modifier,"
				+ "VN_Default_NIC,"
				+ "VN_Layer,"
				+ "VN_Restriected ) VALUES (?,?,?,?,?,?,?,?,NOW(),?,?,?,?" + ")";

		// Values follow the column list, skipping the NOW() slot. Name, system, owner, protocol,
		// lifespan, description and router machine fill the first seven placeholders, creator
		// fills the eighth and ninth, and NIC, layer and restricted fill the rest.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(desc.getVirtualNetworkName());
		parmList.add(sysName);
		parmList.add(desc.getVirtualNetworkOwner());
		parmList.add(desc.getVirtualNetworkProtocol());
		parmList.add(desc.getVirtualNetworkLifespan());
		parmList.add(desc.getVirtualNetworkDescription());
		parmList.add(desc.getRouterMachineName());
		// The creator is added twice, because VN_Creator and VN_Modifier both start as the same
		// user.
		parmList.add(creator);
		parmList.add(creator);
		parmList.add(desc.getDefaultNIC());
		parmList.add(desc.getVirtualNetworkLayer());
		// A null restricted value is stored as "0". Any other value, including an empty string, is
		// passed through unchanged.
		if(desc.getRestircted() == null){
			parmList.add("0");
		}else{
			parmList.add(desc.getRestircted());	
		}
		
		try {
			List<Integer> res = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL, parmList,
					true);
			// An empty key list gives the error code with data -1. A thrown exception instead
			// gives null data, so callers can tell the two cases apart.
			if (res.isEmpty()) {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_WARNING);
				retObject.setReturnData(-1);
			} else {
				// Only the first generated key is used. It is written back into the caller's
				// descriptor as a string before being returned. For example, key 57 sets the
				// descriptor ID to "57" and the data to 57.
				desc.setVirtualNetworkID(Integer.toString(res.get(0)));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_WARNING);
				retObject.setReturnData(res.get(0));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_WARNING);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	/**
	 * Overwrites lifespan, inconsistency, default NIC, layer and the restricted flag of one guest
	 * LAN. Unlike updateIANForVirtualNetwork, it sets neither VN_Modifier nor
	 * VN_Modified_TimeStamp. The reason code is GENERAL_RC_ERROR (8) on every path.
	 */
	public UnifiedExternalReturnObject<Integer> updateGuestLAN(String guestLanID,String guestLANLifespan,int guestLANInconsistency,String defaultNIC,String lanLayer,String lanRestricted){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE zVM_Guest_LAN_Table"+
				" SET VN_Lifespan = ?,"+
				"VN_Inconsist = ?,"+
				"VN_Default_NIC = ?,"+
				"VN_Layer = ?,"+
				"VN_Restriected= ?"
				+" WHERE "
				+"VN_ID = ?";	
		// The order must match the five SET placeholders, followed by the VN_ID for WHERE. The int
		// inconsistency value is autoboxed to an Integer.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(guestLANLifespan);
		parmList.add(guestLANInconsistency);
		parmList.add(defaultNIC);
		parmList.add(lanLayer);
		parmList.add(lanRestricted);
		parmList.add(guestLanID);
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// A row count above zero is success. An unknown ID gives the error code with data 0,
			// and an exception gives data null.
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_ERROR);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			}
			retObject.setReturnData(res);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	/**
	 * Sets VN_Locker and VN_Modifier on one guest LAN row. The modification timestamp is left
	 * unchanged.
	 */
	public UnifiedExternalReturnObject<Integer> updateGuestLANLocker(String guestLANID, String newLocker,String modifier){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE zVM_Guest_LAN_Table"+
				" SET VN_Locker = ?,"+
				"VN_Modifier = ?"+
				" WHERE "
				+"VN_ID = ?";	
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newLocker);
		parmList.add(modifier);
		parmList.add(guestLANID);
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// A count of zero, meaning no guest LAN with that ID, is reported as an error with
			// data 0.
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_ERROR);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			}
			retObject.setReturnData(res);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	/**
	 * Writes only VN_Inconsist for one guest LAN. VN_Modifier and the timestamp are untouched.
	 */
	public UnifiedExternalReturnObject<Integer> markGuestLANInconsist(String guestLANID, int newInconsistencyStatus){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE zVM_Guest_LAN_Table"+
				" SET VN_Inconsist = ?"+
				" WHERE "
				+"VN_ID = ?";	
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newInconsistencyStatus);
		parmList.add(guestLANID);
		try {
			// Any positive count is success. The count itself is returned as data.
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_ERROR);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			}
			retObject.setReturnData(res);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	/**
	 * VSwitch counterpart of getAllGuestLANsFromDB. Each map takes the 19 columns of
	 * zVM_VSwitch_Table by position, has no restricted key, and adds the three VLAN keys.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllVswitchesFromDB(
			String sysName) {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();

		String selectSQL = "SELECT * FROM zVM_VSwitch_Table WHERE VN_System = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(sysName);
		ResultSet result = null;
		try {
			List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					selectSQL, parmList);
			if (result != null) {
				// No matching rows yields OK with an empty list. A null result set yields an error
				// with null data.
				while (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// With 19 columns, the requested capacity of 20 rounds to 32 buckets, so there
					// is no rehash at load factor 1.0.
					HashMap<String, Object> tmpMap = new HashMap<String, Object>(
							columnsNumber+1, 1.0f);
					tmpMap.put("VN_ID",
							connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("VN_Name",
							connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("VN_System",
							connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("VN_Owner",
							connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put(
							"VN_Protocol",
							connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("VN_Lifespan",
							connectionToSQL.getStringIntern(result.getString(6)));
					tmpMap.put(
							"VN_Inconsist",
							result.getInt(7));
					tmpMap.put(
							"VN_Description",
							connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("VN_Creator",
							connectionToSQL.getStringIntern(result.getString(9)));
					tmpMap.put(
							"VN_Create_TimeStamp",
							connectionToSQL.getStringIntern(result.getString(10)));
					tmpMap.put("VN_Modifier",
							connectionToSQL.getStringIntern(result.getString(11)));
					tmpMap.put(
							"VN_Modified_TimeStamp",
							connectionToSQL.getStringIntern(result.getString(12)));
					tmpMap.put("VN_Locker",
							connectionToSQL.getStringIntern(result.getString(13)));
					tmpMap.put("VN_Ian",
							connectionToSQL.getStringIntern(result.getString(14)));
					// Column 15 is read with getBoolean, so SQL NULL becomes false. The VLAN IDs
					// in columns 16 and 17 stay strings.
					tmpMap.put("VSwitch_VLAN_Aware",
							result.getBoolean(15));
					tmpMap.put("VSwitch_Default_VLAN_ID",
							connectionToSQL.getStringIntern(result.getString(16)));
					tmpMap.put("VSwitch_Native_VLAN_ID",
							connectionToSQL.getStringIntern(result.getString(17)));
					// In this table the NIC and layer sit at positions 18 and 19, not 16 and 17 as
					// in the guest LAN table. The two readers cannot share one position mapping.
					tmpMap.put("VN_Default_NIC",
							connectionToSQL.getStringIntern(result.getString(18)));
					tmpMap.put("VN_Layer",
							connectionToSQL.getStringIntern(result.getString(19)));
					retList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retList);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}

		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Returns the name and lifespan of the network with this ID on the given system. Here the
	 * default table is the VSwitch table, and only exactly "zVMLAN" selects guest LANs, which is
	 * the reverse of getVirtualNetworkNameForID. A null vnType throws NullPointerException before
	 * the try.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getVirtualNetworkPropetiesForID(String vnType, String sysName,String vnID) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
		String tableName = "zVM_VSwitch_Table";
		if(vnType.equals("zVMLAN")){
			tableName = "zVM_Guest_LAN_Table";
		}
		// Both the system and the ID must match, so an ID that exists on another system is treated
		// as not found.
		String selectSQL = "SELECT VN_Name , VN_Lifespan FROM "+tableName+
				" WHERE "+
				"VN_System = ? AND "+
				"VN_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(sysName);
		parmList.add(vnID);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,
					parmList);
			if (result != null) {
				if (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// Two selected columns give a requested capacity of 3, which rounds to 4
					// buckets.
					HashMap<String, Object> tmpMap = new HashMap<String, Object>(columnsNumber+1,1.0f);
					tmpMap.put("VN_Name",connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("VN_Lifespan",connectionToSQL.getStringIntern(result.getString(2)));
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(tmpMap);
				}else{
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
					retObject.setReturnData(null);
				}
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Reverse of getVirtualNetworkPropetiesForID: it takes a name and returns VN_ID and
	 * VN_Lifespan. It uses the same table choice, with VSwitch unless vnType is "zVMLAN".
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getVirtualNetworkPropetiesForName(String vnType, String sysName,String vnName) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
		String tableName = "zVM_VSwitch_Table";
		if(vnType.equals("zVMLAN")){
			tableName = "zVM_Guest_LAN_Table";
		}
		String selectSQL = "SELECT VN_ID , VN_Lifespan FROM "+tableName+
				" WHERE "+
				"VN_System = ? AND "+
				"VN_Name = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(sysName);
		parmList.add(vnName);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,
					parmList);
			if (result != null) {
				// Only the first row for the name on the system is returned, even if several rows
				// share it.
				if (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> tmpMap = new HashMap<String, Object>(columnsNumber+1,1.0f);
					tmpMap.put("VN_ID",connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("VN_Lifespan",connectionToSQL.getStringIntern(result.getString(2)));
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(tmpMap);
				}else{
					// No such network on the system: OK with null data, not an error.
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(null);
				}
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Returns all 19 VSwitch columns for one VN_ID, keyed as in getAllVswitchesFromDB.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllPropertiesForVSwitch(
			String vswitchID) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();

		String selectSQL = "SELECT * FROM zVM_VSwitch_Table WHERE VN_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(vswitchID);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					selectSQL, parmList);
			if (result != null) {
				// As in getAllPropertiesForGuestLAN, no matching row leaves the return object
				// unset. Here data is set before the return code, which has no effect on the
				// result.
				if (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> tmpMap = new HashMap<String, Object>(
							columnsNumber+1, 1.0f);
					tmpMap.put("VN_ID",
							connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("VN_Name",
							connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("VN_System",
							connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("VN_Owner",
							connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put(
							"VN_Protocol",
							connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("VN_Lifespan",
							connectionToSQL.getStringIntern(result.getString(6)));
					tmpMap.put(
							"VN_Inconsist",
							result.getInt(7));
					tmpMap.put(
							"VN_Description",
							connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("VN_Creator",
							connectionToSQL.getStringIntern(result.getString(9)));
					tmpMap.put(
							"VN_Create_TimeStamp",
							connectionToSQL.getStringIntern(result.getString(10)));
					tmpMap.put("VN_Modifier",
							connectionToSQL.getStringIntern(result.getString(11)));
					tmpMap.put(
							"VN_Modified_TimeStamp",
							connectionToSQL.getStringIntern(result.getString(12)));
					tmpMap.put("VN_Locker",
							connectionToSQL.getStringIntern(result.getString(13)));
					tmpMap.put("VN_Ian",
							connectionToSQL.getStringIntern(result.getString(14)));
					tmpMap.put("VSwitch_VLAN_Aware",
							result.getBoolean(15));
					tmpMap.put("VSwitch_Default_VLAN_ID",
							connectionToSQL.getStringIntern(result.getString(16)));
					tmpMap.put("VSwitch_Native_VLAN_ID",
							connectionToSQL.getStringIntern(result.getString(17)));
					tmpMap.put("VN_Default_NIC",
							connectionToSQL.getStringIntern(result.getString(18)));
					tmpMap.put("VN_Layer",
							connectionToSQL.getStringIntern(result.getString(19)));
					retObject.setReturnData(tmpMap);
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				}
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}

		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Inserts a VSwitch with 13 bound values plus NOW() for the creation time, and writes the
	 * generated key back into desc. The reason code is GENERAL_RC_WARNING (4) on every path.
	 */
	public UnifiedExternalReturnObject<Integer> addNewVSwitch(VirtualNetworkDescriptor desc,String sysName,String creatorUserName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		String insertSQL = "INSERT INTO zVM_VSwitch_Table ("
				+ "VN_Name,"
				+ "VN_System,"
				+ "VN_Owner,"
				+ "VN_Protocol,"
				+ "VN_Lifespan,"
				+ "VN_Description,"
				+ "VSwitch_VLAN_Aware,"
				+ "VSwitch_Default_VLAN_ID,"
				+ "VSwitch_Native_VLAN_ID,"
				+ "VN_Creator,"
				+ "VN_Create_TimeStamp,"
				+ "VN_Modifier,"
				+ "VN_Default_NIC,"
				+ "VN_Layer ) VALUES (?,?,?,?,?,?,?,?,?,?,NOW(),?,?,?"
				+ ")";

		// The order must match the columns: name, system, owner, protocol, lifespan, description,
		// three VLAN values, creator, then creator again for VN_Modifier, NIC and layer. None of
		// the descriptor values gets a null substitute here.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(desc.getVirtualNetworkName());
		parmList.add(sysName);
		parmList.add(desc.getVirtualNetworkOwner());
		parmList.add(desc.getVirtualNetworkProtocol());
		parmList.add(desc.getVirtualNetworkLifespan());
		parmList.add(desc.getVirtualNetworkDescription());
		parmList.add(desc.getVSwitchVLANAware());
		parmList.add(desc.getVSwitchDefaultVLANID());
		parmList.add(desc.getVSwitchNativeVLANID());
		parmList.add(creatorUserName);
		parmList.add(creatorUserName);
		parmList.add(desc.getDefaultNIC());
		parmList.add(desc.getVirtualNetworkLayer());
		try {
			List<Integer> res = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL, parmList,
					true);
			// An empty key list gives data -1 and leaves desc without a new ID. An exception gives
			// data null.
			if (res.isEmpty()) {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_WARNING);
				retObject.setReturnData(-1);
			} else {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_WARNING);
				// Here the return code is set before the ID is written into desc, while
				// addNewGuestLAN does the reverse. The data returned is the same either way.
				desc.setVirtualNetworkID(Integer.toString(res.get(0)));
				retObject.setReturnData(res.get(0));
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_WARNING);
			retObject.setReturnData(null);
		}
		
		return retObject;
	}
	
	/**
	 * Updates the description, modifier, default NIC and layer on either table. Unless vnType is
	 * exactly "zVMLAN", the VSwitch table is used and the restricted argument is ignored. A null
	 * vnType throws NullPointerException before the try.
	 */
	public UnifiedExternalReturnObject<Integer> updateVirtualNetworkDescription(String vnType, String vnID,String newDefaultNIC, String newDescription, String modifierWAVEUserName, String newLayer,String restricted){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String tableName = "zVM_VSwitch_Table";
		if(vnType.equals("zVMLAN")){
			tableName = "zVM_Guest_LAN_Table";
		}
		// The trailing spaces matter, because the optional restricted clause and the WHERE clause
		// are appended straight after "VN_Layer =? ".
		String updateSQL = "UPDATE " + tableName+" SET "
				+ "VN_Description = ?,"
				+ "VN_Modifier = ?,"
				+ "VN_Default_NIC =?,"
				+ "VN_Layer =? ";
		// only guest LANs carry the restricted flag
		if(vnType.equals("zVMLAN")){
			updateSQL +=",VN_Restriected =? ";
		}
		updateSQL += "WHERE VN_ID = ?";
				
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newDescription);
		parmList.add(modifierWAVEUserName);
		parmList.add(newDefaultNIC);
		parmList.add(newLayer);
		if(vnType.equals("zVMLAN")){
			parmList.add(restricted);
		}
		// The ID is always added last, to match the WHERE placeholder that ends the statement.
		parmList.add(vnID);
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// Zero rows updated, which includes an ID missing from the chosen table, gives the
			// error code with data 0.
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_ERROR);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			}
			retObject.setReturnData(res);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	/**
	 * Sets VN_Ian and VN_Modifier for one VSwitch. Unlike updateIANForVirtualNetwork, it leaves
	 * VN_Modified_TimeStamp unchanged.
	 */
	public UnifiedExternalReturnObject<Integer> updateVSwitchIAN(String vswitchID, String newIAN, String modifierWAVEUserName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE zVM_VSwitch_Table SET "
				+ "VN_Ian = ? "+
				",VN_Modifier = ?"	
				+ " WHERE "
				+ "VN_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newIAN);
		parmList.add(modifierWAVEUserName);
		parmList.add(vswitchID);
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// Success requires at least one updated row. The reason code stays GENERAL_RC_ERROR
			// (8) in all branches.
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_ERROR);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			}
			retObject.setReturnData(res);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	/**
	 * Same pattern as updateGuestLANLocker, applied to the VSwitch table.
	 */
	public UnifiedExternalReturnObject<Integer> updateVSwitchLocker(String vswitchID, String newLocker,String modifierWAVEUserName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE zVM_VSwitch_Table SET "
				+ "VN_Locker = ?"+
				",VN_Modifier = ?"	
				+ " WHERE "
				+ "VN_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newLocker);
		parmList.add(modifierWAVEUserName);
		parmList.add(vswitchID);
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_ERROR);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			}
			retObject.setReturnData(res);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	/**
	 * Overwrites seven VSwitch columns by ID, and sets neither modifier nor timestamp. The order
	 * must match the SET list: lifespan, inconsistency, VLAN aware, default VLAN, native VLAN, NIC
	 * and layer, then the ID.
	 */
	public UnifiedExternalReturnObject<Integer> updateVSwitch(String vswitchID, String vswitchLifespan,int vswitchInconsistency, boolean vswitchVLANAware, String vswitchDefaultVLANID, String vswitchNativeVLANID, String defaultNIC,String vswitchLayer) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE zVM_VSwitch_Table SET "
				+ "VN_Lifespan = ?,"
				+ "VN_Inconsist = ?,"
				+ "VSwitch_VLAN_Aware = ?,"
				+ "VSwitch_Default_VLAN_ID = ?,"
				+ "VSwitch_Native_VLAN_ID = ?,"
				+ "VN_Default_NIC = ?,"
				+ " VN_Layer = ?"
				+ " WHERE "
				+ "VN_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(vswitchLifespan);
		parmList.add(vswitchInconsistency);
		parmList.add(vswitchVLANAware);
		parmList.add(vswitchDefaultVLANID);
		// A null native VLAN ID is stored as an empty string. A null default VLAN ID, NIC or layer
		// is passed through unchanged.
		if(vswitchNativeVLANID == null){
			vswitchNativeVLANID="";
		}
		parmList.add(vswitchNativeVLANID);
		parmList.add(defaultNIC);
		parmList.add(vswitchLayer);
		parmList.add(vswitchID);
		try {
			// The count returned drives the code. A value above 0 is OK, and 0 is an error with
			// data 0.
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_ERROR);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			}
			retObject.setReturnData(res);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	/**
	 * Writes only VN_Inconsist for one VSwitch. VN_Modifier and the timestamp are untouched.
	 */
	public UnifiedExternalReturnObject<Integer> markVSwitchInconsist(String vswitchID, int newInconsistency) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE zVM_VSwitch_Table SET "
				+ "VN_Inconsist = ?" 
				+ " WHERE "
				+ "VN_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newInconsistency);
		parmList.add(vswitchID);
		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RC_ERROR);
			} else {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			}
			retObject.setReturnData(res);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RC_ERROR);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	/**
	 * Lists the names of VSwitches on a system whose default NIC equals nicAddress. Each entry is
	 * a two-key map tagged with VN_Type "zVMVSwitch". Exceptions here are not passed to WAVEDebug.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllVSwitchesUsingNICInSystem(String nicAddress,String systemName) {
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
		// The conditions are joined with &&, a logical AND form that the target database must
		// accept for this query to run.
		String selectSQL = "SELECT VN_Name FROM zVM_VSwitch_Table"+
							" WHERE "+
							"VN_System = ? && "+
							"VN_Default_NIC = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(systemName);
		parmList.add(nicAddress);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				while(result.next()){
					// Capacity 3 at load factor 1.0 rounds to 4 buckets, which holds the two
					// entries without resizing.
					HashMap<String, String> tmpVNMap = new HashMap<String, String>(3,1.0f);
					tmpVNMap.put("VN_Type", "zVMVSwitch");
					tmpVNMap.put("VN_Name", connectionToSQL.getStringIntern(result.getString(1)));
					retList.add(tmpVNMap);
				}
				// The list is built before the try. With no matching rows the result is OK with an
				// empty list, and only a null result set or an exception gives null data.
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Finds guest LANs on a system that match both the name and the owner, returning only the
	 * name, tagged with VN_Type "zVMLAN". The result is a list, so duplicate rows each produce an
	 * entry.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllGuestLANsUsingNameOwnerInSystem(String name,String owner,String systemName) {
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
		String selectSQL = "SELECT VN_Name FROM zVM_Guest_LAN_Table"+
							" WHERE "+
							"VN_System = ? && "+
							"VN_Name = ? && "+
							"VN_Owner = ? ";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(systemName);
		parmList.add(name);
		parmList.add(owner);
		ResultSet result = null;
		try {
			// An empty match gives OK with an empty list. Callers can test the list size to learn
			// whether the name and owner pair is already in use.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				while(result.next()){
					HashMap<String, String> tmpVNMap = new HashMap<String, String>(3,1.0f);
					tmpVNMap.put("VN_Type", "zVMLAN");
					tmpVNMap.put("VN_Name", connectionToSQL.getStringIntern(result.getString(1)));
					retList.add(tmpVNMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * VSwitch version of getAllGuestLANsUsingNameOwnerInSystem. It uses the same three filters and
	 * tags each entry with VN_Type "zVMVSwitch".
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllVSwitchesUsingNameOwnerInSystem(String name,String owner,String systemName) {
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
		String selectSQL = "SELECT VN_Name FROM zVM_VSwitch_Table"+
							" WHERE "+
							"VN_System = ? && "+
							"VN_Name = ? && "+
							"VN_Owner = ? ";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(systemName);
		parmList.add(name);
		parmList.add(owner);
		ResultSet result = null;
		try {
			// Failure to get a result set or an exception yields the error code with null data. An
			// exception is not logged.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				while(result.next()){
					HashMap<String, String> tmpVNMap = new HashMap<String, String>(3,1.0f);
					tmpVNMap.put("VN_Type", "zVMVSwitch");
					tmpVNMap.put("VN_Name", connectionToSQL.getStringIntern(result.getString(1)));
					retList.add(tmpVNMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Guest LAN version of getAllVSwitchesUsingNICInSystem. It matches system and default NIC and
	 * tags each entry with VN_Type "zVMLAN".
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllGuestLANsUsingNICInSystem(String nicAddress,String systemName) {
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
		String selectSQL = "SELECT VN_Name FROM zVM_Guest_LAN_Table"+
							" WHERE "+
							"VN_System = ? && "+
							"VN_Default_NIC = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(systemName);
		parmList.add(nicAddress);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null){
				while(result.next()){
					HashMap<String, String> tmpVNMap = new HashMap<String, String>(3,1.0f);
					tmpVNMap.put("VN_Type", "zVMLAN");
					tmpVNMap.put("VN_Name", connectionToSQL.getStringIntern(result.getString(1)));
					retList.add(tmpVNMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retList);
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// As in every read method here, closing happens after the try/catch, with a null result
		// set when the query produced none.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
}
