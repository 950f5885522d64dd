package com.ralrotro.drawing.geometry;

import java.io.Serializable;

/**
 * A line segment delimited by two double based points.
 *
 */
public class TSConstSegment implements Serializable, Cloneable {


    /**
     * Creates a new segment between two given tail and head points.
     *
     * @param tailPoint the tail point of the segment to create.
     * @param headPoint the head point of the segment to create.
     * @exception NullPointerException thrown if one of the given arguments is
     *     <code>null</code>.
     */
    public TSConstSegment(TSConstPoint tailPoint, TSConstPoint headPoint) {
        // The tail becomes (x1, y1) and the head (x2, y2). Only the coordinate values are kept, so
        // moving either point later does not move this segment.
        x1 = tailPoint.getX();
        y1 = tailPoint.getY();
        x2 = headPoint.getX();
        y2 = headPoint.getY();
    }


    /**
     * Creates a new segment between two given tail and head points.
     *
     * @param tailX the x coordinate of tail end of this segment.
     * @param tailY the y coordinate of tail end of this segment.
     * @param headX the x coordinate of head end of this segment.
     * @param headY the y coordinate of head end of this segment.
     */
    public TSConstSegment(double tailX, double tailY, double headX, double headY) {
        x1 = tailX;
        y1 = tailY;
        x2 = headX;
        y2 = headY;
    }


    /**
     * Creates a segment with all coordinates at zero.
     *
     */
    public TSConstSegment() {
        // All four coordinates keep their default value of 0.0, which gives a segment that is a
        // single point at the origin.
        super();
    }


    /**
     * Returns the double that bears the x coordinate of this segment's tail.
     *
     * @return The x component of this segment's tail.
     */
    public final double getX1() {
        return x1;
    }


    /**
     * Returns the double that bears the y coordinate of this segment's tail.
     *
     * @return The y component of this segment's tail.
     */
    public final double getY1() {
        return y1;
    }


    /**
     * Returns the double that bears the x coordinate of this segment's head.
     *
     * @return The x component of this segment's head.
     */
    public final double getX2() {
        return x2;
    }


    /**
     * Returns the double that bears the y coordinate of this segment's head.
     *
     * @return The y component of this segment's head.
     */
    public final double getY2() {
        return y2;
    }


    /**
     * Determines if the given point lies on the line through this segment.
     *
     * @param p The point to check.
     * @return <code>true</code> if <code>p</code> is colinear with this
     *     segment, <code>false</code> otherwise.
     */
    public boolean colinear(TSConstPoint p) {
        return colinear(p.getX(), p.getY());
    }


    /**
     * Determines if the point of given \atcoord{x} lies on the line through
     * this segment.
     *
     * @param x The x position to check.
     * @param y The y position to check.
     * @return <code>true</code> if point \atcoord{x} is colinear with this
     *     segment, <code>false</code> otherwise.
     */
    public boolean colinear(double x, double y) {
        // The two cross products are compared exactly, with no tolerance, so rounding can make a
        // point that sits on the line test false. For the segment (0,0)-(2,2) and the point (1,1),
        // both sides are 2. If both ends are the same point, both sides are 0 and every point
        // counts as colinear.
        return (x - getX1()) * (getY2() - getY1()) == (y - getY1()) *
                                                      (getX2() - getX1());
    }


    /**
     * Determines if the given point is both colinear with this segment, and
     * that it lies 'inside' the segment.
     *
     * @param p The point to check.
     * @return <code>true</code> if <code>p</code> is on this segment,
     *     <code>false</code> otherwise.
     */
    public boolean contains(TSConstPoint p) {
        return contains(p.getX(), p.getY());
    }


    /**
     * Determines if the given \atcoord{x} point is both colinear with this
     * segment, and that it lies 'inside' the segment.
     *
     * @param x The x position to check.
     * @param y The y position to check.
     * @return <code>true</code> if (<code>x</code>, <code>y</code>) is on this
     *    segment, <code>false</code> otherwise.
     */
    public boolean contains(double x, double y) {
        // The cheap range checks run first and can end the test early. For a segment that is a
        // single point the ranges collapse, so only that exact point is contained.
        return isWithinXRange(x) && isWithinYRange(y) && colinear(x, y);
    }


