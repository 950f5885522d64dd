/*
 * Finishes the Linux installation flow by overriding the end-of-wait hooks of the console-output
 * wait base class. A failed end sets guest installation status 5. A successful end sets status 4
 * and, when the start step left a repository descriptor in the work unit's shared data, also
 * records the guest's distribution code. In both cases a zVMUser change message is queued only if
 * the status write ended OK, and audit messages use the raw tvpID and targetGuestName request
 * parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.abstracts.BTSQueueableRequestGuestWaitConsoleOutputAbstractProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParmFactory;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParms;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright(value="Licensed Materials - Property of Example Corp. (c) Copyright Example Corp.  All Rights Reserved.")
public class BTSQueueableRequestLinuxInstallationWaitInstEndUsingConsoleOutputProcessor extends BTSQueueableRequestGuestWaitConsoleOutputAbstractProcessor {
    
    public BTSQueueableRequestLinuxInstallationWaitInstEndUsingConsoleOutputProcessor() {
        super();
    }
    
    @Override
    protected void requestEndedNotOK(zVMsystem hypervisor, String guestName) {
        UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance().updateGuestInstallationStatus(hypervisor.getDirectoryID(),guestName,5,this.getRequest().getBTSWorkunit().getClient().getWAVEUserName());
        if (updRet.isEndedOK()) {
            BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),this.getClass().getName(),"zVMUser",hypervisor.getName() + "." + guestName,false);
            BTSMasterService.getInstance().queueMessage(chgMsg);
        }
    }
    
    @Override
    protected void requestEndedOK(zVMsystem hypervisor, String guestName) {
        // The change message for this status write is queued only after the distribution update
        // below has been attempted.
        UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance().updateGuestInstallationStatus(hypervisor.getDirectoryID(),guestName,4,this.getRequest().getBTSWorkunit().getClient().getWAVEUserName());
        
        // Put there by the start processor when the install starts successfully; if it is absent,
        // the guest's distribution is left unchanged.
        LinuxRepositoryDescriptor repoDesc = (LinuxRepositoryDescriptor)this.getRequest().getBTSWorkunit().getCommonRequestDataMap().get("repoID");
        if (repoDesc != null) {
            LinuxRepositoryParms repoParms = LinuxRepositoryParmFactory.getLinuxRepositoryParmsForDescriptor(repoDesc, new HashMap<String, String>());
            // The int code is sent as a string, so 12 becomes "12". A failed update is logged at
            // error level but does not alter the outcome or block the change message.
            int newDistCode = repoParms.getDistributionCodeforRepository();
            UnifiedExternalReturnObject<Boolean> updateDistRet = ConnectionToSQLGuests.getInstance().updateDistributionForUser(hypervisor.getDirectoryID(), guestName, "" + newDistCode);
            
            if(!updateDistRet.isEndedOK()) 
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Failed to update OS distribution for guest.",WAVEDebug.DEBUG_LVL_ERROR);
        }
        if (updRet.isEndedOK()) {
            BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),this.getClass().getName(),"zVMUser",hypervisor.getName() + "." + guestName,false);
            BTSMasterService.getInstance().queueMessage(chgMsg);
        }
    }
    
    @Override
    protected String getSystemForAuditMessage() {
        // Returns the tvpID parameter as given, without resolving it to a hypervisor name as the
        // reset and start processors do.
        return (String)this.getRequest().getParameterValue("tvpID");
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0243I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return this.buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5243E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        LinkedList<String> parmList = this.buildAuditParameters();
        if (parmList!=null) parmList.add(reason);
        return parmList;
    }
    
    private LinkedList<String> buildAuditParameters() {
        // Builds a one-element list holding the targetGuestName parameter; the error variant
        // appends the reason.
        return WAVEstr.convertStringsToLinkedList(new String[]{(String)this.getRequest().getParameterValue("targetGuestName")});
    }
    
}
