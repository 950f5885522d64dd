package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAGC;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * This is a queuable request processor class.<br>
 * <br>
 * Used for setting the status (disabled/enabled) of Agent Global Configuration (AGC) entries.<br>
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " +
   "All Rights Reserved. US Government Users Restricted Rights - Use, " +
   "duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestSetAGCEntryStatusProcessor extends BTSRequestProcessor{

  /**
   * The agc entry's old status.
   */
  private int oldStatus;

  @Override
  protected void process() throws BTSExceptionRequestProcessor {
    // Integer.parseInt throws NumberFormatException on a missing or non-numeric value. That
    // happens before any lock or progress update.
    Integer agcEntryID = Integer.parseInt( (String)getRequest().getParameterValue("agcValue") );
    String agcEntryName = (String) getRequest().getParameterValue("agcShortDesc");
    Integer agcEntryStatus = Integer.parseInt( (String)getRequest().getParameterValue("agcStatus") );

    updateProgress(50);

    // Must make sure no other changes to the record are happening at the same time
    addExsistingVolatileENQ("AGC_ENTRY_UPDATE_ENQ_" + agcEntryID);
    
    // Get existing status before changing
    UnifiedExternalReturnObject<HashMap<String,Object>> agcRet = ConnectionToSQLAGC.getInstance().getAGCEntryPropertiesByID(agcEntryID);
    
    // If the entry cannot be read, the update still goes ahead. oldStatus keeps its current value,
    // which is 0 in a new instance and is shown as "Disabled" in the audit.
    if (agcRet.isEndedOK()) {
      // AGC exists and has been returned; keep the old status for the audit messages
      oldStatus = (Integer) agcRet.getReturnData().get("PROPERTY_AGC_ENTRY_STATUS");
    } else {
      // AGC was not returned properly.
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
         "Error obtaining AGC entry from knowledgebase. " + agcRet.getMessage().getShortMessage(), WAVEDebug.DEBUG_LVL_INFORMATION);
    }
    
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
       "Updating AGC entry " + agcEntryName + " status...", WAVEDebug.DEBUG_LVL_INFORMATION);
    // The workunit initiator is passed along with the new status.
    UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLAGC.getInstance().updateAGCEntryStatus(agcEntryID, agcEntryStatus, getRequest().getBTSWorkunit().getInitiator());
    if (updateRet.isEndedOK()) {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(),getClass().getName(),
         "AGC entry " + agcEntryName + " updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
      updateProgress(70);
      // Update manager
      HashMap<String, String> changeMap = new HashMap<String, String>();
      // The manager is refreshed and clients are notified only after the database update
      // succeeded. "U" marks this as an update of the entry with this ID.
      changeMap.put("ID", ""+agcEntryID);
      changeMap.put("TYPE", "AGCEntry");
      changeMap.put("CHANGE_TYPE", "U");
      changeMap.put("MANAGER", "AGCManager");

      // The manager is updated before the message is queued to the client.
      WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
      AGCManager.getInstance().updateObject(cd);

      updateProgress(90);

      // build message
      BTSMessagezVMObjectChanged removeMsg = new BTSMessagezVMObjectChanged(
         getRequest().getBTSWorkunit().getClient(),
         getClass().getName(), "AGCEntry", ""+agcEntryID, false);

      // send message
      BTSMasterService.getInstance().queueMessage(removeMsg);
      updateProgress(100);
    } else {
      // On failure neither the manager nor any client is told of a change.
      throw new BTSExceptionRequestProcessor("Error updating AGC entry status: " + updateRet.getMessage().getShortMessage());
    }
  }

  @Override
  protected String getSystemForAuditMessage() {
    // AGC entries do not belong to a z/VM system.
    return "N/A";
  }

  @Override
  protected String getAuditSuccessCode() {
    return "HWVB0339I";
  }

  /**
   * Parm 1 - Short description<br>
   * Parm 2 - Old Status<br>
   * Parm 3 - New Status<br>
   */
  @Override
  protected LinkedList<String> getAuditSuccessParms() {
    return buildAuditParameters();
  }

  @Override
  protected String getAuditErrorCode() {
    return "HWVB5339E";
  }

  /**
   * Parm 1 - Short description<br>
   * Parm 2 - Old Status<br>
   * Parm 3 - New Status<br>
   * Parm 4 - Reason<br>
   */
  @Override
  protected LinkedList<String> getAuditErrorParms(String reason) {
    LinkedList<String> parmList = buildAuditParameters();
    // The reason is appended as parameter 4 after the three shared parameters.
    if (parmList != null) {
      parmList.add(reason);
    }
    return parmList;
  }
  
  /**
   * @return A parameter list for the audit messages, with Parm 1 - short description, Parm2 - old status (readable), Parm 3 - new status (readable)
   */
  private LinkedList<String> buildAuditParameters () {
    String oldStatusReadable = "";
    String newStatusReadable = "";

    // Only the value 1 reads as "Enabled". Every other value, such as 0 or 2, reads as "Disabled".
    oldStatusReadable = oldStatus == 1 ? "Enabled" : "Disabled";
    // The new status is parsed again from the request rather than taken from process(), so it is
    // parsed even when the audit is written after a failure.
    newStatusReadable = Integer.parseInt( (String)getRequest().getParameterValue("agcStatus") ) == 1 ? "Enabled" : "Disabled";

    return WAVEstr.convertStringsToLinkedList(new String[]{(String) getRequest().getParameterValue("agcShortDesc"), oldStatusReadable, newStatusReadable});
  }

}
