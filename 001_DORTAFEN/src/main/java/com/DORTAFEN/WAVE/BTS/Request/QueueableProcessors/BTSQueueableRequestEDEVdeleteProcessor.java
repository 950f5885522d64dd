/*
 * Deletes an EDEV volume from a z/VM system and from the knowledgebase for one queued request.
 * process() reads the target system name and volume ID from the request and loads the volume
 * record and its FCP paths from SQL. It then checks the z/VM level, the lock and the consistency
 * flags, and queries the real device through the z/VM API connection. If the device is not
 * attached or in use, it deletes the EDEV, its paths, its autolog entry, the real device and the
 * volume record, in that order. The volumeName field is set during process() and read later by the
 * audit-parameter methods, so audit text depends on how far processing got.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestEDEVdeleteProcessor extends BTSQueueableRequestEDEVabstractProcessor {

	/**
	 * Taken from the request, or from the loaded volume when the request has none; it stays null
	 * until process() runs, and buildAuditParameters() passes whatever value it holds into both
	 * the success and the error audit lists.
	 */
	private String volumeName;

	@Override
	protected void process() throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {

		// get the request parameters and VM system
		String sysName = (String) getRequest().getParameterValue("targetTVPname");
		String volumeID = (String) getRequest().getParameterValue("tragetDASDVolumeID");
		volumeName = (String) getRequest().getParameterValue("tragetDASDVolumeName");

		// Only the ID is required here; a missing name is filled in from the volume record further
		// down.
		if (volumeID == null || volumeID.length() == 0) {
			throw new BTSExceptionRequestProcessor("Error receiving volume ID parameter in the request.");
		}

		// get system object
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Error - could not find system " + sysName + ".");
		}

		updateProgress(10);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				"Retrieving details for EDEV volume from z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// get the SQL volume data for the real volume
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance()
				.getAllPropertiesForDASDVolume(volumeID);

		updateProgress(5);

		// A failed lookup and an empty result both stop the request before any z/VM call, so
		// nothing is deleted for an unknown ID.
		if (!currData.isEndedOK()) {

			throw new BTSExceptionRequestProcessor("EDEV volume " + volumeName + " does not exist in z/VM system "
					+ sysName + ".");
		}

		if (currData.getReturnData() != null && (currData.getReturnData()).size() == 0) {
			throw new BTSExceptionRequestProcessor("DASD volume " + volumeName + " does not exist in z/VM system "
					+ sysName + ".");
		}

		// create the EDEV volume object from the SQL
		HashMap<String, Object> currMap = currData.getReturnData();
		DASDVolume volume = new DASDVolume(currMap, currSys);

		// add a semaphore to the EDEV volume
		addExsistingVolatileENQ(volume.getENQname());

		if (volumeName == null) {
			volumeName = volume.getName();
		}

		// TODO - check volume is EDEV

		// get the FCP paths for the volume from the SQL
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> pathData = ConnectionToSQLFCP.getInstance()
				.getFCPConnectionsForEdevByEdevID(volume.getID());
		if (pathData.isEndedError()) {
			throw new BTSExceptionRequestProcessor("EDEV volume " + volumeName + " does not exist in z/VM system "
					+ sysName + ".");
		}
		List<HashMap<String, Object>> pathDB = pathData.getReturnData();
		// Each SQL row becomes a descriptor on the volume; these same descriptors are deleted one
		// by one after the EDEV itself is removed. With no rows, only a warning is logged and the
		// deletion goes ahead.
		if (!pathDB.isEmpty()) {
			Iterator<HashMap<String, Object>> iPathDB = pathDB.iterator();
			while (iPathDB.hasNext()) {
				FCPconnectionDescriptor currDescriptor = new FCPconnectionDescriptor(iPathDB.next());
				volume.addPath(currDescriptor);
			}
		} else {
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "",
					"No path found for EDEV volume.", WAVEDebug.DEBUG_LVL_WARNING);
		}

		updateProgress(20);

		// validate request input
		WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "",
				"Verifying request input...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// check if VM level is 6.2 and above
		if (!currSys.isVM62andUP()) {
			throw new BTSExceptionRequestProcessor(currSys.getName()
					+ " system is below z/VM level 6.2. Request cannot be completed.",
					currSys.getName(), "zVMSystem", currSys.getName());
		}

		// check lock for EDEV
		if (volume.isLocked()) {
			throw new BTSExceptionRequestProcessor(
					"EDEV volume " + volumeName + " in z/VM system " + sysName + " is locked.");
		}

		// check inconsistency for EDEV
		if (volume.isInconsistant()) {
			throw new BTSExceptionRequestProcessor("EDEV volume " + volumeName + " in z/VM system " + sysName
					+ " is inconsistent.");
		}

		updateProgress(30);

		// get the TVPAPI connection to the z/VM system
		WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "",
				"Obtaining information...", WAVEDebug.DEBUG_LVL_DEBUG);
		ConnectionTozVMAPI apiConn = null;
		try {
			// The lookup's failure is turned into a request exception that keeps its message, so
			// the caller sees one exception type.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		UnifiedExternalReturnObject<String> attachedQueryRet = apiConn.vmSystemRealDeviceQuery(getAuditToken(),
				getRequestor(), volume.getVolumeRealDeviceAddress());
		if (!attachedQueryRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Failed to retrieve EDEV volume status from z/VM system. RC: " + attachedQueryRet.getRC()
							+ ", RS: " + attachedQueryRet.getRS() + ", Output: " + attachedQueryRet.getReturnData());
		}

		// The reply is passed through WAVEstr.clean and upper-cased, so the keyword tests below
		// match whatever case z/VM returns. Tokens come from splitting on single spaces, and index
		// 0 always exists because split returns at least one element.
		String volStatus = WAVEstr.clean(attachedQueryRet.getReturnData()).toUpperCase();

		String[] volData = volStatus.split(" ");

		if (!"DASD".equals(volData[0])) {
			throw new BTSExceptionRequestProcessor("EDEV address is not DASD (" + volStatus + ").");
		}

		// With three or more tokens, the third decides the outcome: ATTACHED or CP rejects the
		// request. Otherwise a sixth token is parsed as an integer, and a value above zero means
		// in use; for example "DASD 0100 X A B 2" gives 2 and is rejected. Fewer than three tokens
		// is logged as free.
		if (volData.length > 2) {
			if ("ATTACHED".equals(volData[2])) {
				throw new BTSExceptionRequestProcessor(
						"EDEV volume is attached (" + volStatus + ").");
			} else if ("CP".equals(volData[2])) {
				throw new BTSExceptionRequestProcessor(
						"EDEV volume is attached (" + volStatus + ").");
			} else if (volData.length > 5 && WAVEconv.str2int(volData[5]) > 0) {
				throw new BTSExceptionRequestProcessor(
						"EDEV volume is being used (" + volStatus + ").");
			}
		} else {
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "",
					"EDEV volume is free in the z/VM system.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}

		WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "",
				"Deleting EDEV in the z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// This is the first step that changes the z/VM system. A failure here is logged and thrown
		// before any path or knowledgebase data is touched.
		UnifiedExternalReturnObject<Boolean> retDel = apiConn.EDEVdelSCSIdisk(getAuditToken(), getRequestor(),
				volume.getVolumeRealDeviceAddress());
		if (!retDel.isEndedOK()) {
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "",
					"Failed to delete EDEV in the z/VM system. \n" + retDel.getMessage() + " \nRC="
							+ retDel.getRC() + ", RS=" + retDel.getRS(),
					WAVEDebug.DEBUG_LVL_ERROR);

			throw new BTSExceptionRequestProcessor("Failed to delete EDEV " + volume.getVolumeRealDeviceAddress()
					+ " at z/VM system " + sysName + ".\n" + "RC=" + retDel.getRC() + ", RS="
					+ retDel.getRS());
		}

		WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "",
				"EDEV " + volume.getVolumeRealDeviceAddress() + " in the z/VM system " + sysName
				+ " deleted successfully.", WAVEDebug.DEBUG_LVL_RESULT);

		updateProgress(45);
		
		// update the SQL
		boolean delOK = true;

		WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "",
				"Deleting paths from knowledgebase...", WAVEDebug.DEBUG_LVL_DEBUG);

		// delOK becomes false when any path deletion fails, but the loop keeps going so that every
		// path is still attempted.
		Iterator<FCPconnectionDescriptor> iPathList = volume.getPathList().iterator();
		while (iPathList.hasNext()) {
			FCPconnectionDescriptor currPath = iPathList.next();
			if (!delPath(currPath, volume, apiConn, PATH_UPDATE_NO_VM, PATH_UPDATE_CONNECTION)) {
				delOK = false;
			}
		}

		// delete from permanent
		UnifiedExternalReturnObject<String> retPermAdd = apiConn.AUTOLOGEDEVRemoveAttach(getAuditToken(),
				getRequestor(), volume.getVolumeRealDeviceAddress(), volume.getSystem().getAutologMachine(),
				volume.getSystem().getShortServiceMachineName());

		// A failed autolog removal is only logged. It neither stops the request nor clears delOK,
		// so the final message can still report full success.
		if (retPermAdd.isEndedError()) {
			WAVECORManager.getInstance().updateSystemCOREntry(getClass().getName(), "",
					"Failed to remove EDEV from z/VM system permanent file. \n" + retPermAdd.getMessage(),
					WAVEDebug.DEBUG_LVL_ERROR);
		}

		updateProgress(75);
		
		// The real device and the volume record are removed regardless of how the path deletions
		// went.
		removeRealDevice(volumeID, 75, 90);

		removeVolumeFromDB(volume, sysName, volumeName, currSys);

		updateProgress(95);
		
		// write the operation result message to the CORE log
		String message;
		// The text depends only on the path results: for example, two paths with one failed delete
		// log "deleted with warning".
		if (delOK) {
			message = "EDEV volume " + volumeName + " was deleted successfully at z/VM system "
					+ currSys.getName() + ".";
		} else {
			message = "EDEV volume " + volumeName + " was deleted with warning at z/VM system "
					+ currSys.getName() + ".";
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), message,
				WAVEDebug.DEBUG_LVL_INFORMATION);

		// Thrown after the log entry and after all cleanup has run, so a path failure still leaves
		// the EDEV deleted but ends the request without reaching progress 100.
		if (!delOK) {
			throw new BTSExceptionSRFRequestProcessor("Error while deleting EDEV.");
		}

		updateProgress(100);
	}

	@Override
	protected String getSystemForAuditMessage() {
		// Read straight from the request rather than from the resolved system object, so it is
		// available even if process() failed before finding the system.
		return (String) getRequest().getParameterValue("targetTVPname");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0184I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5184E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Appends the reason after the three base values, giving four entries: volume name,
		// "(EDEV)", system name, reason.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}

		return parmList;
	}

	/**
	 * Builds the audit parameters: volume name, volume type and system name.
	 *
	 * @return the audit parameter list
	 */
	private LinkedList<String> buildAuditParameters() {
		String sysName = (String) getRequest().getParameterValue("targetTVPname");

		// The second entry is the fixed label "(EDEV)", so every audit message for this processor
		// names the volume type the same way.
		return WAVEstr.convertStringsToLinkedList(
				volumeName,
				"(EDEV)",
				sysName
				);

	}

	/**
	 * Method getVolume.
	 *
	 * @param currSys zVMsystem
	 * @param dasdVolumeID String
	 * @return DASDVolume
	 */
	private DASDVolume getVolume(zVMsystem currSys, String dasdVolumeID) throws BTSExceptionRequestProcessor {
		UnifiedExternalReturnObject<HashMap<String, Object>> dasdVolumeDetRet = ConnectionToSQLDasdVolumes
				.getInstance().getAllPropertiesForDASDVolume(dasdVolumeID);

		if (dasdVolumeDetRet.isEndedOK()) {

			HashMap<String, Object> dasdVolumeDets = dasdVolumeDetRet.getReturnData();
			DASDVolume currVol = new DASDVolume(dasdVolumeDets, currSys);

			return currVol;
		} else {
			throw new BTSExceptionRequestProcessor(
					"Failed to retrieve information from knowledgebase for DASD volume "
							+ dasdVolumeID + ". RC: " + dasdVolumeDetRet.getRC()
							+ ", RS: " + dasdVolumeDetRet.getRS());
		}

	}

}
