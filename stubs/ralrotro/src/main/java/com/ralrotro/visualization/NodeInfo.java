// Stand-in: plain replacement for the graph library's missing base of the per-node records; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;

/**
 * Base of the records an algorithm data object keeps for its nodes. The subclasses extend the
 * debug text under the names describe and getDescription.
 */
abstract class NodeInfo extends NodeRecord
{
    /**
     * The node this record belongs to.
     */
    TSNode ownerNode;


    NodeInfo(TSNode node, AlgorithmData data)
    {
        super(node, data);
        this.ownerNode = node;
    }


    /**
     * Returns the debug text of this record.
     */
    String describe()
    {
        return this.describeOwner();
    }


    /**
     * Returns the debug text of this record, the same as describe.
     */
    String getDescription()
    {
        return this.describe();
    }
}
