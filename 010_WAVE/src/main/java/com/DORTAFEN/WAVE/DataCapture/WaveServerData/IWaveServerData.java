package com.DORTAFEN.WAVE.DataCapture.WaveServerData;

import com.DORTAFEN.WAVE.DataCapture.DataCaptureException;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.BufferedReader;
import java.io.File;
import java.util.List;

/**
 * An interface to represent data retrieved from a server.
 * <p>
 * Data can be retrieved in all ways imaginable: text pipes,
 * console output, disk copies, etc.
 * 
 * @see IWaveServerData#getData()
 * @see IWaveServerData#shouldAppend()
 * @see IWaveServerData#cleanUp()
 */

@Copyright(
		"Licensed Materials - Property of Example Vendor " +
		"5648-AE1 " +
		"(c) Copyright Example Vendor Corp. 2014,2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Example Vendor Corp."
)	
public interface IWaveServerData {
	
	/**
	 * Retrieves the data for this object.  Place code to execute a
	 * command or to copy/move a file inside this method.
	 * @return A BufferedReader containing the data set. This can be used
	 * to write the data to a file.
	 */
	public BufferedReader getData() throws DataCaptureException;
	
	/**
	 * Retrieves the output file for the data.  The file is cleaned and
	 * overwritten by default, unless shouldAppend() returns <b>true</b>.
	 * @return The output file.
	 */
	public File getOutputFile();
	
	/**
	 * @return <b>true</b> if the data should be appended to given output
	 * file, and <b>false</b> if it should be reset.
	 */
	public boolean shouldAppend();
	
	/**
	 * Does any cleaning up after getData() has been called.
	 * @throws DataCaptureException if the code cleaning up encounters an error.
	 */
	public void cleanUp() throws DataCaptureException;
	
	/** Returns whether a certain flag is set, indicating that a certain workload
	 * file should be collected.
	 * @param flag 	Flag name and value
	 * @return true if flag is set, and false if not set.
	 */
	public boolean isFlagEnabled(String flag);
	
	/** Determines whether a command line argument applies to this data.
	 * @param arg	Command line argument
	 * @return 	true if arg is valid for this diagnostic file
	 */
	public boolean isCommandArgumentValid(String arg);
	
	/** Returns the list of all command line interface options received by WAVE.
	 * 
	 */
	public List<String> getCliOptions();
}
