/*
 * Handles a queued request that connects a Linux guest on a z/VM system to a virtual network
 * segment with a chosen IP address. It reads the request parameters and two values from the
 * current workunit, checks the guest and network against the knowledge base and the system API,
 * and opens a session to the guest. On a first connection it defines, couples and varies online a
 * new NIC; otherwise it reuses the interface behind the network's default NIC and picks a free
 * alias number. It then writes persistent interface settings, checks the gateway device, starts
 * the interface and sends a gratuitous ARP. The fields baseEthName, ifaceName and aliasNumber
 * carry the helpers' results into these later steps, and the audit hooks build their parameters
 * from the request's names.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSNoSuchElementException;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLGuests;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVN;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLVirtualNetworkSegments;
import com.DORTAFEN.WAVE.Exceptions.WAVEConnectionException;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.API.ConnectionTozVMAPI;
import com.DORTAFEN.WAVE.VM.API.TVPAPIManager;
import com.DORTAFEN.WAVE.VM.ConnectionToVMGuest.ConnectionTozVMGuest;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Adds the Linux-specific steps to the guest connect processor; sysName, guestName, the VN and VNS
 * fields, selectedNetwork and newDesc are inherited and filled by process().
 */
@Copyright(value = "Licensed Materials - Property of Sample Vendor 5648-AE1 "
		+ "(c) Copyright Sample Vendor Inc. 2016.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.")
public class BTSQueueableRequestLinuxConnectToVNSProcessor extends BTSQueueableRequestGuestConnectToVNSProcessor {

	/**
	 * Read from the workunit's shared data map; it decides between the define-and-couple path and
	 * the reuse-existing-NIC path, and whether the DB connection is added at the end.
	 */
	private Boolean firstConnection;
	/**
	 * Guest session opened in step 6; every later step and both interface helpers depend on it
	 * being connected.
	 */
	private ConnectionTozVMGuest currWAVEConnection = null;
	/**
	 * Base Linux interface name, set by whichever interface helper runs and passed to
	 * addPersistentInterface.
	 */
	String baseEthName = null;
	/**
	 * Interface name that is started at the end. It starts empty, so a failed TRUNK VLAN build
	 * leaves it empty.
	 */
	String ifaceName = "";
	/**
	 * Alias suffix for the interface. Only the not-first-connection helper raises it, so on a
	 * first connection it stays 0 and no ":n" suffix is added.
	 */
	int aliasNumber = 0;

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		sysName = (String) getRequest().getParameterValue("tvpName");
		guestName = (String) getRequest().getParameterValue("guestName");
		vnsID = (String) getRequest().getParameterValue("VNSid");
		vnsName = (String) getRequest().getParameterValue("VNSname");
		vnID = (String) getRequest().getParameterValue("vnId");
		vnName = (String) getRequest().getParameterValue("vnName");
		vnType = (String) getRequest().getParameterValue("vnType");
		selectedPortType = (String) getRequest().getParameterValue("connPortType");
		selectedIP = (String) getRequest().getParameterValue("selectedIP");

		String authUser = (String) getRequest().getParameterValue("authUser");
		String authPass = (String) getRequest().getParameterValue("authPass");
		String authPrvKey = (String) getRequest().getParameterValue("authPrvKey");
		String authPrvKeyPass = (String) getRequest().getParameterValue("authPrvKeyPass");
		String authRootPass = (String) getRequest().getParameterValue("authRootPass");

		// Both workunit values must be placed in the common data map by an earlier step of the
		// same workunit; a missing entry aborts before any system call.
		firstConnection = (Boolean) getRequest().getCurrWorkunit().getCommonRequestDataMap().get("firstConn");
		newDesc = (VirtualNetworkConnectionDescriptor) getRequest().getCurrWorkunit().getCommonRequestDataMap().get("newConnectionDesc");

