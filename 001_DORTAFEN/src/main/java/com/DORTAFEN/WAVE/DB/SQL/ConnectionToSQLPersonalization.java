/*
 * Reads, inserts, updates, locks and deletes rows of WAVE_Personalization_Table through the shared
 * connectionToSQL helper, wrapping each result in a UnifiedExternalReturnObject with a return code
 * and a reason code. Rows belong to a user through WAVE_User_ID, and the literal "WAVEinit" in
 * that column marks a global entry: the per-user reads also match it, and writers store it when
 * isGlobal is set. Single entries are addressed by entry name together with
 * Personalization_Created_By. Readers copy the nine string columns of each row into a map keyed by
 * column name and close the result set afterwards, while writers judge success by the changed-row
 * count. One instance is created lazily and shared.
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

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
/**
 * SQL Overlay for table WAVE_Personalization_Table for storing personalization entries of users and global entries
 *
 */
public final class ConnectionToSQLPersonalization
{
	/**
	 * Reason codes name the operation that found nothing or failed, and are passed as the second
	 * argument of setReturnCode.
	 */
	protected static final int GENERAL_RS_SELECT = 0;
	protected static final int GENERAL_RS_INSERT = 4;
	protected static final int GENERAL_RS_UPDATE = 8;
	protected static final int GENERAL_RS_DELETE = 12;
	
	/**
	 * The reason code paired with a successful return code.
	 */
	protected static final int GENERAL_RS_OK = 0;
	
	/**
	 * Return codes: 0 for success, 4 when nothing was found or changed, 8 when an exception was
	 * caught.
	 */
	protected static final int GENERAL_RC_OK = 0;
	protected static final int GENERAL_RC_WARNING = 4;
	protected static final int GENERAL_RC_ERROR = 8;
	
	/**
	 * Volatile so that the unsynchronized first check in getInstance never sees a partly
	 * constructed object.
	 */
	private static volatile ConnectionToSQLPersonalization me;
	
	/**
	 * Constructor for Singelton behavoir
	 */
	private ConnectionToSQLPersonalization()
	{
		// The returned helper is discarded; the call only makes sure it exists before the first
		// query.
		connectionToSQL.getInstance();
	}
	
	/**
	 * Get Singelton instance of ConnectionToSQLPersonalization
	 * @return Singelton instance of ConnectionToSQLPersonalization
	 */
	public static ConnectionToSQLPersonalization getInstance()
	{
		// Double-checked locking: the outer check avoids the lock once the instance exists, and
		// the inner check keeps two racing threads from each creating one.
		if (me == null)
		{
			synchronized(ConnectionToSQLPersonalization.class)
			{
				if (me == null)
				{
					me = new ConnectionToSQLPersonalization();
				}
			}
		}
		return me;
	}
	
