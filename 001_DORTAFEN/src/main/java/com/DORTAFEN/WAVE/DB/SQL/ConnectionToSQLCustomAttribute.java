/*
 * Reads and changes rows of WAVE_Custom_Attribute_Table, where each attribute has a name, a
 * default value, a values string and a comment, using the connectionToSQL helper. Outcomes are
 * returned in a UnifiedExternalReturnObject, and the one instance is created on first use of
 * getInstance. Queries copy the four columns into string maps keyed by column name and close their
 * result set after the try block. The insert, update and delete pass the row count from
 * executeGeneralUpdate back as data and treat a negative count as an error.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright(
   value="Licensed Materials - Property of IBM " +
           "5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
           "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
   )
public final class ConnectionToSQLCustomAttribute
{
	 // GeneralQuery return code enumerations:
    protected static final int 	GENERAL_RS_SELECT 			= 0;
    /**
     * These codes have the same values as in the CPC class: reason codes 0, 4, 8 and 12, and
     * return codes 0, 4 and 8.
     */
    protected static final int 	GENERAL_RS_INSERT 			= 4;
    protected static final int 	GENERAL_RS_UPDATE 			= 8;
    protected static final int 	GENERAL_RS_DELETE 			= 12;
    protected static final int 	GENERAL_RS_OK 				= 0;
    protected static final int 	GENERAL_RC_OK 				= 0;
    protected static final int 	GENERAL_RC_WARNING 			= 4;
    protected static final int 	GENERAL_RC_ERROR 			= 8;
   
    /**
     * volatile is needed for the double-checked locking below to publish only a fully constructed
     * instance.
     */
    private static volatile ConnectionToSQLCustomAttribute me = null;
    private ConnectionToSQLCustomAttribute() {
       // initialization...
       connectionToSQL.getInstance();
    }
    /**
     * The outer check avoids locking after creation, and the inner check stops a second instance
     * when two threads race.
     */
    public static ConnectionToSQLCustomAttribute getInstance()
    {
       if (me == null) {
          synchronized (ConnectionToSQLCustomAttribute.class) {
             if (me == null) {
                me = new ConnectionToSQLCustomAttribute();
             }
          }
       }
       return me;
    }
   
    
    
    /**
	 * This method gets all CustomAttributes
	 * 
	 * @return Returns the array list of custom attributes
	 */	
	public UnifiedExternalReturnObject<List<HashMap<String, String>>> getAllCustomAttributes() 
    {
       // The returned data is a list on every path: filled or empty on success, empty with a
       // warning for a null result set, and empty with an error after an exception.
       UnifiedExternalReturnObject<List<HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, String>>>();
       String selectSQL = "SELECT Attribute_Name,Attribute_Default_Value,Attribute_Values,Attribute_Comment FROM WAVE_Custom_Attribute_Table";
       List<Object> parmList = new ArrayList<Object>();
       ResultSet result = null;
       try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
			List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();	
			if (result != null) 
			{
				// No ORDER BY is given, so rows come in whatever order the database returns them.
				while (result.next()) 
				{
					ResultSetMetaData rsmd = result.getMetaData();
			        int columnsNumber = rsmd.getColumnCount();
			        // For 4 columns the requested capacity is 5, which HashMap rounds up to 8. At
			        // load factor 1.0 the threshold is 8, so the 4 entries fit without growing.
			        HashMap<String, String> desc = new HashMap<String, String>(columnsNumber + 1, (float) 1.0);
					// Columns 1 to 4 are read by position and must keep the SELECT order.
					desc.put("Attribute_Name", connectionToSQL.getStringIntern(result.getString(1)));
					desc.put("Attribute_Default_Value", connectionToSQL.getStringIntern(result.getString(2)));
					desc.put("Attribute_Values", connectionToSQL.getStringIntern(result.getString(3)));
					desc.put("Attribute_Comment", connectionToSQL.getStringIntern(result.getString(4)));
					
					retList.add(desc);
				}
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			} else 
			{
				retObject.setReturnCode(
						GENERAL_RC_WARNING, GENERAL_RS_SELECT);
				retObject.setReturnData(retList);
			}
		} 
       catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(new ArrayList<HashMap<String, String>>());
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		}
       // Runs after success and failure, with a null result if the query call threw.
       connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
    }
  
	/**
	 * This method deletes a custom attribute
	 * 
	 * @param delDesc
	 * @return Returns status of the delete
	 */
	public UnifiedExternalReturnObject<Integer> deleteCustomAttribute(CustomAttributeDescriptor delDesc) 
	{
		// delDesc.getName() is called before the try, so a null delDesc throws out of the method
		// instead of coming back as a return code.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		String insertSQL = "DELETE FROM WAVE_Custom_Attribute_Table"
				+ " WHERE Attribute_Name = ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(delDesc.getName());
		try {
			// A count of 0, meaning no attribute had that name, still gives RC_OK. Only a negative
			// count is an error, and the data is null after an exception.
			int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList, true);
			if (res <0) {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			} else {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_INSERT);
			}
			retObject.setReturnData(res);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			retObject.setReturnData(null);
		}

		return retObject;
	}

	
	/**
	 * This method updates Custom Attribute table 
	 * @param attributeName
	 * @param defaultValue
	 * @param validValues
	 * @param comment
	 * @return Returns the result of the update
	 */
	public UnifiedExternalReturnObject<Integer> updateCustomAttribute(
			String attributeName,String defaultValue,String validValues,String comment) 
	{
		// Replaces the default value, values string and comment of the row named attributeName.
		// The name is bound last for the WHERE clause.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		String insertSQL = "UPDATE WAVE_Custom_Attribute_Table"
				+ " SET Attribute_Default_Value =?,Attribute_Values = ?,Attribute_Comment = ? WHERE Attribute_Name = ?";

		List<Object> parmList = new ArrayList<Object>();
		
	    parmList.add(defaultValue);
	    parmList.add(validValues);
		parmList.add(comment);
		parmList.add(attributeName);
		
		try {
			// A count of 0 means no attribute had that name and still reports RC_OK, so callers
			// must inspect the returned count.
			int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList, true);
			if (res <0) {
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			} else {
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_INSERT);
			}
			retObject.setReturnData(res);
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			retObject.setReturnData(null);
		}

		return retObject;
	}
	
	/**
	 * This method adds a new custom attribute
	 * 
	 * @param newDesc
	 * @return Returns the result of the insert
	 */
	public UnifiedExternalReturnObject<Integer> addNewCustomAttribute( CustomAttributeDescriptor newDesc) 
	{
		// Adds a row from newDesc's name, default value, possible values and comment, in that
		// column order.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		String insertSQL = "INSERT INTO WAVE_Custom_Attribute_Table"
				+ " (Attribute_Name,Attribute_Default_Value,Attribute_Values,Attribute_Comment) VALUES (?,?,?,?);";

		List<Object> parmList = new ArrayList<Object>();

		// newDesc is dereferenced outside the try, so it must not be null.
		parmList.add(newDesc.getName());
		parmList.add(newDesc.getDefaultValue());
		parmList.add(newDesc.getPossibleValues());
		parmList.add(newDesc.getComment());

		try 
		{
			// A negative count gives RC_ERROR, and any other count gives RC_OK with that count as
			// data.
			int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList, true);
			if (res < 0) 
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			} 
			else 
			{
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_INSERT);
			}
			retObject.setReturnData(res);
		} 
		catch (Exception e) 
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
			retObject.setReturnData(null);
		}

		return retObject;
	}

	/**
	 * This method searches for Custom Attribute by name
	 * 
	 * @param attributeName
	 * @return Return attribute with that name
	 */
	public UnifiedExternalReturnObject<HashMap<String,String>> getCustomAttributeByName(String attributeName) 
	{
		// Returns the first row whose name matches. If no row matches, the data is an empty map
		// with RC_OK. Null data comes only from a null result set or an exception.
		UnifiedExternalReturnObject<HashMap<String,String>> retObject 
		         = new UnifiedExternalReturnObject<HashMap<String,String>>();
		String selectSQL 
		     = "SELECT Attribute_Name,Attribute_Default_Value,"
		     + "Attribute_Values,Attribute_Comment FROM WAVE_Custom_Attribute_Table"
		     + " WHERE Attribute_Name = ? ";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(attributeName);
		ResultSet result = null;
		try{
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result!=null){
				// The metadata is read before next, so the map is built even when no row matches.
				ResultSetMetaData rsmd = result.getMetaData();
			    int columnsNumber = rsmd.getColumnCount();
			    // Load factor 1.0 so that the hashmap does not need to grow.
			    HashMap<String, String> retProps = new HashMap<String, String>(columnsNumber + 1, (float)1.0);
				// Only the first row is copied. Callers must test the map for emptiness to learn
				// whether the attribute exists.
				if (result.next()) {
					retProps.put("Attribute_Name", connectionToSQL.getStringIntern(result.getString(1)));
					retProps.put("Attribute_Default_Value", connectionToSQL.getStringIntern(result.getString(2)));
					retProps.put("Attribute_Values", connectionToSQL.getStringIntern(result.getString(3)));
					retProps.put("Attribute_Comment", connectionToSQL.getStringIntern(result.getString(4)));
				}
				retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
				retObject.setReturnData(retProps);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_SELECT);
				retObject.setReturnData(null);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
		}
		// The result set is closed on every path, and is null if the query call threw.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
}
