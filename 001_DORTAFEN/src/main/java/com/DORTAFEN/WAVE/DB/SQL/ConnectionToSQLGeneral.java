package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.utils.SecureStringDB;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * Singleton class for db connectivity.
 * Provides methods for general calls to DB.
 * 
 */
@Copyright(
        "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public final class ConnectionToSQLGeneral {

    /**
     * Template_Name value looked up by getKnownMachineTags.
     */
    public static final String VM_KNOWN_MACHINE_DB_ENTRY = "KNOWN_MACHINES";

    // General result of methods
    protected static final int GENERAL_RS_SELECT = 0;
    /**
     * RS values step by 4 per operation. SELECT shares 0 with RS_OK, so the two cannot be told
     * apart by value.
     */
    protected static final int GENERAL_RS_INSERT = 4;
    protected static final int GENERAL_RS_UPDATE = 8;
    protected static final int GENERAL_RS_DELETE = 12;

    protected static final int GENERAL_RS_OK = 0;

    // RC based results
    protected static final int GENERAL_RC_OK = 0;
    /**
     * RC values rise with severity: 0 OK, 4 warning, 8 error.
     */
    protected static final int GENERAL_RC_WARNING = 4;
    protected static final int GENERAL_RC_ERROR = 8;

    // Singleton class properties
    private volatile static ConnectionToSQLGeneral me;

    /***
     * Singleton class
     * 
     */
    private ConnectionToSQLGeneral(final String dbPassword) {
        // Activate connection

        connectionToSQL.getInstance(dbPassword);
    }

    /**
     * Singleton method, using the WAVE DB password
     * 
     * @return the single instance
     */

    public static ConnectionToSQLGeneral getInstance( )
    {
        // This password matters only if this call creates the instance.
        return getInstance(SecurityContext.getPassWAVEDB());
    }

    /**
     * Singleton method
     * 
     * @return the single instance
     */
    public static ConnectionToSQLGeneral getInstance(final String dbPassword)
    {

        // Double-checked locking: the field is volatile, so the unlocked read sees either null or
        // a fully built instance. The second check inside the lock stops two racing threads from
        // both constructing it. Only the first successful call uses its dbPassword; later calls
        // get the existing instance whatever password they pass.
        if (me == null) {
            synchronized (ConnectionToSQLGeneral.class)
            {
                if (me == null)
                {
                    // Building the instance also activates the shared connectionToSQL with the
                    // given password.
                    me = new ConnectionToSQLGeneral(dbPassword);
                }

            }

        }

        return me;
    }

    /**
     * Read all WAVE parameters, decrypting encrypted values where needed.
     * 
     * @return map of parameter name to value
     */

    public UnifiedExternalReturnObject<HashMap<String, String>> getWAVEparameters( )
    {

        // Declared outside the try so the close call after the catch can reach it on every path.
        ResultSet result = null;
        final UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();

        try {
            result = connectionToSQL.getInstance()
                    .executeGeneralQueryNoCache("SELECT * FROM WAVE_Parameter_Table", new ArrayList<Object>());

            if(result != null) {
                // Get result set meta data
                final ResultSetMetaData rsmd = result.getMetaData();
                final int columnsNumber = rsmd.getColumnCount();
                // Capacity comes from the column count, not the row count, so it is only a
                // starting size. With 2 columns it asks for 3, and HashMap rounds that up to 4 and
                // grows as rows are added.
                final HashMap<String, String> parmMap = new HashMap<>(columnsNumber + 1, 1);

                while(result.next()) {

                    // Column 1 is read as the name and column 2 as the value, so SELECT * relies
                    // on that column order in the table. A null name or a null PARM_NFS_TABLE
                    // value throws and ends in the error branch.
                    String ColumnName = connectionToSQL.getStringIntern(result.getString(1));
                    String ColumnData = connectionToSQL.getStringIntern(result.getString(2));

                    // Decryption happens only once the security context is initialized. Before
                    // that, the stored value is returned exactly as read.
                    if ((ColumnName.equals("ACTIVE_DIRECTORY_PASSWORD")) && SecurityContext.isSecurityContextInitialized()) {

                        // Check if an encrypted password is stored
                        if (SecureString.validateEncryptedStringAndIV(ColumnData)) {
                            // A password we want to keep for internal usage only
                            ColumnData = (new SecureStringDB(ColumnData)).revealClearText();

                        }
                    }

                    // A PARM_NFS_TABLE value that already starts with "<?xml" is treated as plain
                    // text and kept. Any other value is decrypted, by SecureStringDB when it
                    // passes the encrypted-string check and by the hex decryption otherwise.
                    if ((ColumnName.equals("PARM_NFS_TABLE")) && SecurityContext.isSecurityContextInitialized()
                            && !ColumnData.startsWith("<?xml")) {
                        // Check if the value is stored with the new encryption
                        if (SecureString.validateEncryptedStringAndIV(ColumnData)) {
                            // Decrypt new method
                            ColumnData = (new SecureStringDB(ColumnData)).revealClearText();
                        }
                        else {
                            // Decrypt old cl based method
                            ColumnData = SecurityContext.getInstance().waveClDecryptFromHEX(ColumnData);
                        }

                    }

                    // A name that appears more than once keeps the value of the last row read.
                    parmMap.put(ColumnName, ColumnData);

                }

                // Collect data return code
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);

                // Return map
                retObject.setReturnData(parmMap);
            }
            else { // result null
                // A null result set is reported as a warning with null data, which callers can
                // tell apart from the error code set in the catch.
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                retObject.setReturnData(null);
            }
        }
        catch (final Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        }

        // Close resources
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;

    }

    /**
     * Set a new DB password for the internal user, flush privileges and reconnect.
     * 
     * @param newPass
     * @param oldPass
     * @return success or failure. In case of failure, you should contact the WAVE service.
     */

    public boolean updateDBUserPass(final String newPass,
            final String oldPass)
    {

        ResultSet result = null;
        int res;

        /***
         * Update user
         */
        // mysql.user is a view in MariaDB 10.4 and later, so the password is set with SET PASSWORD.
        final String updateSQL = "SET PASSWORD FOR ? = PASSWORD(?)";
        final List<Object> updateParmList = new ArrayList<Object>();
        updateParmList.add(SecurityContext.getUserDBInternal());
        updateParmList.add(newPass);

        // The update runs through the connection obtained with oldPass. newPass is bound into
        // PASSWORD(?) so the server hashes it, and only the internal DB user is targeted.
        res = connectionToSQL.getInstance(oldPass).executeGeneralUpdate(updateSQL, updateParmList);

        // Any non-negative count counts as success. FLUSH PRIVILEGES runs before the reconnect.
        if(res >= 0) {

            /***
             * Will make changes immediately
             */

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache("FLUSH PRIVILEGES", new ArrayList<Object>());

            // Close resources
            connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        }
        else {

            WAVEDebug.debugMsg(this.getClass().getName(), "Failed to change password for user", WAVEDebug.DEBUG_LVL_DEBUG);

            // Failed to change db user
            return false;
        }

        // We need to reconnect with new password...

        try {
            // At this point the stored password has already changed. So false here means the
            // database holds newPass while the reconnect with it failed.
            connectionToSQL.getInstance().reconnectToDB(newPass);
        }
        catch (final SQLException e) {
            WAVEDebug.debugMsg(e);
            WAVEDebug.debugMsg(this.getClass().getName(), "Failed to reconnect using new generated password. Contact Acme Wave service.",
                    WAVEDebug.DEBUG_LVL_ALWAYS);
            // password reconnect failed
            return false;
        }

        return true;
    }

    /***
     * Will execute Flush Privileges command
     */

    public void flushPrivileges( )
    {
        ResultSet result = null;

        try {

            // Failures are only logged, and the caller gets no indication of whether the flush
            // ran.
            final String stmtSQL = "Flush Privileges";
            final List<Object> parmList = new ArrayList<Object>();
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(stmtSQL, parmList);

        }
        catch (final Exception e) {
            WAVEDebug.debugMsg(e);
        }
        // Close resources
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

    }

    /***
     * Update a WAVE parameter
     * 
     * @param tmpParm
     * @param tmpValue
     * @return true - updated, otherwise false.
     */
    public UnifiedExternalReturnObject<Boolean> updateWAVEparameters(final String tmpParm,
            final String tmpValue)
    {

        // With creation off, a parameter missing from the table is not added.
        return updateWAVEparameters(tmpParm, tmpValue, false);
    }

    /**
     * Get a WAVE parameter value
     * 
     * @param tmpParm
     * @return the parameter value
     */

    public UnifiedExternalReturnObject<String> getWAVEparameter(final String tmpParm)
    {
        final UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

        ResultSet result = null;
        try {

            String selectSQL = "SELECT Parameter_Value FROM WAVE_Parameter_Table WHERE Parameter_Name = ?";

            List<Object> parmList = new ArrayList<Object>();
            parmList.add(tmpParm);

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            // When there is no result set or no matching row, no return code or data is set here.
            if(result != null) {
                if (result.next()) {
                    String oldValue = connectionToSQL.getStringIntern(result.getString(1));

                    // Collect data return code
                    retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);

                    // Return value
                    retObject.setReturnData(oldValue);
                }
            }
        }
        catch (final Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        }
        // Close resources
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }

    /**
     * Update a WAVE parameter + create it if parameter does not exist
     * 
     * @param tmpParm
     * @param tmpValue
     * @param createWhenNotExists
     * @return true - success, otherwise false.
     */
    @SuppressWarnings("resource")
    public UnifiedExternalReturnObject<Boolean> updateWAVEparameters(final String tmpParm,
            final String tmpValue,
            boolean createWhenNotExists)
    {
        final UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();

        ResultSet result = null;
        try {
            // Set only when a row exists and its value differs from tmpValue.
            boolean shouldUpdate;
            shouldUpdate = false;

            // Before update take old value
            String selectSQL = "SELECT Parameter_Value FROM WAVE_Parameter_Table WHERE Parameter_Name = ?";

            List<Object> parmList = new ArrayList<Object>();
            parmList.add(tmpParm);

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            // Value found
            if (result != null && result.next()) {

                String oldValue = connectionToSQL.getStringIntern(result.getString(1));

                // Need to update ?
                if (!tmpValue.equals(oldValue)) {
                    shouldUpdate = true;
                }
            }
            else {
                // Reached when there is no result set or no row. Without createWhenNotExists the
                // method falls through with shouldUpdate false and reports OK with data false, the
                // same as an unchanged value.
                if (createWhenNotExists) {
                    String insertSQL = "INSERT INTO WAVE_Parameter_Table (Parameter_Name,Parameter_Value) VALUES (?,?)";

                    List<Object> createParmList = new ArrayList<Object>();
                    createParmList.add(tmpParm);
                    createParmList.add(tmpValue);

                    int generalUpdateResult = connectionToSQL.getInstance().executeGeneralUpdate(insertSQL, createParmList);

                    // Close resources
                    connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

                    // Only a positive row count counts as created.
                    if(generalUpdateResult > 0) {

                        // Success
                        retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                        retObject.setReturnData(true);
                        return retObject;
                    }
                    else {
                        retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_INSERT);
                        retObject.setReturnData(false);
                        return retObject;
                    }
                }
            }

            if (shouldUpdate) {
                // The select variable is reused to hold the UPDATE text.
                selectSQL = "UPDATE WAVE_Parameter_Table SET Parameter_Value = ? WHERE Parameter_Name = ?";

                List<Object> updateParmList = new ArrayList<Object>();
                updateParmList.add(tmpValue);
                updateParmList.add(tmpParm);

                int res = connectionToSQL.getInstance().executeGeneralUpdate(selectSQL, updateParmList);

                // Zero rows changed is reported as a warning with data false.
                if(res > 0) {

                    // Success
                    retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                    retObject.setReturnData(true);
                }
                else {
                    // Nothing updated
                    retObject.setReturnCode(GENERAL_RC_WARNING, 1);
                    retObject.setReturnData(false);
                }

            }
            else { // no update needed
                // OK with data false means nothing was written, either because the value was
                // already equal or because the parameter was absent and not created.
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
                retObject.setReturnData(false);
            }
        }
        catch (final Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(false);

        }

        // Close resources
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;

    }

    /***
     * Return a list of all messages by the external resource
     * 
     * @return list of message maps, or null on error
     */

    public List<HashMap<String, String>> getAllExternalResourceMessages( )
    {
        List<HashMap<String, String>> retList = new ArrayList<HashMap<String, String>>();

        // The inner join leaves out any call message whose short or detailed text index has no
        // matching row. Result keys are renamed, so RC becomes MESSAGE_RC and Detailed_Message
        // becomes LONG_MESSAGE.
        String selectSQL = "SELECT t1.Message_ID,t1.Class_Name,t1.CALL_ID,t1.RC,t1.RS,t2.Message as 'Short_Message',t3.Message as 'Detailed_Message' FROM WAVE_External_Call_Messages AS t1,WAVE_External_Resource_Messages_Short_US AS t2,WAVE_External_Resource_Messages_Detailed_US AS t3 WHERE t1.Short_Message = t2.Message_Idx && t1.Detailed_Message = t3.Message_Idx";

        ResultSet result = null;

        try {

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());

            if(result != null) {
                while (result.next()) {

                    // RETRIEVE META DATA TO DETERMINE SIZE OF MAP
                    final ResultSetMetaData rsmd = result.getMetaData();
                    final int columnsNumber = rsmd.getColumnCount();
                    final HashMap<String, String> tmpMap = new HashMap<>(columnsNumber + 1, 1);

                    tmpMap.put("MESSAGE_ID", connectionToSQL.getStringIntern(result.getString(1)));
                    tmpMap.put("CLASS_NAME", connectionToSQL.getStringIntern(result.getString(2)));
                    tmpMap.put("CALL_ID", connectionToSQL.getStringIntern(result.getString(3)));
                    tmpMap.put("MESSAGE_RC", connectionToSQL.getStringIntern(result.getString(4)));
                    tmpMap.put("MESSAGE_RS", connectionToSQL.getStringIntern(result.getString(5)));
                    tmpMap.put("SHORT_MESSAGE", connectionToSQL.getStringIntern(result.getString(6)));
                    tmpMap.put("LONG_MESSAGE", connectionToSQL.getStringIntern(result.getString(7)));

                    retList.add(tmpMap);
                }
            }

        }
        catch (Exception e) {
            WAVEDebug.debugMsg(e);
            retList = null;
        }

        // Close resources
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        // An empty list means no rows or no result set. Null means an exception occurred.
        return retList;

    }

    /**
     * Get message by return code for the given call ID, falling back to the generic call message
     * 
     * @param rc
     * @param rs
     * @param callID
     * @param className
     * @return message map, or null
     */
    public HashMap<String, Object> getExternalMessageByReturnCode(int rc,
            int rs,
            String callID,
            String className)
    {
        final String genericCallIdentifier = "*GENERAL*";

        ResultSet result = null;

        // Select SQL
        String selectCall = "SELECT t1.Message_ID,t1.CALL_ID,t2.Message as 'Short_Message',t3.Message as 'Detailed_Message'  FROM "
                + "WAVE_External_Call_Messages AS t1, WAVE_External_Resource_Messages_Short_US AS t2, WAVE_External_Resource_Messages_Detailed_US AS t3 WHERE (Class_Name = ? )&& (CALL_ID = ?  || CALL_ID = ? ) && t1.RC = ?  && t1.RS = ?  "
                + "&& (t1.Short_Message = t2.Message_Idx) " + "&& (t1.Detailed_Message = t3.Message_Idx);";

        List<Object> parmList = new ArrayList<Object>();
        parmList.add(className);
        parmList.add(callID);
        parmList.add(genericCallIdentifier);
        // RC and RS are bound as strings rather than ints.
        parmList.add(Integer.toString(rc));
        parmList.add(Integer.toString(rs));

        // SETUP MAP AND COLLECT RESULT SET
        result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectCall, parmList);

        HashMap<String, Object> retData = null;

        if (result != null) {
            try {
                // RETRIEVE META DATA TO DETERMINE SIZE OF MAP
                final ResultSetMetaData rsmd = result.getMetaData();
                final int columnsNumber = rsmd.getColumnCount();

                // INITIALISE MAP SIZE TO COLUMN COUNT
                retData = new HashMap<>(columnsNumber + 1, 1);
                // Every row overwrites the same four keys. The loop stops at the first row whose
                // CALL_ID is not the generic marker, so a specific message wins in any row order.
                // With only generic rows, the last one read is kept.
                while (result.next()) {

                    retData.put("MESSAGE_ID", connectionToSQL.getStringIntern(result.getString(1)));
                    retData.put("CALL_ID", connectionToSQL.getStringIntern(result.getString(2)));
                    retData.put("SHORT_MESSAGE", connectionToSQL.getStringIntern(result.getString(3)));
                    retData.put("LONG_MESSAGE", connectionToSQL.getStringIntern(result.getString(4)));

                    // A message of the specific call takes precedence over the generic one
                    if (!genericCallIdentifier.equals(connectionToSQL.getStringIntern(result.getString("CALL_ID")))) {
                        break;
                    }
                }

            }
            catch (Exception e) {

                WAVEDebug.debugMsg(e);
            }
            // Close resources
            connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

            // Return null or point to message
            return retData;
        }
        // Null only when the query gave no result set. A result set with no matching rows yields
        // an empty map, and an exception in the loop returns whatever keys were filled before it.
        return retData;
    }

    /**
     * Map distribution IDs to short distro names
     * 
     * @return map of distribution ID to short name
     */
    public UnifiedExternalReturnObject<HashMap<String, String>> getDistributionIDShortMap( )
    {

        ResultSet result = null;
        final UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();
        try {
            String selectSQL = "SELECT Distribution_ID,Distribution_Short_Name FROM OS_Distribution_Table";

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());

            if(result != null) {
                // Get result set meta data
                final ResultSetMetaData rsmd = result.getMetaData();
                final int columnsNumber = rsmd.getColumnCount();
                final HashMap<String, String> retBuf = new HashMap<>(columnsNumber + 1, 1);
                while (result.next()) {
                    // A Distribution_ID that repeats keeps the last short name read.
                    retBuf.put(connectionToSQL.getStringIntern(result.getString(1)),
                            connectionToSQL.getStringIntern(result.getString(2)));
                }

                // Collect data return code
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);

                // Return map
                retObject.setReturnData(retBuf);
            }
            else { // result null
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                retObject.setReturnData(null);
            }
        }
        catch (final Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        }

        // Close resources
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;

    }

    /**
     * Convert short distro name into full names
     * 
     * @return map of short name to full name
     */
    public UnifiedExternalReturnObject<HashMap<String, String>> getDistributionShortFullMap( )
    {

        ResultSet result = null;
        final UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();

        try {

            // The returned HashMap does not keep the ORDER BY order when iterated.
            String selectSQL = "SELECT Distribution_Short_Name,Distribution_Full_Name FROM OS_Distribution_Table ORDER BY Distribution_Short_Name";

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());

            if(result != null) {
                // Get result set meta data
                final ResultSetMetaData rsmd = result.getMetaData();
                final int columnsNumber = rsmd.getColumnCount();
                final HashMap<String, String> retBuf = new HashMap<>(columnsNumber + 1, 1);
                while (result.next()) {
                    retBuf.put(connectionToSQL.getStringIntern(result.getString(1)),
                            connectionToSQL.getStringIntern(result.getString(2)));
                }

                // Collect data return code
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);

                // Return map
                retObject.setReturnData(retBuf);
            }
            else { // result null
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
                retObject.setReturnData(null);
            }
        }
        catch (final Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        }

        // Close resources
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;

    }

    /**
     * 
     * Read KNOWN_MACHINES information from VM template table
     * 
     * @return map of tag to value, split on the first '#' of each line
     */

    public UnifiedExternalReturnObject<HashMap<String, String>> getKnownMachineTags(final String version)
    {

        final List<Object> parmList = new ArrayList<Object>();
        final UnifiedExternalReturnObject<HashMap<String, String>> retObject = new UnifiedExternalReturnObject<HashMap<String, String>>();
        ResultSet result = null;

        try {
            // The template name is this constant and the template location is the version
            // argument.
            parmList.add(VM_KNOWN_MACHINE_DB_ENTRY);
            parmList.add(version);

            final String selectSQL = "SELECT Template_Data FROM WAVE_Script_Template_Table WHERE Template_Name = ? && Template_Location = ? ";

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL, parmList);

            // Get result set meta data
            final ResultSetMetaData rsmd = result.getMetaData();
            final int columnsNumber = rsmd.getColumnCount();

            final HashMap<String, String> map = new HashMap<>(columnsNumber + 1, 1);

            if (result != null && result.next()) {

                // Only the first matching row is read.
                final String[] lines = connectionToSQL.getStringIntern(result.getString(1)).split("\n");
                for (int i = 0; i < lines.length; i++) {

                    // Removing '\r' lets CRLF-terminated template data split the same way as
                    // LF-only data.
                    String currLine = lines[i].replaceAll("\r", "");
                    // The key is the text before the first '#' and the value is everything after
                    // it, so "a#b#c" gives key "a" and value "b#c". A line without '#' makes
                    // indexOf return -1, the substring throws, and the whole call ends in the
                    // error branch.
                    map.put(currLine.substring(0, currLine.indexOf("#")), currLine.substring(currLine.indexOf("#") + 1));
                }

                // Collect data return code
                retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_SELECT);

                // Return map
                retObject.setReturnData(map);
            }
            else {
                // A missing template gives a warning with RS_SELECT, while the other readers
                // report a null result with RS_OK.
                retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_SELECT);
                retObject.setReturnData(null);

            }

        }
        catch (final Exception e) {
            WAVEDebug.debugMsg(e);
            retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
            retObject.setReturnData(null);
        }

        // Close resources
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;

    }
}
