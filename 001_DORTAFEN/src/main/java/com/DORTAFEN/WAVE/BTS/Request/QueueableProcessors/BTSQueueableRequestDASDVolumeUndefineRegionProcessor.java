/*
 * Undefines the DASD region on a volume as a queued request. It loads the volume from the
 * knowledgebase by ID and checks the system and the volume, then removes the region through the
 * z/VM API using the volume name. After that it deletes the region row from the knowledgebase and
 * resets the volumes that share the same volser across every system under the same directory.
 * Finally it queues a region-removed message and a batch volume-changed message. Audit parameters
 * are rebuilt from the request parameters through knowledgebase lookups, falling back to N/A when
 * those lookups fail.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is responsible for removal of a DASD region
 * 
 */
@Copyright("Licensed Materials - Property of ExampleVendor 5648-AE1 (c) Copyright ExampleVendor 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleVendor.")
public class BTSQueueableRequestDASDVolumeUndefineRegionProcessor extends BTSRequestProcessor {

	/**
	 * Steps run in a fixed order: validate inputs and state, call z/VM, then update the
	 * knowledgebase and notify. Any failure throws BTSExceptionRequestProcessor and stops the
	 * remaining steps, so a failure after the z/VM call leaves the later knowledgebase updates and
	 * messages undone.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void process() throws BTSExceptionRequestProcessor {
		// The system is resolved and checked for null before the volume ID is validated, so a
		// missing system is reported first.
		String sysName = (String) this.getRequest().getParameterValue("systemName");
		String dasdVolumeID = (String) this.getRequest().getParameterValue("DASDVolumeID");

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		}
		// An ID made only of whitespace is rejected the same way as a null or empty one.
		if (dasdVolumeID == null || dasdVolumeID.trim().length() == 0) {
			throw new BTSExceptionRequestProcessor("Could not get DASD volume ID parameter " + dasdVolumeID);
		}

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Retrieving details for DASD volume from knowlegebase...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// A query that ends OK but finds no row is not an error here; the empty-map check below
		// catches that case.
		UnifiedExternalReturnObject<HashMap<String, Object>> dasdVol = ConnectionToSQLDasdVolumes.getInstance()
				.getAllPropertiesForDASDVolume(dasdVolumeID);
		if (dasdVol.isEndedOK() != true) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve information from knowledgebase for DASD Volume "
					+ dasdVolumeID + ". " + "RC: " + dasdVol.getRC() + ", RS: " + dasdVol.getRS());
		}

		HashMap<String, Object> volMap = dasdVol.getReturnData();
		if (volMap.isEmpty()) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve information for DASD Volume " + dasdVolumeID
					+ '.');
		}

		// The volume's ENQ name is registered through addExsistingVolatileENQ as soon as the
		// volume object exists, before the state checks and the z/VM call.
		DASDVolume volume = new DASDVolume(volMap, currSys);
		this.addExsistingVolatileENQ(volume.getENQname());
		this.updateProgress(10);

		// checkSystem signals a pass with an empty string; any non-empty text becomes the
		// exception message.
		String sysStatus = this.checkSystem(currSys, sysName);
		if (sysStatus.length() > 0) {
			throw new BTSExceptionRequestProcessor(sysStatus);
		}

		// Skip if the z/VM system or the DASD volume is locked
		if (currSys.isLocked()) {
			throw new BTSExceptionRequestProcessor("z/VM system " + currSys.getName() + " is locked.");
		}

		if (volume.isLocked()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volume.getName() + " in z/VM system " + sysName
					+ " is locked");
		}

		// The region removal is only attempted on a volume whose knowledgebase data marks it as
		// formatted.
		if (!volume.isVolumeFormatted()) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volume.getName() + " in z/VM system " + sysName
					+ " is not formatted");
		}

		this.updateProgress(20);

		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing API connection for the system arrives as BTSNoSuchElementException and is
			// rethrown as a request failure carrying the same message.
			apiConn = (TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys));
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Deleting DASD region...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// The region is addressed by the volume name, which is also the volser used in the
		// per-system lookups below, not by the knowledgebase volume ID.
		UnifiedExternalReturnObject<Integer> undefAPIRet = apiConn.DASDVolumeRemoveRegion(getAuditToken(),
				getRequestor(), volume.getName());
		if (undefAPIRet.isEndedOK() != true) {
			throw new BTSExceptionRequestProcessor("Failed to undefine DASD region in z/VM system. RC: "
					+ undefAPIRet.getRC() + ", RS: " + undefAPIRet.getRS());
		}

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"DASD region deleted successfully", WAVEDebug.DEBUG_LVL_INFORMATION);

		this.updateProgress(50);
		// The success audit is written here with HWVB0180I, after z/VM succeeds and before
		// removeDASDRegion deletes the knowledgebase row. The region lookup inside
		// buildAuditParameters can therefore still find that row.
		this.writeAuditMessage("HWVB0180I", this.buildAuditParameters());

		// Every system sharing this directory ID is searched for a volume with the same volser.
		// For example, systems A and B that both hold volser VOL001 contribute two volume IDs to
		// dasdIDList.
		Integer directoryID = currSys.getDirectoryID();
		List<zVMsystem> sysList = zVMsystemManager.getInstance().getAllSystemsForDirectory(directoryID);
		List<String> dasdIDList = new ArrayList<String>();
		StringBuffer dasdIDListStr = new StringBuffer(100);
		HashMap<String, String> dasdModelMap = new HashMap<String, String>();
		HashMap<String, Integer> dasdSizeMap = new HashMap<String, Integer>();

		for (Iterator<zVMsystem> sysI = sysList.iterator(); sysI.hasNext();) {

			zVMsystem tmpSys = sysI.next();
			UnifiedExternalReturnObject<HashMap<String, Object>> dasdPerSysRet = ConnectionToSQLDasdVolumes
					.getInstance().getAllPropertiesForDASDVolumeByVolser(tmpSys.getName(), volume.getName());
			if (dasdPerSysRet.isEndedOK() != true) {
				throw new BTSExceptionRequestProcessor("Failed to retrieve information for DASD volume "
						+ volume.getName() + " in z/VM system " + tmpSys.getName() + ". RC: " + dasdPerSysRet.getRC()
						+ ", RS: " + dasdPerSysRet.getRS());
			}
			// An empty map means that system has no such volume and it is skipped; the collected
			// Volume_ID values drive the status updates and the batch message below.
			if (dasdPerSysRet.getReturnData().size() > 0) {
				String tmpDASDID = (String) dasdPerSysRet.getReturnData().get("Volume_ID");
				dasdIDList.add(tmpDASDID);
				dasdIDListStr.append(";" + tmpDASDID);
				dasdModelMap.put(tmpDASDID, (String) dasdPerSysRet.getReturnData().get(
						"Volume_Devtype"));
				dasdSizeMap.put(tmpDASDID, (Integer) dasdPerSysRet.getReturnData().get(
						"Volume_Size"));
			}
		}

		this.updateProgress(70);

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Deleting DASD region from the knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// The region row is keyed by system name and volser, the same pair used for the z/VM call.
		UnifiedExternalReturnObject<Boolean> delRegDBRet = ConnectionToSQLDasdRegions.getInstance().removeDASDRegion(
				currSys.getName(), volume.getName());
		if (delRegDBRet.isEndedOK() != true) {
			throw new BTSExceptionRequestProcessor("Failed to delete DASD region from knowledgebase. RC: "
					+ delRegDBRet.getRC() + ", RS: " + delRegDBRet.getRS());
		}

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"DASD region deleted successfully from the knowledgebase", WAVEDebug.DEBUG_LVL_INFORMATION);

		this.updateProgress(90);

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"Updating DASD volume statuses...", WAVEDebug.DEBUG_LVL_INFORMATION);

		for (Iterator<String> dasdVolI = dasdIDList.iterator(); dasdVolI.hasNext();) {
			String tmpDASDVolID = dasdVolI.next();
			WAVECORManager.getInstance().updateCOREntryLog(
					this.getRequest(),
					this.getClass().getName(),
					"Updating status for DASD volume with ID " + tmpDASDVolID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

			// Each collected volume is set to Enabled, passing an empty string and -1. The first
			// failing update throws, leaving earlier volumes updated and later ones unchanged.
			UnifiedExternalReturnObject<Boolean> updateModelRet = ConnectionToSQLDasdVolumes.getInstance()
					.updateDASDVolumeDirectoryManagerDevice(tmpDASDVolID, "Enabled", "", -1, this.getRequestor());
			if (updateModelRet.isEndedOK() != true) {
				throw new BTSExceptionRequestProcessor("Failed to update model for DASD volume with ID " + tmpDASDVolID
						+ ". RC: " + updateModelRet.getRC() + ", RS: " + updateModelRet.getRS());
			}

			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
					"DASD volume with ID " + tmpDASDVolID + " updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}

		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(),
				"DASD volume statuses updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);

		this.updateProgress(95);

		// The removed region is identified as system name, a dot, then volser, for example
		// SYS1.VOL001. The volume changes go out afterwards as one batch message carrying all
		// collected IDs.
		BTSMessagezVMObjectRemoved regRemMsg = new BTSMessagezVMObjectRemoved(this.getRequest().getBTSWorkunit()
				.getClient(), this.getClass().getName(), "zVMDASDRegion", currSys.getName()
				+ "." + volume.getName(), false);
		BTSMasterService.getInstance().queueMessage(regRemMsg);

		BTSMessagezVMBatchObjectChanged volChgMsg = new BTSMessagezVMBatchObjectChanged(this.getRequest()
				.getBTSWorkunit().getClient(), this.getClass().getName(), "zVMDASDVolume",
				dasdIDList);
		BTSMasterService.getInstance().queueMessage(volChgMsg);

		this.updateProgress(100);

	}

	@Override
	protected String getSystemForAuditMessage() {
		return (String) this.getRequest().getParameterValue("systemName");
	}

	/**
	 * Returns null; process writes its own success audit with HWVB0180I.
	 */
	@Override
	protected String getAuditSuccessCode() {
		return (null);
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return (this.buildAuditParameters());
	}

