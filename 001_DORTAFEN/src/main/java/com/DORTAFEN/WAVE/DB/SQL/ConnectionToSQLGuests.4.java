package com.DORTAFEN.WAVE.DB.SQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Guest-table reads and writes. Update methods return code (0,0) when at least one row changed,
 * (4,8) when none matched, and (8,8) when the update throws. Query methods return (4,0) when no
 * result set comes back and (8,0) on an exception.
 */
@Copyright("Licensed Materials - Property of Examplesoft Ltd. 5648-AE1 (c) Copyright Examplesoft Ltd. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public final class ConnectionToSQLGuests {		
	
	public UnifiedExternalReturnObject<Boolean> updateVMUserAsRoutingUser(String tmpUserID, boolean isRouter) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		String updateSQL = "";
		String isRouterString = "";

		// The flag is written as the string "1" or "0", not as a Java boolean, so the column gets
		// the same values whatever the driver does with booleans.
		if (isRouter) {
			isRouterString = "1";
		} else {
			isRouterString = "0";
		}

		try {
			updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_isRouter = ? WHERE VM_User_Full_Name = ?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(isRouterString);
			parmList.add(tmpUserID);

			// Zero rows means no row has this full name. That case gets code 4, not 8, so callers
			// can tell it apart from an SQL failure.
			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if(result > 0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(0, 0);	
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(4, 8);			
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(8, 8);	
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateVMUserRouterFileMachineName(String tmpUserID, String RouterFileMachineName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		String updateSQL = "";

		try {
			updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Router_File_Machine_Name = ? WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(RouterFileMachineName);
			parmList.add(tmpUserID);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if(result > 0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(0, 0);	
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(4, 8);			
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(8, 8);	
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateVMUserRouterFileMinidiskAddress(String tmpUserID, String RouterFileMinidiskAddress) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		String updateSQL = "";

		try {
			updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Router_File_Minidisk_Address = ? WHERE VM_User_Full_Name = ?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(RouterFileMinidiskAddress);
			parmList.add(tmpUserID);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if(result > 0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(0, 0);	
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(4, 8);			
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(8, 8);	
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateVMUserRouterFileName(String tmpUserID, String routerFileName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		String updateSQL = "";

		try {
			updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Router_File_Name = ? WHERE VM_User_Full_Name = ?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(routerFileName);
			parmList.add(tmpUserID);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if(result > 0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(0, 0);	
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(4, 8);			
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(8, 8);	
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updatezVMUserDirectoryEntry(Integer dirID, String userName,
			String newDetails) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		// && is MySQL's spelling of AND. Rows are matched on both directory ID and user name
		// because a name alone is not used as the key in the common table.
		String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Directory_Entry = ? WHERE VM_User_Directory_ID=? && VM_User_Name=?";

		try {

			List<Object> parmList = new ArrayList<Object>();
			// The order of parameters must follow the order of the placeholders: new entry, then
			// directory ID, then name.
			parmList.add(newDetails);
			parmList.add(dirID);
			parmList.add(userName);

			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (res > 0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(0, 0);
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(4, 8);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(8, 8);
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<HashMap<String, Integer>> getAllUsersInconsist(String systemName) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();

		HashMap<String, Integer> userMap = new HashMap<String, Integer>();

		List<Object> parmList = new ArrayList<Object>();
		// The system lookup runs before the try, so anything it throws reaches the caller and no
		// ResultSet is opened.
		parmList.add(zVMsystemManager.getInstance().getSystemByName(systemName).getDirectoryID());

		ResultSet result = null;

		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					"SELECT VM_User_Name,VM_User_Inconsistancy FROM VM_User_Common_Table WHERE VM_User_Directory_ID= ?",
					parmList);

			if (result != null) {
				while (result.next()) {
					// put replaces existing entries, so if a user name appears twice only the last
					// row's flag is kept.
					userMap.put(connectionToSQL.getStringIntern(result.getString(1)), result.getInt(2));
				}

				retObject.setReturnData(userMap);
				retObject.setReturnCode(0, 0);
			} else {
				retObject.setReturnData(userMap);
				retObject.setReturnCode(4, 0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(userMap);
			retObject.setReturnCode(8, 0);
		}

		// This runs on every path after the try, including when the query threw or returned null,
		// and releases the statement and connection with the result set.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<List<String>> getzVMusersForProject(String projName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		List<String> userList = new ArrayList<String>();
		List<Object> parmList = new ArrayList<Object>();

		// This joins the common and specific tables on VM_User_ID to turn project membership into
		// full names. A user with no specific-table row is left out.
		String selectSQL = "SELECT t2.VM_User_Full_Name FROM VM_User_Common_Table as t1,VM_User_Specific_Table as t2  WHERE t1.VM_User_Project = ?  && t1.VM_User_ID= t2.VM_User_ID";

		parmList.add(projName);

		ResultSet result = null;

		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				while (result.next()) {
					// These names are not trimmed, unlike the other name lists in this class.
					userList.add(connectionToSQL.getStringIntern(result.getString(1)));
				}

				retObject.setReturnData(userList);

			} else {

				// A null result set and an exception both give null data, so callers must
				// null-check before iterating.
				retObject.setReturnData(null);
				retObject.setReturnCode(4, 0);
			}
		} catch (Exception e1) {

			WAVEDebug.debugMsg(e1);

			retObject.setReturnData(null);
			retObject.setReturnCode(8, 0);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateDiskSpaceForUser(zVMuser user) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		try {
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Disk_Space = ? WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();

			// Rows are keyed by the user's ID, which must equal the stored VM_User_Full_Name or
			// nothing is updated and code 4 comes back.
			parmList.add(user.getDiskSpaceBytes());
			parmList.add(user.getID());

			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

			if(res>0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(0, 0);
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(4, 8);
			}
		} catch(Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(8, 8);
		}
		return retObject;
	}

	public UnifiedExternalReturnObject<String> getStatusForUser(String userID) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(userID);

		ResultSet result = null;

		try {
			String selectSQL = "SELECT VM_User_Status FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ?;";

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			// Only the first matching row is read. A missing user and a failed query both return
			// an empty string, and only the code tells them apart (4 or 8).
			if (result != null && result.next()) {
				String userStatus = connectionToSQL.getStringIntern(result.getString(1));

				retObject.setReturnCode(0, 0);
				retObject.setReturnData(userStatus);
			} else {
				retObject.setReturnCode(4, 0);
				retObject.setReturnData("");
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);

			retObject.setReturnCode(8, 0);
			retObject.setReturnData("");
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	/**
	 * Unlike the other updates, this method has no try/catch, so anything executeGeneralUpdate
	 * throws reaches the caller. On success the data is the count of rows changed; when nothing
	 * matched it is -1.
	 */
	public UnifiedExternalReturnObject<Integer> updatezVMUserLocker(Integer directoryID, 
			String userName, String locker, String modifyingUser) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Locker = ?,VM_User_Update_User = ? WHERE VM_User_Directory_ID=? && VM_User_Name=?";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(locker);
		parmList.add(modifyingUser);
		parmList.add(directoryID);
		parmList.add(userName);

		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

		if (res > 0) {
			retObject.setReturnCode(0, 0);
			retObject.setReturnData(res);
		} else {
			retObject.setReturnCode(4, 8);
			retObject.setReturnData(-1);
		}

		return retObject;
	}

	/**
	 * This method has no try/catch, so exceptions from the update propagate to the caller instead
	 * of becoming code 8.
	 */
	public UnifiedExternalReturnObject<Boolean> updatezVMUserIAN(Integer directoryID, 
			String userName, String IAN,String modifyingUser) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Ian = ?," +
				" VM_User_Update_User = ? WHERE VM_User_Directory_ID=? && VM_User_Name=?";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(IAN);
		parmList.add(modifyingUser);
		parmList.add(directoryID);
		parmList.add(userName);

		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

		if (res > 0) {
			retObject.setReturnCode(0, 0);
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(4, 8);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	/**
	 * The timestamp comes from the database clock through NOW(), not the JVM. Exceptions are not
	 * caught here.
	 */
	public UnifiedExternalReturnObject<Boolean> updatezVMUserInitalConnect(String userID) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		// If this user is given a value here, getAllzVMuserInitialedConnected lists them, because
		// that query keeps only rows where this column IS NOT NULL.
		String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Initial_Connected = NOW() WHERE VM_User_Full_Name = ?";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(userID);

		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

		if (res > 0) {
			retObject.setReturnCode(0, 0);
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(4, 8);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<List<String>> getAllzVMGuestIDsUsingFunctionality(String funcName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

		ResultSet result = null;

		try {
			List<String> retBuf = new ArrayList<String>();
			List<Object> parmList = new ArrayList<Object>();

			String selectSQL = "SELECT  t2.VM_User_Full_Name FROM VM_User_Common_Table as t1,VM_User_Specific_Table as t2 "
					+ "WHERE t1.VM_User_Functionality= ? && t1.VM_User_ID= t2.VM_User_ID";

			parmList.add(funcName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				while (result.next()) {
					// Names are trimmed so padded column values compare equal to plain IDs.
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)).trim());
				}

				retObject.setReturnCode(0, 0);
				retObject.setReturnData(retBuf);
			} else {
				retObject.setReturnCode(4, 0);
				retObject.setReturnData(null);
			}
		} catch (Exception e1) {
			WAVEDebug.debugMsg(e1);
			retObject.setReturnCode(8, 0);
			retObject.setReturnData(null);

		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<List<String>> getAllzVMuserID(String sysName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

		ResultSet result = null;

		try {
			List<String> retBuf = new ArrayList<String>();
			List<Object> parmList = new ArrayList<Object>();

			String selectSQL = "SELECT  VM_User_Full_Name FROM VM_User_Specific_Table "
					+ "WHERE VM_User_System_Name = ? ";

			parmList.add(sysName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				while (result.next()) {
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)).trim());
				}

				retObject.setReturnCode(0, 0);
				retObject.setReturnData(retBuf);
			} else {
				retObject.setReturnCode(4, 0);
				retObject.setReturnData(null);
			}
		} catch (Exception e1) {
			WAVEDebug.debugMsg(e1);
			retObject.setReturnCode(8, 0);
			retObject.setReturnData(null);

		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<List<String>> getAllGuestNamesInSystem(String sysName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

		ResultSet result = null;

		try {
			List<String> retBuf = new ArrayList<String>();
			List<Object> parmList = new ArrayList<Object>();

			// The unqualified VM_User_Name and VM_User_System_Name must each exist in only one of
			// the joined tables, or the query becomes ambiguous.
			String selectSQL = "SELECT  VM_User_Name FROM VM_User_Specific_Table as t1,VM_User_Common_Table as t2 "
					+ " WHERE t1.VM_User_ID = t2.VM_User_ID && VM_User_System_Name = ? ";

			parmList.add(sysName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				while (result.next()) {
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)).trim());
				}

				retObject.setReturnCode(0, 0);
				retObject.setReturnData(retBuf);
			} else {
				// Unlike the sibling queries, a null result set yields an empty list here, not
				// null, so callers can iterate without a null check.
				retObject.setReturnCode(4, 0);
				retObject.setReturnData(retBuf);
			}
		} catch (Exception e1) {
			WAVEDebug.debugMsg(e1);
			retObject.setReturnCode(8, 0);
			retObject.setReturnData(null);

		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<List<String>> getAllzVMuserInitialedConnected(String sysName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

		ResultSet result = null;

		try {
			List<String> retBuf = new ArrayList<String>();
			List<Object> parmList = new ArrayList<Object>();

			// Only guests that have an initial-connect timestamp are returned, and only for the
			// given system.
			String selectSQL = "SELECT VM_User_Full_Name FROM VM_User_Specific_Table"
					+ " WHERE VM_User_System_Name = ? && VM_User_Initial_Connected IS NOT NULL ";

			parmList.add(sysName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				while (result.next()) {
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)).trim());
				}

				retObject.setReturnData(retBuf);
				retObject.setReturnCode(0, 0);
			} else {
				retObject.setReturnData(null);
				retObject.setReturnCode(4, 0);
			}
		} catch (Exception e) {

			WAVEDebug.debugMsg(e);

			retObject.setReturnData(null);
			retObject.setReturnCode(8, 0);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

}
