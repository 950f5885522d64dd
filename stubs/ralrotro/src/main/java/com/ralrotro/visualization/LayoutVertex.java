// Stand-in: plain replacement for the graph library's missing LayoutVertex; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;

/**
 * A segment item of a layout chain: it runs from its start to its end coordinate along its
 * direction. A router may mark it while it works.
 */
public class LayoutVertex extends ItemRef
{
    double start;

    double end;

    Object mark;

    private ItemRef item;

    private LayoutVertex sibling;

    private ItemRef opposite;


    public LayoutVertex()
    {
    }


    /**
     * Creates the segment from start to end along the given direction: its position is the
     * coordinate across that direction, its start and end the coordinates along it.
     */
    public LayoutVertex(TSConstPoint start, TSConstPoint end, Direction direction)
    {
        setDirection(direction);
        if (direction.isVertical())
        {
            setPosition(start.getX());
            this.start = start.getY();
            this.end = end.getY();
        }
        else
        {
            setPosition(start.getY());
            this.start = start.getX();
            this.end = end.getX();
        }
    }


    /**
     * @return whether this segment can join a chain: its direction is horizontal or vertical.
     */
    public boolean isAttachable()
    {
        return getDirection().isAxisAligned();
    }


    /**
     * @return whether this segment is already linked after the given one.
     */
    public boolean isAttachedTo(LayoutVertex vertex)
    {
        return this.previous == vertex;
    }


    /**
     * Sets the given point to the start point of this segment.
     */
    public void fillStartPoint(TSPoint point)
    {
        fillPoint(point, this.start);
    }


    /**
     * Sets the given point to the end point of this segment.
     */
    public void fillEndPoint(TSPoint point)
    {
        fillPoint(point, this.end);
    }


    private void fillPoint(TSPoint point, double along)
    {
        if (getDirection().isVertical())
        {
            point.setLocation(getPosition(), along);
        }
        else
        {
            point.setLocation(along, getPosition());
        }
    }


    public double getStart()
    {
        return this.start;
    }


    public double getEnd()
    {
        return this.end;
    }


    /**
     * @return whether this vertex runs horizontally, so that its position is a y coordinate (the
     *         vertices a horizontal stretch keeps in place).
     */
    public boolean isFirstEnd()
    {
        return getDirection().isHorizontal();
    }


    /**
     * @return whether this vertex runs vertically, so that its position is an x coordinate (the
     *         vertices a vertical stretch keeps in place).
     */
    public boolean isSecondEnd()
    {
        return getDirection().isVertical();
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


    /**
     * Sets the item this vertex starts at (see getItem).
     */
    public void setSource(ItemRef source)
    {
        this.item = source;
    }


    /**
     * @return whether this vertex leads its chain: no item comes before it.
     */
    public boolean isLeading()
    {
        return getPrevious() == null;
    }


    /**
     * Turns this vertex round: start and end (coordinates and first/last points) swap and its
     * direction becomes the opposite one.
     */
    public void flip()
    {
        double along = this.start;
        this.start = this.end;
        this.end = along;
        ItemRef point = this.firstPoint;
        this.firstPoint = this.lastPoint;
        this.lastPoint = point;
        setDirection(getDirection().opposite());
    }
}
