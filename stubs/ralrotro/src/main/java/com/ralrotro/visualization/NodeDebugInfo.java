// Stand-in: plain replacement for the graph library's missing per-node debug record; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;

/**
 * The per-node record of a WorkingGraphState: the primary and the secondary node related to
 * the node.
 */
class NodeDebugInfo extends NodeInfo
{
    TSNode primaryNode;

    TSNode secondaryNode;


    NodeDebugInfo(TSNode node, AbstractInfoStore state)
    {
        super(node, state);
    }
}
