package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCustomAttribute;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestCustomAttributeAddProcessor extends BTSRequestProcessor {

  /**
   * Stores the new attribute in the database first. Only if that succeeds is it added to the
   * in-memory manager and announced to clients; a failed insert leaves the manager unchanged and
   * ends in an exception.
   */
  @Override
  protected void process() throws BTSExceptionRequestProcessor
  {
    String newAttributeName = (String) getRequest().getParameterValue("AttributeName");
    // Each value is read under the request key exactly as spelled here, while the descriptor map
    // below uses its own key names.
    String newAttributeComment = (String) getRequest().getParameterValue("AttribtueComment");
    String newAttributeDefaultValue = (String) getRequest().getParameterValue("AttributeDefaultValue");
    String newAttributeValues = (String) getRequest().getParameterValue("AttributeValues");

    HashMap<String,String> newDescMap = new HashMap<String,String>();
    newDescMap.put("Attribute_Name", newAttributeName);
    newDescMap.put("Attribute_Comment", newAttributeComment);
    newDescMap.put("Attribute_Default_Value", newAttributeDefaultValue);
    newDescMap.put("Attribute_Values", newAttributeValues);

    CustomAttributeDescriptor newDesc = new CustomAttributeDescriptor(newDescMap);

    UnifiedExternalReturnObject<Integer> addRet = ConnectionToSQLCustomAttribute.getInstance().addNewCustomAttribute(newDesc);

    // The manager is updated only after the row exists, so an insert the database rejects never
    // reaches the cache from here.
    if (addRet.isEndedOK()) {
      // add attribute to manager.
      CustomAttributeManager.getInstance().addAttribute(newDesc);

      // send message
      BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "CustomAttribute", newAttributeName, false);
      BTSMasterService.getInstance().queueMessage(addMsg);
      
      printMsgToLog(true, newAttributeName);
      
      return;
    }
    
    // Logged before the throw, because the exception ends the method.
    printMsgToLog(false, newAttributeName);

    // Else, we have a failure.
    throw new BTSExceptionRequestProcessor("Failed to add new Custom Attribute " + newAttributeName + ".RC: " + addRet.getRC() + ", RS: " + addRet.getRS());
  }
  
  /**
   * Writes one success or failure line to the request's log; both branches pass the same level
   * value.
   */
  private void printMsgToLog(boolean isEndedOK, String attributeName){
	  if(isEndedOK){
		  WAVECORManager.getInstance().updateCOREntryLog( getRequest(), this.getClass().getName(),  GlobalProductName.productShortName + " custom attribute " + attributeName + " was created successfully." , WAVEDebug.DEBUG_LVL_INFORMATION );
	  }else{
		  WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to create custom attribute " + attributeName + "." , WAVEDebug.DEBUG_LVL_INFORMATION );
	  }
  }
  
  /**
   * Gets the string to use as the system for the audit entry.
   * 
   * @return  "N/A"
   */
  @Override
  protected String getSystemForAuditMessage() 
  {
    return "N/A";
  }
  
  /**
   * Gets the audit message for a success audit.
   * 
   * @return  the success audit code
   */
  @Override
  protected String getAuditSuccessCode()
  {
    return "HWVB0340I";
  }
  
  /**
   * Gets the audit parameters for a success audit.
   * 
   * @return  the audit parameters
   */
  @Override
  protected LinkedList<String> getAuditSuccessParms()
  {
    return buildAuditParameters();
  }
  
  /**
   * Gets the audit code for an error audit.
   * 
   * @return  the error audit code
   */
  @Override
  protected String getAuditErrorCode()
  {
    return "HWVB5340E";
  }
  
  /**
   * Gets the parameters for an error audit.
   * 
   * @param   reason    reason for failure
   * 
   * @return  the audit parameters followed by the reason
   */
  @Override
  protected LinkedList<String> getAuditErrorParms(String reason)
  {
    LinkedList<String> parmList = buildAuditParameters();
    
    // The reason is appended only when a base list exists; a null list is returned as is.
    if (parmList != null) {
      parmList.add(reason);
    }
    
    return parmList;
  }
  
  
  /**
   * Builds the audit parameters for the audit message.
   * 
   * @return  collected audit parms
   */
  private LinkedList<String> buildAuditParameters()
  {
    // Read again from the request rather than kept in a field, so the audit carries the name as
    // sent even when process() failed early.
    String attributeName = (String) getRequest().getParameterValue("AttributeName");
    return WAVEstr.convertStringsToLinkedList(attributeName);
  }
}
