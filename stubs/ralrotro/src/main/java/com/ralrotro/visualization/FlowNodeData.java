// Stand-in: plain replacement for the graph library's missing per-node record of the flow algorithms; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;

/**
 * The record a flow algorithm keeps for a node: its predecessor and successor on the current
 * path and its flow delta.
 */
class FlowNodeData extends NodeInfo
{
    TSNode predecessor;

    TSNode successor;

    int delta;


    FlowNodeData(TSNode node, AlgorithmData data)
    {
        super(node, data);
    }
}
