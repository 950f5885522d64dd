/*
 * Disconnects a managed entity from a device pool as a queued request. process() reads EntityID
 * and DevicePoolID from the request, resolves the pool name through DevicePoolManager, and gets
 * the entity's name and type from the SQL store. It then logs the intent and deletes the link in
 * the database; only when that succeeds does it remove the link from ManagedEntityManager and
 * queue change notifications for the entity and the pool. The object type string "zVMDevicePool"
 * is used in the same form for the database call, the in-memory call and the pool notification.
 * devPoolName and entityName are kept as fields so the audit methods can report them.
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
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestManagedEntityDisconnectDevicePoolProcessor extends BTSRequestProcessor {

    /**
     * Set in process() from the pool looked up by ID; getDevicePoolByID must return a pool, since
     * getName() is called on its result without a check.
     */
    private String devPoolName = null;
    private String entityName = null;

    @Override
    protected void process() throws BTSExceptionRequestProcessor {

        String entityID = (String) getRequest().getParameterValue("EntityID");
        String devicePoolID = (String) getRequest().getParameterValue("DevicePoolID");
        
        // Get the name of the device pool to include in any messages
        devPoolName = DevicePoolManager.getInstance().getDevicePoolByID(devicePoolID).getName();
        
        // Get the name of the managed entity to include in any messages
        UnifiedExternalReturnObject<HashMap<String,String>> entRet = ConnectionToSQLManagedEntity.getInstance().getAllPropertiesForManagedEntity(entityID);
        // If the entity cannot be found, the request ends before the database is changed, and
        // entityName stays null in the audit parameters.
        if (entRet.isEndedOK()==false) {
            throw new BTSExceptionRequestProcessor("Managed entity with ID: " + entityID + " cannot be located");
        } else {
            entityName = entRet.getReturnData().get("Entity_Name");
        }
        // This is read only after a successful lookup, because the failing branch throws; the type
        // is used only in the progress log line.
        String entityType = entRet.getReturnData().get("Entity_Type");
        
        // Log the attempt to disconnect from the device pool
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                getClass().getName(),
                "Disconnecting WAVE managed entity " + entityName + " (" + entityType + ") from device pool " + devPoolName + "...",
                WAVEDebug.DEBUG_LVL_INFORMATION);
        
        // Disconnect the managed entity
        UnifiedExternalReturnObject<Integer> discRet = ConnectionToSQLManagedEntity.getInstance().disconnectManagedEntityFromObject(entityID, "zVMDevicePool", devicePoolID);
        // The in-memory disconnect depends on the database result, so a rejected delete leaves
        // ManagedEntityManager as it was.
        if (discRet.isEndedOK()) {
            // Successfully disconnected. Disconnect in memory
            ManagedEntityManager.getInstance().disconnectEntityFromObject(entityID, "zVMDevicePool", devicePoolID);
            WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                    getClass().getName(),
                    "Successfully disconnected " + GlobalProductName.productShortName + " managed entity " + entityName + " from device pool " + devPoolName + ".",
                    WAVEDebug.DEBUG_LVL_INFORMATION);
        
            // Send an update message to notify the request that the entity was updated
            BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
                    getClass().getName(), 
                    "ManagedEntity", 
                    entityID, 
                    false);
            // Two object-changed messages go out, each tied to the request's client: first the
            // entity, then the pool under type "zVMDevicePool".
            BTSMasterService.getInstance().queueMessage(chgMsg);
            
            // Send an update message to notify the device pool was modified
            BTSMessagezVMObjectChanged chgMsg2 = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
                    getClass().getName(), 
                    "zVMDevicePool", 
                    devicePoolID, 
                    false);
            BTSMasterService.getInstance().queueMessage(chgMsg2);
        } else {
            // The failure text names the entity by ID rather than by name and appends the database
            // RC and RS codes; no notifications are sent on this path.
            throw new BTSExceptionRequestProcessor("Failed to disconnect " + GlobalProductName.productShortName + " managed entity " + entityID + " from device pool " 
                    + devPoolName + ". " 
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
        return "HWVB0372I";
    }

    @Override
    protected LinkedList<String> getAuditSuccessParms() {
        // The success parameters for HWVB0372I are the pool name then the entity name.
        return WAVEstr.convertStringsToLinkedList(new String[] {
            devPoolName,
            entityName
        });
    }

    @Override
    protected String getAuditErrorCode() {
        return "HWVB5372E";
    }

    @Override
    protected LinkedList<String> getAuditErrorParms(String reason) {
        // The error parameters for HWVB5372E add the failure reason after the same two names.
        return WAVEstr.convertStringsToLinkedList(new String[] {
            devPoolName,
            entityName,
            reason
        });
    }    
}
