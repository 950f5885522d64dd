package com.DORTAFEN.WAVE.UnifiedReturnObject;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Message instance of external resources ( messages that define messages that are returned from the system to the
 * user interface for the different calls. )
 *
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")

public class ExternalResourcesMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Key in resource parameter map for message external resource message ID
	 */
	public static final String KEY_MESSAGE_ID = "MESSAGE_ID";
	/**
	 * Key in resource parameter map for return code
	 */
	public static final String KEY_MESSAGE_RC = "MESSAGE_RC";
	/**
	 * Key in resource parameter map for RS
	 */
	public static final String KEY_MESSAGE_RS = "MESSAGE_RS";
	/**
	 * Key in resource parameter map for call ID
	 */
	public static final String KEY_MESSAGE_CALL_ID = "CALL_ID";
	/**
	 * Key in resource parameter map for class name
	 */
	public static final String KEY_MESSAGE_CLASS_NAME = "CLASS_NAME";
	/**
	 * Key in resource parameter map for short message
	 */
	public static final String KEY_SHORT_MESSAGE = "SHORT_MESSAGE";
	/**
	 * Key in resource parameter map for long message
	 */
	public static final String KEY_LONG_MESSAGE = "LONG_MESSAGE";
	/**
	 * Key in resource parameter map for the debug level stack trace.
	 */
	public static final String KEY_DEBUG_LEVEL = "DEBUG_LVL";
	
	/**
	 *  Map of message parameters
	 */
	protected HashMap<String, String> parameters = new HashMap<String, String>();

	/**
	 * Creates a new {@link ExternalResourcesMessage} by its parameter map
	 * @param propertyMap
	 */
	public ExternalResourcesMessage(HashMap<String, String> propertyMap) {
		// Only these seven keys are copied, so DEBUG_LVL in the source map is ignored and must be
		// set with setDebugLevel. Missing keys are stored as null. propertyMap must not be null.
		parameters.put(KEY_MESSAGE_ID, propertyMap.get(KEY_MESSAGE_ID));
		parameters.put(KEY_MESSAGE_CLASS_NAME, propertyMap.get(KEY_MESSAGE_CLASS_NAME));
		parameters.put(KEY_MESSAGE_CALL_ID, propertyMap.get(KEY_MESSAGE_CALL_ID));
		parameters.put(KEY_MESSAGE_RC, propertyMap.get(KEY_MESSAGE_RC));
		parameters.put(KEY_MESSAGE_RS, propertyMap.get(KEY_MESSAGE_RS));
		parameters.put(KEY_SHORT_MESSAGE, propertyMap.get(KEY_SHORT_MESSAGE));
		parameters.put(KEY_LONG_MESSAGE, propertyMap.get(KEY_LONG_MESSAGE));
	}
	/**
	 * Gets the external resource message ID
	 * @return
	 */
	public String getMessageID() {
		return parameters.get(KEY_MESSAGE_ID);
	}
	/**
	 * Gets the debug level stack trace ( if debug level stack trace should be included in this message )
	 * @return
	 */
	public String getDebugLevel(){
		return parameters.get(KEY_DEBUG_LEVEL);
	}
	/**
	 * Gets the short message
	 * @return
	 */
	public String getShortMessage() {
		return parameters.get(KEY_SHORT_MESSAGE);
	}
	/**
	 * Formats and gets the short message
	 * @return
	 */
	public String formatShortMessage(String... params) {
		String message = parameters.get(KEY_SHORT_MESSAGE);
		message = messageFormater(message, params);
		return message;
	}
	/**
	 * Formats and gets the long message
	 * @param params
	 * @return
	 */
	public String formatLongMessage(String... params) {
		String message = parameters.get(KEY_LONG_MESSAGE);
		message = messageFormater(message,params);
		return message;
	}
	/**
	 * Fills all parameters ( parameters must be in order, such that the first find parameter has the value for the first parameter )
	 * @param message
	 * @param params
	 * @return
	 */
	private static String messageFormater(String message, String... params) {

		// Placeholders are filled left to right, one per parameter. Each search restarts at the
		// front, so a parameter value that itself contains "@p@" is filled by the next parameter.
		String paramMark = "@p@";

		int count = 0;
		for (int i = 0; i < params.length; i++) {
			// message must not be null, or this throws NullPointerException whenever any
			// parameters are passed.
			int ind = message.indexOf(paramMark);
			if (ind > -1) {
				// 3 is the length of "@p@". For example, "RC @p@" with "4" becomes "RC 4".
				String after = message.substring(ind + 3);
				String before = message.substring(0, ind);
				String param = params[i];
				message = before + param + after;
				count++;
			}else{
				// More parameters than placeholders: the partly filled message is returned and the
				// extra parameters are dropped.
				WAVEDebug.debugMsg("ExternalResourceMessages.messageFormater","Error formating short message, invalid number of parameters. ( message has "+count+" parameters )",WAVEDebug.DEBUG_LVL_ERROR);
				return message;
			}
		}
		int numParams = count;
		// Fewer parameters than placeholders: the rest stay as "@p@", and the total is counted
		// only for the log, e.g. "filled 2/4".
		if(message.indexOf(paramMark) != -1){
			int currParmIdx = message.indexOf(paramMark,0);
			count++;
			while((currParmIdx = message.indexOf(paramMark,currParmIdx+paramMark.length())) != -1 ){
				count++;
			}
			WAVEDebug.debugMsg("ExternalResourceMessages.messageFormater","Error formating short message, not all parameters where filled. number of parameters. ( filled "+numParams+"/"+count+" parameters )",WAVEDebug.DEBUG_LVL_ERROR);
		}
		return message;

	}
	/**
	 * Gets the long message; for the WAVINT000000 message instances it is formatted with class name, call ID, RC and RS
	 * @return
	 */
	public String getDetailedMessage() {
		String messageID = getMessageID();
		// Only the two fallback IDs use the placeholder template; every other message returns its
		// long text unformatted.
		if ("WAVINT000000E".equals(messageID) || "WAVINT000000I".equals(messageID)) {
			// A null RC or RS is inserted as the text "null".
			return formatLongMessage(getClassName(), getCallID(), getRC()+"", getRS()+"");
		}
		return parameters.get(KEY_LONG_MESSAGE);
	}
	/**
	 * Retrieves RC from parameter map
	 * @return
	 */
	public Integer getRC() {
		if (parameters.get(KEY_MESSAGE_RC) == null) {
			return null;
		} else {
			// parseInt throws NumberFormatException on non-numeric text.
			return Integer.parseInt(parameters.get(KEY_MESSAGE_RC));
		}
	}
	/**
	 * Retrieves RS from parameter map
	 * @return
	 */
	public Integer getRS() {
		if (parameters.get(KEY_MESSAGE_RS) == null) {
			return null;
		} else {
			return Integer.parseInt(parameters.get(KEY_MESSAGE_RS));
		}
	}
	
	/**
	 * Sets debug level stack trace for this external message instance
	 * @param debugLevel
	 */
	public void setDebugLevel(String debugLevel){
		parameters.put(KEY_DEBUG_LEVEL, debugLevel);
	}
	

	/**
	 * Gets the call ID ( The funcCallID of the orignial call that generated this message )
	 * @return
	 */
	public String getCallID() {
		return parameters.get(KEY_MESSAGE_CALL_ID);
	}
	
	/**
	 * Gets the class name ( The class of the orignial call that generated this message )
	 * @return
	 */
	public String getClassName() {
		return parameters.get(KEY_MESSAGE_CLASS_NAME);
	}
}
