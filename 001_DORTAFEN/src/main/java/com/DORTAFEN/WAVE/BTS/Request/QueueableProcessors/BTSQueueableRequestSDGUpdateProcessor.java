/*
 * Updates the full name and description of an existing site defined group on a named system, found
 * by its ID. Missing optional parameters get defaults, and locked groups and requests that change
 * nothing are rejected. The database row is then rewritten, and the old and new values go to
 * compareUpdatesAndWriteAudit for the success audit. Finally an object-changed message is queued
 * for the monitoring service. The error audit reports the short name from the request, N/A and the
 * failure reason.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLUserGroup;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestSDGUpdateProcessor extends BTSRequestProcessor{

  /**
   * The group ID is mandatory; the short name, full name and description are optional.
   */
  @Override
  protected void process() throws BTSExceptionRequestProcessor {
    //gets the identyfiers of the system and the group
    String sysName = (String) getRequest().getParameterValue("tvpName");
    String SDGid = (String) getRequest().getParameterValue("SDGid");
    String SDGshort = (String) getRequest().getParameterValue("SDGShortName");
    String SDGfull = (String) getRequest().getParameterValue("SDGFullName");
    String SDGdesc = (String) getRequest().getParameterValue("SDGDescription");

    // Registers an enqueue name built from the short group name and the system name for this
    // request, before any parameter is checked.
    addExsistingVolatileENQ(zVMuserGroup.getENQnameByGroupName(SDGshort, sysName));

    //check mandatory prameters
    if(SDGid==null || SDGid.trim().length()==0)
      throw new BTSExceptionRequestProcessor("Site Defined Group ID is mandatory ");
    
    //gets the current system by its name
    zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
    //make sure we have a system
    if(currSys==null)
      throw new BTSExceptionRequestProcessor("Could not get system "+sysName+"for "
                        +GlobalProductName.productShortName+" Site Defined Group "+SDGshort );
    
    // read site defined group from database
    UnifiedExternalReturnObject<HashMap<String, Object>> retSDG = ConnectionToSQLUserGroup.getInstance().getSiteDefineGroupByID(SDGid);
    if(!retSDG.isEndedOK())
      throw new BTSExceptionRequestProcessor("Could not get Site Defined Group "+SDGid+" from knowledgebase ");
    // The group object is built from the stored row; it keeps the pre-update values that the
    // no-change check and the audit compare against.
    zVMuserGroup currGrp = new zVMuserGroup(retSDG.getReturnData(), currSys);
    
    //write some information to log
    updateProgress(10);
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), 
                       "Updating Site Defined Group "+SDGshort+" at z/VM system "+sysName+"...",WAVEDebug.DEBUG_LVL_INFORMATION);
    
    //fill in defaults for the non-mandatory parameters
    if(SDGshort==null || SDGshort.trim().length()==0)
      SDGshort = currGrp.getName();
    // A null full name or description becomes an empty string, so the equals checks below cannot
    // throw and a missing value is stored as empty. For example, an unchanged full name with a
    // null description, while the stored description is non-empty, counts as a change and clears
    // the description.
    if(SDGfull==null)
      SDGfull="";
    if(SDGdesc==null)
      SDGdesc="";
    //check that group is not locked
    if(currGrp.isLocked())
      throw new BTSExceptionRequestProcessor("Site Defined Group is locked ");
    
    // check that at least one parameter is different
    if(SDGfull.equals(currGrp.getFullName())
      && SDGdesc.equals(currGrp.getDescription()))
      throw new BTSExceptionRequestProcessor("No changes found for Site Define Group "+SDGid);
    
    // update database
    UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLUserGroup.getInstance().updateCMSGroupDetails(currGrp.getID(), currGrp.getSysname(), currGrp.getName(), currGrp.getName(), SDGfull, SDGdesc,getRequestor());
    // The RC and RS of the failed update are copied into the exception text.
    if (!updRet.isEndedOK())
      throw new BTSExceptionRequestProcessor("Failed to update Site Defined Group. RC: "+updRet.getRC()+
                                                        ", RS: "+updRet.getRS());
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                                "Site Defined Group updated successfully.",WAVEDebug.DEBUG_LVL_INFORMATION);

    //compare updates and write audit message
    HashMap<String, Object[]> valueMap= new HashMap<String, Object[]>();
    // Each map entry pairs the stored value, still unchanged in currGrp, with the new value; for
    // example Description maps to {old text, new text}.
    valueMap.put("Full Name", new Object[] {currGrp.getFullName(),SDGfull});
    valueMap.put("Description", new Object[] {currGrp.getDescription(),SDGdesc});
    // The success audit is written here with an explicit code and the success parameters;
    // getAuditSuccessCode returns null.
    compareUpdatesAndWriteAudit("HWVB0334I", getAuditSuccessParms(), valueMap);
    
    //send a message to the monitoring service that the group was changed in the kb
    BTSMessagezVMObjectChanged addMsg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), 
                                                                      getClass().getName(), "zVMUserGroup",
                                                                      currGrp.getID(), false);
    // The message is queued only after the database update has ended OK, and it is keyed by the
    // group ID.
    BTSMasterService.getInstance().queueMessage(addMsg);
  }
  @Override
  protected String getSystemForAuditMessage() {
    return "N/A";
  }

  @Override
  protected String getAuditSuccessCode() {
    // No success code is returned here; process writes the success audit itself.
    return null;
  }

  @Override
  protected LinkedList<String> getAuditSuccessParms() {
   return buildAuditParameters(); 
  }

  @Override
  protected String getAuditErrorCode() {
    // Fixed audit message code returned when the update fails.
    return "HWVB5334E";
  }
  
  @Override
  protected LinkedList<String> getAuditErrorParms(String reason) {
    //code for adding parms
    LinkedList<String> parmList = buildAuditParameters();
    // On error, N/A is added before the reason, so the error list has one more element than the
    // create and delete processors produce.
    if (parmList != null){
      parmList.add("N/A");
      parmList.add(reason);
    }
    return parmList;
  }

  private LinkedList<String> buildAuditParameters() {
    // The short name is taken from the request parameters, not from the defaulted value in
    // process.
    return WAVEstr.convertStringsToLinkedList(new String[]{(String) getRequest().getParameterValue("SDGShortName")});
  }
}
