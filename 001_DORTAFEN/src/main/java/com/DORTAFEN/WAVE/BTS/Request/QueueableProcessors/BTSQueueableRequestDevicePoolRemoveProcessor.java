/*
 * Deletes a device pool as a queued request, in stages. First it dissociates every z/VM system
 * that the SQL store lists for the pool, then it removes every external-entity connection to the
 * pool, deletes the pool row, drops the pool from the in-memory manager and tells the client.
 * Progress is set to 30 after the system stage and to 80 after the delete. Every failure after the
 * pool is found, and also success, force-releases the pool's update resource through DEQpool;
 * failures then throw BTSExceptionRequestProcessor, and steps already done are not undone.
 * devPoolID and devPoolType stay in fields for the audit hooks.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of ExampleCorp 5648-AE1 (c) Copyright ExampleCorp 2014.  All Rights Reserved. US Government Users Restricted"
		           + " Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCorp.")
public class BTSQueueableRequestDevicePoolRemoveProcessor extends BTSRequestProcessor
{
	
	private String devPoolID = null;
	private String devPoolType = null;
	
    @Override
    protected void process() throws BTSExceptionRequestProcessor
    {
    	
    	// devPoolID is stored before the lookup, so the error audit has it even when the pool is
    	// missing; that throw comes before any DEQpool call, and devPoolType then stays null.
    	devPoolID = (String)getRequest().getParameterValue("DevPoolID"); //$NON-NLS-1$
    	DevicePool currPool = DevicePoolManager.getInstance().getDevicePoolByID(devPoolID);
    	if(currPool == null)
    	{
    		throw new BTSExceptionRequestProcessor("Could not obtian device pool " + devPoolID);//$NON-NLS-1$
    	}
    	// The type is captured while the pool still exists; both the success audit and the error
    	// audit parameters need it after the pool may be gone.
    	devPoolType = (String)currPool.getProperty("Device_Pool_Type"); //$NON-NLS-1$
    	
    	/**
    	 * Start removal process including disassociation from all connected systems
    	 */
    	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
    			                                              "Querying z/VM systems associated with device pool " + devPoolID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);//$NON-NLS-1$

    	String tmpSysName = ""; //$NON-NLS-1$
    	// The systems to dissociate come from the SQL store, not from the in-memory pool object.
    	UnifiedExternalReturnObject<List<String>> sysListRet = ConnectionToSQLDevices.getInstance().getAllSystemNamesForDevicePool(devPoolID);
    	if(sysListRet.isEndedOK())
    	{
    		List<String> assocSysList = sysListRet.getReturnData();
    		/**
             * Disassociate the system from device pool
             */
    		Iterator<String> sysI = assocSysList.iterator();
    		// Systems are dissociated one at a time; an empty list skips the loop and goes
    		// straight to the external-entity stage.
    		while(sysI.hasNext())
    		{
    			tmpSysName = sysI.next();
    			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
    					"Found z/VM system " + tmpSysName + " associated with device pool " + devPoolID, WAVEDebug.DEBUG_LVL_INFORMATION);//$NON-NLS-1$
    			
    			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
		                "Dissociating z/VM system " + tmpSysName + " from device pool " + devPoolID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);//$NON-NLS-1$
    			
    			UnifiedExternalReturnObject<Boolean> remRet = ConnectionToSQLDevices.getInstance().disAssociateSystemFromDevicePool(devPoolID, tmpSysName);
    			if(!remRet.isEndedOK())
    			{
    				// The first failed dissociation releases the resource and stops the request;
    				// systems dissociated in earlier iterations stay dissociated.
    				DEQpool(devPoolID);
    				throw new BTSExceptionRequestProcessor("Failed to dissociate z/VM system " + tmpSysName + " from device pool. " //$NON-NLS-1$
    						                                                                                              +  "RC: " + remRet.getRC() + ",RS: " + remRet.getRS());//$NON-NLS-1$
    			}
    			
    			String finalMsg = "Successfully disassociated Device Pool " + devPoolID + " from system " + tmpSysName + ".";//$NON-NLS-1$
                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), finalMsg, WAVEDebug.DEBUG_LVL_INFORMATION);

    		}
    		
    		// Progress reaches 30 only after every listed system was dissociated.
    		updateProgress(30);
    		
    		/**
             * Query External Entities connected to this device pool
             */
   		    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
            		                                         "Searching for external entities connected to device pool " + devPoolID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);//$NON-NLS-1$

            UnifiedExternalReturnObject<List<String>> connectedEntitiyListRet = ConnectionToSQLManagedEntity.getInstance()
            		                                              .getAllManagedEntityIDsConnectedToObject("zVMDevicePool", devPoolID);//$NON-NLS-1$
            
            if(connectedEntitiyListRet.isEndedOK())
            {
            	List<String> connectedEntList = connectedEntitiyListRet.getReturnData();
            	// An empty list skips the disconnect loop and the batch message and goes straight
            	// to deleting the pool. The log wording depends on the count: 3 entities give
            	// "There are 3 external entities connected...", one gives "There is 1 external
            	// entity connected...".
            	if(connectedEntList.size() > 0)
            	{
            		/**
            		 * There are some connected ME's
            		 */
            		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
                            "There " + ((connectedEntList.size() > 1)?("are " + connectedEntList.size() +  " external entities") : "is 1 external entity") + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                                                                                                               " connected to the device pool. Removing connections...", WAVEDebug.DEBUG_LVL_INFORMATION);//$NON-NLS-1$
            		/**
            		 * Remove the connections with external entities
            		 */
            		Iterator<String> connectedEntI = connectedEntList.iterator();
            		while(connectedEntI.hasNext())
            		{
            			String tmpEntID = connectedEntI.next();

            			// The entity's properties are fetched only to get its name for the log,
            			// yet a failure here still aborts the whole removal.
            			UnifiedExternalReturnObject<HashMap<String, String>> tmpEntDetailsRet = ConnectionToSQLManagedEntity.getInstance().getAllPropertiesForManagedEntity(tmpEntID);
            			if(!tmpEntDetailsRet.isEndedOK())
            			{
            				DEQpool(devPoolID);
            				throw new BTSExceptionRequestProcessor("Failed to retrieve details about external entity with ID " + tmpEntID + //$NON-NLS-1$
            						                                                                   ". RC: " + tmpEntDetailsRet.getRC() + ", RS: " + tmpEntDetailsRet.getRS());//$NON-NLS-1$
            			}
            			// If the map has no "Entity_Name" key, get returns null and the log text
            			// shows "null".
            			String tmpEntName = tmpEntDetailsRet.getReturnData().get("Entity_Name");//$NON-NLS-1$
            			
            			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
		                    "Removing connection to external entity " + tmpEntName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);//$NON-NLS-1$
		                
            			
            			// The connection is removed by entity ID, object type "zVMDevicePool" and
            			// pool ID; only whether the call ended OK is checked, not its Integer
            			// data.
            			UnifiedExternalReturnObject<Integer> discRet = ConnectionToSQLManagedEntity.getInstance()
            					                                          .disconnectManagedEntityFromObject(tmpEntID, "zVMDevicePool", devPoolID);//$NON-NLS-1$
		                if(!discRet.isEndedOK())
		                {
		                	DEQpool(devPoolID);
		                	throw new BTSExceptionRequestProcessor("Failed to disconnect external entity from device pool. RC: " + //$NON-NLS-1$
		                			                                              discRet.getRC() + ", RS: " + discRet.getRS());//$NON-NLS-1$
		                }
		                
		                WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
		                							 "Connection to External Entity " + tmpEntName + " removed successfully" , WAVEDebug.DEBUG_LVL_INFORMATION);//$NON-NLS-1$
            		}

            		// One batch message carrying all connected entity IDs is queued only after
            		// every disconnect succeeded, so a failure partway through the loop sends
            		// none.
            		BTSMessagezVMBatchObjectChanged entChgMsg = new BTSMessagezVMBatchObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), 
                    			"ManagedEntity", connectedEntList);//$NON-NLS-1$
            		BTSMasterService.getInstance().queueMessage(entChgMsg);
            	}
            	else
            	{
            		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
            				                       "There are no external entities connected to the device pool.", WAVEDebug.DEBUG_LVL_INFORMATION);//$NON-NLS-1$
            	}
            	/**
            	 * Remove pool from database
            	 */
            	WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
            			                              "Removing device pool " + devPoolID + " from knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);//$NON-NLS-1$
                UnifiedExternalReturnObject<Boolean> delRet = ConnectionToSQLDevices.getInstance().removeDevicePool(devPoolID);
                // Progress reaches 80 whether or not the delete succeeded; a failed delete still
                // throws just after.
                updateProgress(80);
                if(delRet.isEndedOK())
                {
                	// The success audit is written here with the pool ID and the type captured
                	// earlier; getAuditSuccessCode and getAuditSuccessParms return null.
                	writeAudit(devPoolID, devPoolType);
                	// The pool is looked up again by ID rather than reusing currPool, and is
                	// removed from the in-memory manager only after the database delete ended OK.
                	DevicePoolManager.getInstance().removeDevicePool(DevicePoolManager.getInstance().getDevicePoolByID(devPoolID));
                    String finalMsg = "Successfully removed Device Pool " + devPoolID + ".";//$NON-NLS-1$
                    WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), finalMsg, WAVEDebug.DEBUG_LVL_INFORMATION);
                    // The client is told of the removal before the pool's update resource is
                    // released.
                    BTSMessagezVMObjectRemoved remMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), 
                            getClass().getName(), "zVMDevicePool", devPoolID, false);//$NON-NLS-1$
                    BTSMasterService.getInstance().queueMessage(remMsg);
                    DEQpool(devPoolID);
                }
                else
                {
                	// The exception text carries the delete's RC and RS; the resource is released
                	// before the exception is thrown.
                	BTSExceptionRequestProcessor e = new BTSExceptionRequestProcessor("Failed to remove device pool " + devPoolID + ". RC: " + delRet.getRC() + //$NON-NLS-1$
                			                                                                                                 ", RS: " + delRet.getRS());//$NON-NLS-1$
                	DEQpool(devPoolID);
                	throw e;
                }
            }
            else
            {
            	// Failing to list connected entities stops the request after all listed systems
            	// were already dissociated.
            	DEQpool(devPoolID);
            	throw new BTSExceptionRequestProcessor("Failed to retrieve list of connected external entities. " + //$NON-NLS-1$
            			                            "RC: " + connectedEntitiyListRet.getRC() + ", RS: " + connectedEntitiyListRet.getRS());//$NON-NLS-1$
            }
    	}
    	else
    	{
    		// If the associated systems cannot be listed, only log entries have been written so
    		// far; the resource is released and the request fails.
    		DEQpool(devPoolID);
    		throw new BTSExceptionRequestProcessor("Failed to retrieve list of associated z/VM systems. RC: " //$NON-NLS-1$
                    + sysListRet.getRC() + ", RS: " + sysListRet.getRS());//$NON-NLS-1$
    	}
    }
    
    /**
     * Force-releases the "DEVICE_POOL_UPDATE_ENQ_" + pool ID resource. It runs after the pool is
     * removed and on failures listing systems, disassociating a system, handling connected external
     * entities or deleting the pool.
     */
    private void DEQpool(String devPoolID)
    {
 	   WRS.getInstance().DEQForce("DEVICE_POOL_UPDATE_ENQ_" + devPoolID);
    }
	@Override
	protected  String getSystemForAuditMessage()
	{
		WAVEAuditManager.getInstance();
		// Audits for pool removal are not tied to one system and use the fixed text "N/A".
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode()
	{
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return null;
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5362E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		// Error parameters are pool ID, pool type and reason; the type is null when the pool was
		// not found at the start.
		return WAVEstr.convertStringsToLinkedList(new String[]{devPoolID, devPoolType, reason});
	}


	/**
	 * Writes the success audit under its fixed code with the two given values; process calls it
	 * with the pool ID and type once the database delete has succeeded.
	 */
	protected void writeAudit(String val1, String val2)
	{
		String msgCode = "HWVB0362I"; //$NON-NLS-1$
		 writeAuditMessage(msgCode, WAVEstr.convertStringsToLinkedList(new String[] {val1, val2} ));
	}


}