		if (firstConnection == null) {
			throw new BTSExceptionRequestProcessor("Unable to determine whether this is a first connection or not");
		}
		if (newDesc == null) {
			throw new BTSExceptionRequestProcessor("Connection Descriptor Missing");
		}

		/*
		 * 1. Validity check for needed data
		 */
		if ((selectedIP == null) || (selectedIP.length() == 0)) {
			throw new BTSExceptionRequestProcessor("Invalid IP Address");
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Running Linux connect process for IP address " + selectedIP, WAVEDebug.DEBUG_LVL_INFORMATION);

		if ((sysName == null) || (sysName.length() == 0)) {
			throw new BTSExceptionRequestProcessor("Invalid TVP name");
		}

		/*
		 * 2. Check if system exists
		 */
		zVMsystem currSys = zVMsystemManager.getInstance().getSystemByName(sysName);
		if (currSys == null) {
			throw new BTSExceptionRequestProcessor("Could not get system for guest " + sysName);
		}

		// The API connection is looked up by system; a lookup failure is rethrown as a processor
		// exception so the request fails with the lookup's message.
		ConnectionTozVMAPI apiConn = null;
		try {
			apiConn = TVPAPIManager.getInstance().getTVPAPIConnectionForSystem(currSys);
		} catch (BTSNoSuchElementException e) {
			throw new BTSExceptionRequestProcessor(e.getMessage());
		}

		if ((guestName == null) || (guestName.length() == 0)) {
			throw new BTSExceptionRequestProcessor("Invalid guest name");
		}

		/*
		 * 3. Retrieve details of the guest
		 */
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Retrieving data from " + GlobalProductName.productShortName + " knowledgebase for z/VM Guest " + guestName + " in z/VM System "
				+ sysName + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<HashMap<String, Object>> currData = ConnectionToSQLGuests.getInstance().getAllSpecificPropertiesForUser(sysName, guestName);
		updateProgress(10);
		if (!currData.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM System " + sysName);
		}
		// An OK result with an empty property map still means the guest is unknown, so it is
		// rejected like a failed lookup.
		if ((currData.getReturnData() != null) && (currData.getReturnData().size() == 0)) {
			throw new BTSExceptionRequestProcessor("Guest " + guestName + " does not exist in z/VM System " + sysName);
		}
		HashMap<String, Object> currMap = currData.getReturnData();
		zVMuser tmpUser = new zVMuser(currMap, currSys);

		/*
		 * 4. Getting the selected network and segment details
		 */
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Checking if Virtual Network exists in VM...", WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<HashMap<String, Object>> retVN;
		// vnType "zVMLAN" selects a guest LAN; any other value, including null, is treated as a
		// VSwitch. This choice later sets isVSwitch when the NIC is defined.
		if ("zVMLAN".equals(vnType)) {
			retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForGuestLAN(vnID);
			selectedNetwork = new zVMVirtualNetworkGuestLAN(retVN.getReturnData(), currSys);
		} else {
			retVN = ConnectionToSQLVN.getInstance().getAllPropertiesForVSwitch(vnID);
			selectedNetwork = new zVMVirtualNetworkVSwitch(retVN.getReturnData(), currSys);
		}
		UnifiedExternalReturnObject<HashMap<String, String>> retVNS = ConnectionToSQLVirtualNetworkSegments.getInstance().getAllPropertiesForVNS(vnsID);
		WAVEVirtualNetworkSegment selectedSegment = new WAVEVirtualNetworkSegment(retVNS.getReturnData());
		// When the request has no segment name, the segment's own name is used, so the audit
		// parameters still carry a name.
		if ((vnsName == null) || (vnsName.length() == 0)) {
			vnsName = selectedSegment.getName();
		}
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Validate the information ...", WAVEDebug.DEBUG_LVL_INFORMATION);

		/*
		 * 5. Checking that the VN is not locked, User status is active and user is
		 * inited
		 */
		if (selectedNetwork.isLocked()) {
			throw new BTSExceptionRequestProcessor("Aborted - Virtual Network is Locked");
		}

		if (tmpUser.isInconsistant()) {
			throw new BTSExceptionRequestProcessor("Aborted - User is inconsistent");
		}

		if (tmpUser.isLocked()) {
			throw new BTSExceptionRequestProcessor("Aborted - User is locked");
		}

		if (!tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION)) {
			throw new BTSExceptionRequestProcessor("Aborted - Distribution is not supported for action");
		}

