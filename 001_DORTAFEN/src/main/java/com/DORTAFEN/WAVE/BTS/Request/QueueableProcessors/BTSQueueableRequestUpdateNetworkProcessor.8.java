package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientWarningMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors.Internal.BTSInternalReuqestRemoveRealDeviceProcessor;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceDedicatedLink;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Brings the OSA real devices stored for one z/VM system in line with what the system itself
 * reports. Devices found only in VM are inserted, devices found in both are updated, and devices
 * found only in the DB are removed.
 */
public class BTSQueueableRequestUpdateNetworkProcessor extends BTSRequestProcessor {
	
	/**
	 * Read here as device address to unique ID. An address missing from it is skipped in the
	 * VSwitch pass and gets a null unique ID when inserted or linked.
	 */
	HashMap<String, String> uniqueIDData = new HashMap<String, String>();
	/**
	 * VSwitches whose real device lists are scanned so that OSA devices used by a VSwitch are
	 * owned by that VSwitch.
	 */
	List<VirtualNetworkDescriptor> vswitchesWithRealDevicesList = new ArrayList<VirtualNetworkDescriptor>();

	/**
	 * Throws if the API connection, the DB read or the VM query fails. Empty results only warn the
	 * client. The DB read and the VM query are the only inputs compared, and nothing is written
	 * before both succeed.
	 */
	private void updateRealDevicesOSA(zVMsystem sys) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor{
		HashMap<String, HashMap<String, String>> osaDetailsFromDBMap = new HashMap<String, HashMap<String, String>>();
		HashMap<String, HashMap<String, String>> osaDetailsFromVMMap = new HashMap<String, HashMap<String, String>>();
		HashMap<String, List<HashMap<String, String>>> deviceAddressToOwnerMapOnline = new HashMap<String, List<HashMap<String, String>>>();
		HashSet<String> osaAll = new HashSet<String>();
		HashMap<String, String> deviceOnlineStatusMap = new HashMap<String, String>();
		HashMap<String, String> deviceShareStatusMap = new HashMap<String, String>();
		HashMap<String, String> deviceDetailsMap = new HashMap<String, String>();
		HashMap<String, String> deviceChpidMap = new HashMap<String, String>();
		
		UnifiedExternalReturnObject<List<HashMap<String, String>>> retObj;

		//get the required resources, API and DB connection
		ConnectionTozVMAPI apiConn = null;
		// The lookup failure is rethrown as a request-processor exception before any database
		// access.
		try{
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		}
		catch(BTSNoSuchElementException e){
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		retObj = ConnectionToSQLDevices.getInstance().getAllRealDevicesForType(sys.getName(), "OSA");
		if(retObj.isEndedOK()){
			List<HashMap<String, String>> osaFromDBList = retObj.getReturnData();

			// An empty DB list is not an error: processing goes on, and every OSA device reported
			// by VM will be inserted as new.
			if(osaFromDBList.size() == 0){
				String warningMessage = GlobalProductName.productShortName + " could not find any OSA devices in DB for z/VM system " + sys.getName();
				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), warningMessage, 5);
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(),
						getRequest(), warningMessage, sys.getName(), sys.getName(), "zVMSystem");
				BTSMasterService.getInstance().queueMessage(msg);
			}
			else{
				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Got OSA information from database, "+osaFromDBList.size()+" lines", 9);
			}
			
			Iterator<HashMap<String, String>> osaI = osaFromDBList.iterator();
			while(osaI.hasNext()){
				HashMap<String, String> tmpOSADeviceMap = osaI.next();
				
				osaDetailsFromDBMap.put(tmpOSADeviceMap.get("Real_Device_Address"), tmpOSADeviceMap);
				// Each address starts with an empty owner list, so later passes can look it up
				// without a null check.
				deviceAddressToOwnerMapOnline.put(tmpOSADeviceMap.get("Real_Device_Address"), new ArrayList<HashMap<String, String>>());
				
				if(!osaAll.contains(tmpOSADeviceMap.get("Real_Device_Address"))){
					osaAll.add(tmpOSADeviceMap.get("Real_Device_Address"));
				}
			
			}
			

