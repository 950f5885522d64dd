package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Copyright Example Corp. All Rights Reserved.") // $NON-NLS-1$
public final class ConnectionToSQLAccounts {
	/**
	 * Reason codes for the four statement kinds are spaced by 4 (0, 4, 8, 12) and are passed as
	 * the second argument of setReturnCode.
	 */
	protected static final int   GENERAL_RS_SELECT												= 0;
	protected static final int   GENERAL_RS_INSERT												= GENERAL_RS_SELECT + 4;
	protected static final int   GENERAL_RS_UPDATE												= GENERAL_RS_INSERT + 4;
	protected static final int   GENERAL_RS_DELETE												= GENERAL_RS_UPDATE + 4;

	/**
	 * GENERAL_RS_OK is 0, the same value as GENERAL_RS_SELECT, so a select reason and "no reason"
	 * cannot be told apart by number.
	 */
	protected static final int   GENERAL_RS_OK													= 0;

	/**
	 * Return codes rise with severity, 0, 4 and 8, so a caller can test "code >=
	 * GENERAL_RC_WARNING" to catch both warnings and errors.
	 */
	protected static final int   GENERAL_RC_OK													= 0;
	protected static final int   GENERAL_RC_WARNING												= GENERAL_RC_OK + 4;
	protected static final int   GENERAL_RC_ERROR												= GENERAL_RC_WARNING + 4;

	/**
	 * Held in a volatile field so that a thread passing the unsynchronized null check in
	 * getInstance sees a fully constructed instance, not a partly published one.
	 */
	private static volatile ConnectionToSQLAccounts me = null;
	
	/**
	 * Uses double-checked locking: the outer null test skips the lock once the instance exists,
	 * and the inner test inside the class lock stops two racing threads from each creating an
	 * instance.
	 */
	public static ConnectionToSQLAccounts getInstance() {
		if (me == null) {
			synchronized (ConnectionToSQLAccounts.class) {
				if (me == null) { me = new ConnectionToSQLAccounts(); }
			}
		}

		return me;
	}
		
	// constructors
	private ConnectionToSQLAccounts() {
		// The local variable is never read; the call exists only to make
		// connectionToSQL.getInstance() run when this singleton is first built, before any query
		// method uses it.
		@SuppressWarnings("unused")
		connectionToSQL temp = connectionToSQL.getInstance();
	}
	
	//************** METHODS FOR PERFORMING QUERIES **************
	
	// Methods for ACCOUNT table operations
	public UnifiedExternalReturnObject<List<String>> getAllAccountNames() {
		// The list is filled in the database's sort order; the return code is OK with the list
		// even when no rows match, so an empty list means no accounts rather than a failure.
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		List<String> retList = new ArrayList<String>();
		
		// Only the name column is fetched, so result column 1 below is Account_Value.
		String selectSQL = "SELECT Account_Value FROM VM_Account_Table ORDER BY Account_Value"; // $NON-NLS-1$
		
		// Declared outside the try so that the close call after the catch block can reach it; on
		// every path, including an exception or a null result, that close call runs with whatever
		// value result holds.
		ResultSet result = null;
		try {
			// An empty parameter list matches the statement, which has no placeholders.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());
			if (result != null) {
				while (result.next()) {
					// Each name goes through connectionToSQL.getStringIntern before being stored,
					// the same treatment every string column gets in this class.
					String tmpAccountName = connectionToSQL.getStringIntern(result.getString(1));
					retList.add(tmpAccountName);
				}

				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retList);
			} else {
				// no result set returned
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				// A null result set gives WARNING with null data, so callers must check the code
				// before using the list.
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// make sure that all allocated resources will be released
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	/**
	 * Returns the generated key of the new row on success; on an empty key list or an exception it
	 * returns -1 with ERROR and the insert reason code. This method has no result set to close.
	 */
	public UnifiedExternalReturnObject<Integer> insertNewAccount(String accountName, String accountDesc,
			String accountInUse, String creatingUserName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		String insertSQL = "INSERT INTO VM_Account_Table (" + // $NON-NLS-1$
				"Account_Value," + // $NON-NLS-1$
				"Account_Description," + // $NON-NLS-1$
				"Account_InUse," + // $NON-NLS-1$
				"Account_Last_Modified_User, " + // $NON-NLS-1$
				"Account_Last_Modified_Timestamp," + // $NON-NLS-1$
				"Account_Create_User, " + // $NON-NLS-1$
				"Account_Create_Timestamp" + // $NON-NLS-1$
				") " +  // $NON-NLS-1$
				"VALUES (?,?,?,?,NOW(),?,NOW())"; // $NON-NLS-1$
		
		// The five entries must line up with the five question marks in VALUES; both timestamps
		// come from NOW() in SQL and take no parameter.
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(accountName);
		parmList.add(accountDesc);
		parmList.add(accountInUse);
		parmList.add(creatingUserName);
		// The creating user is added twice because it fills both the last-modified user and the
		// create user columns, so a new row starts with the two equal.
		parmList.add(creatingUserName);

		try {
			// Only element 0 of the returned list is used as the new account ID.
			List<Integer> accountInsertRes = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL, parmList, true);
			if (accountInsertRes.size() > 0) {
				retObject.setReturnData(accountInsertRes.get(0));
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(-1);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
		}

		return retObject;
	}

	/**
	 * Convenience form that passes a null connection, leaving the choice of connection to
	 * executeGeneralUpdate.
	 */
	public UnifiedExternalReturnObject<Integer> updateAccountInUseByID(Integer accountID, String newInUseIndication, String updatingUserName) {
		return (updateAccountInUseByID(accountID, newInUseIndication, updatingUserName, null));
	}
	/**
	 * transactionConn is forwarded unchanged so that callers can run this update inside a
	 * transaction they control.
	 */
	public UnifiedExternalReturnObject<Integer> updateAccountInUseByID(Integer accountID, String newInUseIndication,
			String updatingUserName, Connection transactionConn) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		String updateSQL = "UPDATE VM_Account_Table SET " + // $NON-NLS-1$
				"Account_InUse = ?" + // $NON-NLS-1$
				",Account_Last_Modified_User = ?" + // $NON-NLS-1$
				",Account_Last_Modified_Timestamp = NOW() " + // $NON-NLS-1$
				" WHERE Account_ID = ?"; // $NON-NLS-1$

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newInUseIndication);
		parmList.add(updatingUserName);
		parmList.add(accountID);

		try {
			// res is the affected-row count; an accountID that matches no row gives 0.
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList,transactionConn);

			if (res > 0) {
				retObject.setReturnData(res);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				// A zero count is reported as ERROR but keeps the count 0 as data, while an
				// exception sets -1, so callers can tell "no such row" from "statement failed".
				retObject.setReturnData(res);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}

		return retObject;
	}

