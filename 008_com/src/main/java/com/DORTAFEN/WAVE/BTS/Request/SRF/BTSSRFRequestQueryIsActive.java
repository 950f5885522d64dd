/*
 * Builds a request that carries a system name and a guest name, writes them into XML after the
 * base request's own fields, and restores them from XML on the receiving side. One constructor
 * leaves the parameters empty so that decodeRequest can fill them. A second takes an existing
 * parameter map and a reply class name. A third sets both values directly.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryIsActive extends BTSSRFRequest
{
  // Application/Test specific parameter names
  public static final String PARM_TVP_NAME = "systemName";
  public static final String PARM_GUEST_NAME = "guestName";

  public BTSSRFRequestQueryIsActive(BTSWorkunit currBTSWorkunit)
  {
    // Only the class name goes to the base constructor, so no parameters exist until decodeRequest
    // or putParameter adds them.
    super(BTSSRFRequestQueryIsActive.class.getName(), currBTSWorkunit);
  }

  public BTSSRFRequestQueryIsActive(HashMap<String, Object> reqParms, BTSWorkunit currBTSWorkunit, String replyClassName)
  {
    super(reqParms, currBTSWorkunit, replyClassName);
  }
  
  public BTSSRFRequestQueryIsActive(String sysName, String guestName, BTSWorkunit currBTSWorkunit)
  {
    super(BTSSRFRequestQueryIsActive.class.getName(), currBTSWorkunit);
    putParameter(PARM_TVP_NAME, sysName);
    putParameter(PARM_GUEST_NAME, guestName);
  }
  
  @Override
  public WAVExml encodeRequest(WAVExml currXML)
  {
    // The base fields are written first, then system name and guest name, in that order.
    super.encodeRequest(currXML);
    encode(currXML, PARM_TVP_NAME);
    encode(currXML, PARM_GUEST_NAME);
    return currXML;
  }

  @Override
  public WAVExml decodeRequest()
  {
    WAVExml tmpXML = null;
    
    // A null from the base decode is returned as is, and no parameters are stored.
    tmpXML = super.decodeRequest();
    if (tmpXML != null)
    {
      tmpXML.setChildrenList("RequestParameters");
      // Each "RequestParameters" child yields one name/value pair. The loop stops when
      // setNextChildinList returns null, so XML with no such children stores nothing.
      while (tmpXML.setNextChildinList() != null)
        putParameter(tmpXML.getAttr("ParameterName"), tmpXML.getAttr("ParameterValue"));
    }
    return tmpXML;
  }

  @Override
  public String getSimpleName()
  {
    return "Query User Status in z/VM System";
  }
  
  @Override
  public void setObjectIDtoTypeMap()
  {}
}
