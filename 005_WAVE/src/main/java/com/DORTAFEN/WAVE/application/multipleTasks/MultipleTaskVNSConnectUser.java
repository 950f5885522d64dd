/*
 * Decides whether a z/VM guest may be connected to a chosen virtual network segment, then queues
 * the request. performPreActionChecks reads port type, IP and network from the task properties
 * into fields. It rejects the task on any failed check: IP use, locks, init state, a live guest
 * status query, subnet range, VLAN and port-type consistency with the guest's existing connections
 * to the same network, and NICDEF conflicts. It ends by taking three ENQs.
 * validateNoNicdefConflicts reads selectedNetwork, so it is only meaningful after those fields are
 * set. performActualAction only reports the request as added.
 */
package com.DORTAFEN.WAVE.application.multipleTasks;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.descriptors.NetworkGrantDescriptor;
import com.DORTAFEN.WAVE.VM.objects.descriptors.VirtualNetworkConnectionDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.userdirectory.DirectoryStatements;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.MultipleTaskTableModel;
import com.DORTAFEN.WAVE.constant.WaveUserDirectoryDC;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEIPAddress;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The Class MultipleTaskVNSConnectUser.
 */
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Ltd.")
public class MultipleTaskVNSConnectUser extends AbstractMultipleTask {

	/** The Constant FIELD_PORT_TYPE. */
	public static final String FIELD_PORT_TYPE = "Port Type";

	/** The Constant FIELD_NEW_IP_ADDRESS. */
	public static final String FIELD_NEW_IP_ADDRESS = "New IP Address";

	/** The Constant FIELD_VN. */
	public static final String FIELD_VN = "Virtual Network";

	/**
	 * Target segment fixed at construction; it supplies the subnet, VLAN ID and ENQ name used by
	 * the checks.
	 */
	WAVEVirtualNetworkSegment selectedSegment;
	/**
	 * These three fields are only filled by performPreActionChecks from the task properties.
	 */
	zVMVirtualNetwork selectedNetwork;
	String selectedPortType;
	String selectedIP;

	zVMVirtualNetworkConnection currConn = null;

	VirtualNetworkConnectionDescriptor newDesc = null;
	HashMap<String, Object> newConnMap = null;
	NetworkGrantDescriptor connDesc = null;
	/**
	 * Filled during the checks with the guest's existing connections whose network equals
	 * selectedNetwork; the VLAN loop then walks it.
	 */
	List<zVMVirtualNetworkConnection> connList = new ArrayList<zVMVirtualNetworkConnection>();

	UnifiedExternalReturnObject<Boolean> updateTemporary;
	UnifiedExternalReturnObject<String> updatePermanent;

