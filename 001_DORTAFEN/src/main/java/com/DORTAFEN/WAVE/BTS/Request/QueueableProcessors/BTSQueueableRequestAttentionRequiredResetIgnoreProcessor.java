/*
 * Resets ignored Attention Required entries to their positive severity. The newline-separated
 * lines of the ATTREQLST request parameter drive the work. For each line whose user severity is
 * negative, process writes the negated value through ConnectionToSQLAttentionRequired, writes a
 * success audit and queues a severity-changed message for the requesting client. Lines at zero or
 * above are only logged. The attn field is cleared and rebuilt for every line, and
 * getAuditErrorParms reads it afterwards, so an error audit names the entry in progress, or N/A if
 * that name was not yet built.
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

public class BTSQueueableRequestAttentionRequiredResetIgnoreProcessor extends BTSRequestProcessor{
    private String objSys = null;
    /**
     * Display name of the current entry: type, system and translated name joined by spaces.
     * getAuditErrorParms reads it after process.
     */
    private String attn = null;
    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
        //get list of attention required rows
        String encodedEntriesIDs =
        (String) this.getRequest().getParameterValue("ATTREQLST");
        //split the newline delimited string into row keys
        List<String> entriesIDs = WAVEstr.stringToListString(encodedEntriesIDs, "\n");
        // Each line must hold at least four fields joined by ###: object type, object name, system
        // and user severity.
        for (Iterator<String> entriesIt = entriesIDs.iterator();entriesIt.hasNext();)
        {
            // Cleared at the start of every entry so that an error audit for this entry never
            // reuses the previous entry's name.
            objSys = null;
            attn = null;
            String entryParts = entriesIt.next();
            String[] entryVals = entryParts.split("###");
            String objType = entryVals[0];
            String objName = entryVals[1];
            objSys = entryVals[2];
            int userSeverity = WAVEconv.str2int(entryVals[3]);
            // A negative user severity marks an ignored entry, and negating it restores the
            // severity, e.g. -4 becomes 4. Zero and positive values take the else branch and
            // nothing is changed.
            if (userSeverity < 0)
            {
                //it is ignored so reset it
                int newUserSeverity = userSeverity * -1;
                
                WAVECORManager.getInstance().updateCOREntryLog(
                    this.getRequest(), this.getClass().getName(),
                    "Resetting ignored status for Attention Required entry for "
                    + "type " + objType + " at system " + objSys + " and name " + objName + "...",
                    WAVEDebug.DEBUG_LVL_ALWAYS
                );

                // The row is updated before the name lookup and the audit, so a failure in those
                // later steps leaves the row already restored while attn is still null.
                ConnectionToSQLAttentionRequired.getInstance()
                    .updateAttentionRequiredEntryUserSeverity(objType, objName, objSys, newUserSeverity);
                    
                // Need to get the translation from user generic name
                // to vsw name or vlan name
                HashMap<String, Object> tmpProperties = null;
                String newObjName = null;
                // Switch and LAN types are audited under the VN_Name property looked up through
                // ConnectionToSQLVN. If that lookup returns no data, newObjName stays null and
                // string concatenation puts the word null at the end of attn. Every other type
                // keeps its given name.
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

                attn = objType + " " + objSys + " " + newObjName;
                // One success audit is written per restored entry, always with the transition from
                // Ignored to not ignored.
                writeAudit(attn);

                // The message carries the original object name, not the translated one, and the
                // restored severity as a string.
                BTSMessagezVMObjectAttentionRequiredUserSeverityChanged msg =
                new BTSMessagezVMObjectAttentionRequiredUserSeverityChanged(
                    this.getRequest().getBTSWorkunit().getClient(),
                    objType, objName, objSys, ""+newUserSeverity
                );
                //queue the change message
                BTSMasterService.getInstance().queueMessage(msg);
            } else {
                // Entries that are not ignored are reported at information level only, with no
                // update, audit or message.
                WAVECORManager.getInstance().updateCOREntryLog(
                    this.getRequest(), this.getClass().getName(),
                    "Attention Required entry for "
                    + "type " + objType + " at system " + objSys + " and name " + objName +
                    " is already not ignored.",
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
     * Success is audited per entry through writeAudit inside process, so no single success code or
     * parameter list is returned here.
     */
    @Override
    protected String getAuditSuccessCode() {
        return null;
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return null;
    }

    // HWVB5384E
    @Override
    protected String getAuditErrorCode() {
        return "HWVB5384E";
    }

    /**
     * Four parameters: the current entry name or N/A, two N/A placeholders, then the failure
     * reason.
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
    // HWVB0384I
    protected void writeAudit(String attn) {
        String msgCode = "HWVB0384I";
        writeAuditMessage(
            msgCode, WAVEstr.convertStringsToLinkedList(
            new String[]{attn, "Ignored", "not ignored"}));
    }


}
