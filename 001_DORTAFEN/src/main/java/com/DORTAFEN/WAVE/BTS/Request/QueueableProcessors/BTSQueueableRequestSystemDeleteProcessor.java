/*
 * Deletes a suspended z/VM system and then cleans up everything that refers to it. The public
 * entry is process(), which validates the request and then removes the system's database record.
 * It then works through dedicated links, managed-entity state, unique IDs, scheduling, directory
 * scheduling, network segments, personalization, account usage and AGC entries. Once the database
 * delete has succeeded, later failures only set a flag, so the remaining cleanup steps still run
 * and a single exception is thrown at the end. Changes are announced to clients by queueing change
 * or removal messages on BTSMasterService, and nested processors are run on the same request
 * object. tvpName carries the system name from process() to the audit callbacks.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors.BTSAdministrativeRequestChangeScheduleEntryStatusForDirectoryProcessor;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSearchAPIUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateActiveUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateConnectableUsers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemResourceUtilization;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateSystemStatus;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Schedule.BTSScheduleEntry;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Statistics.BTSStatisticsManager;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLManagedEntity;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPersonalization;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  "
		+ "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or"
		+ " disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestSystemDeleteProcessor extends BTSRequestProcessor {

	/**
	 * System name read from the "tvpName" request parameter at the start of process(); the audit
	 * methods below return it, so it is null if they are called before process() has read it.
	 */
	private String tvpName = null;

	/**
	 * Steps that fail before the database delete throw at once and leave the system in place.
	 * Steps after it only record the failure in endWithError, so cleanup continues and the request
	 * ends with "Action ended with errors." before progress reaches 100.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		zVMsystem currSys;
		List<String> uniqueIDForSystemList;
		UnifiedExternalReturnObject<List<String>> uniqueForSystemRet;
		UnifiedExternalReturnObject<Boolean> delRes;
		UnifiedExternalReturnObject<String> getEntityIDret;
		UnifiedExternalReturnObject<Integer> updateRet;
		UnifiedExternalReturnObject<Boolean> retPersonal;
		UnifiedExternalReturnObject<List<String>> sysListForDirRet;
		String lockENQ;
		String entityID;
		boolean endWithError = false;
		// The parameter is cast directly, so a non-String value raises a ClassCastException here
		// rather than the "Invalid z/VM system name" error below.
		this.tvpName = (String) getRequest().getParameterValue("tvpName");

		if ((this.tvpName == null) || (this.tvpName.length() == 0)) {
			throw new BTSExceptionRequestProcessor("Invalid z/VM system name");
		}
		// The system must still be known to the in-memory manager; deleteSystemAssociations later
		// relies on this same lookup succeeding.
		currSys = zVMsystemManager.getInstance().getSystemByName(this.tvpName);
		if (currSys == null) throw new BTSExceptionRequestProcessor("Could not obtain z/VM system");
		lockENQ = currSys.getENQname();

		// Registers the system's ENQ name with this request before the locked and suspended
		// checks, so it is already recorded if either check throws.
		addExsistingVolatileENQ(lockENQ);

		updateProgress(10);

		if (currSys.isLocked()) {
			throw new BTSExceptionRequestProcessor("z/VM system is locked");
		}
		// Only a system whose status is exactly "Suspend" may be deleted; a null status also fails
		// this equals test and is rejected.
		if (!"Suspend".equals(currSys.getStatus())) {
			throw new BTSExceptionRequestProcessor("z/VM system is not suspended");
		}
		updateProgress(25);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Deleting z/VM system...",
				WAVEDebug.DEBUG_LVL_INFORMATION);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Retrieving Unique IDs for z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The system's unique IDs are captured before the database record is deleted; this list is
		// trimmed and walked later to notify about real devices that are still in use.
		uniqueForSystemRet = ConnectionToSQLDevices.getInstance().getallUniqueIDsForSystem(currSys.getName());
		if (uniqueForSystemRet.isEndedError()) {
			throw new BTSExceptionRequestProcessor("Error obtaining Unique IDs for z/VM system");
		}
		uniqueIDForSystemList = uniqueForSystemRet.getReturnData();
		// An empty list is only a warning: deletion continues, and the later real-device
		// notification loop simply has nothing to visit.
		if (uniqueIDForSystemList.isEmpty()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"No Unique IDs for z/VM system.", WAVEDebug.DEBUG_LVL_WARNING);
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Removing z/VM system from knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// This is the last step that can abort the request; from here on the system is gone from
		// the knowledgebase whatever happens next.
		delRes = ConnectionToSQLSystem.getInstance().deleteZVMSystem(currSys.getName());
		if (!delRes.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error while deleting z/VM system from knowledgebase.");
		}
		// Must run while zVMsystemManager still holds the system object, because
		// deleteSystemAssociations looks it up by name and removes it from the manager only as its
		// final step.
		deleteSystemAssociations(currSys.getName());

		// Tells clients the "zVMSystem" object with this name was removed; the message is queued,
		// not sent synchronously.
		BTSMessagezVMObjectRemoved remMsg = new BTSMessagezVMObjectRemoved(
				getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMSystem", currSys.getName(),
				false);
		BTSMasterService.getInstance().queueMessage(remMsg);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"z/VM system removed from knowledgebase.", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(50);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Removing dedicated links for z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// A failure here is logged and flagged but does not stop the remaining cleanup.
		UnifiedExternalReturnObject<Integer> remDedLinksRet = ConnectionToSQLDevices.getInstance()
				.removeAllDedicatedsLinksForSystem(currSys.getName());
		if (remDedLinksRet.isEndedError()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"Failed removing dedicated links for z/VM system.", WAVEDebug.DEBUG_LVL_ERROR);
			endWithError = true;
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"Dedicated links for z/VM system removed.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}

		updateProgress(55);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Set z/VM system as not managed...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Looks up the managed-entity ID registered under type "z/VM" and this system's name. Only
		// if both the lookup and the database update succeed is the cached entity set to unmanaged
		// and a "ManagedEntity" change message queued.
		getEntityIDret = ConnectionToSQLManagedEntity.getInstance()
				.getWAVEManagedEntityIDForTypeAndName("z/VM", currSys.getName());
		if (getEntityIDret.isEndedOK()) {
			entityID = getEntityIDret.getReturnData();

			updateRet = ConnectionToSQLManagedEntity.getInstance().markWAVEManagedEntityAsManaged(entityID, "No");
			if (updateRet.isEndedOK()) {
				ManagedEntityManager.getInstance().getEntityByID(entityID).setManaged(false);
				BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(
						getRequest().getBTSWorkunit().getClient(), getClass().getName(), "ManagedEntity", entityID,
						false);
				BTSMasterService.getInstance().queueMessage(chgMsg);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
						"z/VM system marked as not managed.", WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
						"Error updating z/VM system as not managed in knowledgebase.", WAVEDebug.DEBUG_LVL_ERROR);
				endWithError = true;
			}
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"Error obtaining z/VM system managed ID.", WAVEDebug.DEBUG_LVL_ERROR);
			endWithError = true;
		}
		updateProgress(60);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Handling z/VM system unique IDs...", WAVEDebug.DEBUG_LVL_ERROR);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Removing unused unique IDs...", WAVEDebug.DEBUG_LVL_ERROR);
		// getallUnusedUniqueIDs takes no system argument, so every unique ID that is no longer in
		// use anywhere is purged, not just this system's. Each purged ID is also dropped from
		// uniqueIDForSystemList. Example: system IDs [A, B, C] and unused [B, D] delete B and D,
		// and leave [A, C] for the real-device loop below.
		UnifiedExternalReturnObject<List<String>> unusedUniqueIDsRet = ConnectionToSQLDevices.getInstance()
				.getallUnusedUniqueIDs();
		if (unusedUniqueIDsRet.isEndedOK()) {
			List<String> unusedUniqueIDList = unusedUniqueIDsRet.getReturnData();
			Iterator<String> unusedI = unusedUniqueIDList.iterator();
			while (unusedI.hasNext()) {
				String tmpUniqueID = unusedI.next();
				uniqueIDForSystemList.remove(tmpUniqueID);
				ConnectionToSQLDevices.getInstance().removeUniqueID(tmpUniqueID);
			}

			// Unique IDs still in use by other systems: notify about their real devices
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"Updating real devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
			Iterator<String> uniqueI = uniqueIDForSystemList.iterator();
			while (uniqueI.hasNext()) {
				String tmpUniqueID = uniqueI.next();
				// For every real device behind a still-used unique ID, a "zVMRealDevice" change
				// message is queued. Lookups that do not end OK are skipped silently.
				UnifiedExternalReturnObject<List<String>> realDeviceIDRet = ConnectionToSQLDevices.getInstance()
						.getAllRealDeviceIDsForUniqueID(tmpUniqueID);
				if (realDeviceIDRet.isEndedOK()) {
					List<String> realDeviceList = realDeviceIDRet.getReturnData();
					Iterator<String> realDeviceIDI = realDeviceList.iterator();
					while (realDeviceIDI.hasNext()) {
						String tmpRealDevID = realDeviceIDI.next();
						BTSMessagezVMObjectChanged msg = new BTSMessagezVMObjectChanged(
								getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMRealDevice",
								tmpRealDevID, false);
						BTSMasterService.getInstance().queueMessage(msg);
					}
				}
			}
		} else if (unusedUniqueIDsRet.isEndedWarning()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"No z/VM system unused unique IDs found.", WAVEDebug.DEBUG_LVL_WARNING);
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"Error obtaining z/VM system unused unique IDs.", WAVEDebug.DEBUG_LVL_ERROR);
			endWithError = true;
		}
		updateProgress(65);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Removing scheduling for z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Uses tvpName, which equals currSys.getName() because the system was fetched by that
		// name.
		removeSystemScheduling(this.tvpName);
		updateProgress(70);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Scheduling for z/VM system removed.", WAVEDebug.DEBUG_LVL_INFORMATION);
		List<String> sysList;
		// A null or non-positive directory ID means the system has no directory. Example: ID 0
		// logs "No directory found", while ID 7 queries the systems still registered for directory
		// 7.
		if ((currSys.getDirectoryID() != null) && (currSys.getDirectoryID().intValue() > 0)) {
			sysListForDirRet = ConnectionToSQLSystem.getInstance()
					.getallSystemNamesForDirectory(currSys.getDirectoryID());
			if (sysListForDirRet.isEndedOK()) {
				sysList = sysListForDirRet.getReturnData();
				// Last system of the directory: deactivate the directory's scheduling
				if (sysList.size() == 0) {
					// The nested processor is given this request, so the DirectoryID and NewStatus
					// parameters it reads are written onto the shared request object.
					BTSAdministrativeRequestChangeScheduleEntryStatusForDirectoryProcessor removeDirScheculingProcessor = new BTSAdministrativeRequestChangeScheduleEntryStatusForDirectoryProcessor();

					removeDirScheculingProcessor.setRequest(getRequest());
					removeDirScheculingProcessor.getRequest().putParameter("DirectoryID",
							currSys.getDirectoryID().toString());
					removeDirScheculingProcessor.getRequest().putParameter("NewStatus", "false");

					// startAt and endAt give the nested processor a progress window of 70 to 75.
					// They are reset to null afterwards so later steps do not inherit the window.
					getRequest().putParameter("startAt", Integer.valueOf(70));
					getRequest().putParameter("endAt", Integer.valueOf(75));
					removeDirScheculingProcessor.runInternalProcessor();
					getRequest().putParameter("startAt", null);
					getRequest().putParameter("endAt", null);
				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
						"Failed to retrieve list of z/VM systems for z/VM directory.", WAVEDebug.DEBUG_LVL_ERROR);
				endWithError = true;
			}
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"No directory found for z/VM system.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		updateProgress(75);
		updateProgress(80);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Removing relationships between VNSs and deleted VNs.", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Relations are cleaned for two network types, "zVMLAN" and "zVMVSwitch"; each failure is
		// flagged independently, and a failure in the first does not skip the second.
		UnifiedExternalReturnObject<Integer> retObject = ConnectionToSQLVirtualNetworkSegments.getInstance()
				.deleteAllVNSrelationsToDeletedVNs("zVMLAN");
		if (retObject.isEndedError()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"Failed to remove VNSs and VNs (GLAN) connection.", WAVEDebug.DEBUG_LVL_ERROR);
			endWithError = true;
		}
		retObject = ConnectionToSQLVirtualNetworkSegments.getInstance()
				.deleteAllVNSrelationsToDeletedVNs("zVMVSwitch");
		if (retObject.isEndedError()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"Failed to remove VNSs and VNs (VSWITCH) connection.", WAVEDebug.DEBUG_LVL_ERROR);
			endWithError = true;
		}

		updateProgress(85);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Removing all unknown VNSs which are not connected to VNs...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Only segments named "Unknown IP" with no connected VN are removed. Named segments, and
		// unknown ones that still have connections, are kept. VNScount counts successful removals
		// only, so failed ones are excluded from the summary log.
		UnifiedExternalReturnObject<List<HashMap<String, String>>> vnsRet = ConnectionToSQLVirtualNetworkSegments
				.getInstance().getAllVirtualNetworkSegments();
		if (vnsRet.isEndedOK()) {
			List<HashMap<String, String>> vnsMapList = vnsRet.getReturnData();

			Iterator<HashMap<String, String>> vnsI = vnsMapList.iterator();
			int VNScount=0;
			while (vnsI.hasNext()) {
				HashMap<String, String> tmpVNSMap = vnsI.next();
				if ("Unknown IP".equals(tmpVNSMap.get("VNS_Name"))) {
					if (((List) ConnectionToSQLVirtualNetworkSegments.getInstance()
							.getAllVnConnectedToVNS(tmpVNSMap.get("VNS_ID")).getReturnData()).isEmpty()) {
						UnifiedExternalReturnObject<Integer> res = ConnectionToSQLVirtualNetworkSegments.getInstance()
								.removeVNS(tmpVNSMap.get("VNS_ID"));
						if (res.isEndedOK()) {
							VNScount++;
						} else {
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
									"Failed to remove VNS " + tmpVNSMap.get("VNS_ID") + ".",
									WAVEDebug.DEBUG_LVL_ERROR);

							endWithError = true;
						}
					}
				}

			}
			if(VNScount>0){
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
						VNScount + " VNS removed.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}else{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
						"No VNS removed. ", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		}

		updateProgress(90);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Removing " + GlobalProductName.productShortName
						+ " user personalization for z/VM system...",
				WAVEDebug.DEBUG_LVL_INFORMATION);
		// Personalization is keyed by "HW.zVMSystem." plus the system name. A warning result means
		// nothing was stored under that key and is logged as information, not an error.
		retPersonal = ConnectionToSQLPersonalization.getInstance()
				.deletePersonalizationEntryByName("HW.zVMSystem." + currSys.getName());

		if (retPersonal.isEndedError()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"Error while removing z/VM system personalization.", WAVEDebug.DEBUG_LVL_ERROR);
			endWithError = true;
		} else if (retPersonal.isEndedWarning()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"No z/VM system personalization found.", WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					"Personalization for z/VM system removed.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		updateProgress(95);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Updating accounts...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Runs after the system's guests and associations are gone, so accounts whose usage count
		// for this directory has dropped to zero can be cleared.
		updateAccountsUsage(currSys.getDirectoryID());
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Accounts updated.", WAVEDebug.DEBUG_LVL_INFORMATION);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Updating AGC Entries...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Finds AGC entries whose metadata names this system as the default VM system. Each one
		// has that descriptor removed and is then rewritten through the AGC update processor.
		List<AGCEntry> entriesToUpdate = AGCManager.getInstance()
				.getAGCEntriesRelatedToMetaData("VM_User_Default_VM_System", currSys.getName());
		for (AGCEntry entry : entriesToUpdate) {
			for (AGCMetaDataDescriptor tDesc : entry.getMetaDataDescriptors()) {
				if (("VM_User_Default_VM_System".equals(tDesc.getPropertyType())
						&& tDesc.getPropertyValue().equals(currSys.getName()))) {
					entry.removeDesc(tDesc);
					// Stops scanning as soon as removeDesc has changed the entry's descriptors, so
					// at most one matching descriptor is dropped per entry.
					break;
				}
			}
			// Progress is paused while the nested update runs and resumed afterwards, so the inner
			// processor's progress does not disturb this request's progress.
			getRequest().pauseProgress();
			BTSQueueableRequestAGCEntryUpdateProcessor updateProcessor = new BTSQueueableRequestAGCEntryUpdateProcessor();
			updateProcessor.setRequest(getRequest());
			// The update processor reads every AGC field from the shared request, so all values
			// are re-sent, not just the metadata. They are removed afterwards so the next entry,
			// or any later step, does not see stale values.
			getRequest().putParameter("agcEntryID", entry.getAGCEntryID().toString());
			getRequest().putParameter("agcValue", entry.getAGCValue());
			getRequest().putParameter("agcShortDesc", entry.getShortDesc());
			getRequest().putParameter("agcLongDesc", entry.getDescription());
			getRequest().putParameter("agcEntryStatus", "" + entry.getEntryStatus());
			getRequest().putParameter("agcMetadataXML", entry.encodeMetaDataToXML());
			updateProcessor.runInternalProcessor();
			getRequest().removeParameter("agcEntryID");
			getRequest().removeParameter("agcValue");
			getRequest().removeParameter("agcShortDesc");
			getRequest().removeParameter("agcLongDesc");
			getRequest().removeParameter("agcEntryStatus");
			getRequest().removeParameter("agcMetadataXML");
			getRequest().resumeProgress();
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "AGC Entries updated.",
				WAVEDebug.DEBUG_LVL_INFORMATION);
		// Raised only after every cleanup step has run; any step that set endWithError makes the
		// whole request end in error even though most of the deletion took effect.
		if (endWithError) throw new BTSExceptionRequestProcessor("Action ended with errors.");
		updateProgress(100);
	}

	/**
	 * Builds descriptors for the five periodic jobs tied to this system: active users, connectable
	 * users, resource utilization, status and API user search. Each descriptor is identified by
	 * its request class and the parameter string "SystemName=<name>". Each descriptor is passed to
	 * the scheduler for removal, and the same class and parameter pair is used to drop that job's
	 * statistics.
	 */
	private void removeSystemScheduling(String sysName) {
		List<BTSScheduleEntry> entryList = new ArrayList<BTSScheduleEntry>();

		HashMap<String, Object> tmpActUsersSchedMap = new HashMap<String, Object>();
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Request",
				BTSQueueableRequestUpdateActiveUsers.class.getName());
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + sysName);
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "20");
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_ACTIVE);
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
		tmpActUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpActUsersSchedMap));

		HashMap<String, Object> tmpConnUsersSchedMap = new HashMap<String, Object>();
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Request",
				BTSQueueableRequestUpdateConnectableUsers.class.getName());
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + sysName);
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "20");
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_ACTIVE);
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
		tmpConnUsersSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpConnUsersSchedMap));

		HashMap<String, Object> tmpSysResSchedMap = new HashMap<String, Object>();
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Request",
				BTSQueueableRequestUpdateSystemResourceUtilization.class.getName());
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + sysName);
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "20");
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_ACTIVE);
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
		tmpSysResSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpSysResSchedMap));

		HashMap<String, Object> tmpSysStatSchedMap = new HashMap<String, Object>();
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Request",
				BTSQueueableRequestUpdateSystemStatus.class.getName());
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + sysName);
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "20");
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_ACTIVE);
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_XML", "");
		tmpSysStatSchedMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpSysStatSchedMap));

		// Unlike the four entries above, this one uses schedule parameter "31" and
		// SCHEDULE_INACTIVE; the values are copied as they stand for the removal lookup.
		HashMap<String, Object> tmpSearchAPIMap = new HashMap<String, Object>();
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Request",
				BTSQueueableRequestSearchAPIUsers.class.getName());
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Parameters", "SystemName=" + sysName);
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Schedule_Type", "EVERY");
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Schedule_Parms", "31");
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Request_Status", BTSScheduleEntry.SCHEDULE_INACTIVE);
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_XML", "");
		tmpSearchAPIMap.put("BTS_Schedule_Entry_Workunit_Initiator", "WAVEBTSScheduler");
		entryList.add(new BTSScheduleEntry(tmpSearchAPIMap));

		Iterator<BTSScheduleEntry> entryI = entryList.iterator();
		while (entryI.hasNext()) {
			BTSScheduleEntry tmpEntry = entryI.next();
			BTSMasterService.getInstance().getSchdulerService().removeSchedulingEntry(tmpEntry);
			BTSStatisticsManager.getInstance().removeStatByRequestTypeAndParms(tmpEntry.getEntryRequestClass(),
					tmpEntry.getEntryRequestParameters());
		}
	}

	/**
	 * Clears the "in use" mark, for the given directory, on every account of that directory that
	 * no guest there uses any more. Failures are only debug-logged and do not make the calling
	 * request fail. All successfully changed accounts are announced together in one batch message.
	 */
	public void updateAccountsUsage(Integer directoryID) throws BTSExceptionRequestProcessor {
		List<ZVMAccountDescriptor> retAcctList = ZVMAccountManager.getInstance()
				.getAllAccountDescriptorsForDirectory(directoryID);
		WAVEDebug.debugMsg(getClass().getName(), "Updating Accounts usage", WAVEDebug.DEBUG_LVL_DEBUG);
		List<String> changedAccounts = new ArrayList();

		Iterator<ZVMAccountDescriptor> iAcctID = retAcctList.iterator();
		while (iAcctID.hasNext()) {
			ZVMAccountDescriptor currACCT = iAcctID.next();
			// The usage map is keyed by directory ID and holds the number of guests using the
			// account there. Example: map {3=2, 5=0} with directoryID 5 gives 0, and directoryID 7
			// gives null; both cases clear the mark, while directoryID 3 leaves it set.
			UnifiedExternalReturnObject<HashMap<Integer, Integer>> retUsed = ConnectionToSQLGuests.getInstance()
					.getAccountUsageMap(currACCT.getDBID());
			if (retUsed.isEndedOK()) {

				HashMap<Integer, Integer> useMap = retUsed.getReturnData();
				Integer nUsed = useMap.get(directoryID);
				// Account no longer used by any guest in this directory
				if ((nUsed == null) || (nUsed.intValue() == 0)) {

					// The in-memory descriptor is updated first because its using-directories
					// string, which is what gets persisted, is derived from it.
					currACCT.setInUse(directoryID, 0);
					UnifiedExternalReturnObject<Integer> retCahnegd = ConnectionToSQLAccounts.getInstance()
							.updateAccountInUseByID(currACCT.getDBID(),
									currACCT.getUsingDirectoriesStr(), getRequestor());
					if (retCahnegd.isEndedOK()) {
						changedAccounts.add("" + currACCT.getDBID());
						// The change descriptor, of type "zVMAccount" and change type "U", makes
						// ZVMAccountManager refresh its cached copy of the account.
						HashMap<String, String> changeMap = new HashMap();
						changeMap.put("ID", currACCT.getID());
						changeMap.put("TYPE", "zVMAccount");
						changeMap.put("CHANGE_TYPE", "U");
						changeMap.put("MANAGER", "VMAccount");
						WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
						ZVMAccountManager.getInstance().updateObject(cd);
						WAVEDebug.debugMsg(getClass().getName(), "Updating accounts " + currACCT.getName()
								+ " to NOT in use in directory...", WAVEDebug.DEBUG_LVL_DEBUG);
					} else {
						WAVEDebug.debugMsg(getClass().getName(),
								"Failed to update accounts " + currACCT.getName() + " to NOT in use in directory.",
								WAVEDebug.DEBUG_LVL_DEBUG);
					}
				}
			}
		}
		// One batch message carries every changed account's database ID, at notification level 2.
		// When nothing changed, no message is queued.
		if (changedAccounts.size() > 0) {
			BTSMessagezVMBatchObjectChanged chgMsg = new BTSMessagezVMBatchObjectChanged(
					getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMAccount",
					changedAccounts);
			chgMsg.setNotificationLevel(2);
			BTSMasterService.getInstance().queueMessage(chgMsg);
			WAVEDebug.debugMsg(getClass().getName(), "Accounts changed to not in use: " + changedAccounts,
					WAVEDebug.DEBUG_LVL_DEBUG);
		} else {
			WAVEDebug.debugMsg(getClass().getName(), "No account changed to not in use", WAVEDebug.DEBUG_LVL_DEBUG);
		}
	}

	/**
	 * Removes the deleted system from in-memory structures: device pools, real devices and virtual
	 * network segments. A change or removal message is queued only for the objects that actually
	 * changed. The system is dropped from zVMsystemManager last, because tmpSys is needed until
	 * then.
	 */
	private void deleteSystemAssociations(String objectID) {
		zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(objectID);

		// Called with a fixed count of 4 before any association is touched.
		BTSMasterService.getInstance().removeInternalWorkers(4);

		List<DevicePool> devPoolList = DevicePoolManager.getInstance()
				.getDevicePoolsAssociatedWithSystem(objectID);
		Iterator<DevicePool> devPoolI = devPoolList.iterator();
		while (devPoolI.hasNext()) {
			DevicePool tmpPool = devPoolI.next();
			// remove returns true only if the system was in the pool's list, so pools that did not
			// reference it produce no message.
			if (tmpPool.getAssociatedSystemList().remove(tmpSys)) {
				BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(
						getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMDevicePool",
						tmpPool.getID(), false);
				BTSMasterService.getInstance().queueMessage(chgMsg);
			}
		}
		// The removed devices' property maps are attached to their removal messages, so clients
		// receive each device's last known properties along with its ID.
		List<HashMap<String, Object>> removedDevices = RealDeviceManager.getInstance()
				.removeAllRealDevicesForSystem(tmpSys.getName());
		if (removedDevices.size() > 0) {
			Iterator<HashMap<String, Object>> remDevIt = removedDevices.iterator();
			while (remDevIt.hasNext()) {
				HashMap<String, Object> remDevProps = remDevIt.next();
				BTSMessagezVMObjectRemoved remMsg = new BTSMessagezVMObjectRemoved(
						getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMRealDevice",
						(String) remDevProps.get("Real_Device_ID"), false);
				remMsg.setRemovedObjectProperties(remDevProps);
				BTSMasterService.getInstance().queueMessage(remMsg);
			}
		}
		// Drop VN connections of each segment that no longer exist in the knowledgebase
		Iterator<WAVEVirtualNetworkSegment> segmentI = WAVEVirtualNetworkSegmentManager.getInstance()
				.getAllVirtualNetworkSegments().iterator();
		// A connection that is still in the segment's cached list but missing from the database
		// list is dropped from the cache. HashMap.contains compares whole maps, so the keys and
		// values must all match.
		while (segmentI.hasNext()) {
			WAVEVirtualNetworkSegment tmpSegment = segmentI.next();
			UnifiedExternalReturnObject<List<HashMap<String, String>>> connVNRet = ConnectionToSQLVirtualNetworkSegments
					.getInstance().getAllVnConnectedToVNS(tmpSegment.getVirtualNetworkSegmentID());
			if (connVNRet.isEndedOK()) {
				List<HashMap<String, String>> connVNList = connVNRet.getReturnData();

				boolean segmentChanged = false;

				Iterator<HashMap<String, String>> vnsMarkedAsConnectedI = tmpSegment
						.getConnectedVNList().iterator();
				while (vnsMarkedAsConnectedI.hasNext()) {
					HashMap<String, String> tmpConnVNMap = vnsMarkedAsConnectedI
							.next();
					if (!connVNList.contains(tmpConnVNMap)) {
						// Removing through the iterator is required; calling remove on the list
						// inside this loop would raise ConcurrentModificationException.
						vnsMarkedAsConnectedI.remove();
						segmentChanged = true;
					}
				}
				if (segmentChanged) {
					BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(
							getRequest().getBTSWorkunit().getClient(), getClass().getName(), "VNS",
							tmpSegment.getVirtualNetworkSegmentID(), false);
					BTSMasterService.getInstance().queueMessage(chgMsg);
				}
			}
		}
		// Final step: after this, getSystemByName no longer finds the system.
		zVMsystemManager.getInstance().removezVMSystemFromList(objectID);
	}

	@Override
	protected String getSystemForAuditMessage() {
		return this.tvpName;
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0113I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return WAVEstr.convertStringsToLinkedList(new String[] { this.tvpName });
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5113E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return WAVEstr.convertStringsToLinkedList(new String[] { this.tvpName, reason });
	}
}
