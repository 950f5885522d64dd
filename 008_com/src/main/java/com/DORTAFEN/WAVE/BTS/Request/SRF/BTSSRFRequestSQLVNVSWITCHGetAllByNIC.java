/*
 * Describes a request labelled "get VSWITCH by nic" on the BTSSRFRequest base. Built from strings,
 * it stores a TVPName and a NIC value, using the same two keys as the GLAN-by-NIC request.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLVNVSWITCHGetAllByNIC extends BTSSRFRequest {

  public static final String PARM_TVP_NAME = "TVPname";
  /**
   * The key text is "VNname", matching the GLAN-by-NIC request's NIC key.
   */
  public static final String PARM_VN_NIC = "VNname";

  public BTSSRFRequestSQLVNVSWITCHGetAllByNIC(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNVSWITCHGetAllByNIC.class.getName(), aWorkunit);
  }

  public BTSSRFRequestSQLVNVSWITCHGetAllByNIC(HashMap<String, Object> bb, BTSWorkunit wu, String revID) {
    super(bb, wu, revID);
  }

  /**
   * The NIC value is the first argument and TVPName the second, yet TVPName is stored first. Both
   * are plain strings, so swapped arguments compile and are stored under the wrong keys.
   */
  public BTSSRFRequestSQLVNVSWITCHGetAllByNIC(String VNNname, String TVPName, BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNVSWITCHGetAllByNIC.class.getName(), aWorkunit);
    putParameter(PARM_TVP_NAME, TVPName);
    putParameter(PARM_VN_NIC, VNNname);
  }

  @Override
  public String getSimpleName() {
    return "get VSWITCH by nic";
  }

  @Override
  public void setObjectIDtoTypeMap() {}
}
