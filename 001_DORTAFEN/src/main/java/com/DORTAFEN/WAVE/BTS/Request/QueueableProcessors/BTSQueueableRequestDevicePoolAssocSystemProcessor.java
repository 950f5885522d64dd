/*
 * Links an existing device pool to a system, using the "DevPoolID" and "systemID" request
 * parameters. The pool must already be in DevicePoolManager, or the request throws before any SQL
 * work. If a system with a matching name is already in the pool's associated list, it only logs
 * and returns. Otherwise the link is written to SQL first. Only on success is the zVMsystem looked
 * up by name and added to the in-memory pool, after which two changed messages are queued, one for
 * the pool and one for the system. Both IDs are kept in fields for the audit methods.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 
 * Queueable BTS request that associates a device pool with a system
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDevicePoolAssocSystemProcessor extends BTSRequestProcessor {
	
	/**
	 * Both fields are set at the start of process, so audit parameters read after an early failure
	 * still carry the requested IDs.
	 */
	private String devPoolID = null;
	private String systemID = null;

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		this.devPoolID = (String) this.getRequest().getParameterValue("DevPoolID");
		this.systemID = (String) this.getRequest().getParameterValue("systemID");
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Associating device pool " + this.devPoolID + " with system " + this.systemID, WAVEDebug.DEBUG_LVL_INFORMATION);
		
		//Verify the pool exists in the memory list
		DevicePool tmpPool = DevicePoolManager.getInstance().getDevicePoolByID(devPoolID);
		// A pool missing from memory fails the request even if it exists in SQL, because only the
		// in-memory list is checked.
		if (tmpPool == null) {
			throw new BTSExceptionRequestProcessor("Could not find device pool " + this.devPoolID);
		}
		
		//Verify this is not already associated
		Iterator<zVMsystem> assocI = tmpPool.getAssociatedSystemList().iterator();
		while (assocI.hasNext()) {
			zVMsystem tmpSystem = assocI.next();
			// Matches by exact, case-sensitive name equality against systemID. A match ends
			// process normally, with no SQL call and no client messages.
			if (tmpSystem.getName().equals(systemID)) {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Device pool is already associated with this system.", WAVEDebug.DEBUG_LVL_INFORMATION);
				return;
			}
		}
		
		//Assign to the SQL
		UnifiedExternalReturnObject<Boolean> assocRet = ConnectionToSQLDevices.getInstance().associateSystemWithDevicePool(this.devPoolID, this.systemID);
		if (assocRet.isEndedOK()) {
			// The in-memory link is made only after the SQL link succeeds. The system object comes
			// from zVMsystemManager by the same name string.
			tmpPool.associateSystem(zVMsystemManager.getInstance().getSystemByName(this.systemID));
			
			//Tell the BTS Console client that the device pool changed
			BTSMessagezVMObjectChanged changePoolMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMDevicePool", this.devPoolID, true);
			BTSMasterService.getInstance().queueMessage(changePoolMsg);
			
			//Tell the BTS Console client that the system changed
			BTSMessagezVMObjectChanged changeVMMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMSystem", this.systemID, true);
			BTSMasterService.getInstance().queueMessage(changeVMMsg);
			
			String message = "Successfully associated Device Pool " + this.devPoolID + " with system " + this.systemID + ".\tThe specified IBM Wave Device Pool was associated with the system. ";
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), message, WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		else {
			BTSExceptionRequestProcessor e = new BTSExceptionRequestProcessor("Failed to associate device pool " + this.devPoolID + " with system " + this.systemID);
			throw e;
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		// Unlike the add and change requests, which return "N/A", the system ID is used as the
		// audit system here.
		return this.systemID;
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0363I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return WAVEstr.convertStringsToLinkedList(new String[]{this.devPoolID, this.systemID});
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5363E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters repeat the success pair and add the reason, for example ["POOL1",
		// "SYS1", reason].
		return WAVEstr.convertStringsToLinkedList(new String[]{this.devPoolID, this.systemID, reason});
	}

}
