/*
 * Flips the ignored state of each Attention Required entry listed, one per line, in the ATTREQLST
 * parameter by negating its user severity. For each line, process logs the action, writes the
 * negated value through ConnectionToSQLAttentionRequired and queues a severity-changed message for
 * the client. It then translates switch and LAN names through ConnectionToSQLVN and writes a
 * success audit whose code depends on the sign of the new value. The per-entry fields are cleared
 * at the top of each pass and read later by getAuditErrorCode and getAuditErrorParms, so an error
 * audit reflects the entry that was in progress.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAttentionRequiredUserSeverityChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAttentionRequired;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This request is for toggling the Attention Required
 * ignored status either from ignored to not ignored or
 * vice versa.
 */

@Copyright("Licensed Materials - Property of Northwind Systems "
+ "5648-AE1 "
+ "(c) Copyright Northwind Systems 2014,2015.  "
+ "All Rights Reserved. "
+ "US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted "
+ "by GSA ADP Schedule Contract with Northwind Systems.")

public class BTSQueueableRequestAttentionRequiredToggleIgnoreProcessor extends BTSRequestProcessor{
    private String objSys = null;
    private String attn = null;
    /**
     * Hold the current entry's severity before and after negation. newUserSeverity also selects
     * both the success and the error audit code.
     */
    private Integer userSeverity = null;
    private Integer newUserSeverity = null;
    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
        //get list of attention required rows
        String encodedEntriesIDs =
        (String) this.getRequest().getParameterValue("ATTREQLST");
        //split the newline delimited string into row keys
        List<String> entriesIDs = WAVEstr.stringToListString(encodedEntriesIDs, "\n");
        for (Iterator<String> entriesIt = entriesIDs.iterator();entriesIt.hasNext();)
        {
            // Every field is reset per line so that a failure early in an entry cannot report the
            // previous entry's name or severity sign.
            objSys = null;
            attn = null;
            userSeverity = null;
            newUserSeverity = null;
            String entryParts = entriesIt.next();
            // Each line needs at least four ###-separated fields: type, name, system and user
            // severity.
            String[] entryVals = entryParts.split("###");
            String objType = entryVals[0];
            String objName = entryVals[1];
            objSys = entryVals[2];
            userSeverity = WAVEconv.str2int(entryVals[3]);
            // Negation works both ways: 3 becomes -3 and -3 becomes 3. A value of 0 stays 0 and is
            // audited as the non-positive case.
            newUserSeverity = userSeverity * -1;

            WAVECORManager.getInstance().updateCOREntryLog(
                this.getRequest(), this.getClass().getName(),
                "Toggling ignored status for Attention Required entry for "
                + "type " + objType + " at system " + objSys
                + " and name " + objName + "...",
                WAVEDebug.DEBUG_LVL_ALWAYS
            );

            // The row is updated and the message is queued before the name lookup, so the change
            // is already stored and announced by the time attn is built.
            ConnectionToSQLAttentionRequired.getInstance()
                .updateAttentionRequiredEntryUserSeverity(objType, objName, objSys, newUserSeverity);
            BTSMessagezVMObjectAttentionRequiredUserSeverityChanged msg =
            new BTSMessagezVMObjectAttentionRequiredUserSeverityChanged(
                this.getRequest().getBTSWorkunit().getClient(),
                objType, objName, objSys, ""+newUserSeverity
            );
            //queue the change message
            BTSMasterService.getInstance().queueMessage(msg);

            // Need to get the translation from user generic name
            // to vsw name or vlan name
            HashMap<String, Object> tmpProperties = null;
            String newObjName = null;
            // Switch and LAN types are audited under their VN_Name property. If the lookup returns
            // no data, newObjName stays null and attn ends in the word null. Other types keep
            // objName.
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

            // Set last in the loop, so any failure before this point makes getAuditErrorParms fall
            // back to N/A.
            attn = objType + " " + objSys + " " + newObjName;
            writeSucessAudit(newUserSeverity, attn);
        }
    }

    /**
     * Chooses HWVB0381I when the new severity is positive and HWVB0380I otherwise: 3 gives 0381,
     * while -3 or 0 give 0380. The only parameter is the entry name.
     */
    private void writeSucessAudit(
        Integer newUserSeverity, String attn) {
        // Success
        // HWVB0380I
        String msgCode = "HWVB0380I";
        if (newUserSeverity !=null && newUserSeverity.intValue() > 0 ) {
            // a positive new severity uses HWVB0381I
            msgCode = "HWVB0381I";

        }
        writeAuditMessage(
            msgCode, WAVEstr.convertStringsToLinkedList(
            new String[]{attn}));
    }

    @Override
    protected String getSystemForAuditMessage() {
        return "N/A";
    }

    /**
     * Success audits are written per entry by writeSucessAudit, so no single success code or
     * parameter list is returned.
     */
    @Override
    protected String getAuditSuccessCode() {
        return null;
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return null;
    }

    /**
     * Mirrors writeSucessAudit: a positive newUserSeverity gives HWVB5381E, otherwise HWVB5380E.
     * The same holds while the field is still null because parsing of the current line had not
     * reached it.
     */
    @Override
    protected String getAuditErrorCode() {
        String msgCode = "HWVB5380E";
        if (newUserSeverity !=null && newUserSeverity.intValue() > 0 ) {
            msgCode = "HWVB5381E";
        }
        return msgCode;
    }

    /**
     * Two parameters, the entry name or N/A followed by the failure reason.
     */
    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        if (attn !=null && attn.length() != 0) {
            return WAVEstr.convertStringsToLinkedList(
                new String[]{attn, reason});
        } else {
            return WAVEstr.convertStringsToLinkedList(
                new String[]{"N/A", reason});
        }
    }

}
