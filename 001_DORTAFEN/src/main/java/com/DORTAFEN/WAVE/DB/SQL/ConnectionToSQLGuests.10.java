package com.DORTAFEN.WAVE.DB.SQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved."
		+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class ConnectionToSQLGuests {

	/**
	 * Returns one map per guest on sysName whose name is in objectNames. Code 0 means success,
	 * possibly with an empty list. Code 4 means no names were given, and code 8 means a query or
	 * read error.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificPropertiesForGuests(String sysName,
			List<String> objectNames) {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result = null;
		try {
			List<Object> parmList = new ArrayList<Object>();
			StringBuffer selectSQL = new StringBuffer(
					"SELECT t1.VM_User_ID,t1.VM_User_Full_Name,t1.VM_User_Status,t1.VM_User_Group_ID,"
							+ "t1.VM_User_Group_Name,t1.VM_User_System_Name,t1.VM_User_Profile_ID,"
							+ "t1.VM_User_Eligability,t1.VM_User_Memory_Initial,t1.VM_User_Memory_Max,"
							+ "t1.VM_User_Memory_Standby,t1.VM_User_Memory_Reserved,t1.VM_User_Num_CPU,"
							+ "t1.VM_User_CPU_Type,t1.VM_User_Max_CPUs,t1.VM_User_Disk_Space,t1.VM_User_Authorization_Class,"
							+ "t1.VM_User_IsConnectable,t1.VM_User_Initial_Connected,t1.VM_User_isRouter,t1.VM_User_Router_File_Machine_Name,"
							+ "t1.VM_User_Router_File_Minidisk_Address,t1.VM_User_Router_File_Name,t1.VM_User_Acct,t1.VM_User_CP_Status"
							+ " FROM VM_User_Specific_Table as t1,VM_User_Common_Table as t2 "
							+ " WHERE t2.VM_User_ID = t1.VM_User_ID && t1.VM_User_System_Name = ? && VM_User_Name IN (");
			parmList.add(sysName);
			// get the rest from the specific table
			if (objectNames != null && objectNames.size() > 0) {
				Iterator<String> nameIt = objectNames.iterator();
				while (nameIt.hasNext()) {
					String name = nameIt.next();
					parmList.add(name);
					selectSQL.append("?");
					// Commas go only between placeholders. For example, three names give "IN
					// (?,?,?)" and parameters [sysName, a, b, c]. sysName is added first because
					// its placeholder comes before the IN list.
					if (nameIt.hasNext()) {
						selectSQL.append(",");
					}
				}
				selectSQL.append(")");
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}
			if (result != null) {
				List<HashMap<String, Object>> retLst = new ArrayList<HashMap<String, Object>>();
				while (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// Capacity is one more than the column count, with load factor 1, so all 25
					// entries fit without a rehash.
					HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber + 1, 1);
					int i = 0;
					// Values are read by position, so the put calls must stay in the same order as
					// the SELECT columns. Inserting or moving a column shifts every later value.
					userMap.put("VM_User_DB_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Status", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Group_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Profile_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Eligability", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Memory_Initial", result.getInt(++i));
					userMap.put("VM_User_Memory_Max", result.getInt(++i));
					userMap.put("VM_User_Memory_Standby", result.getInt(++i));
					userMap.put("VM_User_Memory_Reserved", result.getInt(++i));
					userMap.put("VM_User_Num_CPU", result.getInt(++i));
					userMap.put("VM_User_CPU_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Max_CPUs", result.getInt(++i));
					userMap.put("VM_User_Diskspace", result.getLong(++i));
					userMap.put("VM_User_Authrization_Class", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_IsConnectable", result.getBoolean(++i));
					userMap.put("VM_User_Inital_Connected", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_IsRouter", result.getBoolean(++i));
					userMap.put("VM_User_Router_File_Machine_Name",
							connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Router_File_Minidisk_Address",
							connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Router_File_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					// getInt returns 0 for SQL NULL, so 0 is stored as null. A real account of 0
					// cannot be told apart from a missing one.
					Integer account = result.getInt(++i);
					if (account == 0) {
						account = null;
					}
					userMap.put("VM_User_Acct", account);
					userMap.put("VM_User_CP_Status", connectionToSQL.getStringIntern(result.getString(++i)));
					retLst.add(userMap);
				}
				retObject.setReturnCode(0, 0);
				retObject.setReturnData(retLst);
			} else {
				retObject.setReturnCode(4, 0);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8, 0);
			retObject.setReturnData(null);
		}
		// This runs after both success and failure, because the catch absorbs every Exception.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Get custom attributes of all guests.
	 */
	public UnifiedExternalReturnObject<HashMap<String, HashMap<String, String>>> getCustomAttributesForAllGuests() {
		UnifiedExternalReturnObject<HashMap<String, HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<HashMap<String, HashMap<String, String>>>();
		ResultSet result = null;
		try {
			String selectSQL = "SELECT VM_User_ID,VM_User_Custom_Attributes FROM VM_User_Common_Table";
			List<Object> parmList = new ArrayList<Object>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null) {
				HashMap<String, HashMap<String, String>> retMap = new HashMap<String, HashMap<String, String>>();
				while (result.next()) {
					String guestID = connectionToSQL.getStringIntern(result.getString(1));
					String attributeXMLStr = connectionToSQL.getStringIntern(result.getString(2));
					HashMap<String, String> attribMap = new HashMap<String, String>();
					// An empty attribute string still gives the guest an entry, holding an empty
					// map.
					if (attributeXMLStr.length() > 0) {
						WAVExml xml = new WAVExml();
						xml.waveXMLread(attributeXMLStr);
						WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
						attribMap.putAll(encoder.decodeXML(xml));
					}
					// Every row adds an entry, and a repeated guest ID replaces the earlier map.
					retMap.put(guestID, attribMap);
				}
				retObject.setReturnCode(0, 0);
				retObject.setReturnData(retMap);
			} else {
				// A null result is treated as an error here (code 8), unlike the code 4 used for
				// guest properties.
				retObject.setReturnCode(8, 0);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8, 0);
			retObject.setReturnData(null);
		} finally {
			// close resources if still open
			connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		}
		return retObject;
	}

	/**
	 * Sets the CPU count and directory entry of one guest and records who changed it and when.
	 * Returns true with code 0 when at least one row was updated. Returns false with (4,8) when no
	 * row matched dirID and userName, and false with (8,8) on an exception.
	 */
	public UnifiedExternalReturnObject<Boolean> updatezVMUserInitalCPUandDirecotry(Integer dirID, String userName,
			Integer newCPUnum, String directory, String updateUser) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			String updateSQL = "UPDATE VM_User_Common_Table as t1,VM_User_Specific_Table as t2   SET t2.VM_User_Num_CPU = ?,"
					+ " t1.VM_User_Directory_Entry = ?, t1.VM_User_Update_User = ?,t1.VM_User_Update_Timestamp = NOW() "
					+ " WHERE t1.VM_User_ID = t2.VM_User_ID && t1.VM_User_Directory_ID=? && t1.VM_User_Name=?";
			List<Object> parmList = new ArrayList<Object>();
			// The parameters must follow the placeholder order: the SET values first, then dirID
			// and userName for the WHERE clause.
			parmList.add(newCPUnum);
			parmList.add(directory);
			parmList.add(updateUser);
			parmList.add(dirID);
			parmList.add(userName);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0) {
				retObject.setReturnData(true);
				// OK Status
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

	/**
	 * Updates initial, standby and reserved memory plus the directory entry for one guest. Return
	 * codes follow the CPU update method.
	 */
	public UnifiedExternalReturnObject<Boolean> updatezVMUserMemoryandDirecotry(Integer dirID, String userName,
			int storage, int standby, int reserved, String directory, String updateUser) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			String updateSQL = "UPDATE VM_User_Common_Table as t1,VM_User_Specific_Table as t2   SET "
					+ "t2.VM_User_Memory_Initial = ?, t2.VM_User_Memory_Standby = ?, t2.VM_User_Memory_Reserved = ?,"
					+ " t1.VM_User_Directory_Entry = ?, t1.VM_User_Update_User = ?,t1.VM_User_Update_Timestamp = NOW() "
					+ " WHERE t1.VM_User_ID = t2.VM_User_ID && t1.VM_User_Directory_ID=? && t1.VM_User_Name=?";
			List<Object> parmList = new ArrayList<Object>();
			// Order must match the placeholders: the three memory values, directory, updateUser,
			// dirID, userName.
			parmList.add(storage);
			parmList.add(standby);
			parmList.add(reserved);
			parmList.add(directory);
			parmList.add(updateUser);
			parmList.add(dirID);
			parmList.add(userName);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if (res > 0) {
				retObject.setReturnData(true);
				// OK Status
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
}
