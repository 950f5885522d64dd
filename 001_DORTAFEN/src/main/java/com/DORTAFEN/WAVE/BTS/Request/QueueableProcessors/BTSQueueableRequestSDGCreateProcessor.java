/*
 * Creates a site defined group on one named system. It reads the system name and the group's short
 * name, full name and description from the request, finds the system, and rejects blank, reserved
 * or already existing names. It then stores the group through the user group SQL connection and
 * queues an object-added message for the monitoring service. Any failed check throws
 * BTSExceptionRequestProcessor, which ends process before the database write or the message. Both
 * audit hooks report the short name taken from the request, and the error hook adds the failure
 * reason.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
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

import java.util.LinkedList;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestSDGCreateProcessor extends BTSRequestProcessor{

  @Override
  protected void process() throws BTSExceptionRequestProcessor {
    //gets the identyfiers of the system and the new group
    String sysName = (String) getRequest().getParameterValue("tvpName");
    String SDGshort = (String) getRequest().getParameterValue("SDGShortName");
    String SDGfull = (String) getRequest().getParameterValue("SDGFullName");
    String SDGdesc = (String) getRequest().getParameterValue("SDGDescription");

    // Registers an enqueue name built from the short group name and the system name for this
    // request; the call comes before the mandatory check below.
    addExsistingVolatileENQ(zVMuserGroup.getENQnameByGroupName(SDGshort, sysName));

    //check mandatory prameters
    if(SDGshort==null || SDGshort.trim().length()==0)
      throw new BTSExceptionRequestProcessor("Site defined group name is mandatory ");
    
    //gets the current system by its name
    zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
    //make sure we have a system
    if(currSys==null)
      throw new BTSExceptionRequestProcessor("Could not get system "+sysName+"for "
                        +GlobalProductName.productShortName+" site defined group "+SDGshort );
    // Progress is raised to 10 only after the named system has been found.
    updateProgress(10);
    
    //write some information to log
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), 
                       "Create site defined group "+SDGshort+" at z/VM system "+sysName+"...",WAVEDebug.DEBUG_LVL_INFORMATION);
    //check if the group name is reserved for internal use
    if(zVMuserGroup.isVMSecureGroup(SDGshort))
      throw new BTSExceptionRequestProcessor("Group name reserved for CA:VMSecure internal machines.");
    // The reserved-name checks run one after another before any database access, and the first
    // that matches decides the error message.
    if(zVMuserGroup.isIBMGroup(SDGshort))
      throw new BTSExceptionRequestProcessor("Group name reserved for IBM internal machines.");
    if(zVMuserGroup.isWAVEInternalGroup(SDGshort))
      throw new BTSExceptionRequestProcessor("Group name reserved for "+GlobalProductName.productShortName+" internal machines.");    
   
    //check if group already exists on this sytem
    UnifiedExternalReturnObject<String> chkGrooup = ConnectionToSQLUserGroup.getInstance().
                                                                             getUserGroupByName(currSys.getName(), SDGshort);
    // A successful lookup means a group with this short name already exists, so an OK result is
    // the failure case here. The lookup is limited to this system's name, so the same short name
    // on another system does not block creation.
    if(chkGrooup.isEndedOK())
       throw new BTSExceptionRequestProcessor("Group with the same name exists in system.");
    
    //save the new group to the knowledgebase
    UnifiedExternalReturnObject<String> updateRet = ConnectionToSQLUserGroup.getInstance().addzVMUserGroup(currSys.getName(), 
                                                              SDGshort, SDGfull, SDGdesc, getRequestor());
    // The RC and RS of the failed insert are copied into the exception text; for example RC 8 and
    // RS 4 give "... RC: 8, RS: 4".
    if(!updateRet.isEndedOK())
      throw new BTSExceptionRequestProcessor("Failed to create site defined group. RC: "+updateRet.getRC()+
                                                        ", RS: "+updateRet.getRS());
    
    // This log line is written only once the insert has ended OK.
    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                                "Site define group created successfully.",WAVEDebug.DEBUG_LVL_INFORMATION);

    //send a message to the monitoring service that we have a new key to the kb
    BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getCurrWorkunit().getClient(), 
                                                                      getClass().getName(), "zVMUserGroup",
                                                                      currSys.getName()+"."+SDGshort, false);
    // The message key is the system name and short name joined by a dot, so system SYS1 and group
    // DEV give SYS1.DEV. It is queued last, so it is sent only after the group has been stored.
    BTSMasterService.getInstance().queueMessage(addMsg);
  }
  @Override
  protected String getSystemForAuditMessage() {
    // No single system is named in the audit message; the literal N/A is returned.
    return "N/A";
  }

  @Override
  protected String getAuditSuccessCode() {
    // Fixed audit message code returned for a successful create.
    return "HWVB0333I";
  }

  @Override
  protected LinkedList<String> getAuditSuccessParms() {
   return buildAuditParameters(); 
  }

  @Override
  protected String getAuditErrorCode() {
    // Fixed audit message code returned when the create fails.
    return "HWVB5333E";
  }
  
  @Override
  protected LinkedList<String> getAuditErrorParms(String reason) {
    //code for adding parms    
    LinkedList<String> parmList = buildAuditParameters();
    // If the conversion gives back null, null is returned without the reason.
    if (parmList != null)
      parmList.add(reason);
    return parmList;
  }

  private LinkedList<String> buildAuditParameters() {
    // The short name is read again from the request parameters rather than from process's local
    // variable, so the audit shows the value the caller sent.
    return WAVEstr.convertStringsToLinkedList(new String[]{(String) getRequest().getParameterValue("SDGShortName")});
  }
}
