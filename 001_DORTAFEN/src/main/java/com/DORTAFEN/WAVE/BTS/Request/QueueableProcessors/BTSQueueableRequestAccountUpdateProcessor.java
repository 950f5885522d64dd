/*
 * Updates the name and description of an existing z/VM account identified by accountID. process()
 * validates the ID and new name, registers the volatile ENQ for that ID, and loads the current
 * descriptor. It then writes the new values to the database and audits each field whose value
 * changed. Last, it sends an update change to the account manager and queues an object-changed
 * message. The fields originalAccountName and newDesc carry the pre-update state from process()
 * into the audit methods.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
             + "(c) Copyright IBM Corp. 2014.  All Rights Reserved. "
             + "US Government Users Restricted Rights - Use, duplication or "
             + "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestAccountUpdateProcessor extends BTSRequestProcessor
{
    /**
     * Stays "unknown" until the descriptor is found, so an error audit for a failed validation or
     * lookup names the account as "unknown".
     */
    private String originalAccountName = "unknown";
    /**
     * Despite its name, this holds the descriptor as it was before the update; writeAudit reads
     * its description as the old value.
     */
    private ZVMAccountDescriptor newDesc = null;

    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
        String accountID    = (String)this.getRequest().getParameterValue("accountID");
        String accountName     = (String)this.getRequest().getParameterValue("accountName");
        String newAccountDesc = (String)this.getRequest().getParameterValue("accountDesc");

        
        
        if (accountID == null || accountID.length() == 0)
        {
            throw(new BTSExceptionRequestProcessor(
                "Invalid z/VM account ID"));
        }

        if (accountName == null || accountName.length() == 0)
        {
            throw(new BTSExceptionRequestProcessor(
                "Invalid z/VM account name"));
        }


        // Put volatile enq here:

        //Getting an enq object and adding the name to our local tracking list, but not attempting to obtain a lock.
        //name is: VM_ACCOUNT_UPDATE_ENQ_  +  accountID
        String enqName = "VM_ACCOUNT_UPDATE_ENQ_" + accountID;
        // For accountID "12" the ENQ name is VM_ACCOUNT_UPDATE_ENQ_12.
        this.addExsistingVolatileENQ(enqName);


        //look up the current account descriptor
        Integer newAccountID = WAVEconv.str2int(accountID);
        newDesc = ZVMAccountManager.getInstance().getAccountDescByID(newAccountID);
        if(newDesc == null){
            throw(new BTSExceptionRequestProcessor(
                "Failed to locate account with ID " + accountID));
        }
        
        // Captured before the database write, so audit records name the account as it was called
        // before any rename.
        originalAccountName = newDesc.getName();
        updateProgress(50);

        WAVECORManager.getInstance().updateCOREntryLog(
            this.getRequest(),
            this.getClass().getName(),
            "Updating z/VM account "
            + accountName + " in knowledgebase...",
            WAVEDebug.DEBUG_LVL_INFORMATION);

        // Update existing account record in database.
        UnifiedExternalReturnObject<Integer> updRet
                = ConnectionToSQLAccounts.getInstance()
                        .updateAccountDetailsByID(
                                WAVEconv.str2int(accountID), accountName,
                                newAccountDesc, this.getRequestor());
        
        // On failure no field audit is written, and the manager and bus are left untouched.
        if (!updRet.isEndedOK()) {
            throw(new BTSExceptionRequestProcessor(
                "Error updating account in knowledgebase. RC: "
                + updRet.getRC() + ", RS: " + updRet.getRS()));
        }
        WAVECORManager.getInstance().updateCOREntryLog(
            this.getRequest(),
            this.getClass().getName(),
            "z/VM account "
            + accountName + " updated successfully.",
            WAVEDebug.DEBUG_LVL_INFORMATION);

        updateProgress(70);

      
        //Create a change descriptor for changeManager, change it
        HashMap<String, String> changeMap = new HashMap<String, String>();
        changeMap.put("ID", accountID);
        changeMap.put("TYPE", "zVMAccount");
        changeMap.put("CHANGE_TYPE", "U");
        changeMap.put("MANAGER", "VMAccount");

        // These audits run before updateObject, so the old values are read from the descriptor
        // fetched above before the manager applies the change. Example: description "Test" to
        // "Prod" with the name unchanged gives one record (ACCT1, Description, Test, Prod) and
        // none for Name.
        writeAudit("Description", this.newDesc.getDescription(), newAccountDesc);
        writeAudit("Name", this.originalAccountName, accountName);

        WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
        ZVMAccountManager.getInstance().updateObject(cd);
        
        updateProgress(90);
        //Create and send a "changed" message that will be broadcasted over the bus.

        //make a changed message
        BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),
                this.getClass().getName(),
                "zVMAccount",
                accountID,
                false);

        //send the message
        BTSMasterService.getInstance().queueMessage(chgMsg);

        updateProgress(100);
    }   // End process (BTSQUeueableRequestAccountUpdateProcessor).


    @Override
        //unique method for auditing below here.
    protected String getSystemForAuditMessage() {
        WAVEAuditManager.getInstance();
        return "N/A";
    }

    @Override
    protected String getAuditSuccessCode() {
        // No summary success code or parameters are supplied; successful changes are recorded per
        // field through writeAudit with code HWVB0213I.
        return null ;
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return null;
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5213E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // The error record has three entries: the pre-update name, the literal "NA" and the
        // reason.
        return
            WAVEstr.convertStringsToLinkedList(new String[]{
                this.originalAccountName,
                "NA",
                reason});
    }
    
     //send to auditManager. Updates the parameters and code to what we call it with
    //then sends it to an audit log
    protected void writeAudit(String field, String oldVal, String newVal){

        // Each record has four entries: the pre-update account name, the field label, the old
        // value and the new value.
        String msgCode = "HWVB0213I";
        if(!WAVEstr.isEqualWithNullValues(oldVal, newVal)){ //only log when the value changed
             writeAuditMessage(msgCode,
                     WAVEstr.convertStringsToLinkedList(new String[]{
                         this.originalAccountName,
                         field,
                         oldVal,
                         newVal}));
        }
       
    }
    


}   // End class.
