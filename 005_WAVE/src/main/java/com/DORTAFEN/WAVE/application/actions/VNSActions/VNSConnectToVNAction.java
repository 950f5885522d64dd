/*
 * Connects one virtual network segment to a z/VM virtual network by submitting a BTS workunit that
 * holds a single request. The target network is either given to the constructor, optionally with a
 * temporary graph edge set through setTemporaryEdge, or chosen in a modal selection frame whose
 * result map supplies VN_Type, VN_ID and any other keys. doAction reserves the segment name and
 * then the network name with WRS.ENQ and records each one in enqList. A refused network name, a
 * HIPER protocol network or a declined VLAN mismatch prompt releases the recorded names through
 * doDEQs and stops the action; otherwise the request is submitted and the response is shown.
 */
package com.DORTAFEN.WAVE.application.actions.VNSActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSConnectToVN;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VNS.VirtualNetworkSegmentConnectToVNFrame;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;
import com.ralrotro.graphicaldrawing.TSEEdge;

import java.util.HashMap;

import javax.swing.JOptionPane;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016. " +
 " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
 "disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VNSConnectToVNAction extends AbstractVNSAction {

    private static final long serialVersionUID = 1L;

    /**
     * The segment to connect, set by both constructors; doAction reads its ENQ name, VLAN ID, ID
     * and name.
     */
    WAVEVirtualNetworkSegment currSegment;
    /**
     * The target network when it is known up front; when it is null, doAction asks for a network
     * through VirtualNetworkSegmentConnectToVNFrame.
     */
    zVMVirtualNetwork currNetwork;
    /**
     * An edge already drawn in the graph; the abort paths remove it so the view does not keep a
     * connection that was never submitted.
     */
    TSEEdge tempEdge;

    public VNSConnectToVNAction(WAVEVirtualNetworkSegment tmpSegment) {
        super("Connect to Virtual Network");
        currSegment = tmpSegment;
    }

    public VNSConnectToVNAction(WAVEVirtualNetworkSegment tmpSegment, zVMVirtualNetwork network) {
        super("Connect to Virtual Network");
        currSegment = tmpSegment;
        currNetwork = network;
    }

    public void setTemporaryEdge(TSEEdge edge) {
        tempEdge = edge;
    }

    /**
     * After the inherited abort handling, the temporary edge is removed through the network view,
     * but only when both a target network and an edge are set.
     */
    @Override
    protected void doAbortDueToBTSNotConnected() {
        super.doAbortDueToBTSNotConnected();
        if (currNetwork != null && tempEdge != null) {
            MainApplicationFrame.getInstance().getNetworkView().requestEdgeRemove(tempEdge);
        }
    }

    @Override
    public void runObjectStatusFilter() {

    }

    @Override
    public void doAction() {
        // The segment name is reserved first. If WRS refuses it, the user is shown the holder,
        // taken as the part of the ENQcheck text before its first space (for "abc def" that is
        // "abc"). The edge is then removed from its owner graph directly. doDEQs is not called
        // here because this run has not added anything to enqList yet.
        if (!WRS.getInstance().ENQ(currSegment.getENQname(), WAVEvariables.getInstance().getCurrWAVEUserName(), "BTSrequest ENQ", "GUI")) {
            String enqCheck = WRS.getInstance().ENQcheck(currSegment.getENQname());
            JOptionPane.showMessageDialog(null, "The selected VNS cannot be connected because it is already in use by "
                    + GlobalProductName.productShortName + " User " + enqCheck.substring(0, enqCheck.indexOf(" ")));
            if (tempEdge != null)
                tempEdge.getOwnerGraph().remove(tempEdge);
            return;
        } else {
            enqList.add(currSegment.getENQname());
        }

        // Collects the request values. It stays empty when the selection frame closes without a
        // result, and an empty map skips everything from the protocol check on.
        HashMap<String, String> tmpVNMap = new HashMap<String, String>();
        if (currNetwork == null) {
            VirtualNetworkSegmentConnectToVNFrame frame = new VirtualNetworkSegmentConnectToVNFrame(currSegment);
            frame.setVisible(true);
            // A null dialog result means no network was chosen, so only the segment name reserved
            // above is released.
            if (frame.getReturnFromModalDialog() != null) {
                // The result is cast unchecked to a string map and copied whole, so the checks
                // below read its VN_PROTOCOL and VN_AWARE entries the same way they read the
                // values built in the other branch.
                HashMap<String, String> retFromDialogMap = (HashMap<String, String>) new UnCheckedObjectCaster().cast(frame.getReturnFromModalDialog());
                tmpVNMap.putAll(retFromDialogMap);

                String enqVNName;
                String type = retFromDialogMap.get("VN_Type");
                String id = retFromDialogMap.get("VN_ID");
                // The network's lock name is built from its type and ID: type zVMLAN with ID X
                // gives GLAN_UPDATE_ENQ_X, and any other type gives VSWITCH_UPDATE_ENQ_X.
                if (type.equals("zVMLAN")) {
                    enqVNName = "GLAN_UPDATE_ENQ_" + id;
                } else {
                    enqVNName = "VSWITCH_UPDATE_ENQ_" + id;
                }

                // If this name is refused, both names recorded so far are released. In this branch
                // no temporary edge is removed.
                if (!WRS.getInstance().ENQ(enqVNName, WAVEvariables.getInstance().getCurrWAVEUserName(), "BTSrequest ENQ", "GUI")) {
                    String enqCheck = WRS.getInstance().ENQcheck(enqVNName);
                    JOptionPane.showMessageDialog(null, "The selected VNS cannot be Connected to the selected VN because the selected VN is already in use by "
                            + GlobalProductName.productShortName + " User " + enqCheck.substring(0, enqCheck.indexOf(" ")));
                    doDEQs();
                    return;
                }
                enqList.add(enqVNName);
            } else {
                doDEQs();
            }

        } else {
            //Generate Map of values to send as request:
            tmpVNMap.put("VN_Type", currNetwork.getTypeForBTSRequets());
            tmpVNMap.put("VN_ID", currNetwork.getID());
            tmpVNMap.put("VN_PROTOCOL", currNetwork.getProtocol());
            // VN_AWARE defaults to "0" and becomes "1" only for a VLAN-aware network; the VLAN
            // check below compares against exactly these strings.
            tmpVNMap.put("VN_AWARE", "0");
            if (currNetwork.isVLANAware()) {
                tmpVNMap.put("VN_AWARE", "1");
            }

            // The network's own ENQ name is reserved next. On refusal, everything in enqList is
            // released and the temporary edge is removed from its owner graph.
            if (!WRS.getInstance().ENQ(currNetwork.getENQname(), WAVEvariables.getInstance().getCurrWAVEUserName(), "BTSrequest ENQ", "GUI")) {
                String enqCheck = WRS.getInstance().ENQcheck(currNetwork.getENQname());
                JOptionPane.showMessageDialog(null, "The selected VNS cannot be Connected to the selected VN because the selected VN is already in use by "
                        + GlobalProductName.productShortName + " User " + enqCheck.substring(0, enqCheck.indexOf(" ")));
                doDEQs();
                if (tempEdge != null)
                    tempEdge.getOwnerGraph().remove(tempEdge);
                return;
            }
            enqList.add(currNetwork.getENQname());

        }
        // The map is empty only after a cancelled selection, when the segment name has already
        // been released, so nothing is submitted.
        if (tmpVNMap.size() > 0) {
            // Networks using the HIPER protocol are refused: the edge is removed through the
            // network view and all reserved names are released.
            if ("HIPER".equals(tmpVNMap.get("VN_PROTOCOL"))) {
                JOptionPane.showMessageDialog(null,
                        "The selected VN (" + currNetwork.getName() + ") is HIPER socket VN " + "\n" + " Could not connect to HIPER socket VN");
                if (tempEdge != null) {
                    MainApplicationFrame.getInstance().getNetworkView().requestEdgeRemove(tempEdge);
                }
                doDEQs();
                return;
            }

            // The VLAN check asks the user to confirm in two cases: an aware network paired with a
            // segment whose VLAN ID is null or empty, or an unaware network paired with a segment
            // that has a VLAN ID. Any answer other than Yes, including closing the dialog, aborts
            // the action.
            String aware = tmpVNMap.get("VN_AWARE");
            String vlanID = currSegment.getVirtualNetworkSegmentVLANID();
            if (aware.equals("1")) {
                if (vlanID == null || vlanID.length() == 0) {
                    int cont = JOptionPane.showConfirmDialog(null,
                            "The selected VNS (" + currSegment.getName() + ") is not configured with a VLAN ID," + "\n"
                                    + "but the Virtual Network selected for the action is VLAN Aware." + "\n" + GlobalProductName.productShortName
                                    + " will provide limited functionality for this connection." + "\n" + "\n" + "Are you sure you want to continue?",
                            "VLAN ID Mismatch", JOptionPane.YES_NO_OPTION);
                    if (cont != JOptionPane.YES_OPTION) {
                        if (currNetwork != null && tempEdge != null) { //If a temporary edge was drawn to the given network, remove it.
                            MainApplicationFrame.getInstance().getNetworkView().requestEdgeRemove(tempEdge);
                        }
                        doDEQs();
                        return; //Abort.
                    }
                }
            } else {
                if (vlanID != null && vlanID.length() > 0) {
                    int cont = JOptionPane.showConfirmDialog(null,
                            "The selected VNS (" + currSegment.getName() + ") is configured with a VLAN ID," + "\n"
                                    + "but the Virtual Network selected for the action is not VLAN Aware." + "\n"
                                    + "Connections to this Virtual Network through this VNS will ignore the defined VLAN ID." + "\n" + "\n"
                                    + "Are you sure you want to continue?",
                            "VLAN ID Mismatch", JOptionPane.YES_NO_OPTION);
                    if (cont != JOptionPane.YES_OPTION) {
                        if (currNetwork != null && tempEdge != null) { //If a temporary edge was drawn to the given network, remove it.
                            MainApplicationFrame.getInstance().getNetworkView().requestEdgeRemove(tempEdge);
                        }
                        doDEQs();
                        return; //Abort.
                    }
                }
            }

            // A single workunit with a fresh client ID carries one connect request, built from the
            // segment's ID and name and the network's type and ID; the fifth argument is the
            // literal "N/A".
            BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Connect VNS to z/VM Virtual Network");
            //Create the connect request
            BTSQueueableRequestVNSConnectToVN connReq = new BTSQueueableRequestVNSConnectToVN(currSegment.getVirtualNetworkSegmentID(), currSegment
                    .getName(), tmpVNMap.get("VN_Type"), tmpVNMap.get("VN_ID"), "N/A", workunit);
            workunit.addRequest(connReq);

            // The workunit is submitted with a null second argument, and the returned object is
            // handed to the application to display.
            UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
            WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
        }
    }

    @Override
    public String getShortName() {
        return null;
    }

}
