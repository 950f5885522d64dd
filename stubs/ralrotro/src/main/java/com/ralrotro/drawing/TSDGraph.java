// Stand-in: plain replacement for the graph library's missing drawing graph; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSize;
import com.ralrotro.drawing.geometry.TSExpTransform;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.drawing.geometry.TSRect;
import com.ralrotro.drawing.geometry.TSSize;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSArrayList;

import java.util.Iterator;
import java.util.List;

/**
 * A graph whose nodes and edges have geometry. The graph keeps its bounds (the union of its
 * members' bounds) and, when nested in an expanded node, the transform from its own coordinates
 * to those of the graph around it.
 */
public class TSDGraph extends TSGraph {
    private static final long serialVersionUID = 1L;

    // Counts kept up to date by TSDNode as connectors and labels come and go.
    int connectorCount;
    int connectorLabelCount;
    int nodeLabelCount;

    private final TSRect localBounds = new TSRect();

    private final TSExpTransform transform = new TSExpTransform();

    private TSGraphTailor tailor;

    private TSDGraph hideGraph;

    private TSDGraph hideFromGraph;

    private boolean hideGraphFlag;

    private boolean boundsStale;

    private boolean geometryChangeNotified = true;

    private boolean boundsUpdatingEnabled = true;

    private boolean updateOriginalMargins;

    private boolean underAnchorGraph;

    private boolean viewable = true;

    // ---- tailor, hide graph, flags ----

    public TSGraphTailor getTailor() {
        if (this.tailor == null) {
            this.tailor = new TSGraphTailor(this);
        }
        return this.tailor;
    }

    protected TSDGraph newHideGraph() {
        return new TSDGraph();
    }

    /**
     * Returns the graph that keeps this graph's hidden objects, making it on first use.
     */
    public TSDGraph allocateHideGraph() {
        if (this.hideGraph == null) {
            TSDGraph graph = newHideGraph();
            graph.setHideGraph(true);
            graph.hideFromGraph = this;
            graph.setOwner(getOwnerGraphManager());
            this.hideGraph = graph;
        }
        return this.hideGraph;
    }

    public TSDGraph hideGraph() {
        return allocateHideGraph();
    }

    /**
     * For a hide graph, the graph whose objects it keeps; otherwise null.
     */
    public TSDGraph hideFromGraph() {
        return this.hideFromGraph;
    }

    public void setHideGraph(boolean value) {
        this.hideGraphFlag = value;
    }

    public boolean isHideGraph() {
        return this.hideGraphFlag;
    }

    public boolean isGeometryChangeNotified() {
        return this.geometryChangeNotified;
    }

    public void setGeometryChangeNotified(boolean value) {
        this.geometryChangeNotified = value;
    }

    public boolean isBoundsUpdatingEnabled() {
        return this.boundsUpdatingEnabled;
    }

    public void setBoundsStale(boolean value) {
        this.boundsStale = value;
    }

    public void setUpdateOriginalMargins(boolean value) {
        this.updateOriginalMargins = value;
    }

    public void setUnderAnchorGraph(boolean value) {
        this.underAnchorGraph = value;
    }

    /**
     * Whether the graph is the anchor graph or lies nested, at any depth, within it.
     */
    public boolean isUnderAnchorGraph() {
        if (this.underAnchorGraph || isAnchorGraph()) {
            return true;
        }
        TSDGraph parent = TSNestingManager.nestedWithinGraph(this);
        return parent != null && parent.isUnderAnchorGraph();
    }

    public void setViewability(boolean value) {
        this.viewable = value;
    }

    /**
     * A graph is shown when it is reachable from the anchor graph and not switched off.
     */
    public boolean isViewable() {
        return this.viewable && isReachable();
    }

    // ---- anchor graph, nesting ----

    public TSDGraph getAnchorGraph() {
        TSGraphManager manager = getOwnerGraphManager();
        if (manager instanceof TSDGraphManager) {
            return ((TSDGraphManager) manager).getAnchorGraph();
        }
        return null;
    }

    public boolean isAnchorGraph() {
        TSDGraph anchor = getAnchorGraph();
        return anchor == this || (anchor == null && getParent() == null);
    }

    public boolean isMainDisplayGraph() {
        TSGraphManager manager = getOwnerGraphManager();
        return manager instanceof TSDGraphManager && ((TSDGraphManager) manager).getMainDisplayGraph() == this;
    }

