/*
 * Removes a prototype's record from the knowledgebase by its database ID, without calling z/VM.
 * process() splits the "<system>.<prototype>" ID and locks the prototype the same way the
 * duplicate processor does. Before deleting, it reads the associated guest name and the full
 * property map, so both are still available afterwards. After the delete it queues a removal
 * message carrying those saved properties and, when a guest association was found, an
 * association-changed message. The audit methods read the system and prototype names that
 * process() stored.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGuestAssociationChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * This processor is used to remove an inconsistent prototype from the knowledgebase.
 */
@Copyright (value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016."+"  All Rights Reserved. US Government Users Restricted Rights -"+" Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestPrototypeRemoveInconsistProcessor extends BTSRequestProcessor {

    // Set from the protoID parameter in process() and read by the audit methods.
    private String sysName = null;
    private String protoName = null;

    /**
     * Constructor for the
     * BTSQueueableRequestPrototypeRemoveInconsistProcessor.
     */
    public BTSQueueableRequestPrototypeRemoveInconsistProcessor() {
    }

    @Override
    protected void process() throws BTSExceptionRequestProcessor {

        String protoID = (String)(this.getRequest().getParameterValue("protoID"));
        // The database ID arrives as a string; a non-numeric value makes Integer.parseInt throw
        // NumberFormatException.
        Integer protoDBID = Integer.parseInt((String)(this.getRequest().getParameterValue("protoDBID")));
        
        // The ID is split at the first dot. For example, "SYS1.PROTO.A" gives system "SYS1" and
        // prototype "PROTO.A".
        sysName = protoID.substring(0, protoID.indexOf("."));
        protoName = protoID.substring(protoID.indexOf(".")+1);

        zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(this.sysName);
        if (currSys == null) {
            throw new BTSExceptionRequestProcessor("Could not get system " + this.sysName);
        }
        
        // The lock name matches the duplicate processor's: directory ID when the system has one,
        // otherwise system name, followed by the prototype name.
        String enqName = "PROTO_UPDATE_ENQ_";
        if (currSys.getDirectoryID() == null) {
            enqName = enqName + this.sysName+"."+this.protoName;
        } else {
            enqName = enqName + currSys.getDirectoryID() + "." + this.protoName;
        }
        this.addExsistingVolatileENQ(enqName);

        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Removing inconsistent prototype " + this.protoName + " from knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);

        // The associated guest is read before the row is removed, so it can be used in the message
        // queued after the delete.
        String associatedGuestName = ConnectionToSQLPrototypes.getInstance().getAssocGuestNameForPrototypeFullName(this.sysName+"."+this.protoName).getReturnData();
        
        UnifiedExternalReturnObject<HashMap<String, Object>>propsRetObj= ConnectionToSQLPrototypes.getInstance().getAllPropertiesForPrototype(this.sysName+"."+this.protoName);
        HashMap<String, Object> protoProps=propsRetObj.getReturnData();
        
        // Missing properties abort before anything is deleted, and the RC and RS from the lookup
        // are reported.
        if (protoProps==null){
            throw new BTSExceptionRequestProcessor("Failed to get prototype " + this.protoName + " details from knowledgebase. " + "RC: " + propsRetObj.getRC() + ", RS: "+ propsRetObj.getRS());
        }
        
        

        // Deletion is by numeric database ID, not by name, so the ID and protoID parameters must
        // refer to the same record.
        UnifiedExternalReturnObject<Boolean> delDBRet = ConnectionToSQLPrototypes.getInstance().removePrototype(protoDBID);

        if (!delDBRet.isEndedOK()) {
            throw new BTSExceptionRequestProcessor("Failed to delete prototype " + this.protoName + " from knowledgebase. " + "RC: " + delDBRet.getRC() + ", RS: "+ delDBRet.getRS());
        }
        
        boolean isProtoGuestDisassociated = false;
        // The flag is set only when a guest was associated and the lookup of that guest's
        // prototypes returns a non-null list, even an empty one.
        if (associatedGuestName !=null){
            List<String> associatedProtoList = ConnectionToSQLPrototypes.getInstance().getAllPrototypesForGuestID(associatedGuestName).getReturnData();
            if (associatedProtoList!=null){
                isProtoGuestDisassociated=true;
            }
        }
        
        WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Prototype "+ this.protoName   +" removed from the knowledgebase successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
        BTSMessagezVMObjectRemoved remMsg = new BTSMessagezVMObjectRemoved(this.getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMPrototype", this.sysName+"."+this.protoName, false);
        // The removal message carries the properties captured before deletion, since the record
        // itself is gone by now.
        remMsg.setRemovedObjectProperties(protoProps);
        BTSMasterService.getInstance().queueMessage(remMsg);
        
        if (isProtoGuestDisassociated){
            // The association message is scoped to the system's directory ID and names the guest
            // found before the delete.
            BTSMessageGuestAssociationChanged assocChangedMsg = new BTSMessageGuestAssociationChanged(this.getRequest().getCurrWorkunit().getClient() ,currSys.getDirectoryID(), associatedGuestName, false);
            BTSMasterService.getInstance().queueMessage(assocChangedMsg);
        }
    }

    @Override
    protected String getSystemForAuditMessage() {
        // The system reported in audit messages is the part of protoID before the first dot.
        return this.sysName;
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0153I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        // Success parameters are prototype name then system; the error variant appends the reason.
        return WAVEstr.convertStringsToLinkedList(new String[] {
        		this.protoName, this.sysName
        });
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5153E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        return WAVEstr.convertStringsToLinkedList(new String[] {
        		this.protoName, this.sysName, reason
        });
    }
}
