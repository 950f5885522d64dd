// Stand-in: plain replacement for the graph library's missing circle of the hull rotation; holds only the members the existing code calls.
package com.ralrotro.visualization;

/**
 * A circle given by its center and radius. The center is read and set as x and y, or as center x
 * and center y; both name the same values.
 */
public class CircleNode
{
    private double x;

    private double y;

    private double radius;

    /**
     * The least radius the circle should keep (SymmetricLayouter's group circles).
     */
    private double minRadius;


    public double getX()
    {
        return this.x;
    }


    public void setX(double x)
    {
        this.x = x;
    }


    public double getY()
    {
        return this.y;
    }


    public void setY(double y)
    {
        this.y = y;
    }


    public double getCenterX()
    {
        return this.x;
    }


    public void setCenterX(double x)
    {
        this.x = x;
    }


    public double getCenterY()
    {
        return this.y;
    }


    public void setCenterY(double y)
    {
        this.y = y;
    }


    public double getRadius()
    {
        return this.radius;
    }


    public void setRadius(double radius)
    {
        this.radius = radius;
    }


    public double getMinRadius()
    {
        return this.minRadius;
    }


    public void setMinRadius(double minRadius)
    {
        this.minRadius = minRadius;
    }
}
