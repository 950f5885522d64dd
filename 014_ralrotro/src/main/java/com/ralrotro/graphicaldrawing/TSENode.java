package com.ralrotro.graphicaldrawing;

import com.ralrotro.drawing.TSConnector;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.TSGraphTailor;
import com.ralrotro.drawing.TSNodeLabel;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graphicaldrawing.complexity.TSEExpandedNodeExtension;
import com.ralrotro.graphicaldrawing.complexity.TSEHidingManager;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSEPropertyChangeEventData;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEvent;
import com.ralrotro.graphicaldrawing.event.TSESelectionChangeEventData;
import com.ralrotro.graphicaldrawing.property.TSEInspectable;
import com.ralrotro.graphicaldrawing.property.TSEInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEInspectorPropertyID;
import com.ralrotro.graphicaldrawing.property.TSEKeyValueInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSENumericInspectorProperty;
import com.ralrotro.graphicaldrawing.property.TSEResizabilityProperty;
import com.ralrotro.graphicaldrawing.ui.TSNodeUI;
import com.ralrotro.graphicaldrawing.ui.TSObjectUI;
import com.ralrotro.graphicaldrawing.ui.composite.TSCompositeNodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEAnnotatedUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSEObjectUI;
import com.ralrotro.graphicaldrawing.ui.simple.TSERectangularUI;
import com.ralrotro.graphicaldrawing.util.TSEResourceBundleWrapper;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSSystem;

import java.net.URL;
import java.util.Iterator;
import java.util.List;

public class TSENode extends TSDNode implements TSESolidObject, TSEInspectable {

    /**
     * Constructs a default node.
     */
    protected TSENode() {
    }

    /**
     * Called by super constructor.
     * Sets the ui to <code>null</code>.<br>
     * 
     * Note: This method should never be called directly.
     */
    @Override
    protected void resetNullifableMembers() {
        super.resetNullifableMembers();
        // nodeUI has no field initializer, so this null is not overwritten after construction.
        // checkVisualCues has one and becomes true only after the super constructor returns.
        nodeUI = null;
    }

    /**
     * Sets the resizability to its default value.
     * Called by super constructor.
     */
    @Override
    protected void resetMembersToDefault() {
        super.resetMembersToDefault();
        // This runs during super construction while resizability is still 0. With the default of
        // 0, nothing is resized and no event fires; only aspectRatio is taken from the current
        // size.
        setResizability(getDefaultResizability());
    }

    @Override
    protected TSNodeLabel newLabel() {
        return new TSENodeLabel();
    }

    @Override
    protected TSConnector newConnector() {
        return new TSEConnector();
    }

    @Override
    public TSNodeLabel addLabel() {
        // The graph manager's label builder creates the label when one exists; otherwise the
        // superclass does.
        if (getOwnerGraphManager() != null && ((TSEGraphManager) getOwnerGraphManager()).getLabelBuilder() != null) {
            return ((TSEGraphManager) getOwnerGraphManager()).getLabelBuilder().addNodeLabel(this);
        } else {
            return super.addLabel();
        }
    }

    /**
     * Passing false bypasses the builder even when one is set.
     */
    public TSNodeLabel addLabel(boolean useLabelBuilder) {
        if (useLabelBuilder) {
            return addLabel();
        } else {
            return super.addLabel();
        }
    }

    @Override
    public TSConnector addConnector() {
        if (getOwnerGraphManager() != null && ((TSEGraphManager) getOwnerGraphManager()).getConnectorBuilder() != null) {
            return ((TSEGraphManager) getOwnerGraphManager()).getConnectorBuilder().addConnector(this);
        } else {
            return super.addConnector();
        }
    }

    /**
     * Passing false bypasses the connector builder even when one is set.
     */
    public TSConnector addConnector(boolean useConnectorBuilder) {
        if (useConnectorBuilder) {
            return addConnector();
        } else {
            return super.addConnector();
        }
    }

    /**
     * Returns the UI pertaining to this node, or <code>null</code> if it is null.
     * @return The UI contained by this node.
     */
    public TSObjectUI getUI() {
        return nodeUI;
    }

    public TSNodeUI getNodeUI() {
        return nodeUI;
    }

    public void setUI(TSObjectUI nodeUI) {
        // Anything that is not a TSNodeUI, null included, is ignored, so this cannot clear the UI.
        // The accepted UI gets this node as its owner.
        if (nodeUI instanceof TSNodeUI) {
            this.nodeUI = (TSNodeUI) nodeUI;
            this.nodeUI.setOwner(this);
        }
    }

    public TSObjectUI getOriginalUI() {
        return originalNodeUI;
    }

    public TSNodeUI getOriginalNodeUI() {
        return originalNodeUI;
    }

    /**
     * Same filter as setUI, but the owner of the original UI is not set.
     */
    public void setOriginalUI(TSObjectUI nodeUI) {
        if (nodeUI instanceof TSNodeUI)
            this.originalNodeUI = (TSNodeUI) nodeUI;
    }

    /**
     * Sets the shape of this node. If the shape is a different from the current shape
     * and the ui is a composite node type, resets its size and nested view spacing.
     * 
     * Enhanced version of {@link TSDNode#setShape(TSShape)} to handle {@link TSCompositeNodeUI} objects.
     * 
     * @param newShape the shape.
     */
    @Override
    public void setShape(TSShape newShape) {
        // Compared against the stored field, not getShape(), which may return the UI's shape
        // instead. This is an identity test, so an equal but distinct shape object counts as a
        // change.
        if (newShape != nodeShape) {
            super.setShape(newShape);
            if (getUI() instanceof TSCompositeNodeUI) {
                resize();
                ((TSCompositeNodeUI) getUI()).updateChildGraphNestedViewSpacing();
            }
        }
    }

    /**
     * Sets the value of one of the attributes of this node.
     * If the value has changed and the ui is a composite node type, resets
     * its size and nested view spacing.
     *
     * Enhanced version of {@link TSGraphObject#setAttribute(String, Object)} to
     * handle {@link TSCompositeNodeUI} objects.
     * 
     * @param attributeName
     *           The key ( or name ) of the attribute.
     * @param value
     *           The value to which to set the attribute.
     */
    @Override
    public void setAttribute(String attributeName, Object value) {
        // Compared against the superclass value. An equal value is ignored and the composite UI is
        // not resized.
        if (!TSSystem.equals(super.getAttributeValue(attributeName), value)) {
            super.setAttribute(attributeName, value);
            if (getUI() instanceof TSCompositeNodeUI) {
                resize();
                ((TSCompositeNodeUI) getUI()).updateChildGraphNestedViewSpacing();
            }
        }
    }

    /**
     * Sets the (user-defined) name of the node.<p>
     *
     * If the name has changed and the UI of this node is a
     * <code>TSEAnnotatedUI</code>, its <code>onTextChanged()</code> method is
     * invoked. If the UI is a composite node UI, the node is resized and its
     * nested view spacing is updated. Nothing is updated when an empty name is
     * replaced by <code>null</code>.<p>
     *
     * Enhanced version of {@link TSGraphObject#setName(Object)}.
     *
     * @param newName
     *           The new local name for the node.
     */
    @Override
    public void setName(Object newName) {
        Object oldName = getName();
        if (!TSSystem.equals(oldName, newName)) {
            super.setName(newName);

            // Replacing an empty name with null still stores null. The UI is not notified and no
            // resize happens.
            if (newName == null && oldName != null && "".equals(oldName))
                return;

            if (getUI() instanceof TSEAnnotatedUI) {
                ((TSEAnnotatedUI) getUI()).onTextChanged(getText());
            } else if (getUI() instanceof TSCompositeNodeUI) {
                resize();
                ((TSCompositeNodeUI) getUI()).updateChildGraphNestedViewSpacing();
            }
        }
    }

