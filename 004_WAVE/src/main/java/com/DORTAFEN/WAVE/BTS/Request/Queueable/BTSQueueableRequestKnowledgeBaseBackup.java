package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
    + "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
    + "US Government Users Restricted Rights - Use, duplication or disclosure "
    + "restricted by GSA ADP Schedule Contract with IBM Corp.")

public class BTSQueueableRequestKnowledgeBaseBackup
     extends BTSQueueableRequest
{
 /**
  * This request carries no parameters of its own.
  */
 public BTSQueueableRequestKnowledgeBaseBackup(BTSWorkunit workunit)
 {
  super(BTSQueueableRequestKnowledgeBaseBackup.class.getName(), workunit);
  
  /**
	 * Set this request to be a global request.
	 */
  setAsGlobal(true);
  
  // Both constructors set global and the ALL level, so a request rebuilt from a map behaves like a newly
  // created one.
  setNotificationLevel(NOTIFICATION_LEVEL_ALL);
 }
 
 public BTSQueueableRequestKnowledgeBaseBackup(HashMap<String, Object> map, BTSWorkunit workunit, String className)
 {
  // These settings are applied after the map constructor, so they override anything restored from
  // the map.
  super(map, workunit, className);
  
  /**
	 * Set this request to be a global request.
	 */
  setAsGlobal(true);
  
  setNotificationLevel(NOTIFICATION_LEVEL_ALL);
 }
 
  /**
  * @return Returns a generic human readable representation of the request used in UIs
  */
 @Override
 public String getGenericName()
 {
  return ("Backup " + GlobalProductName.productShortName + " Knowledgebase");
 }
 
 /**
  * @return Returns a human readable string representation of the request used in UIs and emails
  */
 @Override
 public String getSimpleName()
 {
  // This returns the same text as getGenericName, since the request has no object or system to
  // name.
  return ("Backup " + GlobalProductName.productShortName + " Knowledgebase");
 }

 @Override
 public void setObjectIDtoTypeMap()
 {
 // Nothing is added to objectIDtoTypeMap, because the request targets no object.
 return;
 }

 /**
  * @return Returns the list of data fields which must be masked (e.g. passwords).
  */
 @Override
 public List<String> maskDataFields()
 {
   return (null);
 }
}
