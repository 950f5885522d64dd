package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.BTSQueueableRequestDirectoryAssignzVMSystemProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Singleton data access for the DASD group tables. A group has one row in
 * VM_DASD_Group_Common_Table per directory, and rows in VM_DASD_Group_Specific_Table per system
 * that point at that common row through Group_ID. Results come back in UnifiedExternalReturnObject
 * as a return code, a reason code and data.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class ConnectionToSQLDasdGroups
{
    /**
     * Reason codes, passed as the second argument of setReturnCode. SELECT and OK share the value
     * 0, so a reason of 0 alone does not tell them apart.
     */
    protected final static int GENERAL_RS_SELECT = 0;
    protected final static int GENERAL_RS_INSERT = 4;
    protected final static int GENERAL_RS_UPDATE = 8;
    protected final static int GENERAL_RS_DELETE = 12;
    protected final static int GENERAL_RS_OK = 0;

    /**
     * Return codes: 0 for success, 4 for a warning such as no matching row, 8 when an exception
     * was caught or a step failed.
     */
    protected final static int GENERAL_RC_OK = 0;
    protected final static int GENERAL_RC_WARNING = 4;
    protected final static int GENERAL_RC_ERROR = 8;

    //
    // Singleton Stuff - Start
    //
    private static volatile ConnectionToSQLDasdGroups me = null;

    /**
     * Private, so only getInstance creates the object. Building it also calls
     * connectionToSQL.getInstance() first.
     */
    private ConnectionToSQLDasdGroups()
    {
        connectionToSQL.getInstance();
    } //End Constructor

    /**
     * Double-checked lazy creation. The volatile field lets the unlocked read see a fully built
     * object. The second null test inside the lock stops two threads that both saw null from
     * building two instances.
     */
    public static ConnectionToSQLDasdGroups getInstance()
    {
        if (me != null)
        {
            return me;
        } //End if(Static Object Exists)

        synchronized (ConnectionToSQLDasdGroups.class)
        {
            if (me == null)
            {
                me = new ConnectionToSQLDasdGroups();
            } //End if(Static Object Needs Creation)
        } //End synchronized

        return me;
    } //End getInstance

    //
    // Singleton Stuff - End
    //

    //
    // DASD GROUPS
    //
    /**
     * This method will perform a specific query for all DASD Groups for a System via a Join between 
     * VM_DASD_Group_Common_Table and VM_DASD_Group_Specific_Table and return them in a List of 
     * HashMaps.
     * 
     * @param sysName
     * @return List of HashMaps containing DASD Group properties wrapped in UnifiedExternalReturnObject
    **/
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllDASDGroups(String sysName)
    {
        // Joins each specific row of the system to its common row, so a group appears once for
        // every matching specific row.
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        ResultSet result = null;

        try
        {
            List<Object> parmList = new ArrayList<Object>();
            parmList.add(sysName);
            String selectSQL = "SELECT t1.Group_ID,"
                               + "t1.Group_Name,"
                               + "t1.Group_Description,"
                               + "t1.Group_Inconsist,"
                               + "t1.Group_Created_User,"
                               + "CAST(DATE_FORMAT(t1.Group_Created_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                               + "t1.Group_Update_User,"
                               + "CAST(DATE_FORMAT(Group_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)), "
                               + "t1.Group_Locker,"
                               + "t1.Group_Ian,"
                               + "t1.Group_Directory_ID,"
                               + "t1.Group_Warning_Field,"
                               + "t1.Group_vdev_range,"
                               + "t2.Group_Full_Name,"
                               + "t2.Group_Sysname,"
                               + "t2.Group_Eligability "
                               + "FROM VM_DASD_Group_Common_Table as t1,"
                               + "VM_DASD_Group_Specific_Table as t2 "
                               + "WHERE t2.Group_ID=t1.Group_ID && t2.Group_Sysname= ?";
            // A null result and an empty result both give OK with an empty list. Only an exception
            // gives ERROR with null data.
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            List<HashMap<String, Object>> groupList = new ArrayList<HashMap<String, Object>>();

            if (result != null)
            {
                while (result.next())
                {
                    ResultSetMetaData rsmd = result.getMetaData();
                    // The column count only sizes the map. With 16 columns, a capacity of 17
                    // rounds up to a 32-slot table, and with load factor 1 that holds all 16
                    // entries without a resize.
                    int columnsNumber = rsmd.getColumnCount();

                    //Initialize a HashMap to the size of the result set +1 with a load factor of 1
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1.0f);

                    // The ++i reads depend on the column order of the SELECT above. Adding,
                    // removing or reordering a column there shifts every key below.
                    int i = 0;
                    // The numeric Group_ID of the common table is stored under Group_DBID, and
                    // Group_Directory_ID is stored under Group_Directory.
                    map.put("Group_DBID", result.getInt(++i));
                    map.put("Group_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Description", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Inconsist", result.getBoolean(++i));
                    map.put("Group_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    // Both timestamps arrive as text from DATE_FORMAT. %k gives an hour without
                    // padding, so the value is 15 or 16 characters long and fits CHAR(16).
                    map.put("Group_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Directory", result.getInt(++i));
                    map.put("Group_Warning_Field", result.getInt(++i));
                    map.put("vdev_range", connectionToSQL.getStringIntern(result.getString(++i)));
                    // Group_Full_Name is stored under the key Group_ID, and Group_Sysname under
                    // Group_System. insertDASDGroupsSepcificData reads maps with these same keys.
                    map.put("Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Eligability", result.getBoolean(++i));

                    groupList.add(map);
                } //End while(Have a ResultSet)
            } //End if(Result Is NULL)

            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(groupList);
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        //Cleanup the ResultSet and release the thread
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getAllDASDGroups

    /**
     * This method will build a HashMap of the inconsistency fields for use in the display method for the 
     * specified system.
     * @param sysName
     * @return A HashMap of VM_DASD_Group_Common_Table.Group_Inconsist by VM_DASD_Group_Common_Table.Group_Name
    **/
    public UnifiedExternalReturnObject<HashMap<String, Integer>> getAllDASDGroupInconsistForSystem(String sysName)
    {
        // Group_Inconsist is read as an int here, while the other readers read it as a boolean.
        // When two rows share a name, the later one overwrites the earlier in the map.
        UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
        HashMap<String, Integer> incDASDGroupMap = new HashMap<String, Integer>();
        List<Object> parmList = new ArrayList<Object>();
        parmList.add(sysName);
        String selectSQL = "SELECT t1.Group_Name,t1.Group_Inconsist FROM VM_DASD_Group_Common_Table as t1,VM_DASD_Group_Specific_Table as t2  WHERE t2.Group_Sysname=? && t2.Group_ID= t1.Group_ID";

        ResultSet result = null;

        try
        {
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            if (result != null)
            {
                while (result.next())
                {
                    incDASDGroupMap.put(connectionToSQL.getStringIntern(result.getString(1)), result.getInt(2)); //Group_Name to Group_Inconsist for caching
                } //End while(Have A Map)

                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(incDASDGroupMap);
            } //End if(Have a ResultSet)
            else
            {
                // A null result gives WARNING with null data, while an empty result set gives OK
                // with an empty map.
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                retObject.setReturnData(null);
            } //End else(No Records)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);

            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        //Cleanup the ResultSet and release the thread
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getAllDASDGroupInconsistForSystem

    /**
     * This method will insert a new DASD Group into the DASD Group Common Table and then use that 
     * insert index to insert more DASD Groups into the DASD Group Specific Table - these are the 
     * database records that define a group.
     * @param commonProperties
     * @param perSystemProperties
     * @return A Boolean wrapped in an UnifiedExternalReturnObject
    **/
    public UnifiedExternalReturnObject<Boolean> addDASDGroup(HashMap<String, Object> commonProperties, List<HashMap<String, Object>> perSystemProperties)
    {
        // Two inserts in a fixed order: the common row first, then its specific rows. The specific
        // rows need the key the first insert generated.
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        try
        {
            String insertSQL1 = "INSERT INTO VM_DASD_Group_Common_Table(Group_Name,Group_Description,Group_Inconsist,Group_Created_User,Group_Created_TimeStamp,Group_Update_User,Group_Update_TimeStamp,Group_Locker,Group_Ian,Group_Directory_ID,Group_Warning_Field,Group_vdev_range)VALUES(?,?,?,?,NOW(),?,NOW(),?,?,?,?,?)";
            List<Object> parmList = new ArrayList<Object>();
            parmList.add(commonProperties.get("Group_Name"));
            parmList.add(commonProperties.get("Group_Description"));
            // The values follow the placeholders. Inconsistency starts as "0", locker and Ian
            // start empty and warning starts at 0. Both timestamps come from NOW() in the SQL.
            parmList.add("0");
            parmList.add(commonProperties.get("Group_Created_User"));
            parmList.add(commonProperties.get("Group_Update_User"));
            parmList.add("");
            parmList.add("");
            parmList.add(commonProperties.get("Group_Directory"));
            parmList.add(0);
            parmList.add(commonProperties.get("vdev_range"));

            // res.get(0) below is taken as the Group_ID of the new common row.
            List<Integer> res = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL1, parmList, true);

            // An empty key list means the common insert gave no key. The specific insert is then
            // skipped and WARNING is returned.
            if (res.size() > 0)
            {
                String insertSQL2 = "INSERT INTO VM_DASD_Group_Specific_Table(Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability)VALUES ";
                List<Object> parmList1 = new ArrayList<Object>();

                // One (?,?,?,?) tuple per entry, with commas between them. Two systems give
                // "VALUES (?,?,?,?),(?,?,?,?)" and 8 parameters.
                Iterator<HashMap<String, Object>> perSystemIt = perSystemProperties.iterator();
                while (perSystemIt.hasNext())
                {
                    HashMap<String, Object> perSystemProp = perSystemIt.next();
                    parmList1.add(res.get(0)); //This is the parent Group_ID
                    // Each entry supplies its full name under Group_ID and its system under
                    // Group_System. The common key is the same for all entries.
                    parmList1.add(perSystemProp.get("Group_ID"));
                    parmList1.add(perSystemProp.get("Group_System"));
                    parmList1.add(perSystemProp.get("Group_Eligability"));

                    insertSQL2 += "(?,?,?,?)";

                    if (perSystemIt.hasNext() == true)
                    {
                        insertSQL2 += ",";
                    } //End if(more to come)
                } //End while()

                int res2 = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL2, parmList1);
                // Any row count above 0 is success, even if it is fewer rows than there were
                // entries.
                if (res2 > 0)
                {
                    retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                    retObject.setReturnData(true);
                } //End if(Result Is OK)
                else
                {
                    retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
                    retObject.setReturnData(false);
                } //End else(Result Is NOT OK)
            } //End if(Result Is OK?)
            else
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
                retObject.setReturnData(false);
            } //End else(Result Is NOT OK?)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
            retObject.setReturnData(false);
        } //End catch

        return (retObject);
    } //End addDASDGroup

    /**
     * This method will remove a specific DASD Group identified by it's group name.  This method will delete any entry
     * or reference to a DASD_Group_Common_Table record on all systems in the directory.  This method will also remove
     * any zVM System to DASD Group relations associated with this DASD Group.
     *
     * @param directoryID
     * @param tmpGroupName
     * @return Boolean if the DASD Group was removed
    **/
    public UnifiedExternalReturnObject<Boolean> removeDASDGroup(Integer directoryID, String tmpGroupName)
    {
        // Deletes by name and directory, so the common row goes no matter which systems use the
        // group. Relation rows are removed only when this delete hit at least one row.
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        try
        {
            //We never get passed the system, this will delete all entries regardless of the System it is associated with
            String deleteSQL = "DELETE FROM VM_DASD_Group_Common_Table  WHERE Group_Name = ? && Group_Directory_ID = ?";
            List<Object> parmList = new ArrayList<Object>();
            parmList.add(tmpGroupName);
            parmList.add(directoryID);

            int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);

            if (deleteResult > 0)
            {
                String likeName = "";

                // How many systems the directory holds decides the LIKE pattern used on the
                // relation table.
                List<zVMsystem> listSystems = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);

                //
                // The zVM System to DASD Group Relation Table has the following format:
                // Region_Group_ID
                // *.tmpGroupName
                // OR
                // sysName.tmpGroupName in a single system directory
                //
                // Build the LIKE name based on how many systems are in this directory and then delete them.
                //
                
                if(listSystems.size() > 1)
                {
                    // With several systems, any Region_Group_ID that ends in "." plus the group
                    // name matches; group DG1 gives "%.DG1".
                    likeName = "%." + tmpGroupName;
                }
                else
                {
                    // With one system, the system name must be followed by another dotted part
                    // before the group name; system SYS1 and group DG1 give "%SYS1.%.DG1".
                    likeName = "%" + listSystems.get(0).getName() + ".%." + tmpGroupName;
                }
                
                String deleteSQL2 = "DELETE FROM VM_DASD_Region_Group_Relation_Table  WHERE Region_Group_ID LIKE ?";
                List<Object> parmList2 = new ArrayList<Object>();
                parmList2.add(likeName);

                int deleteResult2 = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL2, parmList2);
                // Deleting no relation rows still counts as success.
                if (deleteResult2 >= 0)
                {
                    retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                    retObject.setReturnData(true);
                } //End if(Result Is OK)
            } //End if(Result Is OK)
            else
            {
                // No common row matched the name and directory: WARNING with false.
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
                retObject.setReturnData(false);
            } //End else(Result Is NOT OK?)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
            retObject.setReturnData(false);
        } //End catch

        return (retObject);
    } //End removeDASDGroup

    /**
     * This method will update the description and vDEV range of the DASD Group identified by the
     * directory ID and group name.
     * @param dirID
     * @param groupName
     * @param newDesc
     * @param newVdevRange
     * @param requestor The WAVE User requesting this update
     * @return A Boolean wrapped in an UnifiedExternalReturnObject
    **/
    public UnifiedExternalReturnObject<Boolean> updateDASDGroupDetails(Integer dirID, String groupName, String newDesc, String newVdevRange, String requestor)
    {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        try
        {
            String updateSQL = "UPDATE VM_DASD_Group_Common_Table SET Group_Description= ?,Group_vdev_range= ?,Group_Update_User=?,Group_Update_TimeStamp= NOW() WHERE Group_Directory_ID= ? && Group_Name= ?";
            List<Object> parmList = new ArrayList<Object>();
            parmList.add(newDesc);
            parmList.add(newVdevRange);
            parmList.add(requestor);
            parmList.add(dirID);
            parmList.add(groupName);

            int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

            if (result > 0)
            {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } //End if(Result Is OK)
            else
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(false);
            } //End else(Result Is NOT OK)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);

            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        } //End catch

        return (retObject);
    } //End updateDASDGroupDetails

    /**
     * This method will update the inconsistency field of a DASD Group.
     * @param name
     * @param directoryID
     * @param inconsistValue
     * @param updateUser
     * @return A Boolean wrapped in an UnifiedExternalReturnObject
    **/
    public UnifiedExternalReturnObject<Boolean> updateDASDGroupInconsist(String name, Integer directoryID, int inconsistValue, String updateUser)
    {
        // The parameter list is built before the try, in the order of the SET and WHERE
        // placeholders: value, user, directory, name.
        List<Object> parmList = new ArrayList<Object>();
        parmList.add(inconsistValue);
        parmList.add(updateUser);
        parmList.add(directoryID);
        parmList.add(name);

        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        try
        {
            String updateSQL = "UPDATE VM_DASD_Group_Common_Table SET Group_Inconsist= ?,Group_Update_User= ?,Group_Update_TimeStamp= NOW() WHERE Group_Directory_ID= ? && Group_Name= ? ";

            int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

            // Zero matched rows for the directory and name gives WARNING with false.
            if (result > 0)
            {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } //End if(Result Is OK)
            else
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(false);
            } //End else(Result Is NOT OK)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        } //End catch

        return (retObject);
    } //End updateDASDGroupInconsist

    /**
     * This method will update the Locker field of the DASD Group record, and the update user and date
     * @param name
     * @param directoryID
     * @param locker
     * @param modifyingWAVEUser The WAVE User requesting this update
     * @return A handle to a database integer, wrapped in an UnifiedExternalReturnObject, that represents the number of rows updated
    **/
    public UnifiedExternalReturnObject<Integer> updateDASDGroupLocker(String name, Integer directoryID, String locker, String modifyingWAVEUser)
    {
        // There is no try block here, unlike the update methods above, so an exception from
        // executeGeneralUpdate reaches the caller. The data is the row count on success, otherwise
        // -1.
        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
        String updateSQL = "UPDATE VM_DASD_Group_Common_Table SET Group_Locker= ?,Group_Update_User= ?,Group_Update_TimeStamp= NOW() WHERE Group_Directory_ID =? && Group_Name =? ";
        List<Object> parmList = new ArrayList<Object>();
        parmList.add(locker);
        parmList.add(modifyingWAVEUser);
        parmList.add(directoryID);
        parmList.add(name);

        int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
        if (res > 0)
        {
            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(res);
        } //End if(Result Is OK)
        else
        {
            retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
            retObject.setReturnData(-1);
        } //End else(Result Is NOT OK)

        return (retObject);
    } //End updateDASDGroupLocker

    /**
     * This method will update the IAN field of a DASD Group record and the updating user and timestamp.
     * @param name
     * @param directoryID
     * @param ian
     * @param updatingWAVEUserName
     * @return A Boolean wrapped in an UnifiedExternalReturnObject.
    **/
    public UnifiedExternalReturnObject<Boolean> updateDASDGroupIan(String name, Integer directoryID, String ian, String updatingWAVEUserName)
    {
        // There is no try block here, so an exception from executeGeneralUpdate reaches the
        // caller. Zero matched rows gives WARNING with false.
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        String updateSQL = "UPDATE VM_DASD_Group_Common_Table SET Group_Ian= ?,Group_Update_User= ?,Group_Update_TimeStamp= NOW() WHERE Group_Directory_ID =? && Group_Name =? ";
        List<Object> parmList = new ArrayList<Object>();
        parmList.add(ian);
        parmList.add(updatingWAVEUserName);
        parmList.add(directoryID);
        parmList.add(name);
        int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

        if (res > 0)
        {
            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(true);
        } //End if(Result Is OK)
        else
        {
            retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        } //End else(Result Is NOT OK)

        return (retObject);
    } //End updateDASDGroupIan

    /**
     * This method will update the warning field for a DASD GROUP record
     * @param name
     * @param directoryID
     * @param warningFieldValue
     * @param requestor The WAVE User requesting this update
     * @return A Boolean wrapped in an UnifiedExternalReturnObject.
    **/
    public UnifiedExternalReturnObject<Boolean> updateDASDGroupWarningField(String name, Integer directoryID, int warningFieldValue, String requestor)
    {
        // There is no try block here, so an exception from executeGeneralUpdate reaches the
        // caller. Zero matched rows gives WARNING with false.
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        String updateSQL = "UPDATE VM_DASD_Group_Common_Table SET Group_Warning_Field= ?,Group_Update_User= ?,Group_Update_TimeStamp= NOW() WHERE Group_Directory_ID =? && Group_Name =? ";
        List<Object> parmList = new ArrayList<Object>();
        parmList.add(warningFieldValue);
        parmList.add(requestor);
        parmList.add(directoryID);
        parmList.add(name);
        int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

        if (res > 0)
        {
            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(true);
        } //End if(Result Is OK)
        else
        {
            retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        } //End else(Result Is NOT OK)

        return (retObject);
    } //End updateDASDGroupWarningField

    /**
     * This method will return the warning field for the given DASD Group record
     * @param name
     * @param directoryID
     * @return -1 if the DASD Group record was not found or the warning field
    **/
    public UnifiedExternalReturnObject<Integer> getDASDGroupWarningField(String name, Integer directoryID)
    {
        // -1 is returned both when no row matches and when an exception is caught. Only the return
        // code, WARNING or ERROR, tells them apart.
        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
        String selectSQL = "SELECT Group_Warning_Field  FROM VM_DASD_Group_Common_Table WHERE Group_Directory_ID =? && Group_Name =? ";
        List<Object> parmList = new ArrayList<Object>();
        parmList.add(directoryID);
        parmList.add(name);

        ResultSet res = null;

        try
        {
            res = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if ((res != null) && (res.next()))
            {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(res.getInt(1));
            } //End if(Result Is OK)
            else
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(-1); // -1 signals that no record was found
            } //End else(Result Is NOT OK)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(-1);
        } //End catch

        connectionToSQL.getInstance().closeResultSetStatementAndConnection(res);

        return (retObject);
    } //End getDASDGroupWarningField

    /**
     * This method will return the eligibility status for a system-specific DASD Group
     * @param fullName
     * @return Returns false on no record found
    **/
    public UnifiedExternalReturnObject<Boolean> getDASDGroupEligability(String fullName)
    {
        // false is returned for a missing row and for an exception, as well as for a stored false.
        // Callers must check the return code to tell them apart.
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        String selectSQL = "SELECT Group_Eligability  FROM VM_DASD_Group_Specific_Table WHERE Group_Full_Name=?";
        List<Object> parmList = new ArrayList<Object>();
        parmList.add(fullName);

        ResultSet res = null;

        try
        {
            res = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if ((res != null) && (res.next()))
            {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(res.getBoolean(1));
            } //End if(Result Is OK)
            else
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(false);
            } //End else(Result Is NOT OK)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);

            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        } //End catch

        connectionToSQL.getInstance().closeResultSetStatementAndConnection(res);

        return (retObject);
    } //End getDASDGroupEligability

    /**
     * This method will update the eligibility status for a specific DASD Group
     * @param fullName
     * @param isEligable
     * @param requestor
     * @return A Boolean on if the update was successful or not
    **/
    public UnifiedExternalReturnObject<Boolean> updateDASDGroupEligability(String fullName, boolean isEligable, String requestor)
    {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        String updateSQL = "UPDATE VM_DASD_Group_Specific_Table SET Group_Eligability= ?,Group_Update_User= ?,Group_Update_TimeStamp= NOW()  WHERE Group_Full_Name =? ";
        List<Object> parmList = new ArrayList<Object>();
        // The boolean is stored as 1 or 0.
        parmList.add(isEligable ? 1 : 0);
        parmList.add(requestor);
        parmList.add(fullName);

        int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

        if (res > 0)
        {
            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(true);
        } //End if(Result Is OK)
        else
        {
            retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        } //End else(Result Is NOT OK)

        return (retObject);
    } //End updateDASDGroupEligability

    /**
     * This method will insert a Common DASD Group entry into the DASD Group Common TABLE using a StringBuffer.  This
     * method will use auto group ID increment and will then insert Specific DASD Group entries into 
     * the DASD Group Specific TABLE using auto group ID et.al.
     * @param newDASDGroupList
     * @param directoryID
     * @return An Integer wrapped in an UnifiedExternalReturnObject
    **/
    public UnifiedExternalReturnObject<Integer> insertGroupOfDASDGroup(List<String> newDASDGroupList, Integer directoryID)
    {
        // Inserts common rows in batches of at most MAX_FOR_INSERT. After each batch it inserts
        // one specific row per system of the directory for every key that batch generated. Each
        // common tuple is 32 characters and 9 parameters, so a full batch of 4000 is about 128,000
        // characters plus the header and 36,000 parameters. That fits inside the preallocated
        // capacity.
        final int capacity = 1000000; // Pre-Allocate 1MB For Query String
        //NOTE: This is NOT accurate on UTF-8 STRING BUFFERS => This is NOT an accurate measurement!
        final int MAX_FOR_INSERT = 4000;
        int num_inserted = 0;

        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
        StringBuffer insertSQL = new StringBuffer(capacity);
        // INSERT IGNORE skips a row that would break a unique key instead of failing the whole
        // statement, so the returned key list can hold fewer entries than groupNames.
        // Group_vdev_range is not in this column list, so this statement never sets it.
        final String insertSQLHeader = "INSERT IGNORE INTO VM_DASD_Group_Common_Table(Group_Name,Group_Description,Group_Inconsist,Group_Created_User,Group_Created_TimeStamp,Group_Update_User,Group_Update_TimeStamp,Group_Locker,Group_Ian,Group_Directory_ID,Group_Warning_Field) VALUES ";
        insertSQL.append(insertSQLHeader);

        // The two tuple forms differ only by the trailing comma. Nine placeholders plus the two
        // NOW() calls fill the 11 columns of the header, and the order of the parmList.add calls
        // below must follow them.
        final String singleChunkSep = "(?,?,?,?,NOW(),?,NOW(),?,?,?,?),";
        final String singleChunkNoSep = "(?,?,?,?,NOW(),?,NOW(),?,?,?,?)";

        int dasdGrpCnt = 0;

        Iterator<String> newDASDGroupI = newDASDGroupList.iterator();

        List<Object> parmList = new ArrayList<>();

        List<String> groupNames = new ArrayList<>();

        //
        // NOTE: An empty list skips this loop and nothing is inserted.
        //
        while (newDASDGroupI.hasNext() == true)
        {
            String tmpGroupName = newDASDGroupI.next();
            groupNames.add(tmpGroupName);

            //We have more elements and haven't exceeded the MAX limit => With separator
            //Or we have more elements BUT DID exceed the MAX limit => No separator
            if ((newDASDGroupI.hasNext() == true) && (dasdGrpCnt < (MAX_FOR_INSERT - 1)))
            {
                // dasdGrpCnt counts the tuples already written, so the comma is dropped on the
                // tuple that fills the batch. With 4000, the tuples written at counts 0 to 3998
                // get a comma and the one at 3999 does not. The count then reaches 4000 and the
                // batch is sent.
                insertSQL.append(singleChunkSep);
            } //End if(Have More Elements And Have NOT Exceeded The MAX)
            else //This condition will only be reached when there are no more elements in newDASDGroupList or the MAX has been reached
            {
                insertSQL.append(singleChunkNoSep);
            } //End else(Not MAX)

            // Nine values per group, in placeholder order: name, empty description, inconsistency
            // 0, creator and updater both "WAVE Daemon Updater", empty locker, empty Ian,
            // directory ID and warning 0.
            parmList.add(tmpGroupName);
            parmList.add("");
            parmList.add(0);
            parmList.add("WAVE Daemon Updater");
            parmList.add("WAVE Daemon Updater");
            parmList.add("");
            parmList.add("");
            parmList.add(directoryID);
            parmList.add(0);

            dasdGrpCnt++;

            // A full batch is executed before the next name is read, so no statement ever carries
            // more than MAX_FOR_INSERT tuples.
            if (dasdGrpCnt == MAX_FOR_INSERT) //Reached the MAX for insert
            { //We need to clean this up, reset then continue
                insertSQL.append(";"); //Add the terminating string character to the insert statement

                try
                {
                    WAVEDebug.debugMsg("SQL", "DASD Group insert SQL is: " + insertSQL, WAVEDebug.DEBUG_LVL_RESULT);
                    // A fresh return object per batch means the caller only ever sees the outcome
                    // of the last batch that ran.
                    retObject = new UnifiedExternalReturnObject<Integer>();

                    // The size of the returned key list is counted as rows inserted, and the keys
                    // are used below as the common Group_ID values.
                    List<Integer> InsertResult = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL.toString(), parmList, false);

                    if (InsertResult.size() > 0)
                    {
                        num_inserted += InsertResult.size();

                        //
                        // Build the insert query for Group_Specific_Table
                        //
                        StringBuffer insertSQL2Header = new StringBuffer("INSERT IGNORE INTO VM_DASD_Group_Specific_Table(Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability) VALUES ");
                        final String singleChunkSep2 = "(?,?,?,?),";
                        final String singleChunkNoSep2 = "(?,?,?,?)";
                        // Each generated key is paired with the name of the row that received it,
                        // so names skipped by INSERT IGNORE get no key.
                        LinkedHashMap<Integer, String> keyNames = connectionToSQL.pairGeneratedKeysWithNames(
                            getAllCommonPropertiesForDASDGroupForList(directoryID, groupNames).getReturnData(), InsertResult, "Group_Name");
                        Iterator<Integer> commonIt = keyNames.keySet().iterator();
                        Iterator<String> groupNameIt = keyNames.values().iterator();

                        List<Object> parmList2 = new ArrayList<>();

                        while (commonIt.hasNext() && groupNameIt.hasNext())
                        {
                            Integer commonIdx = commonIt.next();
                            String groupName = groupNameIt.next();

                            // The system list is fetched again for every group. Every group gets
                            // one row per system, so 3 groups on a directory with 2 systems give 6
                            // tuples and 24 parameters.
                            Iterator<zVMsystem> dirSystemsIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID).iterator();

                            while (dirSystemsIt.hasNext())
                            {
                                Integer commonGroupID = commonIdx;
                                String systemName = dirSystemsIt.next().getName();
                                // The full name has the form "<system>.<group>": system SYS1 and
                                // group DG1 give SYS1.DG1. The lookups by Group_Full_Name
                                // elsewhere in this class use the same form.
                                String fullName = systemName + "." + groupName;
                                
                                // The comma is left off only for the last system of the last key,
                                // so the VALUES list ends without a separator.
                                if ((commonIt.hasNext() == true) || (dirSystemsIt.hasNext() == true))
                                {
                                    insertSQL2Header.append(singleChunkSep2);
                                } //End if(More Entries To Come)
                                else //This condition will only be reached for the last entry
                                {
                                    insertSQL2Header.append(singleChunkNoSep2);
                                } //End else(Last Entry)

                                //Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability
                                parmList2.add(commonGroupID);
                                parmList2.add(fullName);
                                parmList2.add(systemName);
                                // New specific rows are always stored as eligible (1).
                                parmList2.add(1);
                            }
                        }

                        int res2 = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL2Header.toString(), parmList2);

                        // Only a negative count stops the method here, and then the names after
                        // this batch are never processed. A count of 0 lets the loop go on.
                        if (res2 < 0)
                        {
                            retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                            retObject.setReturnData(InsertResult.size());
                            return (retObject);
                        } //End if(Specific Query Result Is OK)
                    } //End if(Result Is OK?)
                    else
                    {
                        // An empty key list also stops the method, with a warning code and 0 as
                        // data.
                        retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                        retObject.setReturnData(InsertResult.size());
                        return (retObject);
                    } //End else(Result Is NOT OK?)
                } //End try
                catch (Exception e)
                {
                    // On an exception the method returns at once, with the data of the fresh
                    // return object left unset and the remaining names unprocessed.
                    WAVEDebug.debugMsg(e);
                    retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
                    return (retObject);
                } //End catch

                // The buffer, the names and the parameters are reset together. A name left in
                // groupNames would otherwise be paired with a key from the next batch.
                insertSQL.delete(0, insertSQL.length()); //Clear the buffer
                insertSQL.append(insertSQLHeader);
                
                groupNames.clear();
                parmList.clear();

                dasdGrpCnt = 0; //Reset the count to 0
            } //End if(At MAX)
        } //End while(more in list)

        // The leftover batch goes through the same two inserts as a full batch, but without the
        // trailing semicolon.
        if (dasdGrpCnt > 0) //We have unsubmitted groups left over
        {
            try
            {
                WAVEDebug.debugMsg("SQL", "DASD Group insert SQL is: " + insertSQL, WAVEDebug.DEBUG_LVL_RESULT);
                retObject = new UnifiedExternalReturnObject<Integer>();

                List<Integer> InsertResult = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL.toString(), parmList, false);
                if (InsertResult.size() > 0)
                {
                    num_inserted += InsertResult.size();

                    //
                    // Build the insert query for Group_Specific_Table
                    //
                    StringBuffer insertSQL2Header = new StringBuffer("INSERT IGNORE INTO VM_DASD_Group_Specific_Table(Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability) VALUES ");
                    final String singleChunkSep2 = "(?,?,?,?),";
                    final String singleChunkNoSep2 = "(?,?,?,?)";
                    
                    LinkedHashMap<Integer, String> keyNames = connectionToSQL.pairGeneratedKeysWithNames(
                        getAllCommonPropertiesForDASDGroupForList(directoryID, groupNames).getReturnData(), InsertResult, "Group_Name");
                    Iterator<Integer> commonIt = keyNames.keySet().iterator();
                    Iterator<String> groupNameIt = keyNames.values().iterator();

                    List<Object> parmList2 = new ArrayList<>();

                    while (commonIt.hasNext() && groupNameIt.hasNext())
                    {
                        Integer commonIdx = commonIt.next();
                        String groupName = groupNameIt.next();

                        Iterator<zVMsystem> dirSystemsIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID).iterator();

                        while (dirSystemsIt.hasNext())
                        {
                            Integer commonGroupID = commonIdx;
                            String systemName = dirSystemsIt.next().getName();
                            String fullName = systemName + "." + groupName;

                            if ((commonIt.hasNext() == true) || (dirSystemsIt.hasNext() == true))
                            {
                                insertSQL2Header.append(singleChunkSep2);
                            } //End if(More Entries To Come)
                            else //This condition will only be reached for the last entry
                            {
                                insertSQL2Header.append(singleChunkNoSep2);
                            } //End else(Last Entry)

                            //Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability
                            parmList2.add(commonGroupID);
                            parmList2.add(fullName);
                            parmList2.add(systemName);
                            parmList2.add(1);
                        }
                    }

                    int res2 = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL2Header.toString(), parmList2);

                    if (res2 < 0)
                    {
                        retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                        retObject.setReturnData(InsertResult.size());
                    } //End if(Specific Query Result Is OK)
                    else
                    {
                        // When the leftover batch succeeds, the data returned is that batch's own
                        // key count. num_inserted is returned only when the list was empty or its
                        // length was an exact multiple of MAX_FOR_INSERT.
                        retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_UPDATE);
                        retObject.setReturnData(InsertResult.size());
                    } //End else(Been here...)
                } //End if(Result Is OK?)
                else
                {
                    retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                    retObject.setReturnData(InsertResult.size());
                } //End else(Result Is NOT OK?)
            } //End try
            catch (Exception e)
            {
                WAVEDebug.debugMsg(e);
                retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            } //End catch
        } //End if(Here With Groups Left Over?)
        else
        {
            // Reached when the input was empty or every batch was full. For example, 8000 names
            // give two full batches and a num_inserted of up to 8000.
            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(num_inserted);
        } //End else(No Insert)

        return (retObject);
    } //End insertGroupOfDASDGroup

    /**
     * This method will return all the common DASD Group records for the given directory in a HashMap of DASD Group DB IDs (directory specified) to
     * a HashMap of the common record data.
     * @param directoryID
     * @return A HashMap of common DASD Group properties by DASD Group DB ID, wrapped in an UnifiedExternalReturnObject
    **/
    public UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> getAllCommonPropertiesForDASDGroups(Integer directoryID)
    {
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();

        ResultSet result = null;

        try
        {
            List<Object> parmList = new ArrayList<Object>();

            parmList.add(directoryID);

            String selectSQL = "SELECT Group_ID,"
                               + "Group_Name,"
                               + "Group_Description,"
                               + "Group_Inconsist,"
                               + "Group_Created_User,"
                               + "CAST(DATE_FORMAT(Group_Created_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                               + "Group_Update_User,"
                               + "CAST(DATE_FORMAT(Group_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)), "
                               + "Group_Locker,"
                               + "Group_Ian,"
                               + "Group_Directory_ID,"
                               + "Group_Warning_Field,"
                               + "Group_vdev_range "
                               + " FROM VM_DASD_Group_Common_Table WHERE Group_Directory_ID=?";

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            HashMap<String, HashMap<String, Object>> groupMap = new HashMap<String, HashMap<String, Object>>();

            // A null result gives OK with an empty map.
            if (result != null)
            {
                while (result.next())
                {
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();

                    //Initialize a HashMap to the size of the result set +1 with a load factor of 1
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1.0f);

                    int i = 0;

                    map.put("Group_DBID", result.getInt(++i));
                    map.put("Group_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Description", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Inconsist", result.getBoolean(++i));
                    map.put("Group_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Directory", result.getInt(++i));
                    map.put("Group_Warning_Field", result.getInt(++i));
                    map.put("vdev_range", connectionToSQL.getStringIntern(result.getString(++i)));

                    // The map key is the decimal string of Group_DBID, so callers look up "42" and
                    // not the Integer 42.
                    groupMap.put(map.get("Group_DBID").toString(), map);
                } //End while(more results)
            } //End if(Have A Result)

            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(groupMap);
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getAllCommonPropertiesForDASDGroups

    /**
     * This method will return a specific common DASD Group record based on the given directory and group name.
     * @param directoryID
     * @param objectName
     * @return A DB handle wrapping a HashMap containing the common data for a DASD Group
     */
    public UnifiedExternalReturnObject<HashMap<String, Object>> getAllCommonPropertiesForDASDGroup(Integer directoryID, String objectName)
    {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();

        ResultSet result = null;

        try
        {
            List<Object> parmList = new ArrayList<Object>();

            parmList.add(directoryID);
            parmList.add(objectName);

            String selectSQL = "SELECT Group_ID,"
                               + "Group_Name,"
                               + "Group_Description,"
                               + "Group_Inconsist,"
                               + "Group_Created_User,"
                               + "CAST(DATE_FORMAT(Group_Created_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                               + "Group_Update_User,"
                               + "CAST(DATE_FORMAT(Group_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)), "
                               + "Group_Locker,"
                               + "Group_Ian,"
                               + "Group_Directory_ID,"
                               + "Group_Warning_Field,"
                               + "Group_vdev_range "
                               + " FROM VM_DASD_Group_Common_Table WHERE Group_Directory_ID=? && Group_Name = ?";

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            if (result != null)
            {
                // The map is created before next() is called, but it is only returned when a row
                // was read.
                ResultSetMetaData rsmd = result.getMetaData();
                int columnsNumber = rsmd.getColumnCount();

                //Initialize a HashMap to the size of the result set +1 with a load factor of 1
                HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1.0f);
                if (result.next())
                {
                    int i = 0;

                    map.put("Group_DBID", result.getInt(++i));
                    map.put("Group_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Description", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Inconsist", result.getBoolean(++i));
                    map.put("Group_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Directory", result.getInt(++i));
                    map.put("Group_Warning_Field", result.getInt(++i));
                    map.put("vdev_range", connectionToSQL.getStringIntern(result.getString(++i)));

                    retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                    retObject.setReturnData(map);
                } //End if(Have A Result)
                else
                {
                    // No row for the directory and name gives WARNING with null data.
                    retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                    retObject.setReturnData(null);
                } //End else(No Result Was Found)
            } //End if(Result != NULL)
            else
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                retObject.setReturnData(null);
            } //End else(Result == NULL)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    }

    /**
     * This method will return all system-specific DASD Group records in a List of HashMaps of DASD Group fields.
     * @return A List of HashMaps of system-specific DASD Group information wrapped in an UnifiedExternalReturnObject
    **/
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificPropertiesDASDGroups()
    {
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();

        ResultSet result = null;

        try
        {
            List<Object> parmList = new ArrayList<Object>();
            // There is no WHERE clause, so every specific row of every system is returned.
            String selectSQL = "SELECT Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability FROM VM_DASD_Group_Specific_Table";
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            List<HashMap<String, Object>> groupList = new ArrayList<HashMap<String, Object>>();

            if (result != null)
            {
                while (result.next())
                {
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();

                    //Initialize a HashMap to the size of the result set +1 with a load factor of 1
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1.0f);

                    int i = 0;
                    
                    map.put("Group_DBID", result.getInt(++i));
                    map.put("Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Eligability", result.getBoolean(++i));

                    groupList.add(map);
                } //End while(Have a ResultSet)
            } //End if(Result Is NULL)

            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(groupList);
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        //Cleanup the ResultSet and release the thread
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getAllSpecificPropertiesDASDGroups

    /**
     * This method will return information on selected DASD Groups whose full names are in the given list
     * of objectIDs.
     *
     * @param objectIDs
     * @return A List<HashMap> of all the DASD Group specific data.
    **/
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificPropertiesForDASDGroups(ArrayList<String> objectIDs)
    {
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();

        ResultSet result = null;

        try
        {
            List<Object> parmList = new ArrayList<Object>();

            // Each full name in objectIDs adds "(Group_Full_Name =?)", joined by " || ". Two IDs
            // give "(Group_Full_Name =?) || (Group_Full_Name =?)" with the IDs as parameters in
            // list order.
            String selectSQL = "SELECT Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability FROM VM_DASD_Group_Specific_Table WHERE ";
            Iterator<String> groupIDIt = objectIDs.iterator();
            while (groupIDIt.hasNext())
            {
                String groupID = groupIDIt.next();

                selectSQL += "(Group_Full_Name =?)";
                if (groupIDIt.hasNext())
                {
                    selectSQL += " || ";
                } //End if(more to come)

                parmList.add(groupID);
            } //End while(more in list)

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            List<HashMap<String, Object>> groupList = new ArrayList<HashMap<String, Object>>();

            if (result != null)
            {
                while (result.next())
                {
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();

                    //Initialize a HashMap to the size of the result set +1 with a load factor of 1
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1.0f);
                    int i = 0;
                    
                    map.put("Group_DBID", result.getInt(++i));
                    map.put("Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Eligability", result.getBoolean(++i));

                    groupList.add(map);
                } //End while(Have a ResultSet)
            } //End if(Result Is NULL)

            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(groupList);
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        //Cleanup the ResultSet and release the thread
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getAllSpecificPropertiesForDASDGroups

    public UnifiedExternalReturnObject<HashMap<String, Object>> getAllSpecificPropertiesForDASDGroup(String groupID)
    {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();

        ResultSet result = null;

        try
        {
            List<Object> parmList = new ArrayList<Object>();

            String selectSQL = "SELECT Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability FROM VM_DASD_Group_Specific_Table WHERE Group_Full_Name =?";
            parmList.add(groupID);

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            if (result != null)
            {
                ResultSetMetaData rsmd = result.getMetaData();
                int columnsNumber = rsmd.getColumnCount();

                //Initialize a HashMap to the size of the result set +1 with a load factor of 1
                HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1.0f);

                if (result.next())
                {
                    int i = 0;
                    
                    map.put("Group_DBID", result.getInt(++i));
                    map.put("Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Eligability", result.getBoolean(++i));
                } //End if(Have Only One)

                // Unlike the other single-row lookups, a missing row gives OK with an empty map
                // rather than WARNING with null. Only a null result gives WARNING.
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(map);
            } //End if(Result Is NULL)
            else
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                retObject.setReturnData(null);
            } //End else(Result Is NULL)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        //Cleanup the ResultSet and release the thread
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getAllSpecificPropertiesForDASDGroup

    /**
     * This method will return all the system-specific DASD Groups records that have records
     * in the VM_DASD_Group_Specific_Table for the given system.
     * @param sysName
     * @param user
     * @return A List of HashMaps wrapped in an UnifiedExternalReturnObject
    **/
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificDASDGroupsPropertiesInScope(String sysName, WaveUser user)
    {
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
        List<Object> parmList = new ArrayList<Object>();
        StringBuffer whereClause = new StringBuffer();
        ResultSet result = null;

        try
        {
            // Without a user, scope is resolved for WaveUser("WAVEinit").
            if (user == null)
            {
                user = new WaveUser("WAVEinit");
            } //End if(user is NULL)

            List<String> effectiveDasdGroupPermissionsList = user.getEffectiveScopeObjectNamesForType(sysName, "DASDGroup");

            //This will occur when a user has scope for the system, but not for any specific DASD Groups - Avoid running the query with no WHERE clause
            if (effectiveDasdGroupPermissionsList.size() == 0)
            {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(retBuf);
                return (retObject);
            } //End if(size == 0)

            Iterator<String> dasdGroupNameI = effectiveDasdGroupPermissionsList.iterator();

            boolean isFirst = true;

            while (dasdGroupNameI.hasNext())
            {
                // A separator goes before every term except the first.
                if (isFirst == false)
                {
                    whereClause.append(" || ");
                } //End if(Not First Run)

                String dasdGroupName = dasdGroupNameI.next();
                whereClause.append("Group_Full_Name LIKE ? ");

                // Each scope name gets the system name as a prefix, and '*' becomes the SQL
                // wildcard. DG* on SYS1 becomes the LIKE pattern "SYS1.DG%".
                parmList.add(sysName + "." + dasdGroupName.replace('*', '%'));

                isFirst = false;
            } //End while(More in List)

            // sysName is added last, matching the last placeholder.
            whereClause.append(" && Group_Sysname = ? ");
            parmList.add(sysName);

            String selectSQL = "SELECT Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability FROM VM_DASD_Group_Specific_Table  WHERE " + whereClause.toString();
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            if (result != null)
            {
                while (result.next())
                {
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();

                    //Initialize a HashMap to the size of the result set +1 with a load factor of 1
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1.0f);

                    int i = 0;
                    map.put("Group_DBID", result.getInt(++i));
                    map.put("Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Eligability", result.getBoolean(++i));

                    retBuf.add(map);
                } //End of while more data
            } //End if(Result Is NULL)

            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(retBuf);
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);

            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getAllSpecificDASDGroupsPropertiesInScope

    /**
     * This method will query the DASD Group Specific Table for a specific system; the system name is prepended
     * to the group name to build the full group name.
     * @param sysName
     * @param groupName
     * @return A HashMap wrapped in a UnifiedExternalReturnObject
    **/
    public UnifiedExternalReturnObject<HashMap<String, Object>> getAllSpecificDASDGroupsPropertiesForSysAndName(String sysName, String groupName)
    {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();

        // The full name is the system and group joined by a dot: SYS1 and DG1 give SYS1.DG1. A
        // missing row gives WARNING with null data.
        String groupFullName = sysName + "." + groupName;
        List<Object> parmList = new ArrayList<Object>();
        ResultSet result = null;

        try
        {
            String selectSQL = "SELECT Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability FROM VM_DASD_Group_Specific_Table  WHERE Group_Full_Name= ?";

            parmList.add(groupFullName);
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            if (result != null)
            {
                ResultSetMetaData rsmd = result.getMetaData();
                int columnsNumber = rsmd.getColumnCount();

                //Initialize a HashMap to the size of the result set +1 with a load factor of 1
                HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1.0f);

                if (result.next())
                {
                    int i = 0;
                    map.put("Group_DBID", result.getInt(++i));
                    map.put("Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Eligability", result.getBoolean(++i));

                    retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                    retObject.setReturnData(map);
                } //End if(Have A Result)
                else
                {
                    retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                    retObject.setReturnData(null);
                } //End else(Result Is NULL)
            } //End if(Result Is NULL)
            else
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                retObject.setReturnData(null);
            } //End else(Result Is NULL)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);

            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        //Cleanup the ResultSet and release the thread
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getAllSpecificDASDGroupsPropertiesForSysAndName

    /**
     * This method will return the number of specific DASD Groups for the given system.
     * @param sysName
     * @return The count of DASD Group records in the DASD Group Specific Table for this system, wrapped in an UnifiedExternalReturnObject
    **/
    public UnifiedExternalReturnObject<Integer> getDASDGroupsCountForSystem(String sysName)
    {
        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
        List<Object> parmList = new ArrayList<Object>();
        ResultSet result = null;

        try
        {
            String selectSQL = "SELECT COUNT(*) FROM VM_DASD_Group_Specific_Table WHERE Group_Sysname= ?";
            parmList.add(sysName);

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            int countGroups;

            // COUNT(*) always returns one row, so -1 comes only from a null result or a caught
            // exception.
            if ((result != null) && (result.next()))
            {
                countGroups = result.getInt(1);

                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(countGroups);
            } //End if(Result Is OK)
            else
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                retObject.setReturnData(-1);
            } //End else(Result Is NOT OK)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(-1);
        } //End catch

        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getDASDGroupsCountForSystem

    /**
     * This method will return the system-specific DASD Group records in the user's scope for a given system
     * in a List of HashMaps.
     * @param sysName
     * @param user
     * @return A List of HashMaps wrapped in an UnifiedExternalReturnObject
    **/
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllCommonDASDGroupsPropertiesInScope(String sysName, WaveUser user)
    {
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
        List<Object> parmList = new ArrayList<Object>();
        StringBuffer whereClause = new StringBuffer();
        ResultSet result = null;

        try
        {
            if (user == null)
            {
                user = new WaveUser("WAVEinit");
            } //End if(user is NULL)

            // This queries the specific table. Each scope name is prefixed with the system name and
            // matched against Group_Full_Name, with '*' turned into '%'.
            List<String> effectiveDasdGroupPermissionsList = user.getEffectiveScopeObjectNamesForType(sysName, "DASDGroup");

            //This will occur when a user has scope for the system, but not for any specific DASD Groups - Avoid running the query with no WHERE clause
            if (effectiveDasdGroupPermissionsList.size() == 0)
            {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(retBuf);
                return (retObject);
            } //End if(size == 0)

            Iterator<String> dasdGroupNameI = effectiveDasdGroupPermissionsList.iterator();

            boolean isFirst = true;

            while (dasdGroupNameI.hasNext())
            {
                String dasdGroupName = dasdGroupNameI.next();

                if (isFirst == false)
                {
                    whereClause.append(" || ");
                } //End if(Not First Run)

                whereClause.append("Group_Full_Name LIKE ? ");

                parmList.add(sysName + "." + dasdGroupName.replace('*', '%'));

                isFirst = false;
            } //End while(More in List)

            // sysName is added last, matching the last placeholder.
            whereClause.append(") && Group_Sysname = ? ");

            parmList.add(sysName);

            String selectSQL = "SELECT Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability FROM VM_DASD_Group_Specific_Table  WHERE (" + whereClause;
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            if (result != null)
            {
                while (result.next())
                {
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();

                    //Initialize a HashMap to the size of the result set +1 with a load factor of 1
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1.0f);

                    int i = 0;
                    map.put("Group_DBID", result.getInt(++i));
                    map.put("Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Eligability", result.getBoolean(++i));

                    retBuf.add(map);
                } //End of while (more data)
            } //End if(Result Is NULL)

            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(retBuf);
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        //Cleanup the result set and release the thread
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getAllCommonDASDGroupsPropertiesInScope

    /**
     * This method will insert system-specific properties for DASD Group records.
     * @param perSystemProps
     * @return Boolean on if the insert was successful
    **/
    public UnifiedExternalReturnObject<Boolean> insertDASDGroupsSepcificData(List<HashMap<String, Object>> perSystemProps)
    {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        try
        {
            // Expects maps keyed as the readers in this class build them: Group_DBID goes to the
            // Group_ID column, Group_ID to Group_Full_Name and Group_System to Group_Sysname. A
            // value of another type throws ClassCastException, which is caught below as ERROR.
            StringBuffer insertSQLHeader = new StringBuffer("INSERT INTO VM_DASD_Group_Specific_Table(Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability) VALUES ");
            final String singleChunkSep2 = "(?,?,?,?),";
            final String singleChunkNoSep2 = "(?,?,?,?)";

            Iterator<HashMap<String, Object>> propsIt = perSystemProps.iterator();
            List<Object> parmList = new ArrayList<>();

            String systemName;
            String fullName;
            Integer commonGroupID;
            Boolean eligability;

            while (propsIt.hasNext())
            {
                HashMap<String, Object> props = propsIt.next();
                commonGroupID = (Integer) props.get("Group_DBID");
                systemName = (String) props.get("Group_System");
                fullName = (String) props.get("Group_ID");
                eligability = (Boolean) props.get("Group_Eligability");

                // A missing eligibility defaults to true, the same value insertGroupOfDASDGroup
                // stores.
                if (eligability == null)
                {
                    eligability = Boolean.TRUE;
                } //End if(No Eligibility Given)
                
                if (propsIt.hasNext())
                {
                    insertSQLHeader.append(singleChunkSep2);
                } //End if(More Entries To Come)
                else //This condition will only be reached for the last entry
                {
                    insertSQLHeader.append(singleChunkNoSep2);
                } //End else(Last Entry)

                //Group_ID,Group_Full_Name,Group_Sysname,Group_Eligability
                parmList.add(commonGroupID);
                parmList.add(fullName);
                parmList.add(systemName);
                parmList.add(eligability);
            } //End while(More Data)

            int res2 = connectionToSQL.getInstance().executeGeneralUpdate(insertSQLHeader.toString(), parmList);

            // Only a negative count fails. Zero rows still gives OK with true.
            if (res2 < 0)
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(Boolean.FALSE);
                return (retObject);
            } //End if(Specific Query Result Is OK)
            else
            {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_UPDATE);
                retObject.setReturnData(Boolean.TRUE);
            } //End else(Been here...)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);

            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
            retObject.setReturnData(Boolean.FALSE);
        } //End catch

        return (retObject);
    } //End insertDASDGroupsSepcificData

    /**
     * This method will build a HashMap of the inconsistency fields for use in the display method for the 
     * specified system.
     * @param sysName
     * @return A HashMap of Group_Inconsist by Group_Name
    **/
    public UnifiedExternalReturnObject<HashMap<String, Boolean>> getInconsistentDASDGroupMap(String sysName)
    {
        //
        // Build the SQL query
        //
        String selectSQL = "SELECT Group_Name,Group_Inconsist "
                           + "FROM VM_DASD_Group_Table "
                           + "WHERE Group_System = ?";
        List<Object> selectParmList = new ArrayList<Object>();
        selectParmList.add(sysName);

        //
        // Prepare the return object
        //
        UnifiedExternalReturnObject<HashMap<String, Boolean>> retObject = new UnifiedExternalReturnObject<HashMap<String, Boolean>>();
        ResultSet result = null;

        try
        {
            // This reads VM_DASD_Group_Table filtered on Group_System, not the common and specific
            // pair used by getAllDASDGroupInconsistForSystem, and the values are read as booleans.
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, selectParmList);

            if (result != null)
            {
                // The map is sized from the 2 columns, not from the row count, so it grows as rows
                // are added.
                ResultSetMetaData rsmd = result.getMetaData();
                int columnsNumber = rsmd.getColumnCount();
                //Initialize a HashMap to the size of the result set +1 with a load factor of 1
                HashMap<String, Boolean> retMap = new HashMap<String, Boolean>(columnsNumber + 1, 1.0f);

                while (result.next())
                {
                    retMap.put(connectionToSQL.getStringIntern(result.getString(1)), result.getBoolean(2)); //Group_Name to Group_Inconsist
                } //End while(More Data)

                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(retMap);
            } //End if(Have A Result)
            else
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                retObject.setReturnData(null);
            } //End else(Result Is NULL)
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);

            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        //Cleanup the ResultSet and release the thread
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getInconsistentDASDGroupMap

    /**
     * This method moves a single system's specific groups to a common group in a new directory.
     * @param systemName
     * @param newDirectoryId
     * @param transactionConn
     * @return The number of records moved
    **/
    public UnifiedExternalReturnObject<Integer> moveSpecificGroupsToNewDirectory(String systemName, Integer newDirectoryId, Connection transactionConn)
    {
        // Both statements run on the caller's transactionConn, so commit or rollback of the move
        // stays with the caller.
        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<>();
        
        // Finds specific rows of the system whose full name has no match "<system>.<name>" among
        // the common rows of the new directory. For example, SYS1.DG2 blocks the move when the new
        // directory has no common group DG2.
        String verifySQL = "SELECT SPEC.Group_ID, SPEC.Group_Full_Name FROM VM_DASD_Group_Specific_Table AS SPEC WHERE SPEC.Group_Sysname LIKE ? and SPEC.Group_Full_Name NOT IN (SELECT CONCAT(?,COMM.Group_Name) FROM VM_DASD_Group_Common_Table AS COMM WHERE COMM.Group_Directory_ID= ?)";
        boolean verifyOK = false;

        List<Object> verifyParmList = new ArrayList<>();
        // The parameters follow the placeholders: the system name for LIKE, with no wildcard
        // added, then the "system." prefix for CONCAT, then the new directory.
        verifyParmList.add(systemName);
        verifyParmList.add(systemName + ".");
        verifyParmList.add(newDirectoryId);

        ResultSet extraObjects = connectionToSQL.getInstance().executeGeneralQueryNoCache(verifySQL, verifyParmList, transactionConn);

        try
        {
            // Any leftover row, a null result or an SQLException aborts the move before anything
            // is changed.
            if ((extraObjects == null) || (extraObjects.next()))
            {
                verifyOK = false;
            }
            else
            {
                verifyOK = true;
            }
        }
        catch (SQLException e)
        {
            verifyOK = false;
        }
        
        if (!verifyOK)
        {
            WAVEDebug.debugMsg(this.getClass().getName(), "Found more objects on system then destination directory. aborting...", WAVEDebug.DEBUG_LVL_DEBUG);

            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            // On abort the data carries DIRECTORY_MOVE_MISMATCH together with an ERROR code, so
            // callers must check the code before treating the data as a row count.
            retObject.setReturnData(BTSQueueableRequestDirectoryAssignzVMSystemProcessor.DIRECTORY_MOVE_MISMATCH);
            
            return retObject;
        }
        
        // Repoints every specific row of the system at the common row in the new directory whose
        // name completes its full name. For example, SYS1.DG1 takes the Group_ID of common group
        // DG1 in the new directory.
        String updateSQL = "UPDATE VM_DASD_Group_Specific_Table AS SPEC "
                +   "INNER JOIN VM_DASD_Group_Common_Table AS COMM "
                +   "ON COMM.Group_Directory_ID = ? and SPEC.Group_Full_Name LIKE CONCAT(?,COMM.Group_Name) "
                + "SET SPEC.Group_ID = COMM.Group_ID";
        
        List<Object> parmList = new ArrayList<>();
        parmList.add(newDirectoryId);
        parmList.add(systemName + ".");
        int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList, transactionConn);

        // The data is always the raw row count. 0 gives WARNING, a negative count gives ERROR, and
        // anything above 0 gives OK.
        retObject.setReturnData(res);

        if (res == 0)
        {
            retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
        } //End if(Nothing Updated)
        else if (res > 0)
        {
            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
        } //End if(Result Is OK)
        else
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
        } //End else(Result Is NOT OK)

        return (retObject);
        
    } //End moveSpecificGroupsToNewDirectory

    /**
     * This method will copy all Common DASD Group entries from one directory to a new directory
     *
     * @param oldDirectoryId
     * @param newDirectoryId The New Directory ID to the insert Group will be updated with
     * @param transactionConn
     * @return A List of Group IDs copied, wrapped in an UnifiedExternalReturnObject
     */
    public UnifiedExternalReturnObject<List<Integer>> copyCommonGroupsToNewDirectory(Integer oldDirectoryId, Integer newDirectoryId, Connection transactionConn)
    {
        // Copies every common row of the old directory under the new directory ID. Names,
        // descriptions, users, both timestamps, locker, Ian and warning are kept. Group_vdev_range
        // is not in the column list, so it is not copied. The statement runs on the caller's
        // connection.
        UnifiedExternalReturnObject<List<Integer>> retObject = new UnifiedExternalReturnObject<>();

        String updateSQL = "INSERT INTO VM_DASD_Group_Common_Table (Group_Name, Group_Description, Group_Inconsist, Group_Created_User, Group_Created_TimeStamp, Group_Update_User, Group_Update_TimeStamp, Group_Locker, Group_Ian, Group_Directory_ID, Group_Warning_Field) "
                + "SELECT Group_Name, Group_Description, Group_Inconsist, Group_Created_User, Group_Created_TimeStamp, Group_Update_User, Group_Update_TimeStamp, Group_Locker, Group_Ian, "
                + "? AS Group_Directory_ID, "
                + "Group_Warning_Field "
                + "FROM VM_DASD_Group_Common_Table WHERE Group_Directory_ID = ?";

        List<Object> parmList = new ArrayList<>();
        parmList.add(newDirectoryId);
        parmList.add(oldDirectoryId);

        List<Integer> res = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(updateSQL, parmList, false, transactionConn);
        retObject.setReturnData(res);

        if ((res != null) && (res.size() > 0))
        {
            // A single generated key of 0 is taken to mean nothing was copied and gives WARNING. A
            // null or empty list gives ERROR.
            if ((res.size() == 1) && (res.get(0) == 0))
            {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
            } //End if(First Result IS Zero)
            else
            {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            } //End if(OK Result)
        } //End if(Result Is OK)
        else
        {
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
        } //End else(Result Is NOT OK)

        return (retObject);
    } //End copyCommonGroupsToNewDirectory

    /**
     * This method will return a list of HashMaps of all DASD Group properties for a specific system name.  
     * @param sysName
     * @param objectNames
     * @return A List of HashMaps containing relevant information
    **/
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificPropertiesForDasdGroups(String sysName, List<String> objectNames)
    {
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();

        ResultSet result = null;

        try
        {
            List<Object> parmList = new ArrayList<Object>();

            // With no names, no query runs and an OK empty list is returned.
            StringBuffer selectSQL = new StringBuffer("SELECT t1.Group_ID,t1.Group_Full_Name,t1.Group_Sysname,t1.Group_Eligability FROM VM_DASD_Group_Specific_Table as t1, VM_DASD_Group_Common_Table as t2  WHERE t1.Group_ID = t2.Group_ID && t1.Group_Sysname =? && t2.Group_Name IN (");
            //With no names, no query is run and an empty List is returned
            if (objectNames != null && !objectNames.isEmpty())
            {
                // Add the system name to the query parameter list, then build out the list of WHERE clause elements
                parmList.add(sysName);
                // sysName is added before the names to match the placeholder before IN. Two names
                // give "IN (?, ?)" and the parameters [sysName, name1, name2].
                Iterator<String> groupIDIt = objectNames.iterator();
                while (groupIDIt.hasNext())
                {
                    String groupID = groupIDIt.next();

                    selectSQL.append("?");
                    if (groupIDIt.hasNext())
                    {
                        selectSQL.append(", ");
                    } //End if(more to come)

                    parmList.add(groupID);
                } //End while(more in list)
                selectSQL.append(")");

                result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
            } //End if(Have Names)

            List<HashMap<String, Object>> groupList = new ArrayList<HashMap<String, Object>>();

            if (result != null)
            {
                while (result.next())
                {
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();

                    //Initialize a HashMap to the size of the result set +1 with a load factor of 1
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1.0f);

                    int i = 0;

                    map.put("Group_DBID", result.getInt(++i));
                    map.put("Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Eligability", result.getBoolean(++i));

                    groupList.add(map);
                } //End while(Have a ResultSet)
            } //End if(Result Is NULL)

            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(groupList);
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        //Cleanup the ResultSet and release the thread
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getAllSpecificPropertiesForDasdGroups

    /**
     * This method will return the common properties data for a list of DASD Group names in the given
     * directory, keyed by DASD Group DB ID.
     * @param dirID
     * @param objectNames
     * @return A HashMap of HashMaps containing common DASD Group data
     */
    public UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> getAllCommonPropertiesForDASDGroupForList(int dirID, List<String> objectNames)
    {
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();

        ResultSet result = null;

        try
        {
            List<Object> parmList = new ArrayList<Object>();

            // With no names, no query runs and an OK empty map is returned.
            StringBuffer selectSQL = new StringBuffer("SELECT Group_ID,"
                               + "Group_Name,"
                               + "Group_Description,"
                               + "Group_Inconsist,"
                               + "Group_Created_User,"
                               + "CAST(DATE_FORMAT(Group_Created_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)),"
                               + "Group_Update_User,"
                               + "CAST(DATE_FORMAT(Group_Update_TimeStamp,'%Y-%m-%d %k:%i') AS CHAR(16)), "
                               + "Group_Locker,"
                               + "Group_Ian,"
                               + "Group_Directory_ID,"
                               + "Group_Warning_Field,"
                               + "Group_vdev_range "
                               + " FROM VM_DASD_Group_Common_Table WHERE Group_Directory_ID=? && Group_Name IN (");
            //With no names, no query is run and an empty HashMap is returned
            if (objectNames != null && !objectNames.isEmpty())
            {
                // The directory is added before the names to match the placeholder before IN.
                parmList.add(dirID);
                Iterator<String> groupIDIt = objectNames.iterator();
                while (groupIDIt.hasNext())
                {
                    String groupID = groupIDIt.next();

                    selectSQL.append("?");
                    if (groupIDIt.hasNext())
                    {
                        selectSQL.append(", ");
                    } //End if(more to come)

                    parmList.add(groupID);
                } //End while(more in list)
                selectSQL.append(")");

                result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
            } //End if(Have Names)

            HashMap<String, HashMap<String, Object>> groupMap = new HashMap<String, HashMap<String, Object>>();

            if (result != null)
            {
                while (result.next())
                {
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();

                    //Initialize a HashMap to the size of the result set +1 with a load factor of 1
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1.0f);

                    int i = 0;

                    map.put("Group_DBID", result.getInt(++i));
                    map.put("Group_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Description", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Inconsist", result.getBoolean(++i));
                    map.put("Group_Created_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Created_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
                    map.put("Group_Directory", result.getInt(++i));
                    map.put("Group_Warning_Field", result.getInt(++i));
                    map.put("vdev_range", connectionToSQL.getStringIntern(result.getString(++i)));

                    // Keyed by the decimal string of Group_DBID, the same as
                    // getAllCommonPropertiesForDASDGroups.
                    groupMap.put(map.get("Group_DBID").toString(), map);
                } //End while(Have a ResultSet)
            } //End if(Result Is NULL)

            retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            retObject.setReturnData(groupMap);
        } //End try
        catch (Exception e)
        {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        } //End catch

        //Cleanup the ResultSet and release the thread
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return (retObject);
    } //End getAllCommonPropertiesForDASDGroupForList
} //End CLASS
