package com.ralrotro.drawing;

import com.ralrotro.common.DoubleEndedQueue;
import com.ralrotro.common.ExtendedLinkedList;
import com.ralrotro.drawing.geometry.TSConstPoint;
import com.ralrotro.drawing.geometry.TSConstRect;
import com.ralrotro.drawing.geometry.TSConstSegment;
import com.ralrotro.drawing.geometry.TSPoint;
import com.ralrotro.util.TSHashMap;
import com.ralrotro.util.TSVector;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Encapsulates the knowledge about the location of a shape in a design area,
 * relative to a bounding box for which the shape has been designed.
 * The shape is a polygon whose points are given in a 0..100 coordinate
 * space. The default shape is a rectangle.
 */
public class TSPolygonShape extends TSAbstractShape {
    
    //constructors and destructors
    
    /**
     * Constructs a default rectangular shape.
     */
    public TSPolygonShape() {
        
        // The default polygon is the full square with corners (0,0), (0,100), (100,100) and
        // (100,0), and its inner rectangle is that same square.
        name = "";
        innerRect = new TSConstRect(0.0, 0.0, 100.0, 100.0);
        pointList = new ExtendedLinkedList();
        pointList.add(new TSConstPoint());
        pointList.add(new TSConstPoint(0.0, 100.0));
        pointList.add(new TSConstPoint(100.0, 100.0));
        pointList.add(new TSConstPoint(100.0, 0.0));
    }
    
    /**
     * Constructs a polygon shape from the specified points list. The inner
     * rectangle is set to 0,0,100,100.
     * 
     * @param points List of points defining the shape
     * @throws IllegalArgumentException if fewer than two points are given.
     */
    public TSPolygonShape(List points) {
        
        // The raw list is checked first. Entries that are not TSConstPoint are skipped, so the
        // count is checked again after filtering.
        if(points == null || points.size() < 2) {
            throw new IllegalArgumentException();
        }
        name = "";
        innerRect = new TSConstRect(0.0, 0.0, 100.0, 100.0);
        pointList = new TSVector(points.size());
        for(Object obj : points) {
            if(obj instanceof TSConstPoint) {
                // Each point is stored as a new TSConstPoint built from the given one, not as the
                // caller's object.
                pointList.add(new TSConstPoint((TSConstPoint)obj));
            }
        }
        if(points().size() < 2) {
            throw new IllegalArgumentException();
        }
    }
    
    //methods
    
    /**
     * Checks this shape to ensure that there are atleast 2 points defining
     * the shape.
     */
    private void validatePoints() throws IllegalStateException {
        
        // Every geometry method needs at least one side, from the last vertex back to the first.
        // The message holds the actual count.
        if(points().size() < 2) {
            throw new IllegalStateException(Integer.toString(points().size()));
        }
    }
    
