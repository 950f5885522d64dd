package com.DORTAFEN.WAVE.DataCapture.WaveServerData;

import com.DORTAFEN.WAVE.DataCapture.DataCaptureException;
import com.DORTAFEN.WAVE.DataCapture.Logger;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Handles data that comes from a command line screen.
 */

@Copyright(
		"Licensed Materials - Property of Example Vendor " +
		"5648-AE1 " +
		"(c) Copyright Example Vendor Corp. 2014,2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Example Vendor Corp."
)	
public class CLIUtilityData extends AbstractWaveServerData {
	
	/** The command to run */
	protected String command;
	
	/** The process that is running the CLI utility command. */
	private Process cliUtil;
	
	/** Reads standard error while the command runs, so a full error pipe cannot block it. */
	private Thread errDrain;
	
	/** Standard error text collected by errDrain. */
	private volatile String errText = "";
	
	/** Failure met by errDrain while reading standard error, if any. */
	private volatile DataCaptureException errFailure;
	
	/** The output file for the raw output given by the command line utility. */
	private File outputFile;
	
	/** whether to append to the end of the file (anything except the actual
	 * produced output)
	 */
	private boolean shouldAppend;
	
	/** The text that will be in the output header.  May contain multiple lines */
	private String headerText;
	
	/** Creates a CLIUtilityData object.
	 * 
	 * @param cliCommand 					The command to run, executed by bash.
	 * @param fileToStoreOutput				The file to store the CLI utility output in.
	 * @param shouldAppendToEndOfOutputFile	Whether new data should replace data in the
	 * 										output file.
	 * @param headerText					The header to add beforehand.
	 */
	public CLIUtilityData (String cliCommand, File fileToStoreOutput, boolean shouldAppendToEndOfOutputFile, String headerText) {
		this.command = cliCommand;
		this.outputFile = fileToStoreOutput;
		this.shouldAppend = shouldAppendToEndOfOutputFile;
		this.headerText = headerText;
	}
	
	public CLIUtilityData (String cliCommand, File fileToStoreOutput, boolean shouldAppendToEndOfOutputFile, String headerText, String[] flags) {
		this(cliCommand, fileToStoreOutput, shouldAppendToEndOfOutputFile, headerText);
		if (flags != null) this.flags.addAll(Arrays.asList(flags));
	}
	
	/** Creates a CLIUtilityData object.
	 * 
	 * @param cliCommand 					The command to run, executed by bash.
	 * @param fileToStoreOutput				The file to store the CLI utility output in.
	 * @param shouldAppendToEndOfOutputFile	Whether new data should replace data in the
	 * 										output file.
	 */
	public CLIUtilityData (String cliCommand, File fileToStoreOutput, boolean shouldAppendToEndOfOutputFile) {
		this(cliCommand, fileToStoreOutput, shouldAppendToEndOfOutputFile, null);
	}
	
	/** Creates a CLIUtilityData without an output file or header.
	 * 
	 * @param cliCommand 					The command to run, executed by bash.
	 */
	public CLIUtilityData (String cliCommand) {
		this(cliCommand, null, false, null);
	}
	
	/**
	 * Executes the CLI utility command set at initalization, and returns the results.
	 */
	public BufferedReader getData() throws DataCaptureException {
		// Each call starts a new process and replaces cliUtil, which cleanUp() later waits on.
		cliUtil = getCommandProcess(command);
		errText = "";
		errFailure = null;
		errDrain = new Thread() {
			public void run() {
				try {
					errText = getCLICommandError();
				} catch (DataCaptureException e) {
					errFailure = e;
				}
			}
		};
		errDrain.setDaemon(true);
		errDrain.start();
		InputStream cliOutput = cliUtil.getInputStream();
		if (headerText != null) {
			// The newline keeps the first line of command output off the header line.
			String ht = headerText + '\n';
			// The header is read first, then the command's standard output; standard error is read
			// by a separate thread while the command runs.
			List<InputStream> streams = Arrays.asList(new InputStream[] {  
					new ByteArrayInputStream(ht.getBytes()),
					cliOutput});
			InputStream fullTextStream = new SequenceInputStream(Collections.enumeration(streams));
			return new BufferedReader(new InputStreamReader(fullTextStream));
		}
		
		
		
		return new BufferedReader (new InputStreamReader(cliOutput));
	}

	public File getOutputFile() {
		// A relative path is resolved against the JVM working directory.
		return outputFile != null ? outputFile.getAbsoluteFile() : null;
	}

	public boolean shouldAppend() {
		return this.shouldAppend;
	}

	/**
	 * Precondition: getData() has been called, or cliUtil is null. Read its reader to the end
	 * first, since a process blocked on a full output pipe never exits and waitFor() would hang.
	 */
	public void cleanUp() throws DataCaptureException {
		Logger.switchOutputToFile();
		try {
			if (cliUtil != null && cliUtil.waitFor() != 0) {
				errDrain.join();
				if (errFailure != null) throw errFailure;
				String errOutput = errText;
				Logger.logErr(getClass(), errOutput);
				Logger.logErr(getClass(), "\"" + command + "\" exited with a status of " + cliUtil.exitValue());
			}
		} catch (InterruptedException e) {
			Logger.switchOutputToScreen();
			// This message goes to the screen, not to the log file.
			Logger.log(getClass(), "\"" + command + "\" was killed during execution.");
			throw new DataCaptureException(e);
		} finally {
			// Always writes one blank line to the log file as a separator and leaves output on the
			// screen.
			Logger.switchOutputToFile();
			Logger.logCleanly("");
			Logger.switchOutputToScreen();
			if (cliUtil != null) cliUtil.destroy();
		}
	}

	protected Process getCommandProcess(String command)
			throws DataCaptureException {
		Process proc = null;
		try {
			Logger.switchOutputToFile();
			// bash -c lets the command use pipes, ; and &&, and the shell parses it as given.
			String shCommand[] = {"/bin/bash", "-c", command};
			Logger.log(getClass(), "Running " + command + "...");
			proc = Runtime.getRuntime().exec(shCommand);

		} catch (IOException e) {
			throw new DataCaptureException ("\"" + command + "\" failed to execute due to Java IOException.", e);
		} finally {
			// Screen mode is restored even when exec fails.
			Logger.switchOutputToScreen();
		}
		return proc;
	}
	
	private String getCLICommandError() throws DataCaptureException {
		BufferedReader bf = new BufferedReader(new InputStreamReader(cliUtil.getErrorStream()));
		String line = null;
		String retStr = "";
		
		try {
			while ((line = bf.readLine()) != null) {
				retStr += line + "\n";
			}
			
		} catch (IOException e) {
			throw new DataCaptureException("\"" + command + "\" failed to execute due to Java IOException.", e);
		} finally {
			try {
				bf.close();
			} catch (IOException e) {}
		}
		
		// trim drops the last newline, e.g. "a\nb\n" becomes "a\nb".
		return retStr.trim();
	}

}
