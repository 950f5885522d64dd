// Stand-in: plain replacement for the graph library's missing settings of the rectangle spreading step; holds only the members the existing code calls.
package com.ralrotro.visualization;

import java.util.List;

/**
 * The input of a rectangle spreading step: the rectangles to move, the factor by which their
 * distances grow, the smallest factor allowed, and the offset and margin the callers ask for.
 */
public class TransformParams extends AbstractNodeMap
{
    private List rects;

    private double scale = 1.0;

    private double minScale;

    private double offset;

    private double margin;


    /**
     * Sets the rectangles to spread. They are moved in place, so they must be TSRect instances.
     */
    public void setRects(List rects)
    {
        this.rects = rects;
    }


    /**
     * Sets the rectangles to spread: the same as setRects.
     */
    public void setBounds(List bounds)
    {
        this.setRects(bounds);
    }


    public List getRects()
    {
        return this.rects;
    }


    public void setScale(double scale)
    {
        this.scale = scale;
    }


    public double getScale()
    {
        return this.scale;
    }


    public void setMinScale(double minScale)
    {
        this.minScale = minScale;
    }


    public double getMinScale()
    {
        return this.minScale;
    }


    public void setOffset(double offset)
    {
        this.offset = offset;
    }


    public void setMargin(double margin)
    {
        this.margin = margin;
    }
}
