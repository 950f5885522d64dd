/*
 * Removes a list of virtual network segments by submitting one BTS workunit that holds one remove
 * request per segment. The status filter disables the action when a segment's name starts with
 * "Unknown IP", or when a connection of the currently selected system refers to a segment's ID.
 * doAction first reserves every segment name with WRS.ENQ and records each one in enqList, then
 * asks for confirmation. A refused name or a declined prompt releases all recorded names through
 * doDEQs; otherwise the workunit is built and submitted.
 */
package com.DORTAFEN.WAVE.application.actions.VNSActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestVNSRemove;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016. " +
 " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or " +
 "disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class VNSDeleteAction extends AbstractVNSAction {

    private static final long serialVersionUID = 1L;

    public VNSDeleteAction(List<WAVEVirtualNetworkSegment> segmentList) {
        super("Remove", WAVEImageManager.getInstance().getImageForName("VNS_delete_action_icon"));
        // The segments become the action's objects, which both the filter and doAction iterate and
        // cast to WAVEVirtualNetworkSegment.
        setObjectsForAction(segmentList);

        // The freeze state is checked only here, at construction.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            setEnabled(false);
        }
    }

    @Override
    public void runObjectStatusFilter() {
        //Disable if a VNS is an unknown IP segment or is connected to a guest.
        boolean foundConnectedGuest = false;
        boolean foundUnknownIP = false;

        Iterator<Object> segmentI = objects.iterator();
        // Scanning stops after the first segment that triggers either condition, since one hit is
        // enough; the filter never re-enables the action.
        while (segmentI.hasNext() && !foundConnectedGuest && !foundUnknownIP) {
            WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) segmentI.next();
            if (tmpSegment.getName().startsWith("Unknown IP")) {
                setEnabled(false);
                foundUnknownIP = true;
            }

            // Without a selected system the connection check is skipped, so only the "Unknown IP"
            // name test can disable the action.
            if (WAVEvariables.getInstance().getCurrSelectedSystem() != null) {
                Iterator<zVMVirtualNetworkConnection> connI = WAVEvariables.getInstance().getCurrSelectedSystem().getAllVirtualNetworkConnections()
                        .iterator();
                while (connI.hasNext() && !foundConnectedGuest) {
                    zVMVirtualNetworkConnection tmpConn = connI.next();
                    // A connection matches when its VNS ID equals the segment's ID; equals is
                    // called on the connection's value.
                    if (tmpConn.getConnectionVNSID().equals(tmpSegment.getVirtualNetworkSegmentID())) {
                        setEnabled(false);
                        foundConnectedGuest = true;
                    }
                }
            }
        }
    }

    @Override
    public void doAction() {

        Iterator<Object> segmentsI = objects.iterator();
        while (segmentsI.hasNext()) {
            WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) segmentsI.next();

            // Names are reserved one at a time. On the first refusal, the names already recorded
            // are released and nothing is removed; for example, with three segments and the second
            // one busy, only the first segment's name is released.
            if (!WRS.getInstance().ENQ(tmpSegment.getENQname(), WAVEvariables.getInstance().getCurrWAVEUserName(), "BTSrequest ENQ", "GUI")) {
                String enqCheck = WRS.getInstance().ENQcheck(tmpSegment.getENQname());
                JOptionPane.showMessageDialog(null, "The selected VNS is already in use by " + GlobalProductName.productShortName + " User "
                        + enqCheck.substring(0, enqCheck.indexOf(" ")));
                doDEQs();
                return;
            } else {
                enqList.add(tmpSegment.getENQname());
            }
        }

        // Confirmation is asked only after every name is held, so answering No releases all of
        // them and aborts.
        int res = JOptionPane.showConfirmDialog(null, "Are you sure you want to remove the selected Virtual Network segments?",
                "Confirm Remove operation", JOptionPane.YES_NO_OPTION);
        if (res != JOptionPane.YES_OPTION) {
            doDEQs();
            return; //ABORT
        }

        BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Delete VNS");

        // A second pass over the same objects adds one remove request per segment, in list order,
        // to the single workunit.
        Iterator<Object> segmentI = objects.iterator();
        while (segmentI.hasNext()) {
            WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) segmentI.next();
            BTSQueueableRequestVNSRemove removeReq = new BTSQueueableRequestVNSRemove(tmpSegment.getVirtualNetworkSegmentID(), tmpSegment.getName(),
                    workunit);
            workunit.addRequest(removeReq);
        }

        // The workunit is submitted with a null second argument, and the response is shown to the
        // user.
        UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
        WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
    }

    @Override
    public String getShortName() {
        return null;
    }

}
