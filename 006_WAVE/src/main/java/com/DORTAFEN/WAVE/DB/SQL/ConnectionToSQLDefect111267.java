/*
 * Reads every system name straight from the database through the shared connectionToSQL instance,
 * skipping its query cache, and returns the names in a UnifiedExternalReturnObject together with a
 * return code. The single instance is created lazily, and its constructor calls connectionToSQL
 * first so that the shared connection exists before any query runs.
 */
package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries whose results are read straight from the DB without being cached.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Inc. 2016.  "
        + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
        + "ADP Schedule Contract with Sample Vendor Inc.")
public class ConnectionToSQLDefect111267{
    /**
     * Codes passed as the second argument of setReturnCodeNoMessage: SELECT is 0, INSERT is 1<<2 =
     * 4, UPDATE is 4<<1 = 8 and DELETE is 12. Only GENERAL_RS_OK (0<<0 = 0) is used in this class.
     */
    protected static final int GENERAL_RS_SELECT     = 0;
    protected static final int GENERAL_RS_INSERT     = 1<<2;
    protected static final int GENERAL_RS_UPDATE     = GENERAL_RS_INSERT<<1;
    protected static final int GENERAL_RS_DELETE     = 12;

    protected static final int GENERAL_RS_OK         = GENERAL_RS_SELECT<<0;




    /**
     * Return codes: OK is 0, WARNING is 1<<2 = 4 and ERROR is 4<<1 = 8. Here WARNING means the
     * query gave no result set, and ERROR means an exception was thrown.
     */
    protected static final int GENERAL_RC_OK        = 0;
    protected static final int GENERAL_RC_WARNING   = 1<<2;
    protected static final int GENERAL_RC_ERROR     = GENERAL_RC_WARNING<<1;



    /** Singleton instance */
    private static volatile ConnectionToSQLDefect111267 me = null;

    /**
     * Private CTOR
     */
    private ConnectionToSQLDefect111267(){
        //Make sure we have a connection to SQL
        connectionToSQL.getInstance();
    }


    /**
     * Get the instance
     *
     * @return the singleton instance
     */
    public static ConnectionToSQLDefect111267 getInstance(){
        // Double-checked locking: the volatile field lets this unlocked test see a fully built
        // instance, and the second test inside the lock stops two threads that both saw null from
        // each creating one.
        if (me == null) {
            synchronized (ConnectionToSQLDefect111267.class) {
                if (me == null) {
                    me = new ConnectionToSQLDefect111267();
                }
            }
        }

        return me;
    }



    /**
     * Get All VM System Names
     *
     * @return the system names, ordered by name
     */
    public UnifiedExternalReturnObject<List<String>> getAllSystemNames(){
        UnifiedExternalReturnObject<List<String>> retObject = new UnifiedExternalReturnObject<>();
        ResultSet result = null;

        try{
            // The empty parameter list means the statement has no placeholders. NoCache sends each
            // call to the database instead of reusing a cached result.
            result = connectionToSQL.getInstance().executeGeneralQueryNoCache("SELECT VM_System_Name FROM VM_System_Table ORDER BY VM_System_Name",
                                                                              new ArrayList<>());

            List<String> retLst = new ArrayList<>();

            if(result != null){
                while(result.next()){
                    // The index is reset for every row, so ++i always reads column 1, the only
                    // column selected.
                    int i = 0;
                    retLst.add(connectionToSQL.getStringIntern(result.getString(++i)));
                }

                retObject.setReturnData(retLst);

                retObject.setReturnCodeNoMessage(GENERAL_RC_OK, GENERAL_RS_OK);
            } else {
                // A null result set leaves the return data unset, so callers must check the return
                // code before reading the list.
                retObject.setReturnCodeNoMessage(GENERAL_RC_WARNING, GENERAL_RS_OK);
            }
        } catch(Exception e){
            WAVEDebug.debugMsg(e);
            // The list built so far is discarded; the return data stays unset and the code becomes
            // ERROR (8).
            retObject.setReturnCodeNoMessage(GENERAL_RC_ERROR, GENERAL_RS_OK);
        }

        //Closes result set, statement and connection
        connectionToSQL.getInstance().closeResultSetStatementAndConnection(result);

        return retObject;
    }
}
