// Stand-in: plain replacement for the graph library's missing search label of the connector router; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * One state of a routing search: it runs in a direction (0 up, 1 right, 2 down, 3 left) on the
 * lane of its current side, between a lower and an upper bounding side, from the side it last
 * crossed (its anchor). It keeps its predecessor, the lane and side it started from, the bends it
 * took in its last step, its sequence number and a reference count. Its cost is the length
 * travelled plus one per bend; a label whose routing lane is null has reached the goal.
 */
public class SearchLabel
{
    /**
     * A committed estimate of a label's total cost.
     */
    public static class Estimate
    {
        public double total = Double.POSITIVE_INFINITY;
    }

    public int direction;

    public SideNode side;

    public SideNode anchor;

    public SideNode lower;

    public SideNode upper;

    public SideNode lowerLimit;

    public SideNode upperLimit;

    public SideNode startSide;

    public LayoutLane startLane;

    public SearchLabel parent;

    /**
     * Bends taken in the step that made this label.
     */
    public int bends;

    public int sequence;

    /**
     * Greater than 0 when the side this label was attached to let it pass.
     */
    public int accepted;

    public final Estimate estimate = new Estimate();

    private LayoutLane lane;

    private double length;

    private int bendCount;

    private int references;


    /**
     * Starts the search at the given side of the given lane.
     */
    public void begin(SideNode side, LayoutLane lane)
    {
        this.startSide = side;
        this.startLane = lane;
        this.side = side;
        this.anchor = side;
        this.lower = side;
        this.upper = side;
        this.lowerLimit = side;
        this.upperLimit = side;
        this.lane = lane;
        this.direction = side.direction != null ? side.direction.getIndex() : lane.direction;
        this.parent = null;
        this.bends = 0;
        this.bendCount = 0;
        this.length = 0.0;
    }


    /**
     * @return the routing lane this label is on, or null once it has reached the goal.
     */
    public LayoutLane getLane()
    {
        return this.lane;
    }


    /**
     * @return a successor of this label: the same state, with this label as its parent and no
     *         bend yet.
     */
    public SearchLabel copy()
    {
        SearchLabel copy = new SearchLabel();
        copy.direction = this.direction;
        copy.side = this.side;
        copy.anchor = this.anchor;
        copy.lower = this.lower;
        copy.upper = this.upper;
        copy.lowerLimit = this.lowerLimit;
        copy.upperLimit = this.upperLimit;
        copy.startSide = this.startSide;
        copy.startLane = this.startLane;
        copy.lane = this.lane;
        copy.length = this.length;
        copy.bendCount = this.bendCount;
        copy.parent = this;
        return copy;
    }


    /**
     * Sets the bounding sides; a null side leaves that bound as it is.
     */
    public void setBounds(SideNode lower, SideNode upper)
    {
        if (lower != null)
        {
            this.lower = lower;
            this.lowerLimit = lower;
        }
        if (upper != null)
        {
            this.upper = upper;
            this.upperLimit = upper;
        }
    }


    /**
     * Puts the bounds in order: the lower bound does not lie above the upper one.
     */
    public void normalize()
    {
        if (this.lower != null && this.upper != null && this.lower.position > this.upper.position)
        {
            SideNode swap = this.lower;
            this.lower = this.upper;
            this.upper = swap;
        }
    }


    /**
     * @return a successor that turns towards the side before its direction.
     */
    public SearchLabel turnLower()
    {
        return turn((this.direction + 3) % 4);
    }


    /**
     * @return a successor that turns towards the side after its direction.
     */
    public SearchLabel turnUpper()
    {
        return turn((this.direction + 1) % 4);
    }


    private SearchLabel turn(int newDirection)
    {
        SearchLabel turned = copy();
        turned.direction = newDirection;
        turned.bends = 1;
        turned.bendCount++;
        return turned;
    }


    /**
     * Crosses the given side: it becomes the current side and the anchor, and the distance from
     * the former anchor is added to the length travelled.
     */
    public void setCrossing(SideNode crossing)
    {
        if (this.anchor != null && crossing != null)
        {
            this.length += Math.abs(crossing.position - this.anchor.position);
        }
        this.anchor = crossing;
        this.side = crossing;
    }


    /**
     * Changes the reference count by the given amount.
     */
    public void retain(int count)
    {
        this.references += count;
    }


    /**
     * @return the length travelled plus one per bend.
     */
    public double cost()
    {
        return this.length + this.bendCount;
    }


    /**
     * Attaches the label to the given side of its lane. A side that is no port of the lane's
     * chain lets it pass; at a port it passes only when the lane's flags allow it, and it moves
     * on to the lane that follows (none: the goal).
     */
    public void attach(SideNode side)
    {
        this.accepted = 1;
        if (this.lane != null && side != null && side.getStartEdge() != null && this.lane.slotFor(side) != null)
        {
            if (this.lane.hasFlag(side))
            {
                this.lane = this.lane.nextFor(side);
            }
            else
            {
                this.accepted = 0;
            }
        }
    }


    /**
     * Commits the label's current cost as its estimated total.
     */
    public void commit()
    {
        this.estimate.total = cost();
    }
}
