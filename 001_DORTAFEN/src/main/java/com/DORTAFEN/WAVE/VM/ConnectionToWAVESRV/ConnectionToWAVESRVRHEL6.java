package com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class is a subset of the ConnectionToWAVESRV that is being used for RHEL 6 distributions
 * It keeps the sysvinit service handling and the mysqld service name of the RHEL classes
 */
@Copyright(value = "Licensed Materials - Property of Acme Software Inc. 5648-AE1 (c) Copyright Acme Software Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Inc.")
public class ConnectionToWAVESRVRHEL6 extends ConnectionToWAVESRVRHEL5 {

  /**
   * The factory builds this class for id 8. It inherits everything from RHEL5: sysvinit, the
   * mysqld service and the RHEL my.cnf base file.
   */
  public ConnectionToWAVESRVRHEL6(String requestor, String auditToken, int sourceDistributionId) {
    super(requestor, auditToken, sourceDistributionId);
  }



}
