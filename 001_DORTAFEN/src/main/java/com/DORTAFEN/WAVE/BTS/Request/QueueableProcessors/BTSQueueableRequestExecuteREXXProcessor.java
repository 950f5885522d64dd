/*
 * Runs a REXX EXEC on a named z/VM system for a queued request and records its output. process
 * reads the request parameters, resolves the system and its API connection, and loads the minidisk
 * read password from the SQL knowledge base. It then checks that the EXEC file exists on the
 * target guest's minidisk, runs it through WAVEREXXExecutor, and stores the output as a COR entry.
 * process fills the three fields that the audit hooks later read, so those hooks depend on process
 * having run first.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.API.WAVEREXXExecutor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

// Queued REXX execute processor
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems")
public class BTSQueueableRequestExecuteREXXProcessor extends BTSRequestProcessor {
    
    /**
     * Set at the start of process and read afterwards by the audit methods, which build their
     * message parameters from sysName, rexxName and rexxMachineName.
     */
    private String sysName;
    private String rexxName;
    private String rexxMachineName;

    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        sysName = (String) this.getRequest().getParameterValue("tvpName");
        rexxName = (String) this.getRequest().getParameterValue("rexxName");
        rexxMachineName = (String) this.getRequest().getParameterValue("rexxMachineName");
        String rexxMinidiskAddress = (String) this.getRequest().getParameterValue("rexxMinidiskAddress");
        String rexxParameters = (String) this.getRequest().getParameterValue("rexxParameters");
        String enqName = (String) this.getRequest().getParameterValue("enqName");

        // An unknown system name yields null here, and the request fails before any API connection
        // is attempted.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionRequestProcessor("Unknown z/VM system " + sysName);
        }
        ConnectionTozVMAPI apiConn = null;
        try {
            // A missing API connection surfaces as BTSNoSuchElementException, which is rewrapped
            // so callers only see the processor's exception type.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }

        // Register the ENQ passed in with the request as an existing volatile ENQ
        if (enqName != null) {
            // The ENQ named in the request is recorded as an already-held volatile ENQ. Without an
            // enqName, no ENQ is registered.
            this.addExsistingVolatileENQ(enqName);
        }

        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
                "Connecting to Service Machine in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
        try {
            this.updateProgress(30);
            
            // The uppercase copies are used only in log and error text. The original-case values
            // are what go to the API and the executor.
            String guestNameForMessages = rexxMachineName.toUpperCase();
            String minidiskAddressForMessages = rexxMinidiskAddress.toUpperCase();

            // An empty guest name stands for the service machine. For example, rexxMachineName ""
            // makes messages name the system's short service machine name with minidisk "<All>".
            if (guestNameForMessages.length() == 0) {
                guestNameForMessages = currSys.getShortServiceMachineName();
                minidiskAddressForMessages = "<All>";
            }

            //Get minidisk password
            UnifiedExternalReturnObject<HashMap<String, String>> passwords = ConnectionToSQLSystem.getInstance().getMinidiskPasswordsForSystem(currSys.getName());
            // Fails both when the lookup call itself fails and when it succeeds without the
            // read-password key. Either way, RC and RS are reported.
            if (!passwords.isEndedOK() || passwords.getReturnData().get("VM_System_Minidisk_Read_Pass") == null) {
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Could not load minidisk password from knowledge base.", WAVEDebug.DEBUG_LVL_INFORMATION);
                throw new BTSExceptionRequestProcessor("Could not load minidisk password from knowledge base. RC: " + passwords.getRC() + ", RS: " + passwords.getRS());
            }
            String minidiskReadPassword = passwords.getReturnData().get("VM_System_Minidisk_Read_Pass");

            //Look for the REXX on the specified guest
            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Locating REXX on the specified guest (" + guestNameForMessages + ")...", WAVEDebug.DEBUG_LVL_INFORMATION);
            // The file name is built as rexxName plus " EXEC", so "MYEXEC" is looked up as "MYEXEC
            // EXEC" on the given guest and minidisk address.
            UnifiedExternalReturnObject<Boolean> fileExistsRet = apiConn.serviceMachineCheckFileExists(this.getAuditToken(), this.getRequestor(), rexxName + " EXEC", rexxMachineName, rexxMinidiskAddress);
            if (!fileExistsRet.isEndedOK()) {
                // The RC 12 / RS 160 pair gets its own message about failing to link the minidisk.
                // Every other failure falls through to the generic "failed to locate" error.
                if ((fileExistsRet.getRC() == 12) && (fileExistsRet.getRS() == 160)) {
                    throw new BTSExceptionRequestProcessor("Error - Failed to link REXX midisik at the specified guest " + guestNameForMessages + ", minidisk address: " + minidiskAddressForMessages);
                }
                throw new BTSExceptionRequestProcessor("Error - Failed to locate REXX on the specified guest (" + guestNameForMessages + ", minidisk address: " + minidiskAddressForMessages + ")");
            }
            this.updateProgress(40);

            WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Executing REXX " + rexxName + " from guest: " + guestNameForMessages + " at minidisk address: " + minidiskAddressForMessages + (rexxParameters.length() > 0 ? " with parameters: " + rexxParameters : ""), WAVEDebug.DEBUG_LVL_INFORMATION);
            WAVEREXXExecutor executor = new WAVEREXXExecutor(apiConn, this.getRequestor(), this.getAuditToken(), rexxName, rexxMachineName, rexxMinidiskAddress, minidiskReadPassword, rexxParameters);
            executor.executeREXX();

            // Check for errors in the REXX execution
            boolean addOutput = true;
            // There are two separate return codes: the internal REXX RC, which the EXEC itself
            // returned, and the executor RC, for failures in running it.
            if ((executor.getInternalREXXRC() != 0) || (executor.getExecutorRC() != 0)) {
                // REXX Error
                int currRC;
                String errorString = "";
                if (executor.getInternalREXXRC() != 0) {
                    currRC = executor.getInternalREXXRC();
                    errorString = "REXX Returned RC: " + currRC;
                    addOutput = true;
                }
                // An executor failure throws at once, so no output is stored. When both codes are
                // non-zero, this branch decides the outcome, because it runs after the internal-RC
                // branch.
                if (executor.getExecutorRC() != 0) {
                    currRC = executor.getExecutorRC();
                    errorString = "REXX executer returned error, " + executor.getExplanationForRC(currRC);
                    addOutput = false;
                    throw new BTSExceptionRequestProcessor(errorString);
                }
                // Reached only when the internal RC alone is non-zero. The failure is logged, the
                // output is still stored below, and the request then fails.
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Non-zero return code from REXX - " + errorString, WAVEDebug.DEBUG_LVL_INFORMATION);
            } else {
                // Progress jumps to 100 only when both return codes are zero. On an internal-RC
                // failure it stays at 40.
                this.updateProgress(100);
            }

            if (addOutput) {
                // Store REXX Output
                String rexxOutput = executor.getInternalREXXOutput();

                // If debug level is high, use the full executor output - otherwise, only the internal REXX output
                if (WAVEDebug.getDebugLevel() == WAVEDebug.DEBUG_LVL_DEBUG) {
                    // At debug level, the full executor output replaces the EXEC's own output in
                    // the stored entry.
                    rexxOutput = executor.getExecutorOutput();
                }

                //Store the REXX output in the request as COR entry
                WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "REXX output stored in REXX output COR entry for request", WAVEDebug.DEBUG_LVL_ALWAYS);
                // The output is stored under the "REXX" entry before the RC check below, so a
                // failing EXEC still leaves its output on the request.
                WAVECORManager.getInstance().updateCOREntry(this.getRequest(), "REXX", rexxOutput, WAVEDebug.DEBUG_LVL_ALWAYS);

                // Fail the request if the REXX itself returned a non-zero RC
                if (executor.getInternalREXXRC() != 0) {
                    // This is the deferred failure for a non-zero internal RC. For example, an
                    // EXEC ending with RC 4 fails with "REXX returned RC: 4" after its output is
                    // saved.
                    int currRC = executor.getInternalREXXRC();
                    String errorString = "REXX returned RC: " + currRC;
                    throw new BTSExceptionRequestProcessor(errorString);
                }
            }
        }
        catch (BTSExceptionRequestProcessor e) {
            // Rethrows with only the message, so callers get a fresh exception carrying the same
            // text.
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }
    }

    @Override
    protected String getSystemForAuditMessage() {
        // Null if process has not run yet, because the field is only assigned there.
        return sysName;
    }

    @Override
    protected String getAuditSuccessCode() {
        // A fixed code for successful execution, paired with the parameters from
        // getAuditSuccessParms.
        return "HWVB0208I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        String machineName = rexxMachineName;
        // An empty machine name is reported as "WAVE Service Machine", matching the empty-guest
        // case that process handles.
        if (machineName.length() == 0) {
            machineName = "WAVE Service Machine";
        }
        return WAVEstr.convertStringsToLinkedList(new String[]{rexxName, machineName, sysName});
    }

    @Override
    protected String getAuditErrorCode() {
        // A fixed code for failed execution, paired with the parameters from getAuditErrorParms.
        return "HWVB5208E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        String machineName = rexxMachineName;
        if (machineName.length() == 0) {
            machineName = "WAVE Service Machine";
        }
        // Same order as the success parameters, with the failure reason appended as the fourth
        // entry.
        return WAVEstr.convertStringsToLinkedList(new String[]{rexxName, machineName, sysName, reason});
    }

}
