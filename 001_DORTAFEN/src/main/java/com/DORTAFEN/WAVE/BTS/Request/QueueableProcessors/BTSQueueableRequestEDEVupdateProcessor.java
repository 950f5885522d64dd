/*
 * Applies a queued request that changes the set of FCP paths of an EDEV volume on a z/VM system.
 * process reads the system name, volume ID and requested path list from the request and loads the
 * volume and its current paths from the SQL knowledgebase. It compares the two lists to find paths
 * to add and paths to delete, applies them through the system's API connection with the inherited
 * addPath/delPath helpers, refreshes the volume's autolog attach entry and queues an
 * object-changed message. The audit hooks rebuild the volume name, an EDEV marker and the system
 * name from the knowledgebase each time they run.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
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
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestEDEVupdateProcessor extends BTSQueueableRequestEDEVabstractProcessor {

	/**
	 * Validates the request and the volume, computes the path differences, and applies them one
	 * add/delete pair at a time. Any input or state problem throws BTSExceptionRequestProcessor
	 * before the z/VM system is touched. Failures of individual path operations are collected and
	 * thrown only at the end, after the change message has been queued.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void process() throws BTSExceptionRequestProcessor {

		String sysName = (String)getRequest().getParameterValue("targetTVPname");
		String volumeID = (String)getRequest().getParameterValue("tragetDASDVolumeID");
		String volumeName = (String)getRequest().getParameterValue("tragetDASDVolumeName");
		String edevPathStr = (String)getRequest().getParameterValue("tragetDASDVolumeEdevPath");
		if (volumeID == null || volumeID.length() == 0) throw new BTSExceptionRequestProcessor("Error receiving EDEV address parameter in the request.");

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) throw new BTSExceptionRequestProcessor("Error - could not find system " + sysName + ".");

		// The path parameter is checked only after the system lookup, because buildDescList needs
		// the resolved system to build descriptors.
		if (edevPathStr == null || edevPathStr.length() == 0) throw new BTSExceptionRequestProcessor("Error receiving EDEV path parameter in the request.");
		List<FCPconnectionDescriptor> edevPath = buildDescList(currSys, getRequest().decodeList(edevPathStr), null, volumeID);
		if (edevPath.isEmpty()) throw new BTSExceptionRequestProcessor("No valid path found from input.");

		updateProgress(10);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving details for EDEV volume from z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(volumeID);
		updateProgress(5);
		if (!currData.isEndedOK()) throw new BTSExceptionRequestProcessor("EDEV volume " + volumeName + " does not exist in z/VM system " + sysName + ".");
		if (currData.getReturnData() != null && currData.getReturnData().size() == 0) throw new BTSExceptionRequestProcessor("EDEV volume " + volumeName + " does not exist in z/VM system " + sysName + ".");
		HashMap<String, Object> currMap = currData.getReturnData();
		DASDVolume volume = new DASDVolume(currMap, currSys);

		// Passes the volume's ENQ name to the inherited ENQ handling before any path is read or
		// changed.
		addExsistingVolatileENQ(volume.getENQname());

		// A missing volume-name parameter falls back to the stored name, so later messages still
		// name the volume.
		if (volumeName == null) volumeName = volume.getName();

		UnifiedExternalReturnObject<List<HashMap<String, Object>>> pathData = ConnectionToSQLFCP.getInstance().getFCPConnectionsForEdevByEdevID(volume.getID());
		if (pathData.isEndedError()) throw new BTSExceptionRequestProcessor("EDEV volume " + volumeName + " does not exist in z/VM system " + sysName + ".");
		// The volume's path list is rebuilt from the knowledgebase FCP rows, so the comparison
		// below uses the stored connections.
		volume.clearPathList();
		List<HashMap<String, Object>> pathDB = pathData.getReturnData();
		// An empty stored path list only logs a warning; processing continues, and every requested
		// path then counts as an add.
		if (pathDB.isEmpty()) WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "No paths found for volume.", WAVEDebug.DEBUG_LVL_WARNING);

		Iterator<HashMap<String, Object>> iPathDB = pathDB.iterator();
		while (iPathDB.hasNext()) {
			FCPconnectionDescriptor currDescriptor =new FCPconnectionDescriptor(iPathDB.next());
			volume.addPath(currDescriptor);
		}

		String uniqueID = "";
		Iterator<FCPconnectionDescriptor> iPathVol = volume.getPathList().iterator();
		// Takes the first non-empty unique disk ID among the current paths; pathAdd passes it to
		// validatePath for each new path.
		while (iPathVol.hasNext() && uniqueID.length() == 0) {
            uniqueID = iPathVol.next().getUniqueDiskID();
		}
		updateProgress(20);

		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Verifying request input...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// These checks come after the data load because they need the loaded system level and
		// volume state.
		if (!currSys.isVM62andUP()) throw new BTSExceptionRequestProcessor(currSys.getName() + " system is below z/VM level 6.2. Request cannot be completed.", currSys.getName(), "zVMSystem", currSys.getName());
		if (volume.isLocked()) throw new BTSExceptionRequestProcessor("EDEV volume " + volumeName + " in z/VM system " + sysName + " is locked.");
		if (volume.isInconsistant()) throw new BTSExceptionRequestProcessor("EDEV volume " + volumeName + " in z/VM system " + sysName + " is inconsist.");

		updateProgress(30);

		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Updating EDEV in the z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(60);

		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Building EDEV path change list...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Paths to add are requested paths that isInList does not find among the current paths.
		List<FCPconnectionDescriptor> addPaths = new ArrayList<FCPconnectionDescriptor>();
		Iterator<FCPconnectionDescriptor> iPath = edevPath.iterator();
		while (iPath.hasNext()) {
			FCPconnectionDescriptor currConn = iPath.next();
			if (!currConn.isInList(volume.getPathList())) {
				addPaths.add(currConn);
			}
		}
		// Paths to delete are current paths that isInList does not find in the requested list.
		List<FCPconnectionDescriptor> delPaths = new ArrayList<FCPconnectionDescriptor>();
		Iterator<FCPconnectionDescriptor> iOldPath = volume.getPathList().iterator();
		while (iOldPath.hasNext()) {
			FCPconnectionDescriptor currConn = iOldPath.next();
			if (!currConn.isInList(edevPath)) {
				delPaths.add(currConn);
			}
		}
		// A request identical to the current state is treated as an error, not a no-op.
		if (delPaths.isEmpty() && addPaths.isEmpty()) {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "No path changes were found.", WAVEDebug.DEBUG_LVL_INFORMATION);
			throw new BTSExceptionRequestProcessor("No path changes found.");
		}
		// The human-readable strings are joined with no separator to give the before and after
		// values for the audit record.
		String oldPathValue = "";
		String newPathValue = "";
		for (FCPconnectionDescriptor fcpConnDesc : volume.getPathList()) 
		{
			oldPathValue = oldPathValue + fcpConnDesc.getHumanReadableString();
		}
		for (FCPconnectionDescriptor fcpConnDesc : edevPath) 
		{
			newPathValue = newPathValue + fcpConnDesc.getHumanReadableString();
		}
		writeAudit(oldPathValue, newPathValue);

		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "Updating new EDEV connection...", WAVEDebug.DEBUG_LVL_DEBUG);
		if (addPaths.isEmpty()) WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "No new paths will be added to EDEV in the z/VM system.", WAVEDebug.DEBUG_LVL_INFORMATION);
		if (delPaths.isEmpty()) WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "No existing paths will be removed from EDEV in the z/VM system.", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Worked example: 4 current paths, 5 to add and 1 to delete gives 8, which is allowed;
		// with 6 to add it gives 9 and the request is rejected before any change.
		int currPathCount = volume.getPathList().size();
		int afterChangeCount = currPathCount + addPaths.size() - delPaths.size();
		if (afterChangeCount > 8) throw new BTSExceptionRequestProcessor("New path count exceeds the maximum (8).");
		if (afterChangeCount < 1) throw new BTSExceptionRequestProcessor("New path list is empty.");

		// Adds and deletes are paired by index. For example, 2 deletes and 3 adds give 3 rounds,
		// and the third round only adds.
		int maxChange = delPaths.size();
		if (maxChange < addPaths.size()) maxChange = addPaths.size();

		boolean updateFailed = false;
		for (int currPath = 0; currPath < maxChange; currPath++) {
			FCPconnectionDescriptor currDelPath = null, currAddPath = null;
			if (currPath < addPaths.size()) currAddPath = addPaths.get(currPath);
			if (currPath < delPaths.size()) currDelPath = delPaths.get(currPath);
			// With more than one path left, each round deletes first and then adds. With one path
			// left, it adds first so the volume always keeps a path. For example, 1 path A
			// replaced by B adds B, then deletes A.
			if (currPathCount > 1) {
				if (currDelPath != null) {
					if (pathDel(currDelPath, volume, apiConn)) {
						currPathCount--;
					} else {
						// A failed operation does not stop the loop, and currPathCount stays
						// unchanged, so later rounds still choose their order from the real count.
						updateFailed = true;
					}
				}
				if (currAddPath != null) {
					if (pathAdd(currAddPath, apiConn, uniqueID, volume.getVolumeRealDeviceAddress(), currSys)) {
						currPathCount++;
					} else {
						updateFailed = true;
					}
				}
			} else {
				// with a single path left, add first so the volume is never without a path
				if (currAddPath != null) {
					if (pathAdd(currAddPath, apiConn, uniqueID, volume.getVolumeRealDeviceAddress(), currSys)) {
						currPathCount++;
					} else {
						updateFailed = true;
					}
				}
				if (currDelPath != null) {
					if (pathDel(currDelPath, volume, apiConn)) {
						currPathCount--;
					} else {
						updateFailed = true;
					}
				}
			}
		}
		updateProgress(80);

		String name = volume.getName();
		// The autolog entry is refreshed only for volumes with a real name. It is first removed
		// and then attached again, so it reflects the new paths.
		if (name != null && name.length() != 0 && !name.equals("N/A")) 	{

			UnifiedExternalReturnObject<String> retPermAdd = apiConn.AUTOLOGEDEVRemoveAttach(getAuditToken(), getRequestor(), volume.getVolumeRealDeviceAddress(), volume.getSystem().getAutologMachine(), volume.getSystem().getShortServiceMachineName());

			// Autolog failures are only logged and do not set updateFailed.
			if (retPermAdd.isEndedError()){
				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
						"Failed to remove EDEV from z/VM system permanent file. \n" +
								retPermAdd.getMessage(), WAVEDebug.DEBUG_LVL_ERROR);
			}

			retPermAdd = apiConn.AUTOLOGEDEVAttach(getAuditToken(),getRequestor(), volume.getVolumeRealDeviceAddress(), volume.getSystem().getAutologMachine(), volume.getSystem().getShortServiceMachineName());

			if (retPermAdd.isEndedError()){

				WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "",
						"Failed to add EDEV to persist attach to z/VM system \n" +
								retPermAdd.getMessage() + " to the Perment file.", WAVEDebug.DEBUG_LVL_ERROR);
			}
		}

		String message;
		if (!updateFailed) {
			message = "EDEV volume " + volumeName + " was updated successfully at z/VM system " + currSys.getName() + ".";
		} else {
			message = "Error updating EDEV volume " + volumeName + ".";
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), message, WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(80);
		// The change message is queued even when some paths failed, so clients reload the volume's
		// partly changed state.
		BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMDASDVolume", volume.getID(), false);
		BTSMasterService.getInstance().queueMessage(chgMsg);

		// Progress reaches 100 only when every path operation succeeded.
		if (updateFailed) throw new BTSExceptionRequestProcessor("Error while updating EDEV.");
		updateProgress(100);
	}

	/**
	 * validatePath returns an empty string when the path is acceptable. Any returned text is
	 * logged as an error, and the path is skipped without calling addPath.
	 */
	private boolean pathAdd(FCPconnectionDescriptor currAddPath, ConnectionTozVMAPI apiConn, String uniqueID, String EDEVaddr, zVMsystem currSys) {
		if (currAddPath == null) return false;

		String msg = validatePath(apiConn, currAddPath, uniqueID);
		if (msg.length() > 0) {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", msg, WAVEDebug.DEBUG_LVL_ERROR);
			return false;
		} else {
			if (addPath(currAddPath, apiConn, EDEVaddr, currSys, PATH_UPDATE_VM)) 
			{
					return true;
			}
			else 
			{
				return false;
			}
		}


	}

	/**
	 * Removes the path using both the VM-update and connection-update flags of the base class. The
	 * result is true only when delPath reports success.
	 */
	private boolean pathDel(FCPconnectionDescriptor currDelPath, DASDVolume volume, ConnectionTozVMAPI apiConn) {
		if (currDelPath == null) return false;

		if (delPath(currDelPath, volume, apiConn, PATH_UPDATE_VM, PATH_UPDATE_CONNECTION)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads the system name straight from the request, so audit messages work even if processing
	 * failed before the system was resolved.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		return (String)getRequest().getParameterValue("targetTVPname");
	}

	@Override
	protected String getAuditSuccessCode() {
		return null; 
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5183E"; 
	}

	/**
	 * The error parameters are volume name, EDEV marker and system name, followed by "N/A" and the
	 * failure reason.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add("N/A");
			parmList.add(reason); 
		}
		return parmList;
	}

	/**
	 * Queries the knowledgebase again on every call. Any exception is swallowed, leaving the
	 * volume name null and the EDEV marker empty, so auditing still produces a three-element list.
	 */
	private LinkedList<String> buildAuditParameters() {
		String sysName = (String)getRequest().getParameterValue("targetTVPname");
		String volumeID = (String) getRequest().getParameterValue("tragetDASDVolumeID");
		String volumeName = null;
		boolean isEDEV = false;
		try
		{
			DASDVolume volume = getVolume(volumeID, sysName);
			volumeName = volume.getName();
			isEDEV = volume.isEDEV();
		}
		catch(Exception e){}
		
		String edevStr = isEDEV ? "(EDEV)" : "";
		return WAVEstr.convertStringsToLinkedList(new String[]{volumeName, edevStr, sysName });
	}

	/**
	 * Throws when the knowledgebase lookup does not end OK or the system name is unknown. The
	 * message carries the lookup's RC and RS.
	 */
	private DASDVolume getVolume(String dasdVolumeID, String sysName) throws BTSExceptionRequestProcessor {
		UnifiedExternalReturnObject<HashMap<String,Object>> dasdVolumeDetRet = ConnectionToSQLDasdVolumes.getInstance().getAllPropertiesForDASDVolume(dasdVolumeID);
		if (!dasdVolumeDetRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve information from knowledgebase for DASD volume " + dasdVolumeID + ". RC: " + dasdVolumeDetRet.getRC() + ", RS: " + dasdVolumeDetRet.getRS());
		}

		HashMap<String, Object> dasdVolumeDets = dasdVolumeDetRet.getReturnData();
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) throw new BTSExceptionRequestProcessor("Error - could not find system " + sysName + ".");
		return new DASDVolume(dasdVolumeDets, currSys);
		}

	/**
	 * Writes a field-change audit under message code HWVB0183I for the field "EDEV Paths". The
	 * two-element array holds prevValue first and newValue second.
	 */
	private void writeAudit(String newValue, String prevValue) throws BTSExceptionRequestProcessor
	{
		String msgCode = "HWVB0183I";
		String fieldName = "EDEV Paths";
		HashMap<String, Object[]> valueMap = new HashMap<>();
		valueMap.put(fieldName, new Object[]{prevValue,newValue});
		compareUpdatesAndWriteAudit(msgCode, buildAuditParameters(),valueMap);
	}
}