    /**
     * The main display graph of this graph's manager; null when the graph is in no drawing manager.
     */
    public TSDGraph getMainDisplayGraph() {
        TSGraphManager manager = getOwnerGraphManager();
        return manager instanceof TSDGraphManager ? ((TSDGraphManager) manager).getMainDisplayGraph() : null;
    }

    /**
     * A graph is reachable when it is the anchor graph or nested in an expanded node of a
     * reachable graph.
     */
    public boolean isReachable() {
        if (this.hideGraphFlag) {
            return false;
        }
        // The intergraph lies in no graph; each of its edges is as reachable as its ends.
        if (isIntergraph() || isAnchorGraph()) {
            return true;
        }
        TSDNode parent = TSNestingManager.nestedWithinNode(this);
        if (parent == null || !TSNestingManager.isExpanded(parent)) {
            return false;
        }
        TSGraph parentGraph = parent.getOwnerGraph();
        return parentGraph instanceof TSDGraph && ((TSDGraph) parentGraph).isReachable();
    }

    /**
     * Coordinates of this graph need converting when it lies, below the anchor graph, in an
     * expanded node.
     */
    public boolean isExpandedTransformRequired() {
        return !isAnchorGraph() && parentGraph() != null;
    }

    /**
     * The graph around the expanded node this graph is nested in, or null.
     */
    /**
     * The outermost graph of the chain of graphs this graph is the child graph of a node in.
     */
    public TSDGraph getGreatestAncestor() {
        TSDGraph graph = this;
        TSDNode parent = TSNestingManager.nestedWithinNode(graph);
        while (parent != null && parent.getOwnerGraph() instanceof TSDGraph) {
            graph = (TSDGraph) parent.getOwnerGraph();
            parent = TSNestingManager.nestedWithinNode(graph);
        }
        return graph;
    }

    private TSDGraph parentGraph() {
        TSDNode parent = TSNestingManager.nestedWithinNode(this);
        if (parent != null && TSNestingManager.isExpanded(parent) && parent.getOwnerGraph() instanceof TSDGraph) {
            return (TSDGraph) parent.getOwnerGraph();
        }
        return null;
    }

    // ---- transform ----

    public TSExpTransform getTransform() {
        return this.transform;
    }

    public void updateTransform(TSExpTransform xform) {
        this.transform.copy(xform);
    }

    /**
     * The transform from this graph's coordinates to those of the anchor graph.
     */
    public TSExpTransform getLocalToAnchorGraphTransform() {
        TSExpTransform result = new TSExpTransform();
        TSDGraph graph = this;
        while (graph != null && !graph.isAnchorGraph()) {
            TSDGraph parent = graph.parentGraph();
            if (parent == null) {
                break;
            }
            TSExpTransform step = graph.getTransform();
            // The inner transforms come first: x -> step(result(x)).
            TSExpTransform combined = new TSExpTransform();
            combined.setScaleX(step.getScaleX() * result.getScaleX());
            combined.setScaleY(step.getScaleY() * result.getScaleY());
            combined.setOffsetX(step.transformX(result.getOffsetX()));
            combined.setOffsetY(step.transformY(result.getOffsetY()));
            result = combined;
            graph = parent;
        }
        return result;
    }

    public double expandedTransformX(double x) {
        TSDGraph graph = this;
        while (graph.isExpandedTransformRequired()) {
            x = graph.transform.transformX(x);
            graph = graph.parentGraph();
        }
        return x;
    }

    public double expandedTransformY(double y) {
        TSDGraph graph = this;
        while (graph.isExpandedTransformRequired()) {
            y = graph.transform.transformY(y);
            graph = graph.parentGraph();
        }
        return y;
    }

    /**
     * Moves the point from this graph's coordinates into the anchor graph's; always done, so
     * true.
     */
    public boolean expandedTransformPoint(TSPoint point) {
        point.setLocation(expandedTransformX(point.getX()), expandedTransformY(point.getY()));
        return true;
    }

    public void expandedTransformRect(TSRect rect) {
        rect.setBounds(expandedTransformX(rect.getLeft()), expandedTransformY(rect.getBottom()),
            expandedTransformX(rect.getRight()), expandedTransformY(rect.getTop()));
    }

    /**
     * Converts the rectangle from this graph's coordinates up to those of the given graph.
     */
    public void expandedTransformRect(TSDGraph toGraph, TSRect rect) {
        TSDGraph graph = this;
        while (graph != null && graph != toGraph && graph.isExpandedTransformRequired()) {
            TSRect result = new TSRect();
            graph.transform.transformRect(rect, result);
            rect.setBounds(result);
            graph = graph.parentGraph();
        }
    }