    /**
     * Returns the first point that delimits this segment.
     *
     * @return The <code>TSConstPoint</code> that corresponds to the first
     *    point that delimits this segment.
     */
    public TSConstPoint getFirst() {
        // A new point is built on each call, so changing it never changes this segment.
        return new TSConstPoint(getX1(), getY1());
    }


    /**
     * Returns the second point that delimits this segment.
     *
     * @return The <code>TSConstPoint</code> that corresponds to the second
     *     point that delimits this segment.
     */
    public TSConstPoint getLast() {
        return new TSConstPoint(getX2(), getY2());
    }


    /**
     * Returns the point of intersection of this segment, and that of the
     * given one.
     *
     * @param s The second segment to intersect.
     * @return The <code>TSConstPoint</code> at the intersection point of
     *     the segment, <code>null</code> if there is no intersection point.
     */
    public TSConstPoint intersection(TSConstSegment s) {
        // A null segment yields null rather than an exception.
        if (s != null) {
            return intersection(
                    getX1(), getY1(), getX2(), getY2(),
                    s.getX1(), s.getY1(), s.getX2(), s.getY2()
            );
        } else {
            return null;
        }
    }


    /**
     * Returns the point of intersection of this segment, and that of the
     * given one.
     *
     * @param x3 The x position of the first point of the second segment to intersect.
     * @param y3 The y position of the first point of the second segment to intersect.
     * @param x4 The x position of the second point of the second segment to intersect.
     * @param y4 The y position of the second point of the second segment to intersect.
     * @return The <code>TSConstPoint</code> at the intersection point of
     *     the segment, or <code>null</code> if no intersection exists.
     */
    public TSConstPoint intersection(
            double x3, double y3,
            double x4, double y4
    ) {
        return intersection(getX1(), getY1(), getX2(), getY2(), x3, y3, x4, y4);
    }


    /**
     * Returns the x-coordinate of the point of intersection of two segments.
     *
     * @param x1 The x position of the first point of the first segment to intersect.
     * @param y1 The y position of the first point of the first segment to intersect.
     * @param x2 The x position of the second point of the first segment to intersect.
     * @param y2 The y position of the second point of the first segment to intersect.
     * @param x3 The x position of the first point of the second segment to intersect.
     * @param y3 The y position of the first point of the second segment to intersect.
     * @param x4 The x position of the second point of the second segment to intersect.
     * @param y4 The y position of the second point of the second segment to intersect.
     * @return The x-coordinate of the <code>TSConstPoint</code> at the intersection point of
     *     the segment, or <code>Double.NaN</code> if no intersection exists.
     */
    public static double xIntersection(
            double x1, double y1, double x2, double y2,
            double x3, double y3, double x4, double y4
    ) {
        TSConstPoint intersection = intersection(x1, y1, x2, y2, x3, y3, x4, y4);
        // Double.NaN marks "no intersection", matching a null result from intersection.
        return intersection != null ? intersection.getX() : Double.NaN;
    }


    /**
     * Returns the y-coordinate of the point of intersection of two segments.
     *
     * @param x1 The x position of the first point of the first segment to intersect.
     * @param y1 The y position of the first point of the first segment to intersect.
     * @param x2 The x position of the second point of the first segment to intersect.
     * @param y2 The y position of the second point of the first segment to intersect.
     * @param x3 The x position of the first point of the second segment to intersect.
     * @param y3 The y position of the first point of the second segment to intersect.
     * @param x4 The x position of the second point of the second segment to intersect.
     * @param y4 The y position of the second point of the second segment to intersect.
     * @return The y-coordinate of the <code>TSConstPoint</code> at the intersection point of
     *     the segment, or <code>Double.NaN</code> if no intersection exists.
     */
    public static double yIntersection(
            double x1, double y1, double x2, double y2,
            double x3, double y3, double x4, double y4
    ) {
        TSConstPoint intersection = intersection(x1, y1, x2, y2, x3, y3, x4, y4);
        return intersection != null ? intersection.getY() : Double.NaN;
    }


