/*
 * Describes a single-VSWITCH request labelled "get VSWITCH" on the BTSSRFRequest base. It carries
 * one string parameter, set only by the vswitchID constructor.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLVNVSWITCHGet extends BTSSRFRequest {
  /**
   * The key text is "vswitchName" although the argument is called vswitchID, so the receiver must
   * ask for "vswitchName".
   */
  public static final String PARM_VSWITCH_ID = "vswitchName";

  public BTSSRFRequestSQLVNVSWITCHGet(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNVSWITCHGet.class.getName(), aWorkunit);
  }

  public BTSSRFRequestSQLVNVSWITCHGet(HashMap<String, Object> bb, BTSWorkunit wu, String revID) {
    super(bb, wu, revID);
  }

  /**
   * The id is added after base construction and is the only parameter this request sets.
   */
  public BTSSRFRequestSQLVNVSWITCHGet(String vswitchID, BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNVSWITCHGet.class.getName(), aWorkunit);
    putParameter(PARM_VSWITCH_ID, vswitchID);
  }

  @Override
  public String getSimpleName() {
    return "get VSWITCH";
  }

  @Override
  public void setObjectIDtoTypeMap() {}
}