		if (!tmpUser.isInitedForWAVEAction(1926)) {
			throw new BTSExceptionRequestProcessor("Aborted -  - User is not inited for " + GlobalProductName.productShortName);
		}

		// isActive() returns a status string, and only the exact value "Active" passes; any other
		// value is quoted in the abort message.
		if (!tmpUser.isActive().equals("Active")) {
			throw new BTSExceptionRequestProcessor("Aborted - User is " + tmpUser.isActive());
		}

		UnifiedExternalReturnObject<String> guestActRet = (apiConn.guestStatusQuery(this.getAuditToken(), getRequestor(), tmpUser.getName()));
		if (!guestActRet.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Failed to retrieve status for z/VM Guest from z/VM System. RC: " + guestActRet.getRC() + ", RS: " + guestActRet.getRS());
		}
		String guestActStatusStr = guestActRet.getReturnData().toString().toUpperCase();
		// The uppercased status aborts the request and marks the guest Inactive in the DB when it
		// has neither "NOT LOGGED ON" nor "INVALID", and the text from its first "-" onward has
		// "SSI". For example, "LINUX01 - SSI" matches, while a status with no "-" never does.
		if ((guestActStatusStr.indexOf("NOT LOGGED ON") == -1) && (guestActStatusStr.indexOf("INVALID") == -1) && (guestActStatusStr.indexOf("-") > -1 && guestActStatusStr.substring(guestActStatusStr.indexOf("-")).indexOf("SSI") != -1)) {
			ConnectionToSQLGuests.getInstance().updateStatusForUser(tmpUser.getID(), "Inactive");

			throw new BTSExceptionRequestProcessor("Action aborted, z/VM Guest is not active in z/VM");
		}
		/*
		 * 6. Connect to the Guest
		 */
		try {
			// The session must connect, run an authorized command and have the VMCP/HCP utility
			// before any network change is made. A failed check throws right away.
			currWAVEConnection = connectToLinuxGuest(tmpUser, authUser, authPass, authPrvKey, authPrvKeyPass, authRootPass);
			if (!currWAVEConnection.isConnected()) {
				throw new BTSExceptionRequestProcessor("Error - Failed to connect to guest. Failed to open connection to guest or invalid OS distribution");
			}
			UnifiedExternalReturnObject<String> retObj = currWAVEConnection.testAuthorizedCommand();
			if (!retObj.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Error - Problem issuing authorized commands: " + retObj.getReturnData());
			}
			UnifiedExternalReturnObject<Boolean> hasVMCPRet = currWAVEConnection.hasVMCP();
			if (!hasVMCPRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Error - Could not connect to z/VM Guest");
			} else if (!hasVMCPRet.getReturnData()) {
				throw new BTSExceptionRequestProcessor("Error - Cannot find VMCP/HCP utility for z/VM Guest " + tmpUser.getName());
			}
			updateProgress(20);
		} catch (WAVEConnectionException e) {
			throw new BTSExceptionRequestProcessor("Error " + e.toString());
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
			throw new BTSExceptionRequestProcessor("Error - Internal error occurred: " + e.getMessage());
		}

