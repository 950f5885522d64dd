package com.DORTAFEN.WAVE.UnifiedReturnObject;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 
 * This is a standard return object for use by all external functions. 
 * Objects are initialized with the calling class and method, to allow the 
 *  ExternalResourcesMessageManager to know which messages to load
 * (see setReturnCode for more info on the correct usage).  Then RC/RS are set
 *  to indicate the return.  The manager determines the message, which will
 *  be saved into the object.  Also, based on what type of message was
 *  generated, the status will be set to indicate if the function was
 *  successful.
 *
 * This class can be specialized, for instance with a constructor that
 * pre-populates some fields and calls the default constructor first.
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014."
    + "  All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with IBM Corp.")
public class UnifiedExternalReturnObject<E> implements Serializable{

  private static final long  serialVersionUID      = 1L;
  
  public static final String STATUS_OK             = "OK";
  public static final String STATUS_WARNING        = "WARNING";
  public static final String STATUS_ERROR          = "ERROR";
  
  // Property attributes for return details
  protected String                      requestStatus;
  /**
   * Serialization succeeds only if the stored data object is itself serializable.
   */
  protected E                       returnedData;
  // Start time is taken when the object is created
  protected long                        requestStartTime   = Calendar.getInstance().getTimeInMillis();
  protected long                        requestEndTime;
  protected long                        requestDuration;
  protected int                         RC;
  protected int                         RS;
  protected ExternalResourcesMessage    message;
  protected String                      methodName;
  protected String                      className;
  protected String                      internalErrorMessage;    // temp area to store internal errors like exception trace strings
  
  /*
   * On the constructor, we use the stack trace to determine the calling 
   *  class and method.  This will allow us to know which messages (bundle) and
   *  subsection to use
   */  
  public UnifiedExternalReturnObject () 
  {
    
      // Frame 0 is getStackTrace and frame 1 is this constructor, so frame 2 is whoever called
      // new. When that caller is a subclass constructor ("<init>"), frame 3 is used instead. Only
      // one constructor level is skipped.
      StackTraceElement stackElement = Thread.currentThread().getStackTrace()[2];
      // Keeps only the simple class name, e.g. "a.b.Foo" gives "Foo". A name without a dot is kept
      // whole because lastIndexOf returns -1.
      className = stackElement.getClassName().substring(
          stackElement.getClassName().lastIndexOf(".") + 1);
      methodName = stackElement.getMethodName();
      if (methodName.equals("<init>")) {
          stackElement = Thread.currentThread().getStackTrace()[3];
          className = stackElement.getClassName().substring(
              stackElement.getClassName().lastIndexOf(".") + 1);
          methodName = stackElement.getMethodName();
      }
  
  }

  /**
   * Saves the requested return code and reason code, then attempts to generate
   *  an actual message. The status is derived from the last character of the
   *  message ID (E = error, I = OK, W = warning, anything else = error).
   *  If no messages should be loaded, setReturnCodeNoMessage is used instead.
   * 
   *    Example:
   *     
   *       retData.setReturnCode(6,52);
   *
   * returns  void
   */
  public void setReturnCode (int rc, int rs) {
    if (ExternalResourcesMessageManager.shouldLoadMessage()) {
      // End time and duration are only set on this path. setReturnCodeNoMessage leaves them at 0.
      // Example: created at 1000 ms and called at 1250 ms gives a duration of 250.
      requestEndTime = Calendar.getInstance().getTimeInMillis();
      requestDuration = requestEndTime - requestStartTime;
      RC = rc;
      RS = rs;
      message = ExternalResourcesMessageManager.getInstance().getMessage(className, methodName, rc, rs);
      String messageID = message.getMessageID();
      // The message ID must be non-empty, or charAt throws StringIndexOutOfBoundsException. Its
      // last character alone decides the status.
      char endType = messageID.charAt(messageID.length()-1);
      switch(endType){
      case 'E':
          requestStatus = STATUS_ERROR;
          break;
      case 'I':
          requestStatus = STATUS_OK;
          break;
      case 'W':
          requestStatus = STATUS_WARNING;
          break;
      // Any unrecognised suffix counts as an error, so a status is always set on this path.
      default:
          requestStatus = STATUS_ERROR;
      }
  }else
      setReturnCodeNoMessage(rc, rs);
  }
  
  
  
  /**
   * Stores the passed information to be returned in the result.  While this
   *  could be of any object, it's best to only use an object that knows how to
   *  toString it's self.
   * 
   * @param externalReturnData
   */
  public void setReturnData (E externalReturnData){
    returnedData = externalReturnData;
  }
  
  /**
   * Returns the details stored with setReturnData.  Use is only valid if 
   *  setReturnData has been called.
   * 
   * @return
   */
  public E getReturnData (){
      return returnedData;
  }

  /**
   * This method will generate a single line string of RC/RS and toString
   *  for the returnedData object. This can be used on its own, or can be
   *  added to another string using +.
   *  
   * @return
   */
  public String getResultSummaryAsString () {
    // Return data that was never set is shown as null.
    return "RC: " + getRC() + ", RS: " + getRS() + ", Output: " + String.valueOf(getReturnData());
  }

  // Public access for return details
  public boolean isEndedOK () {return checkStatus(STATUS_OK);}
  public boolean isEndedWarning () {return checkStatus(STATUS_WARNING);}
  public boolean isEndedError () {return checkStatus(STATUS_ERROR);}
  public int getRC () {return RC;} 
  public int getRS () {return RS;} 
  public ExternalResourcesMessage getMessage () {return message;}
  
  
  private boolean checkStatus (String endStatus) {
      // Until a return code is set, requestStatus is null and all three isEnded methods return
      // false.
      if ((requestStatus != null) && (requestStatus.equals(endStatus)))
          return true;
      else {
          return false;
      }
  }

  /**
   * Sets the return codes without a message. Saves the details and uses a
   *  return code of 0 to indicate OK, >0 to <4 for warning, and any other
   *  for error.
   */
  public void setReturnCodeNoMessage (int submitWURC, int submitGeneralZero) {
      RC = submitWURC;
      RS = submitGeneralZero;
      // Example: RC 0 is OK, 1 to 3 are warnings, and 4 or any negative RC is an error.
      if (RC == 0) {
          requestStatus = STATUS_OK;
      } else if ((RC > 0) && (RC < 4)) {
          requestStatus = STATUS_WARNING;
      } else {
          requestStatus = STATUS_ERROR;
      }
  }

  
  /**
   * Sets the internal system error message, for instance an exception stack
   *  trace. This is an object internal message and would normally not be 
   *  written to the output.
   * 
   * @param internalErrorMessage
   */
  public void setInternalErrorMessage (String internalErrorMessage){
      this.internalErrorMessage = internalErrorMessage;
  }
  
  /**
   * Returns the text that was maintained in the object intended for system
   *  internal messages.
   * 
   * @return  String containing the message
   */
  public String getInternalErrorMessage (){
      return internalErrorMessage;
  }
}
