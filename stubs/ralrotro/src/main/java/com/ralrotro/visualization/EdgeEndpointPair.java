// Stand-in: plain replacement for the graph library's missing link between the two endpoint groups of a segment group; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * Links the endpoint group at the start of a segment group with the one at its end. Every chain
 * the segment group takes is attached to this link.
 */
public class EdgeEndpointPair
{
    private final EdgeEndpointGroup startGroup;

    private final EdgeEndpointGroup endGroup;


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
}
