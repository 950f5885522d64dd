// Stand-in: plain replacement for the graph library's missing input of IntervalAssigner; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * The input of IntervalAssigner: the intervals, the nodes and the bounds of the range. Nothing in
 * the existing code creates one, so only the accessors the assigner reads are declared.
 */
public abstract class IntervalInput extends AbstractNodeMap
{
    public abstract List getIntervals();

    public abstract List getNodes();

    public abstract double getMinBound();

    public abstract double getMaxBound();
}
