package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal.BTSInternalReuqestRemoveRealDeviceProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.utils.WAVEObjectChangedMap;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * A request processor that records, in two change maps, which device pools and real devices were
 * changed while syncing a z/VM system's real devices with the database.
 */
@Copyright("Licensed Materials - Property of Example Vendor. All Rights Reserved.")
public class BTSQueueableRequestUpdateDASDProcessor extends BTSRequestProcessor {
	
	
	/**
	 * Pool IDs go into this map through insertUpdateChange, both for pools newly associated with
	 * the system and for pools of updated devices.
	 */
	private WAVEObjectChangedMap devicePoolChangesMap = new WAVEObjectChangedMap("zVMDevicePool");
	/**
	 * Receives add changes as (system name, address) for new devices and update changes as real
	 * device IDs for changed ones.
	 */
	private WAVEObjectChangedMap realDeviceChangesMap = new WAVEObjectChangedMap("zVMRealDevice", true);

	/**
	 * Update the list of FCPs from z/VM system
	 * @param sys
	 * @throws BTSExceptionRequestProcessor 
	 */
	private void updateRealDevicesFCP(zVMsystem sys) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor {
		// Reconciles the FCP devices of one z/VM system between the database and a live query. The
		// database rows are read first. The VM is queried with the WWPN syntax, falling back to
		// plain Q FCP. New devices are inserted, changed ones updated along with their dedicated
		// links, and vanished ones removed. Every touched device and pool is recorded in the
		// change maps.
		HashMap<String,HashMap<String,String>> fcpDetailsFromDBMap = new HashMap<String,HashMap<String,String>>();
		// Keyed by bare device address, like the database map, so the two maps can be matched key
		// by key in the classification loop. Entries are still put under the address even though
		// the ID built from them is "<system>.<address>".
		HashMap<String,HashMap<String,String>> fcpDetailsFromVMMap = new HashMap<String,HashMap<String,String>>();
		// The union of device addresses from both sources drives the classification step.
		HashSet<String> fcpAll = new HashSet<String>();
		
		String sysName = sys.getName();
		
		ConnectionTozVMAPI apiConn = null;
		// A missing API connection for the system is turned into a request-processor failure
		// before any work is done.
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Retrieving FCP devices from database...", 6);
		//First get all FCP devices we know from the WAVE DB
		UnifiedExternalReturnObject<List<HashMap<String, String>>> fcpFromDBRetObj = ConnectionToSQLDevices.getInstance().getAllRealDevicesForType(sys.getName(),"FCP");
		// If the database read fails, the VM is never queried, and the request fails at the end of
		// this block.
		if(fcpFromDBRetObj.isEndedOK()){
			List<HashMap<String, String>> fcpFromDBList = fcpFromDBRetObj.getReturnData();
			if (fcpFromDBList.size() == 0) {
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(),
						GlobalProductName.productShortName + " could not find any FCP devices in the database for z/VM system " + sys.getName(), 6);
			}
			else{
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(),
						"got FCP information from database, " + fcpFromDBList.size() + " lines", 9);
			}
			
