package com.DORTAFEN.WAVE.UnifiedReturnObject;

import com.DORTAFEN.WAVE.Interface.SRF.SRFExternalMessagesSQL;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Manages all known {@link ExternalResourcesMessage}
 *
 */
@Copyright(value = "Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public final class ExternalResourcesMessageManager {
	/**
	 * Message ID in case an instance of a un-found message is returned and the call was completed in error
	 */
	public static final String STR_MESSAGE_ID_WHEN_NOT_FOUND_IN_DB_ERR = "WAVINT000000E";
	/**
	 * Message ID in case an instance of a un-found message is returned and the call was completed OK
	 */
	public static final String STR_MESSAGE_ID_WHEN_NOT_FOUND_IN_DB_OK = "WAVINT000000I";
	
	/**
	 * Error message for messages loading errors.
	 */
	private static final String STR_ERROR_LOADING_MESSAGES_FROM_DB = "Error loading external resource message from DB";
	/**
	 * Short message instance in case no message could be found.
	 */
	private static final String STR_SHORT_WHEN_NOT_FOUND_IN_DB = "No Message could be found in database";
	/**
	 * Long message instance in case no message could be found.
	 */
	private static final String STR_LONG_WHEN_NOT_FOUND_IN_DB = "No Message could be found for class @p@, call ID @p@, RC @p@, RS @p@";
	/**
	 * Loaded or cached messages in the Java layer
	 */
	private HashMap<String, ExternalResourcesMessage> loadedMessages = new HashMap<String, ExternalResourcesMessage>();
	/**
	 * The singleton instance
	 */
	private static ExternalResourcesMessageManager me = null;

	/**
	 * SQL Handler class
	 */
	private SRFExternalMessagesSQL msgSQl = null;
	/**
	 * Should un-found messages be marked as errors ( For filtering and counts )
	 */
	private static boolean shouldMarkNotFoundAsError = true;
	private static Boolean shouldLoadMessage = true;

	/**
	 * Creates the basic manager object
	 */
	private ExternalResourcesMessageManager() {
	}
	
	/**
	 * Sets the SQL Handler for message loading
	 * @param handler
	 */
	public void setMsgSQL(SRFExternalMessagesSQL handler) {
		msgSQl = handler;
	}

	/**
	 * Retrieves the SQL Handler
	 * @return
	 */
	public SRFExternalMessagesSQL getMsgSQl() {
		return msgSQl;
	}

	/**
	 * Sets if un-found messages should be marked as errors
	 * @param MarkNotFoundAsError
	 */
	public static void setShouldMarkNotFoundAsError(boolean MarkNotFoundAsError) {
		shouldMarkNotFoundAsError = MarkNotFoundAsError;
	}

	/**
	 * This is the singleton getter.
	 * 
	 * @return ExternalResourcesMessageManager
	 */
	public static ExternalResourcesMessageManager getInstance() {
		if (me == null) {
			me = new ExternalResourcesMessageManager();
		}
		return me;
	}

	/**
	 * Loads the list of ALL messages from the database.
	 */
	public void buildMessageCache() {
		// setMsgSQL must have been called first, or this throws NullPointerException. Loaded
		// entries are added or replaced; cached entries absent from the result stay in the cache.
		List<HashMap<String, String>> getAllMsgsRet = getMsgSQl().loadAllExternalResourceMessages();
		if (getAllMsgsRet != null) {
			Iterator<HashMap<String, String>> msgI = getAllMsgsRet.iterator();
			while (msgI.hasNext()) {
				HashMap<String, String> tmpMsgMap = msgI.next();
				ExternalResourcesMessage tmpMsg = new ExternalResourcesMessage(tmpMsgMap);
				// The key format is class-callID-RC-RS, e.g. "C-CALL1-4-8", and a null RC or RS
				// appears as "null". getMessage and insertMessage must build keys the same way.
				String key = tmpMsg.getClassName() + "-" + tmpMsg.getCallID() + "-" + tmpMsg.getRC() + "-" + tmpMsg.getRS();
				synchronized (loadedMessages) {
					loadedMessages.put(key, tmpMsg);
				}
			}
		}
	}

	/**
	 * Get the Message from cache using unique key: className + CallID + RC + RS
	 * 
	 * @param className
	 * @param callID
	 * @param rc
	 * @param rs
	 * @return
	 */
	public ExternalResourcesMessage getMessage(String className, String callID, int rc, int rs) {
		// Lookup order is exact call ID, then the class-wide "*GENERAL*" entry, then the database,
		// then a generated fallback. This method never returns null.
		String key = className + "-" + callID + "-" + rc + "-" + rs;
		ExternalResourcesMessage retMsg;
		synchronized (loadedMessages) {
			retMsg = loadedMessages.get(key);
		}
		if (retMsg != null) {
			return retMsg;
		} else {
			String genKey = className + "-*GENERAL*-" + rc + "-" + rs;
			synchronized (loadedMessages) {
				retMsg = loadedMessages.get(genKey);
			}
			if (retMsg != null) {
				return retMsg;
			} else {
				// Only messages loaded from the database are cached. The fallback is not cached,
				// so an unknown key queries the database on every call.
				retMsg = loadMessage(rc, rs, callID, className);
				if (retMsg != null) {
					return retMsg;
				} else {
					retMsg = getMessageNoFound(rc, rs, callID, className);
					return retMsg;
				}
			}
		}
	}

	/**
	 * Loads from the db a newly found message.
	 * 
	 * @param rc
	 * @param rs
	 * @param callID
	 * @param className
	 * @return
	 */
	public ExternalResourcesMessage loadMessage(int rc, int rs, String callID, String className) {
		HashMap<String, Object> message = getMsgSQl().loadExternalMessageByReturnCode(rc, rs, callID, className);
		// A null result is treated as a load error and logged. An empty map is a plain miss and is
		// not logged.
		if (message == null) {
			WAVEDebug.debugMsg(this.getClass().getName(), STR_ERROR_LOADING_MESSAGES_FROM_DB, WAVEDebug.DEBUG_LVL_ERROR);
			return null;
		} else {
			if (message.size() == 0) {
				return null;
			}
			HashMap<String, String> parameters = new HashMap<String, String>();
			// RC and RS are stored as decimal text so getRC and getRS parse them back, and the
			// cache key matches the one getMessage builds.
			parameters.put(ExternalResourcesMessage.KEY_MESSAGE_RC, String.valueOf(rc));
			parameters.put(ExternalResourcesMessage.KEY_MESSAGE_RS, String.valueOf(rs));
			parameters.put(ExternalResourcesMessage.KEY_MESSAGE_CALL_ID, callID);
			parameters.put(ExternalResourcesMessage.KEY_MESSAGE_CLASS_NAME, className);
			parameters.put(ExternalResourcesMessage.KEY_SHORT_MESSAGE, (String) message.get("SHORT_MESSAGE"));
			parameters.put(ExternalResourcesMessage.KEY_LONG_MESSAGE, (String) message.get("LONG_MESSAGE"));
			parameters.put(ExternalResourcesMessage.KEY_MESSAGE_ID, (String) message.get("MESSAGE_ID"));
			ExternalResourcesMessage newMessage = new ExternalResourcesMessage(parameters);
			insertMessage(newMessage);
			return newMessage;
		}
	}

	/**
	 * Creates a message instance for logging status ( data is org. call's class, call ID, rc and rs )
	 * @param rc
	 * @param rs
	 * @param callID
	 * @param className
	 * @return
	 */
	public ExternalResourcesMessage getMessageNoFound(int rc, int rs, String callID, String className) {

		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put(ExternalResourcesMessage.KEY_MESSAGE_RC, String.valueOf(rc));
		parameters.put(ExternalResourcesMessage.KEY_MESSAGE_RS, String.valueOf(rs));
		parameters.put(ExternalResourcesMessage.KEY_MESSAGE_CALL_ID, callID);
		parameters.put(ExternalResourcesMessage.KEY_MESSAGE_CLASS_NAME, className);
		parameters.put(ExternalResourcesMessage.KEY_SHORT_MESSAGE, STR_SHORT_WHEN_NOT_FOUND_IN_DB);
		parameters.put(ExternalResourcesMessage.KEY_LONG_MESSAGE, STR_LONG_WHEN_NOT_FOUND_IN_DB);
		// With marking on, only RC 0 together with RS 0 gets the OK ID, and any nonzero value gets
		// the error ID. With marking off, every fallback gets the OK ID.
		if (shouldMarkNotFoundAsError) {
			if (rc == 0 && rs == 0) {
				parameters.put(ExternalResourcesMessage.KEY_MESSAGE_ID, STR_MESSAGE_ID_WHEN_NOT_FOUND_IN_DB_OK);
			} else {
				parameters.put(ExternalResourcesMessage.KEY_MESSAGE_ID, STR_MESSAGE_ID_WHEN_NOT_FOUND_IN_DB_ERR);
			}
		} else {
			parameters.put(ExternalResourcesMessage.KEY_MESSAGE_ID, STR_MESSAGE_ID_WHEN_NOT_FOUND_IN_DB_OK);
		}
		ExternalResourcesMessage notFound = new ExternalResourcesMessage(parameters);
		// Every fallback is printed to standard error, e.g. "No Message could be found for class
		// C, call ID X, RC 4, RS 8".
		System.err.println(notFound.formatLongMessage(className, callID, "" + rc, "" + rs));
		return notFound;
	}

	/**
	 * Inserts a message instance into the cache, replacing any existing one with the same key
	 * @param message
	 */
	public void insertMessage(ExternalResourcesMessage message) {
		// A later insert with the same key replaces the earlier message.
		String key = message.getClassName() + "-" + message.getCallID() + "-" + message.getRC() + "-" + message.getRS();
		synchronized (loadedMessages) {
			loadedMessages.put(key, message);
		}
	}
	
	/**
	 * Should this instance of {@link ExternalResourcesMessageManager} even try to load messages from the DB
	 * @return
	 */
	public static boolean shouldLoadMessage() {
		synchronized (shouldLoadMessage) {
			return shouldLoadMessage;
		}
	}
	/**
	 * Sets if this instance of {@link ExternalResourcesMessageManager} should subsequently try to load existing messages from the DB
	 * @param shouldLoadMessages
	 */
	public static void setShouldLoadMessages(boolean shouldLoadMessages) {
		synchronized (shouldLoadMessage) {
			ExternalResourcesMessageManager.shouldLoadMessage = shouldLoadMessages;
		}
	}
}
