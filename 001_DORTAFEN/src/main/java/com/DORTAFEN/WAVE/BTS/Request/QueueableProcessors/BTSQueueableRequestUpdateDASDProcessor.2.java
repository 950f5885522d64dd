package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.utils.WAVEObjectChangedMap;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

@Copyright("Licensed Materials - Property of Example Corp. (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved.")
public class BTSQueueableRequestUpdateDASDProcessor	extends BTSRequestProcessor {
	
	private WAVEObjectChangedMap dasdVolumeChangesMap = new WAVEObjectChangedMap("zVMDASDVolume", true);
	private WAVEObjectChangedMap	devicePoolChangesMap	= new WAVEObjectChangedMap("zVMDevicePool");
	private WAVEObjectChangedMap realDeviceChangesMap = new WAVEObjectChangedMap("zVMRealDevice", true);
	
	/*
	 * Reconciles the EDEV devices and their FCP paths between the database and the z/VM system,
	 * and applies the resulting adds, updates and removals.
	 */
	private void updateEDEVs(zVMsystem sys) throws BTSExceptionRequestProcessor {
		HashMap<String, HashMap<String, Object>>	edevDetailsFromDBMap = new HashMap<String, HashMap<String, Object>>();
		HashMap<String, HashMap<String, Object>>	unknownDetailsFromDBMap = new HashMap<String, HashMap<String, Object>>();
		HashMap<String, HashMap<String, Object>>	edevDetailsFromVMMap = new HashMap<String, HashMap<String, Object>>();
		List<String>				edevAll = new ArrayList<String>();
		String											sysName = sys.getName();
		ConnectionTozVMAPI									apiConn = null;

		try {
			// The API connection is resolved before any database read, so a system without a
			// connection fails before anything is read or written.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		UnifiedExternalReturnObject<List<HashMap<String, Object>>> edevFromDBRetObj = ConnectionToSQLDasdVolumes.getInstance().getAllEDEVVolumes(sysName);
		if (edevFromDBRetObj.isEndedOK()) {
			List<HashMap<String, Object>> edevFromDBList = edevFromDBRetObj.getReturnData();

			if (edevFromDBList.size() == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), GlobalProductName.productShortName + " could not find any EDEV devices in the database for z/VM system " + sys.getName(), 6);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "got EDEV information from database, " + edevFromDBList.size() + " lines", 9);
			}

			Iterator<HashMap<String, Object>> edevI = edevFromDBList.iterator();

