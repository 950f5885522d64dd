/*
 * Creates a new z/VM account from the request's accountName and accountDesc parameters. process()
 * normalizes the name and refuses it if either the account manager or the database already knows
 * it. It then inserts the row, passes the new row's ID to the account manager as an add change,
 * and queues an object-added message for the requesting client. The audit methods share the
 * newAccountName field, so audit records carry whatever value it held when process() returned or
 * threw.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
     + "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
     + "US Government Users Restricted Rights - Use, duplication or "
     + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestAccountAddProcessor extends BTSRequestProcessor
{

    /**
     * Set on the first line of process() and rewritten once normalized. An audit record for a
     * failure before normalization carries the raw parameter; later records carry the trimmed,
     * uppercased name (" acct1 " becomes "ACCT1").
     */
    private String newAccountName;

    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
        this.newAccountName  = (String)this.getRequest().getParameterValue("accountName");
        String newAccountDesc = (String)this.getRequest().getParameterValue("accountDesc");
        
        // A null, empty or blank name ("   ") is refused here, before anything is checked or
        // written.
        if (this.newAccountName == null || this.newAccountName.trim().length() == 0)
        {
            throw(new BTSExceptionRequestProcessor(
                "Invalid new account name"));
        }
        updateProgress(50);

        // Ensure the account name is not already known to the account manager.
        this.newAccountName = this.newAccountName.trim().toUpperCase();
        // The in-memory manager is checked first and the database second, so a name known to
        // either one is refused before any insert.
        ZVMAccountDescriptor getAcct
            = ZVMAccountManager.getInstance().
            getAccountDescByName(this.newAccountName);
        if (getAcct != null)
        {
            throw(new BTSExceptionRequestProcessor(
                "Account name " + this.newAccountName + " already exists."));
        }

        // Ensure the account name does not already exist in the
        // database.
        UnifiedExternalReturnObject<Integer> getAcctRet =
            ConnectionToSQLAccounts.getInstance()
            .getAccountIDforValue(this.newAccountName);
        // A lookup that ends OK means an ID was found for this name, which counts as a duplicate
        // here; only a failed lookup lets the add go on.
        if (getAcctRet.isEndedOK()) {
            throw(new BTSExceptionRequestProcessor(
                "Account name " + this.newAccountName
                + " exists in knowledgebase"));
        }

        WAVECORManager.getInstance().updateCOREntryLog(
            this.getRequest(),
            this.getClass().getName(),
            "Adding z/VM account " + this.newAccountName + " to knowledgebase...",
            WAVEDebug.DEBUG_LVL_INFORMATION);

        // Add account to database here.
        UnifiedExternalReturnObject<Integer> addRet
                = ConnectionToSQLAccounts.getInstance()
                        .insertNewAccount(
                                this.newAccountName, newAccountDesc,
                                "", this.getRequestor());

        // The return data of a successful insert is the new account ID; below, it is the ID in
        // both the change descriptor and the added message.
        if(!addRet.isEndedOK())
        {
            throw(new BTSExceptionRequestProcessor(
                "Error adding account to knowledgebase. RC: "
                + addRet.getRC() + ", RS: " + addRet.getRS()));
        }
        WAVECORManager.getInstance().updateCOREntryLog(
                this.getRequest(),
                this.getClass().getName(),
                "z/VM account " + this.newAccountName + " added successfully.",
                WAVEDebug.DEBUG_LVL_INFORMATION);
        updateProgress(70);

        //update cache
            //Create a change descriptor for changeManager
            HashMap<String, String> changeMap = new HashMap<String, String>();
            // The four keys tell the change descriptor which object (ID), of what type, which kind
            // of change (A for add) and which manager owns it.
            changeMap.put("ID", addRet.getReturnData().toString());
            changeMap.put("TYPE", "zVMAccount");
            changeMap.put("CHANGE_TYPE", "A");
            changeMap.put("MANAGER", "VMAccount");

            WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
            ZVMAccountManager.getInstance().updateObject(cd);

            

            updateProgress(90);
            // The message is built for the client of this request's workunit and is queued only
            // after the manager has been given the add change.
            BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(this.getRequest().getBTSWorkunit().getClient(),
                    this.getClass().getName(),
                    "zVMAccount",
                    addRet.getReturnData().toString(),
                    false);

            BTSMasterService.getInstance().queueMessage(addMsg);
            updateProgress(100);

    }

    @Override
    protected String getSystemForAuditMessage() {
        return "N/A";
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0212I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        // Audit records name only the account; the error record adds the failure reason as a
        // second entry.
        return WAVEstr.convertStringsToLinkedList(new String[]{
            this.newAccountName});
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5212E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        return
            WAVEstr.convertStringsToLinkedList(new String[]{
                this.newAccountName,
                reason});
    }

}   // End class.
