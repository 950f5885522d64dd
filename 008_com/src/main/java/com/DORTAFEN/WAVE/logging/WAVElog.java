package com.DORTAFEN.WAVE.logging;

import com.DORTAFEN.WAVE.Interface.SRF.SRFlogSQL;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.net.SyslogAppender;

/**
 * <p>
 * This class is used to link into the log file from all WAVE functions
 * </p>
 * 
 */
@Copyright("Licensed Materials - Property of Acme Systems 0000-XX0 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public final class WAVElog {

	/** A flag values to log Severe messages */
	public static final String LOG_SEVERITY = "S";
	/** A flag values to log Error messages */
	public static final String LOG_ERROR = "E";
	/** A flag values to log Warnings messages */
	public static final String LOG_WARNING = "W";
	/** A flag values to log Information messages */
	public static final String LOG_INFORMATION = "I";
	/** A flag values to log undefined messages */
	public static final String LOG_UNDEFINE = "U";
	/** String constant representing the DESCending order sorting order */
	public static final String SORT_ORDER_DESC = "DESC";
	/** String constant representing the ASCending order sorting order */
	public static final String SORT_ORDER_ASC = "ASC";

	/** The GREATHER than log sort */
	public static final String LOG_GREATER_THAN = ">";
	/** The GREATHER or EQUAL than log sort */
	public static final String LOG_GREATER_EQUAL_THAN = ">=";
	/** The SMALLER than log sort */
	public static final String LOG_SMALLER_THAN = "<";
	/** The SMALLER or EQUAL than log sort */
	public static final String LOG_SMALLER_EQUAL_THAN = "<=";
	/** The prefix of API message codes */	
	public static final String API_MESSAGE_PREFIX = "WAVAPI";
	/** the default message issuer */
	public static final String ISSUER_WAVE = "WAVE";
	
	/** message indicating that an action was issued successfully */
	public static final String LOG_MSG_PRO007I = "WAVPRO007I";
	/** message indicating that an action was not validly issued */
	public static final String LOG_MSG_PRO507E = "WAVPRO507E";
	
	/**
	 * Only openLog and closeLog use this; the logging methods are static and work without an
	 * instance.
	 */
	private static WAVElog currLog;
	private static boolean shouldSupressAPIMessages = false;
	/**
	 * Created when the class loads; setSyslogParameters only changes its appenders.
	 */
	private static Logger syslogLogger = Logger.getLogger(WAVElog.class);
	private static boolean shouldUseSyslog = false;
	/**
	 * Must be set through setLogSQL before writing or querying, because those methods call
	 * getlogSQL() and use the result directly.
	 */
	private static SRFlogSQL logSQL = null;
	
	
	private WAVElog() {
	}

	/**
	 * Sets the SQL handler for the WAVElog
	 * @param handler The SQL handler to use by WAVELog
	 */
	public static void setLogSQL(SRFlogSQL handler) {
		logSQL = handler;
	}

	/**
	 * Returns the instance used WAVE to handle messge logging
	 * @return The instances used by WAVE to handle message logging
	 */
	public static SRFlogSQL getlogSQL() {
		return logSQL;
	}
	
	/**
	 * Creates a WAVElog object and return it to the caller
	 * @return The newly created WAVElog object
	 */
	public static WAVElog openLog() {
		// Created on the first call and reused until closeLog clears it.
		if (currLog == null) {
			currLog = new WAVElog();
		}
		return currLog;
	}
	
	/**
	 * With shouldUse false the logger ends up with no appenders, and writeMessageToLog skips
	 * syslog altogether.
	 */
	public static void setSyslogParameters(boolean shouldUse, String syslogdFacility, String syslogdHost) {
		// drop any previously configured appenders before reconfiguring
		syslogLogger.removeAllAppenders();
		
		shouldUseSyslog = shouldUse; 
		if (shouldUseSyslog) {
			// %x prints the NDC context that writeMessageToLog pushes around each syslog call.
			SyslogAppender appender = new SyslogAppender(new PatternLayout("%d{dd/MM/yyyy HH:mm:ss} %x %-5p %m%n"), syslogdHost, SyslogAppender.getFacility(syslogdFacility));
			appender.setHeader(false);
			syslogLogger.addAppender(appender);
		}
	}

	/**
	 * Stops using a WAVElog object
	 * @return Always <code>null</code>
	 */
	public static WAVElog closeLog() {

		// The next openLog creates a new instance. Static settings such as the SQL handler, syslog
		// and suppression stay as they are.
		currLog = null;
		return currLog;

	}
	
	/**
	 * Sets the flag that indicates whether API messages should be filtered out
	 * before they are put into the log.
	 * @param shouldSupress whether API messages should be filtered out
	 *                      before they are put into the log.
	 */
	public static void setSuppressAPIMessages(boolean shouldSupress) {
		shouldSupressAPIMessages = shouldSupress;
	}
	
	/**
	 * Indicates whether API messages are filtered out before they are put into the log
	 * @return <code>true</code> if API messages are filtered out before they are put into the log,
	 *         <code>false</code> if they are not.
	 */
	public static boolean isSupressingAPIMessages() {
		return shouldSupressAPIMessages;
	}

	/**
	 * Reset the logging connection; does nothing
	 */
	public static void resetLogConnection() {
			}

	/**
	 * Write a message to the log file
	 * 
	 * @param orig
	 *            The originator of the message
	 * @param user The user issuing the action leading to the message
	 * @param type The type of the message; one of:
	 *             <ul>
	 *             	<li> {@link #LOG_INFORMATION} </li>
	 *				<li> {@link #LOG_ERROR} </li>
	 * 				<li> {@link #LOG_WARNING} </li>
	 * 				<li> {@link #LOG_UNDEFINE} </li>
	 * 				<li> {@link #LOG_SEVERITY} </li>
	 * 			   </ul>  
	 * @param msgCode
	 *            The message code as found in the catalog table
	 * @param parms The parameters to fill in the message
	 * @return The final message issued or <code>null</code> if the message
	 *         could not be issued
	 */
	public static String writeMessageToLog(String orig, String user, String type, String msgCode,
			String[] parms) {

		String originator;
		String msgText = getlogSQL().getMessageForCode(msgCode);

		if (msgText == null) {
			return null;
		}

		// The catalog text marks each parameter slot with "@p@". Example: "Saved @p@ in @p@." with
		// parms {"a","b"} splits into {"Saved ", " in ", "."} and gives "Saved a in b.".
		String[] words = msgText.split("@p@");
		String[] finalMsgLines = new String[words.length];

		StringBuffer finalMsg = new StringBuffer();
		// parms must not be null, and it must not have more entries than words, or indexing past
		// the end throws.
		for (int i = 0; i < parms.length; i++) {

			finalMsgLines[i] = words[i] + parms[i];
			finalMsg.append(finalMsgLines[i]);
		} // for i

		// copy the rest of the text message
		if (words.length > parms.length) {
			// String.split drops trailing empty strings, so catalog text that ends in "@p@" has no
			// trailing piece to add.
			finalMsg.append(words[words.length - 1]);
		}

		// A null originator becomes "WAVE", the same value as ISSUER_WAVE.
		if (orig == null) {
			originator = "WAVE";
		} else {
			originator = orig;
		}

		String origUser;

		if (user == null)
			origUser = "";
		else
			origUser = user;

		// The debug echo happens before the suppression check, so suppressed API messages still
		// show at Debug level.
		WAVEDebug.debugMsg("WAVE Log", finalMsg.toString(), WAVEDebug.DEBUG_LVL_DEBUG);

		// msgCode must not be null. When suppression is on, messages starting with "WAVAPI" return
		// this fixed text and are neither stored nor sent to syslog.
		if (msgCode.startsWith(API_MESSAGE_PREFIX)) {
			if (!msgCode.startsWith(API_MESSAGE_PREFIX) || isSupressingAPIMessages()) {
				return "API Message supressed";
			}
		}

		
		
		// Stored in the data store for every type; syslog gets the message only when it is
		// enabled.
		getlogSQL().writeMessageToLog(originator, origUser, msgCode, type, finalMsg.toString());
		if (shouldUseSyslog) {
			// Pushed only for this call and popped right after, so the layout's %x shows user,
			// originator (through WAVEstr.right with width 8) and code for this message alone.
			NDC.push(origUser + " " + WAVEstr.right(originator, 8, ' ') + " " + msgCode);
			// type must not be null. LOG_UNDEFINE and other values are stored but not sent to
			// syslog.
			if (type.equals(LOG_INFORMATION)) {
				syslogLogger.info(finalMsg);
			} else if (type.equals(LOG_WARNING)) {
				syslogLogger.warn(finalMsg);
			} else if (type.equals(LOG_ERROR)) {
				syslogLogger.error(finalMsg);
			} else if (type.equals(LOG_SEVERITY)) {
				syslogLogger.fatal(finalMsg);
			}
			NDC.pop();
		}
    	return finalMsg.toString();

	}
	
	/**
	 * Write a message to the log file
	 * 
	 * @param orig
	 *            The originator of the message
	 * @param type The type of the message; one of:
	 *             <ul>
	 *             	<li> {@link #LOG_INFORMATION} </li>
	 *				<li> {@link #LOG_ERROR} </li>
	 * 				<li> {@link #LOG_WARNING} </li>
	 * 				<li> {@link #LOG_UNDEFINE} </li>
	 * 				<li> {@link #LOG_SEVERITY} </li>
	 * 			   </ul>  
	 * @param msgCode
	 *            The message code as found in the catalog table
	 * @param parms The parameters to fill in the message
	 * @return The final message issued or <code>null</code> if the message
	 *         could not be issued
	 */
	public static String writeMessageToLog(String orig, String type, String msgCode,
			String[] parms) {

		String originator;
		if (orig == null) {
			originator = "WAVE";
		} else {
			originator = orig;
		}
		
		String user;
		// With no current user, the message is logged with an empty user string.
		if (WAVEvariables.getInstance().getCurrWAVEUser() == null) {
			user = "";
		} else {
			user = WAVEvariables.getInstance().getCurrWAVEUserName();
		}
		
		return writeMessageToLog(originator, user, type, msgCode, parms);
	}


	/**
	 * Return the integer representation of the given message severity 
	 * @param type The severity to evaluate
	 * @return
	 * <ul>
	 *  <li>{@link #LOG_INFORMATION}: 1</li>
	 *  <li>{@link #LOG_WARNING}: 2</li>
	 *  <li>{@link #LOG_ERROR}: 0</li>
	 *  <li>{@link #LOG_SEVERITY}:  0</li>
	 *  <li>Any other value: 0</li>
	 * </ul>
	 */
	public static int getMessageType(String type) {

		int msgType = 0;

		if (type != null) {
			if (type.equals(LOG_INFORMATION))
				msgType = 1;
			else if (type.equals(LOG_WARNING))
				msgType = 2;
			else if (type.equals(LOG_ERROR))
				msgType = 0;
			else if (type.equals(LOG_SEVERITY))
				msgType = 0;

		}
		return msgType;

	}

		
	/**
	 * Get the log entries from the log 
	 * 
	 * @param systemFilter
	 *            The filter for the system name column
	 * @param userFilter
	 *            The filter for the user column
	 * @param typeFilter
	 *            The type of messages to include in the log search
	 * @param fromFilter
	 *            The earliest date to search entries for
	 * @param toFilter
	 *            The latest date to search entries for
	 * @param sortOrder
	 *            The order to sort the results in. One of 
	 *             <ul>
	 *               <li> {@link #SORT_ORDER_ASC} </li>
	 *               <li> {@link #SORT_ORDER_DESC} </li>
	 *             </ul>
	 * @param greaterThan
	 *            The lower bound filter value
	 * @param smallerThan
	 *            The upper bound filter value
	 * @param limitStartRecord
	 *            The first record to return
	 * @param limitRecordCoutner
	 *            The number of records to return
	 * @return A list of log entries, each one a map of column name to value
	 */
	public static List<HashMap<String,String>> getLogEntries(String systemFilter, String userFilter,
			String typeFilter, String fromFilter, String toFilter, String sortOrder, String greaterThan, String smallerThan, String limitStartRecord,String limitRecordCoutner) {

		
		// All filters and limits are passed to the SQL handler unchanged.
		return getlogSQL().getLogEntries(systemFilter, userFilter,
				typeFilter, fromFilter, toFilter, sortOrder,greaterThan,smallerThan,limitStartRecord,limitRecordCoutner);

	}
	
	/**
	 * Get the number of logged messages stored in the underlying data store
	 * @return The number of logged messages stored in the underlying data store
	 */
	public static int getLogSize() {
		return getlogSQL().getLogSize();
	}
	
	/**
	 * Returns the current time given by the underlying data store minus one second
	 * @return The current time on the data store minus one second
	 */
	public static String getServerTimeMinusSecond() {

		return getlogSQL().getServerTimeMinusSecond();
	}

}
