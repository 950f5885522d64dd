/*
 * Reads and writes two tables through the connectionToSQL singleton: WAVE_Managed_Entity_Table,
 * which holds the managed entities, and WAVE_Managed_Entity_Connection_Table, which links an
 * entity ID to an object given by type and ID. Each public method builds SQL with '?' placeholders
 * and a matching parameter list in the same order. It sends reads to executeGeneralQueryNoCache
 * and writes to executeGeneralUpdate, then turns the rows into Strings, maps keyed by column name,
 * or lists. Every method wraps its outcome in a UnifiedExternalReturnObject that carries a return
 * code, a request type and the data. The class holds no per-call state beyond its own singleton
 * reference, so calls can be made in any order.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Sample Systems 5648-AE1 (c) Copyright Sample Systems 2014, 2015."
        + "  All Rights Reserved. US Government Users Restricted Rights"
        + " - Use, duplication or disclosure restricted by GSA ADP Schedule"
        + " Contract with Sample Systems.")
public final class ConnectionToSQLManagedEntity {
	
	//request type definitions
	protected final static int GENERAL_RS_SELECT = 0;
	/**
	 * Each method passes one of these as the second argument of setReturnCode, so a result records
	 * which kind of statement produced it. Reads pass 0, inserts 4, updates 8 and deletes 12.
	 */
	protected final static int GENERAL_RS_INSERT = 4;
	protected final static int GENERAL_RS_UPDATE = 8;
	protected final static int GENERAL_RS_DELETE = 12;
	
	//return code definitions
	protected final static int GENERAL_RS_OK = 0;                   //success.
	/**
	 * These go in the first argument of setReturnCode. Warning is used for a missing row or a null
	 * result set, and by some writes that affect zero rows. Error is used when an exception is
	 * caught, and by the other zero-row writes.
	 */
	protected final static int GENERAL_RC_OK = 0;                   //success.
	protected final static int GENERAL_RC_WARNING = 4;              //warning or general failure 
	protected final static int GENERAL_RC_ERROR = 8;                //error.
	
	/**
	 * The field is volatile so that a thread seeing a non-null reference in the unsynchronized
	 * first check of getInstance also sees a fully constructed object.
	 */
	private static volatile ConnectionToSQLManagedEntity me;
	
	private ConnectionToSQLManagedEntity()
	{
		// The returned instance is discarded; the call only makes sure the connectionToSQL
		// singleton is obtained when this singleton is first built.
		connectionToSQL.getInstance();
	}
	
	/**
	 * Uses double-checked locking. The first null test avoids taking the class lock once the
	 * instance exists, and the second test inside the lock stops two racing threads from both
	 * constructing one.
	 */
	public static ConnectionToSQLManagedEntity getInstance()
	{
		if (me == null)
		{
			synchronized (ConnectionToSQLManagedEntity.class) 
			{
				if (me == null)
				{
					me = new ConnectionToSQLManagedEntity();
				}
			}
		}
		return me;
	}
	
	/**
	 * Returns all five columns of the entity whose Entity_ID matches, as a map of column name to
	 * String value. A missing row or a null result set gives a warning with null data, and an
	 * exception gives an error with null data.
	 */
	public UnifiedExternalReturnObject<HashMap<String,String>> getAllPropertiesForManagedEntity(String entityID)
	{
		UnifiedExternalReturnObject<HashMap<String,String>> retObject = new UnifiedExternalReturnObject<HashMap<String,String>>();
		String selectSQL = "SELECT * FROM WAVE_Managed_Entity_Table WHERE Entity_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(entityID);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if (result != null)
			{
				if (result.next())
				{
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					// With load factor 1 and 5 columns, the requested capacity is 6, which HashMap
					// rounds up to 8. The five puts below therefore never trigger a resize.
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber + 1,1F);
					// SELECT * is read by position, so this relies on the table's column order
					// being Entity_ID, Entity_Type, Entity_Name, Entity_Description,
					// Entity_Managed. Reordering the table's columns would silently mislabel the
					// values.
					int newEntityID = result.getInt(1);
					tmpMap.put("Entity_ID",Integer.toString(newEntityID));
					tmpMap.put("Entity_Type",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Entity_Name",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Entity_Description",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Entity_Managed",connectionToSQL.getStringIntern(result.getString(5)));
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
					retObject.setReturnData(tmpMap);
				}
				else
				{
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
					retObject.setReturnData(null);
				}
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		// Runs after the try/catch on every path, including when the query threw and result is
		// still null. Each read hands its own result back for closing.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Inserts a new row whose Entity_Managed always starts as "No"; the Entity_ID column is not
	 * supplied by this statement. The returned data is the affected-row count from
	 * executeGeneralUpdate, not the new Entity_ID.
	 */
	public UnifiedExternalReturnObject<Integer> addNewWAVEManagedEntity(String newEntityName, String newEntityType, String newEntityDesc)
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String insertSQL = "INSERT INTO WAVE_Managed_Entity_Table (Entity_Name,Entity_Type,Entity_Description,Entity_Managed) VALUES (?,?,?,?)";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newEntityName);
		parmList.add(newEntityType);
		parmList.add(newEntityDesc);
		parmList.add("No");
		try 
		{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL,parmList);
			if (res > 0)
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_INSERT);
				retObject.setReturnData(res);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_INSERT);
				retObject.setReturnData(res);
			}
		} catch (Exception e) 
		{
			// Unlike most of the read methods, this catch does not pass the exception to
			// WAVEDebug. It only reports the error code with null data.
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	public UnifiedExternalReturnObject<String> getWAVEManagedEntityLastID()
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		// LAST_INSERT_ID() is a MySQL function. Only the first returned row is read, and its int
		// value is converted to a String for the return data.
		String selectSQL = "SELECT LAST_INSERT_ID() FROM WAVE_Managed_Entity_Table";
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if (result != null)
			{
				if (result.next())
				{
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
					int res = result.getInt(1);
					retObject.setReturnData(Integer.toString(res));
				}
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Looks up the Entity_ID for an exact type and name pair, using MySQL's && as AND. If several
	 * rows match, only the first one the driver returns is used.
	 */
	public UnifiedExternalReturnObject<String> getWAVEManagedEntityIDForTypeAndName(String managedType, String managedName)
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String selectSQL = "SELECT Entity_ID FROM WAVE_Managed_Entity_Table WHERE Entity_Type = ? && Entity_Name = ? ";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(managedType);
		parmList.add(managedName);
		ResultSet result = null;
		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if (result != null)
			{
				if (result.next())
				{
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
				}
				else
				{
					retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
					// A missing match returns an empty String, while an exception returns null. A
					// caller can therefore tell "not found" apart from "failed".
					retObject.setReturnData("");
				}
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData("");
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Returns every entity row as a list of five-key maps, in the same layout as
	 * getAllPropertiesForManagedEntity. An empty table still gives OK with an empty list.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getAllManagedEntities()
	{
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		String selectSQL = "SELECT * FROM WAVE_Managed_Entity_Table";
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try {
			List<HashMap<String,String>> retList = new ArrayList<HashMap<String,String>>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if (result != null)
			{
				while (result.next())
				{
					// The metadata is read again on each row, but it is used only to size the map.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber + 1,1F);
					int entityID = result.getInt(1);
					tmpMap.put("Entity_ID",Integer.toString(entityID));
					tmpMap.put("Entity_Type",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Entity_Name",connectionToSQL.getStringIntern(result.getString(3)));
					tmpMap.put("Entity_Description",connectionToSQL.getStringIntern(result.getString(4)));
					tmpMap.put("Entity_Managed",connectionToSQL.getStringIntern(result.getString(5)));
					retList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Fetches several entities in one query by building an IN clause with one placeholder per ID.
	 * A null or empty list sends no query, leaves result null, and returns a warning with an empty
	 * list.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getManagedEntitiesList(List<String> entityIDs)
	{
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		StringBuffer selectSQL = new StringBuffer("SELECT Entity_ID,Entity_Type,Entity_Name,Entity_Description,Entity_Managed FROM WAVE_Managed_Entity_Table WHERE Entity_ID IN (");
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try {
			List<HashMap<String,String>> retList = new ArrayList<HashMap<String,String>>();
			if ((entityIDs != null) && (!entityIDs.isEmpty()))
			{
				Iterator<String> it = entityIDs.iterator();
				while (it.hasNext())
				{
					String entityID = it.next();
					// A separator is appended only when another ID follows. For IDs ["7","9"] the
					// SQL ends in "IN (?,?)" and parmList holds "7","9" in that order.
					selectSQL.append("?");
					if (it.hasNext())
					{
						selectSQL.append(",");
					}
					parmList.add(entityID);
				}
				selectSQL.append(")");
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(),parmList);
			}
			if (result != null)
			{
				while (result.next())
				{
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber + 1,1F);
					// Pre-incrementing from 0 reads positions 1 to 5, which match the explicit
					// column list in the SELECT. Adding a column to that list means shifting these
					// reads.
					int i = 0;
					int entityID = result.getInt(++i);
					tmpMap.put("Entity_ID",Integer.toString(entityID));
					tmpMap.put("Entity_Type",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Entity_Name",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Entity_Description",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Entity_Managed",connectionToSQL.getStringIntern(result.getString(++i)));
					retList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Stores isManaged exactly as given into Entity_Managed. When no row has that Entity_ID, the
	 * count is 0 and the code is error rather than warning, and the count is still returned as
	 * data.
	 */
	public UnifiedExternalReturnObject<Integer> markWAVEManagedEntityAsManaged(String entityID, String isManaged)
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE WAVE_Managed_Entity_Table SET Entity_Managed = ? WHERE Entity_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(isManaged);
		parmList.add(entityID);
		try 
		{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
			if (res > 0)
			{
				retObject.setReturnData(res);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_UPDATE);
			}
			else
			{
				retObject.setReturnData(res);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			}
		} catch (Exception e) {
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}
		return retObject;
	}
	
	/**
	 * The parameter order must follow the placeholders: the three new values first, then entityID
	 * for the WHERE clause. Zero affected rows is reported as an error.
	 */
	public UnifiedExternalReturnObject<Integer> updateWAVEManagedEntity(String entityID, String newEntityName, String newEntityType, String newEntityDescription)
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "UPDATE WAVE_Managed_Entity_Table SET Entity_Name = ?,Entity_Type = ?,Entity_Description = ? WHERE Entity_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newEntityName);
		parmList.add(newEntityType);
		parmList.add(newEntityDescription);
		parmList.add(entityID);
		try 
		{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
			if (res > 0)
			{
				retObject.setReturnData(res);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_UPDATE);
			}
			else
			{
				retObject.setReturnData(res);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			}
		} catch (Exception e) {
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		}
		return retObject;
	}
	
	
	/**
	 * Deletes only from WAVE_Managed_Entity_Table; no statement here touches
	 * WAVE_Managed_Entity_Connection_Table. Zero affected rows is reported as an error with 0 as
	 * data.
	 */
	public UnifiedExternalReturnObject<Integer> removeWAVEMangedEntity(String entityID)
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String updateSQL = "DELETE FROM WAVE_Managed_Entity_Table WHERE Entity_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(entityID);
		try 
		{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
			if (res > 0)
			{
				retObject.setReturnData(res);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_DELETE);
			}
			else
			{
				retObject.setReturnData(res);
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			}
		} catch (Exception e) {
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
		}
		return retObject;
	}
	
	/**
	 * Returns the Managed_Entity_ID values linked to one object type and ID pair, each read as a
	 * String. No links gives OK with an empty list.
	 */
	public UnifiedExternalReturnObject<List<String>> getAllManagedEntityIDsConnectedToObject(String objectType, String objectID)
	{
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		String selectSQL = "SELECT Managed_Entity_ID FROM WAVE_Managed_Entity_Connection_Table WHERE Object_Type = ? && Object_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(objectType);
		parmList.add(objectID);
		ResultSet result = null;
		try {
			List<String> retList = new ArrayList<String>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if (result != null)
			{
				while (result.next())
				{
					retList.add(connectionToSQL.getStringIntern(result.getString(1)));
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Groups every link of one object type by Object_ID. For example, the rows (e1,o1), (e2,o1),
	 * (e3,o2) give {o1:[e1,e2], o2:[e3]}.
	 */
	public UnifiedExternalReturnObject<HashMap<String,List<String>>> getAllManagedEntityIDsConnectedToObjectType(String objectType)
	{
		UnifiedExternalReturnObject<HashMap<String,List<String>>> retObject = new UnifiedExternalReturnObject<HashMap<String,List<String>>>();
		String selectSQL = "SELECT Managed_Entity_ID,Object_ID FROM WAVE_Managed_Entity_Connection_Table WHERE Object_Type = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(objectType);
		ResultSet result = null;
		try {
			HashMap<String,List<String>> retList = new HashMap<String,List<String>>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if (result != null)
			{
				while (result.next())
				{
					String entityID = connectionToSQL.getStringIntern(result.getString(1));
					String objectID = connectionToSQL.getStringIntern(result.getString(2));
					List<String> tmpEntList = retList.get(objectID);
					if (tmpEntList == null)
					{
						tmpEntList = new ArrayList<String>();
					}
					tmpEntList.add(entityID);
					// The put is required when the list was just created. For an existing key it
					// stores the same list again, with no effect.
					retList.put(objectID,tmpEntList);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * The insert has no column list, so the three values must match the table's column order of
	 * entity ID, object type and object ID. Whether a duplicate link is rejected depends on the
	 * table's constraints.
	 */
	public UnifiedExternalReturnObject<Integer> connectManagedEntityToObject(String entityID, String objectType, String objectID)
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String insertSQL = "INSERT INTO WAVE_Managed_Entity_Connection_Table VALUES (?,?,?)";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(entityID);
		parmList.add(objectType);
		parmList.add(objectID);
		try 
		{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL,parmList);
			if (res > 0)
			{
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_INSERT);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
			}
			// The affected-row count is returned on both the OK and error paths; only the
			// exception path returns null.
			retObject.setReturnData(res);
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	/**
	 * Removes one specific link. Unlike the entity update and delete methods, zero affected rows
	 * gives a warning here, not an error.
	 */
	public UnifiedExternalReturnObject<Integer> disconnectManagedEntityFromObject(String entityID, String objectType, String objectID)
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		String deleteSQL = "DELETE FROM WAVE_Managed_Entity_Connection_Table WHERE Managed_Entity_ID = ? && Object_Type = ? && Object_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(entityID);
		parmList.add(objectType);
		parmList.add(objectID);
		try
		{
			int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,parmList);
			if (res > 0)
			{
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_DELETE);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
			}
			retObject.setReturnData(res);
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
			retObject.setReturnData(null);
		}
		return retObject;
	}
	
	/**
	 * Lists every object linked to one entity as maps with Object_Type and Object_ID keys, in the
	 * order the driver returns the rows.
	 */
	public UnifiedExternalReturnObject<List<HashMap<String,String>>> getAllConnectedObjectsForManageEntity(String entityID)
	{
		UnifiedExternalReturnObject<List<HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,String>>>();
		String selectSQL = "SELECT Object_Type,Object_ID FROM WAVE_Managed_Entity_Connection_Table WHERE Managed_Entity_ID = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(entityID);
		ResultSet result = null;
		try {
			List<HashMap<String,String>> retList = new ArrayList<HashMap<String,String>>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if (result != null)
			{
				while (result.next())
				{
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber + 1,1F);
					tmpMap.put("Object_Type",connectionToSQL.getStringIntern(result.getString(1)));
					tmpMap.put("Object_ID",connectionToSQL.getStringIntern(result.getString(2)));
					retList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * This is the batch form of getAllConnectedObjectsForManageEntity, keyed by entity ID and
	 * using the same IN clause construction as getManagedEntitiesList. IDs with no links do not
	 * appear as keys. Because retMap is created before the try, a null or empty input returns a
	 * warning with an empty map.
	 */
	public UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,String>>>> getAllConnectedObjectsForManageEntityList(List<String> entityIDs)
	{
		UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,String>>>> retObject = new UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,String>>>>();
		StringBuffer selectSQL = new StringBuffer("SELECT Managed_Entity_ID,Object_Type,Object_ID  FROM WAVE_Managed_Entity_Connection_Table WHERE Managed_Entity_ID IN (");
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		HashMap<String,List<HashMap<String,String>>> retMap = new HashMap<String,List<HashMap<String,String>>>();
		try {
			if ((entityIDs != null) && (!entityIDs.isEmpty()))
			{
				Iterator<String> it = entityIDs.iterator();
				while (it.hasNext())
				{
					String entityID = it.next();
					selectSQL.append("?");
					if (it.hasNext())
					{
						selectSQL.append(",");
					}
					parmList.add(entityID);
				}
				selectSQL.append(")");
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(),parmList);
			}
			if (result != null)
			{
				while (result.next())
				{
					// The counter restarts at 0 on every row, so positions 1 to 3 always match
					// Managed_Entity_ID, Object_Type and Object_ID in the SELECT.
					int i = 0;
					String entityID = connectionToSQL.getStringIntern(result.getString(++i));
					List<HashMap<String,String>> lst = retMap.get(entityID);
					if (lst == null)
					{
						lst = new ArrayList<HashMap<String,String>>();
						// The new list is stored in the map as soon as it is created. Later rows
						// with the same entity ID then append to it through get, with no second
						// put.
						retMap.put(entityID, lst);
					}
					HashMap<String,String> tmpMap = new HashMap<String,String>();
					tmpMap.put("Object_Type",connectionToSQL.getStringIntern(result.getString(++i)));
					tmpMap.put("Object_ID",connectionToSQL.getStringIntern(result.getString(++i)));
					lst.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retMap);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retMap);
			}
		} catch (Exception e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**
	 * Builds the same entity-to-linked-objects map as the list version, but across every link in
	 * the table. The data is set after the if/else, so a null result set still returns the empty
	 * map along with a warning.
	 */
	public UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,String>>>> getAllConnectedObjectsForManageEntities()
	{
		UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,String>>>> retObject = new UnifiedExternalReturnObject<HashMap<String,List<HashMap<String,String>>>>();
		String selectSQL = "SELECT Managed_Entity_ID, Object_Type, Object_ID FROM WAVE_Managed_Entity_Connection_Table";
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try {
			HashMap<String,List<HashMap<String,String>>> retList = new HashMap<String,List<HashMap<String,String>>>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			if (result != null)
			{
				while (result.next())
				{
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String,String> tmpMap = new HashMap<String,String>(columnsNumber + 1,1F);
					String entityID = connectionToSQL.getStringIntern(result.getString(1));
					tmpMap.put("Object_Type",connectionToSQL.getStringIntern(result.getString(2)));
					tmpMap.put("Object_ID",connectionToSQL.getStringIntern(result.getString(3)));
					List<HashMap<String,String>> tmpEntList = retList.get(entityID);
					if (tmpEntList == null)
					{
						tmpEntList = new ArrayList<HashMap<String,String>>();
					}
					tmpEntList.add(tmpMap);
					retList.put(entityID,tmpEntList);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				
			}
			retObject.setReturnData(retList);
		} catch (SQLException e) {
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
}
