/*
 * Deletes a z/VM directory definition, but only when no z/VM system uses it. process reads the
 * directory ID and name from the request and rejects negative IDs and directories still tied to
 * any system. It then deletes the database row, drops the directory from the directory manager,
 * removes the four recurring update schedules for that directory and queues an object-removed
 * message. The dirName field is set at the start of process and feeds the audit parameter methods,
 * so those methods rely on process having run first.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateNetwork;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdatePrototypes;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateUsers;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Statistics.BTSStatisticsManager;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDirectory;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright(value={"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."})
public class BTSQueueableRequestDirectoryDeleteProcessor
  extends BTSRequestProcessor
{
  // Set from the DirectoryName request parameter at the start of process, before any exception
  // process itself raises, so both success and error audit parameters can carry it.
  private String dirName = null;
  
  protected void process()
    throws BTSExceptionRequestProcessor
  {
    String strDirId = (String)getRequest().getParameterValue("DirectoryID");
    this.dirName = ((String)getRequest().getParameterValue("DirectoryName"));
    
    // The ID is kept in two forms: the original string, which the database delete, the directory
    // manager and the message take, and an int for the range check, the system lookup and the
    // schedule parameters.
    int dirID = WAVEconv.str2int(strDirId);
    // Only negative results are rejected; zero passes on to the lookups.
    if (dirID < 0) {
      throw new BTSExceptionRequestProcessor("Error deleting directory. invalid directory ID for directory " + this.dirName);
    }
    // Count of z/VM systems tied to this directory, kept for the message built below if the delete
    // is refused.
    int usedSys = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID).size();
    if (!(zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID).size() > 0))
    {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Directory is not in use. Deleting...", WAVEDebug.DEBUG_LVL_INFORMATION);
      // The database delete comes first, and the directory manager, the schedules and the message
      // are touched only when it ends OK, so a failed delete leaves them as they were.
      UnifiedExternalReturnObject<Boolean> deleteRet = ConnectionToSQLDirectory.getInstance().deleteDirectoryByID(strDirId);
      if (deleteRet.isEndedOK())
      {
        zVMDirectoryManager.getInstance().removeDirectory(strDirId);
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Removing scheduling for directory...", WAVEDebug.DEBUG_LVL_INFORMATION);
        // Stops the periodic refresh requests that carry this directory's ID, so none keeps
        // running for a directory whose row is gone.
        removeSchedulingForDirectory(dirID);
        
        // Names the object type zVMDirectory and the string ID, and is addressed to the client of
        // this request's workunit.
        BTSMessagezVMObjectRemoved rmvMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMDirectory", strDirId, false);
        BTSMasterService.getInstance().queueMessage(rmvMsg);
        
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Succesfuly deleted directory.  " + this.dirName, WAVEDebug.DEBUG_LVL_INFORMATION);
      }
      else
      {
        // The return and reason codes go into both the COR log and the exception text.
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Error deleting directory.  RC: " + deleteRet.getRC() + ", RS: " + deleteRet.getRS(), WAVEDebug.DEBUG_LVL_INFORMATION);
        
        throw new BTSExceptionRequestProcessor("Error deleting directory.  RC: " + deleteRet.getRC() + ", RS: " + deleteRet.getRS());
      }
      // Without this return, a successful delete would fall through into the in-use refusal below.
      return;
    }
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Directory is in use. Aborting.", WAVEDebug.DEBUG_LVL_DEBUG);
    
    // Example: usedSys 1 gives "... is in use by 1 z/VM system." and usedSys 3 gives "... is in
    // use by 3 z/VM systems."
    String message = "Error deleting directory. Directory " + this.dirName + " is in use by " + usedSys + " z/VM system";
    if (usedSys > 1) {
      message = message + "s.";
    } else {
      message = message + ".";
    }
    throw new BTSExceptionRequestProcessor(message);
  }
  
  // Builds one schedule entry for each of four recurring update requests (users, prototypes,
  // network, DASD). Each entry has the same fields, an EVERY schedule with that request's interval
  // parameter, and the parameter string DirectoryID=<id>, for example DirectoryID=7. It then
  // removes the statistics and the schedule for each entry.
  private void removeSchedulingForDirectory(int dirID)
  {
    List<BTSScheduleEntry> entryList = new ArrayList();
    
    HashMap<String, Object> tmpUpdUsersSchedMap = new HashMap();
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateUsers.class.getName());
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "DirectoryID=" + dirID);
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", WAVEParametersManager.getInstance().getParameter("USER_UPDATE_INTERVAL"));
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_ACTIVE);
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpUpdUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpUpdUsersSchedMap));
    
    HashMap<String, Object> tmpUpdProtoSchedMap = new HashMap();
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdatePrototypes.class.getName());
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "DirectoryID=" + dirID);
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", WAVEParametersManager.getInstance().getParameter("PROTOTYPE_UPDATE_INTERVAL"));
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_ACTIVE);
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpUpdProtoSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpUpdProtoSchedMap));
    
    HashMap<String, Object> tmpUpdNetSchedMap = new HashMap();
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateNetwork.class.getName());
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "DirectoryID=" + dirID);
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", WAVEParametersManager.getInstance().getParameter("NETWORK_UPDATE_INTERVAL"));
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_ACTIVE);
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpUpdNetSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpUpdNetSchedMap));
    
    HashMap<String, Object> tmpUpdDASDSchedMap = new HashMap();
    tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Workunit_Request", BTSQueueableRequestUpdateDASD.class.getName());
    tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "DirectoryID=" + dirID);
    tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
    tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", WAVEParametersManager.getInstance().getParameter("DASD_UPDATE_INTERVAL"));
    tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_ACTIVE);
    tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
    tmpUpdDASDSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
    entryList.add(new BTSScheduleEntry(tmpUpdDASDSchedMap));
    // For each entry, statistics are removed by request class name and parameter string, and then
    // the entry is handed to the scheduler service for removal.
    for (Iterator<BTSScheduleEntry> entryI = entryList.iterator(); entryI.hasNext();)
    {
      BTSScheduleEntry tmpEntry = entryI.next();
      BTSStatisticsManager.getInstance().removeStatByRequestTypeAndParms(tmpEntry.getEntryRequestClass(), tmpEntry.getEntryRequestParameters());
      BTSMasterService.getInstance().getSchdulerService().removeSchedulingEntry(tmpEntry);
    }
  }
  
  protected String getSystemForAuditMessage()
  {
    // A directory can be used by several z/VM systems, so no single system is named.
    return "N/A";
  }
  
  protected String getAuditSuccessCode()
  {
    return "HWVB0131I";
  }
  
  protected LinkedList<String> getAuditSuccessParms()
  {
    // Uses the name as given in the request, not one looked up from the manager.
    return WAVEstr.convertStringsToLinkedList(new String[] { this.dirName });
  }
  
  protected String getAuditErrorCode()
  {
    return "HWVB5131E";
  }
  
  protected LinkedList<String> getAuditErrorParms(String reason)
  {
    // Error parms add the failure reason after the directory name.
    return WAVEstr.convertStringsToLinkedList(new String[] { this.dirName, reason });
  }
}
