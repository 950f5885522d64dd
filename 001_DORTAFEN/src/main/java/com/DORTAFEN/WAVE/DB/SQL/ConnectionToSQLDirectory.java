/*
 * Reads and writes rows of VM_Directory_Table through one lazily created shared instance, handing
 * parameterized SQL to the connectionToSQL instance and wrapping each outcome in a
 * UnifiedExternalReturnObject. Every method builds a parameter list in the same order as its ?
 * placeholders, runs the statement, and maps three cases to a return code, a reason code and data:
 * success, no rows or no result set, and a caught exception. The query methods turn rows into
 * HashMaps with fixed key names and hand the ResultSet back to connectionToSQL after the
 * try/catch. Overloads without a Connection argument delegate with null.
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

/** This class handles the access to the VM_Directory_Table
 * Internal call from other Connection Classes
 */
@Copyright
(	"Licensed Materials - Property of Example Corp. "
	+ "5648-AE1 "
	+ "(c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
	+ "Contract with Example Corp."
	)
public final class ConnectionToSQLDirectory
{
	// Reason codes that name the operation, in steps of 4, and are paired with a return code in
	// setReturnCode(rc, rs).
	protected static final int GENERAL_RS_SELECT = 0;
	protected static final int GENERAL_RS_INSERT = 4;
	protected static final int GENERAL_RS_UPDATE = 8;
	protected static final int GENERAL_RS_DELETE = 12;

	// Reason code set together with GENERAL_RC_OK when an update or delete touched at least one
	// row.
	protected static final int GENERAL_RS_OK = 0;

	// Severity levels: 0 is success, 4 means the statement ran but matched no rows or gave no
	// result set, and 8 means an exception was caught or an insert returned no key.
	protected static final int GENERAL_RC_OK = 0;
	protected static final int GENERAL_RC_WARNING = 4;
	protected static final int GENERAL_RC_ERROR = 8;

	// Declared volatile so that a thread passing the unlocked check in getInstance sees a fully
	// built object.
	private static volatile ConnectionToSQLDirectory me = null;

	/**
	 * Private CTOR
	 */
	private ConnectionToSQLDirectory()
	{
		// The instance returned here is not kept, and each method below calls getInstance again
		// when it needs one.
		connectionToSQL.getInstance();
	}

	/**
	 * Factory method to get Instance
	 */
	public static ConnectionToSQLDirectory getInstance()
	{
		// The outer check skips locking once the instance exists. The inner check stops two
		// threads that both saw null from each building an instance.
		if (me == null) {
			synchronized (ConnectionToSQLDirectory.class) {
				if (me == null) {
					me = new ConnectionToSQLDirectory();
				}
			}
		}
		return me;
	}

	/*
	 * Updates all the directory parameters for the given dirID
	 */
	public UnifiedExternalReturnObject<Boolean> updateDirectoryByID(String dirName, String dirID, String dirDesc,
			String dirUpdateCSLUser)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		int result;

		String updateSQL = "UPDATE VM_Directory_Table SET VM_Directory_Name = ?,VM_Directory_Description = ?,VM_Directory_Update_By = ?,VM_Directory_Update_TimeStamp = NOW()"
				+ " WHERE VM_Directory_ID = ? ";

