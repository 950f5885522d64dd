// Stand-in: plain replacement for the graph library's missing link between the two endpoint groups of a segment group; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * Links the endpoint group at the start of a segment group with the one at its end. Every chain
 * the segment group takes is attached to this link.
 */
public class EdgeEndpointPair
{
    private final EdgeEndpointGroup startGroup;

    private final EdgeEndpointGroup endGroup;

    /**
     * The run lists at the start group and at the end group, and the segments (IntervalBox) the
     * link runs through between them, in their order from start to end. Empty until filled.
     */
    final List startRuns = new TSArrayList();

    final List endRuns = new TSArrayList();

    final List segments = new TSArrayList();


    public EdgeEndpointPair(EdgeEndpointGroup startGroup, EdgeEndpointGroup endGroup)
    {
        this.startGroup = startGroup;
        this.endGroup = endGroup;
    }


    public EdgeEndpointGroup getStartGroup()
    {
        return this.startGroup;
    }


    public EdgeEndpointGroup getEndGroup()
    {
        return this.endGroup;
    }


    /**
     * @return the direction in which the link leaves its start group: the group's direction.
     */
    public Direction getStartDirection()
    {
        return this.startGroup.getDirection();
    }


    /**
     * @return the direction in which the link reaches its end group: against the direction in
     *         which ends leave that group.
     */
    public Direction getEndDirection()
    {
        return this.endGroup.getDirection().opposite();
    }
}
