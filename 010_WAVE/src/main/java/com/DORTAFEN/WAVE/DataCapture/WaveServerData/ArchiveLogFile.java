package com.DORTAFEN.WAVE.DataCapture.WaveServerData;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Arrays;

/**
 * Copies or archives a log file.
 */

@Copyright(
		"Licensed Materials - Property of Example Vendor " +
		"5648-AE1 " +
		"(c) Copyright Example Vendor Corp. 2014,2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Example Vendor Corp."
)	
public class ArchiveLogFile extends CLIUtilityData {
	
	/** Copies the log file to the specified directory */
	public ArchiveLogFile(String logFilePath, String dataCapDir) {
		// The command runs through bash -c, so unquoted paths containing spaces are split.
		super("cp -a " + logFilePath  + " " + dataCapDir);
	}
	
	/** Archives a log file into a tar file using the --atime-preserve option.
	 * 
	 * @param logFileDirPath	The path containing the log file.
	 * @param logFileName		The name of the log file.
	 * @param outputTarPath		The path to the output tar file.
	 */
	public ArchiveLogFile(String logFileDirPath, String logFileName, String outputTarPath) {
		// tar runs only if cd succeeds, so the entry is stored under the bare file name and a
		// relative tar path resolves from the log directory.
		super("cd " + logFileDirPath + " && " +
			  "tar --atime-preserve -uf " + outputTarPath + " " + logFileName);
	}
	
	public ArchiveLogFile(String logFileDirPath, String logFileName, String outputTarPath, String[] flags) {
		this(logFileDirPath, logFileName, outputTarPath);
		// flags must not be null here.
		this.flags.addAll(Arrays.asList(flags));
	}
	
	
}
