package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WAVEUserPermission;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Connection to the WAVE security SQL tables (users, profiles, permissions, LDAP associations and encryption keys)
 * 
 * Uses the connection to SQL library
 * 
 * Every function returns a UnifiedExternalReturnObject that holds the data and the corresponding return code
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public final class ConnectionToSQLWAVESecurity {

    // constants for operations types return codes
    protected static final int GENERAL_RS_SELECT = 0;
    /**
     * Operation types are spaced by 4 and are passed as the second argument of setReturnCode.
     */
    protected static final int GENERAL_RS_INSERT = 4;
    protected static final int GENERAL_RS_UPDATE = 8;
    protected static final int GENERAL_RS_DELETE = 12;
    // Return codes
    protected static final int GENERAL_RS_OK = 0;
    /**
     * Return codes rise with severity: 0 for success, 4 for a warning (null result set, no
     * matching row, or nothing changed) and 8 for an error. GENERAL_RS_OK, GENERAL_RC_OK and
     * GENERAL_RS_SELECT are all 0, so they cannot be told apart by value.
     */
    protected static final int GENERAL_RC_OK = 0;
    protected static final int GENERAL_RC_WARNING = 4;
    protected static final int GENERAL_RC_ERROR = 8;

    /**
     * volatile makes a thread that sees a non-null me also see the fully constructed instance.
     * Without it, double-checked locking can publish a half-built object.
     */
    private static volatile ConnectionToSQLWAVESecurity me;

    /**
     * Only getInstance creates this class. Creating it also makes sure the connectionToSQL
     * singleton exists before any query method runs.
     */
    private ConnectionToSQLWAVESecurity() {
        // make sure the SQL connection singleton is initialized
        connectionToSQL.getInstance();
    }

    public static ConnectionToSQLWAVESecurity getInstance() {
        // The first check avoids taking the lock on every call once the instance exists.
        if (me == null) {
            synchronized (ConnectionToSQLWAVESecurity.class) {
                // The second check is needed because another thread may have created the instance
                // while this one waited for the lock.
                if (me == null) {
                    me = new ConnectionToSQLWAVESecurity();
                }
            }
        }
        return me;
    }

    // /////////////////////////////////////////////////  WAVE_User_Table : Start	
   /*
    * Returns ALL the records of the WAVE user table, name and password only.
    * The returned data is a list of maps (one per row) with the keys "Name" and "Pass"
    */
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllWAVEUsers() {
        // fill the results to UnifiedReturnObject
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        ResultSet result = null;

        try {
            String selectSQL = "SELECT WAVE_User_Name,WAVE_User_Password FROM WAVE_User_Table";

            // An empty parameter list is passed because the statement has no ? markers.
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());
            // fill it with the results
            List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
            if (result != null) {

                while (result.next()) {
                    // The metadata is fetched again for every row, only to size the map.
                    ResultSetMetaData rsmd = result.getMetaData();

                    int columnsNumber = rsmd.getColumnCount();
                    // A capacity of column count + 1 with load factor 1 lets the map hold its
                    // entries without resizing. For 2 columns the capacity is 3, which still fits
                    // "Name" and "Pass".
                    HashMap<String, Object> userParms = new HashMap<String, Object>(columnsNumber + 1, 1);
                    int i = 0;
                    // The ++i reads follow the SELECT order: position 1 is the name, position 2
                    // the password.
                    userParms.put("Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    // a missing password is returned as an empty string
                    String Upass = connectionToSQL.getStringIntern(result.getString(++i));
                    if (Upass == null) {
                        Upass = "";
                    }
                    userParms.put("Pass", Upass);

                    retBuf.add(userParms);
                }
                retObject.setReturnData(retBuf);
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
            } else {
                // A null result set gives a warning and leaves the return data unset.
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
        }
        // The close call runs after both the success path and the caught-error path, even when
        // result is still null.
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        // return the UnifiedReturnObject
        return retObject;
    }

    /**
     * Fetches the encrypted column together with the primary key columns of every row that matches one of the given primary key sets
     * 
     * @param tableName
     * @param encryptedColumnName
     * @param primarykeyNamesList
     * @param transacrionConnection
     *            - The connection that will be used for this transaction
     * @return
     * @throws SQLException
     *             when no primary key set is given or one of them is empty
     */
    public UnifiedExternalReturnObject<List<PrimaryKeyDataHolder>> fetchEncryptedCells(String tableName,
                                                                                       String encryptedColumnName,
                                                                                       List<HashMap<String, String>> primarykeyNamesList,
                                                                                       Connection transacrionConnection) throws SQLException {
        UnifiedExternalReturnObject<List<PrimaryKeyDataHolder>> retObject = new UnifiedExternalReturnObject<List<PrimaryKeyDataHolder>>();
        ResultSet result = null;
        String whereStatment = "";
        ArrayList<String> outputColumnNames = new ArrayList<String>();
        ArrayList<Object> parmList = new ArrayList<Object>();

        if (null != primarykeyNamesList && !primarykeyNamesList.isEmpty()) {
            // building the where statements
            for (HashMap<String, String> primarykeyNames : primarykeyNamesList) {
                if (!primarykeyNames.isEmpty()) {
                    // connecting using OR
                    if (!whereStatment.isEmpty()) {
                        whereStatment += " OR ";
                    }
                    boolean beginningOfAnd = true;
                    for (String tmpColumn : primarykeyNames.keySet()) {
                        // outputColumnNames collects every key column seen in any set, each only
                        // once, in first-seen order. The SELECT and the reading loop below both
                        // depend on this exact order.
                        if (!outputColumnNames.contains(tmpColumn)) {
                            outputColumnNames.add(tmpColumn);
                        }
                        String keyValue = primarykeyNames.get(tmpColumn);
                        // A null key value leaves the column out of the WHERE clause but keeps it
                        // in outputColumnNames. The column is still selected and still returned
                        // for every row.
                        if (null != keyValue) {
                            // connecting using AND
                            if (!beginningOfAnd) {
                                whereStatment += " AND ";
                            } else {
                                whereStatment += "(";
                                beginningOfAnd = false;
                            }
                            // Only the value goes in as a bound parameter. The column name is
                            // written straight into the SQL text. Example: key sets {ID="1"} and
                            // {ID="2", REG="x"} give "(ID = ? ) OR (ID = ?  AND REG = ? )" with
                            // parmList ["1","2","x"], with the column order inside a group
                            // following the map's key order.
                            whereStatment += tmpColumn + " = ? ";
                            parmList.add(keyValue);
                        }
                    }

                    // If the AND statement was created then close it with a )
                    boolean isAndCreated = !beginningOfAnd;
                    if (isAndCreated) {
                        whereStatment += ")";
                    }
                } else {
                    // An empty key set throws before any query runs. Nothing is sent to the
                    // database, and no result set exists yet to close.
                    throw new SQLException("Empty primary keys are not supported");
                }
            }
            try {
                // The key columns come first and the encrypted column comes last. With key columns
                // [ID, REG], the encrypted value sits at position 3, which is the ++i read after
                // the key loop.
                String selectSQL = "SELECT " + WAVEstr.listStringToStringNoChainStart(outputColumnNames, ",") + "," + encryptedColumnName + " FROM " + tableName;
                if (!whereStatment.isEmpty()) {
                    selectSQL += " WHERE " + whereStatment;
                }
                result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList, transacrionConnection);
                // fill it with the results
                List<PrimaryKeyDataHolder> retBuf = new ArrayList<PrimaryKeyDataHolder>();
                if (result != null) {

                    while (result.next()) {
                        ResultSetMetaData rsmd = result.getMetaData();
                        int columnsNumber = rsmd.getColumnCount();
                        int i = 0;
                        // columnsNumber includes the encrypted column, so the map is sized for one
                        // more entry than the key columns it holds.
                        HashMap<String, String> primarykeyNamesAndValues = new HashMap<String, String>(columnsNumber + 1, 1);
                        // collecting the Primary key columns names and values
                        for (String colName : outputColumnNames) {
                            // Reads the key columns by position in outputColumnNames order, which
                            // must stay the same as the order of the SELECT list built above.
                            primarykeyNamesAndValues.put(colName, connectionToSQL.getStringIntern(result.getString(++i)));
                        }
                        // Each holder carries the table name and a map from key column to value,
                        // so the row can be addressed again later by updateEncryptedCells.
                        PrimaryKeyDataHolder rowResult = new PrimaryKeyDataHolder(tableName, primarykeyNamesAndValues);

                        // collecting the encrypted data
                        String EncryptedValue = connectionToSQL.getStringIntern(result.getString(++i));
                        rowResult.setCellValue(EncryptedValue);
                        retBuf.add(rowResult);
                    }
                    retObject.setReturnData(retBuf);
                    retObject.setReturnCodeNoMessage(GENERAL_RS_OK, GENERAL_RS_SELECT);
                } else {
                    // Here a null result set is reported as an error, while the other SELECT
                    // methods report it as a warning.
                    retObject.setReturnCodeNoMessage(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
                }
            } catch (SQLException e) {
                WAVEDebug.debugMsg(e);
                retObject.setReturnCodeNoMessage(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            }
            // The close call receives the transaction connection the caller passed in. It runs on
            // both the success path and the caught-error path.
            connectionToSQL.getInstance().closeResultSetStatementAndConnection(result, transacrionConnection);
            return retObject;
        } else {
            // A null or empty key set list throws SQLException instead of returning an error code.
            // This differs from the other methods in this class.
            throw new SQLException("At least one primary key must be provided");
        }
    }

    // ////////////////////////////////////////////////////////// VM Stuff

    /*
     * Returns ALL the VM systems with their MAINT password.
     * The returned data is a list of maps (one per row) keyed by the SQL column names
     */
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllVmSystems() {
        // fill the results to UnifiedReturnObject
        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        ResultSet result = null;
        try {
            String selectSQL = "SELECT VM_System_Name,VM_System_MAINT_Pass FROM VM_System_Table";

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());

            // fill it with the results
            List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
            if (result != null) {
                while (result.next()) {
                    ResultSetMetaData rsmd = result.getMetaData();

                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1);
                    // The map keys equal the SQL column names, read by position 1 and 2.
                    map.put("VM_System_Name", connectionToSQL.getStringIntern(result.getString(1)));
                    map.put("VM_System_MAINT_Pass", connectionToSQL.getStringIntern(result.getString(2)));

                    retBuf.add(map);
                }
                retObject.setReturnData(retBuf);
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
        }
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        // return the UnifiedReturnObject
        return retObject;
    }

    // /////////////////////////////////////////////////////////// USER Stuff

    /*
    * Deletes a WAVE user by name, returns true if a record was deleted
    */
    public UnifiedExternalReturnObject<Boolean> delWAVEuser(String waveName) {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        // At most the rows with this exact name are deleted. Zero matching rows gives a warning
        // with false, not an error.
        String deleteSQL = "DELETE FROM WAVE_User_Table  WHERE WAVE_User_Name = ?";
        List<Object> parmList = new ArrayList<Object>();
        parmList.add(waveName);

        try {
            // execute the statement
            int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
            // set the return code
            if (res > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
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
     * Updates the animation preference of a WAVE user, stamping the current WAVE user as the updater
     * 
     * @param name
     * @param Animation
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> updateWAVEuserPref(String name, boolean Animation) {
        // The flow is simple
        // 1. create the query to update the given field
        // 2. execute it
        // 3. based on the results, update the return object
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        try {
            // create the update query
            String updateSQL = "UPDATE WAVE_User_Table SET " +
                                "WAVE_User_Animation = ?," +
                                "WAVE_User_Update_User = ?," +
                                "WAVE_User_Update_TimeStamp = NOW() WHERE " +
                                "WAVE_User_Name = ?";
            // Set the parameters
            List<Object> parmList = new ArrayList<Object>();
            if (Animation == true) {
                // The preference is bound as the string "1" or "0", not as a boolean.
                parmList.add("1");
            } else {
                parmList.add("0");
            }
            // stamp it who did it
            parmList.add(WAVEvariables.getInstance().getCurrWAVEUserName());
            // The user who we want to update
            parmList.add(name);

            // send the query for processing
            int updateResult = (connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList));

            // set the return codes
            if (updateResult > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        }

        return retObject;
    }

    public UnifiedExternalReturnObject<Boolean> updateWaveUserLogin(String userName) {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        try {
            // create the update query, the last login is stamped by the DB
            String updateSQL = "UPDATE WAVE_User_Table SET WAVE_User_Last_Login = NOW()" +
                                "WHERE WAVE_User_Name = ?";
            // Set the parameters
            List<Object> parmList = new ArrayList<Object>();
            parmList.add(userName);
            // send the query for processing
            int updateResult = (connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList));
            // set the return codes
            if (updateResult > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        }
        return retObject;
    }

    /**
     * Sets the locker value of the given WAVE user
     * 
     * @param name
     * @param locker
     * @param modifyUser
     * @return the number of updated records, -1 on error
     */
    public UnifiedExternalReturnObject<Integer> lockWAVEuser(String name, String locker, String modifyUser) {
        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

        try {
            // create the update query
            String updateSQL = "UPDATE WAVE_User_Table SET WAVE_User_Locker = ?,WAVE_User_Update_User = ?,WAVE_User_Update_TimeStamp = NOW() WHERE WAVE_User_Name = ?";

            // Set the parameters
            List<Object> parmList = new ArrayList<Object>();
            // Lock message
            parmList.add(locker);
            parmList.add(modifyUser);
            parmList.add(name);
            // execute the statement
            int updateResult = (connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList));

            // set the return GENERAL RC
            if (updateResult > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                // The count itself is returned: 0 with a warning when no user matched, and -1 only
                // when an exception was caught.
                retObject.setReturnData(updateResult);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(updateResult);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(-1);
        }

        return retObject;
    }

    /**
     * Sets the IAN message of the given WAVE user
     * 
     * @param name
     * @param ian
     * @param requestor
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> ianWAVEuser(String name, String ian, String requestor) {
        // The flow is simple
        // 1. create the query to update the given field
        // 2. execute it
        // 3. based on the results, update the return object
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        try {
            // create the update query
            String updateSQL = "UPDATE WAVE_User_Table SET WAVE_User_Ian = ?,WAVE_User_Update_User = ?,WAVE_User_Update_TimeStamp = NOW() WHERE WAVE_User_Name = ?";
            // Set the parameters
            List<Object> parmList = new ArrayList<Object>();
            // IAN message
            parmList.add(ian);
            // stamp who did it
            parmList.add(requestor);
            // The user who we want to update
            parmList.add(name);

            // execute the statement
            int updateResult = (connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList));

            // set the return GENERAL 
            if (updateResult > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        }

        return retObject;
    }

    // /////////////////////////////////////////////////  WAVE User  Permission : Start	
   /*
    * Adds a new permission to the WAVE permission table
    * 
    * @return
    */
    public UnifiedExternalReturnObject<Boolean> addWAVEUserPermission(WAVEUserPermission permission) {
        // preparing the insert query
        String insertSQL = "INSERT INTO WAVE_User_Permission_Table VALUES (?,?,?,?,?)";
        // prepare the parameter "list"
        List<Object> parmList = new ArrayList<Object>();
        // The INSERT has no column list, so these five values must follow the table's column
        // order: profile ID, system name, type, entry, and then the XML string, which lands in the
        // Control column.
        parmList.add(permission.getCurrWAVEUserProfile().getIDint());
        parmList.add(permission.getEntrySystemName());
        parmList.add(permission.getEntryType());
        parmList.add(permission.getEntryValue());
        // The XML string is the value the delete and update methods match or set as
        // WAVE_User_Permission_Control.
        parmList.add(permission.getXMLStr());
        // prepare the return object
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        try {
            // execute the statement
            int res = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
            // set the return code
            if (res > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
            retObject.setReturnData(false);
        }
        // return the object
        return retObject;
    }

    /**
     * Delete a permission by column values
     * 
     * @param profileID
     * @param permSysName
     * @param permType
     * @param permEntry
     * @param permControl
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> deleteWAVEUserPermission(Integer profileID, String permSysName, String permType, String permEntry, String permControl) {
        // preparing the delete query
        // Delete the permission record matching all 5 columns, limited to a single record
        String deleteSQL = "DELETE FROM WAVE_User_Permission_Table WHERE WAVE_User_Permission_Profile_ID = ? && WAVE_User_Permission_System_Name = ? && WAVE_User_Permission_Type = ?"
                            + " && WAVE_User_Permission_Entry = ? && WAVE_User_Permission_Control = ? LIMIT 1";

        // prepare the parameter "list"
        List<Object> parmList = new ArrayList<Object>();
        // The parameters must stay in the order of the five ? markers: profile ID, system name,
        // type, entry, control.
        parmList.add(profileID);
        // System name
        parmList.add(permSysName);
        // type
        parmList.add(permType);
        // permission
        parmList.add(permEntry);
        // control
        parmList.add(permControl);

        // prepare the return object
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        try {
            // execute the statement
            int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
            // set the return code
            if (res > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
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
        // return the object
        return retObject;

    }

    /**
     * Deletes a single permission record matching all the fields of the given WAVE User permission
     * 
     * @param permission
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> deleteWAVEUserPermission(WAVEUserPermission permission) {
        // preparing the delete query
        // Delete the permission record matching all 5 columns, limited to a single record
        String deleteSQL = "DELETE FROM WAVE_User_Permission_Table WHERE WAVE_User_Permission_Profile_ID = ? && WAVE_User_Permission_System_Name = ? && WAVE_User_Permission_Type = ?"
                            + " && WAVE_User_Permission_Entry = ? && WAVE_User_Permission_Control = ? LIMIT 1";
        // prepare the parameter "list"
        List<Object> parmList = new ArrayList<Object>();
        // The fifth value is the permission's XML string, the same value addWAVEUserPermission
        // stores as the control column.
        parmList.add(permission.getCurrWAVEUserProfile().getIDint());
        // System name
        parmList.add(permission.getEntrySystemName());
        // type
        parmList.add(permission.getEntryType());
        // permission
        parmList.add(permission.getEntryValue());
        // control
        parmList.add(permission.getXMLStr());
        // prepare the return object
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        try {
            // execute the statement
            int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
            // set the return code
            if (res > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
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
        // return the object
        return retObject;
    }

    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> getAllWAVEUserPermissionForProfile(Integer profileID) {
        // all the data that were collected will return in this retBuf (independent of success or failure)
        // every row is a map keyed by the SQL column names
        List<HashMap<String, Object>> retBuf = new ArrayList<HashMap<String, Object>>();
        List<Object> parmList = new ArrayList<Object>();

        String selectSQL = "SELECT * FROM WAVE_User_Permission_Table WHERE WAVE_User_Permission_Profile_ID = ?";
        parmList.add(profileID);

        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        ResultSet result = null;

        try {
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if (result != null) {
                while (result.next()) {
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    HashMap<String, Object> map = new HashMap<String, Object>(columnsNumber + 1, 1);
                    // collect all coulumn to the map
                    map.put("WAVE_User_Permission_Profile_ID", result.getInt(1));
                    map.put("WAVE_User_Permission_System_Name", connectionToSQL.getStringIntern(result.getString(2)));
                    map.put("WAVE_User_Permission_Type", connectionToSQL.getStringIntern(result.getString(3)));
                    map.put("WAVE_User_Permission_Entry", connectionToSQL.getStringIntern(result.getString(4)));
                    map.put("WAVE_User_Permission_Control", connectionToSQL.getStringIntern(result.getString(5)));
                    // add map to the buffer
                    retBuf.add(map);
                }
                // set the return object code
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
                // retBuf is returned on every path. After an exception it may hold the rows read
                // before the failure.
                retObject.setReturnData(retBuf);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(retBuf);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(retBuf);
        }
        // close the statement
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }

    /**
     * Updates the control field of the WAVE permission table
     * 
     * The details of the update are taken from the permission itself
     * 
     * @param permission
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> updateWAVEUserPermission(WAVEUserPermission permission) {
        // Update permission control field directed by profile id + system name + entry type + entry
        String updateSQL = "UPDATE  WAVE_User_Permission_Table SET WAVE_User_Permission_Control = ?  WHERE WAVE_User_Permission_Profile_ID = ? && WAVE_User_Permission_System_Name = ? && WAVE_User_Permission_Type = ? && WAVE_User_Permission_Entry = ? ";

        // prepare the parameter "list"
        List<Object> parmList = new ArrayList<Object>();
        // Updated field
        parmList.add(permission.getXMLStr());
        // Where values
        parmList.add(permission.getCurrWAVEUserProfile().getIDint());
        parmList.add(permission.getEntrySystemName());
        parmList.add(permission.getEntryType());
        parmList.add(permission.getEntryValue());

        // prepare the return object
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        try {
            // execute the statement
            int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
            // set the return code
            if (res > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        }
        // return the object
        return retObject;
    }

    /**
     * This function updates the control of a WAVE permission
     * 
     * The details are sent directly as parameters and not via a "permission" Object
     * 
     * @param profileID
     * @param sysName
     * @param type
     * @param entry
     * @param control
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> updateWAVEUserPermission(int profileID, String sysName, String type, String entry, String control) {
        // Update permission control field directed by profile + system name + entry type + entry
        String updateSQL = "UPDATE  WAVE_User_Permission_Table SET WAVE_User_Permission_Control = ?  WHERE WAVE_User_Permission_Profile_ID = ? && WAVE_User_Permission_System_Name = ? && WAVE_User_Permission_Type = ? && WAVE_User_Permission_Entry = ? ";

        // prepare the parameter "list"
        List<Object> parmList = new ArrayList<Object>();
        // Updated field
        parmList.add(control);
        // Where values
        parmList.add(profileID);
        parmList.add(sysName);
        parmList.add(type);
        parmList.add(entry);

        // prepare the return object
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        try {
            // execute the statement
            int res = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList);
            // set the return code
            if (res > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        }
        // return the object
        return retObject;
    }

    // /////////////////////////////////////////////////  WAVE User  Permission : End
   /*
    * Returns all the WAVE user profiles, every profile is a map keyed by the column names
    */
    public UnifiedExternalReturnObject<List<HashMap<String, Object>>> geAlltWAVEUserProfile() {

        UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObject = new UnifiedExternalReturnObject<List<HashMap<String, Object>>>();
        List<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
        ResultSet result = null;
        try {
            // Connect the select statment
            List<Object> parmList = new ArrayList<Object>();
            // Select all the WAVE user profiles
            String selectSQL = "SELECT WAVE_User_Profile_ID,WAVE_User_Profile_Name,WAVE_User_Profile_Description,WAVE_User_Profile_Type,WAVE_User_Profile_Rule,WAVE_User_Profile_Locker,WAVE_User_Profile_Ian,WAVE_User_Profile_Create_User,WAVE_User_Profile_Create_Timestamp,WAVE_User_Profile_Update_User,WAVE_User_Profile_Update_Timestamp  FROM WAVE_User_Profile_Table ";
            // Get the results from the DB
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            // parse them, and set to the return object
            if (result != null) {
                while (result.next()) {
                    ResultSetMetaData rsmd = result.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    // set a buffer to colllect the return values
                    HashMap<String, Object> profParms = new HashMap<String, Object>(columnsNumber + 1, 1);
                    int i = 0;
                    // Retrieve by position
                    profParms.put("WAVE_User_Profile_ID", result.getInt(++i));
                    profParms.put("WAVE_User_Profile_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                    profParms.put("WAVE_User_Profile_Description", connectionToSQL.getStringIntern(result.getString(++i)));
                    // getInt returns 0 for an SQL NULL, so a missing type or rule comes back as 0.
                    profParms.put("WAVE_User_Profile_Type", result.getInt(++i));
                    profParms.put("WAVE_User_Profile_Rule", result.getInt(++i));
                    profParms.put("WAVE_User_Profile_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
                    profParms.put("WAVE_User_Profile_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
                    profParms.put("WAVE_User_Profile_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    // The map key is spelled "Create_TimeStamp", while the column is
                    // "Create_Timestamp". Callers must use the key as written here, and the same
                    // applies to the update timestamp.
                    profParms.put("WAVE_User_Profile_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    profParms.put("WAVE_User_Profile_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
                    profParms.put("WAVE_User_Profile_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                    // add the buffer it self to the return list
                    retList.add(profParms);
                }
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
                retObject.setReturnData(retList);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                // Unlike most list queries in this class, a null result set or an exception here
                // gives null data, not an empty list.
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        // close the result set from the DB
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * Gets a single WAVE user profile by its ID
     * 
     * @param profileID
     * @return
     */
    public UnifiedExternalReturnObject<HashMap<String, Object>> getWAVEUserProfile(int profileID) {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
        HashMap<String, Object> profParms;
        ResultSet result = null;
        try {
            // Conect the statement
            List<Object> parmList = new ArrayList<Object>();
            // Select the required values for a single profile
            String selectSQL = "SELECT WAVE_User_Profile_ID,WAVE_User_Profile_Name,WAVE_User_Profile_Description,WAVE_User_Profile_Type,WAVE_User_Profile_Rule,WAVE_User_Profile_Locker,WAVE_User_Profile_Ian,WAVE_User_Profile_Create_User,WAVE_User_Profile_Create_Timestamp,WAVE_User_Profile_Update_User,WAVE_User_Profile_Update_Timestamp  FROM WAVE_User_Profile_Table WHERE "
                                + "WAVE_User_Profile_ID"
                                + " = ? ";
            parmList.add(profileID);
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            // Only the first matching row is used. A null result set and an empty result both give
            // a warning with null data.
            if (result != null && result.next()) {
                ResultSetMetaData rsmd = result.getMetaData();
                int columnsNumber = rsmd.getColumnCount();
                // set a buffer to colllect the return values
                profParms = new HashMap<String, Object>(columnsNumber + 1, 1);
                int i = 0;
                profParms.put("WAVE_User_Profile_ID", result.getInt(++i));
                profParms.put("WAVE_User_Profile_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Description", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Type", result.getInt(++i));
                profParms.put("WAVE_User_Profile_Rule", result.getInt(++i));
                profParms.put("WAVE_User_Profile_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));

                // set the object return code
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
                retObject.setReturnData(profParms);
            } else {
                // If the result set is empty then return null
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        // close all the DB
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        // return the filled object
        return retObject;
    }

    public UnifiedExternalReturnObject<HashMap<String, Object>> getWAVEUserProfileByName(String profName) {
        UnifiedExternalReturnObject<HashMap<String, Object>> retObject = new UnifiedExternalReturnObject<HashMap<String, Object>>();
        HashMap<String, Object> profParms;
        ResultSet result = null;
        try {
            // Conect the statement
            List<Object> parmList = new ArrayList<Object>();
            // Select the required values for a single profile
            String selectSQL = "SELECT WAVE_User_Profile_ID,WAVE_User_Profile_Name,WAVE_User_Profile_Description,WAVE_User_Profile_Type,WAVE_User_Profile_Rule,WAVE_User_Profile_Locker,WAVE_User_Profile_Ian,WAVE_User_Profile_Create_User,WAVE_User_Profile_Create_Timestamp,WAVE_User_Profile_Update_User,WAVE_User_Profile_Update_Timestamp  FROM WAVE_User_Profile_Table WHERE "
                                + "WAVE_User_Profile_Name"
                                + " = ? ";
            parmList.add(profName);
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            // If several profiles share the name, the first row the database returns is the one
            // used.
            if (result != null && result.next()) {
                ResultSetMetaData rsmd = result.getMetaData();
                int columnsNumber = rsmd.getColumnCount();
                // set a buffer to colllect the return values
                profParms = new HashMap<String, Object>(columnsNumber + 1, 1);
                int i = 0;
                profParms.put("WAVE_User_Profile_ID", result.getInt(++i));
                profParms.put("WAVE_User_Profile_Name", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Description", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Type", result.getInt(++i));
                profParms.put("WAVE_User_Profile_Rule", result.getInt(++i));
                profParms.put("WAVE_User_Profile_Locker", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Ian", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Create_User", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Create_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Update_User", connectionToSQL.getStringIntern(result.getString(++i)));
                profParms.put("WAVE_User_Profile_Update_TimeStamp", connectionToSQL.getStringIntern(result.getString(++i)));

                // set the object return code
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
                retObject.setReturnData(profParms);
            } else {
                // If the result set is empty then return null
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        // close all the DB
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        // return the filled object
        return retObject;
    }

    /*
    * Deletes a WAVE user profile by its ID, returns true if a record was deleted
    */
    public UnifiedExternalReturnObject<Boolean> delWAVEUserProfile(int profileID) {
        // setting up the return object
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        // Connect the statement
        String deleteSQL = "DELETE FROM WAVE_User_Profile_Table  WHERE " + "WAVE_User_Profile_ID" + " = ?";
        // Set the parameters
        List<Object> parmList = new ArrayList<Object>();
        // Only the profile row is deleted. Rows that refer to this ID in the permission, LDAP and
        // user tables are left as they are.
        parmList.add(profileID);

        try {
            // execute the statement
            int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
            // set the return code
            if (res > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            // set the error return code
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
            retObject.setReturnData(false);

        }
        return retObject;
    }

    /**
     * Adds a new WAVE user profile with an empty locker and IAN message
     * 
     * @param name
     * @param desc
     * @param type
     * @param rule
     * @param user
     *            - the creating user, "WAVEinit" when null
     * @return the ID of the new profile, -1 on failure
     */
    public UnifiedExternalReturnObject<Integer> addWAVEUserProfile(String name, String desc, int type, int rule, String user) {
        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
        List<Object> parmList = new ArrayList<Object>();

        // create the insert query, the timestamps are set by the DB
        final String insertSQL =
                "INSERT INTO WAVE_User_Profile_Table (WAVE_User_Profile_Name,WAVE_User_Profile_Description,WAVE_User_Profile_Type,WAVE_User_Profile_Rule,WAVE_User_Profile_Locker,WAVE_User_Profile_Ian,WAVE_User_Profile_Create_User,WAVE_User_Profile_Create_Timestamp,WAVE_User_Profile_Update_User,WAVE_User_Profile_Update_Timestamp)  VALUES (?,?,?,?,?,?,?,NOW(),?,NOW())";

        // A null creator is stored as "WAVEinit", for both the create user and the update user.
        if (user == null) {
            user = "WAVEinit";
        }

        parmList.add(name);
        parmList.add(desc);
        parmList.add(type);
        parmList.add(rule);
        // Locker Message - Empty
        parmList.add("");
        // IAN message - Empty
        parmList.add("");
        // create user
        parmList.add(user);
        // update user
        parmList.add(user);

        // execute the statement
        try {
            // Will contain the ID of the inserted record
            List<Integer> insRes = connectionToSQL.getInstance().executeGeneralUpdateAutoIncrement(insertSQL, parmList, false);
            // set the return code - ONLY IF GOOD!!
            if (insRes.size() > 0) {
                retObject.setReturnData(insRes.get(0));
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
            } else {
                // -1 marks "no ID was returned", and the same value is used when the insert
                // throws.
                retObject.setReturnData(-1);
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnData(-1);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
        }
        return retObject;
    }

    /**
     * Updates the description, type and rule of a WAVE user profile
     * 
     * @param id
     * @param newDesc
     * @param newRule
     * @param newType
     * @param updateUser
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> updateWAVEuserProfile(int id, String newDesc, int newRule, int newType, String updateUser) {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        try {
            // create the update query
            String updateSQL = "UPDATE WAVE_User_Profile_Table  SET WAVE_User_Profile_Description = ?,WAVE_User_Profile_Type = ?,WAVE_User_Profile_Rule = ?,WAVE_User_Profile_Update_User = ?,WAVE_User_Profile_Update_Timestamp = NOW()  WHERE WAVE_User_Profile_ID = ?";
            // Set the parameters
            List<Object> parmList = new ArrayList<Object>();
            parmList.add(newDesc);
            parmList.add(newType);
            parmList.add(newRule);
            // stamp who did it
            parmList.add(updateUser);
            parmList.add(id);
            // send the query for processing
            int updateResult = (connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList));

            // set the return codes
            if (updateResult > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        }

        return retObject;
    }

    /**
     * Sets the IAN message of a WAVE user profile
     * 
     * @param id
     * @param ian
     * @param updateUser
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> updateWAVEuserProfileIAN(int id, String ian, String updateUser) {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        try {
            // create the update query
            String updateSQL = "UPDATE WAVE_User_Profile_Table  SET WAVE_User_Profile_Ian = ?,WAVE_User_Profile_Update_User = ?,WAVE_User_Profile_Update_Timestamp = NOW()  WHERE WAVE_User_Profile_ID = ?";

            // Set the parameters
            List<Object> parmList = new ArrayList<Object>();
            // The ? markers are bound in the order IAN, update user, profile ID.
            parmList.add(ian);
            // stamp who did it
            parmList.add(updateUser);
            parmList.add(id);
            // send the query for processing
            int updateResult = (connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList));
            // set the return codes
            if (updateResult > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        }

        return retObject;
    }

    /**
     * Sets the locker value of a WAVE user profile
     * 
     * @param id
     *            - table ID
     * @param locker
     *            - the locker value
     * @param updateUser
     * @return the number of updated records, -1 on error
     */
    public UnifiedExternalReturnObject<Integer> updateWAVEuserProfileLocker(int id, String locker, String updateUser) {
        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
        try {
            // create the update query
            String updateSQL = "UPDATE WAVE_User_Profile_Table  SET WAVE_User_Profile_Locker = ?,WAVE_User_Profile_Update_User = ?,WAVE_User_Profile_Update_Timestamp = NOW()  WHERE WAVE_User_Profile_ID = ?";
            // Set the parameters
            List<Object> parmList = new ArrayList<Object>();
            parmList.add(locker);
            // stamp who did it
            parmList.add(updateUser);
            parmList.add(id);
            // send the query for processing
            int updateResult = (connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList));

            // set the return codes
            if (updateResult > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                // 0 updated rows comes back with a warning, while -1 comes back only on an
                // exception, so callers can tell "no such profile" from a failure.
                retObject.setReturnData(updateResult);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(updateResult);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(-1);
        }

        return retObject;
    }

    /**
     * Sets the rule of a WAVE user profile
     * 
     * @param id
     * @param rule
     * @param updateUser
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> updateWAVEuserProfileRule(int id, int rule, String updateUser) {
        // create the update query
        String updateSQL = "UPDATE WAVE_User_Profile_Table  SET WAVE_User_Profile_Rule = ?,WAVE_User_Profile_Update_User = ?,WAVE_User_Profile_Update_Timestamp = NOW()  WHERE WAVE_User_Profile_ID = ?";
        // Set the parameters
        List<Object> parmList = new ArrayList<Object>();
        parmList.add(rule);
        // stamp who did it
        parmList.add(updateUser);
        // The profile we want to update
        parmList.add(id);

        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        try {
            // One updated row gives true. A profile ID with no row gives a warning and false.
            int updateResult = (connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList));
            // set the return codes
            if (updateResult > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_UPDATE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
            retObject.setReturnData(false);
        }

        return retObject;
    }
    
 // /////////////////////////////////////////////////  WAVE User  Profile to LDAP : Start	
    
    public UnifiedExternalReturnObject<HashMap<String, Integer>> getzAllWAVEUserProfileForLDAP() {
        
        // The return data is a reference to a local map
        UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
        // Maps every LDAP group to its WAVE profile ID
        HashMap<String, Integer> retMap = new HashMap<String, Integer>();
        ResultSet result = null;
        List<Object> parmList = new ArrayList<Object>();
        String selectSQL = "SELECT WAVE_User_Profile_LDAP_Group,WAVE_User_Profile_ID  FROM WAVE_User_Profile_LDAP_Group_Table ";
        try {
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            // fill it with the results
            if (result != null) {
                while (result.next()) {
                    // If the table holds the same LDAP group twice, the later row overwrites the
                    // earlier one in the map.
                    retMap.put(connectionToSQL.getStringIntern(result.getString(1)), result.getInt(2));
                }
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
                retObject.setReturnData(retMap);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                // retMap is returned on every path. It may be empty or only partly filled after a
                // null result set or an exception.
                retObject.setReturnData(retMap);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(retMap);
        }
        // close all the Staffs from the select
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * Gets the profile ID associated with a specific LDAP group
     * 
     * @param LDAPname
     * @return
     */
    public UnifiedExternalReturnObject<Integer> getWAVEUserProfileForLDAP(String LDAPname) {
        UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();
        ResultSet result = null;
        try {
            // Conect the statement
            List<Object> parmList = new ArrayList<Object>();
            String selectSQL = "SELECT WAVE_User_Profile_ID  FROM WAVE_User_Profile_LDAP_Group_Table  WHERE " + "WAVE_User_Profile_LDAP_Group" + " = ? ";
            parmList.add(LDAPname);
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            // parse them, and set to the return object
            if (result != null && result.next()) {
                // getInt gives 0 for an SQL NULL, and only the first matching row is used.
                Integer profID = result.getInt(1);
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
                retObject.setReturnData(profID);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        // close the result set from the DB
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * Gets the LDAP group associated with a specific WAVE profile ID
     * 
     * @param id
     * @return
     */
    public UnifiedExternalReturnObject<String> getLDAPForWAVEUserProfile(Integer id) {
        UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
        ResultSet result = null;
        try {
            // Conect the statement
            List<Object> parmList = new ArrayList<Object>();
            String selectSQL = "SELECT WAVE_User_Profile_LDAP_Group  FROM WAVE_User_Profile_LDAP_Group_Table  WHERE " + "WAVE_User_Profile_ID" + " = ? ";
            parmList.add(id);
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            // parse them, and set to the return object
            if (result != null && result.next()) {
                // A profile attached to several groups returns only the first group the database
                // gives back.
                String LDAPName = connectionToSQL.getStringIntern(result.getString(1));
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
                retObject.setReturnData(LDAPName);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        // close the result set from the DB
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * Delete the profile attachments from LDAP
     * 
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> delWAVEUserProfileLDAP(String LDAPName) {
        // setting up the return object
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        // Connect the statement
        String deleteSQL = "DELETE FROM WAVE_User_Profile_LDAP_Group_Table  WHERE " + "WAVE_User_Profile_LDAP_Group" + " = ?";
        // Set the parameters
        List<Object> parmList = new ArrayList<Object>();
        // Every row for this group is deleted, whichever profile it points to.
        parmList.add(LDAPName);

        try {
            // execute the statement
            int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
            // set the return code
            if (res > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            // set the error return code
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
            retObject.setReturnData(false);

        }
        return retObject;
    }

    /**
     * Allow a WAVE profile to attache to a LDAP group
     * 
     * @param LDAPname
     * @param profileID
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> addWAVEUserProfileLDAP(String LDAPname, int profileID) {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        List<Object> parmList = new ArrayList<Object>();
        // create the insert query
        String insertSQL = "INSERT INTO WAVE_User_Profile_LDAP_Group_Table (WAVE_User_Profile_LDAP_Group,WAVE_User_Profile_ID)  VALUES (?,?) ";

        parmList.add(LDAPname);
        // The ? markers are bound in the order group name, profile ID.
        parmList.add(profileID);

        // execute the statement
        try {
            // One inserted row gives true. A failed insert, for example one the table's
            // constraints reject, ends in the catch with an error code.
            int insRes = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
            // set the return code - ONLY IF GOOD!!
            if (insRes > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
            retObject.setReturnData(false);
        }
        return retObject;
    }
    // ///////////////////////////////////////////////////////////  WAVE Profile to LDAP : End
    
    
// /////////////////////////////////////////////////  WAVE User to LDAP : Start	
    
    /**
     * Gets the LDAP profile IDs associated with a WAVE user, null when there are none
     * 
     * @param LDAPName
     *            - the WAVE user name
     * @return
     */
    public UnifiedExternalReturnObject<List<Integer>> getAssociatedLDAPProfilesForWAVEUser(String LDAPName) {
        UnifiedExternalReturnObject<List<Integer>> retObject = new UnifiedExternalReturnObject<List<Integer>>();
        List<Integer> retList = new ArrayList<Integer>();
        ResultSet result = null;
        try {
            // Conect the statement
            List<Object> parmList = new ArrayList<Object>();
            // LDAPName is matched against WAVE_User_Name, and each row gives one LDAP profile ID.
            String selectSQL = "SELECT " + "WAVE_User_LDAP_Profile_ID" + "  FROM " + "WAVE_User_Associated_LDAP_Profile_Table" + "  WHERE " + "WAVE_User_Name" + " = ? ";
            parmList.add(LDAPName);

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            // parse them, and set to the return object
            if (result != null && result.next()) {
                // Put the 1 that was already jumped over
                retList.add(result.getInt(1));
                // ESSENTIAL: the while loop start after first result was already taken
                while (result != null && result.next()) {
                    retList.add(result.getInt(1));
                }
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
                retObject.setReturnData(retList);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                // No rows give null data with a warning, not an empty list.
                retObject.setReturnData(null);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(null);
        }
        // close the result set from the DB
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        return retObject;
    }

    /**
     * Delete the profile LDAP attachments from WAVE user
     * 
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> delAssociatedLDAPProfilesForWAVEUser(String LDAPName) {
        // setting up the return object
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        // Connect the statement
        String deleteSQL = "DELETE FROM " + "WAVE_User_Associated_LDAP_Profile_Table" + "  WHERE " + "WAVE_User_Name" + " = ?";
        // Set the parameters
        List<Object> parmList = new ArrayList<Object>();
        // Every LDAP profile association of this user name is deleted in one statement.
        parmList.add(LDAPName);

        try {
            // execute the statement
            int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
            // set the return code
            if (res > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            // set the error return code
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
            retObject.setReturnData(false);

        }
        return retObject;
    }

    /**
     * Associates an LDAP profile with a WAVE user
     * 
     * @param LDAPName
     * @param profileID
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> addAssociatedLDAPProfileForWAVEUser(String LDAPName, Integer profileID) {
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        List<Object> parmList = new ArrayList<Object>();
        // create the insert query
        String insertSQL = "INSERT INTO WAVE_User_Associated_LDAP_Profile_Table (WAVE_User_Name,WAVE_User_LDAP_Profile_ID)  VALUES (?,?) ";

        parmList.add(LDAPName);
        parmList.add(profileID);
        // execute the statement
        try {
            // The ? markers are bound in the order user name, LDAP profile ID.
            int insRes = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
            // set the return code - ONLY IF GOOD!!
            if (insRes > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
            retObject.setReturnData(false);
        }
        return retObject;
    }

    
// ///////////////////////////////////////////////////////////  WAVE User to LDAP : End
    
// /////////////////////////////////////////////////  WAVE User to Profile : Start	
   /*
    * Maps every user name to a profile ID
    */
    public UnifiedExternalReturnObject<HashMap<String, Integer>> getzAllWAVEUserToProfileForUser() {
        // all the data that were collected will return in this retMap (independent of success or failure)
        UnifiedExternalReturnObject<HashMap<String, Integer>> retObject = new UnifiedExternalReturnObject<HashMap<String, Integer>>();
        HashMap<String, Integer> retMap = new HashMap<String, Integer>();
        ResultSet result = null;
        List<Object> parmList = new ArrayList<Object>();
        String selectSQL = "SELECT WAVE_User_Profile_User_Name,WAVE_User_Profile_ID FROM WAVE_User_Profile_User_Table ";
        try {
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if (result != null) {
                // get the table
                while (result.next()) {
                    // User name
                    retMap.put(connectionToSQL.getStringIntern(result.getString(1)), result.getInt(2));
                }
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
                retObject.setReturnData(retMap);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(retMap);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(retMap);
        }

        // close all the Staffs from the select
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }

    /**
     * Get all the profile-user pairs
     * 
     * @return
     */
    public UnifiedExternalReturnObject<HashMap<Integer, String>> getAllProfileToUserForUser() {
        // all the data that were collected will return in this retMap (independent of success or failure)
        UnifiedExternalReturnObject<HashMap<Integer, String>> retObject = new UnifiedExternalReturnObject<HashMap<Integer, String>>();
        HashMap<Integer, String> retMap = new HashMap<Integer, String>();
        ResultSet result = null;
        List<Object> parmList = new ArrayList<Object>();
        String selectSQL = "SELECT WAVE_User_Profile_ID,WAVE_User_Profile_User_Name  FROM WAVE_User_Profile_User_Table ";
        try {
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);
            if (result != null) {
                // get the table
                while (result.next()) {
                    // A profile shared by several users keeps only the user name from the last row
                    // read.
                    retMap.put(result.getInt(1), connectionToSQL.getStringIntern(result.getString(2)));
                }
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
                retObject.setReturnData(retMap);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(retMap);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            retObject.setReturnData(retMap);
        }

        // close all the Staffs from the select
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }
    
    /**
     * This will get all the profiles for one user
     * 
     * @param userName
     * @return
     */
    public UnifiedExternalReturnObject<List<Integer>> getWAVEUserProfileForUser(String userName) {
        UnifiedExternalReturnObject<List<Integer>> retObject = new UnifiedExternalReturnObject<List<Integer>>();
        // Collect all the information to the list when finished returns it in the returned data
        List<Integer> retList = new ArrayList<Integer>();
        ResultSet result = null;

        List<Object> parmList = new ArrayList<Object>();
        // DISTINCT makes each profile ID appear once, even if the user-to-profile pair is stored
        // twice.
        String selectSQL = "SELECT DISTINCT WAVE_User_Profile_ID  FROM WAVE_User_Profile_User_Table  WHERE WAVE_User_Profile_User_Name = ? ";
        parmList.add(userName);
        try {
            // Will hold the results of the call
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            if (result != null) {
                // get the table into the list
                while (result.next()) {
                    // Profile ID
                    retList.add(result.getInt(1));
                }
                // set the success return object
                retObject.setReturnCode(GENERAL_RS_OK, GENERAL_RS_SELECT);
                // No matching rows give an empty list with success. A warning comes only from a
                // null result set.
                retObject.setReturnData(retList);
            } else {
                // set the warning return object
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(retList);
            }

        } catch (Exception e) {
            // debug the error status
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_SELECT);
            // returns an empty list even on failure
            retObject.setReturnData(retList);
        }

        // close all the Staffs from the select
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);
        // set the return object
        return retObject;
    }

    
    /**
     * This funtion tries to delete all the stored WAVE Profiles attached to a user
     * If there is no user to profile connection for this user, then it will return delete status failure
     * 
     * @param userName
     * @return
     */
    public UnifiedExternalReturnObject<Boolean> delWAVEUserProfileUser(String userName) {
        // setting up the return object
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        // Connect the statement
        // All the profile connections of the user name will be deleted
        String deleteSQL = "DELETE FROM WAVE_User_Profile_User_Table  WHERE " + "WAVE_User_Profile_User_Name" + " = ?";
        // Set the parameters
        List<Object> parmList = new ArrayList<Object>();
        // Every profile connection of this user name is deleted. Zero deleted rows give a warning
        // with false.
        parmList.add(userName);

        try {
            // execute the statement
            int res = connectionToSQL.getInstance().executeGeneralUpdate(deleteSQL, parmList);
            // set the return code
            if (res > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_DELETE);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            // set the error return code
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_DELETE);
            retObject.setReturnData(false);

        }
        return retObject;
    }

    // Attaches a WAVE profile to a user, a user may have several profiles
    public UnifiedExternalReturnObject<Boolean> addWAVEUserProfileUser(String userName, int profileID) {
        // Each call inserts one user-to-profile row, so several calls attach several profiles to
        // the same user.
        UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
        List<Object> parmList = new ArrayList<Object>();

        // create the insert query
        String insertSQL = "INSERT INTO WAVE_User_Profile_User_Table (WAVE_User_Profile_User_Name,WAVE_User_Profile_ID)  VALUES (?,?) ";

        parmList.add(userName);
        parmList.add(profileID);
        // execute the statement
        try {
            int insRes = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, parmList);
            // set the return code - ONLY IF GOOD!!
            if (insRes > 0) {
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(true);
            } else {
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_INSERT);
                retObject.setReturnData(false);
            }
        } catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
            retObject.setReturnData(false);
        }
        return retObject;
    }

// ###################################################### WAVE Profile to User additional functions - End

    public boolean ProcessNewKeys(String lClientKey, String lWaveKey, String lCheckKey, String cDateTime, String currentUser, Connection transactionConnection) {
        Statement stmt = null;
        String tmpSQL = "";
        // This method neither commits nor closes transactionConnection. Both stay with the caller
        // that owns the transaction.
        try {
            // The Statement is created only to reach its connection. Each parameter row is then
            // updated through its own PreparedStatement on that same connection.
            stmt = transactionConnection.createStatement();
            // storing all the keys in the parameter table
            tmpSQL = updateCellInParameterTable(lClientKey, stmt, tmpSQL, "PARAM_CLIENT_AES");
            tmpSQL = updateCellInParameterTable(lWaveKey, stmt, tmpSQL, "PARAM_WAVE_AES");
            tmpSQL = updateCellInParameterTable(lCheckKey, stmt, tmpSQL, "PARAM_CHECK_AES");
            // Updating the CDate and CUser info (who last changed the key and when)
            tmpSQL = updateCellInParameterTable(cDateTime, stmt, tmpSQL, "PARAM_AES_CDATE");
            tmpSQL = updateCellInParameterTable(currentUser, stmt, tmpSQL, "PARAM_AES_CREATED_BY");
        } catch (Exception e) {
            // tmpSQL holds the text of the last statement attempted. The key values are bound
            // parameters, so they never appear in this message.
            WAVEDebug.debugMsg(this.getClass().getName(), "Error while trying to execute " + tmpSQL, WAVEDebug.DEBUG_LVL_ERROR);
            WAVEDebug.debugMsg(e);
            return false;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                // A failure while closing the Statement is only printed. It does not change the
                // value returned.
                e.printStackTrace();
            }
        }
        return true;
    }

    private String updateCellInParameterTable(String parameterValue, Statement stmt, String tmpSQL, String paramaterName) throws SQLException {
        // the values are bound as parameters, so the returned statement text holds no key values
        tmpSQL = "update WAVE_Parameter_Table set Parameter_Value = ? where " + "Parameter_Name" + "= ?";
        // try-with-resources closes the PreparedStatement even when executeUpdate throws, and the
        // SQLException then propagates to ProcessNewKeys.
        try (PreparedStatement pstmt = stmt.getConnection().prepareStatement(tmpSQL)) {
            pstmt.setString(1, parameterValue);
            pstmt.setString(2, paramaterName);
            // The update count is not checked, so a Parameter_Name with no row updates nothing and
            // is not reported.
            pstmt.executeUpdate();
        }
        return tmpSQL;
    }

    /**
     * Writes each holder's cell value back into encryptedColumnName, one UPDATE per holder, all on
     * transactionConn. It neither commits nor closes the connection.
     */
    public UnifiedExternalReturnObject<String> updateEncryptedCells(String tableName,
                                                                    String encryptedColumnName,
                                                                    List<PrimaryKeyDataHolder> encryptedDataList,
                                                                    Connection transactionConn) {
        UnifiedExternalReturnObject<String> rc = new UnifiedExternalReturnObject<String>();
        String updateSQL = "";
        String rcString = "";
        List<Object> parmList = new ArrayList<Object>();
        boolean allOk = true;
        // A null list and an empty list both end with the error "Empty Cells List Provided", and
        // nothing is executed.
        if (null != encryptedDataList && !encryptedDataList.isEmpty()) {
            for (PrimaryKeyDataHolder encryptedData : encryptedDataList) {
                String whereStatment = "";
                // parmList is shared by all iterations. The cell value goes in first to match the
                // SET ? marker, and the key values follow in WHERE order.
                parmList.add(encryptedData.getCellValue());
                // getting the primary keys
                HashMap<String, String> primarykeyNamesAndValues = encryptedData.getPrimarykeyNamesAndValues();
                // An empty key map stops the loop with an error. Updates already run on earlier
                // items stay on transactionConn, and this method does not roll them back.
                if (primarykeyNamesAndValues.isEmpty()) {
                    allOk = false;
                    rcString = "You must enter at least one primary key column";
                    break;
                }

                for (String tmpColumn : primarykeyNamesAndValues.keySet()) {
                    String keyValue = primarykeyNamesAndValues.get(tmpColumn);
                    // Null key values are left out of the WHERE clause and are not bound, so the
                    // marker count and the parmList length stay equal.
                    if (null != keyValue) {
                        // connecting using AND
                        if (!whereStatment.isEmpty()) {
                            whereStatment += " AND ";
                        }
                        whereStatment += tmpColumn + " = ? ";
                        parmList.add(keyValue);
                    }
                }

                // Example: table T, column C, value "v" and keys {ID="7"} give "UPDATE T SET C = ?
                // WHERE ID = ? " with parmList ["v","7"].
                updateSQL = "UPDATE " + tableName + " SET " + encryptedColumnName + " = ?" + " WHERE " + whereStatment;
                int updateRes = connectionToSQL.getInstance().executeGeneralUpdate(updateSQL, parmList, transactionConn);
                // Only a negative count stops the loop. An update that matches zero rows counts as
                // success here.
                if (updateRes < 0) {
                    allOk = false;
                    rcString = "Failed to update encrypted cell";
                    break;
                } else {
                    // The list is cleared only after a successful update, so each item starts with
                    // an empty parameter list.
                    parmList.clear();
                }
            }

        } else {
            allOk = false;
            rcString = "Empty Cells List Provided";
        }

        // setting the return object
        if (allOk) {
            rc.setReturnCodeNoMessage(GENERAL_RC_OK, GENERAL_RS_UPDATE);
        } else {
            rc.setReturnCodeNoMessage(GENERAL_RC_ERROR, GENERAL_RS_UPDATE);
        }

        // The return data is the message text. It stays empty on success, and the return code
        // tells success from failure.
        rc.setReturnData(rcString);

        return rc;
    }
}
