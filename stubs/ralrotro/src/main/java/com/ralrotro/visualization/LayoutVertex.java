// Stand-in: plain replacement for the graph library's missing LayoutVertex; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A segment item of a layout chain: it runs from its start to its end coordinate along its
 * direction. A router may mark it while it works.
 */
public class LayoutVertex extends ItemRef
{
    private double start;

    private double end;

    Object mark;

    private ItemRef item;

    private LayoutVertex sibling;

    private ItemRef opposite;


    public double getStart()
    {
        return this.start;
    }


    public double getEnd()
    {
        return this.end;
    }


    /**
     * @return whether a router has marked this vertex.
     */
    public boolean isMarked()
    {
        return this.mark != null;
    }


    /**
     * @return the item this vertex starts at.
     */
    public ItemRef getItem()
    {
        return this.item;
    }


    /**
     * @return the vertex that shares this vertex's start, or null.
     */
    public LayoutVertex getSibling()
    {
        return this.sibling;
    }


    /**
     * @return the item at the other side of this vertex.
     */
    public ItemRef getOpposite()
    {
        return this.opposite;
    }
}
