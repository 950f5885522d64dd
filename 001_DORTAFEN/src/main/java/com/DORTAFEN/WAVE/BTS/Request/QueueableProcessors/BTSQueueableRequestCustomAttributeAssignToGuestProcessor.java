/*
 * Sets one custom attribute's value on one guest and reports the change. process reads the request
 * and checks that CustomAttributeManager knows the attribute. It then loads the guest's current
 * attribute map from the database, edits it, writes the whole map back, and queues a change
 * message for each system that shares the guest's directory. The five string fields are filled in
 * by process and read later by the audit getters, so those getters report whatever process had
 * stored before it returned or threw.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestCustomAttributeAssignToGuestProcessor extends BTSRequestProcessor {

  // data members needed in audit.
  private String sysName = "";
  private String guestName = "";
  private String attributeName = "";
  private String attributeValue = "";
  private String attributeOldValue = "";
  
  @Override
  protected void process() throws BTSExceptionRequestProcessor
  {
    String guestDirectory = (String) getRequest().getParameterValue("GuestDirID");
    sysName = (String) getRequest().getParameterValue("tvpName");
    guestName = (String) getRequest().getParameterValue("GuestName");
    
    attributeName = (String) getRequest().getParameterValue("AttributeName");
    attributeValue = (String) getRequest().getParameterValue("AttributeValue");
    
    CustomAttributeDescriptor desc = CustomAttributeManager.getInstance().getAttributeByName(attributeName);
    
    if (desc == null) { 
      throw new BTSExceptionRequestProcessor("Failed to remove custom attribute " + attributeName + ".");
    }

    // The enqueue name joins directory and guest; for example, directory "3" and guest "LINUX01"
    // give "USER_UPDATE_ENQ_3.LINUX01".
    String enqName = "USER_UPDATE_ENQ_"+guestDirectory+"."+guestName;
    addExsistingVolatileENQ(enqName);
    
     // first things first.  Get Existing Attributes.
    Integer dirIDInt = Integer.parseInt(guestDirectory);
    // The directory ID used here was parsed from the request string just above, so a non-numeric
    // value throws NumberFormatException before any database call.
    UnifiedExternalReturnObject<HashMap<String,String>> attribRet = ConnectionToSQLGuests.getInstance().getCustomAttributesForGuest(dirIDInt, guestName);
    
    if (attribRet.isEndedOK()) {
      HashMap<String,String> currAttribMap = attribRet.getReturnData();
      
      attributeOldValue = currAttribMap.get(attributeName);
      
      // A guest with no entry for the attribute gets an old value of "", and that is what the
      // success audit then reports.
      if (attributeOldValue == null) {
        attributeOldValue = "";
      }
      
      // Setting the descriptor's default value removes the key instead of storing it, so the map
      // keeps only values that differ from the default; for example, with default "NO" and new
      // value "NO" the entry is dropped.
      if (desc.getDefaultValue().equals(attributeValue)) {
        currAttribMap.remove(attributeName);
      }
      else {
        currAttribMap.put(attributeName, attributeValue);
      }
      
      // ok, save to database.
      UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLGuests.getInstance().updateCustomAttributesForGuest(dirIDInt, guestName, currAttribMap);

      // The whole edited map was written back, so the guest's other attributes are saved unchanged
      // alongside the one that changed.
      if (updateRet.isEndedOK()) {
        // queue a change message for every system using this directory.

        Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirIDInt).iterator();
        while(sysIt.hasNext()){
        	zVMsystem tmpSys = sysIt.next();
        	// The object key is the system name plus the guest name, for example "SYS1.LINUX01",
        	// with one message for each system returned for the directory.
        	BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMUser", tmpSys.getName() + "." + guestName, false);
        	BTSMasterService.getInstance().queueMessage(changeMsg);
        }
        
        return;
      }

      // Else, we have a failure.
      throw new BTSExceptionRequestProcessor("Failed to update Custom Attributes for guest");
    }

    throw new BTSExceptionRequestProcessor("Failed to retrieve Custom Attributes for guest");
    
  }

  
  /**
   * @return the name of the zVM system to which the request applies.
   */
  @Override
  protected String getSystemForAuditMessage() 
  {
    return sysName;
  }
  
  /**
   * @return auditing code for a successful custom attribute assignment.
   */
  @Override
  protected String getAuditSuccessCode()
  {
    // updated.
    return "HWVB0192I";
  }
  
  /**
   * @return auditing Parameters for a successful custom attribute assignment.
   */
  @Override
  protected LinkedList<String> getAuditSuccessParms()
  {
    // Success parameters are guest, system and attribute label, followed by the old value and then
    // the new value.
    LinkedList<String> parms = buildAuditParms();
    
    if (parms != null) {
      parms.add(attributeOldValue);
      parms.add(attributeValue);
    }
    
    return parms;
  }
  
  /**
   * @return auditing code for a failed custom attribute assignment.
   */
  @Override
  protected String getAuditErrorCode()
  {
    // Failed ...
    return "HWVB5192E";
  }
  
  /**
   * @return Audit Parameters for a failed custom attribute assignment.
   */
  @Override
  protected LinkedList<String> getAuditErrorParms(String reason)
  {
    LinkedList<String> parms = buildAuditParms();
    
    if (parms != null) {
      parms.add(reason);
    }
    
    return parms;
  }
  
  
  /**
   * Builds parameters common to auditing.
   * 
   * @return  A list containing auditing parameters common to all audit calls for
   *          this processor. 
   */
  private LinkedList<String> buildAuditParms()
  {
    // For example, guest "LINUX01", system "SYS1" and attribute "OWNER" give "LINUX01", "SYS1",
    // "Custom Attribute 'OWNER'".
    return WAVEstr.convertStringsToLinkedList(guestName, sysName, "Custom Attribute '" + attributeName + "'");
  }
}