    /**
     * Checks whether the shape contains the given rectangle.
     * 
     * @param x1 minimum x coordinate of the rectangle.
     * @param y1 minimum y coordinate of the rectangle.
     * @param x2 maximum x coordinate of the rectangle.
     * @param y2 maximum y coordinate of the rectangle.
     * @param boxMinX the center x coordinate of the node.
     * @param boxMinY the center y coordinate of the node.
     * @param boxWidth the width of the node.
     * @param boxHeight the height of the node.
     * @return true if the shape contains the rectangle, and false otherwise.
     */
    @Override
    public boolean contains(double x1, double y1, double x2, double y2,
            double boxMinX, double boxMinY, double boxWidth, double boxHeight) {
        
        validatePoints();
        // Anything the base shape rejects is rejected before the polygon is examined.
        if(!super.contains(x1, y1, x2, y2, boxMinX, boxMinY, boxWidth,
                boxHeight)) {
            return false;
        }
        // The rectangle's center must lie inside the polygon. Otherwise a rectangle wholly
        // outside, crossing no side, would pass the side test below.
        if(!contains((x1 + x2) / 2.0, (y1 + y2) / 2.0, boxMinX, boxMinY,
                boxWidth, boxHeight)) {
            return false;
        }
        // shrink the rectangle by one unit on each side
        double innerX1 = x1 + 1.0;
        double innerY1 = y1 + 1.0;
        double innerX2 = x2 - 1.0;
        double innerY2 = y2 - 1.0;
        // These are the shrunk rectangle's corners in order. Each loop pass tests the side from
        // the previous corner, starting with the closing side from the last corner.
        DoubleEndedQueue points = new ExtendedLinkedList();
        points.add(new TSConstPoint(innerX1, innerY2));
        points.add(new TSConstPoint(innerX1, innerY1));
        points.add(new TSConstPoint(innerX2, innerY1));
        points.add(new TSConstPoint(innerX2, innerY2));
        // A polygon coordinate p maps to offset + p * size / 100, and boxMinX/boxMinY act as the
        // center. Example: center 50, width 20 gives xOffset 40, so a vertex x of 100 maps to 60.
        double xScale = boxWidth / 100.0;
        double yScale = boxHeight / 100.0;
        double xOffset = boxMinX - boxWidth / 2.0;
        double yOffset = boxMinY - boxHeight / 2.0;
        double lx1 = innerX2;
        double ly1 = innerY2;
        for(Iterator iter = points.iterator(); iter.hasNext(); ) {
            TSConstPoint pt = (TSConstPoint)iter.next();
            double lx2 = pt.getX();
            double ly2 = pt.getY();
            TSConstPoint vertex1 =
                    (TSConstPoint)points().get(points().size() - 1);
            double vx1 = xOffset + vertex1.getX() * xScale;
            double vy1 = yOffset + vertex1.getY() * yScale;
            for(Iterator iter2 = points().iterator(); iter2.hasNext(); ) {
                TSConstPoint vertex2 = (TSConstPoint)iter2.next();
                double vx2 = xOffset + vertex2.getX() * xScale;
                double vy2 = yOffset + vertex2.getY() * yScale;
                // A rectangle side and a polygon side count as crossing only when they intersect,
                // the polygon side is not vertical, it is not horizontal while y1 == y2, and x1 !=
                // x2. Any such crossing rejects the rectangle.
                if(!((vy1 - vy2 == 0.0 && y1 == y2) ||
                        vx1 - vx2 == 0.0 ||
                        x1 == x2 || TSConstSegment.intersection(vx1, vy1, vx2,
                                vy2, lx1, ly1, lx2,
                                ly2) == null)) {
                    return false;
                }
                vx1 = vx2;
                vy1 = vy2;
            }
            lx1 = lx2;
            ly1 = ly2;
        }
        return true;
    }
    
    /**
     * Checks whether a horizontal ray starting at the given point and
     * going to the right may cross the given polygon side.
     * 
     * @param xRect1 the x coordinate of the ray's start.
     * @param yRect1 the y coordinate of the ray's start.
     * @param x1 the x coordinate of the side's first point.
     * @param y1 the y coordinate of the side's first point.
     * @param x2 the x coordinate of the side's second point.
     * @param y2 the y coordinate of the side's second point.
     * @return true if the ray may cross the side, and false otherwise.
     */
    private boolean crossesRay(double xRect1, double yRect1, double x1,
            double y1, double x2, double y2) {
        
        // Horizontal sides are never counted. The vertex handling in contains() accounts for rays
        // passing through their endpoints.
        if(y1 == y2) {
            return false;
        }
        // Endpoint comparisons are inclusive, so a ray through a vertex still counts as possibly
        // crossing.
        if(yRect1 < y1 && yRect1 < y2) {
            return false;
        } else if(yRect1 > y1 && yRect1 > y2) {
            return false;
        } else if(xRect1 > x1 && xRect1 > x2) {
            return false;
        }
        return true;
    }
    
