// Stand-in: plain replacement for the graph library's missing range of a routed segment; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * The range a segment running in a direction may take across that direction: it lies between
 * the positions of its lower and its upper bounding item. A missing bounding item leaves that
 * side of the range open.
 */
public class RankRange
{
    Direction direction;

    ItemRef lowerNode;

    ItemRef upperNode;


    public RankRange(Direction direction, ItemRef lowerNode, ItemRef upperNode)
    {
        this.direction = direction;
        this.lowerNode = lowerNode;
        this.upperNode = upperNode;
    }


    /**
     * Creates a copy of the given range.
     */
    public RankRange(RankRange range)
    {
        this(range.direction, range.lowerNode, range.upperNode);
    }


    public Direction getDirection()
    {
        return this.direction;
    }


    public boolean isHorizontal()
    {
        return this.direction.isHorizontal();
    }


    /**
     * @return whether the direction runs towards decreasing coordinates (left or down).
     */
    public boolean isReversed()
    {
        return this.direction.isNegative();
    }


    /**
     * @return the position of the lower bounding item, or negative infinity without one.
     */
    public double getLowerValue()
    {
        return this.lowerNode != null ? this.lowerNode.getPosition() : Double.NEGATIVE_INFINITY;
    }


    /**
     * @return the position of the upper bounding item, or positive infinity without one.
     */
    public double getUpperValue()
    {
        return this.upperNode != null ? this.upperNode.getPosition() : Double.POSITIVE_INFINITY;
    }


    /**
     * @return the smaller end of the range.
     */
    public double getLowerBound()
    {
        return Math.min(getLowerValue(), getUpperValue());
    }


    /**
     * @return the larger end of the range.
     */
    public double getUpperBound()
    {
        return Math.max(getLowerValue(), getUpperValue());
    }


    /**
     * @return the item the range starts at: its lower bounding item.
     */
    public ItemRef getFirstSlot()
    {
        return this.lowerNode;
    }


    /**
     * @return the item the range ends at: its upper bounding item.
     */
    public ItemRef getLastSlot()
    {
        return this.upperNode;
    }


    /**
     * Turns the direction around; the bounding items stay.
     */
    public void reverseDirection()
    {
        this.direction = this.direction.opposite();
    }


    /**
     * Turns the direction around, as callers do before merging a range of the opposite direction.
     */
    public void permute()
    {
        this.direction = this.direction.opposite();
    }


    /**
     * Narrows this range to its overlap with the given one: each side keeps the tighter of the
     * two bounding items.
     */
    public void mergeWith(RankRange range)
    {
        if (range.lowerNode != null && range.getLowerValue() > getLowerValue())
        {
            this.lowerNode = range.lowerNode;
        }
        if (range.upperNode != null && range.getUpperValue() < getUpperValue())
        {
            this.upperNode = range.upperNode;
        }
    }


    /**
     * @return a copy of this range (its direction and bounding items).
     */
    public RankRange getBounds()
    {
        return new RankRange(this);
    }


    /**
     * @return whether the range has no extent: its lower value is not below its upper value.
     */
    public boolean isDegenerate()
    {
        return getLowerValue() >= getUpperValue();
    }
}
