// Stand-in: plain replacement for the graph library's missing hit testing; holds only the members the existing code calls.
package com.ralrotro.interactive;

import com.ralrotro.canvas.TSViewportCanvas;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSPEdge;
import com.ralrotro.drawing.TSPNode;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graphicaldrawing.TSEConnector;
import com.ralrotro.graphicaldrawing.TSEConnectorLabel;
import com.ralrotro.graphicaldrawing.TSEEdge;
import com.ralrotro.graphicaldrawing.TSEEdgeLabel;
import com.ralrotro.graphicaldrawing.TSEGraph;
import com.ralrotro.graphicaldrawing.TSEGraphManager;
import com.ralrotro.graphicaldrawing.TSENode;
import com.ralrotro.graphicaldrawing.TSENodeLabel;
import com.ralrotro.graphicaldrawing.TSEObject;
import com.ralrotro.graphicaldrawing.TSESolidObject;
import com.ralrotro.graphicaldrawing.TSTransform;
import com.ralrotro.util.preference.TSPreferenceData;
import com.ralrotro.visualization.ElementCollector;
import com.ralrotro.visualization.GraphHitSearch;
import com.ralrotro.visualization.GraphObjectHitTester;
import com.ralrotro.visualization.HitTester;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Finds the graph objects at a point or in a rectangle of a canvas's graph. The search walks the
 * graph with {@link GraphHitSearch} in reverse drawing order, so the object drawn on top is found
 * first, and tests each object with the engine from {@link #getHitTestingEngine()}. The boolean
 * argument of the search methods says whether the graphs inside expanded nodes are searched too
 * (the callers pass the nested graph interaction setting).
 */
public class TSHitTesting implements TSHitTestingInterface {

    private static final long serialVersionUID = 1L;

    /** Grapple codes: north, south, east and west, and their sums for the corners. */
    private static final int NORTH = 1, SOUTH = 2, EAST = 4, WEST = 8;

    private final TSViewportCanvas canvas;

    private TSPreferenceData preferenceData;

    private TSTransform transform;

    private boolean visibleObjectsOnly = true;

    public TSHitTesting(TSViewportCanvas canvas) {
        this.canvas = canvas;
    }

    /**
     * The engine that tests single objects; a new one for each search.
     */
    protected GraphObjectHitTester getHitTestingEngine() {
        return new GraphObjectHitTester(this);
    }

    public TSViewportCanvas getCanvas() {
        return canvas;
    }

    public TSEGraphManager getGraphManager() {
        return canvas.getGraphManager();
    }

    /**
     * The preference data set on this object, or else the canvas's.
     */
    public TSPreferenceData getPreferenceData() {
        return preferenceData != null ? preferenceData : canvas.getPreferenceData();
    }

    public void setPreferenceData(TSPreferenceData newPreferenceData) {
        preferenceData = newPreferenceData;
    }

    /**
     * The world-to-device transform set on this object, or else the canvas's.
     */
    public TSTransform getTransform() {
        return transform != null ? transform : canvas.getTransform();
    }

    public void setTransform(TSTransform transform) {
        this.transform = transform;
    }

    public boolean isVisibleObjectsOnly() {
        return visibleObjectsOnly;
    }

    public void setVisibleObjectsOnly(boolean visibleObjectsOnly) {
        this.visibleObjectsOnly = visibleObjectsOnly;
    }

    /**
     * The hit tolerance in device pixels, from the interactive preferences.
     */
    public int getDeviceHitTolerance() {
        return new TSInteractivePreferenceTailor(getPreferenceData()).getHitTolerance();
    }

    public double getWorldHitTolerance() {
        return getTransform().widthToWorld(getDeviceHitTolerance());
    }

    /**
     * Solid objects smaller than this world size are hit with the tolerance.
     */
    public double getWorldHitToleranceThreshold() {
        return getTransform().widthToWorld(
            new TSInteractivePreferenceTailor(getPreferenceData()).getHitToleranceThreshold());
    }

    // searching

    private static final int NODES = 1, EDGES = 2, CONNECTORS = 4, NODE_LABELS = 8, EDGE_LABELS = 16,
        CONNECTOR_LABELS = 32, PATH_NODES = 64, PATH_EDGES = 128;

    private GraphHitSearch newSearch(TSConstPoint point, TSConstRect rect, TSEGraph graph,
                                     boolean searchChildGraphs, int kinds) {
        GraphObjectHitTester engine = getHitTestingEngine();
        if (point != null) {
            engine.setPoint(point);
        } else {
            engine.setBounds(rect);
        }
        GraphHitSearch search = new GraphHitSearch();
        search.setGraph(graph);
        search.setHitTester(engine);
        search.setSearchChildGraphs(searchChildGraphs);
        search.setSearchNodes((kinds & NODES) != 0);
        search.setSearchEdges((kinds & EDGES) != 0);
        search.setSearchConnectors((kinds & CONNECTORS) != 0);
        search.setSearchNodeLabels((kinds & NODE_LABELS) != 0);
        search.setSearchEdgeLabels((kinds & EDGE_LABELS) != 0);
        search.setSearchConnectorLabels((kinds & CONNECTOR_LABELS) != 0);
        search.setSearchEdgePathNodes((kinds & PATH_NODES) != 0);
        search.setSearchEdgePaths((kinds & PATH_EDGES) != 0);
        return search;
    }

    /**
     * The topmost object of the given kinds at the point, or null.
     */
    private Object first(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs, int kinds) {
        if (graph == null) {
            return null;
        }
        HitTester visitor = new HitTester();
        visitor.reset();
        GraphHitSearch search = newSearch(point, null, graph, searchChildGraphs, kinds);
        search.setHitHandler(visitor);
        search.search();
        return visitor.getHitObject();
    }

    /**
     * All objects of one kind at the point, topmost first.
     */
    private List all(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs, int kind) {
        List result = new ArrayList();
        if (graph == null) {
            return result;
        }
        ElementCollector collector = new ElementCollector();
        switch (kind) {
            case NODES: collector.setNodes(result); break;
            case EDGES: collector.setEdges(result); break;
            case CONNECTORS: collector.setConnectors(result); break;
            case NODE_LABELS: collector.setNodeLabels(result); break;
            case EDGE_LABELS: collector.setEdgeLabels(result); break;
            case CONNECTOR_LABELS: collector.setConnectorLabels(result); break;
            case PATH_NODES: collector.setPNodes(result); break;
            default: collector.setPEdges(result); break;
        }
        GraphHitSearch search = newSearch(point, null, graph, searchChildGraphs, kind);
        search.setHitHandler(collector);
        search.search();
        return result;
    }

    public TSEObject getGraphObjectAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return (TSEObject) first(point, graph, searchChildGraphs,
            NODES | EDGES | CONNECTORS | NODE_LABELS | EDGE_LABELS | CONNECTOR_LABELS);
    }

    /**
     * All graph objects at the point: labels, then connectors, nodes and edges.
     */
    public List getGraphObjectListAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        List result = new ArrayList();
        result.addAll(getNodeLabelListAt(point, graph, searchChildGraphs));
        result.addAll(getEdgeLabelListAt(point, graph, searchChildGraphs));
        result.addAll(getConnectorLabelListAt(point, graph, searchChildGraphs));
        result.addAll(getConnectorListAt(point, graph, searchChildGraphs));
        result.addAll(getNodeListAt(point, graph, searchChildGraphs));
        result.addAll(getEdgeListAt(point, graph, searchChildGraphs));
        return result;
    }

    public TSENode getNodeAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return (TSENode) first(point, graph, searchChildGraphs, NODES);
    }

    public List getNodeListAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return all(point, graph, searchChildGraphs, NODES);
    }

    public TSENode getExpandedNodeAt(TSConstPoint point, TSEGraph cluster, boolean searchChildGraphs) {
        List nodes = getExpandedNodeListAt(point, cluster, searchChildGraphs);
        return nodes.isEmpty() ? null : (TSENode) nodes.get(0);
    }

    public List getExpandedNodeListAt(TSConstPoint point, TSEGraph cluster, boolean searchChildGraphs) {
        List result = new ArrayList();
        for (Iterator i = getNodeListAt(point, cluster, searchChildGraphs).iterator(); i.hasNext();) {
            TSENode node = (TSENode) i.next();
            if (node.isExpanded()) {
                result.add(node);
            }
        }
        return result;
    }

    public TSEEdge getEdgeAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return (TSEEdge) first(point, graph, searchChildGraphs, EDGES);
    }

    public List getEdgeListAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return all(point, graph, searchChildGraphs, EDGES);
    }

    public TSEEdge getIntergraphEdgeAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        List edges = getIntergraphEdgeListAt(point, graph, searchChildGraphs);
        return edges.isEmpty() ? null : (TSEEdge) edges.get(0);
    }

    public List getIntergraphEdgeListAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        List result = new ArrayList();
        for (Iterator i = getEdgeListAt(point, graph, searchChildGraphs).iterator(); i.hasNext();) {
            TSEEdge edge = (TSEEdge) i.next();
            if (edge.isIntergraphEdge()) {
                result.add(edge);
            }
        }
        return result;
    }

    public TSEConnector getConnectorAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return (TSEConnector) first(point, graph, searchChildGraphs, CONNECTORS);
    }

    public List getConnectorListAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return all(point, graph, searchChildGraphs, CONNECTORS);
    }

    public TSENodeLabel getNodeLabelAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return (TSENodeLabel) first(point, graph, searchChildGraphs, NODE_LABELS);
    }

    public List getNodeLabelListAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return all(point, graph, searchChildGraphs, NODE_LABELS);
    }

    public TSEEdgeLabel getEdgeLabelAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return (TSEEdgeLabel) first(point, graph, searchChildGraphs, EDGE_LABELS);
    }

    public List getEdgeLabelListAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return all(point, graph, searchChildGraphs, EDGE_LABELS);
    }

    public TSEEdgeLabel getIntergraphEdgeLabelAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        List labels = getIntergraphEdgeLabelListAt(point, graph, searchChildGraphs);
        return labels.isEmpty() ? null : (TSEEdgeLabel) labels.get(0);
    }

    /**
     * The labels at the point that belong to intergraph edges.
     */
    public List getIntergraphEdgeLabelListAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        List result = new ArrayList();
        for (Iterator i = getEdgeLabelListAt(point, graph, searchChildGraphs).iterator(); i.hasNext();) {
            TSEEdgeLabel label = (TSEEdgeLabel) i.next();
            if (label.getOwner() instanceof TSEdge && ((TSEdge) label.getOwner()).isIntergraphEdge()) {
                result.add(label);
            }
        }
        return result;
    }

    public TSEConnectorLabel getConnectorLabelAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return (TSEConnectorLabel) first(point, graph, searchChildGraphs, CONNECTOR_LABELS);
    }

    public List getConnectorLabelListAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return all(point, graph, searchChildGraphs, CONNECTOR_LABELS);
    }

    public TSPNode getPathNodeAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return (TSPNode) first(point, graph, searchChildGraphs, PATH_NODES);
    }

    /**
     * The bend point of the given edge at the point, or null.
     */
    public TSPNode getPathNodeAt(TSConstPoint point, TSEEdge e) {
        GraphObjectHitTester engine = getHitTestingEngine();
        engine.setPoint(point);
        List pathNodes = e.pathNodes();
        for (ListIterator i = pathNodes.listIterator(pathNodes.size()); i.hasPrevious();) {
            TSPNode pathNode = (TSPNode) i.previous();
            if (engine.hit(pathNode) != null) {
                return pathNode;
            }
        }
        return null;
    }

    public List getPathNodeListAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return all(point, graph, searchChildGraphs, PATH_NODES);
    }

    public TSPEdge getPathEdgeAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return (TSPEdge) first(point, graph, searchChildGraphs, PATH_EDGES);
    }

    /**
     * The segment of the given edge nearest to the point, or null for an edge without segments.
     */
    public TSPEdge getClosestPathEdge(TSConstPoint point, TSEEdge e) {
        TSPEdge closest = null;
        double best = Double.MAX_VALUE;
        for (Iterator i = e.pathEdges().iterator(); i.hasNext();) {
            TSPEdge pathEdge = (TSPEdge) i.next();
            double distance = pathEdge.distanceTo(point.getX(), point.getY(), point.getX(), point.getY());
            if (distance < best) {
                best = distance;
                closest = pathEdge;
            }
        }
        return closest;
    }

    public List getPathEdgeListAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return all(point, graph, searchChildGraphs, PATH_EDGES);
    }

    /**
     * The innermost graph at the point: the child graph of an expanded node whose frame holds the
     * point, searched downwards, or else the given graph.
     */
    public TSEGraph getGraphAt(TSConstPoint point, TSEGraph graph) {
        if (graph == null) {
            return null;
        }
        List nodes = graph.nodes();
        for (ListIterator i = nodes.listIterator(nodes.size()); i.hasPrevious();) {
            TSENode node = (TSENode) i.previous();
            if ((!visibleObjectsOnly || node.isVisible()) && node.isExpanded()
                && node.getChildGraph() != null
                && ((TSDGraph) node.getChildGraph()).getFrameBounds().contains(point)) {
                return getGraphAt(point, (TSEGraph) node.getChildGraph());
            }
        }
        return graph;
    }

    /**
     * Fills the given lists with the objects of each kind that intersect the rectangle; a null
     * list leaves its kind out.
     */
    public void findObjectsIntersectingRect(TSConstRect rect, TSEGraph graph, boolean searchChildGraphs,
                                            List nodeList, List edgeList, List connectorList,
                                            List nodeLabelList, List edgeLabelList,
                                            List connectorLabelList, List pathNodeList,
                                            List pathEdgeList) {
        ElementCollector collector = new ElementCollector();
        collector.setNodes(nodeList);
        collector.setEdges(edgeList);
        collector.setConnectors(connectorList);
        collector.setNodeLabels(nodeLabelList);
        collector.setEdgeLabels(edgeLabelList);
        collector.setConnectorLabels(connectorLabelList);
        collector.setPNodes(pathNodeList);
        collector.setPEdges(pathEdgeList);
        int kinds = (nodeList != null ? NODES : 0) | (edgeList != null ? EDGES : 0)
            | (connectorList != null ? CONNECTORS : 0) | (nodeLabelList != null ? NODE_LABELS : 0)
            | (edgeLabelList != null ? EDGE_LABELS : 0)
            | (connectorLabelList != null ? CONNECTOR_LABELS : 0)
            | (pathNodeList != null ? PATH_NODES : 0) | (pathEdgeList != null ? PATH_EDGES : 0);
        GraphHitSearch search = newSearch(null, rect, graph, searchChildGraphs, kinds);
        search.setHitHandler(collector);
        search.search();
    }

    // grapples: the resize handles at the corners and side midpoints of selected nodes

    /**
     * The grapple of a selected node at the point: 1 north, 2 south, 4 east, 8 west, or a sum of
     * two for a corner; 0 if none.
     */
    public int getGrappleAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        TSENode owner = findGrappleOwner(point, graph, searchChildGraphs);
        return owner != null ? grappleOf(owner, point) : 0;
    }

    public TSESolidObject getOwnerOfGrappleAt(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        return findGrappleOwner(point, graph, searchChildGraphs);
    }

    private TSENode findGrappleOwner(TSConstPoint point, TSEGraph graph, boolean searchChildGraphs) {
        if (graph == null) {
            return null;
        }
        List nodes = graph.nodes();
        for (ListIterator i = nodes.listIterator(nodes.size()); i.hasPrevious();) {
            TSENode node = (TSENode) i.previous();
            if (visibleObjectsOnly && !node.isVisible()) {
                continue;
            }
            if (searchChildGraphs && node.isExpanded() && node.getChildGraph() != null) {
                TSENode inner = findGrappleOwner(point, (TSEGraph) node.getChildGraph(), true);
                if (inner != null) {
                    return inner;
                }
            }
            if (node.isSelected() && grappleOf(node, point) != 0) {
                return node;
            }
        }
        return null;
    }

    /**
     * Which grapple square of the node, in device pixels, holds the point.
     */
    private int grappleOf(TSENode node, TSConstPoint point) {
        TSTransform t = getTransform();
        Rectangle bounds = t.boundsToDevice(node.getBounds());
        int px = t.xToDevice(point.getX());
        int py = t.yToDevice(point.getY());
        int half = Math.max(3, getDeviceHitTolerance());
        int[] xs = {bounds.x, bounds.x + bounds.width / 2, bounds.x + bounds.width};
        int[] ys = {bounds.y, bounds.y + bounds.height / 2, bounds.y + bounds.height};
        int[] xCodes = {WEST, 0, EAST};
        int[] yCodes = {NORTH, 0, SOUTH};
        for (int xi = 0; xi < 3; xi++) {
            for (int yi = 0; yi < 3; yi++) {
                int code = xCodes[xi] | yCodes[yi];
                if (code != 0 && Math.abs(px - xs[xi]) <= half && Math.abs(py - ys[yi]) <= half) {
                    return code;
                }
            }
        }
        return 0;
    }
}
