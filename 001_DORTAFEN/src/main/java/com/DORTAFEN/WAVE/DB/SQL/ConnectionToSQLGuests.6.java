package com.DORTAFEN.WAVE.DB.SQL;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.utils.xml.WAVEXMLEncoderHashMap;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each method runs one parameterized query and wraps the outcome in a UnifiedExternalReturnObject.
 * Return code 0 means success, 4 means no result set (or, for a single guest, no row), and 8 means
 * an exception was caught. Every method closes the result set, statement and connection after its
 * try/catch, so this happens on both outcomes.
 */
@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014, 2015, 2016.  "+
"All Rights Reserved. US Government Users Restricted Rights " +
        "- Use, duplication or disclosure restricted by GSA ADP Schedule " +
        "Contract with Examplesoft Corp.")
public final class ConnectionToSQLGuests {


    /**
     * return the IP addresses of the connections of all active users in a system.
     *
     * @param sysName the system to check.
     * @return map from guest id to the list of its connection IP addresses.
     */
    public UnifiedExternalReturnObject<HashMap<String, List<String>>> getAllConnectionsForActiveUsersInSystem(String sysName) {

        HashMap<String, List<String>> retBuf = new HashMap<String, List<String>>();
        // DISTINCT removes repeated (guest, IP) pairs produced by the three-table join. Both
        // distribution ID bounds are exclusive, so the two constant values themselves are left
        // out.
        String selectSQL = "SELECT DISTINCT t1.Connection_Guest_ID,t1.Connection_IP_Address" +
                " FROM zVM_Virtual_Network_Connection_Table as t1," +
                "VM_User_Common_Table as t2,VM_User_Specific_Table as t3" +
                " WHERE t1.Connection_Guest_ID = t3.VM_User_Full_Name && t2.VM_User_ID = t3.VM_User_ID" +
                " && t3.VM_User_Status= ? && (t2.VM_User_Distribution_ID > ? && t2.VM_User_Distribution_ID < ?)" +
                " && t3.VM_User_System_Name= ?";
        List<Object> parmList = new ArrayList<>();
        // The order of parameters must match the order of the ? placeholders: status, lower bound,
        // upper bound, system name.
        parmList.add("Active");
        parmList.add(WAVENumbersDC.ZERO);
        parmList.add(WAVENumbersDC.NINETYNINE);
        parmList.add(sysName);

        UnifiedExternalReturnObject<HashMap<String, List<String>>> retObject = new UnifiedExternalReturnObject<>();
        ResultSet result = null;
        try {
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            // A null result set still ends with return code 0 and an empty map here, unlike the
            // other methods, which return 4.
            if (result != null) {
                while (result.next()) {
                    String userID = connectionToSQL.getStringIntern(result.getString(1));
                    String IPAddress = connectionToSQL.getStringIntern(result.getString(2));
                    // This groups IPs under their guest in the order the rows arrive. A guest with
                    // no matching rows gets no key, never an empty list.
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
            retObject.setReturnCode(0, 0);
            retObject.setReturnData(retBuf);
        } catch (Exception e) {
            // Any rows gathered before the exception are dropped. Callers get null data with code
            // 8.
            retObject.setReturnCode(8, 0);
            retObject.setReturnData(null);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * Returns the status of every specific-table row joined to the user with this name in this
     * directory. There is one entry per matching row, so the list can hold several statuses or be
     * empty with code 0.
     */
    public UnifiedExternalReturnObject<List<String>> getGuestsStatusForDirectory(Integer directoryID, String guestName) {
        UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();
        // The join condition t1.VM_User_ID = t2.VM_User_ID has no placeholder. Only guestName and
        // directoryID are bound, in that order.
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
                retObject.setReturnCode(0, 0);
                retObject.setReturnData(statusLst);
            } else {
                retObject.setReturnCode(4, 0);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            // This path sets both codes to 8, while the other methods use (8, 0) on exception.
            retObject.setReturnCode(8, 8);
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
            String selectSQL = "SELECT VM_User_ID FROM VM_User_Specific_Table WHERE VM_User_Group_ID =  ? ";

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if (result != null) {
                // Only the first row is checked. A single row in the group is enough to report it
                // as not empty.
                if (result.next()) {
                    retObject.setReturnData(false);
                    retObject.setReturnCode(0, 0);
                } else {
                    retObject.setReturnData(true);
                    retObject.setReturnCode(0, 0);
                }
            } else {
                // A null result set reports the group as empty but with code 4. The exception path
                // below reports not empty with code 8, so callers must check the code before
                // trusting the Boolean.
                retObject.setReturnData(true);
                retObject.setReturnCode(4, 0);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnData(false);
            retObject.setReturnCode(8, 0);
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
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();
        ResultSet result = null;
        try {
            HashMap<String, HashMap<String, Object>> usersMap = new HashMap<String, HashMap<String, Object>>();
            List<Object> parmList = new ArrayList<>();
            parmList.add(directoryID);
            // The select list order is a contract with the ++i reads below. Adding, removing or
            // moving a column means shifting every later read.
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
                    // The metadata is only used to size the per-user map.
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    // Example: 26 selected columns plus the VM_User_Root_Pass entry give 27 keys.
                    // A capacity of 27 with load factor 1.0 holds them without rehashing.
                    HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber + 1, 1.0f);
                    int i = 0;
                    // The VM_User_ID column is stored under the key VM_User_DB_ID, and that key's
                    // value becomes the outer map key below.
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
                    // This key is filled with an empty string and no column is read, so i is not
                    // advanced here.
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
                    // An empty XML string leaves the attribute map empty. The key is still always
                    // present, holding a HashMap<String, String>.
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
                    userMap.put("Guest_Installation_Status", result.getInt(++i));
                    // active guest check status
                    userMap.put("Guest_AGC_Status", result.getInt(++i));

                    // Users are keyed by their database ID. A repeated ID would replace the
                    // earlier entry.
                    usersMap.put(userMap.get("VM_User_DB_ID").toString(), userMap);
                }
                retObject.setReturnCode(0, 0);
                retObject.setReturnData(usersMap);
            } else {
                retObject.setReturnCode(4, 0);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(8, 0);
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
        UnifiedExternalReturnObject<HashMap<String, HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<>();
        ResultSet result = null;
        try {
            HashMap<String, HashMap<String, Object>> usersMap = new HashMap<String, HashMap<String, Object>>();
            List<Object> parmList = new ArrayList<>();
            parmList.add(systemName);
            // There are 25 columns, read in this exact order by the ++i sequence below.
            // VM_User_Acct must stay second to last and VM_User_CP_Status last.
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
                    // Example: 25 columns give a capacity of 26 with load factor 1.0, enough for
                    // the 25 keys put below without rehashing.
                    HashMap<String, Object> userMap = new HashMap<String, Object>(columnsNumber + 1, 1.0f);
                    int i = 0;
                    userMap.put("VM_User_DB_ID", connectionToSQL.getStringIntern(result.getString(++i)));
                    // The VM_User_Full_Name column is stored under the key VM_User_ID, and
                    // VM_User_ID goes under VM_User_DB_ID. Key names follow this mapping, not the
                    // column names.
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
                    // Disk space is read as a long. All other numeric columns here are read as
                    // int.
                    userMap.put("VM_User_Diskspace", result.getLong(++i));
                    userMap.put("VM_User_Authrization_Class", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_IsConnectable", result.getBoolean(++i));
                    userMap.put("VM_User_Inital_Connected", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_IsRouter", result.getBoolean(++i));
                    userMap.put("VM_User_Router_File_Machine_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Router_File_Minidisk_Address", connectionToSQL.getStringIntern(result.getString(++i)));
                    userMap.put("VM_User_Router_File_Name", connectionToSQL.getStringIntern(result.getString(++i)));

                    // JDBC getInt returns 0 for SQL NULL. Both a NULL and a stored 0 therefore end
                    // up as a null account.
                    Integer account = result.getInt(++i);
                    if (account == 0) {
                        account = null;
                    }
                    userMap.put("VM_User_Acct", account);

                    // The map is stored before the CP status is added. The put below still reaches
                    // it, because the outer map holds the same map instance.
                    usersMap.put(userMap.get("VM_User_DB_ID").toString(), userMap);

                    userMap.put("VM_User_CP_Status", connectionToSQL.getStringIntern(result.getString(++i)));
                }
                retObject.setReturnCode(0, 0);
                retObject.setReturnData(usersMap);
            } else {
                retObject.setReturnCode(4, 0);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(8, 0);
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
            // The full name is the system and guest joined by a dot. For example, "SYS1" and
            // "LINUX01" give "SYS1.LINUX01".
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
                // Only the first matching row is read. No row gives code 4 with null data, the
                // same as a null result set.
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

                    // As in the per-system method, a NULL or 0 account is stored as null.
                    Integer account = result.getInt(++i);
                    if (account == 0) {
                        account = null;
                    }
                    userMap.put("VM_User_Acct", account);

                    userMap.put(userMap.get("VM_User_DB_ID").toString(), userMap);

                    // CP status is the last selected column (index 25), so it must be read after
                    // the account.
                    userMap.put("VM_User_CP_Status", connectionToSQL.getStringIntern(result.getString(++i)));

                    retObject.setReturnCode(0, 0);
                    retObject.setReturnData(userMap);
                } else {
                    retObject.setReturnCode(4, 0);
                    retObject.setReturnData(null);
                }
            } else {
                retObject.setReturnCode(4, 0);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(8, 0);
            retObject.setReturnData(null);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

}
