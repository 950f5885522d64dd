package com.DORTAFEN.WAVE.DB.SQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Guest rows in VM_User_Specific_Table and VM_User_Common_Table, plus a guest's virtual network
 * connections. Each method reports through a return object whose first code is 0 only on a success
 * path.
 */
@Copyright("Licensed Materials - Property of Example Systems 5648-AE1 (c) Copyright Example Systems " +
        "2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication " +
        "or disclosure restricted by GSA ADP Schedule Contract with Example Systems.")
public final class ConnectionToSQLGuests {

	/**
	 * Maps caller field names to column names. addGuestSpecificAGC uses only values with the "t2."
	 * prefix; keys with no entry are skipped without error.
	 */
	private HashMap<String,String> guestFieldToDB = new HashMap<String,String>();
	
	/**
	 * This method adds an AGC record for a new guest
	 * 
	 * @param guestDBID - The ID of the target guest in the database
	 * @param newMetaDataMap - The list of fields to be added
	 * @return UnifiedExternalReturnObject<Integer> - the status of the operation
	 */
	public UnifiedExternalReturnObject<Integer> addGuestSpecificAGC(Integer guestDBID, HashMap<String,Object> newMetaDataMap){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		// An empty map returns code 4 with data -1 before any SQL is built, so no INSERT with an
		// empty column list is ever sent.
		if (newMetaDataMap.size() == 0){
			retObject.setReturnCode(4, 8);
			retObject.setReturnData(-1);
			return retObject;
		}
		
		try{
			List<Object> parmList = new ArrayList<Object>();
			StringBuffer insertSQL = new StringBuffer("INSERT INTO VM_User_Specific_Table (");
			StringBuffer valuesSQL = new StringBuffer(" VALUES (");
			
			Iterator<Map.Entry<String,Object>> entryI = newMetaDataMap.entrySet().iterator();
			boolean first = true;
			
			while (entryI.hasNext()){
				Map.Entry<String,Object> attribEntry = entryI.next();
				String tmpKey = guestFieldToDB.get(attribEntry.getKey());
				Object value = attribEntry.getValue();
				// Only "t2." columns are written, with the three-character prefix cut off;
				// "t2.VM_User_Status" becomes column VM_User_Status.
				if (tmpKey != null && tmpKey.startsWith("t2.")){
					tmpKey = tmpKey.substring(3);
					
					// The comma goes before every column but the first. first stays true until one
					// "t2." column is written, which the check after the loop relies on.
					if (!first){
						insertSQL.append(",");
						valuesSQL.append(",");
					}
					
					// Timestamp columns given as "NOW()" are filled in by the database
					if ((tmpKey.indexOf("VM_User_Update_Timestamp") > -1 || tmpKey.indexOf("VM_User_Create_Timestamp") > -1) && "NOW()".equals(value)){
						// The literal NOW() takes no placeholder, so no value is added to parmList
						// and the parameters stay lined up with the "?" marks.
						insertSQL.append(tmpKey);
						valuesSQL.append("NOW()");
					}
					else{
						insertSQL.append(tmpKey);
						valuesSQL.append("?");
						
						// Map values are stored as an XML string. An empty map is stored as "",
						// which getAllCommonPropertiesForGuests reads back as an empty map without
						// parsing.
						if (value instanceof HashMap){
							HashMap<String,String> newAttribtues = (HashMap<String,String>) new UnCheckedObjectCaster().cast(value);
							
							String attribXMLStr = "";
							if (newAttribtues.size() > 0){
								WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
								WAVExml xml = encoder.encodeXML(newAttribtues);
								attribXMLStr = xml.waveXMLwrite();
								value = attribXMLStr;
							}else{
								value = "";
							}
						}
						
						parmList.add(value);
					}
						
					first = false;
				}
			}
			
			// No mapped "t2." field was found, so there is nothing to insert. This gives the same
			// result as an empty map.
			if (first){
				retObject.setReturnCode(4, 8);
				retObject.setReturnData(-1);
				return retObject;
			}
			
			// VM_User_ID is always the last column, and its value is added last to match. Two
			// plain columns A and B give "(A,B,VM_User_ID)  VALUES (?,?,?) ".
			insertSQL.append(",VM_User_ID) ");
			valuesSQL.append(",?) ");
			parmList.add(guestDBID);
			insertSQL.append(valuesSQL);
			
			int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL.toString(), parmList);
			
			// Only a positive affected-row count counts as success. Zero inserted rows gives code
			// 4 with no data set.
			if (res > 0){
				retObject.setReturnCode(0, 8);
			}else{
				retObject.setReturnCode(4, 8);
			}	
			
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,8);
			retObject.setReturnData(-1);
		}
		return retObject;
	}
	
	
	
	
	/**
	 * Method to update the Specific zVM information (which allows for faster lookup based on System Name)
	 */
	public UnifiedExternalReturnObject<Boolean> updateSpeicifcVMInformation(String guestID, String sysName, int memoryInitial, int memoryMax, int memoryStandby, int memoryReserved, int numOfCPUs,
			String cpuType, int maxCpus, Integer newAccountID){
		// Updates only the row that matches both guest ID and system name. If no row matches, the
		// result is false with code 4.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			String updateSQL = "UPDATE VM_User_Specific_Table " +
					" SET VM_User_Memory_Initial = ?, VM_User_Memory_Max = ?, VM_User_Memory_Standby = ?, VM_User_Memory_Reserved = ?, VM_User_Num_CPU = ?, "
					+ "VM_User_CPU_Type = ?, VM_User_Max_CPUs = ?, VM_User_Acct = ?  "
					+ " WHERE VM_User_ID = ? && VM_User_System_Name = ?";
			
			// The order must follow the placeholders: the eight SET values first, then guestID,
			// then sysName.
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(memoryInitial);
			parmList.add(memoryMax);
			parmList.add(memoryStandby);
			parmList.add(memoryReserved);
			parmList.add(numOfCPUs);
			parmList.add(cpuType);
			parmList.add(maxCpus);
			parmList.add(newAccountID);
			parmList.add(guestID);
			parmList.add(sysName);

			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
			
			if (res > 0){
				retObject.setReturnData(true);
				retObject.setReturnCode(0, 0);
			}else{
				retObject.setReturnData(false);
				retObject.setReturnCode(4,8);
			}
			
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(8,8);
		}
		return retObject;
	}

	/**
	 * Gets all Virtual Network Connections for the specified guest
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllConnectionsForGuest(String guestID) {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		String selectSQL = "SELECT Connection_ID,Connection_System_Name,Connection_Guest_ID,Connection_VN_Type,Connection_VN_ID,Connection_NIC_Address,Connection_Lifespan,"
				+ "Connection_IP_Address,Connection_VNS_ID,Connection_Inconsistent,Connection_Priority,Connection_Locker,Connection_IAN,Connection_Creator,Connection_Create_Timestamp,"
				+ "Connection_Modifier,Connection_Modified_Timestamp,Connection_portType "
				+ " FROM zVM_Virtual_Network_Connection_Table"
				+ " WHERE Connection_Guest_ID = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(guestID);
		
		List<HashMap<String,Object>> retList = new ArrayList<HashMap<String,Object>>();
		ResultSet result = null;
		try{
			// Column indexes 1 to 18 below follow the SELECT list order, so a change to that list
			// needs matching index changes.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null){
				while (result.next()){
					   ResultSetMetaData rsmd = result.getMetaData();
					   int columnsNumber = rsmd.getColumnCount();
					   // Capacity is the column count plus one, with load factor 1, so the 18
					   // entries fit without a resize.
					   HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1, 1f);

					   tmpMap.put("Connection_ID", connectionToSQL.getStringIntern(result.getString(1)));
					   tmpMap.put("Connection_System_Name",connectionToSQL.getStringIntern( result.getString(2)));
					   tmpMap.put("Connection_Guest_ID", connectionToSQL.getStringIntern(result.getString(3)));
					   tmpMap.put("Connection_VN_Type", connectionToSQL.getStringIntern(result.getString(4)));
					   tmpMap.put("Connection_VN_ID", connectionToSQL.getStringIntern(result.getString(5)));
					   tmpMap.put("Connection_NIC_Address", connectionToSQL.getStringIntern(result.getString(6)));
					   // Lifespan is stored as the value returned by ConnLifespan.fromString, not
					   // as an interned string.
					   tmpMap.put("Connection_Lifespan", zVMVirtualNetworkConnection.ConnLifespan.fromString(result.getString(7)));
					   tmpMap.put("Connection_IP_Address", connectionToSQL.getStringIntern(result.getString(8)));
					   tmpMap.put("Connection_VNS_ID", connectionToSQL.getStringIntern(result.getString(9)));
					   tmpMap.put("Connection_Inconsistent", connectionToSQL.getStringIntern(result.getString(10)));
					   tmpMap.put("Connection_Priority", connectionToSQL.getStringIntern(result.getString(11)));
					   tmpMap.put("Connection_Locker", connectionToSQL.getStringIntern(result.getString(12)));
					   tmpMap.put("Connection_IAN", connectionToSQL.getStringIntern(result.getString(13)));	
					   tmpMap.put("Connection_Creator", connectionToSQL.getStringIntern(result.getString(14)));	
					   tmpMap.put("Connection_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(15)));	
					   tmpMap.put("Connection_Modifier", connectionToSQL.getStringIntern(result.getString(16)));	
					   tmpMap.put("Connection_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(17)));
					   tmpMap.put("Connection_portType", connectionToSQL.getStringIntern(result.getString(18)));	
					   retList.add(tmpMap);
				}
				retObject.setReturnCode(0, 0);
				retObject.setReturnData(retList);
			}else{
				// A null result set and an exception both give code 8 with null data. Here the
				// exception is not logged.
				retObject.setReturnCode(8,0);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}
		// Runs on every path, including with a null result when the query returned nothing or
		// failed before assignment.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Marks all guests that are "Clone Pending" or "Cloning" as "Clone Error"
	 * 
	 * @return the number of updated guests, or -1 on error
	 */
	public UnifiedExternalReturnObject<Integer> resetGuestsInCloneToCloneError() {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// This method has no try block, so an exception from the update reaches the caller.
		String updateSQL = "UPDATE VM_User_Specific_Table " +
		" SET VM_User_Status = ? " +
		" WHERE VM_User_Status= ? || VM_User_Status= ?";
		List<Object> parmList = new ArrayList<Object>();
		// The new status is bound first, then the two old statuses, matching the placeholder
		// order.
		parmList.add("Clone Error");
		parmList.add("Clone Pending");
		parmList.add("Cloning");
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
		// Zero rows updated is still success. Only a negative count from executeGeneralUpdate is
		// treated as failure.
		if (res >= 0){
			retObject.setReturnCode(0, 0);
			retObject.setReturnData(res);
		}else{
			retObject.setReturnCode(4, 8);
			retObject.setReturnData(-1);
		}
		return retObject;
	}
	

	/**
	 * This method moves specific guests from one directory to another.
	 * 
	 * @param systemName - The name of the system to move the guests from
	 * @param newDirectoryId - The ID of the target directory to move the guests to
	 * @param transactionConn - The target database connection for the SQL update
	 * @return UnifiedExternalReturnObject<Integer> - the status of the operation
	 */
	public UnifiedExternalReturnObject<Integer> moveSpecificGuestsToNewDirectory(String systemName, Integer newDirectoryId, Connection transactionConn){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		//Get a list of all common names to verify that all specific will be found!
		String verifySQL = "SELECT SPEC.VM_User_ID, SPEC.VM_User_Full_Name " +
				"FROM VM_User_Specific_Table AS SPEC " +
				"WHERE SPEC.VM_User_System_Name LIKE ? " +	"and SPEC.VM_User_Full_Name NOT IN (SELECT CONCAT(?,COMM.VM_User_Name) FROM VM_User_Common_Table AS COMM WHERE COMM.VM_User_Directory_ID= ?)";
		
		boolean verifyOK = false;
		
		List<Object> verifyParmList = new ArrayList<Object>();
		verifyParmList.add(systemName);
		verifyParmList.add(systemName+".");
		verifyParmList.add(newDirectoryId);
		ResultSet extraObjects = connectionToSQL.getInstance().executeGeneralQueryNoCache(verifySQL, verifyParmList, transactionConn);
		
		try {
			// Verification passes only when the query returns a result set with no rows. A null
			// result or an SQLException also aborts the move.
			if (extraObjects != null && !extraObjects.next()){
				verifyOK = true;
			}else {
				verifyOK = false;
			}
		} catch (SQLException e) {
			verifyOK = false;
		}
		
		// Aborting here happens before the UPDATE, so no specific row is given a new VM_User_ID.
		if (!verifyOK){
			//Found more specifics on the system than there are available commons for this directory. Abort!
			WAVEDebug.debugMsg(getClass().getName(),"Found more objects on system then destination directory. aborting...", 9);
			retObject.setReturnCode(8,8);
			retObject.setReturnData(-1);
			return retObject;
		}
		
		// Each specific row takes the VM_User_ID of the common guest in the new directory whose
		// name it carries after "<systemName>.".
		String updateSQL = "UPDATE VM_User_Specific_Table AS SPEC " +
							"INNER JOIN VM_User_Common_Table AS COMM ON COMM.VM_User_Directory_ID = ? and SPEC.VM_User_Full_Name LIKE CONCAT(?,COMM.VM_User_Name) " +
							"SET SPEC.VM_User_ID = COMM.VM_User_ID";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newDirectoryId);
		parmList.add(systemName + ".");
		
		// Runs on the caller's transactionConn, together with the verify query, so both see the
		// same transaction.
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList,transactionConn);
		
		// The row count is returned even on failure. Zero matched rows gives code 8 with data 0.
		retObject.setReturnData(res);
		if (res > 0){
			retObject.setReturnCode(0, 0);
		}else{
			retObject.setReturnCode(8,8);
		}
			
		return retObject;
	}
	

	/**
	 * This method copies all common guests from one directory to the other.
	 * 
	 * @param oldDirectoryId - The ID of the directory to copy from
	 * @param newDirectoryId - The ID of the target directory to copy to
	 * @param transactionConn - The target database connection for the SQL update
	 * @return UnifiedExternalReturnObject<List<Integer>> - the status of the operation
	 */
	//This method is different from the other connection, in that it returns a list of all created ids, instead of just one id
	public UnifiedExternalReturnObject<List<Integer>> copyCommonGuestsToNewDirectory(Integer oldDirectoryId, Integer newDirectoryId, Connection transactionConn){
		UnifiedExternalReturnObject<List<Integer>> retObject = new UnifiedExternalReturnObject<List<Integer>>();
		
		// VM_User_ID is not copied, so each new row gets its own ID. The directory ID is replaced
		// by the first parameter.
		String updateSQL = "INSERT INTO VM_User_Common_Table (VM_User_Name, VM_User_Project, VM_User_Functionality, " +
								"VM_User_Description, VM_User_Prototype_ID, VM_User_Distribution_ID, VM_User_IsInitedForWAVE, " +
								"VM_User_HasZIPL, VM_User_HasHCP, VM_User_Root_Pass, VM_User_VM_Pass, VM_User_Hostname, " +
								"VM_User_Locker, VM_User_Ian, VM_User_Original_VM_User_ID, VM_User_Directory_Entry, " +
								"VM_User_Default_VM_System, VM_User_Custom_Attributes, VM_User_Create_User, VM_User_Create_Timestamp, " +
								"VM_User_Update_User, VM_User_Update_Timestamp, VM_User_Inconsistancy, VM_User_Directory_ID, " +
								"Guest_Installation_Status, VM_User_AGC_Status) " +

									"SELECT VM_User_Name, VM_User_Project, VM_User_Functionality, " +
									"VM_User_Description, VM_User_Prototype_ID, VM_User_Distribution_ID, VM_User_IsInitedForWAVE, " +
									"VM_User_HasZIPL, VM_User_HasHCP, VM_User_Root_Pass, VM_User_VM_Pass, VM_User_Hostname, " +
									"VM_User_Locker, VM_User_Ian, VM_User_Original_VM_User_ID, VM_User_Directory_Entry, " +
									"VM_User_Default_VM_System, VM_User_Custom_Attributes, VM_User_Create_User, VM_User_Create_Timestamp, " +
									"VM_User_Update_User, VM_User_Update_Timestamp, VM_User_Inconsistancy, ? AS VM_User_Directory_ID, " +
									"Guest_Installation_Status, VM_User_AGC_Status " +
									"FROM VM_User_Common_Table " +
									"WHERE VM_User_Directory_ID = ?";
		
		
		List<Object> parmList = new ArrayList<Object>();
		// newDirectoryId is bound first because its "?" appears in the SELECT list, before the
		// WHERE placeholder.
		parmList.add(newDirectoryId);
		parmList.add(oldDirectoryId);
				
		List<Integer> res = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(updateSQL,parmList, false, transactionConn);
		
		retObject.setReturnData(res);
		// A null or empty list of IDs is reported as code 8,4, the same as the single-zero case
		// below.
		if (res != null && res.size() > 0){
			if (res.size() == 1 && res.get(0) == 0){
				retObject.setReturnCode(8,4); // It is okay to get 0 from the sql update call, but if that is the only item in the list there was an error
			}else{
				retObject.setReturnCode(0, 0);
			}
		}else{
			retObject.setReturnCode(8,4);
		}
			
		return retObject;
	}

	/**
	 * This method retrieves common guests properties 
	 * 
	 * @param directoryID - The ID of the directory to read from
	 * @param objectNames - The names of the guests to look up
	 * @return UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> - the status of the operation
	 */
	//This method returns a map of HashMaps containing all the common guest properties
	public UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> getAllCommonPropertiesForGuests(int directoryID, List<String> objectNames){ 
		UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>>();
		ResultSet result = null;
		try { 
			HashMap<String, HashMap<String,Object>> usersMap = new HashMap<String,HashMap<String,Object>>();
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(directoryID);
			// The IN list is finished below with one "?" per name. ["A","B"] gives "IN (?,?)" and
			// parameters [directoryID, "A", "B"].
			StringBuffer selectSQL = new StringBuffer("SELECT VM_User_ID,VM_User_Name,VM_User_Project,VM_User_Functionality,VM_User_Description,VM_User_Prototype_ID,VM_User_Distribution_ID,VM_User_IsInitedForWAVE," +
					"VM_User_HasZIPL,VM_User_HasHCP,VM_User_VM_Pass,VM_User_Hostname,VM_User_Locker,VM_User_Ian,VM_User_Original_VM_User_ID,VM_User_Directory_Entry," +
					"VM_User_Default_VM_System,VM_User_Custom_Attributes,VM_User_Create_User,VM_User_Create_Timestamp,VM_User_Update_User," +
					"VM_User_Update_Timestamp,VM_User_Inconsistancy,VM_User_Directory_ID,Guest_Installation_Status,VM_User_AGC_Status " +
					"FROM VM_User_Common_Table WHERE VM_User_Directory_ID=? && VM_User_Name IN (");
			// With null or no names, no query is run and result stays null. The method then
			// returns code 4 with null data.
			if (objectNames != null && objectNames.size() > 0){
				Iterator<String> nameIt = objectNames.iterator();
				while (nameIt.hasNext()){
					String name = nameIt.next();
					
					parmList.add(name);
					selectSQL.append("?");
					
					if (nameIt.hasNext()){
						selectSQL.append(",");
					}
				}
				selectSQL.append(")");
					
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}
			if (result != null){
				while(result.next()){
					   ResultSetMetaData rsmd = result.getMetaData();
					   int columnsNumber = rsmd.getColumnCount();
					   HashMap<String,Object> userMap = new HashMap<String,Object>(columnsNumber+1,1f);
					   // i walks the SELECT list in order. Every get must advance it exactly once,
					   // or all later keys read the wrong column.
					   int i = 0;
					   userMap.put("VM_User_DB_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Project", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Functionality", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Description", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Prototype_Id", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Distribution_ID", Integer.valueOf(result.getInt(++i)));
					   
					   userMap.put("VM_User_IsInitedForWAVE", Integer.valueOf(result.getInt(++i)));
					   
					   userMap.put("VM_User_HasZIPL", Boolean.valueOf(result.getBoolean(++i)));
					   userMap.put("VM_User_HasHCP", Boolean.valueOf(result.getBoolean(++i)));
					   // VM_User_Root_Pass is not selected. It is filled with "" without advancing
					   // i, which keeps the later columns aligned.
					   userMap.put("VM_User_Root_Pass", "");
					   userMap.put("VM_User_VM_Pass", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Hostname", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Original_VM_User_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Directory_Entry", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Default_VM_System", connectionToSQL.getStringIntern(result.getString(++i)));
					   
					   // Read the Custom Attributes of the User
					   String customAttributeXMLstr = connectionToSQL.getStringIntern(result.getString(++i));
					   HashMap<String,String> customAttributeValues = new HashMap<String,String>();
					   // An empty stored string means no custom attributes, so the XML is parsed
					   // only when the string has text.
					   if (customAttributeXMLstr.length() > 0){
						   WAVExml xml = new WAVExml();
						   xml.waveXMLread(customAttributeXMLstr);
						   WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
						   customAttributeValues.putAll(encoder.decodeXML(xml));
					   }
					   userMap.put("VM_User_Custom_Attributes",customAttributeValues);
					   
					   userMap.put("VM_User_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
					   // Several output keys differ from the column names (VM_User_DB_ID, the
					   // TimeStamp spelling, Guest_AGC_Status). Callers must use these keys.
					   userMap.put("VM_User_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Inconsistancy", Integer.valueOf(result.getInt(++i)));
					   userMap.put("VM_User_Directory_ID", Integer.valueOf(result.getInt(++i)));
					   userMap.put("Guest_Installation_Status", Integer.valueOf(result.getInt(++i)));
					   userMap.put("Guest_AGC_Status", Integer.valueOf(result.getInt(++i)));
				
					   // Results are keyed by the database ID as a string, not by guest name.
					   usersMap.put(userMap.get("VM_User_DB_ID").toString(), userMap);
				}
				
				retObject.setReturnCode(0, 0);
				retObject.setReturnData(usersMap);
			}else {
				retObject.setReturnCode(4,0);
				retObject.setReturnData(null);
			}
		
		} catch(Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}
		// Called after both the success and the failure paths, including with a null result when
		// no names were given.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
	return retObject;
	}
}