    /**
     * Returns the point of intersection of two segments.
     *
     * @param x1 The x-position of the first point of the first segment to intersect.
     * @param y1 The y-position of the first point of the first segment to intersect.
     * @param x2 The x-position of the second point of the first segment to intersect.
     * @param y2 The y-position of the second point of the first segment to intersect.
     * @param x3 The x-position of the first point of the second segment to intersect.
     * @param y3 The y-position of the first point of the second segment to intersect.
     * @param x4 The x-position of the second point of the second segment to intersect.
     * @param y4 The y-position of the second point of the second segment to intersect.
     * @return The <code>TSConstPoint</code> of the intersection of the two given
     *     segments, or <code>null</code> if no intersection exists.
     */
    public static TSConstPoint intersection(
            double x1, double y1, double x2, double y2,
            double x3, double y3, double x4, double y4
    ) {
        TSPoint p = null;

        // Write the first segment as P1 + s*(xa, ya) and the second as P3 + t*(xb, yb). Then s
        // equals numera / denom and t equals numerb / denom, and denom is zero exactly when the
        // directions are parallel. Example: (0,0)-(2,2) against (0,2)-(2,0) gives denom 8, numera
        // 4 and numerb 4, so s = t = 0.5 and the point is (1,1).
        double xa = x2 - x1;
        double ya = y2 - y1;
        double xb = x4 - x3;
        double yb = y4 - y3;

        // These are the squared lengths of the two segments. They are only compared to find the
        // longer segment, so no square root is needed.
        double denomMag = xa * xa + ya * ya;
        double numerMag = xb * xb + yb * yb;

        double denom = ya * xb - yb * xa;
        double numera = -(xb * (y1 - y3) + yb * (x3 - x1));
        double numerb = xa * (y3 - y1) + ya * (x1 - x3);

        // keep the denominator positive
        if (denom < 0.0) {
            // Once denom is positive, the test "0 <= numer <= denom" below checks that a parameter
            // lies in [0, 1] without dividing.
            denom = -denom;
            numera = -numera;
            numerb = -numerb;
        }

        // special case: the segments are parallel
        if (denom == 0.0) {
            // parallel and on the same line
            if (numera == 0.0 && numerb == 0.0) {
                // project the shorter segment onto the longer one
                if (denomMag > numerMag) {
                    if (denomMag == 0.0) {
                        // both segments are single points
                        if (x1 == x3 && y1 == y3) {
                            p = new TSPoint(x1, y1);
                        }
                    } else {
                        // The seeds 2.0 and -1.0 lie outside [0, 1]. They can only hold min above
                        // 1 or max below 0 when both projected ends already lie on that side, so
                        // the overlap test answers the same as with the bare end values.
                        double tMin = 2.0;
                        double tMax = -1.0;
                        double min;
                        double max;

                        // use the axis along which the first segment is longer
                        if (Math.abs(xa) > Math.abs(ya)) {
                            // Dividing by the larger component avoids a zero divisor, for example
                            // with a vertical segment where xa is 0. Example: first (0,0)-(4,0)
                            // and second (2,0)-(6,0) give t1 = 0.5 and t2 = 1.5, so the result is
                            // (2,0), the end of the overlap nearest the first segment's first
                            // point.
                            double t1 = (x3 - x1) / xa;
                            double min1 = Math.min(tMin, t1);
                            double max1 = Math.max(tMax, t1);
                            double t2 = (x4 - x1) / xa;
                            min = Math.min(min1, t2);
                            max = Math.max(max1, t2);
                        } else {
                            double t1 = (y3 - y1) / ya;
                            double min1 = Math.min(tMin, t1);
                            double max1 = Math.max(tMax, t1);
                            double t2 = (y4 - y1) / ya;
                            min = Math.min(min1, t2);
                            max = Math.max(max1, t2);
                        }
                        // the projected range overlaps the first segment
                        if (min <= 1.0 && max >= 0.0) {
                            // Clamping to 0 returns the first segment's own start when the other
                            // segment covers it.
                            double t = Math.max(0.0, min);
                            p = new TSPoint(
                                    x1 + xa * t,
                                    y1 + ya * t
                            );
                        }
                    }
                } else if (numerMag == 0.0) {
                    // both segments are single points
                    if (x3 == x1 && y3 == y1) {
                        p = new TSPoint(x3, y3);
                    }
                } else {
                    // This is the same projection with the roles swapped, used when the second
                    // segment is at least as long as the first. A first segment that is a single
                    // point on the second's line also lands here, because both numerators are then
                    // zero.
                    double tMin = 2.0;
                    double tMax = -1.0;
                    double min;
                    double max;

                    // use the axis along which the second segment is longer
                    if (Math.abs(xb) > Math.abs(yb)) {
                        double t1 = (x1 - x3) / xb;
                        double min1 = Math.min(tMin, t1);
                        double max1 = Math.max(tMax, t1);
                        double t2 = (x2 - x3) / xb;
                        min = Math.min(min1, t2);
                        max = Math.max(max1, t2);
                    } else {
                        double t1 = (y1 - y3) / yb;
                        double min1 = Math.min(tMin, t1);
                        double max1 = Math.max(tMax, t1);
                        double t2 = (y2 - y3) / yb;
                        min = Math.min(min1, t2);
                        max = Math.max(max1, t2);
                    }
                    // the projected range overlaps the second segment
                    if (min <= 1.0 && max >= 0.0) {
                        double t = Math.max(0.0, min);
                        p = new TSPoint(
                                x3 + xb * t,
                                y3 + yb * t
                        );
                    }
                }
            }
        } else if (numera * denom >= 0.0 && numera <= denom
                && numerb * denom >= 0.0 && numerb <= denom) {
            // both parameters lie within their segments; compute the point
            // along the longer segment
            if (denomMag > numerMag) {
                // When the first segment is longer, the point is evaluated from the second
                // segment's parameter t. Otherwise, including equal lengths, it is evaluated from
                // the first segment's s.
                double t = numerb / denom;
                p = new TSPoint(x3 + xb * t, y3 + yb * t);
            } else {
                double s = numera / denom;
                p = new TSPoint(x1 + xa * s, y1 + ya * s);
            }
        }
        // p stays null for parallel segments on different lines, for colinear segments whose
        // ranges do not overlap, and when either parameter falls outside [0, 1]. Touching at an
        // end counts as an intersection because both bounds are inclusive. A non-null result is a
        // new TSPoint.
        return p;
    }