    /**
     * Checks to see if polygon contains a point.
     * 
     * @param x1 x coordinate.
     * @param y1 y coordinate.
     * @param boxMinX center x coordinate of the bounding box used by node.
     * @param boxMinY center y coordinate of the bounding box used by node.
     * @param boxWidth width of bounding box used by node.
     * @param boxHeight height of bounding box used by node.
     * @return true if polygon contains the point, and false otherwise.
     */
    public boolean contains(double x1, double y1, double boxMinX,
            double boxMinY, double boxWidth, double boxHeight) {
        
        // Maps the point into the 0..100 design space. Example: center 50, width 20 and x 45 give
        // (45 - 40) * 100 / 20 = 25.
        double xPos = (x1 - (boxMinX - boxWidth / 2.0)) * 100.0 / boxWidth;
        double yPos = (y1 - (boxMinY - boxHeight / 2.0)) * 100.0 / boxHeight;
        if(xPos < 0.0 || yPos < 0.0 || xPos > 100.0 || yPos > 100.0) {
            return false;
        }
        int count = 0;
        double lastY = 0.0;
        TSConstPoint start = null;
        boolean foundValidY = false;
        // Starts from a vertex that is off the ray's line, so lastY is set before a vertex lying
        // on the ray is processed.
        Iterator iter = points().iterator();
        while(iter.hasNext()) {
            start = (TSConstPoint)iter.next();
            if(start.getY() != yPos) {
                foundValidY = true;
                break;
            }
        }
        if(!foundValidY) {
            // all Y points are equal to yPos
            iter = points().iterator();
            start = (TSConstPoint)iter.next();
        }
        // iter2 only counts one pass over all sides. iter supplies the end points and wraps to the
        // start of the list, so every side is visited exactly once, beginning after the chosen
        // start vertex.
        for(Iterator iter2 = points().iterator(); iter2.hasNext(); ) {
            iter2.next();
            TSConstPoint end;
            if(iter.hasNext()) {
                end = (TSConstPoint)iter.next();
            } else {
                iter = points().iterator();
                end = (TSConstPoint)iter.next();
            }
            double deltaX = end.getX() - start.getX();
            double deltaY = end.getY() - start.getY();
            if(crossesRay(xPos, yPos, start.getX(), start.getY(), end.getX(),
                    end.getY())) {
                double x = TSConstSegment.xOnLine(start.getX(), start.getY(),
                        end.getX(), end.getY(), yPos);
                // A point lying on a side counts as inside.
                if(x == xPos) {
                    return true;
                }
                double dX = xPos - start.getX();
                double dY = yPos - start.getY();
                // Remembers the y of the vertex before an on-ray vertex at or right of the point,
                // for use when the next side starts from that vertex.
                if(end.getY() == yPos && end.getX() >= xPos) {
                    lastY = start.getY();
                }
                if(start.getY() == yPos && start.getX() >= xPos) {
                    // Both sides meeting at an on-ray vertex add a crossing (t = 1, then t = 0).
                    // When the neighbours lie on opposite sides of the ray, one is removed so the
                    // pass-through counts once. A touch that stays on one side keeps both, which
                    // leaves the parity unchanged.
                    if((lastY > yPos) != (end.getY() > yPos)) {
                        --count;
                    }
                }
                // deltaY is nonzero here because crossesRay rejected horizontal sides. t is the
                // fraction along the side where it reaches yPos.
                double t = dY / deltaY;
                // The crossing must lie within the side and at or right of xPos.
                if(t >= 0.0 && t <= 1.0 && t * deltaX >= dX) {
                    ++count;
                }
            }
            start = end;
        }
        // An odd number of crossings means the point is inside.
        return (count & 1) != 0;
    }
    
    /**
     * Returns the intersection point between the given line and the
     * polygon.
     * 
     * @param x1 x coordinate.
     * @param y1 y coordinate.
     * @param x2 x coordinate.
     * @param y2 y coordinate.
     * @param boxMinX the center x coordinate used by a node.
     * @param boxMinY the center y coordinate used by a node.
     * @param boxWidth the width of the bounding box used by the node.
     * @param boxHeight the height of the bounding box used by the node.
     * @return the intersection point closest to (x2, y2), or null if
     *         there is none.
     */
    public TSConstPoint intersection(double x1, double y1, double x2,
            double y2, double boxMinX, double boxMinY, double boxWidth,
            double boxHeight) {
        
        validatePoints();
        TSPoint intersect = null;
        TSConstPoint intersect2 = null;
        double xScale = boxWidth / 100.0;
        double yScale = boxHeight / 100.0;
        double xOffset = boxMinX - boxWidth / 2.0;
        double yOffset = boxMinY - boxHeight / 2.0;
        // Sides are scaled into the box the same way as in contains(), starting with the closing
        // side.
        TSConstPoint prev = (TSConstPoint)points().get(points().size() - 1);
        double prevX = xOffset + prev.getX() * xScale;
        double prevY = yOffset + prev.getY() * yScale;
        for(Iterator iter = points().iterator(); iter.hasNext(); ) {
            TSConstPoint pt = (TSConstPoint)iter.next();
            double nextX = xOffset + pt.getX() * xScale;
            double nextY = yOffset + pt.getY() * yScale;
            intersect2 = TSConstSegment.intersection(prevX, prevY, nextX,
                    nextY, x1, y1, x2, y2);
            if(intersect2 != null) {
                if(intersect == null) {
                    // This is a fresh TSPoint, so setLocation below never alters a TSConstPoint
                    // returned by the segment test.
                    intersect = new TSPoint(intersect2);
                } else {
                    // Of all crossings, the one nearest (x2, y2) is kept.
                    if(intersect2.distanceSquared(x2,
                            y2) < intersect.distanceSquared(x2, y2)) {
                        intersect.setLocation(intersect2);
                    }
                }
            }
            prevX = nextX;
            prevY = nextY;
        }
        return intersect;
    }
    
