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

    /**
     * The chain built before this one for the same path, and the one built after it.
     */
    public EdgeChain next;

    public EdgeChain prev;

    private RoutingEdgePath path;

    private boolean marked = true;


    /**
     * Creates the chain of the given path that runs from the first entry to the last; it starts
     * marked.
     */
    public EdgeChain(RoutingEdgePath path, NodeEntry first, NodeEntry last)
    {
        this.path = path;
        this.firstSegment = first;
        this.lastSegment = last;
    }


    public void setMarked(boolean marked)
    {
        this.marked = marked;
    }


    /**
     * Appends the given chain, which follows this one, to this chain: this chain then ends where
     * the other ends and takes over its link to the chain built after it.
     */
    public void merge(EdgeChain other)
    {
        this.lastSegment = other.lastSegment;
        this.prev = other.prev;
        if (other.prev != null)
        {
            other.prev.next = this;
        }
    }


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