    /**
     * Returns the y-coordinate of the point of intersection of the given
     * segment with the given vertical segment.
     *
     * @param xa1 The x position of the first point of the segment to intersect.
     * @param ya1 The y position of the first point of the segment to intersect.
     * @param xa2 The x position of the second point of the segment to intersect.
     * @param ya2 The y position of the second point of the segment to intersect.
     * @param x   The x position of the vertical segment.
     * @param yb1 The y position of one end of the vertical segment.
     * @param yb2 The y position of the other end of the vertical segment.
     * @return The y-coordinate of the point of intersection of two given
     *     segments, or Double.NaN if no intersection point exists.
     */
    public static double verticalSegmentIntersection(
            double xa1, double ya1, double xa2, double ya2,
            double x, double yb1, double yb2
    ) {
        // Swapping each x with its y turns the vertical segment into a horizontal one, so the
        // value returned here is a y coordinate. Example: the segment (0,0)-(4,4) against x = 1
        // with ends 0 and 3 returns 1.
        return horizontalSegmentIntersection(ya1, xa1, ya2, xa2, x, yb1, yb2);
    }


    /**
     * Returns the x-coordinate of the point of intersection of the given
     * segment with the given horizontal segment.
     *
     * @param xa1 The x position of the first point of the segment to intersect.
     * @param ya1 The y position of the first point of the segment to intersect.
     * @param xa2 The x position of the second point of the segment to intersect.
     * @param ya2 The y position of the second point of the segment to intersect.
     * @param y   The y position of the horizontal segment.
     * @param xb1 The x position of one end of the horizontal segment.
     * @param xb2 The x position of the other end of the horizontal segment.
     * @return The x-coordinate of the point of intersection of the two given
     *     segments, or Double.NaN if no intersection exists.
     */
    public static double horizontalSegmentIntersection(
            double xa1, double ya1, double xa2, double ya2,
            double y, double xb1, double xb2) {
        // The ends are ordered so that xb1 <= xb2, and every range check below relies on that.
        if (xb1 > xb2) {
            double t = xb1;
            xb1 = xb2;
            xb2 = t;
        }
        // both ends on the same side of the line: no intersection
        double y1 = ya1 - y;
        double y2 = ya2 - y;
        // y1 and y2 are the ends' heights relative to the line. An end at height exactly 0 counts
        // as touching and passes this test.
        if (y2 > 0 && y1 > 0 || y2 < 0 && y1 < 0) {
            return Double.NaN;
        }
        double x;

        // After the test above, equal heights can only both be 0, so the whole segment lies on the
        // line. The result is the point of overlap nearest xa2, or NaN when both ends lie beyond
        // the same end of the range. Example: xa1 = 0, xa2 = 10 and the range [2, 5] give 5.
        if (y2 == y1) {
            // the segment lies on the line; clip it to the horizontal segment
            x = xa2;
            if (xa2 > xb2) {
                if (xa1 > xb2) {
                    x = Double.NaN;
                } else {
                    x = xb2;
                }
            }
            if (xa2 < xb1) {
                if (xa1 < xb1) {
                    x = Double.NaN;
                } else {
                    x = xb1;
                }
            }
        } else {
            // -y1 / (y2 - y1) is the fraction of the way from the first end to the crossing.
            // Example: (0,-1)-(4,3) against y = 0 gives 1/4, so x = 1.
            x = xa1 + (xa2 - xa1) * (-y1 / (y2 - y1));
        }
        double xResult = Double.NaN;

        // Comparisons with NaN are false, so a NaN from the clipping above stays NaN.
        if (x >= xb1 && x <= xb2) {
            xResult = x;
        }
        return xResult;
    }


