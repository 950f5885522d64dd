// Stand-in: plain replacement for the graph library's missing shared segment of grouped connector ends; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A segment that several endpoint groups route through together: its range is the overlap of
 * the ranges its groups ask for.
 */
public class ComponentGroup extends IntervalBox
{
    public ComponentGroup(RankRange range)
    {
        super(range);
    }


    /**
     * Makes this segment the routing of the given group.
     */
    public void addMember(EdgeEndpointGroup group)
    {
        group.setRouting(this);
    }


    /**
     * Narrows the range of this segment by one more range of the same direction.
     */
    public void mergeRange(RankRange range)
    {
        mergeWith(range);
    }
}
