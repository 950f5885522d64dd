/*
 * Relays that a report was added. It reads the object type and ID from the request and queues a
 * report-added message for the work unit's client, without changing any local state.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageReportAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A request processor to pass back confirmation that a report add has been completed.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSAdministrativeRequestNotifyReportAddedProcessor extends BTSAdministrativeRequestProcessor
{
   @Override
   protected void process() throws BTSExceptionRequestProcessor
   {
      // Get the request parameters
      String objectType = (String) this.getRequest().getParameterValue("ObjectType");
      String objectID = (String) this.getRequest().getParameterValue("ObjectID");
      
      // Report messages take only the client, type and ID, with no extra boolean flag as the
      // project messages have.
      BTSMessageReportAdded msg = new BTSMessageReportAdded(this.getRequest().getBTSWorkunit().getClient(), objectType, objectID);
      BTSMasterService.getInstance().queueMessage(msg);
   }
}
