/*
 * Handles a queued request that adds a DASD volume to a DASD group on a z/VM system through the
 * TVP API and then records a matching region in the knowledgebase. process() reads the request
 * parameters, takes a per-volume ENQ and loads the volume's details from the knowledgebase. It
 * then calls the API to add the volume to the group, queries the new region's free space and
 * gathers the volume's IDs on every system sharing the same directory. Finally it stores the
 * region, marks each of those volume IDs Assigned and queues change messages. The audit overrides
 * read the same request parameters to build the audit message parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestDASDVolumeAssignToGroupProcessor
	extends BTSRequestProcessor
{
	@Override
	protected void process()
		throws BTSExceptionRequestProcessor
	{
		// Get source system.
		String sysName = (String)getRequest().getParameterValue("systemName");

		// The volume ID keys every knowledgebase lookup. The device type is taken from the
		// request, not from the knowledgebase, and is later written back as the volume's model.
		String dasdVolumeID = (String)getRequest().getParameterValue("DASDVolumeID");
		String dasdVolumeDeviceType = (String)getRequest().getParameterValue("DASDVolumeDevtype");
		String newDASDGroupName = (String)getRequest().getParameterValue("NewDASDGroup");

		// Look up the system.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		// Both checks fail before the ENQ is taken or any API connection is opened.
		if (currSys == null)
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName);
		if (dasdVolumeID == null || dasdVolumeID.length() == 0)
			throw new BTSExceptionRequestProcessor("Could not get DASD Volume " + sysName);

		// Protect access to DASD using ENQ.
		String enqName = "DASD_VOLUME_UPDATE_ENQ_" + dasdVolumeID;
		// Because the ENQ name ends with the volume ID, the name is specific to this one volume
		// rather than shared across all DASD.
		addExsistingVolatileENQ(enqName);

		// Connect to the TVP API.
		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing API connection for the system is rethrown as the processor's own exception
			// type, keeping only the message text.
			apiConn = TVPAPIManager
				.getInstance()
				.getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		// Find DASD volume details in the knowledgebase.
		WAVECORManager
			.getInstance()
			.updateCOREntryLog(
					getRequest(),
					getClass().getName(),
					"Retrieving details for DASD volume from knowledgebase...",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		// The row is looked up by volume ID. The name (VOLSER) and size used for the rest of the
		// request come from this row.
		UnifiedExternalReturnObject<HashMap<String, Object>> dasdVolumeDetRet = ConnectionToSQLDasdVolumes
			.getInstance()
			.getAllPropertiesForDASDVolume(dasdVolumeID);
		if (!dasdVolumeDetRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to retrieve information from knowledgebase for DASD volume " + dasdVolumeID + ". RC: " + dasdVolumeDetRet.getRC() + ", RS: " + dasdVolumeDetRet.getRS());
		updateProgress(20);
		HashMap<String, Object> dasdVolumeDets = dasdVolumeDetRet.getReturnData();
		String dasdVolumeVolser = (String)dasdVolumeDets.get("Volume_VOLSER");
		String dasdVolumeModel = dasdVolumeDeviceType;
		// The cast and unboxing need Volume_Size to be present as an Integer in the returned map.
		int dasdVolumeSize = (Integer)dasdVolumeDets.get("Volume_Size");
		WAVECORManager
			.getInstance()
			.updateCOREntryLog(
					getRequest(),
					getClass().getName(),
					"Using name: " + dasdVolumeVolser + ", device type: " + dasdVolumeDeviceType + ", size: " + dasdVolumeSize + " for action.",
					WAVEDebug.DEBUG_LVL_INFORMATION);

		// Make sure the device type and size are valid.
		if ((dasdVolumeModel.trim().length() == 0) || (dasdVolumeSize < 1))
			throw new BTSExceptionRequestProcessor("Invalid device type or size for DASD volume. Device type is: " + dasdVolumeModel + ", size is: " + dasdVolumeSize);

		updateProgress(30);
		WAVECORManager
			.getInstance()
			.updateCOREntryLog(
					getRequest(),
					getClass().getName(),
					"Adding DASD volume to DASD group...",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		// The API call comes before any knowledgebase write, so an API failure leaves the
		// knowledgebase unchanged by this request.
		UnifiedExternalReturnObject<Integer> addToGroupAPIRet = apiConn
			.DASDGroupAddVolume(
					getAuditToken(),
					getRequestor(),
					newDASDGroupName,
					dasdVolumeVolser,
					dasdVolumeVolser,
					dasdVolumeModel,
					dasdVolumeSize);
		if (!addToGroupAPIRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("API error while adding DASD volume to DASD group. RC: " + addToGroupAPIRet.getRC() + ", RS: " + addToGroupAPIRet.getRS());
		WAVECORManager
			.getInstance()
			.updateCOREntryLog(
					getRequest(),
					getClass().getName(),
					"DASD volume added successfully.",
					WAVEDebug.DEBUG_LVL_INFORMATION);

		updateProgress(50);

		// Retrieve the free region information using the TVP API, and define a region
		// covering the free space on the disk.
		WAVECORManager
			.getInstance()
			.updateCOREntryLog(
					getRequest(),
					getClass().getName(),
					"Retrieving free space on new DASD region...",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		// This queries free REGION space on the volume just added, identified by its VOLSER.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> queryNewRegFreeRet = apiConn
			.vmSystemStorageVolumeQuery(
					getAuditToken(),
					getRequestor(),
					"FREE",
					"REGION",
					dasdVolumeVolser);
		if (!queryNewRegFreeRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to retrieve free space on new DASD region. RC: " + queryNewRegFreeRet.getRC() + ", RS: " + queryNewRegFreeRet.getRS());
		// Both counters stay 0 when the query returns no rows or a null list.
		int maxFreeCyl = 0;
		int totalFreeCyl = 0;
		List<HashMap<String, Object>> regionFree = queryNewRegFreeRet.getReturnData();
		if (regionFree != null) {
			Iterator<HashMap<String, Object>> iFree = regionFree.iterator();
			while (iFree.hasNext()) {
				HashMap<String, Object> currRegion = iFree.next();
				// Only positive sizes are added to the total. For example, rows of "100", "50" and
				// "0" give a total of 150 and a maximum of 100.
				int currFreeCyl = WAVEconv.str2int((String)currRegion.get("REGION_SIZE"));
				if (currFreeCyl > 0) {
					totalFreeCyl += currFreeCyl;
				}
				if (currFreeCyl > maxFreeCyl)
					maxFreeCyl = currFreeCyl;
			}
		}
		updateProgress(80);

	     // Get all systems in the directory manager, we need the list to determine which volumes
	     // are attached to each system.
		Integer directoryID = currSys.getDirectoryID();
		// Every system in the current system's directory is checked, including the current system
		// itself.
		List<zVMsystem> sysList = zVMsystemManager
			.getInstance()
			.getAllSystemsForDirectory(directoryID);
		List<String> dasdIDList = new ArrayList<String>();
		Iterator<zVMsystem> sysI = sysList.iterator();
		while (sysI.hasNext()) {
			zVMsystem tmpSys = sysI.next();
			UnifiedExternalReturnObject<HashMap<String, Object>> dasdPerSysRet = ConnectionToSQLDasdVolumes
				.getInstance()
				.getAllPropertiesForDASDVolumeByVolser(
						tmpSys.getName(),
						dasdVolumeVolser
			);
			if (!dasdPerSysRet.isEndedOK())
				throw new BTSExceptionRequestProcessor("Failed to retrieve information for DASD volume " + dasdVolumeVolser + 
						                               " in z/VM system " + tmpSys.getName() + ". RC: " + dasdPerSysRet.getRC() + ", RS: " + dasdPerSysRet.getRS());
			// An empty map means the VOLSER is not known on that system, so that system adds no
			// ID. dasdIDList ends up with one ID per system that does know it.
			if (dasdPerSysRet.getReturnData().size() > 0) {
				String tmpDASDID = (String)dasdPerSysRet.getReturnData().get("Volume_ID");
				dasdIDList.add(tmpDASDID);
			}
		}

		// Define the new region in the knowledgebase.
		WAVECORManager
			.getInstance()
			.updateCOREntryLog(
					getRequest(),
					getClass().getName(),
					"Creating new DASD region in knowledgbase...",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		List<HashMap<String, Object>> perSystemLst = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> commonDataMap = new HashMap<String, Object>();
		// Fields shared by the region on every system: the VOLSER serves as the region name, and
		// the list of volume IDs gathered above is stored under Region_Vol_ID.
		commonDataMap.put("Region_Name",          dasdVolumeVolser);
		commonDataMap.put("Region_Vol_ID",        dasdIDList);
		// The region starts at cylinder 1 and is one cylinder shorter than the volume, so a volume
		// of 3339 cylinders gives a region of 3338 cylinders covering cylinders 1 to 3338.
		commonDataMap.put("Region_Size",          dasdVolumeSize - 1);
		commonDataMap.put("Region_Start_Cyl",     1);
		commonDataMap.put("Region_Free_Cyl",      totalFreeCyl);
		commonDataMap.put("Region_Max_Free",      maxFreeCyl);
		// The region is stored with an empty group name, even though the volume has just been
		// added to newDASDGroupName through the API.
		commonDataMap.put("Region_Inconsist",     false);
		commonDataMap.put("Region_Group",         "");
		commonDataMap.put("Region_Created_User",  getRequest().getBTSWorkunit().getClient().getWAVEUserName());
		commonDataMap.put("Region_Update_User",   getRequest().getBTSWorkunit().getClient().getWAVEUserName());
		commonDataMap.put("Region_Directory_ID",  directoryID);

		// One per-system entry is built for every system in the directory, including systems where
		// the VOLSER lookup found nothing. Each full name has the form SYSTEM.VOLSER.
		sysI = sysList.iterator();
		while (sysI.hasNext()) {
			HashMap<String, Object> perSysMap = new HashMap<String, Object>();
			zVMsystem tmpSys = sysI.next();
			perSysMap.put("Region_Full_NAme", tmpSys.getName() + "." + dasdVolumeVolser);
			perSysMap.put("Region_System",    tmpSys.getName());
			perSystemLst.add(perSysMap);
		}

		// The shared map and the per-system list are passed together, so one call defines the
		// region for all systems in the directory.
		UnifiedExternalReturnObject<Boolean> defNewRegDBRet = ConnectionToSQLDasdRegions
			.getInstance()
			.addDASDRegion(
					commonDataMap,
					perSystemLst);
		if (!defNewRegDBRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to create new DASD region in knowledgebase. RC: " + defNewRegDBRet.getRC() + ", RS: " + defNewRegDBRet.getRS());
		WAVECORManager
			.getInstance()
			.updateCOREntryLog(
					getRequest(),
					getClass().getName(),
					"New DASD region successfully added to the knowledgebase.",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(90);

		// Update the device type and status of the DASD disk.
		WAVECORManager
			.getInstance()
			.updateCOREntryLog(
					getRequest(),
					getClass().getName(),
					"Updating DASD volume status...",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		// Each volume ID gathered above is set to Assigned, with the request's device type and the
		// knowledgebase size. The first failure throws, so any IDs after it are not updated.
		Iterator<String> dasdVolI = dasdIDList.iterator();
		while (dasdVolI.hasNext()) {
			String tmpDASDVolID = dasdVolI.next();
			WAVECORManager
				.getInstance()
				.updateCOREntryLog(
						getRequest(),
						getClass().getName(),
						"Updating status and model for DASD volume with ID " + tmpDASDVolID + "...",
						WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLDasdVolumes
				.getInstance()
				.updateDASDVolumeDirectoryManagerDevice(
						tmpDASDVolID,
						"Assigned",
						dasdVolumeModel,
						dasdVolumeSize,
						getRequestor());
			if (!updateRet.isEndedOK())
				throw new BTSExceptionRequestProcessor("Failed to update device type for DASD volume with ID " + tmpDASDVolID + ". RC: " + updateRet.getRC() + ", RS: " + updateRet.getRS());
			WAVECORManager
				.getInstance()
				.updateCOREntryLog(
						getRequest(),
						getClass().getName(),
						"DASD volume with ID "+ tmpDASDVolID + " updated successfully.",
						WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		WAVECORManager
			.getInstance()
			.updateCOREntryLog(
					getRequest(),
					getClass().getName(),
					"DASD volume status updated successfully.",
					WAVEDebug.DEBUG_LVL_INFORMATION);

		updateProgress(95);

		// Queue messages for the DASD region added and the state changes of the volume and the group.
		BTSMessagezVMObjectAdded regAddMsg = new BTSMessagezVMObjectAdded(
				getRequest().getBTSWorkunit().getClient(),
				getClass().getName(),
				"zVMDASDRegion",
				currSys.getName() + "." + dasdVolumeVolser,
				true);
		BTSMasterService
			.getInstance()
			.queueMessage(regAddMsg);
		// A single batch message carries every updated volume ID, rather than one message per
		// volume.
		BTSMessagezVMBatchObjectChanged volChgMsg = new BTSMessagezVMBatchObjectChanged(
				getRequest().getBTSWorkunit().getClient(),
				getClass().getName(),
				"zVMDASDVolume",
				dasdIDList);
		BTSMasterService
			.getInstance()
			.queueMessage(volChgMsg);
		// The group is named in the same SYSTEM.NAME form, using the group name from the request.
		BTSMessagezVMObjectChanged grpChgMsg = new BTSMessagezVMObjectChanged(
				getRequest().getBTSWorkunit().getClient(),
				getClass().getName(),
				"zVMDASDGroup",
				currSys.getName() + "." + newDASDGroupName,
				false);
		BTSMasterService
			.getInstance()
			.queueMessage(grpChgMsg);
		
		// Progress moves through 20, 30, 50, 80, 90 and 95 as each stage completes, reaching 100
		// only after all messages are queued.
		updateProgress(100);
	}
	
	/**
	 * System name for auditing feature.
	 */
	@Override                                                                                                  
	protected String getSystemForAuditMessage()
	{
		// The value is read straight from the request parameter rather than from the looked-up
		// system, so it is available even when the system lookup failed.
		return (String)getRequest().getParameterValue("systemName");
	}

	/**
	 * Success code for auditing feature.
	 */
	@Override                                                                                                  
	protected String getAuditSuccessCode()
	{
		return "HWVB0181I";
	}

	
	/**
	 * Info parms for auditing feature.
	 */
	@Override                                                                                                  
	protected LinkedList<String> getAuditSuccessParms()
	{
		// The success parameters are exactly the three values built by buildAuditParameters.
		return buildAuditParameters();
	}

	/**
	 * Error code for auditing feature.
	 */
	@Override                                                                                                  
	protected String getAuditErrorCode()
	{
		return "HWVB5181E";
	}
	
	/**
	 * Info parms for auditing feature.
	 */
	@Override                                                                                                  
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		// The failure reason is appended after the three base parameters, so the error parameters
		// run: group, volume name, system, reason.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
			parmList.add(reason);
		
		return parmList;
	}
	
	/**
	 * Return the group name, volume name, and system name as parms
	 * for the auditing rules.
	 */
	private LinkedList<String> buildAuditParameters()
	{
        // These are reread from the request, not taken from process(), so the audit parameters can
        // be built no matter where process() stopped.
        String sysName = (String)getRequest().getParameterValue("systemName");
        String dasdVolumeID = (String)getRequest().getParameterValue("DASDVolumeID");
        String dasdGroupName = (String)getRequest().getParameterValue("NewDASDGroup");
        String dasdVolName = null;
        
        // Any lookup failure is swallowed, leaving the volume name null, so building the audit
        // parameters never fails on the knowledgebase lookup.
        try {
        	dasdVolName = getVolumeName(dasdVolumeID);
        } catch (Exception e) {
        }
        
        // The order group, volume name, system is the order the audit messages receive their
        // parameters.
        return WAVEstr.convertStringsToLinkedList(
        		new String[] { dasdGroupName, dasdVolName, sysName });
	}
	
	/**
	 * This repeats process()'s lookup by volume ID, but returns only the VOLSER.
	 */
	private String getVolumeName(String dasdVolumeID)
		throws BTSExceptionRequestProcessor
	{
		UnifiedExternalReturnObject<HashMap<String, Object>> dasdVolumeDetRet = ConnectionToSQLDasdVolumes
			.getInstance()
			.getAllPropertiesForDASDVolume(dasdVolumeID);
		// A failed lookup throws here, and buildAuditParameters catches it and uses a null name.
		if (!dasdVolumeDetRet.isEndedOK())
			throw new BTSExceptionRequestProcessor("Failed to retrieve information from knowledgebase for DASD volume " + dasdVolumeID + ". RC: " + dasdVolumeDetRet.getRC() + ", RS: " + dasdVolumeDetRet.getRS());
		HashMap<String, Object> dasdVolumeDets = dasdVolumeDetRet.getReturnData();
		return (String)dasdVolumeDets.get("Volume_VOLSER");
	}
}
