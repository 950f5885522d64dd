/*
 * After a system auto-detect workunit ends, suspends the detected system when the workunit's final
 * return code is above 4. The system is found by the "tvpName" parameter. Its status is written
 * through the SQL system connection, the manager's cached entry is refreshed, and a change message
 * is queued on the master service. Every audit hook returns null.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.LinkedList;

/**
 * System auto detect final request processor
 *
 */
@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestSystemAutodetectFinalRequestProcessor extends BTSRequestProcessor {

    @Override
    protected void process() throws BTSExceptionRequestProcessor {
        String sysName =
                (String)getRequest().getParameterValue("tvpName");
        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
        if (currSys != null) {
            // Return codes of 4 or less leave the system untouched; for example, a final code of 8
            // suspends it, while 4 does not.
            if (getRequest().getBTSWorkunit().getFinalRC() > 4) {
                UnifiedExternalReturnObject<Boolean> updateRet =
                        ConnectionToSQLSystem.getInstance().updatezVMSystemStatus(
                                currSys.getName(), "Suspend", getRequestor());
                // The cached entry is refreshed and the message queued only when the database
                // update succeeded; a failed update is neither logged nor raised.
                if (updateRet.isEndedOK()) {
                    zVMsystemManager.getInstance().updateSysteminList(currSys.getName());
                    BTSMessagezVMObjectChanged updMsg =
                            new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit()
                                    .getClient(), getClass().getName(),
                                    "zVMSystem",
                                    currSys.getName(), false);
                    //Queue up the message into the Master Service for further
                    //propagation to all interested ZWAVE instances
                    BTSMasterService.getInstance().queueMessage(updMsg);
                }
            }
        } else {
            // The lookup happens before the return code is checked, so an unknown name fails the
            // request whatever the return code.
            throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
        }
    }

    @Override
    protected String getSystemForAuditMessage() {
        // Every audit hook in this class returns null, so the class supplies no system, codes or
        // parameters for auditing.
        return null;
    }

    @Override
    protected String getAuditSuccessCode() {
        return null;
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return null;
    }

    @Override
    protected String getAuditErrorCode() {
        return null;
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        return null;
    }

}
