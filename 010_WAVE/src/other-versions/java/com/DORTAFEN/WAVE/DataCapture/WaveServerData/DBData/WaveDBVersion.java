package com.DORTAFEN.WAVE.DataCapture.WaveServerData.DBData;

import com.DORTAFEN.WAVE.DataCapture.DataCaptureException;
import com.DORTAFEN.WAVE.DataCapture.WaveServerData.IWaveServerData;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class is responsible for obtaining the version of the WAVE database
 * and putting that information within the System Info file.
 *
 */
@Copyright("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs.")
public class WaveDBVersion implements IWaveServerData {
	/*
	 * Data members of the class.
	 */
	private String systemInfoPath;
	
	/**
	 * Public constructor for the class.  Takes in a file path
	 * to the unzipped system info file 
	 * 
	 * @param systemInfoPath Path to the system info file.
	 */
	public WaveDBVersion(String systemInfoPath) {
		this.systemInfoPath = systemInfoPath;
	}
	
	/**
	 * Obtain the version of the WAVE database in a buffered reader.
	 * @return A buffered reader representing a file.
	 * @throws DataCaptureException Thrown if the connection to the WAVE DB fails.
	 */
	@Override
	public BufferedReader getData() throws DataCaptureException {
		try {
			// Only the result set is closed below; its statement stays tracked in DBConnection
			// until cleanUp calls close().
			@SuppressWarnings("resource")
			ResultSet result = DBConnection.executeQuery(
					"select Parameter_Value from WAVE_Parameter_Table where Parameter_Name = 'WAVEDB_Version'");
			
			String outputText = "WAVE DB Version:\n";
			//get version and append to outputText
			result.next();
			// If the parameter row is missing, next() returned false and this throws SQLException,
			// which is reported as missing data.
			outputText += result.getString("Parameter_Value");
			result.close();	
			
			// Gives two lines, "WAVE DB Version:" and the value, with no trailing newline.
			return new BufferedReader(new StringReader(outputText));
			
		} catch(SQLException e) {
			throw new DataCaptureException("Expected data not found in database. Please report error to Northwind Labs.");
		}
	}
	
	/**
	 * Get the system-info.txt file where the WAVE DB version will be stored
	 * @return The System Info file as a File
	 */
	@Override
	public File getOutputFile() {
		// A relative path is resolved against the working directory.
		return new File(systemInfoPath).getAbsoluteFile();
	}
	
	/**
	 * @return true.
	 * This data is appended to the end of the system-info file.
	 */
	@Override
	public boolean shouldAppend() {
		// The version is added after the existing system info content instead of replacing it.
		return true;
	}
	
	/**
	 * Closes the database.
	 * @throws DataCaptureException Thrown if there is an error with the database.
	 */
	@Override
	public void cleanUp() throws DataCaptureException {
		DBConnection.close();
	}

}
