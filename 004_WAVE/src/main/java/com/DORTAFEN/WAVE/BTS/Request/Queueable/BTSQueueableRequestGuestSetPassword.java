/*
 * Queues a request that changes a guest's password, carrying the target system, the guest name,
 * the old password and the new password as parameters. setObjectIDtoTypeMap registers the guest
 * under the key "system.guest" as a VM guest object. encodeRequest writes the four parameters in a
 * fixed order through encodeString, and decodeRequest reads the RequestParameters entries back
 * into the parameter map. maskDataFields marks both password parameters for masking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
    + "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSQueueableRequestGuestSetPassword
     extends BTSQueueableRequest
{
 public static final String   PARM_TARGET_SYSTEM         = "targetSystem";
 /**
  * The key string is written into the encoded form and matched on decode, so it must stay exactly
  * as it is.
  */
 public static final String   PARM_TARGET_NAME           = "tragetName";
 public static final String   PARM_TARGET_OLDPASS        = "oldPassword";
 public static final String   PARM_TARGET_PASSWORD       = "tragetPassword";
  
 public BTSQueueableRequestGuestSetPassword(String targetSystem, String targetName, 
        String oldPassword, String targetPassword, BTSWorkunit workunit)
 {
  super(BTSQueueableRequestGuestSetPassword.class.getName(), workunit);

  // Values are stored as given, and nulls are not replaced with empty strings here.
  putParameter(PARM_TARGET_SYSTEM, targetSystem);
  putParameter(PARM_TARGET_NAME, targetName);
  putParameter(PARM_TARGET_OLDPASS, oldPassword);
  putParameter(PARM_TARGET_PASSWORD, targetPassword);
 }
 
 public BTSQueueableRequestGuestSetPassword(HashMap<String, Object> map, BTSWorkunit workunit, String className)
 {
  super(map, workunit, className);
 }
 
 /**
  * @return Returns a human readable string representation of the request used in UIs and emails
  */
 @Override
 public String getSimpleName()
 {
  return ("Set z/VM Password for z/VM Guest " + getParameterValue(PARM_TARGET_NAME) + " (" + getParameterValue(PARM_TARGET_SYSTEM) + ")");
 }
 
 /**
  * @return Returns a generic human readable representation of the request used in UIs
  */
 @Override
 public String getGenericName()
 {
  return ("Set z/VM Password for z/VM Guest");
 }

 @Override
 public void setObjectIDtoTypeMap()
 {
  // The key joins system and guest with a dot, so system SYS1 and guest LINUX01 give
  // "SYS1.LINUX01". A null part appears as "null" in the key.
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

  // Each named parameter is written in this order: system, guest, old password, new password.
  encodeString(currXML, PARM_TARGET_SYSTEM);
  encodeString(currXML, PARM_TARGET_NAME);
  encodeString(currXML, PARM_TARGET_OLDPASS);
  encodeString(currXML, PARM_TARGET_PASSWORD);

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
   // putParameter restores every RequestParameters child until setNextChildinList returns null. A
   // null result from super.decodeRequest is returned without restoring anything.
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
  // Returns a new list on each call that holds the keys of both the new and the old password.
  List<String> maskList = new ArrayList<String>();
  maskList.add(PARM_TARGET_PASSWORD);
  maskList.add(PARM_TARGET_OLDPASS);
  return (maskList);
 }}
