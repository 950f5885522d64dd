/*
 * Describes a single-GLAN request labelled "get GLAN" that passes its class name and workunit to
 * the BTSSRFRequest base. The one string parameter is set only when the glanID constructor is
 * used.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLVNGLANGet extends BTSSRFRequest {
  /**
   * The key text is "glanName" even though the constructor argument is called glanID, so readers
   * of the request must ask for "glanName".
   */
  public static final String PARM_GLAN_ID = "glanName";

  public BTSSRFRequestSQLVNGLANGet(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNGLANGet.class.getName(), aWorkunit);
  }

  public BTSSRFRequestSQLVNGLANGet(HashMap<String, Object> bb, BTSWorkunit wu, String revID) {
    super(bb, wu, revID);
  }

  /**
   * The other two constructors leave any parameters to the base class or the supplied batch map.
   */
  public BTSSRFRequestSQLVNGLANGet(String glanID, BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNGLANGet.class.getName(), aWorkunit);
    putParameter(PARM_GLAN_ID, glanID);
  }

  @Override
  public String getSimpleName() {
    return "get GLAN";
  }

  @Override
  public void setObjectIDtoTypeMap() {}
}
