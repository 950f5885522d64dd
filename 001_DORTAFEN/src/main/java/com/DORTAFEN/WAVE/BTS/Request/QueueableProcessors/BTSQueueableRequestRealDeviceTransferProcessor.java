/*
 * Moves a real device's unique ID into another device pool in the knowledgebase, then refreshes
 * every real device that shares that unique ID. process() resolves the system and the device,
 * keeps the old pool in a field, runs the transfer, and then for each device ID returned for the
 * unique ID updates the cached object and queues a change message carrying the old and new pool.
 * Afterwards both pools get a change message of their own. The device and pool fields are read by
 * the audit parameter methods, so they hold whatever process had set when it stopped.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * This is a BTS request processor which transfers real device to another device
 * pool.
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " +
		"All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
		"disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestRealDeviceTransferProcessor extends BTSRequestProcessor {

	/** The system name */
	private String sysName = "";
	/**
	 * These start as empty strings and keep that value in audit parameters until process sets
	 * them.
	 */
	private String realDeviceID = "";
	private String newDevPoolID = "";
	private String oldDevPool = "";

	/**
	 *
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// The three parameters name the system, the device to move and the target pool.
		this.sysName = (String) this.getRequest().getParameterValue("tvpName");
		this.realDeviceID = (String) this.getRequest().getParameterValue("realDevID");
		this.newDevPoolID = (String) this.getRequest().getParameterValue("newDevPoolID");

		// Checking...
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(
					this.sysName);

		// An unknown system name stops the request before the device lookup.
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not locate z/VM system " + this.sysName);
		}

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for real device "
								+ this.realDeviceID + " in z/VM system " + this.sysName
								+ "...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Now let's locate the device
		RealDevice tmpRealDevice = RealDeviceManager.getInstance().getRealDeviceByID(this.realDeviceID);

		if (tmpRealDevice == null) {
			throw new BTSExceptionRequestProcessor("Could not locate real device " + this.realDeviceID);
		}

		this.updateProgress(20);

		// Lets transfer this device
		String tmpDevUniqueID = tmpRealDevice.getUniqueID();
		// The old pool is read before the transfer, so it names the source pool in logs, messages
		// and audit parameters.
		this.oldDevPool = tmpRealDevice.getUniqueIDInfo().getDevicePoolID();
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Transferring real device " + this.realDeviceID+ " from "
								+ this.oldDevPool + " to device pool "
								+ this.newDevPoolID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The transfer is keyed by the device's unique ID rather than its device ID.
		UnifiedExternalReturnObject<Integer> transferRet = ConnectionToSQLDevices
					.getInstance().transferRealDeviceToDevicePool(tmpDevUniqueID, this.newDevPoolID);

		if (!transferRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to transfer real device. RC: " + transferRet.getRC() +
							", RS: " + transferRet.getRS());
		}

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Successfully transferred real device " + this.realDeviceID + " from "
								+ this.oldDevPool + " to device pool "
								+ this.newDevPoolID + ".", WAVEDebug.DEBUG_LVL_INFORMATION);

		this.updateProgress(40);
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Locating other real devices with the same Unique ID...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The device IDs are looked up after the transfer so that every device sharing the unique
		// ID can be refreshed.
		UnifiedExternalReturnObject<List<String>> realDevicesUsingUniqueListRet = ConnectionToSQLDevices
					.getInstance().getAllRealDeviceIDsForUniqueID(tmpDevUniqueID);

		if (!realDevicesUsingUniqueListRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve list of real devices using Unique ID. RC: " +
							realDevicesUsingUniqueListRet.getRC() + ", RS: " + realDevicesUsingUniqueListRet.getRS());
		}

		List<String> realDevList = realDevicesUsingUniqueListRet.getReturnData();

		// Now that the unique ID moved to the new pool, the other real devices
		// sharing this unique ID have to be refreshed as well
		int incPerDev = 60 / realDevList.size();
		Iterator<String> realDevI = realDevList.iterator();
		String tmpRealDevID;
		RealDevice tmpRealDev;
		WAVEObjectChangeDescriptor cd;

		while (realDevI.hasNext()) {
			tmpRealDevID = realDevI.next();
			// IDs that the manager cannot find are skipped but still advance the progress.
			tmpRealDev = RealDeviceManager.getInstance().getRealDeviceByID(tmpRealDevID);

			if (tmpRealDev != null) {
				// Refresh the real device in cache
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
						"Updating real device " + tmpRealDevID
								+ "...", WAVEDebug.DEBUG_LVL_INFORMATION);

				// The descriptor names the device, its type, the change type U and the manager,
				// and is passed to RealDeviceManager.updateObject to refresh the cached device.
				HashMap<String, String> changeMap = new HashMap<String, String>();
				changeMap.put("ID", tmpRealDevID);
				changeMap.put("TYPE", "zVMRealDevice");
				changeMap.put("CHANGE_TYPE", "U");
				changeMap.put("MANAGER", "RealDevice");
				cd = new WAVEObjectChangeDescriptor(changeMap);
				RealDeviceManager.getInstance().updateObject(cd);

				// Next, notify the clients about the change
				HashMap<String, Vector<Object>> changeDevPoolMap = new HashMap<String, Vector<Object>>();
				Vector<Object> changeVector = new Vector<Object>();
				changeVector.add(this.oldDevPool);
				changeVector.add(this.newDevPoolID);
				changeDevPoolMap.put("Device_Pool_ID", changeVector);
				// Each device message is flagged as a scope change and carries Device_Pool_ID with
				// the old pool first and the new pool second.
				BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),
						this.getClass().getName(), "zVMRealDevice", tmpRealDevID, true, changeDevPoolMap);
				BTSMasterService.getInstance().queueMessage(chgMsg);
			}

			// Progress is added to the request's current value, so it builds on the 40 set after
			// the transfer.
			this.updateProgress(this.getRequest().getProgress() + incPerDev);
		}

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Updating old device pool " + this.oldDevPool + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Pool messages carry no change map and are not flagged as scope changes.
		BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),
				this.getClass().getName(), "zVMDevicePool", this.oldDevPool, false);

		BTSMasterService.getInstance().queueMessage(chgMsg);

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Updating new device pool " + this.newDevPoolID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

		BTSMessagezVMObjectChanged chgMsg2 = new BTSMessagezVMObjectChanged(this.getRequest().getBTSWorkunit().getClient(),
				this.getClass().getName(), "zVMDevicePool", this.newDevPoolID, false);
		BTSMasterService.getInstance().queueMessage(chgMsg2);

		this.updateProgress(100);
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getSystemForAuditMessage()
	 */
	@Override
	protected String getSystemForAuditMessage() {
		return this.sysName;
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0365I";
	}

	/**
	 *
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditSuccessParms()
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() {

		// Success parameters are the device, old pool and new pool; the error parameters add the
		// reason as a fourth value.
		return WAVEstr.convertStringsToLinkedList(new String[] {
					this.realDeviceID, this.oldDevPool, this.newDevPoolID });
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5365E";
	}

	/**
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#getAuditErrorParms(java.lang.String)
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {

		return WAVEstr.convertStringsToLinkedList(new String[] {
					this.realDeviceID, this.oldDevPool, this.newDevPoolID, reason });
	}
}
