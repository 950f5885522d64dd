// Stand-in: plain replacement for the graph library's missing drawing edge; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.common.PointList;
import com.ralrotro.drawing.event.TSDrawingChangeEvent;
import com.ralrotro.drawing.event.TSDrawingChangeEventData;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An edge of a drawing. Its route runs from the source clipping point through its bends (path
 * nodes) to the target clipping point; consecutive route points are joined by path edges. An end
 * may sit on a connector of its node. Coordinates are those of the edge's transform graph.
 */
public class TSDEdge extends TSGEdge implements TSDTopologyObject {
    private static final long serialVersionUID = 1L;

    private final List pathNodeList = new ArrayList();

    private final List pathEdgeList = new ArrayList();

    private final List labelList = new ArrayList();

    private TSConnector sourceConnector;

    private TSConnector targetConnector;

    // Clipping offsets from the end's center; null means "computed from the route".
    private TSClippingOffset sourceClipping;

    private TSClippingOffset targetClipping;

    private boolean sourceClippingFixed;

    private boolean targetClippingFixed;

    private boolean metaEdge;

    // Set while a tool is building or reconnecting the edge.
    private boolean buildingEdge;

    /** A list of route points that callers may treat as a PointList. */
    private static class RoutePoints extends ArrayList implements PointList {
        private static final long serialVersionUID = 1L;
    }

    // ---- connectors ----

    public TSConnector getSourceConnector() {
        return this.sourceConnector;
    }

    public TSConnector getTargetConnector() {
        return this.targetConnector;
    }

    public void setSourceConnector(TSConnector connector) {
        this.sourceConnector = connector;
        recomputeClippingPoints();
    }

    public void setTargetConnector(TSConnector connector) {
        this.targetConnector = connector;
        recomputeClippingPoints();
    }

    /**
     * Fires an end-connector change of this edge on the graph that owns it, like
     * fireEndNodeChangedEvent does for an end node.
     */
    public void fireEndConnectorChangedEvent(Object oldConnector, Object newConnector) {
        if (getOwnerGraphManager() != null && getOwner() instanceof TSGraph) {
            ((TSGraph) getOwner()).fireEvent(new TSDrawingChangeEvent(TSDrawingChangeEvent.EDGE_ENDCONNECTOR_CHANGED,
                new TSDrawingChangeEventData(this, oldConnector, newConnector)));
        }
    }

    public boolean isMetaEdge() {
        return this.metaEdge;
    }

    public void setMetaEdge(boolean value) {
        this.metaEdge = value;
    }

    public boolean isBuildingEdge() {
        return this.buildingEdge;
    }

    public void isBuildingEdge(boolean value) {
        this.buildingEdge = value;
    }

    // ---- end centers ----

    /**
     * Converts a point of the anchor graph into this edge's coordinates.
     */
    private TSConstPoint toLocal(TSConstPoint point) {
        TSGraph graph = getTransformGraph();
        if (graph instanceof TSDGraph && ((TSDGraph) graph).isExpandedTransformRequired()) {
            TSPoint p = new TSPoint(point);
            ((TSDGraph) graph).inverseExpandedTransformPoint(p);
            return p;
        }
        return point;
    }

    private TSConstPoint endCenter(TSNode node, TSConnector connector) {
        if (connector != null) {
            return connector.getCenter();
        }
        if (node instanceof TSGNode) {
            return ((TSGNode) node).getCenter();
        }
        return new TSConstPoint();
    }

    public TSConstPoint getSourceCenter() {
        return endCenter(getSourceNode(), this.sourceConnector);
    }

    public TSConstPoint getTargetCenter() {
        return endCenter(getTargetNode(), this.targetConnector);
    }

    public TSConstPoint getLocalSourceCenter() {
        return toLocal(getSourceCenter());
    }

    public TSConstPoint getLocalTargetCenter() {
        return toLocal(getTargetCenter());
    }

