package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;

/**
 * Adds a cost figure and a directed flag to the edge wrapper.
 */
class DirectedCostInfo
    extends EdgeWrapper
{

    /**
     * The cost of the edge.
     */
    int cost;

    /**
     * Whether the edge is directed.
     */
    boolean directed;

    /**
     * Creates the information for the specified edge.
     * @param e The edge.
     * @param type The shape cache passed on to the wrapper.
     */
    DirectedCostInfo(TSEdge e, AbstractShapeCache type)
    {
        super(e, type);
        // Every instance is directed from construction, and its cost starts at 0.
        markDirected();
    }

    /**
     * Marks the edge as directed.
     */
    private void markDirected()
    {
        directed = true;
    }

    /**
     * Provides the string information about the instance.
     */
    @Override
    String describeOwner()
    {
        String ss = super.describeOwner();

        // The capacity allows for two line ends plus 32 characters for labels and values; the
        // builder grows if this is exceeded.
        StringBuilder sb = new StringBuilder(
            ss.length()
                + TSSystem.eol
                    .length()
                    * 2 + 32);
        sb
            .append(ss)
            .append(TSSystem.eol)
            .append("\tcost = ")
            .append(cost)
            .append(TSSystem.eol)
            .append("\tdirected = ")
            .append(directed);

        return sb.toString();
    }

}