			while (edevI.hasNext()) {
				HashMap<String, Object> tmpEDEVDeviceMap = edevI.next();

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Processing EDEV " + (String) tmpEDEVDeviceMap.get("Volume_Rdev") + " ," + (String) tmpEDEVDeviceMap.get("Volume_VOLSER") + "...", 6);

				// A repeated Volume_Rdev replaces the earlier row, so the last row for a device
				// wins. The check below keeps edevAll free of duplicates and in first-seen order.
				edevDetailsFromDBMap.put((String) tmpEDEVDeviceMap.get("Volume_Rdev"), tmpEDEVDeviceMap);
				if (edevAll.contains((String) tmpEDEVDeviceMap.get("Volume_Rdev")) == false) {
					edevAll.add((String) tmpEDEVDeviceMap.get("Volume_Rdev"));
				}
			}
		} else {
			// A failed read is only logged. The run continues as if the database held no EDEV
			// rows, so every device found in the VM is then classed as new.
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Could not get EDEV information from database", 3);
		}

		UnifiedExternalReturnObject<List<HashMap<String, Object>>> unknownFromDBRetObj = ConnectionToSQLDasdVolumes.getInstance().getAllUnknownDevTypeVolumes(sysName);
		if (unknownFromDBRetObj.isEndedOK()) {
			List<HashMap<String, Object>> unknownFromDBList = unknownFromDBRetObj.getReturnData();

			if (unknownFromDBList.size() == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), GlobalProductName.productShortName + " could not find any Volume of unknown type " + sys.getName(), 6);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "got unknown type information from database, " + unknownFromDBList.size() + " lines", 9);
			}

			Iterator<HashMap<String, Object>> unknownI = unknownFromDBList.iterator();

			while (unknownI.hasNext()) {
				HashMap<String, Object> tmpUnknownDeviceMap = unknownI.next();

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Processing unknown Device Type " + (String) tmpUnknownDeviceMap.get("Volume_Rdev") + " ," + (String) tmpUnknownDeviceMap.get("Volume_VOLSER") + "...", 6);

				// Unknown-type volumes are collected so that a VM EDEV already stored under
				// another type counts as existing and is updated, not added a second time.
				unknownDetailsFromDBMap.put((String) tmpUnknownDeviceMap.get("Volume_Rdev"), tmpUnknownDeviceMap);
				if (edevAll.contains((String) tmpUnknownDeviceMap.get("Volume_Rdev")) == false) {
					edevAll.add((String) tmpUnknownDeviceMap.get("Volume_Rdev"));
				}
			}
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Could not get unknown type information from database", 3);
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Retrieving EDEV devices from VM...", 6);

		UnifiedExternalReturnObject<List<String>> allEDEVret = apiConn.EDEVQueryAll(getAuditToken(), getRequestor());

		if (allEDEVret.isEndedError() == false) {
			if (allEDEVret.getReturnData().size() == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), GlobalProductName.productShortName + " could not find any EDEV devices from API for z/VM system " + sysName, 6);
			} else {
				// This message comes back as a data line. It does not start with "EDEV", so the
				// parsing loop below skips it and it only produces this log entry.
				if ((allEDEVret.getReturnData().size() == 1) && (allEDEVret.getReturnData().get(0).equalsIgnoreCase("None of the devices specified are emulated devices") == true)) {

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), " None of the devices specified are emulated devices on z/VM system " + sysName, 6);
				}
			}
			Iterator<String> volItr = allEDEVret.getReturnData().iterator();

			String tmpEDEVDev = null;
			String tmpAttr = null;
			List<String> listOfEdevDevicesFromVM = new ArrayList<String>();
			while (volItr.hasNext()) {
				String tmpLine = volItr.next();
				tmpLine = WAVEstr.clean(tmpLine);

				String[] tmpLineParts = tmpLine.split(" ");
				
				// Only lines starting with "EDEV" describe a device. Field 1 is the device number
				// and field 5 the attribute, so such a line needs at least six space-separated
				// fields.
				if (tmpLine.startsWith("EDEV")) {
					tmpEDEVDev = tmpLineParts[1];
					
					tmpAttr = tmpLineParts[5];

					HashMap<String, Object>	details = new HashMap<String, Object>();
					
					details.put("Volume_Rdev", tmpEDEVDev);
					details.put("Volume_EDEV_Attributes", tmpAttr);
					// The VM side always reports this fixed device type. The add step stores the
					// same value and the update step compares against it, so the three literals
					// must stay equal.
					details.put("Volume_VM_Devtype", "9336-xxxxx");
					
					edevDetailsFromVMMap.put(tmpEDEVDev, details);
					listOfEdevDevicesFromVM.add(tmpEDEVDev);
					if (edevAll.contains(tmpEDEVDev) == false) {
						edevAll.add(tmpEDEVDev);
					}
				} 
										
			} 
			
			// No device in any source: the method returns here, and the path reconciliation below
			// is skipped as well.
			if (edevAll.isEmpty() == true) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Did not find any EDEV device in z/VM system " + sys.getName(), 6);
				return;
			}

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Running scenarios for EDEV devices...", 6);

			List<String> edevDevicesToAdd = new ArrayList<String>();
			List<String> edevDevicesToUpdate = new ArrayList<String>();
			List<String> edevDevicesInconsistent = new ArrayList<String>();

			Iterator<String> edevI = edevAll.iterator();
			while (edevI.hasNext()) {
				String tmpEDEVDevice = edevI.next();

				boolean foundInDB = edevDetailsFromDBMap.containsKey(tmpEDEVDevice);
				boolean foundInDBUnknown = unknownDetailsFromDBMap.containsKey(tmpEDEVDevice);
				boolean foundInVM = edevDetailsFromVMMap.containsKey(tmpEDEVDevice);

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "EDEV Device " + tmpEDEVDevice + " found in database: " + foundInDB + ", found in VM: " + foundInVM, 9);

				// A device in the VM and in neither database map is added. A device in the VM and
				// in either map is updated. A device missing from the VM is marked inconsistent
				// only if it is an EDEV row. An unknown-type row missing from the VM is left
				// untouched.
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
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Adding new EDEV devices...", 6);

				// Read once, so all devices added in this run go to the same pool.
				String newDevPoolForDASD = sys.getNewDevicePoolForDASD();

				Iterator<String> edevAddI = edevDevicesToAdd.iterator();
				while (edevAddI.hasNext()) {
					String tmpEDEVDevice = edevAddI.next();

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Adding EDEV device " + tmpEDEVDevice + "...", 9);

					HashMap<String, Object>	vmMap = edevDetailsFromVMMap.get(tmpEDEVDevice);

					// The volume ID is "<system>.<rdev>", for example "SYS1" and "0100" give
					// "SYS1.0100". The same ID keys the volume row, the real device row and both
					// change maps.
					String volID = sys.getName() + "." + tmpEDEVDevice;
					String devType = "9336-xxxxx";

					String attribute = (String)vmMap.get("Volume_EDEV_Attributes");
					// A new EDEV is stored with VOLSER "N/A", size 0 and state "free". If one add
					// fails, the devices added before it remain in the database and in the change
					// maps.
					UnifiedExternalReturnObject<Integer> retAdd = ConnectionToSQLDasdVolumes.getInstance().addDASDvolume(volID, "N/A", sys.getName(), devType, tmpEDEVDevice, 0, "free", DASDVolume.DASD_VOLUME_ONLINE, Boolean.FALSE, attribute, getRequestor());
					if (retAdd.isEndedOK() == false) {
						throw new BTSExceptionRequestProcessor("Failed to add edev  " + volID + " in DB ...");
					}
					dasdVolumeChangesMap.insertAddChange(volID);
					
					UnifiedExternalReturnObject<Integer>	retRDEV = ConnectionToSQLDevices.getInstance().insertRealDevice(volID, tmpEDEVDevice, sys.getName(), "DASD", "ONLINE", "NOTSHARED", "", "", newDevPoolForDASD, getRequestor());
					if (retRDEV.isEndedOK() == false) {
						throw new BTSExceptionRequestProcessor("Failed to add edev  " + volID + " real device in DB ...");
					}
					realDeviceChangesMap.insertAddChange(volID);

					devicePoolChangesMap.insertUpdateChange(newDevPoolForDASD);
				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No new EDEV devices...", 6);
			}

			// update existing
			if (edevDevicesToUpdate.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Updating existing EDEV devices...", 6);
				Iterator<String> edevUpdateI = edevDevicesToUpdate.iterator();

				while (edevUpdateI.hasNext()) {
					String tmpEDEVDevice = edevUpdateI.next();
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Processing EDEV device " + tmpEDEVDevice + "...", 9);
					
					// A device in the update list is in at least one of the two database maps, so
					// after this fallback dbMap is not null.
					HashMap<String, Object>	dbMap = edevDetailsFromDBMap.get(tmpEDEVDevice);
					if(dbMap == null){
						dbMap = unknownDetailsFromDBMap.get(tmpEDEVDevice);
					}
					
					HashMap<String, Object>	vmMap = edevDetailsFromVMMap.get(tmpEDEVDevice);
					
					String currAttribute = (String)dbMap.get("Volume_EDEV_Attributes");
					String newAttribute = (String)vmMap.get("Volume_EDEV_Attributes");
					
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
					dasdVolumeChangesMap.insertUpdateChange(sys.getName(), tmpEDEVDevice);
				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No EDEV devices to update ...", 6);
			}
			if (edevDevicesInconsistent.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Update EDEVs as Inconsistent ...", 6);
				Iterator<String> edevRemI = edevDevicesInconsistent.iterator();
				while (edevRemI.hasNext()) {
					String tmpEDEVDevice = edevRemI.next();

					HashMap<String, Object>	edevMap = edevDetailsFromDBMap.get(tmpEDEVDevice);

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Updating EDEV device " + tmpEDEVDevice + " Inconsistent...", 6);

					// Only rows not yet flagged are written, so repeated runs do not repeat the
					// write or the change entry for the same device.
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
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No Inconsistent EDEV devices.", 6);
			}
			// Paths are keyed "<targetEdevID>.<ownerDevice>.<targetWWPN>.<targetLUN>". For example
			// "SYS1.0100", "1B00", "W1" and "L1" give "SYS1.0100.1B00.W1.L1". The database side
			// and the VM side build the key the same way so that the two can match.
			HashMap<String, HashMap<String, Object>> edevPathMapDB = new HashMap<String, HashMap<String, Object>>();
			HashMap<String, HashMap<String, Object>> edevPathMapVM = new HashMap<String, HashMap<String, Object>>();
			List<String> edevPATHAll = new ArrayList<String>();

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving All EDEV PATHs from database...", 6);
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> edevPathMapRet = ConnectionToSQLFCP.getInstance().getAllFCPConnectionForEDEVForSystem(sysName);

			if (edevPathMapRet.isEndedError() == false) {
				Iterator<HashMap<String, Object>> iPath = edevPathMapRet.getReturnData().iterator();
				while (iPath.hasNext() == true) {
					HashMap<String, Object>	currConn = iPath.next();

					// Database FCP rows with an empty targetEdevID are not EDEV paths and are left
					// out of the comparison.
					if (((String) currConn.get("targetEdevID")).length() > 0) {
						String pathID = (String) currConn.get("targetEdevID") + "." + (String) currConn.get("ownerDevice") + "." + (String) currConn.get("targetWWPN") + "." + (String) currConn.get("targetLUN");
						edevPathMapDB.put(pathID, currConn);
						if (edevPATHAll.contains(pathID) == false) {
							edevPATHAll.add(pathID);
						}
					}
				}
			} else {
				// As with the device read, a failure is only logged. Every path found in the VM
				// then looks new.
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Could not get EDEV PATH information from database", 3);
			}

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Adding data for volumes from Q EDEV DETAILS", 9);
			
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Building EDEV paths from Q EDEV DETAILS", 9);
			// The detail query runs only for devices that the VM reported, grouped into ranges.
			// Database-only devices have no VM paths, so their stored paths end up in the
			// inconsistent list.
			List<String> rangeList = buildDASDRanges(listOfEdevDevicesFromVM);
			List<String> commandList = buildCommandFromRanges(rangeList);

	
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Issuing Q EDEV DETAILS commands", 9);
			List<String> edevDetailList = new ArrayList<String>();
			Iterator<String> commandI = commandList.iterator();
			while (commandI.hasNext() == true) {
				String currRange = commandI.next();

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Issuing Q EDEV " + currRange + "DETAILS command", 9);

				UnifiedExternalReturnObject<List<String>> tmpList = apiConn.EDEVQueryDetailsForRange(getAuditToken(), getRequestor(), currRange);
				// A failed range ends the whole request, after the device-level adds, updates and
				// flags above have already been written.
				if ((tmpList.isEndedError() == true) || (tmpList.getReturnData() == null)) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Error retrieving EDEV volume details from VM", 3);
					throw new BTSExceptionRequestProcessor("Error - Could not retrieve EDEV volume details for range " + currRange + " for z/VM system " + sysName + " from VM", sysName, "zVMSystem", sysName);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Adding output of command: " + currRange + " to volume details (size: " + tmpList.getReturnData().size() + ")", 9);
					edevDetailList.addAll(tmpList.getReturnData());
				}
			} // EDEV command from commandList
			
			
			ListIterator<String>	detI = edevDetailList.listIterator();
			String EDEVid = null;

			while (detI.hasNext() == true) {
				// Detail lines are upper-cased before matching. WWPN and LUN therefore enter the
				// key in upper case, and database values stored in another case will not match.
				// Such a path would then be added again and its stored copy deleted.
				String tmpLine = detI.next().toUpperCase();
				
				tmpLine = WAVEstr.clean(tmpLine);
				
				String[] tmpLineParts = tmpLine.split(" ");

				// An "EDEV" header sets the current device. Every following "FCP_DEV:" line
				// belongs to it until the next header, so the order of the output lines matters.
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
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Invalid data from  Q EDEV DETAILS" + tmpLine, 5);
					continue;
				}
			} // from detailslistIterator hasNext


			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Running scenarios for EDEV PATHs...", 6);

			List<String> edevPathDevicesToAdd = new ArrayList<String>();
			List<String> edevPathDevicesToUpdate = new ArrayList<String>();
			List<String> edevPathDevicesInconsistent = new ArrayList<String>();

			Iterator<String> edevPathI = edevPATHAll.iterator();
			while (edevPathI.hasNext()) {
				String tmpEdevPath = edevPathI.next();

				boolean foundInDB = edevPathMapDB.containsKey(tmpEdevPath);
				boolean foundInVM = edevPathMapVM.containsKey(tmpEdevPath);

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "EDEV PATH  " + tmpEdevPath + " found in database: " + foundInDB + ", found in VM: " + foundInVM, 9);

				// Paths are classed the same way as devices, except that a path missing from the
				// VM is deleted rather than flagged.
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
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Adding new EDEV Paths...", 6);
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No new EDEV PATH to add...", 6);
			}

			Iterator<String> edevAddI = edevPathDevicesToAdd.iterator();
			while (edevAddI.hasNext()) {
				String tmpEDEVPATH = edevAddI.next();

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Adding EDEV Path " + tmpEDEVPATH + "...", 9);

				HashMap<String, Object>	vmMap = edevPathMapVM.get(tmpEDEVPATH);

				// The path is stored as owned by the z/VM system, with an empty fifth value and
				// the full EDEV volume ID as target.
				UnifiedExternalReturnObject<Integer> retAdd = ConnectionToSQLFCP.getInstance().insertFCPconnection("zVMSystem", sys.getName(), (String) vmMap.get("ownerDevice"), (String) vmMap.get("targetWWPN"), (String) vmMap.get("targetLUN"), "", sys.getName(), (String) vmMap.get("targetEdevID"));
				if (retAdd.isEndedError() == true) {
					throw new BTSExceptionRequestProcessor("Failed to add edev path " + sys.getName() + "." + (String) vmMap.get("ownerDevice") + " in DB ...");
				}
				// The change is recorded against the FCP owner device, not the EDEV, for both adds
				// and deletes.
				realDeviceChangesMap.insertUpdateChange(sys.getName(),(String) vmMap.get("ownerDevice"));

			}
			// Matching paths carry no other compared data, so the update list is only logged and
			// nothing is written.
			if (edevPathDevicesToUpdate.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Updating existing EDEV PATHs ...", 6);
				// Currently no updates needed
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No EDEV PATHs to update ...", 6);
			}
			if (edevPathDevicesInconsistent.size() > 0) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Delete inconsistent EDEV PATHs...", 6);
				Iterator<String> edevRemI = edevPathDevicesInconsistent.iterator();
				while (edevRemI.hasNext()) {
					String tmpEDEVPath = edevRemI.next();

					HashMap<String, Object>	edevMap = edevPathMapDB.get(tmpEDEVPath);

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Removing inconsistent EDEV PATH  " + tmpEDEVPath + "...", 6);

					// Deletion goes by the stored FCPconnectionID, which only database rows carry.
					// That is why edevMap comes from the database map.
					Integer connectionID = (Integer) edevMap.get("FCPconnectionID");

					UnifiedExternalReturnObject<Integer> remRet = ConnectionToSQLFCP.getInstance().deleteFCPconnection(connectionID);
					if (remRet.isEndedOK() == false) {
						throw new BTSExceptionRequestProcessor("Failed to delete EDEV path for  " + (String) edevMap.get("targetEdevID") + ". RC: " + remRet.getRC() + ",RS: " + remRet.getRS());
					}
					realDeviceChangesMap.insertUpdateChange(sys.getName(),(String) edevMap.get("ownerDevice"));

				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "No EDEV PATHs to remove.", 6);
			}
		} else {
			// When the VM query fails, nothing in the database is changed. The earlier database
			// reads have only produced log entries.
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Query EDEV informarion for z/VM System " + sysName + " failed with " + allEDEVret.getResultSummaryAsString(), 3);
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Failed while loading EDEV devices Entries from Q EDEV all for z/VM System " + sysName, 3);
		}

	}


}