    public boolean inverseExpandedTransformPoint(TSPoint point) {
        point.setLocation(inverseExpandedTransformX(null, point.getX()), inverseExpandedTransformY(null, point.getY()));
        return true;
    }

    public void inverseExpandedTransformRect(TSRect rect) {
        rect.setBounds(inverseExpandedTransformX(null, rect.getLeft()), inverseExpandedTransformY(null, rect.getBottom()),
            inverseExpandedTransformX(null, rect.getRight()), inverseExpandedTransformY(null, rect.getTop()));
    }

    public void inverseExpandedTransformSize(TSSize size) {
        TSDGraph graph = this;
        double width = size.getWidth();
        double height = size.getHeight();
        while (graph.isExpandedTransformRequired()) {
            width = graph.transform.inverseTransformWidth(width);
            height = graph.transform.inverseTransformHeight(height);
            graph = graph.parentGraph();
        }
        size.setSize(width, height);
    }

    /**
     * Converts an x value from the coordinates of fromGraph (the anchor graph when null) down to
     * this graph's coordinates.
     */
    public double inverseExpandedTransformX(TSDGraph fromGraph, double x) {
        List chain = transformChain(fromGraph);
        for (int i = chain.size() - 1; i >= 0; i--) {
            x = ((TSDGraph) chain.get(i)).transform.inverseTransformX(x);
        }
        return x;
    }

    public double inverseExpandedTransformY(TSDGraph fromGraph, double y) {
        List chain = transformChain(fromGraph);
        for (int i = chain.size() - 1; i >= 0; i--) {
            y = ((TSDGraph) chain.get(i)).transform.inverseTransformY(y);
        }
        return y;
    }

    private List transformChain(TSDGraph toGraph) {
        List chain = new TSArrayList();
        TSDGraph graph = this;
        while (graph != null && graph != toGraph && graph.isExpandedTransformRequired()) {
            chain.add(graph);
            graph = graph.parentGraph();
        }
        return chain;
    }

    // ---- bounds ----

    public TSConstRect getLocalBounds() {
        if (this.boundsStale) {
            updateBounds();
        }
        return this.localBounds;
    }

    public TSConstRect getBounds() {
        TSRect rect = new TSRect(getLocalBounds());
        if (isExpandedTransformRequired()) {
            expandedTransformRect(rect);
        }
        return rect;
    }

