/*
 * Builds a menu action that disconnects one or more selected virtual networks from a virtual
 * network segment by submitting a BTS work unit. The constructor decides whether the action is
 * enabled, using the segment name, the freeze state and each selected network's lock holder. When
 * run, the action first takes an ENQ on the segment and then on each network, releasing every ENQ
 * already taken if any step fails. It refuses to go on while guests of the current system are
 * still connected to a selected network through this segment, and otherwise asks for confirmation
 * before queuing one disconnect request per network.
 */
package com.DORTAFEN.WAVE.application.actions.VNSActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSDisconnectFromVN;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JOptionPane;

/**
 *         <p>
 *         This class is used as action to disconnect a VN from a VNS
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VNSDisconnectFromVNAction extends AbstractVNSAction {
    private static final long serialVersionUID = 1L;
    WAVEVirtualNetworkSegment currSegment;
    /**
     * Holds this action's own copy of the selection; each map is expected to carry "VN_Type" and
     * "VN_ID" entries.
     */
    List<HashMap<String, String>> vnMapList = new ArrayList<HashMap<String, String>>();

    /**
     * <p>
     * This constructor is used to create disconnect VNS from VN action
     *
     * @param tmpSegment - the VNS selected
     * @param vnMapList - the VNs selected
     */
    public VNSDisconnectFromVNAction(WAVEVirtualNetworkSegment tmpSegment,
            List<HashMap<String, String>> vnMapList) {
        super("Disconnect VNS from VN");
        currSegment = tmpSegment;
        // Copies the entries into the field's list, so later changes to the caller's list do not
        // alter what doAction disconnects, though the maps themselves are shared.
        this.vnMapList.addAll(vnMapList);
        // Segments whose name begins with "Unknown IP" stay disabled, and the early return skips
        // the freeze and lock checks entirely.
        if (currSegment.getName().startsWith("Unknown IP")){
            setEnabled(false);
            return;
        }        
        
        // if in freeze do not allow actions
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            setEnabled(false);
            return;
        }
        // check if the VNs are locked
        Iterator<HashMap<String, String>> vnI = vnMapList.iterator();
        while (vnI.hasNext()) {
            HashMap<String, String> tmpVNMap = vnI.next();
            String vnType = tmpVNMap.get("VN_Type");
            String vnID = tmpVNMap.get("VN_ID");
            HashMap<String, Object> vnDetails = new HashMap<String, Object>();
            // vnType must not be null here; a type other than "zVMVSwitch" or "zVMLAN" leaves
            // vnDetails empty, so the next check disables the action.
            if (vnType.equals("zVMVSwitch")) {
                HashMap<String, Object> vswitchDets = zVMsystemManager
                        .getInstance().getVNVSWITCHproperties(vnID);
                if (vswitchDets != null) {
                    vnDetails.putAll(vswitchDets);
                }
            } else if (vnType.equals("zVMLAN")) {
                HashMap<String, Object> glanDets = zVMsystemManager
                        .getInstance().getVNGLANproperties(vnID);
                if (glanDets != null) {
                    vnDetails.putAll(glanDets);
                }
            }

            // With no "VN_Locker" key the properties are treated as unavailable and the action is
            // disabled for this network.
            if (!vnDetails.containsKey("VN_Locker")) {
                setEnabled(false);
            } else {
                String locker = (String) vnDetails.get("VN_Locker");
                // A null or empty locker means nobody holds the network, so it enables the action;
                // a non-empty locker disables it and stops the scan.
                if (locker == null) {
                    setEnabled(true);
                } else if (locker.length() != 0) {
                    setEnabled(false);
                    break;
                } else {
                    setEnabled(true);
                }
            }
        }
    }

    /**
     * @see com.DORTAFEN.WAVE.application.actions.VNSActions.AbstractVNSAction#runObjectStatusFilter()
     */
    @Override
    public void runObjectStatusFilter() {

    }

    /**
     * @see com.DORTAFEN.WAVE.application.actions.VNSActions.AbstractVNSAction#doAction()
     */
    @Override
    public void doAction() {

        // ENQ returns false when another holder already owns the segment's ENQ name; in that case
        // nothing has been added to enqList yet, so there is nothing to release before returning.
        if (!WRS.getInstance().ENQ(
                currSegment.getENQname(),
                WAVEvariables.getInstance().getCurrWAVEUserName(),
                "BTSrequest ENQ", "GUI")) {
            // The text before the first space of the ENQcheck result is shown as the user who
            // holds the segment.
            String enqCheck = WRS.getInstance().ENQcheck(
                    currSegment.getENQname());
            JOptionPane
                    .showMessageDialog(
                            null,
                            "The selected VNS cannot be disconnected because it is already in use by "
                                    + GlobalProductName.productShortName
                                    + " User "
                                    + enqCheck.substring(0,
                                            enqCheck.indexOf(" ")));
            return;
        } else {
            // Recording the segment ENQ first lets doDEQs release it too if a later network ENQ or
            // check fails.
            enqList.add(currSegment.getENQname());
        }
        Iterator<HashMap<String, String>> vnIdIt = vnMapList.iterator();
        while (vnIdIt.hasNext()) {
            HashMap<String, String> vnMap = vnIdIt.next();
            String enq;
            // Virtual switches use "VSWITCH_UPDATE_ENQ_" plus the ID; every other type, including
            // guest LANs, falls through to "GLAN_UPDATE_ENQ_" plus the ID.
            if ("zVMVSwitch".equals(vnMap.get("VN_Type"))) {
                enq = "VSWITCH_UPDATE_ENQ_" + vnMap.get("VN_ID");
            } else {
                enq = "GLAN_UPDATE_ENQ_" + vnMap.get("VN_ID");
            }
            if (!WRS.getInstance().ENQ(enq,
                    WAVEvariables.getInstance().getCurrWAVEUserName(),
                    "BTSrequest ENQ", "GUI")) {
                String enqCheck = WRS.getInstance().ENQcheck(enq);
                JOptionPane
                        .showMessageDialog(
                                null,
                                "The selected VNS cannot be disconnected because the selected VN is already in use by "
                                        + GlobalProductName.productShortName
                                        + " User "
                                        + enqCheck.substring(0,
                                                enqCheck.indexOf(" ")));
                // Releases the segment ENQ and any network ENQs taken earlier in this loop.
                doDEQs();
                return;
            } else {
                enqList.add(enq);
            }
        }
        // Only connections of the currently selected system are examined for guests still
        // attached.
        CopyOnWriteArrayList<zVMVirtualNetworkConnection> connectionsList = WAVEvariables
                .getInstance().getCurrSelectedSystem()
                .getAllVirtualNetworkConnections();
        Iterator<zVMVirtualNetworkConnection> connIt = connectionsList
                .iterator();
        // Map between the VN name and the list of users. we will send a
        // valid error message
        HashMap<String, ArrayList<String>> vnToUsersMap = new HashMap<String, ArrayList<String>>();
        while (connIt.hasNext()) {
            zVMVirtualNetworkConnection connection = connIt.next();
            // Connections are matched to this segment by name, then to a selected network by both
            // ID and BTS request type, so a network with the same ID but another type is not
            // counted.
            if (currSegment.getName().equals(connection.getVNS().getName())) {
                zVMVirtualNetwork tmpConnVN = connection.getVN();
                Iterator<HashMap<String, String>> vnIt = vnMapList.iterator();
                while (vnIt.hasNext()) {
                    HashMap<String, String> vnParams = vnIt.next();
                    String vnType = vnParams.get("VN_Type");
                    String vnID = vnParams.get("VN_ID");
                    if (tmpConnVN.getID().equals(vnID)
                            && tmpConnVN.getTypeForBTSRequets()
                                    .equals(vnType)) {
                        // Users are grouped by network name so the message lists each blocked
                        // network once.
                        ArrayList<String> tmpList = vnToUsersMap.get(tmpConnVN
                                .getName());
                        if (tmpList == null) {
                            tmpList = new ArrayList<String>();
                            vnToUsersMap.put(tmpConnVN.getName(), tmpList);
                        }
                        // Keeps the part of the guest ID after its first dot, for example
                        // "SYS1.LINUX01" gives "LINUX01"; with no dot indexOf returns -1, so the
                        // whole ID is kept.
                        tmpList.add(connection.getConnectionGuestID()
                                .substring(
                                        connection.getConnectionGuestID()
                                                .indexOf(".") + 1));
                    }
                }
            }
        }
        // Any remaining connection blocks the disconnect; the error lists the users and all ENQs
        // are released.
        if (!vnToUsersMap.isEmpty()) {
            String message = "Please disconnect all the virtual machines that are connected to the selected Virtual Networks via VNSs \nbefore "
                    + "issuing the disconnect VN from VNS. \n";
            Iterator<Map.Entry<String, ArrayList<String>>> vnNamesIt = vnToUsersMap
                    .entrySet().iterator();
            while (vnNamesIt.hasNext()) {
                Map.Entry<String, ArrayList<String>> vnToUsersEntry = vnNamesIt
                        .next();
                String vnName = vnToUsersEntry.getKey();
                String vnMessage = "The following users are still connected to virtual network "
                        + vnName + ":\n";
                StringBuffer users = new StringBuffer();
                Iterator<String> usersNamesIt = vnToUsersEntry.getValue()
                        .iterator();
                // cnt counts names already appended and decides the separator before the next one.
                int cnt = 0;
                while (usersNamesIt.hasNext()) {
                    if (users.length() > 0) {
                        // Every fifth name starts a new line instead of a comma, so five users A
                        // to E are shown as "A, B, C, D" and then "E" on the next line.
                        if (cnt % 4 != 0) {
                            users.append(", ");
                        } else {
                            users.append("\n");
                        }
                    }
                    users.append(usersNamesIt.next());
                    cnt++;
                }
                // Each network adds its heading line and its user lines to the message, followed
                // by a blank line.
                message += vnMessage + users.toString() + "\n";
            }
            JOptionPane.showMessageDialog(null, message, "Error",
                    JOptionPane.ERROR_MESSAGE);
            doDEQs();
            return;
        }
        // popup are you sure you want to disconnect?
        int res = JOptionPane
                .showConfirmDialog(
                        null,
                        "Are you sure you want to disconnect the selected Virtual Networks from the Virtual Network Segment?",
                        "Disconnect confirmation", JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes goes ahead; No or closing the dialog takes the else branch and
        // releases the ENQs.
        if (res == JOptionPane.YES_OPTION) {
            // create work unit and requests
            BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager
                    .getInstance().getNewClientID(),
                    "Disconnect VNS from z/VM Virtual Network");
            Iterator<HashMap<String, String>> vnI = vnMapList.iterator();
            while (vnI.hasNext()) {
                HashMap<String, String> tmpMap = vnI.next();
                // Each request carries the segment's ID and name plus the network's type and ID,
                // with "N/A" as the remaining argument, and is tied to the shared work unit.
                BTSQueueableRequestVNSDisconnectFromVN discReq = new BTSQueueableRequestVNSDisconnectFromVN(
                        currSegment.getVirtualNetworkSegmentID(),
                        currSegment.getName(), tmpMap.get("VN_Type"),
                        tmpMap.get("VN_ID"), "N/A", workunit);
                // All requests go into one work unit, so the whole selection is submitted together
                // in a single call.
                workunit.addRequest(discReq);
            }
            // submit the work unit to BTS
            UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
                    .getInstance().submitWorkunit(workunit, null);
            // show the response to the submit
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        } else {
            // Declining the confirmation gives back the segment and network ENQs taken above.
            doDEQs();
            return;
        }

    }

	@Override
	public String getShortName() {
		return null;
	}

}
