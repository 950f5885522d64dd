/*
 * Reads and writes guest records that are split across two tables. VM_User_Common_Table holds a
 * guest's shared data per directory, found by directory ID and name; VM_User_Specific_Table holds
 * one row per system, found by a full name of the form system.guest and linked back through
 * VM_User_ID. A lazily built single instance owns guestFieldToDB, which turns the field names used
 * in returned maps into t1./t2. columns for the generic update and AGC insert builders. Each
 * public method builds a parameterized statement, runs it through connectionToSQL and wraps the
 * outcome in a UnifiedExternalReturnObject whose first code is 0 for success, 4 for a warning such
 * as no matching row or a null result set, and 8 for an error. Most methods catch every exception
 * instead of throwing, and query methods generally hand their ResultSet to
 * closeResultSetStatementAndConnection once reading ends.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Gives access to guest (VM user) records in the SQL database.
 */
@Copyright("Licensed Materials - Property of Example Vendor 0000-XX0 (c) Copyright Example Vendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public final class ConnectionToSQLGuests {
    /**
     * Lazily created single instance. It is volatile so that the unlocked first read in
     * getInstance sees a fully built object once another thread has published it, and never a
     * half-filled field map.
     */
    private static volatile ConnectionToSQLGuests me = null;
    /**
     * Operation codes passed as the second value of a return code pair: select 0, insert 4, update
     * 8, delete 12. GENERAL_RS_SELECT and GENERAL_RS_OK are both 0, so a failed read reported as
     * (8, GENERAL_RS_SELECT) carries the pair (8, 0).
     */
    protected static final int GENERAL_RS_SELECT = 0;
    protected static final int GENERAL_RS_INSERT = 4;
    protected static final int GENERAL_RS_UPDATE = 8;
    protected static final int GENERAL_RS_DELETE = 12;
    /**
     * Severity codes passed as the first value of the pair: 0 success, 4 warning, 8 error. Because
     * GENERAL_RS_OK and GENERAL_RC_OK are both 0, setReturnCode(GENERAL_RS_OK, GENERAL_RC_OK) and
     * setReturnCode(GENERAL_RC_OK, 0) give the same pair (0, 0).
     */
    protected static final int GENERAL_RS_OK = 0;
    protected static final int GENERAL_RC_OK = 0;
    protected static final int GENERAL_RC_WARNING = 4;
    protected static final int GENERAL_RC_ERROR = 8;

    /**
     * Private, so getInstance is the only way to get an object. The field map must be filled here,
     * before any caller can reach updateChangesForGuest, addGuestCommonAGC or addGuestSpecificAGC,
     * which all look keys up in it and silently skip any key that is missing.
     */
    private ConnectionToSQLGuests() {
        initilazeGuestFiledToDB();
        // Called only for its effect; the returned instance is not kept, and every method below
        // calls connectionToSQL.getInstance() again itself.
        connectionToSQL.getInstance();
    }

    /**
     * @return the single instance of this class
     */
    public static ConnectionToSQLGuests getInstance() {
        // The first check runs without the lock so that, once the instance exists, later calls
        // return it without taking the class lock at all.
        if (me == null) {
            synchronized (ConnectionToSQLGuests.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance; the thread that enters second finds me already set and
                // keeps it.
                if (me == null) {
                    me = new ConnectionToSQLGuests();
                }
            }
        }
        // Every caller gets the same object, so the field map is shared state; it is written only
        // while the constructor runs and only read afterwards.
        return me;
    }

    /**
     * This maps external field names to columns, where t1 is VM_User_Common_Table and t2 is
     * VM_User_Specific_Table. Keys must keep their current spelling because getAllUsers returns
     * maps under the same names.
     * Maps caller attribute names to column names for updateChangesForGuest. Attributes with no
     * entry here are silently left out of the UPDATE.
     * Maps caller field names to alias-qualified column names. addGuestCommonAGC uses only values
     * that start with "t1."; keys with no entry are skipped.
     * Maps caller field names to column names. addGuestSpecificAGC uses only values with the "t2."
     * prefix; keys with no entry are skipped without error.
     */
    private HashMap<String, String> guestFieldToDB = new HashMap<>();

    /**
     * Clearing first makes a repeated call rebuild the same mapping instead of keeping stale
     * entries. Each value carries its table alias, t1 for the common table and t2 for the specific
     * table. updateChangesForGuest keeps the alias because its UPDATE joins both tables under
     * those aliases, while the two AGC insert builders use the prefix to choose entries and then
     * strip its three characters.
     */
    private void initilazeGuestFiledToDB() {
        guestFieldToDB.clear();

        // VM_User_DB_ID is the external name of the numeric common-table key, while the external
        // key VM_User_ID on the next entry names the specific table's full-name column
        // (system.guest). Callers must not confuse the two: a map key VM_User_ID always carries a
        // full name.
        guestFieldToDB.put("VM_User_DB_ID", "t1.VM_User_ID");
        guestFieldToDB.put("VM_User_ID", "t2.VM_User_Full_Name");
        guestFieldToDB.put("VM_User_Name", "t1.VM_User_Name");
        // System name, status, group and profile live per system in t2, so changing them through
        // updateChangesForGuest affects only the one specific row that the full name selects.
        guestFieldToDB.put("VM_User_System_Name", "t2.VM_User_System_Name");
        guestFieldToDB.put("VM_User_Status", "t2.VM_User_Status");
        guestFieldToDB.put("VM_User_Inconsistancy", "t1.VM_User_Inconsistancy");

        guestFieldToDB.put("VM_User_Group_ID", "t2.VM_User_Group_ID");
        guestFieldToDB.put("VM_User_Group_Name", "t2.VM_User_Group_Name");
        // Project, functionality and description live in t1, the row shared by all systems of the
        // guest in its directory; an update through any one system's full name therefore changes
        // them for every system.
        guestFieldToDB.put("VM_User_Project", "t1.VM_User_Project");
        guestFieldToDB.put("VM_User_Functionality", "t1.VM_User_Functionality");
        guestFieldToDB.put("VM_User_Description", "t1.VM_User_Description");
        // Memory, CPU and disk values are per-system t2 columns. Their external keys match the
        // keys put into maps by the specific-property readers, so a map read from one method can
        // be fed back into updateChangesForGuest.
        guestFieldToDB.put("VM_User_Memory_Initial", "t2.VM_User_Memory_Initial");
        guestFieldToDB.put("VM_User_Memory_Max", "t2.VM_User_Memory_Max");
        guestFieldToDB.put("VM_User_Memory_Standby", "t2.VM_User_Memory_Standby");
        guestFieldToDB.put("VM_User_Memory_Reserved", "t2.VM_User_Memory_Reserved");
        guestFieldToDB.put("VM_User_Num_CPU", "t2.VM_User_Num_CPU");
        guestFieldToDB.put("VM_User_CPU_Type", "t2.VM_User_CPU_Type");
        guestFieldToDB.put("VM_User_Max_CPUs", "t2.VM_User_Max_CPUs");
        // Several keys are spelled differently from their columns: Diskspace for Disk_Space,
        // Authrization for Authorization, Inital for Initial, IsRouter for isRouter. The key
        // spelling must stay equal to the keys the reader methods put into their maps; changing
        // one side alone would make updates silently drop the field.
        guestFieldToDB.put("VM_User_Diskspace", "t2.VM_User_Disk_Space");
        guestFieldToDB.put("VM_User_Authrization_Class", "t2.VM_User_Authorization_Class");
        guestFieldToDB.put("VM_User_Prototype_Id", "t1.VM_User_Prototype_ID");
        guestFieldToDB.put("VM_User_Acct", "t2.VM_User_Acct");
        guestFieldToDB.put("VM_User_Distribution_ID", "t1.VM_User_Distribution_ID");
        guestFieldToDB.put("VM_User_HasZIPL", "t1.VM_User_HasZIPL");
        guestFieldToDB.put("VM_User_HasHCP", "t1.VM_User_HasHCP");
        guestFieldToDB.put("VM_User_IsInitedForWAVE", "t1.VM_User_IsInitedForWAVE");
        // Password keys are mapped to common columns; updateChangesForGuest and addGuestCommonAGC
        // encrypt any column whose name contains VM_User_VM_Pass before binding it.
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
        // Timestamp keys map to columns that the builders handle specially: a value equal to the
        // string "NOW()" is written as the SQL function itself, not bound as a parameter.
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
        // Custom attributes are held as a HashMap by callers; the builders serialize such a map to
        // XML before writing, and the readers decode the XML back into a map.
        guestFieldToDB.put("VM_User_Custom_Attributes", "t1.VM_User_Custom_Attributes");

        guestFieldToDB.put("VM_User_Eligability", "t2.VM_User_Eligability");
        guestFieldToDB.put("VM_User_Directory_ID", "t1.VM_User_Directory_ID");
        // The last two keys carry no VM_User_ prefix; Guest_AGC_Status points at the column
        // VM_User_AGC_Status, and the same key is used by the common-property readers.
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
        // Outcomes: the list with (0, 0) on success, null with (4, 0) when the query returns no
        // result set, and null with (8, 0) on any exception, including one raised by the user
        // object or while decoding custom-attribute XML.
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();
        // Parameters are bound strictly by position, so this list must end up in the same order as
        // the question marks of the finished SQL.
        List<Object> parmList = new ArrayList<>();
        ResultSet result = null;
        try {
            List<HashMap<String, Object>> userList = new ArrayList<>();
            // The WHERE clause is built in pieces: join and system filter first, then an opened
            // parenthesis that the project LIKE terms fill and the admin branch below closes.
            StringBuffer whereClause = new StringBuffer(
                    "t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_System_Name = ? && (");
            // Project scope patterns the user holds on this system; each becomes one LIKE term
            // with one bound parameter.
            List<String> effectivePermissionList = user.getEffectiveScopeObjectNamesForType(
                    systemName, "Project");
            // With no projects in scope nothing can match, so an empty list is returned as success
            // without querying; without this exit the clause would end with an empty parenthesis.
            if (effectivePermissionList.size() == 0) {
                retObject.setReturnData(userList);
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RC_OK);
                return retObject;
            }
            Iterator<String> projNameI = effectivePermissionList.iterator();
            boolean isFirst = true;
            // The isFirst flag puts " || " only between terms, e.g. three patterns give "LIKE ? ||
            // LIKE ? || LIKE ?".
            while (projNameI.hasNext()) {
                String projectName = projNameI.next();
                if (!isFirst) {
                    whereClause.append(" || ");
                }
                whereClause.append(" t1.VM_User_Project LIKE ?");
                // A '*' in a scope pattern becomes SQL's '%' wildcard, e.g. "DEV*" matches
                // projects DEV1 and DEVTEST; other LIKE metacharacters such as '_' pass through
                // unchanged and keep their SQL meaning.
                parmList.add(projectName.replace('*', '%'));
                isFirst = false;
            }

            // Non-admins see only guests whose project matches a pattern and is not NULL;
            // site-level admins also see guests with no project. With patterns A and B*, a
            // non-admin gets "( LIKE ? || LIKE ?) && t1.VM_User_Project IS NOT NULL", an admin
            // gets "( LIKE ? || LIKE ? || t1.VM_User_Project IS NULL)".
            if (!user.isSiteLevelAdmin()) {
                whereClause.append(")");
                whereClause.append(" && " + "t1.VM_User_Project IS NOT NULL");
            } else {
                whereClause.append(" || " + "t1.VM_User_Project IS NULL");
                whereClause.append(")");
            }

            // The system name is inserted at index 0 after the patterns were appended, because its
            // placeholder comes first in the WHERE clause; e.g. patterns [A, B%] become
            // [systemName, A, B%].
            parmList.add(0, systemName);

            // The order of this SELECT list is the contract for the index-based reads below: the
            // loop reads column 1, 2, 3 and so on in exactly this order, so inserting or moving a
            // column requires shifting every following read.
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

            // NoCache query; a null return is treated as a failed query, not as an empty one.
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
                    selectSQL, parmList);
            if (result != null) {
                while (result.next()) {
                    // Metadata serves only to size the map: capacity column count plus one with
                    // load factor 1 lets every entry go in without rehashing.
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> userMap = new HashMap<>(columnsNumber + 1, (float) 1);
                    int i = 0;
                    // Columns are read in the order of the SELECT list
                    i++;
                    // Column 1 is the numeric common key, stored as an Integer under
                    // VM_User_DB_ID; the full name read later from t2 goes under VM_User_ID.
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
                    // getInt and getBoolean return 0 and false for SQL NULL, so numeric and flag
                    // fields in this map are never null.
                    userMap.put("VM_User_Distribution_ID", result.getInt(i));
                    i++;
                    userMap.put("VM_User_IsInitedForWAVE", result.getInt(i));
                    i++;
                    userMap.put("VM_User_HasZIPL", result.getBoolean(i));
                    i++;
                    userMap.put("VM_User_HasHCP", result.getBoolean(i));
                    // The root password is never read back: every map gets an empty string here
                    // and no column index is consumed, so the next increment lands on
                    // VM_User_VM_Pass.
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
                    // Custom attributes are stored as XML text and decoded into a string map; an
                    // empty stored string yields an empty map, so callers always find a map under
                    // VM_User_Custom_Attributes.
                    String customAttributeXMLstr = connectionToSQL.getStringIntern(result.getString(i));
                    HashMap<String, String> customAttributeValues = new HashMap<>();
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
                    // From here on the columns come from t2, the row for this system; VM_User_ID
                    // receives the full name, e.g. "SYS1.LNX01".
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
                    // Disk space is read with getLong, so the map holds a Long here, unlike the
                    // Integer memory and CPU values.
                    userMap.put("VM_User_Diskspace", result.getLong(i));
                    i++;
                    userMap.put("VM_User_Authrization_Class", connectionToSQL.getStringIntern(result.getString(i)));
                    i++;
                    userMap.put("VM_User_IsConnectable", result.getBoolean(i));
                    i++;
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
                    // An account of 0, which getInt also returns for SQL NULL, is reported as
                    // null, meaning the guest has no account.
                    Integer account = result.getInt(i);
                    if (account == 0)
                        account = null;
                    userMap.put("VM_User_Acct", account);
                    i++;
                    // CP status is the only string read without getStringIntern; it is the value
                    // updateCPStatusForUsers sets to 'dormant' or empty.
                    userMap.put("VM_User_CP_Status", result.getString(i));

                    userList.add(userMap);
                }
                // Success is set even when no row matched, so an empty list with (0, 0) means no
                // guests in scope rather than a failure.
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RC_OK);
                retObject.setReturnData(userList);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        // Reached after success, after a null result set and after an exception; only the
        // empty-scope exit returns earlier, and that path never opened a result set.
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
        // Failures report "exists": a null result set gives true with (4, 0) and an exception
        // gives true with (8, 0), so a caller that creates a guest only on false will not create
        // one when the lookup itself broke.
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
        ResultSet result = null;
        try {
            List<Object> parmList = new ArrayList<>();
            // Only the specific table is searched, by full name, so existence here means the guest
            // has a row on that particular system.
            String selectSQL = "SELECT VM_User_Full_Name FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ? ";
            // The full name is the system and guest joined by a dot, e.g. "SYS1" and "LNX01" give
            // "SYS1.LNX01"; a guest existing on another system does not count.
            parmList.add(sysName + "." + userName);
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
                    selectSQL, parmList);
            if (result != null) {
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RC_OK);
                // The presence of one row is enough; the selected value is never read.
                if (result.next()) {
                    retObject.setReturnData(true);
                } else {
                    retObject.setReturnData(false);
                }
            } else {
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
            // Only VM_User_Common_Table is named; this statement removes the common row picked by
            // directory ID and name and issues nothing against VM_User_Specific_Table.
            String deleteSQL = "DELETE FROM VM_User_Common_Table "
                    + " WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";

            List<Object> parmList = new ArrayList<>();
            parmList.add(directoryID);
            parmList.add(name);
            // Parameters follow the WHERE order: directory ID first, then the guest name.
            int deleteResult = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL,
                    parmList);
            // Zero affected rows, e.g. a name unknown in that directory, is a warning (4, 12) with
            // false rather than an error; an exception gives (8, 12) with false.
            if (deleteResult > 0) {
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RC_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
            retObject.setReturnData(false);
        }
        return retObject;
    }

    
    /**
     * Creates one guest: first a common row, then one specific row per entry of perSystemData, all
     * pointing at the generated common ID. Returns that ID with (0, 0), or -1 with a warning or
     * error pair; if the specific insert affects no rows, the common row is deleted again so no
     * common row is left without specific rows.
     */
    public UnifiedExternalReturnObject<Integer> addzVMUser(HashMap<String,Object> newUserCommonData, List<HashMap<String,Object>> perSystemData, String createWAVEuser){
        UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<>();
        try {
            // Prototype ID and original-user ID are forced to NULL and custom attributes to an
            // empty string whatever the map holds; both timestamps come from NOW(), and
            // createWAVEuser fills both the create-user and the update-user column.
            String insert1SQL = "INSERT INTO VM_User_Common_Table (VM_User_Name,VM_User_Project,VM_User_Functionality,VM_User_Description,VM_User_Prototype_ID,VM_User_Distribution_ID,VM_User_IsInitedForWAVE,VM_User_HasZIPL,VM_User_HasHCP,VM_User_Root_Pass,VM_User_VM_Pass,VM_User_Hostname,VM_User_Locker,VM_User_Ian,VM_User_Original_VM_User_ID,VM_User_Directory_Entry,VM_User_Default_VM_System,VM_User_Custom_Attributes,VM_User_Create_User,VM_User_Create_Timestamp,VM_User_Update_User,VM_User_Update_Timestamp,VM_User_Inconsistancy,VM_User_Directory_ID) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,NOW(),?,NOW(),?,?)";
            // Parameters must match the question marks one to one: 24 columns minus the two NOW()
            // values leaves 22 placeholders, and exactly 22 values are added in column order.
            List<Object> insert1ParmList=new ArrayList<>();
            insert1ParmList.add(newUserCommonData.get("VM_User_Name"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Project"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Functionality"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Description"));
            insert1ParmList.add(null);
            insert1ParmList.add(newUserCommonData.get("VM_User_Distribution_ID"));
            insert1ParmList.add(newUserCommonData.get("VM_User_IsInitedForWAVE"));
            insert1ParmList.add(newUserCommonData.get("VM_User_HasZIPL"));
            insert1ParmList.add(newUserCommonData.get("VM_User_HasHCP"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Root_Pass"));
            insert1ParmList.add(newUserCommonData.get("VM_User_VM_Pass"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Hostname"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Locker"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Ian"));
            insert1ParmList.add(null);
            insert1ParmList.add(newUserCommonData.get("VM_User_Directory_Entry"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Default_VM_System"));
            insert1ParmList.add("");
            insert1ParmList.add(createWAVEuser);
            insert1ParmList.add(createWAVEuser);
            insert1ParmList.add(newUserCommonData.get("VM_User_Inconsistancy"));
            insert1ParmList.add(newUserCommonData.get("VM_User_Directory_ID"));
            // The auto-increment variant returns the generated keys; the first key is the new
            // guest's common ID. An empty list means no common row was created and ends the method
            // with -1 and (4, 4).
            List<Integer> userInsertRes=
                    connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insert1SQL,insert1ParmList,false);       
            if(userInsertRes.size() > 0){
                // One multi-row INSERT is built with a 20-placeholder tuple per map; every tuple
                // but the last gets a trailing comma, e.g. three systems give (...),(...),(...).
                // perSystemData must not be empty, otherwise the statement ends at VALUES with no
                // tuple.
                String insert2SQL = "INSERT INTO VM_User_Specific_Table (VM_User_ID,VM_User_Full_Name,VM_User_Status,VM_User_Group_ID,VM_User_Group_Name,VM_User_System_Name,VM_User_Profile_ID,VM_User_Eligability,VM_User_Memory_Initial,VM_User_Memory_Max,VM_User_Num_CPU,VM_User_Disk_Space,VM_User_Authorization_Class,VM_User_IsConnectable,VM_User_Initial_Connected,VM_User_isRouter,VM_User_Router_File_Machine_Name,VM_User_Router_File_Minidisk_Address,VM_User_Router_File_Name,VM_User_Acct"
                        + ") VALUES ";      
                
                String chunkNoSep="(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                
                String chunkWithSep="(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?),";
                Iterator<HashMap<String,Object>> sysIt=perSystemData.iterator();
                List<Object> insert2ParmList=new ArrayList<>();
                while(sysIt.hasNext()){
                    HashMap<String,Object> guestSpecificProps=sysIt.next();
                    // Every tuple repeats the same generated common ID, linking all per-system
                    // rows to the one common row. Standby and reserved memory, CPU type and max
                    // CPUs are not part of this insert.
                    insert2ParmList.add(userInsertRes.get(0));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_ID"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Status"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Group_ID"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Group_Name"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_System_Name"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Profile_ID"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Eligability"));                    
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Memory_Initial"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Memory_Max"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Num_CPU"));
                    // Map keys use the external spellings (Diskspace, Authrization, Inital) while
                    // the column list uses the table spellings; the position in the list is what
                    // links each value to its column.
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Diskspace"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Authrization_Class"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_IsConnectable"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Inital_Connected"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_IsRouter"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Router_File_Machine_Name"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Router_File_Minidisk_Address"));                    
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Router_File_Name"));
                    insert2ParmList.add(guestSpecificProps.get("VM_User_Acct"));                    
                    // hasNext is asked after the current map was consumed, so it tells whether
                    // another tuple follows and thus whether this one needs a separator.
                    if(sysIt.hasNext()){
                        insert2SQL=insert2SQL+chunkWithSep;
                    }else{
                        insert2SQL=insert2SQL+chunkNoSep;
                    }
                }
                int attribInsertRes
                        =connectionToSQL.getInstance().executeGeneralUpdate(insert2SQL, insert2ParmList);
                // Any positive affected count is success; it is not compared with the number of
                // systems in perSystemData.
                if(attribInsertRes>0){
                    retObject.setReturnData(userInsertRes.get(0));
                    retObject.setReturnCode(GENERAL_RC_OK, 0);
                }else{
                    // Compensating delete of the common row just created, found by its generated
                    // ID; its own result is not checked, and the caller gets -1 with (4, 1).
                    List<Object> delParmList=new ArrayList<>();
                    delParmList.add(userInsertRes.get(0));
                    String delSQL = "DELETE FROM VM_User_Common_Table WHERE VM_User_ID = ?";
                    connectionToSQL.getInstance().executeGeneralUpdate(delSQL,delParmList);
                    retObject.setReturnData(-1);
                    retObject.setReturnCode(GENERAL_RC_WARNING, 1);
                }                
            }else{
                retObject.setReturnData(-1);
                retObject.setReturnCode(GENERAL_RC_WARNING, 4);
            }
        } catch (Exception e) {
            // On an exception nothing is undone, so a common row created before the failure stays
            // in the table; the caller gets -1 with (8, 4).
            WAVEDebug.debugMsg(e);
            retObject.setReturnData(-1);
            retObject.setReturnCode(GENERAL_RC_ERROR, 4);
        }
        return retObject;
    }
    
    /**
     * Adds specific rows for an existing common row: one 24-placeholder tuple per map, all bound
     * to guestDBID and to the same accountID, which replaces any VM_User_Acct held in the maps.
     * Unlike addzVMUser, this insert also writes standby and reserved memory, CPU type and max
     * CPUs.
     */
    public UnifiedExternalReturnObject<Boolean> addPerSystemDataForGuest(int guestDBID, List<HashMap<String,Object>> perSystemData, Integer accountID, String createWAVEuser){
        UnifiedExternalReturnObject<Boolean> retObject=new UnifiedExternalReturnObject<>();
        try {
            String insertSQL = "INSERT INTO VM_User_Specific_Table (VM_User_ID"
                    + ",VM_User_Full_Name"
                    + ",VM_User_Status"
                    + ",VM_User_Group_ID"
                    + ",VM_User_Group_Name"
                    + ",VM_User_System_Name"
                    + ",VM_User_Profile_ID"
                    + ",VM_User_Eligability"
                    + ",VM_User_Memory_Initial"
                    + ",VM_User_Memory_Max"
                    + ",VM_User_Memory_Standby"
                    + ",VM_User_Memory_Reserved"
                    + ",VM_User_Num_CPU"
                    + ",VM_User_CPU_Type"
                    + ",VM_User_Max_CPUs"
                    + ",VM_User_Disk_Space"
                    + ",VM_User_Authorization_Class"
                    + ",VM_User_IsConnectable"
                    + ",VM_User_Initial_Connected"
                    + ",VM_User_isRouter"
                    + ",VM_User_Router_File_Machine_Name"
                    + ",VM_User_Router_File_Minidisk_Address"
                    + ",VM_User_Router_File_Name"
                    + ",VM_User_Acct)"
                    + " VALUES ";      
                
            // 24 placeholders for the 24 columns listed above; each map contributes 24 values in
            // the same order.
            String chunkNoSep="(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                
            // Derived from chunkNoSep, so the two tuple forms cannot differ in placeholder count.
            String chunkWithSep=chunkNoSep+",";
            
            Iterator<HashMap<String,Object>> sysIt=perSystemData.iterator();
            List<Object> insert2ParmList=new ArrayList<>();
            while(sysIt.hasNext()){
                HashMap<String,Object> guestSpecificProps=sysIt.next();
                insert2ParmList.add(guestDBID);
                insert2ParmList.add(guestSpecificProps.get("VM_User_ID"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Status"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Group_ID"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Group_Name"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_System_Name"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Profile_ID"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Eligability"));                    
                insert2ParmList.add(guestSpecificProps.get("VM_User_Memory_Initial"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Memory_Max"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Memory_Standby"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Memory_Reserved"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Num_CPU"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_CPU_Type"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Max_CPUs"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Diskspace"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Authrization_Class"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_IsConnectable"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Inital_Connected"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_IsRouter"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Router_File_Machine_Name"));
                insert2ParmList.add(guestSpecificProps.get("VM_User_Router_File_Minidisk_Address"));                    
                insert2ParmList.add(guestSpecificProps.get("VM_User_Router_File_Name"));
                insert2ParmList.add(accountID);                    
                // The separator rule matches addzVMUser: a comma after every tuple except the
                // last. As there, perSystemData must not be empty.
                if(sysIt.hasNext()){
                    insertSQL=insertSQL+chunkWithSep;
                }else{
                    insertSQL=insertSQL+chunkNoSep;
                }
            }
            int attribInsertRes
                    =connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, insert2ParmList);
            // Nothing is undone when the insert fails: the caller gets false with (4, 1), and an
            // exception gives false with (8, 4).
            if(attribInsertRes>0){
                retObject.setReturnData(true);;
                retObject.setReturnCode(GENERAL_RC_OK, 0);
            }else{                        
                retObject.setReturnData(false);
                retObject.setReturnCode(GENERAL_RC_WARNING, 1);
            }                
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnData(false);;
            retObject.setReturnCode(GENERAL_RC_ERROR, 4);
        }
            return retObject;
    }
    
    /**
     * Returns the decoded custom-attribute map of one guest picked by directory ID and name. A
     * missing guest and a guest without attributes both give an empty map with (0, 0); a null
     * result set gives null with (4, 0), and an exception null with (8, 0).
     */
    public UnifiedExternalReturnObject<HashMap<String,String>> getCustomAttributesForGuest(Integer guestDir, String guestName){
        UnifiedExternalReturnObject<HashMap<String,String>> retObject=new UnifiedExternalReturnObject<>();
        ResultSet result = null;
        try {
            String selectSQL="SELECT VM_User_Custom_Attributes FROM VM_User_Common_Table WHERE VM_User_Directory_ID =? && VM_User_Name =?";
            List<Object> parmList=new ArrayList<>();
            parmList.add(guestDir);
            parmList.add(guestName);
            
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
                if(result!=null){
                    HashMap<String,String> retMap=new HashMap<>();
                    // Only the first row is read; directory ID plus name is the key the other
                    // methods here use for one common row.
                    if(result.next()){
                        String attributeXMLStr=connectionToSQL.getStringIntern(result.getString(1));
                        // An empty stored string is the "no attributes" form written by the update
                        // methods; it is skipped instead of being parsed as XML.
                        if(attributeXMLStr.length() > 0){
                            WAVExml xml = new WAVExml();
                            xml.waveXMLread(attributeXMLStr);
                            WAVEXMLEncoderHashMap encoder=new WAVEXMLEncoderHashMap();
                            retMap.putAll(encoder.decodeXML(xml));
                        }
                    }
                    retObject.setReturnCode(GENERAL_RC_OK, 0);
                    retObject.setReturnData(retMap);
                }else{
                    retObject.setReturnCode(GENERAL_RC_WARNING, 0);
                    retObject.setReturnData(null);
                }
        } catch (Exception e) {
            retObject.setReturnData(null);
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }
    
    /**
     * Replaces the whole stored attribute XML of one guest, so keys absent from newAttribtues are
     * removed, not kept. A positive count returns with (0, 0); otherwise the count returns with
     * (4, 8), and an exception gives null with (8, 8).
     */
    public UnifiedExternalReturnObject<Integer> updateCustomAttributesForGuest(Integer guestDirectory, String guestName, HashMap<String,String> newAttribtues){
        UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<>();
         try {
            String updateSQL="UPDATE VM_User_Common_Table "
                    + " SET VM_User_Custom_Attributes = ? WHERE VM_User_Directory_ID =? && VM_User_Name =?";
             List<Object> parmList=new ArrayList<>();
                String attribXMLStr="";
                // An empty map is stored as an empty string rather than an empty XML document,
                // which is the form the readers test for before decoding.
                if(newAttribtues.size() > 0){
                    WAVEXMLEncoderHashMap encoder=new WAVEXMLEncoderHashMap();
                    WAVExml xml=encoder.encodeXML(newAttribtues);
                    attribXMLStr=xml.waveXMLwrite();
                }
            // Parameters follow the statement: the XML text for SET, then directory ID and name
            // for WHERE.
            parmList.add(attribXMLStr);

            parmList.add(guestDirectory);
            parmList.add(guestName);
            
            int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
            if(res>0){
                retObject.setReturnCode(GENERAL_RC_OK, 0);
                retObject.setReturnData(res);
            }else{
                retObject.setReturnCode(GENERAL_RC_WARNING, 8);
                retObject.setReturnData(res);
            };            
        }catch (Exception e) {
            retObject.setReturnCode(GENERAL_RC_ERROR, 8);
            retObject.setReturnData(null);
        }
        return retObject;
    }
    
    /**
     * Sets the IsInitedForWAVE value of one common row; a null value is taken as 1. The value is
     * written whole, so flag bits such as the 128 bit cleared by
     * setAllGuestsNoInternalUserConfigured are replaced by what is passed. There is no try block,
     * so an exception from the update reaches the caller.
     */
    public UnifiedExternalReturnObject<Boolean> updatezVMUserInitedForWAVE(Integer directoryID, String userName,  Integer isInitedForWAVE){
        UnifiedExternalReturnObject<Boolean> retObject=new UnifiedExternalReturnObject<>();
        if(isInitedForWAVE==null){
            isInitedForWAVE=1;
        }
        String updateSQL="UPDATE VM_User_Common_Table "
                + " SET VM_User_IsInitedForWAVE = ? WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
         List<Object> parmList=new ArrayList<>();
        parmList.add(isInitedForWAVE);

        parmList.add(directoryID);
        parmList.add(userName);

        // A positive affected count returns true with (0, 0); zero rows, e.g. an unknown directory
        // and name pair, return false with (4, 8).
        int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
        if(res>0){
            retObject.setReturnCode(GENERAL_RC_OK, 0);
            retObject.setReturnData(true);
        }else{
            retObject.setReturnCode(GENERAL_RC_WARNING, 8);
            retObject.setReturnData(false);
        };
        return retObject;
    }
    
    public UnifiedExternalReturnObject<Boolean> updateHCPForUser(Integer directoryID, String userName, boolean doesHasHCP){
        UnifiedExternalReturnObject<Boolean> retObject=new UnifiedExternalReturnObject<>();
        // The boolean is stored as WAVENumbersDC.ZERO or ONE; the readers get it back through
        // getBoolean.
        Integer hasHCP=WAVENumbersDC.ZERO;
        if(doesHasHCP){
            hasHCP=WAVENumbersDC.ONE;
        }
        try {
            String updateSQL="UPDATE VM_User_Common_Table "
                + " SET VM_User_HasHCP = ? WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
                List<Object> parmList=new ArrayList<>();
                parmList.add(hasHCP);
                parmList.add(directoryID);
                parmList.add(userName);

                // Zero affected rows, e.g. an unknown directory and name pair, give false with (4,
                // 8); an exception gives false with (8, 8).
                int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
                if(res>0){
                    retObject.setReturnCode(GENERAL_RC_OK, 0);
                    retObject.setReturnData(true);
                }else{
                    retObject.setReturnCode(GENERAL_RC_WARNING, 8);
                    retObject.setReturnData(false);
                };
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, 8);
            retObject.setReturnData(false);
        }
        return retObject;
    }
    
    public UnifiedExternalReturnObject<Boolean> updateZIPLForUser(Integer directoryID, String userName, boolean doesHasZIPL){
        UnifiedExternalReturnObject<Boolean> retObject=new UnifiedExternalReturnObject<>();
        // Same pattern as the HCP update, for the HasZIPL column: true binds ONE, false ZERO, and
        // the row is picked by directory ID and name.
        Integer hasZipl=WAVENumbersDC.ZERO;
        if(doesHasZIPL){
            hasZipl=WAVENumbersDC.ONE;
        }
        try {
            String updateSQL="UPDATE VM_User_Common_Table "
                + " SET VM_User_HasZIPL = ? WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
                List<Object> parmList=new ArrayList<>();
                parmList.add(hasZipl);
                parmList.add(directoryID);
                parmList.add(userName);

                int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
                if(res>0){
                    retObject.setReturnCode(GENERAL_RC_OK, 0);
                    retObject.setReturnData(true);
                }else{
                    retObject.setReturnCode(GENERAL_RC_WARNING, 8);
                    retObject.setReturnData(false);
                };
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, 8);
            retObject.setReturnData(false);
        }
        return retObject;
    }

    /**
     * Maps each full name on the system to its VM_User_Status. The map is never null: a null
     * result set or an exception still returns the map, with (4, 0) or (8, 0), so callers must
     * check the code to tell "no guests" from "failed".
     */
    public UnifiedExternalReturnObject<HashMap<String,String>> getStatusForAllUsers(String sysName){
        UnifiedExternalReturnObject<HashMap<String,String>> retObject=new UnifiedExternalReturnObject<>();
        HashMap<String,String> retBuf=new HashMap<>();
        String selectSQL="SELECT VM_User_Full_Name,VM_User_Status FROM VM_User_Specific_Table WHERE VM_User_System_Name= ?";
        ResultSet result = null;
        try{
            List<Object> parmList=new ArrayList<>();
            parmList.add(sysName);
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if(result!=null){
                while(result.next()){
                    // Both strings are trimmed; if two rows trimmed to the same full name, the
                    // later row's status would replace the earlier one's.
                    retBuf.put(connectionToSQL.getStringIntern(result.getString(1)).trim(), connectionToSQL.getStringIntern(result.getString(2)).trim());
                }
                retObject.setReturnCode(GENERAL_RC_OK, 0);
                retObject.setReturnData(retBuf);
            }else{
                retObject.setReturnCode(GENERAL_RC_WARNING, 0);
                retObject.setReturnData(retBuf);
            }            
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(retBuf);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }
    
    /**
     * Same shape as the status map above but reads VM_User_CP_Status; a guest whose CP status was
     * reset to an empty string maps to "".
     */
    public UnifiedExternalReturnObject<HashMap<String,String>> getCPStatusForAllUsers(String sysName){
        UnifiedExternalReturnObject<HashMap<String,String>> retObject=new UnifiedExternalReturnObject<>();
        HashMap<String,String> retBuf=new HashMap<>();
        String selectSQL="SELECT VM_User_Full_Name,VM_User_CP_Status FROM VM_User_Specific_Table WHERE VM_User_System_Name= ?";
        ResultSet result = null;
        try{
            List<Object> parmList=new ArrayList<>();
            parmList.add(sysName);            
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if(result!=null){
                while(result.next()){
                    // Values are trimmed, so a status written as 'dormant' is returned as
                    // "dormant" with no padding.
                    retBuf.put(connectionToSQL.getStringIntern(result.getString(1)).trim(), connectionToSQL.getStringIntern(result.getString(2)).trim());
                }
                retObject.setReturnCode(GENERAL_RC_OK, 0);
                retObject.setReturnData(retBuf);
            }else{
                retObject.setReturnCode(GENERAL_RC_WARNING, 0);
                retObject.setReturnData(retBuf);
            }            
        }catch(Exception e){
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(retBuf);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

	/*
	 * Methods that query and update guest (VM user) records in the SQL database and wrap each
	 * outcome in a return object.
	 */
	/**Get dormant guest list From DB
	 * 
	 *  @param sysName
	 **/
	public UnifiedExternalReturnObject<List<String>> getCPDormantGuests(String sysName)
	{
		// Lists trimmed full names on the system whose CP status is exactly "dormant", the value
		// updateCPStatusForUsers writes. The list is never null; a failure shows only in the code,
		// 4 or 8.
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		List<String> retBuf = new ArrayList<String>();
		String selectSQL = "SELECT VM_User_Full_Name FROM VM_User_Specific_Table WHERE VM_User_System_Name= ? and VM_User_CP_Status= ?";
		ResultSet result = null;
		try{
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(sysName);
			// Bound as a parameter rather than written into the SQL, and matched against the same
			// lower-case literal the batch update stores.
			parmList.add("dormant");
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null)
			{
				while(result.next()){
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)).trim());
				}
				retObject.setReturnCode(GENERAL_RC_OK,0);
				retObject.setReturnData(retBuf);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
				retObject.setReturnData(retBuf);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(retBuf);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**get number of all guests in the given system from DB
	 *   @param sysName
	 **/
	public UnifiedExternalReturnObject<Integer> getNumberOfAllUsers(String sysName)
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// COUNT(*) returns one row even when no guest exists on the system, giving 0.
		String selectSQL = "SELECT count(*) FROM VM_User_Specific_Table WHERE VM_User_System_Name= ?";
		ResultSet result = null;
		try{
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(sysName);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// COUNT(*) always yields one row, so the result of next() is not checked; a null
			// result set is not tested separately, and the exception it causes lands in the catch,
			// giving null with (8, 0).
			result.next();
			retObject.setReturnData(Integer.valueOf(result.getInt(1)));
			retObject.setReturnCode(GENERAL_RC_OK,0);
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	/**get connectable list from DB (full name -> connectable flag) for all guests;
	 * sysName is not used in the query
	 **/
	public UnifiedExternalReturnObject<HashMap<String,Boolean>> getConnectableStatusForAllUsers(String sysName)
	{
		UnifiedExternalReturnObject<HashMap<String,Boolean>> retObject = new UnifiedExternalReturnObject<HashMap<String,Boolean>>();
		HashMap<String,Boolean> retBuf = new HashMap<String,Boolean>();
		// No WHERE clause, so every specific row of every system is returned; keys are full names,
		// which already carry the system prefix, so entries from different systems do not collide.
		String selectSQL = "SELECT VM_User_Full_Name,VM_User_IsConnectable FROM VM_User_Specific_Table";
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());
			if(result != null)
			{
				while(result.next()){
					// getBoolean turns a NULL column into false, so every returned entry holds a
					// non-null Boolean.
					retBuf.put(connectionToSQL.getStringIntern(result.getString(1)).trim(), Boolean.valueOf(result.getBoolean(2)));
				}
				retObject.setReturnCode(GENERAL_RC_OK,0);
				retObject.setReturnData(retBuf);
			}
			else{
				// Unlike the status maps, a null result set here gives null data with (4, 0), not
				// an empty map.
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
				retObject.setReturnData(null);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**update hostName for the given user
	 *  @param dirID,guestName,newHostName
	 **/
	public UnifiedExternalReturnObject<Boolean> updateHostnameForUser(Integer dirID, String guestName, String newHostName)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// Sets the hostname column of one common row picked by directory ID and name; the
			// update-user and timestamp columns are left as they were.
			String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Hostname = ? WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(newHostName);
			parmList.add(dirID);
			parmList.add(guestName);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// A positive count gives true with (0, 0); zero rows give false with (4, 8), and an
			// exception false with (8, 8).
			if(res > 0){
				retObject.setReturnCode(GENERAL_RC_OK,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}
	/** clear the internal-user-configured flag (bit 128) for all guests
	 * except those with distribution ID 99
	 **/
	public UnifiedExternalReturnObject<Boolean> setAllGuestsNoInternalUserConfigured(){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// AND with ~128 clears only that bit and keeps the rest, e.g. 129 becomes 1 and 1
			// stays 1; rows with distribution ID 99 are left out.
			String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_IsInitedForWAVE = VM_User_IsInitedForWAVE& ~128 WHERE VM_User_Distribution_ID<>99";
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, new ArrayList<Object>());
			if(res > 0){
				retObject.setReturnCode(GENERAL_RC_OK,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else if(res==0){
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, 8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
			retObject.setReturnData(Boolean.FALSE);
		}		
		return retObject;
	}
	
	/**update status for user
	 * @param userID,status
	 **/
	public UnifiedExternalReturnObject<Boolean> updateStatusForUser(String userID, String status)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// userID is the full name (system.guest) of the specific row, not the numeric common
			// key.
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Status = ? WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(status);
			parmList.add(userID);
			// Only the specific row of that one system changes; the guest's rows on other systems
			// keep their status.
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnCode(GENERAL_RC_OK,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}
	
	/** 1.update for DORMANT users ; 2.update for NON_DORMANT users
	 * @param changeCpStatusMap full name -> CP status
	 **/
	public UnifiedExternalReturnObject<Boolean> updateCPStatusForUsers(Map<String, String> changeCpStatusMap)
	{
		// Applies a batch of CP status changes in at most two statements: guests mapped to
		// "dormant" get 'dormant', all other guests get an empty string, whatever other value the
		// map held for them.
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		List<String> dormantStateGstList = new ArrayList<String>();
		List<String> nonDormantStateGstList = new ArrayList<String>();
		int res1 = 0;
		int res2 = 0;
		// Splits the map into the two lists first, so each list can go out as one IN statement.
		for(String userId : changeCpStatusMap.keySet()){
			// Only the exact lower-case "dormant" selects the first list; any other value, such as
			// "Dormant", is treated as non-dormant and cleared.
			if(changeCpStatusMap.get(userId).equals("dormant")){
				dormantStateGstList.add(userId);
			}else{
				nonDormantStateGstList.add(userId);
			}
		}
		try{
			if(dormantStateGstList.size() > 0){
					String updateSqlDormnant = "UPDATE VM_User_Specific_Table SET VM_User_CP_Status='dormant' WHERE VM_User_Full_Name IN(";
					List<Object> parmList = new ArrayList<Object>();
					for(String gstId : dormantStateGstList){
						// One placeholder per guest, each followed by a comma; the trailing comma
						// is cut off below before the list is closed, e.g. two guests give
						// "IN(?,?)".
						updateSqlDormnant = updateSqlDormnant + "?,";
						parmList.add(gstId);
					}
					// Drops the last character, the extra comma, and closes the IN list.
					updateSqlDormnant = updateSqlDormnant.substring(0,updateSqlDormnant.length()-1) + ")";
					res1 = connectionToSQL.getInstance().executeGeneralUpdate(updateSqlDormnant, parmList);
				}
			// This block builds the same IN list for the non-dormant guests, writing an empty CP
			// status instead.
			if(nonDormantStateGstList.size() > 0){
				String updateSqlNonDormnant = "UPDATE VM_User_Specific_Table SET VM_User_CP_Status='' WHERE VM_User_Full_Name IN(";
				List<Object> parmList = new ArrayList<Object>();
				for(String gstId : nonDormantStateGstList){
					updateSqlNonDormnant = updateSqlNonDormnant + "?,";
					parmList.add(gstId);
				}
				updateSqlNonDormnant = updateSqlNonDormnant.substring(0,updateSqlNonDormnant.length()-1) + ")";
				res2 = connectionToSQL.getInstance().executeGeneralUpdate(updateSqlNonDormnant, parmList);
			}
			
			// Success needs the two affected counts to add up to the map size, e.g. three entries
			// but only two existing rows give false with (4, 8); an empty map gives 0 == 0 and
			// counts as success.
			if(res1+res2 == changeCpStatusMap.size()){
				retObject.setReturnCode(GENERAL_RC_OK,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}
	
	/** update CP status for one user
	 * @param userID,status
	 **/
	public UnifiedExternalReturnObject<Boolean> updateCPStatusForUser(String userID, String status)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// Single-guest form: writes the given status string as passed, unlike the batch
			// method, which writes only 'dormant' or empty.
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_CP_Status = ? WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(status);
			parmList.add(userID);
			// A positive count gives true with (0, 0); zero rows give false with (4, 8).
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnCode(GENERAL_RC_OK,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}

	/** reset CP status for all users
	 **/
	public UnifiedExternalReturnObject<Boolean> resetCPStatusForAllUsers()
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// Clears CP status on every specific row of every system, written as a double-quoted
			// empty string literal in the SQL text.
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_CP_Status = \"\"";
			List<Object> parmList = new ArrayList<Object>();
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// An empty table, or any other case with no affected rows, returns false with (4, 8).
			if(res > 0){
				retObject.setReturnCode(GENERAL_RC_OK,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}
	
	/**update InconsistNo for user 
	 * @param directoryID,userName,Inconsist
	 **/
	public UnifiedExternalReturnObject<Boolean> updateInconsistForUser(Integer directoryID,String userName,Integer Inconsist)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		List<Object> parmList = new ArrayList<Object>();
		try{
			// Besides the inconsistency number, this stamps the row with the fixed updater "WAVE
			// Daemon Updater" and the database's NOW(), whoever calls it.
			String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Inconsistancy = ?, VM_User_Update_User = ?, VM_User_Update_Timestamp = NOW() WHERE VM_User_Directory_ID = ? && VM_User_Name = ? ";
			// Parameters follow the SET list, then the WHERE list: inconsistency, updater,
			// directory ID, name.
			parmList.add(Inconsist);
			parmList.add("WAVE Daemon Updater");
			parmList.add(directoryID);
			parmList.add(userName);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res>0){
				retObject.setReturnData(Boolean.TRUE);
				retObject.setReturnCode(GENERAL_RC_OK,0);
			}
			else{
				retObject.setReturnData(Boolean.FALSE);
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
			}
		}
		catch(Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(Boolean.FALSE);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
		}
		return retObject;
	}
	/**update maxMem and minMem for user 
	 * @param guestFullName, memMax,memMin
	 **/
	public UnifiedExternalReturnObject<Boolean> updateStorageForGuest(String guestFullName, int memMax, int memMin)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// The SET order is Max before Initial, so the first bound value is memMax and the
			// second memMin.
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Memory_Max = ?,VM_User_Memory_Initial = ?  WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			// Non-positive values are stored as zero, e.g. memMax -5 becomes 0 while memMin 512
			// stays 512.
			if(memMax>0){
				parmList.add(Integer.valueOf(memMax));
			}else{
				parmList.add(WAVENumbersDC.ZERO);
			}
			if(memMin>0){
				parmList.add(Integer.valueOf(memMin));
			}else{
				parmList.add(WAVENumbersDC.ZERO);
			}
			// Matched by full name, so only the specific row of that one system changes.
			parmList.add(guestFullName);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnCode(GENERAL_RC_OK,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}

	/**update last updated user for user 
	 * @param directoryID,userName,updatedBY
	 **/
	public UnifiedExternalReturnObject<Boolean> updateGuestLastUpdate(Integer directoryID,String userName,String updatedBY)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			List<Object> parmList = new ArrayList<Object>();
			// Parameters are collected before the SQL string is built; their order still matches
			// the placeholders: updater, directory ID, name.
			parmList.add(updatedBY);
			parmList.add(directoryID);
			parmList.add(userName);
			// Only the update-user and update-timestamp columns change; the timestamp comes from
			// the database's NOW().
			String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Update_User= ?,VM_User_Update_Timestamp=NOW() WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnCode(GENERAL_RC_OK,0);
				retObject.setReturnData(Boolean.TRUE);
			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
				retObject.setReturnData(Boolean.FALSE);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
			retObject.setReturnData(Boolean.FALSE);
		}
		return retObject;
	}

	/**get all users of the given system in group USER-LOCAL (user name -> distribution ID)
	 **/
	public UnifiedExternalReturnObject<HashMap<String,String>> getAllLocalUsers(String currSysName)
	{
		UnifiedExternalReturnObject<HashMap<String,String>> retObject = new UnifiedExternalReturnObject<HashMap<String,String>>();
		HashMap<String,String> retBuf = new HashMap<String,String>();
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try{
			parmList.add(currSysName);
			parmList.add("USER-LOCAL");
			// Joins common and specific rows for one system and keeps only group name
			// "USER-LOCAL"; the result maps guest name to distribution ID.
			String selectSQL = "SELECT t1.VM_User_Name,t1.VM_User_Distribution_ID FROM VM_User_Common_Table as t1, VM_User_Specific_Table as t2 WHERE t2.VM_User_System_Name = ? && t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Group_Name = ?";
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null)
			{
				while(result.next()){
					// The distribution ID is read with getString, so map values are its text form,
					// e.g. "99".
					retBuf.put(connectionToSQL.getStringIntern(result.getString(1)),connectionToSQL.getStringIntern(result.getString(2)));
				}
				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK,0);
			}
			else{
				// A null result set and an exception both give null data, with (4, 0) and (8, 0)
				// respectively.
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	/**get names of the given system's users with a distribution ID above 0 and other than 99
	 **/
	public UnifiedExternalReturnObject<ArrayList<String>> getAllLinuxUsers(String currSysName)
	{
		UnifiedExternalReturnObject<ArrayList<String>> retObject = new UnifiedExternalReturnObject<ArrayList<String>>();
		ArrayList<String> retBuf = new ArrayList<String>();
		List<Object> parmList = new ArrayList<Object>();
		ResultSet result = null;
		try{
			parmList.add(currSysName);
			// LEFT JOIN followed by a WHERE on VM_User_System_Name keeps only common rows that
			// have a specific row on this system; distribution ID 99 and IDs of 0 or below are
			// excluded, so only positive, non-99 distributions remain.
			String selectSQL = "SELECT VM_User_Name FROM VM_User_Common_Table LEFT JOIN VM_User_Specific_Table ON VM_User_Specific_Table.VM_User_ID=VM_User_Common_Table.VM_User_ID WHERE VM_User_System_Name = ? and VM_User_Distribution_ID <> 99 and VM_User_Distribution_ID > 0";
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null)
			{
				while(result.next()){
					// Plain guest names are collected, not full names, and they are not trimmed.
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)));
				}
				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK,0);
			}
			else{
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;	
	}
	
	/**update distribution ID for user
	 * @param directoryID,userName,distID
	 **/
	public UnifiedExternalReturnObject<Boolean> updateDistributionForUser(Integer directoryID,String userName,String distID)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// The WHERE clause lists name before directory ID, unlike most methods here, and the
			// parameters are added in that same order.
			String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Distribution_ID = ? WHERE VM_User_Name = ? && VM_User_Directory_ID = ?";
			List<Object> parmList = new ArrayList<Object>();
			// The distribution ID arrives as a String and is bound as such; the column is read
			// back with getInt elsewhere.
			parmList.add(distID);
			parmList.add(userName);
			parmList.add(directoryID);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnData(Boolean.TRUE);
				retObject.setReturnCode(GENERAL_RC_OK,0);
			}
			else{
				retObject.setReturnData(Boolean.FALSE);
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(Boolean.FALSE);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
		}
		return retObject;
	}
	/**update group id
	 *  @param sysName,userName,groupName
	 **/
	public UnifiedExternalReturnObject<Boolean> updateGroupForUser(String sysName,String userName,String groupName)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Group_ID = ?,VM_User_Group_Name = ? WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			// Group ID and full name are both made by prefixing the system name, e.g. system SYS1,
			// group G and user U give group ID "SYS1.G" and full name "SYS1.U"; the plain group
			// name is stored beside the ID.
			parmList.add(sysName + "." + groupName);
			parmList.add(groupName);
			parmList.add(sysName + "." + userName);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			if(res > 0){
				retObject.setReturnData(Boolean.TRUE);
				retObject.setReturnCode(GENERAL_RC_OK,0);
			}
			else{
				retObject.setReturnData(Boolean.FALSE);
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(Boolean.FALSE);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
		}
		return retObject;
	}
	/**update VM_User_Specific_Table 's VM_User_IsConnectable 
	 *@param tmpUserID,isConnectable
	 **/
	public UnifiedExternalReturnObject<Boolean> updateVMUserConnectable(String tmpUserID,boolean isConnectable)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		// The flag is bound as the string "1" or "0", not as a Boolean or integer; tmpUserID is
		// the full name of the specific row.
		String isConnectableString = "";
		if(isConnectable){
			isConnectableString = "1";
		}else{
			isConnectableString = "0";
		}
		try{
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_IsConnectable = ? WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(isConnectableString);
			parmList.add(tmpUserID);
			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// A positive count gives true with (0, 0); zero rows, e.g. an unknown full name, give
			// false with (4, 8).
			if(result > 0){
				retObject.setReturnData(Boolean.TRUE);
				retObject.setReturnCode(GENERAL_RC_OK,0);
			}
			else{
				retObject.setReturnData(Boolean.FALSE);
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(Boolean.FALSE);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
		}
		return retObject;
	}

		
	
	public UnifiedExternalReturnObject<Boolean> updateVMUserAsRoutingUser(String tmpUserID, boolean isRouter) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		String updateSQL = "";
		String isRouterString = "";

		// Same pattern for the isRouter column: true binds "1", false binds "0", and the row is
		// picked by full name.
		if (isRouter) {
			isRouterString = "1";
		} else {
			isRouterString = "0";
		}

		try {
			updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_isRouter = ? WHERE VM_User_Full_Name = ?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(isRouterString);
			parmList.add(tmpUserID);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if(result > 0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, 0);	
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);			
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);	
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateVMUserRouterFileMachineName(String tmpUserID, String RouterFileMachineName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		String updateSQL = "";

		try {
			// Stores the router file machine name as passed on the specific row with this full
			// name; no other column changes.
			updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Router_File_Machine_Name = ? WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(RouterFileMachineName);
			parmList.add(tmpUserID);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if(result > 0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, 0);	
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);			
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);	
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateVMUserRouterFileMinidiskAddress(String tmpUserID, String RouterFileMinidiskAddress) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		String updateSQL = "";

		try {
			// Stores the router file minidisk address as passed on the specific row with this full
			// name.
			updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Router_File_Minidisk_Address = ? WHERE VM_User_Full_Name = ?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(RouterFileMinidiskAddress);
			parmList.add(tmpUserID);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if(result > 0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, 0);	
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);			
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);	
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateVMUserRouterFileName(String tmpUserID, String routerFileName) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		String updateSQL = "";

		try {
			// Stores the router file name as passed on the specific row with this full name; zero
			// matched rows give false with (4, 8).
			updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Router_File_Name = ? WHERE VM_User_Full_Name = ?";

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(routerFileName);
			parmList.add(tmpUserID);

			int result = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if(result > 0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, 0);	
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);			
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);	
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updatezVMUserDirectoryEntry(Integer dirID, String userName,
			String newDetails) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		// Replaces the stored directory entry text of one common row; unlike the CPU and memory
		// variants at the end, it leaves the updater and timestamp untouched.
		String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Directory_Entry = ? WHERE VM_User_Directory_ID=? && VM_User_Name=?";

		try {

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(newDetails);
			parmList.add(dirID);
			parmList.add(userName);

			// A positive count gives true with (0, 0); zero rows give false with (4, 8), and an
			// exception false with (8, 8).
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);

			if (res > 0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<HashMap<String, Integer>> getAllUsersInconsist(String systemName) {
		UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();

		HashMap<String, Integer> userMap = new HashMap<String, Integer>();

		List<Object> parmList = new ArrayList<Object>();
		// The system name is turned into its directory ID outside the try block, so an exception
		// from this lookup reaches the caller instead of becoming (8, 0). Because common rows
		// belong to a directory, the map covers every guest of that directory, not only those with
		// a row on this system.
		parmList.add(zVMsystemManager.getInstance().getSystemByName(systemName).getDirectoryID());

		ResultSet result = null;

		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(
					"SELECT VM_User_Name,VM_User_Inconsistancy FROM VM_User_Common_Table WHERE VM_User_Directory_ID= ?",
					parmList);

			if (result != null) {
				while (result.next()) {
					// Keyed by plain guest name, with the raw inconsistency integer; getInt makes
					// a NULL column 0.
					userMap.put(connectionToSQL.getStringIntern(result.getString(1)), result.getInt(2));
				}

				retObject.setReturnData(userMap);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				// The map is returned on every outcome; only the code, 4 or 8, tells a failure
				// from an empty directory.
				retObject.setReturnData(userMap);
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(userMap);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<List<String>> getzVMusersForProject(String projName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();
		List<String> userList = new ArrayList<String>();
		List<Object> parmList = new ArrayList<Object>();

		// Exact match on project, no LIKE, so '*' or '%' in projName are not expanded; the result
		// holds full names, one for each system the guest has a row on.
		String selectSQL = "SELECT t2.VM_User_Full_Name FROM VM_User_Common_Table as t1,VM_User_Specific_Table as t2  WHERE t1.VM_User_Project = ?  && t1.VM_User_ID= t2.VM_User_ID";

		parmList.add(projName);

		ResultSet result = null;

		try {
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				while (result.next()) {
					userList.add(connectionToSQL.getStringIntern(result.getString(1)));
				}

				retObject.setReturnData(userList);

			} else {

				// A null result set gives null with (4, 0), and an exception null with (8, 0).
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e1) {

			WAVEDebug.debugMsg(e1);

			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateDiskSpaceForUser(zVMuser user) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		try {
			String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Disk_Space = ? WHERE VM_User_Full_Name = ?";
			List<Object> parmList = new ArrayList<Object>();

			// The disk value comes from getDiskSpaceBytes and the key from getID, which must be
			// the full name to match VM_User_Full_Name.
			parmList.add(user.getDiskSpaceBytes());
			parmList.add(user.getID());

			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

			// A positive count gives true with (0, 0); zero rows give false with (4, 8).
			if(res>0) {
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			}
		} catch(Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
		}
		return retObject;
	}

	public UnifiedExternalReturnObject<String> getStatusForUser(String userID) {
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(userID);

		ResultSet result = null;

		try {
			// Picks the status of one specific row by full name; the trailing semicolon is part of
			// the SQL text handed to the driver.
			String selectSQL = "SELECT VM_User_Status FROM VM_User_Specific_Table WHERE VM_User_Full_Name = ?;";

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			// A missing guest and a null result set both give an empty string with (4, 0), so
			// callers cannot tell them apart by the data alone.
			if (result != null && result.next()) {
				String userStatus = connectionToSQL.getStringIntern(result.getString(1));

				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(userStatus);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData("");
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);

			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData("");
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<Integer> updatezVMUserLocker(Integer directoryID, 
			String userName, String locker, String modifyingUser) {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		// Sets the locker and records the modifying user but does not refresh the update
		// timestamp; there is no try block, so an exception reaches the caller.
		String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Locker = ?,VM_User_Update_User = ? WHERE VM_User_Directory_ID=? && VM_User_Name=?";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(locker);
		parmList.add(modifyingUser);
		parmList.add(directoryID);
		parmList.add(userName);

		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

		// Returns the affected count on success and -1 with (4, 8) when no row matched.
		if (res > 0) {
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(res);
		} else {
			retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			retObject.setReturnData(-1);
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updatezVMUserIAN(Integer directoryID, 
			String userName, String IAN,String modifyingUser) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		// Same shape as the locker update, for the IAN column: updater recorded, timestamp
		// unchanged, row picked by directory ID and name.
		String updateSQL = "UPDATE VM_User_Common_Table  SET VM_User_Ian = ?," +
				" VM_User_Update_User = ? WHERE VM_User_Directory_ID=? && VM_User_Name=?";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(IAN);
		parmList.add(modifyingUser);
		parmList.add(directoryID);
		parmList.add(userName);

		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

		if (res > 0) {
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updatezVMUserInitalConnect(String userID) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		// Stamps the initial-connect column with the database's NOW(); the method listing
		// initially connected guests selects rows where this column is not NULL.
		String updateSQL = "UPDATE VM_User_Specific_Table  SET VM_User_Initial_Connected = NOW() WHERE VM_User_Full_Name = ?";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(userID);

		// No try block here: an exception from the update reaches the caller; zero rows give false
		// with (4, 8).
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

		if (res > 0) {
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(true);
		} else {
			retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<List<String>> getAllzVMGuestIDsUsingFunctionality(String funcName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

		ResultSet result = null;

		try {
			List<String> retBuf = new ArrayList<String>();
			List<Object> parmList = new ArrayList<Object>();

			// Full names of guests on all systems whose common functionality equals funcName
			// exactly; a guest on three systems appears three times.
			String selectSQL = "SELECT  t2.VM_User_Full_Name FROM VM_User_Common_Table as t1,VM_User_Specific_Table as t2 "
					+ "WHERE t1.VM_User_Functionality= ? && t1.VM_User_ID= t2.VM_User_ID";

			parmList.add(funcName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				while (result.next()) {
					// Names are trimmed before being returned.
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)).trim());
				}

				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(retBuf);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(null);
			}
		} catch (Exception e1) {
			WAVEDebug.debugMsg(e1);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);

		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<List<String>> getAllzVMuserID(String sysName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

		ResultSet result = null;

		try {
			List<String> retBuf = new ArrayList<String>();
			List<Object> parmList = new ArrayList<Object>();

			// Every specific row on the system, returned as trimmed full names.
			String selectSQL = "SELECT  VM_User_Full_Name FROM VM_User_Specific_Table "
					+ "WHERE VM_User_System_Name = ? ";

			parmList.add(sysName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				while (result.next()) {
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)).trim());
				}

				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(retBuf);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(null);
			}
		} catch (Exception e1) {
			WAVEDebug.debugMsg(e1);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);

		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<List<String>> getAllGuestNamesInSystem(String sysName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

		ResultSet result = null;

		try {
			List<String> retBuf = new ArrayList<String>();
			List<Object> parmList = new ArrayList<Object>();

			// Here t1 aliases the specific table and t2 the common table, the reverse of the other
			// joins; VM_User_Name and VM_User_System_Name stay unqualified, each being taken from
			// the one table in this join that has it.
			String selectSQL = "SELECT  VM_User_Name FROM VM_User_Specific_Table as t1,VM_User_Common_Table as t2 "
					+ " WHERE t1.VM_User_ID = t2.VM_User_ID && VM_User_System_Name = ? ";

			parmList.add(sysName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				while (result.next()) {
					// Plain guest names, trimmed, one per specific row on the system.
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)).trim());
				}

				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(retBuf);
			} else {
				// A null result set returns the empty list with (4, 0), while an exception returns
				// null with (8, 0).
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(retBuf);
			}
		} catch (Exception e1) {
			WAVEDebug.debugMsg(e1);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);

		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<List<String>> getAllzVMuserInitialedConnected(String sysName) {
		UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<List<String>>();

		ResultSet result = null;

		try {
			List<String> retBuf = new ArrayList<String>();
			List<Object> parmList = new ArrayList<Object>();

			// Full names on the system whose initial-connect time has been set, i.e. guests
			// stamped by updatezVMUserInitalConnect.
			String selectSQL = "SELECT VM_User_Full_Name FROM VM_User_Specific_Table"
					+ " WHERE VM_User_System_Name = ? && VM_User_Initial_Connected IS NOT NULL ";

			parmList.add(sysName);

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null) {
				while (result.next()) {
					retBuf.add(connectionToSQL.getStringIntern(result.getString(1)).trim());
				}

				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
			}
		} catch (Exception e) {

			WAVEDebug.debugMsg(e);

			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	
	
	
	/**
	 * Registers a batch of new guests of one directory. For each name in newUsersList it inserts a
	 * common row with fixed defaults through INSERT IGNORE, then one specific row for each system
	 * of the directory that has data for that guest in perSystemMap. Success returns the number of
	 * common rows inserted with (0, 0); any failure returns at once, and guests already handled
	 * stay in the database.
	 */
	public UnifiedExternalReturnObject<Integer> insertGroupOfUsers(List<String> newUsersList,HashMap<String,HashMap<String,Object>> commonDataMap,HashMap<String,HashMap<zVMsystem,HashMap<String,Object>>> perSystemMap,Integer directoryID){
		// Initial capacity, in characters, of the buffer holding the common-table statement.
		final int capacity=1000000;
		// Number of guests collected per common INSERT; with 1, the statement is sent right after
		// each guest's parameters are added.
		final int MAX_FOR_INSERT=1;
		
		int num_inserted=0;
		
		UnifiedExternalReturnObject<Integer> retObject=new UnifiedExternalReturnObject<Integer>();
		StringBuffer insertSQL=new StringBuffer(capacity);
		// INSERT IGNORE lets the database skip a row it would otherwise reject instead of failing
		// the whole statement.
		String insertSQLHeader="INSERT IGNORE INTO VM_User_Common_Table (VM_User_Name,"+
				"VM_User_Project,"+
				"VM_User_Functionality,"+
				"VM_User_Description,"+
				"VM_User_Prototype_ID,"+
				"VM_User_Distribution_ID,"+
				"VM_User_IsInitedForWAVE,"+
				"VM_User_HasZIPL,"+
				"VM_User_HasHCP,"+
				"VM_User_Root_Pass,"+
				"VM_User_VM_Pass,"+
				"VM_User_Hostname,"+
				"VM_User_Locker,"+
				"VM_User_Ian,"+
				"VM_User_Original_VM_User_ID,"+
				"VM_User_Directory_Entry,"+
				"VM_User_Default_VM_System,"+
				"VM_User_Custom_Attributes,"+
				"VM_User_Create_User,"+
				"VM_User_Create_Timestamp,"+
				"VM_User_Update_User,"+
				"VM_User_Update_Timestamp,"+
				"VM_User_Inconsistancy,"+
				"VM_User_Directory_ID ) VALUES ";
		insertSQL.append(insertSQLHeader);
		// 22 placeholders, with both timestamps filled by NOW() in the SQL itself.
		String singleChunkNoSep="(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,NOW(),?,NOW(),?,?)";
		String singleChunkSep=singleChunkNoSep+",";
		int guestCnt=0;
		Iterator<String> newGuestI=newUsersList.iterator();
		List<Object> parmList=new ArrayList<Object>();
		List<String> guestNames=new ArrayList<String>();
		while(newGuestI.hasNext()){
			String tmpGuestName=newGuestI.next();
			// commonDataMap must hold an entry for every name in newUsersList, with
			// VM_User_VM_Pass as a String, since the password is read from it below.
			HashMap<String,Object> commonDataForGuest=commonDataMap.get(tmpGuestName);
			guestNames.add(tmpGuestName);
			if (newGuestI.hasNext()&&guestCnt<0){
				insertSQL.append(singleChunkSep);
			} else {
				//last chunk, don't put a comma
				insertSQL.append(singleChunkNoSep);
			}//end if there will be another insertion
			
			// One tuple's parameters in column order: 22 values for the 22 placeholders, mostly
			// fixed defaults.
			parmList.add(tmpGuestName);
			parmList.add(null);
			parmList.add("N/A");	//Functionality
			parmList.add("");	//No description yet
			parmList.add(null);
			// New guests get distribution ID 99, the value that
			// setAllGuestsNoInternalUserConfigured and getAllLinuxUsers leave out, and
			// IsInitedForWAVE 1.
			parmList.add(99);
			parmList.add(1); //IsInit for WAVE
			parmList.add(false); //hasZIPL
			parmList.add(false); //has HCP
			parmList.add(""); //no root password
			// The VM password is stored encrypted: SecureStringDB is built from the password's
			// bytes in the platform default charset, and getEncryptionStringAndIV supplies the
			// value written to the column.
			parmList.add((new SecureStringDB(((String)commonDataForGuest.get("VM_User_VM_Pass")).getBytes())).getEncryptionStringAndIV());
			parmList.add(""); //has no linux hostname yet
			parmList.add("");
			parmList.add("");//no ian yet
			parmList.add(""); //no original user yet!
			parmList.add(commonDataForGuest.get("VM_User_Directory_Entry"));
			parmList.add("");//specific machine
			parmList.add("");//has no custom attributes for this guest
			// The fixed name "WAVE Daemon Updater" fills both the create-user and the update-user
			// column.
			parmList.add("WAVE Daemon Updater");//Create User
			parmList.add("WAVE Daemon Updater");//Update User
			parmList.add(0);//Important to note that we don't assume anything!
			parmList.add(directoryID);
			guestCnt++;
			// Flush point: once MAX_FOR_INSERT guests are collected, their common rows are
			// inserted, their specific rows written, and the buffers reset.
			if (guestCnt==MAX_FOR_INSERT){
				insertSQL.append(";");
				try {
					WAVEDebug.debugMsg("SQL", "Guest insert SQL is: "+insertSQL, WAVEDebug.DEBUG_LVL_RESULT);
					// A fresh return object per flush, so codes from an earlier guest do not carry
					// over into a later result.
					retObject=new UnifiedExternalReturnObject<Integer>();
					// The generated keys are paired below with guestNames position by position, so
					// the n-th key is taken to belong to the n-th collected name.
					List<Integer> InsertResult=connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL.toString(), parmList,false);
					// No generated key ends the whole method with (4, 0) and data 0; names later
					// in newUsersList are not processed.
					if (InsertResult.size()<=0){
						retObject.setReturnCode(GENERAL_RC_WARNING,0);
						retObject.setReturnData(InsertResult.size());
						//return
						return retObject;
					}//end if nothing inserted
					// Running total of common rows created, returned as data at the end.
					num_inserted=num_inserted+InsertResult.size();
					//we just inserted successfully into the common table, so move onto the specific table now!
					StringBuffer insertSQL2Header=new StringBuffer("INSERT IGNORE INTO VM_User_Specific_Table (VM_User_ID,"+
							 "VM_User_Full_Name,"+
							 "VM_User_Status,"+
							 "VM_User_Group_ID,"+
							 "VM_User_Group_Name,"+
							 "VM_User_System_Name,"+
							 "VM_User_Profile_ID,"+
							 "VM_User_Eligability,"+
							 "VM_User_Memory_Initial,"+
							 "VM_User_Memory_Max,"+
							 "VM_User_Num_CPU,"+
							 "VM_User_Disk_Space,"+
							 "VM_User_Authorization_Class,"+
							 "VM_User_IsConnectable,"+
							 "VM_User_Initial_Connected,"+
							 "VM_User_isRouter,"+
							 "VM_User_Router_File_Machine_Name,"+
							 "VM_User_Router_File_Minidisk_Address,"+
							 "VM_User_Router_File_Name,"+
							 "VM_User_Acct ) VALUES ");
					// Specific rows use 20 placeholders per tuple, in the column order of the
					// header above.
					String singleChunkNoSep2="(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
					String singleChunkSep2="(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?),";
					HashMap<zVMsystem,HashMap<String,Object>> perSystemBigMap=null;
					
					HashMap<String,Object> perSystemDataForSystem=null;
					Iterator<Integer> commonIt=InsertResult.iterator();
					Iterator<String> groupNameIt=guestNames.iterator();
					List<Object> parmList2=new ArrayList<Object>();
					while(commonIt.hasNext()&&groupNameIt.hasNext()){
						Integer commonIdx=commonIt.next();
						String prototypeName=groupNameIt.next();
						// perSystemMap must hold a map for each guest name; it maps each system to
						// that guest's data there.
						perSystemBigMap=perSystemMap.get(prototypeName);
						// Every system of the directory is visited; a system with no entry in this
						// guest's map is skipped, so a guest gets specific rows only where data
						// was supplied.
						Iterator<zVMsystem> dirSystemsIt=zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID).iterator();
						while(dirSystemsIt.hasNext()){
							zVMsystem tmpSys=dirSystemsIt.next();
							perSystemDataForSystem=perSystemBigMap.get(tmpSys);
							if (perSystemDataForSystem==null)continue;
							Integer commonGroupID=commonIdx;
							String systemName=tmpSys.getName();
							// Full name and group ID are both prefixed with the system name, e.g.
							// system SYS1, guest LNX1 and group G1 give "SYS1.LNX1" and "SYS1.G1".
							String fullName=systemName+"."+prototypeName;
							String groupName=(String)perSystemDataForSystem.get("VM_User_Group_Name");
							String groupID=systemName+"."+groupName;
							
							
							//Add all the stuff, with a comma before every chunk but the first
							if (!parmList2.isEmpty()){
								insertSQL2Header.append(",");
							}//end if this is not the first chunk
							insertSQL2Header.append(singleChunkNoSep2);
							parmList2.add(commonGroupID);
							parmList2.add(fullName);
							// Each new specific row starts "Inactive", not connectable, not a
							// router, with no initial-connect time and empty router fields.
							parmList2.add("Inactive");
							parmList2.add(groupID);
							parmList2.add(groupName);
							parmList2.add(systemName);
							// A missing profile ID is stored as an empty string, not NULL.
							if (perSystemDataForSystem.get("VM_User_Profile_ID")!=null){
								parmList2.add(perSystemDataForSystem.get("VM_User_Profile_ID"));
							} else {
								parmList2.add("");
							}//end if there is a profile ID
							parmList2.add(perSystemDataForSystem.get("VM_User_Eligability"));
							parmList2.add(perSystemDataForSystem.get("VM_User_Memory_Initial"));
							parmList2.add(perSystemDataForSystem.get("VM_User_Memory_Max"));
							parmList2.add(perSystemDataForSystem.get("VM_User_Num_CPU"));
							parmList2.add(perSystemDataForSystem.get("VM_User_Diskspace"));
							parmList2.add(perSystemDataForSystem.get("VM_User_Authrization_Class"));
							parmList2.add(false);//Not connectable yet
							parmList2.add(null);//initial connection time is null cause it's not connected yet
							parmList2.add(false);//this isn't a router file
							parmList2.add("");//no router machine information for a nonrouter
							parmList2.add("");
							parmList2.add("");
							parmList2.add(perSystemDataForSystem.get("VM_User_Acct"));
							
							
						}//end for all systems for the directory
					}//end for all common objects
					// With no per-system data for any system there is no specific row to insert.
					int res2=parmList2.isEmpty()?0:connectionToSQL.getInstance().executeGeneralUpdate(insertSQL2Header.toString(), parmList2);
					// A failed specific insert returns (4, 8) with this flush's common-row count;
					// the common row just created stays.
					if (res2<0){
						retObject.setReturnCode(GENERAL_RC_WARNING,8);
						retObject.setReturnData(InsertResult.size());
						//return
						return retObject;
					}
					parmList2.clear();
				} catch(Exception e){
					// Any exception stops the whole batch with (8, 0); guests inserted earlier in
					// the loop remain.
					WAVEDebug.debugMsg(e);
					retObject.setReturnCode(GENERAL_RC_ERROR, 0);
					return retObject;
				}//end try catch pattern
				// Reset for the next guest: parameters, SQL text back to the header alone,
				// collected names and the counter.
				parmList.clear();
				insertSQL.delete(0, insertSQL.length());
				insertSQL.append(insertSQLHeader);
				guestNames.clear();
				guestCnt=0;
			}//end if reach the max
		}//end for all guests
		
		if (guestCnt>0){
			insertSQL.replace(insertSQL.length()-1, insertSQL.length()-1, ";");
			try {
				WAVEDebug.debugMsg("SQL", "DASD Prototype insert SQL is: "+insertSQL, WAVEDebug.DEBUG_LVL_RESULT);
				retObject=new UnifiedExternalReturnObject<Integer>();
				List<Integer> InsertResult=connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL.toString(), parmList,false);
				if (InsertResult.size()<=0){
					retObject.setReturnCode(GENERAL_RC_WARNING,0);
					retObject.setReturnData(InsertResult.size());
					//return
					return retObject;
				}//end if nothing inserted
				num_inserted=num_inserted+InsertResult.size();
				
				StringBuffer insertSQL2Header=new StringBuffer("INSERT IGNORE INTO VM_Prototype_Specific_Table(VM_User_Prototype_Id,VM_User_Prototype_Full_Name,VM_User_Prototype_System_Name) VALUES ");
				String singleChunkSep2="(?,?,?),";
				String singleChunkNoSep2="(?,?,?)";
				Iterator<Integer> commonIt=InsertResult.iterator();
				Iterator<String> groupNameIt=guestNames.iterator();
				List<Object> parmList2=new ArrayList<Object>();
				while(commonIt.hasNext()&&groupNameIt.hasNext()){
					Integer commonIdx=commonIt.next();
					String groupName=groupNameIt.next();
					Iterator<zVMsystem> dirSystemsIt=zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID).iterator();
					while(dirSystemsIt.hasNext()){
						Integer commonProtoID=commonIdx;
						String systemName=dirSystemsIt.next().getName();
						String fullName=systemName+"."+groupName;
					
						
						//Add all the stuff
						if (!commonIt.hasNext()&&!dirSystemsIt.hasNext()){
							//last chunk, don't put a comma
							insertSQL2Header.append(singleChunkNoSep2);
						} else {
							insertSQL2Header.append(singleChunkSep2);
						}//end if this is the last chunk or not
						
						
						
						parmList2.add(commonProtoID);
						parmList2.add(systemName);
						parmList2.add(fullName);
						
					}//end for all of the directory's systems
				}//end for all common objects
		
				int res2=connectionToSQL.getInstance().executeGeneralUpdate(insertSQL2Header.toString(), parmList2);
				if (res2<0){
					retObject.setReturnCode(GENERAL_RC_WARNING,8);
					retObject.setReturnData(InsertResult.size());
					return retObject;
				}//end if insert failed
				return retObject;
			} catch (Exception e){
				WAVEDebug.debugMsg(e);
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				return retObject;
			}//end try catch
		}//end if anything left over to insert
		// Reached once every guest has been flushed; the data is the total number of common rows
		// reported as inserted.
		retObject.setReturnCode(GENERAL_RC_OK, 0);
		retObject.setReturnData(Integer.valueOf(num_inserted));
		
		
		return retObject;
	}//end inserting group of users
	
	
	public UnifiedExternalReturnObject<HashMap<String,Object>> getCreatedByModifiedByForzVMUser(Integer dirID,String userName){
		// Audit columns of one common row picked by directory ID and name.
		String selectSQL="SELECT VM_User_Create_User,VM_User_Create_Timestamp,VM_User_Update_User,VM_User_Update_Timestamp FROM VM_User_Common_Table WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(dirID);
		parmList.add(userName);
		UnifiedExternalReturnObject<HashMap<String,Object>> retObject=new UnifiedExternalReturnObject<HashMap<String,Object>>();
		ResultSet result=null;
		try {
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// Only the first matching row is read; a missing guest and a null result set both give
			// null with (4, 0).
			if (result!=null&&result.next()){
				ResultSetMetaData rsmd=result.getMetaData();
				int columnsNumber=rsmd.getColumnCount();
				// Metadata only sizes the map: four columns, capacity five, load factor one.
				HashMap<String,Object> retBuf=new HashMap<String,Object>(columnsNumber+1,1.0F);
				int i=0;
				// Pre-increment reads columns 1 to 4 in SELECT order; the timestamps are returned
				// as getString gives them, not as date objects.
				retBuf.put("VM_User_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
				retBuf.put("VM_User_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
				retBuf.put("VM_User_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
				retBuf.put("VM_User_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(retBuf);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(null);
			}//end if anything returned
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
		}//end try catch cleanup
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}//end getting create and modified dats for a zVM user
	
	
	public UnifiedExternalReturnObject<List<String>> getAllGuestsUsingProfile(String profileID){
		UnifiedExternalReturnObject<List<String>> retObject=new UnifiedExternalReturnObject<List<String>>();
		// Full names of specific rows whose profile ID equals profileID, on every system.
		String selectSQL="SELECT VM_User_Full_Name FROM VM_User_Specific_Table WHERE VM_User_Profile_ID = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(profileID);
		ResultSet result=null;
		try {
			List<String> retList=new ArrayList<String>();
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null){
				while(result.next()){
					String tmpUserID=connectionToSQL.getStringIntern(result.getString(1));
					retList.add(tmpUserID);
				}//end for all users that have the profile
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(retList);
			} else {
				// A null result set is reported as an error, (8, 0), here rather than as a
				// warning.
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(null);
			}//end if anything returned
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
		}//end try calatch busienss
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}//end getting a list of guests that are using the profile to be deleted
	
	public UnifiedExternalReturnObject<String> getCloneSourceIDForUserID(String userID){
		// Goes from a full name through the join to the original-user column of the guest's common
		// row.
		String selectSQL="SELECT t1.VM_User_Original_VM_User_ID FROM VM_User_Common_Table as t1, VM_User_Specific_Table as t2 WHERE t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Full_Name = ?";
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(userID);
		UnifiedExternalReturnObject<String> retObject=new UnifiedExternalReturnObject<String>();
		ResultSet result=null;
		try {
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result!=null){
				if (result.next()){
					retObject.setReturnCode(GENERAL_RC_OK,0);
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
				} else {
					// A guest that is not found gets success (0, 0) with an empty string, the same
					// as a guest with no clone source; only a null result set or an exception give
					// null.
					retObject.setReturnCode(GENERAL_RC_OK, 0);
					retObject.setReturnData("");
				}//end if the thing was present and the user id is not null, just not in the DB
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(null);
			}//end if the SQL worked or not
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
		}//end try catch
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}//end getting the ID of the original user for a clone
	
	
	public UnifiedExternalReturnObject<List<String>> getCloneTargetForUsers(String currUserID){
		UnifiedExternalReturnObject<List<String>> retObject=new UnifiedExternalReturnObject<List<String>>();
		List<Object> parmList=new ArrayList<Object>();
		parmList.add(currUserID);
		// Parameters bind in placeholder order: the source ID, then the two statuses.
		parmList.add("Cloning");
		parmList.add("Clone Pending");
		ResultSet result=null;
		try {
			// Finds guests cloned from currUserID that are still in progress: the original-user
			// column equals the given ID and the status is "Cloning" or "Clone Pending", the same
			// two statuses resetGuestsInCloneToCloneError turns into "Clone Error".
			final String selectSQL="SELECT t2.VM_User_Full_Name FROM VM_User_Common_Table as t1,VM_User_Specific_Table as t2 WHERE t1.VM_User_ID= t2.VM_User_ID && t1.VM_User_Original_VM_User_ID= ? && ( t2.VM_User_Status= ? ||t2.VM_User_Status=?)";
			result=connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			List<String> output=new ArrayList<String>();
			if (result!=null){
				while(result.next()){
					output.add(connectionToSQL.getStringIntern(result.getString(1)));
				}//end for all cloned users
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(output);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(null);
			}//end if the SQL worked or not
		} catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
		}//end try catch
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}//end getting the list of all clone targets for users
	
	
	/**
	 * Generic update of one guest over both tables through a joined UPDATE: each map key is
	 * translated through guestFieldToDB into a t1./t2. column, unknown keys are dropped, and the
	 * row pair is picked by the specific table's full name. Returns the affected count; an empty
	 * map returns 0 with (0, 8), and a map without any known key returns -1 with (4, 8).
	 */
	public UnifiedExternalReturnObject<Integer> updateChangesForGuest(String guestFullName,HashMap<String,Object> newMetaDataMap){
		UnifiedExternalReturnObject<Integer> retObject= new UnifiedExternalReturnObject<Integer>();
		try {
			List<Object> parmList=new ArrayList<Object>();
			boolean updateValue=false;
			StringBuffer updateSQL=new StringBuffer("UPDATE VM_User_Common_Table as t1,VM_User_Specific_Table as t2  SET ");
			Iterator<Map.Entry<String, Object>> entryI=newMetaDataMap.entrySet().iterator();
			// The empty check happens before anything is appended to the SQL, so no statement is
			// built or sent.
			if (newMetaDataMap.size()==0){
				retObject.setReturnCode(GENERAL_RC_OK, 8);
				retObject.setReturnData(0);
				return retObject;
			}
			while(entryI.hasNext()){
				Map.Entry<String, Object> attribEntry=entryI.next();
				// A key missing from guestFieldToDB gives null here and the entry is skipped
				// without error, so misspelled keys vanish silently.
				String tmpKey=guestFieldToDB.get(attribEntry.getKey());
				Object value=attribEntry.getValue();
				if (tmpKey!=null){
					// A comma is written only before the second and later columns, tracked through
					// updateValue, so skipped keys never leave a stray comma.
					if (updateValue){
						updateSQL.append(",");
					}//end if a column was already added
					// Binds a parameter for every column that is not a timestamp, and for
					// timestamps whose value is not the string "NOW()". Example: key
					// VM_User_Update_TimeStamp with "NOW()" becomes "t1.VM_User_Update_Timestamp=
					// NOW()", while the same key with a date string becomes "...= ?".
					if ((tmpKey.indexOf("VM_User_Update_Timestamp")<=-1&&tmpKey.indexOf("VM_User_Create_Timestamp")<=-1)||!"NOW()".equals(value)){
						updateSQL.append(tmpKey+"= ?");
						// Any column whose name contains VM_User_VM_Pass is encrypted through
						// SecureStringDB before binding; the value must be a String, such as the
						// plain password.
						if (tmpKey.indexOf("VM_User_VM_Pass")>-1){
							//we need to encrypt
							value=(new SecureStringDB(((String)value).getBytes())).getEncryptionStringAndIV();
						}
						// A map value, as used for custom attributes, is serialized to XML; an
						// empty map becomes an empty string, which the readers treat as no
						// attributes.
						if (value instanceof HashMap<?,?>){
							//TODO this is all custom serialization, but we need to expand to other objects
							UnCheckedObjectCaster caster=new UnCheckedObjectCaster();
							HashMap<String,String> newAttribtues=(HashMap<String,String>)caster.cast(value);
							String attribXMLStr="";
							if (newAttribtues.size()>0){
								WAVEXMLEncoderHashMap encoder=new WAVEXMLEncoderHashMap();
								WAVExml xml=encoder.encodeXML(newAttribtues);
								attribXMLStr=xml.waveXMLwrite();
								value=attribXMLStr;
							} else {
								//we need to have a null string!
								value="";
							}
						}//end if it's a hashtable
						// Added only in the bound branch, so the parameter list stays aligned with
						// the question marks while NOW() columns take none.
						parmList.add(value);
						updateValue=true;
					} else {
						//a time stamp column that is to be set to the current time
						updateSQL.append(tmpKey+"= NOW()");
						updateValue=true;
					}//end if the value is a date/time which needs to be inserted as now
				}//end if the key maps to a column
			}//end for each entry
			if (updateValue){
				// The join ties the common row to its specific rows and the full name picks one
				// specific row; common columns set here therefore change the guest's shared data
				// on every system.
				updateSQL.append(" WHERE t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Full_Name = ?");
				// The full name is the last parameter because its placeholder closes the WHERE
				// clause.
				parmList.add(guestFullName);
				int res=connectionToSQL.getInstance().executeGeneralUpdate(updateSQL.toString(), parmList);
				// The success pair is (0, 8) and the warning pair (4, 8); the second value matches
				// GENERAL_RS_UPDATE.
				if (res>0){
					retObject.setReturnCode(GENERAL_RC_OK,8);
				} else {
					retObject.setReturnCode(GENERAL_RC_WARNING,8);
				}
				retObject.setReturnData(res);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
				retObject.setReturnData(-1);
			}//end if we need to update the DB
		} catch (Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
			retObject.setReturnData(-1);
		}//end try catch
		return retObject;
	}//end updating guest data

    /**
     * return the IP addresses of the connections of all active users in a system.
     *
     * @param sysName the system to check.
     * @return map from guest id to the list of its connection IP addresses.
     */
    public UnifiedExternalReturnObject<HashMap<String, List<String>>> getAllConnectionsForActiveUsersInSystem(String sysName) {

        HashMap<String, List<String>> retBuf = new HashMap<String, List<String>>();
        // Joins connections to guests by full name and keeps guests on the system with status
        // "Active" and a distribution ID strictly between 0 and 99; DISTINCT removes repeated
        // guest and IP pairs.
        String selectSQL = "SELECT DISTINCT t1.Connection_Guest_ID,t1.Connection_IP_Address" +
                " FROM zVM_Virtual_Network_Connection_Table as t1," +
                "VM_User_Common_Table as t2,VM_User_Specific_Table as t3" +
                " WHERE t1.Connection_Guest_ID = t3.VM_User_Full_Name && t2.VM_User_ID = t3.VM_User_ID" +
                " && t3.VM_User_Status= ? && (t2.VM_User_Distribution_ID > ? && t2.VM_User_Distribution_ID < ?)" +
                " && t3.VM_User_System_Name= ?";
        List<Object> parmList = new ArrayList<>();
        // Parameters bind in placeholder order: status, lower bound ZERO, upper bound NINETYNINE,
        // system name.
        parmList.add("Active");
        parmList.add(WAVENumbersDC.ZERO);
        parmList.add(WAVENumbersDC.NINETYNINE);
        parmList.add(sysName);

        UnifiedExternalReturnObject<HashMap<String, List<String>>> retObject = new UnifiedExternalReturnObject<>();
        ResultSet result = null;
        try {
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if (result != null) {
                while (result.next()) {
                    String userID = connectionToSQL.getStringIntern(result.getString(1));
                    String IPAddress = connectionToSQL.getStringIntern(result.getString(2));
                    // Groups rows by guest: the first row creates the list and later rows append,
                    // e.g. rows (G1, a), (G1, b), (G2, c) give {G1=[a, b], G2=[c]}.
                    if (retBuf.containsKey(userID)) {
                        List<String> ipAddressList = retBuf.get(userID);
                        ipAddressList.add(IPAddress);
                    } else {
                        List<String> ipAddressList = new ArrayList<>();
                        ipAddressList.add(IPAddress);
                        retBuf.put(userID, ipAddressList);
                    }
                }
            }
            // A null result set is not told apart from an empty one: the empty map is returned
            // with (0, 0); only an exception gives null with (8, 0).
            retObject.setReturnCode(GENERAL_RC_OK, 0);
            retObject.setReturnData(retBuf);
        } catch (Exception e) {
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(null);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    public UnifiedExternalReturnObject<List<String>> getGuestsStatusForDirectory(Integer directoryID, String guestName) {
        UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();
        // Built piecewise into the usual join: the status of every specific row of the guest with
        // this name in this directory, one entry per system the guest has a row on.
        StringBuffer selectSQL = new StringBuffer();
        selectSQL.append("SELECT ");
        selectSQL.append("t2.VM_User_Status");
        selectSQL.append(" FROM ");
        selectSQL.append("VM_User_Common_Table as t1,");
        selectSQL.append("VM_User_Specific_Table as t2 ");
        selectSQL.append(" WHERE ");
        selectSQL.append("t1.VM_User_Name");
        selectSQL.append(" = ? && ");
        selectSQL.append("t1.VM_User_Directory_ID=? && ");
        selectSQL.append("t1.VM_User_ID=");
        selectSQL.append("t2.VM_User_ID");
        ArrayList<Object> parmList = new ArrayList<>();
        // Parameters follow the WHERE order: name first, then directory ID.
        parmList.add(guestName);
        parmList.add(directoryID);

        ResultSet result = null;
        try {
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
            if (result != null) {
                ArrayList<String> statusLst = new ArrayList<>();
                while (result.next()) {
                    statusLst.add(connectionToSQL.getStringIntern(result.getString(1)));
                }
                retObject.setReturnCode(GENERAL_RC_OK, 0);
                retObject.setReturnData(statusLst);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, 0);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            // An exception is reported with (8, 8) here, unlike the (8, 0) of most readers.
            retObject.setReturnCode(GENERAL_RC_ERROR, 8);
            retObject.setReturnData(null);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * is site defined group is empty.
     *
     * @param groupID the site define group id
     * @return true if there are no vm's in the group
     */
    public UnifiedExternalReturnObject<Boolean> isSiteDefinedGroupIsEmpty(String groupID) {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<>();
        ResultSet result = null;
        try {
            List<Object> parmList = new ArrayList<>();
            parmList.add(groupID);
            // Any specific row with this group ID, on any system, means the group is in use.
            String selectSQL = "SELECT VM_User_ID FROM VM_User_Specific_Table WHERE VM_User_Group_ID =  ? ";

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if (result != null) {
                // One row is enough to decide, so only next() is consulted and no column is read.
                if (result.next()) {
                    retObject.setReturnData(false);
                    retObject.setReturnCode(GENERAL_RC_OK, 0);
                } else {
                    retObject.setReturnData(true);
                    retObject.setReturnCode(GENERAL_RC_OK, 0);
                }
            } else {
                // A null result set reports the group as empty (true with 4, 0), while an
                // exception reports it as not empty (false with 8, 0).
                retObject.setReturnData(true);
                retObject.setReturnCode(GENERAL_RC_WARNING, 0);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnData(false);
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * get All common properties for all the Users in a directory
     *
     * @return UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> with all commom properties of all user.
     */
    public UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> getAllCommonPropertiesForUsers(Integer directoryID) {
        // Reads every common row of one directory into maps keyed by the common ID as a string,
        // with the same keys as getAllUsers plus installation and AGC status.
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();
        ResultSet result = null;
        try {
            HashMap<String, HashMap<String, Object>> usersMap = new HashMap<String, HashMap<String, Object>>();
            List<Object> parmList = new ArrayList<>();
            parmList.add(directoryID);
            String selectSQL = "SELECT VM_User_ID,VM_User_Name,VM_User_Project" +
                    ",VM_User_Functionality,VM_User_Description,VM_User_Prototype_ID" +
                    ",VM_User_Distribution_ID,VM_User_IsInitedForWAVE,VM_User_HasZIPL" +
                    ",VM_User_HasHCP,VM_User_VM_Pass,VM_User_Hostname,VM_User_Locker" +
                    ",VM_User_Ian,VM_User_Original_VM_User_ID,VM_User_Directory_Entry" +
                    ",VM_User_Default_VM_System,VM_User_Custom_Attributes,VM_User_Create_User" +
                    ",VM_User_Create_Timestamp,VM_User_Update_User,VM_User_Update_Timestamp" +
                    ",VM_User_Inconsistancy,VM_User_Directory_ID,Guest_Installation_Status" +
                    ",VM_User_AGC_Status"+
                    " FROM VM_User_Common_Table WHERE VM_User_Directory_ID=?";
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if (result != null) {
                while (result.next()) {
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber + 1, 1.0f);
                    int i = 0;
                    // Unlike getAllUsers, VM_User_DB_ID is read as a String here; it becomes the
                    // outer map key through toString.
                    userMap.put("VM_User_DB_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Project", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Functionality", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Description", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Prototype_Id", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Distribution_ID", result.getInt(++i));
                    userMap.put("VM_User_IsInitedForWAVE", result.getInt(++i));
                    userMap.put("VM_User_HasZIPL", result.getBoolean(++i));
                    userMap.put("VM_User_HasHCP", result.getBoolean(++i));
                    // Root password placeholder; no column is read, so this line does not advance
                    // i.
                    userMap.put("VM_User_Root_Pass", "");
                    userMap.put("VM_User_VM_Pass", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Hostname", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Original_VM_User_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Directory_Entry", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Default_VM_System", connectionToSQL.getStringIntern(result.getString(++i)));
                    // deal with customAttribute:
                    String customAttributeXMLstr = connectionToSQL.getStringIntern(result.getString(++i));
                    HashMap<String, String> customAttributeValues = new HashMap<>();
                    if (customAttributeXMLstr.length() > 0) {
                        WAVExml xml = new WAVExml();
                        xml.waveXMLread(customAttributeXMLstr);
                        WAVEXMLEncoderHashMap encoder = new  WAVEXMLEncoderHashMap();
                        customAttributeValues.putAll(encoder.decodeXML(xml));
                    }
                    userMap.put("VM_User_Custom_Attributes", customAttributeValues);
                    userMap.put("VM_User_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Inconsistancy", result.getInt(++i));
                    userMap.put("VM_User_Directory_ID", result.getInt(++i));
                    // The last two keys have no VM_User_ prefix; Guest_AGC_Status is read from the
                    // VM_User_AGC_Status column.
                    userMap.put("Guest_Installation_Status", result.getInt(++i));
                    // active guest check status
                    userMap.put("Guest_AGC_Status", result.getInt(++i));

                    // The outer key is the ID string, e.g. "42", which callers use to look a guest
                    // up.
                    usersMap.put(userMap.get("VM_User_DB_ID").toString(), userMap);
                }
                retObject.setReturnCode(GENERAL_RC_OK, 0);
                retObject.setReturnData(usersMap);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, 0);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(null);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * get All specific properties for all the Users in system.
     *
     * @return UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> with all specific properties of all user.
     */
    public UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> getAllSpecificPropertiesForUsers(String systemName) {
        // Reads every specific row on one system into maps keyed by the VM_User_ID column, which
        // holds the common ID, so the map has one entry per guest with a row on this system.
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();
        ResultSet result = null;
        try {
            HashMap<String, HashMap<String, Object>> usersMap = new HashMap<String, HashMap<String, Object>>();
            List<Object> parmList = new ArrayList<>();
            parmList.add(systemName);
            String selectSQL = "SELECT VM_User_ID,VM_User_Full_Name,VM_User_Status,VM_User_Group_ID" +
                    ",VM_User_Group_Name,VM_User_System_Name,VM_User_Profile_ID,VM_User_Eligability,VM_User_Memory_Initial" +
                    ",VM_User_Memory_Max,VM_User_Memory_Standby,VM_User_Memory_Reserved,VM_User_Num_CPU,VM_User_CPU_Type" +
                    ",VM_User_Max_CPUs,VM_User_Disk_Space,VM_User_Authorization_Class,VM_User_IsConnectable,VM_User_Initial_Connected" +
                    ",VM_User_isRouter,VM_User_Router_File_Machine_Name,VM_User_Router_File_Minidisk_Address,VM_User_Router_File_Name" +
                    ",VM_User_Acct,VM_User_CP_Status"+
                    " FROM VM_User_Specific_Table WHERE VM_User_System_Name=?";
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if (result != null) {
                while (result.next()) {
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber + 1, 1.0f);
                    int i = 0;
                    // VM_User_DB_ID holds the common ID and VM_User_ID the full name, following
                    // the external names in guestFieldToDB.
                    userMap.put("VM_User_DB_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Status", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Group_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Profile_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Eligability", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Memory_Initial", result.getInt(++i));
                    userMap.put("VM_User_Memory_Max", result.getInt(++i));
                    userMap.put("VM_User_Memory_Standby", result.getInt(++i));
                    userMap.put("VM_User_Memory_Reserved", result.getInt(++i));
                    userMap.put("VM_User_Num_CPU", result.getInt(++i));
                    userMap.put("VM_User_CPU_Type", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Max_CPUs", result.getInt(++i));
                    // Disk space is read as a Long; memory, CPU count and max CPUs as Integers.
                    userMap.put("VM_User_Diskspace", result.getLong(++i));
                    userMap.put("VM_User_Authrization_Class", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_IsConnectable", result.getBoolean(++i));
                    userMap.put("VM_User_Inital_Connected", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_IsRouter", result.getBoolean(++i));
                    userMap.put("VM_User_Router_File_Machine_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Router_File_Minidisk_Address", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Router_File_Name", connectionToSQL.getStringIntern(result.getString(++i)));

                    // An account of 0, which getInt also returns for NULL, becomes null, as in
                    // getAllUsers.
                    Integer account = result.getInt(++i);
                    if (account == 0) {
                        account = null;
                    }
                    userMap.put("VM_User_Acct", account);

                    // The map is stored before CP status is added; that still works because the
                    // stored value is the same map object, filled in afterwards.
                    usersMap.put(userMap.get("VM_User_DB_ID").toString(), userMap);

                    userMap.put("VM_User_CP_Status", connectionToSQL.getStringIntern(result.getString(++i)));
                }
                retObject.setReturnCode(GENERAL_RC_OK, 0);
                retObject.setReturnData(usersMap);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, 0);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(null);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * get All specific properties of guest in system
     *
     * @return UnifiedExternalReturnObject<HashMap<String,Object>> with all specific properties
     */
    public UnifiedExternalReturnObject<HashMap<String, Object>> getAllSpecificPropertiesForUser(String systemName, String guestName) {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<>();
        ResultSet result = null;
        try {
            List<Object> parmList = new ArrayList<>();
            parmList.add(systemName);
            // Full name built as system.guest, so the system is matched both by its own column and
            // by the name prefix.
            parmList.add(systemName + "." + guestName);
            String selectSQL = "SELECT VM_User_ID,VM_User_Full_Name,VM_User_Status,VM_User_Group_ID" +
                    ",VM_User_Group_Name,VM_User_System_Name,VM_User_Profile_ID,VM_User_Eligability,VM_User_Memory_Initial" +
                    ",VM_User_Memory_Max,VM_User_Memory_Standby,VM_User_Memory_Reserved,VM_User_Num_CPU,VM_User_CPU_Type" +
                    ",VM_User_Max_CPUs,VM_User_Disk_Space,VM_User_Authorization_Class,VM_User_IsConnectable,VM_User_Initial_Connected" +
                    ",VM_User_isRouter,VM_User_Router_File_Machine_Name,VM_User_Router_File_Minidisk_Address,VM_User_Router_File_Name" +
                    ",VM_User_Acct,VM_User_CP_Status"+
                    " FROM VM_User_Specific_Table WHERE VM_User_System_Name=? && VM_User_Full_Name=?";
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if (result != null) {
                // Only the first row is read; a system has one specific row per full name in the
                // queries of this class.
                if (result.next()) {
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber + 1, 1.0f);
                    int i = 0;
                    userMap.put("VM_User_DB_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Status", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Group_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Profile_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Eligability", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Memory_Initial", result.getInt(++i));
                    userMap.put("VM_User_Memory_Max", result.getInt(++i));
                    userMap.put("VM_User_Memory_Standby", result.getInt(++i));
                    userMap.put("VM_User_Memory_Reserved", result.getInt(++i));
                    userMap.put("VM_User_Num_CPU", result.getInt(++i));
                    userMap.put("VM_User_CPU_Type", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Max_CPUs", result.getInt(++i));
                    userMap.put("VM_User_Diskspace", result.getLong(++i));
                    userMap.put("VM_User_Authrization_Class", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_IsConnectable", result.getBoolean(++i));
                    userMap.put("VM_User_Inital_Connected", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_IsRouter", result.getBoolean(++i));
                    userMap.put("VM_User_Router_File_Machine_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Router_File_Minidisk_Address", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Router_File_Name", connectionToSQL.getStringIntern(result.getString(++i)));

                    Integer account = result.getInt(++i);
                    if (account == 0) {
                        account = null;
                    }
                    userMap.put("VM_User_Acct", account);

                    userMap.put("VM_User_CP_Status", connectionToSQL.getStringIntern(result.getString(++i)));

                    retObject.setReturnCode(GENERAL_RC_OK, 0);
                    retObject.setReturnData(userMap);
                } else {
                    retObject.setReturnCode(GENERAL_RC_WARNING, 0);
                    retObject.setReturnData(null);
                }
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, 0);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, 0);
            retObject.setReturnData(null);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

	/*
	 * This class should be used to connect to the SQL Server.
	 *
	 */
	/**
	 * Get all the specific properties of the guest with the given ID on the given system.
	 * 
	 * @return Unified return object containing a hashmap of the guest's properties, or null
	 */
	public final UnifiedExternalReturnObject<HashMap<String,Object>> getAllSpecificPropertiesForGuest(final String sysName, final Integer guestID) {
		// Looks the guest up by numeric common ID and system name instead of by full name; the map
		// has the same keys as the per-name lookup above.
		final UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject();
		ResultSet result = null;
		try {
			final List<Object> parmList = new ArrayList<>();
			// Parameters follow the WHERE order: the ID first, the system name second.
			parmList.add(guestID);
			parmList.add(sysName);
			final String selectSQL = "SELECT VM_User_ID,VM_User_Full_Name," +
						"VM_User_Status,VM_User_Group_ID,VM_User_Group_Name,VM_User_System_Name,VM_User_Profile_ID,VM_User_Eligability," +
						"VM_User_Memory_Initial,VM_User_Memory_Max,VM_User_Memory_Standby,VM_User_Memory_Reserved,VM_User_Num_CPU," +
						"VM_User_CPU_Type,VM_User_Max_CPUs,VM_User_Disk_Space,VM_User_Authorization_Class,VM_User_IsConnectable," +
						"VM_User_Initial_Connected,VM_User_isRouter,VM_User_Router_File_Machine_Name,VM_User_Router_File_Minidisk_Address," +
						"VM_User_Router_File_Name,VM_User_Acct,VM_User_CP_Status " +
						"FROM VM_User_Specific_Table WHERE VM_User_ID=? && VM_User_System_Name=?";
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if( result != null ) {
				if(result.next()){
					int i =0;
					final ResultSetMetaData rsmd = result.getMetaData();
					final int columnsNumber = rsmd.getColumnCount(); 
					final HashMap<String,Object> userMap = new HashMap<String, Object>(columnsNumber+1,1);
					i++;
					userMap.put("VM_User_DB_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Status", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Group_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Group_Name",connectionToSQL.getStringIntern( result.getString(i)));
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
					userMap.put("VM_User_Memory_Standby",result.getInt( i));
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
					userMap.put("VM_User_IsConnectable", result.getBoolean(i));
					i++;
					userMap.put("VM_User_Inital_Connected", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_IsRouter", result.getBoolean(i));
					i++;
					userMap.put("VM_User_Router_File_Machine_Name", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Router_File_Minidisk_Address", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Router_File_Name", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					// getInt gives 0 for a NULL account, so the null replacement below covers both
					// a stored 0 and no value.
					Integer account =result.getInt(i);
					// An account value of 0 means no account
					if( account==0)
						account=null;
					userMap.put("VM_User_Acct", account);
					i++;
					// CP status is the last column, read after the account.
					userMap.put("VM_User_CP_Status", connectionToSQL.getStringIntern(result.getString(i)));				
					retObject.setReturnCode(GENERAL_RC_OK,0);
					retObject.setReturnData(userMap);
				}
				else {
					retObject.setReturnCode(GENERAL_RC_WARNING,0);
					retObject.setReturnData(null);
				}
			}
			else {
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
				retObject.setReturnData(null);
			}
		}
		catch( final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}


	/**
	 * Get a list of all common guest properties.
	 * 
	 * @return Unified return object containg a hashmap, or null
	 */
	final public UnifiedExternalReturnObject<HashMap<String,Object>> getAllCommonPropertiesForUser(final Integer directoryID, final String objectName){
		final UnifiedExternalReturnObject<HashMap<String,Object>> retObject = new UnifiedExternalReturnObject();
		ResultSet result = null;
		try{
			final List<Object> parmList = new ArrayList<>();
			parmList.add(directoryID);
			parmList.add(objectName);
			// Selects every common column of one guest; the read order below must follow this list
			// exactly.
			final String selectSQL = "SELECT VM_User_ID,VM_User_Name,VM_User_Project,VM_User_Functionality,VM_User_Description,"
					+ "VM_User_Prototype_ID,VM_User_Distribution_ID,"
					+ "VM_User_IsInitedForWAVE,VM_User_HasZIPL,VM_User_HasHCP,"
					+ "VM_User_VM_Pass,"
					+ "VM_User_Hostname,VM_User_Locker,VM_User_Ian,VM_User_Original_VM_User_ID,VM_User_Directory_Entry,"
					+ "VM_User_Default_VM_System,VM_User_Custom_Attributes,VM_User_Create_User,VM_User_Create_Timestamp,"
					+ "VM_User_Update_User,VM_User_Update_Timestamp,"
					+ "VM_User_Inconsistancy,VM_User_Directory_ID,Guest_Installation_Status,VM_User_AGC_Status FROM VM_User_Common_Table" +
					" WHERE VM_User_Directory_ID = ? && VM_User_Name = ?";
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			// The map is created before next() is checked, so a guest that does not exist yields
			// an empty map with (0, 0) rather than null; only a null result set gives null with
			// (4, 0).
			if( result != null){
				// Metadata is taken before next() is called; it only sizes the map.
				final ResultSetMetaData rsmd = result.getMetaData();
				final int columnsNumber = rsmd.getColumnCount(); 
				final HashMap<String,Object> retMap =  new HashMap<String, Object>(columnsNumber+1,1);
				if( result.next()){
					int i= 0;
					i++;
					retMap.put("VM_User_DB_ID",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Name",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Project",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Functionality",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Description",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Prototype_Id",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Distribution_ID", result.getInt(i));
					i++;
					retMap.put("VM_User_IsInitedForWAVE", result.getInt(i));
					i++;
					retMap.put("VM_User_HasZIPL", result.getBoolean(i));
					i++;
					retMap.put("VM_User_HasHCP",  result.getBoolean(i));
					// Root password key filled with an empty string; no column is read for it.
					retMap.put("VM_User_Root_Pass", "");
					i++;
					retMap.put("VM_User_VM_Pass",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Hostname",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Locker",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Ian",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Original_VM_User_ID",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Directory_Entry",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Default_VM_System",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					// Same custom-attribute decoding as the other common readers: empty text gives
					// an empty map.
					final String customAttributeXMLstr = connectionToSQL.getStringIntern(result.getString(i));
					final HashMap<String,String> customAttributeValues = new HashMap<String, String>();
					if( customAttributeXMLstr.length() >0 ){
						final WAVExml xml = new WAVExml();
						xml.waveXMLread(customAttributeXMLstr);
						final WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
						customAttributeValues.putAll(encoder.decodeXML(xml));
					}
					retMap.put("VM_User_Custom_Attributes", customAttributeValues);
					i++;
					retMap.put("VM_User_Create_User",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Create_TimeStamp",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Update_User",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Update_TimeStamp",  connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					retMap.put("VM_User_Inconsistancy",  result.getInt(i));
					i++;
					retMap.put("VM_User_Directory_ID",  result.getInt(i));
					i++;
					retMap.put("Guest_Installation_Status",  result.getInt(i));
					i++;
					// Read from the VM_User_AGC_Status column, the last one selected.
					retMap.put("Guest_AGC_Status",  result.getInt(i));
				}
				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_OK,0);
			}
			else {
				retObject.setReturnData(null);
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
			}
		}
		catch (final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(null);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	
	
	/**
	 * Get the specific properties of all guests on the given system whose project is in the
	 * user's scope. The map is keyed by the guest's database ID.
	 * 
	 * @return Unified return object containg a hashmap of all the users in scope on the system
	 */
	public final UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> getAllSpecificPropertiesForUsersInScope(final String systemName,final WaveUser user) {
		// Same scope rules as getAllUsers, returning only specific-table fields for the system,
		// keyed by common ID.
		final UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject();
		ResultSet result = null;
		try {
			final HashMap<String,HashMap<String,Object>> usersMap = new HashMap<String,HashMap<String,Object>>();
			final List<Object> parmList = new ArrayList<>();
			parmList.add(systemName);
			// The SELECT already ends with the system filter, so the scope clause appended below
			// starts with "&&".
			String selectSQL = "SELECT t2.VM_User_ID,t2.VM_User_Full_Name," +
					"t2.VM_User_Status,t2.VM_User_Group_ID,t2.VM_User_Group_Name,t2.VM_User_System_Name,t2.VM_User_Profile_ID,t2.VM_User_Eligability," +
					"t2.VM_User_Memory_Initial,t2.VM_User_Memory_Max,t2.VM_User_Memory_Standby,t2.VM_User_Memory_Reserved,t2.VM_User_Num_CPU," +
					"t2.VM_User_CPU_Type,t2.VM_User_Max_CPUs,t2.VM_User_Disk_Space,t2.VM_User_Authorization_Class,t2.VM_User_IsConnectable," +
					"t2.VM_User_Initial_Connected,t2.VM_User_isRouter,t2.VM_User_Router_File_Machine_Name,t2.VM_User_Router_File_Minidisk_Address," +
					"t2.VM_User_Router_File_Name,t2.VM_User_Acct,t2.VM_User_CP_Status " +
					" FROM VM_User_Common_Table as t1,VM_User_Specific_Table as t2 " +
					" WHERE t2.VM_User_System_Name=?";
			
			// The scope clause starts with the join and an opened parenthesis; the project terms
			// fill it.
			final StringBuffer whereClause = new  StringBuffer(" && t1.VM_User_ID = t2.VM_User_ID");
			whereClause.append("&& (");
			final List<String> effectivePermissionList =user.getEffectiveScopeObjectNamesForType(systemName, "Project");				
			// Empty scope returns an empty map with (0, 0) before any query.
			if( effectivePermissionList.size()==0){
				retObject.setReturnData(usersMap);
				retObject.setReturnCode(GENERAL_RC_OK,0);
				return retObject;
			}
			final Iterator<String> projNameI = effectivePermissionList.iterator();
			boolean isFirst = true;
			while( projNameI.hasNext() ){
				final String projectName = projNameI.next();
				if( isFirst==false)
					whereClause.append(" || ");
				whereClause.append( " t1.VM_User_Project LIKE ?" );
				// Same '*' to '%' translation as getAllUsers; the patterns follow the system name
				// in the list because their placeholders come after it.
				parmList.add(projectName.replace('*', '%'));
				isFirst = false;
			}
			// Only site level admins also see guests without a project
			if(!user.isSiteLevelAdmin() ){
				whereClause.append(")");
				whereClause.append(" && t1.VM_User_Project IS NOT NULL");
			}
			else{
				whereClause.append(" || t1.VM_User_Project IS NULL");
				whereClause.append(")");
			}
			// For patterns P1 and P2 and a non-admin, the WHERE becomes "t2.VM_User_System_Name=?
			// && t1.VM_User_ID = t2.VM_User_ID&& ( t1.VM_User_Project LIKE ? || t1.VM_User_Project
			// LIKE ?) && t1.VM_User_Project IS NOT NULL".
			selectSQL+= whereClause.toString();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if( result != null )
			{
				while(result.next()){
					int i =0;
					final ResultSetMetaData rsmd = result.getMetaData();
					final int columnsNumber = rsmd.getColumnCount(); 
					final HashMap<String,Object> userMap = new HashMap<String, Object>(columnsNumber+1,1);
					i++;
					userMap.put("VM_User_DB_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Status", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Group_ID", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Group_Name",connectionToSQL.getStringIntern( result.getString(i)));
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
					userMap.put("VM_User_Memory_Standby",result.getInt( i));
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
					userMap.put("VM_User_IsConnectable", result.getBoolean(i));
					i++;
					userMap.put("VM_User_Inital_Connected", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_IsRouter", result.getBoolean(i));
					i++;
					userMap.put("VM_User_Router_File_Machine_Name", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Router_File_Minidisk_Address", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					userMap.put("VM_User_Router_File_Name", connectionToSQL.getStringIntern(result.getString(i)));
					i++;
					Integer account =result.getInt(i);
					// An account value of 0 means no account
					if( account==0)
						account=null;
					userMap.put("VM_User_Acct", account);
					// Stored before CP status is added; the same map object is still filled
					// afterwards, as in getAllSpecificPropertiesForUsers.
					usersMap.put(userMap.get("VM_User_DB_ID").toString(), userMap);
					i++;
					userMap.put("VM_User_CP_Status", connectionToSQL.getStringIntern(result.getString(i)));
				}
				retObject.setReturnCode(GENERAL_RC_OK,0);
				retObject.setReturnData(usersMap);
			}
			else {
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
				retObject.setReturnData(null);
			}
		}
		catch( final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;		
	}
	
	/**
	 * Get the full name and project of all guests on the given system whose project is in the
	 * user's scope.
	 * 
	 * @return Unified return object containg a hashmap of guest name and project
	 */
	public final UnifiedExternalReturnObject<HashMap<String,String>> getAllProjectForUsersInScope(final String systemName,final WaveUser user) {
		// Same scope rules as the method above, but returns only full name to project for the
		// guests on systemName.
		final UnifiedExternalReturnObject<HashMap<String,String>> retObject = new UnifiedExternalReturnObject();
		// Created outside the try so the empty-scope exit can return it.
		final HashMap<String,String> usersMap = new HashMap<String,String>();
		ResultSet result= null;
		try {
			final List<Object> parmList = new ArrayList<>();
			parmList.add(systemName);
			// Two columns only: the full name from t2 and the project from t1.
			String selectSQL = "SELECT  t2.VM_User_Full_Name, t1.VM_User_Project " +
					" FROM VM_User_Common_Table as t1,VM_User_Specific_Table as t2 " +
					" WHERE t2.VM_User_System_Name=?";
			
			final StringBuffer whereClause = new  StringBuffer(" && t1.VM_User_ID = t2.VM_User_ID");
			whereClause.append("&& (");
			final List<String> effectivePermissionList =user.getEffectiveScopeObjectNamesForType(systemName, "Project");				
			if( effectivePermissionList.size()==0){
				retObject.setReturnData(usersMap);
				retObject.setReturnCode(GENERAL_RC_OK,0);
				return retObject;
			}
			final Iterator<String> projNameI = effectivePermissionList.iterator();
			boolean isFirst = true;
			while( projNameI.hasNext() ){
				final String projectName = projNameI.next();
				if( isFirst==false)
					whereClause.append(" || ");
				whereClause.append( " t1.VM_User_Project LIKE ?" );
				// Each pattern adds one parameter after the system name, matching the order of the
				// LIKE placeholders.
				parmList.add(projectName.replace('*', '%'));
				isFirst = false;
			}
			// Only site level admins also see guests without a project
			if(!user.isSiteLevelAdmin() ){
				whereClause.append(")");
				whereClause.append(" && t1.VM_User_Project IS NOT NULL");
			}
			else{
				whereClause.append(" || t1.VM_User_Project IS NULL");
				whereClause.append(")");
			}
			selectSQL+= whereClause.toString();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if( result!=null) {
				while(result.next()){
					int i =0;
					i++;
					final String guestID = connectionToSQL.getStringIntern(  result.getString(i));
					i++;
					final String project = connectionToSQL.getStringIntern( result.getString(i));
					// Keys are full names, so each guest on the system appears once.
					usersMap.put(guestID, project);
				}
				retObject.setReturnCode(GENERAL_RC_OK,0);
				retObject.setReturnData(usersMap);
			}
			else {
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
				retObject.setReturnData(null);
			}
		}
		catch( final Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;		
	}

	

	public UnifiedExternalReturnObject<String> getProjectForGuestFullName(String guestFullName)  
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		ResultSet result=null;

		try{

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(guestFullName);
			
			// Goes from a full name through the join to the project on the guest's common row.
			String selectSQL="SELECT t1.VM_User_Project"
				+" FROM VM_User_Common_Table as t1, VM_User_Specific_Table as t2"
				+"  WHERE t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Full_Name=? ";

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);


			if(result != null ){
				if(result.next()){
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
					retObject.setReturnCode(GENERAL_RC_OK,0);
				}else{
					// No match gives null with (4, 0); a null result set gives the same.
					retObject.setReturnCode(GENERAL_RC_WARNING,0);
					retObject.setReturnData(null);
				}

			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
				retObject.setReturnData(null);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updatezVMUserAcct(final Integer dirID, final String userName, final Integer newAccountID,final String updateUser) 
	{

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// The account lives on the specific rows but the guest is picked by common directory
			// ID and name, so every specific row of that guest, on every system, gets the new
			// account, while the common row records the updater and NOW().
			String updateSQL="UPDATE "
				+ "VM_User_Common_Table as t1,"
				+ "VM_User_Specific_Table as t2 "
				+"  SET t2.VM_User_Acct = ?, t1.VM_User_Update_User = ?,"
				+"t1.VM_User_Update_Timestamp = NOW() "
				+" WHERE t1.VM_User_ID = t2.VM_User_ID && t1.VM_User_Directory_ID=? && t1.VM_User_Name=?";

			List<Object> parmList = new ArrayList<Object>();
			// Parameters follow SET then WHERE: account, updater, directory ID, name.
			parmList.add(newAccountID);
			parmList.add(updateUser);
			parmList.add(dirID);
			parmList.add(userName);

			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

			// The affected count covers both tables, so any positive value is taken as success.
			if(res>0){
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}else{
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
			}


		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Integer> getGuestInstallationStatusByFullName(String guestFullName)  
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		ResultSet result=null;

		try{

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(guestFullName);
			
			// Reads the installation status from the common row behind a full name; getInt makes a
			// NULL column 0.
			String selectSQL="SELECT t1.Guest_Installation_Status"
				+" FROM VM_User_Common_Table as t1, VM_User_Specific_Table as t2"
				+"  WHERE t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Full_Name=? ";

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);


			if(result != null ){
				if(result.next()){
					retObject.setReturnData(result.getInt(1));
					retObject.setReturnCode(GENERAL_RC_OK,0);
				}else{
					// A missing guest gives null with (4, 0).
					retObject.setReturnCode(GENERAL_RC_WARNING,0);
					retObject.setReturnData(null);
				}

			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
				retObject.setReturnData(null);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateGuestInstallationStatus(final Integer directoryID, final String userName, final Integer newInstallationStatus, final String modifyingUser) 
	{

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		// Writes the status, updater and NOW() on one common row; there is no try block, so an
		// exception reaches the caller.
		String updateSQL="UPDATE "
			+ "VM_User_Common_Table as t1"
			+"  SET t1.Guest_Installation_Status = ?,"
			+"t1.VM_User_Update_User = ?,"
			+"t1.VM_User_Update_Timestamp = NOW() "
			+" WHERE t1.VM_User_Directory_ID=? && t1.VM_User_Name=?";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newInstallationStatus);
		parmList.add(modifyingUser);
		parmList.add(directoryID);
		parmList.add(userName);
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

		// A positive count gives true with (0, 0); zero rows give false with (4, 8).
		if(res>0){
			retObject.setReturnCode(GENERAL_RC_OK,0);
			retObject.setReturnData(true);
		}else{
			retObject.setReturnCode(GENERAL_RC_WARNING,8);
			retObject.setReturnData(false);
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<Integer> resetGuestInstallationStatus() 
	{

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();


		// Every common row in every directory whose installation status is one of the three listed
		// values is moved to the new value.
		String updateSQL="UPDATE "
			+ "VM_User_Common_Table as t1"
			+"  SET t1.Guest_Installation_Status = ?"
			+"  WHERE t1.Guest_Installation_Status= ? || t1.Guest_Installation_Status= ? || t1.Guest_Installation_Status= ? ";

		List<Object> parmList = new ArrayList<Object>();
		// Status 5 is written into rows whose status is 0, 1 or 2; rows with other values keep
		// them.
		parmList.add(Integer.valueOf(5));
		parmList.add(Integer.valueOf(0));
		parmList.add(Integer.valueOf(1));
		parmList.add(Integer.valueOf(2));

		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

		// Returns the number of changed rows, or -1 with (4, 8) when nothing matched.
		if(res>0){
			retObject.setReturnCode(GENERAL_RC_OK,0);
			retObject.setReturnData(res);
		}else{
			retObject.setReturnCode(GENERAL_RC_WARNING,8);
			retObject.setReturnData(-1);
		}

		return retObject;
	}

	public UnifiedExternalReturnObject<HashMap<Integer,Integer>> getAccountUsageMap(final Integer accountID) 
	{

		UnifiedExternalReturnObject<HashMap<Integer,Integer>> retObject = new UnifiedExternalReturnObject<HashMap<Integer,Integer>>();
		ResultSet result=null;
		List<Object> parmList = new ArrayList<Object>();
		// Counts specific rows that use the account, grouped by the directory of their common row,
		// e.g. {3=2, 7=1} means two per-system rows in directory 3 and one in directory 7.
		String updateSQL="SELECT VM_User_Directory_ID,COUNT(VM_User_Full_Name) "
			+ " FROM VM_User_Common_Table LEFT JOIN VM_User_Specific_Table ON VM_User_Specific_Table.VM_User_ID=VM_User_Common_Table.VM_User_ID"
			+" WHERE VM_User_Acct=? "
			+" GROUP BY VM_User_Directory_ID";

		parmList.add(accountID);

		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(updateSQL,parmList);

			HashMap<Integer,Integer> retMap = new HashMap<Integer,Integer>();
			if( result !=null ){
				while(result.next()){
					retMap.put(result.getInt(1), result.getInt(2));		//directory/usage number
				}
				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}else{
				// A null result set still returns an empty map, with (4, 0); an exception gives
				// null with (8, 0).
				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	/**get number of per-system guest rows in the DB that use the given account
	 *   @param accountID the DB ID of the account (VM_User_Acct)
	 **/
	public UnifiedExternalReturnObject<Integer> countGuestUsingAccount(Integer accountID)
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// Counts specific rows, not distinct guests, so a guest on two systems using the same
		// account counts twice.
		String selectSQL = "SELECT count(*) FROM VM_User_Specific_Table WHERE VM_User_Acct= ?";
		ResultSet result = null;
		try{
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(accountID);
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if(result != null && result.next()){
				retObject.setReturnData(Integer.valueOf(result.getInt(1)));
				retObject.setReturnCode(GENERAL_RC_OK,0);
			}else{
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
				retObject.setReturnData(null);
			}
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	public UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>>  getAllAccountsUsageMap() 
	{
		// A null system name drops the filter, so every system is counted.
		return getAllAccountsUsageMap(null);
	}

	public UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>>  getAllAccountsUsageMap(String systemName) 
	{

		UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>> retObject = new UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>>();
		ResultSet result=null;
		List<Object> parmList = new ArrayList<Object>();

		String whereSystemName = "";
		// The system name goes through LIKE, so '%' or '_' in it act as wildcards; null omits the
		// WHERE clause altogether.
		if(systemName != null){
			whereSystemName = " WHERE VM_User_System_Name LIKE ?";
			parmList.add(systemName);
		}

		// Rows group by directory and account; COUNT over the full-name column skips common rows
		// without a specific row, because the LEFT JOIN leaves that column NULL.
		String updateSQL="SELECT VM_User_Acct,VM_User_Directory_ID,COUNT(VM_User_Full_Name) "
			+ " FROM VM_User_Common_Table LEFT JOIN VM_User_Specific_Table ON VM_User_Specific_Table.VM_User_ID=VM_User_Common_Table.VM_User_ID"
			+ whereSystemName + " GROUP BY "+"VM_User_Directory_ID"+","+"VM_User_Acct";

		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(updateSQL,parmList);

			HashMap<Integer,HashMap<Integer,Integer>> retMap = new HashMap<Integer,HashMap<Integer,Integer>> ();
			if( result !=null ){
				while(result.next()){
					// A NULL account comes back from getInt as 0, so guests without an account are
					// grouped under key 0.
					Integer acctId = result.getInt(1);
					if(acctId==null)
						continue;
					// Builds account to (directory to count), creating the inner map on an
					// account's first row, e.g. rows (5,1,2) and (5,3,1) give {5={1=2, 3=1}}.
					HashMap<Integer,Integer> usageMap = retMap.get(acctId);
					if(usageMap==null){
						usageMap = new HashMap<Integer,Integer> ();
						retMap.put(acctId,usageMap);
					}
					usageMap.put(result.getInt(2), result.getInt(3));		//directory/usage number
				}
				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}else{
				// A null result set still returns the empty outer map with (4, 0).
				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}
		
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>>  getAllAccountsUsageMapByList(List<String> accountIDs) 
	{

		UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>> retObject = new UnifiedExternalReturnObject<HashMap<Integer,HashMap<Integer,Integer>>>();
		ResultSet result=null;
		List<Object> parmList = new ArrayList<Object>();

		StringBuffer updateSQL = new StringBuffer ("SELECT VM_User_Acct,VM_User_Directory_ID,COUNT(VM_User_Full_Name) "
				 +" FROM VM_User_Common_Table LEFT JOIN VM_User_Specific_Table ON VM_User_Specific_Table.VM_User_ID=VM_User_Common_Table.VM_User_ID");

		try{

			// With a null or empty list no query runs; result stays null, so the empty map returns
			// with (4, 0).
			if(accountIDs!=null && accountIDs.size()>0){
				updateSQL.append(" WHERE VM_User_Acct IN (");
				Iterator<String> accountIt = accountIDs.iterator();
				while(accountIt.hasNext()){
					String accountID =accountIt.next();
					updateSQL.append("?");
					if(accountIt.hasNext())
						updateSQL.append(",");
					// Account IDs are bound as strings, one placeholder each, e.g. ["5", "9"]
					// gives "IN (?,?)".
					parmList.add(accountID);
				}
				updateSQL.append(")");
				// Grouping matches the all-accounts form, so both return the same nested map
				// shape.
				updateSQL.append(" GROUP BY VM_User_Directory_ID,VM_User_Acct");
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(updateSQL.toString(),parmList);
			}
			
			HashMap<Integer,HashMap<Integer,Integer>> retMap = new HashMap<Integer,HashMap<Integer,Integer>> ();
			if( result !=null ){
				while(result.next()){
					Integer acctId = result.getInt(1);
					if(acctId==null)
						continue;
					HashMap<Integer,Integer> usageMap = retMap.get(acctId);
					if(usageMap==null){
						usageMap = new HashMap<Integer,Integer> ();
						retMap.put(acctId,usageMap);
					}
					usageMap.put(result.getInt(2), result.getInt(3));		//directory/usage number
				}
				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}else{
				retObject.setReturnData(retMap);
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}
	
	public UnifiedExternalReturnObject<String> getIANByFullName(String systemName, String guestName){
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		ResultSet result=null;

		try{

			List<Object> parmList = new ArrayList<Object>();
			// The full name is built from system and guest name, e.g. "SYS1.LNX01".
			parmList.add(systemName+"."+guestName);
			
			// Reads the IAN from the common row joined to that full name.
			String selectSQL="SELECT t1.VM_User_Ian"
				+" FROM VM_User_Common_Table as t1, VM_User_Specific_Table as t2"
				+"  WHERE t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Full_Name=? ";

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);	


			if(result != null ){
				if(result.next()){
					retObject.setReturnData(connectionToSQL.getStringIntern(result.getString(1)));
					retObject.setReturnCode(GENERAL_RC_OK,0);
				}else{
					retObject.setReturnCode(GENERAL_RC_WARNING,0);
					retObject.setReturnData(null);
				}

			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
				retObject.setReturnData(null);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);		

		return retObject;
	}

	public UnifiedExternalReturnObject<Integer> getAGCStatusByFullName(String guestFullName)  
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		ResultSet result=null;

		try{

			List<Object> parmList = new ArrayList<Object>();
			parmList.add(guestFullName);
			
			// Reads the AGC status from the common row behind a full name; getInt makes a NULL
			// column 0.
			String selectSQL="SELECT t1.VM_User_AGC_Status"
				+" FROM VM_User_Common_Table as t1, VM_User_Specific_Table as t2"
				+"  WHERE t1.VM_User_ID = t2.VM_User_ID && t2.VM_User_Full_Name=? ";

			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,parmList);


			if(result != null ){
				if(result.next()){
					retObject.setReturnData(result.getInt(1));
					retObject.setReturnCode(GENERAL_RC_OK,0);
				}else{
					retObject.setReturnCode(GENERAL_RC_WARNING,0);
					retObject.setReturnData(null);
				}

			}
			else{
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
				retObject.setReturnData(null);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}

		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updateGuestAGCStatus(final Integer directoryID, final String userName, final Integer agcStatus, final String modifyingUser) 
	{

		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

		// Writes the AGC status, updater and NOW() on one common row; there is no try block, so an
		// exception reaches the caller.
		String updateSQL="UPDATE "
			+ "VM_User_Common_Table as t1"
			+"  SET t1.VM_User_AGC_Status = ?,"
			+"t1.VM_User_Update_User = ?,"
			+"t1.VM_User_Update_Timestamp = NOW() "
			+" WHERE t1.VM_User_Directory_ID=? && t1.VM_User_Name=?";

		List<Object> parmList = new ArrayList<Object>();
		parmList.add(agcStatus);
		parmList.add(modifyingUser);
		parmList.add(directoryID);
		parmList.add(userName);
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);

		if(res>0){
			retObject.setReturnCode(GENERAL_RC_OK,0);
			retObject.setReturnData(true);
		}else{
			retObject.setReturnCode(GENERAL_RC_WARNING,8);
			retObject.setReturnData(false);
		}

		return retObject;
	}
	

	/**
	 * Inserts a new common row built only from map keys that guestFieldToDB maps to t1. columns,
	 * and returns the generated ID with (0, 8). An empty map, or one without any common key,
	 * returns -1 with (4, 8) without touching the database.
	 */
	public UnifiedExternalReturnObject<Integer> addGuestCommonAGC(HashMap<String,Object> newMetaDataMap) 
	{

		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		if(newMetaDataMap.size()==0){
			retObject.setReturnCode(GENERAL_RC_WARNING,8);
			retObject.setReturnData(-1);
			return retObject;
		}

		try{
			List<Object> parmList = new ArrayList<Object>();

			// Column list and VALUES list are built side by side so that each column gets exactly
			// one value or NOW().
			StringBuffer insertSQL= new StringBuffer("INSERT INTO VM_User_Common_Table (");
			StringBuffer valuesSQL= new StringBuffer(" VALUES (");

			Iterator<Map.Entry<String,Object>> entryI = newMetaDataMap.entrySet().iterator();

			boolean first=true;
			while(entryI.hasNext()){
				Map.Entry<String,Object> attribEntry = entryI.next();
				String tmpKey = guestFieldToDB.get(attribEntry.getKey());
				Object value = attribEntry.getValue();

				//Only common-table (t1) columns are inserted here
				if(tmpKey==null || !tmpKey.startsWith("t1."))
					continue;
				// Drops the three-character alias "t1." because a plain INSERT names columns
				// without it, e.g. "t1.VM_User_Name" becomes "VM_User_Name".
				tmpKey = tmpKey.substring(3);
				if(!first){
					insertSQL.append(",");
					valuesSQL.append(",");
				}
				//VM_User_Create_Timestamp, VM_User_Update_Timestamp given as NOW() go into the SQL directly
				if( (tmpKey.indexOf("VM_User_Update_Timestamp")>-1
						|| tmpKey.indexOf("VM_User_Create_Timestamp")>-1 ) 
						&& "NOW()".equals(value) ){
					insertSQL.append(tmpKey);
					valuesSQL.append("NOW()");

				}else{
					// Bound branch: the column gets a placeholder and the value a parameter, after
					// the conversions below.
					insertSQL.append(tmpKey);
					valuesSQL.append("?");
					// Password columns are encrypted before binding, as in updateChangesForGuest;
					// the value must be a String.
					if(tmpKey.indexOf("VM_User_VM_Pass")>-1){
						SecureStringDB srt = new SecureStringDB(((String)value).getBytes());
						value = srt.getEncryptionStringAndIV();
					}
					if(value instanceof HashMap){		//XML
						HashMap<String,String> newAttribtues = (HashMap<String,String>)new UnCheckedObjectCaster().cast(value);
						String attribXMLStr="";
						if(newAttribtues.size()>0){
							WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
							WAVExml xml = encoder.encodeXML(newAttribtues);
							attribXMLStr = xml.waveXMLwrite();	
							value = attribXMLStr;
						}else
							value="";			//empty string rather than NULL
					}
					parmList.add(value);
				}
				first=false;

			}
			// first still true means no key mapped to a common column, so no statement is sent.
			if(first){
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
				retObject.setReturnData(-1);
				return retObject;
			}
			insertSQL.append(") ");
			valuesSQL.append(") ");
			insertSQL.append(valuesSQL);

			List<Integer> userInsertRes = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL.toString(), parmList, false);

			// Success returns the first generated key; an empty key list is an error, (8, 8) with
			// -1.
			if(userInsertRes.size()>0){
				retObject.setReturnCode(GENERAL_RC_OK, 8);
				retObject.setReturnData(userInsertRes.get(0));
			}else{
				retObject.setReturnCode(GENERAL_RC_ERROR, 8);
				retObject.setReturnData(-1);
			}

		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
			retObject.setReturnData(-1);
		}

		return retObject;
	}

	
	/**
	 * This method adds an AGC record for a new guest
	 * 
	 * @param guestDBID - The ID of the target guest in the database
	 * @param newMetaDataMap - The list of fields to be added
	 * @return UnifiedExternalReturnObject<Integer> - the status of the operation
	 */
	public UnifiedExternalReturnObject<Integer> addGuestSpecificAGC(Integer guestDBID, HashMap<String,Object> newMetaDataMap){
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		if (newMetaDataMap.size() == 0){
			retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			retObject.setReturnData(-1);
			return retObject;
		}
		
		try{
			List<Object> parmList = new ArrayList<Object>();
			StringBuffer insertSQL = new StringBuffer("INSERT INTO VM_User_Specific_Table (");
			StringBuffer valuesSQL = new StringBuffer(" VALUES (");
			
			Iterator<Map.Entry<String,Object>> entryI = newMetaDataMap.entrySet().iterator();
			boolean first = true;
			
			while (entryI.hasNext()){
				Map.Entry<String,Object> attribEntry = entryI.next();
				String tmpKey = guestFieldToDB.get(attribEntry.getKey());
				Object value = attribEntry.getValue();
				// Only t2. columns are used and common keys in the same map are ignored, so one
				// map can be passed to both AGC inserts.
				if (tmpKey != null && tmpKey.startsWith("t2.")){
					// Strips the "t2." alias, as the common insert strips "t1.".
					tmpKey = tmpKey.substring(3);
					
					if (!first){
						insertSQL.append(",");
						valuesSQL.append(",");
					}
					
					// Timestamp columns given as "NOW()" are filled in by the database
					if ((tmpKey.indexOf("VM_User_Update_Timestamp") > -1 || tmpKey.indexOf("VM_User_Create_Timestamp") > -1) && "NOW()".equals(value)){
						insertSQL.append(tmpKey);
						valuesSQL.append("NOW()");
					}
					else{
						insertSQL.append(tmpKey);
						valuesSQL.append("?");
						
						// No password handling here: the password keys in guestFieldToDB map to
						// t1. columns only.
						if (value instanceof HashMap){
							HashMap<String,String> newAttribtues = (HashMap<String,String>) new UnCheckedObjectCaster().cast(value);
							
							String attribXMLStr = "";
							if (newAttribtues.size() > 0){
								WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
								WAVExml xml = encoder.encodeXML(newAttribtues);
								attribXMLStr = xml.waveXMLwrite();
								value = attribXMLStr;
							}else{
								value = "";
							}
						}
						
						parmList.add(value);
					}
						
					first = false;
				}
			}
			
			if (first){
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
				retObject.setReturnData(-1);
				return retObject;
			}
			
			// The link to the common row is always appended last, after the mapped columns, with
			// guestDBID as the last parameter.
			insertSQL.append(",VM_User_ID) ");
			valuesSQL.append(",?) ");
			parmList.add(guestDBID);
			insertSQL.append(valuesSQL);
			
			int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL.toString(), parmList);
			
			// Only the code reports the outcome: (0, 8) when a row was inserted, (4, 8) otherwise;
			// -1 is set as data only on the early exits and on exceptions.
			if (res > 0){
				retObject.setReturnCode(GENERAL_RC_OK, 8);
			}else{
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			}	
			
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
			retObject.setReturnData(-1);
		}
		return retObject;
	}
	
	
	
	
	/**
	 * Method to update the Specific zVM information (which allows for faster lookup based on System Name)
	 */
	public UnifiedExternalReturnObject<Boolean> updateSpeicifcVMInformation(String guestID, String sysName, int memoryInitial, int memoryMax, int memoryStandby, int memoryReserved, int numOfCPUs,
			String cpuType, int maxCpus, Integer newAccountID){
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try{
			// Matched by numeric common ID plus system name, so only the guest's row on that one
			// system changes; the account is written with the memory and CPU values, so a null
			// newAccountID binds a null account.
			String updateSQL = "UPDATE VM_User_Specific_Table " +
					" SET VM_User_Memory_Initial = ?, VM_User_Memory_Max = ?, VM_User_Memory_Standby = ?, VM_User_Memory_Reserved = ?, VM_User_Num_CPU = ?, "
					+ "VM_User_CPU_Type = ?, VM_User_Max_CPUs = ?, VM_User_Acct = ?  "
					+ " WHERE VM_User_ID = ? && VM_User_System_Name = ?";
			
			List<Object> parmList = new ArrayList<Object>();
			// Parameters follow the SET order, then ID and system name for WHERE.
			parmList.add(memoryInitial);
			parmList.add(memoryMax);
			parmList.add(memoryStandby);
			parmList.add(memoryReserved);
			parmList.add(numOfCPUs);
			parmList.add(cpuType);
			parmList.add(maxCpus);
			parmList.add(newAccountID);
			parmList.add(guestID);
			parmList.add(sysName);

			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
			
			if (res > 0){
				retObject.setReturnData(true);
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}else{
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING,8);
			}
			
		}catch(Exception e){
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
		}
		return retObject;
	}

	/**
	 * Gets all Virtual Network Connections for the specified guest
	 */
	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllConnectionsForGuest(String guestID) {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		// Returns every virtual network connection row of one full name as a map per row; columns
		// are read by fixed positions 1 to 18 in SELECT order.
		String selectSQL = "SELECT Connection_ID,Connection_System_Name,Connection_Guest_ID,Connection_VN_Type,Connection_VN_ID,Connection_NIC_Address,Connection_Lifespan,"
				+ "Connection_IP_Address,Connection_VNS_ID,Connection_Inconsistent,Connection_Priority,Connection_Locker,Connection_IAN,Connection_Creator,Connection_Create_Timestamp,"
				+ "Connection_Modifier,Connection_Modified_Timestamp,Connection_portType "
				+ " FROM zVM_Virtual_Network_Connection_Table"
				+ " WHERE Connection_Guest_ID = ?";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(guestID);
		
		List<HashMap<String,Object>> retList = new ArrayList<HashMap<String,Object>>();
		ResultSet result = null;
		try{
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null){
				while (result.next()){
					   ResultSetMetaData rsmd = result.getMetaData();
					   int columnsNumber = rsmd.getColumnCount();
					   HashMap<String,Object> tmpMap = new HashMap<String,Object>(columnsNumber+1, 1f);

					   tmpMap.put("Connection_ID", connectionToSQL.getStringIntern(result.getString(1)));
					   tmpMap.put("Connection_System_Name",connectionToSQL.getStringIntern( result.getString(2)));
					   tmpMap.put("Connection_Guest_ID", connectionToSQL.getStringIntern(result.getString(3)));
					   tmpMap.put("Connection_VN_Type", connectionToSQL.getStringIntern(result.getString(4)));
					   tmpMap.put("Connection_VN_ID", connectionToSQL.getStringIntern(result.getString(5)));
					   tmpMap.put("Connection_NIC_Address", connectionToSQL.getStringIntern(result.getString(6)));
					   // Lifespan is converted through ConnLifespan.fromString; every other value
					   // stays a string.
					   tmpMap.put("Connection_Lifespan", zVMVirtualNetworkConnection.ConnLifespan.fromString(result.getString(7)));
					   tmpMap.put("Connection_IP_Address", connectionToSQL.getStringIntern(result.getString(8)));
					   tmpMap.put("Connection_VNS_ID", connectionToSQL.getStringIntern(result.getString(9)));
					   tmpMap.put("Connection_Inconsistent", connectionToSQL.getStringIntern(result.getString(10)));
					   tmpMap.put("Connection_Priority", connectionToSQL.getStringIntern(result.getString(11)));
					   tmpMap.put("Connection_Locker", connectionToSQL.getStringIntern(result.getString(12)));
					   tmpMap.put("Connection_IAN", connectionToSQL.getStringIntern(result.getString(13)));	
					   tmpMap.put("Connection_Creator", connectionToSQL.getStringIntern(result.getString(14)));	
					   tmpMap.put("Connection_Create_Timestamp", connectionToSQL.getStringIntern(result.getString(15)));	
					   tmpMap.put("Connection_Modifier", connectionToSQL.getStringIntern(result.getString(16)));	
					   tmpMap.put("Connection_Modified_Timestamp", connectionToSQL.getStringIntern(result.getString(17)));
					   tmpMap.put("Connection_portType", connectionToSQL.getStringIntern(result.getString(18)));	
					   retList.add(tmpMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(retList);
			}else{
				// A null result set is an error, (8, 0), here.
				retObject.setReturnCode(GENERAL_RC_ERROR,0);
				retObject.setReturnData(null);
			}
		}catch(Exception e){
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Marks all guests that are "Clone Pending" or "Cloning" as "Clone Error"
	 * 
	 * @return the number of updated guests, or -1 on error
	 */
	public UnifiedExternalReturnObject<Integer> resetGuestsInCloneToCloneError() {
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		// Applies to every specific row on every system whose status shows a clone still in
		// progress.
		String updateSQL = "UPDATE VM_User_Specific_Table " +
		" SET VM_User_Status = ? " +
		" WHERE VM_User_Status= ? || VM_User_Status= ?";
		List<Object> parmList = new ArrayList<Object>();
		parmList.add("Clone Error");
		parmList.add("Clone Pending");
		parmList.add("Cloning");
		
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList);
		// Zero affected rows is still success: no guest was in a clone state. Only a negative
		// count gives -1 with (4, 8).
		if (res >= 0){
			retObject.setReturnCode(GENERAL_RC_OK, 0);
			retObject.setReturnData(res);
		}else{
			retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			retObject.setReturnData(-1);
		}
		return retObject;
	}
	

	/**
	 * This method moves specific guests from one directory to another.
	 * 
	 * @param systemName - The name of the system to move the guests from
	 * @param newDirectoryId - The ID of the target directory to move the guests to
	 * @param transactionConn - The target database connection for the SQL update
	 * @return UnifiedExternalReturnObject<Integer> - the status of the operation
	 */
	public UnifiedExternalReturnObject<Integer> moveSpecificGuestsToNewDirectory(String systemName, Integer newDirectoryId, Connection transactionConn){
		// Relinks all specific rows of a system to the common rows of another directory, matched
		// by name, inside the caller's connection. It first checks that every specific row on the
		// system has a same-named common row in the target directory, and aborts with -1 and (8,
		// 8) if any does not.
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
		
		//Get a list of all common names to verify that all specific will be found!
		String verifySQL = "SELECT SPEC.VM_User_ID, SPEC.VM_User_Full_Name " +
				"FROM VM_User_Specific_Table AS SPEC " +
				"WHERE SPEC.VM_User_System_Name LIKE ? " +	"and SPEC.VM_User_Full_Name NOT IN (SELECT CONCAT(?,COMM.VM_User_Name) FROM VM_User_Common_Table AS COMM WHERE COMM.VM_User_Directory_ID= ?)";
		
		boolean verifyOK = false;
		
		List<Object> verifyParmList = new ArrayList<Object>();
		verifyParmList.add(systemName);
		// The prefix includes the dot so CONCAT builds full names such as "SYS1." plus "G1".
		verifyParmList.add(systemName+".");
		verifyParmList.add(newDirectoryId);
		ResultSet extraObjects = connectionToSQL.getInstance().executeGeneralQueryNoCache(verifySQL, verifyParmList, transactionConn);
		
		try {
			// Only a non-null result with no rows passes; a null result set or a read error counts
			// as a failed check.
			if (extraObjects != null && !extraObjects.next()){
				verifyOK = true;
			}else {
				verifyOK = false;
			}
		} catch (SQLException e) {
			verifyOK = false;
		}
		
		if (!verifyOK){
			//Found more specifics on the system than there are available commons for this directory. Abort!
			WAVEDebug.debugMsg(getClass().getName(),"Found more objects on system then destination directory. aborting...", WAVEDebug.DEBUG_LVL_DEBUG);
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
			retObject.setReturnData(-1);
			return retObject;
		}
		
		// The join gives each specific row the ID of the target directory's common row whose name
		// completes its full name; LIKE with CONCAT means '%' or '_' in names act as wildcards.
		String updateSQL = "UPDATE VM_User_Specific_Table AS SPEC " +
							"INNER JOIN VM_User_Common_Table AS COMM ON COMM.VM_User_Directory_ID = ? and SPEC.VM_User_Full_Name LIKE CONCAT(?,COMM.VM_User_Name) " +
							"SET SPEC.VM_User_ID = COMM.VM_User_ID";
		
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(newDirectoryId);
		parmList.add(systemName + ".");
		
		// Runs on transactionConn, so committing or rolling back is left to the caller.
		int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL,parmList,transactionConn);
		
		retObject.setReturnData(res);
		// The count is returned as data in every case; zero relinked rows is reported as an error,
		// (8, 8).
		if (res > 0){
			retObject.setReturnCode(GENERAL_RC_OK, 0);
		}else{
			retObject.setReturnCode(GENERAL_RC_ERROR,8);
		}
			
		return retObject;
	}
	

	/**
	 * This method copies all common guests from one directory to the other.
	 * 
	 * @param oldDirectoryId - The ID of the directory to copy from
	 * @param newDirectoryId - The ID of the target directory to copy to
	 * @param transactionConn - The target database connection for the SQL update
	 * @return UnifiedExternalReturnObject<List<Integer>> - the status of the operation
	 */
	//This method is different from the other connection, in that it returns a list of all created ids, instead of just one id
	public UnifiedExternalReturnObject<List<Integer>> copyCommonGuestsToNewDirectory(Integer oldDirectoryId, Integer newDirectoryId, Connection transactionConn){
		UnifiedExternalReturnObject<List<Integer>> retObject = new UnifiedExternalReturnObject<List<Integer>>();
		
		// INSERT ... SELECT copies every common row of the old directory with all its columns,
		// replacing only the directory ID through the first parameter; creators, timestamps and
		// encrypted passwords are copied, not regenerated.
		String updateSQL = "INSERT INTO VM_User_Common_Table (VM_User_Name, VM_User_Project, VM_User_Functionality, " +
								"VM_User_Description, VM_User_Prototype_ID, VM_User_Distribution_ID, VM_User_IsInitedForWAVE, " +
								"VM_User_HasZIPL, VM_User_HasHCP, VM_User_Root_Pass, VM_User_VM_Pass, VM_User_Hostname, " +
								"VM_User_Locker, VM_User_Ian, VM_User_Original_VM_User_ID, VM_User_Directory_Entry, " +
								"VM_User_Default_VM_System, VM_User_Custom_Attributes, VM_User_Create_User, VM_User_Create_Timestamp, " +
								"VM_User_Update_User, VM_User_Update_Timestamp, VM_User_Inconsistancy, VM_User_Directory_ID, " +
								"Guest_Installation_Status, VM_User_AGC_Status) " +

									"SELECT VM_User_Name, VM_User_Project, VM_User_Functionality, " +
									"VM_User_Description, VM_User_Prototype_ID, VM_User_Distribution_ID, VM_User_IsInitedForWAVE, " +
									"VM_User_HasZIPL, VM_User_HasHCP, VM_User_Root_Pass, VM_User_VM_Pass, VM_User_Hostname, " +
									"VM_User_Locker, VM_User_Ian, VM_User_Original_VM_User_ID, VM_User_Directory_Entry, " +
									"VM_User_Default_VM_System, VM_User_Custom_Attributes, VM_User_Create_User, VM_User_Create_Timestamp, " +
									"VM_User_Update_User, VM_User_Update_Timestamp, VM_User_Inconsistancy, ? AS VM_User_Directory_ID, " +
									"Guest_Installation_Status, VM_User_AGC_Status " +
									"FROM VM_User_Common_Table " +
									"WHERE VM_User_Directory_ID = ?";
		
		
		List<Object> parmList = new ArrayList<Object>();
		// Parameter order follows the placeholders: the new directory ID in the SELECT list comes
		// before the old one in WHERE.
		parmList.add(newDirectoryId);
		parmList.add(oldDirectoryId);
				
		// Runs on the caller's connection and returns the generated IDs of the copies, which are
		// passed back as data even when the code signals an error.
		List<Integer> res = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(updateSQL,parmList, false, transactionConn);
		
		retObject.setReturnData(res);
		if (res != null && res.size() > 0){
			if (res.size() == 1 && res.get(0) == 0){
				retObject.setReturnCode(GENERAL_RC_ERROR,4); // It is okay to get 0 from the sql update call, but if that is the only item in the list there was an error
			}else{
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			}
		}else{
			retObject.setReturnCode(GENERAL_RC_ERROR,4);
		}
			
		return retObject;
	}

	/**
	 * This method retrieves common guests properties 
	 * 
	 * @param directoryID - The ID of the directory to read from
	 * @param objectNames - The names of the guests to look up
	 * @return UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> - the status of the operation
	 */
	//This method returns a map of HashMaps containing all the common guest properties
	public UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> getAllCommonPropertiesForGuests(int directoryID, List<String> objectNames){ 
		UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>> retObject = new UnifiedExternalReturnObject<HashMap<String,HashMap<String,Object>>>();
		ResultSet result = null;
		try { 
			HashMap<String, HashMap<String,Object>> usersMap = new HashMap<String,HashMap<String,Object>>();
			List<Object> parmList = new ArrayList<Object>();
			parmList.add(directoryID);
			StringBuffer selectSQL = new StringBuffer("SELECT VM_User_ID,VM_User_Name,VM_User_Project,VM_User_Functionality,VM_User_Description,VM_User_Prototype_ID,VM_User_Distribution_ID,VM_User_IsInitedForWAVE," +
					"VM_User_HasZIPL,VM_User_HasHCP,VM_User_VM_Pass,VM_User_Hostname,VM_User_Locker,VM_User_Ian,VM_User_Original_VM_User_ID,VM_User_Directory_Entry," +
					"VM_User_Default_VM_System,VM_User_Custom_Attributes,VM_User_Create_User,VM_User_Create_Timestamp,VM_User_Update_User," +
					"VM_User_Update_Timestamp,VM_User_Inconsistancy,VM_User_Directory_ID,Guest_Installation_Status,VM_User_AGC_Status " +
					"FROM VM_User_Common_Table WHERE VM_User_Directory_ID=? && VM_User_Name IN (");
			// With a null or empty name list the query is not run, since an empty IN list would
			// not parse; result stays null and the method returns null with (4, 0).
			if (objectNames != null && objectNames.size() > 0){
				Iterator<String> nameIt = objectNames.iterator();
				while (nameIt.hasNext()){
					String name = nameIt.next();
					
					parmList.add(name);
					// One placeholder per name, comma-separated, e.g. [G1, G2] gives "IN (?,?)"
					// with parameters directory, G1, G2.
					selectSQL.append("?");
					
					if (nameIt.hasNext()){
						selectSQL.append(",");
					}
				}
				selectSQL.append(")");
					
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}
			if (result != null){
				while(result.next()){
					   ResultSetMetaData rsmd = result.getMetaData();
					   int columnsNumber = rsmd.getColumnCount();
					   HashMap<String,Object> userMap = new HashMap<String,Object>(columnsNumber+1,1f);
					   int i = 0;
					   // Reads the same columns and keys as the single-guest common reader, with
					   // ++i keeping the positions in SELECT order.
					   userMap.put("VM_User_DB_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Project", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Functionality", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Description", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Prototype_Id", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Distribution_ID", Integer.valueOf(result.getInt(++i)));
					   
					   userMap.put("VM_User_IsInitedForWAVE", Integer.valueOf(result.getInt(++i)));
					   
					   userMap.put("VM_User_HasZIPL", Boolean.valueOf(result.getBoolean(++i)));
					   userMap.put("VM_User_HasHCP", Boolean.valueOf(result.getBoolean(++i)));
					   userMap.put("VM_User_Root_Pass", "");
					   userMap.put("VM_User_VM_Pass", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Hostname", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Original_VM_User_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Directory_Entry", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Default_VM_System", connectionToSQL.getStringIntern(result.getString(++i)));
					   
					   // Read the Custom Attributes of the User
					   String customAttributeXMLstr = connectionToSQL.getStringIntern(result.getString(++i));
					   HashMap<String,String> customAttributeValues = new HashMap<String,String>();
					   if (customAttributeXMLstr.length() > 0){
						   WAVExml xml = new WAVExml();
						   xml.waveXMLread(customAttributeXMLstr);
						   WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
						   customAttributeValues.putAll(encoder.decodeXML(xml));
					   }
					   userMap.put("VM_User_Custom_Attributes",customAttributeValues);
					   
					   userMap.put("VM_User_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
					   userMap.put("VM_User_Inconsistancy", Integer.valueOf(result.getInt(++i)));
					   userMap.put("VM_User_Directory_ID", Integer.valueOf(result.getInt(++i)));
					   userMap.put("Guest_Installation_Status", Integer.valueOf(result.getInt(++i)));
					   userMap.put("Guest_AGC_Status", Integer.valueOf(result.getInt(++i)));
				
					   // Keyed by the common ID string, as in getAllCommonPropertiesForUsers;
					   // names not found simply have no entry.
					   usersMap.put(userMap.get("VM_User_DB_ID").toString(), userMap);
				}
				
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(usersMap);
			}else {
				retObject.setReturnCode(GENERAL_RC_WARNING,0);
				retObject.setReturnData(null);
			}
		
		} catch(Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR,0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
	return retObject;
	}

	public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllSpecificPropertiesForGuests(String sysName,
			List<String> objectNames) {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
		ResultSet result = null;
		try {
			List<Object> parmList = new ArrayList<Object>();
			// Here t1 aliases the specific table and t2 the common table; guests are chosen by
			// plain name on the common row and by system on the specific row.
			StringBuffer selectSQL = new StringBuffer(
					"SELECT t1.VM_User_ID,t1.VM_User_Full_Name,t1.VM_User_Status,t1.VM_User_Group_ID,"
							+ "t1.VM_User_Group_Name,t1.VM_User_System_Name,t1.VM_User_Profile_ID,"
							+ "t1.VM_User_Eligability,t1.VM_User_Memory_Initial,t1.VM_User_Memory_Max,"
							+ "t1.VM_User_Memory_Standby,t1.VM_User_Memory_Reserved,t1.VM_User_Num_CPU,"
							+ "t1.VM_User_CPU_Type,t1.VM_User_Max_CPUs,t1.VM_User_Disk_Space,t1.VM_User_Authorization_Class,"
							+ "t1.VM_User_IsConnectable,t1.VM_User_Initial_Connected,t1.VM_User_isRouter,t1.VM_User_Router_File_Machine_Name,"
							+ "t1.VM_User_Router_File_Minidisk_Address,t1.VM_User_Router_File_Name,t1.VM_User_Acct,t1.VM_User_CP_Status"
							+ " FROM VM_User_Specific_Table as t1,VM_User_Common_Table as t2 "
							+ " WHERE t2.VM_User_ID = t1.VM_User_ID && t1.VM_User_System_Name = ? && VM_User_Name IN (");
			// The system name is bound first because its placeholder precedes the IN list.
			parmList.add(sysName);
			// get the rest from the specific table
			if (objectNames != null && objectNames.size() > 0) {
				Iterator<String> nameIt = objectNames.iterator();
				while (nameIt.hasNext()) {
					String name = nameIt.next();
					parmList.add(name);
					selectSQL.append("?");
					if (nameIt.hasNext()) {
						selectSQL.append(",");
					}
				}
				selectSQL.append(")");
				// As in the common form, an empty name list skips the query and returns null with
				// (4, 0).
				result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL.toString(), parmList);
			}
			if (result != null) {
				List<HashMap<String, Object>> retLst = new ArrayList<HashMap<String, Object>>();
				while (result.next()) {
					ResultSetMetaData rsmd = result.getMetaData();
					int columnsNumber = rsmd.getColumnCount();
					HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber + 1, 1);
					int i = 0;
					userMap.put("VM_User_DB_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Status", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Group_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Group_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_System_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Profile_ID", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Eligability", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Memory_Initial", result.getInt(++i));
					userMap.put("VM_User_Memory_Max", result.getInt(++i));
					userMap.put("VM_User_Memory_Standby", result.getInt(++i));
					userMap.put("VM_User_Memory_Reserved", result.getInt(++i));
					userMap.put("VM_User_Num_CPU", result.getInt(++i));
					userMap.put("VM_User_CPU_Type", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Max_CPUs", result.getInt(++i));
					userMap.put("VM_User_Diskspace", result.getLong(++i));
					userMap.put("VM_User_Authrization_Class", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_IsConnectable", result.getBoolean(++i));
					userMap.put("VM_User_Inital_Connected", connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_IsRouter", result.getBoolean(++i));
					userMap.put("VM_User_Router_File_Machine_Name",
							connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Router_File_Minidisk_Address",
							connectionToSQL.getStringIntern(result.getString(++i)));
					userMap.put("VM_User_Router_File_Name", connectionToSQL.getStringIntern(result.getString(++i)));
					// An account of 0, also what getInt returns for NULL, becomes null.
					Integer account = result.getInt(++i);
					if (account == 0) {
						account = null;
					}
					userMap.put("VM_User_Acct", account);
					userMap.put("VM_User_CP_Status", connectionToSQL.getStringIntern(result.getString(++i)));
					// Rows go into a list, not a map, in the order the database returns them.
					retLst.add(userMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(retLst);
			} else {
				retObject.setReturnCode(GENERAL_RC_WARNING, 0);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
		}
		connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		return retObject;
	}

	/**
	 * Get custom attributes of all guests.
	 */
	public UnifiedExternalReturnObject<HashMap<String, HashMap<String, String>>> getCustomAttributesForAllGuests() {
		UnifiedExternalReturnObject<HashMap<String, HashMap<String, String>>> retObject = new UnifiedExternalReturnObject<HashMap<String, HashMap<String, String>>>();
		ResultSet result = null;
		try {
			// Reads every common row in every directory; keys are the common ID string and each
			// value is the decoded attribute map, empty when nothing is stored.
			String selectSQL = "SELECT VM_User_ID,VM_User_Custom_Attributes FROM VM_User_Common_Table";
			List<Object> parmList = new ArrayList<Object>();
			result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
			if (result != null) {
				HashMap<String, HashMap<String, String>> retMap = new HashMap<String, HashMap<String, String>>();
				while (result.next()) {
					String guestID = connectionToSQL.getStringIntern(result.getString(1));
					String attributeXMLStr = connectionToSQL.getStringIntern(result.getString(2));
					HashMap<String, String> attribMap = new HashMap<String, String>();
					if (attributeXMLStr.length() > 0) {
						WAVExml xml = new WAVExml();
						xml.waveXMLread(attributeXMLStr);
						WAVEXMLEncoderHashMap encoder = new WAVEXMLEncoderHashMap();
						attribMap.putAll(encoder.decodeXML(xml));
					}
					retMap.put(guestID, attribMap);
				}
				retObject.setReturnCode(GENERAL_RC_OK, 0);
				retObject.setReturnData(retMap);
			} else {
				// A null result set is an error, (8, 0), here.
				retObject.setReturnCode(GENERAL_RC_ERROR, 0);
				retObject.setReturnData(null);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, 0);
			retObject.setReturnData(null);
		} finally {
			// close resources if still open
			connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
		}
		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updatezVMUserInitalCPUandDirecotry(Integer dirID, String userName,
			Integer newCPUnum, String directory, String updateUser) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			// Changes the CPU count on every specific row of the guest, on all systems, and in the
			// same statement the directory entry, updater and NOW() on the common row, so the
			// stored directory text and the CPU value change together.
			String updateSQL = "UPDATE VM_User_Common_Table as t1,VM_User_Specific_Table as t2   SET t2.VM_User_Num_CPU = ?,"
					+ " t1.VM_User_Directory_Entry = ?, t1.VM_User_Update_User = ?,t1.VM_User_Update_Timestamp = NOW() "
					+ " WHERE t1.VM_User_ID = t2.VM_User_ID && t1.VM_User_Directory_ID=? && t1.VM_User_Name=?";
			List<Object> parmList = new ArrayList<Object>();
			// Parameters follow the SET order, then directory ID and name for WHERE.
			parmList.add(newCPUnum);
			parmList.add(directory);
			parmList.add(updateUser);
			parmList.add(dirID);
			parmList.add(userName);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// The count covers both tables, so any positive value is success; zero gives false
			// with (4, 8).
			if (res > 0) {
				retObject.setReturnData(true);
				// OK Status
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
		}
		return retObject;
	}

	public UnifiedExternalReturnObject<Boolean> updatezVMUserMemoryandDirecotry(Integer dirID, String userName,
			int storage, int standby, int reserved, String directory, String updateUser) {
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		try {
			// Same joined pattern for memory: initial, standby and reserved on every specific row
			// of the guest, plus the directory entry, updater and NOW() on its common row; max
			// memory is left unchanged.
			String updateSQL = "UPDATE VM_User_Common_Table as t1,VM_User_Specific_Table as t2   SET "
					+ "t2.VM_User_Memory_Initial = ?, t2.VM_User_Memory_Standby = ?, t2.VM_User_Memory_Reserved = ?,"
					+ " t1.VM_User_Directory_Entry = ?, t1.VM_User_Update_User = ?,t1.VM_User_Update_Timestamp = NOW() "
					+ " WHERE t1.VM_User_ID = t2.VM_User_ID && t1.VM_User_Directory_ID=? && t1.VM_User_Name=?";
			List<Object> parmList = new ArrayList<Object>();
			// storage fills VM_User_Memory_Initial; parameters bind in SET order, then WHERE
			// order.
			parmList.add(storage);
			parmList.add(standby);
			parmList.add(reserved);
			parmList.add(directory);
			parmList.add(updateUser);
			parmList.add(dirID);
			parmList.add(userName);
			int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
			// A positive count gives true with (0, 0); zero rows give false with (4, 8), and an
			// exception false with (8, 8).
			if (res > 0) {
				retObject.setReturnData(true);
				// OK Status
				retObject.setReturnCode(GENERAL_RC_OK, 0);
			} else {
				retObject.setReturnData(false);
				retObject.setReturnCode(GENERAL_RC_WARNING, 8);
			}
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			retObject.setReturnData(false);
			retObject.setReturnCode(GENERAL_RC_ERROR, 8);
		}
		return retObject;
	}
}
