package com.ralrotro.visualization;

import com.ralrotro.drawing.TSDGraph;
import com.ralrotro.drawing.TSDNode;

/**
 * A node layout algorithm context. This is used to run a node layout algorithm.
 *
 */
public class NodeContext extends LayoutParameters {


    /**
     * Returns the actual layout algorithm being used.
     * @return the actual layout algorithm being used.
     */
    public LayoutPass getNodeLayout() {
        // This is null until setNodeLayout is called; the no-argument constructor sets neither the
        // layout nor the node.
        return nodeLayout;
    }

    /**
     * Sets the layout algorithm.
     * @param value the new layout algorithm.
     */
    public void setNodeLayout(LayoutPass value) {
        nodeLayout = value;
    }

    /**
     * Accesses the node to lay out.
     * @return the node
     */
    public TSDNode getNode() {
        return this.node;
    }

    /**
     * Sets the node to lay out.
     * @param value the new node
     */
    public void setNode(TSDNode value) {
        this.node = value;
    }

    /**
     * The algorithm that performs the node layout.
     */
    private LayoutPass nodeLayout;

    /**
     * The node to lay out.
     */
    private TSDNode node;

    /**
     * Constructs a new instance.
     */
    public NodeContext() {
    }

    /**
     * Constructs a new instance.
     * @param graph the graph being laid out
     */
    public NodeContext(TSDGraph graph) {
        // The graph goes through the inherited setter; this class keeps no graph field of its own.
        this.setGraph(graph);
    }

}
