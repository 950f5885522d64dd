/*
 * Builds a request that carries a system name, a prototype name and an integer prototype directory
 * ID. It encodes them after the base fields and rebuilds the parameters from XML on decode. A
 * request can start empty for decoding, come from a parameter map with a reply class name, or be
 * built from the three values.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

public class BTSSRFRequestQueryPrototypeDefinition extends BTSSRFRequest
{
  // Application/Test specific parameter names
  public static final String PARM_TVP_NAME = "systemName";
  public static final String PARM_PROTO_NAME = "protoName";
  public static final String PARM_PROTO_DIRID = "protoDirId";

  public BTSSRFRequestQueryPrototypeDefinition(BTSWorkunit currBTSWorkunit)
  {
    super(BTSSRFRequestQueryPrototypeDefinition.class.getName(), currBTSWorkunit);
  }

  public BTSSRFRequestQueryPrototypeDefinition(HashMap<String, Object> reqParms, BTSWorkunit currBTSWorkunit, String replyClassName)
  {
    super(reqParms, currBTSWorkunit, replyClassName);
  }
  
  public BTSSRFRequestQueryPrototypeDefinition(String sysName, int protoDirID, String protoName, BTSWorkunit currBTSWorkunit)
  {
    super(BTSSRFRequestQueryPrototypeDefinition.class.getName(), currBTSWorkunit);
    putParameter(PARM_TVP_NAME, sysName);
    putParameter(PARM_PROTO_NAME, protoName);
    // The directory ID arrives as an int and is auto-boxed to an Integer when stored, while the
    // other two values are strings.
    putParameter(PARM_PROTO_DIRID, protoDirID);
  }
  
  @Override
  public WAVExml encodeRequest(WAVExml currXML)
  {
    // The base part must be written before the three parameters, which follow in the order below.
    super.encodeRequest(currXML);
    
    // Specifies the name of the system
    encode(currXML, PARM_TVP_NAME);
    
    // Specifies the name of the prototype
    encode(currXML, PARM_PROTO_NAME);
    
    // Specifies the directory ID of the prototype
    encode(currXML, PARM_PROTO_DIRID);
    
    return currXML;
  }

  @Override
  public WAVExml decodeRequest()
  {
    WAVExml tmpXML = null;
    
    // A null base result is returned unchanged, with no parameters stored.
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

  @Override
  public String getSimpleName()
  {
    return "Query z/VM Prototype";
  }
  
  /**
   * No object ID to type mapping is registered for this request.
   */
  @Override
  public void setObjectIDtoTypeMap()
  {}
}
