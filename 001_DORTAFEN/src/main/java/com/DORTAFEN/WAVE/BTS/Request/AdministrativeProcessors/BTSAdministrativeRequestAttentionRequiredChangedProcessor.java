package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAttentionRequiredChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A request processor that sends out notification to administratively clients for changes to the attention required
 * list.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSAdministrativeRequestAttentionRequiredChangedProcessor extends BTSAdministrativeRequestProcessor
{
   /**
    * Reads the attention-required change from the request and queues one message for it. Nothing
    * is kept or updated locally, so this processor only notifies clients.
    */
   @Override
   protected void process() throws BTSExceptionRequestProcessor
   {
      // Get the request parameters
      String objectType = (String) this.getRequest().getParameterValue("ObjectType");
      String objectID = (String) this.getRequest().getParameterValue("ObjectID");
      // NewStatus arrives as a string. Boolean.parseBoolean below gives true only for "true" (any
      // case), so a missing or other value is sent as false.
      String newStatus = (String) this.getRequest().getParameterValue("NewStatus");
      String errors = (String) this.getRequest().getParameterValue("Errors");
      String severity = (String) this.getRequest().getParameterValue("Severity");
      String userSeverity = (String) this.getRequest().getParameterValue("UserSeverity");
      
      // Build the message and get it sent to all of the clients that can receive it
      BTSMessagezVMObjectAttentionRequiredChanged msg = new BTSMessagezVMObjectAttentionRequiredChanged(this.getRequest().
            getBTSWorkunit().getClient(), objectType, objectID, Boolean.parseBoolean(newStatus), errors, severity, userSeverity);
      BTSMasterService.getInstance().queueMessage(msg);
   }
}
