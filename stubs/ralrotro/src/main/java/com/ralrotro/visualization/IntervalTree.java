// Stand-in: plain replacement for the graph library's missing interval tree; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds rectangle sides and answers which held sides overlap a given one in
 * their y-ranges (closed intervals), by a simple scan of the held sides.
 */
public class IntervalTree
{
    private final List held;

    /**
     * @param sides the sides that may be added later; the tree starts empty.
     */
    public IntervalTree(List sides)
    {
        this.held = new ArrayList();
    }

    public void add2(RectSide side)
    {
        this.held.add(side);
    }

    public void remove2(RectSide side)
    {
        this.held.remove(side);
    }

    public List findOverlapping(RectSide side)
    {
        double low = Math.min(side.getRect().getBottom(), side.getRect().getTop());
        double high = Math.max(side.getRect().getBottom(), side.getRect().getTop());
        List result = new ArrayList();
        for (Iterator i = this.held.iterator(); i.hasNext(); )
        {
            RectSide other = (RectSide) i.next();
            double otherLow = Math.min(other.getRect().getBottom(), other.getRect().getTop());
            double otherHigh = Math.max(other.getRect().getBottom(), other.getRect().getTop());
            if (otherLow <= high && low <= otherHigh)
            {
                result.add(other);
            }
        }
        return result;
    }
}
