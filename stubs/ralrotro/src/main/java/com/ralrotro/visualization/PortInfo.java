// Stand-in: plain replacement for the graph library's missing port slot of a routing lane; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The slot of one chain segment (its port) in a routing lane: the segment and the first side at
 * it, the cost and offset of routes through it, the orientation flags it needs, its length and
 * the extent it adds to routes; slots of a lane are linked from its head.
 */
public class PortInfo
{
    /**
     * The extent a slot adds to routes: a sum of lengths, linked to a next lane or terminal.
     */
    public static class Extent
    {
        boolean linked;

        boolean terminal;

        double total;

        public void setLinked()
        {
            this.linked = true;
            this.terminal = false;
        }

        public void setTerminal()
        {
            this.terminal = true;
            this.linked = false;
        }

        public void add(double length)
        {
            this.total += length;
        }
    }

    public final EdgeRef edge;

    public final LayoutVertex vertex;

    public SideNode firstSide;

    public PortInfo next;

    public final int direction;

    public double cost;

    public double offset;

    public int flags;

    public final SideNode.Span span = new SideNode.Span();

    public final Extent extent = new Extent();

    private LayoutLane linked;


    public PortInfo(EdgeRef edge, SideNode firstSide, int direction)
    {
        this.edge = edge;
        this.vertex = edge;
        this.firstSide = firstSide;
        this.direction = direction;
    }


    /**
     * @return whether a route may use the given side here: the side has every flag bit of this
     *         slot and the slot's cost is finite.
     */
    public boolean accepts(SideNode side)
    {
        return (this.flags | side.orientation2) == side.orientation2 && !Double.isInfinite(this.cost);
    }


    public double getLength()
    {
        return this.span.length;
    }


    /**
     * Links this slot to the lane that routes continue on.
     */
    public void link(LayoutLane lane, RouteContext context)
    {
        this.linked = lane;
    }



    /**
     * Places the port: records its offset in the placement.
     */
    public void place(PortPlacement placement, Range2D range, RouteContext context, double spacing)
    {
        placement.put(this.edge, this.offset);
    }


    /**
     * Drops the links of this slot.
     */
    public void clear()
    {
        this.next = null;
        this.firstSide = null;
        this.linked = null;
    }
}
