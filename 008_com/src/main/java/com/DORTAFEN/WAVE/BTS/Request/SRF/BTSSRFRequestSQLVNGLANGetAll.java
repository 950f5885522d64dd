/*
 * Describes a request labelled "get all GLAN in system" built on the BTSSRFRequest base. It takes
 * either no parameter, a batch map with workunit and ID for rebuilding, or a single TVPName string
 * stored under one key.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLVNGLANGetAll extends BTSSRFRequest {
  /**
   * Same key text as the other TVPname requests, so every one of them is read the same way on the
   * receiving side.
   */
  public static final String PARM_TVP_NAME = "TVPname";

  public BTSSRFRequestSQLVNGLANGetAll(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNGLANGetAll.class.getName(), aWorkunit);
  }

  public BTSSRFRequestSQLVNGLANGetAll(HashMap<String, Object> batchRepository, BTSWorkunit aWorkunit, String artID) {
    super(batchRepository, aWorkunit, artID);
  }

  /**
   * Base construction runs first, then the one parameter is added on top of it.
   */
  public BTSSRFRequestSQLVNGLANGetAll(String TVPName, BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNGLANGetAll.class.getName(), aWorkunit);
    putParameter(PARM_TVP_NAME, TVPName);
  }

  @Override
  public String getSimpleName() {
    return "get all GLAN in system";
  }

  @Override
  public void setObjectIDtoTypeMap() {}
}
