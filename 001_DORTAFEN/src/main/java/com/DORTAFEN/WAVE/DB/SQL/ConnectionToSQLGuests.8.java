package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
final public class ConnectionToSQLGuests
{
	
	/**
	 * Maps caller field names to alias-qualified column names. addGuestCommonAGC uses only values
	 * that start with "t1."; keys with no entry are skipped.
	 */
	private HashMap<String,String> guestFieldToDB = new HashMap<String,String>();

	public UnifiedExternalReturnObject<String> getProjectForGuestFullName(String guestFullName)  
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		ResultSet result=null;

		try{

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(guestFullName);
			
			String selectSQL="SELECT t1.VM_User_Project"
				+" FROM VM_User_Common_Table as t1, VM_User_Specific_Table as t2"
				+"  WHERE t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Full_Name=? ";

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);


			if(result != null ){
				// Only the first row is read if several guests share a full name.
				if(result.next()){
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
					retObject.setReturnCode(0,0);
				}else{
					retObject.setReturnCode(4,0);
					retObject.setReturnData(null);
				}

			}
			else{
				retObject.setReturnCode(4,0);
				retObject.setReturnData(null);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}

		// Runs after both the success path and a caught exception. result is still null if the
		// query call threw.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updatezVMUserAcct(final Integer dirID, final String userName, final Integer newAccountID,final String updateUser) 
	{

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// A multi-table UPDATE: the account is written to t2 while the audit user and
			// timestamp go to t1. The user is chosen by directory ID plus user name.
			String updateSQL="UPDATE "
				+ "VM_User_Common_Table as t1,"
				+ "VM_User_Specific_Table as t2 "
				+"  SET t2.VM_User_Acct = ?, t1.VM_User_Update_User = ?,"
				+"t1.VM_User_Update_Timestamp = NOW() "
				+" WHERE t1.VM_User_ID = t2.VM_User_ID && t1.VM_User_Directory_ID=? && t1.VM_User_Name=?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(newAccountID);
			parmList.add(updateUser);
			parmList.add(dirID);
			parmList.add(userName);

			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

			// res is the affected row count. 0 means no user matched, reported as (4,8).
			if(res>0){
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

	public UnifiedExternalReturnObject<Integer> getGuestInstallationStatusByFullName(String guestFullName)  
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		ResultSet result=null;

		try{

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(guestFullName);
			
			String selectSQL="SELECT t1.Guest_Installation_Status"
				+" FROM VM_User_Common_Table as t1, VM_User_Specific_Table as t2"
				+"  WHERE t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Full_Name=? ";

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);


			if(result != null ){
				if(result.next()){
					retObject.setReturnData(result.getInt(1));
					retObject.setReturnCode(0,0);
				}else{
					retObject.setReturnCode(4,0);
					retObject.setReturnData(null);
				}

			}
			else{
				retObject.setReturnCode(4,0);
				retObject.setReturnData(null);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	/**
	 * This method has no catch, so any exception from executeGeneralUpdate reaches the caller. The
	 * same holds for the reset and AGC update methods.
	 */
	public UnifiedExternalReturnObject<Boolean> updateGuestInstallationStatus(final Integer directoryID, final String userName, final Integer newInstallationStatus, final String modifyingUser) 
	{

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		String updateSQL="UPDATE "
			+ "VM_User_Common_Table as t1"
			+"  SET t1.Guest_Installation_Status = ?,"
			+"t1.VM_User_Update_User = ?,"
			+"t1.VM_User_Update_Timestamp = NOW() "
			+" WHERE t1.VM_User_Directory_ID=? && t1.VM_User_Name=?";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newInstallationStatus);
		parmList.add(modifyingUser);
		parmList.add(directoryID);
		parmList.add(userName);
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

		if(res>0){
			retObject.setReturnCode(0,0);
			retObject.setReturnData(true);
		}else{
			retObject.setReturnCode(4,8);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Integer> resetGuestInstallationStatus() 
	{

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();


		String updateSQL="UPDATE "
			+ "VM_User_Common_Table as t1"
			+"  SET t1.Guest_Installation_Status = ?"
			+"  WHERE t1.Guest_Installation_Status= ? || t1.Guest_Installation_Status= ? || t1.Guest_Installation_Status= ? ";

		List<Object> parmList = new ArrayList<Object>();
		// The first value is the new status; the next three fill the WHERE placeholders in order.
		// Rows with status 0, 1 or 2 become 5.
		parmList.add(Integer.valueOf(5));
		parmList.add(Integer.valueOf(0));
		parmList.add(Integer.valueOf(1));
		parmList.add(Integer.valueOf(2));

		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

		if(res>0){
			retObject.setReturnCode(0,0);
			// Returns the number of rows changed, or -1 with (4,8) when no row had one of those
			// statuses.
			retObject.setReturnData(res);
		}else{
			retObject.setReturnCode(4,8);
			retObject.setReturnData(-1);
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<HashMap<Integer,Integer>> getAccountUsageMap(final Integer accountID) 
	{

		UnifiedExternalReturnObject<HashMap<Integer,Integer>> retObject = new UnifiedExternalReturnObject<HashMap<Integer,Integer>>();
		ResultSet result=null;
		List<Object> parmList = new ArrayList<Object>();
		// COUNT of VM_User_Full_Name skips NULLs, so a common row with no joined specific row adds
		// nothing to its directory's count.
		String updateSQL="SELECT VM_User_Directory_ID,COUNT(VM_User_Full_Name) "
			+ " FROM VM_User_Common_Table LEFT JOIN VM_User_Specific_Table ON VM_User_Specific_Table.VM_User_ID=VM_User_Common_Table.VM_User_ID"
			+" WHERE VM_User_Acct=? "
			+" GROUP BY VM_User_Directory_ID";

		parmList.add(accountID);

		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(updateSQL,parmList);

			HashMap<Integer,Integer> retMap = new HashMap<Integer,Integer>();
			if( result !=null ){
				while(result.next()){
					// Keys are directory IDs and values are guest counts, e.g. two guests in
					// directory 3 give {3=2}.
					retMap.put(result.getInt(1), result.getInt(2));		//directory/usage number
				}
				retObject.setReturnData(retMap);
				retObject.setReturnCode(0, 0);
			}else{
				// No result set still returns an empty map, not null. Only the exception path
				// returns null data.
				retObject.setReturnData(retMap);
				retObject.setReturnCode(4,0);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>>  getAllAccountsUsageMap() 
	{
		// null means no WHERE clause, so every system is counted.
		return getAllAccountsUsageMap(null);
	}

	public UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>>  getAllAccountsUsageMap(String systemName) 
	{

		UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>> retObject = new UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>>();
		ResultSet result=null;
		List<Object> parmList = new ArrayList<Object>();

		String whereSystemName = "";
		// LIKE lets the caller pass % or _ wildcards. A name without them matches exactly.
		if(systemName != null){
			whereSystemName = " WHERE VM_User_System_Name LIKE ?";
			parmList.add(systemName);
		}

		String updateSQL="SELECT VM_User_Acct,VM_User_Directory_ID,COUNT(VM_User_Full_Name) "
			+ " FROM VM_User_Common_Table LEFT JOIN VM_User_Specific_Table ON VM_User_Specific_Table.VM_User_ID=VM_User_Common_Table.VM_User_ID"
			+ whereSystemName + " GROUP BY "+"VM_User_Directory_ID"+","+"VM_User_Acct";

		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(updateSQL,parmList);

			HashMap<Integer,HashMap<Integer,Integer>> retMap = new HashMap<Integer,HashMap<Integer,Integer>> ();
			if( result !=null ){
				while(result.next()){
					Integer acctId = result.getInt(1);
					if(acctId==null)
						continue;
					HashMap<Integer,Integer> usageMap = retMap.get(acctId);
					if(usageMap==null){
						usageMap = new HashMap<Integer,Integer> ();
						retMap.put(acctId,usageMap);
					}
					usageMap.put(result.getInt(2), result.getInt(3));		//directory/usage number
				}
				retObject.setReturnData(retMap);
				retObject.setReturnCode(0, 0);
			}else{
				retObject.setReturnData(retMap);
				retObject.setReturnCode(4,0);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>>  getAllAccountsUsageMapByList(List<String> accountIDs) 
	{

		UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>> retObject = new UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>>();
		ResultSet result=null;
		List<Object> parmList = new ArrayList<Object>();

		StringBuffer updateSQL = new StringBuffer ("SELECT VM_User_Acct,VM_User_Directory_ID,COUNT(VM_User_Full_Name) "
				 +" FROM VM_User_Common_Table LEFT JOIN VM_User_Specific_Table ON VM_User_Specific_Table.VM_User_ID=VM_User_Common_Table.VM_User_ID");

		try{

			// A null or empty list runs no query. result stays null, so the caller gets an empty
			// map with code (4,0).
			if(accountIDs!=null && accountIDs.size()>0){
				updateSQL.append(" WHERE VM_User_Acct IN (");
				Iterator<String> accountIt = accountIDs.iterator();
				while(accountIt.hasNext()){
					String accountID =accountIt.next();
					// One placeholder per account, e.g. ["10","11"] gives "IN (?,?)". The IDs are
					// bound as strings.
					updateSQL.append("?");
					if(accountIt.hasNext())
						updateSQL.append(",");
					parmList.add(accountID);
				}
				updateSQL.append(")");
				updateSQL.append(" GROUP BY VM_User_Directory_ID,VM_User_Acct");
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(updateSQL.toString(),parmList);
			}
			
			HashMap<Integer,HashMap<Integer,Integer>> retMap = new HashMap<Integer,HashMap<Integer,Integer>> ();
			if( result !=null ){
				while(result.next()){
					Integer acctId = result.getInt(1);
					if(acctId==null)
						continue;
					HashMap<Integer,Integer> usageMap = retMap.get(acctId);
					if(usageMap==null){
						usageMap = new HashMap<Integer,Integer> ();
						retMap.put(acctId,usageMap);
					}
					usageMap.put(result.getInt(2), result.getInt(3));		//directory/usage number
				}
				retObject.setReturnData(retMap);
				retObject.setReturnCode(0, 0);
			}else{
				retObject.setReturnData(retMap);
				retObject.setReturnCode(4,0);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}
	
	public UnifiedExternalReturnObject<String> getIANByFullName(String systemName, String guestName){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		ResultSet result=null;

		try{

			List<Object> parmList = new ArrayList<Object>();
			// The full name is built as system + "." + guest, e.g. "S1" and "G1" give "S1.G1". A
			// null part becomes the text "null".
			parmList.add(systemName+"."+guestName);
			
			String selectSQL="SELECT t1.VM_User_Ian"
				+" FROM VM_User_Common_Table as t1, VM_User_Specific_Table as t2"
				+"  WHERE t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Full_Name=? ";

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);	


			if(result != null ){
				if(result.next()){
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
					retObject.setReturnCode(0,0);
				}else{
					retObject.setReturnCode(4,0);
					retObject.setReturnData(null);
				}

			}
			else{
				retObject.setReturnCode(4,0);
				retObject.setReturnData(null);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		

		return retObject;
	}

	public UnifiedExternalReturnObject<Integer> getAGCStatusByFullName(String guestFullName)  
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		ResultSet result=null;

		try{

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(guestFullName);
			
			String selectSQL="SELECT t1.VM_User_AGC_Status"
				+" FROM VM_User_Common_Table as t1, VM_User_Specific_Table as t2"
				+"  WHERE t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Full_Name=? ";

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);


			if(result != null ){
				if(result.next()){
					retObject.setReturnData(result.getInt(1));
					retObject.setReturnCode(0,0);
				}else{
					retObject.setReturnCode(4,0);
					retObject.setReturnData(null);
				}

			}
			else{
				retObject.setReturnCode(4,0);
				retObject.setReturnData(null);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,0);
			retObject.setReturnData(null);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateGuestAGCStatus(final Integer directoryID, final String userName, final Integer agcStatus, final String modifyingUser) 
	{

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		String updateSQL="UPDATE "
			+ "VM_User_Common_Table as t1"
			+"  SET t1.VM_User_AGC_Status = ?,"
			+"t1.VM_User_Update_User = ?,"
			+"t1.VM_User_Update_Timestamp = NOW() "
			+" WHERE t1.VM_User_Directory_ID=? && t1.VM_User_Name=?";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(agcStatus);
		parmList.add(modifyingUser);
		parmList.add(directoryID);
		parmList.add(userName);
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

		if(res>0){
			retObject.setReturnCode(0,0);
			retObject.setReturnData(true);
		}else{
			retObject.setReturnCode(4,8);
			retObject.setReturnData(false);
		}

		return retObject;
	}
	

	public UnifiedExternalReturnObject<Integer> addGuestCommonAGC(HashMap<String,Object> newMetaDataMap) 
	{

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// An empty map returns (4,8) and -1 without touching the database.
		if(newMetaDataMap.size()==0){
			retObject.setReturnCode(4,8);
			retObject.setReturnData(-1);
			return retObject;
		}

		try{
			List<Object> parmList = new ArrayList<Object>();

			StringBuffer insertSQL= new StringBuffer("INSERT INTO VM_User_Common_Table (");
			StringBuffer valuesSQL= new StringBuffer(" VALUES (");

			Iterator<Map.Entry<String,Object>> entryI = newMetaDataMap.entrySet().iterator();

			boolean first=true;
			while(entryI.hasNext()){
				Map.Entry<String,Object> attribEntry = entryI.next();
				String tmpKey = guestFieldToDB.get(attribEntry.getKey());
				Object value = attribEntry.getValue();

				//Only common-table (t1) columns are inserted here
				if(tmpKey==null || !tmpKey.startsWith("t1."))
					continue;
				// Drops the "t1." alias prefix, e.g. "t1.VM_User_Name" becomes "VM_User_Name",
				// because this INSERT names one table without an alias.
				tmpKey = tmpKey.substring(3);
				if(!first){
					insertSQL.append(",");
					valuesSQL.append(",");
				}
				//VM_User_Create_Timestamp, VM_User_Update_Timestamp given as NOW() go into the SQL directly
				if( (tmpKey.indexOf("VM_User_Update_Timestamp")>-1
						|| tmpKey.indexOf("VM_User_Create_Timestamp")>-1 ) 
						&& "NOW()".equals(value) ){
					insertSQL.append(tmpKey);
					valuesSQL.append("NOW()");

				}else{
					insertSQL.append(tmpKey);
					valuesSQL.append("?");
					// The password column stores the encrypted form with its IV, never the plain
					// value. The value must be a String here; any other type throws, and the catch
					// turns that into (8,8).
					if(tmpKey.indexOf("VM_User_VM_Pass")>-1){
						SecureStringDB srt = new SecureStringDB(((String)value).getBytes());
						value = srt.getEncryptionStringAndIV();
					}
					// Map values are stored as an encoded XML string. An empty map is stored as ""
					// rather than NULL.
					if(value instanceof HashMap){		//XML
						HashMap<String,String> newAttribtues = (HashMap<String,String>)new UnCheckedObjectCaster().cast(value);
						String attribXMLStr="";
						if(newAttribtues.size()>0){
							WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
							WAVExml xml = encoder.encodeXML(newAttribtues);
							attribXMLStr = xml.waveXMLwrite();	
							value = attribXMLStr;
						}else
							value="";			//empty string rather than NULL
					}
					// A parameter is added in the same iteration that appends its "?", so parmList
					// order always matches the placeholder order. Columns given NOW() add no
					// parameter.
					parmList.add(value);
				}
				first=false;

			}
			// first is still true when no key mapped to a t1 column. Going on would build "INSERT
			// INTO VM_User_Common_Table () VALUES ()", so the call stops with (4,8) and -1.
			if(first){
				retObject.setReturnCode(4,8);
				retObject.setReturnData(-1);
				return retObject;
			}
			insertSQL.append(") ");
			valuesSQL.append(") ");
			insertSQL.append(valuesSQL);

			List<Integer> userInsertRes = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL.toString(), parmList, false);

			if(userInsertRes.size()>0){
				// Success here reports (0,8) with the generated key, not (0,0) as the other
				// methods do.
				retObject.setReturnCode(0, 8);
				retObject.setReturnData(userInsertRes.get(0));
			}else{
				retObject.setReturnCode(8, 8);
				retObject.setReturnData(-1);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8,8);
			retObject.setReturnData(-1);
		}

		return retObject;
	}


}