    private TSConstRect endBounds(TSNode node, TSConnector connector) {
        TSConstRect bounds = null;
        if (connector != null) {
            bounds = connector.getBounds();
        } else if (node instanceof TSDNode) {
            bounds = ((TSDNode) node).getBounds();
        }
        if (bounds == null) {
            return null;
        }
        TSConstPoint corner1 = toLocal(new TSConstPoint(bounds.getLeft(), bounds.getBottom()));
        TSConstPoint corner2 = toLocal(new TSConstPoint(bounds.getRight(), bounds.getTop()));
        return new TSConstRect(corner1, corner2);
    }

    // ---- clipping ----

    /**
     * Where the segment from the end's center towards the next route point leaves the end's
     * bounds; the center if it does not.
     */
    private TSConstPoint computeClipping(TSConstRect bounds, TSConstPoint center, TSConstPoint toward) {
        if (bounds == null || toward == null || center.equals(toward)) {
            return center;
        }
        TSConstPoint point = bounds.intersection(center, toward);
        return point != null ? point : center;
    }

    private TSConstPoint firstBendOr(TSConstPoint otherwise) {
        return this.pathNodeList.isEmpty() ? otherwise : ((TSPNode) this.pathNodeList.get(0)).getLocalCenter();
    }

    private TSConstPoint lastBendOr(TSConstPoint otherwise) {
        return this.pathNodeList.isEmpty() ? otherwise
            : ((TSPNode) this.pathNodeList.get(this.pathNodeList.size() - 1)).getLocalCenter();
    }

    public TSConstPoint getLocalSourcePoint() {
        TSConstPoint center = getLocalSourceCenter();
        if (this.sourceClipping != null) {
            return new TSConstPoint(center.getX() + this.sourceClipping.getXOffset(),
                center.getY() + this.sourceClipping.getYOffset());
        }
        return computeClipping(endBounds(getSourceNode(), this.sourceConnector), center,
            firstBendOr(getLocalTargetCenter()));
    }

    public TSConstPoint getLocalTargetPoint() {
        TSConstPoint center = getLocalTargetCenter();
        if (this.targetClipping != null) {
            return new TSConstPoint(center.getX() + this.targetClipping.getXOffset(),
                center.getY() + this.targetClipping.getYOffset());
        }
        return computeClipping(endBounds(getTargetNode(), this.targetConnector), center,
            lastBendOr(getLocalSourceCenter()));
    }

    public TSConstPoint getLocalSourceClippingPoint() {
        return getLocalSourcePoint();
    }

    public TSConstPoint getLocalTargetClippingPoint() {
        return getLocalTargetPoint();
    }

    public TSConstPoint getSourceClippingPoint() {
        return getSourcePoint();
    }

    public TSConstPoint getTargetClippingPoint() {
        return getTargetPoint();
    }

    public TSClippingOffset getSourceClipping() {
        if (this.sourceClipping != null) {
            return this.sourceClipping;
        }
        TSConstPoint center = getLocalSourceCenter();
        TSConstPoint point = getLocalSourcePoint();
        return new TSClippingOffset(point.getX() - center.getX(), point.getY() - center.getY());
    }

    public TSClippingOffset getTargetClipping() {
        if (this.targetClipping != null) {
            return this.targetClipping;
        }
        TSConstPoint center = getLocalTargetCenter();
        TSConstPoint point = getLocalTargetPoint();
        return new TSClippingOffset(point.getX() - center.getX(), point.getY() - center.getY());
    }

    public void setSourceClipping(TSClippingOffset clipping) {
        this.sourceClipping = clipping != null ? new TSClippingOffset(clipping) : null;
        this.sourceClippingFixed = clipping != null;
    }

    public void setTargetClipping(TSClippingOffset clipping) {
        this.targetClipping = clipping != null ? new TSClippingOffset(clipping) : null;
        this.targetClippingFixed = clipping != null;
    }

