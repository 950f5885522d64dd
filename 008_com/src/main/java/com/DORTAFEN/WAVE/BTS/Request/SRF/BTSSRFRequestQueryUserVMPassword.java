/*
 * Builds a request that carries a system name and a guest name, encodes both after the base
 * request's fields, and on decode rebuilds the parameters from "RequestParameters" children. A
 * request starts empty for decoding, is rebuilt from a parameter map with a reply class name, or
 * is created from the two values.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryUserVMPassword extends BTSSRFRequest
{
  // Application/Test specific parameter names
  public static final String PARM_TVP_NAME = "systemName";
  public static final String PARM_GUEST_NAME = "guestName";

  public BTSSRFRequestQueryUserVMPassword(BTSWorkunit currBTSWorkunit)
  {
    // No parameters are set, so they must come later from decodeRequest or putParameter.
    super(BTSSRFRequestQueryUserVMPassword.class.getName(), currBTSWorkunit);
  }

  public BTSSRFRequestQueryUserVMPassword(HashMap<String, Object> reqParms, BTSWorkunit currBTSWorkunit, String replyClassName)
  {
    super(reqParms, currBTSWorkunit, replyClassName);
  }
  
  public BTSSRFRequestQueryUserVMPassword(String sysName, String guestName, BTSWorkunit currBTSWorkunit)
  {
    super(BTSSRFRequestQueryUserVMPassword.class.getName(), currBTSWorkunit);
    putParameter(PARM_TVP_NAME, sysName);
    putParameter(PARM_GUEST_NAME, guestName);
  }
  
  @Override
  public WAVExml encodeRequest(WAVExml currXML)
  {
    // Base fields first, then system name and guest name in that order.
    super.encodeRequest(currXML);
    encode(currXML, PARM_TVP_NAME);
    encode(currXML, PARM_GUEST_NAME);
    return currXML;
  }

  @Override
  public WAVExml decodeRequest()
  {
    WAVExml tmpXML = null;
    
    // If the base decode returns null, that null is passed back and no parameters are stored.
    tmpXML = super.decodeRequest();
    if (tmpXML != null)
    {
      tmpXML.setChildrenList("RequestParameters");
      // Each child becomes one parameter, and the loop ends once setNextChildinList returns null.
      while (tmpXML.setNextChildinList() != null)
        putParameter(tmpXML.getAttr("ParameterName"), tmpXML.getAttr("ParameterValue"));
    }
    return tmpXML;
  }

  @Override
  public String getSimpleName()
  {
    return "Query z/VM System Configuration for DASD Group";
  }
  
  /**
   * Empty, so this request adds no object ID to type mapping.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {}
}
