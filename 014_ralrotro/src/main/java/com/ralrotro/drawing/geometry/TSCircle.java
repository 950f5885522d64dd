package com.ralrotro.drawing.geometry;

/**
 * A circle defined by a location (x, y) and a radius r.
 *
 */
public class TSCircle extends TSConstCircle {
    /**
     * Constructs a circle with the given coordinates and radius.
     * 
     * @param x Circle's x coordinate.
     * @param y Circle's y coordinate.
     * @param radius Circle's radius.
     */
    public TSCircle(double x, double y, double radius) {
        super(x, y, radius);
    }

    /**
     * Constructs a circle with the given point as the circle's center and with
     * the given radius.
     * 
     * @param point A circle's center.
     * @param radius Circle's radius.
     */
    public TSCircle(TSConstPoint point, double radius) {
        super(point, radius);
    }

    /**
     * Constructs a circle with the given circle. This construct simply copies
     * over the X, Y, and radius parameters of input circle. Both the circles
     * then are not linked.
     * 
     * @param circle TSConstCircle with which this circle will be
     *              initialized.
     */
    public TSCircle(TSConstCircle circle) {
        // Only the three values are copied, so later changes to either circle do not affect the
        // other. A null circle throws NullPointerException.
        super(circle.getX(), circle.getY(), circle.getRadius());
    }

    /**
     * Sets the circle at the given point.
     *
     * @param point Point to center the circle at.
     */
    public void setLocation(TSConstPoint point) {
        // The point must not be null. Only its coordinates are read, so the circle does not follow
        // later changes to the point.
        setLocation(point.getX(), point.getY());
    }

    /**
     * Sets the location of the center of the circle at the given (x, y).
     *
     * @param x Horizontal coordinate of the circle's center.
     * @param y Vertical coordinate of the circle's center.
     */
    public void setLocation(double x, double y) {
        // Only the center changes; the radius keeps its value.
        this.x = x;
        this.y = y;
    }

    /**
     * Moves the circle by size.getWidth() in the x direction
     * and size.getHeight() in the y direction.
     *
     * @param size The size of the move.
     */
    public void moveBy(TSConstSize size) {
        moveBy(size.getWidth(), size.getHeight());
    }

    /**
     * Moves this circle's location by tx units horizontally, and ty
     * units vertically. Sets the location of circle's center at (x + tx, y + ty).
     * The translation movement require two variables, tx and ty,
     * which determine the move size along the x and y axes respectively.
     *
     * @param tx Move size along the x coordinate of circle's center.
     * @param ty Move size along the y coordinate of circle's center.
     */
    public void moveBy(double tx, double ty) {
        // Relative move. For example, center (2, 3) moved by (1, -4) becomes (3, -1).
        x += tx;
        y += ty;
    }

    /**
     * Sets the X coordinate of the circle.
     * 
     * @param x X coordinate to set.
     */
    public void setX(double x) {
        this.x = x;
    }

    /**
     * Sets the Y coordinate of the circle.
     * 
     * @param y Y coordinate to set.
     */
    public void setY(double y) {
        this.y = y;
    }

    /**
     * Sets radius of the circle.
     * 
     * @param radius New radius to set.
     */
    public void setRadius(double radius) {
        // The value is stored as given. No range check is made here, so zero, negative or NaN
        // radii pass through.
        this.radius = radius;
    }
}
