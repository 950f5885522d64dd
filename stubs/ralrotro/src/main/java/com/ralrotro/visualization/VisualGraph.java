// Stand-in: plain replacement for the graph library's missing graph of the symmetric layout; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

/**
 * The graph the symmetric layout works on: its nodes are LeafNodes and its edges VisualEdges.
 */
class VisualGraph extends TSGraph
{
    @Override
    protected TSNode newNode()
    {
        return new LeafNode();
    }


    @Override
    protected TSEdge newEdge()
    {
        return new VisualEdge();
    }
}
