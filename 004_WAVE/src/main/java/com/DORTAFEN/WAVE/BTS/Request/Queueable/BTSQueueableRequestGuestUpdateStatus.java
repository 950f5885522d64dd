package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright( "Licensed Materials - Property of IBM 5648-AE1 "
    + "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with IBM Corp." )

public class BTSQueueableRequestGuestUpdateStatus
     extends BTSQueueableRequest
{
 public static final String   PARM_TVP_NAME       = "tvpName";
 public static final String   PARM_GUEST_NAME     = "guestName";
 public static final String   PARM_NEW_STATUS     = "newStatus";
  
 public BTSQueueableRequestGuestUpdateStatus(String sysName, String guestName, 
        String newStatus, BTSWorkunit workunit)
 {
  super(BTSQueueableRequestGuestUpdateStatus.class.getName(), workunit);
  putParameter(PARM_TVP_NAME, sysName);
  putParameter(PARM_GUEST_NAME, guestName);
  // newStatus is stored exactly as given, with no null-to-empty substitution.
  putParameter(PARM_NEW_STATUS, newStatus);
 }
 
 public BTSQueueableRequestGuestUpdateStatus(HashMap<String, Object> map, BTSWorkunit workunit, String className)
 {
  super(map, workunit, className);
 }
 
 /**
  * @return Returns a human readable string representation of the request used in UIs and emails
  */
 @Override
 public String getSimpleName()
 {
  return ("Update status for guest " +
          getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")");
 }
 
 /**
  * @return Returns a generic human readable representation of the request used in UIs
  */
 @Override
 public String getGenericName()
 {
  return ("Update status for guest");
 }
 
 @Override
 public void setObjectIDtoTypeMap()
 {
  String sysName = (String)getParameterValue(PARM_TVP_NAME);
  String guestName = (String)getParameterValue(PARM_GUEST_NAME);
  // The key is system and guest joined by a dot. Example: "SYS1" and "LINUX01" give "SYS1.LINUX01"
  // mapped to 8.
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
  // The three parameters are encoded one by one, so a parameter added later must also be added
  // here.
  encodeString(currXML, PARM_TVP_NAME);
  encodeString(currXML, PARM_GUEST_NAME);
  encodeString(currXML, PARM_NEW_STATUS);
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
   currXML.setChildrenList("RequestParameters");
   while (currXML.setNextChildinList() != null)
   {
    // Each child is restored under its ParameterName with the attribute text as the value.
    putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
   }
  }
  return (currXML);
 }

 /**
  * @return Returns the list of data fields which must be masked (e.g. passwords).
  */
 @Override
 public List<String> maskDataFields()
 {
   // Nothing is masked, and callers get null rather than an empty list.
   return (null);
 }
}
