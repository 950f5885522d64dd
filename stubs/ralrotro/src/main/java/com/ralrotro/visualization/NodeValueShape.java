// Stand-in: plain replacement for the graph library's missing node record that holds an int value; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;

/**
 * The record of a node in a NodeValueGraph: one int value.
 */
class NodeValueShape extends NodeRecord
{
    int value;


    NodeValueShape(TSNode node, AlgorithmData data)
    {
        super(node, data);
    }
}
