/*
 * Updates a directory's name and description in the database and audits each field that changed.
 * process reads the ID, new name, description and modifying user from the request, then loads the
 * current directory from the directory manager as a snapshot before writing the update. On
 * success, writeAudit compares the snapshot with the new values, the manager is called with the
 * directory's ID, and a changed-object message is queued. On failure, the request ends with an
 * exception that carries the database return and reason codes.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDirectory;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

@Copyright(value={"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."})
/**
 * Updates the name and description of a directory in the WAVE database.
 */
public class BTSQueueableRequestDirectoryUpdateProcessor
  extends BTSRequestProcessor
{
  // Snapshot taken before the database update. writeAudit and getAuditErrorParms read the old name
  // and description from it.
  private zVMDirectory directory = null;
  private String dirNewName = null;
  private String dirDescription  = null;
  private String dirId = null;

  protected void process()
    throws BTSExceptionRequestProcessor
  {
    dirId = (String)getRequest().getParameterValue("DirectoryID");
    dirNewName=(String)getRequest().getParameterValue("dirName"); 
    dirDescription=(String)getRequest().getParameterValue("Desciption");
    String dirModifier=(String)getRequest().getParameterValue("ModifyingUser");
    
    //keep the current directory details to compare against the new values
    directory = zVMDirectoryManager.getInstance().getDirectoryByID(WAVEconv.str2int(dirId));
    // Checked before the database is touched, so an unknown ID never reaches the update.
    if (directory == null) {
      throw new BTSExceptionRequestProcessor("Could not obtain directory with ID " + dirId);
    }
    
    //update the directory in the DB
    UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLDirectory.getInstance().updateDirectoryByID(dirNewName, dirId, dirDescription, dirModifier);
    if (updateRet.isEndedOK())
    {
      //audit each field that differs between the old and the new data
      writeAudit(); 
      // Follows the audit, which has already read the old values from the snapshot.
      zVMDirectoryManager.getInstance().addDirectory(directory.getDirectoryID());
      
      BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMDirectory", dirId, false);
      BTSMasterService.getInstance().queueMessage(chgMsg);
      
    }
    else
    {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to update Directory @p@ " + "by IBM Wave user @p@.." , WAVEDebug.DEBUG_LVL_INFORMATION);
      
      throw new BTSExceptionRequestProcessor("Error updating directory. RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
    }
  }
  
  protected String getSystemForAuditMessage()
  {
    return "N/A";
  }
  
  protected String getAuditSuccessCode()
  {
    // There is no single success code here; success is audited per changed field by writeAudit.
    return null;
  }
  
  protected LinkedList<String> getAuditSuccessParms()
  {
    return null;
  }
  
  protected String getAuditErrorCode()
  {
    return "HWVB5132E";
  }
  
  protected LinkedList<String> getAuditErrorParms(String reason)
  {
    // Reports the directory's name as it was before the update.
    return WAVEstr.convertStringsToLinkedList(new String[] { this.directory.getName(), "dirDescription", reason });
  }
  
  //audit each field that differs between the old and the new data
  protected void writeAudit()
  {
    // Each differing field writes one HWVB0132I audit with the parms old name, field label, old
    // value and new value. For example, renaming A to B with an unchanged description gives one
    // audit with A, dirName, A, B, and change ends at 1.
    String msgCode = "HWVB0132I";
    int change = 0;
    if (!WAVEstr.isEqualWithNullValues(this.directory.getName(), this.dirNewName))
    {
      writeAuditMessage(msgCode, WAVEstr.convertStringsToLinkedList(new String[] { this.directory.getName(), "dirName", this.directory.getName(), this.dirNewName }));
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "The Directory " + this.directory.getName() + " id(" + this.dirId + ") " + " was updated successfully." , WAVEDebug.DEBUG_LVL_INFORMATION);
      change++;
    }
    if (!WAVEstr.isEqualWithNullValues(this.directory.getDescription(), this.dirDescription))
    {
      writeAuditMessage(msgCode, WAVEstr.convertStringsToLinkedList(new String[] { this.directory.getName(), "dirDescription", this.directory.getDescription(), this.dirDescription }));
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "The Directory " + this.directory.getName() + " id(" + this.dirId + ") " + " was updated successfully." , WAVEDebug.DEBUG_LVL_INFORMATION);
      change++;
    }
    // When nothing differs, no audit message is written, but the COR log still gets one success
    // line, so every successful update leaves a log entry.
    if (change == 0) {
      WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "The Directory " + this.directory.getName() + " id(" + this.dirId + ") " + " was updated successfully." , WAVEDebug.DEBUG_LVL_INFORMATION);
    }
  }
}
