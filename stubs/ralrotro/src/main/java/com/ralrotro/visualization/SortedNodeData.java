// Stand-in: plain replacement for the graph library's missing per-node record of the node sorter; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;

/**
 * The record a node sorter keeps for a node: its sort key and its source key.
 */
class SortedNodeData extends NodeRecord
{
    int sortKey;

    int sourceKey;


    SortedNodeData(TSNode node, AlgorithmData data)
    {
        super(node, data);
    }
}
