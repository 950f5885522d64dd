/*
 * Turns scheduling on for a named system and then for that system's directory by running two
 * administrative processors, in that order, on this same request. The system is looked up by the
 * "tvpName" parameter. The parameters each inner processor reads are put onto the shared request
 * just before it runs, and progress moves to 50 and then 100. Errors from the inner processors are
 * rethrown as this processor's exception type, and the audit methods report the system's name.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors.BTSAdministrativeRequestChangeScheduleEntryStatusForDirectoryProcessor;
import com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors.BTSAdministrativeRequestChangeScheduleEntryStatusForSystemProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

/**
 * z/VM system auto detect process activate the schedule
 *
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestSystemAutodetectActivateScheduleProcessor extends BTSRequestProcessor {

    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        String sysName =
                (String)getRequest().getParameterValue("tvpName");
        // An unknown name ends the request with an error before any schedule change is made.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys != null) {
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    getClass().getName(), "Activating scheduling for z/VM system...",
                    WAVEDebug.DEBUG_LVL_INFORMATION);

            try {
                BTSAdministrativeRequestChangeScheduleEntryStatusForSystemProcessor actSysProc =
                        new BTSAdministrativeRequestChangeScheduleEntryStatusForSystemProcessor();
                // The inner processor works on this request, so the parameters put below are what
                // it reads, and they stay on the request afterwards.
                actSysProc.setRequest(getRequest());
                getRequest().putParameter(
                        "SystemName",
                        currSys.getName());
                getRequest().putParameter(
                        "NewStatus",
                        Boolean.toString(true));
                // Since it is never removed, this flag is still present on the request when the
                // directory step runs.
                getRequest()
                        .putParameter(
                                "NewStatusSysStatCheck",
                                Boolean.toString(true));

                // The system step runs first; if it throws, the directory step is not run and
                // progress stays where it was.
                actSysProc.runInternalProcessor();

                updateProgress(50);

                WAVECORManager
                        .getInstance()
                        .updateCOREntryLog(getRequest(), getClass().getName(),
                                "Activating scheduling for directory...", WAVEDebug.DEBUG_LVL_INFORMATION);

                BTSAdministrativeRequestChangeScheduleEntryStatusForDirectoryProcessor actDirProc =
                        new BTSAdministrativeRequestChangeScheduleEntryStatusForDirectoryProcessor();
                actDirProc.setRequest(getRequest());
                // The directory ID comes from the system found above, so both steps act on the
                // same system.
                getRequest()
                        .putParameter(
                                "DirectoryID",
                                currSys.getDirectoryID().toString());
                getRequest().putParameter(
                        "NewStatus",
                        Boolean.toString(true));

                actDirProc.runInternalProcessor();

                updateProgress(100);
            } catch (BTSExceptionSRFRequestProcessor e) {
                // Only the message is carried over; the original exception is not attached as the
                // cause.
                throw new BTSExceptionRequestProcessor(e.getMessage());
            }
        } else {
            throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
        }
    }

    @Override
    protected String getSystemForAuditMessage() {
        // Uses the raw parameter rather than the looked-up name, so a value is returned even when
        // the system was not found.
        return (String)getRequest().getParameterValue("tvpName");
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0251I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return buildAuditParameters();
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5251E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        LinkedList<String> parmList = buildAuditParameters();
        if (parmList != null) {
            parmList.add(reason);
        }
        return parmList;
    }

    private LinkedList<String> buildAuditParameters() {
        String sysName =
                (String)getRequest().getParameterValue("tvpName");
        // The system is looked up again. Its stored name is used when found, otherwise the
        // parameter value, so audit records still name the system on the not-found error path.
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        String currSysName = null;
        if (currSys != null) {
            currSysName = currSys.getName();
        } else {
            currSysName = sysName;
        }
        return WAVEstr.convertStringsToLinkedList(new String[] {currSysName});
    }

}
