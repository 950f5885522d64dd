/*
 * Holds edge-routing settings for a drawing view. It keeps a list of edges to route, optional
 * bounds rectangles and source and target attributes per edge, and one shared coordinate table of
 * offsets, spacing and length. buildEdgeState derives a separate table for each edge from the
 * shared one. getVisibleEdges filters the edge list by graph nesting, and isValid rejects edges
 * with a source or target index of 0.
 */
package com.ralrotro.visualization;

import com.ralrotro.common.CollectionUtil;
import com.ralrotro.common.SimpleSet;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDLList;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;


public class EdgeRouting extends DrawingView {

    /**
     * All maps and the edge list start empty, and the shared table starts from its reset values.
     */
    public EdgeRouting() {
        edges = new TSArrayList();
        routeState = new CoordinateTable();
        routeState.reset();
        sourceAttributes = new TSHashMap();
        targetAttributes = new TSHashMap();
        edgeBounds = new TSHashMap();
        routed = false;
        mode = 0;
        owner = null;
    }

    /**
     * With an empty edge list the inherited result is returned unchanged.
     */
    @Override
    public boolean isValid() {
        boolean result = super.isValid();

        for (Iterator iter = edges.iterator(); iter.hasNext();) {
            TSDEdge edge = (TSDEdge) iter.next();
            if (getSourceIndex(edge) == 0) {
                result = false;
            }
            if (getTargetIndex(edge) == 0) {
                result = false;
            }
        }

        return result;
    }

    /**
     * When dirty, only the top-left offsets go back to reset defaults; the bottom-right offsets,
     * spacing and length keep their values.
     */
    void updateRoute() {
        if (dirty) {
            // restore the default top-left offsets
            CoordinateTable newData = new CoordinateTable();
            newData.reset();

            routeState.topLeft.y = newData.topLeft.y;
            routeState.topLeft.x = newData.topLeft.x;
        }
    }

    /**
     * Works on a copy of the shared state, so per-edge coordinates, indices and bounds never
     * change the shared table. Top-left takes the edge's end coordinates in both orientations, and
     * bottom-right takes those of the edge's transform graph.
     */
    CoordinateTable buildEdgeState(TSDEdge edge) {
        CoordinateTable table = new CoordinateTable();
        table.copyFrom(routeState);

        table.edge = edge;
        table.topLeft.setCoordinate(getEndCoordinate((Object) edge, true), Orientation.HORIZONTAL);
        table.topLeft.setCoordinate(getEndCoordinate((Object) edge, false), Orientation.VERTICAL);
        table.bottomRight.setCoordinate(getGraphEndCoordinate((TSDGraph)edge.getTransformGraph(), true), Orientation.HORIZONTAL);
        table.bottomRight.setCoordinate(getGraphEndCoordinate((TSDGraph)edge.getTransformGraph(), false), Orientation.VERTICAL);


        table.setSourceIndex(getSourceIndex(edge));
        table.setTargetIndex(getTargetIndex(edge));


        if( edgeBounds.containsKey(edge) ) {
            table.hasBounds = true;
            TSConstRect rect = (TSConstRect) edgeBounds.get(edge);
            // bounds are indexed top, right, bottom, left
            table.bounds[1] = rect.getRight();
            table.bounds[3] = rect.getLeft();
            table.bounds[0] = rect.getTop();
            table.bounds[2] = rect.getBottom();
        } else {
            table.hasBounds = false;
        }
        return table;
    }

    public void clearBounds() {
        edgeBounds.clear();
    }


    public void putBounds(TSDEdge edge, TSConstRect rect) { 
        edgeBounds.put(edge, rect);
    }

    /**
     * Returns null for an edge without bounds.
     */
    public TSConstRect getBounds(TSDEdge edge) { 
        TSConstRect rect = null;
        if( edgeBounds.containsKey(edge) ) {
            rect = (TSConstRect) edgeBounds.get(edge);
        }
        return rect;
    }

    public void removeBounds(TSDEdge edge) { 
        if( edgeBounds != null ) {
            edgeBounds.remove(edge);
        }
    }

    /**
     * Replaces the list rather than clearing it, so a list obtained earlier from getEdges keeps
     * its edges.
     */
    public void clearEdges() { 
        edges = new TSArrayList();
    }

    /**
     * Appends without checking, so an edge already present is added again.
     */
    public void addAllEdges(List aryEdges) { 
        if( edges == null ) {
            edges = new TSDLList();
        }
        edges.addAll(aryEdges);
    }

    public void addEdge(TSDEdge edge) { 
        if( edges == null ) {
            edges = new TSDLList();
        }
        edges.add(edge);
    }

    /**
     * Copies the given edges into a new list, so later changes to the argument do not reach this
     * view.
     */
    public void setEdges(List aryEdges) { 
        edges = new TSArrayList();
        edges.addAll(aryEdges);
    }

    public void loadAllEdges() { 
        addAllEdges(getGraph().edges());
    }

    public void loadAnchoredEdges() { 
        addAllEdges(LayoutUtils.intergraphEdgesOf(getGraph()));
    }

    /**
     * Returns the live list, so changes through it affect routing and getVisibleEdges.
     */
    public List getEdges() { 
        return edges;
    }

