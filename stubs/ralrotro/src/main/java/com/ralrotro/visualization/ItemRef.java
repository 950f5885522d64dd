// Stand-in: plain replacement for the graph library's missing layout item reference; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.util.TSSystem;

import java.util.Comparator;

/**
 * An item of a layout chain: it has a position along its direction, belongs to an owner chain,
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

    private PointChain owner;

    private GraphBase ownerGraph;

    private ElementGroup group;

    private boolean resolved;

    private static long nextSerialId = 1;

    private final long serialId = nextSerialId++;

    Object userData2;

    NodeBounds2 element;

    private PortTransform leftLabel;

    private PortTransform rightLabel;

    ItemRef firstPoint;

    ItemRef lastPoint;

    ItemRef prevChain;

    ItemRef nextChain;

    Object component;


    public double getPosition()
    {
        return this.position;
    }


    public void setPosition(double position)
    {
        this.position = position;
        this.resolved = true;
    }


    /**
     * @return whether the position of this item has been set.
     */
    public boolean isResolved()
    {
        return this.resolved;
    }


    /**
     * @return the number of this item, in the order the items were created, from 1.
     */
    public long getSerialId()
    {
        return this.serialId;
    }


    /**
     * @return the lowest coordinate this item may take: its position.
     */
    public double getLowerBound()
    {
        return this.position;
    }


    /**
     * @return the highest coordinate this item may take: its position.
     */
    public double getUpperBound()
    {
        return this.position;
    }


    /**
     * @return the lowest coordinate this item may take, the same as getLowerBound.
     */
    public double getY()
    {
        return this.getLowerBound();
    }


    /**
     * @return the highest coordinate this item may take, the same as getUpperBound.
     */
    public double getZ()
    {
        return this.getUpperBound();
    }


    /**
     * @return the key items are ordered by: the position.
     */
    public double getKey()
    {
        return this.position;
    }


    /**
     * @return the user value of this item, or null.
     */
    public Object getUserData2()
    {
        return this.userData2;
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


    /**
     * @return the item linked before this one, which bounds it from below, or null.
     */
    public ItemRef getLowerNeighbor()
    {
        return this.previous;
    }


    /**
     * @return the item linked after this one, which bounds it from above, or null.
     */
    public ItemRef getUpperNeighbor()
    {
        return this.next;
    }


    private java.util.List shapes;


    /**
     * Attaches the given label shape to this item.
     */
    public void attach(LabelObject2 shape)
    {
        if (this.shapes == null)
        {
            this.shapes = new java.util.ArrayList();
        }
        this.shapes.add(shape);
    }


    public int getRank()
    {
        return this.rank;
    }


    /**
     * @return the level of this item: its rank.
     */
    public int getLevel()
    {
        return this.rank;
    }


    /**
     * @return the node shape this item belongs to, or null.
     */
    public NodeBounds2 getElement()
    {
        return this.element;
    }


    /**
     * @return the side of its node this item lies on: its direction.
     */
    public Direction getSide()
    {
        return this.direction;
    }


    /**
     * @return the extent of the label on the left of this item, or null.
     */
    public PortTransform getLeftLabel()
    {
        return this.leftLabel;
    }


    /**
     * @return the extent of the label on the right of this item, or null.
     */
    public PortTransform getRightLabel()
    {
        return this.rightLabel;
    }


    public boolean isVertical()
    {
        return this.direction.isVertical();
    }


    public boolean isHorizontal()
    {
        return this.direction.isHorizontal();
    }


    /**
     * @return the item at the first end of this item: a plain item is its own end (a segment
     *         gives the item it starts at).
     */
    public ItemRef getFirstEnd()
    {
        return this;
    }


    /**
     * @return the item at the second end of this item: a plain item is its own end (a segment
     *         gives the item it ends at).
     */
    public ItemRef getSecondEnd()
    {
        return this;
    }


    public int getOrder()
    {
        return this.order;
    }


    /**
     * @return the slot this item takes among the items of its lane: its order.
     */
    public int getSlotIndex()
    {
        return this.order;
    }


    public boolean isClosed()
    {
        return this.closed;
    }


    /**
     * @return the chain this item belongs to (the view of a node or the route of an edge), or
     *         null.
     */
    public PointChain getOwner()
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
     * @return the item at the start of the span of this item, or null while none is set.
     */
    public ItemRef getFirstPoint()
    {
        return this.firstPoint;
    }


    /**
     * @return the item at the end of the span of this item, or null while none is set.
     */
    public ItemRef getLastPoint()
    {
        return this.lastPoint;
    }


    /**
     * @return the item of the chain before this item, or null while none is set.
     */
    public ItemRef getPrevChain()
    {
        return this.prevChain;
    }


    /**
     * @return the item of the chain after this item, or null while none is set.
     */
    public ItemRef getNextChain()
    {
        return this.nextChain;
    }


    /**
     * @return the component this item lies in, or null while none is set.
     */
    public Object getComponent()
    {
        return this.component;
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


    /**
     * @return the number of items bundled with this one: the members of its group, or 1 without
     *         a group.
     */
    public int getSize()
    {
        return this.group != null ? this.group.getMemberCount() : 1;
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