    /**
     * Gets the X-projection of the intersection of the given line with the
     * polygon defining the shape.
     * 
     * @param x1 the x coordinate.
     * @param y1 the y coordinate.
     * @param x2 the x coordinate.
     * @param y2 the y coordinate.
     * @param boxMinX center x-coordinate of the box to which relative
     *                the polygon shape is defined.
     * @param boxMinY center y-coordinate of the box to which relative
     *                the polygon shape is defined.
     * @param boxWidth width of the box to which relative
     *                 the polygon shape is defined.
     * @param boxHeight height of the box to which relative
     *                  the polygon shape is defined.
     * @return the x coordinate of the intersection closest to x2, or NaN
     *         if there is none.
     */
    public double xIntersection(double x1, double y1, double x2, double y2,
            double boxMinX, double boxMinY, double boxWidth, double boxHeight) {
        
        validatePoints();
        // NaN means that no side has intersected yet, and it is returned when none does.
        double intersect = Double.NaN;
        double xScale = boxWidth / 100.0;
        double yScale = boxHeight / 100.0;
        double xOffset = boxMinX - boxWidth / 2.0;
        double yOffset = boxMinY - boxHeight / 2.0;
        TSConstPoint prev = (TSConstPoint)points().get(points().size() - 1);
        double prevX = xOffset + prev.getX() * xScale;
        double prevY = yOffset + prev.getY() * yScale;
        for(Iterator iter = points().iterator(); iter.hasNext(); ) {
            TSConstPoint pt = (TSConstPoint)iter.next();
            double nextX = xOffset + pt.getX() * xScale;
            double nextY = yOffset + pt.getY() * yScale;
            double newIntersect = TSConstSegment.xIntersection(prevX, prevY,
                    nextX, nextY, x1, y1, x2,
                    y2);
            if(!Double.isNaN(newIntersect)) {
                if(Double.isNaN(intersect)) {
                    intersect = newIntersect;
                } else {
                    // Nearness is measured only along x, relative to x2.
                    if(Math.abs(x2 -
                            newIntersect) < Math.abs(x2 - intersect)) {
                        intersect = newIntersect;
                    }
                }
            }
            prevX = nextX;
            prevY = nextY;
        }
        return intersect;
    }
    
    /**
     * Gets the Y-projection of the intersection of the given line with the
     * polygon defining the shape.
     * 
     * @param x1 the x coordinate.
     * @param y1 the y coordinate.
     * @param x2 the x coordinate.
     * @param y2 the y coordinate.
     * @param boxMinX center x-coordinate of the box to which relative
     *                the polygon shape is defined.
     * @param boxMinY center y-coordinate of the box to which relative
     *                the polygon shape is defined.
     * @param boxWidth width of the box to which relative
     *                 the polygon shape is defined.
     * @param boxHeight height of the box to which relative
     *                  the polygon shape is defined.
     * @return the y coordinate of the intersection closest to y2, or NaN
     *         if there is none.
     */
    public double yIntersection(double x1, double y1, double x2, double y2,
            double boxMinX, double boxMinY, double boxWidth, double boxHeight) {
        
        validatePoints();
        // As in xIntersection, NaN marks no intersection, and nearness is measured only along y,
        // relative to y2.
        double intersect = Double.NaN;
        double xScale = boxWidth / 100.0;
        double yScale = boxHeight / 100.0;
        double xOffset = boxMinX - boxWidth / 2.0;
        double yOffset = boxMinY - boxHeight / 2.0;
        TSConstPoint prev = (TSConstPoint)points().get(points().size() - 1);
        double prevX = xOffset + prev.getX() * xScale;
        double prevY = yOffset + prev.getY() * yScale;
        for(Iterator iter = points().iterator(); iter.hasNext(); ) {
            TSConstPoint pt = (TSConstPoint)iter.next();
            double nextX = xOffset + pt.getX() * xScale;
            double nextY = yOffset + pt.getY() * yScale;
            double newIntersect = TSConstSegment.yIntersection(prevX, prevY,
                    nextX, nextY, x1, y1, x2,
                    y2);
            if(!Double.isNaN(newIntersect)) {
                if(Double.isNaN(intersect)) {
                    intersect = newIntersect;
                } else {
                    if(Math.abs(y2 -
                            newIntersect) < Math.abs(y2 - intersect)) {
                        intersect = newIntersect;
                    }
                }
            }
            prevX = nextX;
            prevY = nextY;
        }
        return intersect;
    }
    