    /**
     * Returns x position of the point on the line passing thru given two points,
     * at the given position.
     *
     * @param x1 The x position of the first point of the segment.
     * @param y1 The y position of the first point of the segment.
     * @param x2 The x position of the second point of the segment.
     * @param y2 The y position of the second point of the segment.
     * @param y The y position.
     * @return The x position of the point at the given y position
     *     on the line passing thru the two given points.
     */
    public static double xOnLine(double x1, double y1, double x2, double y2, double y) {
        // A horizontal line has no unique x, so x2 is returned instead of dividing by zero.
        // Example: the line through (0,0) and (4,2) at y = 1 gives x = 2.
        if (y1 == y2) {
            return x2;
        } else {
            return (y - y1) * (x2 - x1) / (y2 - y1) + x1;
        }
    }


    /**
     * Returns y position of the point on the line passing thru given two points,
     * at the given position.
     *
     * @param x1 The x position of the first point of the segment.
     * @param y1 The y position of the first point of the segment.
     * @param x2 The x position of the second point of the segment.
     * @param y2 The y position of the second point of the segment.
     * @param x The x position.
     * @return The y position of the point at the given x position
     *     on the line passing thru the two given points.
     */
    public static double yOnLine(double x1, double y1, double x2, double y2, double x) {
        // Swapping the axes reuses xOnLine. For a vertical line, where x1 == x2, y2 is returned.
        return xOnLine(y1, x1, y2, x2, x);
    }


