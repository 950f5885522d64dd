// Stand-in: plain replacement for the graph library's missing connector on a node; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSShape;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSGraphObjectTable;
import com.ralrotro.util.TSArrayList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A connector: a small shape on a node where edges attach. Its center is the node's center moved
 * by a proportional offset (a fraction of the node's size) and a constant offset.
 */
public class TSConnector extends TSGraphObject implements TSSolidGeometricObject, TSDTopologyObject, TSHasShape {
    private static final long serialVersionUID = 1L;

    private double width = 4;

    private double height = 4;

    private double proportionalXOffset;

    private double proportionalYOffset;

    private double constantXOffset;

    private double constantYOffset;

    private TSShape shape;

    private boolean visited;

    private final List labelList = new ArrayList();

    public TSConnector() {
    }

    protected TSConnector(TSGraphObject owner) {
        setOwner(owner);
    }

    public TSDNode getOwnerNode() {
        return getOwner() instanceof TSDNode ? (TSDNode) getOwner() : null;
    }

    public TSGraph getTransformGraph() {
        return getOwner() != null ? getOwner().getTransformGraph() : null;
    }

    public TSGraph getOwnerGraph() {
        return getOwner() != null ? getOwner().getOwnerGraph() : null;
    }

    public String getTypeObjectKey() {
        return "connector";
    }

    /**
     * A connector is shown when it is owned and its node is shown.
     */
    public boolean isViewable() {
        return isOwned() && getOwner() != null && getOwner().isViewable();
    }

    public boolean isUnderAnchorGraph() {
        return isOwned() && getOwner() != null && getOwner().isUnderAnchorGraph();
    }

    // ---- offsets ----

    public double getProportionalXOffset() {
        return this.proportionalXOffset;
    }

    public double getProportionalYOffset() {
        return this.proportionalYOffset;
    }

    public void setProportionalXOffset(double value) {
        this.proportionalXOffset = value;
        onMoved();
    }

    public void setProportionalYOffset(double value) {
        this.proportionalYOffset = value;
        onMoved();
    }

    public double getLocalConstantXOffset() {
        return this.constantXOffset;
    }

    public double getLocalConstantYOffset() {
        return this.constantYOffset;
    }

    public void setLocalConstantXOffset(double value) {
        this.constantXOffset = value;
        onMoved();
    }

    public void setLocalConstantYOffset(double value) {
        this.constantYOffset = value;
        onMoved();
    }

    /**
     * The constant offset as seen in the anchor graph (scaled by the expanded transform).
     */
    public double getConstantXOffset() {
        return this.constantXOffset * scaleX();
    }

    public double getConstantYOffset() {
        return this.constantYOffset * scaleY();
    }

    public void setConstantXOffset(double value) {
        setLocalConstantXOffset(value / scaleX());
    }

    public void setConstantYOffset(double value) {
        setLocalConstantYOffset(value / scaleY());
    }

    private double scaleX() {
        TSGraph graph = getTransformGraph();
        if (graph instanceof TSDGraph && ((TSDGraph) graph).isExpandedTransformRequired()) {
            return ((TSDGraph) graph).getLocalToAnchorGraphTransform().getScaleX();
        }
        return 1.0;
    }

    private double scaleY() {
        TSGraph graph = getTransformGraph();
        if (graph instanceof TSDGraph && ((TSDGraph) graph).isExpandedTransformRequired()) {
            return ((TSDGraph) graph).getLocalToAnchorGraphTransform().getScaleY();
        }
        return 1.0;
    }

    /**
     * The incident edges follow the connector when it moves.
     */
    private void onMoved() {
        recomputeClippingPoints();
    }

    /**
     * Recomputes the clipping points of the edges that end at this connector.
     */
    public void recomputeClippingPoints() {
        for (Object e : incidentEdges()) {
            if (e instanceof TSDEdge) {
                ((TSDEdge) e).recomputeClippingPoints();
            }
        }
    }

    // ---- center and size ----

    public double getLocalCenterX() {
        TSDNode node = getOwnerNode();
        if (node == null) {
            return this.constantXOffset;
        }
        return node.getLocalCenterX() + this.proportionalXOffset * node.getLocalWidth() + this.constantXOffset;
    }

    public double getLocalCenterY() {
        TSDNode node = getOwnerNode();
        if (node == null) {
            return this.constantYOffset;
        }
        return node.getLocalCenterY() + this.proportionalYOffset * node.getLocalHeight() + this.constantYOffset;
    }

    public TSConstPoint getLocalCenter() {
        return new TSConstPoint(getLocalCenterX(), getLocalCenterY());
    }

    /**
     * Places the connector's center at the given local point by changing its constant offset,
     * without telling the incident edges.
     */
    public void assignCenter(double x, double y) {
        TSDNode node = getOwnerNode();
        double baseX = node != null ? node.getLocalCenterX() + this.proportionalXOffset * node.getLocalWidth() : 0;
        double baseY = node != null ? node.getLocalCenterY() + this.proportionalYOffset * node.getLocalHeight() : 0;
        this.constantXOffset = x - baseX;
        this.constantYOffset = y - baseY;
    }

    public void setLocalCenter(double x, double y) {
        assignCenter(x, y);
        onMoved();
    }

    public void setLocalCenter(TSConstPoint point) {
        setLocalCenter(point.getX(), point.getY());
    }

    public void setLocalCenterX(double x) {
        setLocalCenter(x, getLocalCenterY());
    }

    public void setLocalCenterY(double y) {
        setLocalCenter(getLocalCenterX(), y);
    }

    /**
     * Places the center at the given point of the anchor graph.
     */
    public void setCenter(double x, double y) {
        TSGraph graph = getTransformGraph();
        if (graph instanceof TSDGraph && ((TSDGraph) graph).isExpandedTransformRequired()) {
            TSPoint point = new TSPoint(x, y);
            ((TSDGraph) graph).inverseExpandedTransformPoint(point);
            setLocalCenter(point.getX(), point.getY());
        } else {
            setLocalCenter(x, y);
        }
    }

    public void setCenter(TSConstPoint point) {
        setCenter(point.getX(), point.getY());
    }

    public double getLocalWidth() {
        return this.width;
    }

    public double getLocalHeight() {
        return this.height;
    }

    public TSConstSize getLocalSize() {
        return new TSConstSize(this.width, this.height);
    }

    public void setLocalSize(double width, double height) {
        this.width = width;
        this.height = height;
        onMoved();
    }

    public void setLocalSize(TSConstSize size) {
        setLocalSize(size.getWidth(), size.getHeight());
    }

    public TSConstSize getSize() {
        TSConstRect bounds = getBounds();
        return new TSConstSize(bounds.getWidth(), bounds.getHeight());
    }

    public void setSize(double width, double height) {
        setLocalSize(width / scaleX(), height / scaleY());
    }

    public void setWidth(double width) {
        setSize(width, getHeight());
    }

    public void setHeight(double height) {
        setSize(getWidth(), height);
    }

    /**
     * Whether the given rectangle contains this connector completely.
     */
    public boolean inside(TSConstRect rect) {
        return rect.contains(getBounds());
    }

    public void setSize(TSConstSize size) {
        setLocalSize(size.getWidth() / scaleX(), size.getHeight() / scaleY());
    }

    public void setLocalBounds(double left, double bottom, double right, double top) {
        this.width = right - left;
        this.height = top - bottom;
        setLocalCenter((left + right) / 2, (bottom + top) / 2);
    }

    public void setLocalBounds(TSConstRect rect) {
        setLocalBounds(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    // ---- bounds ----

    public TSConstRect getLocalBounds() {
        double x = getLocalCenterX();
        double y = getLocalCenterY();
        return new TSConstRect(x - this.width / 2, y - this.height / 2, x + this.width / 2, y + this.height / 2);
    }

    /**
     * The bounds, with the labels when bit 2 of the flags is set.
     */
    public TSConstRect getLocalBounds(int elementFlags) {
        TSRect rect = new TSRect(getLocalBounds());
        if ((elementFlags & 2) != 0) {
            for (Object l : this.labelList) {
                ((TSLabel) l).mergeLocalBounds(rect);
            }
        }
        return rect;
    }

    public void mergeLocalBounds(TSRect rect, int elementFlags) {
        rect.merge(getLocalBounds(elementFlags));
    }

    public double getLocalLeft(int elementFlags) {
        return getLocalBounds(elementFlags).getLeft();
    }

    public double getLocalRight(int elementFlags) {
        return getLocalBounds(elementFlags).getRight();
    }

    public double getLocalTop(int elementFlags) {
        return getLocalBounds(elementFlags).getTop();
    }

    public double getLocalBottom(int elementFlags) {
        return getLocalBounds(elementFlags).getBottom();
    }

    public double getLocalLeft() {
        return getLocalBounds().getLeft();
    }

    public double getLocalRight() {
        return getLocalBounds().getRight();
    }

    public double getLocalTop() {
        return getLocalBounds().getTop();
    }

    public double getLocalBottom() {
        return getLocalBounds().getBottom();
    }

    public TSConstRect getBounds() {
        TSRect rect = new TSRect(getLocalBounds());
        TSGraph graph = getTransformGraph();
        if (graph instanceof TSDGraph && ((TSDGraph) graph).isExpandedTransformRequired()) {
            ((TSDGraph) graph).expandedTransformRect(rect);
        }
        return rect;
    }

    public double getLeft() {
        return getBounds().getLeft();
    }

    public double getRight() {
        return getBounds().getRight();
    }

    public double getTop() {
        return getBounds().getTop();
    }

    public double getBottom() {
        return getBounds().getBottom();
    }

    public double getWidth() {
        return getBounds().getWidth();
    }

    public double getHeight() {
        return getBounds().getHeight();
    }

    public double getCenterX() {
        return getBounds().getCenterX();
    }

    public double getCenterY() {
        return getBounds().getCenterY();
    }

    public TSConstPoint getCenter() {
        TSConstRect bounds = getBounds();
        return new TSConstPoint(bounds.getCenterX(), bounds.getCenterY());
    }

    // ---- hit tests ----

    public boolean contains(double x, double y) {
        return getBounds().contains(x, y);
    }

    public boolean locallyContains(double x, double y) {
        return getLocalBounds().contains(x, y);
    }

    public boolean locallyContains(TSConstPoint point) {
        return locallyContains(point.getX(), point.getY());
    }

    public boolean contains(double left, double bottom, double right, double top) {
        return getBounds().contains(left, bottom, right, top);
    }

    public boolean locallyContains(double left, double bottom, double right, double top) {
        return getLocalBounds().contains(left, bottom, right, top);
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        return getBounds().intersects(left, bottom, right, top);
    }

    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        return getLocalBounds().intersects(left, bottom, right, top);
    }

    public boolean locallyIntersects(TSConstRect rect) {
        return locallyIntersects(rect.getLeft(), rect.getBottom(), rect.getRight(), rect.getTop());
    }

    public boolean locallyInside(TSConstRect rect) {
        return rect.contains(getLocalBounds());
    }

    public double distanceTo(double left, double bottom, double right, double top) {
        return getBounds().distanceToRect(left, bottom, right, top);
    }

    // ---- shape ----

    public TSShape getShape() {
        return this.shape != null ? this.shape : TSRectShape.getInstance();
    }

    public void setShape(TSShape shape) {
        this.shape = shape;
    }

    // ---- edges ----

    /**
     * The edges of the owner node that end at this connector.
     */
    public List incidentEdges() {
        return buildIncidentEdges(0);
    }

    /**
     * The incident edges: bit 1 those whose target end is here, bit 2 those whose source end is
     * here; 0 both.
     */
    public List buildIncidentEdges(int mask) {
        List result = new TSArrayList();
        TSDNode node = getOwnerNode();
        if (node == null) {
            return result;
        }
        List all = new ArrayList(node.inEdges());
        all.addAll(node.outEdges());
        all.addAll(node.disconnectedEdges());
        for (Object o : all) {
            if (!(o instanceof TSDEdge) || result.contains(o)) {
                continue;
            }
            TSDEdge edge = (TSDEdge) o;
            boolean in = edge.getTargetConnector() == this;
            boolean out = edge.getSourceConnector() == this;
            if ((mask == 0 && (in || out)) || ((mask & 1) != 0 && in) || ((mask & 2) != 0 && out)) {
                result.add(edge);
            }
        }
        return result;
    }

    public int degree() {
        return incidentEdges().size();
    }

    /** The number of edges whose target end is at this connector. */
    public int inDegree() {
        return buildIncidentEdges(1).size();
    }

    /** The number of edges whose source end is at this connector. */
    public int outDegree() {
        return buildIncidentEdges(2).size();
    }

    public List disconnectedEdges() {
        List result = new TSArrayList();
        for (Object e : incidentEdges()) {
            if (!((TSEdge) e).isConnected()) {
                result.add(e);
            }
        }
        return result;
    }

    public boolean isVisited() {
        return this.visited;
    }

    public void setVisited(boolean value) {
        this.visited = value;
    }

    // ---- labels ----

    protected TSConnectorLabel newLabel() {
        return new TSConnectorLabel();
    }

    public TSConnectorLabel addLabel() {
        TSConnectorLabel label = newLabel();
        insert(label);
        return label;
    }

    public void insert(TSConnectorLabel label) {
        this.labelList.add(label);
        if (getOwner() instanceof TSDNode && getOwner().isOwned()) {
            ((TSDGraph) getOwner().getOwner()).connectorLabelCount++;
        }
        label.onInsert(this);
        label.ltShiftBounds();
    }

    public void remove(TSLabel label) {
        if (this.labelList.remove(label)) {
            if (getOwner() instanceof TSDNode && getOwner().isOwned()) {
                ((TSDGraph) getOwner().getOwner()).connectorLabelCount--;
            }
            label.onRemove(this);
        }
    }

    public void remove(TSConnectorLabel label) {
        remove((TSLabel) label);
    }

    public List labels() {
        return this.labelList;
    }

    public int numberOfLabels() {
        return this.labelList.size();
    }

    public boolean hasLabels() {
        return !this.labelList.isEmpty();
    }

    public List getLabels() {
        return this.labelList;
    }

    public void insertLabel(TSLabel label) {
        insert((TSConnectorLabel) label);
    }

    public void removeLabel(TSLabel label) {
        remove(label);
    }

    public void ltUpdateBoundsOfLabels() {
        ltUpdateBoundsOfLabels(true);
    }

    public void ltUpdateBoundsOfLabels(boolean notify) {
        for (Object l : this.labelList) {
            ((TSConnectorLabel) l).ltShiftBounds();
        }
    }

    public boolean hasMarkedObject() {
        if (isMarked()) {
            return true;
        }
        for (Object l : this.labelList) {
            if (((TSLabel) l).isMarked()) {
                return true;
            }
        }
        return false;
    }

    // ---- identity, copy, disposal ----

    public long assignIDs(TSGraphObjectTable goTable, long nextID) {
        if (nextID >= 0) {
            goTable.put(nextID++, this);
        } else {
            goTable.put(getID(), this);
        }
        for (Object l : this.labelList) {
            nextID = ((TSLabel) l).assignIDs(goTable, nextID);
        }
        return nextID;
    }

    public void createMapping(Map fromTable, Map toTable) {
        if (getUtilityObject() instanceof TSConnector) {
            TSGraph.map(this, (TSConnector) getUtilityObject(), fromTable, toTable);
        }
        for (Object l : this.labelList) {
            TSLabel label = (TSLabel) l;
            if (label.getUtilityObject() instanceof TSLabel) {
                TSGraph.map(label, (TSLabel) label.getUtilityObject(), fromTable, toTable);
            }
        }
    }

    public void copy(Object source, boolean deep) {
        super.copy(source, deep);
        if (source instanceof TSConnector) {
            TSConnector other = (TSConnector) source;
            this.width = other.width;
            this.height = other.height;
            this.proportionalXOffset = other.proportionalXOffset;
            this.proportionalYOffset = other.proportionalYOffset;
            this.constantXOffset = other.constantXOffset;
            this.constantYOffset = other.constantYOffset;
            this.shape = other.shape;
        }
    }

    public void dispose() {
        if (isOwned() && getOwner() instanceof TSDNode) {
            ((TSDNode) getOwner()).discard(this);
        } else if (!isDiscarded()) {
            onDiscard(getOwner());
        }
    }

    public void onInsert(TSGraphObject owner) {
        super.onInsert(owner);
    }

    public void onRemove(TSGraphObject owner) {
        super.onRemove(owner);
    }

    public void onDiscard(TSGraphObject owner) {
        for (Iterator it = new ArrayList(this.labelList).iterator(); it.hasNext();) {
            TSLabel label = (TSLabel) it.next();
            remove(label);
            label.onDiscard(this);
        }
        super.onDiscard(owner);
    }
}
