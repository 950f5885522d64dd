package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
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

/**
 * This class should be used to connect to the SQL Server.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final  class ConnectionToSQLGuests  {

	/**
	 * Get all the specific properties of the guest with the given ID on the given system.
	 * 
	 * @return Unified return object containing a hashmap of the guest's properties, or null
	 */
	public final UnifiedExternalReturnObject<HashMap<String,Object>> getAllSpecificPropertiesForGuest(final String sysName, final Integer guestID) {
		// Returns code 0 with the guest's properties, or null data with code 4 or 8.
		final UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject();
		ResultSet result = null;
		try {
			final List<Object> parmList = new ArrayList<>();
			// The guest ID is added before the system name to match the order of the two
			// placeholders.
			parmList.add(guestID);
			parmList.add(sysName);
			final String selectSQL = "SELECT VM_User_ID,VM_User_Full_Name," +
						"VM_User_Status,VM_User_Group_ID,VM_User_Group_Name,VM_User_System_Name,VM_User_Profile_ID,VM_User_Eligability," +
						"VM_User_Memory_Initial,VM_User_Memory_Max,VM_User_Memory_Standby,VM_User_Memory_Reserved,VM_User_Num_CPU," +
						"VM_User_CPU_Type,VM_User_Max_CPUs,VM_User_Disk_Space,VM_User_Authorization_Class,VM_User_IsConnectable," +
						"VM_User_Initial_Connected,VM_User_isRouter,VM_User_Router_File_Machine_Name,VM_User_Router_File_Minidisk_Address," +
						"VM_User_Router_File_Name,VM_User_Acct,VM_User_CP_Status " +
						"FROM VM_User_Specific_Table WHERE VM_User_ID=? && VM_User_System_Name=?";
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if( result != null ) {
				if(result.next()){
					int i =0;
					final ResultSetMetaData rsmd = result.getMetaData();
					final int columnsNumber = rsmd.getColumnCount(); 
					final HashMap<String,Object> userMap = new HashMap<String, Object>(columnsNumber+1,1);
					i++;
					// Columns are read by position, so the order of these reads must match the
					// SELECT list exactly. The map keys are what callers look up and are not the
					// column names. Column 1 goes under "VM_User_DB_ID" and column 2 under
					// "VM_User_ID".
					userMap.put("VM_User_DB_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Status", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Group_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Group_Name",connectionToSQL.getStringIntern( result.getString(i)));
					i++;
					userMap.put("VM_User_System_Name", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Profile_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Eligability", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Memory_Initial", result.getInt(i));
					i++;
					userMap.put("VM_User_Memory_Max", result.getInt(i));
					i++;
					userMap.put("VM_User_Memory_Standby",result.getInt( i));
					i++;
					userMap.put("VM_User_Memory_Reserved", result.getInt(i));
					i++;
					userMap.put("VM_User_Num_CPU", result.getInt(i));
					i++;
					userMap.put("VM_User_CPU_Type", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Max_CPUs", result.getInt(i));
					i++;
					userMap.put("VM_User_Diskspace", result.getLong(i));
					i++;
					userMap.put("VM_User_Authrization_Class", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					// getBoolean gives false for SQL NULL.
					userMap.put("VM_User_IsConnectable", result.getBoolean(i));
					i++;
					userMap.put("VM_User_Inital_Connected", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_IsRouter", result.getBoolean(i));
					i++;
					userMap.put("VM_User_Router_File_Machine_Name", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Router_File_Minidisk_Address", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Router_File_Name", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					// getInt gives 0 for SQL NULL, so a NULL account and a stored 0 both end up as
					// null.
					Integer account =result.getInt(i);
					// An account value of 0 means no account
					if( account==0)
						account=null;
					userMap.put("VM_User_Acct", account);
					i++;
					userMap.put("VM_User_CP_Status", connectionToSQL.getStringIntern(result.getString(i)));				
					// Return codes used here are 0 when a row is found, 4 when there is no result
					// set or no row, and 8 when any exception occurs. Data is null unless the code
					// is 0.
					retObject.setReturnCode(0,0);
					retObject.setReturnData(userMap);
				}
				else {
					retObject.setReturnCode(4,0);
					retObject.setReturnData(null);
				}
			}
			else {
				retObject.setReturnCode(4,0);
				retObject.setReturnData(null);
			}
		}
		catch( final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}
		// Reached on every path. The result is still null if the query call threw.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}


	/**
	 * Get a list of all common guest properties.
	 * 
	 * @return Unified return object containg a hashmap, or null
	 */
	final public UnifiedExternalReturnObject<HashMap<String,Object>> getAllCommonPropertiesForUser(final Integer directoryID, final String objectName){
		final UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject();
		ResultSet result = null;
		try{
			final List<Object> parmList = new ArrayList<>();
			parmList.add(directoryID);
			parmList.add(objectName);
			// Both the directory ID and the object name must match, so at most the first matching
			// row is read.
			final String selectSQL = "SELECT VM_User_ID,VM_User_Name,VM_User_Project,VM_User_Functionality,VM_User_Description,"
					+ "VM_User_Prototype_ID,VM_User_Distribution_ID,"
					+ "VM_User_IsInitedForWAVE,VM_User_HasZIPL,VM_User_HasHCP,"
					+ "VM_User_VM_Pass,"
					+ "VM_User_Hostname,VM_User_Locker,VM_User_Ian,VM_User_Original_VM_User_ID,VM_User_Directory_Entry,"
					+ "VM_User_Default_VM_System,VM_User_Custom_Attributes,VM_User_Create_User,VM_User_Create_Timestamp,"
					+ "VM_User_Update_User,VM_User_Update_Timestamp,"
					+ "VM_User_Inconsistancy,VM_User_Directory_ID,Guest_Installation_Status,VM_User_AGC_Status FROM VM_User_Common_Table" +
					" WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if( result != null){
				final ResultSetMetaData rsmd = result.getMetaData();
				final int columnsNumber = rsmd.getColumnCount(); 
				// Sized for every column plus the extra Root_Pass key, with load factor 1. For 26
				// columns the request of 27 rounds to 32 buckets, so 26 puts never resize.
				final HashMap<String,Object> retMap =  new HashMap<String, Object>(columnsNumber+1,1);
				// With no matching row, the empty map is still returned with code 0. In contrast,
				// the specific-properties lookup returns null with code 4.
				if( result.next()){
					int i= 0;
					i++;
					retMap.put("VM_User_DB_ID",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Name",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Project",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Functionality",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Description",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Prototype_Id",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Distribution_ID", result.getInt(i));
					i++;
					retMap.put("VM_User_IsInitedForWAVE", result.getInt(i));
					i++;
					retMap.put("VM_User_HasZIPL", result.getBoolean(i));
					i++;
					retMap.put("VM_User_HasHCP",  result.getBoolean(i));
					// This key is always set to an empty string and no column is read, so i is not
					// advanced here.
					retMap.put("VM_User_Root_Pass", "");
					i++;
					retMap.put("VM_User_VM_Pass",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Hostname",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Locker",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Ian",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Original_VM_User_ID",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Directory_Entry",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Default_VM_System",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					final String customAttributeXMLstr = connectionToSQL.getStringIntern(result.getString(i));
					final HashMap<String,String> customAttributeValues = new HashMap<String, String>();
					// An empty attribute string yields an empty map. A non-empty one is parsed as
					// XML, and a parse failure lands in the catch with code 8.
					if( customAttributeXMLstr.length() >0 ){
						final WAVExml xml = new WAVExml();
						xml.waveXMLread(customAttributeXMLstr);
						final WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
						customAttributeValues.putAll(encoder.decodeXML(xml));
					}
					retMap.put("VM_User_Custom_Attributes", customAttributeValues);
					i++;
					retMap.put("VM_User_Create_User",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Create_TimeStamp",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Update_User",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Update_TimeStamp",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Inconsistancy",  result.getInt(i));
					i++;
					retMap.put("VM_User_Directory_ID",  result.getInt(i));
					i++;
					retMap.put("Guest_Installation_Status",  result.getInt(i));
					i++;
					// The column VM_User_AGC_Status is stored under the key "Guest_AGC_Status".
					retMap.put("Guest_AGC_Status",  result.getInt(i));
				}
				retObject.setReturnData(retMap);
				retObject.setReturnCode(0,0);
			}
			else {
				retObject.setReturnData(null);
				retObject.setReturnCode(4,0);
			}
		}
		catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(8,0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	
	
	/**
	 * Get the specific properties of all guests on the given system whose project is in the
	 * user's scope. The map is keyed by the guest's database ID.
	 * 
	 * @return Unified return object containg a hashmap of all the users in scope on the system
	 */
	public final UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> getAllSpecificPropertiesForUsersInScope(final String systemName,final WaveUser user) {
		// Returns a map from guest DB ID to that guest's property map. It is limited to guests
		// whose project matches one of the user's project scopes on this system.
		final UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject();
		ResultSet result = null;
		try {
			final HashMap<String,HashMap<String,Object>> usersMap = new HashMap<String,HashMap<String,Object>>();
			final List<Object> parmList = new ArrayList<>();
			// The system name goes in first because its placeholder comes before the LIKE
			// placeholders appended below.
			parmList.add(systemName);
			String selectSQL = "SELECT t2.VM_User_ID,t2.VM_User_Full_Name," +
					"t2.VM_User_Status,t2.VM_User_Group_ID,t2.VM_User_Group_Name,t2.VM_User_System_Name,t2.VM_User_Profile_ID,t2.VM_User_Eligability," +
					"t2.VM_User_Memory_Initial,t2.VM_User_Memory_Max,t2.VM_User_Memory_Standby,t2.VM_User_Memory_Reserved,t2.VM_User_Num_CPU," +
					"t2.VM_User_CPU_Type,t2.VM_User_Max_CPUs,t2.VM_User_Disk_Space,t2.VM_User_Authorization_Class,t2.VM_User_IsConnectable," +
					"t2.VM_User_Initial_Connected,t2.VM_User_isRouter,t2.VM_User_Router_File_Machine_Name,t2.VM_User_Router_File_Minidisk_Address," +
					"t2.VM_User_Router_File_Name,t2.VM_User_Acct,t2.VM_User_CP_Status " +
					" FROM VM_User_Common_Table as t1,VM_User_Specific_Table as t2 " +
					" WHERE t2.VM_User_System_Name=?";
			
			// Starts the WHERE tail. For scopes "A*" and "B" a user who is not a site level admin
			// ends with "&& ( t1.VM_User_Project LIKE ? ||  t1.VM_User_Project LIKE ?) &&
			// t1.VM_User_Project IS NOT NULL" and parameters [systemName, "A%", "B"]. A site level
			// admin gets "... LIKE ? || t1.VM_User_Project IS NULL)" instead.
			final StringBuffer whereClause = new  StringBuffer(" && t1.VM_User_ID = t2.VM_User_ID");
			whereClause.append("&& (");
			final List<String> effectivePermissionList =user.getEffectiveScopeObjectNamesForType(systemName, "Project");				
			// An empty scope list returns an empty map with code 0 before any query runs, even for
			// site level admins. This also keeps the open "(" from being sent with no terms
			// inside.
			if( effectivePermissionList.size()==0){
				retObject.setReturnData(usersMap);
				retObject.setReturnCode(0,0);
				return retObject;
			}
			final Iterator<String> projNameI = effectivePermissionList.iterator();
			boolean isFirst = true;
			while( projNameI.hasNext() ){
				final String projectName = projNameI.next();
				if( isFirst==false)
					whereClause.append(" || ");
				whereClause.append( " t1.VM_User_Project LIKE ?" );
				// '*' becomes the SQL LIKE wildcard '%'. Other characters pass unchanged, so a '_'
				// or '%' already in a scope name keeps its LIKE meaning.
				parmList.add(projectName.replace('*', '%'));
				isFirst = false;
			}
			// Only site level admins also see guests without a project
			if(!user.isSiteLevelAdmin() ){
				whereClause.append(")");
				whereClause.append(" && t1.VM_User_Project IS NOT NULL");
			}
			else{
				whereClause.append(" || t1.VM_User_Project IS NULL");
				whereClause.append(")");
			}
			selectSQL+= whereClause.toString();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if( result != null )
			{
				while(result.next()){
					int i =0;
					// The metadata is only used to size each row's map.
					final ResultSetMetaData rsmd = result.getMetaData();
					final int columnsNumber = rsmd.getColumnCount(); 
					final HashMap<String,Object> userMap = new HashMap<String, Object>(columnsNumber+1,1);
					i++;
					userMap.put("VM_User_DB_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Status", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Group_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Group_Name",connectionToSQL.getStringIntern( result.getString(i)));
					i++;
					userMap.put("VM_User_System_Name", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Profile_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Eligability", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Memory_Initial", result.getInt(i));
					i++;
					userMap.put("VM_User_Memory_Max", result.getInt(i));
					i++;
					userMap.put("VM_User_Memory_Standby",result.getInt( i));
					i++;
					userMap.put("VM_User_Memory_Reserved", result.getInt(i));
					i++;
					userMap.put("VM_User_Num_CPU", result.getInt(i));
					i++;
					userMap.put("VM_User_CPU_Type", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Max_CPUs", result.getInt(i));
					i++;
					userMap.put("VM_User_Diskspace", result.getLong(i));
					i++;
					userMap.put("VM_User_Authrization_Class", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_IsConnectable", result.getBoolean(i));
					i++;
					userMap.put("VM_User_Inital_Connected", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_IsRouter", result.getBoolean(i));
					i++;
					userMap.put("VM_User_Router_File_Machine_Name", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Router_File_Minidisk_Address", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Router_File_Name", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					Integer account =result.getInt(i);
					// An account value of 0 means no account
					if( account==0)
						account=null;
					userMap.put("VM_User_Acct", account);
					// The map is stored before CP_Status is added. This still works because the
					// same map object is filled in afterwards. Rows with an equal DB ID overwrite
					// each other.
					usersMap.put(userMap.get("VM_User_DB_ID").toString(), userMap);
					i++;
					userMap.put("VM_User_CP_Status", connectionToSQL.getStringIntern(result.getString(i)));
				}
				retObject.setReturnCode(0,0);
				retObject.setReturnData(usersMap);
			}
			else {
				retObject.setReturnCode(4,0);
				retObject.setReturnData(null);
			}
		}
		catch( final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}
		// Reached on every path except the early empty-scope return, which never opens a query.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;		
	}
	
	/**
	 * Get the full name and project of all guests on the given system whose project is in the
	 * user's scope.
	 * 
	 * @return Unified return object containg a hashmap of guest name and project
	 */
	public final UnifiedExternalReturnObject<HashMap<String,String>> getAllProjectForUsersInScope(final String systemName,final WaveUser user) {
		// Returns a map from guest full name to project, limited by the same project scope filter
		// as the specific-properties query.
		final UnifiedExternalReturnObject<HashMap<String,String>> retObject = new UnifiedExternalReturnObject();
		final HashMap<String,String> usersMap = new HashMap<String,String>();
		ResultSet result= null;
		try {
			final List<Object> parmList = new ArrayList<>();
			parmList.add(systemName);
			String selectSQL = "SELECT  t2.VM_User_Full_Name, t1.VM_User_Project " +
					" FROM VM_User_Common_Table as t1,VM_User_Specific_Table as t2 " +
					" WHERE t2.VM_User_System_Name=?";
			
			final StringBuffer whereClause = new  StringBuffer(" && t1.VM_User_ID = t2.VM_User_ID");
			whereClause.append("&& (");
			final List<String> effectivePermissionList =user.getEffectiveScopeObjectNamesForType(systemName, "Project");				
			if( effectivePermissionList.size()==0){
				retObject.setReturnData(usersMap);
				retObject.setReturnCode(0,0);
				return retObject;
			}
			final Iterator<String> projNameI = effectivePermissionList.iterator();
			boolean isFirst = true;
			while( projNameI.hasNext() ){
				final String projectName = projNameI.next();
				if( isFirst==false)
					whereClause.append(" || ");
				whereClause.append( " t1.VM_User_Project LIKE ?" );
				parmList.add(projectName.replace('*', '%'));
				isFirst = false;
			}
			// Only site level admins also see guests without a project
			if(!user.isSiteLevelAdmin() ){
				whereClause.append(")");
				whereClause.append(" && t1.VM_User_Project IS NOT NULL");
			}
			else{
				whereClause.append(" || t1.VM_User_Project IS NULL");
				whereClause.append(")");
			}
			selectSQL+= whereClause.toString();
			// Only the first two columns are read, in SELECT order: full name, then project.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if( result!=null) {
				while(result.next()){
					int i =0;
					i++;
					final String guestID = connectionToSQL.getStringIntern(  result.getString(i));
					i++;
					final String project = connectionToSQL.getStringIntern( result.getString(i));
					// Keyed by full name, so a later row with the same name replaces the earlier
					// project.
					usersMap.put(guestID, project);
				}
				retObject.setReturnCode(0,0);
				retObject.setReturnData(usersMap);
			}
			else {
				retObject.setReturnCode(4,0);
				retObject.setReturnData(null);
			}
		}
		catch( final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;		
	}

}