	/**
	 * Rewrites name, description and modifier in one statement; the in-use column is left
	 * untouched.
	 */
	public UnifiedExternalReturnObject<Integer> updateAccountDetailsByID(Integer accountID, String newAccountName, String newAccountDesc, String updatingUserName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		String updateSQL = "UPDATE VM_Account_Table SET " + // $NON-NLS-1$
				"Account_Value = ?" + // $NON-NLS-1$
				",Account_Description = ?" + // $NON-NLS-1$
				",Account_Last_Modified_User = ?" + // $NON-NLS-1$
				",Account_Last_Modified_Timestamp = NOW() " + // $NON-NLS-1$
				" WHERE Account_ID = ?"; // $NON-NLS-1$

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newAccountName);
		parmList.add(newAccountDesc);
		parmList.add(updatingUserName);
		parmList.add(accountID);

		try {
			// Uses the two-argument executeGeneralUpdate, so unlike updateAccountInUseByID this
			// update cannot join a caller's transaction.
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (res > 0) {
				retObject.setReturnData(res);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(res);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}

		return retObject;
	}

	/**
	 * Same result convention as the update methods: the row count on success, 0 with ERROR when no
	 * row has that ID, and -1 on an exception.
	 */
	public UnifiedExternalReturnObject<Integer> deleteAccountByID(Integer accountID) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		String updateSQL = "DELETE FROM VM_Account_Table " + // $NON-NLS-1$
				" WHERE Account_ID = ?"; // $NON-NLS-1$

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(accountID);

		try {
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (res > 0) {
				retObject.setReturnData(res);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			} else {
				retObject.setReturnData(res);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}

		return retObject;
	}