	/**
	 * Instantiates a new multiple task vns connect user.
	 *
	 * @param taskName
	 *            the task name
	 * @param obj
	 *            the obj
	 * @param model
	 *            the model
	 * @param segment
	 *            the segment
	 */
	public MultipleTaskVNSConnectUser(String taskName, AbstractZVMObject obj, MultipleTaskTableModel model,
			WAVEVirtualNetworkSegment segment) {
		super(taskName, obj, model);
		this.selectedSegment = segment;
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask#performActualAction()
	 */
	@Override
	protected void performActualAction() {
		// Only sets status and full progress; the connection work itself is not done here.
		setStatusString("Done - Request added");
		setProgressValue(100);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask#performPreActionChecks()
	 */
	@Override
	public boolean performPreActionChecks() {

		// Values are cast directly, so the properties must hold a String, a String and a
		// zVMVirtualNetwork respectively.
		selectedPortType = (String) getPropertyValue(FIELD_PORT_TYPE);
		selectedIP = (String) getPropertyValue(FIELD_NEW_IP_ADDRESS);
		selectedNetwork = (zVMVirtualNetwork) getPropertyValue(FIELD_VN);

		boolean foundIPEnq = false;

		/* An IP address held by a pending request's ENQ is not treated as taken */
		List<HashMap<String, String>> wrsEntries = WRS.getInstance().getAllWRSEntries();

		for (Iterator<HashMap<String, String>> it = wrsEntries.iterator(); it.hasNext();) {
			HashMap<String, String> wrsEntry = it.next();
			if (wrsEntry.get("ENQCode").startsWith("TAKEN_IP_ADDRESS_")) {
				String ipEnq = wrsEntry.get("ENQCode");
				int idx = ipEnq.indexOf("TAKEN_IP_ADDRESS_") + "TAKEN_IP_ADDRESS_".length();
				if (idx > -1) {
					ipEnq = ipEnq.substring(idx);
					if (selectedIP.equals(ipEnq)) {
						foundIPEnq = true;
						break;
					}
				}
			}
		}
		// The task is skipped only when the segment reports the IP as taken and no pending request
		// holds it.
		if ((!foundIPEnq) && (selectedSegment.isIPAddressTaken(selectedIP))) {
			setStatusString("Skipped - Selected IP address already taken");
			return false;
		}

		zVMuser tmpUser = (zVMuser) getTaskObject();

		if ((selectedNetwork.isLocked())) {
			setStatusString("Skipped - Virtual Network is Locked");
			return false;
		}

		if (tmpUser.isLocked()) {
			setStatusString("Skipped - User is locked");
			return false;
		}

		if (!tmpUser.isInitedForWAVEAction(1926)) {
			setStatusString("Skipped - User is not inited for " + GlobalProductName.productShortName);
			return false;
		}

		/* Validate that guest is ACTIVE before adding VNS */
		setStatusString("Verifying guest is active...");

		// Synchronous BTS round trip: a work unit carrying one guest status query for this system
		// and user is submitted and waited on. Its return data is cast to String and judged by
		// isActiveVM.
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Query guest status");
		BTSSRFRequestQueryGuestStatus reqDetailsV = new BTSSRFRequestQueryGuestStatus(tmpUser.getSystem().getName(),
				tmpUser.getName(), workunitSRF);
		workunitSRF.addRequest(reqDetailsV);

		UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance()
				.submitAndWait(workunitSRF);

		if (!tmpUser.isActiveVM((String) retObj.getReturnData())) {
			setStatusString("Skipped - z/VM User not active in z/VM");
			return false;
		}

		// Besides the live query, the cached status must be exactly "Active"; any other value is
		// shown verbatim in the skip message.
		if (!tmpUser.isActive().equals("Active")) {
			setStatusString("Skipped - User is " + tmpUser.isActive());
			return false;
		}
		
		if (tmpUser.isInconsistant()) {
			setStatusString("Skipped - User is inconsistent");
			return false;
		}

		// Any nonzero result counts as the IP lying outside the segment's network and netmask.
		int res = WAVEIPAddress.isIpInNetwork(selectedSegment.getVirtualNetworkSegmentNetwork(),
				selectedSegment.getVirtualNetworkSegmentNetmask(), selectedIP);

		if (res != 0) {
			setStatusString("Skipped - IP is not in the subnet range");
			return false;
		}

		List<zVMVirtualNetworkConnection> tmpConnList = tmpUser.getAllUserConnections();
		zVMVirtualNetworkConnection tmpConn;
		zVMVirtualNetwork tmpVN;

		for (Iterator<zVMVirtualNetworkConnection> tmpConnIt = tmpConnList.iterator(); tmpConnIt.hasNext();) {
			tmpConn = tmpConnIt.next();
			tmpVN = tmpConn.getVN();
			if (selectedNetwork.equals(tmpVN)) {
				connList.add(tmpConn);
			}
		}

		// A null or blank segment VLAN becomes "", which switches off the whole VLAN consistency
		// loop below.
		String currSegmentVlanID = selectedSegment.getVirtualNetworkSegmentVLANID();
		if ((currSegmentVlanID != null) && (currSegmentVlanID.trim().length() > 0)) {
			currSegmentVlanID = WAVEstr.left(currSegmentVlanID, 4);
		} else {
			currSegmentVlanID = "";
		}

		String tmpVLANID;

		// The loop runs only when the guest already has connections to this network and the target
		// segment has a VLAN ID.
		if ((connList != null) && !connList.isEmpty() && (currSegmentVlanID.trim().length() > 0)) {

			Iterator<zVMVirtualNetworkConnection> connIt = connList.iterator();
			zVMVirtualNetworkConnection connection;
			WAVEVirtualNetworkSegment tmpSegment;
			while (connIt.hasNext()) {

				connection = connIt.next();
				tmpSegment = connection.getVNS();
				tmpVLANID = tmpSegment.getVirtualNetworkSegmentVLANID();
				// Both VLAN IDs go through the same WAVEstr.left(…, 4) call, so they are compared
				// in the same form.
				tmpVLANID = WAVEstr.left(tmpVLANID, 4);

				if ((tmpVLANID != null) && (tmpVLANID.length() > 0)) {

					// With the same VLAN, the only rule is that the port type must match the
					// existing connection.
					if (tmpVLANID.equals(currSegmentVlanID)) {
						if (!selectedPortType.equals(connection.getConnectionPorttype())) {

							setStatusString("Error - This z/VM Guest is already connected to the VNS "
									+ tmpSegment.getName() + " but with a different connection type: "
									+ connection.getConnectionPorttype());

							return false;
						}
					} else {

						// Example: the existing connection has VLAN 0100 and the target has 0200.
						// On a VLAN-aware network, any port type other than TRUNK is rejected
						// here. TRUNK passes but must still equal the existing connection's port
						// type.
						if (selectedNetwork.isVLANAware() && (!"TRUNK".equals(selectedPortType))) {
							setStatusString(
									"Error - This z/VM Guest is already connected to another VNS " + tmpSegment.getName()
											+ " which is defined with VLAN ID " + tmpVLANID + ",\n"
											+ "which is different than the VLAN ID of the specified VNS ("
											+ currSegmentVlanID + "). ");
							return false;
						}

						if (!selectedPortType.equals(connection.getConnectionPorttype())) {

							setStatusString("Error - This z/VM Guest is already connected to the VNS "
									+ tmpSegment.getName() + " but with a different connection type: "
									+ connection.getConnectionPorttype());

							return false;
						}
					}
				} else {

					// An existing connection whose segment has no VLAN ID allows only a reconnect
					// to that same segment.
					if (!tmpSegment.equals(selectedSegment)) {
						setStatusString("Error - This z/VM Guest is already connected to the VN - "
								+ selectedNetwork.getName() + ";\n " + "this is not a TRUNK connection. ");
						return false;
					}
				}
			}
		}

        // Runs after all connection checks; on conflict the helper has already set the status
        // message.
        boolean validateNoNicdefConflicts = validateNoNicdefConflicts(tmpUser);
        if (!validateNoNicdefConflicts) {
            return false;
        }

		// One network-wide ENQ per directory ID of the currently selected system; the disconnect
		// task builds the same name, so both kinds of task contend for it.
		String networkENQName = "WAVE_NETWORK_UPDATE_ENQ_"
				+ WAVEvariables.getInstance().getCurrSelectedSystem().getDirectoryID().toString();

		// All three acquisitions are attempted, and on any failure all three names are passed to
		// deqTaskENQ before skipping.
		boolean enq1 = addTaskBTSENQ(selectedSegment.getENQname());
		boolean enq2 = addTaskBTSENQ(networkENQName);
		boolean enq3 = addTaskBTSENQ(tmpUser.getENQname());

		if (enq1 && enq2 && enq3) {
			return true;
		} else {
			deqTaskENQ(selectedSegment.getENQname());
			deqTaskENQ(networkENQName);
			deqTaskENQ(tmpUser.getENQname());
			setStatusString("Skipped - Unable to get ENQs for actions");
			return false;
		}
	}

    /**
     * Looks for a NICDEF in the guest's merged directory rows (the "combine" entry) at the
     * network's default NIC address. The check is skipped when the guest already has a connection
     * whose virtual network ID equals the selected one. On conflict it sets an error status and
     * returns false.
     */
    private boolean validateNoNicdefConflicts(zVMuser tmpUser) {
        boolean isNicdefStatementConflict = false;

        HashMap<String, List<String>> userDirectoryWithProfile = tmpUser.getUserDirectoryWithProfile();
        List<String> profileRowsList = userDirectoryWithProfile.get("combine");

        boolean guestConnectionFound = false;
        
        String defaultNic = selectedNetwork.getVirtualNetworkDefaultNIC();
        
        /* Check if the just selected virtual network has been connected already, then all NICDEF checks should be skipped. */
        List<zVMVirtualNetworkConnection> allUserConnections = tmpUser.getAllUserConnections();
        String selectedVnID = selectedNetwork.getID();
        for (zVMVirtualNetworkConnection connection : allUserConnections) {
            String guestVnID = connection.getConnectionVirtualNetworkID();
            if (guestVnID.equals(selectedVnID)) {
                guestConnectionFound = true;
                break;
            }
        }
        
        /* No need to perform NICDEF checks if connection is already there. */
        if (!guestConnectionFound) {
            isNicdefStatementConflict = DirectoryStatements.checkNicdefStatementConflict(profileRowsList, defaultNic, DirectoryStatements.StatementsOperands.vdev);
        }

        DirectoryStatements.isAddressExistsInList(profileRowsList, defaultNic, DirectoryStatements.StatementsOperands.vdev);
        
        /* Check no NICDEF statement with given vdev or vswitch. */
        if (isNicdefStatementConflict) {
            String vSwitchName = selectedNetwork.getName();
            // The message text comes from WaveUserDirectoryDC, given the default NIC and the
            // network name.
            String errorMessage = "Error - " + WaveUserDirectoryDC.getErrorNicdefConflict(defaultNic, vSwitchName);
            setStatusString(errorMessage);
            return false;
        }
        return true;
    }
}
