/*
 * Reconciles the DASD, EDEV and FCP inventory stored in the database for every z/VM system of one
 * directory with what those systems and their directory manager report now. process resolves the
 * directory and one usable system, then runs fixed steps in order: per-system default rows, EDEVs
 * and FCP devices for each usable system, device-type tables, DASD groups, DASD volumes for each
 * usable system, and DASD regions last. Regions come last because they need the group step's
 * region-to-group data and the per-system volume records. Each step merges its sources into a bit
 * mask per object, adds, updates or marks objects inconsistent, audits the result and records
 * changes in instance change maps. fireAllNotification sends those maps to the client once, after
 * every step has run.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;
import com.DORTAFEN.WAVE.BTS.Client.BTSClient;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal.BTSInternalReuqestRemoveRealDeviceProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Security.WaveUser.WaveUser;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.utils.WAVEObjectChangedMap;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdGroups;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdRegions;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPrototypes;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEsort;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

/**
 * Helpers such as getRequest, getRequestor, getAuditToken, updateProgress, checkSystem,
 * performVolatileENQ, performVolatileDEQ, writeAuditMessage and compareUpdatesAndWriteAudit come
 * from BTSRequestProcessor. The six change maps are instance fields, so one processor instance
 * collects the changes of a whole process run. Nothing reaches the client until
 * fireAllNotification runs, so a step method called on its own writes the database but sends no
 * notices.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestUpdateDASDProcessor extends BTSRequestProcessor {

	/**
	 * This is a record that holds the DASD detailed volume information for a single system
	 * 
	 * Volume data for one system. dasdVolRdevToVolserMap (RDEV to volser) is what links regions to
	 * real devices.
	 * internal class used for saving the data of the DASD volumes to make loop
	 * processing much faster by preloading all required data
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
	 * Per-system region data. The maps ending in DM are filled from the directory manager queries
	 * and keyed by region name. regionFromDBDetailsMap holds the database rows, and
	 * regionFreeMapDM and regionMaxFreeMapDM are in cylinders.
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
	 * Each constant is turned into a message code by getAuditMsgCode. A new constant without a case
	 * there gets a null code.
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
	 * Changes recorded here persist on the processor instance and accumulate across every group
	 * handled.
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
	 * Pool IDs go into this map through insertUpdateChange, both for pools newly associated with
	 * the system and for pools of updated devices.
	 */
	private WAVEObjectChangedMap devicePoolChangesMap = new WAVEObjectChangedMap("zVMDevicePool");
	/**
	 * The map containing all real device insert/update/delete actions.
	 * Hold FCP and EDEV scenarios
	 * Receives add changes as (system name, address) for new devices and update changes as real
	 * device IDs for changed ones.
	 */
	private WAVEObjectChangedMap realDeviceChangesMap = new WAVEObjectChangedMap("zVMRealDevice",true);
	/**
	 * The map containing all Prototype insert/update/delete actions
	 */
	private WAVEObjectChangedMap prototypeChangesMap = new WAVEObjectChangedMap("zVMPrototype");
	
	
	/**
	 * Builds the text shared by the start and end messages from the DirectoryID and SystemName
	 * request parameters. With a directory named DIR1 and SystemName VM1 the result is "Updating
	 * DASD for DIR1 (VM1)". The system name is added only when the directory is found. An unknown
	 * ID yields the "Unknown directory" text with the numeric ID, and the system name is then left
	 * out.
	 */
	private String getBaseStartEndMsg() {
		String baseMsg = "Updating DASD for ";
		Integer dirID = WAVEconv.str2int((String)getRequest().getRequestParameters().get("DirectoryID"));
		zVMDirectory tmpDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
		// The directory is looked up again on each call, so the start and end messages can differ
		// if the directory is renamed or removed while the request runs.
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
		// Both the start and end messages are derived from request parameters only, not from the
		// system that process later picks, so they name SystemName as given or leave it out.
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
		// SystemName is optional. When present it is validated and becomes the system that
		// supplies the API connection for the directory-level steps; when absent, process picks
		// the first usable system of the directory.
		String sysName = (String)getRequest().getRequestParameters().get("SystemName");
		Integer dirID = WAVEconv.str2int((String)getRequest().getRequestParameters().get("DirectoryID"));
		// -99 means no directory was given; take it from the named system
		if ((sysName!=null) && (dirID.intValue()==-99)) {
			// If the named system is unknown, dirID stays at -99 and the range check below ends
			// the request with "Invalid directory ID -99".
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
			if (tmpSys!=null) {
				dirID=tmpSys.getDirectoryID();
			}
		}
		// Only a non-negative directory ID reaches the update. A negative value, whether given or
		// left at -99, goes to the exception in the final else branch.
		if ((dirID!=null) && (dirID.intValue()>=0)) {
			zVMDirectory currDir = zVMDirectoryManager.getInstance().getDirectoryByID(dirID);
			if (currDir==null) {
				throw new BTSExceptionRequestProcessor("Error obtaining Directory information for ID "+dirID);
			}
			// The log key joins the work unit's BTS ID and the request ID with a semicolon; other
			// log calls in this class use only the request ID, so both forms appear in the log.
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Parameter: Directory "+currDir.getName()+" ("+dirID+") ...", WAVEDebug.DEBUG_LVL_INFORMATION);
			zVMsystem sys = null;
			// Get all systems of the directory
			List<zVMsystem> sysLst = zVMsystemManager.getInstance().getAllSystemsForDirectory(dirID);
			// sysStatusOKMap records, for each system of the directory, whether checkSystem
			// returned a status of length zero. The EDEV, FCP and volume steps later run only for
			// systems mapped to true, while the group and region steps work through the single
			// chosen system.
			HashMap<zVMsystem, Boolean> sysStatusOKMap = new HashMap<zVMsystem, Boolean>();
			// A named system must pass checkSystem on its own. Its non-empty status text becomes
			// the exception message, so the request never falls back to another system when one
			// was asked for.
			if (sysName!=null) {
				sys = zVMsystemManager.getInstance().getSystemByName(sysName);
				String sysStatus = checkSystem(sys, sysName);
				if (sysStatus.length()>0) {
					throw new BTSExceptionRequestProcessor(sysStatus, sysName, "zVMSystem", sysName);
				}
			}
			// Every system is checked even when one was named, because the map above must be
			// complete. Without a named system the first usable one in list order becomes sys.
			// sysStatus ends holding the status of the last system checked, or the initial text if
			// the list is empty, and that text is thrown when no system is usable.
			Iterator<zVMsystem>it = sysLst.iterator();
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
			// From here on sysName is the chosen system's name even if the request gave none, and
			// later messages, exceptions and audits use it.
			sysName = sys.getName();
			ConnectionTozVMAPI apiConn = null;
			try {
				// Without an API connection for the chosen system the failure is audited as a
				// group error with N/A as the group before the request fails, so no DASD data is
				// changed.
				apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
			} catch(BTSNoSuchElementException e) {
				writeAudit(AuditUpdateType.DISC_DASD_GROUP_ERR, WAVEstr.convertStringsToLinkedList(new String[] {"N/A", sysName, e.getMessage()}), null);
				throw new BTSExceptionRequestProcessor(e.getMessage());
			}
			// Runs before all reconciliation, so the system-specific group and region rows it
			// creates for systems without any exist before the group and region steps read or
			// update them.
			updateVMDirectoryInformation(sysLst, sysName);
			// update the EDEVs
			Iterator<zVMsystem>itsysEDEV = sysLst.iterator();
			// EDEVs and then FCP devices are reconciled for each usable system in list order. Each
			// call opens its own API connection, and an exception from any system stops the
			// request before the DASD group, volume and region steps run.
			while (itsysEDEV.hasNext()) {
				zVMsystem tmpSys = itsysEDEV.next();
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
			// Device-type tables are loaded once through the chosen system and stored on the
			// directory object, which all its systems share.
			updateDevType(sys);
			// The returned record carries the regions named in DASD groups and the group of each
			// region; updateDASDRegion needs it, which is why the group step has to run first.
			DASDRegionsDataMaps regionRecord=updateDASDGroup(sys, sysLst);
			
			// Retrieve data from directory-manager
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Retrieving list from directory manager...",    
					WAVEDebug.DEBUG_LVL_DEBUG);    

			
			// The directory manager's volume definitions are queried once through the chosen
			// system. The same list is handed to updateVolumes for every usable system, which
			// matches the entries to that system's devices by VOLSER.
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> dasdVolDIRMAINTRet = apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(), "DEFINITION", "VOLUME", "*");
			if (!dasdVolDIRMAINTRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Failed to retrieve DASD volume data from directory manager. RC: "+dasdVolDIRMAINTRet.getRC()+", RS: "+dasdVolDIRMAINTRet.getRS());
			}
			List<HashMap<String, Object>> dasdVolumeMapDM = dasdVolDIRMAINTRet.getReturnData();
			
			// A null list is fatal. An empty list only warns the client and continues, so
			// updateVolumes still runs but no volume receives the directory manager source bit.
			if (dasdVolumeMapDM ==null) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Directory manager DASD volume API could not find any VOLUMES in directory manager", WAVEDebug.DEBUG_LVL_ERROR);    
				throw new BTSExceptionRequestProcessor("Error - Could not find any DASD volumes for z/VM system "+sysName+" in directory manager", sysName, "zVMSystem", sysName);
			} else if (dasdVolumeMapDM.size() ==0) {
				String warningMessage = GlobalProductName.productShortName+" could not get any DASD volumes from directory manager for z/VM system "+sysName;
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage,    
						WAVEDebug.DEBUG_LVL_WARNING);
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), warningMessage, sysName, sysName, "zVMSystem");					
				BTSMasterService.getInstance().queueMessage(msg);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
						GlobalProductName.productShortName+" got "+dasdVolumeMapDM.size()+" DASD volume entries from directory manager for z/VM system "+sysName,    
						WAVEDebug.DEBUG_LVL_DEBUG); 

			} // Process data retrieved from directory-manager
				
			// List of record per system that will hold all volumes info
			List<VolumePerSystemRecord> systemVolumesRecords = new ArrayList<VolumePerSystemRecord>();
			// Records are appended in sysLst order, skipping unusable systems. updateDASDRegion
			// depends on this order because it builds one volume ID per record and reads them back
			// by the same index.
			it = sysLst.iterator();
			while (it.hasNext()) {
				zVMsystem tmpSys = it.next();
				if ((sysStatusOKMap.get(tmpSys)!=null) && (sysStatusOKMap.get(tmpSys).booleanValue())) {
					// The list size is passed so each progress marker inside updateVolumes adds 5
					// divided by the number of systems; with two systems each marker adds 2.5
					// before the int cast truncates the sum.
					VolumePerSystemRecord rec = updateVolumes(tmpSys, dasdVolumeMapDM, sysLst.size());
					rec.systemName = tmpSys.getName();
					rec.dummyRegionName = tmpSys.getDASDummyRegionName();
					systemVolumesRecords.add(rec);
				}
			}
			// Progress is set to 60 after the volume steps regardless of how far the per-system
			// increments got.
			updateProgress(60);   

			// Regions run last because they need the per-system volume records from the volume
			// step and the group data from updateDASDGroup.
			updateDASDRegion(sys, sysLst, systemVolumesRecords, regionRecord);
			// All change notices collected by the earlier steps go out here, once. An exception in
			// any earlier step ends process before this line, so notices for changes already
			// written in that run are not sent.
			fireAllNotification();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"------------------ End of DASD Region update ------------------",    
					WAVEDebug.DEBUG_LVL_DEBUG);		
			updateProgress(90); 
		
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"------------------ DASD Groups Scenarios ------------------",    
					WAVEDebug.DEBUG_LVL_DEBUG);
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
		// Sorts the caller's list in place with WAVEsort.sortList, then walks it once, parsing
		// each entry as hexadecimal and closing the current run whenever the next value is not
		// exactly one higher. For 0201, 0200, 0202 and 0300 the sorted values 0x200, 0x201, 0x202
		// and 0x300 give "200-202" and "300". Output is uppercase hexadecimal without leading
		// zeros, because Integer.toString drops them.
		List<String> retBuf = new ArrayList<String>();
		// Empty input returns an empty list. A single device is returned exactly as given, so it
		// keeps any leading zeros, unlike entries built from parsed values.
		if (devices.size()==0) return retBuf;
		WAVEsort.sortList(devices);
		
		if (devices.size()==1) {
			retBuf.addAll(devices);
			return retBuf;
		}

		Iterator<String>iDASD = devices.iterator();
		// firstDevInRange and lastDevInRange hold the bounds of the open run; both start at the
		// first device, and lastDevInRange moves with every device read.
		String tmpDASD = iDASD.next();
		int firstDevInRange=Integer.parseInt(tmpDASD,16);
		int lastDevInRange=Integer.parseInt(tmpDASD,16);

		while (iDASD.hasNext()) {

			tmpDASD=iDASD.next();
			int currInt=Integer.parseInt(tmpDASD,16);
			// A duplicate address gives a difference of 0 and closes the run as well, so 200, 200
			// produces "200" twice; only the next consecutive address, with difference 1, extends
			// a run.
			if ((currInt-lastDevInRange)!=1) {
				if (lastDevInRange==firstDevInRange) {
					retBuf.add(Integer.toString(firstDevInRange, 16).toUpperCase());
				} else {
					retBuf.add(Integer.toString(firstDevInRange, 16).toUpperCase()+"-"+Integer.toString(lastDevInRange, 16).toUpperCase());
				}
				firstDevInRange=currInt;
			}
			lastDevInRange=currInt;
		}
		// The run still open when the loop ends is written here; without this the last device or
		// range would be lost.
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
		// Packs ranges into space-separated argument strings for the detail queries. The length
		// test runs before a range is appended, so a string is closed only after it has passed 80
		// characters and can exceed 80 by one range and its trailing space. Ranges "200-20F" and
		// "300" give the single string "200-20F 300 ", trailing space included.
		List<String> commandList = new ArrayList<String>();
		// No ranges means no commands, so the callers issue no detail queries at all.
		if (rangeList.size()==0) return commandList;
		
		String finalDetailsCMD = "";
		Iterator<String>rangeI = rangeList.iterator();
		while (rangeI.hasNext()) {
			String currRange = rangeI.next();
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
					"Handling range: "+currRange+"...", WAVEDebug.DEBUG_LVL_DEBUG);    					
			// The current string is moved to the list and restarted once it is longer than 80; the
			// range being handled then starts the new string.
			if (finalDetailsCMD.length()>80) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
						"Adding command for range: "+finalDetailsCMD+" to list", WAVEDebug.DEBUG_LVL_DEBUG);    					
				commandList.add(finalDetailsCMD);
				finalDetailsCMD="";
			}
			finalDetailsCMD=finalDetailsCMD+currRange+" ";
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
				"Adding command for range: "+finalDetailsCMD+" to list", WAVEDebug.DEBUG_LVL_DEBUG);    					
		// The last string is always added, so any non-empty range list produces at least one
		// command.
		commandList.add(finalDetailsCMD);
		return commandList;
	}
	
	/**
	 * Builds the size-to-device-type tables of the directory from two directory manager queries,
	 * defaults first and extents second. Each returned line is split on single spaces into a
	 * device type and a size, and lines with fewer than two words are skipped. Both queries fill
	 * the same maps keyed by size, so an extents entry replaces a defaults entry of the same size.
	 * The maps are stored on the directory only when at least one of them is non-empty.
	 */
	private void updateDevType(zVMsystem sys)throws BTSExceptionRequestProcessor {
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
				"Building directory device type maps....", WAVEDebug.DEBUG_LVL_INFORMATION);    					
		
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} catch(BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		

		//size -> device type
		HashMap<Integer, String> DASDdevTypeDM = new HashMap<Integer, String>();
		HashMap<Integer, String> EDEVdevTypeDM = new HashMap<Integer, String>();

		// A query that does not end OK is skipped without a message, and the other query can still
		// fill the tables on its own.
		UnifiedExternalReturnObject<List<String>>devTypeRet =  apiConn.loadDASDVolumeDefaults(getAuditToken(), getRequestor()); 

		if (devTypeRet.isEndedOK()) {
			Iterator<String> iLine = devTypeRet.getReturnData().iterator();
			while (iLine.hasNext()) {
				// Only the first two words are used; anything after the size on a line is ignored.
				String[] data = iLine.next().split(" ");
				if (data.length<2) continue;

				String devType = data[0];
				Integer size = WAVEconv.str2int(data[1]);					
				// Types beginning with 33 go to the CKD table and types beginning with 93 or FB to
				// the FBA table, as the log texts name them; any other type is only logged and not
				// stored.
				if (devType.startsWith("33")) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
							"Device Type "+devType+" size "+size+" added to CKD map.", WAVEDebug.DEBUG_LVL_RESULT);    										
					DASDdevTypeDM.put(size, devType);
				} else if (devType.startsWith("93") || devType.startsWith("FB")) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
							"Device Type "+devType+" size "+size+" added to FBA map.", WAVEDebug.DEBUG_LVL_RESULT);    										
					EDEVdevTypeDM.put(size, devType);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
							"Device Type "+devType+" size "+size+" Ignored.", WAVEDebug.DEBUG_LVL_RESULT);    															
				}
			
			}
		}

		// The extents query reuses devTypeRet and the same maps; because it runs second, its
		// entries win for sizes that both queries report.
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
							"Device Type Ignoring "+devType+" size "+size+".", WAVEDebug.DEBUG_LVL_INFORMATION);    									
				}
			
			}
		}
		// With both tables empty the directory keeps the device types it already had and only a
		// warning is logged; with one table empty both are still stored, the empty one included.
		if (DASDdevTypeDM.isEmpty() && EDEVdevTypeDM.isEmpty()) {
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
					"Did not find device types in the directory manager.", WAVEDebug.DEBUG_LVL_WARNING);    
		} else {

			if (DASDdevTypeDM.isEmpty()) 
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
						"Did not find CKD device types in the directory manager.", WAVEDebug.DEBUG_LVL_WARNING);    
			
			if (EDEVdevTypeDM.isEmpty())
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
						"Did not find FBA device types in the directory manager.", WAVEDebug.DEBUG_LVL_WARNING);    
			
			// The tables are set on the directory of the chosen system, the one directory shared
			// by all systems processed in this request.
			zVMDirectory currDir = zVMDirectoryManager.getInstance().getDirectoryByID(sys.getDirectoryID());
			if (currDir!=null) {
				currDir.setCKDDevType(DASDdevTypeDM);
				currDir.setEDEVDevType(EDEVdevTypeDM);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(),
						"Could not get directory for system "+sys.getName()+" did not update the DASD device types.", WAVEDebug.DEBUG_LVL_INFORMATION);    
			}
		}
	}
	
	
	

	
	
	/*
	 * Reconciles the EDEV devices and their FCP paths between the database and the z/VM system,
	 * and applies the resulting adds, updates and removals.
	 */
	private void updateEDEVs(zVMsystem sys) throws BTSExceptionRequestProcessor {
		// Three inputs are merged by RDEV: EDEV rows from the database, database volumes of
		// unknown device type, and EDEV lines from the z/VM query. edevAll is the union of their
		// addresses in first-seen order and drives the scenario loop, while the three maps tell
		// which source reported each address.
		HashMap<String, HashMap<String, Object>>	edevDetailsFromDBMap = new HashMap<String, HashMap<String, Object>>();
		HashMap<String, HashMap<String, Object>>	unknownDetailsFromDBMap = new HashMap<String, HashMap<String, Object>>();
		HashMap<String, HashMap<String, Object>>	edevDetailsFromVMMap = new HashMap<String, HashMap<String, Object>>();
		List<String>				edevAll = new ArrayList<String>();
		String											sysName = sys.getName();
		ConnectionTozVMAPI									apiConn = null;

		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		// A failed database read is only logged, and the method continues with an empty database
		// side; every EDEV that z/VM reports would then be treated as new.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> edevFromDBRetObj = ConnectionToSQLDasdVolumes.getInstance().getAllEDEVVolumes(sysName);
		if (edevFromDBRetObj.isEndedOK()) {
			List<HashMap<String, Object>> edevFromDBList = edevFromDBRetObj.getReturnData();

			if (edevFromDBList.size() == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), GlobalProductName.productShortName + " could not find any EDEV devices in the database for z/VM system " + sys.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "got EDEV information from database, " + edevFromDBList.size() + " lines", WAVEDebug.DEBUG_LVL_DEBUG);
			}

			Iterator<HashMap<String, Object>> edevI = edevFromDBList.iterator();

			while (edevI.hasNext()) {
				HashMap<String, Object> tmpEDEVDeviceMap = edevI.next();

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Processing EDEV " + (String) tmpEDEVDeviceMap.get("Volume_Rdev") + " ," + (String) tmpEDEVDeviceMap.get("Volume_VOLSER") + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

				// If two rows share a Volume_Rdev the later one replaces the earlier in the map,
				// while edevAll keeps the address only once.
				edevDetailsFromDBMap.put((String) tmpEDEVDeviceMap.get("Volume_Rdev"), tmpEDEVDeviceMap);
				if (edevAll.contains((String) tmpEDEVDeviceMap.get("Volume_Rdev")) == false) {
					edevAll.add((String) tmpEDEVDeviceMap.get("Volume_Rdev"));
				}
			}
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Could not get EDEV information from database", WAVEDebug.DEBUG_LVL_ERROR);
		}

		// Unknown-type volumes are read so that an EDEV already stored under another device type
		// counts as present. It is then updated to the EDEV type in the update pass rather than
		// inserted a second time.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> unknownFromDBRetObj = ConnectionToSQLDasdVolumes.getInstance().getAllUnknownDevTypeVolumes(sysName);
		if (unknownFromDBRetObj.isEndedOK()) {
			List<HashMap<String, Object>> unknownFromDBList = unknownFromDBRetObj.getReturnData();

			if (unknownFromDBList.size() == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), GlobalProductName.productShortName + " could not find any Volume of unknown type " + sys.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "got unknown type information from database, " + unknownFromDBList.size() + " lines", WAVEDebug.DEBUG_LVL_DEBUG);
			}

			Iterator<HashMap<String, Object>> unknownI = unknownFromDBList.iterator();

			while (unknownI.hasNext()) {
				HashMap<String, Object> tmpUnknownDeviceMap = unknownI.next();

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Processing unknown Device Type " + (String) tmpUnknownDeviceMap.get("Volume_Rdev") + " ," + (String) tmpUnknownDeviceMap.get("Volume_VOLSER") + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

				unknownDetailsFromDBMap.put((String) tmpUnknownDeviceMap.get("Volume_Rdev"), tmpUnknownDeviceMap);
				if (edevAll.contains((String) tmpUnknownDeviceMap.get("Volume_Rdev")) == false) {
					edevAll.add((String) tmpUnknownDeviceMap.get("Volume_Rdev"));
				}
			}
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Could not get unknown type information from database", WAVEDebug.DEBUG_LVL_ERROR);
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Retrieving EDEV devices from VM...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// The z/VM EDEV query drives everything below. When it ends in error the device and path
		// reconciliation are both skipped and only two error lines are logged, so the request goes
		// on to the FCP step.
		UnifiedExternalReturnObject<List<String>> allEDEVret = apiConn.EDEVQueryAll(getAuditToken(), getRequestor());

		if (allEDEVret.isEndedError() == false) {
			if (allEDEVret.getReturnData().size() == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), GlobalProductName.productShortName + " could not find any EDEV devices from API for z/VM system " + sysName, WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				// A lone line with this text means the system has no emulated devices; it is only
				// logged, and since it does not begin with EDEV the parse below takes nothing from
				// it.
				if ((allEDEVret.getReturnData().size() == 1) && (allEDEVret.getReturnData().get(0).equalsIgnoreCase("None of the devices specified are emulated devices") == true)) {

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), " None of the devices specified are emulated devices on z/VM system " + sysName, WAVEDebug.DEBUG_LVL_INFORMATION);
				}
			}
			Iterator<String> volItr = allEDEVret.getReturnData().iterator();

			String tmpEDEVDev = null;
			String tmpAttr = null;
			List<String> listOfEdevDevicesFromVM = new ArrayList<String>();
			while (volItr.hasNext()) {
				String tmpLine = volItr.next();
				// Each line is normalized with WAVEstr.clean and split on single spaces. Only
				// lines beginning with EDEV are used: word 1 is the device address and word 5 the
				// attribute text stored on the volume.
				tmpLine = WAVEstr.clean(tmpLine);

				String[] tmpLineParts = tmpLine.split(" ");
				
				if (tmpLine.startsWith("EDEV")) {
					tmpEDEVDev = tmpLineParts[1];
					
					tmpAttr = tmpLineParts[5];

					HashMap<String, Object>	details = new HashMap<String, Object>();
					
					details.put("Volume_Rdev", tmpEDEVDev);
					details.put("Volume_EDEV_Attributes", tmpAttr);
					// Every EDEV from z/VM gets device type 9336-xxxxx; the update pass compares
					// it with the stored type.
					details.put("Volume_VM_Devtype", "9336-xxxxx");
					
					edevDetailsFromVMMap.put(tmpEDEVDev, details);
					listOfEdevDevicesFromVM.add(tmpEDEVDev);
					if (edevAll.contains(tmpEDEVDev) == false) {
						edevAll.add(tmpEDEVDev);
					}
				} 
										
			} 
			
			// Returns when no EDEV is known in either source, so the EDEV path reconciliation
			// below is also skipped.
			if (edevAll.isEmpty() == true) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Did not find any EDEV device in z/VM system " + sys.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
				return;
			}

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Running scenarios for EDEV devices...", WAVEDebug.DEBUG_LVL_INFORMATION);

			List<String> edevDevicesToAdd = new ArrayList<String>();
			List<String> edevDevicesToUpdate = new ArrayList<String>();
			List<String> edevDevicesInconsistent = new ArrayList<String>();

			Iterator<String> edevI = edevAll.iterator();
			while (edevI.hasNext()) {
				String tmpEDEVDevice = edevI.next();

				// foundInDBUnknown only blocks an add. A device seen in neither z/VM nor the EDEV
				// rows is never marked inconsistent, even when it exists as an unknown-type volume
				// in the database.
				boolean foundInDB = edevDetailsFromDBMap.containsKey(tmpEDEVDevice);
				boolean foundInDBUnknown = unknownDetailsFromDBMap.containsKey(tmpEDEVDevice);
				boolean foundInVM = edevDetailsFromVMMap.containsKey(tmpEDEVDevice);

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "EDEV Device " + tmpEDEVDevice + " found in database: " + foundInDB + ", found in VM: " + foundInVM, WAVEDebug.DEBUG_LVL_DEBUG);

				// Example: an address in z/VM and only in the unknown-type rows goes to the update
				// list; one in z/VM and in no database map is added; one only in the EDEV rows is
				// marked inconsistent; one only in the unknown-type rows is left untouched.
				if (foundInVM == true) {
					if ((foundInDB == false) && (foundInDBUnknown == false)) {
						// EDEV not yet in database: Add it
						edevDevicesToAdd.add(tmpEDEVDevice);
					} else {
						// EDEV is in database: Update it
						edevDevicesToUpdate.add(tmpEDEVDevice);
					}
				} else {
					if (foundInDB == true) {
						edevDevicesInconsistent.add(tmpEDEVDevice);
					} 
				}
			}

			if (edevDevicesToAdd.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Adding new EDEV devices...", WAVEDebug.DEBUG_LVL_INFORMATION);

				// All new EDEVs are placed in the system's new-device pool for DASD.
				String newDevPoolForDASD = sys.getNewDevicePoolForDASD();

				Iterator<String> edevAddI = edevDevicesToAdd.iterator();
				while (edevAddI.hasNext()) {
					String tmpEDEVDevice = edevAddI.next();

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Adding EDEV device " + tmpEDEVDevice + "...", WAVEDebug.DEBUG_LVL_DEBUG);

					HashMap<String, Object>	vmMap = edevDetailsFromVMMap.get(tmpEDEVDevice);

					// Volume IDs have the form system.address, for example VM1.0100 for EDEV 0100
					// of system VM1; the same ID is given to insertRealDevice.
					String volID = sys.getName() + "." + tmpEDEVDevice;
					String devType = "9336-xxxxx";

					String attribute = (String)vmMap.get("Volume_EDEV_Attributes");
					// The new volume row gets VOLSER N/A, size 0, status free, the online constant
					// of DASDVolume and the z/VM attribute text. A failed insert ends the whole
					// request with an exception.
					UnifiedExternalReturnObject<Integer> retAdd = ConnectionToSQLDasdVolumes.getInstance().addDASDvolume(volID, "N/A", sys.getName(), devType, tmpEDEVDevice, 0, "free", DASDVolume.DASD_VOLUME_ONLINE, Boolean.FALSE, attribute, getRequestor());
					if (retAdd.isEndedOK() == false) {
						throw new BTSExceptionRequestProcessor("Failed to add edev  " + volID + " in DB ...");
					}
					dasdVolumeChangesMap.insertAddChange(volID);
					
					// Each EDEV also gets a real device row of type DASD, ONLINE and NOTSHARED, in
					// the new-device pool; a failure here also ends the request.
					UnifiedExternalReturnObject<Integer>	retRDEV = ConnectionToSQLDevices.getInstance().insertRealDevice(volID, tmpEDEVDevice, sys.getName(), "DASD", "ONLINE", "NOTSHARED", "", "", newDevPoolForDASD, getRequestor());
					if (retRDEV.isEndedOK() == false) {
						throw new BTSExceptionRequestProcessor("Failed to add edev  " + volID + " real device in DB ...");
					}
					realDeviceChangesMap.insertAddChange(volID);

					// The pool receives one update change per added EDEV, so the client hears that
					// the pool's contents changed.
					devicePoolChangesMap.insertUpdateChange(newDevPoolForDASD);
				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No new EDEV devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
			}

			// update existing
			if (edevDevicesToUpdate.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Updating existing EDEV devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
				Iterator<String> edevUpdateI = edevDevicesToUpdate.iterator();

				while (edevUpdateI.hasNext()) {
					String tmpEDEVDevice = edevUpdateI.next();
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Processing EDEV device " + tmpEDEVDevice + "...", WAVEDebug.DEBUG_LVL_DEBUG);
					
					// Falls back to the unknown-type row, which is how a volume stored under
					// another type reaches this update.
					HashMap<String, Object>	dbMap = edevDetailsFromDBMap.get(tmpEDEVDevice);
					if(dbMap == null){
						dbMap = unknownDetailsFromDBMap.get(tmpEDEVDevice);
					}
					
					HashMap<String, Object>	vmMap = edevDetailsFromVMMap.get(tmpEDEVDevice);
					
					String currAttribute = (String)dbMap.get("Volume_EDEV_Attributes");
					String newAttribute = (String)vmMap.get("Volume_EDEV_Attributes");
					
					// The row is written only when the attribute or the device type differs. A
					// stored unknown type never equals 9336-xxxxx, so such a volume is always
					// rewritten with the EDEV type and attribute.
					String currDevType = (String)dbMap.get("Volume_VM_Devtype");
					String newDevType = (String)vmMap.get("Volume_VM_Devtype");
					
					// Is there a difference in the attribute?
					if(newAttribute.equals(currAttribute) && newDevType.equals(currDevType)) {
						continue;
					}
								
					UnifiedExternalReturnObject<Integer>	updateEDEV = ConnectionToSQLDasdVolumes.getInstance().updateEDEVdetails(sys.getName(), tmpEDEVDevice, newDevType, newAttribute, getRequestor());
					if(updateEDEV.isEndedError()){
						throw new BTSExceptionRequestProcessor("Failed to update edev  " + sys.getName() + "." + tmpEDEVDevice + " in DB ...");
					}
					// The update change is recorded as system and address, while the add path
					// records the full volume ID.
					dasdVolumeChangesMap.insertUpdateChange(sys.getName(), tmpEDEVDevice);
				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No EDEV devices to update ...", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			if (edevDevicesInconsistent.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Update EDEVs as Inconsistent ...", WAVEDebug.DEBUG_LVL_INFORMATION);
				Iterator<String> edevRemI = edevDevicesInconsistent.iterator();
				while (edevRemI.hasNext()) {
					String tmpEDEVDevice = edevRemI.next();

					HashMap<String, Object>	edevMap = edevDetailsFromDBMap.get(tmpEDEVDevice);

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Updating EDEV device " + tmpEDEVDevice + " Inconsistent...", WAVEDebug.DEBUG_LVL_INFORMATION);

					// Only rows not yet flagged inconsistent are written, so repeated runs do not
					// rewrite the flag or send the notice again.
					Boolean currInconsist = (Boolean) edevMap.get("Volume_Inconsist");
					if (currInconsist == false) {
						String edevID = (String) edevMap.get("Volume_ID");

						UnifiedExternalReturnObject<Boolean> remRet = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeInconsist(edevID, getRequestor());
						if (remRet.isEndedOK() == false) {
							throw new BTSExceptionRequestProcessor("Failed to update EDEV as inconsistent  " + edevID + ". RC: " + remRet.getRC() + ",RS: " + remRet.getRS());
						}
						dasdVolumeChangesMap.insertUpdateChange(edevID);
					}
				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No Inconsistent EDEV devices.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			// Path reconciliation compares FCP connections that lead to EDEVs. A path key joins
			// target EDEV ID, owner FCP device, WWPN and LUN with dots; for EDEV 0100 of VM1
			// reached over FCP device B200 the key starts with VM1.0100.B200, followed by the WWPN
			// and LUN. The same EDEV over another FCP device or LUN is therefore a separate path.
			HashMap<String, HashMap<String, Object>> edevPathMapDB = new HashMap<String, HashMap<String, Object>>();
			HashMap<String, HashMap<String, Object>> edevPathMapVM = new HashMap<String, HashMap<String, Object>>();
			List<String> edevPATHAll = new ArrayList<String>();

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving All EDEV PATHs from database...", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> edevPathMapRet = ConnectionToSQLFCP.getInstance().getAllFCPConnectionForEDEVForSystem(sysName);

			if (edevPathMapRet.isEndedError() == false) {
				Iterator<HashMap<String, Object>> iPath = edevPathMapRet.getReturnData().iterator();
				while (iPath.hasNext() == true) {
					HashMap<String, Object>	currConn = iPath.next();

					// Database connections with an empty targetEdevID are not EDEV paths and stay
					// out of both maps.
					if (((String) currConn.get("targetEdevID")).length() > 0) {
						String pathID = (String) currConn.get("targetEdevID") + "." + (String) currConn.get("ownerDevice") + "." + (String) currConn.get("targetWWPN") + "." + (String) currConn.get("targetLUN");
						edevPathMapDB.put(pathID, currConn);
						if (edevPATHAll.contains(pathID) == false) {
							edevPATHAll.add(pathID);
						}
					}
				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Could not get EDEV PATH information from database", WAVEDebug.DEBUG_LVL_ERROR);
			}

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Adding data for volumes from Q EDEV DETAILS", WAVEDebug.DEBUG_LVL_DEBUG);
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Building EDEV paths from Q EDEV DETAILS", WAVEDebug.DEBUG_LVL_DEBUG);
			// Detail queries cover only the EDEVs that z/VM reported, grouped into ranges and
			// packed into commands by buildDASDRanges and buildCommandFromRanges.
			List<String> rangeList = buildDASDRanges(listOfEdevDevicesFromVM);
			List<String> commandList = buildCommandFromRanges(rangeList);

	
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Issuing Q EDEV DETAILS commands", WAVEDebug.DEBUG_LVL_DEBUG);
			List<String> edevDetailList = new ArrayList<String>();
			Iterator<String> commandI = commandList.iterator();
			while (commandI.hasNext() == true) {
				String currRange = commandI.next();

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Issuing Q EDEV " + currRange + "DETAILS command", WAVEDebug.DEBUG_LVL_DEBUG);

				UnifiedExternalReturnObject<List<String>> tmpList = apiConn.EDEVQueryDetailsForRange(getAuditToken(), getRequestor(), currRange);
				// A failed detail query, or one without data, ends the request; the failed EDEV
				// list query above only logs, so the two failures are handled differently.
				if ((tmpList.isEndedError() == true) || (tmpList.getReturnData() == null)) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error retrieving EDEV volume details from VM", WAVEDebug.DEBUG_LVL_ERROR);
					throw new BTSExceptionRequestProcessor("Error - Could not retrieve EDEV volume details for range " + currRange + " for z/VM system " + sysName + " from VM", sysName, "zVMSystem", sysName);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Adding output of command: " + currRange + " to volume details (size: " + tmpList.getReturnData().size() + ")", WAVEDebug.DEBUG_LVL_DEBUG);
					edevDetailList.addAll(tmpList.getReturnData());
				}
			} // EDEV command from commandList
			
			
			ListIterator<String>	detI = edevDetailList.listIterator();
			String EDEVid = null;

			while (detI.hasNext() == true) {
				// Detail lines are uppercased and cleaned. An EDEV line sets the current EDEV ID
				// as system.address, and each FCP_DEV line after it describes one path of that
				// EDEV, so the output must list an EDEV before its paths.
				String tmpLine = detI.next().toUpperCase();
				
				tmpLine = WAVEstr.clean(tmpLine);
				
				String[] tmpLineParts = tmpLine.split(" ");

				if (tmpLine.startsWith("EDEV")){
					tmpEDEVDev = tmpLineParts[1];
					EDEVid = sys.getName() + "." + tmpEDEVDev;
				} else if (tmpLine.startsWith("FCP_DEV:")) {
					// Path line: owner device, WWPN and LUN are in fields 1, 3 and 5
					HashMap<String, Object>	currConn = new HashMap<String, Object>();
					currConn.put("ownerDevice", tmpLineParts[1]);
					currConn.put("targetWWPN", tmpLineParts[3]);
					currConn.put("targetLUN", tmpLineParts[5]);
					currConn.put("targetEdevID", EDEVid);
					String pathID = (String) currConn.get("targetEdevID") + "." + (String) currConn.get("ownerDevice") + "." + (String) currConn.get("targetWWPN") + "." + (String) currConn.get("targetLUN");
					edevPathMapVM.put(pathID, currConn);
					if (edevPATHAll.contains(pathID) == false) {
						edevPATHAll.add(pathID);
					}
				}
				else {
					// Any other line is logged as a warning and skipped.
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Invalid data from  Q EDEV DETAILS" + tmpLine, WAVEDebug.DEBUG_LVL_WARNING);
					continue;
				}
			} // from detailslistIterator hasNext


			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Running scenarios for EDEV PATHs...", WAVEDebug.DEBUG_LVL_INFORMATION);

			List<String> edevPathDevicesToAdd = new ArrayList<String>();
			List<String> edevPathDevicesToUpdate = new ArrayList<String>();
			List<String> edevPathDevicesInconsistent = new ArrayList<String>();

			Iterator<String> edevPathI = edevPATHAll.iterator();
			while (edevPathI.hasNext()) {
				String tmpEdevPath = edevPathI.next();

				boolean foundInDB = edevPathMapDB.containsKey(tmpEdevPath);
				boolean foundInVM = edevPathMapVM.containsKey(tmpEdevPath);

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "EDEV PATH  " + tmpEdevPath + " found in database: " + foundInDB + ", found in VM: " + foundInVM, WAVEDebug.DEBUG_LVL_DEBUG);

				// Same rules as for devices: a path only in z/VM is added, one in both is left as
				// is, one only in the database is deleted.
				if ((foundInDB == false) && (foundInVM == true)) {
					// EDEV path not yet in database: Add it
					edevPathDevicesToAdd.add(tmpEdevPath);
				}
				if ((foundInDB == true) && (foundInVM == true)) {
					// EDEV path is in database: Update it
					edevPathDevicesToUpdate.add(tmpEdevPath);
				}
				if ((foundInDB == true) && (foundInVM == false)) {
					edevPathDevicesInconsistent.add(tmpEdevPath);
				}
			}


			if (edevPathDevicesToAdd.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Adding new EDEV Paths...", WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No new EDEV PATH to add...", WAVEDebug.DEBUG_LVL_INFORMATION);
			}

			Iterator<String> edevAddI = edevPathDevicesToAdd.iterator();
			while (edevAddI.hasNext()) {
				String tmpEDEVPATH = edevAddI.next();

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Adding EDEV Path " + tmpEDEVPATH + "...", WAVEDebug.DEBUG_LVL_DEBUG);

				HashMap<String, Object>	vmMap = edevPathMapVM.get(tmpEDEVPATH);

				// The connection row is owned by the system, with owner type zVMSystem, and names
				// the FCP device, WWPN, LUN and target EDEV ID; a hard error ends the request.
				UnifiedExternalReturnObject<Integer> retAdd = ConnectionToSQLFCP.getInstance().insertFCPconnection("zVMSystem", sys.getName(), (String) vmMap.get("ownerDevice"), (String) vmMap.get("targetWWPN"), (String) vmMap.get("targetLUN"), "", sys.getName(), (String) vmMap.get("targetEdevID"));
				if (retAdd.isEndedError() == true) {
					throw new BTSExceptionRequestProcessor("Failed to add edev path " + sys.getName() + "." + (String) vmMap.get("ownerDevice") + " in DB ...");
				}
				// The change is reported on the FCP device that carries the path, given as system
				// and address, not on the EDEV.
				realDeviceChangesMap.insertUpdateChange(sys.getName(),(String) vmMap.get("ownerDevice"));

			}
			if (edevPathDevicesToUpdate.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Updating existing EDEV PATHs ...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Currently no updates needed
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No EDEV PATHs to update ...", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			if (edevPathDevicesInconsistent.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Delete inconsistent EDEV PATHs...", WAVEDebug.DEBUG_LVL_INFORMATION);
				Iterator<String> edevRemI = edevPathDevicesInconsistent.iterator();
				while (edevRemI.hasNext()) {
					String tmpEDEVPath = edevRemI.next();

					HashMap<String, Object>	edevMap = edevPathMapDB.get(tmpEDEVPath);

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Removing inconsistent EDEV PATH  " + tmpEDEVPath + "...", WAVEDebug.DEBUG_LVL_INFORMATION);

					// Paths present only in the database are deleted by their connection ID,
					// unlike EDEV devices, which are only flagged inconsistent.
					Integer connectionID = (Integer) edevMap.get("FCPconnectionID");

					UnifiedExternalReturnObject<Integer> remRet = ConnectionToSQLFCP.getInstance().deleteFCPconnection(connectionID);
					if (remRet.isEndedOK() == false) {
						throw new BTSExceptionRequestProcessor("Failed to delete EDEV path for  " + (String) edevMap.get("targetEdevID") + ". RC: " + remRet.getRC() + ",RS: " + remRet.getRS());
					}
					// As with adds, the notice goes to the FCP device that carried the removed
					// path.
					realDeviceChangesMap.insertUpdateChange(sys.getName(),(String) edevMap.get("ownerDevice"));

				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No EDEV PATHs to remove.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Query EDEV informarion for z/VM System " + sysName + " failed with " + allEDEVret.getResultSummaryAsString(), WAVEDebug.DEBUG_LVL_ERROR);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Failed while loading EDEV devices Entries from Q EDEV all for z/VM System " + sysName, WAVEDebug.DEBUG_LVL_ERROR);
		}

	}

	
	

	/**
	 * Update the list of FCPs from z/VM system
	 * @param sys
	 * @throws BTSExceptionRequestProcessor 
	 */
	private void updateRealDevicesFCP(zVMsystem sys) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		// Database FCP rows and parsed z/VM FCP entries are both keyed by device address; fcpAll
		// is the union of those addresses and drives the add, update and remove scenarios.
		HashMap<String,HashMap<String,String>> fcpDetailsFromDBMap = new HashMap<String,HashMap<String,String>>();
		HashMap<String,HashMap<String,String>> fcpDetailsFromVMMap = new HashMap<String,HashMap<String,String>>();
		HashSet<String> fcpAll = new HashSet<String>();
		
		String sysName = sys.getName();
		
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Retrieving FCP devices from database...", WAVEDebug.DEBUG_LVL_INFORMATION);
		//First get all FCP devices we know from the WAVE DB
		UnifiedExternalReturnObject<List<HashMap<String, String>>> fcpFromDBRetObj = ConnectionToSQLDevices.getInstance().getAllRealDevicesForType(sys.getName(),"FCP");
		// Everything below needs the database read; if it fails, the final else branch logs and
		// ends the request, unlike the EDEV step, which continues without database data.
		if(fcpFromDBRetObj.isEndedOK()){
			List<HashMap<String, String>> fcpFromDBList = fcpFromDBRetObj.getReturnData();
			if (fcpFromDBList.size() == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(),
						GlobalProductName.productShortName + " could not find any FCP devices in the database for z/VM system " + sys.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			else{
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(),
						"got FCP information from database, " + fcpFromDBList.size() + " lines", WAVEDebug.DEBUG_LVL_DEBUG);
			}
			
			Iterator<HashMap<String, String>> fcpI = fcpFromDBList.iterator();
			while (fcpI.hasNext()) {
				HashMap<String, String> tmpFCPDeviceMap = fcpI.next();
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Processing FCP device "+tmpFCPDeviceMap.get("Real_Device_Address")+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
				fcpDetailsFromDBMap.put(tmpFCPDeviceMap.get("Real_Device_Address"), tmpFCPDeviceMap);
				if(!fcpAll.contains(tmpFCPDeviceMap.get("Real_Device_Address"))){
					fcpAll.add(tmpFCPDeviceMap.get("Real_Device_Address"));
				}
			}
			
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(),
					"Retrieving FCP devices from VM...", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			// The query with the WWPN option is tried first. If it does not end OK the plain query
			// is used instead and parsed in its own line format in the branch below.
			UnifiedExternalReturnObject<List<String>> fcpWithWWPNRet = apiConn.vmSystemDeviceFCPQuery(getAuditToken(), this.getRequestor(), "WWPN");
			if(!fcpWithWWPNRet.isEndedOK()){
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(),
						"Q FCP WWPN Commands syntax not supported, reverting to simple Q FCP command...", WAVEDebug.DEBUG_LVL_ERROR);
				UnifiedExternalReturnObject<List<String>> dasdVolQFCP = apiConn.vmSystemDeviceFCPQuery(getAuditToken(), this.getRequestor(), "");
				if(dasdVolQFCP.isEndedOK()){
					if(dasdVolQFCP.getReturnData().size() == 0){
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), GlobalProductName.productShortName + " could not find any FCP devices from API for z/VM system " + sysName, WAVEDebug.DEBUG_LVL_INFORMATION);
					}
					else{
						String warningMessage = GlobalProductName.productShortName + " got " + dasdVolQFCP.getReturnData().size()+" FCP devices entries from Q FCP for z/VM system "+sysName;
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), warningMessage,WAVEDebug.DEBUG_LVL_DEBUG);
					}

					// Plain query output can put several devices on one line, separated by commas,
					// and an attached device may be followed by a line with its WWPN.
					Iterator<String> volItr = dasdVolQFCP.getReturnData().iterator();
					String tmpEntry = "";
					boolean haveNextLine = false;
					// haveNextLine: a line read ahead while looking for WWPN details still has to be processed
					while(volItr.hasNext() || haveNextLine){
						if (!haveNextLine) {
							tmpEntry = volItr.next().toUpperCase();
						}
						
						// Lines with no FCP or with a not-found message are skipped, and they also
						// clear the read-ahead flag.
						if(tmpEntry.indexOf("FCP") != -1 && tmpEntry.indexOf("WAS NOT FOUND") == -1){
							haveNextLine = false;
							// Text before the first FCP is cut off. Replacing ", FCP" with ",
							// FCPFCP" and then splitting on ", FCP" keeps the word FCP at the
							// start of every piece: "FCP 0100 FREE, FCP 0101 FREE" splits into
							// "FCP 0100 FREE" and "FCP 0101 FREE".
							tmpEntry = WAVEstr.clean(tmpEntry.substring(tmpEntry.indexOf("FCP")));
							tmpEntry = tmpEntry.replaceAll(", FCP", ", FCPFCP");
							String subLine[] = tmpEntry.split(", FCP");
							for (int cnt = 0; cnt < subLine.length; cnt++) {
								// tmpEntry now begins with FCP, so this index is 0 and the
								// substring keeps the whole piece.
								String tmpQDASDVolEntry = subLine[cnt].substring(tmpEntry.indexOf("FCP"));
								String volWords[] = WAVEstr.clean(tmpQDASDVolEntry).split(" ");
								// Word 1 is the device address and word 2 its state. Only an
								// OFFLINE state marks the device offline; FREE, ATTACHED and any
								// other state leave it ONLINE.
								String tmpRDEV = volWords[1];
								String tmpSTATUS = volWords[2];
								String tmpONLINE = "ONLINE";
								String tmpOWNER = "";
								String tmpCHPID = "";
								String tmpDetails = "";
								if(tmpSTATUS.equals("FREE") || tmpSTATUS.equals("ATTACHED")){
									//ok
								}
								else{
									if(tmpSTATUS.equals("OFFLINE")){
										tmpONLINE = "OFFLINE";
									}
								}
								// For attached devices word 4 is the owner. The CHPID is word 7
								// when there are more than seven words, otherwise word 6 when
								// there are more than six, and stays empty for shorter lines.
								if(tmpSTATUS.equals("ATTACHED")){
									if(volWords.length > 4){
										tmpOWNER = volWords[4];
									}
									if(volWords.length >7){
										tmpCHPID = volWords[7];
									}
									else{
										if(volWords.length > 6){
											tmpCHPID = volWords[6];
										}
									}
									
									
									// The line after an attached device may hold its WWPN. If it
									// does not, haveNextLine is set and the line stays in
									// tmpEntry, so the outer loop parses it next instead of
									// reading a new one.
									if(volItr.hasNext()){
										tmpEntry = WAVEstr.clean(volItr.next()).toUpperCase();
										if(tmpEntry.indexOf("WWPN")>-1){
											tmpEntry = WAVEstr.clean(tmpEntry);
											tmpDetails = tmpEntry.substring(tmpEntry.indexOf("WWPN")).trim();
										}
										else{
											haveNextLine = true;
										}
									}
								}
								String tmpFCPid = sysName + "." + tmpRDEV; 
								HashMap<String,String> details = fcpDetailsFromVMMap.get(tmpFCPid);
								if(details == null){
									details = new HashMap<String,String>();
								}
								details.put("Real_Device_ID", tmpFCPid);
								details.put("Real_Device_Address", tmpRDEV);
								details.put("Real_Device_Share_Status", "NOTSHARED");
								details.put("Real_Device_Online_Status", tmpONLINE);
								details.put("Real_Device_Details", tmpDetails);
								details.put("Real_Device_Chpid", tmpCHPID);
								details.put("Real_Device_Unique_ID", tmpFCPid);
								
								// An owner of SYSTEM gives owner type zVMSystem with the system
								// name as ID. Any other owner gives zVMUser with ID system.owner,
								// for example VM1.USER1. Without an owner only an empty OwnerID is
								// stored, which later means no dedicated link is wanted.
								if(tmpOWNER.length() > 0){
									if(tmpOWNER.equals("SYSTEM")){
										details.put("OwnerType", "zVMSystem");
										details.put("OwnerID", sysName);
									}
									else{
										details.put("OwnerType", "zVMUser");
										details.put("OwnerID", sysName+"."+tmpOWNER);
									}
								}
								else{
									details.put("OwnerID", tmpOWNER);
								}
								// Entries are stored by address, like the database map, so the
								// scenario loop can look up both sides with the same key.
								fcpDetailsFromVMMap.put(tmpRDEV, details);
								if(!fcpAll.contains(details.get("Real_Device_Address"))){
									fcpAll.add(details.get("Real_Device_Address"));
								}
							}
						}
						else {
							haveNextLine = false;
						}
					}				
				}
				else{
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
							"Could not get FCP information from VM: "+dasdVolQFCP.getResultSummaryAsString(), WAVEDebug.DEBUG_LVL_ERROR);
					throw new BTSExceptionRequestProcessor("Error - Could not get FCP information from VM for z/VM system " + sys.getName(), sys.getName(), "zVMSystem", sys.getName());
				}
			}
			else{
				if(fcpWithWWPNRet.getReturnData().size() == 0){
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), GlobalProductName.productShortName + " could not find any FCP devices from API for z/VM system " + sysName, WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				else{
					String warningMessage = GlobalProductName.productShortName + " got " + fcpWithWWPNRet.getReturnData().size()+" FCP devices Entries from Q FCP WWPN for z/VM System "+ sysName;
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), warningMessage,WAVEDebug.DEBUG_LVL_DEBUG);
				}

				// The WWPN output describes one device over several lines: an FCP line opens it,
				// then CHPID and state lines add details. Values gather in the temporary variables
				// and are stored when the next FCP line arrives or the output ends.
				Iterator<String> volItr = fcpWithWWPNRet.getReturnData().iterator();
				String tmpFCPDev = null, tmpCHPID = null, tmpWWPN = null, tmpOnlineStatus = null, tmpOwner = "";
				while(volItr.hasNext()){
					String tmpLine = volItr.next();
					tmpLine = WAVEstr.clean(tmpLine);
					String tmpLineParts[] = tmpLine.split(" ");
					if(tmpLine.startsWith("FCP")){

						// a new FCP entry starts: store the one collected so far
						if(tmpFCPDev != null){
							String tmpFCPid = sysName + "." + tmpFCPDev; 
							HashMap<String,String> details = fcpDetailsFromVMMap.get(tmpFCPid);
							if(details == null){
								details = new HashMap<String,String>();
							}
							details.put("Real_Device_ID", tmpFCPid);
							details.put("Real_Device_Address", tmpFCPDev);
							details.put("Real_Device_Share_Status", "NOTSHARED");
							details.put("Real_Device_Online_Status", tmpOnlineStatus);
							details.put("Real_Device_Details", tmpWWPN);
							details.put("Real_Device_Chpid", tmpCHPID);
							details.put("Real_Device_Unique_ID", tmpFCPid);
							
							if(tmpOwner.length() > 0){
								if(tmpOwner.equals("SYSTEM")){
									details.put("OwnerType", "zVMSystem");
									details.put("OwnerID", sysName);
								}
								else{
									details.put("OwnerType", "zVMUser");
									details.put("OwnerID", sysName+"."+tmpOwner);
								}
							}
							else{
								details.put("OwnerID", tmpOwner);
							}
							fcpDetailsFromVMMap.put(tmpFCPDev, details);
							if(!fcpAll.contains(details.get("Real_Device_Address"))){
								fcpAll.add(details.get("Real_Device_Address"));
							}
						}
						 
						// Word 1 is the device address. For an NPIV device the WWPN is taken from
						// the FCP line itself, from the word WWPN to the end of the line.
						tmpFCPDev = tmpLineParts[1];
						// All per-device values are reset here, so nothing carries over from the
						// previous device.
						tmpWWPN = null; tmpCHPID = null; tmpOnlineStatus = null; tmpOwner = "";
						if(tmpLineParts.length>2 && tmpLineParts[2].equals("NPIV")){
							tmpWWPN = tmpLine.substring(tmpLine.indexOf("WWPN"));
						}
					}
					else{
						// A CHPID line gives the CHPID in word 1. With PERM in word 2 and more
						// than four words, its text from WWPN on is used unless the FCP line
						// already supplied a WWPN.
						if(tmpLine.startsWith("CHPID")){
							tmpCHPID = tmpLineParts[1];
							
							if(tmpLineParts.length>4 && tmpLineParts[2].equals("PERM")){
								if(tmpWWPN == null){
									tmpWWPN = tmpLine.substring(tmpLine.indexOf("WWPN"));
								}
							}
						}
						else{
							// A line that is exactly OFFLINE or FREE sets the state; a line
							// starting with ATTACHED makes the device ONLINE and takes word 2 as
							// the owner. With none of these lines the online status stays null.
							if(tmpLine.equals("OFFLINE")){
								tmpOnlineStatus = tmpLine;
							}
							else{
								if(tmpLine.equals("FREE")){
									tmpOnlineStatus = "ONLINE";
								}else{
									if(tmpLine.startsWith("ATTACHED")){
										tmpOnlineStatus = "ONLINE";
										tmpOwner = tmpLineParts[2];
									}
								}
							}
						}
					}
				}
				// The last device has no FCP line after it, so it is stored here after the loop.
				if(tmpFCPDev != null){
					String tmpFCPid = sysName + "." + tmpFCPDev; 
					HashMap<String,String> details = fcpDetailsFromVMMap.get(tmpFCPid);
					if(details == null){
						details = new HashMap<String,String>();
					}
					details.put("Real_Device_ID", tmpFCPid);
					details.put("Real_Device_Address", tmpFCPDev);
					details.put("Real_Device_Share_Status", "NOTSHARED");
					details.put("Real_Device_Online_Status", tmpOnlineStatus);
					details.put("Real_Device_Details", tmpWWPN);
					details.put("Real_Device_Chpid", tmpCHPID);
					details.put("Real_Device_Unique_ID", tmpFCPid);
					
					if(tmpOwner.length() > 0){
						if(tmpOwner.equals("SYSTEM")){
							details.put("OwnerType", "zVMSystem");
							details.put("OwnerID", sysName);
						}
						else{
							details.put("OwnerType", "zVMUser");
							details.put("OwnerID", sysName+"."+tmpOwner);
						}
					}
					else{
						details.put("OwnerID", tmpOwner);
					}
					fcpDetailsFromVMMap.put(tmpFCPDev, details);
					if(!fcpAll.contains(details.get("Real_Device_Address"))){
						fcpAll.add(details.get("Real_Device_Address"));
					}
				}
			}
			
			// No FCP device in either source ends the step with nothing to write.
			if(fcpAll.isEmpty()){
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
						"Did not find any FCP device in z/VM system " + sys.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
				return;
			}
			
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
					"Running scenarios for FCP devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
			List<String> fcpDevicesToAdd = new ArrayList<String>();
			List<String> fcpDevicesToUpdate = new ArrayList<String>();
			List<String> fcpDevicesInconsistent = new ArrayList<String>();
			Iterator<String> fcpAllI = fcpAll.iterator();
			while (fcpAllI.hasNext()) {
				String tmpFCPDevice = fcpAllI.next();
				// fcpAll is a HashSet, so the order of the three scenario lists does not follow
				// the query output.
				boolean foundInDB = fcpDetailsFromDBMap.containsKey(tmpFCPDevice), foundInVM = fcpDetailsFromVMMap.containsKey(tmpFCPDevice);
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
						"FCP Device "+tmpFCPDevice+" found in database: "+foundInDB+", found in VM: "+foundInVM, WAVEDebug.DEBUG_LVL_DEBUG);
				if(foundInDB && foundInVM){
					fcpDevicesToUpdate.add(tmpFCPDevice);
				}
				if(foundInDB && ! foundInVM){
					fcpDevicesInconsistent.add(tmpFCPDevice);
				}
				if(!foundInDB && foundInVM){
					fcpDevicesToAdd.add(tmpFCPDevice);
				}
			}
			
			if(fcpDevicesToAdd.size() > 0){
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
						"Adding new FCP devices...", WAVEDebug.DEBUG_LVL_INFORMATION);

				String newDevPoolForFCP = sys.getNewDevicePoolForFCP();
				// New devices are inserted in one call from the z/VM details map into the system's
				// new-device pool for FCP. Per-device follow-up, including registration, links and
				// notices, runs only when the insert reports at least one row.
				UnifiedExternalReturnObject<Integer> retObjectRealDevice = ConnectionToSQLDevices.getInstance().insertGroupOfRealDevices(fcpDevicesToAdd, fcpDetailsFromVMMap, sys.getName(), "FCP", newDevPoolForFCP);
				int insertResultRealDevice = retObjectRealDevice.getReturnData();
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "FCP update inserted " + insertResultRealDevice + " new rows", WAVEDebug.DEBUG_LVL_INFORMATION);

				if(insertResultRealDevice > 0){
					Iterator<String> addI = fcpDevicesToAdd.iterator();
					while (addI.hasNext()) {
						String tmpFCPAddress = addI.next();
						HashMap<String, String> fcpMap = fcpDetailsFromVMMap.get(tmpFCPAddress);
						String realDeviceID = fcpMap.get("Real_Device_ID");
						String realDeviceUniqueID = fcpMap.get("Real_Device_Unique_ID");
						
						 
						// Each new device is registered with the manager and read back, because
						// the pool it ended up in decides whether a pool association is still
						// needed.
						RealDeviceManager.getInstance().registerRealDeviceByID(realDeviceID, sys);
						RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByIDFromDB(realDeviceID, sys);
						
						
						
						// When the device is in a pool other than the system's new FCP pool, and
						// that pool is not yet associated with the system, the association is
						// written to the database first and applied to the in-memory pool only if
						// that write ends OK.
						if(!tmpDevice.getUniqueIDInfo().getDevicePoolID().equals(sys.getNewDevicePoolForFCP())){
							DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(tmpDevice.getUniqueIDInfo().getDevicePoolID());
							if(!tmpDevPool.getAssociatedSystemList().contains(sys)){
								WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(),
										"Associating device pool "+ tmpDevPool.getName() + " with z/VM System "+sys.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
								UnifiedExternalReturnObject<Boolean> assocRet = ConnectionToSQLDevices.getInstance().associateSystemWithDevicePool(tmpDevPool.getID(), sys.getID());
								if(assocRet.isEndedOK()){
									tmpDevPool.associateSystem(sys);
									WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(),
											"Device pool "+ tmpDevPool.getName() + " associated with z/VM system "+sys.getName()+"...", WAVEDebug.DEBUG_LVL_INFORMATION);
								  
									devicePoolChangesMap.insertUpdateChange(tmpDevPool.getID());
								}
								else{
									WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(),
											"Failed to associate device pool "+ tmpDevPool.getName() + " with z/VM system "+sys.getName() + ".", WAVEDebug.DEBUG_LVL_ERROR);
								}
							}
						}
						
						
						// A non-empty owner adds a dedicated link in context Online, using the
						// owner type and ID from the z/VM parse.
						String deviceOwenr = fcpMap.get("OwnerID");
						if(deviceOwenr.length() > 0){
							UnifiedExternalReturnObject<Integer> updateLinkRetObj = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(realDeviceUniqueID, fcpMap.get("OwnerType"), deviceOwenr, fcpMap.get("Real_Device_ID"), "Online");
							int updateLinkResult = updateLinkRetObj.getReturnData();
							if(updateLinkResult > 0){
								 WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(),
										 "FCP device "+realDeviceID+" added to dedicate link table ", WAVEDebug.DEBUG_LVL_INFORMATION);
							}
						}
						
						realDeviceChangesMap.insertAddChange(sys.getName(), tmpFCPAddress);
					}
					// The new-device pool gets one update change after the loop, even when some
					// devices are in other pools.
					devicePoolChangesMap.insertUpdateChange(newDevPoolForFCP);
				}
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Real device update complete for FCP Devices. Inserted " + insertResultRealDevice + " new rows.", WAVEDebug.DEBUG_LVL_INFORMATION);

			}
			else{
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
						"No new FCP devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			if(fcpDevicesToUpdate.size() > 0){
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), 
						"Updating existing FCP devices...", WAVEDebug.DEBUG_LVL_INFORMATION);

				Iterator<String> fcpUpdateI = fcpDevicesToUpdate.iterator();
				while (fcpUpdateI.hasNext()) {
					boolean fcpUpdted = false;
					String tmpFCPDevice = fcpUpdateI.next();
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), 
							"Processing FCP device "+tmpFCPDevice+"...", WAVEDebug.DEBUG_LVL_DEBUG);
					HashMap<String, String> dbMap = fcpDetailsFromDBMap.get(tmpFCPDevice);
					HashMap<String, String> VMMap = fcpDetailsFromVMMap.get(tmpFCPDevice);
					
					String realDeviceID = dbMap.get("Real_Device_ID");
					String realDeviceUniqueID = dbMap.get("Real_Device_Unique_ID");
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), 
							"FCP device has ID: "+realDeviceID+", unique ID: "+ realDeviceUniqueID, WAVEDebug.DEBUG_LVL_DEBUG);
					
					String currOnlineStatus = dbMap.get("Real_Device_Online_Status");
					String newOnlineStatus = VMMap.get("Real_Device_Online_Status");
					
					String currDetailsStatus = dbMap.get("Real_Device_Details");
					String newDetailsStatus = VMMap.get("Real_Device_Details");

					String currSharedStatus = dbMap.get("Real_Device_Share_Status");
					String newSharedStatus = VMMap.get("Real_Device_Share_Status");
					
					String currChpidStatus = dbMap.get("Real_Device_Chpid");
					String newChpidStatus = VMMap.get("Real_Device_Chpid");

					// Online status, WWPN details and CHPID use Objects.equals because the WWPN
					// parse can leave them null. The share status is always NOTSHARED on the z/VM
					// side, so it is compared with a plain equals.
					if(!Objects.equals(newOnlineStatus, currOnlineStatus)
							|| !Objects.equals(newDetailsStatus, currDetailsStatus)
							|| !Objects.equals(newChpidStatus, currChpidStatus)
							|| !newSharedStatus.equals(currSharedStatus)
							){
						UnifiedExternalReturnObject<Integer> updateRealDevice = ConnectionToSQLDevices
								.getInstance().updateRealDevice(realDeviceID,
										newOnlineStatus, newSharedStatus,   newDetailsStatus,newChpidStatus,
										this.getRequestor());
						// A failed row update ends the request, and FCP devices later in the
						// update list are not processed.
						if (updateRealDevice.isEndedError()) {
							throw new BTSExceptionRequestProcessor("Failed to update FCP  " + realDeviceID + " in DB ...");
						} 
						else{
							fcpUpdted = true;
						}
					}
					
					// Dedicated links are reconciled with the single link implied by the z/VM
					// owner. The current links are read from the database for the device's unique
					// ID in context Online.
					String newOwnerID = VMMap.get("OwnerID");
					String newOwnerType = VMMap.get("OwnerType");
					if(newOwnerID.length() > 0){
						WAVECORManager.getInstance().updateCOREntryLog(
								this.getRequest(), this.getRequest().getRequestID(),
								" Check FCP dedicate list ...", WAVEDebug.DEBUG_LVL_DEBUG);
						List<HashMap<String, String>> currDedicatedLinks = ConnectionToSQLDevices.getInstance().getAllDedicatedLinksByUniqueIDAndContext(realDeviceUniqueID, "Online").getReturnData();
						List<RealDeviceDedicatedLink> currLinkList = new ArrayList<RealDeviceDedicatedLink>();
						Iterator<HashMap<String, String>> currLinkI = currDedicatedLinks.iterator();
						while (currLinkI.hasNext()) {
							HashMap<String, String> currLinkMap = currLinkI.next();
							
							RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(
									currLinkMap.get("Real_Device_Unique_ID"),
									currLinkMap.get("Real_Device_Dedicate_Object_Type"),
									currLinkMap.get("Real_Device_Dedicate_Object_ID"),
									currLinkMap.get("Real_Device_Type"),
									currLinkMap.get("Real_Device_Dedicate_Context"));
							currLinkList.add(newLink);
						}
						
						List<RealDeviceDedicatedLink> newLinkList = new ArrayList<RealDeviceDedicatedLink>();
						RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(
								realDeviceUniqueID,
								newOwnerType,
								newOwnerID,
								realDeviceID,
								"Online");
						newLinkList.add(newLink);
						
						
						
						List<RealDeviceDedicatedLink> linksToRemove = new ArrayList<RealDeviceDedicatedLink>();
						List<RealDeviceDedicatedLink> linksToAdd = new ArrayList<RealDeviceDedicatedLink>();
						
						Iterator<RealDeviceDedicatedLink> linkI = currLinkList.iterator();
						while (linkI.hasNext()) {
							RealDeviceDedicatedLink tmpCurrLink = linkI.next();
							// Only links whose owner belongs to this system are removed. Appending
							// a dot makes indexOf always find one, so both VM1 and VM1.USER1 give
							// system name VM1; links owned by other systems are left as they are.
							if(!newLinkList.contains(tmpCurrLink)){
								String objectID = tmpCurrLink.getRealDeviceOwnerID();
								objectID = objectID+ ".";
								String objectSystemName = objectID.substring(0, objectID.indexOf("."));
								if(objectSystemName.equals(sys.getName())){
									WAVECORManager.getInstance().updateCOREntryLog(
											this.getRequest(), this.getRequest().getRequestID(),
											"Link to "+objectID+" is marked for removal", WAVEDebug.DEBUG_LVL_DEBUG);
									linksToRemove.add(tmpCurrLink);
								}
							}
						}
						
						linkI = newLinkList.iterator();
						while(linkI.hasNext()){
							RealDeviceDedicatedLink tmpNewLink = linkI.next();
							// The desired link is added only when no current link equals it, as
							// decided by RealDeviceDedicatedLink's equals.
							if(!currLinkList.contains(tmpNewLink)){
								WAVECORManager.getInstance().updateCOREntryLog(
										this.getRequest(), this.getRequest().getRequestID(),
										"Link to "+tmpNewLink.getRealDeviceOwnerID()+" is marked for addition", WAVEDebug.DEBUG_LVL_DEBUG);
								linksToAdd.add(tmpNewLink);
							}
						}

						// Removals and additions both count as an update, which triggers the
						// device and pool notices further down.
						if(linksToRemove.size() > 0){
							fcpUpdted = true;
							Iterator<RealDeviceDedicatedLink> tmpLinkI = linksToRemove.iterator();
							while (tmpLinkI.hasNext()) {
								RealDeviceDedicatedLink tmpLink = tmpLinkI.next();
								ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable(
										tmpLink.getRealDeviceUniqueAddress(),
										tmpLink.getRealDeviceOwnerType(),
										tmpLink.getRealDeviceOwnerID(),
										"Online");
							}
						}
						
						if(linksToAdd.size() > 0){
							fcpUpdted = true;
							Iterator<RealDeviceDedicatedLink> tmplinkI = linksToAdd.iterator();
							while (tmplinkI.hasNext()) {
								RealDeviceDedicatedLink tmpLink = tmplinkI.next();
								ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(
										tmpLink.getRealDeviceUniqueAddress(),
										tmpLink.getRealDeviceOwnerType(),
										tmpLink.getRealDeviceOwnerID(),
										tmpLink.getRealDeviceDeviceID(),
										tmpLink.getRealDeviceDedicateContext());
							}
						}
					}
					else{
						// With no owner reported by z/VM, every link of this system for the device
						// is removed, using the same system-name test as above.
						WAVECORManager.getInstance().updateCOREntryLog(
								this.getRequest(), this.getRequest().getRequestID(),
								" Check FCP dedicate list ...", WAVEDebug.DEBUG_LVL_DEBUG);
						List<HashMap<String, String>> currDedicatedLinks = ConnectionToSQLDevices.getInstance().getAllDedicatedLinksByUniqueIDAndContext(realDeviceUniqueID, "Online").getReturnData();
						List<RealDeviceDedicatedLink> currLinkList = new ArrayList<RealDeviceDedicatedLink>();
						Iterator<HashMap<String, String>> currLinkI = currDedicatedLinks.iterator();
						while (currLinkI.hasNext()) {
							HashMap<String, String> currLinkMap = currLinkI.next();
							RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(
									currLinkMap.get("Real_Device_Unique_ID"),
									currLinkMap.get("Real_Device_Dedicate_Object_Type"),
									currLinkMap.get("Real_Device_Dedicate_Object_ID"),
									currLinkMap.get("Real_Device_Type"),
									currLinkMap.get("Real_Device_Dedicate_Context"));
							currLinkList.add(newLink);
						}
						
						List<RealDeviceDedicatedLink> linksToRemove = new ArrayList<RealDeviceDedicatedLink>();
						
						Iterator<RealDeviceDedicatedLink> linkI = currLinkList.iterator();
						while (linkI.hasNext()) {
							RealDeviceDedicatedLink tmpCurrLink = linkI.next();
							String objectID = tmpCurrLink.getRealDeviceOwnerID();
							objectID = objectID+ ".";
							String objectSystemName = objectID.substring(0, objectID.indexOf("."));
							if(objectSystemName.equals(sys.getName())){
								WAVECORManager.getInstance().updateCOREntryLog(
										this.getRequest(), this.getRequest().getRequestID(),
										"Link to "+objectID+" is marked for removal", WAVEDebug.DEBUG_LVL_DEBUG);
								linksToRemove.add(tmpCurrLink);
							}
						}
						
						if(linksToRemove.size() > 0){
							fcpUpdted = true;
							Iterator<RealDeviceDedicatedLink> tmpLinkI = linksToRemove.iterator();
							while (tmpLinkI.hasNext()) {
								RealDeviceDedicatedLink tmpLink = tmpLinkI.next();
								ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable(
										tmpLink.getRealDeviceUniqueAddress(),
										tmpLink.getRealDeviceOwnerType(),
										tmpLink.getRealDeviceOwnerID(),
										"Online");
							}
						}
					}
					// A changed device notifies every real device ID that shares its unique ID,
					// then the device pool that holds that unique ID.
					if(fcpUpdted){
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "FCP device "+ realDeviceID +" updated ", WAVEDebug.DEBUG_LVL_INFORMATION);
						UnifiedExternalReturnObject<List<String>> realDevRet = ConnectionToSQLDevices.getInstance().getAllRealDeviceIDsForUniqueID(realDeviceUniqueID);
						if(realDevRet.isEndedOK()){
							List<String> realDevList = realDevRet.getReturnData();
							Iterator<String> realDevI = realDevList.iterator();
							while(realDevI.hasNext()) {
								String tmpRealDevID = realDevI.next();
								realDeviceChangesMap.insertUpdateChange(tmpRealDevID);
							}
						}
						UnifiedExternalReturnObject<String> devPoolRet = ConnectionToSQLDevices.getInstance().getDevicePoolForUniqueID(dbMap.get("Real_Device_Unique_ID"));
						if(devPoolRet.isEndedOK()){
							String tmpSysName = dbMap.get("Real_Device_Unique_ID");
							tmpSysName = tmpSysName.substring(0, tmpSysName.indexOf("."));
							devicePoolChangesMap.insertUpdateChange(devPoolRet.getReturnData());
						}

					}
				}
			}
			else{
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
						"No FCP devices to update ...", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			

			
			// Devices only in the database are removed by the internal remove processor, which
			// reads its arguments from the shared request.
			if(fcpDevicesInconsistent.size() > 0){
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), 
						"Removing existing FCP devices...", WAVEDebug.DEBUG_LVL_INFORMATION);
				Iterator<String> fcpRemI = fcpDevicesInconsistent.iterator();
				while(fcpRemI.hasNext()){
					String tmpFCPDevice = fcpRemI.next();
					HashMap<String, String> fcpMap = fcpDetailsFromDBMap.get(tmpFCPDevice);
					WAVECORManager.getInstance()
							.updateCOREntryLog(
									this.getRequest(),
									this.getRequest().getRequestID(),
									"Removing FCP device " + tmpFCPDevice + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
					String realDeviceID = fcpMap.get("Real_Device_ID");
					String realDeviceUniqueID = fcpMap.get("Real_Device_Unique_ID");
					// The device ID, unique ID and a one-point progress window starting at the
					// current progress are set as request parameters, then removed after the run
					// so they cannot leak into the next removal or a later step.
					this.getRequest().putParameter(
							BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID,
							realDeviceID);
					this.getRequest().putParameter(
							BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID,
							realDeviceUniqueID);
					this.getRequest().putParameter("startAt",
							this.getRequest().getProgress());
					this.getRequest().putParameter("endAt",
							this.getRequest().getProgress() + 1);
					BTSInternalReuqestRemoveRealDeviceProcessor removeRdevProcessor;
					removeRdevProcessor = new BTSInternalReuqestRemoveRealDeviceProcessor();
					removeRdevProcessor.setRequest(this.getRequest());
					removeRdevProcessor.runInternalProcessor();
					this.getRequest()
							.removeParameter(
									BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID);
					this.getRequest()
							.removeParameter(
									BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID);
					this.getRequest().removeParameter("startAt");
					this.getRequest().removeParameter("endAt");
				}
			}
			else{
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
						"No FCP devices to remove.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		}
		else{
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
					"Could not get FCP information from database", WAVEDebug.DEBUG_LVL_ERROR);
			throw new BTSExceptionRequestProcessor("Error - Could not get FCP information for z/VM system " + sys.getName() + " from database", sys.getName(), "zVMSystem", sys.getName());
		}
	
	}

	// Reconciles the DASD groups known to the database with those reported by the directory manager
	// and returns the region-to-group data gathered from the directory manager.
	private DASDRegionsDataMaps updateDASDGroup(zVMsystem sys,List<zVMsystem> sysLst) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		String sysName = sys.getName();
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		}
		catch (BTSNoSuchElementException noTVPAPIEx) {
			throw new BTSExceptionRequestProcessor(noTVPAPIEx.getMessage());
		}
		// regionRecord collects, from the group query, the regions that belong to groups and the
		// group of each; it is returned for the region step.
		DASDRegionsDataMaps regionRecord= new DASDRegionsDataMaps();

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "--------------- DASD Group Update ----------------(" + sys.getName()+ ")", WAVEDebug.DEBUG_LVL_DEBUG);

		// The codes combine with bitwise OR, so a group read from both sources ends with 1 | 2 =
		// 3.
		HashMap <String, Integer>  groupSourceMap = new HashMap<String, Integer>();		// 1: Got from DB, 2: Got from VM, 3: Got from both

		// group from DB
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Started DASD Group Update", WAVEDebug.DEBUG_LVL_INFORMATION);
		BTSClientMessage startGroupMsg = new BTSClientMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),"Started updating DASD for " + sysName + " (Groups)");
		BTSMasterService.getInstance().queueMessage(startGroupMsg);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving list from database...", WAVEDebug.DEBUG_LVL_DEBUG);
		// A null result counts as a database error and only warns; the scenarios then see no
		// database side, and every group from the directory manager is treated as new.
		List<HashMap <String, Object>> dasdGroupMapDB = ConnectionToSQLDasdGroups.getInstance().getAllDASDGroups(sys.getName()).getReturnData();
		updateProgress(5);

		if (dasdGroupMapDB != null){
			if (dasdGroupMapDB.size()==0){
				String warningMessage = GlobalProductName.productShortName + " could not find any DASD Groups in DB for z/VM system " + sysName;

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage,WAVEDebug.DEBUG_LVL_WARNING);
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),warningMessage, sysName, sysName,"zVMSystem");
				BTSMasterService.getInstance().queueMessage(msg);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group got " + dasdGroupMapDB.size() + " from DB", WAVEDebug.DEBUG_LVL_DEBUG);
			}
			Iterator<HashMap <String, Object>> groupItr = dasdGroupMapDB.iterator();
			while (groupItr.hasNext()){
				HashMap <String, Object> tmpGroupEntry = groupItr.next();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD GROUP DB " + (String)tmpGroupEntry.get("Group_Name"), WAVEDebug.DEBUG_LVL_DEBUG);
				groupSourceMap.put((String)tmpGroupEntry.get("Group_Name"), 1);
			}
		} else {
			String warningMessage = "There was a database error retrieving DASD Groups from DB from z/VM system " + sysName;
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage,WAVEDebug.DEBUG_LVL_WARNING);
			BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),warningMessage, sysName, sysName,"zVMSystem");
			BTSMasterService.getInstance().queueMessage(msg);
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving inconsistent DASD Group list from database...", WAVEDebug.DEBUG_LVL_DEBUG);
		// The inconsistency flags, keyed by group name, are read for the system and are required;
		// a null result ends the request before any group is changed.
		HashMap <String, Integer> dasdGroupInconsistMapDB = ConnectionToSQLDasdGroups.getInstance().getAllDASDGroupInconsistForSystem(sysName).getReturnData();
		updateProgress(10);

		if (dasdGroupInconsistMapDB == null){
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not get inconsistent DASD group list from database, exiting...", WAVEDebug.DEBUG_LVL_ERROR);
			throw new BTSExceptionRequestProcessor("Error - Could not get inconsistent DASD group list for z/VM system " + sysName + " from the DB",
													sysName, "zVMSystem",sysName);
		}


		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving list from directory manager...", WAVEDebug.DEBUG_LVL_DEBUG);
		UnifiedExternalReturnObject<List <HashMap<String, Object>>> dasdGroupRet = apiConn.directoryManagerDASDGroupGetAll(getAuditToken(),getRequestor());
		// RS 1 on a failed group query adds a note that the DASD configuration file is in use; any
		// failed query ends the request.
		if (dasdGroupRet.isEndedError()){
			String outMsg = "Error - Could not find any DASD Groups for z/VM system " + sysName + " in directory manager";
			if (dasdGroupRet.getRS()==1){
				outMsg += ",DASD Config file is in use";
			}
			throw new BTSExceptionRequestProcessor(outMsg, sysName, "zVMSystem",sysName);
		}

		List <HashMap<String, Object>> dasdGroupDM = dasdGroupRet.getReturnData();
		updateProgress(15);

		if (dasdGroupDM != null){
			if (dasdGroupDM.size()==0){
				String warningMessage = GlobalProductName.productShortName + " could not find any DASD Groups from API on z/VM system " + sysName;
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage,WAVEDebug.DEBUG_LVL_WARNING);
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(),getRequest(),warningMessage, sysName, sysName,"zVMSystem");
				BTSMasterService.getInstance().queueMessage(msg);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group got " + dasdGroupDM.size() + " DASD Groups from VM", WAVEDebug.DEBUG_LVL_DEBUG);
			}
			Iterator<HashMap <String, Object>> groupItr = dasdGroupDM.iterator();
			while (groupItr.hasNext()){
				HashMap <String, Object>tmpGroupMap = groupItr.next();
				String groupName = (String)tmpGroupMap.get("GROUP_NAME");
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD VM " + groupName, WAVEDebug.DEBUG_LVL_DEBUG);
				Integer tmpSource = groupSourceMap.get(groupName);
				if (tmpSource!=null){
					// Example: a group already read from the database with 1 becomes 1 | 2 = 3
					// when the directory manager also lists it.
					tmpSource= tmpSource | 2;
				}else {
					tmpSource = 2;
				}
				groupSourceMap.put(groupName, tmpSource);
				// The regions of each group are recorded. A region named by several groups appears
				// several times in dasdRegionsInGroups and keeps the last group in
				// regionToGroupMapDM.
				Iterator<String> regionInGroupIt = ((List<String>)new UnCheckedObjectCaster().cast(tmpGroupMap.get("GROUP_REGION_NAMES"))).iterator();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Locating regions which are assigned to group " + groupName + "...", WAVEDebug.DEBUG_LVL_DEBUG);
				while (regionInGroupIt.hasNext()){
					String tmpRegion = regionInGroupIt.next();
					regionRecord.dasdRegionsInGroups.add(tmpRegion);
					regionRecord.regionToGroupMapDM.put(tmpRegion, groupName);
				}
			}
			boolean shouldAdd  = false;
			List <String> newDASDGroupList = new ArrayList<String>();
			Iterator<Map.Entry<String,Integer>> groupSourcei = groupSourceMap.entrySet().iterator();
			while (groupSourcei.hasNext()){
				Map.Entry<String,Integer> groupEntry = groupSourcei.next();
				String tmpGroupName = groupEntry.getKey();
				int tmpSource = groupEntry.getValue();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Handling DASD Group " + tmpGroupName + ", source code is: " + tmpSource, WAVEDebug.DEBUG_LVL_RESULT);
				switch (tmpSource){
				case 1:
					//-------------------------------------------------- Found in Database only---------------------------------------
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Found inconsistent DASD Group: " + tmpGroupName, WAVEDebug.DEBUG_LVL_DEBUG);

					// Only a group still flagged 0 is marked, so audits and notices happen once. A
					// successful mark is audited both as an update of the flag from 0 to 1 and as
					// a delete; a failed one writes the matching two error audits.
					if (dasdGroupInconsistMapDB.get(tmpGroupName).equals(0)){
						if (ConnectionToSQLDasdGroups.getInstance().updateDASDGroupInconsist(tmpGroupName, sys.getDirectoryID(), 1, getRequestor()).getReturnData()){
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group " + tmpGroupName + " is found inconsistent", WAVEDebug.DEBUG_LVL_DEBUG);

							HashMap <String, Object[]> groupInconsistMap = new HashMap<String, Object[]>();
							groupInconsistMap.put("Group Inconsistent", new Object[]{"0","1"});
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_UPD, WAVEstr.convertStringsToLinkedList(new String[]{tmpGroupName,sysName}), groupInconsistMap);
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_DEL, WAVEstr.convertStringsToLinkedList(new String[]{tmpGroupName,sysName}), null);

							// The group change is recorded for every system of the directory, and
							// every prototype that refers to the group gets an update change.
							Iterator<zVMsystem> sysIt = sysLst.iterator();
							while (sysIt.hasNext()){
								dasdGroupChangesMap.insertUpdateChange(sysIt.next().getName(), tmpGroupName);
							}

							UnifiedExternalReturnObject<List<String>> protoListRet = ConnectionToSQLPrototypes.getInstance().getPrototypesIDByDASDGroup(tmpGroupName);
							if (protoListRet.isEndedOK()){
								Iterator<String> protoIDIt = protoListRet.getReturnData().iterator();
								while (protoIDIt.hasNext()){
									String associatedProtoID = protoIDIt.next();
									prototypeChangesMap.insertUpdateChange(associatedProtoID);
								}
							}else{
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error obtaining prototypes which relate to DASD Group " + tmpGroupName + " from knowledgebase", WAVEDebug.DEBUG_LVL_ERROR);
							}

						}else {
							String failReason = "Error marking DASD Group " + tmpGroupName + " as inconsistent";
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), failReason, WAVEDebug.DEBUG_LVL_ERROR);
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_UPD_ERR, WAVEstr.convertStringsToLinkedList(new String[]{tmpGroupName, sysName,"Group Inconsistent",failReason}), null);
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_DEL_ERR, WAVEstr.convertStringsToLinkedList(new String[]{tmpGroupName, sysName,failReason}), null);
						}
					}
					break;
				case 2:
					//-------------------------------------------------- Found in z/VM only---------------------------------------
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Found new DASD Group: " + tmpGroupName + ", inserting into database...", WAVEDebug.DEBUG_LVL_DEBUG);
					// New groups are only collected here and inserted together after the loop.
					shouldAdd =  true;
					newDASDGroupList.add(tmpGroupName);
					break;
				case 3:
					//-------------------------------------------------  Found in all source ---------------------------------------------------
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group " + tmpGroupName + " found in all source, updating information...", WAVEDebug.DEBUG_LVL_DEBUG);
					// A group present in both sources changes only when it was flagged
					// inconsistent; the flag is cleared and audited from 1 to 0. No other group
					// attribute is compared.
					if (dasdGroupInconsistMapDB.get(tmpGroupName).equals(1)){
						//-----------------------------------------------------is in DB as inconsistent-------------------------------------------------------
						if     (ConnectionToSQLDasdGroups.getInstance().updateDASDGroupInconsist        (tmpGroupName, sys.getDirectoryID(), 0, getRequestor()).getReturnData()){
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group " + tmpGroupName + " is not not inconsistent", WAVEDebug.DEBUG_LVL_DEBUG);
							HashMap <String, Object[]> updValueMap = new HashMap<String, Object[]>();
							updValueMap.put("Group Inconsistent", new Object[]{"1","0"});
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_UPD, WAVEstr.convertStringsToLinkedList(new String[]{tmpGroupName,sysName}), updValueMap);

							Iterator<zVMsystem> sysIt = sysLst.iterator();
							while (sysIt.hasNext()){
								dasdGroupChangesMap.insertUpdateChange(sysIt.next().getName(), tmpGroupName);
							}
							UnifiedExternalReturnObject<List<String>> protoListRet = ConnectionToSQLPrototypes.getInstance().getPrototypesIDByDASDGroup(tmpGroupName);
							if (protoListRet.isEndedOK()){
								Iterator<String> protoIDIt = protoListRet.getReturnData().iterator();
								while (protoIDIt.hasNext()){
									String associatedProtoID = protoIDIt.next();
									prototypeChangesMap.insertUpdateChange(associatedProtoID);
								}
							}else{
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error obtaining prototypes which relate to DASD Group " + tmpGroupName + " from knowledgebase", WAVEDebug.DEBUG_LVL_ERROR);
							}
						}else {
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_UPD_ERR, WAVEstr.convertStringsToLinkedList(new String[]{tmpGroupName, sysName,"Group Inconsistent", "Update DASD Group Inconsist failed to execute properly"}), null);
						}
					}
					break;
				default:
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Invalid Source code: " + tmpSource + " for DASD Group: " + tmpGroupName, WAVEDebug.DEBUG_LVL_DEBUG);
					// continue applies to the enclosing while loop, so an unexpected code just
					// moves on to the next group.
					continue;
				}
			}
			updateProgress(20);
			if (shouldAdd){
				List<String> newDASDGroupsForCommonList = new ArrayList<String>();
				List<HashMap<String, Object>> newDASDGroupsForSpecificList = new ArrayList<HashMap<String, Object>>();
				// Common properties are the directory-wide group rows, keyed by database ID. A new
				// group already present there, for example created for another system of the same
				// directory, needs only a system-specific row; any other new group gets a common
				// row.
				HashMap<String, HashMap<String, Object>> commonProps = ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroups(sys.getDirectoryID()).getReturnData();

				if (commonProps != null){
					Iterator<String> newDASDGroupI = newDASDGroupList.iterator();
					while  (newDASDGroupI.hasNext()){
						String tmpNewGroupName = newDASDGroupI.next();
						boolean commonPropsFound = false;
						Iterator<Map.Entry<String, HashMap<String, Object>>> commonGroupEntI =  commonProps.entrySet().iterator();
						while (commonGroupEntI.hasNext()){
							Map.Entry<String, HashMap<String, Object>>  tmpCommonGroupEnt =  commonGroupEntI.next();
							String tmpGroupDBID = tmpCommonGroupEnt.getKey();
							HashMap<String, Object>  tmpGroupCommonProps =  tmpCommonGroupEnt.getValue();
							String tmpGroupName = (String)tmpGroupCommonProps.get("Group_Name");
							if (!(tmpGroupName.equals(tmpNewGroupName))) continue;
							commonPropsFound = true;
							HashMap<String, Object> defaultProps   = new HashMap<String, Object>();
							// The system-specific row reuses the common row's database ID, takes
							// the ID system.group, for example VM1.GRP1, and starts with
							// eligibility true.
							defaultProps.put("Group_DBID", Integer.parseInt(tmpGroupDBID));
							defaultProps.put("Group_ID", sys.getName() + "." + tmpGroupName);
							defaultProps.put("Group_System", sys.getName());
							defaultProps.put("Group_Eligability", Boolean.TRUE);
							newDASDGroupsForSpecificList.add(defaultProps);
							break;
						}
						if (!commonPropsFound){
							newDASDGroupsForCommonList.add(tmpNewGroupName);
						}
					}
					if (newDASDGroupsForCommonList.size()>0){
						int rowsInserted;
						// One call inserts all common groups; a failure is audited with N/A as
						// group and ends the request, success audits each group separately.
						UnifiedExternalReturnObject<Integer> insertResult = ConnectionToSQLDasdGroups.getInstance().insertGroupOfDASDGroup(newDASDGroupsForCommonList, sys.getDirectoryID());
						rowsInserted = insertResult.getReturnData();
						if (!insertResult.isEndedOK()){
							String failureReason = "Error adding per-system data for groups. RC: "+insertResult.getRC()+", RS: "+insertResult.getRS();
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_ERR, WAVEstr.convertStringsToLinkedList(new String[]{"N/A",sysName,failureReason}) , null);
							throw new BTSExceptionRequestProcessor(failureReason);
						} else{
							Iterator<String> newGroupIter = newDASDGroupsForCommonList.iterator();
							while (newGroupIter.hasNext()){
								writeAudit(AuditUpdateType.DISC_DASD_GROUP, WAVEstr.convertStringsToLinkedList(new String[]{newGroupIter.next(),sysName}), null);
							}
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group update completed. Inserted " + rowsInserted + " new rows.", WAVEDebug.DEBUG_LVL_INFORMATION);
						}
					}
					if (newDASDGroupsForSpecificList.size()>0){
						UnifiedExternalReturnObject<Boolean> specificInsertRet = ConnectionToSQLDasdGroups.getInstance().insertDASDGroupsSepcificData(newDASDGroupsForSpecificList);
						if (!specificInsertRet.isEndedOK()){
							String failureReason = "Error adding per-system data for groups. RC: "+specificInsertRet.getRC()+", RS: "+specificInsertRet.getRS();
							writeAudit(AuditUpdateType.DISC_DASD_GROUP_ERR, WAVEstr.convertStringsToLinkedList(new String[]{"N/A",sysName,failureReason}) , null);
							throw new BTSExceptionRequestProcessor(failureReason);
						}
						else {
							ArrayList<String> addSpecificList = new ArrayList<String>();
							Iterator<HashMap<String, Object>> addedGroupI = newDASDGroupsForSpecificList.iterator();
							while (addedGroupI.hasNext()){
								HashMap<String, Object> tmpSpecificMap = addedGroupI.next();
								String tmpGroupID = (String) tmpSpecificMap.get("Group_ID");
								// The group name is the text after the first dot of Group_ID, so
								// VM1.GRP1 gives GRP1; these adds are recorded for this system
								// only.
								addSpecificList.add(tmpGroupID.substring(tmpGroupID.indexOf(".")+1));
							}
							if (addSpecificList.size()>0){
								dasdGroupChangesMap.insertAddChange(sysName, addSpecificList);
							}
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group update completed. Inserted " + newDASDGroupsForSpecificList.size() + " new per-System records.", WAVEDebug.DEBUG_LVL_INFORMATION);
						}
					}

					// Groups inserted as common rows are recorded as added for every system of the
					// directory.
					if (newDASDGroupsForCommonList.size()>0){
						Iterator<zVMsystem> sysIt = sysLst.iterator();
						while (sysIt.hasNext()){
							dasdGroupChangesMap.insertAddChange(sysIt.next().getName(), newDASDGroupsForCommonList);
						}
					}
				}else{
					throw new BTSExceptionRequestProcessor("Error getting common data for DASD groups");
				}
			}else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD Group update complete. Inserted 0 new rows.", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "----------------- End DASD Group update ----------------- ", WAVEDebug.DEBUG_LVL_RESULT);
			updateProgress(25);
			return regionRecord;
		}
		// Reached only when the directory manager returned no data, since a failed query already
		// threw above.
		throw new BTSExceptionRequestProcessor("Error - Could not find any DASD Groups for z/VM system " + sysName + " in directory manager",
												sysName, "zVMSystem",sysName);
	}

	
	
	
	/**
	 * Reconciles the chosen system's DASD regions: database rows, source bit 1, against the
	 * directory manager's region definitions, source bit 2, with free space from a second query.
	 * For each region it derives the per-system volume IDs, group, start cylinder, size and free
	 * space, then removes, adds or updates the region and refreshes the status of its volume
	 * through updateDASDvolumeStatusByRegion. regionRecord must come from updateDASDGroup, and
	 * systemVolumesRecords from updateVolumes in sysLst order.
	 */
	private void updateDASDRegion(zVMsystem sys, List<zVMsystem> sysLst, List<VolumePerSystemRecord> systemVolumesRecords, 
			DASDRegionsDataMaps regionRecord) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
		String sysName = sys.getName();
		ConnectionTozVMAPI apiConn = null;
		try
		{
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} 
		catch (BTSNoSuchElementException e)
		{
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
				"----------------- DASD Region Update -----------------(" + sys.getName() + ")", WAVEDebug.DEBUG_LVL_RESULT);
		BTSClientMessage startRegionMsg = new BTSClientMessage(getRequest().getBTSWorkunit().getClient(), 
				getRequest(), "Started updating DASD for " + sysName + " (Regions)");
		BTSMasterService.getInstance().queueMessage(startRegionMsg);
		
		HashMap<String, Integer> dasdRegionSourceMap = new HashMap<String, Integer>();
		
		/* REGION - DB (source bit = 0x01) */
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
				"Retrieving list from database...", WAVEDebug.DEBUG_LVL_DEBUG);
		List<HashMap<String, Object>> dasdRegionMapDB = ConnectionToSQLDasdRegions.getInstance().
				getAllDASDRegions(sys.getName()).getReturnData();
		
		updateProgress(65);
		if(dasdRegionMapDB != null)
		{
			if(dasdRegionMapDB.size() > 0)
			{
				Iterator<HashMap<String, Object>> regionItr = dasdRegionMapDB.iterator();
				while(regionItr.hasNext())
				{
					HashMap<String, Object> tmpRegionEntry = regionItr.next();
					// Database rows are kept by region name for the comparison and inconsistency
					// checks in the scenario switch.
					regionRecord.regionFromDBDetailsMap.put((String)tmpRegionEntry.get("Region_Name"), tmpRegionEntry);
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
							"DASD REGION DB " + (String)tmpRegionEntry.get("Region_Name"), WAVEDebug.DEBUG_LVL_DEBUG);
					dasdRegionSourceMap.put((String)tmpRegionEntry.get("Region_Name"), 1);
				}
			}
			else
			{
				String warningMessage = GlobalProductName.productShortName + " could not get any DASD Regions from DB for z/VM system " + sysName;
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage, WAVEDebug.DEBUG_LVL_WARNING);
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), 
						getRequest(), warningMessage, sysName, sysName, "zVMSystem");
				BTSMasterService.getInstance().queueMessage(msg);
			}
		}
		else
		{
			String warningMessage = "There was an error retrieving DASD Regions from DB for z/VM system " + sysName;
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage, WAVEDebug.DEBUG_LVL_WARNING);
			BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), 
					getRequest(), warningMessage, sysName, sysName, "zVMSystem");
			BTSMasterService.getInstance().queueMessage(msg);
		}
		
		/* REGION - DIRMAINT DEFINITION (source bit = 0x02) */
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
				"Retrieving list from directory manager definitions...", WAVEDebug.DEBUG_LVL_DEBUG);
		// Definition query failures are fatal. A hard error adds a hint about extent labels when
		// sys.isVMSECUREorVMDIRECT() is true, and RC 420 gets its own message pointing at extent
		// control.
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> dasdRegionDIRMAINTRet = apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(), "DEFINITION", "REGION", "*");
		
		if(dasdRegionDIRMAINTRet.isEndedError())
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
					"Image_Volume_Space_Query_Extended_DM for Region Definition returning incorrect response...", 
					WAVEDebug.DEBUG_LVL_DEBUG);
			String extLabel = sys.isVMSECUREorVMDIRECT()? "For VMSecure/Direct verify extents have labels" 
					: "";
			throw new BTSExceptionRequestProcessor("Problem running Image_Volume_Space_Query_Extended_DM Query"
					+ " for Region Definition. " + extLabel);
		}
		else if(!dasdRegionDIRMAINTRet.isEndedOK())
		{
			if(dasdRegionDIRMAINTRet.getRC() == 420)
			{
				throw new BTSExceptionRequestProcessor("Unable to retrieve DASD region information directory manager, "
						+ "check extent control for inconsistancies. RC:" + dasdRegionDIRMAINTRet.getRC() + ", RS: " + 
						dasdRegionDIRMAINTRet.getRS());
			}
			else
			{
				throw new BTSExceptionRequestProcessor("Failed to retrieve DASD region information from directory manager. RC: " + 
						dasdRegionDIRMAINTRet.getRC() + ", RS: " + dasdRegionDIRMAINTRet.getRS());
			}
		}
		
		List<HashMap<String, Object>> dasdRegionDefinitionDM = dasdRegionDIRMAINTRet.getReturnData();
		updateProgress(70);
		if(dasdRegionDefinitionDM != null)
		{
			Iterator<HashMap<String, Object>> regionItr = dasdRegionDefinitionDM.iterator();
			while(regionItr.hasNext()){
				HashMap<String, Object> tmpRegionMap = regionItr.next();
				String regionName = (String)tmpRegionMap.get("REGION_NAME");
				// Definitions supply the group list, size, start cylinder and starting VOLSER of
				// each region; the size stays a string until the scenario loop converts it.
				regionRecord.regionGroupMapDM.put(regionName, new UnCheckedObjectCaster<List<String>>().cast(tmpRegionMap.get("REGION_GROUP_NAMES")));
				regionRecord.regionSizeMapDM.put(regionName, (String)tmpRegionMap.get("REGION_SIZE"));
				regionRecord.regionStartCylMapDM.put(regionName, WAVEconv.str2int((String)tmpRegionMap.get("REGION_START_CYL")));
				regionRecord.regionVOLSERMapDM.put(regionName, (String)tmpRegionMap.get("REGION_VOLID"));
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
						"DASD REGION directory manager " + regionName, WAVEDebug.DEBUG_LVL_DEBUG);
				
				Integer tmpSource = dasdRegionSourceMap.get(regionName);
				if(tmpSource != null){
					tmpSource |= 0x02;
				} else{
					tmpSource = 0x02;
				}
				dasdRegionSourceMap.put(regionName, tmpSource);
				
			}
			
			/* REGION - DIRMAINT FREE */
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
					"Retrieving list from directory manager free...", WAVEDebug.DEBUG_LVL_DEBUG);
			// The free query has no status check; a null result ends the method with the exception
			// in the matching else branch.
			List<HashMap<String, Object>> dasdRegionFreeDM = 
					apiConn.vmSystemStorageVolumeQuery(getAuditToken(), getRequestor(), "FREE", "REGION", "*").getReturnData();
			updateProgress(75);
			if(dasdRegionFreeDM != null)
			{
				Iterator<HashMap<String, Object>> regionItr1 = dasdRegionFreeDM.iterator();
				while(regionItr1.hasNext()){
					HashMap<String, Object> tmpRegionMap = regionItr1.next();
					String tmpRegionName = (String) tmpRegionMap.get("REGION_NAME");
					// In the free output REGION_SIZE holds the free cylinders of the entry, and a
					// missing value counts as 0.
					String tmpRegionFree = (String) tmpRegionMap.get("REGION_SIZE");
					Integer tmpFreeCyls = null;
					if(tmpRegionFree != null){
						tmpFreeCyls = new Integer(tmpRegionFree);
					} else{
						tmpFreeCyls = 0;
					}
					/* Region already seen: add up free cylinders and keep the largest free extent */
					if(regionRecord.regionFreeMapDM.get(tmpRegionName) != null)
					{
						// A region can appear several times in the free output. Free space is
						// summed and the largest entry kept: entries of 100 and 250 cylinders give
						// free 350 and maximum free 250.
						int prevValue = regionRecord.regionFreeMapDM.get(tmpRegionName);
						int currValue = tmpFreeCyls;
						int finalFreeCyls = prevValue + currValue;
						
						regionRecord.regionFreeMapDM.remove(tmpRegionName);
						regionRecord.regionFreeMapDM.put(tmpRegionName, finalFreeCyls);
						
						if(currValue > regionRecord.regionMaxFreeMapDM.get(tmpRegionName))
						{
							regionRecord.regionMaxFreeMapDM.remove(tmpRegionName);
							regionRecord.regionMaxFreeMapDM.put(tmpRegionName, currValue);
						}
					}
					/* If this is the first time this region is accessed, start the totals */
					else
					{
						regionRecord.regionFreeMapDM.put(tmpRegionName, tmpFreeCyls);
						regionRecord.regionMaxFreeMapDM.put(tmpRegionName, tmpFreeCyls);
					}
				}

				/* Evaluate all regions by their source code in dasdRegionSourceMap */
				boolean regionAdd = false;
				List<String> newDASDRegionList = new ArrayList<String>();
				HashMap<String, List<String>> regionToDASDVolumeIDMap = new HashMap<String, List<String>>();
				
				Iterator<String> regionItr2 = dasdRegionSourceMap.keySet().iterator();
				while(regionItr2.hasNext())
				{
					/* Region Data */
					String tmpDASDRegionName = regionItr2.next();
					int tmpSource = dasdRegionSourceMap.get(tmpDASDRegionName).intValue();
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
							"Handling DASD Region: " + tmpDASDRegionName + ", source code is: " + tmpSource, WAVEDebug.DEBUG_LVL_RESULT);
				
					/* Volume ID */
					String regionVOLName = regionRecord.regionVOLSERMapDM.get(tmpDASDRegionName);
					// Volume IDs and owners are built per usable system in the order of
					// systemVolumesRecords, so index i of regionVOLIds and regionVOLOwners belongs
					// to record i.
					List<String> regionVOLIds = new ArrayList<>();
					List<String> regionVOLOwners = new ArrayList<>();
					
					// A region without a starting VOLSER gets system.N/A and owner N/A for every
					// system.
					if(regionVOLName == null)
					{
						for(int i=0;i<systemVolumesRecords.size(); i++)
						{
							VolumePerSystemRecord volumesRecord = systemVolumesRecords.get(i);
							regionVOLIds.add(volumesRecord.systemName + "." + "N/A");
							regionVOLOwners.add("N/A");
						}
					}
					else
					{
						/*exists with same vol name, get id */
						for(int i=0;i<systemVolumesRecords.size(); i++)
						{
							VolumePerSystemRecord volumesRecord = systemVolumesRecords.get(i);
							Iterator<String> volI = volumesRecord.dasdVolRdevToVolserMap.keySet().iterator();
							while(volI.hasNext())
							{
								String tmpRDEV = volI.next();
								String tmpDasdVOLSER = volumesRecord.dasdVolRdevToVolserMap.get(tmpRDEV);
								// The first RDEV whose VOLSER matches is used; HashMap order
								// decides when several RDEVs share the VOLSER.
								if(tmpDasdVOLSER.equals(regionVOLName))
								{
									String regionVOLID = volumesRecord.systemName + "." + tmpRDEV;
									regionVOLIds.add(regionVOLID);
									regionVOLOwners.add(tmpRDEV);
									break;
								}
							}
							// If no RDEV matched, the list is still one entry short for system i,
							// and the N/A entry fills that slot. Example: VOLSER VOL001 found as
							// 0200 on VM1 but absent on VM2 gives VM1.0200 and VM2.N/A, with
							// owners 0200 and N/A.
							if(regionVOLIds.size() != i+1)
							{
								regionVOLIds.add(volumesRecord.systemName + "." + "N/A");
								regionVOLOwners.add("N/A");
							}
						}
					}
					/* If no region VolIDs are found, set default values for all systems */
					if(regionVOLIds.size() == 0)
					{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
								"DASD Region: " + tmpDASDRegionName + " Could not find real device, will be ignored.", WAVEDebug.DEBUG_LVL_DEBUG);
						for(int i=0;i<systemVolumesRecords.size(); i++)
						{
							VolumePerSystemRecord volumesRecord = systemVolumesRecords.get(i);
							regionVOLIds.add(volumesRecord.systemName + "." + "N/A");
							regionVOLOwners.add("N/A");
						}
					}
					// This map feeds volume change notices and the insert of new common regions.
					regionToDASDVolumeIDMap.put(tmpDASDRegionName, regionVOLIds);
					
					/* Group */
					String regionGroupName = "";
					List<String> regionGroupList = regionRecord.regionGroupMapDM.get(tmpDASDRegionName);
					if(regionGroupList != null)
					{
						// A region in several groups is stored with group *MULTI*, and one
						// region-group relation row per group is written on every run, whichever
						// scenario the region falls into.
						if(regionGroupList.size() > 1)
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
									"Found multi-group DASD region: " + tmpDASDRegionName, WAVEDebug.DEBUG_LVL_DEBUG);
							regionGroupName = "*MULTI*";
							
							/* Create All multi-choice entries */
							Iterator<String> regionGroupItr = regionGroupList.iterator();
							while(regionGroupItr.hasNext())
							{
								String tmpGroupName = regionGroupItr.next();
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
										"Adding Region-Group relationship between " + tmpDASDRegionName + " and " + tmpGroupName, WAVEDebug.DEBUG_LVL_RESULT);
								
								ConnectionToSQLDasdRegions.getInstance().addDasdRegionGroupRelation(
										sys.getDirectoryID(), tmpDASDRegionName, tmpGroupName, getRequestor());
							}
						}
						else if(regionGroupList.size() == 1)
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
									"Found DASD Region: " + tmpDASDRegionName + " to be assigned to DASD Group: " 
									+ regionGroupList.get(0), WAVEDebug.DEBUG_LVL_DEBUG);
							regionGroupName = regionGroupList.get(0);
						}
						else
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
									"Found groupless DASD region: " + tmpDASDRegionName, WAVEDebug.DEBUG_LVL_DEBUG);
						}
					}
					else
					{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
								"Found groupless DASD region: " + tmpDASDRegionName, WAVEDebug.DEBUG_LVL_DEBUG);
					}
					
					/* Start Cylinder */
					Integer regionStartCyl = regionRecord.regionStartCylMapDM.get(tmpDASDRegionName);
					// Missing directory manager data defaults to start cylinder -1 and to 0 for
					// free and maximum free space.
					if(regionStartCyl == null)
					{
						regionStartCyl = -1;
					}
					
					/* Region Size */
					int regionSize = 	WAVEconv.str2int((regionRecord.regionSizeMapDM.get(tmpDASDRegionName)));
					
					/* Region Free */
					Integer regionFree = regionRecord.regionFreeMapDM.get(tmpDASDRegionName);
					if(regionFree == null)
					{
						regionFree = 0;
					}
					
					/* Region Max Free */
					Integer regionMaxFree = regionRecord.regionMaxFreeMapDM.get(tmpDASDRegionName);
					if(regionMaxFree == null)
					{
						regionMaxFree = 0;
					}
					
					switch(tmpSource)
					{
						case 0x01:
						{
							/* Region only in database: remove it unless it is already marked inconsistent */
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
									"Found inconsistent DASD region: " + 
											tmpDASDRegionName + ", removing from knowledge base...", WAVEDebug.DEBUG_LVL_DEBUG);
							
							// A database-only region is handled when its stored row is not yet
							// flagged inconsistent or when no stored row is found.
							boolean shouldUpdateInconsist = false;
							HashMap<String, Object> currRegionFromDBMap = regionRecord.regionFromDBDetailsMap.get(tmpDASDRegionName);
							if(currRegionFromDBMap != null)
							{
								boolean oldRegionInconsist = (boolean)currRegionFromDBMap.get("Region_Inconsist");
								if(!oldRegionInconsist)
								{
									shouldUpdateInconsist = true;
								}
							}
							else
							{
								shouldUpdateInconsist = true;
							}
							
							if(shouldUpdateInconsist)
							{
								HashMap<String, Object[]> inconsistValueMap = new HashMap<String, Object[]>();
								inconsistValueMap.put("Region Inconsistent", 
										new Object[]{
												(boolean)currRegionFromDBMap.get("Region_Inconsist"), 
												true});
								
								// The removal runs for the chosen system; notices and volume
								// resets follow only when it returns true.
								UnifiedExternalReturnObject<Boolean> removeRegionRetObj = ConnectionToSQLDasdRegions.getInstance().
										removeDASDRegion(sys.getName(), tmpDASDRegionName);
								if((boolean) removeRegionRetObj.getReturnData())
								{
									// Removal is recorded, for every system of the directory, as a
									// region remove, a volume update and a group update.
									Iterator<zVMsystem> sysIt = sysLst.iterator();
									while(sysIt.hasNext())
									{
										zVMsystem system = sysIt.next();
										this.dasdRegionChangesMap.insertRemoveChange(system.getName(), tmpDASDRegionName);
										this.dasdVolumeChangesMap.insertUpdateChange(regionToDASDVolumeIDMap.get(tmpDASDRegionName));
										this.dasdGroupChangesMap.insertUpdateChange(system.getName(), 
												regionRecord.regionGroupMapDM.get(tmpDASDRegionName));
										
									}
									/* DASD Volume status Update, get volume IDs from the database entry */
									List<String> volumeIDlst = null;
									if(currRegionFromDBMap != null)
									{
										// Volumes listed in the stored region row are passed to
										// updateDASDVolumeDirectoryManagerDevice with Enabled, an
										// empty string and -1. Each successful call recomputes the
										// volume status of every system and records a volume
										// notice; a failed one is logged and skipped.
										volumeIDlst = (List<String>) currRegionFromDBMap.get("Region_Vol_ID");
									}
									if(volumeIDlst != null && !volumeIDlst.isEmpty())
									{
										for(String volumeID : volumeIDlst)
										{
											UnifiedExternalReturnObject<Boolean> updateModelRet =
													ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeDirectoryManagerDevice(volumeID,
															"Enabled", "", -1, getRequestor());
											if(!updateModelRet.isEndedError())
											{
												/* Remove correct region info */
												for(int i=0;i<systemVolumesRecords.size(); i++)
												{
													VolumePerSystemRecord volumesRecord = systemVolumesRecords.get(i);
													String volIDForSystem = regionVOLIds.get(i);
													updateDASDvolumeStatusByRegion(volumesRecord, volIDForSystem, regionRecord, 
															tmpDASDRegionName, regionVOLOwners.get(i), regionVOLName);
												}
												
												this.dasdVolumeChangesMap.insertUpdateChange(volumeID);
											}
											else
											{
												WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
														"Failed to update DASD volume to remove region ", WAVEDebug.DEBUG_LVL_ERROR);
											}
										}
									}
								}
								
								// Audits follow the removal result: a failure writes a delete
								// error, success writes an update of the inconsistency flag and a
								// delete.
								if(!removeRegionRetObj.isEndedOK())
								{
									writeAudit(AuditUpdateType.DISC_DASD_REGION_DEL_ERR, WAVEstr
											.convertStringsToLinkedList(new String[] {tmpDASDRegionName, sysName, "Failed to remove region from DB"}), null);
								}
								else
								{
									writeAudit(AuditUpdateType.DISC_DASD_REGION_UPD, WAVEstr
											.convertStringsToLinkedList(new String[] {tmpDASDRegionName, sysName}), inconsistValueMap);
									writeAudit(AuditUpdateType.DISC_DASD_REGION_DEL, WAVEstr
											.convertStringsToLinkedList(new String[] {tmpDASDRegionName, sysName}), null);
								}
							}
							
							break;
						}
						case 0x02:
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
									"Found new DASD region: " + tmpDASDRegionName + ", inserting into database...", WAVEDebug.DEBUG_LVL_DEBUG);
							
							/* Queue the new region for insertion into the database */
							newDASDRegionList.add(tmpDASDRegionName);
							regionAdd = true;
							/* Update Each vol status */
							for(int i=0;i<systemVolumesRecords.size(); i++)
							{
								// Volume statuses are refreshed for every system right away,
								// before the region rows are inserted after the loop.
								VolumePerSystemRecord volumesRecord = systemVolumesRecords.get(i);
								String volIDForSystem = regionVOLIds.get(i);
								updateDASDvolumeStatusByRegion(volumesRecord, volIDForSystem, regionRecord, 
										tmpDASDRegionName, regionVOLOwners.get(i), regionVOLName);
							}
							
							break;
						}
						case 0x03:
						{
							boolean shouldUpdate = false;
							
							// For a region in both sources the stored row is compared with the
							// derived values. A missing row, or a stored inconsistency flag,
							// forces the update, which also clears the flag.
							HashMap<String, Object> currDBDetailsMap = regionRecord.regionFromDBDetailsMap.get(tmpDASDRegionName);
							
							/* Compare all values */
							HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
							if(currDBDetailsMap != null)
							{
								// Stored volume IDs are joined with semicolons so they compare as
								// one string with the new list built the same way.
								String oldRegionVOLID = WAVEstr.listStringToStringNoChainStart((List<String>) 
										currDBDetailsMap.get("Region_Vol_ID"), ";");
								String oldRegionGroupName = (String) currDBDetailsMap.get("Region_Group");
								if(oldRegionGroupName == null)
								{
									oldRegionGroupName = "";
								}
								int oldRegionStartCyl = (int)currDBDetailsMap.get("Region_Start_Cyl");
								int oldRegionSize = (int)currDBDetailsMap.get("Region_Size");
								int oldRegionFree = (int) currDBDetailsMap.get("Region_Free_Cyl");
								int oldRegionMaxFree = (int) currDBDetailsMap.get("Region_Max_Free");
								Boolean oldRegionInconsist = (Boolean) currDBDetailsMap.get("Region_Inconsist");
								
								String newRegionVOLIDs = WAVEstr.listStringToStringNoChainStart(regionVOLIds, ";");
								if(	!oldRegionVOLID.equals(newRegionVOLIDs) ||
									!oldRegionGroupName.equals(regionGroupName) ||
									oldRegionStartCyl != regionStartCyl ||
									oldRegionSize != regionSize ||
									oldRegionFree != regionFree ||
									oldRegionMaxFree != regionMaxFree ||
									oldRegionInconsist)
								{
									shouldUpdate = true;
								}
								// The audit map records volume IDs, group, start cylinder, size
								// and inconsistency flag; changes in free or maximum free space
								// trigger the update but are not listed.
								valueMap.put("Region Vol ID",    		new Object[]{oldRegionVOLID, newRegionVOLIDs});
								valueMap.put("Region Group", 			new Object[]{oldRegionGroupName, regionGroupName});
								valueMap.put("Region Start Cycle",    	new Object[]{oldRegionStartCyl, regionStartCyl});
								valueMap.put("Region Size",				new Object[]{oldRegionSize, regionSize});
								valueMap.put("Region Inconsistent",     new Object[]{oldRegionInconsist, false});
								
							}
							else
							{
								shouldUpdate = true;
							}
							
							boolean didUpdate = false;
							if(shouldUpdate)
							{
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
										"Found DASD region: " + tmpDASDRegionName + " in all sources, updating information...", WAVEDebug.DEBUG_LVL_DEBUG);
	
								UnifiedExternalReturnObject<Boolean> dasdRegionUpdRetObj =
										ConnectionToSQLDasdRegions.getInstance().
										updateDASDRegionDetails(tmpDASDRegionName, regionVOLIds, regionGroupName, regionStartCyl, 
												regionSize, regionFree, regionMaxFree, Boolean.FALSE, sys.getDirectoryID(), getRequestor());
								
								// didUpdate takes the flag returned by the database layer, so
								// volume statuses and notices are refreshed only when it reports a
								// change.
								didUpdate = dasdRegionUpdRetObj.getReturnData();
								if(!dasdRegionUpdRetObj.isEndedOK())
								{
									String failureReason = "Update of region details failed to complete successfully.";
									writeAudit(AuditUpdateType.DISC_DASD_GROUP_UPD_ERR, WAVEstr
										.convertStringsToLinkedList(new String[] {tmpDASDRegionName, sysName, "N/A", failureReason}), null);
								}
								else
								{
									writeAudit(AuditUpdateType.DISC_DASD_REGION_UPD, WAVEstr
										.convertStringsToLinkedList(new String[] {tmpDASDRegionName, sysName}), valueMap);
								}
							}
							
							/* After an update, refresh volume status and record the changes */
							if(didUpdate){
								for(int i=0;i<systemVolumesRecords.size(); i++)
								{
									VolumePerSystemRecord volumesRecord = systemVolumesRecords.get(i);
									String volIDForSystem = regionVOLIds.get(i);
									updateDASDvolumeStatusByRegion(volumesRecord, volIDForSystem, regionRecord, 
											tmpDASDRegionName, regionVOLOwners.get(i), regionVOLName);
								}
								
								Iterator<zVMsystem> sysIt = sysLst.iterator();
								while(sysIt.hasNext())
								{
									zVMsystem system = sysIt.next();
									this.dasdRegionChangesMap.insertUpdateChange(system.getName(), tmpDASDRegionName);
									this.dasdVolumeChangesMap.insertUpdateChange(regionToDASDVolumeIDMap.get(tmpDASDRegionName));
									this.dasdGroupChangesMap.insertUpdateChange(system.getName(), 
											regionRecord.regionGroupMapDM.get(tmpDASDRegionName));
								}
							}
							
							break;
						}
						default:
						{
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
									"Invalid source for DASD region:" + tmpDASDRegionName + "(" + tmpSource + ")", WAVEDebug.DEBUG_LVL_RESULT);
							break;
						}//endcase
					}//end switch for each region source code
				}//end for each entry in region map
				updateProgress(80);
				
				/* Add new regions to the inventory */
				if(regionAdd){
					
					// New regions are split as groups are: those already in the directory-wide
					// rows get only system-specific data, the others are inserted with their
					// volume IDs, start cylinder, size, free space and group.
					boolean addSuccessful = true;
					try
					{
						int InsertResult = 0;
						
						List<String> newDASDRegionsForCommonList = new ArrayList<String>();
						List<HashMap<String, Object>> newDASDRegionsForSpecificList = new ArrayList<HashMap<String, Object>>();
						List<String> addRegionsForSpecificNamesList = new ArrayList<String>();
						
						HashMap<String, HashMap<String, Object>> commonProps = 
								ConnectionToSQLDasdRegions.getInstance()
								.getAllCommonPropertiesForDASDRegions(sys.getDirectoryID()).getReturnData();
						if(commonProps != null)
						{
							Iterator<String> newDASDRegionI = newDASDRegionList.iterator();
							while(newDASDRegionI.hasNext())
							{
								String tmpNewRegionName = newDASDRegionI.next();
								
								boolean commonPropsFound = false;
								Iterator<Map.Entry<String, HashMap<String, Object>>> commonRegionEntI =  
										commonProps.entrySet().iterator();
								while(commonRegionEntI.hasNext())
								{
									Map.Entry<String, HashMap<String, Object>> tmpCommonRegionEnt = commonRegionEntI.next();
									String tmpRegionDBID = tmpCommonRegionEnt.getKey();
									HashMap<String, Object> tmpRegionCommonProps = tmpCommonRegionEnt.getValue();
									String tmpRegionName = (String) tmpRegionCommonProps.get("Region_Name");
									
									if(tmpRegionName.equals(tmpNewRegionName))
									{
										commonPropsFound = true;
										
										HashMap<String, Object> defaultProps = new HashMap<String, Object>();
										// The system-specific row reuses the common row's database
										// ID and names the region system.region.
										defaultProps.put("Region_ID", Integer.parseInt(tmpRegionDBID));
										defaultProps.put("Region_Full_NAme", 
												sys.getName() + "." + tmpRegionName);
										defaultProps.put("Region_System", sys.getName());
										
										newDASDRegionsForSpecificList.add(defaultProps);
										
										addRegionsForSpecificNamesList.add(tmpRegionName);
										
										break;
									}
								}
								
								if(!commonPropsFound)
								{
									newDASDRegionsForCommonList.add(tmpNewRegionName);
								}
							}
							
							// The common insert receives the list of new names with the full maps
							// built during this run.
							if(newDASDRegionsForCommonList.size() > 0)
							{
								UnifiedExternalReturnObject<Integer> retObject = ConnectionToSQLDasdRegions.
										getInstance().insertRegionOfDASD(newDASDRegionsForCommonList, 
												regionToDASDVolumeIDMap, regionRecord.regionStartCylMapDM, 
												regionRecord.regionSizeMapDM, regionRecord.regionFreeMapDM, 
												regionRecord.regionMaxFreeMapDM, regionRecord.regionToGroupMapDM,
												sys.getDirectoryID());
								InsertResult = retObject.getReturnData();

								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
										"DASD REGION update inserted " + InsertResult + " new rows", WAVEDebug.DEBUG_LVL_INFORMATION);

								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
										"DASD region update complete. Inserted " 
										+ InsertResult + " new rows.", WAVEDebug.DEBUG_LVL_INFORMATION);
							}
							
							if(newDASDRegionsForSpecificList.size() > 0)
							{
								UnifiedExternalReturnObject<Boolean> specificInsertRet =
										ConnectionToSQLDasdRegions.getInstance().insertDASDRegionsSepcificData
									(newDASDRegionsForSpecificList);
							
								if(!specificInsertRet.isEndedOK())
								{
									throw new BTSExceptionRequestProcessor("Error adding per-system data for groups.  RC: " + 
											specificInsertRet.getRC() +
											", RS: " + specificInsertRet.getRS());
								}
								
								// Regions that only needed system-specific data are recorded as
								// added for this system, with volume and group updates for this
								// system.
								this.dasdRegionChangesMap.insertAddChange(sysName, addRegionsForSpecificNamesList);
								for(String tmpDASDRegionName : addRegionsForSpecificNamesList)
								{
									this.dasdVolumeChangesMap.insertUpdateChange(sysName, 
											regionToDASDVolumeIDMap.get(tmpDASDRegionName));
									this.dasdGroupChangesMap.insertUpdateChange(sysName, 
											regionRecord.regionGroupMapDM.get(tmpDASDRegionName));
								}
								
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(),
										"DASD group update completed. Inserted " 
										+ addRegionsForSpecificNamesList.size() 
										+ " new per-system records.", WAVEDebug.DEBUG_LVL_INFORMATION);
							}
							
							/* For DASD Regions from the common insert, record the regions as added for every system */
							if(newDASDRegionsForCommonList.size() > 0)
							{
								Iterator<zVMsystem> sysIt = sysLst.iterator();
								while(sysIt.hasNext())
								{
									zVMsystem system = sysIt.next();
									// Regions inserted as common rows are recorded as added for
									// every system of the directory.
									this.dasdRegionChangesMap.insertAddChange(system.getName(), newDASDRegionsForCommonList);
									for(String tmpDASDRegionName : newDASDRegionsForCommonList)
									{
										this.dasdVolumeChangesMap.insertUpdateChange(regionToDASDVolumeIDMap.get(tmpDASDRegionName));
										this.dasdGroupChangesMap.insertUpdateChange(sysName, 
												regionRecord.regionGroupMapDM.get(tmpDASDRegionName));
									}
								}
							}
						}
						else
						{
							throw new BTSExceptionRequestProcessor("Error getting common data for DASD regions");
						}
						
					} catch (Exception e)
					{
						// Any exception while adding regions, including the ones thrown in this
						// block, is caught here: it is audited as a region error and logged, the
						// success audits are skipped, and the request goes on instead of failing.
						addSuccessful = false;
						writeAudit(AuditUpdateType.DISC_DASD_REGION_ERR, WAVEstr
							.convertStringsToLinkedList(new String[] {"N/A", sysName, e.getMessage()}), null);
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), e, WAVEDebug.DEBUG_LVL_ERROR);
					} 
					
					if(addSuccessful){
						Iterator<String> regionNameIter = newDASDRegionList.iterator();
						while(regionNameIter.hasNext())
						{
							writeAudit(AuditUpdateType.DISC_DASD_REGION, WAVEstr
									.convertStringsToLinkedList(new String[] {regionNameIter.next(), sysName}), null);
						}
					}
				} else{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
	    					"DASD region update complete. Inserted 0 new rows.", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
			}
			else
			{
				// Without free-space data the method ends with an exception before any region is
				// compared or written.
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), 
						"Error retrieving DASD region free from z/VM, skipping update...", WAVEDebug.DEBUG_LVL_ERROR);
				throw new BTSExceptionRequestProcessor("Could not get region free information "
						+ "for z/VM system " + sysName + " from directory manager", sysName, "zVMSystem", sysName);
			}
		}
		else
		{
			throw new BTSExceptionRequestProcessor("Error - Could not find any DASD regions for z/VM system " + sysName
					+ " in directory manager", sysName, "zVMSystem", sysName);
		}
		
	}

	/**
	 * Recomputes the status of one system's volume that holds a region. volIDForSystem has the
	 * form system.RDEV, and regionVOLOwners is that RDEV, used as key in the owner map. A grouped,
	 * non-dummy region makes a SYSTEM-owned volume Assigned. Otherwise a volume without non-dummy
	 * regions becomes Enabled, and one already Enabled, Assigned or Defined becomes Assigned if
	 * any of its non-dummy regions is grouped, else Defined.
	 */
	private void updateDASDvolumeStatusByRegion(VolumePerSystemRecord volumesRecord,String volIDForSystem,DASDRegionsDataMaps regionRecord,String tmpDASDRegionName,String regionVOLOwners,String regionVOLName)
	{
		String regionVolRdev = volIDForSystem.substring( volIDForSystem.indexOf(".") + 1);// get rdev
		// Systems where the region's volume was not found carry N/A and are skipped.
		if ("N/A".equals(regionVolRdev)) return;
		HashMap<String,Object> tmpVolMap = volumesRecord.dasdVolDetails.get(regionVolRdev);
		// The current status comes from the database rows loaded in updateVolumes; when none were
		// loaded it stays empty, so any new status counts as a change.
		String currVolStatus = "";
		if(tmpVolMap != null && tmpVolMap.containsKey("Volume_Status"))
		{
			currVolStatus = (String) tmpVolMap.get("Volume_Status");
		}
		
		String newVolStatus = "";
		//a region in a DASD group sets its SYSTEM-owned volume to Assigned
		if(regionRecord.dasdRegionsInGroups.contains(tmpDASDRegionName) && !tmpDASDRegionName.equalsIgnoreCase(volumesRecord.dummyRegionName))
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest() , getRequest().getRequestID(), "Found DASD region: " + tmpDASDRegionName + " in a DASD group at z/VM system " + volumesRecord.systemName,WAVEDebug.DEBUG_LVL_DEBUG);
			// In this branch a volume whose owner is not SYSTEM keeps its status, since no new
			// status is set.
			if( "SYSTEM".equals( volumesRecord.dasdVolRdevToOwnerMap.get(regionVOLOwners)))
			{
				newVolStatus = "Assigned";
			}

		}
		else
		{
			// The region names of the volume come from the directory manager data collected in
			// updateVolumes.
			List<String> volRegionList = volumesRecord.dasdVolumeRegionsMap.get(regionVolRdev);

			//count the volume's regions other than the dummy one, and how many of them are in a group
			int extraRegions = 0;
			int extraRegionWhichAreInGroup = 0;
			if(volRegionList != null){
				Iterator<String> regI = volRegionList.iterator();
				while(regI.hasNext()){
					String tmpReg = regI.next();
					if(!tmpReg.equalsIgnoreCase(volumesRecord.dummyRegionName))
						extraRegions++;
					if(regionRecord.dasdRegionsInGroups.contains(tmpReg) && !tmpReg.equalsIgnoreCase(volumesRecord.dummyRegionName))
					{
						extraRegionWhichAreInGroup++;
					}
				}
			}
			// Example: a volume with regions DUMMY, R1 and R2, where only R2 is grouped and DUMMY
			// is the dummy region, has two extra regions, one grouped, so a Defined volume becomes
			// Assigned.
			if(extraRegions == 0)
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest() , getRequest().getRequestID(), "Found DASD region: " + tmpDASDRegionName + " As the dummy region",WAVEDebug.DEBUG_LVL_DEBUG);
				newVolStatus = "Enabled";
			}
			else if (currVolStatus.equals("Enabled") || currVolStatus.equals("Assigned") || currVolStatus.equals("Defined"))
			{
				if(extraRegionWhichAreInGroup > 0)
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest() , getRequest().getRequestID(), "Found DASD region: " + tmpDASDRegionName + " to be on a volume with another region which is a part of a group; updating the region's DASD volume to status: " + "Assigned",WAVEDebug.DEBUG_LVL_DEBUG);
					newVolStatus = "Assigned";
				}
				else
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest() , getRequest().getRequestID(), "Found DASD region: " + tmpDASDRegionName + " to be on a volume with another region which is not part of a group; updating the region's DASD volume to status: " + "Defined",WAVEDebug.DEBUG_LVL_DEBUG);
					newVolStatus = "Defined";
				}
			}

		}
		
		// Nothing is written when no rule applied or the status is unchanged; the volume notice
		// follows only a database update that returns true.
		if(!currVolStatus.equals(newVolStatus) && newVolStatus.length()>0)
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest() , getRequest().getRequestID(), "Updating the region's DASD volume " + regionVOLName + " with ID " + volIDForSystem + " to status: " + newVolStatus,WAVEDebug.DEBUG_LVL_DEBUG);
			if( ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeStatus(
							volumesRecord.systemName, volIDForSystem, newVolStatus, getRequestor()).getReturnData())
			{
				dasdVolumeChangesMap.insertUpdateChange(volIDForSystem);//update cache
			}
		}
	}

	
	
	/**
	 * Refreshes the DASD volume records of one z/VM system: merges the database,
	 * the unique ID query, Q DASD and the directory manager data, then applies
	 * the resulting updates, inconsistency marks and additions.
	 */
	private VolumePerSystemRecord updateVolumes (zVMsystem sys,List<HashMap<String,Object>> dasdVolDIRMAINT, int lstSize) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		String sysName = sys.getName();
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		// rec is filled step by step and returned; process then sets its system name and dummy
		// region name, and the region step reads its maps.
		VolumePerSystemRecord rec = new VolumePerSystemRecord();

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "--------------- DASD Volume Update ----------------("+sys.getName()+")", WAVEDebug.DEBUG_LVL_DEBUG);
		List<String> dasdDeviceList = new ArrayList<String>();
		
		// dasdVolumeSourceMap holds, for each RDEV, a bit mask of the sources that reported it: 1
		// database, 2 Q DASD, 4 directory manager. A volume stored and seen by Q DASD but not
		// defined to the directory manager gets 1 | 2 = 3.
		HashMap<String,Integer> dasdVolumeSourceMap = new HashMap<String,Integer>();
		HashMap<String,String> dasdVolRdevToDetailsDBMap = new HashMap<String,String>();
		HashMap<String,String> dasdVolRdevToChpidDBMap = new HashMap<String,String>();
		HashMap<String,String> dasdVolRdevToModelDMMap = new HashMap<String,String>();
		// These local maps hold the directory manager's type and size per RDEV and the owner type
		// and ID later used for dedicated links.
		HashMap<String,String> dasdVolRdevToSizeDMMap = new HashMap<String,String>();
		HashMap<String, String> dasdVolRdevToOwnerTypeVMMap = new HashMap<String, String>();
		HashMap<String, String> dasdVolRdevToOwnerIDVMMap = new HashMap<String, String>();
		
		// log and warn: starting
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Started DASD volume update. ", WAVEDebug.DEBUG_LVL_INFORMATION);
		BTSClientMessage startVolumeMsg = new BTSClientMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), "Started updating DASD for "+sysName+ " (Volumes)");
		BTSMasterService.getInstance().queueMessage(startVolumeMsg);


		//Devices from DB
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving list from database...", WAVEDebug.DEBUG_LVL_DEBUG);

		// A null database list only warns; those volumes then have no database bit and can only be
		// added from the other sources.
		List<String> dasdVolDB = ConnectionToSQLDasdVolumes.getInstance().getAllDASDVolumesRdevs(sys.getName()).getReturnData();
		
		//progress marker
		updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
		

		if (dasdVolDB != null) {
			if (dasdVolDB.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume got "+dasdVolDB.size()+" DASD volume entries from database", WAVEDebug.DEBUG_LVL_DEBUG);
				Iterator<String> volItr = dasdVolDB.iterator();
				while (volItr.hasNext()) {
					String tmpDASDVolumeRDEV = volItr.next();
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD VOLUME DB "+tmpDASDVolumeRDEV, WAVEDebug.DEBUG_LVL_DEBUG);
					dasdVolumeSourceMap.put(tmpDASDVolumeRDEV, 1);
				}
			} else {
				String warningMessage = GlobalProductName.productShortName + " could not find any DASD Volumes in DB"+" for z/VM system "+sysName;
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage, WAVEDebug.DEBUG_LVL_WARNING);
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), warningMessage, sysName, sysName, "zVMSystem");
				BTSMasterService.getInstance().queueMessage(msg);
			}
		} else {
			String warningMessage = "There was a database error retrieving DASD Volumes from DB"+" for z/VM system "+sysName;
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD VOLUME DB could not find any volumes in DB", WAVEDebug.DEBUG_LVL_WARNING);
			BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), warningMessage, sysName, sysName, "zVMSystem");
			BTSMasterService.getInstance().queueMessage(msg);
		}
		
		//DeviceIds for all real devices
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving list of unique DASD IDs...", WAVEDebug.DEBUG_LVL_DEBUG);
		// Unique IDs are queried for the system's z/VM version; a failed query ends the step with
		// the query's message, thrown from the final else branch.
		UnifiedExternalReturnObject<HashMap<String,String>> retObj = apiConn.vmSystemDeviceUniqueIDQuery(getAuditToken(),getRequestor(), sys.getVMversion());

		//progress marker
		updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
		
		//Process uniqueIDs
		if( retObj.isEndedOK()){
			// uniqueIDMap starts from this query and is extended below with system.RDEV IDs for
			// EDEV and FBA-type devices.
			rec.uniqueIDMap.putAll(retObj.getReturnData());
	
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving list from Q DASD ALL...", WAVEDebug.DEBUG_LVL_DEBUG);
			UnifiedExternalReturnObject<List<String>>  dasdVolQDASD = apiConn.DASDVolumeQueryAll(getAuditToken(),getRequestor());
			
			//progress marker
			updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
			
			// Q DASD output is required; an error or null list ends the step with an exception
			// from the matching else branch.
			if(!dasdVolQDASD.isEndedError() && dasdVolQDASD.getReturnData() != null){
				if(dasdVolQDASD.getReturnData().size() == 0){
					String warningMessage = GlobalProductName.productShortName + " could not find any DASD Volumes from API"+" for z/VM system "+sysName;
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage, WAVEDebug.DEBUG_LVL_WARNING);
					BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), warningMessage, sysName, sysName, "zVMSystem");
					BTSMasterService.getInstance().queueMessage(msg);
				} else {
					String warningMessage = GlobalProductName.productShortName + " got "+dasdVolQDASD.getReturnData().size()+ " DASD Volume Entries from Q DASD"+" for z/VM system "+sysName;
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), warningMessage, WAVEDebug.DEBUG_LVL_DEBUG);
				}
				
				Iterator<String> volItr = dasdVolQDASD.getReturnData().iterator();
				while (volItr.hasNext()) {
					String tmpEntry = volItr.next().toUpperCase();

					// As in the FCP parse, the line is cut at the first DASD and split so every
					// piece starts with DASD, giving one piece per device when a line lists
					// several.
					if (tmpEntry.indexOf("DASD") != -1 && tmpEntry.indexOf("WAS NOT FOUND") == -1) {
						
						tmpEntry = WAVEstr.clean(tmpEntry.substring(tmpEntry.indexOf("DASD")));
						tmpEntry = tmpEntry.replaceAll(", DASD",", DASDDASD");
						String[] subLine = tmpEntry.split(", DASD");



						for (int cnt = 0; cnt < subLine.length; ++cnt) {
							
							String tmpQDASDVolEntry = subLine[cnt].substring(tmpEntry.indexOf("DASD"));

							String[] volWords = WAVEstr.clean(tmpQDASDVolEntry).split(" ");//clean the string 
							int volWordsCount = volWords.length;
							
							//three possible states
							// Free 
							// CP owned
							// user owned
							
							
							//Defaults
							String tmpRDEV = volWords[1];
							// Defaults are online with empty VOLSER and owner; the state word
							// fills them in below.
							String tmpVOLSER = "";
							String tmpOWNER = "";
							String tmpONLINE = "ONLINE";

							// A piece of two words holds only the address and is treated as free
							// with VOLSER N/A.
							if (volWordsCount == 2) {
								tmpVOLSER = "N/A";
								tmpOWNER = "FREE"; //Free drive ! this can be a free drive or not present drive

							} else {
								// CP-owned devices take word 3 as owner and word 4 as VOLSER when
								// present; OWNED and SYSTEM both give owner type zVMSystem. For
								// the words DASD 0200 CP OWNED VOL001 the owner is OWNED and the
								// VOLSER VOL001.
								if (volWords[2].equals("CP")) {
									//CP owned or system owned
									tmpVOLSER = "N/A";
									if(volWordsCount >=5){
										tmpVOLSER =volWords[4]; 
									}
									
									tmpOWNER = volWords[3];
									
									if (volWords[3].equals("OWNED")) {
										dasdVolRdevToOwnerTypeVMMap.put(tmpRDEV,"zVMSystem");
										dasdVolRdevToOwnerIDVMMap.put(tmpRDEV,sys.getName());
									}
									if (volWords[3].equals("SYSTEM")) {
										dasdVolRdevToOwnerTypeVMMap.put(tmpRDEV,"zVMSystem");
										dasdVolRdevToOwnerIDVMMap.put(tmpRDEV,sys.getName());
									}
								} else {
									// Attached devices are user-owned: word 4 is the user and word
									// 7 the VOLSER when there are at least eight words. For DASD
									// 0300 ATTACHED TO USER1 0300 R/W VOL300 the owner ID is
									// system.USER1 and the VOLSER VOL300.
									if (volWords[2].equals("ATTACHED")) {
										tmpVOLSER = "N/A";

										if(volWordsCount >= 8){
											tmpVOLSER = volWords[7];
										}

										tmpOWNER = "USER";
										dasdVolRdevToOwnerTypeVMMap.put(tmpRDEV,"zVMUser");
										dasdVolRdevToOwnerIDVMMap.put(tmpRDEV,sys.getName()+"."+volWords[4]);
									} else {
										// OFFLINE, SUBCHOFF and BOXED make the device offline and
										// free with VOLSER N/A.
										if (volWords[2].equals("OFFLINE") || volWords[2].equals("SUBCHOFF") || volWords[2].equals("BOXED")) {
											tmpVOLSER = "N/A";
											tmpONLINE = "OFFLINE";
											tmpOWNER = "FREE";
										} else {
											tmpVOLSER = "N/A";
											//free drive or not present in hardware?
											if(volWordsCount == 3){
												// Any other state with exactly three words takes
												// word 2 as VOLSER; the FREE check below turns a
												// VOLSER of FREE into N/A with owner FREE.
												tmpVOLSER = volWords[2];
											}
											
											tmpOWNER = "FREE";
										}
									}
								}
							}

							if (tmpVOLSER.length() > 0) {
								if (tmpVOLSER.equalsIgnoreCase("FREE")) {
									tmpVOLSER = "N/A";
									tmpOWNER = "FREE";
								}
								
								// Each parsed RDEV is recorded with VOLSER, owner and online
								// state, added in uppercase to the list for the detail queries,
								// and gets source bit 2.
								rec.dasdVolRdevToVolserMap.put(tmpRDEV,tmpVOLSER);
								rec.dasdVolRdevToOwnerMap.put(tmpRDEV,tmpOWNER);
								rec.dasdVolRdevToOnlineMap.put(tmpRDEV,tmpONLINE);
								dasdDeviceList.add(tmpRDEV.toUpperCase());
								
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD VOLUME QDASD "+tmpRDEV+" VOLSER "+tmpVOLSER+" OWNER "+tmpOWNER, WAVEDebug.DEBUG_LVL_DEBUG);
								Integer tmpSource = dasdVolumeSourceMap.get(tmpRDEV);
								if (tmpSource != null) {
									tmpSource |=2;
								} else {
									tmpSource = 2;
								}

								dasdVolumeSourceMap.put(tmpRDEV, tmpSource);
							}
						}
					}
				}
				
				//progress marker
				updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
				
				// current device information from the directory
				HashMap<String,HashMap<String,Object>> fullDetailVolumes = new HashMap<String,HashMap<String,Object>>();
				// Directory manager volumes carry no RDEV, so each is matched to a Q DASD RDEV by
				// VOLSER; the first match wins, and an unmatched VOLSER is logged and left out of
				// every map.
				Iterator<HashMap<String,Object>> volDirmItr = dasdVolDIRMAINT.iterator();
				
				//EDEV addresses known to the database
				List<HashMap<String, Object>> edevFromDB = ConnectionToSQLDasdVolumes.getInstance().getAllEDEVVolumes(sysName).getReturnData();
				// EDEV addresses from the database let a matched EDEV get the unique ID
				// system.RDEV, for example VM1.0100.
				List<String> edevAddrList = new ArrayList<String>();
				for(HashMap<String,Object> edev : edevFromDB){
					edevAddrList.add((String)edev.get("Volume_Rdev"));
				}
				
				
				
				while (volDirmItr.hasNext()) {
					HashMap<String,Object> tmpVolMap = volDirmItr.next();
					String tmpVOLSERFromManager = (String)tmpVolMap.get("VOLUME_VOLSER");
					String tmpRDEV = "";
					Iterator<Map.Entry<String, String>> rdevI = rec.dasdVolRdevToVolserMap.entrySet().iterator();
					while (rdevI.hasNext()) {
						Map.Entry<String, String> rdevEntry = rdevI.next();
						String tmpRDEVFromMap = rdevEntry.getKey();
						String tmpVOLSERFromMap = rdevEntry.getValue();
						if (tmpVOLSERFromMap.equals(tmpVOLSERFromManager)) {
							tmpRDEV = tmpRDEVFromMap;
							break;
						}
					}
					if (tmpRDEV.length() == 0) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not locate RDEV for DASD volume with VOLSER "+tmpVOLSERFromManager, WAVEDebug.DEBUG_LVL_ERROR);
					} else {
						fullDetailVolumes.put(tmpRDEV, tmpVolMap);				
						dasdVolRdevToSizeDMMap.put(tmpRDEV, (String)tmpVolMap.get("VOLUME_SIZE"));
						String volDevType = (String)tmpVolMap.get("VOLUME_DEV_TYPE");
						
						if(edevAddrList.contains(tmpRDEV)){
							rec.uniqueIDMap.put(tmpRDEV,sys.getName() + "." + tmpRDEV);	
						}
						
						dasdVolRdevToModelDMMap.put(tmpRDEV,volDevType);
						// The region names per RDEV come from the directory manager and drive the
						// region-based status rules later.
						rec.dasdVolumeRegionsMap.put(tmpRDEV, new UnCheckedObjectCaster<List<String>>().cast(tmpVolMap.get("VOLUME_REGION_NAMES")));
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD VOLUME Directory manager VOLSER: "+tmpVOLSERFromManager+", RDEV: "+tmpRDEV, WAVEDebug.DEBUG_LVL_DEBUG);
						Integer tmpSource = dasdVolumeSourceMap.get(tmpRDEV);
						if (tmpSource != null) {
							// A matched RDEV gets source bit 4, so a volume known everywhere ends
							// at 1 | 2 | 4 = 7.
							tmpSource |=4; 
						} else {
							tmpSource = 4;
						}
						dasdVolumeSourceMap.put(tmpRDEV,tmpSource);
					}
				}
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Building DASD ranges for Q DASD DETAILS", WAVEDebug.DEBUG_LVL_DEBUG);
				// Q DASD DETAILS is issued for every RDEV that Q DASD reported, grouped into
				// ranges and commands; any failed command ends the step.
				List<String> rangeList = this.buildDASDRanges(dasdDeviceList);
				List<String> commandList = this.buildCommandFromRanges(rangeList);

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Issuing Q DASD DETAILS commands", WAVEDebug.DEBUG_LVL_DEBUG);
				List<String> volDetailList = new ArrayList<String>();
				Iterator<String> commandI = commandList.iterator();
				while(commandI.hasNext()){
					String currRange = commandI.next();
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Issuing Q DASD DETAILS command: "+currRange, WAVEDebug.DEBUG_LVL_DEBUG);
					UnifiedExternalReturnObject<List<String>> tmpList = apiConn.DASDVolumeQueryDetailsForRange(getAuditToken(),getRequestor(), currRange);
					if(tmpList.isEndedError() || tmpList.getReturnData() == null){
						//fail hard
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error retrieving DASD volume details from VM", WAVEDebug.DEBUG_LVL_ERROR);
						throw new BTSExceptionRequestProcessor("Error - Could not retrieve DASD volume details for range " + currRange + " for z/VM system " + sysName +" from VM",sysName,"zVMSystem",sysName);
					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Adding output of command: "+currRange+" to volume details (size: "+tmpList.getReturnData().size()+")", WAVEDebug.DEBUG_LVL_DEBUG);
					volDetailList.addAll(tmpList.getReturnData());
				}
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Adding data for volumes from Q DASD DETAILS", WAVEDebug.DEBUG_LVL_DEBUG);
				
				
				ListIterator<String > detI = volDetailList.listIterator();
				
				
				HashMap<String,String> rdevToUniquePAVmap = new HashMap<String,String>();
				while(detI.hasNext()){
					String tmpLine = WAVEstr.clean(detI.next()).toUpperCase();
					
					// Only lines that mention CYLS are parsed, and the first word of such a line
					// is the RDEV.
					if (tmpLine.length() == 0 || tmpLine.indexOf("CYLS") == -1) {
						continue;
					}
					String tmpRDEV = tmpLine.substring(0, tmpLine.indexOf(" "));
					
					// Lines missing either VOLSER or DEVTYPE are only logged.
					if(tmpLine.lastIndexOf("VOLSER") == -1 || tmpLine.lastIndexOf("DEVTYPE") == -1){
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieved message from device: "+tmpLine, WAVEDebug.DEBUG_LVL_INFORMATION);
					} else {
						String volser = tmpLine.substring(tmpLine.lastIndexOf("VOLSER"));
						

						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Handling RDEV "+tmpRDEV+", VOLSER "+volser+" for Q DASD DETAILS...", WAVEDebug.DEBUG_LVL_DEBUG);
						
						// The VOLSER value is the text between the = and the next comma after the
						// last VOLSER.
						volser = volser.substring(volser.indexOf("=")+1, volser.indexOf(","));//keep only the value

						volser = volser.trim();

						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Analyzing information for RDEV "+tmpRDEV+", VOLSER "+volser+" from Q DASD DETAILS", WAVEDebug.DEBUG_LVL_DEBUG);

						// The device type is the text from DEVTYPE up to ", VOLSER", split at =
						// and trimmed.
						String vmDevType = tmpLine.substring(tmpLine.indexOf("DEVTYPE"),  tmpLine.indexOf(", VOLSER"));

						String[] vmDevTypeSplit = vmDevType.split("=");
						vmDevType = vmDevTypeSplit[1].trim();
						
						String tmpType;
						int tmpSize = 0;
						// Types containing 9336- or 0000- are stored as 9336-xxxxx with unique ID
						// system.RDEV; their size is the block count from a following BLKS line,
						// or -1 without one.
						if(vmDevType.contains("9336-")
							||vmDevType.contains("0000-")){
							//not a real dasd
							//tmpSize in blocks
							tmpType = "9336-xxxxx";
							rec.uniqueIDMap.put(tmpRDEV,sys.getName() + "." + tmpRDEV);	
							tmpSize = -1;
							//the block count follows on the next line
							if(detI.hasNext()){
								tmpLine = detI.next();
								if(tmpLine.indexOf("BLKS") != -1){
									tmpLine = tmpLine.trim();
									String[] tmpLineSplit = tmpLine.split("=");
									String blks = tmpLineSplit[1].trim();
									
									tmpSize = Integer.parseInt(blks);
								} else {
									// The iterator steps back so a line that is not a block count
									// is parsed again in the next pass.
									detI.previous(); //not a block count line, parse it again
								}
							}
							
							
						} else {
							//volume cyl size
							String cyls = tmpLine.substring(tmpLine.lastIndexOf("CYLS"));
							String[] cylWords = cyls.split(" "); //was already cleaned
							
							// For CKD devices the size is word 2 after the last CYLS, so "CYLS =
							// 10017" gives 10017; the type comes from DASDVolume.getDevTypeMap by
							// that size, else 3390-xxxxx.
							tmpSize = Integer.parseInt(cylWords[2]);
							tmpType = DASDVolume.getDevTypeMap().get(tmpSize);
							if (tmpType == null) {
								tmpType = "3390-xxxxx";
							}
							
							
							// if it is a pav alias don't process the data that follows
							if(detI.hasNext()){
								tmpLine = detI.next();
								// A following PAV DETAILS line naming ALIAS marks the RDEV as an
								// alias. It is dropped from all maps, the detail list and the
								// sources, so it is neither added nor updated; if it had source 1
								// or 3 its unique ID is kept for removal below.
								if(tmpRDEV.length() > 0
										&& tmpLine.indexOf("PAV DETAILS") != -1 ){
									if(tmpLine.indexOf("ALIAS") != -1){
										//delete
										rec.dasdVolRdevToVolserMap.remove(tmpRDEV);
										rec.dasdVolRdevToOwnerMap.remove(tmpRDEV);
										rec.dasdVolRdevToOnlineMap.remove(tmpRDEV);
										dasdDeviceList.remove(tmpRDEV);
										rec.dasdVolDetails.remove(tmpRDEV);
										if(dasdVolumeSourceMap.get(tmpRDEV) == 1
												|| dasdVolumeSourceMap.get(tmpRDEV) == 3){
											rdevToUniquePAVmap.put(tmpRDEV, rec.uniqueIDMap.get(tmpRDEV));
										}
										dasdVolumeSourceMap.remove(tmpRDEV);
										rec.uniqueIDMap.remove(tmpRDEV);
										continue;
									}
									
								} else {
									detI.previous(); //not a volume ALIAS try to parse again
								}
							}
						}
						
						
						// Sizes are kept as strings, in cylinders for CKD devices and in blocks
						// for FBA types.
						rec.dasdVolRdevToSizeVMmap.put(tmpRDEV, String.valueOf(tmpSize));
						rec.dasdVolRdevToModelVMMap.put(tmpRDEV,tmpType);
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Analyzing information for RDEV "+tmpRDEV+", VOLSER "+volser+" from Q DASD DETAILS. Type is: "+tmpType+", size is: "+tmpSize, WAVEDebug.DEBUG_LVL_INFORMATION);
					}
				}
				// Aliases still stored in the database are removed like stale FCP devices: the
				// internal remove processor runs with parameters set on the request, then the
				// volume row is deleted and a remove notice recorded.
				if(!rdevToUniquePAVmap.isEmpty() ){
					// PAV alias devices still known to the database are removed

					Iterator<String> rdevUniquePAVmapItr = rdevToUniquePAVmap.keySet().iterator();
					while(rdevUniquePAVmapItr.hasNext()){
						String tmpRDEV = rdevUniquePAVmapItr.next();
						String tmpUniqueId = rdevToUniquePAVmap.get(tmpRDEV);
						String deviceID = sysName + "." + tmpRDEV;
						getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID, deviceID);
						getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID, tmpUniqueId);
						
						
						getRequest().putParameter("startAt", getRequest().getProgress()  );
						getRequest().putParameter("endAt", getRequest().getProgress()+1  );
						
						BTSInternalReuqestRemoveRealDeviceProcessor removeRdevProcessor = new BTSInternalReuqestRemoveRealDeviceProcessor();
						removeRdevProcessor.setRequest(getRequest());
						removeRdevProcessor.runInternalProcessor();
						
						getRequest().removeParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID);
						getRequest().removeParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID);
						
						getRequest().removeParameter("startAt");
						getRequest().removeParameter("endAt");
						
						// A hard error on the delete ends the step; only an OK result records the
						// remove notice.
						UnifiedExternalReturnObject<Boolean> delDBRet = ConnectionToSQLDasdVolumes.getInstance().deleteDASDVolume(deviceID);
						if (delDBRet.isEndedError()) {
							throw new BTSExceptionRequestProcessor("Failed to delete DASD volume "+deviceID+" from knowledgebase. "
									+"RC: "+delDBRet.getRC()+", RS: "+delDBRet.getRS());
						}
						if (delDBRet.isEndedOK()) {
							dasdVolumeChangesMap.insertRemoveChange(deviceID);
						}
					}
					// startAt and endAt are set to null once all aliases are handled.
					getRequest().putParameter("startAt",  null);
					getRequest().putParameter("endAt",  null);
				}
				
				
				
				//progress marker
				updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
				
				
				List<String> sourceUpdate = new ArrayList<String>();
				List<String> sourceAdd = new ArrayList<String>();
				List<String> sourceInconsist = new ArrayList<String>();
				
				
				
				Iterator<Map.Entry<String, Integer>> volMapItr = dasdVolumeSourceMap.entrySet().iterator();
				
			
				while (volMapItr.hasNext()) {
					Map.Entry<String, Integer> volEntry = volMapItr.next();
					String tmpDASDVolumeRDEV = volEntry.getKey();
					int tmpSource = volEntry.getValue().intValue();
					if (tmpDASDVolumeRDEV.equalsIgnoreCase("FREE")) {
						continue;
					}
					
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Handling DASD volume with RDEV: "+tmpDASDVolumeRDEV+",source code is: "+tmpSource, WAVEDebug.DEBUG_LVL_RESULT);
					
					//default
					if(rec.dasdVolRdevToOnlineMap.get(tmpDASDVolumeRDEV) == null){
						// Every RDEV without a Q DASD state starts OFFLINE; sources 2 and 6 then
						// set it ONLINE.
						rec.dasdVolRdevToOnlineMap.put(tmpDASDVolumeRDEV,"OFFLINE");
					}
					
					
					// Bit masks map to actions: 1 marks inconsistent, 2, 4 and 6 add, 3, 5 and 7
					// update. Example: 5 means stored and defined to the directory manager but
					// absent from Q DASD.
					switch (tmpSource) {
					case 1: // only in DBMS - so it is not in VM or Directory Volue ids
						// inconsistent
						sourceInconsist.add(tmpDASDVolumeRDEV);
						break;
					case 2: // Q DASD only, must be added
					case 6: // Q DASD and Directory Volume ids only, must be added
						sourceAdd.add(tmpDASDVolumeRDEV);
						rec.dasdVolRdevToOnlineMap.put(tmpDASDVolumeRDEV,"ONLINE");
						break;
					case 4: // Directory Volume ids only, must be added
						sourceAdd.add(tmpDASDVolumeRDEV);
						break;
					case 5: // DBMS and Directory Volume ids only, must be updated
						sourceUpdate.add(tmpDASDVolumeRDEV);
						break;
					case 3: // Q DASD and DBMS only must be updated
						sourceUpdate.add(tmpDASDVolumeRDEV);
						break;
					case 7: // DBMS, Q DASD, and Directory Volume ids, must be updated
						sourceUpdate.add(tmpDASDVolumeRDEV);
						break;
					default:
						break;
					}
				}
				
				//progress marker
				updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
				
				boolean didEnq = false;
				boolean updateVol = false;
				// The DASD update ENQ is taken only when rows will be updated or marked, and
				// failing to get it ends the step. Full database rows are then loaded into
				// rec.dasdVolDetails, which the update pass and updateDASDvolumeStatusByRegion
				// read.
				if(sourceUpdate.size() > 0 || sourceInconsist.size() > 0){
					//only perform the update if it was possibble to optain the enq
					didEnq = this.performVolatileENQ("WAVE_DASD_UPDATE", true);
					
					if (!didEnq) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not get DASD update ENQ, exiting update", WAVEDebug.DEBUG_LVL_ERROR);
						throw new BTSExceptionRequestProcessor("Error - Could not get DASD update ENQ for z/VM system "+sysName+", exiting update",sysName,"zVMSystem",sysName);
					}
					UnifiedExternalReturnObject<List<HashMap<String, Object>>> retDasdVolDBDetails = ConnectionToSQLDasdVolumes.getInstance().getAllDASDVolumes(sys.getName());
					if (!retDasdVolDBDetails.isEndedOK()) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error obtaining DASD information for z/VM system "+sys.getName()+" from knowlagebase ", WAVEDebug.DEBUG_LVL_ERROR);
					}
					Iterator<HashMap<String, Object>> detailsi = retDasdVolDBDetails.getReturnData().iterator();
					while (detailsi.hasNext()) {
						HashMap<String, Object> currVolMap = detailsi.next();
						
						rec.dasdVolDetails.put(((String)currVolMap.get("Volume_Rdev")),currVolMap);
					}
				}
				if(sourceUpdate.size() > 0){
					

					if (didEnq) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Found "+sourceUpdate.size()+" eligible to be updated.", WAVEDebug.DEBUG_LVL_DEBUG);
						int cnt = 0;
						Iterator<String> volItr1 = sourceUpdate.iterator();
						while (volItr1.hasNext()) {
							String tmpDASDVolumeRDEV = volItr1.next();
							// Each stored field is compared with its new value. Missing new sizes
							// become -1 and missing stored sizes 0; VOLSERs are trimmed and a null
							// VOLSER becomes empty.
							int tmpSource = dasdVolumeSourceMap.get(tmpDASDVolumeRDEV).intValue();
							
							HashMap<String, Object> currVolMap = rec.dasdVolDetails.get(tmpDASDVolumeRDEV);
		
							String tmpSizeString = dasdVolRdevToSizeDMMap.get(tmpDASDVolumeRDEV);
							
							
							int tmpDMSize;
							if (tmpSizeString != null) {
								tmpDMSize = Integer.parseInt(tmpSizeString);
							} else {
								tmpDMSize = -1;
							}
							
							int oldDMSize;
							Integer tmpoldSize = ((Integer)currVolMap.get("Volume_Size"));
							if (tmpoldSize != null) {
								oldDMSize = tmpoldSize.intValue();
							} else {
								oldDMSize = 0;
							}
							
							String tmpVMsizeString = rec.dasdVolRdevToSizeVMmap.get(tmpDASDVolumeRDEV);
							
							
							int tmpVMsize;
							if (tmpVMsizeString != null) {
								tmpVMsize = Integer.parseInt(tmpVMsizeString);
							} else {
								tmpVMsize = -1;
							}
							
							int oldVMsize;
							Integer tmpoldVMsize = ((Integer)currVolMap.get("Volume_VM_Size"));
							if (tmpoldVMsize != null) {
								oldVMsize = tmpoldVMsize.intValue();
							} else {
								oldVMsize = 0;
							}
							
		
							String tmpVOLSER;
							String tmpVOLSERString = rec.dasdVolRdevToVolserMap.get(tmpDASDVolumeRDEV);
							if (tmpVOLSERString != null) {
								tmpVOLSER = tmpVOLSERString.trim();
							} else {
								tmpVOLSER = "";
							}
							
							String oldVOLSER;
							tmpVOLSERString = ((String)currVolMap.get("Volume_VOLSER"));
							if (tmpVOLSERString != null) {
								oldVOLSER = tmpVOLSERString.trim();
							} else {
								oldVOLSER = "";
							}
							
							String tmpOwner = rec.dasdVolRdevToOwnerMap.get(tmpDASDVolumeRDEV);
							if(tmpOwner == null){
								tmpOwner = "";
								
							}

							// Online is 1 only when the online map says ONLINE; RDEVs that Q DASD
							// did not report were defaulted to OFFLINE above.
							int tmpOnline =0;
							String tmpOnlineStr = rec.dasdVolRdevToOnlineMap.get(tmpDASDVolumeRDEV);
							if("ONLINE".equals(tmpOnlineStr)){
								tmpOnline =1;
							} else {
								tmpOnline =0;
							}
								
		
							String tmpDMType;
							String tmpTypeString = dasdVolRdevToModelDMMap.get(tmpDASDVolumeRDEV);
							if (tmpTypeString != null) {
								tmpDMType = tmpTypeString;
							} else {
								tmpDMType = "";
							}
							
							String oldDMType = (String) currVolMap.get("Volume_Devtype");
							
							
							
							String tmpVMType;
							String tmpTypeVMString = rec.dasdVolRdevToModelVMMap.get(tmpDASDVolumeRDEV);
							if (tmpTypeVMString != null) {
								tmpVMType = tmpTypeVMString.trim();
							} else {
								tmpVMType = "";
							}
							
							String oldVMType = (String) currVolMap.get("Volume_VM_Devtype");
							
							
							String oldStatus = (String) currVolMap.get("Volume_Status");
							
							int oldOnline =0;
							int oldInconsist =0;
							
					
							Boolean tmpbool =  (Boolean) currVolMap.get("Volume_Online");
							if (tmpbool != null
								&& tmpbool.booleanValue()) {
								oldOnline =1;
							}
							
		
		
		
							// The stored inconsistency flag is read only when a stored online flag
							// exists.
							if(tmpbool != null ){
								tmpbool = ((Boolean)currVolMap.get("Volume_Inconsist"));
		
								if (tmpbool.booleanValue()) {
									oldInconsist =1;
								}
							}
							
							//evaluate inconsistency & online status + status
							String tmpStatus = oldStatus;
							int tmpInconsist = oldInconsist;
							
		
							// Source 7: OWNED gives SYS, FREE gives Free, USER gives User, and
							// SYSTEM turns a Free, User or SYS volume into Defined; the volume
							// becomes consistent and online. Example: stored User with owner FREE
							// becomes Free.
							if(tmpSource == 7){
								
								
								if (tmpOwner.equals("OWNED") && oldStatus.equals("SYS") == false) {
									tmpStatus = "SYS";
								} else {
									if (tmpOwner.equals("FREE") && oldStatus.equals("Free") == false) {
										tmpStatus = "Free";
									} else {
										if (tmpOwner.equals("USER") && oldStatus.equals("User") == false) {
											tmpStatus = "User";
										} else {
											//if system is owned might have "SYS" "User" "Free"
											//But should be device. -> device is ALWAYS defined somewhere
											if (tmpOwner.equals("SYSTEM")
												&& (oldStatus.equals("Free") == true
													|| oldStatus.equals("User") == true
													|| oldStatus.equals("SYS") == true)) {
												tmpStatus = "Defined";
											}
										}
									}
								}
								
								tmpInconsist = 0;
								tmpOnline = 1;
								
								
								
							} else if(tmpSource == 5){//disconnected
								tmpStatus = oldStatus; //No updates to that
								tmpInconsist = 0; //removed inconsistency
								tmpOnline = 0; //off line
								
							} else if(tmpSource == 3){
								
								//by DB statuses
								if(oldStatus.equals("Assigned") 
										|| oldStatus.equals("Defined") 
										|| oldStatus.equals("Enabled")){
									// Source 3: Assigned, Defined or Enabled volumes and stored
									// SYS, User or Free ones follow the owner, with SYSTEM giving
									// Enabled; Page, Spool and PageSpool change only to SYS for an
									// OWNED owner. Example: stored Page with owner FREE stays
									// Page. The volume becomes consistent.
									if (tmpOwner.equals("OWNED")) {
										//VM is owned
										tmpStatus = "SYS";
									} else {
										if (tmpOwner.equals("SYSTEM")) {
											//VM system 
											tmpStatus = "Enabled";
										} else {
											if (tmpOwner.equals("FREE")) {
												tmpStatus = "Free";
											} else {
												if (tmpOwner.equals("USER")) {
													tmpStatus = "User";
												} 
											}
										}
									}
								} else {
									if(oldStatus.equals("Page")
										|| oldStatus.equals("Spool")
										|| oldStatus.equals("PageSpool")){
										
										if(tmpOwner.equals("OWNED")){
											tmpStatus = "SYS";
										} 
									} else {
										if(oldStatus.equals("SYS") 
												|| oldStatus.equals("User") 
												|| oldStatus.equals("Free")){
											//DB SYS, User Free can change.
											if (tmpOwner.equals("OWNED")) {
												//VM is owned
												tmpStatus = "SYS";
											} else {
												if (tmpOwner.equals("SYSTEM")) {
													//VM system 
													tmpStatus = "Enabled";
												} else {
													if (tmpOwner.equals("FREE")) {
														tmpStatus = "Free";
													} else {
														if (tmpOwner.equals("USER")) {
															tmpStatus = "User";
														} 
													}
												}
												
												
											}
										}
									}
								}
								tmpInconsist = 0;

							} else {
								//other sources keep the stored values
								tmpStatus = oldStatus;
								// Other sources keep the stored status, online and inconsistency
								// values, so only types, VOLSER and sizes can change.
								tmpOnline = oldOnline;
								tmpInconsist = oldInconsist;
							}
							
							
							
							
							// The row is skipped when every compared field matches; otherwise each
							// differing field is logged and the whole row rewritten.
							if (tmpDMType.equals(oldDMType) 
								&& tmpVMType.equals(oldVMType) 
								&& oldVOLSER.equals(tmpVOLSER)
															
								&& oldDMSize == tmpDMSize
								&& oldVMsize == tmpVMsize
								
								&& oldOnline == tmpOnline
								
									
								&& oldInconsist == tmpInconsist
								
								&& oldStatus.equals(tmpStatus )) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Volume "+tmpDASDVolumeRDEV+"("+tmpSource+") was NOT updated.", WAVEDebug.DEBUG_LVL_DEBUG);
								continue; // No updates needed
							}
							
							cnt++;

							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Volume with RDEV "+tmpDASDVolumeRDEV+"("+tmpSource+") will be updated.", WAVEDebug.DEBUG_LVL_DEBUG);
							
							
							String volID = sys.getName() + "." + tmpDASDVolumeRDEV;

							if (!tmpDMType.equals(oldDMType)) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New directory manager device type for "+volID+"; was: "+oldDMType+" now: "+tmpDMType, WAVEDebug.DEBUG_LVL_DEBUG);
							}
							
							if (!tmpVMType.equals(oldVMType)) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New z/VM device type for "+volID+"; was: "+oldVMType+" now: "+tmpVMType, WAVEDebug.DEBUG_LVL_DEBUG);
							}
							
							if (oldVOLSER.equals(tmpVOLSER) == false) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New VOLSER for "+volID+"; was: "+oldVOLSER+" now: "+tmpVOLSER, WAVEDebug.DEBUG_LVL_DEBUG);
							}
							
														
							
							if (oldDMSize != tmpDMSize) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New directory manager size for "+volID+"; was: "+oldDMSize+" now: "+tmpDMSize, WAVEDebug.DEBUG_LVL_DEBUG);
							}
							
							if (oldVMsize != tmpVMsize) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New z/VM size for "+volID+"; was: "+oldVMsize+" now: "+tmpVMsize, WAVEDebug.DEBUG_LVL_DEBUG);
							}
							
							if (oldOnline != tmpOnline) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New Online status for "+volID+"; was: "+oldOnline+" now: "+tmpOnline, WAVEDebug.DEBUG_LVL_DEBUG);
							}
			
							if (oldInconsist != tmpInconsist) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New Inconsistent status for "+volID+"; was: "+oldInconsist+" now: "+tmpInconsist, WAVEDebug.DEBUG_LVL_DEBUG);
							}
							
							if (oldStatus.equals(tmpStatus)  == false) {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "New Status for "+volID+"; was: "+oldStatus+" now: "+tmpStatus, WAVEDebug.DEBUG_LVL_DEBUG);
							}
		
							// All values are written in one call; a returned true records the
							// notice, and an OK result audits old and new values of every field.
							UnifiedExternalReturnObject<Boolean> updDASDVolumeDetailsRetObj = ConnectionToSQLDasdVolumes.getInstance()
									.updateDASDVolumeDetailsNoCheck(sys.getName(),
							
																	tmpDASDVolumeRDEV, 
																	tmpDMType, 
																	tmpVMType, 
																	tmpVOLSER, 
	
																	tmpDMSize, 
																	tmpVMsize, 
							
																	tmpOnline,  
																	tmpInconsist,
	
																	tmpStatus,
																	getRequestor());
							if (updDASDVolumeDetailsRetObj.getReturnData() == true) {
								this.dasdVolumeChangesMap.insertUpdateChange(sys.getName(), tmpDASDVolumeRDEV);
								updateVol = true;
							}
							if (updDASDVolumeDetailsRetObj.isEndedOK()) {
								
								HashMap<String,Object[]> valueMap = new HashMap<String,Object[]> ();
								valueMap.put("DM-DevType", new Object[]{oldDMType,tmpDMType} );
								valueMap.put("VM-DevType", new Object[]{oldVMType,tmpVMType} );
								valueMap.put("VOLSER", new Object[]{oldVOLSER,tmpVOLSER} );
								valueMap.put("DM-Size", new Object[]{oldDMSize,tmpDMSize} );
								valueMap.put("VM-Size", new Object[]{oldVMsize,tmpVMsize} );
								valueMap.put("Online Status", new Object[]{oldOnline,tmpOnline} );
								valueMap.put("Inconsistent", new Object[]{oldInconsist,tmpInconsist} );
								valueMap.put("Status", new Object[]{oldStatus,tmpStatus} );
								
								writeAudit(AuditUpdateType.DISC_DASD_VOLUME_UPD, WAVEstr.convertStringsToLinkedList(new String[]{volID, sysName}), valueMap);
								
							} else {
								writeAudit(AuditUpdateType.DISC_DASD_VOLUME_UPD_ERR, WAVEstr.convertStringsToLinkedList(
									new String[]{volID, sysName, "N/A", "Update DASD volume details failed to execute properly."}), null);
							}
							
							
							boolean didUpdateRealDevice = false;
							String deviceID = tmpDASDVolumeRDEV;

							//update the online status of the real device
							if(oldOnline != tmpOnline){
								// An online change also updates the real device system.RDEV to
								// Online or Offline, NOTSHARED.
								String newOnlineString = "Online";
								if(tmpOnline == 0){
									newOnlineString = "Offline";
								}
								UnifiedExternalReturnObject<Integer> updateRealDeviceOnlineRet = ConnectionToSQLDevices.getInstance().updateRealDevice(sys.getName() + "." +  deviceID, newOnlineString, "NOTSHARED", "", "",getRequestor());
								if(updateRealDeviceOnlineRet.isEndedOK()){
									didUpdateRealDevice = true;
								}
							}

							//OTHER (DEDICATED LINK)
 							if(oldStatus != tmpStatus){
								// Dedicated links are reconciled with the Q DASD owner for the
								// device's unique ID, as in the FCP step: only links of this
								// system are removed, and the single desired link is added if
								// missing. A failed add is logged and counted in the request's
								// error count.
								String realDeviceUniqueAddress = rec.uniqueIDMap.get(deviceID);
								List<RealDeviceDedicatedLink> newLinkList = new ArrayList<RealDeviceDedicatedLink>();
								if(dasdVolRdevToOwnerTypeVMMap.get(deviceID) != null){
									RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(realDeviceUniqueAddress,
																								dasdVolRdevToOwnerTypeVMMap.get(deviceID),
																								dasdVolRdevToOwnerIDVMMap.get(deviceID),
																								sys.getName()+"."+deviceID,
																								"Online");
									newLinkList.add(newLink);
								}
								UnifiedExternalReturnObject<List<HashMap<String,String>>> currDedLinksDBRet =
										ConnectionToSQLDevices.getInstance().getAllDedicatedLinksByUniqueIDAndContext(realDeviceUniqueAddress,"Online");
								if(currDedLinksDBRet.isEndedOK()){
									List<RealDeviceDedicatedLink> currLinkList = new ArrayList<RealDeviceDedicatedLink>();
									List<HashMap<String,String>> currDedLinkListDB  = currDedLinksDBRet.getReturnData();
									Iterator<HashMap<String,String>> currDedI = currDedLinkListDB.iterator();
									
									while(currDedI.hasNext()){
										HashMap<String,String> tmpDedMap = currDedI.next();
										
										RealDeviceDedicatedLink currLink = 
												new RealDeviceDedicatedLink(tmpDedMap.get("Real_Device_Unique_ID"),
																			tmpDedMap.get("Real_Device_Dedicate_Object_Type"),
																			tmpDedMap.get("Real_Device_Dedicate_Object_ID"),
																			tmpDedMap.get("Real_Device_Type"),
																			tmpDedMap.get("Real_Device_Dedicate_Context"));
										currLinkList.add(currLink);
									}
									List<RealDeviceDedicatedLink> linksToRemoveList = new ArrayList<RealDeviceDedicatedLink>();
									List<RealDeviceDedicatedLink> linksToAddList = new ArrayList<RealDeviceDedicatedLink>();
									
									
									Iterator<RealDeviceDedicatedLink> currI = currLinkList.iterator();
									while(currI.hasNext()){
										RealDeviceDedicatedLink tmpLink = currI.next();
										if(newLinkList.contains(tmpLink) == false){
											String objectID = tmpLink.getRealDeviceOwnerID();
											objectID += ".";
											String objectSystemName = objectID.substring(0,objectID.indexOf("."));
											if(objectSystemName.equals(sysName)){
												linksToRemoveList.add(tmpLink);
											}
										}
									}
									Iterator<RealDeviceDedicatedLink> newI = newLinkList.iterator();
									while(newI.hasNext()){
										RealDeviceDedicatedLink tmpLink = newI.next();
										if(currLinkList.contains(tmpLink) == false){
											linksToAddList.add(tmpLink);
										}
									}
									
									if(linksToRemoveList.size() > 0){
										Iterator<RealDeviceDedicatedLink> tmpLinkI = linksToRemoveList.iterator();
										while(tmpLinkI.hasNext()){
											RealDeviceDedicatedLink tmpLink = tmpLinkI.next();
											ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable(tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(),tmpLink.getRealDeviceOwnerID(),"Online");
										}
										didUpdateRealDevice = true;
									}
									if(linksToAddList.size() > 0){
										Iterator<RealDeviceDedicatedLink> tmplinkI = linksToAddList.iterator();
										while(tmplinkI.hasNext()){
											RealDeviceDedicatedLink tmpLink = tmplinkI.next();
											UnifiedExternalReturnObject<Integer> addDedRet = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(),tmpLink.getRealDeviceDeviceID(),tmpLink.getRealDeviceDedicateContext());
											if(!addDedRet.isEndedOK()){
												WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD With real device address " + tmpLink.getRealDeviceDeviceID() + " used by " 
														+ tmpLink.getRealDeviceOwnerType() + " " + tmpLink.getRealDeviceOwnerID() + " was not added to database", WAVEDebug.DEBUG_LVL_ERROR);
												getRequest().setErrorCount(getRequest().getErrorCount()+1);
											}
										}
										didUpdateRealDevice = true;
									}
									
								}
							} 
							// A real device change notifies every real device ID sharing the
							// unique ID, the device pool of that unique ID, and the device itself.
							if(didUpdateRealDevice){
								String realDeviceID = sys.getName() + "." + deviceID;
								
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD device "+realDeviceID+" updated.", WAVEDebug.DEBUG_LVL_INFORMATION);


								UnifiedExternalReturnObject<List<String>> realDevRet =  ConnectionToSQLDevices.getInstance().getAllRealDeviceIDsForUniqueID(rec.uniqueIDMap.get(deviceID));
								if (realDevRet.isEndedOK()) {
									List<String> realDevList = realDevRet.getReturnData();
		
									Iterator<String> realDevI = realDevList.iterator();
									while (realDevI.hasNext()) {
										String tmpRealDevID = realDevI.next(); 
										realDeviceChangesMap.insertUpdateChange(tmpRealDevID);
									}
								}
								UnifiedExternalReturnObject<String> devPoolRet =ConnectionToSQLDevices.getInstance().getDevicePoolForUniqueID(rec.uniqueIDMap.get(deviceID));
								if (devPoolRet.isEndedOK()) {
									this.devicePoolChangesMap.insertUpdateChange(devPoolRet.getReturnData());
								}
								realDeviceChangesMap.insertUpdateChange(realDeviceID);
							}
						}
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), cnt+" volumes were updated.", WAVEDebug.DEBUG_LVL_DEBUG);
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not get DASD ENQ ..., No updates will be done.", WAVEDebug.DEBUG_LVL_DEBUG);	
					}
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "No volumes to be updated were found.", WAVEDebug.DEBUG_LVL_RESULT);
				
				}
				
				boolean volInconsist = false;
				ArrayList<String> inconsistVols = new ArrayList<String>();
				
				if(sourceInconsist.size() > 0){

					if (didEnq) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Found "+sourceInconsist.size()+" eligible to mark as inconsistent.", WAVEDebug.DEBUG_LVL_DEBUG);
						int cntInc = 0;
						Iterator<String> volItr1 = sourceInconsist.iterator();
						while (volItr1.hasNext()) {
							String tmpDASDVolumeName = volItr1.next();
							HashMap<String, Object> currVolMap = rec.dasdVolDetails.get(tmpDASDVolumeName);
							int oldOnline =0;
							Boolean tmpbool = (Boolean) currVolMap.get("Volume_Online");
							if (tmpbool != null && tmpbool.booleanValue()) {
								oldOnline =1;
							}
							
							
							int oldInconsist =0;
							tmpbool = ((Boolean)currVolMap.get("Volume_Inconsist"));
							if (tmpbool != null && tmpbool.booleanValue()) {
								oldInconsist = 1;
							}
							// Volumes already offline and inconsistent are left alone; all others
							// are collected and marked in one write below.
							if(oldOnline == 0 && oldInconsist == 1){
								// So already been marked and should not change inconsistency
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume: "+tmpDASDVolumeName+" is already inconsistent in database.", WAVEDebug.DEBUG_LVL_DEBUG);
								continue;
							}
							
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Update DASD volume: "+tmpDASDVolumeName+" as inconsistent in database...", WAVEDebug.DEBUG_LVL_DEBUG);
							inconsistVols.add(tmpDASDVolumeName);
							volInconsist = true;
							
							cntInc++;
						}
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), cntInc+" Volumes will be marked as inconsistent.", WAVEDebug.DEBUG_LVL_DEBUG);
					}
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "No volumes to be marked as inconsistent were found.", WAVEDebug.DEBUG_LVL_RESULT);
				}
				
				//clear lock
				if (didEnq) {
					// The ENQ is released here, before the add and inconsistency writes below.
					this.performVolatileDEQ("WAVE_DASD_UPDATE");
				}
				
				
				//Add volumes not yet in the database
				boolean volAdd = false;
				if(sourceAdd.size() > 0){
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Found "+sourceAdd.size()+" eligible to be added.", WAVEDebug.DEBUG_LVL_DEBUG);
					int cntAdd = 0;
					
					Iterator<String> volItr1 = sourceAdd.iterator();
					while (volItr1.hasNext()) {
						String tmpDASDVolumeRDEV = volItr1.next();
						int tmpSource = dasdVolumeSourceMap.get(tmpDASDVolumeRDEV).intValue();
						
						String tmpSizeString = dasdVolRdevToSizeDMMap.get(tmpDASDVolumeRDEV);
						
						int tmpDMSize;
						if (tmpSizeString != null) {
							tmpDMSize = Integer.parseInt(tmpSizeString);
						} else {
							tmpDMSize = -1;
						}
						
						String tmpVOLSERString = rec.dasdVolRdevToVolserMap.get(tmpDASDVolumeRDEV);
						String tmpVOLSER;
						if (tmpVOLSERString != null) {
							tmpVOLSER = tmpVOLSERString;
						} else {
							tmpVOLSER = "N/A";
						}
						
						String tmpOwner = rec.dasdVolRdevToOwnerMap.get(tmpDASDVolumeRDEV);
						if(tmpOwner == null){
							tmpOwner = "";
						}
	
						
						String tmpDMType;
						String tmpTypeString = dasdVolRdevToModelDMMap.get(tmpDASDVolumeRDEV);
						if (tmpTypeString != null) {
							tmpDMType = tmpTypeString;
						} else {
							tmpDMType = "";
						}
						
						String tmpStatusIn ="";
						String tmpOnlineIn="0";
						
						
						// tmpStatusIn and tmpOnlineIn are set by source: 6 gives Defined online
						// unless the owner is OWNED, USER or FREE; 4 gives Defined offline; 2
						// gives Enabled online unless the owner sets SYS, User or Free.
						if(tmpSource == 6){
							//DEVICE IS DEFINED SOMEHWERE
							tmpStatusIn = "Defined";
							
							if (tmpOwner.equals("OWNED")) {
								//VM is owned
								tmpStatusIn = "SYS";
							} else {
								if (tmpOwner.equals("USER")) {
									tmpStatusIn = "User";
								} else {
									//probably not likely
									if (tmpOwner.equals("FREE")) {
										tmpStatusIn = "Free";
									}
								}
							}
							tmpOnlineIn = "1";
						} else if(tmpSource == 4){
							//cannot be found with QUERY DASD
							tmpStatusIn = "Defined";
							tmpOnlineIn = "0";
						}else if(tmpSource == 2){
							//only found with QUERY DASD
							tmpStatusIn = "Enabled";
							if (tmpOwner.equals("OWNED")) {
								//VM is owned
								tmpStatusIn = "SYS";
							} else if (tmpOwner.equals("USER")) {
									tmpStatusIn = "User";
							} else if (tmpOwner.equals("FREE")) {
									tmpStatusIn = "Free";
							} 
							tmpOnlineIn = "1";
						}
						
						
							
						
						volAdd = true;
						
							
						cntAdd++;
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume "+tmpDASDVolumeRDEV+"("+tmpSource+"), will be added.", WAVEDebug.DEBUG_LVL_DEBUG);		
					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), cntAdd+" Volumes will be added.", WAVEDebug.DEBUG_LVL_DEBUG);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "No volumes to be added were found.", WAVEDebug.DEBUG_LVL_RESULT);
				}
				
				if (volAdd || updateVol || volInconsist) {
					try {
						if (volAdd) {
							// All added RDEVs are inserted in one call with the collected maps.
							// Success audits each RDEV, failure writes one error, and a positive
							// row count records the add notice for this system.
							UnifiedExternalReturnObject<Integer> retObject = 
									ConnectionToSQLDasdVolumes.getInstance().insertGroupOfDASDVols(sourceAdd, 
																								dasdVolumeSourceMap, 
																								dasdVolRdevToModelDMMap, 
																								rec.dasdVolRdevToModelVMMap,
																								dasdVolRdevToSizeDMMap, 
																								rec.dasdVolRdevToSizeVMmap,
																								rec.dasdVolRdevToOwnerMap, 
	
																								rec.dasdVolRdevToVolserMap,
																								sys.getName(),
																								getRequestor());
							int InsertResult = retObject.getReturnData();
							
							
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume update inserted "+InsertResult+" new rows.", WAVEDebug.DEBUG_LVL_INFORMATION);

							if (retObject.isEndedOK()) {
								Iterator<String> volNameIter = sourceAdd.iterator();
								while (volNameIter.hasNext()) {
									writeAudit(AuditUpdateType.DISC_DASD_VOLUME, WAVEstr.convertStringsToLinkedList(new String[]{volNameIter.next(), sysName}), null);
								}
							} else {
								writeAudit(AuditUpdateType.DISC_DASD_VOLUME_ERR, WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,"Insert Group of DASD volumes failed"}), null);
							}
							if (InsertResult > 0) {
								updateVol = true;
								this.dasdVolumeChangesMap.insertAddChange(sysName, sourceAdd);
							}
							
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume update complete. Inserted "+InsertResult+" new rows.", WAVEDebug.DEBUG_LVL_INFORMATION);

							
							
							// Real device rows are requested for every RDEV in the VOLSER map, not
							// only the added ones. A positive row count then adds links for every
							// owned RDEV, registers the devices and records real device adds.
							String newDevPoolForDASD = sys.getNewDevicePoolForDASD();
							
							//Package up real device data.
							UnifiedExternalReturnObject<Integer> retObjectRealDevice = ConnectionToSQLDevices.getInstance().insertGroupOfRealDevices(new ArrayList(rec.dasdVolRdevToVolserMap.keySet()),
								rec.uniqueIDMap,
								rec.dasdVolRdevToOnlineMap,
								new HashMap<String, String>(),
								dasdVolRdevToDetailsDBMap,
								dasdVolRdevToChpidDBMap,
								sys.getName(),
								"DASD",
								newDevPoolForDASD);
							
							
								int insertResultRealDevice = retObjectRealDevice.getReturnData().intValue();
								
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume update inserted "+insertResultRealDevice+" new rows.", WAVEDebug.DEBUG_LVL_INFORMATION);
								if (insertResultRealDevice > 0) {
									updateVol = true;
									//force all devices in dedicatedTables Online
									Iterator<String> dedI = rec.dasdVolRdevToVolserMap.keySet().iterator();
									while(dedI.hasNext()){
										String tmpDedDevice = dedI.next();
										
										
										String realDeviceUniqueID = rec.uniqueIDMap.get(tmpDedDevice);
										
										if(dasdVolRdevToOwnerTypeVMMap.get(tmpDedDevice) != null){
											UnifiedExternalReturnObject<Integer> addDedLinkRet = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(realDeviceUniqueID, 
																																				dasdVolRdevToOwnerTypeVMMap.get(tmpDedDevice),
																																				dasdVolRdevToOwnerIDVMMap.get(tmpDedDevice),
																																				sys.getName()+"."+tmpDedDevice,
																																				"Online");
											if(!addDedLinkRet.isEndedOK()){
												WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD with real device address "+tmpDedDevice+" used by "+dasdVolRdevToOwnerTypeVMMap.get(tmpDedDevice)+" "+dasdVolRdevToOwnerIDVMMap.get(tmpDedDevice)+" was not added to database.", WAVEDebug.DEBUG_LVL_ERROR);
												BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), "DASD with real device address "+tmpDedDevice+" used by "+dasdVolRdevToOwnerTypeVMMap.get(tmpDedDevice)+" "+dasdVolRdevToOwnerIDVMMap.get(tmpDedDevice)+" was not added to database.", sysName, sysName, "zVMSystem");
												BTSMasterService.getInstance().queueMessage(msg);
												getRequest().setErrorCount(getRequest().getErrorCount()+1);
											}
										} 
									}
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Registering real devices...", WAVEDebug.DEBUG_LVL_DEBUG);
									List<String> rdevList = new ArrayList<String>(rec.dasdVolRdevToVolserMap.keySet());
									RealDeviceManager.getInstance().registerNewRealDevices(sysName, rdevList);
									this.realDeviceChangesMap.insertAddChange(sysName, new ArrayList(rec.dasdVolRdevToVolserMap.keySet()));
								} 
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Real device update complete for DASD volumes. Inserted "+insertResultRealDevice+" new rows.", WAVEDebug.DEBUG_LVL_INFORMATION);
						} 

						if (volInconsist) {
							
							// Inconsistent volumes are marked in one write; success audits each as
							// a delete and as an update of the flag from 0 to 1.
							UnifiedExternalReturnObject<Integer> retObject = ConnectionToSQLDasdVolumes.getInstance().updateGroupOfDASDInconsist(inconsistVols, sys.getName(),getRequestor());
							int InsertResult = retObject.getReturnData();
							
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume update inconsistent "+InsertResult+" volumes", WAVEDebug.DEBUG_LVL_INFORMATION);
							Iterator<String> volNameIter = inconsistVols.iterator();
							String volName = "N/A";
							HashMap<String,Object[]> valueMap = null;

							if (retObject.isEndedOK()) {
								valueMap = new HashMap<String,Object[]>();
								valueMap.put("Volume Inconsistent", new Object[]{"0", "1"});
								while (volNameIter.hasNext()) {
									volName = volNameIter.next();
									writeAudit(AuditUpdateType.DISC_DASD_VOLUME_DEL, WAVEstr.convertStringsToLinkedList(new String[]{volName, sysName}), null);
									writeAudit(AuditUpdateType.DISC_DASD_VOLUME_UPD, WAVEstr.convertStringsToLinkedList(new String[]{volName, sysName}), valueMap);	
								}
							} else {
								String failReason = "Insert Group of DASD Inconsistencies failed";
								writeAudit(AuditUpdateType.DISC_DASD_VOLUME_DEL_ERR, WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,failReason}), null);
								writeAudit(AuditUpdateType.DISC_DASD_VOLUME_UPD_ERR, WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,failReason}), null);
							}
							
							// A positive count records update notices for every RDEV in
							// sourceInconsist.
							if (InsertResult > 0) {
								updateVol = true;
								Iterator<String> incI = sourceInconsist.iterator();
								while(incI.hasNext()){
									String tmpDASDVolumeName = incI.next();
									this.dasdVolumeChangesMap.insertUpdateChange(sys.getName(), tmpDASDVolumeName);
									
								}
							}

							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume update complete. Update "+InsertResult+" volume to be inconsistent.", WAVEDebug.DEBUG_LVL_INFORMATION);
						}
						
						
					} catch (Exception e) {
						// Exceptions from these writes are logged and not rethrown, so the step
						// still returns rec.
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), e, WAVEDebug.DEBUG_LVL_ERROR);
					}
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "DASD volume update complete. Inserted 0 new rows. Updated 0 rows.", WAVEDebug.DEBUG_LVL_INFORMATION);

				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Q DASD Volume API could not find any VOLUMES in API", WAVEDebug.DEBUG_LVL_ERROR);
				throw new BTSExceptionRequestProcessor("Error - Could not find any DASD volumes from Q DASD ALL command for z/VM system "+sysName,sysName,"zVMSystem",sysName);

			}
		} else{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Could not retrieve unique ID list. RC: "+retObj.getRC()+", RS: "+retObj.getRS()+" "+retObj.getMessage().getShortMessage()+" "+retObj.getMessage().getDetailedMessage(), WAVEDebug.DEBUG_LVL_ERROR);
			throw new BTSExceptionRequestProcessor("Error - "+retObj.getMessage().getShortMessage() + " for z/VM system "+sysName,sysName,"zVMSystem",sysName);
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "----------------- End DASD Volume Update ----------------- ", WAVEDebug.DEBUG_LVL_RESULT);
		
		//progress marker
		updateProgress((int) (getRequest().getProgress()+(5.0f)/lstSize));
		return rec;
	}

  
  
  /** this function update the status of the DASD groups(e.g. if there is full region
   * coverage, all systems have the same status etc...)
   * @param sysLst                 all systems in CSI
   * @param perSystemVolumeList    list with all volumes service for each system
   * @param groupRegionMap         hashmap that contains a list of regions per groups
   * @param regionToDASDVolumeIDMap map with all volumes for region
   * @param dasdVolRdevToModelDMMap  model type per volume (from DM)
   */
  public void updateGroupStatus(List<zVMsystem> sysLst, 
                              List<VolumePerSystemRecord> perSystemVolumeList,
                              HashMap<String, List<String>> groupRegionMap,               
                              HashMap<String, List<String>> regionToDASDVolumeIDMap,                                                           
                              HashMap<String, String> dasdVolRdevToModelDMMap)
                                   
  {
    // set the iterator to the group region map
    Iterator<Map.Entry<String, List<String>>> iter = groupRegionMap.entrySet().iterator();
    // iterate over all groups
    while (iter.hasNext())  
    {
      // Each group is checked across its regions and the usable systems; the flags below gather
      // the results.
      Map.Entry<String, List<String>> grpEntry = iter.next();
      String groupName = grpEntry.getKey();
      List<String> groupRegions = grpEntry.getValue();
      //  map that will contain for each region all unique ids -
      // whether the warnings will be raised or not will be determined 
      // according for how many ids there is
      HashMap<String, List<String>> regionToUniqueIDs = new HashMap<>();
      // Defining the needed information for group
      // does all regions has volume in region
      boolean allRegionHaveVolume = true;
      // is every region has volume it is assumed that this is the same in all systems
      // the following boolean will verify that all systems in which the we are checking
      // a region has the same status
      boolean allSameStatusForSys = true;
      // every volume that has an owner is assigned to either system or user 
      boolean allAttached = true;
      // every volume is always online
      boolean allOnline = true;
      // all the volumes in all regions are of the same model according to dm
      boolean allSameModel = true;
      // every region has a single unique id among its volumes
      boolean allVolserSameUniqueID = true;
      String tmpModel = "";                
      // statusPerSystem[i] holds the first online state seen for system i; a later different state
      // clears allSameStatusForSys.
      String[] statusPerSystem  = new String[perSystemVolumeList.size()];
      // initialize the system statuses
      for (int i = 0; i< statusPerSystem.length; i++)
        statusPerSystem[i] = "";
      // now run over all regions in group
      Iterator<String> regNamesIt = groupRegions.iterator();
      while (regNamesIt.hasNext())
      {                  
        String regName = regNamesIt.next();
        List<String> volIdsList = regionToDASDVolumeIDMap.get(regName);
        // check that the region has a volume in every system
        if (volIdsList.size() != sysLst.size())
        {
          // A region without exactly one volume ID per system of the directory clears
          // allRegionHaveVolume.
          allRegionHaveVolume = false;
        }
        // now walk over all systems and check for warnings
        for (int i = 0; i < perSystemVolumeList.size(); i++)
        {
          // get the system report
          VolumePerSystemRecord volumesRecord = perSystemVolumeList.get(i);
          // get the exact volID 
          String volIDInSys = volIdsList.get(i);
          // the rdev part of the volume id is used as key in the volume maps
          String regionVolRdev = volIDInSys.substring(volIDInSys.indexOf(".")+1); 
          // Index i of volIdsList must belong to the same system as record i of
          // perSystemVolumeList.
          List<String> lst = 
                 regionToUniqueIDs.get(regName);
          // if the list was not created before it should be now
          if (lst == null)
          {
            lst = new ArrayList<>();
            regionToUniqueIDs.put(regName, lst);
          }
          // get unique id among volumes fo region in system
          String uniqueID = volumesRecord.uniqueIDMap.get(regionVolRdev);
          // Each distinct unique ID among the region's volumes is listed; more than one clears
          // allVolserSameUniqueID.
          if (!lst.contains(uniqueID))
            lst.add(uniqueID);
          // Getting data to check on the systemstatus of region
          String tmpStatus = volumesRecord.dasdVolRdevToOnlineMap.
                  get(regionVolRdev);
          // check if this is the first time  
          if (statusPerSystem[i].length() == 0)
          {
            statusPerSystem[i] = tmpStatus;
          }
          else if (!statusPerSystem[i].equals(tmpStatus))
          {
            allSameStatusForSys = false;
          }
          String owner = volumesRecord.dasdVolRdevToOwnerMap.get(regionVolRdev);
          // Owners other than SYSTEM and USER, such as OWNED or FREE, clear allAttached; a missing
          // owner does not.
          if (owner != null && !owner.equals("SYSTEM") && !owner.equals("USER"))
            allAttached = false;
          // get the model of volume
          String model = dasdVolRdevToModelDMMap.get(regionVolRdev);   
          // The first model seen becomes the reference, and any different model clears
          // allSameModel.
          if (model != null && tmpModel.length() == 0)
          {
            tmpModel = model;
          }
          else if (model != null && !tmpModel.equals(model) )
          {
            allSameModel = false; 
          }
        }                  
        // check all system statuses of region.(all regions should behave the same.)
        for (int i = 0; i< statusPerSystem.length; i++)
        {
          // Any system whose recorded state is OFFLINE clears allOnline.
          if (statusPerSystem[i].equals("OFFLINE"))
            allOnline = false;
        }
        // Check if all unique ids are the same
        if (regionToUniqueIDs.get(regName).size() > 1)
          allVolserSameUniqueID = false;
      }            
      // for each system we need to check that all regions that
      // are part of group have Volume in this system
      List<Boolean> isEligableInSystem = new ArrayList();
      // now we run over all systems
      for (int i = 0; i< statusPerSystem.length; i++)
      {
        // A system is eligible only when its state is ONLINE and the volume, same-status,
        // attachment and single-unique-ID checks all hold; model and online results feed only the
        // warning field.
        boolean isEligable = allRegionHaveVolume &&
                   statusPerSystem[i].equals("ONLINE") &&
                   allSameStatusForSys && allAttached &&
                   allVolserSameUniqueID;
        // add the status to the system
        isEligableInSystem.add(isEligable);
      }
      // now we currently calculated the warnings for our system
      // now we will update the fields
      // we will first read the previous values
      // henceforth, if the value changed it will be updated
      int fieldValue = 0;
      // Checks map to bits: volumes 1, same status 2, attached 4, online 8, same model 16, single
      // unique ID 32. All passing except same model gives 1+2+4+8+32 = 47.
      int currentField = 1;
      // now we check each element in the list
      if (allRegionHaveVolume)
        fieldValue |= currentField;                                  
      currentField <<= 1;            
      if (allSameStatusForSys)
        fieldValue |= currentField;                                  
      currentField <<= 1;            
      if (allAttached)
        fieldValue |= currentField;            
                              
      currentField <<= 1;      
      // A DASD group will not be eligable for FCP when at least one of the
      // underlying regions is offline
      if (allOnline)
        fieldValue |= currentField;           
      currentField <<= 1;                                                        
      if (allSameModel)
        fieldValue |= currentField;      
      currentField <<= 1;
      // Region composed of more than one volserid's
      if (allVolserSameUniqueID)
        fieldValue |= currentField;                        
      boolean wasUpdated=false;
      // warning flag
      // Check 1 - warning  flag needs to be updated 
      int oldValue = 
              ConnectionToSQLDasdGroups.getInstance().
         getDASDGroupWarningField(groupName,sysLst.get(0).getDirectoryID()).getReturnData();
      // check if field have changed
      if (oldValue > -1 && oldValue != fieldValue)
      {                  
        // The warning field is written only when a stored value above -1 exists and differs.
        ConnectionToSQLDasdGroups.getInstance().
          updateDASDGroupWarningField(groupName,sysLst.get(0).getDirectoryID(), fieldValue, getRequestor());
        wasUpdated = true;
      }  
      // Now checking each eligability for each system     
      for (int i = 0; i < perSystemVolumeList.size(); i++)
      {
        UnifiedExternalReturnObject<Boolean> oldEligabilityRet = 
          ConnectionToSQLDasdGroups.getInstance().
          getDASDGroupEligability(perSystemVolumeList.get(i).systemName + "." + groupName);
        // Eligibility is read and written per system under the ID system.group.
        if (oldEligabilityRet.isEndedOK() && oldEligabilityRet.getReturnData() != 
                      isEligableInSystem.get(i))
        {
          ConnectionToSQLDasdGroups.getInstance().
          updateDASDGroupEligability(perSystemVolumeList.get(i).systemName + "." + groupName
                 , isEligableInSystem.get(i), getRequestor());
          wasUpdated = true;
        }
      }
      // not all systems but same directory
      if (wasUpdated)
      {
        // Any change records a group update for every system of the directory.
        Iterator<zVMsystem> sysIt = sysLst.iterator();
        while (sysIt.hasNext())
        {
          zVMsystem tmpSys = sysIt.next();
          this.dasdGroupChangesMap.insertUpdateChange(tmpSys.getName(), groupName);
        }                    
      }
      
    }       
  }  
  /** Makes sure that every system in the directory has its system specific
   * DASD group and region data, and creates default data where it is missing.
   * @throws BTSExceptionRequestProcessor*/
  public void updateVMDirectoryInformation(List<zVMsystem> sysLst, String sysName) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
  {
    WaveUser requestor;
    if(sysLst.size() == 1){
        WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                getRequest().getRequestID(), "Single system in directory, skipped data synchronization",WAVEDebug.DEBUG_LVL_DEBUG );
    }
    // Common group rows are read for the directory of the first system; the list from process
    // holds the systems of one directory.
    @SuppressWarnings("unchecked")
    HashMap<String, HashMap<String, Object>> commonProps =  
         ConnectionToSQLDasdGroups.getInstance().getAllCommonPropertiesForDASDGroups(sysLst.get(0).getDirectoryID()).getReturnData();
    // A null result is audited as a group error and ends the request.
    if (commonProps == null)                
    {
      String failReason = "Error getting common data for DASD groups";
      writeAudit(AuditUpdateType.DISC_DASD_GROUP_ERR,
              WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,
        failReason}),
              null);
      throw new BTSExceptionRequestProcessor(failReason);
    }
    // Every system is checked; one with no system-specific group row gets one per common group.
    int nGroupsInDir = commonProps.size();
    // no work to be done
    if (nGroupsInDir > 0)
    {
      Iterator<zVMsystem> itSys = sysLst.iterator();
      while(itSys.hasNext())
      {
        zVMsystem tmpSys = itSys.next();
        requestor = new WaveUser(getRequestor());
        requestor.initPermissions();
        // we first count how many groups read for system
        Integer groupCount= ConnectionToSQLDasdGroups.getInstance().getDASDGroupsCountForSystem(tmpSys.getName()).getReturnData();
        // A null or -1 count is treated as a database failure and ends the request.
        if (groupCount == null || groupCount == -1)
        {
          String failReason = "Failed to retrieve DASD groups from DB check your DB connection.";
          writeAudit(AuditUpdateType.DISC_DASD_GROUP_ERR,
                  WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,
            failReason}),
                  null);
          throw new BTSExceptionRequestProcessor(failReason);
        }
        // In case we don't found a single values 
        if (groupCount == 0)
        {
          // tell the user of the population of a new system
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                  getRequest().getRequestID(), "Found new z/VM system ( " +  tmpSys.getName() 
                         + ") in directory. Populating default VM specific data (DASD Groups).",WAVEDebug.DEBUG_LVL_DEBUG);
          // Each default row reuses Group_DBID, takes the ID system.group and starts eligible.
          Iterator<HashMap<String, Object>> groupCommonPropsIt = commonProps.values().iterator();
          List<HashMap<String,Object>> defaultPropsLst = new ArrayList();
          // run over all common properties 
          while (groupCommonPropsIt.hasNext())
          {
            HashMap<String, Object> groupCommonProps = groupCommonPropsIt.next();
            HashMap<String,Object> defaultProps = new HashMap();
            defaultProps.put ("Group_DBID",groupCommonProps.get("Group_DBID"));
            defaultProps.put ("Group_ID", tmpSys.getName() + "." + 
                      groupCommonProps.get("Group_Name"));
            defaultProps.put ("Group_System", tmpSys.getName());
            defaultProps.put ("Group_Eligability", true);
            defaultPropsLst.add(defaultProps);
          }                 
          // All default rows of one system are inserted in one call, and failure ends the request.
          UnifiedExternalReturnObject<Boolean> addToDBRet = 
               ConnectionToSQLDasdGroups.getInstance().insertDASDGroupsSepcificData(defaultPropsLst);
          if (!addToDBRet.isEndedOK())
            throw new BTSExceptionRequestProcessor("Failed to add DASD group to knowledgebase. RC: "+ addToDBRet.getRC() + ", RS: " + addToDBRet.getRS());

        }
      }
    }
    // Regions follow the same pattern, using the directory-wide region rows.
    @SuppressWarnings("unchecked")
    HashMap<String, HashMap<String, Object>> regionsCommonProps = 
                  ConnectionToSQLDasdRegions.getInstance().
                      getAllCommonPropertiesForDASDRegions(sysLst.get(0).getDirectoryID()).getReturnData();
    if (regionsCommonProps == null)                
    {
      String failReason = "Error getting common data for DASD regions";
      writeAudit(AuditUpdateType.DISC_DASD_REGION_ERR,
              WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,
        failReason}),
              null);
      throw new BTSExceptionRequestProcessor(failReason);
    }
    int nRegionsInDir = regionsCommonProps.size();
    // no work to be done
    if (nRegionsInDir > 0)
    {    
      Iterator<zVMsystem> itRegion = sysLst.iterator();
      while (itRegion.hasNext())
      {
        zVMsystem tmpSys = itRegion.next();
        // we first count how many regions read for system
        Integer countRegions= ConnectionToSQLDasdRegions.getInstance().getSpecificDASDRegionsCountForSystem(tmpSys.getName()).getReturnData();
        // A null or -1 region count is treated as a database failure and ends the request.
        if (countRegions == null || countRegions == -1)
        {
          String failReason = "Failed to retrieve DASD regions from DB check your DB connection.";
          writeAudit(AuditUpdateType.DISC_DASD_REGION_ERR,
                  WAVEstr.convertStringsToLinkedList(new String[]{"N/A", sysName,
            failReason}),
                  null);
          throw new BTSExceptionRequestProcessor(failReason);
        }
        // In case we don't found a single values 
        if (countRegions == 0)
        {
          // tell the user of the population of a new system
          WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
                  getRequest().getRequestID(), "Found new z/VM system ( " +  tmpSys.getName() 
                         + ") in directory. Populating default VM specific data (DASD Regions).",WAVEDebug.DEBUG_LVL_DEBUG);
          // Each default region row reuses Region_ID and is named system.region.
          Iterator<HashMap<String, Object>> regionCommonPropsIt = regionsCommonProps.values().iterator();
          List<HashMap<String,Object>> defaultPropsLst = new ArrayList();
          // run over all common properties 
          while (regionCommonPropsIt.hasNext())
          {
            HashMap<String, Object> regionCommonProps = regionCommonPropsIt.next();
            HashMap<String,Object> defaultProps = new HashMap();
            defaultProps.put ("Region_ID",regionCommonProps.get("Region_ID"));
            defaultProps.put ("Region_Full_NAme", tmpSys.getName() + "." + 
                      regionCommonProps.get("Region_Name"));
            defaultProps.put ("Region_System", tmpSys.getName());
            defaultPropsLst.add(defaultProps);
          }                 
          // All default region rows of one system are inserted in one call.
          ConnectionToSQLDasdRegions.getInstance().insertDASDRegionsSepcificData(defaultPropsLst);     
        }

      }

    }

  }
  /** fires all the notifications in the map after the loop is done */
  private void fireAllNotification()
  {
    // Sends every change map to the client of the request's work unit, tagged with this class
    // name. Order: regions, volumes, groups, device pools, real devices, prototypes. Adds and
    // updates go batched and removals singly, except device pool adds, which are also single.
    BTSClient client = getRequest().getBTSWorkunit().getClient();
    String className = this.getClass().getName();
    // fire update for DASD region
    this.dasdRegionChangesMap.fireAddChangesBatch(client, className);
    this.dasdRegionChangesMap.fireUpdateChangesBatch(client, className);
    this.dasdRegionChangesMap.fireRemoveChangesSingle(client, className);
    // fire update for DASD volumes
    this.dasdVolumeChangesMap.fireAddChangesBatch(client, className);
    this.dasdVolumeChangesMap.fireUpdateChangesBatch(client, className);
    this.dasdVolumeChangesMap.fireRemoveChangesSingle(client, className);
    // fire update for DASD Groups
    this.dasdGroupChangesMap.fireAddChangesBatch(client, className);
    this.dasdGroupChangesMap.fireUpdateChangesBatch(client, className);
    this.dasdGroupChangesMap.fireRemoveChangesSingle(client, className);    
    this.devicePoolChangesMap.fireAddChangesSingle(client, className);
    this.devicePoolChangesMap.fireUpdateChangesBatch(client, className);
    this.devicePoolChangesMap.fireRemoveChangesSingle(client, className);    
    this.realDeviceChangesMap.fireAddChangesBatch(client, className);
    this.realDeviceChangesMap.fireUpdateChangesBatch(client, className);
    this.realDeviceChangesMap.fireRemoveChangesSingle(client, className);        
    this.prototypeChangesMap.fireAddChangesBatch(client, className);
    this.prototypeChangesMap.fireUpdateChangesBatch(client, className);
    this.prototypeChangesMap.fireRemoveChangesSingle(client, className);        
  }
  
  
  @Override
  protected String getSystemForAuditMessage()
  {
    // Audits name the SystemName parameter or N/A, not the system chosen in process.
    String sysName = (String)this.getRequest().getRequestParameters().
                             get("SystemName");
    if (sysName != null)
    {
      return sysName;
    }
    return "N/A";
  }  
  /**
   * Each audit type maps to a fixed message code, and each success type and its _ERR partner have
   * different codes. Any other value gives null.
   */
  protected String getAuditMsgCode(AuditUpdateType updType)
  {
    switch (updType)
    {
      case DISC_DASD_GROUP:        
        return "HWVB1014I";
      case DISC_DASD_GROUP_ERR:
        return "HWVB6014E";
      case DISC_DASD_GROUP_UPD:        
        return "HWVB1015I";
      case DISC_DASD_GROUP_UPD_ERR:
        return "HWVB6015E";  
      case DISC_DASD_GROUP_DEL:        
        return "HWVB1016I";
      case DISC_DASD_GROUP_DEL_ERR:
        return "HWVB6016E";  
        
      case DISC_DASD_REGION:        
        return "HWVB1018I";
      case DISC_DASD_REGION_ERR:
        return "HWVB6018E";
      case DISC_DASD_REGION_UPD:        
        return "HWVB1019I";
      case DISC_DASD_REGION_UPD_ERR:
        return "HWVB6019E";  
      case DISC_DASD_REGION_DEL:        
        return "HWVB1020I";
      case DISC_DASD_REGION_DEL_ERR:
        return "HWVB6020E";        

      case DISC_DASD_VOLUME:        
        return "HWVB1022I";
      case DISC_DASD_VOLUME_ERR:
        return "HWVB6022E";
      case DISC_DASD_VOLUME_UPD:        
        return "HWVB1023I";
      case DISC_DASD_VOLUME_UPD_ERR:
        return "HWVB6023E";  
      case DISC_DASD_VOLUME_DEL:        
        return "HWVB1024I";
      case DISC_DASD_VOLUME_DEL_ERR:
        return "HWVB6024E";          
      default:
        return null;      
    }
    
  }
  @Override
  protected String getAuditSuccessCode()
  {
    // These base-class hooks return null; this processor writes its audits through writeAudit.
    return null;
  }

  @Override
  protected LinkedList<String> getAuditSuccessParms()
  {
    return null;
  }

  @Override
  protected String getAuditErrorCode()
  {
    return null;
  }

  @Override
  protected LinkedList<String> getAuditErrorParms(String reason)
  {
    return null;
  }
  private void writeAudit(AuditUpdateType auditType, LinkedList<String> parms,
                          HashMap<String, Object[]> updParms)
  {
    // With a value map, each Object[] holding old then new, the audit goes through
    // compareUpdatesAndWriteAudit; without one a plain message is written.
    String msgCode = getAuditMsgCode(auditType);
    // if the updParms are not null then we will do a comparison 
    // before we will write audit
    if (updParms != null)
      compareUpdatesAndWriteAudit(msgCode, parms, updParms);
    // otherwise we will write a plain base audit message
    else
      writeAuditMessage(msgCode, parms);     
  }
}
