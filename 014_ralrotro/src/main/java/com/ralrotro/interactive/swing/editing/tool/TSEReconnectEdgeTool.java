package com.ralrotro.interactive.swing.editing.tool;

import com.ralrotro.drawing.TSClippingOffset;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.interactive.command.editing.TSEReconnectEdgeCommand;
import com.ralrotro.interactive.swing.TSECursorManager;
import com.ralrotro.interactive.swing.TSEHitTesting;
import com.ralrotro.interactive.swing.tool.TSChildTool;
import com.ralrotro.interactive.swing.tool.TSEWindowTool;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSInternalFeatures;
import com.ralrotro.util.TSVector;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

/**
 * A tool for reconnecting one end of an existing edge to another node.
 * The end of the edge that is closest to the mouse is the one that is moved.
 * Releasing the mouse with the right button (modifier mask 4) cancels the
 * action.
 * <p>
 * Both the default cursor and the action cursor are the
 * {@code ReconnectEdge.32x32} cursor.
 * <p> <b>Note:</b><br>
 * Please check your license to see whether you have access to this tool's
 * features.
 */
public class TSEReconnectEdgeTool extends TSEBuildEdgeTool implements TSChildTool {
    /**
     * The node that is graph-connected with the edge to reconnect but is not changed.
     */
    protected TSENode otherNode;
    /**
     * The old node from which the edge was originally connected.
     */
    protected TSENode oldNode;
    /**
     * The new node to which the edge is being reconnected.
     */
    protected TSENode newNode;
    /**
     * The list of points of the edge for cancelling the reconnection of the edge.
     */
    protected List oldPointList;
    /**
     * The Graph of the reconnected edge.
     */
    protected TSEGraph oldGraph;
    /**
     * The clipping offset of the edge's old node.
     */
    protected TSClippingOffset oldClipping;
    /**
     * The old connector of the edge for cancelling the reconnection of the edge.
     */
    protected TSEConnector oldConnector;
    /**
     * The window tool of this edge reconnection.
     */
    protected TSEWindowTool parentTool;
    /**
     * The dummy node connected to the edge to reposition during the reconnect transaction.
     */
    protected TSENode dummyNode;

    /**
     * Creates an instance of this class.
     */
    public TSEReconnectEdgeTool() {
        TSILicenseManager.checkLicenseException(TSInternalFeatures.EDIT_RECONNECT);
    }

    /**
     * Activates this tool.
     */
    @Override
    protected void activate() {
        super.activate();
    }

    /**
     * Returns the parent tool of this tool.
     *
     * @return The parent tool of this tool.
     */
    public TSEWindowTool getParentTool() {
        return parentTool;
    }

    /**
     * Sets the parent tool of this tool.
     *
     * @param parentTool The parent tool of this tool.
     */
    public void setParentTool(TSEWindowTool parentTool) {
        this.parentTool = parentTool;
    }

