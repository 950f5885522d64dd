// Stand-in: plain replacement for the graph library's missing record of a routed edge set's edges; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;

/**
 * The record of an edge in a RoutedEdgeSet: whether the edge is flagged as a tree edge.
 */
class TreeEdgeObject extends EdgeWrapper
{
    boolean treeEdge;


    TreeEdgeObject(TSEdge edge, AlgorithmData data)
    {
        super(edge, data);
    }
}
