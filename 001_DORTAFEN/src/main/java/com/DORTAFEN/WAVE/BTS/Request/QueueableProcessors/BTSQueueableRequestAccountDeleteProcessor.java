/*
 * Deletes a z/VM account given both its ID and its name in the request. process() checks both
 * parameters, resolves the account in the account manager by ID, and registers an existing
 * volatile ENQ named after that account. It then deletes the database row and passes a delete
 * change to the manager. Any AGC entry tied to the account name is removed through a nested AGC
 * delete processor, and an object-removed message is queued last. The accountName field supplies
 * the audit parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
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
             + "(c) Copyright IBM Corp. 2014, 2016. "
             + " All Rights Reserved.  US Government Users Restricted "
             + "Rights - Use, duplication or disclosure restricted by "
             + "GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestAccountDeleteProcessor extends BTSRequestProcessor
{

    /**
     * Taken straight from the request and never compared with the manager's record, so audit and
     * log lines show the name the caller sent.
     */
    private String accountName;

    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
        this.accountName = (String)this.getRequest().getParameterValue("accountName");
        String accountID = (String)this.getRequest().getParameterValue("accountID");

        
        //validate input
        if (accountID == null || accountID.length() == 0)
        {
            throw(new BTSExceptionRequestProcessor(
                "Invalid z/VM account ID"));
        }

        // The ID and the name are both required; an empty string counts as missing just as null
        // does, but whitespace is not trimmed here.
        if (accountName == null || accountName.length() == 0)
        {
            throw(new BTSExceptionRequestProcessor(
                "Invalid z/VM account name"));
        }

        // get account record from zVMAccountManager
        ZVMAccountDescriptor currDesc
            = ZVMAccountManager.getInstance().
            getAccountDescByID(WAVEconv.str2int(accountID));
        // The descriptor must be resolved before the delete because its name feeds the ENQ name
        // and the AGC lookup, and both are used after the database row is gone.
        if(currDesc == null)
        {
            throw(new BTSExceptionRequestProcessor(
                "Could not locate z/VM account in manager. ID: "
                + accountID));
        }

        updateProgress(50);
       
        // Put existing enq here:
        String enqName = "VM_ACCOUNT_UPDATE_ENQ_" 
            + currDesc.getName();
        // The ENQ is named from the manager's account name, so an account "ACCT1" gives
        // VM_ACCOUNT_UPDATE_ENQ_ACCT1.
        this.addExsistingVolatileENQ(enqName);
        
        
        //log the deletion
        WAVECORManager.getInstance().updateCOREntryLog(
            this.getRequest(),
            this.getClass().getName(),
            "Deleting z/VM account "
            + this.accountName + " from knowledgebase...",
            WAVEDebug.DEBUG_LVL_INFORMATION);

        // Delete account from database.
        UnifiedExternalReturnObject<Integer> delRet
                = ConnectionToSQLAccounts.getInstance()
                        .deleteAccountByID(WAVEconv.str2int(accountID));
        // A failed delete stops here, before the manager, AGC or bus are touched, with the
        // database RC and RS in the message.
        if(!delRet.isEndedOK())
        {
            throw(new BTSExceptionRequestProcessor(
                "Error deleting account from knowledgebase. RC: " +
                delRet.getRC() + ", RS: " + delRet.getRS()));
        }
        WAVECORManager.getInstance().updateCOREntryLog(
            this.getRequest(),
            this.getClass().getName(),
            "z/VM account "
            + this.accountName + " deleted successfully.",
            WAVEDebug.DEBUG_LVL_INFORMATION);
        updateProgress(70);

        //create a changeDescriptor and update the changeMap
        HashMap<String, String> changeMap = new HashMap<String, String>();
        changeMap.put("ID", accountID);
        changeMap.put("TYPE", "zVMAccount");
        // D marks a delete, and the ID is the original accountID string from the request.
        changeMap.put("CHANGE_TYPE", "D");
        changeMap.put("MANAGER", "VMAccount");
        WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
        ZVMAccountManager.getInstance().updateObject(cd);
        
        
        updateProgress(90);
        
        //Remove the AGC entry for this account, if there is one.
        AGCEntry entryToRemov = AGCManager.getInstance().getAGCEntryForValue(currDesc.getName());
        // The nested processor reads its input from request parameters, so agcValue and
        // agcShortDesc are put on this same request and removed again afterwards. The whole run is
        // bracketed by pausing and resuming the request's progress.
        if (entryToRemov != null) {
            getRequest().pauseProgress();
            BTSQueueableRequestAGCEntryDeleteProcessor deleteAGCProcessor = new BTSQueueableRequestAGCEntryDeleteProcessor();
            deleteAGCProcessor.setRequest(getRequest());
            getRequest().putParameter("agcValue", entryToRemov.getAGCEntryID().toString());
            getRequest().putParameter("agcShortDesc", entryToRemov.getShortDesc());
            // Only BTSExceptionSRFRequestProcessor is caught, and it is only logged, so a failed
            // AGC cleanup does not stop the account deletion or the removed message.
            try {
                deleteAGCProcessor.runInternalProcessor();
            } catch (BTSExceptionSRFRequestProcessor e) {
                WAVEDebug.debugMsg(e);
            }
            getRequest().removeParameter("agcValue");
            getRequest().removeParameter("agcShortDesc");
            getRequest().resumeProgress();
        }

        //Create and send a "removed" message that will be broadcasted over the bus.
        BTSMessagezVMObjectRemoved delMsg = new BTSMessagezVMObjectRemoved(this.getRequest().getBTSWorkunit().getClient(),
                this.getClass().getName(),
                "zVMAccount",
                accountID,
                false);
        // The removed message is queued last, after the database, the manager and any AGC entry
        // have been dealt with.
        BTSMasterService.getInstance().queueMessage(delMsg);
        
        updateProgress(100);
        
        
	
    }   // End process (BTSQueueableRequestAccountDeleteProcessor).


    @Override
        //unique methods for auditing below here.
    protected String getSystemForAuditMessage() {
        return "N/A";
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0214I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        return WAVEstr.convertStringsToLinkedList(new String[]{
            this.accountName});
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5214E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
                // The error record adds the failure reason after the account name taken from the
                // request.
                return
            WAVEstr.convertStringsToLinkedList(new String[]{
                this.accountName,
                reason});
    }

}   // End class.
