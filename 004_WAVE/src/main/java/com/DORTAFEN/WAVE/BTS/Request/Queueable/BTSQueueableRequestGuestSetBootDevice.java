/*
 * Queues a request to set a guest's boot device, held as five string parameters: system name,
 * guest name, VDEV, WWPN and LUN. The first constructor fills the parameters and stores an empty
 * string for any missing device value, while the map constructor rebuilds a request from its
 * stored form. getSimpleName classifies the boot device by which of VDEV, WWPN and LUN are
 * non-empty. encodeRequest writes every parameter as a RequestParameters entry typed as String,
 * and decodeRequest reads those entries back into the parameter map.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright( "Licensed Materials - Property of IBM 5648-AE1 "
    + "(c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with IBM Corp." )

public class BTSQueueableRequestGuestSetBootDevice
     extends BTSQueueableRequest
{
 /**
  * These key strings are the names that encodeRequest writes and decodeRequest reads back, so
  * renaming one breaks requests encoded under the old key.
  */
 public static final String   PARM_TVP_NAME       = "tvpName";
 public static final String   PARM_GUEST_NAME     = "GuestName";
 public static final String   PARM_VDEV           = "VDEV";
 public static final String   PARM_WWPN           = "WWPN";
 public static final String   PARM_LUN            = "LUN";
  
 public BTSQueueableRequestGuestSetBootDevice(String systemName, 
        String guestName, String VDEV, String WWPN, String LUN, BTSWorkunit workunit)
 {
  super(BTSQueueableRequestGuestSetBootDevice.class.getName(), workunit);
  putParameter(PARM_TVP_NAME, systemName);
  putParameter(PARM_GUEST_NAME, guestName);
  // A null VDEV, WWPN or LUN becomes an empty string, so every stored device value is a String,
  // which the String casts in encodeRequest and nullOrZeroLength rely on.
  if ( VDEV == null ) {
     putParameter(PARM_VDEV, "");
  } else {
     putParameter(PARM_VDEV, VDEV);
  }
  if ( WWPN == null ) {
     putParameter(PARM_WWPN, "");
  } else {
     putParameter(PARM_WWPN, WWPN);
  }
  if ( LUN == null ) {
     putParameter(PARM_LUN, "");
  } else {
     putParameter(PARM_LUN, LUN);
  }    
 }
 
 public BTSQueueableRequestGuestSetBootDevice(HashMap<String, Object> map, BTSWorkunit workunit, String className)
 {
  super(map, workunit, className);
 }
 
 /**
  * @return Returns a human readable string representation of the request used in UIs and emails
  */
 @Override
 public String getSimpleName()
 {
  // The type stays SCSI when VDEV is set and either WWPN or LUN is set. An empty VDEV gives NONE.
  // VDEV "CMS" with neither WWPN nor LUN gives CMS, and any other VDEV with neither gives MDISK.
  String type = "SCSI";
  if (nullOrZeroLength(getParameterValue(PARM_VDEV))) {
      type = "NONE";
  } else if (nullOrZeroLength(getParameterValue(PARM_WWPN)) &&
      nullOrZeroLength(getParameterValue(PARM_LUN))) {
      if ("CMS".equals(getParameterValue(PARM_VDEV))) {
          type = "CMS";
      } else {
          type = "MDISK";
      }
  }
  return "Set Boot Device " + type +
     " for " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")";
 }

 /**
  * Returns true for null or a zero-length String; the argument must be a String or null.
  */
 private boolean nullOrZeroLength(Object parm) {
     return parm == null || ((String) parm).length() == 0;
 }
 /**
  * @return Returns a generic human readable representation of the request used in UIs
  */
 @Override
 public String getGenericName()
 {
  return "Set Boot Device";
 }
 
 /**
  * @param currXML
  * @return Returns a WAVExml representation of the request.
  */
 @Override
 public WAVExml encodeRequest(WAVExml currXML)
 {
  super.encodeRequest(currXML);

  // Walks the parameter map in its own iteration order. Each value is cast to String and written
  // with its name, class and value attributes, and setParent ends that entry before the next one.
  Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
  while (entryI.hasNext())
  {
   Map.Entry<String, Object> tmpEntry = entryI.next();
   String parmName = tmpEntry.getKey();
   String parmValue = (String) tmpEntry.getValue();
   currXML.addChild("RequestParameters");
   currXML.addAttr("ParameterName", parmName);
   currXML.addAttr("ParameterClass", String.class.getName());
   currXML.addAttr("ParameterValue", parmValue);
   currXML.setParent();
  }
  
  return (currXML);
 }
 
 /**
  * @return Returns a WAVExml used as a representation of the current object.
  */
 @Override
 public WAVExml decodeRequest()
 {
  WAVExml currXML = super.decodeRequest();

  if (currXML != null)
  {
   // putParameter adds the name and value of each RequestParameters child until setNextChildinList
   // returns null. A null from super.decodeRequest skips this step and is returned unchanged.
   currXML.setChildrenList("RequestParameters");
   while (currXML.setNextChildinList() != null)
   {
    putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
   }
  }

  return (currXML);
 }

 @Override
 public void setObjectIDtoTypeMap()
 {
  // This request registers no object in objectIDtoTypeMap.
  return;
 }
 
 /**
  * @return Returns the list of data fields which must be masked (e.g. passwords).
  */
 @Override
 public List<String> maskDataFields()
 {
   // No field is masked, and callers get null rather than an empty list.
   return (null);
 }

}
