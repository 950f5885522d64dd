/*
 * Interactive edge-drawing tool for the network canvas that never keeps the edge it draws and
 * instead turns it into a connection request. The three requests are a zVMuser to a virtual
 * network segment, a segment to a virtual network, and a device pool to a managed entity.
 * possibleSourceAt and possibleTargetAt decide which node pairs may start and end a drag, while
 * the mouse handlers hit-test the pointer to set the cursor and highlight candidate sources, NIC
 * connectors and targets. connectEdge lets the superclass build the edge, removes it from its
 * graph at once, and uses it only to carry the source, target and connector name into dialogs,
 * frames and actions. highlightPossibleTarget and paint share the two compound fields: the first
 * marks nodes and dirties their regions, the second redraws them and moves the current node into
 * the previous-node slot.
 */
package com.DORTAFEN.WAVE.application.RalroTro.tools;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSConnectorForNICUI;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVECanvas;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityConnectToDevicePoolAction;
import com.DORTAFEN.WAVE.application.actions.VNSActions.VNSConnectToVNAction;
import com.DORTAFEN.WAVE.application.frames.VMUser.WAVESingleUserFrame;
import com.DORTAFEN.WAVE.application.frames.VNS.multipleTask.VNSMultipleTaskConnectFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.canvas.rendering.TSRenderingManager;
import com.ralrotro.canvas.rendering.TSRenderingPreferenceTailor;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.editing.tool.TSECreateEdgeTool;
import com.ralrotro.interactive.swing.tool.TSToolPreferenceTailor;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Creates edges in the graph for which it has
 * access to the SwingCanvas. To create an edge, this tool has to be used
 * with a SwingCanvas.
 *
 */
