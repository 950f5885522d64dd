/*
 * Describes a request labelled "get VNS entry" on the BTSSRFRequest base. Its one string
 * parameter, the VNS id, is set only by the two-argument constructor.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLVNSGet extends BTSSRFRequest {
  /**
   * The key text is "agcID", not "vnsID" as used by the all-VN request, so each receiver must look
   * up its own key.
   */
  public static final String PARM_VNS_ID = "agcID";

  public BTSSRFRequestSQLVNSGet(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNSGet.class.getName(), aWorkunit);
  }

  public BTSSRFRequestSQLVNSGet(HashMap<String, Object> bb, BTSWorkunit wu, String revID) {
    super(bb, wu, revID);
  }

  /**
   * The id is stored after base construction and is the only parameter this request adds.
   */
  public BTSSRFRequestSQLVNSGet(String vnsID, BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNSGet.class.getName(), aWorkunit);
    putParameter(PARM_VNS_ID, vnsID);
  }

  @Override
  public String getSimpleName() {
    return "get VNS entry";
  }

  @Override
  public void setObjectIDtoTypeMap() {}
}
