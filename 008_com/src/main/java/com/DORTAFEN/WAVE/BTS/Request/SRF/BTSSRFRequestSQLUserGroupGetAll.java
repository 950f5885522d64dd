/*
 * Describes a request labelled "get all user groups in system" that hands its own class name and a
 * workunit to the BTSSRFRequest base. It can be created bare, rebuilt from a batch map plus an ID,
 * or given one TVPName string as its only parameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLUserGroupGetAll extends BTSSRFRequest {
  /**
   * Key under which the third constructor stores the TVPName value; the receiver must look up this
   * exact string.
   */
  public static final String PARM_TVP_NAME = "TVPname";

  public BTSSRFRequestSQLUserGroupGetAll(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLUserGroupGetAll.class.getName(), aWorkunit);
  }

  /**
   * Passes the batch map, workunit and ID straight to the base with no parameters of its own.
   */
  public BTSSRFRequestSQLUserGroupGetAll(HashMap<String, Object> batchRepository, BTSWorkunit aWorkunit, String artID) {
    super(batchRepository, aWorkunit, artID);
  }

  public BTSSRFRequestSQLUserGroupGetAll(String TVPName, BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLUserGroupGetAll.class.getName(), aWorkunit);
    putParameter(PARM_TVP_NAME, TVPName);
  }

  @Override
  public String getSimpleName() {
    return "get all user groups in system";
  }

  @Override
  public void setObjectIDtoTypeMap() {}
}
