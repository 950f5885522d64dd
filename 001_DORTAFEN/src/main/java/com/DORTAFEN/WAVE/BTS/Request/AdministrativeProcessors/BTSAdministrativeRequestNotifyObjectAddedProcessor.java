package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * A request processor that main task is to notify listening clients about BTS or z/VM
 * system objects that have been added.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSAdministrativeRequestNotifyObjectAddedProcessor extends BTSAdministrativeRequestProcessor
{
   @Override
   protected void process() throws BTSExceptionRequestProcessor
   {
      // Get the request parameters
      String objectType = (String) this.getRequest().getParameterValue("ObjectType");
      String objectID = (String) this.getRequest().getParameterValue("ObjectID");
      // A missing or non-"true" RelevantToScopeChange value parses as false.
      boolean isRelevantToScope = Boolean.parseBoolean((String) this.getRequest().getParameterValue("RelevantToScopeChange"));

      // If the object is a system, then need to add it to the list
      if (objectType.equals("zVMSystem"))
      {
         // Load the system info from the database
         HashMap<String, Object> tmpSysMap = zVMsystemManager.getInstance().getSystemSQL().loadSystemProperties(objectID);
         // If the properties can't be loaded, no new object is added. The name lookup below may
         // still find a system that was already listed.
         if (tmpSysMap != null)
         {
            // Construct the system object and add it to the zVMsystem manager's list
            zVMsystem newSys = new zVMsystem(tmpSysMap);
            zVMsystemManager.getInstance().addSystemToList(newSys);
         }
         
         // Looked up by name from the manager rather than taken from the branch above, so the
         // TVP-API connection is also updated for an already-listed system when loading failed.
         zVMsystem newSys = zVMsystemManager.getInstance().getSystemByName(objectID);
         if (newSys != null)
         {
            TVPAPIManager.getInstance().updateTVPAPIConnectionObjectForSystem(newSys);
         }
         
         // Log our progress
         try
         {
            // Success is logged at level 9. If no TVP-API connection can be found for the system,
            // the lookup throws and the level-3 entry is written instead, so the add still
            // completes.
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "z/VM System " + objectID + " added to list, list size is: " + zVMsystemManager.getInstance().getSystemsList().size() + ", apiConn is: "
                  + TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(newSys), WAVEDebug.DEBUG_LVL_DEBUG);
         }
         catch (BTSNoSuchElementException e)
         {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "z/VM System " + objectID + " added to list, list size is: " + zVMsystemManager.getInstance().getSystemsList().size() + ", Failed to construct TVP-API connection object", WAVEDebug.DEBUG_LVL_ERROR);
         }
         
         // Add internal workers for the new system
         BTSMasterService.getInstance().addInternalWorkers(4);
      }
      
      // Only zVMSystem and zVMCPC change local lists. Any other type goes straight to the client
      // message.
      if (objectType.equals("zVMCPC"))
      {
         CPCManager.getInstance().addCPCToList(objectID);
      }

      // Build the message and queue it for sending
      BTSMessagezVMObjectAdded msg = new BTSMessagezVMObjectAdded(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), objectType, objectID, isRelevantToScope);
      // Clients are notified for every object type, whether or not it was handled above.
      BTSMasterService.getInstance().queueMessage(msg);
   }
}
