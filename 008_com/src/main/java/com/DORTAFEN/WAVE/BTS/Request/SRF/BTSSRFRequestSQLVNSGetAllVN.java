/*
 * Describes a request on the BTSSRFRequest base that carries one VNS id string, labelled "get VNS
 * entry". It offers a bare constructor, a rebuild-from-batch-map constructor and an id
 * constructor.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLVNSGetAllVN extends BTSSRFRequest {
  /**
   * Key text "vnsID", which differs from the "agcID" key used by the single-VNS request.
   */
  public static final String PARM_VNS_ID = "vnsID";

  public BTSSRFRequestSQLVNSGetAllVN(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNSGetAllVN.class.getName(), aWorkunit);
  }

  public BTSSRFRequestSQLVNSGetAllVN(HashMap<String, Object> bb, BTSWorkunit wu, String revID) {
    super(bb, wu, revID);
  }

  /**
   * Only this constructor stores the id; the bare constructor leaves the request without one.
   */
  public BTSSRFRequestSQLVNSGetAllVN(String vnsID, BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNSGetAllVN.class.getName(), aWorkunit);
    putParameter(PARM_VNS_ID, vnsID);
  }

  @Override
  public String getSimpleName() {
    return "get VNS entry";
  }

  @Override
  public void setObjectIDtoTypeMap() {}

}
