package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSHashMap;

import java.util.Iterator;
import java.util.Map;

/**
 * Stores temporary information for the nodes and edges of a graph.
 */
class LayoutInfoCache
    extends AbstractInfoStore {

    /**
     * Mapping between node and the node info object.
     */
    private Map nodeInfo;

    /**
     * Mapping between edge and the edge info object.
     */
    private Map edgeInfo;

    /**
     * Creates the maps sized for the given graph; with no graph, existing
     * maps are kept.
     * @param graph TSGraph
     */
    @Override
    void initialize(TSGraph graph) {
        // A non-null graph replaces both maps, discarding earlier data, and sizes them to the node
        // and edge counts. With null, existing maps are kept and only missing ones are created.
        if (graph != null) {
            /*
             * Initialize the local hashmaps.
             */
            nodeInfo =
                new TSHashMap(graph.numberOfNodes());
            edgeInfo =
                new TSHashMap(graph.numberOfEdges());
        } else {
            if (nodeInfo == null) {
                nodeInfo = new TSHashMap();
            }
            if (edgeInfo == null) {
                edgeInfo = new TSHashMap();
            }
        }
        super.initialize(graph);
    }

    /**
     * Creates an appropriate empty map object.
     * @return The empty map object.
     */
    @Override
    protected Map createInfoMap() {
        if (getGraph() != null) {
            // Room for two entries per node and four per edge. For example, 10 nodes and 15 edges
            // give a capacity of 80.
            return new TSHashMap(getGraph().numberOfNodes() * 2 +
                                 getGraph().numberOfEdges() * 4);
        } else {
            return new TSHashMap();
        }
    }

    /**
     * Gets the node info for the given node, creating and storing one if it
     * doesn't exist yet.
     * @param node the TSNode for which the info should be returned.
     * @return the corresponding info object for the given node.
     */
    private NodeInfo2 getNodeInfo(TSNode node) {
        // Even reads create and store an entry, so every getter adds the node to the map.
        NodeInfo2 info = (NodeInfo2)nodeInfo.get(node);
        if (info == null) {
            info = new NodeInfo2();
            nodeInfo.put(node, info);
        }
        return info;
    }

    /**
     * Gets the edge info for the given edge, creating and storing one if it
     * doesn't exist yet.
     * @param edge the TSEdge for which the info should be returned.
     * @return the corresponding info object for the given edge.
     */
    private EdgeData getEdgeInfo(TSEdge edge) {
        // Even reads create and store a fresh EdgeData for an unknown edge.
        EdgeData info = (EdgeData)edgeInfo.get(edge);
        if (info == null) {
            info = new EdgeData();
            edgeInfo.put(edge, info);
        }
        return info;
    }

    /**
     * Gets the primary associated with the specified node.
     * @param node the node for which the primary should be returned
     * @return the primary that is associated with the given node.
     */
    TSNode getPrimary(TSNode node) {
        // Null unless setPrimary was called for this node.
        return getNodeInfo(node).primaryNode;
    }

    /**
     * Gets the secondary associated with the specified node.
     * @param node the node for which the secondary should be returned
     * @return the secondary that is associated with the given node
     */
    TSNode getSecondary(TSNode node) {
        return getNodeInfo(node).secondaryNode;
    }

    /**
     * Gets the edge target for the given edge.
     * @param edge the edge whose target should be returned
     * @return The edge stored as target for the given edge.
     */
    TSEdge getEdgeTarget(TSEdge edge) {
        return getEdgeInfo(edge).target;
    }

    /**
     * Sets the edge target for the given edge.
     * @param edge The edge whose target is set.
     * @param val TSEdge
     */
    void setEdgeTarget(TSEdge edge, TSEdge val) {
        getEdgeInfo(edge).target = val;
    }

    /**
     * Sets the primary for the given node.
     * @param node The node whose primary is set.
     * @param val The node to associate as primary.
     */
    void setPrimary(TSNode node, TSNode val) {
        getNodeInfo(node).primaryNode = val;
    }

    /**
     * Sets the secondary for the given node.
     * @param node The node whose secondary is set.
     * @param val The node to associate as secondary.
     */
    void setSecondary(TSNode node, TSNode val) {
        getNodeInfo(node).secondaryNode = val;
    }

    /**
     * Sets the distance for the given node.
     * @param node The node whose distance is set.
     * @param dist The distance value.
     */
    void setDistance(TSNode node, double dist) {
        getNodeInfo(node).distance = dist;
    }

    /**
     * Gets the distance associated with the specified node.
     * @param node the node whose distance should be returned
     * @return the distance
     */
    double getDistance(TSNode node) {
        // 0.0 for a node whose distance was never set.
        return getNodeInfo(node).distance;
    }

    /**
     * Removes the data associated with all nodes and edges of the graph.
     * @param graph TSGraph
     */
    void removeGraphElements(TSGraph graph) {
        // Only elements currently in the graph are removed. Entries for nodes or edges already
        // taken out of the graph stay.
        Iterator nodes = graph.nodes().iterator();
        while (nodes.hasNext()) {
            nodeInfo.remove(nodes.next());
        }
        Iterator edges = graph.edges().iterator();
        while (edges.hasNext()) {
            edgeInfo.remove(edges.next());
        }
    }

    /**
     * Clears the stored node and edge data.
     * @throws Throwable
     */
    @Override
    protected void reset() throws Throwable {
        // The maps are null if initialize never ran.
        if(nodeInfo != null) {
            nodeInfo.clear();
        }
        if(edgeInfo != null) {
            edgeInfo.clear();
        }
        super.reset();
    }
}
