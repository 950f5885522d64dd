package com.DORTAFEN.WAVE.DataCapture.WaveServerData.DBData;

import com.DORTAFEN.WAVE.DataCapture.DataCaptureException;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.DBData.DataScrubbers.ISQLRowFormatter;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts a result set into a fake SQL File.
 * There are a few differences between this class and a mysqldump file:
 * 		Comments are not present.
 * 		NUL characters are replaced with <NULL>.
 * 		The table is locked, keys disabled, rows inserted, keys enabled and the table unlocked.
 */
@Copyright("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.")
public class ResultSetInputStream extends InputStream {
	private ResultSet rs;
	private List<String> columnNames;
	private byte[] buffer;
	private int rowNumber = 0;
	private int currentIndex = 0;
	private boolean eof = false; //indicates the end of the resultset
	private String tableName;
	private ISQLRowFormatter rowformatter;  //takes a row and writes to string to convert row to sql
	private int rowCount = 0;
	
	/**
	 * The header bytes are returned before any row, but no query runs until the first read().
	 */
	public ResultSetInputStream(String tableName, ISQLRowFormatter rowFormatter){
		
		//Set an initial buffer holding the dump header.  It is replaced with each row as reading goes on.
		this.buffer = ("LOCK TABLES `"+ tableName + "` WRITE;\n /*! ALTER TABLE `" + tableName +
				"` DISABLE KEYS */;\n" + "INSERT INTO `"+ tableName + "` VALUES  ").getBytes();  
		
		this.rowformatter = rowFormatter; // formats the column values of each row
		this.tableName = tableName;
	}
	
	/**
	 * DBConnection.close() drops the shared pool and every tracked statement, not just the one
	 * behind this stream.
	 */
	@Override
	public void close() throws IOException {
		try {
			if(rs != null){
				DBConnection.close();
			} 
		} catch(DataCaptureException e) {
			throw new IOException("Error accessing database.  Please be sure MySQL is enabled.");
		}
	}
	   
	@Override
	public int read() throws IOException{
		
		if(this.rs == null){ // if the class doesnt have any data, initiate it.        
			this.initialize();
		}
			
		if(eof){  //if there is no more rows
			return -1;
		}
		
		if(this.currentIndex >= this.buffer.length) {
			
			updateBuffer();
			this.currentIndex = 0;
		}
		
		if(eof){ //updateBuffer may have reached the last row
			
			return -1;
		} 	
		
		// Masking gives 0..255, so a byte such as 0xFF is not mistaken for the -1 end-of-stream
		// value.
		return this.buffer[this.currentIndex++] & 0xFF; 
	
	}
	
	/*
	 *  Utility method that initializes object's members when the read() method
	 *  is first invoked.
	 *  
	 *  set rowcount, getResultSet, and get columnNames.
	 */
	private void initialize() throws IOException{
		try{
			 // The count is taken before the streaming SELECT is opened, because getRowCount calls
			 // DBConnection.close(), which would close that statement.
			 rowCount = this.getRowCount();
			 // For an empty table the stream is empty: the header in the buffer is never returned.
			 if(rowCount == 0) {
				 //if no rows found, then reached end of table
				 eof = true;
				 return;
			 }
			 
			 rs = DBConnection.executeQuery("SELECT * FROM " + this.tableName + ";");
			 // The cursor is placed on the first row here, and updateBuffer formats the current
			 // row before advancing it.
			 rs.next();
			 
			 this.columnNames = this.getColumnNames();
		} catch(DataCaptureException e) {
			throw new IOException(e);
		} catch(SQLException e) {
			throw new IOException("Error accessing database.  Please be sure MySQL is enabled.");
		}
	}
	
	/*
	 * Utility method that fills the buffer with the next row, formatted as part of the INSERT statement.
	 * After the last row the statements that enable keys and unlock the table are appended.
	 */
	private void updateBuffer() throws IOException{
		try {
			String row = "";
			rowNumber ++;
			
			// Reached on the call after the trailer has been served, which ends the stream.
			if(rowNumber > rowCount){
				eof = true;
				return;
			}
			row ="(";
			row += this.rowformatter.formatRow(rs, rowNumber, columnNames);  //takes the row and does the iteration through the columns
											
			//remove trailing comma if exists.
			row=row.replaceAll(",$","");   
											
			// iterate for the next rows/close the statement
			if(rowNumber < rowCount && rs.next()){
				row +=  "),\n";
			}else{
				row +=  ");\n" + "/*! ALTER TABLE `" + this.tableName + "` ENABLE KEYS */;\n" +
						"UNLOCK TABLES;\n\n";
				rowCount = rowNumber;
			} 
			
			//Replace NUL characters with <NULL>.
			row=row.replaceAll("\0", "<NULL>");
			
			// Encoded with the platform default charset.
			this.buffer = row.getBytes();

		} catch (SQLException e) {
			throw new IOException("Error accessing database.  Please be sure MySQL is enabled.");
		}
	} 
	
	/*
	 * Utility method to get the columns names of the current table when the result set is first read.
	 */
	private List<String> getColumnNames() throws DataCaptureException{
		try {
			
			List<String> columnNames = new ArrayList<>();
			
			int numColumns= this.rs.getMetaData().getColumnCount();
			
			for(int i = 1; i <= numColumns; i ++){
				// Labels are used, so a column alias is returned in place of the underlying column
				// name.
				columnNames.add(this.rs.getMetaData().getColumnLabel(i));
			}
			
			return columnNames;
		} catch (SQLException e) {
			throw new DataCaptureException("Error accessing database.  Please be sure MySQL is enabled.");
		}
	}
	
	/*
	 * Utility method to retrieve the number of rows in the table for read() to use.
	 */
	private int getRowCount() throws DataCaptureException{
		try {
			ResultSet tmpRs = DBConnection.executeQuery( "SELECT COUNT(*) FROM " + this.tableName + ";");
			tmpRs.next();
			int count = tmpRs.getInt(1);
			DBConnection.close();
			return count;
		} catch (SQLException e) {
			throw new DataCaptureException("Error accessing database.  Please be sure MySQL is enabled.");
		}		
	}
}
