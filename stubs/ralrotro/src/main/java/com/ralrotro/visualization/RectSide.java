// Stand-in: plain replacement for the graph library's missing rectangle side (sweep endpoint); holds only the members the existing code calls.
package com.ralrotro.visualization;

import com.ralrotro.drawing.geometry.TSConstRect;

/**
 * The left (side 0) or right (side 1) side of a rectangle, ordered on its
 * x-coordinate for a plane sweep; at equal x a left side comes first.
 */
public class RectSide implements Comparable
{
    private final TSConstRect rect;
    private final int side;

    public RectSide(TSConstRect rect, int side)
    {
        this.rect = rect;
        this.side = side;
    }

    public TSConstRect getRect()
    {
        return this.rect;
    }

    /**
     * @return 0 for a left side, 1 for a right side.
     */
    public int getSide()
    {
        return this.side;
    }

    public double getX()
    {
        return this.side == 0 ? this.rect.getLeft() : this.rect.getRight();
    }

    public int compareTo(Object o)
    {
        RectSide other = (RectSide) o;
        int c = Double.compare(this.getX(), other.getX());
        return c != 0 ? c : Integer.compare(this.side, other.side);
    }
}
