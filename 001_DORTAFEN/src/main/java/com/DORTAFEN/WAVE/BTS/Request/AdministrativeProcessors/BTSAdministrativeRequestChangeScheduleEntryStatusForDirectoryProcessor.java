/*
 * Turns the four periodic update schedule entries tied to one directory (users, network,
 * prototypes and DASD) on or off together. process reads the DirectoryID and NewStatus request
 * parameters and builds one entry description per update request class. It then asks the scheduler
 * service to toggle each entry, writing an audit record and queuing a client notification for each
 * one. It also stores the directory's display name and the requested status in fields that the
 * audit code and parameter getters read, so those getters give meaningful results only after
 * process has run.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateNetwork;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdatePrototypes;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class BTSAdministrativeRequestChangeScheduleEntryStatusForDirectoryProcessor extends BTSAdministrativeRequestProcessor
{
  /**
   * Audit codes written once per toggled entry. Each entry's own status picks between them,
   * separately from the whole-request codes that getAuditSuccessCode returns.
   */
  private static String AUDIT_ACTIVATE_SUCCESS = "HWVB0300I";
  private static String AUDIT_DEACTIVATE_SUCCESS = "HWVB0299I";
  /**
   * Name used in the whole-request audit parameters. process sets it to the directory's name, or
   * to the raw ID string when no directory matches.
   */
  private String direcotryName;
  /**
   * Requested status, shared between process and the audit code getters. It starts true, so
   * activation is the default.
   */
  private boolean newStatus = true;

  @Override
  protected void process()
    throws BTSExceptionRequestProcessor
  {
    List<BTSScheduleEntry> entryList;
    String directoryID = (String)super.getRequest().getParameterValue("DirectoryID");
    String entryNewStatus = (String)super.getRequest().getParameterValue("NewStatus");

    // The ID is parsed with WAVEconv.str2int only for this lookup; the unparsed string is still
    // what goes into each entry's parameters.
    zVMDirectory currDir = zVMDirectoryManager.getInstance().getDirectoryByID(WAVEconv.str2int(directoryID));
    if(currDir != null)
    {
      direcotryName = currDir.getName();
    }
    else
    {
      // This fallback still gives the audit records a value when the lookup returns null, for
      // example for an ID with no matching directory.
      direcotryName = directoryID;
    }
    
    // Integer form of the requested status, placed in each entry map next to the boolean that the
    // actual toggle uses.
    Integer newStatusInt = WAVENumbersDC.ONE;
    // Only the exact string "false" deactivates, so "FALSE" or "0" leave entries on. A missing
    // parameter makes equals throw NullPointerException.
    if (entryNewStatus.equals("false"))
    {
      newStatus = false;
      newStatusInt = WAVENumbersDC.ZERO;
    }

    //Build one schedule entry per update type of the directory
    //(users, network, prototypes, DASD) and toggle each of them
    entryList = new ArrayList<>();
    HashMap<String, Object> tmpUpdUsersSchedMap = new HashMap<>();
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateUsers.class.getName());
    // A parameter string such as "DirectoryID=7" identifies the entry to toggle, together with the
    // request class, schedule type and schedule parms.
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "DirectoryID=" + directoryID);
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Request_Status", newStatusInt);
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpUpdUsersSchedMap));
    HashMap<String, Object> tmpUpdNetSchedMap = new HashMap<>();
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateNetwork.class.getName());
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "DirectoryID=" + directoryID);
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Request_Status", newStatusInt);
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpUpdNetSchedMap));
    HashMap<String, Object> tmpUpdProtoSchedMap = new HashMap<>();
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdatePrototypes.class.getName());
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "DirectoryID=" + directoryID);
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Request_Status", newStatusInt);
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpUpdProtoSchedMap));
    HashMap<String, Object> tmpUpdStorageSchedMap = new HashMap<>();
    tmpUpdStorageSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateDASD.class.getName());
    tmpUpdStorageSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "DirectoryID=" + directoryID);
    tmpUpdStorageSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpUpdStorageSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
    tmpUpdStorageSchedMap.put("BTS_Schedule_Entry_Request_Status", newStatusInt);
    tmpUpdStorageSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpUpdStorageSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpUpdStorageSchedMap));
    // Entries are handled in the order they were added: users, network, prototypes, DASD.
    Iterator<BTSScheduleEntry> entryI = entryList.iterator();
    while (entryI.hasNext())
    {
      BTSScheduleEntry tmpEntry = entryI.next();
      boolean status = newStatus;
      // The scheduler finds the entry by its trimmed class, parameters, schedule type and schedule
      // parms, and receives the boolean newStatus rather than the Integer in the map.
      if (!BTSMasterService.getInstance().getSchdulerService().toggleEntryStatus(
        tmpEntry.getEntryRequestClass().trim(), 
        tmpEntry.getEntryRequestParameters().trim(), 
        tmpEntry.getEntryScheduleType().trim(), 
        tmpEntry.getEntryScheduleParms().trim(), 
        status))
      {
        // Throwing ends the loop. If the network entry fails, the users entry keeps its new state,
        // the last two are not touched, and nothing is reverted here.
        throw new BTSExceptionRequestProcessor("There was an error activating/deactivating the requested scheduling entry.");
      }

      String newStatusStr;
      // The entry object's status getter picks the audit code, not the toggle's return value; the
      // entry was built from a map carrying newStatusInt.
      if (tmpEntry.getEntryStatus())
      {
        newStatusStr = "activated";
        // The audit parameters are the request type and parameters, converted to human-readable
        // text by WAVEconv.
        this.writeAuditMessage(
          AUDIT_ACTIVATE_SUCCESS, 
          WAVEstr.convertStringsToLinkedList(
          new String[] { 
          WAVEconv.convertBTSRequestTypeToHumanReadable(tmpEntry.getEntryRequestClass().trim()), 
          WAVEconv.convertBTSRequestParametersToHumanReadable(tmpEntry.getEntryRequestParameters().trim()) }));
      }
      else
      {
        newStatusStr = "deactivated";
        this.writeAuditMessage(
          AUDIT_DEACTIVATE_SUCCESS, 
          WAVEstr.convertStringsToLinkedList(
          new String[] { 
          WAVEconv.convertBTSRequestTypeToHumanReadable(tmpEntry.getEntryRequestClass().trim()), 
          WAVEconv.convertBTSRequestParametersToHumanReadable(tmpEntry.getEntryRequestParameters().trim()) }));
      }

      // One notification per entry goes to the client that sent the request, so a full run queues
      // four messages.
      BTSClientWarningMessage chngMsg = new BTSClientWarningMessage(
        super.getRequest().getBTSWorkunit().getClient(), 
        super.getRequest(), 
        "Scheduler entry " + tmpEntry.getEntryRequestClass() + " was " + newStatusStr + " successfully", 
        "", 
        "", 
        "");
      chngMsg.setNotificationLevel(2);

      BTSMasterService.getInstance().queueMessage(chngMsg);
    }
  }

  @Override
  protected String getAuditSuccessCode()
  {
    // The whole-request code depends only on the requested status, so it reports the intent after
    // the per-entry codes have already been written.
    if (this.newStatus)
    {
      return "HWVB0303I";
    }
    return "HWVB0302I";
  }

  @Override
  protected LinkedList<String> getAuditSuccessParms()
  {
    // Only the directory name, or the raw ID, is passed; before process runs this field is still
    // null.
    return WAVEstr.convertStringsToLinkedList(
      new String[] { this.direcotryName });
  }

  @Override
  protected String getAuditErrorCode()
  {
    if (this.newStatus)
    {
      return "HWVB5303E";
    }
    return "HWVB5302E";
  }

  @Override
  protected LinkedList<String> getAuditErrorParms(String reason)
  {
    // Error parameters carry the same directory name. It is set before any toggle is tried, so a
    // failure partway through the list still names the directory.
    return WAVEstr.convertStringsToLinkedList(
      new String[] { this.direcotryName });
  }
}
