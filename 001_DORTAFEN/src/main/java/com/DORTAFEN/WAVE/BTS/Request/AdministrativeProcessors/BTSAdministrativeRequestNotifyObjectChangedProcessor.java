/*
 * Handles notice that a z/VM object changed. It builds a string map describing an update (ID,
 * type, change type "U") and, for a CPC, system or real device, adds a manager key and passes a
 * change descriptor built from it to that type's manager singleton. It then queues an
 * object-changed message for clients whatever the type, so managers are updated before clients
 * hear of the change.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;

/**
 * A request processor that main task is to notify listening clients about BTS or z/VM 
 * system objects that have changed.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSAdministrativeRequestNotifyObjectChangedProcessor extends BTSAdministrativeRequestProcessor
{
   @Override
   protected void process() throws BTSExceptionRequestProcessor
   {
      // Get the request parameters
      String objectType = (String) this.getRequest().getParameterValue("ObjectType");
      String objectID = (String) this.getRequest().getParameterValue("ObjectID");
      // A missing parameter parses as false, so the message is then marked as not relevant to
      // scope.
      boolean isRelevantToScope = Boolean.parseBoolean((String) this.getRequest().getParameterValue("RelevantToScopeChange"));

      // Update the zVM object manager so its aware of the change
      HashMap<String,String> changeMap = new HashMap<String,String>();
      changeMap.put("ID", objectID);
      changeMap.put("TYPE", objectType);
      // Every change built here is an update; only the MANAGER entry added below differs between
      // object types.
      changeMap.put("CHANGE_TYPE", "U");
      
      // objectType must not be null, since equals is called on it. A type other than the three
      // checked updates no manager but is still announced to clients.
      if (objectType.equals("zVMCPC"))
      {
         changeMap.put("MANAGER", "CPC");
         // The descriptor is built only after MANAGER is set, so it sees all four entries.
         WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
         CPCManager.getInstance().updateObject(cd);
      }
      else if (objectType.equals("zVMSystem"))
      {
         changeMap.put("MANAGER", "SYS");
         WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
         zVMsystemManager.getInstance().updateObject(cd);
      }
      else if (objectType.equals("zVMRealDevice"))
      {
         changeMap.put("MANAGER", "RealDevice");
         WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
         RealDeviceManager.getInstance().updateObject(cd);
      }
      
      // Build the message and queue it for sending
      BTSMessagezVMObjectChanged msg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), objectType, objectID, isRelevantToScope);
      // Queued whichever branch ran, after any manager update has returned.
      BTSMasterService.getInstance().queueMessage(msg);
   }
}
