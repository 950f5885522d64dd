package com.ralrotro.drawing.geometry;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Represents an immutable rectangle defined by a location (x,y) of the rectangle's
lower-left corner, and its width and height.
 *
 */
public class TSConstRect implements Serializable, Cloneable {
    /**
     * Changing this value makes previously serialized rectangles fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    // -------------------------------------------------------------------------
    // ************************************************
    // Public Constructor Methods
    // ************************************************
    // -------------------------------------------------------------------------

    /**
     * Constructs a rectangle with lower-left corner at (\p x1,\p y1) and upper-right corner at (\p x2,\p y2).
     * 
     * @param x1 the x coordinate of the lower-left corner
     * @param y1 the y coordiante of the lower-left corner
     * @param x2 the x cordinate of the upper-right corner
     * @param y2 the y coordinate of the upper-right corner
     */
    public TSConstRect(double x1, double y1, double x2, double y2) {
        // The corners may be given in any order and are sorted into left/right and bottom/top. For
        // example, (5, 1, 2, 4) gives left 2, right 5, bottom 1, top 4.
        setBounds(x1, y1, x2, y2);
    }

    /**
     * Constructs a rectangle with the same bounds as the parameter rectangle.
     * 
     * @param r The parmameter rectangle.
     */
    public TSConstRect(TSConstRect r) {
        // A null argument leaves all four bounds at 0, which isEmpty reports as empty.
        if (r != null) {
            left = r.left;
            bottom = r.bottom;
            right = r.right;
            top = r.top;
        }
    }