		// The list order must match the placeholders: name, description and updater, then the ID
		// for the WHERE clause. Any other order writes values into the wrong columns.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(dirName);
		parmList.add(dirDesc);
		parmList.add(dirUpdateCSLUser);
		parmList.add(dirID);
		try {
			result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// result is the affected row count. An unknown dirID gives 0, which is reported as a
			// warning with false rather than as an error.
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	/*
	 * Deletes the directory with the given dirID
	 */
	public UnifiedExternalReturnObject<Boolean> deleteDirectoryByID(String dirID)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		int result;

		String updateSQL = "DELETE FROM VM_Directory_Table" + " WHERE VM_Directory_ID = ? ";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(dirID);
		try {
			result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else {
				// If no row was deleted, the data is null, not false. Callers must check the
				// return code before reading the data.
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(null);
			}
		}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(null);
		}
		return retObject;
	}

	/**
	 * Method to retrieve the information stored for all VM Directories. If
	 * the query returns no result set, then null is returned
	 *
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllDirectories()
	{
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject;

		retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		String selectSQL = "SELECT * FROM VM_Directory_Table";
		ArrayList<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try {
			// The empty parameter list matches the statement's lack of placeholders.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// A null ResultSet is reported as a warning with null data. An empty but non-null one
			// gives OK with an empty list.
			if (result != null) {
				ArrayList<HashMap<String, Object>> retLst = new ArrayList<HashMap<String, Object>>();
				// process the results of the query
				while (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// The capacity is the column count plus 1, with a load factor of 1. For nine
					// columns the capacity of 10 is rounded up to 16, so the nine entries below
					// never trigger a resize.
					HashMap<String, Object> dirMap = new HashMap<String, Object>(columnsNumber + 1, 1);
					// Columns are read by position, so the table's column order must be ID, name,
					// description, UID, creator, create time, updater, update time and SSI name.
					// Each text value passes through getStringIntern.
					dirMap.put("ID", result.getInt(1));
					dirMap.put("Name", connectionToSQL.getStringIntern(result.getString(2)));
					dirMap.put("Desc", connectionToSQL.getStringIntern(result.getString(3)));
					dirMap.put("UID", connectionToSQL.getStringIntern(result.getString(4)));
					dirMap.put("Creator", connectionToSQL.getStringIntern(result.getString(5)));
					dirMap.put("CreateTime", connectionToSQL.getStringIntern(result.getString(6)));
					dirMap.put("Updater", connectionToSQL.getStringIntern(result.getString(7)));
					dirMap.put("UpdateTime", connectionToSQL.getStringIntern(result.getString(8)));
					dirMap.put("SSIName", connectionToSQL.getStringIntern(result.getString(9)));
					retLst.add(dirMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retLst);
			}
			else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		// This runs after success and after a caught exception alike, so the ResultSet is handed
		// back even when row processing failed. It is still null if the query call itself threw.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Method to retrieve all information for the Directory requested. If
	 * the requested directory is not found, then an empty map is returned
	 *
	 * @param directoryId
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllPropertiesForDirectory(String directoryId)
	{
		// Delegates with a null connection.
		return getAllPropertiesForDirectory(directoryId, null);
	}

	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllPropertiesForDirectory(
			String directoryId, Connection transactionConn)
	{
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject;

		retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
		String selectSQL = "SELECT * FROM VM_Directory_Table WHERE VM_Directory_ID = ?";
		ArrayList<Object> parmList = new ArrayList<Object>();
		parmList.add(directoryId);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList,
					transactionConn);
			if (result != null) {
				HashMap<String, Object> dirMap;
				// process the results of the query
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				dirMap = new HashMap<String, Object>(columnsNumber + 1, 1);
				// Only the first row is read. A directoryId with no row leaves the map empty but
				// is still reported as OK.
				if (result.next()) {
					dirMap.put("ID", result.getInt(1));
					dirMap.put("Name", connectionToSQL.getStringIntern(result.getString(2)));
					dirMap.put("Desc", connectionToSQL.getStringIntern(result.getString(3)));
					dirMap.put("UID", connectionToSQL.getStringIntern(result.getString(4)));
					dirMap.put("Creator", connectionToSQL.getStringIntern(result.getString(5)));
					dirMap.put("CreateTime", connectionToSQL.getStringIntern(result.getString(6)));
					dirMap.put("Updater", connectionToSQL.getStringIntern(result.getString(7)));
					dirMap.put("UpdateTime", connectionToSQL.getStringIntern(result.getString(8)));
					dirMap.put("SSIName", connectionToSQL.getStringIntern(result.getString(9)));
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(dirMap);
			}
			else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		// The same transactionConn that was given to the query is passed to the close call.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result,
				transactionConn);
		return retObject;
	}

	/**
	 * Method to add a new VM Directory to the DB. Any parameter that is passed as
	 * null will be inserted as null For SQL. The SSI name is inserted as null.
	 *
	 * @param name
	 * @param desc
	 * @param UID
	 * @param userName
	 * @return the generated directory ID
	 */
	public UnifiedExternalReturnObject<Integer> addzVMDirectory(String name, String desc, String UID,
			String userName)
	{
		return addzVMDirectory(name, desc, UID, userName, null);
	}

	public UnifiedExternalReturnObject<Integer> addzVMDirectory(String name, String desc, String UID,
			String userName, Connection TransactionConn)
	{

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		try {
			String insertSQL;
			// There are six placeholders for eight columns, because both timestamps come from
			// NOW() in the database.
			insertSQL = "INSERT INTO VM_Directory_Table ("
					+ "VM_Directory_Name," + "VM_Directory_Description," + "VM_Directory_UID,"
					+ "VM_Directory_Create_By," + "VM_Directory_Create_TimeStamp,"
					+ "VM_Directory_Update_By," + "VM_Directory_Update_TimeStamp,"
					+ "VM_Directory_SSI_Name " + ") " + "VALUES (" + "?,?,?,?,NOW(),?,NOW(),?)";

			ArrayList<Object> parmList = new ArrayList<Object>();
			parmList.add(name);
			parmList.add(desc);
			parmList.add(UID);
			parmList.add(userName);
			// userName is added twice, once for the creator column and once for the updater
			// column.
			parmList.add(userName);
			// The SSI name starts as null. updatezVMDirectorySSIName can set it later.
			parmList.add(null);

			List<Integer> idxLst = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(
					insertSQL, parmList, true, TransactionConn);
			// The first element is taken as the generated directory ID. An empty list returns -1
			// with an error code, and a null list would throw into the catch below.
			if (idxLst.size() > 0) {
				retObject.setReturnData(idxLst.get(0));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_INSERT);
			}
			else {
				retObject.setReturnData(-1);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			}
		}
		catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}

		return retObject;
	}

	/*
	 * Sets the SSI name of the directory with the given directoryID
	 */
	public UnifiedExternalReturnObject<Integer> updatezVMDirectorySSIName(Integer directoryID,
			String SSIName)
	{
		return updatezVMDirectorySSIName(directoryID, SSIName, null);
	}

	public UnifiedExternalReturnObject<Integer> updatezVMDirectorySSIName(Integer directoryID,
			String SSIName, Connection transactionConn)
	{
		UnifiedExternalReturnObject<Integer> retObject;
		retObject = new UnifiedExternalReturnObject<Integer>();
		try {
			String updateSQL = "UPDATE VM_Directory_Table SET VM_Directory_SSI_Name = ? WHERE VM_Directory_ID =?";
			ArrayList<Object> parmList = new ArrayList<Object>();
			parmList.add(SSIName);
			parmList.add(directoryID);
			// The affected row count becomes the return data, so an unmatched directoryID returns
			// 0 together with a warning code.
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList,
					transactionConn);
			if (res > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(res);
			}
			else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(res);
			}
		}
		catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(null);
		}
		return retObject;
	}

}
// end of class
