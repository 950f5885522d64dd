// Stand-in: plain replacement for the graph library's missing graph manager of the interactive drawing; holds only the members the existing code calls.
package com.ralrotro.graphicaldrawing;

import com.ralrotro.canvas.TSCanvas;
import com.ralrotro.drawing.TSDEdge;
import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDGraphManager;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.drawing.complexity.TSNestingManager;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.graphicaldrawing.builder.TSConnectorBuilder;
import com.ralrotro.graphicaldrawing.builder.TSEdgeBuilder;
import com.ralrotro.graphicaldrawing.builder.TSGraphBuilder;
import com.ralrotro.graphicaldrawing.builder.TSLabelBuilder;
import com.ralrotro.graphicaldrawing.builder.TSNodeBuilder;
import com.ralrotro.graphicaldrawing.complexity.TSENestingManager;
import com.ralrotro.graphicaldrawing.event.TSEEventManager;
import com.ralrotro.graphicaldrawing.ui.simple.TSENodeUI;
import com.ralrotro.util.TSArrayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The graph manager of an interactive drawing: adds the current canvas and its transform, the
 * object builders, selection over all graphs, and the meta edges that stand for intergraph edges
 * hidden in collapsed nodes.
 */
public class TSEGraphManager extends TSDGraphManager {
    private static final long serialVersionUID = 1L;

    // The graph selected last; set by TSEGraph.
    TSEGraph currentSelectedGraph;

    private TSCanvas currentCanvas;

    private TSTransform canvasTransform;

    private TSECloningManager cloningManager;

    private TSNodeBuilder nodeBuilder;

    private TSLabelBuilder labelBuilder;

    private TSEdgeBuilder edgeBuilder;

    private TSConnectorBuilder connectorBuilder;

    private TSGraphBuilder graphBuilder;

    private Boolean compressMetaEdges = Boolean.FALSE;

    // Intergraph edge hidden in a collapsed node -> meta edge standing for it.
    private final Map metaEdges = new HashMap();

    protected TSEventManager newEventManager() {
        return new TSEEventManager();
    }

    protected TSGraph newGraph() {
        return new TSEGraph();
    }

    public TSEdge newEdge(int type) {
        return new TSEEdge();
    }

    protected TSNestingManager newNestingManager() {
        return new TSENestingManager(this);
    }

    public TSGraph addGraph(boolean mainDisplay) {
        TSGraph graph = addGraph();
        if (mainDisplay) {
            setMainDisplayGraph((TSDGraph) graph);
        }
        return graph;
    }

    public TSGraph addGraph(int type, boolean mainDisplay) {
        TSGraph graph = addGraph(type);
        if (mainDisplay) {
            setMainDisplayGraph((TSDGraph) graph);
        }
        return graph;
    }

    public TSEGraph firstGraph() {
        List graphs = graphs();
        return graphs.isEmpty() ? null : (TSEGraph) graphs.get(0);
    }

    public int numberOfObjects(boolean includeLabels) {
        int count = numberOfObjects();
        if (includeLabels) {
            count += numberOfNodeLabels() + numberOfEdgeLabels() + numberOfConnectorLabels();
        }
        return count;
    }

    public List buildEdges() {
        return buildEdges(0);
    }

    public List buildEdges(int filterMask) {
        List result = new TSArrayList();
        for (Object g : graphs(true)) {
            result.addAll(((TSGraph) g).buildEdges(filterMask));
        }
        return result;
    }

    public List reachableGraphList() {
        return buildGraphs(0x40);
    }

    // ---- canvas ----

    public TSCanvas getCurrentCanvas() {
        return this.currentCanvas;
    }

    public void setCurrentCanvas(TSCanvas canvas) {
        this.currentCanvas = canvas;
    }

    public TSTransform getCanvasTransform() {
        return this.canvasTransform;
    }

    public void setCanvasTransform(TSTransform transform) {
        this.canvasTransform = transform;
    }

    /**
     * The canvas transform at zoom level 1, or null without a canvas transform.
     */
    public TSTransform getUnscaledCanvasTransform() {
        if (this.canvasTransform == null) {
            return null;
        }
        TSTransform transform = new TSTransform();
        transform.copy(this.canvasTransform);
        transform.setZoomLevel(1.0);
        return transform;
    }

    // ---- builders and helpers ----

    public TSECloningManager getCloningManager() {
        return this.cloningManager;
    }

    public void setCloningManager(TSECloningManager manager) {
        this.cloningManager = manager;
    }

    public TSNodeBuilder getNodeBuilder() {
        return this.nodeBuilder;
    }

    public void setNodeBuilder(TSNodeBuilder builder) {
        this.nodeBuilder = builder;
    }

    public TSEdgeBuilder getEdgeBuilder() {
        return this.edgeBuilder;
    }

