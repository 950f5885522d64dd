package com.DORTAFEN.WAVE.UnifiedReturnObject;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;
import java.util.Calendar;

/**
 * This class is used by all java based contributed APIs to return an object that
 * is uniform for the WAVE framework. This class represents the generic return
 * object that all externals connectors should use as return. It should be build
 * as the return of the method and then set the result
 */

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
    + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class UnifiedExternalReturnObject<E> implements Serializable {

  private static final long      serialVersionUID = 1L;
  public static final String     STATUS_OK        = "OK";
  public static final String     STATUS_WARNING   = "WARNING";
  public static final String     STATUS_ERROR     = "ERROR";

  protected String               requestStatus;
  protected E                    returnedData;
  /**
   * Set during construction, so the duration measures from construction to setReturnCode.
   */
  protected long                 requestStartTime = Calendar.getInstance()
                                                      .getTimeInMillis();
  protected long                 requestEndTime;
  protected long                 requestDuration;
  protected int                  RC;
  protected int                  RS;

  protected ExternalResourcesMessage message;
  protected String               methodName;
  protected String               className;

  /**
   * Constructs the Unified External Return Object and get the information for
   * the caller. The call caller stack trace will get the method that initiated
   * the build of this class.
   */
  public UnifiedExternalReturnObject() {
    // Frame 0 is getStackTrace and frame 1 is this constructor, so frame 2 is the caller. Its
    // simple class name and method name become the class and call ID of the message lookup.
    StackTraceElement stackElement = Thread.currentThread().getStackTrace()[2];

    this.className = stackElement.getClassName().substring(
        stackElement.getClassName().lastIndexOf(".") + 1);
    this.methodName = stackElement.getMethodName();

    /*
     * Check if the calling method was the constructor, this means that the call
     * to constructor was nested, this actually means this was called by another
     * UEROs. Revert back when this happens
     */
    if (this.methodName.equals("<init>")) {
      // When the caller is itself a constructor, such as a subclass constructor, move one more
      // frame up. Only one extra level is skipped.
      stackElement = Thread.currentThread().getStackTrace()[3];

      this.className = stackElement.getClassName().substring(
          stackElement.getClassName().lastIndexOf(".") + 1);
      this.methodName = stackElement.getMethodName();
    }

  }

  /**
   * This method will look up the message for the return code and set the
   * status as OK, Warning or Error based on the last character of the message
   * ID:
   * <ul>
   * <li>I -> OK
   * <li>W -> Warning
   * <li>E or anything else -> Error
   * </ul>
   * This is also responsible for calculating the final time of the returned
   * object.
   * 
   * @param rc
   *          return Code of the method
   * @param rs
   *          reason code of the method
   */
  public void setReturnCode(int rc, int rs) {
    this.requestEndTime = Calendar.getInstance().getTimeInMillis();
    // Elapsed milliseconds between construction and this call.
    long requestDuration = this.requestEndTime - this.requestStartTime;

    this.requestDuration = requestDuration;
    RC = rc;
    RS = rs;

    // getMessage never returns null because it falls back to the not-found message. The message ID
    // must still be non-empty for the next step.
    this.message = ExternalResourcesMessageManager.getInstance().getMessage(
        this.className, this.methodName, rc, rs);
    /*
     * Set the return code based on looking into the type of the message
     */
    String messageID = this.message.getMessageID();
    // Only the last character matters. For example, "WAVINT000000I" gives OK.
    char endType = messageID.charAt(messageID.length() - 1);

    switch (endType) {
      case 'E':
        this.requestStatus = STATUS_ERROR;
        break;
      case 'I':
        this.requestStatus = STATUS_OK;
        break;
      case 'W':
        this.requestStatus = STATUS_WARNING;
        break;
      default:
        this.requestStatus = STATUS_ERROR;
        break;
    }
  }

  /**
   * Set the returned object with a value. This should be called once the return
   * code have been set.
   * 
   * @param externalReturnData
   *          The returned data from the method, this is generic to avoid any
   *          constraints and will be returned as a generic object
   */
  public void setReturnData(E externalReturnData) {
    this.returnedData = externalReturnData;
  }

  public E getReturnData() {
    return this.returnedData;
  }

  /**
   * Returns a message the contains the RC, the RS and the returned value. A
   * warning or an error message can be set associated with the return code, reason
   * code used to evaluate the return code. This is the useful message of the
   * method
   * 
   * @return returns a message the RC and the returned data, this is used for
   *         display.
   */
  public String getResultSummaryAsString() {
    // Return data that was never set is shown as null.
    return "RC: " + this.getRC() + ", RS: " + this.getRS() + ", Output: "
        + String.valueOf(this.getReturnData());
  }

  /**
   * 
   * @return if the operation finished successfully this will return true,
   *         otherwise false.
   */
  public boolean isEndedOK() {
    return checkStatus(STATUS_OK);
  }

  /**
   * 
   * @return if the operation finished with a warning this will return true,
   *         otherwise false.
   */
  public boolean isEndedWarning() {
    return checkStatus(STATUS_WARNING);
  }

  /**
   * 
   * @return if the operation finished with an error this will return true,
   *         otherwise false.
   */
  public boolean isEndedError() {
    return checkStatus(STATUS_ERROR);
  }

  /**
   * Return the RC this class was build with
   * 
   * @return The RC of the method
   */
  public int getRC() {
    return RC;
  }

  /**
   * Return the RS this class was build with
   * 
   * @return the RS of the method
   */
  public int getRS() {
    return RS;
  }

  public ExternalResourcesMessage getMessage() {
    return message;
  }

  private boolean checkStatus(final String endStatus) {
    // The status is null until a return code is set, so all three isEnded checks return false
    // before that.
    if (this.requestStatus != null && this.requestStatus.equals(endStatus)) {
      return true;
    }
    return false;
  }

  /**
   * Sets the return code without looking up a message, used mostly by other
   * APIs. The status is derived from the return code:
   * <ul>
   * <li>RC = 0 -> OK
   * <li>RC = 1 to 3 -> Warning
   * <li>Otherwise -> Error
   * </ul>
   * 
   * @param submitWURC
   *          The submit WU return code to be processed
   * @param submitGeneralZero
   *          The submit WU reason code to be processed
   */
  public void setReturnCodeNoMessage(int submitWURC, int submitGeneralZero) {
    this.RC = submitWURC;
    this.RS = submitGeneralZero;

    // RC 0 gives OK, RC 1 to 3 gives WARNING, and RC 4 or above or any negative RC gives ERROR.
    // Timing and message are left untouched, so the message stays null if setReturnCode never ran.
    if (this.RC == 0) {
      this.requestStatus = STATUS_OK;
    } else if (this.RC > 0 && this.RC < 4) {
      this.requestStatus = STATUS_WARNING;
    } else {
      this.requestStatus = STATUS_ERROR;
    }
  }
}
