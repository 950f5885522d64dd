// Stand-in: plain replacement for the graph library's missing per-edge record of the flow algorithms; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;

/**
 * The record a flow algorithm keeps for an edge: its capacity, residual capacity, weight and
 * offset, and the reverse and twin edges of the residual network.
 */
class FlowEdgeData extends EdgeData
{
    int capacity;

    int residual;

    int weight;

    int offset;

    TSEdge reverse;

    TSEdge twin;


    FlowEdgeData(TSEdge edge, AlgorithmData data)
    {
        super(edge, data);
    }
}
