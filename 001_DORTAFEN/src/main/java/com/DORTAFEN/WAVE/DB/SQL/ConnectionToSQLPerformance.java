/*
 * Reads and writes rows of VM_Performance_Table through the shared connectionToSQL helper and
 * returns each result wrapped in a UnifiedExternalReturnObject with a return code. One lazily
 * created instance is shared, and its constructor calls connectionToSQL.getInstance() first so
 * that the helper exists before any query runs. The two readers run a SELECT, copy the seven
 * columns of each row into a HashMap keyed by name, and then release the result set after the try
 * block. The writer tries an UPDATE first and falls back to a REPLACE when no row was changed. The
 * return codes are 0 for success, 4 for nothing found or changed, and 8 for a caught exception.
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
 * SQL Overlay for table VM_Performance_Table for storing data about perfromance of zVM systems and their pooled virtual configuration 
 *
 */
public class ConnectionToSQLPerformance {
	
	/**
	 * Volatile so that the unsynchronized first null check in getInstance sees a fully constructed
	 * object written by another thread.
	 */
	static volatile ConnectionToSQLPerformance me;

	/**
	 * Get singleton instance of ConnectionToSQLPerformance
	 * @return Singleton instance of ConnectionToSQLPerformance
	 */
	public static ConnectionToSQLPerformance getInstance()
	{
		// Double-checked locking: this outer check skips the lock once the instance exists, and
		// the inner check stops two threads that both saw null from each building one.
		if (me == null)
		{
			synchronized(ConnectionToSQLPerformance.class)
			{
				if (me == null)
					me = new ConnectionToSQLPerformance();
			}
		}
		
		return me;
	}
	
	/**
	 * Constructor for Singelton behavoir
	 */
	private ConnectionToSQLPerformance()
	{
		// The returned helper is discarded; the call only makes sure it is created.
		connectionToSQL.getInstance();
	}
	
