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
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Request processor that brings the HIPER real devices of a z/VM system in the DB in line with
 * what z/VM reports. Device rows, dedicated links and pool associations are written through
 * ConnectionToSQLDevices, and each change is announced with queued BTS messages.
 */
public class BTSQueueableRequestUpdateNetworkProcessor extends BTSRequestProcessor {

	
	/**
	 * Keyed by device address. As a field it keeps its entries across calls on the same instance,
	 * and it is read here for both new and existing devices.
	 */
	HashMap<String, String> uniqueIDData = new HashMap<String, String>();
	
	/**
	 * Reconciles the HIPER real devices of a z/VM system between the database and z/VM,
	 * then adds, updates or removes them.
	 */
	private void updateRealDevicesHIPER(zVMsystem sys) throws BTSExceptionRequestProcessor, BTSExceptionSRFRequestProcessor
	{
		// Every map below is keyed by real device address. Devices found in both the DB and z/VM
		// are updated, devices found only in z/VM are inserted and registered, and devices found
		// only in the DB are removed through the internal removal processor.
		HashMap<String, HashMap<String, String>> hiperDetailsFromDBMap 		= new HashMap<String, HashMap<String, String>>();
		HashMap<String, HashMap<String, String>> hiperDetailsFromVMMap 		= new HashMap<String, HashMap<String, String>>();
		
		HashMap<String, List<HashMap<String, String>>> deviceAddressToOwnerMapOnline 					= new HashMap<String, List<HashMap<String, String>>>();
		
		
		HashSet<String> hiperAll = new HashSet<String>();
		
		// Values are only "ONLINE" or "OFFLINE", one per address reported by z/VM.
		HashMap<String, String> deviceOnlineStatusMap 	= new HashMap<String, String>();	
		HashMap<String, String> deviceShareStatusMap 	= new HashMap<String, String>();
		HashMap<String, String> deviceDetailsMap 		= new HashMap<String, String>();
		HashMap<String, String> deviceChpidMap 			= new HashMap<String, String>();
		
		
			
		ConnectionTozVMAPI apiConn = null;
		
		// Fails before anything is read or written when there is no API connection for the system.
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} catch (BTSNoSuchElementException e1) {
				throw new BTSExceptionRequestProcessor(e1.getMessage());
		} 
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Retrieving HIPER devices from DB...", 6);
		
		
		UnifiedExternalReturnObject<List<HashMap<String, String>>> hiperFromDBRetObj = ConnectionToSQLDevices.getInstance().getAllRealDevicesForType(sys.getName(), "HIPER");
		
		if (hiperFromDBRetObj.isEndedOK())
		{
			// get devices from DB
			
			List<HashMap<String, String>> hiperFromDBList = (List) hiperFromDBRetObj.getReturnData();
			
			// An empty DB list is only a warning. Every device that z/VM reports then counts as
			// new and is inserted.
			if (hiperFromDBList.size()==0)
			{
				String warningMessage = GlobalProductName.productShortName+" could not find any HIPER devices in DB for z/VM system "+sys.getName();
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), warningMessage, 5);
					
				BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), warningMessage, sys.getName(),sys.getName(), "zVMSystem");
				BTSMasterService.getInstance().queueMessage(msg);
			}
			else
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Got HIPER information from database, "+hiperFromDBList.size()+" lines", 9);
			}
			
			Iterator<HashMap<String, String>> hiperI = hiperFromDBList.iterator();
			
			while (hiperI.hasNext())
			{
				HashMap<String, String> tmpHIPERDeviceMap = (HashMap<String, String>) hiperI.next();
				
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Processing HIPER device "+tmpHIPERDeviceMap.get("Real_Device_Address")+"...", 6);
				hiperDetailsFromDBMap.put(tmpHIPERDeviceMap.get("Real_Device_Address"), tmpHIPERDeviceMap);
				
				// Every DB address also gets an empty owner list, so later lookups for any address
				// in hiperAll find a list, never null.
				deviceAddressToOwnerMapOnline.put(tmpHIPERDeviceMap.get("Real_Device_Address"), new ArrayList<HashMap<String, String>>());
				
				if (!hiperAll.contains(tmpHIPERDeviceMap.get("Real_Device_Address")))
				{
					hiperAll.add(tmpHIPERDeviceMap.get("Real_Device_Address"));
				}
					
				
				
			}
			
			// get HIPER devices from VM
		
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Retrieving HIPER Devices from VM...", 6);
			
			UnifiedExternalReturnObject<List<HashMap<String, String>>> hiperFromVMRetObj = apiConn.vmSystemDeviceQuery(getAuditToken(), getRequestor(), "HIPER");
			
			if (hiperFromVMRetObj.isEndedOK())
			{
				List<HashMap<String, String>> hiperDeviceList = (List) hiperFromVMRetObj.getReturnData();
				
				// An empty z/VM list is only a warning. Processing goes on, so every device in the
				// DB then lands in the inconsistent list and is removed further down.
				if (hiperDeviceList.size()==0)
				{
					String warningMessage = GlobalProductName.productShortName+" could not find any HIPER devices in VM for z/VM system "+sys.getName();
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), warningMessage, 5);
						
					BTSClientWarningMessage msg = new BTSClientWarningMessage(getRequest().getBTSWorkunit().getClient(), getRequest(), warningMessage, sys.getName(),sys.getName(), "zVMSystem");
					BTSMasterService.getInstance().queueMessage(msg);
					
				}
				else
				{
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "got HIPER information from VM, "+hiperDeviceList.size()+" lines", 9);
				}
					
				
				Iterator<HashMap<String, String>> hiperI1 = hiperDeviceList.iterator();
				
				while (hiperI1.hasNext())
				{
					HashMap<String, String> tmpDeviceMap = (HashMap<String, String>) hiperI1.next();
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Processing HIPER device "+tmpDeviceMap.get("Real_Device_Address")+"...", 6);
					
					hiperDetailsFromVMMap.put(tmpDeviceMap.get("Real_Device_Address"), tmpDeviceMap);
					
					// Resets the owner list for this address, so owners recorded below come only
					// from z/VM rows. If z/VM reports the same address twice, the later row starts
					// again from an empty list.
					deviceAddressToOwnerMapOnline.put(tmpDeviceMap.get("Real_Device_Address"), new ArrayList<HashMap<String, String>>());
					
					// Any status other than exactly "OFFLINE" is recorded as "ONLINE". Each z/VM
					// row must carry Real_Device_Online_Status, because a missing key makes equals
					// throw NullPointerException.
					if (tmpDeviceMap.get("Real_Device_Online_Status").equals("OFFLINE"))
					{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "HIPER device "+tmpDeviceMap.get("Real_Device_Address")+" is OFFLINE", 9);
						deviceOnlineStatusMap.put(tmpDeviceMap.get("Real_Device_Address"), "OFFLINE");
					}
					else
					{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "HIPER device "+tmpDeviceMap.get("Real_Device_Address")+" is ONLINE", 9);
						deviceOnlineStatusMap.put(tmpDeviceMap.get("Real_Device_Address"), "ONLINE");
					}
					
					if (tmpDeviceMap.get("Real_Device_Owner_Type")!=null)
					{
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "HIPER device "+tmpDeviceMap.get("Real_Device_Address")+" is owned by "+tmpDeviceMap.get("Real_Device_Owner_Type")+" "+sys.getName()+"."+tmpDeviceMap.get("Real_Device_Owner_ID"), 9);
						
						// Owner IDs are qualified with the system name, e.g. owner "LINUX01" on
						// "VM1" becomes "VM1.LINUX01". The removal check for existing links relies
						// on this prefix.
						addEntityToDedicatedDeviceList(tmpDeviceMap.get("Real_Device_Address"), tmpDeviceMap.get("Real_Device_Owner_Type"), sys.getName()+"."+tmpDeviceMap.get("Real_Device_Owner_ID"), deviceAddressToOwnerMapOnline);
					}
					
					
					
					if (!hiperAll.contains(tmpDeviceMap.get("Real_Device_Address")))
					{
						hiperAll.add(tmpDeviceMap.get("Real_Device_Address"));
					}
				}
					
				// run the scenarios for HIPER devices
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Running scenarios for HIPER devices...", 6);
				
				List<String> hiperDevicesToAdd          = new ArrayList<String>();
				List<String> hiperDevicesToUpdate       = new ArrayList<String>();
				List<String> hiperDevicesInconsistent   = new ArrayList<String>();
			
				// hiperAll is a HashSet, so devices are classified in no set order, and the add,
				// update and removal lists follow that order.
				Iterator<String> hiperI2 = hiperAll.iterator();
				
				
				while (hiperI2.hasNext())
				{
					String tmpHIPERDevice = hiperI2.next();
					
					boolean foundInDB =hiperDetailsFromDBMap.containsKey(tmpHIPERDevice);
					boolean foundInVM = hiperDetailsFromVMMap.containsKey(tmpHIPERDevice);
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "HIPER device "+tmpHIPERDevice+" found in DB: "+foundInDB+", found in VM: "+foundInVM, 6);
					
					
					// The three checks are exclusive. An address found in neither map cannot
					// occur, since hiperAll is built only from the keys of both maps.
					if (foundInDB && foundInVM)
					{
						// update if in both 
						hiperDevicesToUpdate.add(tmpHIPERDevice);
					}
					
					
					if (foundInDB && !foundInVM)
					{
						// add to inconsistent 
						hiperDevicesInconsistent.add(tmpHIPERDevice);
					}
					
					
					if (!foundInDB && foundInVM)
					{
						// add to add list if not in db but in vm
						hiperDevicesToAdd.add(tmpHIPERDevice);
					}
						
				}
				
				if (hiperDevicesToAdd.size()>0)
				{
					// insert devices
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Adding new HIPER devices...", 3);
					
					String newDevPoolForHIPER = sys.getNewDevicePoolForHIPER();
					
					UnifiedExternalReturnObject<Integer> retObjectRealDevice = ConnectionToSQLDevices.getInstance().insertGroupOfRealDevices(
							hiperDevicesToAdd, uniqueIDData, deviceOnlineStatusMap,deviceShareStatusMap,deviceDetailsMap,deviceChpidMap,sys.getName(),"HIPER", newDevPoolForHIPER);
					int 		insertResultRealDevice = (Integer)retObjectRealDevice.getReturnData();
			
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "HIPER update inserted "+insertResultRealDevice+" new rows", 6);
					
					// Any positive count registers every address in the add list, not only as many
					// as were inserted.
					if (insertResultRealDevice>0)
					{
						// new devices were created, register them
						Iterator<String> addI = hiperDevicesToAdd.iterator();
						
						while (addI.hasNext())
						{
							String tmpHIPERAddress = (String) addI.next();
							// Real device IDs take the form system.address, e.g. system "VM1" and
							// address "0E00" give "VM1.0E00".
							String realDeviceID = sys.getName()+"."+tmpHIPERAddress;
							
							// Unique IDs are looked up by address in uniqueIDData, which was
							// passed to the insert call above.
							String realDeviceUniqueID = (String) uniqueIDData.get(tmpHIPERAddress);
							
							RealDeviceManager.getInstance().registerRealDeviceByID(realDeviceID, sys);
							
							RealDevice tmpDevice = RealDeviceManager.getInstance().getRealDeviceByIDFromDB(realDeviceID, sys);
							
							// When the device ended up in a pool other than the system's new HIPER
							// pool, that pool must be associated with this system as well.
							if (!tmpDevice.getUniqueIDInfo().getDevicePoolID().equals(sys.getNewDevicePoolForHIPER()))
							{
								// get the associated device pool, check if it is associated with the current system
								
								DevicePool tmpDevPool = DevicePoolManager.getInstance().getDevicePoolByID(tmpDevice.getUniqueIDInfo().getDevicePoolID()); 
								
								if (!tmpDevPool.getAssociatedSystemList().contains(sys))
								{
									//associate the system with the device pool
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Associating device pool "+tmpDevPool.getName()+" with z/VM system "+sys.getName()+"...", 6);
									
									UnifiedExternalReturnObject<Boolean> assocRet = ConnectionToSQLDevices.getInstance().associateSystemWithDevicePool(tmpDevPool.getID(), sys.getID());
									
									// Only a successful DB write also updates the in-memory pool.
									// A failure is logged and audited, and the remaining devices
									// are still processed.
									if (assocRet.isEndedOK())
									{
										tmpDevPool.associateSystem(sys);
										
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Device pool "+tmpDevPool.getName()+" associated with z/VM system "+sys.getName()+"...", 6);
										BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),this.getClass().getName(), "zVMDevicePool", tmpDevPool.getID(),true); 	
										BTSMasterService.getInstance().queueMessage(chgMsg);
										
										writeAuditDiscover("HIPER Device Pool", tmpDevPool.getName(), sys.getName());
									}
									else
									{
										String reason = "Failed to associate device pool "+tmpDevPool.getName()+" with z/VM system "+sys.getName()+".";
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), reason, 3);
										
										writeAuditDiscoverFailure("HIPER Device Pool", tmpDevPool.getName(), sys.getName(), reason);
									}
									
									
									
								}
							}
							
							// Never null, because every address seen in z/VM got an owner list
							// when the z/VM rows were read.
							List<HashMap<String, String>> deviceUsageList = (List<HashMap<String, String>>) deviceAddressToOwnerMapOnline.get(tmpHIPERAddress);
							
							Iterator<HashMap<String, String>> usageI = deviceUsageList.iterator();
							
							while (usageI.hasNext())
							{
								HashMap<String, String> tmpUsageEntry = (HashMap<String, String>) usageI.next();
							    
								UnifiedExternalReturnObject<Integer> updateLinkRetObj = ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(realDeviceUniqueID, tmpUsageEntry.get("OwnerType"), tmpUsageEntry.get("OwnerID"), sys.getName()+"."+tmpHIPERAddress, "Online");
								int updateLinkResult = (Integer) updateLinkRetObj.getReturnData();
							    
								if (updateLinkResult>0)
								{
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "HIPER device "+realDeviceID+" added to dedicate link table ", 6);
								}
							    
							    
							    
							}
							// insert message queue entry
							
							BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(),this.getClass().getName(), "zVMRealDevice", sys.getName()+"."+tmpHIPERAddress,false); 	
							BTSMasterService.getInstance().queueMessage(addMsg);
							
							writeAuditDiscover(WAVEconv.convertBTSTypeToHumanReadable("zVMRealDevice"), tmpHIPERAddress, sys.getName());
							
						}
						
						
						//insert device pool change message
						
						BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),this.getClass().getName(), "zVMDevicePool", newDevPoolForHIPER,false); 	
						BTSMasterService.getInstance().queueMessage(chgMsg);
						
					}
					
					
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Real device update complete for HIPER devices. Inserted "+insertResultRealDevice+" new rows.", 6);
					
				}
				
				// for these devices, update the online status
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Updating existing HIPER devices...", 6);
				
				if (hiperDevicesToUpdate.size()>0)
				{
					Iterator<String> hiperUpdateI = hiperDevicesToUpdate.iterator();
					
					while (hiperUpdateI.hasNext())
					{
						String tmpHIPERDevice = (String) hiperUpdateI.next();
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Processing HIPER device "+tmpHIPERDevice+"...", 6);
						
						String realDeviceID = sys.getName()+"."+tmpHIPERDevice;
						String realDeviceUniqueID = uniqueIDData.get(tmpHIPERDevice);
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "HIPER device has ID: "+realDeviceID+", unique ID: "+realDeviceUniqueID, 9);
						
						
						// collect the current settings for this device
						
						// collect online status and owner information from db
						
						String currOnlineStatus = hiperDetailsFromDBMap.get(tmpHIPERDevice).get("Real_Device_Online_Status");
						
						@SuppressWarnings("unchecked")
						List<HashMap<String, String>> currDedicatedLinks = (List<HashMap<String, String>>) ConnectionToSQLDevices.getInstance().getAllDedicatedLinksByUniqueIDAndContext(realDeviceUniqueID, "Online").getReturnData();
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "HIPER device "+tmpHIPERDevice+" is currently marked as "+currOnlineStatus+", has "+currDedicatedLinks.size()+" dedicated links", 9);
						
						List<RealDeviceDedicatedLink> currLinkList = new ArrayList<RealDeviceDedicatedLink>();
						
						Iterator<HashMap<String, String>> currLinkI = currDedicatedLinks.iterator();
						
						while (currLinkI.hasNext())
						{
							HashMap<String, String> currLinkMap = (HashMap<String, String>) currLinkI.next();
							
							// Rebuilt from the DB rows so they can be compared with the links
							// built from z/VM below. Both comparisons use contains, so they depend
							// on RealDeviceDedicatedLink equality.
							RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(currLinkMap.get("Real_Device_Unique_ID"), currLinkMap.get("Real_Device_Dedicate_Object_Type"), currLinkMap.get("Real_Device_Dedicate_Object_ID") , currLinkMap.get("Real_Device_Type") , currLinkMap.get("Real_Device_Dedicate_Context"));
							
							currLinkList.add(newLink);
						}
						
						
						String newOnlineStatus = deviceOnlineStatusMap.get(tmpHIPERDevice);
						
						List<HashMap<String, String>> newDedicatedLinks = (List<HashMap<String, String>>) deviceAddressToOwnerMapOnline.get(tmpHIPERDevice);
						
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "HIPER device "+tmpHIPERDevice+" should be marked as "+newOnlineStatus+", has "+newDedicatedLinks.size()+" dedicated links", 9);
						
						List<RealDeviceDedicatedLink> newLinkList = new ArrayList<RealDeviceDedicatedLink>();
						
						Iterator<HashMap<String, String>> newLinkI = newDedicatedLinks.iterator();
						
						while (newLinkI.hasNext())
						{
							HashMap<String, String> newLinkMap = (HashMap<String, String>) newLinkI.next();
							
							// Links from z/VM all use context "Online" and device ID
							// system.address. "Online" is the same context that was read from the
							// DB above.
							RealDeviceDedicatedLink newLink = new RealDeviceDedicatedLink(realDeviceUniqueID, newLinkMap.get("OwnerType"), newLinkMap.get("OwnerID"), sys.getName()+"."+tmpHIPERDevice, "Online");
		
							newLinkList.add(newLink);
							
						}
						
						List<RealDeviceDedicatedLink> linksToRemove = new ArrayList<RealDeviceDedicatedLink>();
						List<RealDeviceDedicatedLink> linksToAdd	= new ArrayList<RealDeviceDedicatedLink>();
						
						// compare the current links with the new ones
						
						Iterator<RealDeviceDedicatedLink> linkI = currLinkList.iterator();
						
						while (linkI.hasNext())
						{
							RealDeviceDedicatedLink tmpCurrLink = (RealDeviceDedicatedLink) linkI.next();
							
							// Only links owned on this system are removed. Every new link carries
							// this system's name as its prefix, so a link owned on another system
							// cannot be judged from this system's query and is kept.
							if (!newLinkList.contains(tmpCurrLink))
							{
								// check if the removed link is to this system (otherwise skip)
								
								String objectID = tmpCurrLink.getRealDeviceOwnerID();
								// Appending a dot makes sure indexOf finds one, so the substring
								// is the part before the first dot. For example "VM1.LINUX01"
								// becomes "VM1.LINUX01." and gives "VM1", while an ID with no dot
								// such as "LINUX01" gives the whole "LINUX01".
								objectID=objectID+".";
								String objectSystemName = objectID.substring(0,objectID.indexOf("."));
								
								if (objectSystemName.equals(sys.getName()))
								{
									// collect the links to be removed
									WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Link to "+objectID+" is marked for removal", 9);
									linksToRemove.add(tmpCurrLink);
								}
							}
						}
						
						
						// now construct list for new links
						
						linkI = newLinkList.iterator();
						
						
						while (linkI.hasNext())
						{
							RealDeviceDedicatedLink tmpNewLink = (RealDeviceDedicatedLink) linkI.next();
							
							if (!currLinkList.contains(tmpNewLink))
							{
								// add the owner to the update list
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Link to "+tmpNewLink.getRealDeviceOwnerID()+" is marked for addition", 9);
								linksToAdd.add(tmpNewLink);
							}
						}
						
						
						// Nothing is written and no message is sent when the online status and the
						// link set both match.
						if (!currOnlineStatus.equals(newOnlineStatus) || linksToRemove.size()>0 || linksToAdd.size()>0)
						{
							// there is a change, do the updates
							
							if (!currOnlineStatus.equals(newOnlineStatus))
							{
								// do the online status change
								UnifiedExternalReturnObject<Integer> updateRetObj = ConnectionToSQLDevices.getInstance().updateRealDevice(realDeviceID, newOnlineStatus, "NOTSHARED", "", "", getRequestor()); 
								updateRetObj.getReturnData();	
							}
							
							
							if (linksToRemove.size()>0)
							{
								Iterator<RealDeviceDedicatedLink> tmpLinkI = linksToRemove.iterator();
								
								while (tmpLinkI.hasNext())
								{
									RealDeviceDedicatedLink tmpLink = (RealDeviceDedicatedLink) tmpLinkI.next();
									ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable(tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(),tmpLink.getRealDeviceOwnerID(), "Online");
								}
								
							}
							
							if (linksToAdd.size()>0)
							{
								Iterator<RealDeviceDedicatedLink> tmplinkI = linksToAdd.iterator();
								
								while (tmplinkI.hasNext())
								{
									RealDeviceDedicatedLink tmpLink = tmplinkI.next();
									
									ConnectionToSQLDevices.getInstance().addDedicatedRealDeviceToLinkTable(tmpLink.getRealDeviceUniqueAddress(), tmpLink.getRealDeviceOwnerType(), tmpLink.getRealDeviceOwnerID(), tmpLink.getRealDeviceDeviceID(), tmpLink.getRealDeviceDedicateContext());
								}
							}
							
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "HIPER device "+realDeviceID+" updated ", 6);
							
							// A unique ID may map to several real device IDs, and each gets a
							// change message so every view of the device is refreshed.
							UnifiedExternalReturnObject<List<String>> realDevRet = ConnectionToSQLDevices.getInstance().getAllRealDeviceIDsForUniqueID(hiperDetailsFromDBMap.get(tmpHIPERDevice).get("Real_Device_Unique_ID"));
							
							if (realDevRet.isEndedOK())
							{
								List<String> realDevList = (List<String>) realDevRet.getReturnData();
								Iterator<String> realDevI = realDevList.iterator();
								while (realDevI.hasNext())
								{
									String tmpRealDevID = (String) realDevI.next();
									
									BTSMessagezVMObjectChanged changeMsg =  new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),this.getClass().getName(), "zVMRealDevice", tmpRealDevID,false); 	
								    BTSMasterService.getInstance().queueMessage(changeMsg);
								}
								  
							}
							
							UnifiedExternalReturnObject<String> devPoolRet = ConnectionToSQLDevices.getInstance().getDevicePoolForUniqueID(hiperDetailsFromDBMap.get(tmpHIPERDevice).get("Real_Device_Unique_ID"));
							
							if (devPoolRet.isEndedOK())
							{
								BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(),this.getClass().getName(), "zVMDevicePool", (String) devPoolRet.getReturnData(),false); 	
								BTSMasterService.getInstance().queueMessage(chgMsg);
							}
							
							
							
						}
						
					}
					
				}
				
				
				//process inconsistencies
				
				if (hiperDevicesInconsistent.size()>0)
				{
					//remove existing devices
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Removing existing OSA devices...", 6);
					
					Iterator<String> hiperRemI = hiperDevicesInconsistent.iterator();

					while (hiperRemI.hasNext())
					{
						String tmpHIPERDevice = (String) hiperRemI.next();
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getRequestID(), "Removing HIPER Device "+tmpHIPERDevice+"...", 6);
						
						String realDeviceID = sys.getName()+"."+tmpHIPERDevice;
						
						HashMap<String,String> devDetails = (HashMap<String, String>) hiperDetailsFromDBMap.get(tmpHIPERDevice);
						String realDeviceUniqueID = (String) devDetails.get("Real_Device_Unique_ID");
						
						// An unknown device aborts the request, and devices removed earlier in
						// this loop stay removed.
						RealDevice realDevObject = RealDeviceManager.getInstance().getRealDeviceByID(realDeviceID);
						
						if (realDevObject==null)
						{
							throw new  BTSExceptionRequestProcessor("Failed to retrieve details for real device with ID "+realDeviceID+".");
						}
						
						
						realDevObject.getUniqueIDInfo().getDevicePoolID();
						
						// set the parameters and run the internal removal processor
						getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID, realDeviceID);
						getRequest().putParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID, realDeviceUniqueID);
						
						getRequest().putParameter("startAt", getRequest().getProgress());
						getRequest().putParameter("endAt", getRequest().getProgress()+1);
						
						BTSInternalReuqestRemoveRealDeviceProcessor removeRdevProcessor = new BTSInternalReuqestRemoveRealDeviceProcessor();
						removeRdevProcessor.setRequest(getRequest());
						removeRdevProcessor.runInternalProcessor();
						
						// Removed after each run so the next device or later steps see no stale
						// values. An exception from the run leaves them set.
						getRequest().removeParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_ID);
						getRequest().removeParameter(BTSInternalReuqestRemoveRealDeviceProcessor.PARM_DEVICE_UNIQUE_ID);
						getRequest().removeParameter("startAt");
						getRequest().removeParameter("endAt");
						
					}
					
				
				}
				
			}
			else
			{
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Could not get HIPER information from VM", 3);
						
				String reason =  "Error - Could not get HIPER information from VM for z/VM system "+sys.getName()+" from DB";
				// Reached before any DB write, so a failed z/VM query leaves the DB as it was.
				throw new BTSExceptionRequestProcessor(reason, sys.getName(), "zVMSystem", sys.getName());
			}
			
		}
		else
		{
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID()+";"+getRequest().getRequestID(), "Could not get HIPER information from database", 3);
			
			String reason =  "Error - Could not get HIPER information for z/VM system "+sys.getName()+" from DB";
			throw new BTSExceptionRequestProcessor(reason, sys.getName(), "zVMSystem", sys.getName());
		}
	}
	
	
	

	
}
