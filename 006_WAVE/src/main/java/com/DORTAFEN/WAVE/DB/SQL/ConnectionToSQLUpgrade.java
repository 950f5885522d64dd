/*
 * Wraps the shared connectionToSQL instance with the database steps an upgrade needs: switching
 * between the root and regular logins, looking up a system's API user by IP address, running lists
 * of update statements as one commit-or-rollback transaction, and rewriting the database's user
 * grants. addDBGrants drives the grant flow. It reconnects as root, grants the internal user
 * access from each address through executeTransaction, reconnects as the regular user and, if the
 * database then reports up, deletes every other database user. The class itself is a lazily
 * created singleton.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Database operations used by the upgrade process
 */

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Inc. 2014, 2016.  "
        + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
        + "ADP Schedule Contract with Sample Vendor Inc.")
public class ConnectionToSQLUpgrade{
    /**
     * These hold the same values as in ConnectionToSQLDefect111267: request types 0, 4, 8 and 12,
     * and return codes 0, 4 and 8. No method in this class reads them.
     */
    protected static final int GENERAL_RS_SELECT     = 0;
    protected static final int GENERAL_RS_INSERT     = 1<<2;
    protected static final int GENERAL_RS_UPDATE     = GENERAL_RS_INSERT<<1;
    protected static final int GENERAL_RS_DELETE     = 12;

    protected static final int GENERAL_RS_OK         = GENERAL_RS_SELECT<<0;



    protected static final int GENERAL_RC_OK        = 0;
    protected static final int GENERAL_RC_WARNING   = 1<<2;
    protected static final int GENERAL_RC_ERROR     = GENERAL_RC_WARNING<<1;



    /** Singleton instance */
    private static volatile ConnectionToSQLUpgrade me = null;




    /**
     * Private CTOR
     */
    private ConnectionToSQLUpgrade(){
        //Make sure we have a connection to SQL
        connectionToSQL.getInstance();
    }


    /**
     * Get the instance
     *
     * @return the singleton instance
     */
    public static ConnectionToSQLUpgrade getInstance(){
        // Double-checked locking on the volatile field, so the instance is created once even when
        // several threads call this at the same time.
        if (me == null) {
            synchronized (ConnectionToSQLUpgrade.class) {
                if (me == null) {
                    me = new ConnectionToSQLUpgrade();
                }
            }
        }

        return me;
    }

    /**
     * Reconnect to DB Using Root
     *
     * @throws SQLException
     */
    public void reconnectToDBUsingRoot() throws SQLException{
        // This delegates to the shared connectionToSQL instance, so later calls in this class that
        // go through it, executeTransaction included, run after the switch.
        connectionToSQL.getInstance().reconnectToDBUsingRoot();
    }

    /**
     * Reconnect to DB not Using Root
     *
     * @throws SQLException
     */
    public void reconnectToDB() throws SQLException{
        connectionToSQL.getInstance().reconnectToDB();
    }

    /**
     * Get the local DB API user for the given zVM IP address
     *
     * @param host
     * @return the API user, or null if none was found
     */
    public String getAPIUserForIP(final String host){
        String retObject = null;
        ResultSet result = null;

        try{
            // The IP is bound as a query parameter rather than concatenated into the statement.
            String selectSQL = "SELECT VM_System_API_User FROM VM_System_Table WHERE VM_System_IP = ?";
            List<Object> parmList = new ArrayList<>();
            parmList.add(host);

            result = connectionToSQL.getInstance().executeGeneralQueryNoCache(selectSQL,
                                                                                    parmList);

            // Only the first matching row is read. No match, a null result set and an exception
            // all leave the return value null.
            if(result != null && result.next()){
                retObject = result.getString(1);
            }
        } catch(Exception e){
            WAVEDebug.debugMsg(e);
        }

        //Closes result set, statement and connection
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }

    /**
     * A null connection makes the full overload take one from the pool.
     */
    public boolean executeTransaction(List<String> sqlList){
        return executeTransaction(sqlList, null);
    }


    public boolean executeTransaction(String sql, Connection transactionConnection){
        List<String> sqlList = new ArrayList<>();
        sqlList.add(sql);
        return executeTransaction(sqlList, transactionConnection);
    }

