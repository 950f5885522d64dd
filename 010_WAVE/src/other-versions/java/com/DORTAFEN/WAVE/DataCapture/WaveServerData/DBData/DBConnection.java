package com.DORTAFEN.WAVE.DataCapture.WaveServerData.DBData;

import com.DORTAFEN.WAVE.BTS.Security.SecurityContext;
import com.DORTAFEN.WAVE.DataCapture.DataCaptureException;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * Maintains a static database connection for use in various Data Capture classes.
 * <p>
 * Use the executeQuery() method provided to connect as needed to the database rather
 * than maintaining the connection on objects which may result in memory leaks due to
 * open connections.
 *
 */
@Copyright("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.")
public final class DBConnection {
	
	//Static database connection data.
	private static BasicDataSource database;
	/**
	 * Maps each result set handed out by executeQuery to the statement that created it. Entries
	 * leave only through closeStatementFromResultSet, or all at once in close().
	 */
	private static HashMap<ResultSet, Statement> openStatements;
	
	/**
	 * Executes a query, connecting to the database first if needed.
	 * 
	 * @param query The query to execute.
	 * @return The result set to the executed query.
	 * @throws DataCaptureException Thrown if an error occurs when the query is being executed.
	 */
	public static ResultSet executeQuery(String query) throws DataCaptureException {
		try {
			// The pool is built on first use, and again after close() has reset it to null.
			if(database == null) {
				connectToDB();
			}
									
			Statement statement = database.getConnection().createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY,
	                java.sql.ResultSet.CONCUR_READ_ONLY);
			// With a forward-only, read-only statement, a fetch size of Integer.MIN_VALUE is the
			// MySQL driver convention for streaming rows one at a time instead of loading the
			// whole result into memory.
			statement.setFetchSize(Integer.MIN_VALUE);
			ResultSet rs = statement.executeQuery(query);
			openStatements.put(rs, statement);
			return rs;
						
		}catch (SQLException e) {
			throw new DataCaptureException("Error accessing database.  Please be sure MySQL is enabled.");
		}
	}

	/**
	 * Closes the statement associated with the result sets passed in.  This must be done on all result sets 
	 * whenever they are no longer needed.
	 * 
	 * @param rs The result set whose statement is to be closed.
	 * @throws DataCaptureException Thrown if there is an error with the database.
	 */
	public static void closeStatementFromResultSet(ResultSet rs) throws DataCaptureException {
		try {
			// Only valid for a result set returned by executeQuery since the last close(); any
			// other result set has no entry in the map.
			Statement stmnt = openStatements.get(rs);
			Connection conn = stmnt.getConnection();
			// Closing the statement also closes its current result set under JDBC, so the
			// rs.close() that follows has nothing left to release.
			stmnt.close();
			rs.close();
			openStatements.remove(rs);
			// Return the connection borrowed by executeQuery to the pool.
			conn.close();
		} catch (SQLException e) {
			throw new DataCaptureException("Error accessing database.  Please be sure MySQL is enabled.");
		}
	}
	
	/**
	 * Closes the database connection.
	 * @throws DataCaptureException Thrown if there is a database error.
	 */
	public static void close() throws DataCaptureException {
		// Does nothing before the first query or when called again after a close.
		if (database == null) {
			return;
		}
		
		try {
			for(ResultSet rs: openStatements.keySet()) {
				Connection conn = openStatements.get(rs).getConnection();
				openStatements.get(rs).close();  //close statements. closes child resultsets.
				conn.close();
			}
			// Both the map and the pool are dropped, so the next executeQuery creates them again
			// through connectToDB.
			openStatements = null;
			database.close();
			database = null;
		}catch(SQLException e) {
			throw new DataCaptureException("Error accessing database.  Please be sure MySQL is enabled.");
		}
	}
	
	/*
	 *  Utility method that creates a connection to the database and
	 *  stores it within the object's private members.
	 *  This should only be called if database is null.
	 */
	private static void connectToDB() throws DataCaptureException {
			database = new BasicDataSource();
			database.setDriverClassName("org.mariadb.jdbc.Driver"); 
			database.setUsername(SecurityContext.getUserDBInternal());
			database.setPassword(SecurityContext.getPassWAVEDB());
			database.setUrl("jdbc:mysql://127.0.0.1/WAVE?useJvmCharsetConverters=true"); 
			database.setPoolPreparedStatements(true);  
			database.setMaxOpenPreparedStatements(100);
			
			// Created together with the pool, so openStatements is non-null exactly when database
			// is.
			openStatements = new HashMap<ResultSet, Statement>();
			
			try {
				/*
				 * Force auto commit to be false in the MySQL driver.
				 */
				Connection conn = database.getConnection();
				conn.setAutoCommit(false);
			} catch(SQLException e) {
				throw new DataCaptureException("Error connecting to database.  Please be sure MySQL is enabled.");
			}
	}
}