    /**
     * Gets the minimal distance between this shape and
     * a given rectangle.
     * 
     * @param boxMinX the x coordinate.
     * @param boxMinY the y coordinate.
     * @param boxMaxX the x coordinate.
     * @param boxMaxY the y coordinate.
     * @param shapeCenterX the center x coordinate.
     * @param shapeCenterY the center y coordinate.
     * @param shapeWidth the width of node.
     * @param shapeHeight the height of node.
     * @return the distance between this shape and
     *         given rectangle.
     */
    public double distanceToRect(double boxMinX, double boxMinY,
            double boxMaxX, double boxMaxY, double shapeCenterX,
            double shapeCenterY, double shapeWidth, double shapeHeight) {
        
        // An intersecting rectangle returns 0 before the point count is validated.
        if(intersects(boxMinX, boxMinY, boxMaxX, boxMaxY,
                shapeCenterX, shapeCenterY, shapeWidth, shapeHeight)) {
            return 0.0;
        }
        validatePoints();
        // At least one side exists after validation, so a finite segment distance replaces
        // infinity.
        double distance = Double.POSITIVE_INFINITY;
        double xScale = shapeWidth / 100.0;
        double yScale = shapeHeight / 100.0;
        double xOffset = shapeCenterX - shapeWidth / 2.0;
        double yOffset = shapeCenterY - shapeHeight / 2.0;
        TSConstPoint prev = (TSConstPoint)points().get(points().size() - 1);
        double prevX = xOffset + prev.getX() * xScale;
        double prevY = yOffset + prev.getY() * yScale;
        for(Iterator iter = points().iterator(); iter.hasNext(); ) {
            TSConstPoint pt = (TSConstPoint)iter.next();
            double nextX = xOffset + pt.getX() * xScale;
            double nextY = yOffset + pt.getY() * yScale;
            distance = Math.min(TSConstRect.distanceToSegment(boxMinX, boxMinY,
                    boxMaxX, boxMaxY, prevX, prevY, nextX, nextY), distance);
            prevX = nextX;
            prevY = nextY;
        }
        return distance;
    }
    
    /**
     * Gets the minimal distance between this shape and the given
     * segment.
     * 
     * @param x1 the x coordinate.
     * @param y1 the y coordinate.
     * @param x2 the x coordinate.
     * @param y2 the y coordinate.
     * @param boxMinX center x-coordinate of the box to which relative
     *                the polygon shape is defined.
     * @param boxMinY center y-coordinate of the box to which relative
     *                the polygon shape is defined.
     * @param boxWidth width of the box to which relative
     *                 the polygon shape is defined.
     * @param boxHeight height of the box to which relative
     *                  the polygon shape is defined.
     * @return the minimal distance between this shape and the given
     *         segment.
     */
    public double distanceToSegment(double x1, double y1, double x2, double y2,
            double boxMinX, double boxMinY, double boxWidth, double boxHeight) {
        
        validatePoints();
        // Minimum over all sides, including the closing side from the last vertex to the first.
        double distance = Double.POSITIVE_INFINITY;
        double xScale = boxWidth / 100.0;
        double yScale = boxHeight / 100.0;
        double xOffset = boxMinX - boxWidth / 2.0;
        double yOffset = boxMinY - boxHeight / 2.0;
        TSConstPoint prev = (TSConstPoint)points().get(points().size() - 1);
        double prevX = xOffset + prev.getX() * xScale;
        double prevY = yOffset + prev.getY() * yScale;
        for(Iterator iter = points().iterator(); iter.hasNext(); ) {
            TSConstPoint pt = (TSConstPoint)iter.next();
            double nextX = xOffset + pt.getX() * xScale;
            double nextY = yOffset + pt.getY() * yScale;
            distance = Math.min(TSConstSegment.distanceToSegment(prevX, prevY,
                    nextX, nextY, x1, y1, x2,
                    y2), distance);
            prevX = nextX;
            prevY = nextY;
        }
        return distance;
    }
    
