/*
 * Data access for the user-security tables: user accounts, profiles, per-profile permission
 * entries, LDAP-group-to-profile mappings, user-to-LDAP-profile associations and user-to-profile
 * mappings. Each data method either delegates to an overload or builds an SQL string with ?
 * placeholders and a parameter list, runs it through the connectionToSQL singleton, and wraps the
 * outcome in a UnifiedExternalReturnObject that carries a code pair and data. Reads turn rows into
 * maps with fixed keys, into maps from key to ID, or into ID lists. After the try block they pass
 * the ResultSet to closeResultSetStatementAndConnection, so that call runs on the success, empty
 * and caught-failure paths alike. Writes judge the affected row count: above zero is OK, zero or
 * less is a warning, and a caught exception is an error. Security answers are encrypted with
 * SecureStringDB on write, and on read they are decrypted only if they validate.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handle SQL DB tables that are related to WAVE login and security. 
 * Tables:
 * WAVE_User_Profile_Table
 * WAVE_User_Table
 * WAVE_User_Profile_LDAP_Group_Table
 * WAVE_User_Associated_LDAP_Profile_Table
 * WAVE_User_Profile_User_Table
 * WAVE_User_Permission_Table
 */

@Copyright(value="Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Corp.")
public final class ConnectionToSQLWAVEUser
{
	/**
	 * Statement-kind values 0, 4, 8 and 12 are passed as one argument of setReturnCode. Several
	 * selects below add a GENERAL_RC_* value to GENERAL_RS_SELECT, and since that is 0 the sum
	 * equals the GENERAL_RC_* value alone, e.g. 0 + 4 = 4.
	 */
	protected static final int GENERAL_RS_SELECT = 0 ; 
	protected static final int GENERAL_RS_INSERT = 4 ; 
	protected static final int GENERAL_RS_UPDATE = 8 ; 
	protected static final int GENERAL_RS_DELETE = 12 ; 
	/**
	 * Only the insert, update and delete success paths pass GENERAL_RS_OK. It equals
	 * GENERAL_RS_SELECT and GENERAL_RC_OK: all three are 0.
	 */
	protected static final int GENERAL_RS_OK = 0;
	/**
	 * Outcome values: 0 when the statement did its work, 4 when it matched or returned nothing (or
	 * no result set came back), 8 when an exception was caught and logged.
	 */
	protected static final int GENERAL_RC_OK = 0 ; 
	protected static final int GENERAL_RC_WARNING = 4 ; 
	protected static final int GENERAL_RC_ERROR = 8 ;  
	/**
	 * Volatile, so the unlocked read in getInstance sees either null or a fully constructed
	 * instance published by another thread. This is what makes the double-checked pattern valid
	 * under the Java memory model.
	 */
	private static volatile ConnectionToSQLWAVEUser me = null ; // Avoid instance before its use is needed. 
	
	/**
	 * Private constructor to avoid instance
	 */
	private ConnectionToSQLWAVEUser()
	{
		connectionToSQL.getInstance() ; // Make sure the SQL connection singleton exists.
	}
	
	/**
	 * Lazy creation with double-checked locking: the first null test keeps later calls lock-free,
	 * and the second test inside the lock stops two threads that both saw null from each building
	 * an instance.
	 */
	public static ConnectionToSQLWAVEUser getInstance() 
	{
		if (me == null) 
		{
			// Locking on the class object serialises only the first creation. Once me is set,
			// callers never reach this block.
			synchronized(ConnectionToSQLWAVEUser.class) 
			{
				if (me == null) 
				{
					me = new ConnectionToSQLWAVEUser();
				}
			}
		}
		// All callers share this one instance. It holds no mutable fields of its own, only the
		// static singleton reference and constants.
		return me ; 
	}
	