		// Script files are reloaded only for connections that run network actions through bash
		// scripts. A failed reload, or a false result, stops the request before the NIC is
		// touched.
		if (currWAVEConnection.isUsingBashScriptsForNetworkActions()) {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Reloading script files", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<Boolean> reloadWaveScriptsRc = currWAVEConnection.reloadWaveScripts();
			if ((!reloadWaveScriptsRc.isEndedOK()) || (!reloadWaveScriptsRc.getReturnData())) {
				throw new BTSExceptionRequestProcessor("Error - Unable to reload scripts");
			}
		}

		/*
		 * 7. If first connection define and couple the NIC, otherwise skip the step, after this part, we receive baseEthName
		 */
		if (firstConnection) {
			getInterfaceInformationFirstConn(tmpUser, selectedSegment);
		} else {
			getInterfaceInformationNotFirstConn(selectedSegment);
		}
		updateProgress(60);

		/*
		 * 8. Add to network file in order to make the change persistent
		 */
		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Adding network interface files for " + baseEthName, WAVEDebug.DEBUG_LVL_INFORMATION);
		// The layer string is parsed with Integer.parseInt outside any try, so a non-numeric layer
		// throws NumberFormatException out of process().
		UnifiedExternalReturnObject<String> addRc = currWAVEConnection.addPersistentInterface(baseEthName, aliasNumber, selectedIP, selectedSegment.getVirtualNetworkSegmentNetmask(), selectedSegment.getVirtualNetworkSegmentNetwork(),
				selectedSegment.getVirtualNetworkSegmentBroadcast(), Integer.parseInt(selectedNetwork.getVirtualNetworkLayer()), selectedNetwork.getVirtualNetworkDefaultNICREAD(), selectedNetwork.getVirtualNetworkDefaultNICWRITE(),
				selectedNetwork.getVirtualNetworkDefaultNICDATA(), selectedSegment.getVirtualNetworkSegmentVLANID(), selectedPortType);
		// Success needs an OK result and output that is empty after trimming. Any text the guest
		// returns is treated as an error and put into the message.
		if (!addRc.isEndedOK() || !addRc.getReturnData().trim().isEmpty()) {
			throw new BTSExceptionRequestProcessor("Error - Unable to add Interface: " + addRc.getReturnData());
		}
		updateProgress(80);

		/*
		 * 9. Add IP to interface and start
		 */
		if (aliasNumber > 0) {
			ifaceName = ifaceName + ":" + aliasNumber;
		}

		// Gateway problems are only logged by this call and never abort the request.
		updateGateWayDevice();
		updateProgress(90);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Starting new interface " + ifaceName, WAVEDebug.DEBUG_LVL_INFORMATION);
		UnifiedExternalReturnObject<Boolean> startPersistentInterfaceRc = currWAVEConnection.startPersistentInterface(ifaceName);
		if (!startPersistentInterfaceRc.isEndedOK() || !startPersistentInterfaceRc.getReturnData()) {
			throw new BTSExceptionRequestProcessor("Error - Unable to start interface: " + ifaceName);
		}

		currWAVEConnection.sendGratuitousArp();

