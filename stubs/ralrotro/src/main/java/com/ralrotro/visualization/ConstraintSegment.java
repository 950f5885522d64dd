// Stand-in: plain replacement for the graph library's missing constraint segment; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * A segment of layout items that are placed together, with a weight and a priority (1 for a
 * locked entry, 3 otherwise).
 */
public class ConstraintSegment
{
    private final List items;

    private final int weight;

    private final int priority;


    public ConstraintSegment(List items, int weight, int priority)
    {
        this.items = items;
        this.weight = weight;
        this.priority = priority;
    }


    /**
     * @return the items of this segment.
     */
    public List getItems()
    {
        return this.items;
    }


    /**
     * @return the priority of this segment (1 for a locked entry, 3 otherwise).
     */
    public int getPriority()
    {
        return this.priority;
    }
}
