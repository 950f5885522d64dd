/*
 * Builds a request that carries only a system name. It writes that name into XML after the base
 * request's fields, and on decode restores every "RequestParameters" child as a name/value
 * parameter. The empty constructor serves requests that decodeRequest will fill, and the map
 * constructor also takes a reply class name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryLan extends BTSSRFRequest
{
  // Application/Test specific parameter names
  public static final String PARM_TVP_NAME = "systemName";

  public BTSSRFRequestQueryLan(BTSWorkunit currBTSWorkunit)
  {
    // Only the class name is passed up, so the system name stays unset until it is decoded or put.
    super(BTSSRFRequestQueryLan.class.getName(), currBTSWorkunit);
  }

  public BTSSRFRequestQueryLan(HashMap<String, Object> reqParms, BTSWorkunit currBTSWorkunit, String replyClassName)
  {
    super(reqParms, currBTSWorkunit, replyClassName);
  }
  
  public BTSSRFRequestQueryLan(String sysName, BTSWorkunit currBTSWorkunit)
  {
    super(BTSSRFRequestQueryLan.class.getName(), currBTSWorkunit);
    putParameter(PARM_TVP_NAME, sysName);
  }
  
  @Override
  public WAVExml encodeRequest(WAVExml currXML)
  {
    // The base fields are written before the single parameter.
    super.encodeRequest(currXML);
    encode(currXML, PARM_TVP_NAME);
    return currXML;
  }

  @Override
  public WAVExml decodeRequest()
  {
    WAVExml tmpXML = null;
    
    // If the base decode yields null, that null is returned and nothing is stored.
    tmpXML = super.decodeRequest();
    if (tmpXML != null)
    {
      tmpXML.setChildrenList("RequestParameters");
      // Every child found is stored, not only the system name, so extra parameters present in the
      // XML are kept as well.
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
