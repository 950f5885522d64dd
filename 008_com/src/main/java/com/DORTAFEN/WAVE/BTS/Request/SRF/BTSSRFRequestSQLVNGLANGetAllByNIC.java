/*
 * Describes a request labelled "get Glan by nic" on the BTSSRFRequest base. When built from
 * strings it carries two parameters, a TVPName and a NIC value, each under its own key.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLVNGLANGetAllByNIC extends BTSSRFRequest {

  public static final String PARM_TVP_NAME = "TVPname";
  /**
   * The key text is "VNname", the same string the owner-and-name request uses for its name
   * parameter.
   */
  public static final String PARM_VN_NIC = "VNname";

  public BTSSRFRequestSQLVNGLANGetAllByNIC(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNGLANGetAllByNIC.class.getName(), aWorkunit);
  }

  public BTSSRFRequestSQLVNGLANGetAllByNIC(HashMap<String, Object> bb, BTSWorkunit wu, String revID) {
    super(bb, wu, revID);
  }

  /**
   * Note the argument order: the NIC value comes first and the TVPName second, although TVPName is
   * stored first; mixing them up would swap the two values without any error.
   */
  public BTSSRFRequestSQLVNGLANGetAllByNIC(String VNNname, String TVPName, BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNGLANGetAllByNIC.class.getName(), aWorkunit);
    putParameter(PARM_TVP_NAME, TVPName);
    putParameter(PARM_VN_NIC, VNNname);
  }

  @Override
  public String getSimpleName() {
    return "get Glan by nic";
  }

  @Override
  public void setObjectIDtoTypeMap() {}
}
