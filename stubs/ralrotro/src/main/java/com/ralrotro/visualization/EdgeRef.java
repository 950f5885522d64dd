// Stand-in: plain replacement for the graph library's missing EdgeRef; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.util.TSArrayList;

import java.util.List;

/**
 * A segment of a routed edge: it lies at its position, runs from its start offset to its end
 * offset along its direction, has an index in its route and is linked to the items at its ends
 * and to the segments before and after it.
 */
public class EdgeRef extends LayoutVertex
{
    EdgeRoute route;

    EdgeRef fromItem;

    EdgeRef toItem;

    private int index;

    private int linkKind;

    private List attachedLabels;

    private double offset;

    private final List range = new TSArrayList();

    private Object geometry;


    public EdgeRef()
    {
    }


    /**
     * Creates a segment at the given position along the given direction, with the given user value.
     */
    public EdgeRef(double position, Object userData, Direction direction)
    {
        this.userData2 = userData;
        setDirection(direction);
        setPosition(position);
    }


    /**
     * Creates a segment with the given user value that ends at the given point.
     */
    public EdgeRef(Object userData, TSConstPoint end, Direction direction)
    {
        this.userData2 = userData;
        setDirection(direction);
        setPosition(direction.isVertical() ? end.getX() : end.getY());
        this.end = direction.isVertical() ? end.getY() : end.getX();
    }


    /**
     * Creates a segment that starts at the given point and ends at the given coordinate.
     */
    public EdgeRef(TSConstPoint start, double end, Direction direction)
    {
        setDirection(direction);
        setPosition(direction.isVertical() ? start.getX() : start.getY());
        this.start = direction.isVertical() ? start.getY() : start.getX();
        this.end = end;
    }


    public void setIndex(int index)
    {
        this.index = index;
    }


    /**
     * @return the index of this segment in its route (set when the route links its segments).
     */
    public int getIndex()
    {
        return this.index;
    }


    /**
     * Creates the segment that runs along the given direction at the given position, from the
     * start coordinate to the end coordinate along that direction.
     */
    public static EdgeRef create(Direction direction, double start, double position, double end)
    {
        EdgeRef segment = new EdgeRef(position, null, direction);
        segment.start = start;
        segment.end = end;
        return segment;
    }


    public void setRoute(EdgeRoute route)
    {
        this.route = route;
    }


    /**
     * @return the route this segment lies in, once the route has linked it; else the owner of
     *         the item.
     */
    @Override
    public PointChain getOwner()
    {
        return this.route != null ? this.route : super.getOwner();
    }


    /**
     * @return the item at the start of this segment.
     */
    public ItemRef getSource()
    {
        return this.fromItem;
    }


    /**
     * @return the item at the end of this segment.
     */
    public ItemRef getTarget()
    {
        return this.toItem;
    }


    /**
     * @return the start point of this segment.
     */
    public TSConstPoint getStartPoint()
    {
        TSPoint point = new TSPoint();
        fillStartPoint(point);
        return point;
    }


    /**
     * @return the end point of this segment.
     */
    public TSConstPoint getEndPoint()
    {
        TSPoint point = new TSPoint();
        fillEndPoint(point);
        return point;
    }


    /**
     * @return the item at the start of this segment.
     */
    @Override
    public ItemRef getFirstEnd()
    {
        return this.fromItem;
    }


    /**
     * @return the item at the end of this segment.
     */
    @Override
    public ItemRef getSecondEnd()
    {
        return this.toItem;
    }


    /**
     * Sets the offset of this segment from the side of its node.
     */
    public void setOffset(double offset)
    {
        this.offset = offset;
    }


    /**
     * @return the items this segment may move among; empty for a fixed segment.
     */
    public List getRange()
    {
        return this.range;
    }


    /**
     * @return the geometry loaded for this segment, or null.
     */
    public Object getGeometry()
    {
        return this.geometry;
    }


    /**
     * @return the start port of the route of this segment, or null.
     */
    public ItemRef getPort()
    {
        return this.route != null ? this.route.getStartPort() : null;
    }


    public EdgeRef getFromItem()
    {
        return this.fromItem;
    }


    public void setFromItem(EdgeRef item)
    {
        this.fromItem = item;
    }


    public void setToItem(EdgeRef item)
    {
        this.toItem = item;
    }


    /**
     * @return the item at the end of this segment.
     */
    public EdgeRef getEndSegment()
    {
        return this.toItem;
    }


    public int getLinkKind()
    {
        return this.linkKind;
    }


    public void setNext(EdgeRef next)
    {
        this.next = next;
    }


    public void setPrevious(EdgeRef previous)
    {
        this.previous = previous;
    }


    /**
     * @return the segment after this one in its route, or null.
     */
    public ItemRef getNextNeighbor()
    {
        return this.next;
    }


    /**
     * @return the segment before this one in its route, or null.
     */
    public ItemRef getPrevNeighbor()
    {
        return this.previous;
    }


    public void setStartOffset(double offset)
    {
        this.start = offset;
    }


    public void setEndOffset(double offset)
    {
        this.end = offset;
    }


    /**
     * Turns the direction of this segment to run from its start offset to its end offset.
     */
    public void refresh()
    {
        if (this.start != this.end)
        {
            boolean increasing = this.end > this.start;
            if (isVertical())
            {
                setDirection(increasing ? Direction.UP : Direction.DOWN);
            }
            else
            {
                setDirection(increasing ? Direction.RIGHT : Direction.LEFT);
            }
        }
    }


    /**
     * @return whether this segment runs along the y axis.
     */
    public boolean isYAligned()
    {
        return getDirection().isVertical();
    }


    /**
     * Runs this segment the other way: start and end, the end items and the neighbours swap.
     */
    public void reverse()
    {
        double offset = this.start;
        this.start = this.end;
        this.end = offset;
        setDirection(getDirection().opposite());
        EdgeRef item = this.fromItem;
        this.fromItem = this.toItem;
        this.toItem = item;
        ItemRef neighbor = this.next;
        this.next = this.previous;
        this.previous = neighbor;
    }


    /**
     * @return the labels placed on this segment, or null if it has none.
     */
    public List getAttachedLabels()
    {
        return this.attachedLabels;
    }


    void attachLabel(EdgeLabelObject label)
    {
        if (this.attachedLabels == null)
        {
            this.attachedLabels = new TSArrayList();
        }
        this.attachedLabels.add(label);
    }


    /**
     * Moves the start of this segment to the given point: the segment's position takes the
     * point's coordinate across its direction and its start the coordinate along it.
     */
    public void setSourcePoint(TSConstPoint point)
    {
        setPosition(isVertical() ? point.getX() : point.getY());
        this.start = isVertical() ? point.getY() : point.getX();
    }


    /**
     * Moves the end of this segment to the given point (see setSourcePoint).
     */
    public void setTargetPoint(TSConstPoint point)
    {
        setPosition(isVertical() ? point.getX() : point.getY());
        this.end = isVertical() ? point.getY() : point.getX();
    }
}
