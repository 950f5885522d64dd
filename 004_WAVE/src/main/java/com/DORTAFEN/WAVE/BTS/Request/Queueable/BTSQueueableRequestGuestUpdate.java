/*
 * Queues an update of a guest's definition, carrying the target system, the guest name, a map of
 * the settings to apply, and an optional AGC entry ID kept as a string. setObjectIDtoTypeMap
 * registers the guest under "system.guest" as a VM guest. encodeRequest writes the strings with
 * encodeString and the map with encodeHashMap, and decodeRequest puts every RequestParameters
 * entry back by name and value. The settings map is the one field listed for masking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
    + "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSQueueableRequestGuestUpdate
     extends BTSQueueableRequest
{
 public static final String   PARM_TARGET_SYSTEM         = "targetSystem";
 public static final String   PARM_TARGET_NAME           = "tragetName";
 public static final String   PARM_TARGET_MAP            = "targetMap";
 public static final String   PARM_TARGET_AGC_ENTRY_ID   = "targetAGCEntryID";
 
 public BTSQueueableRequestGuestUpdate(String targetSystem, String targetName, 
        HashMap<String, Object> targetMap, AGCEntry AGCentryID, BTSWorkunit workunit)
 {
  super(BTSQueueableRequestGuestUpdate.class.getName(), workunit);

  putParameter(PARM_TARGET_SYSTEM, targetSystem);
  putParameter(PARM_TARGET_NAME, targetName);
  // The map is stored as a HashMap object rather than a string, which is why encodeRequest writes
  // it with encodeHashMap.
  putParameter(PARM_TARGET_MAP, targetMap);
  
  // Without an AGC entry the ID parameter holds an empty string. Otherwise it holds the string
  // form of getAGCEntryID(), so encodeString can write it like the other strings.
  if ( AGCentryID == null ) {
      putParameter(PARM_TARGET_AGC_ENTRY_ID, "");
  } else {
      putParameter(PARM_TARGET_AGC_ENTRY_ID, AGCentryID.getAGCEntryID().toString());
  }
 }
 
 public BTSQueueableRequestGuestUpdate(HashMap<String, Object> map, BTSWorkunit workunit, String className)
 {
  super(map, workunit, className);
 }
 
 /**
  * @return Returns a human readable string representation of the request used in UIs and emails
  */
 @Override
 public String getSimpleName()
 {
  return ("Update z/VM Guest " + getParameterValue(PARM_TARGET_NAME) + " (" + getParameterValue(PARM_TARGET_SYSTEM) + ")");
 }
 
 /**
  * @return Returns a generic human readable representation of the request used in UIs
  */
 @Override
 public String getGenericName()
 {
  return ("Update z/VM Guest");
 }

 @Override
 public void setObjectIDtoTypeMap()
 {
  // The key is system and guest joined by a dot, for example "SYS1.LINUX01".
  String sysName = (String)getParameterValue(PARM_TARGET_SYSTEM);
  String guestName = (String)getParameterValue(PARM_TARGET_NAME);
  objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
 }
 
 /**
  * @param  currXML
  * @return Returns a WAVExml representation of the request.
  */
 @Override
 public WAVExml encodeRequest(WAVExml currXML)
 {
  super.encodeRequest(currXML);

  encodeString(currXML, PARM_TARGET_SYSTEM);
  encodeString(currXML, PARM_TARGET_NAME);
  // The map parameter is the only one not written by encodeString.
  encodeHashMap(currXML, PARM_TARGET_MAP);
  encodeString(currXML, PARM_TARGET_AGC_ENTRY_ID);

  return (currXML);
 }
 
 /**
  * @return Returns a WAVExml representation of the current object.
  */
 @Override
 public WAVExml decodeRequest()
 {
  WAVExml currXML = super.decodeRequest();

  if (currXML != null)
  {
   // Reads each RequestParameters child's name and value back through putParameter until
   // setNextChildinList returns null.
   currXML.setChildrenList("RequestParameters");
   while (currXML.setNextChildinList() != null)
   {
    putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
   }
  }

  return (currXML);
 }

 /**
  * @return A List of parameter names that contain data that needs to be masked
  */
 @Override
 public List<String> maskDataFields()
 {
  // Only the settings map is masked, since its contents can hold sensitive values.
  List<String> maskList = new ArrayList<String>();
  maskList.add(PARM_TARGET_MAP);
  return (maskList);
 }
}
