package com.ralrotro.drawing;

import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.complexity.TSDChildGraphForestEdge;
import com.ralrotro.drawing.complexity.TSExpandedNodeExtension;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphMember;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.licensing.TSILicenseManager;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSDListCell;
import com.ralrotro.util.TSInternalFeatures;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;

/**
 * Representation for a node in a drawing graph.
 * <!-- ############ Nested Graphs support START ############ -->
 * A <code>TSDNode</code> object can have a nested child graph associated with it.
 * When the node is expanded, the nested child graph is fitted into the node
 * and transformed as the node is moved in the parent graph.
 * <!-- ############ Nested Graphs support END ############ -->
 *
 * @see com.ralrotro.drawing.TSDGraph
 * @see com.ralrotro.drawing.TSDEdge
 * <!-- ############ Nested Graphs support START ############ -->
 * @see com.ralrotro.drawing.complexity.TSNestingManager
 * <!-- ############ Nested Graphs support END ############ -->
 */

public class TSDNode extends TSGNode implements TSDTopologyObject, TSHasShape {

    static public String NODE_LEFT = "left";
    static public String NODE_RIGHT = "right";
    static public String NODE_TOP = "top";
    static public String NODE_BOTTOM = "bottom";

    private static final long serialVersionUID11 = 1L;

    private TSRect localBounds;
    TSDLList labelList;
    TSDLList connectorList;
    /**
     * Writing this field directly skips the clipping recompute and shape event that setShape
     * performs.
     */
    public TSAbstractShape nodeShape;

    // ############ Nested Graphs support START ############

    /**
     * The original width of this node.
     */
    private double originalWidth;

    /**
     * The original height of this node.
     */
    private double originalHeight;

    // ############ Nested Graphs support END ############

    private boolean folderNode;

    /**
     * Constructs a <code>node</code> with default values.
     */
    protected TSDNode() {
        super();
    }

    /**
     * Resets the <code>node</code> members to default values.
     */
    @Override
    protected void resetMembersToDefault() {
        super.resetMembersToDefault();
        // The lists are created before assignBounds, which recomputes clipping points of incident
        // edges.
        nodeShape = TSRectShape.getInstance();
        connectorList = new TSDLList();
        labelList = new TSDLList();
        localBounds = new TSRect();
        double halfWidth = getDefaultWidth() / 2;
        double halfHeight = getDefaultHeight() / 2;
        // localBounds must exist before assignBounds writes into it. With the 40 by 40 defaults,
        // halfWidth and halfHeight are 20 and the bounds are (-20, -20, 20, 20), centered on the
        // origin.
        assignBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);

