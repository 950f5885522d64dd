/*
 * Brings the stored status of every guest recorded for one z/VM system in line with the guests
 * that system reports as active. process() resolves the system from the "SystemName" request
 * parameter and opens an API connection. It parses the active-guest reply into a lookup map, then
 * walks each stored guest status and picks a new status from a fixed table of transitions. For
 * each guest whose status changes, it writes a log, a trace and an audit entry, updates the
 * database and queues a change message. A guest moved to Inactive also loses its temporary network
 * connections, its online dedicated device links and any pending installation wait, and
 * updateDevicePool then refreshes each device pool those links touched.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDasdVolumes;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Copyright(value="Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class BTSQueueableRequestUpdateActiveUsersProcessor extends BTSRequestProcessor {

	/**
	 * Set once in the constructor: auditSuccessCode tags each per-guest status audit, and
	 * auditFieldName is both the key of the audited value and an entry in the error audit
	 * parameters.
	 */
	private String auditSuccessCode;
	private String auditFieldName;
	
	
	public BTSQueueableRequestUpdateActiveUsersProcessor() {
		super();
		
		// These values are fixed here and never reassigned, so every status audit this processor
		// writes shares one code and one field name.
		auditSuccessCode = "HWVB1003I";
		auditFieldName = "Status";
	}

	@Override
	protected String getStartingMessage() {
		// The system name is read from the request parameters and cast to String, so the parameter
		// must hold a String or the cast fails.
		String sysName = (String)this.getRequest().getRequestParameters().get("SystemName");
		return "Started updating active users for " + sysName;
	}

	@Override
	protected String getEndingMessage() {
		String sysName = (String)this.getRequest().getRequestParameters().get("SystemName");
		return "Done updating active users for " + sysName;
	}

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		// The same "SystemName" parameter drives the lookup, the error objects and the keys built
		// later for network and device records.
		String sysName = (String)this.getRequest().getRequestParameters().get("SystemName");

		zVMsystem sys = zVMsystemManager.getInstance().getSystemByName(sysName);
		
		// The code treats a non-empty result from checkSystem as a failure reason and aborts
		// before any guest is read or changed.
		String sysStatus = checkSystem(sys, sysName);
		if(sysStatus.length() > 0) {
			throw new BTSExceptionRequestProcessor(sysStatus, sysName, "zVMSystem", sysName);
		}
		
		//Get TVP API connection to the z/VM system
		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing connection is rethrown as a processor exception, so no guest status is
			// touched without a working API link.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(sys);
		} catch(BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving list of active z/VM guests from z/VM system ("
		   																+ sys.getName() + ") ...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// If the active-guest query fails, the request ends with the RC and RS in the message, and
		// the stored statuses stay as they were.
		UnifiedExternalReturnObject<List<String>> guestActInSystRet = apiConn.vmSystemActiveGuestQuery(getAuditToken(), getRequestor());
		if(!guestActInSystRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve active guest list for target z/VM system. RC: " + guestActInSystRet.getRC() + ", RS: " + guestActInSystRet.getRS());
		}
		
		//Get list of active users from the zVM system
		List<String> actImageList = new ArrayList<String>();
		Iterator<String> iAPI = guestActInSystRet.getReturnData().iterator();
		while(iAPI.hasNext()) {
			String currLine = iAPI.next();
			//Split line, it might contain more than one user
			String[] subLine = currLine.split(",");
			// Each returned line may hold several comma-separated entries; each is trimmed and
			// split on " -". For example, "LINUX01 - SSI, LINUX02" yields "LINUX01 - SSI", which
			// splits into "LINUX01" and " SSI" and is dropped, and "LINUX02", which has no " -"
			// and is kept.
			for(int cnt = 0;cnt < subLine.length;cnt++) {
				//strip SSI node info and store only user name
				String[] currPart = subLine[cnt].trim().split(" -");
				if(currPart.length == 2) {
					// Only a two-part entry whose trimmed suffix is exactly "SSI" is dropped; any
					// other suffix keeps the name in front of it.
					if(!currPart[1].trim().equals("SSI")) {
						actImageList.add(currPart[0].trim());
					}
				} else {
					// Entries with one part, or with three or more parts, keep their first part as
					// the guest name.
					actImageList.add(currPart[0].trim());
				}
			}
		}
		
		//Store z/VM system image list in a map
		HashMap<String,String> VMUserStatusMap = new HashMap<String,String>();
		// Every value is "Active" and only the keys are consulted later through containsKey, so a
		// guest listed twice collapses to one key.
		Iterator<String> userI = actImageList.iterator();
		while(userI.hasNext()) {
			VMUserStatusMap.put(userI.next(), "Active");
		}
		
		//Get from database list of WAVE-known users for z/VM system
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "Retrieving current status of z/VM guests from knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		/* Retrieve the current status of all guests in the WAVE KB and check them individually */
		HashMap<String, String> currUserStatusMap = ConnectionToSQLGuests.getInstance().getStatusForAllUsers(sys.getName()).getReturnData();
		// A null map is read as a database failure and handled by the final else branch, which
		// logs and throws; an empty map just ends the loop with nothing changed.
		if(currUserStatusMap != null) {
			Iterator<Map.Entry<String, String>> user1I = currUserStatusMap.entrySet().iterator();
			while(user1I.hasNext()) {
				Map.Entry<String, String> entry = user1I.next();
				String currUserID = entry.getKey();
				// Stored keys are qualified names; the text after the first dot is the bare guest
				// name that is matched against the active list. For example, "SYS1.LINUX01" gives
				// "LINUX01", and a key with no dot gives indexOf -1 plus 1, which is 0, so the
				// whole key is used.
				String currUserName = currUserID.substring(currUserID.indexOf(".")+1);
				String currUserStatus = entry.getValue();
				// A null newUserStatus means no change; the update block below runs only when this
				// is set to a value different from the current status.
				String newUserStatus = null;
				
				// Clone-related statuses bypass the active list entirely; of these, only "Clone
				// Source" can change, and only to "Inactive".
				if(currUserStatus.equals("Clone Pending") || currUserStatus.equals("Cloning") || currUserStatus.equals("Clone Error") || currUserStatus.equals("Clone Source")) {
					if(currUserStatus.equals("Clone Pending") || currUserStatus.equals("Clone Error") || currUserStatus.equals("Cloning")) {
						//user is defined in the z/VM system but not yet fully cloned or the cloning failed
						//no status change
					} else if(currUserStatus.equals("Clone Source")) {
						//check if all clone targets are finished
						List<String> targetCloneUsers = ConnectionToSQLGuests.getInstance().getCloneTargetForUsers(sys.getDirectoryID() + "." + currUserName).getReturnData();
						// A null target list means the clone targets could not be read, and the
						// status is kept; an empty list means every clone target is finished.
						if(targetCloneUsers != null) {
							if(targetCloneUsers.size() == 0) {
								//cloning finished
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getRequest().getRequestID(), "Finished cloning from " + currUserID+". ", WAVEDebug.DEBUG_LVL_INFORMATION);
								// The clone-target query uses the system's directory ID plus the
								// bare name, not the prefix taken from the stored key.
								newUserStatus = "Inactive";
							}
						} else {
							//error retrieving from DB, no status change
						}
					}
				} else {
					// The guest is in the active list. "Inactive" and "Starting Up" become
					// "Active"; "Shutting Down", "Recycling" and any status not named here are
					// left alone.
					if(VMUserStatusMap.containsKey(currUserName)) {
						if(!currUserStatus.equals("Active")) {
							//User was included in the Active list but is not marked as active in the WAVE KB.
							if(currUserStatus.equals("Inactive")) {
								//Set user status to active
								newUserStatus = "Active";
							} else if(currUserStatus.equals("Starting Up")) {
								//Set user status to active
								newUserStatus = "Active";
							} else if(currUserStatus.equals("Shutting Down")) {
								//no change in user status
								
							} else if(currUserStatus.equals("Recycling")) {
								//no change in user status
								
							}
						}
					} else {
						//User was not included in the Active list
						if(currUserStatus.equals("Active")) {
							//Set user status to inactive
							newUserStatus = "Inactive";
						} else if(currUserStatus.equals("Paused")) {
							//Set user status to inactive
							newUserStatus = "Inactive";
						} else if(currUserStatus.equals("Inactive")) {
							//no change in user status
							
						} else if(currUserStatus.equals("Starting Up")) {
							//Set user status to inactive
							newUserStatus = "Inactive";
						} else if(currUserStatus.equals("Shutting Down")) {
							//Set user status to inactive
							newUserStatus = "Inactive";
						} else if(currUserStatus.equals("Recycling")) {
							//Try to reactivate the user
							UnifiedExternalReturnObject<Boolean> actRet = apiConn.guestActivate(getAuditToken(), getRequestor(), currUserName);
							// Outside the active list, a "Recycling" guest is reactivated. On
							// failure it is set to "Inactive"; on success it is set to "Starting
							// Up", which a later run moves to "Active" once the guest shows up as
							// active.
							if(!actRet.isEndedOK()) {
								//Error
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getClass().getName(), "z/VM guest " + currUserName + " activation failed. " + actRet.getMessage().getDetailedMessage(), WAVEDebug.DEBUG_LVL_ERROR);
								// The failure detail comes from the return object's message, so a
								// failed result is expected to carry one.
								newUserStatus = "Inactive";
							} else {
								//User reactivation in progress
								newUserStatus = "Starting Up";
							}
						}
					}
				
				}
				
				
				//did the status of the user change
				if(newUserStatus != null && !newUserStatus.equals(currUserStatus)) {
					//Update log
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getRequest().getRequestID(), "Updating status for " + currUserID+" to "+newUserStatus+ " in " + sys.getName(), WAVEDebug.DEBUG_LVL_INFORMATION);
				
					//Write trace
					WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getRequest().getRequestID(), "Updating user " + currUserID + " to status " + newUserStatus, WAVEDebug.DEBUG_LVL_DEBUG);
				
					//Write audit
					HashMap<String,Object[]> auditValueMap = new HashMap<String,Object[]>();
				
					// The audit records the old and new status under the one field name, and its
					// parameters are the bare guest name and the system name.
					auditValueMap.put(auditFieldName, new Object[] { currUserStatus,
						   								 newUserStatus });
				
					// The audit is written before the database update, so it is recorded even when
					// that update reports false.
					compareUpdatesAndWriteAudit(auditSuccessCode, buildAuditParameters(currUserName), auditValueMap);
				
				
					//Update knowledge base
					if(ConnectionToSQLGuests.getInstance().updateStatusForUser(currUserID, newUserStatus).getReturnData().booleanValue()) {
						//Queue message
						BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
																		   "zVMUser", currUserID,false);
						// The change message is queued only when the status update returns true; a
						// false result leaves the audit in place but sends no notification.
						BTSMasterService.getInstance().queueMessage(changeMsg);
						
					}
					
					// The cleanup for a deactivated guest runs whenever the new status is
					// "Inactive", whether or not the status update above succeeded.
					if(newUserStatus.equals("Inactive")) {
						//Remove temporary connections and online dedicate links for the guest
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing temporary network connections for z/VM guest " + currUserName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
						
						// Network connections are looked up by the request's system name plus the
						// bare guest name, not by the stored key.
						UnifiedExternalReturnObject<List<HashMap<String, Object>>> tempConnListRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllVirtualNetworkConnectionsForGuest(sysName+"."+currUserName);
						if(tempConnListRet.isEndedOK()) {
							List<HashMap<String, Object>> tempConnList = tempConnListRet.getReturnData();
							Iterator<HashMap<String, Object>> tempConnI = tempConnList.iterator();
							while(tempConnI.hasNext()) {
								HashMap<String, Object> tmpConnMap = tempConnI.next();
								// Only connections whose stored lifespan equals TEMPORARY are
								// deleted; every other connection is kept.
								if(tmpConnMap.get("Connection_Lifespan").equals(zVMVirtualNetworkConnection.ConnLifespan.TEMPORARY)) {
									//Disconnect temporary connection
									//Get connection ID
									String connID = (String) tmpConnMap.get("Connection_ID");
									
									// Each deletion stands alone: a failure is logged with its RC
									// and RS, and the loop goes on to the next connection.
									UnifiedExternalReturnObject<Integer> discRet = ConnectionToSQLVirtualNetworkSegments.getInstance().deleteVirtualNetworkConnection(connID);
									if(discRet.isEndedOK()) {
										// The removal message names the connection as the system
										// name plus the connection ID.
										BTSMessagezVMObjectRemoved removeMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
				   							   			"zVMVirtualNetworkConnection", sysName + "." + connID, false);
										BTSMasterService.getInstance().queueMessage(removeMsg);

									} else {
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getRequest().getRequestID(), "Failed to remove temporary guest connection. RC: "+discRet.getRC()+",RS: "+discRet.getRS(), WAVEDebug.DEBUG_LVL_ERROR);
									}
								}
							}
						}
						
						//Now remove dedicated online devices
						UnifiedExternalReturnObject<List<HashMap<String, String>>> retDedicateLinks = ConnectionToSQLDevices.getInstance().getAllDedicatedLinksByObjectTypeAndID("zVMUser", sysName+"."+currUserName, "Online");
						// There are three outcomes: a successful query with rows starts the
						// removal, a successful query with no rows or a warning only logs that
						// there are no links, and any other result logs an error.
						if(retDedicateLinks.isEndedOK()) {
							if(retDedicateLinks.getReturnData().size() > 0) {
								//User has dedicated objects
								List<String> removedUniqueIDList = new ArrayList<String>();
								
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Removing online dedicate links for z/VM guest " + currUserName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
								// Link removals that fail are logged and skipped; their devices
								// are not freed and are not added for the device pool update.
								Iterator<HashMap<String, String>> iLink = retDedicateLinks.getReturnData().iterator();
								while(iLink.hasNext()) {
									HashMap<String, String> linkData = iLink.next();
									//Delete current link
									UnifiedExternalReturnObject<Integer> retRemDedLinks = ConnectionToSQLDevices.getInstance().removeDedicatedRealDeviceFromLinkTable(linkData.get("Real_Device_Unique_ID"), linkData.get("Real_Device_Dedicate_Object_Type"), linkData.get("Real_Device_Dedicate_Object_ID"), linkData.get("Real_Device_Dedicate_Context"));
									// The type-specific follow-up runs only after the link row is
									// actually removed.
									if(retRemDedLinks.isEndedOK()) {
										//Update status of the dedicated device to free if it is a DASD
										String devType = linkData.get("Device_Type");
										
										/*
										 * Actions for forced removal of dedicated links
										 */
										if("OSA".equals(devType) || "HIPER".equals(devType) || "CTC".equals(devType)) {
											//Nothing, dedicated link was entirely removed
										} else if("DASD".equals(devType)) {
											//Update status of DASD
											UnifiedExternalReturnObject<String> retDeviceID = ConnectionToSQLDevices.getInstance().getRealDeviceIDsForUniqueID(linkData.get("Real_Device_Unique_ID"));
											// A DASD is freed through its device ID, which is
											// looked up from the unique ID; if that lookup fails,
											// nothing is updated or logged.
											if(retDeviceID.isEndedOK()) {
												UnifiedExternalReturnObject<Boolean> updateDASDret = ConnectionToSQLDasdVolumes.getInstance().updateDASDVolumeStatusByID(retDeviceID.getReturnData(), "Free", getRequestor());
												if(updateDASDret.isEndedOK()) {
													//Queue message
													BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
																				   "zVMDASDVolume", retDeviceID.getReturnData(), false);
													BTSMasterService.getInstance().queueMessage(changeMsg);
												} else {
													WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Error updating DASD " + retDeviceID.getReturnData() + " to status FREE.", WAVEDebug.DEBUG_LVL_ERROR);
												}
											}
						
										} else if("FCP".equals(devType)) {
											//Check if any other links exists for the FCP
											UnifiedExternalReturnObject<List<HashMap<String, String>>> retGetLinks = ConnectionToSQLDevices.getInstance().getAllDedicatedLinksByByObjectOwnerndUniqueID("zVMUser", sysName+"."+currUserName, linkData.get("Real_Device_Unique_ID"));
											// FCP connections are removed only when no other link
											// remains for this guest and unique ID; a warning from
											// that query is treated the same as an empty list.
											if( (retGetLinks.isEndedOK() && retGetLinks.getReturnData().size() == 0) || retGetLinks.isEndedWarning()) {
												//No other dedicated links exist for the current FCP
												
												//Search and remove all FCP connections to the target
												
												String device = linkData.get("Real_Device_Unique_ID");
												// The device part is the text after the first dot of
												// the unique ID; for example, "SYS1.0100" gives
												// "0100".
												device = device.substring(device.indexOf(".")+1);
												UnifiedExternalReturnObject<List<HashMap<String, Object>>> fcpConn = ConnectionToSQLFCP.getInstance().getAllFCPConnectionForOwnerAndDevice("zVMUser", sysName+"."+currUserName, device);
												if(fcpConn.isEndedOK()) {
													Iterator<HashMap<String, Object>> iConn = fcpConn.getReturnData().iterator();
													while(iConn.hasNext()) {
														HashMap<String, Object> conn = iConn.next();
														// Connection IDs are stored as Integer, and each
														// deletion that succeeds queues a change message,
														// not a removal message, for that connection.
														Integer connID = (Integer)conn.get("FCPconnectionID");
														//remove the FCP connection
													
														UnifiedExternalReturnObject<Integer> retFCPdel = ConnectionToSQLFCP.getInstance().deleteFCPconnection(connID);
														if(retFCPdel.isEndedOK()) {
															BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
																				   "zVMFCPConnection", connID.toString(), false);
															BTSMasterService.getInstance().queueMessage(changeMsg);
														}
													}	
												}
											}
										} else {
											//Invalid device type
											WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
																						   "Invalid device type " + devType + " dedicate links for z/VM guest " + currUserName + ".", WAVEDebug.DEBUG_LVL_ERROR);
										
										}
										
										//Send EC update
										String deviceID = linkData.get("Real_Device_Type");
										// sendUpdateNotificationForRealDevice receives the link's
										// "Real_Device_Type" value. When it returns true, the
										// unique ID is collected so each affected pool is
										// refreshed once after all links are handled.
										if(sendUpdateNotificationForRealDevice(deviceID)) {
											//queue ID for EC update
											String tmpUniqueID = linkData.get("Real_Device_Unique_ID");
											
											removedUniqueIDList.add(tmpUniqueID);
										}
										
									} else {
										//ERROR
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Error deleting online dedicate links for z/VM guest " + currUserName + ".", WAVEDebug.DEBUG_LVL_ERROR);
									}
								}
								
								//Update all real devices
								updateDevicePool(removedUniqueIDList);
								
							} else {
								//No links exist
								WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No online dedicate links for z/VM guest " + currUserName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
							}							
						} else if(retDedicateLinks.isEndedWarning()) {
							//No links exist
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No online dedicate links for z/VM guest " + currUserName + ".", WAVEDebug.DEBUG_LVL_INFORMATION);
						} else {
							//ERROR
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Error obtaining online dedicate links for z/VM guest " + currUserName + ".", WAVEDebug.DEBUG_LVL_ERROR);
						}
						
						//Free Linux installation slot, if a Linux was in installation
						UnifiedExternalReturnObject<Integer> retInstallationStatus = ConnectionToSQLGuests.getInstance().getGuestInstallationStatusByFullName(currUserID);
						// Installation statuses 0, 1 and 2 count as an installation in progress;
						// any other value, or a failed lookup, leaves installation state
						// untouched.
						if(retInstallationStatus.isEndedOK()) {
							Integer installationStatus = retInstallationStatus.getReturnData();
							if(installationStatus.equals(0) || installationStatus.equals(2) || installationStatus.equals(1)) {
								//Wake up threads waiting on the installation sync object of the guest
								String waitObjectStr = "LlNUX_INSTALLATION_INPROGRESS_" + currUserName;
								// The wait object is fetched by an ID built from the bare guest
								// name, so every thread waiting on that guest's installation
								// shares this one lock.
								WAVESyncLock waitObject = WAVESyncObjectRepository.getInstance().getSyncObjectForID(waitObjectStr);
								// The released flag and releaser text are set while the monitor is
								// held and before notifyAll, so woken waiters can see that they
								// were released and why.
								synchronized(waitObject) {
									waitObject.setReleased(true);
									waitObject.setReleaser("Guest was deactivated at the z/VM system");
									waitObject.notifyAll();
								}
								
								//Remove current installation status
								UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance().updateGuestInstallationStatus(sys.getDirectoryID(), currUserName, 5, getRequest().getBTSWorkunit().getClient().getWAVEUserName());
								// The installation status is then set to 5, keyed by directory ID
								// and bare name. The change message goes out only if that update
								// succeeds, and failures in this part are skipped without logging.
								if(updRet.isEndedOK()) {
									//Queue message
									BTSMessagezVMObjectChanged changeMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(),
																   "zVMUser", currUserID, false);
									BTSMasterService.getInstance().queueMessage(changeMsg);
									
								} else {
									//Error - ignore for the moment
								}
							}
						} else {
							//Error - ignore for the moment
						}
					}
				}
			}
		} else {
			// This branch runs before any guest is touched, so the request fails with nothing
			// changed.
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(),  this.getRequest().getRequestID(), "Could not retrieve z/VM user status for z/VM system " + sysName + " from database.", WAVEDebug.DEBUG_LVL_ERROR);
			throw new BTSExceptionRequestProcessor("Error - Could not retrieve z/VM user status for z/VM system " + sysName + " from database.", sysName, "zVMSystem", sysName);
		}
		
	}
	
	/**
	 * Refreshes each distinct device pool that owns one of the given unique IDs. For example, IDs
	 * A and B in pool P1 and C in pool P2 produce two updates, one for P1 and one for P2. IDs
	 * whose pool lookup fails are skipped.
	 */
	private void updateDevicePool(List<String> removedUniqueIDList) {
		List<String> devicePoolAlreadyUpdated = new ArrayList<String>();
		Iterator<String> uniqueIDI = removedUniqueIDList.iterator();
		while(uniqueIDI.hasNext()) {
			String tmpUniqueID = uniqueIDI.next();
			UnifiedExternalReturnObject<String> devPoolRet = ConnectionToSQLDevices.getInstance().getDevicePoolForUniqueID(tmpUniqueID);
			if(devPoolRet.isEndedOK()) {
				String devPoolID = devPoolRet.getReturnData();
				// The list of pools already updated keeps a pool shared by several removed devices
				// from being updated and announced more than once.
				if(!devicePoolAlreadyUpdated.contains(devPoolID)) {
					HashMap<String, String> changeMap = new HashMap<String, String>();
					changeMap.put("ID",devPoolID);
					changeMap.put("TYPE","zVMDevicePool");
					// The descriptor marks the pool as updated ("U") for the DevicePool manager,
					// which reloads the object in memory before the change message is queued.
					changeMap.put("CHANGE_TYPE","U");
					changeMap.put("MANAGER","DevicePool");
					WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
					DevicePoolManager.getInstance().updateObject(cd);

					BTSMessagezVMObjectChanged chgDevPoolMsg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(), this.getClass().getName(), "zVMDevicePool", devPoolID, false);
					BTSMasterService.getInstance().queueMessage(chgDevPoolMsg);
					devicePoolAlreadyUpdated.add(devPoolID);
				}
			}
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		// The audit's system comes from the same "SystemName" request parameter that process uses.
		return (String)getRequest().getParameterValue("SystemName");
	}

	@Override
	protected String getAuditSuccessCode() {
		// No request-level success audit code is returned; successful changes are audited per
		// guest inside process using auditSuccessCode.
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}

	@Override
	protected String getAuditErrorCode() {
		// A fixed error audit code is returned for any failure of this request.
		return "HWVB6003E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error parameters are an empty guest name, the system name, the audited field name
		// and the reason, for example "", "SYS1", "Status", reason.
		LinkedList<String> parmList = this.buildAuditParameters("");
		if(parmList != null) {
			parmList.add(auditFieldName);
			parmList.add(reason);
		}
		return parmList;
	}
	/**
	 * The audit parameter list has two entries, the guest name and then the system name from the
	 * request parameters.
	 */
	private LinkedList<String> buildAuditParameters(String guest) {
		return WAVEstr.convertStringsToLinkedList(new String[] { guest,
					(String)getRequest().getParameterValue("SystemName")
		   							   });
	}

}
