/*
 * Builds a request that holds a system name plus a query type, entry type and entry name. It
 * writes them into XML after the base fields and decodes them back from "RequestParameters"
 * children as name/value pairs. Constructors allow an empty request for decoding, one rebuilt from
 * a parameter map with a reply class name, or one made from the four values.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestQueryStorageVolume extends BTSSRFRequest
{
  // Application/Test specific parameter names
  public static final String PARM_TVP_NAME = "systemName";
  public static final String PARM_QUERY_TYPE = "QueryType";
  public static final String PARM_ENTRY_TYPE = "EntryType";
  public static final String PARM_ENTRY_NAME = "EntryName";
  
  public BTSSRFRequestQueryStorageVolume(BTSWorkunit currBTSWorkunit)
  {
    // Only the class name is passed up, so all four parameters remain unset until decoded or put.
    super(BTSSRFRequestQueryStorageVolume.class.getName(), currBTSWorkunit);
  }

  public BTSSRFRequestQueryStorageVolume(HashMap<String, Object> reqParms, BTSWorkunit currBTSWorkunit, String replyClassName)
  {
    super(reqParms, currBTSWorkunit, replyClassName);
  }
  
  public BTSSRFRequestQueryStorageVolume(String sysName, String QueryType, String EntryType, String EntryName, BTSWorkunit currBTSWorkunit)
  {
    super(BTSSRFRequestQueryStorageVolume.class.getName(), currBTSWorkunit);
    putParameter(PARM_TVP_NAME, sysName);
    putParameter(PARM_QUERY_TYPE, QueryType);
    putParameter(PARM_ENTRY_TYPE, EntryType);
    putParameter(PARM_ENTRY_NAME, EntryName);
  }
  
  @Override
  public WAVExml encodeRequest(WAVExml currXML)
  {
    // After the base fields, the four parameters are written in a fixed order: system name, query
    // type, entry type, entry name.
    super.encodeRequest(currXML);
    encode(currXML, PARM_TVP_NAME);
    encode(currXML, PARM_QUERY_TYPE);
    encode(currXML, PARM_ENTRY_TYPE);
    encode(currXML, PARM_ENTRY_NAME);
    return currXML;
  }

  @Override
  public WAVExml decodeRequest()
  {
    WAVExml tmpXML = null;
    
    // A null base decode is returned as is, and nothing is stored.
    tmpXML = super.decodeRequest();
    if (tmpXML != null)
    {
      tmpXML.setChildrenList("RequestParameters");
      // Each child found is stored by name, including any not listed in the constants. The loop
      // stops on a null from setNextChildinList.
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
   * No object ID to type mapping is registered.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {}
}