    public void resetTag() {
        resetName();
    }

    /**
     * Sets the name of this node to its current name.
     * @see TSGraphObject#setName( Object )
     */
    public void resetName() {
        setName(getName());
    }
    
    /**
     * Overrides implementation in {@link TSDNode} to return the shape
     * of the UI if the UI is an {@link TSENodeUI} instance.
     * @return  {@link TSShape Shape} shape.
     * @see com.ralrotro.drawing.TSDNode#getShape()
     */
    @Override
    public TSShape getShape() {
        // A TSENodeUI's shape takes precedence over the shape stored on the node.
        if (getUI() instanceof TSENodeUI) {
            return ((TSENodeUI) getUI()).getShape();
        }
        return super.getShape();
    }

    /**
     * Returns whether the 2D point <code>(x, y)</code> is contained in the ( local) area that
     * belongs to this node.
     * <p>
     * For a composite node UI, the UI is asked whether it intersects the point.
     * Otherwise the point is tested against the node and, if visual cues are
     * checked, against the hide mark and child graph mark of the UI.
     *
     * @param x The <i>x</i>-coordinate of the point.
     * @param y The <i>y</i>-coordinate of the point.
     *
     * @return <code>true</code> if the point <code>(x, y)</code>
     *  is contained in the local area that belongs to the node, <code>false</code> otherwise.
     */
    @Override
    public boolean locallyContains(double x, double y) {
        boolean isContained;
        TSObjectUI nodeUI = getUI();

        if (nodeUI instanceof TSCompositeNodeUI) {
            // A composite UI decides containment alone, tested as the zero-size rectangle (x, y,
            // x, y). The marks are not consulted.
            isContained = nodeUI.intersects(x, y, x, y);
        } else {
            isContained = super.locallyContains(x, y);

            // Only this point test honours checkVisualCues; the region and intersection tests
            // always include the marks.
            if (!isContained && checkVisualCues && nodeUI != null && nodeUI instanceof TSENodeUI) {
                TSENodeUI ui = (TSENodeUI) nodeUI;
                if (ui.hasHideMark()) {
                    TSConstRect hideMarkIntersectionBox;
                    // Only the part of the mark inside the node bounds counts. A null intersection
                    // means the mark lies entirely outside.
                    hideMarkIntersectionBox = ((TSENodeUI) nodeUI).getLocalHideMarkBounds().intersection(
                            getLocalBounds());
                    isContained = hideMarkIntersectionBox != null && hideMarkIntersectionBox.contains(x, y);
                }

                if (!isContained && ui.hasChildGraphMark()) {
                    TSConstRect nestedMarkIntersectionBox;
                    nestedMarkIntersectionBox = ui.getLocalChildGraphMarkBounds().intersection(getLocalBounds());
                    isContained = nestedMarkIntersectionBox != null && nestedMarkIntersectionBox.contains(x, y);
                }

            }
        }
        return isContained;
    }

    /**
     * Determines if the region defined by <code>(x1, y1)</code> and <code>(x2, y2)</code>
     * <i>(in local coordinates)</i> lies within the ( local) node area.
     *
     * @param x1 The <i>x</i>-coordinate of the first point defining the region.
     * @param y1 The <i>y</i>-coordinate of the first point defining the region.
     * @param x2 The <i>x</i>-coordinate of the second point defining the region.
     * @param y2 The <i>y</i>-coordinate of the second point defining the region.
     *
     * @return <code>true</code> if the region is contained within the ( local) node,
     *  <code>false</code> otherwise.
     */
    @Override
    public boolean locallyContains(double x1, double y1, double x2, double y2) {
        TSObjectUI nodeUI = getUI();
        boolean isContained;

        if (nodeUI instanceof TSCompositeNodeUI) {
            isContained = ((TSCompositeNodeUI) nodeUI).intersects(x1, y1, x2, y2);
        } else {
            isContained = super.locallyContains(x1, y1, x2, y2);
            if (!isContained && nodeUI instanceof TSENodeUI) {
                TSENodeUI ui = ((TSENodeUI) nodeUI);

                if (ui.hasHideMark()) {
                    TSConstRect hideMarkIntersectionBox;
                    hideMarkIntersectionBox = ((TSENodeUI) nodeUI).getLocalHideMarkBounds().intersection(
                            getLocalBounds());
                    isContained = hideMarkIntersectionBox != null && hideMarkIntersectionBox.contains(x1, y1, x2, y2);
                }

                if (!isContained && ui.hasChildGraphMark()) {
                    TSConstRect nestedMarkIntersectionBox;
                    nestedMarkIntersectionBox = ui.getLocalChildGraphMarkBounds().intersection(getLocalBounds());
                    isContained = nestedMarkIntersectionBox != null
                            && nestedMarkIntersectionBox.contains(x1, y1, x2, y2);
                }

            }
        }
        return isContained;
    }

    /**
     * Determines if the given point <i>(in local coordinates)</i> intersects
     * with the ( local) frame of this node, including the hide mark and child
     * graph mark of the UI.
     *
     * @param p The point.
     *
     * @return <code>true</code> if the given point intersects with the ( local) frame
     * of the node, <code>false</code> otherwise.
     */
    @Override
    public boolean locallyIntersectsNodeFrame(TSPoint p) {
        // This overload has no composite-UI branch, so the superclass frame test applies to every
        // UI.
        boolean isIntersecting = super.locallyIntersectsNodeFrame(p);

        if (!isIntersecting && getUI() instanceof TSENodeUI) {
            TSENodeUI ui = (TSENodeUI) getUI();
            if (ui.hasHideMark()) {
                TSConstRect hideMarkIntersectionBox;
                hideMarkIntersectionBox = ui.getLocalHideMarkBounds().intersection(getLocalBounds());
                isIntersecting = hideMarkIntersectionBox != null
                        && hideMarkIntersectionBox.contains(p.getX(), p.getY());
            }

            if (!isIntersecting && ui.hasChildGraphMark()) {
                TSConstRect nestedMarkIntersectionBox;
                nestedMarkIntersectionBox = ui.getLocalChildGraphMarkBounds().intersection(getLocalBounds());
                isIntersecting = nestedMarkIntersectionBox != null
                        && nestedMarkIntersectionBox.contains(p.getX(), p.getY());
            }
        }
        return isIntersecting;
    }

    /**
     * Checks if the given region (in local coordinates) intersects with the
     * node, including the hide mark and child graph mark of the UI.
     *
     * @param x1
     *           The first coordinate of the first point.
     * @param y1
     *           The second coordinate of the first point.
     * @param x2
     *           The first coordinate of the second point.
     * @param y2
     *           The second coordinate of the second point.
     *
     * @return <code>true</code> if intersecting, <code>false</code> otherwise.
     */
    @Override
    public boolean locallyIntersects(double x1, double y1, double x2, double y2) {
        TSObjectUI nodeUI = getUI();
        boolean isIntersecting;

        if (nodeUI instanceof TSCompositeNodeUI) {
            isIntersecting = ((TSCompositeNodeUI) nodeUI).intersects(x1, y1, x2, y2);
        } else {
            isIntersecting = super.locallyIntersects(x1, y1, x2, y2);

            if (!isIntersecting && nodeUI instanceof TSENodeUI) {
                TSENodeUI ui = (TSENodeUI) getUI();
                if (ui.hasHideMark()) {
                    TSConstRect hideMarkIntersectionBox;
                    hideMarkIntersectionBox = ui.getLocalHideMarkBounds().intersection(getLocalBounds());
                    isIntersecting = hideMarkIntersectionBox != null
                            && hideMarkIntersectionBox.intersects(x1, y1, x2, y2);
                }

                if (!isIntersecting && ui.hasChildGraphMark()) {
                    TSConstRect nestedMarkIntersectionBox;
                    nestedMarkIntersectionBox = ui.getLocalChildGraphMarkBounds().intersection(getLocalBounds());
                    isIntersecting = nestedMarkIntersectionBox != null
                            && nestedMarkIntersectionBox.intersects(x1, y1, x2, y2);
                }

            }
        }
        return isIntersecting;
    }

