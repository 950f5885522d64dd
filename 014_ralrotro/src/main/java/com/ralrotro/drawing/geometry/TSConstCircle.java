package com.ralrotro.drawing.geometry;

import java.io.Serializable;

/**
 * <code>TSConstCircle<code> represents a circle defined by a point location (x,y) and
radius r.
 *
 */
public class TSConstCircle implements Serializable, Cloneable {
    /**
     * Generated UID used to verify versions during object serialization/deserialization.
     */
    private static final long serialVersionUID = 1L;

    // -------------------------------------------------------------------------
    // ************************************************
    // Public Constructor Methods
    // ************************************************
    // -------------------------------------------------------------------------

    /**
     * Constructs a circle around the given point with the given radius.
     * 
     * @param c Center of the circle.
     * @param radius Circle's radius.
     */
    public TSConstCircle(TSConstPoint c, double radius) {
        // The center point must not be null. Only its coordinates are copied, so later changes to
        // the point do not move the circle.
        this(c.getX(), c.getY(), radius);
    }

    /**
     * Constructs a circle around a given l(x, y) with the given radius.
     * 
     * @param x x Location of the circle's center.
     * @param y y Location of the circle's center.
     * @param radius Circle's radius.
     */
    public TSConstCircle(double x, double y, double radius) {
        // The fields are package-private and this class has no setters. Only code in this package,
        // such as TSCircle, changes them after construction. The radius is stored without any
        // range check.
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    /**
     * Constructs a circle with the given circle. This constructor simply
     * copies over the X, Y, and radius coordinates of the input circle. The
     * circles are not linked.
     * 
     * @param circle TSConstCircle with which this circle will be
     *               initialized.
     */
    public TSConstCircle(TSConstCircle circle) {
        // The fields are read through the getters. Because getRadius is not final, a subclass
        // override decides the radius that gets copied.
        this(circle.getX(), circle.getY(), circle.getRadius());
    }

    // -------------------------------------------------------------------------
    // ************************************************
    // Public Access Methods
    // ************************************************
    // -------------------------------------------------------------------------

    /**
     * Returns the circle's center horizontal coordinate.
     *
     * @return Circle's x coordinate.
     */
    public final double getX() {
        // getX and getY are final, but getRadius is not, so only the radius can be redefined by a
        // subclass.
        return x;
    }

    /**
     * Returns the circle's center vertical coordinate.
     *
     * @return Circle's y coordinate.
     */
    public final double getY() {
        return y;
    }

    /**
     * Returns the circle's radius.
     *
     * @return Circle's radius.
     */
    public double getRadius() {
        return radius;
    }

    // -------------------------------------------------------------------------
    // ************************************************
    // Instance Variables
    // ************************************************
    // -------------------------------------------------------------------------

    /**
     * This circle's x location.
     */
    double x;

    /**
     * This circle's y location.
     */
    double y;

    /**
     * This circle's radius.
     */
    double radius;

}