	/**
	 * Loads at most one account as a map keyed by column name; only the first row is read.
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getAllPropertiesForAccount(Integer accountID) {
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();

		// SELECT * means the columns are read by position below, so this code depends on the
		// table's column order matching the explicit lists used in the other queries.
		String selectSQL = "SELECT * FROM VM_Account_Table " + // $NON-NLS-1$
				"WHERE Account_ID = ?"; // $NON-NLS-1$
		
		ResultSet result = null;
		try {
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(accountID);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null) {
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				// Capacity is one more than the column count and the load factor is 1.0, so the
				// eight entries put below fit without the map resizing.
				HashMap<String, Object> accountMap = new HashMap<String, Object>(columnsNumber + 1, 1.0f);
				if (result.next()) {
					int i = 0;
					// Reads use a pre-incremented index, so i runs 1 to 8 in order; inserting or
					// removing a read shifts every later column.
					accountMap.put("Account_ID", result.getInt(++i)); // $NON-NLS-1$
					accountMap.put("Account_Value", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					accountMap.put("Account_Description", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					List<Integer> usingDirsList = new ArrayList<Integer>();
					// The fourth column, Account_InUse in the explicit selects, is parsed as a
					// comma-separated list of integers; for example "3,7" yields [3, 7]. Null or
					// empty gives an empty list.
					String usingDirs = result.getString(++i);
					if (usingDirs != null && usingDirs.length() > 0) {
						String[] usingDirsArr = usingDirs.split(","); // $NON-NLS-1$
						for (int dirIdx = 0; dirIdx  < usingDirsArr.length; dirIdx++) {
							// Any entry whose WAVEconv.str2int value is negative is dropped, so
							// only non-negative IDs reach the list.
							int dirID = WAVEconv.str2int(usingDirsArr[dirIdx]);
							if (dirID >= 0) {
								usingDirsList.add(dirID);
							}
						}
					}
					accountMap.put("Account_UsingDirectories", usingDirsList); // $NON-NLS-1$
					accountMap.put("Account_Last_Modified_User", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					// Timestamps are returned as strings from getString, not as date objects.
					accountMap.put("Account_Last_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					accountMap.put("Account_Create_User", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					accountMap.put("Account_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(accountMap);
				} else {
					// empty result set
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
					// No matching row gives WARNING with an empty map rather than null, so callers
					// can call get without a null check on the map.
					retObject.setReturnData(accountMap);
				}
			} else {
				// no result set returned
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				// Unlike the list methods, a null result set here is treated as ERROR, not
				// WARNING.
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// make sure that all allocated resources will be released
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	/**
	 * Builds one map per row with the same keys and parsing as getAllPropertiesForAccount; no
	 * ORDER BY is given, so list order is whatever the database returns.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllPropertiesForAllAccounts() {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();

		String selectSQL = "SELECT Account_ID," + // $NON-NLS-1$
				"Account_Value," + // $NON-NLS-1$
				"Account_Description," + // $NON-NLS-1$
				"Account_InUse," + // $NON-NLS-1$
				"Account_Last_Modified_User," + // $NON-NLS-1$
				"Account_Last_Modified_Timestamp," + // $NON-NLS-1$
				"Account_Create_User," + // $NON-NLS-1$
				"Account_Create_Timestamp" + // $NON-NLS-1$
				" FROM VM_Account_Table"; // $NON-NLS-1$
		
		ResultSet result = null;
		try {
			List<HashMap<String, Object>> accountList = new ArrayList<HashMap<String, Object>>();
			List<Object> parmList = new ArrayList<Object>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null) {
				while (result.next()) {
					int i = 0;
					// Metadata is fetched again for every row only to size that row's map.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> accountMap = new HashMap<String, Object>(columnsNumber + 1, 1.0f);
					accountMap.put("Account_ID", result.getInt(++i)); // $NON-NLS-1$
					accountMap.put("Account_Value", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					accountMap.put("Account_Description", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					List<Integer> usingDirsList = new ArrayList<Integer>();
					String usingDirs = result.getString(++i);
					if (usingDirs != null && usingDirs.length() > 0) {
						String[] usingDirsArr = usingDirs.split(","); // $NON-NLS-1$
						for (int dirIdx = 0; dirIdx  < usingDirsArr.length; dirIdx++) {
							int dirID = WAVEconv.str2int(usingDirsArr[dirIdx]);
							if (dirID >= 0) {
								usingDirsList.add(dirID);
							}
						}
					}
					accountMap.put("Account_UsingDirectories", usingDirsList); // $NON-NLS-1$
					accountMap.put("Account_Last_Modified_User", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					accountMap.put("Account_Last_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					accountMap.put("Account_Create_User", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					accountMap.put("Account_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					
					accountList.add(accountMap);
				}
				
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(accountList);
			} else {
				// no result set returned
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				// accountList is still empty at this point, so a null result set yields WARNING
				// with an empty list, while an exception yields null.
				retObject.setReturnData(accountList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// make sure that all allocated resources will be released
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<List<Integer>> getAllIDsForUsedAccounts() {
		UnifiedExternalReturnObject<List<Integer>> retObject = new UnifiedExternalReturnObject<List<Integer>>();

		String selectSQL = "SELECT Account_ID" + // $NON-NLS-1$
				" FROM VM_Account_Table" + // $NON-NLS-1$
				" WHERE Account_InUse != ?"; // $NON-NLS-1$
		
		List<Object> parmList = new ArrayList<Object>();
		// The single parameter is the empty string, so rows whose Account_InUse is the empty
		// string are excluded; under SQL comparison rules rows where it is NULL are excluded too.
		parmList.add(""); // $NON-NLS-1$
		
		ResultSet result = null;
		try {
			List<Integer> accountList = new ArrayList<Integer>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null) {
				// i is reset each row and pre-incremented, so it always reads column 1,
				// Account_ID.
				while (result.next()) {
					int i = 0;
					accountList.add(result.getInt(++i));
				}
				
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(accountList);
			} else {
				// no result set returned
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(accountList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// make sure that all allocated resources will be released
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	/**
	 * Looks up an ID by exact account name; on a miss the data is null with WARNING, so a caller
	 * must not unbox it as int without checking.
	 */
	public UnifiedExternalReturnObject<Integer> getAccountIDforValue(String accountName) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		String selectSQL = "SELECT Account_ID " + // $NON-NLS-1$
				"FROM VM_Account_Table " + // $NON-NLS-1$
				"WHERE Account_Value = ?"; // $NON-NLS-1$
		
