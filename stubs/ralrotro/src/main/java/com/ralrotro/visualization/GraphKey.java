// Stand-in: plain replacement for the graph library's missing key of a routed segment group; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The key under which a layout state keeps the entry of a node or an edge. As a segment group it
 * bundles edge chains that start at its first endpoint group and end at its last one (or, taken
 * reversed, the other way round); every chain it takes is attached to its link.
 */
public class GraphKey
{
    private final EdgeEndpointPair link;

    private final java.util.List chains = new java.util.ArrayList();

    private boolean fixed;


    public GraphKey(EdgeEndpointGroup first, EdgeEndpointGroup last, EdgeChain chain)
    {
        this.link = new EdgeEndpointPair(first, last);
        append(chain);
    }


    public EdgeEndpointGroup getFirstGroup()
    {
        return this.link.getStartGroup();
    }


    public EdgeEndpointGroup getLastGroup()
    {
        return this.link.getEndGroup();
    }


    public void setFixed(boolean fixed)
    {
        this.fixed = fixed;
    }


    /**
     * A chain fits when its start entry fits the first group and its end entry the last one: the
     * same region, and distance vectors with a finite sum.
     */
    public boolean canAppend(EdgeChain chain)
    {
        return fits(getFirstGroup(), chain.getFirstSegment()) && fits(getLastGroup(), chain.getLastSegment());
    }


    public boolean canAppendReversed(EdgeChain chain)
    {
        return fits(getFirstGroup(), chain.getLastSegment()) && fits(getLastGroup(), chain.getFirstSegment());
    }


    public void append(EdgeChain chain)
    {
        take(chain, false);
    }


    public void appendReversed(EdgeChain chain)
    {
        take(chain, true);
    }


    private void take(EdgeChain chain, boolean reversed)
    {
        this.chains.add(chain);
        chain.reversed = reversed;
        chain.setAttachment(this.link);
    }


    private static boolean fits(EdgeEndpointGroup group, NodeEntry entry)
    {
        return entry.region == group.getOwner() && group.getGroup().hasFiniteSum(entry.label);
    }

    /**
     * Moves this item from one endpoint group to another, keeping its side: an item of the right
     * items of from joins the right items of to, any other the left items. The caller empties
     * the lists of from.
     */
    public void transfer(EdgeEndpointGroup from, EdgeEndpointGroup to)
    {
        if (from.getRightItems().contains(this))
        {
            to.getRightItems().add(this);
        }
        else
        {
            to.getLeftItems().add(this);
        }
    }
}
