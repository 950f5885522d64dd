/*
 * Removes a managed entity as a queued request. process() looks up the entity by its EntityID
 * parameter to get its name, then registers a volatile ENQ whose name is built from that entity
 * name. It deletes the entity from the SQL store and, on success, drops it from
 * ManagedEntityManager and queues an object-removed notification. The ENQ is released with WRS
 * DEQForce on both the success path and the database-failure path; the failure path releases it
 * before throwing. entityName is the only state shared with the audit methods, which report it in
 * both the success and the error parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestManagedEntityRemoveProcessor extends BTSRequestProcessor {

    /**
     * Set from the "Entity_Name" property; it stays null until the lookup succeeds, so audit text
     * from an early failure carries no name.
     */
    private String entityName = null;

    @Override
    protected void process() throws BTSExceptionRequestProcessor {

        // Get the ID of the managed Entity
        String entityID = (String) getRequest().getParameterValue("EntityID");

        // The first log line uses the ID because the name is not known until the lookup below.
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                getClass().getName(), 
                "Removing " + GlobalProductName.productShortName + " Managed entity " + entityID + " from " + GlobalProductName.productShortName + " Database...", 
                WAVEDebug.DEBUG_LVL_INFORMATION);

        UnifiedExternalReturnObject<HashMap<String,String>> entityDetailsRet = ConnectionToSQLManagedEntity.getInstance().getAllPropertiesForManagedEntity(entityID);
        // A failure here ends the request before any ENQ is taken, so there is nothing to release.
        if (entityDetailsRet.isEndedOK()==false) {
            throw new BTSExceptionRequestProcessor("Failed to retrieve information for managed entity with ID " + entityID + " from the " + GlobalProductName.productShortName + " database. " 
                    + "RC: " + entityDetailsRet.getRC() + ", RS: " + entityDetailsRet.getRS());
        }
        entityName = entityDetailsRet.getReturnData().get("Entity_Name");
        
        // The ENQ name below is built from the entity name, so a null name is rejected here; with
        // null, the key would become "EXTERNAL_ENTITY_UPDATE_ENQ_null". No ENQ has been taken yet
        // at this point.
        if (entityName==null) {
            throw new BTSExceptionRequestProcessor("Failed to Delete, Invalid Managed Entity name");
        }
        
        // The ENQ name is the prefix plus the entity name; for example, an entity named LNX01
        // gives EXTERNAL_ENTITY_UPDATE_ENQ_LNX01. The same string is rebuilt for both DEQForce
        // calls below, so all three must stay in step if the prefix changes.
        addExsistingVolatileENQ("EXTERNAL_ENTITY_UPDATE_ENQ_" + entityName);
            
        // Remove the database entry for the managed entity
        UnifiedExternalReturnObject<Integer> remRet = ConnectionToSQLManagedEntity.getInstance().removeWAVEMangedEntity(entityID);
        
        // Memory is updated only after the database delete ends OK, so a failed delete leaves the
        // in-memory list unchanged.
        if (remRet.isEndedOK()) {
            // Successfully removed. Remove from in-memory copies
            ManagedEntityManager.getInstance().removeEntityFromList(entityID);
            
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                    getClass().getName(), 
                    "Successfully removed " + GlobalProductName.productShortName + " managed entity " + entityName + " (" + entityID + ")",                     
                    WAVEDebug.DEBUG_LVL_INFORMATION); 

            // Send an update message to WAVE clients saying the entity was deleted
            BTSMessagezVMObjectRemoved remMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), 
                    getClass().getName(), 
                    "ManagedEntity", 
                    entityID, 
                    false);
            // An object-removed message, rather than an object-changed one, is queued for the
            // entity, using the request's client and type "ManagedEntity".
            BTSMasterService.getInstance().queueMessage(remMsg);
            
            // Send the success entry into the log
            final String finalMsg = "Successfully updated entity " + entityName + "." 
                    + "\tThe specified IBM Wave Managed entity was updated successfully."; 
            // A second completion line is logged after the notification is queued and before the
            // ENQ is released.
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                    getClass().getName(), 
                    finalMsg, 
                    WAVEDebug.DEBUG_LVL_INFORMATION); 
            
            // The release comes last on the success path, after the database, memory and
            // notification steps.
            WRS.getInstance().DEQForce("EXTERNAL_ENTITY_UPDATE_ENQ_" + entityName);

        } else {
            
            // The failure path logs at information level, releases the ENQ, and only then throws,
            // so the ENQ is not held after the request fails.
            final String finalMsg = "Failed to update entityt " + entityName + "." 
                    + "\tThe specified IBM Wave Managed entity was not updated."; 
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                    getClass().getName(), 
                    finalMsg, 
                    WAVEDebug.DEBUG_LVL_INFORMATION); 
            
            WRS.getInstance().DEQForce("EXTERNAL_ENTITY_UPDATE_ENQ_" + entityName);
        
            // The exception text carries the entity name, its ID and the database RC and RS codes.
            throw new BTSExceptionRequestProcessor("Failed to remove " + GlobalProductName.productShortName + " managed entity " 
                    + entityName + " (" + entityID + ") in the " + GlobalProductName.productShortName + " database. " 
                    + "RC: " + remRet.getRC() + ", RS: " + remRet.getRS());
        }
    }

    @Override
    protected String getSystemForAuditMessage() {
        WAVEAuditManager.getInstance();
        // The fixed value "N/A" is returned as the audit system name.
        return "N/A";
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0368I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        // Only the entity name is passed for HWVB0368I.
        return WAVEstr.convertStringsToLinkedList(new String[] {
            entityName
        });
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5368E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // HWVB5368E receives the entity name followed by the failure reason.
        return WAVEstr.convertStringsToLinkedList(new String[] {
            entityName,
            reason
        });
    }

}