	@Override
	protected String getAuditErrorCode() {
		return ("HWVB5180E");
	}

	/**
	 * The failure reason is appended after region, volume and system, but only when a list came
	 * back.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = this.buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return (parmList);
	}

	/**
	 * Builds the list [region name, volume name, system name] from the request parameters alone.
	 * Because it runs both inside process and when a failure is audited, it repeats its own
	 * knowledgebase lookups instead of reading state from process.
	 */
	private LinkedList<String> buildAuditParameters() {
		String sysName = (String) this.getRequest().getParameterValue("systemName");
		String dasdVolumeID = (String) this.getRequest().getParameterValue("DASDVolumeID");
		String volumeName = null;
		String regionName = null;
		// Any lookup failure is swallowed so that building audit parameters never throws. If
		// getVolumeName throws, getRegionName is skipped and both values end up as N/A.
		try {
			volumeName = getVolumeName(dasdVolumeID);
			regionName = getRegionName(dasdVolumeID);
		} catch (Exception e) {
		}
		if (volumeName == null) {
			volumeName = "N/A";
		}
		if (regionName == null) {
			regionName = "N/A";
		}

		return (WAVEstr.convertStringsToLinkedList(new String[] { regionName, volumeName, sysName }));
	}

	/**
	 * Reads Volume_VOLSER from the volume's knowledgebase row, throwing when the query fails and
	 * returning null when the row lacks that key.
	 */
	private String getVolumeName(String dasdVolumeID) throws BTSExceptionRequestProcessor {
		UnifiedExternalReturnObject<HashMap<String, Object>> dasdVolumeDetRet = ConnectionToSQLDasdVolumes
				.getInstance().getAllPropertiesForDASDVolume(dasdVolumeID);
		if (dasdVolumeDetRet.isEndedOK() != true) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve information from knowledgebase for DASD volume "
					+ dasdVolumeID + ". RC: " + dasdVolumeDetRet.getRC() + ", RS: " + dasdVolumeDetRet.getRS());

		}
		HashMap<String, Object> dasdVolumeDets = dasdVolumeDetRet.getReturnData();
		return (String) dasdVolumeDets.get("Volume_VOLSER");
	}

	/**
	 * Returns the single non-DUMMY region name for the volume ID. For example, DUMMY plus R1
	 * yields R1, DUMMY alone throws No regions, and R1 plus R2 throws Multiple regions because
	 * maxRegionSize is 1.
	 */
	@SuppressWarnings("unchecked")
	private String getRegionName(String fullVolumeID) throws BTSExceptionRequestProcessor {
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> systemDASDRegionRet = ConnectionToSQLDasdRegions
				.getInstance().getAllDASDRegionsForVolume(fullVolumeID);
		List<HashMap<String, Object>> regionList = new ArrayList<HashMap<String, Object>>();
		int maxRegionSize = 1;

		if (systemDASDRegionRet.isEndedOK() == true) {
			List<HashMap<String, Object>> systemDASDRegions = systemDASDRegionRet.getReturnData();
			for (HashMap<String, Object> currDASDRegion : systemDASDRegions) {
				String currRegionName = (String) currDASDRegion.get("Region_Name");
				// The DUMMY match ignores case, so dummy and Dummy are filtered as well.
				if (currRegionName.toUpperCase().equals("DUMMY") != true) {
					regionList.add(currDASDRegion);
				}
			}
			int regionCount = regionList.size();
			if (regionCount == 0) {
				throw new BTSExceptionRequestProcessor("No regions found for volume " + fullVolumeID);
			} else if (regionCount > maxRegionSize) {
				throw new BTSExceptionRequestProcessor("Multiple regions found for volume " + fullVolumeID);
			} else {
				HashMap<String, Object> currDASDRegion = regionList.get(0);
				String dasdRegionFullName = (String) currDASDRegion.get("Region_Name");
				return (dasdRegionFullName);
			}
		} else {
			throw new BTSExceptionRequestProcessor(
					"Failed to retrieve region information from knowledgebase for volumeID " + fullVolumeID + ". "
							+ "RC: " + systemDASDRegionRet.getRC() + ", RS: " + systemDASDRegionRet.getRS());
		}
	}
}
