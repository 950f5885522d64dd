package com.DORTAFEN.WAVE.UnifiedReturnObject;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * This exception class is used to cover the UEROs, not only the actual return
 * but also the values that were passed at the construction of the object should
 * be returned by this object.
 */

@Copyright("Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights "
    + "- Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class WAVEExternalResourceException extends Exception {

  private static final long        serialVersionUID = -987405168228747478L;

  protected UnifiedExternalReturnObject returnedObject;
  protected Throwable              callException;
  protected HashMap<String, Object> parameters;

  /**
   * No text or cause goes to Exception, so getMessage() and getCause() return null. The throwable
   * is kept only in callException.
   */
  public WAVEExternalResourceException(UnifiedExternalReturnObject retObject) {
    this.returnedObject = retObject;
  }

  public UnifiedExternalReturnObject getReturnedObject() {
    return this.returnedObject;
  }

  public void setThrowable(Throwable callException) {
    this.callException = callException;
  }

  public void setCallParameters(HashMap<String, Object> params) {
    this.parameters = params;
  }

  public void addCallParameter(String parameterName, Object parameter) {
    // parameters is null until setCallParameters runs, so calling this earlier throws
    // NullPointerException. Additions go into the caller's own map.
    this.parameters.put(parameterName, parameter);
  }
}
