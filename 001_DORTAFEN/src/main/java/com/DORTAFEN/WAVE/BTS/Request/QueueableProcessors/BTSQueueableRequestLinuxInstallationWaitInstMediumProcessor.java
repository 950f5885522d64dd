/*
 * Waits for a freshly booted Linux installation program on a z/VM guest to accept connections on a
 * given port, then records the outcome. process resolves the repository and hypervisor from
 * request parameters, then probes the guest's IP in a loop until the port answers, the timeout
 * passes or a shared sync lock shows a releaser, which cancels the wait. When the port opens it
 * sets the guest's installation status to 1, calls updateConnection to store the guest's network
 * connection, and queues change and ready messages. On timeout it sets status 5 and fails. The
 * audit helpers write discovery events.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageLinuxInstallationReady;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestLinuxInstallationWaitInstMediumProcessor extends BTSRequestProcessor {
	/**
	 * Raises progress to 30, then to 100 on success, in between scaling it by elapsed wait time;
	 * every exit other than success throws BTSExceptionRequestProcessor.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String repoID = (String)getRequest().getParameterValue("repoID");
		String guestIP = (String)getRequest().getParameterValue("guestIP");
		String targetGuestName = (String)getRequest().getParameterValue("targetGuestName");		
		String initialPassword = (String)getRequest().getParameterValue("initialPassword");		
		String installationMediumWaitTimout = (String)getRequest().getParameterValue("InstMedTimeout");
		String installationMediumWaitPort = (String)getRequest().getParameterValue("InstMedWaitPort");
		String hypervisorID = (String)getRequest().getParameterValue("tvpID");
		// The descriptor is only checked for existence, so an unknown repoID fails the request
		// before any waiting starts.
		LinuxRepositoryDescriptor repoDesc = LinuxRepositoryManager.getInstance().getDescByID(repoID);
		if (repoDesc == null) {
			throw new BTSExceptionRequestProcessor("Could not locate Linux repository with ID " + repoID + " in the Linux repository manager");
		}
		
		// tvpID is looked up by system name; getSystemForAuditMessage returns the same parameter.
		zVMsystem hypervisor = zVMsystemManager.getInstance().getSystemByName(hypervisorID);
		if (hypervisor == null) {
			throw new BTSExceptionRequestProcessor("Could not locate hypervisor with ID " + hypervisorID + " in the Hypervisor Manager");
		}

		updateProgress(30);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Waiting for the interactive Linux installation program to be ready for SSH connections...", WAVEDebug.DEBUG_LVL_INFORMATION);
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Waiting for port " + installationMediumWaitPort + "... (approximately " + installationMediumWaitTimout + " seconds)", WAVEDebug.DEBUG_LVL_INFORMATION);

		// The timeout parameter is in seconds and is converted to milliseconds, e.g. "600" gives
		// 600000; a null or non-numeric value makes parseInt throw NumberFormatException.
		int waitTimout = Integer.parseInt(installationMediumWaitTimout) * 1000;
		int waitPort = Integer.parseInt(installationMediumWaitPort);

		double startProg = getRequest().getProgress();
		// The key is built from the guest name, so a canceller must use exactly this string to
		// reach the same lock object.
		String waitObjectStr = "LlNUX_INSTALLATION_INPROGRESS_" + targetGuestName;
		WAVESyncLock waitObject = WAVESyncObjectRepository.getInstance().getSyncObjectForID(waitObjectStr);
		long startWaitTime = System.currentTimeMillis();
		long currTime = System.currentTimeMillis();
		// The loop has no sleep of its own; the one-second connect timeout of each probe is what
		// paces it.
		while ((currTime - startWaitTime) < waitTimout) {
			// Percent of the timeout already spent, e.g. 150000 ms into a 600000 ms wait gives
			// 25.0.
			double currentProgress = (currTime - startWaitTime) * 100.0 / waitTimout;
			if (Network.isListeningOnPort(guestIP, waitPort, 1000)) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Port is available for connections.", WAVEDebug.DEBUG_LVL_INFORMATION);
				// The status row is keyed by the hypervisor's directory ID, whereas
				// updateConnection looks the guest up by system name.
				UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance().updateGuestInstallationStatus(hypervisor.getDirectoryID(), targetGuestName, 1, getRequest().getBTSWorkunit().getClient().getWAVEUserName());
				// If the status update fails, the connection is not recorded and no messages are
				// sent, yet the method still reaches 100 percent and returns normally.
				if (updRet.isEndedOK()) {
					// Record the guest's network connection in the database
					updateConnection(hypervisor, targetGuestName, waitPort);
					BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", hypervisor.getName() + "." + targetGuestName, false);
					BTSMasterService.getInstance().queueMessage(chgMsg);
					BTSMessageLinuxInstallationReady readyMsg = new BTSMessageLinuxInstallationReady(getRequest().getBTSWorkunit().getClient(), getClass().getName(), hypervisor.getName() + "." + targetGuestName, initialPassword, guestIP);
					BTSMasterService.getInstance().queueMessage(readyMsg);
				}
				
				updateProgress(100);
				return;
			} else {
				// newProg adds the elapsed percentage to the progress read before the loop, e.g.
				// 30 + 25.0 gives 55; it is pushed only when it exceeds that start value plus the
				// request's current progress.
				int newProg = (int)(startProg + currentProgress);
				if (newProg > (startProg + getRequest().getProgress()))
					updateProgress(newProg);
			}
			
			// Reading the releaser under the lock's monitor pairs with whatever code sets it while
			// holding the same monitor.
			synchronized (waitObject) {
				// If another process has released the wait object, the installation is aborted
				if (waitObject.getReleaser() != null) {
					// The lock is removed before throwing so the repository no longer holds a
					// released object for this guest.
					WAVESyncObjectRepository.getInstance().removeSyncObject(waitObjectStr);
					throw new BTSExceptionRequestProcessor("Installation canceled: " + waitObject.getReleaser());
				}
			}
			// The clock is re-read only after the probe and the cancel check, so one more probe
			// can run just past the timeout.
			currTime = System.currentTimeMillis();
		}

		// Timeout path: the lock is dropped, the guest is marked with status 5 and a change
		// message is queued only if that update succeeded; the request then fails regardless.
		WAVESyncObjectRepository.getInstance().removeSyncObject(waitObjectStr);
		UnifiedExternalReturnObject<Boolean> updRet = ConnectionToSQLGuests.getInstance().updateGuestInstallationStatus(hypervisor.getDirectoryID(), targetGuestName, 5, getRequest().getBTSWorkunit().getClient().getWAVEUserName());
		if (updRet.isEndedOK()) {
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMUser", hypervisor.getName() + "." + targetGuestName, false);
			BTSMasterService.getInstance().queueMessage(chgMsg);
		}
		throw new BTSExceptionRequestProcessor("Was not able to complete BMI.  Please log into guest via 3270 to check for any error messages.");
	}

	/**
	 * Makes sure the guest has exactly one connection row for its virtual network: it adds a row
	 * for the request's IP when none exists, or reuses the one found, then deletes every other row
	 * for the same guest and network. Any failed lookup or insert throws; a failed delete only
	 * logs a warning and the loop goes on.
	 */
	private void updateConnection(zVMsystem sys, String guestName, int waitPort) throws BTSExceptionRequestProcessor {

		String guestIP = (String)getRequest().getParameterValue("guestIP");
		String vnsID = (String)getRequest().getParameterValue("vnsID");
		String vnID = (String)getRequest().getParameterValue("vnID");
		String vnType = (String)getRequest().getParameterValue("vnType");
		String nicAddress = (String)getRequest().getParameterValue("nicAddress");
		// A failed call and an empty result both lead to the knowledgebase error at the end of the
		// method.
		UnifiedExternalReturnObject<HashMap<String, Object>> userProperties = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sys.getName(), guestName); 
		if (userProperties.isEndedOK() && userProperties.getReturnData() != null) {
			// The zVMuser built from the stored properties supplies the guest ID used as the
			// connection's owner.
			zVMuser currGuest = new zVMuser(userProperties.getReturnData(), sys);
			UnifiedExternalReturnObject<HashMap<String, Object>> getvswitchPropDBRet = ConnectionToSQLVN.getInstance().getVirtualNetworkPropetiesForID(vnType, sys.getName(),vnID);
			if(getvswitchPropDBRet.isEndedOK() && getvswitchPropDBRet.getReturnData() != null) {
				HashMap<String, Object> tmpMap = getvswitchPropDBRet.getReturnData();
				String virtualNetworkName = (String)tmpMap.get("VN_Name");
				// VN_Lifespan is converted to a ConnLifespan below, so the stored text must be a
				// value that fromString accepts.
				String virtualNetworkLifespan = (String)tmpMap.get("VN_Lifespan");	
				VirtualNetworkConnectionDescriptor networkConnDescriptor = new VirtualNetworkConnectionDescriptor(vnType, vnID, currGuest.getUserID());

				networkConnDescriptor.setVnsID(vnsID);
				networkConnDescriptor.setZvmSystem(sys);
				networkConnDescriptor.setIpAddress(guestIP);
				networkConnDescriptor.setNICAddress(nicAddress);
				zVMVirtualNetworkConnection.ConnLifespan newLifespan = zVMVirtualNetworkConnection.ConnLifespan.fromString(virtualNetworkLifespan);
				networkConnDescriptor.setLifespan(newLifespan);
				// Every connection recorded here is marked as an ACCESS port.
				networkConnDescriptor.setPortType("ACCESS");
				// Build the connection descriptors for all systems in the guest's directory
				List<VirtualNetworkConnectionDescriptor> VirtualNetworkConnectionDescriptorlist = CreateVirtualNetworkConnectionDescriptorlistForallSystemInDirectoryForAdd(currGuest, networkConnDescriptor);
				for (VirtualNetworkConnectionDescriptor virtualNetworkConnectionDescriptor : VirtualNetworkConnectionDescriptorlist) {
					// An existing row is matched on system, guest, segment ID and IP; a null
					// result means no such row and triggers an insert.
					UnifiedExternalReturnObject<HashMap<String, Object>> connIDDBRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getVirtualNetwrkConnectionsForGuestwithIP(sys.getName(),virtualNetworkConnectionDescriptor.getGuestID(), virtualNetworkConnectionDescriptor.getVnsID(), virtualNetworkConnectionDescriptor.getIpAddress());
					if(connIDDBRet.isEndedOK()) {
						if(connIDDBRet.getReturnData() == null) {
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Adding virtual network connection from z/VM guest: " + virtualNetworkConnectionDescriptor.getGuestID() + " to "+ 
									virtualNetworkConnectionDescriptor.getVirtualNetworkType() + " " + virtualNetworkName + " " + " to " + 
									GlobalProductName.productShortName + " database...", WAVEDebug.DEBUG_LVL_INFORMATION);
							// The row is written under the descriptor's own z/VM system name and
							// the WAVE user from WAVEvariables, not the request's client.
							UnifiedExternalReturnObject<Integer> addRetObj = ConnectionToSQLVirtualNetworkSegments.getInstance().addNewVirtualNetworkConnection(virtualNetworkConnectionDescriptor, virtualNetworkConnectionDescriptor.getZvmSystem().getName(), virtualNetworkConnectionDescriptor.getVirtualNetworkType(), WAVEvariables.getInstance().getCurrWAVEUserName());
							if (!addRetObj.isEndedOK()) {
								String reason = "Failed to add new virtual network connection to database.";
								// Push an EVENT for this failed discovery.
								writeAuditIPDiscoverFailure(virtualNetworkConnectionDescriptor.getIpAddress(), virtualNetworkConnectionDescriptor.getZvmSystem().getName(),reason);
								throw new BTSExceptionRequestProcessor(reason + "RC: " + addRetObj.getRC() + ",RS: " + addRetObj.getRS());
							}
							// The new row's numeric ID becomes the descriptor's connection ID; the
							// cleanup below depends on it to skip the row just added.
							virtualNetworkConnectionDescriptor.setVirtualNetworkConnectionID(addRetObj.getReturnData().toString());
							// Inform the BTS that a new virtual network connection was added
							BTSMessagezVMObjectAdded addMsg = new BTSMessagezVMObjectAdded(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", 
									virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID(), false);
							BTSMasterService.getInstance().queueMessage(addMsg);
							// Create an EVENT for the successful addition
							writeAuditIPDiscoverSccuess(virtualNetworkConnectionDescriptor.getIpAddress(), 
									virtualNetworkConnectionDescriptor.getZvmSystem().getName());
						} else {
							@SuppressWarnings("unchecked")
							HashMap<String, Object> connectionProp = connIDDBRet.getReturnData();
							// Reusing the stored Connection_ID keeps the existing row from being
							// deleted in the cleanup loop.
							String virtualconnectionID = (String)connectionProp.get("Connection_ID");
							virtualNetworkConnectionDescriptor.setVirtualNetworkConnectionID(virtualconnectionID);
						}
						// Cleanup is scoped by guest, network type and network ID, so rows for the
						// same guest on other networks are left alone.
						UnifiedExternalReturnObject<List<HashMap<String, Object>>> connIDDelRet = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVirtualNetworkConnectionByGuestAndVN(virtualNetworkConnectionDescriptor.getGuestID(), virtualNetworkConnectionDescriptor.getVirtualNetworkType(), virtualNetworkConnectionDescriptor.getVirtualNetworkID());
						if(connIDDelRet.isEndedOK()) {
							if(connIDDelRet.getReturnData() != null && !connIDDelRet.getReturnData().isEmpty()) {
								Iterator<HashMap<String, Object>> iConn = connIDDelRet.getReturnData().iterator();
								while(iConn.hasNext()) {
									HashMap<String, Object> currConn = iConn.next();
									String virtualconnectionID = (String)currConn.get("Connection_ID");
									String ipaddress = (String)currConn.get("Connection_IP_Address");
									// Only the row kept or created above survives; every other
									// connection of this guest on this network is deleted,
									// whatever its IP.
									if(virtualconnectionID.equals(virtualNetworkConnectionDescriptor.getVirtualNetworkConnectionID())) {
										continue;
									}
									UnifiedExternalReturnObject<Integer> remConnRet = ConnectionToSQLVirtualNetworkSegments.getInstance().deleteVirtualNetworkConnection(virtualconnectionID);
									if (remConnRet.isEndedOK()) {
										// Send a log message indicating the connection removal from the database
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getRequest().getBTSWorkunit().getWorkunitBTSID() + ";" + getRequest().getRequestID(), "Removing virtual network connection from z/VM guest " + virtualNetworkConnectionDescriptor.getGuestID() + " to " + 
												virtualNetworkConnectionDescriptor.getVirtualNetworkType() + ": " + virtualNetworkName + " IP address: " + ipaddress + " from " + GlobalProductName.productShortName +" database...", WAVEDebug.DEBUG_LVL_INFORMATION);

										// Inform the BTS that the connection was removed
										BTSMessagezVMObjectRemoved chgMsg = new BTSMessagezVMObjectRemoved(getRequest().getBTSWorkunit().getClient(), getClass().getName(), "zVMVirtualNetworkConnection", 
												virtualNetworkConnectionDescriptor.getZvmSystem()  + "." + virtualconnectionID, false);
										BTSMasterService.getInstance().queueMessage(chgMsg);

										// Create EVENT for removal of network connection
										writeAuditIPDeleteSccuess(ipaddress, virtualNetworkConnectionDescriptor.getZvmSystem().getName());
									} else {
										// A delete failure is logged at warning level and does not
										// stop the request.
										WAVECORManager.getInstance().updateCOREntryLog(getRequest(), getClass().getName(), "Failed to remove virtual network connection from DB the connection may not be exist.", WAVEDebug.DEBUG_LVL_WARNING);
									}
								}
							}
						} else {
							throw new BTSExceptionRequestProcessor("DB error Failed to retrieve virtual network connection . RC: " + connIDDelRet.getRC() + ", RS: " + connIDDelRet.getRS());
						}
					}else {
						throw new BTSExceptionRequestProcessor("DB error Failed to retrieve virtual network connection . RC: " + connIDDBRet.getRC() + ", RS: " + connIDDBRet.getRS());
					}
				}		
			} else {
				throw new BTSExceptionRequestProcessor("DB error Failed to retrieve Vswitch Properties for virtual network for the system "+ sys.getName() + ". RC: " + getvswitchPropDBRet.getRC() + ", RS: " + getvswitchPropDBRet.getRS());
			}
		}else {
			throw new BTSExceptionRequestProcessor("Knowledgebase error while obtaining information for z/VM guest " + guestName + " in z/VM system " + sys.getName() + ". RC: " + userProperties.getRC() + ", RS: " + userProperties.getRS());
		}
	}
	/**
	 * Records a removed connection; a null IP is reported as "unknown" so the audit parameters are
	 * never null.
	 */
	private void writeAuditIPDeleteSccuess(String ip, String sysName) {
		if(ip == null)
			ip ="unknown";
		String msgCode = "HWVB1012I";
		
		writeAuditDiscover(msgCode, WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection"), ip, sysName);
	}
	
	/**
	 * Records an added connection under its own message code; a null IP becomes "unknown", as in
	 * the delete audit.
	 */
	private void writeAuditIPDiscoverSccuess(String ip, String sysName) {
		if(ip == null)
			ip ="unknown";
		String msgCode = "HWVB1010I";
		
		writeAuditDiscover(msgCode, WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection"), ip, sysName);
	}
	
	/**
	 * Failure variant of the add audit: it has no code of its own, so writeAuditDiscoverFailure
	 * supplies the error code and the reason is passed on as an extra parameter.
	 */
	private void writeAuditIPDiscoverFailure  (String ip, String sysName, String reason) {
		if(ip == null)
			ip ="unknown";
		
		writeAuditDiscoverFailure(WAVEconv.convertBTSTypeToHumanReadable("zVMVirtualNetworkConnection"), ip, sysName, reason);
	}
	
	/**
	 * Parameter order is type, IP and system name; the message code decides which event text these
	 * fill.
	 */
	private void writeAuditDiscover(String msgCode, String type, String name, String sysName) {
		LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[] {type, name, sysName});
		writeAuditMessage(msgCode, parms);
	}

	/**
	 * Same layout as writeAuditDiscover with the failure reason as a fourth parameter.
	 */
	private void writeAuditDiscoverFailure(String type, String name, String sysName, String reason) {
		String msgCode = "HWVB6010E";
		LinkedList<String> parms = WAVEstr.convertStringsToLinkedList(new String[] {type, name, sysName, reason});
		writeAuditMessage(msgCode, parms);
	}
	
	/**
	 * The audit system is the raw tvpID request parameter, read again rather than taken from the
	 * resolved hypervisor.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		return (String)getRequest().getParameterValue("tvpID");
	}
	/**
	 * No success code is given here; the events this class emits go through writeAuditMessage in
	 * the helpers above.
	 */
	@Override
	protected String getAuditSuccessCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return null;
	}

	/**
	 * Error audit code and parameters are null as well, so the failures thrown from process carry
	 * their detail in the exception text.
	 */
	@Override
	protected String getAuditErrorCode() {
		return null;
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return null;
	}
}
