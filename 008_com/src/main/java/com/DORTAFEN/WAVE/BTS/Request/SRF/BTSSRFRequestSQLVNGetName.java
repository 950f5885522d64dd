/*
 * Describes a request labelled "get VN name" on the BTSSRFRequest base. Built from strings, it
 * carries a VN type and a VN id under two keys.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLVNGetName extends BTSSRFRequest {
  /**
   * Key text uses "VNType" and "VNid" with this exact case, and the lookup has to match it.
   */
  public static final String PARM_VN_TYPE = "VNType";
  public static final String PARM_VN_ID = "VNid";

  public BTSSRFRequestSQLVNGetName(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNGetName.class.getName(), aWorkunit);
  }

  public BTSSRFRequestSQLVNGetName(HashMap<String, Object> bb, BTSWorkunit wu, String revID) {
    super(bb, wu, revID);
  }

  /**
   * Type comes before id in both the arguments and the stored order; both are plain strings, so a
   * swap would not be caught.
   */
  public BTSSRFRequestSQLVNGetName(String VNType, String VNid, BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNGetName.class.getName(), aWorkunit);
    putParameter(PARM_VN_TYPE, VNType);
    putParameter(PARM_VN_ID, VNid);
  }

  @Override
  public String getSimpleName() {
    return "get VN name";
  }

  @Override
  public void setObjectIDtoTypeMap() {}
}
