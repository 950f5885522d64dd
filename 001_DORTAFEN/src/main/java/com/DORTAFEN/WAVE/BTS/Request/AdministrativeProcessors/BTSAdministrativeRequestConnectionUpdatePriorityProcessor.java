/*
 * Handles an administrative request to set a virtual network connection's priority. It reads a
 * connection ID and a boolean flag from the request and writes "1" or "0" through the virtual
 * network segment SQL singleton. It logs the outcome to the COR manager, and only on success
 * queues an object-changed message about the connection so clients can refresh it.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A request processor that updates the priority of a Virtual Network Connection and notifies clients of the change
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSAdministrativeRequestConnectionUpdatePriorityProcessor extends BTSAdministrativeRequestProcessor
{
   @Override
   protected void process() throws BTSExceptionRequestProcessor
   {
      String connID = (String) this.getRequest().getParameterValue("connID");
      // Boolean.parseBoolean returns false for null or any text other than "true" in any case, so
      // a missing parameter means priority "0".
      boolean prioiry = Boolean.parseBoolean((String) getRequest().getParameterValue("prioiry"));
      
      // A null or empty ID skips all work: nothing is written, logged or sent.
      if (connID != null && connID.length() > 0)
      {
         // The database takes the priority as a string: false stays "0" and true becomes "1".
         String newPrioity = "0";
         
         if (prioiry == true)
         {
            newPrioity = "1";
         }
         
         UnifiedExternalReturnObject<Boolean> updatePriorityRet = ConnectionToSQLVirtualNetworkSegments.getInstance().updateVirtualNetworkConnectionPriority(connID, newPrioity);
         
         // Only the return object's ended-OK flag decides the branch; its Boolean data is not
         // read.
         if (updatePriorityRet.isEndedOK())
         {
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Priority updated for connection " + connID, WAVEDebug.DEBUG_LVL_DEBUG);
            
            // The last argument is the scope-relevance flag, which here is always false, unlike
            // the object-changed processor that reads it from the request.
            BTSMessagezVMObjectChanged msg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMVirtualNetworkConnection", connID, false);
            BTSMasterService.getInstance().queueMessage(msg);
         }
         else
         {
            // On failure only an error-level entry is written and no client is notified.
            WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Priority not updated for connection " + connID, WAVEDebug.DEBUG_LVL_ERROR);
         }
      }
   }
}
