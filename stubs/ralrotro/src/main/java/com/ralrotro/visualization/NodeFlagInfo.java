// Stand-in: plain replacement for the graph library's missing node record that holds a status flag; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;

/**
 * The record of a node in an EdgeListDecomposition: its status flag.
 */
class NodeFlagInfo extends NodeRecord
{
    boolean flag;


    NodeFlagInfo(TSNode node, AlgorithmData data)
    {
        super(node, data);
    }
}
