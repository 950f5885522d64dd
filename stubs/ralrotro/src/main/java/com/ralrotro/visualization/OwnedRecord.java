// Stand-in: plain replacement for the graph library's missing base of the per-node and per-edge records; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A record kept for one node or edge (its owner) by an algorithm data object.
 */
abstract class OwnedRecord
{
    /**
     * The node or edge this record belongs to.
     */
    Object owner;

    /**
     * The algorithm data object that keeps this record.
     */
    final AlgorithmData data;


    OwnedRecord(AlgorithmData data)
    {
        this.data = data;
    }


    /**
     * Describes the owner of this record.
     */
    String describeOwner()
    {
        return "\towner = " + this.owner;
    }
}
