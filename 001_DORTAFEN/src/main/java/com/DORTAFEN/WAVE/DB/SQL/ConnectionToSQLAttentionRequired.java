package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class ConnectionToSQLAttentionRequired
{
	/**************** Static Class Vars ******************/
	/* Whenever a Result set is select */
	protected static final int GENERAL_RS_SELECT = 0;
	/* Result Set returns from an "Insert" operation */
	protected static final int GENERAL_RS_INSERT = 4;
	/* Result set returned is an Update */
	protected static final int GENERAL_RS_UPDATE = 8;
	/* Result Set returned during a delete operation */
	protected static final int GENERAL_RS_DELETE = 12;
	
	/* General return code for an operation being performed is OK */
	protected static final int GENERAL_RS_OK = 0;
	
	/* General return code for an operation which completed OK */
	protected static final int GENERAL_RC_OK = 0;
	/* General return code for an operation which returned a warning */
	protected static final int GENERAL_RC_WARNING = 4;
	/* General return code for an operation which returned an error */
	protected static final int GENERAL_RC_ERROR = 8;
	
	/**************** Singleton ******************/
	/* Singleton reference */
	private static volatile ConnectionToSQLAttentionRequired me;	
	
	
	/**************** Constructors ******************/	
	
	private ConnectionToSQLAttentionRequired()
	{
		// The connectionToSQL instance is fetched at construction but not kept. Each method
		// fetches it again when it runs.
		connectionToSQL.getInstance();
	}
	
	/**
	 * This is double-checked locking. The volatile field makes a fully built instance visible to
	 * threads that pass the first, unlocked check.
	 */
	public static ConnectionToSQLAttentionRequired getInstance()
	{
		/* First check == null, without locking */
		if (me == null)
		{
			synchronized (ConnectionToSQLAttentionRequired.class) 
			{
				/* Second check == null, while holding the lock */
				if (me == null)
				{
					me = new ConnectionToSQLAttentionRequired();
				}
			}
		}


		return me;

	}
	
	/**
	 * Add an entry to the WAVE_Attention_Required_Table
	 * 
	 * @param objectType The object type of the object which needs to be added.
	 * @param objectID The object name of the object which needs to be added. (Object String inner fields will be separated by ".").
	 * @param errors The errors to be displayed for this object.
	 * @param severity The severity of the errors associated with this object.
	 * 
	 * @return If successful will return true else false with an appropriate error code.
	 */
	public UnifiedExternalReturnObject<Boolean> addAttentionRequiredEntry(String objectType, String objectID, String errors, String severity)
	{
		// The INSERT names no columns, so the six parameters must follow the table's own column
		// order.
		final String update = "INSERT INTO WAVE_Attention_Required_Table VALUES (?,?,?,?,?,?);";
		List<Object> parmList = new ArrayList<Object>();
		
		/* Get separate object references */
		String objectSystem;
		String objectName;
		// An ID with no dot is stored under the system "N/A". Update, remove and lookup use the
		// same rule, so the same ID string finds the same row.
		if (objectID.indexOf(".") < 0)
		{
			objectSystem = "N/A";
			objectName = objectID.trim();
		}
		else
		{
			// Only the first dot splits the ID. "A.B.C" gives system "A" and name "B.C". Neither
			// part is trimmed here, while the no-dot branch trims.
			objectSystem = objectID.substring(0, objectID.indexOf("."));
			objectName = objectID.substring(objectID.indexOf(".") + 1);			
		}
		
		/*
		 * Add data to temp list
		 */
		parmList.add(objectType);
		parmList.add(objectName);
		parmList.add(objectSystem);
		parmList.add(errors);
		parmList.add(severity);
		// Severity is bound twice, filling the fifth and sixth placeholders.
		parmList.add(severity);
		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
				
		int addRes = connectionToSQL.getInstance().executeGeneralUpdate(update, parmList);
		
		// A count of zero means no row was affected. It is reported as a warning with false data,
		// even when no error occurred.
		if (addRes > 0)
		{
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else
		{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RC_ERROR);
			retObject.setReturnData(false);
		}
		
		return retObject;
	}
	
	/**
	 * Add entries to the WAVE_Attention_Required_Table
	 * 
	 * @param newAttReqEntries A list of new entries to be added.
	 * 
	 * @return 
	 * If successful will return the number of added entries,
	 * else, no change has occurred, and the number returned will be 0.  
	 * In either case, an appropriate error code will be returned along with the data.    		 
	 */
	public UnifiedExternalReturnObject<Integer> addAttentionRequiredEntries(List<String> newAttReqEntries)
	{
		// The insert is assembled as a single multi-row VALUES statement.
		StringBuffer insertSQL = new StringBuffer(1000000);
		insertSQL.append("INSERT INTO WAVE_Attention_Required_Table VALUES ");
		List<Object> parmList = new ArrayList<Object>();
		
		/* Fill in the values for the insert prep statement. */
		final String valueStr = "(?,?,?,?,?,?)";
		final String continuation = ",";
		
		String[] parts;
		String objectSystem;
		String objectID;
		String objectName;
		
		/*
		 * Add data to temp list
		 */
		for (Iterator<String> newEntryI = newAttReqEntries.iterator(); newEntryI.hasNext();)
		{
			final String tmpNewEntry = newEntryI.next();
			// Each entry must hold at least four ";"-separated fields: type, object ID, errors,
			// severity. For example "T;SYS1.OBJ;err;2" gives type T, system SYS1, name OBJ, text
			// err, severity 2. String.split drops trailing empty fields, so an entry ending in an
			// empty severity such as "T;SYS1.OBJ;err;" yields three parts and parts[3] throws
			// ArrayIndexOutOfBoundsException.
			parts = tmpNewEntry.split(";");
			
			objectID = parts[1];			
			/* Get separate object references */		
			if (objectID.indexOf(".") < 0)
			{
				// As in the single-entry methods, an ID without a dot is stored under the system
				// "N/A", and the name is trimmed.
				objectSystem = "N/A";
				objectName = objectID.trim();
			}
			else
			{
				objectSystem = objectID.substring(0, objectID.indexOf("."));
				objectName = objectID.substring(objectID.indexOf(".") + 1);			
			}
			
			insertSQL.append(valueStr);
			parmList.add(parts[0]);
			parmList.add(objectName);
			parmList.add(objectSystem);
			parmList.add(parts[2]);
			parmList.add(parts[3]);
			// Severity is bound twice, filling both of the last two placeholders of the tuple.
			parmList.add(parts[3]);
		
			
			
			// The comma goes only between tuples. Two entries give "VALUES
			// (?,?,?,?,?,?),(?,?,?,?,?,?)" with 12 parameters, so parmList must always grow by
			// exactly six per entry, in tuple order.
			if (newEntryI.hasNext())
			{
				insertSQL.append(continuation);
			}
		}
		
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
				
		// All entries go to the database as one statement, and the row count it reports is
		// returned as the number added.
		int addRes = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL.toString(), parmList);
		if (addRes > 0)
		{
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(addRes);
		}
		else
		{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RC_ERROR);
			retObject.setReturnData(0);
		}
				
		return retObject;
	}
	
	/**
	 * Update an entry in the attention required table
	 * 
	 * @param objectType The object type of the object which needs to be updated.
	 * @param objectID The object name of the object which needs to be updated. (Object String inner fields will be separated by ".").
	 * @param errors The new errors to be displayed for this object.
	 * @param severity The new severity of the errors associated with this object.
	 * @param userSeverity The new user severity of the object.
	 * 
	 * @return If successful will return true else false with an appropriate error code.
	 */
	public UnifiedExternalReturnObject<Boolean> updateAttentionRequiredEntry(String objectType, String objectID, 
																String errors, String severity, String userSeverity)
	{
		final String update = "UPDATE WAVE_Attention_Required_Table SET WAVE_Attention_Required_Text = ?," + 
																	   "WAVE_Attention_Required_Severity = ?," +
																	   "WAVE_Attention_Required_User_Severity = ? " +
																	   "WHERE WAVE_Attention_Required_Object_Type = ? && " +
																	         "WAVE_Attention_Required_Object_Name = ? && " +
																	         "WAVE_Attention_Required_Object_System = ?";
		
		// Parameters are added in placeholder order: the three SET values first, then type, name
		// and system for the WHERE clause.
		List<Object> parmList = new ArrayList<Object>();
		
		/* Get separate object references */
		String objectSystem;
		String objectName;
		if (objectID.indexOf(".") < 0)
		{
			objectSystem = "N/A";
			objectName = objectID.trim();
		}
		else
		{
			objectSystem = objectID.substring(0, objectID.indexOf("."));
			objectName = objectID.substring(objectID.indexOf(".") + 1);			
		}
		
		/*
		 * Add data to temp list
		 */
		parmList.add(errors);
		parmList.add(severity);
		parmList.add(userSeverity);
		parmList.add(objectType);
		parmList.add(objectName);
		parmList.add(objectSystem);
		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
				
		int addRes = connectionToSQL.getInstance().executeGeneralUpdate(update, parmList);
		
		if (addRes > 0)
		{
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else
		{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
			retObject.setReturnData(false);
		}
		
		return retObject;
	}
	
	/**
	 * Remove an entry from the attention required table
	 * 
	 * @param objectType The object type of the object which needs to be removed.
	 * @param objectID The object name of the object which needs to be removed. (Object String inner fields will be separated by ".").
	 * 
	 * @return If successful will return true else false with an appropriate error code.
	 */
	public UnifiedExternalReturnObject<Boolean> removeAttentionRequiredEntry(String objectType, String objectID)
	{
		final String update = "DELETE FROM WAVE_Attention_Required_Table WHERE WAVE_Attention_Required_Object_Type = ? && " +
																		      "WAVE_Attention_Required_Object_Name = ? && " +
																		      "WAVE_Attention_Required_Object_System = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		
		/* Get separate object references */
		String objectSystem;
		String objectName;
		if (objectID.indexOf(".") < 0)
		{
			objectSystem = "N/A";
			objectName = objectID.trim();
		}
		else
		{
			objectSystem = objectID.substring(0, objectID.indexOf("."));
			objectName = objectID.substring(objectID.indexOf(".") + 1);			
		}
		
		/*
		 * Add data to temp list
		 */
		parmList.add(objectType);
		parmList.add(objectName);
		parmList.add(objectSystem);
		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
				
		int addRes = connectionToSQL.getInstance().executeGeneralUpdate(update, parmList);
		
		// Deleting a row that does not exist affects zero rows, so it returns false with a warning
		// rather than true.
		if (addRes > 0)
		{
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else
		{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
			retObject.setReturnData(false);
		}
		
		return retObject;
	}

	
	/**
	 * Remove all entries for systems from the attention required table
	 * @param systemID The system associated with the entries to be removed.
	 */
	public UnifiedExternalReturnObject<Boolean> removeAllAttentionRequiredEntiesForSystem(String systemID)
	{
		final String update = "DELETE FROM WAVE_Attention_Required_Table WHERE WAVE_Attention_Required_Object_System = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		
		/*
		 * Add data to temp list
		 */
		parmList.add(systemID);
		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
				
		int addRes = connectionToSQL.getInstance().executeGeneralUpdate(update, parmList);
		
		if (addRes > 0)
		{
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else
		{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
			retObject.setReturnData(false);
		}
		
		return retObject;
	}
	
	/**
	 * Get the entry in the attention required table for a given object.
	 * 
	 * @return The following map structure: (WAVE_Attention_Required_Object_Type, String)(WAVE_Attention_Required_Object_Name, String)
	 *										(Text, String)(WAVE_Attention_Required_Severity, String)
	 *                                      (WAVE_Attention_Required_User_Severity, String)(WAVE_Attention_Required_Object_System, String).
	 */
	public UnifiedExternalReturnObject<HashMap<String, String>> getAttentionRequiredEntryForObject(String objectType, String objectID)
	{
		String objectSystem;
		String objectName;
		if (objectID.indexOf(".") < 0)
		{
			objectSystem = "N/A";
			objectName = objectID.trim();
		}
		else
		{
			objectSystem = objectID.substring(0, objectID.indexOf("."));
			objectName = objectID.substring(objectID.indexOf(".") + 1);			
		}
				
		return getAttentionRequiredEntryForObject(objectType, objectName, objectSystem);
	}
	
	/**
	 * Get the entry in the attention required table for a given object.
	 * 
	 * @return The following map structure: (WAVE_Attention_Required_Object_Type, String)(WAVE_Attention_Required_Object_Name, String)
	 *										(Text, String)(WAVE_Attention_Required_Severity, String)
	 *                                      (WAVE_Attention_Required_User_Severity, String)(WAVE_Attention_Required_Object_System, String).
	 */
	public UnifiedExternalReturnObject<HashMap<String, String>> getAttentionRequiredEntryForObject(String objectType, String objectName, String objectSystem)
	{
		final String selectSQL = "SELECT WAVE_Attention_Required_Object_Type,WAVE_Attention_Required_Object_Name,"
												+ "WAVE_Attention_Required_Text,WAVE_Attention_Required_Severity,"
												+ "WAVE_Attention_Required_User_Severity,"
												+ "WAVE_Attention_Required_Object_System "
							 						+ " FROM WAVE_Attention_Required_Table WHERE WAVE_Attention_Required_Object_Type = ? && " +
																		         "WAVE_Attention_Required_Object_Name = ? && " +
																		         "WAVE_Attention_Required_Object_System = ?";
		List<Object> parmList = new ArrayList<Object>();
		
		parmList.add(objectType);
		parmList.add(objectName);
		parmList.add(objectSystem);
		
		UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();
		
		ResultSet result = null;
		try
		{				
			// The query result is not cached, so each call reads the current table contents.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null)
			{	
				int i = 0;
				final ResultSetMetaData rsmd = result.getMetaData();
				final int columnsNumber = rsmd.getColumnCount(); /* Get number of columns in table */
				// The map capacity is column count plus one with load factor 1. For 6 columns,
				// capacity 7 rounds up to 8 buckets, so the six puts never trigger a resize.
				HashMap<String, String> retMap = new HashMap<String, String>(columnsNumber + 1, 1);
				// Only the first matching row is read. When nothing matches, an empty map is still
				// returned with GENERAL_RC_OK, so callers tell "absent" apart by checking for an
				// empty map.
				if (result.next())
				{
					// The ++i indexes 1 to 6 follow the SELECT column order. Reordering the SELECT
					// without reordering these puts would store values under the wrong keys.
					retMap.put("WAVE_Attention_Required_Object_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("WAVE_Attention_Required_Object_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					// The text is stored under the key "Text", not its column name. Callers must
					// read it by that key.
					retMap.put("Text", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("WAVE_Attention_Required_Severity", connectionToSQL.getStringIntern(result.getString(++i)));
					retMap.put("WAVE_Attention_Required_User_Severity", connectionToSQL.getStringIntern(result.getString(++i)));					
					retMap.put("WAVE_Attention_Required_Object_System", connectionToSQL.getStringIntern(result.getString(++i)));
				}
				
				retObject.setReturnData(retMap);					
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
			}
			else
			{
				// A null result set gives null data with a warning. This differs from the empty
				// map returned when the query ran but found no row.
				retObject.setReturnData(null);	
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
			}
			
			
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}
		
		// This runs on every path, after success, a warning or a caught exception. On those paths
		// result may still be null.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		
		return retObject;
	}
	
	/**
	 * Get all entries in the attention required table.
	 * 
	 * @return A list of HashMap<String, String> with the following structure: (WAVE_Attention_Required_Object_Type, String) (WAVE_Attention_Required_Object_Name, String)
	 *                                      (WAVE_Attention_Required_Object_System, String)
	 *                                      (WAVE_Attention_Required_Severity, String)
	 *                                      (WAVE_Attention_Required_User_Severity, String).
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllAttentionRequiredObjects()
	{
		// Rows come back ordered by user severity, highest first. Text is not selected, so these
		// maps have no "Text" key.
		final String selectSQL = "SELECT WAVE_Attention_Required_Object_Type,WAVE_Attention_Required_Object_Name,"
												+ "WAVE_Attention_Required_Object_System,WAVE_Attention_Required_Severity,"
												+ "WAVE_Attention_Required_User_Severity "
													+ " FROM WAVE_Attention_Required_Table ORDER BY WAVE_Attention_Required_User_Severity DESC";
		
		List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
		List<Object> parmList = new ArrayList<Object>();
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
						
		ResultSet result = null;
		try
		{				
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null)
			{												
				while (result.next())
				{	
					int i = 0;
					// The column count only sizes the map. Values are read by position, not by
					// this count.
					final ResultSetMetaData rsmd = result.getMetaData();
					final int columnsNumber = rsmd.getColumnCount(); /* Get number of columns in table */
					HashMap<String, String> tmpMap = new HashMap<String, String>(columnsNumber + 1, 1);
					tmpMap.put("WAVE_Attention_Required_Object_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("WAVE_Attention_Required_Object_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("WAVE_Attention_Required_Object_System", connectionToSQL.getStringIntern(result.getString(++i))); 
					tmpMap.put("WAVE_Attention_Required_Severity", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("WAVE_Attention_Required_User_Severity", connectionToSQL.getStringIntern(result.getString(++i)));					
					retList.add(tmpMap);
				}
				
				retObject.setReturnData(retList);					
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);					
			}
			else
			{
				retObject.setReturnData(null);	
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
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
	 * Get all entries in the attention required tables for a given system.
	 * 
	 * @param systemID The system for which to get the attention required entries.
	 * 
	 * @return A list of HashMap<String, String> with the following structure: (WAVE_Attention_Required_Object_Type, String) (WAVE_Attention_Required_Object_Name, String)
	 *                                      (WAVE_Attention_Required_Object_System, String)
	 *                                      (WAVE_Attention_Required_User_Severity, String).
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllAttentionRequiredObjectsForSystem(String systemID)
	{
		// Only four columns are selected, read at fixed indexes 1 to 4. Severity and text are
		// absent from these maps.
		final String selectSQL = "SELECT WAVE_Attention_Required_Object_Type,WAVE_Attention_Required_Object_Name,"
												+ "WAVE_Attention_Required_Object_System,"
												+ "WAVE_Attention_Required_User_Severity "
													+ " FROM WAVE_Attention_Required_Table WHERE WAVE_Attention_Required_Object_System = ?";
		
		List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(systemID);
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
				
		ResultSet result = null;
		try
		{				
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null)
			{												
				while (result.next())
				{	
					final ResultSetMetaData rsmd = result.getMetaData();
					final int columnsNumber = rsmd.getColumnCount(); /* Get number of columns in table */
					HashMap<String, String> tmpMap = new HashMap<String, String>(columnsNumber + 1, 1);
					tmpMap.put("WAVE_Attention_Required_Object_Type", connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("WAVE_Attention_Required_Object_Name", connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("WAVE_Attention_Required_Object_System", connectionToSQL.getStringIntern(result.getString(3))); 					
					tmpMap.put("WAVE_Attention_Required_User_Severity", connectionToSQL.getStringIntern(result.getString(4)));					
					retList.add(tmpMap);
				}
				
				retObject.setReturnData(retList);					
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);					
			}
			else
			{
				retObject.setReturnData(null);	
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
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
	 * Update the user severity of an entry in the attention required table
	 * 
	 * @param objectType The object type of the object which needs to be updated.
	 * @param objectName The object name of the object which needs to be updated. 
	 * @param objectSys The object system of the object which needs to be updated. 
	 * @param userSevirity The new user severity of the object.
	 * 
	 * @return If successful will return true else false with an appropriate error code.
	 */
	public UnifiedExternalReturnObject<Boolean> updateAttentionRequiredEntryUserSeverity(String objectType, String objectName, String objectSys, int userSevirity)
	{
		final String update = "UPDATE WAVE_Attention_Required_Table SET WAVE_Attention_Required_User_Severity = ? " + 																	   
																	   "WHERE WAVE_Attention_Required_Object_Type = ? && " +
																	         "WAVE_Attention_Required_Object_Name = ? && " +
																	         "WAVE_Attention_Required_Object_System = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		/*
		 * Add data to temp list
		 */
		parmList.add(userSevirity);
		parmList.add(objectType);
		parmList.add(objectName);
		parmList.add(objectSys);
		
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
				
		int addRes = connectionToSQL.getInstance().executeGeneralUpdate(update, parmList);
		
		if (addRes > 0)
		{
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			retObject.setReturnData(true);
		}
		else
		{
			retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
			retObject.setReturnData(false);
		}
		
		return retObject;
	}
	
	/**
	 * Get all entries in the attention required table for a given list of object types.
	 * @param objectTypes The object types of the objects for which to pull entries.  If the object types list is null or empty
	 *                    the method will return an empty list.
	 * 
	 * @return The following List<HashMap<String, String>> structure: (WAVE_Attention_Required_Object_Type, String)(WAVE_Attention_Required_Object_Name, String)
	 *										(WAVE_Attention_Required_Object_System, String)(Text, String)(WAVE_Attention_Required_Severity, String)
	 *                                      (WAVE_Attention_Required_User_Severity, String).
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllAttentionRequiredObjectsForTypes(ArrayList<String> objectTypes)
	{
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
		// Null or empty input returns an empty list with GENERAL_RC_OK before any SQL is built.
		// Building the WHERE clause from an empty list would leave "WHERE ()".
		if (objectTypes == null || objectTypes.isEmpty())
		{
			/* No types given: nothing to select. */
			retObject.setReturnData(new ArrayList<HashMap<String, String>>());
			retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			return retObject;
		}
				
		StringBuffer selectSQL = new StringBuffer("SELECT WAVE_Attention_Required_Object_Type,WAVE_Attention_Required_Object_Name,"
							 						   + "WAVE_Attention_Required_Object_System,WAVE_Attention_Required_Text,"
												       + "WAVE_Attention_Required_Severity,WAVE_Attention_Required_User_Severity "												
							 							   + " FROM WAVE_Attention_Required_Table WHERE ");
		List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();
		List<Object> parmList = new ArrayList<Object>();
		
		// The parentheses keep the OR chain as one condition. For three types the clause reads
		// "(WAVE_Attention_Required_Object_Type = ? || ... = ? || ... = ?)", with the three types
		// in parmList in iteration order.
		selectSQL.append("(");		
		for (Iterator<String> objTypesIt = objectTypes.iterator(); objTypesIt.hasNext();)
		{
			parmList.add(objTypesIt.next());
			selectSQL.append("WAVE_Attention_Required_Object_Type = ?");
			if (objTypesIt.hasNext())
			{
				// "||" is used here as a logical OR between conditions, and "&&" elsewhere as AND.
				// The database in use must read them that way.
				selectSQL.append(" || ");					
			}
		}				
		selectSQL.append(")");
				
		
		ResultSet result = null;
		try
		{				
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			if (result != null)
			{												
				while (result.next())
				{	
					int i = 0;
					final ResultSetMetaData rsmd = result.getMetaData();
					final int columnsNumber = rsmd.getColumnCount(); /* Get number of columns in table */
					HashMap<String, String> tmpMap = new HashMap<String, String>(columnsNumber + 1, 1);
					tmpMap.put("WAVE_Attention_Required_Object_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("WAVE_Attention_Required_Object_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("WAVE_Attention_Required_Object_System", connectionToSQL.getStringIntern(result.getString(++i)));
					// The SELECT puts the system third and the text fourth, so the index order
					// here differs from the single-object lookup.
					tmpMap.put("Text", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("WAVE_Attention_Required_Severity", connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("WAVE_Attention_Required_User_Severity", connectionToSQL.getStringIntern(result.getString(++i)));					
					retList.add(tmpMap);
				}
				
				retObject.setReturnData(retList);					
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);					
			}
			else
			{
				retObject.setReturnData(null);	
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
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
}
