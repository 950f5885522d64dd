// Stand-in: plain replacement for the graph library's missing graph manager; holds only the members the existing code calls.
package com.ralrotro.graph;

import com.ralrotro.graph.event.TSEventManager;
import com.ralrotro.util.TSArrayList;
import com.ralrotro.util.TSDLList;

import java.util.Collections;
import java.util.List;

/**
 * Holds the graphs of a drawing, the intergraph that owns the edges between nodes of different
 * graphs, the child graph forest and the event manager.
 */
public class TSGraphManager extends TSGraphObject {
    private static final long serialVersionUID = 1L;

    private final TSDLList graphList = new TSDLList();

    private TSGraph intergraph;

    private TSEventManager eventManager;

    private TSChildGraphForest childGraphForest;

    public TSGraphManager() {
        this.eventManager = newEventManager();
        this.childGraphForest = newChildGraphForest();
        this.childGraphForest.setOwner(this);
    }

    protected TSEventManager newEventManager() {
        return new TSEventManager();
    }

    protected TSChildGraphForest newChildGraphForest() {
        return new TSChildGraphForest();
    }

    protected TSGraph newGraph() {
        return new TSGraph();
    }

    protected TSGraph newGraph(int type) {
        return newGraph();
    }

    /**
     * The edge factory of the graphs of this manager: a new, unowned edge of the given type.
     */
    public TSEdge newEdge(int type) {
        return new TSEdge();
    }

    /**
     * A graph manager stands above its graphs and lies in none.
     */
    public TSGraph getTransformGraph() {
        return null;
    }

    public TSGraph getOwnerGraph() {
        return null;
    }

    public TSGraphManager getOwnerGraphManager() {
        return this;
    }

    public String getTypeObjectKey() {
        return "graphManager";
    }

    public TSEventManager getEventManager() {
        return this.eventManager;
    }

    public TSChildGraphForest getChildGraphForest() {
        return this.childGraphForest;
    }

    // ---- graphs ----

    public TSGraph addGraph() {
        TSGraph graph = newGraph();
        insert(graph);
        return graph;
    }

    public TSGraph addGraph(int type) {
        TSGraph graph = newGraph(type);
        insert(graph);
        return graph;
    }

    public void insert(TSGraph graph) {
        this.graphList.add(graph);
        graph.onInsert(this);
        this.childGraphForest.actOnInsertGraph(graph);
    }

    public void remove(TSGraph graph) {
        this.childGraphForest.actOnRemoveGraph(graph);
        graph.onRemove(this);
        this.graphList.remove(graph);
    }

    public void discard(TSGraph graph) {
        if (graph.isDiscarded()) {
            return;
        }
        graph.emptyTopology();
        this.childGraphForest.actOnDiscardGraph(graph);
        if (graph.isOwned()) {
            graph.onRemove(this);
        }
        this.graphList.remove(graph);
        graph.onDiscard(this);
    }

    /**
     * Returns the graphs of this manager, without the intergraph.
     */
    public List graphs() {
        return graphs(false);
    }

    /**
     * Returns a new list of the graphs of this manager, with the intergraph at the end if it
     * exists and includeIntergraph is set.
     */
    public List graphs(boolean includeIntergraph) {
        List result = new TSArrayList(this.graphList);
        if (includeIntergraph && this.intergraph != null) {
            result.add(this.intergraph);
        }
        return result;
    }

    /**
     * The list holding the graphs.
     */
    public TSDLList getGraphSet() {
        return this.graphList;
    }

    public int numberOfGraphs() {
        return this.graphList.size();
    }

    public int numberOfNodes() {
        int count = 0;
        for (Object graph : this.graphList) {
            count += ((TSGraph) graph).numberOfNodes();
        }
        return count;
    }

    public int numberOfEdges() {
        int count = numberOfIntergraphEdges();
        for (Object graph : this.graphList) {
            count += ((TSGraph) graph).numberOfEdges();
        }
        return count;
    }

    // ---- intergraph ----

    /**
     * Returns the intergraph, creating it on first use.
     */
    public TSGraph intergraph() {
        if (this.intergraph == null) {
            TSGraph graph = newGraph();
            graph.setIntergraph(true);
            graph.onInsert(this);
            this.intergraph = graph;
        }
        return this.intergraph;
    }

    /**
     * Returns the intergraph, or null if none was made.
     */
    public TSGraph queryIntergraph() {
        return this.intergraph;
    }

    public List intergraphEdges() {
        return this.intergraph != null ? this.intergraph.edges() : Collections.EMPTY_LIST;
    }

    public int numberOfIntergraphEdges() {
        return this.intergraph != null ? this.intergraph.numberOfEdges() : 0;
    }

    // ---- edges ----

    /**
     * Adds an edge between the given nodes, to their owner graph if they share one, else to the
     * intergraph.
     */
    public TSEdge addEdge(TSNode source, TSNode target) {
        TSGraph graph = graphForEdge(source, target);
        return graph.addEdge(source, target);
    }

    public TSEdge addEdge(int type, TSNode source, TSNode target) {
        TSGraph graph = graphForEdge(source, target);
        return graph.addEdge(type, source, target);
    }

    public void insert(TSEdge edge, TSNode source, TSNode target) {
        edge.setSourceNode(source);
        edge.setTargetNode(target);
        graphForEdge(source, target).insert(edge);
    }

    public void insert(TSEdge edge) {
        graphForEdge(edge.getSourceNode(), edge.getTargetNode()).insert(edge);
    }

    public void remove(TSEdge edge) {
        TSGraph graph = edge.getOwnerGraph();
        if (graph != null && edge.isOwned()) {
            graph.remove(edge);
        }
    }

    public void discard(TSEdge edge) {
        TSGraph graph = edge.getOwnerGraph();
        if (graph != null) {
            graph.discard(edge);
        }
    }

    private TSGraph graphForEdge(TSNode source, TSNode target) {
        TSGraph sourceGraph = source != null ? source.getOwnerGraph() : null;
        TSGraph targetGraph = target != null ? target.getOwnerGraph() : null;
        if (sourceGraph != null && sourceGraph == targetGraph) {
            return sourceGraph;
        }
        return intergraph();
    }

    // ---- common owner graphs ----

    /**
     * Returns the lowest graph that contains both given graphs, through the child graph forest.
     */
    public TSGraph getCommonOwnerGraph(TSGraph graphA, TSGraph graphB) {
        if (graphA == graphB) {
            return graphA;
        }
        if (graphA == null || graphB == null) {
            return null;
        }
        TSChildGraphForestNode node = this.childGraphForest.findCommonAncestorNode(
            graphA.getChildGraphForestNode(), graphB.getChildGraphForestNode());
        return node != null ? node.getGraph() : null;
    }

    public TSGraph getCommonOwnerGraph(TSNode nodeA, TSNode nodeB) {
        return getCommonOwnerGraph(nodeA.getOwnerGraph(), nodeB.getOwnerGraph());
    }

    public TSGraph getCommonOwnerGraph(TSEdge edge) {
        return getCommonOwnerGraph(edge.getSourceNode(), edge.getTargetNode());
    }
}
