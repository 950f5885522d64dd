package com.ralrotro.drawing.geometry;

/**
 * A <code>TSConstPoint based</code> representation of the coordinates of a point.
 *
 */
public class TSPoint extends TSConstPoint {


    /**
     * Creates a point at the origin.
     *
     */
    public TSPoint() {
        super();
    }


    /**
     * Creates a new <code>TSConstPoint</code> that represents the given
     * \atcoord{x}-location.
     *
     * @param x The x position of the desired point.
     * @param y The y position of the desired point.
     */
    public TSPoint(double x, double y) {
        super(x, y);
    }


    /**
     * Creates a new <code>TSConstPoint</code> that represents the given
     * point.
     *
     * @param p The point to copy from.
     */
    public TSPoint(TSConstPoint p) {
        super(p);
    }


    /**
     * Sets this <code>TSConstPoint</code>'s position so that it represents
     * the given point.
     *
     * @param p The point to copy from.
     */
    public void setLocation(TSConstPoint p) {
        // A null argument leaves the point unchanged and raises no error.
        if (p != null) {
            this.x = p.getX();
            this.y = p.getY();
        }
    }


    /**
     * Sets this point to the one at the given \atcoord{x}.
     *
     * @param x The x position of the desired point.
     * @param y The y position of the desired point.
     */
    public void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }


    /**
     * Moves this point by the amount specified.
     *
     * @param s The size of the moving offset.
     */
    public void moveBy(TSConstSize s) {
        // A null size throws NullPointerException.
        moveBy(s.getWidth(), s.getHeight());
    }


    /**
     * Moves this point by the amount specified.
     *
     * @param dx The x coordinate of the moving offset.
     * @param dy The y coordinate of the moving offset.
     */
    public void moveBy(double dx, double dy) {
        x += dx;
        y += dy;
    }


    /**
     * Sets this point to the one at the given x-position.
     *
     * @param x The x-position of the desired point.
     */
    public void setX(double x) {
        this.x = x;
    }


    /**
     * Sets this point to the one at the given y-position.
     *
     * @param y The y-position of the desired point.
     */
    public void setY(double y) {
        this.y = y;
    }


    /**
     * Rotates this point by 90 degrees clockwise about the origin.
     *
     */
    public void rotate() {
        double t;

        // This maps (x, y) to (y, -x). For example, (0,1) becomes (1,0), which is clockwise when y
        // points up.
        t = x;
        x = y;
        y = -t;
    }


    /**
     * Moves a point to such a position which is within the bounds of
     * the given rectangle.
     *
     * @param r The rectangle to confine this point to.
     */
    public void moveWithinBounds(TSConstRect r) {
        // Each axis is clamped separately, with bottom as the lower y bound and top as the upper
        // one.
        if (getX() < r.getLeft())
            setX(r.getLeft());
        if (getX() > r.getRight())
            setX(r.getRight());
        if (getY() < r.getBottom())
            setY(r.getBottom());
        if (getY() > r.getTop())
            setY(r.getTop());
    }


    /**
     * Moves a point to such a position which is on the edge of
     * a given rectangle.
     *
     * @param r The rectangle whose edge to move this point to.
     */
    public void moveOnBounds(TSConstRect r) {
        // Clamping first makes all four distances non-negative, so the smallest one names the
        // nearest edge. Ties go to left, then right, bottom and top. Example: in the rectangle
        // 0..10 by 0..10, (2,5) moves to (0,5).
        moveWithinBounds(r);


        double l = getX() - r.getLeft();
        double r2 = r.getRight() - getX();
        double b = getY() - r.getBottom();
        double t = r.getTop() - getY();
        double min = Math.min(Math.min(l, r2), Math.min(b, t));


        if (l == min) {
            setX(r.getLeft());
        } else if (r2 == min) {
            setX(r.getRight());
        } else if (b == min) {
            setY(r.getBottom());
        } else {
            setY(r.getTop());
        }
    }


    /**
     * For serialization.
     */
     private static final long serialVersionUID = 1;
}
