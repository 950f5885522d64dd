/*
 * Reads and writes rows of VM_CPC_Table through the connectionToSQL helper, one SQL statement per
 * method, and wraps each outcome in a UnifiedExternalReturnObject holding a return code, a reason
 * code and, where relevant, data. Callers reach the one instance through getInstance, and the
 * methods keep no state of their own between calls. Values are bound as positional parameters, and
 * query results are copied into maps keyed by column name. Each query closes its result set after
 * the try block, whether or not it failed. The update, insert and delete methods judge the outcome
 * by the affected-row count: above zero is OK, zero is a warning and an exception is an error.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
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
public final class ConnectionToSQLCPC
{
	// GeneralQuery return code enumerations:
    protected static final int 	GENERAL_RS_SELECT 			= 0;
    /**
     * Reason codes name the statement kind: 0 select, 4 insert, 8 update, 12 delete.
     */
    protected static final int 	GENERAL_RS_INSERT 			= 4;
    protected static final int 	GENERAL_RS_UPDATE 			= 8;
    protected static final int 	GENERAL_RS_DELETE 			= 12;
    /**
     * GENERAL_RS_OK and GENERAL_RS_SELECT share the value 0, so a caller cannot tell a successful
     * update's reason code from a select's by value alone.
     */
    protected static final int 	GENERAL_RS_OK 				= 0;
    /**
     * Return codes: 0 means the statement worked, 4 means it ran but found or changed nothing, 8
     * means an exception was caught.
     */
    protected static final int 	GENERAL_RC_OK 				= 0;
    protected static final int 	GENERAL_RC_WARNING 			= 4;
    protected static final int 	GENERAL_RC_ERROR 			= 8;
   
    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * cannot see the reference before the constructor has finished.
     */
    private static volatile ConnectionToSQLCPC me = null;
    /**
     * Calling connectionToSQL.getInstance here means the helper is created no later than this
     * instance.
     */
    private ConnectionToSQLCPC() {
       // initialization...
       connectionToSQL.getInstance();
    }
    public static ConnectionToSQLCPC getInstance()
    {
       // The unsynchronized check avoids taking the lock on every call once the instance exists.
       if (me == null) {
          synchronized (ConnectionToSQLCPC.class) {
             // The second check stops two threads that both passed the first check from each
             // building an instance.
             if (me == null) {
                me = new ConnectionToSQLCPC();
             }
          }
       }
       return me;
    }
    
    
    
    /**
     * Looks up one row by exact VM_CPC_ID. A match gives RC_OK with an 11-entry map. No row, or a
     * null result set, gives a warning with no data set. An exception gives an error.
     */
    public UnifiedExternalReturnObject<HashMap<String, Object>> getAllPropertiesForCPC(String CPCName)
    {
       UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
       ResultSet result = null;
       try
       {
          // The puts below read columns by position, so this column order and the order of the
          // puts must change together.
          String selectSQL="SELECT VM_CPC_ID,VM_CPC_Status,VM_CPC_Model,"
          		+ "VM_CPC_CPUID,VM_CPC_Desc,VM_CPC_Created_User,VM_CPC_Created_TimeStamp,VM_CPC_Update_User,"
          		+ "VM_CPC_Update_TimeStamp,VM_CPC_Ian,VM_CPC_Locker  "
             + "FROM VM_CPC_Table "
             + "WHERE VM_CPC_ID = ?";
          List<Object> parmList = new ArrayList<Object>();
          parmList.add(CPCName);
          result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
          // Only the first matching row is read, and any further rows are ignored.
          if (result != null && result.next())
          {
              ResultSetMetaData rsmd = result.getMetaData();
              // With 11 columns the requested capacity is 12, which HashMap rounds up to 16. At
              // load factor 1.0 the resize threshold is 16, so all 11 entries fit without growing.
              int columnsNumber = rsmd.getColumnCount();
              // Load factor 1.0 so that the hashmap does not need to grow.
              HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, (float)1.0);

              // JDBC columns are 1-based, so starting at 0 and pre-incrementing reads columns 1
              // through 11 in the SELECT order.
              int i=0;

              map.put("VM_CPC_ID", connectionToSQL.getStringIntern(result.getString(++i)));
              map.put("VM_CPC_Status", connectionToSQL.getStringIntern(result.getString(++i)));
              map.put("VM_CPC_Model", connectionToSQL.getStringIntern(result.getString(++i)));
              map.put("VM_CPC_CPUID", connectionToSQL.getStringIntern(result.getString(++i)));
              map.put("VM_CPC_Desc", connectionToSQL.getStringIntern(result.getString(++i)));
              map.put("VM_CPC_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
              map.put("VM_CPC_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
              map.put("VM_CPC_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
              map.put("VM_CPC_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
			  map.put("VM_CPC_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
			  map.put("VM_CPC_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
			  retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
              retObject.setReturnData(map);             
          }
          else
          {
             // The return data is left unset on this path, so callers must check the code before
             // reading the map.
             retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
          }
       } 
       catch (Exception e)
       {
          // SQL errors from next or getString also land here, and any partly filled map is
          // dropped.
          WAVEDebug.debugMsg(e);
          retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
       }
       // This sits outside the try so it runs on both paths. result is still null if the query
       // call itself threw.
       connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
       return retObject;
    }
    
    
    /**
     * Returns every row as a list of maps with the same 11 keys as getAllPropertiesForCPC.
     */
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllCPCs()
    {
       UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
       List<HashMap<String, Object>> CPCList = new ArrayList<HashMap<String, Object>>();
       
       ResultSet result = null;
       // ORDER BY VM_CPC_ID makes the list come back sorted by ID.
       String selectSQL="SELECT VM_CPC_ID,VM_CPC_Status,VM_CPC_Model,"
          		+ "VM_CPC_CPUID,VM_CPC_Desc,VM_CPC_Created_User,VM_CPC_Created_TimeStamp,VM_CPC_Update_User,"
          		+ "VM_CPC_Update_TimeStamp,VM_CPC_Ian,VM_CPC_Locker  "
             + "FROM VM_CPC_Table ORDER BY  VM_CPC_ID";
       try {
    	   // There are no placeholders, so an empty parameter list is passed.
    	   result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());
    	   if (result != null) 
    	   {				
    		   // On an empty table the loop never runs and the caller gets RC_OK with an empty
    		   // list.
    		   while (result.next()) 
    		   {
				   // The metadata is read again for each row, and gives the same column count
				   // every time.
				   ResultSetMetaData rsmd = result.getMetaData();
				   int columnsNumber = rsmd.getColumnCount();
				   // Load factor 1.0 so that the hashmap does not need to grow.
				   HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, (float) 1.0);
               
				   int i=0;

		           map.put("VM_CPC_ID", connectionToSQL.getStringIntern(result.getString(++i)));
		           map.put("VM_CPC_Status", connectionToSQL.getStringIntern(result.getString(++i)));
		           map.put("VM_CPC_Model", connectionToSQL.getStringIntern(result.getString(++i)));
		           map.put("VM_CPC_CPUID", connectionToSQL.getStringIntern(result.getString(++i)));
		           map.put("VM_CPC_Desc", connectionToSQL.getStringIntern(result.getString(++i)));
		           map.put("VM_CPC_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
		           map.put("VM_CPC_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
		           map.put("VM_CPC_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
		           map.put("VM_CPC_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
				   map.put("VM_CPC_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
				   map.put("VM_CPC_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
				   CPCList.add(map);
			   }
			   // RC_OK is set only after every row is read. An exception partway through gives
			   // RC_ERROR and the partial list is not returned.
			   retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
               retObject.setReturnData(CPCList);
		   } 
    	   else 
    	   {
			   // Unlike an empty table, a null result set leaves the data unset and reports a
			   // warning.
			   retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
		   }
       }
       catch (Exception e)
       {
          WAVEDebug.debugMsg(e);
          retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
       }
       // The result set is closed after both success and failure.
       connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
       return retObject;
    }
   
    
           
    /**
     * Expects map to hold the keys read below, and a missing key binds null. requestor is stored
     * as the update user, and the database sets the timestamp with NOW().
     */
    public UnifiedExternalReturnObject<Boolean> updatezVMCPCDetails(HashMap<String, Object> map,String requestor)
    {
       UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
       try
       {
          String updateSQL="UPDATE VM_CPC_Table "+
        		  "SET VM_CPC_Model = ?,"
        		  +"VM_CPC_Desc = ?,"
        		  +"VM_CPC_CPUID = ?,"
        		  +"VM_CPC_Status = ?,"
        		  +"VM_CPC_Update_User= ?,"
        		  +"VM_CPC_Update_TimeStamp= NOW() "
             + "WHERE VM_CPC_ID = ?";
          // Parameters must follow the placeholder order: model, description, CPUID, status,
          // update user, then the ID for the WHERE clause.
          List<Object> parmList = new ArrayList<Object>();
          parmList.add(map.get("VM_CPC_Model"));
          parmList.add(map.get("VM_CPC_Desc"));
          parmList.add(map.get("VM_CPC_CPUID"));
          parmList.add(map.get("VM_CPC_Status"));
          parmList.add(requestor);
          parmList.add(map.get("VM_CPC_ID"));
          int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
          // A positive count gives true with RC_OK. Zero, for example when no row has that ID,
          // gives false with a warning and the update reason code.
          if (result > 0)
          {
             retObject.setReturnData(true);
             retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
          } 
          else 
          {
             retObject.setReturnData(false);
             retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
          }
       } 
       catch (Exception e) 
       {
          // Exceptions are logged and reported as false with RC_ERROR.
          WAVEDebug.debugMsg(e);
          retObject.setReturnData(false);
          retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
       }

       return retObject;
   }
    
    
    /**
     * Sets VM_CPC_Ian, the update user and the update timestamp for the row whose ID equals
     * cpcName.
     */
    public UnifiedExternalReturnObject<Boolean> updatezCPCIAN(String cpcName,String ian,String requestor)
    {
    	UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
       	try 
       	{
       		String updateSQL="UPDATE VM_CPC_Table "+
       						 "SET VM_CPC_Ian = ?,"
       								 +"VM_CPC_Update_User = ?," 
       				                 +"VM_CPC_Update_TimeStamp = NOW() "
       						 +"WHERE VM_CPC_ID = ? ";
       		
       		// The order ian, requestor, cpcName matches the two SET placeholders followed by the
       		// WHERE placeholder.
       		List<Object> parmList = new ArrayList<Object>();
            parmList.add(ian);
            parmList.add(requestor);
            parmList.add(cpcName);
            int result =connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
            // A zero count means no row had that ID, which is reported as a false warning.
            if (result > 0)
            {
              retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
              retObject.setReturnData(true);
            }
            else
            {
            	retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(false);           	
            }
       	}
       	catch(Exception e)
       	{
       		WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
			retObject.setReturnData(false);
       	}
       
       return retObject;
    }
    
    
    // Update Locker column in VM_CPC_Table 
  	public UnifiedExternalReturnObject<Integer> updatezCPCLocker(String cpcID, String locker,String modifyUser) 
  	{
  		// Unlike the Boolean updates, the data here is the raw affected-row count: 0 with a
  		// warning when no row matches cpcID, and -1 with an error after an exception.
  		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
  		try 
  		{
  			String updateSQL= "UPDATE VM_CPC_Table" 
  							 + " SET VM_CPC_Locker = ?,"
  							          +"VM_CPC_Update_User = ?," 
  							          +"VM_CPC_Update_TimeStamp = NOW() "
  							 +" WHERE VM_CPC_ID = ? ";
  			
		    // Bound in the order locker, modifyUser, cpcID to match SET, SET, WHERE.
		    List<Object> parmList = new ArrayList<Object>();
		    parmList.add(locker);
		    parmList.add(modifyUser);
		    parmList.add(cpcID);
		    
  		    int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
  		    if (result > 0)
  			{
  				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
  				retObject.setReturnData(result);
  				}
  			else 
  			{
  				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
			    retObject.setReturnData(result);
  			}
  		}
  		catch (Exception e) 
  		{
  			WAVEDebug.debugMsg(e);
  			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
		    retObject.setReturnData(-1);
  		}
  		return retObject;
  	 }
    
    
    
    /**
     * Inserts one row, with tmpCPC's name as the ID and the other values taken from its
     * properties. requestor is recorded as both the creating and the updating user.
     */
    public UnifiedExternalReturnObject<Boolean> addNewZVMCPC(zVMCPC tmpCPC,String requestor)
    {
    	UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
       	try
		{
         // With no column list the values bind positionally to the table's columns, so 9
         // placeholders and 2 NOW() calls must match the table's 11 columns in order.
         String insertSQL="INSERT INTO VM_CPC_Table "+
           		"VALUES (?,?,?,?,?,?,?,NOW(),?,NOW(),?)";
         
         // Binding order: 1 name, 2 status, 3 model, 4 CPUID, 5 description, 6 Ian, 7 requestor, 8
         // requestor, 9 Locker. Each requestor value fills the placeholder just before a NOW().
         List<Object> parmList = new ArrayList<Object>(); 
         parmList.add(tmpCPC.getName());
         parmList.add(tmpCPC.getProperty("VM_CPC_Status"));
         parmList.add(tmpCPC.getProperty("VM_CPC_Model"));
         parmList.add(tmpCPC.getProperty("VM_CPC_CPUID"));
         parmList.add(tmpCPC.getProperty("VM_CPC_Desc"));
		 
		 // A missing Ian property is stored as an empty string rather than null.
		 if(tmpCPC.getProperty("VM_CPC_Ian") == null)
   		  {
   			parmList.add("");
   		  }
   		  else
   		  {
   			parmList.add(tmpCPC.getProperty("VM_CPC_Ian"));
   		  }
         
         parmList.add(requestor);
         parmList.add(requestor);
   		
         // A missing Locker property is stored as an empty string in the same way.
         if(tmpCPC.getProperty("VM_CPC_Locker") == null)
         {
       	  	parmList.add("");
         }
         else
         {
       	  	parmList.add(tmpCPC.getProperty("VM_CPC_Locker"));
         }
         
         
         int result = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL,parmList);
         
         // A positive count gives true with RC_OK, and zero gives a false warning with the insert
         // reason code.
         if (result > 0)
         {
            retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
            retObject.setReturnData(true);
         } 
         else 
         {
            retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_INSERT);
            retObject.setReturnData(false);
         }
       } 
         catch (Exception e) 
       {
         // Failures such as a duplicate key come back as an exception here and are reported as
         // false with RC_ERROR.
         WAVEDebug.debugMsg(e);
         retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
         retObject.setReturnData(false);
       }
		
       return retObject;
    }
    
    
    
  	/**
  	 * Deletes the row whose ID equals tmpCPCname exactly. Zero deleted rows gives false with a
  	 * warning and the delete reason code.
  	 */
  	public UnifiedExternalReturnObject<Boolean> removeZVMCPC(String tmpCPCname) 
  	{
    	UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
  		try 
  		{
  			String deleteSQL="DELETE FROM VM_CPC_Table "
  					+"WHERE VM_CPC_ID = ?";

  			List<Object> parmList = new ArrayList<Object>();
  			parmList.add(tmpCPCname);
  			int result = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);

  			if (result > 0) 
  			{
  				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
  				retObject.setReturnData(true);
  			} 
  			else 
  			{
  				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
  				retObject.setReturnData(false);
  			}
  		}
  		catch (Exception e) 
  		{
  			WAVEDebug.debugMsg(e);
  			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
  			retObject.setReturnData(false);
  		}
  		return retObject;
  	}
  	
  	
  	/**
  	 * Reports true when at least one row matches. The database upper-cases the argument before
  	 * comparing it with VM_CPC_ID.
  	 */
  	public UnifiedExternalReturnObject<Boolean> doesCPCExistByName(String name) 
  	{
  		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
  		ResultSet result = null;
  		try 
  		{
  			String selectSQL = "SELECT UPPER(VM_CPC_ID) "
  					+"FROM VM_CPC_Table "
  					+"WHERE VM_CPC_ID = UPPER(?)";
  			List<Object> parmList = new ArrayList<Object>();
  			parmList.add(name);
  			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
  			// Finding no row, or a null result set, gives false with a warning.
  			if (result != null && result.next()) 
  			{
  				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
  				retObject.setReturnData(true);
  			} 
  			else 
  			{
  				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
  				retObject.setReturnData(false);
  			}
  		}
  		catch (Exception e) 
  		{
  			WAVEDebug.debugMsg(e);
  			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
  			retObject.setReturnData(false);
  		}
  		// Runs after both paths, with a null result if the query call threw.
  		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
  		return retObject;
  	}
  	
  	
  	//check whether CPUID and Model of CPC already exist in database; if yes, then don't allow to add the new one with the same CPUID and Model
  	public UnifiedExternalReturnObject<Boolean> doesCPCExistByCPUIDandModel(String CPUid,String model)
  	{	
  		// A row counts only if both its CPUID and its model equal the arguments.
  		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		
  		ResultSet result=null;
  		try
        {    
  		   String selectSQL="SELECT VM_CPC_ID FROM VM_CPC_Table"
                            +" WHERE VM_CPC_CPUID = ? && "+
	                           "VM_CPC_Model = ?";         
  		   List<Object> parmList = new ArrayList<Object>();
  		   parmList.add(CPUid);
           parmList.add(model);
           result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
           // The first matching row is enough to return true with RC_OK, and no match returns
           // false with a warning.
           if (result != null && result.next()) 
           {
        	   retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);
  			   retObject.setReturnData(true);
           } 
  		   else 
  		   {
  			   retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
  			   retObject.setReturnData(false);
  		   }
        }
        catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
		    retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
		    retObject.setReturnData(true);
		}		
		// The result set is closed after either outcome.
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;	
  	}
  }
