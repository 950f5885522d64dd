/*
 * Attaches a real FCP device to a z/VM Linux guest, makes sure the requested WWPN and LUN are
 * defined on it, and then creates a partition on the disk that Linux sees. process() reads the
 * request parameters, checks the system and guest, and opens a guest connection and an API
 * connection. It then works through a fixed order of steps: attach, bring online, check the WWPN,
 * check the LUN, query Linux again, make the change persistent, record it in the knowledgebase,
 * broadcast the change, and create the partition. Results go into the workunit's common request
 * data map, so later requests in the same workunit can read them. Progress moves from 20 to 100,
 * and any failed step throws BTSExceptionRequestProcessor.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLFCP;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.FCPconnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A queueable processor run by the BTS request framework. The base class calls process() and uses
 * the audit overrides at the end of the class to build the success or error audit message.
 */
@Copyright(value = "Licensed Materials - Property of Example Vendor. All Rights Reserved.")
public class BTSQueueableRequestGuestCreateNewPartFCPProcessor extends BTSRequestProcessor {

	/**
	 * Default constructor
	 */
	public BTSQueueableRequestGuestCreateNewPartFCPProcessor() {
		super();
	}

	/**
	 * Every step runs against the guest or the API in order, and each one relies on the ones
	 * before it. The device must be attached and online before its ports can be listed, and the
	 * LUN must be defined before Linux can report a node ID for it.
	 */
	@Override
	protected void process() throws BTSExceptionRequestProcessor {

		// All parameters are cast straight to String. fcpVdev, fcpRdev, targetWWPN and targetLUN
		// are dereferenced later without a null check, so the request must supply them, possibly
		// as empty strings.
		BTSRequest curRequest = getRequest();
		String sysName = (String) curRequest.getParameterValue("tvpName");
		String guestName = (String) curRequest.getParameterValue("guestName");
		String authUser = (String) curRequest.getParameterValue("authUser");
		String authPass = (String) curRequest.getParameterValue("authPass");
		String authPrvKey = (String) curRequest.getParameterValue("authPrvKey");
		String authPrvKeyPass = (String) curRequest
				.getParameterValue("authPrvKeyPass");
		String authRootPass = (String) curRequest
				.getParameterValue("authRootPass");
		String fcpRdev = (String) curRequest.getParameterValue("fCPRDEV");
		String fcpVdev = (String) curRequest.getParameterValue("fCPVDEV");
		String targetWWPN = (String) curRequest.getParameterValue("newWWPN");
		String targetLUN = (String) curRequest.getParameterValue("newLUN");

		// Validate request data
		if (fcpVdev.length() == 0) {
			// An empty virtual address in the request means an earlier request in the same
			// workunit chose the device, so it is read from the shared common data map under
			// "fCPVDEV".
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(
							curRequest,
							this.getClass().getName(),
							"Retrieving FCP device from common workunit data map...",
							WAVEDebug.DEBUG_LVL_INFORMATION);
			fcpVdev = (String) curRequest.getBTSWorkunit()
					.getCommonRequestDataMap().get("fCPVDEV");
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(
							curRequest,
							this.getClass().getName(),
							"Using virtual address " + fcpVdev
									+ " for process",
							WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		// Checked again after the fallback, so that an empty value in the map also stops the
		// request before any device work starts.
		if (fcpVdev.length() == 0) {
			throw new BTSExceptionRequestProcessor(
					"Could not get Virtual device address");
		}
		if (fcpRdev.length() == 0) {
			// Same fallback as for the virtual address, using the "fCPRDEV" key of the common data
			// map.
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(
							curRequest,
							this.getClass().getName(),
							"Retrieving FCP real device from common workunit data map...",
							WAVEDebug.DEBUG_LVL_INFORMATION);
			fcpRdev = (String) curRequest.getBTSWorkunit()
					.getCommonRequestDataMap().get("fCPRDEV");
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(
							curRequest,
							this.getClass().getName(),
							"Using real address " + fcpRdev
									+ " for process",
							WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		if (fcpRdev.length() == 0) {
			throw new BTSExceptionRequestProcessor(
					"Could not get real device address");
		}

		// The real-device key joins the system name and real address with a dot; for example
		// "SYS1" and "1f00" give "SYS1.1f00". Its ENQ name is then added as a volatile ENQ held
		// for this request.
		RealDevice rDev = RealDeviceManager.getInstance().getRealDeviceByID(
				sysName + "." + fcpRdev);
		addExsistingVolatileENQ(rDev.getENQname());

		// The guest name is checked only after the ENQ is added, so an invalid name still fails
		// after the real device has been looked up.
		if (guestName == null || guestName.length() == 0) {
			throw new BTSExceptionRequestProcessor("Invalid guest name");
		}

		// A null result means the system name from "tvpName" is unknown to zVMsystemManager.
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(
				sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor(
					"Could not get system for guest " + guestName);
		}

		ConnectionTozVMAPI apiConn = null;
		// A missing API connection comes back as BTSNoSuchElementException, and it is rethrown
		// with the same message as the processor's exception type.
		try {
			apiConn = TVPAPIManager.getInstance()
					.getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}
		// The guest's properties come from the SQL knowledgebase, not from the live system, and
		// the zVMuser built from them is what the later distribution checks use.
		UnifiedExternalReturnObject<HashMap<String, Object>> guestDetRet = ConnectionToSQLGuests
				.getInstance().getAllSpecificPropertiesForUser(sysName,
						guestName);
		if (!guestDetRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Knowledgebase error retrieving information about z/VM guest "
							+ guestName + ". " + "RC: " + guestDetRet.getRC()
							+ ", RS: " + guestDetRet.getRS());
		}
		zVMuser guest = new zVMuser(guestDetRet
				.getReturnData(), currSys);

		// Connect to guest
		ConnectionTozVMGuest currWAVEConnection = this.connectToLinuxGuest(
				guest, authUser, authPass, authPrvKey, authPrvKeyPass,
				authRootPass);
		// connectToLinuxGuest uses whichever credentials were supplied, whether password, private
		// key or root password, and every later Linux-side step needs a live session.
		if (!currWAVEConnection.isConnected()) {
			// NOT CONNECTED
			throw new BTSExceptionRequestProcessor(
					"Failed to connect to guest");
		}

		// Progress is reported as a percentage that only ever increases through the steps below.
		this.updateProgress(20);

		// Make sure the correct scripts are in place, if storage actions are
		// based on bash scripts.
		if (currWAVEConnection.isUsingBashScriptsForStorageActions()) {
			// When storage actions run through bash scripts, the scripts are reloaded first. Both
			// the call status and its Boolean result must be true, or the request stops before the
			// device is touched.
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(this.getRequest(),
							this.getClass().getName(),
							"Reloading script files",
							WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<Boolean> reloadWaveScriptsRc = currWAVEConnection
					.reloadWaveScripts();
			if ((!reloadWaveScriptsRc.isEndedOK())
					|| (!reloadWaveScriptsRc.getReturnData())) {
				throw new BTSExceptionRequestProcessor(
						"Error - Unable to reload scripts");
			}
		}

		// Attach the device to the guest
		WAVECORManager
				.getInstance()
				.updateCOREntryLog(
						curRequest,
						this.getClass().getName(),
						"Attaching device " + fcpRdev + " to guest as "
								+ fcpVdev + " ...",
						WAVEDebug.DEBUG_LVL_INFORMATION);

		// The virtual address is taken off the CIO ignore list before the attach, so that Linux
		// can detect the device once it arrives.
		UnifiedExternalReturnObject<Boolean> ignoreRet = currWAVEConnection
				.removeCIOignore(fcpVdev);
		if (!ignoreRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Failed to remove new FCP device from the CIO ignore list. "
							+ "RC: " + ignoreRet.getRC() + ", RS: "
							+ ignoreRet.getRS() + ", Output: "
							+ ignoreRet.getReturnData());
		}

		// The attach goes through the API connection, not the guest session, and carries the audit
		// token and requestor for authorization.
		UnifiedExternalReturnObject<String> attachRet = apiConn
				.guestDeviceAttach(this.getAuditToken(), this.getRequestor(),
						fcpRdev, guest.getName(), fcpVdev);
		if (!attachRet.isEndedOK()) {
			// Return code 122 is treated as the device already being attached under that address.
			// It is logged and processing continues; any other failure stops the request.
			if (attachRet.getRC() != 122) {
				throw new BTSExceptionRequestProcessor(
						"Failed to attach device to guest. " + "RC: "
								+ attachRet.getRC() + ", RS: "
								+ attachRet.getRS() + " Output: "
								+ attachRet.getReturnData());
			} else {
				WAVECORManager
						.getInstance()
						.updateCOREntryLog(
								curRequest,
								this.getClass().getName(),
								"Device " + fcpRdev
										+ " already attached to guest as "
										+ fcpVdev,
								WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		}

		this.updateProgress(25);

		// The address, WWPN and LUN are lowercased so that they compare as strings against the
		// lowercase output parsed below.
		fcpVdev = WAVEstr.left(fcpVdev).toLowerCase();
		targetWWPN = targetWWPN.toLowerCase();
		targetLUN = targetLUN.toLowerCase();

		// Vary the device online
		WAVECORManager
				.getInstance()
				.updateCOREntryLog(
						curRequest,
						this.getClass().getName(),
						"Bringing device " + fcpVdev + " online...",
						WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<String> varyOnlineRet = currWAVEConnection
				.varyDeviceOnline(fcpVdev);
		// Only an error result stops the request; a warning is logged at warning level and the
		// flow goes on.
		if (varyOnlineRet.isEndedError()) {
			throw new BTSExceptionRequestProcessor(
					"Failed to vary device online. " + "RC: "
							+ varyOnlineRet.getRC() + ", RS: "
							+ varyOnlineRet.getRS() + ", Output:"
							+ varyOnlineRet.getReturnData());
		} else {
			if (varyOnlineRet.isEndedWarning()) {
				WAVECORManager.getInstance().updateCOREntryLog(
						this.getRequest(),
						this.getClass().getName(),
						"Online ended with a warning for virtual address "
								+ fcpVdev + ". " + varyOnlineRet.getReturnData(),
						WAVEDebug.DEBUG_LVL_WARNING);
			}
		}

		this.updateProgress(30);

		// Search for the WWPN
		WAVECORManager
				.getInstance()
				.updateCOREntryLog(
						curRequest,
						this.getClass().getName(),
						"Searching FCP device " + fcpVdev + " for WWPN "
								+ targetWWPN + "...",
						WAVEDebug.DEBUG_LVL_INFORMATION);
		// The port list is read once here and parsed after the optional rescan. A rescan therefore
		// does not change which WWPNs are found in this list.
		UnifiedExternalReturnObject<String> portsRet = currWAVEConnection
				.getFCPPorts();
		if (!portsRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Failed to retrieve FCP ports. " + "RC: " + portsRet.getRC()
							+ ", RS: " + portsRet.getRS() + ", Output: "
							+ portsRet.getReturnData());
		}

		this.updateProgress(35);

		// The LUN-scan setting later decides whether a LUN that is already defined gets skipped or
		// gets verified and partitioned.
		boolean allowLunScan = currWAVEConnection.allowLunScan(fcpVdev);
		if (allowLunScan) {
			WAVECORManager.getInstance().updateCOREntryLog(curRequest,
					this.getClass().getName(),
					"LUN scanning is enabeld for fcp device " + fcpVdev + "...",
					WAVEDebug.DEBUG_LVL_INFORMATION);
		}

		if (allowLunScan) {
			// A failed rescan is only logged; the code continues and adds the WWPN and LUN
			// explicitly if they are not found.
			if (!currWAVEConnection.rescanFCPDevice(fcpVdev)) {
				WAVECORManager.getInstance().updateCOREntryLog(curRequest,
						this.getClass().getName(),
						"Unable to rescan fcp device " + fcpVdev + ". "
								+ GlobalProductName.productShortName
								+ " will try to add them manually",
						WAVEDebug.DEBUG_LVL_ERROR);
			}
		}
		// Each non-blank port line must hold the device, a '/', the WWPN and then a space. For
		// example, "0.0.1f00/0x5005076300c1adcb x" gives device "0.0.1f00" and WWPN
		// "0x5005076300c1adcb".
		boolean foundWWPN = false;
		if (portsRet.getReturnData().length() > 0) {
			String[] portsSplit = portsRet.getReturnData().split("\n");
			for (int i = 0; i < portsSplit.length; i++) {
				String tmpPortEnt = portsSplit[i];
				if (tmpPortEnt.trim().length() == 0) {
					continue;
				}
				// Get FCP device for this port, compare it to the device user
				// requested
				String tmpFCPDev = tmpPortEnt.substring(0, tmpPortEnt
						.indexOf('/'));
				// The device part is matched with endsWith, so a bus-ID prefix such as "0.0." in
				// front of the lowercased virtual address still matches.
				if (tmpFCPDev.endsWith(fcpVdev)) {
					// This is the right FCP device, now check the WWPN
					String tmpPortWWPN = tmpPortEnt.substring(tmpPortEnt
							.indexOf('/') + 1, tmpPortEnt.indexOf(' '));
					// The first line that matches both the device and the WWPN ends the search.
					if (tmpPortWWPN.equals(targetWWPN)) {
						foundWWPN = true;
						break;
					}
				}
			}
		}

		if (foundWWPN) {
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(
							curRequest,
							this.getClass().getName(),
							"WWPN is defined on the FCP device.",
							WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			// For distribution codes 7 and 8, a WWPN that is not found is a hard failure and no
			// attempt is made to add it. Every other distribution tries to attach the WWPN to the
			// device.
			if ((7 == guest.getDistribution())
					|| (8 == guest.getDistribution())) {
				throw new BTSExceptionRequestProcessor("WWPN " + targetWWPN
						+ " is not accessible from the device " + fcpVdev);
			} else {
				// Attach the WWPN
				WAVECORManager
						.getInstance()
						.updateCOREntryLog(
								curRequest,
								this.getClass().getName(),
								"Adding WWPN to Device...",
								WAVEDebug.DEBUG_LVL_INFORMATION);
				// The WWPN is added on the guest side through the connection; any result other
				// than OK aborts the request.
				UnifiedExternalReturnObject<String> addWWPNRet = currWAVEConnection
						.attachWWPNtoDevcie(fcpVdev, targetWWPN);
				if (!addWWPNRet.isEndedOK()) {
					throw new BTSExceptionRequestProcessor(
							"Failed to add WWPN to fcp device. " + "RC: "
									+ addWWPNRet.getRC() + ", RS: "
									+ addWWPNRet.getRS() + ", Output: "
									+ addWWPNRet.getReturnData());
				}
				WAVECORManager
						.getInstance()
						.updateCOREntryLog(
								curRequest,
								this.getClass().getName(),
								"WWPN successfully added to FCP device",
								WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		}

		this.updateProgress(40);

		// Search for the LUN
		WAVECORManager
				.getInstance()
				.updateCOREntryLog(
						curRequest,
						this.getClass().getName(),
						"Searching for LUN " + targetLUN
								+ " in WWPN definitions...",
						WAVEDebug.DEBUG_LVL_INFORMATION);
		// The FCP device list is read again to see whether the LUN is already defined under this
		// device and WWPN.
		UnifiedExternalReturnObject<String> lunRet = currWAVEConnection
				.getFCPDevices();
		if (!lunRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Failed to retrieve LUNs for ports. " + "RC: "
							+ lunRet.getRC() + ", RS: " + lunRet.getRS()
							+ ", Output: " + lunRet.getReturnData());
		}
		String lunRetData = lunRet.getReturnData().trim();
		boolean foundLUN = false;
		// The output is trimmed first, and an empty answer or one starting with "error: no fcp
		// devices found." (compared in lowercase) counts as no LUN defined.
		if ((lunRetData.length() > 0)
				&& (!lunRetData.toLowerCase().startsWith(
						"error: no fcp devices found."))) {
			// search for the LUN
			String[] lunParts = lunRetData.split("\n");
			for (int i = 0; i < lunParts.length; i++) {
				String tmpLUNEnt = lunParts[i];
				// Each line is cut at its first space and the rest split on '/'. For example,
				// "0.0.1f00/0x5005.../0x4010400000000000 sda" gives three parts: device, WWPN and
				// LUN. A line needs two '/' before its first space.
				tmpLUNEnt = tmpLUNEnt.substring(0, tmpLUNEnt.indexOf(' '));
				String[] tmpLunEntSplit = tmpLUNEnt.split("/");
				String tmpFCPDev = tmpLunEntSplit[0];
				String tmpWWPN = tmpLunEntSplit[1];
				String tmpLUN = tmpLunEntSplit[2];
				// The device and LUN are matched by suffix while the WWPN must match exactly, so a
				// short LUN such as "0x4010" matches the end of a longer LUN string.
				if (tmpFCPDev.endsWith(fcpVdev) && tmpWWPN.equals(targetWWPN)
						&& tmpLUN.endsWith(targetLUN)) {
					foundLUN = true;
					break;
				}
			}

		}

		this.updateProgress(50);

		if (foundLUN) {
			WAVECORManager.getInstance().updateCOREntryLog(
					curRequest,
					this.getClass().getName(),
					"LUN " + targetLUN + " is already defined on FCP device "
							+ fcpVdev + " and WWPN " + targetWWPN,
					WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		// A LUN that is already defined while scanning is off is skipped with only a warning. In
		// that case no Linux check, knowledgebase update, partition or success log takes place.
		if (foundLUN && !allowLunScan) {
			// skip this LUN in case allowLunScan is false and LUN is already
			// defined
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(
							curRequest,
							this.getClass().getName(),
							"LUN is already defined although dynamic lun scanning is disabled. skipping device",
							WAVEDebug.DEBUG_LVL_WARNING);
		} else {

			// The LUN is added only when it was not found. If it was found and scanning is on, the
			// code goes straight on to the Linux check and partitioning.
			if (!foundLUN) {
				// Attach the LUN
				WAVECORManager
						.getInstance()
						.updateCOREntryLog(
								curRequest,
								this.getClass().getName(),
								"Adding LUN to WWPN...",
								WAVEDebug.DEBUG_LVL_INFORMATION);
				UnifiedExternalReturnObject<String> addLunRet = currWAVEConnection
						.attachLUNToWWPN(fcpVdev, targetWWPN, targetLUN);

				if (!addLunRet.isEndedOK()) {
					throw new BTSExceptionRequestProcessor(
							"Failed to add LUN to port. " + "RC: "
									+ addLunRet.getRC() + ", RS: "
									+ addLunRet.getRS() + ", Output: "
									+ addLunRet.getReturnData());
				}
			}

			// From here both paths, newly added LUN or existing LUN with scanning on, check what
			// Linux now reports.
			this.updateProgress(60);

			// Re-query the FCP devices
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(
							curRequest,
							this.getClass().getName(),
							"Verifying LUN has been recognized by Linux...",
							WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<String> fcpQueryRet = currWAVEConnection
					.getFCPDevices();
			// An empty result is treated as a failure here, unlike the earlier LUN search, which
			// accepted empty output as "not found".
			if ((!fcpQueryRet.isEndedOK())
					|| (fcpQueryRet.getReturnData().trim().length() == 0)) {
				throw new BTSExceptionRequestProcessor(
						"Failed to retrieve LUNs. " + "RC: "
								+ fcpQueryRet.getRC() + ", RS: "
								+ fcpQueryRet.getRS() + ", Output: "
								+ fcpQueryRet.getReturnData());
			}
			String[] fcpDeviceParts = fcpQueryRet.getReturnData().split("\n");
			// If the first line contains "No fcp devices found", matched case-sensitively, the
			// whole block is skipped, including the foundNewLUN check. The method then goes on to
			// the success log.
			if (fcpDeviceParts.length > 0
					&& !fcpDeviceParts[0].contains("No fcp devices found")) {
				boolean foundNewLUN = false;
				// The loop does not break on a match, so every line that matches the device, WWPN
				// and LUN goes through the full partition and knowledgebase steps.
				for (int fcpCount = 0; fcpCount < fcpDeviceParts.length; fcpCount++) {
					// WAVEstr.clean is applied before splitting on '/'. Every line must give at
					// least three parts, and the third part must contain a space.
					String[] devicedata = WAVEstr.clean(fcpDeviceParts[fcpCount])
							.split("/");
					// Only the text after the last '.' of the device part is kept. For example,
					// "0.0.1f00" becomes "1f00", which is then compared exactly with the
					// lowercased virtual address.
					String tmpFCPDevice = devicedata[0].substring(devicedata[0]
							.lastIndexOf(".") + 1);
					String tmpWWPN = devicedata[1];
					// The third part holds the LUN and the node ID separated by a space. The LUN
					// is the text before the space, and the node ID is the trimmed text after it.
					String tmpLUN = devicedata[2].substring(0,
							devicedata[2].indexOf(" ")).trim();
					if (tmpFCPDevice.equals(fcpVdev)
							&& tmpWWPN.equals(targetWWPN)
							&& tmpLUN.endsWith(targetLUN)) {
						foundNewLUN = true;
						// The node ID is what connects this SCSI path to a Linux block device name
						// through getNamebyNodeID.
						String nodeID = devicedata[2].substring(devicedata[2]
								.indexOf(" ") + 1).trim();

						// get linux device name
						UnifiedExternalReturnObject<String> linuxDevRet = currWAVEConnection
								.getNamebyNodeID(nodeID);
						if (!linuxDevRet.isEndedOK()) {
							throw new BTSExceptionRequestProcessor(
									"Failed to attach LUN. Result from Linux device search is: "
											+ linuxDevRet.getReturnData()
											+ ", RC: " + linuxDevRet.getRC()
											+ ", RS: " + linuxDevRet.getRS());
						}
						// get device name by-path
						WAVECORManager
								.getInstance()
								.updateCOREntryLog(
										curRequest,
										this.getClass().getName(),
										"Getting device name by-path...",
										WAVEDebug.DEBUG_LVL_INFORMATION);
						// The by-path name is looked up from the device name that was just
						// resolved. This name, not the kernel or multipath name, is the one stored
						// later for the workunit.
						UnifiedExternalReturnObject<String> linuxDevPath = currWAVEConnection
								.getFcpByPathbyNodeName(linuxDevRet
										.getReturnData());
						if (!linuxDevPath.isEndedOK()) {
							throw new BTSExceptionRequestProcessor(
									"Failed to attach LUN. Result from Linux device search is: "
											+ linuxDevPath.getReturnData()
											+ ", RC: " + linuxDevPath.getRC()
											+ ", RS: " + linuxDevPath.getRS());
						}
						WAVECORManager
								.getInstance()
								.updateCOREntryLog(
										curRequest,
										this.getClass().getName(),
										"Got device name "
												+ linuxDevPath.getReturnData(),
										WAVEDebug.DEBUG_LVL_INFORMATION);
						// linuxDeviceName is reassigned later to a multipath device and then to
						// the partition device. linuxDeviceByPath keeps the by-path name for the
						// workunit map.
						String linuxDeviceName = linuxDevRet.getReturnData();
						String linuxDeviceByPath = linuxDevPath
								.getReturnData();

						// get the unique id of the volume
						String uniqueID = "";
						// The udev unique ID identifies the volume in the knowledgebase, and
						// getFCPdiskIDandSC uses it to find an existing disk.
						UnifiedExternalReturnObject<String> uniqueIDRet = currWAVEConnection
								.getUdevbyName(linuxDeviceName);
						if (!uniqueIDRet.isEndedOK()) {
							throw new BTSExceptionRequestProcessor(
									"Failed to retrieve unique ID for the LUN. "
											+ "RC: " + uniqueIDRet.getRC()
											+ ", RS: " + uniqueIDRet.getRS());
						}
						uniqueID = uniqueIDRet.getReturnData();

						// issue command to get the size of the volume
						Double size = 0.0;
						// The size is read as a Double and stored on the connection record and, if
						// a disk record is created, on the disk as well.
						UnifiedExternalReturnObject<Double> sizeRet = currWAVEConnection
								.getFCPSizebyName(linuxDeviceName);
						if (!sizeRet.isEndedOK()) {
							throw new BTSExceptionRequestProcessor(
									"Failed to retrieve size for the LUN. "
											+ "RC: " + sizeRet.getRC()
											+ ", RS: " + sizeRet.getRS());
						}
						size = sizeRet.getReturnData();

						// log info
						WAVECORManager.getInstance().updateCOREntryLog(
								curRequest,
								this.getClass().getName(),
								"Linux recognized new LUN as "
										+ linuxDeviceName + ", Unique ID: "
										+ uniqueID + ", Size: " + size,
								WAVEDebug.DEBUG_LVL_INFORMATION);

						this.updateProgress(70);

						// Edit persistent files for the operating system
						this.updateLinuxConfigFiles(currWAVEConnection, guest,
								tmpFCPDevice, tmpWWPN, tmpLUN);

						// Persistent configuration is written before the knowledgebase is updated,
						// so a failure here leaves no new database rows.
						this.updateProgress(75);
						
						// update knowledgebase and retrieve new volume/connection IDs to report them to client
						HashMap<String, Integer> dbUpdateRet = updateKnowledgebase(guest, fcpRdev,
								tmpWWPN, tmpLUN, uniqueID, size);

						// dbUpdateRet always holds "FCPconnectionID", and also holds "FCP_Disk_ID"
						// when a new disk row was created.
						this.updateProgress(80);

						// broadcast changes to clients
						broadcastUpdateToClients(dbUpdateRet);

						// check if multipathing is installed
						if (currWAVEConnection.isMultipathExsist().isEndedOK()) {
							// get multipath definitions for LUN
							WAVECORManager
									.getInstance()
									.updateCOREntryLog(
											this.getRequest(),
											this.getClass().getName(),
											"Searching for default multipath definitions for Linux device "
													+ linuxDeviceName + "...",
											WAVEDebug.DEBUG_LVL_INFORMATION);
							// When multipathing is present, the multipath device replaces the
							// plain Linux device. A lookup that fails is only logged, and
							// partitioning then uses the original device name.
							UnifiedExternalReturnObject<String> multiPathRet = currWAVEConnection
									.getMultipathDeviceForLinuxDevice(linuxDeviceName);
							if (!multiPathRet.isEndedOK()) {
								WAVECORManager
										.getInstance()
										.updateCOREntryLog(
												this.getRequest(),
												this.getClass().getName(),
												"No multipath definition found for device "
														+ linuxDeviceName + ".",
												WAVEDebug.DEBUG_LVL_INFORMATION);
							} else {
								// pass the returned multipath device instead of
								// the original linux device name
								String multipathDev = multiPathRet
										.getReturnData();
								// The multipath result is a bare name, so "/dev/" is put in front.
								// For example, "mpatha" becomes "/dev/mpatha".
								linuxDeviceName = "/dev/" + multipathDev;
								WAVECORManager
										.getInstance()
										.updateCOREntryLog(
												this.getRequest(),
												this.getClass().getName(),
												"Multipath definitions found. Using multipath device "
														+ linuxDeviceName + ".",
												WAVEDebug.DEBUG_LVL_INFORMATION);

								// The result of the partition-table probe is not checked.
								currWAVEConnection
										.probePartitionsTable(linuxDeviceName);

							}
						} else {
							// multipathing not installed
							WAVECORManager.getInstance().updateCOREntryLog(
									this.getRequest(),
									this.getClass().getName(),
									"Multipathing not installed.",
									WAVEDebug.DEBUG_LVL_INFORMATION);
						}

						// Progress 90 is reported before partitioning; the matching 100 follows
						// once the workunit map is updated.
						this.updateProgress(90);

						// execute command to create the new partition
						WAVECORManager
								.getInstance()
								.updateCOREntryLog(
										curRequest,
										this.getClass().getName(),
										"Creating partition on Linux device "
												+ linuxDeviceName + " ...",
										WAVEDebug.DEBUG_LVL_DEBUG);
						// Partitioning is called on connectionToGuestRef, a reference not declared
						// in this class, and always passes the device type "SCSI".
						UnifiedExternalReturnObject<String> crePartition = connectionToGuestRef
								.createPartitionsTable(linuxDeviceName,
										"SCSI");
						// Only an error result stops the request. On success or warning, the
						// returned partition device name replaces linuxDeviceName for the log
						// line.
						if (crePartition.isEndedError()) {
							throw new BTSExceptionRequestProcessor(
									"Failed to create new partition on Linux device "
											+ linuxDeviceName + "." + " RC: "
											+ crePartition.getRC() + ", RS: "
											+ crePartition.getRS());
						} else {
							linuxDeviceName = crePartition
									.getReturnData();
							WAVECORManager
									.getInstance()
									.updateCOREntryLog(
											curRequest,
											this.getClass().getName(),
											"Linux partition successfully created on device. Partition device is: "
													+ linuxDeviceName,
											WAVEDebug.DEBUG_LVL_DEBUG);
						}

						// update common workunit data map with Linux status
						ConcurrentHashMap<String, Object> commonRequestDataMap = curRequest
								.getBTSWorkunit().getCommonRequestDataMap();
						// Keep the data of all devices created as part of
						// this workunit. note that the by-path device name
						// will be stored and not the multipath one
						commonRequestDataMap.put("LinuxDev", linuxDeviceByPath);

						// The lists build up across the requests of one workunit as ';'-separated
						// values. For example, an existing "/dev/disk/by-path/a" plus "b" becomes
						// "/dev/disk/by-path/a;b".
						String linuxDevList = (String) commonRequestDataMap
								.get("LinuxDevList");
						linuxDevList = concatinateStringsWithDelimiter(
								linuxDevList, linuxDeviceByPath, ";");
						commonRequestDataMap.put("LinuxDevList", linuxDevList);

						String linuxUuidList = (String) commonRequestDataMap
								.get("LinuxUuidList");
						linuxUuidList = concatinateStringsWithDelimiter(
								linuxUuidList, uniqueID, ";");
						commonRequestDataMap
								.put("LinuxUuidList", linuxUuidList);

						// "DeviceType" tells later requests in the workunit that the devices
						// recorded here are SCSI.
						commonRequestDataMap.put("DeviceType", "SCSI");

						this.updateProgress(100);
					}
				}
				// This is reached only when the first output line is not the "No fcp devices
				// found" text. Then at least one line must have matched, or Linux never recognized
				// the LUN.
				if (!foundNewLUN) {
					throw new BTSExceptionRequestProcessor(
							"New LUN could not be located in Linux");
				}
			}
			// Logged for both the new and the existing-LUN path, but not for the skip branch
			// above.
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(
							curRequest,
							this.getClass().getName(),
							"FCP Partition created successfully.",
							WAVEDebug.DEBUG_LVL_INFORMATION);
			this.updateProgress(100);
		}
	}

	/**
	 * Appends with the delimiter only when an original value exists. For example, null and "x"
	 * give "x", while "a" and "x" with ";" give "a;x". An empty original string is not null, so it
	 * gives ";x".
	 */
	private String concatinateStringsWithDelimiter(String stringOriginal,
			String stringToAppend, String delimiter) {
		if (stringOriginal != null) {
			stringOriginal = stringOriginal + delimiter + stringToAppend;
		} else {
			stringOriginal = stringToAppend;
		}
		return stringOriginal;
	}

	/**
	 * Issues the WAVE scripts necessary to modify persistent files so as to
	 * bring the new disk online on reboot.
	 * 
	 * @param currWAVEConnection
	 *            WAVE connection with the guest where the files are to be
	 *            modified
	 * @param guest
	 *            Object representing guest
	 * @throws BTSExceptionRequestProcessor
	 *             Thrown if the files could not be successfully updated
	 */
	public void updateLinuxConfigFiles(ConnectionTozVMGuest currWAVEConnection,
			zVMuser guest, String fcpDevice, String newWWPN, String newLUN)
			throws BTSExceptionRequestProcessor {

		// Modify persistent files
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
				this.getClass().getName(), "Making change permanent...",
				WAVEDebug.DEBUG_LVL_INFORMATION);

		// The distribution code only chooses the log message, and codes not listed throw before
		// any persistent change is made. All listed codes then call the same updatePermanentZFCP.
		switch (guest.getDistribution()) {
		case 3:
		case 8:
		case 10:
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
					this.getClass().getName(), "Updating zfcp.conf file...",
					WAVEDebug.DEBUG_LVL_INFORMATION);
			break;
		case 6:
		case 11:
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
					this.getClass().getName(),
					"Updating Linux hardware file...",
					WAVEDebug.DEBUG_LVL_INFORMATION);
			break;
		case 7:
		case 9:
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
					this.getClass().getName(), "Updating udev rules...",
					WAVEDebug.DEBUG_LVL_INFORMATION);
			break;
		default:
			throw new BTSExceptionRequestProcessor(
					"Error - Permanent change not supported for "
							+ guest.getDistributionShortName());
		}
		// The WAVE user name of the workunit's client is passed along with the device, WWPN and
		// LUN.
		UnifiedExternalReturnObject<String> updPerm = currWAVEConnection
				.updatePermanentZFCP(fcpDevice, newWWPN, newLUN,
						this.getRequest().getBTSWorkunit().getClient()
								.getWAVEUserName());
		// The failure text from the guest is used directly as the exception message.
		if (!updPerm.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(updPerm.getReturnData());
		}
	}

	/**
	 * Update knowledgebase with new data defining the volume
	 * 
	 * @param guest
	 *            Guest object for WAVE system
	 * @param tmpFCPDevice
	 *            FCP device which was used for creating the LUN
	 * @param tmpWWPN
	 *            WWPN defined on the FCP device
	 * @param tmpLUN
	 *            LUN defined for the WWPN
	 * @param uniqueID
	 *            Unique disk ID
	 * @param size
	 *            Size of the created volume
	 * @throws BTSExceptionRequestProcessor
	 *             Throws in case of errors updating the knowledgebase
	 */
	public HashMap<String, Integer> updateKnowledgebase(zVMuser guest,
			String tmpFCPDevice, String tmpWWPN, String tmpLUN,
			String uniqueID, Double size) throws BTSExceptionRequestProcessor {

		// Update knowledgebase
		WAVECORManager
		.getInstance()
		.updateCOREntryLog(this.getRequest(),
				this.getClass().getName(),
				"Updating new FCP connection in the " + GlobalProductName.productShortName
						+ " knowledgebase...",
				WAVEDebug.DEBUG_LVL_INFORMATION);

		// add volume to knowledgebase
		FCPconnectionDescriptor newFCPConnection = new FCPconnectionDescriptor();
		// The owner type and ID link the connection row to the guest. The system name comes from
		// the guest's system, and the EDEV id is left empty.
		newFCPConnection.setOwnerType(guest.getTypeForBTSRequets());
		newFCPConnection.setOwnerID(guest.getID());
		newFCPConnection.setDevice(tmpFCPDevice);
		newFCPConnection.setWWPN(tmpWWPN);
		newFCPConnection.setLUN(tmpLUN);
		newFCPConnection.setUniqueDiskID(uniqueID);
		newFCPConnection.setSize(size);
		newFCPConnection.setSystemName(guest.getSystem().getName());
		newFCPConnection.setEDEVid("");

		// The insert returns the new connection ID, which is put into the returned map under
		// "FCPconnectionID".
		UnifiedExternalReturnObject<Integer> insertFCPConnectionRet = ConnectionToSQLFCP
				.getInstance().insertFCPconnection(newFCPConnection);
		if (!insertFCPConnectionRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Error - knowledgebase error adding FCP device");
		}
		HashMap<String, Integer> returnMap = new HashMap<String, Integer>();
		returnMap.put("FCPconnectionID", insertFCPConnectionRet.getReturnData());
		WAVECORManager
				.getInstance()
				.updateCOREntryLog(
						this.getRequest(),
						this.getClass().getName(),
						"Updating FCP volume in the " + GlobalProductName.productShortName
								+ " knowledgebase...",
						WAVEDebug.DEBUG_LVL_INFORMATION);
		// connect FCP volume with disk, if needed (and create disk if
		// necessary)
		UnifiedExternalReturnObject<Integer> targetSC = ConnectionToSQLFCP
				.getInstance().getFCPstorageControllerForWWPN(
						newFCPConnection.getWWPN());
		// Any result other than an error counts as finding a storage controller for the WWPN, and
		// its ID is then used as the disk's controller. An error result throws at the end of this
		// method.
		if (!targetSC.isEndedError()) {
			int storageControllerID = targetSC.getReturnData();
			UnifiedExternalReturnObject<Integer> uniqueRet = ConnectionToSQLFCP
					.getInstance().getFCPdiskIDandSC(uniqueID,
							storageControllerID);
			// A warning here means no disk with this unique ID exists for the controller, so one
			// is inserted. Any other result is treated as the disk already existing, and no disk
			// ID is added to the map.
			if (uniqueRet.isEndedWarning()) {
				// disk not found, add it
				UnifiedExternalReturnObject<Integer> uniqueAddRet = ConnectionToSQLFCP
						.getInstance().insertFCPdisk(uniqueID,
								storageControllerID, size, this.getRequestor());
				// If the disk insert fails, the connection row inserted above stays in place,
				// because this method does not remove it.
				if (uniqueAddRet.isEndedError()) {
					throw new BTSExceptionRequestProcessor(
							"Error - knowledgebase error adding FCP device");
				} else {
					// disk added, add its id to the map
					returnMap.put("FCP_Disk_ID", uniqueAddRet.getReturnData());
				}
			} else {
				// disk is already defined
				WAVECORManager
						.getInstance()
						.updateCOREntryLog(
								this.getRequest(),
								this.getClass().getName(),
								"FCP Volume already defined in the knowledgebase",
								WAVEDebug.DEBUG_LVL_INFORMATION);
			}
			// The map is returned only along this path. Callers get "FCP_Disk_ID" only when a new
			// disk row was created.
			return returnMap;
		} else {
			throw new BTSExceptionRequestProcessor(
					"Error - knowledgebase error getting storage controller for WWPN "
							+ newFCPConnection.getWWPN());
		}

	}

	/**
	 * Broadcast changes made in the processor to all connected clients, so that
	 * their view can stay synched
	 */
	public void broadcastUpdateToClients(HashMap<String, Integer> newIDMap) {
		// publish changes to clients
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(),
				this.getClass().getName(), "Broadcasting updates to clients...",
				WAVEDebug.DEBUG_LVL_INFORMATION);

		// Each ID present in the map gets a client message queued on the master service and an "A"
		// change descriptor passed to FCPconnectionManager. The volume is handled before the
		// connection.
		Integer newVolumeID = newIDMap.get("FCP_Disk_ID");
		if (newVolumeID != null) {
			BTSMessagezVMObjectAdded addVolMsg = new BTSMessagezVMObjectAdded(getRequest()
					.getBTSWorkunit().getClient(), this.getClass().getName(),
					"zVMFCPVolume", Integer.toString(newVolumeID), false);
			BTSMasterService.getInstance().queueMessage(addVolMsg);
			WAVEObjectChangeDescriptor volDesc = new WAVEObjectChangeDescriptor();
			volDesc.setChangeType("A");
			volDesc.setObjectID(Integer.toString(newVolumeID));
			volDesc.setObjectType("zVMFCPVolume");
			FCPconnectionManager.getInstance().updateObject(volDesc);

		}
		Integer newConnectionID = newIDMap.get("FCPconnectionID");
		if (newConnectionID != null) {
			BTSMessagezVMObjectAdded addConnMsg = new BTSMessagezVMObjectAdded(getRequest()
					.getBTSWorkunit().getClient(), this.getClass().getName(),
					"zVMFCPConnection", Integer.toString(newConnectionID), false);
			BTSMasterService.getInstance().queueMessage(addConnMsg);
			WAVEObjectChangeDescriptor connDesc = new WAVEObjectChangeDescriptor();
			connDesc.setChangeType("A");
			connDesc.setObjectID(Integer.toString(newConnectionID));
			connDesc.setObjectType("zVMFCPConnection");
			FCPconnectionManager.getInstance().updateObject(connDesc);

		}

	}

	@Override
	protected String getSystemForAuditMessage() {
		// The audit system name is read again from the "tvpName" parameter, not from the resolved
		// system object.
		return (String) getRequest().getParameterValue("tvpName");
	}

	@Override
	protected String getAuditSuccessCode() {
		// Fixed message code used by the base class for the success audit entry.
		return "HWVB0223I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// The success audit parameters are the literal "FCP" and the guest name from the request.
		return WAVEstr.convertStringsToLinkedList(new String[] { "FCP",
				(String) getRequest().getParameterValue("guestName") });
	}

	@Override
	protected String getAuditErrorCode() {
		// Fixed message code used by the base class for the error audit entry.
		return "HWVB5223E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Like the success parameters, with the failure reason added as the third entry.
		return WAVEstr.convertStringsToLinkedList(new String[] { "FCP",
				(String) getRequest().getParameterValue("guestName"), reason });
	}

}