    /**
     * Fixes the source clipping at the given point, in the anchor graph's coordinates or, when
     * local is set, in the edge's own.
     */
    public void setSourceClipping(double x, double y, boolean local) {
        TSConstPoint point = local ? new TSConstPoint(x, y) : toLocal(new TSConstPoint(x, y));
        TSConstPoint center = getLocalSourceCenter();
        this.sourceClipping = new TSClippingOffset(point.getX() - center.getX(), point.getY() - center.getY());
        this.sourceClippingFixed = true;
    }

    public void setTargetClipping(double x, double y, boolean local) {
        TSConstPoint point = local ? new TSConstPoint(x, y) : toLocal(new TSConstPoint(x, y));
        TSConstPoint center = getLocalTargetCenter();
        this.targetClipping = new TSClippingOffset(point.getX() - center.getX(), point.getY() - center.getY());
        this.targetClippingFixed = true;
    }

    public void setSourceClipping(TSConstPoint point, boolean local) {
        setSourceClipping(point.getX(), point.getY(), local);
    }

    public void setTargetClipping(TSConstPoint point, boolean local) {
        setTargetClipping(point.getX(), point.getY(), local);
    }

    /**
     * Sets the source clipping from a point in the edge's own coordinates; a calculated one (such
     * as a layout's result) is let go again by discardCalculatedSourceClipping.
     */
    public void setLocalSourceClipping(TSConstPoint point, boolean calculated) {
        setSourceClipping(point, true);
        this.sourceClippingFixed = !calculated;
    }

    public void setLocalTargetClipping(TSConstPoint point, boolean calculated) {
        setTargetClipping(point, true);
        this.targetClippingFixed = !calculated;
    }

    public void discardCalculatedSourceClipping() {
        if (!this.sourceClippingFixed) {
            this.sourceClipping = null;
        }
    }

    public void discardCalculatedTargetClipping() {
        if (!this.targetClippingFixed) {
            this.targetClipping = null;
        }
    }

    public void discardCalculatedClippings() {
        discardCalculatedSourceClipping();
        discardCalculatedTargetClipping();
    }

    /**
     * Drops the computed clippings so they follow the current geometry.
     */
    public void recomputeClippingPoints() {
        discardCalculatedClippings();
    }

    /**
     * With adjust set, fixed clippings are let go and recomputed too.
     */
    public void adjustClipping(boolean adjust) {
        if (adjust) {
            this.sourceClippingFixed = false;
            this.targetClippingFixed = false;
        }
        recomputeClippingPoints();
    }

    public void onNodeBoundsChanged() {
        recomputeClippingPoints();
    }

    public void onPathNodeBoundsChanged(TSConstRect oldBounds, TSConstRect newBounds) {
        recomputeClippingPoints();
        TSGraph graph = getOwnerGraph();
        if (isOwned() && graph instanceof TSDGraph && ((TSDGraph) graph).isGeometryChangeNotified()) {
            ((TSDGraph) graph).updateGraphBoundsOnMove(oldBounds, newBounds);
        }
    }

    // ---- path ----

    protected TSPNode newPathNode() {
        return new TSPNode();
    }

    protected TSPEdge newPathEdge() {
        return new TSPEdge();
    }

    /**
     * Rebuilds the path edges so that they join source node, path nodes and target node in order.
     */
    private void rebuildPathEdges() {
        for (Object e : this.pathEdgeList) {
            TSPEdge pathEdge = (TSPEdge) e;
            pathEdge.disconnect();
            pathEdge.setSourceNode(null);
            pathEdge.setTargetNode(null);
        }
        this.pathEdgeList.clear();
        List ends = new ArrayList();
        ends.add(getSourceNode());
        ends.addAll(this.pathNodeList);
        ends.add(getTargetNode());
        for (int i = 0; i + 1 < ends.size(); i++) {
            TSPEdge pathEdge = newPathEdge();
            pathEdge.setSourceNode((TSNode) ends.get(i));
            pathEdge.setTargetNode((TSNode) ends.get(i + 1));
            pathEdge.onInsert(this);
            this.pathEdgeList.add(pathEdge);
        }
    }

