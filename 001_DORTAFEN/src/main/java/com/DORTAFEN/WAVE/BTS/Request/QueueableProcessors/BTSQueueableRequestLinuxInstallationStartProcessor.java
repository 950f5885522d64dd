/*
 * Starts an interactive Linux installation on a z/VM guest from a Linux repository. It resolves
 * the repository and hypervisor from request parameters, activates the guest and polls until it is
 * logged on, links the guest's 191 device to the repository minidisk on the service machine, and
 * starts console spooling and then the installer. On success it removes the per-guest wait lock
 * and stores the repository descriptor in the work unit's shared data under "repoID", where the
 * wait-for-end processor reads it back. Every failure after the hypervisor is resolved first sets
 * installation status 3 through resetStatus and then throws.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParmFactory;
import com.DORTAFEN.WAVE.objects.linuxRepository.parms.LinuxRepositoryParms;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright(value="Licensed Materials - Property of Example Corp. (c) Copyright Example Corp.  All Rights Reserved.")
public class BTSQueueableRequestLinuxInstallationStartProcessor extends BTSRequestProcessor {

    /**
     * Upper bound on status queries. With a 5000 ms pause between attempts and none after the
     * last, the guest gets at most five pauses, about 25 seconds plus query time, to come up.
     */
    private static final int MAX_RETRY_GUEST_STATUS = 6;
    private zVMsystem hypervisor = null;
    private String targetGuestName = null;
    
    public BTSQueueableRequestLinuxInstallationStartProcessor() {
        super();
    }

    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        String tmpStr;
        
        String repoID = (String)this.getRequest().getParameterValue("repoID");
        String hypervisorID = (String)this.getRequest().getParameterValue("tvpID");
        targetGuestName = (String)this.getRequest().getParameterValue("targetGuestName");
        LinuxRepositoryDescriptor repoDesc = LinuxRepositoryManager.getInstance().getDescByID(repoID);
        // These two lookups fail without calling resetStatus. That method dereferences the
        // hypervisor, so it cannot run before the hypervisor is resolved.
        if (repoDesc==null) {
            tmpStr = "Could not locate Linux Repository with ID " + repoID + " in the Linux Repository manager";
            throw new BTSExceptionRequestProcessor(tmpStr);
        }
        this.hypervisor = zVMsystemManager.getInstance().getSystemByName(hypervisorID);
        if (this.hypervisor==null) {
            tmpStr = "Could not locate hypervisor with ID " + hypervisorID + " in the Hypervisor Manager";
            throw new BTSExceptionRequestProcessor(tmpStr);
        }
        
        this.updateProgress(30);
        ConnectionTozVMAPI apiConn = null;
        // A missing API connection arrives as BTSNoSuchElementException. After the status reset,
        // its message is rethrown as this processor's own exception type.
        try {
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(this.hypervisor);
        } catch (BTSNoSuchElementException e) {
            this.resetStatus(hypervisor, targetGuestName);
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }
        
        HashMap<String, String> currPayLoad = new HashMap<String, String>(); 
        LinuxRepositoryParms repoParms = LinuxRepositoryParmFactory.getLinuxRepositoryParmsForDescriptor(repoDesc, currPayLoad);
        
        // A null result is treated as an unsupported repository type. The check comes before
        // activation, so the guest is never started for such a repository.
        if (repoParms==null) {
            this.resetStatus(hypervisor, targetGuestName);
            tmpStr = "Action not supported for this repository type";
            throw new BTSExceptionRequestProcessor(tmpStr);
        }
        
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Activating guest...",WAVEDebug.DEBUG_LVL_INFORMATION);
        // Activates the guest with "NOIPL". Only a failure to issue the command is caught here;
        // whether the guest actually came up is decided by the polling loop below.
        UnifiedExternalReturnObject<Boolean> retActivate = apiConn.guestActivate(this.getAuditToken(), this.getRequestor(), targetGuestName, "NOIPL");
        UnifiedExternalReturnObject<String> retQuery;
        if (!retActivate.isEndedOK()) {
            this.resetStatus(hypervisor, targetGuestName);
            tmpStr = "Failed to issue activate guest command. Please verify that the guest can be activated.";
            throw new BTSExceptionRequestProcessor(tmpStr);
        }
        String activeStatusFromVM = "Uninitialized";
        boolean guestActive = false;
        // The loop exits when guestActive is set or after six attempts, and a failed query just
        // logs and retries. The upper-cased reply decides the rest: "NOT LOGGED ON" retries even
        // if "INVALID" also appears, "INVALID" alone stops at once, and anything else counts as
        // active unless the text from the first "-" on contains "SSI". Example: "GUESTA - SSI"
        // breaks with guestActive still false, so the request fails with that reply in its
        // message.
        for (int retryIndx=1;(!guestActive)&&(retryIndx<=MAX_RETRY_GUEST_STATUS);retryIndx++) {
            retQuery = apiConn.guestStatusQuery(this.getAuditToken(), this.getRequestor(), targetGuestName);
            if (!retQuery.isEndedOK()) {
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Failed to query the guest status, Retry " + retryIndx + "...",WAVEDebug.DEBUG_LVL_INFORMATION);
            } else {
                activeStatusFromVM = retQuery.getReturnData().toUpperCase();
                if ((activeStatusFromVM.indexOf("NOT LOGGED ON") > -1) || (activeStatusFromVM.indexOf("INVALID") > -1)) {
                    if ((activeStatusFromVM.indexOf("NOT LOGGED ON") > -1)) {
                        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Guest not active yet, Retry " + retryIndx + "...",WAVEDebug.DEBUG_LVL_INFORMATION);
                    } else {
                        break;
                    }
                } else {
                    if ((activeStatusFromVM.indexOf("-") > -1) && (activeStatusFromVM.substring(activeStatusFromVM.indexOf("-")).indexOf("SSI") != -1) ) {
                        break;
                    }
                    guestActive = true;
                    break;
                }
            }
            // The pause is skipped after the last attempt, and any break above skips it entirely.
            // An interrupt during the sleep moves on to the next attempt.
            try {
                if (retryIndx != MAX_RETRY_GUEST_STATUS) {
                    Thread.sleep(5000);
                }
            } catch(InterruptedException e){
            }
        }
        // activeStatusFromVM holds the last reply read, or "Uninitialized" if every query failed,
        // so the error text shows the last thing z/VM returned.
        if (!guestActive) {
            this.resetStatus(hypervisor, targetGuestName);
            tmpStr = "Failed to activate guest - response from z/VM: " + activeStatusFromVM;
            throw new BTSExceptionRequestProcessor(tmpStr);
        }
        
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Linking guest with Repository minidisk...",WAVEDebug.DEBUG_LVL_INFORMATION);
        // Detaches device 191 on the guest before the repository minidisk is linked at that same
        // address. The result is logged but not checked, so a failed detach does not stop the
        // flow.
        UnifiedExternalReturnObject<String> dLink191Ret = apiConn.guestDeviceDetachOnlineUsingFOR(this.getAuditToken(), this.getRequestor(), targetGuestName, "191");
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Output from delink is: " + dLink191Ret.getReturnData(),WAVEDebug.DEBUG_LVL_INFORMATION);
        
        UnifiedExternalReturnObject<HashMap<String, String>> passwords = ConnectionToSQLSystem.getInstance().getMinidiskPasswordsForSystem(this.hypervisor.getName());
        // A failed lookup and a missing read-password entry both lead to the else branch, which
        // resets the status and fails the request.
        if (passwords.isEndedOK() && (passwords.getReturnData().get("VM_System_Minidisk_Read_Pass")!=null)) {
            String minidiskReadPassword = passwords.getReturnData().get("VM_System_Minidisk_Read_Pass");
            
            // Links the repository minidisk on the hypervisor's service machine to the guest's 191
            // in "RR" mode, using the read password. Apart from the install start itself, this is
            // the only step in this branch whose failure aborts the request.
            UnifiedExternalReturnObject<String> linkRet = apiConn.guestDevicelinkOnline(this.getAuditToken(), this.getRequestor(), targetGuestName, "191", this.hypervisor.getShortServiceMachineName() ,repoDesc.getServiceMachineMinidiskAddress(), "RR", minidiskReadPassword);
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Output from link is: " + linkRet.getReturnData(),WAVEDebug.DEBUG_LVL_INFORMATION);
            if (!linkRet.isEndedOK()) {
                this.resetStatus(hypervisor, targetGuestName);
                tmpStr = "Failed to link to guest with the repository minidisk ... ";
                throw new BTSExceptionRequestProcessor(tmpStr);
            }
            
            // Concatenated with no separator: distribution "X", version "7" and SP "2" give "X72".
            // The two extensions come from the repository-type parameters.
            String baseFileNameForRepo = repoDesc.getLinuxDist()+ repoDesc.getLinuxVersion() + repoDesc.getLinuxSP();
            String vmrdrExtnForRepo = repoParms.getVMRDRExtensionName();
            String initrdExtnForRepo = repoParms.getINITRDExtensionName();
            
            // Detaches the repository minidisk address from the service machine after the guest's
            // link is made. As with the earlier detach, the result is only logged.
            UnifiedExternalReturnObject<String> dLinkRet = apiConn.guestDeviceDetachOnlineUsingFOR(this.getAuditToken(), this.getRequestor(), this.hypervisor.getShortServiceMachineName(), repoDesc.getServiceMachineMinidiskAddress());
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Output from delink is: " + dLinkRet.getReturnData(),WAVEDebug.DEBUG_LVL_INFORMATION);
            
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Starting Console spooling on guest...",WAVEDebug.DEBUG_LVL_INFORMATION);
            // The console spooling result is logged only; a failure here does not prevent the
            // install start.
            UnifiedExternalReturnObject<String> consSpoolRet = apiConn.guestStartConsole(this.getAuditToken(), this.getRequestor(), targetGuestName);
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Output from spool console: " + consSpoolRet.getReturnData(),WAVEDebug.DEBUG_LVL_INFORMATION);
            
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Starting Interactive Linux Installation on guest...",WAVEDebug.DEBUG_LVL_INFORMATION);
            UnifiedExternalReturnObject<String> instResp = apiConn.guestInteractiveLinuxInstallationStart(this.getAuditToken(), this.getRequestor(), targetGuestName, baseFileNameForRepo, vmrdrExtnForRepo, initrdExtnForRepo, this.hypervisor.getShortServiceMachineName(), repoDesc.getServiceMachineMinidiskAddress());
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),instResp.getReturnData(),WAVEDebug.DEBUG_LVL_INFORMATION);
            
            // Stores the descriptor object, not the ID string, under "repoID" in the work unit's
            // common data; the wait-for-end processor reads it from there to derive the
            // distribution code. The lock removed here uses the same key the reset processor
            // releases. Progress jumps straight from 30 to 100.
            if (instResp.isEndedOK()) {
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Interactive Linux Installation started",WAVEDebug.DEBUG_LVL_INFORMATION);
                String waitObjectStr = "LlNUX_INSTALLATION_INPROGRESS_" + targetGuestName;
                WAVESyncObjectRepository.getInstance().removeSyncObject(waitObjectStr);
                this.getRequest().getBTSWorkunit().getCommonRequestDataMap().put("repoID", repoDesc);
                this.updateProgress(100);
                return;
            } else {
                this.resetStatus(hypervisor, targetGuestName);
                tmpStr = "Failed to start interactive installation";
                throw new BTSExceptionRequestProcessor(tmpStr);
            }
        } else {
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),this.getClass().getName(),"Could not load minidisk password from knowledge base.",WAVEDebug.DEBUG_LVL_INFORMATION);
            this.resetStatus(hypervisor, targetGuestName);
            // The returned map may hold minidisk passwords, so only RC and RS are reported
            tmpStr = "Could not load minidisk password from knowledge base. RC: " + passwords.getRC() + ", RS: " + passwords.getRS();
            throw new BTSExceptionRequestProcessor(tmpStr);
        }
    }
    
    /**
     * Records installation status 3 for the guest under the hypervisor's directory ID. Only if
     * that write ends OK does it queue a zVMUser change message named hypervisor.guest. A failed
     * write is silent, and the caller still throws its own error.
     */
    private void resetStatus(zVMsystem currSys, String targetGuestName) {
        UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance().updateGuestInstallationStatus(currSys.getDirectoryID(),targetGuestName,3,this.getRequest().getBTSWorkunit().getClient().getWAVEUserName());
        if (updRet.isEndedOK()) {
            BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),this.getClass().getName(),"zVMUser",currSys.getName() + "." + targetGuestName,false);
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
        return "HWVB0240I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return this.buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5240E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        LinkedList<String> parmList = this.buildAuditParameters();
        if (parmList!=null) parmList.add(reason);
        return parmList;
    }
    
    /**
     * Always two entries: the guest name or "Unknown", then the system name. getAuditErrorParms
     * appends the reason.
     */
    private LinkedList<String> buildAuditParameters() {
        LinkedList<String> parmList = new LinkedList<String>();
        
        if ((this.targetGuestName!=null)&&(this.targetGuestName.length()!=0)) parmList.add(this.targetGuestName);
        else parmList.add("Unknown");
        parmList.add(this.getSystemForAuditMessage());
        return parmList;
    }
    
}
