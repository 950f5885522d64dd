/*
 * Reads, inserts, updates and deletes rows of Linux_Repository_Table through the shared
 * connectionToSQL singleton. Each outcome, including a caught exception, is wrapped in a
 * UnifiedExternalReturnObject whose return code pair tells success from failure. Callers reach one
 * lazily created instance through getInstance. Each method builds a parameter list whose order
 * must match the placeholders of its SQL text. Protocol passwords are encrypted with
 * SecureStringDB before writing and decrypted when rows are read back, and the two read methods
 * map columns by position, so they depend on the table's column order.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Provides Linux repository database functions built on com.DORTAFEN.WAVE.DB.SQL.connectionToSQL.
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor (c) Copyright Example Vendor 2014, 2016.  All Rights Reserved.")
public class ConnectionToSQLLinuxRepository {
	/**
	 *The instance of this class. Holds a reference if it is the instance of the class ConnectionToSQLLinuxRepository.
	 */
	volatile private static ConnectionToSQLLinuxRepository me = null;

	/**
	 * Ensures there is only one instance of this class.
	 */
	private ConnectionToSQLLinuxRepository (){
		// Touching the connectionToSQL singleton here makes it exist before any query method of
		// this class runs.
		connectionToSQL.getInstance();
	}

	/**
	 * Double-checked locking: the first test skips the lock once the instance exists, and the
	 * second test inside the lock stops two threads that both saw null from each building an
	 * instance. The volatile field makes the finished object visible to other threads.
	 */
	public static ConnectionToSQLLinuxRepository getInstance(){

		if (me == null){
			synchronized(ConnectionToSQLLinuxRepository.class){
				if(me == null){
					me = new ConnectionToSQLLinuxRepository ();
				}
			}
		}
		return me;
	}

	/**
	 * Returns one map per table row. The pair (0,0) with a possibly empty list means the query
	 * ran, and (4,0) with an empty list means executeGeneralQueryNoCache returned no result set.
	 * The pair (8,0) with null data means an exception was caught and passed to WAVEDebug.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllLinuxRepositories(){
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>> ();
		// SELECT * lets the table decide column order, and the loop reads columns by index, so
		// adding or reordering table columns shifts every later key.
		StringBuilder selectSQL = new StringBuilder("SELECT * ");
		selectSQL.append(" FROM Linux_Repository_Table");
		// The query has no placeholders, so the parameter list stays empty.
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try {
			List<HashMap<String,Object>> retList = new ArrayList<HashMap<String,Object>> ();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(),parmList);
			if (result != null) {
				while (result.next()){
					// columnsNumber only sizes the map; the number of values read is fixed by the
					// puts below, not by the column count.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// Capacity columnsNumber+1 with load factor 1.0 leaves room for every key.
					// With 21 columns the map is sized for 22 entries, so the 21 puts never force
					// a resize.
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,1.0f);
					// i is pre-incremented before each read, so the first read takes column 1, as
					// JDBC indexes start at 1, and each later put takes the next column.
					int i = 0;
					int entityID = result.getInt(++i);
					// The numeric ID is stored as a String, so callers see every value in this map
					// as text or null.
					tmpMap.put("Repository_ID", Integer.toString(entityID));
					tmpMap.put("Repository_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Description", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Server_IP", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Protocol", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Protocol_Username", connectionToSQL.getStringIntern(result.getString(++i)));
					// Stored passwords are encrypted; anything that is not a valid encrypted value is dropped
					String password = connectionToSQL.getStringIntern(result.getString(++i));
					// Only a value that passes validation is decrypted with SecureStringDB, so
					// callers receive clear text or null, never the stored encrypted form.
					if (SecureString.validateEncryptedStringAndIV(password)){
						password = new SecureStringDB(password).revealClearText();
					} else {
						password = null;
					}
					tmpMap.put("Repository_Protocol_Password", password);
					tmpMap.put("Repository_Directory", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Linux_Distribution", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Respository_Linux_Arch", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Linux_Version", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Linux_SP", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_SM_Minidisk_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Using_Hypervisor_IDs", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Error_Condition", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_IAN", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Update_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					retList.add(tmpMap);
				}
				// Reached after the loop whether or not any rows came back, so an empty table
				// still reports (0,0).
				retObject.setReturnCode(0, 0);
				retObject.setReturnData(retList);
			} else {
				retObject.setReturnCode(4, 0);
				retObject.setReturnData(retList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8, 0);
			retObject.setReturnData(null);
		}
		// Sits after the try and catch, so the result set is handed back for closing on success,
		// on a null result and after a caught exception alike.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}


	/**
	 * Inserts one row and returns the generated Repository_ID. NOW() in the database supplies the
	 * create timestamp. Success is (0,4) with the new ID, and any failure is (8,4) with null data.
	 */
	public UnifiedExternalReturnObject<Integer> addNewLinuxRepository(String repoName,
			String repoDesc, String repoServerIP, String repoMediaLocation, String repoProtocol,
			String repoProtocolUsername, String repoProtocolPassword, String repoLinuxDist, String repoLinuxArch,
			String repoLinuxVersion, String repoLinuxSP, String serviceMachineMinidiskAddress, String updatingUserName){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> ();

		// The column list differs from the read order: Repository_Directory comes fourth, so
		// repoMediaLocation must be added fourth to land in it.
		String updateSQL = "INSERT INTO Linux_Repository_Table"+
				"(Repository_Name,Repository_Description,Repository_Server_IP,Repository_Directory,Repository_Protocol,Repository_Protocol_Username,Repository_Protocol_Password,Repository_Linux_Distribution,Repository_Linux_Arch,Repository_Linux_Version,Repository_Linux_SP,Repository_SM_Minidisk_Address,Repository_Create_Timestamp,Repository_Create_User,Repository_Update_User ) "+
				"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,NOW(),?,?)";

		// Parameters bind in list order to the fourteen question marks, so each add below must
		// follow the column list exactly.
		List<Object> parmList = new ArrayList<Object>();

		parmList.add(repoName);
		parmList.add(repoDesc);
		parmList.add(repoServerIP);
		parmList.add(repoMediaLocation);
		parmList.add(repoProtocol);
		// An empty username is stored as SQL NULL, the same as a missing one.
		if ((repoProtocolUsername != null) && (repoProtocolUsername.length()>0)){
			parmList.add(repoProtocolUsername);
		} else {
			parmList.add(null);
		}
		if ((repoProtocolPassword != null) && (repoProtocolPassword.length()>0)){
			String password = repoProtocolPassword;
			// getBytes uses the platform default charset. The stored value is the encrypted text
			// with its IV, which the read methods later check with validateEncryptedStringAndIV
			// before decrypting.
			password = new SecureStringDB(password.getBytes()).getEncryptionStringAndIV();
			parmList.add(password);
		} else {
			parmList.add(null);
		}
		parmList.add(repoLinuxDist);
		parmList.add(repoLinuxArch);
		parmList.add(repoLinuxVersion);
		parmList.add(repoLinuxSP);
		parmList.add(serviceMachineMinidiskAddress);
		// updatingUserName is added twice, once for Repository_Create_User and once for
		// Repository_Update_User.
		parmList.add(updatingUserName);
		parmList.add(updatingUserName);

		try {
			// The true argument asks for the generated keys, which come back as a List<Integer>;
			// only the first element is used as the new ID.
			List<Integer> insertRet = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(updateSQL, parmList, true);
			if (insertRet != null){
				// An empty key list means no ID came back and is treated the same as a failure.
				if (insertRet.size()>0){
					retObject.setReturnData(insertRet.get(0));
					retObject.setReturnCode(0, 4);

				} else {
					retObject.setReturnData(null);
					retObject.setReturnCode(8, 4);
				}
			} else {
				retObject.setReturnData(null);
				retObject.setReturnCode(8, 4);
			}
		} catch (Exception e){
			retObject.setReturnData(null);
			retObject.setReturnCode(8, 4);
		}
		return retObject;
	}


	/**
	 * Rewrites the user-editable columns of the row with repoID, leaving minidisk address,
	 * hypervisor IDs, error condition and the create fields unchanged. A blank username or
	 * password sets the stored value to NULL, so a caller that wants to keep a password must pass
	 * it again.
	 */
	public UnifiedExternalReturnObject<Integer> updateLinuxRepository(String repoID, String repoName,
			String repoDesc, String repoServerIP, String repoMediaLocation, String repoProtocol,
			String repoProtocolUsername, String repoProtocolPassword, String repoLinuxDist, String repoLinuxArch,
			String repoLinuxVersion, String repoLinuxSP, String updatingUserName){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> ();

		String updateSQL = "UPDATE Linux_Repository_Table SET Repository_Name = ?,"+
				"Repository_Description = ?,"+
				"Repository_Server_IP = ?,"+
				"Repository_Directory = ?,"+
				"Repository_Protocol = ?,"+
				"Repository_Protocol_Username = ?,"+
				"Repository_Protocol_Password = ?,"+
				"Repository_Linux_Distribution = ?,"+
				"Repository_Linux_Arch = ?,"+
				"Repository_Linux_Version = ?,"+
				"Repository_Linux_SP = ?,"+
				"Repository_Update_User = ? "+
				" WHERE Repository_ID = ?";
		List<Object> parmList = new ArrayList<Object>();

		parmList.add(repoName);
		parmList.add(repoDesc);
		parmList.add(repoServerIP);
		parmList.add(repoMediaLocation);
		parmList.add(repoProtocol);
		// Same rule as on insert: an empty or null username becomes SQL NULL.
		if ((repoProtocolUsername != null) && (repoProtocolUsername.length()>0)){
			parmList.add(repoProtocolUsername);
		} else {
			parmList.add(null);
		}
		if ((repoProtocolPassword != null) && (repoProtocolPassword.length()>0)){
			String password = repoProtocolPassword;
			password = new SecureStringDB(password.getBytes()).getEncryptionStringAndIV();
			parmList.add(password);
		} else {
			parmList.add(null);
		}
		parmList.add(repoLinuxDist);
		parmList.add(repoLinuxArch);
		parmList.add(repoLinuxVersion);
		parmList.add(repoLinuxSP);
		parmList.add(updatingUserName);
		// repoID goes last because the WHERE placeholder follows the twelve SET placeholders.
		parmList.add(repoID);

		try {
			int updateRet = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// executeGeneralUpdate returns a count, and any value from 0 up counts as success. An
			// ID that matches no row still gives (0,4) with data 0; only a negative count or an
			// exception gives (8,4).
			if (updateRet > -1){
				retObject.setReturnData(updateRet);
				retObject.setReturnCode(0, 4);
			} else {
				retObject.setReturnData(null);
				retObject.setReturnCode(8, 4);
			}
		} catch (Exception e){
			retObject.setReturnData(null);
			retObject.setReturnCode(8, 4);
		}
		return retObject;
	}

	/**
	 * Sets only the minidisk address and the hypervisor ID string of one row, with the same return
	 * code rules as updateLinuxRepository.
	 */
	public UnifiedExternalReturnObject<Integer> updateLinuxRepositoryInternal(String repoID, String newMinidiskAddress, String usingHypervisorsString, String updatingUserName){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> ();
		String updateSQL = "UPDATE Linux_Repository_Table SET Repository_SM_Minidisk_Address = ?,"+
				"Repository_Using_Hypervisor_IDs = ? "+
				" WHERE Repository_ID = ?";
		List<Object> parmList = new ArrayList<Object>();

		// Order matches the two SET placeholders followed by the WHERE placeholder.
		parmList.add(newMinidiskAddress);
		parmList.add(usingHypervisorsString);
		parmList.add(repoID);

		try {
			int updateRet = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (updateRet > -1){
				retObject.setReturnData(updateRet);
				retObject.setReturnCode(0, 4);
			} else {
				retObject.setReturnData(null);
				retObject.setReturnCode(8, 4);
			}
		} catch (Exception e){
			retObject.setReturnData(null);
			retObject.setReturnCode(8, 4);
		}
		return retObject;
	}
	/**
	 * Replaces the error condition text of one row, using the same count rule for success as the
	 * other updates.
	 */
	public UnifiedExternalReturnObject<Integer> updateLinuxRepositoryErrorCondition(String repoID, String newErrorCondition, String updatingUserName){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> ();
		String updateSQL = "UPDATE Linux_Repository_Table SET Repository_Error_Condition = ? "+
				" WHERE Repository_ID = ?";
		List<Object> parmList = new ArrayList<Object>();

		parmList.add(newErrorCondition);
		parmList.add(repoID);

		try {
			int updateRet = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (updateRet > -1){
				retObject.setReturnData(updateRet);
				retObject.setReturnCode(0, 4);
			} else {
				retObject.setReturnData(null);
				retObject.setReturnCode(8, 4);
			}
		} catch (Exception e){
			retObject.setReturnData(null);
			retObject.setReturnCode(8, 4);
		}
		return retObject;
	}

	/**
	 * Rewrites the hypervisor ID string alone, leaving the minidisk address as it is, unlike
	 * updateLinuxRepositoryInternal.
	 */
	public UnifiedExternalReturnObject<Integer> updateUsingHypervosorsForLinuxRepository(String repoID, String newUsingHypervisorsString){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> ();
		String updateSQL = "UPDATE Linux_Repository_Table SET Repository_Using_Hypervisor_IDs = ? "+
				" WHERE Repository_ID = ?";
		List<Object> parmList = new ArrayList<Object>();

		parmList.add(newUsingHypervisorsString);
		parmList.add(repoID);

		try {
			int updateRet = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (updateRet > -1){
				retObject.setReturnData(updateRet);
				retObject.setReturnCode(0, 4);
			} else {
				retObject.setReturnData(null);
				retObject.setReturnCode(8, 4);
			}
		} catch (Exception e){
			retObject.setReturnData(null);
			retObject.setReturnCode(8, 4);
		}
		return retObject;
	}


	/**
	 * Deletes by ID, and the data holds the number of rows removed. A result of 0 means no row had
	 * that ID and is still reported as (0,4).
	 */
	public UnifiedExternalReturnObject<Integer> deleteLinuxRepository(String repoID){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer> ();
		String updateSQL = "DELETE FROM Linux_Repository_Table WHERE Repository_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(repoID);
		try {
			int updateRet = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (updateRet > -1){
				retObject.setReturnData(updateRet);
				retObject.setReturnCode(0, 4);
			} else {
				retObject.setReturnData(null);
				retObject.setReturnCode(8, 4);
			}
		} catch (Exception e){
			retObject.setReturnData(null);
			retObject.setReturnCode(8, 4);
		}
		return retObject;		
	}

	/**
	 * Reads the row with the given ID into the same map layout as getAllLinuxRepositories. The
	 * codes differ from the list method: (4,0) means no row matched, while a null result set gives
	 * (8,0), the same as an exception.
	 */
	public UnifiedExternalReturnObject<HashMap<String,Object>> getAllPropertiesForLinuxRepository(Integer repoID){
		UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>> ();
		StringBuilder selectSQL = new StringBuilder("SELECT *  FROM Linux_Repository_Table WHERE Repository_ID = ?");
		List<Object> parmList = new ArrayList<Object>();
		// repoID is bound as an Integer here, whereas the update and delete methods bind it as a
		// String.
		parmList.add(repoID);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(),parmList);
			if (result != null) {
				// Only the first matching row is read; any further rows are ignored.
				if (result.next()){
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1,1.0f);
					int i = 0;
					int entityID = result.getInt(++i);
					tmpMap.put("Repository_ID", Integer.toString(entityID));
					tmpMap.put("Repository_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Description", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Server_IP", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Protocol", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Protocol_Username", connectionToSQL.getStringIntern(result.getString(++i)));
					String password = connectionToSQL.getStringIntern(result.getString(++i));
					if (SecureString.validateEncryptedStringAndIV(password)){
						password = new SecureStringDB(password).revealClearText();
					} else{
						password = null;
					}
					tmpMap.put("Repository_Protocol_Password", password);
					tmpMap.put("Repository_Directory", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Linux_Distribution", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Respository_Linux_Arch", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Linux_Version", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Linux_SP", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_SM_Minidisk_Address", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Using_Hypervisor_IDs", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Error_Condition", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_IAN", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Repository_Update_Timestamp", connectionToSQL.getStringIntern(result.getString(++i)));
					retObject.setReturnCode(0, 0);
					retObject.setReturnData(tmpMap);
				} else {
					retObject.setReturnCode(4, 0);
					retObject.setReturnData(null);
				}
			} else {
				retObject.setReturnCode(8, 0);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8, 0);
			retObject.setReturnData(null);
		}
		// Closing happens after the try, as in the list method, covering the no-row, null-result
		// and exception paths.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
}
