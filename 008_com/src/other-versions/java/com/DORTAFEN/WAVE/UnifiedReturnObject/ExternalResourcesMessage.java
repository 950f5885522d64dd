package com.DORTAFEN.WAVE.UnifiedReturnObject;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;
import java.util.HashMap;

/**
 * ExternalResourcesMessage is a class that represents the message that should
 * be returned to the user in the UnifiedExternalReturnObject. This will be used
 * to identify the external resource error for easy problem determination. A
 * message object can be constructed only by loading a HashMap containing at
 * least:
 * <ul>
 * <li>MESSAGE_ID - The message ID of the message structure
 * <li>MESSAGE_RC- The RC that should cause the message to be returned
 * <li>MESSAGE_RS - The RS that should cause the messages to be returned
 * <li>CALL_ID - The method name that caused the message
 * <li>CLASS_NAME - The class that caused the message
 * <li>LONG_MESSAGE - The message that will be raised if this message should be
 * returned
 * <li>SHORT_MESSAGE - The short version of the LONG_MESSAGE that should be
 * returned.
 * </ul>
 * 
 * The usual way in which this should be returned is by setting up the HashMap
 * as follows:
 * <ul>
 * <li>HashMap somehashmap = new HashMap&lt;string,string&gt;;
 * <li>HashMap.put(MESSAGE_ID,"MCOAHBRGAAAAA");
 * <li>HashMap.put(MESSAGE_RC, "4");
 * <li>HashMap.put(MESSAGE_RS, "22");
 * <li>HashMap.put(CALL_ID,"getCreateTimestamp");
 * <li>HashMap.put(CLASS_NAME,"MCO_HBR");
 * <li>HashMap.put(LONG_MESSAGE,"The timestamp of file @p@ could not be
 * retrieved");
 * <li>HashMap.put(SHORT_MESSAGE, "Could not read timestamp");
 * </ul>
 * 
 * More generic short message parameters such as file name, and such should be
 * added when the message is returned as they couldnt be known statically.
 */

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
    + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class ExternalResourcesMessage implements Serializable {

  private static final long                       serialVersionUID = 1L;
  public static final String                      KEY_MESSAGE_ID    = "MESSAGE_ID";
  public static final String                      KEY_MESSAGE_RC    = "MESSAGE_RC";
  public static final String                      KEY_MESSAGE_RS    = "MESSAGE_RS";
  public static final String                      KEY_MESSAGE_CALL_ID         = "CALL_ID";
  public static final String                      KEY_MESSAGE_CLASS_NAME       = "CLASS_NAME";
  public static final String                      KEY_SHORT_MESSAGE = "SHORT_MESSAGE";
  public static final String                      KEY_LONG_MESSAGE  = "LONG_MESSAGE";
  public static final String                      KEY_DEBUG_LEVEL = "DEBUG_LVL";

  /**
   * Holds the seven keys copied by the constructor, plus DEBUG_LVL once setDebugLevel has run. A
   * key missing from the source map is stored here with a null value.
   */
  protected HashMap<String, String>               parameters       = new HashMap<String, String>();

  /**
   * Constructor of the ExternalResourceMessage class. This class should never
   * be constructed directly by the MCO but rather through the
   * ExternalResourceMessagesManager.getInstance().getMessage() method.
   * 
   * @param propertyMap
   *          the properties.
   */
  public ExternalResourcesMessage(HashMap<String, String> propertyMap) {
    // Only these seven keys are copied. Every other entry, including DEBUG_LVL, is dropped, so the
    // debug level must be set afterwards. propertyMap must not be null.
    parameters.put(KEY_MESSAGE_ID, propertyMap.get(KEY_MESSAGE_ID));
    parameters.put(KEY_MESSAGE_CLASS_NAME, propertyMap.get(KEY_MESSAGE_CLASS_NAME));
    parameters.put(KEY_MESSAGE_CALL_ID, propertyMap.get(KEY_MESSAGE_CALL_ID));
    parameters.put(KEY_MESSAGE_RC, propertyMap.get(KEY_MESSAGE_RC));
    parameters.put(KEY_MESSAGE_RS, propertyMap.get(KEY_MESSAGE_RS));
    parameters.put(KEY_SHORT_MESSAGE, propertyMap.get(KEY_SHORT_MESSAGE));
    parameters.put(KEY_LONG_MESSAGE, propertyMap.get(KEY_LONG_MESSAGE));
  }

  /**
   * Returns the message ID of the message, this can be used by the programmer
   * to display proper documentation at the client.
   * 
   * @return The message ID string
   */
  public String getMessageID() {
    return parameters.get(KEY_MESSAGE_ID);
  }

  /**
   * This method is used to retrieve the debug level of the message
   * 
   * @return a String representation of the debug level that should be the case
   *         if the debug level is higher than the one logged that message will
   *         be removed from the UROs
   */
  public String getDebugLevel() {
	  // Null until setDebugLevel is called, because the constructor never copies this key.
	  return parameters.get(KEY_DEBUG_LEVEL);
  }
  /**
   * Returns the short version of the message, this string can be used by an UI
   * to show a quick overview of the error. The pure short message returned is
   * in the format : "bla @p@ ble @p@" and requires to be formated with formatShortMessage
   * 
   * 
   * @return The short message string
   */
  public String getShortMessage() {
    return parameters.get(KEY_SHORT_MESSAGE);
  }
  
  /**
   * The short message needs to be formated by the user. In the HashMap the short message should
   * be filled with parameters such as @p@ which will be replaced with the elements of the
   * list passed to the formatShortMessage() method.
   * 
   * 
   * @param params
   *          The string array params will be substituted in the corresponding location of the
   *          message.
   * @return the formated short message
   */
  public String formatShortMessage(String... params) {
    // Fills each @p@ in order. For example, "File @p@ in @p@" with ("a", "b") gives "File a in b".
    String message = parameters.get(KEY_SHORT_MESSAGE);
    message = messageFormater(message, params);
    return message;
  }

  /**
   * The long message needs to be formated by the user. In the HashMap the long message should
   * be filled with parameters such as @p@ which will be replaced with the elements of the
   * list passed to the formatLongMessage() method.
   * 
   * 
   * @param params
   *          The string array params will be substituted in the corresponding location of the
   *          message.
   * @return the formated long message
   */
  public String formatLongMessage(String... params) {
    String message = parameters.get(KEY_LONG_MESSAGE);
    message = messageFormater(message, params);
    return message;
  }
  
  
  private static String messageFormater(String message,String... params) {
    String paramMark = "@p@";
    

    int count = 0;
    int ind;

    for (int i = 0; i < params.length; i++) {
      ind = message.indexOf(paramMark);
      if (ind > -1) {
        // Adding 3 skips the marker and depends on paramMark being three characters long.
        String p3 = message.substring(ind + 3);
        String p1 = message.substring(0, ind);
        String p2 = params[i];

        message = p1 + p2 + p3;
        count++;

      } else {
        WAVEDebug.debugMsg("ExternalResourceMessages.messageFormater", "Error formating short message, invalid number of parameters. ( message has " + count
            + " parameters )", 3);
        // With more parameters than markers, the rest are ignored. For example, "x @p@" with ("a",
        // "b") returns "x a" and logs 1 parameter at level 3.
        return message;
      }
    }

    // Count the placeholders left unfilled
    int numParams = count;
    // count starts from the number filled, so the log shows filled/total. For example, "@p@ @p@
    // @p@" with one parameter logs 1/3.
    if (message.indexOf(paramMark) != -1) {
      int currParmIdx = message.indexOf(paramMark, 0);
      count++;

      // Searching from after the marker length keeps the same occurrence from being found twice.
      while ((currParmIdx = message.indexOf(paramMark, currParmIdx + paramMark.length())) != -1) {
        count++;

      }

      WAVEDebug.debugMsg("ExternalResourceMessages.messageFormater", "Error formating short message, not all parameters where filled. number of parameters. ( filled " + numParams
          + "/" + count + " parameters )", 3);

    }


    return message;
  }
  
  /**
   * Returns the long version of the message, this string should be used by the programmer when
   * returning the error to the developer to quickly identify the problem.
   * 
   * @return A description of the problem
   */
  public String getDetailedMessage() {
    return parameters.get(KEY_LONG_MESSAGE);
  }
  
  /**
   * Return the RC this message was build to be shown after
   * @return The RC this message should be shown after
   */
  public Integer getRC() {
    // Returns null when the key is absent. Non-numeric text makes parseInt throw
    // NumberFormatException. A null value here shows up as "null" in the manager's cache keys.
    if (parameters.get(KEY_MESSAGE_RC) == null) {
      return null;
    } else {
      return Integer.parseInt(parameters.get(KEY_MESSAGE_RC));
    }
  }

  /**
   * Return the RS this message was build to be shown after
   * @return the RS this message should be shown after
   */
  public Integer getRS() {
    if (parameters.get(KEY_MESSAGE_RS) == null) {
      return null;
    } else {
      return Integer.parseInt(parameters.get(KEY_MESSAGE_RS));
    }
  }
  
  /**
   * Set the debug level of this message
   * @param dbgLvl the debug level Warning/Info/Error
   */
  public void setDebugLevel(String dbgLvl) {
	  // This is the only place DEBUG_LVL is ever stored.
	  parameters.put(KEY_DEBUG_LEVEL, dbgLvl);
  }
  
  /**
   * Returns the calling ID
   * @return the ID that should be provided when getting the class from the Manager
   */
  public String getCallID(){
    return parameters.get(KEY_MESSAGE_CALL_ID);
  }
  
  /**
   * Returns the name of the class that caused the message
   * @return the class name
   */
  public String getClassName() {
    return parameters.get(KEY_MESSAGE_CLASS_NAME);
  }
}
