package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Gives access to guest (VM user) records in the SQL database.
 */
@Copyright("Licensed Materials - Property of Example Vendor 0000-XX0 (c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public final class ConnectionToSQLGuests {
    /**
     * The field is volatile so that double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    private static volatile ConnectionToSQLGuests me = null;
    /**
     * RS values name the operation kind and RC values the severity. Both OK values are 0.
     */
    protected static final int GENERAL_RS_SELECT = 0;
    protected static final int GENERAL_RS_INSERT = 4;
    protected static final int GENERAL_RS_UPDATE = 8;
    protected static final int GENERAL_RS_DELETE = 12;
    protected static final int GENERAL_RS_OK = 0;
    protected static final int GENERAL_RC_OK = 0;
    protected static final int GENERAL_RC_WARNING = 4;
    protected static final int GENERAL_RC_ERROR = 8;

    private ConnectionToSQLGuests() {
        initilazeGuestFiledToDB();
        connectionToSQL.getInstance();
    }

    /**
     * @return the single instance of this class
     */
    public static ConnectionToSQLGuests getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (me == null) {
            synchronized (ConnectionToSQLGuests.class) {
                if (me == null) {
                    me = new ConnectionToSQLGuests();
                }
            }
        }
        return me;
    }

    /**
     * This maps external field names to columns, where t1 is VM_User_Common_Table and t2 is
     * VM_User_Specific_Table. Keys must keep their current spelling because getAllUsers returns
     * maps under the same names.
     */
    private HashMap<String, String> guestFieldToDB = new HashMap<>();

    private void initilazeGuestFiledToDB() {
        // Clearing first makes a repeated initialization rebuild the map rather than add to it.
        guestFieldToDB.clear();

        guestFieldToDB.put("VM_User_DB_ID", "t1.VM_User_ID");
        guestFieldToDB.put("VM_User_ID", "t2.VM_User_Full_Name");
        guestFieldToDB.put("VM_User_Name", "t1.VM_User_Name");
        guestFieldToDB.put("VM_User_System_Name", "t2.VM_User_System_Name");
        guestFieldToDB.put("VM_User_Status", "t2.VM_User_Status");
        guestFieldToDB.put("VM_User_Inconsistancy", "t1.VM_User_Inconsistancy");

        guestFieldToDB.put("VM_User_Group_ID", "t2.VM_User_Group_ID");
        guestFieldToDB.put("VM_User_Group_Name", "t2.VM_User_Group_Name");
        guestFieldToDB.put("VM_User_Project", "t1.VM_User_Project");
        guestFieldToDB.put("VM_User_Functionality", "t1.VM_User_Functionality");
        guestFieldToDB.put("VM_User_Description", "t1.VM_User_Description");
        guestFieldToDB.put("VM_User_Memory_Initial", "t2.VM_User_Memory_Initial");
        guestFieldToDB.put("VM_User_Memory_Max", "t2.VM_User_Memory_Max");
        guestFieldToDB.put("VM_User_Memory_Standby", "t2.VM_User_Memory_Standby");
        guestFieldToDB.put("VM_User_Memory_Reserved", "t2.VM_User_Memory_Reserved");
        guestFieldToDB.put("VM_User_Num_CPU", "t2.VM_User_Num_CPU");
        guestFieldToDB.put("VM_User_CPU_Type", "t2.VM_User_CPU_Type");
        guestFieldToDB.put("VM_User_Max_CPUs", "t2.VM_User_Max_CPUs");
        guestFieldToDB.put("VM_User_Diskspace", "t2.VM_User_Disk_Space");
        guestFieldToDB.put("VM_User_Authrization_Class", "t2.VM_User_Authorization_Class");
        guestFieldToDB.put("VM_User_Prototype_Id", "t1.VM_User_Prototype_ID");
        guestFieldToDB.put("VM_User_Acct", "t2.VM_User_Acct");
        guestFieldToDB.put("VM_User_Distribution_ID", "t1.VM_User_Distribution_ID");
        guestFieldToDB.put("VM_User_HasZIPL", "t1.VM_User_HasZIPL");
        guestFieldToDB.put("VM_User_HasHCP", "t1.VM_User_HasHCP");
        guestFieldToDB.put("VM_User_IsInitedForWAVE", "t1.VM_User_IsInitedForWAVE");
        guestFieldToDB.put("VM_User_Root_Pass", "t1.VM_User_Root_Pass");
        guestFieldToDB.put("VM_User_VM_Pass", "t1.VM_User_VM_Pass");
        guestFieldToDB.put("VM_User_IsConnectable", "t2.VM_User_IsConnectable");
        guestFieldToDB.put("VM_User_IsRouter", "t2.VM_User_isRouter");
        guestFieldToDB.put("VM_User_Router_File_Machine_Name",
                "t2.VM_User_Router_File_Machine_Name");
        guestFieldToDB.put("VM_User_Router_File_Minidisk_Address",
                "t2.VM_User_Router_File_Minidisk_Address");
        guestFieldToDB.put("VM_User_Router_File_Name", "t2.VM_User_Router_File_Name");
        guestFieldToDB.put("VM_User_Create_User", "t1.VM_User_Create_User");
        guestFieldToDB.put("VM_User_Create_TimeStamp", "t1.VM_User_Create_Timestamp");
        guestFieldToDB.put("VM_User_Update_User", "t1.VM_User_Update_User");
        guestFieldToDB.put("VM_User_Update_TimeStamp", "t1.VM_User_Update_Timestamp");
        guestFieldToDB.put("VM_User_Hostname", "t1.VM_User_Hostname");
        guestFieldToDB.put("VM_User_Locker", "t1.VM_User_Locker");
        guestFieldToDB.put("VM_User_Ian", "t1.VM_User_Ian");
        guestFieldToDB.put("VM_User_Original_VM_User_ID", "t1.VM_User_Original_VM_User_ID");
        guestFieldToDB.put("VM_User_Inital_Connected", "t2.VM_User_Initial_Connected");
        guestFieldToDB.put("VM_User_Directory_Entry", "t1.VM_User_Directory_Entry");
        guestFieldToDB.put("VM_User_Profile_ID", "t2.VM_User_Profile_ID");
        guestFieldToDB.put("VM_User_Default_VM_System", "t1.VM_User_Default_VM_System");
        guestFieldToDB.put("VM_User_Custom_Attributes", "t1.VM_User_Custom_Attributes");

        guestFieldToDB.put("VM_User_Eligability", "t2.VM_User_Eligability");
        guestFieldToDB.put("VM_User_Directory_ID", "t1.VM_User_Directory_ID");
        guestFieldToDB.put("Guest_Installation_Status", "t1.Guest_Installation_Status");
        guestFieldToDB.put("Guest_AGC_Status", "t1.VM_User_AGC_Status");
    }

    /**
     * Get list of users of a system, including all user data, limited to the
     * projects the given user may see.
     * 
     * @param systemName
     * @param user
     * @return a list of maps from field name to value, or null on failure
     */
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllUsers(
            String systemName, WaveUser user) {
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();
        List<Object> parmList = new ArrayList<>();
        ResultSet result = null;
        try {
            List<HashMap<String, Object>> userList = new ArrayList<>();
            // The clause uses && and || as logical AND and OR, which the database dialect must
            // accept. The opening parenthesis is closed in the role-dependent branch below.
            StringBuffer whereClause = new StringBuffer(
                    "t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_System_Name = ? && (");
            List<String> effectivePermissionList = user.getEffectiveScopeObjectNamesForType(
                    systemName, "Project");
            // With no visible projects the query is skipped and an empty list is returned with an
            // OK code. Building the clause anyway would leave an empty "( )" group.
            if (effectivePermissionList.size() == 0) {
                retObject.setReturnData(userList);
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RC_OK);
                return retObject;
            }
            Iterator<String> projNameI = effectivePermissionList.iterator();
            boolean isFirst = true;
            while (projNameI.hasNext()) {
                String projectName = projNameI.next();
                if (!isFirst) {
                    whereClause.append(" || ");
                }
                whereClause.append(" t1.VM_User_Project LIKE ?");
                // A '*' in a scope name becomes the SQL LIKE wildcard, so "DEV*" matches every
                // project starting with "DEV".
                parmList.add(projectName.replace('*', '%'));
                isFirst = false;
            }

            // The placement of the closing parenthesis differs by role. For a non-admin with two
            // projects the clause ends "( t1.VM_User_Project LIKE ? || t1.VM_User_Project LIKE ?)
            // && t1.VM_User_Project IS NOT NULL". A site-level admin gets "IS NULL" inside the OR
            // group, so users with no project are also returned.
            if (!user.isSiteLevelAdmin()) {
                whereClause.append(")");
                whereClause.append(" && " + "t1.VM_User_Project IS NOT NULL");
            } else {
                whereClause.append(" || " + "t1.VM_User_Project IS NULL");
                whereClause.append(")");
            }

            // The system name is inserted at index 0 because its placeholder comes first in the
            // WHERE clause, ahead of the project LIKE placeholders that were added to the list
            // before it. For two projects the parameter order becomes [systemName, p1, p2].
            parmList.add(0, systemName);

            String selectSQL = "SELECT "
                    + "t1.VM_User_ID,t1.VM_User_Name,t1.VM_User_Project,t1.VM_User_Functionality,"
                    + "t1.VM_User_Description,t1.VM_User_Prototype_ID," // 6
                    + "t1.VM_User_Distribution_ID,t1.VM_User_IsInitedForWAVE,"
                    + "t1.VM_User_HasZIPL,t1.VM_User_HasHCP," // 10
                    + "t1.VM_User_VM_Pass," // 11
                    + "t1.VM_User_Hostname,t1.VM_User_Locker," + "t1.VM_User_Ian,"
                    + "t1.VM_User_Original_VM_User_ID," + "t1.VM_User_Directory_Entry,"
                    + "t1.VM_User_Default_VM_System,t1.VM_User_Custom_Attributes,"
                    + "t1.VM_User_Create_User,t1.VM_User_Create_Timestamp,"
                    + "t1.VM_User_Update_User,t1.VM_User_Update_Timestamp,"
                    + "t1.VM_User_Inconsistancy,t1.VM_User_Directory_ID,"
                    + "t2.VM_User_Full_Name,t2.VM_User_Status," + "t2.VM_User_Group_ID,"
                    + "t2.VM_User_Group_Name,t2.VM_User_System_Name,"
                    + "t2.VM_User_Profile_ID,t2.VM_User_Eligability,"
                    + "t2.VM_User_Memory_Initial,t2.VM_User_Memory_Max,"
                    + "t2.VM_User_Memory_Standby,t2.VM_User_Memory_Reserved,"
                    + "t2.VM_User_Num_CPU,t2.VM_User_CPU_Type,t2.VM_User_Max_CPUs,"
                    + "t2.VM_User_Disk_Space,"
                    + "t2.VM_User_Authorization_Class,t2.VM_User_IsConnectable,"
                    + "t2.VM_User_Initial_Connected,t2.VM_User_isRouter,"
                    + "t2.VM_User_Router_File_Machine_Name,t2.VM_User_Router_File_Minidisk_Address,"
                    + "t2.VM_User_Router_File_Name,t2.VM_User_Acct,t2.VM_User_CP_Status "
                    + "FROM VM_User_Common_Table as t1,VM_User_Specific_Table as t2" + " WHERE "
                    + whereClause;

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
                    selectSQL, parmList);
            if (result != null) {
                while (result.next()) {
                    // Only the column count is taken from the metadata, and it is used solely to
                    // size the map.
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    // The map holds one entry per selected column plus VM_User_Root_Pass, which is
                    // not read from the result set. With 48 columns that makes 49 entries. A load
                    // factor of 1 rounds capacity up to 64, so the map never resizes.
                    HashMap<String, Object> userMap = new HashMap<>(columnsNumber + 1, (float) 1);
                    int i = 0;
                    // Columns are read in the order of the SELECT list
                    i++;
                    userMap.put("VM_User_DB_ID", result.getInt(i));
                    i++;
                    userMap.put("VM_User_Name", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Project", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Functionality", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Description", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Prototype_Id", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Distribution_ID", result.getInt(i));
                    i++;
                    userMap.put("VM_User_IsInitedForWAVE", result.getInt(i));
                    i++;
                    userMap.put("VM_User_HasZIPL", result.getBoolean(i));
                    i++;
                    userMap.put("VM_User_HasHCP", result.getBoolean(i));
                    // VM_User_Root_Pass is not in the SELECT list and is always returned as an
                    // empty string. The column index is deliberately not advanced here.
                    userMap.put("VM_User_Root_Pass", "");
                    i++;
                    userMap.put("VM_User_VM_Pass", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Hostname", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Locker", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Ian", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Original_VM_User_ID",
                            connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Directory_Entry", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Default_VM_System", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    String customAttributeXMLstr = connectionToSQL.getStringIntern(result.getString(i));
                    HashMap<String, String> customAttributeValues = new HashMap<>();
                    // An empty attribute string yields an empty map instead of being parsed as
                    // XML.
                    if (customAttributeXMLstr.length() > 0) {
                        WAVExml xml = new WAVExml();
                        xml.waveXMLread(customAttributeXMLstr);
                        WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
                        customAttributeValues.putAll(encoder.decodeXML(xml));
                    }
                    userMap.put("VM_User_Custom_Attributes", customAttributeValues);
                    i++;
                    userMap.put("VM_User_Create_User", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Update_User", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Inconsistancy", result.getInt(i));
                    i++;
                    userMap.put("VM_User_Directory_ID", result.getInt(i));
                    i++;
                    // The VM_User_ID key carries t2.VM_User_Full_Name, while VM_User_DB_ID above
                    // carries t1.VM_User_ID. This matches the mapping in guestFieldToDB.
                    userMap.put("VM_User_ID", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Status", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Group_ID", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Group_Name", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_System_Name", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Profile_ID", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Eligability", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Memory_Initial", result.getInt(i));
                    i++;
                    userMap.put("VM_User_Memory_Max", result.getInt(i));
                    i++;
                    userMap.put("VM_User_Memory_Standby", result.getInt(i));
                    i++;
                    userMap.put("VM_User_Memory_Reserved", result.getInt(i));
                    i++;
                    userMap.put("VM_User_Num_CPU", result.getInt(i));
                    i++;
                    userMap.put("VM_User_CPU_Type", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Max_CPUs", result.getInt(i));
                    i++;
                    userMap.put("VM_User_Diskspace", result.getLong(i));
                    i++;
                    userMap.put("VM_User_Authrization_Class", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    // JDBC getBoolean returns false for SQL NULL, so a NULL flag reads as false
                    // here and in the other boolean columns.
                    userMap.put("VM_User_IsConnectable", result.getBoolean(i));
                    i++;
                    // This key is spelled VM_User_Inital_Connected, matching guestFieldToDB, while
                    // the column is VM_User_Initial_Connected.
                    userMap.put("VM_User_Inital_Connected", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_IsRouter", result.getBoolean(i));

                    i++;
                    userMap.put("VM_User_Router_File_Machine_Name",
                            connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Router_File_Minidisk_Address",
                            connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_Router_File_Name", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    // JDBC getInt returns 0 for SQL NULL, so both a NULL and a stored 0 account
                    // come back as null.
                    Integer account = result.getInt(i);
                    if (account == 0)
                        account = null;
                    userMap.put("VM_User_Acct", account);
                    i++;
                    userMap.put("VM_User_CP_Status", result.getString(i));

                    userList.add(userMap);
                }
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RC_OK);
                retObject.setReturnData(userList);
            } else {
                // A null result set from the query is reported as a warning with null data, not as
                // an empty list.
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            // Any exception while building the clause or reading rows discards the partly filled
            // list and returns null data.
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        // This runs after both the normal path and the catch block.
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * Check if user already exists.
     * 
     * @param sysName
     * @param userName
     * @return true if user exists, also true when the check failed
     */
    public UnifiedExternalReturnObject<Boolean> checkIfUserExists(String sysName, String userName) {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
        ResultSet result = null;
        try {
            List<Object> parmList = new ArrayList<>();
            String selectSQL = "SELECT VM_User_Full_Name FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ? ";
            // The lookup key is the full name "system.user". For example, "SYS1" and "USER1" are
            // looked up as "SYS1.USER1".
            parmList.add(sysName + "." + userName);
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
                    selectSQL, parmList);
            if (result != null) {
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RC_OK);
                if (result.next()) {
                    retObject.setReturnData(true);
                } else {
                    retObject.setReturnData(false);
                }
            } else {
                // When the query fails, or throws below, the data is still true. A caller that
                // reads only the data treats the user as existing.
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(true);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(true);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * Delete a z/VM user by directory ID and name.
     * 
     * @param name
     * @param directoryID
     * @return true if a row was deleted
     */
    public UnifiedExternalReturnObject<Boolean> deleteZVMuser(String name, Integer directoryID) {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
        try {
            // Only VM_User_Common_Table is touched here.
            String deleteSQL = "DELETE FROM VM_User_Common_Table "
                    + " WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";

            List<Object> parmList = new ArrayList<>();
            parmList.add(directoryID);
            parmList.add(name);
            int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,
                    parmList);
            // A row is deleted only when both the directory ID and the name match. Zero matching
            // rows gives a warning code and false.
            if (deleteResult > 0) {
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RC_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            // An exception is reported with an error code and false, the same data value as
            // "nothing deleted".
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
            retObject.setReturnData(false);
        }
        return retObject;
    }
}