    /**
     * Walks up the nesting chain from graph until it meets a graph already in graphSet. If it
     * meets one, every graph passed on the way is added and true is returned; if the chain ends
     * first, the set is unchanged and false is returned. With G in the set and an owner C nested
     * in B nested in G, the call adds C and B, so later calls from C or B stop at once.
     */
    private boolean markGraphPath(Set graphSet, TSDGraph graph) {
        boolean result = false;
        TSDGraph nodeGraph = graph;

        while (nodeGraph != null && !graphSet.contains(nodeGraph)) {
            nodeGraph = TSNestingManager.nestedWithinGraph(nodeGraph);
        }
        if (nodeGraph != null) {
            result = true;

            nodeGraph = graph;

            while (!graphSet.contains(nodeGraph)) {
                graphSet.add(nodeGraph);
                nodeGraph = TSNestingManager.nestedWithinGraph(nodeGraph);
            }
        }
        return result;
    }

    /**
     * Keeps an edge only if its source, target and every node from getRouteNodes lie in graphs
     * nested under this view's graph. Intergraph edges not under the anchor graph are skipped.
     */
    public List getVisibleEdges() {
        List visibleEdges = new TSArrayList();

        if (getGraph() != null && edges != null ){
            Iterator iter = edges.iterator();

            Set hiddenGraphs = new SimpleSet();
            hiddenGraphs.add(getGraph());
            while (iter.hasNext()) {
                TSDEdge edge = (TSDEdge) iter.next();
                if (!edge.isUnderAnchorGraph() && edge.isIntergraphEdge()) {
                    continue;
                }

                // The non-short-circuit & still marks the target's path when the source's path
                // fails; the edge is kept only if every walk succeeds.
                boolean reachedGraph = markGraphPath(hiddenGraphs, (TSDGraph) edge.getSourceNode().getOwnerGraph()) &
                        markGraphPath(hiddenGraphs, (TSDGraph) edge.getTargetNode().getOwnerGraph());

                if (getRouteNodes(edge) != null) {
                    for (Iterator iter2 = getRouteNodes(edge).iterator(); iter2
                            .hasNext();) {
                        reachedGraph &= markGraphPath(hiddenGraphs, (TSDGraph) ((TSDNode) iter2.next())
                                        .getOwnerGraph());
                    }
                }

                if (reachedGraph) {
                    visibleEdges.add(edge);
                }
            }
        }

        return visibleEdges;
    }

    /**
     * The four offsets write straight into the shared table that buildEdgeState copies for each
     * edge.
     */
    public void setLeftOffset(double left) {
        routeState.topLeft.x = left;
    }

    public void setTopOffset(double top) {
        routeState.topLeft.y = top;
    }

    public void setRightOffset(double d) {
        routeState.bottomRight.x = d;
    }

    public void setBottomOffset(double d) {
        routeState.bottomRight.y = d;
    }




    public void setRouted(boolean routed) {
        this.routed = routed;
    }

    public boolean isRouted() {
        return this.routed;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Minimum spacing fills both entries of row 1 and maximum spacing both entries of row 0; each
     * getter reads the first entry of its row.
     */
    public void setMinSpacing(double minimum) {
        routeState.spacing[1][0] = minimum;
        routeState.spacing[1][1] = minimum;
    }

    public double getMinSpacing() {
        return routeState.spacing[1][0];
    }

    public void setMaxSpacing(double maximum) {
        routeState.spacing[0][0] = maximum;
        routeState.spacing[0][1] = maximum;
    }

    public double getMaxSpacing() {
        return routeState.spacing[0][0];
    }


    public void setLength(double newValue) {
        routeState.length = newValue;
    }

    public double getLength() {
        return routeState.length;
    }

    /**
     * Listeners can only be added, and getListeners returns an unmodifiable view.
     */
    public void addListener(IndexAcceptor listener) {
        listeners.add(listener);
    }

    public List getListeners() {
        return CollectionUtil.unmodifiableList(listeners);
    }

    /**
     * Returns the shared table itself, so changes made through it reach every later
     * buildEdgeState.
     */
    public CoordinateTable getRouteData() {
        return routeState;
    }

    public GraphContainer getOwner() {
        return this.owner;
    }

    /**
     * Copies every entry, replacing values of keys already present; putTargetAttributes does the
     * same for the target map.
     */
    public void putSourceAttributes(Map src) {

        for (Object key : src.keySet()) {

            Object value = src.get(key);

            this.sourceAttributes.put(key, value);

        }

    }

    public Object getSourceAttribute(TSDEdge edge) {
        return sourceAttributes.get(edge);
    }

    public void putTargetAttributes(Map src) {

        for (Object key : src.keySet()) {

            Object value = src.get(key);

            this.targetAttributes.put(key, value);

        }

    }

    public Object getTargetAttribute(TSDEdge edge) {
        return targetAttributes.get(edge);
    }

    public void setOwner(GraphContainer owner) {
        this.owner = owner;
    }

    /**
     * True when the edge has a source attribute, a target attribute or both.
     */
    public boolean hasAttributes(TSDEdge edge) {
        boolean bFound = false;
        if (sourceAttributes.containsKey(edge)) {
            bFound = true;
        }
        if (targetAttributes.containsKey(edge)) {
            bFound = true;
        }
        return bFound;
    }

    boolean routed = false;

    boolean locked = false;

    private int mode;

    private GraphContainer owner;

    private Map sourceAttributes;

    private Map targetAttributes;

    private List listeners = new TSArrayList();

    private List edges;

    /**
     * Bounds rectangle per edge, read by buildEdgeState and reachable from subclasses.
     */
    protected Map edgeBounds;

    private CoordinateTable routeState;
}
