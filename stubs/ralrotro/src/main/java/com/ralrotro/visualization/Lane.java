// Stand-in: plain replacement for the graph library's missing routing lane; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A lane between routed segments. It has four sides (0 up, 1 right, 2 down, 3 left); each keeps
 * its side nodes as a list from head to tail (ordered by start) and the limit of the side.
 * Each side also has a boundary node that lies at the side's limit.
 */
public class Lane
{
    /**
     * One side of a lane.
     */
    public static class Side
    {
        public SideNode head;

        public SideNode tail;

        public double limit = Double.POSITIVE_INFINITY;
    }

    public final Side[] sides = new Side[] {new Side(), new Side(), new Side(), new Side()};

    private final SideNode[] boundaries = new SideNode[4];


    public Lane()
    {
        for (int i = 0; i < 4; i++)
        {
            SideNode node = new SideNode();
            node.lane = this;
            node.boundary = true;
            node.direction = Direction.fromIndex(i);
            node.order = Integer.MAX_VALUE;
            this.boundaries[i] = node;
        }
    }


    /**
     * @return the boundary node of the given side, at the side's current limit.
     */
    public SideNode boundary(int side)
    {
        SideNode node = this.boundaries[side];
        node.position = this.sides[side].limit;
        node.start = node.position;
        node.end = node.position;
        return node;
    }


    /**
     * @return where a lower bound starts for a route in the given direction: the boundary of the
     *         side before it.
     */
    public SideNode lowerStart(int direction)
    {
        return boundary((direction + 3) % 4);
    }


    /**
     * @return where an upper bound starts for a route in the given direction: the boundary of the
     *         side after it.
     */
    public SideNode upperStart(int direction)
    {
        return boundary((direction + 1) % 4);
    }


    /**
     * @return the corner node of the given side: its boundary.
     */
    public SideNode corner(int side)
    {
        return boundary(side);
    }


    /**
     * @return the first node of the side, from its head, that ends past the given position.
     */
    public SideNode firstFrom(int side, double position)
    {
        SideNode node = this.sides[side].head;
        while (node != null && node.end <= position)
        {
            node = node.forward;
        }
        return node;
    }


    /**
     * @return the first node of the side, from its tail, whose start lies past the given
     *         position in mirrored coordinates (-start).
     */
    public SideNode lastFrom(int side, double position)
    {
        SideNode node = this.sides[side].tail;
        while (node != null && -node.start <= position)
        {
            node = node.backward;
        }
        return node;
    }


    /**
     * @return the first node of the side, from its tail, that starts before the given position.
     */
    public SideNode firstTo(int side, double position)
    {
        SideNode node = this.sides[side].tail;
        while (node != null && node.start >= position)
        {
            node = node.backward;
        }
        return node;
    }


    /**
     * @return the first node of the side, from its head, whose end lies before the given
     *         position in mirrored coordinates (-end).
     */
    public SideNode lastTo(int side, double position)
    {
        SideNode node = this.sides[side].head;
        while (node != null && -node.end >= position)
        {
            node = node.forward;
        }
        return node;
    }
}
