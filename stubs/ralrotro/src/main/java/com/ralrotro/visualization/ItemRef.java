// Stand-in: plain replacement for the graph library's missing layout item reference; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSSystem;

import java.util.Comparator;

/**
 * An item of a layout chain: it has a position along its direction, belongs to an owner region,
 * and is linked to the next and previous items. Rank and order place it among the items of a
 * layered layout.
 */
public class ItemRef
{
    /**
     * Orders items by their coordinate, smallest first.
     */
    public static final Comparator COMPARATOR = new Comparator()
    {
        public int compare(Object item1, Object item2)
        {
            return Double.compare(((ItemRef) item1).getCoordinate(), ((ItemRef) item2).getCoordinate());
        }
    };

    private double position;

    private Direction direction = Direction.UNDEFINED;

    ItemRef next;

    ItemRef previous;

    private int rank;

    int order;

    private boolean closed;

    private GraphOwner owner;

    private GraphBase ownerGraph;

    private ElementGroup group;


    public double getPosition()
    {
        return this.position;
    }


    public void setPosition(double position)
    {
        this.position = position;
    }


    /**
     * @return the coordinate of this item along the axis it moves on: its position.
     */
    public double getCoordinate()
    {
        return this.position;
    }


    public Direction getDirection()
    {
        return this.direction;
    }


    public void setDirection(Direction direction)
    {
        this.direction = direction;
    }


    /**
     * Returns the axis of the direction of this item.
     */
    public Orientation getOrientation()
    {
        return this.direction.getAxis();
    }



    public ItemRef getNext()
    {
        return this.next;
    }


    public ItemRef getPrevious()
    {
        return this.previous;
    }


    public int getRank()
    {
        return this.rank;
    }


    public int getOrder()
    {
        return this.order;
    }


    public boolean isClosed()
    {
        return this.closed;
    }


    /**
     * @return the region (node) this item belongs to, or null.
     */
    public GraphOwner getOwner()
    {
        return this.owner;
    }


    /**
     * @return the graph this item belongs to, or null.
     */
    public GraphBase getOwnerGraph()
    {
        return this.ownerGraph;
    }


    /**
     * @return whether this item runs in the positive sense of its direction.
     */
    public boolean isForward()
    {
        return this.direction.isPositive();
    }


    /**
     * @return whether this item runs in the negative sense of its direction.
     */
    public boolean isBackward()
    {
        return this.direction.isNegative();
    }


    public ElementGroup getGroup()
    {
        return this.group;
    }


    public void setGroup(ElementGroup group)
    {
        this.group = group;
    }


    /**
     * Prints this item: its position, rank and order, at the given indentation level.
     */
    public void print(boolean newLine, int tabs)
    {
        TSSystem.print(" item position " + this.position + " rank " + this.rank + " order " + this.order, tabs);
        if (newLine)
        {
            TSSystem.println("", tabs);
        }
    }
}