    /**
     * String representation of the shape.
     * 
     * @return String representation of the shape.
     */
    @Override
    public String toString() {
        
        // The output has the form "[ n  (x, y) ... ]", which buildPointList parses back.
        StringBuffer buf = new StringBuffer(8 * points().size());
        buf.append("[ ");
        buf.append(points().size());
        buf.append(' ');
        for(Iterator iter = points().iterator(); iter.hasNext(); ) {
            TSConstPoint pt = (TSConstPoint)iter.next();
            buf.append(" (");
            buf.append(pt.getX());
            buf.append(", ");
            buf.append(pt.getY());
            buf.append(')');
        }
        buf.append(" ]");
        return buf.toString();
    }
    
    /**
     * Builds a shape from the specified string.
     * 
     * @param str string describing the shape.
     * @return a shape from the specified string.
     */
    public static TSPolygonShape fromString(String str) {
        
        return new TSPolygonShape(buildPointList(str));
    }
    
    /**
     * @param str string describing the shape.
     * @return List of points used by the shape.
     */
    public static List buildPointList(String str) {
        
        try {
            List points = new ExtendedLinkedList();
            // Brackets, parentheses, commas and spaces are all delimiters. For example, "[ 3 (50,
            // 100) (100, 0) (0, 0) ]" yields the tokens 3, 50, 100, 100, 0, 0, 0.
            StringTokenizer toks = new StringTokenizer(str, "[()], ");
            // The first token is the declared vertex count. Each following pair of tokens is one
            // point.
            int ncomps = Integer.parseInt(toks.nextToken());
            while(toks.hasMoreTokens()) {
                double x = Double.valueOf(toks.nextToken());
                double y = Double.valueOf(toks.nextToken());
                points.add(new TSConstPoint(x, y));
                --ncomps;
            }
            // A count that differs from the number of pairs is rejected.
            if(ncomps != 0) {
                throw new Exception(Integer.toString(ncomps));
            }
            return points;
        }
        catch(Exception ex) {
            // Any parse failure, including an odd token count or a bad number, becomes an
            // IllegalArgumentException with no message.
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Gets the hashcode for the shape.
     * 
     * @return the hashcode for the shape.
     */
    @Override
    public int hashCode() {
        
        // The hash depends only on the set of vertices, not their order, so rotated vertex lists
        // that are equal hash alike. The name is not included.
        double hash = 0.0;
        for(Iterator iter = points().iterator(); iter.hasNext(); ) {
            TSConstPoint pt = (TSConstPoint)iter.next();
            hash += pt.getX() + pt.getY();
        }
        return (int)(hash * points().size());
    }
    
    /**
     * Checks if the shape is equal the to this one.
     * 
     * @param obj shape being compared with this one.
     * @return true if shape is equal to this one, and false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        
        if(obj == this) {
            // this is me
            return true;
        }
        if(obj == null || !(obj instanceof TSPolygonShape)) {
            // type mismatch
            return false;
        }
        TSPolygonShape shape = (TSPolygonShape)obj;
        // Names must both be null or be equal.
        if((shape.getName() == null && getName() != null) ||
                (shape.getName() != null && getName() == null) ||
                (shape.getName() != null && getName() != null &&
                !shape.getName().equals(getName()))) {
            // names don't match
            return false;
        }
        if(shape.points().size() != points().size()) {
            // # points don't match
            return false;
        }
        int count = shape.points().size();
        // Finds this shape's first vertex in the other list, so the same cycle of vertices
        // starting elsewhere still matches. A reversed order does not match.
        int start = shape.points().indexOf(points().get(0));
        if(start == -1) {
            // can't find first vertex
            return false;
        }
        for(int i = 0; i < count; ++i) {
            if(!(points().get(i)).equals(shape.points().get(start))) {
                // points don't match
                return false;
            }
            // Wraps around the other list while comparing. Only the name and the vertex cycle are
            // compared.
            start = (start + 1) % count;
        }
        return true;
    }
    
    /**
     * Gets the points defining the shape.
     * 
     * @return the points defining the shape.
     */
    public List points() {
        
        // Returns the stored list itself, so changes through it change this shape.
        return pointList;
    }
    
    /**
     * Gets the polygon associated with the given id
     * 
     * @param name the id of the polygon to find
     * @return returns polygon found or <code>null</code>
     *
     */
    public static TSPolygonShape getInstance(String name) {
        
        // The registry of standard shapes is built on first use.
        if(shapeRegistry == null) {
            initShapeRegistry();
        }
        
        TSPolygonShape result = null;
        Object found = shapeRegistry.get(name);
        if(found instanceof TSPolygonShape) {
            result = (TSPolygonShape)found;
        }
        // Returns null for an unknown name or a non-polygon entry.
        return result;
    }
    
    /**
     * Registers the polygon with the application.
     * 
     * @param polygon a polygon to register with the application.
     *
     */
    public static void addInstance(TSPolygonShape polygon) {
        
        if(polygon != null) {
            if(shapeRegistry == null) {
                initShapeRegistry();
            }
            // Stored under the polygon's name, which replaces any shape already registered under
            // that name, including a standard one. A null polygon is ignored.
            shapeRegistry.put(polygon.getName(), polygon);
        }
    }
    
    /**
     * Initializes the shape registry and adds the standard shapes to
     * the registry.
     */
    private static void initShapeRegistry() {
        
        shapeRegistry = new TSHashMap();
        // Each description must declare a count equal to its number of points, and its coordinates
        // lie in the 0..100 space. The rectangle given with it becomes the shape's inner
        // rectangle.
        registerShape(ROUNDED_RECTANGLE, "[ 24 "
                + "(90, 100) (93, 99.5) (96, 98) (98, 96) "
                + "(99.5, 93) (100, 90) (100, 10) (99.5, 7) "
                + "(98, 4) (96, 2) (93, 0.5) (90, 0) "
                + "(10, 0) (7, 0.5) (4, 2) (2, 4) "
                + "(0.5, 7) (0, 10) (0, 90) (0.5, 93) "
                + "(2, 96) (4, 98) (7, 99.5) (10, 100) ]",
                new TSConstRect(5.0, 5.0, 95.0, 95.0));
        
        registerShape(PENTAGON, "[ 5  "
                + "(50, 100) "
                + "(100.0, 61.817) "
                + "(80.902, 0) "
                + "(19.098, 0) "
                + "(0.0, 61.817) ]",
                new TSConstRect(16.7, 12.5, 83.3, 62.5));
        
        registerShape(HEXAGON_1, "[ 6  "
                + "(0, 50) "
                + "(25, 100) "
                + "(75, 100) "
                + "(100, 50) "
                + "(75, 0) "
                + "(25, 0) ]",
                new TSConstRect(12.5, 25.0, 87.5, 75.0));
        
        registerShape(HEXAGON_2, "[ 6  "
                + "(0, 25) "
                + "(0, 75) "
                + "(50, 100) "
                + "(100, 75) "
                + "(100, 25) "
                + "(50, 0) ]",
                new TSConstRect(0.0, 25.0, 100.0, 75.0));
        
        registerShape(OCTAGON, "[ 8  "
                + "(0, 29.799) "
                + "(0, 70.201) "
                + "(29.799, 100) "
                + "(70.201, 100) "
                + "(100, 70.201) "
                + "(100, 29.799) "
                + "(70.201, 0) "
                + "(29.799, 0) ]",
                new TSConstRect(0.0, 29.3, 100.0, 70.7));
        
        registerShape(TRIANGLE_UP, "[ 3  "
                + "(50, 100) "
                + "(100, 0) "
                + "(0, 0) ]",
                new TSConstRect(20.0, 0.0, 80.0, 40.0));
        
        registerShape(TRIANGLE_DOWN, "[ 3  "
                + "(0, 100) "
                + "(100, 100) "
                + "(50, 0) ]",
                new TSConstRect(20.0, 40.0, 80.0, 100.0));
        
        registerShape(TRIANGLE_LEFT, "[ 3  "
                + "(0, 50) "
                + "(100, 100) "
                + "(100, 0) ]",
                new TSConstRect(60.0, 20.0, 100.0, 80.0));
        
        registerShape(TRIANGLE_RIGHT, "[ 3  "
                + "(0, 0) "
                + "(0, 100) "
                + "(100, 50) ]",
                new TSConstRect(0.0, 20.0, 40.0, 80.0));
        
        registerShape(DIAMOND, "[ 4  "
                + "(50, 100) "
                + "(100, 50) "
                + "(50, 0) "
                + "(0, 50) ]",
                new TSConstRect(25.0, 25.0, 75.0, 75.0));
        
        registerShape(PARALLELOGRAM, "[ 4  "
                + "(33.333, 100) "
                + "(100, 100) "
                + "(66.667, 0) "
                + "(0, 0) ]",
                new TSConstRect(25.0, 12.5, 75.0, 85.0));
        
        registerShape(STAR, "[ 10 "
                + "(50, 100) "
                + "(61.799, 61.817) "
                + "(100, 61.817) "
                + "(69.096, 38.203) "
                + "(80.902, 0) "
                + "(50.0, 23.612) "
                + "(19.098, 0) "
                + "(30.904, 38.203) "
                + "(0, 61.817) "
                + "(38.201, 61.817) ]",
                new TSConstRect(30.9, 23.6, 69.1, 61.8));
        
        registerShape(CROSS, "[ 12 "
                + "(33.333, 33.333) "
                + "(0, 33.333) "
                + "(0, 66.667) "
                + "(33.333, 66.667) "
                + "(33.333, 100) "
                + "(66.667, 100) "
                + "(66.667, 66.667) "
                + "(100, 66.667) "
                + "(100, 33.333) "
                + "(66.667, 33.333) "
                + "(66.667, 0) "
                + "(33.333, 0) ]",
                new TSConstRect(0.0, 30.0, 100.0, 70.0));
        
    }
    
    /**
     * Registers a default shape with the application.
     * 
     * @param name name of the default shape.
     * @param shapeDescr string representing the shape.
     * @param innerRect inner rectangle of the default shape.
     */
    private static void registerShape(String name, String shapeDescr,
            TSConstRect innerRect) {
        
        // A malformed description throws IllegalArgumentException here.
        TSPolygonShape shape = TSPolygonShape.fromString(shapeDescr);
        shape.setName(name);
        shape.setInnerRect(innerRect);
        shapeRegistry.put(name, shape);
    }
    
    /**
     * Created lazily by initShapeRegistry and keyed by shape name.
     */
    static Map shapeRegistry = null;
    
    /**
     * A static ID representing the standard rounded rectangle shape.
     */
    public static final String ROUNDED_RECTANGLE = "roundRectangle";
    /**
     * A static ID representing the standard pentagon shape.
     */
    public static final String PENTAGON = "pentagon";
    /**
     * A static ID representing the first standard hexagon shape.
     */
    public static final String HEXAGON_1 = "hexagon1";
    /**
     * A static ID representing the second standard hexagon shape.
     */
    public static final String HEXAGON_2 = "hexagon2";
    /**
     * A static ID representing the standard octagon shape.
     */
    public static final String OCTAGON = "octagon";
    /**
     * A static ID representing the standard triangle-up shape.
     */
    public static final String TRIANGLE_UP = "upTriangle";
    /**
     * A static ID representing the standard triangle-down shape.
     */
    public static final String TRIANGLE_DOWN = "downTriangle";
    /**
     * A static ID representing the standard triangle-left shape.
     */
    public static final String TRIANGLE_LEFT = "leftTriangle";
    /**
     * A static ID representing the standard triangle-right shape.
     */
    public static final String TRIANGLE_RIGHT = "rightTriangle";
    /**
     * A static ID representing the standard diamond shape.
     */
    public static final String DIAMOND = "diamond";
    /**
     * A static ID representing the standard parallelogram shape.
     */
    public static final String PARALLELOGRAM = "parallelogram";
    /**
     * A static ID representing the standard star shape.
     */
    public static final String STAR = "star";
    /**
     * A static ID representing the standard cross shape.
     */
    public static final String CROSS = "cross";
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Points that define the polygon.
     */
    List pointList;
    
    public static final String POINTS_STRING = "points";
    
}
