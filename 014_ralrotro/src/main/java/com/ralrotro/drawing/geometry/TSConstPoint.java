package com.ralrotro.drawing.geometry;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * <code>TSConstPoint<code> represents a location (x,y) in a coordinate system.
 *
 */
public class TSConstPoint implements Serializable, Cloneable {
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
     *  Constructs a point with the same x and y coordinates as input point.
     * This constructor produces a new point from the parameter point. The new
     * point composed of the same x, y coordinates as the parameter point,
     * but a new instance.
     * 
     * @param point TSConstPoint from which the x and y coordinates
     *              will be copied.
     */
    public TSConstPoint(TSConstPoint point) {
        // With a null argument, both coordinates keep their default value of 0, giving the origin.
        if (point != null) {
            x = point.getX();
            y = point.getY();
        }
    }

    /**
     * Constructs the point at the given location (x, y).
     */
    public TSConstPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Constructs a <code>TSConstPoint</code> with an (x, y) coordinate of 0.
     */
    public TSConstPoint() {
        // Nothing.
    }

    // -------------------------------------------------------------------------
    // ************************************************
    // Inquiry Methods
    // ************************************************
    // -------------------------------------------------------------------------

    /**
     * Returns this point's x coordinate.
     *
     * @return The point's x coordinate.
     */
    public final double getX() {
        return x;
    }

    /**
     * Returns this point's y coordinate.
     *
     * @return The point's y coordinate.
     */
    public final double getY() {
        return y;
    }

    /**
     * Calculates the distance squared between this point and the point passed
     * to the function.
     *
     * <p>
     * If the point passed to the function is <code>null</code>, this object does not do anything and return 0.
     * </p>
     *
     * @param point A const point to perform the calculation on.
     *
     * @return Distance squared between the coordinates paired with this point.
     */
    public double distanceSquared(TSConstPoint point) {
        // A null point yields 0, the same result as a coincident point, so callers cannot tell the
        // two cases apart.
        if (point != null) {
            return distanceSquared(point.getX(), point.getY());
        }

        // The static two-point version returns NaN for null instead of 0.
        return 0;
    }

    /**
     * Calculates the distance squared between this point, and the coordinates
     * passed to the function.
     *
     * @param x Horizontal coordinate of point to calculate the distance squared to.
     * @param y Vertical coordinate of point to calculate the distance squared to.
     * @return Distance squared between the coordinates paired with this point,
     *            and the coordinates passed to the function.
     */
    public double distanceSquared(double x, double y) {
        double dx = (this.x - x);
        double dy = (this.y - y);

        // Squared distance avoids a square root when only comparing distances. For example, (1, 1)
        // to (4, 5) gives dx = -3, dy = -4 and 9 + 16 = 25.
        return dx * dx + dy * dy;
    }

    /**
     * Calculates the distance between this point and the point passed to the function.
     *
     * @param point A const point to perform the calculation on.
     * @return Magnitude of the distance between the point
     *            object and the parameter point.
     */
    public double distance(TSConstPoint point) {
        // Unlike distanceSquared, this has no null guard, so a null point throws
        // NullPointerException.
        return distance(point.getX(), point.getY());
    }

    /**
     * Calculates the distance between this point and the input coordinates.
     *
     * @param x Horizontal coordinate of point to calculate the distance to.
     * @param y Vertical coordinate of point to calculate the distance to.
     *
     * @return Distance between the coordinates paired with this point,
     *             and the coordinates passed to the function.
     */
    public double distance(double x, double y) {
        double dx = (this.x - x);
        double dy = (this.y - y);

        // With the example above, sqrt(25) = 5.
        return Math.sqrt(dx * dx + dy * dy);
    }

    // -------------------------------------------------------------------------
    // ************************************************
    // Static Inquiry Methods
    // ************************************************
    // -------------------------------------------------------------------------

    /**
     * Calculates the distance squared between <i>A</i> and <i>B</i>.
     *
     * @param A A const point.
     * @param B A const point.
     * @return Distance squared between A and B.
     */
    public static double distanceSquared(TSConstPoint A, TSConstPoint B) {
        if (A != null && B != null) {
            return A.distanceSquared(B);
        }

        // NaN, not 0, signals a null argument here. Any comparison with the result is then false.
        return Double.NaN;
    }

    /**
     * Calculates the distance squared from <i>(Ax, Ay)</i> to <i>(Bx, By)</i>.
     *
     * @param Ax x of point A.
     * @param Ay y of point A.
     * @param Bx x of point B.
     * @param By y of point B.
     * @return Distance squared between A and B.
     */
    public static double distanceSquared(double Ax, double Ay, double Bx, double By) {
        double dx = (Ax - Bx);
        double dy = (Ay - By);

        return dx * dx + dy * dy;
    }

    /**
     * Calculates the distance from <i>(Ax, Ay)</i> to <i>(Bx, By)</i>.
     *
     * @param Ax x of point A.
     * @param Ay y of point A.
     * @param Bx x of point B.
     * @param By y of point B.
     * @return Distance between A and B.
     */
    public static double distance(double Ax, double Ay, double Bx, double By) {
        // Same result as the instance distance(x, y). For example, (0, 0) to (3, 4) gives 5.
        return Math.sqrt(distanceSquared(Ax, Ay, Bx, By));
    }

    // -------------------------------------------------------------------------
    // ************************************************
    // Common Methods Adapted To This Class
    // ************************************************
    // -------------------------------------------------------------------------

    /**
     * Creates an independent copy of this point.
     *
     * @return A copy of this point.
     */
    @Override
    public Object clone() {
        try {
            // Object.clone copies the two primitive fields, so the copy is independent. The class
            // implements Cloneable, so the exception branch is not expected.
            return super.clone();

        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Indicates whether some other point is "equal to" this one.
     *
     * @param obj The reference object with which to compare.
     *
     * @return <code>true</code> if point <code>obj</code> has same locations
     *    as this point, <code>false</code> if this and the input point
     *    locations are different.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof TSConstPoint) {
            TSConstPoint ptObj = (TSConstPoint)obj;

            // Coordinates are compared exactly with no tolerance. NaN coordinates never match, and
            // 0.0 matches -0.0.
            return ptObj.getX() == getX() && ptObj.getY() == getY();
        }

        return false;
    }

    /**
     * Returns a string representation of this point.
     * This function returns the string representation of this point.
     * The string is formatted as "x y".
     */
    @Override
    public String toString() {
        // Each coordinate gets an explicit sign and two decimals. For example, (1.5, -2) prints as
        // "+1.50 -2.00".
        return POINT_FORMAT.format(getX())
                + " " + POINT_FORMAT.format(getY());

    }

    // -------------------------------------------------------------------------
    // ************************************************
    // Instance Variables
    // ************************************************
    // -------------------------------------------------------------------------

    final static NumberFormat POINT_FORMAT = new DecimalFormat("+0.00;-0.00");

    /**
     * This point's x location.
     */
    double x;

    /**
     * This point's y location.
     */
    double y;
}
