/*
 * Puts Attention Required entries back to their original severity. Each newline-separated line of
 * the ATTREQLST parameter carries type, name, system, current user severity and original severity,
 * joined by ###. When the two severities differ, process writes the original back through
 * ConnectionToSQLAttentionRequired, audits the old and restored values, queues a severity-changed
 * message for the client and logs a result line. Lines whose severities already match are only
 * logged. The attn field is rebuilt for each line and read by getAuditErrorParms, which ties an
 * error report to the entry being processed.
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

@Copyright("Licensed Materials - Property of Northwind Systems "
+ "5648-AE1 "
+ "(c) Copyright Northwind Systems 2014.  "
+ "All Rights Reserved. "
+ "US Government Users Restricted Rights - "
+ "Use, duplication or disclosure restricted "
+ "by GSA ADP Schedule Contract with Northwind Systems.")

public class BTSQueueableRequestAttentionRequiredResetUserSeverityProcessor extends BTSRequestProcessor{
    private String objSys = null;
    private String attn = null;
    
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
            // Cleared for every line so that a failure reports only this entry's name, or N/A.
            objSys = null;
            attn = null;
            String entryParts = entriesIt.next();
            String[] entryVals = entryParts.split("###");
            String objType = entryVals[0];
            String objName = entryVals[1];
            objSys = entryVals[2];
            int userSeverity = WAVEconv.str2int(entryVals[3]);
            // The fifth field is the default severity that the entry is reset to, so lines here
            // must carry five fields.
            int origSeverity = WAVEconv.str2int(entryVals[4]);
            // Any difference triggers the reset, an ignored entry included: a user severity of -3
            // against an original of 3 differs, so the row goes back to 3 and the ignored state is
            // cleared as well.
            if (userSeverity != origSeverity)
            {
                //it is not at default value so reset it
                ConnectionToSQLAttentionRequired.getInstance()
                    .updateAttentionRequiredEntryUserSeverity(objType, objName, objSys, origSeverity);

                // Need to get the translation from user generic name
                // to vsw name or vlan name
                HashMap<String, Object> tmpProperties = null;
                String newObjName = null;
                // Switch and LAN names are swapped for their VN_Name property before auditing.
                // When the lookup returns no data, the name stays null and appears as the word
                // null in attn. Other types keep objName.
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

                // Built only after the database update, so an error raised before this point
                // audits N/A as the name.
                attn = objType + " " + objSys + " " + newObjName;
                // Audit parameters are the name, the previous user severity and the restored
                // severity. For a user severity of 5 and an original of 3 they read name, 5, 3.
                writeAudit(attn, origSeverity, userSeverity);
                // The message uses the untranslated object name and the restored original
                // severity.
                BTSMessagezVMObjectAttentionRequiredUserSeverityChanged msg =
                new BTSMessagezVMObjectAttentionRequiredUserSeverityChanged(
                    this.getRequest().getBTSWorkunit().getClient(),
                    objType, objName, objSys, ""+origSeverity
                );
                //queue the change message
                BTSMasterService.getInstance().queueMessage(msg);
                // Logged at result level only after the row, the audit and the message have all
                // been handled for this entry.
                WAVECORManager.getInstance().updateCOREntryLog(
                    this.getRequest(), this.getClass().getName(),
                    "Severity for Attention Required entry of "
                    + "type " + objType + " at system "
                    + objSys + " and name " + objName + " is reset.",
                    WAVEDebug.DEBUG_LVL_RESULT
                );
            }
            else
            {
                // Matching severities need no reset, so nothing is written, audited or queued for
                // this line.
                WAVECORManager.getInstance().updateCOREntryLog(
                    this.getRequest(), this.getClass().getName(),
                    "Severity for Attention Required entry of "
                    + "type " + objType + " at system " + objSys + " and name "
                    + objName + " is already at its default value.",
                    WAVEDebug.DEBUG_LVL_INFORMATION
                );
            }
        }
    }

    @Override
    protected String getSystemForAuditMessage() {
        return "N/A";
    }

    /**
     * Success audits are written per entry by writeAudit, so no overall success code or parameters
     * are supplied here.
     */
    @Override
    protected String getAuditSuccessCode() {
        return null;
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return null;
    }

    // HWVB5383E
    @Override
    protected String getAuditErrorCode() {
        return "HWVB5383E";
    }

    /**
     * Four parameters: the entry name or N/A, two N/A placeholders and the failure reason.
     */
    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        String attnName = "N/A";
        if (attn != null && attn.length() > 0) {
            attnName = attn;
        }
        return WAVEstr.convertStringsToLinkedList(
            new String[]{attnName, "N/A", "N/A", reason});
    }

    // Success
    // HWVB0383I
    protected void writeAudit(String attn, int origSeverity, int userSeverity) {
        String msgCode = "HWVB0383I";
        writeAuditMessage(
            msgCode, WAVEstr.convertStringsToLinkedList(
            new String[]{attn,
            Integer.toString(userSeverity),
            Integer.toString(origSeverity)}));
    }


}