@Copyright(value= "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014, 2016.  All Rights Reserved. " +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class TSWAVECreateEdgeTool extends TSECreateEdgeTool
{

    /**
     * Value written to an edge's "Status" attribute in connectEdge while a guest-to-segment
     * connection waits for its frame.
     */
    public static final String GLAN_CONNECTION_PENDING = "Connection not finalized";

    /**
     * Last mouse event seen by onMouseMoved or onMouseDragged; the hit-testing helpers take no
     * parameters and read the pointer position from here, so it must be stored before they run.
     */
    MouseEvent mouseEvent;

    /**
     * Node drawn highlighted by the last paint. highlightPossibleTarget unhighlights it when the
     * pointer moves to another target, and paint redraws it once more and then clears it.
     */
    TSENode compoundAlreadyHiglighted;
    /**
     * Node currently highlighted as a drop target during a drag, or null when there is none.
     */
    TSENode compoundJustHighlighted;
    /**
     * NIC connector last made opaque by changeCursorIfSourceInvalid; it is made transparent again
     * when the pointer moves elsewhere.
     */
    TSEConnector connectorHighlighted;
    /**
     * User node highlighted as a candidate source before a drag starts, marked with the "Target"
     * attribute.
     */
    TSENode sourceUserHighlighted;

    /**
     * Cursor captured in the constructor and restored whenever the pointer is over a usable
     * source.
     */
    Cursor defaultCursor;
    /**
     * Shown over an unusable source; it is the standard AWT arrow, so it differs from
     * defaultCursor only if the tool's default cursor is something else.
     */
    Cursor invalidCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    /**
     * Shown while a shift-wheel zoom is in progress.
     */
    private Cursor zoomCursor =
            TSECursorManager.getCursor("InteractiveZoom.32x32", 1);

    //------------------------------------------------------------------------
    //------------------------------------------------------------------------

    /**
     * Creates an edge creation tool.
     */
    public TSWAVECreateEdgeTool()
    {
        // Read once here and reused, so later changes to the tool's default cursor are not picked
        // up by defaultCursor.
        defaultCursor = getDefaultCursor();

    }

    /**
     * Clears the drop-target highlight and its "Target" marker before the superclass abandons the
     * edge, so no node stays highlighted after a cancelled drag.
     */
    @Override
    public void cancelAction()
    {

        if (compoundJustHighlighted != null)
        {
            compoundJustHighlighted.setHighlighted(false);
            compoundJustHighlighted.removeAttribute("Target");
        }
        super.cancelAction();

    }

    /**
     * Accepts a drop point only after the superclass does, then reads getTargetNode and
     * getSourceNode to check the pair. The node under the point is assumed to be recorded as the
     * target when the superclass returns true. Pairs that match no rule, and device-pool drops on
     * entities of a type that is not allowed, fall through to clear the target node and return
     * false.
     */
    @Override
    public boolean possibleTargetAt(TSConstPoint point)
    {
        if (super.possibleTargetAt(point))
        {
            // check if the object is  a vs-segment connected to vn and the source is a user connected to that line
            if (getTargetNode().getUserObject() instanceof WAVEVirtualNetworkSegment &&
                    getSourceNode().getUserObject() instanceof zVMuser)
            {
                // zVMuser to segment: the segment needs at least one connected virtual network, a
                // network address that Network.isNetwork accepts, and at least one connected
                // network that is usable.
                WAVEVirtualNetworkSegment tmpSegment =
                        (WAVEVirtualNetworkSegment) getTargetNode().getUserObject();
                if (tmpSegment.getConnectedVNList().size() == 0)
                    return false;
                if (!Network.isNetwork(tmpSegment.getVirtualNetworkSegmentNetwork()))
                    return false;
                boolean foundNotInconsistent = false;
                // Each entry maps "VN_Type" and "VN_ID" keys; the pair is looked up in the
                // currently selected system. The loop stops at the first network that exists and
                // is not inconsistent. If every entry is missing or inconsistent, the drop is
                // refused.
                Iterator<HashMap<String, String>> networkI = tmpSegment.getConnectedVNList().iterator();
                while (networkI.hasNext())
                {
                    HashMap<String, String> tmpVNMap = networkI.next();
                    String tmpVNType = tmpVNMap.get("VN_Type");
                    String tmpVNID = tmpVNMap.get("VN_ID");
                    zVMVirtualNetwork tmpNetwork = WAVEvariables.getInstance().getCurrSelectedSystem().
                            getVirtualNetworkByID(tmpVNType, tmpVNID);
                    if (tmpNetwork == null || tmpNetwork.isInconsistant())
                        continue;
                    else
                    {
                        foundNotInconsistent = true;
                        break;
                    }
                }
                if (!foundNotInconsistent)
                    return false;
                else
                    return true;
            } else if (getTargetNode().getUserObject() instanceof zVMVirtualNetwork &&
                    getSourceNode().getUserObject() instanceof WAVEVirtualNetworkSegment)
            {
                // Segment to virtual network: the network must be neither inconsistent nor locked,
                // and only a network admin may make this connection.
                zVMVirtualNetwork tmpNetwork = (zVMVirtualNetwork) getTargetNode().getUserObject();
                if (tmpNetwork.isInconsistant() || tmpNetwork.isLocked())
                    return false;
                if (!WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin())
                    return false;
                else
                    return true;
            }
            // check if the object is a managed entity and the source is a device pool of an allowed type
            else if (getSourceNode().getUserObject() instanceof DevicePool &&
                    getTargetNode().getUserObject() instanceof WAVEManagedEntity)
            {
                // Device pool to managed entity: network admins only, and the entity's type must
                // appear in the list of entity types allowed for the pool's device type.
                if (!WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin())
                    return false;
                DevicePool tmpDevPool = (DevicePool) getSourceNode().getUserObject();
                WAVEManagedEntity tmpEntity = (WAVEManagedEntity) getTargetNode().getUserObject();
                List<String> allowedList =
                        ManagedEntityManager.getAllowedEntitiesForRealDeviceType(tmpDevPool.getType());
                if (allowedList.contains(tmpEntity.getEntityType()))
                    return true;
            }


            // Reached when no rule matched or the entity type was not allowed; forgetting the
            // target keeps the superclass from connecting to it.
            setTargetNode(null);
        }
        return false;
    }

    /**
     * Called to check if the specified point can be a source node
     * for the edge being created.
     * @param point The given point.
     * @return Returns true if there are no restrictions against using the
     * given point as the source node.
     */
    @Override
    public boolean possibleSourceAt(TSConstPoint point)
    {

        // After the superclass accepts the point, only three kinds of source node are allowed. A
        // zVMuser must be consistent, unlocked and report exactly "Active". A segment's name must
        // not start with "Unknown IP". A device pool must hold at least one device. Any other node
        // type, and a device pool with no devices, has its source node cleared before false is
        // returned.
        if (super.possibleSourceAt(point))
        {
            // check if the node is user and that the user is can create edges. (active and not inconsistent)
            if (getSourceNode().getUserObject() instanceof zVMuser)
            {
                // A user whose isActive() text is anything other than "Active", for example
                // "Inactive", is refused as a source.
                zVMuser tmpUser = (zVMuser) getSourceNode().getUserObject();
                if (tmpUser.isInconsistant() ||
                        tmpUser.isLocked() || !tmpUser.isActive().equals("Active"))
                {
                    setSourceNode(null);
                    return false;
                }
                return true;
            }
            // check if the source node is vs-segment its name not starts with the Unknown IP
            else if (getSourceNode().getUserObject() instanceof WAVEVirtualNetworkSegment)
            {
                WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) getSourceNode().getUserObject();
                if (tmpSegment.getName().startsWith("Unknown IP"))
                {
                    return false;
                }
                return true;
            } else if (getSourceNode().getUserObject() instanceof DevicePool)
            {
                DevicePool tmpPool = (DevicePool) getSourceNode().getUserObject();
                if (tmpPool.getNumberOfDevices() > 0)
                {
                    // a real device pool that has real devices is a valid source
                    return true;
                }
            }

            setSourceNode(null);
        }
        return false;
    }

    /**
     * Called to add a bend at the specified position; bends are not supported,
     * so the action is cancelled.
     * @param point The given point.
     */
    public void addBendPoint(TSConstPoint point)
    {
        // Any click that would add a bend abandons the whole edge instead, so edges are only ever
        // straight source-to-target drags.
        this.cancelAction();
    }

    @Override
    public TSEEdge connectEdge()
    {
        // The drop-target highlight is cleared before the superclass builds the edge so the node
        // does not stay highlighted after the drop.
        if (compoundJustHighlighted != null)
        {
            compoundJustHighlighted.removeAttribute("Target");
            compoundJustHighlighted.setHighlighted(false);
            compoundJustHighlighted = null;
        }
        // Always returns null, so the caller never receives a lasting edge. The edge from the
        // superclass is only a carrier for the source node, the target node and the source
        // connector's name.
        TSEEdge tmpEdge = super.connectEdge();
        // Stays empty when the drag started on the node body rather than on a NIC connector;
        // otherwise it takes the connector's name, which is passed to the connect frame as the NIC
        // address.
        String selectedNICAddress = "";
        if (tmpEdge.getSourceConnector() != null)
        {
            TSEConnector tmpConn = (TSEConnector) tmpEdge.getSourceConnector();
            selectedNICAddress = (String) tmpConn.getName();
        }
        // The edge leaves the graph at once. The requestVirtualNetworkConnectionEdgeRefresh and
        // requestDefaultEdgeRefresh calls below still receive this removed edge.
        tmpEdge.getOwnerGraph().remove(tmpEdge);

        /*
          Add the revalidating of the dirty region tracker in order to remove all the drawing from the screen of the connect
          action after the consumption ( since the tmpEdge does not exist any more and it will not be redraw , only be consumed).
         */
        this.getSwingCanvas().addInvalidRegion(tmpEdge);
        this.getSwingCanvas().updateInvalidRegion(true);
        if (tmpEdge.getSourceNode().getUserObject() instanceof zVMuser)
        {

            // The target cast holds because possibleTargetAt only accepts a segment as the target
            // of a zVMuser source.
            zVMuser tmpUser = (zVMuser) tmpEdge.getSourceNode().getUserObject();

            WAVEVirtualNetworkSegment targetSegment = (WAVEVirtualNetworkSegment) tmpEdge.getTargetNode().
                    getUserObject();
            // A single-user list, because the directory check and the multiple-task connect frame
            // both work on lists.
            List<zVMuser> list = new ArrayList<>();
            list.add(tmpUser);
            // Refused when the user is not set up for the numeric action id passed here but still
            // supports the connect-to-VNS Linux action. The edge is still marked pending and
            // refreshed before returning.
            if (!tmpUser.isInitedForWAVEAction(1926) &&
                    tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CONNECTTOVNS_ACTION))
            {
                WAVEapplication.showMsgDialog("Cannot connect linux user which is not inited for " +
                        GlobalProductName.productShortName + " to a virtual network.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                tmpEdge.setAttribute("Status", GLAN_CONNECTION_PENDING);
                ((WAVECanvas) getSwingCanvas()).getView().requestVirtualNetworkConnectionEdgeRefresh(tmpEdge, true);
                return null;
            }
            // Freeze mode blocks the connection. As in the branch above, the edge is marked
            // pending and refreshed before returning.
            if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
            {

                WAVEapplication.showMsgDialog("Cannot connect linux user while in freeze mode.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                tmpEdge.setAttribute("Status", GLAN_CONNECTION_PENDING);
                ((WAVECanvas) getSwingCanvas()).getView().requestVirtualNetworkConnectionEdgeRefresh(tmpEdge, true);
                return null;
            } else
            {
                // The edge is marked pending and refreshed before the frame exists, so the drawn
                // connection shows as not finalized while the user works in the frame.
                tmpEdge.setAttribute("Status", GLAN_CONNECTION_PENDING);
                ((WAVECanvas) getSwingCanvas()).getView().requestVirtualNetworkConnectionEdgeRefresh(tmpEdge, true);
                List<zVMsystem> sysList = new ArrayList<zVMsystem>();
                for (zVMuser user : list)
                {
                    sysList.add(user.getSystem());
                }
                // Builds one system per user and checks whether any of them is inaccessible in the
                // directory. A false result aborts, leaving the edge in its pending state.
                boolean cont = WAVESingleUserFrame.checkInaccessibleSystemsInDirectory(sysList, true);
                if (!cont)
                    return null;
                // The frame gets the users, the target segment and the NIC address taken from the
                // source connector.
                VNSMultipleTaskConnectFrame frame = new VNSMultipleTaskConnectFrame(null,
                        "Connect z/VM Guest to Virtual Network Segment", 620, 370, list,
                        targetSegment, selectedNICAddress);
                // register the edge to the frame in order to be able to get back to it either when canceling
                // or in case of the frame when the task table is destroyed.
                frame.registerPendingConnectionWithConnectFrame(tmpEdge);
                // The edge is registered before the validity check, so the frame holds it in both
                // outcomes. If the frame is valid, it is shown and the edge's connector is moved
                // to the frame's selected virtual network. Otherwise the frame is disposed and its
                // own error message is shown.
                if (frame.isFrameValidForGivenParameters())
                {
                    frame.showFrame();
                    List<TSEEdge> edgeList = new ArrayList<TSEEdge>();
                    edgeList.add(tmpEdge);
                    MainApplicationFrame.getInstance().getNetworkView().changeConnectorForEdge(edgeList,
                            frame.getCurrSelectedVirtualNetwork());

                } else
                {
                    frame.dispose();
                    JOptionPane.showMessageDialog(null,
                            frame.getFrameErrorMessage(),
                            "Action Aborted", JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (tmpEdge.getSourceNode().getUserObject() instanceof WAVEVirtualNetworkSegment)
        {

            // Segment to virtual network: freeze mode blocks the connection, and nothing is marked
            // pending on this path.
            if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
            {

                WAVEapplication.showMsgDialog("Cannot connect VNS while in freeze mode.", "Error",
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }
            WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment)
                    tmpEdge.getSourceNode().getUserObject();
            // The target cast holds because possibleTargetAt only accepts a virtual network as the
            // target of a segment source.
            zVMVirtualNetwork tmpNetwork = (zVMVirtualNetwork)
                    tmpEdge.getTargetNode().getUserObject();
            // Duplicate check: an entry matches when its "VN_Type" equals the network's
            // getTypeForBTSRequets() and its "VN_ID" equals getID(). A match shows an information
            // message and stops.
            Iterator<HashMap<String, String>> connectedVNsI = tmpSegment.getConnectedVNList().iterator();
            while (connectedVNsI.hasNext())
            {
                HashMap<String, String> tmpConnectedVNMap = connectedVNsI.next();
                if (tmpConnectedVNMap.get("VN_Type").equals(tmpNetwork.getTypeForBTSRequets()) &&
                        tmpConnectedVNMap.get("VN_ID").equals(tmpNetwork.getID()))
                {
                    WAVEapplication.showMsgDialog(
                            "The selected virtual network segment is already connected to the virtual network.", "", JOptionPane.INFORMATION_MESSAGE);

                    return null;
                }
            }
            // Networks whose protocol is "HIPER" cannot take a segment connection; the constant is
            // on the left, so a null protocol simply fails the test.
            if ("HIPER".equals(tmpNetwork.getProtocol()))
            {
                WAVEapplication.showMsgDialog("The selected Virtual Network  is HIPER socket ",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return null;
            }


            // Closing the dialog or answering No returns anything other than YES_OPTION, so the
            // connection is dropped without side effects.
            int cont = JOptionPane.showConfirmDialog(
                    null, "You are about to connect VNS " + tmpSegment.getName() +
                            " to " + "\n" + "the Virtual Network " +
                            tmpNetwork.getName() + "\n" +
                            "Are you sure you want to continue?",
                    "Connect VNS to VN", JOptionPane.YES_NO_OPTION);
            if (cont != JOptionPane.YES_OPTION)
                return null;


            // refresh the edge and call the action to connect.
            ((WAVECanvas) getSwingCanvas()).getView().requestDefaultEdgeRefresh(tmpEdge, true);
            // The action receives the removed edge as its temporary edge and is run directly with
            // a null event. The edge's region is then repainted so any drawing the action left is
            // cleared.
            VNSConnectToVNAction action = new VNSConnectToVNAction(tmpSegment, tmpNetwork);
            action.setTemporaryEdge(tmpEdge);
            action.actionPerformed(null);
            getSwingCanvas().addInvalidRegion(tmpEdge);
            this.getSwingCanvas().updateInvalidRegion(true);
        } else if (tmpEdge.getSourceNode().getUserObject() instanceof DevicePool)
        {

            // Device pool to managed entity: freeze mode blocks the connection, as in the other
            // branches.
            if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
            {
                WAVEapplication.showMsgDialog("Cannot connect Device Pool while in freeze mode.", "Error", JOptionPane.ERROR_MESSAGE);
                return null;
            }
            DevicePool tmpDevPool = (DevicePool) tmpEdge.getSourceNode().getUserObject();
            WAVEManagedEntity tmpEntity = (WAVEManagedEntity) tmpEdge.getTargetNode().getUserObject();
            // The duplicate check compares with equals against every pool already connected to the
            // entity, and stops on the first match.
            Iterator<DevicePool> devPoolI = tmpEntity.getAllConnectedDevicePools().iterator();
            while (devPoolI.hasNext())
            {
                DevicePool tmpPool = devPoolI.next();
                if (tmpPool.equals(tmpDevPool))
                {
                    WAVEapplication.showMsgDialog(
                            "The selected Device Pool is already connected to the "+GlobalProductName.productShortName+" Managed Entity", "Error", JOptionPane.ERROR_MESSAGE);


                    return null;
                }
            }


            // Only an explicit Yes continues; any other answer drops the connection.
            int cont = JOptionPane.showConfirmDialog(
                    null, "You are about to connect device pool " + tmpDevPool.getName() +
                            " to " + "\n" + "the external entity " +
                            tmpEntity.getName() + "\n" +
                            "Are you sure you want to continue?",
                    "Connect Device Pool to External Entity", JOptionPane.YES_NO_OPTION);
            if (cont != JOptionPane.YES_OPTION)
                return null;

            ((WAVECanvas) getSwingCanvas()).getView().requestDefaultEdgeRefresh(tmpEdge, true);
            // Unlike the segment branch, no temporary edge is handed to this action, which is run
            // directly with a null event.
            WAVEManagedEntityConnectToDevicePoolAction action = new WAVEManagedEntityConnectToDevicePoolAction(tmpDevPool, tmpEntity);


            action.actionPerformed(null);
        }
        return null;

    }

    /**
     * Target highlighting runs only once a source has been accepted, and before the superclass
     * handles the drag, so the highlight state is already current when the superclass acts.
     */
    @Override
    public void onMouseDragged(MouseEvent mouseEvent)
    {
        this.mouseEvent = mouseEvent;
        if (this.getSourceNode() != null)
        {
            highlightPossibleTarget();
        }
        super.onMouseDragged(mouseEvent);
    }

    /**
     * The superclass handles the move first, then the cursor and the source highlights are updated
     * for the same stored event.
     */
    @Override
    public void onMouseMoved(MouseEvent mouseEvent)
    {
        this.mouseEvent = mouseEvent;
        super.onMouseMoved(mouseEvent);
        this.changeCursorIfSourceInvalid();
    }

    /**
     * change the mouse cursor if the hittesting detects invalid source node,
     * as the node is not valid the edge creator will not work.
     */
    private void changeCursorIfSourceInvalid()
    {
        // Hit-tests in world coordinates, honouring the canvas preference for nested-graph
        // interaction, to find the connector or node under the pointer.
        TSConstPoint point = new
                TSConstPoint(this.getNonalignedWorldX(mouseEvent),
                this.getNonalignedWorldY(mouseEvent));
        TSEHitTesting hitTesting = this.getHitTesting();
        TSToolPreferenceTailor tailor = new TSToolPreferenceTailor(this.getSwingCanvas()
                .getPreferenceData());
        TSGraphObject targetObject = (TSGraphObject) hitTesting.getGraphObjectAt(point, this.getGraph(), tailor.isNestedGraphInteractionEnabled());
        // Over a NIC connector: any highlighted source user is unhighlighted and its region
        // redrawn, and any previously shown connector is made transparent again. The hovered
        // connector is then shown opaque, but only when its owner is a usable zVMuser.
        if (targetObject instanceof TSEConnector)
        {
            TSEConnector tmpConn = (TSEConnector) targetObject;
            if (sourceUserHighlighted != null)
            {
                sourceUserHighlighted.removeAttribute("Target");
                // The node's invalid region is computed through its owner graph's transform to the
                // anchor graph, so nested nodes are repainted in the right place.
                TSEGraph ownerGraph = (TSEGraph) sourceUserHighlighted.getOwnerGraph();
                TSExpTransform local2root =
                        ownerGraph.getLocalToAnchorGraphTransform();
                TSConstRect redrawRect =
                        sourceUserHighlighted.getUI().getInvalidRegion(getSwingCanvas().getTransform(),
                                local2root);
                sourceUserHighlighted.setHighlighted(false);
                getSwingCanvas().drawGraph(redrawRect);
                getSwingCanvas().fastRepaint(redrawRect);
            }
            if (connectorHighlighted != null)
            {
                TSConnectorForNICUI ui = (TSConnectorForNICUI) connectorHighlighted.getUI();
                ui.setTransparent(true);
                this.getSwingCanvas().drawGraph(connectorHighlighted.getBounds());
                this.getSwingCanvas().fastRepaint(connectorHighlighted.getBounds());
            }

            // A connector's owner is assumed to be a node; only users get connector feedback, and
            // connectors on other node types leave the cursor unchanged.
            TSENode tmpConnNode = (TSENode) tmpConn.getOwner();
            if (tmpConnNode.getUserObject() instanceof zVMuser)
            {
                zVMuser tmpUser = (zVMuser) tmpConnNode.getUserObject();
                if (tmpUser.isInconsistant() ||
                        tmpUser.isLocked() ||
                        !tmpUser.isActive().equals("Active"))
                {
                    this.setCursor(invalidCursor);
                } else
                {
                    this.setCursor(defaultCursor);
                    connectorHighlighted = tmpConn;
                    TSConnectorForNICUI ui = (TSConnectorForNICUI) connectorHighlighted.getUI();
                    ui.setTransparent(false);
                    this.getSwingCanvas().drawGraph(connectorHighlighted.getBounds());
                    this.getSwingCanvas().fastRepaint(connectorHighlighted.getBounds());
                }


            }
        } else if (targetObject instanceof TSENode)
        {
            // Over a node: any shown connector is hidden first. The node is then judged by the
            // same rules as a source, except that segments and device pools here also require the
            // current user to be a network admin.
            TSENode targetNode = (TSENode) targetObject;
            if (connectorHighlighted != null)
            {
                TSConnectorForNICUI ui = (TSConnectorForNICUI) connectorHighlighted.getUI();
                ui.setTransparent(true);
                this.getSwingCanvas().drawGraph(connectorHighlighted.getBounds());
                this.getSwingCanvas().fastRepaint(connectorHighlighted.getBounds());
            }
            if (targetNode.getUserObject() instanceof zVMuser)
            {
                zVMuser tmpUser = (zVMuser) targetNode.getUserObject();
                if (tmpUser.isInconsistant() ||
                        tmpUser.isLocked() ||
                        !tmpUser.isActive().equals("Active"))
                {
                    this.setCursor(invalidCursor);
                } else
                {
                    this.setCursor(defaultCursor);
                    // The hovered user becomes the highlighted source and is marked with "Target",
                    // and its region is redrawn at once instead of waiting for a repaint.
                    sourceUserHighlighted = targetNode;
                    sourceUserHighlighted.setAttribute("Target", Boolean.TRUE);
                    sourceUserHighlighted.setHighlighted(true);
                    TSEGraph ownerGraph = (TSEGraph) sourceUserHighlighted.getOwnerGraph();
                    TSExpTransform local2root =
                            ownerGraph.getLocalToAnchorGraphTransform();
                    TSConstRect redrawRect =
                            sourceUserHighlighted.getUI().getInvalidRegion(getSwingCanvas().getTransform(),
                                    local2root);
                    getSwingCanvas().drawGraph(redrawRect);
                    getSwingCanvas().fastRepaint(redrawRect);
                }
            } else if (targetNode.getUserObject() instanceof WAVEVirtualNetworkSegment)
            {
                if (!WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin())
                    this.setCursor(invalidCursor);
                else
                {
                    WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) targetNode.getUserObject();
                    // Segments whose name starts with "Unknown IP" get the invalid cursor,
                    // matching possibleSourceAt.
                    if (tmpSegment.getName().startsWith("Unknown IP"))
                    {
                        this.setCursor(invalidCursor);
                    }
                    else
                    this.setCursor(defaultCursor);
                }
            } else if (targetNode.getUserObject() instanceof DevicePool)
            {
                DevicePool tmpPool = (DevicePool) targetNode.getUserObject();
                if (!WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin())
                    this.setCursor(invalidCursor);
                else if (tmpPool.getNumberOfDevices() > 0)
                    this.setCursor(defaultCursor);
                else
                    this.setCursor(invalidCursor);
            } else
            {
                this.setCursor(invalidCursor);
            }
        } else
        {
            // Over empty space: both the source-user highlight and the connector are cleared, and
            // the plain arrow cursor is shown.
            if (sourceUserHighlighted != null)
            {
                sourceUserHighlighted.removeAttribute("Target");
                TSEGraph ownerGraph = (TSEGraph) sourceUserHighlighted.getOwnerGraph();
                TSExpTransform local2root =
                        ownerGraph.getLocalToAnchorGraphTransform();
                TSConstRect redrawRect =
                        sourceUserHighlighted.getUI().getInvalidRegion(getSwingCanvas().getTransform(),
                                local2root);
                sourceUserHighlighted.setHighlighted(false);
                getSwingCanvas().drawGraph(redrawRect);
                getSwingCanvas().fastRepaint(redrawRect);
            }
            if (connectorHighlighted != null)
            {
                TSConnectorForNICUI ui = (TSConnectorForNICUI) connectorHighlighted.getUI();
                ui.setTransparent(true);
                this.getSwingCanvas().drawGraph(connectorHighlighted.getBounds());
                this.getSwingCanvas().fastRepaint(connectorHighlighted.getBounds());
            }

            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }

    }


    /**
     * Leaving the canvas resets the scrolling indication, repaints so the indication disappears,
     * and stops any continuous scrolling.
     */
    @Override
    public void onMouseExited(MouseEvent event)
    {
        super.onMouseExited(event);
        WAVECanvas canvas = (WAVECanvas) getSwingCanvas();
        canvas.setScrollingIndication(0, 0, 0);
        canvas.repaint();

        canvas.stopContinuousScrolling();
    }

    @Override
    public void onMouseEntered(MouseEvent event)
    {
        super.onMouseEntered(event);
        WAVECanvas canvas = (WAVECanvas) getSwingCanvas();

        // Entering the canvas also stops continuous scrolling, so scrolling never continues once
        // the pointer is back inside.
        canvas.stopContinuousScrolling();
    }

    /**
     * Shift plus wheel zooms at the pointer with the units negated; for example 3 units calls
     * doZoom(x, y, -3). Without Shift, the view scrolls vertically by one step in the wheel's
     * direction, whatever the magnitude: -6 units calls doScroll(0, -1). Zero units do nothing.
     */
    public void onMouseWheelMoved(MouseWheelEvent event)
    {
        int scrollUnits = event.getUnitsToScroll();
        if (scrollUnits == 0)
        {
            return;
        }
        WAVECanvas canvas = (WAVECanvas) getSwingCanvas();
        if (event.isShiftDown())
        {
            setCursor(this.zoomCursor);
            canvas.doZoom(event.getX(), event.getY(), scrollUnits *
                    -1);
        } else
        {
            setCursor(getDefaultCursor());
            int scrollDirection;
            if (scrollUnits > 0)
            {
                scrollDirection = 1;
            } else
            {
                scrollDirection = -1;
            }
            canvas.doScroll(0, scrollDirection);
        }
    }

    /**
     * allows highlight of the compound during the drag operation. Both the newly
     * highlighted and the previously highlighted compound are added to the invalid region.
     */
    private void highlightPossibleTarget()
    {
        // Same world-coordinate hit test as the cursor logic, but it is used during a drag to find
        // a drop target.
        TSConstPoint point = new
                TSConstPoint(this.getNonalignedWorldX(mouseEvent),
                this.getNonalignedWorldY(mouseEvent));
        TSEHitTesting hitTesting = this.getHitTesting();
        TSToolPreferenceTailor tailor = new TSToolPreferenceTailor(this.getSwingCanvas()
                .getPreferenceData());
        TSGraphObject targetObject = (TSGraphObject) hitTesting.getGraphObjectAt(point, this.getGraph(), tailor.isNestedGraphInteractionEnabled());
        if (targetObject instanceof TSENode)
        {
            TSENode targetNode = (TSENode) targetObject;
            // Each of the three branches highlights a node only when the pair would pass
            // possibleTargetAt's main rule for its kind. When the hovered node differs from the
            // current target, it becomes the current target and the previously painted node is
            // unhighlighted. A node that is already highlighted is left alone and the current
            // target becomes null. Any other node type leaves the highlight state unchanged.
            if (targetNode.getUserObject() instanceof WAVEVirtualNetworkSegment &&
                    this.getSourceNode() != null && this.getSourceNode().getUserObject() instanceof zVMuser)
            {
                WAVEVirtualNetworkSegment tmpSegment = (WAVEVirtualNetworkSegment) targetNode.getUserObject();
                if (Network.isNetwork(tmpSegment.getVirtualNetworkSegmentNetwork()))
                {
                    if (compoundJustHighlighted != targetNode)
                    {
                        compoundJustHighlighted = targetNode;
                        if (compoundAlreadyHiglighted != null)
                        {
                            compoundAlreadyHiglighted.removeAttribute("Target");
                            compoundAlreadyHiglighted.setHighlighted(false);
                        }
                        // A node already highlighted by something else is not taken over, so this
                        // tool never unhighlights highlighting it did not set.
                        if (compoundJustHighlighted.isHighlighted())
                            compoundJustHighlighted = null;
                        else
                        {
                            compoundJustHighlighted.setAttribute("Target", Boolean.TRUE);
                            compoundJustHighlighted.setHighlighted(true);
                        }

                    }
                }
            } else if (targetNode.getUserObject() instanceof zVMVirtualNetwork &&
                    this.getSourceNode().getUserObject() instanceof WAVEVirtualNetworkSegment)
            {
                zVMVirtualNetwork tmpNetwork = (zVMVirtualNetwork) targetNode.getUserObject();
                if (!tmpNetwork.isInconsistant() && !tmpNetwork.isLocked())
                {
                    if (compoundJustHighlighted != targetNode)
                    {
                        compoundJustHighlighted = targetNode;
                        if (compoundAlreadyHiglighted != null)
                        {
                            compoundAlreadyHiglighted.removeAttribute("Target");
                            compoundAlreadyHiglighted.setHighlighted(false);
                        }
                        if (compoundJustHighlighted.isHighlighted())
                            compoundJustHighlighted = null;
                        else
                        {
                            compoundJustHighlighted.setAttribute("Target", Boolean.TRUE);
                            compoundJustHighlighted.setHighlighted(true);
                        }

                    }
                }
            } else if (targetNode.getUserObject() instanceof WAVEManagedEntity &&
                    this.getSourceNode().getUserObject() instanceof DevicePool)
            {
                DevicePool tmpPool = (DevicePool) this.getSourceNode().getUserObject();
                WAVEManagedEntity tmpEntity = (WAVEManagedEntity) targetNode.getUserObject();
                List<String> allowedList =
                        ManagedEntityManager.getAllowedEntitiesForRealDeviceType(tmpPool.getType());
                if (allowedList.contains(tmpEntity.getEntityType()))
                {
                    if (compoundJustHighlighted != targetNode)
                    {
                        compoundJustHighlighted = targetNode;
                        if (compoundAlreadyHiglighted != null)
                        {
                            compoundAlreadyHiglighted.removeAttribute("Target");
                            compoundAlreadyHiglighted.setHighlighted(false);
                        }
                        if (compoundJustHighlighted.isHighlighted())
                            compoundJustHighlighted = null;
                        else
                        {
                            compoundJustHighlighted.setAttribute("Target", Boolean.TRUE);
                            compoundJustHighlighted.setHighlighted(true);
                        }

                    }
                }
            }
        } else
        {
            // Pointer not over a node: no target remains, and the previously painted node loses
            // its highlight.
            compoundJustHighlighted = null;
            if (compoundAlreadyHiglighted != null)
            {
                compoundAlreadyHiglighted.removeAttribute("Target");
                compoundAlreadyHiglighted.setHighlighted(false);
            }
        }

        // Both the new and the previous node are dirtied, so the next paint draws the new
        // highlight and erases the old one.
        if (compoundJustHighlighted != null)
            addToInvalidByExpanding(compoundJustHighlighted);
        if (compoundAlreadyHiglighted != null)
            addToInvalidByExpanding(compoundAlreadyHiglighted);
    }

    /**
     * Draws the previously painted node, now unhighlighted, and clears that field, then draws the
     * current target and records it as the previously painted node. Over successive paints this
     * gives each highlight exactly one erase pass. Event firing is switched off while these nodes
     * are drawn and restored to its prior setting before the superclass paints.
     */
    @Override
    public void paint(TSEGraphics tseGraphics)
    {

        boolean oldFireEvents = this.getGraphManager().getEventManager().isFiringEvents();
        this.getGraphManager().getEventManager().setFireEvents(false);

        TSRenderingPreferenceTailor tailor = new TSRenderingPreferenceTailor(this.getSwingCanvas().
                getPreferenceData());
        TSRenderingManager renderingManager = (TSRenderingManager) this.getSwingCanvas().newRenderingManager(tseGraphics);

        if (compoundAlreadyHiglighted != null)
        {
            renderingManager.draw(compoundAlreadyHiglighted, tailor);
            compoundAlreadyHiglighted = null;
        }


        if (compoundJustHighlighted != null)
        {
            renderingManager.draw(compoundJustHighlighted, tailor);
            compoundAlreadyHiglighted = compoundJustHighlighted;
        }

        this.getGraphManager().getEventManager().setFireEvents(oldFireEvents);
        super.paint(tseGraphics);
    }

    /**
     * Adds the expanded compound in order to remove it from the drawing using the
     * revalidation process.
     *
     * @param node the node that should be added to invalid region
     */
    private void addToInvalidByExpanding(TSENode node)
    {
        TSEGraph ownerGraph = (TSEGraph) node.getOwnerGraph();
        TSExpTransform local2root =
                ownerGraph.getLocalToAnchorGraphTransform();
        TSConstRect rect =
                node.getUI().getInvalidRegion(getSwingCanvas().getTransform(), local2root);
        // Grows the node's region by 5 world units on each side when top is the larger y. For
        // example left 10, top 50, right 30, bottom 20 becomes 5, 55, 35, 15, so the highlight's
        // outer edge is repainted too.
        TSConstRect expanded = new TSConstRect(rect.getLeft() - 5, rect.getTop() + 5, rect.getRight() + 5, rect.getBottom() - 5);
        addDirtyRegion(expanded);
    }
}
