/*
 * Resumes a paused z/VM guest through the system's API connection and records it as Active in the
 * knowledge base. process checks the guest name and system, gets the API connection and registers
 * a volatile ENQ. It then builds a zVMuser from the guest's properties and rejects a locked guest
 * or one not in the Paused state before calling guestResume. After a successful resume, the stored
 * status is set to "Active", and if that update succeeds an object-changed message is queued for
 * the client. The audit methods report the guest and system names.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestGuestResumeProcessor extends BTSRequestProcessor {

    /**
     * Progress moves through 25, 50 and 100, and each precondition failure stops the request with
     * an exception before the API call is made.
     */
    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        String sysName = (String) getRequest().getParameterValue("tvpName");
        String guestName = (String) getRequest().getParameterValue("guestName");

        // Get fully qualified guest name
        String guestID = sysName + "." + guestName;

        if (guestName == null || guestName.length() == 0) {
            throw new BTSExceptionRequestProcessor("Invalid guest name");
        }

        // see if we can get the system object.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys == null) {
            throw new BTSExceptionRequestProcessor("Could not get system for guest " + guestID);
        }

        ConnectionTozVMAPI apiConn = null;
        try {
            // When no API connection exists for the system, the lookup's message is rethrown as a
            // request processor exception.
            apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
        } catch (BTSNoSuchElementException e) {
            throw new BTSExceptionRequestProcessor(e.getMessage());
        }

        // Build the volatile ENQ name from the directory ID if present, otherwise from the guest ID
        String enqName = "USER_UPDATE_ENQ_";
        // For system SYS1 and guest LNX1 with no directory ID, the name is
        // "USER_UPDATE_ENQ_SYS1.LNX1". With directory ID DIR1 it is "USER_UPDATE_ENQ_DIR1.LNX1".
        if (currSys.getDirectoryID() == null) {
            enqName += guestID;
        } else {
            enqName += currSys.getDirectoryID() + "." + guestName;
        }

        // 添加volatile ENQ
        addExsistingVolatileENQ(enqName);

        // populate zvmuser object with some basic properties
        HashMap<String, Object> currMap = this.populatePropertiesForGuest(sysName, guestName);
        // The property map comes from the inherited populatePropertiesForGuest, and the lock and
        // state checks read from it.
        zVMuser user = new zVMuser(currMap, currSys);
        updateProgress(25);
        // The lock check comes first, so a locked guest is rejected whatever its state. isActive
        // returns a state string that must equal "Paused" exactly.
        if (user.isLocked()) {
            throw new BTSExceptionRequestProcessor(String.format("Action aborted, z/VM guest: %s is locked", guestName));
        }

        if (!user.isActive().equals("Paused")) {
            throw new BTSExceptionRequestProcessor(
                    "Action aborted, z/VM guest: " + guestName + " is not at pause state. Resume can be done on paused guests only.");
        }
        updateProgress(50);

        // resume
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Resuming z/VM guest " + guestName + "...",
                WAVEDebug.DEBUG_LVL_INFORMATION);

        // The inherited audit token and requestor are passed along with the guest name. On
        // success, the returned string is only written to the log.
        UnifiedExternalReturnObject<String> resumeRet = apiConn.guestResume(this.getAuditToken(), this.getRequestor(), guestName);
        // A failed resume aborts the request before progress reaches 100 and the stored status is
        // left unchanged. The change message is queued only after the status update succeeds.
        if (resumeRet.isEndedOK()) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
                    "Response from resume is: " + resumeRet.getReturnData(), WAVEDebug.DEBUG_LVL_INFORMATION);
            // The stored status is keyed by the dotted guest ID. If this update fails, no
            // exception is raised and progress still reaches 100.
            UnifiedExternalReturnObject<Boolean> updateResp = ConnectionToSQLGuests.getInstance().updateStatusForUser(guestID, "Active");
            if (updateResp.isEndedOK()) {
                BTSMessagezVMObjectChanged chg =
                        new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", guestID, false);
                BTSMasterService.getInstance().queueMessage(chg);
            }
        } else {
            throw new BTSExceptionRequestProcessor("Could not resume z/VM guest " + guestName);
        }

        updateProgress(100);
    }

    // Audit logging functions
    @Override
    protected String getSystemForAuditMessage() {
        return (String) getRequest().getParameterValue("tvpName");
    }

    @Override
    protected String getAuditSuccessCode() {
        // Fixed message ID for a successful resume. Failures use the ID from getAuditErrorCode.
        return "HWVB0199I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5199E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // The failure reason is appended after the guest and system names. A null list is returned
        // without it.
        LinkedList<String> parmList = buildAuditParameters();
        if (parmList != null) {
            parmList.add(reason);
        }
        return parmList;
    }

    private LinkedList<String> buildAuditParameters() {
        // Parameter order is guest name, then system name, both read from the request parameters.
        return WAVEstr.convertStringsToLinkedList(new String[] { (String) getRequest().getParameterValue("guestName"),
                (String) getRequest().getParameterValue("tvpName") });
    }

}
