/*
 * Deletes a z/VM guest from its system and then removes everything the knowledgebase holds for it.
 * process reads the tvpName, guestName and cleanDisk request parameters and checks that the guest
 * is known, consistent and inactive, that no other guest links its minidisks, and that it is not
 * logged on. It then issues the delete through the system's API connection, blocking on a sync
 * lock when the directory manager answers with a workunit. Cleanup follows in a fixed order:
 * network connections, dedicated devices, FCP connections, account usage, and finally the guest
 * record, with change or removal messages queued to BTSMasterService along the way. Validation,
 * delete and final-record failures throw BTSExceptionRequestProcessor, while failures on single
 * connections or devices are only logged.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.VMWorkunitManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAccounts;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLDevices;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.Sync.WAVESyncObjectRepository;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.objects.Factory.NetworkGrantDescriptorFactory;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.guestLockDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMFCPConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.utils.VMWorkunitListener;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVESyncLock;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Acme Systems. All Rights Reserved.")
public class BTSQueueableRequestGuestDeleteProcessor extends BTSRequestProcessor {

	/**
	 * Maximum number of lock polls after the delete. With LOCK_QUERY_INETVAL at 30000 ms, 120
	 * polls allow up to 3600000 ms (one hour) before the timeout error is thrown.
	 */
	public static int LOCK_QUERY_MAX_COUNT = 120;
	/**
	 * Milliseconds handed to Thread.sleep between two lock polls in process.
	 */
	public static int LOCK_QUERY_INETVAL = 30000;

	/**
	 * Result of isGuestLocked. process compares the constants themselves, so the stored integers
	 * play no part in any decision in this class.
	 */
	private enum lock_Status {
		UNSUPPORTED(2), LOCKED(1), UNLOCKED(0), GUEST_DOES_NOT_EXISTS(-1);

		private int status;

		lock_Status(int s) {
			status = s;
		}

		private int status() {
			return status;
		}
	}

	/**
	 * Only when this is true does process query the directory manager lock, both to refuse a
	 * locked guest before the delete and to poll for release after it.
	 */
	private static boolean CHECK_LOCK = false;

	/**
	 * Runs the whole delete in one pass and raises progress from 15 to 100. Any exception ends the
	 * request at whatever step was reached; z/VM and knowledgebase changes already made by earlier
	 * steps are not undone.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String sysName = (String) getRequest().getParameterValue("tvpName");
		String guestName = (String) getRequest().getParameterValue("guestName");
		String cleanDiskString = (String) getRequest().getParameterValue("cleanDisk");

		// An empty or null guest name is rejected before any lookup. sysName is not checked here:
		// a system that cannot be found comes back as null and is rejected just below.
		if (guestName == null || guestName.length() == 0) {
			throw new BTSExceptionRequestProcessor("Invalid z/VM guest name");
		}

		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system " + sysName + "for z/VM guest " + guestName);
		}

		ConnectionTozVMAPI apiConn = null;
		try {
			// A missing API connection is turned into a request error that carries the lookup's
			// message.
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		// guestID, for example SYS1.LINUX01, is reused at the end as the ID of the removed-object
		// message.
		String guestID = sysName + "." + guestName;
		String enqName = "USER_UPDATE_ENQ_";
		// The ENQ name uses the directory ID when one exists, so guests on systems that share a
		// directory share a name. For example, with directory DIR1 the name is
		// USER_UPDATE_ENQ_DIR1.LINUX01; with no directory it is USER_UPDATE_ENQ_SYS1.LINUX01.
		if (currSys.getDirectoryID() == null) {
			enqName += guestID;
		} else {
			enqName += currSys.getDirectoryID() + "." + guestName;
		}
		// The ENQ is registered with the base class before any check or change is made.
		this.addExsistingVolatileENQ(enqName);

		/*
		 * First verify VM user exists in WAVE and is consistent
		 */

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for z/VM guest " + guestName
						+ " in z/VM system " + sysName + "...",
				WAVEDebug.DEBUG_LVL_INFORMATION);
		// This one knowledgebase read gives the guest snapshot. The later steps read the directory
		// entry, FCP connections, account and properties from it rather than querying again.
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance()
				.getAllSpecificPropertiesForUser(sysName, guestName);
		updateProgress(15);

		// A failed query and an empty property map are both reported as a guest that does not
		// exist.
		if (!currData.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " does not exist in z/VM system " + sysName);
		}
		if (currData.getReturnData() != null && currData.getReturnData().size() == 0) {
			throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " does not exist in z/VM system " + sysName);
		}

		@SuppressWarnings("unchecked")
		HashMap<String, Object> currMap = currData.getReturnData();
		// currUser ties the property map to currSys. Its getSystem and getDirectoryID values drive
		// the directory and account steps below.
		zVMuser currUser = new zVMuser(currMap, currSys);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Checking status for z/VM guest " + guestName + " in z/VM system " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		if (currUser.isInconsistant()) {
			throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " is inconsistent");
		}
		// Only the status strings "Inactive" and "Clone Error" may go on. Any other value, for
		// example "Active", stops the request.
		if (!currUser.isActive().equals("Inactive")  && !currUser.isActive().equals("Clone Error")) {
			throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " is not inactive");
		}

		// When lock checking is on, only LOCKED refuses the delete. UNLOCKED, UNSUPPORTED and
		// GUEST_DOES_NOT_EXISTS all let it go ahead.
		if (CHECK_LOCK) {
			lock_Status guestLockStatus = isGuestLocked(apiConn, currUser);
			if (guestLockStatus == lock_Status.LOCKED) {
				throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " is locked in Directory Manager.");
			}
		}

		/**
		 * Look for other guest's disks links before deletion
		 */
		List<String> linkedDASDs = new ArrayList<String>();
		// A missing directory entry is logged as a warning and the link check is skipped, so
		// deletion goes ahead as if no links existed.
		String dirEntry = (String) currUser.getCommonProperty("VM_User_Directory_Entry");
		if (dirEntry == null) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"Could not retrieve directory entry, assuming there are no links to this z/VM guest", WAVEDebug.DEBUG_LVL_WARNING);
		} else {
			// Each line is trimmed, and the second space-separated token of an MDISK line is taken
			// as the disk address. For example, "MDISK 0191 3390 ..." checks address 0191.
			String[] dirLines = dirEntry.split("\n");
			for (int i = 0; i < dirLines.length; i++) {
				dirLines[i] = dirLines[i].trim();
				if (dirLines[i].startsWith("MDISK")) {
					String[] parms = dirLines[i].split(" ");
					String dasdAddr = parms[1];
					UnifiedExternalReturnObject<String> retObject = apiConn.guestLinksCheckForDevice(getAuditToken(),
							getRequestor(), currUser.getUserID(), dasdAddr);
					// Non-empty return data means another guest links this disk. A failed check
					// call is not counted as a link.
					if (retObject.isEndedOK()) {
						if (retObject.getReturnData().length() > 0) {
							linkedDASDs.add(dasdAddr);
						}
					}
				}
			}
		}
		// One linked disk is enough to abort, and this happens before anything has been changed.
		if (linkedDASDs.size() > 0) {
			throw new BTSExceptionRequestProcessor("z/VM guest " + guestName + " has active links for other z/VM users");
		}

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Checking status for z/VM guest " + guestName + " in directory ...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The guest's directory must report it as inactive in its own database as well as in the
		// knowledgebase.
		if (!zVMDirectoryManager.getInstance().getDirectoryByID(currUser.getSystem().getDirectoryID())
				.isGuestsInactiveDB(currUser.getName())) {
			throw new BTSExceptionRequestProcessor(
					"z/VM guest " + guestName + " has status in directory invalid for action ");
		}

		/* the guest must not be logged on in VM */
		UnifiedExternalReturnObject<String> actSSIRet = apiConn.guestStatusQuery(getAuditToken(), getRequestor(),
				currUser.getName());
		// A failed status query aborts. Otherwise the upper-cased reply must contain NOT LOGGED ON
		// or INVALID; any other reply is taken to mean the guest is logged on somewhere in the
		// cluster.
		if (!actSSIRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to query if guest is active in the SSI cluster. RC: "
					+ actSSIRet.getRC() + ", RS: " + actSSIRet.getRS());
		} else {
			String actSSIString = actSSIRet.getReturnData().toString().toUpperCase();
			if (actSSIString.indexOf("NOT LOGGED ON") == -1 && actSSIString.indexOf("INVALID") == -1) {
				throw new BTSExceptionRequestProcessor("z/VM Guest " + guestName + " status in VM is invalid for action");
			}
		}
		updateProgress(25);

		/*
		 * Issue delete request
		 */
		
		boolean shouldCleanDisks = false;
		// Only a case-insensitive "true" enables disk cleaning. null or any other value keeps it
		// false.
		if ("True".equalsIgnoreCase(cleanDiskString)){
		    shouldCleanDisks=true;
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Deleting z/VM Guest " + guestName + " from z/VM System " + sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// From here on the guest may already be gone from z/VM, so later throws leave the
		// knowledgebase holding a guest that no longer exists there.
		UnifiedExternalReturnObject<HashMap<String, Integer>> delRet = apiConn.guestDelete(getAuditToken(), getRequestor(),
				currUser.getName(), shouldCleanDisks);

		// The return code comes from the "Return Code" entry of the result map, while the reason
		// code comes from getRS. The map and that entry are assumed to be present.
		HashMap<String, Integer> res = delRet.getReturnData();
		int rc = res.get("Return Code").intValue();
		int rs = delRet.getRS();

		if (rc == 0) { // RC: 0 = ended-ok
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"z/VM guest " + guestName + " successfully deleted from z/VM system " + sysName, WAVEDebug.DEBUG_LVL_INFORMATION);
		} else if (rc == 400 && rs == 4) { // RC: 400, RS: 4 == user_id not
											// defined
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"z/VM guest " + guestName + " does not exist in z/VM system " + sysName
							+ ". Deleting from knowledgebase...",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		} else if (rc == 592) {
			// get workunit and wait for it to complete
			if (res.get("Workunit ID") == null) {
				// RC 592 is handled asynchronously and needs the workunit ID from the result map
				// to track it.
				throw new BTSExceptionRequestProcessor(
						"Error - Return code indicates directory manager workunit was generated, but workunit ID could not be parsed. RC: "
								+ rc + ", RS: " + rs);
			}
			int wuid = res.get("Workunit ID");
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"z/VM guest delete process is being processed using a directory manager workunit with ID: " + wuid, WAVEDebug.DEBUG_LVL_INFORMATION);

			// wait for workunit completion, respond to request after that
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"Waiting for VM workunit " + wuid + " to complete...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// The sync lock is keyed by system name and workunit ID, for example SYS1.57. This
			// thread waits on it below and takes its releaser as the workunit's final status.
			WAVESyncLock lock = WAVESyncObjectRepository.getInstance().getSyncObjectForID(currSys.getName() + "." + wuid);

			// add an wu listener to the manager
			VMWorkunitManager.getInstance().registerListener(new VMWorkunitListener(currSys, wuid + "") {
				@Override
				public void fireWorkunitStatusChange(String newStatus) {
					WAVECORManager.getInstance().updateCOREntryLog(BTSQueueableRequestGuestDeleteProcessor.this.getRequest(),
							this.getClass().getName(), newStatus, WAVEDebug.DEBUG_LVL_INFORMATION);

				}

				@Override
				public void fireWorkunitEnded(String endedStatus) {
					super.fireWorkunitEnded(endedStatus);
					VMWorkunitManager.getInstance().unregisterListener(this);
				}
			});

			// Wait for workunit to complete
			try {
				// The wait sits in a loop so that a wake-up before isReleased turns true simply
				// waits again. There is no timeout: the thread stays here until the lock is
				// released or the thread is interrupted.
				synchronized (lock) {
					while (!lock.isReleased()) {
						lock.wait();
					}
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"VM workunit " + wuid + " was marked as completed.", WAVEDebug.DEBUG_LVL_INFORMATION);
				}

			} catch (InterruptedException e) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
						"Wait for VM workunit " + wuid + " interrupted", WAVEDebug.DEBUG_LVL_INFORMATION);
			}

			// The releaser string is the workunit's final status and decides the outcome below.
			String newWUStatus = lock.getReleaser();

			// cleanup the lock
			WAVESyncObjectRepository.getInstance().removeSyncObject(currSys.getName() + "." + wuid);

			// "Ended-OK" continues and "Ended-Error" throws. Any other releaser is reported as
			// terminated tracking.
			if (newWUStatus.equals("Ended-OK")) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
						"VM workunit " + wuid + " ended successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
			} else {
				if (newWUStatus.equals("Ended-Error")) {
					throw new BTSExceptionRequestProcessor("Error - directory manager workunit ended with Error");
				} else { // Terminated
					throw new BTSExceptionRequestProcessor(
							"Error - directory manager workunit tracking terminated. See previous messages for details.");
				}
			}
		} else if (rc == 400 && rs == 12) {
			// RC 400 means a lock: RS 12 is the guest itself and RS 16 is one of its minidisks.
			// Both abort after the delete call has been made.
			throw new BTSExceptionRequestProcessor(
					"Error while deleting z/VM guest " + guestName + " in z/VM system " + sysName + ". User is locked. RC: " + rc + ", RS: " + rs);
		} else if (rc == 400 && rs == 16) {
			throw new BTSExceptionRequestProcessor(
					"Error while deleting z/VM guest " + guestName + " in z/VM system " + sysName + ". One of the guest's minidisks may be locked. "
							+ " RC: " + rc + ", RS: " + rs);
		} else if (rc == -3 && rs == 0) {
			// RC -3 with RS 0 is reported as a socket timeout. Every other code combination falls
			// through to the generic error.
			throw new BTSExceptionRequestProcessor("Error while deleting z/VM guest " + guestName + " in z/VM system " + sysName + ". Socket timeout occurred. RC: " + rc +  ", RS: " + rs);
		} else { // some other error
			throw new BTSExceptionRequestProcessor("Error while deleting z/VM guest " + guestName + " in z/VM system " + sysName + ". RC: " + rc + ", RS: " + rs);
		}

		// After the delete, the lock is polled while it stays LOCKED, at most LOCK_QUERY_MAX_COUNT
		// more times. For example, a lock that clears after three polls costs about 90 seconds
		// before the result is judged.
		if (CHECK_LOCK) {
			lock_Status waitLockStatus = isGuestLocked(apiConn, currUser);
			int i = 0;
			while (waitLockStatus == lock_Status.LOCKED && i < LOCK_QUERY_MAX_COUNT) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
						"Guest is locked in Directory Manager, waiting for release " + i + "/" + LOCK_QUERY_MAX_COUNT, WAVEDebug.DEBUG_LVL_INFORMATION);
				try {
					Thread.sleep(LOCK_QUERY_INETVAL);
				} catch (InterruptedException e) {
				} // 30 sec
				i++;
				waitLockStatus = isGuestLocked(apiConn, currUser);
			}
			// GUEST_DOES_NOT_EXISTS or UNSUPPORTED lets cleanup go on. UNLOCKED means the guest
			// still exists without a lock and is an error. A guest that is still LOCKED after all
			// polls produces the timeout error.
			if (waitLockStatus == lock_Status.GUEST_DOES_NOT_EXISTS || waitLockStatus == lock_Status.UNSUPPORTED) {
			} else {
				if (waitLockStatus == lock_Status.UNLOCKED) {
					throw new BTSExceptionRequestProcessor("Error while waiting for guest disks to be purged.");
				}
				throw new BTSExceptionRequestProcessor("Time out reached while waiting for guest disks to be purged. Guest is being purged by Directory Manager. ");
			}
		}

		// Progress reaches 40 once the z/VM side is finished, whether it completed directly,
		// through a workunit, or because the guest was already gone.
		updateProgress(40);

		/*
		 * Remove all VNS connections
		 */

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Removing all virtual network connections from the " + GlobalProductName.productShortName
						+ " knowledgebase for z/VM guest...",
				WAVEDebug.DEBUG_LVL_INFORMATION);
		// get all VNS conns for guest
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> connRet = ConnectionToSQLVirtualNetworkSegments
				.getInstance().getAllVirtualNetworkConnectionsForGuest(currUser.getID());
		// Failing to list connections aborts the request even though the guest is already deleted
		// in z/VM.
		if (!connRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error while obtaining z/VM guest " + currUser.getName()
					+ " connections from knowledgebase. " + "RC: " + connRet.getRC() + ", RS: " + connRet.getRS());
		}

		// loop through all connections, remove them and revoke the guest's
		// access to the virtual networks
		Iterator<HashMap<String, Object>> iConn = connRet.getReturnData().iterator();
		// These lists gather the distinct segments and networks touched by the removed
		// connections. List.contains keeps each one to a single entry, so each gets exactly one
		// change message after the loop.
		List<WAVEVirtualNetworkSegment> vnsList = new ArrayList<WAVEVirtualNetworkSegment>();
		List<zVMVirtualNetwork> vnList = new ArrayList<zVMVirtualNetwork>();
		if (!connRet.getReturnData().isEmpty()) {
			while (iConn.hasNext()) {
				HashMap<String, Object> currConnData = iConn.next();

				// Each connection carries its own system name, which may differ from currSys. That
				// system builds the connection and network objects and names the grant descriptor.
				String connSystemName = (String) currConnData.get("Connection_System_Name");
				zVMsystem connSystem = zVMsystemManager.getInstance().getSystemByName(connSystemName);

				zVMVirtualNetworkConnection currConn = new zVMVirtualNetworkConnection(currConnData, connSystem);

				// get the VNS this connection is for
				String vnsID = currConn.getConnectionVNSID();
				WAVEVirtualNetworkSegment currVNS = null; // stays null if the
															// VNS can't be
															// obtained
				if (vnsID != null) {
					UnifiedExternalReturnObject<HashMap<String, String>> vnsRet = ConnectionToSQLVirtualNetworkSegments
							.getInstance().getAllPropertiesForVNS(vnsID);
					if (vnsRet.isEndedOK()) {
						currVNS = new WAVEVirtualNetworkSegment(vnsRet.getReturnData());
					} else {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
								"Error obtaining VNS from knowledgebase for ID " + vnsID + "...", WAVEDebug.DEBUG_LVL_ERROR);
					}
				}

				// get the vn this connection is for
				String vnType = (String) currConnData.get("Connection_VN_Type");
				String vnID = (String) currConnData.get("Connection_VN_ID");
				zVMVirtualNetwork currVN = null;

				// The type "zVMVSwitch" loads a VSwitch. Any other non-null type is loaded as a
				// guest LAN. Failed loads leave currVN null and only log an error.
				if (vnType != null && vnID != null) {
					if (vnType.equals("zVMVSwitch")) {
						UnifiedExternalReturnObject<HashMap<String, Object>> currVNret = ConnectionToSQLVN.getInstance()
								.getAllPropertiesForVSwitch(vnID);
						if (currVNret.isEndedOK()) {
							currVN = new zVMVirtualNetworkVSwitch(currVNret.getReturnData(), connSystem);
						} else {
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
									"Failed to obtain VSWITCH with ID " + vnID + ". RC: " + currVNret.getRC() + ", RS: " + currVNret.getRS(),
									WAVEDebug.DEBUG_LVL_ERROR);
						}
					} else {
						UnifiedExternalReturnObject<HashMap<String, Object>> currVNret = ConnectionToSQLVN.getInstance()
								.getAllPropertiesForGuestLAN(vnID);
						if (currVNret.isEndedOK()) {
							currVN = new zVMVirtualNetworkGuestLAN(currVNret.getReturnData(), connSystem);
						} else {
							WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
									"Failed to obtain GLAN with ID " + vnID + ". RC: " + currVNret.getRC() + ", RS: " + currVNret.getRS(),
									WAVEDebug.DEBUG_LVL_ERROR);
						}
					}
				}

				// The log uses the segment's name when it was loaded and falls back to its ID,
				// which may itself be null.
				if (currVNS != null) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Removing z/VM guest from " + currVNS.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Removing z/VM guest from VNS ID " + vnsID + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
				}

				// Only a successfully deleted connection row leads to its segment being recorded,
				// network access being revoked and a removal message being sent. A failed row
				// deletion is logged and the loop moves on.
				UnifiedExternalReturnObject<Integer> delConnRet = ConnectionToSQLVirtualNetworkSegments.getInstance()
						.deleteVirtualNetworkConnection(currConn.getID());
				if (delConnRet.isEndedOK()) {
					if (currVNS != null && !vnsList.contains(currVNS)) {
						vnsList.add(currVNS);
					}
					if (currVN != null) {
						if (currVN != null) {
							// The grant descriptor names this guest on the connection's system and
							// is marked restricted. It is then passed to
							// revokeAccessFromVNForAllSystemInDirectory with true as the third
							// argument.
							NetworkGrantDescriptor connDesc = NetworkGrantDescriptorFactory.createGrantDesriptor(connSystemName, guestName,
									vnID, currVN.getObjectType());
							connDesc.setRestricted(true);
							revokeAccessFromVNForAllSystemInDirectory(currVN, connDesc, true);
							if (!vnList.contains(currVN)) {
								vnList.add(currVN);
							}
						}
						// The removal message ID is the system name plus the connection ID, for
						// example SYS1.88. It is queued only when the network could be loaded.
						BTSMessagezVMObjectRemoved delConn = new BTSMessagezVMObjectRemoved(getRequest().getCurrWorkunit().getClient(),
								this.getClass().getName(), "zVMVirtualNetworkConnection", connSystemName + "." + currConn.getID(), false);
						BTSMasterService.getInstance().queueMessage(delConn);
					}
				} else if (currVNS != null) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Failed to remove z/VM guest from " + currVNS.getName() + ". RC: " + delConnRet.getRC() + ", RS: "
									+ delConnRet.getRS(),
							WAVEDebug.DEBUG_LVL_ERROR);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Failed to remove z/VM guest from VNS ID " + vnsID + ". RC: " + delConnRet.getRC() + ", RS: " + delConnRet.getRS(),
							WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
			// VNS processing
			Iterator<WAVEVirtualNetworkSegment> iVNS = vnsList.iterator();
			// Each distinct segment is refreshed through its manager with an update change
			// descriptor (CHANGE_TYPE U, MANAGER VNS) before its change message is queued. The
			// device pool, FCP and account steps follow the same pattern.
			while (iVNS.hasNext()) {
				WAVEVirtualNetworkSegment currVNS = iVNS.next();
				HashMap<String, String> changeMap = new HashMap<String, String>();
				changeMap.put("ID", currVNS.getVirtualNetworkSegmentID());
				changeMap.put("TYPE", "VNS");
				changeMap.put("CHANGE_TYPE", "U");
				changeMap.put("MANAGER", "VNS");
				WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
				WAVEVirtualNetworkSegmentManager.getInstance().updateObject(cd);
				BTSMessagezVMObjectChanged vnsChgReq = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(),
						this.getClass().getName(), "VNS", currVNS.getVirtualNetworkSegmentID(), false);
				BTSMasterService.getInstance().queueMessage(vnsChgReq);
			}

			// VN processing
			Iterator<zVMVirtualNetwork> iVN = vnList.iterator();
			while (iVN.hasNext()) {
				zVMVirtualNetwork currVN = iVN.next();
				// Network messages use getTypeForBTSRequets as the object type, so VSwitches and
				// guest LANs are reported under their own types.
				BTSMessagezVMObjectChanged vnChgReq = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(),
						this.getClass().getName(), currVN.getTypeForBTSRequets(), currVN.getID(), false);
				BTSMasterService.getInstance().queueMessage(vnChgReq);
			}

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"Network connections removed ...", WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No network connections found", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		updateProgress(50);

		/*
		 * Remove dedicated devices
		 */
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Removing dedicated devices from " + GlobalProductName.productShortName + " knowledgebase for z/VM guest...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// This list holds the unique IDs of devices whose link row was removed and whose update
		// notification returned true. Only these devices drive the device pool updates below.
		List<String> removedUniqueIDList = new ArrayList<String>();
		// Directory links are read first and Online links second. A failed listing skips that kind
		// of link without any log entry.
		UnifiedExternalReturnObject<List<HashMap<String, String>>> dedLinksForGuestDirRet = ConnectionToSQLDevices.getInstance()
				.getAllDedicatedLinksByObjectTypeAndID("zVMUser", currUser.getID(), "Directory");
		if (dedLinksForGuestDirRet.isEndedOK()) {
			List<HashMap<String, String>> dedLinksList = dedLinksForGuestDirRet.getReturnData();
			Iterator<HashMap<String, String>> dedLinkI = dedLinksList.iterator();
			while (dedLinkI.hasNext()) {
				HashMap<String, String> tmpDedLinkMap = dedLinkI.next();
				String tmpUniqueID = tmpDedLinkMap.get("Real_Device_Unique_ID");
				// The Real_Device_Type value, not the unique ID, is what
				// sendUpdateNotificationForRealDevice receives.
				String deviceID = tmpDedLinkMap.get("Real_Device_Type");
				UnifiedExternalReturnObject<Integer> removeDedRet = ConnectionToSQLDevices.getInstance()
						.removeDedicatedRealDeviceFromLinkTable(tmpUniqueID, "zVMUser", currUser.getID(), "Directory");
				if (removeDedRet.isEndedOK()) {
					// queue msg to update the device
					if (this.sendUpdateNotificationForRealDevice(deviceID))
						removedUniqueIDList.add(tmpUniqueID);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Failed to remove dedicated device with unique ID " + tmpUniqueID + " from z/VM guest in the "
									+ GlobalProductName.productShortName + " knowledgebase." + "  RC: " + removeDedRet.getRC() + ", RS: "
									+ removeDedRet.getRS(),
							WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
		}
		// The Online pass repeats the Directory pass exactly, only with the "Online" link kind in
		// the query and the removal.
		UnifiedExternalReturnObject<List<HashMap<String, String>>> dedLinksForGuestOnlineRet = ConnectionToSQLDevices
				.getInstance().getAllDedicatedLinksByObjectTypeAndID("zVMUser", currUser.getID(), "Online");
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
					// queue msg to update the device
					if (this.sendUpdateNotificationForRealDevice(deviceID))
						removedUniqueIDList.add(tmpUniqueID);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Failed to remove dedicated device with unique ID " + tmpUniqueID + " from z/VM guest in the "
									+ GlobalProductName.productShortName + " knowledgebase." + " RC: " + removeDedRet.getRC() + ", RS: "
									+ removeDedRet.getRS(),
							WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
		}
		// update the device pools (must get device pool for each real device
		// removed)
		List<String> devicePoolAlreadyUpdated = new ArrayList<String>();
		// Each pool is refreshed and messaged once, even when several removed devices belong to
		// it. For example, devices A and B in pool P1 produce a single P1 update.
		Iterator<String> uniqueIDI = removedUniqueIDList.iterator();
		while (uniqueIDI.hasNext()) {
			String tmpUniqueID = uniqueIDI.next();
			UnifiedExternalReturnObject<String> devPoolRet = ConnectionToSQLDevices.getInstance()
					.getDevicePoolForUniqueID(tmpUniqueID);
			if (devPoolRet.isEndedOK()) {
				String devPoolID = devPoolRet.getReturnData();
				// we may have already removed the link to a different dev in
				// the
				// pool that is removed so check to make sure this device pool
				// has
				// not been updated yet
				if (!devicePoolAlreadyUpdated.contains(devPoolID)) {
					HashMap<String, String> changeMap = new HashMap<String, String>();
					changeMap.put("ID", devPoolID);
					changeMap.put("TYPE", "zVMDevicePool");
					changeMap.put("CHANGE_TYPE", "U");
					changeMap.put("MANAGER", "DevicePool");
					WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
					DevicePoolManager.getInstance().updateObject(cd);
					BTSMessagezVMObjectChanged chgDevPoolMsg = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(),
							this.getClass().getName(), "zVMDevicePool", devPoolID, false);
					BTSMasterService.getInstance().queueMessage(chgDevPoolMsg);
					devicePoolAlreadyUpdated.add(devPoolID);
				}
			} else {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
						"Failed to retrieve device pool for unique ID " + tmpUniqueID + "." + "  RC: " + devPoolRet.getRC() + ", RS: "
								+ devPoolRet.getRS(),
						WAVEDebug.DEBUG_LVL_ERROR);
			}
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Finished removing dedicated devices for guest", WAVEDebug.DEBUG_LVL_INFORMATION);
		updateProgress(60);

		/*
		 * Remove FCP connections
		 */
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Starting removing FCP connections for guest", WAVEDebug.DEBUG_LVL_INFORMATION);
		// FCP connections come from the snapshot taken at the start, not from a new query.
		List<zVMFCPConnection> fcpConnList = currUser.getFCPConnections();
		if (fcpConnList.size() > 0) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"Removing FCP connections from " + GlobalProductName.productShortName + " knowledgebase for z/VM guest...", WAVEDebug.DEBUG_LVL_INFORMATION);
			List<String> remConnIDList = new ArrayList<String>();
			Iterator<zVMFCPConnection> connI = fcpConnList.iterator();
			while (connI.hasNext()) {
				zVMFCPConnection tmpConn = connI.next();
				// Connection IDs are parsed as int, so an ID that is not numeric throws
				// NumberFormatException and ends the request.
				UnifiedExternalReturnObject<Integer> remRet = ConnectionToSQLFCP.getInstance()
						.deleteFCPconnection(Integer.parseInt(tmpConn.getID()));
				if (remRet.isEndedError()) {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Error removing FCP connection from " + GlobalProductName.productShortName + " knowledgebase for z/VM guest...", WAVEDebug.DEBUG_LVL_ERROR);
					// A failed FCP deletion is logged and skipped, like the other connection and
					// device removals, so the remaining cleanup still runs.
					continue;
				}
				remConnIDList.add(tmpConn.getID());
			}
			// Each deleted FCP connection is announced with an update change (CHANGE_TYPE U)
			// through FCPconnectionManager and a change message, not with a removal message.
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
					BTSMessagezVMObjectChanged chgFCP = new BTSMessagezVMObjectChanged(getRequest().getCurrWorkunit().getClient(),
							this.getClass().getName(), "zVMFCPConnection", tmpConnID, false);
					BTSMasterService.getInstance().queueMessage(chgFCP);
				}
			}
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Finished removing FCP connections for guest.", WAVEDebug.DEBUG_LVL_INFORMATION);

		/*
		 * Update account usage
		 */
		// get the user account
		Integer accountID = currUser.getUserAccount();
		// A null or negative account ID means the guest has no account, and this step only logs
		// that.
		if (accountID != null && accountID > -1) {
			// get the account
			ZVMAccountDescriptor accountDesc = ZVMAccountManager.getInstance().getAccountDescByID(accountID);
			String accountName = null;
			if (accountDesc != null)
				accountName = accountDesc.getName();
			// When no descriptor or name is available, the log label falls back to the ID, for
			// example "ID 7".
			if (accountName == null || accountName.length() == 0)
				accountName = "ID " + accountID;
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"Checking account " + accountName + " status...", WAVEDebug.DEBUG_LVL_INFORMATION);
			// remove the current directory from the in_use
			boolean changed = accountDesc != null && accountDesc.removeInUse(currUser.getDirectoryID());
			// changed is true only when a descriptor exists and removeInUse returns true for this
			// guest's directory. Only then is the account's in-use list rewritten in the
			// knowledgebase from getUsingDirectoriesStr.
			if (changed) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
						"Account " + accountName + " is no longer used in current directory and usage will be updated.", WAVEDebug.DEBUG_LVL_INFORMATION);
				// update the account in the KB
				UnifiedExternalReturnObject<Integer> retCahnegd = ConnectionToSQLAccounts.getInstance().updateAccountInUseByID(accountID,
						accountDesc.getUsingDirectoriesStr(), getRequestor());
				if (retCahnegd.isEndedOK()) {
					if (accountDesc != null) {
						HashMap<String, String> changeMap = new HashMap<String, String>();
						changeMap.put("ID", accountID + "");
						changeMap.put("TYPE", "zVMAccount");
						changeMap.put("CHANGE_TYPE", "U");
						changeMap.put("MANAGER", "VMAccount");

						WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
						ZVMAccountManager.getInstance().updateObject(cd);
					}
					// This message takes its client from getBTSWorkunit and uses notification
					// level 2, unlike the other messages in process, which take it from
					// getCurrWorkunit.
					BTSMessagezVMObjectChanged acctChangeMsg = new BTSMessagezVMObjectChanged(
							getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "zVMAccount", accountID + "", false);
					acctChangeMsg.setNotificationLevel(2);
					BTSMasterService.getInstance().queueMessage(acctChangeMsg);
				} else {
					WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
							"Failed to update account " + accountName + " in the knowledgebase", WAVEDebug.DEBUG_LVL_ERROR);
				}
			}
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"Finished checking account " + accountName + " status.", WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "No account found.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		// Whether or not an account was updated, progress then moves to 70.
		updateProgress(70);
		
		/*
		 * Remove guest from WAVE's knowledgebase
		 */

		// deactivate the guest in case it is still active
		apiConn.guestDeactivate(getAuditToken(), getRequestor(),
	            currUser.getName(), "IMMED");
		
		// The result of the immediate deactivate call above is not checked, so a failure there
		// does not stop the knowledgebase delete.
		updateProgress(80);
	
		
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"Removing z/VM guest from the " + GlobalProductName.productShortName + " knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The guest record is deleted by name and directory ID. A failure here throws after all
		// the connection, device and account cleanup has already been done.
		UnifiedExternalReturnObject<Boolean> retRem = ConnectionToSQLGuests.getInstance().deleteZVMuser(currUser.getName(),
				currSys.getDirectoryID());
		if (!retRem.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error while removing z/VM guest " + currUser.getName() + " from knowledgebase. " + "RC: "
					+ retRem.getRC() + ", RS: " + retRem.getRS());
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
				"z/VM guest successfully removed from the " + GlobalProductName.productShortName + " knowledgebase", WAVEDebug.DEBUG_LVL_INFORMATION);

		updateProgress(95);

		/* Remove guest from common */
		BTSMessagezVMObjectRemoved del = new BTSMessagezVMObjectRemoved(getRequest().getCurrWorkunit().getClient(), this.getClass().getName(),
				"zVMUser", guestID, false);
		// User properties are copied first and common properties second, so on a shared key the
		// common value wins under HashMap.putAll.
		HashMap<String, Object> userPropties = new HashMap<String, Object>();
		if (currUser.getAllProperties() != null) {
			userPropties.putAll(currUser.getAllProperties());
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"Could not retrieve user Property, for the deleted Guest: " + guestID, WAVEDebug.DEBUG_LVL_WARNING);

		}

		// The removal message is queued only when common properties exist. Otherwise the request
		// fails, even though the guest is already gone from the knowledgebase.
		if (currUser.getAllCommonProperties() != null) {
			userPropties.putAll(currUser.getAllCommonProperties());
			del.setRemovedObjectProperties(userPropties);
			BTSMasterService.getInstance().queueMessage(del);
		} else {
			throw new BTSExceptionRequestProcessor(
					"Failed to retrive Common Property Failed to send Delete Guest notification");
		}
		updateProgress(100);
	}

	/**
	 * Maps the directory manager lock query to a lock_Status. Systems for which isVM63andUP is
	 * false get UNSUPPORTED without any query. For nonzero RC, 400/4 means the guest does not
	 * exist, 400/12 means locked, 400/24 means unlocked, and any other code throws. RC 0 is
	 * decided from the returned lock descriptor.
	 */
	private lock_Status isGuestLocked(ConnectionTozVMAPI apiConn, zVMuser currGuest) throws BTSExceptionRequestProcessor {
		if (!currGuest.getSystem().isVM63andUP())
			return lock_Status.UNSUPPORTED;

		UnifiedExternalReturnObject<guestLockDescriptor> retLock = apiConn.guestQueryLock(getAuditToken(), getRequestor(),
				currGuest.getName());
		if (retLock.getRC() != 0) {
			if (retLock.getRC() == 400 && retLock.getRS() == 4) { // user does
																	// not
																	// exists
				return lock_Status.GUEST_DOES_NOT_EXISTS;
			} else if (retLock.getRC() == 400 && retLock.getRS() == 12) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
						"Guest " + currGuest.getName() + " is locked in Directory Manager", WAVEDebug.DEBUG_LVL_INFORMATION);
				return lock_Status.LOCKED;
			} else if (retLock.getRC() == 400 && retLock.getRS() == 24) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
						"Guest " + currGuest.getName() + " is not locked in Directory Manager", WAVEDebug.DEBUG_LVL_INFORMATION);
				return lock_Status.UNLOCKED;
			}
			throw new BTSExceptionRequestProcessor("Error while obtaining z/VM guest " + currGuest.getName() + " lock status from Directory Manager " + "RC: " + retLock.getRC() + ", RS: " + retLock.getRS());

		}

		guestLockDescriptor lock = retLock.getReturnData();
		// With RC 0, missing data or a descriptor reporting no lock both count as UNLOCKED.
		if (retLock.getReturnData() == null || !lock.isLocked()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"Guest " + currGuest.getName() + " is not locked in Directory Manager", WAVEDebug.DEBUG_LVL_INFORMATION);
			return lock_Status.UNLOCKED;
		} else {
			// Any lock, on the guest or on one of its devices, returns LOCKED. The guest locker
			// and each device address with its locker are logged first.
			if (lock.isGuestLocked()) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
						"Guest " + currGuest.getName() + " is locked in Directory Manager by " + lock.getGuestLocker() + "", WAVEDebug.DEBUG_LVL_INFORMATION);
			}

			if (lock.isDeviceLocked()) {
				if (lock.isDeviceLocked()) {
					HashMap<String, String> devlockers = lock.getDeviceLockers();
					for (Map.Entry<String, String> dev : devlockers.entrySet()) {
						WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
								"Guest " + currGuest.getName() + " has device (" + dev.getKey() + ") which is locked in Directory Manager by "
										+ dev.getValue() + "",
								WAVEDebug.DEBUG_LVL_INFORMATION);
					}
				}

			}
			return lock_Status.LOCKED;
		}
	}

	/**
	 * The audit system name is the same tvpName parameter that process uses.
	 */
	@Override
	protected String getSystemForAuditMessage() {
		return (String) getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		// Audit success code, paired with the error code below and the parameter list from
		// buildAuditParameters.
		return "HWVB0193I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5193E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters are the guest name and the system name, followed by the failure reason.
		// When no list is returned, no reason is added.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}

	/**
	 * The order is fixed: guest name first, then system name. A parameter missing from the request
	 * goes into the array as null.
	 */
	private LinkedList<String> buildAuditParameters() {
		String[] strArray = new String[2];
		strArray[0] = (String) getRequest().getParameterValue("guestName");
		strArray[1] = (String) getRequest().getParameterValue("tvpName");
		return WAVEstr.convertStringsToLinkedList(strArray);
	}
}