    public void setEdgeBuilder(TSEdgeBuilder builder) {
        this.edgeBuilder = builder;
    }

    public TSLabelBuilder getLabelBuilder() {
        return this.labelBuilder;
    }

    public void setLabelBuilder(TSLabelBuilder builder) {
        this.labelBuilder = builder;
    }

    public TSConnectorBuilder getConnectorBuilder() {
        return this.connectorBuilder;
    }

    public void setConnectorBuilder(TSConnectorBuilder builder) {
        this.connectorBuilder = builder;
    }

    public TSGraphBuilder getGraphBuilder() {
        return this.graphBuilder;
    }

    public void setGraphBuilder(TSGraphBuilder builder) {
        this.graphBuilder = builder;
    }

    // ---- selection ----

    private List allObjects(boolean nodes, boolean edges, boolean nodeLabels, boolean edgeLabels,
        boolean connectors, boolean connectorLabels, boolean includeIntergraph) {
        List result = new TSArrayList();
        for (Object g : graphs(includeIntergraph)) {
            TSGraph graph = (TSGraph) g;
            for (Object n : graph.nodes()) {
                TSDNode node = (TSDNode) n;
                if (nodes) {
                    result.add(node);
                }
                if (nodeLabels) {
                    result.addAll(node.labels());
                }
                for (Object c : node.connectors()) {
                    if (connectors) {
                        result.add(c);
                    }
                    if (connectorLabels) {
                        result.addAll(((com.ralrotro.drawing.TSConnector) c).labels());
                    }
                }
            }
            List graphEdges = graph.isIntergraph() ? graph.disconnectedEdges() : graph.edges();
            for (Object e : graphEdges) {
                if (edges) {
                    result.add(e);
                }
                if (edgeLabels) {
                    result.addAll(((TSDEdge) e).labels());
                }
            }
        }
        return result;
    }

    private static List selectedOf(List objects) {
        List result = new TSArrayList();
        for (Object o : objects) {
            if (o instanceof TSSelectableObject && ((TSSelectableObject) o).isSelected()) {
                result.add(o);
            }
        }
        return result;
    }

    private static void select(List objects, boolean value) {
        for (Object o : objects) {
            if (o instanceof TSSelectableObject) {
                ((TSSelectableObject) o).setSelected(value);
            }
        }
    }

    public List selectedNodes() {
        return selectedOf(allObjects(true, false, false, false, false, false, false));
    }

    public List selectedEdges(boolean includeIntergraph) {
        return selectedOf(allObjects(false, true, false, false, false, false, includeIntergraph));
    }

    public List selectedNodeLabels() {
        return selectedOf(allObjects(false, false, true, false, false, false, false));
    }

    public List selectedEdgeLabels(boolean includeIntergraph) {
        return selectedOf(allObjects(false, false, false, true, false, false, includeIntergraph));
    }

    public List selectedConnectors() {
        return selectedOf(allObjects(false, false, false, false, true, false, false));
    }

    public List selectedConnectorLabels() {
        return selectedOf(allObjects(false, false, false, false, false, true, false));
    }

    public boolean hasSelectedNodes() {
        return !selectedNodes().isEmpty();
    }

    public boolean hasSelectedEdges(boolean includeIntergraph) {
        return !selectedEdges(includeIntergraph).isEmpty();
    }

    public boolean hasSelectedNodeLabels() {
        return !selectedNodeLabels().isEmpty();
    }

    public boolean hasSelectedEdgeLabels(boolean includeIntergraph) {
        return !selectedEdgeLabels(includeIntergraph).isEmpty();
    }

    public boolean hasSelectedConnectorLabels() {
        return !selectedConnectorLabels().isEmpty();
    }

    public boolean hasSelected(boolean includeIntergraph) {
        return !selectedOf(allObjects(true, true, true, true, true, true, includeIntergraph)).isEmpty();
    }

    public boolean hasSelected(boolean includeIntergraph, boolean includeLabels) {
        return !selectedOf(allObjects(true, true, includeLabels, includeLabels, true, includeLabels, includeIntergraph)).isEmpty();
    }

    public void selectAll(boolean value) {
        select(allObjects(true, true, true, true, true, true, true), value);
    }

    public void selectAllNodes(boolean value) {
        select(allObjects(true, false, false, false, false, false, false), value);
    }

    public void selectAllEdges(boolean value) {
        select(allObjects(false, true, false, false, false, false, true), value);
    }

    public void selectAllNodeLabels(boolean value) {
        select(allObjects(false, false, true, false, false, false, false), value);
    }

    public void selectAllEdgeLabels(boolean value) {
        select(allObjects(false, false, false, true, false, false, true), value);
    }

