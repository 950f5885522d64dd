/*
 * Reads and writes VM profile records kept in two SQL tables, using the shared connectionToSQL
 * helper, and exposes this through a lazily created singleton. A profile's shared data sits in one
 * VM_Profile_Common_Table row: name, directory entry, inconsistency flag, description, audit users
 * and times, locker, IAN and directory ID. Each system that uses the profile has a
 * VM_Profile_Specific_Table row linking that VM_Profile_ID to a full name built as system + "." +
 * profile name. Each data method builds parameterised SQL, runs it, maps rows into string-keyed
 * HashMaps and wraps the outcome in a UnifiedExternalReturnObject holding a return code, a reason
 * code and data. Most query methods pass their ResultSet to closeResultSetStatementAndConnection
 * after reading, and the two directory-move methods run on a connection supplied by the caller.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMprofile;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/*
 * This is a singleton 
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2015, 2016.  " +
        "All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public final class ConnectionToSQLProfiles
{

    /**
     * Reason codes that name the operation a result refers to, passed as the second argument of
     * setReturnCode. GENERAL_RS_SELECT shares the value 0 with GENERAL_RS_OK, so a reason of 0 on
     * its own does not tell a successful write from a select.
     */
    protected static final int GENERAL_RS_SELECT = 0;
    protected static final int GENERAL_RS_INSERT = 4;
    protected static final int GENERAL_RS_UPDATE = 8;
    protected static final int GENERAL_RS_DELETE = 12;
    
    protected static final int GENERAL_RS_OK = 0;

    /**
     * Severity codes used as the first argument of setReturnCode. 0 means success. 4 marks a soft
     * outcome such as no matching row, nothing updated or nothing inserted. 8 marks an error such
     * as blank input, a caught exception or a failed verification.
     */
    protected static final int GENERAL_RC_OK = 0;
    protected static final int GENERAL_RC_WARNING = 4;
    protected static final int GENERAL_RC_ERROR = 8;
    
    
    /**
     * Sole instance. It is volatile so that the double-checked locking in getInstance gives other
     * threads a fully constructed object rather than a partly built one.
     */
    private volatile static ConnectionToSQLProfiles me;


    private ConnectionToSQLProfiles() {
        // Calls connectionToSQL.getInstance() once and discards the result, so the shared SQL
        // helper is obtained before any method of this class runs a statement.
        connectionToSQL.getInstance();
    }
    

    public static ConnectionToSQLProfiles getInstance() {
        // Double-checked locking. The first test without a lock keeps the usual call free of
        // synchronisation. The second test inside the class lock stops two threads that both saw
        // null from each building an instance.
        if (me == null) {
            synchronized (ConnectionToSQLProfiles.class) {
                if (me == null) {
                    me = new ConnectionToSQLProfiles();
                }
            }
        }
        return me;
    }

    /**
     * Return the directory entry for all profiles on a system
     *
     * @param sysName
     * @return HashMap : profile name and its details
     */
    public UnifiedExternalReturnObject<HashMap<String,HashMap<String,String>>> getDeepScanDetailsFroAllProfilesForSystem(String sysName) {

        // Maps profile name to a map whose only key is VM_Profile_Directory_Entry. If the same
        // name came back twice, the later row would replace the earlier entry.
        HashMap<String, HashMap<String,String>> retMap = new HashMap<String, HashMap<String,String>>();

        List<Object> parmList = new ArrayList<Object>();
        parmList.add(sysName);


        // && is MySQL's AND. The system filter on the specific-table side limits the result to
        // profiles that have a row linked to sysName.
        String selectSQL = "SELECT t1.VM_Profile_Name,t1.VM_Profile_Directory_Entry "
                            + "FROM VM_Profile_Common_Table  AS t1, VM_Profile_Specific_Table AS t2 "
                            + "WHERE t1.VM_Profile_ID = t2.VM_Profile_ID && VM_Profile_System = ?";
        
        UnifiedExternalReturnObject<HashMap<String,HashMap<String,String>>> retObject = new UnifiedExternalReturnObject<HashMap<String,HashMap<String,String>>>();

        ResultSet result = null;
        
        try
        {
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);
            
            if(result != null)
            {
                while (result.next())
                {

                    // The column count is read on each row only to size the map. With capacity
                    // columns + 1 and load factor 1, these puts fit without the map resizing.
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    
                    HashMap<String, String> userMap = new HashMap<String, String>(columnsNumber+1, 1);


                    
                    // Column 2 is the directory entry and column 1, used as the key below, is the
                    // profile name. Both values pass through getStringIntern before they are
                    // stored.
                    userMap.put("VM_Profile_Directory_Entry", connectionToSQL.getStringIntern(result.getString(2)));
                    
                                        
                    retMap.put(connectionToSQL.getStringIntern(result.getString(1)),userMap);

                }
            
                // Also reached when the result set is empty, so a system with no profiles gets OK
                // with an empty map rather than a warning.
                retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
                retObject.setReturnData(retMap);
            }
            else
            {
                // A null ResultSet from the helper is reported as a warning with null data, not as
                // an empty map.
                retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_SELECT);
                retObject.setReturnData(null);
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }

        // Runs outside the try, so the result set is handed back both on success and after a
        // caught exception.
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }

    public UnifiedExternalReturnObject<Integer> addZVMprofile(zVMprofile newProfile,String requestor) 
    {
        // Unpacks a profile object into the eight-argument overload. The directory ID is taken
        // from the profile's system, so getSystem() must not return null or a NullPointerException
        // is caught as an error.
        return addZVMprofile(newProfile.getName(), newProfile.getDirectoryEntryStr(), newProfile.isInconsistant(), newProfile.getDescription(), newProfile.getLocker(), newProfile.getIAN(), newProfile.getSystem().getDirectoryID(), requestor);
    }
    
    /**
     * Convenience overload for a new profile with no description, locker or IAN. Its argument
     * order differs from the full overload: directoryID comes before the inconsistency flag. The
     * nulls later become empty strings for description and IAN, while locker stays null.
     */
    @SuppressWarnings("boxing")
    public UnifiedExternalReturnObject<Integer> addZVMprofile(String name, String directory,Integer directoryID, boolean isInconsist,String requestor)
    {
        return addZVMprofile(name, directory, isInconsist,  null, null, null,  directoryID,requestor);
    }

    /**
     * Creates a profile in two steps. First one common row is inserted, then one specific row for
     * each system that shares directoryID, all pointing at the new VM_Profile_ID. On success the
     * data is that ID. The data is -1 with a warning when either insert affects nothing, and -1
     * with an error when an exception is caught.
     */
    @SuppressWarnings("boxing")
    public UnifiedExternalReturnObject<Integer> addZVMprofile(String name, String directory, boolean inconsist, String desc, String locker, String IAN,Integer directoryID,String requestor)
    {
        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();


        try
        { 
            
            // Nine placeholders. Both timestamps come from the database's NOW(), so the create and
            // update times are equal when the row is inserted.
            String insert1SQL = "INSERT INTO VM_Profile_Common_Table (VM_Profile_Name, VM_Profile_Directory_Entry, VM_Profile_Inconsistancy, VM_Profile_Description, VM_Profile_Create_User, VM_Profile_Create_TimeStamp, VM_Profile_Update_User, VM_Profile_Update_TimeStamp, VM_Profile_Locker, VM_Profile_Ian, VM_Profile_Directory_ID ) VALUES "
                                  +"(?,?,?,?,?,NOW(),?,NOW(),?,?,?)";

            // Parameters are added strictly in the column order of the INSERT above. Moving any
            // add shifts every later value onto the wrong placeholder.
            List<Object> insert1ParmList = new ArrayList<Object>();

            insert1ParmList.add(name);
            insert1ParmList.add(directory);


            // The boolean is stored as WAVENumbersDC.ZERO or ONE. updatezVMprofileInconsist later
            // writes the same column from a caller-supplied Integer.
            if (!inconsist)
                insert1ParmList.add(WAVENumbersDC.ZERO);
            else
                insert1ParmList.add(WAVENumbersDC.ONE);

            // A null description or IAN is stored as an empty string, while locker is passed
            // through as given and may be null.
            if  (desc != null)
                insert1ParmList.add(desc);
            else
                insert1ParmList.add("");
            
            
            // The requestor is recorded as both the creating user and the last updating user.
            insert1ParmList.add(requestor);
            insert1ParmList.add(requestor);
            
            insert1ParmList.add(locker);

            if (IAN != null)
                insert1ParmList.add(IAN);
            else
                insert1ParmList.add("");
            
            insert1ParmList.add(directoryID);



            // An empty list means the common insert produced no ID. Otherwise its first element is
            // used below as the new common row's VM_Profile_ID in every specific row.
            List<Integer> UserInsertRes = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insert1SQL, insert1ParmList,true);

            if (UserInsertRes.size() > 0)
            {
                // The VALUES tuples are appended in the loop below, one per system, so the
                // statement text grows with the number of systems on the directory.
                String insert2SQL = "INSERT INTO VM_Profile_Specific_Table (VM_Profile_ID, VM_Profile_Full_Name, VM_Profile_System ) VALUES ";
                
                // Every system sharing this directory ID gets its own specific row pointing at the
                // single common row just inserted.
                List<zVMsystem> systemsList = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
                Iterator<zVMsystem> systemsIt = systemsList.iterator();
                List<Object> insert2ParmList = new ArrayList<Object>();
                
                // one row per system sharing the directory
                while (systemsIt.hasNext())
                {
                	 zVMsystem sys = systemsIt.next();
                	 String sysName = sys.getName();
                	 // The full name is system + "." + profile name. For example, system SYSA and
                	 // profile PROF give SYSA.PROF, the key that the lookup, update and delete
                	 // methods search on.
                	 String profileID = sysName + "." + name;
                	 
                	 insert2ParmList.add(UserInsertRes.get(0));
                	 insert2ParmList.add(profileID);
                	 insert2ParmList.add(sysName);
                	 
                	 // Every tuple but the last ends with a comma, and the last with a semicolon.
                	 // For systems SYSA and SYSB and new ID 42, the SQL ends (?,?,?),(?,?,?); with
                	 // parameters 42, SYSA.PROF, SYSA, 42, SYSB.PROF, SYSB.
                	 if (systemsIt.hasNext())
                		 insert2SQL += "(?,?,?),";
                	 else
                		 insert2SQL += "(?,?,?);";
                	 
                }


                
                
                int attribInsertRes = connectionToSQL.getInstance().executeGeneralUpdate(insert2SQL, insert2ParmList);

                // Success is judged only on a positive row count from the multi-row insert.
                if (attribInsertRes > 0)
                {
                    retObject.setReturnData(UserInsertRes.get(0));
                    retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
                }
                else
                {
                    // When no specific rows were written, the common row just inserted is deleted
                    // by its ID, so it is not left without any system link. The reason code is a
                    // literal 1, which is not one of the named reason constants.
                    List<Object> delParmList = new ArrayList<Object>();
                    delParmList.add(UserInsertRes.get(0));

                    String delSQL = "DELETE FROM VM_Profile_Common_Table WHERE VM_Profile_ID = ?";

                    connectionToSQL.getInstance().executeGeneralUpdate(delSQL, delParmList);

                    retObject.setReturnData(-1);
                    retObject.setReturnCode(GENERAL_RC_WARNING,1);
                }

            }
            else
            {
                // An empty ID list from the first insert skips the specific inserts and the
                // cleanup entirely.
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

        return retObject;
    }

    
    @SuppressWarnings("boxing")
    public UnifiedExternalReturnObject<Integer> addSpecificPropertiesForProfile(String profileDBID,String profileFullName,String sysName)
    {
        // Inserts a single specific row linking an existing common ID to one system under the
        // given full name. The data is the row count. When the count is 0, the result is an error
        // with the RS_OK reason rather than a warning.
        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

        String insertSpecificSQL = "INSERT INTO VM_Profile_Specific_Table (VM_Profile_ID, VM_Profile_Full_Name, VM_Profile_System ) VALUES (?,?,?)";
        List<Object> insertSpecificParmList = new ArrayList<Object>();

        insertSpecificParmList.add(profileDBID);
        insertSpecificParmList.add(profileFullName);
        insertSpecificParmList.add(sysName);


        try
        {

            int attribInsertRes = connectionToSQL.getInstance().executeGeneralUpdate(insertSpecificSQL, insertSpecificParmList);

            // The row count is stored as data before the check, so even a zero result carries the
            // count.
            retObject.setReturnData(attribInsertRes);

            if (attribInsertRes > 0)
                retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
            else
                retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);

        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            // A caught exception replaces the data with -1 and reports the insert reason.
            retObject.setReturnData(-1);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
        }

        return retObject;
    }


    /**
     * Lists every profile linked to systemName, merging its common and specific columns into one
     * map per row in result-set order. A null ResultSet gives a warning with an empty list, and an
     * exception gives an error with null data.
     */
    public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getAllProfiles(String systemName)
    {

        UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();

        ResultSet result = null;

        try
        {
            List<HashMap<String,Object>> userList =new ArrayList<HashMap<String,Object>>(); 
            
            String whereClause = "t1.VM_Profile_ID=t2.VM_Profile_ID && t2.VM_Profile_System = ?;";

            // Columns are read by position below, so the SELECT order and the sequence of ++i
            // reads must stay in step. DATE_FORMAT with %k renders year-month-day, then
            // hour:minute with an unpadded hour, and the result is cast to CHAR(16).
            String selectSQL = "SELECT t1.VM_Profile_ID,t2.VM_Profile_Full_Name,t1.VM_Profile_Name,t2.VM_Profile_System,t1.VM_Profile_Directory_Entry,"
                                        + "t1.VM_Profile_Inconsistancy,t1.VM_Profile_Description,t1.VM_Profile_Create_User,"
                                        + "CAST(DATE_FORMAT(t1.VM_Profile_Create_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                                        + "t1.VM_Profile_Update_User, "
                                        + "CAST(DATE_FORMAT(t1.VM_Profile_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                                        + "t1.VM_Profile_Locker,t1.VM_Profile_Ian,t1.VM_Profile_Directory_ID FROM "
                                        + "VM_Profile_Common_Table AS t1,VM_Profile_Specific_Table as t2 WHERE " + whereClause;

            List<Object> parmList = new ArrayList<Object>();
            parmList.add(systemName);

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);

            if(result != null) 
            {
                while (result.next())
                {
                    // Column index counter. Each ++i moves to the next SELECT column, starting at
                    // 1.
                    int i = 0;

                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    
                    HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber+1, 1);


                    // VM_Profile_ID is stored here as an interned String, whereas getProfileByID
                    // stores it as an Integer. Callers reading both must not assume one type.
                    userMap.put("VM_Profile_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Full_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    // The map key is VM_Profile_System_Name even though the column is
                    // VM_Profile_System. Callers look values up by the key.
                    userMap.put("VM_Profile_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Directory_Entry", connectionToSQL.getStringIntern(result.getString(++i)));
                    // The inconsistency flag is read with getInt, so a SQL NULL becomes 0 under
                    // JDBC rules.
                    userMap.put("VM_Profile_Inconsistancy", result.getInt(++i));
                    userMap.put("VM_Profile_Description", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
                    // The key VM_Profile_Directory holds the directory ID column, read as an int.
                    userMap.put("VM_Profile_Directory", result.getInt(++i));


                    userList.add(userMap);
                    
                }

                // Also reached for an empty result, so a system with no profiles returns OK with
                // an empty list.
                retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
                retObject.setReturnData(userList);

            }
            else
            {
                // A null ResultSet gives a warning with the empty list. Only the exception path
                // below returns null data.
                retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_SELECT);
                retObject.setReturnData(userList);
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }

        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }

    /**
     * Deletes the common row whose VM_Profile_ID is dbId. The statement names only the common
     * table. Data is true with OK when at least one row was deleted, and false with a warning when
     * none matched.
     */
    public UnifiedExternalReturnObject<Boolean> deleteZVMprofile(String dbId)
    {

        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        try
        {

            String deleteSQL = "DELETE FROM VM_Profile_Common_Table  WHERE VM_Profile_ID =?";

            List<Object> parmList = new ArrayList<Object>();
            parmList.add(dbId);

            int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,parmList);

            if(deleteResult > 0)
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
     * Removes one system's link to a profile. The shared common row is deleted only when this
     * system is the last one using it, and otherwise only the system's specific row goes.
     */
    public UnifiedExternalReturnObject<Boolean> deleteZVMprofile(String Name, String sysName)
    {

        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        
        // The full name to look up, for example SYSA.PROF for system SYSA and profile PROF.
        // Neither part is trimmed.
        String profileID = sysName + "." + Name;

        try
        {


            // Counts all specific rows that share the VM_Profile_ID of the given full name, which
            // is how many systems use that common row.
            String selectSQL1 = "SELECT COUNT(*) FROM VM_Profile_Specific_Table  WHERE VM_Profile_ID IN  (SELECT VM_Profile_ID FROM VM_Profile_Specific_Table WHERE VM_Profile_Full_Name =? )";

            List<Object> parmList = new ArrayList<Object>();
            parmList.add(profileID);
            
            ResultSet selectResult = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL1, parmList);
            
            // Stays -1 when the query returns null or no row, which the check below treats the
            // same as not found.
            int numProfilesForID = -1;
            
            if ((selectResult!=null) && (selectResult.next()))
            {
                numProfilesForID =  selectResult.getInt(1);
            }
            
            // The count result is released before the delete is issued, since it is no longer
            // needed.
            connectionToSQL.getInstance().closeResultSetStatementAndConnection(selectResult);
            
            String deleteSQL = null;
            
            // A count below 1 means no match. It is logged and reported as an error with false,
            // and deleteSQL stays null so nothing is deleted.
            if (numProfilesForID < 1)
            {
                WAVEDebug.debugMsg(this.getClass().getName(),"Could not find matching profile in DB for deletion",WAVEDebug.DEBUG_LVL_ERROR);
                retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
                retObject.setReturnData(false);

            }
            else if (numProfilesForID == 1)
            {
            	// Only this system uses the profile, so the common row is removed through a
            	// subquery on the full name. This statement names only the common table.
            	deleteSQL = "DELETE FROM VM_Profile_Common_Table  WHERE VM_Profile_ID in  (SELECT VM_Profile_ID FROM VM_Profile_Specific_Table WHERE VM_Profile_Full_Name =? )";
            }
            else if (numProfilesForID > 1)
            {
            	// Other systems still share the common row. For example, when SYSA and SYSB both
            	// use it the count is 2, so only the SYSA.PROF specific row is deleted and the
            	// common row remains for SYSB.
            	deleteSQL = "DELETE FROM VM_Profile_Specific_Table  WHERE VM_Profile_Full_Name =? ";
            }
            
            if(deleteSQL != null)
            {
	            // Both delete forms take the single full-name parameter, so the parameter list
	            // built for the count query is reused.
	            int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,parmList);
	                       
	            if(deleteResult > 0)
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

        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            //exception - treat as no delete
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_DELETE);
            retObject.setReturnData(false);
        }


        return retObject;

    }

    /**
     * Sets the locker of one common row by ID. Data is true with OK when a row changed, otherwise
     * false with a warning. There is no try block here, so an exception from the update call
     * reaches the caller instead of becoming an error code.
     */
    public UnifiedExternalReturnObject<Boolean> updatezVMprofileLocker(String profileID, String locker)
    {

        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        String updateSQL = "UPDATE VM_Profile_Common_Table SET VM_Profile_Locker = ?  WHERE VM_Profile_ID = ?";
        
        List<Object> parmList = new ArrayList<Object>();
        parmList.add(locker);
        parmList.add(profileID);

        
        int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList); 
        
        if (res > 0)
        {
            retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
            retObject.setReturnData(true);
        }
        else
        {
            retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        }
        return retObject;
    }


    /**
     * Writes the inconsistency value exactly as given, without the ZERO/ONE mapping that
     * addZVMprofile applies. It has the same result codes and uncaught-exception behaviour as
     * updatezVMprofileLocker.
     */
    @SuppressWarnings("boxing")
    public UnifiedExternalReturnObject<Boolean> updatezVMprofileInconsist(String profileDBID, Integer inconsist)
    {

        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        String updateSQL = "UPDATE VM_Profile_Common_Table SET VM_Profile_Inconsistancy = ?  WHERE VM_Profile_ID =?";
        
        List<Object> parmList = new ArrayList<Object>();
        parmList.add(inconsist);
        parmList.add(profileDBID);

        
        int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList); 
        
        if (res > 0)
        {
            retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
            retObject.setReturnData(true);
        }
        else
        {
            retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        }
        return retObject;
    }
    
    
    /**
     * Sets the IAN column of one common row by ID. It has the same result codes as
     * updatezVMprofileLocker and likewise no catch.
     */
    public UnifiedExternalReturnObject<Boolean> updatezVMprofileIAN(String profileID, String IAN)
    {

        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        String updateSQL = "UPDATE VM_Profile_Common_Table SET VM_Profile_Ian = ?  WHERE VM_Profile_ID = ?";
        
        List<Object> parmList = new ArrayList<Object>();
        parmList.add(IAN);
        parmList.add(profileID);

        
        int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList); 
        
        if (res > 0)
        {
            retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
            retObject.setReturnData(true);
        }
        else
        {
            retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        }
        return retObject;
    }
    
    
    /**
     * Replaces the stored directory entry text of one common row. Unlike the locker, IAN and
     * inconsistency updates, exceptions are caught here and reported as an error with false.
     */
    public UnifiedExternalReturnObject<Boolean> updatezVMprofileDirectoryEntry(String profileDBID, String newDetails)
    {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        try
        {

            String updateSQL = "UPDATE VM_Profile_Common_Table SET VM_Profile_Directory_Entry = ?  WHERE VM_Profile_ID =?";
            
            List<Object> parmList = new ArrayList<Object>();
            parmList.add(newDetails);
            parmList.add(profileDBID);

            int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

            if (res > 0)
            {
                retObject.setReturnData(true);
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            }
            else
            {
                retObject.setReturnData(false);
                retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnData(false);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
        }

        return retObject;
    }

    /**
     * Replaces the description of one common row, with the same result and exception handling as
     * updatezVMprofileDirectoryEntry.
     */
    public UnifiedExternalReturnObject<Boolean> updatezVMprofileDesc(String profileDBID, String newDesc)
    {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        try
        {

            String updateSQL = "UPDATE VM_Profile_Common_Table SET VM_Profile_Description = ?  WHERE VM_Profile_ID = ?";
            
            List<Object> parmList = new ArrayList<Object>();
            parmList.add(newDesc);
            parmList.add(profileDBID);

            int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

            if (res > 0)
            {
                retObject.setReturnData(true);
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            }
            else
            {
                retObject.setReturnData(false);
                retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnData(false);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
        }

        return retObject;
    }

    /**
     * Updates the description, locker, IAN, last-update user and update time of the common row
     * behind one full name. The directory entry, inconsistency flag and creation data are left
     * unchanged.
     */
    public UnifiedExternalReturnObject<Boolean> updateZVMprofile(zVMprofile prof) 
    {

        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        try
        {

        	// Multi-table UPDATE. The join reaches the common row through the specific row whose
        	// full name matches, so every system sharing that common row sees the change.
        	String updateSQL = "UPDATE VM_Profile_Common_Table as t1,VM_Profile_Specific_Table as t2 "
        				  + "SET t1.VM_Profile_Description = ?,"
        				       + "t1.VM_Profile_Update_User = ?,"
        				       + "t1.VM_Profile_Update_TimeStamp = NOW(),"
        				       + "t1.VM_Profile_Locker = ?, "
        				       + "t1.VM_Profile_Ian = ? WHERE t1.VM_Profile_ID= t2.VM_Profile_ID && t2.VM_Profile_Full_Name= ?";

            List<Object> updateParmList = new ArrayList<Object>();

            // Parameters follow the placeholder order: description, update user, locker, IAN, then
            // the full name for the WHERE clause.
            updateParmList.add(prof.getDescription());
            updateParmList.add(prof.getLastModifiedUser());
            updateParmList.add(prof.getLocker());
            updateParmList.add(prof.getIAN());

        	// prof.getID() binds to VM_Profile_Full_Name, so it has to be the system.profile form
        	// for any row to match.
        	updateParmList.add(prof.getID());

            int updRes = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, updateParmList);

            if (updRes > 0)
            {
                retObject.setReturnData(true);
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            }
            else
            {
                retObject.setReturnData(false);
                // No matching row gives a warning with a literal reason of 2. An exception below
                // gives an error with the RS_OK reason.
                retObject.setReturnCode(GENERAL_RC_WARNING,2);
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnData(false);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
        }

        return retObject;
    }


    /**
     * Answers whether system.profile has a specific row. Null or blank arguments return an error
     * with FALSE without querying, so callers must check the return code to tell invalid input
     * from a real absence.
     */
    public UnifiedExternalReturnObject<Boolean> checkIfProfilesExists(String systemName, String profileName)
    {

        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        if ((systemName == null) || (systemName.trim().length() == 0))
        {
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
            retObject.setReturnData(Boolean.FALSE);
            return retObject;
        }
        

        if ((profileName == null) || (profileName.trim().length() == 0))
        {
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
            retObject.setReturnData(Boolean.FALSE);
            return retObject;
        }
        
        ResultSet result = null;

        try
        {

        	// Both parts are trimmed before joining. For example, " SYSA " and "PROF " give
        	// SYSA.PROF.
        	String profileID = systemName.trim() + "." + profileName.trim();
        	
            String selectSQL = "SELECT VM_Profile_Full_Name FROM VM_Profile_Specific_Table "
                                    + "WHERE VM_Profile_Full_Name= ?;";

            List<Object> parmList = new ArrayList<Object>();
            parmList.add(profileID);

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);

            // Existence is decided from the first row only. A null ResultSet is also reported as
            // OK with FALSE, not as a failure.
            if(result != null && result.next())
            {
                retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
                retObject.setReturnData(Boolean.TRUE);
            }
            else
            {
                retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
                retObject.setReturnData(Boolean.FALSE);
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
            retObject.setReturnData(Boolean.FALSE);
        }

        // Released outside the try, so it runs after both found and not-found results and after a
        // caught exception.
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }


    /**
     * Validates both parts, builds the trimmed full name and delegates to the single-argument
     * lookup. Its return codes are that method's, plus an error with null data for blank input.
     */
    public UnifiedExternalReturnObject<HashMap<String,Object>> getProfileByID(String systemName, String profileName) 
    {
        UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>>();

        if ((systemName == null) || (systemName.trim().length() == 0))
        {
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
            retObject.setReturnData(null);
            return retObject;
        }
        

        if ((profileName == null) || (profileName.trim().length() == 0))
        {
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
            retObject.setReturnData(null);
            return retObject;
        }
    	
    	String profileID = systemName.trim() + "." + profileName.trim();
    	
    	return getProfileByID(profileID);
    
    }
    

    /**
    * Return a userMap containing the common+specific attributes for the profile
    *
    * @param profileID
    * @return
    */
    public UnifiedExternalReturnObject<HashMap<String,Object>> getProfileByID( String profileID)
    {

        // Looks up one profile by full name and merges its 12 common columns with its full name
        // and system. Only the first row is read. No match gives a warning with an empty map,
        // while a null ResultSet or an exception gives an error with null data, so non-null data
        // separates not-found from failure.
        UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>>();

        // Blank or null input is rejected without touching the database.
        if ((profileID == null) || (profileID.trim().length() == 0))
        {
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_OK);
            retObject.setReturnData(null);
            return retObject;
        }

        ResultSet result = null;
        
        try  
        {

        	
            // Column order here drives the ++i reads below: the 12 common columns first, then full
            // name and system from the specific table. VM_Profile_Update_User and
            // VM_Profile_Full_Name are left unqualified.
            String selectSQL = "SELECT t1.VM_Profile_ID,t1.VM_Profile_Name,t1.VM_Profile_Directory_Entry,"
                                    + "t1.VM_Profile_Inconsistancy,t1.VM_Profile_Description,t1.VM_Profile_Create_User,"
                                    + "CAST(DATE_FORMAT(t1.VM_Profile_Create_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                                    + "VM_Profile_Update_User, "
                                    + "CAST(DATE_FORMAT(t1.VM_Profile_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                                    + "t1.VM_Profile_Locker,t1.VM_Profile_Ian,t1.VM_Profile_Directory_ID,"
                                    +  "t2.VM_Profile_Full_Name,t2.VM_Profile_System "
                                    +"FROM VM_Profile_Common_Table as t1,VM_Profile_Specific_Table as t2  "
                                    +"WHERE t1.VM_Profile_ID = t2.VM_Profile_ID && VM_Profile_Full_Name= ?";

            List<Object> parmList = new ArrayList<Object>();
            parmList.add(profileID);

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);

            if(result != null)
            {
                if (result.next())
                {

                    int i = 0;

                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber+1, 1);

                    // The ID is stored as an Integer here, while the other readers in this class
                    // store it as an interned String.
                    userMap.put("VM_Profile_ID", result.getInt(++i));
                    userMap.put("VM_Profile_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Directory_Entry", connectionToSQL.getStringIntern(result.getString(++i)));
                    // A SQL NULL in the flag or directory columns reads as 0 through getInt.
                    userMap.put("VM_Profile_Inconsistancy",result.getInt(++i));
                    userMap.put("VM_Profile_Description", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Directory", result.getInt(++i));
                    userMap.put("VM_Profile_Full_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));

                    retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
                    retObject.setReturnData(userMap);
                }
                else //Null found, no results from db, return empty user
                {
                    retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_SELECT);
                    // A small empty map rather than null, so callers can tell no match apart from
                    // a failed query.
                    retObject.setReturnData(new HashMap<String, Object>(1, 1));
                }
            }
            else //failed to load from db
            {
                retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
                retObject.setReturnData(null);
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }

        // Released after the single-row read, or after a caught exception.
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }

    /*
     * Return all attributes from Specific table for all profiles on a system
     */
    public UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> getAllSpecificPropertiesForProfiles(String sysName)
    {
        // Maps the VM_Profile_ID string to the specific row, for every specific row on sysName. A
        // later row with the same ID replaces an earlier one in the map.
        UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>>();

        ResultSet result = null;
        
        try
        {

            HashMap<String, HashMap<String,Object>> usersMap = new HashMap<String, HashMap<String,Object>>();

            String selectSQL = "SELECT VM_Profile_ID,VM_Profile_Full_Name,VM_Profile_System FROM VM_Profile_Specific_Table "
            + "WHERE VM_Profile_System= ?";

            List<Object> parmList = new ArrayList<Object>();
            parmList.add(sysName);
            
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            if(result != null)
            {
                while (result.next())
                {
                    int i = 0;

                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber+1, 1);


                    // All three columns are stored as interned strings, including the ID.
                    userMap.put("VM_Profile_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Full_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));


                    // Keyed by the string form of the ID just read, so callers look profiles up by
                    // their common-row ID.
                    usersMap.put(userMap.get("VM_Profile_ID").toString(),userMap);

                }
                retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
                retObject.setReturnData(usersMap);

            }
            else
            {
                // A null ResultSet is a warning with the empty map. Only an exception gives null
                // data.
                retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_SELECT);
                retObject.setReturnData(usersMap);
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }

        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }

    /**
     * Fetches the single specific row for system.profile. The codes match getProfileByID: a
     * warning and an empty map when no row is found, and an error with null data for a null
     * ResultSet or an exception.
     */
    public UnifiedExternalReturnObject<HashMap<String,Object>> getAllSpecificPropertiesForProfile(String sysName, String profName)
    {
        UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>>();

        ResultSet result = null;
        
        try
        {

            // The parts are joined without trimming, unlike checkIfProfilesExists and
            // getProfileByID(system, profile).
            String profOldID = sysName + "." + profName;
            
            String selectSQL = "SELECT VM_Profile_ID,VM_Profile_Full_Name,VM_Profile_System FROM VM_Profile_Specific_Table "
            				   + "WHERE VM_Profile_Full_Name= ?";

            List<Object> parmList = new ArrayList<Object>();
            parmList.add(profOldID);
            
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            if(result != null)
            {
                // Only the first matching row is read. Any further rows with the same full name
                // are ignored.
                if (result.next())
                {
                    int i = 0;

                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber+1, 1);


                    userMap.put("VM_Profile_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Full_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));



                    retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
                    retObject.setReturnData(userMap);

                }
                else
                {
                    retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_SELECT);
                    retObject.setReturnData(new HashMap<String, Object>(1, 1));
                }
            }
            else
            {
                retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
                retObject.setReturnData(null);
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }

        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }

    /* 
     * Return all attributes from Common table for all profiles in a directory
     */
    public UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> getAllCommonPropertiesForProfiles(Integer directoryID) 
    {
        // Collects every common row of one directory, keyed by the VM_Profile_ID string, using the
        // same 12-column layout as getAllCommonPropertiesForProfile.
        UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>>();

        ResultSet result = null;
        try
        {

            HashMap<String, HashMap<String,Object>> usersMap = new HashMap<String, HashMap<String,Object>>();

            // DATE_FORMAT renders both timestamps as year-month-day then hour:minute, and CHAR(16)
            // caps the text length.
            String selectSQL = "SELECT VM_Profile_ID,VM_Profile_Name,VM_Profile_Directory_Entry,"
                                    + "VM_Profile_Inconsistancy,VM_Profile_Description,VM_Profile_Create_User,"
                                    + "CAST(DATE_FORMAT(VM_Profile_Create_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                                    + "VM_Profile_Update_User, "
                                    + "CAST(DATE_FORMAT(VM_Profile_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                                    + "VM_Profile_Locker,VM_Profile_Ian,VM_Profile_Directory_ID FROM VM_Profile_Common_Table "
                                    + "WHERE VM_Profile_Directory_ID=?";

            List<Object> parmList = new ArrayList<Object>();
            parmList.add(directoryID);

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            if(result != null)
            {
                while (result.next())
                {
                    int i =0;

                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber+1, 1);


                    // Columns are read in the SELECT's order. The ID is stored as a String, and
                    // the inconsistency flag and directory ID as ints.
                    userMap.put("VM_Profile_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Directory_Entry", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Inconsistancy",result.getInt(++i));
                    userMap.put("VM_Profile_Description", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Directory", result.getInt(++i));


                    usersMap.put(userMap.get("VM_Profile_ID").toString(),userMap);

                }
                retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
                retObject.setReturnData(usersMap);

            }
            else
            {
                // A null ResultSet gives a warning with the empty map. An exception gives null
                // data.
                retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_SELECT);
                retObject.setReturnData(usersMap);
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }

        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }
    
    /**
     * Fetches one common row by directory ID and profile name. When the helper returns a null
     * ResultSet this gives a warning with an empty map, whereas getProfileByID reports an error in
     * that case.
     */
    public UnifiedExternalReturnObject<HashMap<String,Object>> getAllCommonPropertiesForProfile(Integer directoryID,String objectName) 
    {
        UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject<HashMap<String,Object>>();

        ResultSet result = null;
        
        try
        {

            String selectSQL = "SELECT VM_Profile_ID,VM_Profile_Name,VM_Profile_Directory_Entry,"
                                    + "VM_Profile_Inconsistancy,VM_Profile_Description,VM_Profile_Create_User,"
                                    + "CAST(DATE_FORMAT(VM_Profile_Create_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                                    + "VM_Profile_Update_User, "
                                    + "CAST(DATE_FORMAT(VM_Profile_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                                    + "VM_Profile_Locker,VM_Profile_Ian,VM_Profile_Directory_ID FROM VM_Profile_Common_Table "
                                    + "WHERE VM_Profile_Directory_ID=? &&VM_Profile_Name=?";

            List<Object> parmList = new ArrayList<Object>();
            parmList.add(directoryID);
            parmList.add(objectName);

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            if(result != null)
            {
                // The metadata and the empty map are prepared before next(), so the no-row branch
                // returns this same empty map.
                ResultSetMetaData rsmd = result.getMetaData();
                int columnsNumber = rsmd.getColumnCount();
                HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber+1, 1);

                // Only the first row is read. A name that occurred twice in one directory would
                // yield just one map.
                if (result.next())
                {
                    int i =0;


                    userMap.put("VM_Profile_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Directory_Entry", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Inconsistancy",result.getInt(++i));
                    userMap.put("VM_Profile_Description", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_Profile_Directory", result.getInt(++i));

                    retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
                    retObject.setReturnData(userMap);

                }
                else
                {
                	 retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_SELECT);
                     retObject.setReturnData(userMap);
                }
            }
            else
            {
                retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_SELECT);
                retObject.setReturnData(new HashMap<String,Object> (1, 1));
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }

        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }

    /**
     * Re-points every specific row of systemName at the matching common rows of newDirectoryId,
     * inside the caller's transaction. It first checks that each of the system's profiles exists
     * by name in the new directory. If any does not, it aborts with an error and -1 before any row
     * is changed.
     */
    public UnifiedExternalReturnObject<Integer> moveSpecificProfilesToNewDirectory(String systemName,Integer newDirectoryId,Connection transactionConn)
    {

        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
        
        // The NOT IN subquery builds each candidate full name as systemName + "." + a common-row
        // name in the new directory. Any specific row outside that set is a profile the new
        // directory lacks.
        String verifySQL = "SELECT SPEC.VM_Profile_ID, SPEC.VM_Profile_Full_Name FROM VM_Profile_Specific_Table AS SPEC WHERE " +
				        		"SPEC.VM_Profile_System LIKE ? and SPEC.VM_Profile_Full_Name NOT IN " +   
					        	"(SELECT CONCAT(?,COMM.VM_Profile_Name) FROM VM_Profile_Common_Table AS COMM WHERE COMM.VM_Profile_Directory_ID= ?)";

        // Starts false, so only an explicitly empty verification result lets the update run.
        boolean verifyOK = false;
        List<Object> verifyParmList = new ArrayList<Object>();
        
        verifyParmList.add(systemName); //SELECT SPEC.VM_Profile_System LIKE ?
        verifyParmList.add(systemName + "."); //SELECT SPEC.VM_Profile_Full_Name NOT IN (SELECT CONCAT(?,
        verifyParmList.add(newDirectoryId); // FROM VM_Profile_Common_Table AS COMM WHERE COMM.VM_Profile_Directory_ID= ?))
   
        // Runs on transactionConn so the check sees the same transactional state as the update
        // that follows.
        ResultSet extraObjects = connectionToSQL.getInstance().executeGeneralQueryNoCache(verifySQL, verifyParmList, transactionConn);
        
        try 
        {
        	// A null result, any returned row or an SQLException all count as failure. Only an
        	// empty result passes.
        	if ((extraObjects == null) || (extraObjects.next())) // some mismatch
        		verifyOK = false;
        	else
        		verifyOK = true;        	
		}
        catch (SQLException e)
		{
			verifyOK = false;
		}
        
        //verify if found objects - fail on them
        if (!verifyOK)
        {
        	WAVEDebug.debugMsg(this.getClass().getName(), "Found more objects on system then destination directory. aborting...", WAVEDebug.DEBUG_LVL_DEBUG);
        	retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
            retObject.setReturnData(-1);
            return retObject;
        }
        
        // Example: with system SYSA, a specific row SYSA.PROF pointing at old ID 10, and a common
        // row PROF with ID 55 in the new directory, the join sets that row's VM_Profile_ID to 55.
        String updateSQL = "UPDATE VM_Profile_Specific_Table AS SPEC "
        					+"INNER JOIN VM_Profile_Common_Table AS COMM "
        					+"ON COMM.VM_Profile_Directory_ID = ? and SPEC.VM_Profile_Full_Name LIKE CONCAT(?,COMM.VM_Profile_Name) "
        					+"SET SPEC.VM_Profile_ID = COMM.VM_Profile_ID";

        List<Object> parmList = new ArrayList<Object>();

        // Binding order follows the placeholders: the directory ID in the ON clause first, then
        // the systemName + "." prefix used in CONCAT.
        parmList.add(newDirectoryId);
        parmList.add(systemName + ".");

        // The update shares transactionConn with the check above. Committing or rolling back is
        // not done in this method.
        int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList,transactionConn);

        
        // Data is the raw count from the helper, and its sign selects the code below.
        retObject.setReturnData(res);
        
        if (res == 0)
        {
        	//no objects found on system; possible, nothing was defined yet in DB
        	retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_UPDATE);
        }
        else if (res > 0)
        {
        	retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
        }
        else
        {
        	// A negative count is reported as an error with the update reason.
        	retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_UPDATE);
        }
        
        return retObject;
    }

    
    /**
     * Copies every common row of oldDirectoryId into newDirectoryId with a single INSERT ...
     * SELECT on the caller's transaction. Names, entries, flags, descriptions, audit users and the
     * original timestamps are kept. Data is the list the helper returns.
     */
    public UnifiedExternalReturnObject<List<Integer>> copyCommonProfilesToNewDirectory(Integer oldDirectoryId,Integer newDirectoryId,Connection transactionConn)
    {

        UnifiedExternalReturnObject<List<Integer>> retObject = new UnifiedExternalReturnObject<List<Integer>>();
        
        // The SELECT's "? AS VM_Profile_Directory_ID" comes before the "WHERE ... = ?", so the new
        // ID must be bound first and the old ID second.
        String updateSQL = 	"INSERT INTO VM_Profile_Common_Table (VM_Profile_Name, VM_Profile_Directory_Entry, VM_Profile_Inconsistancy, "
        					+"VM_Profile_Description, VM_Profile_Create_User, VM_Profile_Create_TimeStamp, VM_Profile_Update_User, "
        					+"VM_Profile_Update_TimeStamp, VM_Profile_Locker, VM_Profile_Ian, VM_Profile_Directory_ID)"
        					+" SELECT VM_Profile_Name, VM_Profile_Directory_Entry, VM_Profile_Inconsistancy, "
        					+"VM_Profile_Description, VM_Profile_Create_User, VM_Profile_Create_TimeStamp, VM_Profile_Update_User, "
        					+"VM_Profile_Update_TimeStamp, VM_Profile_Locker, VM_Profile_Ian, ? AS VM_Profile_Directory_ID "
        					+"FROM VM_Profile_Common_Table WHERE VM_Profile_Directory_ID = ?";

        List<Object> parmList = new ArrayList<Object>();

        parmList.add(newDirectoryId);
        parmList.add(oldDirectoryId);

        // Runs on transactionConn, so the copy commits or rolls back together with whatever else
        // the caller does on that connection.
        List<Integer> res = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(updateSQL, parmList, false , transactionConn);

        
        retObject.setReturnData(res);
        
        // A null or empty list is an error. A single 0 element means nothing was copied, for
        // example when the old directory has no profiles, and is a warning. Any other list is OK.
        if ((res == null) || (res.size() <= 0))
        {	
        	retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_INSERT);
        }
        else if ((res.size() == 1) && (res.get(0).intValue() == 0))
        {
        	//no objects inserted
        	retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_INSERT);
        }
        else
        {
        	retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_OK);
        }
        return retObject;
    }

    /**
     * Fetches the common rows of one directory whose names appear in objectNames, keyed by the
     * VM_Profile_ID string. A null or empty name list gives a warning with an empty map.
     */
    public UnifiedExternalReturnObject<HashMap<String, HashMap<String,Object>>> getProfileCommonForList(int directoryID, List<String> objectNames) 
    {
        UnifiedExternalReturnObject<HashMap<String, HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<HashMap<String, HashMap<String,Object>>>();
        
        HashMap<String, HashMap<String,Object>> retMap = new HashMap<String, HashMap<String,Object>>();

        ResultSet result = null;

        try
        {

            StringBuffer selectSQL = new StringBuffer("SELECT VM_Profile_ID,VM_Profile_Name,VM_Profile_Directory_Entry,"
                                                       + "VM_Profile_Inconsistancy,VM_Profile_Description,VM_Profile_Create_User,"
                                                       + "CAST(DATE_FORMAT(VM_Profile_Create_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                                                       + "VM_Profile_Update_User, "
                                                       + "CAST(DATE_FORMAT(VM_Profile_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                                                       + "VM_Profile_Locker,VM_Profile_Ian,VM_Profile_Directory_ID "
                                                       + "FROM VM_Profile_Common_Table WHERE ");

            List<Object> parmList = new ArrayList<Object>();

            
            // The IN list is left open here and closed below after one placeholder per name. The
            // directory ID is bound first because its placeholder comes first.
            selectSQL.append("VM_Profile_Directory_ID = ? && VM_Profile_Name IN (");
            parmList.add(directoryID);
            

            // With a null or empty list no query runs and result stays null, so the call returns a
            // warning with an empty map and never sends an empty IN ().
            if(objectNames != null && !objectNames.isEmpty())
            {
                StringBuffer sb = new StringBuffer();

                Iterator<String> it = objectNames.iterator();
                while(it.hasNext())
                {
                    // For names A, B and C this builds ?,?,? and the parameters become
                    // directoryID, A, B, C, in placeholder order.
                    sb.append("?");

                    parmList.add(it.next());

                    if(it.hasNext())
                    {
                        sb.append(",");
                    }
                }
                selectSQL.append(sb.toString());
                selectSQL.append(")");

                result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
            }

            if(result != null)
            {
                while (result.next())
                {
                	int i=0;

                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    
                    HashMap<String, Object> profileMap = new HashMap<String, Object>(columnsNumber+1, 1);

                    // Each i++ before a read advances to the next SELECT column, in the same order
                    // as the statement above.
                    i++;
                    profileMap.put("VM_Profile_ID", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    profileMap.put("VM_Profile_Name", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    profileMap.put("VM_Profile_Directory_Entry", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    profileMap.put("VM_Profile_Inconsistancy", result.getInt(i));
                    i++;
                    profileMap.put("VM_Profile_Description", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    profileMap.put("VM_Profile_Create_User", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    profileMap.put("VM_Profile_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    profileMap.put("VM_Profile_Update_User", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    profileMap.put("VM_Profile_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    profileMap.put("VM_Profile_Locker", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    profileMap.put("VM_Profile_Ian", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    profileMap.put("VM_Profile_Directory", result.getInt(i));
                    
                    // Keyed by the ID string. Since the query filters on one directory and on
                    // names, each requested name that exists contributes one entry.
                    retMap.put(profileMap.get("VM_Profile_ID").toString(),profileMap);
                }

                retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
                retObject.setReturnData(retMap);

            }
            else
            {
                retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_SELECT);
                retObject.setReturnData(retMap);
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }

        // Released after reading; when no query ran, result is still null at this point.
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }


    /* 
     * Return the Specific table rows of the given profiles on a system
     */
    public UnifiedExternalReturnObject<List<HashMap<String,Object>>> getProfileSpecificForList(String sysName, List<String> objectNames) 
    {
        // Returns, as a list in result order, the specific rows on sysName whose common-table name
        // is in objectNames. A null or empty name list gives a warning with an empty list.
        UnifiedExternalReturnObject<List<HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String,Object>>>();


        List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();

        ResultSet result = null;

        try
        {

            // The returned columns come only from the specific table. The common table is joined
            // just to match on VM_Profile_Name.
            StringBuffer selectSQL = new StringBuffer("SELECT t2.VM_Profile_ID,t2.VM_Profile_Full_Name,t2.VM_Profile_System  "
			                            + "FROM VM_Profile_Common_Table AS t1,VM_Profile_Specific_Table AS t2 WHERE ");

            List<Object> parmList = new ArrayList<Object>();

            // Parameters are bound as sysName first, then each name in list order, matching the
            // placeholders as they appear.
            selectSQL.append("t1.VM_Profile_ID=t2.VM_Profile_ID && t2.VM_Profile_System = ? && t1.VM_Profile_Name IN (");
            parmList.add(sysName);

            // Null or empty names leave result null, so no query is sent and the method returns a
            // warning with an empty list.
            if(objectNames != null && !objectNames.isEmpty())
            {
                StringBuffer sb = new StringBuffer();

                Iterator<String> it = objectNames.iterator();
                while(it.hasNext())
                {
                    // For two names the IN list becomes (?,?).
                    sb.append("?");

                    parmList.add(it.next());

                    if(it.hasNext())
                    {
                        sb.append(",");
                    }
                }
                selectSQL.append(sb.toString());
                selectSQL.append(")");

                result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
            }

            if(result != null) 
            {
                while (result.next())
                {
                	int i=0;

                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();

                    HashMap<String, Object> profileMap = new HashMap<String, Object>(columnsNumber+1, 1);

                    // Columns are read in SELECT order: ID, full name, then system, stored under
                    // VM_Profile_System_Name.
                    i++;
                    profileMap.put("VM_Profile_ID", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    profileMap.put("VM_Profile_Full_Name", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    profileMap.put("VM_Profile_System_Name", connectionToSQL.getStringIntern(result.getString(i)));
                    
                    retList.add(profileMap);

                }

                retObject.setReturnCode(GENERAL_RC_OK,GENERAL_RS_SELECT);
                retObject.setReturnData(retList);

            }
            else
            {
                // A warning with an empty list, whether no query ran or the helper returned null.
                retObject.setReturnCode(GENERAL_RC_WARNING,GENERAL_RS_SELECT);
                retObject.setReturnData(retList);
            }
        }
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR,GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }

        // Released after reading or after a caught exception; result is null when no query ran.
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }


}