	/**
	 * Get all performance entrys
	 * @return List<HashMap<String, Object>> performance entries
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllPerformance()
	{
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result = null;
		
		try
		{
			// The parameter list is empty because the query has no placeholders, and the rows come
			// back sorted by system name.
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache("SELECT VM_Performance_System_Name,VM_Performance_CPU,VM_Performance_Page,VM_Performance_Spool,VM_Performance_Storage_Real,VM_Performance_Storage_Virtual,VM_Performance_Timestamp FROM VM_Performance_Table ORDER BY VM_Performance_System_Name", new ArrayList<Object>());
			
			List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
			
			if(result != null)
			{
				while(result.next())
				{
					// The column count only sizes the map: seven columns give capacity 8 at load
					// factor 1, so the seven puts fit without a rehash.
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					
					HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1);
					
					map.put("VM_Performance_System_Name", connectionToSQL.getStringIntern(result.getString(1)));
					// getInt yields 0 for an SQL NULL, so a missing value and a stored zero look
					// the same to callers.
					map.put("VM_Performance_CPU", result.getInt(2));
					map.put("VM_Performance_Page", result.getInt(3));
					map.put("VM_Performance_Spool", result.getInt(4));
					// Columns 5 and 6 come from the Storage_Real and Storage_Virtual columns but
					// are stored under the Memory keys, so callers must read them by the Memory
					// names.
					map.put("VM_Performance_Memory_Real", result.getInt(5));
					map.put("VM_Performance_Memory_Virtual", result.getInt(6));
					map.put("VM_Performance_Timestamp", connectionToSQL.getStringIntern(result.getString(7)));
					
					retBuf.add(map);
				}
				
				// An empty table still reaches this line, giving an empty list with code 0; code 4
				// comes only from a null result set.
				retObject.setReturnData(retBuf);
				retObject.setReturnCode(0, 0);
			}
			else
				retObject.setReturnCode(4, 0);
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8, 0);
		}
		
		// Runs on both the normal and the exception path, because the catch does not return;
		// result is still null here if the query call itself threw.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		
		return retObject;
	}
	
	/**
	 * Get performance entry for specified name
	 * @param sysName zVM system name
	 * @return HashMap<String, Object> performance entry
	 */
	public UnifiedExternalReturnObject<HashMap<String, Object>> getPerformanceForzVMSystem(String sysName)
	{
		UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>>();
		ResultSet result = null;
		
		try
		{
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(sysName);
			
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache("SELECT VM_Performance_System_Name,VM_Performance_CPU,VM_Performance_Page,VM_Performance_Spool,VM_Performance_Storage_Real,VM_Performance_Storage_Virtual,VM_Performance_Timestamp  FROM VM_Performance_Table WHERE VM_Performance_System_Name = ?", parmList);
			
			ResultSetMetaData rsmd = result.getMetaData();
			int columnsNumber = rsmd.getColumnCount();
			
			HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1);
			
			// Only the first matching row is read; when none matches, the empty map is still
			// returned but with code 4.
			if(result != null && result.next())
			{
				map.put("VM_Performance_System_Name", connectionToSQL.getStringIntern(result.getString(1)));
				map.put("VM_Performance_CPU", result.getInt(2));
				map.put("VM_Performance_Page", result.getInt(3));
				map.put("VM_Performance_Spool", result.getInt(4));
				map.put("VM_Performance_Memory_Real", result.getInt(5));
				map.put("VM_Performance_Memory_Virtual", result.getInt(6));
				map.put("VM_Performance_Timestamp", connectionToSQL.getStringIntern(result.getString(7)));
				
				retObject.setReturnData(map);
				retObject.setReturnCode(0, 0);
			}
			else
			{
				retObject.setReturnData(map);
				retObject.setReturnCode(4, 0);
			}		
		}
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8, 0);
		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		
		return retObject;
	}
	
	/**
	 * Update performance entry for specified zVM system name, insert it if it does not exist yet
	 * @param sysName zVM system name
	 * @param CPU CPU value
	 * @param page  Page value
	 * @param spool Spool value
	 * @param storageReal Storage (real) value
	 * @param storageVirt Storage (virtual) value
	 * @return Integer number of changed rows, -1 on error
	 */
	public UnifiedExternalReturnObject<Integer> updatePerformance(String sysName, Integer CPU, Integer page, Integer spool, Integer storageReal, Integer storageVirt)
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		try
		{
			// NOW() is evaluated by the database, so the timestamp is the time of the write and is
			// never supplied by the caller.
			String updateSQL = "UPDATE VM_Performance_Table SET VM_Performance_CPU=?,VM_Performance_Page=?,VM_Performance_Spool=?,VM_Performance_Storage_Real=?,VM_Performance_Storage_Virtual=?,VM_Performance_Timestamp= NOW()  WHERE VM_Performance_System_Name=?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(CPU);
			parmList.add(page);
			parmList.add(spool);
			parmList.add(storageReal);
			parmList.add(storageVirt);
			// sysName is added last because its placeholder sits in the WHERE clause, after the
			// five SET placeholders.
			parmList.add(sysName);
			
			int result =  connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			
			// Zero changed rows is taken to mean the system has no row yet; REPLACE ... SET is
			// MySQL syntax that inserts the row and first deletes any existing row with the same
			// unique key.
			if (result == 0)
			{
				String insertSQL = "REPLACE VM_Performance_Table SET VM_Performance_System_Name=?,VM_Performance_CPU=?,VM_Performance_Page=?,VM_Performance_Spool=?,VM_Performance_Storage_Real=?,VM_Performance_Storage_Virtual=?,VM_Performance_Timestamp= NOW() ";

				// A fresh list is built because the parameter order differs from the UPDATE: here
				// the system name fills the first placeholder.
				parmList = new ArrayList<Object>();
				parmList.add(sysName);
				parmList.add(CPU);
				parmList.add(page);
				parmList.add(spool);
				parmList.add(storageReal);
				parmList.add(storageVirt);
				
				result =  connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
			}
			
			// REPLACE can report 2 when it deleted an old row before inserting, so any count above
			// zero counts as success.
			if (result > 0)
			{
				retObject.setReturnCode(0, 0);
				retObject.setReturnData(result);
			}
			else
			{
				retObject.setReturnCode(4, 0);
				retObject.setReturnData(result);
			}
		}
		catch (Exception e)
		{
			// A value of -1 marks the exception case, which keeps it apart from a count of 0 that
			// comes with code 4.
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(8, 0);
			retObject.setReturnData(-1);
		}
		
		
		return retObject;
	}
	


}
