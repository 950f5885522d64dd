// Stand-in: plain replacement for the graph library's missing layout region; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A rectangular region of a layout: its left, right, top and bottom bounds, its order among
 * the regions, whether it is pinned in place and whether it runs forward.
 */
public class GraphOwner
{
    private double left;

    private double right;

    private double top;

    private double bottom;

    int order;

    boolean pinned;

    boolean forward;


    public double getLeft()
    {
        return this.left;
    }


    public void setLeft(double left)
    {
        this.left = left;
    }


    public double getRight()
    {
        return this.right;
    }


    public void setRight(double right)
    {
        this.right = right;
    }


    public double getTop()
    {
        return this.top;
    }


    public void setTop(double top)
    {
        this.top = top;
    }


    public double getBottom()
    {
        return this.bottom;
    }


    public void setBottom(double bottom)
    {
        this.bottom = bottom;
    }


    public int getOrder()
    {
        return this.order;
    }


    public boolean isPinned()
    {
        return this.pinned;
    }


    /**
     * @return whether this region runs forward.
     */
    public boolean isForward()
    {
        return this.forward;
    }
}
