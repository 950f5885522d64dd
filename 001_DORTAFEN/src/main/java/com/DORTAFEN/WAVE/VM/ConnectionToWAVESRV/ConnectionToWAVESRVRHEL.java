package com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV;

import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class is a subset of the ConnectionToWAVESRV that is being used for RHEL distributions
 * that use sysvinit and the mysqld service
 */
@Copyright(value = "Licensed Materials - Property of Acme Software Inc. 5648-AE1 (c) Copyright Acme Software Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Inc.")
public class ConnectionToWAVESRVRHEL extends ConnectionToWAVESRV {

  /**
   * This class is the base for RHEL5, RHEL6 and RHEL7, so changes here reach all three unless
   * overridden. The distribution id is passed through unchanged.
   */
  public ConnectionToWAVESRVRHEL(String requestor, String auditToken, int sourceDistributionId) {
    super(requestor, auditToken, sourceDistributionId);
  }

  /**
   * This call returns the status of the linux service that is passed over.
   * This is RHEL version. it will use sysvinit for the service activation
   * <br/>
   * WAVESRV call
   * @param service the service that status should be checked
   *
   * @return status of requested service
   */
  @Override
  public UnifiedExternalReturnObject<Boolean> getLinuxServiceStatus(String service) {
    // Status, stop and start must all use the same mechanism. This class uses the sysvinit helpers
    // of the base class for all three.
    return getLinuxServiceStatusUsingSysvinit(service);
  }


  /**
   * This call stops the linux service that is passed over
   * This is RHEL version. it will use sysvinit for the service activation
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
   * This is RHEL version. it will use sysvinit for the service activation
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
    // RHEL7 overrides this name with "mariadb". RHEL5 and RHEL6 inherit "mysqld".
    return "mysqld";
  }

  @Override
  protected String getMyCnfBaseFile() {
    // This base file is specific to the RHEL classes. SLES and RHEL7 use "my.cnf.PostGA2SP5"
    // instead.
    return "my.cnf.rh.PostGA2SP5";
  }




}
