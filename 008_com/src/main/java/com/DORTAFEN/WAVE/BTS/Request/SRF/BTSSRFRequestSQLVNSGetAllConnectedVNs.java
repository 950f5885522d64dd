/*
 * Describes a request labelled "Get all VNs connected to all VNSs" on the BTSSRFRequest base. Like
 * the all-VNS request, it defines no parameter keys and no parameter-setting constructor.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLVNSGetAllConnectedVNs extends BTSSRFRequest {

  public BTSSRFRequestSQLVNSGetAllConnectedVNs(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNSGetAllConnectedVNs.class.getName(), aWorkunit);
  }

  public BTSSRFRequestSQLVNSGetAllConnectedVNs(HashMap<String, Object> bb, BTSWorkunit wu, String revID) {
    super(bb, wu, revID);
  }

  @Override
  public String getSimpleName() {
    return "Get all VNs connected to all VNSs";
  }

  /**
   * Left empty here, as in the other requests in this package.
   */
  @Override
  public void setObjectIDtoTypeMap() {}
}
