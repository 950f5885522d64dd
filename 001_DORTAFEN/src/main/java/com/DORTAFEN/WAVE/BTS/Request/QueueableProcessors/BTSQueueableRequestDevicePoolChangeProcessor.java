/*
 * Changes the description and default VDEV of the device pool named by "CurrDevPoolID". It loads
 * the pool from DevicePoolManager and throws if it is missing, keeps the pool's type for audit
 * text, then writes the update to SQL. On success it writes one audit record for each field whose
 * value changed, then sets the new values on the in-memory pool, then queues a changed message.
 * Force-releasing the lock named "DEVICE_POOL_UPDATE_ENQ_" plus the pool ID happens on both the
 * success and failure paths. The order matters: writeAudit reads old values from currPool, so it
 * must run before the setters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

/**
 * 
 * Queueable BTS request that modifies an existing device pool
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDevicePoolChangeProcessor extends BTSRequestProcessor {
	
	/**
	 * Held so that writeAudit can read the pool's values from before the change.
	 */
	private DevicePool currPool = null;
	private String currDevPoolID = null;
	private String currDevPoolType = null;

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		this.currDevPoolID = (String) this.getRequest().getParameterValue("CurrDevPoolID");
		// newDevPoolID is not passed to the SQL update; it only names the object in the client
		// message and decides that message's flag.
		String newDevPoolID = (String) this.getRequest().getParameterValue("NewDevPoolID");
		String newDevPoolDesc = (String) this.getRequest().getParameterValue("DevPoolDesc");
		String newDevPoolDefaultVDEV = (String) this.getRequest().getParameterValue("DevPoolVDEV");
		
		this.currPool = DevicePoolManager.getInstance().getDevicePoolByID(this.currDevPoolID);
		if (currPool == null) {
			throw new BTSExceptionRequestProcessor("Could not obtain device pool " + this.currDevPoolID);
		}
		// The type is captured because both the per-field audits and the error audit name it, even
		// though this request does not change it.
		this.currDevPoolType = currPool.getType();
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Updating device pool " + this.currDevPoolID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLDevices.getInstance().updateDevicePool(this.currDevPoolID, newDevPoolDesc, newDevPoolDefaultVDEV);
		if (updateRet.isEndedOK()) {
			//Write audit records for each field updated
			writeAudit("Device_Pool_Description", "Description", newDevPoolDesc);
			writeAudit("Device_Pool_Default_VDEV", "Default VDEV", newDevPoolDefaultVDEV);
			
			String finalMsg = "Device Pool " + this.currDevPoolID + " updated successfully. The specified IBM Wave Device Pool was updated successfully";
			
			//Update live data structures
			DevicePoolManager.getInstance().getDevicePoolByID(this.currDevPoolID).setDescription(newDevPoolDesc);
			DevicePoolManager.getInstance().getDevicePoolByID(this.currDevPoolID).setDefaultVirtualDevice(newDevPoolDefaultVDEV);
			
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), finalMsg, WAVEDebug.DEBUG_LVL_INFORMATION);
			
			//Tell the BTS Console client that the device pool changed, flagged when the pool ID differs
			BTSMessagezVMObjectChanged addedMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMDevicePool", newDevPoolID, !this.currDevPoolID.equals(newDevPoolID));
			BTSMasterService.getInstance().queueMessage(addedMsg);
			
			// Remove the device pool modification ENQ
			WRS.getInstance().DEQForce("DEVICE_POOL_UPDATE_ENQ_" + this.currDevPoolID);
		}
		else {
			// Remove the device pool modification ENQ
			WRS.getInstance().DEQForce("DEVICE_POOL_UPDATE_ENQ_" + this.currDevPoolID);
			BTSExceptionRequestProcessor e = new BTSExceptionRequestProcessor("Failed to update device pool " + this.currDevPoolID + ". " + updateRet.getMessage().getShortMessage());
			throw e;
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		WAVEAuditManager.getInstance();
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() {
		//Success audits are written on a per field change basis
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		//Success audits are written on a per field change basis
		return null;
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5361E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// "N/A" fills the third slot, where writeAudit puts the field name, so the error layout is
		// ID, type, "N/A", reason.
		return WAVEstr.convertStringsToLinkedList(new String[]{this.currDevPoolID, this.currDevPoolType, "N/A", reason});
	}
	
	//Special method to write audit records for changes in Device Pool properties
	protected void writeAudit(String fieldName, String humanFieldName, Object newVal) {
		// Skips a null or empty fieldName and compares the old and new values null-aware; nulls
		// are written as "". For example, a description going from "old" to "new" writes HWVB0361I
		// with [ID, type, "Description", "old", "new"], and an unchanged value writes nothing.
		String msgCode = "HWVB0361I";
		
		if (fieldName != null && fieldName.length() > 0) {
			//Get the old property value
			Object oldVal = this.currPool.getProperty(fieldName);
			
			//Compare
			if (!WAVEstr.isEqualWithNullValues(oldVal, newVal)) {
				String oldValStr = oldVal == null ? "" : oldVal.toString();
				String newValStr = newVal == null ? "" : newVal.toString();
				writeAuditMessage(msgCode, WAVEstr.convertStringsToLinkedList(new String[]{this.currDevPoolID, this.currDevPoolType, humanFieldName, oldValStr, newValStr}));
			}
		}
	}

}
