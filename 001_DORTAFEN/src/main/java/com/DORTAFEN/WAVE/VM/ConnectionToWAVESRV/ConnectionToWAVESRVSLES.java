package com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class is a subset of the ConnectionToWAVESRV that is being used for SLES distributions
 * that use sysvinit and the mysql service
 */
@Copyright(value = "Licensed Materials - Property of Acme Software Inc. 5648-AE1 (c) Copyright Acme Software Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Inc.")
public class ConnectionToWAVESRVSLES extends ConnectionToWAVESRV {

  /**
   * The factory builds this class directly for id 7. It is also the base of SLES11 and SLES12, so
   * changes here reach both.
   */
  public ConnectionToWAVESRVSLES(String requestor, String auditToken, int sourceDistributionId) {
    super(requestor, auditToken, sourceDistributionId);
  }

  /**
   * This call returns the status of the linux service that is passed over.
   * This is SLES version. it will use sysvinit for the service activation
   * <br/>
   * WAVESRV call
   * @param service the service that status should be checked
   *
   * @return status of requested service
   */
  @Override
  public UnifiedExternalReturnObject<Boolean> getLinuxServiceStatus(String service) {
    // Status, stop and start all use the sysvinit helpers of the base class.
    return getLinuxServiceStatusUsingSysvinit(service);
  }


  /**
   * This call stops the linux service that is passed over
   * This is SLES version. it will use sysvinit for the service activation
   * <br/>
   * WAVESRV call
   * @param service the service that should be stopped
   *
   * @return Boolean response from the service request
   */
  @Override
  public UnifiedExternalReturnObject<Boolean> stopLinuxService(String service) {
    return stopLinuxServiceUsingSysvinit(service);
  }

  /**
   * This call starts the linux service that is passed over
   * This is SLES version. it will use sysvinit for the service activation
   * <br/>
   * WAVESRV call
   * @param service the service that should be started
   *
   * @return Boolean response from the service request
   */
  @Override
  public UnifiedExternalReturnObject<Boolean> startLinuxService(String service) {
    return startLinuxServiceUsingSysvinit(service);
  }


  @Override
  protected String getLinuxDBServiceName() {
    // SLES uses the name "mysql", not the "mysqld" of the RHEL classes. SLES11 and SLES12 inherit
    // it.
    return "mysql";
  }

  @Override
  protected String getMyCnfBaseFile() {
    // RHEL7 returns the same base file.
    return "my.cnf.PostGA2SP5";
  }




}
