/*
 * Removes one z/VM guest, named by the request's "guestName" and "tvpName" parameters, from the
 * knowledgebase. It first checks that the stored guest is flagged inconsistent and not locked.
 * process() then works in a fixed order: it deletes the guest's virtual network connections and
 * revokes their grants, removes its Directory and Online dedicated device links, deletes its FCP
 * connections, updates the directories where its account is in use, and finally deletes the guest
 * row. Each cleanup step sends change descriptors to the matching manager and queues change or
 * removal messages through BTSMasterService, with progress reported from 15 to 100. The audit
 * overrides build their parameters from the same two request parameters.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestRemove;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.objects.Factory.NetworkGrantDescriptorFactory;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Processor for a BTSQueueableRequestGuestRemove request. process() casts the request to that type
 * only after the guest row is deleted, so any other request type would reach a ClassCastException
 * at that point.
 */
public class BTSQueueableRequestGuestRemoveProcessor extends BTSRequestProcessor {
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor#process()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// sysName is not checked on its own. A null or unknown name shows up as a null system, and
		// that case throws before anything is changed.
		String sysName = (String) getRequest().getParameterValue("tvpName");
		String guestName = (String) getRequest().getParameterValue("guestName");
		// A null or empty guest name skips all work and goes to the final else, which fails the
		// request with "Invalid z/VM guest name".
		if (guestName != null && guestName.length() != 0) {
			zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
			if (currSys == null) {
				throw new BTSExceptionRequestProcessor("Could not get system " + sysName + "for z/VM guest " + guestName);
			}
			// guestID has the form "system.guest", e.g. "SYS1" and "LINUX01" give "SYS1.LINUX01".
			// It is the lock key when there is no directory, and it is also the object ID of the
			// removal message queued at the end.
			String guestID = sysName + "." + guestName;
			String enqName = "USER_UPDATE_ENQ_";
			// The lock name is keyed by directory when the system has one, so systems that share a
			// directory share the lock for the same guest name. Directory "D1" gives
			// "USER_UPDATE_ENQ_D1.LINUX01"; with no directory the name is
			// "USER_UPDATE_ENQ_SYS1.LINUX01".
			if (currSys.getDirectoryID() == null) {
				enqName += guestID;
			} else {
				enqName += currSys.getDirectoryID() + "." + guestName;
			}
			// Registers the lock name through the inherited addExsistingVolatileENQ before any
			// knowledgebase row is read or changed.
			addExsistingVolatileENQ(enqName);
			// need to obtain the user object for the z/VM guest being removed
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
			                "Retrieving data from " + GlobalProductName.productShortName
			                                + " knowledgebase for z/VM guest "
			                                + guestName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Loads the stored properties of the guest. A failed lookup and an empty result map
			// are both reported as "does not exist", so nothing is deleted for an unknown guest.
			UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
			updateProgress(15);
			if (!currData.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " does not exist in z/VM system " + sysName);
			} else if (currData.getReturnData() != null && currData.getReturnData().size() == 0) {
				throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " does not exist in z/VM system " + sysName);
			}
			HashMap<String, Object> currMap = currData.getReturnData();
			// The zVMuser built here from the row and the system supplies the ID, flags, FCP
			// connections, account, directory ID and properties used by every later step.
			zVMuser currUser = new zVMuser(currMap, currSys);

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
			                "Checking status for z/VM guest " + guestName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Only a guest flagged inconsistent may be removed through this request, and a locked
			// guest is refused. Both checks run before any deletion, so a refusal leaves the
			// knowledgebase unchanged.
			if (!currUser.isInconsistant()) {
				throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " is not inconsistent");
			} else if (currUser.isLocked()) {
				throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " is locked");
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
			                "Checking status for z/VM guest " + guestName + " in directory ...", WAVEDebug.DEBUG_LVL_INFORMATION);
			updateProgress(25);

			String[] msgParms = new String[] { currUser.getName() };
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				                "Removing z/VM guest " + guestName + " at z/VM system " + sysName + " from knowledgebase ...", WAVEDebug.DEBUG_LVL_INFORMATION);
			updateProgress(30);
			// remove any VN connections that exist for this z/VM guest
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
			                "Removing all virtual network connections from the " + GlobalProductName.productShortName
			                                + " knowledgebase for z/VM guest...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// Fetches the connection rows by the guest's ID. If this lookup fails, the whole
			// cleanup block is skipped and the outer else throws with the RC and RS before
			// anything is deleted.
			UnifiedExternalReturnObject<List<HashMap<String, Object>>> connRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsForGuest(currUser.getID());
			if (connRet.isEndedOK()) {
				Iterator<HashMap<String, Object>> iConn = connRet.getReturnData().iterator();
				// Collects the distinct segments and networks whose connections were deleted, so
				// each gets one change message after the loop instead of one per connection.
				// Duplicates are filtered with List.contains, which relies on the classes' equals.
				List<WAVEVirtualNetworkSegment> vnsList = new ArrayList<WAVEVirtualNetworkSegment>();
				List<zVMVirtualNetwork> vnList = new ArrayList<zVMVirtualNetwork>();
				if (!connRet.getReturnData().isEmpty()) {
					while (iConn.hasNext()) {
						HashMap<String, Object> currConnData = iConn.next();
						String connSystemName = (String) currConnData.get("Connection_System_Name");
						// The system is looked up by the connection's own system name, which need
						// not be the guest's system. It is passed into the connection and network
						// constructors.
						zVMsystem connSystem = zVMsystemManager.getInstance().getSystemByName(connSystemName);
						zVMVirtualNetworkConnection currConn = new zVMVirtualNetworkConnection(currConnData, connSystem);
						String vnsID = currConn.getConnectionVNSID();
						WAVEVirtualNetworkSegment currVNS = null;
						// A failed segment lookup is only logged. currVNS stays null, the
						// connection is still deleted, and the log text falls back to the raw
						// segment ID.
						if (vnsID != null) {
							UnifiedExternalReturnObject<HashMap<String, String>> vnsRet = ConnectionToSQLVirtualNetworkSegments.getInstance()
							                .getAllPropertiesForVNS(vnsID);
							if (vnsRet.isEndedOK()) {
								currVNS = new WAVEVirtualNetworkSegment(vnsRet.getReturnData());
							} else {
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
								                "Error obtaining VNS from knowledgebase for ID " + vnsID + "...", WAVEDebug.DEBUG_LVL_ERROR);
							}
						}
						String vnType = (String) currConnData.get("Connection_VN_Type");
						String vnID = (String) currConnData.get("Connection_VN_ID");
						zVMVirtualNetwork currVN = null;
						// A type of "zVMVSwitch" loads a VSWITCH, and any other non-null type is
						// loaded as a guest LAN. A missing type or ID leaves currVN null, so that
						// connection gets no grant revocation and no removal message.
						if (vnType != null && vnID != null) {
							if (vnType.equals("zVMVSwitch")) {
								UnifiedExternalReturnObject<HashMap<String, Object>> currVNret = ConnectionToSQLVN
								                .getInstance().getAllPropertiesForVSwitch(vnID);
								if (currVNret.isEndedOK()) {
									currVN = new zVMVirtualNetworkVSwitch(currVNret.getReturnData(), connSystem);
								} else {
									WAVECORManager.getInstance().updateCOREntryLog(
									                getRequest(),
									                getClass().getName(),
									                "Failed to obtain VSWITCH with ID " + vnID + ". RC: "
									                                + currVNret.getRC() + ", RS: "
									                                + currVNret.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
								}
							} else {
								UnifiedExternalReturnObject<HashMap<String, Object>> currVNret = ConnectionToSQLVN
								                .getInstance().getAllPropertiesForGuestLAN(vnID);
								if (currVNret.isEndedOK()) {
									currVN = new zVMVirtualNetworkGuestLAN(currVNret.getReturnData(), connSystem);
								} else {
									WAVECORManager.getInstance().updateCOREntryLog(
									                getRequest(),
									                getClass().getName(),
									                "Failed to obtain GLAN with ID " + vnID + ". RC: " + currVNret.getRC()
									                                + ", RS: " + currVNret.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
								}
							}
						}
						if (currVNS != null) {
							WAVECORManager.getInstance().updateCOREntryLog(
							                getRequest(),
							                getClass().getName(),
							                "Removing z/VM guest from " + currVNS.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
						} else {
							WAVECORManager.getInstance().updateCOREntryLog(
							                getRequest(),
							                getClass().getName(),
							                "Removing z/VM guest from VNS ID " + vnsID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
						}
						// The connection row is deleted by its own ID whether or not the segment
						// and network lookups succeeded.
						UnifiedExternalReturnObject<Integer> delConnRet = ConnectionToSQLVirtualNetworkSegments
						                .getInstance().deleteVirtualNetworkConnection(currConn.getID());
						if (delConnRet.isEndedOK()) {
							// Segments and networks are queued for the later messages only after a
							// successful delete. A failed delete is logged, and the loop moves on
							// to the next connection.
							if (currVNS != null) {// need to update these later
								if (!vnsList.contains(currVNS)) {
									vnsList.add(currVNS);
								}
							}
							if (currVN != null) {// need to update these later
								// Now that the connection is removed, need to revoke the grants from zVM
								if (currVN != null) {
									// The grant is revoked only after the connection row is gone.
									// The descriptor, built from guest, network and connection and
									// marked restricted, goes to the inherited
									// revokeAccessFromVNForAllSystemInDirectory with true.
									NetworkGrantDescriptor connDesc = NetworkGrantDescriptorFactory
									                .createGrantDesriptor(currUser, currVN, currConn);
									connDesc.setRestricted(true);
									revokeAccessFromVNForAllSystemInDirectory(currVN, connDesc, true);
									if (!vnList.contains(currVN)) {
										vnList.add(currVN);
									}
								}
								// The removal message names the connection as
								// "connectionSystem.connectionID", for example "SYS2.17", using
								// the connection's system rather than the guest's.
								BTSMessagezVMObjectRemoved delConn = new BTSMessagezVMObjectRemoved(
								                getRequest().getCurrWorkunit().getClient(), getClass().getName(),
								                "zVMVirtualNetworkConnection", connSystemName
								                                + "." + currConn.getID(), false);
								BTSMasterService.getInstance().queueMessage(delConn);
							}
						} else if (currVNS != null) {
							WAVECORManager.getInstance().updateCOREntryLog(
							                getRequest(),
							                getClass().getName(),
							                "Failed to remove z/VM guest from " + currVNS.getName() + ". RC: "
							                                + delConnRet.getRC() + ", RS: "
							                                + delConnRet.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
						} else {
							WAVECORManager.getInstance().updateCOREntryLog(
							                getRequest(),
							                getClass().getName(),
							                "Failed to remove z/VM guest from VNS ID " + vnsID + ". RC: "
							                                + delConnRet.getRC() + ", RS: "
							                                + delConnRet.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
						}
					}
					// For each distinct segment, a "U" change descriptor refreshes the segment
					// manager's copy before a change message of type "VNS" is queued. The same
					// four-key map (ID, TYPE, CHANGE_TYPE, MANAGER) is used for device pools, FCP
					// connections and accounts below.
					Iterator<WAVEVirtualNetworkSegment> iVNS = vnsList.iterator();
					while (iVNS.hasNext()) {
						WAVEVirtualNetworkSegment currVNS = iVNS.next();
						HashMap<String, String> changeMap = new HashMap<String, String>();
						changeMap.put("ID", currVNS.getVirtualNetworkSegmentID());
						changeMap.put("TYPE", "VNS");
						changeMap.put("CHANGE_TYPE", "U");
						changeMap.put("MANAGER", "VNS");
						WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
						WAVEVirtualNetworkSegmentManager.getInstance().updateObject(cd);
						BTSMessagezVMObjectChanged vnsChgReq = new BTSMessagezVMObjectChanged(getRequest()
						                .getCurrWorkunit().getClient(),
						                getClass().getName(), "VNS", currVNS.getVirtualNetworkSegmentID(),
						                false);
						BTSMasterService.getInstance().queueMessage(vnsChgReq);
					}
					// Networks get only a change message, typed by getTypeForBTSRequets, with no
					// manager update here.
					Iterator<zVMVirtualNetwork> iVN = vnList.iterator();
					while (iVN.hasNext()) {
						zVMVirtualNetwork currVN = iVN.next();
						BTSMessagezVMObjectChanged vnChgReq = new BTSMessagezVMObjectChanged(getRequest()
						                .getCurrWorkunit().getClient(),
						                getClass().getName(), currVN.getTypeForBTSRequets(), currVN.getID(),
						                false);
						BTSMasterService.getInstance().queueMessage(vnChgReq);
					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Network connections removed.", WAVEDebug.DEBUG_LVL_INFORMATION);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "No network connections found.", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				updateProgress(40);
				// For each dedicated device associated with this z/VM guest (for either DIRECTORY or ONLINE), need to
				// remove that connection from the database and send notifications about:
				// 1. dedicated device status changes
				// 2. devicepool status change
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				                "Removing dedicated devices from " + GlobalProductName.productShortName
				                                + " knowledgebase for z/VM guest...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// Holds the unique IDs of links that were deleted and whose device notification
				// returned true, from both the Directory and the Online pass. Only these IDs drive
				// the device pool updates.
				List<String> removedUniqueIDList = new ArrayList<String>();

				// see if there are any DIRECTORY dedicated devices
				UnifiedExternalReturnObject<List<HashMap<String, String>>> dedLinksForGuestDirRet = ConnectionToSQLDevices
				                .getInstance().getAllDedicatedLinksByObjectTypeAndID("zVMUser", currUser.getID(), "Directory");
				// A failed link lookup is skipped without a log entry, and the request continues
				// with the next pass.
				if (dedLinksForGuestDirRet.isEndedOK()) {
					List<HashMap<String, String>> dedLinksList = dedLinksForGuestDirRet.getReturnData();
					Iterator<HashMap<String, String>> dedLinkI = dedLinksList.iterator();
					while (dedLinkI.hasNext()) {
						HashMap<String, String> tmpDedLinkMap = dedLinkI.next();
						String tmpUniqueID = tmpDedLinkMap.get("Real_Device_Unique_ID");
						// The value under "Real_Device_Type" is what gets passed to
						// sendUpdateNotificationForRealDevice; the unique ID is only used for the
						// link delete and the pool lookup.
						String deviceID = tmpDedLinkMap.get("Real_Device_Type");
						UnifiedExternalReturnObject<Integer> removeDedRet = ConnectionToSQLDevices.getInstance()
						                .removeDedicatedRealDeviceFromLinkTable(tmpUniqueID, "zVMUser", currUser.getID(), "Directory");
						if (removeDedRet.isEndedOK()) {
							// this will update the actual real device object and queue the change if
							// that device exists in the knowledgebase.
							if(sendUpdateNotificationForRealDevice(deviceID))
							{
								removedUniqueIDList.add(tmpUniqueID);	
							}
						} else {
							WAVECORManager.getInstance().updateCOREntryLog(
							                getRequest(),
							                getClass().getName(),
							                "Failed to remove dedicated device with unique ID " + tmpUniqueID
							                                + " from z/VM guest in the " + GlobalProductName.productShortName
							                                + " knowledgebase." + " RC: " + removeDedRet.getRC() + ", RS: "
							                                + removeDedRet.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
						}
					}
				}

				// see if there are any ONLINE dedicated devices
				UnifiedExternalReturnObject<List<HashMap<String, String>>> dedLinksForGuestOnlineRet = ConnectionToSQLDevices
				                .getInstance().getAllDedicatedLinksByObjectTypeAndID("zVMUser", currUser.getID(), "Online");
				// Repeats the Directory pass with link type "Online" and the same guest ID. A
				// device linked under both types lands in removedUniqueIDList twice, and the pool
				// check below absorbs the duplicate.
				if (dedLinksForGuestOnlineRet.isEndedOK()) {
					List<HashMap<String, String>> dedLinksList = dedLinksForGuestOnlineRet.getReturnData();
					Iterator<HashMap<String, String>> dedLinkI = dedLinksList.iterator();
					while (dedLinkI.hasNext()) {
						HashMap<String, String> tmpDedLinkMap = dedLinkI.next();
						String tmpUniqueID = tmpDedLinkMap.get("Real_Device_Unique_ID");
						String deviceID = tmpDedLinkMap.get("Real_Device_Type");
						UnifiedExternalReturnObject<Integer> removeDedRet = ConnectionToSQLDevices.getInstance()
						                .removeDedicatedRealDeviceFromLinkTable(tmpUniqueID, "zVMUser", currUser.getID(), "Online");
						if (removeDedRet.isEndedOK()) {
							// this will update the actual real device object and queue the change if
							// that device exists in the knowledgebase.
							if(sendUpdateNotificationForRealDevice(deviceID))
							{
								removedUniqueIDList.add(tmpUniqueID);	
							}
						} else {
							WAVECORManager.getInstance().updateCOREntryLog(
							                getRequest(),
							                getClass().getName(),
							                "Failed to remove dedicated device with unique ID " + tmpUniqueID
							                                + " from z/VM guest in the " + GlobalProductName.productShortName
							                                + " knowledgebase." + " RC: " + removeDedRet.getRC() + ", RS: "
							                                + removeDedRet.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
						}
					}
				}

				// now send device pool updates about any device pools that were affected
				// Device pools can be identified by the the unique ID's of the affected device(s)
				List<String> devicePoolAlreadyUpdated = new ArrayList<String>();
				Iterator<String> uniqueIDI = removedUniqueIDList.iterator();
				while (uniqueIDI.hasNext()) {
					String tmpUniqueID = uniqueIDI.next();
					UnifiedExternalReturnObject<String> devPoolRet = ConnectionToSQLDevices.getInstance()
					                .getDevicePoolForUniqueID(tmpUniqueID);
					// A failed pool lookup is logged, and that device adds no pool update; the
					// other IDs are still processed.
					if (devPoolRet.isEndedOK()) {
						String devPoolID = devPoolRet.getReturnData();
						if (!devicePoolAlreadyUpdated.contains(devPoolID)) {
							HashMap<String, String> changeMap = new HashMap<String, String>();
							changeMap.put("ID", devPoolID);
							changeMap.put("TYPE", "zVMDevicePool");
							changeMap.put("CHANGE_TYPE", "U");
							changeMap.put("MANAGER", "DevicePool");
							WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
							DevicePoolManager.getInstance().updateObject(cd);

							BTSMessagezVMObjectChanged chgDevPoolMsg = new BTSMessagezVMObjectChanged(
							                getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMDevicePool",
							                devPoolID, false);
							BTSMasterService.getInstance().queueMessage(chgDevPoolMsg);
							devicePoolAlreadyUpdated.add(devPoolID);
						}
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(
						                getRequest(),
						                getClass().getName(),
						                "Failed to retrieve Device Pool for unique ID " + tmpUniqueID + ".  RC: " + devPoolRet.getRC()
						                                + ", RS: " + devPoolRet.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
					}
				}

				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				                "Finished removing Dedicated devices for guest", WAVEDebug.DEBUG_LVL_INFORMATION);
				updateProgress(50);
				// send FCP update and remove FCP connections from KB
				List<zVMFCPConnection> fcpConnList = currUser.getFCPConnections();
				if (fcpConnList.size() > 0) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					                "Removing FCP connections from " + GlobalProductName.productShortName
					                                + " knowledgebase for z/VM guest...", WAVEDebug.DEBUG_LVL_INFORMATION);
					List<String> remConnIDList = new ArrayList<String>();
					Iterator<zVMFCPConnection> connI = fcpConnList.iterator();
					while (connI.hasNext()) {
						zVMFCPConnection tmpConn = connI.next();
						// IDs are kept as strings and parsed here, so a non-numeric ID throws
						// NumberFormatException out of process().
						UnifiedExternalReturnObject<Integer> remRet = ConnectionToSQLFCP.getInstance()
						                .deleteFCPconnection(Integer.parseInt(tmpConn.getID()));
						// On the first failed delete the loop stops. Connections already deleted
						// still get their change message, then the request fails and the guest
						// row stays.
						if (remRet.isEndedError()) {
							WAVECORManager.getInstance().updateCOREntryLog(
							                getRequest(),
							                getClass().getName(),
							                "Error removing FCP connection from  " + GlobalProductName.productShortName
							                                + " knowledgebase for z/VM guest.", WAVEDebug.DEBUG_LVL_ERROR);
							break;
						} else {
							remConnIDList.add(tmpConn.getID());
						}
					}
					// Change updates and messages are sent for every FCP connection that was
					// deleted.
					if (remConnIDList.size() > 0) {
						Iterator<String> remConnI = remConnIDList.iterator();
						while (remConnI.hasNext()) {
							String tmpConnID = remConnI.next();
							HashMap<String, String> changeMap = new HashMap<String, String>();
							changeMap.put("ID", tmpConnID);
							changeMap.put("TYPE", "zVMFCPConnection");
							changeMap.put("CHANGE_TYPE", "U");
							changeMap.put("MANAGER", "FCP");
							WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
							FCPconnectionManager.getInstance().updateObject(cd);

							BTSMessagezVMObjectChanged chgFCP = new BTSMessagezVMObjectChanged(
							                getRequest().getCurrWorkunit().getClient(), getClass().getName(), "zVMFCPConnection",
							                tmpConnID, false);
							BTSMasterService.getInstance().queueMessage(chgFCP);
						}
					}
					// With three connections and a failure on the second, remConnIDList holds one
					// ID: one change message is sent, then 1 < 3 throws. The account step and the
					// guest delete never run.
					if (remConnIDList.size() < fcpConnList.size()) {
						throw new BTSExceptionRequestProcessor("Error removing FCP connection from knowledgebase for z/VM guest " + guestName);
					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					                "Finish removing FCP connections for guest.", WAVEDebug.DEBUG_LVL_INFORMATION);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					                "No FCP connections for guest.", WAVEDebug.DEBUG_LVL_INFORMATION);
				}

				updateProgress(60);

				// need to check whether the account of this z/VM guest is still in use
				// in this DIRECTORY; if not its in-use list is updated and notifications sent
				Integer accountID = currUser.getUserAccount();				
				// A null account or one below 0 counts as no account; for example, -1 only logs
				// "No account found."
				if (accountID != null && accountID > -1) {
					ZVMAccountDescriptor accountDesc = ZVMAccountManager.getInstance().getAccountDescByID(accountID);
					String accountName = null;
					if (accountDesc != null) {
						accountName = accountDesc.getName();
					}
					// The display name falls back to "ID " plus the number, e.g. "ID 5", when the
					// descriptor is missing or its name is empty. It is used only in log text.
					if (accountName == null || accountName.length() == 0) {
						accountName = "ID " + accountID;
					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Checking account "
					                + accountName + " status...", WAVEDebug.DEBUG_LVL_INFORMATION);
					// removeInUse is called with the guest's directory ID, and only a true result
					// writes getUsingDirectoriesStr back with the requestor. A missing descriptor
					// skips the database update and the notifications entirely.
					if (accountDesc != null && accountDesc.removeInUse(currUser.getDirectoryID())) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
						                "Account " + accountName + " is no longer used in directory.", WAVEDebug.DEBUG_LVL_INFORMATION);
						// the account is no longer used in this directory so update it and send notifications
						UnifiedExternalReturnObject<Integer> retCahnegd = ConnectionToSQLAccounts.getInstance().updateAccountInUseByID(accountID,
						                accountDesc.getUsingDirectoriesStr(), getRequestor());
						// On a successful write the account manager gets a "U" descriptor, and a
						// change message with notification level 2 is queued.
						if(retCahnegd.isEndedOK()) {
							if(accountDesc != null) {
								HashMap<String, String> changeMap = new HashMap<String, String>();
								changeMap.put("ID", "" + accountID);
								changeMap.put("TYPE", "zVMAccount");
								changeMap.put("CHANGE_TYPE", "U");
								changeMap.put("MANAGER", "VMAccount");
								WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
								ZVMAccountManager.getInstance().updateObject(cd);
							}
							
							// now update the client and WMI
							BTSMessagezVMObjectChanged addMsg = new BTSMessagezVMObjectChanged(
											getRequest().getBTSWorkunit().getClient(),
											this.getClass().getName(),
											"zVMAccount", "" + accountID,
											false);
							addMsg.setNotificationLevel(2);							
							BTSMasterService.getInstance().queueMessage(addMsg);
						} else {
							// A failed account write is only logged; the guest removal still goes
							// on.
							WAVECORManager
							.getInstance()
							.updateCOREntryLog(getRequest(),
									getClass().getName(),
									"Failed to update account "
											+ accountName + " in the knowledgebase.",
											WAVEDebug.DEBUG_LVL_ERROR);
						}
					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					                "Finished checking account " + accountName + " status.", WAVEDebug.DEBUG_LVL_INFORMATION);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "No account found.", WAVEDebug.DEBUG_LVL_INFORMATION);
				}
				updateProgress(70);
				updateProgress(80);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				                "Removing z/VM guest from the " + GlobalProductName.productShortName + " knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
				// The guest row is deleted by name and the system's directory ID. A failure throws
				// with RC and RS after the connection, device and FCP deletions are already done,
				// and none of those is undone here.
				UnifiedExternalReturnObject<Boolean> retRem = ConnectionToSQLGuests.getInstance().deleteZVMuser(currUser.getName(),
				                currSys.getDirectoryID());
				if (!retRem.isEndedOK()) {

					throw new BTSExceptionRequestProcessor("Error while removing z/VM guest " + currUser.getName() + " from knowledgebase. " + "RC: " + retRem.getRC() + ", RS: "
					                + retRem.getRS());
				}
				// The flag is recorded on the request only after the row delete succeeds, so it
				// stays true even if the notification step below throws.
				BTSQueueableRequestGuestRemove refRequest = (BTSQueueableRequestGuestRemove) getRequest();
				refRequest.hasDeletedGuest = true;
				setRequest(refRequest);
				addExsistingVolatileENQ(enqName);
			updateProgress(85);
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
				                "z/VM guest successfully removed from the " + GlobalProductName.productShortName + " knowledgebase.",
				                WAVEDebug.DEBUG_LVL_INFORMATION);

				updateProgress(95);
				// now update the WMI
				BTSMessagezVMObjectRemoved del = new BTSMessagezVMObjectRemoved(
								getRequest().getCurrWorkunit().getClient(),
								getClass().getName(),								
					            "zVMUser",
					            guestID,
								false);

				// Common properties are added second, so they overwrite any same-named keys from
				// getAllProperties. Missing specific properties only cause a warning, but missing
				// common properties throw after the guest is already deleted, and then no removal
				// message is queued.
				HashMap<String,Object> userPropties = new HashMap<String, Object>();
				if (currUser.getAllProperties() != null) {
					userPropties.putAll(currUser.getAllProperties());
				} else {

					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(),
					                "Could not retrieve user Property, for the deleted Guest: " + guestID, WAVEDebug.DEBUG_LVL_WARNING);
				}
				if (currUser.getAllCommonProperties() != null) {
					userPropties.putAll(currUser.getAllCommonProperties());
					del.setRemovedObjectProperties(userPropties);
					BTSMasterService.getInstance().queueMessage(del);
				} else {
					throw new BTSExceptionRequestProcessor("Failed to retrive Common Property Failed to send Delete Guest notification");
				}

				updateProgress(100);
			} else {
				throw new BTSExceptionRequestProcessor("Error while obtaining z/VM guest " + currUser.getName() + " connections from knowledgebase. " + "RC: " + connRet.getRC() + ", RS: "
				                + connRet.getRS());
			}
		} else {
			throw new BTSExceptionRequestProcessor("Invalid z/VM guest name");
		}
	}

	@Override
	protected String getSystemForAuditMessage() {

		// The audit system is the raw "tvpName" parameter, even when process() failed before
		// resolving it.
		return (String) getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {

		// The success and error audit codes are fixed strings, and both are paired with the guest
		// and system parameters from buildAuditParameters.
		return "HWVB0194I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {

		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {

		return "HWVB5194E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {

		// The error parameters are the success parameters with the reason appended last, e.g.
		// ["LINUX01", "SYS1", reason]. A null list is returned as it is, without the reason.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}

	private LinkedList<String> buildAuditParameters() {

		// The order is guest name then system name, read again from the request each time; a
		// missing parameter is passed on as null.
		return WAVEstr.convertStringsToLinkedList(new String[] { (String) getRequest().getParameterValue("guestName"),
		                (String) getRequest().getParameterValue("tvpName") });
	}
}