    public void selectAllConnectors(boolean value) {
        select(allObjects(false, false, false, false, true, false, false), value);
    }

    public void selectAllConnectorLabels(boolean value) {
        select(allObjects(false, false, false, false, false, true, false), value);
    }

    public TSEGraph selectedGraph() {
        return this.currentSelectedGraph;
    }

    /**
     * The graphs holding at least one selected node, edge, label or connector.
     */
    public List graphsWithSelectedObjects() {
        List result = new TSArrayList();
        for (Object g : graphs(true)) {
            for (Object o : selectedOf(allObjects(true, true, true, true, true, true, true))) {
                if (((com.ralrotro.graph.TSGraphObject) o).getOwnerGraph() == g) {
                    result.add(g);
                    break;
                }
            }
        }
        return result;
    }

    // ---- viewable counts ----

    public int numberOfViewableNodes() {
        return countViewable(allObjects(true, false, false, false, false, false, false));
    }

    public int numberOfViewableEdges() {
        return countViewable(allObjects(false, true, false, false, false, false, true));
    }

    public int numberOfViewableNodeLabels() {
        return countViewable(allObjects(false, false, true, false, false, false, false));
    }

    public int numberOfViewableEdgeLabels() {
        return countViewable(allObjects(false, false, false, true, false, false, true));
    }

    private static int countViewable(List objects) {
        int count = 0;
        for (Object o : objects) {
            if (((com.ralrotro.graph.TSGraphObject) o).isViewable()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Lets each node UI redo its mark for hidden incident edges.
     */
    public void updateHideMarks() {
        for (Object n : allObjects(true, false, false, false, false, false, false)) {
            Object ui = ((TSENode) n).getUI();
            if (ui instanceof TSENodeUI) {
                ((TSENodeUI) ui).updateHideMark();
            }
        }
    }

    // ---- meta edges ----

    public Boolean getCompressMetaEdges() {
        return this.compressMetaEdges;
    }

    public void setCompressMetaEdges(Boolean value) {
        this.compressMetaEdges = value;
    }

    public TSEdge getMetaEdge(TSEEdge edge) {
        return (TSEdge) this.metaEdges.get(edge);
    }

    /**
     * The node that stands for the given node in the reachable drawing: the node itself, or the
     * collapsed node it is nested in.
     */
    private static TSDNode representative(TSNode node) {
        TSDNode current = node instanceof TSDNode ? (TSDNode) node : null;
        while (current != null && current.getOwnerGraph() instanceof TSDGraph
            && !((TSDGraph) current.getOwnerGraph()).isReachable()) {
            current = TSNestingManager.nestedWithinNode((TSDGraph) current.getOwnerGraph());
        }
        return current;
    }

    /**
     * Works out which meta edges are needed now: each intergraph edge with an end hidden in a
     * collapsed node gets one between the nodes that stand for its ends. New meta edges (not yet
     * inserted) go to added, ones no longer needed to removed.
     */
    public void checkMetaEdges(List added, List removed) {
        Map needed = new HashMap();
        for (Object e : intergraphEdges()) {
            TSEEdge edge = (TSEEdge) e;
            if (edge.isMetaEdge()) {
                continue;
            }
            TSDNode source = representative(edge.getSourceNode());
            TSDNode target = representative(edge.getTargetNode());
            boolean hidden = source != edge.getSourceNode() || target != edge.getTargetNode();
            if (hidden && source != null && target != null && source != target) {
                TSEEdge meta = (TSEEdge) this.metaEdges.get(edge);
                if (meta == null || meta.getSourceNode() != source || meta.getTargetNode() != target) {
                    if (meta != null) {
                        removed.add(meta);
                    }
                    meta = (TSEEdge) newEdge(edge.getType());
                    meta.setMetaEdge(true);
                    meta.setSourceNode(source);
                    meta.setTargetNode(target);
                    added.add(meta);
                }
                needed.put(edge, meta);
            }
        }
        for (Object entry : this.metaEdges.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (!needed.containsKey(e.getKey()) && !removed.contains(e.getValue())) {
                removed.add(e.getValue());
            }
        }
        this.metaEdges.clear();
        this.metaEdges.putAll(needed);
    }

    /**
     * Takes the removed meta edges out, puts the added ones in, and reroutes the given ones.
     */
    public void updateMetaEdges(List added, List removed, List rerouted) {
        for (Object e : removed) {
            TSEdge edge = (TSEdge) e;
            if (edge.isOwned()) {
                remove(edge);
            }
        }
        for (Object e : added) {
            TSEdge edge = (TSEdge) e;
            if (!edge.isOwned()) {
                insert(edge, edge.getSourceNode(), edge.getTargetNode());
            }
        }
        for (Object e : rerouted) {
            ((TSDEdge) e).recomputeClippingPoints();
        }
    }
}