			Iterator<HashMap<String, String>> fcpI = fcpFromDBList.iterator();
			while (fcpI.hasNext()) {
				HashMap<String, String> tmpFCPDeviceMap = fcpI.next();
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Processing FCP device "+tmpFCPDeviceMap.get("Real_Device_Address")+"...", 6);
				fcpDetailsFromDBMap.put(tmpFCPDeviceMap.get("Real_Device_Address"), tmpFCPDeviceMap);
				if(!fcpAll.contains(tmpFCPDeviceMap.get("Real_Device_Address"))){
					fcpAll.add(tmpFCPDeviceMap.get("Real_Device_Address"));
				}
			}
			
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(),
					"Retrieving FCP devices from VM...", 6);
			
			// The WWPN form of the query is tried first. Its failure is taken to mean the syntax
			// is unsupported, and the plain query is used instead. Only when both fail is the
			// request aborted.
			UnifiedExternalReturnObject<List<String>> fcpWithWWPNRet = apiConn.vmSystemDeviceFCPQuery(getAuditToken(), this.getRequestor(), "WWPN");
			if(!fcpWithWWPNRet.isEndedOK()){
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(),
						"Q FCP WWPN Commands syntax not supported, reverting to simple Q FCP command...", 3);
				UnifiedExternalReturnObject<List<String>> dasdVolQFCP = apiConn.vmSystemDeviceFCPQuery(getAuditToken(), this.getRequestor(), "");
				if(dasdVolQFCP.isEndedOK()){
					if(((List<String>)dasdVolQFCP.getReturnData()).size() == 0){
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), GlobalProductName.productShortName + " could not find any FCP devices from API for z/VM system " + sysName, 6);
					}
					else{
						String warningMessage = GlobalProductName.productShortName + " got " + ((List<String>)dasdVolQFCP.getReturnData()).size()+" FCP devices entries from Q FCP for z/VM system "+sysName;
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), warningMessage,9);
					}

					Iterator<String> volItr = ((List<String>)dasdVolQFCP.getReturnData()).iterator();
					String tmpEntry = "";
					boolean haveNextLine = false;
					// haveNextLine: a line read ahead while looking for WWPN details still has to be processed
					while(volItr.hasNext() || haveNextLine){
						if (!haveNextLine) {
							tmpEntry = volItr.next().toUpperCase();
						}
						
						if(tmpEntry.indexOf("FCP") != -1 && tmpEntry.indexOf("WAS NOT FOUND") == -1){
							haveNextLine = false;
							tmpEntry = WAVEstr.clean(tmpEntry.substring(tmpEntry.indexOf("FCP")));
							// Doubling the "FCP" after each comma lets the split on ", FCP" keep
							// the "FCP" prefix on every piece. For example, "FCP 5C00 FREE, FCP
							// 5C01 FREE" becomes "FCP 5C00 FREE, FCPFCP 5C01 FREE", which splits
							// into "FCP 5C00 FREE" and "FCP 5C01 FREE".
							tmpEntry = tmpEntry.replaceAll(", FCP", ", FCPFCP");
							String subLine[] = tmpEntry.split(", FCP");
							for (int cnt = 0; cnt < subLine.length; cnt++) {
								String tmpQDASDVolEntry = subLine[cnt].substring(tmpEntry.indexOf("FCP"));
								String volWords[] = WAVEstr.clean(tmpQDASDVolEntry).split(" ");
								// Word 1 is the device address and word 2 its status, so each
								// piece needs at least three words.
								String tmpRDEV = volWords[1];
								String tmpSTATUS = volWords[2];
								String tmpONLINE = "ONLINE";
								String tmpOWNER = "";
								String tmpCHPID = "";
								String tmpDetails = "";
								// Every status other than OFFLINE, including ones not listed here,
								// is recorded as ONLINE.
								if(tmpSTATUS.equals("FREE") || tmpSTATUS.equals("ATTACHED")){
									//ok
								}
								else{
									if(tmpSTATUS.equals("OFFLINE")){
										tmpONLINE = "OFFLINE";
									}
								}
								// For attached devices the owner is word 4. CHPID is word 7, or
								// word 6 when the line is one word shorter.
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
									
									
									// For an attached device, the next response line may hold its
									// WWPN. If that line is not a WWPN line, haveNextLine keeps it
									// so the next pass of the outer loop parses it instead of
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
								// The real device ID and unique ID are both "<system>.<address>".
								// For example, system "SYS1" and address "5C00" give "SYS1.5C00".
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
								
								// An owner of SYSTEM is recorded as the z/VM system itself, and
								// any other owner as the user "<system>.<owner>". With no owner,
								// OwnerID is the empty string and OwnerType is left unset. Later
								// steps read the empty OwnerID as "no dedicated link".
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
							"Could not get FCP information from VM: "+dasdVolQFCP.getResultSummaryAsString(), 3);
					throw new BTSExceptionRequestProcessor("Error - Could not get FCP information from VM for z/VM system " + sys.getName(), sys.getName(), "zVMSystem", sys.getName());
				}
			}
			else{
				if(((List<String>)fcpWithWWPNRet.getReturnData()).size() == 0){
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), GlobalProductName.productShortName + " could not find any FCP devices from API for z/VM system " + sysName, 6);
				}
				else{
					String warningMessage = GlobalProductName.productShortName + " got " + ((List<String>)fcpWithWWPNRet.getReturnData()).size()+" FCP devices Entries from Q FCP WWPN for z/VM System "+ sysName;
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), warningMessage,9);
				}

				Iterator<String> volItr = ((List<String>)fcpWithWWPNRet.getReturnData()).iterator();
				// In the WWPN format one device spans several lines: an FCP line, then CHPID and
				// status lines. These variables collect the current device and are stored only
				// when the next FCP line starts or after the loop ends.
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
						 
						tmpFCPDev = tmpLineParts[1];
						tmpWWPN = null; tmpCHPID = null; tmpOnlineStatus = null; tmpOwner = "";
						// With NPIV the WWPN is on the FCP line itself. Otherwise it is taken from
						// a CHPID line marked PERM, and only if no WWPN was set yet.
						if(tmpLineParts.length>2 && tmpLineParts[2].equals("NPIV")){
							tmpWWPN = tmpLine.substring(tmpLine.indexOf("WWPN"));
						}
					}
					else{
						if(tmpLine.startsWith("CHPID")){
							tmpCHPID = tmpLineParts[1];
							
							if(tmpLineParts.length>4 && tmpLineParts[2].equals("PERM")){
								if(tmpWWPN == null){
									tmpWWPN = tmpLine.substring(tmpLine.indexOf("WWPN"));
								}
							}
						}
						else{
							if(tmpLine.equals("OFFLINE")){
								tmpOnlineStatus = tmpLine;
							}
							else{
								if(tmpLine.equals("FREE")){
									tmpOnlineStatus = "ONLINE";
								}else{
									// A status line "ATTACHED <x> <owner>" carries the owner as
									// word 2. Lines matching none of these keep the status as it
									// was, possibly null.
									if(tmpLine.startsWith("ATTACHED")){
										tmpOnlineStatus = "ONLINE";
										tmpOwner = tmpLineParts[2];
									}
								}
							}
						}
					}
				}
				// Stores the last collected device, because no following FCP line triggers it.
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
			
			// Neither source knows any FCP device, so the method returns with nothing to add,
			// update or remove.
			if(fcpAll.isEmpty()){
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
						"Did not find any FCP device in z/VM system " + sys.getName(), 6);
				return;
			}
			
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
					"Running scenarios for FCP devices...", 6);
			List<String> fcpDevicesToAdd = new ArrayList<String>();
			List<String> fcpDevicesToUpdate = new ArrayList<String>();
			List<String> fcpDevicesInconsistent = new ArrayList<String>();
			Iterator<String> fcpAllI = fcpAll.iterator();
			while (fcpAllI.hasNext()) {
				String tmpFCPDevice = fcpAllI.next();
				// A device in both sources is updated, one only in the database is removed, and
				// one only in the VM is added. Every address in fcpAll is in at least one of the
				// maps.
				boolean foundInDB = fcpDetailsFromDBMap.containsKey(tmpFCPDevice), foundInVM = fcpDetailsFromVMMap.containsKey(tmpFCPDevice);
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
						"FCP Device "+tmpFCPDevice+" found in database: "+foundInDB+", found in VM: "+foundInVM, 9);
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
						"Adding new FCP devices...", 6);

				// Newly found FCP devices are inserted into the system's designated pool for new
				// FCP devices.
				String newDevPoolForFCP = sys.getNewDevicePoolForFCP();
				UnifiedExternalReturnObject<Integer> retObjectRealDevice = ConnectionToSQLDevices.getInstance().insertGroupOfRealDevices(fcpDevicesToAdd, fcpDetailsFromVMMap, sys.getName(), "FCP", newDevPoolForFCP);
				int insertResultRealDevice = retObjectRealDevice.getReturnData();
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "FCP update inserted " + insertResultRealDevice + " new rows", 6);

				// Registration, pool association and link creation run only when the group insert
				// reported at least one row.
				if(insertResultRealDevice > 0){
					Iterator<String> addI = fcpDevicesToAdd.iterator();
					while (addI.hasNext()) {
						String tmpFCPAddress = addI.next();
						HashMap<String, String> fcpMap = fcpDetailsFromVMMap.get(tmpFCPAddress);
						String realDeviceID = fcpMap.get("Real_Device_ID");
						String realDeviceUniqueID = fcpMap.get("Real_Device_Unique_ID");
						
						 
						RealDeviceManager.getInstance().registerRealDeviceByID(realDeviceID, sys);
						RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByIDFromDB(realDeviceID, sys);
						
						
						
						// A device that did not land in the system's new FCP pool belongs to some
						// other pool. That pool is associated with this system in the database
						// first, and in memory only if the database call succeeded.
						if(!tmpDevice.getUniqueIDInfo().getDevicePoolID().equals(sys.getNewDevicePoolForFCP())){
							DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(tmpDevice.getUniqueIDInfo().getDevicePoolID());
							if(!tmpDevPool.getAssociatedSystemList().contains(sys)){
								WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(),
										"Associating device pool "+ tmpDevPool.getName() + " with z/VM System "+sys.getName()+"...", 6);
								UnifiedExternalReturnObject<Boolean> assocRet = ConnectionToSQLDevices.getInstance().associateSystemWithDevicePool(tmpDevPool.getID(), sys.getID());
								if(assocRet.isEndedOK()){
									tmpDevPool.associateSystem(sys);
									WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(),
											"Device pool "+ tmpDevPool.getName() + " associated with z/VM system "+sys.getName()+"...", 6);
								  
									devicePoolChangesMap.insertUpdateChange(tmpDevPool.getID());
								}
								else{
									WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(),
											"Failed to associate device pool "+ tmpDevPool.getName() + " with z/VM system "+sys.getName() + ".", 3);
								}
							}
						}
						
						
						String deviceOwenr = fcpMap.get("OwnerID");
						// An empty owner means the device is not dedicated, so no link row is
						// written.
						if(deviceOwenr.length() > 0){
							UnifiedExternalReturnObject<Integer> updateLinkRetObj = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(realDeviceUniqueID, fcpMap.get("OwnerType"), deviceOwenr, fcpMap.get("Real_Device_ID"), "Online");
							int updateLinkResult = updateLinkRetObj.getReturnData();
							if(updateLinkResult > 0){
								 WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(),
										 "FCP device "+realDeviceID+" added to dedicate link table ", 6);
							}
						}
						
						realDeviceChangesMap.insertAddChange(sys.getName(), tmpFCPAddress);
					}
					// The new FCP pool is flagged once, after all added devices were handled.
					devicePoolChangesMap.insertUpdateChange(newDevPoolForFCP);
				}
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Real device update complete for FCP Devices. Inserted " + insertResultRealDevice + " new rows.", 6);

			}
			else{
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
						"No new FCP devices...", 6);
			}
			if(fcpDevicesToUpdate.size() > 0){
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), 
						"Updating existing FCP devices...", 6);

				Iterator<String> fcpUpdateI = fcpDevicesToUpdate.iterator();
				while (fcpUpdateI.hasNext()) {
					boolean fcpUpdted = false;
					String tmpFCPDevice = fcpUpdateI.next();
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), 
							"Processing FCP device "+tmpFCPDevice+"...", 9);
					HashMap<String, String> dbMap = fcpDetailsFromDBMap.get(tmpFCPDevice);
					HashMap<String, String> VMMap = fcpDetailsFromVMMap.get(tmpFCPDevice);
					
					String realDeviceID = dbMap.get("Real_Device_ID");
					String realDeviceUniqueID = dbMap.get("Real_Device_Unique_ID");
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), 
							"FCP device has ID: "+realDeviceID+", unique ID: "+ realDeviceUniqueID, 9);
					
					String currOnlineStatus = dbMap.get("Real_Device_Online_Status");
					String newOnlineStatus = VMMap.get("Real_Device_Online_Status");
					
					String currDetailsStatus = dbMap.get("Real_Device_Details");
					String newDetailsStatus = VMMap.get("Real_Device_Details");

					String currSharedStatus = dbMap.get("Real_Device_Share_Status");
					String newSharedStatus = VMMap.get("Real_Device_Share_Status");
					
					String currChpidStatus = dbMap.get("Real_Device_Chpid");
					String newChpidStatus = VMMap.get("Real_Device_Chpid");

					// Any difference in online status, details, CHPID or share status causes one
					// database update. A failed update aborts the whole request through the
					// exception.
					if(!newOnlineStatus.equals(currOnlineStatus)
							|| !newDetailsStatus.equals(currDetailsStatus)
							|| !newChpidStatus.equals(currChpidStatus)
							|| !newSharedStatus.equals(currSharedStatus)
							){
						UnifiedExternalReturnObject<Integer> updateRealDevice = ConnectionToSQLDevices
								.getInstance().updateRealDevice(realDeviceID,
										newOnlineStatus, newSharedStatus,   newDetailsStatus,newChpidStatus,
										this.getRequestor());
						if (updateRealDevice.isEndedError()) {
							throw new BTSExceptionRequestProcessor("Failed to update FCP  " + realDeviceID + " in DB ...");
						} 
						else{
							fcpUpdted = true;
						}
					}
					
					String newOwnerID = VMMap.get("OwnerID");
					String newOwnerType = VMMap.get("OwnerType");
					// When the VM reports an owner, exactly one online link is expected, built
					// from the VM data. Current links not matching it are removed and the expected
					// one is added if it is absent.
					if(newOwnerID.length() > 0){
						WAVECORManager.getInstance().updateCOREntryLog(
								this.getRequest(), this.getRequest().getRequestID(),
								" Check FCP dedicate list ...", 9);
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
							// Both contains checks rely on RealDeviceDedicatedLink.equals. The
							// link built from VM data is compared against the links read from the
							// database.
							if(!newLinkList.contains(tmpCurrLink)){
								String objectID = tmpCurrLink.getRealDeviceOwnerID();
								// The trailing "." makes indexOf always find a dot, so an owner ID
								// without one still yields its whole value as the system name. For
								// example, "SYS1" gives "SYS1" and "SYS1.USER1" gives "SYS1".
								objectID = objectID+ ".";
								String objectSystemName = objectID.substring(0, objectID.indexOf("."));
								// Only links whose owner belongs to this z/VM system are removed.
								// Links owned through other systems are left untouched.
								if(objectSystemName.equals(sys.getName())){
									WAVECORManager.getInstance().updateCOREntryLog(
											this.getRequest(), this.getRequest().getRequestID(),
											"Link to "+objectID+" is marked for removal", 9);
									linksToRemove.add(tmpCurrLink);
								}
							}
						}
						
						linkI = newLinkList.iterator();
						while(linkI.hasNext()){
							RealDeviceDedicatedLink tmpNewLink = linkI.next();
							if(!currLinkList.contains(tmpNewLink)){
								WAVECORManager.getInstance().updateCOREntryLog(
										this.getRequest(), this.getRequest().getRequestID(),
										"Link to "+tmpNewLink.getRealDeviceOwnerID()+" is marked for addition", 9);
								linksToAdd.add(tmpNewLink);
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
						// The VM reports no owner, so every online link of this device owned
						// within this system is removed and none is added.
						WAVECORManager.getInstance().updateCOREntryLog(
								this.getRequest(), this.getRequest().getRequestID(),
								" Check FCP dedicate list ...", 9);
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
										"Link to "+objectID+" is marked for removal", 9);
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
					// After a change, every real device ID sharing this unique ID and the device's
					// pool are flagged as changed.
					if(fcpUpdted){
						WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "FCP device "+ realDeviceID +" updated ", 6);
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
						"No FCP devices to update ...", 6);
			}
			

			
			if(fcpDevicesInconsistent.size() > 0){
				WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), 
						"Removing existing FCP devices...", 6);
				Iterator<String> fcpRemI = fcpDevicesInconsistent.iterator();
				while(fcpRemI.hasNext()){
					String tmpFCPDevice = fcpRemI.next();
					HashMap<String, String> fcpMap = fcpDetailsFromDBMap.get(tmpFCPDevice);
					WAVECORManager.getInstance()
							.updateCOREntryLog(
									this.getRequest(),
									this.getRequest().getRequestID(),
									"Removing FCP device " + tmpFCPDevice + "...", 6);
					String realDeviceID = fcpMap.get("Real_Device_ID");
					String realDeviceUniqueID = fcpMap.get("Real_Device_Unique_ID");
					// The remove processor reads its input from the shared request. The parameters
					// are set just before it runs and removed right after, so they never carry
					// over to the next device or later steps.
					this.getRequest().putParameter(
							BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID,
							realDeviceID);
					this.getRequest().putParameter(
							BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID,
							realDeviceUniqueID);
					// The removal is given a progress window from the current progress to one step
					// past it.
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
						"No FCP devices to remove.", 6);
			}
		}
		else{
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getBTSWorkunit().getWorkunitBTSID()+ ";" + this.getRequest().getRequestID(), 
					"Could not get FCP information from database", 3);
			throw new BTSExceptionRequestProcessor("Error - Could not get FCP information for z/VM system " + sys.getName() + " from database", sys.getName(), "zVMSystem", sys.getName());
		}
	
	}

}
