/*
 * Builds a request that carries a system name. Rather than calling encode for fixed keys, it
 * writes every stored parameter as its own "RequestParameters" child with name, runtime class and
 * value, and decodeRequest reads those children back by name and value. The class also holds
 * public constants for reading results: status keys with matching error keys, five Integer result
 * codes from 0 to 4, and three minidisk password parameter names. This class uses none of these
 * constants itself.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;

@Copyright(value = "Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryServiceMachineConfig extends BTSSRFRequest
{
  // Application/Test specific parameter names
  public static final String PARM_SYSTEM_NAME = "sysName";

  // Application/Test specific keys used to retrieve responsive values
  public static final String RES_KEY_SHORT_SM = "Short";
  /**
   * Each of the three status keys has a matching error key below it.
   */
  public static final String RES_KEY_LONG_SM = "Long";
  public static final String RES_KEY_CSC_SM = "CSC";
  public static final String RES_KEY_SHORT_ERROR = "shortErr";
  public static final String RES_KEY_LONG_ERROR = "longErr";
  public static final String RES_KEY_CSC_ERROR = "cscErr";
  
  // Application/Test specific values returned for query of Service Machine
  public static final Integer RES_VALUE_ACTIVE_VERSION_OK = 0;
  /**
   * Together with the value above, the codes run from 0 to 4 and are all distinct.
   */
  public static final Integer RES_VALUE_ACTIVE_VERSION_BAD = 1;
  public static final Integer RES_VALUE_INACTIVE = 2;
  public static final Integer RES_VALUE_NOT_FOUND = 3;
  public static final Integer RES_VALUE_ERROR = 4;
  
  // Application/Test specific SRF parameters and test variable names
  public static final String SM_MINIDISK_READ_PASS = "SMreadPass";
  public static final String SM_MINIDISK_WRITE_PASS = "SMwritePass";
  public static final String SM_MINIDISK_MULTI_PASS = "SMmultiPass";

  /**
   * There is no workunit-only constructor, so a request is made either from a system name or from
   * an existing parameter map.
   */
  public BTSSRFRequestQueryServiceMachineConfig(String sysName, BTSWorkunit currBTSWorkunit)
  {
    super(BTSSRFRequestQueryServiceMachineConfig.class.getName(), currBTSWorkunit);
    putParameter(PARM_SYSTEM_NAME, sysName);
  }

  public BTSSRFRequestQueryServiceMachineConfig(HashMap<String, Object> reqParms, BTSWorkunit currBTSWorkunit, String replyClassName)
  {
    super(reqParms, currBTSWorkunit, replyClassName);
  }

  @Override
  public String getSimpleName()
  {
    return "Query Service Machine Configuration";
  }

  @Override
  public WAVExml encodeRequest(WAVExml currXML)
  {
    super.encodeRequest(currXML);
    
    // Children appear in whatever order the key set yields, not in a fixed sequence, so receivers
    // must look parameters up by name.
    Iterator<String> parmsI = getRequestParameters().keySet().iterator();
    while (parmsI.hasNext())
    {
      String tmpParmName = parmsI.next();
      Object tmpParmValue = getParameterValue(tmpParmName);
      // Each value must be non-null, because getClass is called on it, and must be a String,
      // because it is cast below. For example, a "sysName" value of "SYS1" gives ParameterClass
      // java.lang.String.
      String tmpParmClassName = tmpParmValue.getClass().getName();
      currXML.addChild("RequestParameters");
      currXML.addAttr("ParameterName", tmpParmName);
      currXML.addAttr("ParameterClass", tmpParmClassName);
      currXML.addAttr("ParameterValue", (String)tmpParmValue);
      
      // Returning to the parent after the attributes are set means the next addChild starts from
      // the same level.
      currXML.setParent();
    }
    return currXML;
  }

  @Override
  public WAVExml decodeRequest()
  {
    WAVExml tmpXML = null;
    
    // A null base decode is returned directly, and no parameters are stored.
    tmpXML = super.decodeRequest();
    if (tmpXML != null)
    {
      // Req specific values
      tmpXML.setChildrenList("RequestParameters");
      // Every child becomes a parameter, and the loop stops when setNextChildinList returns null.
      while (tmpXML.setNextChildinList() != null)
        putParameter(tmpXML.getAttr("ParameterName"), tmpXML.getAttr("ParameterValue"));
    }
    return tmpXML;
  }

  @Override
  public void setObjectIDtoTypeMap()
  {}
}