    /**
     * The bounds of the graph's nodes with the elements named by the flags, and of its edges.
     */
    public TSConstRect getBounds(int elementFlags) {
        TSRect rect = null;
        for (Object n : nodes()) {
            TSConstRect r = ((TSDNode) n).getLocalBounds(elementFlags);
            if (rect == null) {
                rect = new TSRect(r);
            } else {
                rect.merge(r);
            }
        }
        for (Object e : edges()) {
            TSConstRect r = ((TSDEdge) e).getLocalBounds(elementFlags);
            if (rect == null) {
                rect = new TSRect(r);
            } else {
                rect.merge(r);
            }
        }
        if (rect == null) {
            rect = new TSRect(this.localBounds);
        }
        if (isExpandedTransformRequired()) {
            expandedTransformRect(rect);
        }
        return rect;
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

    public double getLocalWidth() {
        return getLocalBounds().getWidth();
    }

    public double getLocalHeight() {
        return getLocalBounds().getHeight();
    }

    public TSConstSize getLocalSize() {
        return new TSConstSize(getLocalWidth(), getLocalHeight());
    }

    public TSConstPoint getLocalCenter() {
        return new TSConstPoint(getLocalBounds().getCenterX(), getLocalBounds().getCenterY());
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

    public TSConstPoint getCenter() {
        TSConstRect bounds = getBounds();
        return new TSConstPoint(bounds.getCenterX(), bounds.getCenterY());
    }

    /**
     * The bounds with the tailor's margins added.
     */
    public TSConstRect addFrameMargin(TSConstRect rect) {
        TSGraphTailor t = getTailor();
        return new TSConstRect(rect.getLeft() - t.getLeftMargin(), rect.getBottom() - t.getBottomMargin(),
            rect.getRight() + t.getRightMargin(), rect.getTop() + t.getTopMargin());
    }

    public TSConstRect getLocalFrameBounds() {
        return addFrameMargin(getLocalBounds());
    }

    public TSConstRect getFrameBounds() {
        TSRect rect = new TSRect(getLocalFrameBounds());
        if (isExpandedTransformRequired()) {
            expandedTransformRect(rect);
        }
        return rect;
    }

    /**
     * The bounds to show the graph in: with the frame margins when asked, else its own bounds.
     */
    public TSConstRect getViewBounds(boolean withFrame) {
        return withFrame ? getFrameBounds() : getBounds();
    }

    public boolean intersects(double left, double bottom, double right, double top) {
        return getBounds().intersects(left, bottom, right, top);
    }

    public boolean locallyIntersects(double left, double bottom, double right, double top) {
        return getLocalBounds().intersects(left, bottom, right, top);
    }

    public double distanceTo(double left, double bottom, double right, double top) {
        return getBounds().distanceToRect(left, bottom, right, top);
    }

    /**
     * Moves all nodes and bends so that the bounds are centred on the given point.
     */
    public void setLocalCenter(double x, double y) {
        TSConstPoint center = getLocalCenter();
        double dx = x - center.getX();
        double dy = y - center.getY();
        if (dx == 0 && dy == 0) {
            return;
        }
        for (Object n : nodes()) {
            ((TSDNode) n).moveByLocal(dx, dy);
        }
        for (Object e : edges()) {
            for (Object p : ((TSDEdge) e).pathNodes()) {
                TSPNode pathNode = (TSPNode) p;
                pathNode.setLocalCenter(pathNode.getLocalCenterX() + dx, pathNode.getLocalCenterY() + dy);
            }
        }
        this.localBounds.moveBy(dx, dy);
    }

    public void setLocalCenter(TSConstPoint point) {
        setLocalCenter(point.getX(), point.getY());
    }

    public void setCenter(double x, double y) {
        setLocalCenter(inverseExpandedTransformX(null, x), inverseExpandedTransformY(null, y));
    }

    public void setCenter(TSConstPoint point) {
        setCenter(point.getX(), point.getY());
    }

    /**
     * Recomputes the bounds as the union of the nodes (with connectors and labels) and edges.
     */
    public void updateBounds() {
        TSRect rect = null;
        for (Object n : nodes()) {
            TSConstRect r = ((TSDNode) n).getLocalBounds(7);
            if (rect == null) {
                rect = new TSRect(r);
            } else {
                rect.merge(r);
            }
        }
        for (Object e : edges()) {
            TSConstRect r = ((TSDEdge) e).getLocalBounds(7);
            if (rect == null) {
                rect = new TSRect(r);
            } else {
                rect.merge(r);
            }
        }
        this.boundsStale = false;
        if (rect == null) {
            this.localBounds.setBounds(this.localBounds.getCenterX(), this.localBounds.getCenterY(),
                this.localBounds.getCenterX(), this.localBounds.getCenterY());
        } else if (!rect.equalGeometry(this.localBounds)) {
            this.localBounds.setBounds(rect);
            notifyParentOnBoundsUpdate();
        }
    }

    /**
     * Updates the bounds; when deep, those of the nested graphs first.
     */
    public void updateBounds(boolean deep) {
        if (deep) {
            List nested = new TSArrayList();
            TSNestingManager.buildNestedGraphList(this, nested, false);
            for (Iterator it = nested.iterator(); it.hasNext();) {
                ((TSDGraph) it.next()).updateBounds(true);
            }
        }
        updateBounds();
    }

    /**
     * Tells the node this graph is nested in that its bounds changed.
     */
    protected void notifyParentOnBoundsUpdate() {
        TSDNode parent = TSNestingManager.nestedWithinNode(this);
        if (parent != null && TSNestingManager.isExpanded(parent) && parent.getOwnerGraphManager() instanceof TSDGraphManager) {
            TSNestingManager.getManager((TSDGraphManager) parent.getOwnerGraphManager()).updateOnNestedGraphBoundsChange(parent);
        }
    }

    private boolean boundsUpdating() {
        TSGraphManager manager = getOwnerGraphManager();
        return this.boundsUpdatingEnabled
            && (!(manager instanceof TSDGraphManager) || ((TSDGraphManager) manager).isBoundsUpdatingEnabled());
    }

    public void updateGraphBoundsOnInsert(TSConstRect rect) {
        if (!boundsUpdating()) {
            this.boundsStale = true;
        } else if (numberOfNodes() + numberOfEdges() <= 1) {
            updateBounds();
        } else if (!this.localBounds.contains(rect)) {
            this.localBounds.merge(rect);
            notifyParentOnBoundsUpdate();
        }
    }

    public void updateGraphBoundsOnRemove(TSConstRect rect) {
        if (!boundsUpdating()) {
            this.boundsStale = true;
        } else {
            updateBounds();
        }
    }

    public void updateGraphBoundsOnMove(TSConstRect oldBounds, TSConstRect newBounds) {
        if (!boundsUpdating()) {
            this.boundsStale = true;
        } else {
            updateBounds();
        }
    }

    public void updateGraphBoundsOnResize(TSConstRect oldBounds, TSConstRect newBounds) {
        updateGraphBoundsOnMove(oldBounds, newBounds);
    }

    // ---- members and labels ----

    public void nodeInserted(TSDNode node) {
        this.nodeLabelCount += node.numberOfLabels();
        this.connectorCount += node.numberOfConnectors();
        this.connectorLabelCount += node.numberOfConnectorLabels();
    }

    public void nodeRemoved(TSDNode node) {
        this.nodeLabelCount -= node.numberOfLabels();
        this.connectorCount -= node.numberOfConnectors();
        this.connectorLabelCount -= node.numberOfConnectorLabels();
    }

    public int numberOfNodeLabels() {
        return this.nodeLabelCount;
    }

    public int numberOfConnectorLabels() {
        return this.connectorLabelCount;
    }

    public int numberOfEdgeLabels() {
        int count = 0;
        for (Object e : edges()) {
            count += ((TSDEdge) e).numberOfLabels();
        }
        return count;
    }

    public List buildConnectors() {
        List result = new TSArrayList();
        for (Object n : nodes()) {
            result.addAll(((TSDNode) n).connectors());
        }
        return result;
    }

    public int numberOfConnectors() {
        return this.connectorCount;
    }

    public int numberOfLabels() {
        return this.nodeLabelCount + this.connectorLabelCount + numberOfEdgeLabels();
    }

    /**
     * Keeps the nodes that pass the reachability bits of the mask: 0x40 reachable, 0x80 not.
     */
    private static boolean passes(int filterMask, boolean reachable) {
        return ((filterMask & 0x40) == 0 || reachable) && ((filterMask & 0x80) == 0 || !reachable);
    }

    public List buildNodes(int filterMask) {
        List result = new TSArrayList();
        for (Object n : nodes()) {
            if (passes(filterMask, ((TSDNode) n).isReachable())) {
                result.add(n);
            }
        }
        return result;
    }

    public List buildNodeLabels() {
        return buildNodeLabels(0);
    }

    public List buildNodeLabels(int filterMask) {
        List result = new TSArrayList();
        for (Object n : buildNodes(filterMask)) {
            result.addAll(((TSDNode) n).labels());
        }
        return result;
    }

    public List buildEdgeLabels() {
        return buildEdgeLabels(0);
    }

    public List buildEdgeLabels(int filterMask) {
        List result = new TSArrayList();
        for (Object e : edges()) {
            TSDEdge edge = (TSDEdge) e;
            if (passes(filterMask, edge.isReachable())) {
                result.addAll(edge.labels());
            }
        }
        return result;
    }

    public List buildConnectorLabels() {
        return buildConnectorLabels(0);
    }

    public List buildConnectorLabels(int filterMask) {
        List result = new TSArrayList();
        for (Object n : buildNodes(filterMask)) {
            for (Object c : ((TSDNode) n).connectors()) {
                result.addAll(((TSConnector) c).labels());
            }
        }
        return result;
    }

    /**
     * All labels of the graph's nodes, connectors and edges.
     */
    public List labels() {
        List result = buildNodeLabels();
        result.addAll(buildConnectorLabels());
        result.addAll(buildEdgeLabels());
        return result;
    }

    protected TSNode newNode() {
        return new TSDNode();
    }

    protected TSNode newNode(int type) {
        return newNode();
    }

    /**
     * Edges come from the graph manager's edge factory, so each kind of manager gets its kind of
     * edge; a graph outside a manager makes drawing edges.
     */
    protected TSEdge newEdge() {
        return newEdge(0);
    }

    protected TSEdge newEdge(int type) {
        TSGraphManager manager = getOwnerGraphManager();
        return manager != null ? manager.newEdge(type) : new TSDEdge();
    }
}
