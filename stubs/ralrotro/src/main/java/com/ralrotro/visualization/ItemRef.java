// Stand-in: plain replacement for the graph library's missing layout item reference; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * An item of a layout chain: it has a position along its direction, belongs to an owner chain,
 * and is linked to the next and previous items. Rank and order place it among the items of a
 * layered layout.
 */
public class ItemRef
{
    private double position;

    private Direction direction = Direction.UNDEFINED;

    ItemRef next;

    ItemRef previous;

    private int rank;

    int order;

    private boolean closed;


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
}