    /**
     * Returns the length of this segment.
     *
     * @return The length of the segment.
     */
    public final double length() {
        double dx, dy;
        dx = getX1() - getX2();
        dy = getY1() - getY2();
        return Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * Determines if the given x-position is within the range of segment's x extents.
     *
     * @param x The x position to check.
     * @return <code>true</code> if the given x position is within this segment's x range,
     *     <code>false</code> otherwise.
     */
    public boolean isWithinXRange(double x) {
        // Both ends are inclusive, and the order of the segment's ends does not matter.
        if (getX1() <= getX2()) {
            return getX1() <= x && x <= getX2();
        } else {
            return getX2() <= x && x <= getX1();
        }
    }


    /**
     * Determines if the given y-position is inside the range of segment's y extents.
     *
     * @param y The y position to check.
     * @return <code>true</code> if the given y position is in this segment's y range,
     *     <code>false</code> otherwise.
     */
    public boolean isWithinYRange(double y) {
        if (getY1() <= getY2()) {
            return getY1() <= y && y <= getY2();
        } else {
            return getY2() <= y && y <= getY1();
        }
    }


    /**
     * Returns the distance between this segment and the given rectangular area.
     *
     * @param left The left coordinate of the rectangular area.
     * @param bottom The bottom coordinate of the rectangular area.
     * @param right The right coordinate of the rectangular area.
     * @param top The top coordinate of the rectangular area.
     * @return The nearest distance between this segment and the given
     *     rectangular area.
     */
    public double distanceToRect(
            double left, double bottom,
            double right, double top
    ) {
        return TSConstRect.distanceToSegment(left, bottom, right, top, x1, y1, x2, y2);
    }


    /**
     * Returns the nearest distance between this segment and the given
     * segment.
     *
     * @param x3 The x position of the first end point of the given segment.
     * @param y3 The y position of the first end point of the given segment.
     * @param x4 The x position of the second end point of the given segment.
     * @param y4 The y position of the second end point of the given segment.
     * @return The nearest distance between this segment and the given
     *     segment.
     */
    public double distanceToSegment(
            double x3, double y3,
            double x4, double y4
    ) {
        return distanceToSegment(x1, y1, x2, y2, x3, y3, x4, y4);
    }


    /**
     * Returns the nearest distance between two segments.
     *
     * @param x1 The x position of the first end point of the first segment.
     * @param y1 The y position of the first end point of the first segment.
     * @param x2 The x position of the second end point of the first segment.
     * @param y2 The y position of the second end point of the first segment.
     * @param x3 The x position of the first end point of the second segment.
     * @param y3 The y position of the first end point of the second segment.
     * @param x4 The x position of the second end point of the second segment.
     * @param y4 The y position of the second end point of the second segment.
     * @return The nearest distance between two segments.
     */
    public static double distanceToSegment(
            double x1, double y1,
            double x2, double y2,
            double x3, double y3,
            double x4, double y4
    ) {
        double result;

        // Any shared point, including touching ends, gives 0. Otherwise the closest pair of points
        // of two non-crossing segments always includes an end of one of them, so the four
        // end-to-segment distances are enough.
        if (intersection(x1, y1, x2, y2, x3, y3, x4, y4) != null) {
            return 0.0;
        } else {
            result = Math.min(
                    distanceToPoint(x1, y1, x2, y2, x3, y3),
                    distanceToPoint(x1, y1, x2, y2, x4, y4)
            );
            result = Math.min(result, distanceToPoint(x3, y3, x4, y4, x1, y1));
            result = Math.min(result, distanceToPoint(x3, y3, x4, y4, x2, y2));
        }
        return result;
    }


    /**
     * Returns the distance between this segment and the given point.
     *
     * @param x The x position of the given point.
     * @param y The y position of the given point
     * @return The distance between this segment and the given point.
     */
    public double distanceToPoint(double x, double y) {
        return distanceToPoint(x1, y1, x2, y2, x, y);
    }


    /**
     * Returns the distance between the segment and the given point.
     *
     * @param x1 The x position of the first point of the segment.
     * @param y1 The y position of the first point of the segment.
     * @param x2 The x position of the second point of the segment.
     * @param y2 The y position of the second point of the segment.
     * @param x The x position of the given point.
     * @param y The y position of the given point.
     * @return The distance between the segment and the given point.
     */
    public static double distanceToPoint(
            double x1, double y1,
            double x2, double y2,
            double x, double y
    ) {
        // This uses Pythagoras: the squared distance is a squared end-to-point length minus the
        // squared length of its projection on the segment, and that projection term is 0 when the
        // point projects outside. Example: the segment (0,0)-(4,0) and the point (1,3) give 18 - 9
        // = 9, so the distance is 3.
        double segmentVectorX = x2 - x1;
        double segmentVectorY = y2 - y1;
        double startVectorX = x - x1;
        double startVectorY = y - y1;
        double dot = startVectorX * segmentVectorX + startVectorY * segmentVectorY;
        double lensq1;

        // The projection division is reached only when dot is positive, which needs a non-zero
        // segment vector. A segment that is a single point therefore never divides by zero.
        if (dot <= 0.0) {
            // the point projects before the first end: distance to that end
            lensq1 = 0.0;
        } else {
            // From here on, the vector runs from the point to the second end, so a projection
            // beyond that end measures the distance to it.
            startVectorX = segmentVectorX - startVectorX;
            startVectorY = segmentVectorY - startVectorY;
            dot = startVectorX * segmentVectorX + startVectorY * segmentVectorY;
            if (dot <= 0.0) {
                // the point projects beyond the second end: distance to that end
                lensq1 = 0.0;
            } else {
                // squared length of the projection onto the segment
                lensq1 = dot * dot / (segmentVectorX * segmentVectorX +
                        segmentVectorY * segmentVectorY);
            }
        }
        dot = startVectorX * startVectorX + startVectorY * startVectorY - lensq1;
        // Rounding can make the difference slightly negative, and clamping keeps Math.sqrt from
        // returning NaN.
        if (dot < 0.0) {
            dot = 0.0;
        }
        return Math.sqrt(dot);
    }


    /**
     * Determines if this segment is equal to the given one.
     *
     * @param o the object to compare against.
     * @return <code>true</code> if this segment is the same as the given
     *     one, <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TSConstSegment) {
            TSConstSegment s = (TSConstSegment) o;
            // The comparison is exact and follows the stored direction, so a segment and its
            // reverse are not equal.
            return x1 == s.x1 && y1 == s.y1 && x2 == s.x2 && y2 == s.y2;
        }
        return false;
    }


    /**
     * Creates an integer based representation of this object.
     *
     * @return An integer based hash code value for this object.
     */
    @Override
    public int hashCode() {
        // XOR ignores order, so a segment and its reverse share a hash. The cast keeps only the
        // low 32 bits.
        long xor = Double.doubleToLongBits(x1)
                ^ Double.doubleToLongBits(x2)
                ^ Double.doubleToLongBits(y1)
                ^ Double.doubleToLongBits(y2);

        return (int) xor;
    }


    /**
     * Returns a &quot;pretty-printed&quot; string representation of this object.
     *
     * @return A &quot;pretty-printed&quot; string representing this object.
     */
    @Override
    public String toString() {
        return "[" +
                "(" + x1 + ", " + y1 + ")" +
                "(" + x2 + ", " + y2 + ")" +
                "]";
    }


    /**
     * \atcoord{x} coordinate of the first end of this segment.
     *
     */
    double x1;


    /**
     * \atcoord{y} coordinate of the first end of this segment.
     *
     */
    double y1;


    /**
     * \atcoord{x} coordinate of the second end of this segment.
     *
     */
    double x2;


    /**
     * \atcoord{y} coordinate of the second end of this segment.
     *
     */
    double y2;


    /**
     * For serialization.
     */
     private static final long serialVersionUID = 1;
}
