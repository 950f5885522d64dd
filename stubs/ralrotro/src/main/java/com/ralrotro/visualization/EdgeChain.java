// Stand-in: plain replacement for the graph library's missing chain of node entries that one routed edge passes between two of its path points; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The part of an edge's route that runs from one node entry to the next. Once a segment group
 * takes the chain, the group's link is the chain's attachment; a chain taken reversed runs from
 * the group's last end to its first.
 */
public class EdgeChain
{
    NodeEntry firstSegment;

    NodeEntry lastSegment;

    private EdgeEndpointPair attachment;

    /**
     * Whether the chain runs against the direction of the link it is attached to.
     */
    public boolean reversed;


    public NodeEntry getFirstSegment()
    {
        return this.firstSegment;
    }


    public NodeEntry getLastSegment()
    {
        return this.lastSegment;
    }


    /**
     * @return the link of the segment group that took this chain, or null while no group has.
     */
    public EdgeEndpointPair getAttachment()
    {
        return this.attachment;
    }


    void setAttachment(EdgeEndpointPair attachment)
    {
        this.attachment = attachment;
    }


    /**
     * @return the region at which the chain starts.
     */
    public GraphOwner getStartTerminal()
    {
        return this.firstSegment.getRegion();
    }


    /**
     * @return the region at which the chain ends.
     */
    public GraphOwner getEndTerminal()
    {
        return this.lastSegment.getRegion();
    }


    /**
     * @return the region from which the chain is grouped: its start terminal.
     */
    public GraphOwner getTerminal()
    {
        return getStartTerminal();
    }
}
