/*
 * Relays that a project was removed. It reads the object type and ID from the request and queues a
 * project-removed message for the work unit's client, without removing anything locally.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageProjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A request processor to pass back confirmation that a project has been removed.
 */
@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSAdministrativeRequestNotifyProjRemovedProcessor extends BTSAdministrativeRequestProcessor
{
   @Override
   protected void process() throws BTSExceptionRequestProcessor
   {
      // Get the request parameters
      String objectType = (String) this.getRequest().getParameterValue("ObjectType");
      String objectID = (String) this.getRequest().getParameterValue("ObjectID");
      
      // The final flag is false, as in the project-changed processor.
      BTSMessageProjectRemoved msg = new BTSMessageProjectRemoved(this.getRequest().getBTSWorkunit().getClient(), objectType, objectID, false);
      BTSMasterService.getInstance().queueMessage(msg);
   }
}
