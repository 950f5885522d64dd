/*
 * Queues an update of an object's IAN text, carrying the object type, ID and display name along
 * with the new IAN contents as string parameters. getSimpleName labels the request with a readable
 * type name and the object name. setObjectIDtoTypeMap converts the type string into a short code
 * and stores it under the object ID. encodeRequest writes every parameter as a String
 * RequestParameters entry, and decodeRequest reads them back by name and value.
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

public class BTSQueueableRequestIANUpdate
     extends BTSQueueableRequest
{
 public static final String   PARM_OBJECT_TYPE           = "ObjectType";
 public static final String   PARM_OBJECT_ID             = "ObjectID";
 public static final String   PARM_OBJECT_NAME           = "objectName";
 public static final String   PARM_NEW_IAN_CONTENTS      = "IANContents";
  
 public BTSQueueableRequestIANUpdate(String objectType, String objectID, 
        String objectName, String newIANContents, BTSWorkunit workunit)
 {
  // The class name passed to super is the same one the map constructor's className argument
  // carries when a request is rebuilt.
  super(BTSQueueableRequestIANUpdate.class.getName(), workunit);
  putParameter(PARM_OBJECT_TYPE, objectType);
  putParameter(PARM_OBJECT_ID, objectID);
  putParameter(PARM_OBJECT_NAME, objectName);
  // The new IAN contents are stored as a plain parameter and are not listed in maskDataFields.
  putParameter(PARM_NEW_IAN_CONTENTS, newIANContents);
 }
 
 public BTSQueueableRequestIANUpdate(HashMap<String, Object> map, BTSWorkunit workunit, String className)
 {
  super(map, workunit, className);
 }
 
 /**
  * @return Returns a human readable string representation of the request used in UIs and emails
  */
 @Override
 public String getSimpleName()
 {
  // The type string is converted to a readable form, and the stored object name follows after a
  // space.
  return ("Update IAN for " + WAVEconv.convertBTSTypeToHumanReadable((String)getParameterValue(PARM_OBJECT_TYPE)) +
          " " + getParameterValue(PARM_OBJECT_NAME));
 }
 
 /**
  * @return Returns a generic human readable representation of the request used in UIs
  */
 @Override
 public String getGenericName()
 {
  return ("Update IAN");
 }

 /**
  * @param  currXML
  * @return Returns a WAVExml representation of the request
  */
 @Override
 public WAVExml encodeRequest(WAVExml currXML)
 {
  super.encodeRequest(currXML);

  // Loops over the parameter keys, including IANContents, in map order. Each value is fetched by
  // key and cast to String, so every stored value must be a String or null.
  Iterator<String> parmI = getRequestParameters().keySet().iterator();
  while (parmI.hasNext())
  {
   String tmpParmName = parmI.next();
   // Each key yields one RequestParameters entry, and setParent closes that entry so the next key
   // starts a new one.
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
   // Each RequestParameters child is passed to putParameter by name and value until
   // setNextChildinList returns null. If super.decodeRequest returns null, that null is returned
   // and no parameter is restored.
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
     // The start value is replaced in every path that reaches the put below, because a null type
     // returns first and the chain ends in an else.
     short objType = -1;
     String objectType = (String)getParameterValue(PARM_OBJECT_TYPE);

     // A missing type adds nothing to objectIDtoTypeMap, and the method simply returns.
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
      
     // The code is keyed by the object ID parameter, so ID X with type "zVMRealDevice" maps X to
     // 15.
     objectIDtoTypeMap.put((String)getParameterValue(PARM_OBJECT_ID), objType);
 }
 
 /**
  * @return Returns the list of data fields which must be masked (e.g. passwords).
  */
 @Override
 public List<String> maskDataFields()
 {
   // Returns null, so no field, the IAN contents included, is masked.
   return (null);
 }
}
