package com.DORTAFEN.WAVE.DB.SQL;

import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGUIPopup;
import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.Interface.DBconnectionError;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.UnifiedReturnObject.WAVEExternalResourceException;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.GraphicsEnvironment;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.SQLNonTransientConnectionException;
import java.sql.SQLRecoverableException;
import java.sql.SQLTransactionRollbackException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.SQLNestedException;

/**
 * Process-wide singleton over a DBCP pool for the WAVE database. Query helpers report failure as
 * null, -1 or an empty list rather than throwing, send nothing while isConnectionOK is false, and
 * some failures end the JVM.
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor Inc. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.") 
public class connectionToSQL
{
	//datetime formats for quick date retrievals
	final public static String NOW_FORMAT = "NOW";
	final public static String JULIAN_FORMAT = "JULIAN";
	final public static String UNIX_FORMAT = "UNIX";
	
	//sort order identifiers
	public final static String SORT_ORDER_DESC = "DESC";
	public final static String SORT_ORDER_ASC = "ASC";

	public final static int MAX_CONNECTIONS = 20;
	
    /**
     * These values are read once, when the class loads.
     */
    public final static String DB_USER_NAME = SecurityContext.getUserDB();
    public final static String DB_USER_PASSWORD = SecurityContext.getPassDB();
    private final static String mysqlConnectionParams = "?useJvmCharsetConverters=true&autoReconnect=true&noDatetimeStringSync=true";
    private final static String mysqlClassName = "org.mariadb.jdbc.Driver";
    private final static String dbURLPrefix = "jdbc:mysql://";
    private final static String dbName = "WAVE"; 
    private boolean isConnectionOK = true;
    private BasicDataSource DataSource; 
    private DBconnectionError connectionError = null;
    private boolean isDiskFullError = false;
    
    /**
     * Replacement for String.intern.  Safe for null strings
     * @param property the value to add to/retrieve from the pool
     * @return the internalized pool value
     */
    public static String getStringIntern (String property)
	{
		if (property == null)
			return null;

		return property.intern();
	}

	/**
	 * Only one listener is kept; registering replaces the previous one. It is called when a
	 * communication failure first turns the flag false.
	 */
	public void registerDBError(DBconnectionError dbConnectionError)
	{
		connectionError = dbConnectionError;
	}

	public void unregisterDBError()
	{
		connectionError = null;
	}

	// constants for general result sets
	protected static final int GENERAL_RS_SELECT = 0;
	protected static final int GENERAL_RS_INSERT = 4;

	protected static final int GENERAL_RS_UPDATE = 8;

	protected static final int GENERAL_RS_DELETE = 12;

	protected static final int GENERAL_RS_OK = 0;

	// return codes
	protected static final int GENERAL_RC_OK = 0;
	protected static final int GENERAL_RC_WARNING = 4;
	protected static final int GENERAL_RC_ERROR = 8;

	protected static final int MYSQL_CODE_TABLE_FULL_ERR = 1114; //table is full   - out of space
	protected static final int MYSQL_CODE_STORAGE_ERR    = 1030; //Got error from storage engine.  - means we can't write to the db!

	protected static final String DB_ERROR_TITLE = "Database Connection";
	protected static final String DB_ERROR_CONTENT = "Error connecting to the database";
    
    volatile static connectionToSQL me;
    
	public static connectionToSQL getInstance()
	{
		return getInstance(SecurityContext.getPassWAVEDB());
	}
	
    public static connectionToSQL getInstance(String dbPassword)
    {
    	// Because me is volatile, this double-checked locking publishes a fully constructed
    	// instance. The password is used only by the call that creates the instance; later
    	// callers' passwords are ignored.
    	if(me == null) 
    	{
            synchronized(connectionToSQL.class) 
            { 
            	if(me == null) 
            	{
            		me = new connectionToSQL(dbPassword); 
            	}
            }
    	}
    	
    	return me;
    }

    private connectionToSQL(String dbPassword)
    {
    	try
    	{
    		// This first tries the internal user. On SQLException it runs first-time setup through
    		// the default account and then tries the internal user again. A second failure ends
    		// the process.
    		reconnectToDB(dbPassword);
    	}
    	catch (SQLException waveDBException)
    	{
    		//If the DB is not accessible with the internal user, set up access for that user on the local machine
    		//through the default DB account and try again.
    		try
    		{
    			initConnectionFirstTime();
    			reconnectToDB(dbPassword);
    		}
    		catch (SQLException afterInitException)
    		{
    			isConnectionOK = false;
    			if (GraphicsEnvironment.isHeadless() == false)
    			{
    				if (isDiskFullError)
    				{
    					WAVEDebug.debugMsg("SQL", "Error connecting to database, not enough free space in WAVESRV.", WAVEDebug.DEBUG_LVL_DEBUG);
    					JOptionPane.showMessageDialog(null, "Connection cannot be made to database. Not enough free space in WAVESRV.", "Database Connection", JOptionPane.ERROR_MESSAGE);
    				}
    				else
    				{
    					// This reports the exception from the first, internal-user attempt, not
    					// the one from the retry.
    					writeErrorDBDebugMessage(waveDBException);
    					System.exit(GENERAL_RC_ERROR);
    				}
    			}

    			// The exit code is 8, or 16 when the disk-full flag is set. In headless mode no
    			// dialog is shown before exiting.
    			int exitErrCode = GENERAL_RC_ERROR;
    			if (isDiskFullError)
    				exitErrCode += GENERAL_RC_ERROR;      //for this one, double up the error code

    			System.exit(exitErrCode);
    		}
    	}
    }

    private void writeErrorDBDebugMessage(SQLException waveDBException)
    {
    	WAVEDebug.debugMsg(DB_ERROR_TITLE, DB_ERROR_CONTENT, WAVEDebug.DEBUG_LVL_DEBUG);
    	WAVEDebug.debugMsg(waveDBException);
    	JOptionPane.showMessageDialog(null, DB_ERROR_CONTENT, DB_ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * After the pool is closed, later borrows fail until a reconnect builds a new pool.
     */
    public void closeConnectionToDB()
    {
    	if(DataSource != null)
    	{
    		try 
    		{
				DataSource.close();
			} 
    		catch (Exception e) 
			{
				WAVEDebug.debugMsg(e);
			}
    	}
    }
    
    /**
     * Reinitialize and try to reconnect to DB
     */
    public boolean reconnectToDB()
    {
    	try
    	{
    		// Failures are logged, shown in a dialog, and reported as false.
    		return reconnectToDB(SecurityContext.getPassWAVEDB());
    	}
    	catch (SQLException e)
    	{
    		writeErrorDBDebugMessage(e);
    		return false;
    	}
    }

    
    public boolean reconnectToDB(String dbPassword) throws SQLException
    {
    	return doConnectionUsingNamePassword(SecurityContext.getUserDBInternal(), dbPassword);
    }
    
    public boolean reconnectToDBUsingRoot() throws SQLException
    {
    	return doConnectionUsingNamePassword("root", "");
    }
    
    /**
     * Establish a connection pool using the input username and password
     * @param dbUsername the username to use for creating the connection pool
     * @param dbPassword the password to use for creating the connection pool
     * @return true on success
     * @throws SQLException if no connection can be made
     */
    private boolean doConnectionUsingNamePassword(String dbUsername, String dbPassword) throws SQLException
    {
    	 // The flag stays false until the test connection succeeds, so a failure here leaves all
    	 // queries disabled.
    	 isConnectionOK = false;
    	 String className = this.getClass().getName();
    	 WAVEDebug.debugMsg(className, "Reinitialize and try to reconnect to DB", WAVEDebug.DEBUG_LVL_DEBUG);

         Connection connection = null;
         String serverName = WAVEvariables.getInstance().getDBurl();
         // Each call closes any previous pool, builds a new pool and replaces the field, so later
         // borrows use the newest credentials.
         closeConnectionToDB();
         DataSource = new BasicDataSource();
         
         // The pool opens 10 connections at start (20 / 2) and allows up to 20 active.
         // getAvailableConnectionForTransaction can raise that limit.
         DataSource.setMaxActive(MAX_CONNECTIONS);
         DataSource.setInitialSize(MAX_CONNECTIONS / 2);
         
         DataSource.setDriverClassName(mysqlClassName);
         DataSource.setUsername(dbUsername);
         DataSource.setPassword(dbPassword);
         DataSource.setUrl(dbURLPrefix + serverName + "/" + dbName + mysqlConnectionParams);

         WAVEDebug.debugMsg(className, "Attempting to connect to database: " + DataSource.getUrl(), WAVEDebug.DEBUG_LVL_DEBUG);
         synchronized(DataSource)
         {
        	 // Borrowing one connection forces the pool to start, so wrong credentials or an
        	 // unreachable server surface here as SQLException.
        	 connection = DataSource.getConnection();
         }
         WAVEDebug.debugMsg(className, "Connection succeeded to " + DataSource.getUrl(), WAVEDebug.DEBUG_LVL_DEBUG);
         isConnectionOK = true;
         // The test connection goes straight back to the pool.
         connection.close();
         return true;
    }
    
    /**
     * Grants the internal DB user access from the local machine through the default DB account,
     * then removes the default account.
     * 
     * Note that you can get an access denied error here when trying to connect 
     * because the server may not allow remote or network connections.
     * 
     * In order to allow remote access to the database so you can set it up
     * (i.e., create connection, grant user privileges, create database),
     * open the server's my.ini file and comment out the line:
     *     skip-networking
     *     
     * In detail:
	 * 1) Stop the MySQL service.
	 * 2) Edit the file <server base directory>\my.ini, comment out the line that begins with 
	 *    "skip-networking" by prepending a # to the beginning of the line.
	 * 3) Restart the MySQL service.
     * 
     * @return true on success; false if granting access failed
     * @throws SQLException if no connection can be made
     */
    private boolean initConnectionFirstTime() throws SQLException
    {
    	//connect with the default DB account so we can modify users/tables/etc.
    	doConnectionUsingNamePassword(SecurityContext.getUserDB(), SecurityContext.getPasswordDB());

       	TreeSet<String> permittedAddrSet = new TreeSet<String>();
    	permittedAddrSet.add("127.0.0.1");
        permittedAddrSet.add("localhost");

        Iterator<String> serverNamesIt = permittedAddrSet.iterator();
        while (serverNamesIt.hasNext())
        {
        	String serverName = serverNamesIt.next();
        	WAVEDebug.debugMsg(this.getClass().getName(), "Found server address/name: " + serverName, WAVEDebug.DEBUG_LVL_DEBUG);
			String grantsStr =  "GRANT ALL PRIVILEGES ON *.* TO '" + SecurityContext.getUserDBInternal() + "'@'" + serverName + "' IDENTIFIED BY '" + SecurityContext.getPassWAVEDB() + "' WITH GRANT OPTION;";
			// hidePass masks the IDENTIFIED BY password in the log.
			int returnCode = executeGeneralUpdate(grantsStr, true);
			if (returnCode != GENERAL_RC_OK)
			{
				WAVEDebug.debugMsg(this.getClass().getName(), "Failed to grant user on init connection first time", WAVEDebug.DEBUG_LVL_DEBUG);
				// A failed grant stops before the default account is removed. The constructor
				// ignores this return value and simply retries the internal user.
				return false;
			}
        }
    
        WAVEDebug.debugMsg(this.getClass().getName(), "Remove default access to server...", WAVEDebug.DEBUG_LVL_DEBUG);
        String deleteStr;
		System.out.println();
        // The delete comes after the grants because every statement here runs on connections
        // opened with the account being removed.
        deleteStr =  "DELETE FROM mysql.user WHERE User='" + SecurityContext.getUserDB() + "';";
		executeGeneralUpdate(deleteStr);
		// FLUSH PRIVILEGES makes the server reload the grant tables, so the direct delete from
		// mysql.user takes effect.
		executeGeneralUpdate("FLUSH PRIVILEGES;");
		
		return true;
    }    
    
    /**
     * gets the status of the connection to the DB
     * @return whether the connection to the db is OK
     */
    public synchronized boolean getDBStatus()
    {
	    return isConnectionOK;
    }
    
    /**
     * Updates the status of the connection to the DB
     * @param isConnectionOK true if the connection to the db  is OK; false otherwise
     */
    public synchronized void setDBStatus(boolean isConnectionOK)
    {
    	this.isConnectionOK = isConnectionOK;
    }
    
    /**
     * Gets a new database connection
     * @return the connection object
     * @throws Exception if no connection can be obtained
     */
    protected Connection getAvailableConnection() throws Exception
    {
    	Connection connection = null; 
    	
    	synchronized(DataSource)
    	{
	    	try
	    	{
		    	connection =  DataSource.getConnection();
	    	}
	    	catch (Exception e)
	    	{
	    		throw e; //rethrow
	    	}
    	}
    	return connection;
    }
    
    /**
     * Execute an SQL query, fetching all (don't limit the fetch size)
     * @param selectSQL the select clause, with ?'s for the parameters
     * @param parmList the parameters for the select clause, in the proper order, and cast to the needed types
     * @return  the resultset of the query 
     */
	protected ResultSet executeGeneralQueryNoCache(String selectSQL,  List<Object> parmList)
	{
		return executeGeneralQueryNoCache(selectSQL, parmList, false);
	}

	protected ResultSet executeGeneralQueryNoCache(String selectSQL,  List<Object> parmList, Connection transactionConn)
	{
		return executeGeneralQueryNoCache(selectSQL, parmList, false, transactionConn);
	}
	
	
	/**
     * Execute an SQL query, fetching only 1 row at a time
     * @param selectSQL the select clause, with ?'s for the parameters
     * @param parmList the parameters for the select clause, in the proper order, and cast to the needed types
     * @param isForwardOnly whether the returned resultset should be forward only (fetching just the row and not the whole result set at a time)
     * @return  the resultset of the query 
     */
	protected ResultSet executeGeneralQueryNoCache(String selectSQL,  List<Object> parmList, boolean isForwardOnly)
	{
		return executeGeneralQueryNoCache(selectSQL, parmList, isForwardOnly, null);
	}
	
	 /**
     * Execute an SQL query
     * @param selectSQL the select clause, with ?'s for the parameters
     * @param parmList the parameters for the select clause, in the proper order, and cast to the needed types
     * @param isForwardOnly whether the returned resultset should be forward only (fetching just the row and not the whole result set at a time)
     * @return  the resultset of the query 
     */
	protected ResultSet executeGeneralQueryNoCache(String selectSQL, List<Object> parmList, boolean isForwardOnly, Connection transactionConn) 
	{
		// While the flag is false nothing is sent and null is returned, so every caller must
		// handle a null result set.
		if(isConnectionOK == true) 
		{
			WAVEDebug.debugMsg("SQL", "Executing SQL: " + selectSQL, WAVEDebug.DEBUG_LVL_DEBUG);
			Connection conn = null;
			ResultSet rest = null;
			PreparedStatement stmt = null;
			// The catches for specific SQLException subclasses must stay above the general
			// SQLException catch, because Java rejects a subclass catch that follows its
			// superclass.
			try 
			{
				if (transactionConn == null)
					conn = getAvailableConnection();
				else
					conn = transactionConn;
				
				if (isForwardOnly)
				{
					stmt = conn.prepareStatement(selectSQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					// Integer.MIN_VALUE is the MySQL-family driver convention for streaming rows
					// one at a time instead of buffering the whole result. While such a result set
					// is open, its connection cannot run another statement until the rows are
					// fully read or the result set is closed.
					stmt.setFetchSize(Integer.MIN_VALUE); 
				}
				else
				{
					stmt = conn.prepareStatement(selectSQL);
				}
				
				//Add parameters
				for(int i = 0; i < parmList.size(); i++)
				{
					// JDBC positions are 1-based, so list index i binds to position i+1. A null
					// value binds SQL NULL, and only String, Integer and Long values are bound
					// here; values of other classes are skipped.
					if(parmList.get(i) == null)
					{
						stmt.setString(i+1, null);
					}
					else
					{
						if(parmList.get(i).getClass().equals(String.class))
						{
							stmt.setString(i+1, (String) parmList.get(i));
						}
						else if(parmList.get(i).getClass().equals(Integer.class))
						{
							stmt.setInt(i+1, (Integer)parmList.get(i));
						}
						else if(parmList.get(i).getClass().equals(Long.class))
						{
							stmt.setLong(i+1, (Long)parmList.get(i));
						}
					}
				}
				
				// This changes the default locale of the whole JVM on every query, not just for
				// this statement.
				Locale.setDefault(Locale.US);
				rest = stmt.executeQuery();
				
				// On success the connection is left open because the caller reads rows through it.
				// The caller must pass the result set to closeResultSetStatementAndConnection to
				// return the connection to the pool.
				return rest;
			} 
			catch (SQLNestedException e)
			{
				// DBCP raises SQLNestedException when the pool cannot create a connection. Outside
				// a database restore, the first such failure releases what it can and ends the
				// process with code 20. During a restore it falls through and null is returned.
				WAVEDebug.debugMsg(e);
				WAVEDebug.debugMsg("SQL", "Exception in SQL: " + e.getClass() + "\n" +"Cause is :" + e.getMessage()+ "\n" +"SQL is: " + selectSQL, WAVEDebug.DEBUG_LVL_ERROR);
				if (!WAVEvariables.getInstance().isRestoringDB())
				{
					if (isConnectionOK == true)
					{
						isConnectionOK = false;
						
						//System.exit skips any later cleanup, so need to explicitly clean up
						try 
						{
							if (conn != null && transactionConn == null) 
							{
								conn.close();
								conn = null;
							}
							
							if (stmt != null)
							{
								stmt.close();
								stmt = null;
							}
						}
						catch (SQLException ex)
						{
							WAVEDebug.debugMsg(ex);
							WAVEDebug.debugMsg("SQL", "Error while closing connection, resultset and statement after failure.", WAVEDebug.DEBUG_LVL_ERROR);
						}
							
				    	JOptionPane.showMessageDialog(null, "Cannot create connection to database. Application will close.", "Connection Error", JOptionPane.ERROR_MESSAGE);
				        System.exit(20);
					}
				}
			}
			catch (SQLNonTransientConnectionException e)
			{
				WAVEDebug.debugMsg("SQL", "SQL Communication Exception. Error Code:" + e.getErrorCode() + ",SQL State:" + e.getSQLState() + ",Message:" + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);    			
				if (isConnectionOK == true)
				{
					isConnectionOK = false;
					if (connectionError != null)
					{
						connectionError.connectionError();
					}
				}
			}
    		catch (SQLTransactionRollbackException e)
    		{
    			WAVEDebug.debugMsg("SQL", "SQL Transaction Exception. Error Code:" + e.getErrorCode() + ",SQL State:" + e.getSQLState() + ",Message:" + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);    			
    			// Deadlocks are recognised only by the server's message text. This attempt's
    			// connection and statement are released, then the query is retried recursively
    			// with no retry limit. Other rollback causes fall through to the cleanup below and
    			// return null.
    			if (e.getMessage().indexOf("Deadlock found when trying to get") > -1)
    			{
    				try 
					{
						if (conn != null && transactionConn == null) 
						{
							conn.close();
							conn = null;
						}
						
						if (stmt != null)
						{
							stmt.close();
							stmt = null;
						}
					}
					catch (SQLException ex)
					{
						WAVEDebug.debugMsg(ex);
						WAVEDebug.debugMsg("SQL", "Error while closing connection, resultset and statement after failure.", WAVEDebug.DEBUG_LVL_ERROR);
					}
					
    				//retry
    				return executeGeneralQueryNoCache(selectSQL, parmList, isForwardOnly, transactionConn);
    			}
    		}
    		catch (SQLRecoverableException e)
    		{
    			//sometimes mysql hasn't had a chance to react to a communications failure and we get this instead of a NonTransient one
    			WAVEDebug.debugMsg("SQL", "SQL Communication Exception. Error Code:" + e.getErrorCode() + ",SQL State:" + e.getSQLState() + ",Message:" + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);    			
    			// Only a call that still sees the flag true notifies the registered listener.
    			if (isConnectionOK == true)
				{
					isConnectionOK = false;
					if (connectionError != null)
					{
						connectionError.connectionError();
					}
					
					//sometimes a request causes the database to disconnect and it is actually still very much alive;
					// it just times out the connection.  trying to start it again seems to fix it
					if (e.getMessage().indexOf("last packet successfully received") > -1)
					{
						// This wording marks a timed-out socket on a live server, so the flag is
						// restored and the query retried, on a fresh pooled connection unless a
						// transaction connection was supplied. Without that wording the flag stays
						// false, and every later call returns null until setDBStatus(true) or a
						// successful reconnect.
						isConnectionOK = true;
						
						try 
						{
							if (conn != null && transactionConn == null) 
							{
								conn.close();
								conn = null;
							}
							
							if (stmt != null)
							{
								stmt.close();
								stmt = null;
							}
						}
						catch (SQLException ex)
						{
							WAVEDebug.debugMsg(ex);
							WAVEDebug.debugMsg("SQL", "Error while closing connection, resultset and statement after failure.", WAVEDebug.DEBUG_LVL_ERROR);
						}

						return executeGeneralQueryNoCache(selectSQL, parmList, isForwardOnly, transactionConn);
					}
				}
    		}
			catch (SQLException e) 
			{
				// Lock wait timeouts are released and retried the same way as deadlocks.
				if (handleTransactionLockWait(e, conn, transactionConn, stmt))
				{
					//retry
					return executeGeneralQueryNoCache(selectSQL, parmList, isForwardOnly, transactionConn);
				}

				WAVEDebug.debugMsg(e);
				WAVEDebug.debugMsg("SQL", "Exception in SQL: " + e.getClass() + "\n" +"Cause is :" + e.getMessage()+ "\n" +"SQL is: " + selectSQL, WAVEDebug.DEBUG_LVL_ERROR);
				// For the table-full and storage error codes, this call ends the process.
				this.checkAndHandleMySQLStorageError(e);
			} 
			catch (Exception e) 
			{
				WAVEDebug.debugMsg(e);
				WAVEDebug.debugMsg("SQL", "Exception in SQL: " + e.getClass() + "\n" +"Cause is :" + e.getMessage()+ "\n" +"SQL is: " + selectSQL, WAVEDebug.DEBUG_LVL_ERROR);
			}

			//housekeeping after a failure; the connection stays open on success because the caller reads the resultset from it
			try 
			{
				if (conn != null && transactionConn == null) 
				{
					conn.close();
					conn = null;
				}
				
				if (stmt != null)
				{
					stmt.close();
					stmt = null;
				}
			}
			catch (Exception e)
			{
				WAVEDebug.debugMsg(e);
				WAVEDebug.debugMsg("SQL", "Error while closing connection, resultset and statement after failure.", WAVEDebug.DEBUG_LVL_ERROR);
			}
		}
		// This line is also reached directly when the flag is false, without any query being
		// attempted.
		return null;
	}
	
    protected void closeResultSetStatementAndConnection(ResultSet result)
	{
		closeResultSetStatementAndConnection(result, null);
	}
	
	protected void closeResultSetStatementAndConnection(ResultSet result, Connection transactionConn)
	{
    	// A null result is a no-op.
    	if (result != null)
		{
			try
			{
				//closing resultset doesn't close the connection automatically so we 
				//need to snarf the connection off the statment associated with this 
				//resultset and close it
				if( result.getStatement() != null)
				{
					// Closing a pooled connection returns it to the pool. With a transaction
					// connection only the statement is closed, so the caller's transaction stays
					// open.
					if (result.getStatement().getConnection() != null && transactionConn == null)
						result.getStatement().getConnection().close();
					else
						result.getStatement().close();
				}
			}
			catch (SQLException ignored){ }
			
			try
			{
				// JDBC defines closing an already closed result set as a no-op.
				result.close();	
			}
			catch (SQLException ignored){ }
		}
	}
	
	/**
	 * Execute an SQL DDL/DCL statement
	 * @param update the statement to execute
	 * @return the update count, -1 on error
	 */
	protected int executeGeneralUpdate(String update)
	{
		return executeGeneralUpdate(update, false);
	}

    /**
	 * Execute an SQL DDL/DCL statement
	 * @param update the statement to execute
	 * @param hidePass whether we should hide password information written to the logs 
	 * @return the update count, -1 on error
	 */
	protected int executeGeneralUpdate(String update, boolean hidePass)
	{
		Connection conn = null;
		Statement stmt = null;
		String displayUpdate = update;
		// Only the logged text is masked; the statement sent to the server still carries the
		// password.
		if (hidePass)
		{
			displayUpdate = hideSQLQueryPassword(update);
		}
		
		try 
		{
			// Unlike the parameterised overloads, this one does not check isConnectionOK, so it
			// runs even while the flag is false.
			conn = getAvailableConnection();
			WAVEDebug.debugMsg("SQL", "Executing SQL: " + displayUpdate, WAVEDebug.DEBUG_LVL_DEBUG);
			stmt= conn.createStatement();
			// DDL and DCL statements such as GRANT or FLUSH report 0 here, which is why callers
			// compare the result with GENERAL_RC_OK. Every failure path returns -1.
			int ret = stmt.executeUpdate(update);
			return ret;
		}
		catch (SQLTransactionRollbackException e)
		{
			WAVEDebug.debugMsg("SQL", "SQL Transaction Exception. Error Code:" + e.getErrorCode() + ",SQL State:" + e.getSQLState() + ",Message:" + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);    			
			if (e.getMessage().indexOf("Deadlock found when trying to get") > -1)
			{
				try 
				{
					if (conn != null)
					{
						conn.close();
						conn = null;
					}
					
					if (stmt != null)
					{
						stmt.close();
						stmt = null;
					}
				}
				catch (SQLException ex)
				{
					WAVEDebug.debugMsg(ex);
					WAVEDebug.debugMsg("SQL", "Error while closing connection, resultset and statement after failure.", WAVEDebug.DEBUG_LVL_ERROR);
				}
				
				//retry
				return executeGeneralUpdate(update, hidePass);
			}
		}
		catch (SQLRecoverableException e)
		{
			//sometimes mysql hasn't had a chance to react to a communications failure and we get this instead of a NonTransient one
			WAVEDebug.debugMsg("SQL", "SQL Communication Exception. Error Code:" + e.getErrorCode() + ", SQL State:" + e.getSQLState() + ", Message:" + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
			if (isConnectionOK == true)
			{
				isConnectionOK = false;
				if (connectionError != null)
				{
					connectionError.connectionError();
				}
				
				//sometimes a request causes the database to disconnect and it is actually still very much alive;
				// it just times out the connection.  trying to start it again seems to fix it
				if (e.getMessage().indexOf("last packet successfully received") > -1)
				{
					isConnectionOK = true;
					// The retry runs before the finally block below, so this attempt's connection
					// is released only after the retry returns.
					return executeGeneralUpdate(update, hidePass);
				}
			}
		}
		catch (SQLException e) 
		{
			WAVEDebug.debugMsg(e);
			WAVEDebug.debugMsg("SQL", "Exception in SQL: " + e.getClass() + "\n" +"Cause is :" + e.getMessage()+ "\n" +"SQL is: " + displayUpdate, WAVEDebug.DEBUG_LVL_ERROR);
			this.checkAndHandleMySQLStorageError(e);
		} 
		catch (Exception e) 
		{
			WAVEDebug.debugMsg("SQL", "Exception in SQL: " + e.getClass() + "\n" +"Cause is :" + e.getMessage()+ "\n" +"SQL is: " + displayUpdate, WAVEDebug.DEBUG_LVL_ERROR);
			WAVEDebug.debugMsg(e);
		}
		finally		//just in case we threw before the nummber of updates was set, so need to explicitly clean up
		{
			try 
			{
				// The statement is closed before its connection. Each close has its own try, so a
				// failure in one still releases the other.
				if (stmt != null)
				{
					stmt.close();
					stmt = null;
				}
			}
			catch (Exception ex)
			{ }

			try 
			{
				if (conn != null)
				{
					conn.close();
					conn = null;
				}
			}
			catch (Exception ex)
			{ }
		}
		return -1;
	}

    /**
	 * Execute an SQL DDL/DCL statement with the parameters broken out
	 * @param update the statement to execute
	 * @param parmList the parameters for the update clause, in the proper order, and cast to the needed types
	 * @return -1 on error, otherwise it is the number of updates that occurred
	 */
	protected int executeGeneralUpdate(String update, List<Object> parmList)
	{
		return executeGeneralUpdate(update, parmList, false, null);
	}
	
	/**
	 * Execute an SQL DDL/DCL statement with the parameters broken out
	 * @param update the statement to execute
	 * @param parmList the parameters for the update clause, in the proper order, and cast to the needed types
	 * @param ignoreIntegrityConstraintViolationException whether to suppress exception logging -- for blind inserts
	 * @return -1 on error, the numebr of updates performed otherwise
	 */
	protected int executeGeneralUpdate(String update, List<Object> parmList, boolean ignoreIntegrityConstraintViolationException)
	{
		return executeGeneralUpdate(update, parmList, ignoreIntegrityConstraintViolationException, null);
	}
	
	/**
	 * Execute an SQL DDL/DCL statement with the parameters broken out
	 * @param update the statement to execute
	 * @param parmList the parameters for the update clause, in the proper order, and cast to the needed types
	 * @param transactionConn the connection to execute the statement on if it's a transaction and we need the connections to all be the same
	 * @return -1 on error, the numebr of updates performed otherwise
	 */
	protected int executeGeneralUpdate(String update, List<Object> parmList, Connection transactionConn)
	{
		return executeGeneralUpdate(update, parmList, false, transactionConn);
	}
	
	/**
	 * Execute an SQL DDL/DCL statement with the parameters broken out
	 * @param update the statement to execute
	 * @param parmList the parameters for the update clause, in the proper order, and cast to the needed types
	 * @param ignoreIntegrityConstraintViolationException whether to suppress exception logging -- for blind inserts
	 * @param transactionConn the connection to execute the statement on if it's a transaction and we need the connections to all be the same
	 * @return -1 on error, the numebr of updates performed otherwise
	 */
	protected int executeGeneralUpdate(String update, List<Object> parmList, boolean ignoreIntegrityConstraintViolationException, Connection transactionConn)
	{
		if(isConnectionOK == true) {
			WAVEDebug.debugMsg("SQL", "Executing SQL: " + update, WAVEDebug.DEBUG_LVL_DEBUG);
			Connection conn = null;
			PreparedStatement stmt = null;
			try 
			{
				if (transactionConn == null)
					conn = getAvailableConnection();
				else
					conn = transactionConn;
				
				stmt= conn.prepareStatement(update);
				
				//Add parameters
				for(int i = 0; i < parmList.size(); i++)
				{
					if(parmList.get(i) == null)
					{
						stmt.setString(i+1, null);
					}
					else
					{
						if (parmList.get(i).getClass().equals(String.class))
						{
							stmt.setString(i+1, (String) parmList.get(i));
						}
						else if (parmList.get(i).getClass().equals(Integer.class))
						{
							stmt.setInt(i+1, (Integer)parmList.get(i));
						}
						else if (parmList.get(i).getClass().equals(Boolean.class))
						{
							stmt.setBoolean(i+1, (Boolean)parmList.get(i));
						}
						else if (parmList.get(i).getClass().equals(Double.class))
						{
							stmt.setDouble(i+1, (Double)parmList.get(i));
						}
						else if (parmList.get(i).getClass().equals(Long.class))
						{
							stmt.setLong(i+1, (Long)parmList.get(i));
						}
					}
				}
				
				int ret = stmt.executeUpdate();		
				return ret;
			}
			catch (SQLRecoverableException e)
			{
				WAVEDebug.debugMsg("SQL", "SQL communication exception. Error Code:" + e.getErrorCode() + ", SQL State:" + e.getSQLState() + ", Message:" + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
				if (isConnectionOK == true)
				{
					isConnectionOK = false;
					if (connectionError != null)
					{
						connectionError.connectionError();
					}
					
					//sometimes a request causes the database to disconnect and it is actually still very much alive;
					// it just times out the connection.  trying to start it again seems to fix it
					if (e.getMessage().indexOf("last packet successfully received") > -1)
					{
						isConnectionOK = true;
						return executeGeneralUpdate(update, parmList, ignoreIntegrityConstraintViolationException, transactionConn);
					}
				}
			}
			catch (SQLIntegrityConstraintViolationException e)
			{
				// The flag only silences logging. A constraint violation still returns -1, the
				// same value as any other failure.
				if (!ignoreIntegrityConstraintViolationException)
				{
					WAVEDebug.debugMsg(e);
					StringBuffer msg = new StringBuffer("Exception in SQL: " + e.getClass() + "\n" +"Cause is :" + e.getMessage()+ "\n" + 
							"SQL is: " + update + "\n" );
					if (parmList.size() > 0)
					{
						msg.append("Parameters: \n");
						for (int i = 0; i < parmList.size(); i++)
						{
							msg.append("Class: " + (parmList.get(i) == null ? "Unknown" : parmList.get(i).getClass().getName())  + ", value: " + parmList.get(i) + "\n"); 
						}
					}
					WAVEDebug.debugMsg("SQL", msg.toString(), WAVEDebug.DEBUG_LVL_ERROR);
				}

				return -1;
			}
    		catch (SQLTransactionRollbackException e)
    		{
    			WAVEDebug.debugMsg("SQL", "SQL Transaction Exception. Error Code:" + e.getErrorCode() + ",SQL State:" + e.getSQLState() + ",Message:" + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
    			if (e.getMessage().indexOf("Deadlock found when trying to get") > -1)
    			{
    				try 
					{
						if (conn != null && transactionConn == null) 
						{
							conn.close();
							conn = null;
						}
						
						if (stmt != null)
						{
							stmt.close();
							stmt = null;
						}
					}
					catch (SQLException ex)
					{
						WAVEDebug.debugMsg(ex);
						WAVEDebug.debugMsg("SQL", "Error while closing connection, result set and statement after failure.", WAVEDebug.DEBUG_LVL_ERROR);
					}
    				
    				//retry
    				return executeGeneralUpdate(update, parmList, transactionConn);
    			}
    		}
    		catch (SQLException e) 
    		{
    			if (handleTransactionLockWait(e, conn, transactionConn, stmt))
    			{
    				//retry
    				return executeGeneralUpdate(update, parmList, transactionConn);
    			}
    			
    			WAVEDebug.debugMsg(e);
    			
    			StringBuffer msg = new StringBuffer("Exception in SQL: " + e.getClass() + "\n" +"Cause is :" + e.getMessage()+ "\n" + 
				"SQL is: " + update + "\n" );

				if (parmList.size() > 0)
				{
					msg.append("Parameters: \n");
					for (int i = 0; i < parmList.size(); i++)
					{
						if (parmList.get(i) != null)
							msg.append("Class: " + (parmList.get(i) == null ? "Unknown" : parmList.get(i).getClass().getName())  + ", value: " + parmList.get(i) + "\n"); 
						else
							msg.append("Class: null, value: null \n");
					}
				}

				WAVEDebug.debugMsg("SQL", msg.toString(), WAVEDebug.DEBUG_LVL_ERROR);
				this.checkAndHandleMySQLStorageError(e);
			} 
			catch (Exception e) 
			{
				WAVEDebug.debugMsg(e);
				
				StringBuffer msg = new StringBuffer("Exception in SQL: " + e.getClass() + "\n" +"Cause is :" + e.getMessage()+ "\n" + 
				"SQL is: " + update + "\n" );

				if (parmList.size() > 0)
				{
					msg.append("Parameters: \n");
					for (int i = 0; i < parmList.size(); i++)
					{
						if (parmList.get(i) != null)
							msg.append("Class: " + (parmList.get(i) == null ? "Unknown" : parmList.get(i).getClass().getName())  + ", value: " + parmList.get(i) + "\n"); 
						else
							msg.append("Class: null, value: null \n");
					}
				}

				WAVEDebug.debugMsg("SQL", msg.toString(), WAVEDebug.DEBUG_LVL_ERROR);
			}
			finally		//just in case we threw before the nummber of updates was set, so need to explicitly clean up
			{
				try 
				{
					if (stmt != null)
					{
						stmt.close();
						stmt = null;
					}
				}
				catch (Exception ex)
				{ }

				try 
				{
					// A supplied transaction connection stays open; its owner commits, rolls back
					// and closes it.
					if (conn != null && transactionConn == null) 
					{
						conn.close();
						conn = null;
					}
				}
				catch (Exception ex)
				{ }
			}
		}
		return -1;
	}
	
	private boolean handleTransactionLockWait(SQLException e, Connection conn, Connection transactionConn, PreparedStatement stmt)
	{
		// Lock wait timeouts are recognised only by the server's message text. Nulling conn and
		// stmt here changes only this method's parameters, not the caller's references.
		if (e.getMessage().indexOf("Lock wait timeout exceeded; try restarting transaction") != -1)
		{
			WAVEDebug.debugMsg("SQL", "SQL Transaction Exception. Error Code:" + e.getErrorCode() + ",SQL State:" + e.getSQLState() + ",Message:" + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
			try 
			{
				if (conn != null && transactionConn == null) 
				{
					conn.close();
					conn = null;
				}

				if (stmt != null)
				{
					stmt.close();
					stmt = null;
				}
			}
			catch (SQLException ex)
			{
				WAVEDebug.debugMsg(ex);
				WAVEDebug.debugMsg("SQL", "Error while closing connection, result set and statement after failure.", WAVEDebug.DEBUG_LVL_ERROR);
			}

			// True tells the caller to retry the statement.
			return true;
		}	
		return false;
	}
	
	/**
	 * Pairs each key generated by an INSERT IGNORE with the name, read under nameColumn, of the row
	 * that received it, in key order. rowsByID holds the rows by their ID as text; keys whose row is
	 * not found are left out, so names the insert skipped get no key.
	 */
	static LinkedHashMap<Integer, String> pairGeneratedKeysWithNames(HashMap<String, HashMap<String, Object>> rowsByID,
			List<Integer> keys, String nameColumn) {
		LinkedHashMap<Integer, String> keyNames = new LinkedHashMap<Integer, String>();
		if (rowsByID != null) {
			for (Integer key : keys) {
				HashMap<String, Object> row = rowsByID.get(String.valueOf(key));
				if (row != null) {
					keyNames.put(key, (String) row.get(nameColumn));
				}
			}
		}
		return keyNames;
	}

	/**
	 * Perform an update and return the just generated index values
	 * @param update the statement to execute
	 * @param parmList the parameters for the update clause, in the proper order, and cast to the needed types
	 * @param ignoreIntegrityConstraintViolationException whether to suppress exception logging -- for blind inserts
	 * @return the auto increment index column values; empty on error
	 */
	protected List<Integer> executeGeneralUpdateAutoIncrement(String update, List<Object> parmList, boolean ignoreIntegrityConstraintViolationException)
	{
		return executeGeneralUpdateAutoIncrement(update, parmList, ignoreIntegrityConstraintViolationException, null);
	}
	
	/**
	 * Perform an update and return the just generated index values
	 * @param update the statement to execute
	 * @param parmList the parameters for the update clause, in the proper order, and cast to the needed types
	 * @param ignoreIntegrityConstraintViolationException whether to suppress exception logging -- for blind inserts
	 * @param transactionConn the connection to execute the statement on if it's a transaction and we need the connections to all be the same
	 * @return the auto increment index column values; empty on error
	 */
	protected List<Integer> executeGeneralUpdateAutoIncrement(String update, List<Object> parmList, boolean ignoreIntegrityConstraintViolationException, Connection transactionConn)
	{
		List<Integer> insertKeyList = new ArrayList<Integer>();
		
		// An empty list, never null, is returned when the flag is false or on any failure.
		if(isConnectionOK == true) 
		{
			WAVEDebug.debugMsg("SQL", "Executing SQL: " + update, WAVEDebug.DEBUG_LVL_DEBUG);
			Connection conn = null;
			PreparedStatement stmt = null;
			ResultSet result = null;
			try 
			{
				if (transactionConn == null)
					conn = getAvailableConnection();
				else
					conn = transactionConn;
				
				// Without RETURN_GENERATED_KEYS, getGeneratedKeys would have no keys to return.
				stmt = conn.prepareStatement(update, Statement.RETURN_GENERATED_KEYS);
				
				//Add parameters
				for(int i = 0; i < parmList.size(); i++)
				{
					if (parmList.get(i) == null)
					{
						stmt.setString(i+1, null);
					}
					else
					{
						if (parmList.get(i).getClass().equals(String.class))
						{
							stmt.setString(i+1, (String) parmList.get(i));
						}
						else if (parmList.get(i).getClass().equals(Integer.class))
						{
							stmt.setInt(i+1, (Integer)parmList.get(i));
						}
						else if (parmList.get(i).getClass().equals(Boolean.class))
						{
							stmt.setBoolean(i+1, (Boolean)parmList.get(i));
						}
						else if (parmList.get(i).getClass().equals(Double.class))
						{
							stmt.setDouble(i+1, (Double)parmList.get(i));
						}
						else if (parmList.get(i).getClass().equals(Long.class))
						{
							stmt.setLong(i+1, (Long)parmList.get(i));
						}
					}
				}
				
				stmt.executeUpdate();
				result = stmt.getGeneratedKeys();
				//get all the auto increment index column values retuned from insert
				while(result.next())
					insertKeyList.add(result.getInt(1));
				
				//verify we got back as many autoincrement keys as updates performed by this prepared statement
				int insertedRowCount = stmt.getUpdateCount();
				int returnedIDCount = insertKeyList.size();
				// Some inserts report fewer generated keys than inserted rows, so the missing keys
				// are filled in as consecutive values after the last returned one. For example,
				// keys [41] with an update count of 3 become [41, 42, 43].
				if (returnedIDCount != insertedRowCount)
				{
					int baseInsertID = insertKeyList.get(returnedIDCount-1);
					for (int i=0; i < insertedRowCount-returnedIDCount; i++)
						insertKeyList.add(baseInsertID + i + 1);
				}
				
				return insertKeyList;
			}
			catch (SQLRecoverableException e)
			{
				WAVEDebug.debugMsg("SQL", "SQL communication exception. Error Code:" + e.getErrorCode() + ", SQL State:" + e.getSQLState() + ", Message:" + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
				if (isConnectionOK == true)
				{
					isConnectionOK = false;
					if (connectionError != null)
					{
						connectionError.connectionError();
					}
					
					//sometimes a request causes the database to disconnect and it is actually still very much alive;
					// it just times out the connection.  trying to start it again seems to fix it
					if (e.getMessage().indexOf("last packet successfully received") > -1)
					{
						isConnectionOK = true;
						return executeGeneralUpdateAutoIncrement(update, parmList, ignoreIntegrityConstraintViolationException, transactionConn);
					}
				}
			}
			catch (SQLIntegrityConstraintViolationException e)
			{
				// After a violation the empty key list is returned, because executeUpdate threw
				// before any key was read.
				if (!ignoreIntegrityConstraintViolationException)
				{
					WAVEDebug.debugMsg(e);
					StringBuffer msg = new StringBuffer("Exception in SQL: " + e.getClass() + "\n" +"Cause is :" + e.getMessage()+ "\n" + 
							"SQL is: " + update + "\n" );
					if (parmList.size() > 0)
					{
						msg.append("Parameters: \n");
						for (int i = 0; i < parmList.size(); i++)
						{
							msg.append("Class: " + (parmList.get(i) == null ? "Unknown" : parmList.get(i).getClass().getName())  + ", value: " + parmList.get(i) + "\n"); 
						}
					}
					WAVEDebug.debugMsg("SQL", msg.toString(), WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
    		catch (SQLTransactionRollbackException e)
    		{
    			WAVEDebug.debugMsg("SQL", "SQL Transaction Exception. Error Code:" + e.getErrorCode() + ", SQL State:" + e.getSQLState() + ", Message:" + e.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);    			
    			if (e.getMessage().indexOf("Deadlock found when trying to get") > -1)
    			{
    				try 
					{
						if (conn != null && transactionConn == null) 
						{
							conn.close();
							conn = null;
						}
						
						if (stmt != null)
						{
							stmt.close();
							stmt = null;
						}
					}
					catch (SQLException ex)
					{
						WAVEDebug.debugMsg(ex);
						WAVEDebug.debugMsg("SQL", "Error while closing connection, resultset and statement after failure.", WAVEDebug.DEBUG_LVL_ERROR);
					}
    				
    				//retry
    				return executeGeneralUpdateAutoIncrement(update, parmList, ignoreIntegrityConstraintViolationException, transactionConn);
    			}
    		}
    		catch (SQLException e) 
    		{
    			WAVEDebug.debugMsg(e);
    			
    			StringBuffer msg = new StringBuffer("Exception in SQL: " + e.getClass() + "\n" +"Cause is :" + e.getMessage()+ "\n" + 
				"SQL is: " + update + "\n" );

				if (parmList.size() > 0)
				{
					msg.append("Parameters: \n");
					for (int i = 0; i < parmList.size(); i++)
					{
						if (parmList.get(i) != null)
							msg.append("Class: " + (parmList.get(i) == null ? "Unknown" : parmList.get(i).getClass().getName())  + ", value: " + parmList.get(i) + "\n"); 
						else
							msg.append("Class: null, value: null \n");
					}
				}

				WAVEDebug.debugMsg("SQL", msg.toString(), WAVEDebug.DEBUG_LVL_ERROR);
				this.checkAndHandleMySQLStorageError(e);
			} 
			catch (Exception e) 
			{
				WAVEDebug.debugMsg(e);
				
				StringBuffer msg = new StringBuffer("Exception in SQL: " + e.getClass() + "\n" +"Cause is :" + e.getMessage()+ "\n" + 
				"SQL is: " + update + "\n" );

				if (parmList.size() > 0)
				{
					msg.append("Parameters: \n");
					for (int i = 0; i < parmList.size(); i++)
					{
						if (parmList.get(i) != null)
							msg.append("Class: " + (parmList.get(i) == null ? "Unknown" : parmList.get(i).getClass().getName())  + ", value: " + parmList.get(i) + "\n"); 
						else
							msg.append("Class: null, value: null \n");
					}
				}

				WAVEDebug.debugMsg("SQL", msg.toString(), WAVEDebug.DEBUG_LVL_ERROR);
			}
			finally		//just in case we threw before the nummber of updates was set, so need to explicitly clean up
			{
				try 
				{
					if (result != null)
					{
						result.close();
						result = null;
					}
				}
				catch (SQLException ex)
				{ }

				try 
				{
					if (stmt != null)
					{
						stmt.close();
						stmt = null;
					}
				}
				catch (SQLException ex)
				{ }

				try 
				{
					if (conn != null && transactionConn == null) 
					{
						conn.close();
						conn = null;
					}
				}
				catch (SQLException ex)
				{ }
			}
		}
		return insertKeyList;
	}
	
    /**
     * Returns the total size of the database in bytes
     * @return the database size
     */
   public UnifiedExternalReturnObject<Long> getDataBaseSize()
   {
	   UnifiedExternalReturnObject<Long> retObject = new UnifiedExternalReturnObject<Long>();
	   // The schema name here must match dbName.
	   String dbSizeSQL = "select SUM(data_length) + SUM(index_length) as size from information_schema.tables where table_schema = 'WAVE'";
	   ResultSet result = null;
	   try
	   {
		   result = executeGeneralQueryNoCache(dbSizeSQL, new ArrayList<Object>());
		   if(result != null)
		   {
			   if(result.next())
			   {
				   // SUM over an empty schema yields NULL, which getLong reads as 0.
				   long dbSize = result.getLong(1); 
				   retObject.setReturnData(dbSize);
				   retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			   }
		   }
	   }
	   catch (Exception e)
		{
		   WAVEDebug.debugMsg(e);
		   retObject.setReturnData(0L);
		   retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
	   closeResultSetStatementAndConnection(result);
	   return retObject;
   }
	/**
	 * This method returns julian date for now
	 * @return the julian date.
	 */
	public UnifiedExternalReturnObject<Integer> getJulianDate()
	{
		UnifiedExternalReturnObject<Integer> retObject = new UnifiedExternalReturnObject<Integer>();

		List<Object> parmList = new ArrayList<Object>();
		
		ResultSet result = null;
		try
		{
			String selectSQL = "SELECT EXTRACT(YEAR FROM NOW()),DAYOFYEAR(NOW())";
			result = executeGeneralQueryNoCache(selectSQL, parmList);
			
			if ( result != null )
			{
				if (result.next())
				{
					String year = getStringIntern(result.getString(1));
					String day = getStringIntern(String.format("%03d", result.getInt(2)));
					String julian = year + day;

					retObject.setReturnData(Integer.parseInt(julian)); //parse out year/day
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				}
			}
			else
			{
				// -1 marks only a query that was not run. A query that returns no row leaves the
				// return object without data or code.
				retObject.setReturnData(-1); //invalid date marker
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);

			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		
		closeResultSetStatementAndConnection(result);
		return retObject;
	}
	
	public UnifiedExternalReturnObject<String> getServerTimeMinusSecond() throws WAVEExternalResourceException
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();

		ResultSet result = null;
		try
		{
			String selectSQL = "select date_SUB(NOW(),INTERVAL 1 SECOND)";
			result = executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());

			// A missing row becomes a WAVEExternalResourceException carrying the SQL. The catch
			// below only closes and rethrows it, while other exceptions just set the error code.
			if(result != null && result.next()) 
			{
				String retBuf = getStringIntern(result.getString(1));

				retObject.setReturnData(retBuf);
				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
				WAVEExternalResourceException ex = new WAVEExternalResourceException(retObject);
				ex.addCallParameter("SQL_STATEMENT", selectSQL);
				ex.addCallParameter("SQL_CALL", "executeGeneralQuery");

				closeResultSetStatementAndConnection(result);
				
				throw ex;
			}
		}
		catch (WAVEExternalResourceException ex)
		{
			closeResultSetStatementAndConnection(result);
			throw ex;
		}
		catch (Exception e)
		{
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			WAVEDebug.debugMsg(e);
		}

		closeResultSetStatementAndConnection(result);
	
		return retObject;

	}
	/**
	 * This method returns the server current local time
	 * @param format askes the format of the date and time wanted
	 * @return the server time in string
	 */
	public UnifiedExternalReturnObject<String> getServerTime(String format)
	{
		UnifiedExternalReturnObject<String> retObject = new UnifiedExternalReturnObject<String>();
		String selectSQL = "";
		ResultSet result = null;
		try
		{
			// A null format throws NullPointerException, which is caught below and reported as an
			// error.
			if (format.equals(NOW_FORMAT))
			{
				selectSQL = "SELECT NOW() ";
			}
			else if (format.equals(JULIAN_FORMAT))
			{
				// %Y gives 4 digits, %j a zero-padded 3-digit day of year, then '-' and the
				// 8-character time, 16 characters in all, so CHAR(16) fits exactly.
				selectSQL = "select CAST(DATE_FORMAT(now(),'%Y%j-%H:%i:%S') AS CHAR(16))";
			}
			else if (format.equals(UNIX_FORMAT))
			{
				selectSQL = "select UNIX_TIMESTAMP()";
			}

			result = executeGeneralQueryNoCache(selectSQL, new ArrayList<Object>());

			if(result != null && result.next()) 
			{
				String retBuf = getStringIntern(result.getString(1));

				retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
				retObject.setReturnData(retBuf);
			}
			else
			{
				// No row, including when the query was never sent, is reported as a warning, not
				// an error.
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);

			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
		}
		closeResultSetStatementAndConnection(result);

		return retObject;
	}
	
	/**
	 * @param start is the time in the timestamp format
	 * @param end is the time in the timestamp format
	 * @return the time different between the two input time
	 */
	public static String getTimeDifference(String start, String end)
	{
		// Both inputs must look like "yyyy-MM-dd HH:mm:ss.f". Null or empty input returns null.
		if (start == null || end == null || start.length() == 0 || end.length() == 0)
		{
			return null;
		}
		
		String startDate;
		String startTime;
		String[] startInfo = start.split(" ");
		startDate = startInfo[0];
		startTime = startInfo[1];

		String startYear;
		String startMonth;
		String startDay;

		String[] startDateInfo = startDate.split("-");
		startYear = startDateInfo[0];
		startMonth = startDateInfo[1];
		startDay = startDateInfo[2];

		String startHour;
		String startMinute;
		String startSecond;

		//the time information of start from timestamp contains ".0", which needs to be chopped off
		startTime = startTime.substring(0, startTime.indexOf("."));
		String[] startTimeInfo = startTime.split(":");
		startHour = startTimeInfo[0];
		startMinute = startTimeInfo[1];
		startSecond = startTimeInfo[2];
	
		String endDate;
		String endTime;

		String[] endInfo = end.split(" ");
		endDate = endInfo[0];
		endTime = endInfo[1];

		String endYear;
		String endMonth;
		String endDay;

		String[] endDateInfo = endDate.split("-");
		endYear = endDateInfo[0];
		endMonth = endDateInfo[1];
		endDay = endDateInfo[2];

		String endHour;
		String endMinute;
		String endSecond;

		//the time information of end from timestamp contains ".0", which needs to be chopped off
		endTime = endTime.substring(0, endTime.indexOf("."));
		String[] endTimeInfo = endTime.split(":");
		endHour = endTimeInfo[0];
		endMinute = endTimeInfo[1];
		endSecond = endTimeInfo[2];

		//calendar months are zero based
		GregorianCalendar gcStart = new GregorianCalendar(Integer.parseInt(startYear), Integer.parseInt(startMonth) - 1, Integer.parseInt(startDay), Integer.parseInt(startHour), Integer.parseInt(startMinute), Integer.parseInt(startSecond));
		GregorianCalendar gcEnd = new GregorianCalendar(Integer.parseInt(endYear), Integer.parseInt(endMonth) - 1, Integer.parseInt(endDay), Integer.parseInt(endHour), Integer.parseInt(endMinute), Integer.parseInt(endSecond));

		Date dateStart = gcStart.getTime();
		Date dateEnd = gcEnd.getTime();

		long longStart = dateStart.getTime();
		long longEnd = dateEnd.getTime();

		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		// The elapsed milliseconds are formatted as a clock time in GMT, so no zone offset is
		// added. For example, 10:00:00 to 11:30:15 gives "01:30:15". Differences of a day or more
		// lose the day part.
		long elapsed = longEnd - longStart;
		return(dateFormat.format(new Date(elapsed)));
	}
	
	
	
	/**
	 * Checks on the server whether more than the given interval has passed since the given time
	 * @param prevUpdateTime the time of the previous update
	 * @param interval the interval in seconds
	 * @return true if the interval has passed
	 */
    public  UnifiedExternalReturnObject<Boolean> checkInterval(final String prevUpdateTime, final int interval)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		ResultSet result = null;
		try
		{
	        List<Object> parmList = new ArrayList<Object>();
			// The interval is written into the SQL text as an int, while the time is bound as a
			// parameter. For 60 the query reads "... INTERVAL 60 SECOND ...". The comparison uses
			// the server's NOW(), so the client clock plays no part.
			String selectSQL = "SELECT IF(NOW() > (? + INTERVAL " + interval + " SECOND)," +
			"1,0)";
			
			parmList.add(prevUpdateTime);
			result = executeGeneralQueryNoCache(selectSQL, parmList);

			if (result != null && result.next())
			{
				boolean should = result.getBoolean(1);

				retObject.setReturnData(Boolean.valueOf(should));
			}
			else
			{
				retObject.setReturnCode(GENERAL_RC_WARNING, GENERAL_RS_OK);
				retObject.setReturnData(false);
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(false);
		}
		closeResultSetStatementAndConnection(result);
		
		return retObject;
	}

	private String hideSQLQueryPassword(String query)
	{
		String result = query;
		// The pattern matches greedily up to the last quote. For example, "... IDENTIFIED BY 'abc'
		// WITH GRANT OPTION;" is logged as "... IDENTIFIED BY '********' WITH GRANT OPTION;".
		// Without the flag the query itself is logged.
		String pattern = "(.*IDENTIFIED BY ').*('.*)";
		Pattern compare = Pattern.compile(pattern);
		Matcher match = compare.matcher(query);
		if (match.find())
		{
			result = match.group(1) + "********" + match.group(2);
		}
		
		return result;
	}
	 
    /**
     * Checks on the server whether more than the given interval has passed since the previous update
     * @param prevUpdateTime the time of the previous update
     * @param interval the interval in seconds
     * @return true if an update should be performed
     */
    public  UnifiedExternalReturnObject<Boolean> shouldPerformUpdate(final String prevUpdateTime, Integer interval)
	{
		UnifiedExternalReturnObject<Boolean> retObject = new UnifiedExternalReturnObject<Boolean>();
		List<Object> parmList = new ArrayList<Object>();
		parmList.add(prevUpdateTime);
		parmList.add(interval);
		
		ResultSet result = null;
		try
		{
			// Both values are bound here. The server's clock decides the result.
			String selectSQL = "SELECT IF(NOW() > (? + INTERVAL ? SECOND),1,0)";
			result = executeGeneralQueryNoCache(selectSQL, parmList);
		
			if (result != null)
			{
				if (result.next())
				{
					boolean should = result.getBoolean(1);

					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(Boolean.valueOf(should));
				}
				else
				{
					// No row counts as "no update needed", with an OK code.
					retObject.setReturnCode(GENERAL_RC_OK, GENERAL_RS_OK);
					retObject.setReturnData(false);
				}
			}
		}
		catch (Exception e)
		{
			WAVEDebug.debugMsg(e);
			retObject.setReturnCode(GENERAL_RC_ERROR, GENERAL_RS_OK);
			retObject.setReturnData(false);
		}
		closeResultSetStatementAndConnection(result);
		
		return retObject;
	}
    
    private void checkAndHandleMySQLStorageError (SQLException e)
    {
    	int errCode = e.getErrorCode();
    	// Only these two server error codes are fatal. Every other SQLException just returns to
    	// the caller's failure path.
    	if (errCode == MYSQL_CODE_TABLE_FULL_ERR || errCode == MYSQL_CODE_STORAGE_ERR)
    	{
    		// Only one thread runs the shutdown sequence; other threads block here until the
    		// process exits.
    		synchronized (this)
    		{
	    		//fatal error here.  tell all GUI clients, then wait a few seconds so the messages can go out before terminating the BTS.
	    		WAVEDebug.debugMsg("SQL", "Fatal: The BTS could not write to the database.  Your disk may be full.  The BTS will now terminate.", WAVEDebug.DEBUG_LVL_ALWAYS);
	    		WAVEDebug.setDebugLevel(1);
	    		this.sendGUIPopupToAllGUIClients("The BTS can no longer write to the database.\nThis may be due to the disk being full on the machine which hosts the BTS.\nPlease contact your " + GlobalProductName.productShortName + " administrator.  The BTS will now terminate.", 
	    				"Fatal Error", JOptionPane.ERROR_MESSAGE);
	    		
	    		try
				{
					// The popups are only queued, so the wait gives the service time to deliver
					// them.
					Thread.sleep(5000); //sleep for 5 seconds so all the messages can go out to all the GUIs
				}
				catch (InterruptedException ignored) { }
	    		
	        	// This exits with 16, the same code the constructor uses when the disk is full.
	        	System.exit(GENERAL_RC_ERROR + GENERAL_RC_ERROR);
    		}
    	}
    }

    private void sendGUIPopupToAllGUIClients(String message, String title, int msgDialogType)
    {
    	for (BTSClient client: BTSMasterService.getInstance().getClientMap().keySet())
    	{
    		// Only clients whose type is "GUI" receive the popup.
    		if ("GUI".equals(client.getType()))
    		{
    			BTSMasterService.getInstance().queueMessage(new BTSMessageGUIPopup(client, message, title, msgDialogType));
    		}
    	}
    }

	public Connection getAvailableConnectionForTransaction()
	{
		Connection newConn = null;
		final int MAX_IDLE = 2;

		try 
		{
			synchronized(DataSource)
			{
				// With a max of 20 and 2 or fewer idle connections, the max becomes 22. Every such
				// call adds another 2, and nothing here ever lowers it.
				if (DataSource.getNumIdle() <= MAX_IDLE) 
				{
					int newMax = DataSource.getMaxActive() + MAX_IDLE;
					DataSource.setMaxActive(newMax);
					
					WAVEDebug.debugMsg(this.getClass().getName(), "Not enough free connections. Increasing max number of connections in pool to "+ newMax + ".", WAVEDebug.DEBUG_LVL_DEBUG);
				}

				newConn = DataSource.getConnection();
			}
			// With auto-commit off, the caller owns this connection and must commit or roll back
			// and close it. The execute methods never close a supplied transaction connection. Any
			// failure returns null.
			newConn.setAutoCommit(false);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
			newConn = null;
		}

		return newConn;
	}
	
	/**
	 * The order of the arguments is the order of the '?' positions.
	 */
	public List<Object> prepareParmList(Object... parameters)
	{
		List<Object> parmList = new ArrayList<Object>();
		this.addElementsToParamatersList(parmList, parameters); 
		
		return parmList;
	}
	
	public void addElementsToParamatersList(List<Object> parmList, Object... parameters)
	{
		// A null list is silently left unchanged.
		if (parmList != null)
		{
			for (Object obj : parameters)
			{
				parmList.add(obj);
			}
		}
	}
}
