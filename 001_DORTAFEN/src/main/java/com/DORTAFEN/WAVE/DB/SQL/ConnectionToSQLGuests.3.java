package com.DORTAFEN.WAVE.DB.SQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Methods that query and update guest (VM user) records in the SQL database and wrap each
 * outcome in a return object.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public final class ConnectionToSQLGuests {
	/**Get dormant guest list From DB
	 * 
	 *  @param sysName
	 **/
	public UnifiedExternalReturnObject<List<String>> getCPDormantGuests(String sysName)
	{
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		// Codes in this class are 0 for success, 4 for no result set or no matching row, and 8 for
		// an exception. On an exception, retBuf may already hold the rows read before it failed.
		List<String> retBuf = new ArrayList<String>();
		String selectSQL = "SELECT VM_User_Full_Name FROM VM_User_Specific_Table WHERE VM_User_System_Name= ? and VM_User_CP_Status= ?";
		ResultSet result = null;
		try{
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(sysName);
			parmList.add("dormant");
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null)
			{
				while(result.next()){
					// Names are trimmed before they are returned.
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)).trim());
				}
				retObject.setReturnCode(0,0);
				retObject.setReturnData(retBuf);
			}
			else{
				retObject.setReturnCode(4,0);
				retObject.setReturnData(retBuf);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(retBuf);
		}
		// This runs after the try/catch, so it runs on every path, including when result is still
		// null.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**get number of all guests in the given system from DB
	 *   @param sysName
	 **/
	public UnifiedExternalReturnObject<Integer> getNumberOfAllUsers(String sysName)
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String selectSQL = "SELECT count(*) FROM VM_User_Specific_Table WHERE VM_User_System_Name= ?";
		ResultSet result = null;
		try{
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(sysName);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// count(*) always yields exactly one row, so the result of next() is not checked. A
			// null result throws here and is reported as code 8 with null data.
			result.next();
			retObject.setReturnData(Integer.valueOf(result.getInt(1)));
			retObject.setReturnCode(0,0);
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**get connectable list from DB (full name -> connectable flag) for all guests;
	 * sysName is not used in the query
	 **/
	public UnifiedExternalReturnObject<HashMap<String,Boolean>> getConnectableStatusForAllUsers(String sysName)
	{
		UnifiedExternalReturnObject<HashMap<String,Boolean>> retObject = new UnifiedExternalReturnObject<HashMap<String,Boolean>>();
		HashMap<String,Boolean> retBuf = new HashMap<String,Boolean>();
		String selectSQL = "SELECT VM_User_Full_Name,VM_User_IsConnectable FROM VM_User_Specific_Table";
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());
			if(result != null)
			{
				while(result.next()){
					// The query is not filtered by system, so it covers all guests. If a full name
					// appears more than once, the last row read wins.
					retBuf.put(connectionToSQL.getStringIntern(result.getString(1)).trim(), Boolean.valueOf(result.getBoolean(2)));
				}
				retObject.setReturnCode(0,0);
				retObject.setReturnData(retBuf);
			}
			else{
				retObject.setReturnCode(4,0);
				// Unlike getCPDormantGuests, a null result set here returns null data, not an
				// empty map.
				retObject.setReturnData(null);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**update hostName for the given user
	 *  @param dirID,guestName,newHostName
	 **/
	public UnifiedExternalReturnObject<Boolean> updateHostnameForUser(Integer dirID, String guestName, String newHostName)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// The WHERE clause joins its conditions with "&&" as logical AND, which the database
			// must accept. The values are added below in placeholder order: host name, directory
			// ID, user name.
			String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Hostname = ? WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(newHostName);
			parmList.add(dirID);
			parmList.add(guestName);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnCode(0,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				// A zero row count means no row matched both the directory ID and the user name.
				retObject.setReturnCode(4,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}
	/** clear the internal-user-configured flag (bit 128) for all guests
	 * except those with distribution ID 99
	 **/
	public UnifiedExternalReturnObject<Boolean> setAllGuestsNoInternalUserConfigured(){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// "& ~128" clears only that one bit and leaves the other flag bits as they are. For
			// example, a value of 130 becomes 2, and 2 stays 2.
			String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_IsInitedForWAVE = VM_User_IsInitedForWAVE& ~128 WHERE VM_User_Distribution_ID<>99";
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, new ArrayList<Object>());
			if(res > 0){
				retObject.setReturnCode(0,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else if(res==0){
				retObject.setReturnCode(4,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else
			{
				retObject.setReturnCode(8, 8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8, 8);
			retObject.setReturnData(Boolean.FALSE);
		}		
		return retObject;
	}
	
	/**update status for user
	 * @param userID,status
	 **/
	public UnifiedExternalReturnObject<Boolean> updateStatusForUser(String userID, String status)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// Rows are matched by full name. Zero affected rows gives 4,8 with FALSE.
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Status = ? WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(status);
			parmList.add(userID);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnCode(0,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(4,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}
	
	/** 1.update for DORMANT users ; 2.update for NON_DORMANT users
	 * @param changeCpStatusMap full name -> CP status
	 **/
	public UnifiedExternalReturnObject<Boolean> updateCPStatusForUsers(Map<String, String> changeCpStatusMap)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		List<String> dormantStateGstList = new ArrayList<String>();
		List<String> nonDormantStateGstList = new ArrayList<String>();
		int res1 = 0;
		int res2 = 0;
		for(String userId : changeCpStatusMap.keySet()){
			// The match is exact and case-sensitive. Any status other than "dormant" lands in the
			// non-dormant list and is written as ''. Every value must be non-null, since this loop
			// runs before the try block.
			if(changeCpStatusMap.get(userId).equals("dormant")){
				dormantStateGstList.add(userId);
			}else{
				nonDormantStateGstList.add(userId);
			}
		}
		try{
			if(dormantStateGstList.size() > 0){
					String updateSqlDormnant = "UPDATE VM_User_Specific_Table SET VM_User_CP_Status='dormant' WHERE VM_User_Full_Name IN(";
					List<Object> parmList = new ArrayList<Object>();
					for(String gstId : dormantStateGstList){
						updateSqlDormnant = updateSqlDormnant + "?,";
						parmList.add(gstId);
					}
					// With three guests the loop yields "IN(?,?,?," and this drops the trailing
					// comma and closes the list as "IN(?,?,?)". The size check above is required,
					// because an empty list would leave the invalid "IN)".
					updateSqlDormnant = updateSqlDormnant.substring(0,updateSqlDormnant.length()-1) + ")";
					res1 = connectionToSQL.getInstance().executeGeneralUpdate(updateSqlDormnant, parmList);
				}
			if(nonDormantStateGstList.size() > 0){
				String updateSqlNonDormnant = "UPDATE VM_User_Specific_Table SET VM_User_CP_Status='' WHERE VM_User_Full_Name IN(";
				List<Object> parmList = new ArrayList<Object>();
				for(String gstId : nonDormantStateGstList){
					updateSqlNonDormnant = updateSqlNonDormnant + "?,";
					parmList.add(gstId);
				}
				updateSqlNonDormnant = updateSqlNonDormnant.substring(0,updateSqlNonDormnant.length()-1) + ")";
				res2 = connectionToSQL.getInstance().executeGeneralUpdate(updateSqlNonDormnant, parmList);
			}
			
			// This succeeds only when the total affected rows equal the number of map entries. An
			// unmatched name, or a full name found in more than one row, changes the sum and gives
			// 4,8. An empty map runs no update and returns 0,0 with TRUE.
			if(res1+res2 == changeCpStatusMap.size()){
				retObject.setReturnCode(0,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(4,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}
	
	/** update CP status for one user
	 * @param userID,status
	 **/
	public UnifiedExternalReturnObject<Boolean> updateCPStatusForUser(String userID, String status)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_CP_Status = ? WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(status);
			parmList.add(userID);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnCode(0,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(4,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}

	/** reset CP status for all users
	 **/
	public UnifiedExternalReturnObject<Boolean> resetCPStatusForAllUsers()
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// There is no WHERE clause, so every row is reset. An empty table gives 0 rows and is
			// reported as failure, 4,8 with FALSE.
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_CP_Status = \"\"";
			List<Object> parmList = new ArrayList<Object>();
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnCode(0,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(4,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}
	
	/**update InconsistNo for user 
	 * @param directoryID,userName,Inconsist
	 **/
	public UnifiedExternalReturnObject<Boolean> updateInconsistForUser(Integer directoryID,String userName,Integer Inconsist)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		List<Object> parmList = new ArrayList<Object>();
		try{
			// Each change is stamped with a fixed updater name and the database's current time.
			String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Inconsistancy = ?, VM_User_Update_User = ?, VM_User_Update_Timestamp = NOW() WHERE VM_User_Directory_ID = ? && VM_User_Name = ? ";
			parmList.add(Inconsist);
			parmList.add("WAVE Daemon Updater");
			parmList.add(directoryID);
			parmList.add(userName);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res>0){
				retObject.setReturnData(Boolean.TRUE);
				retObject.setReturnCode(0,0);
			}
			else{
				retObject.setReturnData(Boolean.FALSE);
				retObject.setReturnCode(4,8);
			}
		}
		catch(Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(Boolean.FALSE);
			retObject.setReturnCode(8,8);
		}
		return retObject;
	}
	/**update maxMem and minMem for user 
	 * @param guestFullName, memMax,memMin
	 **/
	public UnifiedExternalReturnObject<Boolean> updateStorageForGuest(String guestFullName, int memMax, int memMin)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Memory_Max = ?,VM_User_Memory_Initial = ?  WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			// A non-positive size is stored as WAVENumbersDC.ZERO instead of the given value. For
			// example, memMax -5 stores ZERO, and memMin 256 stores 256. The order of the two adds
			// must match Max, then Initial, in the SQL.
			if(memMax>0){
				parmList.add(Integer.valueOf(memMax));
			}else{
				parmList.add(WAVENumbersDC.ZERO);
			}
			if(memMin>0){
				parmList.add(Integer.valueOf(memMin));
			}else{
				parmList.add(WAVENumbersDC.ZERO);
			}
			parmList.add(guestFullName);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnCode(0,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(4,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}

	/**update last updated user for user 
	 * @param directoryID,userName,updatedBY
	 **/
	public UnifiedExternalReturnObject<Boolean> updateGuestLastUpdate(Integer directoryID,String userName,String updatedBY)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			List<Object> parmList = new ArrayList<Object>();
			// The parameters are built before the SQL, but their order still has to match its
			// placeholders: updater, directory ID, user name.
			parmList.add(updatedBY);
			parmList.add(directoryID);
			parmList.add(userName);
			String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Update_User= ?,VM_User_Update_Timestamp=NOW() WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnCode(0,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(4,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}

	/**get all users of the given system in group USER-LOCAL (user name -> distribution ID)
	 **/
	public UnifiedExternalReturnObject<HashMap<String,String>> getAllLocalUsers(String currSysName)
	{
		UnifiedExternalReturnObject<HashMap<String,String>> retObject = new UnifiedExternalReturnObject<HashMap<String,String>>();
		HashMap<String,String> retBuf = new HashMap<String,String>();
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try{
			parmList.add(currSysName);
			parmList.add("USER-LOCAL");
			// This is an implicit inner join on VM_User_ID. If a user name appears more than once,
			// the later distribution ID overwrites the earlier one. Unlike the full-name reads,
			// values here are not trimmed.
			String selectSQL = "SELECT t1.VM_User_Name,t1.VM_User_Distribution_ID FROM VM_User_Common_Table as t1, VM_User_Specific_Table as t2 WHERE t2.VM_User_System_Name = ? && t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Group_Name = ?";
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null)
			{
				while(result.next()){
					retBuf.put(connectionToSQL.getStringIntern(result.getString(1)),connectionToSQL.getStringIntern(result.getString(2)));
				}
				retObject.setReturnData(retBuf);
				retObject.setReturnCode(0,0);
			}
			else{
				retObject.setReturnData(null);
				retObject.setReturnCode(4,0);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(8,0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**get names of the given system's users with a distribution ID above 0 and other than 99
	 **/
	public UnifiedExternalReturnObject<ArrayList<String>> getAllLinuxUsers(String currSysName)
	{
		UnifiedExternalReturnObject<ArrayList<String>> retObject = new UnifiedExternalReturnObject<ArrayList<String>>();
		ArrayList<String> retBuf = new ArrayList<String>();
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try{
			parmList.add(currSysName);
			// The WHERE test on VM_User_System_Name is never true for a common row with no
			// specific row. That drops such rows, so this LEFT JOIN returns the same rows as an
			// inner join.
			String selectSQL = "SELECT VM_User_Name FROM VM_User_Common_Table LEFT JOIN VM_User_Specific_Table ON VM_User_Specific_Table.VM_User_ID=VM_User_Common_Table.VM_User_ID WHERE VM_User_System_Name = ? and VM_User_Distribution_ID <> 99 and VM_User_Distribution_ID > 0";
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null)
			{
				while(result.next()){
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)));
				}
				retObject.setReturnData(retBuf);
				retObject.setReturnCode(0,0);
			}
			else{
				retObject.setReturnData(null);
				retObject.setReturnCode(4,0);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(8,0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;	
	}
	
	/**update distribution ID for user
	 * @param directoryID,userName,distID
	 **/
	public UnifiedExternalReturnObject<Boolean> updateDistributionForUser(Integer directoryID,String userName,String distID)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// Here the name comes before the directory ID, unlike the other updates on this table.
			// The parameter order below must follow this placeholder order.
			String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Distribution_ID = ? WHERE VM_User_Name = ? && VM_User_Directory_ID = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(distID);
			parmList.add(userName);
			parmList.add(directoryID);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnData(Boolean.TRUE);
				retObject.setReturnCode(0,0);
			}
			else{
				retObject.setReturnData(Boolean.FALSE);
				retObject.setReturnCode(4,8);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(Boolean.FALSE);
			retObject.setReturnCode(8,8);
		}
		return retObject;
	}
	/**update group id
	 *  @param sysName,userName,groupName
	 **/
	public UnifiedExternalReturnObject<Boolean> updateGroupForUser(String sysName,String userName,String groupName)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Group_ID = ?,VM_User_Group_Name = ? WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			// Both keys are qualified with the system name. For example, sysName "S1", groupName
			// "G" and userName "U" store group ID "S1.G" and match full name "S1.U".
			parmList.add(sysName + "." + groupName);
			parmList.add(groupName);
			parmList.add(sysName + "." + userName);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnData(Boolean.TRUE);
				retObject.setReturnCode(0,0);
			}
			else{
				retObject.setReturnData(Boolean.FALSE);
				retObject.setReturnCode(4,8);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(Boolean.FALSE);
			retObject.setReturnCode(8,8);
		}
		return retObject;
	}
	/**update VM_User_Specific_Table 's VM_User_IsConnectable 
	 *@param tmpUserID,isConnectable
	 **/
	public UnifiedExternalReturnObject<Boolean> updateVMUserConnectable(String tmpUserID,boolean isConnectable)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		// The flag is sent as the string "1" or "0", not as a boolean parameter.
		String isConnectableString = "";
		if(isConnectable){
			isConnectableString = "1";
		}else{
			isConnectableString = "0";
		}
		try{
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_IsConnectable = ? WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(isConnectableString);
			parmList.add(tmpUserID);
			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(result > 0){
				retObject.setReturnData(Boolean.TRUE);
				retObject.setReturnCode(0,0);
			}
			else{
				retObject.setReturnData(Boolean.FALSE);
				retObject.setReturnCode(4,8);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(Boolean.FALSE);
			retObject.setReturnCode(8,8);
		}
		return retObject;
	}
}
