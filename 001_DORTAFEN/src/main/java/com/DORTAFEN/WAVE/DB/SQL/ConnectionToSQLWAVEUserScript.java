/*
 * Wraps reads and writes on the user script table behind one lazily created singleton, passing SQL
 * text and an ordered parameter list to the shared connectionToSQL helper. Queries copy result
 * rows into maps keyed by column name. Updates, deletes and the insert turn the helper's
 * affected-row count into a Boolean, or an Integer for the lock. Every method reports through a
 * UnifiedExternalReturnObject carrying a return code (OK, warning or error) and a reason code
 * naming the operation kind; all but the lock leave the data null or false when not OK. Query
 * methods catch any Exception and then pass the result set to the helper's close call.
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

@Copyright(value = "Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014, 2016, "
		+ " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public final class ConnectionToSQLWAVEUserScript {

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private ConnectionToSQLWAVEUserScript() {
		// Touches the helper's singleton so it exists before any method here uses it; the returned
		// object is not kept.
		connectionToSQL.getInstance();
	}

	/**
	 * Volatile so a thread that sees a non-null value in the unlocked check also sees a fully
	 * constructed object, which double-checked locking needs.
	 */
	private static volatile ConnectionToSQLWAVEUserScript me = null;

	/* General Return Code, Use this instead of boolean/result set */
	protected static final int GENERAL_RS_SELECT = 0;
	/**
	 * Reason codes go second to setReturnCode and tell which operation gave a warning. Failed
	 * updates carry 8, failed deletes by file name 12 and the failed insert 4, while every query
	 * outcome carries 0, the same value as GENERAL_RS_OK.
	 */
	protected static final int GENERAL_RS_INSERT = 4;
	protected static final int GENERAL_RS_UPDATE = 8;
	protected static final int GENERAL_RS_DELETE = 12;

	protected static final int GENERAL_RS_OK = 0;

	/* General databases Return Code */
	protected static final int GENERAL_RC_OK = 0;
	/**
	 * Return codes rise with severity: 4 when the statement ran but found or changed nothing
	 * usable, 8 when a query threw.
	 */
	protected static final int GENERAL_RC_WARNING = 4;
	protected static final int GENERAL_RC_ERROR = 8;

	public static ConnectionToSQLWAVEUserScript getInstance() {
		/* Double check locking */
		if (me == null) {
			// The outer check skips locking once the instance is set; the inner check stops a
			// thread that waited on the lock from building a second instance.
			synchronized (ConnectionToSQLWAVEUserScript.class) {
				if (me == null) {
					me = new ConnectionToSQLWAVEUserScript();
				}
			}
		}
		// Every caller gets the same object, so these methods share no per-call state beyond their
		// locals.
		return me;
	}

	/*
	 * Return all of Scripts Object which created by user, or share with user
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllUserScriptsForUser(String userName) {
		// All Preparation
		List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
		// The select order fixes the column indexes 1 to 12 read below, so adding or reordering a
		// column here means changing every getString and getBoolean index.
		String selectSQL = "SELECT User_Script_Name,User_Script_File_Name,User_Script_Description,User_Script_Category,"
				+ "User_Script_Is_Global,User_Script_Created_By,User_Script_Created_On,User_Script_Updated_By,"
				+ "User_Script_Updated_On,User_Script_Locker,User_Script_Ian,User_Script_Sync FROM WAVE_User_Script_Table WHERE "
				+ "User_Script_Created_By = ? || User_Script_Is_Global = ?";
		// The list order must match the placeholder order: creator first, then the global flag.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(userName);
		// The global flag is compared with the string "1", the same form updateWAVEUserScript
		// stores.
		parmList.add("1");

		// Start Real
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		// Declared outside the try so the close call after the catch can reach it; it stays null
		// if the query throws.
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// A null result set is a warning, while a non-null set with no rows gives OK with an
			// empty list.
			if (result != null) {
				/* Everything Is OK */
				while (result.next()) {
					// Metadata is read only to size each row's map.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// Capacity of column count plus one with load factor 1 lets all entries fit
					// without a resize: 12 columns gives 13, HashMap rounds that to a 16-slot
					// table, and resizing starts only past 16 entries.
					HashMap<String, Object> tmpMap = new HashMap<String, Object>(columnsNumber + 1, (float) 1);
					tmpMap.put("User_Script_Name", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("User_Script_File_Name", connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("User_Script_Description", connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("User_Script_Category", connectionToSQL.getStringIntern(result.getString(4)));
					// The flag is read as a boolean and stored as the text "true" or "false", so
					// callers see that form even though writes store "1"/"0" or 1/0.
					tmpMap.put("User_Script_Is_Global", Boolean.toString(result.getBoolean(5)));
					tmpMap.put("User_Script_Created_By", connectionToSQL.getStringIntern(result.getString(6)));
					tmpMap.put("User_Script_Created_On", connectionToSQL.getStringIntern(result.getString(7)));
					tmpMap.put("User_Script_Updated_By", connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("User_Script_Updated_On", connectionToSQL.getStringIntern(result.getString(9)));
					tmpMap.put("User_Script_Locker", connectionToSQL.getStringIntern(result.getString(10)));
					tmpMap.put("User_Script_Ian", connectionToSQL.getStringIntern(result.getString(11)));
					tmpMap.put("User_Script_Sync", connectionToSQL.getStringIntern(result.getString(12)));
					retBuf.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retBuf);
			} else {
				/* Warning code */
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// Runs after success and after a caught exception alike, including when result is still
		// null.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/*
	 * Return a map of created by/on and modified by/on for script Map Keys :
	 * User_Script_Created_On,User_Script_Created_By,User_Script_Updated_By,
	 * User_Script_Updated_On
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getCreatedByModifiedByForScript(String fileName) {
		// All Preparation
		String selectSQL = "SELECT User_Script_Created_On,User_Script_Created_By,"
				+ "User_Script_Updated_By,User_Script_Updated_On FROM WAVE_User_Script_Table WHERE "
				+ "User_Script_File_Name = ?";
		// One placeholder, bound to the file name.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(fileName);

		// Start Real
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// Only the first row is read; more rows sharing the file name are ignored, and no row
			// gives a warning with null data.
			if (result != null && result.next()) {
				/* Everything Is OK */
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				HashMap<String, Object> retBuf = new HashMap<String, Object>(columnsNumber + 1, (float) 1);
				// This select lists Created_On before Created_By, the reverse of the other
				// queries, so index 1 is the creation time here.
				retBuf.put("User_Script_Created_On", connectionToSQL.getStringIntern(result.getString(1)));
				retBuf.put("User_Script_Created_By", connectionToSQL.getStringIntern(result.getString(2)));
				retBuf.put("User_Script_Updated_By", connectionToSQL.getStringIntern(result.getString(3)));
				retBuf.put("User_Script_Updated_On", connectionToSQL.getStringIntern(result.getString(4)));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retBuf);
			} else {
				/* Warning code */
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
	
	/*
	 * Return the Map of all properties for a user script as HashMap<key:columnName,value:Row data for the column>
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllPropertiesForUserScript(String scriptFileName) {
		// All Preparation
		String selectSQL = "SELECT User_Script_Name,User_Script_File_Name,User_Script_Description,User_Script_Category,"
		+ "User_Script_Is_Global,User_Script_Created_By,User_Script_Created_On,User_Script_Updated_By,"
		+ "User_Script_Updated_On,User_Script_Locker,User_Script_Ian,User_Script_Sync FROM WAVE_User_Script_Table WHERE "
		+ "User_Script_File_Name = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(scriptFileName);
		
		/* Start Real */
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null) {
				/* Everything Is OK */
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				HashMap<String, Object> retBuf = new HashMap<String, Object>(columnsNumber + 1, (float) 1);
				if (result.next()) {
					retBuf.put("User_Script_Name", connectionToSQL.getStringIntern(result.getString(1)));
					retBuf.put("User_Script_File_Name", connectionToSQL.getStringIntern(result.getString(2)));
					retBuf.put("User_Script_Description", connectionToSQL.getStringIntern(result.getString(3)));
					retBuf.put("User_Script_Category", connectionToSQL.getStringIntern(result.getString(4)));
					// Same "true"/"false" text form for the global flag as in
					// getAllUserScriptsForUser.
					retBuf.put("User_Script_Is_Global", Boolean.toString(result.getBoolean(5)));
					retBuf.put("User_Script_Created_By", connectionToSQL.getStringIntern(result.getString(6)));
					retBuf.put("User_Script_Created_On", connectionToSQL.getStringIntern(result.getString(7)));
					retBuf.put("User_Script_Updated_By", connectionToSQL.getStringIntern(result.getString(8)));
					retBuf.put("User_Script_Updated_On", connectionToSQL.getStringIntern(result.getString(9)));
					retBuf.put("User_Script_Locker", connectionToSQL.getStringIntern(result.getString(10)));
					retBuf.put("User_Script_Ian", connectionToSQL.getStringIntern(result.getString(11)));
					retBuf.put("User_Script_Sync", connectionToSQL.getStringIntern(result.getString(12)));
					
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(retBuf);
				} else {
					// A missing row and a null result set both end here as code 4 with null data.
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
					retObject.setReturnData(null);
				}
			} else {
				/* Warning code */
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
	
	/*
	 * Update the sync column of a script
	 */
	public UnifiedExternalReturnObject<Boolean> updateWAVEUserScriptSync(String scriptFileName, String syncString) {
		// All Preparation
		String updateSQL = "UPDATE WAVE_User_Script_Table SET User_Script_Sync = ? WHERE User_Script_File_Name = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(syncString);
		parmList.add(scriptFileName);
		// Start Real
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		// Any positive count means OK with true; zero or a negative count gives a warning with
		// reason 8 and false. Nothing is caught here, so an unchecked exception from the helper
		// reaches the caller.
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if (res > 0) {
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}
	
	/*
	 * update script category, description and global flag in Script table
	 */
	public UnifiedExternalReturnObject<Boolean> updateWAVEUserScript(String scriptFileName, String scriptCategory, String scriptDescription, boolean isGlobal,
			String modifyingUser) {
		// All Preparation
		String updateSQL = "UPDATE WAVE_User_Script_Table SET "
				+ "User_Script_Category = ?,User_Script_Description = ?,User_Script_Updated_By= ?,User_Script_Is_Global = ?,User_Script_Updated_On = NOW() "
				+ "WHERE User_Script_File_Name = ?"; 
		// Order follows the SET list, with the file name last for the WHERE; Updated_On is filled
		// by NOW() in SQL, not from this list.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(scriptCategory);
		parmList.add(scriptDescription);
		parmList.add(modifyingUser);
		if (isGlobal){
			// The flag is stored as the string "1" or "0".
			parmList.add("1");
		} else parmList.add("0");
		parmList.add(scriptFileName);
		// Start Real	
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		if (res > 0) {
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}

		return retObject;
	}
	
	/*
	 * remove a script from script table by script name
	 */
	public UnifiedExternalReturnObject<Boolean> removeWAVEUserScriptByName(String scriptName) {
		// All Preparation
		String updateSQL = "Delete from WAVE_User_Script_Table WHERE User_Script_Name = ?";
		// Matches by display name rather than file name, so every row with that name is deleted.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(scriptName);
		// Start Real
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		// A count of zero is success here, so removing a name that matches no row still returns OK
		// with true; only a negative count gives a warning, and it carries the update reason 8
		// rather than 12.
		if (res >= 0) {
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/*
	 * Check if a userScript exists by a given file name
	 */
	public UnifiedExternalReturnObject<Boolean> isScriptExistByName(String scriptFileName) {
		// COUNT reads how many rows share the file name.
		String selectSQL = "SELECT COUNT(User_Script_File_Name) from WAVE_User_Script_Table WHERE User_Script_File_Name = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(scriptFileName);
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null && result.next()) {
				/* Everything Is OK */
				int cnt = result.getInt(1);
				// Any count above zero means the script exists, so two rows with the same file
				// name give 2 and still true.
				if (cnt > 0) {
					retObject.setReturnData(true);
				} else {
					retObject.setReturnData(false);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				/* Warning code */
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				// A warning also carries false, so callers must read the return code to tell a
				// missing script from a query that returned nothing.
				retObject.setReturnData(false);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(false);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/*
	 * Lock a userScript by a given fileName to a user
	 */
	public UnifiedExternalReturnObject<Integer> lockWAVEUserScript(String scriptFileName, String locker, String modifyUser) {
		// All Preparation
		String updateSQL = "UPDATE WAVE_User_Script_Table SET User_Script_Locker = ?,User_Script_Updated_By = ?,User_Script_Updated_On = NOW() "
				+ " WHERE User_Script_File_Name = ?";
		// The WHERE tests only the file name, so the update replaces whatever locker value the row
		// already holds.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(locker);
		parmList.add(modifyUser);
		parmList.add(scriptFileName);
		// Start Real
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		// The raw row count is returned in both branches: 1 after locking one row, 0 with a
		// warning and reason 8 when no file name matched.
		if (res > 0) {
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(res);
		} else {
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(res);
		}

		return retObject;
	}

	/*
	 * Set the Ian column of a userScript by a given fileName
	 */
	public UnifiedExternalReturnObject<Boolean> ianWAVEUserScript(String scriptFileName, String ian, String requestor) {
		// All Preparation
		String updateSQL = "UPDATE WAVE_User_Script_Table SET User_Script_Ian = ?,User_Script_Updated_By = ?,User_Script_Updated_On = NOW() "
				+ "WHERE User_Script_File_Name = ?";
		// Also stamps the requestor and NOW() as the last update, like the lock and the property
		// update.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(ian);
		parmList.add(requestor);
		parmList.add(scriptFileName);
		// Start Real
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		// Same outcome rule as the sync update: a positive count gives true, anything else false
		// with reason 8.
		if (res > 0) {
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/*
	 * Delete a userScript by fileName
	 */
	public UnifiedExternalReturnObject<Boolean> deleteWAVEUserScript(String fileName) {
		// All Preparation
		String updateSQL = "DELETE FROM WAVE_User_Script_Table WHERE User_Script_File_Name = ?";
		// Deletes by file name, unlike removeWAVEUserScriptByName, which matches the display name.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(fileName);
		// Start Real

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		// A zero count here is a warning with the delete reason 12, so deleting an absent file
		// name returns false.
		if (res > 0) {
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		}
		return retObject;
	}

	/*
	 * Return a map of script file name to its sync data for all scripts
	 */
	public UnifiedExternalReturnObject<HashMap<String, String>> getNFSSyncDataForAllScripts() {
		// All Preparation
		String selectSQL = "SELECT User_Script_File_Name,User_Script_Sync FROM WAVE_User_Script_Table ";
		// The select has no placeholders, so the list stays empty.
		List<Object> parmList = new ArrayList<Object>();
		// Start Real
		UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null) {
				/* Everything Is OK */
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				// Sized from the two columns, not the row count: capacity 3 becomes a 4-slot
				// table, which grows once a fifth row is added.
				HashMap<String, String> retBuf = new HashMap<String, String>(columnsNumber + 1, (float) 1);
				while (result.next()) {
					String scriptFileName = connectionToSQL.getStringIntern(result.getString(1));
					String syncData = connectionToSQL.getStringIntern(result.getString(2));
					// Keyed by file name, so a later row with the same name replaces the earlier
					// sync value.
					retBuf.put(scriptFileName, syncData);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retBuf);
			} else {
				/* Warning code */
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

	/*
	 * Return a map of script file name to its sync data for the given script
	 */
	public UnifiedExternalReturnObject<HashMap<String, String>> getNFSSyncDataForScript(String scriptFileName) {
		// All Preparation
		String selectSQL = "SELECT User_Script_File_Name,User_Script_Sync FROM WAVE_User_Script_Table WHERE "
				+ "User_Script_File_Name = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(scriptFileName);
		// Start Real
		UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			ResultSetMetaData rsmd = result.getMetaData();
			int columnsNumber = rsmd.getColumnCount();
			HashMap<String, String> retBuf = new HashMap<String, String>(columnsNumber + 1, (float) 1);
			if (result != null) {
				/* Everything Is OK */
				if (result.next()) {
					String scriptFileNameFromDB = connectionToSQL.getStringIntern(result.getString(1));
					String syncData = connectionToSQL.getStringIntern(result.getString(2));
					retBuf.put(scriptFileNameFromDB, syncData);
					retObject.setReturnData(retBuf);
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
					retObject.setReturnData(null);
				}
			} else {
				/* Warning code */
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
	 * Inserts by position without a column list, so the twelve values must follow the table's own
	 * column order: name, file name, description, category, global flag, creator, creation time,
	 * updater, update time, then the last three columns.
	 */
	public UnifiedExternalReturnObject<Boolean> addNewWAVEUserScript(String scriptName, String scriptFileName, String scriptDescription, String scriptCategory,
			String isGlobal, String createdBy, String modifiedBy) {
		// All Preparation
		String insertSQL = "INSERT INTO WAVE_User_Script_Table VALUES (?,?,?,?,?,?,NOW(),?,NOW(),?,?,?)";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(scriptName);
		parmList.add(scriptFileName);
		parmList.add(scriptDescription);
		parmList.add(scriptCategory);
		// isGlobal must not be null, since equalsIgnoreCase is called on it; any casing of "true"
		// gives the Integer 1, every other string 0.
		if (isGlobal.equalsIgnoreCase("true")) {
			parmList.add(1);
		} else {
			parmList.add(0);
		}
		parmList.add(createdBy);
		parmList.add(modifiedBy);
		// The last three columns start as empty strings for each new script.
		parmList.add("");
		parmList.add("");
		parmList.add("");
		// Start Real
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		// Any positive count means OK with true; zero or a negative count gives a warning with the
		// insert reason 4.
		int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
		if (res > 0) {
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
			retObject.setReturnData(false);
		}
		return retObject;
	}
}