	// User Managment
	/**
	 * Get all details of a user
	 * @param user
	 * @return
	 */
	public UnifiedExternalReturnObject<HashMap<String,Object>> getWAVEUserDetails(String user)
	{	
		// Looks up one user by exact name and turns its 17 selected columns into a map with fixed
		// keys. No row gives a warning with null data, and a caught exception gives an error with
		// null data.
		UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>>() ; 
		// Declared outside the try so the close call after the catch can reach it. It stays null
		// if the query throws before assigning it.
		ResultSet result = null ; 
		try
		{
			List<Object> parmList = new ArrayList<Object>() ;
			// The column order of this select fixes the indices read below. Inserting or
			// reordering a column means shifting every later getter. Note that this list puts
			// Animation before Description.
			String selectSQL = "SELECT WAVE_User_Name,WAVE_User_Password,WAVE_User_Status,WAVE_User_Animation,WAVE_User_Description," ;
			selectSQL += "WAVE_User_Create_User,WAVE_User_Create_TimeStamp,WAVE_User_Update_User,WAVE_User_Update_TimeStamp,WAVE_User_Question,WAVE_User_Answer,WAVE_User_Locker,WAVE_User_Ian,WAVE_User_Is_Change_Pass,WAVE_User_Last_Login,WAVE_User_Show_whats_New,WAVE_User_Fail_Count" ; 
			selectSQL += " FROM WAVE_User_Table WHERE WAVE_User_Name = ? " ;
			
			parmList.add(user) ; 
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList) ;
			// Only the first matching row is read. A null result set from
			// executeGeneralQueryNoCache is reported the same way as an unknown user.
			if ((result != null) && (result.next())) 
			{
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount(); // Expected columnsNumber is 17
				// Capacity columnsNumber + 1 with load factor 1.0: for 17 columns HashMap rounds
				// 18 up to a table of 32 with a threshold of 32, so the 17 puts below never
				// trigger a resize.
				HashMap<String,Object> userParms = new HashMap<String,Object>(columnsNumber+1,1.0f);
				
				// i is advanced before each getter because JDBC columns are 1-based. After the
				// last step it equals 17, matching the select list.
				int i = 0 ; 
				i++ ; // Name
				// The map keys, such as "Name" and "Pass", are what callers read, not the column
				// names. Each string column passes through getStringIntern.
				userParms.put("Name", connectionToSQL.getStringIntern(result.getString(i))) ; 
				i++ ; // Password
				// The password column goes into the map exactly as stored. Only the answer column
				// below is decrypted.
				userParms.put("Pass", connectionToSQL.getStringIntern(result.getString(i))) ; 
				i++ ; // Status
				userParms.put("Status", connectionToSQL.getStringIntern(result.getString(i))) ; 
				i++ ; // Animation
				userParms.put("Animation", connectionToSQL.getStringIntern(result.getString(i))) ; 
				i++ ; // Desc
				userParms.put("Desc", connectionToSQL.getStringIntern(result.getString(i))) ; 
				i++ ; // CreateUser
				userParms.put("CreateUser", connectionToSQL.getStringIntern(result.getString(i))) ; 
				i++ ; // CreateTimeStamp
				userParms.put("CreateTimeStamp", connectionToSQL.getStringIntern(result.getString(i))) ; 
				i++ ; // UpdateUser
				userParms.put("UpdateUser", connectionToSQL.getStringIntern(result.getString(i))) ; 
				i++ ; // UpdateTimeStamp
				userParms.put("UpdateTimeStamp", connectionToSQL.getStringIntern(result.getString(i))) ; 
				i++ ; // Question
				userParms.put("Question", connectionToSQL.getStringIntern(result.getString(i))) ; 
				i++ ; // Answer
				// The answer is stored as one encrypted string that includes its IV, the form
				// addWAVEuser writes. If validateEncryptedStringAndIV rejects it, the map holds
				// the empty string rather than the raw stored text.
				String encryptedAns = connectionToSQL.getStringIntern(result.getString(i)) ; 
				String decryptedAns = "" ; 
				if (SecureString.validateEncryptedStringAndIV(encryptedAns)) // Extended IV with string encryption support 
				{
					// Avoid crashes on answers that are not in this format
					SecureStringDB dbHad = new SecureStringDB(encryptedAns);
					decryptedAns = dbHad.revealClearText() ; 
				}		
				userParms.put("Answer", decryptedAns) ; 
				i++ ; // Locker
				userParms.put("Locker", connectionToSQL.getStringIntern(result.getString(i))) ; 
				i++ ; // Ian
				userParms.put("Ian", connectionToSQL.getStringIntern(result.getString(i))) ; 
				i++ ; // ResetPass
				// JDBC getBoolean and getInt return false and 0 for SQL NULL. So ResetPass,
				// showWhatsNew and FailCount are always boxed primitives in the map, never null.
				userParms.put("ResetPass", result.getBoolean(i)) ; 
				i++ ; // Last Login
				userParms.put("LastLogin", connectionToSQL.getStringIntern(result.getString(i))) ;
				i++ ; // Show Whats New
				userParms.put("showWhatsNew", result.getBoolean(i)) ; 
				i++ ; // Failed login count
				userParms.put("FailCount", result.getInt(i)) ; 
		
				
				retObject.setReturnCode(GENERAL_RS_SELECT, GENERAL_RC_OK);
				retObject.setReturnData(userParms);
			}
			else
			{
				// No matching row: outcome 4 with a null map, which a caller can tell apart from a
				// found user whose fields are empty.
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);				
			}
		}
		catch (Exception e)
		{
			// SQL failures and decryption failures both land here. They are logged and turned into
			// an error code instead of propagating.
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}	
		// Runs after the try on every path, including the no-row and caught-exception paths. The
		// result set passed is either the one assigned above or null.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Add new user to SQL WAVE_User_Table (use also for default user) 
	 * @param name
	 * @param password
	 * @param status
	 * @param AutorizationList
	 * @return 
	 * Return GENERAL_RC_OK,GENERAL_RS_OK when insert done 
	 */
	
	public UnifiedExternalReturnObject<Boolean> addWAVEuser(final String name,final String password,final String securityQuestion,final String answer ,final String status,final String AutorizationList,final String Description,final int GroupID,final boolean shouldChangePass , String createModifyUser)  
	{
		// Inserts one user row with both timestamps set by the database's NOW(). The list must end
		// up holding 13 values in placeholder order.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{ 
			// These column names and the parameter additions below must stay in step. The list
			// carries only positions, not names.
			String insertSQL = "INSERT INTO WAVE_User_Table(WAVE_User_Name,WAVE_User_Password,WAVE_User_Status,WAVE_User_Authorization_List,WAVE_User_Description,WAVE_User_Group_Id,"; 
			insertSQL += "WAVE_User_Create_User,WAVE_User_Create_TimeStamp,WAVE_User_Update_User,WAVE_User_Update_TimeStamp,WAVE_User_Question,WAVE_User_Answer,WAVE_User_Locker,WAVE_User_Ian,WAVE_User_Is_Change_Pass)";
			// 15 columns but 13 placeholders: positions 8 and 10 of the VALUES list are NOW() for
			// the create and update timestamps, so they take no parameter.
			insertSQL += " VALUES(?,?,?,?,?,?,?,NOW(),?,NOW(),?,?,?,?,?)"; 
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(name);
			parmList.add(password);
			parmList.add(status);
			// Calling length() on a null authorization list or description throws, and the catch
			// reports it as an insert error. An empty authorization list is stored as the empty
			// string.
			if (AutorizationList.length() == 0)
				parmList.add("") ; // empty
			else
				parmList.add(AutorizationList) ; 
			// An empty description is stored as SQL NULL, unlike the empty authorization list just
			// above.
			if (Description.length() == 0)
				parmList.add(null); // empty
			else
				parmList.add(Description); 
			// A negative GroupID stores NULL. Zero and above are sent as decimal text, e.g. 7
			// becomes "7", so here 0 is stored as a group rather than as NULL.
			if (GroupID < 0)
				parmList.add(null); // empty
			else
				parmList.add(Integer.toString(GroupID)); 
			// A null creator falls back to "WAVEinit", and the same value fills both the
			// create-user and update-user columns.
			if (createModifyUser == null)
				createModifyUser = "WAVEinit" ; 
			parmList.add(createModifyUser);
			parmList.add(createModifyUser);
			parmList.add(securityQuestion) ;
			// A null or empty answer is stored as the empty string. Any other answer is encrypted,
			// and its IV is stored with it in one string.
			if ((answer == null) || (answer.isEmpty())) 
				parmList.add("") ; // Empty answer
			else
			{
				// answer.getBytes() encodes the text with the JVM's default charset before
				// encryption.
				SecureStringDB secHad = new SecureStringDB(answer.getBytes()); 
				// getEncryptionStringAndIV yields the single string that the read methods later
				// pass to validateEncryptedStringAndIV and to SecureStringDB's string constructor.
				parmList.add(secHad.getEncryptionStringAndIV()) ;
			}
			// New users start with empty locker and ian fields. lockWAVEuser and ianWAVEuser set
			// them later.
			parmList.add("") ; // User Locker
			parmList.add("") ; // User IAN
			// Written as a Java boolean. The read methods return it through getBoolean under the
			// key ResetPass.
			parmList.add(shouldChangePass) ; // Must reset pass
			
			// The returned count decides the outcome: any positive number is success with true
			// data, anything else is a warning with false data.
			int InsertResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL,parmList) ;
			
			if (InsertResult > 0)// New insert was done properly 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_INSERT); // probably exiting entry
				retObject.setReturnData(false);
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
			retObject.setReturnData(false);
		}  
		
		return retObject;
	}
	
	/** 
	 * Delete selected user 
	 * @param waveName
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> delWAVEuser(final String waveName) 
	{
		// Delegates with a null transactionConnection, which the overload passes straight through
		// to executeGeneralUpdate.
		return delWAVEuser(waveName,null) ; 
	}
	
	/** 
	 * Delete selected user 
	 * @param waveName
	 * @param transactionConnection is connection that has locks set 
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> delWAVEuser(String waveName ,Connection transactionConnection) 
	{
		// Deletes by exact name from the user table only. Rows keyed by the same user name in the
		// profile-user and associated-LDAP tables are not touched here.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String deleteSQL = "DELETE FROM WAVE_User_Table " ;
		deleteSQL += " WHERE WAVE_User_Name = ?" ; 
        
        List<Object> parmList = new ArrayList<Object>(); 
        parmList.add(waveName);
            
		try
		{
	 		// The caller's connection goes to executeGeneralUpdate so the delete can take part in
	 		// a transaction that already holds locks. From the one-argument overload it is null.
	 		int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,parmList,transactionConnection) ; 
			if (res > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else  // Requested user was not found 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		} 
		
		return retObject;	
	}

	/**
	 * Update user name and pass 
	 * @param userName
	 * @param encryptedPassword
	 * @param updateUser - who is doing the update
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> updateWAVEuser(String userName,String encryptedPassword,String updateUser) // Update user pass change
	{	
		// Sets a new password and clears the change-password flag in one statement. The update
		// timestamp column is not written, unlike in the full update below.
		String updateSQL = "UPDATE WAVE_User_Table SET WAVE_User_Password = ? ";
		updateSQL += ",WAVE_User_Is_Change_Pass = ? ,WAVE_User_Update_User = ?";
		updateSQL += " WHERE WAVE_User_Name = ?" ;
		
		List<Object> parmList = new ArrayList<Object>() ;
		parmList.add(encryptedPassword);
		// false is the WAVE_User_Is_Change_Pass value, so a pending forced password change is
		// cleared by this call.
		parmList.add(false);
		parmList.add(updateUser);
		parmList.add(userName) ;
			  
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		// There is no try block here, so any unchecked exception from executeGeneralUpdate reaches
		// the caller instead of becoming an error code.
		int updateResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
		if (updateResult > 0) 
		{
			retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else  // No fild to update - should not occure 
		{
			retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		
		return retObject;
	}
	
	/**
	 * Update all user fields
	 */
	public UnifiedExternalReturnObject<Boolean> updateWAVEuser(String name,String encPassword,final String newSecurityQuestion,final String newAnswer ,final String status,final String AutorizationList,final String Description,
			final int GroupID,final boolean shouldChangePass,String updateUser,int failLoginCount)  
	{
		// Rewrites every editable user column in one statement. Null or empty inputs become SQL
		// NULL or the empty string as set out per column below, so callers must pass the current
		// value of any field they mean to keep.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			// 11 placeholders: ten SET values plus the name in the WHERE clause. The update
			// timestamp comes from NOW() and takes none.
			String updateSQL = "UPDATE WAVE_User_Table SET " ; 
			updateSQL += "WAVE_User_Password = ?," ; 
			updateSQL += "WAVE_User_Status = ?,"; 
			updateSQL += "WAVE_User_Authorization_List = ?,"; 
			updateSQL += "WAVE_User_Description = ?,"; 
			updateSQL += "WAVE_User_Group_Id = ?,"; 
			updateSQL += "WAVE_User_Update_User = ?,"; 
			updateSQL += "WAVE_User_Update_TimeStamp = NOW(), "; 
			updateSQL += "WAVE_User_Question = ?, ";
			updateSQL += "WAVE_User_Answer = ?, ";
			updateSQL += "WAVE_User_Is_Change_Pass = ?,";
			updateSQL += "WAVE_User_Fail_Count = ?" ;
			updateSQL += " WHERE WAVE_User_Name = ?";
			
			List<Object> parmList = new ArrayList<Object>(); 
			
			// A null or empty password writes SQL NULL over the stored one; it does not keep the
			// old value.
			if ((encPassword == null) || (encPassword.length() == 0))
				parmList.add(null); 
			else
				parmList.add(encPassword);
			
			// A null status and an empty status both become NULL.
			if (status != null)
			{
				if (status.length() > 0)
					parmList.add(status);
				else
					parmList.add(null);
			}
			else
				parmList.add(null);
			// The authorization list never becomes NULL: null and empty both store the empty
			// string, matching what addWAVEuser stores.
			if (AutorizationList != null)
			{	
				if (AutorizationList.length() > 0)
					parmList.add(AutorizationList);
				else
					parmList.add("");
			}
			else // Empty - default 
				parmList.add(""); 
			// Description follows the status rule: null or empty becomes NULL.
			if (Description != null)
			{
				if (Description.length() > 0)
					parmList.add(Description);
				else 
					parmList.add(null);
			}
			else
				parmList.add(null);
			// Only positive IDs are kept. Here 0 maps to NULL, whereas addWAVEuser stores 0 as
			// "0".
			if (GroupID > 0)
				parmList.add(Integer.toString(GroupID)); 
			else
				parmList.add(null);
            // Without an explicit updater, the user being edited is recorded as its own updater.
            if (updateUser != null) 
                parmList.add(updateUser);
            else
                parmList.add(name);
            
            // A null question writes NULL. An empty string is written as it is.
            if (newSecurityQuestion != null)
            {
            	parmList.add(newSecurityQuestion) ;  
            }
            else
            	parmList.add(null) ;
            // Any non-null answer, the empty string included, is encrypted; null writes NULL.
            // addWAVEuser, by contrast, stores an empty answer as the empty string.
            if (newAnswer != null)
            {
            	SecureStringDB secHad = new SecureStringDB(newAnswer.getBytes()); // Use secure string version to extract encrypted data, and IV
 				parmList.add(secHad.getEncryptionStringAndIV()) ;
         	}		
            else
            	parmList.add(null) ; 
            
			// The flag is written exactly as given, so this method can both set and clear a forced
			// password change.
			parmList.add(shouldChangePass);
			// Negative counts are clamped, e.g. -3 is stored as 0. Zero and positive values pass
			// unchanged.
			if (failLoginCount < 0) failLoginCount = 0 ; 
			parmList.add(failLoginCount);
			// The name is the row key in the WHERE clause. When updateUser is null it was also
			// used above as the recorded updater.
			parmList.add(name) ;
				  
			int updateResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
			if (updateResult > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else  // No fild to update - should not occure 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		} 	
		
		return retObject;
	}
	
	
	/**
	 * Update user pref
	 * @param name
	 * @param Animation
	 * @param requestor - who is doing the update
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> updateWAVEuserPref(String name,final boolean Animation,String requestor)  
	{
		// Changes only the animation preference, plus the update user and timestamp.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String updateSQL = "UPDATE WAVE_User_Table SET " ; 
			updateSQL += "WAVE_User_Animation = ?,"; 
			updateSQL += "WAVE_User_Update_User = ?,"; 
			updateSQL += "WAVE_User_Update_TimeStamp = NOW()"; 
			updateSQL += " WHERE WAVE_User_Name = ?";
			
			List<Object> parmList = new ArrayList<Object>(); 
			
			// The flag is sent as the text "1" or "0", not as a Java boolean as
			// updateWaveUserShowWhatsNew does.
			if (Animation )
				parmList.add("1");
			else
				parmList.add("0");
			// The requestor is recorded as the updater. Nothing here checks that the requestor
			// matches the name being updated.
			parmList.add(requestor) ;
			parmList.add(name) ;
				  
			int updateResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
			if (updateResult > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else  // No fild to update - should not occure 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		} 	
		
		return retObject;
	}
	
	
	
	/**
	 * update user login time
	 * @param userName
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> updateWaveUserLogin(String userName)
	{
		// Stamps the last-login column with the database's NOW(). Nothing else changes, not even
		// the update user or the update timestamp.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String updateSQL = "UPDATE WAVE_User_Table SET " ; 
			updateSQL += "WAVE_User_Last_Login = NOW()" ; 
			updateSQL += "WHERE WAVE_User_Name = ?" ; 
	
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(userName);
				 																			
			int updateResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
			// Zero rows means no user has this name, and the result is a warning with false data.
			if (updateResult > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else  // No fild to update - should not occure 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		} 	
		return retObject;
	}
	
	
	
	/** 
	 * Update WAVE_User_Locker field of the user
	 * @param name - WAVE user name
	 * @param locker - Server ID.
	 * @return number of rows affected, or -1 if error happened 
	 */
	public UnifiedExternalReturnObject<Integer> lockWAVEuser(String name,String locker,String modifyUser)  
	{
		// Writes the locker value together with the updater and timestamp. The return data is the
		// affected-row count itself, not a boolean.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		try
		{
			String updateSQL = "UPDATE WAVE_User_Table SET " ; 
			updateSQL += "WAVE_User_Locker = ?,"; 
			updateSQL += "WAVE_User_Update_User = ?,"; 
			updateSQL += "WAVE_User_Update_TimeStamp = NOW() " ; 
			updateSQL += "WHERE WAVE_User_Name = ?" ; 
	
			List<Object> parmList = new ArrayList<Object>(); 
			// The value is written as passed. An empty string, the value addWAVEuser gives new
			// users, leaves the locker blank.
			parmList.add(locker);
			parmList.add(modifyUser);
			parmList.add(name);
				 																			
			int updateResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
			if (updateResult > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(updateResult);
			}
			else  // No fild to update - should not occure 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
				retObject.setReturnData(updateResult);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			// -1 marks a caught exception, while a plain no-match returns 0, so callers can tell
			// the two cases apart from the data alone.
			retObject.setReturnData(-1);
		} 
        
		return retObject;
	}
	
	/** Update WAVE_User_Ian field of the user
	 * @param name
	 * @param ian
	 * @param requestor - who is doing the update
	 * @return true if a row was updated
	 * 
	 */
	public UnifiedExternalReturnObject<Boolean> ianWAVEuser(String name , String ian , String requestor)  
	{
		// Same shape as lockWAVEuser but for the ian column, and it reports true or false instead
		// of the row count.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		// Ian WAVE table
		try
		{
			String updateSQL = "UPDATE WAVE_User_Table SET " ;
			updateSQL += "WAVE_User_Ian = ?,"; 
			updateSQL += "WAVE_User_Update_User = ?,"; 
			updateSQL += "WAVE_User_Update_TimeStamp = NOW() " ;
			updateSQL += "WHERE WAVE_User_Name = ?" ; 
	
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add(ian);
			parmList.add(requestor) ;
			parmList.add(name);
				 																			
			int updateResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
			if (updateResult > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else  // No fild to update - should not occure 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		} 
		
		return retObject ; 
	}
	
	/** 
	 * Get details of all users
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllWaveUsersDetails()
	{	
		// Reads every user row into a list of maps keyed like getWAVEUserDetails. This select
		// lists Description before Animation, and the getters below follow that order.
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>() ; 
		ResultSet result = null ; 
		try
		{
			List<HashMap<String,Object>> retBuf = new ArrayList<HashMap<String,Object>>() ; 
			
			String selectSQL = "SELECT WAVE_User_Name,WAVE_User_Password,WAVE_User_Status,WAVE_User_Description,WAVE_User_Animation,WAVE_User_Create_User,WAVE_User_Create_TimeStamp,WAVE_User_Update_User,WAVE_User_Update_TimeStamp,WAVE_User_Question,WAVE_User_Answer,WAVE_User_Locker,WAVE_User_Ian,WAVE_User_Is_Change_Pass,WAVE_User_Last_Login,WAVE_User_Show_whats_New,WAVE_User_Fail_Count"; 
			selectSQL += " FROM WAVE_User_Table;"; 
			
			// An empty parameter list, since the statement has no placeholders.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<>()) ;
		
			// An existing but empty result set yields OK with an empty list. Only a null result
			// set gives the warning with null data.
			if (result != null)
			{
				while  (result.next())
				{
					// Metadata and column count are fetched again for every row. The count only
					// sizes each row's map.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,Object> userParms = new HashMap<String,Object>(columnsNumber+1,1.0f);
					int i = 0 ; 
					i++ ; // Name
					userParms.put("Name", connectionToSQL.getStringIntern(result.getString(i))) ; 
					
					// Password is kept as stored
					i++ ; // Pass
					String pass = connectionToSQL.getStringIntern(result.getString(i)) ;
					userParms.put("Pass",pass) ; 
					i++ ; // Status
					userParms.put("Status", connectionToSQL.getStringIntern(result.getString(i))) ;
					// Position 4 is Description here, matching this method's own select list
					// rather than the single-user read.
					i++ ; // desc
					userParms.put("Desc", connectionToSQL.getStringIntern(result.getString(i))) ;
					i++ ; // Animation
					userParms.put("Animation", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // CreateUser
					userParms.put("CreateUser", connectionToSQL.getStringIntern(result.getString(i))) ;
					i++ ; // CreateTimeStamp
					userParms.put("CreateTimeStamp", connectionToSQL.getStringIntern(result.getString(i))) ;
					i++ ; // UpdateUser
					userParms.put("UpdateUser", connectionToSQL.getStringIntern(result.getString(i))) ;
					i++ ; // UpdateTimeStamp
					userParms.put("UpdateTimeStamp", connectionToSQL.getStringIntern(result.getString(i))) ;
					i++ ; // Question
					userParms.put("Question", connectionToSQL.getStringIntern(result.getString(i))) ;
					i++ ; // Answer
					// Same validate-then-decrypt rule as the single-user read: answers that fail
					// validation become empty strings.
					String encryptedAns = connectionToSQL.getStringIntern(result.getString(i)) ;
					String decryptedAns = "" ; 
					if (SecureString.validateEncryptedStringAndIV(encryptedAns)) // Extended IV with string encryption support 
					{
						// Avoid crashes on answers that are not in this format
						SecureStringDB dbHad = new SecureStringDB(encryptedAns);
						decryptedAns = dbHad.revealClearText() ; 
					}					  
					userParms.put("Answer", decryptedAns) ;
					i++ ; // Locker
					userParms.put("Locker", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // Ian
					userParms.put("Ian", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // ResetPass
					userParms.put("ResetPass", result.getBoolean(i)) ; 
					i++ ; // Last Login
					userParms.put("LastLogin", connectionToSQL.getStringIntern(result.getString(i))) ;
					i++ ; // Show Whats New
					userParms.put("showWhatsNew", result.getBoolean(i)) ; 
					i++ ; // Failed login count
					userParms.put("FailCount", result.getInt(i)) ;
					
					retBuf.add(userParms) ; 
				}
				// OK is set only after the loop finishes. An exception on any row drops the rows
				// gathered so far and returns null data.
				retObject.setReturnCode(GENERAL_RS_SELECT, GENERAL_RC_OK);
				retObject.setReturnData(retBuf);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);				
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}	
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	
	
	// User Permission managment

	/**
	 * Add permission entry to profile
	 * @param permission
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> addWAVEUserPermission(WAVEUserPermission permission)
	{
		// An insert without a column list, so the five values must follow the table's own column
		// order: profile ID, system name, type, entry, then control.
		String insertSQL = "INSERT INTO WAVE_User_Permission_Table VALUES (?,?,?,?,?)"; 
		// These getters run before the try, so a null permission or profile throws to the caller
		// rather than producing an error code.
		List<Object> parmList = new ArrayList<Object>() ; 
		//WAVE_User_Permission_Profile_ID
		parmList.add(permission.getCurrWAVEUserProfile().getIDint());
		//WAVE_User_Permission_System_Name
		parmList.add(permission.getEntrySystemName());
		//WAVE_User_Permission_Type
		parmList.add(permission.getEntryType());
		//WAVE_User_Permission_Entry
		parmList.add(permission.getEntryValue());
		//WAVE_User_Permission_Control
		parmList.add(permission.getXMLStr());
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList) ; 
			if (res > 0) // New insert was done properly 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_INSERT); // probably exiting entry
				retObject.setReturnData(false);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
			retObject.setReturnData(false);
		} 
		return retObject ; 
	}
	
	
	/** Remove permission entry from profile
	 * @return
	 * 
	 * WAVE_User_Permission_Profile_ID 			// 1
	 * WAVE_User_Permission_System_Name 			// 2
	 * WAVE_User_Permission_Type 		// 3
	 * WAVE_User_Permission_Entry 	// 4
	 * WAVE_User_Permission_Control			// 5			
	 */
	public UnifiedExternalReturnObject<Boolean> deleteWAVEUserPermission(Integer profileID,final String permSysName,final String permType ,final String permEntry,final String permControl)
	{
		// All five columns must match, the control text included. && is MySQL's synonym for AND,
		// and LIMIT 1 removes at most one row even if duplicates exist.
		String deleteSQL = "DELETE FROM WAVE_User_Permission_Table" ; 
		deleteSQL += " WHERE WAVE_User_Permission_Profile_ID = ? && WAVE_User_Permission_System_Name = ? && WAVE_User_Permission_Type = ? && WAVE_User_Permission_Entry = ? && WAVE_User_Permission_Control = ? LIMIT 1" ; 
        
        List<Object> parmList = new ArrayList<Object>(); 
        // The parameters follow the WHERE clause order exactly.
        parmList.add(profileID);
        parmList.add(permSysName);
        parmList.add(permType);
        parmList.add(permEntry);
        parmList.add(permControl);

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
	 		int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,parmList) ; 
			if (res > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else   
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e)
		{ 
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		} 
		
		return retObject ; 
	}
	
	/** Remove permission entry from profile using permission object 
	 */
	public UnifiedExternalReturnObject<Boolean> deleteWAVEUserPermission(WAVEUserPermission permission)
	{
		// Matches on four columns and leaves out the control. So one row with any control value
		// for that profile, system, type and entry is removed, capped at one by LIMIT 1.
		String deleteSQL = "DELETE FROM WAVE_User_Permission_Table" ; 
		deleteSQL += " WHERE WAVE_User_Permission_Profile_ID = ? && WAVE_User_Permission_System_Name = ? && WAVE_User_Permission_Type = ? && WAVE_User_Permission_Entry = ? LIMIT 1" ; 
        
        List<Object> parmList = new ArrayList<Object>(); 
        // As in addWAVEUserPermission, these getters run outside the try, so a null permission
        // throws to the caller.
        parmList.add(permission.getCurrWAVEUserProfile().getIDint());
        parmList.add(permission.getEntrySystemName());
        parmList.add(permission.getEntryType());
        parmList.add(permission.getEntryValue());

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
	 		int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,parmList) ; 
			if (res > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		} 
		
		return retObject ; 
	}
	
	/**
	 * Get all permission for profile
	 * @return
     * WAVE_User_Permission_Profile_ID        // 1
     * WAVE_User_Permission_System_Name       // 2
     * WAVE_User_Permission_Type              // 3
     * WAVE_User_Permission_Entry             // 4
     * WAVE_User_Permission_Control           // 5
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllWAVEUserPermissionForProfile(Integer profileID)  
	{
		// Created before the try, so every path returns this list rather than null. It may be
		// empty, or partly filled if an exception hits mid-loop.
		List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>() ; 
		List<Object> parmList = new ArrayList<Object>() ;  
		// SELECT * ties the getters below to the table's column positions 1 to 5.
		String selectSQL = "SELECT * FROM WAVE_User_Permission_Table WHERE WAVE_User_Permission_Profile_ID = ?"; 
		parmList.add(profileID);
		
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result = null ;
		try
		{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList) ;
			if (result != null)
			{
				while(result.next()) // get all that match 
				{
					ResultSetMetaData rsmd = result.getMetaData(); 
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber+1,1.0f);
					// The map keys are the column names. The profile ID is read as an int, so a
					// NULL would appear as 0.
					map.put("WAVE_User_Permission_Profile_ID",result.getInt(1)) ;								//0
					map.put("WAVE_User_Permission_System_Name",connectionToSQL.getStringIntern(result.getString(2))) ;		//1
					map.put("WAVE_User_Permission_Type",connectionToSQL.getStringIntern(result.getString(3))) ;			//2
					map.put("WAVE_User_Permission_Entry",connectionToSQL.getStringIntern(result.getString(4))) ;			//3
					map.put("WAVE_User_Permission_Control",connectionToSQL.getStringIntern(result.getString(5))) ;	//4					
					retBuf.add(map) ; 
				}
				retObject.setReturnCode(GENERAL_RS_SELECT, GENERAL_RC_OK);
				retObject.setReturnData(retBuf);
			}
			else  // Requested permission names are not exist yet 
			{
				// The outcome is passed as GENERAL_RS_SELECT + GENERAL_RC_WARNING, that is 0 + 4 =
				// 4. The error branch likewise passes 0 + 8 = 8.
				retObject.setReturnCode(GENERAL_RS_SELECT+GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(retBuf);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);	
			retObject.setReturnCode(GENERAL_RS_SELECT+GENERAL_RC_ERROR,GENERAL_RS_SELECT);
			retObject.setReturnData(retBuf);
		}  
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}
	
	
	public UnifiedExternalReturnObject<Boolean> updateWAVEUserPermission(WAVEUserPermission permission)
	{
		// Rewrites only the control text of the entry identified by profile, system, type and
		// entry. With no LIMIT, every row carrying that key is changed.
		String updateSQL = "UPDATE  WAVE_User_Permission_Table SET WAVE_User_Permission_Control = ? " ; 
		updateSQL += " WHERE WAVE_User_Permission_Profile_ID = ? && WAVE_User_Permission_System_Name = ? && WAVE_User_Permission_Type = ? && WAVE_User_Permission_Entry = ? " ;	
		List<Object> parmList = new ArrayList<Object>() ; 
		 
		// The first parameter is the SET value and the next four follow the WHERE clause. This
		// runs outside the try, so a null permission throws to the caller.
		parmList.add(permission.getXMLStr());
		parmList.add(permission.getCurrWAVEUserProfile().getIDint());
		parmList.add(permission.getEntrySystemName());
		parmList.add(permission.getEntryType());
		parmList.add(permission.getEntryValue());
		 
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{ 			 
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
			if (res > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else											// No data has been changed.
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e)
		{ 
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		} 
		return retObject;
	}
	
	/**
	 * Update permission
	 * @param profileID
	 * @param sysName
	 * @param type
	 * @param entry
	 * @param control
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> updateWAVEUserPermission(int profileID ,String sysName ,String type ,String entry ,String control )  
	{
		// Same statement as the object overload, but the key and control are taken as separate
		// arguments.
		String updateSQL = "UPDATE  WAVE_User_Permission_Table SET WAVE_User_Permission_Control = ? " ; 
		updateSQL += " WHERE WAVE_User_Permission_Profile_ID = ? && WAVE_User_Permission_System_Name = ? && WAVE_User_Permission_Type = ? && WAVE_User_Permission_Entry = ? " ;	
		List<Object> parmList = new ArrayList<Object>() ; 
		 
		parmList.add(control);
		parmList.add(profileID);
		parmList.add(sysName);
		parmList.add(type);
		parmList.add(entry);
		 
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{ 			 
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
			if (res > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else								// No data has been changed.
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e)
		{ 
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		} 
		return retObject;
	}
	
	/**
	 * Read all wave profiles 
	 * @return
     * WAVE_User_Profile_ID                   // 1
     * WAVE_User_Profile_Name                 // 2
     * WAVE_User_Profile_Description          // 3
     * WAVE_User_Profile_Type                 // 4
     * WAVE_User_Profile_Rule                 // 5
     * WAVE_User_Profile_Locker               // 6
     * WAVE_User_Profile_Ian                  // 7
     * WAVE_User_Profile_Create_User          // 8
     * WAVE_User_Profile_Create_Timestamp     // 9
     * WAVE_User_Profile_Update_User          //10
     * WAVE_User_Profile_Update_Timestamp     //11
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> geAlltWAVEUserProfile() 
	{ 
		// Reads all profiles into a list of maps keyed by column name. Only the OK path returns
		// the list: the warning and error paths return null data.
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>() ;
		List<HashMap<String,Object>> retList = new ArrayList<HashMap<String,Object>>(); 
		ResultSet result = null ; 
		try
		{
			List<Object> parmList = new ArrayList<Object>() ;  
			// Eleven columns, in the order the getters below assume.
			String selectSQL = "SELECT WAVE_User_Profile_ID,WAVE_User_Profile_Name,WAVE_User_Profile_Description,WAVE_User_Profile_Type,WAVE_User_Profile_Rule,WAVE_User_Profile_Locker,WAVE_User_Profile_Ian,WAVE_User_Profile_Create_User,WAVE_User_Profile_Create_Timestamp,WAVE_User_Profile_Update_User,WAVE_User_Profile_Update_Timestamp "; 
			selectSQL += " FROM WAVE_User_Profile_Table ";  
			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList) ;
			if (result != null)
			{
				while(result.next())
				{
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount(); // 11 columns
					HashMap<String,Object> profParms = new HashMap<String,Object>(columnsNumber+1,1.0f);

					int i = 0 ;
					// The trailing numbers are 0-based positions, while i itself runs from 1 to 11
					// as JDBC needs.
					i++ ; 	// 0						
					profParms.put("WAVE_User_Profile_ID", result.getInt(i));
					i++ ; // 1 
					profParms.put("WAVE_User_Profile_Name", connectionToSQL.getStringIntern(result.getString(i))) ;
					i++ ; // 2
					profParms.put("WAVE_User_Profile_Description",connectionToSQL.getStringIntern(result.getString(i))); 
					i++ ; // 3 
					// Type and rule are read as ints, so NULL values appear as 0.
					profParms.put("WAVE_User_Profile_Type",result.getInt(i)); 
					i++ ; // 4
					profParms.put("WAVE_User_Profile_Rule",result.getInt(i)); 
					i++ ; // 5
					profParms.put("WAVE_User_Profile_Locker",connectionToSQL.getStringIntern(result.getString(i))); 
					i++ ; // 6
					profParms.put("WAVE_User_Profile_Ian",connectionToSQL.getStringIntern(result.getString(i))); 
					i++ ; // 7
					profParms.put("WAVE_User_Profile_Create_User", connectionToSQL.getStringIntern(result.getString(i))) ;
					i++ ; // 8
					// This key spells TimeStamp with a capital S while the column is named
					// Timestamp, so callers must use the key as written here.
					profParms.put("WAVE_User_Profile_Create_TimeStamp",connectionToSQL.getStringIntern(result.getString(i))); 
					i++ ; // 9
					profParms.put("WAVE_User_Profile_Update_User",connectionToSQL.getStringIntern(result.getString(i))); 
					i++ ; // 10
					profParms.put("WAVE_User_Profile_Update_TimeStamp",connectionToSQL.getStringIntern(result.getString(i))); 

					retList.add(profParms);
				}		
							
				// OK even when no profile exists; the list is then empty, not null.
				retObject.setReturnCode(GENERAL_RS_SELECT,GENERAL_RC_OK);
				retObject.setReturnData(retList);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_ERROR,GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}  
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}
	
	public UnifiedExternalReturnObject<HashMap<String,Object>> getWAVEUserProfile(int profileID) 
	{ 
		// Reads one profile by ID and builds the same map as geAlltWAVEUserProfile from the first
		// matching row. No row gives outcome 0 + 4 with null data.
		UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>>() ;
		ResultSet result = null ; 
		try
		{
			List<Object> parmList = new ArrayList<Object>() ;  
			String selectSQL = "SELECT WAVE_User_Profile_ID,WAVE_User_Profile_Name,WAVE_User_Profile_Description,WAVE_User_Profile_Type,WAVE_User_Profile_Rule,WAVE_User_Profile_Locker,WAVE_User_Profile_Ian,WAVE_User_Profile_Create_User,WAVE_User_Profile_Create_Timestamp,WAVE_User_Profile_Update_User,WAVE_User_Profile_Update_Timestamp "; 
			selectSQL += " FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_ID = ? " ; 
			parmList.add(profileID) ; 
			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList) ;
			if ((result != null) && result.next())
			{
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount(); // 11 columns
				HashMap<String,Object> profParms = new HashMap<String,Object>(columnsNumber+1,1.0f);

				int i = 0 ;
				i++ ; 	// 0						
				profParms.put("WAVE_User_Profile_ID", result.getInt(i));
				i++ ; // 1 
				profParms.put("WAVE_User_Profile_Name", connectionToSQL.getStringIntern(result.getString(i))) ;
				i++ ; // 2
				profParms.put("WAVE_User_Profile_Description",connectionToSQL.getStringIntern(result.getString(i))); 
				i++ ; // 3 
				profParms.put("WAVE_User_Profile_Type",result.getInt(i)); 
				i++ ; // 4
				profParms.put("WAVE_User_Profile_Rule",result.getInt(i)); 
				i++ ; // 5
				profParms.put("WAVE_User_Profile_Locker",connectionToSQL.getStringIntern(result.getString(i))); 
				i++ ; // 6
				profParms.put("WAVE_User_Profile_Ian",connectionToSQL.getStringIntern(result.getString(i))); 
				i++ ; // 7
				profParms.put("WAVE_User_Profile_Create_User", connectionToSQL.getStringIntern(result.getString(i))) ;
				i++ ; // 8
				profParms.put("WAVE_User_Profile_Create_TimeStamp",connectionToSQL.getStringIntern(result.getString(i))); 
				i++ ; // 9
				profParms.put("WAVE_User_Profile_Update_User",connectionToSQL.getStringIntern(result.getString(i))); 
				i++ ; // 10
				profParms.put("WAVE_User_Profile_Update_TimeStamp",connectionToSQL.getStringIntern(result.getString(i))); 

				retObject.setReturnCode(GENERAL_RS_SELECT,GENERAL_RC_OK);
				retObject.setReturnData(profParms);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_ERROR,GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}  
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}
	
	public UnifiedExternalReturnObject<HashMap<String,Object>> getWAVEUserProfileByName(String profName) 
	{ 
		// Same as getWAVEUserProfile but matched on the profile name. If several profiles share a
		// name, only the first row returned is used.
		UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>>() ;
		ResultSet result = null ; 
		try
		{
			List<Object> parmList = new ArrayList<Object>() ;  
			String selectSQL = "SELECT WAVE_User_Profile_ID,WAVE_User_Profile_Name,WAVE_User_Profile_Description,WAVE_User_Profile_Type,WAVE_User_Profile_Rule,WAVE_User_Profile_Locker,WAVE_User_Profile_Ian,WAVE_User_Profile_Create_User,WAVE_User_Profile_Create_Timestamp,WAVE_User_Profile_Update_User,WAVE_User_Profile_Update_Timestamp "; 
			selectSQL += " FROM WAVE_User_Profile_Table WHERE WAVE_User_Profile_Name = ? " ; 
			parmList.add(profName) ; 
			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList) ;
			if ((result != null) && result.next())
			{
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount(); // 11 columns
				HashMap<String,Object> profParms = new HashMap<String,Object>(columnsNumber+1,1.0f);

				int i = 0 ;
				i++ ; 	// 0						
				profParms.put("WAVE_User_Profile_ID", result.getInt(i));
				i++ ; // 1 
				profParms.put("WAVE_User_Profile_Name", connectionToSQL.getStringIntern(result.getString(i))) ;
				i++ ; // 2
				profParms.put("WAVE_User_Profile_Description",connectionToSQL.getStringIntern(result.getString(i))); 
				i++ ; // 3 
				profParms.put("WAVE_User_Profile_Type",result.getInt(i)); 
				i++ ; // 4
				profParms.put("WAVE_User_Profile_Rule",result.getInt(i)); 
				i++ ; // 5
				profParms.put("WAVE_User_Profile_Locker",connectionToSQL.getStringIntern(result.getString(i))); 
				i++ ; // 6
				profParms.put("WAVE_User_Profile_Ian",connectionToSQL.getStringIntern(result.getString(i))); 
				i++ ; // 7
				profParms.put("WAVE_User_Profile_Create_User", connectionToSQL.getStringIntern(result.getString(i))) ;
				i++ ; // 8
				profParms.put("WAVE_User_Profile_Create_TimeStamp",connectionToSQL.getStringIntern(result.getString(i))); 
				i++ ; // 9
				profParms.put("WAVE_User_Profile_Update_User",connectionToSQL.getStringIntern(result.getString(i))); 
				i++ ; // 10
				profParms.put("WAVE_User_Profile_Update_TimeStamp",connectionToSQL.getStringIntern(result.getString(i))); 

				retObject.setReturnCode(GENERAL_RS_SELECT,GENERAL_RC_OK);
				retObject.setReturnData(profParms);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_ERROR,GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}  
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	/** 
	 * Delete WAVE Profile 
	 * @param profileID
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> delWAVEUserProfile(int profileID) 
	{
		// Delegates with a null transactionConnection, passed through unchanged to
		// executeGeneralUpdate.
		return delWAVEUserProfile(profileID,null) ; 
	}
	
	/** 
	 * Delete WAVE Profile 
	 * @param profileID
	 * @param transactionConnection is connection that has locks set 
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> delWAVEUserProfile(int profileID ,Connection transactionConnection) 
	{
		// Deletes the profile row only. Its permission rows, LDAP mappings and user mappings stay
		// in their own tables unless the caller removes them separately.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		String deleteSQL = "DELETE FROM WAVE_User_Profile_Table " ;
		deleteSQL += " WHERE WAVE_User_Profile_ID = ?" ; 
        
        List<Object> parmList = new ArrayList<Object>(); 
        parmList.add(profileID);
            
		try
		{
	 		int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,parmList,transactionConnection) ; 
			if (res > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else  // Requested profile was not found 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		} 
		
		return retObject;	
	}
	
	/**
	 * Add WAVE profile
	 * @param name
	 * @param desc
	 * @param type 
	 * @param rule
	 * @param user - who is doing the insert
	 * @return WAVE_User_Profile_ID
	 */
	public UnifiedExternalReturnObject<Integer> addWAVEUserProfile(final String name,final String desc,final int type,final int rule, String user) 
	{
		// Inserts a profile and returns the generated WAVE_User_Profile_ID as data, or -1 on
		// either a warning or an error.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		List<Object> parmList = new ArrayList<Object>() ; 

		String insertSQL = "INSERT INTO WAVE_User_Profile_Table (" ; 
		insertSQL += "WAVE_User_Profile_Name,WAVE_User_Profile_Description,WAVE_User_Profile_Type,WAVE_User_Profile_Rule,WAVE_User_Profile_Locker,WAVE_User_Profile_Ian,WAVE_User_Profile_Create_User,WAVE_User_Profile_Create_Timestamp,WAVE_User_Profile_Update_User,WAVE_User_Profile_Update_Timestamp" ; 
		insertSQL += ") " ; 
		// Ten columns, eight placeholders: the create and update timestamps come from NOW().
		insertSQL += " VALUES (?,?,?,?,?,?,?,NOW(),?,NOW())"; 
		// A null user becomes "WAVEinit" and is written as both creator and updater.
		if (user == null)// use default name
			user = "WAVEinit"; 

        parmList.add(name);
        parmList.add(desc);
        parmList.add(type);
        parmList.add(rule);
        // New profiles start with an empty locker and ian. updateWAVEuserProfileLocker and
        // updateWAVEuserProfileIAN set them later.
        parmList.add(""); // Locker
        parmList.add(""); // Ian
        parmList.add(user);
        parmList.add(user);
        try
        {  
			// The first element of the returned list is taken as the new ID. An empty list is
			// reported as a warning with -1 data.
			List<Integer> insRes = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL,parmList,false) ;//profID
			if (insRes.size() > 0)
			{
				retObject.setReturnData(insRes.get(0)); 
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
			}
			else
			{
				retObject.setReturnData(-1);
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_INSERT); 
			}
        }
        catch (Exception e) 
        { 
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(-1);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
        } 

        return retObject ;
	}

	/**
	 * Update user profile data
	 * @param id
	 * @param profileName
	 * @param newDesc
	 * @param newType
	 * @param newRule
	 * @param updateUser - who is doing this upodate 
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> updateWAVEuserProfile(int id,String profileName,final String newDesc ,final int newType ,final int newRule ,String updateUser)
	{	
		// Rewrites name, description, type and rule together, so callers must pass the current
		// value of any field they mean to keep. Locker and ian are left as they are.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		try
		{ 
			String updateSQL = "UPDATE WAVE_User_Profile_Table " ; 
			updateSQL += " SET WAVE_User_Profile_Name = ?,WAVE_User_Profile_Description = ?,WAVE_User_Profile_Type = ?,WAVE_User_Profile_Rule = ?,WAVE_User_Profile_Update_User = ?,WAVE_User_Profile_Update_Timestamp = NOW() " ; 
			updateSQL += " WHERE WAVE_User_Profile_ID = ?"; 
			List<Object> parmList = new ArrayList<Object>() ; 
		 
			parmList.add(profileName);
			parmList.add(newDesc);
			parmList.add(newType);
			parmList.add(newRule);
			parmList.add(updateUser);
			// The ID goes last, matching the single WHERE placeholder.
			parmList.add(id);

			int updateResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
			if (updateResult > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else  // Probably entry is missing 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		} 
		
		return retObject;
	}
	
	public UnifiedExternalReturnObject<Boolean> updateWAVEuserProfileIAN(int id ,String ian,String updateUser)
	{
		// Writes only the profile's ian value plus the updater and timestamp. The data is true
		// when a row matched.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		try
		{ 
			String updateSQL = "UPDATE WAVE_User_Profile_Table " ; 
			updateSQL += " SET WAVE_User_Profile_Ian = ?,WAVE_User_Profile_Update_User = ?,WAVE_User_Profile_Update_Timestamp = NOW() " ; 
			updateSQL += " WHERE WAVE_User_Profile_ID = ?"; 
			List<Object> parmList = new ArrayList<Object>() ; 
		 
			parmList.add(ian);
			parmList.add(updateUser);
			parmList.add(id);

			int updateResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
			if (updateResult > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else  // Probably entry is missing 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		} 
		return retObject ; 
	}
	
	/**
	 * Lock profile 
	 * @param id
	 * @param locker
	 * @param updateUser
	 * @return
	 */
	public UnifiedExternalReturnObject<Integer> updateWAVEuserProfileLocker(int id ,String locker ,String updateUser)  
	{
		// Profile counterpart of lockWAVEuser: the data is the affected-row count, 0 on no match
		// and -1 on a caught exception.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		try
		{ 
			String updateSQL = "UPDATE WAVE_User_Profile_Table " ; 
			updateSQL += " SET WAVE_User_Profile_Locker = ?,WAVE_User_Profile_Update_User = ?,WAVE_User_Profile_Update_Timestamp = NOW() " ; 
			updateSQL += " WHERE WAVE_User_Profile_ID = ?"; 
			List<Object> parmList = new ArrayList<Object>() ; 
		 
			parmList.add(locker);
			parmList.add(updateUser);
			parmList.add(id);

			int updateResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
			if (updateResult > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(updateResult);
			}
			else  // Probably profile not found
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
				retObject.setReturnData(updateResult);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(-1);
		} 
		return retObject ; 
	}
	
	/**
	 * Update profile rule ex:Strong password
	 * @param id
	 * @param rule
	 * @param updateUser
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> updateWAVEuserProfileRule(int id ,int rule ,String updateUser) 
	{	
		// Writes only the rule value. getNumberOfDBSLA tests the lowest bit of this value, so
		// setting or clearing that bit changes its count.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		try
		{ 
			String updateSQL = "UPDATE WAVE_User_Profile_Table " ; 
			updateSQL += " SET WAVE_User_Profile_Rule = ?,WAVE_User_Profile_Update_User = ?,WAVE_User_Profile_Update_Timestamp = NOW() " ; 
			updateSQL += " WHERE WAVE_User_Profile_ID = ?"; 
			List<Object> parmList = new ArrayList<Object>() ; 
		 
			parmList.add(rule);
			parmList.add(updateUser);
			parmList.add(id);

			int updateResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
			if (updateResult > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else  // Probably profile not found
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		} 
		
		return retObject;
	}
	 
	// User Profile LDAP Group Mapping (dircet)
	
	/**
	 * Read all LDAP group to profile direct mappings
     * WAVE_User_Profile_LDAP_Group        // 1
     * WAVE_User_Profile_ID                // 2
	 * @return
	 */
	public UnifiedExternalReturnObject<HashMap<String,Integer>> getzAllWAVEUserProfileForLDAP() 
	{ 
		// Builds a map from LDAP group name to profile ID across the whole direct-mapping table.
		UnifiedExternalReturnObject<HashMap<String,Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String,Integer>>() ;
		ResultSet result = null ; 
		List<Object> parmList = new ArrayList<Object>() ;  
		String selectSQL = "SELECT WAVE_User_Profile_LDAP_Group,WAVE_User_Profile_ID " ; 
		selectSQL += " FROM WAVE_User_Profile_LDAP_Group_Table "; 
		
		try
		{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList) ;
			if (result != null)
			{ 
				// Metadata is read once, before the loop. The map starts sized for 2 columns, not
				// for the number of rows, and grows as rows are added.
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount(); // 2
				HashMap<String,Integer> retMap = new HashMap<String,Integer>(columnsNumber+1,1.0f);
				while(result.next()) // get all that match 
				{
					// A group that appears in several rows keeps only the ID from the last row
					// read, and without ORDER BY which row that is is not fixed.
					retMap.put(connectionToSQL.getStringIntern(result.getString(1)),result.getInt(2)) ;
				}		
							
				retObject.setReturnCode(GENERAL_RS_SELECT,GENERAL_RC_OK);
				retObject.setReturnData(retMap);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_ERROR,GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}
	
	/**
	 * Get Profile ID if exist or not for LDAP group name
	 * @param LDAPname
	 * @return
	 */
	public UnifiedExternalReturnObject<Integer> getWAVEUserProfileForLDAP(String LDAPname) 
	{ 
		// Looks up the profile ID for one LDAP group. A missing group gives null data with a
		// warning, so callers must test for null before unboxing.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>() ;
		ResultSet result = null ; 
	
		try
		{
			List<Object> parmList = new ArrayList<Object>() ;  
			String selectSQL = "SELECT WAVE_User_Profile_ID " ; 
			selectSQL += " FROM WAVE_User_Profile_LDAP_Group_Table "; 
			selectSQL += " WHERE WAVE_User_Profile_LDAP_Group = ? " ; 
			parmList.add(LDAPname) ; 
			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList) ;
			if ((result != null) && result.next())
			{
				Integer profID = result.getInt(1);
				
				retObject.setReturnCode(GENERAL_RS_SELECT,GENERAL_RC_OK);
				retObject.setReturnData(profID);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_ERROR,GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}  
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}
	
	/**
	 * Get LDAP group associated with profile id
	 * @param id
	 * @return 
	 */
	public UnifiedExternalReturnObject<String> getLDAPForWAVEUserProfile(Integer id) 
	{ 
		// Reverse lookup of the group name mapped to a profile ID. If a profile is mapped from
		// several groups, only the first row returned counts.
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>() ;
		ResultSet result = null ; 
	
		try
		{
			List<Object> parmList = new ArrayList<Object>() ;  
			String selectSQL = "SELECT WAVE_User_Profile_LDAP_Group " ; 
			selectSQL += " FROM WAVE_User_Profile_LDAP_Group_Table "; 
			selectSQL += " WHERE WAVE_User_Profile_ID = ? " ; 
			parmList.add(id) ; 
			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList) ;
			if ((result != null) && result.next())
			{
				String LDAPName = connectionToSQL.getStringIntern(result.getString(1));
				
				retObject.setReturnCode(GENERAL_RS_SELECT,GENERAL_RC_OK);
				retObject.setReturnData(LDAPName);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_ERROR,GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}  
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}
	
	/**
	 * Delete profile to LDAP group mapping (direct)
	 * @param LDAPName
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> delWAVEUserProfileLDAP(final String LDAPName) 
	{
		// Removes every mapping row for the group name. Zero rows gives the warning branch.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		String deleteSQL = "DELETE FROM WAVE_User_Profile_LDAP_Group_Table " ;
		deleteSQL += " WHERE WAVE_User_Profile_LDAP_Group = ?" ;             
		List<Object> parmList = new ArrayList<Object>() ;
		parmList.add(LDAPName) ; 
            
		try
		{
	 		int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,parmList) ; 
			if (res > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else  // Requested mapping was not found 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		}  		

		return retObject;
	}
	
	/**
	 * Add profile to LDAP group mapping
	 * @param LDAPname
	 * @param profileID
	 * @return true if the mapping was added
	 */
	public UnifiedExternalReturnObject<Boolean> addWAVEUserProfileLDAP(final String LDAPname,final int profileID) 
	{
		// Inserts one group-to-profile row. Zero affected rows gives the warning branch, and a
		// caught exception gives the error branch.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		List<Object> parmList = new ArrayList<Object>() ; 
		
		String insertSQL = "INSERT INTO WAVE_User_Profile_LDAP_Group_Table (" ; 
		insertSQL += "WAVE_User_Profile_LDAP_Group,WAVE_User_Profile_ID" ; 
		insertSQL += ") " ; 
		insertSQL += " VALUES (?,?) "; 

        parmList.add(LDAPname);
        parmList.add(profileID);
        
        try
        { 
			int insRes = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL,parmList) ;
			if (insRes > 0)
			{
				retObject.setReturnData(true); 
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
			}
			else //  The profile is already mapped to the profile (probably) 
			{
				retObject.setReturnData(false); 
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_INSERT); 
			}
        }
        catch (Exception e) 
        {
        	WAVEDebug.debugMsg(e);       	     		
			retObject.setReturnData(false); 
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
        } 
        
        return retObject ;
	}
	
	// User profile WAVE user mapping (directed) 
	
	/** 
	 * Get all associated LDAP profiles to user UNSORTED
	 * @param LDAPName
	 * @return 
	 */
	public UnifiedExternalReturnObject<List<Integer>> getAssociatedLDAPProfilesForWAVEUser(String LDAPName) 
	{ 
		// Collects the profile IDs associated with a user name. The argument, named LDAPName, is
		// matched against WAVE_User_Name.
		UnifiedExternalReturnObject<List<Integer>> retObject = new UnifiedExternalReturnObject<List<Integer>>(); 
		List<Integer> retList = new ArrayList<Integer>() ;
		ResultSet result = null ;  
	
		try
		{
			List<Object> parmList = new ArrayList<Object>() ;  
			String selectSQL = "SELECT WAVE_User_LDAP_Profile_ID " ; 
			selectSQL += " FROM WAVE_User_Associated_LDAP_Profile_Table "; 
			selectSQL += " WHERE WAVE_User_Name = ? " ; 
			parmList.add(LDAPName) ; 
			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList) ;
			// The first next() separates no rows (warning, null data) from at least one row. That
			// first ID is added before the loop reads the rest, e.g. rows 3 and 5 give [3, 5].
			if ((result != null) && result.next())
			{   
				retList.add(result.getInt(1)) ;
				while ((result != null) &&  ( result.next()))
				{ 
					retList.add(result.getInt(1)) ; 
				}
				retObject.setReturnCode(GENERAL_RS_SELECT,GENERAL_RC_OK);
				retObject.setReturnData(retList);
			}
			else
			{
				// Zero associations return null data, not an empty list, unlike
				// getWAVEUserProfileForUser.
				retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_ERROR,GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}  
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
  
		return retObject;
	}

	/**
	 * Delete associated LDAP profile to WAVE user
	 * @param LDAPName
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> delAssociatedLDAPProfilesForWAVEUser(final String LDAPName) 
	{
		// Removes every association row for the user name. A user with none gives the warning
		// branch.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		String deleteSQL = "DELETE FROM WAVE_User_Associated_LDAP_Profile_Table " ;
		deleteSQL += " WHERE WAVE_User_Name = ?" ;             
		List<Object> parmList = new ArrayList<Object>() ;
		parmList.add(LDAPName) ; 
            
		try
		{
	 		int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,parmList) ; 
			if (res > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else   
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		}  		

		return retObject;
	}

	/**
	 * Add LDAP profile type to WAVE user
	 * @param LDAPName
	 * @param profileID
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> addAssociatedLDAPProfileForWAVEUser(final String LDAPName,final Integer profileID) 
	{
		// Inserts one association row. profileID is an Integer and is added as given, null
		// included.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		List<Object> parmList = new ArrayList<Object>() ; 
		
		String insertSQL = "INSERT INTO WAVE_User_Associated_LDAP_Profile_Table (" ; 
		insertSQL += "WAVE_User_Name,WAVE_User_LDAP_Profile_ID" ; 
		insertSQL += ") " ; 
		insertSQL += " VALUES (?,?) "; 

        parmList.add(LDAPName);
        parmList.add(profileID);
        
        try
        { 
			int insRes = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL,parmList) ;
			if (insRes > 0)
			{
				retObject.setReturnData(true); 
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
			}
			else //  The profile is already mapped to the WAVE user 
			{
				retObject.setReturnData(false); 
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_INSERT); 
			}
        }
        catch (Exception e) 
        {
        	WAVEDebug.debugMsg(e);       	     		
			retObject.setReturnData(false); 
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
        } 
        
        return retObject ;
	}
	

	
	public UnifiedExternalReturnObject<HashMap<String,Integer>> getzAllWAVEUserToProfileForUser() 
	{ 
		// Maps each user name to a profile ID. A user mapped to several profiles keeps only the
		// last row read, e.g. rows (userA, 3) then (userA, 5) give {userA=5}.
		UnifiedExternalReturnObject<HashMap<String,Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String,Integer>>() ;
		// Created before the try, so every path returns a map: empty on a warning, possibly partly
		// filled after a mid-loop exception.
		HashMap<String,Integer> retMap = new HashMap<String,Integer>(); 
		ResultSet result = null ;  
		List<Object> parmList = new ArrayList<Object>() ;   
		String selectSQL = "SELECT WAVE_User_Profile_User_Name,WAVE_User_Profile_ID " ; 
		selectSQL += "FROM WAVE_User_Profile_User_Table "; 
		
		try
		{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList) ;
			if (result != null)
			{
				while(result.next()) // get all that match
				{
					retMap.put(connectionToSQL.getStringIntern(result.getString(1)),result.getInt(2)) ;
				}				
											
				retObject.setReturnCode(GENERAL_RS_SELECT,GENERAL_RC_OK);
				retObject.setReturnData(retMap);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(retMap);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_ERROR,GENERAL_RS_SELECT);
			retObject.setReturnData(retMap);
		}  
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/** 
	 * Get All WAVE Users to Profiles mappings
	 * @return HashMap(key = WAVE profile ID, value = wave user)  GENERAL_RS_SELECT, GENERAL_RC_OK 
	 */
	public UnifiedExternalReturnObject<HashMap<Integer,String>> getAllProfileToUserForUser() 
	{ 
		// Inverse map from profile ID to user name. A profile shared by several users keeps only
		// the last user read, so this does not list every user of a profile.
		UnifiedExternalReturnObject<HashMap<Integer,String>> retObject = new UnifiedExternalReturnObject<HashMap<Integer,String>>() ;
		HashMap<Integer,String> retMap = new HashMap<Integer,String>();
		ResultSet result = null ; 
		List<Object> parmList = new ArrayList<Object>() ; 
		String selectSQL = "SELECT WAVE_User_Profile_ID,WAVE_User_Profile_User_Name " ; 
		selectSQL += " FROM WAVE_User_Profile_User_Table ";
		 
		try
		{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList) ;
			if (result != null)
			{
				while(result.next()) // get all that match
				{
					retMap.put(result.getInt(1),connectionToSQL.getStringIntern(result.getString(2))) ;
				}				
											
				retObject.setReturnCode(GENERAL_RS_SELECT,GENERAL_RC_OK);
				retObject.setReturnData(retMap);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(retMap);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_ERROR,GENERAL_RS_SELECT);
			retObject.setReturnData(retMap);
		}  
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}
	
	/**
	 * Get all profile attached to user 
	 * @param userName
	 * @return List of IDs
	 */
	public UnifiedExternalReturnObject<List<Integer>> getWAVEUserProfileForUser(String userName) 
	{ 
		// Lists the distinct profile IDs mapped to one user. DISTINCT collapses duplicate mapping
		// rows.
		UnifiedExternalReturnObject<List<Integer>> retObject = new UnifiedExternalReturnObject<List<Integer>>() ;
		List<Integer> retList = new ArrayList<Integer>();
		ResultSet result = null ;  
		List<Object> parmList = new ArrayList<Object>() ;   
		String selectSQL = "SELECT DISTINCT WAVE_User_Profile_ID " ; 
		selectSQL += " FROM WAVE_User_Profile_User_Table "; 
		selectSQL += " WHERE WAVE_User_Profile_User_Name = ? " ;
		parmList.add(userName) ; 
		
		try
		{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList) ;
			// An unknown user yields OK with an empty list, since only a null result set triggers
			// the warning.
			if (result != null)
			{
				while(result.next()) // get all that match
				{   
					retList.add(result.getInt(1)) ;
				}		
							
				retObject.setReturnCode(GENERAL_RS_SELECT,GENERAL_RC_OK);
				retObject.setReturnData(retList);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RS_SELECT + GENERAL_RC_ERROR,GENERAL_RS_SELECT);
			retObject.setReturnData(retList);
		}  
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	 
	/**
	 * Delete all profile mapping for WAVE user
	 * @param userName
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> delWAVEUserProfileUser(final String userName) 
	{
		// Clears all profile mappings for the user. A user with none gives 0 rows and the warning
		// branch.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		String deleteSQL = "DELETE FROM WAVE_User_Profile_User_Table " ;
		deleteSQL += " WHERE WAVE_User_Profile_User_Name = ?" ;             
		List<Object> parmList = new ArrayList<Object>() ; 
        parmList.add(userName) ; 
            
		try
		{
	 		int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,parmList) ; 
			if (res > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else   
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_DELETE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		}  		 
		return retObject;
	}
	
	/**
	 * Attach wave profile to WAVE user
	 * @param userName
	 * @param profileID
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> addWAVEUserProfileUser(final String userName,final int profileID) 
	{
		// Attaches one profile to a user by inserting a single mapping row. Zero rows gives a
		// warning and an exception gives an error.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		List<Object> parmList = new ArrayList<Object>() ; 
		
		String insertSQL = "INSERT INTO WAVE_User_Profile_User_Table (" ; 
		insertSQL += "WAVE_User_Profile_User_Name,WAVE_User_Profile_ID" ; 
		insertSQL += ") " ; 
		insertSQL += " VALUES (?,?) "; 

        parmList.add(userName);
        parmList.add(profileID);
        
        try
        { 
			int insRes = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL,parmList) ;
			if (insRes > 0)
			{
				retObject.setReturnData(true); 
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
			}
			else //  The profile is already mapped to the user (probably) 
			{
				retObject.setReturnData(false); 
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_INSERT); 
			}
        }
        catch (Exception e) 
        {
        	WAVEDebug.debugMsg(e);       	     		
			retObject.setReturnData(false); 
				
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
        } 
        
        return retObject ;
	}
	
	public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllWAVEUserDetails()
	{	
		// Same result shape as getAllWaveUsersDetails, but this select lists Animation before
		// Description, like getWAVEUserDetails. Each select list and its getters must be kept in
		// step.
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>() ; 
		ResultSet result = null ; 
		try
		{
			List<Object> parmList = new ArrayList<Object>() ; 
			String selectSQL = "SELECT WAVE_User_Name,WAVE_User_Password,WAVE_User_Status,WAVE_User_Animation,WAVE_User_Description," ; 
			selectSQL += "WAVE_User_Create_User,WAVE_User_Create_TimeStamp,WAVE_User_Update_User,WAVE_User_Update_TimeStamp,WAVE_User_Question,WAVE_User_Answer,WAVE_User_Locker,WAVE_User_Ian,WAVE_User_Is_Change_Pass,WAVE_User_Last_Login,WAVE_User_Show_whats_New,WAVE_User_Fail_Count"; 
			selectSQL += " FROM WAVE_User_Table"; 
							
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList) ;
			// An empty table gives OK with an empty list. A null result set gives a warning with
			// null data.
			if (result != null)
			{
				List<HashMap<String,Object>> userParmsList = new ArrayList<HashMap<String,Object>>() ; 
				while  (result.next())
				{
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount(); // Expected columnsNumber is 17
					HashMap<String,Object> userParms = new HashMap<String,Object>(columnsNumber+1,1.0f) ; 
					
					int i = 0 ; 
					i++ ; // Name
					userParms.put("Name", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // Pass
					userParms.put("Pass", connectionToSQL.getStringIntern(result.getString(i))) ;
					i++ ; // Status
					userParms.put("Status", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // Animation
					userParms.put("Animation", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // Desc
					userParms.put("Desc", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // CreateUser
					userParms.put("CreateUser", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // CreateTimeStamp
					userParms.put("CreateTimeStamp", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // UpdateUser
					userParms.put("UpdateUser", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // UpdateTimeStamp
					userParms.put("UpdateTimeStamp", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // Question
					userParms.put("Question", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // Answer							
					// Answers that fail validateEncryptedStringAndIV are returned as empty
					// strings, as in the other user reads.
					String encryptedAns = connectionToSQL.getStringIntern(result.getString(i)) ;
					String decryptedAns = "" ; 
					if (SecureString.validateEncryptedStringAndIV(encryptedAns)) // Extended IV with string encryption support 
					{
						// Avoid crashes on answers that are not in this format
						SecureStringDB dbHad = new SecureStringDB(encryptedAns);
						decryptedAns = dbHad.revealClearText() ; 
					}					  
					userParms.put("Answer", decryptedAns) ; 
					i++ ; // Locker
					userParms.put("Locker", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // Ian
					userParms.put("Ian", connectionToSQL.getStringIntern(result.getString(i))) ; 
					i++ ; // Reset Pass 
					userParms.put("ResetPass", result.getBoolean(i)) ; 
					i++ ; // Last Login
					userParms.put("LastLogin", connectionToSQL.getStringIntern(result.getString(i))) ;
					i++ ; // Show What New
					userParms.put("showWhatsNew", result.getBoolean(i)) ;
					i++ ; // FailCount
					userParms.put("FailCount", result.getInt(i)) ;
					
					userParmsList.add(userParms) ; 
				}
				retObject.setReturnCode(GENERAL_RS_SELECT, GENERAL_RC_OK);
				retObject.setReturnData(userParmsList);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);				
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}	
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}   
	/**
	 * update show what's new field
	 * @param isShowWhatsNew
	 * @param userName
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> updateWaveUserShowWhatsNew(boolean isShowWhatsNew ,String userName)  
	{	
		// Writes only the show-what's-new flag. The updater and timestamp columns are left as they
		// are.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try
		{
			String updateSQL = "UPDATE WAVE_User_Table SET " ; 
			updateSQL += "WAVE_User_Show_whats_New = ? WHERE WAVE_User_Name = ?"; 
			
			List<Object> parmList = new ArrayList<Object>(); 
			
			// Passed as a Java Boolean, whereas updateWAVEuserPref sends its flag as "1"/"0" text.
			parmList.add(isShowWhatsNew);
			parmList.add(userName) ;
				  
			int updateResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
			if (updateResult > 0) 
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else  // No fild to update - should not occure 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		} 	
		
		return retObject;
	}
	
	/**
	 * Count users whose same-named profile has rule bit 1 set and whose password is not empty.
	 * @return
	 */
	public UnifiedExternalReturnObject<Integer> getNumberOfDBSLA() 
	{
		// Delegates with a null connection, so the count runs without FOR UPDATE.
		return getNumberOfDBSLA(null) ; 
	}
	public UnifiedExternalReturnObject<Integer> getNumberOfDBSLA(Connection transactionConnection) 
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>() ;
		ResultSet result = null ;  
		try
		{
			List<Object> parmList = new ArrayList<Object>() ;  
			String selectSQL = "SELECT count(*) FROM WAVE_User_Profile_Table as t1,WAVE_User_Table as t2 " ; 
			// Rule & 1 is nonzero for odd rules: rule 3 gives 1 and counts, rule 2 gives 0 and
			// does not. A NULL password compares as unknown under != and is also left out.
			selectSQL += "WHERE t1.WAVE_User_Profile_Name = t2.WAVE_User_Name && t1.WAVE_User_Profile_Rule & 1 && t2.WAVE_User_Password != ?" ; 
			// FOR UPDATE is appended only when a caller's connection is given, so the matched rows
			// are locked within that transaction.
			if (transactionConnection != null) // lock rows within the transaction
				selectSQL += " FOR UPDATE" ;
			// The empty string fills the password comparison, so only users whose password is
			// non-empty are counted.
			parmList.add(""); // WAVE_User_Password 
			// count(*) always yields exactly one row, so the warning branch is reached only when
			// no result set comes back.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList,transactionConnection) ;
			if ((result != null) && result.next())
			{    	
				retObject.setReturnData(result.getInt(1));
				retObject.setReturnCode(GENERAL_RS_SELECT,GENERAL_RC_OK);		
			}
			else 
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		}
		catch(Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
 
		// The caller's connection is passed to the two-argument close overload as well.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result,transactionConnection);

		return retObject;
	}
	
	/**
	 * update sql 
	 * @param failCount
	 * @param userName
	 * @return
	 */
	public UnifiedExternalReturnObject<Boolean> setFailLoginCount(int failCount,String userName)  
	{
		// Sets the failed-login counter and records "WAVEinit" as the updater whoever the caller
		// is. The update timestamp is not changed.
		String updateSQL = "UPDATE WAVE_User_Table SET WAVE_User_Fail_Count = ? ," ;  
		updateSQL += "WAVE_User_Update_User = ?" ; 
		updateSQL += " WHERE WAVE_User_Name = ?" ;
		
		List<Object> parmList = new ArrayList<Object>() ;
		parmList.add(failCount);  
		parmList.add("WAVEinit");
		parmList.add(userName) ; 
			  
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		// Outside any try block, like the password-only update, so an unchecked exception from
		// executeGeneralUpdate reaches the caller.
		int updateResult = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList) ; 
		if (updateResult > 0) // put general return values 
		{
			retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else  // Requested user was not found 
		{
			retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
		}
		return retObject ; 
	}
}
