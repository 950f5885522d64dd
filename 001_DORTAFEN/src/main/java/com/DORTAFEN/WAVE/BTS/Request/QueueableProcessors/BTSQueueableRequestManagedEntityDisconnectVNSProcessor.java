/*
 * Disconnects a managed entity from a virtual network segment (VNS) as a queued request. process()
 * stores the entity ID, VNS ID and segment name in fields and looks up the entity's name and type
 * in the SQL store. It logs the attempt and deletes the link in the database; only when that ends
 * OK does it remove the link from ManagedEntityManager and queue change notifications, first for
 * the segment and then for the entity. The audit parameter methods report the entity by its ID.
 * That ID is set before any lookup, so it is present even when the entity lookup fails.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestManagedEntityDisconnectVNSProcessor extends BTSRequestProcessor {

    /**
     * Holds the raw EntityID parameter, which the audit methods use in place of a name; it is
     * filled as soon as process() starts.
     */
    private String entityID = null;
    private String vnsID = null;
    private String segmentName = null;

    @Override
    protected void process() throws BTSExceptionRequestProcessor {

        entityID = (String) getRequest().getParameterValue("EntityID");
        vnsID = (String) getRequest().getParameterValue("vnsID");
        
        // The segment is resolved before the entity; getSegmentByID must return a segment, since
        // getName() is called on its result directly.
        segmentName = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(vnsID).getName();
        
        // Get the name of the managed entity and type to include in any messages
        UnifiedExternalReturnObject<HashMap<String,String>> entRet = ConnectionToSQLManagedEntity.getInstance().getAllPropertiesForManagedEntity(entityID);
        // When the entity is missing, the request stops here with nothing changed; segmentName and
        // entityID are already set for the audit error text.
        if (entRet.isEndedOK()==false) {
            throw new BTSExceptionRequestProcessor("Managed entity with ID: " + entityID + " cannot be located");
        }
        // Name and type are local variables here and appear only in log lines, not in the audit
        // parameters.
        String entityName = entRet.getReturnData().get("Entity_Name");
        String entityType = entRet.getReturnData().get("Entity_Type");
        
        // Log the attempt to disconnect from the VNS
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                getClass().getName(), 
                "Disconnecting WAVE managed entity " + entityName +  " (" + entityType + ") from VNS " + segmentName + "...", 
                WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // Disconnect the managed entity
        UnifiedExternalReturnObject<Integer> discRet = ConnectionToSQLManagedEntity.getInstance().disconnectManagedEntityFromObject(entityID, "VNS", vnsID);
        // A database failure skips both the in-memory change and the notifications, and the thrown
        // exception carries the RC and RS codes.
        if (discRet.isEndedOK()) {
            // Successfully disconnected. Disconnect in memory
            ManagedEntityManager.getInstance().disconnectEntityFromObject(entityID, "VNS", vnsID);
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                    getClass().getName(), 
                    "Successfully disconnected " + GlobalProductName.productShortName + " managed entity " + entityName + " from VNS " + segmentName + ".", 
                    WAVEDebug.DEBUG_LVL_INFORMATION);

            // Send an update message to notify the VNS was modified
            BTSMessagezVMObjectChanged chgMsg2 = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
                    getClass().getName(), 
                    "VNS", 
                    vnsID, 
                    false);
            // The VNS change is queued before the entity change, the reverse of the connect
            // processor's order; both messages use the request's client and pass false as the last
            // argument.
            BTSMasterService.getInstance().queueMessage(chgMsg2);

            // Send an update message to notify the request that the entity was updated
            BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
                    getClass().getName(), 
                    "ManagedEntity", 
                    entityID, 
                    false);
            BTSMasterService.getInstance().queueMessage(chgMsg);
        } else {
            throw new BTSExceptionRequestProcessor("Failed to disconnect " + GlobalProductName.productShortName + " managed entity " + entityID + " from VNS " 
                    + segmentName + ". " 
                    + "RC: " + discRet.getRC() + ", RS: " + discRet.getRS());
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
        return "HWVB0371I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        // The success parameters for HWVB0371I are the segment name then the entity ID.
        return WAVEstr.convertStringsToLinkedList(new String[] {
            segmentName,
            entityID
        });
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5371E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // For HWVB5371E, the failure reason is appended after the segment name and entity ID.
        return WAVEstr.convertStringsToLinkedList(new String[] {
            segmentName,
            entityID,
            reason
        });
    }

}
