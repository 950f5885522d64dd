package com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class is a subset of the ConnectionToWAVESRV that is being used for RHEL5 distributions
 * It has the same functionality as the common RHEL class
 */
@Copyright(value = "Licensed Materials - Property of Acme Software Inc. 5648-AE1 (c) Copyright Acme Software Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Inc.")
public class ConnectionToWAVESRVRHEL5 extends ConnectionToWAVESRVRHEL {

  /**
   * The factory builds this class for distribution id 3. It adds nothing to the RHEL class, and
   * RHEL6 and RHEL7 extend it, so changes here reach both.
   */
  public ConnectionToWAVESRVRHEL5(String requestor, String auditToken, int sourceDistributionId) {
    super(requestor, auditToken, sourceDistributionId);
  }





}
