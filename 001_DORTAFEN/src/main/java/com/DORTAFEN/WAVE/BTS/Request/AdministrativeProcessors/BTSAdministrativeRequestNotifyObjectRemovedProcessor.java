package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A request processor that main task is to notify listening clients about BTS or z/VM 
 * system objects that have been removed.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSAdministrativeRequestNotifyObjectRemovedProcessor extends BTSAdministrativeRequestProcessor
{
   @Override
   protected void process() throws BTSExceptionRequestProcessor
   {
      // Get the request parameters
      String objectType = (String) this.getRequest().getParameterValue("ObjectType");
      String objectID = (String) this.getRequest().getParameterValue("ObjectID");
      boolean isRelevantToScope = Boolean.parseBoolean((String) this.getRequest().getParameterValue("RelevantToScopeChange"));
      
      if (objectType.equals("zVMSystem"))
      {
         // The system object is fetched while it is still listed, because it is removed from the
         // manager only at the end. Four internal workers are then removed, the same count the add
         // processor adds.
         zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(objectID);

         // Remove internal workers for the system
         BTSMasterService.getInstance().removeInternalWorkers(4);
         
         // Need to remove the system from any device pool that it maybe a part of
         List<DevicePool> devPoolList = DevicePoolManager.getInstance().getDevicePoolsAssociatedWithSystem(objectID);
         Iterator<DevicePool> devPoolI = devPoolList.iterator();
         while (devPoolI.hasNext())
         {
            DevicePool tmpPool = devPoolI.next();
            // List.remove(Object) matches by equals. If the system wasn't found, tmpSys is null
            // and only a null entry could be removed.
            tmpPool.getAssociatedSystemList().remove(tmpSys);
         }

         // Need to remove any connections in virtual networks that are connected to it!!!!
         Iterator<WAVEVirtualNetworkSegment> segmentI = WAVEVirtualNetworkSegmentManager.getInstance().getAllVirtualNetworkSegments().iterator();
         // Every segment is rechecked against the connection table, not just the segments tied to
         // this system.
         while (segmentI.hasNext())
         {
            WAVEVirtualNetworkSegment tmpSegment = segmentI.next();

            // Make sure we update the connected VNS's correctly, look at the connection table to ensure that each of the ones in our segment will be returned, if not, then we need to remove it from our segment
            // Get the segments connected to ours
            UnifiedExternalReturnObject<List<HashMap<String,String>>> connVNRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVnConnectedToVNS(tmpSegment.getVirtualNetworkSegmentID());
            // If the query fails, this segment's connected list is left unchanged.
            if (connVNRet.isEndedOK())
            {
               List<HashMap<String,String>> connVNList = connVNRet.getReturnData();
               
               // Yup iterate over the segments that are marked as connected and ensure its in the returned part, if not, remove it
               Iterator<HashMap<String, String>> vnsMarkedAsConnectedI = tmpSegment.getConnectedVNList().iterator();
               while (vnsMarkedAsConnectedI.hasNext())
               {
                  HashMap<String,String> tmpConnVNMap = vnsMarkedAsConnectedI.next();
                  // Entries match by HashMap equality, meaning the same keys with the same values.
                  if (connVNList.contains(tmpConnVNMap) == false)
                  {
                     // Removal goes through the iterator so the list is not changed behind it
                     // while it is being walked.
                     vnsMarkedAsConnectedI.remove();
                  }
               }
            }
         }
         
         // Remove it from the manager now
         zVMsystemManager.getInstance().removezVMSystemFromList(objectID);
      }

      // These are separate ifs, but each type string matches at most one of them.
      if (objectType.equals("zVMCPC"))
      {
         CPCManager.getInstance().removeCPCFromList(objectID);
      }
      
      if (objectType.equals("zVMDirectory"))
      {
         zVMDirectoryManager.getInstance().removeDirectory(objectID);
      }
      
      // Build the message and queue it for sending
      BTSMessagezVMObjectRemoved msg = new BTSMessagezVMObjectRemoved(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), objectType, objectID, isRelevantToScope);
      // Clients are notified for any object type, including types with no removal step above.
      BTSMasterService.getInstance().queueMessage(msg);
   }
}
