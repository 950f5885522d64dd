package com.DORTAFEN.WAVE.VM.ConnectionToWAVESRV;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This class is a subset of the ConnectionToWAVESRV that is being used for SLES11 distributions
 * It has the same functionality as the common SLES class
 */
@Copyright(value = "Licensed Materials - Property of Acme Software Inc. 5648-AE1 (c) Copyright Acme Software Inc. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software Inc.")
public class ConnectionToWAVESRVSLES11 extends ConnectionToWAVESRVSLES {

  /**
   * This class adds nothing to SLES. The factory switch never builds it; it is reached only as the
   * parent of SLES12.
   */
  public ConnectionToWAVESRVSLES11(String requestor, String auditToken, int sourceDistributionId) {
    super(requestor, auditToken, sourceDistributionId);
  }


}
