/*
 * Describes a request labelled "get All VNS for VN" on the BTSSRFRequest base. It carries a VN
 * type and a VN id. Unlike the other requests here, it overrides XML handling: encoding adds both
 * parameters after the base output, and decoding rebuilds parameters from the RequestParameters
 * children. The encode and decode overrides should stay paired so that a request written out can
 * be read back in.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSSRFRequestSQLVNSGetAllforVN extends BTSSRFRequest {
  public static final String PARM_VN_TYPE = "vnType";
  public static final String PARM_VN_ID = "vnID";

  public BTSSRFRequestSQLVNSGetAllforVN(BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNSGetAllforVN.class.getName(), aWorkunit);
  }

  public BTSSRFRequestSQLVNSGetAllforVN(HashMap<String, Object> bb, BTSWorkunit wu, String revID) {
    super(bb, wu, revID);
  }

  public BTSSRFRequestSQLVNSGetAllforVN(String vnType, String vnID, BTSWorkunit aWorkunit) {
    super(BTSSRFRequestSQLVNSGetAllforVN.class.getName(), aWorkunit);
    putParameter(PARM_VN_TYPE, vnType);
    putParameter(PARM_VN_ID, vnID);
  }

  @Override
  public String getSimpleName() {
    return "get All VNS for VN";
  }

  @Override
  public void setObjectIDtoTypeMap() {}

  /**
   * Writes base content first, then the two parameters, and returns the same XML object it was
   * given, so calls can be chained.
   */
  @Override
  public WAVExml encodeRequest(WAVExml intoXML) {
    // The base output must come first so that the parameter entries follow it in the XML.
    super.encodeRequest(intoXML);
    // encoding vnType (String)
    encode(intoXML, PARM_VN_TYPE);

    // encoding vn ID (String)
    encode(intoXML, PARM_VN_ID);

    return intoXML;
  }

  /**
   * Decode XML to a request
   *
   * @return calling xml
   */
  @Override
  public WAVExml decodeRequest() {
    // The base decode returns the XML that is then walked; if it returns null, no parameters are
    // read and null is passed back.
    WAVExml currXML = super.decodeRequest();
    if (currXML != null) {
      // Moves to the RequestParameters children, so the loop below sees only parameter entries.
      currXML.setChildrenList("RequestParameters");
      // Repeats until setNextChildinList returns null. For example, children named vnType and vnID
      // give two putParameter calls, and any other names found there are stored as well.
      while (currXML.setNextChildinList() != null) {
        putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
      }
    }
    return currXML;
  }
}
