package com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class is a subset of the ConnectionToWAVESRV that is being used for RHEL 7 distributions
 * It overwrites the service methods to use systemd and returns the
 * service name mariadb instead of mysqld
 */
@Copyright(value = "Licensed Materials - Property of Acme Software Inc. 5648-AE1 (c) Copyright Acme Software Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Inc.")
public class ConnectionToWAVESRVRHEL7 extends ConnectionToWAVESRVRHEL6 {

  /**
   * The factory builds this class for id 10. It extends RHEL6 but overrides all three service
   * methods and both name methods, so only the base class behaviour remains shared.
   */
  public ConnectionToWAVESRVRHEL7(String requestor, String auditToken, int sourceDistributionId) {
    super(requestor, auditToken, sourceDistributionId);
  }

  /**
   * This call returns the status of the linux service that is passed over.
   * This is RHEL 7 version. it will use systemd for the service activation
   * <br/>
   * WAVESRV call
   * @param service the service that status should be checked
   *
   * @return status of requested service
   */
  @Override
  public UnifiedExternalReturnObject<Boolean> getLinuxServiceStatus(String service) {
    // Status, stop and start all go through the systemd helpers instead of the sysvinit ones
    // inherited from RHEL.
    return getLinuxServiceStatusUsingSystemd(service);
  }


  /**
   * This call stops the linux service that is passed over
   * This is RHEL 7 version. it will use systemd for the service activation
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
   * This is RHEL 7 version. it will use systemd for the service activation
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
  
  @Override
  protected String getLinuxDBServiceName() {
    // This replaces the "mysqld" name inherited through RHEL6.
    return "mariadb";
  }

  @Override
  protected String getMyCnfBaseFile() {
    // This is the same base file as SLES, not the RHEL-specific one inherited through RHEL6.
    return "my.cnf.PostGA2SP5";
  }


}
