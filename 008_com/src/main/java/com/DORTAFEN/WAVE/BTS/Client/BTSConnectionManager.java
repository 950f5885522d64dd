package com.DORTAFEN.WAVE.BTS.Client;

import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessage;
import com.DORTAFEN.WAVE.BTS.Objects.HandshakeResult;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

/**
 * Client side of a BTS connection. BTSHeartBeatThread relies on isConnected, getNewClientID and
 * submitWorkunit.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public interface BTSConnectionManager {

  public void disconnect();
  public void connect(Integer queueSize);
  public void addOutputListener(Class<? extends BTSMessage> messageType, BTSOutputListener listener);
  public void removeOutputListener(Class<? extends BTSMessage> messageType, BTSOutputListener listener);

	/**
	 * The heartbeat thread asks for a new ID for every heartbeat workunit it builds.
	 */
	public String getNewClientID();

  /**
   * Asynchronous workunit submission
   * @param workunit
   * @param userObject user-defined object associated with this workunit submission
   * @return Unified Return Object object
   */
  public UnifiedExternalReturnObject<VerificationResponse> submitWorkunit(BTSWorkunit workunit, String userObject);

  /**
   * Synchronous workunit submission
   * @param workunit
   * @return Unified Return Object object
   */
  public UnifiedExternalReturnObject<Object> submitAndWait(BTSWorkunitSRF workunit);

  /**
   * The heartbeat thread keeps looping while this returns true. It must turn false after
   * disconnect, or that thread never ends.
   */
  public boolean isConnected();

  /**
   * Logs the user in over the connection (handshake), with the security question and answer
   * when the login needs them.
   */
  public HandshakeResult initConnection(boolean isForceLogin, String inUser, String inPassword, String question,
      String answer);

}
