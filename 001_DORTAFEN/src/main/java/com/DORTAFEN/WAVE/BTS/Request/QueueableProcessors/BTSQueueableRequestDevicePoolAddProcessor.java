/*
 * Adds a device pool built from the DevPoolID, DevPoolType, DevPoolDesc and DevPoolDefaultVDEV
 * request parameters. It first asks DevicePoolManager for a pool with that ID; if one exists, it
 * only logs and returns. Otherwise it builds a DevicePool from a property map and inserts it into
 * SQL. Only after the insert succeeds does it add the pool to the in-memory manager and queue an
 * object-added message for the workunit's client. The ID and type are kept in fields because the
 * audit parameter methods read them after process.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 
 * Queueable BTS request that adds a new device pool
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDevicePoolAddProcessor extends BTSRequestProcessor {
	
	/**
	 * Set at the start of process and read by the audit parameter methods, so those methods see
	 * null until process has run.
	 */
	private String newDevPoolID = null; 
	private String newDevPoolType = null;
	
	
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		newDevPoolID = (String) this.getRequest().getParameterValue("DevPoolID");
		this.newDevPoolType = (String) this.getRequest().getParameterValue("DevPoolType");
		String newDevPoolDesc = (String) this.getRequest().getParameterValue("DevPoolDesc");
		String newDevPoolDefaultVDEV = (String) this.getRequest().getParameterValue("DevPoolDefaultVDEV");
		
		// The map keys are the property names given to the DevicePool constructor below; the
		// pool's getters later supply the values written to SQL.
		HashMap<String, Object> propertyMap = new HashMap<String, Object>();
		propertyMap.put("Device_Pool_ID", this.newDevPoolID);
		propertyMap.put("Device_Pool_Type", this.newDevPoolType);
		propertyMap.put("Device_Pool_Description", newDevPoolDesc);
		propertyMap.put("Device_Pool_Default_VDEV", newDevPoolDefaultVDEV);
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Checking if Device Pool already exists...", WAVEDebug.DEBUG_LVL_INFORMATION);
		//Verify this is not a duplicate
		DevicePool newPool = DevicePoolManager.getInstance().getDevicePoolByID(this.newDevPoolID);
		// A pool that already exists with the same ID is not an error: process returns normally
		// after logging, with no SQL write, audit failure or client message.
		if (newPool == null) {
			newPool = new DevicePool(propertyMap);
			newPool.populateErrors();
			
			//Add this one to the SQL
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Adding new device pool " + newDevPoolID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// The insert uses values read back through the new pool's getters rather than the raw
			// parameters, plus the requestor; the Integer result is only checked through
			// isEndedOK.
			UnifiedExternalReturnObject<Integer> retObj = ConnectionToSQLDevices.getInstance().addNewDevicePool(newPool.getName(), newPool.getType(), newPool.getDescription(), newPool.getDefaultVirtualDevice(), this.getRequestor());
			if (retObj.isEndedOK()) {
				//Add it to the live data structures
				DevicePoolManager.getInstance().addNewDevicePool(newPool);
				
				//Tell the BTS Console client that a new object was added
				BTSMessagezVMObjectAdded addedMsg = new BTSMessagezVMObjectAdded(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMDevicePool", this.newDevPoolID, true);
				BTSMasterService.getInstance().queueMessage(addedMsg);
				
				String finalMsg = "Device Pool " + this.newDevPoolID + " added successfully.\tThe specified IBM Wave Device Pool was added successfully.  All internal IBM Wave database updates completed successfully";
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), finalMsg, WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			else {
				// The exception text combines the RC, RS and detailed message of the failed SQL
				// call, so those values reach the error audit reason.
				BTSExceptionRequestProcessor e = new BTSExceptionRequestProcessor("Failed to add new device pool " + this.newDevPoolID + ". RC: " + retObj.getRC() + ", RS: " + retObj.getRS() + ", Message: " + retObj.getMessage().getDetailedMessage());
				throw e;
			}
		}
		else {
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Device Pool already exists.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
	}
	
	@Override
	protected String getSystemForAuditMessage() {
		WAVEAuditManager.getInstance();
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0360I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// For example, ID "POOL1" with type "ECKD" gives ["POOL1", "ECKD"], and the error version
		// appends the reason as a third element.
		return WAVEstr.convertStringsToLinkedList(new String[]{this.newDevPoolID, this.newDevPoolType});
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5360E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return WAVEstr.convertStringsToLinkedList(new String[]{this.newDevPoolID, this.newDevPoolType, reason});
	}


}
