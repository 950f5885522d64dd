/*
 * Queues removal of the IAN from an object, which is identified by a type string, an ID and a
 * display name, all stored as string parameters. getSimpleName builds its label from a
 * human-readable form of the type and the name. setObjectIDtoTypeMap turns the type string into a
 * short code and stores it under the object ID. encodeRequest writes every parameter as a String
 * RequestParameters entry, and decodeRequest restores them by name and value.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
    + "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSQueueableRequestIANRemove
     extends BTSQueueableRequest
{
 public static final String   PARM_OBJECT_TYPE           = "ObjectType";
 public static final String   PARM_OBJECT_ID             = "ObjectID";
 public static final String   PARM_OBJECT_NAME           = "objectName";
  
 public BTSQueueableRequestIANRemove(String objectType, String objetID, String objectName, BTSWorkunit workunit)
 {
  super(BTSQueueableRequestIANRemove.class.getName(), workunit);
  putParameter(PARM_OBJECT_TYPE, objectType);
  putParameter(PARM_OBJECT_ID, objetID);
  putParameter(PARM_OBJECT_NAME, objectName);
 }
 
 public BTSQueueableRequestIANRemove(HashMap<String, Object> map, BTSWorkunit workunit, String className)
 {
  super(map, workunit, className);
 }
 
 /**
  * @return Returns a human readable string representation of the request used in UIs and emails
  */
 @Override
 public String getSimpleName()
 {
  // The type parameter is converted by WAVEconv.convertBTSTypeToHumanReadable, while the name
  // parameter is appended as stored.
  return ("Remove IAN from " + WAVEconv.convertBTSTypeToHumanReadable((String)getParameterValue(PARM_OBJECT_TYPE)) +
          " " + getParameterValue(PARM_OBJECT_NAME));
 }
 
 /**
  * @return Returns a generic human readable representation of the request used in UIs
  */
 @Override
 public String getGenericName()
 {
  return ("Remove IAN");
 }
 
 @Override
 public void setObjectIDtoTypeMap()
 {
   // The -1 start value is always overwritten once the null check passes, because the else-if
   // chain below ends in an else.
   short objType = -1;
   String objectType = (String)getParameterValue(PARM_OBJECT_TYPE);

   // With no type parameter, nothing is added to objectIDtoTypeMap.
   if (objectType == null) {
       return;
   }
   
   // Translate an object type string into a short object type value.
   if (objectType.equals("WAVEScript"))                            objType = 6;

   else if (objectType.equals("WaveUser"))                         objType = 2;
   else if (objectType.equals("WAVEProject"))                      objType = 4;

   else if (objectType.equals("zVMUser"))                          objType = 8;
   else if (objectType.equals("zVMPrototype"))                     objType = 12;
   
   else if (objectType.equals("zVMLAN"))                           objType = 10;
   else if (objectType.equals("zVMVSwitch"))                       objType = 11;
   else if (objectType.equals("zVMVirtualNetworkConnection"))      objType = 9;

   else if (objectType.equals("zVMDASDGroup"))                     objType = 13;
   else if (objectType.equals("zVMDASDVolume"))                    objType = 14;
   
   else if (objectType.equals("zVMSystem"))                        objType = 1;
   else if (objectType.equals("zVMCPC"))                           objType = 0;
   else if (objectType.equals("zVMUserGroup"))                     objType = 16;
   
   else if (objectType.equals("zVMRealDevice"))                    objType = 15;
   else if (objectType.equals("zVMDevicePool"))                    objType = 5;
   else if (objectType.equals("zVMVirtualNetworkConnection"))      objType = 18;
   // default for unknown types
   else                                                            objType = 7;
      
   // The code is stored under the object ID parameter, so a request for object ID X of type
   // "zVMDASDGroup" maps X to 13.
   objectIDtoTypeMap.put((String)getParameterValue(PARM_OBJECT_ID),objType);
 }

 /**
  * @param  currXML
  * @return Returns a WAVExml representation of the request.
  */
 @Override
 public WAVExml encodeRequest(WAVExml currXML)
 {
  super.encodeRequest(currXML);

  // Iterates the parameter keys in the map's own order and looks up each value again with
  // getParameterValue, casting it to String.
  Iterator<String> parmI = getRequestParameters().keySet().iterator();
  while (parmI.hasNext())
  {
   String tmpParmName = parmI.next();
   // Each parameter becomes one RequestParameters entry with name, class and value attributes, and
   // setParent ends it before the next key.
   currXML.addChild("RequestParameters");
   currXML.addAttr("ParameterName", tmpParmName);
   currXML.addAttr("ParameterClass", String.class.getName());
   currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName));
   currXML.setParent();
  }
  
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
   // Restores each RequestParameters child's name and value through putParameter until
   // setNextChildinList returns null. A null result from the superclass is returned unchanged.
   currXML.setChildrenList("RequestParameters");
   while (currXML.setNextChildinList() != null)
   {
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
   // Masks no field, and returns null rather than an empty list.
   return (null);
 }

}
