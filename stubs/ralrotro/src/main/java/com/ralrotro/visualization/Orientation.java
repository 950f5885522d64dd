// Stand-in: plain replacement for the graph library's missing orientation type; holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstPoint;

/**
 * The axis of a line or segment: horizontal, vertical or undefined. The three values are compared
 * by identity.
 */
public final class Orientation
{
    public static final Orientation HORIZONTAL = new Orientation();

    public static final Orientation VERTICAL = new Orientation();

    public static final Orientation UNDEFINED = new Orientation();


    private Orientation()
    {
    }


    /**
     * Returns the other axis; UNDEFINED stays UNDEFINED.
     */
    public Orientation getPerpendicular()
    {
        if (this == HORIZONTAL)
        {
            return VERTICAL;
        }
        else if (this == VERTICAL)
        {
            return HORIZONTAL;
        }
        return UNDEFINED;
    }


    /**
     * Returns true if the line between the two points is vertical, that is both have the same x.
     */
    public static boolean isVerticallyAligned(TSConstPoint a, TSConstPoint b)
    {
        return a.getX() == b.getX();
    }


    /**
     * Returns true if the line between the two points is horizontal, that is both have the same y.
     */
    public static boolean isHorizontallyAligned(TSConstPoint a, TSConstPoint b)
    {
        return a.getY() == b.getY();
    }
}
