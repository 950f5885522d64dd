package com.ralrotro.visualization;

import com.ralrotro.common.NodeWrapper;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

import java.util.Map;

/**
 * Contains the mapping for the nodes of a {@link com.ralrotro.graph.TSGraph}.
 *
 */
public class GraphMapping extends BaseMapping {
    /**
     * The object whose internals will be used in the mappings.
     */
    private TSGraph graph;

    /**
     * The genmeral mapping for the nodes.
     * Maps a {@link com.ralrotro.graph.TSNode} key to a
     * {@link com.ralrotro.common.NodeWrapper} value.
     */
    private Map nodeMap;

    /**
     * Gets the graph object used in the mappings.
     *
     * @return The graph object used in the mappings.
     */
    public TSGraph getGraph() {
        return graph;
    }


    /**
     * Sets the graph object used in mappings.
     *
     * @param p_graph The graph object used in mappings.
     */
    void setGraph(TSGraph p_graph) {
        // Package-private, so only code in this package can set the graph.
        graph = p_graph;
    }


    /**
     * Gets a map from {@link com.ralrotro.graph.TSNode} to
     * {@link com.ralrotro.common.NodeWrapper}.
     *
     * @return A map from {@link TSNode} to {@link NodeWrapper}.
     */
    public Map getNodeMap() {
        // Returns the stored map itself, so changes made through it alter later lookups.
        return nodeMap;
    }


    /**
     * Gets the object that owns the specified <code>TSNode</code> instance.
     *
     * @param p_node The <code>TSNode</code> whose owner is requested.
     * @return The object that owns the specified <code>TSNode</code>.
     */
    public NodeWrapper getWrapper(TSNode p_node) {
        // Returns null when the node has no entry. A value that is not a NodeWrapper throws
        // ClassCastException.
        return (NodeWrapper) nodeMap.get(p_node);
    }


    /**
     * Gets the <code>TSNode</code> instance that is owned by the specified
     * object.
     *
     * @param p_wrapper The object that owns the <code>TSNode</code> instance that
     *                  is retrieved.
     * @return The <code>TSNode</code> that is owned by the specified object.
     */
    public TSNode getNode(NodeWrapper p_wrapper) {
        // The wrapper is used as the key, so this finds a node only if the map also holds wrapper
        // keys with TSNode values.
        return (TSNode) nodeMap.get(p_wrapper);
    }


    /**
     * Sets the map from {@link com.ralrotro.graph.TSNode} to
     * {@link com.ralrotro.common.NodeWrapper}.
     *
     * @param p_nodeMap The {@link com.ralrotro.graph.TSNode} to
     *                  {@link com.ralrotro.common.NodeWrapper} map.
     */
    void setNodeMap(Map p_nodeMap) {
        // The map is kept by reference, not copied.
        nodeMap = p_nodeMap;
    }

}
