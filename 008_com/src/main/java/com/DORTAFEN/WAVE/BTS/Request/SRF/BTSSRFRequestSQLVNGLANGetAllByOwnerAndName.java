/*
 * Describes a request labelled "get Glan by name and owner" on the BTSSRFRequest base. Built from
 * strings, it stores three values, a TVPName, a name and an owner, under separate keys.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLVNGLANGetAllByOwnerAndName extends BTSSRFRequest {

  /**
   * The three key strings below are what the receiving side looks up; changing one breaks that
   * match.
   */
  public static final String PARM_TVP_NAME = "TVPname";
  public static final String PARM_VN_NAME = "VNname";
  public static final String PARM_VN_OWNER = "VNowner";

  public BTSSRFRequestSQLVNGLANGetAllByOwnerAndName(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNGLANGetAllByOwnerAndName.class.getName(), aWorkunit);
  }

  public BTSSRFRequestSQLVNGLANGetAllByOwnerAndName(HashMap<String, Object> bb, BTSWorkunit wu, String revID) {
    super(bb, wu, revID);
  }

  /**
   * Arguments arrive as name, owner, TVPName but are stored TVPName first. Because all three are
   * plain strings, passing them in the wrong order compiles and silently stores each value under
   * the wrong key.
   */
  public BTSSRFRequestSQLVNGLANGetAllByOwnerAndName(String VNNname, String VNOwner, String TVPName,
                                                    BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNGLANGetAllByOwnerAndName.class.getName(), aWorkunit);
    putParameter(PARM_TVP_NAME, TVPName);
    putParameter(PARM_VN_NAME, VNNname);
    putParameter(PARM_VN_OWNER, VNOwner);
  }

  @Override
  public String getSimpleName() {
    return "get Glan by name and owner";
  }

  @Override
  public void setObjectIDtoTypeMap() {}
}