	/**
	 * Get list of all personalization entrys fore specified user name
	 * Including global entrys
	 * @param userName user name
	 * @return List<HashMap<String, String>> entrys 
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllPersonalazationEntriesForUser(String userName)
	{
		// In MySQL's default mode || is a logical OR, so this WHERE clause matches rows owned by
		// the user or by the global marker.
		String selectSQL = "SELECT Personalization_Entry_Type,Personalization_Entry_Content,Personalization_Created_By,Personalization_Created_On,Personalization_Modified_By,Personalization_Modified_On,Personalization_Locker,Personalization_IAN,Personalization_Entry_Name FROM WAVE_Personalization_Table WHERE (WAVE_User_ID = ? || WAVE_User_ID = ?)";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(userName);
		// Global entries are stored under WAVEinit, so this second value pulls them into every
		// user's list.
		parmList.add("WAVEinit");
		
		List<HashMap<String, String>> retBuf = new ArrayList<HashMap<String,String>>();

		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		
		ResultSet result = null;
				
		try 
		{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			
			if (result != null)
			{
				while(result.next())
				{
					// Nine columns give a requested capacity of 10, which HashMap rounds up to 16,
					// and with load factor 1 the nine puts never rehash.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					
					HashMap<String, String> tmpMap = new HashMap<String, String>(columnsNumber + 1, 1);
					
					tmpMap.put("Personalization_Entry_Type", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Personalization_Entry_Content", connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Personalization_Created_By", connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Personalization_Created_On", connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Personalization_Modified_By", connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("Personalization_Modified_On", connectionToSQL.getStringIntern(result.getString(6)));
					tmpMap.put("Personalization_Locker", connectionToSQL.getStringIntern(result.getString(7)));
					tmpMap.put("Personalization_IAN", connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("Personalization_Entry_Name", connectionToSQL.getStringIntern(result.getString(9)));
					
					retBuf.add(tmpMap);
				}
				
				// Code 0 is set even when no row matched; the data is then an empty list, not
				// null.
				retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_OK,ConnectionToSQLPersonalization.GENERAL_RS_OK);
				retObject.setReturnData(retBuf);
			}
			else
			{
				// Null data with code 4 is returned only when the helper returned no result set at
				// all.
				retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_WARNING,ConnectionToSQLPersonalization.GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		} 
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_ERROR,ConnectionToSQLPersonalization.GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		
		// Reached after both the normal and the exception path, so the result set is released
		// either way; it is still null if the query call threw.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}
	
	/**
	 * Get personalzation entrys of the specified type for all users
	 * @param entrytype entry type
	 * @return List<HashMap<String, String>> entrys
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getPersonalazationEntriesByType(String entrytype)
	{
		// Not filtered by user: matching entries of every user and the global entries all come
		// back.
		String selectSQL = "SELECT Personalization_Entry_Type,Personalization_Entry_Content,Personalization_Created_By,Personalization_Created_On,Personalization_Modified_By,Personalization_Modified_On,Personalization_Locker,Personalization_IAN,Personalization_Entry_Name FROM WAVE_Personalization_Table WHERE Personalization_Entry_Type = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(entrytype);
		
		List<HashMap<String, String>> retBuf = new ArrayList<HashMap<String,String>>();

		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		
		ResultSet result = null;
				
		try 
		{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			
			if (result != null)
			{
				while(result.next())
				{
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					
					HashMap<String, String> tmpMap = new HashMap<String, String>(columnsNumber + 1, 1);
					
					tmpMap.put("Personalization_Entry_Type", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Personalization_Entry_Content", connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Personalization_Created_By", connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Personalization_Created_On", connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Personalization_Modified_By", connectionToSQL.getStringIntern(result.getString(5)));
					tmpMap.put("Personalization_Modified_On", connectionToSQL.getStringIntern(result.getString(6)));
					tmpMap.put("Personalization_Locker", connectionToSQL.getStringIntern(result.getString(7)));
					tmpMap.put("Personalization_IAN", connectionToSQL.getStringIntern(result.getString(8)));
					tmpMap.put("Personalization_Entry_Name", connectionToSQL.getStringIntern(result.getString(9)));
					
					retBuf.add(tmpMap);
				}
				
				// Data is null only when the helper returned no result set; a type with no rows
				// gives an empty list.
				retObject.setReturnData(retBuf);
			}
			else
			{
				retObject.setReturnData(null);
			}
		} 
		catch (Exception e) 
		{
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_ERROR,ConnectionToSQLPersonalization.GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		
		return retObject;
	}
	
	/**
	 * Get the entry with specified name for specified user
	 * Including global entrys
	 * @param userName user name
	 * @param entryName entry name
	 * @return HashMap<String, String> personalization entry
	 */
	public UnifiedExternalReturnObject<HashMap<String, String>> getPersonalazationEntriesByName(String userName, String entryName)
	{
		// The parameters follow the placeholders: entry name, then user, then the global marker;
		// && and || act as logical AND and OR in MySQL.
		String selectSQL = "SELECT Personalization_Entry_Type,Personalization_Entry_Content,Personalization_Created_By,Personalization_Created_On,Personalization_Modified_By,Personalization_Modified_On,Personalization_Locker,Personalization_IAN,Personalization_Entry_Name FROM WAVE_Personalization_Table WHERE Personalization_Entry_Name=? && (WAVE_User_ID = ? || WAVE_User_ID = ?)";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(entryName);
		parmList.add(userName);
		parmList.add("WAVEinit");
		
		UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();
		
		ResultSet result = null;
		
		try 
		{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			
			ResultSetMetaData rsmd = result.getMetaData();
			int columnsNumber = rsmd.getColumnCount();
			
			HashMap<String, String> retBuf = new HashMap<String, String>(columnsNumber + 1, 1);
			
			// If a user entry and a global entry share the name, only the first row returned is
			// used, and without ORDER BY this code does not fix which one that is.
			if (result != null && result.next())
			{
				retBuf.put("Personalization_Entry_Type", connectionToSQL.getStringIntern(result.getString(1)));
				retBuf.put("Personalization_Entry_Content", connectionToSQL.getStringIntern(result.getString(2)));
				retBuf.put("Personalization_Created_By", connectionToSQL.getStringIntern(result.getString(3)));
				retBuf.put("Personalization_Created_On", connectionToSQL.getStringIntern(result.getString(4)));
				retBuf.put("Personalization_Modified_By", connectionToSQL.getStringIntern(result.getString(5)));
				retBuf.put("Personalization_Modified_On", connectionToSQL.getStringIntern(result.getString(6)));
				retBuf.put("Personalization_Locker", connectionToSQL.getStringIntern(result.getString(7)));
				retBuf.put("Personalization_IAN", connectionToSQL.getStringIntern(result.getString(8)));
				retBuf.put("Personalization_Entry_Name", connectionToSQL.getStringIntern(result.getString(9)));
				
				retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_OK,ConnectionToSQLPersonalization.GENERAL_RS_OK);
				retObject.setReturnData(retBuf);
			}
			else
			{
				// Null data with code 4 when no row matched the name for this user or for the
				// global owner.
				retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_WARNING,ConnectionToSQLPersonalization.GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		} 
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_ERROR,ConnectionToSQLPersonalization.GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		
		return retObject;
	}
	