    private List edges() {
        if (this.pathEdgeList.isEmpty() || ((TSPEdge) this.pathEdgeList.get(0)).getSourceNode() != getSourceNode()
            || ((TSPEdge) this.pathEdgeList.get(this.pathEdgeList.size() - 1)).getTargetNode() != getTargetNode()) {
            rebuildPathEdges();
        }
        return this.pathEdgeList;
    }

    public TSPEdge getSourceEdge() {
        List edges = edges();
        return edges.isEmpty() ? null : (TSPEdge) edges.get(0);
    }

    public TSPEdge getTargetEdge() {
        List edges = edges();
        return edges.isEmpty() ? null : (TSPEdge) edges.get(edges.size() - 1);
    }

    /**
     * The first path edge that is drawn: the one leaving the source.
     */
    public TSPEdge getFirstDrawablePEdge() {
        return getSourceEdge();
    }

    /**
     * The last path edge that is drawn: the one reaching the target.
     */
    public TSPEdge getLastDrawablePEdge() {
        return getTargetEdge();
    }

    /**
     * An edge is straight when its route has no bends.
     */
    public boolean isStraight() {
        return this.pathNodeList.isEmpty();
    }

    public List pathEdges() {
        return new TSArrayList(edges());
    }

    public Iterator pathIterator() {
        return pathEdges().iterator();
    }

    public int numberOfPathEdges() {
        return edges().size();
    }

    public List pathNodes() {
        return new TSArrayList(this.pathNodeList);
    }

    /**
     * Puts the path nodes into the given list and returns it.
     */
    public List pathNodes(List buffer) {
        buffer.addAll(this.pathNodeList);
        return buffer;
    }

    public Iterator bendIterator() {
        return pathNodes().iterator();
    }

    public int numberOfPathNodes() {
        return this.pathNodeList.size();
    }

    public TSPNode getPathNodeAt(int index) {
        return (TSPNode) this.pathNodeList.get(index);
    }

    /**
     * Adds a bend at the given point (anchor graph coordinates), splitting the given path edge.
     */
    public TSPNode addPathNode(TSPEdge pathEdge, TSConstPoint point) {
        int index = edges().indexOf(pathEdge);
        if (index < 0) {
            index = this.pathNodeList.size();
        }
        TSPNode pathNode = newPathNode();
        pathNode.setOwner(this);
        this.pathNodeList.add(index, pathNode);
        pathNode.onInsert(this);
        pathNode.setCenter(point.getX(), point.getY());
        rebuildPathEdges();
        recomputeClippingPoints();
        return pathNode;
    }

    /**
     * Adds a bend at the given point of the edge's own coordinates, splitting the given path
     * edge.
     */
    public TSPNode addLocalPathNode(TSPEdge pathEdge, TSConstPoint point) {
        int index = edges().indexOf(pathEdge);
        if (index < 0) {
            index = this.pathNodeList.size();
        }
        TSPNode pathNode = newPathNode();
        pathNode.setOwner(this);
        this.pathNodeList.add(index, pathNode);
        pathNode.onInsert(this);
        pathNode.setLocalCenter(point.getX(), point.getY());
        rebuildPathEdges();
        recomputeClippingPoints();
        return pathNode;
    }

    /**
     * The position of the bend on the route, counted from the source; -1 if it is not a bend of
     * this edge. Path edge i ends at bend i.
     */
    public int getPathNodeIndex(TSPNode pathNode) {
        return this.pathNodeList.indexOf(pathNode);
    }

    /**
     * The path edge at the given position, counted from the source; null if there is none.
     */
    public TSPEdge getPathEdgeAtIndex(int index) {
        List edges = edges();
        return index >= 0 && index < edges.size() ? (TSPEdge) edges.get(index) : null;
    }

