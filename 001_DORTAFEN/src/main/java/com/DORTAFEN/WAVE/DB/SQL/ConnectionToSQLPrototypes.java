/*
 * Reads and writes zVM prototype records kept in two MySQL tables. VM_Prototype_Common_Table holds
 * one row per prototype per directory, with its short name, project, guest ID, locker, Ian,
 * inconsistency flag and audit columns. VM_Prototype_Specific_Table holds one row per system,
 * linking a full name and a system name back to the common row's ID. Each data method builds a
 * parameterized SQL string, passes it with a positional parameter list to the connectionToSQL
 * singleton, and copies rows into HashMaps keyed by column-style names. The data and a return code
 * plus reason code go back in a UnifiedExternalReturnObject, and most methods catch exceptions
 * rather than throwing them. Inserts create the common row first and reuse its generated key for
 * the specific rows; the two directory-move methods run on a Connection supplied by the caller.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public final class ConnectionToSQLPrototypes {

	/**
	 * The single shared instance. It is volatile so that a thread seeing a non-null reference in
	 * the unsynchronized first check of getInstance also sees a fully constructed object.
	 */
	private static volatile ConnectionToSQLPrototypes me;
	/**
	 * Reason codes, passed as the second argument of setReturnCode, tell which kind of statement
	 * produced a warning or error: select 0, insert 4, update 8, delete 12. Select and OK share
	 * the value 0, so a reason of 0 only has meaning when read together with the return code.
	 */
	protected static final int GENERAL_RS_SELECT = 0;
	protected static final int GENERAL_RS_INSERT = 4;
	protected static final int GENERAL_RS_UPDATE = 8;
	protected static final int GENERAL_RS_DELETE = 12;
	protected static final int GENERAL_RS_OK = 0;

	/**
	 * Return codes, passed as the first argument of setReturnCode. 0 means the statement did what
	 * was asked. 4 means it ran but matched or returned nothing usable. 8 means an exception was
	 * caught or a result was unusable.
	 */
	protected static final int GENERAL_RC_OK = 0;
	protected static final int GENERAL_RC_WARNING = 4;
	protected static final int GENERAL_RC_ERROR = 8;

	/**
	 * Private, so instances come only from getInstance. It calls connectionToSQL.getInstance() so
	 * that singleton is obtained as soon as this one is built.
	 */
	private ConnectionToSQLPrototypes() {
		connectionToSQL.getInstance();
	}
	
	/**
	 * Double-checked locking. The first null test skips the lock once the instance exists. The
	 * second test, inside the class lock, stops two threads that both saw null from each building
	 * an instance.
	 */
	public static ConnectionToSQLPrototypes getInstance() {
		if (me == null) {
			synchronized (ConnectionToSQLPrototypes.class) {
				if (me == null) {
					me = new ConnectionToSQLPrototypes();
				}
			}
		}
		return me;
	}

	/**
	 * Lists the prototypes of one system. When a user is given, the list is narrowed to the
	 * projects that user may see; a null user skips the project filter and gets every prototype
	 * joined to the system. Each map holds the full name, system name, short name, inconsistency
	 * flag and project.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllPrototypes(String systemName, WaveUser user) {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();
		ResultSet result = null;
		try {
			List<HashMap<String, Object>> protoList = new ArrayList<>();
			List<Object> parmList = new ArrayList<>();
			StringBuffer whereClause = new StringBuffer("t1.VM_User_Prototype_Id = t2.VM_User_Prototype_Id && t2.VM_User_Prototype_System_Name = ? ");
			if (user != null) {
				whereClause.append("&& (");
				// The scope names may contain '*'. Each one becomes one LIKE test in an OR group
				// below.
				List<String> effectivePermissionList = user.getEffectiveScopeObjectNamesForType(systemName, "Project");
				// Returning here also skips the query. No ResultSet exists, and the close call at
				// the end of the method is not reached.
				if (effectivePermissionList.size() == 0) {
					// No visible projects: nothing to return
					retObject.setReturnData(protoList);
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					return retObject;
				}
				Iterator<String> projNameI = effectivePermissionList.iterator();
				boolean isFirst = true;
				while (projNameI.hasNext()) {
					String projectName = projNameI.next();
					if (!isFirst) {
						whereClause.append(" || ");
					}
					whereClause.append(" t1.VM_User_Prototype_Project LIKE ? ");
					// '*' becomes the SQL wildcard '%', so "A*" matches every project starting
					// with A. A '%' or '_' already present in a scope name also acts as a
					// wildcard, since the value goes to LIKE as is.
					parmList.add(projectName.replace('*', '%'));
					isFirst = false;
				}
				// Where the parenthesis closes depends on the branch. Non-admins close the OR
				// group and then require a non-null project. Site admins add an IS NULL test
				// inside the group, so prototypes with no project are included through the OR.
				if (!user.isSiteLevelAdmin()) {
					whereClause.append(")");
					whereClause.append(" && t1.VM_User_Prototype_Project IS NOT NULL ");
				} else {
					// Site level admins also see prototypes without a project
					whereClause.append(" || t1.VM_User_Prototype_Project IS NULL ");
					whereClause.append(")");
				}
			}
			// Inserted at index 0 because the system placeholder is the first ? in the statement,
			// while the project values were added to the list earlier.
			parmList.add(0, systemName);
			String selectSQL = "SELECT t2.VM_User_Prototype_Full_Name,"
					+ "t2.VM_User_Prototype_System_Name,"
					+ "t1.VM_User_Prototype_Name,"
					+ "t1.VM_User_Prototype_Inconsistancy,"
					+ "t1.VM_User_Prototype_Project "
					+ "FROM VM_Prototype_Common_Table as t1,VM_Prototype_Specific_Table as t2 WHERE "
					+ whereClause.toString();
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL, parmList);
			// A null ResultSet from the helper is reported as a warning with null data, not as an
			// empty list.
			if (result != null) {
				while (result.next()) {
					int i = 0;
					// The metadata is read on each row only to size the map; values are read by
					// position, not by column name.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// Capacity columnsNumber+1 with load factor 1.0 lets all five entries fit with
					// no rehash.
					HashMap<String, Object> map = new HashMap<>(columnsNumber + 1, 1);
					// ++i walks columns 1 to 5 in SELECT order, so reordering the SELECT list
					// means reordering these puts. Column 3, VM_User_Prototype_Name, is stored
					// under the key VM_User_Prototype_Short_Name, the same key the other getters
					// here use.
					map.put("VM_User_Prototype_Full_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Short_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Inconsistancy", result.getInt(++i));
					map.put("VM_User_Prototype_Project", connectionToSQL.getStringIntern(result.getString(++i)));
					protoList.add(map);
				}
				retObject.setReturnData(protoList);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		// This runs after both the try and the catch, so the ResultSet is passed on whether
		// reading succeeded or failed, and also when it is null.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Looks up one prototype by the full name stored in VM_Prototype_Specific_Table (ID is matched
	 * against t2.VM_User_Prototype_Full_Name) and returns its common-table fields. Only the first
	 * joined row is read.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getDetailsForPrototype(String ID) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<>();
		ResultSet result = null;
		try {
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(ID);
			// DATE_FORMAT with %k writes the hour with no leading zero, so the time part reads
			// like "9:05" or "14:30". CAST to CHAR(16) returns the stamp as text of at most 16
			// characters, which getString then reads.
			String selectSQL = "SELECT t1.VM_User_Prototype_User_Full_Name,"
					+ "t1.VM_User_Prototype_Description,"
					+ "t1.VM_User_Prototype_Project," + "t1.VM_User_Prototype_Functionality,"
					+ "t1.VM_User_Prototype_VM_User_ID,"
					+ "t1.VM_User_Prototype_DASD_Group_ID,"
					+ "t1.VM_User_Prototype_Create_User,"
					+ "CAST(DATE_FORMAT(t1.VM_User_Prototype_Create_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
					+ "VM_User_Prototype_Update_User,"
					+ "CAST(DATE_FORMAT(t1.VM_User_Prototype_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
					+ "t1.VM_User_Prototype_Locker,"
					+ "t1.VM_User_Prototype_Ian  "
					+ "FROM VM_Prototype_Common_Table as t1,VM_Prototype_Specific_Table as t2 "
					+ "WHERE t1.VM_User_Prototype_Id= t2.VM_User_Prototype_Id && t2.VM_User_Prototype_Full_Name =?";
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL, parmList);
			// The short-circuit keeps next() from being called on a null ResultSet. The single
			// next() call moves to the first row.
			if ((result != null) && (result.next())) {
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				HashMap<String, Object> map = new HashMap<>(columnsNumber + 1, 1);
				int i = 0;
				map.put("VM_User_Prototype_User_Full_Name", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_User_Prototype_Description", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_User_Prototype_Project", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_User_Prototype_Functionality", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_User_Prototype_VM_User_ID", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_User_Prototype_DASD_Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_User_Prototype_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_User_Prototype_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_User_Prototype_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_User_Prototype_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_User_Prototype_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
				map.put("VM_User_Prototype_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
				retObject.setReturnData(map);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				// A missing prototype and a null ResultSet both give an empty map with the OK
				// code. Callers tell "not found" from "found" by the empty map, not by the return
				// code.
				retObject.setReturnData(new HashMap<String, Object>(1,1));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Uses the same full-name lookup as getDetailsForPrototype, but returns every common column
	 * plus the prototype ID, full name and system name: 18 values in all.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllPropertiesForPrototype(String protoID) {
		List<Object> parmList = new ArrayList<>();
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<>();
		parmList.add(protoID);
		ResultSet result = null;
		try {
			// The SELECT list order fixes the ++i positions below. Columns 1 to 16 come from t1
			// and columns 17 and 18 from t2.
			String selectSQL = "SELECT t1.VM_User_Prototype_Id,"
					+ "t1.VM_User_Prototype_Name,"
					+ "t1.VM_User_Prototype_Project," + "t1.VM_User_Prototype_Functionality,"
					+ "t1.VM_User_Prototype_Description,"
					+ "t1.VM_User_Prototype_VM_User_ID,"
					+ "t1.VM_User_Prototype_DASD_Group_ID,"
					+ "t1.VM_User_Prototype_Create_User,"
					+ "CAST(DATE_FORMAT(t1.VM_User_Prototype_Create_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
					+ "t1.VM_User_Prototype_Update_User,"
					+ "CAST(DATE_FORMAT(t1.VM_User_Prototype_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
					+ "t1.VM_User_Prototype_Locker,"
					+ "t1.VM_User_Prototype_Ian,"
					+ "t1.VM_User_Prototype_Inconsistancy,"
					+ "t1.VM_User_Prototype_User_Full_Name,"
					+ "t1.VM_User_Prototype_Directory_ID,"
					+ "t2.VM_User_Prototype_Full_Name,"
					+ "t2.VM_User_Prototype_System_Name  "
					+ "FROM VM_Prototype_Common_Table as t1,VM_Prototype_Specific_Table as t2 "
					+ "WHERE t1.VM_User_Prototype_Id= t2.VM_User_Prototype_Id && t2.VM_User_Prototype_Full_Name = ?";
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL, parmList);
			if ((result != null) && (result.next())) {
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				HashMap<String, Object> retMap = new HashMap<>(columnsNumber + 1, 1);
				int i = 0;
				// Under JDBC, getInt returns 0 when the column is SQL NULL, so a 0 here can also
				// mean no value.
				retMap.put("VM_User_Prototype_Id", result.getInt(++i));
				retMap.put("VM_User_Prototype_Short_Name", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_Project", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_Functionality", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_Description", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_VM_User_ID", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_DASD_Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_Inconsistancy", result.getInt(++i));
				retMap.put("VM_User_Prototype_User_Full_Name", connectionToSQL.getStringIntern(result.getString(++i)));
				// Column 16, VM_User_Prototype_Directory_ID, is stored under the key
				// VM_User_Prototype_Directory. addzVMPrototype reads that same key, so these maps
				// carry the key names it expects.
				retMap.put("VM_User_Prototype_Directory", result.getInt(++i));
				retMap.put("VM_User_Prototype_Full_Name", connectionToSQL.getStringIntern(result.getString(++i)));
				retMap.put("VM_User_Prototype_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(new HashMap<String, Object>(1,1));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Sets the guest ID of the prototype named protoName in the given directory, and stamps the
	 * updating user and NOW(). The directory ID and short name pick the common row, so every
	 * system row linked to it sees the new value.
	 */
	public UnifiedExternalReturnObject<Boolean> updatePrototypeVMUserForPrototype(Integer directoryID,
			String protoName, String newProtoUserID, String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
		try {
			String updateSQL = "UPDATE VM_Prototype_Common_Table SET VM_User_Prototype_VM_User_ID=?,"
					+ "VM_User_Prototype_Update_User=?,"
					+ "VM_User_Prototype_Update_TimeStamp=NOW() "
					+ "WHERE VM_User_Prototype_Directory_ID =? && VM_User_Prototype_Name= ?";
			// Values are added in placeholder order: new guest ID, requestor, directory ID, then
			// name.
			List<Object> parmList = new ArrayList<>();
			parmList.add(newProtoUserID);
			parmList.add(requestor);
			parmList.add(directoryID);
			parmList.add(protoName);
			int result = connectionToSQL.getInstance()
					.executeGeneralUpdate(updateSQL, parmList);
			// The affected-row count from executeGeneralUpdate shows whether a row matched. Zero
			// is reported as a warning with the update reason code.
			if (result > 0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}
		return retObject;
	}

	/**
	 * Lists the guest IDs linked to prototypes on one system, sorted by the database. Null IDs are
	 * filtered out in SQL. A guest used by several prototypes appears once per prototype, because
	 * the query has no DISTINCT.
	 */
	public UnifiedExternalReturnObject<List<String>> getAllGuestIDsUsedByPrototypesInSystem(String systemName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();
		ResultSet result = null;
		try {
			String selectSQL = "SELECT t1.VM_User_Prototype_VM_User_ID FROM VM_Prototype_Common_Table as t1,VM_Prototype_Specific_Table as t2 "
					+ " WHERE t1.VM_User_Prototype_Id =  t2.VM_User_Prototype_Id" +
					" && t1.VM_User_Prototype_VM_User_ID IS NOT NULL && t2.VM_User_Prototype_System_Name = ? " +
					" ORDER BY t1.VM_User_Prototype_VM_User_ID";
			List<Object> parmList = new ArrayList<>();
			parmList.add(systemName);
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL, parmList);
			// Here a null ResultSet is reported as an error with null data, unlike
			// getAllPrototypes, where it is only a warning.
			if (result != null) {
				List<String> retList = new ArrayList<>();
				while (result.next()) {
					String tmpGuestID = connectionToSQL.getStringIntern(result.getString(1));
					retList.add(tmpGuestID);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retList);
			} else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Returns the full names of every prototype whose common row names this guest ID, one per
	 * linked system. An unknown guest gives an empty list with the OK code.
	 */
	public UnifiedExternalReturnObject<List<String>> getAllPrototypesForGuestID(String guestID) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();
		ResultSet result = null;
		try {
			String selectSQL = "SELECT t2.VM_User_Prototype_Full_Name  "
					+ "FROM VM_Prototype_Common_Table as t1,VM_Prototype_Specific_Table as t2 "
					+ "WHERE t1.VM_User_Prototype_Id= t2.VM_User_Prototype_Id && t1.VM_User_Prototype_VM_User_ID=?";
			List<Object> parmList = new ArrayList<>();
			parmList.add(guestID);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// The list holds specific-table full names such as "SYSTEM.PROTO", not numeric IDs.
			if (result != null) {
				List<String> retList = new ArrayList<>();
				while (result.next()) {
					String protoID = connectionToSQL.getStringIntern(result.getString(1));
					retList.add(protoID);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retList);
			} else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Replaces the Ian column of one common row, found by directory ID and short name, and records
	 * the requestor and the time. It returns false with a warning when no row matched.
	 */
	public UnifiedExternalReturnObject<Boolean> updatePrototypeIAN(int directoryID,
			String protoName, String ianContents, String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
		try {
			String updateSQL = "UPDATE VM_Prototype_Common_Table SET VM_User_Prototype_Ian=?,"
					+ "VM_User_Prototype_Update_User=?,"
					+ "VM_User_Prototype_Update_TimeStamp=NOW() "
					+ "WHERE VM_User_Prototype_Directory_ID =? && VM_User_Prototype_Name= ?";
			// Values follow the SET placeholders (Ian, user) and then the WHERE placeholders
			// (directory, name).
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(ianContents);
			parmList.add(requestor);
			parmList.add(directoryID);
			parmList.add(protoName);
			int result = connectionToSQL.getInstance()
					.executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}
		return retObject;
	}

	/**
	 * Writes the locker column and returns the affected-row count from executeGeneralUpdate as
	 * data. Zero comes with a warning and -1 marks a caught exception, so callers can test the
	 * number without reading the code.
	 */
	public UnifiedExternalReturnObject<Integer> updatePrototypeLocker(int directoryID,
			String protoName, String locker, String modifyUser) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();
		try {
			String updateSQL = "UPDATE VM_Prototype_Common_Table SET VM_User_Prototype_Locker=?,"
					+ "VM_User_Prototype_Update_User=?,"
					+ "VM_User_Prototype_Update_TimeStamp=NOW() "
					+ "WHERE VM_User_Prototype_Directory_ID =? && VM_User_Prototype_Name= ?";
			// The order is locker, modifying user, directory ID, name, matching the four
			// placeholders.
			List<Object> parmList = new ArrayList<>();
			parmList.add(locker);
			parmList.add(modifyUser);
			parmList.add(directoryID);
			parmList.add(protoName);
			int result = connectionToSQL.getInstance()
					.executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnData(result);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(result);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}
		return retObject;
	}

	/**
	 * Writes the editable descriptive fields of proto to its common row, found by proto's
	 * directory ID and short name. A null proto returns false at once with a warning and the
	 * select reason code, before any SQL runs.
	 */
	public UnifiedExternalReturnObject<Boolean> updateDetailsForPrototype(zVMPrototype proto,
			String requestor) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
		if (proto == null) {
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
			retObject.setReturnData(false);
			return retObject;
		}

		// Each local ends up holding the getter's value, which may be null.
		String fullName = null;
		if (proto.getFullName() != null) {
			fullName = proto.getFullName();
		}

		String desc = null;
		if (proto.getDescription() != null) {
			desc = proto.getDescription();
		}

		String functionality = null;
		if (proto.getFunctionality() != null) {
			functionality = proto.getFunctionality();
		}

		String DASDGroupID = null;
		if (proto.getDASDGroupID() != null) {
			DASDGroupID = proto.getDASDGroupID();
		}

		String project = null;
		if (proto.getProject() != null) {
			project = proto.getProject();
		}

		try {
			String updateSQL = "UPDATE VM_Prototype_Common_Table SET "
					+ "VM_User_Prototype_User_Full_Name=?,"
					+ "VM_User_Prototype_Description=?,"
					+ "VM_User_Prototype_Functionality=?,"
					+ "VM_User_Prototype_DASD_Group_ID=?,"
					+ "VM_User_Prototype_Project=?,"
					+ "VM_User_Prototype_Update_User=?,"
					+ "VM_User_Prototype_Update_TimeStamp=NOW()  "
					+ "WHERE VM_User_Prototype_Directory_ID= ? && VM_User_Prototype_Name= ?";
			// The first six values follow the SET order and the last two follow the WHERE order;
			// changing the SQL text means changing this list to match.
			List<Object> parmList = new ArrayList<>();
			parmList.add(fullName);
			parmList.add(desc);
			parmList.add(functionality);
			parmList.add(DASDGroupID);
			parmList.add(project);
			parmList.add(requestor);
			// The directory ID and short name come from proto itself, so these two values decide
			// which row is changed.
			parmList.add(proto.getDirectoryID());
			parmList.add(proto.getName());
			int result = connectionToSQL.getInstance()
					.executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(true);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(true);
		}
		return retObject;
	}

	/**
	 * Deletes the common row named name in directory dirID. This statement names only
	 * VM_Prototype_Common_Table.
	 */
	public UnifiedExternalReturnObject<Boolean> deletePrototype(String name, Integer dirID) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
		try {
			List<Object> parmList = new ArrayList<>();
			String deleteSQL  = null;
			deleteSQL = "DELETE FROM VM_Prototype_Common_Table WHERE VM_User_Prototype_Directory_ID=? "
						+ "&& VM_User_Prototype_Name =?";
			parmList.add(dirID);
			parmList.add(name);
			int deleteResult = connectionToSQL.getInstance()
					.executeGeneralUpdate(deleteSQL, parmList);
			// A count of zero means nothing matched. It is reported as a warning with the delete
			// reason and false data.
			if (deleteResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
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
	 * Sets the inconsistency value of one common row. A null name or directory returns false with
	 * a warning before any SQL runs; inconsist and the user name may be null.
	 */
	public UnifiedExternalReturnObject<Boolean> updateProtoInconsist(String protoName,
			Integer directoryID, Integer inconsist, String updatingWAVEUserName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
		if ((protoName == null) || (directoryID == null)) {
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			retObject.setReturnData(false);
			return retObject;
		}
		// The order is value, user, directory ID, name, matching the SET and then the WHERE
		// placeholders. The list is built before the try because only list operations run here.
		List<Object> parmList = new ArrayList<>();
		parmList.add(inconsist);
		parmList.add(updatingWAVEUserName);
		parmList.add(directoryID);
		parmList.add(protoName);
		try {
			String updateSQL = "UPDATE VM_Prototype_Common_Table SET VM_User_Prototype_Inconsistancy=?,"
					+ "VM_User_Prototype_Update_User=?,"
					+ "VM_User_Prototype_Update_TimeStamp=NOW() "
					+ "WHERE VM_User_Prototype_Directory_ID =? && VM_User_Prototype_Name= ?";
			int result = connectionToSQL.getInstance()
					.executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * Creates one prototype: first a row in the common table from commonProps, then one
	 * specific-table row per entry of perSystemProps, all tied to the common row's generated key.
	 * The map keys match those the property getters here produce, such as
	 * VM_User_Prototype_Short_Name and VM_User_Prototype_Directory.
	 */
	public UnifiedExternalReturnObject<Boolean> addzVMPrototype(HashMap<String, Object> commonProps,
										List<HashMap<String,Object>> perSystemProps) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
		try {
			//Create the insert statement against VM_Prototype_Common_Table
			//Notice that the Timestamp fields which accept NOW() values will be inserted with time assigned by MySQL
			//No formatting will be done here.
			String insert1SQL = "INSERT INTO VM_Prototype_Common_Table (VM_User_Prototype_Name,"
					+ "VM_User_Prototype_Project,"
					+ "VM_User_Prototype_Functionality,"
					+ "VM_User_Prototype_Description,"
					+ "VM_User_Prototype_VM_User_ID,"
					+ "VM_User_Prototype_DASD_Group_ID,"
					+ "VM_User_Prototype_Create_User,"
					+ "VM_User_Prototype_Create_TimeStamp,"
					+ "VM_User_Prototype_Update_User,"
					+ "VM_User_Prototype_Update_TimeStamp,"
					+ "VM_User_Prototype_Locker,"
					+ "VM_User_Prototype_Ian,"
					+ "VM_User_Prototype_Inconsistancy,"
					+ "VM_User_Prototype_Directory_ID,"
					+ "VM_User_Prototype_User_Full_Name)" 
					+ " VALUES (?,?,?,?,?,?,?,NOW(),?,NOW(),?,?,?,?,?)";
			//Create the parameter list from the HashMap
			List<Object> insert1ParmList = new ArrayList<>();
			// Thirteen values for the thirteen ? placeholders; the two NOW() slots take no
			// parameter. A key missing from the map makes get return null, and that null goes into
			// the list.
			insert1ParmList.add(commonProps.get("VM_User_Prototype_Short_Name"));
			insert1ParmList.add(commonProps.get("VM_User_Prototype_Project"));
			insert1ParmList.add(commonProps.get("VM_User_Prototype_Functionality"));
			insert1ParmList.add(commonProps.get("VM_User_Prototype_Description"));
			insert1ParmList.add(commonProps.get("VM_User_Prototype_VM_User_ID"));
			insert1ParmList.add(commonProps.get("VM_User_Prototype_DASD_Group_ID"));
			insert1ParmList.add(commonProps.get("VM_User_Prototype_Create_User"));//WAVE User who added the prototype
			insert1ParmList.add(commonProps.get("VM_User_Prototype_Update_User"));
			insert1ParmList.add(commonProps.get("VM_User_Prototype_Locker"));
			insert1ParmList.add(commonProps.get("VM_User_Prototype_Ian"));
			insert1ParmList.add(commonProps.get("VM_User_Prototype_Inconsistancy"));
			insert1ParmList.add(commonProps.get("VM_User_Prototype_Directory"));
			insert1ParmList.add(commonProps.get("VM_User_Prototype_User_Full_Name"));
			//Execute the insert and make sure it worked
			List<Integer> insertRes = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insert1SQL, insert1ParmList, false);
			// An empty key list means the common insert produced no row, and the specific insert
			// is not attempted.
			if (insertRes.size() > 0) {
				//If all went well, build the insert that goes against VM_Prototype_Specific_Table
				String insert2SQL = "INSERT INTO VM_Prototype_Specific_Table (VM_User_Prototype_Id," + 
									"VM_User_Prototype_Full_Name," +
									"VM_User_Prototype_System_Name) VALUES ";
				// Trace for two system maps: the SQL ends in " (?,?,?), (?,?,?)" and the
				// parameters are [id, fullName1, system1, id, fullName2, system2]. A comma is
				// added only while another map follows.
				String chunkNoSep = " (?,?,?)";
				String chunkWithSep = " (?,?,?),";
				//Build the actual query
				Integer protoID = insertRes.get(0);//The first generated key is the common prototype ID
				Iterator<HashMap<String, Object>> specificIt = perSystemProps.iterator();
				List<Object> insert2ParmList = new ArrayList<>();
				while (specificIt.hasNext()) {
					HashMap<String, Object> specificMap = specificIt.next();
					// Every specific row gets the same common ID, so all systems share the one
					// common row.
					insert2ParmList.add(protoID);
					insert2ParmList.add(specificMap.get("VM_User_Prototype_Full_Name"));
					insert2ParmList.add(specificMap.get("VM_User_Prototype_System_Name"));
					if (specificIt.hasNext()) {
						insert2SQL += chunkWithSep;
					} else {
						insert2SQL += chunkNoSep;
					}
				}
				//Execute the query
				int attribInsertRes = connectionToSQL.getInstance().executeGeneralUpdate(insert2SQL, insert2ParmList);
				if (attribInsertRes > 0) {
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(true);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, 1);//The second insert failed
					retObject.setReturnData(false);
				}
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);//The prototype insert failed
				retObject.setReturnData(false);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			// An exception from either insert reports an error with the insert reason.
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * Inserts a batch of specific-table rows in one multi-row statement. Each map must hold
	 * VM_User_Prototype_Id as an Integer and the system and full names as Strings, or the casts
	 * throw ClassCastException. There is no try block, so exceptions reach the caller.
	 */
	public UnifiedExternalReturnObject<Boolean> insertPrototypesSepcificData (
			List<HashMap<String, Object>> defaultPropsLst) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
		List<Object> parmList2 = new ArrayList<>();
		// The column order here is ID, system name, full name, unlike addzVMPrototype's ID, full
		// name, system name. The parameters below follow this order.
		String insertSQL2 = "INSERT INTO VM_Prototype_Specific_Table (" +
				"VM_User_Prototype_Id,VM_User_Prototype_System_Name,VM_User_Prototype_Full_Name) "+
		   	"VALUES ";
		String valuesChunkNoSep = "(?,?,?)";
		String valuesChunkWithSep = "(?,?,?),";
		Iterator<HashMap<String, Object>> perSystemIt = defaultPropsLst.iterator();
		while (perSystemIt.hasNext()) {
			HashMap<String, Object> perSystemProp = perSystemIt.next();
			Integer prototypeID = (Integer)perSystemProp.get("VM_User_Prototype_Id");
			String sysName = (String) perSystemProp.get("VM_User_Prototype_System_Name");
			String fullName = (String) perSystemProp.get("VM_User_Prototype_Full_Name");
			// Each tuple except the last gets a trailing comma. Trace for three maps: "VALUES
			// (?,?,?),(?,?,?),(?,?,?)" with nine parameters.
			if (perSystemIt.hasNext()) {
				insertSQL2 +=valuesChunkWithSep;
			} else {
				insertSQL2 +=valuesChunkNoSep;
			}
			parmList2.add(prototypeID);
			parmList2.add(sysName);
			parmList2.add(fullName);
			
		}
		int insRes2 = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL2, parmList2);
		// Zero inserted rows is treated as an error here, not as a warning.
		if (insRes2 > 0) {
			retObject.setReturnData(true);
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
		} else {
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
		}
		return retObject;
	}


	/**
	 * Returns the given guest ID once for each prototype in directory dirID that uses it. The
	 * query selects the guest ID column filtered to equal user, so the list size is the number of
	 * such prototypes.
	 */
	public UnifiedExternalReturnObject<List<String>> getPrototypeIDsForVMUser(Integer dirID, String user) {
		List<String> retBuf = new ArrayList<>();
		List<Object> parmList = new ArrayList<>();
		parmList.add(user);
		// The order is user then directory, matching the WHERE placeholders.
		parmList.add(dirID);
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();
		ResultSet result = null;
		try {
			String selectSQL = "SELECT VM_User_Prototype_VM_User_ID "
					+ "FROM VM_Prototype_Common_Table WHERE VM_User_Prototype_VM_User_ID = ? "
					+ "&& VM_User_Prototype_Directory_ID = ? ";
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null) {
				while (result.next()) {
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)));
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retBuf);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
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
	 * COUNT(*) always returns one row, even when nothing matches. On the normal path, a count
	 * above zero gives true and zero gives false.
	 */
	public UnifiedExternalReturnObject<Boolean> checkIfPrototypeExists(Integer directoryID, String protoName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
		ResultSet result = null;
		try {
			List<Object> parmList = new ArrayList<>();
			parmList.add(directoryID);
			// The directory comes before the name, matching the WHERE placeholders.
			parmList.add(protoName);
			String selectSQL = "SELECT COUNT(*) FROM VM_Prototype_Common_Table WHERE VM_User_Prototype_Directory_ID=?  "
					+ "&& VM_User_Prototype_Name=?  ";
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL, parmList);
			if ((result != null) && (result.next())) {
				int numProto = result.getInt(1);
				if (numProto > 0) {
					retObject.setReturnData(true);
				}
				else {
					retObject.setReturnData(false);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Bulk-creates common rows for new prototype names in one directory using INSERT IGNORE, in
	 * statements of at most MAX_FOR_INSERT rows. It then creates one specific row per inserted
	 * prototype per system of that directory. The data is a count of generated keys.
	 */
	public UnifiedExternalReturnObject<Integer> insertGroupOfPrototypes(List<String> newPrototypesList,
			Integer directoryID) {
		// The starting StringBuffer size in characters, so the buffer regrows less while a full
		// batch of tuples is appended.
		int capacity = 1000000;
		// Each tuple binds 13 parameters, so a full batch binds 4000 × 13 = 52,000.
		int MAX_FOR_INSERT = 4000;
		int num_inserted = 0;
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();
		StringBuffer insertSQL = new StringBuffer(capacity);
		// With INSERT IGNORE, MySQL skips rows that would break a unique key instead of failing
		// the statement, so names that already exist produce no row and no key.
		String insertSQLHeader = "INSERT IGNORE INTO VM_Prototype_Common_Table("
				+ "VM_User_Prototype_Name," + "VM_User_Prototype_Project,"
				+ "VM_User_Prototype_Functionality,"
				+ "VM_User_Prototype_Description," + "VM_User_Prototype_VM_User_ID,"
				+ "VM_User_Prototype_DASD_Group_ID,"
				+ "VM_User_Prototype_Create_User,"
				+ "VM_User_Prototype_Create_TimeStamp,"
				+ "VM_User_Prototype_Update_User,"
				+ "VM_User_Prototype_Update_TimeStamp,"
				+ "VM_User_Prototype_Locker," + "VM_User_Prototype_Ian,"
				+ "VM_User_Prototype_Inconsistancy,"
				+ "VM_User_Prototype_Directory_ID,"
				+ "VM_User_Prototype_User_Full_Name) VALUES ";
		insertSQL.append(insertSQLHeader);
		// Row defaults: the name, a null project, empty functionality and description, null guest
		// and DASD group, the daemon user as creator and updater, empty locker and Ian,
		// inconsistency 0, the directory ID and an empty user full name.
		String singleChunkSep = "(?,?,?,?,?,?,?,NOW(),?,NOW(),?,?,?,?,?),";
		String singleChunkNoSep = "(?,?,?,?,?,?,?,NOW(),?,NOW(),?,?,?,?,?)";
		int dasdGrpCnt = 0;
		Iterator<String> newPrototypeI = newPrototypesList.iterator();
		List<Object> parmList = new ArrayList<>();
		List<String> prototypeNames= new ArrayList<>();
		while (newPrototypeI.hasNext()) {
			String tmpProtoName = newPrototypeI.next();
			prototypeNames.add(tmpProtoName);
			if ((!newPrototypeI.hasNext()) || (dasdGrpCnt >= MAX_FOR_INSERT-1)) {
				insertSQL.append(singleChunkNoSep);
			} else {
				insertSQL.append(singleChunkSep);
			}
			parmList.add(tmpProtoName);
			parmList.add(null);
			parmList.add("");
			parmList.add("");// Description
			parmList.add(null);
			parmList.add(null);
			parmList.add("WAVE Daemon Updater");
			parmList.add("WAVE Daemon Updater");
			parmList.add(""); // Locker
			parmList.add("");// Ian
			parmList.add(0);// inconsistancy
			parmList.add(directoryID);// Directory_ID
			parmList.add("");// User Full Name
			// Trace with 9000 names: the count reaches 4000 twice, sending two full statements,
			// and the loop ends with 1000 rows still pending. The block after the loop sends
			// those.
			dasdGrpCnt++;
			if (dasdGrpCnt == MAX_FOR_INSERT) {
				insertSQL.append(";");
				try {
					WAVEDebug.debugMsg("SQL", "Prototype insert SQL is: " + insertSQL, WAVEDebug.DEBUG_LVL_RESULT);
					// A fresh return object per batch, so codes from an earlier batch do not carry
					// into this one.
					retObject = new UnifiedExternalReturnObject<>();
					List<Integer> InsertResult = connectionToSQL.getInstance()
							.executeGeneralUpdateAutoIncrement(insertSQL.toString(), parmList, false);
					// Each generated key is paired with the short name of the row that received it,
					// so names skipped by INSERT IGNORE get no key.
					if (InsertResult.size() > 0) {
						//We have commonProto ID
						num_inserted += InsertResult.size();
						// Specific rows are built only for names that received a key, because the
						// key-to-name pairing drives the loop below.
						StringBuffer insertSQL2Header = new StringBuffer("INSERT IGNORE INTO VM_Prototype_Specific_Table("
								+ "VM_User_Prototype_Id," 
								+ "VM_User_Prototype_Full_Name,"
								+ "VM_User_Prototype_System_Name) VALUES ");
						String singleChunkSep2 = "(?,?,?),";
						String singleChunkNoSep2 = "(?,?,?)";
						LinkedHashMap<Integer, String> keyNames = connectionToSQL.pairGeneratedKeysWithNames(
								getAllCommonPropertiesForPrototypeList(directoryID, prototypeNames).getReturnData(), InsertResult, "VM_User_Prototype_Short_Name");
						Iterator<Integer> commonIt = keyNames.keySet().iterator();
						Iterator<String> groupNameIt = keyNames.values().iterator();
						List<Object> parmList2 = new ArrayList<>();
						while (commonIt.hasNext() && groupNameIt.hasNext()) {
							Integer commonIdx = commonIt.next();
							String prototypeName = groupNameIt.next();
							// The directory's system list is fetched again for each key. Trace
							// with systems S1 and S2, and keys 10 for P1 and 11 for P2: the rows
							// are (10,"S1.P1","S1"), (10,"S2.P1","S2"), (11,"S1.P2","S1"),
							// (11,"S2.P2","S2").
							Iterator<zVMsystem> dirSystemsIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID).iterator();
							while (dirSystemsIt.hasNext()) {
								Integer commonGroupID = commonIdx;
								String systemName = dirSystemsIt.next().getName();
								String fullName = systemName + "." + prototypeName;
								// The comma is left off only when both the key iterator and the
								// system iterator are exhausted, which is the final tuple of the
								// whole statement.
								if (commonIt.hasNext() || dirSystemsIt.hasNext()) {
									insertSQL2Header.append(singleChunkSep2);
								} else {
									insertSQL2Header.append(singleChunkNoSep2);
								}
								parmList2.add(commonGroupID);
								parmList2.add(fullName);
								parmList2.add(systemName);
								
							}
						}
						int res2 = connectionToSQL.getInstance()
										.executeGeneralUpdate(insertSQL2Header.toString(), parmList2);
						// Only a negative count stops the run. Zero specific rows, which INSERT
						// IGNORE gives when every row already exists, lets the loop go on to the
						// next batch.
						if (res2 < 0) {
							retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
							retObject.setReturnData(InsertResult.size());
							return retObject;
							
						}
					} else {
						// A batch that produced no keys ends the method with a warning and a count
						// of 0. Names after that batch are not processed.
						retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
						retObject.setReturnData(InsertResult.size());
						return retObject;
						
					}
				} catch (Exception e) {
					// An exception ends the whole method. The data is not set on this path, so it
					// stays whatever the fresh return object holds.
					WAVEDebug.debugMsg(e);
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
					return retObject;
				}
				// Reset for the next batch: the SQL goes back to the header, and names and
				// parameters are cleared, so the next key pairing sees only that batch's names.
				insertSQL.delete(0, insertSQL.length());
				insertSQL.append(insertSQLHeader);
				prototypeNames.clear();
				parmList.clear();
				dasdGrpCnt = 0;
			}
		}
		// Rows left after the loop form the last, partial batch, sent the same way as a full one.
		if (dasdGrpCnt > 0) {
			try {
				WAVEDebug.debugMsg("SQL", "DASD Prototype insert SQL is: " + insertSQL, WAVEDebug.DEBUG_LVL_RESULT);
				retObject = new UnifiedExternalReturnObject<>();
				List<Integer> InsertResult = connectionToSQL.getInstance()
						.executeGeneralUpdateAutoIncrement(insertSQL.toString(), parmList, false);
				if (InsertResult.size() > 0) {
					num_inserted += InsertResult.size();
					StringBuffer insertSQL2Header = new StringBuffer("INSERT IGNORE INTO VM_Prototype_Specific_Table("
							+ "VM_User_Prototype_Id," 
							+ "VM_User_Prototype_Full_Name,"
							+ "VM_User_Prototype_System_Name) VALUES ");
					String singleChunkSep2 = "(?,?,?),";
					String singleChunkNoSep2 = "(?,?,?)";
					LinkedHashMap<Integer, String> keyNames = connectionToSQL.pairGeneratedKeysWithNames(
								getAllCommonPropertiesForPrototypeList(directoryID, prototypeNames).getReturnData(), InsertResult, "VM_User_Prototype_Short_Name");
					Iterator<Integer> commonIt = keyNames.keySet().iterator();
					Iterator<String> protoNameIt = keyNames.values().iterator();
					List<Object> parmList2 = new ArrayList<>();
					while (commonIt.hasNext() && protoNameIt.hasNext()) {
						Integer commonIdx = commonIt.next();
						String groupName  = protoNameIt.next();
						Iterator<zVMsystem> dirSystemsIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID).iterator();
						while (dirSystemsIt.hasNext()) {
							Integer commonProtoID = commonIdx;
							String systemName = dirSystemsIt.next().getName();
							String fullName = systemName + "." + groupName;
							if (commonIt.hasNext() || dirSystemsIt.hasNext()) {
								insertSQL2Header.append(singleChunkSep2);
							} else {
								insertSQL2Header.append(singleChunkNoSep2);
							}
							parmList2.add(commonProtoID);
							parmList2.add(fullName);
							parmList2.add(systemName);
							
						}
					}
					int res2 = connectionToSQL.getInstance()
									.executeGeneralUpdate(insertSQL2Header.toString(), parmList2);
					if (res2 < 0) {
						retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
						retObject.setReturnData(InsertResult.size());
						return retObject;
						
					}
					// The data is the key count of this final statement.
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(InsertResult.size());
					return retObject;
					
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
					retObject.setReturnData(InsertResult.size());
					return retObject;
				}
			} catch (Exception e) {
				WAVEDebug.debugMsg(e);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				return retObject;
			}
		}
		// Reached only when the list is empty or its size is an exact multiple of 4000, because
		// any remainder returns inside the block above. num_inserted then totals the full batches,
		// and is 0 for an empty list.
		retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
		retObject.setReturnData(Integer.valueOf(num_inserted));
		return retObject;
	}

	/**
	 * Maps short name to inconsistency value for each prototype on one system. The map is returned
	 * on every path, empty when the query fails. A short name seen twice keeps the value of the
	 * last row read.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Integer>> getAllProtoInconsist(String systemName) {
		HashMap<String, Integer> userMap = new HashMap<>(2, 1);
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<>();
		List<Object> parmList = new ArrayList<>();
		parmList.add(systemName);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache("SELECT t1.VM_User_Prototype_Name,"
							+ "t1.VM_User_Prototype_Inconsistancy " + "FROM VM_Prototype_Common_Table as t1,"
							+ "VM_Prototype_Specific_Table as t2 WHERE t2.VM_User_Prototype_System_Name = ? && t1.VM_User_Prototype_Id=t2.VM_User_Prototype_Id"
							, parmList);
			if (result != null) {
				while (result.next()) {
					// getInt returns 0 for a NULL inconsistency column, so NULL and 0 look the
					// same here.
					userMap.put(connectionToSQL.getStringIntern(result.getString(1)), Integer.valueOf(result.getInt(2)));
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(userMap);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(userMap);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(userMap);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Loads every common row of a directory into a map keyed by the prototype ID as text, for
	 * example "42". A null ResultSet leaves the map empty and still reports OK.
	 */
	public UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> getAllCommonPropertiesForPrototypes(
			Integer directoryID) {
		HashMap<String, HashMap<String, Object>> retMap = new HashMap<>();
		List<Object> parmList = new ArrayList<>();
		UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();
		StringBuffer selectSQL = new StringBuffer(100000);
		// Same 16-column order as getAllCommonPropertiesForPrototypeList, so the positional reads
		// below match in both methods.
		selectSQL.append("SELECT VM_User_Prototype_Id,"
				+ "VM_User_Prototype_Name,"
				+ "VM_User_Prototype_Project,"
				+ "VM_User_Prototype_Functionality,"
				+ "VM_User_Prototype_Description,"
				+ "VM_User_Prototype_VM_User_ID,"
				+ "VM_User_Prototype_DASD_Group_ID,"
				+ "VM_User_Prototype_Create_User,"
				+ "CAST(DATE_FORMAT(VM_User_Prototype_Create_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
				+ "VM_User_Prototype_Update_User,"
				+ "CAST(DATE_FORMAT(VM_User_Prototype_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
				+ "VM_User_Prototype_Locker,"
				+ "VM_User_Prototype_Ian,"
				+ "VM_User_Prototype_Inconsistancy,"
				+ "VM_User_Prototype_User_Full_Name,"
				+ "VM_User_Prototype_Directory_ID  "
				+ "FROM VM_Prototype_Common_Table "
				+ "WHERE VM_User_Prototype_Directory_ID = ? ");
		parmList.add(directoryID);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			if (result != null) {
				while (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> map = new HashMap<>(columnsNumber + 1, 1);
					int i = 0;
					map.put("VM_User_Prototype_Id", result.getInt(++i));
					map.put("VM_User_Prototype_Short_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Project", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Functionality", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Description", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_VM_User_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_DASD_Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Inconsistancy", result.getInt(++i));
					map.put("VM_User_Prototype_User_Full_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Directory", result.getInt(++i));
					// The key is the String form of the Integer ID read on the first column.
					retMap.put(map.get("VM_User_Prototype_Id").toString(), map);
				}
			}
			retObject.setReturnData(retMap);
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Returns the common properties of a single prototype in a directory.
	 * @param directoryID - The directory of the prototype
	 * @param objectName - The short name of the prototype
	 * @return - The property map, empty if the prototype was not found
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllCommonPropertiesForPrototype(Integer directoryID, String objectName) {
		List<Object> parmList = new ArrayList<>();
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<>();
		StringBuffer selectSQL = new StringBuffer(100000);
		// One common row, selected by directory and short name; the column order is the same as in
		// the list methods.
		selectSQL.append("SELECT VM_User_Prototype_Id,"
				+ "VM_User_Prototype_Name,"
				+ "VM_User_Prototype_Project,"
				+ "VM_User_Prototype_Functionality,"
				+ "VM_User_Prototype_Description,"
				+ "VM_User_Prototype_VM_User_ID,"
				+ "VM_User_Prototype_DASD_Group_ID,"
				+ "VM_User_Prototype_Create_User,"
				+ "CAST(DATE_FORMAT(VM_User_Prototype_Create_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
				+ "VM_User_Prototype_Update_User,"
				+ "CAST(DATE_FORMAT(VM_User_Prototype_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
				+ "VM_User_Prototype_Locker,"
				+ "VM_User_Prototype_Ian,"
				+ "VM_User_Prototype_Inconsistancy,"
				+ "VM_User_Prototype_User_Full_Name,"
				+ "VM_User_Prototype_Directory_ID  "
				+ "FROM VM_Prototype_Common_Table "
				+ " WHERE VM_User_Prototype_Directory_ID = ? && VM_User_Prototype_Name = ? ");
		parmList.add(directoryID);
		parmList.add(objectName);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			if (result != null) {
				// The metadata is read before next() so the map can be sized even when no row
				// exists. An empty map is then returned with a warning. Only the first row is
				// read.
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				HashMap<String, Object> map = new HashMap<>(columnsNumber + 1, 1);
				if (result.next()) {
					int i = 0;
					map.put("VM_User_Prototype_Id", result.getInt(++i));
					map.put("VM_User_Prototype_Short_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Project", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Functionality", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Description", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_VM_User_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_DASD_Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Inconsistancy", result.getInt(++i));
					map.put("VM_User_Prototype_User_Full_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Directory", result.getInt(++i));
					retObject.setReturnData(map);
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				} else {
					retObject.setReturnData(map);
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				}
			} else {
				retObject.setReturnData(new HashMap<String, Object>(1, 1));
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);				
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * Fetches one specific row by full name. Only the first row is read; an empty map with a
	 * warning is returned when nothing matched or the ResultSet is null.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllSpecificPropertiesForPrototype (String fullObjID) {
		List<Object> parmList = new ArrayList<>();
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<>();
		StringBuffer selectSQL = new StringBuffer(100000);
		selectSQL.append("SELECT VM_User_Prototype_Id,"
				+ "VM_User_Prototype_Full_Name,"
				+ "VM_User_Prototype_System_Name  "
				+ "FROM VM_Prototype_Specific_Table "
				+ "WHERE VM_User_Prototype_Full_Name = ? ");
		parmList.add(fullObjID);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			if (result != null) {
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				HashMap<String, Object> map = new HashMap<>(columnsNumber + 1, 1);
				if (result.next()) {
					int i = 0;
					map.put("VM_User_Prototype_Id", result.getInt(++i));
					map.put("VM_User_Prototype_Full_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					retObject.setReturnData(map);
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				} else {
					retObject.setReturnData(map);
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				}
			} else {
				retObject.setReturnData(new HashMap<String, Object>(1, 1));
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);				
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;		
	}
	/**
	 * Lists every specific row of one system. Both VM_User_Prototype_User_Full_Name and
	 * VM_User_Prototype_Full_Name hold the specific full name, so these maps answer either key.
	 * The common table's own user full name column is not read here.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificPropertiesForPrototypes(
			String sysName) {
		List<Object> parmList = new ArrayList<>();
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();
		StringBuffer selectSQL = new StringBuffer(100000);
		selectSQL.append("SELECT VM_User_Prototype_Id,"
				+ "VM_User_Prototype_Full_Name," + "VM_User_Prototype_System_Name  "
				+ "FROM VM_Prototype_Specific_Table "
				+ "WHERE VM_User_Prototype_System_Name = ? ");
		parmList.add(sysName);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			// Created before the null check, so a null ResultSet still returns an empty list.
			List<HashMap<String, Object>> retList = new ArrayList<>();
			if (result != null) {
				while (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> map = new HashMap<>(columnsNumber + 1, 1);
					int i = 0;
					map.put("VM_User_Prototype_Id", result.getInt(++i));
					String fullName = connectionToSQL.getStringIntern(result.getString(++i));
					map.put("VM_User_Prototype_User_Full_Name", fullName);
					map.put("VM_User_Prototype_Full_Name", fullName);
					map.put("VM_User_Prototype_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					retList.add(map);
				}
				retObject.setReturnData(retList);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(retList);// Return the empty list rather than null
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Fetches the specific rows whose full name is in protoIds, with one placeholder per entry.
	 * Trace for three names: "IN (?,?,?)", with the three names as parameters in list order.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificPropertiesForPrototypes(List<String> protoIds) {
		List<Object> parmList = new ArrayList<Object>();
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();
		StringBuffer selectSQL = new StringBuffer(100000);
		selectSQL.append("SELECT VM_User_Prototype_Id,"
				+ "VM_User_Prototype_Full_Name,"
				+ "VM_User_Prototype_System_Name  "
				+ "FROM VM_Prototype_Specific_Table WHERE VM_User_Prototype_Full_Name IN (");
		// With an empty list, the query at 1171 is skipped and result stays null. The else branch
		// at 1191 then replaces this data and code with an empty list and a warning.
		if (protoIds.size() == 0) {
			retObject.setReturnData(new ArrayList<HashMap<String, Object>>());
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
		}
		Iterator<String> protoIdIt = protoIds.iterator();
		while (protoIdIt.hasNext()) {
			String protoID = protoIdIt.next();
			selectSQL.append("?");
			parmList.add(protoID);
			if (protoIdIt.hasNext()) {
				selectSQL.append(",");
			}
		}
		selectSQL.append(")");
		ResultSet result = null;
		try {
			// Guarded because "IN ()" with nothing inside is not valid SQL.
			if (protoIds.size() > 0) {
				result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}
			List<HashMap<String, Object>> retMap = new ArrayList<>();
			if (result != null) {
				while (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> map = new HashMap<>(columnsNumber + 1, 1);
					int i = 0;
					map.put("VM_User_Prototype_Id", result.getInt(++i));
					String fullName = connectionToSQL.getStringIntern(result.getString(++i));
					map.put("VM_User_Prototype_User_Full_Name", fullName);
					map.put("VM_User_Prototype_Full_Name", fullName);
					map.put("VM_User_Prototype_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.add(map);
				}
				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Counts common rows whose project equals projectName exactly. A project with no prototypes
	 * gives 0 with OK. -1 with a warning stands for no row or no ResultSet, and null data stands
	 * for an exception.
	 */
	public UnifiedExternalReturnObject<Integer> getNumPrototypesForProject(String projectName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();
		String selectSQL = "SELECT  Count(VM_User_Prototype_Id) "
				+ "FROM VM_Prototype_Common_Table where VM_User_Prototype_Project = ?";
		List<Object> parmList = new ArrayList<>();
		parmList.add(projectName);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			if (result != null) {
				if (result.next()) {
					retObject.setReturnData(Integer.valueOf(result.getInt(1)));
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				} else {
					retObject.setReturnData(-1);
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				}
			} else {
				retObject.setReturnData(-1);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Returns the full names of all prototypes using one DASD group, one per linked system. The
	 * list is set after the branch, so a null ResultSet gives an empty list with a warning.
	 */
	public UnifiedExternalReturnObject<List<String>> getPrototypesIDByDASDGroup(
			String dasdGroupName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();
		String selectSQL = "SELECT  t2.VM_User_Prototype_Full_Name "
				+ "FROM VM_Prototype_Common_Table as t1,VM_Prototype_Specific_Table as t2 "
				+ "where t1.VM_User_Prototype_DASD_Group_ID = ? "
				+ "&& t1.VM_User_Prototype_Id = t2.VM_User_Prototype_Id";
		List<Object> parmList = new ArrayList<>();
		parmList.add(dasdGroupName);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			List<String> retLst = new ArrayList<>();
			if (result != null) {
				while (result.next()) {
					retLst.add(connectionToSQL.getStringIntern(result.getString(1)));
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
			retObject.setReturnData(retLst);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**
	 * This method deletes the prototype from the VM_Prototype_Common_Table
	 * @param protoDBID - The ID of the prototype to be deleted
	 * @return - a boolean object wrapped in a UnifiedExternalReturnObject
	 * The boolean is true if the operation succeeded, false otherwise, any exceptions
	 * will set the return code to error.
	 */
	public UnifiedExternalReturnObject<Boolean> removePrototype(Integer protoDBID) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
		try {
			List<Object> parmList = new ArrayList<>();
			String deleteSQL  = null;
			// The row is chosen by its database ID, not by directory and name as in
			// deletePrototype.
			deleteSQL = "DELETE FROM VM_Prototype_Common_Table WHERE VM_User_Prototype_Id=? ";
			parmList.add(protoDBID);
			int deleteResult = connectionToSQL.getInstance()
					.executeGeneralUpdate(deleteSQL, parmList);
			if (deleteResult > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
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
	 * Returns the project of the prototype behind one full name. A found row with a null project
	 * and a missing row both give null data; the OK and warning codes tell them apart.
	 */
	public UnifiedExternalReturnObject<String> getProjectForPrototypeFullName (String guestFullName) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<>();
		ResultSet result = null;
		try {
			List<Object> parmList = new ArrayList<>();
			parmList.add(guestFullName);
			String selectSQL = "SELECT t1.VM_User_Prototype_Project "
					+ "FROM VM_Prototype_Common_Table as t1, VM_Prototype_Specific_Table as t2  WHERE "
					+ "t1.VM_User_Prototype_Id = t2.VM_User_Prototype_Id "
					+ "&& t2.VM_User_Prototype_Full_Name=? ";
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null) {
				if (result.next()) {
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
					retObject.setReturnData(null);
				}				
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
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
	 * Same lookup as getProjectForPrototypeFullName, but returns the guest ID column of the common
	 * row.
	 */
	public UnifiedExternalReturnObject<String> getAssocGuestNameForPrototypeFullName (String protoFullName) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<>();
		ResultSet result = null;
		try {
			List<Object> parmList = new ArrayList<>();
			parmList.add(protoFullName);
			String selectSQL = "SELECT t1.VM_User_Prototype_VM_User_ID "
					+ "FROM VM_Prototype_Common_Table as t1, VM_Prototype_Specific_Table as t2  WHERE "
					+ "t1.VM_User_Prototype_Id = t2.VM_User_Prototype_Id "
					+ "&& t2.VM_User_Prototype_Full_Name=? ";
			result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null) {
				if (result.next()) {
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
					retObject.setReturnData(null);
				}				
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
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
	 * This method moves known and inconsistent prototypes to their new Directory using
	 * the Prototype name prefix to associate the prototypes
	 * @param systemName - The prefix of the prototype full names and the systemName of the prototypes
	 *                   in the VM_Prototype_Specific_Table
	 * @param newDirectoryId - The new Directory ID.
	 * @param transactionConn - The transactionConnection.
	 * @return - The number of prototypes moved.
	 */
	public UnifiedExternalReturnObject<Integer> moveSpecificPrototypesToNewDirectory(String systemName, Integer newDirectoryId,
			Connection transactionConn) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		// Finds specific rows of the system whose full name is not the system name plus a dot plus
		// some short name in the new directory. Trace: system "SYS1" and a new directory holding
		// P1 and P2. "SYS1.P1" and "SYS1.P2" are filtered out; "SYS1.P3" is returned and aborts
		// the move.
		String verifySQL = "SELECT SPEC.VM_User_Prototype_Id, SPEC.VM_User_Prototype_Full_Name FROM VM_Prototype_Specific_Table"
				+ " AS SPEC WHERE SPEC.VM_User_Prototype_System_Name LIKE ? and SPEC.VM_User_Prototype_Full_Name NOT IN (SELECT"
				+ " CONCAT(?,COMM.VM_User_Prototype_Name) FROM VM_Prototype_Common_Table AS COMM WHERE COMM.VM_User_Prototype_Directory_ID= ?)";
		boolean verifyOK = false;
		List<Object> verifyParmList = new ArrayList<Object>();
		// systemName is used as a LIKE pattern, so any '%' or '_' in it acts as a wildcard. The
		// second parameter adds the dot that joins system and short name.
		verifyParmList.add(systemName);
		verifyParmList.add(systemName + ".");
		verifyParmList.add(newDirectoryId);
		// Runs on transactionConn so this check and the update below share one connection. The
		// shown code neither commits nor closes that connection.
		ResultSet extraObjects = connectionToSQL.getInstance().executeGeneralQueryNoCache(verifySQL, verifyParmList, transactionConn);
		try {
			// The move goes ahead only when the query ran and returned no rows. A null ResultSet
			// or an SQLException from next() both abort it.
			if ((extraObjects != null) && (!extraObjects.next())) {
				verifyOK = true;
			}
			else { verifyOK = false; }
		} catch (SQLException e) {
			verifyOK = false;
		}
		if (!verifyOK) {
			WAVEDebug.debugMsg(this.getClass().getName(),"Found more objects on system then destination directory. aborting...", WAVEDebug.DEBUG_LVL_DEBUG);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(-1);
			return retObject;
		}
		// Points each matching specific row at the common row with the same short name in the new
		// directory. The full name is compared with LIKE against the prefix plus the short name,
		// so '%' or '_' inside names act as wildcards.
		String updateSQL = "UPDATE VM_Prototype_Specific_Table AS SPEC"
					+" INNER JOIN VM_Prototype_Common_Table AS COMM ON COMM.VM_User_Prototype_Directory_ID = ? and SPEC.VM_User_Prototype_Full_Name LIKE CONCAT(?,COMM.VM_User_Prototype_Name)"
					+" SET SPEC.VM_User_Prototype_Id = COMM.VM_User_Prototype_Id";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newDirectoryId);
		parmList.add(systemName+".");
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList, transactionConn);
		retObject.setReturnData(res);
		// The row count sorts into a warning for zero, OK for a positive count and an error for a
		// negative one, and is returned as data in every case.
		if (res == 0) { retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE); }
		else if (res>0) { retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK); }
		else {retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);}
		return retObject;
	}

	/**
	 * This method copies the common side of all prototypes of one directory into another directory.
	 * @param oldDirectoryId - The original directory id
	 * @param newDirectoryId - The ID of the directory to copy the prototype list to
	 * @param transactionConn - The Connection
	 * @return - a UnifiedExternalReturnObject with the list of IDs of the newly inserted prototypes
	 */
	public UnifiedExternalReturnObject<List<Integer>> copyCommonPrototypesToNewDirectory(Integer oldDirectoryId,
			Integer newDirectoryId, Connection transactionConn) {
		UnifiedExternalReturnObject<List<Integer>> retObject = new UnifiedExternalReturnObject<>();
		String updateSQL = "INSERT INTO VM_Prototype_Common_Table (VM_User_Prototype_Name, "
				+"VM_User_Prototype_Project, VM_User_Prototype_Functionality, VM_User_Prototype_Description, "
				+"VM_User_Prototype_VM_User_ID, VM_User_Prototype_DASD_Group_ID, "
				+"VM_User_Prototype_Inconsistancy, VM_User_Prototype_Create_User, VM_User_Prototype_Create_TimeStamp, "
				+"VM_User_Prototype_Update_User, VM_User_Prototype_Update_TimeStamp, VM_User_Prototype_Locker, VM_User_Prototype_Ian, "
				+"VM_User_Prototype_Directory_ID, VM_User_Prototype_User_Full_Name) "
				+"SELECT VM_User_Prototype_Name, VM_User_Prototype_Project, VM_User_Prototype_Functionality, VM_User_Prototype_Description, "
				+"VM_User_Prototype_VM_User_ID, VM_User_Prototype_DASD_Group_ID, "
				+"VM_User_Prototype_Inconsistancy, VM_User_Prototype_Create_User, VM_User_Prototype_Create_TimeStamp, "
				+"VM_User_Prototype_Update_User, VM_User_Prototype_Update_TimeStamp, VM_User_Prototype_Locker, VM_User_Prototype_Ian, "
				+"? AS VM_User_Prototype_Directory_ID, VM_User_Prototype_User_Full_Name FROM VM_Prototype_Common_Table "
				+"WHERE VM_User_Prototype_Directory_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newDirectoryId);
		parmList.add(oldDirectoryId);
		List<Integer> res = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(updateSQL, parmList, false, transactionConn);
		retObject.setReturnData(res);
		if ((res == null) || (res.size() <= 0)) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}
		else if (res.size() == 1 && res.get(0) == 0) { //No updates
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
		}
		else {
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
		}
		return retObject;
	}
	// Fetches the specific properties of several prototypes of a system with a single query
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificPropertiesForPrototypes(
			String sysName, List<String> objectNames) {	
		List<Object> parmList = new ArrayList<>();
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();
		StringBuffer selectSQL = new StringBuffer();
		// Filters by system on the specific table and by short name on the joined common row.
		// Trace for names P1 and P2: "IN (?,?)" with the parameters [sysName, "P1", "P2"].
		selectSQL.append("SELECT t1.VM_User_Prototype_Id,"
				+ "t1.VM_User_Prototype_Full_Name," + "t1.VM_User_Prototype_System_Name  "
				+ "FROM VM_Prototype_Specific_Table as t1,VM_Prototype_Common_Table as t2  "
				+ "WHERE t1.VM_User_Prototype_Id = t2.VM_User_Prototype_Id && t1.VM_User_Prototype_System_Name = ? && t2.VM_User_Prototype_Name IN (");
		ResultSet result = null;
		parmList.add(sysName);
		try {
			// Null or empty names skip the query and leave result null. The method then returns an
			// empty list with a warning instead of sending an IN list that was never closed.
			if ((objectNames != null) && (objectNames.size() > 0)) {
				Iterator<String> objectNamesIt = objectNames.iterator();
				while (objectNamesIt.hasNext()) {
					parmList.add(objectNamesIt.next());
					selectSQL.append("?");
					if (objectNamesIt.hasNext()) {
						selectSQL.append(",");
					}
				}
				selectSQL.append(")");
				result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}
			List<HashMap<String, Object>> retLst = new ArrayList<>();
			if (result != null) {
				while (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> map = new HashMap<>(columnsNumber + 1, 1);
					int i = 0;
					map.put("VM_User_Prototype_Id", result.getInt(++i));
					String id = connectionToSQL.getStringIntern(result.getString(++i));
					// Both keys get the specific full name, matching the other
					// getAllSpecificPropertiesForPrototypes overloads.
					map.put("VM_User_Prototype_User_Full_Name", id);
					map.put("VM_User_Prototype_Full_Name", id);
					map.put("VM_User_Prototype_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					retLst.add(map);
				}
				retObject.setReturnData(retLst);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(retLst);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	// Fetches the common properties of several prototypes of a directory with a single query
	public UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> getAllCommonPropertiesForPrototypeList(
			int dirID, List<String> objectNames) {
		// insertGroupOfPrototypes calls this to read back the rows it just inserted. The map is
		// keyed by ID text, like getAllCommonPropertiesForPrototypes. Null or empty names give an
		// empty map with OK, because result stays null and the loop is skipped.
		HashMap<String, HashMap<String, Object>> retMap = new HashMap<>();
		List<Object> parmList = new ArrayList<>();
		UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();
		StringBuffer selectSQL = new StringBuffer();
		selectSQL.append("SELECT VM_User_Prototype_Id,"
				+ "VM_User_Prototype_Name,"
				+ "VM_User_Prototype_Project,"
				+ "VM_User_Prototype_Functionality,"
				+ "VM_User_Prototype_Description,"
				+ "VM_User_Prototype_VM_User_ID,"
				+ "VM_User_Prototype_DASD_Group_ID,"
				+ "VM_User_Prototype_Create_User,"
				+ "CAST(DATE_FORMAT(VM_User_Prototype_Create_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
				+ "VM_User_Prototype_Update_User,"
				+ "CAST(DATE_FORMAT(VM_User_Prototype_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
				+ "VM_User_Prototype_Locker,"
				+ "VM_User_Prototype_Ian,"
				+ "VM_User_Prototype_Inconsistancy,"
				+ "VM_User_Prototype_User_Full_Name,"
				+ "VM_User_Prototype_Directory_ID  "
				+ "FROM VM_Prototype_Common_Table "
				+ "WHERE VM_User_Prototype_Directory_ID = ?  && VM_User_Prototype_Name IN (");
		// The directory placeholder comes first in the WHERE clause, so its value goes in before
		// the names.
		parmList.add(dirID);
		ResultSet result = null;
		try {
			if ((objectNames != null) && (objectNames.size() > 0)) {
				Iterator<String> objectNamesIt = objectNames.iterator();
				while (objectNamesIt.hasNext()) {
					parmList.add(objectNamesIt.next());
					selectSQL.append("?");
					if (objectNamesIt.hasNext()) {
						selectSQL.append(",");
					}
				}
				selectSQL.append(")");
				result = connectionToSQL.getInstance()
					.executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}
			if (result != null) {
				while (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> map = new HashMap<>(columnsNumber + 1, 1);
					int i = 0;
					map.put("VM_User_Prototype_Id", result.getInt(++i));
					map.put("VM_User_Prototype_Short_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Project", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Functionality", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Description", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_VM_User_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_DASD_Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Inconsistancy", result.getInt(++i));
					map.put("VM_User_Prototype_User_Full_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("VM_User_Prototype_Directory", result.getInt(++i));
					// Names missing from the directory simply produce no entry, so the map may
					// have fewer entries than objectNames.
					retMap.put(map.get("VM_User_Prototype_Id").toString(), map);
				}
			}
			retObject.setReturnData(retMap);
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
}
