// Stand-in: plain replacement for the graph library's missing leaf node of the force layouts; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A layout node that stands for one node of the graph, as opposed to a cluster of nodes.
 */
class LeafNode extends LayoutNode
{
    /**
     * The sum of the weights of the node's edges.
     */
    double weightSum;

    /**
     * The weight of the node on the diagonal of the layout's matrix.
     */
    double selfWeight;
}
