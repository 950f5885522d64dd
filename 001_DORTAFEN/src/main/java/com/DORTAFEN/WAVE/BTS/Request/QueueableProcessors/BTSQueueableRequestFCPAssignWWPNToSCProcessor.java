/*
 * Moves a WWPN to a new storage-controller managed entity in the knowledgebase, then carries that
 * change to each FCP disk found through the WWPN. process checks the entity, updates the WWPN
 * record, and collects the FCP connections that use the WWPN. If any exist, it updates their
 * disks, links the entity to the device pools of the disks' real devices, and queues change
 * messages for the client. Progress is reported at 30, 60 and 100. Failed lookups, updates and
 * queries throw BTSExceptionRequestProcessor and stop the remaining steps, but a failed
 * device-pool connect does not. The audit hooks rebuild the WWPN and entity name from the request
 * parameters on their own.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Copyright(value = "Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft.")
public class BTSQueueableRequestFCPAssignWWPNToSCProcessor extends
		BTSRequestProcessor {

	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// The EntityName parameter carries the managed entity's ID; the readable name comes from
		// the entity's Entity_Name property below and is used only in log text.
		String newEntityID = (String) getRequest().getParameterValue(
				"EntityName");
		String wwpn = (String) getRequest().getParameterValue("WWPN");

		// Verify entity
		UnifiedExternalReturnObject<HashMap<String, String>> entRet = ConnectionToSQLManagedEntity
				.getInstance().getAllPropertiesForManagedEntity(newEntityID);
		// Failing here ends the request before anything is changed, so an unknown ID never reaches
		// the WWPN update.
		if (!entRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Managed Entity with ID: " + newEntityID + " cannot be located");
		}
		String entityName = entRet.getReturnData().get("Entity_Name");

		WAVECORManager.getInstance().updateCOREntryLog(
				getRequest(),
				getClass().getName(),
				"Assigning WWPN " + wwpn + " to storage controller "
						+ entityName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The WWPN's own record is switched first. If a later step throws, this call has already
		// been made and is not undone here.
		UnifiedExternalReturnObject<Integer> updateRes = ConnectionToSQLFCP
				.getInstance().updateFCPStorageControllerForWWPN(wwpn,
						newEntityID);
		if (!updateRes.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Knowledgebase error updating storage controller for WWPN. RC:"
							+ updateRes.getRC() + ", RS:"
							+ updateRes.getRS());
		}
		WAVECORManager
				.getInstance()
				.updateCOREntryLog(
						getRequest(),
						getClass().getName(),
						"WWPN " + wwpn
						+ " successfully assigned to storage controller "
						+ entityName, WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(30);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getClass().getName(),
				"Locating FCP Disks using WWPN " + wwpn + "...",
				WAVEDebug.DEBUG_LVL_INFORMATION);
		// These four accumulators are filled in one pass over the connections: owner IDs grouped
		// by owner type, one disk ID and one connection ID per row with duplicates kept, and
		// device pool IDs kept distinct.
		HashMap<String, List<String>> ownerTypeToIDListMap = new HashMap<String, List<String>>();
		List<String> uniqueFCPDiskIDList = new ArrayList<String>();
		List<String> fcpConnectionIDList = new ArrayList<String>();
		List<String> devicePoolIDList = new ArrayList<String>();
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> diskListRet = ConnectionToSQLFCP
				.getInstance().getAllFCPConnectionsUsingWWPN(wwpn);
		if (!diskListRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Knowledgebase error retrieving list of FCP disks using WWPN. RC:"
							+ diskListRet.getRC() + ", RS:"
							+ diskListRet.getRS());
		}
		else {
			Iterator<HashMap<String, Object>> diskI = (diskListRet
					.getReturnData()).iterator();
			while (diskI.hasNext()) {
				HashMap<String, Object> tmpMap = diskI.next();
				String ownerType = (String) tmpMap.get("ownerType");
				String ownerID = (String) tmpMap.get("ownerID");
				String uniqueDiskID = (String) tmpMap.get("uniqueDiskID");

				// FCPconnectionID comes back as an Integer and is turned into a String so it can
				// join the other IDs in a batch change message; a row without it fails on
				// unboxing.
				String fcpConnID = Integer.toString((Integer) tmpMap
						.get("FCPconnectionID"));
				String fcpDevice = (String) tmpMap.get("ownerDevice");
				// Get-or-create: a first-seen owner type gets a new list, which the put after the
				// add stores; for a known type the put re-stores the same list. An owner holding
				// several connections appears once per connection.
				List<String> idList = ownerTypeToIDListMap.get(ownerType);
				if (idList == null) {
					idList = new ArrayList<String>();
				}
				idList.add(ownerID);
				fcpConnectionIDList.add(fcpConnID);
				ownerTypeToIDListMap.put(ownerType, idList);
				uniqueFCPDiskIDList.add(uniqueDiskID);

				// Determine device pool ID
				String realDeviceSystem = ownerID
						.substring(0, ownerID.indexOf('.'));
				// The real device ID joins the owner's system prefix (the text before the first
				// dot of ownerID) to the owner's device, e.g. ownerID SYS1.GUESTA with ownerDevice
				// 0100 gives SYS1.0100. ownerID must contain a dot, since indexOf returning -1
				// makes substring throw.
				String realDeviceID = realDeviceSystem + "." + fcpDevice;
				RealDevice tmpDev = RealDeviceManager.getInstance()
						.getRealDeviceByID(realDeviceID);
				String devicePoolID = tmpDev.getUniqueIDInfo()
						.getDevicePoolID();
				// The contains check keeps each pool once, so each pool is checked and connected
				// at most once below even when many disks share it.
				if (!devicePoolIDList.contains(devicePoolID)) {
					devicePoolIDList.add(devicePoolID);
				}

			}
		}
		// The 60 mark is reached even when no connections were found.
		updateProgress(60);

		// With no disks found, only the else-branch log line is written. The WWPN update above
		// still stands, and the ManagedEntity change is still broadcast after this block.
		if (uniqueFCPDiskIDList.size() > 0) {

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getClass().getName(),
					"Updating FCP Disks with new storage controller...",
					WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<Integer> updateRet = ConnectionToSQLFCP
					.getInstance().updateFCPStorageControllerforDisks(
							uniqueFCPDiskIDList, newEntityID);
			if (!updateRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor(
						"Knowledgebase error updating storage controller for FCP Disks"
								+ "RC:" + updateRet.getRC() + ", RS:"
								+ updateRet.getRS());
			}
			else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getClass().getName(),
						"Successfully updated FCP Disks with new storage controller",
						WAVEDebug.DEBUG_LVL_INFORMATION);

				// Update FCP volumes in client UI
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getClass().getName(), "Broadcasting changes - FCP volumes...",
						WAVEDebug.DEBUG_LVL_DEBUG);
				// Volume IDs are looked up from the disk IDs after the disk update succeeds. They
				// go out together in one zVMFCPVolume batch message.
				UnifiedExternalReturnObject<List<String>> fcpVolumeIDRet = ConnectionToSQLFCP
						.getInstance().getAllFCPVolumeIDsForUniqueIDs(
								uniqueFCPDiskIDList);
				if (!fcpVolumeIDRet.isEndedOK()) {
					throw new BTSExceptionRequestProcessor(
							"Knowledgebase error retrieving list of FCP volume IDs. RC:"
							+ fcpVolumeIDRet.getRC() + ", RS:"
							+ fcpVolumeIDRet.getRS());
				}
				else {
					List<String> volIDList = fcpVolumeIDRet.getReturnData();
					BTSMessagezVMBatchObjectChanged updFCPVolmsg = new BTSMessagezVMBatchObjectChanged(
							getRequest().getBTSWorkunit().getClient(),
							getClass().getName(), "zVMFCPVolume", volIDList);
					BTSMasterService.getInstance().queueMessage(updFCPVolmsg);
				}

				// Update FCP connections in client UI
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getClass().getName(),
						"Broadcasting changes - FCP connections...",
						WAVEDebug.DEBUG_LVL_DEBUG);
				// Connection IDs were collected one per row, so this batch lists every connection
				// found through the WWPN.
				BTSMessagezVMBatchObjectChanged updFCPConnmsg = new BTSMessagezVMBatchObjectChanged(
						getRequest().getBTSWorkunit().getClient(),
						getClass().getName(), "zVMFCPConnection",
						fcpConnectionIDList);
				BTSMasterService.getInstance().queueMessage(updFCPConnmsg);

				// Update managed entity device pool connections in client UI
				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(),
						getClass().getName(),
						"Verifying managed entity associations with device pools...",
						WAVEDebug.DEBUG_LVL_DEBUG);
				Iterator<String> devPoolI = devicePoolIDList.iterator();
				while (devPoolI.hasNext()) {
					String tmpDevPoolID = devPoolI.next();

					// The sync object the repository returns for this entity ID is locked for each
					// pool. The read of the entity's connections and the possible connect below
					// therefore happen together with respect to other code locking that same
					// object. Connections are re-read inside the lock so that a link added in the
					// meantime is seen.
					synchronized (WAVESyncObjectRepository.getInstance()
							.getSyncObjectForID(newEntityID)) {

						UnifiedExternalReturnObject<List<HashMap<String, String>>> connEntRet = ConnectionToSQLManagedEntity
								.getInstance().getAllConnectedObjectsForManageEntity(
										newEntityID);
						// Throwing here leaves the synchronized block, releasing the lock, and
						// skips the remaining pools, the owner broadcasts and the sync object
						// removal.
						if (!connEntRet.isEndedOK()) {
							throw new BTSExceptionRequestProcessor(
									"Knowledgebase error retrieving list of device pools connected to storage controller. RC:"
									+ connEntRet.getRC() + ", RS:"
									+ connEntRet.getRS());
						}
						else {
							// Check whether the device pool is already connected
							// to the entity, otherwise create the connection
							boolean entityFound = false;
							Iterator<HashMap<String, String>> entityI = (connEntRet
									.getReturnData()).iterator();
							while (entityI.hasNext()) {
								HashMap<String, String> tmpConn = entityI.next();
								String tmpConnOwnerType = tmpConn
										.get("Object_Type");
								String tmpConnOwnerID = tmpConn.get("Object_ID");
								// A pool counts as already connected only when both the type is
								// zVMDevicePool and the ID matches.
								if (tmpConnOwnerType.equals("zVMDevicePool")
										&& tmpConnOwnerID.equals(tmpDevPoolID)) {
									entityFound = true;
									break;
								}
							}
							if (!entityFound) {
								WAVECORManager
										.getInstance()
										.updateCOREntryLog(
												getRequest(),
												getClass().getName(),
												"Connecting "
														+ GlobalProductName.productShortName
														+ " managed entity "
														+ entityName
														+ " (storage controller) to device pool "
														+ tmpDevPoolID + "...",
												WAVEDebug.DEBUG_LVL_INFORMATION);
								UnifiedExternalReturnObject<Integer> connRet = ConnectionToSQLManagedEntity
										.getInstance()
										.connectManagedEntityToObject(newEntityID,
												"zVMDevicePool", tmpDevPoolID);
								// Only a successful connect is logged and broadcast as a
								// zVMDevicePool change. A failed connect neither throws nor logs,
								// and the loop moves to the next pool.
								if (connRet.isEndedOK()) {
									WAVECORManager
									.getInstance()
									.updateCOREntryLog(
											getRequest(),
											getClass().getName(),
											"Successfully connected "
													+ GlobalProductName.productShortName
													+ " managed entity "
													+ entityName
													+ " to device pool "
													+ tmpDevPoolID,
													WAVEDebug.DEBUG_LVL_INFORMATION);
									BTSMessagezVMObjectChanged chgMsg2 = new BTSMessagezVMObjectChanged(
											getRequest().getBTSWorkunit().getClient(),
											getClass().getName(),
											"zVMDevicePool", tmpDevPoolID, false);
									BTSMasterService.getInstance().queueMessage(
											chgMsg2);
								}
							}
						}

					}
				}

				// Update owner of FCP Disks in the client UI
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
						getClass().getName(), "Broadcasting changes - guests...",
						WAVEDebug.DEBUG_LVL_DEBUG);
				// One batch message is sent per owner type, listing that type's owner IDs in
				// connection order, so each kind of owner object is refreshed under its own type.
				Iterator<Map.Entry<String, List<String>>> ownerI = (ownerTypeToIDListMap
						.entrySet()).iterator();
				while (ownerI.hasNext()) {
					Map.Entry<String, List<String>> tmpOwnerEntry = ownerI
							.next();
					BTSMessagezVMBatchObjectChanged msg = new BTSMessagezVMBatchObjectChanged(
							getRequest().getBTSWorkunit().getClient(),
							getClass().getName(), tmpOwnerEntry.getKey(),
							tmpOwnerEntry.getValue());
					BTSMasterService.getInstance().queueMessage(msg);
				}
			}
		}
		else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
					getClass().getName(),
					"No FCP volumes found using WWPN " + wwpn,
					WAVEDebug.DEBUG_LVL_INFORMATION);
		}

		// This is reached only when no step above threw. The entity's sync object is removed after
		// all device-pool work is done. The ManagedEntity change is queued whether or not any
		// disks were found.
		WAVESyncObjectRepository.getInstance().removeSyncObject(newEntityID);
		// Update managed entity (storage controller) in the client UI
		BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(
				getRequest().getBTSWorkunit().getClient(), getClass().getName(),
				"ManagedEntity", newEntityID, false);
		BTSMasterService.getInstance().queueMessage(chgMsg);

		updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		// This request names no single system for the audit record, so a fixed placeholder is
		// returned.
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0373I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// The success parameters are the WWPN followed by the entity name.
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5373E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The failure reason is appended after the WWPN and entity name; a null list is passed
		// through unchanged.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}

	private LinkedList<String> buildAuditParameters() {
		String newEntityID = (String) getRequest().getParameterValue("EntityName");
		String wwpn = (String) getRequest().getParameterValue("WWPN");
		String entityName = null;
		// A failed lookup is swallowed, leaving entityName null so the audit still records the
		// WWPN. This lookup runs separately from the one in process.
		try {
			entityName = getEntityName(newEntityID);
		}
		catch (Exception e) {
      // Still want to build parms and call the audit logger, just with missing data
		}

		return WAVEstr.convertStringsToLinkedList(new String[] { wwpn, entityName });
	}

	/**
	 * Repeats process's entity check: throws when the entity's properties cannot be read,
	 * otherwise returns the Entity_Name property, which is null if that key is absent.
	 */
	private String getEntityName(String entityId) throws BTSExceptionRequestProcessor {
		// Verify entity
		UnifiedExternalReturnObject<HashMap<String, String>> entRet = ConnectionToSQLManagedEntity.getInstance().getAllPropertiesForManagedEntity(entityId);
		if (!entRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Managed Entity with ID: " + entityId + " cannot be located");
		}
		return entRet.getReturnData().get("Entity_Name");
	}


}