		ResultSet result = null;
		try {
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(accountName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// Only the first row is used; if several accounts share the name, the others are
			// ignored.
			if (result != null && result.next()) {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(result.getInt(1));
			} else {
				// empty result set
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// make sure that all allocated resources will be released
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	/**
	 * Takes IDs as strings and binds them as string parameters in an IN list; a null or empty list
	 * runs no query at all.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllPropertiesForAccounts(List<String> accountIDs) {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();

		StringBuffer selectSQL = new StringBuffer("SELECT Account_ID," + // $NON-NLS-1$
				"Account_Value," + // $NON-NLS-1$
				"Account_Description," + // $NON-NLS-1$
				"Account_InUse," + // $NON-NLS-1$
				"Account_Last_Modified_User," + // $NON-NLS-1$
				"Account_Last_Modified_Timestamp," + // $NON-NLS-1$
				"Account_Create_User," + // $NON-NLS-1$
				"Account_Create_Timestamp" + // $NON-NLS-1$
				" FROM VM_Account_Table" + // $NON-NLS-1$
				" WHERE Account_ID IN ( "); // $NON-NLS-1$
		 
		List<Object> parmList = new ArrayList<Object>();
		
		ResultSet result = null;
		try {
			List<HashMap<String, Object>> accountsList = new ArrayList<HashMap<String, Object>>();
			// For ["5","9"] the loop appends "?", then "," only while more IDs remain, then "?",
			// and then the closing " )", producing IN ( ?,? ) with two parameters in the same
			// order.
			if (accountIDs != null && accountIDs.size() > 0) {
				Iterator<String> accountIt = accountIDs.iterator();
				while (accountIt.hasNext()) {
					String accountID = accountIt.next();
					selectSQL.append("?"); // $NON-NLS-1$
					parmList.add(accountID);
					if (accountIt.hasNext()) {
						selectSQL.append(","); // $NON-NLS-1$
					}
				}
				selectSQL.append(" )"); // $NON-NLS-1$
				 
				// result stays null when this line is skipped, which the following branch reports
				// as WARNING with an empty list.
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}

			// The row-to-map code matches getAllPropertiesForAllAccounts column for column,
			// including the parsing of the fourth column into Account_UsingDirectories.
			if (result != null) {
				while (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> accountMap = new HashMap<String, Object>(columnsNumber + 1, 1.0f);
					int i = 0;
					accountMap.put("Account_ID", result.getInt(++i)); // $NON-NLS-1$
					accountMap.put("Account_Value", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					accountMap.put("Account_Description", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					List<Integer> usingDirsList = new ArrayList<Integer>();
					String usingDirs = result.getString(++i);
					if (usingDirs != null && usingDirs.length() > 0) {
						String[] usingDirsArr = usingDirs.split(","); // $NON-NLS-1$
						for (int dirIdx = 0; dirIdx  < usingDirsArr.length; dirIdx++) {
							int dirID = WAVEconv.str2int(usingDirsArr[dirIdx]);
							if (dirID >= 0) {
								usingDirsList.add(dirID);
							}
						}
					}
					accountMap.put("Account_UsingDirectories", usingDirsList); // $NON-NLS-1$
					accountMap.put("Account_Last_Modified_User", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					accountMap.put("Account_Last_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					accountMap.put("Account_Create_User", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					accountMap.put("Account_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i))); // $NON-NLS-1$
					
					accountsList.add(accountMap);
				}
				
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(accountsList);
			} else {
				// no result set returned
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				// Reached both when the ID list was null or empty and when the query returned no
				// result set; in both cases the data is an empty list, not null.
				retObject.setReturnData(accountsList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(null);
		}
		// make sure that all allocated resources will be released
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}
	 
}
