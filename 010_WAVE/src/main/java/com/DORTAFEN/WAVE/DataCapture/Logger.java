package com.DORTAFEN.WAVE.DataCapture;

import com.DORTAFEN.WAVE.Interface.DebugInterface;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * A wrapper for {@link WAVEDebug} to allow for a bit more simplified
 * debug output.<br>
 * For simplicity's sake, this can be imported statically.
 */
@Copyright(
		"Licensed Materials - Property of Example Vendor " +
		"5648-AE1 " +
		"(c) Copyright Example Vendor Corp. 2014,2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with " +
		"Example Vendor Corp."
)	
public class Logger {
	
	/**
	 * Level 3 messages go to standard error and all others to standard output; printStackTrace
	 * also writes to standard error.
	 */
	private static DebugInterface screenInterface = new DebugInterface() {
		public void writeOutput(String content, int debugLevel) {
			if (debugLevel == 3) {
				System.err.println(content);
			} else {
				System.out.println(content);
			}
		}

		public void writeOutput(Throwable t, int debugLevel) {
			t.printStackTrace();
		}
	};
	
	private static FileInterface fileInterface;
	/* Sets the WAVEDebug level and starts with output going to the screen */
	static {
		// INFORMATION is the level log() uses, and ERROR the one logErr() uses.
		WAVEDebug.setDebugLevel(WAVEDebug.DEBUG_LVL_INFORMATION);
		switchOutputToScreen();
	};
	private static boolean shouldLogToFile = false;
	
	
	/** Switches the DebugInterface used by WAVEDebug to write log content to the
	 * screen (the default). Additionally, sets shouldLogToFile to false. */
	public static void switchOutputToScreen() {
		WAVEDebug.registerOutputHandler(screenInterface);
		shouldLogToFile = false;
	}
	
	/** Switches the DebugInterface used by WAVEDebug to write log content to the
	 * file (set by {@link #setFileToLogTo(File)}). Additionally, sets shouldLogToFile
	 * to true. */
	public static void switchOutputToFile() {
		// Precondition: setFileToLogTo must have succeeded first, since until then fileInterface
		// is null.
		WAVEDebug.registerOutputHandler(fileInterface);
		shouldLogToFile = true;
	}
	
	/** Sets the output file.
	 * @param outputFile	The output file.
	 * @throws DataCaptureException if a problem was encountered during creation
	 * and setting of the files to output to.
	 */
	public static void setFileToLogTo(File outputFile) throws 
	DataCaptureException {
		// The previous file is closed before anything else, so a null argument only closes it.
		if (fileInterface != null) fileInterface.close();
		if (outputFile == null) return;
		// The writer is opened only once the file exists and chmod 600 reported no error;
		// FileWriter then truncates it.
		if (!createAndSetFileMode(outputFile.getPath()))
			throw new DataCaptureException(new IOException(
					"Could not create or set the mode of the log file: " + outputFile.getPath()));
		fileInterface = new FileInterface(outputFile);
	}
	
	/** Writes a message to the output file/screen (depending on the
	 * mode set earlier).
	 * @param callingClass	The class calling the function.
	 * @param message		The message to output.
	 */
	public static void log(Class<?> callingClass, String message) {
			WAVEDebug.debugMsg(callingClass.getName(), message, WAVEDebug.DEBUG_LVL_INFORMATION);
	}
	
	/** Writes an error message to the output file/screen (depending on
	 * the mode set earlier).
	 * @param callingClass	The class calling the function.
	 * @param message		The error message to output.
	 */
	public static void logErr(Class<?> callingClass, String message) {
			WAVEDebug.debugMsg(callingClass.getName(), message, WAVEDebug.DEBUG_LVL_ERROR);
	}
	
	/** Writes an exception to the output file/screen (depending on
	 * the mode set earlier).
	 * @param e		The exception to retrieve the error output from.
	 */
	public static void logException(Exception e) {
		WAVEDebug.debugMsg(e);
	}
	
	public static void closeFileOutputter() {
		if (fileInterface != null) fileInterface.close();
	}
	
	/** Logs a message to the output file (or screen, depending on mode) without
	 * adding the package and class name.
	 * @param message The message to log.
	 */
	public static void logCleanly(String message) {
			// Bypasses WAVEDebug, so no class name is added; FileInterface ignores the level
			// passed.
			if (shouldLogToFile) {
				fileInterface.writeOutput(message, 0);
			} else {
				System.out.println(message);
			}
	}
	
	/** Logs an error message to the output file (or screen, depending on mode) without
	 * adding the package and class name.
	 * @param message The error message to log.
	 */
	public static void logErrCleanly(String message) {
		// In file mode, errors go to the same file as ordinary messages.
		if (shouldLogToFile) {
			fileInterface.writeOutput(message, 0);
		} else {
			System.err.println(message);
		}
	}

	
	
	private static class FileInterface implements DebugInterface {
		private PrintWriter pw;
		
		public FileInterface(File file) throws DataCaptureException {
			try {
				// PrintWriter is built without auto-flush and hides write errors, so content may
				// only reach disk on close().
				pw = new PrintWriter(new FileWriter(file));
			} catch (FileNotFoundException e) {
				throw new DataCaptureException(e);
			} catch (IOException e) {
				throw new DataCaptureException(e);
			}
		}
		
		public void writeOutput(String content, int debugLevel) {
			pw.println(content);
		}
		
		public void writeOutput(Throwable t, int debugLevel) {
			t.printStackTrace(pw);
		}
		
		public void close() {
			pw.close();
		}
	}
	
	/** Creates the log file if it doesn't exist and sets its mode to 600.
	 * @param logFileName	The name of the file, including path
	 * @return <b>true</b> if the file exists and its mode was changed, and <b>false</b>
	 * 			if the new file could not be created or its permissions could not be changed. 
	 */
	private static boolean createAndSetFileMode(String logFileName) {
		if (logFileName == null) return false;
		
		File logFile = new File(logFileName);		
		boolean completedOk = true;
		if (!logFile.exists()) {
			/* Create the file */
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		try {
			// The path is passed as its own argument, so no shell parses it; a missing chmod
			// surfaces as an IOException and returns false.
			Process proc = Runtime.getRuntime().exec(new String[] {"chmod", "600", logFileName});
			
			BufferedReader cmdOutput = 
					new BufferedReader(new InputStreamReader(proc.getInputStream()));
			String output = "";
			// Standard output is drained before standard error; success is judged only by an empty
			// standard error, and the exit status is not read.
			while ((output = cmdOutput.readLine()) != null) {
				WAVEDebug.debugMsg("Logger", output, WAVEDebug.DEBUG_LVL_ALWAYS);
			}
			
			BufferedReader cmdErrorOutput =
					new BufferedReader(new InputStreamReader(proc.getErrorStream()));
			while ((output = cmdErrorOutput.readLine()) != null) {
				WAVEDebug.debugMsg("Logger", output, WAVEDebug.DEBUG_LVL_ALWAYS);
				completedOk = false;
			}			
			
			cmdOutput.close();
			cmdErrorOutput.close();
			proc.getInputStream().close();
			proc.getOutputStream().close();
			proc.getErrorStream().close();
			proc.destroy();
			proc = null;
			
			return completedOk;
		} catch (IOException e) {
			WAVEDebug.debugMsg(Logger.class.getName(),
					"Error while perfomring chmod for BTS Linux server file. " +
					"File: " + logFileName, 3);
			WAVEDebug.debugMsg(e);
			return false;
		}
	}
}
