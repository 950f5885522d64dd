/*
 * Removes one real device. The steps run in order: it finds the device's unique ID if the request
 * did not supply one, deletes the device's database row, and drops it from the in-memory manager
 * with a removal message. It then deletes the dedicated link entry and either deletes the unique
 * ID, if no device still uses it, or sends change messages for the devices that share it. Last, it
 * announces a change to the device pool. Progress moves through 30, 50, 70 and 100, and each
 * failed database step throws without undoing the steps before it.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2015, 2016."
				+ "  All Rights Reserved. US Government Users Restricted Rights -"
				+ " Use, duplication or disclosure restricted by GSA ADP Schedule"
				+ " Contract with Example Corp.")
public class BTSInternalReuqestRemoveRealDeviceProcessor extends
		BTSRequestProcessor {
	
	/**
	 * Request parameter keys read by process. The device ID is required; the unique ID may be null
	 * or empty and is then looked up from the device's stored properties.
	 */
	public static String PARM_DEVICE_ID = "DeviceID";
	public static String PARM_DEVICE_UNIQUE_ID = "DeviceUniqueID";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String deviceId = (String) getRequest().getParameterValue(PARM_DEVICE_ID);
		String uniqueId = (String) getRequest().getParameterValue(PARM_DEVICE_UNIQUE_ID);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Removing real device " + deviceId + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
		// first, get the unique ID of this device...
		if (uniqueId == null || uniqueId.isEmpty()) {
			// Returns null when the device has no stored property rows; a database error throws
			// instead.
			uniqueId = getRealDeviceUniqueID(deviceId);
			if (uniqueId == null) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
						"Failed to get the unique ID of real device " + deviceId + ". Exiting.",
						WAVEDebug.DEBUG_LVL_ERROR);
				// Progress is set to 100 before the early return, so the request ends as finished
				// even though nothing was removed and no exception was thrown.
				updateProgress(100);
				return;
			}
		}
		updateProgress(30);
		
		// Remove the device from the DB
		UnifiedExternalReturnObject<Boolean> remRet = ConnectionToSQLDevices.getInstance().removeRealDevice(deviceId);
		if (remRet.isEndedError()) {
			throw new BTSExceptionRequestProcessor("Failed to remove real device with ID " + deviceId + ". RC: " + remRet.getRC() + ",RS: " + remRet.getRS());
		}
		updateProgress(50);
		
		// Send message to all exposed services that the real device has been removed.
		RealDevice dev = RealDeviceManager.getInstance().getRealDeviceByID(deviceId);
		// The device object is fetched on the line above, before this removal, so that its
		// properties can still be read. The removal message is sent only when the manager reports
		// it held the device; otherwise dev may be unusable and no message goes out.
		if (RealDeviceManager.getInstance().removeRealDevice(deviceId)) {
			// The device was removed from the manager's memory, send notifications.
			HashMap<String, Object> devProps = dev.getAllProperties();
			BTSMessagezVMObjectRemoved remDevMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), 
					getClass().getName(),
					"zVMRealDevice",
					deviceId,
					false);
			// Adds the pool ID from the device's unique-ID info to the removed object's
			// properties, so receivers of the message can tell which pool lost the device.
			devProps.put("Device_Pool_ID", dev.getUniqueIDInfo().getDevicePoolID());
			remDevMsg.setRemovedObjectProperties(devProps);
			BTSMasterService.getInstance().queueMessage(remDevMsg);
		}
		updateProgress(70);
		
		// Remove the dedicated real device entry.
		UnifiedExternalReturnObject<Integer> devDedLinkRet = ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable(deviceId);
		// A failure here throws after the device row and the in-memory entry are already gone, and
		// neither is restored.
		if (devDedLinkRet.isEndedError()) {
			throw new BTSExceptionRequestProcessor("Failed to remove dedicated link from table with device type " + deviceId + ". RC: " + devDedLinkRet.getRC() + ",RS: " + devDedLinkRet.getRS());
		}
		
		// remove unique ID if there are no devices with it and send message if other 
		// devices use it
		handleUniqueId (uniqueId);
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Real device " + deviceId + " was removed successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		// Send a notification that the device pool has changed since we removed a device.
		UnifiedExternalReturnObject<String> devPoolRet = ConnectionToSQLDevices.getInstance().getDevicePoolForUniqueID(uniqueId);
		// The pool is looked up by unique ID after handleUniqueId has run. The pool-change message
		// is queued only when this lookup ends OK; otherwise the method still completes and sets
		// progress to 100.
		if (devPoolRet.isEndedOK()) {
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(
					getRequest().getBTSWorkunit().getClient(),
					getClass().getName(),
					"zVMDevicePool",
					devPoolRet.getReturnData(),
					false);
			BTSMasterService.getInstance().queueMessage(chgMsg);
		}
		updateProgress(100);
	}
	
	/**
	 * Reads the device's property rows and returns the value of Real_Device_Unique_ID. It returns
	 * null when the list is null or empty and throws when the database call ends in error.
	 */
	private String getRealDeviceUniqueID (String deviceID) throws BTSExceptionRequestProcessor {
		String uniqueId = null;
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> retObj = ConnectionToSQLDevices.getInstance().getAllPropertiesForRealDevice(deviceID);
		if (retObj.isEndedError()) {
			throw new BTSExceptionRequestProcessor("Failed to get all properties for real device " + deviceID + ". RC: " + retObj.getRC() + ",RS: " + retObj.getRS());
		}
		// get unique ID from the map
		List<HashMap<String, Object>> realDeviceProps = retObj.getReturnData();
		if (realDeviceProps == null || realDeviceProps.size() == 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), 
					"Received empty properties list for real device " + deviceID + ". It is possible that the device no longer exists." ,
					WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			Iterator<HashMap<String, Object>> devI = realDeviceProps.iterator();
			// When several rows come back, each one overwrites uniqueId, so the last row wins. For
			// example, rows holding U1 and then U2 return U2.
			while (devI.hasNext()) {
				HashMap<String, Object> tmpMap = devI.next();
				uniqueId = (String) tmpMap.get("Real_Device_Unique_ID");
			}
		}
		return uniqueId;
	}
	
	/**
	 * Runs after the device's own rows are deleted, so the ID list holds only the devices that are
	 * left. If the lookup does not end OK, this method does nothing and throws nothing.
	 */
	private void handleUniqueId (String uniqueId) throws BTSExceptionRequestProcessor {
		// We need to check if there are more devices with this unique ID
		UnifiedExternalReturnObject<List<String>> realDeviceIDRet = ConnectionToSQLDevices.getInstance().getAllRealDeviceIDsForUniqueID(uniqueId);
		if (realDeviceIDRet.isEndedOK()) {
			List<String> realDeviceList = realDeviceIDRet.getReturnData();
			// An empty list means the removed device was the last one using this unique ID, so the
			// unique ID itself is deleted. A failed delete throws.
			if (realDeviceList.size() == 0) {
				// remove the unique ID
				UnifiedExternalReturnObject<Integer> remUniqueRet = ConnectionToSQLDevices.getInstance().removeUniqueID(uniqueId);
				if (remUniqueRet.isEndedError()) {
					throw new BTSExceptionRequestProcessor("Failed to remove unique ID " + uniqueId + " from knowledgebase. " +
							"RC: " + remUniqueRet.getRC() + ", RS: " + remUniqueRet.getRS());
				}
			} else {
				// send a message for all devices with this unique ID that info has changed, 
				// because device_Pool_id changes when a device is removed

				Iterator<String> realDeviceIDI = realDeviceList.iterator();
				while (realDeviceIDI.hasNext()) {
					String tmpRealDevID = realDeviceIDI.next();
					// send a message that an object has changed
					BTSMessagezVMObjectChanged chgMsgRealDevice = new BTSMessagezVMObjectChanged(
							getRequest().getBTSWorkunit().getClient(),
							getClass().getName(),
							"zVMRealDevice",
							tmpRealDevID,
							false);
					BTSMasterService.getInstance().queueMessage(chgMsgRealDevice);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.BTS.BTSRequest#getSystemForAuditMessage()
	 */
	@Override
	protected String getSystemForAuditMessage() {
		// Each audit hook in this class returns null.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.BTS.BTSRequest#getAuditSuccessCode()
	 */
	@Override
	protected String getAuditSuccessCode() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.BTS.BTSRequest#getAuditSuccessParms()
	 */
	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.BTS.BTSRequest#getAuditErrorCode()
	 */
	@Override
	protected String getAuditErrorCode() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.DORTAFEN.WAVE.BTS.BTSRequest#getAuditErrorParms(java.lang.String)
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}

}