		/*
		 * 10. Update the connection to the guest in the DB
		 */
		if (!firstConnection) {
			addConnection(tmpUser, selectedSegment);
		}
		updateProgress(100);

	}

	/**
	 * Resolves the Linux interface for the network's existing default NIC and then finds the next
	 * unused alias number for it. Progress reaches 40 once the base interface is known.
	 */
	private void getInterfaceInformationNotFirstConn(WAVEVirtualNetworkSegment selectedSegment) throws BTSExceptionRequestProcessor {
		UnifiedExternalReturnObject<String> currIfaceReturn = currWAVEConnection.getETHforNIC(selectedNetwork.getVirtualNetworkDefaultNIC());
		if (!currIfaceReturn.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error - Unable to get base interface for NIC " + selectedNetwork.getVirtualNetworkDefaultNIC());
		}
		baseEthName = currIfaceReturn.getReturnData();

		updateProgress(40);

		// For a TRUNK port the interface is the VLAN file name built on the base interface. If the
		// build throws, the exception is only logged and ifaceName stays empty, so the check below
		// rejects it.
		if ("TRUNK".equals(selectedPortType)) {
			try {
				ifaceName = currWAVEConnection.buildVLANfile(currWAVEConnection.getInterfaceFilePrefix(), baseEthName, selectedSegment.getVirtualNetworkSegmentVLANID(), false);
			} catch (WAVEConnectionException e) {
				WAVEDebug.debugMsg(e);
			}
		} else {
			ifaceName = baseEthName;
		}

		if ((ifaceName == null) || (ifaceName.length() == 0)) {
			throw new BTSExceptionRequestProcessor("Error - Unable to detect interface name");
		}

		/*
		 * 7.1 Get free alias number
		 */
		UnifiedExternalReturnObject<List<String>> persistentInterfaceNamesRc = currWAVEConnection.getPersistentInterfaceNames();
		List<String> persistentInterfaceNames = persistentInterfaceNamesRc.getReturnData();
		if (!persistentInterfaceNamesRc.isEndedOK() || (persistentInterfaceNames == null)) {
			throw new BTSExceptionRequestProcessor("Error - Failed to get persistent interfaces names");
		} else {
			for (String tmpIfaceName : persistentInterfaceNames) {
				if ((aliasNumber == 0) && (tmpIfaceName.equals(ifaceName))) {
					aliasNumber = 1;
				}
				// Matching on ifaceName plus ":" keeps "eth10:1" from being counted as an alias of
				// "eth1".
				if (tmpIfaceName.startsWith(ifaceName + ":")) {
					String tmpAliasNumber = tmpIfaceName.substring(tmpIfaceName.indexOf(":") + 1);
					int tmpAliasInt = WAVEconv.str2int(tmpAliasNumber);
					if (tmpAliasInt >= aliasNumber) {
						aliasNumber = tmpAliasInt + 1;
					}
				}
			}
		}
	}

	/**
	 * Brings a new NIC online in this order: remove its devices from the CIO ignore list, define
	 * it, couple it to the network, vary it online. The last step returns the Linux interface
	 * name. Each failure throws, and connection exceptions are rethrown with their message.
	 */
	private void getInterfaceInformationFirstConn(zVMuser tmpUser, WAVEVirtualNetworkSegment selectedSegment) throws BTSExceptionRequestProcessor {

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Defining NIC online to z/VM Guest " + tmpUser.getName() + " ... ", WAVEDebug.DEBUG_LVL_INFORMATION);
		// True only when the selected network was built as a VSwitch in step 4; it is passed to
		// defineNIC.
		boolean isVSwitch = zVMVirtualNetworkVSwitch.class.isInstance(selectedNetwork);
		// The READ, WRITE and DATA device numbers are sent as one comma-separated list with the
		// "0.0." prefix and a leading space. For example, READ 0600, WRITE 0601 and DATA 0602 give
		// " 0.0.0600,0.0.0601,0.0.0602".
		UnifiedExternalReturnObject<Boolean> removeCIO = currWAVEConnection.removeCIOignore(" 0.0." + selectedNetwork.getVirtualNetworkDefaultNICREAD() + ",0.0." + selectedNetwork.getVirtualNetworkDefaultNICWRITE() + ",0.0."
				+ selectedNetwork.getVirtualNetworkDefaultNICDATA());
		if (!removeCIO.isEndedOK()) {
			throw new BTSExceptionRequestProcessor("Error - Failed to remove the devices from IO ignore list");
		}
		try {
			UnifiedExternalReturnObject<String> defineRet = currWAVEConnection.defineNIC(selectedNetwork.getVirtualNetworkDefaultNIC(), isVSwitch, selectedNetwork.getProtocol());
			if (!defineRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Error - Failed to define NIC online. RC: " + defineRet.getRC() + ", RS: " + defineRet.getRS());
			}
			updateProgress(40);

			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"Coupling NIC " + selectedNetwork.getVirtualNetworkDefaultNIC() + " to z/VM Virtual Network " + selectedNetwork.getName() + "...", WAVEDebug.DEBUG_LVL_INFORMATION);
			UnifiedExternalReturnObject<String> coupleRet = currWAVEConnection.coupleNIC(selectedNetwork.getVirtualNetworkDefaultNIC(), selectedNetwork.getOwner(), selectedNetwork.getName());
			if (!coupleRet.isEndedOK()) {
				throw new BTSExceptionRequestProcessor("Error - Failed to couple NIC to z/VM Virtual Network. RC: " + coupleRet.getRC() + ", RS: " + coupleRet.getRS());
			}

			UnifiedExternalReturnObject<String> varyNicOnlineRc = currWAVEConnection.varyNicOnline(selectedNetwork.getVirtualNetworkDefaultNIC(), selectedNetwork.getVirtualNetworkLayer());
			// The name returned by varying the NIC online becomes baseEthName. A null or empty
			// name counts as a failure even when the call ended OK.
			this.baseEthName = varyNicOnlineRc.getReturnData();
			if ((!varyNicOnlineRc.isEndedOK()) || (this.baseEthName == null) || (this.baseEthName.length() == 0)) {
				throw new BTSExceptionRequestProcessor("Error - Unable find NIC interface name");
			}
			// Same TRUNK handling as the reuse path, but here a failed VLAN build is only logged
			// and is not checked for an empty name.
			if ("TRUNK".equals(selectedPortType)) {
				try {
					ifaceName = currWAVEConnection.buildVLANfile(currWAVEConnection.getInterfaceFilePrefix(), baseEthName, selectedSegment.getVirtualNetworkSegmentVLANID(), false);
				} catch (WAVEConnectionException e) {
					WAVEDebug.debugMsg(e);
				}
			} else {
				ifaceName = baseEthName;
			}
		} catch (WAVEConnectionException e) {
			WAVEDebug.debugMsg(e);
			throw new BTSExceptionRequestProcessor("Error - Unable to enable NIC: " + e.getMessage());
		}
	}

	/**
	 * Asks the guest to add the GATEWAYDEV parameter when it is missing. A true result logs that
	 * it was added; a failed call logs at error level and processing continues.
	 */
	private void updateGateWayDevice() {
		/*
		 * Add the default gateway device (GATEWAYDEV) parameter if it is missing
		 */
		UnifiedExternalReturnObject<Boolean> verifyAndUpdateGWDevRc = currWAVEConnection.verifyAndUpdateGWDev();
		if (verifyAndUpdateGWDevRc.isEndedOK()) {
			Boolean gwUpdated = verifyAndUpdateGWDevRc.getReturnData();
			if (gwUpdated) {
				WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
						"Default gateway device (GATEWAYDEV) parameter added", WAVEDebug.DEBUG_LVL_INFORMATION);
			}
		} else {
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(),
					"Unable to verify and update the default gateway device (GATEWAYDEV) parameter", WAVEDebug.DEBUG_LVL_ERROR);
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		return sysName;
	}

	@Override
	protected String getAuditSuccessCode() {
		// Audit message code for success; it is paired with the parameters built by
		// buildAuditParameters.
		return "HWVB0200I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		// Audit message code for failure; its parameters have the failure reason added as the last
		// entry.
		return "HWVB5200E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(final String reason) {
		// The reason is added only when a list came back, so a null list is returned unchanged.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}

	/**
	 * Builds the audit parameters in a fixed order: segment name, network type, network name,
	 * guest name, system name. The message codes depend on this order. The values are the fields
	 * as they stand when auditing, including a segment name taken from the segment record.
	 */
	private LinkedList<String> buildAuditParameters() {
		String[] parmsStrArr = { vnsName, vnType, vnName, guestName, sysName };
		return WAVEstr.convertStringsToLinkedList(parmsStrArr);
	}
}