    /**
     * Cancels the action if the event carries the right button mask;
     * otherwise passes the event on to the superclass.
     *
     * @param e The {@code MouseEvent} on release.
     */
    @Override
    public void onMouseReleased(MouseEvent e) {
        if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
            cancelAction();
        } else {
            super.onMouseReleased(e);
        }
    }

    /**
     * While no reconnection has started, finalizes the tool when the mouse is
     * not over an edge or is farther from the edge's nearest end point than
     * the reconnect sensitivity. During a reconnection the superclass handles
     * the event.
     *
     * @param e The {@code MouseEvent} on move.
     */
    @Override
    public void onMouseMoved(MouseEvent e) {
        // Before a drag starts, the tool stays active only while the pointer hovers close to an
        // edge's end.
        if (!isReconnecting()) {
            TSConstPoint p = getNonalignedWorldPoint(e);
            TSEHitTesting hitTester = getHitTesting();
            TSEditingToolPreferenceTailor tailor = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
            TSEObject object = hitTester.getGraphObjectAt(p, getGraph(), tailor.isNestedGraphInteractionEnabled());
            if (!(object instanceof TSEEdge)) {
                finalizeTool();
            } else if (distanceFromEndPoint((TSEEdge) object, p) > new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).getReconnectEdgeSensitivity()) {
                finalizeTool();
            }
        } else {
            super.onMouseMoved(e);
        }
    }

    /**
     * Parameter defines the possible starting positions of the edge.
     * Returns true if possible source can be found at the passed location.
     *
     * @param p The possible source location.
     * @return True if possible source can be found at the passed location.
     */
    @Override
    public boolean possibleSourceAt(TSConstPoint p) {
        if (!isReconnecting() && getToolManager().getToolRules().canStartReconnectEdge(this, p)) {
            TSEHitTesting hitTester = getHitTesting();
            TSEditingToolPreferenceTailor tailor = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
            setEdge(hitTester.getEdgeAt(p, getGraph(), tailor.isNestedGraphInteractionEnabled()));
            if (getEdge() != null) {
                // Meta edges cannot be reconnected; clearing the edge makes this method return
                // false.
                if (getEdge().isMetaEdge()) {
                    setEdge(null);
                } else {
                    // Called only for its side effect of choosing which end moves; the result is
                    // ignored, and the call must come before isReconnectingSource().
                    distanceFromEndPoint(getEdge(), p);
                    // The fixed end becomes the superclass's source, so the rubber band always
                    // starts at the unchanged end, whatever the edge's direction.
                    if (isReconnectingSource()) {
                        setSourceNode((TSENode) getEdge().getTargetNode());
                        setSourceConnector((TSEConnector) getEdge().getTargetConnector());
                    } else {
                        setSourceNode((TSENode) getEdge().getSourceNode());
                        setSourceConnector((TSEConnector) getEdge().getSourceConnector());
                    }
                }
            }
        }
        return (getEdge() != null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean possibleTargetAt(TSConstPoint p) {
        boolean possibleTarget = super.possibleTargetAt(p);
        // The tool rules are consulted only when the superclass already accepts the point.
        possibleTarget = possibleTarget && getToolManager().getToolRules().canFinishReconnectEdge(this, p);
        if (possibleTarget) {
            TSEHitTesting hitTester = getHitTesting();
            TSEditingToolPreferenceTailor tailor = new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData());
            // The connector under the pointer may be null, meaning the edge attaches to the node
            // itself.
            setTargetConnector(hitTester.getConnectorAt(p, getGraph(), tailor.isNestedGraphInteractionEnabled()));
            // newNode follows the last accepted target and is compared with oldNode in
            // connectEdge.
            setNewNode(getTargetNode());
        }
        return possibleTarget;
    }

    /**
     * Initializes the action: remembers the edge's old state and attaches
     * the moving end of the edge to an invisible dummy node.
     */
    @Override
    protected void initBuildEdge() {
        // Snapshot of the path node centers; used to restore the edge on cancel and completion, to
        // detect whether anything changed and as the undo points of the command.
        oldPointList = new TSVector();
        for (Iterator i = getEdge().pathNodes().iterator(); i.hasNext();)
            oldPointList.add(((TSPNode) i.next()).getCenter());
        oldGraph = (TSEGraph) getEdge().getOwnerGraph();
        if (isReconnectingSource()) {
            oldNode = (TSENode) getEdge().getSourceNode();
            oldConnector = (TSEConnector) getEdge().getSourceConnector();
            // A separate offset object built from the current clipping, kept for restoring the old
            // end.
            oldClipping = new TSClippingOffset(getEdge().getSourceClipping());
            otherNode = (TSENode) getEdge().getTargetNode();
        } else {
            oldNode = (TSENode) getEdge().getTargetNode();
            oldConnector = (TSEConnector) getEdge().getTargetConnector();
            oldClipping = new TSClippingOffset(getEdge().getTargetClipping());
            otherNode = (TSENode) getEdge().getSourceNode();
        }
        addDirtyRegion(oldNode);
        addDirtyRegion(getEdge());
        // Label distance and offsets are saved in parallel lists and written back in the same
        // order in connectEdge.
        for (Iterator i = getEdge().labels().iterator(); i.hasNext();) {
            TSEEdgeLabel label = (TSEEdgeLabel) i.next();
            labelFractions.add(new Double(label.getDistanceFromSource()));
            labelOffsetsX.add(new Double(label.getOffsetX()));
            labelOffsetsY.add(new Double(label.getOffsetY()));
        }
        // Events stay off while the edge moves onto the dummy node, so listeners never see that
        // temporary structure; afterwards the previous firing state is restored rather than forced
        // on.
        boolean setFireEvents = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);
        // Bounds and margin updating stay off for the whole drag and are turned back on only in
        // connectEdge or cancelAction, so every way out of a reconnection must pass through one of
        // them.
        getGraphManager().setBoundsUpdatingEnabled(false);
        ((TSEGraph) ((TSEObject) otherNode).getOwnerGraph()).setUpdateOriginalMargins(false);
        // The zero-sized, invisible dummy node is placed at the current clipping point, so the
        // loose end starts exactly where the edge met the old node.
        dummyNode = (TSENode) getGraph().addNode();
        dummyNode.setSize(0, 0);
        dummyNode.setVisible(false);
        if (isReconnectingSource()) {
            dummyNode.setCenter(getEdge().getSourceClippingPoint());
            // Reinserting with the dummy at the moving end detaches the edge from the old node;
            // the connector is cleared because it belongs to the old node.
            getGraphManager().remove(getEdge());
            getGraphManager().insert(getEdge(), dummyNode, otherNode);
            getEdge().setSourceConnector(null);
        } else {
            dummyNode.setCenter(getEdge().getTargetClippingPoint());
            getGraphManager().remove(getEdge());
            getGraphManager().insert(getEdge(), otherNode, dummyNode);
            getEdge().setTargetConnector(null);
        }
        // Rerouting through the saved points keeps the bends the edge had before it was detached.
        getEdge().reroute(oldPointList);
        // The edge stays hidden and flagged while dragging; connectEdge and cancelAction both
        // reset these.
        getEdge().isBuildingEdge(true);
        getEdge().setVisible(false);
        getEventManager().setFireEvents(setFireEvents);
        addDirtyRegion(getEdge());
        getSwingCanvas().drawGraph();
        getSwingCanvas().fastRepaint();
    }

    /**
     * Adds a bend point at the moving end of the edge that is being
     * reconnected.
     *
     * @param currPoint The location of the new mouse bend point to add.
     */
    @Override
    public void addBendPoint(TSConstPoint currPoint) {
        // A null point is rejected before any state changes.
        if (currPoint == null) {
            throw new IllegalArgumentException("null point");
        }
        if (getEdge() != null) {
            // Events are suppressed only around the bend insertion, and the previous state is
            // restored.
            boolean firingEvents = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            if (isReconnectingSource()) {
                // The bend goes on the path segment at the moving end, so it is inserted in front
                // of the dangling end.
                getEdge().addPathNode(getEdge().getSourceEdge(), currPoint);
            } else {
                getEdge().addPathNode(getEdge().getTargetEdge(), currPoint);
            }
            getEventManager().setFireEvents(firingEvents);
        }
    }

    /**
     * Completes this tool's action by restoring the edge and transmitting a
     * reconnect command if anything changed.
     *
     * @return The edge that was reconnected.
     */
    @Override
    public TSEEdge connectEdge() {
        // The event context is switched for the duration of this method and restored before the
        // fields are cleared.
        int context = getEventManager().getContext();
        getEventManager().setContext(getEventContext());
        boolean isNotSame = true;
        List currentPoints = new TSVector();
        for (Iterator pi = getEdge().pathNodes().iterator(); pi.hasNext();)
            currentPoints.add(((TSPNode) pi.next()).getCenter());
        // Counts as unchanged only when the path points are equal element by element, the new node
        // is the same object as the old one and the connector is the same object; any difference
        // leads to a reconnect command.
        if (currentPoints.equals(oldPointList) && newNode == oldNode && getTargetConnector() == oldConnector) {
            isNotSame = false;
        }
        getSwingCanvas().addInvalidRegion(getEdge());
        boolean setFireEvents = getEventManager().isFiringEvents();
        getEventManager().setFireEvents(false);
        // The edge always goes back to its old node, connector, clipping and points first, even
        // when it changed, so the command below starts from the original state and gets both the
        // current and the old point lists.
        if (isReconnectingSource()) {
            getGraphManager().remove(getEdge());
            getGraphManager().insert(getEdge(), oldNode, otherNode);
            getEdge().setSourceConnector(oldConnector);
            getEdge().setSourceClipping(oldClipping);
        } else {
            getGraphManager().remove(getEdge());
            getGraphManager().insert(getEdge(), otherNode, oldNode);
            getEdge().setTargetConnector(oldConnector);
            getEdge().setTargetClipping(oldClipping);
        }
        getEdge().reroute(oldPointList);
        // The dummy node is discarded only after the edge has been reattached to its real nodes.
        dummyNode.getOwnerGraph().discard(dummyNode);
        dummyNode = null;
        getEdge().setVisible(true);
        getEdge().isBuildingEdge(false);
        ((TSEGraph) ((TSEObject) otherNode).getOwnerGraph()).setUpdateOriginalMargins(true);
        getGraphManager().setBoundsUpdatingEnabled(true);
        getGraphManager().updateBounds();
        getEventManager().setFireEvents(setFireEvents);
        // Labels are restored by position: the three lists filled in initBuildEdge hold one entry
        // per label in iteration order, and a mismatch in count makes next() throw.
        Iterator i = getEdge().labels().iterator();
        Iterator franc = labelFractions.iterator();
        Iterator xi = labelOffsetsX.iterator();
        Iterator yi = labelOffsetsY.iterator();
        while (i.hasNext()) {
            TSEEdgeLabel label = (TSEEdgeLabel) i.next();
            label.setDistanceFromSource(((Double) franc.next()));
            label.setOffsetX(((Double) xi.next()));
            label.setOffsetY(((Double) yi.next()));
        }
        // A change is sent through the command manager; an unchanged edge is just selected and
        // repainted.
        if (isNotSame) {
            TSEReconnectEdgeCommand command = newReconnectEdgeCommand(getEdge(), newNode, getTargetConnector(), isReconnectingSource(), currentPoints, oldPointList);
            getSwingCanvas().getCommandManager().transmit(command);
        } else {
            getEdge().setSelected(true);
            getSwingCanvas().addInvalidRegion(getEdge());
        }
        getSwingCanvas().updateInvalidRegion(true);
        getEventManager().setContext(context);
        setSourceNode(null);
        setSourceConnector(null);
        setTargetNode(null);
        setTargetConnector(null);
        oldPointList = null;
        oldNode = null;
        oldConnector = null;
        oldClipping = null;
        setNewNode(null);
        labelFractions.clear();
        labelOffsetsX.clear();
        labelOffsetsY.clear();
        finalizeTool();
        return getEdge();
    }

    /**
     * Gets the distance of the given point from the nearer end point of the edge.
     * It also determines which end of the edge is closer to the specified point
     * and marks that end as the one to be moved.
     *
     * @param edge The edge to be reconnected.
     * @param p    The point to measure from.
     * @return The minimum distance between the point and the edge's end points.
     */
    public double distanceFromEndPoint(TSEEdge edge, TSConstPoint p) {
        // Both arguments are required; nothing is changed before the check.
        if ((edge == null) || (p == null)) {
            throw new IllegalArgumentException("null edge or currPoint");
        }
        // Example: target clipping point (0,0), source (10,0), p (3,4): d1 = 5, d2 = sqrt(65),
        // about 8.06, so the target moves and 5 is returned. Equal distances choose the source,
        // since the test is strict.
        double x1 = edge.getTargetClippingPoint().getX();
        double y1 = edge.getTargetClippingPoint().getY();
        double d1 = Math.sqrt((x1 - p.getX()) * (x1 - p.getX()) + (y1 - p.getY()) * (y1 - p.getY()));
        double x2 = edge.getSourceClippingPoint().getX();
        double y2 = edge.getSourceClippingPoint().getY();
        double d2 = Math.sqrt((x2 - p.getX()) * (x2 - p.getX()) + (y2 - p.getY()) * (y2 - p.getY()));
        if (d1 < d2) {
            setMovingSource(false);
            return d1;
        } else {
            setMovingSource(true);
            return d2;
        }
    }

    /**
     * Defines how close to an end point of an edge the mouse must be before
     * the edge can be reconnected by the user.
     * A value that is not positive throws an {@code IllegalArgumentException}.
     *
     * @param maxDistanceFromNode The maximum distance from the node.
     */
    protected void setMaxDistanceFromNode(double maxDistanceFromNode) {
        // Zero and negative values are rejected. The value is kept in the canvas preferences, not
        // in the tool, and onMouseMoved and getMaxDistanceFromNode read it from there.
        if (maxDistanceFromNode > 0) {
            new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).setReconnectEdgeSensitivity(maxDistanceFromNode);
        } else {
            throw new IllegalArgumentException("maxDistanceFromNode <= 0");
        }
    }

    /**
     * Sets the default cursor and the action cursor to the reconnect edge cursor.
     *
     * @see #activate()
     */
    @Override
    public void setCursors() {
        setDefaultCursor(TSECursorManager.getCursor("ReconnectEdge.32x32", 1));
        setActionCursor(TSECursorManager.getCursor("ReconnectEdge.32x32", 1));
    }

    /**
     * Takes care of cancelling an action after its initiation.
     */
    @Override
    public void cancelAction() {
        // Without an edge no reconnection has begun, so only the fields are cleared.
        if (getEdge() != null) {
            boolean setFireEvents = getEventManager().isFiringEvents();
            getEventManager().setFireEvents(false);
            if (isReconnectingSource()) {
                getGraphManager().remove(getEdge());
                getGraphManager().insert(getEdge(), oldNode, otherNode);
                getEdge().setSourceConnector(oldConnector);
                getEdge().setSourceClipping(oldClipping);
            } else {
                getGraphManager().remove(getEdge());
                getGraphManager().insert(getEdge(), otherNode, oldNode);
                getEdge().setTargetConnector(oldConnector);
                getEdge().setTargetClipping(oldClipping);
            }
            dummyNode.getOwnerGraph().discard(dummyNode);
            dummyNode = null;
            // Restores the original bends after the edge is back on its old ends.
            getEdge().reroute(oldPointList);
            getEdge().setVisible(true);
            getEdge().isBuildingEdge(false);
            ((TSEGraph) ((TSEObject) otherNode).getOwnerGraph()).setUpdateOriginalMargins(true);
            getGraphManager().setBoundsUpdatingEnabled(true);
            getGraphManager().updateBounds();
            getEventManager().setFireEvents(setFireEvents);
            getSwingCanvas().drawGraph();
        }
        setTargetNode(null);
        setTargetConnector(null);
        setEdge(null);
        oldPointList = null;
        oldNode = null;
        oldConnector = null;
        oldClipping = null;
        setNewNode(null);
        // The superclass cancels after this tool's fields are cleared, and the tool is finalized
        // last.
        super.cancelAction();
        finalizeTool();
    }

    /**
     * Returns true if the user is dragging the reconnect edge.
     *
     * @return True if the user is dragging the reconnect edge.
     */
    public boolean isReconnecting() {
        return isBuildingEdge();
    }

    /**
     * Returns the old graph of an edge.
     *
     * @return The old graph of an edge.
     */
    public TSEGraph getOldGraph() {
        return oldGraph;
    }

    /**
     * Returns the node that was connected to the reconnected edge.
     *
     * @return The node that was connected to the reconnected edge.
     */
    public TSENode getOldNode() {
        return oldNode;
    }

    /**
     * Returns the old connector object associated with the end point of the edge.
     *
     * @return The old connector object.
     */
    public TSEConnector getOldConnector() {
        return oldConnector;
    }

    /**
     * Returns the old clipping offset for the edge.
     *
     * @return The old clipping offset for the edge.
     */
    public TSClippingOffset getOldClipping() {
        return oldClipping;
    }

    /**
     * Returns the new target node.
     *
     * @return The new target node.
     */
    public TSENode getNewNode() {
        return newNode;
    }

    /**
     * Returns the new connector.
     *
     * @return The new connector.
     */
    public TSEConnector getNewConnector() {
        return getTargetConnector();
    }

    /**
     * Returns the maximum distance the mouse can be from an end point of an
     * edge before the edge can be "grabbed" and reconnected.
     *
     * @return The maximum distance that defines how close to get before
     * edges can be reconnected.
     */
    protected double getMaxDistanceFromNode() {
        return new TSEditingToolPreferenceTailor(getSwingCanvas().getPreferenceData()).getReconnectEdgeSensitivity();
    }

    /**
     * Returns {@code true} if the source end point is being reconnected
     * and returns {@code false} if the target end node is being reconnected.
     * This method calls the {@link #isMovingSource()} method.
     *
     * @return {@code true} if the source end point is being reconnected
     * {@code false} if the target end point is being reconnected.
     * @see #isMovingSource()
     */
    public boolean isReconnectingSource() {
        return isMovingSource();
    }

    /**
     * Returns the event context in which this tool is working.
     *
     * @return The event context in which this tool is working.
     */
    @Override
    public int getEventContext() {
        return 7;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void finalizeTool() {
        super.finalizeTool();
        if (h != null && h.isRunning()) h.stop();
        h = null;
        setEdge(null);
        setNewNode(null);
        oldNode = null;
        oldGraph = null;
        oldConnector = null;
        oldClipping = null;
        oldPointList = null;
        // The parent tool is cleared too, so setParentTool must be called again before the tool is
        // reused.
        parentTool = null;
    }

    /**
     * Returns a new reconnect edge command corresponding to whether the user is
     * moving the target or source point of the edge.
     *
     * @param theEdge    The edge for which to create the command.
     * @param theNewNode The new node that is being reconnected to.
     * @param connector  The target connector (or null if none).
     * @param s          {@code true} if moving source, {@code false} if moving target.
     * @param pointList  The points to move this edge to.
     * @param oldPoints  The points to move this edge to when you undo.
     * @return A new reconnect edge command corresponding to whether the user is
     * moving the target or source point of the edge.
     */
    protected TSEReconnectEdgeCommand newReconnectEdgeCommand(TSEEdge theEdge,
                                                              TSENode theNewNode,
                                                              TSEConnector connector,
                                                              boolean s,
                                                              List pointList,
                                                              List oldPoints) {
        return new TSEReconnectEdgeCommand(theEdge, theNewNode, connector, s, pointList, oldPoints);
    }

    protected void setNewNode(TSENode theNewNode) {
        newNode = theNewNode;
    }
}
