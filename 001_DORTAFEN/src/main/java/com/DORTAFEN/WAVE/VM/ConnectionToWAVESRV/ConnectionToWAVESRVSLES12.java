package com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class is a subset of the ConnectionToWAVESRV that is being used for SLES12 distributions
 * This version overwrites the service status, stop and start methods to use systemd
 */
@Copyright(value = "Licensed Materials - Property of Acme Software Inc. 5648-AE1 (c) Copyright Acme Software Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Inc.")
public class ConnectionToWAVESRVSLES12 extends ConnectionToWAVESRVSLES11 {

  /**
   * The factory builds this class for id 9. It keeps the "mysql" service name and the my.cnf base
   * file from SLES and switches only the service methods to systemd.
   */
  public ConnectionToWAVESRVSLES12(String requestor, String auditToken, int sourceDistributionId) {
    super(requestor, auditToken, sourceDistributionId);
  }

  /**
   * This call returns the status of the linux service that is passed over.
   * This is the SLES12 version. it will use systemd for the service activation
   * <br/>
   * WAVESRV call
   * @param service the service that status should be checked
   *
   * @return status of requested service
   */
  @Override
  public UnifiedExternalReturnObject<Boolean> getLinuxServiceStatus(String service) {
    // Status, stop and start all use the systemd helpers instead of the sysvinit ones inherited
    // from SLES.
    return getLinuxServiceStatusUsingSystemd(service);
  }


  /**
   * This call stops the linux service that is passed over
   * This is SLES12 version. it will use systemd for the service activation
   * <br/>
   * WAVESRV call
   * @param service the service that should be stopped
   *
   * @return Boolean response from the service request
   */
  @Override
  public UnifiedExternalReturnObject<Boolean> stopLinuxService(String service) {
    return stopLinuxServiceUsingSystemd(service);
  }

  /**
   * This call starts the linux service that is passed over
   * This is the SLES12 version. it will use systemd for the service activation
   * <br/>
   * WAVESRV call
   * @param service the service that should be started
   *
   * @return Boolean response from the service request
   */
  @Override
  public UnifiedExternalReturnObject<Boolean> startLinuxService(String service) {
    return startLinuxServiceUsingSystemd(service);
  }




}
