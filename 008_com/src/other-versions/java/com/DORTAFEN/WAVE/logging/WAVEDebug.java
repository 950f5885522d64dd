package com.DORTAFEN.WAVE.logging;

import com.DORTAFEN.WAVE.Interface.DebugInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Class used to create and update WAVE work window with debug messages.
 * End user can change the level of messages in this window and see different details in it  
 * 
 * 
 */
@Copyright("Licensed Materials - Property of Acme Systems 0000-XX0 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class WAVEDebug {

	/** Level 1 message: Quiet */
	public static final int DEBUG_LVL_SILENCE = 1;
	/** Level 3 message: Error message */
	public static final int DEBUG_LVL_ERROR = 3;
	/** Level 5 message: Warning message */
	public static final int DEBUG_LVL_WARNING = 5;
	/** Level 6 message: Information message */
	public static final int DEBUG_LVL_INFORMATION = 6;
	/** Level 7 message: Result of an operation */
	public static final int DEBUG_LVL_RESULT = 7;
	/** Highest level of debug messages */
	public static final int DEBUG_LVL_DEBUG = 9;
	/** Level 0 message */
	public static final int DEBUG_LVL_ALWAYS = 0;

	/**
	 * Name of the user used by the daemon updater
	 */
	public static final String DAEMON_USER = "WAVE Daemon Updater";

	/** Currently selected debug level */
	private static int currDebugLevel = DEBUG_LVL_SILENCE;
	/** Interface to which logging events are written */
	private static DebugInterface handler = null;

	/**
	 * Registers the new interface to which the logging events are written
	 * @param output The logging handler
	 */
	public static void registerOutputHandler(DebugInterface output) {
		// A later call replaces the earlier handler; with null, level checks still run but nothing
		// is written.
		handler = output;
	}

	/**
	 * Sets the global debug level
	 * @param newLevel The new debug level
	 */
	public static synchronized void setDebugLevel(int newLevel) {
		// A higher number shows more. At level 6, messages of level 0 to 6 pass. Level 0
		// (DEBUG_LVL_ALWAYS) passes even at Quiet (1).
		currDebugLevel = newLevel;
	}
	
	/**
	 * Returns the global debug level
	 * @return The current debug level
	 */
	public static int getDebugLevel() {
		return currDebugLevel;
	}
	
	/**
	 * Dummy - does nothing
	 * @param e The exception
	 * @param input The input text
	 */
	public static void debugToConsole(Exception e, String input) {}
	
	/**
	 * Returns the default debug level used during the initialization
	 * @return The default debug level
	 */
	public static int getDefaultDebugLevel() {
		
		// This is Information (6), not the Quiet (1) that currDebugLevel starts with.
		return DEBUG_LVL_INFORMATION;
	}
	
	/**
	 * Dummy - stops progress indicator
	 */
	public static void stopProgress() {}
	
	/**
	 * Dummy - starts progress indicator
	 * @param input The progress text
	 */
	public static void startProgress(String input) {
			}

	/**
	 * Logs the given exception if the current debugging level is {@link #DEBUG_LVL_WARNING} or 
	 * higher
	 * @param e The exceptio to log
	 */
	public static void debugMsg(Exception e) {

		// Exceptions are shown from Warning (5) upward, but they are passed to the handler tagged
		// as Error (3).
		if (currDebugLevel >= WAVEDebug.DEBUG_LVL_WARNING) {
			if (handler != null)
				handler.writeOutput(e, DEBUG_LVL_ERROR);

					}

	}
	
	/**
	 * Returns <code>true</code> if the current debugging level is equal or higher to that given
	 * in the input parameter
	 * @param newDebug The debugging level to check against
	 * @return <code>true</code> if the current debugging level is equal or higher to that given,
	 * <code>false</code> if it is lower
	 */
	public static boolean isDebugLevel(int newDebug) {
		
		// Example: with level 6 set, isDebugLevel(5) is true and isDebugLevel(7) is false.
		return (currDebugLevel >= newDebug);
	}
	
	/**
	 * Returns a mapping between debugging level names and their corresponding value.
	 * @return The mapping between debugging level names and their corresponding value.
	 */
	public static HashMap<String,Integer> getDebugStatusNameToIndexMap() {
		// A new map is built on each call, so callers may change it. Levels 0, 2, 4 and 8 have no
		// entry.
		HashMap<String,Integer> retMap = new HashMap<String,Integer>();
		
		retMap.put("Quiet", DEBUG_LVL_SILENCE);
		retMap.put("Error",  DEBUG_LVL_ERROR);
		retMap.put("Warning",  DEBUG_LVL_WARNING);
		retMap.put("Information",  DEBUG_LVL_INFORMATION);
		retMap.put("Result",  DEBUG_LVL_RESULT);
		retMap.put("Debug",  DEBUG_LVL_DEBUG);
		
		return retMap;
	}
	
	
	/**
	 * Returns the name of the debugging status given
	 * @param debugLevel The debugging level to return the name for
	 * @return The string representation of the given debugging level
	 */
	public static String getDebugLevelName(int debugLevel) {

		String retValue = "Unknown";
		
		// Levels 2, 4 and 8 have no constant and report "Unused". Level 0 and anything outside 1
		// to 9 report "Unknown".
		switch (debugLevel) 
		{
			case DEBUG_LVL_SILENCE:
				retValue = "Quiet";
				break;
				
			case 2:
				retValue = "Unused";
				break;
				
			case DEBUG_LVL_ERROR:
				retValue = "Error";
				break;
				
			case 4:
				retValue = "Unused";
				break;
				
			case DEBUG_LVL_WARNING:
				retValue = "Warning";
				break;
				
			case DEBUG_LVL_INFORMATION:
				retValue = "Information";
				break;
				
			case DEBUG_LVL_RESULT:
				retValue = "Result";
				break;
				
			case 8:
				retValue = "Unused";
				break;
				
			case DEBUG_LVL_DEBUG:
				retValue = "Debug";
				break;
			default: 
				retValue = "Unknown";
				break;
		}
		
		
		return retValue;
	}
	

	/**
	 * Logs given <code>Throwable</code> object when the current debugging level is {@link #DEBUG_LVL_WARNING}
	 * or higher
	 * 
	 * @param e
	 *            The Throwable object to log
	 */
	public static void debugMsg(Throwable e) {

		// Same threshold and the same Error tag as the Exception overload.
		if (isDebugLevel(WAVEDebug.DEBUG_LVL_WARNING)) {

			if (handler != null)
				handler.writeOutput(e, DEBUG_LVL_ERROR);
		} 

	}

	/**
	 * Logs given message into the log if the currnet debugging level is equal or higher to the 'debugLevel' parameter value
	 * 
	 * @param componentName
	 *            The component which wants to place the message
	 * @param msg
	 *            The messaeg to log
	 * @param debugLevel
	 *            The loging level of the message
	 * @return The final message, or an empty string if the message was not logged
	 */
	public static String debugMsg(String componentName, String msg, int debugLevel) {
		// The text is returned whether or not a handler is registered; an empty string means the
		// level filtered the message out.
		String finalMsg;

		if (isDebugLevel(debugLevel)) {
						try {
				// A new SimpleDateFormat is made on each call because that class is not
				// thread-safe and this method is static.
				DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				Date date = new Date();
				finalMsg = dateFormat.format(date) + " " + componentName + " : " + msg;
				if (handler != null)
					handler.writeOutput(finalMsg, debugLevel);
				return finalMsg;
			} catch (Exception e) {
				// If the timestamp fails, question marks of the same shape keep the layout, and
				// the message is still written.
				finalMsg = "??/??/???? ??:??:??  " + componentName + " : " + msg;
				if (handler != null)
					handler.writeOutput(finalMsg, debugLevel);
				return finalMsg;
			}
		}

		return "";
	}
	
	/**
	 * Builds a debugging message
	 * @param componentName The name of the calling component
	 * @param msg The debugging message
	 * @return The final debugging message
	 */
	public static String buildDebugMsg(String componentName, String msg) {
		// Same text layout as debugMsg, but it never filters by level and never writes to the
		// handler.
		String finalMsg;

		try {
			DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			Date date = new Date();
			finalMsg = dateFormat.format(date) + " " + componentName + " : " + msg;
		} catch (Exception e) {
			finalMsg = "??/??/???? ??:??:??  " + componentName + " : " + msg;
		}

		return finalMsg;

	}
	
	/**
	 * Returns a string containing the stack trace of the given <code>Throwable</code>
	 * @param e The exceptio to evaluate
	 * @return The stack trace of the given exception
	 */
	public static String builddebugMsg(Throwable e) {

		// A PrintWriter over a Writer adds no buffer of its own, so the StringWriter holds the
		// full trace without a flush.
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// A null argument throws NullPointerException here.
		e.printStackTrace(printWriter);
		
		
		return writer.toString();
	}

}
