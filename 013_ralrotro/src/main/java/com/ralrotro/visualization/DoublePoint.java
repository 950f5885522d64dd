package com.ralrotro.visualization;

/**
 * This class represents a point.
 */
public final class DoublePoint {
    /**
     * X coordinate of the point.
     */
    protected double x;

    /**
     * Y coordinate of the point.
     */
    protected double y;

    /**
     * Class constructor.
     */
    public DoublePoint() {
        // New points start at (-1, -1), not at the origin; copy relies on copyFrom overwriting
        // both coordinates.
        x = -1.0;
        y = -1.0;
    }


    // public methods
    // ===========================================================================================

    /**
     * Sets x and y coordinates of this point from the point.
     *
     * @param point A DoublePoint object to copy from.
     */
    public final void copyFrom(DoublePoint point) {
        x = point.x;
        y = point.y;
    }

    /**
     * Returns a copy of this DoublePoint.
     */
    public final DoublePoint copy() {
        DoublePoint newPoint = new DoublePoint();
        newPoint.copyFrom(this);
        return newPoint;
    }

    /**
     * Returns the coordinate of a SideNode.
     */
    public final double getCoordinateOf(SideNode side) {
        // The side's direction is turned into an orientation first, so only an orientation of 1
        // selects y.
        return getCoordinate(BoundsChecker.orientationOf(side.direction));
    }

    /**
     * Returns the y coordinate for orientation 1, the x coordinate otherwise.
     */
    public final double getCoordinate(int orientation) {
        // Any orientation other than 1, including 0 and negative values, selects x.
        return orientation == 1 ? y : x;
    }

    /**
     * Offsets a point.
     */
    public final void offsetBy(DoublePoint offsetPoint) {
        // Adds component-wise: (2, 3) offset by (1, -1) gives (3, 2).
        x += offsetPoint.x;
        y += offsetPoint.y;
    }

    /**
     * Sets the y coordinate for orientation 1, the x coordinate otherwise.
     */
    public final void setCoordinate(double value, int orientation) {
        if (orientation == 1) {
            y = value;
        } else {
            x = value;
        }
    }

    // access methods
    // ----------------------------------------------------------------------------------------

    /**
     * Gets the Y coordinate of this point.
     */
    public final double getY() {
        return y;
    }

    /**
     * Gets the X coordinate of this point.
     */
    public final double getX() {
        return x;
    }

}
