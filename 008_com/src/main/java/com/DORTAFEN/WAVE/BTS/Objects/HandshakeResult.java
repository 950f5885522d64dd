/*
 * Holds the outcome of a login handshake as a serializable bean: an integer result code, a
 * confirmation string, the user's descriptor and an extra data string, each read and written
 * through a plain getter and setter pair.
 */
package com.DORTAFEN.WAVE.BTS.Objects;

import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.Serializable;

@Copyright("Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso Corp.")
public class HandshakeResult implements Serializable
               {
                  private static final long serialVersionUID = 1L;
                  /**
                   * Login result code, exposed through getLoginResult and setLoginResult rather
                   * than under its own name, so the field and accessor names differ.
                   */
                  protected int authRes;
                  protected String confirmation;
                  /**
                   * Default Java serialization writes every non-transient field, so an instance
                   * with a non-null descriptor serializes only if the descriptor's class is itself
                   * serializable.
                   */
                  protected WaveUserDescriptor userDesc;
                  protected String extData;

                  public int getLoginResult() {
                    return authRes;
                  }

                  public void setLoginResult(int authRes) {
                    this.authRes = authRes;
                  }

                  public String getConfirmation() {
                    return confirmation;
                  }

                  public void setConfirmation(String confirmation) {
                    this.confirmation = confirmation;
                  }

                  public WaveUserDescriptor getUserDesc() {
                    return userDesc;
                  }

                  public void setUserDesc(WaveUserDescriptor userDesc) {
                    this.userDesc = userDesc;
                  }

                  public String getExtData() {
                    return extData;
                  }

                  public void setExtData(String extData) {
                    this.extData = extData;
                  }
                }
