/*
 * Handles a queued request that defines a one-cylinder DASD region on a named volume of a z/VM
 * system. process() first asks the API for the volume's device type, then adds the region, queries
 * the directory manager to confirm the region exists, and reloads the directory manager extension.
 * It then stores the region name and VOLSER on the system's knowledge-base record and queues a
 * changed-object message. Progress is reported at 20, 40, 60 and 100, and any failed step throws,
 * so later steps do not run. The audit overrides build their parameters from the same request
 * values that process() reads.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLSystem;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright(value="Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
public class BTSQueueableRequestDASDVolumeDefineDummyRegionProcessor extends BTSRequestProcessor {

	/**
	 * Each step depends on the one before it. For example, the knowledge-base update runs only
	 * after the region is added, verified and the directory manager is refreshed, so a
	 * half-finished definition is never recorded.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String sysName = (String)getRequest().getParameterValue("systemName");
		String dasdRegionName = (String)getRequest().getParameterValue("DASDRegionName");
		String dasdVolumeVolser = (String)getRequest().getParameterValue("DASDVolumeName");
		// An unknown system name gives null here, and the request fails before any API connection
		// is opened.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if(currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		}
		ConnectionTozVMAPI apiConn = null;
		try {
			// The lookup's no-such-element exception is rewrapped, so callers of process() only
			// ever see BTSExceptionRequestProcessor, carrying the original message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Retrieving details for DASD volume from z/VM system...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// This is a DEFINITION query on one VOLUME. The result is a list of maps, and each map
		// holds a VOLUME_VOLSER and a VOLUME_DEV_TYPE entry.
		UnifiedExternalReturnObject<List<HashMap<String,Object>>> dasdQueryRet = apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(), "DEFINITION", "VOLUME", dasdVolumeVolser);
		updateProgress(20);
		if(!dasdQueryRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve information about DASD volume " + dasdVolumeVolser + ". RC: " + dasdQueryRet.getRC() + ", RS: " + dasdQueryRet.getRS());
		}
		String dasdVolumeModel = null;
		boolean volumeFound = false;
		// The first map whose VOLSER exactly equals the requested one supplies the device type,
		// and other maps are skipped. For example, if the query returns maps for VOL2 and VOL1 and
		// the request names VOL1, the model comes from the second map.
		for (Iterator<HashMap<String, Object>> retI = dasdQueryRet.getReturnData().iterator(); retI.hasNext();) {
			HashMap<String, Object> tmpDASDDetMap = retI.next();
			String tmpDASDVolser = (String)tmpDASDDetMap.get("VOLUME_VOLSER");
			if(tmpDASDVolser.equals(dasdVolumeVolser)) {
				volumeFound = true;
				dasdVolumeModel = (String)tmpDASDDetMap.get("VOLUME_DEV_TYPE");
				break;
			}
		}
		// "Volume not found" and "found but device type missing or blank" are reported separately.
		// Both messages include the raw query data for diagnosis.
		if(!volumeFound) {
			throw new BTSExceptionRequestProcessor("Failed to locate DASD volume with specified VOLSER. Output from TVP-API query is: " + dasdQueryRet.getReturnData().toString());
		}
		if( (dasdVolumeModel == null) || (dasdVolumeModel.trim().length() == 0) ) {
			throw new BTSExceptionRequestProcessor("Failed to locate DASD volume model. Output from TVP-API query is: " + dasdQueryRet.getReturnData().toString());
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Using name: " + dasdVolumeVolser + ", device type: " + dasdVolumeModel + ", size: 1 Cyl for region definition", WAVEDebug.DEBUG_LVL_INFORMATION);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Defining DASD region...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The device type found above is passed to the add-region call, and the log line before it
		// announces a size of one cylinder.
		UnifiedExternalReturnObject<String> defRegAPIRet = apiConn.DASDVolumeAddRegion(getAuditToken(), getRequestor(), dasdRegionName, dasdVolumeVolser, dasdVolumeModel, 1, 1);
		// A failed call is not always fatal. When the output contains the tolerated message token,
		// processing goes on to verification. Any other failure, including a null output, throws
		// with RC, RS and output.
		if(!defRegAPIRet.isEndedOK()) {
			String returnMsg = defRegAPIRet.getReturnData();
			// MSG=3551 means the region is already defined, which is acceptable
			if(returnMsg != null && returnMsg.indexOf(" MSG=3551 ") != -1) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Region with the specified name already exists on the specified DASD volume", WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				// This only writes an extra error-level hint to the log, and the exception below
				// is still thrown.
				if(returnMsg != null && returnMsg.contains("DVHREQ2283E")) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Recieved error DVHREQ2283E from directory manager. This usually indicates that the Service Machines are not included in the AUTHFOR CONTROL file.", WAVEDebug.DEBUG_LVL_ERROR);
				}
				throw new BTSExceptionRequestProcessor("API error while defining DASD region on DASD volume. RC: " + defRegAPIRet.getRC() + ", RS: " + defRegAPIRet.getRS() + ", output: " + returnMsg);
			}
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Command to define new DASD region was successfully sent to the directory manager.", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(40);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Verifying new DASD region...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The query is made with the volume VOLSER, and the check below then searches its text
		// output.
		UnifiedExternalReturnObject<String> queryNewRegAPIRet = apiConn.DASDRegionQueryByName(getAuditToken(), getRequestor(), dasdVolumeVolser);
		if(!queryNewRegAPIRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("API error while querying new DASD region. RC: " + queryNewRegAPIRet.getRC() + ", RS: " + queryNewRegAPIRet.getRS());
		}
		// A line counts as a match when it contains both the VOLSER and the device type as
		// substrings anywhere. Because this is a substring match, a requested VOLSER of VOL1 would
		// also match a line that mentions VOL10.
		String[] lines = queryNewRegAPIRet.getReturnData().split("\n");
		boolean foundRegion = false;
		for(int i=0;i<lines.length;i++) {
			if( (lines[i].trim().indexOf(dasdVolumeVolser) != -1) && (lines[i].trim().indexOf(dasdVolumeModel) != -1)) {
				foundRegion = true;
			}
		}
		if(!foundRegion) {
			throw new BTSExceptionRequestProcessor("Could not locate new DASD region using directory manager. output from query is: " + queryNewRegAPIRet.getReturnData());
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "New DASD region verified.", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(60);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Refreshing directory manager...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The directory manager is refreshed before the knowledge base is changed, so a refresh
		// failure leaves the stored system record untouched.
		UnifiedExternalReturnObject<String> refDirManRet = apiConn.directoryManagerRLDEXTN(getAuditToken(), getRequestor());
		if(!refDirManRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to refresh directory manager. RC: " + refDirManRet.getRC() + ", RS: " + refDirManRet.getRS() + ", output: " + refDirManRet.getReturnData());
		}
		// Only these two fields of the system record are sent in the change map.
		HashMap<String,Object> changeMap = new HashMap<String, Object>();
		changeMap.put("VM_System_DASD_Dummy_Region_Name", dasdRegionName);
		changeMap.put("VM_System_DASD_Dummy_Region_VOLID", dasdVolumeVolser);
		UnifiedExternalReturnObject<Integer> updateRes = ConnectionToSQLSystem.getInstance().updateChangesForSystem(currSys.getName(), changeMap);
		if(!updateRes.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to update z/VM system in knowledgebase RC: " + updateRes.getRC() + ", RS: " + updateRes.getRS());
		}
		// The message is queued only after the stored record has been updated successfully, so
		// whatever receives it sees the new region values.
		BTSMessagezVMObjectChanged updMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMSystem", currSys.getName(), false);
		BTSMasterService.getInstance().queueMessage(updMsg);
		// Progress reaches 100 only when every step above has succeeded.
		updateProgress(100);
	}

	/**
	 * The system name is read again from the request parameters rather than taken from process(),
	 * so it is available even when process() failed early.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		return (String)getRequest().getParameterValue("systemName");
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0252I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5252E";
	}

	/**
	 * The error parameters are the success parameters with the failure reason appended as the last
	 * entry, and a null list is returned as is.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		LinkedList<String> parmList = buildAuditParameters();
		if(parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * The order is fixed: region name first, then system name. Both audit codes depend on this
	 * position.
	 */
	private LinkedList<String> buildAuditParameters() {
		String sysName = (String)getRequest().getParameterValue("systemName");
		String dasdRegionName = (String)getRequest().getParameterValue("DASDRegionName");
		return WAVEstr.convertStringsToLinkedList(new String[] {
				dasdRegionName,
				sysName,
		});
	}
}
