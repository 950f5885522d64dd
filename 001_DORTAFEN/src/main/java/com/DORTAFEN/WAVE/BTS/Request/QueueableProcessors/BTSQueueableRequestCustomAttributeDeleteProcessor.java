/*
 * Deletes a custom attribute definition and removes its uses. process first scans the guests of
 * each system, strips the attribute from each guest's map and writes that map back, stopping with
 * an exception at the first write that fails. Only after that does it delete the attribute row. On
 * success it drops the descriptor from CustomAttributeManager, removes matching metadata
 * descriptors from AGC entries, reruns the AGC entry update processor on each of those entries,
 * queues a removed message and logs. The enqueue named after the attribute is force-released after
 * the row delete, whether it succeeds or fails.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCustomAttribute;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestCustomAttributeDeleteProcessor extends BTSRequestProcessor {

  @Override
  protected void process() throws BTSExceptionRequestProcessor
  {
    // first gather all existing info.
	  
    String attributeName = (String) getRequest().getParameterValue("AttributeName");
    
    // An unknown name is logged as a failed delete and ends the request before any guest is
    // touched.
    CustomAttributeDescriptor desc = CustomAttributeManager.getInstance().getAttributeByName(attributeName);
    
    if (desc == null) { 
      printMsgToLog(false, attributeName);
      throw new BTSExceptionRequestProcessor("Failed to remove custom attribute " + attributeName + ".");
    }
    
    // ok, we have it, now find all users that references.
    Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getSystemsList().iterator();
    
    // The descriptor's name is the map key used when stripping guests, while the request's name
    // goes into messages and logs.
    String attribName = desc.getName();
    
    while (sysIt.hasNext()) {
      
      zVMsystem tmpSys = sysIt.next();
      // A WaveUser for the requestor, with its permissions loaded, is built for each system and
      // passed to getAllUsers.
      WaveUser requestor = new WaveUser(getRequestor());
      requestor.initPermissions();
      
      UnifiedExternalReturnObject<List<HashMap<String,Object>>> usersRet = ConnectionToSQLGuests.getInstance().getAllUsers(tmpSys.getName(),requestor);
  
      // A system whose user query does not end OK is skipped, and the scan moves on to the next
      // system.
      if (usersRet.isEndedOK()) {
      
        // we have users, ok.
        
        List<HashMap<String,Object>> users = usersRet.getReturnData();
        
        Iterator<HashMap<String,Object>> userIt = users.iterator();
        
        while (userIt.hasNext()) {
          
          HashMap<String,Object> userProps = userIt.next();
          
          UnCheckedObjectCaster<HashMap<String,String>> cast = new UnCheckedObjectCaster<HashMap<String,String>>();
          
          // Each user row carries its custom attributes as a String-to-String map under
          // "VM_User_Custom_Attributes", cast without a check.
          HashMap<String,String> guestAttributes = cast.cast(userProps.get("VM_User_Custom_Attributes"));
          
          String guestID = (String) userProps.get("VM_User_ID");
          String guestName = (String) userProps.get("VM_User_Name");
          Integer guestDirID = (Integer) userProps.get("VM_User_Directory_ID");
          
          // remove returns the old value, so only guests that held the attribute are logged,
          // written back and announced; all others are left alone.
          if ( guestAttributes.remove(attribName) != null) {
            // changed ... remove and write to database.
          
            WAVECORManager.getInstance().updateCOREntryLog( getRequest(), this.getClass().getName(),  "Removed custom attribute " + attributeName + " from z/VM guest " + guestID + "." , WAVEDebug.DEBUG_LVL_INFORMATION );
            
            // The map written back is the one just edited, so it still holds the guest's other
            // attributes.
            UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLGuests.getInstance().updateCustomAttributesForGuest(guestDirID, guestName, guestAttributes);
            
            if (updateRet.isEndedOK()) {
              // great.
              BTSMessagezVMObjectChanged chngMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMUser", guestID, false); 
              // The change message names the guest by its VM_User_ID rather than by system and
              // guest name.
              BTSMasterService.getInstance().queueMessage(chngMsg);
            }
            else {
              // bad.
              printMsgToLog(false, attributeName);
              // Throwing here stops the scan, so guests after this one are not processed and the
              // attribute row is not deleted.
              throw new BTSExceptionRequestProcessor("Could not remove attribute from guest " + guestID);
            }
          
          }
        }
      }
    } // while sysIT

    
    // This delete runs only after every system in the list has been scanned without a failed guest
    // write.
    UnifiedExternalReturnObject<Integer> returnObject = ConnectionToSQLCustomAttribute.getInstance().deleteCustomAttribute(desc);

    if (returnObject.isEndedOK()) {

      CustomAttributeManager.getInstance().removeAttribute(desc);
      
      // The lookup finds AGC entries whose metadata refers to this attribute, keyed by the
      // property type "VM_User_Custom_Attributes" and the attribute name.
      List<AGCEntry> entriesToUpdate = AGCManager.getInstance().getAGCEntriesRelatedToMetaData("VM_User_Custom_Attributes", desc.getName());

      for (AGCEntry entry : entriesToUpdate) {
        // here we need to remove the desc from the entry, and force a queue update.

        for (AGCMetaDataDescriptor tDesc : entry.getMetaDataDescriptors()) {
          // Both the property type and the name must match; for example, a descriptor named
          // "OWNER" under another property type stays in the entry.
          if ("VM_User_Custom_Attributes".equals(tDesc.getPropertyType()) && tDesc.getPropertyName().equals(desc.getName())) {
            // this is the one to remove ...
            entry.removeDesc(tDesc);
            // Only the first matching descriptor in each entry is removed, and the loop stops
            // right after removeDesc has changed the collection being iterated.
            break;
          }
        }

        // force a queue update (need to create a new processor.)
        getRequest().pauseProgress();

        // The update processor shares this request, so it receives the entry's values through the
        // request parameters set just below.
        BTSQueueableRequestAGCEntryUpdateProcessor updateProcessor = new BTSQueueableRequestAGCEntryUpdateProcessor();
        updateProcessor.setRequest(getRequest());

        getRequest().putParameter("agcEntryID", entry.getAGCEntryID().toString());
        getRequest().putParameter("agcValue", entry.getAGCValue());
        getRequest().putParameter("agcShortDesc", entry.getShortDesc());
        getRequest().putParameter("agcLongDesc", entry.getDescription());
        // The entry status is turned into a string by concatenating it with "".
        getRequest().putParameter("agcEntryStatus", "" + entry.getEntryStatus());
        // The metadata XML is encoded after the removal, so the update carries the entry without
        // the deleted attribute.
        getRequest().putParameter("agcMetadataXML", entry.encodeMetaDataToXML());

        try {
          // A failed update is traced and the loop goes on to the next entry; the attribute stays
          // deleted.
          updateProcessor.runInternalProcessor();
        } catch (BTSExceptionSRFRequestProcessor e) {
          // a failed entry update is only traced.
          WAVEDebug.debugMsg(e);
        }

        // The six parameters are removed again, so the next entry and any later readers of this
        // request do not see stale values.
        getRequest().removeParameter("agcEntryID");
        getRequest().removeParameter("agcValue");
        getRequest().removeParameter("agcShortDesc");
        getRequest().removeParameter("agcLongDesc");
        getRequest().removeParameter("agcEntryStatus");
        getRequest().removeParameter("agcMetadataXML");

        // Progress resumes here, matching the pause taken before this entry's update.
        getRequest().resumeProgress();
      } // for
      
      // The removed message uses the attribute name from the request as the object key.
      BTSMessagezVMObjectRemoved delMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "CustomAttribute", attributeName, false);
      
      BTSMasterService.getInstance().queueMessage(delMsg);
      
      printMsgToLog(true, attributeName);
      
    }
    else {
    	printMsgToLog(false, attributeName);
    	WRS.getInstance().DEQForce("CUSTOM_ATTRIB_UPDATE_ENQ_" + attributeName);
    	throw new BTSExceptionRequestProcessor("Failed to remove custom attribute " + attributeName + ".");
    }
    
    // Reached after the attribute row was deleted, and a failed delete frees the same enqueue before
    // it throws; for example, attribute "OWNER" frees "CUSTOM_ATTRIB_UPDATE_ENQ_OWNER".
    WRS.getInstance().DEQForce("CUSTOM_ATTRIB_UPDATE_ENQ_" + attributeName);
    
  }
  
  private void printMsgToLog(boolean isEndedOK, String attributeName){
	  if(isEndedOK){
		  WAVECORManager.getInstance().updateCOREntryLog( getRequest(), this.getClass().getName(),  GlobalProductName.productShortName + " custom attribute " + attributeName + " was deleted successfully." , WAVEDebug.DEBUG_LVL_INFORMATION );
	  }else{
		  WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Failed to delete custom attribute " + attributeName + "." , WAVEDebug.DEBUG_LVL_INFORMATION );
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
    // No single system applies, because the attribute is removed across every system.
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
    return "HWVB0342I";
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
    return "HWVB5342E";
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
    // The name is read again from the request, which still holds "AttributeName" because the AGC
    // loop removes only its own six parameters.
    String attributeName = (String) getRequest().getParameterValue("AttributeName");
    return WAVEstr.convertStringsToLinkedList(attributeName);
  }
}
