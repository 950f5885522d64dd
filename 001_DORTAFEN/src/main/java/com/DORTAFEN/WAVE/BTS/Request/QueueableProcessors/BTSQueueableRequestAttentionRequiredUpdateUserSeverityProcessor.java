/*
 * Sets the user severity of one Attention Required entry, identified by the ATTREQT, ATTREQN and
 * ATTREQS request parameters, to the integer given in ATTREQLST. process first resolves the
 * display name, then reads the existing entry so its old user severity can be audited, then writes
 * the new value. When the write reports true, it queues a severity-changed message and logs an
 * information line, and otherwise it logs an error line. The fields process fills are what
 * buildAuditParms reads for both the success and the error audit, so those audits depend on how
 * far process got.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAttentionRequiredUserSeverityChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAttentionRequired;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Northwind Systems "
+ "5648-AE1 "
+ "(c) Copyright Northwind Systems 2014.  "
+ "All Rights Reserved. "
+ "US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted "
+ "by GSA ADP Schedule Contract with Northwind Systems.")

public class BTSQueueableRequestAttentionRequiredUpdateUserSeverityProcessor
    extends BTSRequestProcessor{

    /**
     * Stays 0 until process parses it, so an error before that point audits 0 as the new severity.
     */
    private int newSeverity = 0;
    private String objName = null;
    private String objType = null;
    private String objSys = null;
    private String newObjName = null;
    /**
     * The row as read before the update. It stays null when that read does not end OK, which makes
     * the audited old severity N/A.
     */
    private HashMap<String, String> oldAttn = null;

    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
        // Here ATTREQLST carries a single severity value, not a list of entries.
        newSeverity =
        WAVEconv.str2int((String) this.getRequest().getParameterValue("ATTREQLST"));
        objName = (String) this.getRequest().getParameterValue("ATTREQN");
        objType = (String) this.getRequest().getParameterValue("ATTREQT");
        objSys = (String) this.getRequest().getParameterValue("ATTREQS");

        // Need to get the translation from user generic name
        // to vsw name or vlan name
        HashMap<String, Object> tmpProperties = null;
        // Switch and LAN names are replaced by their VN_Name property, and other types keep
        // objName. If the lookup returns no data, newObjName stays null and buildAuditParms then
        // audits the name as N/A.
        newObjName = null;
        if ("zVMVSwitch".equals(objType)) {
            tmpProperties =
                ConnectionToSQLVN.
                getInstance().getAllPropertiesForVSwitch(objName).getReturnData();
            if (tmpProperties != null) {
                newObjName = (String) tmpProperties.get("VN_Name");
            }
        } else if ("zVMLAN".equals(objType)) {
            tmpProperties =
                ConnectionToSQLVN.
                getInstance().getAllPropertiesForGuestLAN(objName).getReturnData();
            if (tmpProperties != null) {
                newObjName = (String) tmpProperties.get("VN_Name");
            }
        } else {
            newObjName = objName;
        }

        // Read before the update, so the old severity in the audit is the value being replaced.
        UnifiedExternalReturnObject<HashMap<String, String>> retAttn =
            ConnectionToSQLAttentionRequired.getInstance()
            .getAttentionRequiredEntryForObject(
                objType, objName, objSys);
        if (retAttn.isEndedOK()) {
            oldAttn = retAttn.getReturnData();
        }

        // The Boolean return data of the update decides the outcome, and the change message is
        // queued only when it is true.
        if (
            
            ConnectionToSQLAttentionRequired.getInstance()
            .updateAttentionRequiredEntryUserSeverity(
                objType, objName, objSys, newSeverity
            ).getReturnData()
        )
        {
            BTSMessagezVMObjectAttentionRequiredUserSeverityChanged msg =
            new BTSMessagezVMObjectAttentionRequiredUserSeverityChanged(
                this.getRequest().getBTSWorkunit().getClient(),
                objType, objName, objSys, ""+newSeverity
            );
            //queue the change message
            BTSMasterService.getInstance().queueMessage(msg);
            WAVECORManager.getInstance().updateCOREntryLog(
                this.getRequest(), this.getClass().getName(),
                "Severity for Attention Required entry of "
                + "type " + objType + " at system "
                + objSys + " and name " + objName + " was updated.",
                WAVEDebug.DEBUG_LVL_INFORMATION
                );
        }
        else
        {
            // A false result is only logged at error level; process does not throw for it.
            WAVECORManager.getInstance().updateCOREntryLog(
                this.getRequest(), this.getClass().getName(),
                "Failed to update severity for Attention Required entry of "
                + "type " + objType + " at system "
                + objSys + " and name " + objName + ".",
                WAVEDebug.DEBUG_LVL_ERROR
                );
        }
    }


    @Override
    protected String getSystemForAuditMessage() {
        return "N/A";
    }

    // Success code
    @Override
    protected String getAuditSuccessCode() {
        // Unlike the list-based processors, the success audit comes from these overrides rather
        // than from process.
        return "HWVB0382I";
    }
    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        // Three parameters: entry name, old user severity and new user severity.
        return buildAuditParms();
    }
    
    // Failure
    // HWVB5382E
    @Override
    protected String getAuditErrorCode() {
        return "HWVB5382E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // The same three parameters with the failure reason appended as a fourth.
        LinkedList<String> parmList = buildAuditParms();
        if (parmList != null) {
            parmList.add(reason);
        }
        return parmList;
    }

    // Parameters for HWVB0382I and HWVB5382E:
    // target object, old user severity, new user severity

    private LinkedList<String> buildAuditParms() {
        String attn = "N/A";
        // The name is used only when all three parts are known. A switch whose lookup gave no
        // VN_Name, for example, is audited as N/A rather than as a partial name.
        if (objType != null && objSys != null && newObjName != null) {
            attn = objType + " " + objSys + " " + newObjName;
        }
        String oldSevirity = null;
        // The old value comes from the WAVE_Attention_Required_User_Severity key of the row read
        // before the update. A missing row and a missing key both give N/A.
        if (oldAttn != null) {
            oldSevirity =
                oldAttn.get(
                    "WAVE_Attention_Required_User_Severity"
                );
        }
        if (oldSevirity == null) {
            oldSevirity = "N/A";
        }
        // The new severity is always rendered from the int field, so it reads 0 if process never
        // parsed ATTREQLST.
        return WAVEstr.convertStringsToLinkedList(
            new String[]{attn, oldSevirity, Integer.toString(newSeverity)});
    }
}
