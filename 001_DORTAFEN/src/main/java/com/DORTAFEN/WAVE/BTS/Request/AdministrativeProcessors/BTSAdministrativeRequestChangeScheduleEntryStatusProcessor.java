/*
 * Changes the status of one schedule entry, named directly by the request's ClassName,
 * EntryParameters, SchedType and SchedParms values, to the state given by NewStatus. On success it
 * writes a per-entry audit record and queues a notification to the requesting client; on failure
 * it throws.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class BTSAdministrativeRequestChangeScheduleEntryStatusProcessor extends BTSAdministrativeRequestProcessor
{
  private static String AUDIT_ACTIVATE_SUCCESS = "HWVB0300I";
  private static String AUDIT_DEACTIVATE_SUCCESS = "HWVB0299I";

  @Override
  protected void process()
    throws BTSExceptionRequestProcessor
  {
    String entryClassName = (String)super.getRequest().getParameterValue("ClassName");
    String entryParameters = (String)super.getRequest().getParameterValue("EntryParameters");
    String entrySchedType = (String)super.getRequest().getParameterValue("SchedType");
    String entrySchedParms = (String)super.getRequest().getParameterValue("SchedParms");
    String entryNewStatus = (String)super.getRequest().getParameterValue("NewStatus");

    // Local status: only the exact string "false" deactivates. A missing NewStatus makes equals
    // throw NullPointerException, and other missing parameters fail at trim.
    boolean newStatus = true;
    if (entryNewStatus.equals("false")) {
      newStatus = false;
    }
    // The trimmed values identify the entry, while the audit and notification text below use the
    // untrimmed originals.
    if (BTSMasterService.getInstance().getSchdulerService().toggleEntryStatus(
      entryClassName.trim(), 
      entryParameters.trim(), 
      entrySchedType.trim(), 
      entrySchedParms.trim(), 
      newStatus))
    {
      String newStatusStr;
      // Unlike the directory and system processors, the requested status picks the audit code
      // here, since there is no entry object.
      if (newStatus)
      {
        newStatusStr = "activated";
        this.writeAuditMessage(
          AUDIT_ACTIVATE_SUCCESS, 
          WAVEstr.convertStringsToLinkedList(
          new String[] { 
          WAVEconv.convertBTSRequestTypeToHumanReadable(entryClassName), 
          WAVEconv.convertBTSRequestParametersToHumanReadable(entryParameters) }));
      }
      else
      {
        newStatusStr = "deactivated";
        this.writeAuditMessage(
          AUDIT_DEACTIVATE_SUCCESS, 
          WAVEstr.convertStringsToLinkedList(
          new String[] { 
          WAVEconv.convertBTSRequestTypeToHumanReadable(entryClassName), 
          WAVEconv.convertBTSRequestParametersToHumanReadable(entryParameters) }));
      }
      // Exactly one message, at notification level 2, is queued for a successful change.
      BTSClientWarningMessage chngMsg = new BTSClientWarningMessage(
        super.getRequest().getBTSWorkunit().getClient(), 
        super.getRequest(), 
        "Scheduler entry " + entryClassName + " was " + newStatusStr + " successfully", 
        "", 
        "", 
        "");
      chngMsg.setNotificationLevel(2);

      BTSMasterService.getInstance().queueMessage(chngMsg);
    }
    else
    {
      // A false return from the scheduler becomes a processor exception with a generic message
      // that names neither the entry nor the status.
      throw new BTSExceptionRequestProcessor(
        "There was an error activating/deactivating the requested scheduling entry.");
    }
  }
}
