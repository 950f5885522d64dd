package com.DORTAFEN.WAVE.UnifiedReturnObject;

import com.DORTAFEN.WAVE.Interface.SRF.SRFExternalMessagesSQL;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton that caches the external resource messages and loads missing ones
 * from the database.
 */

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
    + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public final class ExternalResourcesMessageManager {
  private static final String                     STR_MESSAGE_ID_WHEN_NOT_FOUND_IN_DB_ERR    = "WAVINT000000E";
  private static final String                     STR_MESSAGE_ID_WHEN_NOT_FOUND_IN_DB_OK = "WAVINT000000I";
  private static final String                     STR_ERROR_LOADING_MESSAGES_FROM_DB      = "Error loading external resource message from DB";
  private static final String                     STR_SHORT_WHEN_NOT_FOUND_IN_DB          = "No Message could be found in database";
  private static final String                     STR_LONG_WHEN_NOT_FOUND_IN_DB           = "No Message could be found for class @p@, call ID @p@, RC @p@, RS @p@";
  
  /**
   * The key is "class-callID-RC-RS", for example "MCO_HBR-getCreateTimestamp-4-22".
   * buildMessageCache, getMessage and insertMessage must all build it the same way.
   */
  private HashMap<String, ExternalResourcesMessage> loadedMessages                   = new HashMap<String, ExternalResourcesMessage>();
  private static ExternalResourcesMessageManager  me                                       = null;
 
  private SRFExternalMessagesSQL                    msgSQl                                   = null;

  /**
   * This flag is static and applies to every lookup. When false, each not-found message gets the I
   * ID and so resolves as OK.
   */
  private static boolean                          shouldMarkNotFoundAsError                = true;

  private ExternalResourcesMessageManager() {
    

  }

  
  public void setMsgSQL(SRFExternalMessagesSQL handler){
    this.msgSQl = handler;
  }
  
  public SRFExternalMessagesSQL getMsgSQl(){
    return this.msgSQl;
  }
  
  public static void setShouldMarkNotFoundAsError(boolean MarkNotFoundAsError) {
    shouldMarkNotFoundAsError = MarkNotFoundAsError;
  }
  
  /**
   * Creates the instance lazily on first call. setMsgSQL must run before buildMessageCache or
   * loadMessage, which call the handler directly.
   */
  public static ExternalResourcesMessageManager getInstance() {
    if (me == null) {
      me = new ExternalResourcesMessageManager();
    }
    return me;
  }

  /**
   * Loads the cache for the loaded external resource messages
   */
  public void buildMessageCache() {

    // A null list leaves the cache unchanged. Entries are added without clearing, and a later row
    // with the same key replaces the earlier one.
    List<HashMap<String, String>> getAllMsgsRet = this.getMsgSQl().loadAllExternalResourceMessages();
    if (getAllMsgsRet != null) {
      Iterator<HashMap<String, String>> msgI = getAllMsgsRet.iterator();

      while (msgI.hasNext()) {
        HashMap<String, String> tmpMsgMap = msgI.next();
        ExternalResourcesMessage tmpMsg = new ExternalResourcesMessage(tmpMsgMap);
        String key = tmpMsg.getClassName() + "-" + tmpMsg.getCallID() + "-" + tmpMsg.getRC() + "-" + tmpMsg.getRS();
        loadedMessages.put(key, tmpMsg);
      }
    }
  }

  
  

  /**
   * Return an Message from the loaded messages cache. If no message should be shown after the given RC RS, RC
   * will try to generalize the message ( remove the Call ID based message ). If no message has been generated
   * it will load the message from DB and return it. If the message was not found in the database
   * a predefined message will be given.
   * 
   * @param className
   *          : The class from which the unified return object was originated
   * @param callID
   *          : the method from which the unified return object was originated
   * @param rc
   *          The return Code the request returned with
   * @param rs
   *          The Reason Code the request returned with
   * @return An Message that holds the actual message the user should be shown, if the RC was Zero this will return
   * message id of Zero however this could be an empty message.
   */
  public ExternalResourcesMessage getMessage(String className, String callID, int rc, int rs) {

    // Lookup order is exact key, then class-wide *GENERAL* entry, then database, then the built-in
    // not-found message. The not-found message is never cached, so each repeat miss queries the
    // database again.
    String key = className + "-" + callID + "-" + rc + "-" + rs;
    ExternalResourcesMessage retMsg = loadedMessages.get(key);
    if (retMsg != null) {
      return retMsg;
    } else {
      /* Message is not found, try a general class message */
      String genKey = className + "-*GENERAL*-" + rc + "-" + rs;
      retMsg = loadedMessages.get(genKey);
      if (retMsg != null) {
        return retMsg;
      } else {
        /* Call ID/class not found try to load from DB */
        retMsg = this.loadMessage(rc, rs, callID, className);
        if (retMsg != null) {
          return retMsg;
        }

        /* Message wasnt found ... get default */
        retMsg = this.getMessageNoFound(rc, rs, callID, className);
        return retMsg;
      }
    }

  }

  /**
   * Loads a message from the database
   * 
   * @param rc
   *          : The rc for which the message should be returned
   * @param rs
   *          : The RS for which the message should be returned
   * @param callID
   *          The callID that caused the RC
   * @param className
   *          The class that caused the RC
   * @return An external resource message that should be added to the UnifiedExternalReturnObject if
   *         such message exists.
   */
  public ExternalResourcesMessage loadMessage(int rc, int rs, String callID, String className) {
    // A null result means the load failed and is logged. An empty map means no row was found. Both
    // return null so getMessage falls back.
    HashMap<String, Object> message = this.getMsgSQl().loadExternalMessageByReturnCode(rc, rs, callID, className);
    if (message == null) {
      WAVEDebug.debugMsg(this.getClass().getName(), STR_ERROR_LOADING_MESSAGES_FROM_DB, 3);
      return null;
    }
    if (message.size() == 0) {
      return null;
    }

    // RC, RS, call ID and class come from the arguments, not the row, so insertMessage stores it
    // under the exact key that getMessage tries first.
    HashMap<String, String> parameters = new HashMap<String, String>();
    parameters.put(ExternalResourcesMessage.KEY_MESSAGE_RC, String.valueOf(rc));
    parameters.put(ExternalResourcesMessage.KEY_MESSAGE_RS, String.valueOf(rs));
    parameters.put(ExternalResourcesMessage.KEY_MESSAGE_CALL_ID, callID);
    parameters.put(ExternalResourcesMessage.KEY_MESSAGE_CLASS_NAME, className);
    parameters.put(ExternalResourcesMessage.KEY_SHORT_MESSAGE, (String) message.get(ExternalResourcesMessage.KEY_SHORT_MESSAGE));
    parameters.put(ExternalResourcesMessage.KEY_LONG_MESSAGE, (String) message.get(ExternalResourcesMessage.KEY_LONG_MESSAGE));
    parameters.put(ExternalResourcesMessage.KEY_MESSAGE_ID, (String) message.get(ExternalResourcesMessage.KEY_MESSAGE_ID));

    ExternalResourcesMessage newMessage = new ExternalResourcesMessage(parameters);
    this.insertMessage(newMessage);
    return newMessage;
  }
  
  
  
  /**
   * Returns a message indicating that no message could be found for a given RC, RS, callID and className
   * @param rc
   * @param rs
   * @param callID
   * @param className
   * @return A "Message not found" message
   */
  public ExternalResourcesMessage getMessageNoFound(int rc, int rs, String callID, String className) {
    HashMap<String, String> parameters = new HashMap<String, String>();
    parameters.put(ExternalResourcesMessage.KEY_MESSAGE_RC, String.valueOf(rc));
    parameters.put(ExternalResourcesMessage.KEY_MESSAGE_RS, String.valueOf(rs));
    parameters.put(ExternalResourcesMessage.KEY_MESSAGE_CALL_ID, callID);
    parameters.put(ExternalResourcesMessage.KEY_MESSAGE_CLASS_NAME, className);
    parameters.put(ExternalResourcesMessage.KEY_SHORT_MESSAGE, STR_SHORT_WHEN_NOT_FOUND_IN_DB);
    parameters.put(ExternalResourcesMessage.KEY_LONG_MESSAGE, STR_LONG_WHEN_NOT_FOUND_IN_DB);
    
    // With the flag on, rc 0 and rs 0 gives the I ID and anything else gives E. With the flag off,
    // the ID is always I.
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
    // The four values fill the four @p@ markers, for example "No Message could be found for class
    // X, call ID y, RC 8, RS 4".
    System.err.println(notFound.formatLongMessage(className, callID, "" + rc, "" + rs));
    return notFound;
  }
  
  /**
   * Insert a new external resource message into the local cache
   * @param message The message that should be added
   */
  public void insertMessage(ExternalResourcesMessage message){
    String key = message.getClassName() + "-" + message.getCallID() + "-" + message.getRC() + "-" + message.getRS();
    loadedMessages.put(key, message);
  }
}
