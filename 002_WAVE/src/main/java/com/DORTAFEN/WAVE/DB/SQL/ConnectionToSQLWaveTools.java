package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class  ConnectionToSQLWaveTools 
{
	
	protected static final int GENERAL_RS_SELECT = 0;
	protected static final int GENERAL_RS_INSERT = 4;
	protected static final int GENERAL_RS_UPDATE = 8;
	protected static final int GENERAL_RS_DELETE = 12;
	
	protected static final int GENERAL_RS_OK = 0;

	protected static final int GENERAL_RC_OK = 0;
	protected static final int GENERAL_RC_WARNING = 4;
	protected static final int GENERAL_RC_ERROR = 8;
	
	
	/**
	 * volatile is required for the double-checked locking below. Without it, another thread could
	 * see a non-null reference to a partly constructed instance.
	 */
	private static volatile ConnectionToSQLWaveTools me;
	public static final String TABLE_NAME_WAVE_PARAMETERS_TABLE =  "WAVE_Parameter_Table";
	public static final String WAVE_PARM_VALUE_COL = "Parameter_value";
	public static final String WAVE_PARM_NAME_COL = "Parameter_name";
	
	/**
	 * The result of connectionToSQL.getInstance() is discarded, so the call is made only for its
	 * side effect.
	 */
	private ConnectionToSQLWaveTools()
	{
		connectionToSQL.getInstance();
		
	}

	/**
	 * Singleton implementation of ConnectionToSQLWaveTools
	 * @return ConnectionToSQLWaveTools
	 */
	public static ConnectionToSQLWaveTools getInstance()
	{
	    // The field is read once into a local, so the common path costs a single volatile read.
	    ConnectionToSQLWaveTools result = me;
	    if (result == null)
	    {
			synchronized(ConnectionToSQLWaveTools.class)
			{
				// This re-check under the lock makes a thread that waited on the lock pick up the
				// instance the first thread built, so only one instance is ever created.
				result = me;
				if (result == null)
				{
					me = result = new ConnectionToSQLWaveTools();
				}
			}
		}
		return result;
	}
	
	/**
	 * The method returns the InnoDB tables (tables that support optimize)
	 * @return List<String>
	 */
	public List<String> getWaveInnoDBTables()
	{
		// Returns null, not an empty list, when the query fails. An empty list means the WAVE
		// schema has no InnoDB tables, while callers treat null as failure.
		List<String> retObject= new ArrayList<String>();
		
		ResultSet dbRes = null;

		
		try
		{ 
			// Engine and schema are bound as parameters, with the values "innodb" and "WAVE".
			String selectSQL = "SELECT table_name FROM INFORMATION_SCHEMA.TABLES WHERE engine = ? and table_schema = ?";
			
			List<Object> parmList = new ArrayList<Object>(); 
			parmList.add("innodb");
			parmList.add("WAVE");
		
			dbRes = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
		
		    if ( dbRes != null )
			{
		    	while ( ( dbRes.next() ) )
				{ 
					retObject.add(connectionToSQL.getStringIntern(dbRes.getString(1)));
				} 
			}
	    } 		
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
	    	retObject = null;
		}
							
		// This runs after the catch, so the result set is released whether the loop finished or
		// threw.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(dbRes);
		
		return retObject;
	}
	
	/**
	 * The method optimize table in the DB
	 * @param tableNamesList
	 * @return boolean
	 */
	public boolean optimizeTable(List<String> tableNamesList)
	{
		// Stays false on an exception or when the statement returns no row.
		boolean rc = false;
		ResultSet dbRes = null;
		
		try
		{
			// Table names cannot be bound as JDBC parameters, so they are joined into the
			// statement text and the parameter list stays empty.
			String tableNamesStr = WAVEstr.listStringToStringNoChainStart(tableNamesList,",");
			String updateSQL = 	"OPTIMIZE TABLE " 	+ tableNamesStr;
					
			List<Object> parmList = new ArrayList<Object>(); 

			dbRes = connectionToSQL.getInstance().executeGeneralQueryNoCache(updateSQL ,  parmList);
			
		
			if ( dbRes != null )
			{
				// no return code is available, any returned row counts as success
				if ( dbRes.next() )
				{
					rc = true;
				}   
			}		
		}
		catch(Exception e)
		{ 			
			WAVEDebug.debugMsg(e);
		}
		
		return rc;
	}
	
	/**
	 * The method retrieves from the parameters table the TH for the CPU resource. if the CPU falls under this TH
	 * we mark the Guest as dormant. the value units are usec
	 * @return the threshold value, or null on failure
	 */
	
	public String getCpuUsageTresholdValue()
	{
		ResultSet dbRes = null;
		
		// This "" is never returned. It is either replaced by the fetched value or set to null on
		// failure.
		String retObject = "";

		
		List<Object> parmList = null;
		
		try
		{ 
			String selectSQL = "SELECT " + WAVE_PARM_VALUE_COL + " FROM "+TABLE_NAME_WAVE_PARAMETERS_TABLE+" WHERE "+WAVE_PARM_NAME_COL+" = ?"  ;
			parmList = new ArrayList<Object>(); 
			parmList.add("DORMANT_STATE_DETECTION_TH");
			
			
		
			dbRes = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
		
	    	// A missing row is turned into an exception so it follows the same null-return path as
	    	// a query failure.
	    	if ( ((dbRes != null )) && (dbRes.next()) ) {
	    		retObject = connectionToSQL.getStringIntern(dbRes.getString(WAVE_PARM_VALUE_COL));
			} else	{
				throw new Exception("Failed to extract DORMANT_STATE_DETECTION_TH from DB");
			}
	    } 
		catch(Exception e)
		{
			WAVEDebug.debugMsg(e);
	    	retObject = null;
		}
							
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(dbRes);
		
		return retObject;
	}
	
	
	/**
	 * The method set the TH for the CPU resource. if the CPU falls under this TH
	 * we mark the Guest as dormant. the value units are usec
	 * @return true if a row was updated
	 */
	
	public boolean setCpuUsageTresholdValue(int value)
	{
		List<Object> parmList = null;
		
		String updateSQL = 	"UPDATE "+TABLE_NAME_WAVE_PARAMETERS_TABLE+" SET "+WAVE_PARM_VALUE_COL+"= ? WHERE "+WAVE_PARM_NAME_COL+" = ?"  ;
		
		parmList = new ArrayList<Object>(); 
		// The value is bound as an Integer, but getCpuUsageTresholdValue reads it back as a
		// String.
		parmList.add(Integer.valueOf(value));
		parmList.add("DORMANT_STATE_DETECTION_TH");
	
	
		 
	    int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
		
		// With no DORMANT_STATE_DETECTION_TH row the update matches nothing and false is returned;
		// no row is inserted.
		if ( res > 0)
		{
			return true;
		}			
		
		return false;
	}
	

}
