// Stand-in: plain replacement for the graph library's missing cluster node of the spatial tree layout; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A layout node that stands for a cluster of nodes in a spatial tree: a bucket holds up to its
 * height leaf nodes in children, an inner node splits into the parent and child halves. The
 * weight is the threshold below which a pair of clusters is split further.
 */
class ClusterNode extends LayoutNode
{
    LayoutNode[] children;

    int height;

    double weight;

    ClusterNode parent;

    ClusterNode child;
}