    @Override
    public void onInsert(final TSGraphObject insertedObject) {
        super.onInsert(insertedObject);

        // Runs after super.onInsert, so the UI is told once the superclass has handled the
        // insertion.
        if (getUI() instanceof TSEObjectUI) {
            ((TSEObjectUI) getUI()).onOwnerInserted();
        }

        if (insertedObject.getOwnerGraphManager() != null) {
            // update the hide marks of the nodes adjacent through hidden edges
            for (TSEEdge edge : (List<TSEEdge>) disconnectedEdges()) {
                if (TSEHidingManager.isHidden(edge)) {
                    TSENode adjacentNode = null;

                    // An edge whose endpoints are both other nodes leaves adjacentNode null and is
                    // skipped.
                    if (this == edge.getSourceNode()) {
                        adjacentNode = (TSENode) edge.getTargetNode();
                    } else if (this == edge.getTargetNode()) {
                        adjacentNode = (TSENode) edge.getSourceNode();
                    }

                    if (adjacentNode != null && adjacentNode.isViewable() && adjacentNode.getUI() instanceof TSENodeUI) {
                        TSENodeUI adjacentUI = (TSENodeUI) adjacentNode.getUI();
                        // Only adjacent nodes without a mark are updated; a mark that is already
                        // shown is left alone.
                        if (!adjacentUI.hasHideMark()) {
                            adjacentUI.updateHideMark();
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onRemove(final TSGraphObject formerOwner) {
        // Cleared first, while the node is still in its graph, because setSelected throws when a
        // selected node has no owner graph.
        setSelected(false);
        setChecked(false);
        setHighlighted(false);
        setLabelsSelected(false);
        setConnectorLabelsSelected(false);
        setConnectorsSelected(false);

        for (TSEEdge edge : (List<TSEEdge>) getAllIncidentEdges()) {
            edge.setSelected(false);
        }

        if (getUI() instanceof TSEObjectUI) {
            ((TSEObjectUI) getUI()).onOwnerRemoved();
        }

        super.onRemove(formerOwner);

        if (formerOwner.getOwnerGraphManager() != null) {
            for (TSEEdge e : (List<TSEEdge>) disconnectedEdges()) {
                if (TSEHidingManager.isHidden(e)) {
                    TSENode adjacentNode = null;

                    if (this == e.getSourceNode()) {
                        adjacentNode = (TSENode) e.getTargetNode();
                    } else if (this == e.getTargetNode()) {
                        adjacentNode = (TSENode) e.getSourceNode();
                    }

                    if (adjacentNode != null && adjacentNode.isViewable() && adjacentNode.getUI() instanceof TSENodeUI) {
                        TSENodeUI adjacentUI = (TSENodeUI) adjacentNode.getUI();
                        // Unlike onInsert, the mark is refreshed even when it is already shown,
                        // since removing this node can change it.
                        adjacentUI.updateHideMark();
                    }
                }
            }
        }
    }

    @Override
    public void onDiscard(final TSGraphObject discardedObject) {
        // The UI is told before the superclass discards the node.
        if (getUI() instanceof TSENodeUI) {
            ((TSENodeUI) getUI()).onOwnerDiscarded();
        }
        super.onDiscard(discardedObject);
    }

    /**
     * Returns whether this node is selected.
     *
     * @return
     *           Is the node selected?
     */
    public boolean isSelected() {
        return getSelectionCell() != null;
    }

    /**
     * Sets whether this node is selected. If the owner graph is firing events,
     * a <code>TSESelectionChangeEvent</code> is fired.
     *
     * @param selectState
     *           The new selection state of the node.
     * @throws IllegalStateException if the node has no owner graph.
     */
    public void setSelected(boolean selectState) {

        // This is a no-op when the state already matches. A node that is not viewable is never
        // selected, but deselecting is always allowed.
        if (selectState == isSelected() || (selectState && !isViewable())) {
            return;
        }

        // The owner graph is required only when the state actually changes.
        TSEGraph graph =  (TSEGraph) getOwnerGraph();

        if(graph == null)
        {
            throw new IllegalStateException("node has no owner");
        }

        if (graph.isFiringEvents()) {

            TSESelectionChangeEvent event = new TSESelectionChangeEvent(
                    2L, new TSESelectionChangeEventData(this, selectState));

            // The result of the first fireEvent call gates the change. When it returns false, the
            // selection stays as is and the second event is not fired.
            if (graph.fireEvent(event, true)) {
                updateSelectedNodes(graph, selectState);
                graph.fireEvent(event);
            }

        } else {
            updateSelectedNodes(graph, selectState);
        }
    }

    /**
     * Adds/remove this node from the graph's list of selected nodes.
     *
     * @param graph
     *           The graph that will have its selected list updated.
     * @param  selectState
     *           The state of selection to set this node.
     */
    private void updateSelectedNodes(TSEGraph graph, boolean selectState) {

        // The list cell is kept so deselection removes this node without a search. isSelected
        // reads only the cell, so the cell and the list membership must change together.
        TSDLList list = (TSDLList) graph.selectedNodes();
        if (selectState == true) {
           setSelectionCell(list.appendObject(this));
        } else {
            list.removeCell(getSelectionCell());
            setSelectionCell(null);
        }
    }

    /**
     * Sets whether the labels of this node are selected.
     *
     * @param selectState
     *           The state to set labels of this node.
     */
    public void setLabelsSelected(boolean selectState) {
        for (TSENodeLabel label : (List<TSENodeLabel>) labels()) {
            label.setSelected(selectState);
        }
    }

    /**
     * Sets whether the labels of this node's connectors are selected.
     *
     * @param selectState
     *           The state to set labels of this node.
     */
    public void setConnectorLabelsSelected(boolean selectState) {
        Iterator iterator = connectors().iterator();
        while (iterator.hasNext()) {
            for (TSEConnectorLabel label : (List<TSEConnectorLabel>) ((TSEConnector) iterator.next()).labels()) {
                label.setSelected(selectState);
            }
        }
    }

    /**
     * Sets whether the connectors of this node are selected.
     *
     * @param selectState
     *           The state to set connectors of this node.
     */
    public void setConnectorsSelected(boolean selectState) {
        for (TSEConnector connector : (List<TSEConnector>) connectors()) {
            connector.setSelected(selectState);
        }
    }

    /**
     * Returns whether this node is being dragged.
     *
     * @return True if the node is being dragged, false otherwise.
     */
    public boolean isDragged() {
        return dragged;
    }

    /**
     * Sets whether this node is being dragged.
     *
     * @param dragging
     *           Set True to indicate node is being dragged, false otherwise.
     */
    public void setDragged(boolean dragging) {
        dragged = dragging;
    }

    /**
     * Indicates if this node is being resized.
     *
     * @param r Whether this node is being resized.
     */
    public void setResized(boolean r) {
        resized = r;
    }

    /**
     * Indicates if this node is being resized.
     *
     * @return True if this node is being resized, false otherwise.
     */
    public boolean isResized() {
        return resized;
    }

    /**
     * Clones the <code>node</code>.  Overrides the clone method in {@link com.ralrotro.drawing.TSDNode} to set
     * the selection cell to <code>null</code>.
     *
     * @param deepCopy
     *           Whether to perform a deep copy or not.
     * @return The cloned <code>TSENode</code>.
     */
    @Override
    public Object clone(boolean deepCopy) {

        // A clone must not keep the original's cell. The clone is not in the selected list, yet
        // isSelected would report true.
        TSENode copy = (TSENode) super.clone(deepCopy);

        // unselect the node if the clone is selected
        copy.setSelectionCell(null);

        return copy;
    }

    /**
     * Copies selected members of another TSENode to this node.  Overrides the <code>copy</code> method in
     * {@link com.ralrotro.drawing.TSDNode} to set the selection cell to <code>null</code>.
     * <p>
     *
     * If the source node is expanded, the pre-expand UI, resizability and sizes are copied.
     *
     * @param attributeSource
     *           The node to copy.
     * @param deepCopy
     *           Whether to perform a deep copy or not.
     */
    @Override
    public void copy(Object attributeSource, boolean deepCopy) {

        // Reset before super.copy, so the superclass copy runs under the default resizability
        // rather than this node's previous one.
        resizability = getDefaultResizability();

        super.copy(attributeSource, deepCopy);

        // reset selection, dragging, resizing and highlighting state
        selectionCell = null;
        dragged = false;
        resized = false;
        highlighted = false;

        if (attributeSource instanceof TSENode) {
            // 16777216 is 0x1000000, the bit that makes adjustSize return the receiver size as
            // given. The sizes copied below are therefore not reshaped by constraints, and both
            // branches then replace it with the real value.
            resizability = 16777216;

            TSENode sourceNode = (TSENode) attributeSource;
            url = sourceNode.getURL();
            tooltipText = sourceNode.getTooltipText();

            // This name is captured after super.copy. If the UI assignments leave a different name
            // object in place, it is reapplied through setName so the new UI learns the text.
            Object sourceName = getName();

            if (sourceNode.isExpanded()) {
                if (sourceNode.getUI() != null) {
                    if (sourceNode.getUI() instanceof TSENodeUI) {
                        if (sourceNode.getOriginalUI() != null) {
                            // For an expanded source the UIs swap roles. Its original UI becomes
                            // this node's UI, and its current UI becomes this node's original UI.
                            // Clones are assigned, not the source's own UI objects.
                            setUI((TSNodeUI) sourceNode.getOriginalUI().clone());
                        }
                        setOriginalUI((TSNodeUI) sourceNode.getUI().clone());
                    } else {
                        // A UI that is not a TSENodeUI is cloned as the current UI, and the
                        // original UI is not copied.
                        setUI((TSNodeUI) sourceNode.getUI().clone());
                    }
                }

                // An expanded source must return a TSEExpandedNodeExtension here; any other type
                // fails the cast.
                TSEExpandedNodeExtension info = (TSEExpandedNodeExtension) sourceNode.expandedNodeExtension();
                resizability = info.getPreExpandResizability();
                // copy original size and local size from the extension, as opposed
                // to the actual bounds of the node
                setLocalOriginalSize(info.getPreExpandOriginalSize());
                // The center comes from the source's current bounds. Only the width, height and
                // original size come from the pre-expand values.
                setLocalCenter(sourceNode.getLocalCenterX(), sourceNode.getLocalCenterY());
                setLocalSizeInternal(info.getPreExpandSize());
            } else {
                if (sourceNode.getUI() != null) {
                    setUI((TSNodeUI) sourceNode.getUI().clone());
                }
                if (sourceNode.getOriginalUI() != null) {
                    setOriginalUI((TSNodeUI) sourceNode.getOriginalUI().clone());
                }

                if (sourceName != getName()) {
                    setName(sourceName);
                }
                resizability = sourceNode.getResizability();
                setOriginalSize(sourceNode.getOriginalWidth(), sourceNode.getOriginalHeight());
            }

            TSEGraphManager sourceGM = (TSEGraphManager)sourceNode.getOwnerGraphManager();
            if (sourceGM != null && sourceGM.getCloningManager() != null) {
                // Called last, so the cloning manager sees this node with its UI, sizes and
                // resizability already copied.
                sourceGM.getCloningManager().onClone(this, sourceNode);
            }
        }
    }

    /**
     * Never below 1.0, whatever the UI reports. A UI other than TSENodeUI or TSCompositeNodeUI, or
     * no UI, gives 1.0.
     */
    public double getMinimumWidth() {
        if (getUI() instanceof TSENodeUI) {
            return Math.max(((TSENodeUI) getUI()).getMinimumWidth(), 1.0);
        }
        if (getUI() instanceof TSCompositeNodeUI) {
            return Math.max(((TSCompositeNodeUI) getUI()).getMinimumWidth(), 1.0);
        }
        return 1.0;
    }

    /**
     * Never below 1.0, following the same rule as the width.
     */
    public double getMinimumHeight() {
        if (getUI() instanceof TSENodeUI) {
            return Math.max(((TSENodeUI) getUI()).getMinimumHeight(), 1.0);
        }
        if (getUI() instanceof TSCompositeNodeUI) {
            return Math.max(((TSCompositeNodeUI) getUI()).getMinimumHeight(), 1.0);
        }
        return 1.0;
    }

    /** The name for inspector properties */
    public static TSEInspectorPropertyID NAME_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely("Name"), String.class);

    /** The tooltip for inspector properties */
    public static TSEInspectorPropertyID TOOLTIP_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely("Tooltip"), String.class);

    /** The URL for inspector properties */
    public static TSEInspectorPropertyID URL_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely("URL"), String.class);

    /** The Width the node inspector properties */
    public static TSEInspectorPropertyID WIDTH_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely("Width"), Double.class);

    /** The Height the node inspector properties */
    public static TSEInspectorPropertyID HEIGHT_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely("Height"), Double.class);

    /** The X center the node inspector properties */
    public static TSEInspectorPropertyID X_CENTER_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely("X_Center"), Double.class);

