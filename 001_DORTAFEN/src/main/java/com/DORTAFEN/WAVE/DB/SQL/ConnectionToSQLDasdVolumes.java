/*
 * Reads and writes rows of VM_DASD_Volume_Table through one lazily created instance, and hands
 * every statement to the connectionToSQL helper with a positional parameter list. Read methods
 * turn each row into a HashMap keyed by column-like names, or into a list of single-column
 * strings. Write methods report how many rows were changed. Every method wraps its outcome in a
 * UnifiedExternalReturnObject whose return code is 0 for success, 4 for a warning such as no row
 * found, and 8 when an exception was caught and logged through WAVEDebug. Volume IDs take the form
 * sysName + "." + real device address, and the two bulk methods split their input into statements
 * of at most 4000 volumes.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no per-instance state. Each method builds its own parameter list, result set and return
 * object, so calls made through the shared instance keep nothing from one call to the next.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class ConnectionToSQLDasdVolumes {

	// return codes
	protected static final int GENERAL_RS_SELECT = 0;
	/**
	 * Reason codes, passed as the second argument of setReturnCode, name the kind of statement
	 * involved. GENERAL_RS_SELECT shares the value 0 with GENERAL_RS_OK, and the read methods here
	 * simply pass GENERAL_RS_OK.
	 */
	protected static final int GENERAL_RS_INSERT = 4;
	protected static final int GENERAL_RS_UPDATE = 8;
	protected static final int GENERAL_RS_DELETE = 12;
	protected static final int GENERAL_RS_OK = 0;
	/**
	 * Return codes, passed as the first argument of setReturnCode: 0 for success, 4 when nothing
	 * was found or no row changed, 8 when an exception was caught. updateDASDVolumeStatus compares
	 * against GENERAL_RC_OK to decide whether to go on.
	 */
	protected static final int GENERAL_RC_OK = 0;
	protected static final int GENERAL_RC_WARNING = 4;
	protected static final int GENERAL_RC_ERROR = 8;

	/**
	 * Volatile so that a thread which sees a non-null value in the unlocked first check of
	 * getInstance also sees a fully constructed object, as double-checked locking requires.
	 */
	private static volatile ConnectionToSQLDasdVolumes me = null;

	private ConnectionToSQLDasdVolumes() {
		// Calls connectionToSQL.getInstance() and discards the result. Every method below fetches
		// the helper again through getInstance() and keeps no reference to it.
		connectionToSQL.getInstance();
	}

	/**
	 * The outer check skips the lock once the instance exists. The inner check, made under the
	 * class lock, stops two threads that both saw null from each building an instance.
	 */
	public static ConnectionToSQLDasdVolumes getInstance() {
		if (me == null)
			synchronized (ConnectionToSQLDasdVolumes.class) {
				if (me == null)
					me = new ConnectionToSQLDasdVolumes();
			}
		return me;
	}

	/**
	 * returns all the fields for a given DASD Volume, returns null as data if
	 * an error occurred
	 * 
	 * @param volumeID
	 * @return
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllPropertiesForDASDVolume(String volumeID) {
		// Looks up one row by its full Volume_ID, for example "S01.0A10". A found row gives RC 0
		// with 18 entries, and no matching row gives RC 0 with an empty map. A null result set
		// gives RC 4 with null data, and any exception gives RC 8 with null data.
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();

		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;

		try {

			parmList.add(volumeID);

			// The select list has 18 columns in a fixed order, and the ++i reads below depend on
			// that order. Both timestamps are formatted as year-month-day then hour:minute and
			// cast to CHAR(16); %k writes the hour without a leading zero, so 9:05 rather than
			// 09:05. Adding or moving a column means changing every mapping block in this class.
			result = connectionToSQL
					.getInstance().executeGeneralQueryNoCache(
							"SELECT Volume_ID,Volume_VOLSER,Volume_Sysname,Volume_Devtype,Volume_VM_Devtype,Volume_Rdev,Volume_Size,Volume_VM_Size,Volume_Status,Volume_Online,Volume_Inconsist,Volume_Created_User,CAST(DATE_FORMAT(Volume_Created_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),Volume_Update_User,CAST(DATE_FORMAT(Volume_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)), Volume_Locker,Volume_Ian,EDEV_Device_Attributes " + " FROM VM_DASD_Volume_Table " + " WHERE Volume_ID = ? ", parmList);

			if (result != null) {
				final ResultSetMetaData rsmd = result.getMetaData();
				final int columnsNumber = rsmd.getColumnCount();
				// A capacity of columns + 1 with load factor 1 lets all 18 entries fit without the
				// map resizing.
				final HashMap<String, Object> retMap = new HashMap<String, Object>((columnsNumber + 1), 1f);

				// Only the first row is read, and any further rows are ignored. Strings pass
				// through connectionToSQL.getStringIntern. For a SQL NULL, getInt returns 0 and
				// getBoolean returns false, as JDBC specifies.
				if (result.next()) {
					int i = 0;

					retMap.put("Volume_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_VOLSER", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Sysname", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Devtype", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_VM_Devtype", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Rdev", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Size", result.getInt(++i));
					retMap.put("Volume_VM_Size", result.getInt(++i));
					retMap.put("Volume_Status", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Online", result.getBoolean(++i));
					retMap.put("Volume_Inconsist", result.getBoolean(++i));
					retMap.put("Volume_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					// The map key Volume_EDEV_Attributes differs from the column name
					// EDEV_Device_Attributes; callers must use the key written here.
					retMap.put("Volume_EDEV_Attributes", connectionToSQL.getStringIntern(result.getString(++i)));

				}

				// RC 0 is set even when result.next() was false, so callers spot a missing volume
				// by the empty map, not by the code.
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retMap);

			} else {

				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				// A null result set from the helper gives null data here, while a query that
				// matched nothing gives an empty map above.
				retObject.setReturnData(null);
			}

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// Runs after both the success path and the caught-exception path, and is called with
		// result even when it is still null because the query call itself threw.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * returns all the properties for the DASD volume with the given volser in
	 * the given system
	 * 
	 * @param sysName
	 * @param volser
	 * @return
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllPropertiesForDASDVolumeByVolser(String sysName,
			String volser) {
		// Uses the same row mapping as getAllPropertiesForDASDVolume, but finds the row by system
		// name plus VOLSER. A null result set yields an empty map with RC 4, not null data.
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;

		try {

			parmList.add(sysName);
			parmList.add(volser);

			// Parameters follow the placeholder order, sysName first and then volser; && acts as
			// AND in this SQL dialect. If several rows in one system share a VOLSER, only the
			// first one returned is mapped.
			result = connectionToSQL
					.getInstance().executeGeneralQueryNoCache(
							"SELECT Volume_ID,Volume_VOLSER,Volume_Sysname,Volume_Devtype,Volume_VM_Devtype,Volume_Rdev,Volume_Size,Volume_VM_Size,Volume_Status,Volume_Online,Volume_Inconsist,Volume_Created_User,CAST(DATE_FORMAT(Volume_Created_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),Volume_Update_User,CAST(DATE_FORMAT(Volume_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)), Volume_Locker,Volume_Ian,EDEV_Device_Attributes " + " FROM VM_DASD_Volume_Table " + " WHERE Volume_Sysname = ? && Volume_VOLSER = ?", parmList);

			if (result != null) {
				final ResultSetMetaData rsmd = result.getMetaData();
				final int columnsNumber = rsmd.getColumnCount();
				final HashMap<String, Object> retMap = new HashMap<String, Object>((columnsNumber + 1), 1f);

				if (result.next()) {
					int i = 0;

					retMap.put("Volume_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_VOLSER", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Sysname", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Devtype", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_VM_Devtype", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Rdev", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Size", result.getInt(++i));
					retMap.put("Volume_VM_Size", result.getInt(++i));
					retMap.put("Volume_Status", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Online", result.getBoolean(++i));
					retMap.put("Volume_Inconsist", result.getBoolean(++i));
					retMap.put("Volume_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("Volume_EDEV_Attributes", connectionToSQL.getStringIntern(result.getString(++i)));

				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retMap);

			} else {

				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(new HashMap<String, Object>(1));
			}

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * returns all properties for all DASD volumes for all given Volume IDs
	 * 
	 * @param volumeIDs
	 * @return
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllPropertiesForDASDVolumes(
			List<String> volumeIDs) {
		// Fetches the property maps for a list of Volume_IDs in one query, one map per row found,
		// in whatever order the database returns them. An exception gives RC 8 with null data.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		List<HashMap<String, Object>> retMap = new ArrayList<HashMap<String, Object>>();

		List<Object> parmList = new ArrayList<Object>(17);
		ResultSet result = null;
		// Preallocates one million characters for the statement text, which grows by two
		// characters per ID after the fixed select.
		final StringBuffer selectSQL = new StringBuffer(1000000);

		selectSQL.append(
				"SELECT Volume_ID,Volume_VOLSER,Volume_Sysname,Volume_Devtype,Volume_VM_Devtype,Volume_Rdev,Volume_Size,Volume_VM_Size,Volume_Status,Volume_Online,Volume_Inconsist,Volume_Created_User,CAST(DATE_FORMAT(Volume_Created_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),Volume_Update_User,CAST(DATE_FORMAT(Volume_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)), Volume_Locker,Volume_Ian,EDEV_Device_Attributes " + " FROM VM_DASD_Volume_Table " + " WHERE Volume_ID IN (");
		try {
			// Adds one placeholder per ID, with commas only between them. For ["A","B","C"] the
			// text ends "IN (?,?,?)" and parmList holds A, B, C in the same order. An ID with no
			// row simply produces no map. A null or empty list skips the query and leaves result
			// null.
			if (volumeIDs != null && !volumeIDs.isEmpty()) {
				final Iterator<String> it = volumeIDs.iterator();
				while (it.hasNext()) {
					parmList.add(it.next());
					selectSQL.append("?");
					if (it.hasNext())
						selectSQL.append(",");
				}
				selectSQL.append(")");
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}
			if (result != null) {
				final ResultSetMetaData rsmd = result.getMetaData();
				final int columnsNumber = rsmd.getColumnCount();
				while (result.next()) {
					final HashMap<String, Object> map = new HashMap<String, Object>((columnsNumber + 1), 1);
					int i = 0;
					map.put("Volume_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_VOLSER", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Sysname", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Devtype", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_VM_Devtype", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Rdev", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Size", result.getInt(++i));
					map.put("Volume_VM_Size", result.getInt(++i));
					map.put("Volume_Status", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Online", result.getBoolean(++i));
					map.put("Volume_Inconsist", result.getBoolean(++i));
					map.put("Volume_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_EDEV_Attributes", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.add(map);

				}

				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retMap);

			} else {

				// Reached when volumeIDs was null or empty or the helper returned null. The data
				// is the empty list, not null, together with RC 4.
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(retMap);
			}

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * returns all the DASD volumes in the given dasd collection, returns null
	 * as data if an error occurred
	 * 
	 * @param sysName
	 * @return
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllDASDVolumes(String sysName) {
		// Returns a map for every volume of one system, sorted by VOLSER. Unlike
		// getAllPropertiesForDASDVolumes, a null result set still gives RC 0 with an empty list,
		// because the return code is set after the if block. Only an exception gives RC 8 with
		// null data.
		List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
		List<Object> parmList = new ArrayList<Object>();
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result = null;

		try {

			parmList.add(sysName);

			result = connectionToSQL
					.getInstance().executeGeneralQueryNoCache(
							"SELECT Volume_ID,Volume_VOLSER,Volume_Sysname,Volume_Devtype,Volume_VM_Devtype,Volume_Rdev,Volume_Size,Volume_VM_Size,Volume_Status,Volume_Online,Volume_Inconsist,Volume_Created_User,CAST(DATE_FORMAT(Volume_Created_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),Volume_Update_User,CAST(DATE_FORMAT(Volume_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)), Volume_Locker,Volume_Ian,EDEV_Device_Attributes " + " FROM VM_DASD_Volume_Table " + " WHERE Volume_Sysname = ? " + " ORDER BY Volume_VOLSER", parmList);

			if (result != null) {
				final ResultSetMetaData rsmd = result.getMetaData();
				final int columnsNumber = rsmd.getColumnCount();

				while (result.next()) {

					final HashMap<String, Object> map = new HashMap<String, Object>((columnsNumber + 1), 1f);
					int i = 0;
					map.put("Volume_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_VOLSER", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Sysname", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Devtype", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_VM_Devtype", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Rdev", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Size", result.getInt(++i));
					map.put("Volume_VM_Size", result.getInt(++i));
					map.put("Volume_Status", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Online", result.getBoolean(++i));
					map.put("Volume_Inconsist", result.getBoolean(++i));
					map.put("Volume_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_EDEV_Attributes", connectionToSQL.getStringIntern(result.getString(++i)));
					retBuf.add(map);
				}
			}
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(retBuf);

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * return all EDEV volumes belonging to a given DASD DM collection
	 * 
	 * @param sysName
	 * @return
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllEDEVVolumes(String sysName) {
		// Uses the same row mapping and sort as getAllDASDVolumes, but keeps only rows whose
		// EDEV_Device_Attributes column is not NULL. updateEDEVdetails and addDASDvolume are the
		// writers here that set that column.
		List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
		List<Object> parmList = new ArrayList<Object>();
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result = null;
		try {
			final String selectStr = " SELECT Volume_ID,Volume_VOLSER,Volume_Sysname,Volume_Devtype,Volume_VM_Devtype,Volume_Rdev,Volume_Size,Volume_VM_Size,Volume_Status,Volume_Online,Volume_Inconsist,Volume_Created_User,CAST(DATE_FORMAT(Volume_Created_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),Volume_Update_User,CAST(DATE_FORMAT(Volume_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)), Volume_Locker,Volume_Ian,EDEV_Device_Attributes " + " FROM VM_DASD_Volume_Table " + " WHERE Volume_Sysname = ? && EDEV_Device_Attributes IS NOT NULL ORDER BY Volume_VOLSER";
			parmList.add(sysName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectStr, parmList);

			if (result != null) {
				while (result.next()) {
					// Metadata is read again for every row. The count stays the same each time
					// because it describes the query, not the row.
					final ResultSetMetaData rsmd = result.getMetaData();
					final int columnsNumber = rsmd.getColumnCount();
					final HashMap<String, Object> map = new HashMap<String, Object>((columnsNumber + 1), 1f);
					int i = 0;
					map.put("Volume_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_VOLSER", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Sysname", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Devtype", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_VM_Devtype", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Rdev", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Size", result.getInt(++i));
					map.put("Volume_VM_Size", result.getInt(++i));
					map.put("Volume_Status", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Online", result.getBoolean(++i));
					map.put("Volume_Inconsist", result.getBoolean(++i));
					map.put("Volume_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_EDEV_Attributes", connectionToSQL.getStringIntern(result.getString(++i)));
					retBuf.add(map);
				}
			}
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(retBuf);

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * returns a List of maps of volumes that have an empty device type
	 * 
	 * @param sysName
	 * @return
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllUnknownDevTypeVolumes(String sysName) {
		List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
		List<Object> parmList = new ArrayList<Object>();
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result = null;
		try {
			// Matches only rows whose Volume_Devtype equals the empty string. Under SQL comparison
			// rules a NULL Volume_Devtype is not equal to '' and is left out.
			final String selectStr = " SELECT Volume_ID,Volume_VOLSER,Volume_Sysname,Volume_Devtype,Volume_VM_Devtype,Volume_Rdev,Volume_Size,Volume_VM_Size,Volume_Status,Volume_Online,Volume_Inconsist,Volume_Created_User,CAST(DATE_FORMAT(Volume_Created_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),Volume_Update_User,CAST(DATE_FORMAT(Volume_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)), Volume_Locker,Volume_Ian,EDEV_Device_Attributes " + " FROM VM_DASD_Volume_Table " + " WHERE Volume_Sysname = ? && Volume_Devtype = '' " + " ORDER BY Volume_VOLSER";
			parmList.add(sysName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectStr, parmList);

			if (result != null) {
				while (result.next()) {
					final ResultSetMetaData rsmd = result.getMetaData();
					final int columnsNumber = rsmd.getColumnCount();
					final HashMap<String, Object> map = new HashMap<String, Object>((columnsNumber + 1), 1f);
					int i = 0;
					map.put("Volume_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_VOLSER", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Sysname", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Devtype", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_VM_Devtype", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Rdev", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Size", result.getInt(++i));
					map.put("Volume_VM_Size", result.getInt(++i));
					map.put("Volume_Status", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Online", result.getBoolean(++i));
					map.put("Volume_Inconsist", result.getBoolean(++i));
					map.put("Volume_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					map.put("Volume_EDEV_Attributes", connectionToSQL.getStringIntern(result.getString(++i)));
					retBuf.add(map);
				}
			}
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(retBuf);

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * return all the DASD volume names in the given dasd collection, returns
	 * null as data if an error occurred
	 * 
	 * @param sysName
	 * @return
	 */
	public UnifiedExternalReturnObject<List<String>> getAllDASDVolumesNames(String sysName) {
		// Returns only the VOLSER column for one system, in ascending VOLSER order. A null result
		// set gives RC 0 with an empty list, and an exception gives RC 8 with null data.
		List<String> retBuf = new ArrayList<String>();
		List<Object> parmList = new ArrayList<Object>();
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		ResultSet result = null;

		try {

			parmList.add(sysName);

			result = connectionToSQL
					.getInstance().executeGeneralQueryNoCache(
							"SELECT Volume_VOLSER " + " FROM VM_DASD_Volume_Table " + " WHERE Volume_Sysname = ? " + " ORDER BY Volume_VOLSER", parmList);

			if (result != null) {
				while (result.next()) {
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)));
				}
			}
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(retBuf);

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Returns the Volume_Rdev column for one system. The rows are sorted by VOLSER, not by device
	 * address, so on an unchanged table the nth entry matches the nth entry of
	 * getAllDASDVolumesNames for the same system.
	 */
	public UnifiedExternalReturnObject<List<String>> getAllDASDVolumesRdevs(String sysName) {
		List<String> retBuf = new ArrayList<String>();
		List<Object> parmList = new ArrayList<Object>();
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		ResultSet result = null;

		try {

			parmList.add(sysName);

			result = connectionToSQL
					.getInstance().executeGeneralQueryNoCache(
							"SELECT Volume_Rdev " + " FROM VM_DASD_Volume_Table " + " WHERE Volume_Sysname = ? " + " ORDER BY Volume_VOLSER", parmList);

			if (result != null) {
				while (result.next()) {
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)));
				}
			}
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(retBuf);

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * delete a DASD volume record from the table
	 * 
	 * @param volumeID
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> deleteDASDVolume(String volumeID) {
		// Deletes by full Volume_ID. A positive count gives RC 0 and true. Zero rows gives RC 4
		// with reason GENERAL_RS_DELETE and false, and an exception gives RC 8 with that same
		// reason. No result set is opened, so nothing is closed afterwards.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		try {

			final String updateSQL = "DELETE " + " FROM VM_DASD_Volume_Table " + " WHERE Volume_ID = ?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(volumeID);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {

				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);

			} else {

				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
			}

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
		}
		return retObject;
	}

	/**
	 * getDASDVolumeStatus returns the status for a given volume
	 * 
	 * @return
	 */
	public UnifiedExternalReturnObject<String> getDASDVolumeStatus(String sysName, String volumeIDIN) {

		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		// Volume IDs are stored as sysName.rdev, so an ID that does not contain sysName gets the
		// prefix: sysName "S01" and "0A10" become "S01.0A10", while "S01.0A10" is used as it is.
		// indexOf finds sysName anywhere in the string, not only at the start. This runs before
		// the try, so a null argument throws NullPointerException to the caller.
		String volumeID = volumeIDIN;

		if (volumeID.indexOf(sysName) == -1)
			volumeID = sysName + "." + volumeID;

		ResultSet result = null;
		try {
			final String selectSQL = "SELECT Volume_Status " + "FROM VM_DASD_Volume_Table " + " WHERE Volume_ID = ?";
			List<Object> selParmList = new ArrayList<Object>();
			selParmList.add(volumeID);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selParmList);

			// result.next() is evaluated only when result is non-null, because && short-circuits.
			// A found row whose Volume_Status is NULL gives RC 0 with null data, and
			// updateDASDVolumeStatus treats that case as a warning.
			if ((result != null) && (result.next())) {
				retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * @param sysName
	 * @param realDeviceAddress
	 * @return
	 */
	public UnifiedExternalReturnObject<Integer> getDASDVolumeSizeByRealDevice(String sysName, String realDeviceAddress) {

		// Looks up the size by real device address within one system. The data is -1 when no row
		// matches (RC 4) and when an exception is caught (RC 8). insertGroupOfDASDVols also stores
		// -1 for an unknown size, so -1 with RC 0 is a real row.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		ResultSet result = null;

		try {

			final String selectSQL = "SELECT Volume_Size " + " FROM VM_DASD_Volume_Table " + " WHERE Volume_Rdev = ? && Volume_Sysname = ?";

			List<Object> parmList = new ArrayList<Object>();
			// Parameters follow the placeholder order: the address for Volume_Rdev first, then the
			// system name.
			parmList.add(realDeviceAddress);
			parmList.add(sysName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if ((result != null) && (result.next())) {

				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(result.getInt(1));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(-1);
			}

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(-1);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * get the DASD volume device type by real address
	 * 
	 * @param sysName
	 * @param realDeviceAddress
	 * @return
	 */
	public UnifiedExternalReturnObject<String> getDASDVolumeDevTypeByRealDevice(String sysName,
			String realDeviceAddress) {

		// Returns the device type for an address in one system. The data is null when no row
		// matches (RC 4), on an exception (RC 8), and when the matching row's Volume_Devtype is
		// NULL (RC 0).
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		ResultSet result = null;

		try {

			final String selectSQL = "SELECT Volume_Devtype" + " FROM VM_DASD_Volume_Table " + " WHERE Volume_Rdev = ? && Volume_Sysname = ?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(realDeviceAddress);
			parmList.add(sysName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if ((result != null) && (result.next())) {

				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * getDASDVolumeDevType returns the device type for a given volume
	 * 
	 * @return
	 */
	public UnifiedExternalReturnObject<String> getDASDVolumeDevType(String sysName, String volser) {

		// Works like getDASDVolumeDevTypeByRealDevice but looks the row up by system and VOLSER.
		// If a VOLSER repeats within a system, only the first row returned counts.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		ResultSet result = null;

		try {

			final String selectSQL = "SELECT Volume_Devtype" + " FROM VM_DASD_Volume_Table " + " WHERE Volume_Sysname = ? " + " && Volume_VOLSER = ? ";

			List<Object> selParmList = new ArrayList<Object>();

			selParmList.add(sysName);
			selParmList.add(volser);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selParmList);

			if ((result != null) && (result.next())) {

				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * getDASDVolumeSize returns the device size for a given volume, returns -1
	 * if not found or if an error occurred
	 * 
	 * @return
	 */
	public UnifiedExternalReturnObject<Integer> getDASDVolumeSize(String sysName, String volser) {

		// A size of -1 with RC 0 is a row whose stored size is -1, which insertGroupOfDASDVols
		// writes when no size was supplied. -1 with RC 4 means no row, and -1 with RC 8 means an
		// exception.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		ResultSet result = null;

		try {

			final String selectSQL = "SELECT Volume_Size" + " FROM VM_DASD_Volume_Table " + " WHERE Volume_Sysname = ? " + " && Volume_VOLSER = ? ";

			List<Object> selParmList = new ArrayList<Object>();
			selParmList.add(sysName);
			selParmList.add(volser);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selParmList);

			if ((result != null) && (result.next())) {

				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(result.getInt(1));
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(-1);
			}

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(-1);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * updateDASDVolumeStatus sets a new status for a given volume if it differs
	 * from the current one
	 * 
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> updateDASDVolumeStatus(String sysName, String volID, String newStatus,
			String requestor) {

		// volumeID gets the same sysName prefix rule as getDASDVolumeStatus and is used for the
		// UPDATE. The unprefixed volID is passed to getDASDVolumeStatus, which applies the rule
		// itself, so both steps address the same row.
		String volumeID = volID;

		if (volumeID.indexOf(sysName) == -1)
			volumeID = sysName + "." + volumeID;

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		// Reads the current status first. Any RC other than 0 is passed straight back with its RC,
		// its RS and false, so a missing volume returns RC 4 and nothing is written.
		UnifiedExternalReturnObject<String> currStatusRetObj = getDASDVolumeStatus(sysName, volID);

		if (currStatusRetObj.getRC() != GENERAL_RC_OK) {
			retObject.setReturnCode(currStatusRetObj.getRC(), currStatusRetObj.getRS());
			retObject.setReturnData(false);
			return retObject;
		}

		final String currStatus = currStatusRetObj.getReturnData();

		// A row that exists but has a NULL status is also reported as RC 4 with false, and no
		// update is attempted.
		if (currStatus == null) {
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			retObject.setReturnData(false);
			return retObject;
		}

		try {

			// Writes only when the status changes, and equals is case sensitive, so "free" and
			// "Free" count as different. An unchanged status returns RC 0 and true without
			// touching Volume_Update_User or the timestamp. The read and the write are separate
			// statements.
			if (!currStatus.equals(newStatus)) {

				final String updateSQL = "UPDATE VM_DASD_Volume_Table" + " SET " + " Volume_Status = ?," + "Volume_Update_User = ?," + "Volume_Update_TimeStamp =NOW() " + " WHERE Volume_ID = ?";

				List<Object> parmList = new ArrayList<Object>();
				parmList.add(newStatus);
				parmList.add(requestor);
				parmList.add(volumeID);

				final int updRes = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

				if (updRes > 0) {
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(true);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
					retObject.setReturnData(false);
				}

			} else {

				// the new status is the same as the old status

				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);

			}
		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * update DASD volume status by ID
	 * 
	 * @param volID
	 * @param newStatus
	 * @param requestor
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> updateDASDVolumeStatusByID(String volID, String newStatus,
			String requestor) {

		// Writes the status with no prior read and uses volID exactly as given, without the
		// sysName prefix. Because the test is updRes >= 0, a call that matches no row still
		// returns RC 0 and true. Only a negative count from executeGeneralUpdate gives RC 4.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		try {

			final String updateSQL = "UPDATE VM_DASD_Volume_Table" + " SET " + " Volume_Status = ?," + "Volume_Update_User = ?," + "Volume_Update_TimeStamp =NOW() " + " WHERE Volume_ID = ?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(newStatus);
			parmList.add(requestor);
			parmList.add(volID);

			final int updRes = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (updRes >= 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(false);
			}

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * update the device type, size, and status of a volume
	 * 
	 * @param volumeID
	 * @param newStatus
	 * @param newDeviceType
	 * @param newSize
	 * @param requestor
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> updateDASDVolumeDirectoryManagerDevice(String volumeID,
			String newStatus, String newDeviceType, int newSize, String requestor) {

		// Sets status, Volume_Devtype and Volume_Size in one statement, so the three change
		// together for the given Volume_ID. Zero rows gives RC 4 with reason GENERAL_RS_UPDATE,
		// and an exception gives RC 8 with the same reason.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		try {

			final String updateSQL = "UPDATE VM_DASD_Volume_Table" + " SET " + " Volume_Status = ?," + "Volume_Devtype = ?," + "Volume_Size = ?," + "Volume_Update_User = ?," + "Volume_Update_TimeStamp =NOW() " + " WHERE Volume_ID = ?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(newStatus);
			parmList.add(newDeviceType);
			parmList.add(newSize);
			parmList.add(requestor);
			parmList.add(volumeID);

			final int updRes = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (updRes > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * updateDASDVolumeLocker
	 * 
	 * @param tmpVolSYS
	 * @param tmpVolRDEV
	 * @param locker
	 * @param modifyUser
	 * @return int
	 */
	public UnifiedExternalReturnObject<Integer> updateDASDVolumeLocker(String tmpVolSYS, String tmpVolRDEV,
			String locker, String modifyUser) {
		// Builds the Volume_ID from system and device address, so "S01" and "0A10" give
		// "S01.0A10". The data is the changed row count: positive with RC 0, zero with RC 4, and
		// -1 with RC 8 when an exception is caught.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		final String volID = tmpVolSYS + "." + tmpVolRDEV;

		try {
			final String updateSQL = "UPDATE VM_DASD_Volume_Table" + " SET Volume_Locker= ?," + "Volume_Update_User= ?," + "Volume_Update_TimeStamp=NOW() " + " WHERE Volume_ID=? ";

			final List<Object> parmList = new ArrayList<Object>();
			parmList.add(locker);
			parmList.add(modifyUser);
			parmList.add(volID);

			final int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(result);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(result);
			}
		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(-1);
		}
		return retObject;
	}

	/**
	 * updateDASDVolumeIan
	 * 
	 * @param tmpVolSYS
	 * @param tmpVolRDEV
	 * @param ian
	 * @param updateUser
	 */
	public UnifiedExternalReturnObject<Boolean> updateDASDVolumeIAN(String tmpVolSYS, String tmpVolRDEV, String ian,
			String updateUser) {
		// Uses the same ID rule as updateDASDVolumeLocker, but reports a Boolean that is true only
		// when at least one row was changed.
		final String volID = tmpVolSYS + "." + tmpVolRDEV;
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			final String updateSQL = "UPDATE VM_DASD_Volume_Table SET Volume_Ian = ?," + "Volume_Update_User = ?," + "Volume_Update_TimeStamp =NOW()" + " WHERE Volume_ID =?";

			final List<Object> parmList = new ArrayList<Object>();
			parmList.add(ian);
			parmList.add(updateUser);
			parmList.add(volID);

			final int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * updateDASDVolumeName
	 * 
	 * @param volID
	 * @param name
	 * @param modifyUser
	 * @return int
	 */
	public UnifiedExternalReturnObject<Integer> updateDASDVolumeName(String volID, String name, String modifyUser) {
		// Changes only Volume_VOLSER and leaves Volume_ID alone. Lookups by ID keep working after
		// a rename, while lookups by system and VOLSER must use the new name. Returns the row
		// count, or -1 on an exception.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		try {
			final String updateSQL = "UPDATE VM_DASD_Volume_Table" + " SET " + "Volume_VOLSER=?," + "Volume_Update_User=?," + "Volume_Update_TimeStamp=NOW() " + " WHERE Volume_ID=? ";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(name);
			parmList.add(modifyUser);
			parmList.add(volID);

			final int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(result);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(result);
			}
		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(-1);
		}
		return retObject;
	}

	/**
	 * updateDASDVolumeInconsist
	 * 
	 * @param volumeID
	 * @param modifyUser
	 */
	public UnifiedExternalReturnObject<Boolean> updateDASDVolumeInconsist(String volumeID, String modifyUser) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		List<Object> parmList = new ArrayList<Object>();

		// Parameter order follows the SET clause: WAVENumbersDC.ONE goes to Volume_Inconsist,
		// WAVENumbersDC.ZERO to Volume_Online, then the user and the ID. volumeID is used exactly
		// as given, with no sysName prefix.
		parmList.add(WAVENumbersDC.ONE);
		parmList.add(WAVENumbersDC.ZERO);
		parmList.add(modifyUser);
		parmList.add(volumeID);
		try {
			final String updateSQL = "UPDATE VM_DASD_Volume_Table" + " SET " + " Volume_Inconsist = ?," + "Volume_Online = ?," + "Volume_Update_User = ?," + "Volume_Update_TimeStamp = NOW() " + " WHERE Volume_ID = ?";

			final int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);

			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}

		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * updateDASDVolumeOnline
	 * 
	 * @param volumeID
	 * @param online
	 * @param modifyUser
	 * @return boolean
	 */
	public UnifiedExternalReturnObject<Boolean> updateDASDVolumeOnline(String volumeID, Integer online,
			String modifyUser) {
		List<Object> parmList = new ArrayList<Object>();

		// online is bound as given, including a null Integer. The order matches the three
		// placeholders of the statement below.
		parmList.add(online);
		parmList.add(modifyUser);
		parmList.add(volumeID);

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			final String updateSQL = "UPDATE VM_DASD_Volume_Table" + " SET " + " Volume_Online = ?," + "Volume_Update_User = ?," + "Volume_Update_TimeStamp = NOW() " + " WHERE Volume_ID = ?";

			final int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {

				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(true);
			} else {

				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/**
	 * update the DASD volume details without checking to see what is there
	 * currently
	 * 
	 * @param sysName
	 * @param volRDEV
	 * @param type
	 * @param vmType
	 * @param volser
	 * @param size
	 * @param vmSize
	 * @param isOnline
	 * @param isInconsistant
	 * @param status
	 * @param requestor
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> updateDASDVolumeDetailsNoCheck(String sysName, String volRDEV,
			String type, String vmType, String volser, int size, int vmSize, int isOnline, int isInconsistant,
			String status, String requestor) {

		// The ID is always built from sysName and volRDEV, so callers pass the bare device address
		// here.
		final String volID = sysName + "." + volRDEV;

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		try {

			// Strings are trimmed, so padded input such as " X1 " is stored as "X1". The int
			// values are passed through unchanged.
			String newDevType = type;

			if (newDevType != null)
				newDevType = newDevType.trim();

			String newVMDevType = vmType;

			if (newVMDevType != null)
				newVMDevType = newVMDevType.trim();

			String newVOLSER = volser;

			if (newVOLSER != null)
				newVOLSER = newVOLSER.trim();

			int newSize = size;

			int newVMsize = vmSize;
			int newOnline = isOnline;
			int newInconsist = isInconsistant;

			String newStatus = status;

			if (newStatus != null)
				newStatus = newStatus.trim();

			// Null defaults differ by column. A null device type is stored as the four-letter text
			// "null", not SQL NULL, and a null VOLSER becomes "N/A". A null VM device type is
			// bound as null, and the status line below leaves a null status null.
			if (newDevType == null)
				newDevType = "null";

			if (newVOLSER == null)
				newVOLSER = "N/A";

			if (newStatus == null)
				newStatus = status;

			List<Object> parmList = new ArrayList<Object>();

			// No read comes before this write, so every listed column is overwritten. The ten
			// values added below must stay in the order of the nine SET placeholders followed by
			// the WHERE placeholder.
			String updateSQL = "UPDATE VM_DASD_Volume_Table" + " SET"
					+ " Volume_Devtype= ?,"
					+ "Volume_VM_Devtype= ?,"
					+ "Volume_VOLSER= ?,"
					+ "Volume_Size= ?,"
					+ "Volume_VM_Size= ?,"
					+ "Volume_Online= ?,"
					+ "Volume_Inconsist= ?,"
					+ "Volume_Status= ?,"
					+ "Volume_Update_User= ?,"
					+ "Volume_Update_TimeStamp= NOW() " + " WHERE Volume_ID= ? ";

			parmList.add(newDevType);
			parmList.add(newVMDevType);
			parmList.add(newVOLSER);
			parmList.add(newSize);
			parmList.add(newVMsize);
			parmList.add(newOnline);
			parmList.add(newInconsist);
			parmList.add(newStatus);
			parmList.add(requestor);
			parmList.add(volID);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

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
	 * Inserts one row per device address in newDASDVolsList, taking each column value from the
	 * maps keyed by that address, and sends the rows as multi-row INSERT IGNORE statements of at
	 * most 4000 rows. INSERT IGNORE skips rows that would duplicate a unique key, so the returned
	 * counts include only new rows. On success the data is the total inserted.
	 */
	public UnifiedExternalReturnObject<Integer> insertGroupOfDASDVols(List<String> newDASDVolsList,
			HashMap<String, Integer> dasdVolumeSourceMap, HashMap<String, String> dasdVolDMTypeMap,
			HashMap<String, String> dasdVolVMTypeMap, HashMap<String, String> dasdVolDMSizeMap,
			HashMap<String, String> dasdVolVMSizeMap, HashMap<String, String> dasdVolOwnerMap,
			HashMap<String, String> dasdVolVolserMap, String sysName, String createUser) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		final int capacity = 1000000;
		// With 12 placeholders per row, a full batch carries 48,000 parameters. For example, 9,500
		// addresses are sent as batches of 4000, 4000 and 1500.
		final int MAX_FOR_INSERT = 4000;
		int num_inserted = 0;

		final StringBuffer insertSQL = new StringBuffer(capacity);
		final String insertSQLHeader = "INSERT IGNORE INTO VM_DASD_Volume_Table(Volume_ID,Volume_VOLSER,Volume_Sysname,Volume_Devtype,Volume_VM_Devtype,Volume_Rdev,Volume_Size,Volume_VM_Size,Volume_Status,Volume_Online,Volume_Created_User,Volume_Created_TimeStamp,Volume_Update_User,Volume_Update_TimeStamp) " + " VALUES ";
		final String insertValues = "(?,?,?,?,?,?,?,?,?,?,?,NOW(),?,NOW())";
		int InsertResult;

		final List<Object> parmList = new ArrayList<Object>();
		insertSQL.append(insertSQLHeader);
		// A null newDASDVolsList throws NullPointerException here, outside any try block.
		Iterator<String> volsToAddI = newDASDVolsList.iterator();
		boolean volAdd = false;
		int volsAdded = 0;

		String tmpDASDVolumeRDEV;

		while (volsToAddI.hasNext()) {

			int tmpSize;
			int tmpVMsize;
			String tmpVOLSER;
			tmpDASDVolumeRDEV = volsToAddI.next();

			// source code of the volume, keyed by its real device address
			final int tmpSource = dasdVolumeSourceMap.get(tmpDASDVolumeRDEV).intValue();

			// Every address must have an entry in dasdVolumeSourceMap, because intValue() on a
			// missing entry throws NullPointerException. A missing size becomes -1, and a present
			// size must parse as an int, or NumberFormatException is thrown. None of this sits
			// inside a try, so these exceptions reach the caller.
			final String tmpSizeString = dasdVolDMSizeMap.get(tmpDASDVolumeRDEV);

			if (tmpSizeString != null) {
				tmpSize = Integer.parseInt(tmpSizeString);
			} else {
				tmpSize = -1;
			}

			final String tmpVMsizeString = dasdVolVMSizeMap.get(tmpDASDVolumeRDEV);

			if (tmpVMsizeString != null) {
				tmpVMsize = Integer.parseInt(tmpVMsizeString);
			} else {
				tmpVMsize = -1;
			}

			// Missing values fall back to defaults: VOLSER "N/A", and the empty string for the
			// owner and for both device types.
			String tmpVOLSERString = dasdVolVolserMap.get(tmpDASDVolumeRDEV);

			if (tmpVOLSERString != null) {
				tmpVOLSER = tmpVOLSERString;
			} else {
				tmpVOLSER = "N/A";
			}

			String tmpOwner = dasdVolOwnerMap.get(tmpDASDVolumeRDEV);

			if (tmpOwner == null) {
				tmpOwner = "";
			}

			String tmpType;
			String tmpTypeString = dasdVolDMTypeMap.get(tmpDASDVolumeRDEV);

			if (tmpTypeString != null) {
				tmpType = tmpTypeString;
			} else {
				tmpType = "";
			}

			String tmpVMType;
			String tmpVMTypeString = dasdVolVMTypeMap.get(tmpDASDVolumeRDEV);

			if (tmpVMTypeString != null) {
				tmpVMType = tmpVMTypeString;
			} else {
				tmpVMType = "";
			}

			// Status and online flag come from the source code and the owner. Sources 6 and 2
			// start as "Defined" and "Enabled", become "SYS", "User" or "Free" for owner OWNED,
			// USER or FREE, and get online "1". Source 4 gives "Defined" and "0", and any other
			// source keeps "" and "0". For example, source 2 with no owner entry gives "Enabled"
			// and "1".
			String tmpStatusIn = "";
			String tmpOnlineIn = "0";

			if (tmpSource == 6) {
				tmpStatusIn = "Defined";

				if (tmpOwner.equals("OWNED")) {
					tmpStatusIn = "SYS";
				} else if (tmpOwner.equals("USER")) {
					tmpStatusIn = "User";
				} else if (tmpOwner.equals("FREE")) {
					tmpStatusIn = "Free";
				}

				tmpOnlineIn = "1";

			} else if (tmpSource == 4) {
				tmpStatusIn = "Defined";
				tmpOnlineIn = "0";
			} else if (tmpSource == 2) {
				tmpStatusIn = "Enabled";

				if (tmpOwner.equals("OWNED")) {
					tmpStatusIn = "SYS";
				} else if (tmpOwner.equals("USER")) {
					tmpStatusIn = "User";
				} else if (tmpOwner.equals("FREE")) {
					tmpStatusIn = "Free";
				}

				tmpOnlineIn = "1";
			}

			// A comma goes before every row except the first of the current batch, and volAdd is
			// reset whenever a new batch starts.
			if (volAdd)
				insertSQL.append(",");

			volAdd = true;
			insertSQL.append(insertValues);

			// These 12 values must line up with the 12 placeholders of insertValues: ID
			// sysName.rdev, VOLSER, system, both device types, address, both sizes, status, online
			// flag, then createUser twice for the created and updated user.
			parmList.add(sysName + "." + tmpDASDVolumeRDEV);
			parmList.add(tmpVOLSER);
			parmList.add(sysName);
			parmList.add(tmpType);
			parmList.add(tmpVMType);
			parmList.add(tmpDASDVolumeRDEV);
			parmList.add(tmpSize);
			parmList.add(tmpVMsize);
			parmList.add(tmpStatusIn);
			parmList.add(tmpOnlineIn);
			parmList.add(createUser);
			parmList.add(createUser);

			volsAdded++;

			// When 4000 rows are queued the statement is sent. The buffer is then refilled with
			// only the header, and the parameter list is cleared for the next batch.
			if (volsAdded == MAX_FOR_INSERT) {

				// complete the insert statement once the batch is full
				// and reset our counters
				insertSQL.append(";");

				try {
					WAVEDebug.debugMsg("SQL", "DASD Vols insert SQL is: " + insertSQL, WAVEDebug.DEBUG_LVL_RESULT);
					// A fresh return object is made before each send, so an exception here returns
					// RC 8 with no data set. A count of zero or less ends the method with RC 4 and
					// that count. Batches already sent are not undone by this method.
					retObject = new UnifiedExternalReturnObject<Integer>();
					InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL.toString(), parmList);

					if (InsertResult > 0) {

						// that's ok, increment everything and move on

						// can't check number affected as duplicates eliminated
						// only new ones
					} else {

						retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
						retObject.setReturnData(InsertResult);
						return retObject;
					}
				} catch (Exception e) {
					WAVEDebug.debugMsg(e);
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
					return retObject;
				}

				// reset the counters and lists
				num_inserted += InsertResult;
				// The running total includes only batches that returned a positive count, since
				// any other outcome has already returned.
				insertSQL.delete(0, insertSQL.length());
				insertSQL.append(insertSQLHeader);
				parmList.clear();
				volAdd = false;
				volsAdded = 0;

			} // end if: hit max for insert

		} // end iterating over all add DASD vols

		// This sends the final partial batch. When the list is empty, or its size is an exact
		// multiple of 4000, this block is skipped, and OK is returned with the count of rows
		// inserted by the full batches.
		if (volsAdded > 0) {

			insertSQL.append(";");

			try {
				WAVEDebug.debugMsg("SQL", "DASD Vols insert SQL is: " + insertSQL, WAVEDebug.DEBUG_LVL_RESULT);
				retObject = new UnifiedExternalReturnObject<Integer>();
				InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL.toString(), parmList);

				// A positive final count returns the sum of all batches. A zero final count, as
				// when every row in the last batch already exists, returns RC 4 with -1 even if
				// earlier batches inserted rows. An exception here leaves the data unset.
				if (InsertResult > 0) {
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					// can't check number affected as duplicates eliminated
					// only new ones
					retObject.setReturnData(num_inserted + InsertResult);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
					retObject.setReturnData(-1);
				}
			} catch (Exception e) {
				WAVEDebug.debugMsg(e);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			}
		} else {
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(num_inserted);
		}
		return retObject;
	}

	/**
	 * Inserts a single row with a plain INSERT, not INSERT IGNORE, and stores volID as given with
	 * no sysName prefix. Volume_Devtype and Volume_Size are not in the column list. Volume_Locker
	 * and Volume_Ian are set to empty strings, and attribute goes into EDEV_Device_Attributes.
	 */
	public UnifiedExternalReturnObject<Integer> addDASDvolume(String volID, String volser, String sysName,
			String devVMType, String rdev, Integer vmSize, String status, Integer online, Boolean Inconsist,
			String attribute, String creUser) {

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		List<Object> parmList = new ArrayList<Object>();

		final String insertSQL = "INSERT INTO VM_DASD_Volume_Table (Volume_ID,Volume_VOLSER,Volume_Sysname,Volume_VM_Devtype,Volume_Rdev,Volume_VM_Size,Volume_Status,Volume_Online,Volume_Inconsist,Volume_Created_User,Volume_Created_TimeStamp,Volume_Update_User,Volume_Update_TimeStamp,Volume_Locker,Volume_Ian,EDEV_Device_Attributes)" + " VALUES  (?,?,?,?,?,?,?,?,?,?,NOW(),?,NOW(),?,?,?) ";

		// Fourteen values fill fourteen placeholders, since the two NOW() columns take none.
		// creUser fills both the created user and the updated user.
		parmList.add(volID);
		parmList.add(volser);
		parmList.add(sysName);
		parmList.add(devVMType);
		parmList.add(rdev);
		parmList.add(vmSize);
		parmList.add(status);
		parmList.add(online);
		parmList.add(Inconsist);
		parmList.add(creUser);
		parmList.add(creUser);
		parmList.add("");
		parmList.add("");
		parmList.add(attribute);

		try {
			// Unlike the other writes, this one passes an extra true argument to
			// executeGeneralUpdate. A negative result gives RC 8 and any other result gives RC 0,
			// both with reason GENERAL_RS_INSERT, and the raw result becomes the data. An
			// exception leaves null data.
			final int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList, true);
			if (res < 0) {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			} else {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_INSERT);
			}
			retObject.setReturnData(res);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			retObject.setReturnData(null);
		}

		return retObject;

	}

	/**
	 * update multiple DASD vols to be inconsistent
	 * 
	 * @param newDASDInconsistList
	 * @param sysName
	 * @param modifyUser
	 * @return
	 */
	public UnifiedExternalReturnObject<Integer> updateGroupOfDASDInconsist(List<String> newDASDInconsistList,
			String sysName, String modifyUser) {
		// Marks many volumes inconsistent and offline with one UPDATE per batch of at most 4000
		// IDs joined by OR. For ["0A10","0A11"] and sysName "S01", the statement ends "WHERE
		// Volume_ID= ? OR Volume_ID= ?;" with parameters ONE, ZERO, the user, "S01.0A10" and
		// "S01.0A11". An empty list sends nothing and returns RC 0 with 0.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		final int capacity = 1000000;
		final int MAX_FOR_INSERT = 4000;

		int num_inserted = 0;

		final StringBuffer insertSQL = new StringBuffer(capacity);
		final String insertSQLHeader = "UPDATE VM_DASD_Volume_Table" + " SET " + " Volume_Inconsist = ?," + "Volume_Online = ?," + "Volume_Update_User = ?," + "Volume_Update_TimeStamp = NOW() " + " WHERE ";

		int InsertResult;

		final List<Object> parmList = new ArrayList<Object>();
		insertSQL.append(insertSQLHeader);

		// These three SET values must come first in every batch's parameter list. They are added
		// again after each clear so the positional order stays valid.
		parmList.add(WAVENumbersDC.ONE);
		parmList.add(WAVENumbersDC.ZERO);
		parmList.add(modifyUser);

		boolean foundVolInconsist = false;
		int dasdCnt = 0;

		Iterator<String> newDASDInconsistI = newDASDInconsistList.iterator();

		while (newDASDInconsistI.hasNext()) {

			String tmpDASDVolumeName = newDASDInconsistI.next();

			if (foundVolInconsist) {
				insertSQL.append(" OR ");
			}

			foundVolInconsist = true;
			insertSQL.append("Volume_ID= ?");
			parmList.add(sysName + "." + tmpDASDVolumeName);
			++dasdCnt;

			// A full batch is sent at once. A count of zero or less returns RC 4 with that count,
			// and an exception returns RC 8 with no data; neither outcome undoes earlier batches.
			if (dasdCnt == MAX_FOR_INSERT) {

				insertSQL.append(";");

				try {
					WAVEDebug.debugMsg("SQL", "DASD Inconsistent insert SQL is: " + insertSQL, WAVEDebug.DEBUG_LVL_RESULT);
					retObject = new UnifiedExternalReturnObject<Integer>();
					InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL.toString(), parmList);

					if (InsertResult > 0) {

						// batch updated, continue with the next one
					} else {

						retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
						retObject.setReturnData(InsertResult);
						return retObject;
					}
				} catch (Exception e) {
					WAVEDebug.debugMsg(e);
					retObject = new UnifiedExternalReturnObject<Integer>();
					retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
					return retObject;
				}

				// reset the counters and lists
				num_inserted += InsertResult;
				// The buffer is reset to a header that ends in WHERE, and the flag is cleared, so
				// the next ID starts without a leading OR.
				insertSQL.delete(0, insertSQL.length());
				insertSQL.append(insertSQLHeader);
				parmList.clear();
				parmList.add(WAVENumbersDC.ONE);
				parmList.add(WAVENumbersDC.ZERO);
				parmList.add(modifyUser);

				dasdCnt = 0;
				foundVolInconsist = false;

			}

		}

		if (dasdCnt > 0) {

			insertSQL.append(";");

			try {
				WAVEDebug.debugMsg("SQL", "DASD Inconsistent insert SQL is: " + insertSQL, WAVEDebug.DEBUG_LVL_RESULT);
				retObject = new UnifiedExternalReturnObject<Integer>();
				InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL.toString(), parmList);

				// The final count is added to the total from the full batches. A zero count here
				// returns RC 4 with 0, whereas insertGroupOfDASDVols returns -1 in the same case.
				if (InsertResult > 0) {

					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					num_inserted += InsertResult;
					retObject.setReturnData(num_inserted);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
					retObject.setReturnData(InsertResult);
				}
			} catch (Exception e) {
				WAVEDebug.debugMsg(e);
				// An exception in the final batch returns RC 8 with no data, because the return
				// object was replaced just before the send.
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			}
		} else {
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(num_inserted);
		}
		return retObject;
	}

	/**
	 * Sets the VM device type and the EDEV attributes of the volume sysName.rdev. A non-null
	 * attribute makes the row appear in getAllEDEVVolumes, and a null one removes it. The data is
	 * the changed row count: 0 with RC 4 when nothing matched, and -1 with RC 8 on an exception.
	 */
	public UnifiedExternalReturnObject<Integer> updateEDEVdetails(String tmpVolSYS, String tmpVolRDEV, String devType,
			String attribute, String modifyUser) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		final String volID = tmpVolSYS + "." + tmpVolRDEV;

		try {

			final String updateSQL = "UPDATE VM_DASD_Volume_Table" + " SET Volume_VM_Devtype=?," + "EDEV_Device_Attributes=?," + "Volume_Update_User=?," + "Volume_Update_TimeStamp=NOW() " + " WHERE Volume_ID=? ";

			final List<Object> parmList = new ArrayList<Object>();
			parmList.add(devType);
			parmList.add(attribute);
			parmList.add(modifyUser);
			parmList.add(volID);

			final int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (result > 0) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(result);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
				retObject.setReturnData(result);
			}
		} catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(-1);
		}
		return retObject;
	}

}
