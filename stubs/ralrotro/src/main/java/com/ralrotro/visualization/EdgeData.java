// Stand-in: plain replacement for the graph library's missing per-edge record; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;

/**
 * The record an info store keeps for an edge: the edge stored as its target.
 */
class EdgeData extends EdgeWrapper
{
    TSEdge target;


    EdgeData()
    {
        super(null, null);
    }


    EdgeData(TSEdge edge, AlgorithmData data)
    {
        super(edge, data);
    }
}
