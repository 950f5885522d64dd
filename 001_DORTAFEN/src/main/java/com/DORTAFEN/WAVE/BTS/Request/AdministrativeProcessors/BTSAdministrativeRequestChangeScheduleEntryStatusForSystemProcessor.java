/*
 * Turns the five periodic schedule entries tied to one system on or off: active users, connectable
 * users, resource utilization, system status and API user search. process reads SystemName,
 * NewStatus and NewStatusSysStatCheck and builds one entry description per request class. It then
 * toggles each entry through the scheduler service, writing an audit record and queuing a client
 * notification per entry. Only the system status entry follows NewStatusSysStatCheck; all the
 * others follow NewStatus. The sysName and newStatus fields that process sets feed the
 * whole-request audit code and parameter getters, so those are meaningful only after process has
 * run.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSearchAPIUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateActiveUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateConnectableUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemResourceUtilization;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemStatus;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.constant.WAVENumbersDC;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
public class BTSAdministrativeRequestChangeScheduleEntryStatusForSystemProcessor extends BTSAdministrativeRequestProcessor
{
  /**
   * Per-entry audit codes, chosen by each entry's own status rather than by the request-wide
   * newStatus.
   */
  private static String AUDIT_ACTIVATE_SUCCESS = "HWVB0300I";
  private static String AUDIT_DEACTIVATE_SUCCESS = "HWVB0299I";
  /**
   * Request-wide status. It decides the codes returned by getAuditSuccessCode and
   * getAuditErrorCode, but not the status of the status check entry.
   */
  private boolean newStatus = true;
  /**
   * System name taken straight from the request; it stays null until process runs.
   */
  private String sysName = null;

  @Override
  protected void process()
    throws BTSExceptionRequestProcessor
  {
    List<BTSScheduleEntry> entryList;
    // The name is not checked. A missing name becomes the parameter string "SystemName=null"
    // through string concatenation.
    this.sysName = ((String)super.getRequest().getParameterValue("SystemName"));
    String entryNewStatus = (String)super.getRequest().getParameterValue("NewStatus");
    String newStatusForSysStatusCheck = (String)super.getRequest().getParameterValue("NewStatusSysStatCheck");
    
    // Reset on every call, so a false left by an earlier run on the same instance cannot carry
    // over when NewStatus is not "false".
    newStatus = true;
    Integer newStatusInt = WAVENumbersDC.ONE;
    // Only the exact string "false" turns entries off; any other value activates them. A missing
    // parameter makes equals throw NullPointerException.
    if (entryNewStatus.equals("false"))
    {
      newStatus = false;
      newStatusInt = WAVENumbersDC.ZERO;
    }
    // Separate status for the system status entry. For example, NewStatus "true" with
    // NewStatusSysStatCheck "false" activates four entries and deactivates the status check.
    boolean newStatusForSysStatus = true;
    
    Integer newStatusForSysStatusCheckInt = WAVENumbersDC.ONE;
    // Same rule as NewStatus: only "false" turns it off, and a null value throws here.
    if (newStatusForSysStatusCheck.equals("false"))
    {
    	newStatusForSysStatus = false;
    	newStatusForSysStatusCheckInt = WAVENumbersDC.ZERO;
    }

    //Build one schedule entry per update type of the system; the system status
    //check entry gets its own requested status
    entryList = new ArrayList<>();
    HashMap<String, Object> tmpActUsersSchedMap = new HashMap<>();
    tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateActiveUsers.class.getName());
    tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + this.sysName);
    tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
    tmpActUsersSchedMap.put("BTS_Schedule_Entry_Request_Status", newStatusInt);
    tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpActUsersSchedMap));
    HashMap<String, Object> tmpConnUsersSchedMap = new HashMap<>();
    tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateConnectableUsers.class.getName());
    tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + this.sysName);
    tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
    tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Request_Status", newStatusInt);
    tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpConnUsersSchedMap));
    HashMap<String, Object> tmpSysResSchedMap = new HashMap<>();
    tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateSystemResourceUtilization.class.getName());
    tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + this.sysName);
    tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
    tmpSysResSchedMap.put("BTS_Schedule_Entry_Request_Status", newStatusInt);
    tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpSysResSchedMap));
    HashMap<String, Object> tmpSysStatSchedMap = new HashMap<>();
    tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateSystemStatus.class.getName());
    tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + this.sysName);
    tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
    // This is the only map that takes the status check value instead of newStatusInt.
    tmpSysStatSchedMap.put("BTS_Schedule_Entry_Request_Status", newStatusForSysStatusCheckInt);
    tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpSysStatSchedMap));
    
    // The API user search entry follows the request-wide status, as the first three entries do.
    HashMap<String, Object> tmpSearchAPIMap = new HashMap<>();
    tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestSearchAPIUsers.class.getName());
    tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + this.sysName);
    tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "");
    tmpSearchAPIMap.put("BTS_Schedule_Entry_Request_Status", newStatusInt);
    tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpSearchAPIMap));
    
    // Entries are handled in the order they were added: active users, connectable users, resource
    // utilization, system status, API user search.
    Iterator<BTSScheduleEntry> entryI = entryList.iterator();
    while (entryI.hasNext())
    {
      BTSScheduleEntry tmpEntry = entryI.next();
      boolean status = newStatus;
      // The status check entry is found by class name, so it gets the boolean
      // newStatusForSysStatus, which matches the Integer placed in its map.
      if(tmpEntry.getEntryRequestClass().trim().equals(BTSQueueableRequestUpdateSystemStatus.class.getName().trim()))
      {
    	  status = newStatusForSysStatus;
      }
      // The lookup keys are the trimmed class, parameters, schedule type and schedule parms; the
      // boolean decides the new state.
      if (!BTSMasterService.getInstance().getSchdulerService().toggleEntryStatus(
        tmpEntry.getEntryRequestClass().trim(), 
        tmpEntry.getEntryRequestParameters().trim(), 
        tmpEntry.getEntryScheduleType().trim(), 
        tmpEntry.getEntryScheduleParms().trim(), 
        status))
      {
        // The first failure ends the loop. Entries earlier in the list keep their new state, and
        // later ones are left as they were.
        throw new BTSExceptionRequestProcessor("There was an error activating/deactivating the requested scheduling entry.");
      }

      String newStatusStr;
      // The audit code comes from the entry object's status getter, not from the toggle result. So
      // the status check entry can log a deactivation while the others log activations.
      if (tmpEntry.getEntryStatus())
      {
        newStatusStr = "activated";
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

      // One message per entry goes to the requesting client, so a full run queues five.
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
    // This depends only on newStatus, so a request that changes just the status check entry still
    // reports by the request-wide status.
    if (this.newStatus)
    {
      return "HWVB0305I";
    }
    return "HWVB0304I";
  }

  @Override
  protected LinkedList<String> getAuditSuccessParms()
  {
    // The success audit names only the system.
    return WAVEstr.convertStringsToLinkedList(
      new String[] { this.sysName });
  }

  @Override
  protected String getAuditErrorCode()
  {
    if (this.newStatus)
    {
      return "HWVB5305E";
    }
    return "HWVB5304E";
  }

  @Override
  protected LinkedList<String> getAuditErrorParms(String reason)
  {
    // The error audit holds the name even when the failure happened partway through the list,
    // since sysName is set before any toggle.
    return WAVEstr.convertStringsToLinkedList(
      new String[] { this.sysName });
  }
}
