/*
 * Describes a request labelled "get VN system" on the BTSSRFRequest base. Its key strings are
 * identical to those of the VN name request, so both take the same pair of type and id values.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLVNGetSystem extends BTSSRFRequest {
  /**
   * Same "VNType" and "VNid" key strings as the VN name request.
   */
  public static final String PARM_VN_TYPE = "VNType";
  public static final String PARM_VN_ID = "VNid";

  public BTSSRFRequestSQLVNGetSystem(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNGetSystem.class.getName(), aWorkunit);
  }

  public BTSSRFRequestSQLVNGetSystem(HashMap<String, Object> bb, BTSWorkunit wu, String revID) {
    super(bb, wu, revID);
  }

  /**
   * Type is the first argument and id the second; both are strings, so a swap would not be caught.
   */
  public BTSSRFRequestSQLVNGetSystem(String VNType, String VNid, BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNGetSystem.class.getName(), aWorkunit);
    putParameter(PARM_VN_TYPE, VNType);
    putParameter(PARM_VN_ID, VNid);
  }

  @Override
  public String getSimpleName() {
    return "get VN system";
  }

  @Override
  public void setObjectIDtoTypeMap() {}
}
