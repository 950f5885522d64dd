/*
 * Builds a request that carries a system name and a profile name. It writes every stored parameter
 * into its own "RequestParameters" child with name, runtime class and value, and on decode it
 * reads each child back as a name/value parameter. A request is created either from the two names
 * or from an existing parameter map with a reply class name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright(value = "Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryVMProfileDetails extends BTSSRFRequest
{
  // Application/Test specific parameter names
  public static final String PARM_SYSTEM_NAME = "sysName";
  public static final String PARM_PROFILE_NAME = "profileName";

  public BTSSRFRequestQueryVMProfileDetails(String sysName, String profileName, BTSWorkunit currBTSWorkunit)
  {
    // The class name is passed up before the parameters are stored, so the base request exists
    // before putParameter is called.
    super(BTSSRFRequestQueryVMProfileDetails.class.getName(), currBTSWorkunit);
    putParameter(PARM_SYSTEM_NAME, sysName);
    putParameter(PARM_PROFILE_NAME, profileName);
  }

  public BTSSRFRequestQueryVMProfileDetails(HashMap<String, Object> reqParms, BTSWorkunit currBTSWorkunit, String replyClassName)
  {
    super(reqParms, currBTSWorkunit, replyClassName);
  }
  
  @Override
  public String getSimpleName()
  {
    return "Query Profile on system";
  }

  @Override
  public WAVExml encodeRequest(WAVExml currXML)
  {
    super.encodeRequest(currXML);
    
    // One child is written per parameter, in the key set's iteration order rather than a fixed
    // order.
    Iterator<String> parmsI = getRequestParameters().keySet().iterator();
    while (parmsI.hasNext())
    {
      String tmpParmName = parmsI.next();
      Object tmpParmValue = getParameterValue(tmpParmName);
      // A value must be non-null for getClass and a String for the cast below. For example, a
      // profile name "P1" records ParameterClass java.lang.String.
      String tmpParmClassName = tmpParmValue.getClass().getName();
      currXML.addChild("RequestParameters");
      currXML.addAttr("ParameterName", tmpParmName);
      currXML.addAttr("ParameterClass", tmpParmClassName);
      currXML.addAttr("ParameterValue", (String)tmpParmValue);
      
      // Stepping back to the parent after each child means the next addChild begins from the same
      // level.
      currXML.setParent();
    }
    return currXML;
  }

  @Override
  public WAVExml decodeRequest()
  {
    WAVExml tmpXML = null;
    
    // A null base decode result is returned without touching the parameters.
    tmpXML = super.decodeRequest();
    if (tmpXML != null)
    {
      // Req specific values
      tmpXML.setChildrenList("RequestParameters");
      // Every child is stored as a name/value pair, and the loop ends when setNextChildinList
      // returns null.
      while (tmpXML.setNextChildinList() != null)
        putParameter(tmpXML.getAttr("ParameterName"), tmpXML.getAttr("ParameterValue"));
    }
    return tmpXML;
  }

  /**
   * No object ID to type mapping is registered for this request.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {}
}