        // ############ Nested Graphs support START ############
        setOriginalSize(getLocalWidth(), getLocalHeight());
        // ############ Nested Graphs support END ############
        setFolderNode(false);
    }

    /**
     * Called when this node is inserted into the specified <code>owner</code> {@link TSDGraph}.
     *
     * @param owner The graph that owns the node.
     */
    @Override
    public void onInsert(TSGraphObject owner) {
        // super runs first so the node is attached before the graph is told about it; onRemove
        // uses the reverse order.
        super.onInsert(owner);
        ((TSDGraph) owner).nodeInserted(this);
    }

    /**
     * Called when this node is removed from the specified <code>owner</code> {@link TSDGraph}.
     *
     * @param owner The graph that owns the node.
     */
    @Override
    public void onRemove(TSGraphObject owner) {
        ((TSDGraph) owner).nodeRemoved(this);
        // The graph is notified while the node is still attached, then super detaches it.
        super.onRemove(owner);
    }

    /**
     * Called when this node is discarded.
     *
     * @param owner The owner of the node.
     */
    @Override
    public void onDiscard(TSGraphObject owner) {
        super.onDiscard(owner);
    }

    /**
     * Discards all labels and connectors of this node.
     */
    @Override
    public void emptyTopology() {
        discardAllLabels();
        discardAllConnectors();
    }

    /**
     * Determines if the specified point lies within the shape of this node.
     * @param x The x-coordinate of the point to check.
     * @param y The y-coordinate of the point to check.
     * @return <code>true</code> if the point lies within the shape of this node,
     * <code>false</code> if it lies outside the shape.
     */
    public boolean contains(double x, double y) {
        // The transform graph, not the owner, decides whether the point is converted into local
        // space.
        TSDGraph g = (TSDGraph) getTransformGraph();
        if (g != null && g.isExpandedTransformRequired()) {
            // ############ Nested Graphs support START ############
            TSPoint pt = new TSPoint(x, y);
            g.inverseExpandedTransformPoint(pt); // Convert from parent graph coordinate space to local coordinate space.
            return locallyContains(pt.getX(), pt.getY());
            // ############ Nested Graphs support END ############
        } else {
            return locallyContains(x, y);
        }
    }

    /**
     * This function assumes that the point has been transformed to the
     * coordinate space of this node.
     *
     * @param x The x-coordinate of the point to check.
     * @param y The y-coordinate of the point to check.
     */
    public boolean locallyContains(double x, double y) {
        return internalLocallyContains(x, y);
    }

    /**
     * Determines whether the given local point lies within the bounds
     * and the shape of this node.
     *
     * @param x The x coordinate of the point.
     * @param y The y coordinate of the point.
     * @see #locallyContains(double, double)
     */
    public boolean internalLocallyContains(double x, double y) {
        // The cheap bounds test rejects most points before the shape test runs.
        return localBounds.contains(x, y) && getShape().contains(
            x, y,
            localBounds.getCenterX(), localBounds.getCenterY(),
            localBounds.getWidth(), localBounds.getHeight());
    }

    /**
     * Determines whether the given local point lies within the bounds
     * and the shape of this node.
     *
     * @param pt The point to check.
     * @see #internalLocallyContains(double, double)
     */
    public boolean internalLocallyContains(TSConstPoint pt) {
        return internalLocallyContains(pt.getX(), pt.getY());
    }

    /**
     * This method determines if the given rectangle lies within the bounds of this node.
     *
     * @param left the left side of the rectangular area being tested
     * @param bottom the bottom side of the rectangular area being tested
     * @param right the right side of the rectangular area being tested
     * @param top the top side of the rectangular area being tested
     * @return <code>true</code> if the specified rectangle lies within the bounds of this node.
     * <code>false</code> if it falls outside the bounds.
     */
    public boolean contains(double left, double bottom, double right, double top) {
        TSDGraph g = (TSDGraph) getTransformGraph();
        if (g != null && g.isExpandedTransformRequired()) {
            // ############ Nested Graphs support START ############
            TSRect rect = new TSRect(left, bottom, right, top);
            g.inverseExpandedTransformRect(rect); // Convert from parent graph coordinate space to local coordinate space.
            return locallyContains(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
            // ############ Nested Graphs support END ############
        } else {
            return locallyContains(left, bottom, right, top);
        }
    }

    /**
     * This method determines if the given local rectangle lies within the bounds of this node.
     *
     * @param left the left side of the rectangular area being tested
     * @param bottom the bottom side of the rectangular area being tested
     * @param right the right side of the rectangular area being tested
     * @param top the top side of the rectangular area being tested
     * @return <code>true</code> if the specified rectangle lies within the bounds of this node.
     * <code>false</code> if it falls outside the bounds.
     */
    public boolean locallyContains(double left, double bottom, double right, double top) {
        return localBounds.contains(left, bottom, right, top)
                && getShape().contains(left, bottom, right, top, localBounds.getCenterX(), localBounds.getCenterY(), localBounds.getWidth(), localBounds.getHeight());
    }

    /**
     * <!-- ############ Nested Graphs support START ############ -->
     * Determines if the given point lies within this expanded node but outside
     * the frame bounds of its nested child graph.
     * <!-- ############ Nested Graphs support END ############ -->
     *
     * @param pt The point to be checked.
     * @return <code>true</code> if the point lies on the frame of the nested graph. <code>false</code> if the
     * node is not expanded or the point does not lie on the frame.
     */
    public boolean intersectsNodeFrame(TSConstPoint pt) {
        // ############ Nested Graphs support START ############
        TSPoint transformedPoint = new TSPoint(pt); // Convert pt into a TSPoint object so we can call g.inverseExpandedTransformPoint on it later.
        // Unlike contains, this converts through the owner graph whenever the node is owned,
        // without asking whether an expanded transform is required.
        if (getOwnerGraph() != null) {
            ((TSDGraph) getOwnerGraph()).inverseExpandedTransformPoint(transformedPoint); // Convert from parent graph coordinate space to local coordinate space.
        }
        return locallyIntersectsNodeFrame(transformedPoint); // Local coordinate space.
        // ############ Nested Graphs support END ############
    }

    /**
     * <!-- ############ TSDGraph Nesting support START ############ -->
     * Determines if the given local point lies within this expanded node but outside
     * the frame bounds of its nested child graph.
     * <!-- ############ TSDGraph Nesting support END ############ -->
     *
     * @param transformedPoint The point, local coordinate space, to be checked.
     * @return <code>true</code> if the point lies on the frame of the nested graph. <code>false</code> if the
     * node is not expanded or the point does not lie on the frame.
     */
    public boolean locallyIntersectsNodeFrame(TSPoint transformedPoint) {
        // The frame is the area inside this node but outside the child graph's frame bounds mapped
        // into this node's space. A node that is not expanded has no frame.
        if (isExpanded()) {
            TSDGraph g = (TSDGraph) getChildGraph();
            TSConstRect boundingRect = g.getLocalFrameBounds();
            TSRect parentBounds = new TSRect();
            g.getTransform().transformRect(boundingRect, parentBounds); // rect is now in parent graph local coordinate space
            return (!parentBounds.contains(transformedPoint) && locallyContains(transformedPoint));
        }
        return false;
    }

    /**
     * Determines if the specified arbitrary rectangular area intersects
     * the shape defining the region this node occupies.
     *
     * @param left the left side of the rectangular area being tested
     * @param bottom the bottom side of the rectangular area being tested
     * @param right the right side of the rectangular area being tested
     * @param top the top side of the rectangular area being tested
     * @return <code>true</code> if the specified rectangle intersects
     * the shape defined by this node.
     * <code>false</code> if it does not intersect.
     */
    public boolean intersects(double left, double bottom, double right, double top) {
        TSDGraph g = (TSDGraph) getTransformGraph();
        if (g != null && g.isExpandedTransformRequired()) {
            // ############ Nested Graphs support START ############
            TSRect transformedRect = new TSRect(left, bottom, right, top);
            g.inverseExpandedTransformRect(transformedRect); // Convert from parent graph coordinate space to local coordinate space.
            return locallyIntersects(transformedRect.getLeft(), transformedRect.getBottom(), transformedRect.getRight(), transformedRect.getTop());
            // ############ Nested Graphs support END ############
        } else {
            return locallyIntersects(left, bottom, right, top);
        }
    }

    /**
     * Determines if the specified arbitrary rectangular area intersects
     * the shape defining the region this node occupies.
     * <!-- ############ Nested Graphs support START ############ -->
     * This method assumes that the bounds of the rectangle has been transformed into
     * the coordinate space of this node.
     * <!-- ############ Nested Graphs support END ############ -->
     *
     * @param left the left side of the rectangular area being tested
     * @param bottom the bottom side of the rectangular area being tested
     * @param right the right side of the rectangular area being tested
     * @param top the top side of the rectangular area being tested
     * @return <code>true</code> if the specified rectangle intersects
     * the shape defining the region this node occupies.
     * <code>false</code> if it does not intersect.
     */
    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        // A rectangle of zero width and height, such as (5, 5, 5, 5), is tested as a point,
        // because an area-overlap test may not count a point as intersecting.
        if (left == right && top == bottom) {
            return locallyContains(left, bottom);
        } else {
            return localBounds.intersects(left, bottom, right, top)
                && getShape().intersects(left, bottom, right, top, localBounds.getCenterX(), localBounds.getCenterY(), localBounds.getWidth(), localBounds.getHeight());
        }
    }

    /**
     * Determines if the rectangular bounds enclosing this node lie entirely
     * within the specified arbitrary rectangular area.
     *
     * @param rect the rectangle being tested against this node for complete
     * containment.
     *
     * @return <code>true</code> if the specified rectangle contains this
     * node completely. <code>false</code> if it does not encompass this
     * node completely.
     */
    public boolean inside(TSConstRect rect) {
        TSDGraph g = (TSDGraph) getTransformGraph();
        if (g != null && g.isExpandedTransformRequired()) {
            // ############ Nested Graphs support START ############
            TSRect localRect = new TSRect(rect);
            g.inverseExpandedTransformRect(localRect); // Convert from parent graph coordinate space to local coordinate space.
            return locallyInside(localRect);
            // ############ Nested Graphs support END ############
        } else {
            return locallyInside(rect);
        }
    }

    /**
     * Determines if the rectangle that bounds this node lies entirely
     * within the specified arbitrary rectangular area.
     * This method assumes that <code>rect</code> is in the local
     * coordinate space of the node.
     *
     * @param rect the rectangle being tested against this node for complete
     * containment.
     *
     * @return <code>true</code> if the specified rectangle contains this
     * node completely. <code>false</code> if it does not encompass this
     * node completely.
     */
    public boolean locallyInside(TSConstRect rect) {
        // The node's plain bounds are tested, not its shape, so corners outside a round shape
        // still count.
        return rect.contains(getLocalBounds());
    }
    
    /**
     * Determines the distance from the given arbitrary rectangular area
     * to the shape of this node.
     *
     * @param left the left side of the rectangular area being tested
     * @param bottom the bottom side of the rectangular area being tested
     * @param right the right side of the rectangular area being tested
     * @param top the top side of the rectangular area being tested
     * @return the distance from the specified rectangle to the shape of this node.
     */
    public double distanceTo(double left, double bottom, double right, double top) {
        TSDGraph g = (TSDGraph) getTransformGraph();
        if (g != null && g.isExpandedTransformRequired()) {
            // ############ Nested Graphs support START ############
            TSRect localRect = new TSRect(left, bottom, right, top);
            g.inverseExpandedTransformRect(localRect); // Convert from parent graph coordinate space to local coordinate space.
            return localDistanceTo(localRect.getLeft(), localRect.getBottom(), localRect.getRight(), localRect.getTop());
            // ############ Nested Graphs support END ############
        } else {
            return localDistanceTo(left, bottom, right, top);
        }
    }

    /**
     * Assumes that the rectangle specified as the first four arguments exists
     * in the coordinate space of the node.
     *
     * @param left the left side of the rectangular area being tested
     * @param bottom the bottom side of the rectangular area being tested
     * @param right the right side of the rectangular area being tested
     * @param top the top side of the rectangular area being tested
     *
     * @return the distance from the specified rectangle to the shape of this node.
     *
     * @see #distanceTo(double, double, double, double)
     */
    public double localDistanceTo(double left, double bottom, double right, double top) {
        // The shape measures against the node's center and size.
        return getShape().distanceToRect(
            left, bottom, right, top,
            localBounds.getCenterX(), localBounds.getCenterY(),
            localBounds.getWidth(), localBounds.getHeight());
    }

    /**
     * Creates a new {@link TSNodeLabel} object. Subclasses can override
     * this method to return a more specific object, such as a subclass
     * of {@link TSNodeLabel}.
     */
    protected TSNodeLabel newLabel() {
        return new TSNodeLabel();
    }

    /**
     * Creates and adds a <code>label</code> to this node's list of labels.
     * Note that the new label is added to the end of the list.
     *
     * @return The newly created label.
     */
    public TSNodeLabel addLabel() {
        TSNodeLabel label = newLabel();
        insert(label);
        return label;
    }

    /**
     * Return the default direction for node label.
     *
     * @return The default direction for node label.
     */
    public String getDefaultLabelDirection() {
        // Node labels default to the bottom side.
        return NODE_BOTTOM;
    }

    /**
     * Return the default distance for node label.
     *
     * @return The default distance for node label.
     */
    public double getDefaultLabelDistance() {
        // Label distance from the node, in local units.
        return 10;
    }

    /**
     * Discards the <code>Label</code> from this node.
     *
     * @param label The label to discard.
     */
    public void discard(TSLabel label) {
        // Event firing is switched off only around the list removal. It is switched back on in
        // finally before onDiscard, so the discard runs with events enabled even if remove throws.
        if (getOwnerGraph() != null && getOwnerGraph().isFiringEvents()) {
            // event firing is turned on, so we need to turn it off for data modifications
            getOwnerGraph().setFireEvents(false);
            try {
                remove(label);
            } finally {
                getOwnerGraph().setFireEvents(true);
                label.onDiscard((TSGraphObject)this);
            }
        } else {
            // onDiscard runs even if remove throws.
            try {
                remove(label);
            } finally {
                label.onDiscard(this);
            }
        }
    }

    /**
     * Discards all labels that this node has.
     */
    public void discardAllLabels() {
        // The next cell is saved first because discard unlinks the current cell from labelList.
        TSDListCell tmp = labelList.firstCell();
        TSDListCell next;
        while (tmp != null) {
            next = tmp.getNext();
            discard((TSNodeLabel) tmp.getObject());
            tmp = next;
        }
    }

    /**
     * Gets the number of labels owned by this node.
     *
     * @return Number of labels owned by this node.
     */
    public int numberOfLabels() {
        // A null list, possible before the members are reset, counts as zero labels.
        if (this.labelList == null) {
            return 0;
        } else {
            return labelList.size();
        }
    }
    
    
    /**
     * Gets the number of labels owned by the connectors of this node.
     *
     * @return Number of labels owned by the connectors of this node.
     */
    public int numberOfConnectorLabels() {
        int numberOfConnectorLabels = 0;
        List connectors = connectors();
        
        // The empty check avoids creating an iterator.
        if (!connectors.isEmpty()) {
            for (Iterator i = connectors.iterator(); i.hasNext(); ) {
                TSConnector connector = (TSConnector)i.next();
                numberOfConnectorLabels += connector.numberOfLabels();
            }
        }
        
        return numberOfConnectorLabels;
    }

    /**
     * Get the label list.
     *
     * @return List of node labels stored internally
     * in the node label list.
     */
    public List getLabels() {
        return labels();
    }

    /**
     * Determines whether this node has at least one label.
     *
     * @return <code>true</code> if the node's label list is not empty, and
     * it has at least one label. <code>false</code> if the label list is empty.
     */
    public boolean hasLabels() {
        List labels = labels();
        boolean result = false;
        if (labels.isEmpty()) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Insert a label to the list of labels.
     * It is inserted at the end of label list.
     *
     * @param label The label to insert.
     */
    public void insertLabel(TSLabel label) {
        insert((TSNodeLabel) label);
    }

    /**
     * Remove a label from the label list.
     *
     * @param label The label to remove
     *
     * @see #remove(TSLabel)
     */
    public void removeLabel(TSLabel label) {
        remove(label);
    }

    /**
     * Insert a label to the label list.
     * Label is inserted at the end of label list.
     *
     * @param label The label to insert.
     */
    public void insert(TSNodeLabel label) {

        // Ordering matters. onInsert must run before ltShiftBounds so the label knows its owner
        // when placed. The owner graph's bounds are grown afterwards with the label's final
        // position.
        labelList.add(label);
        TSGraphObject owner = getOwner();

        // The graph's label counter changes only while the node is owned, and remove decrements it
        // under the same condition, so the counts stay paired.
        if (isOwned()) {
            ((TSDGraph) owner).nodeLabelCount++;
        }

        label.onInsert(this);

        label.ltShiftBounds();

        // Update the bounds of the owner graph.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            updateOwnerBoundsOnInsert(label.getLocalBounds());
        }
    }

    /**
     * Get all the labels of this node.
     *
     * @return
     * List of {@link TSNodeLabel} objects.
     */
    public List labels() {
        return labelList;
    }

    /**
     * Remove the specified label from the node.
     *
     * @param label The label that will be removed.
     */
    public void remove(TSLabel label) {
        // Bounds are captured before removal so the owner graph can shrink by the area the label
        // occupied.
        TSConstRect boundingRect = label.getLocalBounds();
        labelList.remove(label);
        label.onRemove(this);
        TSGraphObject owner = getOwner();
        if (isOwned()) {
            ((TSDGraph) owner).nodeLabelCount--;
        }

        // Update the bounds of the owner graph.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            updateOwnerBoundsOnRemove(boundingRect);
        }
    }

    /**
     * Adds to the <code>List</code> selection a reference to each
     * of the visible labels that intersect the specified rectangular
     * area. The rectangle is transformed into the coordinate space
     * of the node before the test.
     *
     * @param rect the rectangle being checked for intersection with
     * labels owned by this node.
     * @param selection The list to fill, or <code>null</code> to create a new one.
     * @return List of <code>Label</code> that intersect the rectangular area.
     */
    public List getLabelsTouchingBounds(TSConstRect rect, List selection) {
        // The caller's rectangle is copied, so it is never changed by the transform.
        TSRect boundsRect = new TSRect(rect);
        TSDGraph graph = (TSDGraph) getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(boundsRect);
        }
        return getLocalLabelsTouchingBounds(boundsRect, selection);
    }

    /**
     * Adds to the <code>List</code> selection a reference to each
     * of the visible labels that intersect the specified rectangular
     * area. This routine assumes that the rectangle exists in
     * the coordinate space of the node.
     *
     * @param rect the rectangle being checked for intersection with
     * labels owned by this node.
     * @param selection The list to fill, or <code>null</code> to create a new one.
     * @return List of <code>Label</code> that intersect the rectangular area.
     */
    public List getLocalLabelsTouchingBounds(TSConstRect rect, List selection) {
        TSDListCell tmp;
        TSNodeLabel label;

        if (selection == null) {
            selection = new ExtendedLinkedList();
        }

        tmp = labelList.firstCell();

        while (tmp != null) {
            label = (TSNodeLabel) tmp.getObject();
            if (label.isVisible() && label.locallyIntersects(rect)) {
                // Prepending reverses list order, so later labels come first. Labels A, B, C all
                // hit into an empty list give [C, B, A], and new hits go ahead of anything the
                // caller passed in.
                selection.add(0, label);
            }
            tmp = tmp.getNext();
        }

        return selection;
    }

    /**
     * Returns a List of each of the visible connectors which intersect the specified
     * rectangular area. The rectangle is transformed into the coordinate space
     * of the node before the test.
     *
     * @param rect the rectangle being checked for intersection with
     * connectors owned by this node.
     * @param connectorList The list to fill, or <code>null</code> to create a new one.
     * @return List of <code>Connector</code> that intersect the
     * specified rectangular area.
     */
    public List getConnectorsTouchingBounds(TSConstRect rect,List connectorList) {
        TSRect boundsRect = new TSRect(rect);
        TSDGraph graph = (TSDGraph) getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(boundsRect);
        }
        return getLocalConnectorsTouchingBounds(boundsRect, connectorList);
    }

    /**
     * Returns a List of each of the visible connectors which intersect the specified
     * rectangular area. This routine assumes that the rectangle exists in
     * the coordinate space of the node.
     *
     * @param rect the rectangle being checked for intersection with
     * connectors owned by this node.
     * @param connectorList The list to fill, or <code>null</code> to create a new one.
     * @return List of <code>Connector</code> that intersect the
     * specified rectangular area.
     */
    public List getLocalConnectorsTouchingBounds(TSConstRect rect, List connectorList) {
        if (connectorList == null) {
            connectorList = new ExtendedLinkedList();
        }

        TSDListCell tmp = this.connectorList.firstCell();
        TSConnector connector;

        while (tmp != null) {
            connector = (TSConnector) tmp.getObject();
            if (connector.isVisible() && connector.locallyIntersects(rect)) {
                // Prepends like the label variant, so connectors come back in reverse list order,
                // ahead of existing entries.
                connectorList.add(0, connector);
            }
            tmp = tmp.getNext();
        }
        return connectorList;
    }

    /**
     * Gets the first visible label that intersects the rectangular
     * area specified by <code>rect</code>. Null is returned if there is no
     * such label.
     * <p>
     * The input rectangle is transformed into the local coordinate space
     * of this node before the test.
     *
     * @param rect rectangle that defines the area being checked
     * for intersection.
     * @param excludedLabel If not <code>null</code>, then only labels following
     * this label in the list are returned.
     * @return The first label that intersects the rectangular area, or null.
     *
     * @see #getLastLabelTouchingBounds(TSConstRect, Object)
     */
    public TSNodeLabel getFirstLabelTouchingBounds(TSConstRect rect, Object excludedLabel) {
        TSRect boundsRect = new TSRect(rect);
        TSDGraph graph = (TSDGraph) getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(boundsRect);
        }
        return findFirstLabelTouching(boundsRect, excludedLabel);
    }

    /**
     * Gets the first visible label that intersects the local rectangular
     * area specified by <code>rect</code>. Null is returned if there is no
     * such label.
     *
     * @param rect rectangle that defines the area being checked
     * for intersection.
     * @param excludedLabel If not <code>null</code>, then only labels following
     * this label in the list are returned.
     * @return The first label that intersects the rectangular area, or null.
     *
     * @see #getFirstLabelTouchingBounds(TSConstRect, Object)
     */
    TSNodeLabel findFirstLabelTouching(TSConstRect rect, Object excludedLabel) {
        TSDListCell tmp;
        TSNodeLabel label;

        // Despite its name, excludeAll means "return the next hit". With no excluded label, the
        // first hit is returned. Otherwise hits are skipped until the excluded label itself is
        // hit, and the hit after it is returned. For visible hits A, B, C and excludedLabel B the
        // result is C. Excluding C, or a label that is not hit, gives null.
        boolean excludeAll = excludedLabel == null;
        tmp = labelList.firstCell();

        while (tmp != null) {
            label = (TSNodeLabel) tmp.getObject();
            if (label.isVisible() && label.locallyIntersects(rect)) {
                if (excludeAll) {
                    return label;
                }
                excludeAll = label.equals(excludedLabel);
            }
            tmp = tmp.getNext();
        }

        return null;
    }

    /**
     * Gets the last visible label that intersects the rectangular
     * area. Null is returned if there is no such label.
     * <p>
     * The input rectangle is transformed into the local coordinate space
     * of this node before the test.
     *
     * @param rect rectangle that defines the area being checked
     * for intersection.
     * @param excludedLabel If not <code>null</code>, then only labels preceding
     * this label in the list are returned.
     * @return The last label that intersects the rectangular area, or null.
     *
     * @see #getFirstLabelTouchingBounds(TSConstRect, Object)
     */
    public TSNodeLabel getLastLabelTouchingBounds(TSConstRect rect, Object excludedLabel) {
        TSRect boundsRect = new TSRect(rect);
        TSDGraph graph = (TSDGraph) getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(boundsRect);
        }
        return getLocalLastLabelTouchingBounds(boundsRect, excludedLabel);
    }

    /**
     * Gets the last visible label that intersects the local rectangular
     * area. Null is returned if there is no such label.
     *
     * @param rect rectangle that defines the area being checked
     * for intersection.
     * @param excludedLabel If not <code>null</code>, then only labels preceding
     * this label in the list are returned.
     * @return The last label that intersects the rectangular area, or null.
     *
     * @see #getLastLabelTouchingBounds(TSConstRect, Object)
     */
    public TSNodeLabel getLocalLastLabelTouchingBounds(TSConstRect rect, Object excludedLabel) {
        TSDListCell tmp;
        TSNodeLabel label;

        // Mirror of findFirstLabelTouching, walking from the tail. For hits A, B, C and
        // excludedLabel B the result is A. With no excluded label it is C.
        boolean excludeAll = excludedLabel == null;
        tmp = labelList.lastCell();

        while (tmp != null) {
            label = (TSNodeLabel) tmp.getObject();
            if (label.isVisible() && label.locallyIntersects(rect)) {
                if (excludeAll) {
                    return label;
                }
                excludeAll = label.equals(excludedLabel);
            }
            tmp = tmp.getPrevious();
        }
        return null;
    }

    /**
     * Gets the first visible connector that intersects the
     * rectangular area given by the argument. Null is returned if
     * there is no such connector.
     * <p>
     * The input rectangle is transformed into the local
     * coordinate space of this node before performing the hit test.
     *
     * @param rect The rectangular area that the connectors must intersect
     * in order to be returned.
     * @param excludedConnector If not <code>null</code>, then only connectors
     * following this connector in the list are returned.
     * @return The first connector that intersects the rectangular area, or null.
     *
     * @see #getLastConnectorTouchingBounds(TSConstRect, Object)
     */
    public TSConnector getFirstConnectorTouchingBounds(TSConstRect rect, Object excludedConnector) {
        TSRect boundsRect = new TSRect(rect);
        TSDGraph graph = (TSDGraph) getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(boundsRect);
        }
        return findFirstConnectorTouching(boundsRect, excludedConnector);
    }

    /**
     * Gets the first visible connector that intersects the local
     * rectangular area given by the argument. Null is returned if
     * there is no such connector.
     *
     * @param rect The rectangular area that the connectors must intersect
     * in order to be returned.
     * @param excludedConnector If not <code>null</code>, then only connectors
     * following this connector in the list are returned.
     * @return The first connector that intersects the rectangular area, or null.
     *
     * @see #getFirstConnectorTouchingBounds(TSConstRect, Object)
     */
    TSConnector findFirstConnectorTouching(TSConstRect rect, Object excludedConnector) {
        TSDListCell tmp;
        TSConnector connector;

        tmp = this.connectorList.firstCell();

        // Same "next hit after the excluded one" rule as for labels. The flag is re-evaluated on
        // every hit, so only the hit right after the excluded connector is returned.
        boolean excludeAll = excludedConnector == null;

        while (tmp != null) {
            connector = (TSConnector) tmp.getObject();
            if (connector.isVisible() && connector.locallyIntersects(rect)) {
                if (excludeAll) {
                    return connector;
                }
                excludeAll = connector.equals(excludedConnector);
            }
            tmp = tmp.getNext();
        }
        return null;
    }

    /**
     * Gets the last visible connector that intersects the
     * rectangular area given. <code>null</code> is returned if there is
     * no such connector.
     * <p>
     * The input rectangle is transformed into the local
     * coordinate space of this node before performing the hit test.
     *
     * @param rect The rectangular area that the connectors must intersect
     * in order to be returned.
     * @param excludedConnector If not <code>null</code>, then only connectors
     * preceding this connector in the list are returned.
     * @return The last connector that intersects the rectangular area, or null.
     *
     * @see #getFirstConnectorTouchingBounds(TSConstRect,Object)
     */
    public TSConnector getLastConnectorTouchingBounds(TSConstRect rect, Object excludedConnector) {
        TSRect boundsRect = new TSRect(rect);
        TSDGraph graph = (TSDGraph) getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(boundsRect);
        }
        return findLastConnectorTouching(boundsRect, excludedConnector);
    }

    /**
     * Gets the last visible connector that intersects the local
     * rectangular area given. <code>null</code> is returned if there is
     * no such connector.
     *
     * @param rect The rectangular area that the connectors must intersect
     * in order to be returned.
     * @param excludedConnector If not <code>null</code>, then only connectors
     * preceding this connector in the list are returned.
     * @return The last connector that intersects the rectangular area, or null.
     *
     * @see #getLastConnectorTouchingBounds(TSConstRect,Object)
     */
    TSConnector findLastConnectorTouching(TSConstRect rect, Object excludedConnector) {
        TSDListCell tmp;
        TSConnector connector;

        tmp = connectorList.lastCell();
        // Walks from the tail. For hits A, B, C and excludedConnector B the result is A. If the
        // excluded connector is never hit, the result is null.
        boolean excludeAll = excludedConnector == null;

        while (tmp != null) {
            connector = (TSConnector) tmp.getObject();
            if (connector.isVisible() && connector.locallyIntersects(rect)) {
                if (excludeAll) {
                    return connector;
                }
                excludeAll = connector.equals(excludedConnector);
            }
            tmp = tmp.getPrevious();
        }
        return null;
    }

    /**
     * Gets a list of references to all the visible labels that belong to this node and
     * are completely contained in the rectangular area.
     * The rectangle is transformed into the node's coordinate space before the test.
     *
     * @param rect a rectangular area that bounds the labels that are
     * added to the <code>selection</code>.
     * The rectangle is not modified by this method.
     * @param selection The list to fill, or <code>null</code> to create a new one.
     * @return The list of labels contained in the rectangle.
     *         The list will only contain instances of {@link TSNodeLabel} objects.
     * @see TSLabel#locallyInside(TSConstRect)
     */
    public List getLabelsInsideBounds(TSConstRect rect, List selection) {
        TSRect boundsRect = new TSRect(rect);
        TSDGraph graph = (TSDGraph) getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(boundsRect);
        }
        return getLocalLabelsInsideBounds(boundsRect, selection);
    }

    /**
     * Gets a list of references to all the visible labels that belong to this node and
     * are completely contained in the rectangular area.
     * The rectangle is assumed to be in the node's coordinate space.
     *
     * @param rect a rectangular area that bounds the labels that are
     * added to the <code>selection</code>.
     * The rectangle is not modified by this method.
     * @param selection The list to fill, or <code>null</code> to create a new one.
     * @return The list of labels contained in the rectangle.
     *         The list will only contain instances of {@link TSNodeLabel} objects.
     * @see TSLabel#locallyInside(TSConstRect)
     */
    public List getLocalLabelsInsideBounds(TSConstRect rect, List selection) {
        if (selection == null) {
            selection = new ExtendedLinkedList();
        }

        TSDListCell tmp = labelList.firstCell();
        TSNodeLabel label;

        while (tmp != null) {
            label = (TSNodeLabel) tmp.getObject();
            if (label.isVisible() && label.locallyInside(rect)) {
                // Prepends, so the result is in reverse label order.
                selection.add(0, label);
            }
            tmp = tmp.getNext();
        }
        return selection;
    }

    /**
     * Gets a list of references to all the visible connectors owned by this node and
     * contained in the rectangular area.
     * The rectangle is transformed into the node's coordinate space before the test.
     *
     * @param rect a rectangular area that bounds the connectors that are
     * added to the <code>selection</code>.
     * The rectangle is not modified by this method.
     * @param selection The list to fill, or <code>null</code> to create a new one.
     * @return The list of connectors contained in the rectangle.
     *         The list will only contain instances of {@link TSConnector} objects.
     * @see TSConnector#locallyInside(TSConstRect)
     */
    public List getConnectorsInsideBounds(TSConstRect rect, List selection) {
        TSRect boundsRect = new TSRect(rect);
        TSDGraph graph = (TSDGraph) getOwner();
        if (graph != null) {
            graph.inverseExpandedTransformRect(boundsRect);
        }
        return getLocalConnectorsInsideBounds(boundsRect, selection);
    }

    /**
     * Gets a list of references to all the visible connectors owned by this node and
     * contained in the rectangular area.
     * The rectangle is assumed to be in the node's coordinate space.
     *
     * @param rect a rectangular area that bounds the connectors that are
     * added to the <code>selection</code>.
     * The rectangle is not modified by this method.
     * @param selection The list to fill, or <code>null</code> to create a new one.
     * @return The list of connectors contained in the rectangle.
     *         The list will only contain instances of {@link TSConnector} objects.
     * @see TSConnector#locallyInside(TSConstRect)
     */
    public List getLocalConnectorsInsideBounds(TSConstRect rect, List selection) {
        if (selection == null) {
            selection = new ExtendedLinkedList();
        }

        TSDListCell tmp = connectorList.firstCell();
        TSConnector connector;

        while (tmp != null) {
            connector = (TSConnector) tmp.getObject();
            if (connector.isVisible() && connector.locallyInside(rect)) {
                // Prepends, so the result is in reverse connector order.
                selection.add(0, connector);
            }
            tmp = tmp.getNext();
        }
        return selection;
    }

    /**
     * Returns a new rectangle that defines the bounding box of this node,
     * transformed by the expanded transform of the transform graph if one is required.
     * @return A rectangle defining the transformed bounding box.
     * @see #getLocalBounds()
     */
    public TSConstRect getBounds() {
        // A new rectangle is returned in both branches, so callers may modify it.
        TSDGraph g = (TSDGraph) getTransformGraph();
        if (g != null && g.isExpandedTransformRequired()) {
            // ############ Nested Graphs support START ############
            TSRect transformedRect = new TSRect(getLocalBounds());
            g.expandedTransformRect(transformedRect); // Convert from local graph transform coordinate space to parent graph coordinate space.
            return transformedRect;
            // ############ Nested Graphs support END ############
        } else {
            return new TSRect(getLocalBounds());
        }
    }

    /**
     * Gets the bounding rectangle for this node in the local coordinate space of the node.
     */
    public TSConstRect getLocalBounds() {
        // This is the node's own rectangle, not a copy. Changing it bypasses clipping, owner-bound
        // and event updates.
        return localBounds;
    }

    /**
     * Gets the y-coordinate of the bottom of the bounding box for this node.
     * @return The transformed y-coordinate of the bottom of this node.
     * @see #getLocalBottom()
     */
    @Override
    public double getBottom() {
        // These side getters convert through the owner graph unless it is the anchor graph,
        // whereas the center getters ask the transform graph whether a transform is required.
        double bottomValue = getLocalBottom();
        TSDGraph g = (TSDGraph) getOwner();
        if (g != null && !g.isAnchorGraph()) {
            // ############ Nested Graphs support START ############
            bottomValue = g.expandedTransformY(bottomValue);
            // ############ Nested Graphs support END ############
        }
        return bottomValue;
    }

    /**
     * Gets the y-coordinate of the bottom of the bounding box for this node
     * in the coordinate space of the node.
     * @return The local y-coordinate of the bottom.
     * @see #getBottom()
     */
    @Override
    public double getLocalBottom() {
        return localBounds.getBottom();
    }

    /**
     * Gets the x-coordinate of the center of this node.
     * The value returned is transformed according to the expanded transform
     * of the transform graph if one is required.
     * @return The x-coordinate of the center.
     * @see #getLocalCenterX()
     */
    public double getCenterX() {
        TSDGraph g = (TSDGraph) getTransformGraph();
        if (g != null && g.isExpandedTransformRequired()) {
            // ############ Nested Graphs support START ############
            return g.expandedTransformX(getLocalCenterX()); // Transform the value from the local coordinate space into
            // the coordinate system of the parent graph.
            // ############ Nested Graphs support END ############
        } else {
            return getLocalCenterX();
        }
    }

    /**
     * Gets the x-coordinate of the center of the bounding box for this node
     * in the coordinate space of the node.
     * @return The local x-coordinate of the center.
     * @see #getCenterX()
     */
    public double getLocalCenterX() {
        return localBounds.getCenterX();
    }

    /**
     * Gets the y-coordinate of the center of this node.
     * The value returned is transformed according to the expanded transform
     * of the transform graph if one is required.
     * @return The y-coordinate of the center.
     * @see #getLocalCenterY()
     */
    public double getCenterY() {
        // ############ Nested Graphs support START ############
        TSDGraph g = (TSDGraph) getTransformGraph();
        if (g != null && g.isExpandedTransformRequired()) {
            return g.expandedTransformY(getLocalCenterY()); // Transform the value from the local coordinate space into
        }
        // the coordinate system of the parent graph/root graph.
        // ############ Nested Graphs support END ############
        else {
            return getLocalCenterY();
        }
    }

    /**
     * Gets the y-coordinate of the center of the bounding box for this node
     * in the coordinate space of the node.
     * @return The local y-coordinate of the center.
     * @see #getCenterY()
     */
    public double getLocalCenterY() {
        return localBounds.getCenterY();
    }

    /**
     * Gets the area of the local bounds of this node.
     * @return The area for this node.
     * @see TSConstRect#getArea()
     */
    public double getArea() {
        // Area of the local bounds, so it is not scaled by any expanded transform.
        return localBounds.getArea();
    }

    /**
     * Gets the height for this node.
     * @return The height for this node.
     * @see #getLocalHeight()
     */
    public double getHeight() {
        // Height and width are returned untransformed, in local units.
        return getLocalHeight();
    }

    /**
     * Gets the local height of this node.
     * @return The local height.
     * @see #getHeight()
     */
    public double getLocalHeight() {
        return localBounds.getHeight();
    }

    /**
     * Gets the x-coordinate of the left of the bounding box for this node.
     * @return The transformed x-coordinate of the left of this node.
     * @see #getLocalLeft()
     */
    @Override
    public double getLeft() {
        double left = getLocalLeft();
        TSDGraph g = (TSDGraph) getOwner();
        if (g != null && !g.isAnchorGraph()) {
            left = g.expandedTransformX(left);
        }
        return left;
    }

    /**
     * Gets the x-coordinate of the left of the bounding box for this node
     * in the coordinate space of the node.
     * @return The local x-coordinate of the left.
     * @see #getLeft()
     */
    @Override
    public double getLocalLeft() {
        return localBounds.getLeft();
    }

    /**
     * Gets the x-coordinate of the right of the bounding box for this node.
     * @return The transformed x-coordinate of the right of this node.
     * @see #getLocalRight()
     */
    @Override
    public double getRight() {
        double right = getLocalRight();
        TSDGraph g = (TSDGraph) getOwner();
        if (g != null && !g.isAnchorGraph()) {
            right = g.expandedTransformX(right);
        }
        return right;
    }

    /**
     * Gets the x-coordinate of the right of the bounding box for this node
     * in the coordinate space of the node.
     * @return The local x-coordinate of the right.
     * @see #getRight()
     */
    @Override
    public double getLocalRight() {
        return localBounds.getRight();
    }

    /**
     * Gets the y-coordinate of the top of the bounding box for this node.
     * @return The transformed y-coordinate of the top of this node.
     * @see #getLocalTop()
     */
    @Override
    public double getTop() {
        double top = getLocalTop();
        TSDGraph g = (TSDGraph) getOwner();
        if (g != null && !g.isAnchorGraph()) {
            top = g.expandedTransformY(top);
        }
        return top;
    }

    /**
     * Gets the y-coordinate of the top of the bounding box for this node
     * in the coordinate space of the node.
     * @return The local y-coordinate of the top.
     * @see #getTop()
     */
    @Override
    public double getLocalTop() {
        return localBounds.getTop();
    }

    /**
     * Gets the width of this node.
     * @return The width for this node.
     * @see #getLocalWidth()
     */
    public double getWidth() {
        return getLocalWidth();
    }

    /**
     * Gets the local width of this node.
     * @return The local width.
     * @see #getWidth()
     */
    public double getLocalWidth() {
        return localBounds.getWidth();
    }

    // ############ Nested Graphs support START ############

    /**
     * Gets the bounding rectangle defining the rectangular area around
     * this node plus the elements specified. The parameter indicates which
     * elements of this node, if any, are included in the rectangular area.
     * <p>
     * The returned rectangle is transformed by the expanded transform of the
     * owner graph unless the owner is the anchor graph.
     * If this node has not been added to a graph, then
     * the return value is in the local coordinate space of this node.
     *
     * @param elementFlags the elements to be included in the <code>Bounds</code> rectangle.
     *
     * @see #getLocalBounds(int)
     *
     * @return a bounding rectangle for the union of the elements of
     * this node indicated by <code>elementFlags</code>.
     */
    public TSConstRect getBounds(int elementFlags) {
        // The anchor graph's coordinates are already final; other owners convert the result into
        // parent space.
        TSDGraph g = (TSDGraph) getOwner();
        if (g != null && !g.isAnchorGraph()) {
            TSRect transformedRect = new TSRect(getLocalBounds(elementFlags));
            g.expandedTransformRect(transformedRect); // Convert from local graph transform coordinate space to parent graph coordinate space.
            return transformedRect;
        }
        return getLocalBounds(elementFlags);
    }

    /**
     * Gets the bounding rectangle defining the rectangular area around
     * this node plus the elements specified. The parameter indicates which
     * elements of this node, if any, are included in the rectangular area.
     * This routine returns a new rectangle.
     * <p>
     * The return rectangle is in the coordinate space of the node.
     * <p>
     * Connectors are included if <code>elementFlags</code> has the bit 4 set,
     * labels if it has the bit 2 set.
     *
     * @param elementFlags the elements to be included in the <code>Bounds</code> rectangle.
     *
     * @see #getBounds(int)
     *
     * @return a new bounding rectangle for the union of the elements of
     * this node indicated by <code>elementFlags</code>.
     */
    public TSConstRect getLocalBounds(int elementFlags) {
        TSRect resultRect = new TSRect(getLocalBounds());

        // Include connectors.
        if ((elementFlags & 4) != 0) {
            for (TSDListCell tmp = connectorList.firstCell(); tmp != null; tmp = tmp.getNext()) {
                TSConnector connector = (TSConnector) tmp.getObject();
                connector.mergeLocalBounds(resultRect, elementFlags);
            }
        }

        // Include labels.
        if ((elementFlags & 2) != 0) {
            for (TSDListCell tmp = labelList.firstCell(); tmp != null; tmp = tmp.getNext()) {
                TSLabel label = (TSLabel) tmp.getObject();
                // Labels are merged plainly; they have no sub-elements to select.
                label.mergeLocalBounds(resultRect);
            }
        }
        return resultRect;
    }

    /**
     * Sets the given rectangle to the union of itself and the local bounds of this node.
     *
     * @param rect The rectangular area that will
     * be merged with the rectangular area of this node.
     */
    public void mergeLocalBounds(TSRect rect) {
        rect.merge(getLocalBounds());
    }

    /**
     * Sets the given rectangle to the union of itself and the local bounds of this node
     * and of the elements indicated by <code>elementFlags</code>.
     *
     * @param rect The rectangular area that will
     * be merged with the rectangular area of this node.
     * @param elementFlags Indicates the flags representing
     * the node elements that make up the rectangular
     * area that will be merged with the given rectangular area.
     */
    public void mergeLocalBounds(TSRect rect, int elementFlags) {
        // The node's own bounds are always merged, whatever the flags.
        mergeLocalBounds(rect);

        // Include connectors.
        if ((elementFlags & 4) != 0) {
            for (TSDListCell tmp = connectorList.firstCell(); tmp != null; tmp = tmp.getNext()) {
                TSConnector connector = (TSConnector) tmp.getObject();
                connector.mergeLocalBounds(rect, elementFlags);
            }
        }

        // Include labels.
        if ((elementFlags & 2) != 0) {
            for (TSDListCell tmp = labelList.firstCell(); tmp != null; tmp = tmp.getNext()) {
                TSNodeLabel nl = (TSNodeLabel) tmp.getObject();
                nl.mergeLocalBounds(rect);
            }
        }
    }

    /**
     * This is a helper method that gets the minimum y-coordinate of the
     * elements indicated by <code>elementFlags</code> that belong to this node.
     *
     * @param elementFlags an argument indicating which elements should be
     * taken into account when determining the bottom of this physical node.
     *
     * @return the transformed minimum y-coordinate.
     */
    public double getBottom(int elementFlags) {
        double valueToBeReturned = getLocalBottom(elementFlags);
        TSDGraph g = (TSDGraph) getOwner();
        if (g != null && !g.isAnchorGraph()) {
            // ############ Nested Graphs support START ############
            valueToBeReturned = g.expandedTransformY(valueToBeReturned); // Convert from local coordinate space to parent graph coordinate space.
            // ############ Nested Graphs support END ############
        }
        return valueToBeReturned;
    }

    /**
     * This is a helper method that gets the minimum y-coordinate of the
     * elements indicated by <code>elementFlags</code> that belong to this node.
     *
     * @param elementFlags an argument indicating which elements should be
     * taken into account when determining the bottom of this physical node.
     *
     * @return the minimum y-coordinate in the coordinate space of the node.
     */
    public double getLocalBottom(int elementFlags) {
        // Starts from the node's bottom, so the result is never above it. Connectors and labels
        // can only push the minimum lower.
        double valueToBeReturned = getLocalBottom();

        // Include connectors.
        if ((elementFlags & 4) != 0) {
            for (TSDListCell tmp = connectorList.firstCell(); tmp != null; tmp = tmp.getNext()) {
                TSConnector connector = (TSConnector) tmp.getObject();
                double val = connector.getLocalBottom(elementFlags);
                if (val < valueToBeReturned) {
                    valueToBeReturned = val;
                }
            }
        }

        // Include labels.
        if ((elementFlags & 2) != 0) {
            for (TSDListCell tmp = labelList.firstCell(); tmp != null; tmp = tmp.getNext()) {
                TSNodeLabel nl = (TSNodeLabel) tmp.getObject();
                double val = nl.getLocalBottom();
                if (val < valueToBeReturned) {
                    valueToBeReturned = val;
                }
            }
        }
        return valueToBeReturned;
    }

    /**
     * This is a helper method that gets the minimum x-coordinate of the
     * elements indicated by <code>elementFlags</code> that belong to this node.
     *
     * @param elementFlags an argument indicating which elements should be
     * taken into account when determining the left side of this physical node.
     *
     * @return the transformed minimum x-coordinate.
     */
    public double getLeft(int elementFlags) {
        double valueToBeReturned = getLocalLeft(elementFlags);
        TSDGraph g = (TSDGraph) getOwner();
        if (g != null && !g.isAnchorGraph()) {
            // ############ Nested Graphs support START ############
            valueToBeReturned = g.expandedTransformX(valueToBeReturned); // Convert from local graph transform coordinate space to parent graph coordinate space.
            // ############ Nested Graphs support END ############
        }
        return valueToBeReturned;
    }

    /**
     * This is a helper method that gets the minimum x-coordinate of the
     * elements indicated by <code>elementFlags</code> that belong to this node.
     *
     * @param elementFlags an argument indicating which elements should be
     * taken into account when determining the left side of this physical node.
     *
     * @return the minimum x-coordinate in the coordinate space of the node.
     */
    public double getLocalLeft(int elementFlags) {
        // Same bit rules as getLocalBottom, taking the minimum x.
        double valueToBeReturned = getLocalLeft();

        // Include connectors.
        if ((elementFlags & 4) != 0) {
            for (TSDListCell tmp = connectorList.firstCell(); tmp != null; tmp = tmp.getNext()) {
                TSConnector connector = (TSConnector) tmp.getObject();
                double val = connector.getLocalLeft(elementFlags);
                if (val < valueToBeReturned) {
                    valueToBeReturned = val;
                }
            }
        }

        // Include labels.
        if ((elementFlags & 2) != 0) {
            for (TSDListCell tmp = labelList.firstCell(); tmp != null; tmp = tmp.getNext()) {
                TSNodeLabel nl = (TSNodeLabel) tmp.getObject();
                double val = nl.getLocalLeft();
                if (val < valueToBeReturned) {
                    valueToBeReturned = val;
                }
            }
        }
        return valueToBeReturned;
    }

    /**
     * This is a helper method that gets the maximum x-coordinate of the
     * elements indicated by <code>elementFlags</code> that belong to this node.
     *
     * @param elementFlags an argument indicating which elements should be
     * taken into account when determining the right side of this physical node.
     *
     * @return the transformed maximum x-coordinate.
     */
    public double getRight(int elementFlags) {
        double valueToBeReturned = getLocalRight(elementFlags);
        TSDGraph g = (TSDGraph) getOwner();
        if (g != null && !g.isAnchorGraph()) {
            // ############ Nested Graphs support START ############
            valueToBeReturned = g.expandedTransformX(valueToBeReturned); // Convert from local graph transform coordinate space to parent graph coordinate space.
            // ############ Nested Graphs support END ############
        }
        return valueToBeReturned;
    }

    /**
     * This is a helper method that gets the maximum x-coordinate of the
     * elements indicated by <code>elementFlags</code> that belong to this node.
     *
     * @param elementFlags an argument indicating which elements should be
     * taken into account when determining the right side of this physical node.
     *
     * @return the maximum x-coordinate in the coordinate space of the node.
     */
    public double getLocalRight(int elementFlags) {
        // Same bit rules, taking the maximum x.
        double valueToBeReturned = getLocalRight();

        // Include connectors.
        if ((elementFlags & 4) != 0) {
            for (TSDListCell tmp = connectorList.firstCell(); tmp != null; tmp = tmp.getNext()) {
                TSConnector connector = (TSConnector) tmp.getObject();
                double val = connector.getLocalRight(elementFlags);
                if (val > valueToBeReturned) {
                    valueToBeReturned = val;
                }
            }
        }

        // Include labels.
        if ((elementFlags & 2) != 0) {
            for (TSDListCell tmp = labelList.firstCell(); tmp != null; tmp = tmp.getNext()) {
                TSNodeLabel nl = (TSNodeLabel) tmp.getObject();
                double val = nl.getLocalRight();
                if (val > valueToBeReturned) {
                    valueToBeReturned = val;
                }
            }
        }
        return valueToBeReturned;
    }

    /**
     * This is a helper method that gets the maximum y-coordinate of the
     * elements indicated by <code>elementFlags</code> that belong to this node.
     *
     * @param elementFlags an argument indicating which elements should be
     * taken into account when determining the top of this physical node.
     *
     * @return the transformed maximum y-coordinate.
     */
    public double getTop(int elementFlags) {
        double valueToBeReturned = getLocalTop(elementFlags);
        TSDGraph g = (TSDGraph) getOwner();
        if (g != null && !g.isAnchorGraph()) {
            // ############ Nested Graphs support START ############
            valueToBeReturned = g.expandedTransformY(valueToBeReturned); // Convert from local graph transform coordinate space to parent graph coordinate space.
            // ############ Nested Graphs support END ############
        }
        return valueToBeReturned;
    }

    /**
     * This is a helper method that gets the maximum y-coordinate of the
     * elements indicated by <code>elementFlags</code> that belong to this node.
     *
     * @param elementFlags an argument indicating which elements should be
     * taken into account when determining the top of this physical node.
     *
     * @return the maximum y-coordinate in the coordinate space of the node.
     */
    public double getLocalTop(int elementFlags) {
        // Same bit rules, taking the maximum y.
        double valueToBeReturned = getLocalTop();

        // Include connectors.
        if ((elementFlags & 4) != 0) {
            for (TSDListCell tmp = connectorList.firstCell(); tmp != null; tmp = tmp.getNext()) {
                TSConnector connector = (TSConnector) tmp.getObject();
                double val = connector.getLocalTop(elementFlags);
                if (val > valueToBeReturned) {
                    valueToBeReturned = val;
                }
            }
        }

        // Include labels.
        if ((elementFlags & 2) != 0) {
            for (TSDListCell tmp = labelList.firstCell(); tmp != null; tmp = tmp.getNext()) {
                TSNodeLabel nl = (TSNodeLabel) tmp.getObject();
                double val = nl.getLocalTop();
                if (val > valueToBeReturned) {
                    valueToBeReturned = val;
                }
            }
        }
        return valueToBeReturned;
    }

    /**
     * Sets the width of this node and its original width.
     * @param w The new width of this node
     * @see #setLocalWidth(double)
     */
    public void setWidth(double w) {
        // Public setters also record the new value as original size; the Internal variants change
        // only the current bounds.
        setWidthInternal(w);
        setOriginalWidth(w);
    }

    /**
     * Sets the width of this node internally.
     * @param w The new width of this node
     * @see #setLocalWidthInternal(double)
     */
    public void setWidthInternal(double w) {
        setLocalWidthInternal(w);
    }

    /**
     * Sets the local width of this node and its local original width.
     * @param w The new width of this node
     * @see #setWidth(double)
     */
    public void setLocalWidth(double w) {
        setLocalWidthInternal(w);
        setLocalOriginalWidth(w);
    }

    /**
     * Sets the local width of this node internally.
     * @param w The new width of this node
     * @see #setWidthInternal(double)
     */
    public void setLocalWidthInternal(double w) {
        // The current height is kept, so only the width changes.
        setLocalSizeInternal(w, getLocalHeight());
    }

    /**
     * Sets the height of this node and its original height.
     * @param h The new height.
     * @see #setLocalHeight(double)
     */
    public void setHeight(double h) {
        setHeightInternal(h);
        setOriginalHeight(h);
    }

    /**
     * Sets the height of this node internally.
     * @param h The new height.
     * @see #setLocalHeightInternal(double)
     */
    public void setHeightInternal(double h) {
        setLocalHeightInternal(h);
    }

    /**
     * Sets the local height of this node and its local original height.
     * @param h The new height.
     * @see #setLocalHeightInternal(double)
     */
    public void setLocalHeight(double h) {
        setLocalHeightInternal(h);
        setLocalOriginalHeight(h);
    }

    /**
     * Sets the local height of this node internally.
     * @param h The new height.
     * @see #setHeightInternal(double)
     */
    public void setLocalHeightInternal(double h) {
        // The current width is kept, so only the height changes.
        setLocalSizeInternal(getLocalWidth(), h);
    }

    /**
     * Sets the bounding rectangle for this object and its original size.
     * @param left The new left value for this object
     * @param bottom The new bottom value for this object
     * @param right The new right value for this object
     * @param top The new top value for this object
     */
    public void setBounds(double left, double bottom, double right, double top) {
        setBoundsInternal(left, bottom, right, top);
        // The original size is read back from the local bounds after any transform, so it is
        // always in local units.
        setOriginalSize(getLocalWidth(), getLocalHeight());
    }

    /**
     * Sets the bounding rectangle for this object internally.
     * @param left The new left value for this object
     * @param bottom The new bottom value for this object
     * @param right The new right value for this object
     * @param top The new top value for this object
     */
    public void setBoundsInternal(double left, double bottom, double right, double top) {
        TSDGraph g = (TSDGraph) getTransformGraph();
        if (g != null && g.isExpandedTransformRequired()) {
            // ############ Nested Graphs support START ############
            TSRect transformedRect = new TSRect(left, bottom, right, top);
            // Incoming bounds are in parent space whenever an expanded transform is required.
            g.inverseExpandedTransformRect(transformedRect); // Convert from parent graph coordinate space to local coordinate space.
            setLocalBoundsInternal(transformedRect.getLeft(), transformedRect.getBottom(), transformedRect.getRight(), transformedRect.getTop());
            // ############ Nested Graphs support END ############
        } else {
            setLocalBoundsInternal(left, bottom, right, top);
        }
    }

    /**
     * Sets the local bounding rectangle for this object and its local original size.
     * @param left The new left value for this object
     * @param bottom The new bottom value for this object
     * @param right The new right value for this object
     * @param top The new top value for this object
     */
    public void setLocalBounds(double left, double bottom, double right, double top) {
        setLocalBoundsInternal(left, bottom, right, top);
        // Original size follows the bounds just set.
        setLocalOriginalSize(getLocalWidth(), getLocalHeight());
    }

    /**
     * Sets the local bounding rectangle for this object internally.
     * @param left The new left value for this object
     * @param bottom The new bottom value for this object
     * @param right The new right value for this object
     * @param top The new top value for this object
     */
    public void setLocalBoundsInternal(double left, double bottom, double right, double top) {
        // Exact double comparison of all four sides.
        if (localBounds.getLeft() != left
                || localBounds.getBottom() != bottom
                || localBounds.getRight() != right
                || localBounds.getTop() != top) {

            // Both rectangles must be taken before assignBounds. The flag-7 rectangle includes
            // connectors and labels so the owner graph can drop the old extent. The plain copy
            // feeds the change event.
            TSConstRect oldBoundingRect = getLocalBounds(7);
            TSConstRect oldLocalBounds = new TSConstRect(localBounds);
            assignBounds(left, bottom, right, top);

            // ############ Nested Graphs support START ############

            if (isExpanded()) {
                // The child graph of an expanded node must be refitted whenever the node's bounds
                // move, or the nested drawing stays at its old place and scale.
                TSExpTransform xform = TSNestingManager.fitToNestedGraph(this);
                ((TSDGraph) getChildGraph()).updateTransform(xform);
            }

            // ############ Nested Graphs support END ############

            if (isOwned() && ((TSDGraph) getOwner()).isGeometryChangeNotified()) {
                // Labels are repositioned first because updateOwnerBoundsOnLocalMove reads the new
                // flag-7 bounds, which include label positions.
                ltUpdateBoundsOfLabels();
                updateOwnerBoundsOnLocalMove(oldBoundingRect);
                recomputeIncidentClippings();
            }

            TSGraph g = getOwnerGraph();
            TSConstRect tempRect = null;
            if (g != null && g.isFiringEvents()) {
                // Only one event is fired per call. A size change (65536) takes precedence over a
                // position change (4096), even when both happened.
                if (!oldLocalBounds.getSize().equals(localBounds.getSize())) {
                    tempRect = new TSConstRect(getLocalBounds());
                    // node size change
                    TSDrawingChangeEvent evt = new TSDrawingChangeEvent(
                        65536L,
                        new TSDrawingChangeEventData(this, oldLocalBounds, tempRect));
                    g.fireEvent(evt);
                } else if (!oldBoundingRect.getCenter().equals(localBounds.getCenter())) {
                    tempRect = new TSConstRect(getLocalBounds());
                    // node position change
                    TSDrawingChangeEvent evt = new TSDrawingChangeEvent(
                        4096L,
                        new TSDrawingChangeEventData(this, oldLocalBounds, tempRect));
                    g.fireEvent(evt);
                }
            }
        } else {
            // The bounds are unchanged; refit an expanded child graph.
            if (isExpanded()) {
                TSExpTransform xform = TSNestingManager.fitToNestedGraph(this);
                ((TSDGraph) getChildGraph()).updateTransform(xform);
            }
        }
    }

    /**
     * Sets the center of this node.
     */
    public void setCenter(double x, double y) {
        TSDGraph g = (TSDGraph) getTransformGraph();
        if (g != null && g.isExpandedTransformRequired()) {
            TSPoint pt = new TSPoint(x, y);
            g.inverseExpandedTransformPoint(pt); // Convert from parent graph coordinate space to local coordinate space.
            setLocalCenter(pt.getX(), pt.getY());
        } else {
            setLocalCenter(x, y);
        }
    }

    /**
     * Sets the local center of this node.
     */
    public void setLocalCenter(double x, double y) {
        if (localBounds.getCenterX() != x || localBounds.getCenterY() != y) {
            // Captured before assignCenter, which changes localBounds in place.
            TSConstRect oldBoundingRect = getLocalBounds(7); // Represents the area around the element.
            TSConstRect oldLocalBounds = new TSConstRect(localBounds); // Represents the element's position and size.
            assignCenter(x, y);

            if (isExpanded()) {
                // ############ Nested Graphs support START ############
                TSExpTransform xform = TSNestingManager.fitToNestedGraph(this);
                ((TSDGraph) getChildGraph()).updateTransform(xform);
                // ############ Nested Graphs support END ############
            }

            // isOwned is tested before g is dereferenced, since an unowned node may have no owner
            // graph.
            TSDGraph g = (TSDGraph) getOwnerGraph();
            if (isOwned() && g.isGeometryChangeNotified()) {
                ltUpdateBoundsOfLabels();
                updateOwnerBoundsOnLocalMove(oldBoundingRect);
                recomputeIncidentClippings();
            }

            // The center comparison repeats the guard above with exact doubles, so a call that
            // changes the center always fires the position event (4096) when events are on.
            if (g != null && g.isFiringEvents() && !oldLocalBounds.getCenter().equals(localBounds.getCenter())) {
                // node position change
                TSDrawingChangeEvent evt = new TSDrawingChangeEvent(
                    4096L,
                    new TSDrawingChangeEventData(this, oldLocalBounds, new TSConstRect(getLocalBounds())));
                g.fireEvent(evt);
            }

        } else {
            // The center is unchanged; refit an expanded child graph.
            if (isExpanded()) {
                TSExpTransform xform = TSNestingManager.fitToNestedGraph(this);
                ((TSDGraph) getChildGraph()).updateTransform(xform);
            }
        }
    }

    /**
     * Sets the size of this object and its original size.
     * @param width The new width of the object.
     * @param height The new height of the object.
     */
    public void setSize(double width, double height) {
        setSizeInternal(width, height);
        setOriginalSize(width, height);
    }

    /**
     * Sets the size of this object internally.
     * @param width The new width of the object.
     * @param height The new height of the object.
     */
    public void setSizeInternal(double width, double height) {
        setLocalSizeInternal(width, height);
    }

    /**
     * Sets the local size of this object and its local original size.
     * @param width The new width of the object.
     * @param height The new height of the object.
     */
    public void setLocalSize(double width, double height) {
        setLocalSizeInternal(width, height);
        setLocalOriginalSize(width, height);
    }

    /**
     * Sets the local size of this object internally.
     * Returns immediately if this object's size has not been changed.
     * @param w The new width of the object
     * @param h The new height of the object
     */
    public void setLocalSizeInternal(double w, double h) {
        // Exact double comparison; any difference, however small, goes through the full update.
        if (localBounds.getWidth() == w && localBounds.getHeight() == h) {
            return;
        }
        TSDGraph graph = (TSDGraph) getOwnerGraph();
        // Old rectangles are only computed when someone will use them. notifyGraphOnResize runs
        // only when geometry change is notified, which implies updateGraphBounds, so
        // oldBoundingRect is never null there.
        boolean updateGraphBounds = isOwned() && graph != null && (graph.isFiringEvents() || graph.isGeometryChangeNotified());

        TSConstRect oldBoundingRect = null;

        // ############ Nested Graphs support START ############

        TSConstRect tempRect = null;

        if (updateGraphBounds) {
            oldBoundingRect = getLocalBounds(7);
            tempRect = new TSConstRect(getLocalBounds());
        }

        // ############ Nested Graphs support END ############

        assignSize(w, h);

        if (isOwned() && graph != null) {
            if (graph.isGeometryChangeNotified()) {
                ltUpdateBoundsOfLabels();
                // Resize notification is used here, not the move path, and no expanded child graph
                // is refitted in this method.
                notifyGraphOnResize(oldBoundingRect);
                recomputeIncidentClippings();
            }
            if (graph.isFiringEvents()) {
                // node size change
                TSDrawingChangeEvent evt = new TSDrawingChangeEvent(
                    65536L,
                    new TSDrawingChangeEventData(this, tempRect, new TSConstRect(getLocalBounds())));
                graph.fireEvent(evt);
            }
        }
    }

    /**
     * Sets the bounds of this object internally.
     * @param rect The new bounds rectangle.
     */
    public void setBoundsInternal(TSConstRect rect) {
        TSDGraph g = (TSDGraph) getTransformGraph();
        if (g != null && g.isExpandedTransformRequired()) {
            // ############ Nested Graphs support START ############
            TSRect localRect = new TSRect(rect);
            g.inverseExpandedTransformRect(localRect); // Convert from parent graph coordinate space to local coordinate space.
            setLocalBoundsInternal(localRect);
            // ############ Nested Graphs support END ############
        } else {
            setLocalBoundsInternal(rect);
        }
    }

    /**
     * Sets the local bounds of this object internally. Does nothing if <code>rect</code> is null.
     * @param rect The new bounds rectangle.
     */
    public void setLocalBoundsInternal(TSConstRect rect) {
        // A null rectangle is ignored.
        if (rect != null) {
            setLocalBoundsInternal(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
        }
    }

    /**
     * Sets the size of this object internally.
     * @param size Contains the new size of the object.
     */
    public void setSizeInternal(TSConstSize size) {
        setLocalSizeInternal(size);
    }

    /**
     * Sets the local size of this object internally. Does nothing if <code>size</code> is null.
     * @param size Contains the new size of the object.
     */
    public void setLocalSizeInternal(TSConstSize size) {
        // A null size is ignored.
        if (size != null) {
            setLocalSizeInternal(size.getWidth(), size.getHeight());
        }
    }

    /**
     * Sets the original size of this node.
     *
     * @param size The original size of this node.
     *
     * @see #getOriginalSize()
     */
    public void setOriginalSize(TSConstSize size) {
        setLocalOriginalSize(size);
    }

    /**
     * Sets the original size of this node in the local coordinate space.
     * Does nothing if <code>size</code> is null.
     *
     * @param size The original size of this node.
     *
     * @see #getOriginalSize()
     */
    public void setLocalOriginalSize(TSConstSize size) {
        // A null size is ignored.
        if (size != null) {
            setLocalOriginalSize(size.getWidth(), size.getHeight());
        }
    }

    /**
     * Gets the original size of this node.
     *
     * @return The original size of this node.
     *
     * @see #setOriginalSize(TSConstSize)
     * @see #setOriginalSize(double, double)
     */
    public TSConstSize getOriginalSize() {
        return getLocalOriginalSize();
    }

    /**
     * Gets the original size of this node in the local coordinate space.
     *
     * @return The original size of this node.
     *
     * @see #setLocalOriginalSize(TSConstSize)
     * @see #setLocalOriginalSize(double, double)
     */
    public TSConstSize getLocalOriginalSize() {
        // A new size object is returned on each call; changing it does not change the node.
        return new TSConstSize(originalWidth, originalHeight);
    }

    /**
     * Sets the original size of this node.
     *
     * @param width The original width of this node.
     *
     * @param height The original height of this node.
     *
     * @see #setOriginalSize(TSConstSize)
     * @see #getOriginalSize()
     */
    public void setOriginalSize(double width, double height) {
        setLocalOriginalSize(width, height);
    }

    /**
     * Sets the original size of this node in the local coordinate space.
     *
     * @param width The original width of this node.
     *
     * @param height The original height of this node.
     *
     * @see #setLocalOriginalSize(TSConstSize)
     * @see #getLocalOriginalSize()
     */
    public void setLocalOriginalSize(double width, double height) {
        // Raw assignment: no event, no clipping update and no check of the values.
        assignOriginalSize(width, height);
    }

    /**
     * Gets the original width of this node.
     *
     * @return The original width of this node.
     *
     * @see #getOriginalHeight()
     * @see #getLocalOriginalWidth()
     */
    public double getOriginalWidth() {
        return getLocalOriginalWidth();
    }

    /**
     * Gets the original width of this node in the local coordinate space.
     *
     * @return The original width of this node.
     *
     * @see #getOriginalHeight()
     * @see #getOriginalWidth()
     */
    public double getLocalOriginalWidth() {
        return originalWidth;
    }

    /**
     * Sets the original width of this node.
     *
     * @param width The original width of this node.
     *
     * @see #setOriginalHeight(double)
     * @see #setLocalOriginalWidth(double)
     */
    public void setOriginalWidth(double width) {
        setLocalOriginalWidth(width);
    }

    /**
     * Sets the original width of this node in the local coordinate space.
     *
     * @param width The original width of this node.
     *
     * @see #setOriginalHeight(double)
     * @see #setOriginalWidth(double)
     */
    public void setLocalOriginalWidth(double width) {
        // The original height is kept.
        setLocalOriginalSize(width, getLocalOriginalHeight());
    }

    /**
     * Gets the original height of this node.
     *
     * @return The original height of this node.
     *
     * @see #getOriginalWidth()
     * @see #getLocalOriginalHeight()
     */
    public double getOriginalHeight() {
        return getLocalOriginalHeight();
    }

    /**
     * Gets the original height of this node in the local coordinate space.
     *
     * @return The original height of this node.
     *
     * @see #getOriginalWidth()
     * @see #getOriginalHeight()
     */
    public double getLocalOriginalHeight() {
        return originalHeight;
    }

    /**
     * Sets the original height of this node.
     *
     * @param height The original height of this node.
     *
     * @see #setOriginalWidth(double)
     * @see #setLocalOriginalHeight(double)
     */
    public void setOriginalHeight(double height) {
        setLocalOriginalHeight(height);
    }

    /**
     * Sets the original height of this node in the local coordinate space.
     *
     * @param height The original height of this node.
     *
     * @see #setOriginalWidth(double)
     * @see #setOriginalHeight(double)
     */
    public void setLocalOriginalHeight(double height) {
        // The original width is kept.
        setLocalOriginalSize(getLocalOriginalWidth(), height);
    }

    /**
     * Gets the default width for this type of node, which is used as the initial width.
     *
     * @return The default width for this type of node.
     * @see #getDefaultHeight()
     */
    public double getDefaultWidth() {
        // resetMembersToDefault uses these for the initial size and original size, so an override
        // changes both.
        return 40.0;
    }

    /**
     * Gets the default height for this type of node, which is used as the initial height.
     *
     * @return The default height for this type of node.
     * @see #getDefaultWidth()
     */
    public double getDefaultHeight() {
        return 40.0;
    }

    // ############ Nested Graphs support END ############


    /**
     * Determines whether this node is marked as a folder node.
     * @return <code>true</code> if this node is a folder node, <code>false</code> otherwise.
     * @see #setFolderNode(boolean)
     */
     public boolean isFolderNode() {
        return folderNode;
    }

    /**
     * <p>Sets whether this node is a folder node.</p>
     * @param folderNode Indicates whether or not this object is a folder node.
     * @see #isFolderNode()
     */
    public void setFolderNode(boolean folderNode) {
        this.folderNode = folderNode;
    }

    /**
     * Allocates and builds a list from the set of meta edges incident
     * upon this node.
     *
     * @return the list allocated and built during the call.
     */
    public List buildIncidentMetaEdgeList() {
        List incidentMetaEdges = new TSDList();
        for (Iterator iter = inEdges().iterator(); iter.hasNext();) {
            TSDEdge e = (TSDEdge) iter.next();
            // A self-loop appears in both the in and out lists; the contains check keeps each edge
            // once, at a cost linear in the list size per edge.
            if (e.isMetaEdge() && !incidentMetaEdges.contains(e)) {
                incidentMetaEdges.add(e);
            }
        }
        for (Iterator iter = outEdges().iterator(); iter.hasNext();) {
            TSDEdge e = (TSDEdge) iter.next();
            if (e.isMetaEdge() && !incidentMetaEdges.contains(e)) {
                incidentMetaEdges.add(e);
            }
        }
        for (Iterator iter = disconnectedEdges().iterator(); iter.hasNext();) {
            TSDEdge e = (TSDEdge) iter.next();
            // Disconnected edges are included only while owned by a graph.
            if (e.isMetaEdge() && e.isOwned() && !incidentMetaEdges.contains(e)) {
                incidentMetaEdges.add(e);
            }
        }
        return incidentMetaEdges;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List buildInEdges(int filterMask) {
        List edges = super.buildInEdges(filterMask);
        List returnList = new TSDLList();
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            TSDEdge edge = (TSDEdge) iter.next();
            // Filter by meta, viewable, reachable and anchor-graph flags.
            if ((((filterMask & 4) != 0 && edge.isMetaEdge()) || (filterMask & 4) == 0)
                && (((filterMask & 8) != 0 && !edge.isMetaEdge()) || (filterMask & 8) == 0)
                && (((filterMask & 0x10) != 0 && edge.isViewable()) || (filterMask & 0x10) == 0)
                && (((filterMask & 0x20) != 0 && !edge.isViewable()) || (filterMask & 0x20) == 0)
                && (((filterMask & 0x40) != 0 && edge.isReachable()) || (filterMask & 0x40) == 0)
                && (((filterMask & 0x80) != 0 && !edge.isReachable()) || (filterMask & 0x80) == 0)
                && (((filterMask & 0x1000) != 0 && edge.isUnderAnchorGraph()) || (filterMask & 0x1000) == 0)
                && (((filterMask & 0x2000) != 0 && !edge.isUnderAnchorGraph()) || (filterMask & 0x2000) == 0)) {
                returnList.add(edge);
            }
        }
        return returnList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List buildOutEdges(int filterMask) {
        List edges = super.buildOutEdges(filterMask);
        List returnList = new TSDLList();
        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            TSDEdge edge = (TSDEdge) iter.next();
            // Filter by meta, viewable, reachable and anchor-graph flags.
            if ((((filterMask & 4) != 0 && edge.isMetaEdge()) || (filterMask & 4) == 0)
                && (((filterMask & 8) != 0 && !edge.isMetaEdge()) || (filterMask & 8) == 0)
                && (((filterMask & 0x10) != 0 && edge.isViewable()) || (filterMask & 0x10) == 0)
                && (((filterMask & 0x20) != 0 && !edge.isViewable()) || (filterMask & 0x20) == 0)
                && (((filterMask & 0x40) != 0 && edge.isReachable()) || (filterMask & 0x40) == 0)
                && (((filterMask & 0x80) != 0 && !edge.isReachable()) || (filterMask & 0x80) == 0)
                && (((filterMask & 0x1000) != 0 && edge.isUnderAnchorGraph()) || (filterMask & 0x1000) == 0)
                && (((filterMask & 0x2000) != 0 && !edge.isUnderAnchorGraph()) || (filterMask & 0x2000) == 0)) {
                returnList.add(edge);
            }
        }
        return returnList;
    }

    /**
     * Adjusts the clipping of the incident edges.
     */
    void recomputeIncidentClippings() {
        if (!inEdges().isEmpty()) {
            for (Iterator iter = inEdges().iterator(); iter.hasNext();) {
                TSDEdge edge = (TSDEdge) iter.next();
                // The edge is told of the bounds change before its clipping points are recomputed.
                edge.onNodeBoundsChanged();
                edge.recomputeClippingPoints();
            }
        }

        if (!outEdges().isEmpty()) {
            for (Iterator iter = outEdges().iterator(); iter.hasNext();) {
                TSDEdge edge = (TSDEdge) iter.next();
                edge.onNodeBoundsChanged();
                edge.recomputeClippingPoints();
            }
        }

        // ############ Nested Graphs support START ############

        // Adjust any existing intergraph edges.
        if (getOwnerGraphManager() != null && getOwnerGraphManager().numberOfIntergraphEdges() > 0) {
            List incident = buildIncidentIntergraphEdgeList(true, false, false, false, true);

            if (!incident.isEmpty()) {
                for (Iterator iter = incident.iterator(); iter.hasNext();) {
                    TSDEdge edge = (TSDEdge) iter.next();
                    edge.onNodeBoundsChanged();
                    edge.recomputeClippingPoints();
                }
            }
        }

        // ############ Nested Graphs support END ############
    }

    /**
     * Updates the bounds of the owner graph for an insert.
     *
     * @param rectOfNode The inserted rectangle.
     */
    void updateOwnerBoundsOnInsert(TSConstRect rectOfNode) {
        if (isOwned()) {
            ((TSDGraph) getOwner()).updateGraphBoundsOnInsert(rectOfNode);
        }
    }

    /**
     * Updates the bounds of the owner graph for a removal.
     *
     * @param rectOfNode The removed rectangle.
     */
    void updateOwnerBoundsOnRemove(TSConstRect rectOfNode) {
        if (isOwned()) {
            ((TSDGraph) getOwner()).updateGraphBoundsOnRemove(rectOfNode);
        }
    }

    /**
     * Updates the bounds of the owner graph after this node moved.
     *
     * @param oldBounds The old rectangle.
     */
    void updateOwnerBoundsOnLocalMove(TSConstRect oldBounds) {
        if (isOwned()) {
            ((TSDGraph) getOwnerGraph()).updateGraphBoundsOnMove(oldBounds, getLocalBounds(7));

            // ############ Nested Graphs support START ############

            // Recompute the clipping points of the incident edges.
            recomputeClippingPoints();
            // ############ Nested Graphs support END ############
        }
    }

    /**
     * Updates the bounds of the owner graph after this node was resized.
     *
     * @param oldBounds The old rectangle boundary.
     */
    public void notifyGraphOnResize(TSConstRect oldBounds) {
        if (isOwned()) {
            ((TSDGraph) getOwner()).updateGraphBoundsOnResize(oldBounds, getLocalBounds(7));
        }
    }

    /**
     * Updates the bounds of the transform graphs of the given edges
     * after a collapse.
     *
     * @param affectedNestedEdges the edges affected by the collapse.
     */
    public void notifyAffectedLowestCommonGraphsOnCollapse(List affectedNestedEdges) {
        // On collapse, the edges' flag-7 bounds are removed from their transform graphs; edges
        // without a transform graph are skipped.
        if (!affectedNestedEdges.isEmpty()) {
            for (Iterator iter = affectedNestedEdges.iterator(); iter.hasNext();) {
                TSDEdge nestedEdge = (TSDEdge) iter.next();
                TSDGraph lcg = (TSDGraph) nestedEdge.getTransformGraph();
                if (lcg != null) {
                    lcg.updateGraphBoundsOnRemove(nestedEdge.getLocalBounds(7));
                }
            }
        }
    }

    /**
     * Updates the bounds of the transform graphs of the given viewable edges
     * for an expansion.
     *
     * @param affectedNestedEdges the edges affected by the expansion.
     */
    public void notifyAffectedLowestCommonGraphsOnExpand(List affectedNestedEdges) {
        if (!affectedNestedEdges.isEmpty()) {
            for (Iterator iter = affectedNestedEdges.iterator(); iter.hasNext();) {
                TSDEdge nestedEdge = (TSDEdge) iter.next();
                TSDGraph lcg = (TSDGraph) nestedEdge.getTransformGraph();
                // On expand, only viewable edges are added back, so hidden edges do not enlarge
                // any graph.
                if (lcg != null && nestedEdge.isViewable()) {
                    lcg.updateGraphBoundsOnInsert(nestedEdge.getLocalBounds(7));
                }
            }
        }
    }

    /**
     * Updates the geometry of all labels of this node.
     */
    void updateLabelsGeometry() {
        for (TSDListCell tmp = labelList.firstCell(); tmp != null; tmp = tmp.getNext()) {
            ((TSNodeLabel) tmp.getObject()).updateGeometry();
        }
    }

    /**
     * Moves all labels of this node according to its current size and position.
     */
    public void ltUpdateBoundsOfLabels() {
        // The default is not to fire events for label moves.
        ltUpdateBoundsOfLabels(false);
    }

    /**
     * Moves all labels of this node and of its connectors according to its current size and position.
     *
     * @param notifyObservers whether to fire an event for each label move.
     */
    public void ltUpdateBoundsOfLabels(boolean notifyObservers) {
        TSDListCell tmp;
        TSNodeLabel label;
        TSConstPoint oldCenter;
        for (tmp = labelList.firstCell(); tmp != null; tmp = tmp.getNext()) {
            label = (TSNodeLabel) tmp.getObject();
            oldCenter = label.getLocalCenter();
            label.ltShiftBounds();
            // One label-change event (8192) per label, carrying old and new centers, and only when
            // asked and the node has an owner graph.
            if (notifyObservers && getOwnerGraph() != null) {
                // label bounds change
                getOwnerGraph().fireEvent(new TSDrawingChangeEvent(8192L,
                                           new TSDrawingChangeEventData(label, oldCenter, label.getLocalCenter())));
            }
        }

        // Update the bounds of the connector labels as well.
        TSConnectorLabel cl;
        TSConnector connector;
        for (tmp = connectorList.firstCell(); tmp != null; tmp = tmp.getNext()) {
            connector = (TSConnector) tmp.getObject();
            // Connector labels follow the node too, since connectors move with it.
            if (connector.numberOfLabels() > 0) {
                for (Iterator labelIter = connector.labels().iterator(); labelIter.hasNext();) {
                    cl = (TSConnectorLabel) labelIter.next();
                    oldCenter = cl.getLocalCenter();
                    cl.ltShiftBounds();
                    if (notifyObservers && getOwnerGraph() != null) {
                        // label bounds change
                        getOwnerGraph().fireEvent(new TSDrawingChangeEvent(8192L,
                                                  new TSDrawingChangeEventData(cl, oldCenter, cl.getLocalCenter())));
                    }
                }
            }
        }
    }

    /**
     * Updates the bounds of the owner graph for a move.
     *
     * @param oldBounds The old rectangle.
     * @param newBounds The current rectangle.
     */
    void updateOwnerBoundsOnMove(TSConstRect oldBounds, TSConstRect newBounds) {
        if (isOwned()) {
            ((TSDGraph) getOwner()).updateGraphBoundsOnMove(oldBounds, newBounds);
        }
    }

    /**
     * Updates the bounds of the owner graph for a resize.
     *
     * @param oldBounds The old rectangle.
     * @param newBounds The current rectangle.
     */
    void updateOwnerBoundsOnResize(TSConstRect oldBounds, TSConstRect newBounds) {
        if (isOwned()) {
            ((TSDGraph) getOwner()).updateGraphBoundsOnResize(oldBounds, newBounds);
        }
    }
    
    
    /**
     * Copies the specified object into this node, including its shape,
     * size, connectors and labels.
     *
     * @param source the object to copy.
     * @param nestedGraphs when <code>true</code>, connectors and labels are cloned;
     *     otherwise new ones are created and stored as the utility objects of the source ones.
     */
    @Override
    public void copy(Object source, boolean nestedGraphs) {
        super.copy(source, nestedGraphs);

        if (source instanceof TSDNode) {
            TSDNode sourceNode = (TSDNode) source;
            // setShape runs first; it recomputes clipping points and may fire a shape event on the
            // owner graph.
            setShape(sourceNode.getShape());

            // An expanded node has a size that changes as it is expanded and
            // collapsed, so copy the size it had before it was expanded.
            if (sourceNode.isExpanded()) {

                // handle expanded source as a special case!
                TSDChildGraphForestEdge fEdge = (TSDChildGraphForestEdge) sourceNode.getChildGraphForestEdge();
                TSExpandedNodeExtension ext = fEdge.getExpandedNodeExtension();

                // Fields are written directly so the original size is not derived from the bounds
                // being set below.
                originalWidth = ext.getPreExpandOriginalSize().getWidth();
                originalHeight = ext.getPreExpandOriginalSize().getHeight();

                // The center is set before the size so the resize is applied around the source's
                // center.
                setLocalCenter(sourceNode.getLocalCenterX(), sourceNode.getLocalCenterY());
                setLocalSizeInternal(ext.getPreExpandSize());

            } else {
                originalWidth = sourceNode.getOriginalWidth();
                originalHeight = sourceNode.getOriginalHeight();
               
                // The internal setter is used so the original size copied above is not overwritten
                // by the bounds.
                setLocalBoundsInternal(sourceNode.getLocalBounds());
            }

            // copy all connectors
            if (sourceNode.connectorList.size() > 0) {
                for (TSDListCell cellWalk = sourceNode.connectorList.firstCell(); cellWalk != null; cellWalk = cellWalk.getNext()) {
                    TSConnector sourceConnector = (TSConnector) cellWalk.getObject();
                    TSConnector copy;
                    if (!nestedGraphs) {
                        // A fresh connector is linked as the source's utility object;
                        // createMapping later uses that link to pair source and copy.
                        copy = newConnector();
                        sourceConnector.setUtilityObject(copy);
                    } else {
                        copy = (TSConnector) sourceConnector.clone(true);
                    }
                    // The copy is inserted before copy() fills its state, so it already has this
                    // node as owner while copying.
                    insert(copy);
                    copy.copy(sourceConnector, nestedGraphs);
                }
            }

            // copy all labels
            for (TSDListCell cellWalk = sourceNode.labelList.firstCell(); cellWalk != null; cellWalk = cellWalk.getNext()) {
                TSNodeLabel sourceLabel = (TSNodeLabel) cellWalk.getObject();
                TSNodeLabel copy;

                if (!nestedGraphs) {
                    copy = newLabel();
                    sourceLabel.setUtilityObject(copy);
                } else {
                    // In the nested-graphs case the label is cloned and no utility-object link is
                    // set.
                    copy = (TSNodeLabel) sourceLabel.clone(true);
                }

                insert(copy);
                copy.copy(sourceLabel, nestedGraphs);
            }

            setFolderNode(sourceNode.isFolderNode());
        }
    }

    /**
     * Creates a mapping of labels and connectors to their copies.
     * Classes overriding this method should call their superclass's version
     * of the method.
     *
     * @param fromTable The source table.
     * @param toTable The target table.
     */
    @Override
    protected void createMapping(Map fromTable, Map toTable) {
        super.createMapping(fromTable, toTable);
        if (numberOfLabels() > 0) {
            for (Iterator iter = labels().iterator(); iter.hasNext();) {
                TSNodeLabel label = (TSNodeLabel) iter.next();
                // Only labels whose utility object is a node label, set during copy, are mapped;
                // others are skipped.
                if (label.getUtilityObject() instanceof TSNodeLabel) {
                	TSGraph.map(label, (TSNodeLabel) label.getUtilityObject(), fromTable, toTable);
                }
            }
        }
        if (numberOfConnectors() > 0) {
            for (Iterator iter = connectors().iterator(); iter.hasNext();) {
                TSConnector c = (TSConnector) iter.next();
                // Connectors map themselves and, through their own override, their labels.
                c.createMapping(fromTable, toTable);
            }
        }
    }

    /**
     * Creates a new {@link TSConnector} (see {@link #newConnector()}), and
     * adds it to this node.
     *
     * @return The new connector.
     */
    public TSConnector addConnector() {
        TSConnector connector = newConnector();
        insert(connector);
        return connector;
    }

    /**
     * Inserts a connector at the end of the connector list.
     *
     * @param connector The new connector.
     */
    public void insert(TSConnector connector) {
        // Connector bounds are merged with flag 7 so the connector's own labels count toward the
        // owner graph's extent.
        connectorList.add(connector);

        TSGraphObject owner = getOwner();
        if (isOwned()) {
            ((TSDGraph) owner).connectorCount++;
        }

        connector.onInsert(this);

        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            ((TSDGraph) owner).updateGraphBoundsOnInsert(connector.getLocalBounds(7));
        }
    }

    /**
     * Removes this connector from this node.
     *
     * @param connector The connector that will be removed.
     */
    public void remove(TSConnector connector) {
        // The old bounds are needed only when owned, and are only read under the same isOwned
        // test, so null never reaches the graph.
        TSConstRect boundingRect = null;
        if (isOwned()) {
            boundingRect = connector.getLocalBounds(7);
        }
        connectorList.remove(connector);
        connector.onRemove(this);

        TSGraphObject owner = getOwner();
        if (isOwned()) {
            ((TSDGraph) owner).connectorCount--;
        }

        // Update the bounds of the owner graph.
        if (isOwned() && ((TSDGraph) owner).isGeometryChangeNotified()) {
            ((TSDGraph) owner).updateGraphBoundsOnRemove(boundingRect);
        }
    }

    /**
     * Adds the labels owned by the connector to the connector label
     * count of the owner graph, if this node is in a graph.
     *
     * @param connector The inserted connector.
     */
    void countConnectorLabelsOnInsert(TSConnector connector) {
        if (isOwned()) {
            ((TSDGraph) getOwner()).connectorLabelCount += connector.numberOfLabels();
        }
    }

    /**
     * Subtracts the labels owned by the connector from the connector label
     * count of the owner graph, if this node is in a graph.
     *
     * @param connector The removed connector.
     */
    void countConnectorLabelsOnRemove(TSConnector connector) {
        if (isOwned()) {
            ((TSDGraph) getOwner()).connectorLabelCount -= connector.numberOfLabels();
        }
    }

    /**
     * Discards the <code>connector</code>.
     *
     * @param connector The connector that will be discarded.
     */
    public void discard(TSConnector connector) {
        // Events are off only while the connector leaves the list; onDiscard runs after they are
        // restored.
        if (getOwnerGraph() != null && getOwnerGraph().isFiringEvents()) {
            getOwnerGraph().setFireEvents(false);
            remove(connector);
            getOwnerGraph().setFireEvents(true);
        } else {
            remove(connector);
        }
        connector.onDiscard((TSGraphObject) this);
    }

    /**
     * Creates a connector to be used by this node.
     * Subclasses can override this method to return a more specific object,
     * such as a subclass of {@link TSConnector}.
     *
     * @return The newly created connector.
     * @see #addConnector()
     */
    protected TSConnector newConnector() {
        return new TSConnector();
    }

    /**
     * Gets the number of connectors owned by this node.
     *
     * @return Number of connectors owned by this node.
     */
    public int numberOfConnectors() {
        return connectorList.size();
    }

    /**
     * Gets a list of connectors owned by this node.
     *
     * @return The list that contains the connectors
     * that belong to the node.
     *
     * @see #hasConnectors()
     */
    public List connectors() {
        return connectorList;
    }

    /**
     * Determines whether this node has at least one connector.
     *
     * @return <code>true</code> if the node's connector list is not empty, and
     * it has at least one connector. <code>false</code> if the connector list is empty.
     *
     * @see #connectors()
     */
    public boolean hasConnectors() {
        // A null list, possible before the members are reset, counts as no connectors.
        if (connectorList == null || connectorList.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true if the given <code>location</code> is over a connector of
     * this node.
     * This method transforms the given point
     * according to the expanded transform of the owner graph, if one exists.
     *
     * @param location The location.
     * @return <code>true</code> if a visible connector exists at the location.
     */
    public boolean isOverConnector(TSConstPoint location) {
        // ############ Nested Graphs support START ############
        TSPoint pt = new TSPoint(location);
        // Connector hits convert through the owner graph whenever one exists; isOverLabel uses
        // getOwner.
        TSDGraph g = (TSDGraph) getOwnerGraph();
        if (g != null) {
            g.inverseExpandedTransformPoint(pt); // Convert from parent graph coordinate space to local coordinate space.
        }
        return isLocallyOverConnector(pt);
        // ############ Nested Graphs support END ############
    }

    /**
     * Determines whether the local point given as the argument lies over a visible connector
     * that belongs to this node.
     * This method assumes that the point given as an argument has been transformed
     * into the coordinate space of the node.
     *
     * @param location The point to be checked.
     *
     * @return <code>true</code> if the point lies over a visible connector of this node,
     * <code>false</code> otherwise.
     *
     * @see #isOverConnector(TSConstPoint)
     */
    public boolean isLocallyOverConnector(TSConstPoint location) {
        TSDListCell tmp = connectorList.firstCell();
        TSConnector connector;
        while (tmp != null) {
            connector = (TSConnector) tmp.getObject();
            // Invisible connectors are never hit.
            if (connector.isVisible() && connector.locallyContains(location)) {
                return true;
            }
            tmp = tmp.getNext();
        }
        return false;
    }

    /**
     * Discards all <code>Connectors</code> from the connector list.
     */
    public void discardAllConnectors() {
        // Walks backwards by index so each removal leaves the indices still to be visited
        // unchanged.
        for (int i = connectorList.size() - 1; i >= 0; i--) {
            discard((TSConnector) connectorList.get(i));
        }
    }

    /**
     * Returns <code>true</code> if the location is over a label of this node.
     * This method transforms the given point
     * according to the expanded transform of the owner graph, if one exists.
     *
     * @param location The location.
     * @return <code>true</code> if a visible label exists at the location.
     * @see #isLocallyOverLabel(TSConstPoint)
     */
    public boolean isOverLabel(TSConstPoint location) {
        // ############ Nested Graphs support START ############
        TSPoint pt = new TSPoint(location);
        TSDGraph g = (TSDGraph) getOwner();
        if (g != null) {
            g.inverseExpandedTransformPoint(pt); // Convert from parent graph coordinate space to local coordinate space.
        }
        return isLocallyOverLabel(pt);
        // ############ Nested Graphs support END ############
    }

    /**
     * Determines whether the local point given as the argument lies over a visible label
     * that belongs to this node.
     * This method assumes that the point given as an argument has been transformed
     * into the coordinate space of the node.
     *
     * @param location The point to be checked.
     *
     * @return <code>true</code> if the point lies over a visible label of this node,
     * <code>false</code> otherwise.
     *
     * @see #isOverLabel(TSConstPoint)
     */
    public boolean isLocallyOverLabel(TSConstPoint location) {
        TSNodeLabel tmpLabel;
        TSDListCell tmp = labelList.firstCell();
        while (tmp != null) {
            tmpLabel = (TSNodeLabel) tmp.getObject();
            // Invisible labels are never hit.
            if (tmpLabel.isVisible() && tmpLabel.locallyContains(location)) {
                return true;
            }
            tmp = tmp.getNext();
        }
        return false;
    }

    /**
     * Gets the shape associated with this node.
     *
     * @return The shape of this node.
     * @see #setShape(TSShape)
     */
    public TSShape getShape() {
        return nodeShape;
    }

    /**
     * Sets the shape associated with this node.
     * If <code>shape</code> is different than the current shape,
     * this node's shape is changed, the clipping points are recalculated
     * and an event is fired on the owner graph.
     *
     * @param shape The new shape. A <code>null</code> shape is replaced
     * by the rectangle shape.
     *
     * @see #getShape()
     */
    public void setShape(TSShape shape) {
        // Shapes are compared by identity. Passing null while the shape is already the rectangle
        // instance still goes through the change, and the fired event has the same object as old
        // and new shape.
        if (shape != nodeShape) {
            TSAbstractShape oldShape = nodeShape;
            // Any shape that is not a TSAbstractShape fails this cast with ClassCastException.
            TSAbstractShape newShape = (TSAbstractShape) shape;
            if (newShape == null) {
                newShape = TSRectShape.getInstance(); // Default for null shape.
            }
            nodeShape = newShape;
            // Clipping points depend on the outline, so they are recomputed before the shape event
            // (524288) is fired.
            recomputeClippingPoints();

            TSGraph lcg = getOwnerGraph();
            if (lcg != null && lcg.isFiringEvents() && isOwned()) {
                // node shape change
                TSDrawingChangeEvent evt = new TSDrawingChangeEvent(
                    524288L,
                    new TSDrawingChangeEventData(this, oldShape, newShape));
                lcg.fireEvent(evt);
            }
        }
    }

    /**
     * Determines whether the user object of this node, or
     * of one of its labels or connectors, is in use.
     *
     * @return <code>true</code> if the user object is in use, <code>false</code>
     * otherwise.
     */
    @Override
    public boolean userObjectInUse() {
        boolean retval = super.userObjectInUse();
        // The loop condition stops at the first object that reports use.
        for (Iterator iter = connectors().iterator(); !retval && iter.hasNext();) {
            retval = ((TSConnector) iter.next()).userObjectInUse();

        }
        for (Iterator iter = labels().iterator(); !retval && iter.hasNext();) {
            retval = ((TSNodeLabel) iter.next()).userObjectInUse();
        }
        return retval;
    }

    /**
     * Nullifies all references to the user's data in this object,
     * all connectors and all labels.
     */
    @Override
    public void nullifyUserObject() {
        super.nullifyUserObject();
        for (Iterator iter = connectors().iterator(); iter.hasNext();) {
            ((TSConnector) iter.next()).nullifyUserObject();
        }
        for (Iterator iter = labels().iterator(); iter.hasNext();) {
            ((TSNodeLabel) iter.next()).nullifyUserObject();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long assignIDs(TSGraphObjectTable goTable, long nextID) {
        // A non-negative nextID renumbers this node and its children in order; a negative value
        // keeps each object's existing ID. With nextID 10 this node gets 10 and its first
        // connector starts at 11.
        if (nextID >= 0) {
            goTable.put(nextID++, this);
        } else {
            goTable.put(getID(), this);
        }
        for (TSDListCell tmp = connectorList.firstCell(); tmp != null; tmp = tmp.getNext()) {
            // Each child returns the next free ID, so connectors and their contents are numbered
            // before labels.
            nextID = ((TSConnector) tmp.getObject()).assignIDs(goTable, nextID);
        }
        for (TSDListCell tmp = labelList.firstCell(); tmp != null; tmp = tmp.getNext()) {
            nextID = ((TSNodeLabel) tmp.getObject()).assignIDs(goTable, nextID);
        }
        return nextID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void nullifyUtilityObject() {
        // The utility object for this object and all of its labels and connectors
        // are nullified.
        super.nullifyUtilityObject();
        for (TSDListCell tmp = connectorList.firstCell(); tmp != null; tmp = tmp.getNext()) {
            TSConnector connector = (TSConnector) tmp.getObject();
            connector.nullifyUtilityObject();
        }
        for (TSDListCell tmp = labelList.firstCell(); tmp != null; tmp = tmp.getNext()) {
            TSNodeLabel label = (TSNodeLabel) tmp.getObject();
            label.nullifyUtilityObject();
        }
    }

    /**
     * Determines whether the utility object of this node, or
     * of one of its labels or connectors, is in use.
     *
     * @return <code>true</code> if the utility object is in use, <code>false</code>
     * otherwise.
     */
    @Override
    public boolean utilityObjectInUse() {
        boolean retval = super.utilityObjectInUse();

        // Stops at the first object whose utility object is in use.
        for (Iterator iter = connectors().iterator(); !retval && iter.hasNext();) {
            retval = ((TSConnector) iter.next()).utilityObjectInUse();
        }
        for (Iterator iter = labels().iterator(); !retval && iter.hasNext();) {
            retval = ((TSNodeLabel) iter.next()).utilityObjectInUse();
        }
        return retval;
    }

    /**
     * Sets the marked state of this node, its labels
     * and all of its connectors.
     *
     * @param mark The new marked state.
     */
    @Override
    public void setAllMarked(boolean mark) {
        super.setAllMarked(mark);
        for (TSDListCell tmp = connectorList.firstCell(); tmp != null; tmp = tmp.getNext()) {
            TSConnector c = (TSConnector) tmp.getObject();
            c.setAllMarked(mark);
        }
        for (TSDListCell tmp = labelList.firstCell(); tmp != null; tmp = tmp.getNext()) {
            TSNodeLabel label = (TSNodeLabel) tmp.getObject();
            // Labels have no children, so setMarked is enough; connectors get setAllMarked to
            // reach their own labels.
            label.setMarked(mark);
        }
    }

    /**
     * Determines if the node is marked or any of its labels or connectors are
     * marked.
     *
     * @return <code>true</code> if the node is marked, or one of its labels or
     * connectors is marked, <code>false</code> otherwise.
     */
    @Override
    public boolean hasMarkedObject() {
        // The node's own mark is checked first, then connectors, then labels; the first hit
        // returns.
        if (super.hasMarkedObject()) {
            return true;
        }

        for (TSDListCell tmp = connectorList.firstCell(); tmp != null; tmp = tmp.getNext()) {
            TSConnector c = (TSConnector) tmp.getObject();
            if (c.hasMarkedObject()) {
                return true;
            }
        }

        for (TSDListCell tmp = labelList.firstCell(); tmp != null; tmp = tmp.getNext()) {
            TSLabel label = (TSLabel) tmp.getObject();
            if (label.isMarked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the center point of this node to the values defined
     * by the input, keeping its width and height, and recomputes
     * the clipping points.
     *
     * @param centerX The new x location of the node.
     * @param centerY The new y location of the node.
     */
    public void assignCenter(double centerX, double centerY) {
        // Direct assignment: only clipping points are updated. There are no events, owner-bound
        // updates or child-graph refits.
        localBounds.setCenter(centerX, centerY);
        recomputeClippingPoints();
    }

    /**
     * Sets the width and height of this node to the values defined
     * by the input. Does nothing if the size is unchanged.
     *
     * @param width The width to assign to this node.
     * @param height The height to assign to this node.
     */
    public void assignSize(double width, double height) {
        // Skipping an unchanged size also skips the clipping recompute.
        if (localBounds.getWidth() == width && localBounds.getHeight() == height) {
            return;
        }
        localBounds.setSize(width, height);
        recomputeClippingPoints();
    }

    /**
     * Sets the original width and height of this node.
     *
     * @param width The original width of this node.
     *
     * @param height The original height of this node.
     *
     * @see #setOriginalWidth(double)
     * @see #setOriginalHeight(double)
     */
    public void assignOriginalSize(double width, double height) {
        originalWidth = width;
        originalHeight = height;
    }

    // ############ Nested Graphs support START ############

    /**
     * Sets the bounds of this node to the values defined
     * by the input. Note that the node's size and center point both
     * change as a result of this method call.
     *
     * @param left The left side of the node.
     * @param bottom The bottom of the node.
     * @param right The right side of the node.
     * @param top The top side of the node.
     */
    public void assignBounds(double left, double bottom, double right, double top) {
        // Changes size and center together with only a clipping recompute, as in assignCenter.
        localBounds.setBounds(left, bottom, right, top);
        recomputeClippingPoints();
    }

    /**
     * Gets a rectangle centered on the given rectangle, whose size is
     * the one returned by {@link #adjustSize(double, double, TSSize)}
     * for the width and height of the given rectangle.
     *
     * @param leftValue The left side of the given rectangle.
     *
     * @param bottomValue The bottom side of the given rectangle.
     *
     * @param rightValue The right side of the given rectangle.
     *
     * @param topValue The top side of the given rectangle.
     *
     * @param boundsToModify this value is filled in with the new coordinate values
     * and returned. If this method argument is
     * <code>null</code>, then a new rectangle is created and returned.
     *
     * @return the adjusted bounding rectangle.
     *
     * @see #adjustSize(double, double, TSSize)
     */
    public TSRect adjustBounds(double leftValue, double bottomValue, double rightValue, double topValue, TSRect boundsToModify) {
        if (boundsToModify == null) {
            boundsToModify = new TSRect();
        }
        // This uses the size from adjustSize, which by default is the node's current size and
        // ignores the request. A 40 by 40 node given (0, 0, 100, 50) yields (30, 5, 70, 45),
        // centered at (50, 25).
        boundsToModify.setSize(adjustSize(rightValue - leftValue, topValue - bottomValue, null));
        boundsToModify.setCenter((leftValue + rightValue) / 2, (bottomValue + topValue) / 2);
        return boundsToModify;
    }

    /**
     * Gets the size to be assigned to this node's bounds given the
     * requested and the current width and height of the node.
     * This implementation returns the current local size of the node.
     *
     * @param widthValue The requested width.
     *
     * @param heightValue The requested height.
     *
     * @param currentWidth The current width of the node.
     *
     * @param currentHeight The current height of the node.
     *
     * @param sizeToModify this value is filled in with the new size
     * values and returned. If this method argument is
     * <code>null</code>, then a new size object is created and returned.
     *
     * @return The adjusted node size.
     *
     * @see #adjustSize(double, double, TSSize)
     */
    public TSSize adjustSize(double widthValue, double heightValue, double currentWidth, double currentHeight, TSSize sizeToModify) {
        if (sizeToModify == null) {
            sizeToModify = new TSSize();
        }
        // The requested width and height are ignored here; overrides may use them.
        sizeToModify.setSize(getLocalSize());
        return sizeToModify;
    }

    /**
     * Gets the size to be assigned to this node's bounds given the
     * requested width and height and the current size of the node.
     *
     * @param widthValue The requested width.
     * @param heightValue The requested height.
     * @param sizeToModify this value is filled in with the new size
     * values and returned. If this method argument is
     * <code>null</code>, then a new size object is created and returned.
     * @return The adjusted node size.
     *
     * @see #adjustSize(double, double, double, double, TSSize)
     */
    public TSSize adjustSize(double widthValue, double heightValue, TSSize sizeToModify) {
        return adjustSize(widthValue, heightValue, getLocalWidth(), getLocalHeight(), sizeToModify);
    }

    // ############ Nested Graphs support END ############

    /**
     * Recalculates the clipping points for the given edges.
     *
     * @param edges The edges.
     */
    protected void recomputeClippingPoints(List edges) {
        // Null or empty lists are ignored.
        if (edges != null && !edges.isEmpty()) {
            // RandomAccess lists are indexed directly to avoid an iterator; other lists are walked
            // by iterator.
            if (edges instanceof RandomAccess) {
                int i = 0;
                for (int size = edges.size(); i < size; i++) {
                    TSDEdge e = (TSDEdge) edges.get(i);
                    e.recomputeClippingPoints();
                }
            } else {
                for (Iterator iter = edges.iterator(); iter.hasNext();) {
                    TSDEdge e = (TSDEdge) iter.next();
                    e.recomputeClippingPoints();
                }
            }
        }
    }

    /**
     * Recalculates the clipping points for all incoming, outgoing,
     * disconnected and incident intergraph edges.
     * This is necessary whenever this node
     * is moved or some event occurs that would modify the clipping point
     * for an edge.
     */
    public void recomputeClippingPoints() {
        if (inDegree() > 0) {
            recomputeClippingPoints(inEdges());
        }
        if (outDegree() > 0) {
            recomputeClippingPoints(outEdges());
        }
        // Disconnected edges are always passed, including an empty list, which the helper ignores.
        recomputeClippingPoints(disconnectedEdges());

        // Adjust any existing intergraph edges incident onto me.
        if (getOwnerGraphManager() != null && getOwnerGraphManager().numberOfIntergraphEdges() > 0) {

            List incident = buildIncidentIntergraphEdgeList(false, true, true, false, true);
            recomputeClippingPoints(incident);
        }
    }

    /**
     * Adjust the clipping for all incoming, outgoing and disconnected edges.
     */
    public void adjustIncidentClippings() {
        if (inDegree() > 0) {
            for (Iterator iter = inEdges().iterator(); iter.hasNext();) {
                TSEdge e = (TSEdge) iter.next();
                if (e instanceof TSDEdge) {
                    TSDEdge de = (TSDEdge) e;
                    // false adjusts the target end of an incoming edge; the disconnected branch
                    // below uses true for the end at the source node.
                    de.adjustClipping(false);
                }
            }
        }
        if (outDegree() > 0) {
            for (Iterator iter = outEdges().iterator(); iter.hasNext();) {
                TSEdge e = (TSEdge) iter.next();
                if (e instanceof TSDEdge) {
                    TSDEdge de = (TSDEdge) e;
                    de.adjustClipping(true);
                }
            }
        }
        List disconnected = disconnectedEdges();
        if (!disconnected.isEmpty()) {
            for (Iterator iter = disconnected.iterator(); iter.hasNext();) {
                TSEdge e = (TSEdge) iter.next();
                if (e instanceof TSDEdge) {
                    TSDEdge de = (TSDEdge) e;
                    // For a disconnected edge the end that touches this node is adjusted only when
                    // the edge is a viewable intergraph edge; otherwise that end's calculated
                    // clipping is discarded.
                    if (de.getSourceNode() == this) {
                        if (de.isIntergraphEdge() && de.isViewable()) {
                            de.adjustClipping(true);
                        } else {
                            de.discardCalculatedSourceClipping();
                        }
                    } else if (de.getTargetNode() == this) {
                        if (de.isIntergraphEdge() && de.isViewable()) {
                            de.adjustClipping(false);
                        } else {
                            de.discardCalculatedTargetClipping();
                        }
                    }
                }
            }
        }
    }

    // ############ Nested Graphs support START ############

    /**
     * Sets the nested child graph of this node.
     *
     * @param g the new child graph. It must not already be a child graph,
     * a hide graph or an intergraph.
     *
     * @throws IllegalStateException if the graph is a child graph, a hide graph or an intergraph.
     */
    @Override
    public void setChildGraph(TSGraph g) {
        // The license check comes first, so it throws before any comparison or change, even when g
        // is the current child graph.
        TSILicenseManager.checkLicenseException(TSInternalFeatures.DRILL_DOWN);
        if (getChildGraph() != g) {
            // Child graphs, hide graphs and intergraphs are rejected; null is accepted and clears
            // the child graph.
            if (g != null
                && (g.isChildGraph()
                || g.isHideGraph()
                || g.isIntergraph())) {
                throw new IllegalStateException();
            }
            // Collapse an expanded child graph before replacing it.
            if (hasChildGraph() && isExpanded()) {
                TSNestingManager.collapse(this);
            }

            super.setChildGraph(g);
        }
    }

    /**
     * Gets the object that represents this node in the given graph:
     * this node, or the parent node of the nearest non-viewable ancestor graph.
     * Ancestor graphs are walked through the transform graphs of their parents.
     *
     * @param graph the graph in which the representative is looked for.
     *
     * @return the representative of this node in the given <code>graph</code>,
     * the parent node of a non-viewable graph if that node is not owned,
     * or <code>null</code> if <code>graph</code> is <code>null</code>
     * or is not reached.
     */
    public TSGraphMember getViewableParentIn(TSGraph graph) {
        // Both a null graph and a graph not reached while climbing give null.
        if (graph == null) {
            return null;
        }

        TSGraph g = getOwnerGraph();
        TSGraphMember parent = this;

        // The walk climbs from the owner graph through each parent node's transform graph. Every
        // non-viewable graph passed on the way overwrites parent, so the result is the parent node
        // of the outermost non-viewable graph below the target. If the owner graph is the target,
        // this node itself is returned.
        while (g != graph) {
            if (g != null && g.getParent() instanceof TSDNode && !g.isViewable()) {
                parent = g.getParent();
                // A parent node that is not owned cannot be climbed past, so it is returned as the
                // representative.
                if (parent == null || !parent.isOwned()) {
                    return parent;
                }
            }
            // A missing graph or a root graph without a parent node means the target lies on no
            // ancestor path.
            if (g == null || g.getParent() == null) {
                return null;
            }
            g = g.getParent().getTransformGraph();
        }
        return parent;
    }

    /**
     * Determines whether this node's nested child graph is currently collapsed.
     *
     * @return <code>true</code> if the node's nested child graph is currently collapsed,
     * <code>false</code> otherwise.
     *
     * @see #isExpanded()
     */
    public boolean isCollapsed() {
        return TSNestingManager.isCollapsed(this);
    }

    /**
     * Determines whether this node's nested child graph is currently expanded.
     * @return <code>true</code> if the node's nested child graph is currently expanded,
     * <code>false</code> otherwise.
     *
     * @see #isCollapsed()
     */
    @Override
    public boolean isExpanded() {
        return TSNestingManager.isExpanded(this);
    }

    /**
     * Determines whether this node is owned and its owner graph is viewable.
     */
    @Override
    public boolean isViewable() {
        // An unowned node is never viewable.
        return isOwned() && getOwnerGraph().isViewable();
    }

    /**
     * Determines whether this node is owned and its owner graph is under the anchor graph.
     */
    @Override
    public boolean isUnderAnchorGraph() {
        // An unowned node is never under the anchor graph.
        return isOwned() && getOwnerGraph().isUnderAnchorGraph();
    }

    /**
     * Determines whether the {@link TSDGraph} that this {@link TSDNode} is owned by
     * is reachable.
     * @return
     * <code>true</code> if the {@link TSDGraph} that owns this node is reachable,
     * <code>false</code> otherwise.
     */
    public boolean isReachable() {
        // An unowned node is never reachable.
        if (isOwned() && getOwner() != null) {
            return ((TSDGraph) getOwnerGraph()).isReachable();
        }
        return false;
    }

    /**
     * Gets the meta edge from this node to the given <code>toNode</code>.
     *
     * @param toNode the target for the meta edge to be looked for.
     *
     * @return <code>null</code> if no such an edge exists, the
     * edge otherwise.
     */
    public TSDEdge metaEdgeTo(TSDNode toNode) {
        // Only outgoing and disconnected edges are searched, matching on the target node.
        for (Iterator iter = outEdges().iterator(); iter.hasNext();) {
            TSDEdge e = (TSDEdge) iter.next();
            if (e.isMetaEdge() && e.getTargetNode() == toNode) {
                return e;
            }
        }
        for (Iterator iter = disconnectedEdges().iterator(); iter.hasNext();) {
            TSDEdge e = (TSDEdge) iter.next();
            if (e.isMetaEdge() && e.getTargetNode() == toNode) {
                return e;
            }
        }
        return null;
    }

    /**
     * Gets the expanded node extension of this node when it is expanded
     * or <code>null</code> if this node is not currently expanded.
     *
     * @return the expanded node extension object of this node if the
     * node is expanded, or <code>null</code> if it is not expanded.
     *
     * @see #isExpanded()
     */
    public TSExpandedNodeExtension expandedNodeExtension() {
        TSExpandedNodeExtension eEdgeExt = null;
        // The extension exists only on the child graph forest edge of an expanded node.
        if (isExpanded()) {
            TSDChildGraphForestEdge fEdge = (TSDChildGraphForestEdge) getChildGraphForestEdge();
            eEdgeExt = fEdge.getExpandedNodeExtension();
        }
        return eEdgeExt;
    }

    // ############ Nested Graphs support END ############

}
