// Stand-in: plain replacement for the graph library's missing base of the per-edge records; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;

/**
 * Base of the records an algorithm data object keeps for its edges. The subclasses extend the
 * debug text under the names describe and toDebugString.
 */
abstract class EdgeInfoBase extends EdgeWrapper
{
    EdgeInfoBase(TSEdge edge, AlgorithmData data)
    {
        super(edge, data);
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
    String toDebugString()
    {
        return this.describe();
    }
}