    /**
     * Takes the bend out of the route, keeping the bend itself, and returns the segment that left
     * it: a path edge from the bend to the route point that followed it. Null if the bend is not
     * on this edge.
     */
    public TSPEdge removePathSegment(TSPNode pathNode) {
        int index = this.pathNodeList.indexOf(pathNode);
        if (index < 0) {
            return null;
        }
        TSNode next = ((TSPEdge) edges().get(index + 1)).getTargetNode();
        this.pathNodeList.remove(index);
        rebuildPathEdges();
        if (pathNode.isOwned() && getOwnerGraph() != null) {
            pathNode.onRemove(this);
        }
        recomputeClippingPoints();
        TSPEdge segment = newPathEdge();
        segment.setSourceNode(pathNode);
        segment.setTargetNode(next);
        return segment;
    }

    /**
     * Puts a bend taken out by removePathSegment back in front of the route point its segment
     * led to.
     */
    public void insertPathSegment(TSPNode pathNode, TSPEdge segment) {
        List edges = edges();
        int index = this.pathNodeList.size();
        for (int i = 0; i < edges.size(); i++) {
            if (((TSPEdge) edges.get(i)).getTargetNode() == segment.getTargetNode()) {
                index = i;
                break;
            }
        }
        pathNode.setOwner(this);
        this.pathNodeList.add(index, pathNode);
        pathNode.onInsert(this);
        rebuildPathEdges();
        recomputeClippingPoints();
    }

    public void discard(TSPNode pathNode) {
        if (this.pathNodeList.remove(pathNode)) {
            rebuildPathEdges();
            if (pathNode.isOwned() && getOwnerGraph() != null) {
                pathNode.onRemove(this);
            }
            pathNode.onDiscard(this);
            recomputeClippingPoints();
        }
    }

    /**
     * A path edge goes with the bend at its target end (or its source end for the last one).
     */
    public void discardPathEdge(TSPEdge pathEdge) {
        if (pathEdge.getTargetNode() instanceof TSPNode) {
            discard((TSPNode) pathEdge.getTargetNode());
        } else if (pathEdge.getSourceNode() instanceof TSPNode) {
            discard((TSPNode) pathEdge.getSourceNode());
        }
    }

    public void discardAllPathNodes() {
        for (Object p : new ArrayList(this.pathNodeList)) {
            discard((TSPNode) p);
        }
    }

    /**
     * The bend points in the edge's own coordinates.
     */
    public List localBendPoints() {
        List result = new RoutePoints();
        for (Object p : this.pathNodeList) {
            result.add(((TSPNode) p).getLocalCenter());
        }
        return result;
    }

    /**
     * The bend points in the anchor graph's coordinates.
     */
    public List bendPoints() {
        List result = new RoutePoints();
        for (Object p : this.pathNodeList) {
            result.add(((TSPNode) p).getCenter());
        }
        return result;
    }

    /**
     * Replaces the bends by the given points (anchor graph coordinates).
     */
    public void reroute(List points) {
        reroute(points, false);
    }

    public void reroute(List points, boolean keepClippings) {
        discardAllPathNodes();
        for (Object p : points) {
            TSConstPoint point = (TSConstPoint) p;
            addPathNode(getTargetEdge(), point);
        }
        if (!keepClippings) {
            discardCalculatedClippings();
        }
    }

    public double length() {
        double length = 0;
        for (Object e : edges()) {
            length += ((TSPEdge) e).length();
        }
        return length;
    }

    // ---- geometry ----

    /**
     * Sets the given transform to the one from this edge's coordinates to those of the anchor
     * graph, and returns it.
     */
    public TSExpTransform getLocalToAnchorGraphTransform(TSExpTransform result) {
        TSGraph graph = getTransformGraph();
        result.copy(graph instanceof TSDGraph ? ((TSDGraph) graph).getLocalToAnchorGraphTransform() : new TSExpTransform());
        return result;
    }

    public TSConstRect getLocalBounds() {
        TSRect rect = new TSRect(getLocalSourcePoint(), getLocalTargetPoint());
        for (Object p : this.pathNodeList) {
            rect.merge(((TSPNode) p).getLocalBounds());
        }
        return rect;
    }