			//get VM information on the OSA devices
			retObj = apiConn.vmSystemDeviceQuery(getAuditToken(), getRequestor(), "OSA");
			if(retObj.isEndedOK()){
				List<HashMap<String, String>> osaDeviceList = retObj.getReturnData();

				// An empty VM answer is only a warning, but it makes every OSA device known to the
				// DB count as DB-only, and all of them are then removed through the internal
				// removal processor further down.
				if(osaDeviceList.size()==0){
					String warningMessage = GlobalProductName.productShortName + " could not find any OSA devices in VM for z/VM system " + sys.getName();
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), warningMessage, 5);
					BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(),
							getRequest(), warningMessage, sys.getName(), sys.getName(), "zVMSystem");
					BTSMasterService.getInstance().queueMessage(msg);
				}
				else{
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Got OSA information from VM, "+osaDeviceList.size()+" lines", 9);
				}

				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Building descriptors for OSA devices from VM...", 6);
				Iterator<HashMap<String, String>> osaI2 = osaDeviceList.iterator();
				while(osaI2.hasNext()){
					HashMap<String,String> tmpDeviceMap = osaI2.next();

					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Processing device "+tmpDeviceMap.get("Real_Device_Address")+"...", 6);
					
					osaDetailsFromVMMap.put(tmpDeviceMap.get("Real_Device_Address"), tmpDeviceMap);
					// This put has to come before addEntityToDedicatedDeviceList below. It
					// replaces any list the DB pass left for this address, so running it later
					// would discard the owner just recorded. Owner entries therefore come only
					// from VM data and the VSwitch pass.
					deviceAddressToOwnerMapOnline.put(tmpDeviceMap.get("Real_Device_Address"), new ArrayList<HashMap<String, String>>());


					// Any status other than exactly "OFFLINE" is stored as "ONLINE". The status
					// key must be present, since equals is called on the looked-up value.
					if(tmpDeviceMap.get("Real_Device_Online_Status").equals("OFFLINE")){
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Device "+tmpDeviceMap.get("Real_Device_Address")+" is OFFLINE", 6);
						deviceOnlineStatusMap.put(tmpDeviceMap.get("Real_Device_Address"), "OFFLINE");
					}
					else{
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Device "+tmpDeviceMap.get("Real_Device_Address")+" is ONLINE", 6);
						deviceOnlineStatusMap.put(tmpDeviceMap.get("Real_Device_Address"), "ONLINE");
					}

					// An owner is recorded only when an owner type is reported. Its ID is
					// qualified as system name, ".", owner ID.
					if(tmpDeviceMap.get("Real_Device_Owner_Type") != null){
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Device "+tmpDeviceMap.get("Real_Device_Address")+" is owned by "+tmpDeviceMap.get("Real_Device_Owner_Type")+" "+sys.getName()+"."+tmpDeviceMap.get("Real_Device_Owner_ID"), 6);
						addEntityToDedicatedDeviceList(tmpDeviceMap.get("Real_Device_Address"), tmpDeviceMap.get("Real_Device_Owner_Type"), sys.getName()+"."+tmpDeviceMap.get("Real_Device_Owner_ID"), deviceAddressToOwnerMapOnline);
					}

					if(!osaAll.contains(tmpDeviceMap.get("Real_Device_Address"))){
						osaAll.add(tmpDeviceMap.get("Real_Device_Address"));
					}

				}

				
				//Now process the real devices for VSwitches with OSA real devices..
				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Processing VSwitch OSA devices...", 6);
				Iterator<VirtualNetworkDescriptor> vswitchI = vswitchesWithRealDevicesList.iterator();
				while(vswitchI.hasNext()){
					VirtualNetworkDescriptor tmpDesc = vswitchI.next();
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Processing VSwitch with ID "+tmpDesc.getVirtualNetworkID()+"...", 6);
					
					Iterator<String> realDevI = tmpDesc.getRealDeviceList().iterator();
					while(realDevI.hasNext()){
						String tmpRDEV = realDevI.next();

						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Processing Real Device "+tmpRDEV+" for VSwitch with ID "+tmpDesc.getVirtualNetworkID()+"...", 6);

						int RDEVInt = WAVEconv.hex2int(tmpRDEV);
						// Each real device named by a VSwitch covers three consecutive addresses.
						// For example, "1F00" is 7936, so the loop visits 7936 to 7938, giving
						// "1F00", "1F01" and "1F02". Integer.toHexString writes no leading zeros,
						// so the result must end up in the same form as the keys of uniqueIDData
						// to match.
						for(int count=RDEVInt; count<(RDEVInt+3); count++){
							String newRDEV = Integer.toHexString(count).toUpperCase();
							newRDEV = WAVEstr.left(newRDEV, 4);

							
							//If we found this device in our OSA master list, then treat it like an OSA device
							if(uniqueIDData.containsKey(newRDEV)){
								if(deviceAddressToOwnerMapOnline.get(newRDEV) != null){
									// VSwitch ownership replaces, rather than adds to, any owners
									// the VM query recorded for this address. Only addresses
									// already in the owner map, from the DB or VM pass, are
									// touched.
									deviceAddressToOwnerMapOnline.get(newRDEV).clear();
									addEntityToDedicatedDeviceList(newRDEV, "zVMVSwitch", tmpDesc.getVirtualNetworkID(), deviceAddressToOwnerMapOnline);
								}
								else{
									WAVECORManager.getInstance().updateCOREntryLog(
											getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Real Device "+tmpRDEV+" found in z/VM but not OSA or HIPER device; skipped.", 5);
								}
							}

						}
					}
				}

				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Running OSA scenarios...", 6);

				List<String> osaDevicesToAdd = new ArrayList<String>();
				List<String> osaDevicesToUpdate = new ArrayList<String>();
				List<String> osaDevicesInconsistent = new ArrayList<String>();


				// osaAll is the union of DB and VM addresses, so each address lands in exactly one
				// of the three lists below.
				Iterator<String> osaI3 = osaAll.iterator();
				while(osaI3.hasNext()){
					String tmpOSADevice = osaI3.next();
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Processing OSA device "+tmpOSADevice+"...", 6);
					boolean foundInDB = osaDetailsFromDBMap.containsKey(tmpOSADevice);
					boolean foundInVM = osaDetailsFromVMMap.containsKey(tmpOSADevice);

					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "OSA device "+tmpOSADevice+" found in DB: "+foundInDB+", Found in VM: "+foundInVM, 6);

					if(foundInDB && foundInVM){
						osaDevicesToUpdate.add(tmpOSADevice);						
					}

					if(foundInDB && !foundInVM){
						osaDevicesInconsistent.add(tmpOSADevice);
					}

					if(!foundInDB && foundInVM){
						osaDevicesToAdd.add(tmpOSADevice);
					}

				}//end iterator over all OSA devices


				//Insert all devices that  need to be inserted
				if(osaDevicesToAdd.size()>0){
					// The new pool is read once. It is used both for the insert and for the final
					// device-pool change message.
					String newDevPoolForOSA = sys.getNewDevicePoolForOSA();
					
					UnifiedExternalReturnObject<Integer> retObjectRealDevice = ConnectionToSQLDevices.getInstance().insertGroupOfRealDevices(osaDevicesToAdd, uniqueIDData, deviceOnlineStatusMap, deviceShareStatusMap, deviceDetailsMap, deviceChpidMap, sys.getName(), "OSA", newDevPoolForOSA);
					int insertResultRealDevice = retObjectRealDevice.getReturnData();
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getRequestID(), "OSA update inserted "+insertResultRealDevice+" new rows", 6);
					
					// Registration, link rows and client messages run for every listed device
					// whenever at least one row was inserted. When nothing was inserted, no device
					// is registered.
					if(insertResultRealDevice > 0){
						//register each OSA as an RDEV
						Iterator<String> addI = osaDevicesToAdd.iterator();
						while(addI.hasNext()){
							String tmpOSAAddress = addI.next();
							String realDeviceID = sys.getName()+"."+tmpOSAAddress;
							String realDeviceUniqueID = uniqueIDData.get(tmpOSAAddress);
							
							RealDeviceManager.getInstance().registerRealDeviceByID(realDeviceID, sys);
							
							//get the device owning pool for this OSA
							RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByIDFromDB(realDeviceID, sys);
							// A device placed in a pool other than the system's new OSA pool gets
							// that pool associated with the system, unless it already is.
							if(!tmpDevice.getUniqueIDInfo().getDevicePoolID().equals(sys.getNewDevicePoolForOSA())){
								//New device pool - better associate it with the system.
								DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(tmpDevice.getUniqueIDInfo().getDevicePoolID());
								
								if(!tmpDevPool.getAssociatedSystemList().contains(sys)){
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Associating device pool "+tmpDevPool.getName()+" with z/VM system "+sys.getName()+"...", 6);
									UnifiedExternalReturnObject<Boolean> assocRet = ConnectionToSQLDevices.getInstance().associateSystemWithDevicePool(tmpDevPool.getID(), sys.getID());
									// The in-memory pool is associated only after the database
									// call succeeds, so memory never claims an association the
									// database lacks. A failure is audited and logged, and the
									// loop goes on.
									if(assocRet.isEndedOK()){
										tmpDevPool.associateSystem(sys);
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Device pool "+tmpDevPool.getName()+" associated with z/VM system "+sys.getName()+"...", 6);
										BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
												this.getClass().getName(), "zVMDevicePool", tmpDevPool.getID(), false);
										BTSMasterService.getInstance().queueMessage(chgMsg);
										
										writeAuditUpdate("OSA Device Pool", tmpDevPool.getName(), sys.getName(), "Associated System", "N/A", sys.getName());
									}
									else{
										String reason = "Failed to associate device pool "+tmpDevPool.getName()+" with z/VM system "+sys.getName()+".";
										writeAuditUpdateFailure("OSA Device Pool", tmpDevPool.getName(), sys.getName(), reason);
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), reason, 3);
									}
								}
							}

							//Process any ownership information...
							List<HashMap<String, String>> deviceUsageList = deviceAddressToOwnerMapOnline.get(tmpOSAAddress);
							// Every device in osaDevicesToAdd was found in VM, so the VM pass
							// always left a list here, possibly empty.
							Iterator<HashMap<String, String>> usageI = deviceUsageList.iterator();
							while(usageI.hasNext()){
								HashMap<String, String> tmpUsageEntry = usageI.next();

								UnifiedExternalReturnObject<Integer> updateLinkRetObj = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(realDeviceUniqueID,
										tmpUsageEntry.get("OwnerType"), tmpUsageEntry.get("OwnerID"), sys.getName()+"."+tmpOSAAddress, "Online");
								int updateLinkResult = updateLinkRetObj.getReturnData();
								if(updateLinkResult > 0){
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "OSA device "+realDeviceID+" added to dedicate link table ", 6);									
								}
								else{
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Failed to add OSA device "+realDeviceID+" to dedicate link table ", 6);								
								}
							}

							//Update client with the change.
							BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), 
									this.getClass().getName(), "zVMRealDevice", sys.getName()+"."+tmpOSAAddress, false);
							BTSMasterService.getInstance().queueMessage(addMsg);
							
							writeAuditDiscover(WAVEconv.convertBTSTypeToHumanReadable("zVMRealDevice"), tmpOSAAddress, sys.getName());
						}
						
						//Let the client know that the device pool was updated (array modifier)
						BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
								this.getClass().getName(), "zVMDevicePool", newDevPoolForOSA, false);
						BTSMasterService.getInstance().queueMessage(chgMsg);
					}
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getRequestID(), "Real device update complete for OSA devices. Inserted "+insertResultRealDevice+" new rows.", 6);
				}


				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getRequestID(), "Updating existing OSA devices...", 6);

				//Now do the updates of all the OSA device owner/dedicate link status.
				if(osaDevicesToUpdate.size()>0){
					Iterator<String> osaUpdateI = osaDevicesToUpdate.iterator();
					while(osaUpdateI.hasNext()){
						String tmpOSADevice = osaUpdateI.next();
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getRequestID(), "Processing OSA device "+tmpOSADevice+"...", 6);

						String realDeviceID = sys.getName()+"."+tmpOSADevice;
						String realDeviceUniqueID = uniqueIDData.get(tmpOSADevice);

						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getRequestID(), "OSA device ID is: "+realDeviceID+", Unique ID is: "+realDeviceUniqueID, 9);

						// The current state comes from the DB row read at the start, not from a
						// fresh query.
						String currOnlineStatus = osaDetailsFromDBMap.get(tmpOSADevice).get("Real_Device_Online_Status");
						List<HashMap<String, String>> currDedicatedLinks = ConnectionToSQLDevices.getInstance().getAllDedicatedLinksByUniqueIDAndContext(realDeviceUniqueID, "Online").getReturnData();

						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getRequestID(), "OSA device "+tmpOSADevice+" is currently marked as "+currOnlineStatus+", and has "+currDedicatedLinks.size()+" dedicated links", 9);

						//Create a list of entity/ownership entries based upon what is currently in the database
						List<RealDeviceDedicatedLink> currLinkList = new ArrayList<RealDeviceDedicatedLink>();
						Iterator<HashMap<String, String>> currLinkI = currDedicatedLinks.iterator();
						while(currLinkI.hasNext()){
							HashMap<String, String> currLinkMap = currLinkI.next();
							RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(currLinkMap.get("Real_Device_Unique_ID"),
									currLinkMap.get("Real_Device_Dedicate_Object_Type"), currLinkMap.get("Real_Device_Dedicate_Object_ID"),
									currLinkMap.get("Real_Device_Type"), currLinkMap.get("Real_Device_Dedicate_Context"));
							currLinkList.add(newLink);
						}

						// The target state is what VM reported, with VSwitch ownership applied.
						String newOnlineStatus = deviceOnlineStatusMap.get(tmpOSADevice);
						List<HashMap<String, String>> newDedicatedLinks = deviceAddressToOwnerMapOnline.get(tmpOSADevice);

						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getRequestID(), "OSA device "+tmpOSADevice+" should be marked as "+newOnlineStatus+", and has "+newDedicatedLinks.size()+" dedicated links", 9);

						//Create a list of entity/ownership entries based upon what is currently found online in z/VM
						List<RealDeviceDedicatedLink> newLinkList = new ArrayList<RealDeviceDedicatedLink>();
						Iterator<HashMap<String, String>> newLinkI = newDedicatedLinks.iterator();
						while(newLinkI.hasNext()){
							HashMap<String, String> newLinkMap = newLinkI.next();
							RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(realDeviceUniqueID,
									newLinkMap.get("OwnerType"), newLinkMap.get("OwnerID"), sys.getName()+"."+tmpOSADevice, "Online");
							newLinkList.add(newLink);
						}

						//Now, cross reference the above lists with each other to determine:
						//Links to the system that need to be removed in the database
						//Links to the system that need to be added to the database

						List<RealDeviceDedicatedLink> linksToRemove = new ArrayList<RealDeviceDedicatedLink>();
						List<RealDeviceDedicatedLink> linksToAdd = new ArrayList<RealDeviceDedicatedLink>();

						//Here's where we compare the current links to the new links
						Iterator<RealDeviceDedicatedLink> linkI = currLinkList.iterator();

						while(linkI.hasNext()){
							RealDeviceDedicatedLink tmpCurrLink = linkI.next();

							// Matching relies on RealDeviceDedicatedLink.equals. Database links
							// are built from stored columns, while new links use this system's
							// name plus the address as the device ID and the "Online" context.
							if(!newLinkList.contains(tmpCurrLink)){

								//this link is only inconsistent if it references the system which we are currently updating.
								//other systems, which we are not updating right now, have their own links.
								String objectID = tmpCurrLink.getRealDeviceDeviceID();
								// Appending "." makes indexOf always find a dot. For example,
								// "SYS1.0A00" becomes "SYS1.0A00." and yields "SYS1", and a bare
								// "SYS1" still yields "SYS1".
								objectID = objectID+".";
								String objectSystemName = objectID.substring(0, objectID.indexOf("."));
								
								// Only links of the system being updated are removed; links held
								// by other systems stay in the database.
								if(objectSystemName.equals(sys.getName())){
									WAVECORManager.getInstance().updateCOREntryLog(
											getRequest(), getRequest().getRequestID(), "OSA device "+tmpOSADevice+": "+"Link to "+objectID+" is marked for removal", 9);
									linksToRemove.add(tmpCurrLink);
								}

							}

						}

						//compare the new links to current entries
						linkI = newLinkList.iterator();

						while(linkI.hasNext()){
							RealDeviceDedicatedLink tmpNewLink = linkI.next();

							// New links need no system filter, because every entry in newLinkList
							// was built for this device on this system.
							if(!currLinkList.contains(tmpNewLink)){

								WAVECORManager.getInstance().updateCOREntryLog(
										getRequest(), getRequest().getRequestID(), "Link to "+tmpNewLink.getRealDeviceOwnerID()+" is marked for addition", 9);
								linksToAdd.add(tmpNewLink);
							}

						}
						
						//Now process changes if there are any...
						if(!currOnlineStatus.equals(newOnlineStatus) || linksToRemove.size() > 0 || linksToAdd.size() > 0){
							//We have some changes that need to happen in the DB...
							
							//process the update if the online status changed.
							if(!currOnlineStatus.equals(newOnlineStatus)){
								WAVECORManager.getInstance().updateCOREntryLog(
										getRequest(), getRequest().getRequestID(), "Real device ID "+realDeviceID+" online status changed.  Was: \""+currOnlineStatus+"\", Now: \""+newOnlineStatus+"\"", 6);

								// Any change of online status also writes "NOTSHARED" and two
								// empty strings for the remaining fields.
								UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLDevices.getInstance().updateRealDevice(realDeviceID, newOnlineStatus, "NOTSHARED", "", "", getRequestor());
								updateRetObj.getReturnData();
							}
							
							//Remove links that are in the database that no longer need to be there.
							if(linksToRemove.size()>0){
								Iterator<RealDeviceDedicatedLink> tmpLinkI = linksToRemove.iterator();
								while(tmpLinkI.hasNext()){
									RealDeviceDedicatedLink tmpLink = tmpLinkI.next();
									WAVECORManager.getInstance().updateCOREntryLog(
											getRequest(), getRequest().getRequestID(), "Removing dedicated link for unique ID "+tmpLink.getRealDeviceUniqueAddress()+" from object "+tmpLink.getRealDeviceOwnerType()
											+" with ID "+tmpLink.getRealDeviceOwnerID(), 6);
									ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable(tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(), "Online");
									
									// The cached device is kept in step with the database. A
									// device not held by RealDeviceManager is skipped.
									RealDevice rdev = RealDeviceManager.getInstance().getRealDeviceByID(tmpLink.getRealDeviceDeviceID());
									if(rdev!=null){
										rdev.getDedicateLinkList().remove(tmpLink);
									}

									//client message 
									BTSMessagezVMObjectChanged ownerChangeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
											this.getClass().getName(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(), false);
									BTSMasterService.getInstance().queueMessage(ownerChangeMsg);
								}
							}
							
							//Add links to the database that should be there, but currently aren't
							if(linksToAdd.size()>0){
								Iterator<RealDeviceDedicatedLink> tmplinkI = linksToAdd.iterator();
								while(tmplinkI.hasNext()){
									RealDeviceDedicatedLink tmpLink = tmplinkI.next();
									WAVECORManager.getInstance().updateCOREntryLog(
											getRequest(), getRequest().getRequestID(), "Adding dedicated link for unique ID "+tmpLink.getRealDeviceUniqueAddress()+" to object "+tmpLink.getRealDeviceOwnerType()
											+" with ID "+tmpLink.getRealDeviceOwnerID()+" and context "+tmpLink.getRealDeviceDedicateContext(), 6);
									ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(),
											tmpLink.getRealDeviceDeviceID(), tmpLink.getRealDeviceDedicateContext());
									
									RealDevice rdev = RealDeviceManager.getInstance().getRealDeviceByID(tmpLink.getRealDeviceDeviceID());
									if(rdev!=null){
										rdev.getDedicateLinkList().add(tmpLink);
									}
									

									//client message 
									BTSMessagezVMObjectChanged ownerChangeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
											this.getClass().getName(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(), false);
									BTSMasterService.getInstance().queueMessage(ownerChangeMsg);

								}
							}


							WAVECORManager.getInstance().updateCOREntryLog(
									getRequest(), getRequest().getRequestID(), "OSA device "+realDeviceID+" updated ", 6);

							
							//Update all RDEV information back to the client...
							//Get a list of the entity IDs that have this device.
							UnifiedExternalReturnObject<List<String>> realDevRet = ConnectionToSQLDevices.getInstance().getAllRealDeviceIDsForUniqueID(osaDetailsFromDBMap.get(tmpOSADevice).get("Real_Device_Unique_ID"));
							if(realDevRet.isEndedOK()){
								List<String> realDevList = realDevRet.getReturnData();
								Iterator<String> realDevI = realDevList.iterator();
								while(realDevI.hasNext()){
									String tmpRealDevID = realDevI.next();
									
									BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
											this.getClass().getName(), "zVMRealDevice", tmpRealDevID, false);
									BTSMasterService.getInstance().queueMessage(changeMsg);
								}
							}
							
							// device pool for the OSA
							UnifiedExternalReturnObject<String> devPoolRet = ConnectionToSQLDevices.getInstance().getDevicePoolForUniqueID(osaDetailsFromDBMap.get(tmpOSADevice).get("Real_Device_Unique_ID"));
							if(devPoolRet.isEndedOK()){
								BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), 
										this.getClass().getName(), "zVMDevicePool", devPoolRet.getReturnData(), false);
								BTSMasterService.getInstance().queueMessage(chgMsg);
							}
						}
					}

				}

				//Remove all devices that are inconsistent
				if(osaDevicesInconsistent.size()>0){
					WAVECORManager.getInstance().updateCOREntryLog(
							getRequest(), getRequest().getRequestID(), "Removing existing OSA devices...", 6);
					Iterator<String> osaRemI = osaDevicesInconsistent.iterator();
					while(osaRemI.hasNext()){
						String tmpOSADevice = osaRemI.next();
						WAVECORManager.getInstance().updateCOREntryLog(
								getRequest(), getRequest().getRequestID(), "Removing OSA device "+tmpOSADevice+"...", 6);

						
						String realDeviceID = sys.getName()+"."+tmpOSADevice;
						HashMap<String, String> devDetails = osaDetailsFromDBMap.get(tmpOSADevice);
						String realDeviceUniqueID = devDetails.get("Real_Device_Unique_ID");

						// The removal processor reads its input from the shared request. Its
						// progress window runs from the current progress to one step past it.
						getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID, realDeviceID);
						getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID, realDeviceUniqueID);
						getRequest().putParameter("startAt", getRequest().getProgress());
						getRequest().putParameter("endAt", getRequest().getProgress()+1);
						BTSInternalReuqestRemoveRealDeviceProcessor removeRdevProcessor = new BTSInternalReuqestRemoveRealDeviceProcessor();
						removeRdevProcessor.setRequest(getRequest());
						removeRdevProcessor.runInternalProcessor();
						// The parameters are removed again so the next device, and any later step
						// on the same request, never sees stale values.
						getRequest().removeParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID);
						getRequest().removeParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID);
						getRequest().removeParameter("startAt");
						getRequest().removeParameter("endAt");


					}
				}

			}//end if get OSA info from VM
			else{
				// Nothing has been written to the database at this point, so failing here leaves
				// stored data unchanged.
				WAVECORManager.getInstance().updateCOREntryLog(
						getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Could not get OSA information from VM", 3);
				throw new BTSExceptionRequestProcessor("Error - Could not get OSA information from VM for z/VM System "+sys.getName()+" from DB", sys.getName(), "zVMSystem", sys.getName());
			}

		}
		else{
			WAVECORManager.getInstance().updateCOREntryLog(
					getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Could not get OSA information from database", 3);
			throw new BTSExceptionRequestProcessor("Error - Could not get OSA information for z/VM system "+sys.getName()+ " from DB",sys.getName() ,"zVMSystem", sys.getName());
		}

	}
}
