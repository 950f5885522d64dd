package com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class is a generic subset of the ConnectionToWAVESRV that is being used in case there is no special
 * class to handle a specific distribution version
 */
@Copyright(value = "Licensed Materials - Property of Acme Software Inc. 5648-AE1 (c) Copyright Acme Software Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Inc.")
public class ConnectionToWAVESRVGeneric extends ConnectionToWAVESRV {

  /**
   * The distribution id is always 0, whatever id the factory was given.
   */
  public ConnectionToWAVESRVGeneric(String requestor, String auditToken) {
    super(requestor, auditToken, 0);
  }

  /**
   * This call returns the status of the linux service that is passed over.
   * This is the generic call. it will return return code 8 and false
   * <br/>
   * WAVESRV call
   * @param service the service that status should be checked
   *
   * @return status of requested service
   */
  @Override
  public UnifiedExternalReturnObject<Boolean> getLinuxServiceStatus(String service) {
    // WAVESRV is never contacted. Return code 8 with data false makes every status check report
    // failure.
    UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<>();
    rc.setReturnCodeNoMessage(8, 0);
    rc.setReturnData(false);
    return rc;
  }


  /**
   * This call stops the linux service that is passed over
   * This is the generic call. it will return return code 8 and false
   * <br/>
   * WAVESRV call
   * @param service the service that should be stopped
   *
   * @return Boolean response from the service request
   */
  @Override
  public UnifiedExternalReturnObject<Boolean> stopLinuxService(String service) {
    // Like the status call, the stop request does nothing and always reports return code 8 with
    // false.
    UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<>();
    rc.setReturnCodeNoMessage(8, 0);
    rc.setReturnData(false);
    return rc;
  }

  /**
   * This call starts the linux service that is passed over
   * This is the generic call. it will return return code 8 and false
   * <br/>
   * WAVESRV call
   * @param service the service that should be started
   *
   * @return Boolean response from the service request
   */
  @Override
  public UnifiedExternalReturnObject<Boolean> startLinuxService(String service) {
    // Like the status call, the start request does nothing and always reports return code 8 with
    // false.
    UnifiedExternalReturnObject<Boolean> rc = new UnifiedExternalReturnObject<>();
    rc.setReturnCodeNoMessage(8, 0);
    rc.setReturnData(false);
    return rc;
  }
  

  /**
   * There is no database service name. Base class code that uses it must handle null.
   */
  @Override
  protected String getLinuxDBServiceName() {
    return null;
  }

  /**
   * There is no my.cnf base file. Base class code that uses it must handle null.
   */
  @Override
  protected String getMyCnfBaseFile() {
    return null;
  }


  
}
