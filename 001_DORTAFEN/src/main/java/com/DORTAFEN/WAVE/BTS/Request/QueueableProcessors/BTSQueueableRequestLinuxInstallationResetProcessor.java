/*
 * Cancels an in-progress Linux installation on one z/VM guest. It resolves the hypervisor from the
 * tvpID parameter and releases the per-guest wait lock keyed "LlNUX_INSTALLATION_INPROGRESS_" plus
 * the guest name, so any thread waiting on that object wakes. It then records installation status
 * 5 for the guest and, if that database write succeeds, queues a change message for the guest's
 * zVMUser object. The hypervisor and guest name are kept in fields so the audit methods can still
 * report them after process() returns or throws.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.LinkedList;

@Copyright(value="Licensed Materials - Property of Example Corp. (c) Copyright Example Corp.  All Rights Reserved.")
public class BTSQueueableRequestLinuxInstallationResetProcessor extends BTSRequestProcessor {

    /**
     * Set by process(); stays null if the tvpID lookup fails, and audit messages then report
     * "Unknown" as the system.
     */
    private zVMsystem hypervisor = null;
    private String targetGuestName = null;

    public BTSQueueableRequestLinuxInstallationResetProcessor() {
        super();
    }

    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        String tmpStr;
        
        targetGuestName = (String)this.getRequest().getParameterValue("targetGuestName");
        String hypervisorID = (String)this.getRequest().getParameterValue("tvpID");
        
        this.hypervisor = zVMsystemManager.getInstance().getSystemByName(hypervisorID);
        
        // An unknown hypervisor fails the request before anything changes: no lock is released and
        // no status is written.
        if (this.hypervisor==null) {
            tmpStr = "Could not locate hypervisor with ID " + hypervisorID + " in the Hypervisor Manager";
            throw new BTSExceptionRequestProcessor(tmpStr);
        }
        
        this.updateProgress(30);
        
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Resetting Linux Installation status for guest " + targetGuestName + "...",WAVEDebug.DEBUG_LVL_INFORMATION);

        String waitObjectStr = "LlNUX_INSTALLATION_INPROGRESS_" + targetGuestName;
        WAVESyncLock waitObject = WAVESyncObjectRepository.getInstance().getSyncObjectForID(waitObjectStr);
        // notifyAll() must be called while holding the object's monitor, or Java throws
        // IllegalMonitorStateException; released and releaser are set inside the same block, so a
        // woken waiter reacquiring the monitor sees both values.
        synchronized(waitObject) {
            waitObject.setReleased(true);
            waitObject.setReleaser("Installation canceled by " + GlobalProductName.productShortName + " User " + this.getRequest().getBTSWorkunit().getClient().getWAVEUserName());
            waitObject.notifyAll();
        }
        // The status row is written whether or not any thread was waiting. The change message is
        // queued only when the write ended OK, so clients are not told of an update that did not
        // happen.
        UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance().updateGuestInstallationStatus(this.hypervisor.getDirectoryID(),targetGuestName,5,this.getRequest().getBTSWorkunit().getClient().getWAVEUserName());
        if (updRet.isEndedOK()) {
            BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),this.getClass().getName(),"zVMUser",this.hypervisor.getName() + "." + targetGuestName,false);
            BTSMasterService.getInstance().queueMessage(chgMsg);
        }
    }
    
    @Override
    protected String getSystemForAuditMessage() {
        if (this.hypervisor!=null) return this.hypervisor.getName();
        else return "Unknown";
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0242I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return this.buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5242E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        LinkedList<String> parmList = this.buildAuditParameters();
        if (parmList!=null) parmList.add(reason);
        return parmList;
    }
    /**
     * Always yields two entries: the guest name, or "Unknown" when it is null or empty, then the
     * system name from getSystemForAuditMessage(). The error variant appends the reason as a third
     * entry.
     */
    private LinkedList<String> buildAuditParameters() {
        LinkedList<String> parmList = new LinkedList<String>();
        
        if ((this.targetGuestName!=null)&&(this.targetGuestName.length()!=0)) parmList.add(this.targetGuestName);
        else parmList.add("Unknown");
        parmList.add(this.getSystemForAuditMessage());
        return parmList;
    }
    
}
