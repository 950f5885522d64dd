/*
 * Builds a request that carries a system name, a storage option and a storage object name. Every
 * stored parameter is written as a "RequestParameters" child recording its name, runtime class and
 * value, and on decode each child is read back into the parameter map. A request is made either
 * from the three values or from an existing parameter map with a reply class name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright(value = "Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryStorageObject extends BTSSRFRequest
{
  // Application/Test specific parameter names
  public static final String PARM_SYSTEM_NAME = "sysName";
  public static final String PARM_STORAGE_OPTION = "storageOption";
  public static final String PARM_STORAGE_OBJECT_NAME = "storageObjectName";

  public BTSSRFRequestQueryStorageObject(String sysName, String storageObjectType, String storageObjectName, BTSWorkunit currBTSWorkunit)
  {
    super(BTSSRFRequestQueryStorageObject.class.getName(), currBTSWorkunit);
    putParameter(PARM_SYSTEM_NAME, sysName);
    // The storageObjectType argument is stored under the "storageOption" key.
    putParameter(PARM_STORAGE_OPTION, storageObjectType);
    putParameter(PARM_STORAGE_OBJECT_NAME, storageObjectName);
  }

  public BTSSRFRequestQueryStorageObject(HashMap<String, Object> reqParms, BTSWorkunit currBTSWorkunit, String replyClassName)
  {
    super(reqParms, currBTSWorkunit, replyClassName);
  }
  
  @Override
  public String getSimpleName()
  {
    return "Query Storage Object";
  }

  @Override
  public WAVExml encodeRequest(WAVExml currXML)
  {
    super.encodeRequest(currXML);
    
    // The base fields are written first, then one child per parameter in the key set's iteration
    // order, so child order is not fixed.
    Iterator<String> parmsI = getRequestParameters().keySet().iterator();
    while (parmsI.hasNext())
    {
      String tmpParmName = parmsI.next();
      Object tmpParmValue = getParameterValue(tmpParmName);
      // A null value would fail at getClass, and any non-String value would fail the cast below.
      // Every value set by the constructor is a String.
      String tmpParmClassName = tmpParmValue.getClass().getName();
      currXML.addChild("RequestParameters");
      currXML.addAttr("ParameterName", tmpParmName);
      currXML.addAttr("ParameterClass", tmpParmClassName);
      currXML.addAttr("ParameterValue", (String)tmpParmValue);
      
      // The cursor moves back to the parent after each child, so the next addChild starts from the
      // same level.
      currXML.setParent();
    }
    return currXML;
  }

  @Override
  public WAVExml decodeRequest()
  {
    WAVExml tmpXML = null;
    
    // A null base decode result is returned without storing any parameters.
    tmpXML = super.decodeRequest();
    if (tmpXML != null)
    {
      // Req specific values
      tmpXML.setChildrenList("RequestParameters");
      // Each child adds one name/value pair, and the loop ends when setNextChildinList returns
      // null.
      while (tmpXML.setNextChildinList() != null)
        putParameter(tmpXML.getAttr("ParameterName"), tmpXML.getAttr("ParameterValue"));
    }
    return tmpXML;
  }

  /**
   * Left empty: no object ID to type mapping is needed for this request.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {}
}
