package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.WAVEObjectChangedMap;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEsort;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdateDASDProcessor extends BTSRequestProcessor {

	/**
	 * This is a record that holds the DASD detailed volume information for a single system
	 * 
	 */
	static class VolumePerSystemRecord {
		/**
		 * A Map containing data of all volumes of the system. The key is the volume RDEV. The value is a Map with the volume fields.
		 */
		public HashMap<String, HashMap<String, Object>> dasdVolDetails = new HashMap<String, HashMap<String, Object>>();
		/**
		 * A Map containing the DM DASD volumes per DM group. THe key is the group name. The value is a list containing all RDEV belonging to the group.
		 */ 
		public HashMap<String, List<String>> dasdVolumeRegionsMap = new HashMap<String, List<String>>();
		/**
		 * A Map containing the volume owner name for each RDEV
		 */
		public HashMap<String, String> dasdVolRdevToOwnerMap = new HashMap<String, String>();
		/**
		 * A Map containing the VRDF online status for each RDEV (Y or N)
		 */
		public HashMap<String, String> dasdVolRdevToOnlineMap = new HashMap<String, String>();
		/**
		 * A Map containing the VRDF model VM name for each RDEV
		 */
		HashMap<String, String> dasdVolRdevToModelVMMap = new HashMap<String, String>();
		/**
		 * A Map containing the VRDF volume id name for each RDEV
		 */
		HashMap<String, String> dasdVolRdevToVolserMap = new HashMap<String, String>();
		/**
		 * Map containing the list of volumes based on the unique ID of the volume. The key is the uniqueID, and the value is the VRDF.
		 */
		HashMap<String, String> uniqueIDMap = new HashMap<String, String>();
		/**
		 * Map containing the list of volumes sizes based on the RDEV. The key is the RDEV and the value is the size
		 */
		HashMap<String, String> dasdVolRdevToSizeVMmap = new HashMap<String, String>();
		/**
		 * The name of the DUMMY region that contains all devices not part of any region
		 */
		public String dummyRegionName;
		/**
		 * The name of the system for which we have this data
		 */
		public String systemName;
	}
	
	/**
	 * This is a record that holds the DASD details regions information per system
	 * 
	 */
	static class DASDRegionsDataMaps {
		/**
		 * List containing all DASD region names that are part of groups
		 */
		List<String>dasdRegionsInGroups = new ArrayList<String>();
		/**
		 * A Map containing the DASD region to group name. Contains data for all DASD regions for which mapping was given in any group. The key is the region name. The value is the group. 
		 */
		HashMap<String, String> regionToGroupMapDM = new HashMap<String, String>();
		/**
		 * A Map containing all attributes for all DASD regions. The key is region name, the value is a map with the attributes. 
		 * The Map structure is first level: A name per a column name in the table. 
		 *  The second level: A map field names that match the table columns and the value
		 */
		HashMap<String, HashMap<String, Object>>regionFromDBDetailsMap = new HashMap<String, HashMap<String, Object>>();
		/**
		 * A Map containing the volumes lists for each DM group. The key is the group name. The value is a list containing all DASD region names belonging to the group.
		 */
		HashMap<String, List<String>> regionGroupMapDM = new HashMap<String, List<String>>();
		/**
		 * A Map containing the region size per region name. The key is the region name, the value is the region size
		 */
		HashMap<String, String> regionSizeMapDM = new HashMap<String, String>();
		/**
		 * A Map containing the region starting cylinder per region name. The key is the region name, the value is the region starting cylinder
		 */
		HashMap<String, Integer> regionStartCylMapDM = new HashMap<String, Integer>();
		/**
		 * A Map containing the region starting VOLSER per region name. The key is the region name, the value is the region starting VOLSER
		 */
		HashMap<String, String> regionVOLSERMapDM = new HashMap<String, String>();
		/**
		 * A Map containing the region free space per region name. The key is the region name, the value is the region free space.Map contains values for all regions in all groups
		 */
		HashMap<String, Integer> regionFreeMapDM = new HashMap<String, Integer>();
		/**
		 * A Map containing the region maximum free space per region name. The key is the region name, the value is the region maximum free space.Map contains values for all regions in all groups
		 */
		HashMap<String, Integer> regionMaxFreeMapDM = new HashMap<String, Integer>();
	}

	/**
	 * Owner type value for a disk owned by the system
	 */
	private final String DISK_ONWER_SYSTEM="SYSTEM";
	/**
	 * the name of the field in the "real device" table map that contains the owner type of the real device.
	 */	
	public static final String DB_FIELD_REAL_DEVICE_OWNER_TYPE="OwnerType";
	/**
	 * the name of the field in the "real device" table map that contains the user/group of the real device.
	 */	
	public static final String DB_FIELD_REAL_DEVICE_OWNER_ID="OwnerID";
	
	/**
	 * Audit types come in success and _ERR failure pairs for groups, regions and volumes, each
	 * with insert, update (_UPD) and delete (_DEL) variants.
	 */
	private enum AuditUpdateType {
		/**DASD Group success*/
		DISC_DASD_GROUP,
		/**DASD Group failure*/
		DISC_DASD_GROUP_ERR,
		/**DASD Group update success*/
		DISC_DASD_GROUP_UPD,
		/**DASD Group update failure*/
		DISC_DASD_GROUP_UPD_ERR,
		/**DASD Group delete success*/
		DISC_DASD_GROUP_DEL,
		/**DASD Group delete failure*/
		DISC_DASD_GROUP_DEL_ERR,
		/**DASD Region success*/
		DISC_DASD_REGION,
		/**DASD Region failure*/
		DISC_DASD_REGION_ERR,
		/**DASD Region update success*/
		DISC_DASD_REGION_UPD,
		/**DASD Region update failure*/
		DISC_DASD_REGION_UPD_ERR,
		/**DASD Region delete success*/
		DISC_DASD_REGION_DEL,
		/**DASD Region delete failure*/
		DISC_DASD_REGION_DEL_ERR,
		/**DASD Volume success*/
		DISC_DASD_VOLUME,
		/**DASD Volume failure*/
		DISC_DASD_VOLUME_ERR,
		/**DASD Volume update success*/
		DISC_DASD_VOLUME_UPD,
		/**DASD Volume update failure*/
		DISC_DASD_VOLUME_UPD_ERR,
		/**DASD Volume delete success*/
		DISC_DASD_VOLUME_DEL,
		/**DASD Volume delete failure*/
		DISC_DASD_VOLUME_DEL_ERR;
	}
	
	/**
	 * The map containing all DASD group insert/update/delete actions
	 */
	private WAVEObjectChangedMap dasdGroupChangesMap = new WAVEObjectChangedMap("zVMDASDGroup");
	/**
	 * The map containing all DASD region insert/update/delete actions
	 */
	private WAVEObjectChangedMap dasdRegionChangesMap = new WAVEObjectChangedMap("zVMDASDRegion");
	/**
	 * The map containing all DASD volume insert/update/delete actions
	 */
	private WAVEObjectChangedMap dasdVolumeChangesMap = new WAVEObjectChangedMap("zVMDASDVolume",true);
	/**
	 * The map containing all Device Pool insert/update/delete actions
	 */
	private WAVEObjectChangedMap devicePoolChangesMap = new WAVEObjectChangedMap("zVMDevicePool");
	/**
	 * The map containing all real device insert/update/delete actions.
	 * Hold FCP and EDEV scenarios
	 */
	private WAVEObjectChangedMap realDeviceChangesMap = new WAVEObjectChangedMap("zVMRealDevice",true);
	/**
	 * The map containing all Prototype insert/update/delete actions
	 */
	private WAVEObjectChangedMap prototypeChangesMap = new WAVEObjectChangedMap("zVMPrototype");
	
	
	private String getBaseStartEndMsg() {
		String baseMsg = "Updating DASD for ";
		// The directory ID comes from the request parameters. The system name is added only when
		// the directory is found.
		Integer dirID = WAVEconv.str2int((String)getRequest().getRequestParameters().get("DirectoryID"));
		zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
		if (tmpDir!=null) {
			baseMsg=baseMsg+tmpDir.getName();
			String sysName = (String)getRequest().getRequestParameters().get("SystemName");
			if (sysName!=null) {
				baseMsg=baseMsg+" ("+sysName+")";
			}
		} else {
			baseMsg=baseMsg+" Unknown directory (ID "+dirID+")";
		}
		return baseMsg;
	}
	
	@Override
	protected String getStartingMessage() {
		return "Started "+getBaseStartEndMsg();
	}
	
	@Override
	protected String getEndingMessage() {
		return "Done "+getBaseStartEndMsg();
	}
	
	/*
	 * process the request
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#process()
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor,
			BTSExceptionSRFRequestProcessor {
		String sysName = (String)getRequest().getRequestParameters().get("SystemName");
		Integer dirID = WAVEconv.str2int((String)getRequest().getRequestParameters().get("DirectoryID"));
		// -99 means no directory was given; take it from the named system
		if ((sysName!=null) && (dirID.intValue()==-99)) {
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
			if (tmpSys!=null) {
				dirID=tmpSys.getDirectoryID();
			}
		}
		if ((dirID!=null) && (dirID.intValue()>=0)) {
			zVMDirectory currDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
			if (currDir==null) {
				throw new BTSExceptionRequestProcessor("Error obtaining Directory information for ID "+dirID);
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Parameter: Directory "+currDir.getName()+" ("+dirID+") ...", 6);
			zVMsystem sys = null;
			// Get all systems of the directory
			List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID);
			HashMap<zVMsystem, Boolean> sysStatusOKMap = new HashMap<zVMsystem, Boolean>();
			// A system named in the request must pass checkSystem (an empty status means OK), or
			// the whole request fails. Without a name, the first OK system in the directory's list
			// is used below.
			if (sysName!=null) {
				sys = zVMsystemManager.getInstance().getSystemByName(sysName);
				String sysStatus = checkSystem(sys, sysName);
				if (sysStatus.length()>0) {
					throw new BTSExceptionRequestProcessor(sysStatus, sysName, "zVMSystem", sysName);
				}
			}
			Iterator<zVMsystem>it = sysLst.iterator();
			// Holds the status of the last system that failed the check, for the error below. It
			// stays "No Systems in directory" when the directory has no systems.
			String sysStatus = "No Systems in directory";
			while (it.hasNext()) {
				zVMsystem tmpSys = it.next();
				sysStatus = checkSystem(tmpSys, tmpSys.getName());
				if (sysStatus.length()==0) {
					if (sys==null) {
						sys = tmpSys;
					}
					sysStatusOKMap.put(tmpSys, true);
				} else {
					sysStatusOKMap.put(tmpSys, false);
				}
			}
			if (sys==null) {
				// No usable system found
				throw new BTSExceptionRequestProcessor(sysStatus, sysName, "zVMSystem", sysName);
			}
			sysName = sys.getName();
			ConnectionTozVMAPI apiConn = null;
			try {
				// Only the chosen system's connection is used for the directory manager queries. A
				// failure is audited as a group error with "N/A" before the request is failed.
				apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
			} catch(BTSNoSuchElementException e) {
				writeAudit(AuditUpdateType.DISC_DASD_GROUP_ERR, WAVEstr.convertStringsToLinkedList(new String[] {"N/A", sysName, e.getMessage()}), null);
				throw new BTSExceptionRequestProcessor(e.getMessage());
			}
			// Order matters here. EDEVs and FCP devices are updated per OK system, then device
			// types and groups, before volumes and regions are built from the returned region
			// record.
			updateVMDirectoryInformation(sysLst, sysName);
			// update the EDEVs
			Iterator<zVMsystem>itsysEDEV = sysLst.iterator();
			while (itsysEDEV.hasNext()) {
				zVMsystem tmpSys = itsysEDEV.next();
				// Systems that failed checkSystem are skipped here and in the FCP and volume loops
				// below. Only directory information covers every system in the directory.
				if ((sysStatusOKMap.get(tmpSys)!=null) && (sysStatusOKMap.get(tmpSys).booleanValue())) {
					updateEDEVs(tmpSys);
				}
			}
			// Update FCP
			Iterator<zVMsystem>itsysFCP = sysLst.iterator();
			while (itsysFCP.hasNext()) {
				zVMsystem tmpSys = itsysFCP.next();
				if ((sysStatusOKMap.get(tmpSys)!=null) && (sysStatusOKMap.get(tmpSys).booleanValue())) {
					updateRealDevicesFCP(tmpSys);
				}
			}
			updateDevType(sys);
			DASDRegionsDataMaps regionRecord=updateDASDGroup(sys, sysLst);
			
			// Retrieve data from directory-manager
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Retrieving list from directory manager...",    
					9);    

			
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> dasdVolDIRMAINTRet = apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(), "DEFINITION", "VOLUME", "*");
			if (!dasdVolDIRMAINTRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Failed to retrieve DASD volume data from directory manager. RC: "+dasdVolDIRMAINTRet.getRC()+", RS: "+dasdVolDIRMAINTRet.getRS());
			}
			List<HashMap<String, Object>> dasdVolumeMapDM = dasdVolDIRMAINTRet.getReturnData();
			
			// A null result fails the request. An empty list only warns the client and continues,
			// so volumes and regions are still processed with no directory manager volumes.
			if (dasdVolumeMapDM ==null) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Directory manager DASD volume API could not find any VOLUMES in directory manager", 3);    
				throw new BTSExceptionRequestProcessor("Error - Could not find any DASD volumes for z/VM system "+sysName+" in directory manager", sysName, "zVMSystem", sysName);
			} else if (dasdVolumeMapDM.size() ==0) {
				String warningMessage = GlobalProductName.productShortName+" could not get any DASD volumes from directory manager for z/VM system "+sysName;
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage,    
						5);
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), warningMessage, sysName, sysName, "zVMSystem");					
				BTSMasterService.getInstance().queueMessage(msg);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
						GlobalProductName.productShortName+" got "+dasdVolumeMapDM.size()+" DASD volume entries from directory manager for z/VM system "+sysName,    
						9); 

			} // Process data retrieved from directory-manager
				
			// List of record per system that will hold all volumes info
			List<VolumePerSystemRecord> systemVolumesRecords = new ArrayList<VolumePerSystemRecord>();
			it = sysLst.iterator();
			while (it.hasNext()) {
				zVMsystem tmpSys = it.next();
				if ((sysStatusOKMap.get(tmpSys)!=null) && (sysStatusOKMap.get(tmpSys).booleanValue())) {
					// The full directory manager volume list is passed for each OK system,
					// together with the count of all systems in the directory, not only the OK
					// ones.
					VolumePerSystemRecord rec = updateVolumes(tmpSys, dasdVolumeMapDM, sysLst.size());
					rec.systemName = tmpSys.getName();
					rec.dummyRegionName = tmpSys.getDASDummyRegionName();
					systemVolumesRecords.add(rec);
				}
			}
			updateProgress(60);   

			// Notifications are fired only after groups, volumes and regions have all been
			// updated.
			updateDASDRegion(sys, sysLst, systemVolumesRecords, regionRecord);
			fireAllNotification();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"------------------ End of DASD Region update ------------------",    
					9);		
			updateProgress(90); 
		
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"------------------ DASD Groups Scenarios ------------------",    
					9);
		} else {
			throw new BTSExceptionRequestProcessor("Invalid directory ID "+dirID);
		}
	}
	
	/**
	 * Build a list of consecutive device ranges from a list of hex device numbers
	 * @param devices the list of hex device numbers
	 * @return the devices consolidated into single devices and ranges (FIRST-LAST)
	 */
	private List<String> buildDASDRanges(List<String>devices) {
		List<String> retBuf = new ArrayList<String>();
		if (devices.size()==0) return retBuf;
		// The range building below depends on this sort leaving the devices in ascending numeric
		// order. Out of order, a run such as 0101,0100 would not merge into one range. Note that
		// the caller's list is passed in here, not a copy.
		WAVEsort.sortList(devices);
		
		// A single device is returned exactly as given, so it keeps any leading zeros.
		// Multi-device results are rebuilt from integers and lose them.
		if (devices.size()==1) {
			retBuf.addAll(devices);
			return retBuf;
		}

		Iterator<String>iDASD = devices.iterator();
		String tmpDASD = iDASD.next();
		// Devices must be valid hex strings; anything else makes parseInt throw
		// NumberFormatException. For example, 0100,0101,0102,0200,0202 gives
		// "100-102","200","202".
		int firstDevInRange=Integer.parseInt(tmpDASD,16);
		int lastDevInRange=Integer.parseInt(tmpDASD,16);

		while (iDASD.hasNext()) {

			tmpDASD=iDASD.next();
			int currInt=Integer.parseInt(tmpDASD,16);
			// Any gap other than exactly 1 closes the current range. A duplicate device gives a
			// difference of 0, so it also closes the range and starts a new one. For example,
			// 0100,0100 yields "100","100".
			if ((currInt-lastDevInRange)!=1) {
				if (lastDevInRange==firstDevInRange) {
					// Output is uppercase hex without leading zeros. A lone device is written
					// alone, and a run is written as FIRST-LAST.
					retBuf.add(Integer.toString(firstDevInRange, 16).toUpperCase());
				} else {
					retBuf.add(Integer.toString(firstDevInRange, 16).toUpperCase()+"-"+Integer.toString(lastDevInRange, 16).toUpperCase());
				}
				firstDevInRange=currInt;
			}
			lastDevInRange=currInt;
		}
		// Flushes the last open range, which the loop only emits when a gap follows it.
		if (lastDevInRange==firstDevInRange) {
			retBuf.add(Integer.toString(firstDevInRange, 16).toUpperCase());
		} else {
			retBuf.add(Integer.toString(firstDevInRange, 16).toUpperCase()+"-"+Integer.toString(lastDevInRange, 16).toUpperCase());
		}
		return retBuf;
	}
	
	/**
	 * Build commands from ranges list
	 */
	private List<String> buildCommandFromRanges(List <String>rangeList) { 
		List<String> commandList = new ArrayList<String>();
		if (rangeList.size()==0) return commandList;
		
		String finalDetailsCMD = "";
		Iterator<String>rangeI = rangeList.iterator();
		while (rangeI.hasNext()) {
			String currRange = rangeI.next();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Handling range: "+currRange+"...", 9);    					
			// The length is checked before the next range is appended, so a command can run past
			// 80 characters by one range. Every range is followed by a space. For example, a
			// 79-character buffer still takes another range; only at 81 or more is it flushed.
			if (finalDetailsCMD.length()>80) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
						"Adding command for range: "+finalDetailsCMD+" to list", 9);    					
				commandList.add(finalDetailsCMD);
				finalDetailsCMD="";
			}
			finalDetailsCMD=finalDetailsCMD+currRange+" ";
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
				"Adding command for range: "+finalDetailsCMD+" to list", 9);    					
		// The final partial command is always added. The list is non-empty whenever at least one
		// range was given.
		commandList.add(finalDetailsCMD);
		return commandList;
	}
	
	private void updateDevType(zVMsystem sys)throws BTSExceptionRequestProcessor {
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
				"Building directory device type maps....", 6);    					
		
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} catch(BTSNoSuchElementException e) {
			// Unlike the connection failure in process, this one is thrown without writing an
			// audit record.
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		

		//size -> device type
		HashMap<Integer, String> DASDdevTypeDM = new HashMap<Integer, String>();
		HashMap<Integer, String> EDEVdevTypeDM = new HashMap<Integer, String>();

		UnifiedExternalReturnObject<List<String>>devTypeRet =  apiConn.loadDASDVolumeDefaults(getAuditToken(), getRequestor()); 

		// A failed query is skipped without a log entry. Only the extents query below and the
		// empty-map checks can then report missing data.
		if (devTypeRet.isEndedOK()) {
			Iterator<String> iLine = devTypeRet.getReturnData().iterator();
			while (iLine.hasNext()) {
				// Each line is split on single spaces into device type and size. Lines with fewer
				// than two tokens are skipped, and repeated spaces produce empty tokens.
				String[] data = iLine.next().split(" ");
				if (data.length<2) continue;

				String devType = data[0];
				Integer size = WAVEconv.str2int(data[1]);					
				// Types starting with "33" go to the CKD map, and types starting with "93" or "FB"
				// go to the FBA map. Both maps are keyed by size, so a later entry with the same
				// size replaces an earlier one.
				if (devType.startsWith("33")) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
							"Device Type "+devType+" size "+size+" added to CKD map.", 7);    										
					DASDdevTypeDM.put(size, devType);
				} else if (devType.startsWith("93") || devType.startsWith("FB")) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
							"Device Type "+devType+" size "+size+" added to FBA map.", 7);    										
					EDEVdevTypeDM.put(size, devType);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
							"Device Type "+devType+" size "+size+" Ignored.", 7);    															
				}
			
			}
		}

		// This query runs after the defaults, so on a size collision its device type wins.
		devTypeRet =  apiConn.loadDASDVolumeExtents(getAuditToken(), getRequestor()); 

		if (devTypeRet.isEndedOK()) {
			Iterator<String> iLine = devTypeRet.getReturnData().iterator();
			while (iLine.hasNext()) {
				String[] data = iLine.next().split(" ");
				if (data.length<2) continue;

				String devType = data[0];
				Integer size = WAVEconv.str2int(data[1]);					
				if (devType.startsWith("33")) {
					DASDdevTypeDM.put(size, devType);
				} else if (devType.startsWith("93") || devType.startsWith("FB")) {
					EDEVdevTypeDM.put(size, devType);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
							"Device Type Ignoring "+devType+" size "+size+".", 6);    									
				}
			
			}
		}
		// When both maps are empty the directory is left unchanged and keeps whatever types it
		// already had. If only one is empty, it is still stored as empty.
		if (DASDdevTypeDM.isEmpty() && EDEVdevTypeDM.isEmpty()) {
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
					"Did not find device types in the directory manager.", 5);    
		} else {

			if (DASDdevTypeDM.isEmpty()) 
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
						"Did not find CKD device types in the directory manager.", 5);    
			
			if (EDEVdevTypeDM.isEmpty())
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
						"Did not find FBA device types in the directory manager.", 5);    
			
			zVMDirectory currDir = zVMDirectoryManager.getInstance().getDirectoryByID(sys.getDirectoryID());
			if (currDir!=null) {
				currDir.setCKDDevType(DASDdevTypeDM);
				currDir.setEDEVDevType(EDEVdevTypeDM);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
						"Could not get directory for system "+sys.getName()+" did not update the DASD device types.", 6);    
			}
		}
	}
	
	
	
}