    /**
     * Constructs a rectangle with lower-left corner at \p p1 and upper-right corner at \p p2.
     * 
     * @param p1 the lower-left corner.
     * @param p2 the upper-right corner.
     */
    public TSConstRect(TSConstPoint p1, TSConstPoint p2) {
        // Both points must be non-null. Their order does not matter, because setBounds sorts the
        // coordinates.
        this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Constructs an empty rectangle; with zero width.
     */
    public TSConstRect() {
        // Nothing.
    }

    // -------------------------------------------------------------------------
    // ************************************************
    // Inquiry methods
    // ************************************************
    // -------------------------------------------------------------------------

    /**
     * Returns the bounds of this rectangle.
     * 
     * @return This TSConstRect instance.
     */
    public TSConstRect getBounds() {
        // Returns this object, not a copy. A mutable subclass changing its bounds is seen through
        // the returned reference.
        return this;
    }

    /**
     * Returns the size (width and height) of this rectangle.
     * 
     * @return The size of this rectangle.
     */
    public final TSConstSize getSize() {
        // A new size object is built on every call.
        return new TSConstSize(getWidth(), getHeight());
    }

    /**
     * Returns the center point of the rectangle.
     * 
     * @return The center point.
     */
    public final TSConstPoint getCenter() {
        return new TSConstPoint(getCenterX(), getCenterY());
    }

    /**
     * Returns the rectangle's center horizontal coordinate.
     *
     * @return Rectangle's center horizontal coordinate.
     */
    public final double getCenterX() {
        // For example, left 2 and right 6 give a center x of 4.
        return (right + left) / 2.0;
    }

    /**
     * Returns the rectangle's center vertical coordinate.
     *
     * @return Rectangle's center vertical coordinate.
     */
    public final double getCenterY() {
        return (bottom + top) / 2.0;
    }

    /**
     * Returns the rectangle's height.
     *
     * @return Rectangle's height.
     */
    public final double getHeight() {
        return top - bottom;
    }

    /**
     * Returns the rectangle's height times its width.
     *
     * @return Rectangle's area.
     */
    public final double getArea() {
        // For example, left 0, right 4, bottom 1 and top 4 give 3 * 4 = 12.
        return (top - bottom) * (right - left);
    }

    /**
     * Returns the rectangle's width.
     *
     * @return Rectangle's width.
     */
    public final double getWidth() {
        return right - left;
    }

    /**
     * Provides convenient access to the left bound of this rectangle.
     *
     * @return The left bound.
     */
    public final double getLeft() {
        return left;
    }

    /**
     * Provides convenient access to the right bound of this rectangle.
     *
     * @return The right bound.
     */
    public final double getRight() {
        return right;
    }

    /**
     * Provides convenient access to the top bound of this rectangle.
     *
     * @return The top bound.
     */
    public final double getTop() {
        return top;
    }

    /**
     * Provides convenient access to the bottom bound of this rectangle.
     *
     * @return The bottom bound.
     */
    public final double getBottom() {
        return bottom;
    }

    // -------------------------------------------------------------------------
    // ************************************************
    // Public Utility Methods
    // ************************************************
    // -------------------------------------------------------------------------

    /**
     * This function returns zero if the point (x,y) lies in the rectangle "this" and
     * nonzero to indicate the position of the point relative to the rectangle otherwise.
     * 
     * @param x Input x coordinate
     * @param y Input y coordinate
     * @return Output result
     */
    public final int outcode(double x, double y) {
        return outcode(left, bottom, right, top, x, y);
    }

    /**
     * This function returns zero if the point (x,y) lies in the rectangle and
     * nonzero to indicate the position of the point relative to the rectangle otherwise.
     * 
     * @param left The left coordinate of the rectangle
     * @param bottom The bottom coordinate of the rectangle
     * @param right The right coordinate of the rectangle
     * @param top The top coordinate of the rectangle
     * @param x Input x coordinate
     * @param y Input y coordinate
     * @return Output result
     */
    public static final int outcode(double left, double bottom,
            double right, double top, double x, double y) {
        // The result is a bit set made of the OUT_* flags. For example, a point both left of and
        // above the rectangle gives OUT_LEFT | OUT_TOP = 8 | 4 = 12.
        int code;

        code = 0;

        // An inverted axis marks both sides of that axis, whatever the point is. Points exactly on
        // an edge count as inside, since the tests are strict.
        if (right < left) {
            // Degenerate case.
            code |= (OUT_LEFT | OUT_RIGHT);

        } else if (x < left) {
            code |= OUT_LEFT;

        } else if (x > right) {
            code |= OUT_RIGHT;
        }

        if (top < bottom) {
            // Degenerate case.
            code |= (OUT_TOP | OUT_BOTTOM);

        } else if (y < bottom) {
            code |= OUT_BOTTOM;

        } else if (y > top) {
            code |= OUT_TOP;
        }

        return code;
    }

    /**
     * Determines if the line, defined by (\p x1,\p y1) and (\p x2,\p y2), intersects 
     * the rectangle whose bounds are specified by the input parameters.
     * 
     * @param left The left coordinate of the rectangle
     * @param bottom The bottom coordinate of the rectangle
     * @param right The right coordinate of the rectangle
     * @param top The top coordinate of the rectangle
     * @param x1 Begin x coordinate of the input line
     * @param y1 Begin y coordinate of input line
     * @param x2 End x coordinate of the input line
     * @param y2 End y coordinate of the input line
     * @return Output result
     */
    public static boolean intersectsLine(double left, double bottom,
            double right, double top, double x1, double y1, double x2,
            double y2) {
        // The cheap endpoint-inside tests run first and include the boundary. Only if both
        // endpoints are outside are the four edges tested. An edge helper returning NaN means no
        // crossing with that edge.
        if (
                (x1 >= left && x1 <= right)
                && (y1 >= bottom && y1 <= top)) {
            return true;

        } else if (
                (x2 >= left && x2 <= right)
                && (y2 >= bottom && y2 <= top)) {
            return true;

        } else if (
                !Double.isNaN(
                        TSConstSegment.horizontalSegmentIntersection(x1, y1, x2, y2, top, left,
                                right))) {
            return true;

        } else if (!Double.isNaN(TSConstSegment.horizontalSegmentIntersection(x1, y1, x2, y2,
                                         bottom, left, right))) {
            return true;

        } else if (
                !Double.isNaN(
                        TSConstSegment.verticalSegmentIntersection(x1, y1, x2, y2, left, bottom, top))) {
            return true;

        } else if (!Double.isNaN(TSConstSegment.verticalSegmentIntersection(x1, y1, x2, y2, right, bottom,
                                         top))) {
            return true;

        } else {
            // Reached only when neither endpoint is inside and no edge is crossed.
            return false;
        }
    }

    /**
     * Determines if the line, defined by (x1,y1) and (x2,y2), intersects 
     * this rectangle.
     * 
     * @param x1 Begin x coordinate of the input line
     * @param y1 Begin y coordinate of input line
     * @param x2 End x coordinate of the input line
     * @param y2 End y coordinate of the input line
     * @return Output result
     */
    public boolean intersectsLine(double x1, double y1, double x2, double y2) {
        return intersectsLine(left, bottom, right, top, x1, y1, x2, y2);
    }

    /**
     * Finds the intersection point of a line segment with a rectangle.
     * The intersection point "next" to end of the seg.
     * 
     * @param seg Input segment
     * @return Output result
     */
    public TSConstPoint intersection(TSConstSegment seg) {
        // A null segment yields null rather than an exception.
        if (seg == null) {
            return null;
        }

        return intersection(seg.getX1(), seg.getY1(), seg.getX2(), seg.getY2());
    }

    /**
     * Finds the intersection point of a line segment with a rectangle.
     * The intersection point "next" to end of the segment.
     * 
     * @param start Input start point
     * @param end Input end point
     * @return Output result
     */
    public TSConstPoint intersection(TSConstPoint start, TSConstPoint end) {
        // Neither point is checked for null.
        return intersection(start.getX(), start.getY(), end.getX(), end.getY());
    }

    /**
     * Finds the intersection point of a line segment with a rectangle.
     * The intersection point "next" to end of the segment.
     * 
     * @param x1 The x coordinate of seg start point
     * @param y1 The y coordinate of seg start point
     * @param x2 The x coordinate of seg end point
     * @param y2 The y coordinate of seg end point
     * @return Output result
     */
    public TSConstPoint intersection(double x1, double y1, double x2,
            double y2) {
        double dummy;
        double crossing;

        // NaN marks that no crossing has been found yet. The result is null while x stays NaN.
        double x = Double.NaN;
        double y = Double.NaN;
        // Starting at MAX_VALUE makes the first crossing found always replace the initial state.
        double distanceSquared = Double.MAX_VALUE;
        double newDistanceSquared;

        // Top edge.
        dummy = getTop();
        // The local named dummy holds the fixed coordinate of the edge under test, here the top y.
        crossing = TSConstSegment.horizontalSegmentIntersection(x1, y1, x2, y2, getTop(),
                    getLeft(), getRight());

        if (!Double.isNaN(crossing)) {
            // Distance is measured to the end point (x2, y2), so the crossing nearest the end
            // wins. Because of the strict less-than, ties keep the edge tested first, in the order
            // top, bottom, left, right.
            newDistanceSquared = (crossing - x2) * (crossing - x2) + (dummy - y2)
                                 * (dummy - y2);

            if (newDistanceSquared < distanceSquared) {
                x = crossing;
                y = dummy;
                distanceSquared = newDistanceSquared;
            }
        }

        // Bottom edge.
        dummy = getBottom();
        crossing = TSConstSegment.horizontalSegmentIntersection(x1, y1, x2, y2, getBottom(),
                    getLeft(), getRight());

        if (!Double.isNaN(crossing)) {
            newDistanceSquared = (crossing - x2) * (crossing - x2) + (dummy - y2)
                                 * (dummy - y2);

            if (newDistanceSquared < distanceSquared) {
                x = crossing;
                y = dummy;
                distanceSquared = newDistanceSquared;
            }
        }

        // Left edge.
        dummy = getLeft();
        // For vertical edges the crossing is a y value, so dummy supplies the x.
        crossing = TSConstSegment.verticalSegmentIntersection(x1, y1, x2, y2, getLeft(), getBottom(),
                getTop());

        if (!Double.isNaN(crossing)) {
            newDistanceSquared = (dummy - x2) * (dummy - x2) + (crossing - y2)
                                 * (crossing - y2);

            if (newDistanceSquared < distanceSquared) {
                x = dummy;
                y = crossing;
                distanceSquared = newDistanceSquared;
            }
        }

        // Right edge.
        dummy = getRight();
        crossing = TSConstSegment.verticalSegmentIntersection(x1, y1, x2, y2, getRight(),
                getBottom(), getTop());

        if (!Double.isNaN(crossing)) {
            newDistanceSquared = (dummy - x2) * (dummy - x2) + (crossing - y2)
                                 * (crossing - y2);

            if (newDistanceSquared < distanceSquared) {
                x = dummy;
                y = crossing;
                distanceSquared = newDistanceSquared;
            }
        }

        // Null when no edge is crossed, for example when the whole segment lies inside the
        // rectangle.
        if (!Double.isNaN(x)) {
            return new TSConstPoint(x, y);

        } else {
            return null;
        }
    }

    /**
     * Computes the X intersection point of a line segment with a rectangle.
     * The intersection point "next" to end of the segment.
     * 
     * @param x1 The x coordinate of seg start point
     * @param y1 The y coordinate of seg start point
     * @param x2 The x coordinate of seg end point
     * @param y2 The y coordinate of seg end point
     * @return Output result
     */
    public double xIntersection(double x1, double y1, double x2, double y2) {
        double dummy;
        double crossing;

        // Same edge order and nearest-to-end rule as intersection(x1, y1, x2, y2), so this matches
        // that point's x. NaN, not null, means no crossing.
        double x = Double.NaN;
        double distanceSquared = Double.MAX_VALUE;
        double newDistanceSquared;

        // Top edge.
        dummy = getTop();
        crossing = TSConstSegment.horizontalSegmentIntersection(x1, y1, x2, y2, getTop(),
                    getLeft(), getRight());

        if (!Double.isNaN(crossing)) {
            newDistanceSquared = (crossing - x2) * (crossing - x2) + (dummy - y2)
                                 * (dummy - y2);

            if (newDistanceSquared < distanceSquared) {
                x = crossing;
                distanceSquared = newDistanceSquared;
            }
        }

        // Bottom edge.
        dummy = getBottom();
        crossing = TSConstSegment.horizontalSegmentIntersection(x1, y1, x2, y2, getBottom(),
                    getLeft(), getRight());

        if (!Double.isNaN(crossing)) {
            newDistanceSquared = (crossing - x2) * (crossing - x2) + (dummy - y2)
                                 * (dummy - y2);

            if (newDistanceSquared < distanceSquared) {
                x = crossing;
                distanceSquared = newDistanceSquared;
            }
        }

        // Left edge.
        dummy = getLeft();
        crossing = TSConstSegment.verticalSegmentIntersection(x1, y1, x2, y2, getLeft(), getBottom(),
                getTop());

        if (!Double.isNaN(crossing)) {
            newDistanceSquared = (dummy - x2) * (dummy - x2) + (crossing - y2)
                                 * (crossing - y2);

            if (newDistanceSquared < distanceSquared) {
                x = dummy;
                distanceSquared = newDistanceSquared;
            }
        }

        // Right edge.
        dummy = getRight();
        crossing = TSConstSegment.verticalSegmentIntersection(x1, y1, x2, y2, getRight(),
                getBottom(), getTop());

        if (!Double.isNaN(crossing)) {
            newDistanceSquared = (dummy - x2) * (dummy - x2) + (crossing - y2)
                                 * (crossing - y2);

            if (newDistanceSquared < distanceSquared) {
                x = dummy;
                distanceSquared = newDistanceSquared;
            }
        }

        return x;
    }

    /**
     * Computes Y intersection point of a line segment with a rectangle.
     * The intersection point "next" to end of the segment.
     * 
     * @param x1 The x coordinate of seg start point
     * @param y1 The y coordinate of seg start point
     * @param x2 The x coordinate of seg end point
     * @param y2 The y coordinate of seg end point
     * @return Output result
     */
    public double yIntersection(double x1, double y1, double x2, double y2) {
        double dummy;
        double crossing;

        // Mirrors xIntersection and returns the y of the same chosen crossing, or NaN when none is
        // found.
        double y = Double.NaN;
        double distanceSquared = Double.MAX_VALUE;
        double newDistanceSquared;

        // Top edge.
        dummy = getTop();
        crossing = TSConstSegment.horizontalSegmentIntersection(x1, y1, x2, y2, getTop(),
                    getLeft(), getRight());

        if (!Double.isNaN(crossing)) {
            newDistanceSquared = (crossing - x2) * (crossing - x2) + (dummy - y2)
                                 * (dummy - y2);

            if (newDistanceSquared < distanceSquared) {
                y = dummy;
                distanceSquared = newDistanceSquared;
            }
        }

        // Bottom edge.
        dummy = getBottom();
        crossing = TSConstSegment.horizontalSegmentIntersection(x1, y1, x2, y2, getBottom(),
                    getLeft(), getRight());

        if (!Double.isNaN(crossing)) {
            newDistanceSquared = (crossing - x2) * (crossing - x2) + (dummy - y2)
                                 * (dummy - y2);

            if (newDistanceSquared < distanceSquared) {
                y = dummy;
                distanceSquared = newDistanceSquared;
            }
        }

        // Left edge.
        dummy = getLeft();
        crossing = TSConstSegment.verticalSegmentIntersection(x1, y1, x2, y2, getLeft(), getBottom(),
                getTop());

        if (!Double.isNaN(crossing)) {
            newDistanceSquared = (dummy - x2) * (dummy - x2) + (crossing - y2)
                                 * (crossing - y2);

            if (newDistanceSquared < distanceSquared) {
                y = crossing;
                distanceSquared = newDistanceSquared;
            }
        }

        // Right edge.
        dummy = getRight();
        crossing = TSConstSegment.verticalSegmentIntersection(x1, y1, x2, y2, getRight(),
                getBottom(), getTop());

        if (!Double.isNaN(crossing)) {
            newDistanceSquared = (dummy - x2) * (dummy - x2) + (crossing - y2)
                                 * (crossing - y2);

            if (newDistanceSquared < distanceSquared) {
                y = crossing;
                distanceSquared = newDistanceSquared;
            }
        }

        return y;
    }

    /**
     * Checks whether or not this rectangle contains at least one point.
     * 
     * @return true if this rectangle does not contain any points.
     */
    public final boolean isEmpty() {
        // Zero width or zero height counts as empty. For example, (0, 0)-(5, 0) is empty even
        // though contains accepts points on that line.
        return (
                       (right == 0) && (left == 0) && (top == 0)
                       && (bottom == 0)) || (right <= left)
               || (top <= bottom);

    }

    /**
     * Determines if this rectangle intersects another.
     * 
     * @param r A rectangle to perform the calculation on.
     * @return true if this rectangle intersects the rectangle specified by parameter r 
     *         or false otherwise.
     */
    public boolean intersects(TSConstRect r) {
        // The comparisons are inclusive, so rectangles that only share an edge or a corner
        // intersect. r must not be null.
        return (r.right >= left) && (right >= r.left) && (r.top >= bottom)
               && (top >= r.bottom);
    }

    /**
     * Determines if this rectangle intersects the rectangle defined by (x1, y1) and (x2, y2).
     * 
     * @param x1 The x coordinate of the input rectangle's lower-left corner
     * @param y1 The y coordinate of the input rectangle's lower-left corner
     * @param x2 The x coordinate of the input rectangle's upper-right corner
     * @param y2 The y coordinate of the input rectangle's upper-right corner
     * @return true if this rectangle intersects the input rectangle defined 
     *         by (x1, y1) and (x2, y2) or false otherwise.
     */
    public boolean intersects(double x1, double y1, double x2, double y2) {
        // The corners may come in any order, since the constructor sorts them.
        return new TSConstRect(x1, y1, x2, y2).intersects(this);
    }

    /**
     * Determines the intersection point of the ray from p1 through p2 with the rectangle.
     * This function computes the intersection point based on the input segment's direction.
     * 
     * @param p1 Begin point of input segment
     * @param p2 End point of input segment
     * @return Output result
     */
    public TSConstPoint intersectionWithRay(TSConstPoint p1, TSConstPoint p2) {
        // A start point outside the rectangle is clamped to the nearest boundary point. For
        // example, with bounds (0, 0)-(10, 10), p1 = (-5, 20) becomes (0, 10).
        if (!contains(p1)) {
            double x;
            double y;

            if (p1.getX() < getLeft()) {
                x = getLeft();

            } else if (p1.getX() > getRight()) {
                x = getRight();

            } else {
                x = p1.getX();
            }

            if (p1.getY() < getBottom()) {
                y = getBottom();

            } else if (p1.getY() > getTop()) {
                y = getTop();

            } else {
                y = p1.getY();
            }

            p1 = new TSConstPoint(x, y);
        }

        double x = p2.getX();
        double y = p2.getY();

        // Each step doubles the offset from p1 until the point leaves the rectangle. For example,
        // with p1 = (0, 0), p2 = (1, 1) and top/right at 10, the point goes 2, 4, 8, 16. The
        // crossing nearest to that outside point is then returned.
        while (contains(x, y) && (x != p1.getX() || y != p1.getY())) {
            x = x + (x - p1.getX());
            y = y + (y - p1.getY());
        }

        return intersection(p1.getX(), p1.getY(), x, y);
    }

    /**
     * Determines the distance between this rectangle and the rectangle defined 
     * by (x1, y1) and (x2, y2).
     * 
     * @param x1 The x coordinate of the input rectangle's lower-left corner
     * @param y1 The y coordinate of the input rectangle's lower-left corner
     * @param x2 The x coordinate of the input rectangle's upper-right corner
     * @param y2 The y coordinate of the input rectangle's upper-right corner
     * @return Output result
     */
    public double distanceToRect(double x1, double y1, double x2, double y2) {
        // Expects (x1, y1) as the lower-left and (x2, y2) as the upper-right corner; they are not
        // reordered here. Overlapping or touching rectangles give 0.
        double distance = 0.0;

        if (getLeft() > x2) {
            if (getTop() < y1) {
                // Diagonal separation uses the corner-to-corner distance. For example, this left
                // 10 and top 0 against x2 7 and y1 4 gives the distance from (10, 0) to (7, 4),
                // which is 5.
                distance = TSConstPoint.distance(getLeft(), getTop(), x2,
                        y1);

            } else if (getBottom() > y2) {
                distance = TSConstPoint.distance(getLeft(), getBottom(), x2,
                        y2);

            } else {
                // The rectangles overlap vertically, so only the horizontal gap counts.
                distance = getLeft() - x2;
            }

        } else if (getRight() < x1) {
            if (getTop() < y1) {
                distance = TSConstPoint.distance(getRight(), getTop(), x1,
                        y1);

            } else if (getBottom() > y2) {
                distance = TSConstPoint.distance(getRight(), getBottom(), x1,
                        y2);

            } else {
                distance = x1 - getRight();
            }

        } else {
            // This rectangle is below the input one.
            if (getTop() < y1) {
                distance = y1 - getTop();

            } else if (getBottom() > y2) {
                // This rectangle is above the input one.
                distance = getBottom() - y2;

            } else {
                // This rectangle intersects the input one.
                distance = 0.0;
            }
        }

        return distance;
    }

    /**
     * Determines the distance between this rectangle and the segment defined by (x1,y1) and (x2,y2).
     * 
     * @param x1 The x coordinate of the input segment's begin point
     * @param y1 The y coordinate of the input segment's begin point
     * @param x2 The x coordinate of the input segment's end point
     * @param y2 The y coordinate of the input segment's end point
     * @return Output result
     */
    public double distanceToSegment(double x1, double y1, double x2, double y2) {
        return distanceToSegment(left, bottom, right, top, x1, y1, x2, y2);
    }

    /**
     * Determines the distance between the rectangle defined by (left, bottom, right, top) and the segment 
     * defined by (x1, y1) and (x2, y2). 
     * 
     * @param left The left coordinate of the rectangle
     * @param bottom The bottom coordinate of the rectangle
     * @param right The right coordinate of the rectangle
     * @param top The top coordinate of the rectangle
     * @param x1 The x coordinate of the input segment's begin point
     * @param y1 The y coordinate of the input segment's begin point
     * @param x2 The x coordinate of the input segment's end point
     * @param y2 The y coordinate of the input segment's end point
     * @return output result
     */
    public static double distanceToSegment(double left, double bottom,
            double right, double top, double x1, double y1, double x2,
            double y2) {
        // A segment touching or crossing the rectangle is at distance 0. Otherwise the nearest
        // points lie on the boundary, so the minimum over the four edge segments is the answer.
        if (intersectsLine(left, bottom, right, top, x1, y1, x2, y2)) {
            return 0.0;

        } else {
            double minimumDistance;

            // Get the minimum distances between the lines.

            // Bottom/seg.
            minimumDistance = TSConstSegment.distanceToSegment(x1, y1, x2, y2, left,
                                      bottom, right, bottom);

            // Top/seg.
            minimumDistance = Math.min(minimumDistance,
                    TSConstSegment.distanceToSegment(x1, y1, x2, y2, left, top, right,
                            top));

            // Left/seg.
            minimumDistance = Math.min(minimumDistance,
                    TSConstSegment.distanceToSegment(x1, y1, x2, y2, left, bottom, left,
                            top));

            // Right/seg.
            minimumDistance = Math.min(minimumDistance,
                    TSConstSegment.distanceToSegment(x1, y1, x2, y2, right, bottom, right,
                            top));

            return minimumDistance;
        }
    }

    /**
     * Returns whether the given point p overlaps with the region bounded by left bound 
     * and right bound vertical lines inclusive of the lines.
     * 
     * @param p Input point
     * @return	true if point p overlaps with the region bounded by
     *           left bound and right bound vertical lines inclusive of the lines or
     *          false otherwise
     */
    public boolean withinXRange(TSConstPoint p) {
        // Both bounds are inclusive. p must not be null.
        return (p.getX() >= getLeft()) && (p.getX() <= getRight());
    }

    /**
     * Returns whether the given point p overlaps with the region bounded by left bound 
     * and right bound vertical lines inclusive of the lines.
     * 
     * @param x Input x coordinate
     * @return true if x coordinate is between left and right (inclusive) 
     *         or false otherwise 
     */
    public boolean withinXRange(double x) {
        return (getLeft() <= x) && (x <= getRight());
    }

    /**
     * Returns whether the given point p overlaps with the region bounded by top bound 
     * and bottom bound horizontal lines inclusive of the lines.
     * 
     * @param p Input point
     * @return true if point p overlaps with the region bounded by top bound 
     *          and bottom bound horizontal lines inclusive of the lines or
     *          false otherwise 
     */
    public boolean withinYRange(TSConstPoint p) {
        return (p.getY() >= getBottom()) && (p.getY() <= getTop());
    }

    /**
     * Returns whether the given point p overlaps with the region bounded by top bound 
     * and bottom bound horizontal lines inclusive of the lines.
     * 
     * @param y Input y coordinate
     * @return true if y coordinate is between bottom and top(including) 
     *         or false otherwise
     */
    public boolean withinYRange(double y) {
        return (getBottom() <= y) && (y <= getTop());
    }

    /**
     * Checks whether the input point p lies in this rectangle.
     * If the input point lies on the line that forms part of the rectangle,
     * then it is declared to lie in the rectangle.
     * 
     * @param p The input point to check
     * @return true if p lies in this rectangle or false otherwise.
     */
    public boolean contains(TSConstPoint p) {
        // Boundary points count as contained, unlike inside, which excludes them.
        return withinXRange(p) && withinYRange(p);
    }

    /**
     * Checks whether the point (x,y) lies in the rectangle.
     * If the input point lies on the line that forms part of the rectangle,
     * then it is declared to lie in the rectangle.
     * 
     * @param x The x coordinate of the input point
     * @param y The y coordinate of the input point
     * @return true if the input point (x,y) lies in this rectangle or false otherwise.
     */
    public boolean contains(double x, double y) {
        // Inclusive on all four sides. A zero-width rectangle still contains points on its line.
        return (left <= x) && (x <= right) && (bottom <= y) && (y <= top);
    }

    /**
     * Checks whether the point (x,y) lies in the rectangle anywhere inside the bounding box.
     *
     * @param x The x coordinate of the input point
     * @param y The y coordinate of the input point
     *
     * @return true if the input point (x,y) lies in this rectangle or false otherwise.
     */
    public boolean containsGlobally(double x, double y) {
        // Here this is the same test as contains. The method is not final, so a subclass may widen
        // it.
        return contains(x, y);
    }

    /**
     * Determines whether this rectangle contains the rectangle defined
     * by the parameter <i>r</i>.
     *
     * @param r The rectangle to check.
     *
     * @return <code>true</code> if the rectangle defined by *r lies in the
     * rectangle defined by *this, <code>false</code> if it does not lie fully.
     */
    public boolean contains(TSConstRect r) {
        // A null rectangle is never contained.
        return (r != null) && contains(r.left, r.bottom, r.right, r.top);
    }

    /**
     * Determines whether this rectangle contains the rectangle defined by the
     * arguments anywhere inside the bounding box.
     * 
     * @param r A <code>TSConstRect<code> to check.
     *
     * @return <code>true</code> if the rectangle defined by *r lies in the
     * rectangle defined by *this, <code>false</code> if it does not lie fully.
     */
    public boolean containsGlobally(TSConstRect r) {
        return contains(r);
    }

    /**
     * Checks whether the rectangle defined by (x1,y1) and (x2,y2) lies in this rectangle.
     * @param x1 The x coordinate of the rectangle's lower-left corner
     * @param y1 The y coordinate of the rectangle's lower-left corner
     * @param x2 The x cordnate of the rectangle's upper-right corner
     * @param y2 The y coordinate of the rectangle's upper-right corner
     * @return true if the rectangle defined by (x1, y1) and (x2, y2) lies in this 
     *         rectangle or false otherwise.
     */
    public boolean contains(double x1, double y1, double x2, double y2) {
        // The branches sort the given corners before comparing. When values are equal, the else
        // branches give the same result.
        if (x1 < x2) {
            if (y1 < y2) {
                return (x1 >= left) && (x2 <= right) && (y1 >= bottom) && (y2 <= top);

            } else {
                return (x1 >= left) && (x2 <= right) && (y2 >= bottom) && (y1 <= top);
            }

        } else { // x2 <= x1.

            if (y1 < y2) {
                return (x2 >= left) && (x1 <= right) && (y1 >= bottom) && (y2 <= top);

            } else {
                return (x2 >= left) && (x1 <= right) && (y2 >= bottom) && (y1 <= top);
            }
        }
    }

    /**
     * Returns a new rectangle representing the intersection of this rectangle with the rectangle 
     * specified by r. 
     * 
     * @param r The input rectangle
     * @return output rectangle. Returns null if the intersection is empty.
     */
    public TSConstRect intersection(TSConstRect r) {
        // Touching rectangles give a zero-width or zero-height result, not null. For example, (0,
        // 0, 5, 5) and (5, 0, 8, 5) give (5, 0, 5, 5). Null is returned only when they are
        // disjoint. r must not be null.
        double left = Math.max(this.left, r.left);
        double right = Math.min(this.right, r.right);

        double top = Math.min(this.top, r.top);
        double bottom = Math.max(this.bottom, r.bottom);

        if (!(left <= right && bottom <= top)) {
            return null;
        }

        return new TSConstRect(left, bottom, right, top);
    }

    /**
     * Returns a new rectangle representing the union of this rectangle with the rectangle 
     * specified by r.
     * 
     * @param r The input rectangle
     * @return output rectangle.
     */
    public TSConstRect union(TSConstRect r) {
        // This is the bounding box of both. A default all-zero rectangle still counts, so the
        // union stretches to include the origin.
        return new TSConstRect(
                Math.min(left, r.left),
                Math.min(bottom, r.bottom),
                Math.max(right, r.right),
                Math.max(top, r.top)
        );
    }

    /**
     * Checks whether the point p lies inside this rectangle or not.
     * If the point lies on the border of the rectangle, then it is not
     * considered inside the rectangle.
     * 
     * @param p Input point
     * @return true if input point lies inside this rectangle or false otherwise
     */
    public boolean inside(TSConstPoint p) {
        // Strict comparisons: points on the border are not inside, and a zero-width rectangle
        // contains nothing.
        return left < p.getX() && right > p.getX() &&
               bottom < p.getY() && top > p.getY();
    }

    /**
     * Creates an independent copy of this rectangle.
     *
     * @return A copy of this rectangle.
     */
    @Override
    public Object clone() {
        try {
            // The fields are primitives, so the shallow copy from Object.clone is independent.
            return super.clone();

        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Indicates whether some other rectangle is "equal to" this one.
     *
     * @param obj the reference object with which to compare
     *
     * @return <code>true</code> if the result was equal, <code>false</code> if not.
     */
    @Override
    public final boolean equals(Object obj) {
        // Equality is identity only. Two rectangles with the same bounds are not equal;
        // equalGeometry compares bounds. The method is final, so subclasses keep this rule.
        return (this == obj);
    }

    /**
     * Determines whether this rectangle has the same geometry as the
     * input one. Even if some other rectangle has the same bounds as
     * this rectangle, this function returns true.
     *
     * @param r A <code>TSConstRect</code> to compare to this rectangle.
     *
     * @return <code>true</code> if the rectangle <code>r</code> has the same
     * bounds as this rectangle; <code>false</code> if not.
     */
    public boolean equalGeometry(TSConstRect r) {
        // When r is null and not this, reading r.left throws NullPointerException. Bounds are
        // compared exactly.
        return (this == r) ||
               ((r.left == left) && (r.bottom == bottom) && (r.right == right) &&
                (r.top == top));
    }

    /**
     * Returns a hash code value for this rectangle.
     *
     * @return The hash code of this rectangle.
     */
    @Override
    public int hashCode() {
        // The sum of the bounds is truncated toward zero, so different rectangles often share a
        // hash. For example, bounds summing to 0.8 or -0.9 both give 0.
        return (int)(left + bottom + right + top);
    }

    /**
     * Returns a string representation of this rectangle.
     * 
     * @return The string representation of this rectangle.
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(124);

        builder.append("Size: ");
        // The size and center use their own toString. The bounds below use RECT_FORMAT, with one
        // decimal and an explicit sign.
        builder.append(getSize());
        builder.append(" Center: ");
        builder.append(getCenter());
        builder.append(' ');
        builder.append("[(");
        builder.append(RECT_FORMAT.format(getLeft()));
        builder.append(", ");
        builder.append(RECT_FORMAT.format(getBottom()));
        builder.append(")(");
        builder.append(RECT_FORMAT.format(getRight()));
        builder.append(", ");
        builder.append(RECT_FORMAT.format(getTop()));
        builder.append(")]");

        return builder.toString();
    }

    // -------------------------------------------------------------------------
    // ************************************************
    // Protected Methods
    // ************************************************
    // -------------------------------------------------------------------------

    /**
     * Sets the bounds of this rectangle to match those in parameter <code>r</code>.
     *
     * @param r Rectangle whose bounds this rectangle is set to.
     */
    protected void setBounds(TSConstRect r) {
        // Bounds are copied as they are, with no reordering, so r's ordering carries over.
        left = r.left;
        right = r.right;
        top = r.top;
        bottom = r.bottom;
    }

    /**
     * Sets the bounds of this rectangle to the rectangle specified by x1, y1, x2, y2.
     * Given two opposite corners of the rectangle, x1, y1 and x2, y2, this
     * function orders them into left, right, bottom and top bounds.
     * 
     * @param x1 The first x coordinate
     * @param y1 The first y corrdinate
     * @param x2 The second x coordinate
     * @param y2 The second y coordinate
     */
    protected void setBounds(double x1, double y1, double x2, double y2) {
        // Equal coordinates take the else branch, which yields the same bounds.
        if (x1 < x2) {
            left = x1;
            right = x2;

        } else {
            left = x2;
            right = x1;
        }

        if (y1 < y2) {
            bottom = y1;
            top = y2;

        } else {
            bottom = y2;
            top = y1;
        }
    }

    /**
     * Sets the bounds of this rectangle to the rectangle specified by p1, p2.
     * Given two opposite corners of the rectangle, p1 and p2, this
     * function sets the bounds using setBounds(x1, y1, x2, y2).
     * 
     * @param p1 First corner
     * @param p2 Second corner
     */
    protected void setBounds(TSConstPoint p1, TSConstPoint p2) {
        setBounds(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Sets the specified width and height origin to be around the given rectangle's
     * center.
     * 
     * @param centerX Center x coordinate
     * @param centerY Center y coordinate
     * @param w Width of rectangle
     * @param h Height of rectangle
     */
    protected void setBoundsFromCenter(double centerX, double centerY,
            double w, double h) {
        // For example, center (5, 5), w = 4 and h = 2 give left 3, bottom 4, right 7, top 6. A
        // negative w or h is not reordered and leaves right < left or top < bottom.
        left = centerX - (w / 2.0);
        bottom = centerY - (h / 2.0);
        right = left + w;
        top = bottom + h;
    }

    // -----------------------------------------------------------------
    // Static Constants.
    // -----------------------------------------------------------------
    static final NumberFormat RECT_FORMAT = new DecimalFormat("+0.0;-0.0");

    /**
     * outcode constants for intersection results
     * These are used in the outcode methods.
     */
    public static final int OUT_LEFT = 8;
    /**
     * Each flag is a distinct power of two, so outcode can combine them with OR. INSIDE is 0, the
     * value when no flag is set.
     */
    public static final int OUT_RIGHT = 1;
    public static final int OUT_TOP = 4;
    public static final int OUT_BOTTOM = 2;
    public static final int INSIDE = 0;

    // -----------------------------------------------------------------
    // Data Attributes.
    // -----------------------------------------------------------------

    /**
     * This rectangle's left.
     */
    double left;

    /**
     * This rectangle's bottom.
     */
    double bottom;

    /**
     * This rectangle's right.
     */
    double right;

    /**
     * This rectangle's top.
     */
    double top;
}