    /** The Y center the node inspector properties */
    public static TSEInspectorPropertyID Y_CENTER_ID = new TSEInspectorPropertyID(TSEResourceBundleWrapper
            .getSystemLabelBundle().getStringSafely("Y_Center"), Double.class);

    /**
     * The inspector property ID for the nested view spacing of an expanded
     * node's child graph.
     */
    public static TSEInspectorPropertyID EXPANDED_FRAME_WIDTH_ID = new TSEInspectorPropertyID(
            TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely("Expanded_Frame_Width"), Double.class);

    /**
     * TSEKeyValueInspectorProperty display string to represent a resultant node
     * <code>TSEResizabilityProperty</code> that supports no resizing.
     */
    public static final String NO_FIT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "No_Fit");
    /**
     * TSEKeyValueInspectorProperty display string to represent a resultant node
     * <code>TSEResizabilityProperty</code> that supports fitting it's contents tightly.
     */
    public static final String TIGHT_FIT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "Tight_Fit");
    /**
     * TSEKeyValueInspectorProperty display string to represent a resultant node
     * <code>TSEResizabilityProperty</code> that supports fitting it's width tightly.
     */
    public static final String TIGHT_WIDTH_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "Tight_Width");
    /**
     * TSEKeyValueInspectorProperty display string to represent a resultant node
     * <code>TSEResizabilityProperty</code> that supports fitting it's height tightly.
     */
    public static final String TIGHT_HEIGHT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle().getStringSafely(
            "Tight_Height");
    /**
     * TSEKeyValueInspectorProperty display string to represent a resultant node
     * <code>TSEResizabilityProperty</code> that supports fitting it's content tightly
     * while adhering to an aspect ratio.
     */
    public static final String TIGHT_FIT_PRESERVE_ASPECT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely("Tight_Fit_Preserve_Aspect");
    /**
     * TSEKeyValueInspectorProperty display string to represent a resultant node
     * <code>TSEResizabilityProperty</code> that supports size change while adhering to a
     * fixed aspect ratio.
     */
    public static final String PRESERVE_ASPECT_STRING = TSEResourceBundleWrapper.getSystemLabelBundle()
            .getStringSafely("Preserve_Aspect");

    /**
     * Fetches the ids of the available inspector properties.
     * 
     * @param propertyIds
     *           Collection containing the inspector property IDs.
     */
    public void getInspectorPropertyIDs(List propertyIds) {
        propertyIds.add(NAME_ID);
        propertyIds.add(TOOLTIP_ID);
        propertyIds.add(URL_ID);

        TSObjectUI nUI = getUI();

        if (nUI != null) {
            nUI.getInspectorPropertyIDs(propertyIds);
        }
        // The resizability property is not offered for expanded nodes.
        if ((getResizability() & 0x1000000) == 0 && !isExpanded()) {
            if (nUI instanceof TSEObjectUI) {
                // The entry goes just before the color entry, or else just after the text
                // anti-aliasing entry. If the UI listed neither, it is not offered at all.
                int index = propertyIds.indexOf(TSERectangularUI.COLOR_ID);

                if (index != -1) {
                    propertyIds.add(index, RESIZABILITY_ID);
                } else {
                    index = propertyIds.indexOf(TSEAnnotatedUI.TEXT_ANTIALIASING_ID);
                    if (index != -1) {
                        propertyIds.add(index + 1, RESIZABILITY_ID);
                    }
                }
            } else if (getUI() instanceof TSCompositeNodeUI) {
                // Allow change in resizability for composite nodes.
                propertyIds.add(RESIZABILITY_ID);
            }
        }

        if (isExpanded()) {
            propertyIds.add(EXPANDED_FRAME_WIDTH_ID);
        }

        // Size and center entries always come last, after any UI entries.
        propertyIds.add(WIDTH_ID);
        propertyIds.add(HEIGHT_ID);
        propertyIds.add(X_CENTER_ID);
        propertyIds.add(Y_CENTER_ID);
    }

    /**
     * Returns the inspector property corresponding to the supplied id.
     * 
     * @param propertyID The id corresponding to the property to be returned.
     * @return The inspector property corresponding to the supplied id.
     */
    public TSEInspectorProperty getInspectorProperty(TSEInspectorPropertyID propertyID) {
        if (propertyID.equals(NAME_ID)) {
            if (getName() instanceof String) {
                return new TSEInspectorProperty(getName());
            } else {
                // A name that is not a String, null included, shows as empty text.
                return new TSEInspectorProperty("");
            }
        }

        if (propertyID.equals(TOOLTIP_ID)) {
            if (getTooltipText() != null) {
                return new TSEInspectorProperty(getTooltipText());
            } else {
                return new TSEInspectorProperty("");
            }
        }

        // Name and tooltip are answered before the UI is asked, so a UI cannot replace them. Every
        // later ID can be supplied by the UI.
        if (getUI() != null) {
            TSEInspectorProperty uiProperty = getUI().getInspectorProperty(propertyID);

            if (uiProperty != null) {
                return uiProperty;
            }
        }

        if (propertyID.equals(URL_ID)) {
            if (getURL() != null) {
                return new TSEInspectorProperty(getURL().toExternalForm());
            } else {
                return new TSEInspectorProperty(new String());
            }
        }

        if (propertyID.equals(RESIZABILITY_ID)) {
            TSEKeyValueInspectorProperty prop = new TSEResizabilityProperty(this);

            // The values are resizability bit sets. 3 is tight width 1 plus tight height 2, and 7
            // adds preserve aspect 4.
            prop.put(NO_FIT_STRING, new Integer(0));
            prop.put(TIGHT_FIT_STRING, new Integer(3));
            prop.put(TIGHT_WIDTH_STRING, new Integer(1));
            prop.put(TIGHT_HEIGHT_STRING, new Integer(2));
            prop.put(TIGHT_FIT_PRESERVE_ASPECT_STRING, new Integer(7));
            prop.put(PRESERVE_ASPECT_STRING, new Integer(4));
            return prop;
        }

        if (propertyID.equals(X_CENTER_ID)) {
            return new TSENumericInspectorProperty(new Double(getLocalCenterX()), minCenterPoint, maxCenterPoint);
        }

        if (propertyID.equals(Y_CENTER_ID)) {
            return new TSENumericInspectorProperty(new Double(getLocalCenterY()), minCenterPoint, maxCenterPoint);
        }

        if (propertyID.equals(WIDTH_ID)) {
            int resizability = getResizability();

            // The width is read-only when it is derived: for expanded nodes, under bit 0x1000000,
            // or when bit 1 makes it the tight width. Otherwise edits range from the minimum width
            // to 99999.
            if (isExpanded()
                    || (resizability & 0x1000000) != 0
                    || (resizability & 1) != 0) {
                return new TSEInspectorProperty(new Double(getLocalWidth()), false);
            } else {
                return new TSENumericInspectorProperty(new Double(getLocalWidth()), new Double(getMinimumWidth()),
                        new Double(99999));
            }
        }

        if (propertyID.equals(HEIGHT_ID)) {
            int resizability = getResizability();

            // Same rule for the height, using bit 2.
            if (isExpanded()
                    || (resizability & 0x1000000) != 0
                    || (resizability & 2) != 0) {
                return new TSEInspectorProperty(new Double(getLocalHeight()), false);
            } else {
                return new TSENumericInspectorProperty(new Double(getLocalHeight()), new Double(getMinimumHeight()),
                        new Double(99999));
            }
        }

        if (propertyID.equals(EXPANDED_FRAME_WIDTH_ID)) {
            // Find the min over all nested spacings of the tailor associated with
            // the next level graph of this node (exists only for expanded nodes).
            double minNestedSpacing = 0.0f;
            // Reports the smallest of the four spacings. For example, bottom 10, left 5, right 8
            // and top 12 give 5. A node that is not expanded reports 0.
            if (isExpanded()) {
                TSGraphTailor tailor = ((TSEGraph) getChildGraph()).getTailor();
                minNestedSpacing = tailor.getBottomNestedViewSpacing();
                if (minNestedSpacing > tailor.getLeftNestedViewSpacing()) {
                    minNestedSpacing = tailor.getLeftNestedViewSpacing();
                }
                if (minNestedSpacing > tailor.getRightNestedViewSpacing()) {
                    minNestedSpacing = tailor.getRightNestedViewSpacing();
                }
                if (minNestedSpacing > tailor.getTopNestedViewSpacing()) {
                    minNestedSpacing = tailor.getTopNestedViewSpacing();
                }
            }
            return new TSENumericInspectorProperty(new Double(minNestedSpacing), new Double(0.0f), new Double(99999));
        }

        return null;
    }

    /**
     * Sets the value which is displayed for the supplied inspector property id.
     * 
     * @param propertyID The property id for which the value was displayed.
     * @param prop The inspector property holding the new value.
     * @return An action indicator; <code>0</code> if the property was not handled.
     */
    public int setInspectorProperty(TSEInspectorPropertyID propertyID, final TSEInspectorProperty prop) {

        if (propertyID.equals(NAME_ID)) {
            setName(prop.getValue());
            return 2;
        }

        if (propertyID.equals(TOOLTIP_ID)) {
            String tip = null;
            if (prop.getValue() != null) {
                tip = prop.getValue().toString();
            }
            setTooltipText(tip);
            return 2;
        }

        // Here the URL is handled before the UI, although getInspectorProperty asks the UI for it
        // first.
        if (propertyID.equals(URL_ID)) {
            // The value must be a String or null; any other type fails the cast.
            setURL(TSSystem.getValidatedURL((String) prop.getValue()));
            return 2;
        }

        // The UI gets the remaining IDs first, and a nonzero result from it ends the call.
        if (nodeUI != null) {
            int indicator = nodeUI.setInspectorProperty(propertyID, prop);
            if (indicator != 0) {
                return indicator;
            }
        }

        if (propertyID.equals(RESIZABILITY_ID)) {
            if (prop instanceof TSEResizabilityProperty) {
                ((TSEResizabilityProperty) prop).commit(this);
                return 2;
            }
        }

        // Center edits return 1 and the other handled edits return 2. A return of 0 tells the
        // caller the ID was not handled.
        if (propertyID.equals(X_CENTER_ID)) {
            setLocalCenterX(((Double) prop.getValue()).doubleValue());
            return 1;
        }

        if (propertyID.equals(Y_CENTER_ID)) {
            setLocalCenterY(((Double) prop.getValue()).doubleValue());
            return 1;
        }

        if (propertyID.equals(WIDTH_ID)) {
            setLocalWidth(((Double) prop.getValue()).doubleValue());
            return 2;
        }

        if (propertyID.equals(HEIGHT_ID)) {
            setLocalHeight(((Double) prop.getValue()).doubleValue());
            return 2;
        }

        if (propertyID.equals(EXPANDED_FRAME_WIDTH_ID)) {
            double nestedSpacing = ((Double) prop.getValue()).doubleValue();
            // If the node is not expanded, the value is ignored and 0 is returned.
            if (isExpanded()) {
                // Set the same nested view spacing for all nested graph views.
                TSGraphTailor tailor = ((TSEGraph) getChildGraph()).getTailor();
                // All four spacings receive the same value, so reading the property back returns
                // exactly that value.
                tailor.setNestedViewSpacing(nestedSpacing);
                if (nodeUI != null && nodeUI instanceof TSCompositeNodeUI) {
                    ((TSCompositeNodeUI) nodeUI).updateChildGraphNestedViewSpacing();
                    // For a composite UI, the nested graph's transform is refitted to the new
                    // spacing.
                    TSExpTransform transform = TSENestingManager.fitToNestedGraph(this);
                    TSENestingManager.getNestedGraph(this).updateTransform(transform);
                }
                return 2;
            }
        }

        return 0;
    }

    /**
     * Returns the graph view level of this node.
     *
     * @return 2.
     */
    @Override
    public int levelNumber() {
        return 2;
    }

    /**
     * Adjusts the specified bounds according to the resizability constraints,
     * as implemented by the superclass.
     *
     * @param rect
     *           The rectangle to be adjusted. If <code>null</code>, a new one
     *           is created.
     * @return The adjusted bounds rectangle.
     */
    @Override
    public TSRect adjustBounds(double currentLeft, double currentBottom, double currentRight, double currentTop,
            TSRect rect) {
        return super.adjustBounds(currentLeft, currentBottom, currentRight, currentTop, rect);
    }

    /**
     * Adjusts the specified <i>width/height</i> according to the resizability
     * constraints.
     * <p>
     * If the resizability has the bit <code>0x1000000</code> set, the receiver
     * width and height are returned. Otherwise the width (bit <code>1</code>)
     * and height (bit <code>2</code>) may be tightened to the content, both
     * are kept at least at the minimum size, and if bit <code>4</code> is set
     * the aspect ratio is preserved, shrinking (bit <code>8</code> set) or
     * growing (bit <code>8</code> clear) one of the dimensions.
     *
     * @param size
     *           The size to fill in. If <code>null</code>, a new one is created.
     * @return The adjusted size.
     */
    @Override
    public TSSize adjustSize(double currentWidth, double currentHeight, double receiverWidth,
            double receiverHeight, TSSize size) {

        // Bit 0x1000000 overrides all the others and returns the receiver size unchanged.
        // Otherwise bit 1 tightens the width, bit 2 tightens the height, bit 4 keeps the aspect
        // ratio, and bit 8 chooses shrinking over growing.
        int resizability = getResizability();
        double newWidth, newHeight;

        if ((resizability & 0x1000000) != 0) {
            newWidth = receiverWidth;
            newHeight = receiverHeight;
        } else // some bits are on
        {
            double minWidth = getMinimumWidth();
            double minHeight = getMinimumHeight();
            double aspect = getAspectRatio();

            if ((resizability & 1) != 0) {
                newWidth = Math.max(minWidth, getTightWidth());
            } else {
                newWidth = Math.max(minWidth, currentWidth);
            }

            if ((resizability & 2) != 0) {
                newHeight = Math.max(minHeight, getTightHeight());
            } else {
                newHeight = Math.max(minHeight, currentHeight);
            }

            if ((resizability & 4) != 0) {

                // With bit 8 clear, the smaller side grows. With aspect 2.0, width 100 and height
                // 80, 80 * 2 = 160 > 100, so the width becomes 160 and the size is 160 x 80.
                if (!((resizability & 8) != 0)) {
                    if (newHeight * aspect > newWidth) {
                        newWidth = newHeight * aspect;
                    } else {
                        newHeight = newWidth / aspect;
                    }
                } else {
                    // With bit 8 set, the larger side shrinks instead. The same 100 x 80 at aspect
                    // 2.0 gets height 100 / 2 = 50, giving 100 x 50.
                    if (newHeight * aspect > newWidth) {
                        newHeight = newWidth / aspect;
                    } else {
                        newWidth = newHeight * aspect;
                    }
                }

                // Both sides scale by the same factor, so the ratio survives the minimum. Width
                // 20, height 10 and minimum width 40 give 40 x 20.
                if (newWidth < minWidth) {
                    newHeight *= minWidth / newWidth;
                    newWidth = minWidth;
                }

                // This runs after the width clamp and can only grow the width, so the minimum
                // width still holds afterwards.
                if (newHeight < minHeight) {
                    newWidth *= minHeight / newHeight;
                    newHeight = minHeight;
                }
            }
        }
        if (size == null) {
            size = new TSSize(newWidth, newHeight);
        } else {
            size.setSize(newWidth, newHeight);
        }
        return size;
    }

    /**
     * Adjusts the size of this node according to the resizability constraints,
     * using the current local width and height of this node as the receiver size.
     * 
     * @param currentWidth
     *           The width of the node to be resized.
     * @param currentHeight
     *           The height of the node to be resized.
     * @return The size giving the adjusted width and height that conforms to
     *         the resizability constraint.
     */
    @Override
    public final TSSize adjustSize(double currentWidth, double currentHeight, TSSize size) {
        // The node's current local size is the receiver size, returned as is under bit 0x1000000.
        return adjustSize(currentWidth, currentHeight, getLocalWidth(), getLocalHeight(), size);
    }

    /**
     * Gets the node's tight width. For an expanded node this is the width of
     * the nested graph bounds expanded by the margins; otherwise the UI's tight
     * width, but at least the minimum width.
     * 
     * <p>
     * If no node UI exists, the minimum width is returned.
     * 
     * @return The width.
     */
    public double getTightWidth() {

        // An expanded node's tight size comes from the nested graph bounds plus margins, not from
        // the UI.
        if (isExpanded()) {

            return TSENestingManager.expandRectWithMargins(this,
                    TSENestingManager.getNestedGraph(this).getLocalBounds()).getWidth();
        } else if (getUI() instanceof TSENodeUI) {

            return Math.max(((TSENodeUI) getUI()).getTightWidth(), getMinimumWidth());

        } else if (getUI() instanceof TSCompositeNodeUI) {

            return Math.max(((TSCompositeNodeUI) getUI()).getTightWidth(), getMinimumWidth());
        } else {

            return getMinimumWidth();
        }
    }

    /**
     * Gets the node's tight height. For an expanded node this is the height of
     * the nested graph bounds expanded by the margins; otherwise the UI's tight
     * height, but at least the minimum height.
     * 
     * <p>
     * If no node UI exists, the minimum height is returned.
     * 
     * @return The height.
     */
    public double getTightHeight() {

        if (isExpanded()) {

            return TSENestingManager.expandRectWithMargins(this,
                    TSENestingManager.getNestedGraph(this).getLocalBounds()).getHeight();
        } else if (getUI() instanceof TSENodeUI) {

            return Math.max(((TSENodeUI) getUI()).getTightHeight(), getMinimumHeight());

        } else if (getUI() instanceof TSCompositeNodeUI) {

            return Math.max(((TSCompositeNodeUI) getUI()).getTightHeight(), (getMinimumHeight()));
        } else {
            return getMinimumHeight();
        }
    }

    /**
     * Re-applies the resizability constraints to the current size of this
     * node. If the size changes, the original size is set to the new size as
     * well.
     */
    public void resize() {
        double prevWidth = getLocalWidth();
        double prevHeight = getLocalHeight();

        setLocalAdjustedSize(prevWidth, prevHeight);

        double currWidth = getLocalWidth();
        double currHeight = getLocalHeight();

        // The original size follows only when the constraints actually changed the size; otherwise
        // it is left as it was.
        if (prevWidth != currWidth || prevHeight != currHeight) {
            setLocalAdjustedOriginalSize(currWidth, currHeight);
        }
    }

    /**
     * Sets the local bounds. Afterwards, if the UI is a
     * <code>TSENodeUI</code>, its <code>onOwnerResized()</code> method is invoked.
     * 
     * @param left
     *           The left bound of the frame of the node.
     * @param bottom
     *           The bottom bound of the frame of the node.
     * @param right
     *           The right bound of the frame of the node.
     * @param top
     *           The top bound of the frame of the node.
     */
    @Override
    public void setLocalBoundsInternal(double left, double bottom, double right, double top) {
        super.setLocalBoundsInternal(left, bottom, right, top);
        // The UI is notified after the superclass has stored the new bounds, so it reads the
        // updated size.
        if (getUI() instanceof TSENodeUI) {
            ((TSENodeUI) getUI()).onOwnerResized();
        }
    }

    /**
     * Sets the local size. Afterwards, if the UI is a <code>TSENodeUI</code>,
     * its <code>onOwnerResized()</code> method is invoked.
     * 
     * @param newWidth
     *           The new width of the node.
     * @param newHeight
     *           The new height of the node.
     */
    @Override
    public void setLocalSizeInternal(double newWidth, double newHeight) {
        super.setLocalSizeInternal(newWidth, newHeight);
        if (getUI() instanceof TSENodeUI) {
            ((TSENodeUI) getUI()).onOwnerResized();
        }
    }

    /**
     * Assigns the size. Afterwards, if the UI is a <code>TSENodeUI</code>,
     * its <code>onOwnerResized()</code> method is invoked.
     * 
     * @param newWidth
     *           The new width of the node.
     * @param newHeight
     *           The new height of the node.
     */
    @Override
    public void assignSize(double newWidth, double newHeight) {
        super.assignSize(newWidth, newHeight);
        if (getUI() instanceof TSENodeUI) {
            ((TSENodeUI) getUI()).onOwnerResized();
        }
    }

    /**
     * Assigns the bounds. Afterwards, if the UI is a <code>TSENodeUI</code>,
     * its <code>onOwnerResized()</code> method is invoked.
     * 
     * @param lft
     *           The left bound of the frame of the node.
     * @param btm
     *           The bottom bound of the frame of the node.
     * @param rt
     *           The right bound of the frame of the node.
     * @param tp
     *           The top bound of the frame of the node.
     */
    @Override
    public void assignBounds(double lft, double btm, double rt, double tp) {
        super.assignBounds(lft, btm, rt, tp);
        if (getUI() instanceof TSENodeUI) {
            ((TSENodeUI) getUI()).onOwnerResized();
        }
    }

    /**
     * Sets the bounds of this node after adjusting them to the resizability
     * constraints.
     * 
     * @param lft
     *           The left bound of the frame of the node.
     * @param btm
     *           The bottom bound of the frame of the node.
     * @param rt
     *           The right bound of the frame of the node.
     * @param tp
     *           The top bound of the frame of the node.
     */
    public void setAdjustedBounds(double lft, double btm, double rt, double tp) {
        setBounds(adjustBounds(lft, btm, rt, tp, null));
    }

    /**
     * Overloaded method of the
     * {@link TSENode#setAdjustedBounds(double, double, double, double)}
     * 
     * @param rect
     *           The rectangle of the node frame..
     */
    public void setAdjustedBounds(TSRect rect) {
        setAdjustedBounds(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    /**
     * Sets the local adjusted size, i.e. the local width and height, but leaves
     * the original sizes unchanged.
     * 
     * @param currentWidth
     *           The desired width of the node.
     * @param currentHeight
     *           The desired height of the node.
     * 
     */
    public void setLocalAdjustedSize(double currentWidth, double currentHeight) {
        // Adjusts only the current size; the original size stays as it was.
        setLocalSizeInternal(adjustSize(currentWidth, currentHeight, null));
    }

    /**
     * Overloaded method of the
     * {@link TSENode#setLocalAdjustedSize(double, double)}
     * 
     * @param size
     *           The size of the node frame.
     */
    public void setLocalAdjustedSize(TSSize size) {
        setLocalAdjustedSize(size.getWidth(), size.getHeight());
    }

    /**
     * Sets the adjusted size, i.e. the width and height, but leaves the
     * original sizes unchanged.
     * 
     * @param w
     *           The desired width of the node.
     * @param h
     *           The desired height of the node.
     * 
     */
    public void setAdjustedSize(double w, double h) {
        setLocalAdjustedSize(w, h);
    }

    /**
     * Overloaded method of the
     * {@link TSENode#setAdjustedSize(double, double)}
     * 
     * @param sz
     *           The desired size of the node frame.
     */
    public void setAdjustedSize(TSSize sz) {
        setAdjustedSize(sz.getWidth(), sz.getHeight());
    }

    /**
     * Sets the local adjusted original width and height.
     * 
     * @param w
     *           The original desired width of the node.
     * @param h
     *           The original desired height of the node.
     */
    public void setLocalAdjustedOriginalSize(double w, double h) {
        // The original size passes through the same constraints as the current size.
        setLocalOriginalSize(adjustSize(w, h, null));
    }

    /**
     * Overloaded method of the
     * {@link TSENode#setLocalAdjustedOriginalSize(double, double)}
     * 
     * @param sz
     *           The size of the node frame.
     */
    public void setLocalAdjustedOriginalSize(TSSize sz) {
        setLocalAdjustedOriginalSize(sz.getWidth(), sz.getHeight());
    }

    /**
     * Sets the adjusted width and height.
     * 
     * @param w
     *           The original desired width of the node.
     * @param h
     *           The original desired height of the node.
     */
    public void setAdjustedOriginalSize(double w, double h) {
        setLocalAdjustedOriginalSize(w, h);
    }

    /**
     * Overloaded method of the
     * {@link TSENode#setAdjustedOriginalSize(double, double)}
     * 
     * @param sz
     *           The size of the node frame
     */
    public void setAdjustedOriginalSize(TSSize sz) {
        setAdjustedOriginalSize(sz.getWidth(), sz.getHeight());
    }

    /**
     * Sets the resizability constraint but does NOT change the bounds of this
     * node.
     * 
     * @param r
     *           The combination of the resizability bitmasks.
     */
    public void setResizabilityNoResize(int r) {
        // Skips the aspect-ratio refresh, the resize and the change event that setResizability
        // performs.
        resizability = r;
    }

    /**
     * Sets the resizability constraint. This also calculates the aspect ratio
     * of the node <i>frame</i> and, if the constraint changed, adjusts the node
     * bounds in accordance with the resizability constraints.
     * 
     * @param r
     *           The combination of the resizability bitmasks.
     */
    public void setResizability(int r) {
        // set the aspect ratio from the current width and height
        aspectRatio = getLocalWidth() / getLocalHeight();

        int oldResizability = resizability;

        resizability = r;

        // Resizing and the change event happen only for a different value. Setting the same bits
        // again only refreshes the aspect ratio, e.g. 2.0 for a 120 x 60 node.
        if (oldResizability != resizability) {
            resize();

            TSGraph g = getOwnerGraph();

            if (g != null && g.isFiringEvents()) {
                g.fireEvent(new TSEPropertyChangeEvent(2L,
                        new TSEPropertyChangeEventData(this, new Integer(oldResizability), new Integer(resizability))));
            }
        }
    }

    /**
     * Gets the resizability value for the node.
     * 
     * @return An integer for the resizability constraint bitmask.
     */
    public int getResizability() {
        return resizability;
    }

    public int getDefaultResizability() {
        return 0;
    }

    /**
     * Sets the aspect ratio. Also see getAspectRatio().
     * 
     * @param ratio
     *           The new aspect ratio of the node.
     */
    public void setAspectRatio(double ratio) {
        // Takes effect at once through resize. The next setResizability call overwrites it with
        // the current width / height.
        aspectRatio = ratio;
        resize();
    }

    /**
     * Sets the checkVisualCues flag for the node.
     * 
     * @param flag
     *           If <code>true</code>, the hide mark and child graph mark are
     *           also considered by {@link #locallyContains(double, double)}.
     */
    public void setCheckVisualCues(boolean flag) {
        checkVisualCues = flag;
    }

    /**
     * Returns the associated URL.
     * 
     * @return The URL associated with the node.
     */
    public URL getURL() {
        return url;
    }

    /**
     * Sets the URL of the node.
     * 
     * @param url
     *           The URL to associate with this node.
     */
    public void setURL(URL url) {
        URL oldURL = this.url;
        this.url = url;

        // The composite UI is resized even when the URL did not change; only the event depends on
        // a change.
        if (getUI() instanceof TSCompositeNodeUI) {
            resize();
            ((TSCompositeNodeUI) getUI()).updateChildGraphNestedViewSpacing();
        }

        TSGraph g = getOwnerGraph();
        if (g != null && g.isFiringEvents() && !TSSystem.equals(oldURL, this.url)) {
            g.fireEvent(new TSEPropertyChangeEvent(4L,
                    new TSEPropertyChangeEventData(this, oldURL, url)));
        }

    }

    /**
     * Returns the aspect ratio.
     * 
     * @return The aspect ratio of the node.
     */
    public double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Returns If the node is highlighted.
     * 
     * @return <code>true</code> If the node is highlighted, <code>false</code>
     *         otherwise.
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Sets whether the node is highlighted.
     * 
     * @param highlighted
     *           Set to <code>true</code> to set the node as highlighted,
     *           <code>false</code> otherwise.
     */
    public void setHighlighted(boolean highlighted) {
        boolean oldHighlighted = this.highlighted;
        this.highlighted = highlighted;

        TSGraph g = getOwnerGraph();

        // The event fires only when the flag actually changed and the owner graph is firing
        // events.
        if (g != null && g.isFiringEvents() && oldHighlighted != isHighlighted()) {
            g.fireEvent(new TSEPropertyChangeEvent(32L,
                    new TSEPropertyChangeEventData(this, isHighlighted())));
        }
    }

    /**
     * Returns whether the node is set to <i>checked</i>.
     * 
     * @return <code>true</code> If the node is set to <i>checked</i>.
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * Set's whether the node is set to <i>checked</i>.
     * 
     * @param checked
     *           Set to <code>true</code> to set this as checked. ,
     *           <code>false</code> otherwise.
     */
    public void setChecked(boolean checked) {
        boolean oldChecked = this.checked;
        this.checked = checked;

        TSGraph g = getOwnerGraph();

        if (g != null && g.isFiringEvents() && oldChecked != isChecked()) {
            g.fireEvent(new TSEPropertyChangeEvent(512L,
                    new TSEPropertyChangeEventData(this, isChecked())));
        }
    }

    /**
     * Sets the tooltip text. Same as {@link #setTooltipText(String)}.
     *
     * @param text
     *           The text object.
     */
    public void setToolTipText(String text) {
        setTooltipText(text);
    }

    /**
     * Sets the tooltip text.
     *
     * @param text
     *           The text object.
     */
    public void setTooltipText(String text) {
        String oldText = tooltipText;
        this.tooltipText = text;

        TSGraph g = getOwnerGraph();

        // The event fires only when the text differs under TSSystem.equals.
        if (g != null && g.isFiringEvents() && !TSSystem.equals(oldText, this.tooltipText)) {
            g.fireEvent(new TSEPropertyChangeEvent(16L,
                    new TSEPropertyChangeEventData(this, oldText, tooltipText)));
        }
    }

    /**
     * Gets the tooltip text if any. Same as {@link #getTooltipText()}.
     *
     * @return The tooltip word
     */
    public String getToolTipText() {
        return getTooltipText();
    }

    /**
     * Gets the tooltip text if any.
     *
     * @return The tooltip word
     */
   public String getTooltipText() {
        return tooltipText;
    }

    /**
     * Set the visibility of the node to <code>state</code>.
     *
     * @param state
     *           visibility state of the node.
     */
    @Override
    public void setVisible(boolean state) {
        boolean oldVisible = isVisible();
        super.setVisible(state);

        TSGraph g = getOwnerGraph();
        if (oldVisible != isVisible() && (g != null) && g.isFiringEvents()) {
            g.fireEvent(new TSEPropertyChangeEvent(8L,
                    new TSEPropertyChangeEventData(this, isVisible())));
        }
    }

    /**
     * Gets the context type.
     *
     * @return The context type.
     */
    public String getContextType() {
        return contextType;
    }

    /**
     * Sets the context type.
     *
     * @param type
     *           The context type.
     */
    public void setContextType(String type) {
        this.contextType = type;
    }

    // access to the cell holding this node in the graph's list of selected nodes.

    private void setSelectionCell(TSDListCell cell) {
        selectionCell = cell;
    }

    private TSDListCell getSelectionCell() {
        return selectionCell;
    }

    // the user interface for this node
    TSNodeUI nodeUI;

    // the original user interface of this node
    TSNodeUI originalNodeUI;

    // whether this node is being dragged.
    boolean dragged;

    // whether this node is being resized.
    boolean resized;

    // cached aspect ratio
    double aspectRatio;
    // state that indicates what resizability the node falls under.
    int resizability;

    // draw the node as if it was highlighted
    boolean highlighted;

    // draw the node as if it is checked
    boolean checked;

    /**
     * True by default, so point tests include the marks until setCheckVisualCues(false) is called.
     */
    protected boolean checkVisualCues = true;

    // the URL associated with the node
    URL url;

    // tooltip text
    String tooltipText;

    private static final long VERSION = 1L;

    // a string that indicates the context type of the node.
    String contextType;

    // holder for the selection cell, used to add/remove this node from the
    // graph's list of selected nodes.
    private TSDListCell selectionCell;

}