	/**
	 * Get creation and modification time on for selected personalization entry
	 * @param entryName entry name
	 * @param createdBy user name
	 * @return HashMap<String, String> personalization entry
	 */
	public UnifiedExternalReturnObject<HashMap<String, String>> getCreatedByModifiedByForPersonalization(String entryName, String createdBy)
	{
		// Matches on the creator, not on WAVE_User_ID, so a global entry is found under the user
		// who created it.
		String selectSQL = "SELECT Personalization_Created_On,Personalization_Modified_On FROM WAVE_Personalization_Table WHERE Personalization_Entry_Name = ? && Personalization_Created_By = ? ";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(entryName);
		parmList.add(createdBy);
			
		UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();
		
		ResultSet result = null;
		
		try 
		{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			
			if (result != null)
			{
				ResultSetMetaData rsmd = result.getMetaData();
				int columnsNumber = rsmd.getColumnCount();
				
				HashMap<String, String> retBuf = new HashMap<String, String>(columnsNumber + 1, 1);
		
				// With no match the map stays empty while the code is still 0, so callers have to
				// test for missing keys rather than rely on the code.
				if (result.next())
				{
					retBuf.put("Personalization_Created_On", connectionToSQL.getStringIntern(result.getString(1)));
					retBuf.put("Personalization_Modified_On", connectionToSQL.getStringIntern(result.getString(2)));
				}
				
				retObject.setReturnData(retBuf);
			}
			else
				retObject.setReturnData(new HashMap<String, String>(1, 1));
			
			// Code 0 is set on both branches, so a null result set also yields success with an
			// empty map sized for a single entry.
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_OK,ConnectionToSQLPersonalization.GENERAL_RS_OK);
		} 
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_ERROR,ConnectionToSQLPersonalization.GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		
		return retObject;
	}
	
	/**
	 * Update existing (selected through name and created by) personalization entry
	 * @param updatingUser user name
	 * @param name entry name
	 * @param content entry content
	 * @param createdByUser user name
	 * @param isGlobal is global entry 
	 * @return Boolean always true, the return code tells if the database was changed
	 */
	public UnifiedExternalReturnObject<Boolean> updatePersonalizationEntry(String updatingUser, String name, String content, String createdByUser, boolean isGlobal)
	{
		// WAVE_User_ID is rewritten as well, so an update can move an entry between the global
		// owner and the creator's own rows.
		String updateSQL = "UPDATE WAVE_Personalization_Table SET Personalization_Entry_Content = ?,Personalization_Modified_By = ?,WAVE_User_ID = ? WHERE Personalization_Entry_Name = ? && Personalization_Created_By = ? ";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(content);
		parmList.add(updatingUser);
		
		// The owner value is WAVEinit for a global entry and otherwise the creator, never the
		// updating user.
		if (isGlobal)
		{
			parmList.add("WAVEinit");
		}
		else
		{
			parmList.add(createdByUser);
		}
		
		// Entry name and creator go last because their placeholders are in the WHERE clause.
		parmList.add(name);
		parmList.add(createdByUser);
			
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		// There is no try/catch here, so any unchecked exception thrown by executeGeneralUpdate
		// reaches the caller.
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		
		// Any positive count is success; 0 rows, for example no entry with that name and creator,
		// gives code 4 with the update reason while the data stays true.
		if (res > 0)
		{
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_OK,ConnectionToSQLPersonalization.GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else
		{
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_WARNING,ConnectionToSQLPersonalization.GENERAL_RS_UPDATE);
			retObject.setReturnData(true);
		}
		
		return retObject;
	}
	
	/**
	 * Lock existing (selected through name and created by) personalization entry
	 * @param name entry name
	 * @param createdByUser user name
	 * @param locker locker
	 * @return Boolean always true, the return code tells if the database was changed
	 */
	public UnifiedExternalReturnObject<Boolean> lockPersonalizationEntry(String name, String createdByUser, String locker)
	{
		// The WHERE clause matches only name and creator, so whatever locker value was stored is
		// replaced.
		String updateSQL = "UPDATE WAVE_Personalization_Table SET Personalization_Locker = ? WHERE Personalization_Entry_Name = ? && Personalization_Created_By = ? ";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(locker);
		parmList.add(name);
		parmList.add(createdByUser);
			
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		
		if (res > 0)
		{
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_OK,ConnectionToSQLPersonalization.GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else
		{
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_WARNING,ConnectionToSQLPersonalization.GENERAL_RS_UPDATE);
			retObject.setReturnData(true);
		}
		
		return retObject;
	}
	
	/**
	 * IAN existing (selected through name and created by) personalization entry
	 * @param name entry name
	 * @param createdByUser user name
	 * @param ian ian
	 * @return Boolean always true, the return code tells if the database was changed
	 */
	public UnifiedExternalReturnObject<Boolean> ianPersonalizationEntry(String name, String createdByUser, String ian)
	{
		// Follows the same steps as lockPersonalizationEntry, but writes the IAN column instead of
		// the locker column.
		String updateSQL = "UPDATE WAVE_Personalization_Table SET Personalization_IAN = ? WHERE Personalization_Entry_Name = ? && Personalization_Created_By = ? ";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(ian);
		parmList.add(name);
		parmList.add(createdByUser);
			
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		
		if (res > 0)
		{
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_OK,ConnectionToSQLPersonalization.GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else
		{
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_WARNING,ConnectionToSQLPersonalization.GENERAL_RS_UPDATE);
			retObject.setReturnData(true);
		}
		
		return retObject;
	}
	
	/**
	 * Delete existing (selected through name and created by) personalization entry
	 * @param entryName entry name
	 * @param createdBy user name
	 * @return Boolean always true, the return code tells if the database was changed
	 */
	public UnifiedExternalReturnObject<Boolean> deletePersonalizationEntry(String entryName, String createdBy)
	{
		// Deletes only the rows matching both name and creator, whereas
		// deletePersonalizationEntryByName deletes by name alone.
		String updateSQL = "DELETE FROM WAVE_Personalization_Table WHERE Personalization_Entry_Name = ? && Personalization_Created_By = ? ";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(entryName);
		parmList.add(createdBy);
			
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		
		if (res > 0)
		{
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_OK,ConnectionToSQLPersonalization.GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else
		{
			// The reason code here is the update one as well, the same as in the other writers.
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_WARNING,ConnectionToSQLPersonalization.GENERAL_RS_UPDATE);
			retObject.setReturnData(true);
		}
		
		return retObject;
	}
	
	/**
	 * Add (insert) new personalization entry
	 * @param userName user name
	 * @param entryType entry type
	 * @param name entry name
	 * @param content entry content
	 * @param isGlobal is global entry 
	 * @return Boolean always true, the return code tells if the database was changed
	 */
	public UnifiedExternalReturnObject<Boolean> addNewPersonalizationEntry(String userName, String entryType, String name, String content, boolean isGlobal)
	{
		// This INSERT has no column list, so the ten values depend on the table's column order;
		// the eight placeholders are filled in list order, with the two NOW() calls in the fifth
		// and seventh slots.
		String insertSQL = "INSERT INTO WAVE_Personalization_Table VALUES(?,?,?,?,NOW(),?,NOW(),?,?,?)";
		
		List<Object> parmList = new ArrayList<Object>();
		
		// The first value is the owner: WAVEinit makes the entry global and visible to every user
		// through the per-user reads.
		if (isGlobal)
		{
			parmList.add("WAVEinit");
		}
		else
		{
			parmList.add(userName);
		}
		
		parmList.add(entryType);
		parmList.add(content);
		// The same user is recorded as both creator and last modifier of a new entry.
		parmList.add(userName);
		parmList.add(userName);
		parmList.add(name);
		// The last two placeholders receive empty strings rather than NULL.
		parmList.add("");
		parmList.add("");
		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		// As with the other writers here, an unchecked exception from executeGeneralUpdate is not
		// caught and reaches the caller.
		int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
		
		// A count of 0 gives code 4 with the update reason, and the data is true in both branches.
		if (res > 0)
		{
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_OK,ConnectionToSQLPersonalization.GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else
		{
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_WARNING,ConnectionToSQLPersonalization.GENERAL_RS_UPDATE);
			retObject.setReturnData(true);
		}
		
		return retObject;
	}
	
	/**
	 * Delete all personalization entries with the specified name
	 * @param entryName entry name
	 * @return Boolean false on error, otherwise true; the return code tells if the database was changed
	 */
	public UnifiedExternalReturnObject<Boolean> deletePersonalizationEntryByName(String entryName)
	{
		// Matches every row with this name whatever its creator or owner, so global and per-user
		// copies are removed together.
		String updateSQL = "DELETE FROM WAVE_Personalization_Table WHERE Personalization_Entry_Name = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(entryName);
			
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
		// The only writer in this class that catches exceptions; a caught one yields data false
		// with code 8 and the delete reason, so false marks the failure.
		try
		{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			
			if (res > 0)
			{
				retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_OK,ConnectionToSQLPersonalization.GENERAL_RS_OK);
				retObject.setReturnData(true);
			}
			else
			{
				retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_WARNING,ConnectionToSQLPersonalization.GENERAL_RS_UPDATE);
				retObject.setReturnData(true);
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			
			retObject.setReturnCode(ConnectionToSQLPersonalization.GENERAL_RC_ERROR, ConnectionToSQLPersonalization.GENERAL_RS_DELETE);
			retObject.setReturnData(false);
		}
		
		return retObject;
	}
}