    public boolean executeTransaction(List<String> sqlList, Connection transactionConnection) {
        Connection conn = null;
        Statement stmt  = null;

        String tmpSQL = "";

        try{
            // A connection passed in by the caller is used as it is, and its auto-commit setting
            // is not changed. Only a pooled connection is switched to manual commit here, so that
            // the commit or rollback below covers all the statements together.
            if(transactionConnection != null){  //Use the connection passed in
                conn = transactionConnection;
            } else { //Get a connection from the pool
                conn = connectionToSQL.getInstance().getAvailableConnection();
                conn.setAutoCommit(false);
            }

            stmt = conn.createStatement();

            boolean allOK = true;

            Iterator<String> sqlI = sqlList.iterator();
            while(sqlI.hasNext()){
                tmpSQL = sqlI.next();
                // executeUpdate returns a row count, or 0 for statements that return nothing. Only
                // a negative value marks a failure, and the remaining statements still run before
                // the single rollback.
                int ret = stmt.executeUpdate(tmpSQL);

                if(ret < 0){
                    allOK = false;
                }
            }

            if(allOK){
                WAVEDebug.debugMsg(this.getClass().getName(), "Committing results...", WAVEDebug.DEBUG_LVL_INFORMATION);
                conn.commit();
                return true;
            } else {
                WAVEDebug.debugMsg(this.getClass().getName(), "Rolling Back...", WAVEDebug.DEBUG_LVL_ERROR);
                conn.rollback();
                return false;
            }
        } catch(Exception e){
            //The statement text is not logged, it may contain credentials
            WAVEDebug.debugMsg(this.getClass().getName(), "Error while trying to execute SQL statement", WAVEDebug.DEBUG_LVL_ERROR);
            WAVEDebug.debugMsg(e);

            // conn is still null if getting a pooled connection failed. Otherwise the partial work
            // is rolled back. A failing rollback is only logged, and the method still returns
            // false.
            if(conn != null){
                try{
                    WAVEDebug.debugMsg(this.getClass().getName(), "Rolling Back...", WAVEDebug.DEBUG_LVL_DEBUG);
                    conn.rollback();
                } catch(Exception ee){
                    WAVEDebug.debugMsg(ee);
                }
            }

            return false;
        } finally {
            try{
                if(stmt != null){
                    stmt.close();
                }
            } catch(Exception e){
                e.printStackTrace();
            }

            try{
                // The connection is closed here even when the caller supplied it, so a passed-in
                // connection cannot be reused after this method returns.
                if(conn != null){
                    conn.close();
                }
            } catch(Exception e){
                WAVEDebug.debugMsg(e);
            }
        }
    }

    /**
     * Grant the WAVE DB user full privileges from each of the given addresses,
     * then remove every other user from the DB
     *
     * @param ipAddressList
     * @return true if all steps succeeded
     */
    public boolean addDBGrants(Set<String> ipAddressList) throws SQLException{
        List<String> sqlList = new ArrayList<>();

        String dbUser = SecurityContext.getUserDBInternal();
        String dbPassword = SecurityContext.getPassWAVEDB();

        // Reconnecting as root first means the GRANT statements below go through
        // executeTransaction while the root login is in place.
        reconnectToDBUsingRoot();

        // Each address gets its own GRANT for the same internal user and password. An empty set
        // leaves only FLUSH PRIVILEGES in the list.
        for (String ipAddress : ipAddressList) {
            sqlList.add("GRANT ALL PRIVILEGES ON *.* TO '" + dbUser + "'@'" + ipAddress
                    + "' IDENTIFIED BY '" + dbPassword + "' WITH GRANT OPTION");
        }

        // FLUSH PRIVILEGES makes the server reload its grant tables, so the new grants take
        // effect.
        sqlList.add("FLUSH PRIVILEGES");

        boolean transactionRc = executeTransaction(sqlList);

        // On a failed grant transaction the method returns false without calling reconnectToDB.
        if (!transactionRc) {
            return false;
        } else {
            reconnectToDB();
            // Other users are deleted only after the regular login has reconnected and the
            // database reports up, so the internal user's new grants are already committed when
            // the delete runs.
            if (connectionToSQL.getInstance().getDBStatus()) {
                return removeNonWaveDBGrants();
            } else {
                return false;
            }
        }
    }


    public boolean removeNonWaveDBGrants() throws SQLException{
        String dbUser = SecurityContext.getUserDBInternal();

        List<String> sqlList = new ArrayList<>();
        // This deletes every mysql.user row whose User differs from the internal user, for every
        // host. The FLUSH that follows makes the removal take effect, and both statements commit
        // or roll back together.
        sqlList.add("DELETE FROM mysql.user WHERE User != \'" + dbUser + "\'");
        sqlList.add("FLUSH PRIVILEGES");

        return executeTransaction(sqlList);

    }
}