    /**
     * Whether the given rectangle contains the whole route of this edge.
     */
    public boolean inside(TSConstRect rect) {
        return rect.contains(getBounds());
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

    public TSConstRect getBounds(int elementFlags) {
        TSRect rect = new TSRect(getLocalBounds(elementFlags));
        TSGraph graph = getTransformGraph();
        if (graph instanceof TSDGraph && ((TSDGraph) graph).isExpandedTransformRequired()) {
            ((TSDGraph) graph).expandedTransformRect(rect);
        }
        return rect;
    }

    public TSConstRect getBounds() {
        TSRect rect = new TSRect(getLocalBounds());
        TSGraph graph = getTransformGraph();
        if (graph instanceof TSDGraph && ((TSDGraph) graph).isExpandedTransformRequired()) {
            ((TSDGraph) graph).expandedTransformRect(rect);
        }
        return rect;
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        for (Object e : edges()) {
            if (((TSPEdge) e).intersects(left, bottom, right, top)) {
                return true;
            }
        }
        return false;
    }

    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        for (Object e : edges()) {
            if (((TSPEdge) e).locallyIntersects(left, bottom, right, top)) {
                return true;
            }
        }
        return false;
    }

    public double distanceTo(double left, double bottom, double right, double top) {
        double distance = Double.MAX_VALUE;
        for (Object e : edges()) {
            distance = Math.min(distance, ((TSPEdge) e).distanceTo(left, bottom, right, top));
        }
        return distance;
    }

    /**
     * An edge is reachable when both ends are.
     */
    public boolean isReachable() {
        TSNode source = getSourceNode();
        TSNode target = getTargetNode();
        return source instanceof TSDNode && target instanceof TSDNode
            && ((TSDNode) source).isReachable() && ((TSDNode) target).isReachable();
    }

    /**
     * An edge is shown when it is owned and its graph is shown; an edge of the intergraph when
     * both its ends are shown.
     */
    public boolean isViewable() {
        TSGraph graph = getOwnerGraph();
        if (!isOwned() || graph == null) {
            return false;
        }
        if (graph.isIntergraph()) {
            return getSourceNode() != null && getTargetNode() != null
                && getSourceNode().isViewable() && getTargetNode().isViewable();
        }
        return graph.isViewable();
    }

    public boolean isUnderAnchorGraph() {
        TSGraph graph = getOwnerGraph();
        if (!isOwned() || graph == null) {
            return false;
        }
        if (graph.isIntergraph()) {
            return getSourceNode() != null && getTargetNode() != null
                && getSourceNode().isUnderAnchorGraph() && getTargetNode().isUnderAnchorGraph();
        }
        return graph.isUnderAnchorGraph();
    }

    // ---- labels ----

    protected TSEdgeLabel newLabel() {
        return new TSEdgeLabel(this);
    }

    public TSEdgeLabel addLabel() {
        TSEdgeLabel label = newLabel();
        insert(label);
        return label;
    }

    public void insert(TSEdgeLabel label) {
        this.labelList.add(label);
        label.onInsert(this);
        label.ltShiftBounds();
    }

    public void remove(TSLabel label) {
        if (this.labelList.remove(label)) {
            label.onRemove(this);
        }
    }

    public void remove(TSEdgeLabel label) {
        remove((TSLabel) label);
    }

    public void discard(TSLabel label) {
        remove(label);
        label.onDiscard(this);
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
        insert((TSEdgeLabel) label);
    }

    public void removeLabel(TSLabel label) {
        remove(label);
    }

    public void ltUpdateBoundsOfLabels() {
        ltUpdateBoundsOfLabels(true);
    }

    /**
     * Moves the labels to their places along the edge.
     */
    public void ltUpdateBoundsOfLabels(boolean notify) {
        for (Object l : this.labelList) {
            ((TSEdgeLabel) l).ltShiftBounds();
        }
    }

    public void onDiscard(TSGraphObject owner) {
        for (Object l : new ArrayList(this.labelList)) {
            discard((TSLabel) l);
        }
        super.onDiscard(owner);
    }
}
