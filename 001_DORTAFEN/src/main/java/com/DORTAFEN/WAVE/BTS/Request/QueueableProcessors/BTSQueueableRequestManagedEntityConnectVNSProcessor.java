/*
 * Connects a managed entity to a virtual network segment (VNS) as a queued request. process()
 * reads the entity and segment IDs from the request parameters and resolves their names for
 * messages. It then writes the link to the SQL store and, only if that write ends OK, mirrors it
 * in ManagedEntityManager and queues change notifications for the entity and the segment. The
 * segmentName and entityName fields are set by process() and read by the audit parameter methods,
 * so audit text carries names rather than IDs. A failed entity lookup or a failed database write
 * ends the request with BTSExceptionRequestProcessor.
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
public class BTSQueueableRequestManagedEntityConnectVNSProcessor extends BTSRequestProcessor {

    /**
     * Filled by process() for log and audit text; if process() fails before this is resolved, it
     * stays null and the audit methods pass null as a parameter.
     */
    private String segmentName = null;
    private String entityName = null;

    /**
     * The steps run in a fixed order: resolve names, log the intent, update the database, then
     * update memory and notify. The in-memory link is made only after the database accepts it, so
     * a rejected write leaves the in-memory copy unchanged.
     */
    @Override
    protected void process() throws BTSExceptionRequestProcessor {

        String entityID = (String) getRequest().getParameterValue("EntityID");
        String vnsID = (String) getRequest().getParameterValue("vnsID");
        
        // Get the name of the segment to include in any messages
        segmentName = WAVEVirtualNetworkSegmentManager.getInstance().getSegmentByID(vnsID).getName();
        
        // Get the name of the managed entity to include in any messages
        UnifiedExternalReturnObject<HashMap<String,String>> entRet = ConnectionToSQLManagedEntity.getInstance().getAllPropertiesForManagedEntity(entityID);
        // A lookup that does not end OK stops the request before anything is changed; entityName
        // then stays null for the audit parameters.
        if (entRet.isEndedOK()==false) {
            throw new BTSExceptionRequestProcessor("Managed entity with ID: " + entityID + " cannot be located");
        } else {
            entityName = entRet.getReturnData().get("Entity_Name");
        }
        
        // This line is reached only when the lookup ended OK, because the other branch throws, so
        // getReturnData() holds the entity's property map here; the type appears only in the
        // progress log line.
        String entityType = entRet.getReturnData().get("Entity_Type");
        
        // Log the attempt to connect to the VNS
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                getClass().getName(),
                "Connecting " + GlobalProductName.productShortName + " managed entity " + entityName + " (" + entityType + ") to VNS " + segmentName + "...",
                WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // Connect the managed entity to the VNS
        UnifiedExternalReturnObject<Integer> connRet = ConnectionToSQLManagedEntity.getInstance().connectManagedEntityToObject(entityID, "VNS", vnsID);
        
        // On failure, memory is not touched and no notifications are sent; the database return and
        // reason codes (RC, RS) go into the exception text.
        if (connRet.isEndedOK()) {
            // Successfully connected. Connect in memory
            ManagedEntityManager.getInstance().connectEntityToObject(entityID, "VNS", vnsID);
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(), 
                    getClass().getName(), 
                    "Successfully connected " + GlobalProductName.productShortName + " managed entity " + entityName + " to VNS " + segmentName + ".", 
                    WAVEDebug.DEBUG_LVL_INFORMATION);
            
            // Send an update message to notify the request that the entity was updated
            BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
                    getClass().getName(), 
                    "ManagedEntity", 
                    entityID, 
                    false);
            // Each notification uses the requesting work unit's client and passes false as the
            // last argument; the entity change is queued first, then the segment change.
            BTSMasterService.getInstance().queueMessage(chgMsg);
            
            // Send an update message to notify the VNS was modified
            BTSMessagezVMObjectChanged chgMsg2 = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
                    getClass().getName(), 
                    "VNS", 
                    vnsID, 
                    false);
            BTSMasterService.getInstance().queueMessage(chgMsg2);
        } else {
            throw new BTSExceptionRequestProcessor("Failed to connect " + GlobalProductName.productShortName + " managed entity " 
                    + entityName + " to VNS " + segmentName + ". " 
                    + "RC: " + connRet.getRC() + ", RS: " + connRet.getRS());
        }
    }

    @Override
    protected String getSystemForAuditMessage() {
        WAVEAuditManager.getInstance();
        // Audit records for this request name no system; the fixed value "N/A" is returned.
        return "N/A";
    }

    @Override
    protected String getAuditSuccessCode() {
        return "HWVB0369I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        // The success parameters for HWVB0369I are the segment name then the entity name, both
        // taken from fields set in process().
        return WAVEstr.convertStringsToLinkedList(new String[] {
            segmentName,
            entityName
        });
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5369E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // The error parameters for HWVB5369E repeat the same pair and append the failure reason as
        // a third entry.
        return WAVEstr.convertStringsToLinkedList(new String[] {
            segmentName,
            entityName,
            reason
        });
    }
}
